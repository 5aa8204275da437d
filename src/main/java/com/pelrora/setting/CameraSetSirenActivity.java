/*
 * Shows three siren switches (motion, human, sound) for one camera and pushes each toggle to the
 * device. initData takes the camera uid from the intent, looks up the camera and registers this
 * activity as its IOTC listener, then loads the cached switch states from the SharedPreferences
 * file named by that uid. A click flips one in-memory flag, and sendIOC sends all four siren
 * values as a 4-byte payload with type 4185, shows a loading dialog and arms a 5-second timeout. A
 * 4186 reply, routed through the handler, saves the flags and redraws the switches; the timeout
 * instead reloads the flags from preferences and shows a failure toast.
 */
package com.pelrora.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilix.camera.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.pelrora.bean.MyCamera;
import com.pelrora.log.AppLogger;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.view.SettingItemSwitchView;

public class CameraSetSirenActivity extends BaseActivity implements View.OnClickListener, IRegisterIOTCListener {

    private ImageView iv_left;
    private ImageView iv_right;
    private TextView title_name;
    private RelativeLayout title;
    private SettingItemSwitchView sisv_siren_motion, sisv_siren_human, sisv_siren_voice;

    //全局变量
    private String mUid;
    /**
     * Stays null when the uid is missing or unknown to DeviceListsManager, so every use below
     * checks it first.
     */
    private MyCamera mCamera;
    /**
     * Per-camera preferences holding the last confirmed siren state; the timeout reverts to it,
     * and CameraSetSirenDurationActivity reads and writes the same file and keys.
     */
    private SharedPreferences sp;


    /**
     * Each flag is 1 for on and anything else for off, as UIChange reads them; a missing key
     * defaults to 1. The duration is never changed here and is only passed through in the payload.
     */
    private int alarmWhistleDuration;
    private int alarmWhistleWhenHumanCheck;
    private int alarmWhistleWhenMotionDetect;
    private int alarmWhistleWhenVoiceDetect;

    /**
     * Set by the timeout so that a 4186 reply arriving after it is ignored; cleared again by each
     * sendIOC.
     */
    private boolean isTimeout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_set_siren);

        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            mUid = intent.getStringExtra("uid");
        }
        if (!TextUtils.isEmpty(mUid)) {
            mCamera = DeviceListsManager.getDeviceByUid(mUid);
            AppLogger.i("10getDeviceByUid:");
            if (mCamera != null) {
                mCamera.registerIOTCListener(this);
            }
        }

        // The file is named after the uid, so each camera keeps its own values.
        sp = getSharedPreferences(mUid, Context.MODE_PRIVATE);
        alarmWhistleDuration = sp.getInt("alarmWhistleDuration", 1);
        alarmWhistleWhenHumanCheck = sp.getInt("alarmWhistleWhenHumanCheck", 1);
        alarmWhistleWhenMotionDetect = sp.getInt("alarmWhistleWhenMotionDetect", 1);
        alarmWhistleWhenVoiceDetect = sp.getInt("alarmWhistleWhenVoiceDetect", 1);

        UIChange();
    }

    private void initView() {
        //标题
        title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(LanguageUtil.getInstance().getString("siren_alarm"));
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setVisibility(View.INVISIBLE);
        iv_right.setImageResource(R.drawable.tab_right_btn_selector);

        sisv_siren_motion = (SettingItemSwitchView) findViewById(R.id.sisv_siren_motion);
        sisv_siren_human = (SettingItemSwitchView) findViewById(R.id.sisv_siren_human);
        sisv_siren_voice = (SettingItemSwitchView) findViewById(R.id.sisv_siren_voice);

        sisv_siren_motion.setTitle(LanguageUtil.getInstance().getString("motion_detection_siren"));
        sisv_siren_motion.setTvSubTitle(LanguageUtil.getInstance().getString("trigger_motion_detection_siren"));
        sisv_siren_human.setTvSubTitle(LanguageUtil.getInstance().getString("trigger_human_detector_siren"));
        sisv_siren_human.setTitle(LanguageUtil.getInstance().getString("human_detector_siren"));
        sisv_siren_voice.setTvSubTitle(LanguageUtil.getInstance().getString("trigger_sound_detection_siren"));
        sisv_siren_voice.setTitle(LanguageUtil.getInstance().getString("sound_detection_siren"));

        iv_left.setOnClickListener(this);
        sisv_siren_motion.setOnClickListener(this);
        sisv_siren_human.setOnClickListener(this);
        sisv_siren_voice.setOnClickListener(this);
    }

    /**
     * Redraws the three switch icons from the in-memory flags: 1 shows the open icon and any other
     * value shows the closed one.
     */
    private void UIChange() {

        sisv_siren_motion.setRightIcon_src(alarmWhistleWhenMotionDetect == 1 ? R.drawable.switch_open_icon : R.drawable.switch_close_icon);
        sisv_siren_human.setRightIcon_src(alarmWhistleWhenHumanCheck == 1 ? R.drawable.switch_open_icon : R.drawable.switch_close_icon);
        sisv_siren_voice.setRightIcon_src(alarmWhistleWhenVoiceDetect == 1 ? R.drawable.switch_open_icon : R.drawable.switch_close_icon);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                AnimationUtils.animationRunOut(this);
                break;
            case R.id.sisv_siren_motion:
                // Only 1 maps to 0; every other value becomes 1. The change is neither saved nor
                // drawn until the device replies.
                alarmWhistleWhenMotionDetect = alarmWhistleWhenMotionDetect == 1 ? 0 : 1;
                sendIOC();
                break;
            case R.id.sisv_siren_human:
                alarmWhistleWhenHumanCheck = alarmWhistleWhenHumanCheck == 1 ? 0 : 1;
                sendIOC();
                break;
            case R.id.sisv_siren_voice:
                alarmWhistleWhenVoiceDetect = alarmWhistleWhenVoiceDetect == 1 ? 0 : 1;
                sendIOC();
                break;
        }
    }

    private void sendIOC() {
        DialogUtils.creatLoadingDialog2(CameraSetSirenActivity.this);
        // Payload order is duration, human, motion, voice; each int is cast to a byte, so only its
        // low 8 bits are kept (300 would go out as 44).
        byte[] temp = new byte[]{(byte) alarmWhistleDuration, (byte) alarmWhistleWhenHumanCheck, (byte) alarmWhistleWhenMotionDetect, (byte) alarmWhistleWhenVoiceDetect};
        if (mCamera != null) {
            // With no camera nothing is sent, but the dialog and timeout are still armed, so the
            // user sees the failure toast after 5 seconds.
            mCamera.sendIOCtrl(0, 4185, temp);
        }
        isTimeout = false;
        // If no 4186 reply removes this callback within 5 seconds, settingTimeout rolls the change
        // back.
        handler.postDelayed(settingTimeout, 5 * 1000);
    }

    private Runnable settingTimeout = new Runnable() {
        @Override
        public void run() {
            isTimeout = true;
            // Only the three switch flags are reverted. The icons were never redrawn for the
            // failed toggle, so they still show the restored state.
            alarmWhistleWhenHumanCheck = sp.getInt("alarmWhistleWhenHumanCheck", 1);
            alarmWhistleWhenMotionDetect = sp.getInt("alarmWhistleWhenMotionDetect", 1);
            alarmWhistleWhenVoiceDetect = sp.getInt("alarmWhistleWhenVoiceDetect", 1);
            DialogUtils.stopLoadingDialog2();
            Toast.makeText(CameraSetSirenActivity.this, LanguageUtil.getInstance().getString("setup_failed"), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {

    }

    @Override
    public void receiveFrameDataYUV(Camera camera, int[] imageSize, byte[] dataY, byte[] dataU, byte[] dataV) {

    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {

    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {

    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
        // Only the message type is forwarded and the data bytes are dropped. The handler was
        // created while the activity was constructed, so the UI work runs on that thread's looper.
        Message msg = new Message();
        msg.what = avIOCtrlMsgType;
        handler.sendMessage(msg);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 4186 is the only type acted on; all other types fall through to the default
            // handling.
            if (msg.what == 4186) {
                // A reply after the timeout would otherwise save flags the timeout has already
                // rolled back.
                if (isTimeout) {
                    return;
                }

                SharedPreferences.Editor edit = sp.edit();
                edit.putInt("alarmWhistleWhenHumanCheck", alarmWhistleWhenHumanCheck);
                edit.putInt("alarmWhistleWhenMotionDetect", alarmWhistleWhenMotionDetect);
                edit.putInt("alarmWhistleWhenVoiceDetect", alarmWhistleWhenVoiceDetect);
                // apply writes asynchronously, but the in-memory flags already match, so UIChange
                // can run at once.
                edit.apply();
                UIChange();

                // Cancels the pending rollback now that the change is confirmed.
                handler.removeCallbacks(settingTimeout);
                DialogUtils.stopLoadingDialog2();
            }

            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCamera != null) {
            mCamera.unregisterIOTCListener(this);
        }
        // Stops a pending timeout from touching preferences and showing a toast after the activity
        // is gone.
        handler.removeCallbacks(settingTimeout);
    }
}
