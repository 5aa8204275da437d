/*
 * Draws filled circles in the app base color that grow from the center and fade out.
 * initCircleWave records a start time. Each onDraw computes every circle's radius and alpha from
 * the time since then and schedules the next frame while the view is shown. Detaching resets the
 * start time, so nothing is drawn until initCircleWave is called again.
 */
package com.pelrora.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.telvilix.camera.R;

/**
 * 对讲时的圆形波纹动画：从中心不断向外扩散、逐渐变淡的圆环
 */
public class CircleWaveView extends View {

    private static final int WAVE_COUNT = 3;        // 同时存在的波纹数
    private static final long WAVE_DURATION = 1800; // 一个波纹从中心扩散到边缘的时间（毫秒）

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means stopped; onDraw draws nothing while this is negative.
     */
    private long startTime = -1;

    public CircleWaveView(Context context) {
        this(context, null);
    }

    public CircleWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(context, R.color.app_base_color));
    }

    /**
     * 重新开始波纹动画
     */
    public void initCircleWave() {
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        startTime = -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (startTime < 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Circles grow only to the shorter half-side, so they stay inside the view.
        float maxRadius = Math.min(cx, cy);
        int baseAlpha = Color.alpha(paint.getColor());
        long elapsed = SystemClock.uptimeMillis() - startTime;
        for (int i = 0; i < WAVE_COUNT; i++) {
            // Circles start one third of a cycle apart: 0, 600 and 1200 ms for 1800 ms and 3
            // waves. A circle whose start is still ahead is skipped, so they appear one by one at
            // first.
            long t = elapsed - i * WAVE_DURATION / WAVE_COUNT;
            if (t < 0) {
                continue;
            }
            // Example: at 2000 ms elapsed, t is 2000, 1400 and 800, giving fractions 0.11, 0.78
            // and 0.44; radius grows and alpha falls linearly as the fraction nears 1.
            float fraction = (t % WAVE_DURATION) / (float) WAVE_DURATION;
            paint.setAlpha((int) (baseAlpha * (1f - fraction)));
            canvas.drawCircle(cx, cy, maxRadius * fraction, paint);
        }
        // Restores the color's own alpha so the next frame starts from the same base.
        paint.setAlpha(baseAlpha);
        // 只在显示时继续刷新下一帧
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
