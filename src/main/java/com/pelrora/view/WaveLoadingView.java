/*
 * Draws a bitmap scaled to fit and centred, then paints a moving wave of one colour over the
 * bitmap's opaque pixels only, filling it from the bottom up to a water level. The level comes
 * from time since construction when auto is on, cycling every two seconds, or from setProgress
 * (0–100) when it is off. The wave's sideways phase always comes from elapsed time. onDraw
 * schedules its own next frame while the view is shown, so the animation runs without a separate
 * timer, and onMeasure sizes the view to the bitmap plus padding.
 */
package com.pelrora.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 波浪加载动画：原始图片从下往上被一道波浪颜色“灌满”。
 * 自动模式（默认）下水位循环上涨；isAuto(false) 后水位跟随 setProgress(0-100)。
 */
public class WaveLoadingView extends View {

    private static final long AUTO_FILL_DURATION = 2000; // 自动模式下从空到满的时间（毫秒）
    private static final long WAVE_PERIOD = 1000;        // 波浪横向移动一个波长的时间（毫秒）

    private Bitmap originalImage;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final RectF imageRect = new RectF();
    private boolean auto = true;
    private int progress = 0;
    private final long startTime = SystemClock.uptimeMillis();

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        wavePaint.setColor(0xffffffff);
        // SRC_ATOP keeps the destination's alpha, so the wave shows only where the bitmap drawn
        // just before it is opaque, and transparent areas stay empty.
        wavePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    /**
     * 设置原始图片（资源 id），波浪只画在图片不透明的部分
     */
    public void setOriginalImage(int resId) {
        originalImage = BitmapFactory.decodeResource(getResources(), resId);
        // A layout pass is needed because onMeasure takes its size from the new bitmap.
        requestLayout();
        invalidate();
    }

    public void setWaveColor(int color) {
        wavePaint.setColor(color);
        invalidate();
    }

    /**
     * 水位，0-100（isAuto(false) 时使用）
     */
    public void setProgress(int progress) {
        // Clamped into 0–100: for example 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /**
     * true：水位自动循环上涨；false：水位由 setProgress 决定
     */
    public void isAuto(boolean auto) {
        this.auto = auto;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = originalImage != null ? originalImage.getWidth() : 0;
        int h = originalImage != null ? originalImage.getHeight() : 0;
        // With no image, wrap_content resolves to the padding alone.
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (originalImage == null || originalImage.getWidth() <= 0 || originalImage.getHeight() <= 0) {
            return;
        }
        // 图片按比例缩放到控件内居中
        int availW = getWidth() - getPaddingLeft() - getPaddingRight();
        int availH = getHeight() - getPaddingTop() - getPaddingBottom();
        // Taking the smaller ratio keeps the whole image visible. For example, a 200x100 image in
        // a 100x100 area gets scale 0.5, so w=100 and h=50, and the image sits 25 px below the top
        // padding.
        float scale = Math.min(availW / (float) originalImage.getWidth(), availH / (float) originalImage.getHeight());
        float w = originalImage.getWidth() * scale;
        float h = originalImage.getHeight() * scale;
        float left = getPaddingLeft() + (availW - w) / 2f;
        float top = getPaddingTop() + (availH - h) / 2f;
        imageRect.set(left, top, left + w, top + h);

        long now = SystemClock.uptimeMillis();
        // Auto example: 3500 ms elapsed gives 1500 % 2000 = 1500, so the level is 0.75; at each
        // multiple of 2000 ms it drops from full back to empty.
        float level = auto ? ((now - startTime) % AUTO_FILL_DURATION) / (float) AUTO_FILL_DURATION
                : progress / 100f;

        // The layer is bounded to the image so that SRC_ATOP blends against the bitmap alone and
        // not against whatever was drawn behind the view.
        int layer = canvas.saveLayer(imageRect, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(originalImage, null, imageRect, bitmapPaint);

        // 波浪：水面在 level 高度处，一个波长等于图片宽度，振幅为高度的 1/20
        float waterY = imageRect.bottom - h * level;
        float amplitude = h / 20f;
        // The phase runs from 0 to w once per WAVE_PERIOD, so the wave moves right by one
        // wavelength each second.
        float phase = ((now - startTime) % WAVE_PERIOD) / (float) WAVE_PERIOD * w;
        wavePath.reset();
        // The path starts one wavelength left of the image, and the loop draws two wavelengths.
        // These span left-w+phase to left+w+phase, which covers the image's width for any phase in
        // [0, w).
        wavePath.moveTo(imageRect.left - w + phase, waterY);
        for (int i = 0; i < 2; i++) {
            float x0 = imageRect.left - w + phase + i * w;
            // Each pair of quadTo calls makes one wavelength: a crest amplitude above waterY over
            // the first half, then a trough below it over the second half.
            wavePath.quadTo(x0 + w / 4f, waterY - amplitude, x0 + w / 2f, waterY);
            wavePath.quadTo(x0 + w * 3 / 4f, waterY + amplitude, x0 + w, waterY);
        }
        // Closing down to the bottom edge turns the wave line into a filled region, so everything
        // under the water surface is painted.
        wavePath.lineTo(imageRect.right + w, imageRect.bottom);
        wavePath.lineTo(imageRect.left - w, imageRect.bottom);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
        canvas.restoreToCount(layer);

        // Redraws continue only while the view and its ancestors are visible; a hidden view stops
        // the loop until something invalidates it again.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
