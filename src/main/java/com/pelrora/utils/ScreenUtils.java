/*
 * Reads the display size in pixels from the context's resources and uses it to place a popup next
 * to an anchor view. The popup is left-aligned with the anchor and shown below it when its content
 * fits underneath, otherwise above it.
 */
package com.pelrora.utils;

import android.content.Context;
import android.view.View;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 计算弹窗显示位置：与锚点左对齐，锚点下方空间不够时显示在锚点上方
     *
     * @return 弹窗左上角在屏幕上的坐标 {x, y}
     */
    public static int[] calculatePopWindowPos(View anchorView, View contentView) {
        int[] anchorLocation = new int[2];
        anchorView.getLocationOnScreen(anchorLocation);
        Context context = anchorView.getContext();
        // Measuring with UNSPECIFIED lets the content report its full natural height even though
        // it has no size of its own yet.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int windowHeight = contentView.getMeasuredHeight();
        int x = anchorLocation[0];
        int below = anchorLocation[1] + anchorView.getHeight();
        // Example: screen height 1920, anchor top 1700 and height 100 give below = 1800; a 300px
        // window has only 120px under it, so y = 1700 - 300 = 1400.
        int y = getScreenHeight(context) - below < windowHeight ? anchorLocation[1] - windowHeight : below;
        return new int[]{x, y};
    }
}
