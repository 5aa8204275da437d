/*
 * Ring progress indicator. It draws a full circle in circularColor, then an arc in
 * circularProgressColor from 12 o'clock clockwise, in proportion to progress/max. Colors, stroke
 * width and radius come from the CircleProgressBar styleable. The TypedArray is kept until the
 * view is detached and recycled there. setMax and setProgress are synchronized, and setProgress
 * redraws through postInvalidate, so progress can be set off the UI thread.
 */
package com.pelrora.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telvilix.camera.R;

public class CircularProgressBar extends View {
    private int circularColor;
    private int circularProgressColor;
    private float circularWidth;
    private Paint paint;
    private int progress;
    private int max = 100;
    private float circularRadiu;
    private TypedArray typedArray;

    public CircularProgressBar(Context context) {
        // Each constructor chains to the three-argument one, so initPaint runs once.
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context, attrs);
    }


    private void initPaint(final Context con, AttributeSet attrs) {
        // Indices: 0 is the ring color, 1 is the progress color, 2 is the radius and 3 is the
        // stroke width.
        typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        circularColor = typedArray.getColor(0,getResources().getColor(R.color.add_camera_qr_editor_background_color));
        circularProgressColor = typedArray.getColor(1,getResources().getColor(com.weldalia.tcpp.R.color.white));
        // The fallback sizes 10 and 194 are raw pixels, not dp.
        circularWidth = typedArray.getDimension(3,10);
        circularRadiu = typedArray.getDimension(2,194);

        paint = new Paint();
        // The stroke width is applied to the paint only here.
        paint.setStrokeWidth(circularWidth);
        paint.setStyle(Paint.Style.STROKE);
        //默认值
        circularColor = typedArray.getColor(0, circularColor);
        circularProgressColor = typedArray.getColor(1, circularProgressColor);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The center's x is used for both coordinates, so the circle sits at (width/2, width/2)
        // with a radius set by the attribute, not by the view size.
        int centreX = getWidth() / 2; //获取圆心的x坐标
        int radius = (int) circularRadiu; //圆环的半径
        paint.setColor(circularColor); //设置圆环的颜色
        paint.setAntiAlias(true); //设置抗锯齿
        canvas.drawCircle(centreX, centreX, radius, paint); //画出圆环
        paint.setColor(circularProgressColor); //设置圆弧的颜色


        // Example: width 400 and radius 194 give center 200, so the arc's bounds are 6..394 on
        // both axes.
        float oval = centreX - radius; //圆弧的外切正方形的左上顶点坐标
        // The arc starts at 12 o'clock. The sweep uses integer math, so 360*progress is divided
        // before conversion; with max 0 the sweep is 0.
        canvas.drawArc(new RectF(oval, oval, centreX + radius, centreX + radius), -90, getMax() == 0 ? 0 : 360 * getProgress() / getMax(), false, paint);  //根据进度画圆弧

    }


    public int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     *
     * @param max
     */
    public synchronized void setMax(int max) {
        // Zero is accepted, and onDraw then draws no arc.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }


    public int getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     *
     * @param progress
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Progress above max is clamped to max, so the arc never goes past a full turn.
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            // postInvalidate posts the redraw to the UI thread, so this setter also works from
            // other threads.
            postInvalidate();
        }

    }


    public int getCricleColor() {
        return circularColor;
    }

    /**
     * The color setters only update the field, and onDraw reads it on the next redraw.
     */
    public void setCricleColor(int cricleColor) {
        this.circularColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return circularProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.circularProgressColor = cricleProgressColor;
    }

    public float getRoundWidth() {
        return circularWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.circularWidth = roundWidth;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null check and reset keep a second detach from recycling the same array twice.
        if (typedArray != null) {
            typedArray.recycle();
            typedArray = null;
        }
    }
}
