/*
 * Plays a GIF resource decoded with Movie, scaled to fit inside the padding, centered, and looped
 * by time. setGifResource decodes the stream and resets the start time. onMeasure sizes the view
 * from the movie's frame. onDraw picks the frame from the elapsed uptime modulo the duration and
 * keeps redrawing while the view is shown.
 */
package com.pelrora.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * 播放 GIF 资源的 View（android.graphics.Movie 解码），按比例缩放到控件内居中循环播放
 */
public class GifView extends View {

    private Movie movie;
    private long movieStart;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Movie 在硬件加速的画布上无法绘制
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 设置要播放的 GIF（res/drawable 或 res/raw 中的 .gif）
     */
    public void setGifResource(int resId) {
        // openRawResource throws Resources.NotFoundException for an unknown id. decodeStream
        // returns null for data it cannot decode, and onDraw then shows nothing.
        InputStream is = getResources().openRawResource(resId);
        movie = Movie.decodeStream(is);
        try {
            is.close();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        // 0 means not started, so the next draw takes its own time as frame zero.
        movieStart = 0;
        // requestLayout is needed because the measured size depends on the new movie's frame size.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = movie != null ? movie.width() : 0;
        int h = movie != null ? movie.height() : 0;
        // resolveSize lets an EXACTLY spec win and caps an AT_MOST spec at its size, so
        // wrap_content gets the GIF size plus padding.
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration();
        // Example: a duration of 1000 ms and 2500 ms since the start give frame time 500. A
        // duration of 0 shows frame 0 and stops the redraw loop below.
        movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);

        int availW = getWidth() - getPaddingLeft() - getPaddingRight();
        int availH = getHeight() - getPaddingTop() - getPaddingBottom();
        // The smaller ratio keeps the whole frame visible: a 100×50 GIF in a 300×300 area scales
        // by 3 to 300×150, leaving 75px above and below.
        float scale = Math.min(availW / (float) movie.width(), availH / (float) movie.height());
        float left = getPaddingLeft() + (availW - movie.width() * scale) / 2f;
        float top = getPaddingTop() + (availH - movie.height() * scale) / 2f;
        // save and restore keep the translate and scale from affecting anything drawn afterwards.
        canvas.save();
        canvas.translate(left, top);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (duration > 0 && isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
