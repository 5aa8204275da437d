/*
 * Wraps activity transition animations, a posted smooth scroll, and height animations that expand
 * or collapse a view. The show and hide helpers drive the view's layout height through
 * animateHeight, and when the animation ends they restore the height rule the view had before, so
 * it returns to its normal sizing.
 */
package com.pelrora.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.telvilix.camera.R;

/**
 * 界面切换与控件展开收起动画
 */
public class AnimationUtils {

    private static final long DURATION = 300;

    /**
     * 进入新界面：新界面从右侧滑入
     */
    public static void animationRunIn(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * 返回上一界面：当前界面向右侧滑出
     */
    public static void animationRunOut(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /**
     * 滚动到指定位置
     */
    public static void scrollToPosition(final ScrollView scrollView, final int x, final int y) {
        // Posted to the view's message queue, so the scroll runs after work already queued there,
        // such as a pending layout.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(x, y);
            }
        });
    }

    /**
     * 展开显示控件：高度从0变为height
     */
    public static void viewShowAnimation(final View view, int height) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        final int originalHeight = params.height;
        // Drops to zero height before becoming visible, so the view does not flash at full size
        // for a frame.
        params.height = 0;
        view.setLayoutParams(params);
        view.setVisibility(View.VISIBLE);
        animateHeight(view, 0, height, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores the original rule, e.g. WRAP_CONTENT, instead of leaving a fixed pixel
                // height behind.
                params.height = originalHeight;
                view.setLayoutParams(params);
            }
        });
    }

    /**
     * 收起隐藏控件：高度从height变为0
     */
    public static void viewHideAnimation(final View view, int height) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        final int originalHeight = params.height;
        animateHeight(view, height, 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is set before the height is restored, so the view does not reappear at full
                // size.
                view.setVisibility(View.GONE);
                params.height = originalHeight;
                view.setLayoutParams(params);
            }
        });
    }

    private static void animateHeight(final View view, int from, int to, AnimatorListenerAdapter listener) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Reads the params again each frame and reapplies them, because setLayoutParams is
                // what requests the new layout.
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        animator.addListener(listener);
        animator.start();
    }
}
