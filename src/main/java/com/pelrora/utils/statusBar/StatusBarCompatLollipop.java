/*
 * Sets the status bar color, or lets content draw beneath the bar, on API 21 and above, where the
 * window paints the bar itself. Both entry points set the translucent flag, the system UI layout
 * flags and whether the first content child fits system windows. Calling one therefore undoes the
 * other.
 */
package com.pelrora.utils.statusBar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 5.0 以上状态栏：直接设置状态栏颜色
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class StatusBarCompatLollipop {

    static void setStatusBarColor(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        // The translucent flag would override setStatusBarColor, so it is cleared first.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for the window to paint the bar color.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
        // Clears any LAYOUT_FULLSCREEN left by translucentStatusBar so the content returns below
        // the bar.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        fitsSystemWindows(window, true);
    }

    /**
     * 内容延伸到状态栏下；hideStatusBarBackground 为 true 时状态栏完全透明，否则半透明
     */
    static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (hideStatusBarBackground) {
            // A fully transparent bar needs the translucent flag off, because that flag adds its
            // own scrim over any color.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // LAYOUT_FULLSCREEN lays content out under the status bar, and LAYOUT_STABLE keeps the
        // insets the same as bars show or hide.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        fitsSystemWindows(window, false);
    }

    private static void fitsSystemWindows(Window window, boolean fits) {
        ViewGroup content = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
        View child = content.getChildAt(0);
        if (child != null) {
            child.setFitsSystemWindows(fits);
        }
    }
}
