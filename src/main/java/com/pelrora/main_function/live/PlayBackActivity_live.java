/*
 * Plays back one recorded event clip from a networked camera and lets the user pause, resume,
 * mute, record a local copy, delete the event on the device, rotate the screen or jump to the live
 * view. User taps send playback-control requests (IO-control type 2371) to the camera. The
 * camera's listener callbacks forward frame statistics and IO-control replies as Messages to a
 * Handler created on the main thread, and that Handler updates mMediaState, attaches or detaches
 * the Monitor and drives the seek bar from the camera's record time. Timeouts are Runnables posted
 * to the same Handler and removed when the matching reply arrives.
 */
package com.pelrora.main_function.live;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.telvilix.camera.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.Packet;
import com.pelrora.Config.Urls;
import com.pelrora.bean.MyCamera;
import com.pelrora.log.OperateLog;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.FileUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.view.WaveLoadingView;
import com.pelrora.view.gif.GifView;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PlayBackActivity_live extends BaseActivity implements View.OnClickListener,
        IRegisterIOTCListener {
    public static final String TAG = "PlayBackActivity_live";
    /**
     * Ten seconds: how long deleteTimeoutRunnable waits for the device to confirm a delete
     * request.
     */
    public static final int EVENT_DELETE_TIMEOUT = 1000 * 10;
    public static final int CONNECT_TIMEOUT = 1000 * 10;
    public static final String SEEKBAR_START_TIME = "00:00";
    public static final String SEEKBAR_STOP_TIME = "00:00";
    /**
     * Command code put in the playback request to start the clip, and matched against the command
     * field of the 2372 reply.
     */
    public static final int AVIOCTRL_RECORD_PLAY_START = 16;
    /**
     * Handler message code used by receiveFrameInfo; it shares the msg.what space with the
     * IO-control types that receiveIOCtrlData forwards, such as 2356 and 2372.
     */
    private static final int STS_CHANGE_CHANNEL_STREAMINFO = 99;
    /*************************
     * 没有SD卡
     ****************************/
    public static final int AVIOCTRL_RECORD_PLAY_NOSDCARD = 17;
    /*************************
     * 录像文件不存在
     ****************************/
    public static final int AVIOCTRL_RECORD_FILE_NOT_EXIST = 19;
    /**
     * Result code set by quit() when the page closes without deleting anything.
     */
    private final int NOTHING_TO_DO = 34;
    /**
     * Result code returned together with "delete_position" after the device confirms the delete.
     */
    private final int MESSAGE_DELETE_SUCCESS = 0x21;
    /**
     * Clip length in seconds, 15 until the first 2372 reply carries a positive length; progress
     * code multiplies it by 1000 to get the window size in milliseconds.
     */
    public int ALARM_RECORD_TIME = 15;
    /**
     * Seek bar maximum, kept in seconds so one progress step equals one second of clip.
     */
    private int seekBarMax = ALARM_RECORD_TIME;
    private String mDevUID = "", mViewAcc = "", mViewPwd = "";
    /**
     * Read from the launch extras and -1 when there are none; several camera calls are guarded
     * with mCameraChannel >= 0.
     */
    private int mCameraChannel,/* 隧道，即设备上的通道号 */
            mEvtType;
    /**
     * Event start time, serialized into every playback and delete request and compared with the
     * camera's record time to tell when the stream has reached the event.
     */
    private AVIOCTRLDEFs.STimeDay mEvtTime2;
    /**
     * Frame size comes from receiveFrameData and stays 0 until a frame is decoded; a play tap
     * resets it to 0, and recording only starts when both values are positive.
     */
    private int mvideoWidth, mvideoHeight, mvideoFPS;
    private long mvideoBPS;
    private boolean isFromLiveing = false;
    private String mDevUUID;
    private String currentOffset;
    private String videoName;
    private String live_play_time;
    private String playbackTime;
    private android.widget.RelativeLayout title;
    private android.widget.TextView title_name;
    private android.widget.ImageView iv_left;
    private android.widget.ImageView iv_delete;
    private Monitor monitor;
    private android.widget.ImageView iv_play;
    private TextView play_time, all_time;
    private com.pelrora.view.gif.GifView iv_gif_backplay;
    private SeekBar seekBar;// 进度条
    private android.widget.ImageView iv_rotation;// 横屏
    private android.widget.ImageView iv_golive;// 已播放完的进入直播
    private android.widget.ImageView iv_defgault;
    private android.widget.ImageView iv_record;// 录制
    private android.widget.LinearLayout ll_tip_ablum;
    private android.widget.ImageView iv_tip_saveto_ablum;
    private android.widget.TextView tv_enter_ablum;
    private android.widget.ImageView iv_voice;
    private AudioManager am;
    private android.widget.RelativeLayout ll_loading;
    private android.widget.ImageView loading_icon;
    private android.graphics.drawable.AnimationDrawable animation;

    /**
     * Playback states: a play tap moves STOPPED to OPENING, a start reply moves OPENING to
     * PLAYING, pause replies toggle PLAYING and PAUSED, and stop, end or no-SD-card replies return
     * to STOPPED.
     */
    private final int MEDIA_STATE_STOPPED = 0;
    private final int MEDIA_STATE_PLAYING = 1;
    private final int MEDIA_STATE_PAUSED = 2;
    private final int MEDIA_STATE_OPENING = 3;
    private int mMediaState;

    /**
     * Command and result codes from the last 2372 reply (bytes 0-3 and 4-7); startimeOutRunnable
     * reads them.
     */
    private int command = -1, result = -1;
    /**
     * 录像
     */
    private android.media.MediaMetadataRetriever metadataRetriever = new android.media.MediaMetadataRetriever();
    /**
     * True while idle and false while a local recording runs; saveVideo clears it and stopRecord
     * and onPause set it back.
     */
    private boolean isRecord = true;
    private boolean isStart = true;
    private boolean isFirst = true;
    private String incressTime = "00:00";
    /**
     * Clip length shown as total time, built as "00:" plus two-digit seconds, e.g. 15 becomes
     * "00:15" and 8 becomes "00:08".
     */
    private String decressTime = "00:00";
    /**
     * Whether the placeholder image should be visible; onConfigurationChanged uses it to restore
     * the placeholder after rebuilding the layout.
     */
    private boolean isIvDefgaultShow = true;
    private String device_type;
    /**
     * Set by the first delete reply, so duplicate 2356 replies are ignored; cleared before each
     * new delete request.
     */
    private boolean isMessageDeleteSuccess = false;
    /**
     * Makes only the first 2372 reply with a positive length update the clip length.
     */
    private boolean isGetRecordingTime = false;
    private boolean isFromLive;
    private boolean mIsListening = false;
    private boolean mIsSpeaking = false;
    /**
     * Set when the page is leaving; onPause then skips the pause request, and an end-of-playback
     * reply skips its UI work.
     */
    private boolean isBackAct = false;
    private int mPosition = -1;
    private DisplayImageOptions option;
    private String photo_url;
    /**
     * Set when connectTimeoutRunnable fires; stream-info messages and control replies are dropped
     * until the next play tap clears it.
     */
    private boolean isTimeOut = false;
    private android.widget.TextView tv_type_tip;
    /**
     * Once set by quit(), the Handler drops every message.
     */
    private boolean isExit = false;
    private String thumbnailUrl;
    private String view_acc;
    /**
     * Starts true, so playback begins silent until the user turns the voice on.
     */
    private boolean isMute = true;
    /**
     * End of the current progress window in camera record time (milliseconds), normally
     * startProgressTime + ALARM_RECORD_TIME * 1000.
     */
    private long stopProgressTime;
    /**
     * Start of the current progress window in camera record time; elapsed play time is measured
     * from here.
     */
    private long startProgressTime;
    private String alarmLen;
    /**
     * Mirrors the loading overlay's visibility so onConfigurationChanged can restore it on the new
     * layout.
     */
    private boolean isLoadingShow = false;
    /**
     * Seek bar value when the user released it; reapplied after rotation while recording.
     */
    private int progress = 0;
    private android.widget.TextView tv_Countdown;
    private ScrollView sv_content;
    private LinearLayout ll_timer;

    /**
     * when time out, quit this page.
     **/
    private Runnable connectTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted 8 s after a play tap and removed by any stream info with a known frame size
            // or any 2372 reply, so it only runs when the device never answered.
            isTimeOut = true;
            ll_loading.setVisibility(View.GONE);
            isLoadingShow = false;
            mMediaState = MEDIA_STATE_STOPPED;
            iv_play.setEnabled(true);
            Toast.makeText(PlayBackActivity_live.this, LanguageUtil.getInstance().getString("playback_failed"), Toast.LENGTH_SHORT).show();
            quit();
        }
    };
    /**
     * A record tap only acts when more than 500 ms have passed since this time.
     */
    private long recordClickTime;
    /**
     * Path of the current recording, set in saveVideo; stopRecord and onPause delete or inspect
     * this file.
     */
    private String recordFilePath;
    /**
     * Recordings shorter than 2000 ms from this time are deleted as too short.
     */
    private long startRecordTime;
    private MyCamera mCamera = null;
    /**
     * Only keeps the released position in progress; moving the bar sends nothing to the camera.
     */
    private SeekBar.OnSeekBarChangeListener seekbarChangeListener = new SeekBar.OnSeekBarChangeListener() {// 进度条监听器
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            progress = seekBar.getProgress();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            seekBar.getProgress();
        }
    };
    /**
     * when deleting times out, hide the loading view and show a tip.
     **/
    private Runnable deleteTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs EVENT_DELETE_TIMEOUT after a delete request unless the first 2356 reply removes
            // it first.
            OperateLog.i(TAG,
                    "IOTYPE_USER_IPCAM_DELETE_TIMELINE_EVENT_REQ//timeout//R.id.iv_right");
            ll_loading.setVisibility(View.GONE);
            isLoadingShow = false;
            handler.sendEmptyMessage(-45);
            Toast.makeText(PlayBackActivity_live.this, LanguageUtil.getInstance().getString("delete_timeout"), Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Audio focus changes are ignored; the listener only identifies the focus request to the
     * AudioManager.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
        }
    };
    /**
     * Restarts the camera stream and reattaches the monitor, but only when the last 2372 reply was
     * a start command with a positive result.
     */
    private Runnable startimeOutRunnable = new Runnable() {

        @Override
        public void run() {
            if (result > 0 && command == AVIOCTRL_RECORD_PLAY_START && mCamera != null) {
                mCamera.start(mCameraChannel, mViewAcc, mViewPwd);
                mCamera.startShow(mCameraChannel, true, true);
                // Same audio rule as elsewhere: muted means stop listening; otherwise request
                // music focus and listen only if the request is granted.
                if (isMute) {
                    mCamera.stopListening(mCameraChannel);
                } else {
                    int ret = am.requestAudioFocus(audioFocusChangeListener,
                            AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                    if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == ret && mCamera != null) {
                        mCamera.startListening(mCameraChannel);
                        mIsListening = true;
                    }
                }
                monitor.attachCamera(mCamera, mCameraChannel, false, 0, null);
            }
        }
    };
    /**
     * Hides the "saved to album" tip; showMediaTip posts it with a 3 s delay.
     */
    private Runnable showMediaTipRunnable = new Runnable() {

        @Override
        public void run() {
            ll_tip_ablum.setVisibility(View.GONE);
        }
    };
    /**
     * Makes the progress window start from the first playback-stream frame info only.
     */
    private boolean isOnce = true;
    /**
     * Elapsed recording time shown by TimerRunnable; stopTimer resets all three to 0.
     */
    private int ss = 1;
    private int MM = 0;
    private int hh = 0;
    /**
     * Shows the current count, advances it by one second and reposts itself every 1000 ms until
     * stopTimer removes it.
     */
    Runnable TimerRunnable = new Runnable() {
        @Override
        public void run() {
            tv_Countdown.setText(shortformat(hh) + ":" + shortformat(MM) + ":" + shortformat(ss));
            ss += 1;
            // Carries seconds into minutes and minutes into hours, e.g. 00:00:59 is shown, then ss
            // becomes 60, wraps to 0 and MM becomes 1.
            if (ss >= 60) {
                ss = 0;
                MM += 1;
                if (MM >= 60) {
                    MM = 0;
                    hh += 1;
                }
            }
            handler.postDelayed(this, 1000);
        }
    };
    private boolean isFirstStart = false;
    /**
     * handler message process
     */
    private Handler handler = new Handler() {

        // Runs every camera callback on the main thread: stream info drives the start of video and
        // the progress display, 2372 replies drive the playback state, and 2356 confirms a delete.
        public void handleMessage(Message msg) {
            // After quit() has finished the page, late device messages must not touch the views.
            if (isExit)
                return;
            Bundle bd = msg.getData();
            Intent intent = new Intent();
            // Only IO-control messages carry "data"; for stream-info messages dat is null and is
            // not read.
            byte[] dat = bd.getByteArray("data");
            switch (msg.what) {
                case STS_CHANGE_CHANNEL_STREAMINFO:
                    if (isTimeOut) {
                        return;
                    }
                    // Both sizes are positive only after a frame has been decoded since the last
                    // play tap reset them.
                    if (mvideoHeight > 0 && mvideoWidth > 0) {
                        ll_loading.setVisibility(View.GONE);
                        isLoadingShow = false;
                        iv_play.setEnabled(true);
                        handler.removeCallbacks(connectTimeoutRunnable);
                        // stream tag 2: playback stream
                        if (mCamera.getStreamTag() == 2) {
                            // Progress is only updated while playback is not stopped.
                            if (mMediaState != MEDIA_STATE_STOPPED) {
                                if (mMediaState == MEDIA_STATE_PLAYING) {
                                    Log.i(TAG, "" + Math.abs(mCamera.getRecordTime() - mEvtTime2.getTimeInMillis()));
                                    // The monitor is attached and audio started once per play, and
                                    // only when the camera's record time is within 3000 ms of the
                                    // event time, e.g. a 2500 ms difference passes; until then the
                                    // placeholder stays visible.
                                    if (!isFirstStart && Math.abs(mCamera.getRecordTime() - mEvtTime2.getTimeInMillis()) <= 3000) {
                                        isFirstStart = true;
                                        if (mCamera != null) {
                                            if (isMute) {
                                                mCamera.stopListening(mCameraChannel);
                                            } else {
                                                int ret = am.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC,
                                                        AudioManager.AUDIOFOCUS_GAIN);
                                                if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == ret && mCamera != null) {
                                                    mCamera.startListening(mCameraChannel);
                                                    mIsListening = true;
                                                    iv_voice.setImageResource(R.drawable.playback_voice_on);
                                                }
                                            }
                                            monitor.attachCamera(mCamera, mCameraChannel, false, 0, null);
                                            iv_defgault.setVisibility(View.GONE);
                                            isIvDefgaultShow = false;
                                        }
                                    }
                                }
                                // Pushes the window end forward if record time has passed it, so
                                // the remaining time below never goes negative.
                                if (stopProgressTime - mCamera.getRecordTime() < 0) {
                                    stopProgressTime = mCamera.getRecordTime();
                                }
                                // Elapsed seconds in the window, e.g. start 100000 and record time
                                // 106400 give a = 6.
                                int a = (int) ((mCamera.getRecordTime() - startProgressTime) / 1000);
                                // Record time before the window start re-anchors a fresh window at
                                // the current record time.
                                if (a < 0) {
                                    stopProgressTime = mCamera.getRecordTime() + ALARM_RECORD_TIME * 1000;
                                    startProgressTime = mCamera.getRecordTime();
                                } else {
                                    if (seekBar.getMax() != seekBarMax) {
                                        seekBar.setMax(seekBarMax);
                                    }
                                    // A progress value beyond the maximum leaves the texts and bar
                                    // untouched for this message.
                                    if (seekBar.getProgress() > seekBar.getMax()) {
                                        return;
                                    }
                                    long dif = stopProgressTime - mCamera.getRecordTime();
                                    // Past one clip length the window restarts, e.g. with 15 s,
                                    // start 100000 and record time 115500 the 15500 ms difference
                                    // exceeds 15000, so the display resets to 00:00 and full
                                    // length.
                                    if ((mCamera.getRecordTime() - startProgressTime) > (ALARM_RECORD_TIME * 1000)) {// 播放进度超过一段视频后
                                        startProgressTime = mCamera.getRecordTime();
                                        stopProgressTime = mCamera.getRecordTime() + ALARM_RECORD_TIME * 1000;
                                        play_time.setText("00:00");
                                        all_time.setText(decressTime);
                                        seekBar.setProgress(0);
                                    } else {
                                        // Otherwise shows elapsed and remaining time, e.g. start
                                        // 100000, record 106400, stop 115000 give "00:06", "00:08"
                                        // and progress 6.
                                        play_time.setText(time2String(
                                                mCamera.getRecordTime() - startProgressTime));
                                        all_time.setText(time2String(dif));
                                        seekBar.setProgress(a);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 2372:// playback control response
                    if (isTimeOut) {
                        return;
                    }
                    ll_loading.setVisibility(View.GONE);
                    isLoadingShow = false;
                    handler.removeCallbacks(connectTimeoutRunnable);
                    // Reply layout: little-endian command at bytes 0-3, result at 4-7 and clip
                    // length in seconds at byte 8.
                    command = Packet.byteArrayToInt_Little(dat, 0);
                    result = Packet.byteArrayToInt_Little(dat, 4);
                    // A Java byte is signed, so a length above 127 reads as negative and fails the
                    // check below.
                    int recording_time = dat[8];
                    OperateLog.i(TAG, "recording_time:" + recording_time);
                    if (recording_time > 0 && !isGetRecordingTime) {
                        ALARM_RECORD_TIME = recording_time;
                        seekBarMax = recording_time;
                        if (recording_time < 10) {
                            decressTime = "00:0" + recording_time;
                        } else {
                            decressTime = "00:" + recording_time;
                        }
                        all_time.setText(decressTime);
                        isGetRecordingTime = true;
                    }
                    // Dispatch on the command echoed by the device; the case values match the
                    // request command codes.
                    switch (command) {
                        case 1:// AVIOCTRL_RECORD_PLAY_STOP
                            Log.i("playback_new", "AVIOCTRL_RECORD_PLAY_STOP");
                            OperateLog.i(TAG,
                                    "IOTYPE_USER_IPCAM_DELETE_TIMELINE_EVENT_RESP//AVIOCTRL_RECORD_PLAY_STOP mCameraChannel:"
                                            + mCameraChannel);
                            iv_play.setImageDrawable(getResources().getDrawable(R.drawable.play_icon));
                            if (mCameraChannel >= 0) {
                                mCamera.stopListening(mCameraChannel);
                            }
                            monitor.deattachCamera();
                            mMediaState = MEDIA_STATE_STOPPED;
                            break;
                        case 0:// AVIOCTRL_RECORD_PLAY_PAUSE
                            Log.i("playback_new", "AVIOCTRL_RECORD_PLAY_PAUSE");
                            OperateLog.i(TAG,
                                    "IOTYPE_USER_IPCAM_DELETE_TIMELINE_EVENT_RESP//AVIOCTRL_RECORD_PLAY_PAUSE mCameraChannel:"
                                            + mCameraChannel + " mMediaState:"
                                            + mMediaState);
                            // The device answers every pause request the same way, so the state
                            // toggles: PAUSED to PLAYING, PLAYING to PAUSED, and STOPPED to
                            // PLAYING.
                            if (mMediaState == MEDIA_STATE_PAUSED) {
                                mMediaState = MEDIA_STATE_PLAYING;
                            } else if (mMediaState == MEDIA_STATE_PLAYING) {
                                mMediaState = MEDIA_STATE_PAUSED;
                            } else if (mMediaState == MEDIA_STATE_STOPPED) {
                                mMediaState = MEDIA_STATE_PLAYING;
                            }
                            // Pausing detaches the monitor and stops audio; resuming reapplies the
                            // mute setting and reattaches.
                            if (mMediaState == MEDIA_STATE_PAUSED) {
                                iv_play.setImageDrawable(getResources().getDrawable(R.drawable.play_icon));
                                if (mCameraChannel >= 0) {
                                    mCamera.stopListening(mCameraChannel);
                                }
                                monitor.deattachCamera();
                            } else {// 开始播放
                                iv_play.setImageDrawable(getResources().getDrawable(R.drawable.stop_icon));
                                if (isMute) {
                                    mCamera.stopListening(mCameraChannel);
                                } else {
                                    int ret = am.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC,
                                            AudioManager.AUDIOFOCUS_GAIN);
                                    if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == ret && mCamera != null) {
                                        mCamera.startListening(mCameraChannel);
                                        mIsListening = true;
                                        iv_voice.setImageResource(R.drawable.playback_voice_on);
                                    }
                                }
                                monitor.attachCamera(mCamera, mCameraChannel, false, 0, null);
                            }
                            break;
                        case AVIOCTRL_RECORD_PLAY_START:
                            Log.i("playback_new", "AVIOCTRL_RECORD_PLAY_START");
                            OperateLog.i(TAG,
                                    "IOTYPE_USER_IPCAM_DELETE_TIMELINE_EVENT_RESP//AVIOCTRL_RECORD_PLAY_START mCameraChannel:"
                                            + mCameraChannel);
                            // Only a pending start becomes PLAYING; a start reply in any other
                            // state only gets logged.
                            if (mMediaState == MEDIA_STATE_OPENING) {
                                mMediaState = MEDIA_STATE_PLAYING;
                                iv_play.setImageDrawable(getResources().getDrawable(R.drawable.stop_icon));
                                Log.i("playback_new", " mCamera.start()");
                            }
                            break;
                        case 7:// AVIOCTRL_RECORD_PLAY_END
                            OperateLog
                                    .i(TAG,
                                            "IOTYPE_USER_IPCAM_DELETE_TIMELINE_EVENT_RESP//AVIOCTRL_RECORD_PLAY_END mCameraChannel:"
                                                    + mCameraChannel);
                            Log.i("playback_new", "AVIOCTRL_RECORD_PLAY_END");
                            // The clip will need the placeholder again if the page is rebuilt.
                            isIvDefgaultShow = true;
                            // Skipped when the page is already leaving, so nothing is updated
                            // after finish.
                            if (mCameraChannel >= 0 && mCamera != null && !isBackAct) {
                                if (!isRecord) {
                                    stopRecord(false);
                                }
                                // Fills the bar and swaps the times only if remaining time is not
                                // already zero, leaving a display that already reached the end as
                                // it is.
                                if (!all_time.getText().toString().equals("00:00")) {
                                    seekBar.setProgress(seekBar.getMax());
                                    play_time.setText(decressTime);
                                    all_time.setText("00:00");
                                }
                                iv_play.setImageDrawable(getResources().getDrawable(R.drawable.play_icon));
                                if (mCameraChannel >= 0) {
                                    mCamera.stopListening(mCameraChannel);
                                }
                                monitor.deattachCamera();
                                mMediaState = MEDIA_STATE_STOPPED;
                                Log.e("dbg", "---PLay_back111111111111111111");
                                Toast.makeText(PlayBackActivity_live.this,
                                        LanguageUtil.getInstance().getString("video_playback_finished"),
                                        Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case AVIOCTRL_RECORD_PLAY_NOSDCARD:
                            if (isExit)
                                return;
                            OperateLog
                                    .i(TAG,
                                            "IOTYPE_USER_IPCAM_DELETE_TIMELINE_EVENT_RESP//AVIOCTRL_RECORD_PLAY_NOSDCARD mCameraChannel:"
                                                    + mCameraChannel);
                            Log.i("playback_new", "AVIOCTRL_RECORD_PLAY_NOSDCARD");
                            // Any recording is stopped and the display is filled before the toast
                            // and quit.
                            if (mCameraChannel >= 0 && mCamera != null) {
                                if (!isRecord) {
                                    stopRecord(false);
                                }
                                if (!all_time.getText().toString().equals("00:00")) {
                                    seekBar.setProgress(seekBar.getMax());
                                    play_time.setText(decressTime);
                                    all_time.setText("00:00");
                                }
                                iv_play.setImageDrawable(getResources().getDrawable(R.drawable.play_icon));
                                mMediaState = MEDIA_STATE_STOPPED;
                                DialogUtils.showToast(PlayBackActivity_live.this,
                                        0,
                                        LanguageUtil.getInstance().getString("no_SD_card_2"));
                                quit();
                            }
                            break;
                        case 6:// AVIOCTRL_RECORD_PLAY_SEEKTIME
                            Log.i("playback_new", "AVIOCTRL_RECORD_PLAY_SEEKTIME");
                            break;
                        case 5:// AVIOCTRL_RECORD_PLAY_BACKWARD
                            Log.i("playback_new", "AVIOCTRL_RECORD_PLAY_BACKWARD");
                            break;
                        case 4:// AVIOCTRL_RECORD_PLAY_FORWARD
                            Log.i("playback_new", "AVIOCTRL_RECORD_PLAY_FORWARD");
                            break;
                        // The requested clip is gone on the device, so the page closes after the
                        // toast.
                        case AVIOCTRL_RECORD_FILE_NOT_EXIST:
                            Toast.makeText(PlayBackActivity_live.this,
                                    LanguageUtil.getInstance().getString("alarm_video_not_exist"),
                                    Toast.LENGTH_SHORT).show();
                            quit();
                            break;
                    }
                    break;
                case 2356:// delete event response
                    OperateLog.i(TAG, "IOTYPE_USER_IPCAM_DELETE_TIMELINE_EVENT_RESP");
                    // Only the first delete reply is handled, since the device may answer more
                    // than once.
                    if (isMessageDeleteSuccess) {
                        break;
                    } else {
                        isMessageDeleteSuccess = true;
                    }
                    // Cancels the delete timeout so it cannot show a timeout toast after success.
                    handler.removeCallbacks(deleteTimeoutRunnable);
                    Log.i("playback_new", "IOTYPE_USER_IPCAM_DELETE_TIMELINE_EVENT_RESP");
                    ll_loading.setVisibility(View.GONE);
                    isLoadingShow = false;
                    Toast.makeText(PlayBackActivity_live.this,
                            LanguageUtil.getInstance().getString("public_delete_successful"),
                            Toast.LENGTH_SHORT).show();
                    // Marks the page as leaving so onPause sends no pause request while finishing.
                    isBackAct = true;
                    intent.setClass(PlayBackActivity_live.this,
                            LiveViewActivityV2.class);
                    intent.putExtra("delete_position", mPosition);
                    // Returns the list position from the launch extras so the caller can drop that
                    // event.
                    setResult(MESSAGE_DELETE_SUCCESS, intent);
                    finish();
                    AnimationUtils.animationRunOut(PlayBackActivity_live.this);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds a 24-byte little-endian playback payload: channel at bytes 0-3, flag at 4-7, command
     * at 8-11, the first 8 bytes of data_time at 12-19 and scale at 20, with 21-23 left 0.
     * data_time needs at least 8 bytes or arraycopy throws.
     */
    public static byte[] parseContent(int channel, int flag, int command,
                                      byte[] data_time, int scale) {
        byte[] result = new byte[6 * 4];
        System.arraycopy(Packet.intToByteArray_Little(channel), 0, result, 0, 4);
        System.arraycopy(Packet.intToByteArray_Little(flag), 0, result, 4, 4);
        System.arraycopy(Packet.intToByteArray_Little(command), 0, result, 8, 4);
        System.arraycopy(data_time, 0, result, 12, 8);
        // Only the low 8 bits of scale are kept, e.g. 300 is stored as 44.
        result[20] = (byte) scale;
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first because initData writes into the seek bar, total-time text and
        // placeholder image that initView binds.
        initView();
        initData();
        initEvent();
    }

    /**
     * Null checks cover views the landscape setup sets to null, so this can be called after either
     * layout.
     */
    private void initEvent() {
        if (iv_delete != null) {
            iv_delete.setOnClickListener(this);
        }
        if (iv_left != null) {
            iv_left.setOnClickListener(this);
        }
        if (iv_play != null) {
            iv_play.setOnClickListener(this);
        }
        if (iv_rotation != null) {
            iv_rotation.setOnClickListener(this);
        }
        if (iv_golive != null) {
            iv_golive.setOnClickListener(this);
        }
        if (iv_record != null) {
            iv_record.setOnClickListener(this);
        }
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(seekbarChangeListener);
        }
        if (iv_voice != null) {
            iv_voice.setOnClickListener(this);
        }
    }

    /**
     * Reads the launch extras, finds the camera, shows the clip length and loads the placeholder
     * image; views from initView must already be bound.
     */
    private void initData() {
        seekBar.setMax(seekBarMax);
        seekBar.setProgress(0);
        // Without extras every value falls back to an empty string, -1 or false.
        Bundle bundle = getIntent().getExtras();
        mDevUID = bundle != null ? bundle.getString("dev_uid") : "";
        mDevUUID = bundle != null ? bundle.getString("dev_uuid") : "";
        currentOffset = bundle != null ? bundle.getString("currentOffset")
                : "";
        mCameraChannel = bundle != null ? bundle.getInt("camera_channel") : -1;
        mViewAcc = bundle != null ? bundle.getString("view_acc") : "";
        mViewPwd = bundle != null ? bundle.getString("view_pwd") : "";
        mEvtType = bundle != null ? bundle.getInt("event_type") : -1;
        mPosition = bundle != null ? bundle.getInt("position") : -1;
        videoName = bundle != null ? bundle.getString("videoName") : "123";
        live_play_time = bundle != null ? bundle.getString("live_play_time")
                : "";
        mEvtTime2 = bundle != null ? new AVIOCTRLDEFs.STimeDay(
                bundle.getByteArray("event_time2")) : null;
        isFromLiveing = (bundle != null) ? bundle
                .getBoolean("isFromLiveing") : false;
        photo_url = (bundle != null) ? bundle.getString("photo_url") : "";
        thumbnailUrl = (bundle != null) ? bundle.getString("thumbnailUrl") : " ";
        device_type = bundle != null ? bundle.getString("device_type") : "";
        isFromLive = (bundle != null) ? bundle.getBoolean("isFromLive") : false;
        // Event time as yyyy-MM-dd-HH-mm-ss, handed to the live view when the user taps go-live.
        playbackTime = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
                .format(new Date(mEvtTime2.getTimeInMillis()));
        alarmLen = bundle != null ? bundle.getString("alarmLen") : "";
        /** 改变监听器 **/
        for (final MyCamera camera : DeviceListsManager.getCameraList()) {
            // The first camera whose UUID matches ignoring case becomes mCamera and receives this
            // page's callbacks; with no match mCamera stays null and most camera actions are
            // skipped.
            if (mDevUUID.equalsIgnoreCase(camera.getUUID())) {
                mCamera = camera;
                mCamera.registerIOTCListener(this);
                mCamera.resetEventCount();
                break;
            }
        }

        // alarmLen must be a decimal number of seconds when present; any other text makes parseInt
        // throw NumberFormatException.
        if (alarmLen != null) {
            int len = Integer.parseInt(alarmLen);
            if (len < 10) {
                decressTime = "00:0" + len;
            } else {
                decressTime = "00:" + len;

            }
            all_time.setText(decressTime);
        }

        // Stored account name, used as the folder name for recorded files.
        view_acc = (String) SharedPreferencesUtil.getData(this,
                "account", "account", "");
        ll_loading.setVisibility(View.GONE);
        isLoadingShow = false;
        // Kept for the audio focus requests made when the voice is turned on.
        am = (AudioManager) getSystemService(AUDIO_SERVICE);
        // 创建ImageLoader配置参数
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(5).build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(configuration);
        // Shows the default screenshot for a failed load or empty URI, caches on disk only and
        // decodes in RGB_565 with sample-size scaling.
        option = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.screenshot_default)
                .showImageForEmptyUri(R.drawable.screenshot_default)
                .cacheInMemory(false).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        if (photo_url != null) {
            // photo_url is a local path, so "file://" is prefixed for the image loader. The
            // thumbnail URL is used only when there is no photo path.
            ImageLoader.getInstance().displayImage("file://" + photo_url,
                    iv_defgault, option);
        } else if (thumbnailUrl != null) {
            ImageLoader.getInstance().displayImage(thumbnailUrl, iv_defgault,
                    option);
        }
    }

    private void initView() {
        setupViewInPortraitLayout();
    }

    /**
     * Inflates the portrait layout and rebinds every view field; onConfigurationChanged calls it
     * again because setContentView replaces the whole view tree.
     */
    private void setupViewInPortraitLayout() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(R.layout.activity_playback_portrait);
        title = (android.widget.RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(com.weldalia.tcpp.R.color.transparent));
        title_name = (android.widget.TextView) findViewById(R.id.title_name);
        title_name.setText("");
        title_name.setTextColor(getResources().getColor(
                R.color.tab_title_text_color));
        iv_left = (android.widget.ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        iv_delete = (android.widget.ImageView) findViewById(R.id.iv_right);
        iv_delete.setImageResource(R.drawable.playback_delete_btn_selector);

        tv_Countdown = (android.widget.TextView) findViewById(R.id.tv_Countdown);
        ll_timer = (android.widget.LinearLayout) findViewById(R.id.ll_timer);

        iv_gif_backplay = (com.pelrora.view.gif.GifView) findViewById(R.id.iv_gif_backplay);
        /** * 显示动态图片 */
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decode fills outWidth and outHeight without allocating pixels, so the GIF
        // view can be sized to the drawable's own size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.redpoint,
                options);
        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;
        int pictureWigth = options.outWidth;
        int pictureHeith = options.outHeight;

        // 按图片原始尺寸显示
        iv_gif_backplay.setShowDimension(pictureWigth, pictureHeith);
        iv_gif_backplay.setGifImageType(GifView.GifImageType.SYNC_DECODER);
        iv_gif_backplay.setGifImage(R.drawable.redpoint);

        monitor = (Monitor) findViewById(R.id.playback_monitor);
        // The monitor is put in full-screen mode.
        monitor.setFullScreen(true);
        iv_play = (android.widget.ImageView) findViewById(R.id.iv_play);
        play_time = (android.widget.TextView) findViewById(R.id.play_time);
        all_time = (android.widget.TextView) findViewById(R.id.all_time);
        iv_voice = (android.widget.ImageView) findViewById(R.id.iv_voice);
        // The voice icon follows isMute so it is correct after a rotation.
        if (isMute) {
            iv_voice.setImageResource(R.drawable.playback_voice_off);
        } else {
            iv_voice.setImageResource(R.drawable.playback_voice_on);
        }
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        iv_rotation = (android.widget.ImageView) findViewById(R.id.iv_rotation);
        iv_golive = (android.widget.ImageView) findViewById(R.id.iv_golive);
        iv_record = (android.widget.ImageView) findViewById(R.id.iv_record);
        iv_defgault = (android.widget.ImageView) findViewById(R.id.iv_defgault);
        ll_tip_ablum = (android.widget.LinearLayout) findViewById(R.id.ll_tip_ablum);
        iv_tip_saveto_ablum = (android.widget.ImageView) findViewById(R.id.iv_tip_saveto_ablum);
        tv_enter_ablum = (android.widget.TextView) findViewById(R.id.tv_enter_ablum);
        tv_enter_ablum.setText(LanguageUtil.getInstance().getString("into_album"));
        tv_type_tip = (android.widget.TextView) findViewById(R.id.tv_type_tip);
        tv_type_tip.setText(LanguageUtil.getInstance().getString("save_photo"));

        ll_loading = (android.widget.RelativeLayout) findViewById(R.id.rl_loading);
        WaveLoadingView loadingView = (WaveLoadingView)findViewById(R.id.loadingView);
        loadingView.setOriginalImage(R.drawable.loading_wave_bg);
        loadingView.setWaveColor(ContextCompat.getColor(this, com.weldalia.tcpp.R.color.white));
        android.widget.TextView loading_text = (android.widget.TextView) findViewById(R.id.loading_text);
        loading_text.setText(LanguageUtil.getInstance().getString("loading_video_data"));
        initEvent();
        // Reattaches the monitor to the new view after a rotation; on first creation mCamera is
        // still null here, since initData looks it up later.
        if (mCamera != null && mCameraChannel >= 0) {
            monitor.attachCamera(mCamera, mCameraChannel, false, 0, null);
        }
    }

    /**
     * Inflates the landscape layout and rebinds only the views that layout uses.
     */
    private void setupViewInLandscapeLayout() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(R.layout.activity_playback_orientation);
        monitor = (com.tutk.IOTC.Monitor) findViewById(R.id.playback_monitor);
        iv_play = (android.widget.ImageView) findViewById(R.id.iv_play);
        tv_Countdown = (android.widget.TextView) findViewById(R.id.tv_Countdown);
        ll_timer = (android.widget.LinearLayout) findViewById(R.id.ll_timer);
        play_time = (android.widget.TextView) findViewById(R.id.play_time);
        all_time = (android.widget.TextView) findViewById(R.id.all_time);
        seekBar = (android.widget.SeekBar) findViewById(R.id.screen_seekBar);
        iv_rotation = (android.widget.ImageView) findViewById(R.id.iv_rotation);
        iv_defgault = (android.widget.ImageView) findViewById(R.id.iv_defgault);
        /** * 显示动态图片 */
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.redpoint,
                options);
        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;
        int pictureWigth = options.outWidth;
        int pictureHeith = options.outHeight;

        // 按图片原始尺寸显示
        iv_gif_backplay.setShowDimension(pictureWigth, pictureHeith);
        iv_gif_backplay.setGifImageType(GifView.GifImageType.SYNC_DECODER);
        iv_gif_backplay.setGifImage(R.drawable.redpoint);
        ll_loading = (android.widget.RelativeLayout) findViewById(R.id.rl_loading);
        WaveLoadingView loadingView = (WaveLoadingView)findViewById(R.id.loadingView);
        loadingView.setOriginalImage(R.drawable.loading_wave_bg);
        loadingView.setWaveColor(ContextCompat.getColor(this, com.weldalia.tcpp.R.color.white));
        android.widget.TextView loading_text = (android.widget.TextView) findViewById(R.id.loading_text);
        loading_text.setText(LanguageUtil.getInstance().getString("loading_video_data"));
        initEvent();
        // The landscape layout has no title bar or go-live button, so these references are set to
        // null and initEvent and later code skip them.
        title = null;
        title_name = null;
        iv_left = null;
        iv_delete = null;
        iv_golive = null;
        if (mCamera != null && mCameraChannel >= 0) {
            monitor.attachCamera(mCamera, mCameraChannel, false, 0, null);
        }
    }

    /**
     * If the user left while paused, a pause command is sent on return; because the device toggles
     * on pause, this resumes playback.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i("playback_new", "onResume");
        OperateLog.i(TAG, "onResume()");
        if (mCamera != null && mMediaState == MEDIA_STATE_PAUSED) {
            // 2371: playback control request, 0: pause
            mCamera.sendIOCtrl(
                    0,
                    2371,
                    AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(
                            mCameraChannel, 0,
                            mEvtType, mEvtTime2.toByteArray()));
            OperateLog.i(
                    TAG,
                    "IOTYPE_USER_IPCAM_PLAYBACK_ALARM_REQ//AVIOCTRL_RECORD_PLAY_PAUSE//onResume()");
        }
    }

    /**
     * Leaving the page discards any running recording and pauses an active playback on the device.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.i("playback_new", "onPause");
        OperateLog.i(TAG, "onPause()");
        // A recording interrupted by leaving is stopped and its file deleted rather than kept.
        if (!isRecord) {
            isRecord = true;

            if (mCamera != null) {
                mCamera.stopRecording();
            }
            final File file = new File(recordFilePath);
            if (file.exists() && file.isFile()) {
                file.delete();
            }
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    stopTimer(false);
                }
            });
        }
        // Pause is only requested while playing and not when the page itself is leaving, e.g.
        // during delete or quit.
        if (mCamera != null && mMediaState == MEDIA_STATE_PLAYING && !isBackAct) {
            Log.i("playback_new", "AVIOCTRL_RECORD_PLAY_PAUSE");
            mCamera.sendIOCtrl(
                    0,
                    2371,
                    AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(
                            mCameraChannel, 0,
                            mEvtType, mEvtTime2.toByteArray()));
            OperateLog.i(
                    TAG,
                    "IOTYPE_USER_IPCAM_PLAYBACK_ALARM_REQ//AVIOCTRL_RECORD_PLAY_PAUSE//onPause()");
        }
    }

    /**
     * Rebuilds the layout for the new orientation and then reapplies state kept in fields:
     * placeholder, recording controls, play icon and loading overlay.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setupViewInLandscapeLayout();
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setupViewInPortraitLayout();
        }
        // The placeholder falls back to the default screenshot when there is no local photo path.
        if (isIvDefgaultShow) {
            if (photo_url != null) {
                ImageLoader.getInstance().displayImage("file://" + photo_url,
                        iv_defgault, option);
            } else {
                iv_defgault.setImageResource(R.drawable.screenshot_default);
            }
            iv_defgault.setVisibility(View.VISIBLE);
        } else {
            iv_defgault.setVisibility(View.GONE);
        }
        // While recording the seek bar stays disabled and the timer visible on the new layout.
        if (!isRecord) {
            seekBar.setProgress(progress);
            ll_timer.setVisibility(View.VISIBLE);
            iv_record.setImageResource(R.drawable.playback_record_press_icon);
            seekBar.setEnabled(false);
        }
        if (mMediaState == MEDIA_STATE_PLAYING) {
            iv_play.setImageDrawable(getResources().getDrawable(R.drawable.stop_icon));
        } else {
            iv_play.setImageDrawable(getResources().getDrawable(R.drawable.play_icon));
        }
        // Restores the overlay from isLoadingShow because the new layout's overlay has its default
        // visibility.
        if (isLoadingShow) {
            ll_loading.setVisibility(View.VISIBLE);
        } else {
            ll_loading.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true and shows a "stop recording" toast when a recording runs; callers then abort
     * the tap.
     */
    private boolean checkIsRecord() {
        if (!isRecord) {
            Toast.makeText(PlayBackActivity_live.this,
                    LanguageUtil.getInstance().getString("stop_recording"),
                    Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Routes taps on the control icons; voice, delete, play and go-live are refused while
     * recording.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.iv_voice:
                if (checkIsRecord()) {
                    return;
                }
                switchVoice();
                break;
            case R.id.iv_right:
                if (checkIsRecord()) {
                    return;
                }
                String str = LanguageUtil.getInstance().getString("public_OK");
                String deleteStr;
                // The confirm button is labeled "delete" or "OK" depending on
                // LanguageUtil.checkLanguageType.
                if (LanguageUtil.checkLanguageType("121", PlayBackActivity_live.this)) {
                    deleteStr = LanguageUtil.getInstance().getString("public_delete");
                } else {
                    deleteStr = str;
                }
                DialogUtils.creatDialog_twoButton(PlayBackActivity_live.this,
                        "", LanguageUtil.getInstance().getString("delete_message"),
                        LanguageUtil.getInstance().getString("public_close"), deleteStr,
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
                                ll_loading.setVisibility(View.VISIBLE);
                                isLoadingShow = true;
                                // Delete payload is 12 bytes: a little-endian flag of 1 at bytes
                                // 0-3 and the 8-byte event time at 4-11.
                                byte[] buff = new byte[12];
                                byte[] event_time_byte = mEvtTime2
                                        .toByteArray();
                                byte[] flag_byte = Packet
                                        .intToByteArray_Little(1);
                                System.arraycopy(flag_byte, 0, buff, 0,
                                        flag_byte.length);
                                System.arraycopy(event_time_byte, 0, buff, 4, 8);
                                // Cleared so that the first 2356 reply to this request is handled.
                                isMessageDeleteSuccess = false;
                                // 2355: delete event request
                                mCamera.sendIOCtrl(0,
                                        2355, buff);
                                OperateLog
                                        .i(TAG,
                                                "IOTYPE_USER_IPCAM_DELETE_TIMELINE_EVENT_REQ//R.id.iv_right");
                                Log.i("DELETE_EVENT",
                                        "IOTYPE_USER_IPCAM_DELETE_EVENT_REQ");
                                // Removing before posting keeps a single delete timeout pending
                                // even after repeated taps.
                                handler.removeCallbacks(deleteTimeoutRunnable);
                                handler.postDelayed(deleteTimeoutRunnable,
                                        EVENT_DELETE_TIMEOUT);
                            }
                        });
                break;
            case R.id.iv_left:
                quit();
                break;
            // Only requests the new orientation; onConfigurationChanged does the layout swap.
            case R.id.iv_rotation:
                Configuration cfg = getResources().getConfiguration();
                if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case R.id.iv_play:
                if (checkIsRecord()) {
                    return;
                }
                // A fresh start shows zero elapsed time and the full clip length.
                if (mMediaState == MEDIA_STATE_STOPPED) {
                    play_time.setText("00:00");
                    all_time.setText(decressTime);
                    seekBar.setProgress(0);
                }
                if (mMediaState == MEDIA_STATE_STOPPED) {
                    Log.i("palyback", "mPlaybackChannel < 0");
                    if (mCamera != null) {
                        // Zeroed frame size makes the stream-info handling wait for a new frame;
                        // the flags are cleared so replies and the first-start step run again.
                        mvideoHeight = 0;
                        mvideoWidth = 0;
                        isFirst = false;
                        isTimeOut = false;
                        isFirstStart = false;
                        ll_loading.setVisibility(View.VISIBLE);
                        isLoadingShow = true;
                        iv_play.setImageDrawable(getResources().getDrawable(R.drawable.stop_icon));
                        iv_play.setEnabled(false);
                        // Frames are accepted again for this playback; stopPlayBack turns dropping
                        // back on.
                        mCamera.setDropframes(false);
                        mCamera.sendIOCtrl(
                                0,
                                2371,
                                AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord
                                        .parseContent(mCameraChannel,
                                                AVIOCTRL_RECORD_PLAY_START,
                                                mEvtType,
                                                mEvtTime2.toByteArray()));
                        OperateLog
                                .i(TAG,
                                        "IOTYPE_USER_IPCAM_PLAYBACK_ALARM_REQ//AVIOCTRL_RECORD_PLAY_START//R.id.iv_play");
                        // OPENING lets the start reply move the state to PLAYING.
                        mMediaState = MEDIA_STATE_OPENING;
                        handler.removeCallbacks(connectTimeoutRunnable);
                        // The play button stays disabled until a frame size arrives, a 2372 reply
                        // comes or this 8 s timeout fires.
                        handler.postDelayed(connectTimeoutRunnable, 1000 * 8);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // After 5 s this only acts when the channel is negative and the
                                // state is still OPENING, resetting to STOPPED with a "no record"
                                // toast.
                                if (mCameraChannel < 0 && (mMediaState == MEDIA_STATE_OPENING)) {
                                    OperateLog.i(TAG,
                                            "IOTYPE_USER_IPCAM_PLAYBACK_ALARM_REQ//timeout//R.id.iv_play");
                                    mMediaState = MEDIA_STATE_STOPPED;
                                    handler.removeCallbacks(startimeOutRunnable);
                                    handler.removeCallbacks(connectTimeoutRunnable);
                                    iv_play.setEnabled(true);
                                    ll_loading.setVisibility(View.GONE);
                                    isLoadingShow = false;
                                    Toast.makeText(PlayBackActivity_live.this,
                                            LanguageUtil.getInstance().getString("no_record"),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, 5000);
                    }
                } else {
                    // While not stopped, a tap sends the pause command and the reply toggles
                    // between playing and paused.
                    isStart = !isStart;
                    if (mCamera != null) {
                        mCamera.sendIOCtrl(
                                0,
                                2371,
                                AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord
                                        .parseContent(mCameraChannel,
                                                0,
                                                mEvtType,
                                                mEvtTime2.toByteArray()));
                        OperateLog
                                .i(TAG,
                                        "IOTYPE_USER_IPCAM_PLAYBACK_ALARM_REQ//AVIOCTRL_RECORD_PLAY_PAUSE//R.id.iv_play");
                    }
                }
                break;
            case R.id.iv_record:
                // Recording is allowed only during playback; the 500 ms check ignores taps made
                // too soon after recordClickTime.
                if (mMediaState == MEDIA_STATE_PLAYING) {
                    if (System.currentTimeMillis() - recordClickTime > 500) {
                        saveVideo();
                    }
                } else {
                    Toast.makeText(PlayBackActivity_live.this,
                            LanguageUtil.getInstance().getString("playback_then_record_it"),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_golive:
                if (checkIsRecord()) {
                    return;
                }
                // Marks the page as leaving so onPause does not send a pause request.
                isBackAct = true;
                bundle.putBoolean("isFromMessagePlayback", true);
                bundle.putString("dev_uid", mDevUID);
                bundle.putString("dev_uuid", mDevUUID);
                bundle.putInt("camera_channel", mCameraChannel);
                bundle.putString("device_type", device_type);
                // Without a camera the version stays 0, which selects the older live view below.
                int version = 0;
                if (mCamera != null) {
                    version = mCamera.getFirmvareVersion();
                }
                bundle.putInt("camera_version", version);
                bundle.putString("playbackTime", playbackTime);
                intent.putExtras(bundle);
                if (mCamera != null && mCamera.getFirmvareVersion() >= 131623) {
                    intent.setClass(PlayBackActivity_live.this,
                            LiveViewActivityV2.class);
                } else {
                    intent.setClass(PlayBackActivity_live.this,
                            LiveViewActivity.class);
                }
                // REORDER_TO_FRONT brings an existing live-view instance forward instead of
                // stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // When opened from a live view, the bundle goes back as the result; otherwise the
                // live view is started directly.
                if (isFromLive) {
                    setResult(RESULT_OK, intent);
                } else {
                    startActivity(intent);
                }
                finish();
                AnimationUtils.animationRunOut(this);
                break;
            default:
                break;
        }
    }

    /**
     * Toggles mute; during playback the change is applied to the camera at once, otherwise only
     * the icon changes and audio is applied when playback starts.
     */
    private void switchVoice() {
        // Turning voice on while playing needs granted music focus before listening starts.
        if (mMediaState == MEDIA_STATE_PLAYING) {
            isMute = !isMute;
            if (isMute) {
                iv_voice.setImageResource(R.drawable.playback_voice_off);
                mCamera.stopListening(mCameraChannel);
            } else {
                int ret = am.requestAudioFocus(audioFocusChangeListener,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == ret && mCamera != null) {
                    mCamera.startListening(mCameraChannel);
                    mIsListening = true;
                    iv_voice.setImageResource(R.drawable.playback_voice_on);
                }
            }
        } else {
            // When not playing, focus is requested but listening waits for the playback-start code
            // to read isMute.
            isMute = !isMute;
            if (isMute) {
                iv_voice.setImageResource(R.drawable.playback_voice_off);
            } else {
                iv_voice.setImageResource(R.drawable.playback_voice_on);
                am.requestAudioFocus(audioFocusChangeListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
            }
        }

    }

    /**
     * Releases the audio focus requested with the same listener.
     */
    public void abandonFocus() {
        if (am != null) {
            am.abandonAudioFocus(audioFocusChangeListener);
        }
    }

    /**
     * Starts a recording when idle and stops the current one otherwise.
     */
    private void saveVideo() {
        Configuration configuration = getResources().getConfiguration();
        if (isRecord) {
            startRecordTime = System.currentTimeMillis();
            Log.i("Recording", "start recording");
            if (mCamera != null) {
                if (FileUtils.externalMemoryAvailable()) {
                    // Needs external storage with more than 2 MB free (1024 * 1024 * 2 = 2097152
                    // bytes); otherwise the tap does nothing.
                    if (FileUtils.getAvailableExternalMemorySize() > 1024 * 1024 * 2) {
                        isRecord = false;
                        iv_record
                                .setImageResource(R.drawable.playback_record_press_icon);
                        seekBar.setEnabled(false);
                        startTimer();
                        // hh is the 12-hour field, so the name is "0000_" plus year, month, day,
                        // 12-hour hour, minutes and seconds with an .avi extension under the
                        // account folder.
                        String saveTime = new SimpleDateFormat("yyyyMMddhhmmss")
                                .format(new Date());
                        String fileName = "0000_" + saveTime;
                        recordFilePath = Urls.THUMANAILVIDEOURL + view_acc
                                + "/" + fileName + ".avi";
                        FileUtils.createTargetFolder(Urls.THUMANAILVIDEOURL
                                + view_acc);
                        // Recording needs the decoded frame size, so it is only started after a
                        // frame has arrived.
                        if (mvideoWidth > 0 && mvideoHeight > 0) {
                            mCamera.startRecording(recordFilePath, mvideoWidth,
                                    mvideoHeight);
                        }
                    }
                }
            }
        } else {
            stopRecord(false);
            Log.i("Recording", "stop Recording");
        }
    }

    /**
     * Ends a recording, keeping the file only if it lasted at least 2 s and has a non-zero
     * duration; recordFilePath must already be set by saveVideo.
     */
    private void stopRecord(boolean isPlayRecord) {
        final File file = new File(recordFilePath);
        // Does nothing when no recording runs, so repeated calls are harmless.
        if (!isRecord) {
            isRecord = true;
            if (System.currentTimeMillis() - startRecordTime >= 2000) {
                if (mCamera != null) {
                    mCamera.stopRecording();
                }
                // With isPlayRecord true the file is deleted even when long enough, and the
                // duration check below then reports a failure.
                if (isPlayRecord) {
                    if (file.exists() && file.isFile()) {
                        file.delete();
                    }
                }
                // runOnUiThread runs at once on the main thread and is posted from any other
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        String duration = null;
                        if (file.exists()) {
                            // The retriever reports the duration in milliseconds as a string; null
                            // or "0" counts as a failed recording.
                            metadataRetriever.setDataSource(recordFilePath);
                            duration = metadataRetriever
                                    .extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
                        }
                        if (duration == null || duration.equals("0")) {
                            stopTimer(false);
                            if (file != null && file.exists() && file.isFile()) {
                                file.delete();
                            }
                            Toast.makeText(
                                    PlayBackActivity_live.this,
                                    LanguageUtil.getInstance().getString(
                                            "recording_failed"),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            stopTimer(true);
                        }
                    }
                });
            } else {
                // Under 2 s the recording is stopped and its file always deleted.
                if (mCamera != null) {
                    mCamera.stopRecording();
                }

                if (file.exists() && file.isFile()) {
                    file.delete();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        stopTimer(false);
                        Toast.makeText(
                                PlayBackActivity_live.this,
                                LanguageUtil.getInstance().getString(
                                        "record_too_short"), Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            }
        }
    }

    /**
     * 显示出来计时
     */

    private void startTimer() {
        // Zero delay makes the first tick show immediately before the timer row appears.
        handler.postDelayed(TimerRunnable, 0);
        ll_timer.setVisibility(View.VISIBLE);
    }

    /**
     * 停止计时
     * @param isShowMediaTip
     */

    private void stopTimer(boolean isShowMediaTip) {
        // Stops the tick and resets the counter and controls; a true argument also shows the saved
        // tip with a snapshot from the camera.
        handler.removeCallbacks(TimerRunnable);
        ss = 0;
        MM = 0;
        hh = 0;
        ll_timer.setVisibility(View.GONE);
        tv_Countdown.setText("00:00:00");
        iv_record.setImageResource(R.drawable.playback_record_normal_icon);
        seekBar.setEnabled(true);
        // Only a kept recording shows the tip; mCamera must be non-null here.
        if (isShowMediaTip) {
            showMediaTip(mCamera.Snapshot(mCameraChannel),
                    1);
        }
    }

    /**
     * Shows the saved tip with a preview bitmap for 3 s; tapping "into album" opens the album with
     * the given type (stopTimer passes 1).
     */
    private void showMediaTip(Bitmap bitmap, final int type) {
        ll_tip_ablum.setVisibility(View.VISIBLE);
        iv_tip_saveto_ablum.setImageBitmap(bitmap);
        tv_type_tip.setText(LanguageUtil.getInstance().getString("save_video"));
        // Removing first restarts the 3 s hide delay when a new tip replaces an old one.
        handler.removeCallbacks(showMediaTipRunnable);
        handler.postDelayed(showMediaTipRunnable, 3000);
        // The click hides the tip and cancels the delayed hide before opening the album.
        tv_enter_ablum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ll_tip_ablum.setVisibility(View.GONE);
                handler.removeCallbacks(showMediaTipRunnable);
                Intent intent = new Intent(PlayBackActivity_live.this,
                        LiveToShowAblumActivity.class);
                intent.putExtra("type", type);
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * Drops incoming frames and releases the monitor; without a camera nothing is touched.
     */
    private void stopPlayBack() {
        if (mCamera != null) {
            mCamera.setDropframes(true);
            monitor.deattachCamera();
            monitor.release();
        }
    }

    /**
     * In landscape this only requests portrait and returns without finishing. isExit is set only
     * when the page finishes, so device messages are ignored only from then on.
     */
    private void quit() {
        OperateLog.i(TAG, "quit()");
        Configuration configuration = getResources().getConfiguration();
        // Rotating back to portrait is done first, so a landscape back tap needs a second tap to
        // leave.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        isBackAct = true;
        isExit = true;
        // NOTHING_TO_DO tells the caller that no event was deleted.
        setResult(NOTHING_TO_DO);
        finish();
        AnimationUtils.animationRunOut(this);
    }

    @Override
    public void receiveChannelInfo(Camera camera, int sessionChannel, int i) {

    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {

    }

    /**
     * Starts the progress window on the first playback-stream frame info and forwards stream
     * statistics to the Handler for progress updates.
     */
    @Override
    public void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate,
                                 int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
        // Only this page's camera and channel are handled, since the camera may serve other
        // listeners and channels.
        if (mCamera == camera && sessionChannel == mCameraChannel) {
            // Stream tag 2 is the playback stream; the window starts at the current record time
            // and spans ALARM_RECORD_TIME seconds.
            if (isOnce && mCamera.getStreamTag() == 2) {
                isOnce = false;
                stopProgressTime = mCamera.getRecordTime() + ALARM_RECORD_TIME * 1000;
                startProgressTime = mCamera.getRecordTime();
                OperateLog.i(TAG, "receiveFrameInfo//stopProgressTime:" + stopProgressTime);
                OperateLog.i(TAG, "receiveFrameInfo//startProgressTime:" + startProgressTime);

            }
            this.mvideoFPS = frameRate;
            this.mvideoBPS = bitRate;

            // The bundle carries no "data", so the Handler's byte array is null for this message.
            Bundle bd = new Bundle();
            bd.putInt("sessionChannel", sessionChannel);
            bd.putInt("videoFPS", frameRate);
            bd.putLong("videoBPS", bitRate);
            bd.putInt("frameCount", frameCount);
            bd.putInt("inCompleteFrameCount", incompleteFrameCount);
            Message msg = handler.obtainMessage();
            msg.what = STS_CHANGE_CHANNEL_STREAMINFO;
            msg.setData(bd);
            handler.sendMessage(msg);
        }
    }

    /**
     * Tracks the decoded frame size used by the stream-info check and by recording.
     */
    @Override
    public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {
        if (mCamera == camera && sessionChannel == mCameraChannel) {
            // The size is only rewritten when it changes.
            if (bmp.getWidth() != mvideoWidth || bmp.getHeight() != mvideoHeight) {
                this.mvideoWidth = bmp.getWidth();
                this.mvideoHeight = bmp.getHeight();
            }
        }
    }

    @Override
    public void receiveFrameDataYUV(Camera camera, int[] width, byte[] y,
                                    byte[] u, byte[] v) {

    }

    /**
     * Forwards every IO-control message from this camera to the Handler, using the message type as
     * msg.what.
     */
    @Override
    public void receiveIOCtrlData(Camera camera, int sessionChannel,
                                  int avIOCtrlMsgType, byte[] data) {
        // No channel filter is applied here; the Handler dispatches on the type alone.
        if (mCamera == camera) {
            Log.i("playback", "receiveIOCtrlData  avIOCtrlMsgType"
                    + avIOCtrlMsgType);
            Bundle bd = new Bundle();
            bd.putInt("sessionChannel", sessionChannel);
            bd.putByteArray("data", data);
            Message msg = handler.obtainMessage();
            msg.what = avIOCtrlMsgType;
            msg.setData(bd);
            handler.sendMessage(msg);
        }
    }

    /**
     * Pads a number to two digits for the timer, e.g. 5 becomes "05" and 42 stays "42".
     */
    private String shortformat(int a) {// 判断如果数字不是两位数，那么前面补一个0
        String temp = "" + a;
        int len = temp.length();
        if (len == 1) {
            return "0" + temp;
        }
        if (len == 2) {
            return temp;
        }
        // Three or more digits return null, which string concatenation shows as "null".
        return null;
    }

    /**
     * Formats milliseconds as minutes:seconds; negatives give "00:00", and minutes wrap at 60
     * because of the hour modulo.
     */
    private String time2String(long time) {

        if (time < 0) {
            return "00:00";
        }
        // sm holds seconds and se minutes, e.g. 75500 ms gives 75500 % 60000 / 1000 = 15 seconds
        // and 1 minute, so "01:15".
        int ms = (int) ((time % (1000 * 60)) / 1000);
        String sm = new DecimalFormat("00").format(ms);
        int mm = (int) ((time % (1000 * 3600)) / (1000 * 60));
        String se = new DecimalFormat("00").format(mm);
        int hh = (int) ((time % (1000 * 3600 * 24)) / (1000 * 3600));
        String te = new DecimalFormat("00").format(hh);
        String videoTime = "";
        videoTime = se + ":" + sm;
        return videoTime;
    }

    /**
     * Back goes through quit(), so in landscape it first returns to portrait.
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            quit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops the loading animation and detaches its callback when one is set.
     */
    private void recycleLoading() {
        if (animation != null) {
            animation.stop();
            animation.setCallback(null);
        }
    }

    /**
     * Unregisters the camera listener, releases the monitor, stops the timer and removes every
     * pending Runnable and Message.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OperateLog.i(TAG, "onDestroy()");
        // Unregistering stops this camera from calling back into the destroyed page.
        if (mCamera != null) {
            mCamera.unregisterIOTCListener(this);
        }
        stopPlayBack();
        stopTimer(false);
        recycleLoading();
        // A null token removes all pending callbacks and messages, including timeouts and the
        // timer tick.
        handler.removeCallbacksAndMessages(null);
    }
}
