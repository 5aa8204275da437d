/*
 * An EditText whose right compound drawable acts as a toggle button. onTouchEvent treats touches
 * at or right of the drawable's left edge as taps on it, and treats every touch that way when
 * interception is on. Such touches are consumed for the whole gesture; on release while enabled,
 * isShow flips and the new value goes to the listener. All other touches get normal EditText
 * handling.
 */
package com.pelrora.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 右侧带图标的输入框：点击右侧图标回调 OnDrawableClickListener，每次点击切换一次状态
 * （如显示/隐藏密码）。setInterception(true) 时不能输入，点击任何位置都当作点击图标。
 */
public class MyEditText extends EditText {

    private OnDrawableClickListener drawableClickListener;
    /**
     * The toggle state starts false and flips on each accepted tap, so the first tap reports true;
     * changing the drawable does not reset it.
     */
    private boolean isShow = false;
    private boolean interception = false;

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableOnClickListener(OnDrawableClickListener listener) {
        this.drawableClickListener = listener;
    }

    /**
     * 设置右侧图标，-1 表示去掉
     */
    public void setRightDrawable(int resId) {
        Drawable right = null;
        if (resId != -1) {
            right = ContextCompat.getDrawable(getContext(), resId);
            // setCompoundDrawables uses the bounds as given, so they must be set here or the icon
            // would have zero size.
            right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
        }
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables; index 2 is the right one.
        setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }

    /**
     * true：不接受输入，点击整个控件都交给 OnDrawableClickListener
     */
    public void setInterception(boolean interception) {
        this.interception = interception;
        // With focus and the cursor off, the keyboard does not open when the field serves only as
        // a button.
        setFocusable(!interception);
        setFocusableInTouchMode(!interception);
        setCursorVisible(!interception);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        // The hit area is the drawable's width measured in from the right padding edge: in a 600px
        // view with 20px right padding and a 48px icon, x from 532 on counts.
        boolean onDrawable = right != null
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width();
        if (interception || onDrawable) {
            if (event.getAction() == MotionEvent.ACTION_UP && isEnabled()) {
                isShow = !isShow;
                if (drawableClickListener != null) {
                    drawableClickListener.onClick(isShow);
                }
            }
            // DOWN and MOVE are consumed as well, so the default handling does not move the cursor
            // or open the keyboard for icon taps.
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnDrawableClickListener {
        /**
         * @param isShow 点击后的状态，第一次点击为 true，之后每次取反
         */
        void onClick(boolean isShow);
    }
}
