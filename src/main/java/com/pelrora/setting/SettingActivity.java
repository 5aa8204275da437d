/*
 * Shows a camera's settings as switches and entries, and sends change, restart, card-format and
 * unbind commands to the camera over its IO-control channel. onCreate finds the MyCamera by UID,
 * or by IMEI when the UID is empty, and registers this activity as its listener. Unless the screen
 * was opened from home, initData then asks the camera for its parameter block. receiveIOCtrlData
 * and receiveSessionInfo forward every callback to MyHandler, which switches on the message type
 * on the main thread and updates rows and cached preferences. Most commands clear isTimeout, show
 * a loading dialog, send the request and post a timeout Runnable that the matching reply removes.
 * Worker threads (HTTP unbind, bind-status polling, firmware version lookup, reconnect polling
 * after a restart) report only by posting codes to the same handler.
 */
package com.pelrora.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.core.android.Auth;
import com.telvilix.camera.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.pelrora.Config.Config;
import com.pelrora.Config.Urls;
import com.pelrora.addcamera.camera.AddCameraSelectWifiActivity;
import com.pelrora.addcamera.camera.DeviceBindUtil;
import com.pelrora.bean.MyCamera;
import com.pelrora.common.UserAction;
import com.pelrora.database.DBUtil;
import com.pelrora.jpush.JPushUtil;
import com.pelrora.log.AppLogger;
import com.pelrora.log.OperateLog;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.main_function.call.PartAlarmActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DataUtils;
import com.pelrora.utils.DeviceConnectThreadManger;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.TunelUtils;
import com.pelrora.utils.UidAndImeiUtils;
import com.pelrora.utils.UpdateServiceVersion;
import com.pelrora.utils.rx.RxBus;
import com.pelrora.utils.rx.RxEvent;
import com.pelrora.view.SettingItemSwitchView;
import com.pelrora.view.SettingItemView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, IRegisterIOTCListener {
    private RelativeLayout title;
    private TextView title_name;
    private ImageView iv_left;
    private ImageView iv_right;
    private RelativeLayout camera_set_root;

    private TextView basis;
    private TextView alarm_title_name;
    /**
     * 格式化时的加载动画
     */
    private AnimationDrawable animationDrawable;

    public static final String TAG = "SettingActivity";
    /**
     * Worker started by the -33 success case. It deletes the thumbnail directory and the database
     * tables for the removed device without blocking the main thread.
     */
    private DeleteFileThread deleteThread;

    /**
     * 系统版本号（摄像机系统）
     */
    private byte[] version_data = null;
    /**
     * Local firmware version, read from the preference key "version". It is compared with
     * ver_server to decide whether the update badge iv_new_update is shown. 0 means the version is
     * unknown.
     */
    private int version = 0;
    /**
     * Read from the preference key "platform" in GetCameraVersionThread. The value 108 makes that
     * thread read the server version from a single version file instead of the per-product map.
     */
    private int PlatformId = -1;
    /**
     * 服务器版本号
     */
    private int ver_server = 0;

    private int startHour = 0;
    private int startMinute = 0;
    private int endHour = 0;
    private int endMimute = 0;

    /**
     * Parsed parameter block. It stays null until the 2114 reply has been handled, so the clicks
     * and handler cases that read it (area alarm, record type, dynamic alarm) assume the
     * parameters have loaded.
     */
    private Setting_State setting_state;

    /**
     * Name of the SharedPreferences file for this camera, set to mUid in onCreate. Cached keys
     * such as total_flash, humanoid_detection, version and cloud_storage are read from and written
     * to this file.
     */
    private String paramFileName;

    private String mUid;
    private String mImei;
    private String mUuid;

    /**
     * True when the screen was launched from the home list. In that case no parameters are
     * requested, only the reduced offline layout is shown, deletion goes straight to the server,
     * and back returns to MainActivity.
     */
    private boolean isFromHome;
    /**
     * Set by handler codes 114 (update available) and 115 (none), and passed to
     * CameraSetBasisActivity so that screen can offer the update.
     */
    private boolean hasUpdate = false;

    private GetCameraVersionThread getCameraVersionThread;
    private GetCameraVersionThread2 getCameraVersionThread2;

    private TextView dropbox_storage;
    private TextView dropbox_storage_setting;
    private TextView dropbox_storage_verification;
    private TextView tv_delete_camera;
    private TextView camera_basic_set_title;
    private TextView camera_storage;
    private TextView camera_setting;
    private TextView wifi_unline;
    private TextView restart_camera_tip;
    private TextView delete_camera_tip;
    private TextView device_restart;

    /**
     * Set just before the Dropbox OAuth screen is launched, so that the following onResume reads
     * the new token exactly once and then clears the flag.
     */
    private boolean isFromDropboxValidate = false;

    /**
     * Account name taken from the "account" preferences. It names the preferences file that holds
     * Dropbox tokens and is one segment of the thumbnail directory deleted on unbind.
     */
    private String view_acc;
    /**
     * Channel passed in the extras (0 when the extra is missing). removeCamera stops thumbnail
     * download and timeline fetching on this channel unless the value is -1.
     */
    private int mSelectedChannel;
    /**
     * Dropbox app key, loaded from resources in initData before any OAuth call can start.
     */
    private static String APP_KEY = "";

    /**
     * Shared by the timeout Runnables and the reply handlers. A sender clears it, and a timeout
     * sets it so that a late reply to that request is ignored. The 2114 case also sets it, to mark
     * the parameters as already handled.
     */
    private boolean isTimeout = false;

    /**
     * Format-progress dialog owned by this activity. It is separate from the DialogUtils loading
     * dialogs and is closed by stopLoadingDialog.
     */
    private Dialog dialog_loading;

    /**
     * Reconnect poller used after a restart. startCheckCameraConnectThread and
     * stopCheckCameraConnectThread keep at most one reference in this field.
     */
    private CheckCameraConnectThread checkCameraConnectThread;
    private DebindDeviceThread debindDeviceThread;
    private GetBindStatusThread getBindStatusThread;
    /**
     * Set to true after a successful format, or after an OK result from the storage screen.
     * Leaving the screen then returns RESULT_OK, and further 897 replies are skipped.
     */
    private boolean isFormatTFCard = false;
    /**
     * Set in onDestroy. MyHandler drops all messages once it is true, including those that worker
     * threads post later.
     */
    private boolean isExit = false;
    /**
     * Records which unbind path was taken: true for the in-band command to a connected camera.
     * Code -33 uses it to pick the success dialog.
     */
    private boolean isOnline = false;

    //格式化超时
    private boolean isFomartTimeout = false;

    /**
     * Shared camera object from DeviceListsManager. Several click paths and UpdateViewByState use
     * it directly, so they assume the lookup in onCreate found it.
     */
    private MyCamera mCamera;

    /**
     * Request codes for startActivityForResult, which onActivityResult uses to refresh the
     * matching row. REQUEST_CAMERA_ALARM_TIME_SET is also used for the remote recording-time
     * screen, so both refresh the alarm period row.
     */
    private static final int REQUEST_CAMERA_BASE_SETTING = 104;
    public static final int REQUEST_CAMERA_NAME_SET = 100;
    public static final int REQUEST_CAMERA_ALARM_TIME_SET = 101;
    public static final int REQUEST_CAMERA_STORAGE_INFO_SET = 102;
    private static final int REQUEST_CAMERA_VIDEO_RECORD_TIME = 103;  //视频录制时长
    public static final int REQUEST_CAMERA_ALARM_TYPE = 105;  //告警类型
    private static final int REQUEST_CAMERA_ALARM_AREA_PART_SETTING = 106;//告警区域
    private static final int REQUEST_CAMERA_PIR_TIME = 121;  //PIR 时间
    /**
     * Handler codes posted by CheckCameraConnectThread after a restart. 107 and 108 differ from
     * the IO-control types and the other codes that MyHandler switches on.
     */
    private static final int RECONNECT_SUCCESS = 107;
    private static final int RECONNECT_FAILED = 108;

    private LinearLayout restart_layout;
    private LinearLayout lin_reset_wifi;
    private LinearLayout ll_loading;
    private ImageView loading_icon;
    private AnimationDrawable animation;
    private TextView loading_text;
    private ImageView iv_new_update;

    /**
     * Filled by getTimeZoneCSV from the timeZone.csv asset. There is one entry per data row,
     * holding that row's first eleven comma-separated columns.
     */
    private String[] timeZoneList = null;     //时区

    /**
     * Record type that openMoBileDetection asked for. It is copied into setting_state, and saved
     * for KN69 devices, when the 785 reply arrives.
     */
    private int previousRecord;                //省电模式，之前的录像模式
    private LinearLayout camera_all_notification_set;

    /**
     * alarm_enable value requested by switchDynamicAlarm. The 2098 reply copies it into
     * setting_state, the camera's alarm state and the camera's own Setting_State.
     */
    private int previousDynamic;                //动态告警，之前的动态的状态
    private View line_a;

    /**
     * Posted 70 s after a format request. It sends code 191, which sets isFomartTimeout and closes
     * the dialog, so a later 897 reply is ignored.
     */
    private Runnable formatTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Message msg = handler.obtainMessage();
            msg.what = 191;
            handler.sendMessage(msg);
        }
    };

    /**
     * Posted 8 s after the restart reply arrives, so that reconnect polling starts only after that
     * delay.
     */
    private Runnable reConnectDeviceRunnable = new Runnable() {
        @Override
        public void run() {
            startCheckCameraConnectThread();
        }
    };

    /**
     * Fires 6 s after a restart request that got no 1928 reply. It sets isTimeout so that a late
     * 1928 no longer schedules reconnect polling.
     */
    private Runnable restartTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            isTimeout = true;
            DialogUtils.stopLoadingDialog2();
            Toast.makeText(SettingActivity.this,LanguageUtil.getInstance().getString("reboot_device_error_constantLang"), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Fires 15 s after the in-band unbind command if no 2086 reply came. Code -49 then starts
     * polling the server's bind status directly.
     */
    private Runnable deleteRunnable = new Runnable() {
        @Override
        public void run() {
            isTimeout = true;
            Message msg = handler.obtainMessage();
            msg.what = -49;
            handler.sendMessage(msg);
        }
    };
    /**
     * Retries already made for the current parameter request. Only requestCameraParams(true)
     * resets it to 0.
     */
    private int requestNum = 0;

    /**
     * Timeout for the 2113 parameter request. It retries twice, and after the third silent period
     * it falls back to the offline layout.
     */
    private Runnable settingDataGetTimeout = new Runnable() {
        @Override
        public void run() {
            // requestCameraParams(false) keeps the count. Example: the request goes out at 0 s
            // with requestNum 0, again at 5 s (1) and at 10 s (2), and at 15 s the screen gives
            // up.
            if (requestNum < 2) {
                requestNum++;
                requestCameraParams(false);
            } else {
                isTimeout = true;
                Toast.makeText(SettingActivity.this, LanguageUtil.getInstance().getString("timeout"), Toast.LENGTH_SHORT).show();
                // Switches to the offline layout, then shows the content that was hidden while
                // loading.
                cameraNoLine();
                sv_content.setVisibility(View.VISIBLE);
                ll_loading.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Shared 5 s timeout for the record-type (784) and humanoid-detection (4121) requests. The 785
     * case checks isTimeout; the 4128 case removes this Runnable but does not check the flag.
     */
    private Runnable recodeRunnable = new Runnable() {
        @Override
        public void run() {
            isTimeout = true;
            DialogUtils.stopLoadingDialog2();
            Toast.makeText(SettingActivity.this, LanguageUtil.getInstance().getString("setup_failed"), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Timeout for the area-alarm command 4208. Unlike the others it does not set isTimeout, and
     * the 4209 case does not read the flag.
     */
    private Runnable areaAlamRunnable = new Runnable() {
        @Override
        public void run() {
            DialogUtils.stopLoadingDialog2();
            Toast.makeText(SettingActivity.this, LanguageUtil.getInstance().getString("setup_failed"), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Shared 5 s timeout for the dynamic alarm, cloud storage, mobile-data upload and Dropbox
     * token requests. Any one of their replies removes it.
     */
    private Runnable dynamicRunnable = new Runnable() {
        @Override
        public void run() {
            isTimeout = true;
            DialogUtils.stopLoadingDialog2();
            Toast.makeText(SettingActivity.this, LanguageUtil.getInstance().getString("setup_failed"), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Holds the activity through a weak reference. Every IO-control reply and every worker-thread
     * result reaches the UI through this handler.
     */
    private MyHandler handler = new MyHandler(this);

    private SettingItemView camera_alarm_time_set;
    private SettingItemView camera_network_set;
    private SettingItemView camera_photo_videotape_time_set;
    private SettingItemView camera_alarm_vedio_recording_time_set;
    private SettingItemView camera_alarm_pir_time_set;
    private SettingItemView camera_alarm_set;
    private SettingItemSwitchView iv_dynamic_alarm;
    private SettingItemView settingItemView_alarm_type;
    private SettingItemView set_face_screenshot_size;
    private LinearLayout face_detection_set;
    private SettingItemSwitchView iv_humanoid_detection_alarm;
    private SettingItemView camera_storage_set;
    private SettingItemSwitchView iv_start_Mobile_detection;
    private SettingItemSwitchView iv_using_mobile_data_switch;
    private SettingItemSwitchView iv_cloud_switch;
    private SettingItemSwitchView mPower_saving_mode;
    private SettingItemSwitchView iv_arae_alam;
    private SettingItemView camera_name_set;
    private LinearLayout cloud_storage_set;
    private LinearLayout all_storage_set;
    private LinearLayout all_alarmset;
    private SettingItemView camera_alarm_region;
    private LinearLayout all_basicset;
    private ScrollView sv_content;
    private RelativeLayout restart_camera;
    private RelativeLayout delete_camera;
    private RelativeLayout camera_basis_set;
    private RelativeLayout camera_wifi_reset;
    private RelativeLayout camera_sim_card_balance_and_traffic_query;
    private RelativeLayout camera_cloud_storage_verification;
    private RelativeLayout camera_cloud_storage_set;
    private TextView camera_basic_set_tip;

    private TextView camera_basic_set_sim_title;
    private TextView camera_basic_set_sim_value;
    private TextView mRl_clear_storage_text;
    private SettingItemView sivSendSMS;
    /**
     * OTA versions for MTK devices, read from preferences in UpdateViewByState. The badge is shown
     * only when both are non-zero and the local one is lower.
     */
    private int ota_local_version = 0, ota_server_version = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        // Extras come from the launching screen. Without a bundle all ids stay null and the camera
        // lookup below returns whatever DeviceListsManager gives for null.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            mUid = bundle.getString("dev_uid");
            mImei = bundle.getString("dev_imei");
            mUuid = bundle.getString("dev_uuid");
            isFromHome = bundle.getBoolean("isFromHome", false);
            comeFrom = bundle.getString("comeFrom");
            mSelectedChannel = bundle.getInt("mSelectedChannel");
        }
        // Per-camera preference file name. The sub-screens receive the same UID as "dev_uid".
        paramFileName = mUid;

        Log.i(TAG, "mUid:" + mUid + " ,mImei:" + mImei);
        // An empty UID means the IMEI is used as the lookup key in the device list.
        if (TextUtils.isEmpty(mUid)) {
            mCamera = DeviceListsManager.getDeviceByUid(mImei);
        } else {
            mCamera = DeviceListsManager.getDeviceByUid(mUid);
        }
        AppLogger.i("9getDeviceByUid:");
        if (mCamera != null) {
            // Registered before initData runs, because initData sends the 2113 request and the
            // 2114 reply arrives through this listener.
            mCamera.registerIOTCListener(this);
            Setting_State settingState = mCamera.getSetting_State();
            long flash = settingState.total_flash;
        }
        Log.i(TAG, "settingactivity mUid:" + mUid + " ,mImei:" + mImei + " ,mCamera.getFirmvareVersion():" + (mCamera != null ? mCamera.getFirmvareVersion() : 0));
        // The order matters: initData switches layouts on views that initView has found, and
        // initEvent attaches listeners to them.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again because onPause removes the listener, so replies that arrive while
        // paused are not delivered to this screen.
        if (mCamera != null)
            mCamera.registerIOTCListener(this);
        // After the Dropbox login screen closes, the app returns here. The flag limits the token
        // pickup to one time.
        if (isFromDropboxValidate) {
            getAccessToken();
            isFromDropboxValidate = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null)
            mCamera.unregisterIOTCListener(this);
    }


    /**
     * Reads the OAuth token that the Dropbox Auth class holds after login. If it differs from the
     * token last stored for this camera UID, it sends the token to the camera with command 2385.
     * The 2386 reply then stores dropbox_authentication = 1.
     */
    private void getAccessToken() {
        SharedPreferences pref = getSharedPreferences(view_acc, Context.MODE_PRIVATE);
        String accessToken = Auth.getOAuth2Token(); //generate Access Token
        // Auth returns null when no token is available, and then nothing is sent or stored.
        if (null != accessToken) {
            String str = pref.getString("access-token_" + mCamera.getUID(), null);
            // The same token is already stored for this camera, so no command is sent.
            if (null != str && str.equals(accessToken)) {
                return;
            } else {
                //Store accessToken in SharedPreferences
                byte[] params = new byte[100];
                // The token is stored before it is sent, so even if the command fails it counts as
                // the known token next time.
                pref.edit().putString("access-token_" + mCamera.getUID(), accessToken).apply();
                byte[] token = accessToken.getBytes();
                // The token bytes go at the start of a zero-filled 100-byte payload, and the bytes
                // after the token stay zero.
                System.arraycopy(token, 0, params, 0, token.length);
                if (mCamera != null)
                    mCamera.sendIOCtrl(0, 2385, params);
                isTimeout = false;
                DialogUtils.creatLoadingDialog2(this);
                // dynamicRunnable is the 5 s timeout here, so its "setup_failed" toast shows if no
                // 2386 reply arrives.
                handler.removeCallbacks(dynamicRunnable);
                handler.postDelayed(dynamicRunnable, 5000);
            }
        }
    }

    /**
     * Attaches the listener to every row whose click is handled in onClick, which switches on the
     * view id.
     */
    private void initEvent() {
        iv_right.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        camera_name_set.setOnClickListener(this);
        camera_basis_set.setOnClickListener(this);
        iv_dynamic_alarm.setOnClickListener(this);
        iv_arae_alam.setOnClickListener(this);
        camera_alarm_set.setOnClickListener(this);
        camera_alarm_time_set.setOnClickListener(this);
        camera_storage_set.setOnClickListener(this);
        iv_cloud_switch.setOnClickListener(this);
        iv_start_Mobile_detection.setOnClickListener(this);
        iv_using_mobile_data_switch.setOnClickListener(this);
        delete_camera.setOnClickListener(this);
        restart_camera.setOnClickListener(this);
        camera_network_set.setOnClickListener(this);
        camera_wifi_reset.setOnClickListener(this);
        camera_sim_card_balance_and_traffic_query.setOnClickListener(this);
        camera_cloud_storage_set.setOnClickListener(this);
        camera_cloud_storage_verification.setOnClickListener(this);
        camera_alarm_vedio_recording_time_set.setOnClickListener(this);
        camera_alarm_pir_time_set.setOnClickListener(this);
        camera_photo_videotape_time_set.setOnClickListener(this);
        iv_humanoid_detection_alarm.setOnClickListener(this);
        settingItemView_alarm_type.setOnClickListener(this);
        set_face_screenshot_size.setOnClickListener(this);
        sivSendSMS.setOnClickListener(this);
        camera_alarm_region.setOnClickListener(this);
        camera_alarm_region.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the account name, the Dropbox key and the time-zone table. It then either applies the
     * offline layout (opened from home) or hides the offline-only rows and requests the camera
     * parameters.
     */
    private void initData() {
        view_acc = (String) SharedPreferencesUtil.getData(SettingActivity.this, "account", "account", "");
        APP_KEY = getResources().getString(R.string.dropboxKey);
        AppLogger.i("摄像机平台号PlatformId：" + (mCamera == null ? -1 : mCamera.getPlatformId()));
        getTimeZoneCSV();
        // From home the camera is treated as offline: no parameter request is sent, so
        // setting_state is not filled on this path.
        if (isFromHome) {
            cameraNoLine();
        } else {

            delete_camera_tip.setVisibility(View.GONE);
            lin_reset_wifi.setVisibility(View.GONE);
            // true resets the retry counter, giving a fresh cycle of up to three attempts.
            // initData runs again after a successful format, which requests the parameters again.
            requestCameraParams(true);

        }

    }

    /**
     * Sends parameter request 2113 with four zero bytes and arms a 5 s timeout.
     * settingDataGetTimeout calls back here with false to retry while keeping the count.
     */
    private void requestCameraParams(boolean isHandler) {
        // Cleared so that the 2114 case accepts the next reply. That case sets the flag again once
        // it has parsed a reply.
        isTimeout = false;
        if (null != mCamera) {
            mCamera.sendIOCtrl(0, 2113, new byte[4]);
        }
        if (isHandler) {
            requestNum = 0;
        }
        // Removing first leaves a single pending timeout when this is called again before the
        // previous one fired.
        handler.removeCallbacks(settingDataGetTimeout);
        handler.postDelayed(settingDataGetTimeout, 5000);
    }

    /**
     * Finds the views and sets the translated texts. It hides rows by device group, firmware and
     * build language before any parameters arrive; UpdateViewByState adjusts several of them again
     * from setting_state.
     */
    private void initView() {
        camera_set_root = findViewById(R.id.camera_set_root);
        title = findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name = findViewById(R.id.title_name);
        title_name.setText(LanguageUtil.getInstance().getString("advanced_settings"));
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        iv_left = findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        iv_right = findViewById(R.id.iv_right);
        iv_right.setVisibility(View.INVISIBLE);
        iv_right.setImageResource(R.drawable.tab_right_btn_selector);
        mPower_saving_mode = findViewById(R.id.iv_power_saving_mode);
        //基本设置
        all_basicset = findViewById(R.id.all_basicset);
        camera_name_set = findViewById(R.id.camera_name_set);
        camera_basis_set = findViewById(R.id.camera_basis_set);
        camera_basic_set_tip = findViewById(R.id.camera_basic_set_tip);
        loading_text = findViewById(R.id.loading_text);
        loading_text.setText(LanguageUtil.getInstance().getString("public_poading"));
        iv_new_update = findViewById(R.id.iv_new_update);

        // Shows the cached camera name. A successful CameraSetNameActivity result replaces it in
        // onActivityResult.
        if (mCamera != null) {
            camera_name_set.setPrompt(mCamera.getName());
            if (DeviceTypeUtils.isContainInCameraGroupList168(mCamera.getDeviceType())) {
                camera_basic_set_tip.setVisibility(View.GONE);
            }
        }

        camera_network_set = findViewById(R.id.camera_network_set);
        line_a = findViewById(R.id.line_a);
        camera_sim_card_balance_and_traffic_query = findViewById(R.id.camera_sim_card_balance_and_traffic_query);
        camera_basic_set_sim_title = findViewById(R.id.camera_basic_set_sim_title);
        camera_basic_set_sim_value = findViewById(R.id.camera_basic_set_sim_value);
        camera_basic_set_sim_title.setText(LanguageUtil.getInstance().getString("sim_set"));
        camera_basic_set_sim_value.setText(LanguageUtil.getInstance().getString("sim_introduce"));

        //动态告警
        alarm_title_name = findViewById(R.id.alarm_title_name);
        alarm_title_name.setText(LanguageUtil.getInstance().getString("smart_alert"));
        all_alarmset = findViewById(R.id.all_alarmset);
        camera_all_notification_set = findViewById(R.id.camera_all_notification_set);
        iv_dynamic_alarm = findViewById(R.id.iv_dynamic_alarm);
        iv_dynamic_alarm.setTitle(LanguageUtil.getInstance().getString("smart_enable_alerts"));
        iv_dynamic_alarm.setTvSubTitle(LanguageUtil.getInstance().getString("notify_when_motion"));
        camera_alarm_set = findViewById(R.id.camera_alarm_set);
        camera_alarm_set.setTitle(LanguageUtil.getInstance().getString("alert_notification"));
        camera_alarm_time_set = findViewById(R.id.camera_alarm_time_set);
        camera_alarm_time_set.setTitle(LanguageUtil.getInstance().getString("alarm_schedule"));
        camera_alarm_region = findViewById(R.id.camera_alarm_videotape_region);
        camera_alarm_region.setTitle(LanguageUtil.getInstance().getString("alarm_zone_setting"));

        iv_arae_alam = findViewById(R.id.iv_arae_alam);
        iv_arae_alam.setTitle(LanguageUtil.getInstance().getString("alarm_zone"));

        camera_alarm_vedio_recording_time_set = findViewById(R.id.camera_alarm_videotape_time_set);
        camera_alarm_vedio_recording_time_set.setTitle(LanguageUtil.getInstance().getString("alert_record_duration"));
        camera_alarm_pir_time_set = findViewById(R.id.camera_alarm_pir_time_set);
        camera_alarm_pir_time_set.setTitle(LanguageUtil.getInstance().getString("pir_time"));
        camera_photo_videotape_time_set = findViewById(R.id.camera_photo_videotape_time_set);
        camera_photo_videotape_time_set.setVisibility(View.VISIBLE);
        iv_humanoid_detection_alarm = findViewById(R.id.iv_humanoid_detection_alarm);
        iv_humanoid_detection_alarm.setTitle(LanguageUtil.getInstance().getString("public_humanoid_detection"));


        settingItemView_alarm_type = findViewById(R.id.camera_alarm_set_alarm_type);
        settingItemView_alarm_type.setTitle(LanguageUtil.getInstance().getString("alert_type"));
        // The alarm-type row needs firmware of at least 131655; with older firmware it is hidden.
        if (mCamera != null && mCamera.getFirmvareVersion() < 131655) {
            settingItemView_alarm_type.setVisibility(View.GONE);
        }

        face_detection_set = findViewById(R.id.face_detection_set);
        set_face_screenshot_size = findViewById(R.id.set_face_screenshot_size);
        // The face detection section is kept only when the build's LanguageType resource is "118".
        if (!getString(R.string.LanguageType).equals("118")) {
            face_detection_set.setVisibility(View.GONE);
        }

        camera_storage_set = findViewById(R.id.camera_storage_set);
        all_storage_set = findViewById(R.id.all_storageset);

        iv_start_Mobile_detection = findViewById(R.id.iv_start_Mobile_detection);
        iv_using_mobile_data_switch = findViewById(R.id.iv_using_mobile_data_switch);
        // The motion-only recording switch is hidden on firmware of 131655 or higher unless the
        // device is in one of the listed groups. Listed groups and older firmware keep it.
        if (mCamera != null && mCamera.getFirmvareVersion() >= 131655 && !DeviceTypeUtils.isContainInCameraGroupList08(mCamera.getDeviceType())
                && !DeviceTypeUtils.isContainInCameraGroupList10(mCamera.getDeviceType()) && !DeviceTypeUtils.isContainInCameraGroupListDC09(mCamera.getDeviceType())
                && !DeviceTypeUtils.isContainPanormicCameraInGroupList06(mCamera.getDeviceType()) && !DeviceTypeUtils.isContainPanormicCameraInGroupList360(mCamera.getDeviceType())
                && !DeviceTypeUtils.isContainInCameraGroupList063(mCamera.getDeviceType()) && !DeviceTypeUtils.isContainInCameraGroupList064(mCamera.getDeviceType())
                && !DeviceTypeUtils.isContainInCameraGroupList360N(mCamera.getDeviceType()) && !DeviceTypeUtils.isContainInCameraGroupListDC08(mCamera.getDeviceType())) {
            iv_start_Mobile_detection.setVisibility(View.GONE);
        }
        cloud_storage_set = findViewById(R.id.cloud_storage_set);
        camera_cloud_storage_set = findViewById(R.id.camera_cloud_storage_set);
        camera_cloud_storage_verification = findViewById(R.id.camera_cloud_storage_verification);
        iv_cloud_switch = findViewById(R.id.iv_cloud_switch);
        // The cloud switch is hidden for these groups, and the storage row above it loses its
        // bottom line.
        if (mCamera != null && (DeviceTypeUtils.isContainInCameraGroupList08(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList10(mCamera.getDeviceType()) ||
                DeviceTypeUtils.isContainInCameraGroupListDC09(mCamera.getDeviceType()) || DeviceTypeUtils.isContainPanormicCameraInGroupList06(mCamera.getDeviceType()) ||
                DeviceTypeUtils.isContainPanormicCameraInGroupList360(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList063(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList064(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList360N(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupListDC08(mCamera.getDeviceType()))) {
            iv_cloud_switch.setVisibility(View.GONE);
            camera_storage_set.showBottomLine(false);
        }

        delete_camera = findViewById(R.id.delete_camera);
        delete_camera_tip = findViewById(R.id.delete_camera_tip);
        delete_camera_tip.setText(LanguageUtil.getInstance().getString("connect_failed"));
        restart_layout = findViewById(R.id.restart_layout);
        restart_camera = findViewById(R.id.restart_camera);
        // The restart row appears only when the firmware is at least the value
        // DataUtils.deviceVersionToInt returns for "2.3.53".
        int restartVersion = DataUtils.deviceVersionToInt("2.3.53");
        Log.i(TAG, "Restart Version:" + restartVersion);
        Log.i(TAG, "Camera Version:" + (mCamera == null ? 0 : mCamera.getFirmvareVersion()));
        if (mCamera != null && mCamera.getFirmvareVersion() >= restartVersion) {
            restart_layout.setVisibility(View.VISIBLE);
        }
        lin_reset_wifi = findViewById(R.id.lin_reset_wifi);
        camera_wifi_reset = findViewById(R.id.camera_wifi_reset);
        sv_content = findViewById(R.id.sv_content);
        // The content stays hidden behind the loading view until the parameters arrive, the
        // retries run out, or cameraNoLine applies the offline layout.
        sv_content.setVisibility(View.GONE);
        ll_loading = findViewById(R.id.ll_loading);
        loading_icon = findViewById(R.id.loading_icon);

        sivSendSMS = findViewById(R.id.sivSendSMS);
        sivSendSMS.setTitle(LanguageUtil.getInstance().getString("sms_reboot_yoyo"));
        // For LanguageType "121" and the 21X group, SMS reboot takes the place of the restart row.
        // This test reads mCamera directly, so it assumes the camera was found.
        if (getString(R.string.LanguageType).equals("121") && DeviceTypeUtils.isContainInCameraGroupList21X(mCamera.getDeviceType())) {
            sivSendSMS.setVisibility(View.VISIBLE);
            sivSendSMS.setBottomLineFullSize();
            restart_layout.setVisibility(View.GONE);
        }

        camera_setting = findViewById(R.id.camera_setting);
        wifi_unline = findViewById(R.id.wifi_unline);
        camera_storage = findViewById(R.id.camera_storage);
        restart_camera_tip = findViewById(R.id.restart_camera_tip);
        device_restart = findViewById(R.id.device_restart);
        dropbox_storage = findViewById(R.id.dropbox_storage);
        dropbox_storage_setting = findViewById(R.id.dropbox_storage_setting);
        dropbox_storage_verification = findViewById(R.id.dropbox_storage_verification);
        tv_delete_camera = findViewById(R.id.tv_delete_camera);
        basis = findViewById(R.id.basis);
        camera_basic_set_title = findViewById(R.id.camera_basic_set_title);
        basis.setText(LanguageUtil.getInstance().getString("public_basic"));
        tv_delete_camera.setText(LanguageUtil.getInstance().getString("delete_device"));
        dropbox_storage.setText(LanguageUtil.getInstance().getString("dropbox_storage"));
        dropbox_storage_setting.setText(LanguageUtil.getInstance().getString("dropbox_settings"));
        dropbox_storage_verification.setText(LanguageUtil.getInstance().getString("dropbox_certification"));
        device_restart.setText(LanguageUtil.getInstance().getString("reboot_device_constantLang"));
        restart_camera_tip.setText(LanguageUtil.getInstance().getString("connect_failed"));
        camera_setting.setText(LanguageUtil.getInstance().getString("device_setting"));
        wifi_unline.setText(LanguageUtil.getInstance().getString("select_wifi"));
        camera_storage.setText(LanguageUtil.getInstance().getString("recording_schedule_and_storage"));
        iv_start_Mobile_detection.setTitle(LanguageUtil.getInstance().getString("only_record_when_motion"));
        iv_start_Mobile_detection.setTvSubTitle(LanguageUtil.getInstance().getString("record_on_motion"));
        camera_storage_set.setTitle(LanguageUtil.getInstance().getString("SD_card_storage"));
        // Allows three title lines on the storage row when the app language is Russian.
        if ("ru".equals(LanguageUtil.getLanguage(this))) {
            camera_storage_set.setTitleLines(3);
        }
        iv_cloud_switch.setTitle(LanguageUtil.getInstance().getString("cloud_storage"));
        iv_cloud_switch.setTvSubTitle(LanguageUtil.getInstance().getString("allow_upload_alarm_video_to_cloud"));
        iv_using_mobile_data_switch.setTitle(LanguageUtil.getInstance().getString("allow_mobile_data_upload_alerts"));
        camera_name_set.setTitle(LanguageUtil.getInstance().getString("device_name"));
        camera_basic_set_title.setText(LanguageUtil.getInstance().getString("device_setting"));
        camera_basic_set_tip.setText(LanguageUtil.getInstance().getString("device_base_function"));
        camera_network_set.setTitle(LanguageUtil.getInstance().getString("network_settings"));

        // Group 168 devices lose the alarm, storage, cloud, mobile-data and restart sections.
        // Unlike the other changes here, this is not undone by the parameter reply.
        if (mCamera != null && DeviceTypeUtils.isContainInCameraGroupList168(mCamera.getDeviceType())) {
            all_alarmset.setVisibility(View.GONE);
            all_storage_set.setVisibility(View.GONE);
            iv_cloud_switch.setVisibility(View.GONE);
            iv_using_mobile_data_switch.setVisibility(View.GONE);
            restart_layout.setVisibility(View.GONE);
            camera_storage_set.showBottomLine(false);
        }
        // KN69 group: the restart and network rows are hidden, and the power-saving switch is
        // hidden as well but still gets its click listener here.
        if (mCamera != null && DeviceTypeUtils.isContainInCameraGroupListKN69(mCamera.getDeviceType())) {
            restart_layout.setVisibility(View.GONE);

            mPower_saving_mode.setVisibility(View.GONE);
            mPower_saving_mode.setOnClickListener(this);
            camera_network_set.setVisibility(View.GONE);
            // Type "691" lists image flip and status LED in the basic-settings tip, while type
            // "692" hides the tip.
            if ("691".equals(mCamera.getDeviceType())) {
                camera_basic_set_tip.setText(LanguageUtil.getInstance().getString("image_flip")
                        + " " + LanguageUtil.getInstance().getString("status_led"));
            } else if ("692".equals(mCamera.getDeviceType())) {
                camera_basic_set_tip.setVisibility(View.GONE);
            }
        }
        // GM01N group: the network row, its divider and the mobile-data switch are hidden.
        if (mCamera != null && DeviceTypeUtils.isContainInCameraGroupListGM01N(mCamera.getDeviceType())) {
            camera_network_set.setVisibility(View.GONE);
            line_a.setVisibility(View.GONE);
            iv_using_mobile_data_switch.setVisibility(View.GONE);
        }

        // The loading icon's background is an AnimationDrawable. It runs until recycleLoading
        // stops it in onDestroy.
        animation = (AnimationDrawable) loading_icon.getBackground();
        if (animation != null && !animation.isRunning()) {
            animation.start();
        }

        // LanguageType "121" uses upper-case section titles and shows the cloud switch's subtitle.
        if (LanguageUtil.checkLanguageType("121", SettingActivity.this)) {
            alarm_title_name.setAllCaps(true);
            camera_storage.setAllCaps(true);
            iv_cloud_switch.showSubtitle(true);
        }
    }

    /**
     * Stops the page loading animation and clears its callback, so the drawable no longer refers
     * back to its view.
     */
    private void recycleLoading() {
        if (animation != null) {
            animation.stop();
            animation.setCallback(null);
        }
    }

    /**
     * Builds one intent carrying uid, uuid, dev_uid and dev_imei. Depending on the view, it then
     * either opens a sub-screen or sends a toggle command with a loading dialog and a timeout.
     */
    @Override
    public void onClick(View v) {
        // Cached card size from this camera's preferences. 0 means no card, and -1 leads to the
        // format prompt; a missing or unparsable value stays 0.
        long TotalFlash = 0;
        try {
            Object object = SharedPreferencesUtil.getData(SettingActivity.this, paramFileName, "total_flash", (long) 0);
            String string = object.toString();
            TotalFlash = Long.parseLong(string);
        } catch (Exception e) {
        }
        Intent intent = new Intent();
        intent.putExtra("uid", mUid);
        intent.putExtra("uuid", mUuid);
        intent.putExtra("dev_uid", mUid);
        intent.putExtra("dev_imei", mImei);
        switch (v.getId()) {
            case R.id.iv_arae_alam:
                DialogUtils.creatLoadingDialog2(this);
                // Sends the opposite of the current area-alarm state, using parseContent(0) when
                // enabled and parseContent(1) when disabled as the 4208 payload. The 4209 case
                // flips the flag.
                if (setting_state.enableAreaAlarm) {
                    byte[] msg = AVIOCTRLDEFs.SMsgAVIoctrlFormatExtStorageReq.parseContent(0);
                    mCamera.sendIOCtrl(0, 4208, msg);
                } else {
                    byte[] msg = AVIOCTRLDEFs.SMsgAVIoctrlFormatExtStorageReq.parseContent(1);
                    mCamera.sendIOCtrl(0, 4208, msg);
                }
                handler.removeCallbacks(areaAlamRunnable);
                handler.postDelayed(areaAlamRunnable, 5000);
                break;
            case R.id.camera_alarm_set_alarm_type:
                // Voice detection counts as supported when its key is missing (default 1), while
                // humanoid detection defaults to 0. If either is 1 the alarm-type screen opens; a
                // separate test opens it for DC08 devices.
                int voice_detection_supported = (int) SharedPreferencesUtil.getData(SettingActivity.this, paramFileName, "voice_detection_supported", 1);
                int humanoid_detection_supported = (int) SharedPreferencesUtil.getData(SettingActivity.this, paramFileName, "humanoid_detection_supported", 0);
                if (voice_detection_supported == 1 || humanoid_detection_supported == 1) {
                    intent.putExtra("comeFromAlarmType", true);
                    intent.setClass(SettingActivity.this, CameraSetAlarmActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivityForResult(intent, REQUEST_CAMERA_ALARM_TYPE);
                    AnimationUtils.animationRunIn(this);
                }
                if (DeviceTypeUtils.isContainInCameraGroupListDC08(mCamera.getDeviceType())) {
                    intent.putExtra("comeFromAlarmType", true);
                    intent.setClass(SettingActivity.this, CameraSetAlarmActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivityForResult(intent, REQUEST_CAMERA_ALARM_TYPE);
                    AnimationUtils.animationRunIn(this);
                }

                break;
            case R.id.set_face_screenshot_size:
                intent.setClass(SettingActivity.this, CameraSetFaceDetectionSize.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                AnimationUtils.animationRunIn(this);
                break;
            case R.id.iv_humanoid_detection_alarm:
                if (null != mCamera) {
                    // A stored 1 sends 0 and any other value sends 1. The stored key flips only
                    // when the 4128 reply reports success in byte 0.
                    int humanoid_detection = (int) SharedPreferencesUtil.getData(SettingActivity.this, paramFileName, "humanoid_detection", 0);
                    boolean open = humanoid_detection == 1 ? false : true;
                    byte[] params = new byte[4];
                    params[0] = (byte) ((open == true) ? 1 : 0);
                    mCamera.sendIOCtrl(0, 4121, params);
                    DialogUtils.creatLoadingDialog2(this);
                    handler.removeCallbacks(recodeRunnable);
                    handler.postDelayed(recodeRunnable, 5000);
                }
                break;
            case R.id.delete_camera:
                showPassWordInputDialog();
                break;
            case R.id.camera_sim_card_balance_and_traffic_query:
                intent.setClass(SettingActivity.this, CameraSimCardQuery.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("uid", mCamera.getUID());
                intent.putExtra("devicePass", mCamera.getPassword());
                startActivity(intent);
                AnimationUtils.animationRunIn(this);
                break;
            case R.id.iv_dynamic_alarm:
                switchDynamicAlarm();
                break;
            //告警时间设置跳转
            case R.id.camera_alarm_time_set:
                intent.setClass(SettingActivity.this, CameraSetAlarmTimeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, REQUEST_CAMERA_ALARM_TIME_SET);
                AnimationUtils.animationRunIn(this);
                break;

            //告警区域设置
            case R.id.camera_alarm_videotape_region:
                // The area screen receives the whole parameter object. An OK result requests the
                // parameters again so the zone rows are refreshed.
                Intent intentPart = new Intent();
                intentPart.putExtra("dev_uid", mUid);
                intentPart.putExtra("setting_state", setting_state);
                intentPart.setClass(SettingActivity.this, PartAlarmActivity.class);
                startActivityForResult(intentPart, REQUEST_CAMERA_ALARM_AREA_PART_SETTING);
                break;

            //存储
            case R.id.camera_storage_set:
                // With no card there is nothing to manage, so only a toast is shown.
                if (TotalFlash == 0) {
                    Toast.makeText(this, LanguageUtil.getInstance().getString("no_SD_card"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TotalFlash == -1) {
                    showProgressDialog_FromatSDCard();
                    return;

                }

                // Group 168 and firmware below lowVersion get CameraSetStorageActivity, the rest
                // get SDCardStorageActivity. Example: an 08-group camera (type not "082"/"82") at
                // firmware 150000 is below 196892 and gets the old screen; an unlisted device at
                // the same firmware passes 131655 and gets the new one.
                if (DeviceTypeUtils.isContainInCameraGroupList168(mCamera.getDeviceType())) {
                    intent.setClass(SettingActivity.this, CameraSetStorageActivity.class);
                } else {

                    int lowVersion = (DeviceTypeUtils.isContainInCameraGroupList08(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList10(mCamera.getDeviceType()) ||
                            DeviceTypeUtils.isContainInCameraGroupListDC09(mCamera.getDeviceType()) || DeviceTypeUtils.isContainPanormicCameraInGroupList06(mCamera.getDeviceType()) ||
                            DeviceTypeUtils.isContainPanormicCameraInGroupList360(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList063(mCamera.getDeviceType()) ||
                            DeviceTypeUtils.isContainInCameraGroupList064(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList360N(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupListDC08(mCamera.getDeviceType()))
                            && !"082".equals(mCamera.getDeviceType()) && !"82".equals(mCamera.getDeviceType()) ? 196892 : 131655;

                    if (mCamera.getFirmvareVersion() < lowVersion) {
                        intent.setClass(SettingActivity.this, CameraSetStorageActivity.class);
                    } else {
                        if (DeviceTypeUtils.isContainInCameraGroupListKN69(mCamera.getDeviceType())) {
                            // For KN69, tells the storage screen whether humanoid or sound
                            // detection is on, based on the cached values: either one above 0
                            // counts as on.
                            int humanoid_detection = (int) SharedPreferencesUtil.getData(SettingActivity.this, paramFileName, "humanoid_detection", 0);
                            int volume_alarm_sensitivity = (int) SharedPreferencesUtil.getData(this, paramFileName, "volume_alarm_sensitivity", 0);
                            //当前告警开启状态
                            if (humanoid_detection > 0 || volume_alarm_sensitivity > 0) {
                                intent.putExtra("detect_open_state", true);
                            } else {
                                intent.putExtra("detect_open_state", false);
                            }
                        }
                        intent.setClass(SettingActivity.this, SDCardStorageActivity.class);
                    }
                }


                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, REQUEST_CAMERA_STORAGE_INFO_SET);
                AnimationUtils.animationRunIn(this);
                break;

            //基础设置
            case R.id.camera_basis_set:
                // hasUpdate holds the last 114/115 result from GetCameraVersionThread.
                intent.putExtra("hasUpdate", hasUpdate);
                intent.setClass(SettingActivity.this, CameraSetBasisActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, REQUEST_CAMERA_BASE_SETTING);
                AnimationUtils.animationRunIn(this);
                break;

            //省电模式设置
            case R.id.iv_power_saving_mode:
                if (TotalFlash == 0) {
                    Toast.makeText(this, LanguageUtil.getInstance().getString("no_SD_card"), Toast.LENGTH_SHORT).show();
                    return;
                }

                // If the switch reads on, it is turned off at once and 4101 is sent with 1, and
                // the 4102 reply saves all-day timeline recording. Otherwise the switch is turned
                // on and openMoBileDetection changes the record type.
                if (mPower_saving_mode.getSwitchState()) {
                    mPower_saving_mode.openOrClose(false);
                    byte[] params = new byte[4];
                    params[0] = (byte) 1;
                    if (mCamera != null) {
                        mCamera.sendIOCtrl(0, 4101, params);
                        DialogUtils.creatLoadingDialog2(this);
                    }
                } else {
                    mPower_saving_mode.openOrClose(true);
                    openMoBileDetection();
                }
                break;
            //开启移动侦测录制
            case R.id.iv_start_Mobile_detection:
                if (TotalFlash == 0) {
                    Toast.makeText(this, LanguageUtil.getInstance().getString("no_SD_card"), Toast.LENGTH_SHORT).show();
                    return;
                }

                openMoBileDetection();
                break;

            case R.id.camera_name_set:
                intent.setClass(SettingActivity.this, CameraSetNameActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, REQUEST_CAMERA_NAME_SET);
                AnimationUtils.animationRunIn(this);
                break;

            //更改网络连接方式
            case R.id.camera_network_set:
                // These groups and group 168 use the Wi-Fi screen. The others get the network
                // screen together with the cached on_3g value from the camera's preference file.
                if (DeviceTypeUtils.isContainInCameraGroupList08(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList10(mCamera.getDeviceType()) ||
                        DeviceTypeUtils.isContainInCameraGroupListDC09(mCamera.getDeviceType()) || DeviceTypeUtils.isContainPanormicCameraInGroupList06(mCamera.getDeviceType())
                        || DeviceTypeUtils.isContainPanormicCameraInGroupList360(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList063(mCamera.getDeviceType()) ||
                        DeviceTypeUtils.isContainInCameraGroupList064(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList168(mCamera.getDeviceType())
                        || DeviceTypeUtils.isContainInCameraGroupList360N(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupListDC08(mCamera.getDeviceType())) {
                    intent.setClass(SettingActivity.this, CameraSetWifiActivity.class);
                    intent.putExtra("title", LanguageUtil.getInstance().getString("network_settings"));
                } else {
                    int current_on_3g = (int) SharedPreferencesUtil.getData(SettingActivity.this, mCamera.getUID(), "on_3g", 0);
                    intent.putExtra("on_3g", current_on_3g);
                    intent.setClass(SettingActivity.this, CameraSetNetworkActivity.class);
                }

                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                AnimationUtils.animationRunIn(this);
                break;

            case R.id.iv_cloud_switch:
                // A stored 1 means on, so the request asks for the opposite; a missing key
                // defaults to 1, i.e. on.
                int cloud_storage = (int) SharedPreferencesUtil.getData(SettingActivity.this, paramFileName, "cloud_storage", 1);
                //1开0关
                boolean show = cloud_storage == 1 ? false : true;
                switchCloudStorage(show);
                break;
            case R.id.iv_using_mobile_data_switch:
                int alarm_upload_enable = (int) SharedPreferencesUtil.getData(SettingActivity.this, paramFileName, "alarm_upload_enable", 1);
                // A stored 2 means upload over mobile data is on, so open becomes false; a missing
                // key defaults to 1, which sends a request to enable it.
                boolean open = alarm_upload_enable == 2 ? false : true;
                usingMobileDataUpload(open);
                break;
            case R.id.restart_camera:

                if (mCamera != null) {
                    String mTitle = "";
                    // After confirmation, restart command 1927 is sent. A 1928 reply within 6 s
                    // schedules reconnect polling 8 s later; otherwise restartTimeoutRunnable
                    // reports failure.
                    DialogUtils.creatDialog_twoButton(this, mTitle, LanguageUtil.getInstance().getString("reboot_device_tips_constantLang"), LanguageUtil.getInstance().getString("public_close"), LanguageUtil.getInstance().getString("public_OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtils.stopDialog_twoButton();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtils.stopDialog_twoButton();
                            DialogUtils.creatLoadingTextDialog2(SettingActivity.this, LanguageUtil.getInstance().getString("device_restarting_constantLang"));
                            isTimeout = false;
                            mCamera.sendIOCtrl(0, 1927, new byte[4]);
                            handler.removeCallbacks(restartTimeoutRunnable);
                            handler.postDelayed(restartTimeoutRunnable, 6000);
                        }
                    });
                }
                break;
            case R.id.sivSendSMS:
                Intent intentSMS = new Intent();
                intentSMS.putExtra("uid", mUid);
                intentSMS.setClass(SettingActivity.this, CameraSetSMSRebootActivity.class);
                startActivity(intentSMS);
                break;
            //wifi配置
            case R.id.camera_wifi_reset:
                // Wi-Fi reconfiguration reuses the add-camera flow, flagged with isResetWifi and
                // given the bind resources for this device type.
                Bundle bundle = DeviceBindUtil.configurationDeviceBindRes(mCamera.getDeviceType());
                intent.putExtra("add_way", mCamera.getDeviceType());
                intent.putExtra("isResetWifi", true);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.setClass(SettingActivity.this, AddCameraSelectWifiActivity.class);
                startActivity(intent);
                AnimationUtils.animationRunIn(this);
                break;

            //远程录像时间跳转
            case R.id.camera_photo_videotape_time_set:
                intent.setClass(SettingActivity.this, CameraSetRemoteTimeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Uses REQUEST_CAMERA_ALARM_TIME_SET, so an OK result from this screen refreshes
                // the alarm period row.
                startActivityForResult(intent, REQUEST_CAMERA_ALARM_TIME_SET);
                AnimationUtils.animationRunIn(this);
                break;

            //告警录像时长跳转
            case R.id.camera_alarm_videotape_time_set:
                intent.setClass(SettingActivity.this, CameraSetVideoRecordingTimeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("uid", mCamera.getUID());
                intent.putExtra("isSetVideoRecordingTime", true);
                startActivityForResult(intent, REQUEST_CAMERA_VIDEO_RECORD_TIME);
                AnimationUtils.animationRunIn(this);
                break;
            case R.id.camera_alarm_pir_time_set:
                intent.setClass(SettingActivity.this, CameraSetPirTimeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("uid", mCamera.getUID());
                startActivityForResult(intent, REQUEST_CAMERA_PIR_TIME);
                AnimationUtils.animationRunIn(this);
                break;
            case R.id.camera_alarm_set: // 警报通知
                intent.setClass(SettingActivity.this, CameraSetAlarmActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                AnimationUtils.animationRunIn(this);  // 动画
                break;
            case R.id.camera_cloud_storage_set:
                // Cloud storage settings need a finished Dropbox certification, which the 2386
                // case stores as dropbox_authentication = 1.
                int dropbox_authentication = (int) SharedPreferencesUtil.getData(SettingActivity.this, mCamera.getUID(), "dropbox_authentication", 0);
                if (dropbox_authentication == 0) {
                    Toast.makeText(SettingActivity.this, LanguageUtil.getInstance().getString("dropbox_account_not_certified"), Toast.LENGTH_SHORT).show();
                    return;
                }
                int upload_type = (int) SharedPreferencesUtil.getData(SettingActivity.this, mCamera.getUID(), "upload_type", 0);
                intent.putExtra("upload_type", upload_type);
                intent.setClass(SettingActivity.this, CameraCloudStorageSetting.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                AnimationUtils.animationRunIn(this);
                break;
            case R.id.camera_cloud_storage_verification:
                goVerificationDropbox();
                break;
            case R.id.iv_left:
                // From home, this returns to MainActivity. Otherwise it reports RESULT_OK after a
                // format; unlike onKeyDown, it sets no explicit result when nothing was formatted.
                if (isFromHome) {
                    intent.setClass(SettingActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                } else if (isFormatTFCard) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
                AnimationUtils.animationRunOut(SettingActivity.this);
                break;

            default:
                break;
        }
    }

    /**
     * Drops every table whose name contains the first six characters of the UID, found through
     * sqlite_master. It runs after a successful format and needs a UID of at least six characters.
     */
    private void deteleDatabaseFile() {
        String suffix = mCamera.getUID().substring(0, 6);
        Cursor cursor = DBUtil.getInstance(SettingActivity.this).selectData("sqlite_master", new String[]{"name"},
                "type=?", new String[]{"table"}, "", "", "");
        while (cursor.moveToNext()) {
            String tabName = cursor.getString(cursor.getColumnIndex("name"));
            if (tabName.contains(suffix)) {
                DBUtil.getInstance(SettingActivity.this).deleteTables(tabName);
            }
        }
        cursor.close();
    }

    /**
     * Closes the format dialog and stops its animation. Both fields are set to null, so a second
     * call does nothing.
     */
    private void stopLoadingDialog() {
        if (dialog_loading != null && dialog_loading.isShowing()) {
            dialog_loading.dismiss();
            dialog_loading = null;
        }
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
            animationDrawable = null;
        }
    }

    //格式SD卡
    private void showProgressDialog_FromatSDCard() {
        // Offers to format a card reported as -1. Confirming sends 896 with parseContent(0) and
        // shows a non-cancellable dialog for up to 70 s, waiting for the 897 reply.
        DialogUtils.creatDialog_twoButton(this, "", LanguageUtil.getInstance().getString("sd_card_format_not_support"), LanguageUtil.getInstance().getString("public_cancel"), LanguageUtil.getInstance().getString("format_storage"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.stopDialog_twoButton();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.stopDialog_twoButton();
                        if (mCamera != null) {
                            // Cleared so that the 897 case processes the reply. Code 191 sets it
                            // if the 70 s run out first.
                            isFomartTimeout = false;
                            mCamera.sendIOCtrl(0, 896, AVIOCTRLDEFs.SMsgAVIoctrlFormatExtStorageReq.parseContent(0));
                            creatLoadingDialog(SettingActivity.this);
                            handler.removeCallbacks(formatTimeoutRunnable);
                            handler.postDelayed(formatTimeoutRunnable, 70000);
                        }
                    }
                });
    }

    /**
     * Builds a dialog that cannot be cancelled by back or outside touch. Its icon animation runs
     * until stopLoadingDialog; both are kept in fields so the handler can close them.
     */
    private void creatLoadingDialog(Activity activity) {
        dialog_loading = new Dialog(activity, R.style.mydialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_loading2, null);
        dialog_loading.setContentView(view);
        dialog_loading.setCancelable(false);
        dialog_loading.setCanceledOnTouchOutside(false);
        if (dialog_loading != null) {
            ImageView mImage = (ImageView) dialog_loading.findViewById(R.id.loading_icon);
            animationDrawable = (AnimationDrawable) mImage.getBackground();
            animationDrawable.start();
        }
        dialog_loading.show();
    }

    /**
     * Stops and joins any running poller before starting a new one, so only one thread posts
     * RECONNECT_* codes.
     */
    private void startCheckCameraConnectThread() {
        if (null != checkCameraConnectThread) {
            checkCameraConnectThread.isRun = false;
            try {
                // interrupt wakes the poller from its 1 s sleep; with isRun false its loop then
                // ends and join returns.
                checkCameraConnectThread.interrupt();
                checkCameraConnectThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            checkCameraConnectThread = null;
        }
        checkCameraConnectThread = new CheckCameraConnectThread();
        checkCameraConnectThread.start();
    }

    /**
     * Called by the RECONNECT_* cases and onDestroy. It waits for the poller to finish before
     * dropping the reference.
     */
    private void stopCheckCameraConnectThread() {
        if (checkCameraConnectThread != null) {
            checkCameraConnectThread.isRun = false;
            try {
                checkCameraConnectThread.interrupt();
                checkCameraConnectThread.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
            checkCameraConnectThread = null;
        }
    }

    private String comeFrom;
    /**
     * Starts the Dropbox login. The flag makes the next onResume pick up the token through
     * getAccessToken.
     */
    private void goVerificationDropbox() {
        isFromDropboxValidate = true;
        Auth.startOAuth2Authentication(SettingActivity.this, APP_KEY);
    }

    /**
     * Deletion starts with the password prompt in showDialog.
     */
    private void showPassWordInputDialog() {
        showDialog();
    }

    /**
     * Sizes timeZoneList from a first pass over timeZone.csv, then fills it in a second pass.
     * Example: a header plus 40 rows, each with a third column other than "--", gives count[1] =
     * 41 and an array of 40.
     */
    private void getTimeZoneCSV() {
        TimeZone timeZoneTEST = TimeZone.getDefault();
        String shortName = timeZoneTEST.getDisplayName(false, TimeZone.SHORT);
        String Id = timeZoneTEST.getID();
        String[] file1 = new String[]{"timeZone.csv"};
        int[] count = new int[]{0, 0, 0, 0, 0, 0};
        // count[i] builds on count[i-1]; with the single file listed, only count[1] is set.
        for (int fileIndex = 1; fileIndex <= file1.length; fileIndex++) {
            count[fileIndex] = getConut(file1[fileIndex - 1], count[fileIndex - 1]);
        }
        // Minus one for the header line, which getCSVdata skips.
        timeZoneList = new String[count[1] - 1];

        for (int z_n = 0; z_n < file1.length; z_n++) {
            getCSVdata(file1[z_n]);
        }
    }

    /**
     * Reads the asset as GBK text. Each line after the first is stored as its first eleven columns
     * joined by commas, with line i (counting from 0) going to index i - 1.
     */
    private void getCSVdata(String filename) {
        InputStream is = null;
        BufferedReader in = null;
        try {
            is = getResources().getAssets().open(filename);
            in = new BufferedReader(new InputStreamReader(is, "GBK"));
            String line = null;
            int i = 0, k = 0;
            try {
                while ((line = in.readLine()) != null) {
                    String[] s = line.split(",");
                    if (i > 0) {
                        timeZoneList[k] = (s[0] + "," + s[1] + "," + s[2] + "," + s[3] + "," + s[4]
                                + "," + s[5] + "," + s[6] + "," + s[7] + "," + s[8] + "," + s[9] + "," + s[10]);
                        k++;
                    }

                    i++;
                }
            } catch (IOException e) {
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != is)
                    is.close();
                if (null != in)
                    in.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Counts lines whose third column is not "--", starting from count1. Unlike getCSVdata, it
     * reads with the platform's default charset.
     */
    private int getConut(String filename, int count1) {
        InputStream is = null;
        BufferedReader in = null;
        try {
            is = getResources().getAssets().open(filename);
            in = new BufferedReader(new InputStreamReader(is));
            String line = null;
            try {
                while ((line = in.readLine()) != null) {
                    String[] s = line.split(",");
                    String str = s[2];
                    if (!str.equals("--")) {
                        count1++;
                    }
                }
            } catch (IOException e) {
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != is)
                    is.close();
                if (null != in)
                    in.close();
            } catch (IOException e) {
            }
        }
        return count1;

    }

    /**
     * 获取保存照片的SD卡路径
     */
    public static String getSnapPath() {
        // Creates only the last directory level. A failure or SecurityException is ignored, and
        // the path is returned either way.
        File path = new File(Urls.HOME_CAMERA_PHOTO);
        if (!path.exists()) {
            try {

                @SuppressWarnings("unused")
                boolean isSuccess = path.mkdir();
            } catch (SecurityException e) {

            }
        }

        return path.getAbsolutePath();
    }

    /**
     * 删除数据
     */

    private void removeCamera() {

        // Stops the camera's streams and its connection-maintenance thread, then removes the
        // camera from the shared list. Both unbind success cases, -33 and 0, use it.
        if (DeviceListsManager.getCameraList() == null || DeviceListsManager.getCameraList().size() == 0) {
            return;
        }
        if (mCamera != null) {
            // Stops thumbnail download and timeline fetching on the channel passed in the extras.
            if (mSelectedChannel != -1) {
                mCamera.stopDownLoadThumbnailFromStream(mSelectedChannel);
                mCamera.stopGetTimelineData(mSelectedChannel);
            }

        }

        // The connection manager keeps one maintenance thread per camera. The thread matching this
        // UID is stopped and removed, and the camera's preference file is cleared.
        List<DeviceConnectThreadManger.ThreadUpholdCameraConnect> upHoldCameraThreadList = DeviceConnectThreadManger.getInstance(this, handler).getCameraThreadList();

        if (upHoldCameraThreadList != null && upHoldCameraThreadList.size() >= 0)
            for (int i = 0; i < upHoldCameraThreadList.size(); i++) {
                if (mCamera.getUID().equalsIgnoreCase(upHoldCameraThreadList.get(i).getCamera().getUID())) {
                    SharedPreferences settings = getSharedPreferences(mCamera.getUID(), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.clear();
                    editor.apply();

                    upHoldCameraThreadList.get(i).skipThisConnect = true;
                    upHoldCameraThreadList.get(i).isRun = false;
                    upHoldCameraThreadList.get(i).stopCamera();
                    upHoldCameraThreadList.get(i).interrupt();
                    upHoldCameraThreadList.remove(i);
                    Log.i("delete_camera", "upHoldCameraThreadList remove");
                    // The loop handles only the first matching thread; break ends it.
                    break;
                }
            }

        if (mCamera != null) {
            DeviceListsManager.getCameraList().remove(mCamera);
            Log.i("delete_camera", "CameraList remove:" + mCamera.getUID());
        }

    }

    /**
     * Rewrites the account's uidArray from the cameras left in the list (name, share flag, uid,
     * password). With an empty list it returns early and leaves the stored array as it was.
     */
    private void updateCameraJSON() {
        if (DeviceListsManager.getCameraList() == null || DeviceListsManager.getCameraList().size() == 0) {
            return;
        }


        JSONArray jsonCameraArray = new JSONArray();
        for (int i = 0; i < DeviceListsManager.getCameraList().size(); i++) {
            MyCamera camera = DeviceListsManager.getCameraList().get(i);
            JSONObject jsonCamera = new JSONObject();
            try {
                jsonCamera.put("deviceName", camera.getName());
                jsonCamera.put("isShare", camera.getIsShare());
                jsonCamera.put("uid", camera.getUID());
                jsonCamera.put("devicePass", camera.getPassword());

                jsonCameraArray.put(jsonCamera);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        SharedPreferencesUtil.saveData(SettingActivity.this, "account", "uidArray", jsonCameraArray.toString());

    }

    /**
     * 直接去服务器拉取最新固件的版本信息
     */
    private void startGetFirmwareVersionThread() {
        // Skipped for LAN-only devices. A fetch that is still running is interrupted and replaced.
        if (mCamera != null && !mCamera.isLocalDevice()) {
            if (getCameraVersionThread2 != null) {
                getCameraVersionThread2.interrupt();
                getCameraVersionThread2 = null;
            }
            getCameraVersionThread2 = new GetCameraVersionThread2();
            getCameraVersionThread2.start();
        }
    }

    /**
     * Interrupts the fetch and drops the reference. Results the thread has already written to
     * preferences remain.
     */
    private void stopGetFirmwareVersionThread() {
        if (getCameraVersionThread2 != null) {
            getCameraVersionThread2.interrupt();
            getCameraVersionThread2 = null;
        }
    }

    /**
     * Moves the record type between two groups and asks the camera to apply it. setting_state
     * changes only when the 785 reply arrives.
     */
    private void openMoBileDetection() {
        previousRecord = setting_state.record_type;
        // 切换录像类型：4/1 -> 103，103/2 -> 4，其余 -> 103
        if (previousRecord == 4 || previousRecord == 1) {
            previousRecord = 103;
        } else if (previousRecord == 103 || previousRecord == 2) {
            previousRecord = 4;
        } else {
            previousRecord = 103;
        }

        isTimeout = false;
        // The 784 payload is 12 bytes: bytes 0-3 are zero, bytes 4-7 hold the new record type as a
        // little-endian int, and the rest stay zero. Example: record_type 4 becomes 103, so bytes
        // 4-7 are 0x67 0 0 0.
        byte[] bs = new byte[12];
        byte[] temp = Packet.intToByteArray_Little(0);
        System.arraycopy(temp, 0, bs, 0, temp.length);
        temp = Packet.intToByteArray_Little(previousRecord);
        System.arraycopy(temp, 0, bs, 4, temp.length);
        DialogUtils.creatLoadingDialog2(this);
        mCamera.sendIOCtrl(0, 784, bs);
        // recodeRunnable reports failure after 5 s and sets isTimeout, so a late 785 reply is
        // ignored.
        handler.removeCallbacks(recodeRunnable);
        handler.postDelayed(recodeRunnable, 5000);
    }

    /**
     * 打开或关闭动态告警
     */
    private void switchDynamicAlarm() {
        if (null != mCamera) {
            // alarm_enable 0 is drawn as the switch on, so a current 0 requests 1 and any other
            // value requests 0.
            previousDynamic = setting_state.alarm_enable;
            if (previousDynamic == 0) {
                previousDynamic = 1;
            } else {
                previousDynamic = 0;

                // Applies only when the request is 0 (turning the switch on) and LanguageType is
                // "121". If the camera's privacy mode is active, the basic-settings screen is
                // offered instead and nothing is sent.
                if (getString(R.string.LanguageType).equals("121") && mCamera.getSetting_State() != null) {
                    if (mCamera.getSetting_State().privacyMode != 0) { // 隐私模式开启时先提示
                        SettingActivity activity = this;
                        DialogUtils.creatDialog_twoButton(this, "", LanguageUtil.getInstance().getString("close_privacy_mode_tips_yoyo"),
                                LanguageUtil.getInstance().getString("public_close"), LanguageUtil.getInstance().getString("settings"),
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
                                        intent.putExtra("hasUpdate", hasUpdate);
                                        intent.putExtra("uid", mUid);
                                        intent.putExtra("uuid", mUuid);
                                        intent.putExtra("dev_uid", mUid);
                                        intent.putExtra("dev_imei", mImei);
                                        intent.setClass(activity, CameraSetBasisActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        activity.startActivityForResult(intent, REQUEST_CAMERA_BASE_SETTING);
                                        AnimationUtils.animationRunIn(activity);
                                    }
                                });
                        return;
                    }
                }
            }
            DialogUtils.creatLoadingDialog2(this);
            byte[] params = new byte[4];
            // The new value goes in byte 0 of a 4-byte payload. The 2098 case applies it once the
            // camera answers.
            params[0] = (byte) previousDynamic;
            isTimeout = false;
            mCamera.sendIOCtrl(0, 2097, params);
            handler.postDelayed(dynamicRunnable, 5000);
        }

    }

    /**
     * 开启或关闭云存储
     */
    private void switchCloudStorage(boolean show) {
        // Sends 4097 with 1 or 0 in byte 0. The 4098 reply flips the stored cloud_storage and
        // animates the mobile-data row.
        if (null != mCamera) {
            DialogUtils.creatLoadingDialog2(this);
            byte[] params = new byte[4];
            params[0] = (byte) (show == true ? 1 : 0);
            mCamera.sendIOCtrl(0, 4097, params);
            handler.postDelayed(dynamicRunnable, 5000);
        }

    }

    /**
     * 离线视频上传使用手机网络
     */

    private void usingMobileDataUpload(boolean open) {
        // open maps to upload type 2 and false to 1, sent with 2403 as a little-endian int. The
        // 2404 case flips the stored alarm_upload_enable.
        int upload_type;
        upload_type = open == true ? 2 : 1;

        if (null != mCamera) {
            byte[] params = Packet.intToByteArray_Little(upload_type);
            mCamera.sendIOCtrl(0, 2403, params);
            DialogUtils.creatLoadingDialog2(this);
            handler.removeCallbacks(dynamicRunnable);
            handler.postDelayed(dynamicRunnable, 5000);
        }
    }

    // 断开网络连接后 显示界面
    private void cameraNoLine() {

        // Offline layout: the basic, alarm, storage, restart, cloud and face sections are hidden,
        // and the content is shown with the loading view gone. The delete row stays reachable.
        all_basicset.setVisibility(View.GONE);
        all_alarmset.setVisibility(View.GONE);
        all_storage_set.setVisibility(View.GONE);
        sv_content.setVisibility(View.VISIBLE);
        restart_layout.setVisibility(View.GONE);

        // The Wi-Fi reset entry is offered only for the listed groups; for others it is hidden.
        if (mCamera != null && (DeviceTypeUtils.isContainInCameraGroupList08(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList10(mCamera.getDeviceType()) || DeviceTypeUtils.isContainPanormicCameraInGroupList06(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList063(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList064(mCamera.getDeviceType())
                || DeviceTypeUtils.isContainPanormicCameraInGroupList360(mCamera.getDeviceType())) || DeviceTypeUtils.isContainInCameraGroupList360N(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupListDC08(mCamera.getDeviceType())) {
            lin_reset_wifi.setVisibility(View.VISIBLE);
        } else {
            lin_reset_wifi.setVisibility(View.GONE);
        }


        ll_loading.setVisibility(View.GONE);
        cloud_storage_set.setVisibility(View.GONE);

        delete_camera_tip.setVisibility(View.GONE);
        face_detection_set.setVisibility(View.GONE);

    }

    /**
     * Applies setting_state and cached preference values to the rows after the 2114 reply. It
     * needs both mCamera and setting_state to be set.
     */
    private void UpdateViewByState() {

        if (mCamera != null && DeviceTypeUtils.isContainInCameraGroupListDC09(mCamera.getDeviceType())) {
            camera_network_set.setVisibility(View.GONE);
            line_a.setVisibility(View.GONE);
        }

        // Here total_flash is read from paramFileName, whereas flashShow reads it from the file
        // named by mCamera.getUID().
        long TotalFlash = Long.parseLong(SharedPreferencesUtil.getData(SettingActivity.this, paramFileName, "total_flash", (long) 0).toString());

        if (mCamera != null) {
            // MTK devices compare OTA versions, the others compare version with ver_server.
            // Example: version 131893 and ver_server 131894 show the badge, while equal values
            // hide it.
            if (DeviceTypeUtils.isMTKDevice(mCamera.getDeviceType())) {
                ota_local_version = (int) SharedPreferencesUtil.getData(SettingActivity.this, mCamera.getUID(), "ota_local_version", 0);
                ota_server_version = (int) SharedPreferencesUtil.getData(SettingActivity.this, mCamera.getUID(), "ota_server_version", 0);
                if (ota_local_version != 0 && ota_server_version != 0) {
                    if (ota_local_version >= ota_server_version) {
                        iv_new_update.setVisibility(View.GONE);
                    } else {
                        iv_new_update.setVisibility(View.VISIBLE);
                    }
                } else {
                    iv_new_update.setVisibility(View.GONE);
                }
            } else {
                ver_server = (int) SharedPreferencesUtil.getData(SettingActivity.this, paramFileName, "ver_server", 0);
                version = (int) SharedPreferencesUtil.getData(SettingActivity.this, paramFileName, "version", 0);
                if (version < ver_server) {
                    iv_new_update.setVisibility(View.VISIBLE);
                } else {
                    iv_new_update.setVisibility(View.GONE);
                }
            }
        }

        //设置动态告警开启或关闭
        if (setting_state.alarm_enable == 0) {
            // alarm_enable 0 shows the switch on and reveals the notification settings; any other
            // value shows it off and hides them.
            iv_dynamic_alarm.setRightIcon_src(R.drawable.switch_open_icon);
            camera_all_notification_set.setVisibility(View.VISIBLE);
        } else {
            iv_dynamic_alarm.setRightIcon_src(R.drawable.switch_close_icon);
            camera_all_notification_set.setVisibility(View.GONE);
        }

        //告警时段设置
        showAlarmRecordTimePeriod();
        //开启移动侦测录制
        if (TotalFlash == 0) {
            iv_start_Mobile_detection.setRightIcon_src(R.drawable.switch_close_icon);
            camera_storage_set.setPrompt(LanguageUtil.getInstance().getString("no_SD_card_2"));
        } else if (setting_state.record_type == 4 || setting_state.record_type == 1) {
            iv_start_Mobile_detection.setRightIcon_src(R.drawable.switch_close_icon);
        } else if (setting_state.record_type == 103 || setting_state.record_type == 2) {
            iv_start_Mobile_detection.setRightIcon_src(R.drawable.switch_open_icon);
        } else {
            iv_start_Mobile_detection.setRightIcon_src(R.drawable.switch_close_icon);
        }

        // The KN69 power-saving switch follows record types 103 and 2.
        if (DeviceTypeUtils.isContainInCameraGroupListKN69(mCamera.getDeviceType())) {
            if (setting_state.record_type == 103 || setting_state.record_type == 2) {
                mPower_saving_mode.openOrClose(true);
            } else {
                mPower_saving_mode.openOrClose(false);
            }
        }


        detectTypeShow(setting_state);

        if (!DeviceTypeUtils.isContainInCameraGroupList168(mCamera.getDeviceType())) {
            // For devices outside the listed groups with firmware of at least 131655, the cloud
            // and mobile-data switches follow setting_state. The mobile-data row is shown only
            // while cloud storage is on, and never for GM01N.
            if (!DeviceTypeUtils.isContainInCameraGroupList08(mCamera.getDeviceType()) && !DeviceTypeUtils.isContainInCameraGroupList10(mCamera.getDeviceType()) &&
                    !DeviceTypeUtils.isContainInCameraGroupListDC09(mCamera.getDeviceType()) && !DeviceTypeUtils.isContainPanormicCameraInGroupList06(mCamera.getDeviceType()) &&
                    !DeviceTypeUtils.isContainInCameraGroupList063(mCamera.getDeviceType()) && !DeviceTypeUtils.isContainInCameraGroupList064(mCamera.getDeviceType()) &&
                    !DeviceTypeUtils.isContainPanormicCameraInGroupList360(mCamera.getDeviceType()) && !DeviceTypeUtils.isContainInCameraGroupList360N(mCamera.getDeviceType()) &&
                    !DeviceTypeUtils.isContainInCameraGroupListDC08(mCamera.getDeviceType()) && mCamera.getFirmvareVersion() >= 131655) {
                //打开或关闭云存储
                if (setting_state.cloud_storage == 1) {
                    iv_cloud_switch.setRightIcon_src(R.drawable.switch_open_icon);
                    if (!DeviceTypeUtils.isContainInCameraGroupListGM01N(mCamera.getDeviceType())) {
                        iv_using_mobile_data_switch.setVisibility(View.VISIBLE);
                    }
                } else {
                    iv_cloud_switch.setRightIcon_src(R.drawable.switch_close_icon);
                    iv_using_mobile_data_switch.setVisibility(View.GONE);
                }

                //等于2时，离线视频上传使用手机数据
                if (setting_state.alarm_upload_enable == 2) {
                    iv_using_mobile_data_switch.setRightIcon_src(R.drawable.switch_open_icon);
                } else {
                    iv_using_mobile_data_switch.setRightIcon_src(R.drawable.switch_close_icon);
                }
            } else if (isShow08NewFeature(mCamera)) {
                iv_using_mobile_data_switch.setVisibility(View.GONE);
                iv_start_Mobile_detection.setVisibility(View.GONE);
            } else {
                iv_cloud_switch.setVisibility(View.GONE);
                iv_using_mobile_data_switch.setVisibility(View.GONE);
            }
        }

        // The Dropbox section is shown only when LanguageType is "114" and the cached
        // deviceLanguage is non-zero.
        if (getResources().getString(R.string.LanguageType).equals("114")) {
            int deviceLanguageType = (int) SharedPreferencesUtil.getData(SettingActivity.this, paramFileName, "deviceLanguage", 0);
            if (deviceLanguageType == 0) {
                cloud_storage_set.setVisibility(View.GONE);
            } else {
                cloud_storage_set.setVisibility(View.VISIBLE);
            }
        } else {
            cloud_storage_set.setVisibility(View.GONE);
        }

        Log.i(TAG, "handler setting_state.duration:" + setting_state.duration);
        String deviceType = "0";
        if (mCamera != null) {
            deviceType = mCamera.getDeviceType();
        }
        if (deviceType.equals("121")) {
        } else {

        }

        //PIR 时间设置
        int pir = (int) SharedPreferencesUtil.getData(SettingActivity.this, paramFileName, "pirTime", 0);
        // The PIR row is visible only when a positive pirTime is cached; showPirTime then prints
        // that value.
        camera_alarm_pir_time_set.setVisibility(pir > 0 ? View.VISIBLE : View.GONE);
        showPirTime(pir);

        showRecordingTime();
        flashShow();
        initAreaSetting();
    }

    /**
     * Writes nothing while the row is hidden. Example: 3 becomes "3 " followed by the translated
     * pir_time_min label.
     */
    private void showPirTime(int a) {
        if (camera_alarm_pir_time_set.getVisibility() == View.VISIBLE) {
            String show = a + " " + LanguageUtil.getInstance().getString("pir_time_min");
            camera_alarm_pir_time_set.setPrompt(show);
        }
    }

    /**
     * When area alarm is supported, the zone row is shown only while the area alarm is enabled,
     * and the switch's bottom line follows it. Unsupported devices hide both rows.
     */
    void initAreaSetting() {
        if (setting_state.supportAreaAlarm) {
            iv_arae_alam.showBottomLine(true);
            iv_arae_alam.setVisibility(View.VISIBLE);
            camera_alarm_region.setVisibility(View.VISIBLE);
            if (setting_state.enableAreaAlarm) {
                iv_arae_alam.setRightIcon_src(R.drawable.switch_open_icon);
            } else {
                iv_arae_alam.setRightIcon_src(R.drawable.switch_close_icon);
                camera_alarm_region.setVisibility(View.GONE);
                iv_arae_alam.showBottomLine(false);
            }

        } else {
            iv_arae_alam.setVisibility(View.GONE);
            camera_alarm_region.setVisibility(View.GONE);
        }

    }

    // 告警类型 显示
    private void detectTypeShow(Setting_State setting_state) {
        // Hides the humanoid switch, then lists the enabled detection types in the alarm-type row,
        // one per line, based on cached sensitivity values. Which branch runs depends on whether
        // humanoid and voice detection are supported.
        iv_humanoid_detection_alarm.setVisibility(View.GONE);
        if (setting_state == null) return;

        //是否支持照片录像
        int timming_supported = setting_state.TIMMING_supported;
        // TIMMING_supported = 1 shows the remote recording time row; other values hide it.
        camera_photo_videotape_time_set.setVisibility(timming_supported == 1 ? View.VISIBLE : View.GONE);
        String ResultStr = "";
        if (setting_state.humanoid_detection_supported == 1 && setting_state.voice_detection_supported == 1) {
            int md_sen = (int) SharedPreferencesUtil.getData(SettingActivity.this, paramFileName, "motion_detect_sensitivity", 0);
            int humanoid_detection = (int) SharedPreferencesUtil.getData(SettingActivity.this, paramFileName, "humanoid_detection", 0);
            int volume_alarm_sensitivity = (int) SharedPreferencesUtil.getData(SettingActivity.this, paramFileName, "volume_alarm_sensitivity", 0);
            String[] strings = new String[]{LanguageUtil.getInstance().getString("public_motion_detection"),
                    LanguageUtil.getInstance().getString("public_humanoid_detection"),
                    LanguageUtil.getInstance().getString("public_voice_detection")};
            // KN69 devices never list motion detection here. Example for another device supporting
            // both: md_sen 2, humanoid 0 and volume 1 give the motion label, a newline, then the
            // voice label.
            if (DeviceTypeUtils.isContainInCameraGroupListKN69(mCamera.getDeviceType())) {
                if (humanoid_detection > 0)
                    ResultStr = ResultStr.equals("") ? strings[1] : ResultStr + "\n" + strings[1];
            } else if (md_sen > 0) {
                ResultStr = strings[0];
                if (humanoid_detection > 0)
                    ResultStr = ResultStr.equals("") ? strings[1] : ResultStr + "\n" + strings[1];
            }
            if (volume_alarm_sensitivity > 0)
                ResultStr = ResultStr.equals("") ? strings[2] : ResultStr + "\n" + strings[2];
            // The arrow is shown whenever a second detection type exists, so the row can open the
            // alarm-type screen.
            settingItemView_alarm_type.showRight_icon(true);
        } else if (setting_state.humanoid_detection_supported == 1 && setting_state.voice_detection_supported == 0) {
            int md_sen = (int) SharedPreferencesUtil.getData(SettingActivity.this, paramFileName, "motion_detect_sensitivity", 0);
            int humanoid_detection = (int) SharedPreferencesUtil.getData(SettingActivity.this, paramFileName, "humanoid_detection", 0);
            String[] strings = new String[]{LanguageUtil.getInstance().getString("public_motion_detection"), LanguageUtil.getInstance().getString("public_humanoid_detection")};
            if (DeviceTypeUtils.isContainInCameraGroupListKN69(mCamera.getDeviceType())) {
                if (humanoid_detection > 0)
                    ResultStr = ResultStr.equals("") ? strings[1] : ResultStr + "\n" + strings[1];
            } else if (md_sen > 0) {
                if (!DeviceTypeUtils.isContainInCameraGroupListKN69(mCamera.getDeviceType()))
                    ResultStr = strings[0];
                if (humanoid_detection > 0)
                    ResultStr = ResultStr.equals("") ? strings[1] : ResultStr + "\n" + strings[1];
            }
            settingItemView_alarm_type.showRight_icon(true);
        } else if (setting_state.humanoid_detection_supported == 0 && setting_state.voice_detection_supported == 1) {
            int md_sen = (int) SharedPreferencesUtil.getData(SettingActivity.this, paramFileName, "motion_detect_sensitivity", 0);
            int volume_alarm_sensitivity = (int) SharedPreferencesUtil.getData(SettingActivity.this, paramFileName, "volume_alarm_sensitivity", 0);
            String[] strings = new String[]{LanguageUtil.getInstance().getString("public_motion_detection"), LanguageUtil.getInstance().getString("public_voice_detection")};
            if (md_sen > 0)
                ResultStr = strings[0];
            if (volume_alarm_sensitivity > 0)
                ResultStr = ResultStr.equals("") ? strings[1] : ResultStr + "\n" + strings[1];
            settingItemView_alarm_type.showRight_icon(true);
        } else {
            int md_sen = (int) SharedPreferencesUtil.getData(SettingActivity.this, paramFileName, "motion_detect_sensitivity", 0);
            String[] strings = new String[]{LanguageUtil.getInstance().getString("public_motion_detection")};
            if (md_sen > 0)
                ResultStr = strings[0];
            // With motion detection only, the row shows the motion label when its sensitivity is
            // above 0, and no arrow.
            settingItemView_alarm_type.showRight_icon(false);
        }
        // An empty ResultStr clears the tip when no detection type is enabled.
        settingItemView_alarm_type.setRightTip_ShowMore(ResultStr);
    }

    /**
     * UpdateViewByState uses this to hide the mobile-data and motion-recording switches for these
     * device groups when the firmware-driven branch does not apply.
     */
    private boolean isShow08NewFeature(MyCamera camera) {

        return DeviceTypeUtils.isContainInCameraGroupList08(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList10(mCamera.getDeviceType())
                || DeviceTypeUtils.isContainInCameraGroupListDC09(mCamera.getDeviceType()) || DeviceTypeUtils.isContainPanormicCameraInGroupList06(mCamera.getDeviceType())
                || DeviceTypeUtils.isContainInCameraGroupList063(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList064(mCamera.getDeviceType())
                || DeviceTypeUtils.isContainPanormicCameraInGroupList360(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList360N(mCamera.getDeviceType())
                || DeviceTypeUtils.isContainInCameraGroupListDC08(mCamera.getDeviceType()) && camera.getFirmvareVersion() >= 196892;
    }

    /**
     * Shows the alarm period on the schedule row. Newer firmware has up to three custom periods;
     * older firmware has a single period stored under separate keys.
     */
    private void showAlarmRecordTimePeriod() {
        SharedPreferences sp = getSharedPreferences(paramFileName, Context.MODE_PRIVATE);
        boolean is08Series = DeviceTypeUtils.isContainInCameraGroupList08(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList10(mCamera.getDeviceType()) ||
                DeviceTypeUtils.isContainInCameraGroupListDC09(mCamera.getDeviceType()) || DeviceTypeUtils.isContainPanormicCameraInGroupList06(mCamera.getDeviceType())
                || DeviceTypeUtils.isContainInCameraGroupList063(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList064(mCamera.getDeviceType())
                || DeviceTypeUtils.isContainPanormicCameraInGroupList360(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList360N(mCamera.getDeviceType())
                || DeviceTypeUtils.isContainInCameraGroupListDC08(mCamera.getDeviceType());
        // 旧固件只支持单一时段
        boolean is2 = is08Series ? mCamera.getFirmvareVersion() < 196892 && !"082".equals(mCamera.getDeviceType()) && !"82".equals(mCamera.getDeviceType()) : mCamera.getFirmvareVersion() < 131655;
        // Example with newer firmware: state1 = 1, state3 = 1 and times
        // "08:00-18:00~09:00-17:00~20:00-23:00" give "08:00-18:00\n20:00-23:00". When no period is
        // enabled, the tip is empty.
        if (!is2) {
            if (sp.getInt("alarm_rec_mode_all_day", 0) == 1) {
                camera_alarm_time_set.setPrompt(LanguageUtil.getInstance().getString("public_all_day"));
            } else {
                String tip = "";
                int state1 = sp.getInt("alarm_rec_mode_customize_time1", 0);
                int state2 = sp.getInt("alarm_rec_mode_customize_time2", 0);
                int state3 = sp.getInt("alarm_rec_mode_customize_time3", 0);
                String[] times = sp.getString("alarm_rec_customize_times", "08:00-18:00~08:00-18:00~08:00-18:00").split("~");

                if (state1 == 1) {
                    tip = times[0];
                }
                if (state2 == 1) {
                    tip = (tip.equals("") ? times[1] : tip + "\n" + times[1]);
                }
                if (state3 == 1) {
                    tip = (tip.equals("") ? times[2] : tip + "\n" + times[2]);
                }
                camera_alarm_time_set.setRightTip_ShowMore(tip);
            }
        } else {
            // Older firmware uses its own keys: isAllday, or one period string defaulting to
            // 08:00-18:00.
            if (sp.getBoolean("isAllday", false)) {
                camera_alarm_time_set.setPrompt(LanguageUtil.getInstance().getString("public_all_day"));
            } else {
                String oldtime = sp.getString("alarm_rec_customize_times_old", "08:00-18:00");
                camera_alarm_time_set.setPrompt(oldtime);
            }
        }
    }

    /**
     * Finds the cached duration's index in the Alarm_Length_Value resource array, and only indexes
     * 0 to 2 have labels. A missing key uses the value at index 1 and shows "10" plus the seconds
     * label; a value not in the array falls back to index 2, "15".
     */
    private void showRecordingTime() {
        String[] strs = new String[]{
                "5" + LanguageUtil.getInstance().getString("second"),
                "10" + LanguageUtil.getInstance().getString("second"),
                "15" + LanguageUtil.getInstance().getString("second"),
        };
        int[] timeCellTempArry = getResources().getIntArray(R.array.Alarm_Length_Value);
        int cellTimeTemp = timeCellTempArry[1];
        cellTimeTemp = (int) SharedPreferencesUtil.getData(SettingActivity.this, paramFileName, "duration", cellTimeTemp);

        int defaultTimeIndex = 2;
        for (int i = 0; i < timeCellTempArry.length; i++) {
            if (cellTimeTemp == timeCellTempArry[i]) {
                defaultTimeIndex = i;
                break;
            }
        }
        camera_alarm_vedio_recording_time_set.setPrompt(strs[defaultTimeIndex]);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // When the activity is brought back with a new intent, re-evaluates the update badge from
        // cached versions. The rules depend on Config.FIRMWARE_UPDATA_WAY.
        super.onNewIntent(intent);
        ver_server = (int) SharedPreferencesUtil.getData(SettingActivity.this, paramFileName, "ver_server", 0);
        version = (int) SharedPreferencesUtil.getData(SettingActivity.this, paramFileName, "version", 0);
        int localOTAVer = (int) SharedPreferencesUtil.getData(SettingActivity.this, paramFileName, "ota_local_version", 0);
        int servrOTAVer = (int) SharedPreferencesUtil.getData(SettingActivity.this, paramFileName, "ota_server_version", 0);
        // Way 1 uses the same per-platform rule as UpdateViewByState.
        if (Config.FIRMWARE_UPDATA_WAY == 1) {
            if (mCamera != null) {
                if (DeviceTypeUtils.isMTKDevice(mCamera.getDeviceType())) {
                    if (localOTAVer != 0 && servrOTAVer != 0) {
                        if (localOTAVer >= servrOTAVer) {
                            iv_new_update.setVisibility(View.GONE);
                        } else {
                            iv_new_update.setVisibility(View.VISIBLE);
                        }
                    } else {
                        iv_new_update.setVisibility(View.GONE);
                    }
                } else {
                    ver_server = (int) SharedPreferencesUtil.getData(SettingActivity.this, paramFileName, "ver_server", 0);
                    version = (int) SharedPreferencesUtil.getData(SettingActivity.this, paramFileName, "version", 0);
                    if (version < ver_server) {
                        iv_new_update.setVisibility(View.VISIBLE);
                    } else {
                        iv_new_update.setVisibility(View.GONE);
                    }
                }
            }
        } else if (version == 0 && localOTAVer == 0) {
            // Otherwise, when both the firmware version and the OTA version are unknown, the badge
            // is hidden.
            iv_new_update.setVisibility(View.GONE);
        } else if (version == 0 && localOTAVer > 0) {
            if (localOTAVer >= servrOTAVer) {
                iv_new_update.setVisibility(View.GONE);
            } else {
                iv_new_update.setVisibility(View.VISIBLE);
            }
        } else if (version > 0 && localOTAVer == 0) {
            if (ver_server <= version) {
                iv_new_update.setVisibility(View.GONE);
            } else {
                iv_new_update.setVisibility(View.VISIBLE);
            }
        } else {
            // With both versions known, the badge is hidden only if both are current. Example:
            // version equals ver_server, but local OTA 5 is below server OTA 6, so the badge
            // shows.
            if (ver_server <= version && localOTAVer >= servrOTAVer) {
                iv_new_update.setVisibility(View.GONE);
            } else {
                iv_new_update.setVisibility(View.VISIBLE);
            }
        }
        AnimationUtils.animationRunOut(SettingActivity.this);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult回调------->" + "requestCode:" + requestCode + "----" + "resultCode+" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code refreshes only its own row. Most of them read what the sub-screen
        // saved in preferences rather than the returned data.
        if (requestCode == REQUEST_CAMERA_NAME_SET) {       // 摄像机名称设置界面
            if (resultCode == RESULT_OK && null != data) {
                String device_name = data.getExtras().getString("device_name");
                camera_name_set.setPrompt(device_name);
            }
        } else if (requestCode == REQUEST_CAMERA_ALARM_TIME_SET) {      // 告警时间设置
            if (resultCode == RESULT_OK) {
                showAlarmRecordTimePeriod();
            }
        } else if (requestCode == REQUEST_CAMERA_ALARM_TYPE) {  // 告警类型
            // Refreshed whatever the result code is.
            detectTypeShow(setting_state);
        } else if (requestCode == REQUEST_CAMERA_ALARM_AREA_PART_SETTING) {  // 分区设置
            if (resultCode == RESULT_OK) {
                // Requests the whole parameter block again with a fresh retry count.
                requestCameraParams(true);
            }
        } else if (requestCode == REQUEST_CAMERA_STORAGE_INFO_SET) {
            if (resultCode == RESULT_OK) {
                // An OK result from the storage screen marks the card as formatted. The flag later
                // becomes this screen's RESULT_OK and makes a later 897 reply be skipped.
                isFormatTFCard = true;
                flashShow();
            } else {
                isFormatTFCard = false;
            }
            // For KN69, re-reads record_type from preferences and resyncs the power-saving switch
            // with it.
            if (DeviceTypeUtils.isContainInCameraGroupListKN69(mCamera.getDeviceType())) {
                previousRecord = (int) SharedPreferencesUtil.getData(SettingActivity.this, mUid, "record_type", 0);
                setting_state.record_type = previousRecord;
                if (setting_state.record_type == 103 || setting_state.record_type == 2) {
                    mPower_saving_mode.openOrClose(true);
                } else {
                    mPower_saving_mode.openOrClose(false);
                }
            }
        } else if (requestCode == REQUEST_CAMERA_VIDEO_RECORD_TIME) {   // 录像时长
            showRecordingTime();
        } else if (requestCode == REQUEST_CAMERA_PIR_TIME) {
            int humanset = (int) SharedPreferencesUtil.getData(SettingActivity.this, paramFileName, "pirTime", 0);
            showPirTime(humanset);
        } else if (requestCode == REQUEST_CAMERA_BASE_SETTING && data != null) {
            // A successful firmware update hides the badge. isDataChange reloads privacyMode and
            // alarm_enable saved by the basic-settings screen and redraws the alarm switch.
            if (data.getBooleanExtra("isRomUpdataSucceed", false)) {
                iv_new_update.setVisibility(View.GONE);
            }
            boolean changeAlarmState = data.getBooleanExtra("isDataChange", false);
            if (changeAlarmState) {
                setting_state.privacyMode = (int) SharedPreferencesUtil.getData(SettingActivity.this, paramFileName, "privacyMode", 0);
                setting_state.alarm_enable = (int) SharedPreferencesUtil.getData(SettingActivity.this, paramFileName, "alarm_enable", 0);
                if (setting_state.alarm_enable == 0) {
                    iv_dynamic_alarm.setRightIcon_src(R.drawable.switch_open_icon);
                    camera_all_notification_set.setVisibility(View.VISIBLE);
                } else {
                    iv_dynamic_alarm.setRightIcon_src(R.drawable.switch_close_icon);
                    camera_all_notification_set.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows total and free card space from the camera's preference file, divided by 1024 with up
     * to two decimals. Example: total 30720 and free 15000 give "30G/14.65G". -1 shows the
     * format-needed text, and values below 10 show the no-card text.
     */
    private void flashShow() {
        long TotalFlash;
        long FreeFlash;
        if (mCamera != null) {
            try {
                Object object = SharedPreferencesUtil.getData(SettingActivity.this, mCamera.getUID(), "total_flash", (long) 0);
                String string = object.toString();
                TotalFlash = Long.parseLong(string);
            } catch (Exception e) {
                TotalFlash = 0;
            }

            try {
                Object object = SharedPreferencesUtil.getData(SettingActivity.this, mCamera.getUID(), "free_flash", (long) 0);
                String string = object.toString();
                FreeFlash = Long.parseLong(string);
            } catch (Exception e) {
                FreeFlash = 0;
            }
            DecimalFormat df = new DecimalFormat("###.##");
            double d = (double) TotalFlash;
            String tf = df.format(d / 1024);

            DecimalFormat df1 = new DecimalFormat("###.##");
            double d1 = (double) FreeFlash;
            String ff = df1.format(d1 / 1024);
            if (TotalFlash == -1) {
                camera_storage_set.setRightTip_ShowMore(LanguageUtil.getInstance().getString("sd_card_format_not_support"));
            } else if (TotalFlash < 10) {
                camera_storage_set.setRightTip_ShowMore(LanguageUtil.getInstance().getString("no_SD_card_2"));
            } else {
                camera_storage_set.setRightTip_ShowMore(tf + "G/" + ff + "G");
            }
        }
    }


    //返回处理 物理键盘事件的返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key: from home it returns to MainActivity; otherwise the result is RESULT_OK after
        // a format and RESULT_CANCELED if not. The event still goes to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            OperateLog.i(TAG, "onKeyDown isFromHome:" + isFromHome + " ,isFormatTFCard:" + isFormatTFCard);
            Intent intent = new Intent();
            intent.putExtra("uid", mCamera == null ? "" : mCamera.getUID());
            if (isFromHome) {
                intent.setClass(SettingActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            } else if (isFormatTFCard) {
                setResult(Activity.RESULT_OK);
                AppLogger.e("DBG 测试格式化指令:RESULT_OK");
            } else {
                setResult(Activity.RESULT_CANCELED);
            }
            finish();
            AnimationUtils.animationRunOut(SettingActivity.this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OperateLog.i(TAG, "onDestroy()");
        // Removes every pending timeout and message first, so no Runnable or queued reply runs
        // after this point. isExit also makes MyHandler drop messages that threads post later.
        handler.removeCallbacksAndMessages(null);
        isExit = true;
        if (mCamera != null) {
            mCamera.unregisterIOTCListener(this);
        }
        // time = 4 ends the DebindDeviceThread loop after its current pass, and interrupt wakes it
        // from its 2 s sleep.
        if (debindDeviceThread != null) {
            debindDeviceThread.time = 4;
            debindDeviceThread.interrupt();
            debindDeviceThread = null;
        }

        if (getCameraVersionThread != null) {
            getCameraVersionThread.interrupt();
            getCameraVersionThread = null;
        }

        DialogUtils.stopLoadingDialog2();
        stopGetFirmwareVersionThread();
        stopCheckCameraConnectThread();
        recycleLoading();
        System.gc();
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
        // Forwards the session result through the handler, with the result code as the message
        // type and the camera UUID under "requestDevice".
        Bundle bundle = new Bundle();
        bundle.putString("requestDevice", ((MyCamera) camera).getUUID());
        Message msg = handler.obtainMessage();
        msg.what = resultCode;
        Log.d(TAG, "resultCode---->" + resultCode);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {

    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {

    }

    @Override
    public void receiveFrameDataYUV(Camera camera, int[] frameInfo, byte[] yByte, byte[] uByte, byte[] vByte) {

    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
        // Every IO-control reply becomes a handler message: the type goes in what, and the data
        // holds the channel and the raw payload. MyHandler reads that payload under "data" as
        // result.
        Bundle bundle = new Bundle();
        bundle.putInt("sessionChannel", avChannel);
        bundle.putByteArray("data", data);
        Message msg = new Message();
        msg.what = avIOCtrlMsgType;
        Log.e(TAG, "receiveIOCtrlData---->" + avIOCtrlMsgType);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    private Dialog dialog_editPwd;

    private void showDialog() {
        // The dialog is built once and reused on later delete clicks; its listeners read the
        // field.
        if (dialog_editPwd == null) {
            String mTitle = LanguageUtil.getInstance().getString("delete_device");
            String mCancel = LanguageUtil.getInstance().getString("public_cancel");
            String mDelete = LanguageUtil.getInstance().getString("public_delete");
            dialog_editPwd = DialogUtils.creatPassWordInputDialog(SettingActivity.this, mTitle, mCancel, mDelete);
            final EditText editText = dialog_editPwd.findViewById(R.id.et_input);
            Button btnOK = dialog_editPwd.findViewById(R.id.btnok);
            Button btnCancel = dialog_editPwd.findViewById(R.id.btncancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_editPwd.dismiss();
                }
            });
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String inputPwd = editText.getText().toString().trim();
                    // Empty input posts 136 and a wrong password posts -10; both end in a toast
                    // only.
                    if (inputPwd.equals("")) {
                        Message msg = handler.obtainMessage();
                        msg.what = 136;
                        handler.sendMessage(msg);
                    } else {
                        // The entered password must equal the account password saved at login. The
                        // same value is sent in the in-band unbind request.
                        String deleteCameraPass = (String) SharedPreferencesUtil.getData(SettingActivity.this, "account", "pass", "");

                        if (inputPwd.equals(deleteCameraPass)) {
                            dialog_editPwd.dismiss();
                            Log.i(TAG, "isFromHome:" + isFromHome + " ,mCamera:" + mCamera + " ,mCamera.Online:" + (mCamera == null ? null : mCamera.Online));
                            // A LAN device is only removed from the local_device table, and
                            // success (-33) follows at once.
                            if (mCamera != null && mCamera.isLocalDevice()) {
                                //删除局域网设备，直接删除本地数据库中记录的数据
                                DBUtil.getInstance(SettingActivity.this).deleteData("local_device", "device_uid = ?", new String[]{mCamera.getUID()});
                                Message msg = handler.obtainMessage();
                                msg.what = -33;
                                handler.sendMessage(msg);
                            } else if (isFromHome) {
                                // From home, the server is asked directly through
                                // DebindDeviceThread.
                                isOnline = false;
                                DialogUtils.creatLoadingDialog2(SettingActivity.this);
                                if (debindDeviceThread != null) {
                                    debindDeviceThread.time = 4;
                                    debindDeviceThread.interrupt();
                                    debindDeviceThread = null;
                                }
                                debindDeviceThread = new DebindDeviceThread();
                                debindDeviceThread.start();
                            } else if (mCamera != null && mCamera.isChannelConnected(0) && mCamera.Online) {
                                // For a connected, online camera, the camera itself is asked to
                                // unbind with 2085. A 2086 reply waits 7 s and then polls the
                                // server; no reply within 15 s polls at once through -49.
                                isOnline = true;
                                String accoumt = (String) SharedPreferencesUtil.getData(SettingActivity.this, "account", "account", "");
                                String fDomain = (String) SharedPreferencesUtil.getData(SettingActivity.this, "account", "domain_ip", "203.0.113.10");
                                isTimeout = false;
                                mCamera.sendIOCtrl(0, 2085, AVIOCTRLDEFs.SMsgAVIoctrlSetBindStatuSReq.debind(accoumt, deleteCameraPass, fDomain, mCamera.getName()));
                                Log.i(TAG, "IOTYPE_USER_IPCAM_SET_BIND_STATUS_REQ");
                                handler.removeCallbacks(deleteRunnable);
                                handler.postDelayed(deleteRunnable, 15000);
                                DialogUtils.creatLoadingDialog2(SettingActivity.this);
                            } else {
                                // Any other camera state is removed over HTTP, as when coming from
                                // home.
                                isOnline = false;
                                DialogUtils.creatLoadingDialog2(SettingActivity.this);
                                if (debindDeviceThread != null) {
                                    debindDeviceThread.time = 4;
                                    debindDeviceThread.interrupt();
                                    debindDeviceThread = null;
                                }
                                debindDeviceThread = new DebindDeviceThread();
                                debindDeviceThread.start();
                            }
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = -10;
                            handler.sendMessage(msg);
                        }
                    }
                }
            });
        }

        dialog_editPwd.show();
    }

    /**
     * Static, holding the activity through a weak reference, so that delayed messages and worker
     * threads do not keep a finished activity alive.
     */
    public static class MyHandler extends Handler {
        private WeakReference<SettingActivity> weakRef;

        public MyHandler(SettingActivity activity) {
            weakRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SettingActivity activity = weakRef.get();
            // Messages that arrive after onDestroy, or after the activity has been collected, are
            // dropped.
            if (activity != null && !activity.isExit) {
                Intent itmp = new Intent();
                Bundle bundle = msg.getData();
                // result is null for messages that carry no "data" entry, such as worker-thread
                // codes. The cases that read result are the IO-control replies from
                // receiveIOCtrlData.
                byte[] result = bundle.getByteArray("data");
                Log.e(TAG, "msg what = " + msg.what);
                switch (msg.what) {
                    case -49: // 解绑命令超时，改为查询绑定状态
                        // Any running HTTP removal and earlier poller are stopped first, so only
                        // the new bind-status poll reports.
                        if (activity.debindDeviceThread != null) {
                            activity.debindDeviceThread.time = 4;
                            activity.debindDeviceThread.interrupt();
                            activity.debindDeviceThread = null;
                        }
                        if (activity.getBindStatusThread != null) {
                            activity.getBindStatusThread.isRun = false;
                            activity.getBindStatusThread.interrupt();
                            activity.getBindStatusThread = null;
                        }
                        // Polls with the camera's UID and IMEI; GetBindStatusThread uses the IMEI
                        // when it is valid.
                        activity.getBindStatusThread = activity.new GetBindStatusThread(activity.mCamera.getUID(), activity.mCamera.getImei());
                        activity.getBindStatusThread.start();
                        break;
                    // Sent when the server still reports ret 300 after four polls; removal is then
                    // retried over HTTP.
                    case -37: // BIND
                        Log.i(TAG, "handler BIND");
                        if (activity.getBindStatusThread != null) {
                            activity.getBindStatusThread.isRun = false;
                            activity.getBindStatusThread.interrupt();
                            activity.getBindStatusThread = null;
                        }
                        if (activity.debindDeviceThread != null) {
                            activity.debindDeviceThread.time = 4;
                            activity.debindDeviceThread.interrupt();
                            activity.debindDeviceThread = null;
                        }
                        activity.debindDeviceThread = activity.new DebindDeviceThread();
                        activity.debindDeviceThread.start();
                        break;
                    // Final failure: the loading dialog, both timers and both workers are stopped
                    // before the toast.
                    case -34: // DEBING_DEVICE_FAIL
                        Log.i(TAG, "handler DEBING_DEVICE_FAIL");
                        DialogUtils.stopLoadingDialog2();
                        activity.handler.removeCallbacks(activity.deleteRunnable);
                        activity.handler.removeCallbacks(activity.delayBindRunnable);
                        if (activity.getBindStatusThread != null) {
                            activity.getBindStatusThread.isRun = false;
                            activity.getBindStatusThread.interrupt();
                            activity.getBindStatusThread = null;
                        }
                        if (activity.debindDeviceThread != null) {
                            activity.debindDeviceThread.time = 4;
                            activity.debindDeviceThread.interrupt();
                            activity.debindDeviceThread = null;
                        }
                        Toast.makeText(activity, LanguageUtil.getInstance().getString("public_delete_failed"), Toast.LENGTH_LONG).show();
                        break;
                    // Success cleanup: broadcast the unbinding, delete the snapshot, clear the
                    // camera's preferences, delete thumbnails and tables in the background, drop
                    // push tags, then remove the camera from the list.
                    case -33: // DEBING_DEVICE_SUCCESS
                        Log.i(TAG, "handler DEBING_DEVICE_SUCCESS");
                        if (activity.debindDeviceThread != null) {
                            activity.debindDeviceThread.time = 4;
                            activity.debindDeviceThread.interrupt();
                            activity.debindDeviceThread = null;
                        }

                        Intent intent = new Intent();
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("uid", activity.mUid);
                        intent.putExtras(bundle1);
                        intent.setAction("cn.jpush.android.intent.UNBUNDLING_CAMERA");
                        activity.sendBroadcast(intent);
                        // Snapshot file stored as <uid>.jpg in the directory returned by
                        // getSnapPath.
                        File snapFile = new File(getSnapPath() + "/" + activity.mUid + ".jpg");
                        if (snapFile.exists())
                            snapFile.delete();
                        if (!TextUtils.isEmpty(activity.mUid)) {
                            SharedPreferences settings = activity.getSharedPreferences(activity.mUid, Context.MODE_PRIVATE);
                            settings.edit().clear().apply();
                        }
                        // The IMEI is used as the key for table deletion and push tags when
                        // present, otherwise the UID.
                        final String deleteThumbPath;
                        if (TextUtils.isEmpty(activity.mImei)) {
                            deleteThumbPath = activity.mUid;
                        } else {
                            deleteThumbPath = activity.mImei;
                        }
                        // Per-account thumbnail directory for this device, deleted recursively by
                        // DeleteFileThread.
                        final String filePath = Urls.THUMANAILMESSAGEURL + activity.view_acc + "/" + activity.mUid;

                        activity.deleteThread = activity.new DeleteFileThread(activity, deleteThumbPath, filePath);
                        activity.deleteThread.start();
                        JPushUtil.getInstance().deleteTags(activity, 4, deleteThumbPath);

                        activity.removeCamera();
                        DialogUtils.stopLoadingDialog2();
                        String text = LanguageUtil.getInstance().getString("public_OK");
                        if (LanguageUtil.checkLanguageType("121", activity)) {
                            text = LanguageUtil.getInstance().getString("public_OK");
                        }

                        // Home and in-band deletions confirm with a dialog before returning to
                        // MainActivity; the other path shows a toast and returns at once.
                        if (activity.isFromHome) {
                            DialogUtils.creatDialog_oneButton(activity, LanguageUtil.getInstance().getString("unbinding_device_successful"), text, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtils.stopDialog_oneButton();
                                    Intent intent = new Intent();
                                    intent.setClass(activity, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    activity.startActivity(intent);
                                    activity.setResult(Activity.RESULT_OK, intent);
                                    activity.finish();
                                }
                            });
                        } else if (activity.isOnline) {
                            DialogUtils.creatDialog_oneButton(activity, LanguageUtil.getInstance().getString("public_delete_successful"), text, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtils.stopDialog_oneButton();
                                    Intent intent = new Intent();
                                    intent.setClass(activity, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    activity.startActivity(intent);
                                    activity.finish();
                                }
                            });
                        } else {
                            Toast.makeText(activity, LanguageUtil.getInstance().getString("public_delete_successful"), Toast.LENGTH_LONG).show();
                            DialogUtils.stopLoadingDialog2();
                            itmp.setClass(activity, MainActivity.class);
                            itmp.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            activity.startActivity(itmp);
                            activity.finish();
                        }
                        break;
                    case -10: // 密码错误
                        Toast.makeText(activity, LanguageUtil.getInstance().getString("password_error"), Toast.LENGTH_SHORT).show();
                        break;
                    // Reached when bind-status polling returns 301 or 302. It does the same
                    // cleanup as -33, plus rewriting uidArray and clearing the tunnel cache, then
                    // returns to MainActivity with CLEAR_TOP.
                    case 0: // UN_BIND
                        Log.i(TAG, "handler UN_BIND");
                        if (activity.getBindStatusThread != null) {
                            activity.getBindStatusThread.isRun = false;
                            activity.getBindStatusThread.interrupt();
                            activity.getBindStatusThread = null;
                        }
                        Toast.makeText(activity, LanguageUtil.getInstance().getString("public_delete_successful"), Toast.LENGTH_SHORT).show();
                        String path_unbind = Urls.THUMANAILMESSAGEURL + activity.view_acc + "/" + activity.mUid;
                        (activity.new DeleteFileThread(activity, activity.mUid, path_unbind)).start();
                        if (activity.mCamera != null) {
                            File snapFile_unbind = new File(getSnapPath() + "/" + activity.mUid + ".jpg");
                            if (snapFile_unbind.exists() && snapFile_unbind.isFile())
                                snapFile_unbind.delete();
                        }
                        JPushUtil.getInstance().deleteTags(activity, 4, activity.mUid);
                        activity.removeCamera();
                        activity.updateCameraJSON();
                        TunelUtils videoTunel = new TunelUtils();
                        videoTunel.clearAllCache(activity.getApplicationContext(), activity.mUid);

                        Intent intent1 = new Intent();
                        Bundle bundle_unbind = new Bundle();
                        bundle_unbind.putString("uid", activity.mUid);
                        intent1.putExtras(bundle_unbind);
                        intent1.setAction("cn.jpush.android.intent.UNBUNDLING_CAMERA");
                        activity.sendBroadcast(intent1);

                        DialogUtils.stopLoadingDialog2();
                        Log.i(TAG, "stopLoadingDialog2");
                        Intent logout_intent = new Intent();
                        logout_intent.setClass(activity, MainActivity.class);
                        logout_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(logout_intent);
                        activity.finish();
                        break;

                    // The camera came back online after the restart: the poller stops and success
                    // is shown.
                    case RECONNECT_SUCCESS:
                        activity.stopCheckCameraConnectThread();
                        DialogUtils.stopLoadingDialog2();
                        Toast.makeText(activity, LanguageUtil.getInstance().getString("device_restart_successful_constantLang"), Toast.LENGTH_SHORT).show();
                        break;

                    case RECONNECT_FAILED: { // 重启 超时 恢复界面
                        DialogUtils.stopLoadingDialog2();
                        activity.stopCheckCameraConnectThread();
                        Toast.makeText(activity, LanguageUtil.getInstance().getString("reboot_device_error_constantLang"), Toast.LENGTH_SHORT).show();
                        // Tells MainActivity which camera failed to restart, through uid and
                        // restart_success = false.
                        itmp.putExtra("uid", activity.mUid);
                        itmp.putExtra("restart_success", false);
                        itmp.setClass(activity, MainActivity.class);
                        itmp.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        activity.startActivity(itmp);
                        activity.finish();
                    }
                    break;

                    case 114: // 有新固件
                        activity.hasUpdate = true;
                        activity.iv_new_update.setVisibility(View.VISIBLE);
                        break;
                    case 115: // 无新固件
                        activity.hasUpdate = false;
                        activity.iv_new_update.setVisibility(View.GONE);
                        break;
                    case 136: // 密码为空
                        Toast.makeText(activity, LanguageUtil.getInstance().getString("password_not_null"), Toast.LENGTH_SHORT).show();
                        break;
                    case 161:
                        Toast.makeText(activity, "Dropbox验证成功", Toast.LENGTH_SHORT).show();
                        break;
                    // Empty HTTP response from either worker: both are stopped and a network error
                    // is shown.
                    case 188: // NETWORK_ERROR
                        Log.i(TAG, "handler NETWORK_ERROR");
                        DialogUtils.stopLoadingDialog2();
                        if (activity.getBindStatusThread != null) {
                            activity.getBindStatusThread.isRun = false;
                            activity.getBindStatusThread.interrupt();
                            activity.getBindStatusThread = null;
                        }

                        if (activity.debindDeviceThread != null) {
                            activity.debindDeviceThread.time = 4;
                            activity.debindDeviceThread.interrupt();
                            activity.debindDeviceThread = null;
                        }
                        Toast.makeText(activity, LanguageUtil.getInstance().getString("network_error"), Toast.LENGTH_LONG).show();
                        break;
                    case 191:
                        //格式化超时
                        activity.isFomartTimeout = true;
                        // Closes only the format dialog. A later 897 is ignored because
                        // isFomartTimeout is now set.
                        activity.stopLoadingDialog();
                        Toast.makeText(activity, LanguageUtil.getInstance().getString("format_failed"), Toast.LENGTH_SHORT).show();
                        break;
                    // Posted by DebindDeviceThread when a response is empty and the last stored
                    // ret is 203 or 204. Confirming the dialog logs the user out.
                    case 203:
                    case 204:
                        String messageKey = msg.what == 203 ? "email_not_registered" : "account_or_password_modified";
                        DialogUtils.creatDialog_oneButton(activity, LanguageUtil.getInstance().getString(messageKey),
                                LanguageUtil.getInstance().getString("public_OK"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogUtils.stopDialog_oneButton();
                                        UserAction.getInstance().LoginOut(activity);
                                    }
                                });
                        break;
                    case 785: // 录像类型设置结果
                        // A reply after recodeRunnable has fired is ignored, and the switch keeps
                        // its old icon.
                        if (!activity.isTimeout) {
                            DialogUtils.stopLoadingDialog2();
                            activity.handler.removeCallbacks(activity.recodeRunnable);
                            activity.setting_state.record_type = activity.previousRecord;
                            // Byte 0 of the reply is 0 on success.
                            if (result[0] == 0) {
                                if (activity.setting_state.record_type == 4 || activity.setting_state.record_type == 1) {
                                    activity.iv_start_Mobile_detection.setRightIcon_src(R.drawable.switch_close_icon);
                                } else if (activity.setting_state.record_type == 103 || activity.setting_state.record_type == 2) {
                                    activity.iv_start_Mobile_detection.setRightIcon_src(R.drawable.switch_open_icon);
                                } else {
                                    activity.iv_start_Mobile_detection.setRightIcon_src(R.drawable.switch_close_icon);
                                }
                                Log.e(TAG, "打开省电模式");
                                if (DeviceTypeUtils.isContainInCameraGroupListKN69(activity.mCamera.getDeviceType())) {
                                    Log.e(TAG, "打开省电模式设置数据");
                                    // For KN69, clears the three timeline periods and the all-day
                                    // flag, and stores the new record type.
                                    SharedPreferencesUtil.saveData(activity, activity.mUid, "timeline_rec_mode_all_day", 0);
                                    SharedPreferencesUtil.saveData(activity, activity.mUid, "timeline_rec_mode_customize_time1", 0);
                                    SharedPreferencesUtil.saveData(activity, activity.mUid, "timeline_rec_mode_customize_time2", 0);
                                    SharedPreferencesUtil.saveData(activity, activity.mUid, "timeline_rec_mode_customize_time3", 0);
                                    SharedPreferencesUtil.saveData(activity, activity.mUid, "record_type", activity.previousRecord);

                                }
                            } else {
                                Toast.makeText(activity, LanguageUtil.getInstance().getString("setup_failed"), Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case 897: // 格式化结果
                        if (!activity.isFomartTimeout) {
                            activity.stopLoadingDialog();
                            activity.handler.removeCallbacks(activity.formatTimeoutRunnable);
                            // Handled once: after a success isFormatTFCard is set, and further
                            // replies skip this block.
                            if (!activity.isFormatTFCard) {
                                if (result != null) {
                                    // The format status is read from byte 4 of the reply; 0 means
                                    // success.
                                    if (result[4] == 0) {
                                        RxBus.getCacheInstance().post(new RxEvent.ItemCamerInfo(1));
                                        Toast.makeText(activity, LanguageUtil.getInstance().getString("format_success"), Toast.LENGTH_SHORT).show();
                                        // initData requests the parameters again so the storage
                                        // row reflects the new card. Local tables and the tunnel
                                        // cache for the UID are then cleared.
                                        activity.initData();
                                        activity.deteleDatabaseFile();
                                        activity.isFormatTFCard = true;
                                        TunelUtils videoTunel_Format = new TunelUtils();
                                        videoTunel_Format.clearAllCache(activity, activity.mUid);
                                    } else {
                                        Toast.makeText(activity, LanguageUtil.getInstance().getString("format_failed"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                        break;
                    case 1928: // 重启命令返回
                        // Accepted only before the 6 s timeout. Reconnect polling then starts 8 s
                        // later through reConnectDeviceRunnable.
                        if (!activity.isTimeout) {
                            activity.handler.removeCallbacks(activity.restartTimeoutRunnable);
                            activity.handler.removeCallbacks(activity.reConnectDeviceRunnable);
                            activity.handler.postDelayed(activity.reConnectDeviceRunnable, 8000);
                        }
                        break;
                    case 2086: // 解绑摄像机
                        Log.i(TAG, "解绑有命令返回handler IOTYPE_USER_IPCAM_SET_BIND_STATUS_RESP");
                        activity.handler.removeCallbacks(activity.deleteRunnable);
                        if (activity.getBindStatusThread != null) {
                            activity.getBindStatusThread.isRun = false;
                            activity.getBindStatusThread.interrupt();
                            activity.getBindStatusThread = null;
                        }
                        // Waits 7 s before polling the server; delayBindRunnable then starts
                        // GetBindStatusThread.
                        activity.handler.removeCallbacks(activity.delayBindRunnable);
                        activity.handler.postDelayed(activity.delayBindRunnable, 7000);
                        break;
                    case 2098:
                        //动态告警
                        if (!activity.isTimeout) {
                            DialogUtils.stopLoadingDialog2();
                            activity.handler.removeCallbacks(activity.dynamicRunnable);
                            // The requested value is applied to setting_state, the camera's alarm
                            // state and the camera's own Setting_State. The reply payload is not
                            // inspected.
                            activity.setting_state.alarm_enable = activity.previousDynamic;
                            if (activity.setting_state.alarm_enable == 1) {
                                activity.mCamera.setAlarmState(1);
                                activity.iv_dynamic_alarm.setRightIcon_src(R.drawable.switch_close_icon);
                                activity.camera_all_notification_set.setVisibility(View.GONE);
                            } else if (activity.setting_state.alarm_enable == 0) {
                                activity.mCamera.setAlarmState(0);
                                activity.iv_dynamic_alarm.setRightIcon_src(R.drawable.switch_open_icon);
                                activity.camera_all_notification_set.setVisibility(View.VISIBLE);
                            }
                            Setting_State tmp = activity.mCamera.getSetting_State();
                            if (tmp != null) {
                                tmp.alarm_enable = activity.setting_state.alarm_enable;
                            }
                        }
                        break;
                    case 2114: // 设备参数
                        if (result != null && !activity.isTimeout) {
                            // Marks the reply as consumed, so duplicates are ignored along with
                            // the retry timer removed just below.
                            activity.isTimeout = true;
                            activity.sv_content.setVisibility(View.VISIBLE);
                            activity.ll_loading.setVisibility(View.GONE);
                            activity.handler.removeCallbacks(activity.settingDataGetTimeout);
                            // Parsed, saved under paramFileName, then reloaded, so setting_state
                            // matches what the sub-screens read from preferences.
                            activity.setting_state = Setting_State.bytes_to_class(activity, result);
                            Setting_State.saveSetting(activity.setting_state, activity, activity.paramFileName, activity.mCamera.getUID(), activity.mCamera.getUUID());
                            activity.setting_state = Setting_State.getSettingSatate(activity, activity.paramFileName);
                            // Way 1 stores only ver_server through GetCameraVersionThread2. The
                            // other way runs GetCameraVersionThread, which posts 114 or 115 here.
                            if (Config.FIRMWARE_UPDATA_WAY == 1) {
                                activity.startGetFirmwareVersionThread();
                            } else {
                                if (!activity.mCamera.isLocalDevice()) {
                                    if (activity.getCameraVersionThread != null) {
                                        activity.getCameraVersionThread.interrupt();
                                        activity.getCameraVersionThread = null;
                                    }
                                    activity.getCameraVersionThread = activity.new GetCameraVersionThread();
                                    activity.getCameraVersionThread.start();
                                }
                            }
                            activity.UpdateViewByState();
                        }
                        break;
                    case 2386: // Dropbox 令牌设置结果
                        if (!activity.isTimeout) {
                            DialogUtils.stopLoadingDialog2();
                            activity.handler.removeCallbacks(activity.dynamicRunnable);
                            SharedPreferencesUtil.saveData(activity, activity.paramFileName, "dropbox_authentication", 1);
                            Toast.makeText(activity, LanguageUtil.getInstance().getString("certification_successful"), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 2404: // 离线视频上传方式设置结果
                        DialogUtils.stopLoadingDialog2();
                        activity.handler.removeCallbacks(activity.dynamicRunnable);
                        // The stored value is flipped without reading the reply payload: 2 becomes
                        // 1, and anything else becomes 2.
                        int alarm_upload_enable = (int) SharedPreferencesUtil.getData(activity, activity.paramFileName, "alarm_upload_enable", 1);
                        if (alarm_upload_enable == 2) {
                            activity.iv_using_mobile_data_switch.setRightIcon_src(R.drawable.switch_close_icon);
                            alarm_upload_enable = 1;
                        } else {
                            activity.iv_using_mobile_data_switch.setRightIcon_src(R.drawable.switch_open_icon);
                            alarm_upload_enable = 2;
                        }
                        SharedPreferencesUtil.saveData(activity, activity.paramFileName, "alarm_upload_enable", alarm_upload_enable);
                        break;
                    case 4098: // 云存储设置结果
                        DialogUtils.stopLoadingDialog2();
                        activity.handler.removeCallbacks(activity.dynamicRunnable);
                        Log.i(TAG, "云存储设置结果：" + result[0]);
                        if (result != null && result[0] == 0x00) {
                            // The row height is measured so the animation knows how far to
                            // collapse or expand the mobile-data row.
                            int item_height = activity.camera_name_set.getMeasuredHeight();
                            Log.i(TAG, "rl_upload_cloud的测量高度：" + item_height);

                            int itemVisibility = (int) SharedPreferencesUtil.getData(activity, activity.paramFileName, "cloud_storage", 1);
                            if (itemVisibility == 1) {
                                itemVisibility = 0;
                                activity.iv_cloud_switch.setRightIcon_src(R.drawable.switch_close_icon);
                                // 判断是否需要动态调整开关的位置
                                if (!(DeviceTypeUtils.isContainInCameraGroupList08(activity.mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList10(activity.mCamera.getDeviceType())
                                        || DeviceTypeUtils.isContainInCameraGroupListDC09(activity.mCamera.getDeviceType()) || DeviceTypeUtils.isContainPanormicCameraInGroupList06(activity.mCamera.getDeviceType())
                                        || DeviceTypeUtils.isContainInCameraGroupList063(activity.mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList064(activity.mCamera.getDeviceType())
                                        || DeviceTypeUtils.isContainPanormicCameraInGroupList360(activity.mCamera.getDeviceType())) && !DeviceTypeUtils.isContainInCameraGroupList360N(activity.mCamera.getDeviceType())
                                        && !DeviceTypeUtils.isContainInCameraGroupListDC08(activity.mCamera.getDeviceType())
                                        && !DeviceTypeUtils.isContainInCameraGroupListGM01N(activity.mCamera.getDeviceType())) {
                                    // Cloud turned off: the switch loses its bottom line and the
                                    // mobile-data row collapses.
                                    activity.iv_cloud_switch.showBottomLine(false);
                                    // 动画效果
                                    AnimationUtils.viewHideAnimation(activity.iv_using_mobile_data_switch, item_height);
                                }

                            } else {
                                activity.iv_cloud_switch.setRightIcon_src(R.drawable.switch_open_icon);
                                itemVisibility = 1;
                                // 判断是否需要动态调整开关的位置
                                if (!(DeviceTypeUtils.isContainInCameraGroupList08(activity.mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList10(activity.mCamera.getDeviceType())
                                        || DeviceTypeUtils.isContainInCameraGroupListDC09(activity.mCamera.getDeviceType()) || DeviceTypeUtils.isContainPanormicCameraInGroupList06(activity.mCamera.getDeviceType())
                                        || DeviceTypeUtils.isContainInCameraGroupList063(activity.mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList064(activity.mCamera.getDeviceType())
                                        || DeviceTypeUtils.isContainPanormicCameraInGroupList360(activity.mCamera.getDeviceType())) && !DeviceTypeUtils.isContainInCameraGroupList360N(activity.mCamera.getDeviceType())
                                        && !DeviceTypeUtils.isContainInCameraGroupListDC08(activity.mCamera.getDeviceType())
                                        && !DeviceTypeUtils.isContainInCameraGroupListGM01N(activity.mCamera.getDeviceType())) {
                                    activity.iv_cloud_switch.showBottomLine(true);
                                    // 动画效果
                                    AnimationUtils.viewShowAnimation(activity.iv_using_mobile_data_switch, item_height);
                                }

                            }

                            // The stored value is flipped only when byte 0 of the reply is 0.
                            SharedPreferencesUtil.saveData(activity, activity.paramFileName, "cloud_storage", itemVisibility);

                        }
                        break;
                    case 4102: // 关闭省电模式结果
                        DialogUtils.stopLoadingDialog2();
                        Log.e(TAG, "关闭省电模式");
                        // On success, saves all-day timeline recording and record_type 0.
                        if (result[0] == 0x00) {
                            Log.e(TAG, "设置数据");
                            SharedPreferencesUtil.saveData(activity, activity.mUid, "timeline_rec_mode_all_day", 1);
                            SharedPreferencesUtil.saveData(activity, activity.mUid, "timeline_rec_mode_customize_time1", 0);
                            SharedPreferencesUtil.saveData(activity, activity.mUid, "timeline_rec_mode_customize_time2", 0);
                            SharedPreferencesUtil.saveData(activity, activity.mUid, "timeline_rec_mode_customize_time3", 0);
                            SharedPreferencesUtil.saveData(activity, activity.mUid, "record_type", 0);

                        }
                        break;
                    case 4128: // 人形侦测设置结果
                        DialogUtils.stopLoadingDialog2();
                        activity.handler.removeCallbacks(activity.recodeRunnable);
                        // On success, flips the stored humanoid_detection and the switch icon.
                        if (result[0] == 0x00) {
                            int humanoid = (int) SharedPreferencesUtil.getData(activity, activity.paramFileName, "humanoid_detection", 0);
                            //1,开；0，关
                            if (humanoid == 1) {
                                humanoid = 0;
                                activity.iv_humanoid_detection_alarm.setRightIcon_src(R.drawable.switch_close_icon);
                            } else {
                                humanoid = 1;
                                activity.iv_humanoid_detection_alarm.setRightIcon_src(R.drawable.switch_open_icon);
                            }
                            SharedPreferencesUtil.saveData(activity, activity.paramFileName, "humanoid_detection", humanoid);
                        }
                        break;
                    case 4209: // 区域告警设置结果
                        DialogUtils.stopLoadingDialog2();
                        activity.handler.removeCallbacks(activity.areaAlamRunnable);
                        // The icon, the zone row and the flag flip without checking the reply
                        // payload.
                        if (activity.setting_state.enableAreaAlarm) {
                            activity.iv_arae_alam.setRightIcon_src(R.drawable.switch_close_icon);
                            activity.camera_alarm_region.setVisibility(View.GONE);
                            activity.iv_arae_alam.showBottomLine(false);
                        } else {
                            activity.iv_arae_alam.setRightIcon_src(R.drawable.switch_open_icon);
                            activity.camera_alarm_region.setVisibility(View.VISIBLE);
                            activity.iv_arae_alam.showBottomLine(true);
                        }

                        activity.setting_state.enableAreaAlarm = activity.setting_state.enableAreaAlarm ? false : true;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Last server code, written by DebindDeviceThread and GetBindStatusThread. DebindDeviceThread
     * reads it to choose 203/204 when a response is empty.
     */
    private int ret;

    /**
     * Removes the device from the account over HTTP, making up to four attempts 2 s apart. Codes
     * 0, 301, 302 and 305 post -33. An empty response stops at once with 188 or 203/204. The
     * fourth failure posts -34.
     */
    private class DebindDeviceThread extends Thread {

        /**
         * Attempt counter. Setting it to 4 from outside ends the loop after the current pass.
         */
        int time = 0;

        @Override
        public void run() {
            do {
                String str_result = "";
                try {
                    String AccoumtStr = (String) SharedPreferencesUtil.getData(SettingActivity.this, "account", "account", "");
                    String PasswordStr = (String) SharedPreferencesUtil.getData(SettingActivity.this, "account", "pass", "");
                    // A valid IMEI identifies the device; otherwise the UID is sent.
                    if (UidAndImeiUtils.isImeiValid(mImei)) {
                        str_result = HttpConnectUtilV2.removeDevice(AccoumtStr, PasswordStr, "", mImei);
                    } else {
                        str_result = HttpConnectUtilV2.removeDevice(AccoumtStr, PasswordStr, mUid, "");
                    }
                    Log.i(TAG, "DebindDeviceThread mImei:" + mImei + " ,mUid:" + mUid + " ,strResult:" + str_result);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // No response body: reports a network or account error and ends the loop without
                // retrying.
                if (str_result == null || str_result.equals("")) {
                    if (ret == 203 || ret == 204) {
                        handler.sendEmptyMessage(ret);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = 188;
                        handler.sendMessage(msg);
                    }

                    break;
                }

                // If the JSON is unparseable, ret is set to -1, a failure, instead of keeping the
                // value shared with GetBindStatusThread.
                try {
                    JSONObject json = (JSONObject) new JSONTokener(str_result).nextValue();

                    ret = json.getInt("ret");
                } catch (Exception e) {
                    ret = -1;
                }
                // These codes count as removed, and -33 runs the success cleanup.
                if (ret == 0 || ret == 301 || ret == 302 || ret == 305) {
                    Message msg = handler.obtainMessage();
                    msg.what = -33;
                    handler.sendMessage(msg);
                    break;
                } else {

                    // time == 3 is the fourth attempt, so it posts -34 instead of sleeping.
                    if (time == 3) {
                        Message msg = handler.obtainMessage();
                        msg.what = -34;
                        handler.sendMessage(msg);
                        break;
                    } else {

                        try {
                            sleep(1000 * 2);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        time++;
                    }

                }
            } while (time <= 3);
        }
    }

    /**
     * Deletes a device's thumbnail directory tree and its database tables off the main thread.
     */
    private class DeleteFileThread extends Thread {

        private String uid;
        private String deleteFilePath;
        private Context context;

        DeleteFileThread(Context context, String uid, String deleteFilePath) {
            this.context = context;
            this.uid = uid;
            this.deleteFilePath = deleteFilePath;
        }

        @Override
        public void run() {
            deleteFile(new File(deleteFilePath));
            deteleDatabaseTable(context, uid);
        }

        private void deteleDatabaseTable(Context context, String strUid) {

            // Matches tables by the last six characters of the id, unlike deteleDatabaseFile,
            // which uses the first six. Needs an id of at least six characters.
            String suffix = strUid.substring(strUid.length() - 6, strUid.length());
            // Reads every row of sqlite_master and passes any name containing the suffix to
            // deleteTables.
            Cursor cursor = DBUtil.getInstance(context).selectData("sqlite_master", null, "", null, "", "", "");
            while (cursor.moveToNext()) {
                String tabName = cursor.getString(cursor.getColumnIndex("name"));
                if (tabName.contains(suffix)) {
                    DBUtil.getInstance(context).deleteTables(tabName);

                }
            }
            cursor.close();
        }

        /**
         * Depth-first: the files in a directory are deleted before the directory itself, which
         * cannot be removed while it still has entries.
         */
        private void deleteFile(File file) {
            if (file.exists()) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        deleteFile(files[i]);
                    }
                }
                file.delete();
            }
        }
    }

    /**
     * Polls the server's bind status up to four times, 2 s apart. 301/302 post code 0 (unbound).
     * On the fourth try, 300 posts -37 to retry HTTP removal and anything else posts -34. An empty
     * response posts 188.
     */
    private class GetBindStatusThread extends Thread {

        private int time = 0;
        private String uid;
        private String imei;
        /**
         * Cleared by the handler so the loop ends at its next check.
         */
        public boolean isRun = false;

        GetBindStatusThread(String uid, String imei) {
            this.uid = uid;
            this.imei = imei;
            isRun = true;
            time = 0;
        }

        @Override
        public void run() {
            while (isRun) {

                String strResult = "";
                try {
                    // A valid IMEI is preferred as the device key, as in DebindDeviceThread.
                    if (UidAndImeiUtils.isImeiValid(imei)) {
                        strResult = HttpConnectUtilV2.getBindStatu("", imei);
                    } else {
                        strResult = HttpConnectUtilV2.getBindStatu(uid, "");
                    }
                    Log.i(TAG, "DebindDeviceThread mImei:" + mImei + " ,mUid:" + mUid + " ,strResult:" + strResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // No response: a network error is reported at once, without retrying.
                if (TextUtils.isEmpty(strResult)) {
                    Message msg = handler.obtainMessage();
                    msg.what = 188;
                    handler.sendMessage(msg);
                    break;
                } else {
                    ret = HttpConnectUtilV2.getCodeByParseResult(strResult);
                    Log.i(TAG, "绑定的状态----->strResult:" + strResult);
                    // 301 or 302 means the device is no longer bound; code 0 runs the unbind
                    // cleanup.
                    if (ret == 301 || ret == 302) {
                        Message msg = handler.obtainMessage();
                        msg.what = 0;
                        msg.obj = handler.sendMessage(msg);
                        break;

                    } else {
                        // Fourth attempt: 300 sends -37 to retry removal over HTTP, and any other
                        // code is a failure.
                        if (time == 3) {
                            if (ret == 300) {
                                Message msg = handler.obtainMessage();
                                msg.what = -37;
                                handler.sendMessage(msg);
                            } else {
                                Message msg = handler.obtainMessage();
                                msg.what = -34;
                                handler.sendMessage(msg);
                            }
                            break;
                        } else {
                            try {
                                sleep(1000 * 2);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            time++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the newest firmware version on the server for this device and compares it with the
     * cached local and OTA versions. It posts 114 (update available) or 115 (none) to the handler.
     */
    private class GetCameraVersionThread extends Thread {
        private UpdateServiceVersion updateServiceVersion;

        GetCameraVersionThread() {
            updateServiceVersion = new UpdateServiceVersion(SettingActivity.this);
        }

        @Override
        public void run() {
            // 解析固件的版本号 并进行版本对比
            int x = Integer.parseInt("10000", 16);
            // x = 0x10000 = 65536 and y = 0x100 = 256, so "a.b.c" packs as a*65536 + b*256 + c.
            // Example: "2.3.53" gives 131072 + 768 + 53 = 131893.
            int y = Integer.parseInt("100", 16);
            int I006_new_version = 0;
            int current_ota_local_version = 0;
            int current_ota_server_version = 0;
            try {
                PlatformId = (int) SharedPreferencesUtil.getData(SettingActivity.this, paramFileName, "platform", 0);

                version = (int) SharedPreferencesUtil.getData(SettingActivity.this, paramFileName, "version", 0);

                current_ota_local_version = (int) SharedPreferencesUtil.getData(SettingActivity.this, paramFileName, "ota_local_version", 0);
                current_ota_server_version = (int) SharedPreferencesUtil.getData(SettingActivity.this, paramFileName, "ota_server_version", 0);
                // Platform 108 reads the first 8 bytes of the version file as text. Example:
                // "02.03.53" splits into 2, 3 and 53.
                if (PlatformId == 108) {
                    version_data = updateServiceVersion.readParse(Urls.IPCAMUPDATAUrl_IH009);
                    byte[] version_bytes = new byte[8];
                    System.arraycopy(version_data, 0, version_bytes, 0, 8);
                    String str_version_data = new String(version_bytes);
                    String[] server_version_number = str_version_data.split("\\.");

                    ver_server = Integer.parseInt(server_version_number[0]) * x + Integer.parseInt(server_version_number[1]) * y + Integer.parseInt(server_version_number[2]);
                    Log.i("Setting", "current version" + version + ";" + "new version" + ver_server);
                    Log.i("dbg", "setting5");
                    SharedPreferencesUtil.saveData(SettingActivity.this, paramFileName, "ver_server", ver_server);
                } else {

                    // Otherwise a map of product keys to version strings "a.b.c_..." is fetched,
                    // and the part before the first underscore is packed for each key.
                    HashMap<String, String> current_map = updateServiceVersion.getLatestFirmvareVersionInfo(Urls.IPCAMUPDATAUrl_IH008_V1);


                    HashMap<String, Integer> cloudVersionVoiceMap = new HashMap<>();

                    for (String key : current_map.keySet()) {
                        String value = current_map.get(key);
                        String temp_version_pack = value.split("_")[0];
                        String[] server_version_number = temp_version_pack.split("\\.");
                        I006_new_version = Integer.parseInt(server_version_number[0]) * x + Integer.parseInt(server_version_number[1]) * y + Integer.parseInt(server_version_number[2]);
                        Log.i(TAG, key + " ,ver_server:" + I006_new_version);
                        cloudVersionVoiceMap.put(key, I006_new_version);
                    }
                    // The key is chosen by device group. If the key is absent, unboxing the null
                    // throws, the catch below logs it, and ver_server keeps its previous value.
                    if (DeviceTypeUtils.isContainPanormicCameraInGroupList061(mCamera.getDeviceType())) {
                        ver_server = cloudVersionVoiceMap.get("jh06");
                    } else if (DeviceTypeUtils.isContainPanormicCameraInGroupList062(mCamera.getDeviceType())) {
                        ver_server = cloudVersionVoiceMap.get("jh06p");
                    } else if (DeviceTypeUtils.isContainPanormicCameraInGroupList360(mCamera.getDeviceType())) {   //360
                        ver_server = cloudVersionVoiceMap.get("jh360");
                    } else if (DeviceTypeUtils.isContainInCameraGroupList360N(mCamera.getDeviceType())) {   //360N
                        ver_server = cloudVersionVoiceMap.get("jh360n");
                    } else if (DeviceTypeUtils.isContainInCameraGroupList063(mCamera.getDeviceType())) {   //06N
                        ver_server = cloudVersionVoiceMap.get("jh06n");
                    } else if (DeviceTypeUtils.isContainInCameraGroupList064(mCamera.getDeviceType())) {   //06np
                        ver_server = cloudVersionVoiceMap.get("jh06np");
                    } else if (DeviceTypeUtils.isContainInCameraGroupListDC09(mCamera.getDeviceType())) {
                        if (cloudVersionVoiceMap.containsKey("dc09")) {
                            ver_server = cloudVersionVoiceMap.get("dc09");
                        } else if (cloudVersionVoiceMap.containsKey("dc09n")) {
                            ver_server = cloudVersionVoiceMap.get("dc09n");
                        }
                    } else if (DeviceTypeUtils.isContainInCameraGroupListDC08(mCamera.getDeviceType())) {
                        ver_server = cloudVersionVoiceMap.get("dc08");
                    } else if ("082".equals(mCamera.getDeviceType()) || "82".equals(mCamera.getDeviceType())) {
                        ver_server = cloudVersionVoiceMap.get("jh08b");
                    } else {
                        ver_server = cloudVersionVoiceMap.get("ih008v200");
                    }

                    // Gives version_data a value so that the comparison below runs for this
                    // branch.
                    version_data = new byte[8];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Example: version 131893 with no OTA version and ver_server 131894 gives 114; with
            // ver_server 131893 it gives 115.
            if (version_data != null) {
                if ((version == 0 && current_ota_local_version == 0)) {
                    Message msg = handler.obtainMessage();   //不需要升级的
                    msg.what = 115;
                    handler.sendMessage(msg);
                } else if ((version == 0 && current_ota_local_version > 0)) {
                    if (current_ota_local_version >= current_ota_server_version) {
                        Message msg = handler.obtainMessage();   //不需要升级的
                        msg.what = 115;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage();     //需要升级的
                        msg.what = 114;
                        handler.sendMessage(msg);
                    }
                } else if ((version > 0 && current_ota_local_version == 0)) {
                    if (ver_server <= version) {
                        Message msg = handler.obtainMessage();   //不需要升级的
                        msg.what = 115;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage();     //需要升级的
                        msg.what = 114;
                        handler.sendMessage(msg);
                    }
                } else {
                    if (ver_server <= version && current_ota_local_version >= current_ota_server_version) {
                        Message msg = handler.obtainMessage();   //不需要升级的
                        msg.what = 115;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage();     //需要升级的
                        msg.what = 114;
                        handler.sendMessage(msg);
                    }
                }
            } else {
                // No version data was read, which is reported as no update.
                Message msg = handler.obtainMessage();   //不需要升级的
                msg.what = 115;
                handler.sendMessage(msg);
            }
            Log.i("Setting", "ver_server:" + ver_server + "==================" + "version:" + version + ";");
        }
    }

    /**
     * Fetches the newest server version and only stores it as ver_server, or -1 when it cannot be
     * determined. It posts nothing, so the badge picks the value up on a later UpdateViewByState
     * or onNewIntent.
     */
    private class GetCameraVersionThread2 extends Thread {
        private UpdateServiceVersion updateServiceVersion;

        GetCameraVersionThread2() {
            updateServiceVersion = new UpdateServiceVersion(SettingActivity.this);
        }

        @Override
        public void run() {
            super.run();
            int x = Integer.parseInt("10000", 16);
            int y = Integer.parseInt("100", 16);
            HashMap<String, String> current_map;
            int I006_new_version = 0;
            try {
                //拿服务器上最新的固件版本号
                if (mCamera != null && (DeviceTypeUtils.isContainInCameraGroupList08(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList10(mCamera.getDeviceType())
                        || DeviceTypeUtils.isContainInCameraGroupListDC09(mCamera.getDeviceType()) || DeviceTypeUtils.isContainPanormicCameraInGroupList06(mCamera.getDeviceType())
                        || DeviceTypeUtils.isContainPanormicCameraInGroupList360(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList063(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList064(mCamera.getDeviceType())
                ) || DeviceTypeUtils.isContainInCameraGroupList360N(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupListDC08(mCamera.getDeviceType())) {
                    // LAN-only devices are not checked against the server.
                    if (mCamera.isLocalDevice()) {
                        return;
                    }
                    current_map = updateServiceVersion.getLatestFirmvareVersionInfo(Urls.IPCAMUPDATAUrl_IH008_V1);
                    HashMap<String, Integer> cloudVersionVoiceMap = new HashMap<>();

                    for (String key : current_map.keySet()) {
                        String value = current_map.get(key);
                        String temp_version_pack = value.split("_")[0];
                        String[] server_version_number = temp_version_pack.split("\\.");
                        I006_new_version = Integer.parseInt(server_version_number[0]) * x + Integer.parseInt(server_version_number[1]) * y + Integer.parseInt(server_version_number[2]);
                        Log.i(TAG, key + " ,ver_server:" + I006_new_version);
                        cloudVersionVoiceMap.put(key, I006_new_version);
                    }
                    // An empty map leaves the stored ver_server unchanged.
                    if (cloudVersionVoiceMap.size() == 0) return;
                    if (DeviceTypeUtils.isContainPanormicCameraInGroupList061(mCamera.getDeviceType())) {
                        ver_server = cloudVersionVoiceMap.get("jh06");
                    } else if (DeviceTypeUtils.isContainPanormicCameraInGroupList062(mCamera.getDeviceType())) {
                        ver_server = cloudVersionVoiceMap.get("jh06p");
                    } else if (DeviceTypeUtils.isContainPanormicCameraInGroupList360(mCamera.getDeviceType())) {   //360
                        ver_server = cloudVersionVoiceMap.get("jh360");
                    } else if (DeviceTypeUtils.isContainInCameraGroupList360N(mCamera.getDeviceType())) {   //360N
                        ver_server = cloudVersionVoiceMap.get("jh360n");
                    } else if (DeviceTypeUtils.isContainInCameraGroupList063(mCamera.getDeviceType())) {   //06N
                        ver_server = cloudVersionVoiceMap.get("jh06n");
                    } else if (DeviceTypeUtils.isContainInCameraGroupList064(mCamera.getDeviceType())) {   //06np
                        ver_server = cloudVersionVoiceMap.get("jh06np");
                    } else if (!TextUtils.isEmpty(mCamera.getDeviceType()) && mCamera.getDeviceType().equalsIgnoreCase("109") && cloudVersionVoiceMap.containsKey("dc09")) {
                        ver_server = cloudVersionVoiceMap.get("dc09");
                    } else if (!TextUtils.isEmpty(mCamera.getDeviceType()) && mCamera.getDeviceType().equalsIgnoreCase("107") && cloudVersionVoiceMap.containsKey("dc09n")) {
                        ver_server = cloudVersionVoiceMap.get("dc09n");
                    } else if (DeviceTypeUtils.isContainInCameraGroupListDC08(mCamera.getDeviceType())) {   //dc08
                        ver_server = cloudVersionVoiceMap.get("dc08");
                    } else if ("082".equals(mCamera.getDeviceType()) || "82".equals(mCamera.getDeviceType())) {
                        ver_server = cloudVersionVoiceMap.get("jh08b");
                    } else {
                        // A device without a matching key stores -1.
                        ver_server = -1;
                    }

                    Log.i("dbg", "setting1");

                    SharedPreferencesUtil.saveData(SettingActivity.this, paramFileName, "ver_server", ver_server);
                } else {
                    // Other devices read one version string, "a.b.c" or "a.b.c_suffix". Example:
                    // "2.3.53_x" gives 131893.
                    String response = updateServiceVersion.readParse2(Urls.IPCAM_SERVER_VERSION);
                    // A null response, or one without a dot, stores nothing.
                    if (response != null && response.contains(".")) {
                        String[] server_version_number = null;
                        if (response.contains("_")) {
                            String[] temp = response.split("_");
                            if (temp[0].contains(".")) {
                                server_version_number = temp[0].split("\\.");
                            }
                        } else {
                            server_version_number = response.split("\\.");
                        }
                        if (server_version_number != null) {
                            ver_server = Integer.parseInt(server_version_number[0]) * x + Integer.parseInt(server_version_number[1]) * y + Integer.parseInt(server_version_number[2]);
                            Log.i("dbg", "setting2");
                            SharedPreferencesUtil.saveData(SettingActivity.this, paramFileName, "ver_server", ver_server);
                        } else {
                            Log.i("dbg", "setting3");
                            SharedPreferencesUtil.saveData(SettingActivity.this, paramFileName, "ver_server", -1);
                        }

                    }
                }
            } catch (Exception e) {
                // Any failure, such as a version string with fewer than three parts, stores -1.
                e.printStackTrace();
                Log.i("dbg", "setting4");
                SharedPreferencesUtil.saveData(SettingActivity.this, paramFileName, "ver_server", -1);
            }
        }
    }

    /**
     * Polls once a second after a restart. It posts RECONNECT_SUCCESS each second the camera is
     * online and RECONNECT_FAILED once 80 s have passed. The handler stops the thread on either
     * code.
     */
    private class CheckCameraConnectThread extends Thread {

        public boolean isRun = false;
        public long time = 0;

        public CheckCameraConnectThread() {
            this.isRun = true;
            if (mCamera != null) {
                // Online is cleared first, so the poll waits for a new connection rather than the
                // one from before the restart.
                mCamera.Online = false;
            }
        }

        @Override
        public void run() {
            super.run();
            if (mCamera != null) {
                mCamera.Online = false;
            }
            DeviceConnectThreadManger tempUpHoldCameraThread = DeviceConnectThreadManger.getInstance(SettingActivity.this, handler);
            // Asks the connection manager to rebuild this camera's connection thread, which is
            // what eventually sets Online again.
            tempUpHoldCameraThread.refreshCameraThread(mCamera);
            time = System.currentTimeMillis();

            while (isRun) {
                if (System.currentTimeMillis() - time > 80 * 1000) {

                    // The clock restarts, so a poller still running would report failure again 80
                    // s later.
                    time = System.currentTimeMillis();
                    Message msg = handler.obtainMessage();
                    msg.what = RECONNECT_FAILED;
                    handler.sendMessage(msg);
                }

                // Posted on every pass while online; the first such message stops the thread.
                if (mCamera != null && mCamera.Online) {
                    Message msg = handler.obtainMessage();
                    msg.what = RECONNECT_SUCCESS;
                    handler.sendMessage(msg);
                }

                try {
                    Thread.sleep(1 * 1000);
                } catch (InterruptedException e) {
                }
            }
        }
    }


    /**
     * Posted 7 s after a 2086 reply. It starts server polling with the camera's UID and IMEI, and
     * the -34 and 2086 cases remove it before it can run again.
     */
    private Runnable delayBindRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "handler GetBindStatusThread");
            getBindStatusThread = new GetBindStatusThread(mCamera.getUID(), mCamera.getImei());
            getBindStatusThread.start();
        }
    };

}
