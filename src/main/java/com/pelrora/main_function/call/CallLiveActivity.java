/*
 * Runs a doorbell call screen: it rings, waits for the user to answer or decline, then shows the
 * live video from the bell with push-to-talk, snapshots and a portrait/landscape toggle. Calls
 * pass in one direction to a presenter, which reports back through the view callbacks here, such
 * as video loaded or failed, bitrate, frame time and snapshot ready. The device id comes from the
 * launching intent; ids of 15 characters or fewer are first turned into a UUID by a background
 * lookup. Large screens skip the drag gesture: they answer at once, turn to landscape and hang up
 * after a minute. A shared flag on the application marks a call as active until exit clears it.
 */
package com.pelrora.main_function.call;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.decoder.MediaCodecUtil;
import com.telvilix.camera.R;
import com.tutk.IOTC.Monitor;
import com.pelrora.application.BaseApplication;
import com.pelrora.base.BaseActivity;
import com.pelrora.bean.MyCamera;
import com.pelrora.main_function.contract.CallLiveContract;
import com.pelrora.main_function.live.LiveToShowAblumActivity;
import com.pelrora.main_function.presenter.CallLivePresenter;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.view.CircleWaveView;
import com.pelrora.view.WaveLoadingView;
import com.pelrora.view.bell.DragLayout;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as its own view, so createView hands back this instance and the presenter built in
 * createPresenter drives it.
 */
public class CallLiveActivity extends BaseActivity<CallLiveContract.CallLiveView, CallLiveContract.ICallLivePresenter> implements CallLiveContract.CallLiveView {

    private static final String TAG = CallLiveActivity.class.getSimpleName();

    @BindView(R.id.dLayout_call_hot_seat)
    DragLayout dLayout_call_hot_seat;
    @BindView(R.id.fLayout_call_after_live)
    FrameLayout fLayout_call_after_live;

    @BindView(R.id.tv_type_tip)
    TextView tv_type_tip;
    @BindView(R.id.tv_enter_ablum)
    TextView tv_enter_ablum;
    private RelativeLayout ll_tip_speak;
    private CircleWaveView speak_animation;

    @BindView(R.id.monitor)
    Monitor monitor;
    @BindView(R.id.iv_left)
    ImageView act_call_live_back;
    @BindView(R.id.iv_left_land)
    ImageView iv_left_land;

    @BindView(R.id.iv_right)
    TextView tv_call_live_flow;
    @BindView(R.id.live_bps)
    TextView live_bps;
    @BindView(R.id.title_name)
    TextView title_name;
    @BindView(R.id.title_name_land)
    TextView title_name_land;
    @BindView(R.id.title_state)
    TextView title_state;
    @BindView(R.id.title_state_land)
    TextView title_state_land;

    @BindView(R.id.iv_photo_land)
    ImageView iv_photo_land;
    @BindView(R.id.iv_voice_land)
    ImageView iv_voice_land;
    @BindView(R.id.iv_handle_land)
    ImageView iv_handle_land;

    @BindView(R.id.loadingView)
    WaveLoadingView loadingView;
    @BindView(R.id.loading_text)
    TextView loading_text;
    @BindView(R.id.ll_loading)
    LinearLayout ll_loading;
    @BindView(R.id.iv_reconnect)
    TextView iv_reconnect;

    @BindView(R.id.imgv_call_live_hang_up)
    ImageView imgv_call_live_hang_up;
    @BindView(R.id.imgv_call_live_speaker)
    ImageView imgv_call_live_speaker;
    @BindView(R.id.imgv_call_live_capture)
    ImageView imgv_call_live_capture;
    @BindView(R.id.imgv_call_live_switch_to_land)
    ImageView imgv_call_live_switch_to_land;

    @BindView(R.id.land_top_layout)
    RelativeLayout land_top_layout;
    @BindView(R.id.land_right_layout)
    LinearLayout land_right_layout;

    @BindView(R.id.ll_tip_ablum)
    LinearLayout ll_tip_album;
    @BindView(R.id.gLayout_call_control)
    FrameLayout gLayout_call_control;

    @BindView(R.id.layout_bell_photo_land)
    LinearLayout layout_bell_photo_land;
    @BindView(R.id.iv_photo_show_land)
    ImageView iv_photo_show_land;
    @BindView(R.id.iv_tip_saveto_ablum)
    ImageView iv_tip_saveto_ablum;
    @BindView(R.id.act_call_live_video_picture)
    ImageView live_video_picture;
    @BindView(R.id.tv_call_answer_reminder)
    TextView tv_call_answer_reminder;

    private MyCamera mCamera;
    private int mSelectedChannel;
    /**
     * Filled only by the background lookup in GetDeviceUUIDThread; stays null if that lookup fails
     * to parse.
     */
    String uuid;// 门铃设备UUID
    private String view_acc;
    /**
     * The timer and task are replaced together by startHideLandLayoutTimer and cleared together by
     * releaseHideLandLayoutTimer, so at most one countdown runs.
     */
    private Timer timer;
    private MyTimerTask timerTask;
    /**
     * Counted in one-second timer ticks before the landscape controls hide themselves.
     */
    public static final int LAND_LAYOUT_HIDE_TIME = 5;
    private boolean isLandTopAndRightLayoutShow = false;
    private String mDevUID = "", mImei = "", device_type = "";
    private boolean isUseMediaCodec;
    private AudioManager mAudioManager;
    private String deviceName;
    /**
     * -1 until the user acts; the drag gesture sets it to the side released on (1 answer, 0
     * decline) and autoAnswer sets 1, and the presenter reads it through getHandleState.
     */
    private int handleState = -1;
    /**
     * Created with the activity on the UI thread, so every runnable posted here runs on that
     * thread and can touch views.
     */
    private Handler mHandler = new Handler();
    /**
     * Posted in onCreate for 30 seconds; answering or declining removes it, so it only fires when
     * nobody responds.
     */
    private Runnable outTimeCloseCall = new Runnable() { // 呼叫超时自动关闭
        @Override
        public void run() {
            try {
                getPresenter().bell_hangup();
            } catch (Exception ex) {
            }
        }
    };
    /**
     * Posted only on large screens after auto-answer; exit(true) finishes even in landscape,
     * because hang-up skips the rotate-back branch.
     */
    private Runnable autoCloseCall = new Runnable() { // 自动挂断
        @Override
        public void run() {
            try {
                exit(true);
            } catch (Exception ex) {
            }
        }
    };

    @Override
    public CallLiveContract.ICallLivePresenter createPresenter() {
        return new CallLivePresenter(this);
    }

    @Override
    public CallLiveContract.CallLiveView createView() {
        return this;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_call_live;//布局
    }


    @Override
    public void init() {
        // Extras may be missing entirely, in which case the ids keep their empty-string defaults.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mDevUID = bundle.getString("dev_uid");
            mImei = bundle.getString("dev_imei");
            mSelectedChannel = bundle.getInt("camera_channel");
            device_type = bundle.getString("device_type");
        }
        Log.e(TAG, "deuid===" + mDevUID);
        // Set before any presenter work so the rest of the app can see a bell call is in progress;
        // exit clears it.
        BaseApplication.isBellCalling = true;
        initLoadingLayout();
        // Hardware decoding is used only when the device supports it and the saved setting is on;
        // either false falls back to the other decoder path.
        boolean mediacodec_state = (boolean) SharedPreferencesUtil.getData(this, "account", "mediacodec_state", false);
        if (MediaCodecUtil.isSupportMediaCodec() && mediacodec_state) {
            isUseMediaCodec = true;
        } else {
            isUseMediaCodec = false;
        }
        view_acc = (String) SharedPreferencesUtil.getData(this, "account", "account", "");
        // A UID longer than 15 characters is passed straight to the presenter; shorter ones must
        // be resolved to a UUID first, and the presenter starts only after that lookup returns.
        if (mDevUID.length() > 15) {
            getPresenter().init(monitor, mDevUID, isUseMediaCodec, view_acc);
            // The ring is skipped on large screens because those answer automatically in onCreate.
            if (!isPad()) getPresenter().startDoorBellRing();

        } else {
            new GetDeviceUUIDThread().start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //启动定时器 准备关闭
        mHandler.removeCallbacks(outTimeCloseCall);
        mHandler.postDelayed(outTimeCloseCall, 30 * 1000);
        initView();
        if (isPad()) {
            // Landscape is requested after a 100 ms delay rather than at once, so the initial
            // layout is set up in its normal orientation first.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }, 100);
        }
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Audio focus is held for the whole call and given up in onDestroy.
        mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        if (isPad()) {
            autoAnswer();
            mHandler.postDelayed(autoCloseCall, 60 * 1000);
        }
    }

    public boolean isPad() {
        // True for large and extra-large screen size classes; this single test decides
        // auto-answer, forced landscape and whether the ring plays.
        return (getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("test", "onDestroy:BaseApplication.isBellCalling:" + BaseApplication.isBellCalling);
        // The countdown timer runs on its own thread, so it must be cancelled here or it could
        // post layout changes after the activity is gone.
        releaseHideLandLayoutTimer();
        releaseLoadingLayout();
        // Null clears every pending runnable, including the 30-second timeout and 60-second auto
        // hang-up.
        mHandler.removeCallbacksAndMessages(null);
        if (mAudioManager != null) mAudioManager.abandonAudioFocus(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e("lmj", "orientation=" + newConfig.orientation);
        // land
        if (newConfig.orientation == 2) {
            showLandscapeLayout();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Controls shown on rotation start their five-tick countdown so they fade out unless
            // touched.
            startHideLandLayoutTimer();
            hidePortraitTitle();
        } else if (newConfig.orientation == 1) {
            releaseHideLandLayoutTimer();
            showPortraitLayout();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            showPortraitLayout();
        }
        // The voice icon is refreshed from the presenter's talk state after each rotation, since
        // the other orientation has its own button.
        if (getPresenter().isSpeaking()) {
            showOpenVoice();
        } else {
            showCloseVoice();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled, so a held key does not call exit repeatedly;
        // exit(false) turns landscape back to portrait instead of closing.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
            exit(false);
        }
        return false;
    }

    private void initView() {
        tv_call_answer_reminder.setText(LanguageUtil.getInstance().getString("right_slide_answer"));
        tv_type_tip.setText(LanguageUtil.getInstance().getString("save_photo"));
        tv_enter_ablum.setText(LanguageUtil.getInstance().getString("into_album"));
        // The drag widget reports which side the seat was released on; the same handleState feeds
        // the presenter in both branches.
        dLayout_call_hot_seat.setOnDragReleaseListener(new DragLayout.OnDragReleaseListener() {
            @Override
            public void onRelease(int side) {
                Log.i(TAG, "onRelease side:" + side);
                handleState = side;
                if (side == 1) {
                    // Cancelling the timeout first stops a late bell_hangup from ending a call
                    // just answered.
                    mHandler.removeCallbacks(outTimeCloseCall);
                    tv_call_answer_reminder.setVisibility(View.GONE);
                    getPresenter().bell_answer();
                    // Listening starts right after answering so the visitor's audio plays with the
                    // video.
                    getPresenter().startListener();
                } else if (side == 0) {
                    mHandler.removeCallbacks(outTimeCloseCall);
                    getPresenter().bell_hangup();
                }
            }
        });
        act_call_live_back.setImageResource(R.drawable.return_btn_selector);
        title_state.setVisibility(View.GONE);
        title_name.setText(getPresenter().getDeviceName());
        title_name_land.setText(getPresenter().getDeviceName());
        hideReconnectLayout();
        // The first camera matching by UID or by IMEI, both without case, wins; mCamera stays null
        // when none match or both ids are empty.
        List<MyCamera> cameras = DeviceListsManager.getCameraList();
        for (MyCamera camera : cameras) {
            if (!TextUtils.isEmpty(mDevUID)) {
                if (mDevUID.equalsIgnoreCase(camera.getUID())) {
                    mCamera = camera;
                    break;
                }
            }
            if (!TextUtils.isEmpty(mImei)) {
                if (mImei.equalsIgnoreCase(camera.getImei())) {
                    mCamera = camera;
                    break;
                }
            }
        }

        live_video_picture.setImageResource(R.drawable.home_screenshot_default);
        // These two views are not bound by annotation and are looked up by hand here, before
        // initVoiceAction uses them.
        ll_tip_speak = (RelativeLayout) findViewById(R.id.ll_tip_speak);
        speak_animation = (CircleWaveView) findViewById(R.id.speak_animation);
        initVoiceAction();
    }

    private void autoAnswer() {
        // Mirrors the drag-to-answer path with side 1, so the presenter sees the same state either
        // way.
        handleState = 1;
        mHandler.removeCallbacks(outTimeCloseCall);
        tv_call_answer_reminder.setVisibility(View.GONE);
        getPresenter().bell_answer();
        getPresenter().startListener();
    }

    private void initVoiceAction() {
        // The click listeners only log; talking is driven by the touch listeners below.
        imgv_call_live_speaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("xzh", "imgv_call_live_speaker");
            }
        });
        iv_voice_land.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("xzh", "iv_voice_land");
            }
        });
        imgv_call_live_speaker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("xzh", "event.getAction()+" + event.getAction());
                // Push-to-talk: pressing starts talking and lifting or a cancelled gesture stops
                // it, so a finger sliding off the button still ends the talk.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    startOrStopSpeack(false);
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startOrStopSpeack(true);
                }
                // Returning false leaves the event unconsumed, so the click listener above still
                // receives it.
                return false;
            }
        });
        iv_voice_land.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("xzh", "event.getAction()+" + event.getAction());
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // In landscape the auto-hide countdown is paused while held and restarted from
                    // five on release, so controls do not vanish mid-talk.
                    startHideLandLayoutTimer();
                    startOrStopSpeack(false);
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    releaseHideLandLayoutTimer();
                    startOrStopSpeack(true);
                }
                return false;
            }
        });
    }

    void startOrStopSpeack(boolean checked) {
        // Talk requests are ignored until the video has loaded, for both press and release.
        if (!getPresenter().isVideoLoadingSuccess()) {
            return;
        }
        if (checked) {
            getPresenter().startSpeaking();
            // Listening is stopped while talking and restarted on release, so the call is one-way
            // at a time.
            getPresenter().stopListener();
            ll_tip_speak.setVisibility(View.VISIBLE);
            // The wave animation starts 10 ms later, after the tip layout has been made visible.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    speak_animation.initCircleWave();
                }

            }, 10);
        } else {
            getPresenter().stopSpeaking();
            ll_tip_speak.setVisibility(View.GONE);
            getPresenter().startListener();
        }
    }

    @OnClick({R.id.imgv_call_live_hang_up, R.id.imgv_call_live_speaker,
            R.id.imgv_call_live_capture, R.id.imgv_call_live_switch_to_land,
            R.id.iv_right, R.id.iv_photo_land, R.id.iv_left, R.id.iv_handle_land,
            R.id.iv_left_land, R.id.iv_reconnect})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgv_call_live_hang_up:
            case R.id.iv_handle_land:
                // Both hang-up buttons pass true, so the call ends even in landscape.
                exit(true);
                return;
            case R.id.imgv_call_live_switch_to_land:
                // Toggles between the two orientations; onConfigurationChanged then swaps the
                // layouts.
                if (isLand()) {
                    CallLiveActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    CallLiveActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                return;
            case R.id.iv_left:
            case R.id.iv_left_land:
                this.exit(false);
                return;
            case R.id.imgv_call_live_capture:
            case R.id.iv_photo_land:
                // Snapshots are refused until video is playing, matching the push-to-talk guard.
                if (!getPresenter().isVideoLoadingSuccess()) {
                    return;
                }
                getPresenter().startSnapshot();
                return;
            case R.id.iv_reconnect:
                // The reconnect button gives way to the loading view before the presenter retries;
                // the retry ends in videoLoadSuccess or videoLoadFailed.
                hideReconnectLayout();
                showLoadingLayout();
                getPresenter().reconnectDevice();
                return;
            default:
                return;
        }
    }

    @Override
    public void startLoading() {
        showLoadingLayout();
    }

    @Override
    public void stopLoading() {
        hideLoadingLayout();
    }

    @Override
    public void showCallCapture() {

    }

    @Override
    public void showCallPreLive() {
        dLayout_call_hot_seat.setVisibility(View.VISIBLE);
        fLayout_call_after_live.setVisibility(View.GONE);
    }

    @Override
    public void showCallAfterLive() {
        dLayout_call_hot_seat.setVisibility(View.GONE);
        fLayout_call_after_live.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBps(int bps) {
        // The value is shown as given with a KB/s suffix, so 12 reads "12KB/s" in both the
        // portrait and landscape labels.
        tv_call_live_flow.setText(bps + "KB/s");
        live_bps.setText(bps + "KB/s");
    }

    @Override
    public void showSnapshot(Bitmap bitmap, String tag, int type) {
        // The preview goes to whichever layout matches the current orientation; the text tag is
        // shown only in portrait.
        if (isLand()) {
            showLandscapeSnapshotLayout(bitmap, type);
        } else {
            showPortraitSnapshotLayout(bitmap, tag, type);
        }
    }

    @Override
    public void showSnapshotFailed() {
        Toast.makeText(CallLiveActivity.this, "Capture Failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void hideSnapshotAlbum() {
        if (isLand()) {
            hideLandscapeSnapshotLayout();
        } else {
            hidePortraitSnapshotLayout();
        }
    }

    @Override
    public void exit(boolean isHangUp) {
        // Back in landscape only rotates to portrait; a hang-up, or back in portrait, clears the
        // call flag and finishes with an exit animation.
        if (isLand() && !isHangUp) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            BaseApplication.isBellCalling = false;
            Log.e("test", "exit:BaseApplication.isBellCalling:" + BaseApplication.isBellCalling);
            finish();
            AnimationUtils.animationRunOut(CallLiveActivity.this);
        }
    }

    @Override
    public void videoLoadSuccess() {
        hideLoadingLayout();
        hideReconnectLayout();
        // The bitrate label, rotate button and title are shown only in portrait, since landscape
        // uses its own top and right bars.
        if (!isLand()) {
            tv_call_live_flow.setVisibility(View.VISIBLE);
            imgv_call_live_switch_to_land.setVisibility(View.VISIBLE);
            showPortraitTitle();
        }
        // The default placeholder image is hidden once real frames arrive.
        live_video_picture.setVisibility(View.GONE);
    }

    @Override
    public void videoLoadFailed() {
        hideLoadingLayout();
        showReconnectLayout();
    }

    @Override
    public int getHandleState() {
        return handleState;
    }

    @Override
    public void getVedioSize(int width, int height) {

    }

    @Override
    public void showOpenVoice() {

    }

    @Override
    public void showCloseVoice() {

    }

    @Override
    public void onMonitorClick(View view) {
        //横屏时点击画面切换控制栏的显示与隐藏
        if (isLand()) {
            // Each tap on the video flips the controls; showing them restarts the countdown,
            // hiding them stops it.
            if (isLandTopAndRightLayoutShow) {
                hideLandscapeLayout();
                releaseHideLandLayoutTimer();
            } else {
                showLandscapeLayout();
                startHideLandLayoutTimer();
            }
        }
    }

    @Override
    public void showFrameTime(String showTime) {
        // Text is the localized live label, a bar, then the time string, as in "Live | 00:12" for
        // a label "Live" and time "00:12".
        title_state.setText(LanguageUtil.getInstance().getString("live") + " | " + showTime);
        title_state_land.setText(LanguageUtil.getInstance().getString("live") + " | " + showTime);
    }

    /**
     * Runs on the Timer thread every second starting at once: the count goes 4, 3, 2, 1, 0 on runs
     * at 0 to 4 seconds, so controls hide about four seconds after start.
     */
    private class MyTimerTask extends TimerTask {

        private int hide_time = LAND_LAYOUT_HIDE_TIME;

        @Override
        public void run() {
            hide_time--;
            if (hide_time == 0) {
                // View changes are posted to the UI thread because this task runs on the Timer's
                // own thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLandscapeLayout();
                        // Releasing here stops further ticks, which would otherwise decrement
                        // below zero without hiding again.
                        releaseHideLandLayoutTimer();
                    }
                });
            }
        }
    }

    public void showPortraitTitle() {
        Log.e("lmj", "showPortraitTitle");
        title_name.setVisibility(View.VISIBLE);
        title_state.setVisibility(View.VISIBLE);
    }

    public void hidePortraitTitle() {
        Log.e("lmj", "hidePortraitTitle");
        title_name.setVisibility(View.GONE);
        title_state.setVisibility(View.GONE);
    }

    public void initLoadingLayout() {
        // The loading view starts hidden and is shown only when the presenter calls startLoading
        // or a reconnect begins.
        hideLoadingLayout();
        loadingView.setOriginalImage(R.drawable.loading_wave_bg);
        loadingView.setWaveColor(ContextCompat.getColor(this, com.weldalia.tcpp.R.color.white));
        loading_text.setText(LanguageUtil.getInstance().getString("loading_video_data"));
    }

    public void showLoadingLayout() {
        ll_loading.setVisibility(View.VISIBLE);
    }

    public void hideLoadingLayout() {
        ll_loading.setVisibility(View.GONE);
    }

    public void releaseLoadingLayout() {
        // Nulled after clearing so a second call does nothing; nothing may use loadingView after
        // onDestroy.
        if (loadingView != null) {
            loadingView.clearAnimation();
            loadingView = null;
        }
    }

    private void showReconnectLayout() {
        iv_reconnect.setVisibility(View.VISIBLE);
    }

    private void hideReconnectLayout() {
        iv_reconnect.setVisibility(View.GONE);
    }

    private void startHideLandLayoutTimer() {
        // Any running countdown is cancelled first, so restarting resets the count to five instead
        // of running two timers.
        releaseHideLandLayoutTimer();
        timer = new Timer();
        timerTask = new MyTimerTask();
        timer.schedule(timerTask, 0, 1000);
    }

    private void releaseHideLandLayoutTimer() {
        // Safe to call repeatedly: each part is cancelled and nulled only if present.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private boolean isLand() {
        return (getResources().getConfiguration().orientation == 2);
    }

    private void showPortraitLayout() {
        act_call_live_back.setVisibility(View.VISIBLE);
        ll_tip_album.setVisibility(View.GONE);
        gLayout_call_control.setVisibility(View.VISIBLE);
        land_top_layout.setVisibility(View.GONE);
        land_right_layout.setVisibility(View.GONE);
        tv_call_live_flow.setVisibility(View.VISIBLE);
        imgv_call_live_switch_to_land.setVisibility(View.VISIBLE);
    }

    private void showLandscapeLayout() {
        act_call_live_back.setVisibility(View.GONE);
        ll_tip_album.setVisibility(View.GONE);
        gLayout_call_control.setVisibility(View.GONE);
        land_top_layout.setVisibility(View.VISIBLE);
        land_right_layout.setVisibility(View.VISIBLE);
        tv_call_live_flow.setVisibility(View.GONE);
        imgv_call_live_switch_to_land.setVisibility(View.GONE);
        // This flag is what onMonitorClick reads to decide whether a tap shows or hides the
        // controls.
        isLandTopAndRightLayoutShow = true;
    }

    private void hideLandscapeLayout() {
        act_call_live_back.setVisibility(View.GONE);
        ll_tip_album.setVisibility(View.GONE);
        gLayout_call_control.setVisibility(View.GONE);
        land_top_layout.setVisibility(View.GONE);
        land_right_layout.setVisibility(View.GONE);
        tv_call_live_flow.setVisibility(View.GONE);
        imgv_call_live_switch_to_land.setVisibility(View.GONE);
        isLandTopAndRightLayoutShow = false;
    }

    /**
     * The snapshot type is passed so the album screen can open the matching content.
     */
    private void startScreenShowActivity(int snapshot_type) {
        Intent intent = new Intent(CallLiveActivity.this, LiveToShowAblumActivity.class);
        intent.putExtra("type", snapshot_type);
        startActivityForResult(intent, 0);
        AnimationUtils.animationRunIn(CallLiveActivity.this);
    }

    private void showPortraitSnapshotLayout(Bitmap bitmap, String tag, final int snapshot_type) {
        ll_tip_album.setVisibility(View.VISIBLE);
        iv_tip_saveto_ablum.setImageBitmap(bitmap);
        tv_type_tip.setText(tag);
        // The listener is replaced on each snapshot so it always carries the latest type.
        tv_enter_ablum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePortraitSnapshotLayout();
                startScreenShowActivity(snapshot_type);
            }
        });
    }

    private void hidePortraitSnapshotLayout() {
        ll_tip_album.setVisibility(View.GONE);
    }

    private void showLandscapeSnapshotLayout(Bitmap bitmap, final int snapshot_type) {
        layout_bell_photo_land.setVisibility(View.VISIBLE);
        iv_photo_show_land.setImageBitmap(bitmap);
        layout_bell_photo_land.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLandscapeSnapshotLayout();
                startScreenShowActivity(snapshot_type);
            }
        });
    }

    private void hideLandscapeSnapshotLayout() {
        // Made invisible rather than gone, so the landscape layout keeps its space reserved.
        layout_bell_photo_land.setVisibility(View.INVISIBLE);
    }

    public class GetDeviceUUIDThread extends Thread {
        @Override
        public void run() {
            // Network work runs off the UI thread; at most the first 15 characters of the id are
            // sent.
            String data = HttpConnectUtilV2.getUuid(mDevUID.substring(0, Math.min(15, mDevUID.length())), "");
            JSONTokener jsonTokener = new JSONTokener(data);
            JSONObject jObj;
            try {
                // Expects an object whose "arr" object holds "uuid"; a different shape throws one
                // of the caught exceptions and leaves uuid unchanged.
                jObj = (JSONObject) jsonTokener.nextValue();
                jObj = jObj.getJSONObject("arr");
                uuid = jObj.getString("uuid");
            } catch (JSONException | ClassCastException e) {
                e.printStackTrace();
            }
            // Presenter setup is posted back to the UI thread, and runs even when the lookup
            // failed.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getPresenter().init(monitor, uuid, isUseMediaCodec, view_acc);
                    if (!isPad()) getPresenter().startDoorBellRing();
                }
            });
        }
    }
}
