/*
 * Converts dp and sp to pixels using the display metrics, and detects large screens from the
 * configuration's size bits. It also shrinks a TextView's text until it fits the view's width.
 * setTestSize records the current size and then defers fitText until after layout, so the width it
 * measures against is the laid-out one.
 */
package com.pelrora.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 尺寸换算与文字大小适配
 */
public class UIUtils {

    /** 缩小文字时的最小比例 */
    private static final float MIN_TEXT_SCALE = 0.6f;

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating: 10dp at
        // density 2.625 gives 26.25 + 0.5, which casts to 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float sp2px(Context context, int sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * 是否是平板
     */
    public static boolean isPad(Context context) {
        // The mask keeps only the screen size bits, so both large and xlarge screens compare at or
        // above SCREENLAYOUT_SIZE_LARGE.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 文字过长时缩小字号，使其在控件宽度内显示（布局完成后计算）
     */
    public static void setTestSize(final TextView textView) {
        // The size in pixels is read before posting, so each fit starts from the size the view had
        // when this was called.
        final float originalSize = textView.getTextSize();
        textView.post(new Runnable() {
            @Override
            public void run() {
                fitText(textView, originalSize);
            }
        });
    }

    public static void setEditTextSize(EditText editText) {
        setTestSize(editText);
    }

    private static void fitText(TextView textView, float originalSize) {
        // Compound padding includes any compound drawables, so this is the width left for the text
        // itself; before layout it is zero or less and the size is left unchanged.
        int width = textView.getWidth() - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight();
        // An empty field is fitted to its hint, so the placeholder text is not clipped either.
        CharSequence text = TextUtils.isEmpty(textView.getText()) ? textView.getHint() : textView.getText();
        if (width <= 0 || TextUtils.isEmpty(text)) {
            return;
        }
        // A copy of the paint lets trial sizes be measured without touching the view's own paint.
        Paint paint = new Paint(textView.getPaint());
        float size = originalSize;
        paint.setTextSize(size);
        float minSize = originalSize * MIN_TEXT_SCALE;
        // Steps down 1px at a time. Example: 40px text that is too wide stops at 24px (0.6 × 40)
        // at the lowest, even if it still overflows.
        while (size > minSize && paint.measureText(text.toString()) > width) {
            size -= 1;
            paint.setTextSize(size);
        }
        // Math.max covers a fractional minimum that the loop steps past: 41px gives a minimum of
        // 24.6, the loop ends at 24, and 24.6 is used.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, minSize));
    }
}
