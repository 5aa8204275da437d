/*
 * Shows a push notification's text and plays the video linked in its extras, downloading it into
 * the app's video cache first when no cached copy exists. onCreate wires the views and listeners,
 * then initData parses the message and either plays the cached file or starts a download with a
 * 30-second timeout. Download callbacks, the timeout and a 200 ms timer all post messages to one
 * handler, which updates the two seek bars and starts playback. The click handler, the completion
 * callback and the handler share mMediaState, which decides whether a tap pauses or resumes. The
 * timer starts when playback starts or resumes and is cancelled on a tap-pause, on completion or
 * on destroy.
 */
package com.pelrora.jpush;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.telvilix.camera.R;
import com.pelrora.Config.Urls;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.DownLoadManager;
import com.pelrora.view.IMediaPlayer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushVideoPlayActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnPreparedListener {

    private static final String TAG = "JpushVideo";
    private SeekBar seekBarPlay;
    private IMediaPlayer video_player;
    private SeekBar seekBarDownload;
    private boolean isDownloadFinish = false;
    /**
     * Cache directory and full cached file path; the path stays empty when the URL has fewer than
     * four slash-separated parts, which skips both playback and download.
     */
    private String loadVideoFile = "";
    private String loadVideoPath = "";//视频完成后的路径
    private String contextText = "";
    private String extrasMessage = "";
    /**
     * Message codes dispatched by MyHandler; success and fail come from the download listener, and
     * fail also comes from the timeout runnable.
     */
    private static final int REFRESH_VIDEO_PROGRESS = 32;
    private static final int REFRESH_LOADING_PROGRESS = 100;
    private static final int DOWNLOAD_VIDEO_SUCCESS = 31;
    private static final int DOWNLOAD_VIDEO_FAIL = -31;
    private TextView jpush_act_bottom_tip;
    private ImageView default_icon;
    private Timer timer_video_time;
    private TimerTask task_video_timer;
    private DownLoadManager downLoadManager;
    private ImageView jpush_act_back;
    private TextView jpush_act_title;
    private ImageView play_icon;
    private final int MEDIA_STATE_IDLE = -1;
    private final int MEDIA_STATE_STOPPED = 0;
    private final int MEDIA_STATE_PLAYING = 1;
    private final int MEDIA_STATE_PAUSED = 2;
    private final int MEDIA_STATE_OPENING = 3;
    /**
     * onClick acts only on PLAYING and PAUSED, so while a download is pending (IDLE) taps on the
     * player or play icon do nothing.
     */
    private int mMediaState = MEDIA_STATE_IDLE;
    private AudioManager am = null;
    private String videoUrl = "";
    private String imgUrl = "";

    /**
     * Focus changes are ignored, so losing audio focus does not pause playback; the listener is
     * only what requestAudioFocus needs.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };
    private static final int VIDEO_CONVERSION_SUCCESS = 35;
    private static final int VIDEO_CONVERSION_FAIL = 36;
    private static final int NOTHING_TO_DO = 34;
    private static final int MESSAGE_DELETE_SUCCESS = 33;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jpush_video_play);
        getWindow().setGravity(Gravity.TOP);
        // initView must run first because initEvent and initData both dereference the views it
        // looks up.
        initView();
        initEvent();
        initData();
    }


    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // Missing keys default to "", and a null bundle keeps the field initialisers, so the
            // later string checks never see null.
            contextText = bundle.getString(JPushInterface.EXTRA_MESSAGE, "");
            extrasMessage = bundle.getString(JPushInterface.EXTRA_EXTRA, "");
        }
        Log.i(TAG, "contextText:" + contextText);
        Log.i(TAG, "extrasMessage:" + extrasMessage);
        if (null != contextText && !contextText.equals("")) {
            if (contextText.contains("!")) {
                // Limit -1 keeps trailing empty parts, so "Motion detected!" gives ["Motion
                // detected", ""] and split[1] exists; only the first two parts are shown, so
                // "A!B!C" becomes "A!\nB".
                String[] split = contextText.split("!", -1);
                jpush_act_bottom_tip.setText(split[0] + "!\n" + split[1]);
            } else {
                jpush_act_bottom_tip.setVisibility(View.GONE);
            }
        }
        jpush_act_title.setText(getResources().getString(com.tutk.IOTC.R.string.app_name));
        //视频Url
        try {
            // Non-JSON extras and a missing "videoUrl" key both throw JSONException and leave
            // videoUrl empty; the two keys are parsed separately so a missing imgUrl does not
            // clear videoUrl.
            JSONObject jsonObject = new JSONObject(extrasMessage);
            if (jsonObject.length() > 0) {
                videoUrl = jsonObject.getString("videoUrl");
            }
        } catch (JSONException e) {
            videoUrl = "";
        }
        //封面Url
        try {
            JSONObject jsonObject = new JSONObject(extrasMessage);
            if (jsonObject.length() > 0) {
                imgUrl = jsonObject.getString("imgUrl");
            }
        } catch (JSONException e) {
            imgUrl = "";
        }

        // The default screenshot drawable shows while the cover loads and stays if loading fails.
        Glide.with(JpushVideoPlayActivity.this)
                .load(imgUrl)
                .placeholder(R.drawable.home_screenshot_default)
                .error(R.drawable.home_screenshot_default)
                .into(default_icon);
        // Without a video all playback controls are hidden and only the cover image remains.
        if (TextUtils.isEmpty(videoUrl)) {
            play_icon.setVisibility(View.GONE);
            seekBarDownload.setVisibility(View.GONE);
            seekBarPlay.setVisibility(View.GONE);
        } else {
            play_icon.setVisibility(View.GONE);
            default_icon.setVisibility(View.GONE);
            seekBarPlay.setProgress(0);
            seekBarPlay.setEnabled(false);
            seekBarDownload.setProgress(0);
            seekBarDownload.setEnabled(false);
            // am must be assigned before setMute, which calls requestAudioFocus on it.
            am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            setMute(false);//默认开启声音
            loadVideoFile = Urls.getAppVideoCachePath();//视频缓存目录
            if (videoUrl.contains("/")) {
                String[] split = videoUrl.split("/");
                if (split.length > 3) {
                    String videoName = split[3];
                    loadVideoPath = loadVideoFile + videoName + ".mp4";
                }
            }
            if (!loadVideoPath.equals("")) {
                File videoFile = new File(loadVideoPath);
                // A cached file is played at once with autoplay and no download.
                if (videoFile.exists() && videoFile.isFile()) {
                    seekBarDownload.setVisibility(View.GONE);
                    play_icon.setVisibility(View.GONE);
                    default_icon.setVisibility(View.GONE);
                    video_player.setEnabled(true);
                    mMediaState = MEDIA_STATE_PLAYING;
                    video_player.setDataSource(loadVideoPath);
                    video_player.setAutoPlay(true);
                    //延时启动定时器
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initTimeTask();
                        }
                    }, 300);
                } else {
                    play_icon.setVisibility(View.VISIBLE);
                    default_icon.setVisibility(View.VISIBLE);
                    video_player.setEnabled(false);
                    // IDLE keeps taps inert until the download-success message switches the state
                    // to PLAYING.
                    mMediaState = MEDIA_STATE_IDLE;
                    // This is reached only with a non-empty loadVideoPath, which guarantees the
                    // URL split has more than three parts, so index 3 in startDownloadVideoThread
                    // exists.
                    startDownloadVideoThread(videoUrl);
                }
            }
        }

    }

    private void initView() {
        video_player = (IMediaPlayer) findViewById(R.id.video_player);
        seekBarPlay = (SeekBar) findViewById(R.id.seekBarPlay);
        seekBarDownload = (SeekBar) findViewById(R.id.seekBarDownload);
        jpush_act_title = (TextView) findViewById(R.id.jpush_act_title);
        jpush_act_back = (ImageView) findViewById(R.id.jpush_act_back);
        jpush_act_bottom_tip = (TextView) findViewById(R.id.jpush_act_bottom_tip);
        default_icon = (ImageView) findViewById(R.id.default_icon);
        play_icon = (ImageView) findViewById(R.id.play_icon);
    }

    private void initEvent() {
        video_player.setOnCompletionListener(this);
        video_player.setOnPreparedListener(this);
        video_player.setOnClickListener(this);
        seekBarPlay.setOnSeekBarChangeListener(this);
        seekBarDownload.setOnSeekBarChangeListener(this);
        jpush_act_back.setOnClickListener(this);
        play_icon.setOnClickListener(this);
    }

    private void setMute(boolean mute) {
        video_player.setMediaVolum(mute);
        // Focus is requested only when unmuting; muting does not abandon it.
        if (!mute) {
            am.requestAudioFocus(audioFocusChangeListener,// 请求焦点
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }


    /**
     * 实时更新进度和状态TimerTask
     */
    private void initTimeTask() {
        // The both-null check makes repeated calls from taps and delayed starts no-ops, so timers
        // never stack.
        if (timer_video_time == null && task_video_timer == null) {
            timer_video_time = new Timer();
            task_video_timer = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so it only posts a message and
                    // leaves view updates to the handler.
                    Message msg = handler.obtainMessage();
                    msg.what = REFRESH_VIDEO_PROGRESS;
                    handler.sendMessage(msg);
                }
            };
            // The first tick fires at once, then one every 200 ms.
            timer_video_time.schedule(task_video_timer, 0, 200);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i(TAG, "play Video onCompletion");
        play_icon.setVisibility(View.VISIBLE);
        // PAUSED makes the next tap resume through startVideo; the bar is forced to the last
        // second because the timer is cancelled next and may not have reported the end.
        mMediaState = MEDIA_STATE_PAUSED;
        seekBarPlay.setProgress(video_player.getDuration() / 1000);
        destroyTimeTask();
    }


    @Override
    public void onPrepared() {

    }

    /**
     * Static with a weak reference so queued messages and delayed runnables do not keep a finished
     * activity alive; once it is collected, messages are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<JpushVideoPlayActivity> mActivity;

        MyHandler(JpushVideoPlayActivity activity) {
            mActivity = new WeakReference<JpushVideoPlayActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final JpushVideoPlayActivity activity = mActivity.get();
            if (activity == null) return;
            switch (msg.what) {
                case REFRESH_VIDEO_PROGRESS:
                    if (activity.video_player != null) {
                        int position = activity.video_player.getCurrentPosition();//播放视频文件的当前位置
                        // Progress is in whole seconds: duration 12500 ms and position 7400 ms
                        // give max 12 and progress 7; clips shorter than one second give 0 and
                        // skip the update.
                        if (activity.video_player.getDuration() / 1000 > 0) {
                            //设置进度条最大值
                            activity.seekBarPlay.setMax(activity.video_player.getDuration() / 1000);
                            activity.seekBarPlay.setProgress(position / 1000);
                        }
                    }
                    break;
                case REFRESH_LOADING_PROGRESS:
                    // obj is the Integer boxed in onProgress, in the same units as the max set
                    // from maxLength.
                    int progress = (int) msg.obj;
                    activity.seekBarDownload.setProgress(progress);
                    break;
                case DOWNLOAD_VIDEO_SUCCESS:
                    //视频下载完成
                    Log.i(TAG, "DOWNLOAD_VIDEO_SUCCESS");
                    // Removing the timeout here keeps it from later posting a FAIL for a download
                    // that already finished.
                    activity.stopDownloadVideoThread();
                    this.removeCallbacks(activity.downloadTimeoutRunnable);
                    if (activity.video_player != null) {
                        activity.video_player.setDataSource(activity.loadVideoPath);
                        activity.video_player.setEnabled(true);
                    }
                    activity.play_icon.setVisibility(View.GONE);
                    activity.default_icon.setVisibility(View.GONE);
                    activity.seekBarDownload.setVisibility(View.GONE);
                    activity.mMediaState = activity.MEDIA_STATE_PLAYING;
                    //开始播放视频
                    if (activity.video_player != null) {
                        activity.video_player.playVideo(activity.loadVideoPath);
                    }
                    Log.i(TAG, "start play Video:" + activity.loadVideoPath);
                    this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.initTimeTask();
                        }
                    }, 300);
                    break;
                case DOWNLOAD_VIDEO_FAIL:
                    Log.i(TAG, "DOWNLOAD_VIDEO_FAIL");
                    // mMediaState stays IDLE here, so the play icon and cover remain and taps
                    // still do nothing.
                    activity.stopDownloadVideoThread();
                    if (activity.video_player != null) {
                        activity.video_player.setEnabled(true);
                    }
                    break;
            }
        }
    }

    private DownLoadManager.DownloadListener downloadListener = new DownLoadManager.DownloadListener() {
        @Override
        public void onProgress(int maxLength, int progress) {
            // Updates are dropped while the total length is unknown (zero or less).
            if (maxLength > 0) {
                seekBarDownload.setMax(maxLength);
                Message message = handler.obtainMessage();
                message.what = REFRESH_LOADING_PROGRESS;
                message.obj = progress;
                handler.sendMessage(message);
            }
        }

        @Override
        public void downloadSuccess() {
            isDownloadFinish = true;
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

    private void startDownloadVideoThread(String videoUrl) {
        Log.i(TAG, "视频开始下载了");
        // The manager is created once and reused for later downloads.
        if (null == downLoadManager) {
            downLoadManager = new DownLoadManager(JpushVideoPlayActivity.this);
        }
        //initFile
        String videoName = videoUrl.split("/")[3];
        Log.i(TAG, "videoName:" + videoName);
        // Same formula as in initData, so the file lands at loadVideoPath, which the success
        // handler plays.
        String downloadPath = loadVideoFile + videoName + ".mp4";
        Log.i(TAG, "downloadPath:" + downloadPath);
        Log.i(TAG, "videoUrl:" + videoUrl);
        downLoadManager.startDownloadThread(downloadPath, videoUrl);
        downLoadManager.setDownloadListener(downloadListener);
        // Removing first leaves one pending timeout; the 30 000 ms count from the download start,
        // not from the last progress, so a slow download is still cut off.
        handler.removeCallbacks(downloadTimeoutRunnable);
        handler.postDelayed(downloadTimeoutRunnable, 30 * 1000);
    }

    private void stopDownloadVideoThread() {
        if (null != downLoadManager) {
            downLoadManager.stopDownloadThread();
        }
    }

    /**
     * 停止计时器
     */
    private void destroyTimeTask() {
        // A cancelled Timer cannot be rescheduled, so both are nulled and initTimeTask builds
        // fresh ones.
        if (timer_video_time != null && task_video_timer != null) {
            timer_video_time.cancel();
            task_video_timer.cancel();
            timer_video_time = null;
            task_video_timer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause()");
        if (null != video_player) {
            video_player.pauseVideo();
        }
        // The state becomes PAUSED whatever it was, so after returning a tap resumes playback.
        mMediaState = MEDIA_STATE_PAUSED;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.i(TAG, "onKeyDown()");
            this.finish();
            // Back finishes the activity. Every other key, including volume keys, goes to the
            // default handling.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jpush_act_back:
                finish();
                break;
            case R.id.video_player:
            case R.id.play_icon:
                //视频控制
                Log.i(TAG, "video_player Click " + "" + " mMediaState:" + mMediaState + " ,video_player.isPlaying():" + video_player.isPlaying());
                // The stored state, not isPlaying, picks the branch; isPlaying only guards the
                // player call.
                if (mMediaState == MEDIA_STATE_PLAYING) {
                    mMediaState = MEDIA_STATE_PAUSED;
                    play_icon.setVisibility(View.VISIBLE);
                    destroyTimeTask();
                    if (null != video_player && video_player.isPlaying()) {
                        video_player.pauseVideo();
                    }
                } else if (mMediaState == MEDIA_STATE_PAUSED) {
                    mMediaState = MEDIA_STATE_PLAYING;
                    play_icon.setVisibility(View.GONE);
                    initTimeTask();
                    if (null != video_player && !video_player.isPlaying()) {
                        video_player.startVideo();
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy()");
        // A null token removes every pending message and runnable, including the timeout and
        // delayed timer starts, before the player is destroyed.
        handler.removeCallbacksAndMessages(null);
        stopDownloadVideoThread();
        destroyTimeTask();
        if (null != video_player) {
            video_player.destroyVideo();
            // Nulling lets the handler's null checks skip player calls for any message still being
            // handled.
            video_player = null;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        //如果拖动进度条
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        //开始拖动视频进度条
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        //结束拖动视频进度条时
    }

    /**
     * Created when the activity is constructed, so it is ready before onCreate and uses the looper
     * of the thread that builds the activity.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * Runs 30 s after a download starts unless the success message removed it; it stops the
     * download and reports failure.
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
}
