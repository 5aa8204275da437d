/*
 * Gives a scan-success cue of a beep and/or a vibration. updatePrefs must run first: it reads the
 * ringer mode, sets both flags and creates the tone generator when a beep is allowed, and before
 * that both flags are false, so playBeepSoundAndVibrate does nothing. close releases the
 * generator. All three methods synchronize on the instance, so they do not overlap.
 */
package com.pelrora.zscan;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * 扫码成功时的提示：按手机的铃声模式响一声和/或振动（静音模式都不做）
 */
public class BeepManager {

    private static final int BEEP_DURATION = 200;    // 提示音时长（毫秒）
    private static final long VIBRATE_DURATION = 200L; // 振动时长（毫秒）

    private final Activity activity;
    private ToneGenerator toneGenerator;
    private boolean playBeep;
    private boolean vibrate;

    public BeepManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 按当前铃声模式决定是否响铃、振动：正常模式响铃并振动，振动模式只振动
     */
    public synchronized void updatePrefs() {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        playBeep = ringerMode == AudioManager.RINGER_MODE_NORMAL;
        // Vibrate mode gives playBeep false and vibrate true; silent mode turns both off.
        vibrate = ringerMode != AudioManager.RINGER_MODE_SILENT;
        if (playBeep && toneGenerator == null) {
            // Created once and kept until close, even if a later updatePrefs turns the beep off.
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        }
    }

    public synchronized void playBeepSoundAndVibrate() {
        // The tone plays asynchronously for BEEP_DURATION ms, so this call returns at once.
        if (playBeep && toneGenerator != null) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_DURATION);
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_DURATION);
            }
        }
    }

    public synchronized void close() {
        if (toneGenerator != null) {
            toneGenerator.release();
            // Cleared so that a later updatePrefs creates a new generator.
            toneGenerator = null;
        }
    }
}
