/*
 * Makes a row whose first child slides aside to reveal the other children as a menu, by scrolling
 * this layout horizontally rather than moving the children. onLayout places the menu children just
 * past the content's edge and sums their widths into menuWidth. dispatchTouchEvent turns
 * horizontal drags into scrollTo calls clamped to 0..menuWidth (or -menuWidth..0), and on release
 * Scroller animates to open or closed, driven frame by frame through computeScroll. The static
 * sOpened is shared by all instances so a touch on any row can close the open one; open, close and
 * detach keep it pointing at the open row or null.
 */
package com.pelrora.swipe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 侧滑菜单行：第一个子控件是内容，其余子控件是菜单按钮，排在内容右侧（leftSwipe，向左滑出）
 * 或左侧（向右滑出）。滑过菜单宽度一半松手则展开，否则收起；菜单展开时点内容区收起菜单。
 * iOS 模式：有一行菜单展开时，按到其他行只收起那一行，本次触摸不再传给其他行。
 */
public class SwipeMenuLayout extends FrameLayout {

    /**
     * 当前展开菜单的那一行
     */
    private static SwipeMenuLayout sOpened;

    private boolean ios = true;
    private boolean leftSwipe = true;
    /**
     * Sum of the measured widths of the non-GONE menu children, recomputed on every layout; it
     * bounds the scroll and sets the half-width threshold for opening.
     */
    private int menuWidth;
    /**
     * Horizontal travel must exceed this system touch slop, in pixels, before a move counts as a
     * drag.
     */
    private final int touchSlop;
    private final Scroller scroller;
    /**
     * Raw screen coordinates, so they stay valid while this view scrolls under the finger; lastX
     * is the point of the previous drag step.
     */
    private float downX, downY, lastX;
    private boolean dragging;
    private boolean blocked;     // 本次触摸只用来收起别的行
    private boolean consumeAll;  // 本次触摸不传给子控件（点在已展开行的内容区）

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    public SwipeMenuLayout setIos(boolean ios) {
        this.ios = ios;
        return this;
    }

    /**
     * true：菜单在右侧，向左滑出；false：菜单在左侧，向右滑出
     */
    public SwipeMenuLayout setLeftSwipe(boolean leftSwipe) {
        if (this.leftSwipe != leftSwipe) {
            this.leftSwipe = leftSwipe;
            // Switching sides flips the sign of the open scroll offset, so the menu is closed and
            // laid out again on the new side.
            quickClose();
            requestLayout();
        }
        return this;
    }

    /**
     * 立即收起菜单（无动画）
     */
    public void quickClose() {
        scroller.abortAnimation();
        scrollTo(0, 0);
        if (sOpened == this) {
            sOpened = null;
        }
    }

    private void smoothTo(int x) {
        // startScroll takes a delta, so x minus the current offset is the distance; Scroller only
        // computes positions, and invalidate makes computeScroll apply them.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0);
        invalidate();
    }

    private void smoothOpen() {
        // Marked open when the animation starts rather than when it ends, so a touch during the
        // animation already sees this row as open.
        sOpened = this;
        smoothTo(leftSwipe ? menuWidth : -menuWidth);
    }

    private void smoothClose() {
        if (sOpened == this) {
            sOpened = null;
        }
        smoothTo(0);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Keeps requesting frames until computeScrollOffset reports the animation has
            // finished.
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() == 0) {
            return;
        }
        int pl = getPaddingLeft();
        int pt = getPaddingTop();
        View content = getChildAt(0);
        content.layout(pl, pt, pl + content.getMeasuredWidth(), pt + content.getMeasuredHeight());
        // Reset before summing because onLayout runs on every layout pass.
        menuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                menuWidth += getChildAt(i).getMeasuredWidth();
            }
        }
        // Left swipe puts the menus right of the content (open offset +menuWidth); otherwise they
        // start menuWidth left of it (open offset -menuWidth). E.g. content 300 wide and two menus
        // 80 wide each: x starts at 300, or at -160.
        int x = leftSwipe ? pl + content.getMeasuredWidth() : pl - menuWidth;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            // Menus take the content's height, not their own measured height.
            menu.layout(x, pt, x + menu.getMeasuredWidth(), pt + content.getMeasuredHeight());
            x += menu.getMeasuredWidth();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the shared reference so later touches on other rows do not try to close a
        // detached view.
        if (sOpened == this) {
            sOpened = null;
        }
        super.onDetachedFromWindow();
    }

    private void cancelChildren(MotionEvent ev) {
        // Sends the children a copy of the event as ACTION_CANCEL, so a press already under way
        // ends once the touch becomes a swipe; the copy came from obtain's pool and is recycled.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                blocked = false;
                consumeAll = false;
                downX = lastX = ev.getRawX();
                downY = ev.getRawY();
                // Catching a row mid-animation stops it where it is, so a new drag continues from
                // the current offset.
                scroller.abortAnimation();
                if (sOpened != null && sOpened != this) {
                    sOpened.smoothClose();
                    if (ios) {
                        // In iOS mode the whole gesture is swallowed: returning true on DOWN keeps
                        // later events coming to this view, and blocked short-circuits each of
                        // them through UP.
                        blocked = true;
                        return true;
                    }
                }
                if (sOpened == this) {
                    // 菜单所占的区域之外就是内容区
                    boolean onContent = leftSwipe ? ev.getX() < getWidth() - getScrollX()
                            : ev.getX() > -getScrollX();
                    if (onContent) {
                        consumeAll = true;
                        // Stops a parent list from taking the touch, so UP reaches this row and
                        // closes it.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (blocked) {
                    return true;
                }
                float rawX = ev.getRawX();
                if (!dragging && Math.abs(rawX - downX) > touchSlop
                        && Math.abs(rawX - downX) > Math.abs(ev.getRawY() - downY)) {
                    dragging = true;
                    lastX = rawX;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (!consumeAll) {
                        // With consumeAll set the children never received DOWN, so there is
                        // nothing to cancel.
                        cancelChildren(ev);
                    }
                }
                if (dragging) {
                    // A finger moving left lowers rawX and raises the scroll: e.g. lastX 200, rawX
                    // 180 and scroll 40 give target 60, which is then clamped to the menu range.
                    int target = getScrollX() + (int) (lastX - rawX);
                    int min = leftSwipe ? 0 : -menuWidth;
                    int max = leftSwipe ? menuWidth : 0;
                    scrollTo(Math.max(min, Math.min(max, target)), 0);
                    lastX = rawX;
                    return true;
                }
                if (consumeAll) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (blocked) {
                    return true;
                }
                if (dragging) {
                    // Past half the menu width opens, using integer division: e.g. menuWidth 160
                    // opens when |scroll| exceeds 80. CANCEL settles the row the same way as UP.
                    if (Math.abs(getScrollX()) > menuWidth / 2) {
                        smoothOpen();
                    } else {
                        smoothClose();
                    }
                    return true;
                }
                if (consumeAll) {
                    // A tap on the open row's content closes it and is never delivered to the
                    // children as a click.
                    smoothClose();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
