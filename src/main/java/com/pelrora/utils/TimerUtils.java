/*
 * Runs a countdown on a java.util.Timer. Each period it sends COUNTDOWN_ING to a Handler while the
 * count is above zero; once the count is zero it sends COUNTDOWN_END and the timer cancels itself.
 * getmInstance lazily creates one shared instance.
 */
package com.pelrora.utils;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时器
 */
public class TimerUtils {

    private static TimerUtils mInstance;

    private Timer timer;
    private TimerTask timerTask;
    private int countdown_global;

    /**
     * 倒计时进行中，每个周期发送一次
     */
    public static final int COUNTDOWN_ING = 1032;
    /**
     * 倒计时结束
     */
    public static final int COUNTDOWN_END = 1033;

    public TimerUtils() {
        countdown_global = 60;
    }

    public static TimerUtils getmInstance() {
        if (mInstance == null) {
            mInstance = new TimerUtils();
        }
        return mInstance;
    }

    /**
     * 启动定时器 每timerLength秒执行一次
     * @param handler
     * @param time
     * @param timerLength
     */
    public void startCountdownTimer(final Handler handler, int time, final int timerLength) {
        this.countdown_global = time;
        // An existing task and timer are reused, so a second call while running only resets the
        // count and ignores the new handler and period.
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (countdown_global > 0) {
                        countdown_global--;
                        handler.sendEmptyMessage(COUNTDOWN_ING);
                    } else {
                        handler.sendEmptyMessage(COUNTDOWN_END);
                        cancelTimer();
                    }
                }
            };
        }

        if (timer == null) {
            timer = new Timer();
            // The first tick comes after one period. With time 2 and period 1, ticks at 1 s and 2
            // s send COUNTDOWN_ING, and the tick at 3 s sends COUNTDOWN_END.
            if (timerTask != null)
                timer.schedule(timerTask, timerLength *1000, timerLength *1000);
        }
    }



    /**
     * 取消定时器
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }
}
