/*
 * Re-sends Wi-Fi settings to a camera that is already bound, then returns to the main screen once
 * the camera answers. onCreate reads the UID, SSID, password and encryption value from the intent.
 * It takes the camera from the device list or builds a temporary one, then starts a 30-second
 * attempt. If channel 0 is already connected, the 834 request goes out at once; otherwise the code
 * connects and waits for receiveChannelInfo to report the channel up. An 835 reply cancels the
 * timeout, shows a success toast and goes back, while the timeout shows the retry button instead.
 */
package com.pelrora.addcamera.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvilix.camera.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.pelrora.bean.Config;
import com.pelrora.bean.MyCamera;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.LanguageUtil;

/**
 * 已绑定摄像机重新配网：经摄像机热点连上它，把新的Wi-Fi交给它(834)，然后回到主界面
 */
public class AddCameraResetNetActivity extends BaseActivity implements View.OnClickListener, IRegisterIOTCListener {

    /** 连上摄像机并收到835的等待时间 */
    private static final long CAMERA_TIMEOUT = 30 * 1000;

    private ImageView iv_left, iv_right, iv_binding, iv_bindfail;
    private TextView title_name, tv_bind_note, bt_voice;
    private Button bt_reset;

    private String mDev_UID, wifi_ssid, wifi_pass;
    private int capabilities;

    private MyCamera mCamera;
    /** 摄像机不在设备列表里，是本界面新建的 */
    private boolean isOwnCamera = false;
    /**
     * True from startReset until either the 835 reply or the timeout; both SDK callbacks check it
     * first, so events that arrive after either outcome do nothing.
     */
    private boolean isWaitCamera = false;

    /**
     * Made while the activity is constructed on the main thread, so the timeout and every posted
     * callback run on the UI thread and can touch views.
     */
    private Handler handler = new Handler();

    /**
     * Runs 30 seconds after startReset unless an 835 reply removes it first; clearing the flag
     * here makes any later channel or 835 callback a no-op.
     */
    private Runnable cameraTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            isWaitCamera = false;
            resetFail();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_camera_binding);
        initView();
        initEvents();
        // initData must run before startReset, because startReset uses mCamera, the UID and the
        // Wi-Fi values that initData fills in.
        initData();
        startReset();
    }

    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_add_camera_btn_selector);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(LanguageUtil.getInstance().getString("common_check_network"));
        title_name.setTextColor(getResources().getColor(R.color.add_camera_title_text_color));
        title_name.getPaint().setFakeBoldText(true);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setVisibility(View.INVISIBLE);
        tv_bind_note = (TextView) findViewById(R.id.tv_bind_note);
        iv_bindfail = (ImageView) findViewById(R.id.iv_bindfail);
        iv_binding = (ImageView) findViewById(R.id.iv_binding);
        bt_voice = (TextView) findViewById(R.id.bt_voice);
        bt_voice.setVisibility(View.GONE);
        bt_reset = (Button) findViewById(R.id.bt_reset);
        bt_reset.setText(getString(R.string.reset_net));
    }

    private void initEvents() {
        iv_left.setOnClickListener(this);
        bt_reset.setOnClickListener(this);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Absent keys fall back to empty strings, and capabilities falls back to 0.
            mDev_UID = bundle.getString("dev_uid", "");
            wifi_ssid = bundle.getString("wifi_ssid", "");
            wifi_pass = bundle.getString("wifi_pass", "");
            capabilities = bundle.getInt("capabilities");
        }
        Log.i("AddCamera", "AddCameraResetNetActivity dev_uid:" + mDev_UID + " ,wifi_ssid:" + wifi_ssid);
        // The shared instance from the device list is used when the UID is listed, so its
        // connection can be reused; otherwise a new camera is built with the default credentials,
        // and onDestroy tears that one down.
        mCamera = DeviceListsManager.getDeviceByUid(mDev_UID);
        if (mCamera == null) {
            isOwnCamera = true;
            mCamera = new MyCamera(this, "Camera", mDev_UID, Config.CAMERA_USERNAME, Config.CAMERA_PASSWORD);
        }
    }

    private void startReset() {
        // The retry button also calls this, so it first restores the in-progress look that
        // resetFail replaced.
        bt_reset.setVisibility(View.INVISIBLE);
        tv_bind_note.setText(getString(R.string.configuring_network));
        iv_bindfail.setVisibility(View.GONE);
        iv_binding.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.drawable.add_camera_binding_011_icon_net).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_binding);

        isWaitCamera = true;
        // The pending timeout is removed before posting, so a retry restarts the full 30 seconds
        // instead of running two timers.
        handler.removeCallbacks(cameraTimeoutRunnable);
        handler.postDelayed(cameraTimeoutRunnable, CAMERA_TIMEOUT);
        // The listener is unregistered before registering, which keeps repeated retries from
        // adding this activity to the camera's listeners a second time.
        mCamera.unregisterIOTCListener(this);
        mCamera.registerIOTCListener(this);
        // When the channel is already up, the request is sent at once instead of waiting for
        // receiveChannelInfo.
        if (mCamera.isChannelConnected(0)) {
            sendWifiToCamera();
        } else {
            mCamera.connect(mDev_UID);
            // The actual send happens later, in receiveChannelInfo, once the channel reports
            // connected.
            mCamera.start(0, Config.CAMERA_USERNAME, mCamera.getPassword());
        }
    }

    /**
     * 834：ssid[32]、密码[32]、mode、enctype，与热点配网包的字节相同
     */
    private void sendWifiToCamera() {
        // The SSID and password are sent as bytes in the platform default charset, and mode is
        // always 0. The enctype byte is the capabilities extra narrowed to one byte: 4 stays 4,
        // but 260 would also become 4.
        mCamera.sendIOCtrl(0, 834, AVIOCTRLDEFs.SMsgAVIoctrlSetWifiReq.parseContent(
                wifi_ssid.getBytes(), wifi_pass.getBytes(), (byte) 0, (byte) capabilities));
        Log.i("AddCamera", "IOTYPE_USER_IPCAM_SETWIFI_REQ uid:" + mDev_UID);
    }

    private void resetFail() {
        // Only the views change; the camera connection and the registered listener stay in place,
        // so a retry reuses them.
        bt_reset.setVisibility(View.VISIBLE);
        tv_bind_note.setText(getString(R.string.reset_net_error_note));
        iv_binding.setVisibility(View.GONE);
        iv_bindfail.setVisibility(View.VISIBLE);
        iv_bindfail.setImageResource(R.drawable.add_camera_binding_fail_011_icon_net);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_reset:
                startReset();
                break;
            case R.id.iv_left:
                goBack();
                break;
        }
    }

    private void goBack() {
        Intent intent = new Intent();
        intent.setClass(AddCameraResetNetActivity.this, MainActivity.class);
        // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a second
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        MainActivity.isEnterApp = true;
        finish();
        AnimationUtils.animationRunOut(AddCameraResetNetActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key also leaves through goBack, so the user lands on MainActivity rather than
        // on the previous screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending timeout and any posted callback runnables, so none of them touches
        // views after destruction.
        handler.removeCallbacksAndMessages(null);
        mCamera.unregisterIOTCListener(this);
        // Only a camera built by this screen is stopped and disconnected; a camera from the device
        // list keeps its connection.
        if (isOwnCamera) {
            mCamera.stop(0);
            mCamera.disconnect();
        }
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, final int resultCode) {
        // The work is posted to the handler so the flag check and the send run on the main thread,
        // alongside the timeout.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 2 = 通道已连上
                if (isWaitCamera && resultCode == 2) {
                    sendWifiToCamera();
                }
            }
        });
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, final int avIOCtrlMsgType, byte[] data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Any 835 reply ends the wait; its data is not inspected.
                if (isWaitCamera && avIOCtrlMsgType == 835) {
                    isWaitCamera = false;
                    handler.removeCallbacks(cameraTimeoutRunnable);
                    Toast.makeText(AddCameraResetNetActivity.this, LanguageUtil.getInstance().getString("setting_wifi_success"), Toast.LENGTH_SHORT).show();
                    goBack();
                }
            }
        });
    }

    /**
     * The remaining callbacks are required by the interface and do nothing here.
     */
    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
    }

    @Override
    public void receiveFrameDataYUV(Camera camera, int[] info, byte[] y, byte[] u, byte[] v) {
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
    }
}
