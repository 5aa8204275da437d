/*
 * A password field whose right drawable toggles between masked and plain text. hidePassword sets
 * the masked state and its icon. After that, a release on the icon flips the state and swaps the
 * transformation method and the icon together. Until some right drawable is present, touches are
 * handled as in any EditText.
 */
package com.pelrora.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.telvilix.camera.R;

/**
 * 密码输入框：右侧眼睛图标点击切换显示/隐藏密码
 */
public class PassWordEditText extends EditText {

    private boolean isShowPassword = false;

    public PassWordEditText(Context context) {
        super(context);
    }

    public PassWordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PassWordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 隐藏密码（显示为圆点），图标为“不可见”
     */
    public void hidePassword() {
        setPasswordShown(false);
    }

    private void setPasswordShown(boolean show) {
        isShowPassword = show;
        // HideReturnsTransformationMethod shows the characters as typed, and
        // PasswordTransformationMethod masks them.
        setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        Drawable eye = ContextCompat.getDrawable(getContext(),
                show ? R.drawable.see_password_icon : R.drawable.not_see_password_icon);
        // Bounds are set explicitly because setCompoundDrawables uses them as given.
        eye.setBounds(0, 0, eye.getIntrinsicWidth(), eye.getIntrinsicHeight());
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], eye, drawables[3]);
        // Changing the transformation method can move the cursor, so it is put back at the end of
        // the text.
        setSelection(getText().length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        // Touches within the icon's width at the right edge are consumed entirely so the cursor
        // does not jump; only ACTION_UP toggles.
        if (right != null && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setPasswordShown(!isShowPassword);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
