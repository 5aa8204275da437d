/*
 * Colors the status bar on API 19 and 20, where the window cannot set the color directly. The
 * status bar is made translucent, and a plain View of the status bar's height, tagged so it can be
 * found again, is added to the decor view and painted. The first content child is then set to fit
 * system windows so it is laid out below that strip. translucentStatusBar turns fitting off so the
 * content reaches the top.
 */
package com.pelrora.utils.statusBar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 4.4（API 19、20）状态栏：半透明状态栏，颜色由顶部插入的色块实现
 */
class StatusBarCompatKitKat {

    private static final String TAG_STATUS_BAR_VIEW = "status_bar_view";

    static void setStatusBarColor(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        // The tag lookup reuses the strip on repeated calls instead of stacking new views.
        View statusBarView = decorView.findViewWithTag(TAG_STATUS_BAR_VIEW);
        if (statusBarView == null) {
            statusBarView = new View(activity);
            statusBarView.setTag(TAG_STATUS_BAR_VIEW);
            // FrameLayout params with no gravity place the strip at the top of the decor view; its
            // height is fixed when it is first added.
            decorView.addView(statusBarView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
        }
        statusBarView.setBackgroundColor(statusColor);
        ViewGroup content = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
        View child = content.getChildAt(0);
        if (child != null) {
            // Fitting system windows pads the content by the status bar height so it is not drawn
            // under the strip.
            child.setFitsSystemWindows(true);
        }
    }

    static void translucentStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup content = (ViewGroup) activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        View child = content.getChildAt(0);
        if (child != null) {
            child.setFitsSystemWindows(false);
        }
    }

    private static int getStatusBarHeight(Activity activity) {
        // Reads the framework dimen by name; the result is 0 when the dimen is missing, which
        // leaves the strip with no height.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelOffset(resourceId) : 0;
    }
}
