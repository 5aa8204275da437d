/*
 * A FrameLayout in which a ViewDragHelper moves only the topmost child, and only horizontally
 * within the padding. On release, the child's centre picks a side: the far right quarter settles
 * it to the right edge, the far left quarter settles it to the left edge, and anything else
 * returns it to where the drag began. Settling is driven frame by frame through computeScroll. The
 * listener hears only the two side results, at the moment of release.
 */
package com.pelrora.view.bell;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 来电接听滑块：最上层的子控件可左右拖动。松手时拖到右侧四分之一内停在右边并回调 onRelease(1)（接听），
 * 拖到左侧四分之一内停在左边并回调 onRelease(0)（挂断），否则弹回原位。
 */
public class DragLayout extends FrameLayout {

    private final ViewDragHelper dragHelper;
    private OnDragReleaseListener onDragReleaseListener;
    /**
     * The child's left at capture time, used as the spring-back target when a release picks no
     * side.
     */
    private int capturedLeft;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // 最上层（最后一个）子控件是滑块
                return child == getChildAt(getChildCount() - 1);
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                capturedLeft = capturedChild.getLeft();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                int min = getPaddingLeft();
                int max = getWidth() - getPaddingRight() - child.getWidth();
                // Keeps the child between the left padding and the right padding, so it cannot
                // leave the content area.
                return Math.max(min, Math.min(max, left));
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Returning the current top locks the child vertically.
                return child.getTop();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero range lets the helper claim horizontal drags that start on the child.
                return getWidth();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                int width = getWidth();
                int center = releasedChild.getLeft() + releasedChild.getWidth() / 2;
                int side = -1;
                int finalLeft = capturedLeft;
                // Example with width 400: a centre of 300 or more goes right, 100 or less goes
                // left, and anything between springs back. The thresholds use the full width,
                // padding included.
                if (center >= width * 3 / 4) {
                    side = 1;
                    finalLeft = width - getPaddingRight() - releasedChild.getWidth();
                } else if (center <= width / 4) {
                    side = 0;
                    finalLeft = getPaddingLeft();
                }
                // Only starts the animation; computeScroll advances it on later frames.
                dragHelper.settleCapturedViewAt(finalLeft, releasedChild.getTop());
                invalidate();
                // The callback fires at release, while the child is still moving to its final
                // place.
                if (side != -1 && onDragReleaseListener != null) {
                    onDragReleaseListener.onRelease(side);
                }
            }
        });
    }

    public void setOnDragReleaseListener(OnDragReleaseListener listener) {
        this.onDragReleaseListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Always consumed, so the helper sees the whole gesture, including moves after the initial
        // down.
        return true;
    }

    @Override
    public void computeScroll() {
        // Passing true defers the helper's idle callback to a later frame. Redraws are requested
        // until settling ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public interface OnDragReleaseListener {
        /**
         * @param side 1：拖到右边（接听）；0：拖到左边（挂断）
         */
        void onRelease(int side);
    }
}
