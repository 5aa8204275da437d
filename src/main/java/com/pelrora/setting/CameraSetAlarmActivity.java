/*
 * Lets a user turn a camera's alarm features on and off: motion, humanoid and sound detection,
 * recording on sound detection, high humanoid sensitivity, push, SMS and phone notification,
 * e-mail push and cloud upload of alarms. initData reads the last known state from the
 * SharedPreferences file named after the camera uid and shows or hides rows by device type,
 * firmware version and supported features. Each device-side toggle stores a pending value, sends
 * an IOTC command and starts a timeout Runnable. The reply reaches receiveIOCtrlData, is posted to
 * the handler, and only then is the pending value applied, drawn and saved back to preferences.
 * The isTimeout flag ties each reply to its timeout, so a reply that arrives after the timeout
 * fired is ignored.
 */
package com.pelrora.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.TagAliasCallback;

import com.telvilix.camera.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.pelrora.application.BaseApplication;
import com.pelrora.bean.MyCamera;
import com.pelrora.jpush.JPushUtil;
import com.pelrora.log.AppLogger;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.rx.RxBus;
import com.pelrora.utils.rx.RxEvent;
import com.pelrora.view.SettingItemSwitchView;
import com.pelrora.view.SettingItemView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

/**
 * 报警设置
 */
public class CameraSetAlarmActivity extends BaseActivity implements View.OnClickListener, IRegisterIOTCListener {

    public static final String TAG = "CameraSetAlarmActivity";
    private LinearLayout root_alarm_type, lin_email_push;
    private TextView                mDetect_type;
    private RelativeLayout          title;
    private TextView                title_name;
    private ImageView               iv_left;
    private ImageView               iv_right;
    /**
     * Looked up by uid in initData; stays null when the device list has no match, and most paths
     * guard for that.
     */
    private MyCamera                mCamera;
    private LinearLayout            ll_siren_set_layout, lin_cloud;
    private SettingItemView         siv_siren_time_set;
    private SettingItemView         siv_siren_trigger_set;
    private SettingItemView         rl_notyfy;
    private SettingItemView         rl_phonenotyfy;
    private SettingItemSwitchView   iv_pushnotify_switch;
    private SettingItemSwitchView   ssv_detect_sensitivity;
    private SettingItemSwitchView   ssv_motion_detect;
    private SettingItemSwitchView   ssv_human_detect;
    private SettingItemSwitchView   ssv_voice_detect;
    private SettingItemSwitchView   ssv_video_record;
    private SettingItemView         sv_sensitivity;
    private SettingItemSwitchView   iv_smsnotify_switch;
    private LinearLayout            ll_phonenotify_function;
    private SettingItemSwitchView   iv_phonenotify_switch;
    private SettingItemSwitchView   iv_email_push_switch;
    private SettingItemView         iv_email_push_set, rl_phonenotyfy_times;
    private ImageView               iv_cloud_switch;
    private ArrayList<String>       numberList;
    private TextView                notify_title;

    /**
     * Cached device states read from preferences in initData and replaced only when the matching
     * device reply is handled; a value above zero is shown as on.
     */
    private int                     motion_detect_sensitivity;
    private int                     volume_alarm_sensitivity;
    private int                     human_alarm_sensitivity;
    /**
     * 1 when the high humanoid sensitivity option is on; read and saved under key
     * human_detect_sensitivity with the SharedPreferencesUtil helper, not through the preferences
     * object.
     */
    private int human_detect_sensitivity;
    private int                     humanoid_detection_supported;
    private int                     voice_detection_supported;
    /**
     * Recording on sound detection, 0 or 1; written to preferences only from the 4152 reply.
     */
    private int enableVideoRecordOnVoiceDetection;
    private int                     push_notify_switch;
    private int                     sms_notify_switch;
    private int                     phone_notify_switch;
    private int                     alarm_upload_enable;
    private int                     email_push_enable;
    private int                     email_push_support;
    private String                  email_push_server_address;
    private int                     email_push_server_port;
    private String                  email_push_send_email;
    private String                  email_push_send_password;
    private String                  email_push_receive_email;
    private int                     email_push_encryption;
    /**
     * The pending values hold the state a command asked for. The reply handler copies them into
     * the live fields, so the UI changes only after the device answers.
     */
    private int on_3g, premotion, prevolume, prehuman, preEnableVideoRecordOnVoiceDetection;
    private String[]                value;
    private View                    voice_top_line, voice_bottom_line, bottom_line;
    private TextView                notification_type;
    private TextView cloud_storage, tv_cloud, siren, vol_detect_title, emailPush;
    private SharedPreferences       preferences;
    /**
     * Set false just before a command is sent and true by the timeout Runnables and onDestroy;
     * reply cases check it so a late reply does not change state the user was told failed.
     */
    private boolean                 isTimeout = false;
    /**
     * Keys both the preferences file and the device lookup; stays empty when the activity is
     * started without extras.
     */
    private String                  uid       = "";
    private String uuid = "";
    /**
     * When true, and the camera has the newer alarm layout, only the alarm type section is shown
     * under the alert_type title.
     */
    private boolean comeFromAlarmType = false;
    /**
     * Target value (0 or 1) of the SMS or phone switch while its 2387 command is pending;
     * clickPosition says which one (1 SMS, 2 phone).
     */
    private int                     temp_switch = 0;
    private int clickPosition = 0;
    /**
     * Request code for the voice sensitivity screen; onActivityResult rereads the saved
     * sensitivity when it returns.
     */
    public static final int REQUEST_SET_VOICE_SENSITITY = 100;
    private ScrollView alarm_set_scrollView;

    /**
     * Set only by sendIOCtrl, so the 2388 reply case can drop replies this screen did not ask for;
     * cleared when such a reply or its timeout arrives.
     */
    private boolean isCommandFromOwn = false;

    /**
     * initView must run before initData, since initData writes to the views it finds; initEvent
     * comes last so no click can arrive before the state fields are filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_alarm_set);
        initView();
        initData();
        initEvent();
    }

    /**
     * Every clickable row reports to onClick, which dispatches by view id.
     */
    private void initEvent() {
        iv_right.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        rl_notyfy.setOnClickListener(this);
        rl_phonenotyfy.setOnClickListener(this);
        iv_pushnotify_switch.setOnClickListener(this);
        iv_smsnotify_switch.setOnClickListener(this);
        iv_phonenotify_switch.setOnClickListener(this);
        rl_phonenotyfy_times.setOnClickListener(this);
        iv_cloud_switch.setOnClickListener(this);
        ssv_motion_detect.setOnClickListener(this);
        ssv_human_detect.setOnClickListener(this);
        ssv_voice_detect.setOnClickListener(this);
        ssv_video_record.setOnClickListener(this);
        sv_sensitivity.setOnClickListener(this);
        siv_siren_trigger_set.setOnClickListener(this);
        siv_siren_time_set.setOnClickListener(this);
        iv_email_push_switch.setOnClickListener(this);
        iv_email_push_set.setOnClickListener(this);
        ssv_detect_sensitivity.setOnClickListener(this);
    }

    /**
     * Reads extras, loads cached states from preferences and sets every switch icon and row
     * visibility; the device type checks below can override earlier visibility choices, so their
     * order matters.
     */
    private void initData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle localBundle = getIntent().getExtras();
            uid = localBundle.getString("uid");
            uuid = localBundle.getString("uuid");
            comeFromAlarmType = localBundle.getBoolean("comeFromAlarmType", false);
        }

        // Read through the helper with default 0, so a camera with no stored value starts with the
        // option off.
        human_detect_sensitivity = (int) SharedPreferencesUtil.getData(CameraSetAlarmActivity.this,uid,"human_detect_sensitivity",0);
        // Must come before isShowNewFeature, which reads mCamera; with no match the method treats
        // the camera as new.
        mCamera =  DeviceListsManager.getDeviceByUid(uid);
        AppLogger.i("3getDeviceByUid:");
        // Older firmware shows both sections on one screen. Newer firmware splits them, so this
        // screen shows either the alarm type part or the notification part, depending on
        // comeFromAlarmType.
        if(!isShowNewFeature()){
            root_alarm_type.setVisibility(View.VISIBLE);
            alarm_set_scrollView.setVisibility(View.VISIBLE);
        } else {
            if (comeFromAlarmType) {
                root_alarm_type.setVisibility(View.VISIBLE);
                alarm_set_scrollView.setVisibility(View.GONE);
                title_name.setText(LanguageUtil.getInstance().getString("alert_type"));
            } else {
                root_alarm_type.setVisibility(View.GONE);
                alarm_set_scrollView.setVisibility(View.VISIBLE);
                title_name.setText(LanguageUtil.getInstance().getString("alert_notification"));
            }
        }
        numberList = new ArrayList<String>();
        // Same file, named by uid, that this.preferences is set to later; sendIOCtrl reads the
        // notice numbers from that field.
        SharedPreferences preferences = getSharedPreferences(uid, Context.MODE_PRIVATE);
        motion_detect_sensitivity = preferences.getInt("motion_detect_sensitivity", 0);
        volume_alarm_sensitivity = preferences.getInt("volume_alarm_sensitivity", 0);
        // Keeps the last nonzero sound level under SaveVoiceDetectValue so that turning sound
        // detection back on in volumeDetectSendIoCtrl restores it instead of the default 65.
        if(volume_alarm_sensitivity > 0){
            int saveVoiceDetectValue = preferences.getInt("SaveVoiceDetectValue",65);
            if(volume_alarm_sensitivity != saveVoiceDetectValue ){
                SharedPreferencesUtil.saveData(CameraSetAlarmActivity.this,uid,"SaveVoiceDetectValue",volume_alarm_sensitivity);
            }
        }
        human_alarm_sensitivity = preferences.getInt("humanoid_detection", 0);
        humanoid_detection_supported = preferences.getInt("humanoid_detection_supported", 0);
        voice_detection_supported = preferences.getInt("voice_detection_supported", 0);
        enableVideoRecordOnVoiceDetection = preferences.getInt("enableVideoRecordOnVoiceDetection", 0);
        // Siren settings appear only when the cached flag is nonzero.
        if(preferences.getInt("supportAlarmWhistle",0) == 0){
            ll_siren_set_layout.setVisibility(View.GONE);
        }
        Log.i(TAG,"volume_alarm_sensitivity:" + volume_alarm_sensitivity);
        Log.i(TAG,"motion_detect_sensitivity:" + motion_detect_sensitivity);
        Log.i(TAG,"human_alarm_sensitivity:" + human_alarm_sensitivity);
        on_3g = preferences.getInt("on_3g", 0);
        // Push defaults to 1, so a camera with no stored value shows push as on.
        push_notify_switch = preferences.getInt("push_notify_switch", 1);
        Log.e("lmj", "push_notify_switch===" + push_notify_switch);
        sms_notify_switch = preferences.getInt("smsNotice", 0);

        // For these device groups phone notification is forced off and its switch hidden, ignoring
        // any stored phoneNotice value.
        if (mCamera != null && (DeviceTypeUtils.isContainInCameraGroupList12(mCamera.getDeviceType())
                || DeviceTypeUtils.isContainInCameraGroupList12X(mCamera.getDeviceType())
                        || DeviceTypeUtils.isContainInCameraGroupList16X(mCamera.getDeviceType()))) {
            phone_notify_switch = 0;
            iv_phonenotify_switch.setVisibility(View.GONE);
        } else {
            phone_notify_switch = preferences.getInt("phoneNotice", 0);
        }
        // The cloud upload default is 1 here, which displays as off. onClick reads it with the same
        // default.
        alarm_upload_enable = preferences.getInt("alarm_upload_enable", 1);

        // With push off, the notification mode row is hidden; the push click handler animates it
        // back in.
        if (push_notify_switch == 1) {
            iv_pushnotify_switch.setRightIcon_src(R.drawable.switch_open_icon);
        } else {
            iv_pushnotify_switch.setRightIcon_src(R.drawable.switch_close_icon);
            rl_notyfy.setVisibility(View.GONE);
        }
        if (sms_notify_switch == 1) {
            iv_smsnotify_switch.setRightIcon_src(R.drawable.switch_open_icon);
        } else {
            iv_smsnotify_switch.setRightIcon_src(R.drawable.switch_close_icon);
        }
        if (phone_notify_switch == 1) {
            iv_phonenotify_switch.setRightIcon_src(R.drawable.switch_open_icon);
            rl_phonenotyfy_times.setVisibility(View.VISIBLE);
        } else {
            iv_phonenotify_switch.setRightIcon_src(R.drawable.switch_close_icon);
            rl_phonenotyfy_times.setVisibility(View.GONE);
        }
        // The phone number row is needed by both SMS and phone notification, so it is shown when
        // either is on.
        if (phone_notify_switch != 1 && sms_notify_switch != 1) {
            rl_phonenotyfy.setVisibility(View.GONE);
        } else {
            rl_phonenotyfy.setVisibility(View.VISIBLE);
        }
        // Picks titles and hides rows by the supported features; when neither humanoid nor voice
        // is supported no branch runs and the rows keep their initView titles.
        if (humanoid_detection_supported == 1 && voice_detection_supported == 1) {
            value = getResources().getStringArray(R.array.Alarm_Value_009_Voice_Human);
            ssv_motion_detect.setTitle(LanguageUtil.getInstance().getString("public_motion_detection"));
            ssv_human_detect.setTitle(LanguageUtil.getInstance().getString("public_humanoid_detection"));
            ssv_voice_detect.setTitle(LanguageUtil.getInstance().getString("public_voice_detection"));
        } else if (humanoid_detection_supported == 1 && voice_detection_supported == 0) {
            value = getResources().getStringArray(R.array.Alarm_Value_009_Human);
            ssv_motion_detect.setTitle(LanguageUtil.getInstance().getString("public_motion_detection"));
            ssv_human_detect.setTitle(LanguageUtil.getInstance().getString("public_humanoid_detection"));
            hideVoiceDetectFunction();
        } else if (humanoid_detection_supported == 0 && voice_detection_supported == 1) {
            value = getResources().getStringArray(R.array.Alarm_Value_008);
            ssv_motion_detect.setTitle(LanguageUtil.getInstance().getString("public_motion_detection"));
            ssv_voice_detect.setTitle(LanguageUtil.getInstance().getString("public_voice_detection"));
            ssv_human_detect.setVisibility(View.GONE);
            ssv_motion_detect.showBottomLine(false);
        }
        // DC08 devices lose the voice section and the shared bottom line whatever the feature
        // flags said.
        if (mCamera != null && DeviceTypeUtils.isContainInCameraGroupListDC08(mCamera.getDeviceType())) {
            ssv_motion_detect.setTitle(LanguageUtil.getInstance().getString("public_motion_detection"));
            hideVoiceDetectFunction();
            bottom_line.setVisibility(View.GONE);
        }
        // Both sides hide the humanoid row, so it is not visible after this block; a 805 reply for
        // a humanoid-capable camera or the KN69 branch below can show it again.
        if (motion_detect_sensitivity > 0) {
            ssv_motion_detect.setRightIcon_src(R.drawable.switch_open_icon);

            if (humanoid_detection_supported == 1) {
                // 隐藏动体检测人型检测
                ssv_human_detect.setVisibility(View.GONE);
            } else{
                ssv_human_detect.setVisibility(View.GONE);
            }
        } else {
            ssv_motion_detect.setRightIcon_src(R.drawable.switch_close_icon);
            ssv_motion_detect.showBottomLine(false);
            ssv_human_detect.setVisibility(View.GONE);
        }
        // The sensitivity row is visible only while sound detection is on.
        if (volume_alarm_sensitivity > 0) {
            ssv_voice_detect.setRightIcon_src(R.drawable.switch_open_icon);
            voiceDetectOpenUI();
        } else {
            ssv_voice_detect.setRightIcon_src(R.drawable.switch_close_icon);
            voiceDetectCloseUI();
        }

        // For these groups the sound switch shows only its title, without the subtitle set in
        // initView.
        if (mCamera != null && (DeviceTypeUtils.isContainInCameraGroupList08(mCamera.getDeviceType())
                || DeviceTypeUtils.isContainInCameraGroupList10(mCamera.getDeviceType())
                || DeviceTypeUtils.isContainInCameraGroupListDC09(mCamera.getDeviceType())
                || DeviceTypeUtils.isContainInCameraGroupListDC08(mCamera.getDeviceType())
                || DeviceTypeUtils.isContainPanormicCameraInGroupList06(mCamera.getDeviceType())
                || DeviceTypeUtils.isContainInCameraGroupList063(mCamera.getDeviceType())
                || DeviceTypeUtils.isContainInCameraGroupList064(mCamera.getDeviceType())
                || DeviceTypeUtils.isContainPanormicCameraInGroupList360(mCamera.getDeviceType())
                || DeviceTypeUtils.isContainInCameraGroupList360N(mCamera.getDeviceType())
                || DeviceTypeUtils.isContainInCameraGroupListDC08(mCamera.getDeviceType())
                || DeviceTypeUtils.isContainInCameraGroupListGM01N(mCamera.getDeviceType()))) {
            ssv_voice_detect.showSubtitle(false);
        }

        // Only the icon is set here; whether the humanoid row is visible was decided above.
        if (human_alarm_sensitivity > 0) {
            ssv_human_detect.setRightIcon_src(R.drawable.switch_open_icon);
        } else {
            ssv_human_detect.setRightIcon_src(R.drawable.switch_close_icon);
        }
        if (enableVideoRecordOnVoiceDetection > 0) {
            ssv_video_record.setRightIcon_src(R.drawable.switch_open_icon);
        } else {
            ssv_video_record.setRightIcon_src(R.drawable.switch_close_icon);
        }

        // Fills the sensitivity row text from volume_alarm_sensitivity, which was read above.
        showVoiceSensitityLevel();

        // Cloud upload is never offered on new-feature cameras. Otherwise a stored 0 hides the
        // section, 2 shows on and any other value shows off.
        if (isShowNewFeature()) {
            lin_cloud.setVisibility(View.GONE);
        } else {
            if (alarm_upload_enable == 0) {
                lin_cloud.setVisibility(View.GONE);
            } else if (alarm_upload_enable == 2) {
                iv_cloud_switch.setImageResource(R.drawable.switch_open_icon);
            } else if (alarm_upload_enable == 1) {
                iv_cloud_switch.setImageResource(R.drawable.switch_close_icon);
            } else {
                iv_cloud_switch.setImageResource(R.drawable.switch_close_icon);
            }
        }
        // Assigned here because sendIOCtrl reads the notice numbers from this field; sendIOCtrl
        // needs a non-null mCamera, which only exists after initData has run to this point.
        this.preferences = getSharedPreferences(uid, Context.MODE_PRIVATE);
        // Phone notification is hidden for the listed groups, for firmware below the 0x20231
        // threshold, or when on_3g is 2; the checks stop at the first match.
        if (mCamera != null && (DeviceTypeUtils.isContainInCameraGroupList08(mCamera.getDeviceType())
                || DeviceTypeUtils.isContainInCameraGroupList10(mCamera.getDeviceType())
                || DeviceTypeUtils.isContainInCameraGroupListDC09(mCamera.getDeviceType())
                || DeviceTypeUtils.isContainInCameraGroupListDC08(mCamera.getDeviceType())
                || DeviceTypeUtils.isContainInCameraGroupList063(mCamera.getDeviceType())
                || DeviceTypeUtils.isContainInCameraGroupList064(mCamera.getDeviceType())
                || DeviceTypeUtils.isContainPanormicCameraInGroupList06(mCamera.getDeviceType())
                || DeviceTypeUtils.isContainPanormicCameraInGroupList360(mCamera.getDeviceType())
                || DeviceTypeUtils.isContainInCameraGroupList360N(mCamera.getDeviceType()))) {
            ll_phonenotify_function.setVisibility(View.GONE);
            rl_notyfy.showBottomLine(false);
        } else if (mCamera != null && mCamera.getFirmvareVersion() < 0x20231) {
            ll_phonenotify_function.setVisibility(View.GONE);
            rl_notyfy.showBottomLine(false);
        } else if (on_3g == 2) {
            ll_phonenotify_function.setVisibility(View.GONE);
            rl_notyfy.showBottomLine(false);
        }
        // E-mail push values are loaded only when the LanguageType string resource is "122";
        // elsewhere the fields keep their zero or null defaults and the section keeps its layout
        // visibility.
        if (getString(R.string.LanguageType).equals("122")) {
            email_push_enable = preferences.getInt("email_push_enable", 0);
            email_push_support = preferences.getInt("email_push_support", 0);
            email_push_server_port = preferences.getInt("email_push_server_port", 0);
            email_push_server_address = preferences.getString("email_push_server_address", "");
            email_push_send_password = preferences.getString("email_push_send_password", "");
            email_push_send_email = preferences.getString("email_push_send_email", "");
            email_push_receive_email = preferences.getString("email_push_receive_email", "");
            email_push_encryption = preferences.getInt("email_push_encryption", 0);
            // The switch and settings row are drawn from email_push_enable only when the device
            // reports support.
            if (email_push_support == 1) {
                lin_email_push.setVisibility(View.VISIBLE);
                showOrHideEmailPushFunction(email_push_enable);
            } else {
                lin_email_push.setVisibility(View.GONE);
            }
        }

        // Model 691 drops the motion row and shows the humanoid switch with a subtitle, plus the
        // high sensitivity switch when humanoid detection is on; model 692 shows only the motion
        // switch.
        if (mCamera != null && DeviceTypeUtils.isContainInCameraGroupListKN69(mCamera.getDeviceType())) {
            if ("691".equals(mCamera.getDeviceType())) {
                ssv_motion_detect.setVisibility(View.GONE);
                ssv_human_detect.setVisibility(View.GONE);
                ssv_human_detect.showBottomLine(true);
                ssv_detect_sensitivity.setTitle(LanguageUtil.getInstance().getString("detect_high_sensitivity"));
                ssv_detect_sensitivity.setTvSubTitle(LanguageUtil.getInstance().getString("increase_false_alarm_rate"));
                ssv_human_detect.showSubtitle(true);
                ssv_human_detect.setTvSubTitle(LanguageUtil.getInstance().getString("human_motion_detect_alarm"));
                if (human_alarm_sensitivity > 0) {
                    ssv_human_detect.setRightIcon_src(R.drawable.switch_open_icon);
                    ssv_detect_sensitivity.setVisibility(View.VISIBLE);
                } else{
                    ssv_human_detect.setRightIcon_src(R.drawable.switch_close_icon);
                    ssv_detect_sensitivity.setVisibility(View.GONE);
                }
                if (human_detect_sensitivity > 0) {
                    ssv_detect_sensitivity.setRightIcon_src(R.drawable.switch_open_icon);
                } else{
                    ssv_detect_sensitivity.setRightIcon_src(R.drawable.switch_close_icon);
                }

            } else if ("692".equals(mCamera.getDeviceType())) {
                // Reached only for model 692; visibility set earlier is overridden so the motion
                // row shows and the humanoid and sensitivity rows are hidden.
                ssv_motion_detect.setVisibility(View.VISIBLE);
                ssv_motion_detect.showSubtitle(false);
                ssv_motion_detect.showBottomLine(false);
                ssv_motion_detect.setTvSubTitle(LanguageUtil.getInstance().getString("enable_and_power_save_mode_off"));;
                ssv_human_detect.setVisibility(View.GONE);
                ssv_detect_sensitivity.setVisibility(View.GONE);
                if (motion_detect_sensitivity > 0) {
                    ssv_motion_detect.setRightIcon_src(R.drawable.switch_open_icon);
                } else{
                    ssv_motion_detect.setRightIcon_src(R.drawable.switch_close_icon);
                }
            }
        }
        // Repeats the DC08 voice hiding so it wins over any visibility set by the branches in
        // between.
        if (mCamera != null && DeviceTypeUtils.isContainInCameraGroupListDC08(mCamera.getDeviceType())) {
            vol_detect_title.setVisibility(View.GONE);
            ssv_voice_detect.setVisibility(View.GONE);
            sv_sensitivity.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the e-mail switch and shows the settings row only when enabled (1); any other value
     * counts as off.
     */
    private void showOrHideEmailPushFunction(int email_push_enable) {
        if (email_push_enable == 1) {
            iv_email_push_switch.setRightIcon_src(R.drawable.switch_open_icon);
            iv_email_push_switch.showBottomLine(true);
            iv_email_push_set.setVisibility(View.VISIBLE);
            iv_email_push_set.showBottomLine(false);
        } else {
            iv_email_push_switch.setRightIcon_src(R.drawable.switch_close_icon);
            iv_email_push_switch.showBottomLine(false);
            iv_email_push_set.setVisibility(View.GONE);
        }
    }

    /**
     * True when the camera uses the newer split layout. A null camera counts as new. Listed groups
     * need firmware at or above 0x3011C, or the type "082" or "82"; every other type needs at
     * least 0x20247.
     */
    private boolean isShowNewFeature(){
        if (mCamera == null) {
            return true;
        }
        if (DeviceTypeUtils.isContainInCameraGroupList08(mCamera.getDeviceType())
                        || DeviceTypeUtils.isContainInCameraGroupList10(mCamera.getDeviceType())
                        || DeviceTypeUtils.isContainInCameraGroupListDC09(mCamera.getDeviceType())
                        || DeviceTypeUtils.isContainInCameraGroupList063(mCamera.getDeviceType())
                        || DeviceTypeUtils.isContainInCameraGroupList064(mCamera.getDeviceType())
                        || DeviceTypeUtils.isContainPanormicCameraInGroupList06(mCamera.getDeviceType())
                        || DeviceTypeUtils.isContainPanormicCameraInGroupList360(mCamera.getDeviceType())
                        || DeviceTypeUtils.isContainInCameraGroupList360N(mCamera.getDeviceType())) {
            // For example, type "82" returns true even on firmware below the threshold.
            if(mCamera.getFirmvareVersion() >= 0x3011C || "082".equals(mCamera.getDeviceType()) || "82".equals(mCamera.getDeviceType())){
                return true;
            } else {
                return false;
            }
        } else {
            if (mCamera.getFirmvareVersion() >= 0x20247) {
                return true;
            } else {
                return false;
            }
        }
    }
    /**
     * Hides every view of the voice section, including its separator lines.
     */
    private void hideVoiceDetectFunction() {
        vol_detect_title.setVisibility(View.GONE);
        ssv_voice_detect.setVisibility(View.GONE);
        sv_sensitivity.setVisibility(View.GONE);
        voice_top_line.setVisibility(View.GONE);
        voice_bottom_line.setVisibility(View.GONE);
    }

    private void hideHumanDetectFunction() {
        ssv_human_detect.setVisibility(View.GONE);
        ssv_motion_detect.showBottomLine(false);
    }

    private void showHumanDetectFunction() {
        ssv_human_detect.setVisibility(View.VISIBLE);
        ssv_motion_detect.showBottomLine(true);
    }

    /**
     * Shows the sensitivity row under an enabled sound switch and draws the line between them.
     */
    private void voiceDetectOpenUI() {
        ssv_voice_detect.showBottomLine(true);
        sv_sensitivity.setVisibility(View.VISIBLE);
    }

    private void voiceDetectCloseUI() {
        ssv_voice_detect.showBottomLine(false);
        sv_sensitivity.setVisibility(View.GONE);
    }

    /**
     * Finds the views and sets their localized texts; it must run before initData and initEvent,
     * which use these fields.
     */
    private void initView() {
        mDetect_type = (TextView) findViewById(R.id.detect_type);
        title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(LanguageUtil.getInstance().getString("alert_notification"));
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setVisibility(View.INVISIBLE);
        iv_right.setImageResource(R.drawable.tab_right_btn_selector);

        alarm_set_scrollView = (ScrollView) findViewById(R.id.alarm_set_scrollView);
        root_alarm_type = (LinearLayout) findViewById(R.id.root_alarm_type);

        vol_detect_title = (TextView) findViewById(R.id.vol_detect_title);
        ssv_motion_detect = (SettingItemSwitchView) findViewById(R.id.ssv_motion_detect);
        ssv_human_detect = (SettingItemSwitchView) findViewById(R.id.ssv_human_detect);
        ssv_voice_detect = (SettingItemSwitchView) findViewById(R.id.ssv_voice_detect);
        ssv_video_record = (SettingItemSwitchView) findViewById(R.id.ssv_video_record);
        ssv_detect_sensitivity = (SettingItemSwitchView) findViewById(R.id.ssv_detect_sensitivity);
        sv_sensitivity = (SettingItemView) findViewById(R.id.sv_sensitivity);
        voice_top_line = findViewById(R.id.voice_top_line);
        voice_bottom_line = findViewById(R.id.voice_bottom_line);
        ll_siren_set_layout = (LinearLayout) findViewById(R.id.ll_siren_set_layout);
        siv_siren_trigger_set = (SettingItemView) findViewById(R.id.siv_siren_trigger_set);
        siv_siren_time_set = (SettingItemView) findViewById(R.id.siv_siren_time_set);
        rl_notyfy = (SettingItemView) findViewById(R.id.rl_notyfy);
        // The right hint on the notification row is added only for LanguageType "121".
        if (LanguageUtil.checkLanguageType("121", this)) {
            rl_notyfy.setRightText(LanguageUtil.getInstance().getString("ringtones_and_vibration") + "   ");
        }
        iv_pushnotify_switch = (SettingItemSwitchView) findViewById(R.id.iv_pushnotify_switch);
        iv_smsnotify_switch = (SettingItemSwitchView) findViewById(R.id.iv_smsnotify_switch);
        ll_phonenotify_function = (LinearLayout) findViewById(R.id.phonenotify_function);
        rl_phonenotyfy = (SettingItemView) findViewById(R.id.rl_phonenotyfy);
        iv_phonenotify_switch = (SettingItemSwitchView) findViewById(R.id.iv_phonenotify_switch);
        rl_phonenotyfy_times = (SettingItemView) findViewById(R.id.rl_phonenotyfy_times);
        lin_cloud = (LinearLayout) findViewById(R.id.lin_cloud);
        iv_cloud_switch = (ImageView) findViewById(R.id.iv_cloud_switch);

        lin_email_push = (LinearLayout) findViewById(R.id.lin_email_push);
        iv_email_push_switch = (SettingItemSwitchView) findViewById(R.id.iv_email_push_switch);
        iv_email_push_set = (SettingItemView) findViewById(R.id.iv_email_push_set);
        bottom_line = findViewById(R.id.setting_item_bottom_line);

        notification_type = (TextView) findViewById(R.id.notification_type);
        notification_type.setText(LanguageUtil.getInstance().getString("notification_type"));
        iv_pushnotify_switch.setTitle(LanguageUtil.getInstance().getString("push_notification_message"));
        rl_notyfy.setTitle(LanguageUtil.getInstance().getString("notification_mode"));
        iv_smsnotify_switch.setTitle(LanguageUtil.getInstance().getString("sms_notification"));
        iv_phonenotify_switch.setTitle(LanguageUtil.getInstance().getString("phone_notification"));
        rl_phonenotyfy.setTitle(LanguageUtil.getInstance().getString("notification_phone_number"));
        rl_phonenotyfy_times.setTitle(LanguageUtil.getInstance().getString("phone_notification_times"));

        cloud_storage = (TextView) findViewById(R.id.cloud_storage);
        cloud_storage.setText(LanguageUtil.getInstance().getString("cloud_storage"));
        tv_cloud = (TextView) findViewById(R.id.tv_cloud);
        tv_cloud.setText(LanguageUtil.getInstance().getString("allows_cloud_storage_for_no_wifi"));

        emailPush = (TextView) findViewById(R.id.emailPush);
        emailPush.setText(LanguageUtil.getInstance().getString("email_alert"));
        iv_email_push_switch.setTitle(LanguageUtil.getInstance().getString("email_alert"));

        iv_email_push_set.setTitle(LanguageUtil.getInstance().getString("email_setup"));

        mDetect_type.setText(LanguageUtil.getInstance().getString("public_motion_detection"));
        // 瑞典语使用另一个标题文字
        if (LanguageUtil.checkLanguageType("121", this)
                && LanguageUtil.getLanguage(CameraSetAlarmActivity.this).trim().startsWith("sv")) {
            mDetect_type.setText(LanguageUtil.getInstance().getString("public_motion_detection1"));
        }
        vol_detect_title.setText(LanguageUtil.getInstance().getString("public_voice_detection"));
        ssv_voice_detect.setTitle(LanguageUtil.getInstance().getString("public_voice_detection"));
        ssv_voice_detect.setTvSubTitle(LanguageUtil.getInstance().getString("enable_and_power_save_mode_off"));
        sv_sensitivity.setTitle(LanguageUtil.getInstance().getString("sensitivity"));

        siren = (TextView) findViewById(R.id.siren);
        siren.setText(LanguageUtil.getInstance().getString("siren_alarm"));
        siv_siren_trigger_set.setTitle(LanguageUtil.getInstance().getString("siren_alarm"));
        siv_siren_time_set.setTitle(LanguageUtil.getInstance().getString("siren_alarm_length"));

        // The voice title is upper-cased only for LanguageType "121", checked against the
        // application context.
        if (LanguageUtil.checkLanguageType("121", BaseApplication.context)) {
            vol_detect_title.setAllCaps(true);
        }

    }

    /**
     * Device replies reach receiveIOCtrlData only while registered, from onResume to onPause; a
     * reply that comes while paused is lost and its timeout fires.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mCamera != null) {
            mCamera.registerIOTCListener(this);
        }
    }

    /**
     * Used only by the cloud switch; 10 s after the send it marks the command timed out, closes
     * the loading dialog and shows setup_failed.
     */
    private Runnable alarm_upload_timeout_runnable = new Runnable() {
        @Override
        public void run() {
            isTimeout = true;
            DialogUtils.stopLoadingDialog2();
            Toast.makeText(CameraSetAlarmActivity.this, LanguageUtil.getInstance().getString("setup_failed"), Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Shared by every other command; it also clears isCommandFromOwn so a late 2388 reply is
     * ignored.
     */
    private Runnable runnableIoctrlSetTimeout = new Runnable() {
        @Override
        public void run() {
            isTimeout = true;
            isCommandFromOwn = false;
            DialogUtils.stopLoadingDialog2();
            Toast.makeText(CameraSetAlarmActivity.this, LanguageUtil.getInstance().getString("setup_failed"), Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Runs on the main thread that built the activity, so the reply cases may touch views.
     * msg.what is the reply type posted by receiveIOCtrlData, and each case removes the timeout of
     * the command it answers.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The bundle carries the raw reply bytes under "data", which only the e-mail case
            // reads.
            Bundle bundle = msg.getData();
            bundle.getString("requestDevice");
            byte[] data = bundle.getByteArray("data");
            Log.e("xzh", "+++++++++" + msg.what);
            switch (msg.what) {
                // 人形侦测高灵敏度
                case 4201:
                    // The reply data is not checked; the local value is flipped from its pre-send
                    // state, which sendIOCtrlForAlarmSensitivity just read from preferences, and
                    // then saved.
                    if (!isTimeout) {
                        DialogUtils.stopLoadingDialog2();
                        handler.removeCallbacks(runnableIoctrlSetTimeout);
                        Log.e("lmj", "human_detect_sensitivity=" + human_detect_sensitivity);
                        if (human_detect_sensitivity > 0) {
                            human_detect_sensitivity = 0;
                            ssv_detect_sensitivity.setRightIcon_src(R.drawable.switch_close_icon);
                            ssv_detect_sensitivity.showBottomLine(false);
                        } else{
                            human_detect_sensitivity = 1;
                            ssv_detect_sensitivity.setRightIcon_src(R.drawable.switch_open_icon);
                            ssv_detect_sensitivity.showBottomLine(true);
                        }
                        SharedPreferencesUtil.saveData(CameraSetAlarmActivity.this,uid,"human_detect_sensitivity",human_detect_sensitivity);
                    }
                    break;

            // 邮件推送开关
            case 4199:
                // The e-mail reply is the one case that reads a result code from the payload; only
                // 0 counts as success.
                if (!isTimeout) {
                    handler.removeCallbacks(runnableIoctrlSetTimeout);
                    DialogUtils.stopLoadingDialog2();
                    if (data != null) {
                        // Reads the first bytes of the reply as a little-endian int, so a reply of
                        // 0,0,0,0 gives result 0.
                        int result = Packet.byteArrayToInt_Little(data);
                        Log.i("CameraSetAlarmActicvity", "result:" + result + " ,data:" + Arrays.toString(data));
                        // On success the value computed in onClick is saved and drawn; on failure
                        // or missing data it is kept in the field but not saved, so the next click
                        // rereads the stored value.
                        if (result == 0) {
                            Toast.makeText(CameraSetAlarmActivity.this, LanguageUtil.getInstance().getString("setting_success"), Toast.LENGTH_SHORT).show();
                            SharedPreferencesUtil.saveData(CameraSetAlarmActivity.this, uid, "email_push_enable", email_push_enable);
                            showOrHideEmailPushFunction(email_push_enable);
                        } else {
                            Toast.makeText(CameraSetAlarmActivity.this, LanguageUtil.getInstance().getString("setup_failed"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(CameraSetAlarmActivity.this, LanguageUtil.getInstance().getString("setup_failed"), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                // 动体检测
                case 805:
                    // Applies premotion, the value asked for by motionDetectSendIoCtrl; the row
                    // counts as on only when it equals 50, the value that method sends.
                    if (!isTimeout) {
                        DialogUtils.stopLoadingDialog2();
                        handler.removeCallbacks(runnableIoctrlSetTimeout);
                        motion_detect_sensitivity = premotion;
                        if (motion_detect_sensitivity == 50) {
                            ssv_motion_detect.setRightIcon_src(R.drawable.switch_open_icon);
                            // For humanoid-capable cameras the humanoid row slides in under motion
                            // when motion turns on and slides out when it turns off.
                            if (humanoid_detection_supported == 1) {
                                AnimationUtils.viewShowAnimation(ssv_human_detect, ssv_motion_detect.getHeight());
                                ssv_motion_detect.showBottomLine(true);
                            }

                        } else {
                            ssv_motion_detect.setRightIcon_src(R.drawable.switch_close_icon);
                            if (humanoid_detection_supported == 1) {
                                AnimationUtils.viewHideAnimation(ssv_human_detect, ssv_motion_detect.getHeight());
                                ssv_motion_detect.showBottomLine(false);
                            }
                        }
                        // Saved both to preferences and to the camera's in-memory setting state,
                        // when one exists.
                        SharedPreferencesUtil.saveData(CameraSetAlarmActivity.this, uid, "motion_detect_sensitivity", motion_detect_sensitivity);
                        Setting_State setting_State = mCamera.getSetting_State();
                        if(setting_State != null){
                            setting_State.motion_detect_sensitivity = motion_detect_sensitivity;
                        }
                    }
                    break;
                // 人形检测
                case 4128:
                    // Applies prehuman. On KN69 devices any change resets high sensitivity to off,
                    // and turning humanoid detection on also rewrites the recording mode through
                    // saveSaRecordState.
                    if (!isTimeout) {
                        DialogUtils.stopLoadingDialog2();
                        handler.removeCallbacks(runnableIoctrlSetTimeout);
                        human_alarm_sensitivity = prehuman;
                        if (human_alarm_sensitivity > 0) {
                            ssv_human_detect.setRightIcon_src(R.drawable.switch_open_icon);
                            if(DeviceTypeUtils.isContainInCameraGroupListKN69(mCamera.getDeviceType())){
                                ssv_detect_sensitivity.setRightIcon_src(R.drawable.switch_close_icon);
                                SharedPreferencesUtil.saveData(CameraSetAlarmActivity.this,uid,"human_detect_sensitivity",0);
                                AnimationUtils.viewShowAnimation(ssv_detect_sensitivity,ssv_human_detect.getMeasuredHeight());
                                saveSaRecordState();
                            }
                        } else {
                            ssv_human_detect.setRightIcon_src(R.drawable.switch_close_icon);
                            if(DeviceTypeUtils.isContainInCameraGroupListKN69(mCamera.getDeviceType())){
                                AnimationUtils.viewHideAnimation(ssv_detect_sensitivity,ssv_human_detect.getMeasuredHeight());
                                ssv_detect_sensitivity.setRightIcon_src(R.drawable.switch_close_icon);
                                SharedPreferencesUtil.saveData(CameraSetAlarmActivity.this,uid,"human_detect_sensitivity",0);
                            }
                        }
                        Log.e("lmj", "人形检测-----" + human_alarm_sensitivity);
                        SharedPreferencesUtil.saveData(CameraSetAlarmActivity.this, uid, "humanoid_detection", human_alarm_sensitivity);
                        Setting_State setting_State = mCamera.getSetting_State();
                        if(setting_State != null){
                            setting_State.humanoid_detection = human_alarm_sensitivity;
                        }
                    }
                    break;
                // 声音侦测
                case 2068:
                    // Applies prevolume. When on, the sensitivity row and its level text are
                    // refreshed from the new value; on KN69 devices the recording mode is
                    // rewritten as well.
                    if (!isTimeout) {
                        DialogUtils.stopLoadingDialog2();
                        handler.removeCallbacks(runnableIoctrlSetTimeout);
                        volume_alarm_sensitivity = prevolume;
                        Log.i("CameraSetAlarmActicvity", "声音侦测改变后的值：" + volume_alarm_sensitivity);
                        if (volume_alarm_sensitivity > 0) {
                            ssv_voice_detect.setRightIcon_src(R.drawable.switch_open_icon);
                            voiceDetectOpenUI();
                            // 显示声音侦测灵敏度
                            showVoiceSensitityLevel();
                            if (DeviceTypeUtils.isContainInCameraGroupListKN69(mCamera.getDeviceType())) {
                                saveSaRecordState();
                            }
                        } else {
                            ssv_voice_detect.setRightIcon_src(R.drawable.switch_close_icon);
                            voiceDetectCloseUI();
                        }
                        SharedPreferencesUtil.saveData(CameraSetAlarmActivity.this, uid, "volume_alarm_sensitivity", volume_alarm_sensitivity);
                        Setting_State setting_State = mCamera.getSetting_State();
                        if(setting_State != null){
                            setting_State.volume_alarm_sensitivity = volume_alarm_sensitivity;
                        }
                    }
                    break;
                // 声音侦测录像设置
                case 4152:
                    // Applies the pending value for recording on sound detection; it is saved to
                    // preferences only, not to the camera's setting state.
                    if (!isTimeout) {
                        DialogUtils.stopLoadingDialog2();
                        handler.removeCallbacks(runnableIoctrlSetTimeout);
                        enableVideoRecordOnVoiceDetection = preEnableVideoRecordOnVoiceDetection;
                        if (enableVideoRecordOnVoiceDetection > 0) {
                            ssv_video_record.setRightIcon_src(R.drawable.switch_open_icon);
                        } else {
                            ssv_video_record.setRightIcon_src(R.drawable.switch_close_icon);
                        }
                        SharedPreferencesUtil.saveData(CameraSetAlarmActivity.this, uid, "enableVideoRecordOnVoiceDetection", enableVideoRecordOnVoiceDetection);
                    }
                    break;
                // 报警云存储开关
                case 2404:
                    // The reply is not inspected; the value already set in onClick is drawn (2 on,
                    // anything else off) and saved.
                    if (!isTimeout) {
                        DialogUtils.stopLoadingDialog2();
                        handler.removeCallbacks(alarm_upload_timeout_runnable);
                        if (alarm_upload_enable == 2) {
                            iv_cloud_switch.setImageResource(R.drawable.switch_open_icon);
                        } else {
                            iv_cloud_switch.setImageResource(R.drawable.switch_close_icon);
                        }
                        SharedPreferencesUtil.saveData(CameraSetAlarmActivity.this, uid, "alarm_upload_enable", alarm_upload_enable);
                    }
                    break;
                // 短信/电话通知设置
                case 2388:
                    // Drops 2388 replies not caused by this screen's sendIOCtrl, and clears the
                    // flag so one request accepts only one reply.
                    if (!isCommandFromOwn) {
                        return;
                    }
                    isCommandFromOwn = false;
                    if (!isTimeout) {
                        DialogUtils.stopLoadingDialog2();
                        handler.removeCallbacks(runnableIoctrlSetTimeout);
                        // Slide animations use the push switch's measured height as their
                        // distance.
                        int heightToMove = iv_pushnotify_switch.getMeasuredHeight();
                        // clickPosition says which switch sent the request: 1 SMS, 2 phone;
                        // temp_switch is the value it asked for.
                        switch (clickPosition) {
                            case 1:
                                // 短信通知
                                sms_notify_switch = temp_switch;
                                if (sms_notify_switch == 1) {
                                    iv_smsnotify_switch.setRightIcon_src(R.drawable.switch_open_icon);
                                } else {
                                    iv_smsnotify_switch.setRightIcon_src(R.drawable.switch_close_icon);
                                }
                                SharedPreferencesUtil.saveData(CameraSetAlarmActivity.this, uid, "smsNotice", sms_notify_switch);
                                break;
                            case 2:

                                // 电话通知
                                phone_notify_switch = temp_switch;
                                if (phone_notify_switch == 1) {
                                    iv_phonenotify_switch.setRightIcon_src(R.drawable.switch_open_icon);
                                    // isShown checks avoid animating the times row in or out a
                                    // second time.
                                    if (!rl_phonenotyfy_times.isShown()) {
                                        AnimationUtils.viewShowAnimation(rl_phonenotyfy_times, heightToMove);
                                    }
                                } else {
                                    iv_phonenotify_switch.setRightIcon_src(R.drawable.switch_close_icon);
                                    if (rl_phonenotyfy_times.isShown()) {
                                        AnimationUtils.viewHideAnimation(rl_phonenotyfy_times, heightToMove);
                                    }
                                }
                                SharedPreferencesUtil.saveData(CameraSetAlarmActivity.this, uid, "phoneNotice", phone_notify_switch);
                                break;
                            default:
                                break;
                        }

                        // After either change, the number row is shown if SMS or phone is now on
                        // and hidden when both are off.
                        if (phone_notify_switch == 1 || sms_notify_switch == 1) {
                            if (!rl_phonenotyfy.isShown()) {
                                AnimationUtils.viewShowAnimation(rl_phonenotyfy, heightToMove);
                            }
                        } else {
                            if (rl_phonenotyfy.isShown()) {
                                AnimationUtils.viewHideAnimation(rl_phonenotyfy, heightToMove);
                            }

                        }
                    }
                    break;
            }
        }
    };

    /**
     * 动体检测
     */
    private void motionDetectSendIoCtrl() {
        // Toggles between off (0) and 50; a stored level such as 30 turns off, and turning on
        // always sends 50 rather than the earlier level.
        premotion = motion_detect_sensitivity;
        if (premotion > 0) {
            premotion = 0;
        } else{
            premotion = 50;
        }
        sendIOCtrlForAlarmType(1, premotion);
    }

    /**
     * 声音侦测
     */
    private void volumeDetectSendIoCtrl() {
        // Toggles sound detection. Turning on sends the last saved nonzero level, or 65 when none
        // or a 0 is stored; for example, a saved 40 sends 40.
        prevolume = volume_alarm_sensitivity;
        Log.i("CameraSetAlarmActicvity", "声音侦测改变前的值：" + volume_alarm_sensitivity);
        if (prevolume > 0) {
            prevolume = 0;
        } else{
            prevolume = (int) SharedPreferencesUtil.getData(CameraSetAlarmActivity.this,uid,"SaveVoiceDetectValue",65);
            if(prevolume == 0){
                prevolume = 65;
            }
        }
        sendIOCtrlForAlarmType(2, prevolume);
    }

    /**
     * 人形检测
     */
    private void humanDetectSendIoCtrl() {
        // Toggles humanoid detection between 0 and 1; any positive stored value counts as on.
        prehuman = human_alarm_sensitivity;
        Log.i("CameraSetAlarmActicvity", "人形侦测改变前的值：" + human_alarm_sensitivity);
        if (prehuman > 0) {
            prehuman = 0;
        } else{
            prehuman = 1;
        }
        sendIOCtrlForAlarmType(3, prehuman);
    }

    /**
     * 声音侦测录像
     */
    private void enableVideoRecordOnVoiceDetectionSendIoCtrl() {
        // Toggles recording on sound detection between 0 and 1 and sends it as type 4.
        preEnableVideoRecordOnVoiceDetection = enableVideoRecordOnVoiceDetection;
        if (preEnableVideoRecordOnVoiceDetection > 0) {
            preEnableVideoRecordOnVoiceDetection = 0;
        } else{
            preEnableVideoRecordOnVoiceDetection = 1;
        }
        sendIOCtrlForAlarmType(4, preEnableVideoRecordOnVoiceDetection);
    }

    /**
     * Device toggles send a command and wait for the reply before their UI changes; push and
     * navigation rows act at once.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // Sends the high humanoid sensitivity toggle; its 4201 reply flips the switch.
            case R.id.ssv_detect_sensitivity:
                sendIOCtrlForAlarmSensitivity();
                break;

            case R.id.iv_email_push_switch:
                // Reads the stored value, not the field, so a failed earlier attempt does not pile
                // up; the new value is sent as a single byte, 1 on or 0 off.
                email_push_enable = (int) SharedPreferencesUtil.getData(CameraSetAlarmActivity.this, uid,
                        "email_push_enable", 0);
                if (email_push_enable == 1) {
                    email_push_enable = 0;
                } else {
                    email_push_enable = 1;
                }
                byte[] setemailpushenable = new byte[1];
                setemailpushenable[0] = (byte) email_push_enable;
                // Reset before the send so the 4199 reply is not ignored because of an earlier
                // timeout.
                isTimeout = false;
                DialogUtils.creatLoadingDialog2(this);
                if (mCamera != null) {
                    mCamera.sendIOCtrl(0, 4198, setemailpushenable);
                }
                // Removing first keeps only one pending timeout when the switch is tapped again
                // within 7 s.
                handler.removeCallbacks(runnableIoctrlSetTimeout);
                handler.postDelayed(runnableIoctrlSetTimeout, 7000);
                break;
            // The e-mail settings screen gets the camera's UID, or an empty string without a
            // camera; its result is not handled here.
            case R.id.iv_email_push_set:
                intent.setClass(this, CameraSetEmailJpushActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("uid", mCamera != null ? mCamera.getUID() : "");
                startActivityForResult(intent, 1000);
                AnimationUtils.animationRunIn(this);
                break;
            case R.id.iv_cloud_switch:
                // The stored value 1, like the default 1, becomes 2 and 2 becomes 1. Anything
                // else ends up 1 (off).
                alarm_upload_enable = (int) SharedPreferencesUtil.getData(CameraSetAlarmActivity.this, uid,
                        "alarm_upload_enable", 1);
                if (alarm_upload_enable == 1) {
                    alarm_upload_enable = 2;
                } else if (alarm_upload_enable == 2) {
                    alarm_upload_enable = 1;
                } else {
                    alarm_upload_enable = 1;
                }
                // The new value goes out as a little-endian int, but the dialog and timeout start
                // even without a camera, so the attempt then ends with setup_failed after 10 s.
                if (mCamera != null) {
                    byte[] data = Packet.intToByteArray_Little(alarm_upload_enable);
                    mCamera.sendIOCtrl(0, 2403, data);
                }
                DialogUtils.creatLoadingDialog2(this);
                handler.removeCallbacks(alarm_upload_timeout_runnable);
                handler.postDelayed(alarm_upload_timeout_runnable, 10000);
                break;
            case R.id.iv_phonenotify_switch:
                // Target is the opposite of the stored phone setting; the 2388 reply applies it.
                phone_notify_switch = (int) SharedPreferencesUtil.getData(CameraSetAlarmActivity.this, uid,
                        "phoneNotice", 0);
                // Must be set before sendIOCtrl, since the reply case reads it to know which
                // switch to update.
                clickPosition = 2;
                if (phone_notify_switch == 1) {
                    temp_switch = 0;
                } else {
                    temp_switch = 1;
                }
                sendIOCtrl(2, temp_switch);
                break;
            case R.id.iv_left:
                goBack();
                break;
            case R.id.ssv_video_record:
                enableVideoRecordOnVoiceDetectionSendIoCtrl();
                break;
            case R.id.ssv_motion_detect:
                motionDetectSendIoCtrl();
                break;
            case R.id.ssv_voice_detect:
                volumeDetectSendIoCtrl();
                break;
            case R.id.ssv_human_detect:
                humanDetectSendIoCtrl();
                break;
            case R.id.sv_sensitivity:
                intent.setClass(this, CameraSetVoiceSensitityActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("uid", uid);
                startActivityForResult(intent, REQUEST_SET_VOICE_SENSITITY);
                AnimationUtils.animationRunIn(this);
                break;
            case R.id.iv_pushnotify_switch:
                // Push is a local setting: no device command or reply is involved, so the icon and
                // preferences change at once.
                int heightToMove = iv_pushnotify_switch.getMeasuredHeight();
                push_notify_switch = (int) SharedPreferencesUtil.getData(CameraSetAlarmActivity.this, uid,
                        "push_notify_switch", 1);
                // A stored 0 turns push on, anything else turns it off. The camera's alarm state
                // and its JPush tag follow, then the JPush state is updated for both cases.
                if (push_notify_switch == 0) {
                    iv_pushnotify_switch.setRightIcon_src(R.drawable.switch_open_icon);
                    AnimationUtils.viewShowAnimation(rl_notyfy, heightToMove);
                    push_notify_switch = 1;
                    SharedPreferencesUtil.saveData(CameraSetAlarmActivity.this, uid, "push_notify_switch", push_notify_switch);
                    mCamera.setAlarmState(push_notify_switch);
                    mCamera.addJpushTag();

                } else {
                    iv_pushnotify_switch.setRightIcon_src(R.drawable.switch_close_icon);
                    AnimationUtils.viewHideAnimation(rl_notyfy, heightToMove);
                    push_notify_switch = 0;
                    SharedPreferencesUtil.saveData(CameraSetAlarmActivity.this, uid, "push_notify_switch", push_notify_switch);
                    mCamera.setAlarmState(push_notify_switch);
                    mCamera.deleteJpushTag();
                }  mCamera.setJpushState(push_notify_switch);
                // Posts a JpushSetEvent on the cached RxBus instance after each push toggle.
                RxBus.getCacheInstance().post(new RxEvent.JpushSetEvent());
                break;
            // Siren screens get only the uid and return no result.
            case R.id.siv_siren_trigger_set:
                intent.setClass(this, CameraSetSirenActivity.class);
                intent.putExtra("uid", uid);
                startActivity(intent);
                AnimationUtils.animationRunIn(this);
                break;
            case R.id.siv_siren_time_set:
                intent.setClass(this, CameraSetSirenDurationActivity.class);
                intent.putExtra("uid", uid);
                startActivity(intent);
                AnimationUtils.animationRunIn(this);
                break;

            // Same flow as the phone switch, with clickPosition 1 and SMS as the request type.
            case R.id.iv_smsnotify_switch:
                sms_notify_switch = (int) SharedPreferencesUtil.getData(CameraSetAlarmActivity.this, uid,
                        "smsNotice", 0);
                clickPosition = 1;
                if (sms_notify_switch == 1) {
                    temp_switch = 0;
                } else {
                    temp_switch = 1;
                }
                sendIOCtrl(1, temp_switch);
                break;

            // Both notification screens receive uid and uuid from this activity's extras.
            case R.id.rl_notyfy:
                intent.setClass(this, CameraSetNotiFyActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("uid", uid);
                intent.putExtra("uuid", uuid);
                startActivity(intent);
                AnimationUtils.animationRunIn(this);

                break;
            case R.id.rl_phonenotyfy:
                intent.setClass(this, CameraSetNotifyNumberActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("uid", uid);
                intent.putExtra("uuid", uuid);
                startActivity(intent);
                AnimationUtils.animationRunIn(this);

                break;
            // Opens the shared recording time screen with isSetVideoRecordingTime false, for phone
            // notification times.
            case R.id.rl_phonenotyfy_times:
                intent.setClass(this, CameraSetVideoRecordingTimeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("uid", mCamera != null ? mCamera.getUID() : "");
                intent.putExtra("isSetVideoRecordingTime", false);
                startActivity(intent);
                AnimationUtils.animationRunIn(this);

                break;
        }
    }

    /**
     * Only the voice sensitivity request is handled; resultCode is ignored and the value is reread
     * from preferences under the camera's UID.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SET_VOICE_SENSITITY: {
                // With a null camera the file name is empty, so the default 0 is likely to be
                // read.
                volume_alarm_sensitivity = (int) SharedPreferencesUtil.getData(CameraSetAlarmActivity.this,
                        mCamera == null ? "" : mCamera.getUID(), "volume_alarm_sensitivity", 0);
                showVoiceSensitityLevel();
            }
                break;
            default:
                break;
        }

    }

    /**
     * Maps the raw sound value to low, middle or high using thresholds from
     * Voice_Sensitity_Level_Value; element 0 is not read.
     */
    private void showVoiceSensitityLevel() {
        String[] title = {LanguageUtil.getInstance().getString("low"),
                LanguageUtil.getInstance().getString("middle"),
                LanguageUtil.getInstance().getString("high")};
        int[] voice_sensitity_level_value = getResources().getIntArray(R.array.Voice_Sensitity_Level_Value);
        int sensitityLevel = 0;
        // A value above element 1 shows low, above element 2 up to element 1 shows middle,
        // anything else high. With elements 1 and 2 at 70 and 40, a value of 65 shows middle and
        // 30 shows high.
        if (volume_alarm_sensitivity > voice_sensitity_level_value[1]) {
            sensitityLevel = 0;
        } else if (volume_alarm_sensitivity <= voice_sensitity_level_value[1]
                        && volume_alarm_sensitivity > voice_sensitity_level_value[2]) {
            sensitityLevel = 1;
        } else {
            sensitityLevel = 2;
        }
        sv_sensitivity.setPrompt(title[sensitityLevel]);
    }

    /**
     * Sends the opposite of the stored high sensitivity setting as one byte: stored 0 sends 1,
     * anything else sends 0.
     */
    private void sendIOCtrlForAlarmSensitivity() {
        human_detect_sensitivity = (int)SharedPreferencesUtil.getData(CameraSetAlarmActivity.this, uid, "human_detect_sensitivity", 0);
        // The 4201 reply flips the field read here, so both must start from the same stored value.
        int status = (human_detect_sensitivity == 0)?1:0;
        byte[] data = new byte[1];
        data[0] = (byte) status;
        isTimeout = false;
        DialogUtils.creatLoadingDialog2(this);
        if (mCamera != null) {
            mCamera.sendIOCtrl(0, 4200, data);
        }
        // The 7 s timeout is started even when there is no camera, so the dialog then closes with
        // setup_failed.
        handler.removeCallbacks(runnableIoctrlSetTimeout);
        handler.postDelayed(runnableIoctrlSetTimeout, 7000);
    }

    /**
     * 设置侦测
     * 
     * @param type 侦测类型，1：动体侦测，2：声音侦测，3：人形侦测，4：声音侦测录像
     * @param value 侦测值
     */
    private void sendIOCtrlForAlarmType(int type, int value) {
        // Unknown types send nothing and show no dialog.
        if (type == 1 || type == 2 || type == 3 || type == 4) {
            int sensitivy = value;
            int zcg = 0;
            // Motion and sound use an 8-byte payload: a zero int first, then the value as a
            // little-endian int. For motion on this is 0,0,0,0,50,0,0,0.
            byte[] data = new byte[8];
            byte[] byteTmp = Packet.intToByteArray_Little(zcg);
            System.arraycopy(byteTmp, 0, data, 0, byteTmp.length);
            byte[] bytes = Packet.intToByteArray_Little(sensitivy);
            System.arraycopy(bytes, 0, data, byteTmp.length, bytes.length);
            // Without a camera nothing is sent and no dialog or timeout starts, unlike the other
            // send paths.
            if (mCamera != null) {
                isTimeout = false;
                DialogUtils.creatLoadingDialog2(this);
                // Type picks the command: 1 to 804, 2 to 2067, 3 to 4121, 4 to 4151; their replies
                // come back as 805, 2068, 4128 and 4152.
                int CMD = -100;
                if (type == 1) {
                    CMD = 804;
                } else if (type == 2) {
                    CMD = 2067;
                } else if(type == 3) {
                    CMD = 4121;
                    // Humanoid and recording commands carry only the value, with no leading zero
                    // int.
                    data = new byte[4];
                    bytes = Packet.intToByteArray_Little(sensitivy);
                    System.arraycopy(bytes, 0, data, 0, bytes.length);
                } else if(type == 4) {
                    CMD = 4151;
                    data = new byte[4];
                    bytes = Packet.intToByteArray_Little(sensitivy);
                    System.arraycopy(bytes, 0, data, 0, bytes.length);
                }
                mCamera.sendIOCtrl(0, CMD, data);
                handler.removeCallbacks(runnableIoctrlSetTimeout);
                // All detection commands share runnableIoctrlSetTimeout with a 5 s limit; a new
                // command removes the timeout of any earlier one still pending.
                handler.postDelayed(runnableIoctrlSetTimeout, 5000);
            }
        }
    }

    /**
     * Builds the 56-byte SMS or phone notification request: up to three stored numbers, then type
     * and status. Other types send nothing.
     */
    private void sendIOCtrl(int type, int status) {
        if (type == 1 || type == 2) {
            // numberList is refilled on every call from the three noticeNumber keys, keeping their
            // order and skipping empty ones.
            numberList.clear();
            String string = preferences.getString("noticeNumber_one", "");
            String string2 = preferences.getString("noticeNumber_two", "");
            String string3 = preferences.getString("noticeNumber_three", "");

            if (!string.equals("")) {
                numberList.add(preferences.getString("noticeNumber_one", ""));
            }
            if (!string2.equals("")) {
                numberList.add(preferences.getString("noticeNumber_two", ""));
            }
            if (!string3.equals("")) {
                numberList.add(preferences.getString("noticeNumber_three", ""));
            }
            if (mCamera != null) {
                // Layout: bytes 0 to 47 hold three 16-byte number slots padded with zeros, 48 to
                // 51 the type and 52 to 55 the status, each in its first byte. Turning phone
                // notification on gives data[48] = 2 and data[52] = 1.
                byte[] data = new byte[56];
                byte[] number = new byte[48];
                // At most three numbers fit; unused slots stay zero.
                for (int i = 0; i < numberList.size() && i != 3; i++) {
                    byte[] byteTmp = new byte[16];
                    byte[] bytes = numberList.get(i).getBytes();
                    // A number longer than 16 bytes is replaced by an empty one, so its slot is
                    // all zeros rather than cut short.
                    if (bytes.length > 16) {
                        bytes = "".getBytes();
                    }
                    System.arraycopy(bytes, 0, byteTmp, 0, bytes.length);
                    System.arraycopy(byteTmp, 0, number, i * 16, 16);
                }
                System.arraycopy(number, 0, data, 0, number.length);

                byte[] typeBytes = new byte[4];
                byte[] statusBytes = new byte[4];
                typeBytes[0] = (byte) type;
                statusBytes[0] = (byte) status;
                System.arraycopy(typeBytes, 0, data, 48, 4);
                System.arraycopy(statusBytes, 0, data, 52, 4);
                isTimeout = false;
                // Marks the next 2388 reply as ours before sending, so the reply cannot arrive
                // before the flag is set.
                isCommandFromOwn = true;
                mCamera.sendIOCtrl(0, 2387, data);
            DialogUtils.creatLoadingDialog2(this);
            handler.removeCallbacks(runnableIoctrlSetTimeout);
            handler.postDelayed(runnableIoctrlSetTimeout, 5000);
            }
        }
    }

    private void startJPush() {
        JPushUtil.getInstance().setAliasAndTags(this, "", JPushUtil.getInstance().getTagSelect(this), new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {
            }
        });
        JPushUtil.getInstance().setLatestNotificationNumber(this, 5);

    }
    /**
     * Called by the camera library outside the UI flow; the reply type and bytes are only copied
     * into a Message, and the handler decides what to do with them.
     */
    @Override
    public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
        // Replies are dropped when this screen has no camera.
        if (mCamera != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("sessionChannel", sessionChannel);
            bundle.putByteArray("data", data);
            Message msg = new Message();
            msg.what = avIOCtrlMsgType;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }
    /**
     * Stores zero for the all-day and three custom-time timeline recording modes and 103 as
     * record_type, in the camera's preferences file.
     */
    private void saveSaRecordState(){
        SharedPreferencesUtil.saveData(this, uid, "timeline_rec_mode_all_day", 0);
        SharedPreferencesUtil.saveData(CameraSetAlarmActivity.this, uid, "timeline_rec_mode_customize_time1", 0);
        SharedPreferencesUtil.saveData(CameraSetAlarmActivity.this, uid, "timeline_rec_mode_customize_time2", 0);
        SharedPreferencesUtil.saveData(CameraSetAlarmActivity.this, uid, "timeline_rec_mode_customize_time3", 0);
        SharedPreferencesUtil.saveData(CameraSetAlarmActivity.this, uid, "record_type", 103);
    }

    /**
     * With FLAG_ACTIVITY_SINGLE_TOP a new intent reuses this instance; only the exit animation is
     * played.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AnimationUtils.animationRunOut(this);
    }

    /**
     * Always reports RESULT_OK to the caller, whatever was changed here.
     */
    private void goBack() {
        setResult(RESULT_OK);
        finish();
        AnimationUtils.animationRunOut(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            // Returning false after goBack keeps the default back handling from also running.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Paired with onResume so the listener is not left registered on the shared camera object
     * after the screen is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(mCamera!=null){
            mCamera.unregisterIOTCListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks any pending command as timed out and clears all queued timeouts and replies, so no
        // toast or UI update runs after the activity is gone.
        isTimeout = true;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The remaining listener callbacks are left empty; this screen reacts only to IOCTRL replies.
     */
    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int avChannelResolution) {
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNM, int frameCount, int incompleteFrameCount) {
    }


    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
    }

    @Override
    public void receiveFrameDataYUV(Camera camera, int[] stridesY, byte[] dataY, byte[] dataU, byte[] dataV) {
    }
}
