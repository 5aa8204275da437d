/*
 * Shows a direction lever and an add-preset button for one camera, and turns their input into
 * control requests sent through sendIOCtrl with the same type value. The uid arrives in the
 * arguments bundle built by newInstance. onCreateView inflates the layout once, wires the lever
 * and button in initView, then looks up the camera in initData. Both senders return early while no
 * camera was found. The inflated view is kept and detached from any old parent so it can be reused
 * when the fragment view is recreated.
 */
package com.pelrora.main_function.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvilix.camera.R;
import com.tutk.IOTC.Packet;
import com.pelrora.bean.MyCamera;
import com.pelrora.log.AppLogger;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.view.DirectionControlLever;

public class CameraPTZControlFragment extends Fragment implements DirectionControlLever.DragOnListener {

    /**
     * Inflated once and kept across onCreateView calls; a non-null value means initView and
     * initData have already run.
     */
    private View view;
    private String mUid;

    private MyCamera mCamera;

    /**
     * 新增预置点按钮
     */
    private ImageView iv_add_position;

    /**
     * 方向控制杆
     */
    private DirectionControlLever direction_control;
    private OnAddPresetPointListener addPresetPointListener;

    /**
     * Stores the uid under the key "uid", which initData reads back, so the device lookup has a
     * uid to work with.
     */
    public static CameraPTZControlFragment newInstance(String uid) {
        CameraPTZControlFragment fragment = new CameraPTZControlFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid",uid);
        fragment.setArguments(bundle);


        return fragment;
    }
    public void setOnAddPresetPointListener(OnAddPresetPointListener listener){
        this.addPresetPointListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflation and wiring happen only on the first call; later calls reuse the same view and
        // listeners.
        if(view == null){
            view = inflater.inflate(R.layout.fragment_ptzcontrol,container,false);
            initView();
            initData();
            AppLogger.i("CameraPTZControlFragment ----onCreateView");
        }
        // A reused view may still be attached to the previous container, and Android refuses to
        // add a view that already has a parent, so it is detached first.
        ViewGroup  parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }

    private void initView(){
        iv_add_position = (ImageView) view.findViewById(R.id.iv_add_position);
        direction_control = (DirectionControlLever) view.findViewById(R.id.direction_control);
        // Lever moves come back to this fragment through drag.
        direction_control.setDragOnListener(this);
        /**
         * 点击添加预置点
         */
        iv_add_position.setOnClickListener(view -> {
                // Four-byte request whose first byte selects the add-preset action; the remaining
                // bytes stay zero. Taps are dropped if no camera was found for the uid.
                if (mCamera == null) return;
                byte[] contrlParam = new byte[4];
                contrlParam[0] = 0x0A;
                mCamera.sendIOCtrl(0, 2195, contrlParam);
        });

    }
    private void initData(){
        Bundle bundle = getArguments();
        if (bundle != null){
            mUid = bundle.getString("uid");
        }
        // mCamera stays null when no device matches the uid; both the lever and the button then
        // ignore input.
        mCamera = DeviceListsManager.getDeviceByUid(mUid);
        AppLogger.i("5getDeviceByUid:");
    }

    /**
     * 方向控制杆回调接口
     * @param command
     */
    @Override
    public void drag(int command) {
        if (mCamera == null) return;
        // Builds an 85-byte request. Byte 0 picks the move from the lever command: 0x00 gives
        // 0x03, 0x01 gives 0x06, and any other command leaves it 0. Byte 1 is set to 1, and bytes
        // 2-3 hold 30 in little-endian order (0x1E, then 0x00). The remaining bytes stay zero.
        byte[] contrlParam = new byte[85];
        if (command == 0x00) {
            contrlParam[0] = 0x03;
        }
        else if (command == 0x01) {
            contrlParam[0] = 0x06;
        }
        contrlParam[1] = 0x01;
        byte[] tempBuf = Packet.shortToByteArray_Little((short) 30);
        System.arraycopy(tempBuf, 0, contrlParam, 2, tempBuf.length);
        mCamera.sendIOCtrl(0, 2195, contrlParam);

    }


    /**
     * 新增预置点接口
     */
    public interface OnAddPresetPointListener {
        void addPresetPoint();
    }

}
