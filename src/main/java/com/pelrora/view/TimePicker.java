/*
 * Hour and minute wheels side by side, built in code as two equal-width NumberPickers that show
 * two digits. Whichever wheel the user scrolls, both current values go to the listener. The set
 * methods change the wheels directly without notifying it.
 */
package com.pelrora.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Locale;

/**
 * 时间选择器：小时（0-23）和分钟（0-59）两个滚轮
 */
public class TimePicker extends LinearLayout {

    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private OnChangeListener onChangeListener;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The order of creation is the order on screen: hours on the left, minutes on the right.
        hourPicker = addPicker(context, 23);
        minutePicker = addPicker(context, 59);
    }

    private NumberPicker addPicker(Context context, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        // Locale.US keeps ASCII digits whatever the device locale, and %02d pads 5 to 05.
        picker.setFormatter(value -> String.format(Locale.US, "%02d", value));
        // Blocking descendant focus keeps the picker's inner text field from taking focus and
        // opening the keyboard, so values are chosen by scrolling.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // The listener reads both pickers again instead of using newVal, so it always receives the
        // full time.
        picker.setOnValueChangedListener((p, oldVal, newVal) -> {
            if (onChangeListener != null) {
                onChangeListener.onChange(getHourOfDay(), getMinute());
            }
        });
        // Width 0 with weight 1 splits the row evenly between the wheels.
        addView(picker, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public int getHourOfDay() {
        return hourPicker.getValue();
    }

    public void setHourOfDay(int hourOfDay) {
        // NumberPicker.setValue does not fire the value-change listener, so OnChangeListener is
        // not called here.
        hourPicker.setValue(hourOfDay);
    }

    public int getMinute() {
        return minutePicker.getValue();
    }

    public void setMinute(int minute) {
        minutePicker.setValue(minute);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.onChangeListener = listener;
    }

    /**
     * 用户滚动选择后回调当前的小时和分钟
     */
    public interface OnChangeListener {
        /**
         * hourOfDay runs from 0 to 23 and minute from 0 to 59, bounded by the pickers' ranges.
         */
        void onChange(int hourOfDay, int minute);
    }
}
