/*
 * A row for one phone number, made of a label, an editable number field and a delete icon. The
 * delete icon is shown only in edit mode. Its click is forwarded to a NumberDeleteListener, which
 * the owner supplies. Touching the right-hand drawable of the field clears its text. The row's
 * position comes from an XML attribute only when built through the two-argument constructor; it
 * defaults to -1 there and stays 0 in the others.
 */
package com.pelrora.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvilix.camera.R;

public class NumberItemView extends LinearLayout {

    private ImageView iv_delete;
    private TextView tv;
    private EditText et;
    private int position;
    private NumberDeleteListener deleteListener;

    public NumberItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public NumberItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NumberItemView);
        // Reads the first attribute of the NumberItemView styleable and falls back to -1 when it
        // is not set.
        position = typedArray.getInteger(0, -1);
        initView(context);
        typedArray.recycle();
    }

    public NumberItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.item_phone_number_list, this);
        iv_delete = (ImageView) findViewById(R.id.iv_delete_set_number);
        tv = (TextView) findViewById(R.id.tv_number_sl);
        et = (EditText) findViewById(R.id.et_number_sl);
        iv_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setDeleteListener must be called before the icon can be clicked, because the
                // listener is called without a null check.
                deleteListener.deleteNumber();
            }
        });

        et.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of the compound drawables (left, top, right, bottom) is the right-hand
                // one.
                Drawable drawableRight = et.getCompoundDrawables()[2];

                if (drawableRight == null)
                    return false;

                if (event.getAction() != MotionEvent.ACTION_DOWN)
                    return false;

                // Checks whether the touch falls inside the drawable; for example, with a width of
                // 600, right padding of 20 and a drawable 48 wide, any x above 532 clears the
                // text.
                if (event.getX() > et.getWidth()
                        - et.getPaddingRight()
                        - drawableRight.getIntrinsicWidth()) {//点击事件
                    et.setText("");
                }

                // Returning false lets the EditText still handle the touch itself, for focus and
                // cursor placement.
                return false;
            }
        });


    }

    public void setText(String text) {
        tv.setText(text);
    }

    public void setEditText(String text) {
        et.setText(text);
    }

    public String getText() {
        return et.getText().toString();
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void setFocusable(boolean focusable) {
        // Only the number field's focusability changes; the row itself keeps its own setting.
        et.setFocusable(focusable);
    }

    public void setEditMode(boolean isEdit) {

        if (isEdit) {
            iv_delete.setVisibility(VISIBLE);
        } else {
            iv_delete.setVisibility(GONE);
        }

    }

    public void setDeleteListener(NumberDeleteListener listener) {
        this.deleteListener = listener;
    }

    public interface NumberDeleteListener {
        void deleteNumber();
    }
}
