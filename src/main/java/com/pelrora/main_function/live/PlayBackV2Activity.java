/*
 * Plays back one alarm clip from a camera, or a clip already on the device when opened with
 * isFromAlbum, and lets the user share it, save it, delete it or jump to live view. A remote clip
 * is downloaded to a cache file under a "0_" name, then renamed, or converted with FFmpeg on a
 * worker thread, before playback. The downloader listener, the conversion thread, the progress
 * timer, the IOTC callbacks and the timeout runnables all report through MyHandler, whose switch
 * updates the views and the shared flags such as isDownLoading, isDownloadFinish, isShare, isSave
 * and mMediaState. onCreate must run initView, then initData, then initEvent.
 */
package com.pelrora.main_function.live;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.talrator.FFmpeg;
import com.bumptech.glide.Glide;
import com.telvilix.camera.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.pelrora.Config.Urls;
import com.pelrora.bean.MyCamera;
import com.pelrora.common.RequestData;
import com.pelrora.database.MessageDataManager;
import com.pelrora.log.AppLogger;
import com.pelrora.log.OperateLog;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.CacheUtil;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.DownLoadManager;
import com.pelrora.utils.FileUtils;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.NetworkUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.UIUtils;
import com.pelrora.utils.UidAndImeiUtils;
import com.pelrora.utils.rx.RxBus;
import com.pelrora.utils.rx.RxEvent;
import com.pelrora.view.IMediaPlayer;
import com.pelrora.view.WaveLoadingView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as its own click, seek bar, IOTC, completion and prepared listener, so each callback below
 * can be reached from more than one view or from the camera or player.
 */
public class PlayBackV2Activity extends BaseActivity implements View.OnClickListener, IRegisterIOTCListener, SeekBar.OnSeekBarChangeListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnPreparedListener {

    public static final String TAG = "PlayBackActivity";

    /**
     * Custom player view that wraps playback; it is set to null only in onDestroy, which is why
     * several callbacks check it for null.
     */
    private IMediaPlayer video_player;
    private ImageView iv_defgault, iv_play, iv_play_land, iv_rotation, iv_rotation_land, iv_voice;
    private ImageView iv_left;
    private ImageView iv_delete;
    private ImageView iv_share;
    private TextView play_time, play_time_land, all_time, all_time_land, title_name,
            title_state, loading_text;

    private ImageView iv_save;
    private WaveLoadingView img_loding;
    /**
     * True once the final playable file exists: at once when opened from the album or when the
     * cached file is already present, otherwise after a rename or a successful conversion.
     */
    private boolean isDownloadFinish = false;
    private RelativeLayout seekbar_parent, seekbar_parent_land, ll_loading;
    private RelativeLayout title;
    private LinearLayout ll_play, ll_play_land, ll_control;
    private SeekBar seekBar, seekBar_land;
    private Timer timer_video_time;
    private TimerTask task_video_timer;
    /**
     * Clip length in whole seconds; it is the max of both seek bars and the bound that the
     * progress refresh clamps against.
     */
    private int alarmLen;
    /**
     * Alarm time as a string of epoch seconds; it is parsed with Long.parseLong and multiplied by
     * 1000, so a non-numeric value throws.
     */
    private String alarmTime;

    /**
     * Alert kind from the intent; it picks the title label and, when it is 19, stops the progress
     * refresh from hiding the thumbnail.
     */
    private int alert_type;

    private Window mWindow;
    /**
     * Current configuration; onConfigurationChanged refreshes it, and screenChange reads its
     * orientation to decide which way to rotate.
     */
    private Configuration cfg;

    private String dev_name;
    /**
     * The camera whose UID or IMEI matches the intent extras; it stays null when opened from the
     * album or when no camera in the device list matches.
     */
    private MyCamera mCamera = null;
    private String mDevUID;
    private String mImei;
    private String mDevUUID;
    private int mCameraChannel;
    private String view_acc;
    private boolean isGoLiving = false;
    /**
     * When true, goToLive returns its intent as this activity's result instead of starting a new
     * activity, and a confirmed IOCtrl delete also updates the local message tables.
     */
    private boolean isFromLive;

    /**
     * Index of the message in the caller's list; it is sent back in the delete result and the
     * RxBus event.
     */
    private int mPosition = -1;
    private ImageView iv_golive;

    /**
     * Alarm time formatted as yyyy-MM-dd-HH-mm-ss; it is handed to live view and, with dashes
     * removed, names the saved album file.
     */
    private String playbackTime;

    /**
     * Size of the last frame bitmap from the camera; only receiveFrameData writes these.
     */
    private int mVideoWidth, mVideoHeight;

    /**
     * Play states kept in mMediaState; together with isDownLoading they decide what a tap on the
     * play button does.
     */
    private final int MEDIA_STATE_STOPPED = 0x00;
    private final int MEDIA_STATE_PLAYING = 0x01;
    private final int MEDIA_STATE_PAUSED = 0x02;
    private final int MEDIA_STATE_OPENING = 0x03;


    private String thumbnailUrl, url;
    /**
     * Records what the user asked for as much as what the player is doing: while a download runs,
     * PLAYING means "start when ready", and DOWNLOAD_VIDEO_SUCCESS only starts playback in that
     * state.
     */
    private int mMediaState = MEDIA_STATE_STOPPED;
    /**
     * Toggled by the voice button; setMute applies it to the player and the icon.
     */
    private boolean isMute = false;

    private AudioManager am;


    /**
     * 视频加载etc
     */
    private static final int REFRESH_LOADING_PROGRESS = 100;
    /**
     * These codes share MyHandler's message space with the IOCtrl types that receiveIOCtrlData
     * forwards as msg.what, so a new code must not equal an IOCtrl type such as 2356.
     */
    private static final int REFRESH_VIDEO_PROGRESS = 32;
    private static final int DOWNLOAD_VIDEO_FAIL = -31;
    private static final int DOWNLOAD_VIDEO_SUCCESS = 31;
    private static final int MESSAGE_DELETE_SUCCESS = 33;
    private static final int NOTHING_TO_DO = 34;
    private static final int VIDEO_CONVERSION_SUCCESS = 35;
    private static final int VIDEO_CONVERSION_FAIL = 36;
    /**
     * Number of alarm messages in the caller's list; when a delete confirmed by the camera leaves
     * it at zero, the whole day's data is removed instead of a single row.
     */
    private int message_total;
    /**
     * Absolute path of the playable file: for the album it comes from the intent, otherwise
     * downloadVideo and the success handler derive it from the URL.
     */
    private String loadVideoPath;
    /**
     * Cache directory prefix; file names are appended to it directly, so it must end with a path
     * separator.
     */
    private String loadVideoFile;
    /**
     * Set by the first successful delete response so that a repeated response does not finish the
     * activity or delete database rows twice.
     */
    private boolean isMessageDeleteSuccess = false;
    /**
     * Delete wait in milliseconds (10 s) before deleteTimeoutRunnable reports failure.
     */
    public static final int EVENT_DELETE_TIMEOUT = 10 * 1000;
    private DownLoadManager downLoadManager;
    /**
     * Mirrors whether ll_loading should be visible, so onConfigurationChanged can restore it after
     * replacing the layout params.
     */
    private boolean isLoadingShow = false;
    /**
     * True when playing a local file from the album: no download, no camera lookup, and delete
     * removes the file instead of the message.
     */
    private boolean isFromAlbum = false;
    /**
     * Set while the delete dialog is open or a delete is in progress; a download or conversion
     * that finishes in this state does not start playback.
     */
    private boolean isDeletting = false;
    /**
     * At most one conversion runs; starting a new one interrupts and replaces the old reference.
     */
    private VideoConversionThread videoConversionThread;


    /**
     * Posted 30 s after a download starts; it stops the downloader and posts the same failure
     * message the listener would, so the UI resets through one path.
     */
    private Runnable downloadTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            stopDownloadVideoThread();
            Message message = handler.obtainMessage();
            message.what = DOWNLOAD_VIDEO_FAIL;
            handler.sendMessage(message);
        }
    };
    /**
     * Posted only on the IOCtrl delete path; it is cancelled by the success and failure handlers.
     */
    private Runnable deleteTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            deleteMessageFailed();
        }
    };

    RequestData requestData = new RequestData();

    /**
     * Must run after initView, because every view used here comes from findViewById; both seek
     * bars share one listener, which tells them apart by its argument.
     */
    private void initEvent() {

        iv_delete.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        iv_play.setOnClickListener(this);
        iv_play_land.setOnClickListener(this);
        iv_rotation.setOnClickListener(this);
        iv_rotation_land.setOnClickListener(this);
        iv_golive.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_voice.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar_land.setOnSeekBarChangeListener(this);
        iv_save.setOnClickListener(this);
        video_player.setOnCompletionListener(this);
        video_player.setOnPreparedListener(this);
    }

    /**
     * Reads the intent extras, finds the camera, formats the times, sizes the seek bars and either
     * starts album playback or schedules the first play tap.
     */
    private void initData() {
        cfg = this.getResources().getConfiguration();

        Bundle bundle = this.getIntent().getExtras();

        // Read before the null checks below, so this line expects the intent to carry extras.
        isFromAlbum = bundle.getBoolean("isFromAlbum", false);

        if (!isFromAlbum) {
            mDevUID = bundle != null ? bundle.getString("dev_uid") : "";
            mImei = bundle != null ? bundle.getString("dev_imei") : "";
            mDevUUID = bundle != null ? bundle.getString("dev_uuid") : "";
            mCameraChannel = bundle != null ? bundle.getInt("camera_channel") : -1;
            mPosition = bundle != null ? bundle.getInt("position") : -1;

            thumbnailUrl = bundle != null ? bundle.getString("thumbnailUrl") : "";
            url = bundle != null ? bundle.getString("url") : "";

            // The length arrives as a String extra and is parsed here; a missing or non-numeric
            // value throws NumberFormatException.
            alarmLen = Integer.parseInt(bundle != null ? bundle.getString("alarmLen") : "0");
            alarmTime = bundle != null ? bundle.getString("alarmTime") : "";
            dev_name = bundle != null ? bundle.getString("dev_name") : "";

            alert_type = bundle != null ? bundle.getInt("alert_type") : 1;

            isFromLive = bundle != null && bundle.getBoolean("isFromLive");

            message_total = bundle != null ? bundle.getInt("message_total") : 100; //警报消息总数，用于更新消息列表

            // The alarm seconds become milliseconds for Date and are formatted in the device's
            // default time zone.
            playbackTime = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date(Long.parseLong(alarmTime) * 1000L));

            int[] time_length_value = getResources().getIntArray(R.array.Alarm_Length_Value);
            Log.e("test", "alarmLen:--------------" + alarmLen);
            // Snaps a reported length onto the first of the first three configured lengths that
            // lies within 2 seconds; for instance, an entry of 30 would turn 28 through 32 into
            // 30, while a length near none of them is kept as is.
            if (time_length_value.length >= 1 && Math.abs(alarmLen - time_length_value[0]) <= 2) {
                alarmLen = time_length_value[0];
            } else if (time_length_value.length >= 2 && Math.abs(alarmLen - time_length_value[1]) <= 2) {
                alarmLen = time_length_value[1];
            } else if (time_length_value.length >= 3 && Math.abs(alarmLen - time_length_value[2]) <= 2) {
                alarmLen = time_length_value[2];
            }

            // Linear scan of the shared device list; the first camera whose UID or IMEI matches is
            // kept, this activity is registered as its IOTC listener, and onDestroy unregisters
            // it.
            for (int i = 0; i < DeviceListsManager.getCameraList().size(); i++) {
                MyCamera camera = DeviceListsManager.getCameraList().get(i);
                if (UidAndImeiUtils.isUidOrImeiEquals(mDevUID, camera.getUID(), mImei, camera.getImei())) {
                    this.mCamera = camera;
                    this.mCamera.registerIOTCListener(this);
                    this.mCamera.resetEventCount();
                    break;
                }
            }
        } else {
            loadVideoPath = bundle.getString("videoPath");
            alarmLen = bundle.getInt("videoTimeLength");
            isDownloadFinish = true;
            iv_golive.setVisibility(View.GONE);
            iv_save.setVisibility(View.GONE);
        }
        // Thumbnail shown until playback passes its first second; the default screenshot covers
        // both loading and error.
        if (!isFromAlbum) {
            //动态设置首屏图
            Glide.with(this).load(thumbnailUrl)
                    .placeholder(R.drawable.screenshot_default)
                    .error(R.drawable.screenshot_default)
                    .into(iv_defgault);
        }
        // For these device groups the voice button is hidden, and the live button gets plain
        // layout params with a zero start margin so it does not keep the gap left for the voice
        // button.
        if (mCamera != null && (DeviceTypeUtils.isContainInCameraGroupList12(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList12X(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList16X(mCamera.getDeviceType()))) {
            iv_voice.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMarginStart(0);
            iv_golive.setLayoutParams(params);
        }
        // Album mode also fills this prefix, but only downloads, renames and conversions use it.
        loadVideoFile = Urls.getAppVideoCachePath();
        // Stored account name; it is part of the folder path when saving to the album and of the
        // database table names.
        view_acc = (String) SharedPreferencesUtil.getData(this, "account", "account", "");

        ll_loading.setVisibility(View.GONE);
        isLoadingShow = false;
        all_time.setText(shortformat(alarmLen));
        am = (AudioManager) getSystemService(AUDIO_SERVICE);

        // The seek bars count seconds, so a progress value maps directly onto the seconds shown in
        // the time labels.
        seekBar.setMax(alarmLen);
        seekBar.setProgress(0);

        seekBar_land.setMax(alarmLen);
        seekBar_land.setProgress(0);

        mMediaState = MEDIA_STATE_STOPPED;
        // Must come after am is set above, since unmuting requests audio focus.
        setMute(false);

        title_name.setText(dev_name);
        // Each known alert code selects a localized title label; case 19 also forces sound on, and
        // unknown codes leave the label empty.
        switch (alert_type) {
            case 10:
                title_state.setText(LanguageUtil.getInstance().getString("public_motion_detection"));
                break;
            case 18:
                title_state.setText(LanguageUtil.getInstance().getString("public_voice_detection"));
                break;
            case 19:
                title_state.setText(LanguageUtil.getInstance().getString("public_voice_detection"));
                isMute = false;
                setMute(false);
                break;
            case 20:
                title_state.setText("SMS");
                break;
            case 3:
                title_state.setText(LanguageUtil.getInstance().getString("public_humanoid_detection"));
                break;
            case 39:
                title_state.setText(LanguageUtil.getInstance().getString("doorbell_called"));
                break;
            default:
                title_state.setText("");
                break;
        }

        // 视频文件
        if (!isVideo(url)) {
            // Audio-only clips (mp3 or aac) or a missing URL hide the live button; the default
            // image stays visible for them as well.
            iv_golive.setVisibility(View.GONE);
        }
        // Album files play at once; remote clips go through playButtonAction, which first resolves
        // or downloads the file.
        if (isFromAlbum) {
            autoPlay();
        } else {
            if (this.url != null && !this.url.equals("")) {
                // The first play is posted 100 ms later instead of being called directly.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playButtonAction();
                    }
                }, 100);
            } else {
                // With no URL there is nothing to play, so the control bar, voice and live buttons
                // are hidden and the share button's margins are cleared so it sits flush.
                ll_control.setVisibility(View.GONE);
                iv_voice.setVisibility(View.GONE);
                iv_golive.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iv_share.getLayoutParams());
                params.setMargins(0, 0, 0, 0);
                iv_share.setLayoutParams(params);
            }
        }
    }

    /**
     * Keeps the screen on while playback is open; the view is built before initData reads and
     * changes it.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mWindow = getWindow();

        // 保持屏幕常亮
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 加载界面布局
        initView();

        // 加载数据
        initData();

        // 初始化控件事件
        initEvent();
    }

    /**
     * Inflates the portrait layout, adjusts the video area height for tablets, and wraps both seek
     * bars so touches on their parent containers move them.
     */
    private void initView() {
        setContentView(R.layout.activity_playback_portrait_v2);

        // The title bar's id and colour come from a different R class than the other views.
        title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(com.weldalia.tcpp.R.color.transparent));

        title_state = (TextView) findViewById(R.id.title_state);
        title_state.setTextColor(getResources().getColor(R.color.tab_title_text_color));

        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("");
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));

        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);

        iv_delete = (ImageView) findViewById(R.id.iv_right);
        iv_delete.setImageResource(R.drawable.playback_delete_btn_selector);

        video_player = (IMediaPlayer) findViewById(R.id.video_player);
        iv_defgault = (ImageView) findViewById(R.id.iv_defgault);
        ll_loading = (RelativeLayout) findViewById(R.id.ll_loading);

        // On a tablet the player, thumbnail and loading overlay all get the same 400 dp height so
        // they stay stacked exactly.
        if (isPad()) {
            ViewGroup.LayoutParams lp = video_player.getLayoutParams();
            lp.height = UIUtils.dp2px(this, 400);
            video_player.setLayoutParams(lp);

            ViewGroup.LayoutParams lp2 = iv_defgault.getLayoutParams();
            lp2.height = UIUtils.dp2px(this, 400);
            iv_defgault.setLayoutParams(lp2);

            RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) ll_loading.getLayoutParams();
            lp3.height = UIUtils.dp2px(this, 400);
            ll_loading.setLayoutParams(lp3);
        }


        ll_play = (LinearLayout) findViewById(R.id.ll_play);
        ll_play_land = (LinearLayout) findViewById(R.id.ll_play_land);
        ll_play_land.setVisibility(View.GONE);
        ll_control = (LinearLayout) findViewById(R.id.ll_control);

        iv_play = (ImageView) findViewById(R.id.iv_play);
        iv_play_land = (ImageView) findViewById(R.id.iv_play_land);

        play_time = (TextView) findViewById(R.id.play_time);
        play_time_land = (TextView) findViewById(R.id.play_time_land);

        all_time = (TextView) findViewById(R.id.all_time);
        all_time_land = (TextView) findViewById(R.id.all_time_land);
        seekBar = (SeekBar) findViewById(R.id.seekBar);

        seekbar_parent = (RelativeLayout) findViewById(R.id.seekbar_Rel);

        // Widens the seek bar's touch area: any touch on the parent within 500 px above or below
        // the bar is replayed to it as a synthetic event.
        seekbar_parent.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Rect bound = new Rect();
                seekBar.getHitRect(bound);
                // Returning false for touches outside the band leaves them to other handlers.
                if (event.getY() < (bound.top - 500) || event.getY() > (bound.bottom + 500)) {
                    return false;
                } else {
                    // The synthetic event always sits on the bar's vertical middle, and x is made
                    // relative to the bar and clamped into 0 through its width; a touch 20 px left
                    // of the bar becomes x = 0.
                    float y = bound.top + bound.height() / 2;
                    float x = event.getX() - bound.left;
                    if (x < 0) {
                        x = 0;
                    } else if (x > bound.width()) {
                        x = bound.width();
                    }
                    // MotionEvent.obtain keeps the original times, action and meta state so a drag
                    // sequence stays consistent for the SeekBar.
                    MotionEvent me = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y, event.getMetaState());
                    return seekBar.onTouchEvent(me);
                }
            }

        });

        seekBar_land = (SeekBar) findViewById(R.id.seekBar_land);
        seekbar_parent_land = (RelativeLayout) findViewById(R.id.seekbar_Rel_land);

        // Same widened touch area for the landscape seek bar.
        seekbar_parent_land.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Rect bound = new Rect();
                seekBar_land.getHitRect(bound);
                if (event.getY() < (bound.top - 500) || event.getY() > (bound.bottom + 500)) {
                    return false;
                } else {
                    float y = bound.top + bound.height() / 2;
                    float x = event.getX() - bound.left;
                    if (x < 0) {
                        x = 0;
                    } else if (x > bound.width()) {
                        x = bound.width();
                    }
                    MotionEvent me = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y, event.getMetaState());
                    return seekBar_land.onTouchEvent(me);
                }
            }

        });

        iv_rotation = (ImageView) findViewById(R.id.iv_rotation);
        iv_rotation_land = (ImageView) findViewById(R.id.iv_rotation_land);

        iv_voice = (ImageView) findViewById(R.id.iv_voice);
        // isMute is still false here; setMute in initData sets the real icon.
        if (isMute) {
            iv_voice.setImageResource(R.drawable.playback_voice_off);
        } else {
            iv_voice.setImageResource(R.drawable.playback_voice_on);
        }

        iv_golive = (ImageView) findViewById(R.id.iv_golive);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_save = (ImageView) findViewById(R.id.iv_save);

        // Loading overlay; its progress is driven by REFRESH_LOADING_PROGRESS messages.
        img_loding = (WaveLoadingView) findViewById(R.id.loadingView);
        img_loding.setOriginalImage(R.drawable.loading_wave_bg);
        img_loding.setWaveColor(ContextCompat.getColor(this, com.weldalia.tcpp.R.color.white));
        img_loding.isAuto(false);

        loading_text = (TextView) findViewById(R.id.loading_text);
        loading_text.setText(LanguageUtil.getInstance().getString("loading_video_data"));
    }

    /**
     * Keeps the thumbnail visible when asked or when the URL is not a video, otherwise hides it
     * while still taking up its layout space.
     */
    private void showOrHideDefaultIcon(boolean needShow) {
        if (needShow || !isVideo(url)) {
            iv_defgault.setVisibility(View.VISIBLE);
        } else {
            iv_defgault.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isVideo(String url) {
        if (url == null || url.equals("") || !url.contains(".")) {
            return false;
        } else {
            String videoFile = url.substring(url.lastIndexOf(".") + 1);
            if (videoFile.equals("mp3") || videoFile.equals("aac")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Album playback: sets the state to PLAYING, starts the progress timer and hands the file path
     * to the player with autoplay on.
     */
    private void autoPlay() {
        play_time.setText(shortformat(0));
        all_time.setText(shortformat(alarmLen));

        seekBar.setProgress(0);
        seekBar_land.setProgress(0);

        iv_play.setImageDrawable(getResources().getDrawable(R.drawable.stop_icon));
        iv_play_land.setImageDrawable(getResources().getDrawable(R.drawable.stop_icon));
        mMediaState = MEDIA_STATE_PLAYING;
        isPlayCompletion = false;
        initTimeTask();

        video_player.setDataSource(loadVideoPath);
        video_player.setAutoPlay(true);
        // Clearing isFirstPlay sends later taps to the pause and resume branch of
        // playButtonAction.
        isFirstPlay = false;
    }

    /**
     * Rebuilds the video area for the new orientation and re-syncs the overlay and play icons.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        cfg = this.getResources().getConfiguration();
        Log.e(TAG, "cfg===" + cfg.orientation);
        RelativeLayout.LayoutParams mLayoutParams = null;
        int mLandScape = 0;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreen(true);
            Log.e("TAG", "全屏111" + false);
            Display display = getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            Log.e(TAG, "hzx: width=" + width + ",height=" + height);
            // Landscape fills the whole display with no margins.
            mLayoutParams = new RelativeLayout.LayoutParams(width, height);
            mLayoutParams.setMargins(0, 0, 0, 0);
            video_player.setLandScape(true);
            mLandScape = 1;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.e("TAG", "全屏2222" + true);
            setFullScreen(false);
            // Portrait uses a fixed 200 dp height, 400 dp on tablets, placed 150 dp from the top.
            int height = UIUtils.dp2px(this, 200);
            if (isPad()) {
                height = UIUtils.dp2px(this, 400);
            }
            int marginTop = UIUtils.dp2px(this, 150);
            mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            mLayoutParams.setMargins(0, marginTop, 0, 0);
            video_player.setLandScape(false);
            mLandScape = 0;
        }
        // One params object is shared by the overlay, the player and the thumbnail so all three
        // cover the same rectangle.
        ll_loading.setLayoutParams(mLayoutParams);

        video_player.setLayoutParams(mLayoutParams);
        iv_defgault.setLayoutParams(mLayoutParams);
        video_player.setVideoSize(mLandScape);
        // Restores the overlay from isLoadingShow rather than from its old visibility.
        if (isLoadingShow) {
            ll_loading.setVisibility(View.VISIBLE);
        } else {
            ll_loading.setVisibility(View.GONE);
        }
        // The icon follows mMediaState, so a download in progress marked PLAYING still shows the
        // stop icon.
        if (mMediaState == MEDIA_STATE_PLAYING) {
            iv_play.setImageDrawable(getResources().getDrawable(R.drawable.stop_icon));
            iv_play_land.setImageDrawable(getResources().getDrawable(R.drawable.stop_icon));
        } else {
            iv_play.setImageDrawable(getResources().getDrawable(R.drawable.play_icon));
            iv_play_land.setImageDrawable(getResources().getDrawable(R.drawable.play_icon));
        }
    }

    /** 全屏 */
    private void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Routes every button to its action; share and save both go through downloadVideo with a flag
     * that says what to do once the file exists.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_golive:
                goToLive();
                break;
            case R.id.iv_left:
                quit();
                break;
            case R.id.iv_share:
                // A second share tap while one is pending only shows a toast; the flag is cleared
                // by shareVideo or by a failed download.
                if (isShare) {
                    DialogUtils.showToast(this, 0, LanguageUtil.getInstance().getString("loading_video_data"));
                    return;
                }
                isShare = true;
                setEnabled(false);
                downloadVideo();
                break;
            case R.id.iv_play:
                img_loding.isAuto(false);
                loading_text.setText(LanguageUtil.getInstance().getString("loading_video_data"));
                playButtonAction();
                break;
            case R.id.iv_play_land:
                img_loding.isAuto(false);
                loading_text.setText(LanguageUtil.getInstance().getString("loading_video_data"));
                playButtonAction();
                break;
            case R.id.iv_voice:
                isMute = !isMute;
                setMute(isMute);
                break;
            case R.id.iv_rotation:
                screenChange();
                break;
            case R.id.iv_rotation_land:
                screenChange();
                break;
            // The delete button has the iv_right id; playback is paused (a toggle through
            // playButtonAction) while the confirm dialog is shown.
            case R.id.iv_right:
                isDeletting = true;
                deleteVedio();
                if (video_player != null && video_player.isPlaying()) {
                    playButtonAction();
                }
                break;
            case R.id.iv_save:

                // Builds the same target path as saveToAlbum, so an already saved clip only gets
                // the "saved" toast.
                String playback_name = "0000_" + playbackTime.replace("-", "");
                String save_file = Urls.THUMANAILVIDEOURL + view_acc + "/" + playback_name + ".mp4";
                File file_new = new File(save_file);
                AppLogger.i("onClick--file_new.exists():" + file_new.exists());
                if (file_new.exists()) {
                    DialogUtils.showToast(this, 0, LanguageUtil.getInstance().getString("save_video"));
                    return;
                }
                // isSave is set before the isDownLoading check, so a save asked for during a
                // running download is carried out when that download completes.
                isSave = true;
                if (isDownLoading) {
                    DialogUtils.showToast(this, 0, LanguageUtil.getInstance().getString("loading_video_data"));
                    return;
                }
                setEnabled(false);
                downloadVideo();
                break;
            default:
                break;
        }
    }

    /**
     * Both fields must be null for a new timer, so repeated calls never stack timers; it fires at
     * once and then every 200 ms.
     */
    private void initTimeTask() {
        if (timer_video_time == null && task_video_timer == null) {
            timer_video_time = new Timer();
            task_video_timer = new TimerTask() {
                public void run() {
                    Message message = handler.obtainMessage();
                    message.what = REFRESH_VIDEO_PROGRESS;
                    handler.sendMessage(message);
                }
            };
            timer_video_time.schedule(task_video_timer, 0, 200);
        }
    }

    /**
     * Cancels and clears both fields so initTimeTask can start a new timer later.
     */
    private void destroyTimeTask() {
        if (timer_video_time != null && task_video_timer != null) {
            timer_video_time.cancel();
            task_video_timer.cancel();
            timer_video_time = null;
            task_video_timer = null;
        }
    }

    /**
     * May be called from an OkHttp thread, so all work is moved onto the UI thread.
     */
    private void deleteMessageSucceed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Tells other screens which message was removed, then stops the delete timeout and
                // hides the overlay.
                RxBus.getCacheInstance().post(new RxEvent.DelAlarmMessageEvent(mDevUID, alarmTime, mPosition));
                handler.removeCallbacks(deleteTimeoutRunnable);
                ll_loading.setVisibility(View.GONE);
                isLoadingShow = false;
                Toast.makeText(PlayBackV2Activity.this, LanguageUtil.getInstance().getString("public_delete_successful"), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("delete_position", mPosition);
                // Returns MESSAGE_DELETE_SUCCESS with the list position so the caller can drop the
                // row.
                setResult(MESSAGE_DELETE_SUCCESS, intent);
                finish();
                AnimationUtils.animationRunOut(PlayBackV2Activity.this);
            }


        });

    }

    /**
     * Resets the success flag so a later retry can succeed, cancels the timeout and hides the
     * overlay; it can run from a timer, handler or network thread.
     */
    private void deleteMessageFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OperateLog.i(TAG, "IOTYPE_USER_IPCAM_DELETE_TIMELINE_EVENT_REQ//timeout//R.id.iv_right");
                isMessageDeleteSuccess = false;
                handler.removeCallbacks(deleteTimeoutRunnable);
                ll_loading.setVisibility(View.GONE);
                isLoadingShow = false;
                Toast.makeText(PlayBackV2Activity.this, LanguageUtil.getInstance().getString("delete_timeout"), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Confirms, then deletes the local file (album), or asks the server (GM01N devices) or the
     * camera over IOCtrl (other devices) to remove the alarm.
     */
    private void deleteVedio() {

        // An offline camera blocks deletion except for GM01N devices, which delete through the
        // server, and album files.
        if (mCamera != null && !DeviceTypeUtils.isContainInCameraGroupListGM01N(mCamera.getDeviceType()) && !isFromAlbum && !mCamera.Online) {
            DialogUtils.showToast(this, 0, LanguageUtil.getInstance().getString("device_offline"));
            return;
        }

        String str_delete = LanguageUtil.getInstance().getString("public_OK");
        // For one language type the confirm button is labelled "delete" instead of "OK".
        if (LanguageUtil.checkLanguageType("121", this)) {
            str_delete = LanguageUtil.getInstance().getString("public_delete");
        }
        DialogUtils.creatDialog_twoButton(this, "",
                isFromAlbum ? LanguageUtil.getInstance().getString("delete_selected_videos") : LanguageUtil.getInstance().getString("delete_message"),
                LanguageUtil.getInstance().getString("public_close"),
                str_delete,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.stopDialog_twoButton();
                        isDeletting = false;
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.stopDialog_twoButton();
                        // A running download is stopped so it cannot finish into a file that is
                        // about to disappear.
                        if (isDownLoading) {
                            stopDownloadVideoThread();
                        }
                        // Album deletion only removes the local file and closes the screen.
                        if (isFromAlbum) {
                            File mFile = new File(loadVideoPath);
                            if (mFile.exists()) {
                                mFile.delete();
                            }
                            finish();
                            AnimationUtils.animationRunOut(PlayBackV2Activity.this);
                            return;
                        }


                        // Without a matched camera there is no target for the delete.
                        if (mCamera == null) {

                            DialogUtils.showToast(PlayBackV2Activity.this, 0, LanguageUtil.getInstance().getString("public_delete_failed"));
                            return;
                        }
                        img_loding.isAuto(true);
                        ll_loading.setVisibility(View.VISIBLE);
                        loading_text.setText(LanguageUtil.getInstance().getString("deleting"));
                        isLoadingShow = true;
                        // GM01N devices delete through the server; this path has no delete
                        // timeout, and the callbacks end it.
                        if (DeviceTypeUtils.isContainInCameraGroupListGM01N(mCamera.getDeviceType())) {
                            Map<String, String> params = new HashMap<>();

                            // The IMEI is used when valid, otherwise the UID.
                            if (UidAndImeiUtils.isImeiValid(mCamera.getImei())) {
                                params.put("imei", mCamera.getImei());
                            } else {
                                params.put("uid", mCamera.getUID());
                            }
                            params.put("isAll", "");
                            params.put("alarms", alarmTime);
                            params.put("devicePass", mCamera.getPassword());
                            requestData.deleteAlarmMessageData(HttpConnectUtilV2.UPLOAD_CAMERA_DEL_ALARM_RECORDS, params, new okhttp3.Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    deleteMessageFailed();
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // A JSON object with ret == 0 counts as success; any other
                                    // ret, a parse error or a non-object value counts as failure.
                                    String result = response.body().string();
                                    if (result != null && !result.equals("")) {
                                        JSONTokener jsonParse = new JSONTokener(result);
                                        try {
                                            JSONObject jsonObj = (JSONObject) jsonParse.nextValue();
                                            if (jsonObj.getInt("ret") == 0) {//删除成功
                                                deleteMessageSucceed();
                                            } else {
                                                deleteMessageFailed();
                                            }
                                        } catch (JSONException | ClassCastException e) {
                                            e.printStackTrace();
                                            deleteMessageFailed();
                                        }
                                    }
                                }
                            });
                        } else {
                            // Request layout: 4 little-endian bytes with the count 1, then the
                            // first 8 bytes of the time key from getDeleteKey.
                            byte[] b = new byte[12];
                            byte[] key = getDeleteKey();
                            byte[] message_total_byte = Packet.intToByteArray_Little(1);
                            System.arraycopy(message_total_byte, 0, b, 0, message_total_byte.length);
                            System.arraycopy(key, 0, b, 4, 8);
                            // Cleared before sending so the first success response is accepted.
                            isMessageDeleteSuccess = false;
                            // 2355: delete timeline event request
                            mCamera.sendIOCtrl(0, 2355, b);

                            OperateLog.i(TAG, "IOTYPE_USER_IPCAM_DELETE_TIMELINE_EVENT_REQ//R.id.iv_right");
                            Log.i("DELETE_EVENT", "IOTYPE_USER_IPCAM_DELETE_EVENT_REQ");
                            // Any earlier timeout is removed first, so only the newest request has
                            // a 10 s deadline.
                            handler.removeCallbacks(deleteTimeoutRunnable);
                            handler.postDelayed(deleteTimeoutRunnable, EVENT_DELETE_TIMEOUT);
                        }

                    }
                });
    }

    /**
     * Applies the mute flag to the player; unmuting also asks for music-stream audio focus, and
     * the "on" icon is only shown when focus is granted.
     */
    private void setMute(boolean isMute) {
        video_player.setMediaVolum(isMute);
        if (isMute) {
            iv_voice.setImageResource(R.drawable.playback_voice_off);
            return;
        }
        if (am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            iv_voice.setImageResource(R.drawable.playback_voice_on);
        }
    }


    /**
     * Needs a matched camera; its connection details and the alarm time go into the live view
     * extras, then this screen closes.
     */
    private void goToLive() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        isGoLiving = true;
        if (this.mCamera != null) {
            bundle.putBoolean("isFromMessagePlayback", isGoLiving);
            bundle.putString("dev_uid", this.mCamera.getUID());
            bundle.putString("dev_uuid", this.mCamera.getUUID());
            bundle.putString("dev_nickname", this.mCamera.getName());
            bundle.putString("view_acc", this.mCamera.getAccount());
            bundle.putString("view_pwd", this.mCamera.getPassword());
            bundle.putString("device_type", this.mCamera.getDeviceType());
            bundle.putInt("camera_channel", this.mCamera.getCameraChannel());
            bundle.putInt("platForm", this.mCamera.getPlatformId());
            bundle.putInt("tzID", this.mCamera.getTimeZoneId());
            bundle.putInt("camera_version", this.mCamera.getFirmvareVersion());
            bundle.putString("playbackTime", playbackTime);
            intent.putExtras(bundle);
            int camera_version = this.mCamera.getFirmvareVersion();
            // Firmware at or above 131623 opens LiveViewActivityV2, older firmware the original
            // live view.
            if (camera_version >= 131623) {
                intent.setClass(this, LiveViewActivityV2.class);
            } else {
                intent.setClass(this, LiveViewActivity.class);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // When this screen was opened from live view, the intent is returned as the result for
            // that screen to use; otherwise a live view is started with REORDER_TO_FRONT.
            if (isFromLive) {
                setResult(RESULT_OK, intent);
            } else {
                startActivity(intent);
            }
            this.finish();
            AnimationUtils.animationRunOut(PlayBackV2Activity.this);
        } else {
            DialogUtils.showToast(this, 0, LanguageUtil.getInstance().getString("system_exception"));
        }
    }

    /**
     * Turns the five action buttons on or off together; it is disabled while a share or save is
     * pending and enabled again when it ends or fails.
     */
    private void setEnabled(boolean b) {
        if (b) {
            iv_golive.setEnabled(true);
            iv_share.setEnabled(true);
            iv_voice.setEnabled(true);
            iv_save.setEnabled(true);
            iv_delete.setEnabled(true);
        } else {
            iv_golive.setEnabled(false);
            iv_share.setEnabled(false);
            iv_voice.setEnabled(false);
            iv_save.setEnabled(false);
            iv_delete.setEnabled(false);
        }


    }

    /**
     * Runs on the downloader's thread and only posts messages, so all UI work happens in
     * MyHandler.
     */
    private DownLoadManager.DownloadListener downloadListener = new DownLoadManager.DownloadListener() {
        @Override
        public void onProgress(int totalLen, int progress) {
            if (totalLen > 0.0D) {
                Message message = handler.obtainMessage();
                message.what = REFRESH_LOADING_PROGRESS;
                // Percent rounded down: 512 of 2048 bytes gives 25.
                message.obj = (int) Math.floor(progress * 1.0f / totalLen * 100);
                handler.sendMessage(message);
            }
        }

        @Override
        public void downloadSuccess() {
            Message message = handler.obtainMessage();
            message.what = DOWNLOAD_VIDEO_SUCCESS;
            handler.sendMessage(message);
        }

        @Override
        public void downloadFail() {
            Message message = handler.obtainMessage();
            message.what = DOWNLOAD_VIDEO_FAIL;
            handler.sendMessage(message);
        }
    };

    /**
     * True from the start of a download until it fails or its file is ready; it blocks a second
     * download and makes onCompletion return early.
     */
    private boolean isDownLoading = false;
    /**
     * Starts true so the first tap with a finished file calls playVideo; later taps pause or
     * resume instead.
     */
    private boolean isFirstPlay = true;
    /**
     * Set by onCompletion so the next play tap restarts from zero and the progress refresh stops.
     */
    private boolean isPlayCompletion = false;
    /**
     * isShare and isSave say what to do with the file once it exists; failures and finished
     * actions clear them.
     */
    private boolean isShare = false;
    private boolean isSave = false;
    /**
     * Focus changes are ignored; the listener only exists so focus can be requested and released.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
        }
    };

    /**
     * Releases the focus taken in setMute.
     */
    public void abandonFocus() {
        if (am != null) {
            am.abandonAudioFocus(afChangeListener);
        }
    }

    /**
     * Forces the opposite orientation, swaps the portrait and landscape control bars and copies
     * the progress to the bar that becomes visible.
     */
    private void screenChange() {
        if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ll_play.setVisibility(View.VISIBLE);
            ll_play_land.setVisibility(View.GONE);
            seekBar.setProgress(seekBar_land.getProgress());
        } else if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ll_play.setVisibility(View.GONE);
            ll_play_land.setVisibility(View.VISIBLE);
            seekBar_land.setProgress(seekBar.getProgress());
        }
    }

    /**
     * Play button state machine: replay after completion, first play of a finished file, pause or
     * resume, and while downloading a toggle of whether to play when the file is ready.
     */
    private void playButtonAction() {
        if (!isFromAlbum) {
            // Called first so loadVideoPath and isDownloadFinish are up to date; if the file is
            // missing this starts a download or shows the Wi-Fi prompt.
            downloadVideo();
        }
        // After completion, playback restarts from the beginning of the same file with both labels
        // and bars reset.
        if (isPlayCompletion) {
            play_time.setText(shortformat(0));
            all_time.setText(shortformat(alarmLen));

            seekBar.setProgress(0);
            seekBar_land.setProgress(0);
            if (video_player != null) {
                video_player.playVideo(loadVideoPath);
            }
            initTimeTask();

            iv_play.setImageDrawable(getResources().getDrawable(R.drawable.stop_icon));
            iv_play_land.setImageDrawable(getResources().getDrawable(R.drawable.stop_icon));
            mMediaState = MEDIA_STATE_PLAYING;
            isPlayCompletion = false;
            Log.i("huangjialin", "播放完成重播");
        } else {
            // 首次播放
            if (isDownloadFinish && isFirstPlay) {
                // First play once the file exists: the file is passed to the player, the timer
                // starts and the overlay is hidden.
                mMediaState = MEDIA_STATE_PLAYING;
                video_player.playVideo(loadVideoPath);
                initTimeTask();
                ll_loading.setVisibility(View.GONE);
                isLoadingShow = false;
                isFirstPlay = false;

                iv_play.setImageDrawable(getResources().getDrawable(R.drawable.stop_icon));
                iv_play_land.setImageDrawable(getResources().getDrawable(R.drawable.stop_icon));
                Log.i("PlayBackActivity", "第一次播放");
                // 播放 / 暂停
            } else if (isDownloadFinish) {
                // With the file ready, the tap toggles: pause stops the timer, resume restarts it.
                if (video_player.isPlaying()) {
                    video_player.pauseVideo();
                    destroyTimeTask();

                    iv_play.setImageDrawable(getResources().getDrawable(R.drawable.play_icon));
                    iv_play_land.setImageDrawable(getResources().getDrawable(R.drawable.play_icon));
                    mMediaState = MEDIA_STATE_PAUSED;
                    Log.i("PlayBackActivity", "播放暂停");
                } else {
                    Log.i("PlayBackActivity", "播放开始");
                    video_player.startVideo();
                    initTimeTask();

                    iv_play.setImageDrawable(getResources().getDrawable(R.drawable.stop_icon));
                    iv_play_land.setImageDrawable(getResources().getDrawable(R.drawable.stop_icon));
                    mMediaState = MEDIA_STATE_PLAYING;
                }
                // 正在下载
            } else {
                // 缓冲中
                if (isDownLoading) {
                    Log.i("PlayBackActivity", "正在缓冲");
                    // During a download a tap only records intent: from STOPPED it shows the
                    // overlay and marks PLAYING; from PLAYING it hides the overlay and marks
                    // STOPPED, so the finished download will not start playback.
                    if (mMediaState == MEDIA_STATE_STOPPED) {
                        ll_loading.setVisibility(View.VISIBLE);
                        isLoadingShow = true;

                        iv_play.setImageDrawable(getResources().getDrawable(R.drawable.stop_icon));
                        iv_play_land.setImageDrawable(getResources().getDrawable(R.drawable.stop_icon));
                        mMediaState = MEDIA_STATE_PLAYING;
                    } else if (mMediaState == MEDIA_STATE_PLAYING) {
                        ll_loading.setVisibility(View.GONE);
                        isLoadingShow = false;

                        iv_play.setImageDrawable(getResources().getDrawable(R.drawable.play_icon));
                        iv_play_land.setImageDrawable(getResources().getDrawable(R.drawable.play_icon));
                        mMediaState = MEDIA_STATE_STOPPED;
                    }
                    // 开始下载
                } else {
                    // Reached when downloadVideo has just started a download or shown the Wi-Fi
                    // prompt; the state becomes PLAYING so the file plays when ready.
                    Log.i("PlayBackActivity", "开始下载");

                    ll_loading.setVisibility(View.VISIBLE);
                    isLoadingShow = true;

                    iv_play.setImageDrawable(getResources().getDrawable(R.drawable.stop_icon));
                    iv_play_land.setImageDrawable(getResources().getDrawable(R.drawable.stop_icon));
                    mMediaState = MEDIA_STATE_PLAYING;
                }
            }
        }
    }

    /**
     * Makes sure the clip exists locally: uses the cached file, or refuses when storage is low, or
     * prompts on mobile data, or starts a download; a pending share or save runs at once when the
     * file already exists.
     */
    private void downloadVideo() {
        File mFile;
        if (isFromAlbum) {
            mFile = new File(loadVideoPath);
        } else {
            String file_name = url.split("/")[3] + ".mp4";
            mFile = new File(loadVideoFile + file_name);
            loadVideoPath = loadVideoFile + file_name;
        }

        if (mFile.exists()) {
            isDownloadFinish = true;
            if (isShare) {
                shareVideo(loadVideoPath);
            }
            if (isSave) {
                saveToAlbum(loadVideoPath);
            }
        } else if (CacheUtil.getInstance().getAvailableSpace() / (1024 * 1024) < 10) {
            // Refuses to download when the available space divided by 1024*1024 is under 10.
            showStorageLackingDialog();
        } else {
            // A download in progress is never started twice.
            if (!isDownLoading) {
                // Off Wi-Fi, and unless the main screen's network state is 2, the user must
                // confirm before a download.
                if (!NetworkUtil.isWifi(this) && MainActivity.NetWorkState != 2) {
                    tipNoWifi();
                } else {
                    img_loding.setVisibility(View.VISIBLE);
                    loading_text.setText(LanguageUtil.getInstance().getString("loading_video_data"));
                    Log.e("lmj", "url1==============" + url);
                    startDownloadVideoThread1(url);
                    Log.e("lmj", "url2==============" + url);
                    isDownLoading = true;
                }
            }
        }
    }

    /**
     * Single OK button that only closes the dialog.
     */
    private void showStorageLackingDialog() {
        DialogUtils.creatDialog_oneButton(this, LanguageUtil.getInstance().getString("storage_lacking_remind"), LanguageUtil.getInstance().getString("public_OK"),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DialogUtils.stopDialog_twoButton();
                    }
                });
    }

    /**
     * Cancel undoes the play and share or save request; confirm starts the download.
     */
    private void tipNoWifi() {
        String str_delete = LanguageUtil.getInstance().getString("public_OK");

        DialogUtils.creatDialog_twoButton(this, "", LanguageUtil.getInstance().getString("cellular_data_mode"), LanguageUtil.getInstance().getString("public_cancel"),
                str_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.stopDialog_twoButton();
                        // Cancel resets everything the play, share or save tap set up, so the
                        // buttons work again.
                        iv_play.setImageDrawable(getResources().getDrawable(R.drawable.play_icon));
                        iv_play_land.setImageDrawable(getResources().getDrawable(R.drawable.play_icon));
                        ll_loading.setVisibility(View.GONE);
                        isLoadingShow = false;
                        isDownLoading = false;
                        isSave = false;
                        isShare = false;
                        setEnabled(true);
                        mMediaState = MEDIA_STATE_STOPPED;
                    }
                },
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DialogUtils.stopDialog_twoButton();
                        // Confirm starts the download directly, bypassing the Wi-Fi check.
                        startDownloadVideoThread1(url);
                        ll_loading.setVisibility(View.VISIBLE);
                        isDownLoading = true;
                    }
                });
    }

    /**
     * Clears the share request and re-enables the buttons before starting the system share chooser
     * for the file.
     */
    public void shareVideo(String path) {
        isShare = false;
        setEnabled(true);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        File file = new File(path);
        Uri uri;
        // API 24 and newer use a content URI from FileUtils with a read grant; older versions use
        // a file URI.
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileUtils.getVedioContentUri(this, file);
        } else {
            uri = Uri.fromFile(file);
        }
        OperateLog.i("Video Share", "start share");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(shareIntent);
    }

    /**
     * Copies the clip into the account's video folder with 1 KB reads; an existing target only
     * shows a toast, and the method returns true on every path.
     */
    private boolean saveToAlbum(String source) {
        // The name is "0000_" plus the 14 digits of playbackTime without dashes.
        String playback_name = "0000_" + playbackTime.replace("-", "");
        String save_file = Urls.THUMANAILVIDEOURL + view_acc + "/" + playback_name + ".mp4";
        FileUtils.createTargetFolder(Urls.THUMANAILVIDEOURL + view_acc);
        File file_source = new File(source);
        File file_new = new File(save_file);
        AppLogger.i("saveToAlbum--file_new.exists():" + file_new.exists());
        // Checked after the folder is created, so an earlier save is detected without copying
        // again.
        if (file_new.exists()) {
            DialogUtils.showToast(this, 0, LanguageUtil.getInstance().getString("save_video"));
            return true;
        }
        if (file_source.exists()) {
            FileInputStream inputStream;
            FileOutputStream outputStream;
            try {
                inputStream = new FileInputStream(source);
                outputStream = new FileOutputStream(save_file);

                // Each read may return fewer than 1024 bytes, so only the count read is written.
                byte[] byteBuffer = new byte[1024];

                int character;
                while ((character = inputStream.read(byteBuffer)) != -1) {

                    outputStream.write(byteBuffer, 0, character);
                }

                outputStream.flush();

                inputStream.close();
                outputStream.close();

                DialogUtils.showToast(this, 0, LanguageUtil.getInstance().getString("save_video"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The save request is cleared whether or not the copy happened.
        isSave = false;
        setEnabled(true);
        return true;
    }

    /**
     * Builds the camera's time key for the alarm from its calendar fields in the device's default
     * time zone.
     */
    private byte[] getDeleteKey() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Long.parseLong(alarmTime) * 1000L);
        Log.i("huangjialin", "星期：" + c.get(Calendar.DAY_OF_WEEK));
        // Calendar's DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, so subtracting 1 gives 0
        // through 6.
        int day_week = c.get(Calendar.DAY_OF_WEEK) - 1;
        SimpleDateFormat pft = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
        String timeStr = pft.format(c.getTime());
        Log.i("huangjialin", "0时区的日期" + timeStr);
        String[] date = timeStr.split("-");
        int[] date_new = new int[6];
        // Each dash-separated part loses one leading zero before parsing, so "07" becomes "7" and
        // "10" stays; the six parts are year, month, day, hour, minute and second.
        for (int i = 0; i < date.length; i++) {
            if (date[i].substring(0, 1).equals("0")) {
                date[i] = date[i].substring(1, 2);
            }
            date_new[i] = Integer.parseInt(date[i]);
        }
        // The weekday goes between the date and the time fields in this call.
        byte[] deleteTime = AVIOCTRLDEFs.STimeDay.parseContent(
                date_new[0], date_new[1], date_new[2], day_week, date_new[3],
                date_new[4], date_new[5]);
        return deleteTime;
    }

    /**
     * In landscape the back action only returns to portrait; in portrait it closes with
     * NOTHING_TO_DO.
     */
    private void quit() {
        Configuration cfg = this.getResources().getConfiguration();
        OperateLog.i(TAG, "quit()");
        if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ll_play.setVisibility(View.VISIBLE);
            ll_play_land.setVisibility(View.GONE);
        } else {
            setResult(NOTHING_TO_DO);
            finish();
            AnimationUtils.animationRunOut(PlayBackV2Activity.this);
        }
    }

    /**
     * Only frames from the matched camera and channel are counted, and only the size changes are
     * stored.
     */
    @Override
    public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {
        if (mCamera == camera && sessionChannel == mCameraChannel) {
            if (bmp.getWidth() != mVideoWidth || bmp.getHeight() != mVideoHeight) {
                mVideoWidth = bmp.getWidth();
                mVideoHeight = bmp.getHeight();
            }
        }
    }

    @Override
    public void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate, int frameRate, int onlineNum, int frameCount,
                                 int incompleteFrameCount) {
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {

    }

    @Override
    public void receiveChannelInfo(Camera camera, int sessionChannel, int resultCode) {
    }

    @Override
    public void receiveFrameDataYUV(Camera camera, int[] width_height, byte[] y, byte[] u, byte[] v) {

    }

    /**
     * IOCtrl replies from the matched camera are forwarded with their type as msg.what and the
     * payload in the bundle, so they are handled on the handler's thread.
     */
    @Override
    public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
        if (mCamera == camera) {
            Log.i("playback", "receiveIOCtrlData  avIOCtrlMsgType" + avIOCtrlMsgType);
            Bundle b = new Bundle();
            b.putInt("sessionChannel", sessionChannel);
            b.putByteArray("data", data);
            Message msg = handler.obtainMessage();
            msg.what = avIOCtrlMsgType;
            msg.setData(b);
            handler.sendMessage(msg);
        }
    }

    /**
     * Static with a weak reference, so queued messages do not keep a finished activity reachable.
     */
    private static class MyHandler extends Handler {
        private WeakReference<PlayBackV2Activity> weakReference;

        public MyHandler(PlayBackV2Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity has been collected are dropped.
            PlayBackV2Activity active = weakReference.get();
            if (active == null) {
                return;
            }
            Bundle data = msg.getData();
            Intent myIntent = new Intent();
            // Only IOCtrl messages carry "data"; for the local codes this is null and only the
            // 2356 case reads it.
            byte[] byteData = data.getByteArray("data");
            switch (msg.what) {
                case REFRESH_LOADING_PROGRESS:
                    // The object is the percent boxed by the download listener.
                    int progress_loading = (int) msg.obj;
                    active.img_loding.setProgress(progress_loading);
                    break;
                case REFRESH_VIDEO_PROGRESS:
                    // Stops updating once the player is gone or playback has completed, so the end
                    // labels set by onCompletion are kept.
                    if (active.video_player == null || active.isPlayCompletion) {
                        return;
                    }
                    // Player position in whole seconds; the thumbnail is hidden and the labels
                    // change only after the first second, except for alert type 19.
                    int current = active.video_player.getCurrentPosition() / 1000;
                    if (current > 0) {
                        if (active.alert_type != 19) {
                            active.showOrHideDefaultIcon(false);
                        }
                        // Elapsed time is capped at alarmLen and remaining time floored at 0: with
                        // alarmLen 20 and current 7, the labels read "00:07" and "00:13".
                        int played = current > active.alarmLen ? active.alarmLen : current;
                        active.play_time.setText(active.shortformat(played));
                        active.play_time_land.setText(active.shortformat(played));
                        int remaining = active.alarmLen - current > 0 ? (active.alarmLen - current) : 0;
                        active.all_time.setText(active.shortformat(remaining));
                        active.all_time_land.setText(active.shortformat(remaining));
                    }
                    // The bars never go past alarmLen, even when the player reports a longer
                    // position.
                    if (current >= active.alarmLen) {
                        active.seekBar.setProgress(active.alarmLen);
                        active.seekBar_land.setProgress(active.alarmLen);
                    } else {
                        active.seekBar.setProgress(current);
                        active.seekBar_land.setProgress(current);
                    }
                    break;
                // Cancels the timeout and resets the buttons, flags, overlay and state so the user
                // can try again.
                case DOWNLOAD_VIDEO_FAIL:
                    Log.i(TAG, "DOWNLOAD_VIDEO_FAIL");
                    active.handler.removeCallbacks(active.downloadTimeoutRunnable);
                    DialogUtils.showToast(active.getApplication(), 0, LanguageUtil.getInstance().getString("download_video_fail"));
                    active.iv_play.setImageDrawable(active.getResources().getDrawable(R.drawable.play_icon));
                    active.iv_play_land.setImageDrawable(active.getResources().getDrawable(R.drawable.play_icon));
                    active.ll_loading.setVisibility(View.GONE);
                    active.isLoadingShow = false;
                    active.isDownLoading = false;
                    active.isSave = false;
                    active.isShare = false;
                    active.setEnabled(true);
                    active.mMediaState = active.MEDIA_STATE_STOPPED;
                    break;
                // The download lands at the "0_" file; it is either renamed to the final name or
                // converted into it, and loadVideoPath points at the final name in both cases.
                case DOWNLOAD_VIDEO_SUCCESS:
                    Log.i(TAG, "DOWNLOAD_VIDEO_SUCCESS");
                    active.img_loding.isAuto(true);
                    active.isLoadingShow = false;
                    active.isDownLoading = false;
                    active.handler.removeCallbacks(active.downloadTimeoutRunnable);
                    String file_name = "0_" + active.url.split("/")[3];
                    String reset_path = active.loadVideoFile + file_name + ".mp4";
                    File file_reset = new File(reset_path);
                    String reload_file = active.loadVideoFile + active.url.split("/")[3] + ".mp4";
                    File file_oldmp4 = new File(reload_file);
                    active.loadVideoPath = reload_file;
                    // No camera, or an MTK device with firmware at or above 131678 or at or below
                    // 0, gets a plain rename; every other device needs conversion.
                    if (active.mCamera == null || (DeviceTypeUtils.isMTKDevice(active.mCamera.getDeviceType())
                            && (active.mCamera.getFirmvareVersion() >= 131678 || active.mCamera.getFirmvareVersion() <= 0))) {
                        // The renamed file becomes the playable file, then any pending share or
                        // save runs.
                        file_reset.renameTo(file_oldmp4);
                        active.isDownloadFinish = true;
                        if (active.isShare) {
                            active.shareVideo(active.loadVideoPath);
                        }
                        if (active.isSave) {
                            if (active.saveToAlbum(active.loadVideoPath)) {
                                DialogUtils.showToast(active, 0, LanguageUtil.getInstance().getString("save_video"));
                            } else {
                                DialogUtils.showToast(active, 0, LanguageUtil.getInstance().getString("save_failed"));
                            }
                        }

                        // Only starts playback when the user had asked for it (state PLAYING) and
                        // no delete is in progress.
                        if (!active.isDeletting) {
                            if (active.mMediaState == active.MEDIA_STATE_PLAYING) {
                                active.video_player.playVideo(active.loadVideoPath);
                                active.initTimeTask();
                                active.isFirstPlay = false;
                            }
                        } else {
                            active.iv_play.setImageDrawable(active.getResources().getDrawable(R.drawable.play_icon));
                            active.iv_play_land.setImageDrawable(active.getResources().getDrawable(R.drawable.play_icon));
                            active.ll_loading.setVisibility(View.GONE);
                            active.isLoadingShow = false;
                            // isDownLoading stays true here, which makes onCompletion return early
                            // and keeps downloadVideo from starting another download while the
                            // delete proceeds.
                            active.isDownLoading = true;
                        }
                    } else {
                        // The download still counts as running until the conversion reports back.
                        active.isDownLoading = true;
                        active.startVideoConversionThread(reset_path, reload_file);
                        return;
                    }
                    break;
                // Same follow-up as a direct rename: mark the file ready, run any share or save,
                // then play if requested and not deleting.
                case VIDEO_CONVERSION_SUCCESS:
                    active.stopVideoConversionThread();
                    active.isDownloadFinish = true;
                    active.isDownLoading = false;


                    if (active.isShare) {
                        active.shareVideo(active.loadVideoPath);
                    }

                    if (active.isSave) {
                        if (active.saveToAlbum(active.loadVideoPath)) {
                            DialogUtils.showToast(active, 0, LanguageUtil.getInstance().getString("save_video"));
                        } else {
                            DialogUtils.showToast(active, 0, LanguageUtil.getInstance().getString("save_failed"));
                        }
                    }
                    if (!active.isDeletting) {
                        if (active.mMediaState == active.MEDIA_STATE_PLAYING) {
                            active.video_player.playVideo(active.loadVideoPath);
                            active.initTimeTask();
                            active.isFirstPlay = false;
                        }
                    } else {
                        active.iv_play.setImageDrawable(active.getResources().getDrawable(R.drawable.play_icon));
                        active.iv_play_land.setImageDrawable(active.getResources().getDrawable(R.drawable.play_icon));
                        active.ll_loading.setVisibility(View.GONE);
                        active.isLoadingShow = false;
                        active.isDownLoading = true;
                    }
                    break;
                // Both the "0_" download and any partial output are deleted so a later open
                // downloads again, and the screen closes with NOTHING_TO_DO.
                case VIDEO_CONVERSION_FAIL:
                    active.stopVideoConversionThread();
                    String file_reserve = "0_" + active.url.split("/")[3];
                    String file_convert_fail = active.loadVideoFile + file_reserve + ".mp4";
                    String file_initial = active.loadVideoFile + active.url.split("/")[3] + ".mp4";
                    File file_fail = new File(file_convert_fail);
                    if (file_fail.exists()) {
                        file_fail.delete();
                    }
                    File filefirst = new File(file_initial);
                    if (filefirst.exists()) {
                        filefirst.delete();
                    }
                    Toast.makeText(active, LanguageUtil.getInstance().getString("playback_failed"), Toast.LENGTH_SHORT).show();
                    active.setResult(NOTHING_TO_DO);
                    active.finish();
                    AnimationUtils.animationRunOut(active);
                    break;

                // 2356: delete timeline event response
                case 2356:
                    OperateLog.i(TAG, "IOTYPE_USER_IPCAM_DELETE_TIMELINE_EVENT_RESP");
                    Log.i(TAG, "IOTYPE_USER_IPCAM_DELETE_TIMELINE_EVENT_RESP");
                    // First byte of the reply: 1 means deleted, 2 means failed; any other value
                    // leaves the delete timeout to report.
                    byte result = byteData[0];
                    // Only the first success is acted on.
                    if (result == 0x01 && !active.isMessageDeleteSuccess) {
                        active.isMessageDeleteSuccess = true;
                        Log.i(TAG, "IOTYPE_USER_IPCAM_DELETE_TIMELINE_EVENT_RESP");
                        // Only when opened from live view are the local message tables updated
                        // here.
                        if (active.isFromLive) {
                            SimpleDateFormat pft = new SimpleDateFormat("yyyyMMdd", Locale.US);
                            String date = pft.format(new Date(Long.parseLong(active.alarmTime) * 1000L));
                            // If this was the last message, the whole day's data is removed and
                            // the calendar statistics are updated; otherwise only this alarm's row
                            // is deleted.
                            if (active.message_total - 1 == 0) {
                                String tableName_month = MessageDataManager.getTableName_yyyymm(active.mCamera, active.view_acc, date);
                                MessageDataManager.deleteOneDayMessageData(active, tableName_month, date);
                                //更新消息数
                                String tableName = MessageDataManager.getTableName_yyyy(active.mCamera.getUID(), active.mCamera.getImei(), active.view_acc, date);
                                MessageDataManager.updateMessageCalendarStatisticsData(active, tableName, date, 2);
                            } else {
                                String tableName_month = MessageDataManager.getTableName_yyyymm(active.mCamera, active.view_acc, date);
                                MessageDataManager.deleteOneMessageData(active, tableName_month, active.alarmTime);
                            }
                        }
                        active.deleteMessageSucceed();
                    }
                    if (result == 0x02) {
                        active.deleteMessageFailed();
                    }

                    break;

                default:
                    break;

            }
            // Cases that return early skip this call.
            super.handleMessage(msg);
        }
    }

    /**
     * Created during field initialization, which happens on the thread that builds the activity,
     * so the handler uses that thread's looper.
     */
    private MyHandler handler = new MyHandler(this);

    /** 视频转换线程 */
    private class VideoConversionThread extends Thread {
        /**
         * Source is the downloaded "0_" file, target the final playable path.
         */
        private String sourcePath = "";
        private String targetPath = "";

        public VideoConversionThread(String sourcePath, String targetPath) {
            this.sourcePath = sourcePath;
            this.targetPath = targetPath;
        }

        /**
         * Runs the conversion off the UI thread and reports the result to MyHandler.
         */
        @Override
        public void run() {
            super.run();
            // A return value of 0 is taken as success; any other value is failure.
            int result = FFmpeg.convertVideo(sourcePath, targetPath);
            Log.i(TAG, "sourcePath:" + sourcePath);
            Log.i(TAG, "targetPath:" + targetPath);
            if (result == 0) {// 视频转换成功
                Log.i(TAG, "视频转换成功 result:" + result);
                Message message = handler.obtainMessage();
                message.what = VIDEO_CONVERSION_SUCCESS;
                handler.sendMessage(message);

                // 删除源文件
                File file = new File(sourcePath);
                // The source is deleted only after the success message is posted.
                if (file.exists()) {
                    file.delete();
                }
            } else {
                // 视频转换失败
                Log.i(TAG, "视频转换失败 result:" + result);
                Message message = handler.obtainMessage();
                message.what = VIDEO_CONVERSION_FAIL;
                handler.sendMessage(message);
            }
        }
    }

    /** 开始视频转换 */
    private void startVideoConversionThread(String sourcePath, String targetPath) {
        // An older thread is interrupted and its reference dropped before a new one starts.
        if (videoConversionThread != null) {
            videoConversionThread.interrupt();
            videoConversionThread = null;
        }
        videoConversionThread = new VideoConversionThread(sourcePath, targetPath);
        videoConversionThread.start();
    }

    /** 停止视频转换 */
    private void stopVideoConversionThread() {
        // Interrupts the thread and drops the reference; the success and failure handlers call it,
        // and so does onDestroy.
        if (videoConversionThread != null) {
            videoConversionThread.interrupt();
            videoConversionThread = null;
        }
    }

    /**
     * Created on the first format call and reused afterwards.
     */
    DecimalFormat decimalFormat;

    /**
     * Formats seconds as two-digit minutes and seconds: 5 gives "00:05", 75 gives "01:15", and
     * 3600 gives "60:00" because minutes are not split into hours.
     */
    private String shortformat(int time) {
        String showTime = "";
        if (decimalFormat == null) decimalFormat = new DecimalFormat("00");
        if (time < 60) {
            showTime = "00:" + decimalFormat.format(time);
        } else {
            int minute = time / 60;
            showTime = decimalFormat.format(minute) + ":" + decimalFormat.format(time - minute * 60);
        }
        return showTime;
    }

    /**
     * 结构体解析
     */
    public static byte[] parseContent(int year, int month, int day, byte[] u8Time, int wday) {
        // 24-byte layout: little-endian year, month and day at offsets 0, 4 and 8, eight time
        // bytes from offset 12, the weekday at byte 20, and bytes 21 to 23 left zero.
        byte[] buffer = new byte[24];
        System.arraycopy(Packet.intToByteArray_Little(year), 0, buffer, 0, 4);
        System.arraycopy(Packet.intToByteArray_Little(month), 0, buffer, 4, 4);
        System.arraycopy(Packet.intToByteArray_Little(day), 0, buffer, 8, 4);
        System.arraycopy(u8Time, 0, buffer, 12, 8);
        buffer[20] = (byte) wday;
        return buffer;
    }

    /**
     * Downloads into the "0_" name under the cache directory, shows the overlay and arms a 30 s
     * timeout that replaces any earlier one.
     */
    private void startDownloadVideoThread1(String videoUrl) {
        Log.i(TAG, "视频开始下载了");
        ll_loading.setVisibility(View.VISIBLE);
        isLoadingShow = true;
        if (downLoadManager == null) {
            downLoadManager = new DownLoadManager(this);
        }
        String file_name = "0_" + videoUrl.split("/")[3];
        String filePath = loadVideoFile + file_name + ".mp4";
        downLoadManager.startDownloadThread(filePath, videoUrl);
        downLoadManager.setDownloadListener(downloadListener);

        handler.removeCallbacks(downloadTimeoutRunnable);
        // The timeout is cancelled by the success and failure messages.
        handler.postDelayed(downloadTimeoutRunnable, 30 * 1000);
    }

    /** 停止下载 */
    private void stopDownloadVideoThread() {
        // Safe to call before any download, since the manager is created lazily.
        if (downLoadManager != null) {
            downLoadManager.stopDownloadThread();
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Releasing a seek bar starts playback if it was stopped, then seeks proportionally; a release
     * at the very end pins the bar at max instead of seeking.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (video_player != null) {
            // Starting here also restarts the timer and switches the icons to stop.
            if (!video_player.isPlaying()) {
                video_player.startVideo();
                initTimeTask();
                iv_play.setImageDrawable(getResources().getDrawable(R.drawable.stop_icon));
                iv_play_land.setImageDrawable(getResources().getDrawable(R.drawable.stop_icon));
                mMediaState = MEDIA_STATE_PLAYING;
            }
            if (video_player.isPlaying()) {
                int max = seekBar.getMax();
                int progress = seekBar.getProgress();
                if (progress < max) {
                    isPlayCompletion = false;
                    // Bar seconds map onto the player's duration: progress 5 of max 20 with a
                    // 20000 ms duration seeks to 5000.
                    int current_progress = (int) (seekBar.getProgress() * 1.0f / seekBar.getMax() * video_player.getDuration());
                    video_player.seekTo(current_progress);
                    Log.i(TAG, "video_player.seekTo:" + current_progress);
                } else {
                    // Releasing at max does not seek, so completion is left to the player.
                    seekBar.setProgress(seekBar.getMax());
                }
            }
        }

    }

    /**
     * The overlay is hidden one second after the player is ready; isLoadingShow is not changed
     * here.
     */
    @Override
    public void onPrepared() {
        ll_loading.postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_loading.setVisibility(View.GONE);
            }
        }, 1000);
    }

    /**
     * Ignored during a download or when already stopped; otherwise it marks completion, stops the
     * timer and fills the bars and labels to their end values.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // While a download is running, a completion from the old player source does not change the
        // play state.
        if (isDownLoading || mMediaState == MEDIA_STATE_STOPPED) {
            return;
        }
        isPlayCompletion = true;
        destroyTimeTask();
        seekBar.setProgress(seekBar.getMax());
        seekBar_land.setProgress(seekBar_land.getMax());
        play_time.setText(shortformat(alarmLen));
        play_time_land.setText(shortformat(alarmLen));
        all_time.setText(shortformat(0));
        all_time_land.setText(shortformat(0));

        iv_play.setImageDrawable(getResources().getDrawable(R.drawable.play_icon));
        iv_play_land.setImageDrawable(getResources().getDrawable(R.drawable.play_icon));
        mMediaState = MEDIA_STATE_STOPPED;
    }

    /**
     * Only the state flag changes here; the player itself is not resumed in this method.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (video_player != null && mMediaState == MEDIA_STATE_PAUSED) {
            mMediaState = MEDIA_STATE_PLAYING;
        }
    }

    /**
     * Only the state flag changes here; the player itself is not paused in this method.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mMediaState == MEDIA_STATE_PLAYING) {
            mMediaState = MEDIA_STATE_PAUSED;
        }
    }

    /**
     * Back is routed through quit so landscape returns to portrait first.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops every callback source: the IOTC listener, queued handler messages and timeouts, the
     * downloader, the conversion thread and the timer, then releases the player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OperateLog.i(TAG, "onDestroy()");
        if (mCamera != null) {
            mCamera.unregisterIOTCListener(this);
        }
        // Passing null removes all queued messages and posted runnables, including both timeouts.
        handler.removeCallbacksAndMessages(null);
        stopDownloadVideoThread();
        stopVideoConversionThread();
        destroyTimeTask();
        if (video_player != null) {
            video_player.destroyVideo();
            video_player = null;
        }
    }
}
