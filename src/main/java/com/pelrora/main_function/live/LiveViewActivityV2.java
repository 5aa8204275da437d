/*
 * Shows one camera's live video and a scrollable timeline that switches the device between live
 * view and recorded playback. The camera is looked up by the UID in the launch extras and attached
 * to the Monitor view. Seek, timeline-fetch, quality and parameter requests go out as IO-control
 * packets. SDK callbacks are forwarded as messages to MyHandler, so views and state change on the
 * main thread; each frame-info message (99) drives getStreamInfoAndChangeData, the periodic
 * refresh of status, buttons and timeline state. Timers and worker threads start while the stream
 * plays and stop in pauseAndDataChange and destroyAndDataChange. On exit the screen saves a
 * last-frame snapshot and returns its path, the device IDs and two flags through setResult.
 */
package com.pelrora.main_function.live;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import com.telvilix.camera.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.ITimeLineListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.Packet;
import com.pelrora.Config.Config;
import com.pelrora.Config.Urls;
import com.pelrora.adapter.LiveMessageListAdapter;
import com.pelrora.adapter.LiveMessageListAdapter.OnCaleChangeListener;
import com.pelrora.application.BaseApplication;
import com.pelrora.bean.AlarmMessageBean;
import com.pelrora.bean.Message;
import com.pelrora.bean.MyCamera;
import com.pelrora.bean.PTZParameter;
import com.pelrora.bean.PresetPointBean;
import com.pelrora.bean.TunelBeanParent;
import com.pelrora.common.UserAction;
import com.pelrora.database.DBUtil;
import com.pelrora.interfaces.CameraStopVideoListener;
import com.pelrora.log.AppLogger;
import com.pelrora.log.OperateLog;
import com.pelrora.main_function.BaseFragmentActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.main_function.live.fragment.CameraAlarmMessageFragment;
import com.pelrora.main_function.live.fragment.CameraCruiseFragment;
import com.pelrora.main_function.live.fragment.CameraCruiseV2Fragment;
import com.pelrora.main_function.live.fragment.CameraPTZControlFragment;
import com.pelrora.main_function.live.fragment.CameraPresetPointlFragment;
import com.pelrora.setting.CameraUpdataActivity;
import com.pelrora.setting.CameraUpdataActivityV2;
import com.pelrora.setting.SettingActivity;
import com.pelrora.setting.Setting_State;
import com.pelrora.utils.AdnNameLengthFilter;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DataUtils;
import com.pelrora.utils.DateUtils;
import com.pelrora.utils.DeviceConnectThreadManger;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DeviceVersionControlUtil;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.FileUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.ScreenListener;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.TimeZoneUtils;
import com.pelrora.utils.TunelUtils;
import com.pelrora.utils.UIUtils;
import com.pelrora.utils.ViewUtils;
import com.pelrora.utils.permission.PermissionUtil;
import com.pelrora.utils.rx.RxBus;
import com.pelrora.utils.rx.RxEvent;
import com.pelrora.view.BatteryView;
import com.pelrora.view.CircleWaveView;
import com.pelrora.view.TuneWheel;
import com.pelrora.view.TuneWheel.OnValueNotSlideTipsListener;
import com.pelrora.view.WaveLoadingView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Live view screen for one camera: it receives frames, timeline data and monitor events from the
 * camera SDK, and it returns a snapshot path and state flags to the caller through setResult when
 * it closes.
 *
 * Live view screen for one camera; it acts as its own click listener and as the listener for
 * camera, timeline, monitor, tune wheel and version-check callbacks, so the same views are wired
 * to this instance in both orientations.
 */
public class LiveViewActivityV2 extends BaseFragmentActivity implements View.OnClickListener, IRegisterIOTCListener, CameraStopVideoListener, LiveMessageListAdapter.OnCaleChangeListener, TuneWheel.OnValueNotSlideTipsListener, ITimeLineListener, ActivityCompat.OnRequestPermissionsResultCallback, Monitor.OnMonitorListener, DeviceVersionControlUtil.OnCheckVersionListener {
    /**
     * Fragment tags for the bottom tabs. initData and the handler use the same literal strings
     * when adding tabs and looking fragments up, so these values and those literals must stay
     * equal.
     */
    private final String TAG_MESSAGE = "live_message";
    private final String TAG_CONTROL = "live_control";
    private final String TAG_COLLECTION = "live_collection";
    private final String TAG_CRUISE = "live_cruise";
    private ArrayList<AlarmMessageBean> messageList = new ArrayList<>();//用于展示在消息列表上的消息
    //TimeLine设置时间戳
    private ArrayList<String> tunelSendTimeList = new ArrayList<>();//记录时间轴的时间.之前已经发送过请求的.
    private ArrayList<String> readedMessageList = new ArrayList<>();//设备推送的消息已读列表
    /**
     * Decoder status taken from index 6 of the YUV frame-info array; videoMediacodecErrorTip
     * treats -1 together with a 0x0 frame size as a decode failure.
     */
    private int mediacodecResult = 0;
    // 设备UID
    //  设备uid
    //摄像机的ID,应用层管理使用的ID
    //设备id
    private String mDevUID = "";
    // IMEI
    private String mImei = "";
    /**
     * Account name used as the sub-folder under the thumbnail, photo and video paths;
     * getCameraInfo replaces the value from the extras with the one stored in preferences.
     */
    private String view_acc = "";
    // 密码
    private String pass = "";
    /**
     * Device type code from the extras; the DeviceTypeUtils group checks on it decide which
     * buttons, tabs and icons are shown.
     */
    private String device_type = "";
    /**
     * Set by the storage-format timeout (message 191); while true a late format result (897) is
     * ignored. It is cleared again each time a new format request is sent.
     */
    private boolean isTimeout = false;
    /**
     * When true, the first healthy frame-info tick seeks the timeline to playbackTime once and
     * then clears this flag.
     */
    private boolean isFromMessagePlayback = false;

    /**
     * GMT offset text built by initTimeZone; used to turn the camera's record time into local date
     * text when opening a message.
     */
    public String currentOffset = "";
    /**
     * Formatted record position captured when the user opens an item from the message tab;
     * onActivityResult seeks back to it when the user returns in playback mode.
     */
    private String live_play_time = "";
    //对讲标识
    private boolean mIsListening = false;
    // 是否正在通话，是否正在监听
    private boolean mIsSpeaking = false;
    private boolean mIsStartShow = false;
    /**
     * Returned to the caller on exit. It becomes true after a successful storage format here or
     * when the settings screen returns RESULT_OK.
     */
    private boolean isFormatTFCard = false;
    // 当前摄像机
    private MyCamera mCamera = null;
    /**
     * Video quality code: -1 until known, 2 for HD, 3 for SD, 4 for AUTO. setQualityBySendIO sends
     * 4 as 3, so AUTO is kept apart only through currentQualityFlag.
     */
    private int currentQuality = -1;
    //时间轴相关参数
    private String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    /**
     * Local midnight of today in epoch seconds; onValueChangeShow measures day distances from it
     * to decide when to fetch a three-day timeline batch.
     */
    private long currentDays = getDateSecond(today);
    /**
     * One calendar shared by onValueChangeShow and sendIOtrlForTimeLine; both clear and reset it
     * before use. sendIOtrlForTimeLine is also called from TimeLineLostPacketCheckThread.
     */
    private GregorianCalendar gc = new GregorianCalendar();
    private HashMap<String, ArrayList<Message>> allDayData = new HashMap<>();
    /**
     * Day offset from today moved by onCaleChange: -1 is yesterday, +1 is tomorrow.
     */
    private long currentPos = 0l;//进度条当前位置的时间
    /**
     * Whether the landscape overlays are visible. Taps toggle it and the auto-hide countdown
     * clears it.
     */
    private boolean isLandTunelShow = true;
    /**
     * True when the wheel was last moved to a time before now; after rotation
     * showLiveUI(!isPlayBack) restores the live or playback buttons.
     */
    private boolean isPlayBack = false;
    // true 时不响应按钮点击
    private boolean isOntouch = false;
    /**
     * Set by pauseAndDataChange and cleared by prepareAndStartLive. The reconnect thread and the
     * network receiver do nothing while it is set, and it stops liveErrorRunnable from starting a
     * reconnect.
     */
    private boolean isPause = false;
    /**
     * Path of the .mp4 being recorded; stopRecord and recordFail delete this file when a recording
     * is dropped.
     */
    private String recordFilePath = "";
    private boolean isRecording = false;//是否正在录制
    /**
     * Guards liveErrorRunnable so that the 30-second failure check is posted once per bad period
     * instead of on every frame-info tick.
     */
    private boolean isNeedConnect = false;
    /**
     * These two flags mirror the loading and reconnect views so that
     * phoneConfigurationAndDataChange can restore them after rotation.
     */
    private boolean isLoadingShown = false;
    private boolean isReConnectBtnShown = false;
    /**
     * Last resolution class seen by changeQualityState, so the quality code changes once per HD/SD
     * transition and not on every tick.
     */
    boolean isChangeHD = false;
    boolean isChangeSD = false;
    /**
     * Text of the last requested quality ("AUTO", "SD" or "HD"); setQualitySelectData maps AUTO
     * back to 4 and SD back to 3.
     */
    private String currentQualityFlag = "";
    //当前绘制状态
    private int currentPlayState = 0;
    /**
     * Count of taps on the title; ten or more make the debug text visible. It is never reset.
     */
    private int numClick = 0;
    // 是否正在操作时间轴     true:是
    //是否在拖动timeline
    private boolean isTimelineOperate = false;
    /**
     * Set when the device answers a seek (2200) or the seek times out. getStreamInfoAndChangeData
     * then waits for the record time to advance before clearing isTimelineOperate.
     */
    private boolean isSetTimelineSuccess = false;
    //上次时间轴刻度的值
    private float tunelCurrentValue = -1.f;
    //轴上能显示的刻度数量
    private int tunelScaleNum = -1;
    private int tunelScaleGridTime = -1;
    private float tunelScaleSpeed = -1.f;
    //当前刻度模式
    private int scaleMode = -1;
    // 拍照点击时间
    private long photoClickTime = 0l;
    //是否进入CameraPlayBackActivity
    private boolean isInPlayBackAct = false;
    //flag是否设定画质超时
    private boolean isSendTimeout = false;
    private int live_play_state = -1;//直播时,用于判断,当前正在拖动时间轴的进度条之前的状态.因为拖动的时候status没有断开.
    /**
     * True until the first frame-info tick that reports a non-zero size and bit rate; that tick
     * does the one-time UI setup.
     */
    private boolean isFirst = true;
    /**
     * Camera record time seen at the last tick while a seek is settling; consecutive values are
     * compared to see the playback advance.
     */
    private long temp = 0L;

    /**
     * Lets the no-storage toast after a seek appear once per resume.
     */
    private boolean isShowToast = true;
    /**
     * Forces setViewEnable to redraw the control icons on its next call even when the enabled
     * state has not changed. It starts true, so the first call always applies.
     */
    private boolean isOrientationChange = true;

    private int linesizeWidth = 1;
    private int videoWidth = 1;
    private int videoHeight = 1;
    /**
     * Panorama show type saved before rotation, pause or exit; 8 is the value the view-mode radio
     * group gives the single-circle mode.
     */
    private int showType = 8;

    /**
     * Checked view-mode radio id saved together with showType.
     */
    private int radioButtonId = -1;

    private RelativeLayout lin_tunel_shown;
    private TextView tv_tunel_time;
    private LinearLayout ll_tip_ablum;

    private LinearLayout lin_middle;

    private RadioGroup rg_viewmode;
    private RadioButton rb_viewmode_doubleplane;
    private RadioButton rb_viewmode_fourplane;
    private RadioButton rb_viewmode_hemisphere_b;
    private RadioButton rb_viewmode_single_circle;
    private RadioButton rb_viewmode_singleplane;
    private RadioButton rb_viewmode_sylinder;

    private LinearLayout ll_record;    // 录像按钮

    private LinearLayout ll_record_land;    // 录像按钮

    private LinearLayout ll_photo_land;

    private LinearLayout ll_photo;

    private RelativeLayout ll_tip_speak;
    /** 画个圈 **/
    private CircleWaveView speak_animation;

    private ImageView speak_land;    // 按钮
    private ImageView listen_land;    // 按钮

    private RelativeLayout land_top_layout;

    private ImageView iv_left;

    private LinearLayout land_right_layout;

    /**
     * Portrait and landscape timeline wheels. Both get the same listeners, and most state changes
     * are applied to both so that either can be shown after rotation.
     */
    private TuneWheel tuneWheel;
    private TuneWheel tuneWheel_land;

    // 当前所选通道
    //当前使用的通道
    private int mSelectedChannel;
    /**
     * Video surface. prepareAndStartLive attaches the camera to it, pause detaches it, and destroy
     * releases it; it also supplies bitmaps and GL buffers for snapshots.
     */
    private Monitor monitor;
    /**
     * Seconds left before the landscape overlays hide; startCountTimer sets it to 5 and
     * timerWithHideView counts it down once per tick.
     */
    private int time;

    private ImageView speak;// 喊话
    private ImageView listen;// 监听
    //handler
    private MyHandler handler = new MyHandler(this);
    /**
     * Click handler fitted to the talk buttons instead of the touch listener for device groups 12,
     * 12X and 16X; it only shows a toast.
     */
    private View.OnClickListener speakClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Toast.makeText(LiveViewActivityV2.this, LanguageUtil.getInstance().getString("device_not_support_talkback"), Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Posted 70 s after a storage-format request. Its message 191 marks the request as timed out
     * and closes the loading dialog.
     */
    private Runnable formatTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            android.os.Message msg = handler.obtainMessage();
            msg.what = 191;
            handler.sendMessage(msg);
        }
    };
    /**
     * Posted 7 s after each prepareAndStartLive to start the lost-packet checker.
     */
    private Runnable TimeLineLostPacketCheckRunnable = new Runnable() {
        @Override
        public void run() {
            startTimeLineLostPacketCheckThread();
        }
    };
    /**
     * getTimelineData sends its first request only once per activity instance; this flag is
     * cleared on that first call.
     */
    private boolean isFirstGetTimelineData = true;
    //上次打印timeline日志的时间戳
    long testTime = 0;
    /**
     * Runs 10 s after a quality request that got no answer: shows a failure toast, ignores any
     * later answer and turns frame dropping back on. setQualityBySendIO turned it off.
     */
    private Runnable GetQulityRunnable = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(LiveViewActivityV2.this, LanguageUtil.getInstance().getString("setup_failed"), Toast.LENGTH_SHORT).show();
            isSendTimeout = true;
            if (mCamera != null) {
                mCamera.setDropframes(true);
            }
        }
    };
    /**
     * 音量控制
     */
    //声音管理器
    private AudioManager audioManager;

    private GestureDetector.OnDoubleTapListener onDoubleTapListener = new GestureDetector.OnDoubleTapListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            Log.i("LiveViewActivityV2", "onSingleTapConfirmed");
            // In this language build a tap is ignored unless privacy mode is off
            if (getString(R.string.LanguageType).equals("121")) {
                if (mCamera == null || mCamera.getSetting_State() == null) {
                    return false;
                }
                if (mCamera.getSetting_State().privacyMode != 0) {
                    return false;
                }
            }
            // In landscape a tap toggles the right and top overlays and the landscape wheel, and
            // the auto-hide countdown runs only while the overlays are shown.
            Configuration mConfiguration = getResources().getConfiguration();
            if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (isLandTunelShow) {
                    isLandTunelShow = false;
                    if (land_right_layout != null) {
                        land_right_layout.setVisibility(View.GONE);
                    }
                    if (land_top_layout != null) {
                        land_top_layout.setVisibility(View.GONE);
                    }
                    iv_left.setVisibility(View.VISIBLE);
                    if (tuneWheel_land != null) {
                        tuneWheel_land.setVisibility(View.GONE);
                    }
                    stopCountTimer();
                } else {
                    isLandTunelShow = true;
                    if (land_right_layout != null) {
                        land_right_layout.setVisibility(View.VISIBLE);
                    }
                    if (land_top_layout != null) {
                        land_top_layout.setVisibility(View.VISIBLE);
                    }
                    iv_left.setVisibility(View.GONE);
                    if (mCamera != null && !DeviceTypeUtils.isContainInCameraGroupList168(mCamera.getDeviceType())
                            && tuneWheel_land != null) {
                        tuneWheel_land.setVisibility(View.VISIBLE);
                    }
                    startCountTimer();
                }
            } else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // In portrait a tap swaps the middle area for the timeline wheel. The wheel is
                // offered only for devices outside group 168.
                if (tuneWheel.isShown()) {
                    if (lin_middle != null) {
                        lin_middle.setVisibility(View.VISIBLE);
                    }
                    if (tuneWheel != null) {
                        tuneWheel.setVisibility(View.GONE);
                    }
                } else if (mCamera != null && !DeviceTypeUtils.isContainInCameraGroupList168(mCamera.getDeviceType())) {
                    if (lin_middle != null) {
                        lin_middle.setVisibility(View.GONE);
                    }
                    if (tuneWheel != null) {
                        tuneWheel.setVisibility(View.VISIBLE);
                    }
                }
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent event) {
            return false;
        }
    };

    /**
     * Push-to-talk: pressing starts speaking on the selected channel, and releasing schedules the
     * stop 500 ms later. A press is ignored while recording.
     */
    private View.OnTouchListener onSpeakTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Log.i("Speak", "MotionEvent.ACTION_DOWN");
                if (!checkIsRecord()) {
                    //移除对监听的取消
                    handler.removeCallbacks(speakLongClickRunnable);
                    // When the permission helper's request call returns true, the press is dropped
                    // and the event is not consumed.
                    String[] needPermissions_record = new String[]{"android.permission.RECORD_AUDIO"};
                    if (Build.VERSION.SDK_INT >= 23
                            && PermissionUtil.getInstance(LiveViewActivityV2.this).request(needPermissions_record)) {
                        return false;
                    }
                    Configuration mConfiguration = getResources().getConfiguration();
                    isOntouch = true;
                    ll_tip_speak.setVisibility(View.VISIBLE);
                    if (handler != null) {
                        // The wave animation is started 10 ms after the tip becomes visible.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                speak_animation.initCircleWave();
                            }
                        }, 10);
                    }
                    if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        speak_land.setImageResource(R.drawable.live_speak_landscape_press);
                    } else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        speak.setImageResource(R.drawable.live_speak_press);
                    }
                    stopCountTimer();
                    // Speaking starts only when audio focus is granted and it is not already
                    // running. Listening is switched off at the same time, and
                    // speakLongClickRunnable switches it back on.
                    if (audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
                            && mCamera != null && !mIsSpeaking) {
                        mCamera.startSpeaking(mSelectedChannel);
                        mIsSpeaking = true;
                        if (mIsListening) {
                            //停止监听
                            mCamera.stopListening(mSelectedChannel);
                            mIsListening = false;
                            if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                listen_land.setImageResource(R.drawable.live_listen_close);
                            } else {
                                listen.setImageResource(R.drawable.live_listen_close);
                            }
                        }
                    }
                }
            }
            // Release or cancel hides the tip and resets the icon; only landscape restarts the
            // overlay countdown.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                Log.i("Speak", "MotionEvent.ACTION_UP");
                Configuration mConfiguration = getResources().getConfiguration();
                isOntouch = false;
                ll_tip_speak.setVisibility(View.GONE);
                if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    speak_land.setImageResource(R.drawable.live_speak_landscape_normal);
                    startCountTimer();
                } else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    speak.setImageResource(R.drawable.live_speak_normal);
                }
                // Speaking stops shortly after the button is released
                handler.postDelayed(speakLongClickRunnable, 500);
            }
            // Returning true keeps the touch stream, so the matching up or cancel event reaches
            // this listener.
            return true;
        }
    };
    /**
     * Empty focus listener; it serves as the handle for the focus requests and for abandonFocus.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    /**
     * Runs 500 ms after the talk button is released. After speaking stops, listening is turned on
     * even if it was off before the press.
     */
    private Runnable speakLongClickRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIsSpeaking) {
                mCamera.stopSpeaking(mSelectedChannel);
                Log.i("Speak", "MotionEvent.ACTION_UP stopSpeaking");
                mIsSpeaking = false;
                if (!mIsListening) {
                    mCamera.startListening(mSelectedChannel);
                    mIsListening = true;
                    Log.i("Speak", "startOrStopSpeak  startListening");
                    if (isLand()) {
                        listen_land.setImageResource(R.drawable.live_listen_open);
                    } else {
                        listen.setImageResource(R.drawable.live_listen_open);
                    }
                }
            }
        }
    };


    //判断录制界面不可滑动toast的显示频率
    long spaceTime_tips = 0;

    /**
     * Called with the selected time as yyyy-MM-dd-HH-mm-ss text and the wheel value in hours of
     * the day. It sends a seek to that time and switches the live or playback controls.
     */
    private TuneWheel.OnValueChangeListener onValueChangeListener = new TuneWheel.OnValueChangeListener() {
        @Override
        public void onValueChange(String value, float currentValue, boolean isSliding) {
            String[] now = DateUtils.getDateByMillis(System.currentTimeMillis(), "yyyy-MM-dd-HH-mm-ss").split("-");
            // current time of day in hours
            float nowValue = (byte) Integer.parseInt(now[3]) + (byte) Integer.parseInt(now[4]) * 1.0f / 60
                    + (byte) Integer.parseInt(now[5]) * 1.0f / 3600;
            Configuration mConfiguration = getResources().getConfiguration();
            Log.i("LiveTimeline", "OnValueChangeListener---------value - currentValue\u7684\u503c\uff1a" + (currentValue - nowValue));
            // For example, at 14:30:00 nowValue is 14.5, so choosing 13.25 (13:15) enters playback
            // and choosing 15.0 returns the live controls.
            if (currentValue < nowValue) {
                isPlayBack = true;
                if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    showLiveUI(false);
                    startCountTimer();
                } else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    showLiveUI(false);
                }
            } else {
                isPlayBack = false;
                showLiveUI(true);
            }
            // layout: minute, hour, day, month, year (4 bytes), second
            byte[] point = new byte[9];
            String[] times = value.split("-");
            int year = Integer.parseInt(times[0]);
            byte month = (byte) Integer.parseInt(times[1]);
            byte day = (byte) Integer.parseInt(times[2]);
            byte hour = (byte) Integer.parseInt(times[3]);
            byte min = (byte) Integer.parseInt(times[4]);
            byte sec = (byte) Integer.parseInt(times[5]);
            byte[] yearBytes = DataUtils.intToByteArray2(year);
            point[0] = min;
            point[1] = hour;
            point[2] = day;
            point[3] = month;
            System.arraycopy(yearBytes, 0, point, 4, yearBytes.length);
            point[8] = sec;
            Log.i("tuneltime", "onValueChange:" + year + "-" + month + "-" + day + "-" + hour + "-" + min + "-" + sec);
            OperateLog.i("LiveViewActivityV2", "onValueChange:" + year + "-" + month + "-" + day + "-" + hour + "-" + min + "-" + sec);
            // The move timer is restarted, but its ticks skip the wheel while isTimelineOperate is
            // true. The wheels stay frozen until the 2200 answer or the 7 s timeout releases them.
            showLoadingLayout();
            startTimeLineMoveEventTimer(1000);
            tuneWheel.setIsStopSlide(true);
            tuneWheel_land.setIsStopSlide(true);
            isTimelineOperate = true;
            isSetTimelineSuccess = false;
            if (mCamera != null) {
                // Seek request 2199, logged as SET_TIMELINE_POINT_REQ. The answer 2200 is handled
                // by setTimelinePointResp.
                mCamera.sendIOCtrl(0, 2199, point);
                Log.i("PlayBackMessage", "onValueChange-->IOTYPE_USER_IPCAM_SET_TIMELINE_POINT_REQ:" + value);
            }
            // Each new seek resets the 7 s timeout, so only the latest seek can time out.
            handler.removeCallbacks(settimeLinePointTimeoutRunnable);
            handler.postDelayed(settimeLinePointTimeoutRunnable, 7000);
        }
    };

    /**
     * Day keys for which onValueChangeShow has already sent the three-day batch request.
     */
    private ArrayList<String> gotTimeLineList = new ArrayList<>();

    /**
     * Called while the wheel shows a new value. It fetches timeline data for the day being viewed
     * and shows a short time bubble.
     */
    private TuneWheel.OnValueChangeShowListener onValueChangeShowListener = new TuneWheel.OnValueChangeShowListener() {
        @Override
        public void onValueChangeShow(String value, float currentValue, boolean isSliding) {
            isTimelineOperate = true;
            isSetTimelineSuccess = false;
            String[] times = value.split("-");
            short year = Short.parseShort(times[0]);
            final byte month = (byte) Integer.parseInt(times[1]);
            final byte day = (byte) Integer.parseInt(times[2]);
            final byte hour = (byte) Integer.parseInt(times[3]);
            final byte min = (byte) Integer.parseInt(times[4]);
            Integer.parseInt(times[5]);
            // dayKey joins year, month and day without separators or padding; dayText has dashes
            // and matches the tunelSendTimeList format.
            String dayKey = "" + year + month + day;
            String dayText = year + "-" + month + "-" + day;
            // Each day is requested once, with type 2 and name 1.
            if (!tunelSendTimeList.contains(dayText)) {
                tunelSendTimeList.add(dayText);
                sendIOtrlForTimeLine(dayText, 2, 1);
            }
            gc.clear();
            gc.set(year, month - 1, day);
            long daySecond = gc.getTime().getTime() / 1000;
            // every third day back from yesterday, request the timeline of the three days ending there
            if ((currentDays - 86400 - daySecond) % 259200 == 0 && !gotTimeLineList.contains(dayKey)) {
                // currentDays is today's midnight, so yesterday gives 0 and four days back gives
                // 259200, both true; two days back gives 86400 and is skipped. The calendar then
                // moves two more days back to start the batch.
                gc.add(Calendar.DATE, -2);
                Date date = gc.getTime();
                String startDay = new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
                Log.i("LiveTimeline", "\u65b0-----\u8bf7\u6c42\u7684\u65f6\u95f4\u8f74\u7684\u65e5\u671f:" + startDay);
                String startDayText = yyyyMMddToyyyy_MM_dd(startDay);
                if (!tunelSendTimeList.contains(startDay)) {
                    sendIOtrlForTimeLine(startDayText, 2, 3);
                }
                gotTimeLineList.add(dayKey);
            }
            // Automatic wheel movement, and the 30 s fill refresh tied to it, stops while the user
            // drags; onValueChange restarts both.
            stopTimeLineMoveEventTimer();
            // Both branches hide the time bubble 1 s after the last change. The landscape
            // countdown is paused only while sliding.
            if (isSliding) {
                stopCountTimer();
                handler.removeCallbacks(tunelShowRunnable);
                handler.postDelayed(tunelShowRunnable, 1000);
            } else {
                startCountTimer();
                handler.removeCallbacks(tunelShowRunnable);
                handler.postDelayed(tunelShowRunnable, 1000);
                // The bubble shows month/day hour:minute with two digits each, for example 03/05
                // 09:07.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lin_tunel_shown.setVisibility(View.VISIBLE);
                        dissmissLoadingLayout();
                        tv_tunel_time.setText(new DecimalFormat("00").format(month) + "/"
                                + new DecimalFormat("00").format(day) + " "
                                + new DecimalFormat("00").format(hour) + ":"
                                + new DecimalFormat("00").format(min));
                    }
                });
            }
        }
    };
    private Runnable tunelShowRunnable = new Runnable() {
        @Override
        public void run() {
            lin_tunel_shown.setVisibility(View.GONE);
        }
    };


    /**
     * Posted 30 s after frame info reports no picture size or no data rate. It disables controls,
     * offers reconnect, drops a running recording and starts the reconnect thread unless paused.
     */
    private Runnable liveErrorRunnable = new Runnable() {
        @Override
        public void run() {
            setViewEnable(false);
            showReConnectLayout();
            dissmissLoadingLayout();
            if (isRecording) {
                stopRecord();
            }
            if (!isPause) {
                startCheckCameraConnectThread();
            }
        }
    };

    /**
     * Runs 7 s after a seek without an answer. It releases both wheels and the operate flag and
     * shows the reconnect button.
     */
    private Runnable settimeLinePointTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            isTimelineOperate = false;
            isSetTimelineSuccess = true;
            showReConnectLayout();
            dissmissLoadingLayout();
            tuneWheel.setIsStopSlide(false);
            tuneWheel_land.setIsStopSlide(false);
        }
    };
    private Runnable dissmissTunelShownRunnable = new Runnable() {
        @Override
        public void run() {
            lin_tunel_shown.setVisibility(View.GONE);
        }
    };
    /**
     * Quality labels used for device type "181"; the third entry is FHD where other devices show
     * auto. The labels are read through LanguageUtil when the activity object is created.
     */
    String[] name_jh18 = new String[]{LanguageUtil.getInstance().getString("live_HD"),
            LanguageUtil.getInstance().getString("public_SD"), LanguageUtil.getInstance().getString("live_FHD")};
    /**
     * Hides the portrait "saved to album" tip; showMediaTip posts it 3 s after showing the tip.
     */
    private Runnable showMediaTipRunnable = new Runnable() {
        @Override
        public void run() {
            if (ll_tip_ablum != null) {
                ll_tip_ablum.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Hides the photo thumbnail card of the current orientation, 2 s after showMediaTip2 shows it.
     */
    private Runnable showMediaTipRunnable_photo = new Runnable() {
        @Override
        public void run() {
            if (isLand()) {
                if (ll_photo_land != null) {
                    ll_photo_land.setVisibility(View.INVISIBLE);
                }
            } else if (ll_photo != null) {
                ll_photo.setVisibility(View.INVISIBLE);
            }
        }
    };
    private Runnable showMediaTipRunnable_record = new Runnable() {
        @Override
        public void run() {
            if (isLand()) {
                if (ll_record_land != null) {
                    ll_record_land.setVisibility(View.INVISIBLE);
                }
            } else if (ll_record != null) {
                ll_record.setVisibility(View.INVISIBLE);
            }
        }
    };
    //播放控制界面隐藏/展示
    // 标识：控制画质选择的显示  PS：true == 显示  ； false == 不显示  ； 默认为false
    private boolean isShow = false;
    /**
     * Panorama show type passed to attachCamera for panoramic devices; it is updated whenever the
     * view-mode radio selection changes.
     */
    private int voideMode = 8;

    /**
     * Last value of getRecording for group-16 devices; changeCruise broadcasts when the value
     * changes.
     */
    private int isCruise = 0;

    private Context mcontext = null;
    /**
     * Set while the full-screen mask dialog is up. onResume and onPause then skip their start and
     * teardown work once, so the stream keeps running behind the mask.
     */
    private boolean isLockScreen = false;
    /**
     * Retries the parameter request 2113 every 3 s until deviceVersion marks the parameters as
     * received, or until the camera reference is gone.
     */
    public Runnable getSysParamsTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCamera != null) {
                // On a retry the success flag is still false, so the request is sent again and the
                // next retry is scheduled.
                if (!mCamera.isGetSysParamsSuccess()) {
                    mCamera.setGetSysParamsSuccess(false);
                    mCamera.sendIOCtrl(0, 2113, new byte[1]);
                    handler.removeCallbacks(getSysParamsTimeoutRunnable);
                    handler.postDelayed(getSysParamsTimeoutRunnable, 3000);
                } else {
                    handler.removeCallbacks(getSysParamsTimeoutRunnable);
                }
            } else {
                handler.removeCallbacks(getSysParamsTimeoutRunnable);
            }
        }
    };

    /**
     * Maps the chosen view-mode radio to a Monitor show type and hides the chooser. For example,
     * four-plane gives 6 and cylinder gives 4; any id not listed, such as hemisphere A, keeps 1.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int id) {
            int showType = 1;
            switch (id) {
                case R.id.rb_viewmode_doubleplane:
                    showType = 5;
                    break;
                case R.id.rb_viewmode_fourplane:
                    showType = 6;
                    break;
                case R.id.rb_viewmode_hemisphere_b:
                    showType = 2;
                    break;
                case R.id.rb_viewmode_single_circle:
                    showType = 8;
                    break;
                case R.id.rb_viewmode_singleplane:
                    showType = 7;
                    break;
                case R.id.rb_viewmode_sylinder:
                    showType = 4;
                    break;
                default:
                    break;
            }

            Log.i("LiveViewActivityV2", "onCheckedChanged showType:" + showType);

            // voideMode is updated only when the monitor exists, so the next attach uses the mode
            // the view really shows.
            if (monitor != null) {
                monitor.changeShowType(showType);
                voideMode = showType;
            }
            rg_viewmode.setVisibility(View.GONE);

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                startCountTimer();
        }
    };

    //设备是否支持硬解，用户设置是否硬解
    private boolean isUseMediaCodec = true;

    /**
     * Read from the "mediacodec_state_new" preference in onCreate; when true, videoDelayTip does
     * nothing.
     */
    private boolean isUseMediaCodecNew = false;

    private int[] icon_nor = new int[]{R.drawable.yh_tab_icon_direction_control_nor, R.drawable.yh_tab_icon_collection_nor,
            R.drawable.yh_tab_icon_cruise, R.drawable.yh_teb_icon_alarm_message_nor};

    private Runnable playCheckRunnable = new Runnable() {
        @Override
        public void run() {
            showLoadingLayout();
        }
    };
    /**
     * Time the first good frame info arrived. The codec and delay tips wait 10 s and 20 s after
     * it.
     */
    private long playLiveTime = 0;

    /**
     * Set when the codec-error check is posted and cleared by either dialog button, so the 35 s
     * check is not posted again meanwhile.
     */
    private boolean isShowVideoMediaCodecErrorLayout = false;

    private String localRecordTime = "";
    /**
     * True only for builds 111, 119, 122, 123 and 124 with a group-09 device whose settings report
     * alarm-whistle support; changeSirenState does nothing otherwise.
     */
    private boolean isSupportSiren = false;
    private boolean isPrivacyMode = false;
    // 是否处于自动轮巡状态
    private boolean isPanoramicAutoRun = false;

    private WebView webView;
    // 设备UUID
    private String mDevUUID;
    /**
     * Returned to the caller on exit. Either codec dialog's "settings" button sets it to true and
     * leaves; while it is true, exit() skips the landscape-to-portrait step.
     */
    private Boolean isMediaCodecSet;
    private ImageView iv_cruise;
    private ImageView iv_viewmode_switch;
    private LinearLayout layout_viewmode;
    //已收到包map,用于存储每个时间戳下实际收到的包
    private Map<String, ArrayList<String>> packageTimeMap;
    private RelativeLayout web_layout;
    /**
     * Mask dialog, built once and reused.
     */
    private Dialog mDialog;
    /**
     * 无网络或者摄像机不在线 提示
     */
    private TextView live_state;
    /** 电池电量 **/
    private BatteryView iv_camera_battery;
    /** 电池百分比 **/
    private TextView tv_battery_percentage;
    private ImageView iv_net_signal;
    private ScreenListener mScreenListener;
    // 默认画面
    private ImageView default_icon;
    private TunelUtils tunelUtils;
    private DeviceVersionControlUtil versionControlUtil;
    /**
     * Number of siren state reports to ignore after a toggle. Toggling sets 3, so the next three
     * changeSirenState calls only count down and the icon keeps the new state.
     */
    private int sirenWaiting;
    /**
     * Only one snapshot thread is kept; startGLSnapThread interrupts the previous one.
     */
    private GLSnapThread glSnapThread;
    /**
     * Frame statistics from receiveFrameInfo, shown only in the debug text.
     */
    private int mFrameCount;
    private int mIncompleteFrameCount;
    private int mOnlineNm;

    private ImageView ivVideoSwitch, ivVideoSwitch_land;

    private TextView quality_one;
    private TextView quality_one_land;
    private TextView quality_two;
    private TextView quality_two_land;
    /**
     * Playback start time from the extras. timelinePlayback needs six dash-separated fields, and
     * getTimelineData uses the first ten characters as the day.
     */
    private String playbackTime;
    /**
     * Storage size from the extras; -1 shows the format prompt at start, and both -1 and 0 pick
     * the no-storage toast text after a seek.
     */
    private Long total_flash;

    /**
     * Loading dialog and its animation shown while a storage format runs.
     */
    private Dialog dialog_loading;
    private AnimationDrawable animationDrawable;
    private long recordClickTime;// 录像图标点击时间戳
    private boolean isChangDian;// 是否是畅电通   true:畅电通

    // 标识移动网路启动过程中，该过程断网，之后网络恢复(也可能开始时本身就是移动网络，这种情况也成立)后，该值为true，其它情况为false
    private boolean isMobileNetStartLiving;
    private TextView debug_info;

    private LinearLayout bottom_layout;


    private ImageView record, iv_arcamgel;
    private RelativeLayout title;

    /**
     * 横屏录像
     */
    private ImageView record_land;


    private RelativeLayout rel_live_top;
    private LinearLayout rel_live_right;

    private LinearLayout left_layout;


    private LinearLayout quality_layout;
    private RelativeLayout top_layout;

    private TextView title_name;

    private LinearLayout ll_timer;

    private ImageView iv_right;
    /**横屏界面*/
    private TextView title_name_land;

    /**
     * On tablets, true while the rotate button has forced landscape; exit and onCameraStopVideo
     * clear it and return to sensor orientation.
     */
    private boolean isPadScreen;

    /**
     * Last battery value drawn; the sentinel -100 forces a redraw of the first report and of the
     * first report after rotation.
     */
    private int lastBatteryInfo;

	private LinearLayout lin_speak;
	private LinearLayout lin_quality_one;
	private LinearLayout lin_quality_two;
	private LinearLayout lin_quality_one_land;
	private LinearLayout lin_quality_two_land;
	private LinearLayout ll_loading;

	private TextView tv_Countdown;
	private ImageView iv_gif_play;

	private ImageView golive;

	private BatteryView iv_camera_battery_land;
	/** 电池百分比 **/
	private TextView tv_battery_percentage_land;
	private TextView live_back_to_live;
	private TextView title_state;
	private TextView title_state_land;

	/** 横屏状态提示 **/
	private TextView live_state_land;
	private ImageView iv_left_land;
	private ImageView iv_net_signal_land; // 网络信号

	private ImageView golive_land;
	private ImageView photo;

	private ImageView photo_land;
	private ImageView hori_screen;
	private ImageView iv_record_land_show;
	private ImageView iv_photo_land_show;

	private ImageView iv_videotape;
	private RadioButton rb_viewmode_hemisphere_a;
	private RelativeLayout monitor_layout;
	private ImageView iv_arcamgel_close;

	private View video_quailty_fullscreen;

	/**点击屏幕显示投屏按钮**/
	private RelativeLayout lin_golive;

	private TextView tv_type_tip;
	private ImageView iv_tip_saveto_ablum;
	private TextView tv_enter_ablum;

	private LinearLayout ll_live_bottom_tab_root;
	private RelativeLayout rl_live_bottom_tab;
	private FragmentTabHost fragmentTabHost;
	private ImageView iv_reconnect;
	private TextView tv_video_quality;
	private LinearLayout ll_quality_select;
	private TextView tv_video_quality_land;
	private LinearLayout ll_video_quality_land;
	private LinearLayout ll_quality_select_land;

	private WaveLoadingView img_loding;

	private FrameLayout fl_disabled;
	/**
	 * Two timers run together: the move timer keeps the wheel at the camera's record time, and the
	 * fill timer re-requests today's timeline every 30 s.
	 */
	private Timer timer_fill_color_refresh;
	private Timer timer_move;
	private String format_today;

	private NetworkConnectChangedReceiver networkConnectChangedReceiver;
	private TimeLineFillColorRefreshEventTimer timeLineFillColorRefreshEventTimer;
	private TimeLineMoveEventTimer timeLineMoveEventTimer;
    /**
     * Landscape quality chooser; it is rebuilt each time it opens.
     */
    private PopupWindow popupWindow;


    /**
     * Auto-hide countdown for the landscape overlays; each tick posts message 100.
     */
    private LanTopHideOrSHowTimerTask lanTopHideOrSHowTimerTask;
    private Timer lanTopHideOrSHowTimer;
	private ImageView iv_photo_show;
	private ImageView iv_record_show;

	private Timer recordTimer;
	private RecordTimerTask recordTimerTask;
	//是否退出界面，是否停留在界面
	private boolean isExit = false;
	/**
	 * Stream rate and frame rate from receiveFrameInfo. Both at zero, or a 0x0 picture, counts as
	 * a failed stream.
	 */
	private long mVideoBPS = 0;
	private int  mVideoFPS = 0;
	/**
	 * Shared by the delay and codec-error dialogs; once either has been shown, neither appears
	 * again for this activity instance.
	 */
	private boolean isShowVideoDelayLayout;
	/**
	 * Timeline and alarm ranges are cleared and pushed to both wheels to wipe the colored marks
	 * when the storage is formatted or reports no data.
	 */
	private ArrayList<TunelBeanParent> tunelTimelineList;
	private ArrayList<TunelBeanParent> tunelAlarmList;
	private Runnable mediacodecErrorRunnable;

    /**
     * Static: the value from the 4161 answer, shown in the debug text; it is shared across
     * instances of this screen.
     */
    private static String imei = " ";
    private TimeLineLostPacketCheckThread timeLineLostPacketCheckThread;
    private Runnable recordTimeOutRunnable;
    private CheckCameraConnectThread checkCameraConnectThread;

	// 分辨率
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	//网络模式
	private int currentNetworkType;
	/**
	 * After the first connectivity broadcast this becomes true, so that broadcast only records the
	 * network type and later ones pause or restart the stream.
	 */
	private boolean isFirstShow3G4GNetChangeDialog;//防止第一次进入界面就触发网络变化
	private boolean isWifiDisable;
	//丢包TimeLine时间戳
	private ArrayList<String> lostPacketsList;
	//所有包map,用于存储每个时间戳下的所有包
	private Map<String, ArrayList<String>> allPackageTimeMap;

    /**
     * Builds the runnables that refer back to this activity and sets defaults; no views or camera
     * exist yet at this point.
     */
    public LiveViewActivityV2() {
        isShowVideoDelayLayout = false;
        isMediaCodecSet = false;
        mediacodecErrorRunnable = new Runnable() {
            @Override
            public void run() {
                // Only posted from videoMediacodecErrorTip after a camera null check; the last-tip
                // time is stored per camera UID.
                long lastTipTime = (Long) SharedPreferencesUtil.getData(LiveViewActivityV2.this, mCamera.getUID(),
                        "video_mediacodec_error_tip_time", 0L);
                // the tip is shown at most once a day and only after 10 seconds of live play
                if (System.currentTimeMillis() - lastTipTime >= 24 * 60 * 60 * 1000L
                        && System.currentTimeMillis() - playLiveTime >= 10000
                        && !isShowVideoDelayLayout) {
                    isShowVideoDelayLayout = true;
                    // Both buttons store the current time as the last tip time. "Settings" also
                    // sets isMediaCodecSet and leaves, which returns that flag to the caller.
                    DialogUtils.creatDialog_twoButton(LiveViewActivityV2.this, "",
                            LanguageUtil.getInstance().getString("video_delay_close_mediacodec_tip"),
                            LanguageUtil.getInstance().getString("public_close"),
                            LanguageUtil.getInstance().getString("settings"), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    DialogUtils.stopDialog_twoButton();
                                    isShowVideoMediaCodecErrorLayout = false;
                                    SharedPreferencesUtil.saveData(LiveViewActivityV2.this, mCamera.getUID(),
                                            "video_mediacodec_error_tip_time", System.currentTimeMillis());
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    DialogUtils.stopDialog_twoButton();
                                    isShowVideoMediaCodecErrorLayout = false;
                                    SharedPreferencesUtil.saveData(LiveViewActivityV2.this, mCamera.getUID(),
                                            "video_mediacodec_error_tip_time", System.currentTimeMillis());
                                    isMediaCodecSet = true;
                                    exit();
                                }
                            });
                }
            }
        };
        sirenWaiting = 0;
        lastBatteryInfo = -100;
        // Stops a running recording; any pending run is removed whenever the loading layout is
        // dismissed.
        recordTimeOutRunnable = new Runnable() {
            @Override
            public void run() {
                if (isRecording) {
                    stopRecord();
                }
            }
        };
        tunelTimelineList = new ArrayList<>();
        tunelAlarmList = new ArrayList<>();
        lostPacketsList = new ArrayList<>();
        packageTimeMap = new HashMap<>();
        allPackageTimeMap = new HashMap<>();
        currentNetworkType = 1;
        isMobileNetStartLiving = false;
        isWifiDisable = false;
        isFirstShow3G4GNetChangeDialog = false;
    }



    /**
     * init reads the extras and builds views and data. Only build type 120 gets the screen on/off
     * listener.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Log.e("LiveDebugA", "oncreat");
        init();
        if (TextUtils.equals(getResources().getString(R.string.LanguageType), "120")) {
            initEvent();
        }
        // Read after init, so code run inside init still sees the default false.
        isUseMediaCodecNew = getSharedPreferences("account", 0).getBoolean("mediacodec_state_new", false);
        mcontext = this;

    }


    /**
     * Screen off dismisses the mask dialog and issues startListening again when listening was on;
     * screen on only dismisses the dialog.
     */
    private void initEvent() {
        //初始化屏幕广播接收器
        mScreenListener = new ScreenListener(this);
        mScreenListener.begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onScreenOff() {
                if (mCamera != null && mIsListening) {
                    mCamera.startListening(mSelectedChannel);
                }
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onUserPresent() {

            }
        });

    }



    /**
     * Each resume starts the stream, except after the mask-dialog lock, where onPause skipped the
     * teardown. In build 121 with privacy mode on, the default image is shown and the stream is
     * not started.
     */
    @Override
    protected void onResume() {

        super.onResume();
        OperateLog.i("LiveViewActivityV2", "onResume()");
        //判断是否是锁屏后再次启动应用，再次启动时不重新执行生命周期方法
        if (isLockScreen) {
            isLockScreen = false;
        } else if (getString(R.string.LanguageType).equals("121")) {//隐私模式的开关
            if (mCamera.getSetting_State() != null) {
                if (mCamera.getSetting_State().privacyMode == 0) {
                    default_icon.setVisibility(View.GONE);
                    live_state.setVisibility(View.VISIBLE);
                    iv_camera_battery.setVisibility(View.VISIBLE);
                    tv_battery_percentage.setVisibility(View.VISIBLE);
                    iv_net_signal.setVisibility(View.VISIBLE);
                    monitor.setVisibility(View.VISIBLE);
                    prepareAndStartLive();
                } else {
                    setViewEnable(false);
                    live_state.setVisibility(View.GONE);
                    iv_camera_battery.setVisibility(View.GONE);
                    tv_battery_percentage.setVisibility(View.GONE);
                    iv_net_signal.setVisibility(View.GONE);
                    monitor.setVisibility(View.GONE);
                    default_icon.setVisibility(View.VISIBLE);
                    AppLogger.i("onResume隐私模式");
                }
            } else {
                prepareAndStartLive();
            }
        } else {
            prepareAndStartLive();
        }

    }


    /**
     * Lays out the views for the new orientation and then forces the next setViewEnable call to
     * redraw the icons for that orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("LiveViewActivityV2", "onConfigurationChanged()");
        configurationAndDataChange(newConfig);
        isOrientationChange = true;
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("LiveViewActivityV2", "onKeyDown");
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exit();
        }
        return false;
    }



    /**
     * A new intent only plays the exit transition; the extras are not read again, so the same
     * camera stays attached.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AnimationUtils.animationRunOut(this);

    }



    /**
     * Talking always stops on pause; the rest of the teardown is skipped while the mask lock is
     * active.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.e("LiveDebugB", "onPause()");
        OperateLog.i("LiveViewActivityV2", "onPause()");
        // The portrait talk icon is reset even when the screen is in landscape.
        ll_tip_speak.setVisibility(View.GONE);
        speak.setImageResource(R.drawable.live_speak_normal);
        if (mIsSpeaking)    //当对讲开启时
        {
            mCamera.stopSpeaking(mSelectedChannel);

            mIsSpeaking = false;
            OperateLog.i("LiveViewActivityV2", "stopSpeaking//onPause()");
        }


        if (!isLockScreen) {
            pauseAndDataChange();
            if (isFinishing()) {

                // On finishing, KN69 devices are sent IO type 2101 with a single zero byte before
                // destroyAndDataChange releases the camera.
                if (mCamera != null && DeviceTypeUtils.isContainInCameraGroupListKN69(mCamera.getDeviceType())) {
                    byte[] ios = {0};
                    mCamera.sendIOCtrl(0, 2101, ios);
                }
                destroyAndDataChange();
            }
        }
    }



    /**
     * The WebView is removed from its parent before it is destroyed; the screen listener is
     * unregistered first.
     */
    @Override
    protected void onDestroy() {
        Log.e("LiveDebugB", "onDestroy()");
            if (mScreenListener != null) {
                mScreenListener.unregisterListener();
            }

        if (webView != null) {

            ViewParent viewParent = webView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
        OperateLog.i("LiveViewActivityV2", "onDestroy()");

        // Cleared after super.onDestroy; initData sets it to true.
        BaseApplication.isInLiveViewActivity = false;
    }



    /**
     * Called by Monitor with the last frame after exitFalse asked for the GL bitmap. It saves the
     * snapshot, returns the result and finishes.
     */
    @Override
    public void getImageBitmap(Bitmap bitmap) {

        isExit = true;
        if (mCamera != null) {
            mCamera.unregisterTimelineListener(this);
        }

        // Earlier snapshots of this device are removed first: names start with the UID and end in
        // .jpg, matching the name built below.
        File fileDir = new File(Urls.HOME_CAMERA_PHOTO);
        if (!fileDir.exists()) {
            try {
                fileDir.mkdir();
            } catch (SecurityException e) {
            }
        }

        if (fileDir.exists() && mCamera != null) {
            String[] children = fileDir.list();
            if (children != null) {
                for (String child : children) {
                    if (child.startsWith(mCamera.getUID()) && child.endsWith(".jpg")) {
                        String photoPath = Urls.HOME_CAMERA_PHOTO + child;
                        File filePic = new File(photoPath);
                        filePic.delete();
                    }
                }
            }
        }
        // The returned path is set even when no image is written because the camera is offline or
        // the bitmap is null.
        String photoPath = fileDir.getAbsoluteFile() + "/" + mDevUID + System.currentTimeMillis() + ".jpg";

        // The snapshot is written at JPEG quality 50 only while session, channel 0 and online
        // state are all up.
        if (mCamera != null && mCamera.isSessionConnected() && mCamera.isChannelConnected(0) && mCamera.Online) {
            if (bitmap != null) {
                saveImage(photoPath, bitmap, 50);

            } else {
                Log.i("LiveDebugC", "最后一帧为空");
            }
        } else {
            Log.i("LiveDebugC", "为false");
        }

        if (bitmap != null) {
            bitmap.recycle();
        }
        // Any running recording is dropped before the screen closes.
        recordFail();

        Intent mintent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("dev_uuid", mDevUUID);
        bundle.putString("dev_uid", mDevUID);
        bundle.putString("dev_snap", photoPath);
        bundle.putBoolean("isFormatTFCard", isFormatTFCard);
        bundle.putBoolean("isMediaCodecSet", isMediaCodecSet);
        mintent.putExtras(bundle);
        setResult(RESULT_OK, mintent);
        finish();
        AnimationUtils.animationRunOut(this);
    }


    /**
     * The first argument carries the operation type that was passed to getGlImageBuffer (1002
     * record, 1003 photo); GLSnapThread hands it on to sendBitmap and snapshotSuccess.
     */
    @Override
    public void getImageBuffer(int avChannel, int[] glSnapIntBuffer, int width, int height, int struct2Num, int glSnapIntBufferSize) {
        Log.e("LiveViewActivityV2", "glSnapIntBuffer:" + width + " ," + height);
        startGLSnapThread(avChannel, glSnapIntBuffer, width, height, struct2Num, glSnapIntBufferSize);
    }


    /**
     * Tap on the video: in landscape it toggles the overlays, and panoramic devices also get their
     * view-mode buttons back; in portrait it swaps the middle area and the wheel.
     */
    @Override
    public void onMonitorClick(View view) {
        Log.i("LiveViewActivityV2", "onSurfaceClick");
        Configuration newConfig = getResources().getConfiguration();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isLandTunelShow) {
                isLandTunelShow = false;
                if (land_right_layout != null) {
                    land_right_layout.setVisibility(View.GONE);
                }
                if (land_top_layout != null) {
                    land_top_layout.setVisibility(View.GONE);
                }
                iv_left.setVisibility(View.VISIBLE);
                if (tuneWheel_land != null) {
                    tuneWheel_land.setVisibility(View.GONE);
                }
                layout_viewmode.setVisibility(View.GONE);
                iv_cruise.setVisibility(View.GONE);
                iv_viewmode_switch.setVisibility(View.GONE);
                rg_viewmode.setVisibility(View.GONE);
                stopCountTimer();
            } else {
                isLandTunelShow = true;
                if (land_right_layout != null) {
                    land_right_layout.setVisibility(View.VISIBLE);
                }
                if (land_top_layout != null) {
                    land_top_layout.setVisibility(View.VISIBLE);
                }
                iv_left.setVisibility(View.GONE);
                if (tuneWheel_land != null) {
                    tuneWheel_land.setVisibility(View.VISIBLE);
                }
                // Panoramic view-mode controls come back only for these four device groups.
                if (DeviceTypeUtils.isContainPanormicCameraInGroupList062(device_type)
                        || DeviceTypeUtils.isContainPanormicCameraInGroupList360(device_type)
                        || DeviceTypeUtils.isContainInCameraGroupList360N(device_type)
                        || DeviceTypeUtils.isContainInCameraGroupList064(device_type)) {
                    layout_viewmode.setVisibility(View.VISIBLE);
                    iv_cruise.setVisibility(View.VISIBLE);
                    iv_viewmode_switch.setVisibility(View.VISIBLE);
                    if (rg_viewmode.isShown()) {
                        rg_viewmode.setVisibility(View.VISIBLE);
                    }
                }
                startCountTimer();
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (tuneWheel.isShown()) {
                if (lin_middle != null) {
                    lin_middle.setVisibility(View.VISIBLE);
                }
                if (tuneWheel != null) {
                    tuneWheel.setVisibility(View.GONE);
                }
                Log.i("LivePlay", "tuneWheel GONE");
            } else {
                if (lin_middle != null) {
                    lin_middle.setVisibility(View.GONE);
                }
                if (tuneWheel != null) {
                    tuneWheel.setVisibility(View.VISIBLE);
                }
                Log.i("LivePlay", "tuneWheel VISIBLE");
            }
        }
    }



    /**
     * One click handler for both orientations; portrait and landscape ids of the same control
     * share a case.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onClick(View v) {

        Configuration newConfig;
        newConfig = getResources().getConfiguration();
        switch (v.getId()) {
            case com.weldalia.tcpp.R.id.title:
                titleShownDebugUI();
                break;
            case R.id.iv_reconnect:
                reconnectDevice();
                break;
            case R.id.hori_screen:
                configurationScreen();//按钮--横竖屏切换
                break;
            case R.id.listen:
            case R.id.listen_land:
                cameraListen();//监听功能
                break;
            case R.id.photo:
            case R.id.photo_land:
                cameraPhoto();//拍照功能
                break;
            case R.id.record:
            case R.id.record_land:
                cameraRecord();//录像功能
                break;
            case R.id.golive:
            case R.id.golive_land:
                cameraGotoLive();//返回到直播
                break;

            case R.id.iv_right:
                startSettingActivity(); // 设置
                break;

            case R.id.iv_left:
            case R.id.iv_left_land:
                exitLiveActivity();
                break;

            case R.id.ll_quality_select:
            case R.id.ll_quality_select_land:
                cameraVideoQualityChange(); //多清晰度
                break;
            case R.id.lin_quality_one:
            case R.id.lin_quality_one_land:
                cameraVideoQualityOneSelect();
                break;
            case R.id.lin_quality_two:
            case R.id.lin_quality_two_land:
                cameraVideoQualityTwoSelect();
                break;
            // Builds 111, 119, 122, 123 and 124 toggle the siren; other builds show the mask
            // dialog. Repeated taps are blocked for 1.5 s.
            case R.id.ivVideoSwitch:
            case R.id.ivVideoSwitch_land://开启关闭警笛，其他版本显示遮罩
                ViewUtils.deBounceClick(v, 1500);
                if (getString(R.string.LanguageType).equals("111") || getString(R.string.LanguageType).equals("119")
                        || getString(R.string.LanguageType).equals("122")
                        || getString(R.string.LanguageType).equals("123")
                        || getString(R.string.LanguageType).equals("124")) {
                    opneOrCloseSiren();
                } else {
                    showMaskingDialog();
                }
                break;
            // Opens the remote-control page, keyed by IMEI when present and by UID otherwise, and
            // stops talk, listening and video on the selected channel while the page is shown.
            case R.id.iv_arcamgel:
                if (TextUtils.isEmpty(mDevUID)) {
                    return;
                }
                web_layout.setVisibility(View.VISIBLE);
                DialogUtils.creatDialog_oneButton(this, LanguageUtil.getInstance().getString("connecting_server_and_wait"), LanguageUtil.getInstance().getString("public_OK"), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DialogUtils.stopDialog_oneButton();
                    }
                });
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(new WebViewClient());
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                String mGelAccount;
                if (TextUtils.isEmpty(mImei)) {
                    mGelAccount = mDevUID;
                } else {
                    mGelAccount = mImei;
                }
                webView.loadUrl("https://camremote.example/remcontrol/?camserial=" + mGelAccount);
                if (mCamera != null) {
                    if (mSelectedChannel != -1) {
                        mCamera.stopSpeaking(mSelectedChannel);  //stop Speaking
                        mIsSpeaking = false;
                        ll_tip_speak.setVisibility(View.GONE);
                        speak.setImageResource(R.drawable.live_speak_normal);

                        mCamera.stopListening(mSelectedChannel);  //stop listening
                        mCamera.stopShow(mSelectedChannel);
                    }
                }
                break;
            // Closing the page restarts the video and, if the flag is still set, listening.
            case R.id.iv_arcamgel_close:
                if (web_layout.isShown()) {
                    web_layout.setVisibility(View.GONE);
                }
                if (mCamera != null) {
                    if (mSelectedChannel != -1) {
                        if (mIsListening) {
                            mCamera.startListening(mSelectedChannel);
                        }
                        mCamera.startShow(mSelectedChannel, true, true);
                    }
                }
                break;
            case R.id.iv_viewmode_switch:
                if (rg_viewmode.isShown()) {
                    rg_viewmode.setVisibility(View.GONE);
                } else {
                    rg_viewmode.setVisibility(View.VISIBLE);
                }
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    startCountTimer();
                }
                break;
            // Toggles panoramic auto-run. While it runs, the play icon is drawn mirrored.
            case R.id.iv_cruise:
                if (monitor != null) {
                    monitor.setAutoRun(!monitor.isAutoRun());
                    if (monitor.isAutoRun()) {

                        Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_panoramic_viewmode_cruise_play);
                        Bitmap saveBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), mBitmap.getConfig());
                        Canvas gc = new Canvas(saveBitmap);
                        Paint pen = new Paint();
                        pen.setColor(Color.BLACK);
                        pen.setAntiAlias(true);
                        //水平镜像
                        Matrix matrix = new Matrix();
                        // Scale -1 flips x, and the translate moves the picture back into view:
                        // for a 48-pixel-wide icon x becomes 48 - x.
                        matrix.setScale(-1, 1);
                        matrix.postTranslate(mBitmap.getWidth(), 0);
                        gc.drawBitmap(mBitmap, matrix, pen);
                        mBitmap.recycle();
                        iv_cruise.setImageBitmap(saveBitmap);
                    } else {
                        iv_cruise.setImageResource(R.drawable.icon_panoramic_viewmode_cruise_stop);
                    }
                }
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    startCountTimer();
                }
                break;

            default:
                break;
        }
    }


    /**
     * The mask is a dialog whose window is 1x1 after layout, shown with full-screen flags.
     * isLockScreen makes onPause and onResume skip their work while it is up; dismiss restores the
     * flags.
     */
    private void showMaskingDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(this, R.style.maskDialog);
            mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mDialog.setContentView(R.layout.mask_dialog_layout);
            WindowManager.LayoutParams attributes = mDialog.getWindow().getAttributes();
            attributes.width = 1;
            attributes.height = 1;
            mDialog.getWindow().setAttributes(attributes);
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    LiveViewActivityV2.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    LiveViewActivityV2.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            });
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    isLockScreen = false;
                }
            });
        }
        mDialog.show();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        isLockScreen = true;
    }


    /**
     * Sends the current alarm state with IO type 4187 and draws the opposite state at once. For
     * example, state 0 is sent and the "open" icon shows; the next three state reports are then
     * ignored.
     */
    private void opneOrCloseSiren() {
        if (mCamera != null && mCamera.Online) {
            int isAlarming = mCamera.getIsAlarming();
            byte[] data = new byte[1];
            data[0] = (byte) (isAlarming);
            mCamera.sendIOCtrl(0, 4187, data);
            sirenWaiting = 0;
            // sirenWaiting is zeroed first so that this call really redraws, and set to 3
            // afterwards.
            changeSirenState(isAlarming != 0?0:1);
            sirenWaiting = 3;

        }
    }



    /**
     * 启动设备版本检测
     */
    public void startDeviceVersionCheck() {
        if (mCamera == null) {
            return;
        }

        // Runs only for cameras whose share flag is "1", the ones titled without the share suffix.
        // MTK devices use the 2113 parameter request and its 2114 answer; others use
        // DeviceVersionControlUtil, which calls onCheckVersion.
        if (Objects.equals(mCamera.getIsShare(), "1")) {
            if (DeviceTypeUtils.isMTKDevice(mCamera.getDeviceType())) {
                mCamera.setGetSysParamsSuccess(false);
                mCamera.sendIOCtrl(0, 2113, new byte[1]);
                handler.removeCallbacks(getSysParamsTimeoutRunnable);
                handler.postDelayed(getSysParamsTimeoutRunnable, 3000);
                Log.i("LiveViewActivityV2", "MTK设备升级检测");
            } else {
                versionControlUtil = new DeviceVersionControlUtil(LiveViewActivityV2.this, mCamera, LiveViewActivityV2.this);
                versionControlUtil.startGetVersion();
                Log.i("LiveViewActivityV2", "非MTK设备升级检测");
            }
        }
    }


    /**
     * Message 5 with arg1 7 opens the firmware dialog, and its update button then opens
     * CameraUpdataActivity.
     */
    @Override
    public void onCheckVersion() {
        //完成版本检测
        android.os.Message obtainMessage = handler.obtainMessage();
        obtainMessage.arg1 = 7;
        obtainMessage.what = 5;
        handler.sendMessage(obtainMessage);
    }


    /**
     * Only data for this camera and channel is used: the received part times are cached for the
     * lost-packet check, then the data is drawn into both wheels.
     */
    @Override
    public void receiveTimelineData(Camera camera, int avChannel, byte[] data) {
        if (mCamera == camera && avChannel == mSelectedChannel && data != null) {

            tunelUtils.cachePackTime(packageTimeMap, data);
            tunelUtils.tunelDataTrans2(this, mCamera, tuneWheel, tuneWheel_land, data);
            Log.e("test", "666666666666666");


        }
    }


    /**
     * Keeps the size of the latest bitmap frame; saveVideo needs a non-zero size before it can
     * record.
     */
    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bitmap) {
        if (mCamera == camera && avChannel == mSelectedChannel && bitmap != null) {
            if (bitmap.getWidth() != mVideoWidth || bitmap.getHeight() != mVideoHeight) {
                Log.e("LiveDebugB", "receiveFrameData" + mVideoWidth + "," + mVideoHeight);
                mVideoWidth = bitmap.getWidth();
                mVideoHeight = bitmap.getHeight();
            }
        }
    }


    /**
     * For YUV frames, index 1 of the type array is the width, index 0 the height and index 6 the
     * decoder result; frames with an empty plane are skipped.
     */
    @Override
    public void receiveFrameDataYUV(Camera camera, int[] type, byte[] ysrc, byte[] usrc, byte[] vsrc) {
        if (type.length >= 3 && type[1] >= 0 && type[2] >= 0 && ysrc != null && usrc != null && vsrc != null) {
            if (ysrc.length != 0 && usrc.length != 0 && vsrc.length != 0) {
                mVideoWidth = type[1];//视频宽度
                mVideoHeight = type[0];//视频高度
                mediacodecResult = type[6];
            } else {
                return;
            }
        }
    }


    /**
     * Stores the stream statistics and posts message 99, which runs getStreamInfoAndChangeData on
     * the main thread; this is the screen's periodic refresh.
     */
    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
        if (mCamera == camera) {
            if (avChannel == mSelectedChannel) {
                mVideoFPS = frameRate;
                mVideoBPS = bitRate;
                mOnlineNm = onlineNm;
                mFrameCount = frameCount;
                mIncompleteFrameCount = incompleteFrameCount;
                Bundle bundle = new Bundle();
                bundle.putInt("avChannel", avChannel);
                android.os.Message msg = handler.obtainMessage();
                Log.e("lmj", "执行receiveFrameInfo");
                msg.what = 99;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }
    }


    /**
     * The result code becomes the message id, so codes 203, 204 and 1000 reach their handler cases
     * and other codes are ignored.
     */
    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        if (mCamera == camera) {
            if (avChannel == mSelectedChannel) {
                Bundle bundle = new Bundle();
                bundle.putInt("avChannel", avChannel);
                android.os.Message msg = handler.obtainMessage();
                msg.what = resultCode;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }
    }


    /**
     * Session results use the same result-code routing as channel results, without a channel in
     * the bundle.
     */
    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
        if (mCamera == camera) {
            Bundle bundle = new Bundle();
            android.os.Message msg = handler.obtainMessage();
            msg.what = resultCode;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }


    /**
     * Every IO answer is forwarded without a camera check; the IO type becomes the message id and
     * the payload goes under "data".
     */
    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
        Bundle bundle = new Bundle();
        bundle.putString("requestDevice", ((MyCamera) camera).getUID());
        bundle.putInt("sessionChannel", avChannel);
        bundle.putByteArray("data", data);
        android.os.Message msg = handler.obtainMessage();
        msg.what = avIOCtrlMsgType;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }



    /**
     * Handles the 2114 answer: settings at the start, a version word later, and two OTA version
     * strings. It can show the firmware-update prompt for MTK devices.
     */
    private void deviceVersion(byte[] data) {
        if (mCamera == null || mCamera.isGetSysParamsSuccess()) {
            //如果mCamera为空或者已成功获取了参数配置则不再重设检测参数配置
            return;
        }
        // Payloads shorter than 96 bytes are ignored and the retry keeps running.
        if (data == null || data.length < 96) {
            return;
        }
        // Success is marked only for MTK devices; this stops getSysParamsTimeoutRunnable, and
        // other devices return here.
        if (DeviceTypeUtils.isMTKDevice(mCamera.getDeviceType())) {//MTK平台设备才判断固件更新提示
            mCamera.setGetSysParamsSuccess(true);
        } else {
            return;
        }
        Setting_State ss = Setting_State.bytes_to_class(LiveViewActivityV2.this, data);
        if (ss != null) {
            // The siren check reads the settings stored on the camera, which are replaced with the
            // new ones only below.
            isSupportSiren = (getString(R.string.LanguageType).equals("111")
                    || getString(R.string.LanguageType).equals("119")
                    || getString(R.string.LanguageType).equals("122")
                    || getString(R.string.LanguageType).equals("123")
                    || getString(R.string.LanguageType).equals("124"))
                    && mCamera != null && DeviceTypeUtils.isContainInCameraGroupList09(mCamera.getDeviceType()) && mCamera.getSetting_State() != null && mCamera.getSetting_State().supportAlarmWhistle == 1;
            if (isSupportSiren || getString(R.string.LanguageType).equals("120")) {
                ivVideoSwitch.setVisibility(View.VISIBLE);
                ivVideoSwitch_land.setVisibility(View.VISIBLE);
            }
            if (ss.privacyMode == 1) {
                dissmissLoadingLayout();
            }
        }
        if (getString(R.string.LanguageType).equals("121")) {
            if (ss.privacyMode != 0) {
                default_icon.setVisibility(View.VISIBLE);//隐私模式打开：显示默认画面
            }
        }
        mCamera.setSetting_State(ss);
        // The version word sits at payload bytes 128 to 131: offset 96 plus 32.
        byte[] versionarray = new byte[44];
        System.arraycopy(data, 96, versionarray, 0, 44);

        byte[] vBytes = new byte[4];
        System.arraycopy(versionarray, 32, vBytes, 0, 4);

        int version = DataUtils.toInt(vBytes);

        byte[] ota_local_version_show = new byte[32];
        byte[] ota_server_version_show = new byte[32];
        String ota_local_version_show_string = "";
        String ota_server_version_show_string = "";
        //在信息字段之后：固件版本信息的数据
        if (data.length >= 220) {
            // The OTA strings need at least 220 bytes: local version at bytes 156 to 187 and
            // server version at 188 to 219.
            System.arraycopy(data, 156, ota_local_version_show, 0, 32);
            System.arraycopy(data, 188, ota_server_version_show, 0, 32);
            try {
                ota_local_version_show_string = new String(ota_local_version_show, "utf-8").trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                ota_server_version_show_string = new String(ota_server_version_show, "utf-8").trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.i("Setting_State", "ss.ota_local_version_show：" + ota_local_version_show_string);
            Log.i("Setting_State", "ss.ota_server_version_show：" + ota_server_version_show_string);
            //获取 ota_local_version
            int ota_local_version = 0;
            // Parsing example: "ABC_V1.2.3_B1" keeps the part after the last "_V" ("1.2.3_B1"),
            // drops the dots ("123_B1") and cuts at "_" ("123"), then DataUtils.cameraVersionCheck
            // cleans it before parsing. Text without "_V" gives 0.
            if (ota_local_version_show_string.contains("_V")) {
                String[] split = ota_local_version_show_string.split("_V");
                String ota_local_version_string = split[split.length - 1];
                if (ota_local_version_string.contains(".")) {
                    ota_local_version_string = ota_local_version_string.replace(".", "");
                }
                if (ota_local_version_string.contains("_")) {
                    ota_local_version_string = ota_local_version_string.split("_")[0];
                }
                ota_local_version_string = DataUtils.cameraVersionCheck(ota_local_version_string.trim());
                if (ota_local_version_string.length() != 0) {
                    ota_local_version = Integer.parseInt(ota_local_version_string.trim());
                }
            }
            Log.i("LiveViewActivityV2", "ota_local_version：" + ota_local_version);
            //获取 ota_server_version
            int ota_server_version = 0;
            if (ota_server_version_show_string.contains("_V")) {
                String[] split = ota_server_version_show_string.split("_V");
                String ota_server_version_string = split[split.length - 1];
                if (ota_server_version_string.contains(".")) {
                    ota_server_version_string = ota_server_version_string.replace(".", "");
                }
                if (ota_server_version_string.contains("_")) {
                    ota_server_version_string = ota_server_version_string.split("_")[0];
                }
                ota_server_version_string = DataUtils.cameraVersionCheck(ota_server_version_string.trim());
                if (ota_server_version_string.length() != 0) {
                    ota_server_version = Integer.parseInt(ota_server_version_string.trim());
                }
            }
            Log.i("LiveViewActivityV2", "ota_server_version：" + ota_server_version);

            // A server version that is new or changed turns the update prompt back on, even after
            // the user chose "do not prompt".
            if (mCamera != null) {
                int ota_server_version_preference = (int) SharedPreferencesUtil.getData(LiveViewActivityV2.this, mCamera.getUID(), "ota_server_version", 0);
                if (ota_server_version_preference == 0 || ota_server_version != ota_server_version_preference) {
                    SharedPreferencesUtil.saveData(LiveViewActivityV2.this, mCamera.getUID(), "isVersionTip", true);
                    Log.i("LiveViewActivityV2", "liveactivity isVersionTip save true");
                }

                SharedPreferencesUtil.saveData(LiveViewActivityV2.this, mCamera.getUID(), "version", version);
                SharedPreferencesUtil.saveData(LiveViewActivityV2.this, mCamera.getUID(), "ota_local_version", ota_local_version);
                SharedPreferencesUtil.saveData(LiveViewActivityV2.this, mCamera.getUID(), "ota_server_version", ota_server_version);
            }
            // The prompt needs both versions known, the local one older and the tip still on; arg1
            // 6 makes the dialog open CameraUpdataActivityV2.
            boolean isVersionTip = (boolean) SharedPreferencesUtil.getData(LiveViewActivityV2.this, mCamera.getUID(), "isVersionTip", true);
            if (ota_local_version != 0 && ota_server_version != 0 && ota_local_version < ota_server_version && isVersionTip) {
                android.os.Message msg = handler.obtainMessage();
                msg.arg1 = 6;
                msg.what = 5;
                handler.sendMessage(msg);
                Log.i("LiveViewActivityV2", "MTK设备有更新 ota_server_version：" + ota_server_version + " ,ota_local_version:" + ota_local_version);
            } else {
                Log.i("LiveViewActivityV2", "MTK设备无更新 ota_server_version：" + ota_server_version + " ,ota_local_version:" + ota_local_version);
            }
        }
    }



    /**
     * Replaces any running snapshot thread; the old one is only interrupted, not joined.
     */
    private void startGLSnapThread(int type, int[] pixels, int width, int height, int format, int shortSide) {
        stopGLSnapThread();
        glSnapThread = new GLSnapThread(type, pixels, width, height, format, shortSide);
        glSnapThread.start();
    }


    /**
     * Interrupting does not stop the pixel loop of GLSnapThread, which never checks for it.
     */
    private void stopGLSnapThread() {
        if (glSnapThread != null) {
            glSnapThread.interrupt();
            glSnapThread = null;
        }
    }


    /**
     * Runs on GLSnapThread. It saves the picture to the thumbnail folder at quality 60 for
     * recordings (1002) and 85 otherwise, and posts -30 with the bitmap, or with null if saving
     * failed.
     */
    public void sendBitmap(int type, Bitmap source) {
        //存放缩略图
        String targetFolder = Urls.THUMANAILPHOTOURL + view_acc;
        FileUtils.createTargetFolder(targetFolder);
        String filePath = targetFolder + "/" + DateUtils.getFileNameWithTime();// 生成文件名称
        // When saving fails, any partial file is deleted and a null bitmap is posted, which
        // snapshotSuccess shows as a capture failure for photos.
        if (source != null && FileUtils.saveImage(filePath, source, type == 1002 ? 60 : 85)) {//保存缩略图(图片位于本地)
            android.os.Message message = handler.obtainMessage();
            // 通过Handler发送图片数据
            message.what = -30;
            Bundle bundle = new Bundle();
            bundle.putParcelable("bitmap", source);
            bundle.putInt("currentOperateType", type);
            message.setData(bundle);
            handler.sendMessage(message);
        } else {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }

            android.os.Message message = handler.obtainMessage();
            // 通过Handler发送图片数据
            message.what = -30;
            Bundle bundle = new Bundle();
            bundle.putParcelable("bitmap", null);
            bundle.putInt("currentOperateType", type);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }


    /**
     * The extras give IDs, channel, device type and playback data; the password comes from
     * preferences. initView runs before initData, so views exist before the camera is looked up.
     */
    private void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mDevUID = bundle.getString("dev_uid");
            mDevUUID = bundle.getString("dev_uuid");
            mImei = bundle.getString("dev_imei");

            mSelectedChannel = bundle.getInt("camera_channel");
            view_acc = bundle.getString("view_acc");
            device_type = bundle.getString("device_type");
            isFromMessagePlayback = bundle.getBoolean("isFromMessagePlayback");
            playbackTime = bundle.getString("playbackTime");

            isUseMediaCodec = bundle.getBoolean("isUseMediaCodec", true);

            pass = (String) SharedPreferencesUtil.getData(LiveViewActivityV2.this, "account", "pass", "");

        }
        initView();
        initData();
        // total_flash -1 also sets the wheel's own flag and opens the format prompt.
        total_flash = bundle.getLong("total_flash");// -1 时需要格式化
        if (total_flash == -1) {
            AppLogger.d("需要格式化:" + total_flash);
            if (tuneWheel != null) {
                tuneWheel.total_flash = -1;
            }
            showProgressDialog_FromatSDCard();
        } else {
            AppLogger.d("不需要格式化:" + total_flash);
        }
    }



    /**
     * The confirm button sends format request 896, shows a blocking loading dialog and posts a 70
     * s timeout; the 897 answer or the 191 timeout closes it.
     */
    private void showProgressDialog_FromatSDCard() {
        DialogUtils.creatDialog_twoButton(LiveViewActivityV2.this, "", LanguageUtil.getInstance().getString("sd_card_format_not_support"), LanguageUtil.getInstance().getString("public_cancel"), LanguageUtil.getInstance().getString("format_storage"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {//取消格式化事件处理
                DialogUtils.stopDialog_twoButton();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogUtils.stopDialog_twoButton();
                if (mCamera != null) {
                    // isTimeout is reset so that the answer to this request is not ignored.
                    isTimeout = false;
                    mCamera.sendIOCtrl(0, 896, AVIOCTRLDEFs.SMsgAVIoctrlFormatExtStorageReq.parseContent(0));
                    creatLoadingDialog(LiveViewActivityV2.this);
                    handler.removeCallbacks(formatTimeoutRunnable);
                    handler.postDelayed(formatTimeoutRunnable, 70000);//检测超时
                }
            }
        });
    }



    /*关闭格式化 SDKCard 对话框*/
    private void stopLoadingDialog() {
        // Safe to call when nothing is showing; both references are cleared for the next dialog.
        if (dialog_loading != null && dialog_loading.isShowing()) {
            dialog_loading.dismiss();
            dialog_loading = null;
        }
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
            animationDrawable = null;
        }
    }


    /*开启格式化 SDKCard 对话框*/
    private void creatLoadingDialog(Activity context) {
        // The dialog cannot be cancelled by back or by touching outside; only the format answer or
        // the timeout closes it.
        dialog_loading = new Dialog(context, R.style.mydialog);
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_loading2, null);
        TextView loading_text = (TextView) v.findViewById(R.id.loading_text);
        loading_text.setText(LanguageUtil.getInstance().getString("formating"));
        dialog_loading.setContentView(v);
        dialog_loading.setCancelable(false);
        dialog_loading.setCanceledOnTouchOutside(false);
        if (dialog_loading != null) {
            ImageView loadingImageView = (ImageView) dialog_loading
                    .findViewById(R.id.loading_icon);
            animationDrawable = (AnimationDrawable) loadingImageView.getBackground();
            animationDrawable.start();
        }
        dialog_loading.show();
    }


    /**
     * Drops every database table whose name contains the first six characters of the UID, for
     * example every table containing "ABC123" for a UID starting that way.
     */
    private void deteleDatabaseFile() {

        String tableName = mCamera.getUID().substring(0, 6);

        Cursor cursor = DBUtil.getInstance(this).selectData("sqlite_master", new String[]{"name"}, "type=?", new String[]{"table"}, "", "", "");

        while (cursor.moveToNext()) {
            String table = cursor.getString(cursor.getColumnIndex("name"));

            if (table.contains(tableName)) {
                DBUtil.getInstance(this).deleteTables(table);
            }
        }
        cursor.close();
    }



    /**
     * Builds the GMT offset text from the raw zone offset, adding the DST saving whenever the zone
     * uses DST at all, not only while DST is in effect.
     */
    private void initTimeZone() {
        TimeZone tz = TimeZone.getDefault();//得到本地区TimeZone对象
        int offSet = tz.getRawOffset();//间隔毫秒数GMT标准时间
        boolean isUseDaylightTime = tz.useDaylightTime();
        OperateLog.i("LiveViewActivityV2", "是否使用了夏令时：" + tz.useDaylightTime() + " ,offSet时区:" + offSet);
        // For a zone one hour east that uses DST, the offset becomes two hours all year.
        if (isUseDaylightTime) {
            int savings = tz.getDSTSavings();//获取夏令时的间隔毫秒数
            OperateLog.i("LiveViewActivityV2", "本地挂钟时间:" + savings);
            offSet += savings;
        }
        currentOffset = TimeZoneUtils.createGmtOffsetString(false, true, offSet);
    }



    /**
     * The tapped option's tag holds a value from quality_set_value; it is sent to the device and
     * the option list is collapsed.
     */
    private void cameraVideoQualityTwoSelect() {
        isShow = !isShow;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            startCountTimer();
            if (quality_two_land != null) {
                currentQuality = (int) quality_two_land.getTag();
            }
        } else {
            if (quality_two != null) {
                currentQuality = (int) quality_two.getTag();
            }
        }
        setQualityBySendIO();//发送指令设置画质
        showQualitySelect();
    }



    /**
     * Same as the second option: the tag value becomes currentQuality before the request is sent.
     */
    private void cameraVideoQualityOneSelect() {
        isShow = !isShow;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            startCountTimer();
            if (quality_one_land != null) {
                currentQuality = (int) quality_one_land.getTag();
            }
        } else {
            if (quality_one != null) {
                currentQuality = (int) quality_one.getTag();
            }
        }
        setQualityBySendIO();
        showQualitySelect();
    }



    /**
     * Opens the quality options unless talk is held, recording runs or a seek is pending;
     * landscape uses a popup, portrait the inline list.
     */
    private void cameraVideoQualityChange() {
        if (isOntouch) {
            return;
        }
        if (checkIsRecord() || isTimelineOperate) {
            return;
        }
        isShow = !isShow;
        Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ShowQualityPopupWindow();
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            showQualitySelect();
        }
    }



    /**
     * The panorama show type, auto-run state and checked radio are saved before rotating, because
     * the views are re-laid after the change.
     */
    private void configurationScreen() {
        if (isOntouch) {
            return;
        }

        if (monitor != null) {
            showType = monitor.gotShowType();
            isPanoramicAutoRun = monitor.isAutoRun();
        }
        radioButtonId = rg_viewmode.getCheckedRadioButtonId();
        Log.i("LiveViewActivityV2", "configurationScreen showType:" + showType + " ,isPanoramicAutoRun:" + isPanoramicAutoRun);

        fullOrSmallScreen(getResources().getConfiguration());
    }



    /**
     * Going back to live is refused while recording or while a seek is pending.
     */
    private void cameraGotoLive() {//直播
        if (checkIsRecord() || isTimelineOperate) {
            return;
        }
        goToLive();
    }



    /**
     * Taps less than 1 s apart are ignored. Codec and panoramic playback go through the GL buffer
     * with type 1003; otherwise the monitor's bitmap is saved directly.
     */
    private void cameraPhoto() {
        if (isOntouch) {
            return;
        }
        if (System.currentTimeMillis() - photoClickTime >= 1000) {
            photoClickTime = System.currentTimeMillis();
            if (isUseMediaCodec || mCamera.isPanoramicDevice()) {
                if (monitor != null) {
                    monitor.getGlImageBuffer(1003);
                }
                return;

            }
            startPhoto();
        }
    }



    /**
     * Record taps less than 500 ms apart are ignored; stopRecord shifts recordClickTime back 500
     * ms so the next tap is accepted.
     */
    private void cameraRecord() {
        if (isOntouch) {
            return;
        }
        if (System.currentTimeMillis() - recordClickTime >= 500) {
            recordClickTime = System.currentTimeMillis();
            saveVideo();
        }
    }



    /**
     * Groups 12, 12X and 16X cannot listen and get a toast; otherwise listening toggles only when
     * audio focus is granted.
     */
    private void cameraListen() {//听
        if (isOntouch) {
            return;
        }
        if (checkIsRecord()) {
            return;
        }
        if (device_type != null) {
            if (DeviceTypeUtils.isContainInCameraGroupList12(device_type)
                    || DeviceTypeUtils.isContainInCameraGroupList12X(device_type)
                    || DeviceTypeUtils.isContainInCameraGroupList16X(device_type)) {
                Toast.makeText(this, LanguageUtil.getInstance().getString("device_not_support_listen"), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        int result = audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            startOrStopListen();
        }
    }



    private void exitLiveActivity() {
        if (isOntouch) {
            return;
        }
        exit();
    }



    /**
     * Opens settings with request code 105. RESULT_OK from that screen is treated as a storage
     * format in onActivityResult.
     */
    private void startSettingActivity() {
        if (isOntouch) {
            return;
        }
        if (checkIsRecord() || isTimelineOperate) {
            return;
        }
        if (mCamera != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("dev_uid", mCamera.getUID());
            bundle.putString("dev_uuid", mCamera.getUUID());
            bundle.putString("comeFrom", "V2");
            bundle.putString("dev_imei", mCamera.getImei());
            bundle.putBoolean("isChangDian", isChangDian);
            intent.putExtras(bundle);
            intent.setClass(this, SettingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(intent, 105);
            AnimationUtils.animationRunIn(this);
        }
    }



    /**
     * The counter is never reset, so every tap after the tenth only shows the debug text again.
     */
    private void titleShownDebugUI() {
        numClick++;
        if (numClick >= 10) {
            debug_info.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Marks the start as user-requested, which lets the reconnect thread run on a mobile network,
     * then restarts the stream and the reconnect checks.
     */
    private void reconnectDevice() {
        isMobileNetStartLiving = true;
        dissmissReConnectLayout();
        showLoadingLayout();
        prepareAndStartLive();
        startCheckCameraConnectThread();
    }



    /**
     * Portrait gives the top and bottom areas equal weight and pins the left buttons to the
     * bottom.
     */
    private void showPortraitLayout() {
        LinearLayout.LayoutParams layout2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1);
        top_layout.setLayoutParams(layout2);
        layout2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1);
        bottom_layout.setLayoutParams(layout2);

        // The first params object is replaced at once by the second, so the zero margin does not
        // stay.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        left_layout.setLayoutParams(layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.removeRule(RelativeLayout.ABOVE);
        left_layout.setLayoutParams(layoutParams);


        bottom_layout.setVisibility(View.VISIBLE);
        if (rel_live_right != null) {
            rel_live_right.setVisibility(View.GONE);
        }
        if (rel_live_top != null) {
            rel_live_top.setVisibility(View.GONE);
        }

        tuneWheel_land.setVisibility(View.GONE);
        iv_camera_battery.setVisibility(View.VISIBLE);
        tv_battery_percentage.setVisibility(View.VISIBLE);
        iv_net_signal.setVisibility(View.VISIBLE);
        live_state.setVisibility(View.VISIBLE);

        // Recording keeps both wheels frozen and the timer visible after rotation.
        if (isRecording) {
            tuneWheel_land.setIsStopSlide(true);
            tuneWheel.setIsStopSlide(true);
            ll_timer.setVisibility(View.VISIBLE);
            record.setImageResource(R.drawable.live_record_press);
        } else {
            tuneWheel_land.setIsStopSlide(false);
            tuneWheel.setIsStopSlide(false);
            ll_timer.setVisibility(View.GONE);
            record.setImageResource(R.drawable.live_record_normal);
        }

        ll_tip_ablum.setVisibility(View.GONE);

        tv_battery_percentage.setVisibility(View.VISIBLE);
        iv_camera_battery.setVisibility(View.VISIBLE);
        live_state.setVisibility(View.VISIBLE);
        iv_net_signal.setVisibility(View.VISIBLE);
        quality_layout.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        land_right_layout.setVisibility(View.GONE);
        land_top_layout.setVisibility(View.GONE);
        iv_left.setVisibility(View.VISIBLE);
        ll_photo_land.setVisibility(View.INVISIBLE);
        ll_record_land.setVisibility(View.INVISIBLE);

        if (getResources().getString(R.string.LanguageType).equals("122")) {
            iv_arcamgel.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Landscape gives all height to the top area, hides the bottom panel, and places the left
     * buttons above the landscape wheel.
     */
    private void showLandLayout() {
        LinearLayout.LayoutParams layout2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1);
        top_layout.setLayoutParams(layout2);
        layout2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 0);
        bottom_layout.setLayoutParams(layout2);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The margin params are replaced at once by the ABOVE rule below, so the y20 margin does
        // not stay.
        layoutParams.setMargins(0, 0, 0, (int) (getResources().getDimension(R.dimen.y20)));
        left_layout.setLayoutParams(layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.tuneWheel_land);
        left_layout.setLayoutParams(layoutParams);


        bottom_layout.setVisibility(View.GONE);
        tuneWheel_land.setVisibility(View.VISIBLE);

        if (isRecording) {
            tuneWheel_land.setIsStopSlide(true);
            tuneWheel.setIsStopSlide(true);
            ll_timer.setVisibility(View.VISIBLE);
            record_land.setImageResource(R.drawable.live_record_landscape_press);
        } else {
            tuneWheel_land.setIsStopSlide(false);
            tuneWheel.setIsStopSlide(false);
            ll_timer.setVisibility(View.GONE);
            record_land.setImageResource(R.drawable.live_record_landscape_normal);
        }

        ll_tip_ablum.setVisibility(View.GONE);
        ll_photo_land.setVisibility(View.INVISIBLE);
        ll_record_land.setVisibility(View.INVISIBLE);

        tv_battery_percentage.setVisibility(View.GONE);
        iv_camera_battery.setVisibility(View.GONE);
        live_state.setVisibility(View.GONE);
        iv_net_signal.setVisibility(View.GONE);
        quality_layout.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        land_right_layout.setVisibility(View.VISIBLE);
        land_top_layout.setVisibility(View.VISIBLE);
        iv_left.setVisibility(View.GONE);
        iv_arcamgel.setVisibility(View.GONE);
    }


    private boolean isLand() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }



    /**
     * Portrait shows the settings button only for cameras whose share flag is "1", and reloads the
     * cached timeline into the portrait wheel.
     */
    private void switchPortrait() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getApplicationContext(), com.weldalia.tcpp.R.color.black)));
        showPortraitLayout();
        stopCountTimer();
        if (mCamera != null) {
            if (mCamera.getIsShare().equals("1") == true) {
                iv_right.setVisibility(View.VISIBLE);
            } else {
                iv_right.setVisibility(View.INVISIBLE);
            }
        }

        if (DeviceTypeUtils.isContainPanormicCameraInGroupList062(device_type) || DeviceTypeUtils.isContainPanormicCameraInGroupList360(device_type)
                || DeviceTypeUtils.isContainInCameraGroupList360N(device_type) || DeviceTypeUtils.isContainInCameraGroupList064(device_type)) {
            layout_viewmode.setVisibility(View.VISIBLE);
            iv_cruise.setVisibility(View.VISIBLE);
            iv_viewmode_switch.setVisibility(View.VISIBLE);
            if (rg_viewmode.isShown()) {
                rg_viewmode.setVisibility(View.VISIBLE);
            }
        }
        // Cached timeline data is loaded into the wheel that has just become visible.
        tunelUtils.loadCacheData(this, mDevUID, tuneWheel);
        Log.i("LiveViewActivityV2", "configurationAndDataChange loadCacheData");
    }


    /**
     * Restores the state of the previous orientation into the new layout: live or playback
     * controls, loading and reconnect views, listen icon, quality labels and wheel position.
     */
    private void phoneConfigurationAndDataChange(boolean isLanscape) {
        if (isLanscape) {
            swtichLandScreen();
        } else {//竖屏
            switchPortrait();
        }

        // Resetting the sentinel makes the next battery report redraw, even if the level has not
        // changed.
        lastBatteryInfo = -100;
        showLiveUI(!isPlayBack);


        tunelUtils.onResume(tuneWheel_land);
        tunelUtils.onResume(tuneWheel);

        // In state 4 (live without storage) both wheels stay disabled after rotation.
        if (live_play_state == 4) {
            tuneWheel.setEnabled(false);
            tuneWheel_land.setEnabled(false);

        } else {
            tuneWheel.setEnabled(true);
            tuneWheel_land.setEnabled(true);
        }


        if (isReConnectBtnShown) {

            showReConnectLayout();

        } else {

            dissmissReConnectLayout();

        }

        if (isLoadingShown) {

            showLoadingLayout();

        } else {

            dissmissLoadingLayout();
        }

        if (mIsListening) {
            listen.setImageResource(R.drawable.live_listen_open);
        } else {
            listen.setImageResource(R.drawable.live_listen_close);
        }

        setQualitySelectData();

        // The saved wheel value is applied once, then cleared; the scale state below is applied
        // every time.
        if (tunelCurrentValue != -1) {
            tuneWheel.setValue(tunelCurrentValue);
            tuneWheel_land.setValue(tunelCurrentValue);
            tunelCurrentValue = -1;
        }


        tuneWheel.setCurrentScaleState(tunelScaleNum, tunelScaleGridTime, tunelScaleSpeed, scaleMode);
        tuneWheel_land.setCurrentScaleState(tunelScaleNum, tunelScaleGridTime, tunelScaleSpeed, scaleMode);

    }



    /**
     * On tablets, layout changes apply only while isPadScreen is set and the new orientation is
     * landscape; every other case returns at once.
     */
    private void ipadConfigurationAndDataChange(boolean isLanscape) {
        if (isPadScreen && !isLanscape) {
            return;
        }

        if (!isPadScreen) {
            return;
        }

        if (isLanscape) {//横屏
            phoneConfigurationAndDataChange(true);//等同于横屏操作
        } else {//竖屏
            phoneConfigurationAndDataChange(false);//等同于竖屏操作
        }

    }



    /**
     * Phones lay out for every orientation change; tablets go through the pad rules.
     */
    private void configurationAndDataChange(Configuration conf) {
        Log.e("lmj", "newConfig==" + conf.orientation);
        if (!isPad()) {
            phoneConfigurationAndDataChange(conf.orientation == Configuration.ORIENTATION_LANDSCAPE ? true : false);
        } else {
            ipadConfigurationAndDataChange(conf.orientation == Configuration.ORIENTATION_LANDSCAPE ? true : false);
        }
    }


    /**
     * Landscape keeps the screen on, hides the status bar, starts the auto-hide countdown and
     * loads cached data into the landscape wheel.
     */
    private void swtichLandScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        showLandLayout();
        startCountTimer();
        tunelUtils.loadCacheData(this, mDevUID, tuneWheel_land);
        Log.i("LiveViewActivityV2", "configurationAndDataChange loadCacheData");
    }



    /**
     * Starts or resumes the stream: registers this activity with the camera, attaches the monitor,
     * restarts the video and the audio state that was on, and restarts the timeline timers and the
     * lost-packet check.
     */
    private void prepareAndStartLive() {
        if (isPause) {
            isTimelineOperate = false;
        }
        tunelUtils.onResume(tuneWheel_land);
        tunelUtils.onResume(tuneWheel);
        if (isPause) {
            isExit = false;
        }
        isShowToast = true;
        isPause = false;
        isNeedConnect = false;
        // Listeners are registered before startShow so that frame info from the restarted stream
        // reaches this activity.
        if (mCamera != null && monitor != null) {
            mCamera.registerIOTCListener(this);
            mCamera.registerTimelineListener(this);
            // Panoramic devices are attached with the saved view mode; others with mode 0.
            if (mCamera.isPanoramicDevice()) {
                monitor.attachCamera(mCamera, mSelectedChannel, isUseMediaCodec, voideMode, LiveViewActivityV2.this);
            } else {
                monitor.attachCamera(mCamera, mSelectedChannel, isUseMediaCodec, 0, LiveViewActivityV2.this);
            }

            // After returning from the playback screen the stream was left running, so startShow
            // is skipped once and the flag is cleared.
            if (!isInPlayBackAct) {
                mCamera.setLiving(true);
                mCamera.startShow(mSelectedChannel, true, true);
                OperateLog.i("LiveViewActivityV2", "startShow//onResume()");
            }
            isInPlayBackAct = false;
            if (mIsSpeaking) {
                mCamera.startSpeaking(mSelectedChannel);
                OperateLog.i("LiveViewActivityV2", "startSpeaking//onResume()");
            }

            if (mIsListening) {
                mCamera.startListening(mSelectedChannel);
                OperateLog.i("LiveViewActivityV2", "startListening//onResume()");
            } else {
                mCamera.stopListening(mSelectedChannel);
                OperateLog.i("LiveViewActivityV2", "stopListening//onResume()");
            }
        }
        // Cameras whose share flag is not "1" get the share suffix in the title, and their
        // settings button is hidden.
        if (mCamera != null) {
            if (mCamera.getName() != null && title_name != null) {
                if (mCamera.getIsShare().equals("1") == true) {
                    title_name.setText(mCamera.getName());
                    title_name_land.setText(mCamera.getName());
                } else {
                    title_name.setText(mCamera.getName() + LanguageUtil.getInstance().getString("public_share"));
                    title_name_land.setText(mCamera.getName() + LanguageUtil.getInstance().getString("public_share"));
                    iv_right.setVisibility(View.INVISIBLE);
                }
            }
        }

        if (ll_tip_ablum != null) {
            ll_tip_ablum.setVisibility(View.GONE);
        }
        if (ll_photo != null) {
            ll_photo.setVisibility(View.INVISIBLE);
        }
        if (ll_record != null) {
            ll_record.setVisibility(View.INVISIBLE);
        }

        // The move timer also starts the 30 s fill refresh; the lost-packet check starts 7 s
        // later.
        startTimeLineMoveEventTimer(1000);
        handler.removeCallbacks(TimeLineLostPacketCheckRunnable);
        handler.postDelayed(TimeLineLostPacketCheckRunnable, 7 * 1000);
    }


    /**
     * One layout holds both portrait and landscape controls; orientation only changes which of
     * them are visible.
     */
    private void initView() {
        setupViewInPortraitLayout();
    }


	private void setupViewInPortraitLayout() {

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
		);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getApplicationContext(), com.weldalia.tcpp.R.color.black)));
		setContentView(R.layout.activity_live_view_portrait);

		// 绑定控件
		live_back_to_live = (TextView) findViewById(R.id.live_back_to_live);
		live_back_to_live.setText(LanguageUtil.getInstance().getString("back_live"));
		title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);


			title_name = (TextView) findViewById(R.id.title_name);
			title_name.setFilters(new InputFilter[] { new AdnNameLengthFilter() });
			title_state = (TextView) findViewById(R.id.title_state);
		title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
		title_name.setText(LanguageUtil.getInstance().getString("device"));
		// mCamera is still null here, since initView runs before initData, so the title stays
		// "device" until initData sets the camera name.
		if (mCamera != null) {
			if (mCamera.getIsShare().equals("1")) {
				title_name.setText(mCamera.getName());
			} else {
								title_name
										.setText(mCamera.getName() + LanguageUtil.getInstance().getString("public_share"));
			}
		}
			title_state.setTextColor(getResources()
				.getColor(R.color.tab_title_text_color));
		title_state.setText("N | N");

			iv_camera_battery = (BatteryView) findViewById(R.id.iv_camera_battery);
			iv_camera_battery.setVisibility(View.INVISIBLE);
			tv_battery_percentage = (TextView) findViewById(R.id.tv_battery_percentage);
			tv_battery_percentage.setVisibility(View.INVISIBLE);
			iv_net_signal = (ImageView) findViewById(R.id.iv_net_signal);
			iv_net_signal.setVisibility(View.INVISIBLE);
			live_state = (TextView) findViewById(R.id.live_state);
			live_state.setVisibility(View.INVISIBLE);


		quality_layout = (LinearLayout) findViewById(R.id.quality_layout);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.return_btn_selector);
		iv_right = (ImageView) findViewById(R.id.iv_right);
			iv_right.setImageResource(R.drawable.setting_normal);
		listen = (ImageView) findViewById(R.id.listen);
		record = (ImageView) findViewById(R.id.record);
			speak = (ImageView) findViewById(R.id.speak);
		photo = (ImageView) findViewById(R.id.photo);
		hori_screen = (ImageView) findViewById(R.id.hori_screen);
		
		ll_record_land = (LinearLayout) findViewById(R.id.ll_record_land);
		iv_record_land_show=(ImageView) findViewById(R.id.iv_record_land_show);
		record_land = (ImageView) findViewById(R.id.record_land);

			speak_land = (ImageView) findViewById(R.id.speak_land);
			golive_land = (ImageView) findViewById(R.id.golive_land);
		ll_photo_land = (LinearLayout) findViewById(R.id.ll_photo_land);
		iv_photo_land_show = (ImageView) findViewById(R.id.iv_photo_land_show);
		photo_land = (ImageView) findViewById(R.id.photo_land);
		iv_left_land = (ImageView) findViewById(R.id.iv_left_land);

		title_name_land = (TextView) findViewById(R.id.title_name_land);
			title_state_land = (TextView) findViewById(R.id.title_state_land);
		title_name_land.setTextColor(getResources().getColor(R.color.tab_title_text_color));
		title_name_land.setText(LanguageUtil.getInstance().getString("device"));
		if (mCamera != null) {
			if (mCamera.getIsShare().equals("1")) {
				title_name_land.setText(mCamera.getName());
			} else {
								title_name_land
										.setText(mCamera.getName() + LanguageUtil.getInstance().getString("public_share"));
			}
		}
		title_state_land.setTextColor(getResources()
					.getColor(R.color.tab_title_text_color));
		title_state_land.setText("N | N");
				iv_net_signal_land = (ImageView) findViewById(R.id.iv_net_signal_land);
		live_state_land = (TextView) findViewById(R.id.live_state_land);

			iv_camera_battery_land = (BatteryView) findViewById(R.id.iv_camera_battery_land);
			tv_battery_percentage_land = (TextView) findViewById(R.id.tv_battery_percentage_land);
		
			ll_video_quality_land = (LinearLayout) findViewById(R.id.ll_video_quality_land);
			ll_quality_select_land = (LinearLayout) findViewById(R.id.ll_quality_select_land);
			tv_video_quality_land = (TextView) findViewById(R.id.tv_video_quality_land);
				tv_video_quality_land.setText(LanguageUtil.getInstance().getString("live_auto"));

			listen_land= (ImageView) findViewById(R.id.listen_land);
			bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
			lin_speak = (LinearLayout) findViewById(R.id.lin_speak);
		lin_middle = (LinearLayout) findViewById(R.id.lin_middle);
			lin_middle.setVisibility(View.VISIBLE);
			left_layout = (LinearLayout) findViewById(R.id.left_layout);
			default_icon = (ImageView) findViewById(R.id.default_icon);
			ivVideoSwitch = (ImageView) findViewById(R.id.ivVideoSwitch);
			ivVideoSwitch_land = (ImageView) findViewById(R.id.ivVideoSwitch_land);
			if (getString(R.string.LanguageType).equals("111")||getString(R.string.LanguageType).equals("119")||getString(R.string.LanguageType).equals("122")||getString(R.string.LanguageType).equals("123")||getString(R.string.LanguageType).equals("124")) {
				ivVideoSwitch.setImageResource(R.drawable.siren_close_icon);
				ivVideoSwitch_land.setImageResource(R.drawable.siren_close_icon);
			}
			ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
			
			img_loding = (WaveLoadingView) findViewById(R.id.loadingView);
			img_loding.setOriginalImage(R.drawable.loading_wave_bg);
			img_loding.setWaveColor(ContextCompat.getColor(this,com.weldalia.tcpp.R.color.white));
			TextView loading_text = (TextView) findViewById(R.id.loading_text);
		loading_text.setText(LanguageUtil.getInstance().getString("loading_video_data"));

			tv_Countdown=(TextView) findViewById(R.id.tv_Countdown);
			ll_timer= (LinearLayout) findViewById(R.id.ll_timer);
			iv_gif_play = (ImageView) findViewById(R.id.iv_gif_play);
			setGif();
			lin_tunel_shown = (RelativeLayout) findViewById(R.id.lin_tunel_shown);
			lin_tunel_shown.setVisibility(View.GONE);
			tv_tunel_time= (TextView) findViewById(R.id.tv_tunel_time);
			layout_viewmode = (LinearLayout) findViewById(R.id.layout_viewmode);
			iv_cruise = (ImageView) findViewById(R.id.iv_cruise);
			iv_viewmode_switch = (ImageView) findViewById(R.id.iv_viewmode_switch);
			rg_viewmode = (RadioGroup) findViewById(R.id.rg_viewmode);
			rb_viewmode_hemisphere_a = (RadioButton) findViewById(R.id.rb_viewmode_hemisphere_a);
			rb_viewmode_hemisphere_b = (RadioButton) findViewById(R.id.rb_viewmode_hemisphere_b);
			rb_viewmode_singleplane = (RadioButton) findViewById(R.id.rb_viewmode_singleplane);
			rb_viewmode_doubleplane = (RadioButton) findViewById(R.id.rb_viewmode_doubleplane);
			rb_viewmode_sylinder = (RadioButton) findViewById(R.id.rb_viewmode_sylinder);
			rb_viewmode_fourplane = (RadioButton) findViewById(R.id.rb_viewmode_fourplane);
			rb_viewmode_single_circle = (RadioButton) findViewById(R.id.rb_viewmode_single_circle);
			ll_quality_select = (LinearLayout) findViewById(R.id.ll_quality_select);
			tv_video_quality = (TextView) findViewById(R.id.tv_video_quality);
				tv_video_quality.setText(LanguageUtil.getInstance().getString("live_auto"));
		quality_one = (TextView) findViewById(R.id.quality_one);
		quality_two = (TextView) findViewById(R.id.quality_two);
		lin_quality_one = (LinearLayout) findViewById(R.id.lin_quality_one);
		lin_quality_two = (LinearLayout) findViewById(R.id.lin_quality_two);

		// The landscape quality options live in a separate layout used by the popup;
		// ShowQualityPopupWindow inflates it again and rebinds these fields.
		video_quailty_fullscreen= View.inflate(this, R.layout.video_quailty_fullscreen,null);
		quality_one_land = (TextView) video_quailty_fullscreen.findViewById(R.id.quality_one_land);
		quality_two_land = (TextView) video_quailty_fullscreen.findViewById(R.id.quality_two_land);
		lin_quality_one_land = (LinearLayout) video_quailty_fullscreen.findViewById(R.id.lin_quality_one_land);
		lin_quality_two_land = (LinearLayout) video_quailty_fullscreen.findViewById(R.id.lin_quality_two_land);

			ll_tip_ablum = (LinearLayout) findViewById(R.id.ll_tip_ablum);
			iv_tip_saveto_ablum = (ImageView) findViewById(R.id.iv_tip_saveto_ablum);
			tv_enter_ablum = (TextView) findViewById(R.id.tv_enter_ablum);
			tv_type_tip = (TextView) findViewById(R.id.tv_type_tip);
			ll_tip_speak= (RelativeLayout) findViewById(R.id.ll_tip_speak);
			speak_animation= (CircleWaveView) findViewById(R.id.speak_animation);
			debug_info = (TextView) findViewById(R.id.debug_info);
			debug_info.setVisibility(View.GONE);
			land_right_layout = (LinearLayout) findViewById(R.id.land_right_layout);
			land_top_layout = (RelativeLayout) findViewById(R.id.land_top_layout);
			top_layout = (RelativeLayout) findViewById(R.id.top_layout);

			monitor_layout = (RelativeLayout) findViewById(R.id.monitor_layout);

		
		monitor = (Monitor) findViewById(R.id.monitor);

			lin_golive= (RelativeLayout) findViewById(R.id.lin_golive);
			golive = (ImageView) findViewById(R.id.golive);
			tuneWheel = (TuneWheel) findViewById(R.id.tuneWheel);
			tuneWheel.setScale(5, 240, 0.2f, 5, 60, 0.5f, 5, 30, 1.0f, 5, 5, 10f);
			tuneWheel.setVisibility(View.GONE);
			tuneWheel.setBackGround(getResources().getColor(R.color.live_tunewhell_bac2));
			tuneWheel_land= (TuneWheel) findViewById(R.id.tuneWheel_land);
			tuneWheel_land.setScale(5, 240, 0.2f, 5, 60, 0.5f, 5, 30, 1.0f, 5, 5, 10f);

			tuneWheel_land.setVisibility(View.GONE);
		//无法连接云端，重试
			iv_reconnect= (ImageView) findViewById(R.id.iv_reconnect);

			rl_live_bottom_tab = (RelativeLayout) findViewById(R.id.rl_live_bottom_tab);
		//实时画面下主页底部id
		ll_live_bottom_tab_root= (LinearLayout) findViewById(R.id.ll_live_bottom_tab_root);

		// 实时画面禁用层id
		fl_disabled= (FrameLayout) findViewById(R.id.fl_disabled);
		// 底部tab
		fragmentTabHost = (FragmentTabHost) findViewById(R.id.tabhost);
		//显示阿童木界面
		web_layout = (RelativeLayout) findViewById(R.id.web_layout);
		iv_arcamgel = (ImageView) findViewById(R.id.iv_arcamgel);
		iv_arcamgel_close= (ImageView) findViewById(R.id.iv_arcamgel_close);

		webView= (WebView) findViewById(R.id.web_view);

			if (getResources().getString(R.string.LanguageType).equals("122")) {
				iv_arcamgel.setVisibility(View.VISIBLE);
			}
		iv_videotape= (ImageView) findViewById(R.id.iv_videotape);
		// Group DC09 devices always show their own network icon, never a signal level.
		if(DeviceTypeUtils.isContainInCameraGroupListDC09(device_type)){
			iv_net_signal.setImageResource(R.drawable.net_dc09);
			iv_net_signal_land.setImageResource(R.drawable.net_dc09);
		}
		tv_type_tip.setText(LanguageUtil.getInstance().getString("save_photo"));
		tv_enter_ablum.setText(LanguageUtil.getInstance().getString("into_album"));
			initPortraitEvent();
	}


	/**
	 * Loads the recording dot GIF at its natural size; the first decode reads only the bounds, so
	 * no pixels are allocated.
	 */
	private void setGif() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// 仅解码图片的宽高，不申请占用内存空间
		BitmapFactory.decodeResource(getResources(), R.drawable.redpoint, options);

		options.inSampleSize = 1;
		options.inJustDecodeBounds = false;
		int gifPicHeightPixel = options.outHeight;
		int gifPicWidthPixel = options.outWidth;
		// 设置项目假图片占用内存的宽高
		Glide.with(this)
				.load(R.drawable.redpoint)
				.asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.override(gifPicWidthPixel, gifPicHeightPixel)
				.into(iv_gif_play);
	}


	/**
	 * Wires portrait and landscape controls to the same handlers, so each action behaves the same
	 * in both orientations.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initPortraitEvent() {
		
		title.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		iv_left_land.setOnClickListener(this);
		listen.setOnClickListener(this);
		listen_land.setOnClickListener(this);
		record.setOnClickListener(this);
		record_land.setOnClickListener(this);

			// Devices that cannot talk get a click toast instead of push-to-talk.
			if (device_type != null && (DeviceTypeUtils.isContainInCameraGroupList12(device_type)
					|| DeviceTypeUtils.isContainInCameraGroupList12X(device_type) || DeviceTypeUtils.isContainInCameraGroupList16X(device_type))) {
			speak.setOnTouchListener(null);
			speak_land.setOnTouchListener(null);
				speak.setOnClickListener(speakClickListener);
				speak_land.setOnClickListener(speakClickListener);
		} else {
			speak.setOnTouchListener(onSpeakTouchListener);
			speak_land.setOnTouchListener(onSpeakTouchListener);
		}


				photo.setOnClickListener(this);

		photo_land.setOnClickListener(this);
		hori_screen.setOnClickListener(this);
		// Both wheels share the same change, preview and blocked-slide listeners.
		tuneWheel.setValueChangeListener(onValueChangeListener);
		tuneWheel.setValueChangeShowListener(onValueChangeShowListener);
		tuneWheel.setOnValueNotSlideTipsListener(this);
		tuneWheel_land.setValueChangeListener(onValueChangeListener);
		tuneWheel_land.setValueChangeShowListener(onValueChangeShowListener);
		tuneWheel_land.setOnValueNotSlideTipsListener(this);
		ll_quality_select.setOnClickListener(this);
		lin_quality_one.setOnClickListener(this);
		lin_quality_two.setOnClickListener(this);
		ll_quality_select_land.setOnClickListener(this);
		lin_quality_one_land.setOnClickListener(this);
		lin_quality_two_land.setOnClickListener(this);
		golive.setOnClickListener(this);
		golive_land.setOnClickListener(this);
		iv_reconnect.setOnClickListener(this);
		iv_viewmode_switch.setOnClickListener(this);
		iv_cruise.setOnClickListener(this);
		rg_viewmode.setOnCheckedChangeListener(onCheckedChangeListener);
		ivVideoSwitch.setOnClickListener(this);
		ivVideoSwitch_land.setOnClickListener(this);
		iv_arcamgel.setOnClickListener(this);
		iv_arcamgel_close.setOnClickListener(this);
	}


	/**
	 * TimeLine填充颜色刷新Timer
	 */
	private class TimeLineFillColorRefreshEventTimer extends TimerTask {
		/**
		 * Runs on the timer's own thread every 30 s and re-requests today's timeline and alarm
		 * data.
		 */
		@Override
		public void run() {
			requstNewTimelineAndAlarmData();
		}
	}


	/**
	 * Finds the camera by UID, ignoring case, builds the bottom tabs for its device group, loads
	 * the snapshot placeholder and sends the first device requests. Controls stay disabled until
	 * the stream is healthy.
	 */
	private void initData() {
		if (DeviceListsManager.getCameraList() != null) {
			for (MyCamera camera : DeviceListsManager.getCameraList()) {
				if (mDevUID != null) {
					if (mDevUID.equalsIgnoreCase(camera.getUID())) {
						mCamera = camera;
						Log.i("LiveInit", "initdata");
						// Request 4160 with four zero bytes; its 4161 answer is stored as the
						// IMEI.
						camera.sendIOCtrl(0, 4160, new byte[4]);
						break;
					}
				}
			}
		}
		// The application-wide flag and UID are set even when no camera matches; the rest of setup
		// then stops.
		BaseApplication.isInLiveViewActivity = true;
		BaseApplication.mDevUID = mDevUID;
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		tunelUtils = new TunelUtils();
		if (null == mCamera) {
			return;
		}
		// Loading shows until the first healthy stream, except when privacy mode is on.
		showLoadingLayout();
		if (mCamera.getSetting_State() != null && mCamera.getSetting_State().privacyMode == 1) {
			dissmissLoadingLayout();
		}
		
		// Group 168 gets no tabs, no landscape quality button and no left buttons.
		if (!DeviceTypeUtils.isContainInCameraGroupList168(mCamera.getDeviceType())) {
			Bundle bundle = new Bundle();
			bundle.putString("uid", mCamera.getUID());
			fragmentTabHost.setup(this, getSupportFragmentManager(), R.id.activity_live_container);
			TabHost.TabSpec tabspec1 = fragmentTabHost.newTabSpec("live_message");
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(R.drawable.live_tab_message);
			tabspec1.setIndicator(imageView);

			// Group 10 gets four tabs: messages, PTZ control, presets and cruise.
			if (DeviceTypeUtils.isContainInCameraGroupList10(mCamera.getDeviceType())) {
				TabHost.TabSpec tabspec2 = fragmentTabHost.newTabSpec("live_control");
				ImageView imageView2 = new ImageView(this);
				imageView2.setImageResource(R.drawable.live_tab_control);
				tabspec2.setIndicator(imageView2);

				TabHost.TabSpec tabspec3 = fragmentTabHost.newTabSpec("live_collection");
				ImageView imageView3 = new ImageView(this);
				imageView3.setImageResource(R.drawable.live_tab_collection);
				tabspec3.setIndicator(imageView3);

				TabHost.TabSpec tabspec4 = fragmentTabHost.newTabSpec("live_cruise");
				ImageView imageView4 = new ImageView(this);
				imageView4.setImageResource(R.drawable.live_tab_cruise);
				tabspec4.setIndicator(imageView4);

				fragmentTabHost.addTab(tabspec1, CameraAlarmMessageFragment.class, bundle);
				fragmentTabHost.addTab(tabspec2, CameraPTZControlFragment.class, bundle);
				fragmentTabHost.addTab(tabspec3, CameraPresetPointlFragment.class, bundle);
				fragmentTabHost.addTab(tabspec4, CameraCruiseFragment.class, bundle);

			} else if (DeviceTypeUtils.isContainInCameraGroupList16(mCamera.getDeviceType())) {
				// Group 16 stores its starting recording state for changeCruise and puts the
				// cruise fragment under the control tab.
				isCruise = mCamera.getRecording();
				TabHost.TabSpec tabspec2 = fragmentTabHost.newTabSpec("live_control");
				ImageView imageView2 = new ImageView(this);
				imageView2.setImageResource(R.drawable.live_tab_control);
				tabspec2.setIndicator(imageView2);
				fragmentTabHost.addTab(tabspec1, CameraAlarmMessageFragment.class, bundle);
				fragmentTabHost.addTab(tabspec2, CameraCruiseV2Fragment.class, bundle);

			} else {
				// Other devices keep only the message tab, with the tab bar hidden.
				fragmentTabHost.addTab(tabspec1, CameraAlarmMessageFragment.class, bundle);
				fragmentTabHost.getTabWidget().setVisibility(View.GONE);
			}
			fragmentTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
			for (int i = 0; i < fragmentTabHost.getTabWidget().getTabCount(); i++) {
				fragmentTabHost.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(com.weldalia.tcpp.R.color.white));
			}
			// The message fragment is looked up by tag one second later; if it is still missing,
			// only a log line is written.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					CameraAlarmMessageFragment fragmentMessage = (CameraAlarmMessageFragment) getSupportFragmentManager().findFragmentByTag("live_message");
					if (fragmentMessage != null) {
						fragmentMessage.setOnItemClickListener1(new CameraAlarmMessageFragment.OnItemClickListener() {
							@Override
							public boolean onItemClick() {
								// Returning true stops the item from opening while talk is held,
								// recording runs or a seek is pending. Otherwise the stream tag
								// and current record time are saved for the return.
								if (isOntouch) {
									return true;
								}
								if (checkIsRecord() || isTimelineOperate == true) {
									Log.i("LiveViewActivityV2", "checkIsRecord():" + checkIsRecord() + " ,isTimelineOperate:" + isTimelineOperate);
									return true;
								}
								// Marks that the playback screen opens next, so pause keeps the
								// stream and resume skips startShow.
								isInPlayBackAct = true;
								if (mCamera != null) {
									currentPlayState = mCamera.getStreamTag();
									long recordTime = mCamera.getRecordTime();
									live_play_time = DateUtils.getDateTimeByMillisecond4(String.valueOf(recordTime), currentOffset);
								}
								return false;
							}
						});
					} else {
						AppLogger.i("fragmentMessage是空");
					}
				}
			}, 1000);
			// While the preset tab is in edit mode the tab bar is hidden; the listener is attached
			// 500 ms after the tab switch.
			fragmentTabHost.setOnTabChangedListener(tag -> {
				AppLogger.i("OnTabChangedListener -->tag:" + tag);
				if ("live_collection".equals(tag)) {
					handler.postDelayed(() -> {
						CameraPresetPointlFragment fragmentCollection = (CameraPresetPointlFragment)getSupportFragmentManager().findFragmentByTag("live_collection");
						if (fragmentCollection != null) {
							fragmentCollection.setOnEditListener(isEdit -> {
								if (isEdit) {
									fragmentTabHost.getTabWidget().setVisibility(View.GONE);
								} else {
									fragmentTabHost.getTabWidget().setVisibility(View.VISIBLE);
								}
							});
						}
					}, 500);
				}
			});
		} else {
			ll_video_quality_land.setVisibility(View.GONE);
			left_layout.setVisibility(View.GONE);
			ll_live_bottom_tab_root.setVisibility(View.GONE);
		}
		if (mCamera != null) {
			if (mCamera.getIsShare().equals("1")) {
				title_name.setText(mCamera.getName());
				title_name_land.setText(mCamera.getName());
			} else {
				title_name.setText(mCamera.getName() + LanguageUtil.getInstance().getString("public_share"));
				title_name_land.setText(mCamera.getName() + LanguageUtil.getInstance().getString("public_share"));
				iv_right.setVisibility(View.INVISIBLE);
			}
			// Build 121 loads no snapshot while privacy mode is on; other builds crop panoramic
			// snapshots and fit the rest.
			if (this.getString(R.string.LanguageType).equals("121")){
				// 隐私模式
				if (mCamera.getSetting_State() != null && mCamera.getSetting_State().privacyMode != 0) {
					AppLogger.i("Living隐私模式");
				}else {
					Glide.with(this).load(mCamera.mSnapshotUrl).placeholder(R.drawable.home_screenshot_default).error(R.drawable.home_screenshot_default).into(default_icon);
				}
			}else{
				if (mCamera.isPanoramicDevice()){
					default_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}else{
					default_icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}
				Glide.with(this).load(mCamera.mSnapshotUrl).placeholder(R.drawable.home_screenshot_default).error(R.drawable.home_screenshot_default).into(default_icon);
			}
		}
		initTimeZone();

		getCameraInfo(mCamera);

		FileUtils.createTargetFolder(Urls.THUMANAILMESSAGEURL + view_acc + "/" + mDevUID + "/");
		format_today = yyyyMMddToyyyy_MM_dd(today);
		if(mCamera != null)
		{
			mCamera.registerIOTCListener(this);
			mCamera.registerTimelineListener(this);
			startDeviceVersionCheck();
			// Group 10 devices are asked with IO type 2195 and first byte 0x27, which is 39; the
			// 2196 answer with control type 39 stores the PTZ parameters.
			if (DeviceTypeUtils.isContainInCameraGroupList10(mCamera.getDeviceType())){
				byte[] sector_state = new byte[4];
				sector_state[0] = (byte) 0x27;
				mCamera.sendIOCtrl(0, 2195, sector_state);
			}
		}
		// Controls start disabled; the first healthy frame-info tick enables them.
		setViewEnable(false);
	}


	/**
	 * Sends one initial timeline request per activity: the day of playbackTime with name 1 when
	 * opened from a message, otherwise today with name 3.
	 */
	private void getTimelineData() {
		if (isFirstGetTimelineData) {
			isFirstGetTimelineData = false;
			if (isFromMessagePlayback) {
				sendIOtrlForTimeLine(playbackTime.substring(0,10),2,1);
			} else {
				// Only year, month and day of the current time are used; the hour is read but not
				// sent.
				String timerecord;
				timerecord = String.valueOf(System.currentTimeMillis());
				timerecord = DateUtils.getDateTimeByMillisecond(timerecord);
				Short y = Short.parseShort(timerecord.substring(0, 4));
				int M = Integer.parseInt(timerecord.substring(4, 6));
				int d = Integer.parseInt(timerecord.substring(6, 8));
				int h = Integer.parseInt(timerecord.substring(8, 10));
				sendIOtrlForTimeLine(y + "-" + M + "-" + d, 2,3);
			}
		}

	}


	/**
	 * Listens for connectivity and WiFi state changes with a receiver that holds this activity
	 * weakly.
	 */
	private void registerNetworkChangeReceiver() {
		if (networkConnectChangedReceiver == null) {
			networkConnectChangedReceiver = new NetworkConnectChangedReceiver(this);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		filter.addAction("android.net.wifi.STATE_CHANGE");
		registerReceiver(networkConnectChangedReceiver, filter);
	}


	// yyyyMMdd 转为 yyyy-M-d
	private String yyyyMMddToyyyy_MM_dd(String date) {
		return (int) Short.parseShort(date.substring(0, 4)) + "-" + Integer.parseInt(date.substring(4, 6)) + "-"
				+ Integer.parseInt(date.substring(6, 8));
	}


	/**
	 * Runs on the fill timer's thread. It builds the same 13-byte request as sendIOtrlForTimeLine
	 * for today, puts the current hour in byte 5 and uses name and type 3.
	 */
	private void requstNewTimelineAndAlarmData() {
		String timerecord = DateUtils.getDateTimeByMillisecond(String.valueOf(System.currentTimeMillis()));
		Short y = Short.parseShort(timerecord.substring(0, 4));
		int M = Integer.parseInt(timerecord.substring(4, 6));
		int d = Integer.parseInt(timerecord.substring(6, 8));
		int h = Integer.parseInt(timerecord.substring(8, 10));
		// 年(小端2字节)、月、日、时，字节8起为4字节小端的3，最后一字节为3
		byte[] data = new byte[13];
		System.arraycopy(Packet.shortToByteArray_Little(y), 0, data, 0, 2);
		data[2] = (byte) M;
		data[3] = (byte) d;
		data[4] = 0;
		data[5] = (byte) h;
		data[6] = 0;
		data[7] = 0;
		byte[] flag = Packet.intToByteArray_Little(3);
		System.arraycopy(flag, 0, data, 8, flag.length);
		data[12] = 3;
		if (mCamera != null) {
			// startGetTimelineData is called before each request is sent.
			mCamera.startGetTimelineData(mSelectedChannel);
			mCamera.sendIOCtrl(0, 2401, data);
			Log.i("TunelWheel", "Fill Color Timer IOTYPE_USER_IPCAM_LIVE_GET_TIMELINE_INFO_REQ:" + Arrays.toString(data));
		}
	}


	/**
	 * Restarts the move timer at the given period, starting at once, and always restarts the 30 s
	 * fill timer with it.
	 */
	private void startTimeLineMoveEventTimer(long period) {
		stopTimeLineMoveEventTimer();
		timeLineMoveEventTimer = new TimeLineMoveEventTimer();
		timer_move = new Timer();
		timer_move.schedule(timeLineMoveEventTimer, 0L, period);
		// The two timers are coupled: stopping the move timer also stops the fill refresh.
		startTimeLineFillColorRefreshEventTimer(30000L);
	}


	private void stopTimeLineMoveEventTimer() {
		if (timeLineMoveEventTimer != null) {
			timeLineMoveEventTimer.cancel();
			timeLineMoveEventTimer = null;
		}
		if (timer_move != null) {
			timer_move.cancel();
			timer_move = null;
		}
		stopTimeLineFillColorRefreshEventTimer();
	}


	/**
	 * The first fill refresh comes one full period after start, not at once.
	 */
	private void startTimeLineFillColorRefreshEventTimer(long period) {
		stopTimeLineFillColorRefreshEventTimer();
		timeLineFillColorRefreshEventTimer = new TimeLineFillColorRefreshEventTimer();
		timer_fill_color_refresh = new Timer();
		timer_fill_color_refresh.schedule(timeLineFillColorRefreshEventTimer, period, period);
	}


	private void stopTimeLineFillColorRefreshEventTimer() {
		if (timeLineFillColorRefreshEventTimer != null) {
			timeLineFillColorRefreshEventTimer.cancel();
			timeLineFillColorRefreshEventTimer = null;
		}
		if (timer_fill_color_refresh != null) {
			timer_fill_color_refresh.cancel();
			timer_fill_color_refresh = null;
		}
	}


	/**
	 * Enables or disables every capture and audio control in both orientations and swaps their
	 * icons to match.
	 */
	private void setViewEnable(boolean enable) {
		// The update is skipped unless both record buttons differ from the requested state, or an
		// orientation change forces a redraw; this stops the icons from being reset on every tick.
		if (record.isEnabled() != enable && record_land.isEnabled() != enable || isOrientationChange) {
			isOrientationChange = false;
			// An orientation value of 2 is the platform's landscape constant.
			int orientation = getResources().getConfiguration().orientation;
			if (enable) {
				if (mIsListening) {
					listen.setImageResource(R.drawable.live_listen_open);
					listen_land.setImageResource(R.drawable.live_listen_open);
				} else {
					listen.setImageResource(R.drawable.live_listen_close);
					listen_land.setImageResource(R.drawable.live_listen_close);
				}
				hori_screen.setImageResource(R.drawable.live_hori_screen_normal);
				// 横屏
				if (orientation == 2) {
					speak_land.setImageResource(R.drawable.speak_landscape_btn_selector);
					photo_land.setImageResource(R.drawable.photo_landscape_btn_selector);
					if (isRecording) {
						record_land.setImageResource(R.drawable.live_record_landscape_press);
					} else {
						record_land.setImageResource(R.drawable.live_record_landscape_normal);
					}
				} else {
					speak.setImageResource(R.drawable.speak_portrait_btn_selector);
					photo.setImageResource(R.drawable.photo_portrail_btn_selector);
					if (isRecording) {
						record.setImageResource(R.drawable.live_record_press);
					} else {
						record.setImageResource(R.drawable.live_record_normal);
					}
				}
				// The quality button shows only while enabled; panoramic groups also get the
				// view-mode bar back.
				ll_quality_select_land.setVisibility(View.VISIBLE);
				ll_quality_select.setVisibility(View.VISIBLE);
				if (DeviceTypeUtils.isContainPanormicCameraInGroupList062(device_type)
						|| DeviceTypeUtils.isContainPanormicCameraInGroupList360(device_type)
						|| DeviceTypeUtils.isContainInCameraGroupList360N(device_type)
						|| DeviceTypeUtils.isContainInCameraGroupList064(device_type)) {
					layout_viewmode.setVisibility(View.VISIBLE);
				}
			} else {
				listen_land.setImageResource(R.drawable.live_listen_press);
				listen.setImageResource(R.drawable.live_listen_press);
				hori_screen.setImageResource(R.drawable.live_hori_screen_press);
				if (orientation == 2) {
					speak_land.setImageResource(R.drawable.live_speak_landscape_press);
					photo_land.setImageResource(R.drawable.live_photo_landscape_press);
					record_land.setImageResource(R.drawable.live_record_landscape_press);
				} else {
					speak.setImageResource(R.drawable.live_speak_press);
					photo.setImageResource(R.drawable.live_photo_press);
					record.setImageResource(R.drawable.live_record_enable_press);
				}
				ll_quality_select_land.setVisibility(View.INVISIBLE);
				ll_quality_select.setVisibility(View.INVISIBLE);
				layout_viewmode.setVisibility(View.INVISIBLE);
			}
			listen.setEnabled(enable);
			speak.setEnabled(enable);
			record.setEnabled(enable);
			hori_screen.setEnabled(enable);
			photo.setEnabled(enable);
			listen_land.setEnabled(enable);
			speak_land.setEnabled(enable);
			record_land.setEnabled(enable);
			photo_land.setEnabled(enable);
		}
	}


	/**
	 * Returns local midnight of a yyyyMMdd day in epoch seconds, or 0 when the text cannot be
	 * parsed.
	 */
	private long getDateSecond(String date) {
		try {
			return new SimpleDateFormat("yyyyMMdd", Locale.US).parse(date).getTime() / 1000L;
		} catch (ParseException e) {
			e.printStackTrace();
			return 0L;
		}
	}

    /**
     * Lan-top隐藏展示的TimerTask
     * Each tick posts message 100 to the handler, moving the work onto the UI thread; the timer
     * itself runs on a background thread.
     */
    private class LanTopHideOrSHowTimerTask extends TimerTask {

        /**
         * The tick only posts message 100; timerWithHideView counts down on the main thread.
         */
        @Override
        public void run() {
            android.os.Message message = handler.obtainMessage();
            message.what = 100;
            handler.sendMessage(message);
        }


    }

    @SuppressLint("NewApi")
    private void ShowQualityPopupWindow() {
        Log.i("LiveViewActivityV2", "ShowQualityPopupWindow");
        // Each opening inflates a fresh layout and rebinds the landscape option fields, so
        // setQualitySelectData fills the popup that is about to show.
        if (video_quailty_fullscreen != null) {
            video_quailty_fullscreen = null;
        }

        video_quailty_fullscreen = View.inflate(this, R.layout.video_quailty_fullscreen, null);

        quality_one_land = (TextView) video_quailty_fullscreen.findViewById(R.id.quality_one_land);
        quality_two_land = (TextView) video_quailty_fullscreen.findViewById(R.id.quality_two_land);

        lin_quality_one_land = (LinearLayout) video_quailty_fullscreen.findViewById(R.id.lin_quality_one_land);
        lin_quality_two_land = (LinearLayout) video_quailty_fullscreen.findViewById(R.id.lin_quality_two_land);


        lin_quality_one_land.setOnClickListener(this);
        lin_quality_two_land.setOnClickListener(this);


        // Device type "181" offers one option, so the second row is hidden.
        if (mCamera != null && mCamera.getDeviceType().equals("181")) {
            lin_quality_two_land.setVisibility(View.GONE);
        } else {
            lin_quality_two_land.setVisibility(View.VISIBLE);
        }

        if (popupWindow != null) {
            popupWindow = null;
        }
        popupWindow = new PopupWindow(video_quailty_fullscreen, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // A background drawable is set so that touching outside dismisses the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        setQualitySelectData();

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                startCountTimer();
            }
        });

        // The countdown is paused while the popup is up and restarts when it is dismissed.
        if (!popupWindow.isShowing()) {
            stopCountTimer();
        }


        // Right-to-left layouts anchor with gravity 8388613, the platform's END value.
        if (!Config.isLTR) {//rtl
            popupWindow.showAsDropDown(ll_quality_select_land, 0, 0, 8388613);
        } else {
            popupWindow.showAsDropDown(ll_quality_select_land);
        }
    }


    // 当前界面停止视频
    @Override
    public void onCameraStopVideo(boolean signOut) {
        // Stops the video for this screen: returns to portrait, stops talk, listening and show,
        // detaches the monitor and ends any recording; with signOut it asks before going to the
        // main screen.
        Log.i("playback_new", "onCameraStopVideo");
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!isPad()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                if (isPadScreen) {
                    isPadScreen = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    phoneConfigurationAndDataChange(false);
                }
            }
        }

        // The monitor is detached only when a channel is selected; otherwise it stays attached.
        if (mCamera != null && mSelectedChannel != -1) {
            mCamera.stopSpeaking(mSelectedChannel);
            mCamera.stopListening(mSelectedChannel);
            Log.i("LiveView", "onCameraStopVideo  stopListening");
            mCamera.stopShow(mSelectedChannel);

            monitor.deattachCamera();
        }

        if (isRecording) {
            stopRecord();
        }


        if (signOut) {
            DialogUtils.creatDialog_twoButton(this, "", LanguageUtil.getInstance().getString("common__sign_out"), LanguageUtil.getInstance().getString("public_cancel"), LanguageUtil.getInstance().getString("public_OK"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.stopDialog_twoButton();
                }
            }, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(LiveViewActivityV2.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    LiveViewActivityV2.this.finish();
                    AnimationUtils.animationRunOut(LiveViewActivityV2.this);
                }
            });


        }

    }


    /**
     * Warns about mobile data; the first button leaves for the main screen, the second only closes
     * the dialog.
     */
    @Override
    public void onShowDialog(){

        DialogUtils.creatDialog_twoButton(this, "", LanguageUtil.getInstance().getString("cellular_data_mode"), LanguageUtil.getInstance().getString("common__sign_out"), LanguageUtil.getInstance().getChineseString("public_continue"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.stopDialog_twoButton();
                Intent intent = new Intent();
                intent.setClass(LiveViewActivityV2.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                LiveViewActivityV2.this.finish();
                AnimationUtils.animationRunOut(LiveViewActivityV2.this);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.stopDialog_twoButton();
            }
        });

    }



    /**
     * Stops the landscape auto-hide countdown; safe to call when none is running.
     */
    private void stopCountTimer() {
        if (lanTopHideOrSHowTimer != null) {
            lanTopHideOrSHowTimer.cancel();
            lanTopHideOrSHowTimer = null;
        }
        if (lanTopHideOrSHowTimerTask != null) {
            lanTopHideOrSHowTimerTask.cancel();
            lanTopHideOrSHowTimerTask = null;
        }

    }

    /**
     * Ticks start at once and come every second. time goes 5, 4, 3, 2, 1, 0 over five ticks and
     * the sixth hides the overlays, about 5 s after the start.
     */
    private void startCountTimer() {
        stopCountTimer();
        time = 5;
        lanTopHideOrSHowTimer = new Timer();
        lanTopHideOrSHowTimerTask = new LanTopHideOrSHowTimerTask();
        lanTopHideOrSHowTimer.schedule(lanTopHideOrSHowTimerTask, 0, 1000);
    }

    /**
     * For request code 42, a denial, or an empty result, shows the dialog that links to the app's
     * settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == 42) {
            if (!(grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                showPermissionDeniedDialog(this, LanguageUtil.getInstance().getString("permission_request_record"));
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Static so it can be used with any activity; "settings" opens the app details page with
     * request code 105.
     */
    public static void showPermissionDeniedDialog(final Activity context, String permissionMsg) {
        DialogUtils.creatDialog_twoButton(context, "", permissionMsg, LanguageUtil.getInstance().getString("public_close"), LanguageUtil.getInstance().getString("settings"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.stopDialog_twoButton();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.stopDialog_twoButton();
                Intent intent = new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                context.startActivityForResult(intent, 105);
            }
        });
    }


    /**
     * Releases focus and clears both references; nothing here requests focus again.
     */
    public void abandonFocus() {
        if (audioManager != null) {
            if (audioFocusChangeListener != null) {
                audioManager.abandonAudioFocus(audioFocusChangeListener);
                audioFocusChangeListener = null;
            }
            audioManager = null;
        }
    }


    /*************************************
     * tuneWheel desigen start
     **************/
    @Override
    public void onValueNotSlideTips() {

        // Called when a slide is blocked; the check shows the recording toast.
        checkIsRecord();

    }


    // 判断是否在录像，录像中不可滑动时间轴
    private boolean checkIsRecord() {
        // Throttled: taps at 0 ms, 400 ms and 1200 ms show toasts at 0 and 1200 only, while every
        // call still returns true.
        if (isRecording) {
            if (System.currentTimeMillis() - spaceTime_tips >= 1000) {
                spaceTime_tips = System.currentTimeMillis();
                Toast.makeText(LiveViewActivityV2.this, LanguageUtil.getInstance().getString("stop_recording"), Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }


    /**
     * Rotate button. On phones it saves the visible wheel's state and asks for the other
     * orientation; onConfigurationChanged then applies the new layout.
     */
    private void fullOrSmallScreen(Configuration newConfig){
        if (!isPad()) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                tunelCurrentValue = tuneWheel_land.getValue();
                tunelScaleNum = tuneWheel_land.getSCALENUM();
                tunelScaleGridTime = tuneWheel_land.getLargeGridTime();
                tunelScaleSpeed = tuneWheel_land.getScrollSpeed();
                scaleMode = tuneWheel_land.getScaleMode();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                tunelCurrentValue = tuneWheel.getValue();
                tunelScaleNum = tuneWheel.getSCALENUM();
                tunelScaleGridTime = tuneWheel.getLargeGridTime();
                tunelScaleSpeed = tuneWheel.getScrollSpeed();
                scaleMode = tuneWheel.getScaleMode();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            // On tablets the first press sets isPadScreen and forces landscape. If the screen is
            // already landscape no change event follows, so the layout is applied here directly.
            if (!isPadScreen) {
                tunelCurrentValue = tuneWheel.getValue();
                tunelScaleNum = tuneWheel.getSCALENUM();
                tunelScaleGridTime = tuneWheel.getLargeGridTime();
                tunelScaleSpeed = tuneWheel.getScrollSpeed();
                scaleMode = tuneWheel.getScaleMode();
                isPadScreen = true;
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    phoneConfigurationAndDataChange(true);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        }
    }


    /**
     * Moves both wheels to the current time of day and sends a seek with a date 30 days after now,
     * then shows the live controls and waits for the answer or the 7 s timeout.
     */
    private void goToLive(){
        String mLiveDate = DateUtils.getDateByMillis(System.currentTimeMillis() + (long) (1000) * 3600 * 24 * 30, "yyyy-MM-dd-HH-mm-ss");
        String[] strdate = mLiveDate.split("-");
        byte hour = (byte) Integer.parseInt(strdate[3]);
        byte minute = (byte) Integer.parseInt(strdate[4]);
        byte second = (byte) Integer.parseInt(strdate[5]);

        // Time of day in hours, for example 09:45:36 gives 9.76.
        float f = hour + minute * 1.0f / 60 + second * 1.0f / 3600;
        tuneWheel_land.setValue(f);
        tuneWheel.setValue(f);
        showLiveUI(true);
        byte[] sendDate = new byte[9];
        String[] strs = mLiveDate.split("-");
        int year1 = Integer.parseInt(strs[0]);
        byte month1 = (byte) Integer.parseInt(strs[1]);
        byte day1 = (byte) Integer.parseInt(strs[2]);
        byte hour1 = (byte) Integer.parseInt(strs[3]);
        byte minute1 = (byte) Integer.parseInt(strs[4]);
        byte second1 = (byte) Integer.parseInt(strs[5]);
        byte[] year1Array = DataUtils.intToByteArray2(year1);
        sendDate[0] = minute1;
        sendDate[1] = hour1;
        sendDate[2] = day1;
        sendDate[3] = month1;
        System.arraycopy(year1Array, 0, sendDate, 4, year1Array.length);
        sendDate[8] = second1;

        showLoadingLayout();
        tuneWheel_land.setIsStopSlide(true);
        tuneWheel.setIsStopSlide(true);

        if (mCamera != null) {
            mCamera.sendIOCtrl(0, 2199, sendDate);
            Log.i("PlayBackMessage",
                    "goToLive-->IOTYPE_USER_IPCAM_SET_TIMELINE_POINT_REQ:" + mLiveDate);
            handler.removeCallbacks(settimeLinePointTimeoutRunnable);
            handler.postDelayed(settimeLinePointTimeoutRunnable, 7000);
        }
    }

    /*************************************
     * tuneWheel desigen end
     **************/

    /************************************
     * record start
     *******************************/
    private void stopRecord() {
        // Stops recording. Recordings long enough are kept with a thumbnail tip; shorter ones are
        // deleted with a toast.
        File tempFile = new File(recordFilePath);
        // Moving the click time back 500 ms lets the very next record tap pass the debounce.
        recordClickTime = System.currentTimeMillis() - 500;
        if (isRecording) {
            record.setEnabled(false);
            record_land.setEnabled(false);

            tuneWheel_land.setIsStopSlide(false);
            tuneWheel.setIsStopSlide(false);

            if (mCamera != null) {
                String recordDate = DateUtils.second2hms(mCamera.getLocalRecordSeconds() / 1000);
                String[] strs = recordDate.split(":");
                OperateLog.i("LiveViewActivityV2", "recordTime:" + recordDate);
                // The duration is in milliseconds. 2500 ms passes the first test but gives a
                // seconds field of 2, which fails "greater than 2", so the clip is deleted; from 3
                // s on, or with any minutes or hours, it is kept.
                if (mCamera.getLocalRecordSeconds() > 2000 && (Integer.parseInt(strs[2]) > 2 || Integer.parseInt(strs[1]) > 0 || Integer.parseInt(strs[0]) > 0)) {//录像时间大于2s
                    if (mCamera != null) {
                        mCamera.stopRecording();
                        OperateLog.i("LiveViewActivityV2", "mCamera.stopRecording");
                    }
                    stopTimer(true);
                } else {//录像时间过短
                    if (mCamera != null) {
                        mCamera.stopRecording();
                    }
                    if (tempFile.exists() && tempFile.isFile()) {
                        tempFile.delete();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopTimer(false);
                            Toast.makeText(LiveViewActivityV2.this, LanguageUtil.getInstance().getString("record_too_short"), Toast.LENGTH_SHORT).show();

                        }
                    });
                }
            } else {
                // Without a camera the file is deleted and no tip is shown.
                if (tempFile.exists() && tempFile.isFile()) {
                    tempFile.delete();
                }
                stopTimer(false);
            }
        }
    }



    // 录像失败
    private void recordFail() {
        // Drops a running recording: stops it, deletes the file and shows a failure toast. Pause
        // and exit call it, so leaving during a recording always discards the clip.
        if (isRecording) {
            isRecording = false;
            record.setEnabled(true);
            record_land.setEnabled(true);
            if (mCamera != null) {
                mCamera.stopRecording();
            }
            File tempFile = new File(recordFilePath);
            if (tempFile.exists() && tempFile.isFile()) {
                tempFile.delete();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopTimer(false);
                    Toast.makeText(LiveViewActivityV2.this, LanguageUtil.getInstance().getString("recording_failed"), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /************************************
     * record end
     *******************************/

    /**************************************
     * video quality start
     ********************************************/
    // 切换画质选项的显示与隐藏
    private void showQualitySelect() {
        // Toggles the two inline options of the current orientation; type "181" never shows the
        // second one.
        if (isLand()) {
            if (quality_one_land.isShown()) {
                quality_one_land.setVisibility(View.GONE);
                quality_two_land.setVisibility(View.GONE);
            } else {
                quality_one_land.setVisibility(View.VISIBLE);
                if (mCamera != null && mCamera.getDeviceType().equals("181")) {
                    quality_two_land.setVisibility(View.GONE);
                } else {
                    quality_two_land.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (quality_one.isShown()) {
                quality_one.setVisibility(View.GONE);
                quality_two.setVisibility(View.GONE);
            } else {
                quality_one.setVisibility(View.VISIBLE);
                quality_two.setVisibility(View.VISIBLE);
                if (mCamera != null && mCamera.getDeviceType().equals("181")) {
                    quality_two.setVisibility(View.GONE);
                } else {
                    quality_two.setVisibility(View.VISIBLE);
                }
            }
        }
    }



    // 设置画质
    private void setQualityBySendIO() {
        // Nothing is sent while the camera is offline; the chosen value stays only in
        // currentQuality.
        if (mCamera == null || !mCamera.Online) {
            return;
        }
        // AUTO (4) is recorded in the flag and then sent as 3, the same value as SD; only the flag
        // tells them apart later.
        if (currentQuality == 4) {
            currentQualityFlag = "AUTO";
        }
        if (currentQuality == 3) {
            currentQualityFlag = "SD";
        }
        if (currentQuality == 2) {
            currentQualityFlag = "HD";
        }
        if (currentQuality >= 4) {
            currentQuality = 3;
        }
        byte[] bytes = new byte[8];
        System.arraycopy(Packet.intToByteArray_Big(0), 0, bytes, 0, 4);
        bytes[4] = (byte) currentQuality;
        Log.i("LiveViewActivityV2", "IOTYPE_USER_IPCAM_SETSTREAMCTRL_RESP currentQuality:" + currentQuality);
        // Frame dropping is turned off until the answer arrives or the 10 s timeout turns it back
        // on.
        isSendTimeout = false;
        mCamera.setDropframes(false);
        // Request 800 carries the camera channel and the quality byte; its answer arrives as
        // message 801.
        mCamera.sendIOCtrl(0, 800,
                AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(mCamera
                        .getCameraChannel(), (byte) currentQuality));
        handler.removeCallbacks(GetQulityRunnable);
        handler.postDelayed(GetQulityRunnable, 10000);
    }

    /*************************************
     * video quality end
     *******************************************/


	/**
	 * 本地录像界面刷新Timer
	 * Timer task that refreshes the recording countdown. It hops to the UI thread since views may
	 * only be touched there.
	 */
	private class RecordTimerTask extends TimerTask {
		/**
		 * Runs every 150 ms while recording; the redraw itself happens on the main thread.
		 */
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					localRecordShowUI();
				}
			});
		}
	}


	/**
	 * Sets the quality button label and gives the two options the other two qualities, with their
	 * values from quality_set_value as tags. For example, when currentQuality equals value[0] the
	 * button shows name[0] and the options are name[1] and name[2].
	 */
	private void setQualitySelectData() {
		Log.e("xzh", "setQualitySelectData()");
		Resources res = getResources();
		String[] name = new String[] { LanguageUtil.getInstance().getString("live_HD"),
				LanguageUtil.getInstance().getString("public_SD"), LanguageUtil.getInstance().getString("live_auto") };

		if (mCamera != null && mCamera.getDeviceType().equals("181")) {
			name = name_jh18;
		}

		String[] value = res.getStringArray(R.array.quality_set_value);

		// The flag overrides currentQuality: AUTO gives 4 and SD gives 3 before matching.
		if (TextUtils.equals(currentQualityFlag, "AUTO")) {
			currentQuality = 4;
		}
		if (TextUtils.equals(currentQualityFlag, "SD")) {
			currentQuality = 3;
		}
		Log.e("lmj", "setQualitySelectData========" + currentQuality);
		// An unknown quality (-1) shows name[2], the third label, on the button.
		if (currentQuality == -1) {
			if (tv_video_quality != null) {
				tv_video_quality.setText(name[2]);
				tv_video_quality.setTag(2);
			}

			if (tv_video_quality_land != null) {
				tv_video_quality_land.setText(name[2]);
				tv_video_quality_land.setTag(2);
			}

			if (quality_one != null && quality_two != null) {
				quality_one.setText(name[0]);
				quality_one.setTag(Integer.parseInt(value[0]));
				quality_two.setText(name[1]);
				quality_two.setTag(Integer.parseInt(value[1]));
			}
			if (quality_one_land != null && quality_two_land != null) {
				quality_one_land.setText(name[0]);
				quality_one_land.setTag(Integer.parseInt(value[0]));
				quality_two_land.setText(name[1]);
				quality_two_land.setTag(Integer.parseInt(value[1]));
			}

		} else if (currentQuality == Integer.parseInt(value[0])) {

			if (tv_video_quality != null) {
				tv_video_quality.setText(name[0]);
				tv_video_quality.setTag(0);
			}
			if (tv_video_quality_land != null) {
				tv_video_quality_land.setText(name[0]);
				tv_video_quality_land.setTag(0);
			}

			if (quality_one != null && quality_two != null) {
				quality_one.setText(name[1]);
				quality_one.setTag(Integer.parseInt(value[1]));
				quality_two.setText(name[2]);
				quality_two.setTag(Integer.parseInt(value[2]));
			}
			if (quality_one_land != null && quality_two_land != null) {
				quality_one_land.setText(name[1]);
				quality_one_land.setTag(Integer.parseInt(value[1]));
				quality_two_land.setText(name[2]);
				quality_two_land.setTag(Integer.parseInt(value[2]));
			}
		} else if (currentQuality == Integer.parseInt(value[1])) {

			if (tv_video_quality != null) {
				tv_video_quality.setText(name[1]);
				tv_video_quality.setTag(1);
			}
			if (tv_video_quality_land != null) {
				tv_video_quality_land.setText(name[1]);
				tv_video_quality_land.setTag(1);
			}

			if (quality_one != null && quality_two != null) {
				quality_one.setText(name[0]);
				quality_one.setTag(Integer.parseInt(value[0]));
				quality_two.setText(name[2]);
				quality_two.setTag(Integer.parseInt(value[2]));
			}
			if (quality_one_land != null && quality_two_land != null) {
				quality_one_land.setText(name[0]);
				quality_one_land.setTag(Integer.parseInt(value[0]));
				quality_two_land.setText(name[2]);
				quality_two_land.setTag(Integer.parseInt(value[2]));
			}
		} else if (currentQuality == Integer.parseInt(value[2])) {
			if (tv_video_quality != null) {
				tv_video_quality.setText(name[2]);
				tv_video_quality.setTag(2);
			}
			if (tv_video_quality_land != null) {
				tv_video_quality_land.setText(name[2]);
				tv_video_quality_land.setTag(2);
			}

			if (quality_one != null && quality_two != null) {
				quality_one.setText(name[0]);
				quality_one.setTag(Integer.parseInt(value[0]));
				quality_two.setText(name[1]);
				quality_two.setTag(Integer.parseInt(value[1]));
			}
			if (quality_one_land != null && quality_two_land != null) {
				quality_one_land.setText(name[0]);
				quality_one_land.setTag(Integer.parseInt(value[0]));
				quality_two_land.setText(name[1]);
				quality_two_land.setTag(Integer.parseInt(value[1]));
			}
		}
	}


	/**
	 * Non-codec photo path: saves the monitor's bitmap at quality 85 into the thumbnail folder and
	 * posts it as -30 with type 1003 so the tip appears.
	 */
	private void startPhoto() {
		if (mCamera != null && mCamera.isSessionConnected() && mCamera.Online) {
			String folder = Urls.THUMANAILPHOTOURL + view_acc;
			FileUtils.createTargetFolder(folder);
			String path = folder + "/" + DateUtils.getFileNameWithTime();
			Bitmap bitmap;
			if (monitor != null) {
				bitmap = monitor.getImageBitmap();
			} else {
				bitmap = null;
			}
			if (bitmap != null && FileUtils.saveImage(path, bitmap, 85)) {
				// hand the snapshot to the handler so it can show the saved-photo tip
				android.os.Message message = handler.obtainMessage();
				message.what = -30;
				Bundle bundle = new Bundle();
				bundle.putParcelable("bitmap", bitmap);
				bundle.putInt("currentOperateType", 1003);
				message.setData(bundle);
				handler.sendMessage(message);
			} else {
				File file = new File(path);
				if (file.exists()) {
					file.delete();
				}
				Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
			}
		}
	}


	/**
	 * Toggles listening on the selected channel and updates the icon of the current orientation
	 * only.
	 */
	private void startOrStopListen() {
		if (mCamera != null) {
			if (mIsListening) {
				mCamera.stopListening(mSelectedChannel);
				mIsListening = false;
				if (isLand()) {
					listen_land.setImageResource(R.drawable.live_listen_close);
				} else {
					listen.setImageResource(R.drawable.live_listen_close);
				}
			} else {
				mCamera.startListening(mSelectedChannel);
				Log.i("LiveView", "startOrStopListen  startListening");
				mIsListening = true;
				if (isLand()) {
					listen_land.setImageResource(R.drawable.live_listen_open);
				} else {
					listen.setImageResource(R.drawable.live_listen_open);
				}
			}
		}
	}


	/**
	 * Writes the bitmap as JPEG, overwriting any file at the path; it returns false only for an
	 * empty path, so write errors still return true.
	 */
	private boolean saveImage(String path, Bitmap bitmap, int quality) {
		if (path == null || path.length() <= 0) {
			return false;
		}
		FileOutputStream stream = null;
		try {
			OperateLog.i("LiveViewActivityV2", "\u622a\u56fe\u4fdd\u5b58\u8def\u5f84\uff1a" + path);
			stream = new FileOutputStream(path, false);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
			stream.flush();
			stream.close();
		} catch (Exception e) {
			System.out.println("saveImage(.): " + e.getMessage());
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return true;
	}


	/**
	 * Starts or stops a local recording. A start needs the camera, more than 2 MB of free external
	 * storage and a known picture size; otherwise the state is rolled back at once.
	 */
	private void saveVideo() {
		Configuration configuration = getResources().getConfiguration();
		if (!isRecording) {
			// isRecording is set before the storage and size checks, and is cleared again below
			// if no recording starts.
			isRecording = true;
			tuneWheel_land.setIsStopSlide(true);
			tuneWheel.setIsStopSlide(true);
			// recording needs more than 2 MB of free external storage
			if (mCamera != null && FileUtils.externalMemoryAvailable()
					&& FileUtils.getAvailableExternalMemorySize() > 2097152L) {
				if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					record_land.setImageResource(R.drawable.live_record_landscape_press);
				} else {
					record.setImageResource(R.drawable.live_record_press);
				}
				// Files are named "0000_" plus the local yyyyMMddHHmmss time.
				String fileName = "0000_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
				recordFilePath = Urls.THUMANAILVIDEOURL + view_acc + "/" + fileName + ".mp4";
				FileUtils.createTargetFolder(Urls.THUMANAILVIDEOURL + view_acc);
				// Recording needs the decoded video size. Until a frame has given a width and
				// height, the press does not start a recording.
				if (mVideoWidth > 0 && mVideoHeight > 0) {
					int result = mCamera.startRecording(recordFilePath, mVideoWidth, mVideoHeight,
							mCamera.getAudioFormat());
					OperateLog.i("LiveViewActivityV2", "mCamera.startRecording=" + result
							+ " ,mCamera.getAudioFormat():" + mCamera.getAudioFormat() + " ,fileName:" + fileName + ".mp4");
					// A result of 0 starts the timer; any other result restores the buttons and
					// stops recording on the camera.
					if (result == 0) {
						startTimer();
					} else {
						isRecording = false;
						record.setEnabled(true);
						record_land.setEnabled(true);
						if (mCamera != null) {
							mCamera.stopRecording();
						}
					}
				}
			}
			// recordTimer is created only by startTimer, so a null timer here means no recording
			// started and the flags and icons are restored.
			if (recordTimer == null) {
				isRecording = false;
				tuneWheel_land.setIsStopSlide(false);
				tuneWheel.setIsStopSlide(false);
				if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					record_land.setImageResource(R.drawable.live_record_landscape_normal);
				} else {
					record.setImageResource(R.drawable.live_record_normal);
				}
			}
		} else {
			stopRecord();
		}
	}


	private void startTimer() {
		ll_timer.setVisibility(View.VISIBLE);
		startRecordTimer();
	}


	private void startRecordTimer() {
		stopRecordTimer();
		recordTimer = new Timer();
		recordTimerTask = new RecordTimerTask();
		// The 150 ms refresh keeps the counter close to the camera's recorded time.
		recordTimer.schedule(recordTimerTask, 0, 150);
	}


	private void stopRecordTimer() {
		if (recordTimer != null) {
			recordTimer.cancel();
			recordTimer = null;
		}
		if (recordTimerTask != null) {
			recordTimerTask.cancel();
			recordTimerTask = null;
		}
	}


	/**
	 * Finishes the recording UI. Non-codec, non-panoramic playback takes the bitmap at once; codec
	 * or panoramic playback with a tip asks for a GL frame (1002) and snapshotSuccess finishes
	 * later, with isRecording still true until then.
	 */
	private void stopTimer(boolean showTip) {
		Configuration configuration = getResources().getConfiguration();
		ll_timer.setVisibility(View.GONE);
		tv_Countdown.setText("00:00:00");
		stopRecordTimer();
		if (!isUseMediaCodec && !mCamera.isPanoramicDevice()) {
			Bitmap bitmap = monitor.getImageBitmap();
			if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				record_land.setImageResource(R.drawable.live_record_landscape_normal);
				if (showTip) {
					showMediaTip2(bitmap, 1);
				}
				startCountTimer();
			} else {
				record.setImageResource(R.drawable.live_record_normal);
				if (showTip) {
					showMediaTip(bitmap, 1);
				}
			}
			record.setEnabled(true);
			record_land.setEnabled(true);
			recordClickTime = System.currentTimeMillis();
			isRecording = false;
		} else if (showTip) {
			// isRecording stays true here; the -30 message for type 1002 clears it.
			if (monitor != null) {
				monitor.getGlImageBuffer(1002);
			}
		} else {
			// Without a tip the icons and flags are reset at once.
			if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				record_land.setImageResource(R.drawable.live_record_landscape_normal);
				startCountTimer();
			} else {
				record.setImageResource(R.drawable.live_record_normal);
			}
			record.setEnabled(true);
			record_land.setEnabled(true);
			recordClickTime = System.currentTimeMillis();
			isRecording = false;
		}
	}


	/**
	 * Portrait tip: shows the saved thumbnail for 3 s with a link to the album; type 0 is a photo
	 * and 1 a video.
	 */
	private void showMediaTip(final Bitmap bitmap, final int type) {
		AppLogger.i("截图了---显示提示showMediaTip:");
		ll_tip_ablum.setVisibility(View.VISIBLE);
		
		UIUtils.setTestSize(tv_enter_ablum);

		if (bitmap != null && !bitmap.isRecycled()) {
			iv_tip_saveto_ablum.setImageBitmap(bitmap);
		}
		if (type == 0) {
			tv_type_tip.setText(LanguageUtil.getInstance().getString("save_photo"));
		} else {
			tv_type_tip.setText(LanguageUtil.getInstance().getString("save_video"));
		}
		handler.removeCallbacks(showMediaTipRunnable);
		handler.postDelayed(showMediaTipRunnable, 3000);
		tv_enter_ablum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("LiveViewActivityV2", "checkIsRecord():" + checkIsRecord() + " ,isTimelineOperate:" + isTimelineOperate);
				if (checkIsRecord() || isTimelineOperate) {
					return;
				}
				// Opening the album first drops any recording; the check above already refuses
				// while recording.
				recordFail();
				ll_tip_ablum.setVisibility(View.GONE);
				handler.removeCallbacks(showMediaTipRunnable);
				Intent intent = new Intent(LiveViewActivityV2.this, LiveToShowAblumActivity.class);
				intent.putExtra("type", type);
				startActivityForResult(intent, 0);
				AnimationUtils.animationRunIn(LiveViewActivityV2.this);
			}
		});
	}

	/**
	 * Thumbnail card in the current orientation for 2 s; tapping it opens the album unless
	 * recording or seeking.
	 */
	private void showMediaTip2(final Bitmap bitmap, final int type) {
		switch (type) {
		case 0:
			if (isLand()) {
				ll_photo_land.setVisibility(View.VISIBLE);
				if (bitmap != null && !bitmap.isRecycled()) {
					iv_photo_land_show.setImageBitmap(bitmap);
				}
				handler.removeCallbacks(showMediaTipRunnable_photo);
				handler.postDelayed(showMediaTipRunnable_photo, 2000);
				iv_photo_land_show.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (checkIsRecord() || isTimelineOperate) {
							return;
						}
						ll_photo_land.setVisibility(View.INVISIBLE);
						handler.removeCallbacks(showMediaTipRunnable_photo);
						Intent intent = new Intent(LiveViewActivityV2.this, LiveToShowAblumActivity.class);
						intent.putExtra("type", type);
						startActivity(intent);
						AnimationUtils.animationRunIn(LiveViewActivityV2.this);
					}
				});
			} else {
				ll_photo.setVisibility(View.VISIBLE);
				if (bitmap != null && !bitmap.isRecycled()) {
					iv_photo_show.setImageBitmap(bitmap);
				}
				handler.removeCallbacks(showMediaTipRunnable_photo);
				handler.postDelayed(showMediaTipRunnable_photo, 2000);
				iv_photo_show.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (checkIsRecord() || isTimelineOperate) {
							return;
						}
						ll_photo.setVisibility(View.INVISIBLE);
						handler.removeCallbacks(showMediaTipRunnable_photo);
						Intent intent = new Intent(LiveViewActivityV2.this, LiveToShowAblumActivity.class);
						intent.putExtra("type", type);
						startActivity(intent);
						AnimationUtils.animationRunIn(LiveViewActivityV2.this);
					}
				});
			}
			break;
		case 1:
			if (isLand()) {
				ll_record_land.setVisibility(View.VISIBLE);
				if (bitmap != null && !bitmap.isRecycled()) {
					iv_record_land_show.setImageBitmap(bitmap);
				}
				handler.removeCallbacks(showMediaTipRunnable_record);
				handler.postDelayed(showMediaTipRunnable_record, 2000);
				iv_record_land_show.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (checkIsRecord() || isTimelineOperate) {
							return;
						}
						ll_record_land.setVisibility(View.INVISIBLE);
						handler.removeCallbacks(showMediaTipRunnable_record);
						Intent intent = new Intent(LiveViewActivityV2.this, LiveToShowAblumActivity.class);
						intent.putExtra("type", type);
						startActivity(intent);
						AnimationUtils.animationRunIn(LiveViewActivityV2.this);
					}
				});
			} else {
				ll_record.setVisibility(View.VISIBLE);
				if (bitmap != null && !bitmap.isRecycled()) {
					iv_record_show.setImageBitmap(bitmap);
				}
				handler.removeCallbacks(showMediaTipRunnable_record);
				handler.postDelayed(showMediaTipRunnable_record, 2000);
				iv_record_show.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (checkIsRecord() || isTimelineOperate) {
							return;
						}
						ll_record.setVisibility(View.INVISIBLE);
						handler.removeCallbacks(showMediaTipRunnable_record);
						Intent intent = new Intent(LiveViewActivityV2.this, LiveToShowAblumActivity.class);
						intent.putExtra("type", type);
						startActivity(intent);
						AnimationUtils.animationRunIn(LiveViewActivityV2.this);
					}
				});
			}
			break;
		default:
			break;
		}
	}


	/**
	 * true shows the talk buttons and hides the "go live" buttons, false the reverse; only the
	 * views of the current orientation change.
	 */
	private void showLiveUI(boolean bLive) {
		if (bLive) {
			if (isLand()) {
				speak_land.setVisibility(View.VISIBLE);
				golive_land.setVisibility(View.GONE);
			} else {
				lin_golive.setVisibility(View.GONE);
				golive.setVisibility(View.GONE);
				lin_speak.setVisibility(View.VISIBLE);
				speak.setVisibility(View.VISIBLE);
			}
		} else {
			if (isLand()) {
				speak_land.setVisibility(View.GONE);
				golive_land.setVisibility(View.VISIBLE);
			} else {
				lin_golive.setVisibility(View.VISIBLE);
				golive.setVisibility(View.VISIBLE);
				lin_speak.setVisibility(View.GONE);
				speak.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * Handles -30. Type 1002 ends a recording with its video tip; other types show the photo tip,
	 * or "Capture Failed" when no bitmap came.
	 */
	private void snapshotSuccess(Bundle bundle) {
		Bitmap bitmap = bundle.getParcelable("bitmap");
		if (bundle.getInt("currentOperateType") == 1002){//录像
			if (isRecording) {
				if (getResources().getConfiguration().orientation ==
						Configuration.ORIENTATION_LANDSCAPE) {
					record_land.setImageResource(R.drawable.live_record_landscape_normal);
					showMediaTip2(bitmap, 1);
					startCountTimer();
				} else {
					record.setImageResource(R.drawable.live_record_normal);
					showMediaTip(bitmap, 1);
				}
				record.setEnabled(true);
				record_land.setEnabled(true);
				recordClickTime = System.currentTimeMillis();
				isRecording = false;
			}
		}else{
			if(bitmap == null) {
				Toast.makeText(LiveViewActivityV2.this, "Capture Failed", Toast.LENGTH_SHORT).show();
			}else{
				if (getResources().getConfiguration().orientation ==
						Configuration.ORIENTATION_LANDSCAPE) {
					showMediaTip2(bitmap, 0);
				} else {
					showMediaTip(bitmap, 0);
				}
			}
		}
	}


	/**
	 * Message 1000 from the reconnect thread: hides loading and offers the reconnect button.
	 */
	private void reconnectTimeout() {
		dissmissLoadingLayout();
		showReConnectLayout();
	}


	/**
	 * Runs on each frame-info tick. The first healthy tick enables the screen; later ticks refresh
	 * status, quality, battery, signal and play state; every tick checks stream health.
	 */
	private void getStreamInfoAndChangeData(Activity activity) {
		if (isExit) return;
		// The first healthy tick needs a non-zero width, height and rate; until then only the
		// health checks below run.
		if (isFirst && mVideoWidth > 0 && mVideoHeight > 0 && mVideoBPS > 0) {
			isFirst = false;
			playLiveTime = System.currentTimeMillis();
			String languageType = getString(R.string.LanguageType);
			isSupportSiren = (languageType.equals("111") || languageType.equals("119") ||
					languageType.equals("122")||languageType.equals("123")||
					getString(R.string.LanguageType).equals("124")) && mCamera != null &&
					DeviceTypeUtils.isContainInCameraGroupList09(mCamera.getDeviceType()) &&
					mCamera.getSetting_State() != null &&
					mCamera.getSetting_State().supportAlarmWhistle == 1;
			if (isSupportSiren || languageType.equals("120")) {
				ivVideoSwitch.setVisibility(View.VISIBLE);
				ivVideoSwitch_land.setVisibility(View.VISIBLE);
			}
			// The placeholder image is hidden once real video arrives; portrait also shows rate,
			// battery and signal.
			default_icon.setVisibility(View.GONE);
			if (!isLand()) {
				live_state.setVisibility(View.VISIBLE);
				iv_camera_battery.setVisibility(View.VISIBLE);
				tv_battery_percentage.setVisibility(View.VISIBLE);
				iv_net_signal.setVisibility(View.VISIBLE);
			}
			dissmissLoadingLayout();
			setViewEnable(true);
			setQualityBymVideo();
			startTimeLineMoveEventTimer(1000);
			// Cached timeline is loaded unless the stream has no storage (tag 4) or the device
			// type is "122".
			if (mCamera != null && mCamera.getStreamTag() != 4 && !mCamera.getDeviceType().equals
					("122")) {
				if (isLand()) {
					tunelUtils.loadCacheData(activity, mCamera.getUID(), tuneWheel_land);
				} else {
					tunelUtils.loadCacheData(activity, mCamera.getUID(), tuneWheel);
				}
				Log.i("LiveViewActivityV2", "getStreamInfoAndChangeData loadCacheData");
			}
		}

		videoMediacodecErrorTip();
		if (!isFirst) {
			videoDelayTip();
			changeSirenState(mCamera.getIsAlarming());
			changeQualityState();
			showTestDataInLive();
			showBpsInLive();
			showBatteryLevelInLive();
			showDeviceRecordingState();
			if (DeviceTypeUtils.isContainInCameraGroupList16(mCamera.getDeviceType()))
				changeCruise();
			showNetWorkTypeInLive();
			playStateChange();

			// After a seek, the operate flag is cleared 1.5 s after two ticks whose record times
			// differ by at most 2000 ms. For example, 10000 then 11000 passes; the first tick
			// after a seek compares with 0 and fails.
			if (mCamera != null && isSetTimelineSuccess)
			{
				if (mCamera.getRecordTime() - temp <= 1000 ||
						mCamera.getRecordTime() - temp <= 2000) {
					isSetTimelineSuccess = false;
					temp = 0;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							isTimelineOperate = false;
						}
					}, 1500);
				}
				temp = mCamera.getRecordTime();
			}
		}
		// A 0x0 picture, or zero rate and zero frame rate, schedules the 30 s failure check once.
		// A healthy tick cancels it and stops the reconnect thread.
		if ((mVideoWidth == 0 && mVideoHeight == 0) || (mVideoBPS == 0 && mVideoFPS == 0)) {
			if(!isNeedConnect) {
				isNeedConnect = true;
				handler.removeCallbacks(liveErrorRunnable);
				handler.postDelayed(liveErrorRunnable,30 * 1000);
			}
		}else{
			// A message playback request seeks once, on the first healthy tick.
			if (isFromMessagePlayback)
			{
				isFromMessagePlayback = false;
				timelinePlayback(playbackTime);
			}
			getTimelineData();

			isNeedConnect = false;
			handler.removeCallbacks(liveErrorRunnable);
			stopCheckCameraConnectThread();
			if (!isFirst) {
				dissmissReConnectLayout();
				dissmissLoadingLayout();
				setViewEnable(true);
			}
		}
	}


	/**
	 * Broadcasts "com.live.cruise" whenever the device's getRecording value changes, then stores
	 * the new value.
	 */
	private void changeCruise() {
		if (isCruise != mCamera.getRecording()) {
			Intent intent = new Intent();
			intent.setAction("com.live.cruise");
			intent.putExtra("key", "发送无序广播,顺便传递的数据");
			sendBroadcast(intent);
			isCruise = mCamera.getRecording();
			Log.i("xzh","巡航状态"+mCamera.getRecording());
		}
		Log.e("xzh","巡航状态"+mCamera.getRecording());
	}


	/**
	 * Shows the device-recording indicator whenever the camera reports a status other than 0.
	 */
	private void showDeviceRecordingState() {
		if (mCamera != null) {
				if (mCamera.getDeviceRecordStatus() == 0) {
					iv_videotape.setVisibility(View.GONE);
				} else {
					iv_videotape.setVisibility(View.VISIBLE);
				}
		}
	}


	//检测mediacodec解码图像出现异常的情形，如出现提示
	private void videoMediacodecErrorTip() {
		// The check is posted once and fires 35 s later; it is cancelled as soon as a frame with a
		// size or another decoder result arrives.
		if (mCamera != null && isUseMediaCodec) {
			if (mediacodecResult == -1 && mVideoWidth == 0 && mVideoHeight == 0) {
				if (!isShowVideoMediaCodecErrorLayout) {
					isShowVideoMediaCodecErrorLayout = true;
					handler.removeCallbacks(mediacodecErrorRunnable);
					handler.postDelayed(mediacodecErrorRunnable, 35 * 1000);
				}
			} else {
				handler.removeCallbacks(mediacodecErrorRunnable);
			}
		}
	}


	//检测mediacodec编码图像出现延迟的情况，如出现提示
	private void videoDelayTip() {
		// Shown at most once a day per camera, only after 20 s of playback and while the camera
		// reports 25 or more frames for the channel.
		if (mCamera != null && !isUseMediaCodecNew) {
			long tipTime = (Long) SharedPreferencesUtil.getData(LiveViewActivityV2.this, mCamera.getUID(),
					"video_delay_tip_time", 0L);
			if (System.currentTimeMillis() - tipTime >= 1000 * 60 * 60 * 24
					&& System.currentTimeMillis() - playLiveTime >= 20 * 1000) {  //滤除刚开启视频时的延迟
				if (mCamera.getVideoFrameCount(mSelectedChannel) >= 25) {
					if (!isShowVideoDelayLayout) {
						isShowVideoDelayLayout = true;
						//正常显示延迟提示
						DialogUtils.creatDialog_twoButton(this, "",
								LanguageUtil.getInstance().getString("video_delay_open_mediacodec_tip"),
								LanguageUtil.getInstance().getString("public_close"),
								LanguageUtil.getInstance().getString("settings"),
								new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								DialogUtils.stopDialog_twoButton();
								SharedPreferencesUtil.saveData(LiveViewActivityV2.this, mCamera.getUID(),
										"video_delay_tip_time", System.currentTimeMillis());
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								DialogUtils.stopDialog_twoButton();
								SharedPreferencesUtil.saveData(LiveViewActivityV2.this, mCamera.getUID(),
										"video_delay_tip_time", System.currentTimeMillis());
								isMediaCodecSet = true;
								exit();
							}
						});
					}
				}
			}
		}
	}


	/**
	 * The first four bytes of the answer are a little-endian result; 0 refreshes the labels,
	 * anything else shows a failure toast.
	 */
	private void setVideoQualityResp(final Activity activity, byte[] data) {
		handler.removeCallbacks(GetQulityRunnable);
		if (data != null) {
			// Short answers are zero-padded to four bytes before they are read.
			byte[] temp2 = new byte[4];
			System.arraycopy(data, 0, temp2, 0, Math.min(data.length, temp2.length));
			int result = Packet.byteArrayToInt_Little(temp2);
			if (result == 0) {
				setQualitySelectData();
				Log.e("lmj","切換成功");
			}else{
				Log.e("lmj","切換失敗");
				Toast.makeText(activity, LanguageUtil.getInstance().getString("setup_failed"), Toast.LENGTH_SHORT).show();
			}
		}
	}


	//时间轴回放点设置响应
	private void setTimelinePointResp(Activity activity, byte[] data) {
		// Answer to a seek: releases both wheels, cancels the 7 s timeout and reads the storage
		// status from the first four bytes, little-endian.
		if (tuneWheel != null) {
			tuneWheel.setIsStopSlide(false);
		}
		if (tuneWheel_land != null) {
			tuneWheel_land.setIsStopSlide(false);
		}
		if (data != null && data.length >= 4) {
			isSetTimelineSuccess = true;
			handler.removeCallbacks(settimeLinePointTimeoutRunnable);
			byte[] temp2 = new byte[4];
			System.arraycopy(data, 0, temp2, 0, temp2.length);
			int memoryTF = Packet.byteArrayToInt_Little(temp2);
			AppLogger.e("时间轴回放点响应---TF卡信息memoryTF：" + memoryTF);
			// -1 means no usable storage. The first toast shows on every answer; while seeking the
			// live controls return and a second toast is limited to once per resume.
			if (memoryTF == -1) {
				if (total_flash == -1) {
					Toast.makeText(this, LanguageUtil.getInstance().getString("sd_card_format_not_support"), Toast.LENGTH_SHORT).show();
				} else if (total_flash == 0) {
					Toast.makeText(this, LanguageUtil.getInstance().getString("no_SD_card"), Toast.LENGTH_SHORT).show();
				}
			}
			if (memoryTF == -1) {
				if (isTimelineOperate) {
					showLiveUI(true);
					if (isShowToast) {
						if (total_flash == -1) {
							Toast.makeText(activity, LanguageUtil.getInstance().getString("sd_card_format_not_support"), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(activity, LanguageUtil.getInstance().getString("no_SD_card_2"), Toast.LENGTH_SHORT).show();
						}
						isShowToast = false;
					}
				}
			} else if (memoryTF == -2) {
				// -2 means the device has no recordings for the time, so both wheels' ranges and
				// alarms are cleared.
				Log.i("liveViewActivityV2", "memoryTF == TIMELINE_NO_DATA");
				if (tunelTimelineList != null) {
					tunelTimelineList.clear();
					tuneWheel_land.setTimelineData(tunelTimelineList);
					tuneWheel.setTimelineData(tunelTimelineList);
				}
				if (tunelAlarmList != null) {
					tunelAlarmList.clear();
					tuneWheel_land.setAlarmData(tunelAlarmList);
					tuneWheel.setAlarmData(tunelAlarmList);
				}
			}
		}
	}


	/**
	 * Runs on each countdown tick: at 0 it hides all landscape overlays and stops the countdown,
	 * otherwise it subtracts one.
	 */
	private void timerWithHideView(Activity activity)
	{
		if (time == 0)
		{
			time = 5;
			isLandTunelShow = false;
			stopCountTimer();
			if (land_right_layout != null)
				land_right_layout.setVisibility(View.GONE);
			if (land_top_layout != null)
				land_top_layout.setVisibility(View.GONE);
			iv_left.setVisibility(View.VISIBLE);
			if(tuneWheel_land!=null)
			{
				tuneWheel_land.setVisibility(View.GONE);
			}
			if (layout_viewmode != null)
				layout_viewmode.setVisibility(View.GONE);
			if (iv_cruise != null)
				iv_cruise.setVisibility(View.GONE);
			if (iv_viewmode_switch != null)
				iv_viewmode_switch.setVisibility(View.GONE);
			if (rg_viewmode != null)
				rg_viewmode.setVisibility(View.GONE);
		}
		else
			time--;
	}


	/**
	 * Failure 203 shows one message and 204 another; OK logs the user out.
	 */
	private void wrongPassAndLogout(final Activity activity,int failType)
	{
		DialogUtils.creatDialog_oneButton(activity, failType == 203 ? LanguageUtil.getInstance().getString("email_not_registered") : LanguageUtil.getInstance().getString("account_or_password_modified"), LanguageUtil.getInstance().getString("public_OK"),new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                    DialogUtils.stopDialog_oneButton();
					UserAction.getInstance().LoginOut(activity);

			}
		});
	}


	//本地录像时长显示
	private void localRecordShowUI()
	{
		// The counter updates only after the camera reports its check-I-frame flag, and shows the
		// recorded time as hh:mm:ss.
		if(isRecording && mCamera != null)
		{
			if (mCamera.isCheckIFrame())
			{
				String remainTime = DateUtils.second2hms(mCamera.getLocalRecordSeconds() / 1000);
				String[] timeSplit = remainTime.split(":");
				localRecordTime = remainTime;
				// Each field is padded to two digits, for example 0:5:7 becomes 00:05:07.
				remainTime = shortformat(Integer.parseInt(timeSplit[0])) + ":" + shortformat(Integer.parseInt(timeSplit[1])) + ":" + shortformat(Integer.parseInt(timeSplit[2]));
				tv_Countdown.setText(remainTime);
			}
		}
	}

	//实时视频和时间轴播放状态转换
	private void playStateChange() {
		// Updates the title with live or playback plus the time of the record position, and
		// switches controls when the stream tag changes.
		if(mCamera!=null&&mCamera.getRecordTime()>0)
		{
		String[] timeSplit = DateUtils.getDateTimeByMillisecond_HMS
				(mCamera.getRecordTime()+ "").split("-");

			if (timeSplit.length < 2) {
				return;
			}
			// Tag 0 is live. The state change runs once per transition: the wheels are enabled and
			// today's timeline is requested if it has not been yet.
			if (mCamera.getStreamTag() == 0) {
				title_state.setText(LanguageUtil.getInstance().getString("live") + " | " + timeSplit[1]);
				title_state_land.setText(LanguageUtil.getInstance().getString("live") + " | " + timeSplit[1]);
				showLiveUI(true);
				if (live_play_state == 0) return;
				live_play_state = 0;
				tuneWheel_land.setEnabled(true);
				tuneWheel.setEnabled(true);
				if (!tunelSendTimeList.contains(format_today)) {
					tunelSendTimeList.add(format_today);
					sendIOtrlForTimeLine(format_today, 2, 3);

				}
			} else if (mCamera.getStreamTag() == 4) {
				// Tag 4 is live without storage: the wheels are cleared and disabled, and 2 s
				// later the wheel is moved to the record time.
				title_state.setText(LanguageUtil.getInstance().getString("live") + " | " + timeSplit[1]);
				title_state_land.setText(LanguageUtil.getInstance().getString("live") + " | " + timeSplit[1]);
				showLiveUI(true);
				Log.i("liveViewActivityV2", "mCamera.getStreamTag() == LIVE_LIVING_NO_SDCARD");
				if (tunelTimelineList != null) {
					tunelTimelineList.clear();
					tuneWheel_land.setTimelineData(tunelTimelineList);
					tuneWheel.setTimelineData(tunelTimelineList);

				}
				if (tunelAlarmList != null) {
					tunelAlarmList.clear();
					tuneWheel_land.setAlarmData(tunelAlarmList);
					tuneWheel.setAlarmData(tunelAlarmList);
				}
				if (live_play_state == 4) return;
				live_play_state = 4;
				tuneWheel_land.setEnabled(false);
				tuneWheel.setEnabled(false);

				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(mCamera!=null)
						{
							// The value is hours plus minutes/60, for example 09:45 gives 9.75.
							String date = DateUtils.getDateByMillis(mCamera.getRecordTime(),"yyyy-MM-dd-HH-mm");
							String[] split = date.split("-");
							float temp = Float.valueOf((byte)Integer.parseInt(split[3])+
									 Float.valueOf((byte)Integer.parseInt(split[4])) * 1f / 60) ;
							if(isLand())
							{
								tuneWheel_land.setValue(temp);
							}
							else
							{
								tuneWheel.setValue(temp);
							}
						}

					}
				},2000);
			}
			else {
				// Any other tag is playback: the wheels are enabled and the day being played is
				// requested once.
				title_state.setText(LanguageUtil.getInstance().getString("public_playback") + " | " + timeSplit[1]);
				title_state_land.setText(LanguageUtil.getInstance().getString("public_playback") + " | " + timeSplit[1]);
				showLiveUI(false);
				if (live_play_state == 1) return;
				live_play_state = 1;
				tuneWheel_land.setEnabled(true);
				tuneWheel.setEnabled(true);
				// timeSplit[0] is the yyyyMMdd day, turned into the unpadded list format.
				String currentTime = yyyyMMddToyyyy_MM_dd(timeSplit[0]);
				if (!tunelSendTimeList.contains(currentTime)) {
					tunelSendTimeList.add(currentTime);
					sendIOtrlForTimeLine(currentTime, 2, 1);
				}
			}
		}
	}


	/**
	 * Draws the siren icon from the reported state (1 open, anything else closed) unless a recent
	 * toggle still has reports to skip.
	 */
	private void changeSirenState(int state){
		if (!isSupportSiren) return;
		AppLogger.i("警笛状态:"+state);
		if (sirenWaiting > 0){
			sirenWaiting--;
		}else{
			if (state == 1){
				ivVideoSwitch.setImageResource(R.drawable.siren_open_icon);
				ivVideoSwitch_land.setImageResource(R.drawable.siren_open_icon);
			}else{
				ivVideoSwitch.setImageResource(R.drawable.siren_close_icon);
				ivVideoSwitch_land.setImageResource(R.drawable.siren_close_icon);
			}
		}
	}



    /**
     * Moves currentQuality to match the picture size: 1280x720 when not already HD, or either 1728
     * size, means HD (2); 640x352 when not already SD means SD, or AUTO if that was requested.
     */
    private void changeQualityState() {
        Log.e("lmj", "isChangeHD=" + isChangeHD);
        Log.e("lmj", "mVideoWidth=" + mVideoWidth);
        Log.e("lmj", "mVideoHeight=" + mVideoHeight);
        if (!isChangeHD && mVideoWidth == 1280 && mVideoHeight == 720
                || (mVideoWidth == 1728 && mVideoHeight == 972)
                || (mVideoWidth == 1728 && mVideoHeight == 976)) {
            isChangeHD = true;
            isChangeSD = false;
            currentQuality = 2;
        }

        if (!isChangeSD && mVideoWidth == 640 && mVideoHeight == 352) {
            isChangeHD = false;
            isChangeSD = true;
            if ("SD".equals(currentQualityFlag)) {
                currentQuality = 3;
            }
            if ("AUTO".equals(currentQualityFlag)) {
                currentQuality = 4;
            }
        }
        Log.e("lmj", "changeQualityState=" + currentQuality);
    }



    /**
     * Sets the quality from the first picture size: listed HD sizes give 2, everything else with a
     * known size gives 3, for example 854x480; a 0x0 size keeps the current value.
     */
    protected void setQualityBymVideo() {
        if ((mVideoWidth == 1280 && mVideoHeight == 720)
                || (mVideoWidth == 1920 && mVideoHeight == 1080)
                || (mVideoWidth == 1536 && mVideoHeight == 1536)
                || (mVideoWidth == 1728 && mVideoHeight == 972)
                || (mVideoWidth == 1728 && mVideoHeight == 976)) {
            currentQuality = 2;
        } else if ((mVideoWidth == 854 && mVideoHeight == 480)
                || (mVideoWidth == 480 && mVideoHeight == 480)) {
            currentQuality = 3;
        } else if (mVideoWidth != 0 || mVideoHeight != 0) {
            currentQuality = 3;
        }
        setQualitySelectData();
    }


    /**
     * 显示直播页信息
     */
    private void showTestDataInLive() {
        // Debug overlay. Performance is displayed frames over received frames times 100, for
        // example 12 of 15 gives 80, which reads "Good".
        debug_info.setText(
                "BPS:" + mVideoBPS
                        + "\nFPS:" + mVideoFPS
                        + "\nLost / Rec :" + mIncompleteFrameCount + "/" + mFrameCount
                        + "\nOnlineNm:" + mOnlineNm
                        + "\nSessionMode:" + getSessionMode(mCamera != null ? mCamera.getSessionMode() : -1)
                        + "\nBatteryLevel:" + (mCamera != null ? mCamera.getBatteryLevel() : -1)
                        + "\nSignalLevel:" + calculateSignalLevel(mCamera != null ? mCamera.getSignalStrength() : -1, 4)
                        + "\nPerformance:" + getPerformance(mCamera != null ? (int) ((float) mCamera.getDispFrmPreSec() / (float) mCamera.getRecvFrmPreSec() * 100) : -1)
                        + "\nDispFrm / RecvFrm :" + ((mCamera != null ? mCamera.getDispFrmPreSec() : -1) + "/" + (mCamera != null ? mCamera.getRecvFrmPreSec() : -1))
                        + "\nVFC:" + (mCamera == null ? 0 : mCamera.getVideoFrameCount(mSelectedChannel))
                        + "\nUID:" + (mCamera != null ? mCamera.getUID() : "N")
                        + "\nIMEI:" + imei
        );
    }


    /**
     * 显示网络类信息（WIFI 3G）
     */
    protected void showNetWorkTypeInLive() {

        // WiFi uses calculateSignalLevel with 4 levels, for example -70 dBm gives 2; cellular uses
        // fixed dBm bands, for example -80 falls into the -75 to -85 band and shows level 3.
        if (DeviceTypeUtils.isContainInCameraGroupListDC09(device_type)) {
            iv_net_signal.setImageResource(R.drawable.net_dc09);
            iv_net_signal_land.setImageResource(R.drawable.net_dc09);

        } else {
            if (mCamera.getNetworkType() == 1) { // wifi
                int level = calculateSignalLevel(mCamera.getSignalStrength(), 4);
                if (level == 4) {
                    iv_net_signal.setImageResource(R.drawable.live_wifi_signal_4);
                    iv_net_signal_land.setImageResource(R.drawable.live_wifi_signal_4);
                } else if (level == 3) {
                    iv_net_signal.setImageResource(R.drawable.live_wifi_signal_3);
                    iv_net_signal_land.setImageResource(R.drawable.live_wifi_signal_3);
                } else if (level == 2) {
                    iv_net_signal.setImageResource(R.drawable.live_wifi_signal_2);
                    iv_net_signal_land.setImageResource(R.drawable.live_wifi_signal_2);
                } else if (level == 1) {
                    iv_net_signal.setImageResource(R.drawable.live_wifi_signal_1);
                    iv_net_signal_land.setImageResource(R.drawable.live_wifi_signal_1);
                } else {
                    iv_net_signal.setImageResource(R.drawable.live_wifi_signal_1);
                    iv_net_signal_land.setImageResource(R.drawable.live_wifi_signal_1);
                }
            } else { // gsm
                if (mCamera.getSignalStrength() >= -75) { //  强
                    iv_net_signal.setImageResource(R.drawable.live_3g_signal_4);
                    iv_net_signal_land.setImageResource(R.drawable.live_3g_signal_4);
                } else if (mCamera.getSignalStrength() < -75 && mCamera.getSignalStrength() >= -85) { //较强
                    iv_net_signal.setImageResource(R.drawable.live_3g_signal_3);
                    iv_net_signal_land.setImageResource(R.drawable.live_3g_signal_3);
                } else if (mCamera.getSignalStrength() < -85 && mCamera.getSignalStrength() >= -95) { //较弱
                    iv_net_signal.setImageResource(R.drawable.live_3g_signal_2);
                    iv_net_signal_land.setImageResource(R.drawable.live_3g_signal_2);
                } else if (mCamera.getSignalStrength() < -95 && mCamera.getSignalStrength() >= -100) { //弱
                    iv_net_signal.setImageResource(R.drawable.live_3g_signal_1);
                    iv_net_signal_land.setImageResource(R.drawable.live_3g_signal_1);
                } else { //弱
                    iv_net_signal.setImageResource(R.drawable.live_3g_signal_1);
                    iv_net_signal_land.setImageResource(R.drawable.live_3g_signal_1);
                }
            }
        }
    }



    /**
     * 显示电池信息
     */
    protected void showBatteryLevelInLive() {
        // Redraws only when the level changed. Negative values are skipped, 0 to 100 is a
        // percentage, 101 is external power, and 102 to 200 is external power with level minus 100
        // percent, for example 150 shows 50%.
        Log.i("LiveViewActivityV2", "\u7535\u6c60\u4fe1\u606f:" + mCamera.getBatteryLevel() + "-----lastBatteryInfo:" + lastBatteryInfo);
        if (lastBatteryInfo == mCamera.getBatteryLevel()) {
            return;
        }
        lastBatteryInfo = mCamera.getBatteryLevel();
        if (lastBatteryInfo < 0) {
            return;
        }
        if (lastBatteryInfo >= 0 && lastBatteryInfo <= 100) {//Battery
            iv_camera_battery.setPercentage(lastBatteryInfo);
            iv_camera_battery_land.setPercentage(lastBatteryInfo);
            // Types "164" and "166" show the bar without the percentage text.
            if ((!"164".equals(device_type)) && !("166".equals(device_type))) {
                tv_battery_percentage.setText(lastBatteryInfo + "%");
                tv_battery_percentage_land.setText(lastBatteryInfo + "%");
            } else {
                tv_battery_percentage.setText("");
                tv_battery_percentage_land.setText("");
            }
        } else if (lastBatteryInfo == 101) {//充电
            iv_camera_battery.setImageResource(R.drawable.live_socket_icon);
            tv_battery_percentage.setText("");
            iv_camera_battery_land.setImageResource(R.drawable.live_socket_icon);
            tv_battery_percentage_land.setText("");
            isChangDian = true;
        } else if (lastBatteryInfo > 101 && lastBatteryInfo <= 200) {
            isChangDian = true;
            if (DeviceTypeUtils.isContainInCameraGroupList16X(device_type)) {
                iv_camera_battery.setImageResource(R.drawable.live_socket_icon);
                tv_battery_percentage.setText("");
                iv_camera_battery_land.setImageResource(R.drawable.live_socket_icon);
                tv_battery_percentage_land.setText("");
            } else {
                iv_camera_battery.setImageResource(R.drawable.live_socket_icon);
                tv_battery_percentage.setText((lastBatteryInfo - 100) + "%");

                iv_camera_battery_land.setImageResource(R.drawable.live_socket_icon);
                tv_battery_percentage_land.setText((lastBatteryInfo - 100) + "%");
            }
        } else {
            iv_camera_battery.setPercentage(0);
            tv_battery_percentage.setText("");
            iv_camera_battery_land.setPercentage(0);
            tv_battery_percentage_land.setText("");
        }

        // Type "181" always hides the percentage and counts as externally powered.
        if (mCamera.getDeviceType().equals("181")) {
            isChangDian = true;
            tv_battery_percentage.setText("");
            tv_battery_percentage_land.setText("");
        }

    }


    protected void showBpsInLive() {
        // The rate is divided by 8, for example 2000 shows "250KB/s".
        int kb_s = (int) ((1.0f * mVideoBPS / 8));
        live_state.setText(kb_s + "KB/s");
        live_state_land.setText(kb_s + "KB/s");
    }


    /**
     * Both reconnect helpers keep isReConnectBtnShown in step so that rotation can restore the
     * button.
     */
    private void showReConnectLayout() {
        isReConnectBtnShown = true;
        iv_reconnect.setVisibility(View.VISIBLE);
    }


    private void dissmissReConnectLayout() {
        isReConnectBtnShown = false;
        iv_reconnect.setVisibility(View.GONE);
    }


    /**
     * Both loading helpers keep isLoadingShown in step for rotation.
     */
    private void showLoadingLayout() {
        isLoadingShown = true;
        ll_loading.setVisibility(View.VISIBLE);
        recycleLoading();
    }


    private void dissmissLoadingLayout() {
        isLoadingShown = false;
        // Hiding the loading view also cancels any pending recording timeout.
        handler.removeCallbacks(recordTimeOutRunnable);
        ll_loading.setVisibility(View.GONE);
        recycleLoading();
    }


    /**
     * Restarts the lost-packet checker; any previous instance is stopped and joined first.
     */
    private void startTimeLineLostPacketCheckThread() {
        stopTimeLineLostPacketCheckThread();
        timeLineLostPacketCheckThread = new TimeLineLostPacketCheckThread();
        timeLineLostPacketCheckThread.start();
    }


    private void stopTimeLineLostPacketCheckThread() {
        if (timeLineLostPacketCheckThread != null) {
            timeLineLostPacketCheckThread.isRun = false;
            // Short sleeps and an interrupt let the loop notice the stop quickly, because join
            // blocks the calling thread until the loop ends.
            timeLineLostPacketCheckThread.sleepTime1 = 50;
            timeLineLostPacketCheckThread.sleepTime2 = 50;
            timeLineLostPacketCheckThread.interrupt();
            try {
                timeLineLostPacketCheckThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            timeLineLostPacketCheckThread = null;
        }
    }


    /**
     * Sends a timeline request for a day given as year-month-day. Type 3 also takes the hour from
     * a fourth field, and the days covered are marked in tunelSendTimeList.
     */
    private void sendIOtrlForTimeLine(String time, int videotypePt, int timelineProName) {

        // Lost-packet keys look like "year-month-day-hour-0-0" with hours 0, 3, up to 21, so for
        // type 3 strings[3] is the hour.
        String[] strings = time.split("-");
        int year = Integer.parseInt(strings[0]);
        int month = Integer.parseInt(strings[1]);
        int day = Integer.parseInt(strings[2]);
        int channel = 0;
        if (videotypePt == 3) {
            channel = Integer.parseInt(strings[3]);
        }
        // Layout: year in two little-endian bytes, month, day, 0, hour (only for type 3), 0, 0, a
        // four-byte little-endian name at bytes 8 to 11, and the type in the last byte.
        byte[] byteTime = new byte[13];
        System.arraycopy(Packet.intToByteArray_Little(year), 0, byteTime, 0, 2);
        byteTime[2] = (byte) month;
        byteTime[3] = (byte) day;
        byteTime[4] = 0;
        byteTime[5] = (byte) channel;
        byteTime[6] = 0;
        byteTime[7] = 0;
        byte[] timeType = new byte[4];
        if (videotypePt == 2) {
            timeType = Packet.intToByteArray_Little(timelineProName);
        } else if (videotypePt == 3) {
            timeType = Packet.intToByteArray_Little(3);
        }
        byteTime[12] = (byte) videotypePt;
        System.arraycopy(timeType, 0, byteTime, 8, timeType.length);

        if (mCamera != null) {
            mCamera.startGetTimelineData(mSelectedChannel);
            // IOTYPE_USER_IPCAM_LIVE_GET_TIMELINE_INFO_REQ
            mCamera.sendIOCtrl(0, 2401, byteTime);
            Log.i("TunelWheel", "IOTYPE_USER_IPCAM_LIVE_GET_TIMELINE_INFO_REQ:" + Arrays.toString(byteTime));
        }

        // The day is parsed back through the calendar to produce the list's unpadded format.
        gc.clear();
        gc.set(year, month - 1, day);
        Date date = gc.getTime();
        SimpleDateFormat format3 = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String sendTime = yyyyMMddToyyyy_MM_dd(format3.format(date));
        if (!tunelSendTimeList.contains(sendTime)) {
            tunelSendTimeList.add(sendTime);
        }
        // A type-2 request with name 3 also marks the two earlier days as requested.
        if (videotypePt == 2 && timelineProName == 3) {
            gc.add(Calendar.DAY_OF_MONTH, -1);
            date = gc.getTime();
            sendTime = yyyyMMddToyyyy_MM_dd(format3.format(date));
            if (!tunelSendTimeList.contains(sendTime)) {
                tunelSendTimeList.add(sendTime);
            }
            gc.add(Calendar.DAY_OF_MONTH, -1);
            date = gc.getTime();
            sendTime = yyyyMMddToyyyy_MM_dd(format3.format(date));
            if (!tunelSendTimeList.contains(sendTime)) {
                tunelSendTimeList.add(sendTime);
            }
        }
    }


    @Override
    public void onCaleChange(int count) {
        // A count of 1 moves one day back, any other value one day forward; the day is computed
        // from now plus currentPos whole days.
        if (count == 1) {
            currentPos = currentPos - 1;
        } else {
            currentPos = currentPos + 1;
        }
        String calculateDate = DateUtils.getDateTimeByMillisecond(String.valueOf(System.currentTimeMillis() + currentPos * 24 * 60 * 60 * 1000));
        int year = Integer.parseInt(calculateDate.substring(0, 4));
        int month = Integer.parseInt(calculateDate.substring(4, 6));
        int day = Integer.parseInt(calculateDate.substring(6, 8));
        Log.i("LiveView", "y:" + year + " ,m:" + month + " ,d:" + day);
        byte[] commandbyte = new byte[11];
        byte[] channelByte = Packet.intToByteArray_Big(0);

        byte[] timeByte = new byte[4];
        System.arraycopy(Packet.shortToByteArray_Little((short) year), 0, timeByte, 0, 2);
        timeByte[2] = (byte) month;
        timeByte[3] = (byte) day;

        System.arraycopy(channelByte, 0, commandbyte, 0, 4);
        System.arraycopy(timeByte, 0, commandbyte, 4, 4);
        commandbyte[8] = 0;
        commandbyte[9] = 0;
        commandbyte[10] = 0;
    }


    /**
     * 获取摄像机的UID和ACC
     */
    private void getCameraInfo(MyCamera camera) {
        if (camera != null) {
            mDevUID = camera.getUID();
            mDevUUID = camera.getUUID();
        }
        // view_acc from preferences replaces the value from the extras.
        view_acc = (String) SharedPreferencesUtil.getData(LiveViewActivityV2.this, "account", "account", "");
    }


    private String shortformat(int number) {
        String result = null;
        String str = "" + number;
        // Pads one digit to two ("7" to "07") and keeps two digits; three or more digits give
        // null.
        switch (str.length()) {
            case 1:
                result = "0" + str;
                break;
            case 2:
                result = str;
                break;

            default:
                break;
        }

        return result;
    }


    /**
     * 录像回放
     */
    private void timelinePlayback(final String time) {
        // Seeks the device to a yyyy-MM-dd-HH-mm-ss time, moves the visible wheel there, saves the
        // wheel state for rotation and shows the playback controls; input with fewer than six
        // fields is ignored.
        if (time == null) {
            return;
        }
        if (!time.contains("-")) {
            return;
        }
        String[] strings = time.split("-");
        if (strings.length < 6) {
            return;
        }
        // Same nine-byte seek layout as onValueChange: minute, hour, day, month, four year bytes,
        // second.
        byte[] sendTime = new byte[9];
        int year = Integer.parseInt(strings[0]);
        int month = Integer.parseInt(strings[1]);
        int day = Integer.parseInt(strings[2]);
        int hour = Integer.parseInt(strings[3]);
        int minute = Integer.parseInt(strings[4]);
        int second = Integer.parseInt(strings[5]);
        byte[] channel = DataUtils.intToByteArray2(year);
        sendTime[0] = (byte) minute;
        sendTime[1] = (byte) hour;
        sendTime[2] = (byte) day;
        sendTime[3] = (byte) month;
        System.arraycopy(channel, 0, sendTime, 4, channel.length);
        sendTime[8] = (byte) second;
        if (mCamera != null) {
            // IOTYPE_USER_IPCAM_SET_TIMELINE_POINT_REQ
            mCamera.sendIOCtrl(0, 2199, sendTime);
            Log.i("PlayBackMessage", "timelinePlayback-->IOTYPE_USER_IPCAM_SET_TIMELINE_POINT_REQ:" + time + " ,timeByte:" + Arrays.toString(sendTime));
        }
        if (isLand()) {
            tuneWheel_land.setValue(tuneWheel_land.time2Value(time));
            tuneWheel_land.setIsStopSlide(true);
            OperateLog.i("LiveViewActivityV2", "tuneWheel_land.setValue//onResume() time:" + time);
            tunelCurrentValue = tuneWheel_land.getValue();
            tunelScaleNum = tuneWheel_land.getSCALENUM();
            tunelScaleGridTime = tuneWheel_land.getLargeGridTime();
            tunelScaleSpeed = tuneWheel_land.getScrollSpeed();
            scaleMode = tuneWheel_land.getScaleMode();
        } else {
            tuneWheel.setValue(tuneWheel.time2Value(time));
            tuneWheel.setIsStopSlide(true);
            OperateLog.i("LiveViewActivityV2", "tuneWheel.setValue//onResume() time:" + time);
            tunelCurrentValue = tuneWheel.getValue();
            tunelScaleNum = tuneWheel.getSCALENUM();
            tunelScaleGridTime = tuneWheel.getLargeGridTime();
            tunelScaleSpeed = tuneWheel.getScrollSpeed();
            scaleMode = tuneWheel.getScaleMode();
        }

        isPlayBack = true;
        showLiveUI(false);
    }


    /**
     * Any running reconnect thread is stopped and joined before a new one starts, so only one
     * runs.
     */
    private void startCheckCameraConnectThread() {
        if (checkCameraConnectThread != null) {
            checkCameraConnectThread.isRun = false;
            try {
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
     * Joining waits up to one sleep period of the thread's one-second loop.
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



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		OperateLog.i("LiveViewActivityV2", "onActivityResult requestCode:" + requestCode + " ,resultCode:" + resultCode);
		AppLogger.e("CCSSYY 测试格式化指令:onActivityResult;"+resultCode	);

		switch (requestCode) {
			// Code 105 with RESULT_OK: the storage was formatted, so the wheel marks and the
			// cached timeline of this camera are cleared and the caller is told.
			case 105:// 设置页返回

				if(resultCode==RESULT_OK){
					Log.i("liveViewActivityV2","格式化了T卡");

					AppLogger.e("CCSSYY 测试格式化指令:格式化了T卡;"+resultCode	);

					isFormatTFCard=true;
					if (tunelTimelineList !=null) {
						tunelTimelineList.clear();
						tuneWheel_land.setTimelineData(tunelTimelineList);
						tuneWheel.setTimelineData(tunelTimelineList);
					}
					if (tunelAlarmList !=null) {
						tunelAlarmList.clear();
						tuneWheel_land.setAlarmData(tunelAlarmList);
						tuneWheel.setAlarmData(tunelAlarmList);
					}
					if (mCamera != null) {
						tunelUtils.clearAllCache(this, mCamera.getUID());
					}

				}
				break;

			// Code 1, the return from playback: audio is restored, and the timeline is moved to
			// the saved position or to now.
			case 1:// 普通时间轴返回

				// In build 121 with privacy mode on nothing is restored.
				if(getString(R.string.LanguageType).equals("121")&&mCamera!=null&&mCamera.getSetting_State()!=null&&mCamera.getSetting_State().privacyMode!=0){
					return;
				}
				if (mIsListening) {
					// 出参为 AudioManager.AUDIOFOCUS_REQUEST_GRANTED=1
					if (audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
						if (mCamera != null)
							mCamera.startListening(mSelectedChannel);
						listen.setImageResource(R.drawable.live_listen_open);
					}
				}else {
					if (mCamera != null)
						mCamera.stopListening(mSelectedChannel);
					listen.setImageResource(R.drawable.live_listen_close);
				}
				// Results 33 and 34 go back to the saved position, unless the stream was live (tag
				// 0 or 4), in which case they seek to now.
				if (resultCode == 34) {// 请求码=1，返回码=34
					if (currentPlayState != 0&&currentPlayState!=4) {
						timelinePlayback(live_play_time);
					}else {

						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss",Locale.US);
						String nowDate=simpleDateFormat.format(new Date(System.currentTimeMillis()));
						timelinePlayback(nowDate);
					}

				} else if (resultCode == 33) {// 请求码=1，返回码=33

					if (currentPlayState != 0&&currentPlayState!=4) {
						timelinePlayback(live_play_time);
					}else {
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss",Locale.US);
						String nowDate=simpleDateFormat.format(new Date(System.currentTimeMillis()));
						timelinePlayback(nowDate);
					}
				} else {
					// Any other result uses the "playbackTime" extra when present.
					if (intent != null && intent.getStringExtra("playbackTime") != null) {
						String playbackTime = intent.getStringExtra("playbackTime");
						Log.i("LiveTrace","onActivityResult----playbackTime:"+playbackTime);
						timelinePlayback(playbackTime);
					}
					return;
				}
				break;
		}
	}




	/**
	 * Back handling: the web page goes back first; landscape on phones turns to portrait first, so
	 * a second press is needed to leave; otherwise exitFalse closes the screen.
	 */
	private void exit() {

		if (web_layout.isShown()) {//返回点击时,如果web网页可见,则让webview返回上一个页面
			if(webView.canGoBack()){
				webView.goBack();
			}else {
				web_layout.setVisibility(View.GONE);
			}
			return;
		}

		final Configuration configuration = getResources().getConfiguration();
		// isMediaCodecSet skips the rotation step so that a dialog's "settings" choice leaves at
		// once.
		if (!isMediaCodecSet&&configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){

			tunelCurrentValue =tuneWheel_land.getValue();
			tunelScaleNum =tuneWheel_land.getSCALENUM();
			tunelScaleGridTime =tuneWheel_land.getLargeGridTime();
			tunelScaleSpeed =tuneWheel_land.getScrollSpeed();
			scaleMode =tuneWheel_land.getScaleMode();
			if (monitor!=null){
				showType=monitor.gotShowType();
				isPanoramicAutoRun=monitor.isAutoRun();
			}
			radioButtonId=rg_viewmode.getCheckedRadioButtonId();
			if (!isPad()){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}else {
				if (isPadScreen){
					isPadScreen=false;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					phoneConfigurationAndDataChange(false);
				}else {
					exitFalse();
				}
			}
		}else {
			exitFalse();
		}
	}


	/**
	 * Closes the screen with the result. With codec or panoramic playback and a healthy stream it
	 * asks for a GL frame and getImageBitmap finishes; otherwise it finishes here.
	 */
	private void exitFalse() {
		Intent intent = new Intent();
		// 退出时清除当前设备的uid
		BaseApplication.mDevUID = null;
		if(isUseMediaCodec || (mCamera !=null&&mCamera.isPanoramicDevice())){
			if (monitor!=null&&mVideoWidth>0&&mVideoHeight>0&&mVideoBPS>0){
				monitor.getGlImageBitmap();
			}else {
				// Without a usable frame, the result carries the camera's snapshot URL instead of
				// a file path.
				recordFail();

				Bundle bundle = new Bundle();
				bundle.putString("dev_uuid", mDevUUID);
				bundle.putString("dev_uid", mDevUID);
				bundle.putString("dev_snap", mCamera != null ? mCamera.mSnapshotUrl : "");
				bundle.putBoolean("isFormatTFCard",isFormatTFCard);
				bundle.putBoolean("isMediaCodecSet",isMediaCodecSet);
				intent.putExtras(bundle);

				setResult(RESULT_OK, intent);
				finish();
				AnimationUtils.animationRunOut(this);
			}
		}else {
			// Non-codec path: old snapshots of this device are deleted and the monitor's last
			// frame is saved at quality 85.
			Log.i("LiveViewActivityV2", "exit()");
			isExit = true;
			if (mCamera != null) {
				mCamera.unregisterTimelineListener(this);
			}
			File localFile = new File(Urls.HOME_CAMERA_PHOTO);
			if (!localFile.exists()) {
				try {
					localFile.mkdir();
				} catch (SecurityException e) {

				}
			}

			// 删除该设备之前保存的截图
			if (localFile.exists() && mCamera!=null) {
				String[] arrayOfString = localFile.list();
				if (arrayOfString != null) {
					for (String file : arrayOfString) {
						if (file.startsWith(mCamera.getUID()) && file.endsWith("." + "jpg")) {
							String local = Urls.HOME_CAMERA_PHOTO + file;
							new File(local).delete();
						}
					}
				}
			}
			String snap = localFile.getAbsoluteFile() + "/" + mDevUID + System.currentTimeMillis() + ".jpg";
			if (mCamera != null && mCamera.isSessionConnected() && mCamera.isChannelConnected(0)
					&&mCamera.Online) {
				Bitmap bitmap = monitor.getImageBitmap();
				if (bitmap!=null){
					saveImage(snap,bitmap,85);
				}else {
					Log.i("LiveTrace", "最后一帧为空");
				}
			}else {
				Log.i("LiveTrace","为false");
			}

			recordFail();

			Bundle bundle = new Bundle();
			bundle.putString("dev_uuid", mDevUUID);
			bundle.putString("dev_uid", mDevUID);
			bundle.putString("dev_snap", snap);
			bundle.putBoolean("isFormatTFCard",isFormatTFCard);
			bundle.putBoolean("isMediaCodecSet",isMediaCodecSet);
			intent.putExtras(bundle);

			setResult(RESULT_OK, intent);
			finish();
			AnimationUtils.animationRunOut(this);
		}
	}



	/**
	 * Full stop: detaches the monitor, unregisters listeners, stops audio, video, thumbnail and
	 * timeline fetching, drops any recording, stops every timer and thread, and clears the handler
	 * queue.
	 */
	private void pauseAndDataChange() {
		isPause = true;
		isExit=true;
		tunelUtils.onPause(tuneWheel_land);
		tunelUtils.onPause(tuneWheel);

		if (monitor!=null){
			showType=monitor.gotShowType();
			monitor.deattachCamera();
		}

		if (mCamera != null) {

			mCamera.unregisterIOTCListener(this);
			mCamera.unregisterTimelineListener(this);
			if (mIsSpeaking) {
				mCamera.stopSpeaking(mSelectedChannel);
				OperateLog.i("LiveViewActivityV2","stopSpeaking//onPause()");
			}
			if (mIsListening) {
				mCamera.stopListening(mSelectedChannel);
				OperateLog.i("LiveViewActivityV2","stopListening//onPause()");
			}
			// The video keeps running while the playback screen is opened from a message.
			if (!isInPlayBackAct&&mSelectedChannel!=-1) {//切换playBackActivity时,不停止直播
				mCamera.stopShow(mSelectedChannel);
				OperateLog.i("LiveViewActivityV2","stopShow//onPause()");
			}

			mCamera.stopDownLoadThumbnailFromStream(mSelectedChannel);

			mCamera.stopGetTimelineData(mSelectedChannel);
			OperateLog.i("LiveViewActivityV2","stopGetTimelineData");
		}
		recordFail();

		ll_tip_ablum.setVisibility(View.GONE);
		ll_photo_land.setVisibility(View.INVISIBLE);
		ll_record_land.setVisibility(View.INVISIBLE);

		stopTimeLineMoveEventTimer();
		OperateLog.i("LiveViewActivityV2","stopTimeLineMoveEventTimer");

		stopCheckCameraConnectThread();
		OperateLog.i("LiveViewActivityV2","stopCheckCameraConnectThread");

		stopTimeLineLostPacketCheckThread();
		// Clearing the queue also cancels pending timeouts such as the seek, quality and failure
		// checks.
		handler.removeCallbacksAndMessages(null);
		OperateLog.i("LiveViewActivityV2","onPause end");
	}


	private void releaseAudioManager() {
		abandonFocus();
	}


	/**
	 * Final release: detaches the wheel listeners, unregisters the receiver, stops every thread
	 * and timer, gives up audio focus, and releases the monitor and camera. It runs after
	 * pauseAndDataChange.
	 */
	private void destroyAndDataChange(){
		isExit=true;
		isFirstShow3G4GNetChangeDialog=false;
		DialogUtils.stopDialog_twoButton();
		PermissionUtil.getInstance(this).release();
		if (tuneWheel!=null){
			tunelUtils.onPause(tuneWheel);
			tuneWheel.setValueChangeListener(null);
			tuneWheel.setValueChangeShowListener(null);
			tuneWheel.setOnValueNotSlideTipsListener(null);
		}
		if (tuneWheel_land!=null){
			tunelUtils.onPause(tuneWheel_land);
			tuneWheel_land.setValueChangeListener(null);
			tuneWheel_land.setValueChangeShowListener(null);
			tuneWheel_land.setOnValueNotSlideTipsListener(null);
		}
		// The wheels and timeline helper are set to null, so no later code may touch them.
		tunelUtils=null;
		tuneWheel=null;
		tuneWheel_land=null;
		recycleLoading();
		if (networkConnectChangedReceiver!=null){
			unregisterReceiver(networkConnectChangedReceiver);
		}

		stopTimeLineLostPacketCheckThread();
		stopGLSnapThread();
		stopCheckCameraConnectThread();
		releaseAudioManager();
		stopRecordTimer();
		if(versionControlUtil!=null){
			versionControlUtil.onCheckVersionListener=null;
			versionControlUtil.stopGetVersion();
			versionControlUtil=null;
		}
		if (monitor!=null) {
			monitor.release();
			monitor=null;
		}
		if (mCamera != null) {
			mCamera.unregisterIOTCListener(this);
			mCamera.unregisterTimelineListener(this);
			mCamera=null;
		}
		if (iv_gif_play!=null){
			Glide.clear(iv_gif_play);
		}
		if (default_icon!=null){
			Glide.clear(default_icon);
		}
		handler.removeCallbacksAndMessages(null);
		System.gc();
	}



	/**
	 * 移动数据网络提示框
	 */
	public void show3G4GNetChangeDialog() {

		// Cancel pauses the stream and offers reconnect; OK marks a user-approved start on mobile
		// data and restarts the stream and the reconnect checks.
		DialogUtils.creatDialog_twoButton(this, "", LanguageUtil.getInstance().getString("cellular_data_mode"), LanguageUtil.getInstance().getString("public_cancel"), LanguageUtil.getInstance().getString("public_OK"), new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.stopDialog_twoButton();
				isMobileNetStartLiving=false;
				pauseAndDataChange();
				showReConnectLayout();

				dissmissLoadingLayout();

			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.stopDialog_twoButton();
				isMobileNetStartLiving = true;
				dissmissReConnectLayout();
				showLoadingLayout();

				prepareAndStartLive();
				startCheckCameraConnectThread();
			}
		});
	}


	private void tipNoWifi() {
		DialogUtils.creatDialog_twoButton(this, "", LanguageUtil.getInstance().getString("cellular_data_mode"), LanguageUtil.getInstance().getString("public_cancel"), LanguageUtil.getInstance().getString("public_OK"), new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.stopDialog_twoButton();
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.stopDialog_twoButton();
			}
		});
	}



	private boolean lockScreen(){
		return false;
	}


	/**
	 * wifi信号强度等级
	 */
	public static int calculateSignalLevel(int rssi, int numLevels) {
		if (rssi <= -100){
			return 0;
		}else if (rssi >=0){
			return numLevels;
		}else {
			// The range -100 to -55 maps linearly onto 0..numLevels-1, e.g. rssi -70 with 5 levels
			// gives 30*4/45 = 2; values above -55 can go beyond numLevels-1 and are capped at
			// numLevels.
			float inputRange = 45;
			float outputRange = (numLevels - 1);
			return Math.min((int)((float)(rssi - (-100)) * outputRange / inputRange), numLevels);
		}
	}


	/**
	 * The ratio of displayed to received frames reads Bad below 30 percent and Good otherwise; -1
	 * means no data.
	 */
	private String getPerformance(int value) {
		if (-1 == value) {
			return "NONE";
		} else if (value < 30) {
			return "Bad";
		} else {
			return "Good";
		}
	}


	/**
	 * Session mode 0, 1 and 2 name direct, relay and local links; any other value reads NONE.
	 */
	private String getSessionMode(int sessionMode) {
		if (0 == sessionMode) {
			return "P2P";
		} else if (1 == sessionMode) {
			return "RELAY";
		} else if (2 == sessionMode) {
			return "LAN";
		} else {
			return "NONE";
		}
	}


	private void recycleLoading(){
	}


	@Override
	public void onSatrtLive() {
	}


	/**
	 * Reacts to connectivity changes while the screen is active: a move to mobile data pauses and
	 * asks, a move to WiFi restarts the stream; the first broadcast only records the type.
	 */
	public static class NetworkConnectChangedReceiver extends BroadcastReceiver {
		/**
		 * Weak reference, so the receiver does not keep a finished activity alive.
		 */
		private WeakReference<LiveViewActivityV2> mActivity;
		public NetworkConnectChangedReceiver() {

		}
		public NetworkConnectChangedReceiver(LiveViewActivityV2 activity) {
			mActivity=new WeakReference<>(activity);
		}



		@Override
		public void onReceive(Context context, Intent intent) {
			LiveViewActivityV2 mActivityV2 = mActivity.get();
			if (mActivityV2==null|| mActivityV2.isPause){
				return;
			}
			String action = intent.getAction();//获得广播的action
			if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);//获得系统服务
				NetworkInfo info = cm.getActiveNetworkInfo();//获得网络信息
				if(info != null && info.getType() == ConnectivityManager.TYPE_MOBILE){//如果是移动连接
					Log.i("LiveViewActivityV2", "移动连接");
					mActivityV2.currentNetworkType =ConnectivityManager.TYPE_MOBILE;
					// A switch to mobile data tears the stream down before asking whether to go
					// on.
					if (mActivityV2.isFirstShow3G4GNetChangeDialog) {
						mActivityV2.pauseAndDataChange();
						mActivityV2.show3G4GNetChangeDialog();
					}
				}else if(info != null && info.getType() == ConnectivityManager.TYPE_WIFI){//如果是wifi连接
					Log.i("LiveViewActivityV2", "WIFI连接");
					mActivityV2.currentNetworkType =ConnectivityManager.TYPE_WIFI;
					// A switch to WiFi closes the mobile-data dialog and restarts the stream with
					// the reconnect checks.
					if (mActivityV2.isFirstShow3G4GNetChangeDialog) {
						DialogUtils.stopDialog_twoButton();
						mActivityV2.prepareAndStartLive();
						mActivityV2.startCheckCameraConnectThread();

						mActivityV2.dissmissReConnectLayout();
						mActivityV2.showLoadingLayout();

					}

				}else {
					Log.i("LiveViewActivityV2","不是移动连接也不是WIFI链接");
					mActivityV2.currentNetworkType =-2;
				}
				mActivityV2.isFirstShow3G4GNetChangeDialog =true;
			}
		}
	}

	/**
	 * Runs every forwarded callback on the main thread. The weak reference lets a finished
	 * activity be collected; messages after that are dropped.
	 */
	public static class MyHandler extends Handler {

		private WeakReference<LiveViewActivityV2> mActivity;

		MyHandler(LiveViewActivityV2 activity) {
			mActivity = new WeakReference<LiveViewActivityV2>(activity);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			final LiveViewActivityV2 activity = mActivity.get();
			Bundle bundle = msg.getData();
			byte[] data = bundle.getByteArray("data");
			if (activity == null)
				return;
			switch (msg.what) {
			// PTZ answer: byte 0 is the control type, byte 1 the result, where 0 is success. Type
			// 39 replaces the stored parameters, 38 updates only the cruise fields, and 10 stores
			// the preset list and saves the current frame.
			case 2196:
				int controlType = data[0] & 0xFF;
				int result = data[1] & 0xFF;
				AppLogger.i("云台操作返回的数据----control:" + controlType + " ,result:" + result);
				if (result == 0) {
					PTZParameter ptParam = new PTZParameter(data);
					if(controlType == 39){
						activity.mCamera.setPtzParameter(ptParam);
					}else if(controlType == 38){
						PTZParameter ocParam = activity.mCamera.getPtzParameter();
						ocParam.setCruiseType(ptParam.getCruiseType());
						ocParam.setPresetmode(ptParam.getPresetmode());
						ocParam.setStartTime(ptParam.getStartTime());
						ocParam.setEndTime(ptParam.getEndTime());
					}else if(controlType == 10){
						//若结果是保存预设点，将获取到的预设点列表赋值给该摄像头
						ArrayList<PresetPointBean> presetPointList = ptParam.getPresetPointList();
						activity.mCamera.getPtzParameter().setPresetPointList(presetPointList);
						//保存预设点， 则需要保存当前的画面
						if(activity.mCamera!= null && activity.mCamera.isSessionConnected() && activity.mCamera.Online){
							String account = (String) SharedPreferencesUtil.getData(activity, "account", "account", "");
							String filePath = Urls.PRESET_POINT_PHOTO + account;
							FileUtils.createTargetFolder(filePath);
							// The preset picture is named after the value of the last preset in
							// the list.
							filePath += "/" + presetPointList.get(presetPointList.size()-1).getValue()+".jpg";
							Bitmap bitmap = null;
							if(activity.monitor != null){
								bitmap = activity.monitor.getImageBitmap(); 
							}
							if(bitmap != null && FileUtils.saveImage(filePath,bitmap, 85)){
								Toast.makeText(activity, "预设点添加成", Toast.LENGTH_SHORT).show();
							}
						}
					}
					//获取预设点和巡航列表  有返回时设定界面
					if(controlType != 39 && controlType != 38){
						// Only types 39 and 38 refresh the cruise tab.
						break;
					}
					CameraCruiseFragment fragment = (CameraCruiseFragment) activity.getSupportFragmentManager().findFragmentByTag("live_cruise");
					if(fragment!=null){
						fragment.updateData(ptParam);
					}
				}
				break;
			// SD卡格式化完成消息.
			case 897:
				// A format answer after the timeout is ignored; isFormatTFCard stops a second
				// answer from clearing data again.
				if (!activity.isTimeout) {
					activity.stopLoadingDialog();
					activity.handler.removeCallbacks(activity.formatTimeoutRunnable);
					if (!activity.isFormatTFCard) {
						// Byte 4 of the answer is the format result, where 0 is success: the event
						// is posted, the device's tables are dropped and its cached timeline is
						// cleared.
						if (data[4] == 0) {
							RxBus.getCacheInstance().post(new RxEvent.ItemCamerInfo(1));
							Toast.makeText(activity, LanguageUtil.getInstance().getString("format_success"), 
									Toast.LENGTH_SHORT).show();
							activity.deteleDatabaseFile();
							activity.isFormatTFCard = true;
							//清除该设备网络录像时间戳表和数据表中的数据
							TunelUtils tunelUtils = new TunelUtils();
							tunelUtils.clearAllCache(activity, activity.mDevUID);
						} else {
							Toast.makeText(activity, LanguageUtil.getInstance().getString("format_failed"), 
									Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			// SD卡格式化超时消息.
			case 191:
				// Format timeout: marks it so a late answer is ignored, closes the dialog and
				// reports failure.
				activity.isTimeout = true;
				activity.stopLoadingDialog();
				Toast.makeText(activity, LanguageUtil.getInstance().getString("format_failed"), Toast.LENGTH_SHORT).show();
				break;

			case 1000:
				//重连超时
				activity.reconnectTimeout();
				break;

			//simcard返回
			case 4161:
				// The whole payload is decoded as the IMEI text shown in the debug overlay.
				imei = new String(data);
				Log.e("XZHLV", data.length + "+++++++" + new String(data));
				break;
			//截图处理
			case -30:
				// Snapshot ready; the bundle holds the bitmap and the operation type.
				activity.snapshotSuccess(bundle);
				break;
			// 设备参数：startDeviceVersionCheck 请求的回复
			case 2114:
				// Parameter answer to 2113; deviceVersion parses it.
				activity.deviceVersion(data);
				break;
			case 2402:
				Log.i("TunelWheel", "IOTYPE_USER_IPCAM_LIVE_GET_TIMELINE_INFO_RESP");
				break;
			// 设置timeline时间点返回
			case 2200:
				// Seek answer; it unlocks the wheels and reports the storage state.
				Log.i("PlayBackMessage","IOTYPE_USER_IPCAM_SET_TIMELINE_POINT_RESP");
				activity.setTimelinePointResp(activity,data);
				break;
			// 设置画质
			case 801:
				// Quality answer, used only if the 10 s timeout has not fired.
				if (!activity.isSendTimeout) {
					activity.setVideoQualityResp(activity,data);
				}
				break;
			// 获取码流信息并更新数据
			case 99:
				// Frame-info tick posted by receiveFrameInfo.
				activity.getStreamInfoAndChangeData(activity);
				break;
			// Countdown tick from the landscape auto-hide timer.
			case 100:// 定时隐藏控件
				activity.timerWithHideView(activity);
				break;
			// Login failure codes from the SDK show a dialog that logs out.
			case 203:
			case 204:
				activity.wrongPassAndLogout(activity, msg.what);
				break;
			// Firmware prompt, skipped when "do not prompt" is stored; arg1 6 opens
			// CameraUpdataActivityV2, other values CameraUpdataActivity.
			case 5:
				// 摄像机固件版本更新检查开关
				if (activity.mCamera == null)
					return;
				boolean isVersionTip = (boolean) SharedPreferencesUtil.getData(activity, activity.mCamera.getUID(), "isVersionTip",true);
				if(!isVersionTip)
					break;
				final int messageArg = msg.arg1;
				DialogUtils.creatDialog_twoButton(
						activity,
						"",
						LanguageUtil.getInstance().getString("firmware_upgrade_prompt"),
						LanguageUtil.getInstance().getString("not_prompt"),
						LanguageUtil.getInstance().getString("to_update"),
						new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								DialogUtils.stopDialog_twoButton();
								if(activity.mCamera != null){
									SharedPreferencesUtil.saveData(activity, activity.mCamera.getUID(), "isVersionTip", false);
								}
							}
						},
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								DialogUtils.stopDialog_twoButton();
								if(activity.mCamera != null){
									//点击升级后不再提示
									SharedPreferencesUtil.saveData(activity, activity.mCamera.getUID(), "isVersionTip", false);
									//记录本次升级检测时间
									SharedPreferencesUtil.saveData(activity, activity.mCamera.getUID(), "updata_detect_time", System.currentTimeMillis());
									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									bundle.putString("uid", activity.mCamera.getUID());
									bundle.putString("uuid", activity.mCamera.getUUID());
									bundle.putBoolean("isFromLive", true);
									if(messageArg == 6){
										intent.setClass(activity, CameraUpdataActivityV2.class);
									}else{
										intent.setClass(activity, CameraUpdataActivity.class);
									}
									intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									intent.putExtras(bundle);
									activity.startActivityForResult(intent, 0);
									AnimationUtils.animationRunIn(activity);
								}
							}
						});
				break;
			}
			// Passed on to Handler after every case except the early return in case 5.
			super.handleMessage(msg);
		}
	}

	
	/**
	 * 重连连接超时
	 */
	private class CheckCameraConnectThread extends Thread{

		/**
		 * Cleared from the main thread to end the loop.
		 */
		public boolean isRun = false;
		/**
		 * Start of the current two-minute window; message 1000 is posted each time the window
		 * passes.
		 */
		public long time =0;
		
		/**
		 * 启动线程立刻标识为开启
		 */
		public CheckCameraConnectThread(){
			// The camera is marked offline at creation and again at start, so the loop waits for a
			// fresh online report.
			isRun = true;
			if(null != mCamera){
				mCamera.Online=false;
			}
		}
		
		@Override
		public void run() {
			// Asks the connection manager to reconnect the camera, then checks every second. While
			// the camera reports online it restarts video, audio and, in playback, the current
			// seek; this repeats each second until stopped.
			super.run();
			//启动线程时将状态置为离线
			if(null != mCamera){
				mCamera.Online=false;
			}
			//当网络类型为移动网络且不是在手动点击后启动的，则不去重新连接设备
			if (currentNetworkType != 0 || isMobileNetStartLiving) {
				//基于设备的全局管理，执行一次刷新，将设备本身信息传给管理器
				DeviceConnectThreadManger.getInstance(LiveViewActivityV2.this, handler).refreshCameraThread(mCamera);
				time = System.currentTimeMillis();
				while(isRun){
					// Two minutes without the thread being stopped posts message 1000 to show the
					// reconnect button, then a new window starts.
					if(System.currentTimeMillis()-time>2*60*1000){
						time = System.currentTimeMillis();
						android.os.Message msg = handler.obtainMessage();
						msg.what = 1000;
						handler.sendMessage(msg);
					}
					if(mCamera!=null && !isOntouch && mCamera.Online && !isPause){
						mCamera.startShow(mSelectedChannel,true,true);
						OperateLog.i("LiveViewActivityV2", "startShow//CheckCameraConnectThread");
						//允许监听
						if(mIsListening){
							mCamera.startListening(mSelectedChannel);
							OperateLog.i("LiveViewActivityV2", "startListening//CheckCameraConnectThread");
						}
						//允许双向语音				
						if(mIsSpeaking){
							mCamera.startSpeaking(mSelectedChannel);
							OperateLog.i("LiveViewActivityV2", "startSpeaking//CheckCameraConnectThread");
						}
						// 重新连接后重新发送时间轴时间戳
						if(mCamera.getStreamTag()!=0 && mCamera.getStreamTag() != 4){
							// In playback (tag neither 0 nor 4) the visible wheel's time is sent
							// again as a seek, so playback resumes where it was.
							String currentTime = isLand() ? tuneWheel_land.getTime() : tuneWheel.getTime();
							if(null != currentTime){
									byte[] setTimelineTimCmdByte = new byte[9];
								String[] temp = currentTime.split("-");
								int year = Integer.parseInt(temp[0]);
								byte month= (byte) Integer.parseInt(temp[1]);
								byte day= (byte) Integer.parseInt(temp[2]);
								byte hour= (byte) Integer.parseInt(temp[3]);
								byte minute= (byte) Integer.parseInt(temp[4]);
								byte second= (byte) Integer.parseInt(temp[5]);
								setTimelineTimCmdByte[0] =minute;
								setTimelineTimCmdByte[1] = hour;
								setTimelineTimCmdByte[2] = day ;
								setTimelineTimCmdByte[3] = month ;
								byte[] yearBytes = DataUtils.intToByteArray2(year) ;
								System.arraycopy(yearBytes, 0 ,setTimelineTimCmdByte , 4 , yearBytes.length);
								setTimelineTimCmdByte[8] = second ;
								mCamera.sendIOCtrl(0 , 2199, setTimelineTimCmdByte);
								Log.i("PlayBackMessage","CheckCameraConnectThread-->IOTYPE_USER_IPCAM_SET_TIMELINE_POINT_REQ:"+currentTime);
								OperateLog.i("LiveViewActivityV2", "IOTYPE_USER_IPCAM_SET_TIMELINE_POINT_REQ//CheckCameraConnectThread time:"+currentTime);
							}
						}
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}

	
	/**
	 * 丢包检测线程
	 */
	private class TimeLineLostPacketCheckThread extends Thread{
		
		/**
		 * Both sleep times are set to 1 s and 5 s at creation and lowered to 50 ms on stop.
		 */
		private boolean isRun = false;
		private long sleepTime1 = 10;
		private long sleepTime2 = 10;
		
		/**
		 * 启动线程立刻标识为开启
		 */
		public TimeLineLostPacketCheckThread(){
			isRun = true;
			sleepTime1 = 1000;
			sleepTime2 = 5000;
		}
		
		@Override
		public void run() {
			super.run();
			// Every 5 s: finds the first requested day with fewer than eight received parts and
			// requests each missing part one second apart; it stops for good when the stream
			// reports no storage (tag 4).
			while (isRun) {
				//增加录像SD卡状态检查
				if (mCamera != null && mCamera.getStreamTag() == 4) {
					OperateLog.i("LiveViewActivityV2", "CheckUpIsLostPackets1  LIVE_LIVING_NO_SDCARD");
					break;
				}
				lostPacketsList.clear();
				
				for(int i = 0;i<tunelSendTimeList.size()&&isRun ;i++){
					String s= tunelSendTimeList.get(i);
					//所有包应该包含的包列表
					ArrayList<String> allList = allPackageTimeMap.get(s);
					if (allList == null) {
						allList = new ArrayList<String>();
						for(int j = 0;j<8 && isRun;j++){
							// Each day is expected in eight parts keyed by hour 0, 3, 6 up to 21,
							// for example "day-21-0-0".
							String lostS = s + "-" + j * 3 + "-" + 0 + "-" + 0;
							allList.add(lostS);
						}
						allPackageTimeMap.put(s, allList);
					}
					
		    		ArrayList<String> newAllList = new ArrayList<String>();
		    		newAllList.addAll(allList);
		    		//实际包的包列表
		    		ArrayList<String> yList = packageTimeMap.get(s);
		    		
					if (yList == null) {
						yList = new ArrayList<String>();						
					}
					// The round stops at the first incomplete day, so later days are checked only
					// after it is complete.
					if(yList.size()<8){
						newAllList.removeAll(yList);
						for(String lostS:newAllList){
							if (!isRun) {
								break;
							}
							lostPacketsList.add(lostS);
						}
						break;
					}
				}
					
				if(lostPacketsList.size()!=0){
					//发送丢失的包
					for(int j = 0;j<lostPacketsList.size()&& isRun;j++){
						String t=lostPacketsList.get(j);
						// Missing parts go out as type-3 requests; sendIOtrlForTimeLine reads the
						// hour from the key.
						sendIOtrlForTimeLine(t, 3, 1);
						try {
							Thread.sleep(sleepTime1);
						} catch (InterruptedException e) {
							e.printStackTrace();
							break;
						}
					}
				}
				
				try {
					Thread.sleep(sleepTime2);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}
	}

	
	/**
	 * Turns a GL pixel buffer into a bitmap off the main thread, scales it to the requested size
	 * and hands it to sendBitmap.
	 */
	private class GLSnapThread extends Thread {
		
		private final int currentOperateType;
		private final int scaleW;
		private final int scaleH;
		private final int originalW;
		private final int originalH;

		private int[] bitbuffer;

		public GLSnapThread(int currentOperateType,	int[] buf, int scaw, int scah, int originalW, int originalH) {
			this.currentOperateType = currentOperateType;
			this.bitbuffer = buf;
			this.scaleW = scaw;
			this.scaleH = scah;
			this.originalW = originalW;
			this.originalH = originalH;
		}
		
		public void run() {
			super.run();
			try {
				// GL rows run bottom-up, so row j is written to row scaleH - 1 - j.
				int mm = scaleW * scaleH;
				int[] buffer = new int[mm];

				int k = 0;
				// 上下翻转并交换红蓝通道
				for (int j = 0; j < scaleH; j++) {
					k = j * scaleW;
					int x = (scaleH - j - 1) * scaleW;
					for (int i = 0; i < scaleW; i++) {
						int p = bitbuffer[i + k];
						// The red and blue bytes are swapped while alpha and green stay; for
						// example 0xFF112233 becomes 0xFF332211.
						int new_p = ((p << 16) & 0xff0000) | ((p >> 16) & 0xff) | (p & 0xff00ff00);
						buffer[x + i] = new_p;
					}
				}
				Bitmap BM = Bitmap.createBitmap(buffer, scaleW, scaleH, Bitmap.Config.RGB_565);
				// When the read size differs from the wanted size, the bitmap is scaled, for
				// example 640x360 to 1280x720 with factor 2 on both axes.
				if(scaleW == originalW && scaleH == originalH){
					sendBitmap(currentOperateType, BM);
				}else {
					int width = BM.getWidth();
					int height = BM.getHeight();
					// 计算缩放比例
					float scaleWidth = ((float)originalW) / width;
					float scaleHeight = ((float)originalH) / height;
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					Bitmap bitmap = Bitmap.createBitmap(BM, 0, 0, width, height, matrix, true);
					BM.recycle();
					sendBitmap(currentOperateType, bitmap);
				}
			} catch (GLException e) {

			}
		}
	}

	
	/**
	 * timeLineMove定时更新Timer
	 */
	private class TimeLineMoveEventTimer extends TimerTask{
		/**
		 * Runs on the move timer's thread every period and moves the visible wheel to the camera's
		 * record time; it skips while the user is seeking.
		 */
		@Override
		public void run() {
			if(null != mCamera && !isTimelineOperate){
				long currRecordTime = mCamera.getRecordTime();
				String str = String.valueOf(currRecordTime);
				String datetime = DateUtils.getDateTimeByMillisecond5(str);

				if (!isTimelineOperate && null != datetime) {
					if(isLand()){
						if (tuneWheel_land != null) 
							tuneWheel_land.setValue(tuneWheel_land.time2Value(datetime));
					}else{
						if (tuneWheel != null) 
							tuneWheel.setValue(tuneWheel.time2Value(datetime));
					}
				}
				
				//每30秒打印一次log
				if((System.currentTimeMillis() - testTime) >= 30000){
					// The position is logged at most once every 30 s.
					testTime = System.currentTimeMillis();
					OperateLog.i("LiveViewActivityV2", "set timeline time:" + datetime + " ,currentOffset:" + currentOffset);	
				}	
				
			}
		}
	}
}
