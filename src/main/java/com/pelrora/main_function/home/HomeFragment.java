/*
 * Builds and maintains the home tab's camera list. Cameras come from a local device table and from
 * the device array saved at login; each goes into the shared DeviceListsManager list and is handed
 * to DeviceConnectThreadManger for a connection thread, and LoginThread later reconciles that list
 * with the server. Camera callbacks, login results and worker-thread outcomes are posted to
 * MyHandler, which finds the camera by the bundle's requestDevice UID, updates its online, alarm,
 * version and unread state, and redraws the adapter. Alarm commands and push-tag switches are
 * toggled per camera or for all of them, each alarm command guarded by a 7-second timeout.
 */
package com.pelrora.main_function.home;
import android.app.Dialog;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import com.decoder.MediaCodecUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvilix.camera.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.pelrora.Config.Config;
import com.pelrora.Config.Flag;
import com.pelrora.Config.Urls;
import com.pelrora.adapter.CameraListAdapterV2;
import com.pelrora.addcamera.camera.AddCameraSelectWifiActivity;
import com.pelrora.application.BaseApplication;
import com.pelrora.bean.AlarmMessageBean;
import com.pelrora.bean.AppUpdataInfo;
import com.pelrora.bean.DeviceInfo;
import com.pelrora.bean.GM01NStateBean;
import com.pelrora.bean.MyCamera;
import com.pelrora.bean.SettingBean;
import com.pelrora.common.UserAction;
import com.pelrora.database.DBUtil;
import com.pelrora.database.MessageDataManager;
import com.pelrora.information.Account.GeneralSettingActivity;
import com.pelrora.information.WebviewActivity;
import com.pelrora.information.share.ShareActivity;
import com.pelrora.interfaces.CameraBindDataSendListener;
import com.pelrora.interfaces.MyShakeListener;
import com.pelrora.jpush.JPushUtil;
import com.pelrora.log.AppLogger;
import com.pelrora.log.OperateLog;
import com.pelrora.main_function.MainActivity;
import com.pelrora.main_function.call.CallLiveActivity;
import com.pelrora.main_function.live.LiveViewActivity;
import com.pelrora.main_function.live.LiveViewActivityV2;
import com.pelrora.main_function.live.LiveViewGM01NActivity;
import com.pelrora.setting.CameraSetBasisActivity;
import com.pelrora.setting.CameraUpdataActivity;
import com.pelrora.setting.SettingActivity;
import com.pelrora.setting.Setting_State;
import com.pelrora.setting.model.SettingServerData;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DataUtils;
import com.pelrora.utils.DateUtils;
import com.pelrora.utils.DeviceConnectThreadManger;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DeviceVersionControlUtil;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.DownLoadManager;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.NetworkUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.UidAndImeiUtils;
import com.pelrora.utils.UpdateServiceVersion;
import com.pelrora.utils.VibratorUtil;
import com.pelrora.utils.rx.RxBus;
import com.pelrora.utils.rx.RxEvent;
import com.pelrora.view.RecycleViewDivider;
import com.pelrora.view.WrapContentLinearLayoutManager;
import com.pelrora.view.recyclerView.XRecyclerView;
import com.pelrora.zscan.CameraBindZXScanActivity;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 主页Home
 * Main Activity Home页面
 * Description: 主页 主界面
 */
@RuntimePermissions
public class HomeFragment extends Fragment implements IRegisterIOTCListener, CameraBindDataSendListener,
        View.OnClickListener, XRecyclerView.LoadingListener,
        DeviceConnectThreadManger.OnSetCameraParamListener,
        MyShakeListener.OnShakeListener {
    public static final String TAG = "HomeFragment";    //日志标签
    /**
     * 列表
     */
    CameraListAdapterV2 listAdapter;
    /**
     * Scratch list that LoginThread refills on each successful logged-in refresh with one MyCamera
     * per server entry; it is compared against the shared camera list to drop cameras the server
     * no longer lists and to add new ones, and keeps the last login's entries until the next one.
     */
    public ArrayList<MyCamera> refreshCamera = new ArrayList<>();   //需要刷新的摄像头
    /**
     * Built in step with refreshCamera, one DeviceInfo per server entry at the same index, so
     * refreshDevice.get(j) describes refreshCamera.get(j); LoginThread reads it by that index when
     * it logs a newly started camera.
     */
    public ArrayList<DeviceInfo> refreshDevice = new ArrayList<>();   //需要刷新的doorbell
    /**
     * Request code for the SettingActivity launches from the row buttons and the offline dialog.
     * Its value 1032 matches GET_ALARM_MESSAGE_DATA_SUCCESS, but that one is a Handler message
     * code, so the two are read by different switches.
     */
    public static final int DELETE_CAMERA_FROM_HOME = 1032;//首页删除设备
    /**
     * 请求码
     */
    public static final int REQUEST_HOME_CAMERA_UPDATA = 100;
    /**
     * Live-view request code; onActivityResult reads the returned snapshot URL, the
     * MediaCodec-setting flag and the TF-card format request for it.
     */
    public static final int REQUEST_HOME_LIVEVIEW_CAMERA = 101;//页面跳转
    public static final int REQUEST_HOME_LIVEVIEW_DOORBELL = 102;
    /**
     * Request code for GeneralSettingActivity, which onActivityResult opens 500 ms after a live
     * view returns with isMediaCodecSet.
     */
    public static final int REQUEST_GENERALSETTING = 103;
    public static final int REQUEST_HOME_LIVEVIEW_GM01N = 104;
    /**
     * 状态码
     */
    public static final int UPDATA_STATE_SHOWN = 1001; //版本更新检测
    public static final int GET_UUID_SUCCESS = 19;
    /**
     * Sent by ObtainUuidRunnable after 10 seconds without a usable UUID reply. MyHandler has no
     * case for it, so the message only causes the closing adapter refresh.
     */
    public static final int GET_UUID_TIMEOUT = 18;
    public static final int GET_ALARM_CALENDAR_SUCCESS = 1033; //获取告警点成功
    /**
     * Handler code that LoginThread sends at the end of a logged-in refresh, both after a
     * successful reconciliation and after most failures; the handler case ends the refresh
     * spinner, stamps the refresh time and redraws.
     */
    public static final int LOGIN_INFO = 1034;
    public static final int REFRESH_FAIL = 1035;
    /**
     * Handler code that makes MyHandler call reConnectAllDevice, marking every camera offline and
     * refreshing their connection threads.
     */
    public static final int RECONNECT_ALL_DEVICE = 1036;
    /**
     * Posted by JpushSetThread's callback once tags are set or the thread is stopped; the handler
     * reloads each camera's push switch from preferences.
     */
    public static final int REFRESH_JPUSH_STATE = 1037;
    private static final int GET_ALARM_MESSAGE_DATA_SUCCESS = 1032;


    /**
     * 页面数据
     */
    private View view;
    /**
     * Set true in onDestroy before the threads are stopped; MyHandler returns at once while it is
     * true, so messages that background threads send during teardown do not reach released views.
     */
    private boolean exit = false;
    private ImageView empty_icon;
    private TextView empty_tip;
    private ImageView iv_right;
    private ImageView iv_left;
    private TextView title_name;
    private RelativeLayout title;
    private LinearLayout ll_empty;
    private TextView home_loading_fail;
    private LinearLayout ll_locad_data_fail;
    /**
     * The field holds one time-sync thread: startSyncTimeThread stops the previous one before
     * starting a new one, and the 2390 reply or onDestroy stops it.
     */
    SyncTimeThread syncTimeThread;
    /**
     * Current login thread; startLoginThread replaces it without waiting, while stopLoginThread
     * waits for it to finish.
     */
    private LoginThread loginThread = null;
    private int mHuman_detect;
    private int mOldMotion_detect;
    private int mVolume_alarm;
    /**
     * Date copied from MainActivity.today in onStart. With dashes removed, characters 6 and 7 give
     * the day used to count read messages, and updateCameraMessageCounts parses it with the
     * pattern yyyyMMdd for the query start.
     */
    private String today;
    /**
     * Time-zone rows read from the timeZone.csv asset by getTimeZoneCSV, each the first eleven CSV
     * fields joined again with commas; setDeviceConfig splits a row back apart by index.
     * setDeviceData falls back to index 0xf3 (243) when this is null or the saved index is out of
     * range.
     */
    private String[] timeZoneList = null;
    /**
     * UTC offset in minutes shared by syncTime, which sets it from the phone's raw zone offset,
     * and getTimeZonetDate, which sets it from a CSV row; setDeviceConfig reads it right after
     * calling getTimeZonetDate, so it sends the row's offset.
     */
    private int mtotalMinute = 0;
    private Gson gson = new Gson();
    /**
     * Index in the shared camera list of the last accepted row tap. The live-view, update and
     * offline dialogs and the ItemCamerInfo subscription read it later, so it names the right
     * camera only while the list is unchanged.
     */
    private int relPosition;
    /**
     * Created in startGetFirmwareVersionThread; getSysParams asks it whether a non-MTK camera
     * needs a firmware update, and onDestroy stops it.
     */
    private DeviceVersionControlUtil versionControlUtil;

    /**
     * Newest app release parsed by handleData on CheckAppUpdateThread; the UPDATA_STATE_SHOWN case
     * reads it on the handler and skips the prompt while it is null, and downloadApk takes its
     * file URL from it.
     */
    private AppUpdataInfo info;
    /**
     * Logged-in account name from the "account" preferences; it keys the per-camera message totals
     * and the message table names.
     */
    private String view_acc;
    /**
     * Packed firmware version for the IH009 package, computed by GetCameraVersionThread;
     * startUpdataActivity stores it as ver_server for cameras whose platform id is 108.
     */
    private int ver_server_009 = 0;
    private int ver_server_008 = 0;
    private int ver_server_006 = 0;
    /**
     * Cached pool that runs ObtainUuidRunnable for cameras that have no UID yet; it is created in
     * initData before the camera list is built, and shut down and cleared in onDestroy.
     */
    private ExecutorService cacheThreadPool = null;
    private GetCameraVersionThread getCameraVersionThread;
    private CheckAppUpdateThread checkAppUpdateThread;
    private DownLoadManager downLoadManager;
    /**
     * True while the shake reminder dialog is open; onShake ignores shakes meanwhile, and either
     * dialog button sets it back to false.
     */
    private boolean shakeTipDialogIsShow = false;
    /**
     * Decided once in onCreate; initView uses it to show the help button only for LanguageType 120
     * when this is false.
     */
    private boolean isChinese = true;
    /**
     * Set once a camera from the local_device table has been added. initCameraList then skips
     * reading the table again and does not clear the shared list before adding server cameras, so
     * local cameras stay in front.
     */
    private boolean isAddLocalDevice = false;
    private JpushAllSetThread jpushAllSetThread;
    private JpushSetThread jpushSetThread;
    /**
     * Completion flags for the add-all and clean-all tag requests, reset to false before each
     * JpushAllSetThread starts; that thread repeats its request every 3 seconds while the matching
     * flag reads false.
     */
    private boolean isAddJpushSuccess;
    private boolean isDeleteJpushSuccess;

    private ImageView iv_ask;
    /**
     * Registered on the host activity in initData and unregistered in onDestroy; connectivity
     * broadcasts and Wi-Fi turning fully on or off make the fragment reconnect every camera.
     */
    private NetworkConnectChangedReceiver networkConnectChangedReceiver;
    /**
     * Accelerometer listener that calls onShake; it and manager are created in initShake and set
     * to null in releaseShake, so they exist only between those two calls.
     */
    private MyShakeListener myShakeListener; //摇一摇
    private SensorManager manager;
    /**
     * Runs 500 ms after the last shake. It counts cameras whose isShare is "0" and, among the
     * rest, those whose saved push switch is 0. If every camera is isShare "0", an empty list
     * included, it stops there. Otherwise it stores push_notify_all_switch as 3 when any other
     * camera is switched off and 2 when none is, and hands that value to the dialog, where 2 leads
     * to closeAllDeviceAlarm and 3 to openAllDeviceAlarm. Example: two cameras with switches 1 and
     * 0 give closeNum 1, so 3 is stored and the dialog offers to turn all on.
     */
    private Runnable shakeDelayRunnable = () -> {
        int shareCamera = 0;
        int closeNum = 0;
        for (int i = 0; i < DeviceListsManager.getCameraList().size(); i++) {
            MyCamera camera = DeviceListsManager.getCameraList().get(i);
            if (camera != null) {
                if (camera.getIsShare().equals("0")) {
                    shareCamera++;
                } else {
                    // A camera with no saved switch counts as on, because the default is 1.
                    int pushNotifySwitch = (int) SharedPreferencesUtil.getData(getContext(), camera.getUID(), "push_notify_switch", 1);
                    if (pushNotifySwitch == 0) {
                        closeNum++;
                    }
                }
            }
        }
        if (shareCamera == DeviceListsManager.getCameraList().size()) { //摇一摇提示，分享的设备不算
            return;
        }
        if (closeNum > 0) {
            SharedPreferencesUtil.saveData(getContext(), "account", "push_notify_all_switch", 3);
        } else {
            SharedPreferencesUtil.saveData(getContext(), "account", "push_notify_all_switch", 2);
        }
        // The value was saved just above, so the default 3 is not reached here.
        showShakeRemindDialog((int) SharedPreferencesUtil.getData(getContext(),
                "account", "push_notify_all_switch", 3));
        // The phone vibrates only when shake_state_sound is on, which it is by default.
        if ((Boolean) SharedPreferencesUtil.getData(getContext(), "account", "shake_state_sound", true)) {
            VibratorUtil.getInstance().startVibrator();
        }
    };

    private Subscription mRxSub;
    /**
     * Subscriptions made in initEvent through registerRx; onDestroy unsubscribes them.
     */
    private Subscription[] mSubscriptions;
    /**
     * Retry task that JpushSetThread's callback posts 3 seconds after a failed tag request; it
     * starts a fresh JpushSetThread, which first stops and waits for the previous one.
     */
    private Runnable setAliasAndTagsRunnable = new Runnable() {
        @Override
        public void run() {
            startJpushSetThread();
        }
    };

    MainActivity mMainActivity;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    /**
     * Row settings button. Unless the build's LanguageType is "121" it opens SettingActivity for
     * that camera. For "121" it toggles the camera's alarm with IOCtrl 2097 instead: an offline
     * camera only gets a toast, and a camera in privacy mode gets a dialog that can open
     * CameraSetBasisActivity.
     */
    private CameraListAdapterV2.OnSettingClickListener onSettingClickListener = new CameraListAdapterV2.OnSettingClickListener() {
        @Override
        public void onSettingClick(int position) {
            int size = DeviceListsManager.getCameraList().size();
            // Positions outside 0..size-1 are ignored, so a stale position from the adapter cannot
            // index past the shared list.
            if (position >= 0) {
                if (position < size) {
                    // Despite its name, battery_power holds the build's LanguageType string; "121"
                    // selects the alarm toggle below.
                    String battery_power = mMainActivity.getString(R.string.LanguageType);
                    MyCamera camera = DeviceListsManager.getCameraList().get(position);
                    if (camera == null) {
                        return;
                    }
                    // Config.show24HourAlam is a global flag set before navigating from a row:
                    // false for device types "164" and "166", true for any other type.
                    if ("164".equals(camera.getDeviceType()) || "166".equals(camera.getDeviceType())) {
                        Config.show24HourAlam = false;
                    } else {
                        Config.show24HourAlam = true;
                    }
                    if (!battery_power.equals("121")) {
                        Log.i("HomeFragment", "position:" + position + " " + camera.getDeviceType());
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("dev_uid", camera.getUID());
                        bundle.putString("dev_uuid", camera.getUUID());
                        bundle.putString("uuid", camera.getUUID());
                        bundle.putString("dev_imei", camera.getImei());
                        Log.e("lmj", "Online=--------" + camera.Online);
                        // Only offline cameras send isFromHome to the settings screen.
                        if (!camera.Online) {
                            bundle.putBoolean("isFromHome", true);
                        }
                        intent.setClass(mMainActivity, SettingActivity.class);
                        // 131072 is the value of Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, the flag
                        // the other launches here name directly.
                        intent.setFlags(131072);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, DELETE_CAMERA_FROM_HOME);
                        AnimationUtils.animationRunIn(mMainActivity);
                        return;
                    }
                    // Toast length 0 is Toast.LENGTH_SHORT.
                    if (!camera.Online) {
                        Toast.makeText(BaseApplication.getInstance(), "Device is offline, alarm state cannot be changed", 0).show();
                    } else if (camera.getSetting_State() == null || camera.getSetting_State().privacyMode == 0) {
                        // True while an earlier 2097 command is waiting for its 2098 reply or its
                        // 7-second timeout; a second tap in that window is dropped so one command
                        // at a time is pending per camera.
                        boolean isAlarmRun = camera.isAlarmStateSetting();
                        if (isAlarmRun) {
                            Log.i("HomeFragment", camera == null ? "camera为空" : camera.getUID() + " ,报警开关命令正在处理中");
                            return;
                        }
                        // Alarm state 0 means on and 1 means off, the same convention getSysParams
                        // writes into the command's first byte.
                        int alarmState = camera.getAlarmState();
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(camera.getUID(), 0);
                        int motion_alarnm_level = sharedPreferences.getInt("motion_detect_sensitivity", 0);
                        int sound_alarnm_level = sharedPreferences.getInt("volume_alarm_sensitivity", 0);
                        int human_alarnm_level = sharedPreferences.getInt("human_detect_sensitivity", 0);
                        Setting_State setting_State = camera.getSetting_State();
                        // Turning the alarm off clears the three detection icons; turning it on
                        // lights each icon whose saved sensitivity in the camera's own preference
                        // file is above 0. Example: saved motion level 2 with sound and human
                        // levels 0 light only the motion icon.
                        if (alarmState == 0) {
                            Log.e("lmj", "关闭报警");
                            if (setting_State.humanoid_detection > 0) {
                                setting_State.humanoid_detection = 0;
                                Log.e("lmj", "关闭人形检测图标");
                            }
                            if (setting_State.motion_detect_sensitivity > 0) {
                                setting_State.motion_detect_sensitivity = 0;
                                Log.e("lmj", "关闭移动侦测图标");
                            }
                            if (setting_State.volume_alarm_sensitivity > 0) {
                                setting_State.volume_alarm_sensitivity = 0;
                                Log.e("lmj", "关闭声音侦测图标");
                            }
                            alarmState = 1;
                        } else {
                            Log.e("lmj", "打开报警");
                            if (human_alarnm_level > 0) {
                                setting_State.humanoid_detection = 1;
                                Log.e("lmj", "打开人形侦测图标");
                            }
                            if (motion_alarnm_level > 0) {
                                setting_State.motion_detect_sensitivity = 1;
                                Log.e("lmj", "打开移动侦测图标");
                            }
                            if (sound_alarnm_level > 0) {
                                setting_State.volume_alarm_sensitivity = 1;
                                Log.e("lmj", "打开声音侦测图标");
                            }
                            alarmState = 0;
                        }
                        setting_State.alarm_enable = 0;
                        camera.setAlarmState(alarmState);
                        camera.setSetting_State(setting_State);
                        // The row shows the new state before the camera answers; if no 2098 reply
                        // arrives, AlarmEnableTimeoutRunnable flips it back after 7 seconds.
                        listAdapter.notifyDataSetChanged();
                        // The command payload is 4 bytes with the new state in byte 0 and the rest
                        // zero.
                        byte[] bArr = new byte[4];
                        bArr[0] = (byte) alarmState;
                        // Clearing the timeout flag before sending is what lets the 2098 case
                        // accept the reply, and the setting flag blocks further taps until then.
                        camera.setAlarmSetTimeout(false);
                        camera.setAlarmStateSetting(true);
                        camera.sendIOCtrl(0, 2097, bArr);
                        Log.i("HomeFragment", camera.getUID() + " ,报警开关命令发送");
                        // Any older timeout for this camera is cancelled first so a stale timer
                        // cannot flip the freshly sent state.
                        removeAlarmEnableRunnable(camera);
                        HomeFragment.AlarmEnableTimeoutRunnable timeRunnable = new AlarmEnableTimeoutRunnable(camera);
                        // The runnable is also listed so removeAlarmEnableRunnable can find and
                        // cancel it when the reply arrives.
                        handler.postDelayed(timeRunnable, 7000L);
                        alarmEnableRunnableList.add(timeRunnable);
                    } else {
                        // Final copy so the anonymous dialog listener can use the camera.
                        final MyCamera selectedCamera = camera;
                        DialogUtils.creatDialog_twoButton(getActivity(), "", LanguageUtil.getInstance().getString("close_privacy_mode_tips_yoyo"), LanguageUtil.getInstance().getString("public_close"), LanguageUtil.getInstance().getString("settings"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtils.stopDialog_twoButton();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtils.stopDialog_twoButton();
                                Intent intent2 = new Intent();
                                intent2.putExtra("hasUpdate", selectedCamera.isNeedUpdataVersion());
                                intent2.putExtra("uid", selectedCamera.getUID());
                                intent2.putExtra("uuid", selectedCamera.getUUID());
                                intent2.putExtra("dev_uid", selectedCamera.getUID());
                                intent2.putExtra("dev_imei", selectedCamera.getImei());
                                intent2.setClass(getActivity(), CameraSetBasisActivity.class);
                                intent2.setFlags(131072);
                                startActivity(intent2);
                                AnimationUtils.animationRunIn(getActivity());
                            }
                        });
                    }
                }
            }
        }
    };
    /**
     * Row message button. Cameras whose type is in the 168 group are refused with a toast. "121"
     * builds open SettingActivity as the settings button does; other builds clear the camera's
     * new-alarm mark and switch MainActivity to bottom button 1, passing the camera through
     * MainActivity's static fields.
     */
    private CameraListAdapterV2.OnMessageClickListener onMessageClickListener = new CameraListAdapterV2.OnMessageClickListener() {
        @Override
        public void onMessageClick(MyCamera camera) {
            Log.i(TAG, "首页消息点击：" + camera.getUID());
            if (!isSupport168DeviceFunctin(camera)) {
                return;
            }
            if (getString(R.string.LanguageType).equals("121")) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("dev_uid", camera.getUID());
                bundle.putString("dev_uuid", camera.getUUID());
                if (!camera.Online) {
                    bundle.putBoolean("isFromHome", true);
                }
                intent.setClass(mMainActivity, SettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtras(bundle);
                startActivityForResult(intent, DELETE_CAMERA_FROM_HOME);
                AnimationUtils.animationRunIn(mMainActivity);
            } else {
                if (camera.isHaveNewAlarmMessage) {
                    camera.isHaveNewAlarmMessage = false;
                }
                listAdapter.notifyDataSetChanged();
                // The static fields are set before the tab switch, carrying the source and the
                // camera UID to the host.
                MainActivity.isFromHome = true;
                MainActivity.home_message_click_uid = camera.getUID();
                mMainActivity.setBottomButtomChecked(1);
            }
        }
    };
    /**
     * Row share button: opens ShareActivity with the camera's UID and IMEI.
     */
    private CameraListAdapterV2.OnShareClickListener onShareClickListener = new CameraListAdapterV2.OnShareClickListener() {
        @Override
        public void onShareClick(int position) {
            if (position < 0 || position > DeviceListsManager.getCameraList().size()) {
                return;
            }
            String uid = DeviceListsManager.getCameraList().get(position).getUID();
            Intent intent = new Intent(mMainActivity, ShareActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            String dev_imei = DeviceListsManager.getCameraList().get(position).getImei();
            intent.putExtra("uid", uid);
            intent.putExtra("dev_imei", dev_imei);
            startActivity(intent);
        }
    };
    private CameraListAdapterV2.OnContactNumberClickListener onContactNumberClickListener = new CameraListAdapterV2.OnContactNumberClickListener() {
        @Override
        public void onContactNumberClick(int position) {
            // The dialog asks for confirmation before posting the request for a response.
            showRequestResponseDialog(position);
        }
    };
    /**
     * Time of the last accepted alarm-button tap, for the 250 ms debounce below.
     */
    private long lastTimeNoticeSet = 0;
    /**
     * "119" builds use the row button to toggle the camera's alarm on the device; other builds use
     * it to toggle the camera's push tag and its saved push_notify_switch. Cameras in the 168
     * group are refused first.
     */
    private CameraListAdapterV2.OnAlarmClickListener onAlarmClickListener = new CameraListAdapterV2.OnAlarmClickListener() {
        @Override
        public void onAlarmClic(int position) {
            long currentTime = System.currentTimeMillis();
            // Only accepted taps move lastTimeNoticeSet. Example: taps at 1 000 and 1 200 ms drop
            // the second, and a tap at 1 300 ms passes because 300 ms have gone by since the
            // accepted one.
            if (currentTime - lastTimeNoticeSet < 250) {  //此时间内，设备还没处理这一条命令
                return;
            }
            lastTimeNoticeSet = currentTime;
            final MyCamera camera = DeviceListsManager.getCameraList().get(position);
            if (camera == null) {
                return;
            }
            if (!isSupport168DeviceFunctin(camera)) {
                return;
            }
            String uid = camera.getUID();
            final Resources resources = getResources();
            if (resources.getString(R.string.LanguageType).equals("119")) {
                if (camera == null) {
                    return;
                }
                // While a previous command is still pending the tap is only logged.
                if (!camera.isAlarmStateSetting()) {
                    int alarmState = camera.getAlarmState();
                    // Anything other than 0 becomes 0, so a camera whose state is still unknown
                    // (-1) is switched on by the first tap.
                    alarmState = alarmState == 0 ? 1 : 0;
                    camera.setAlarmState(alarmState);
                    listAdapter.notifyDataSetChanged();
                    byte[] bytes = new byte[4];
                    bytes[0] = (byte) alarmState;
                    camera.setAlarmSetTimeout(false);
                    camera.setAlarmStateSetting(true);
                    camera.sendIOCtrl(0, 2097, bytes);
                    Log.i(TAG, camera.getUID() + " ,报警开关命令发送");
                    removeAlarmEnableRunnable(camera);
                    AlarmEnableTimeoutRunnable alarmEnableTimeoutRunnable = new AlarmEnableTimeoutRunnable(camera);
                    handler.postDelayed(alarmEnableTimeoutRunnable, 7000);
                    alarmEnableRunnableList.add(alarmEnableTimeoutRunnable);
                } else {
                    Log.i(TAG, camera == null ? "camera为空" : camera.getUID() + " ,报警开关命令正在处理中");
                }
            } else {
                // Push toggle: a camera at state 1 has its tag removed and its switch saved as 0,
                // any other state adds the tag and saves 1. The value is stored per UID, where
                // selectjpushState and initCameraList read it back with 1 as default.
                int jpushState = 1;
                if (camera.getJpushState() == 1) {
                    camera.deleteJpushTag();
                    SharedPreferencesUtil.saveData(getContext(), camera.getUID(), "push_notify_switch", 0);
                    OperateLog.i("JPush", "deleteTags:" + uid);
                    jpushState = 0;
                } else {
                    camera.addJpushTag();
                    SharedPreferencesUtil.saveData(getContext(), camera.getUID(), "push_notify_switch", 1);
                    OperateLog.i("JPush", "addTags:" + uid);
                }
                camera.setJpushState(jpushState);
                listAdapter.notifyDataSetChanged();
            }

        }
    };

    /**
     * Pending alarm-command timeouts posted on handler. Each post is preceded by
     * removeAlarmEnableRunnable for the same camera, matched on its UID, so a newer command
     * replaces the older timer.
     */
    ArrayList<AlarmEnableTimeoutRunnable> alarmEnableRunnableList = new ArrayList<>();

    /**
     * Time of the last accepted row tap, for a 500 ms debounce.
     */
    private long repeatTime = 0;
    /**
     * Row tap. After the debounce it records the row in relPosition. SaiLan devices are refused
     * with a toast. An online camera goes through processingByNetwork; an offline camera with
     * isShare "1" gets the delete-or-refresh dialog of cameraNotOnline, and any other offline
     * camera a single refresh button.
     */
    private CameraListAdapterV2.OnItemClickListener onItemClickListener = new CameraListAdapterV2.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // The difference is taken as an absolute value, so a tap within 500 ms on either side
            // of repeatTime is dropped and relPosition keeps the earlier row.
            if (Math.abs(System.currentTimeMillis() - repeatTime) <= 500) {
                return;
            } else {
                repeatTime = System.currentTimeMillis();
                relPosition = position;
            }

            MyCamera myCamera = DeviceListsManager.getCameraList().get(relPosition);
            if ("164".equals(myCamera.getDeviceType()) || "166".equals(myCamera.getDeviceType())) {
                Config.show24HourAlam = false;
            } else {
                Config.show24HourAlam = true;
            }

            Log.e("lmj", "position:" + position + "-----" + myCamera.getDeviceType());
            AppLogger.e("position:CCSSYY===" + myCamera.getUID());

            if (DeviceTypeUtils.isSaiLanDevice(myCamera.getUID())) {//赛兰设备不支持
                DialogUtils.showToast(getActivity(), 0,
                        LanguageUtil.getInstance().getString("device_not_supported"));
                return;
            }
            // Online state is set by the connection-state messages in MyHandler and cleared by
            // reConnectAllDevice.
            if (myCamera.Online) {
                processingByNetwork(); //跳转
            } else {
                if (myCamera.getIsShare().equals("1")) {
                    cameraNotOnline();
                } else {
                    String msg = LanguageUtil.getInstance().getString("device_not_online_note");
                    String ok = LanguageUtil.getInstance().getString("public_refresh");
                    DialogUtils.creatDialog_oneButton(mMainActivity, msg, ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtils.stopDialog_oneButton();
                            // Refresh: spinner on, login thread restarted and every camera thread
                            // refreshed; removing the pending redraw first means repeated presses
                            // restart the 2-second wait instead of stacking redraws.
                            mSwipeRefreshLayout.setRefreshing(true);
                            startLoginThread();
                            DeviceConnectThreadManger.getInstance(mMainActivity, handler).refreshAllCameraThread();
                            handler.removeCallbacks(refreshListviewRunnable);
                            handler.postDelayed(refreshListviewRunnable, 2000);
                        }
                    });
                }
            }
        }
    };

    /**
     * Delayed end of a manual refresh: stamps refreshTime as MM-dd HH:mm, redraws, stops the
     * spinner and shows the empty view when the list is empty. It does not reset isFinishRefresh;
     * the login result cases in MyHandler do.
     */
    private Runnable refreshListviewRunnable = new Runnable() {
        @Override
        public void run() {
            //刷新时间
            String date = DateUtils.getDateByMillis(System.currentTimeMillis(), "MM-dd HH:mm");
            SharedPreferencesUtil.saveData(mMainActivity, "account", "refreshTime", date);
            listAdapter.notifyDataSetChanged();
            mSwipeRefreshLayout.setRefreshing(false);
            if (DeviceListsManager.CameraList.size() == 0) {
                setListViewShow(false);
            } else {
                setListViewShow(true);
            }
        }
    };

    /**
     * Posted 500 ms after a doorbell live view returns, to redraw the rows again with fresh
     * snapshots.
     */
    private Runnable refreshListviewSnapshotRunnable = new Runnable() {
        @Override
        public void run() {
            updateHomeCameraImage();
        }
    };


    /**
     * Packed server firmware versions keyed by package name, filled by GetCameraVersionThread from
     * the IH008 V1 list; startUpdataActivity picks a key by device-type group.
     */
    private HashMap<String, Integer> map_08 = new HashMap<>();

    /**
     * Guards pull-to-refresh against overlap: a refresh starts only while this is true and sets it
     * false; the handler cases that end a login attempt, and loginSuccess, set it back.
     */
    private boolean isFinishRefresh = true;

    /**
     * Pull-to-refresh: the login thread starts after a 1.5-second delay, every camera thread is
     * refreshed at most once per 5 seconds, and each camera's alarm-state flag is cleared so the
     * next getSysParams call asks the camera again with IOCtrl 2113.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (isFinishRefresh) {
                isFinishRefresh = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startLoginThread();
                    }
                }, 1500);
                // Example: refreshTIme 10 000 and a pull at 14 000 give 4 000, not above 5 000, so
                // the camera threads are not refreshed this time.
                if (System.currentTimeMillis() - refreshTIme > 5000) {
                    refreshTIme = System.currentTimeMillis();
                    DeviceConnectThreadManger.getInstance(mMainActivity, handler).refreshAllCameraThread();
                }
                // Clearing the flag on every camera makes getSysParams resend 2113 until a fresh
                // 2114 reply arrives.
                for (MyCamera camera : DeviceListsManager.getCameraList()) {
                    camera.setGetAlarmStateSuccess(false);
                }
            }
        }
    };

    /**
     * Time of the last camera-thread refresh, shared by both pull-refresh handlers.
     */
    private long refreshTIme = 0;

    /**
     * Time of the last accepted scan-button tap, for the 700 ms debounce in onClick.
     */
    private long clickTime = 0;

    /**
     * 主线程 Handler
     */
    MyHandler handler = new MyHandler(this);

    /**
     * 生命周期 onAttach
     *
     * @param activity
     */
    @Override
    public void onAttach(Context activity) {
        // The host has to be MainActivity; mMainActivity is used as context and for tab, dialog
        // and switch calls throughout.
        super.onAttach(activity);
        Log.i(TAG, "onAttach");
        try {
            this.mMainActivity = (MainActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement DeviceController callback interface.");
        }
    }

    /**
     * 生命周期 onCreate
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        // isChinese is true when the language type string contains the character "1" anywhere.
        if (LanguageUtil.getLanguageType(getActivity()).contains("1")) {
            isChinese = true;
        } else {
            isChinese = false;
        }
    }

    /**
     * 生命周期 onCreateView
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        OperateLog.i(TAG, "onCreateView()");
        // The view is inflated and initialised only on the first call; later calls reuse the
        // cached view and its adapter.
        if (view == null) {
            view = inflater.inflate(R.layout.tab_home_fragment_v2, null);
            initView(view);
            initEvent();
            initData();
        }
        // Reuse needs this: an Android View can have only one parent, so the cached view is
        // detached from the container it was last added to.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // Runs on every call, including the ones that reuse the cached view.
        initRxListner();
        return view;
    }

    /**
     * On an ItemCamerInfo event it sets total_flash to 1 on the camera at relPosition, the last
     * tapped row, then redraws; the event's own fields are only logged.
     */
    private void initRxListner() {
        RxBus.getCacheInstance().toObservable(RxEvent.ItemCamerInfo.class).observeOn(AndroidSchedulers.mainThread()).subscribe(camerInfo -> {
            AppLogger.i("CCSSYY==更新数据，格式化了" + camerInfo.totalFlash);
            if (DeviceListsManager.CameraList != null) {
                DeviceListsManager.CameraList.get(relPosition).getSetting_State().total_flash = 1;
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged(DeviceListsManager.CameraList);
                }
            }
        });
    }


    /**
     * 生命周期 onStart
     */
    @Override
    public void onStart() {
        super.onStart();
        // Refreshed on each start so message counts use the host's current date.
        today = MainActivity.today;
        OperateLog.i(TAG, "onStart()");
    }

    /**
     * 生命周期 onResume
     */
    @Override
    public void onResume() {
        super.onResume();
        OperateLog.i(TAG, "onResume()");

        // While visible, the camera threads run with 5 000 and 60 000 ms intervals; onPause and
        // onDestroy set 20 000 and 1 800 000 ms.
        if (mMainActivity != null) {
            mMainActivity.jpushControl();
            DeviceConnectThreadManger.getInstance(mMainActivity, handler).setAllCameraThreadTime(5 * 1000, 1000 * 60);
        }

        // Registered here and released in onPause, so shakes are only heard while the fragment is
        // resumed.
        initShake();

        // Redraws rows whose state changed while another screen was in front.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged(DeviceListsManager.CameraList);
        }
    }

    /**
     * 生命周期 onPause
     */
    @Override
    public void onPause() {
        super.onPause();
        OperateLog.i(TAG, "onPause()");

        DeviceConnectThreadManger.getInstance(mMainActivity, handler).setAllCameraThreadTime(20 * 1000, 1000 * 60 * 30);

        releaseShake();
    }

    /**
     * 定时同步设备时间，直到同步成功
     */
    private class SyncTimeThread extends Thread {
        private MyCamera camera = null;
        private boolean isRun = false;

        SyncTimeThread(MyCamera camera) {
            this.camera = camera;
            isRun = true;
        }

        @Override
        public void run() {
            while (isRun) {
                try {
                    // Sleeping first means the first send happens 3 seconds after start.
                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
                if (camera != null) {
                    // The preference is read on every pass, so a success recorded by the handler
                    // stops the resends even before the thread itself is stopped.
                    boolean isSyncTime = (boolean) SharedPreferencesUtil.getData(mMainActivity, camera.getUID(), "syncTime", false);
                    Log.i("Connect", "thread isSyncTime:" + isSyncTime);
                    if (!isSyncTime) {
                        camera.sendIOCtrl(0, 2389, syncTime());
                    }
                }

            }
        }
    }

	/**
	 * Reloads each camera's push switch from its per-UID preferences, 1 when missing, then redraws
	 * and syncs the all-devices switch through notifyDataSetChangedList.
	 */
	public void selectjpushState() {
		List<MyCamera> cameraList = DeviceListsManager.getCameraList();
		for (int i = 0; i < cameraList.size(); i++) {
			MyCamera camera = cameraList.get(i);
			String uid = cameraList.get(i).getUID();
			camera.setJpushState((Integer) SharedPreferencesUtil.getData(mMainActivity, uid, "push_notify_switch", 1));
		}
		notifyDataSetChangedList();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// NOTE: delegate the permission handling to generated method
		HomeFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	/**
	 * Reached through opendCameraWithPermissionCheck once the CAMERA permission is held; it clears
	 * MainActivity.isEnterApp and opens the QR scanner.
	 */
	@NeedsPermission("android.permission.CAMERA")
	void opendCamera() {
		Intent intent = new Intent();
		MainActivity.isEnterApp = false;
		intent.setClass(mMainActivity, CameraBindZXScanActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		AnimationUtils.animationRunIn(mMainActivity);
	}

	/**
	 * Denial and never-ask-again both end in the same reminder dialog.
	 */
	@OnPermissionDenied("android.permission.CAMERA")
	void onCameraDenied() {
		missingPermissionsReminder();
	}

	@OnNeverAskAgain("android.permission.CAMERA")
	void onCameraNeverAskAgain() {
		missingPermissionsReminder();
	}

	private void missingPermissionsReminder() {
		DialogUtils.creatDialog_oneButton(
				mMainActivity,
				LanguageUtil.getInstance().getString("qr_code_camera_not_open"),
				LanguageUtil.getInstance().getString("public_OK"),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtils.stopDialog_oneButton();
					}
				});
	}

	/**
	 * Teardown order: thread timing goes to the background values, exit is set so queued messages
	 * are ignored, then the pool, login, sync, update, firmware, tag and device threads stop, and
	 * finally the receiver, pending handler tasks and Rx subscriptions are released.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		OperateLog.i("HomeFragment", "onDestroy()");

		DeviceConnectThreadManger.getInstance(mMainActivity, handler)
				.setAllCameraThreadTime(20000, 1800000);
		exit = true;
		DialogUtils.stopLoadingDialog2();
		// After shutdown the pool refuses new UUID lookups; ones already submitted still run to
		// the end of their loop.
		if (cacheThreadPool != null) {
			cacheThreadPool.shutdown();
			cacheThreadPool = null;
		}
		// stopLoginThread and stopJpushSetThread wait for their threads to end; the sync, update,
		// firmware and tag-all stops only signal and interrupt.
		stopLoginThread();
		stopSyncTimeThread();
		stopAppUpdateThread();
		stopGetFirmwareVersionThread();
		stopJpushSetThread();
		stopUpHoldThread();
		stopJpushAllSetThread();

		if (versionControlUtil != null) {
			versionControlUtil.stopGetVersion();
		}

		VibratorUtil.getInstance().stopVibrator();
		VibratorUtil.getInstance().release();
		if (networkConnectChangedReceiver != null) {
			// The receiver exists only if initData ran, so it is unregistered only then.
			mMainActivity.unregisterReceiver(networkConnectChangedReceiver);
		}
		// Removing every callback drops pending alarm timeouts, delayed refreshes and tag retries.
		handler.removeCallbacksAndMessages(null);
		unSubscribe(mSubscriptions);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left:
				if (mMainActivity != null) {
					mMainActivity.openSlideLeft();
				}
				break;
			case R.id.iv_right:
				// Taps within 700 ms of the last accepted one are ignored, so the scanner is not
				// opened twice.
				if (System.currentTimeMillis() - clickTime < 700) {
					return;
				}
				clickTime = System.currentTimeMillis();
				HomeFragmentPermissionsDispatcher.opendCameraWithPermissionCheck(this);
				break;
			case R.id.ll_load_data_fail:
				// Retry from the failure view; it only starts a login when the account is not
				// logged in.
				getCameraListData();
				break;
			case R.id.iv_ask:
				Intent intent = new Intent();
				intent.setClass(getActivity(), WebviewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("url", "https://bit.ly/2WNCJUI");
				intent.putExtra("table", "VIP Support");
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	/**
	 * Wires listeners after initView has created the adapter and views. The fragment registers
	 * itself with DeviceConnectThreadManger as its OnSetCameraParamListener, so the manager can
	 * call back into setCameraParam, getSysParams and the other synchronized callbacks.
	 */
	private void initEvent() {
		DeviceConnectThreadManger.getInstance(mMainActivity, handler).registerOnSetCameraParamListener(this);

		listAdapter.setOnItemClickListener(onItemClickListener);
		listAdapter.setOnShareClickListener(onShareClickListener);
		listAdapter.setOnSettingClickListener(onSettingClickListener);
		listAdapter.setOnMessageClickListener(onMessageClickListener);
		listAdapter.setOnAlarmClickListener(onAlarmClickListener);
		listAdapter.setOnContactNumberClickListener(onContactNumberClickListener);

		// The swipe layout uses the field listener, which delays the login by 1.5 seconds; the
		// onRefresh method below serves the XRecyclerView interface.
		mSwipeRefreshLayout.setOnRefreshListener(onRefreshListener);

		iv_left.setOnClickListener(this);
		iv_ask.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		ll_locad_data_fail.setOnClickListener(this);

		mSubscriptions = registerRx();
	}

	/**
	 * Each entry is unsubscribed in onDestroy through unSubscribe.
	 */
	protected Subscription[] registerRx() {
		return new Subscription[]{
				subscribeEvent()

		};
	}


	/**
	 * 取消订阅
	 */
	protected void unSubscribe(Subscription... subscriptions) {
		// Null arrays and null or already-unsubscribed entries are skipped.
		if (subscriptions != null) {
			for (Subscription subscription : subscriptions) {
				if (subscription != null && !subscription.isUnsubscribed()) {
					subscription.unsubscribe();
				}
			}
		}
	}

	/**
	 * Redraws the list on the main thread whenever a JpushSetEvent is posted on the cached RxBus.
	 */
	private Subscription subscribeEvent() {
		return RxBus.getCacheInstance().toObservable(RxEvent.JpushSetEvent.class)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(event -> {
					listAdapter.notifyDataSetChanged();
				});
	}

	/**
	 * The thread pool is created first because initCameraList may submit ObtainUuidRunnable tasks
	 * to it for cameras without a UID. The firmware and app-update threads, the network receiver,
	 * the first-run push notice and the contact-number hint follow.
	 */
	private void initData() {
		cacheThreadPool = Executors.newCachedThreadPool();
		// The account name comes from the application context, so it does not depend on the host
		// being attached.
		view_acc = (String) SharedPreferencesUtil.getData(BaseApplication.getInstance().getApplicationContext(), "account", "account", "");
		VibratorUtil.getInstance().init(mMainActivity);
		initCameraList();
		setPushNotificationBuilder();
		startGetFirmwareVersionThread();
		startAppUpdateThread();
		//注册网络数据变化监听
		registerNetworkChangeReceiver();
		firstJpushAllSetNotice();
		//语言类型为125且未设置contact number时提示添加
		if (LanguageUtil.checkLanguageType("125", mMainActivity)
				&& TextUtils.isEmpty((String) SharedPreferencesUtil
				.getData(mMainActivity, "contactNumber",
						"contactNumber", ""))) {
			Toast.makeText(mMainActivity, LanguageUtil.getInstance().getString("add_contact_number_in_user_setting"), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows the shake-to-push hint while firstJpushAllSetNotice is true; pressing OK saves it as
	 * false. Builds 119, 120 and 121 skip it.
	 */
	private void firstJpushAllSetNotice() {
		String languageType = getResources().getString(R.string.LanguageType);
		if (languageType.equals("119") || languageType.equals("120") || languageType.equals("121")) {
			return;
		}
		boolean b = (boolean) SharedPreferencesUtil.getData(mMainActivity, "account", "firstJpushAllSetNotice", true);
		if (b) {
			DialogUtils.creatDialog_oneButton(
					mMainActivity,
					LanguageUtil.getInstance().getString("first_shake_to_push_tips"),
					LanguageUtil.getInstance().getString("public_OK"),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DialogUtils.stopDialog_oneButton();
							SharedPreferencesUtil.saveData(mMainActivity, "account", "firstJpushAllSetNotice", false);
						}
					});
		}
	}

	/**
	 * Recreates the listener and manager when releaseShake has cleared them; without an
	 * accelerometer nothing is registered and shakes never arrive.
	 */
	private void initShake() {
		if (myShakeListener == null) {
			myShakeListener = new MyShakeListener(this);
		}
		if (manager == null) {
			manager = (SensorManager) mMainActivity.getSystemService(Context.SENSOR_SERVICE);
		}
		if (manager != null) {
			Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				manager.registerListener(myShakeListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		}
	}

	/**
	 * Unregistering before clearing the fields keeps a paused or hidden fragment from reacting to
	 * shakes.
	 */
	private void releaseShake() {
		if (manager != null) {
			manager.unregisterListener(myShakeListener);
			manager = null;
		}
		myShakeListener = null;
	}

	/**
	 * Listens for connectivity changes and Wi-Fi state and network-state changes;
	 * NetworkConnectChangedReceiver acts on the first two kinds.
	 */
	private void registerNetworkChangeReceiver() {
		if (networkConnectChangedReceiver == null) {
			networkConnectChangedReceiver = new NetworkConnectChangedReceiver(this);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		mMainActivity.registerReceiver(networkConnectChangedReceiver, intentFilter);
	}

	/**
	 * Hides the failure view; when the account is not logged in it also starts a login and shows
	 * the loading dialog.
	 */
	private void getCameraListData() {
		ll_locad_data_fail.setVisibility(View.INVISIBLE);
		if (!(boolean) SharedPreferencesUtil.getData(BaseApplication.getInstance().getApplicationContext(), "account", "isLogin", false)) {
			startLoginThread();
			if (isAdded() && mMainActivity != null) {
				DialogUtils.creatLoadingDialog2(mMainActivity);
			}
		}
	}

	/**
	 * Finds the views, styles the title bar and builds the adapter; initEvent depends on
	 * everything created here.
	 */
	private void initView(View view) {
		mSwipeRefreshLayout = view.findViewById(R.id.home_swipe_refresh);
		mRecyclerView = view.findViewById(R.id.home_recyclerView);
		////设置RecyclerView 布局
		WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mMainActivity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.addItemDecoration(new RecycleViewDivider(
				mMainActivity, LinearLayoutManager.VERTICAL, (int) getResources().getDimension(R.dimen.y46), getResources().getColor(com.weldalia.tcpp.R.color.transparent)));

		title = (RelativeLayout) view.findViewById(com.weldalia.tcpp.R.id.title);
		title.setBackgroundColor(
				getResources().getColor(R.color.app_base_color));

		title_name = (TextView) view.findViewById(R.id.title_name);
		title_name.setTextColor(
				getResources().getColor(R.color.tab_title_text_color));
		title_name.setText(
				LanguageUtil.getInstance().getString("tab_home_name"));

		iv_left = (ImageView) view.findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.tab_left_btn_selector);

		iv_ask = (ImageView) view.findViewById(R.id.iv_ask);
		//語言類型為120且手機當前語言不是中文時,顯示右上角問號按鈕
		if (getResources().getString(R.string.LanguageType).equals("120") && !isChinese) {
			iv_ask.setVisibility(View.VISIBLE);
		}

		iv_right = (ImageView) view.findViewById(R.id.iv_right);
		iv_right.setImageResource(R.drawable.tab_right_btn_selector);

		ll_empty = (LinearLayout) view.findViewById(R.id.ll_emptydata);
		ll_empty.setVisibility(View.GONE);
		empty_icon = (ImageView) view.findViewById(R.id.empty_icon);
		empty_icon.setImageResource(R.drawable.no_camera);

		empty_tip = (TextView) view.findViewById(R.id.empty_tip);
		empty_tip.setText(LanguageUtil.getInstance().getString("add_device"));

		home_loading_fail = (TextView) view.findViewById(R.id.home_loading_fail);
		home_loading_fail.setText(LanguageUtil.getInstance().getString("receive_data_failed"));
		ll_locad_data_fail = (LinearLayout) view.findViewById(R.id.ll_load_data_fail);
		//列表数据
		listAdapter = new CameraListAdapterV2(mMainActivity, DeviceListsManager.CameraList);
		// The adapter is built on DeviceListsManager.CameraList itself, so changes made to the
		// shared list show after the next notify call.
		mRecyclerView.setAdapter(listAdapter);
	}

	/**
	 * Posted to the UI thread so worker threads can call it. Showing makes the list visible and
	 * hides the empty view; not showing only reveals the empty view and leaves the list's
	 * visibility as it is.
	 */
	private void setListViewShow(final boolean show) {
		mMainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listAdapter.notifyDataSetChanged(DeviceListsManager.CameraList);
				if (show) {
					//显示摄像头list隐藏提示
					mRecyclerView.setVisibility(View.VISIBLE);

					if (ll_empty != null) {
						ll_empty.setVisibility(View.GONE);
					}

				} else {
					//显示没有摄像头list提示
					if (ll_empty != null) {
						ll_empty.setVisibility(View.VISIBLE);
					}

				}
			}
		});
	}

	/**
	 * Builds the shared camera list from up to two sources. With AP direct connection enabled and
	 * no local devices added yet, it clears the list and adds the current account's rows from the
	 * local_device table. Then, if not logged in, it starts a login; if logged in it adds each
	 * entry of the uidArray saved by LoginThread, starts a connection thread for each camera and
	 * initialises push tags.
	 */
	private void initCameraList() {
		boolean isLogin = (boolean) SharedPreferencesUtil.getData(
				BaseApplication.getInstance().getApplicationContext(),
				"account", "isLogin", false);
		//判断是否开启AP直连
		if (Flag.isOpenAPDirectConnection && !isAddLocalDevice) {
			//初始化本地设备
			DeviceListsManager.getCameraList().clear();
			//获取当前用户
			String currentUser = (String) SharedPreferencesUtil.getData(
					mMainActivity, "account", "account", "");
			//获取系统数据库实例
			DBUtil dbUtil = DBUtil.getInstance(getContext());
			//如果当前数据库表存在，则获取数据库表，否则不获取
			if (dbUtil.createDeviceTable("local_device")) {
				// Only rows whose account column matches the current account are taken.
				Cursor cursor = dbUtil.selectData("local_device");
				while (cursor.moveToNext()) {
					//获取到当前用户多对应的本地摄像以列表
					if (currentUser.equals(cursor.getString(cursor.getColumnIndex("account")))) {
						String uid = cursor.getString(cursor.getColumnIndex("device_uid"));
						String imei = cursor.getString(cursor.getColumnIndex("device_imei"));
						Log.i("tagA", "uid" + uid);
						Log.i("tagA", "imei" + imei);
						Log.i("tagB", "测试调用了getDeviceByUid555555555555");
						// Skips a UID already in the list, so reading the table twice does not
						// duplicate cameras.
						if (DeviceListsManager.getDeviceByUid(uid) != null) {
							AppLogger.i("12getDeviceByUid:");
							continue;
						}
						String type = cursor.getString(cursor.getColumnIndex("device_type"));

						String password = cursor.getString(cursor.getColumnIndex("device_password"));
						String cameraName;
						//判断uid
						if (!TextUtils.isEmpty(imei)) {
							// Name rule: a valid IMEI gives its last six characters, an invalid
							// but non-empty IMEI is used whole, otherwise the first six characters
							// of the UID, and with neither the name is "Camera". Example: a valid
							// IMEI ending in 654321 gives the name 654321.
							if (UidAndImeiUtils.isImeiValid(imei)) {
								cameraName = imei.substring(imei.length() - 6);
							} else {
								cameraName = imei;
							}
						} else if (!TextUtils.isEmpty(uid)) {
							cameraName = uid.substring(0, 6);
						} else {
							cameraName = "Camera";
						}
						//将本地设备添加到设备列表中
						MyCamera camera = new MyCamera(mMainActivity, cameraName, "", uid, com.pelrora.bean.Config.CAMERA_USERNAME, password);
						camera.setLocalDevice(true);
						camera.setUID(uid);
						camera.setDeviceType(type);
						DeviceListsManager.addCameraToList(camera);
						Log.e("HomeFragment tagC", "摄像头数据:" + camera.getName() + "==" + camera.getDeviceType());
						//设置已添加本地设备的标识
						isAddLocalDevice = true;
						// Only local cameras with a device type get a connection thread.
						if (type != null) {
							//保持摄像头的连接
							startThreadUpholdCameraConnect(camera);
						}
					}
				}
			}
		}

		// Without a login the saved uidArray is not used; the login result rebuilds the list later
		// through loginSuccess.
		if (!isLogin) { // 如果未登录 重新登录
			getCameraListData();
		} else {
			List<MyCamera> cameraList;
			//未添加本地设备时清空列表
			if (!isAddLocalDevice) {
				// The list is cleared here only when no local device was added; otherwise the
				// server cameras are appended after the local ones.
				cameraList = DeviceListsManager.getCameraList();
				cameraList.clear();
			}
			// uidArray is the device array LoginThread saved from the last login reply; an empty
			// value means nothing to add.
			String login_list_string = (String) SharedPreferencesUtil.getData(mMainActivity, "account", "uidArray", "");
			Log.i("HomeFragment", "login result:" + login_list_string);
			if (login_list_string == null || login_list_string.equals("")) {
				//未获取到摄像头列表数据
				return;
			}
			try {
				JSONArray json_array = new JSONArray(login_list_string);
				for (int i = 0; i < json_array.length(); i++) {
					JSONObject json_object = (JSONObject) json_array.get(i);
					String encodeName = "";
					// A missing or empty deviceName becomes the localized "device" text; the name
					// is then decoded from its escaped unicode form.
					if (json_object.has("deviceName")) {
						if (!json_object.optString("deviceName").equals("")) {
							encodeName = json_object.getString("deviceName");
						} else {
							encodeName = LanguageUtil.getInstance().getString("device");
						}
					} else {
						encodeName = LanguageUtil.getInstance().getString("device");
					}
					String cameraName = DataUtils.unicode2String(encodeName);

					String imei = "";
					if (json_object.has("imei")) {
						imei = json_object.getString("imei");
					}
					// isShare defaults to "1" and the push switch to 1 when the entry or
					// preference is missing.
					String isShare = "1";
					if (json_object.has("isShare")) {
						isShare = json_object.getString("isShare");
					}
					String uid = "";
					if (json_object.has("uid")) {
						uid = json_object.getString("uid");
						Log.e("tagA", "uid" + uid);
					}
					String password = "";
					if (json_object.has("devicePass")) {
						password = json_object.getString("devicePass");
					}
					String deviceType = "";
					if (json_object.has("deviceType")) {
						deviceType = json_object.getString("deviceType");
					}
					MyCamera camera = new MyCamera(
							mMainActivity, cameraName, imei, uid, com.pelrora.bean.Config.CAMERA_USERNAME, password);
					camera.setImei(imei);
					camera.setIsShare(isShare);
					camera.setDeviceType(deviceType);
					camera.setJpushState((Integer) SharedPreferencesUtil.getData(getContext(), uid, "push_notify_switch", 1));
					DeviceListsManager.addCameraToList(camera);
					if (deviceType != null) {
						//保持摄像头的连接
						startThreadUpholdCameraConnect(camera);
					}
				}
				if (DeviceListsManager.getCameraList().size() == 0) {
					setListViewShow(false);
				} else {
					setListViewShow(true);
				}
			} catch (JSONException e) {
				// On a parse error the cameras added before it stay, the empty view is not
				// updated, and push tags are still initialised.
				e.printStackTrace();
			}
			JpushInit();
		}
	}

	/**
	 * Shake detection runs only while the tab is shown.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			//不隐藏时调用
			initShake();
		} else {
			releaseShake();
		}
	}




    // =====================极光推送相关============================

    public void JpushInit() {
        // Adds the local tags (passing 5) and sets the latest-notification number to 5.
        JPushUtil.getInstance().addLocalTags(mMainActivity, 5);
        JPushUtil.getInstance().setLatestNotificationNumber(mMainActivity.getApplicationContext(), 5);
    }

    /**
     * Stops and waits for any running tag thread before starting a new one. The wait runs on the
     * caller's thread, which is the main thread when setAliasAndTagsRunnable calls this.
     */
    private void startJpushSetThread() {
        if (jpushSetThread != null) {
            jpushSetThread.isStop = true;
            jpushSetThread.interrupt();
            try {
                jpushSetThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            jpushSetThread = null;
        }
        jpushSetThread = new JpushSetThread();
        jpushSetThread.start();
    }

    private void stopJpushSetThread() {
        if (jpushSetThread != null) {
            jpushSetThread.isStop = true;
            jpushSetThread.interrupt();
            try {
                jpushSetThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            jpushSetThread = null;
        }
    }


    //=============下拉刷新==========================
    @Override
    public void onRefresh() {
        // XRecyclerView.LoadingListener refresh: like the swipe listener, but it starts the login
        // at once and does not reset the cameras' alarm-state flags.
        if (isFinishRefresh) {
            isFinishRefresh = false;
            startLoginThread();
            /**避免不断刷新，太频繁*/
            if (System.currentTimeMillis() - refreshTIme > 5000) {
                refreshTIme = System.currentTimeMillis();
                DeviceConnectThreadManger.getInstance(mMainActivity, handler).refreshAllCameraThread();
                Log.i("HomeFraRefreshThread", "刷新摄像机");
            }
        }
    }

    /**
     * Manager callback to push app settings to a camera. Like the other synchronized callbacks it
     * takes the fragment's lock, so these requests run one at a time.
     */
    @Override
    public void setCameraParam(MyCamera camera) {
        if (camera == null) {
            return;
        }
        synchronized (this) {

            setDeviceData(mMainActivity, camera);
        }
    }

    /**
     * Asks for the audio output format with IOCtrl 810 and an empty payload until the 811 reply
     * marks it fetched.
     */
    @Override
    public void getAudioFormat(MyCamera camera) {
        synchronized (this) {
            if (camera != null) {
                if (!camera.isGetAudioFormatSuccess()) {
                    //获取音频格式
                    camera.sendIOCtrl(0, 810, new byte[0]);
                }
            }
        }
    }

    /**
     * Unread counts come from the server, so local devices are skipped.
     */
    @Override
    public void updataMessageCount(MyCamera camera) {
        if (camera == null) {
            return;
        }
        synchronized (this) {
            if (!camera.isLocalDevice()) {
                updateCameraMessageCounts(mMainActivity, camera);
            }
        }
    }

    /**
     * Returns whether the server accepted the camera's current name; local devices count as
     * accepted without a request.
     */
    @Override
    public boolean updataServerName(MyCamera camera) {
        if (camera == null) {
            return false;
        }
        synchronized (this) {
            Log.e("testHoem", "aaa");
            return isUpdateCameraNameSuccess(mMainActivity, camera);
        }
    }

    /**
     * Manager callback with three steps: fetch the alarm state with IOCtrl 2113 until the 2114
     * reply records it, decide whether a non-MTK camera needs firmware, and on "119" builds resend
     * an alarm command that timed out. It returns at once for null or when the fragment is
     * detached, because later steps read resources.
     */
    @Override
    public synchronized void getSysParams(MyCamera camera) {
        if (camera == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }

        if (camera.Online && !camera.isGetAlarmStateSuccess()) {
            //获取报警开关状态
            byte[] sParam = new byte[1];
            camera.sendIOCtrl(0, 2113, sParam);
            Log.i("HomeFragment", "IOTYPE_USER_IPCAM_GET_SYS_PARAMS_REQ");
        }

        // Skipped once a camera is flagged, so the flag is only re-evaluated while it is false.
        if (camera.Online && !DeviceTypeUtils.isMTKDevice(camera.getDeviceType()) && !camera.isNeedUpdataVersion()) {
            if (versionControlUtil != null && versionControlUtil.isDeviceNeedUpdata(camera)) {
                camera.setNeedUpdataVersion(true);
            } else {
                camera.setNeedUpdataVersion(false);
            }
            // Message 0 has no case in MyHandler, so it only triggers the closing adapter redraw.
            handler.sendEmptyMessage(0);
            Log.i("HomeFragment", "非MTK:" + camera.getUID() + "有更新");
        }

        if (isAdded() && getResources().getString(R.string.LanguageType).equals("119")) {
            // Resend after a timeout: AlarmEnableTimeoutRunnable has flipped the state back, so
            // the command sent is the opposite of the current state, which is the state that was
            // asked for. Example: the user turns the alarm on (0), no reply comes, the timeout
            // sets it back to 1, and this sends 0 again and shows 0.
            if (camera.isAlarmSetTimeout()) {
                if (!camera.isAlarmStateSetting()) {
                    byte[] sParam = new byte[4];
                    //当前是关闭状态,现在需要打开
                    if (camera.getAlarmState() == 1) {
                        sParam[0] = 0x00;//开关状态，0为开启，1为关闭
                        camera.setAlarmSetTimeout(false);
                        camera.setAlarmState(0);
                        //设置报警开关
                        camera.sendIOCtrl(0, 2097, sParam);
                        removeAlarmEnableRunnable(camera);
                        AlarmEnableTimeoutRunnable runnable = new AlarmEnableTimeoutRunnable(camera);
                        handler.postDelayed(runnable, 7000);
                        alarmEnableRunnableList.add(runnable);
                        Log.i("HomeFragment", camera.getUID() + " ,管理线程 报警开关开启命令发送");
                    } else {
                        //当前是打开状态,现在需要关闭
                        sParam[0] = 0x01;
                        camera.setAlarmSetTimeout(false);
                        camera.setAlarmState(1);
                        camera.sendIOCtrl(0, 2097, sParam);
                        removeAlarmEnableRunnable(camera);
                        AlarmEnableTimeoutRunnable runnable = new AlarmEnableTimeoutRunnable(camera);
                        handler.postDelayed(runnable, 7000);
                        alarmEnableRunnableList.add(runnable);
                        Log.i("HomeFragment", camera.getUID() + " ,管理线程 报警开关关闭命令发送");
                    }
                }
            }
        }
    }


    // 摇一摇监听接口
    @Override
    public void onShake() {
        // Shakes count only while the fragment is attached and shown, no reminder dialog is open,
        // the list is not empty and the side menu is closed.
        if (isAdded() && !shakeTipDialogIsShow && DeviceListsManager.getCameraList().size() != 0 && !isHidden()
                && !(mMainActivity != null && mMainActivity.isSlideLeftOpen())) {
            String string = getResources().getString(R.string.LanguageType);
            // "119" and "120" builds ignore shakes. The shake_state switch defaults to off for
            // "121" and on for the rest.
            if (!string.equals("119") && !string.equals("120")) {
                boolean shake_state = false;
                //是否查看摇警的状态，，默认不开启，使用需要开启开关才能使用摇一摇布防
                if (LanguageUtil.checkLanguageType("121", mMainActivity)) {
                    shake_state = (boolean) SharedPreferencesUtil.getData(getContext(), "account", "shake_state", false);
                } else {
                    shake_state = (boolean) SharedPreferencesUtil.getData(getContext(), "account", "shake_state", true);
                }
                OperateLog.i("HomeFragment", "检测到摇一摇 shake_state:" + shake_state);
                if (shake_state) {
                    // Reposting cancels the earlier one, so a burst of shake events leads to one
                    // shakeDelayRunnable run, 500 ms after the last event.
                    handler.removeCallbacks(shakeDelayRunnable);
                    handler.postDelayed(shakeDelayRunnable, 500);
                }

            }
        }
    }

    /**
     * With the "don't remind" flag set it applies the change at once and returns null; otherwise
     * it shows the dialog and OK applies it: 2 closes every camera's alarm or push, any other
     * value opens them.
     */
    private Dialog showShakeRemindDialog(final int alarmState) {
        boolean shake_remind_state = (boolean) SharedPreferencesUtil.getData(getContext(), "account", "shake_remind_state", false);
        //如果有不提示的标志，则不显示弹窗，否则显示弹窗
        if (!shake_remind_state) {
            shakeTipDialogIsShow = true;
            String text;
            if (alarmState == 2) {
                text = LanguageUtil.getInstance().getString("cameras_notification_is_turned_off");
            } else {
                text = LanguageUtil.getInstance().getString("cameras_notification_is_turned_on");
            }
            Dialog dialog = DialogUtils.creatDialog_twoButton_checkbox(getActivity(), LanguageUtil.getInstance().getString("tips"),
                    text, LanguageUtil.getInstance().getString("public_cancel"), LanguageUtil.getInstance().getString("public_OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogUtils.stopDialog_twoButton();
                            shakeTipDialogIsShow = false;
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogUtils.stopDialog_twoButton();
                            shakeTipDialogIsShow = false;
                            if (alarmState == 2) {
                                closeAllDeviceAlarm();
                            } else {
                                openAllDeviceAlarm();
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The checkbox saves its toggled state at each tap, not on OK, and
                            // swaps its image to match.
                            boolean shake_remind_state = (boolean) SharedPreferencesUtil.getData(getContext(), "account", "shake_remind_state", false);
                            //反选
                            shake_remind_state = !shake_remind_state;
                            //如果有不提示的标志，则不显示弹窗，否则显示弹窗
                            if (shake_remind_state) {
                                //选择不再提示
                                ((ImageView) view).setImageResource(R.drawable.gouxuan);
                            } else {
                                //不选中
                                ((ImageView) view).setImageResource(R.drawable.weigouxuan);
                            }
                            SharedPreferencesUtil.saveData(getContext(), "account", "shake_remind_state", shake_remind_state);
                        }
                    });
            return dialog;
        } else {
            if (alarmState == 2) {
                closeAllDeviceAlarm();
            } else {
                openAllDeviceAlarm();
            }
        }
        return null;
    }

    /**
     * Registers two notification styles under ids 1 and 2: id 1 with sound, lights and vibration,
     * id 2 with lights only; both clear themselves when tapped.
     */
    private void setPushNotificationBuilder() {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(mMainActivity);
        builder.statusBarDrawable = R.mipmap.ic_launcher;
        //设置为自动清除，点击去处后会自动消失
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
        //设置默认声音加呼吸灯加震动
        builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;


        BasicPushNotificationBuilder builder2 = new BasicPushNotificationBuilder(mMainActivity);
        builder2.statusBarDrawable = R.mipmap.ic_launcher;
        //设置为自动清除，点击去处后会自动消失
        builder2.notificationFlags = Notification.FLAG_AUTO_CANCEL;
        //设置默认呼吸灯
        builder2.notificationDefaults = Notification.DEFAULT_LIGHTS;

        JPushInterface.setPushNotificationBuilder(1, builder);
        JPushInterface.setPushNotificationBuilder(2, builder2);

    }

    /**
     * 判断是否是不支持168库的设备获取功能
     */
    private boolean isSupport168DeviceFunctin(MyCamera camera) {
        // Returns false for a null camera or one whose type is in the 168 group; the toast for the
        // latter is posted to the UI thread so callers on other threads can use this.
        if (camera == null) {
            return false;
        }
        if (DeviceTypeUtils.isContainInCameraGroupList168(camera.getDeviceType())) {
            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mMainActivity, LanguageUtil.getInstance().getString("device_not_support_function"), Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }
        return true;
    }

    /**
     * 请求回复对话框
     */
    private void showRequestResponseDialog(final int position) {
        // OK posts the camera's UID and the saved contact number to a response service on a new
        // thread, with a loading dialog shown meanwhile; the reply reaches MyHandler case 194,
        // which shows it as a toast.
        DialogUtils.creatDialog_twoButton(mMainActivity, "", "Please confirm request for response",
                LanguageUtil.getInstance().getString("public_OK"), LanguageUtil.getInstance().getString("public_cancel"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtils.stopDialog_twoButton();

                        //取sp里邮箱，联系电话
                        SharedPreferences sp = getContext().getApplicationContext().getSharedPreferences("account", Context.MODE_PRIVATE);
                        sp.edit();
                        String email = sp.getString("email", "");
                        // The contact number lives in its own "contactNumber" preference file and
                        // is empty when never set.
                        String contactNumber = (String) SharedPreferencesUtil.getData(mMainActivity, "contactNumber", "contactNumber", "");
                        final Map<String, String> map = new HashMap<>();
                        map.put("uid", DeviceListsManager.getCameraList().get(position).getUID());
                        map.put("email", "contact@mail.example");
                        map.put("telno", contactNumber);
                        Log.e("lmj", "contact==" + contactNumber + ",uid=" + DeviceListsManager.getCameraList().get(position).getUID() + ",email=" + email);
                        DialogUtils.creatLoadingDialog2(mMainActivity);
                        // Android refuses network calls on the main thread, so the request runs on
                        // its own thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String result = HttpConnectUtilV2.post("http://response.example/response.php", map, null);
                                Log.e("lmj", "result========" + result);
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(result).getJSONObject("reply");
                                    String message = jsonObject.getString("message");
                                    Log.e("lmj", "jsonbjct=" + jsonObject.toString() + ",message=" + message);
                                    // The reply message is passed to the handler as what = 194. A
                                    // reply that is missing or cannot be parsed as JSON prints a
                                    // stack trace and only closes the loading dialog.
                                    Message message2 = new Message();
                                    message2.what = 194;
                                    message2.obj = message;
                                    handler.sendMessage(message2);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    handler.post(() -> DialogUtils.stopLoadingDialog2());
                                }
                            }
                        }).start();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtils.stopDialog_twoButton();

                    }
                });
    }

    //                        判断所有的通知版状态处于打开或者关闭状态
    private boolean checkAllDeviceAlarmEnableState(int alarmState) {

        // Returns true when every camera with isShare other than "0" has the given alarm state.
        // Example: three cameras, one with isShare "0" and two at state 0, give 2 matches out of 3
        // - 1, so true for 0. An empty list, or one with only isShare "0" cameras, also gives
        // true.
        int totalDeviceNum = DeviceListsManager.getCameraList().size();
        int totalAlarmOpen = 0;
        int totalShare = 0;
        boolean isAll = false;

        for (int i = 0; i < totalDeviceNum; i++) {
            int paramInt = DeviceListsManager.getCameraList().get(i).getAlarmState();
            if (DeviceListsManager.getCameraList().get(i).getIsShare().equals("0")) {
                totalShare++;
                continue;
            }

            if (paramInt == alarmState) {
                totalAlarmOpen += 1;
            }
        }
        if (totalAlarmOpen == totalDeviceNum - totalShare) {
            isAll = true;
        }
        return isAll;
    }

    /**
     * 移除报警超时定时任务线程
     */
    final void removeAlarmEnableRunnable(MyCamera camera) {
        // Cancels and removes the first pending timeout whose getUid equals this camera's UID;
        // later entries are left alone.
        for (int i = 0; i < alarmEnableRunnableList.size(); i++) {
            if (alarmEnableRunnableList.get(i).getUid().equals(camera.getUID())) {
                handler.removeCallbacks(alarmEnableRunnableList.get(i));
                alarmEnableRunnableList.remove(i);
                break;
            }
        }
    }


    /**
     * Turns every camera with isShare "1" on. On "119" builds that means the device alarm: cameras
     * at state 1, unknown (-1) or timed out, except SaiLan devices, get 2097 with 0 and a 7-second
     * timeout. Other builds re-add all push tags, store the all-switch as 2 and set each such
     * camera's push switch to 1.
     */
    public void openAllDeviceAlarm() {
        MyCamera camera;
        if (getResources().getString(R.string.LanguageType).equals("119")) {
            int totalDeviceNum = DeviceListsManager.getCameraList().size();
            for (int i = 0; i < totalDeviceNum; i++) {
                camera = DeviceListsManager.getCameraList().get(i);
                int paramInt = camera.getAlarmState();
                String uid = camera.getUID();

                if (!camera.getIsShare().equals("1")) {
                    continue;
                }

                // Cameras already on (0) with no timeout are left alone, so repeating the action
                // sends nothing new.
                if (paramInt == 1 || paramInt == -1 || camera.isAlarmSetTimeout()) {

                    //赛蓝设备不进行开启动作
                    if (DeviceTypeUtils.isSaiLanDevice(uid)) {
                        continue;
                    }
                    byte[] sParam = new byte[4];
                    sParam[0] = 0x00;
                    /**设置发送报警开关超时*/
                    camera.setAlarmSetTimeout(false);
                    camera.setAlarmStateSetting(true);
                    camera.setAlarmState(0);
                    camera.sendIOCtrl(0, 2097, sParam);
                    Log.i("HomeFragment", uid + " ,报警开关开启命令发送");

                    removeAlarmEnableRunnable(camera);
                    AlarmEnableTimeoutRunnable runnable = new AlarmEnableTimeoutRunnable(camera);
                    handler.postDelayed(runnable, 7000);
                    alarmEnableRunnableList.add(runnable);
                }

            }
            listAdapter.notifyDataSetChanged();
            return;
        }
        // The tag request runs on JpushAllSetThread; the per-camera switches below are updated at
        // once without waiting for it.
        addAllJpushTag();
        SharedPreferencesUtil.saveData(getContext(), "account", "push_notify_all_switch", 2);

        int totalDeviceNum = DeviceListsManager.getCameraList().size();
        for (int i = 0; i < totalDeviceNum; i++) {
            camera = DeviceListsManager.getCameraList().get(i);
            if (camera != null) {
                //                        恢复每一个mycmera中与推送相关的值
                if (!camera.getIsShare().equals("1")) {
                    continue;
                }
                camera.setJpushState(1);
                SharedPreferencesUtil.saveData(getContext(), camera.getUID(), "push_notify_switch", 1);
            }
        }
        notifyDataSetChangedList();
    }

    /**
     * Mirror of openAllDeviceAlarm: on "119" builds cameras at state 0, -1 or timed out get 2097
     * with 1, SaiLan devices included; other builds clear all push tags, store the all-switch as 3
     * and set each push switch to 0.
     */
    public void closeAllDeviceAlarm() {
        MyCamera camera;

        if (getResources().getString(R.string.LanguageType).equals("119")) {
            int totalDeviceNum = DeviceListsManager.getCameraList().size();
            for (int i = 0; i < totalDeviceNum; i++) {
                camera = DeviceListsManager.getCameraList().get(i);
                int paramInt = camera.getAlarmState();
                if (!camera.getIsShare().equals("1")) {
                    continue;
                }
                if (paramInt == 0 || paramInt == -1 || camera.isAlarmSetTimeout()) {
                    byte[] sParam = new byte[4];
                    sParam[0] = 0x01;
                    camera.setAlarmSetTimeout(false);
                    camera.setAlarmStateSetting(true);
                    camera.setAlarmState(1);
                    camera.sendIOCtrl(0, 2097, sParam);
                    Log.i("HomeFragment", camera.getUID() + " ,报警开关关闭命令发送");

                    removeAlarmEnableRunnable(camera);
                    AlarmEnableTimeoutRunnable runnable = new AlarmEnableTimeoutRunnable(camera);
                    handler.postDelayed(runnable, 7000);
                    alarmEnableRunnableList.add(runnable);

                }

            }
            listAdapter.notifyDataSetChanged();
            return;
        }
        deleteALLJpushTag();
        SharedPreferencesUtil.saveData(getContext(), "account", "push_notify_all_switch", 3);
        int totalDeviceNum = DeviceListsManager.getCameraList().size();
        for (int i = 0; i < totalDeviceNum; i++) {
            camera = DeviceListsManager.getCameraList().get(i);
            if (camera != null) {
                if (!camera.getIsShare().equals("1")) {
                    continue;
                }
                camera.setJpushState(0);
                SharedPreferencesUtil.saveData(getContext(), camera.getUID(), "push_notify_switch", 0);
            }
        }
        notifyDataSetChangedList();
    }

    /**
     * These flags are read by JpushAllSetThread and written through the public setters.
     */
    public boolean isAddJpushSuccess() {
        return isAddJpushSuccess;
    }

    public void setAddJpushSuccess(boolean addJpushSuccess) {
        isAddJpushSuccess = addJpushSuccess;
    }

    public boolean isDeleteJpushSuccess() {
        return isDeleteJpushSuccess;
    }

    public void setDeleteJpushSuccess(boolean deleteJpushSuccess) {
        isDeleteJpushSuccess = deleteJpushSuccess;
    }

    /**
     * Both flags are reset before the thread starts, so it keeps retrying until a result marks its
     * request done.
     */
    public void addAllJpushTag() {
        setDeleteJpushSuccess(false);
        setAddJpushSuccess(false);
        startJpushAllSetThread(JpushAllSetThread.ADD_TAG);
    }

    public void deleteALLJpushTag() {
        setDeleteJpushSuccess(false);
        setAddJpushSuccess(false);
        startJpushAllSetThread(JpushAllSetThread.DELETE_TAG);
    }

    /**
     * 0:添加  1:删除
     */
    private void startJpushAllSetThread(int which) {
        // Stops any earlier add or clean thread without waiting, then starts one for the given
        // request.
        stopJpushAllSetThread();
        jpushAllSetThread = new JpushAllSetThread(which);
        jpushAllSetThread.start();
    }

    /**
     * Clearing isRun before the interrupt matters: the interrupted sleep is caught inside the
     * loop, and the loop ends only because isRun is already false.
     */
    private void stopJpushAllSetThread() {
        if (jpushAllSetThread != null) {
            jpushAllSetThread.isRun = false;
            jpushAllSetThread.interrupt();
            jpushAllSetThread = null;
        }
    }

    /**
     * Clears the push-launch state in BaseApplication and opens CallLiveActivity on channel 0 for
     * the UID.
     */
    private void startCallLiveActivity(String uid) {
        BaseApplication.isFromJpush = false;
        BaseApplication.jpushBundle = null;

        Bundle bundle = new Bundle();
        bundle.putString("dev_uid", uid);
        bundle.putInt("camera_channel", 0);
        Intent intent = new Intent(getActivity(), CallLiveActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Offline dialog for a camera with isShare "1". The left button opens SettingActivity for
     * relPosition with the camera's full details and isFromHome. The right button reads "Reset the
     * network" on "118" builds and opens AddCameraSelectWifiActivity; other builds refresh as the
     * single-button offline dialog does.
     */
    private void cameraNotOnline() {
        DialogUtils.creatDialog_twoButton(mMainActivity,
                "",
                LanguageUtil.getInstance().getString("device_not_online_note"),
                LanguageUtil.getInstance().getString("delete_device"),
                getString(com.telvilix.camera.R.string.LanguageType).equals("118") ? "Reset the network" : LanguageUtil.getInstance().getString("public_refresh"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.stopDialog_twoButton();
                            // relPosition is checked again because the list can change while the
                            // dialog is open.
                            if (relPosition >= 0 && relPosition < DeviceListsManager.getCameraList().size()) {
                                MyCamera mCamera = DeviceListsManager.getCameraList().get(relPosition);
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putString("dev_uid", mCamera.getUID());
                                bundle.putString("dev_imei", mCamera.getImei());
                                bundle.putString("dev_uuid", mCamera.getUUID());
                                bundle.putString("dev_nickname", mCamera.getName());
                                bundle.putString("view_acc", mCamera.getAccount());
                                bundle.putString("view_pwd", mCamera.getPassword());
                                bundle.putInt("camera_channel", mCamera.getCameraChannel());
                                bundle.putInt("currentCameraIndex", relPosition);

                                intent.setClass(mMainActivity, SettingActivity.class);
                                bundle.putBoolean("isFromHome", true);
                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, DELETE_CAMERA_FROM_HOME);
                                AnimationUtils.animationRunIn(mMainActivity);
                            }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.stopDialog_twoButton();

                        if (getString(com.telvilix.camera.R.string.LanguageType).equals("118")) {
                            if (relPosition >= 0 && relPosition < DeviceListsManager.getCameraList().size()) {
                                MyCamera mCamera = DeviceListsManager.getCameraList().get(relPosition);
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();

                                bundle.putString("dev_uid", mCamera.getUID());
                                bundle.putString("dev_uuid", mCamera.getUUID());
                                bundle.putString("dev_imei", mCamera.getImei());
                                bundle.putBoolean("isResetWifi", true);
                                // add_way is "113" only for device type "113"; every other type,
                                // "112" included, is sent as "112".
                                if (TextUtils.equals(mCamera.getDeviceType(), "112")) {
                                    bundle.putString("add_way", "112");
                                } else if (TextUtils.equals(mCamera.getDeviceType(), "113")) {
                                    bundle.putString("add_way", "113");
                                } else {
                                    bundle.putString("add_way", "112");
                                }

                                intent.putExtras(bundle);
                                intent.setClass(mMainActivity, AddCameraSelectWifiActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);
                                AnimationUtils.animationRunIn(mMainActivity);
                            }
                        } else {
                            //刷新
                            mSwipeRefreshLayout.setRefreshing(true);
                            // Same refresh as the single-button offline dialog: login restarted,
                            // threads refreshed, list redrawn 2 seconds later.
                            startLoginThread();
                            DeviceConnectThreadManger.getInstance(mMainActivity, handler).refreshAllCameraThread();
                            handler.removeCallbacks(refreshListviewRunnable);
                            handler.postDelayed(refreshListviewRunnable, 2 * 1000L);
                        }
                    }
                });
    }

    /**
     * Row tap for an online camera. Without network it shows a toast. MainActivity.NetWorkState 3
     * shows a notice and stops; 2 opens live view with no Wi-Fi check; any other value refuses
     * SaiLan devices and asks before opening live view on a non-Wi-Fi connection. Device type "12"
     * skips the firmware check; other cameras need a version of -1 or at least 131616, else a
     * dialog offers the firmware update.
     */
    private void processingByNetwork() {
        if (NetworkUtil.isNetworkAvailable(mMainActivity)) {
            if (MainActivity.NetWorkState == 2) {
                MyCamera deviceAPlayCamera = DeviceListsManager.CameraList.get(relPosition);
                if(deviceAPlayCamera.getDeviceType().equals("12")){
                    goToLiveViewActivity();
                    return;
                }
                // -1 passes, so a camera whose version has not been read yet still opens. Example:
                // 131615 gets the update dialog, 131616 opens live view.
                if (deviceAPlayCamera.getFirmvareVersion() == -1 || deviceAPlayCamera.getFirmvareVersion() >= 131616) {
                    goToLiveViewActivity();
                } else {
                    DialogUtils.creatDialog_twoButton(mMainActivity, "",
                            LanguageUtil.getInstance().getString("firmware_version_low"),
                            LanguageUtil.getInstance().getString("public_close"),
                            LanguageUtil.getInstance().getString("public_OK"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtils.stopDialog_twoButton();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtils.stopDialog_twoButton();
                                    // The time of this prompt is saved under the camera's UID
                                    // before the update screen opens.
                                    SharedPreferencesUtil.saveData(mMainActivity, deviceAPlayCamera.getUID(), "updata_detect_time", System.currentTimeMillis());
                                    startUpdataActivity(deviceAPlayCamera);
                                }
                            });
                }
            } else if (MainActivity.NetWorkState == 3) {
                DialogUtils.creatDialog_oneButton(mMainActivity,
                        LanguageUtil.getInstance().getString("never_network_mode"),
                        LanguageUtil.getInstance().getString("public_close"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtils.stopDialog_oneButton();
                            }
                        });
            } else {
                MyCamera deviceAPlayCamera = DeviceListsManager.getCameraList().get(relPosition);
                if (DeviceTypeUtils.isSaiLanDevice(deviceAPlayCamera.getUID())) {
                    DialogUtils.showToast(getActivity(), Toast.LENGTH_SHORT, LanguageUtil.getInstance().getString("device_not_supported"));
                    return;
                }
                // Device type "12" skips the firmware check but still asks before using mobile
                // data.
                if(deviceAPlayCamera.getDeviceType().equals("12")){
                    if (NetworkUtil.isWifi(mMainActivity)) {
                        goToLiveViewActivity();
                        return;
                   } else {
                        tipNoWifi(deviceAPlayCamera,0);
                    }
                    return;
                }
                if (deviceAPlayCamera.getFirmvareVersion() == -1 || deviceAPlayCamera.getFirmvareVersion() >= 131616) {
                    if (NetworkUtil.isWifi(mMainActivity)) {
                        goToLiveViewActivity();
                    } else {
                        tipNoWifi(deviceAPlayCamera,0);
                    }
                } else {
                    DialogUtils.creatDialog_twoButton(mMainActivity, "",
                            LanguageUtil.getInstance().getString("firmware_version_low"),
                            LanguageUtil.getInstance().getString("public_close"),
                            LanguageUtil.getInstance().getString("public_OK"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtils.stopDialog_twoButton();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtils.stopDialog_twoButton();
                                    SharedPreferencesUtil.saveData(mMainActivity, deviceAPlayCamera.getUID(), "updata_detect_time", System.currentTimeMillis());
                                    startUpdataActivity(deviceAPlayCamera);
                                }
                            });
                }
            }
        } else {
            Toast.makeText(mMainActivity, LanguageUtil.getInstance().getString("network_error"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Mobile-data prompt shared by two paths: type 0 continues to live view unless the camera is a
     * SaiLan device, type 1 downloads the app update. Cancel only closes the dialog.
     */
    private void tipNoWifi(MyCamera deviceAPlayCamera, int type) {
        DialogUtils.creatDialog_twoButton(mMainActivity, "",
                LanguageUtil.getInstance().getString("cellular_data_mode"),
                LanguageUtil.getInstance().getString("public_cancel"),
                LanguageUtil.getInstance().getString("public_OK"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.stopDialog_twoButton();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (type) {
                            case 0:
                                if (DeviceTypeUtils.isSaiLanDevice(deviceAPlayCamera.getUID())) {
                                    DialogUtils.showToast(getActivity(), Toast.LENGTH_SHORT, LanguageUtil.getInstance().getString("device_not_supported"));
                                  } else {
                                    goToLiveViewActivity();
                                }
                                break;
                            case 1:
                                downloadApk(info.getVerName());
                                break;
                        }
                        DialogUtils.stopDialog_twoButton();
                    }
                });
    }

    /**
     * Opens the GM01N live view for relPosition with the camera's identity and credentials.
     */
    private void goToLiveViewGM01NActivity() {
        MyCamera deviceAPlayCamera = DeviceListsManager.getCameraList().get(relPosition);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("dev_uid", deviceAPlayCamera.getUID());
        bundle.putString("dev_imei", deviceAPlayCamera.getImei());
        bundle.putString("dev_uuid", deviceAPlayCamera.getUUID());
        bundle.putString("dev_nickname", deviceAPlayCamera.getName());
        bundle.putString("view_acc", deviceAPlayCamera.getAccount());
        bundle.putString("view_pwd", deviceAPlayCamera.getPassword());
        bundle.putString("device_type", deviceAPlayCamera.getDeviceType());

        intent.putExtras(bundle);
        intent.setClass(mMainActivity, LiveViewGM01NActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, REQUEST_HOME_LIVEVIEW_GM01N);
        AnimationUtils.animationRunIn(mMainActivity);
    }

    /**
     * Opens live view for relPosition. The camera's Setting_State must be set, since its
     * total_flash is read.
     */
    private void goToLiveViewActivity() {
        MyCamera deviceAPlayCamera = DeviceListsManager.getCameraList().get(relPosition);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("dev_uid", deviceAPlayCamera.getUID());
        bundle.putString("dev_imei", deviceAPlayCamera.getImei());
        bundle.putString("dev_uuid", deviceAPlayCamera.getUUID());
        bundle.putString("dev_nickname", deviceAPlayCamera.getName());
        bundle.putString("view_acc", deviceAPlayCamera.getAccount());
        bundle.putString("view_pwd", deviceAPlayCamera.getPassword());
        bundle.putString("device_type", deviceAPlayCamera.getDeviceType());
        bundle.putInt("camera_channel", deviceAPlayCamera.getCameraChannel());
        bundle.putInt("platForm", deviceAPlayCamera.getPlatformId());
        bundle.putInt("tzID", deviceAPlayCamera.getTimeZoneId());
        bundle.putInt("camera_version", deviceAPlayCamera.getFirmvareVersion());
        bundle.putLong("total_flash", deviceAPlayCamera.getSetting_State().total_flash);

        //是否使用MediaCodec解码
        SharedPreferences sp = mMainActivity.getSharedPreferences("account", Context.MODE_PRIVATE);
        boolean useMediaCodec = sp.getBoolean("mediacodec_state", false);
        Log.e("test", useMediaCodec + "&&&&&&&&&&&&&&&&&&&&" + MediaCodecUtil.isSupportMediaCodec());
        // MediaCodec decoding is requested only when the phone supports it and the user's
        // mediacodec_state preference is on.
        if (MediaCodecUtil.isSupportMediaCodec() && useMediaCodec) {
            bundle.putBoolean("isUseMediaCodec", true);
        } else {
            bundle.putBoolean("isUseMediaCodec", false);
        }

        intent.putExtras(bundle);
        Log.i("jdoe", "摄像机的固件版本：" + deviceAPlayCamera.getFirmvareVersion()+"---->camera是否在线："+deviceAPlayCamera.Online);

        if ("2".equals("1")) {
            intent.setClass(mMainActivity, LiveViewActivity.class);
        } else {
            // Firmware below 131623, including -1, opens LiveViewActivity and any other opens
            // LiveViewActivityV2.
            if (deviceAPlayCamera.getFirmvareVersion() < 131623) {
                intent.setClass(mMainActivity, LiveViewActivity.class);
            } else {
                intent.setClass(mMainActivity, LiveViewActivityV2.class);
            }
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, REQUEST_HOME_LIVEVIEW_CAMERA);
        AnimationUtils.animationRunIn(mMainActivity);
    }

    /**
     * Saves the camera's current firmware as "version" and the server's as "ver_server" under its
     * UID, then opens CameraUpdataActivity; onNewIntent later compares the same two keys. Platform
     * 108 uses ver_server_009; other cameras take the map_08 entry for their device-type group.
     */
    private void startUpdataActivity(MyCamera myCamera) {
        Log.i("xzh", "startUpdataActivity");
        if (myCamera == null) {
            return;
        }
        if (myCamera.getPlatformId() == 108) {
            SharedPreferencesUtil.saveData(mMainActivity, myCamera.getUID(), "version", myCamera.getFirmvareVersion());

            SharedPreferencesUtil.saveData(mMainActivity, myCamera.getUID(), "ver_server", ver_server_009);
        } else {
            SharedPreferencesUtil.saveData(mMainActivity, myCamera.getUID(), "version", myCamera.getFirmvareVersion());
            Integer ver_server;
            if (DeviceTypeUtils.isContainPanormicCameraInGroupList061(myCamera.getDeviceType())) {
                // A key absent from map_08 leaves ver_server null, and it is then stored as 0.
                // The DC09 branch checks its two keys with containsKey and falls back to 0.
                ver_server = map_08.get("jh06");
            } else if (DeviceTypeUtils.isContainPanormicCameraInGroupList062(myCamera.getDeviceType())) {
                ver_server = map_08.get("jh06p");
            } else if (DeviceTypeUtils.isContainPanormicCameraInGroupList360(myCamera.getDeviceType())) {
                ver_server = map_08.get("jh360");
            } else if (DeviceTypeUtils.isContainInCameraGroupList063(myCamera.getDeviceType())) {
                ver_server = map_08.get("jh06n");
            } else if (DeviceTypeUtils.isContainInCameraGroupList064(myCamera.getDeviceType())) {
                ver_server = map_08.get("jh06np");
            } else if (DeviceTypeUtils.isContainInCameraGroupListDC09(myCamera.getDeviceType())) {
                // DC09 types prefer "dc09", then "dc09n", then 0.
                if (map_08.containsKey("dc09")) {
                    ver_server = map_08.get("dc09");
                } else if (map_08.containsKey("dc09n")) {
                    ver_server = map_08.get("dc09n");
                } else {
                    ver_server = 0;
                }
            } else if (DeviceTypeUtils.isContainInCameraGroupListDC08(myCamera.getDeviceType())) {
                ver_server = map_08.get("dc08");
            } else if ("082".equals(myCamera.getDeviceType()) || "82".equals(myCamera.getDeviceType())) {
                ver_server = map_08.get("jh08b");
            } else {
                ver_server = map_08.get("ih008v200");
            }
            if (ver_server == null) {
                ver_server = 0;
            }
            Log.e("xzh", "startUpdataActivity" +ver_server);
            SharedPreferencesUtil.saveData(mMainActivity, myCamera.getUID(), "ver_server", ver_server);
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("uid", myCamera.getUID());
        bundle.putString("uuid", myCamera.getUUID());
        bundle.putBoolean("isFromHome", true);

        intent.setClass(mMainActivity, CameraUpdataActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_HOME_CAMERA_UPDATA);
        AnimationUtils.animationRunIn(mMainActivity);
    }

    /*** 显示app升级Dialog */
    private void showAppUpdateDialog(final MyCamera camera, int version_app, final int version_bin) {
        // The template holds two "V%@" placeholders. They are filled in order: the first with the
        // installed app version and the second with the one the server offers. For example, 526
        // and 527 fill them as "526" and "527", read left to right.
        String text = LanguageUtil.getInstance().getString("version_update_hint_1").replaceFirst("V%@", version_app + "").replaceFirst("V%@", version_bin + "");
        // OK downloads the update at once on Wi-Fi and asks first on other connections; camera is
        // only passed on to tipNoWifi.
        DialogUtils.creatDialog_twoButton(mMainActivity, "",
                text,
                LanguageUtil.getInstance().getString("public_close"),
                LanguageUtil.getInstance().getString("public_OK"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.stopDialog_twoButton();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.stopDialog_twoButton();
                        if (NetworkUtil.isWifi(mMainActivity)) {
                            downloadApk(info.getVerName());
                        } else {
                            tipNoWifi(camera, 1);
                        }
                    }
                });
    }
    /**
     * 下载APK
     */
    private void downloadApk(String version) {
        // The file URL is Urls.APKDOWNLOADURL, then the app name, "_", the version and ".apk"; for
        // a name N and version 1.2 it ends in N_1.2.apk. Nothing happens while downLoadManager is
        // null.
        String str_app_name = getString(com.tutk.IOTC.R.string.app_name);
        String url = Urls.APKDOWNLOADURL + str_app_name + "_" + version + ".apk";
        if (downLoadManager != null) {
            downLoadManager.downloadApk(url,info.getUrl());
        }
    }

    /**
     * 摄像机返回SessionInfo
     */
    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
        //把信息设置到handler
        Bundle bundle = new Bundle();
        // IOTC session callback: the result code becomes the message's what and the camera's UID
        // goes in "requestDevice", which MyHandler uses to find the camera before its
        // connection-state cases.
        MyCamera myCamera = (MyCamera) camera;
        bundle.putString("requestDevice", myCamera.getUID());
        Log.i("bing", "receiveSessionInfo UID:" + myCamera.getUID());
        Message msg = handler.obtainMessage();
        msg.what = resultCode;
        msg.setData(bundle);
        handler.sendMessage(msg);
        Log.i("sessionInfo", "receiveSessionInfo resultCode:" + resultCode);
    }

    /**
     * 摄像机返回ChannelInfo
     */
    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        // Channel callback, forwarded the same way with the channel number added.
        Bundle bundle = new Bundle();
        bundle.putString("requestDevice", ((MyCamera) camera).getUID());
        bundle.putInt("sessionChannel", avChannel);
        Message msg = handler.obtainMessage();
        msg.what = resultCode;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * 返回对应的IOCtrl命令 IOCtrl返回
     */
    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int resultCode, byte[] data) {
        // IOCtrl reply: what is the reply's type, such as 2114 or 2098, and data is its payload.
        Bundle bundle = new Bundle();
        bundle.putString("requestDevice", ((MyCamera) camera).getUID());
        bundle.putInt("sessionChannel", avChannel);
        bundle.putByteArray("data", data);
        Message msg = handler.obtainMessage();
        msg.what = resultCode;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Marks the thread to exit, interrupts it and waits for it to return, so the caller waits
     * until its run method ends.
     */
    private void stopLoginThread() {
        if (loginThread != null) {
            loginThread.isExit = true;
            loginThread.interrupt();
            try {
                loginThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            loginThread = null;
        }
    }

    /**
     * Any running login thread is told to exit and interrupted first; it is not joined, so the
     * calling thread never waits on its network request.
     */
    private void startLoginThread() {
        if (loginThread != null) {
            loginThread.isExit = true;
            loginThread.interrupt();
            loginThread = null;
        }
        loginThread = new HomeFragment.LoginThread(this);
        loginThread.start();
    }

    /**
     * Finds the list camera matching the UID or IMEI, then stops, interrupts and removes the first
     * manager thread holding that camera, after setting 100 ms sleep and timeout values and
     * skipThisConnect. Null arguments or no match do nothing.
     */
    public void removeThreadUpholdCameraConnect(String uid, String imei) {
        if (uid == null || imei == null) {
            return;
        }
        MyCamera myCamera = null;
        for (int i = 0; i < DeviceListsManager.getCameraList().size(); i++) {
            MyCamera camera = DeviceListsManager.getCameraList().get(i);
            if (UidAndImeiUtils.isUidOrImeiEquals(camera.getUID(), uid, camera.getImei(), imei)) {
                myCamera = camera;
                break;
            }
        }
        if (myCamera == null) {
            return;
        }
        // The manager's own thread list is edited directly, so the removed thread is no longer
        // refreshed by refreshAllCameraThread.
        List<DeviceConnectThreadManger.ThreadUpholdCameraConnect> cameraThreadList = DeviceConnectThreadManger.getInstance(mMainActivity,handler).getCameraThreadList();
        if (cameraThreadList != null) {
            for (int i = 0; i < cameraThreadList.size(); i++) {
                MyCamera camera = cameraThreadList.get(i).getCamera();
                if (camera != null) {
                    String myCameraUID = camera.getUID();
                    String myCameraImei = camera.getImei();
                    if (UidAndImeiUtils.isUidOrImeiEquals(myCamera.getUID(), myCameraUID, myCamera.getImei(), myCameraImei)) {
                        cameraThreadList.get(i).holdThreadSleepTime = 100;
                        cameraThreadList.get(i).holdThreadTimeoutTime = 100;
                        cameraThreadList.get(i).skipThisConnect = true;

                        cameraThreadList.get(i).isRun = false;
                        cameraThreadList.get(i).stopCamera();
                        cameraThreadList.get(i).interrupt();
                        cameraThreadList.remove(i);
                        Log.i("AddCamera", "upHoldCameraThreadList remove:" + myCamera.getUID());
                        return;
                    }
                }
            }
        }
    }

    /**
     * A camera without a UID first has its UID looked up by IMEI on the pool; ObtainUuidRunnable
     * starts the device thread itself once it finds a valid UID.
     */
    public void startThreadUpholdCameraConnect(MyCamera camera) {
        if (camera == null)
            return;
        if (TextUtils.isEmpty(camera.getUID())) {
            ObtainUuidRunnable runnable = new ObtainUuidRunnable(mMainActivity, camera);
            cacheThreadPool.execute(runnable);
            return;
        }
        DeviceConnectThreadManger.getInstance(mMainActivity, handler).startDeviceThread(camera);
    }

    /**
     * 获取GM01N的arm_state值
     *
     * @param uid
     * @param deviceModel
     */
    public void updateGM01NMotionState(final String uid, String deviceModel) {
        // Fetches the device setting info for a GM01N camera and copies its pirAlarmType into the
        // camera's detection icons: 0 clears both, 1 sets motion, 2 sets sound, other values clear
        // both. Other device models and null arguments are ignored.
        if (uid == null || deviceModel == null)
            return;
        if (!DeviceTypeUtils.isContainInCameraGroupListGM01N(deviceModel)) {
            return;
        }
        // Credentials are read on the calling thread and captured for the io-thread request.
        final String account = (String) SharedPreferencesUtil.getData(mMainActivity, "account", "account", "");
        final String pass = (String) SharedPreferencesUtil.getData(mMainActivity, "account", "pass", "");
        Observable.just(new GM01NStateBean(uid, deviceModel))
                .delay(0, TimeUnit.MILLISECONDS)
                .retry(3)
                .map(new Function<GM01NStateBean, GM01NStateBean>() {
                    @Override
                    public GM01NStateBean apply(GM01NStateBean bean) throws Exception {
                        String result = HttpConnectUtilV2.getDeviceSettingInfo(account, pass, uid);
                        if (!TextUtils.isEmpty(result)) {
                            // Unescapes a nested object so Gson can read it. Example:
                            // "arr":"{\"setting\":{}}" loses its backslashes and the quotes around
                            // the braces, becoming "arr":{"setting":{}}.
                            result = result.replace("\\", "").replace("\"{", "{").replace("}\"", "}");
                        }
                        bean.result = result;
                        return bean;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<GM01NStateBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GM01NStateBean bean) {
                        if (bean == null)
                            return;
                        Gson gson = new Gson();
                        try {
                            // A reply that does not parse leaves the previous SettingServerData
                            // bean in place; isSettingBeanUsable then decides whether to go on.
                            SettingBean settingBean = gson.fromJson(bean.result, SettingBean.class);
                            SettingServerData.getInstance().setSettingBean(settingBean);
                        } catch (Exception e) {
                        }
                        if (!SettingServerData.getInstance().isSettingBeanUsable())
                            return;
                        int pirAlarmType = SettingServerData.getInstance().getSettingBean().arr.setting.pirAlarmType;
                        int motionSensitivity = 0;
                        int volumeSensitivity = 0;
                        switch (pirAlarmType) {
                            case 0:
                                motionSensitivity = 0;
                                volumeSensitivity = 0;
                                break;
                            case 1:
                                motionSensitivity = 1;
                                volumeSensitivity = 0;
                                break;
                            case 2:
                                motionSensitivity = 0;
                                volumeSensitivity = 1;
                                break;
                        }
                        List<MyCamera> cameraList = DeviceListsManager.getCameraList();
                        for (int i = 0; i < cameraList.size(); i++) {
                            MyCamera Camera = cameraList.get(i);
                            if (Camera == null)
                                continue;
                            // Only the first camera with the same UID is updated.
                            if (Camera.getUID().equals(bean.uid)) {
                                Camera.getSetting_State().motion_detect_sensitivity = motionSensitivity;
                                Camera.getSetting_State().volume_alarm_sensitivity = volumeSensitivity;
                                break;
                            }
                        }
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged(DeviceListsManager.CameraList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /***
     * 用于更新服务器上存放的设备名称信息
     */
    private boolean isUpdateCameraNameSuccess(Context context, MyCamera myCamera) {
        // Sends exactly one identifier: the IMEI when it is valid, otherwise the UID. A reply code
        // of 0 counts as success; an empty reply or any other code as failure.
        boolean isUpdateSuccess = true;
        if (myCamera.isLocalDevice()) {
            return isUpdateSuccess;
        } else {
            String email = (String) SharedPreferencesUtil.getData(context, "account", "account", "");//用户邮箱
            String pass = (String) SharedPreferencesUtil.getData(context, "account", "pass", "");//用户密码
            String uid = myCamera.getUID();
            String imei = myCamera.getImei();
            if (UidAndImeiUtils.isImeiValid(myCamera.getImei())) {
                uid = "";
            } else {
                imei = "";
            }
            String result = HttpConnectUtilV2.updateCameraName(email, pass, uid, imei, myCamera.getName(), null);
            Log.i("HomeFragment", "updateCameraName--->email:" + email + "uid:" + uid + "imei:" + imei + "name:" + myCamera.getName());
            Log.i("HomeFragment", "updateCameraName--->result:" + result);
            if (!TextUtils.isEmpty(result)) {
                int ret = HttpConnectUtilV2.getCodeByParseResult(result);
                Log.i("HomeFragment", "updateCameraName--->ret:" + ret);
                OperateLog.i("HomeFragment", "update device name result:" + ret + " ,uid:" + myCamera.getUID());
                if (ret == 0) {
                    isUpdateSuccess = true;
                } else {
                    isUpdateSuccess = false;
                }
            } else {
                isUpdateSuccess = false;
            }

        }
        return isUpdateSuccess;
    }

    /***
     * 获取服务器上的消息未读数量
     */
    private void updateCameraMessageCounts(Context context, MyCamera myCamera) {
        // Runs the server query on the calling thread, so it must not be the main thread. The
        // firmware version is also stored under "CameraVersion"; only firmware of 0x020227 or
        // newer queries today's alarm records, from the parsed start of today to now, in seconds.
        String email = (String) SharedPreferencesUtil.getData(context, "account", "account", "");//用户邮箱
        String pass = (String) SharedPreferencesUtil.getData(context, "account", "pass", "");//用户密码
        myCamera.setVersion(myCamera.getFirmvareVersion());
        SharedPreferencesUtil.saveData(context, "CameraVersion", myCamera.getUID(), myCamera.getFirmvareVersion());
        if (myCamera.getFirmvareVersion() >= 0x020227) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
            try {
                // A today value that does not parse with yyyyMMdd logs the error and skips the
                // query.
                String startTime = simpleDateFormat.parse(today).getTime() / 1000 + "";
                String endTime = System.currentTimeMillis() / 1000 + "";
                getMessageAlarmfromServer(myCamera.getUID(), myCamera.getImei(), email, pass, startTime, endTime, today, "1");


            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps sending the app settings, IOCtrl 2359, until the 2360 reply marks them set. Only UIDs
     * of 20 or more characters are handled; the zone index is read from the preference file named
     * by the first 20 characters, with 0xf3 (243) as default and fallback.
     */
    private void setDeviceData(Context context, MyCamera myCamera) {
        if (!myCamera.isAppInfoSetSuccess()) {
            if (myCamera.getUID().length() >= 20) {
                int mPostition = (int) SharedPreferencesUtil.getData(context, myCamera.getUID().substring(0, 20), "mPostition", 0xf3);
                if (mPostition < 0 || timeZoneList == null || mPostition >= timeZoneList.length) {
                    mPostition = 0xf3;
                }
                myCamera.sendIOCtrl(0, 2359,
                        setDeviceConfig(myCamera, mPostition));
            }
        }
    }

    /***
     * 同步摄像头时间
     */
    private byte[] syncTime() {
        // Payload order: current time in seconds, the raw offset in minutes, a 16-byte block
        // starting with ASCII "CheckTZN", then the zone ID in 32 bytes, the numbers written with
        // Packet's _Little helpers. getRawOffset leaves out daylight saving, so a zone with raw
        // offset 19 800 000 ms sends 330 minutes all year.
        byte[] tz_name = new byte[16];
        byte[] tz_nameByte = new byte[32];
        byte[] timeMillis = Packet.longToByteArray_Little(Calendar.getInstance().getTimeInMillis() / 1000);
        TimeZone tz = TimeZone.getDefault();
        int total = tz.getRawOffset();
        // Also leaves the offset in mtotalMinute for later readers.
        mtotalMinute = total / (60 * 1000);
        byte[] offSet = Packet.intToByteArray_Little(mtotalMinute);
        byte[] utcCheck = "CheckTZN".getBytes();
        System.arraycopy(utcCheck, 0, tz_name, 0, utcCheck.length);
        System.arraycopy(tz.getID().getBytes(), 0, tz_nameByte, 0, tz.getID().getBytes().length);
        Log.i("syncTime", "offSet时区：" + total + "时区ID:" + tz.getID() + "--->长度tz_nameByte：" + tz_nameByte.length);
        OperateLog.i("HomeFragment", "offSet时区：" + total + " ,时区ID:" + tz.getID());

        byte[] syncTimeByte = new byte[timeMillis.length + offSet.length + tz_name.length + tz_nameByte.length];
        System.arraycopy(timeMillis, 0, syncTimeByte, 0, timeMillis.length);
        System.arraycopy(offSet, 0, syncTimeByte, timeMillis.length, offSet.length);
        System.arraycopy(tz_name, 0, syncTimeByte, timeMillis.length + offSet.length, tz_name.length);
        System.arraycopy(tz_nameByte, 0, syncTimeByte, timeMillis.length + offSet.length + tz_name.length, tz_nameByte.length);
        return syncTimeByte;
    }

    /**
     * Builds the 241-byte settings block: bytes 0-3 the gain values, 4-131 the name, 132-207 the
     * push block, 208-239 the time-zone block and 240 the language flag, 0 for Chinese and 1
     * otherwise.
     */
    private byte[] setDeviceConfig(MyCamera myCamera, int mPostition) {
        String cameraName = myCamera == null ? "" : myCamera.getName();
        byte[] setDeviceByte = new byte[241];
        byte[] audioEncodeGain = {1, 1, 0, 1};
        byte[] deviceName = new byte[128];
        byte[] jpushServerInfo = new byte[76];
        byte[] deviceTimeZone = new byte[32];

        System.arraycopy(audioEncodeGain, 0, setDeviceByte, 0, 4);
        // The name is copied with the platform's default charset and cut at 128 bytes; shorter
        // names leave the rest zero.
        byte[] nameByte = cameraName.getBytes();
        if (nameByte.length > 128) {
            System.arraycopy(nameByte, 0, deviceName, 0, 128);
        } else {
            System.arraycopy(nameByte, 0, deviceName, 0, nameByte.length);
        }
        System.arraycopy(deviceName, 0, setDeviceByte, 4, 128);

        // The push block starts with the JpushID integer resource, or 15 when the fragment is
        // detached and resources cannot be read; the app key goes at offset 4 and the master
        // secret at offset 40.
        int daysSupport = isAdded() ? getResources().getInteger(com.telvilix.camera.R.integer.JpushID) : 0x0f;
        byte[] daysSupportByte = DataUtils.intToByteArray2(daysSupport);//15
        byte[] appID = "YOUR_JPUSH_APP_KEY".getBytes();
        byte[] masterSecret = "YOUR_JPUSH_MASTER_SECRET".getBytes();
        System.arraycopy(daysSupportByte, 0, jpushServerInfo, 0, 4);
        System.arraycopy(appID, 0, jpushServerInfo, 4, appID.length);
        System.arraycopy(masterSecret, 0, jpushServerInfo, 40, masterSecret.length);
        System.arraycopy(jpushServerInfo, 0, setDeviceByte, 132, 76);

        // The time-zone block is filled only when byte 2 of the gain values is 1.
        if (audioEncodeGain[2] == 1) {
            byte[] mKt_CurrentRid_One = DataUtils.intToByteArray2(mPostition);
            String mAreaName_String = timeZoneList[mPostition];
            // The CSV row is split back into fields; field 5's first six characters, such as
            // +07:00, set mtotalMinute through getTimeZonetDate.
            String[] mAreaName = mAreaName_String.split(",");
            getTimeZonetDate(mAreaName[5].substring(0, 6));
            if (myCamera != null) {
                // Block layout: support type at 0-3, offset minutes at 4-7, zone index at 8-11,
                // zero at 12-15, start fields at 16-23 and stop fields at 24-31.
                byte[] type = Packet.intToByteArray_Little(myCamera.getIsSupportTimeZone());
                System.arraycopy(type, 0, deviceTimeZone, 0, 4);
            }
            byte[] mTimeZone = new byte[8];
            int mTotal = mtotalMinute;
            byte[] offsetByte = Packet.intToByteArray_Little(mTotal);
            Log.i("lee", "offset:" + Packet.byteArrayToInt_Little(offsetByte));
            System.arraycopy(offsetByte, 0, mTimeZone, 0, 4);
            System.arraycopy(mKt_CurrentRid_One, 0, mTimeZone, 4, 4);
            System.arraycopy(mTimeZone, 0, deviceTimeZone, 4, 8);

            byte[] starttime_enable = Packet.intToByteArray_Little(0);
            System.arraycopy(starttime_enable, 0, deviceTimeZone, 12, 4);

            byte[] startTimeStd = new byte[8];
            byte[] stopTimeStd = new byte[8];
            String start_date_String = mAreaName[7];
            if (start_date_String == null || start_date_String.equals("")) {
                startTimeStd[0] = 0;
                startTimeStd[1] = (byte) 0;
                startTimeStd[2] = (byte) 0;
                startTimeStd[3] = (byte) 0;
                startTimeStd[4] = (byte) 0;
            } else {
                // Field 7 "a;b;c" fills bytes 2, 3 and 4 as c, a and b; example "3;2;0" gives 0,
                // 3, 2. An empty field leaves the bytes zero.
                String[] start_date = mAreaName[7].split(";");
                startTimeStd[0] = 0;
                startTimeStd[1] = (byte) 0;
                startTimeStd[2] = (byte) (Integer.valueOf(start_date[2])
                        .intValue());
                startTimeStd[3] = (byte) (Integer.valueOf(start_date[0])
                        .intValue());
                startTimeStd[4] = (byte) Integer.valueOf(start_date[1])
                        .intValue();
            }
            String start_time_String = mAreaName[8];
            if (start_time_String == null || start_time_String.equals("")) {
                startTimeStd[5] = (byte) 0;
                startTimeStd[6] = (byte) 0;
                startTimeStd[7] = (byte) 0;
            } else {
                // Field 8 drops its first character, then fills bytes 5-7 from the three
                // colon-separated numbers; example "#2:30:00" gives 2, 30, 0.
                String[] start_time = mAreaName[8].split(":");
                startTimeStd[5] = (byte) (Integer
                        .valueOf(start_time[0].substring(1)).intValue());
                startTimeStd[6] = (byte) Integer.valueOf(start_time[1])
                        .intValue();
                startTimeStd[7] = (byte) Integer.valueOf(start_time[2])
                        .intValue();
            }
            System.arraycopy(startTimeStd, 0, deviceTimeZone, 16, 8);

            String stop_date_String = mAreaName[9];
            if (stop_date_String == null || stop_date_String.equals("")) {
                stopTimeStd[0] = 0;
                stopTimeStd[1] = (byte) 0;
                stopTimeStd[2] = (byte) 0;
                stopTimeStd[3] = (byte) 0;
                stopTimeStd[4] = (byte) 0;
            } else {
                // The stop fields 9 and 10 are read the same way as start fields 7 and 8.
                String[] stop_date = mAreaName[9].split(";");
                stopTimeStd[0] = 0;
                stopTimeStd[1] = (byte) 0;
                stopTimeStd[2] = (byte) (Integer.valueOf(stop_date[2])
                        .intValue());
                stopTimeStd[3] = (byte) (Integer.valueOf(stop_date[0])
                        .intValue());
                stopTimeStd[4] = (byte) Integer.valueOf(stop_date[1])
                        .intValue();
            }
            String stop_time_String = mAreaName[10];
            if (stop_time_String == null || stop_time_String.equals("")) {
                stopTimeStd[5] = (byte) 0;
                stopTimeStd[6] = (byte) 0;
                stopTimeStd[7] = (byte) 0;
            } else {
                String[] stop_time = mAreaName[10].split(":");
                stopTimeStd[5] = (byte) (Integer
                        .valueOf(stop_time[0].substring(1)).intValue());
                stopTimeStd[6] = (byte) Integer.valueOf(stop_time[1])
                        .intValue();
                stopTimeStd[7] = (byte) Integer.valueOf(stop_time[2])
                        .intValue();
            }
            System.arraycopy(stopTimeStd, 0, deviceTimeZone, 24, 8);
            System.arraycopy(deviceTimeZone, 0, setDeviceByte, 208, 32);
        }

        if (LanguageUtil.isChineseLanguage(mMainActivity)) {
            setDeviceByte[240] = 0x00;
        } else {
            setDeviceByte[240] = 0x01;
        }
        AppLogger.i("语言类型：" + setDeviceByte[240]);
        return setDeviceByte;
    }

    /***
     * 从服务器获取报警记录，结果通过handler发送
     */
    private void getMessageAlarmfromServer(final String uid, String imei, String account, String pwd,
                                           String startTime, String endTime, final String date, String type) {
        // Without network it returns with no message. Otherwise a message is always sent: what
        // stays 0, which only redraws, unless the reply has ret 0 and parses, in which case it
        // carries the results array and recordCount as GET_ALARM_MESSAGE_DATA_SUCCESS.
        if (!NetworkUtil.isNetworkAvailable(getContext()))
            return;
        String recordJosn = HttpConnectUtilV2.getCameraAlarmRecord(uid, imei, account, pwd, startTime, endTime, type);
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("date", date);
        Message msg = handler.obtainMessage();
        if (recordJosn != null && !recordJosn.equals("")) {
            JSONTokener jsonPArser = new JSONTokener(recordJosn);
            try {
                JSONObject retObj = null;
                retObj = (JSONObject) jsonPArser.nextValue();
                int ret = retObj.getInt("ret");
                String arrObj = retObj.getJSONObject("arr").toString();
                Log.e("lmj", "lmj HomeFragment收到=" + arrObj);
                if (ret == 0) {
                    JSONObject resultsObj = (JSONObject) new JSONTokener(arrObj).nextValue();
                    String resultsArr = resultsObj.getJSONArray("results").toString();
                    int recordCount = resultsObj.getInt("recordCount");
                    msg.what = GET_ALARM_MESSAGE_DATA_SUCCESS;
                    bundle.putString("requestDevice", uid);
                    bundle.putString("result", resultsArr);
                    bundle.putInt("recordCount", recordCount);
                }
            } catch (JSONException | ClassCastException e1) {
                e1.printStackTrace();
            }
        }

        msg.setData(bundle);
        handler.sendMessage(msg);

    }

    /*********************
     * 读取时区列表
     *
     ******************/
    private void initTimeZone() {
        // Reading runs in two passes: getConut sizes the list, then getCSVdata fills it.
        getTimeZoneCSV();
    }

    /***
     * 统计时区条目数并读取csv文件中的时区列表
     */
    private void getTimeZoneCSV() {
        // timeZoneList gets one slot fewer than getConut's count, leaving out the header line.
        // Example: a header and 3 rows, none with "--" in the third field, count 4 and give 3
        // slots.
        TimeZone tz = TimeZone.getDefault();
        String NetName = tz.getDisplayName(false, TimeZone.SHORT);
        String ID = tz.getID();
        String[] areaNames = new String[]{"timeZone.csv"};
        int[] areaModelNum = new int[areaNames.length + 1];
        areaModelNum[0] = 0;
        for (int i = 1; i <= areaNames.length; i++) {
            areaModelNum[i] = getConut(areaNames[i - 1], areaModelNum[i - 1]);
        }

        timeZoneList = new String[areaModelNum[1] - 1];
        for (int i = 0; i < areaNames.length; i++) {
            getCSVdata(areaNames[i], areaModelNum[i] - 1);
        }
    }

    /***
     * 读取csv文件中的所有时区条目（跳过表头）
     */
    private void getCSVdata(String name, int modelIndex) {
        // Reads the asset as GBK and stores each line after the first, joined again from its first
        // eleven fields, in order from index 0.
        InputStream is = null;
        BufferedReader br = null;
        try {
            is = getResources().getAssets().open(name);
            String line;
            br = new BufferedReader(new InputStreamReader(is, "GBK"));
            try {
                int num = 0;
                int i = 0;
                while ((line = br.readLine()) != null) {

                    String[] mArea = line.split(",");
                    if (num > 0) {
                        timeZoneList[i] = mArea[0] + "," + mArea[1] + "," + mArea[2] + ","
                                + mArea[3] + "," + mArea[4] + "," + mArea[5] + "," + mArea[6] + ","
                                + mArea[7] + "," + mArea[8] + "," + mArea[9] + "," + mArea[10];
                        i++;
                    }
                    num++;
                }
            } catch (IOException e) {
            }

        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
                if (br != null)
                    br.close();
            } catch (IOException e) {
            }
        }
    }

    /********************
     * 获取到时区的个数
     */

    private int getConut(String name, int areaCunt) {
        // Adds to areaCunt one for each line whose third field is not "--", the header included,
        // and returns the total.
        InputStream is = null;
        BufferedReader br = null;
        try {
            is = getResources().getAssets().open(name);
            String line;
            br = new BufferedReader(new InputStreamReader(is));
            try {
                while ((line = br.readLine()) != null) {
                    String[] mArea = line.split(",");
                    if (!mArea[2].equals("--")) {
                        areaCunt++;
                    }
                }

            } catch (IOException e) {

            }

        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
                if (br != null)
                    br.close();
            } catch (IOException e) {
            }
        }
        return areaCunt;
    }

    /******************
     * 获取时区
     *************/
    // +07:00,-05:00,+12:00
    private void getTimeZonetDate(String mString) {
        // Turns "+HH:MM" or "-HH:MM" into signed minutes. Example: "+05:30" gives 330 and "-03:30"
        // gives -210. A string with neither sign leaves mtotalMinute as it was.
        if (mString.contains("+")) {// 用+号分割分割+7:00,或者+12:45,
            int startIndex = mString.indexOf("+") + 1;
            int endIndex = mString.indexOf(":");
            if (startIndex == -1 || endIndex == -1) {
                mtotalMinute = 0;
            } else {
                String hour = mString.substring(startIndex, endIndex);
                String minute = mString.substring(endIndex + 1);
                int retHour = Integer.parseInt(hour);
                int retMinute = Integer.parseInt(minute);
                mtotalMinute = retHour * 60 + retMinute;
            }

        } else if (mString.contains("-")) {// 用-号分割-7:00,或者-12:45,
            int startIndex = mString.indexOf("-") + 1;
            int endIndex = mString.indexOf(":");
            if (startIndex == -1 || endIndex == -1) {
                mtotalMinute = 0;
            } else {
                String hour = mString.substring(startIndex, endIndex);
                String minute = mString.substring(endIndex + 1);
                int retHour = Integer.parseInt(hour);
                int retMinute = Integer.parseInt(minute);
                mtotalMinute = -(retHour * 60) - retMinute;
            }

        }

    }

    /**
     * 检测本地摄像头的报警推送开关状态，
     * 全部打开或全部关闭时同步总开关
     */
    public void checkLocalJpushState() {
        // Syncs MainActivity's all-devices switch with the push switches of cameras whose isShare
        // is not "0": all on sends 0, all off sends 1. With no such cameras both counts match, so
        // 0 and then 1 are sent. "119" builds skip this.
        List<MyCamera> cameraList = DeviceListsManager.getCameraList();
        int totalCount = cameraList.size();
        int shareCount = 0;
        int openCount = 0;
        int closeCount = 0;
        for (int i = 0; i < totalCount; i++) {
            MyCamera myCamera = cameraList.get(i);
            if (myCamera == null)
                continue;
            if (myCamera.getIsShare().equals("0")) {
                shareCount++;
            } else {
                if (myCamera.getJpushState() == 1) { //开
                    openCount++;
                }
                if (myCamera.getJpushState() == 0) {
                    closeCount++;
                }
            }
        }
        if (!getResources().getString(com.telvilix.camera.R.string.LanguageType).equals("119")) {
            if (openCount == totalCount - shareCount) {
                mMainActivity.alarmAllSwitchChange(0);
            }
            if (closeCount == totalCount - shareCount) {
                mMainActivity.alarmAllSwitchChange(1);
            }
        }
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Frame callbacks are ignored; the home list uses only connection and IOCtrl results.
     */
    @Override
    public void receiveFrameDataYUV(Camera mCamera, int[] sessionChannel, byte[] yuv, byte[] u, byte[] v) {

    }

    @Override
    public void receiveFrameData(Camera camera, int i, Bitmap bitmap) {

    }

    @Override
    public void receiveFrameInfo(Camera camera, int i, long l, int i1, int i2, int i3, int i4) {

    }

    /**
     * With network it posts UPDATA_STATE_SHOWN whether or not a reply came, after handleData when
     * one did, so the handler sees the new info; without network nothing is posted.
     * Flag.isFirUpdate picks a GET to the alternate service over a POST to the update server.
     */
    private class CheckAppUpdateThread extends Thread{

        @Override
        public void run() {
            if(NetworkUtil.isNetworkAvailable(getContext())){
                String Url = Urls.server("https://api.vendor-cloud.example/cameraServer2/update/upgrade/app/"+getResources().getString(com.telvilix.camera.R.string.AppJsonName));
                String res;
                if(Flag.isFirUpdate) {
                    res = HttpConnectUtilV2.checkVersion("https://api.fir.im/apps/latest/YOUR_FIR_APP_ID?api_token=YOUR_FIR_API_TOKEN", "get");
                }else {
                    res = HttpConnectUtilV2.checkVersion(Url, "post");
                }
                if(res != null) {
                    handleData(res);
                    Message msg = new Message();
                    msg.what = UPDATA_STATE_SHOWN;
                    handler.sendMessage(msg);
                }else{
                    Message msg = new Message();
                    msg.what = UPDATA_STATE_SHOWN;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    public void notifyDataSetChangedList(){
        // Redraw plus all-devices switch sync; the usual call after changing push switches.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged(DeviceListsManager.CameraList);
        }
        checkLocalJpushState();
    }

    @Override
    public void onCameraBindDataSend(MyCamera camera) {
        OperateLog.i("HomeFragment", "onCameraBindDataSend");
        if(camera == null){
            return;
        }

        camera.Online = true;
        camera.registerIOTCListener(this);

        if(!camera.isTimeZoneSetSuccess()){
            startSyncTimeThread(camera);
        }
        notifyDataSetChangedList();
        ll_locad_data_fail.setVisibility(View.GONE);

        if(DeviceListsManager.getCameraList().size() == 0){
            setListViewShow(false);
        }else {
            setListViewShow(true);
        }

        JpushInit();
        startThreadUpholdCameraConnect(camera);
    }

    private void startSyncTimeThread(MyCamera camera){
        // Replaces any running sync thread without waiting, so only the latest bound camera keeps
        // being synced.
        if(syncTimeThread != null){
            syncTimeThread.isRun = false;
            syncTimeThread.interrupt();
            syncTimeThread = null;
        }
        syncTimeThread = new SyncTimeThread(camera);
        syncTimeThread.start();
    }

    private void stopSyncTimeThread(){
        if(syncTimeThread != null){
            syncTimeThread.isRun = false;
            syncTimeThread.interrupt();
            syncTimeThread = null;
        }
    }

    private int getVersionCode(){
        // Returns the installed app's versionCode, compared with the server version in the update
        // check.
        PackageManager manager = mMainActivity.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(mMainActivity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.versionCode;
    }

    private void loginSuccess() {
        // Ends a successful login: re-enables refresh, stops the spinner, waits for the login
        // thread, then rebuilds the list from the saved uidArray.
        isFinishRefresh = true;
        mSwipeRefreshLayout.setRefreshing(false);
        stopLoginThread();
        initCameraList();
        listAdapter.notifyDataSetChanged();
    }

    private void stopUpHoldThread(){
        // Stops the manager's connection threads and releases the manager.
        DeviceConnectThreadManger.getInstance(mMainActivity, handler).stopAllDeviceThread();
        DeviceConnectThreadManger.getInstance(mMainActivity, handler).release();
    }

    public void updateUnreadData(String uid, int unread) {
        // Unread badge for the first camera with this UID: 0 clears it, a positive number shows
        // it, and a negative number shows the total stored for the account instead. Example: 5
        // records with 2 read show 3.
        for (int i = 0; i < DeviceListsManager.CameraList.size(); i++) {
            if (DeviceListsManager.CameraList.get(i).getUID().equals(uid)) {
                if (unread == 0) {
                    DeviceListsManager.CameraList.get(i).setUnread_message_number(null);
                } else if (unread > 0) {
                    DeviceListsManager.CameraList.get(i).setUnread_message_number(unread + "");
                } else {
                    int total_message_number = (int) SharedPreferencesUtil.getData(mMainActivity, view_acc, DeviceListsManager.CameraList.get(i).getUID() + "_message_total", 0);
                    DeviceListsManager.CameraList.get(i).setUnread_message_number(total_message_number + "");
                }
                break;
            }
        }
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    private void startGetFirmwareVersionThread(){
        // Interrupts any earlier firmware thread without waiting, starts a new one and creates the
        // version helper that getSysParams asks.
        if(getCameraVersionThread != null){
            getCameraVersionThread.interrupt();
            getCameraVersionThread = null;
        }
        getCameraVersionThread = new GetCameraVersionThread();
        getCameraVersionThread.start();
        versionControlUtil = new DeviceVersionControlUtil(mMainActivity, null, null);
        versionControlUtil.startGetVersion();
    }

    private void stopGetFirmwareVersionThread(){
        if(getCameraVersionThread != null){
            getCameraVersionThread.interrupt();
            getCameraVersionThread = null;
        }
    }

    private void startAppUpdateThread(){
        // DownLoadManager is created once and kept for later downloads.
        if(downLoadManager == null){
            downLoadManager = new DownLoadManager(mMainActivity);
        }
        if(checkAppUpdateThread != null){
            checkAppUpdateThread.interrupt();
            checkAppUpdateThread = null;
        }
        checkAppUpdateThread = new CheckAppUpdateThread();
        checkAppUpdateThread.start();
    }

    private void stopAppUpdateThread(){
        if(checkAppUpdateThread != null){
            checkAppUpdateThread.interrupt();
            checkAppUpdateThread = null;
        }
    }

    private void handleData(String res){
        // A fresh AppUpdataInfo replaces info before parsing, so a failed parse leaves an object
        // holding the fields set before the error. getString throws on a missing key, which ends
        // parsing there.
        try {
            info = new AppUpdataInfo();
            if(!Flag.isFirUpdate){
                // The update server's reply loses its first and last characters before parsing, so
                // a reply such as "[{...}]" becomes "{...}".
                String res2 = res.substring(1,res.length()-1);
                JSONObject jsonObject = new JSONObject(res2);
                if(jsonObject.getString("verCode") != null){
                    info.setVersionCode(Integer.parseInt(jsonObject.getString("verCode")));
                }
                if(jsonObject.getString("verName")!=null){
                    info.setVerName(jsonObject.getString("verName"));
                }
                if(jsonObject.getString("Content")!=null){
                    info.setDescription(jsonObject.getString("Content"));
                }
                String AppApkName = getResources().getString(com.telvilix.camera.R.string.AppApkName);
                info.setUrl(Urls.server("https://api.vendor-cloud.example/cameraServer2/update/upgrade/app/"+AppApkName));
            }else{
                JSONObject jsonObject = new JSONObject(res);
                if(jsonObject.getString("version") != null){
                    info.setVersionCode(Integer.parseInt(jsonObject.getString("version")));
                }
                if(jsonObject.getString("versionShort")!=null){
                    info.setVerName(jsonObject.getString("versionShort"));
                }
                if(jsonObject.getString("changelog")!=null){
                    info.setDescription(jsonObject.getString("changelog"));
                }
                if(jsonObject.getString("install_url") != null){
                    info.setUrl(jsonObject.getString("install_url"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getDeviceListFromServer(){
        // Starts a server refresh from outside: spinner only when visible, refresh guard cleared,
        // login restarted, and a redraw 6 seconds later whatever the result.
        if(isVisible() && mSwipeRefreshLayout != null){
            mSwipeRefreshLayout.setRefreshing(true);
        }
        isFinishRefresh = false;
        startLoginThread();
        handler.removeCallbacks(refreshListviewRunnable);
        handler.postDelayed(refreshListviewRunnable, 6000);
    }

    public void onNewIntent(Intent intent) {
        // First, a "uid" extra recomputes the update flag for that camera from saved versions, and
        // restart_success marks it offline. Then dev_uid is cut to its first 20 characters and
        // dev_imei to 15, and the matching camera gets the new UID, IMEI, name and zone id before
        // the camera threads are refreshed.
        if(intent != null && intent.getExtras() != null){
            //判断绑定是否设备版本太低
            String uid_temp = intent.getExtras().getString("uid","");
            boolean restartCameraThread = intent.getExtras().getBoolean("restart_success",false);

            for(MyCamera camera : DeviceListsManager.getCameraList()){
                if(!TextUtils.isEmpty(uid_temp)){
                    if(uid_temp.equalsIgnoreCase(camera.getUID())){
                        int dev_version = (int) SharedPreferencesUtil.getData(mMainActivity,uid_temp,"version",0);
                        int ver_server = (int) SharedPreferencesUtil.getData(mMainActivity,uid_temp,"ver_server",0);
                        int ota_local_version = (int) SharedPreferencesUtil.getData(mMainActivity,uid_temp,"ota_local_version",0);
                        int ota_server_version = (int) SharedPreferencesUtil.getData(mMainActivity,uid_temp,"ota_server_version",0);

                        if(restartCameraThread){
                            camera.Online = false;
                            Log.i("AddCamera","onNewIntent  camera.Online = false :"+camera.getUID());
                        }
                        boolean isNeedUpdataVer = false;
                        // Non-MTK cameras compare "version" with "ver_server"; MTK cameras compare
                        // the OTA pair saved by the 2114 case, and a 0 in either means unknown and
                        // no update. Example: OTA 120 against 121 flags an update.
                        if(!DeviceTypeUtils.isMTKDevice(camera.getDeviceType())){
                            isNeedUpdataVer = dev_version < ver_server;
                        }else{
                            if(ota_local_version == 0 || ota_server_version == 0){
                                isNeedUpdataVer = false;
                            }else{
                                isNeedUpdataVer = ota_local_version < ota_server_version;
                            }
                        }
                        camera.setNeedUpdataVersion(isNeedUpdataVer);
                        break;
                    }
                }
            }

            String uid = intent.getExtras().getString("dev_uid","");
            if(uid != null && !uid.equals("") &&  uid.length() >= 20){
                uid = uid.substring(0,20);
            }
            String imei = intent.getExtras().getString("dev_imei","");
            if(imei != null && !imei.equals("") &&  imei.length() >= 15){
                imei = imei.substring(0,15);
            }
            String nick_name = intent.getExtras().getString("nick_name","");
            // Zone id defaults to 243, and an empty nickname becomes the first six characters of a
            // UID of at least 20 characters.
            int tzid = intent.getExtras().getInt("tzID", 243);
            Log.i("AddCamera", "onNewIntent dev_uid:" + uid
                    + " ,name:" + nick_name
                    + " ,tzID:" + tzid);
            if(nick_name.equals("") && !uid.equals("") && uid.length() >= 20){
                nick_name = uid.substring(0, 6);
            }

            for (int i = 0; i < DeviceListsManager.getCameraList().size(); i++) {
                String imei_old = DeviceListsManager.getCameraList().get(i).getImei();
                if (UidAndImeiUtils.isUidOrImeiEquals(DeviceListsManager.getCameraList().get(i).getUID(),uid,imei_old,imei)) {
                    DeviceListsManager.getCameraList().get(i).setImei(imei);
                    DeviceListsManager.getCameraList().get(i).setUID(uid);
                    DeviceListsManager.getCameraList().get(i).setName(nick_name);
                    DeviceListsManager.getCameraList().get(i).setTimeZoneId(tzid);
                    break;
                }
            }

            // The refresh makes the connection threads pick up the updated UID and IMEI.
            DeviceConnectThreadManger.getInstance(mMainActivity,handler).refreshAllCameraThread();
        }
        if(ll_locad_data_fail != null){
            ll_locad_data_fail.setVisibility(View.GONE);
        }
        if(DeviceListsManager.getCameraList().size() == 0){
            setListViewShow(false);
        }else {
            setListViewShow(true);
        }
        listAdapter.notifyDataSetChanged(DeviceListsManager.CameraList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.i("HomeFragment", "删除相机返回---->requestCode:"+requestCode+"---------->resultCode:"+resultCode);
        // Request 666 closes the loading dialog; OK completes the login and anything else logs the
        // user out.
        if (requestCode == 666)
        {
            DialogUtils.stopLoadingDialog2();
            if (resultCode == mMainActivity.RESULT_OK){
                loginSuccess();

            } else
            {
                BaseApplication.isLoggingOut = true;
                UserAction.getInstance().LoginOut(mMainActivity);
            }
        }
        else if(requestCode == REQUEST_HOME_CAMERA_UPDATA){
            // A successful update writes the new firmware version into the first camera with the
            // returned UID.
            if (resultCode == mMainActivity.RESULT_OK){
                if(data != null && data.getExtras() != null){
                    String uid = data.getExtras().getString("uid","");
                    int version = data.getExtras().getInt("version",0);
                    int deviceType = data.getExtras().getInt("deviceType",-1);
                    for(int i = 0; i < DeviceListsManager.CameraList.size();i ++){
                        if(DeviceListsManager.CameraList.get(i).getUID().equals(uid)){
                            DeviceListsManager.CameraList.get(i).setFirmvareVersion(version);
                            break;
                        }
                    }
                }
                Log.i("CameraUpdata", "mMainActivity.RESULT_OK");
            }else{
                Log.i("CameraUpdata", "mMainActivity.RESULT_CANCELED");
            }
        }
        else if(requestCode == REQUEST_HOME_LIVEVIEW_CAMERA){
            if (resultCode == mMainActivity.RESULT_OK){
                if(data != null && data.getExtras() != null){
                    Bundle bundle = data.getExtras();
                    String uuid = bundle.getString("dev_uuid");
                    String uid = bundle.getString("dev_uid");
                    String snapshot = bundle.getString("dev_snap");
                    boolean isMediaCodecSet = bundle.getBoolean("isMediaCodecSet",false);
                    // GeneralSettingActivity opens 500 ms after returning when live view reports
                    // isMediaCodecSet.
                    if(isMediaCodecSet && mMainActivity != null){
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent temp = new Intent(mMainActivity,GeneralSettingActivity.class);
                                temp.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                temp.putExtra("isMediaCodecSet",isMediaCodecSet);
                                startActivityForResult(temp, REQUEST_GENERALSETTING);
                                AnimationUtils.animationRunIn(mMainActivity);
                            }
                        }, 500);
                    }

                    List<MyCamera> lists = DeviceListsManager.getCameraList();
                    for(int i = 0; i < lists.size();i++){
                        MyCamera camera = lists.get(i);
                        // The returned snapshot URL goes to the first camera with that UID before
                        // the rows redraw.
                        if(camera!=null && camera.getUID().equals(uid)){
                            camera.mSnapshotUrl = snapshot;
                            break;
                        }
                    }
                    updateHomeCameraImage();

                    // A TF-card format request from live view is passed on to MainActivity with
                    // the camera's UID.
                    if(bundle.getBoolean("isFormatTFCard",false)){
                        mMainActivity.formatTFCard(uid);
                    }
                }
            }
        }else if(requestCode == REQUEST_HOME_LIVEVIEW_DOORBELL){
            if (resultCode == mMainActivity.RESULT_OK){
                Log.i("HomeFragment","REQUEST_HOME_LIVEVIEW_DOORBELL");
                updateHomeCameraImage();
                // Redraws now and again after 500 ms through refreshListviewSnapshotRunnable; an
                // earlier pending redraw is removed first.
                handler.removeCallbacks(refreshListviewSnapshotRunnable);
                handler.postDelayed(refreshListviewSnapshotRunnable, 500);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void updateHomeCameraImage(){
        // Redraws and toggles the empty view by list size.
        List<MyCamera> lists = DeviceListsManager.getCameraList();
        listAdapter.notifyDataSetChanged(lists);
        if(lists.size() > 0){
            ll_empty.setVisibility(View.GONE);
        }else{
            ll_empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static and holding the fragment weakly, so the registered receiver does not keep the
     * fragment alive. Any connectivity change, and Wi-Fi turning fully on or off, reconnect every
     * camera, so one Wi-Fi toggle can trigger more than one reconnect; transitional Wi-Fi states
     * and network-state broadcasts do nothing.
     */
    public static class NetworkConnectChangedReceiver extends BroadcastReceiver {

        private WeakReference<HomeFragment> mFragment;

        public NetworkConnectChangedReceiver() {
            super();
        }

        public NetworkConnectChangedReceiver(HomeFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            HomeFragment fragment = mFragment.get();
            if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
                boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                if (noConnectivity) {
                    Log.i("HomeFragment", "没有连接");
                } else {
                    // TYPE_DUMMY is only the default when the extra is missing; the type is only
                    // logged.
                    int netType = intent.getIntExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, ConnectivityManager.TYPE_DUMMY);
                    if (netType == ConnectivityManager.TYPE_MOBILE) {
                        Log.i("HomeFragment", "移动连接");
                    } else {
                        Log.i("HomeFragment", "不是移动连接");
                    }
                }
                fragment.reConnectAllDevice();
            }
            if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())){
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                Log.i("HomeFragment", "wifiState:" + wifiState);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        fragment.reConnectAllDevice();
                        break;
                    case WifiManager.WIFI_STATE_DISABLING:

                        break;
                    case WifiManager.WIFI_STATE_ENABLING:

                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        fragment.reConnectAllDevice();
                        break;
                }
            }
        }
    }

    private void reConnectAllDevice(){
        // Marks every camera offline and refreshes the threads, so rows show offline until the
        // connected-state messages arrive again.
        for(int i = 0; i < DeviceListsManager.getCameraList().size();i++){
            DeviceListsManager.getCameraList().get(i).Online = false;
        }
        listAdapter.notifyDataSetChanged(DeviceListsManager.CameraList);
        DeviceConnectThreadManger.getInstance(mMainActivity,handler).refreshAllCameraThread();
    }

    /**
     * Handles the messages posted from callbacks and threads. It finds the camera whose UID
     * equals, ignoring case, the bundle's requestDevice, switches on what, and then redraws the
     * list. camera is a field, so a message with no matching UID, such as a login result, still
     * sees the camera of an earlier message.
     */
    static class MyHandler extends Handler {
        private  MyCamera camera;
        private WeakReference<HomeFragment> mFragment;
        MyHandler(HomeFragment fragment) {mFragment = new WeakReference<>(fragment);}

        @Override
        public void handleMessage(Message msg) {
            final HomeFragment fragment = mFragment.get();
            if (fragment == null) {
                return;
            }
            if (fragment.exit) {
                return;
            }
            final Context context= BaseApplication.getInstance().getApplicationContext();
            Bundle bundle = msg.getData();
            String str_requestDevice = bundle.getString("requestDevice");
            byte[] data = bundle.getByteArray("data");
            for (int i = 0; i < DeviceListsManager.getCameraList().size(); i++) {
                if (DeviceListsManager.getCameraList().get(i).getUID().equalsIgnoreCase(str_requestDevice)) {
                    camera = DeviceListsManager.getCameraList().get(i);
                    break;
                }
            }
            AppLogger.i("handler的msg.what：" + msg.what);
            switch (msg.what) {
                // Codes -7, 100 and -6 are handled as failures: the refresh ends, a toast is
                // shown, and the failure view appears only while the list is empty.
                case -7:
                    DialogUtils.stopLoadingDialog2();
                    fragment.isFinishRefresh=true;
                    fragment.mSwipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(context, LanguageUtil.getInstance().getString("network_error"), Toast.LENGTH_SHORT).show();
                    if (DeviceListsManager.CameraList.size()==0){
                        fragment.ll_locad_data_fail.setVisibility(View.VISIBLE);
                    }
                    break;
                case 100:
                    fragment.isFinishRefresh=true;
                    fragment.mSwipeRefreshLayout.setRefreshing(false);
                    DialogUtils.stopLoadingDialog2();
                    Toast.makeText(context, LanguageUtil.getInstance().getString("system_exception"), Toast.LENGTH_SHORT).show();
                    if (DeviceListsManager.CameraList.size()==0){
                        fragment.ll_locad_data_fail.setVisibility(View.VISIBLE);
                    }
                    break;
                case -6:
                    fragment.isFinishRefresh=true;
                    fragment.mSwipeRefreshLayout.setRefreshing(false);
                    DialogUtils.stopLoadingDialog2();
                    Toast.makeText(context, LanguageUtil.getInstance().getString("unknown_error"), Toast.LENGTH_SHORT).show();
                    if (DeviceListsManager.CameraList.size()==0){
                        fragment.ll_locad_data_fail.setVisibility(View.VISIBLE);
                    }
                    break;
                // Reply text from the request made by showRequestResponseDialog.
                case 194:
                    DialogUtils.stopLoadingDialog2();
                    Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                // Connection states from the session and channel callbacks. Connecting marks a
                // camera offline unless both its session and channel 0 are connected; connected
                // marks it online only when both are; 3, 4, 5, 6 and 8 mark it offline.
                case 1:
                    if (camera != null) {
                        Log.i("Camera", "CONNECTION_STATE_CONNECTING  UID:" + camera.getUID());
                    } else {
                        Log.i("Camera", "CONNECTION_STATE_CONNECTING  UID:null");
                    }
                    if (camera != null && (!camera.isSessionConnected() || !camera.isChannelConnected(0))) {
                        camera.Online = false;
                    }
                    break;
                case 2:
                    if (camera != null) {
                        Log.i("Camera", "CONNECTION_STATE_CONNECTED  UID:" + camera.getUID());
                    } else {
                        Log.i("Camera", "CONNECTION_STATE_CONNECTED  UID:null");
                    }
                    if (camera != null && camera.isSessionConnected() && camera.isChannelConnected(0)) {
                        camera.Online = true;
                    }
                    break;
                case 3:
                    if (camera != null) {
                        Log.i("Camera", "CONNECTION_STATE_DISCONNECTED  UID:" + camera.getUID());
                    } else {
                        Log.i("Camera", "CONNECTION_STATE_DISCONNECTED  UID:null");
                    }
                    if (camera != null) {
                        camera.Online = false;
                    }
                    break;
                case 4:
                    if (camera != null) {
                        Log.i("Camera", "CONNECTION_STATE_UNKNOWN_DEVICE  UID:" + camera.getUID());
                    } else {
                        Log.i("Camera", "CONNECTION_STATE_UNKNOWN_DEVICE  UID:null");
                    }
                    if (camera != null) {
                        camera.Online = false;
                    }
                    break;
                case 5:
                    if (camera != null) {
                        Log.i("Camera", "CONNECTION_STATE_WRONG_PASSWORD  UID:" + camera.getUID());
                    } else {
                        Log.i("Camera", "CONNECTION_STATE_WRONG_PASSWORD  UID:null");
                    }
                    if (camera != null) {
                        camera.Online = false;
                    }
                    break;
                case 6:
                    if (camera != null) {
                        Log.i("Camera", "CONNECTION_STATE_TIMEOUT  UID:" + camera.getUID());
                    } else {
                        Log.i("Camera", "CONNECTION_STATE_TIMEOUT  UID:null");
                    }
                    if (camera != null) {
                        camera.Online = false;
                    }
                    break;
                case 8:
                    if (camera != null) {
                        Log.i("Camera", "CONNECTION_STATE_CONNECT_FAILED  UID:" + camera.getUID());
                    } else {
                        Log.i("Camera", "CONNECTION_STATE_CONNECT_FAILED  UID:null");
                    }
                    if (camera != null) {
                        camera.Online = false;
                    }
                    break;
                // Password set: a reply whose first byte is 0 removes the camera's entry from the
                // "camera" preferences.
                case 819://设置设备密码返回
                    if (camera != null) {
                        Log.i("Camera", "IOTYPE_USER_IPCAM_SETPASSWORD_RESP  UID:" + camera.getUID());
                    } else {
                        Log.i("Camera", "IOTYPE_USER_IPCAM_SETPASSWORD_RESP  UID:null");
                    }
                    if (data != null && data.length > 0 && data[0] == 0) {
                        context.getSharedPreferences("camera", Context.MODE_PRIVATE).edit().remove(camera.getUID()).commit();
                    }
                    break;
                // Login succeeded on the not-logged-in path. "119" builds start their post-login
                // work in BaseApplication; other builds close the dialog and rebuild the list
                // through loginSuccess.
                case 1000:
                    Log.i("HomeFraRefreshThread", "MsgV2.OK");
                    String lang = fragment.getResources().getString(com.telvilix.camera.R.string.LanguageType);
                    if (lang.equals("119")) {//TC、PP初始化
                        String account = (String) SharedPreferencesUtil.getData(context, "account", "account", "");
                        BaseApplication.startTCAndPPOnLogin(fragment.mMainActivity, account);
                    } else {
                        DialogUtils.stopLoadingDialog2();
                        fragment.loginSuccess();
                    }
                    break;
                // Update prompt throttle: more than a day (86 400 000 ms) since the last prompt
                // shows it whenever the server version is above the installed one; within a day it
                // shows only when the server version is also above the one last prompted. Example:
                // installed 10 and prompted for 11 two hours ago: server 11 stays quiet, server 12
                // prompts.
                case UPDATA_STATE_SHOWN://检测app更新
                    long last_time = (long) SharedPreferencesUtil.getData(context, "app_update", "last_time", (long) 0);
                    if (System.currentTimeMillis() - last_time > 1 * 24 * 60 * 60 * 1000) {//距上次提醒超过1天，直接更新提醒
                        long time = System.currentTimeMillis();
                        if (fragment.info != null) {
                            if (fragment.info.getVersionCode() > fragment.getVersionCode()) {
                                SharedPreferencesUtil.saveData(context, "app_update", "last_time", time);//记录上一次更新提醒的时间
                                SharedPreferencesUtil.saveData(context, "app_update", "current_version_code", fragment.info.getVersionCode());//记录本次服务器的最新版本
                                //如果大于当前版本，显示更新Dialog
                                fragment.showAppUpdateDialog(camera,fragment.getVersionCode(), fragment.info.getVersionCode());
                            }
                        }
                    } else {
                        int saved_current_version = (int) SharedPreferencesUtil.getData(context, "app_update", "current_version_code", 0);//上次服务器最新版本
                        if (fragment.info != null) {
                            if (fragment.info.getVersionCode() > fragment.getVersionCode() && fragment.info.getVersionCode() > saved_current_version) {//如果服务器最新版本大于当前版本
                                SharedPreferencesUtil.saveData(context, "app_update", "last_time", System.currentTimeMillis());//记录上一次更新提醒的时间
                                SharedPreferencesUtil.saveData(context, "app_update", "current_version_code", fragment.info.getVersionCode());//记录本次服务器的最新版本
                                fragment.showAppUpdateDialog(camera,fragment.getVersionCode(), fragment.info.getVersionCode());
                            }
                        }
                    }
                    break;
                // Audio format: the first int is used when it is 136 or 138, else the second; 138
                // gives format 1 and anything else 0. Example: first 0 and second 138 give 1.
                case 811://获取设备的语音播放格式返回
                    if (data != null) {
                        if (camera != null) {
                            int channel = Packet.byteArrayToInt_Little(data, 0);
                            int format = Packet.byteArrayToInt_Little(data, 4);
                            android.util.Log.i("HomeFragment", "IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_RESP " + "format:" + format + " :" + camera.getUID());
                            camera.setGetAudioFormatSuccess(true);
                            // 第一个字段不是136/138时，改用格式字段判断
                            if (channel != 136 && channel != 138) {
                                channel = format;
                            }
                            camera.setAudioFormat(channel == 138 ? 1 : 0);
                        }
                    }
                    break;
                // Network error: handled like the failure codes above, and the list view is shown
                // as well.
                case 147://网络连接异常
                    fragment.isFinishRefresh=true;
                    fragment.mSwipeRefreshLayout.setRefreshing(false);
                    DialogUtils.stopLoadingDialog2();
                    Toast.makeText(context, LanguageUtil.getInstance().getString("network_error"), Toast.LENGTH_SHORT).show();
                    if (DeviceListsManager.CameraList.size()==0){
                        fragment.ll_locad_data_fail.setVisibility(View.VISIBLE);
                    }
                    fragment.setListViewShow(true);
                    break;
                // Account errors 201, 501/203 and 204 stop the login, end the refresh and log out
                // after the dialog's OK.
                case 201://邮箱没有验证
                    fragment.stopLoginThread();
                    fragment.isFinishRefresh=true;
                    fragment.mSwipeRefreshLayout.setRefreshing(false);

                    DialogUtils.creatDialog_oneButton(fragment.getActivity(), LanguageUtil.getInstance().getString("register_error_email_is_not_validated"), LanguageUtil.getInstance().getString("public_OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtils.stopDialog_oneButton();

                            UserAction.getInstance().LoginOut(fragment.getActivity());
                        }
                    });

                    break;
                case 501://用户不存在
                case 203:
                    fragment.stopLoginThread();
                    fragment.isFinishRefresh=true;
                    fragment.mSwipeRefreshLayout.setRefreshing(false);

                    DialogUtils.creatDialog_oneButton(fragment.getActivity(), LanguageUtil.getInstance().getString("email_not_registered"), LanguageUtil.getInstance().getString("public_OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtils.stopDialog_oneButton();
                            UserAction.getInstance().LoginOut(fragment.getActivity());
                        }
                    });

                    break;
                case 204://账号密码被修改
                    fragment.stopLoginThread();
                    fragment.isFinishRefresh=true;
                    fragment.mSwipeRefreshLayout.setRefreshing(false);
                    DialogUtils.creatDialog_oneButton(fragment.getActivity(), LanguageUtil.getInstance().getString("account_or_password_modified"), LanguageUtil.getInstance().getString("public_OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtils.stopDialog_oneButton();

                            UserAction.getInstance().LoginOut(fragment.getActivity());
                        }
                    });
                    break;

                // Alarm records from getMessageAlarmfromServer. The first record's time, derived
                // from alarmTime seconds when missing, gives the row's HH:mm. Unread is
                // recordCount minus today's read count; example 5 records and 2 read give 3. The
                // total is saved under the account for later negative unread counts.
                case GET_ALARM_MESSAGE_DATA_SUCCESS:
                    String ss = bundle.getString("result");
                    int messageCount = bundle.getInt("recordCount");

                    Type type_ = new TypeToken<ArrayList<AlarmMessageBean>>() {
                    }.getType();
                    ArrayList<AlarmMessageBean> data__ = fragment.gson.fromJson(ss, type_);

                    if (data__.size() > 0) {
                        AlarmMessageBean bean = data__.get(0);
                        if (bean.getTime_hms() == null) {
                            bean.setTime_hms(DateUtils.getAlarmDateByAlarmMillisecond(Long.parseLong(bean.getAlarmTime()) * 1000, "HH:mm:ss"));
                        }
                        if (camera != null) {
                            camera.setMessage_new_time(data__.get(0).getTime_hms().substring(0, 5));
                        }
                    }

                    if (messageCount > 0) {
                        String tableName_yyyymm = MessageDataManager.getTableName_yyyymm(str_requestDevice, "", fragment.view_acc, fragment.today.replace("-", ""));
                        String dayStr = fragment.today.replace("-", "").substring(6, 8);
                        fragment.updateUnreadData(str_requestDevice, messageCount - MessageDataManager.searchReadedMessageNumberByDate(fragment.getActivity(), tableName_yyyymm, dayStr));
                        SharedPreferencesUtil.saveData(context, fragment.view_acc, str_requestDevice + "_message_total", messageCount);
                    } else {
                        if (camera != null) {
                            camera.setMessage_num(null);
                            camera.setUnread_message_number(null);
                        }
                    }

                    break;

                // End of a logged-in refresh: stops the spinner, records the refresh time, passes
                // the list to the message tab and adds push tags.
                case LOGIN_INFO:
                    fragment.stopLoginThread();
                    fragment.isFinishRefresh = true;
                    fragment.ll_locad_data_fail.setVisibility(View.GONE);
                    fragment.listAdapter.notifyDataSetChanged(DeviceListsManager.CameraList);

                    SharedPreferencesUtil.saveData(context, "account", "refreshTime", DateUtils.getDateByMillis(System.currentTimeMillis(), "MM-dd HH:mm"));
                    Log.i("HomeFraRefreshThread", "DeviceListsManager.getCameraList().size():" + DeviceListsManager.CameraList.size());
                    fragment.mSwipeRefreshLayout.setRefreshing(false);

                    fragment.mMainActivity.updateMessageFragmentPopDevices(DeviceListsManager.CameraList);
                    if (DeviceListsManager.CameraList.size() == 0) {
                        fragment.setListViewShow(false);
                    } else {
                        fragment.setListViewShow(true);
                    }

                    fragment.JpushInit();
                    break;
                case REFRESH_FAIL:
                    fragment.isFinishRefresh = true;
                    fragment.mSwipeRefreshLayout.setRefreshing(false);
                    break;

                case RECONNECT_ALL_DEVICE://重新连接所有设备
                    fragment.reConnectAllDevice();

                    break;
                case REFRESH_JPUSH_STATE:
                    fragment.selectjpushState();
                    break;
                // System parameters. A reply of more than 60 bytes replaces Setting_State and
                // takes byte 60, unsigned, as the alarm state, which marks the state fetched so
                // getSysParams stops asking.
                case 2114:
                    Log.i("HomeFragment", "IOTYPE_USER_IPCAM_GET_SYS_PARAMS_RESP");
                    if (camera != null && data != null && data.length > 60) {
                        Log.i("HomeFragment", "data:" + Arrays.toString(data));
                        Setting_State ss1 = Setting_State.bytes_to_class(context, data);

                        if (ss1 != null) {
                            camera.setSetting_State(ss1);
                        }

                        camera.setAlarmState(data[60] & 0xff);
                        camera.setLastAlarmState(data[60] & 0xff);
                        camera.setGetAlarmStateSuccess(true);

                        // MTK cameras not yet flagged, with at least 140 bytes: the int at bytes
                        // 128-131 is the firmware version; with at least 220 bytes, the local and
                        // server OTA strings at 156 and 188 decide the update flag and are saved
                        // for onNewIntent.
                        if (DeviceTypeUtils.isMTKDevice(camera.getDeviceType()) && camera.isNeedUpdataVersion() == false && data.length >= 140) {
                            byte[] versionByte = new byte[44];
                            System.arraycopy(data, 96, versionByte, 0, versionByte.length);
                            byte[] version = new byte[4];
                            System.arraycopy(versionByte, 32, version, 0, version.length);
                            int ver = DataUtils.toInt(version);
                            byte[] ota_local_version_show_Byte = new byte[32];
                            byte[] ota_server_version_show_Byte = new byte[32];
                            String ota_local_version_show = "";
                            String ota_server_version_show = "";
                            int ota_local_version = 0;
                            int ota_server_version = 0;

                            if (data.length >= 220) {
                                System.arraycopy(data, 156, ota_local_version_show_Byte, 0, ota_local_version_show_Byte.length);
                                System.arraycopy(data, 188, ota_server_version_show_Byte, 0, ota_server_version_show_Byte.length);

                                try {
                                    ota_local_version_show = new String(ota_local_version_show_Byte, "utf-8").trim();
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    ota_server_version_show = new String(ota_server_version_show_Byte, "utf-8").trim();
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                                Log.i("Setting_State", "ss.ota_local_version_show：" + ota_local_version_show);
                                Log.i("Setting_State", "ss.ota_server_version_show：" + ota_server_version_show);

                                // Version text: the part after the last "_V", dots removed, cut at
                                // the first "_", then passed through DataUtils.cameraVersionCheck.
                                // Example: "X_V1.2.3_b" becomes "123" before that check. Without
                                // "_V" the version stays 0.
                                if (ota_local_version_show.contains("_V")) {
                                    String[] version_s = ota_local_version_show.split("_V");
                                    String version_notime = version_s[version_s.length - 1];
                                    if (version_notime.contains(".")) {
                                        version_notime = version_notime.replace(".", "");
                                    }
                                    String verison_notime_notype;
                                    if (version_notime.contains("_")) {
                                        verison_notime_notype = version_notime.split("_")[0];
                                    } else {
                                        verison_notime_notype = version_notime;
                                    }
                                    verison_notime_notype = verison_notime_notype.trim();
                                    String temp = DataUtils.cameraVersionCheck(verison_notime_notype);
                                    if (temp.length() != 0)
                                        ota_local_version = Integer.parseInt(temp.trim());
                                }
                                Log.i("HomeFragment", "ota_local_version：" + ota_local_version);
                                if (ota_server_version_show.contains("_V")) {
                                    String[] version_s = ota_server_version_show.split("_V");
                                    String version_notime = version_s[version_s.length - 1];
                                    if (version_notime.contains(".")) {
                                        version_notime = version_notime.replace(".", "");
                                    }
                                    String verison_notime_notype;
                                    if (version_notime.contains("_")) {
                                        verison_notime_notype = version_notime.split("_")[0];
                                    } else {
                                        verison_notime_notype = version_notime;
                                    }
                                    verison_notime_notype = verison_notime_notype.trim();
                                    String temp = DataUtils.cameraVersionCheck(verison_notime_notype);
                                    if (temp.length() != 0)
                                        ota_server_version = Integer.parseInt(temp.trim());
                                }
                                Log.i("HomeFragment", "ota_server_version：" + ota_server_version);

                                if (ota_local_version == 0 || ota_server_version == 0) {
                                    camera.setNeedUpdataVersion(false);
                                    Log.i("HomeFragment", "MTK设备无更新:" + camera.getUID() + " ,ota_server_version：" + ota_server_version + " ,ota_local_version:" + ota_local_version);
                                } else {
                                    if (ota_local_version < ota_server_version) {
                                        camera.setNeedUpdataVersion(true);
                                        fragment.notifyDataSetChangedList();
                                        Log.i("HomeFragment", "MTK设备有更新:" + camera.getUID() + " ,ota_server_version：" + ota_server_version + " ,ota_local_version:" + ota_local_version);
                                    } else {
                                        camera.setNeedUpdataVersion(false);
                                        Log.i("HomeFragment", "MTK设备无更新:" + camera.getUID() + " ,ota_server_version：" + ota_server_version + " ,ota_local_version:" + ota_local_version);
                                    }
                                }
                                if (fragment.mMainActivity != null && camera != null) {
                                    SharedPreferencesUtil.saveData(fragment.mMainActivity, camera.getUID(), "version", ver);
                                    SharedPreferencesUtil.saveData(fragment.mMainActivity, camera.getUID(), "ota_local_version", ota_local_version);
                                    SharedPreferencesUtil.saveData(fragment.mMainActivity, camera.getUID(), "ota_server_version", ota_server_version);
                                }
                            }
                        }
                        fragment.listAdapter.notifyDataSetChanged();
                        if (fragment.mMainActivity != null) {
                            String Language = fragment.mMainActivity.getResources().getString(com.telvilix.camera.R.string.LanguageType);
                            // "119" builds sync the all-devices switch when every camera with
                            // isShare other than "0" now has this state.
                            if (Language.equals("119")) {
                                if (fragment.checkAllDeviceAlarmEnableState(data[60] & 0xff)) {
                                    fragment.mMainActivity.alarmAllSwitchChange(data[60] & 0xff);
                                }
                            }
                        }
                    }
                    break;
                // App settings acknowledged, so setDeviceData stops resending. Firmware above
                // 131623 returns here, skipping the rest and the closing redraw.
                case 2360:///目前是集成在查询时间，查询消息总数
                    if (data != null && camera != null) {
                        Log.i("HomeFragment", "IOTYPE_USER_IPCAM_SET_INIT_PARAMS_RESP:" + camera.getUID());
                        camera.setIsAppInfoSetSuccess(true);
                        if (camera.getFirmvareVersion() > 131623) {
                            return;
                        }
                        // 每次登录获取一次最近的恢复消息总个数 并保存在SharedPreferences内 再根据读取已读信息的个数查询该用户是否有未读信息
                        if (data.length >= 36) {
                            byte[] msgNumberByte = new byte[4];
                            byte[] outMessageTime_hour = new byte[4];
                            byte[] msgTotalNumberByte = new byte[4];
                            byte[] outCurrentDateTime = new byte[12];

                            System.arraycopy(data, 0, msgNumberByte, 0, 4);
                            System.arraycopy(data, 4, outMessageTime_hour, 0, 4);
                            System.arraycopy(data, 16, msgTotalNumberByte, 0, 4);

                            // The total message count is the int at bytes 16-19; unread is that
                            // total minus today's read count.
                            int msgTotalNumber = Packet.byteArrayToInt_Little(msgTotalNumberByte);

                            String tableName = MessageDataManager.getTableName_yyyymm(camera, fragment.view_acc, fragment.today.replace("-", ""));
                            String dayStr_ = fragment.today.replace("-", "").substring(6, 8);
                            int readedMessageNumber = MessageDataManager.searchReadedMessageNumberByDate(fragment.getActivity(), tableName, dayStr_);
                            Log.i("HomeFragment", "首页查询消息总长度：" + msgTotalNumber);
                            Log.i("HomeFragment", "首页查询数据库已读数据的长度：" + readedMessageNumber);
                            if (msgTotalNumber > 0) {
                                fragment.updateUnreadData(camera.getUID(), msgTotalNumber - readedMessageNumber);
                                SharedPreferencesUtil.saveData(context, fragment.view_acc, camera.getUID() + "_message_total", msgTotalNumber);
                            } else {
                                camera.setMessage_num(null);
                                camera.setUnread_message_number(null);
                            }

                            // Device time at bytes 20-27: a 2-byte year read with
                            // byteArrayToInt_Little, then month, day, weekday, hour, minute and
                            // second bytes; 8 is added to the hour before formatting with a +08:00
                            // zone.
                            System.arraycopy(data, 20, outCurrentDateTime, 0, 8);

                            byte[] yearByte = new byte[2];//年
                            System.arraycopy(outCurrentDateTime, 0, yearByte, 0, yearByte.length);
                            int year = Packet.byteArrayToInt_Little(yearByte);
                            int month = outCurrentDateTime[2];//月
                            int day = outCurrentDateTime[3];//日
                            int week = outCurrentDateTime[4];//周
                            int hour = outCurrentDateTime[5];//时
                            hour += 8;
                            int minute = outCurrentDateTime[6];//分
                            int second = outCurrentDateTime[7];//秒
                            String time = String.valueOf(year) + "-" + String.valueOf(month) + "-" + String.valueOf(day) + "-" + String.valueOf(hour) + "-" + String.valueOf(minute) + "-" + String.valueOf(second);
                            long newTime = DateUtils.String2Millis(time, "yyyy-MM-dd-HH-mm-ss");
                            String dateTime = DateUtils.getDateTimeByMillisecond_HM(String.valueOf(newTime), "+08:00");
                            camera.setMessage_new_time(dateTime);
                            if (fragment.listAdapter != null) {
                                fragment.listAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;

                // Time sync acknowledged: the sync thread stops and the camera's syncTime
                // preference is set, so later sync threads send nothing.
                case 2390:
                    fragment.stopSyncTimeThread();
                    if (camera != null) {
                        Log.i("Connect", "handler --》  Sync Time Success");
                        SharedPreferencesUtil.saveData(context, camera.getUID(), "syncTime", true);
                    }
                    break;

                // Alarm switch reply. It is taken only while the command has not timed out; it
                // clears the pending flag, cancels the timeout, and syncs the all-devices switch
                // when every camera with isShare other than "0" shares the new state.
                case 2098://设备报警灯开关回调
                    if (camera != null && !camera.isAlarmSetTimeout()) {
                        camera.setAlarmSetTimeout(false);
                        camera.setAlarmStateSetting(false);
                        fragment.removeAlarmEnableRunnable(camera);

                        if (camera.getAlarmState() == 0) {
                            Log.i("HomeFragment", camera.getUID() + " ,报警开关开启");
                        } else {
                            Log.i("HomeFragment", camera.getUID() + " ,报警开关关闭");
                        }
                        fragment.listAdapter.notifyDataSetChanged();
                        if (fragment.checkAllDeviceAlarmEnableState(camera.getAlarmState())) {
                            fragment.mMainActivity.alarmAllSwitchChange(camera.getAlarmState());
                        }
                    }
                    break;
                default:
                    break;
            }
            // Messages that reach the end redraw the list.
            if (fragment.listAdapter != null)
                fragment.listAdapter.notifyDataSetChanged(DeviceListsManager.CameraList);
            super.handleMessage(msg);
        }
    }


    //==============================================================开启线程刷新uuid==============================================================================
    private class ObtainUuidRunnable implements Runnable {
        /**
         * Looks up a UID by IMEI, retrying every 2 seconds for 10 seconds. A reply with ret 0 ends
         * the loop; a valid UID is stored on the camera and on the list entry with the same IMEI,
         * and the device thread is started. After 10 seconds GET_UUID_TIMEOUT is sent.
         */
        private boolean isRun = false;
        private long timeout = 0;
        public ObtainUuidRunnable(Context context, MyCamera camera) {
            this.context = context;
            this.camera = camera;
            isRun = true;
        }

        private Context context;
        private MyCamera camera;

        @Override
        public void run() {
            String strResult = "";
            timeout = System.currentTimeMillis();
            while (isRun) {
                // The time is checked before each try, so a try starting just under 10 seconds
                // still runs; without network the try is skipped and the 2-second wait still
                // applies.
                if (System.currentTimeMillis() - timeout < 10000) {
                    if (NetworkUtil.isNetworkAvailable(context.getApplicationContext())) {
                        try {
                            strResult = HttpConnectUtilV2.getUuid(camera.getImei(), "");
                            Log.i("HomeFragment", "ObtainUuidRunnable strResult:" + strResult);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!TextUtils.isEmpty(strResult)) {
                            try {
                                JSONTokener jsonParser = new JSONTokener(strResult);
                                JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                                int ret = jsonObject.getInt("ret");
                                if (ret == 0) {
                                    isRun = false;
                                    JSONObject info = jsonObject.getJSONObject("arr");
                                    String imei = "";
                                    String uuid = "";
                                    String deadline = "";
                                    String bindFlag = "";
                                    try {
                                        if (info.has("bindFlag")) {
                                            bindFlag = info.getString("bindFlag");
                                        }
                                        if (info.has("imei")) {
                                            imei = info.getString("imei");
                                        }
                                        if (info.has("uuid")) {
                                            uuid = info.getString("uuid");
                                        }
                                        if (info.has("deadline")) {
                                            deadline = info.getString("deadline");
                                        }
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }

                                    // An invalid UID ends the lookup without starting a thread.
                                    if (UidAndImeiUtils.isUidValid(uuid)) {
                                        camera.setUID(uuid);
                                        List<MyCamera> cameraList = DeviceListsManager.getCameraList();
                                        if (cameraList != null) {
                                            for (int n = 0; n < cameraList.size(); n++) {
                                                if (cameraList.get(n).getImei().equals(camera.getImei())) {
                                                    cameraList.get(n).setUID(uuid);
                                                    break;
                                                }
                                            }
                                        }
                                        DeviceConnectThreadManger.getInstance(mMainActivity, handler).startDeviceThread(camera);
                                    }
                                    break;
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    isRun = false;
                    Message msg = handler.obtainMessage();
                    msg.what = GET_UUID_TIMEOUT;
                    handler.sendMessage(msg);
                    break;
                }
            }

        }
    }


    /**
     * 登陆完获取UID线程
     */
    private class LoginThread extends Thread {

        //判断用户是否登录成功
        private int ret;
        private JSONTokener jsonParser;
        private JSONObject jsonObject;
        private JSONArray uidArray;
        private Context context = BaseApplication.getInstance().getApplicationContext();

        /**
         * Set by startLoginThread or stopLoginThread; checked after each network call and between
         * reconciliation steps, so a replaced thread stops touching the list.
         */
        private boolean isExit = false;
        private WeakReference<HomeFragment> mFragment;
        LoginThread(HomeFragment fragment) {
            mFragment = new WeakReference<HomeFragment>(fragment);
            isExit = false;
        }

        @Override
        public void run() {
            // Two paths by the saved isLogin flag. Not logged in: a full login through UserAction,
            // reporting 1000 or the error code, or 204 without credentials. Logged in: after 500
            // ms, a login request whose device array is saved as uidArray and, on ret 0,
            // reconciled with the shared list before LOGIN_INFO; missing credentials or network
            // also end in LOGIN_INFO.
            HomeFragment fragment = mFragment.get();
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("account", Context.MODE_PRIVATE);
            //获取用户登录名
            String email = (String) SharedPreferencesUtil.getData(context, "account", "account", "");
            // The login name falls back from account to email to phone.
            if (TextUtils.isEmpty(email)) {
                email = (String) SharedPreferencesUtil.getData(context, "account", "email", "");
            }
            if (TextUtils.isEmpty(email)) {
                email = (String) SharedPreferencesUtil.getData(context, "account", "phone", "");
            }
            String pass = (String) SharedPreferencesUtil.getData(context, "account", "pass", "");
            //用户是否登录
            boolean isLogin = (boolean) SharedPreferencesUtil.getData(context, "account", "isLogin", false);
            Log.i("HomeFragment", "email:" + email + " ,isLogin:" + isLogin);
            if (!isLogin) {
                //获取账户登录名及密码
                if ((email != null) && !email.equals("") && (pass != null) && !pass.equals("")) {
                    ret = UserAction.getInstance().Login(context, email, pass);
                    // A thread replaced by startLoginThread while it waited posts nothing.
                    if (isExit) {
                        return;
                    }
                    AppLogger.i("登录的返回码：" + ret);
                    if (ret == 0) {
                        //登录成功发送成功消息
                        fragment.handler.sendEmptyMessage(1000);
                    } else {
                        //登录失败
                        fragment.handler.sendEmptyMessage(ret);
                    }
                } else {
                    fragment.handler.sendEmptyMessage(204);
                }
            } else {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {

                }
                //账户登录名及密码不为空
                if ((email != null) && !email.equals("") && (pass != null) && !pass.equals("")) {
                    if (NetworkUtil.isNetworkAvailable(context.getApplicationContext())) {
                        String strResult = "";
                        try {
                            strResult = HttpConnectUtilV2.login(email, pass);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A thread replaced by startLoginThread while it waited touches no
                        // shared list and posts nothing.
                        if (isExit) {
                            return;
                        }
                        Log.i("HomeFragment", "strResult:" + strResult);
                        // An empty reply is treated as a failed login. Parse errors inside this
                        // block are ignored; ret is set to -1 first, so a reply without a readable
                        // code is a failed login.
                        if ((strResult != null) && !strResult.equals("")) {
                            try {
                                ret = -1;
                                //解析服务器返回信息
                                jsonParser = new JSONTokener(strResult);
                                jsonObject = (JSONObject) jsonParser.nextValue();
                                ret = jsonObject.getInt("ret");
                                uidArray = jsonObject.getJSONArray("arr");
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                //存储数据
                                editor.putString("uidArray", uidArray.toString());
                                // The array is saved before ret is checked, and initCameraList
                                // reads it later through loginSuccess.
                                editor.commit();
                            } catch (Exception e) {}

                            AppLogger.i("登录的返回码：" + ret);
                            //登录返回码
                            if (ret == 0) {
                                //刷新camera
                                fragment.refreshCamera.clear();
                                //刷新设备列表数据
                                fragment.refreshDevice.clear();
                                // Reconciliation in three steps: build refreshCamera from the
                                // array, remove list cameras the server no longer lists, then add
                                // server cameras missing from the list. Example: list A, B, C and
                                // server A, C, D remove B and add D.
                                try {
                                    //获取登录人uuid人所拥有的设备
                                    for (int j = 0; j < uidArray.length(); j++) {
                                        if (isExit) {
                                            return;
                                        }
                                        JSONObject mJsonObject = (JSONObject) uidArray.get(j);
                                        //设备名
                                        String deviceName = LanguageUtil.getInstance().getString("device");
                                        if (mJsonObject.has("deviceName") && !mJsonObject.getString("deviceName").equals("")) {
                                            deviceName = mJsonObject.getString("deviceName");
                                        }
                                        //设备IMEI
                                        String imei = "";
                                        //设备isShare
                                        String isShare = "1";
                                        //设备uuid
                                        String uid = "";
                                        //设备devicePass
                                        String devicePass = "";
                                        //设备deviceType
                                        String deviceType = "";
                                        //获取设备名称
                                        deviceName = DataUtils.unicode2String(deviceName);
                                        if (mJsonObject.has("imei")) {
                                            imei = mJsonObject.getString("imei");
                                        }
                                        if (mJsonObject.has("isShare")) {
                                            isShare = mJsonObject.getString("isShare");
                                        }
                                        if (mJsonObject.has("uid")) {
                                            uid = mJsonObject.getString("uid");
                                        }
                                        if (mJsonObject.has("devicePass")) {
                                            devicePass = mJsonObject.getString("devicePass");
                                        }
                                        if (mJsonObject.has("deviceType")) {
                                            deviceType = mJsonObject.getString("deviceType");
                                        }

                                        //封装设备参数
                                        MyCamera myCamera = new MyCamera(mMainActivity,
                                                deviceName, imei, uid,
                                                com.pelrora.bean.Config.CAMERA_USERNAME, devicePass);
                                        myCamera.setUID(uid);
                                        myCamera.setImei(imei);
                                        myCamera.setIsShare(isShare);
                                        myCamera.setIsExtend(false);
                                        myCamera.setDeviceType(deviceType);
                                        //记录推送开关状态
                                        myCamera.setJpushState((int)SharedPreferencesUtil.getData(getContext(),uid,"push_notify_switch",1));
                                        // The snapshot directory is created if missing.
                                        File file = new File(Urls.HOME_CAMERA_PHOTO);
                                        if (!file.exists()) {
                                            try {
                                                file.mkdir();
                                            } catch (SecurityException se) { }
                                        }
                                        //封装设备缓存
                                        DeviceInfo deviceInfo = new DeviceInfo(0, myCamera.getUUID(), myCamera.getName(),
                                                myCamera.getUID(), com.pelrora.bean.Config.CAMERA_USERNAME, myCamera.getPassword(), "", 3, 0,deviceType,null,null);
                                        //保存设备信息
                                        fragment.refreshCamera.add(myCamera);
                                        fragment.refreshDevice.add(deviceInfo);
                                    }
                                    Log.i("HomeFragment", "fragment.refreshCamera.size():" + fragment.refreshCamera.size() + " ,DeviceListsManager.getCameraList().size():" + DeviceListsManager.CameraList.size());
                                    //删除多余的camera
                                    boolean isExistCamera = false;
                                    // A list camera with no server match is removed; if a manager
                                    // thread holds it, that thread is stopped and removed, and the
                                    // preference files named by the UID's first 20 characters, or
                                    // 12 for shorter UIDs, and by the IMEI's first 15 are cleared.
                                    List<DeviceConnectThreadManger.ThreadUpholdCameraConnect> threadList = DeviceConnectThreadManger.getInstance(mMainActivity, handler).getCameraThreadList();
                                    for (int i = 0; i < DeviceListsManager.getCameraList().size(); i++) {
                                        if (isExit) {
                                            return;
                                        }
                                        //获取正在运行的camera uuid
                                        String uid_cameralist = DeviceListsManager.getCameraList().get(i).getUID();
                                        //获取正在运行的camera Imei
                                        String imei_cameralist = DeviceListsManager.getCameraList().get(i).getImei();
                                        Log.i("HomeFragment", "uid_cameralist:" + uid_cameralist + " ,imei_cameralist:" + imei_cameralist);
                                        for (int j = 0; j < fragment.refreshCamera.size(); j++) {
                                            if (isExit) {
                                                return;
                                            }
                                            //uuid imei
                                            String uid_refreshcamera = fragment.refreshCamera.get(j).getUID();
                                            String imei_refreshcamera = fragment.refreshCamera.get(j).getImei();
                                            Log.i("HomeFragment", "uid_refreshcamera:" + uid_refreshcamera + " ,imei_refreshcamera:" + imei_refreshcamera);
                                            if (UidAndImeiUtils.isUidOrImeiEquals(uid_refreshcamera, uid_cameralist,
                                                    imei_refreshcamera, imei_cameralist)) {
                                                // A matched camera keeps its thread and takes the
                                                // server's name.
                                                DeviceListsManager.getCameraList().get(i).setName(fragment.refreshCamera.get(j).getName());
                                                //判断是否需要刷新camera
                                                isExistCamera = true;
                                                //uid相同退出循环
                                                break;
                                            } else {
                                                isExistCamera = false;
                                            }
                                        }
                                        if (!isExistCamera) {
                                            //CameraList 正在运行的设备
                                            boolean isExistThreadUphold = false;
                                            //判断该Camera是否存在Camera线程管理中，如果不存在 删除
                                            for (int n = 0; n < threadList.size(); n++) {
                                                if (isExit) {
                                                    return;
                                                }
                                                //uuid imei
                                                String thread_uid = threadList.get(n).getCamera().getUID();
                                                String thread_imei = threadList.get(n).getCamera().getImei();
                                                if (UidAndImeiUtils.isUidOrImeiEquals(thread_uid, uid_cameralist,
                                                        thread_imei, imei_cameralist)) {
                                                    threadList.get(n).setSleepTime(10);
                                                    threadList.get(n).isRun = false;
                                                    threadList.get(n).stopCamera();
                                                    isExistThreadUphold = true;
                                                    //清除该设备的缓存配置
                                                    if (UidAndImeiUtils.isUidValid(thread_uid)) {
                                                        String prefsName = thread_uid;
                                                        if (thread_uid != null && thread_uid.length() >= 20) {
                                                            prefsName = prefsName.substring(0, 20);
                                                        } else {
                                                            prefsName = prefsName.substring(0, 12);
                                                        }
                                                        SharedPreferences.Editor editorThread =
                                                                context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
                                                        editorThread.clear().apply();
                                                    }
                                                    if (UidAndImeiUtils.isImeiValid(thread_imei)) {
                                                        SharedPreferences.Editor editorThread =
                                                                context.getSharedPreferences(thread_imei.substring(0, 15), Context.MODE_PRIVATE).edit();
                                                        editorThread.clear().apply();
                                                    }
                                                    threadList.get(n).interrupt();
                                                    threadList.remove(n);
                                                    DeviceListsManager.getCameraList().remove(i);
                                                    // i is stepped back so the next camera, now at this
                                                    // index, is not skipped.
                                                    i--;
                                                    break;
                                                } else {
                                                    isExistThreadUphold = false;
                                                }
                                            }
                                            if (!isExistThreadUphold) {
                                                DeviceListsManager.getCameraList().remove(i);
                                                i--;
                                            }
                                        }
                                    }
                                    Log.i("HomeFragment", "删除CameraList中多余的 DeviceListsManager.getCameraList().size():" + DeviceListsManager.getCameraList().size());
                                    //刷新camera
                                    for (int j = 0; j < fragment.refreshCamera.size(); j++) {
                                        if (isExit) {
                                            return;
                                        }
                                        String refreshUid = fragment.refreshCamera.get(j).getUID();
                                        String refreshImei = fragment.refreshCamera.get(j).getImei();
                                        isExistCamera = false;
                                        for (int i = 0; i < DeviceListsManager.getCameraList().size(); i++) {
                                            if (isExit) {
                                                return;
                                            }
                                            String oldUid = DeviceListsManager.getCameraList().get(i).getUID();
                                            String oldImei = DeviceListsManager.getCameraList().get(i).getImei();
                                            if (UidAndImeiUtils.isUidOrImeiEquals(refreshUid, oldUid,
                                                    refreshImei, oldImei)) {
                                                isExistCamera = true;
                                                break;
                                            } else {
                                                isExistCamera = false;
                                            }
                                        }
                                        Log.i("HomeFragment", "是否开启Camera线程管理:" + !isExistCamera + "-----j:" + j);
                                        if (!isExistCamera) {
                                            //SaiLan设备除外
                                            if (!DeviceTypeUtils.isSaiLanDevice(fragment.refreshCamera.get(j).getUID())) {
                                                DeviceListsManager.addCameraToList(fragment.refreshCamera.get(j));
                                                fragment.startThreadUpholdCameraConnect(fragment.refreshCamera.get(j));
                                                Log.i("HomeFragment", "新增加的设备开启管理线程:" + fragment.refreshDevice.get(j).getUID());
                                            }
                                        }
                                    }
                                    Log.i("HomeFragment", "添加refreshCamera中多余的 DeviceListsManager.getCameraList().size():" + DeviceListsManager.getCameraList().size());
                                } catch (Exception e) {
                                    Log.i("HomeFragment", "Exception:" + e.getMessage());
                                    fragment.handler.sendEmptyMessage(LOGIN_INFO);
                                }
                                fragment.handler.sendEmptyMessage(LOGIN_INFO);
                            } else if (ret == 204) {
                                // Credential errors 204 and 203 go to their handler cases; any
                                // other failure ends as LOGIN_INFO.
                                fragment.handler.sendEmptyMessage(204);
                            } else if (ret == 203) {
                                AppLogger.i("发送了203错误：" + ret);
                                fragment.handler.sendEmptyMessage(203);
                            } else {
                                //登陆失败
                                fragment.handler.sendEmptyMessage(LOGIN_INFO);
                            }
                        } else {
                            //登陆失败
                            fragment.handler.sendEmptyMessage(LOGIN_INFO);
                        }
                    } else {
                        //登陆失败
                        fragment.handler.sendEmptyMessage(LOGIN_INFO);
                    }
                } else {
                    //登陆失败
                    fragment.handler.sendEmptyMessage(LOGIN_INFO);
                }
            }

        }
    }

    /**
     * 获取摄像机固件版本信息线程与摄像头对应信息处理
     */
    private class GetCameraVersionThread extends Thread {
        /**
         * Fetches server firmware versions once. Each version "a.b.c" is packed as a*0x10000 +
         * b*0x100 + c. Example: "10.2.345" gives 655 360 + 512 + 345 = 656 217.
         */
        private UpdateServiceVersion updateServiceVersion = new UpdateServiceVersion(mMainActivity);

        GetCameraVersionThread() {}

        @Override
        public void run() {

            try {
                //从服务器获取升级包的最新版本号
                byte[] version_bytes = updateServiceVersion.readParse(Urls.IPCAMUPDATAUrl_IH009);
                //通过截取字符串的形式拿到正确的版本号
                byte[] bytes = new byte[8];
                // Only the first 8 bytes of the IH009 reply form its version text.
                System.arraycopy(version_bytes, 0, bytes, 0, 8);
                String version_info = new String(bytes);
                String[] versions = version_info.split("\\.");
                int majorWeight = Integer.parseInt("10000", 16);
                int minorWeight = Integer.parseInt("100", 16);
                ver_server_009 = Integer.parseInt(versions[0]) * majorWeight + Integer.parseInt(versions[1]) * minorWeight + Integer.parseInt(versions[2]);
                Log.i("HomeFragment", "version_009:" + version_info+" ,ver_server_009:" + ver_server_009);
                //获取IH008-V1升级包最新版本号
                HashMap<String, String> version_info_V1 = updateServiceVersion.getLatestFirmvareVersionInfo(Urls.IPCAMUPDATAUrl_IH008_V1);
                for(String key : version_info_V1.keySet()){
                    String versionStr = version_info_V1.get(key);
                    // IH008 V1 entries keep the part before the first "_" and are stored in map_08
                    // under their key.
                    String[] list = versionStr.split("_");
                    String str = list[0];
                    String[] veri = str.split("\\.");
                    int ver_server = Integer.parseInt(veri[0]) * majorWeight + Integer.parseInt(veri[1]) * minorWeight + Integer.parseInt(veri[2]);
                    Log.i("HomeFragment", key +" ,ver_server:" + ver_server);
                    map_08.put(key,ver_server);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("lmj", "查询固件版本出错啦！");
                // On any error ver_server_009 is reset to 0, while map_08 keeps the entries stored
                // before the error.
                ver_server_009 = 0;
                ver_server_008 = 0;
                ver_server_006 = 0;
            }
        }
    }

    /**
     * JpushAll集合设置线程
     */
    private class JpushAllSetThread extends Thread {
        //添加 (0)
        public static final int ADD_TAG = 0;
        //删除 (1)
        public static final int DELETE_TAG = 1;
        /**
         * Repeats the add-all or clean-all tag call every 3 seconds while its completion flag is
         * false; after success it keeps sleeping until stopped.
         */
        private boolean isRun = false;
        //推送认证标签
        private int currentTag = -1;

        JpushAllSetThread(int tag) {
            isRun = true;
            currentTag = tag;
        }

        @Override
        public void run() {
            super.run();
            while (isRun) {
                // A tag of -1 would make the loop wait in 500 ms steps; the constructor sets the
                // tag it is given.
                if (currentTag == -1) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                if (currentTag == ADD_TAG && !isAddJpushSuccess()) {
                    JPushUtil.getInstance().setAllTags(mMainActivity, 2);
                } else if (currentTag == DELETE_TAG && !isDeleteJpushSuccess()) {
                    JPushUtil.getInstance().cleanTags(mMainActivity, 3);
                }

                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 设置报警的超时显示
     */
    class AlarmEnableTimeoutRunnable implements Runnable {
        /**
         * Timeout for one alarm command, posted 7 seconds after the send.
         */
        private MyCamera camera = null;

        /**
         * True by default; the two-argument constructor can turn off the state reversal.
         */
        private boolean isResetButton = true;

        public AlarmEnableTimeoutRunnable(MyCamera camera) {
            this.camera = camera;
        }

        public AlarmEnableTimeoutRunnable(MyCamera camera, boolean isResetButton) {
            this.camera = camera;
            this.isResetButton = isResetButton;
        }


        /**
         * Key used by removeAlarmEnableRunnable: the UID, the IMEI when the UID is empty, or ""
         * without a camera.
         */
        public String getUid() {
            if (camera != null) {
                if (!camera.getUID().equals("")) {
                    return camera.getUID();
                } else {
                    return camera.getImei();
                }
            } else {
                return "";
            }
        }

        /**
         * Undoes the optimistic state change, marks the command timed out so a late 2098 reply is
         * ignored, and frees the camera for another command; on "119" builds getSysParams then
         * resends the requested state.
         */
        public void run() {
            if (isResetButton) {
                int newAlarmState = camera.getAlarmState() == 0 ? 1 : 0;
                camera.setAlarmState(newAlarmState);
                //设置lastAlarmState
                camera.setLastAlarmState(newAlarmState);

            }
            // 控制超时状态
            camera.setAlarmSetTimeout(true);
            camera.setAlarmStateSetting(false);

            listAdapter.notifyDataSetChanged();
            Log.i("HomeFragment", camera.getUID() + " ,报警开关命令接收超时");
        }

    }

    /**
     * 设置别名和标签任务
     */
    private class JpushSetThread extends Thread {
        // 为 true 时失败后不再重试
        private boolean isStop = false;

        public JpushSetThread() {
            isStop = false;
        }

        @Override
        public void run() {
            // Sets the tags chosen by JPushUtil with an empty alias. A failure while not stopped
            // schedules setAliasAndTagsRunnable in 3 seconds, removing any pending one first;
            // success, or a stopped thread, posts REFRESH_JPUSH_STATE.
            super.run();
            JPushUtil.getInstance().setAliasAndTags(mMainActivity, "",
                    JPushUtil.getInstance().getTagSelect(mMainActivity),
                    new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {
                            Log.i("HomeFragment", "set tag result is:" + i);
                            OperateLog.i("HomeFragment", "setAliasAndTags set tag result is:" + i);
                            if (!isStop && i != 0) {
                                handler.removeCallbacks(setAliasAndTagsRunnable);
                                handler.postDelayed(setAliasAndTagsRunnable, 3 * 1000);
                            }else{
                                Message message = handler.obtainMessage();
                                message.what = REFRESH_JPUSH_STATE;
                                handler.sendMessage(message);
                            }
                        }

                    });

            // Then sets the latest-notification number to 5, as JpushInit does.
            JPushUtil.getInstance().setLatestNotificationNumber(mMainActivity.getApplicationContext(), 5);
        }
    }

}
