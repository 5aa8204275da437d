/*
 * Sets the status bar color or makes the status bar translucent, choosing the helper by API level.
 * StatusBarCompatLollipop handles 21 and up, StatusBarCompatKitKat handles 19 and 20, and below 19
 * nothing happens. A color can first be darkened by an alpha amount. For layouts that would slide
 * under a translucent bar, a transparent spacer as tall as the status bar can be put at the top of
 * a container.
 */
package com.pelrora.utils.statusBar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 适配任意布局页面沉浸式状态栏
 */

public class StatusBarCompat {
    /**
     * Scales each RGB channel by 1 - alpha/255 with rounding, which darkens the color toward
     * black, and forces full opacity. Alpha 0 keeps the color and 255 gives opaque black. Example:
     * 0xFF8040 with alpha 128 gives a ≈ 0.498, so red 127, green 64, blue 32, which yields
     * 0xFF7F4020. The input's own alpha byte is ignored.
     */
    static int calculateStatusBarColor(@ColorInt int color, int alpha) {
        float a = 1 - alpha / 255f; // 1-透明度
        int red = color >> 16 & 0xff; //获取颜色里面的红色部分
        int green = color >> 8 & 0xff; //获取颜色里面的绿色部分
        int blue = color & 0xff; //获取颜色里面的蓝色部分
        red = (int) (red * a + 0.5);
        green = (int) (green * a + 0.5);
        blue = (int) (blue * a + 0.5);
        return 0xff << 24 | red << 16 | green << 8 | blue;
    }

    public static void setStatusBarColor(@NonNull Activity activity, @ColorInt int color, int alpha) {
        setStatusBarColor(activity, calculateStatusBarColor(color, alpha));
    }

    public static void setStatusBarColor(@NonNull Activity activity, @ColorInt int statusColor) {
        if (Build.VERSION.SDK_INT >= 21) {
            StatusBarCompatLollipop.setStatusBarColor(activity, statusColor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarCompatKitKat.setStatusBarColor(activity, statusColor);
        }
    }

    public static void translucentStatusBar(@NonNull Activity activity) {
        translucentStatusBar(activity, false);
    }

    /**
     * 设置4.4以上的沉浸式状态栏
     *
     * @param activity
     * @param hideStatusBarBackground
     */
    public static void translucentStatusBar(@NonNull Activity activity, boolean hideStatusBarBackground) {
        if (Build.VERSION.SDK_INT >= 21) {
            StatusBarCompatLollipop.translucentStatusBar(activity, hideStatusBarBackground);
        } else if (Build.VERSION.SDK_INT >= 19) {
            StatusBarCompatKitKat.translucentStatusBar(activity);
        }
    }

    /**
     * 解决布局与状态栏重叠问题
     *
     * @param activity
     * @param linearLayout
     * @param hideStatusBarBackground
     */
    public static void translucentStatusBar(@NonNull Activity activity, ViewGroup linearLayout, boolean hideStatusBarBackground) {
        // The spacer is added before the bar turns translucent, so the content is pushed down by
        // the bar's height. Below API 19 no spacer is added, since the bar there is never
        // translucent. Each call adds another spacer.
        if (Build.VERSION.SDK_INT >= 21) {
            addViewSameStatusBar(activity, linearLayout);
            StatusBarCompatLollipop.translucentStatusBar(activity, hideStatusBarBackground);
        } else if (Build.VERSION.SDK_INT >= 19) {
            addViewSameStatusBar(activity, linearLayout);
            StatusBarCompatKitKat.translucentStatusBar(activity);
        }
    }

    /**
     * 在布局顶部插入一个与状态栏等高的透明View，解决LinearLayout布局与状态栏重叠问题
     *
     * @param context
     * @param linearLayout 垂直线性布局
     */
    public static void addViewSameStatusBar(Context context, ViewGroup linearLayout) {
        View view = new View(context);
        // LinearLayout params are used whatever the real container type is, and the height comes
        // from the system's status bar dimension.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(context));
        view.setLayoutParams(layoutParams);
        view.setBackgroundColor(Color.TRANSPARENT);
        // Index 0 makes the spacer the first child, which is the top one in a vertical
        // LinearLayout.
        linearLayout.addView(view, 0);
    }

    private static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        // getIdentifier returns 0 when the resource is missing, and then the height stays 0.
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelOffset(resourceId);
        }
        return statusBarHeight;
    }

}
