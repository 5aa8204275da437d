/*
 * Final step of adding a camera. It takes the UID, IMEI and add way from the intent extras. An
 * IMEI device without a valid UID first gets its UID from the server on a worker thread. It then
 * connects a MyCamera and sends 2307 once channel 0 is up. When 2308 comes back within
 * CAMERA_TIMEOUT, it optionally sends the router Wi-Fi (834) and starts BindThread, which calls
 * adddevice with retries. Success registers the camera in DeviceListsManager, broadcasts its id
 * and opens the success screen; failure shows the reason and a reset button. The isWaitCamera flag
 * gates every camera callback, and all state changes run on the main-thread handler.
 */
package com.pelrora.addcamera.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.UidAndImeiUtils;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 添加摄像机的最后一步：绑定<br>
 * 连上摄像机后把账号告诉它(2307)，摄像机回复2308后在服务器上绑定(adddevice.api)，
 * 成功后进入绑定成功界面
 */
public class AddCameraBindingActivity extends BaseActivity implements View.OnClickListener, IRegisterIOTCListener {

    private static final String TAG = "AddCameraBindingActivity";

    /** 连上摄像机并收到2308的等待时间 */
    private static final long CAMERA_TIMEOUT = 30 * 1000;

    private ImageView iv_left, iv_right, iv_binding, iv_bindfail;
    private TextView title_name, tv_bind_note, bt_voice;
    private Button bt_reset;

    private String mDev_UID, mDev_IMEI, mAddWay, nick_name;
    private String wifi_ssid, wifi_pass, hotspots_ip;
    private int capabilities;
    private boolean isAPDirectConnection;
    private Bundle resBundle;

    private MyCamera mCamera;
    /** 正在等待摄像机的2308 */
    private boolean isWaitCamera = false;
    /** 摄像机已交给设备列表 */
    private boolean isBound = false;
    private BindThread bindThread;

    /**
     * Created while the activity is constructed on the main thread, so every runnable posted here
     * runs on the UI thread. That is why the worker threads and camera callbacks all post through
     * it.
     */
    private Handler handler = new Handler();

    /**
     * Armed in startBind. The timeout fires only if neither 2308 nor a failed UID lookup cancelled
     * it first.
     */
    private Runnable cameraTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Cleared before showing the failure, so a channel or 2308 callback that arrives late
            // is ignored.
            isWaitCamera = false;
            bindFail(LanguageUtil.getInstance().getString("connect_failed"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_camera_binding);
        initView();
        initEvents();
        initData();
        startBind();
    }

    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_add_camera_btn_selector);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(LanguageUtil.getInstance().getString("start_binding"));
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
        bt_reset.setText(LanguageUtil.getInstance().getString("reset_device"));
    }

    private void initEvents() {
        iv_left.setOnClickListener(this);
        bt_reset.setOnClickListener(this);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mDev_UID = bundle.getString("dev_uid", "");
            mDev_IMEI = bundle.getString("dev_imei", "");
            mAddWay = bundle.getString("add_way", "");
            wifi_ssid = bundle.getString("wifi_ssid", "");
            wifi_pass = bundle.getString("wifi_pass", "");
            // getInt gives 0 when the key is absent. The value is later narrowed to a byte for the
            // 834 Wi-Fi request.
            capabilities = bundle.getInt("capabilities");
            hotspots_ip = bundle.getString("hotspots_ip", "");
            isAPDirectConnection = bundle.getBoolean("isAPDirectConnection", false);
        }
        // Only matters when there were no extras, because getString with a default already
        // replaces missing or null values with "".
        if (mDev_UID == null) mDev_UID = "";
        if (mDev_IMEI == null) mDev_IMEI = "";
        if (mAddWay == null) mAddWay = "";
        // 默认名字：IMEI取后6位，UID取前6位
        if (UidAndImeiUtils.isImeiValid(mDev_IMEI)) {
            nick_name = mDev_IMEI.substring(mDev_IMEI.length() - 6);
        } else if (mDev_UID.length() >= 6) {
            nick_name = mDev_UID.substring(0, 6);
        } else {
            nick_name = "Camera";
        }
        // Holds the icon resource ids for this add way. startBind, bindFail, bindSuccess and the
        // reset button all read it.
        resBundle = DeviceBindUtil.configurationDeviceBindRes(mAddWay);
        Log.i("AddCamera", "AddCameraBindingActivity dev_uid:" + mDev_UID + " ,dev_imei:" + mDev_IMEI + " ,add_way:" + mAddWay);
    }

    /**
     * 开始绑定：没有UID的IMEI设备先向服务器取UID，再连摄像机
     */
    private void startBind() {
        bt_reset.setVisibility(View.INVISIBLE);
        iv_bindfail.setVisibility(View.GONE);
        iv_binding.setVisibility(View.VISIBLE);
        tv_bind_note.setText(LanguageUtil.getInstance().getString("connecting_server_and_wait"));
        Glide.with(this).load(resBundle.getInt("bindingIcon")).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_binding);

        // The timer is armed before either branch, so the 30 000 ms also covers the IMEI-to-UID
        // lookup. removeCallbacks first ensures only one timer is pending.
        isWaitCamera = true;
        handler.removeCallbacks(cameraTimeoutRunnable);
        handler.postDelayed(cameraTimeoutRunnable, CAMERA_TIMEOUT);
        if (UidAndImeiUtils.isUidValid(mDev_UID)) {
            connectCamera(mDev_UID);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The HTTP lookup runs off the main thread; only the result is posted back.
                    final String uid = getUidByImei(mDev_IMEI);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // If the timeout has already fired, the lookup result is dropped.
                            if (!isWaitCamera) {
                                return;
                            }
                            if (UidAndImeiUtils.isUidValid(uid)) {
                                mDev_UID = uid;
                                connectCamera(uid);
                            } else {
                                // A lookup that returns no valid UID fails at once and cancels the
                                // pending timeout.
                                isWaitCamera = false;
                                handler.removeCallbacks(cameraTimeoutRunnable);
                                bindFail(LanguageUtil.getInstance().getString("device_not_found"));
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Returns "" on an empty response, a ret other than 0, or any exception while parsing,
     * including a reply that is not a JSON object. The caller rejects "" through isUidValid.
     */
    private String getUidByImei(String imei) {
        try {
            String result = HttpConnectUtilV2.getUuid(imei, "");
            if (!TextUtils.isEmpty(result)) {
                JSONObject json = (JSONObject) new JSONTokener(result).nextValue();
                if (json.getInt("ret") == 0) {
                    return json.getJSONObject("arr").optString("uuid", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void connectCamera(String uid) {
        // Only one camera object is created per screen, and later calls reuse it.
        if (mCamera == null) {
            mCamera = new MyCamera(this, nick_name, mDev_IMEI, uid, Config.CAMERA_USERNAME, Config.CAMERA_PASSWORD);
        }
        mCamera.unregisterIOTCListener(this);
        mCamera.registerIOTCListener(this);
        // If channel 0 is already connected, the account is sent right away. Otherwise the send
        // waits until receiveChannelInfo reports resultCode 2.
        if (mCamera.isChannelConnected(0)) {
            sendAccountToCamera();
        } else {
            mCamera.connect(uid);
            mCamera.start(0, Config.CAMERA_USERNAME, Config.CAMERA_PASSWORD);
        }
    }

    /**
     * 2307：账号、密码、服务器地址、设备名，与解绑(2085)的次序相同
     */
    private void sendAccountToCamera() {
        // Uses the credentials stored in the "account" preferences. The server address defaults to
        // Config.SERVER_IP when no domain_ip is saved.
        String account = (String) SharedPreferencesUtil.getData(this, "account", "account", "");
        String pass = (String) SharedPreferencesUtil.getData(this, "account", "pass", "");
        String domain = (String) SharedPreferencesUtil.getData(this, "account", "domain_ip", Config.SERVER_IP);
        mCamera.sendIOCtrl(0, 2307, AVIOCTRLDEFs.SMsgAVIoctrlSetUserInfoReq.parseContent(account, pass, domain, nick_name));
        Log.i("AddCamera", "IOTYPE_USER_IPCAM_SET_USER_INFO_REQ uid:" + mCamera.getUID());
    }

    /**
     * 摄像机已收到账号：经热点连上的摄像机再交给它路由器的Wi-Fi(834)，然后到服务器绑定
     */
    private void onCameraAnswered() {
        // Waiting stops before anything else, so a repeated 2308 no longer passes the check in
        // receiveIOCtrlData.
        isWaitCamera = false;
        handler.removeCallbacks(cameraTimeoutRunnable);
        // Sent only when both the hotspot address and the SSID are non-empty. The SSID and
        // password are converted with the platform default charset.
        if (!TextUtils.isEmpty(hotspots_ip) && !TextUtils.isEmpty(wifi_ssid)) {
            mCamera.sendIOCtrl(0, 834, AVIOCTRLDEFs.SMsgAVIoctrlSetWifiReq.parseContent(
                    wifi_ssid.getBytes(), wifi_pass.getBytes(), (byte) 0, (byte) capabilities));
        }
        // Stops any earlier bind thread so that only one reports a result.
        stopBindThread();
        bindThread = new BindThread();
        bindThread.start();
    }

    /**
     * 服务器绑定：没有返回时每3秒重试，最多10次(经热点配网的手机要先回到路由器)
     */
    private class BindThread extends Thread {
        /**
         * Cleared by stopBindThread. It is checked before each attempt and again after the loop,
         * so a stopped thread posts no result.
         */
        boolean isRun = true;

        @Override
        public void run() {
            String account = (String) SharedPreferencesUtil.getData(AddCameraBindingActivity.this, "account", "account", "");
            String pass = (String) SharedPreferencesUtil.getData(AddCameraBindingActivity.this, "account", "pass", "");
            // An invalid IMEI is sent as "".
            String imei = UidAndImeiUtils.isImeiValid(mDev_IMEI) ? mDev_IMEI : "";
            int type = 0;
            try {
                // A non-numeric add way leaves type at 0, while the raw string is still sent as
                // the last argument.
                type = Integer.parseInt(mAddWay);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            String result = "";
            // Up to 10 attempts. After each attempt that gets no response, the thread sleeps 3 s,
            // so all failures add up to 30 s of sleep plus the request times.
            for (int time = 0; time < 10 && isRun; time++) {
                try {
                    result = HttpConnectUtilV2.addDevice(account, pass, mDev_UID, imei, nick_name, Config.CAMERA_PASSWORD, type, mAddWay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any non-empty response ends the retries, even one carrying an error code.
                if (!TextUtils.isEmpty(result)) {
                    break;
                }
                try {
                    sleep(3000);
                } catch (InterruptedException e) {
                    // An interrupt from stopBindThread ends the thread without posting a result.
                    return;
                }
            }
            if (!isRun) {
                return;
            }
            // Stays -1 if the reply cannot be parsed, which leads to the generic bind_failed
            // message.
            int ret = -1;
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject json = (JSONObject) new JSONTokener(result).nextValue();
                    ret = json.getInt("ret");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            final String reason;
            if (TextUtils.isEmpty(result)) {
                reason = LanguageUtil.getInstance().getString("network_error");
            } else if (ret == 0) {
                // A null reason marks success; each non-null value is the text that bindFail
                // shows.
                reason = null;
            } else if (ret == 300) {
                reason = LanguageUtil.getInstance().getString("device_already_bound");
            } else if (ret == 301) {
                reason = LanguageUtil.getInstance().getString("device_not_found");
            } else if (ret == 203 || ret == 204) {
                reason = LanguageUtil.getInstance().getString("username_or_password_error");
            } else {
                reason = LanguageUtil.getInstance().getString("bind_failed");
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (reason == null) {
                        bindSuccess();
                    } else {
                        bindFail(reason);
                    }
                }
            });
        }
    }

    /**
     * Clears the flag and interrupts the thread so a thread inside sleep wakes at once. Nulling
     * the field lets onCameraAnswered start a fresh thread.
     */
    private void stopBindThread() {
        if (bindThread != null) {
            bindThread.isRun = false;
            bindThread.interrupt();
            bindThread = null;
        }
    }

    private void bindSuccess() {
        // Tells onDestroy to keep the connection open, because the camera now belongs to the
        // device list.
        isBound = true;
        // Stops this screen from receiving further callbacks from a camera it has handed over.
        mCamera.unregisterIOTCListener(this);
        mCamera.setName(nick_name);
        mCamera.setImei(mDev_IMEI);
        mCamera.setIsShare(MyCamera.IS_OWN);
        mCamera.setDeviceType(mAddWay);
        // These three flags start as false for a newly bound camera.
        mCamera.setIsDeviceNameSetSuccess(false);
        mCamera.setIsTimeZoneSetSuccess(false);
        mCamera.setIsAppInfoSetSuccess(false);
        DeviceListsManager.addCameraToList(mCamera);
        // 主界面收到后开始维持这台摄像机的连接
        Intent broadcast = new Intent(MainActivity.CAMERA_BIND_SUCCESS);
        // The broadcast identifies the camera by its IMEI when that is valid, and by its UID
        // otherwise.
        broadcast.putExtra("camera_uid", UidAndImeiUtils.isImeiValid(mDev_IMEI) ? mDev_IMEI : mDev_UID);
        sendBroadcast(broadcast);

        Bundle bundle = new Bundle();
        bundle.putString("dev_uid", mDev_UID);
        bundle.putString("dev_imei", mDev_IMEI);
        bundle.putString("add_way", mAddWay);
        bundle.putString("nick_name", nick_name);
        bundle.putBoolean("isAPDirectConnection", isAPDirectConnection);
        bundle.putInt("waitConfigIcon", resBundle.getInt("waitConfigIcon"));
        Intent intent = new Intent(this, AddCameraBindSuccessActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
        AnimationUtils.animationRunIn(this);
    }

    /**
     * Retry is not automatic; the only way forward is the reset button, which closes this screen.
     */
    private void bindFail(String reason) {
        tv_bind_note.setText(reason);
        iv_binding.setVisibility(View.GONE);
        iv_bindfail.setVisibility(View.VISIBLE);
        iv_bindfail.setImageResource(resBundle.getInt("bindingFailIcon"));
        bt_reset.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_reset:
                // 绑定失败：按类型进入复位摄像机界面(三步图或单图)，复位后回到等待配网界面重新添加
                Intent reset = new Intent(this, resBundle.containsKey("resetIcon_1") ? AddCamera08ResetActivity.class : AddCamera09ResetActivity.class);
                // The reset screen receives the original extras plus the icon ids, so it can
                // restart the add flow with the same device data.
                reset.putExtras(getIntent().getExtras());
                reset.putExtras(resBundle);
                startActivity(reset);
                finish();
                AnimationUtils.animationRunIn(this);
                break;
            case R.id.iv_left:
                goBack();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            // Back is handled only through the confirmation dialog. Returning without calling
            // super keeps the default finish from running.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        DialogUtils.creatDialog_twoButton(this, "", LanguageUtil.getInstance().getString("quit_device_config"),
                LanguageUtil.getInstance().getString("public_close"), LanguageUtil.getInstance().getString("public_OK"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.stopDialog_twoButton();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.stopDialog_twoButton();
                        Intent intent = new Intent();
                        intent.setClass(AddCameraBindingActivity.this, MainActivity.class);
                        // SINGLE_TOP reuses MainActivity if it is already on top instead of
                        // stacking a second copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        MainActivity.isEnterApp = true;
                        finish();
                        AnimationUtils.animationRunOut(AddCameraBindingActivity.this);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending timeout and any posted results, so none of them touch this screen
        // after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        stopBindThread();
        // An unbound camera is released here. A bound camera stays connected for the device list.
        if (mCamera != null && !isBound) {
            mCamera.unregisterIOTCListener(this);
            mCamera.stop(0);
            mCamera.disconnect();
        }
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, final int resultCode) {
        // Posted to the main handler so isWaitCamera is read and the account is sent on the UI
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 2 = 通道已连上
                if (isWaitCamera && resultCode == 2) {
                    sendAccountToCamera();
                }
            }
        });
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, final int avIOCtrlMsgType, byte[] data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // While waiting, only a 2308 reply moves the flow forward; every other message
                // type is ignored.
                if (isWaitCamera && avIOCtrlMsgType == 2308) {
                    onCameraAnswered();
                }
            }
        });
    }

    /**
     * Session, frame and frame-info callbacks need no handling during binding.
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
