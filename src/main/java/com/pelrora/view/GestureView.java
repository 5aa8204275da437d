/*
 * Wraps a single child in a layout that the user can pinch to zoom and drag to pan. A
 * ScaleGestureDetector turns two-finger span changes into a zoom factor between 0.8 and 2.0. That
 * factor is applied as this layout's own scale. A ViewDragHelper moves the child within bounds
 * derived from the same zoom factor. isScale gates both: when it is false, pinches reset the scale
 * to 1 and the helper captures no child.
 */
package com.pelrora.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

public class GestureView extends RelativeLayout {

    /**
     * Written by the scale listener and read by the drag clamps to bound panning.
     */
    private float mZoomScale = 1.0f; //当前缩放的尺寸
    private ScaleGestureDetector mGesture;
    private ViewDragHelper mViewDragHelper;
    //是否可以缩放
    private boolean isScale = true;

    private Context mContext;

    public GestureView(Context context) {
        this(context,null);
    }

    public GestureView(Context context,AttributeSet attributeSet) {
        this(context,attributeSet,0);
    }

    public GestureView(Context context, AttributeSet attrs, int deftStyleAttr) {
        super(context, attrs, deftStyleAttr);
        mContext = context;
       init();
    }

    /**
     * Turning scaling off resets the shown scale, but mZoomScale keeps its last value, so the drag
     * clamps still use it.
     */
    public void setIsScale(boolean isScale) {
        this.isScale = isScale;
        if (!isScale) {
            setScaleX(1.0f);
            setScaleY(1.0f);
        }
        init();
    }

    /**
     * Creates both helpers anew, so any gesture or drag in progress is dropped whenever this runs
     * again.
     */
    public void init() {

        initViewDrag();
        mGesture = new ScaleGestureDetector(mContext, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (isScale) {
                    //上一次与当前的两指间距
                    float previousSpan = detector.getPreviousSpan();
                    float currentSpan = detector.getCurrentSpan();
                    // Both branches add (current - previous) / previous. Example: a span going
                    // from 200 to 220 adds 0.1, taking the zoom from 1.0 to 1.1.
                    if (previousSpan < currentSpan) {
                        mZoomScale = mZoomScale + (currentSpan - previousSpan) / previousSpan;
                    } else {
                        mZoomScale = mZoomScale - (previousSpan - currentSpan) / previousSpan;
                    }
                    // The clamp runs after every step, so the factor never leaves 0.8 to 2.0.
                    if (mZoomScale > 2.0f) {
                        mZoomScale = 2.0f;
                    } else if (mZoomScale < 0.8) {
                        mZoomScale = 0.8f;
                    }
                    setScaleX(mZoomScale);
                    setScaleY(mZoomScale);
                } else {
                    setScaleX(1.0f);
                    setScaleY(1.0f);
                }
                // Returning true makes the detector measure the next step from this span, so small
                // changes add up instead of being measured from the gesture's start.
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true lets the detector go on to deliver onScale events for this
                // gesture.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {

            }
        });
    }

    public void addChildView(View childView) {
        if (getChildCount() != 0) {
            // Any child already present, including one inflated from layout XML, makes this throw.
            throw new IllegalStateException("this view can only have one child!");
        }
        addView(childView);
        // MATCH_PARENT makes the child start at the layout's full size, the width and height the
        // drag clamps use.
        childView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //让viewdraghelper接管事件
        mViewDragHelper.processTouchEvent(event);
        // Both helpers receive every event; the return value comes from the scale detector alone.
        return mGesture.onTouchEvent(event);

    }


    /**
     * The helper decides when to take the event stream away from the child, so a drag on the child
     * can start.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        //让viewdraghelper帮助拦截
        return mViewDragHelper.shouldInterceptTouchEvent(event);
    }

    private void initViewDrag() {
        mViewDragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Any touched child is captured while scaling is on, and none when it is off.
                if (isScale) {
                    return true;
                }
                return false;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // At zoom z of 1 or more, the left edge is kept within plus or minus (w·z − w)/2,
                // the extra width the scaled layout shows on each side. Example: w 1000 and z 1.5
                // give −250 to 250. At zoom 1 the range is 0, so the child cannot move sideways.
                if (mZoomScale >= 1.0f) {
                    if (left < (getWidth() - getWidth() * mZoomScale) / 2.0f) {
                        return (int) ((getWidth() - getWidth() * mZoomScale) / 2.0f);
                    } else if (left > (getWidth() * mZoomScale - getWidth()) / 2.0f) {
                        return (int) ((getWidth() * mZoomScale - getWidth()) / 2.0f);
                    } else {
                        return left;
                    }
                } else {
                    // Below zoom 1 the requested position is halved, so left 100 becomes 50.
                    return (int) (left / 2.0);
                }

            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Applies the same bounds on the vertical axis, using the height.
                if (mZoomScale >= 1.0f) {
                    if (top < (getHeight() - getHeight() * mZoomScale) / 2.0f) {
                        return (int) (getHeight() - getHeight() * mZoomScale) / 2;
                    } else if (top > (getHeight() * mZoomScale - getHeight()) / 2.0f) {
                        return (int) ((getHeight() * mZoomScale - getHeight()) / 2.0f);
                    } else {
                        return top;
                    }
                } else {
                    return (int) (top / 2.0);
                }

            }
        });
    }
}
