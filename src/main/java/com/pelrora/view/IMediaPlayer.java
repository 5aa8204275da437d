/*
 * A FrameLayout that plays one video file into its own SurfaceView through an Android MediaPlayer.
 * The player is created in surfaceCreated and bound to that surface, so resetMediaplayer, which
 * playVideo calls, can load a path only after the surface exists. Before then, a path is loaded
 * when the surface appears, but only if auto-play was set. Loading is asynchronous: prepareAsync
 * hands control to onPrepared, which sizes the surface, starts or pauses playback and seeks to a
 * saved position. video_position is the shared resume point; it is written by pauseVideo and
 * surfaceDestroyed, consumed by onPrepared and cleared by onCompletion and destroyVideo.
 */
package com.pelrora.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telvilix.camera.R;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.UIUtils;

import java.io.IOException;

public class IMediaPlayer extends FrameLayout implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener,
        SurfaceHolder.Callback {

    private String TAG = "IMediaPlayer";
    private SurfaceView player_surfaceView;
    private RelativeLayout mLinearLayout;
    private Context context;
    private Activity activity;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    /**
     * Requested play state, not the player's actual one; onPrepared reads it to decide whether to
     * pause straight after starting.
     */
    private boolean isPlaying = true;
    /**
     * When true at surfaceCreated, the stored path is loaded at once; surfaceCreated sets it true
     * afterwards, so every later surface recreation reloads the path.
     */
    private boolean isFirstPlay = false;
    private boolean isPrepare = false;
    private String videoPath = "";
    /**
     * Resume point in milliseconds, applied once by onPrepared and then reset to 0.
     */
    private int video_position = 0;
    private boolean isMute = false;
    private int oldHeight = 0;
    int mWidth = 100;
    int mHeight = 100;
    private AudioManager audioManager;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    /**
     * Chooses the setVideoSize type in onPrepared: true gives 1 (sized to display height), false
     * gives 0.
     */
    private boolean isLan = false;

    public IMediaPlayer(@NonNull Context context) {
        this(context, null);
    }

    public IMediaPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMediaPlayer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The context must be an Activity or this cast throws; setVideoSize reads the display
        // height through it.
        activity = (Activity) context;

        initView();
        Log.e("xzh", "play1");
    }

    private void initView() {
        View view = View.inflate(context, R.layout.media_player_layout, this);
        player_surfaceView = (SurfaceView) view.findViewById(R.id.player_surfaceView);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mLinearLayout = (RelativeLayout) findViewById(R.id.layoutPlay);
        initSurfaceView();
    }

    private void initSurfaceView() {
        surfaceHolder = player_surfaceView.getHolder();
        surfaceHolder.addCallback(this);
    }

    public void playVideo(String videoPath) {
        // Playing the same path again resumes from the saved position, while a new path starts at
        // 0; for example, pausing "a.mp4" at 12000 ms and calling playVideo("a.mp4") resumes at
        // 12000.
        playVideo(videoPath, TextUtils.equals(videoPath, this.videoPath) ? video_position : 0);
    }

    private void playVideo(String videoPath, int video_position) {

        // A null or empty path only shows a localized toast and leaves the stored path and
        // position as they were.
        if (TextUtils.isEmpty(videoPath)) {
            Toast.makeText(context,
                    LanguageUtil.getInstance().getString("alarm_video_not_exist"),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        this.videoPath = videoPath;
        this.video_position = video_position;
        isPrepare = false;
        // Marks playback as wanted, so onPrepared will not pause after it starts the player.
        isPlaying = true;
        resetMediaplayer();
    }

    public void setDataSource(String videoPath) {
        // Only stores the path; nothing is loaded until surfaceCreated runs with auto-play on or
        // playVideo is called.
        this.videoPath = videoPath;
    }

    /**
     * 返回 是否正在播放
     */
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * 开始播放
     */
    public void startVideo() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            isPlaying = true;
        }
    }

    /**
     * 暂停播放
     */
    public void pauseVideo() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            // The saved position lets a later playVideo on the same path resume here.
            video_position = mediaPlayer.getCurrentPosition();
            isPlaying = false;
        }

    }

    private void resetMediaplayer() {

        Log.e(TAG, "resetMediaplayer: ");
        try {
            // Before surfaceCreated the player is still null, so this shows a toast and loads
            // nothing.
            if (mediaPlayer == null || videoPath == null || videoPath.equals("")) {
                Toast.makeText(context, "Init MediaPlayer Failed", Toast.LENGTH_SHORT).show();
                return;
            }
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.stop();
            }
            // reset returns the player to the idle state, which setDataSource needs when a source
            // was loaded before.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(videoPath);
            if (isMute) {
                mediaPlayer.setVolume(0, 0);
            } else {
                mediaPlayer.setVolume(1, 1);
            }
            // Returns immediately; playback continues in onPrepared once preparation finishes.
            mediaPlayer.prepareAsync();
            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);/*设置无黑边播放*/
        } catch (IOException e) {
            e.printStackTrace();
            Log.i(TAG, "error:" + e.getMessage());
        } catch (IllegalStateException e) {
            Toast.makeText(context, "Init MediaPlayer Failed", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            Log.i(TAG, "error:" + e.getMessage());
        }
    }

    public void destroyVideo() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            // After release the instance cannot be used again, so the field is set to null and the
            // guards in the other methods skip it.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(this);
            surfaceHolder = null;
        }
        if (player_surfaceView != null) {
            // Releases the surface that the SurfaceView's holder hands out.
            player_surfaceView.getHolder().getSurface().release();
            player_surfaceView = null;
        }
        video_position = 0;
        if (onPreparedListener != null) {
            onPreparedListener = null;
        }
        if (onCompletionListener != null) {
            onCompletionListener = null;
        }

        context = null;
        activity = null;
    }

    /**
     * 控制视频快进，快退
     */
    public void seekTo(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    /**
     * 返回当前播放进度
     */
    public int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * 返回播放视频总长度
     */
    public int getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    /**
     * 设置静音模式
     */
    public void setMediaVolum(boolean isMute) {
        // The flag is stored so that resetMediaplayer and surfaceCreated apply the same volume to
        // the next source they load.
        this.isMute = isMute;
        if (isMute) {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(0, 0);
            }
        } else {
            // Unmuting first requests audio focus on the music stream; if focus is refused, the
            // flag is still cleared but the volume stays as it was.
            boolean result = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            if (result) {
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(1, 1);
                }
            }

        }
    }

    public void setAutoPlay(boolean isAutoPlay) {
        this.isFirstPlay = isAutoPlay;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        isPlaying = false;
        // A later playVideo with the same path therefore starts from the beginning.
        video_position = 0;
        if (onCompletionListener != null) {
            // The field mediaPlayer is passed on rather than the callback argument mp.
            onCompletionListener.onCompletion(mediaPlayer);
        }
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        Log.i(TAG, "onPrepared");
        if (isLan) {
            setVideoSize(1);
        } else {
            setVideoSize(0);
        }
        // The player is always started, then paused at once when pauseVideo or a completed run
        // left isPlaying false.
        mp.start();
        if (!isPlaying) {
            mp.pause();
        }
        isPrepare = true;
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared();
        }

        // The saved position is applied 33 ms after start, on a Handler bound to the calling
        // thread's looper, and then cleared so it is used only once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (video_position > 0) {
                    Log.i(TAG, "onPrepared---video_position:" + video_position);
                    mediaPlayer.seekTo(video_position);
                    video_position = 0;
                }
            }
        }, 33);

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(TAG, "surfaceCreated");
        if (mediaPlayer != null) {
            // Any older player is released before a new one is created and bound to the new
            // holder, so the resume point must come from video_position.
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setDisplay(holder);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);

        // On the first surface creation, a stored path is loaded only after setAutoPlay(true);
        // later creations always reload it, and onPrepared then seeks to the position saved in
        // surfaceDestroyed.
        if (isFirstPlay) {
            if (videoPath != null && !videoPath.equals("")) {
                try {
                    mediaPlayer.setDataSource(videoPath);
                    if (isMute) {
                        mediaPlayer.setVolume(0, 0);
                    } else {
                        if (mediaPlayer != null) {
                            mediaPlayer.setVolume(1, 1);
                        }
                    }
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);/*设置无黑边播放*/
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        isFirstPlay = true;
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(TAG, "surfaceDestroyed");
        if (mediaPlayer != null) {
            // Pausing and saving the position here lets the player rebuilt in the next
            // surfaceCreated resume from the same point.
            mediaPlayer.pause();
            video_position = mediaPlayer.getCurrentPosition();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer go on to call onCompletion, which resets the position
        // and notifies the completion listener.
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public void setLandScape(boolean flag) {
        this.isLan = flag;
    }

    public void setVideoSize(int type) {
        Log.e(TAG, "type======" + type);
        // Only a square video, with width equal to height, is resized; any other shape returns and
        // leaves the layout and background unchanged.
        if (mediaPlayer.getVideoWidth() == mediaPlayer.getVideoHeight()) {

        } else {
            return;
        }
        if (type == 1) {
            // Type 1 makes a centered square whose side equals the display height.
            int height = activity.getWindowManager().getDefaultDisplay().getHeight();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    height, height);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            player_surfaceView.setLayoutParams(params);
        } else {
            // Any other type makes a centered square of 200 dp, or 400 dp when UIUtils.isPad
            // reports a tablet.
            int width = UIUtils.dp2px(context, 200);
            if (UIUtils.isPad(context)) {
                width = UIUtils.dp2px(context, 400);
            }
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                    width, width);
            params1.addRule(RelativeLayout.CENTER_IN_PARENT);
            player_surfaceView.setLayoutParams(params1);
        }

        mLinearLayout.setBackgroundColor(Color.parseColor("#0b090c"));
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mediaPlayer);
    }

    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }
}
