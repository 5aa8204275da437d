/*
 * Shows a drawable through an image matrix that starts fitted and centred, then changes it by
 * pinch, double tap and drag. Every change goes through fixTranslation and then setImageMatrix,
 * which keeps the image centred on an axis where it is smaller than the view and free of blank
 * borders on an axis where it is larger. The fitted scale, baseScale, is the floor for zooming and
 * the reference for deciding whether the image counts as zoomed. onTouchEvent feeds both gesture
 * detectors and, on every event, tells the parent whether it may intercept, depending on zoom,
 * drag direction and the image edges.
 */
package com.pelrora.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：图片先完整居中显示，双指缩放（最大 4 倍）、双击在原始大小和 2 倍间切换，放大后可拖动。
 * 放大后拖动时不让父控件（ViewPager）拦截；拖到图片边缘后再交回父控件翻页。
 */
public class ZoomImageView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix matrix = new Matrix();
    /**
     * Scratch array for Matrix.getValues, reused by getScale.
     */
    private final float[] values = new float[9];
    /**
     * Reused by getImageRect, so its contents are only valid until the next call.
     */
    private final RectF rect = new RectF();
    /**
     * Set by fitCenter; stays 1 until a drawable and a non-zero view size are both present.
     */
    private float baseScale = 1f;
    /**
     * X of the previous touch event, used to find the horizontal drag direction.
     */
    private float lastX;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        this(context, null, 0);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The base class's scale type is forced to MATRIX so that the matrix set here is what gets
        // drawn.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getScale();
                float factor = detector.getScaleFactor();
                // 缩放范围限制在 [baseScale, baseScale * MAX_SCALE]
                float target = Math.max(baseScale, Math.min(baseScale * MAX_SCALE, current * factor));
                factor = target / current;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                setImageMatrix(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1.01 tolerance absorbs float error. Any zoom above base goes back to base;
                // otherwise the image zooms to twice base around the tapped point.
                float target = getScale() > baseScale * 1.01f ? baseScale : baseScale * DOUBLE_TAP_SCALE;
                float factor = target / getScale();
                matrix.postScale(factor, factor, e.getX(), e.getY());
                fixTranslation();
                setImageMatrix(matrix);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At fitted size the scroll is not consumed, so the image cannot be dragged.
                if (getScale() <= baseScale * 1.01f) {
                    return false;
                }
                // distanceX/Y are the previous position minus the current one, so they are negated
                // to move the image with the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                fixTranslation();
                setImageMatrix(matrix);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The image is refitted for each new drawable; fitCenter returns early until the view has
        // a size, and onSizeChanged covers that case.
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenter();
    }

    /**
     * 图片完整显示并居中，记下这时的缩放比例作为最小比例
     */
    private void fitCenter() {
        Drawable d = getDrawable();
        int vw = getWidth();
        int vh = getHeight();
        if (d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // Example: a 1000x500 drawable in a 500x500 view gives min(0.5, 1.0) = 0.5. The translate
        // is then (0, 125), which centres the 250 px tall image vertically.
        baseScale = Math.min(vw / (float) dw, vh / (float) dh);
        matrix.reset();
        matrix.postScale(baseScale, baseScale);
        matrix.postTranslate((vw - dw * baseScale) / 2f, (vh - dh * baseScale) / 2f);
        setImageMatrix(matrix);
    }

    private float getScale() {
        matrix.getValues(values);
        // Only scale X is read; every postScale here passes the same factor for both axes.
        return values[Matrix.MSCALE_X];
    }

    private RectF getImageRect() {
        Drawable d = getDrawable();
        rect.set(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * 图片比控件小的方向居中，比控件大的方向不留空白
     */
    private void fixTranslation() {
        RectF r = getImageRect();
        float dx = 0, dy = 0;
        int vw = getWidth();
        int vh = getHeight();
        if (r.width() <= vw) {
            // Smaller than the view: shift so the left edge sits at half the spare width. Larger:
            // pull whichever edge has left a gap back to the view's border.
            dx = (vw - r.width()) / 2f - r.left;
        } else if (r.left > 0) {
            dx = -r.left;
        } else if (r.right < vw) {
            dx = vw - r.right;
        }
        if (r.height() <= vh) {
            dy = (vh - r.height()) / 2f - r.top;
        } else if (r.top > 0) {
            dy = -r.top;
        } else if (r.bottom < vh) {
            dy = vh - r.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // While a pinch is in progress, the gesture detector is skipped so that finger movement is
        // not also treated as a scroll or a tap.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        if (getParent() != null) {
            // 放大且朝拖动方向还没到边缘时自己处理拖动，否则让 ViewPager 翻页
            RectF r = getImageRect();
            float x = event.getX();
            // On ACTION_DOWN there is no direction yet, so canPan then only asks whether either
            // edge is beyond the view.
            float moveX = event.getActionMasked() == MotionEvent.ACTION_DOWN ? 0 : x - lastX;
            lastX = x;
            // The image keeps the drag only when zoomed and the edge it is moving toward is more
            // than 1 px off screen. For example, a rightward drag (moveX > 0) needs r.left < -1,
            // otherwise the parent may take the gesture and turn the page.
            boolean canPan = getScale() > baseScale * 1.01f
                    && (moveX > 0 ? r.left < -1 : moveX < 0 ? r.right > getWidth() + 1
                    : (r.left < -1 || r.right > getWidth() + 1));
            // Two or more pointers always keep the parent from intercepting, so a pinch is never
            // taken over.
            getParent().requestDisallowInterceptTouchEvent(canPan || event.getPointerCount() > 1);
        }
        // Always consumed, so this view receives the rest of each gesture after ACTION_DOWN.
        return true;
    }
}
