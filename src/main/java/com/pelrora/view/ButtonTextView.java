/*
 * A TextView that is clickable by default and drops to half opacity while pressed or disabled, so
 * it can act as a button without a pressed-state background.
 */
package com.pelrora.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 当按钮用的 TextView：可点击，按下时变暗
 */
public class ButtonTextView extends TextView {

    public ButtonTextView(Context context) {
        this(context, null);
    }

    public ButtonTextView(Context context, AttributeSet attrs) {
        // Passing textViewStyle keeps the theme's default TextView look, which a style attribute
        // of 0 would lose.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ButtonTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // drawableStateChanged runs whenever the pressed or enabled state changes, so the alpha
        // follows the state.
        setAlpha(isPressed() || !isEnabled() ? 0.5f : 1f);
    }
}
