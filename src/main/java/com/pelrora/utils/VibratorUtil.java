/*
 * Gives an alert as vibration, a sound, or both, depending on the device ringer mode, through one
 * shared, lazily created instance. init must run before startVibrator, which does nothing while
 * audioManager is unset. release drops the shared instance, so the next getInstance builds a new
 * one.
 */
package com.pelrora.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.telvilix.camera.R;

public class VibratorUtil {

    private Vibrator vibrator;
    private AudioManager audioManager;
    private SoundPool mSoundPool;
    private int mWeiChatAudio = -1;
    private Context mContext;

    public static VibratorUtil instance;

    public static VibratorUtil getInstance() {
        synchronized (VibratorUtil.class) {
            if (instance == null) {
                instance = new VibratorUtil();
            }
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        stopVibrator();
        // One simultaneous stream on the system volume; the load is asynchronous, so a play right
        // after init may stay silent.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        mWeiChatAudio = mSoundPool.load(context, R.raw.shake_sound_male, 1);
        //创建震动服务
        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 开始震动或者铃声
     */
    public void startVibrator() {
        if (audioManager == null) {
            return ;
        }
        // Silent mode does nothing, vibrate mode vibrates for 500 ms, and normal mode vibrates and
        // plays the loaded sound once at full left and right volume.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                //静音状态
                break;

            case AudioManager.RINGER_MODE_VIBRATE:
                //要震动的，那就开启震动器
                if (vibrator != null) {
                    vibrator.vibrate(500);
                }
                break;

            case AudioManager.RINGER_MODE_NORMAL:
                if (vibrator != null) {
                    vibrator.vibrate(500);
                }
                if (mSoundPool != null) {
                    mSoundPool.play(mWeiChatAudio, 1, 1, 0, 0, 1);
                }
                break;
        }
    }

    public void stopVibrator() {

        //暂停震动服务
        if (vibrator != null) {
            vibrator.cancel();
            // With the reference cleared, later startVibrator calls cannot vibrate until init
            // fetches the service again.
            vibrator = null;
        }
        //暂停铃声
        if (mSoundPool != null && mWeiChatAudio != -1) {
            mSoundPool.stop(mWeiChatAudio);
        }
    }


    public void release() {
        instance = null;
        mContext = null;
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
    }
}
