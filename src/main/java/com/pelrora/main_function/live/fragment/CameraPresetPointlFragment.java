/*
 * Lists a camera's preset points in a four-column grid. The user can move the camera to a point
 * or, in edit mode, select points and delete them. The camera is looked up by the uid argument
 * when the view is first created, and onStart fills or refreshes the adapter from that camera's
 * PTZ parameters. isEditState and each PresetPointBean's select flag are the shared state: the
 * edit and cancel buttons switch the mode, the item listener reads it, and mode changes go out
 * through OnEditListener. Tapping a point or deleting sends a 106-byte request through sendIOCtrl,
 * with preset values starting at offset 22.
 */
package com.pelrora.main_function.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telvilix.camera.R;
import com.tutk.IOTC.Packet;
import com.pelrora.adapter.PresetPointAdapter;
import com.pelrora.bean.MyCamera;
import com.pelrora.bean.PTZParameter;
import com.pelrora.bean.PresetPointBean;
import com.pelrora.log.AppLogger;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.view.SettingItemSwitchView;

import java.util.ArrayList;
import java.util.List;

/**
 * 预置点fragment
 */
public class CameraPresetPointlFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept so that repeated onCreateView calls reuse one inflated, bound view.
     */
    private View view;
    @BindView(R.id.llDelete)
    LinearLayout llDelete;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroy.
     */
    private Unbinder unbinder;
    @BindView(R.id.siv_edit)
    SettingItemSwitchView siv_edit;
    @BindView(R.id.rvPresetPoint)
    RecyclerView rvPresetPoint;
    @BindView(R.id.rlOkAndCancel)
    RelativeLayout rlOkAndCancel;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.tv_select_all)
    TextView tv_select_all;
    @BindView(R.id.tv_delete)
    TextView tv_delete;
    private OnEditListener editListener;
    /**
     * 是否处于编辑状态
     */
    private boolean isEditState;
    private GridLayoutManager layoutManager;
    private PresetPointAdapter adapter;
    /**
     * Replaced in onStart by the list the adapter is created with; until then the button handlers
     * loop over an empty list.
     */
    private List<PresetPointBean> presetPointList = new ArrayList<>();
    private String mUid;
    private MyCamera mCamera;
    public void setOnEditListener(OnEditListener editListener){
        this.editListener = editListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppLogger.i("CameraPresetPointlFragment ----onCreateView");
        if (view == null){
            view = inflater.inflate(R.layout.fragment_camera_preset_point,container,false);
            // Binding must come before initData and initEvent, because both use the bound views.
            unbinder = ButterKnife.bind(this,view);
            initData();
            initEvent();

        }
        ViewGroup  parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
            // Without a camera no adapter is created, so the grid stays empty.
            if (mCamera != null){
                PTZParameter ptzParameter = mCamera.getPtzParameter();
                // On later starts the existing adapter gets the camera's current list instead of
                // being rebuilt.
                if (adapter != null){
                    adapter.setData(ptzParameter.getPresetPointList());
                }
                else {
                    // First start: the grid shows four points per row.
                    layoutManager = new GridLayoutManager(getContext(),4);
                    presetPointList = ptzParameter.getPresetPointList();
                    adapter = new PresetPointAdapter(getContext(),presetPointList);
                    rvPresetPoint.setLayoutManager(layoutManager);
                    rvPresetPoint.setAdapter(adapter);
                    adapter.setOnClickItemListener(onClickItemListener);
                }
            }
    }

    private void initData(){
        tv_select_all.setText(LanguageUtil.getInstance().getString("public_select_all"));
        tv_delete.setText(LanguageUtil.getInstance().getString("public_delete"));
        Bundle bundle = getArguments();
        if (bundle != null){
            mUid = bundle.getString("uid");
        }
        // mCamera may be null if no device has this uid; onStart then builds no grid and point
        // taps send nothing.
        mCamera = DeviceListsManager.getDeviceByUid(mUid);


        AppLogger.i("6getDeviceByUid:");
    }
    private void initEvent(){
        tv_cancel.setOnClickListener(this);
        tv_select_all.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        siv_edit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            /**
             * 编辑
             */
            case R.id.siv_edit:
                // In edit mode, item taps toggle selection instead of moving the camera.
                isEditState = true;
                rlOkAndCancel.setVisibility(View.VISIBLE);
                llDelete.setVisibility(View.VISIBLE);
                if (editListener != null){
                    editListener.onEdit(isEditState);
                }
                break;
            /**
             * 取消编辑
             */
            case R.id.tv_cancel:
                isEditState = false;
                // Clears every selection so that the next edit session starts with nothing chosen.
                for (PresetPointBean point : presetPointList) {
                    /**
                     * 设置未被选中状态
                     */
                    point.setSelect(false);
                }
                rlOkAndCancel.setVisibility(View.GONE);
                llDelete.setVisibility(View.GONE);
                if (editListener != null){
                    editListener.onEdit(isEditState);
                }
                // adapter is null if onStart found no camera, and the refresh is then skipped.
                if (adapter != null){
                    adapter.setData(presetPointList);
                }
                break;
            /**
             * 全选
             */
            case R.id.tv_select_all:
                for (PresetPointBean point : presetPointList) {
                    /**
                     * 设置全部选中状态
                     */
                    point.setSelect(true);
                }
                if (adapter != null){
                    adapter.setData(presetPointList);
                }
                break;
            /**
             * 删除
             */
            case R.id.tv_delete:
                // Removes the selected points and packs the values of the points that remain, two
                // little-endian bytes each, into a 32-byte block.
                byte[] delPointBuf = new byte[32];
                boolean isDelPoint = false;
                for (int i = 0; i < presetPointList.size(); i++) {
                    PresetPointBean point = presetPointList.get(i);
                    if (point.isSelect()) {
                        presetPointList.remove(point);
                        isDelPoint = true;
                        // After a removal, the next element shifts into slot i; stepping back
                        // keeps it from being skipped.
                        i--;
                    }
                    else {
                        byte[] tempB = Packet.shortToByteArray_Little(point.getValue());
                        // Example: with points 1, 2, 3 and only 2 selected, 1 is written to bytes
                        // 0-1. Then 2 is removed, and 3 moves to index 1 and is written to bytes
                        // 2-3.
                        System.arraycopy(tempB, 0, delPointBuf, i*2, tempB.length);
                        point.setSelect(false);
                    }
                }
                // With nothing selected, no request is sent and edit mode stays on.
                if (!isDelPoint) return;
                // The request starts with 0x0B and carries the block of remaining values in bytes
                // 22-53; the rest of the 106 bytes stay zero.
                byte[] txtBuf = new byte[106];
                txtBuf[0] = 0x0B;
                System.arraycopy(delPointBuf,0,txtBuf,22,delPointBuf.length);
                mCamera.sendIOCtrl(0, 2195, txtBuf);
                isEditState = false;
                if (editListener != null){
                    editListener.onEdit(isEditState);
                }

                // The adapter gets the shortened list, and the bar and delete row are hidden, as
                // on cancel.
                adapter.setData(presetPointList);
                rlOkAndCancel.setVisibility(View.GONE);
                llDelete.setVisibility(View.GONE);

                break;
            default:
                break;
        }

    }
    private PresetPointAdapter.OnClickItemListener onClickItemListener = new PresetPointAdapter.OnClickItemListener() {
        @Override
        public void onClickItem(int position) {
            /**
             * 是否处于编辑状态
             */
            if (isEditState){
                // Toggles the tapped point's selection and redraws the whole grid.
                PresetPointBean point = presetPointList.get(position);
                point.setSelect(!point.isSelect());
                adapter.notifyDataSetChanged();
            }
            /**
             * 非编辑状态，直接执行预置点
             */
            else {
                if (mCamera == null){return;}
                // Uses the same 106-byte layout as delete, but with 0x0C first and only the tapped
                // point's value, little-endian, in bytes 22-23.
                int preset = presetPointList.get(position).getValue();
                byte[] preseetBuf = new byte[106];
                preseetBuf[0] = 0x0C;
                byte[] tempB = new byte[32];
                byte[] setB = Packet.shortToByteArray_Little((short)preset);
                System.arraycopy(setB, 0, tempB, 0, setB.length);
                System.arraycopy(tempB, 0, preseetBuf, 22, tempB.length);
                mCamera.sendIOCtrl(0, 2195, preseetBuf);
            }
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings made in onCreateView, which sets the bound view fields
        // to null.
        unbinder.unbind();
    }


    /**
     * Called with true when edit mode starts, and with false when it is cancelled or a delete
     * request is sent.
     */
    public interface OnEditListener{
        void onEdit(boolean isEdit);
    }
}
