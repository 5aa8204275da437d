package com.pelrora.main_function.home;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.telvilix.camera.R;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.pelrora.Config.Config;
import com.pelrora.adapter.CameraListAdapterV2;
import com.pelrora.bean.AppUpdataInfo;
import com.pelrora.bean.DeviceInfo;
import com.pelrora.bean.MyCamera;
import com.pelrora.information.share.ShareActivity;
import com.pelrora.interfaces.CameraBindDataSendListener;
import com.pelrora.interfaces.MyShakeListener;
import com.pelrora.log.AppLogger;
import com.pelrora.log.OperateLog;
import com.pelrora.main_function.MainActivity;
import com.pelrora.setting.SettingActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DateUtils;
import com.pelrora.utils.DeviceConnectThreadManger;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DeviceVersionControlUtil;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.DownLoadManager;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.VibratorUtil;
import com.pelrora.utils.rx.RxBus;
import com.pelrora.utils.rx.RxEvent;
import com.pelrora.view.recyclerView.XRecyclerView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import permissions.dispatcher.RuntimePermissions;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 主页Home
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
    public ArrayList<MyCamera> refreshCamera = new ArrayList<>();   //需要刷新的摄像头
    public ArrayList<DeviceInfo> refreshDevice = new ArrayList<>();   //需要刷新的doorbell
    public static final int DELETE_CAMERA_FROM_HOME = 1032;//首页删除设备
    /**
     * 请求码
     */
    public static final int REQUEST_HOME_CAMERA_UPDATA = 100;
    public static final int REQUEST_HOME_LIVEVIEW_CAMERA = 101;//页面跳转
    public static final int REQUEST_HOME_LIVEVIEW_DOORBELL = 102;
    public static final int REQUEST_GENERALSETTING = 103;
    public static final int REQUEST_HOME_LIVEVIEW_GM01N = 104;
    /**
     * 状态码
     */
    public static final int UPDATA_STATE_SHOWN = 1001; //版本更新检测
    public static final int GET_UUID_SUCCESS = 19;
    public static final int GET_UUID_TIMEOUT = 18;
    public static final int GET_ALARM_CALENDAR_SUCCESS = 1033; //获取告警点成功
    public static final int LOGIN_INFO = 1034;
    public static final int REFRESH_FAIL = 1035;
    public static final int RECONNECT_ALL_DEVICE = 1036;
    public static final int REFRESH_JPUSH_STATE = 1037;
    private static final int GET_ALARM_MESSAGE_DATA_SUCCESS = 1032;


    /**
     * 页面数据
     */
    private View view;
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
    SyncTimeThread syncTimeThread;
    private LoginThread loginThread = null;
    private int mHuman_detect;
    private int mOldMotion_detect;
    private int mVolume_alarm;
    private String today;
    private String[] timeZoneList = null;
    private int mtotalMinute = 0;
    private Gson gson = new Gson();
    private int relPosition;
    private DeviceVersionControlUtil versionControlUtil;

    private AppUpdataInfo info;
    private String view_acc;
    private int ver_server_009 = 0;
    private int ver_server_008 = 0;
    private int ver_server_006 = 0;
    private ExecutorService cacheThreadPool = null;
    private GetCameraVersionThread getCameraVersionThread;
    private CheckAppUpdateThread checkAppUpdateThread;
    private DownLoadManager downLoadManager;
    private boolean shakeTipDialogIsShow = false;
    private boolean isChinese = true;
    private boolean isAddLocalDevice = false;
    private JpushAllSetThread jpushAllSetThread;
    private JpushSetThread jpushSetThread;
    private boolean isAddJpushSuccess;
    private boolean isDeleteJpushSuccess;

    private ImageView iv_ask;
    private NetworkConnectChangedReceiver networkConnectChangedReceiver;
    private MyShakeListener myShakeListener; //摇一摇
    private SensorManager manager;
    private Runnable shakeDelayRunnable = () -> {
        // Cameras with share flag "0" are only counted; for the rest a stored "push_notify_switch"
        // of 0 counts as switched off, with 1 as the default.
        int shareCamera = 0;
        int closeNum = 0;
        for (int i = 0; i < DeviceListsManager.getCameraList().size(); i++) {
            MyCamera camera = DeviceListsManager.getCameraList().get(i);
            if (camera != null) {
                if (camera.getIsShare().equals("0")) {
                    shareCamera++;
                } else {
                    int pushNotifySwitch = (int) SharedPreferencesUtil.getData(getContext(), camera.getUID(), "push_notify_switch", 1);
                    if (pushNotifySwitch == 0) {
                        closeNum++;
                    }
                }
            }
        }
        // If every camera has share flag "0", no reminder is shown; an empty list also returns
        // here, since 0 equals 0.
        if (shareCamera == DeviceListsManager.getCameraList().size()) { //摇一摇提示，分享的设备不算
            return;
        }
        // "push_notify_all_switch" becomes 3 when at least one counted camera has push off, and 2
        // when none do.
        if (closeNum > 0) {
            SharedPreferencesUtil.saveData(getContext(), "account", "push_notify_all_switch", 3);
        } else {
            SharedPreferencesUtil.saveData(getContext(), "account", "push_notify_all_switch", 2);
        }
        showShakeRemindDialog((int) SharedPreferencesUtil.getData(getContext(),
                "account", "push_notify_all_switch", 3));
        // The vibration follows the "shake_state_sound" preference, which defaults to true.
        if ((Boolean) SharedPreferencesUtil.getData(getContext(), "account", "shake_state_sound", true)) {
            VibratorUtil.getInstance().startVibrator();
        }
    };

    private Subscription mRxSub;
    private Subscription[] mSubscriptions;
    private Runnable setAliasAndTagsRunnable = new Runnable() {
        @Override
        public void run() {
            startJpushSetThread();
        }
    };

    MainActivity mMainActivity;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    private CameraListAdapterV2.OnSettingClickListener onSettingClickListener = new CameraListAdapterV2.OnSettingClickListener() {
        @Override
        public void onSettingClick(int position) {
            // Positions outside the camera list are ignored; valid ones do nothing further here.
            if (position < 0 || position >= DeviceListsManager.getCameraList().size()) {
                return;
            }
        }
    };
    private CameraListAdapterV2.OnMessageClickListener onMessageClickListener = new CameraListAdapterV2.OnMessageClickListener() {
        @Override
        public void onMessageClick(MyCamera camera) {
            Log.i(TAG, "首页消息点击：" + camera.getUID());
            // Cameras that fail the device-function check get no action on message tap.
            if (!isSupport168DeviceFunctin(camera)) {
                return;
            }
            // Language type "121" opens the settings screen instead of the message tab; the result
            // comes back under DELETE_CAMERA_FROM_HOME.
            if (getString(R.string.LanguageType).equals("121")) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("dev_uid", camera.getUID());
                bundle.putString("dev_uuid", camera.getUUID());
                // Only offline cameras pass "isFromHome" to the settings screen.
                if (!camera.Online) {
                    bundle.putBoolean("isFromHome", true);
                }
                intent.setClass(mMainActivity, SettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtras(bundle);
                startActivityForResult(intent, DELETE_CAMERA_FROM_HOME);
                AnimationUtils.animationRunIn(mMainActivity);
            } else {
                // Otherwise the new-alarm badge is cleared and the message tab, index 1, is
                // selected with the tapped UID kept in MainActivity.
                if (camera.isHaveNewAlarmMessage) {
                    camera.isHaveNewAlarmMessage = false;
                }
                listAdapter.notifyDataSetChanged();
                MainActivity.isFromHome = true;
                MainActivity.home_message_click_uid = camera.getUID();
                mMainActivity.setBottomButtomChecked(1);
            }
        }
    };
    private CameraListAdapterV2.OnShareClickListener onShareClickListener = new CameraListAdapterV2.OnShareClickListener() {
        @Override
        public void onShareClick(int position) {
            // This check lets position equal the list size through, where get would throw.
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
            showRequestResponseDialog(position);
        }
    };
    private long lastTimeNoticeSet = 0;
    private CameraListAdapterV2.OnAlarmClickListener onAlarmClickListener = new CameraListAdapterV2.OnAlarmClickListener() {
        @Override
        public void onAlarmClic(int position) {
            long currentTime = System.currentTimeMillis();
            // Taps closer than 250 ms apart are dropped, so a second toggle cannot reach the
            // device before it has handled the first command.
            if (currentTime - lastTimeNoticeSet < 250) {  //此时间内，设备还没处理这一条命令
                return;
            }
            lastTimeNoticeSet = currentTime;
            // The position is not range-checked here, so it must come from a valid adapter row; a
            // null entry in the list is skipped.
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
                // While a switch command is in flight, further taps are ignored; the flag set
                // below stays true until the device answers or the 7000 ms timeout runnable runs.
                if (!camera.isAlarmStateSetting()) {
                    int alarmState = camera.getAlarmState();
                    // The alarm state flips between 0 and 1 and is shown at once, before the
                    // device confirms it; the first of four payload bytes carries the new value.
                    alarmState = alarmState == 0 ? 1 : 0;
                    camera.setAlarmState(alarmState);
                    listAdapter.notifyDataSetChanged();
                    byte[] bytes = new byte[4];
                    bytes[0] = (byte) alarmState;
                    camera.setAlarmSetTimeout(false);
                    camera.setAlarmStateSetting(true);
                    camera.sendIOCtrl(0, 2097, bytes);
                    Log.i(TAG, camera.getUID() + " ,报警开关命令发送");
                    // Any earlier timeout runnable for this camera is removed first, so only one
                    // timeout is pending per camera at a time.
                    removeAlarmEnableRunnable(camera);
                    AlarmEnableTimeoutRunnable alarmEnableTimeoutRunnable = new AlarmEnableTimeoutRunnable(camera);
                    // The runnable is also kept in alarmEnableRunnableList so it can be found and
                    // removed again by camera.
                    handler.postDelayed(alarmEnableTimeoutRunnable, 7000);
                    alarmEnableRunnableList.add(alarmEnableTimeoutRunnable);
                } else {
                    Log.i(TAG, camera == null ? "camera为空" : camera.getUID() + " ,报警开关命令正在处理中");
                }
            } else {
                // Outside language type 119 the tap toggles the push tag instead; the per-camera
                // "push_notify_switch" preference is written as 0 or 1 to match the new push
                // state.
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

    ArrayList<AlarmEnableTimeoutRunnable> alarmEnableRunnableList = new ArrayList<>();

    private long repeatTime = 0;
    private CameraListAdapterV2.OnItemClickListener onItemClickListener = new CameraListAdapterV2.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Taps within 500 ms of the last accepted one are ignored; the absolute value also
            // covers a clock that moved backwards.
            if (Math.abs(System.currentTimeMillis() - repeatTime) <= 500) {
                return;
            } else {
                repeatTime = System.currentTimeMillis();
                // The position is stored in relPosition because processingByNetwork and the Rx
                // listener read the camera from that field, not from the argument.
                relPosition = position;
            }

            MyCamera myCamera = DeviceListsManager.getCameraList().get(relPosition);
            // Device types "164" and "166" turn off the 24-hour alarm display; every other type
            // turns it on, so the flag always follows the last tapped camera.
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
            if (myCamera.Online) {
                processingByNetwork(); //跳转
            } else {
                // Shared cameras that are offline take the cameraNotOnline path; own cameras get a
                // dialog whose button starts a full refresh.
                if (myCamera.getIsShare().equals("1")) {
                    cameraNotOnline();
                } else {
                    String msg = LanguageUtil.getInstance().getString("device_not_online_note");
                    String ok = LanguageUtil.getInstance().getString("public_refresh");
                    DialogUtils.creatDialog_oneButton(mMainActivity, msg, ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtils.stopDialog_oneButton();
                            mSwipeRefreshLayout.setRefreshing(true);
                            startLoginThread();
                            DeviceConnectThreadManger.getInstance(mMainActivity, handler).refreshAllCameraThread();
                            // The pending list refresh is removed before posting, so repeated taps
                            // give a single refresh 2000 ms after the last one.
                            handler.removeCallbacks(refreshListviewRunnable);
                            handler.postDelayed(refreshListviewRunnable, 2000);
                        }
                    });
                }
            }
        }
    };

    private Runnable refreshListviewRunnable = new Runnable() {
        @Override
        public void run() {
            //刷新时间
            String date = DateUtils.getDateByMillis(System.currentTimeMillis(), "MM-dd HH:mm");
            SharedPreferencesUtil.saveData(mMainActivity, "account", "refreshTime", date);
            listAdapter.notifyDataSetChanged();
            mSwipeRefreshLayout.setRefreshing(false);
            // An empty camera list switches to the empty view; otherwise the list is shown.
            if (DeviceListsManager.CameraList.size() == 0) {
                setListViewShow(false);
            } else {
                setListViewShow(true);
            }
        }
    };

    private Runnable refreshListviewSnapshotRunnable = new Runnable() {
        @Override
        public void run() {
            updateHomeCameraImage();
        }
    };


    private HashMap<String, Integer> map_08 = new HashMap<>();

    private boolean isFinishRefresh = true;

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // isFinishRefresh blocks overlapping pulls until it is set back to true; this listener
            // only ever clears it.
            if (isFinishRefresh) {
                isFinishRefresh = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startLoginThread();
                    }
                }, 1500);
                // Reconnecting all cameras is limited to once every 5000 ms even when the login is
                // started again.
                if (System.currentTimeMillis() - refreshTIme > 5000) {
                    refreshTIme = System.currentTimeMillis();
                    DeviceConnectThreadManger.getInstance(mMainActivity, handler).refreshAllCameraThread();
                }
                // Clearing this flag makes every camera read its alarm state again after the
                // refresh.
                for (MyCamera camera : DeviceListsManager.getCameraList()) {
                    camera.setGetAlarmStateSuccess(false);
                }
            }
        }
    };

    private long refreshTIme = 0;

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
        super.onAttach(activity);
        Log.i(TAG, "onAttach");
        try {
            // The host must be MainActivity; any other activity fails here with a
            // ClassCastException carrying a clearer message.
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
        // The language type counts as Chinese whenever it contains the character "1" anywhere in
        // it.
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
        // The view is inflated and set up only once; later calls reuse it, so initView, initEvent
        // and initData run a single time per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.tab_home_fragment_v2, null);
            initView(view);
            initEvent();
            initData();
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        // A reused view may still be attached to its old container and has to be detached before
        // it is returned, or adding it again throws.
        if (parent != null) {
            parent.removeView(view);
        }
        // This runs on every onCreateView, so each view creation adds another subscription to the
        // bus.
        initRxListner();
        return view;
    }

    private void initRxListner() {
        RxBus.getCacheInstance().toObservable(RxEvent.ItemCamerInfo.class).observeOn(AndroidSchedulers.mainThread()).subscribe(camerInfo -> {
            AppLogger.i("CCSSYY==更新数据，格式化了" + camerInfo.totalFlash);
            if (DeviceListsManager.CameraList != null) {
                // The flash value is set on the camera at relPosition, which is the last tapped
                // item, not on a camera picked from the event.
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

        if (mMainActivity != null) {
            mMainActivity.jpushControl();
            // In the foreground the camera threads use 5 s and 60 s intervals; onPause slows them
            // to 20 s and 30 minutes.
            DeviceConnectThreadManger.getInstance(mMainActivity, handler).setAllCameraThreadTime(5 * 1000, 1000 * 60);
        }

        initShake();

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
            // Every 3000 ms the thread sends a time-sync command while the camera's "syncTime"
            // preference is false; an interrupt ends the loop.
            while (isRun) {
                try {
                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
                if (camera != null) {
                    boolean isSyncTime = (boolean) SharedPreferencesUtil.getData(mMainActivity, camera.getUID(), "syncTime", false);
                    Log.i("Connect", "thread isSyncTime:" + isSyncTime);
                    if (!isSyncTime) {
                        // Once the preference is true the loop keeps running but sends nothing,
                        // until isRun is cleared or the thread is interrupted.
                        camera.sendIOCtrl(0, 2389, syncTime());
                    }
                }

            }
        }
    }

}
