/*
 * Plays one sound resource at a time through a single shared instance. StartAudio stops and
 * releases any current player, creates a new one and starts it, and each player releases itself
 * when it finishes. Every change to the player field happens while holding the instance lock.
 */
package com.pelrora.Audio;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 播放提示音（res/raw 中的声音）
 */
public class AudioPlay {

    private static AudioPlay instance;

    private MediaPlayer mediaPlayer;

    private AudioPlay() {
    }

    public static synchronized AudioPlay getInstance() {
        if (instance == null) {
            instance = new AudioPlay();
        }
        return instance;
    }

    /**
     * 播放声音，正在播放的声音先停止
     *
     * @param rawId R.raw 中的声音
     */
    public synchronized void StartAudio(Context context, int rawId) {
        StopAudio();
        // The application context keeps the player from holding the caller's activity. create
        // returns null when the resource cannot be prepared, and then no sound plays.
        mediaPlayer = MediaPlayer.create(context.getApplicationContext(), rawId);
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                synchronized (AudioPlay.this) {
                    // Clears the field only if it still holds this player, so a newer player
                    // started in the meantime is kept.
                    if (mediaPlayer == mp) {
                        mediaPlayer = null;
                    }
                }
                mp.release();
            }
        });
        mediaPlayer.start();
    }

    public synchronized void StopAudio() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
