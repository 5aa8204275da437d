package com.pelrora.main_function.live;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.support.annotation.IdRes;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.telvilix.camera.R;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.ITimeLineListener;
import com.tutk.IOTC.Monitor;
import com.pelrora.adapter.LiveMessageListAdapter;
import com.pelrora.bean.AlarmMessageBean;
import com.pelrora.bean.Message;
import com.pelrora.bean.MyCamera;
import com.pelrora.interfaces.CameraStopVideoListener;
import com.pelrora.log.OperateLog;
import com.pelrora.main_function.BaseFragmentActivity;
import com.pelrora.utils.DataUtils;
import com.pelrora.utils.DateUtils;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DeviceVersionControlUtil;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.permission.PermissionUtil;
import com.pelrora.view.CircleWaveView;
import com.pelrora.view.TuneWheel;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

public class LiveViewActivityV2 extends BaseFragmentActivity implements View.OnClickListener, IRegisterIOTCListener, CameraStopVideoListener, LiveMessageListAdapter.OnCaleChangeListener, TuneWheel.OnValueNotSlideTipsListener, ITimeLineListener, ActivityCompat.OnRequestPermissionsResultCallback, Monitor.OnMonitorListener, DeviceVersionControlUtil.OnCheckVersionListener {
    private final String TAG_MESSAGE = "live_message";
    private final String TAG_CONTROL = "live_control";
    private final String TAG_COLLECTION = "live_collection";
    private final String TAG_CRUISE = "live_cruise";
    private ArrayList<AlarmMessageBean> messageList = new ArrayList<>();//用于展示在消息列表上的消息
    private ArrayList<String> tunelSendTimeList = new ArrayList<>();//记录时间轴的时间.之前已经发送过请求的.
    private ArrayList<String> readedMessageList = new ArrayList<>();//设备推送的消息已读列表
    private int mediacodecResult = 0;
    private String mDevUID = "";
    private String mImei = "";
    private String view_acc = "";
    private String pass = "";
    private String device_type = "";
    private boolean isTimeout = false;
    private boolean isFromMessagePlayback = false;

    public String currentOffset = "";
    private String live_play_time = "";
    private boolean mIsListening = false;
    private boolean mIsSpeaking = false;
    private boolean mIsStartShow = false;
    private boolean isFormatTFCard = false;
    private MyCamera mCamera = null;
    private int currentQuality = -1;
    //时间轴相关参数
    private String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    private long currentDays = getDateSecond(today);
    private GregorianCalendar gc = new GregorianCalendar();
    private HashMap<String, ArrayList<Message>> allDayData = new HashMap<>();
    private long currentPos = 0l;//进度条当前位置的时间
    private boolean isLandTunelShow = true;
    private boolean isPlayBack = false;
    private boolean isOntouch = false;
    private boolean isPause = false;
    private String recordFilePath = "";
    private boolean isRecording = false;//是否正在录制
    private boolean isNeedConnect = false;
    private boolean isLoadingShown = false;
    private boolean isReConnectBtnShown = false;
    boolean isChangeHD = false;
    boolean isChangeSD = false;
    private String currentQualityFlag = "";
    private int currentPlayState = 0;
    private int numClick = 0;
    private boolean isTimelineOperate = false;
    private boolean isSetTimelineSuccess = false;
    private float tunelCurrentValue = -1.f;
    private int tunelScaleNum = -1;
    private int tunelScaleGridTime = -1;
    private float tunelScaleSpeed = -1.f;
    private int scaleMode = -1;
    private long photoClickTime = 0l;
    private boolean isInPlayBackAct = false;
    private boolean isSendTimeout = false;
    private int live_play_state = -1;//直播时,用于判断,当前正在拖动时间轴的进度条之前的状态.因为拖动的时候status没有断开.
    private boolean isFirst = true;
    private long temp = 0L;

    private boolean isShowToast = true;
    private boolean isOrientationChange = true;

    private int linesizeWidth = 1;
    private int videoWidth = 1;
    private int videoHeight = 1;
    private int showType = 8;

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
    private CircleWaveView speak_animation;

    private ImageView speak_land;    // 按钮
    private ImageView listen_land;    // 按钮

    private RelativeLayout land_top_layout;

    private ImageView iv_left;

    private LinearLayout land_right_layout;

    private TuneWheel tuneWheel;
    private TuneWheel tuneWheel_land;

    private int mSelectedChannel;
    private Monitor monitor;
    private int time;

    private ImageView speak;// 喊话
    private ImageView listen;// 监听
    private MyHandler handler = new MyHandler(this);
    private View.OnClickListener speakClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Toast.makeText(LiveViewActivityV2.this, LanguageUtil.getInstance().getString("device_not_support_talkback"), Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Delivers the format timeout through the handler as message 191, so it is handled on the
     * handler's thread.
     */
    private Runnable formatTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            android.os.Message msg = handler.obtainMessage();
            msg.what = 191;
            handler.sendMessage(msg);
        }
    };
    private Runnable TimeLineLostPacketCheckRunnable = new Runnable() {
        @Override
        public void run() {
            startTimeLineLostPacketCheckThread();
        }
    };
    private boolean isFirstGetTimelineData = true;
    long testTime = 0;
    /**
     * Runs when a quality change gets no answer. It marks the send as timed out and asks the
     * camera to drop frames.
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
            Configuration mConfiguration = getResources().getConfiguration();
            // In landscape a tap toggles all overlay controls. The auto-hide timer runs only while
            // the controls are visible.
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
                    // Devices in group 168 never get a timeline wheel, in either orientation.
                    if (mCamera != null && !DeviceTypeUtils.isContainInCameraGroupList168(mCamera.getDeviceType())
                            && tuneWheel_land != null) {
                        tuneWheel_land.setVisibility(View.VISIBLE);
                    }
                    startCountTimer();
                }
            } else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // In portrait a tap swaps between the middle panel and the timeline wheel, so only
                // one of them is visible at a time.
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
            // Returning false lets the tap go on to other handlers.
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

    private View.OnTouchListener onSpeakTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Log.i("Speak", "MotionEvent.ACTION_DOWN");
                if (!checkIsRecord()) {
                    //移除对监听的取消
                    handler.removeCallbacks(speakLongClickRunnable);
                    String[] needPermissions_record = new String[]{"android.permission.RECORD_AUDIO"};
                    // Returning false while permission is being requested means this press is not
                    // taken, and no ACTION_UP follows for it.
                    if (Build.VERSION.SDK_INT >= 23
                            && PermissionUtil.getInstance(LiveViewActivityV2.this).request(needPermissions_record)) {
                        return false;
                    }
                    Configuration mConfiguration = getResources().getConfiguration();
                    isOntouch = true;
                    ll_tip_speak.setVisibility(View.VISIBLE);
                    if (handler != null) {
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
                    // Speaking starts only if audio focus is granted and no talk is already
                    // running. Otherwise the pressed look is shown but nothing is sent.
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
            // Release handling runs even when a recording blocked the press, so the tip and button
            // image always return to normal.
            if (event.getAction() == MotionEvent.ACTION_UP) {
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
            return true;
        }
    };
    AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    /**
     * Runs 500 ms after release. When speaking stops, listening is turned back on, because
     * starting to speak turned it off.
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


    long spaceTime_tips = 0;

    private TuneWheel.OnValueChangeListener onValueChangeListener = new TuneWheel.OnValueChangeListener() {
        @Override
        public void onValueChange(String value, float currentValue, boolean isSliding) {
            String[] now = DateUtils.getDateByMillis(System.currentTimeMillis(), "yyyy-MM-dd-HH-mm-ss").split("-");
            // current time of day in hours
            float nowValue = (byte) Integer.parseInt(now[3]) + (byte) Integer.parseInt(now[4]) * 1.0f / 60
                    + (byte) Integer.parseInt(now[5]) * 1.0f / 3600;
            Configuration mConfiguration = getResources().getConfiguration();
            Log.i("LiveTimeline", "OnValueChangeListener---------value - currentValue\u7684\u503c\uff1a" + (currentValue - nowValue));
            // A wheel value earlier than the current hour of day means a past moment, so playback
            // mode is used. For example, at 14:30:36 nowValue is about 14.51, and a value of 14.00
            // switches to playback.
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
            // The year has four bytes, from index 4 to 7. A longer array would spill into index 8,
            // and that slot is overwritten with the seconds just after.
            byte[] yearBytes = DataUtils.intToByteArray2(year);
            point[0] = min;
            point[1] = hour;
            point[2] = day;
            point[3] = month;
            System.arraycopy(yearBytes, 0, point, 4, yearBytes.length);
            point[8] = sec;
            Log.i("tuneltime", "onValueChange:" + year + "-" + month + "-" + day + "-" + hour + "-" + min + "-" + sec);
            OperateLog.i("LiveViewActivityV2", "onValueChange:" + year + "-" + month + "-" + day + "-" + hour + "-" + min + "-" + sec);
            showLoadingLayout();
            // Sliding is locked and the operation flags are set before the request goes out. This
            // keeps a second drag from sending another point while the first is still unanswered.
            startTimeLineMoveEventTimer(1000);
            tuneWheel.setIsStopSlide(true);
            tuneWheel_land.setIsStopSlide(true);
            isTimelineOperate = true;
            isSetTimelineSuccess = false;
            if (mCamera != null) {
                mCamera.sendIOCtrl(0, 2199, point);
                Log.i("PlayBackMessage", "onValueChange-->IOTYPE_USER_IPCAM_SET_TIMELINE_POINT_REQ:" + value);
            }
            // Any pending timeout is cancelled before a new one is posted, so only the latest
            // request can fire the 7-second fallback.
            handler.removeCallbacks(settimeLinePointTimeoutRunnable);
            handler.postDelayed(settimeLinePointTimeoutRunnable, 7000);
        }
    };

    private ArrayList<String> gotTimeLineList = new ArrayList<>();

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
            String dayKey = "" + year + month + day;
            String dayText = year + "-" + month + "-" + day;
            // Each day's timeline is asked for at most once while this activity lives, whatever
            // way the wheel reaches it.
            if (!tunelSendTimeList.contains(dayText)) {
                tunelSendTimeList.add(dayText);
                sendIOtrlForTimeLine(dayText, 2, 1);
            }
            gc.clear();
            // Calendar months count from zero, so month 3 from the wheel becomes index 2. clear()
            // before this drops any leftover time of day, so daySecond lands on that day's
            // midnight.
            gc.set(year, month - 1, day);
            // Milliseconds are turned into seconds so this value can be compared with currentDays
            // and the 86400- and 259200-second steps.
            long daySecond = gc.getTime().getTime() / 1000;
            // every third day back from yesterday, request the timeline of the three days ending there
            if ((currentDays - 86400 - daySecond) % 259200 == 0 && !gotTimeLineList.contains(dayKey)) {
                // Stepping back two days from the matched day gives the first day of the three-day
                // span that ends on it. For example, if today is the 10th, the 9th matches and the
                // request starts on the 7th.
                gc.add(Calendar.DATE, -2);
                Date date = gc.getTime();
                String startDay = new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
                Log.i("LiveTimeline", "\u65b0-----\u8bf7\u6c42\u7684\u65f6\u95f4\u8f74\u7684\u65e5\u671f:" + startDay);
                String startDayText = yyyyMMddToyyyy_MM_dd(startDay);
                if (!tunelSendTimeList.contains(startDay)) {
                    sendIOtrlForTimeLine(startDayText, 2, 3);
                }
                // The day is remembered so that scrolling back over the same day does not send the
                // three-day request again.
                gotTimeLineList.add(dayKey);
            }
            stopTimeLineMoveEventTimer();
            // In both branches the time label is hidden one second after the last change. Only the
            // released state shows the label and restarts the auto-hide timer.
            if (isSliding) {
                stopCountTimer();
                handler.removeCallbacks(tunelShowRunnable);
                handler.postDelayed(tunelShowRunnable, 1000);
            } else {
                startCountTimer();
                handler.removeCallbacks(tunelShowRunnable);
                handler.postDelayed(tunelShowRunnable, 1000);
                // The label is updated through runOnUiThread, because this callback may be called
                // from outside the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lin_tunel_shown.setVisibility(View.VISIBLE);
                        dissmissLoadingLayout();
                        // "00" pads single digits, so month 3 and minute 5 show as "03" and "05".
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
     * On a live error, any recording is stopped before the reconnect layout is shown. The
     * connection check is started only while the activity is not paused.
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
     * If the device never confirms the timeline point, this clears the operation flags, shows the
     * reconnect layout and unlocks both wheels, so the user is not left stuck.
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
     * The order of names here is HD, SD, FHD, and it is used by index.
     */
    String[] name_jh18 = new String[]{LanguageUtil.getInstance().getString("live_HD"),
            LanguageUtil.getInstance().getString("public_SD"), LanguageUtil.getInstance().getString("live_FHD")};
    private Runnable showMediaTipRunnable = new Runnable() {
        @Override
        public void run() {
            if (ll_tip_ablum != null) {
                ll_tip_ablum.setVisibility(View.GONE);
            }
        }
    };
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
    private boolean isShow = false;
    private int voideMode = 8;

    private int isCruise = 0;

    private Context mcontext = null;
    private boolean isLockScreen = false;
    /**
     * Keeps sending the request every 3 seconds until the camera reports success. Removing before
     * posting keeps at most one pending copy.
     */
    public Runnable getSysParamsTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCamera != null) {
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

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int id) {
            // An unknown button id falls back to type 1.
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

            // voideMode is updated only when a monitor exists, so it always matches the last type
            // actually applied.
            if (monitor != null) {
                monitor.changeShowType(showType);
                voideMode = showType;
            }
            rg_viewmode.setVisibility(View.GONE);

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                startCountTimer();
        }
    };

    private boolean isUseMediaCodec = true;

    private boolean isUseMediaCodecNew = false;

    private int[] icon_nor = new int[]{R.drawable.yh_tab_icon_direction_control_nor, R.drawable.yh_tab_icon_collection_nor,
            R.drawable.yh_tab_icon_cruise, R.drawable.yh_teb_icon_alarm_message_nor};

    private Runnable playCheckRunnable = new Runnable() {
        @Override
        public void run() {
            showLoadingLayout();
        }
    };
    private long playLiveTime = 0;

    private boolean isShowVideoMediaCodecErrorLayout = false;

    private String localRecordTime = "";
    private boolean isSupportSiren = false;
    private boolean isPrivacyMode = false;
    private boolean isPanoramicAutoRun = false;

    /**
     * Sets up the runnables and collections used by the base class and the recording timeout,
     * before any callback can reach them.
     */
    public LiveViewActivityV2() {
        isShowVideoDelayLayout = false;
        isMediaCodecSet = false;
        mediacodecErrorRunnable = new Runnable() {
            @Override
            public void run() {
                // 24 * 60 * 60 * 1000 equals 86,400,000 ms, one day. Each camera UID keeps its own
                // last-shown time.
                long lastTipTime = (Long) SharedPreferencesUtil.getData(LiveViewActivityV2.this, mCamera.getUID(),
                        "video_mediacodec_error_tip_time", 0L);
                // the tip is shown at most once a day and only after 10 seconds of live play
                if (System.currentTimeMillis() - lastTipTime >= 24 * 60 * 60 * 1000L
                        && System.currentTimeMillis() - playLiveTime >= 10000
                        && !isShowVideoDelayLayout) {
                    isShowVideoDelayLayout = true;
                    DialogUtils.creatDialog_twoButton(LiveViewActivityV2.this, "",
                            LanguageUtil.getInstance().getString("video_delay_close_mediacodec_tip"),
                            LanguageUtil.getInstance().getString("public_close"),
                            LanguageUtil.getInstance().getString("settings"), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    DialogUtils.stopDialog_twoButton();
                                    isShowVideoMediaCodecErrorLayout = false;
                                    // Saving the current time starts a new one-day quiet period
                                    // for this camera.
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
                                    // The flag is set before exit(), so it is already set while
                                    // the activity closes.
                                    isMediaCodecSet = true;
                                    exit();
                                }
                            });
                }
            }
        };
        sirenWaiting = 0;
        lastBatteryInfo = -100;
        // A recording timeout only ends a recording that is still running; otherwise it does
        // nothing.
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
}
