/*
 * Subclasses the base GifView, loads a GIF from a resource by delegating to setGifResource, and
 * can fix the measured size in pixels. When that size is set, onMeasure ignores the layout's
 * measure specs; otherwise measuring falls to the base class. setGifImageType accepts its single
 * enum value and changes nothing.
 */
package com.pelrora.view.gif;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 回放界面的 GIF 控件：在 com.pelrora.view.GifView 之上加了固定显示尺寸和解码方式
 */
public class GifView extends com.pelrora.view.GifView {

    /**
     * 解码方式；GIF 在 setGifImage 时一次解码完成（同步解码）
     */
    public enum GifImageType {
        SYNC_DECODER
    }

    /**
     * -1 means no fixed size; setShowDimension only ever stores positive values.
     */
    private int showWidth = -1;
    private int showHeight = -1;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGifImage(int resId) {
        setGifResource(resId);
    }

    /**
     * Intentionally empty, so any caller's choice of type has no effect.
     */
    public void setGifImageType(GifImageType type) {
        // 只有同步解码一种方式，setGifImage 时已整幅解码
    }

    /**
     * 按给定的宽高（像素）显示 GIF
     */
    public void setShowDimension(int width, int height) {
        // Zero or negative values are ignored and any earlier size is kept.
        if (width > 0 && height > 0) {
            showWidth = width;
            showHeight = height;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (showWidth > 0) {
            // The measure specs are ignored here, so a parent's constraints do not shrink this
            // size.
            setMeasuredDimension(showWidth, showHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
