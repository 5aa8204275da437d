/*
 * Shows a rotation control for a camera. The left and right buttons send movement commands while
 * they are held, and the center button flips the cruise state reported by mCamera.getRecording().
 * A receiver for the action "com.live.cruise", registered in onCreate and unregistered in
 * onDestroy, posts a message to handler, and handler calls updateData to redraw the center
 * background from the camera's state. After a center tap, isChangeing stays false for five seconds
 * so these broadcasts cannot overwrite the background just set; update_thread then turns it back
 * on and forces a redraw.
 */
package com.pelrora.main_function.live.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telvilix.camera.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.pelrora.bean.MyCamera;
import com.pelrora.log.AppLogger;
import com.pelrora.utils.DeviceListsManager;

/**
 * 相机巡航的Fragment
 */
public class CameraCruiseV2Fragment extends Fragment {

    private Button btn_xzh_left;
    private Button btn_xzh_rigth;
    private Button btn_xzh_center;
    private LinearLayout lv_xzh_cruise_back;
    private LinearLayout lv_xzh_cruise;
    private View view;
    private MyCamera mCamera = null;
    /**
     * This gate decides whether updateData redraws from the device state; it is false while a
     * change made by a center tap is pending.
     */
    private Boolean isChangeing = true;
    private String mUid;
    public int iscre = 0;
    /**
     * The same message code is used by the receiver and by update_thread, so handler reacts only
     * to these messages.
     */
    private int handKey = 0x58;
    private Context mContext = null;
    private InternetDynamicBroadCastReceiver mReceiver;

    public static CameraCruiseV2Fragment newInstance(String uid) {
        CameraCruiseV2Fragment cameraCruiseV2Fragment = new CameraCruiseV2Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        cameraCruiseV2Fragment.setArguments(bundle);
        return cameraCruiseV2Fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        Log.e("xzh", "oncreat");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.live.cruise");
        mReceiver = new InternetDynamicBroadCastReceiver();
        // The receiver is registered on the activity, so it lives from onCreate until onDestroy
        // and outlasts any view recreation.
        mContext.registerReceiver(mReceiver, intentFilter);
        isChangeing = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_cruise_v2, container, false);
            // initData runs first because initView calls updateData, which reads mCamera.
            initData();
            initView();

        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initView() {
        lv_xzh_cruise_back = (LinearLayout) view.findViewById(R.id.lv_xzh_cruise_back);
        lv_xzh_cruise = (LinearLayout) view.findViewById(R.id.lv_xzh_cruise);
        btn_xzh_rigth = (Button) view.findViewById(R.id.btn_xzh_rigth);
        btn_xzh_left = (Button) view.findViewById(R.id.btn_xzh_left);
        btn_xzh_center = (Button) view.findViewById(R.id.btn_xzh_center);

        btn_xzh_left.setOnTouchListener(buttonListener);
        btn_xzh_rigth.setOnTouchListener(buttonListener);

        // The current state is drawn before any broadcast arrives.
        updateData();
        btn_xzh_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("xzh", "xunhang" + mCamera.getRecording());
                // A value of 0 sends payload 4 and shows the active background, and a value of 1
                // sends payload 3 and shows the inactive one; any other value does nothing.
                if (mCamera.getRecording() == 0) {
//                    手机设置打开巡航
                    iscre = 1;
                    isChangeing = false;
                    if (handler != null) {
                        // Removing a pending update_thread restarts the five-second window on each
                        // tap.
                        handler.removeCallbacks(update_thread);
                    }
                    mCamera.sendIOCtrl(0, 898,
                            AVIOCTRLDEFs.SMsgAVIoctrlFormatExtStorageReq.parseContent(4));
                    lv_xzh_cruise_back.setBackground(getResources().getDrawable(R.drawable.direction_of_the_disk));
                    // After five seconds update_thread turns the gate back on and redraws from the
                    // camera's state, which replaces the background set here if the device did not
                    // change.
                    handler.postDelayed(update_thread, 5000);
                } else if (mCamera.getRecording() == 1) {
//                    手机设置关闭巡航
                    iscre = 0;
                    isChangeing = false;
                    if (handler != null) {
                        handler.removeCallbacks(update_thread);
                    }
                    mCamera.sendIOCtrl(0, 898,
                            AVIOCTRLDEFs.SMsgAVIoctrlFormatExtStorageReq.parseContent(3));
                    lv_xzh_cruise_back.setBackground(getResources().getDrawable(R.drawable.direction_of_the_disk_no));
                    handler.postDelayed(update_thread, 5000);
                }

            }
        });


    }

    Runnable update_thread = new Runnable() {
        // The gate is set before the message is sent, so the updateData call that follows actually
        // redraws.
        public void run() {
            isChangeing = true;
            Message msg = handler.obtainMessage();
            msg.what = handKey;
            handler.sendMessage(msg);
        }
    };
    //    更新设备状态
    public void updateData() {
        if (isChangeing) {
            Log.e("xzh", "更新");
            // Only the values 0 and 1 change the background; any other value keeps the previous
            // one.
            iscre = mCamera.getRecording();
            if (mCamera.getRecording() == 0) {
                lv_xzh_cruise_back.setBackground(getResources().getDrawable(R.drawable.direction_of_the_disk_no));
            } else if (mCamera.getRecording() == 1) {
                lv_xzh_cruise_back.setBackground(getResources().getDrawable(R.drawable.direction_of_the_disk));
            }
        }
    }
    //    按钮长按监听
    private View.OnTouchListener buttonListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (v.getId() == R.id.btn_xzh_left) {
                        mCamera.sendIOCtrl(0, 898,//向左转
                                AVIOCTRLDEFs.SMsgAVIoctrlFormatExtStorageReq.parseContent(1));
                        lv_xzh_cruise.setBackground(getResources().getDrawable(R.drawable.icon_liveportrain_rotate_left));
                        lv_xzh_cruise.getBackground().setAlpha(255);
                    } else if (v.getId() == R.id.btn_xzh_rigth) {
                        mCamera.sendIOCtrl(0, 898,//向右转
                                AVIOCTRLDEFs.SMsgAVIoctrlFormatExtStorageReq.parseContent(2));
                        lv_xzh_cruise.setBackground(getResources().getDrawable(R.drawable.icon_liveportrain_rotate_right));
                        lv_xzh_cruise.getBackground().setAlpha(255);
                    }
                    Log.e("xzh", "按下");
                    break;
//                用户手指离开屏幕或手势被取消时
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mCamera.sendIOCtrl(0, 898,//停止转
                            AVIOCTRLDEFs.SMsgAVIoctrlFormatExtStorageReq.parseContent(3));
                    // Setting alpha to 0 hides the direction highlight; the next press sets a new
                    // background with full alpha.
                    lv_xzh_cruise.getBackground().setAlpha(0);
                default:
                    break;
            }
            return true;
        }
    };
    /**
     * A Handler built with the default constructor is tied to the looper of the thread that
     * creates the fragment, so updateData runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == handKey) {
                updateData();
            }
        }
    };

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUid = bundle.getString("uid");
        }
        mCamera = DeviceListsManager.getDeviceByUid(mUid);
        AppLogger.i("4getDeviceByUid:");
    }

    public class InternetDynamicBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with this action triggers a redraw; the intent's contents are not
            // read.
            Message msg = handler.obtainMessage();
            msg.what = handKey;
            handler.sendMessage(msg);
            Log.e("xzh", "改变了");
        }
    }

    @Override
    public void onDestroy() {
        Log.e("xzh", "ondrstroy");
        // This mirrors the registration in onCreate; removing any pending update_thread stops a
        // delayed redraw from running after destruction.
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
        if (handler != null) {
            handler.removeCallbacks(update_thread);
        }
        super.onDestroy();
    }
}
