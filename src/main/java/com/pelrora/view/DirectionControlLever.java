/*
 * Draws a joystick made of a background bitmap and a white knob, and reports left or right pushes
 * to a listener. initData loads the bitmaps and takes the view size from the background. It also
 * sets the knob radius to a third of the outer radius and derives the travel limits. Each touch
 * stores the knob offset dx, dy from the center, clamps it, may fire the throttled listener and
 * requests a redraw. onDraw then paints the background, an optional left or right overlay and the
 * knob at that offset. Release sends the knob back to the center.
 */
package com.pelrora.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.weldalia.tcpp.R;
import com.pelrora.log.AppLogger;

/**
 * 自定义操作手柄
 */
public class DirectionControlLever extends ImageView {

    /**
     * 外圆半径
     */
    private int outRadius;
    /**
     * 内圆半径
     */
    private int innerRadius;
    private Context context;
    private Paint mPaint;
    private Paint mPaintLever;
    /**
     * 外圆宽
     */
    private int outWidth;
    /**
     * 外圆高
     */
    private int outHeight;

    /**
     * 触发当前事件时间
     */
    private long mTime;
    /**
     * 触发间隔时间
     */
    private long timeInterval = 700;

    /**
     * 记录点击时初始位置
     */
    private PointF startPoint = new PointF();

    /**
     * 应位移X的最大值
     */
    private float max_dx;
    /**
     * 应位移Y的最大值
     */
    private float max_dy;

    /**
     * 应位移X的值
     */
    private float dx;
    /**
     * 应位移Y的值
     */
    private float dy;

    /**
     * The background bitmap sets the view's size and both radii. bitmap_left or bitmap_right is
     * drawn over it while the knob is past innerRadius.
     */
    private Bitmap bitmap;
    private Bitmap bitmap_left;
    private Bitmap bitmap_right;

    /**
     * 外圆绘制区域
     */
    private Rect outRect;
    /**
     * 内圆绘制区域
     */
    private Rect innerRect;

    private DragOnListener dragOnListener;

    /**
     * Passed to DragOnListener.drag, and the sign of dx picks which one.
     */
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;


    public DirectionControlLever(Context context) {
        super(context);
        initData(context);
    }

    public DirectionControlLever(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public DirectionControlLever(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context);
    }

    public void setDragOnListener(DragOnListener mDragOnListener) {
        this.dragOnListener = mDragOnListener;
    }

    /**
     * Minimum milliseconds between two drag callbacks; the default is 700.
     */
    public void setTimeInterval(long time){
        timeInterval = time;
    }

    private void initData(Context context){
        this.context = context;

        mPaint = new Paint();
        mPaintLever = new Paint();
        mPaintLever.setStyle(Paint.Style.FILL);
        mPaintLever.setColor(context.getResources().getColor(R.color.white));
        bitmap = BitmapFactory.decodeResource(context.getResources(), com.telvilix.camera.R.drawable.yh_direction_control_screen2);
        bitmap_left = BitmapFactory.decodeResource(context.getResources(), com.telvilix.camera.R.drawable.controller_h_left);
        bitmap_right = BitmapFactory.decodeResource(context.getResources(), com.telvilix.camera.R.drawable.controller_h_right);
        // Example: a 300 px wide background gives outRadius 150, innerRadius 50 and a travel limit
        // of 100 per axis. At full travel on one axis the knob's edge just meets the outer circle.
        outRadius = bitmap.getWidth() / 2;
        AppLogger.i("外圆半径" + outRadius);
        innerRadius = outRadius / 3;
        outWidth = bitmap.getWidth();
        outHeight = bitmap.getHeight();
        max_dx = outRadius - innerRadius;
        max_dy = outRadius - innerRadius;
        startPoint.set(outWidth / 2, outHeight / 2);
        outRect = new Rect(0, 0, outWidth, outHeight);
        innerRect = new Rect(outWidth / 2 - innerRadius, outHeight - innerRadius, outWidth / 2 + innerRadius, outHeight + innerRadius);
        // Because the timer starts here, no drag is reported within timeInterval of construction.
        mTime = System.currentTimeMillis();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bitmap, outRect, outRect, mPaint);
        // Uses the same threshold as the drag callback in onTouchEvent, so the overlay shows on
        // the side being reported.
        if(Math.abs(dx) >= innerRadius) {
            canvas.drawBitmap(dx > 0 ? bitmap_right : bitmap_left, outRect, outRect, mPaint);
        }
        canvas.drawCircle(outWidth / 2 + dx, outHeight / 2 + dy, innerRadius, mPaintLever);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The offset is measured from the bitmap's center, not from where the finger first
                // landed, so a touch puts the knob under the finger.
                dx = event.getX() - startPoint.x;
                dy = event.getY() - startPoint.y;
                // Each axis is clamped on its own, so the knob moves within a square of half-side
                // max_dx. On the diagonals it therefore goes past the outer circle.
                if(dx >= max_dx){
                    dx = max_dx;
                }else if(dx <= -max_dx){
                    dx = -max_dx;
                }
                if(dy >= max_dy){
                    dy = max_dy;
                }else if(dy <= -max_dy){
                    dy = -max_dy;
                }
                // Only horizontal pushes are reported; the vertical offset is drawn but never
                // sent.
                if(Math.abs(dx) >= innerRadius && dragOnListener != null){
                    long cTime = System.currentTimeMillis();
                    if(cTime - mTime > timeInterval) {
                        dragOnListener.drag(dx >= 0 ? DIRECTION_RIGHT : DIRECTION_LEFT);
                        mTime = cTime;
                    }
                    }
                // x * x + y * y <= (2/3 * 半径) * (2/3 * 半径)
                if((dx * dx + dy * dy) <= ((outRadius * 2) / 3) * ((outRadius * 2) / 3)){
                    // In the 300 px example the bound is (300 / 3)² = 10000. A MOVE to a corner of
                    // the clamped square (100, 100 gives 20000) stores the offset but requests no
                    // redraw, while a DOWN always redraws.
                    invalidate();
                }else if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Sends the knob back to the center; no drag is reported on release.
                dx = 0;
                dy = 0;
                invalidate();
                break;
        }

        // Consuming every event, DOWN included, keeps the later MOVE and UP events coming to this
        // view.
        return true;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The measure specs are ignored, so the view is always exactly the background bitmap's
        // size.
        setMeasuredDimension(outWidth, outHeight);
    }

    /**
     * Receives DIRECTION_LEFT or DIRECTION_RIGHT at most once per timeInterval while the knob is
     * past innerRadius horizontally and a touch is moving.
     */
    public interface DragOnListener{
        void drag(int direction);
    }

}
