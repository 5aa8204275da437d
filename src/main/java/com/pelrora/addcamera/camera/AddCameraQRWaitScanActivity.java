/*
 * Displays a QR code for a camera to scan during setup, then sends the user to the next setup
 * screen. initData reads the launch extras and picks one of two modes: with isFromApnSet it
 * serializes the APN fields to JSON for the code; otherwise it encodes the Wi-Fi SSID, password
 * and an encryption type and, unless isResetWifi is set, starts a countdown. A Timer fires
 * CountDown every second, which posts to the main-thread handler; the handler decrements count
 * and, once it hits zero, switches the screen to its timeout state. onClick reads count to choose
 * where the main button leads, and onDestroy cancels the timer and clears pending messages.
 */
package com.pelrora.addcamera.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvilix.camera.R;
import com.pelrora.Audio.AudioPlay;
import com.pelrora.bean.ApnNode;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.setting.CameraSetApnActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.BitmapUtil;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 等待二维码扫描界面
 */

public class AddCameraQRWaitScanActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_left;
    private ImageView iv_right;
    private ImageView iv_QR;
    private TextView title_name,qr_tip;
    private Button bt_light_flicker;
    private TextView tv_voice;
    /**
     * Filled from the launch extras and forwarded unchanged to whichever screen comes next.
     */
    private String wifi_ssid ="";
    private String wifi_pass ="";
    /**
     * Encryption type handed to the QR encoder, derived from capabilities in initData; unknown
     * capability values fall back to 1.
     */
    private int enctype = 0;
    private int capabilities;
    private String mDev_UID ="";
    private String mAddWay ="";
    /**
     * Stays null when the activity starts without extras, and is forwarded as null.
     */
    private String mDev_IMEI;
    //标准模式
    public static final int STANDARD_MODE = 0;
    //二维码模式
    public static final int QR_MODE = 1;
    /**
     * The what code of the per-second tick messages that CountDown sends to handler.
     */
    public static final int REFRESH_LIGHT_ON_BUTTON = 14;
    public static final int COUNT_MAX = 300; // 300s
    /**
     * Seconds left, counted down from COUNT_MAX only while the timer runs; onClick treats 0 as
     * timed out. In APN and reset-Wi-Fi modes no timer is started, so it stays at 300.
     */
    private int count = COUNT_MAX;
    private CountDown countDown;
    private Timer timer;
    /**
     * When true, no countdown starts, the tip, voice link and main button are hidden, and goBack
     * returns to MainActivity without a confirm dialog.
     */
    private boolean isResetWifi;
    private boolean isFromApnSet;
    /**
     * Filled from the APN extras and serialized to JSON for the QR image.
     */
    private ApnNode mApnNode;
    /**
     * Request code used when AddCameraQRNoteActivity is opened for a result.
     */
    public static final int REQUEST_START_FEEDBACK_ACTIVITY = 1;
    private String name = "";
    private String apn = "";
    private String proxy = "";
    private String port = "";
    private String user = "";
    private String server = "";
    private String password = "";
    private String mmsc = "";
    private String mmsproxy = "";
    private String mmsport = "";
    private String mcc = "";
    private String mnc = "";
    private String numeric = "";
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_camera_qr_scan);
        // initView must run before initData, because initData writes text and images into the
        // views found there.
        initView();
        initEvents();
        initData();
    }

    private void initData() {
        mApnNode=new ApnNode();
        Bundle bundle=getIntent().getExtras();
        // Without extras, no QR image is drawn and no countdown starts; only the brightness and
        // audio steps below still run.
        if(bundle!=null)
        {
            mDev_UID= bundle.getString("dev_uid");
            mDev_IMEI = bundle.getString("dev_imei");
            mAddWay = bundle.getString("add_way");
            // Read straight from the intent rather than from bundle; both read the same launch
            // extras.
            isFromApnSet=getIntent().getBooleanExtra("isFromApnSet",false);
            if (isFromApnSet){
                name = bundle.getString("name");
                apn = bundle.getString("apn");
                proxy = bundle.getString("proxy");
                port = bundle.getString("port");
                user = bundle.getString("user");
                server = bundle.getString("server");
                password = bundle.getString("password");
                mmsc = bundle.getString("mmsc");
                mmsproxy = bundle.getString("mmsproxy");
                mmsport = bundle.getString("mmsport");
                mcc = bundle.getString("mcc");
                mnc = bundle.getString("mnc");
                numeric = bundle.getString("numeric");
                type = bundle.getString("type");
                isResetWifi = false;
                mApnNode.setName(name);
                mApnNode.setApn(apn);
                mApnNode.setProxy(proxy);
                mApnNode.setPort(port);
                mApnNode.setUser(user);
                mApnNode.setServer(server);
                mApnNode.setPassword(password);
                mApnNode.setMmsc(mmsc);
                mApnNode.setMmsproxy(mmsproxy);
                mApnNode.setMmsport(mmsport);
                mApnNode.setMcc(mcc);
                mApnNode.setMnc(mnc);
                mApnNode.setNumeric(numeric);
                mApnNode.setType(type);
                Gson gson=new Gson();
                String apnJsonString=gson.toJson(mApnNode);
                Log.i("AddCameraQRWaitScan","APNJsonString数据------->"+apnJsonString);
                try {
                    // If encoding fails, the error is only logged and iv_QR stays empty; the
                    // buttons and texts below are still set.
                    Bitmap bitmap = BitmapUtil.creatApnQRCode(apnJsonString, 1000);
                    iv_QR.setImageBitmap(bitmap);
                } catch (Exception e) {
                    Log.i("AddCameraQRWaitScan","APN-----生成图片错误");
                    e.printStackTrace();
                }
                bt_light_flicker.setText(LanguageUtil.getInstance().getString("hear_scan_successfully"));
                qr_tip.setText(LanguageUtil.getInstance().getString("next_step_prompt"));
                tv_voice.setText(LanguageUtil.getInstance().getString("hear_setting_failed"));
            }else {
                wifi_ssid= bundle.getString("wifi_ssid");
                wifi_pass = bundle.getString("wifi_pass");
                capabilities =bundle.getInt("capabilities");
                mDev_UID= bundle.getString("dev_uid");
                mDev_IMEI = bundle.getString("dev_imei");
                mAddWay = bundle.getString("add_way");
                isResetWifi = bundle.getBoolean("isResetWifi");
                // Maps capabilities to the encoder's type: 1 gives 1, 2 gives 2, 3 gives 10, and
                // anything else gives 1. That includes 0 when the extra is missing, since getInt
                // returns 0 for an absent key.
                if(capabilities == 1){
                    enctype=1;
                }else if (capabilities ==2){
                    enctype=2;
                }else if(capabilities==3){
                    enctype=10;
                } else{
                    enctype=1;
                }

                try {
                    Bitmap bitmap = BitmapUtil.createQRCode(wifi_ssid, wifi_pass, enctype, 1000);
                    iv_QR.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Devices in the 12X or 16X groups keep the "public_next" button text set in
                // initView and get a different tip plus an LED question. Every other device gets
                // the scan-successful wording.
                if(DeviceTypeUtils.isContainInCameraGroupList12X(mAddWay)||DeviceTypeUtils.isContainInCameraGroupList16X(mAddWay))
                {
                    qr_tip.setText(LanguageUtil.getInstance().getString("wait_config_tips"));
                    tv_voice.setText(LanguageUtil.getInstance().getString("red_led_on")+"?");
                }else{
                    bt_light_flicker.setText(LanguageUtil.getInstance().getString("hear_scan_successfully"));
                    qr_tip.setText(LanguageUtil.getInstance().getString("next_step_prompt"));
                    tv_voice.setText(LanguageUtil.getInstance().getString("hear_setting_failed"));
                }

                if(!isResetWifi){
                    // 非重置WiFi时启动扫码倒计时
                    stopCountTimer();
                    countDown = new CountDown();
                    timer = new Timer();
                    // First tick fires at once, then every 1000 ms. Ticks at 0 through 299 s take
                    // count from 300 down to 0, and the tick at about 300 s calls toScanTimeout.
                    timer.schedule(countDown, 0, 1000);
                }
                else {
                    // Reset-Wi-Fi mode shows only the QR code; the user leaves through the back
                    // key or the left arrow.
                    qr_tip.setVisibility(View.GONE);
                    tv_voice.setVisibility(View.GONE);
                    bt_light_flicker.setVisibility(View.GONE);
                }
            }
        }
        // Runs in every mode: brightness 230 becomes about 0.90 for this window only. The voice
        // prompt is picked by whether the app language is Chinese.
        setScreenBrightness(this, 230);
        if(LanguageUtil.isChineseLanguage(this)){
            AudioPlay.getInstance().StartAudio(this,R.raw.scan_qr_code_zh);
        }else{
            AudioPlay.getInstance().StartAudio(this,R.raw.scan_qr_code_en);
        }
    }

    private void initEvents() {
        iv_left.setOnClickListener(this);
        bt_light_flicker.setOnClickListener(this);
        tv_voice.setOnClickListener(this);
    }

    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_add_camera_btn_selector);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(LanguageUtil.getInstance().getString("scan_QR_code"));
        title_name.setTextColor(getResources().getColor(R.color.add_camera_title_text_color));
        title_name.getPaint().setFakeBoldText(true);
        iv_right =(ImageView) findViewById(R.id.iv_right);
        iv_right.setVisibility(View.INVISIBLE);
        iv_right.setImageResource(R.drawable.delete_btn_selector);
        iv_QR =(ImageView) findViewById(R.id.iv_QR);
        bt_light_flicker = (Button) findViewById(R.id.bt_light_flicker);
        bt_light_flicker.setText(LanguageUtil.getInstance().getString("public_next"));
        // The LanguageType string resource selects the button styling; any value other than "121"
        // or "122" keeps the layout's default look.
        if (getString(R.string.LanguageType).equals("121")) {
            bt_light_flicker.setBackgroundResource(R.drawable.account_btn_bac_selector);
            bt_light_flicker.setTextColor(getResources().getColorStateList(R.color.common_btn_color_state));
        } else if (getString(R.string.LanguageType).equals("122")) {
            bt_light_flicker.setTextColor(getResources().getColor(R.color.add_camera_button_test_color));
        }
        qr_tip = (TextView) findViewById(R.id.qr_tip);
        tv_voice = (TextView) findViewById(R.id.tv_voice);
        tv_voice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_voice.getPaint().setAntiAlias(true);
    }

    /**
     * 设置当前窗口亮度
     * @param activity 目标界面
     * @param brightness 亮度值 (0-255)
     */
    public void setScreenBrightness(Activity activity, int brightness) {

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Maps the 0–255 input onto the 0.0–1.0 range that screenBrightness takes; for example,
        // 230 / 255.0 gives about 0.902.
        lp.screenBrightness = brightness / 255.0f;
        activity.getWindow().setAttributes(lp);

    }
    /**
     * 停止计时器
     */
    private void stopCountTimer() {
        // The null checks let this run before any timer exists, such as from onDestroy in APN or
        // reset mode.
        if (timer != null) {
            timer.cancel();
        }
        if (countDown != null) {
            countDown.cancel();
        }
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Starts from the launch extras, so everything this screen received, including the APN
        // fields, is passed on along with the keys put below.
        Bundle bundle=getIntent().getExtras();
        switch (v.getId()) {
            case R.id.iv_left:
                goBack();
                break;

            case R.id.bt_light_flicker:
                Log.e("xzh", "add002" );
                // APN mode always goes to the binding screen, whatever count holds.
                if (isFromApnSet){
                    Log.e("xzh", "add003" );
                    bundle.putString("dev_uid", mDev_UID);
                    bundle.putString("dev_imei", mDev_IMEI);
                    bundle.putString("add_way", mAddWay);
                    bundle.putBoolean("isFromApnSet",isFromApnSet);
                    intent.setClass(this,AddCameraBindingActivity.class);
                }else {
                    Log.e("xzh", "add004" );
                    bundle.putString("dev_uid", mDev_UID);
                    bundle.putString("dev_imei", mDev_IMEI);
                    bundle.putString("wifi_ssid", wifi_ssid);
                    bundle.putString("wifi_pass", wifi_pass);
                    bundle.putInt("capabilities", capabilities);
                    bundle.putString("add_way", mAddWay);
                    // count is 0 only after the countdown expired. Devices in the listed groups
                    // then go to the AP connect screen with isApMode true, and the rest go to the
                    // FAQ screen with add_way as "data". Before expiry the user goes to binding.
                    if (count == 0) {
                        if(DeviceTypeUtils.isContainInCameraGroupList08(mAddWay)||DeviceTypeUtils.isContainInCameraGroupList10(mAddWay)||
                                DeviceTypeUtils.isContainInCameraGroupListDC09(mAddWay)||DeviceTypeUtils.isContainPanormicCameraInGroupList06(mAddWay)||
                                DeviceTypeUtils.isContainInCameraGroupList063(mAddWay)||DeviceTypeUtils.isContainInCameraGroupList064(mAddWay)
                                ||DeviceTypeUtils.isContainPanormicCameraInGroupList360(mAddWay)||DeviceTypeUtils.isContainInCameraGroupList360N(mAddWay)
                                ||DeviceTypeUtils.isContainInCameraGroupListDC08(mAddWay))
                        {
                            bundle.putBoolean("isApMode",true);
                            intent.setClass(this, AddCameraAPConnectActivity.class);
                            Log.e("xzh", "add008" );
                        }else{
                            intent.setClass(this, AddCameraFAQActivity.class);
                            intent.putExtra("data",mAddWay);
                            Log.e("xzh", "add009" );
                        }
                    } else {
                        intent.setClass(this,AddCameraBindingActivity.class);
                        Log.e("xzh", "add00111111" );
                    }
                }
                intent.putExtras(bundle);
                // FLAG_ACTIVITY_CLEAR_TOP together with the finish below removes this screen, so
                // the back key on the next screen does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                AnimationUtils.animationRunIn(this);
                finish();
                break;
            case R.id.tv_voice:
                // In APN mode the link returns to CameraSetApnActivity with the original extras
                // and closes this screen.
                if(isFromApnSet)
                {
                    intent.setClass(this, CameraSetApnActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    AnimationUtils.animationRunIn(this);
                    finish();
                }
                else {
                    bundle.putString("dev_uid", mDev_UID);
                    bundle.putString("dev_imei", mDev_IMEI);
                    bundle.putString("wifi_ssid", wifi_ssid);
                    bundle.putString("wifi_pass", wifi_pass);
                    bundle.putInt("capabilities", capabilities);
                    bundle.putString("add_way", mAddWay);
                    intent.putExtras(bundle);
                    intent.setClass(this, AddCameraQRNoteActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Opened for a result without finishing, so this screen and its running
                    // countdown stay underneath the note screen.
                    startActivityForResult(intent,REQUEST_START_FEEDBACK_ACTIVITY);
                    AnimationUtils.animationRunIn(this);
                }
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key goes through goBack; skipping super keeps the default handling from
        // finishing the activity directly.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        // Reset-Wi-Fi mode exits at once. Otherwise a confirm dialog appears, and only its OK
        // button leaves, while Close just dismisses it.
        if (isResetWifi) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            MainActivity.isEnterApp = true;
            finish();
            AnimationUtils.animationRunOut(this);
        } else {
            DialogUtils.creatDialog_twoButton(this, "", LanguageUtil.getInstance().getString("quit_device_config"),
                    LanguageUtil.getInstance().getString("public_close"), LanguageUtil.getInstance().getString("public_OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtils.stopDialog_twoButton();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtils.stopDialog_twoButton();
                            Intent intent = new Intent();
                            intent.setClass(AddCameraQRWaitScanActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            MainActivity.isEnterApp = true;
                            finish();
                            AnimationUtils.animationRunOut(AddCameraQRWaitScanActivity.this);
                        }
                    });
        }
    }

    /**
     * Created on the main thread while the activity is constructed, so it runs on the main looper.
     * count and the views change only here, never on the Timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == REFRESH_LIGHT_ON_BUTTON) {
                // The zero check comes before the decrement, so count stays at 0 after expiry,
                // which onClick relies on to route the main button.
                if (count == 0) {
                    stopCountTimer();
                    toScanTimeout();
                } else {
                    count--;
                }

            }
        }
    };

    /**
     * Runs on the Timer's background thread, so it changes no state and touches no views; it only
     * posts one tick message per run.
     */
    private class CountDown extends TimerTask {

        @Override
        public void run() {
            Message message = handler.obtainMessage();
            message.what = REFRESH_LIGHT_ON_BUTTON;
            handler.sendMessage(message);
        }
    }

    /**
     * 二维码扫码超时
     */
    private void toScanTimeout() {
        // Same device group list as onClick's timeout branch, so the button text matches the
        // destination: "other_config" leads to AP connect and "public_help" leads to the FAQ
        // screen.
        if(DeviceTypeUtils.isContainInCameraGroupList08(mAddWay)||DeviceTypeUtils.isContainInCameraGroupList10(mAddWay)||
                DeviceTypeUtils.isContainInCameraGroupListDC09(mAddWay)||DeviceTypeUtils.isContainPanormicCameraInGroupList06(mAddWay)||
                DeviceTypeUtils.isContainInCameraGroupList063(mAddWay)||DeviceTypeUtils.isContainInCameraGroupList064(mAddWay)||
                DeviceTypeUtils.isContainPanormicCameraInGroupList360(mAddWay)||DeviceTypeUtils.isContainInCameraGroupList360N(mAddWay)||
                DeviceTypeUtils.isContainInCameraGroupListDC08(mAddWay))
        {
            bt_light_flicker.setText(LanguageUtil.getInstance().getString("other_config"));
            tv_voice.setVisibility(View.GONE);
            qr_tip.setText(LanguageUtil.getInstance().getString("scan_QR_codes_timeout"));
        }else {
            bt_light_flicker.setText(LanguageUtil.getInstance().getString("public_help"));
            tv_voice.setVisibility(View.GONE);
            qr_tip.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer and removing pending ticks keeps any queued message from updating
        // views after destroy. StopAudio ends the prompt started in initData.
        stopCountTimer();
        AudioPlay.getInstance().StopAudio();
        handler.removeCallbacksAndMessages(null);
    }
}
