/*
 * Shows a full-screen popup with a transparent background, one or two TimePicker widgets for a
 * start time and an optional stop time, and OK and Cancel buttons whose click handling the caller
 * supplies. Each constructor first calls init, which inflates the layout, sets labels and
 * listeners and configures the window. The constructor then seeds the pickers, either from an
 * "HH:mm" or "HH:mm-HH:mm" string or from hour values. Callers read the result back through
 * getTime as four ints, or through getFormatTime as a zero-padded string. init reads isShowOne to
 * decide whether to hide the stop row, so the flag must be assigned before init runs.
 */
package com.pelrora.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.utils.LanguageUtil;

public class SelectPopupWindow extends PopupWindow {

    private TimePicker start_time;
    private TimePicker stop_time;
    private View mMenuView;
    private TextView cancel;
    private TextView ok;

    private Context mContext;
    private TextView tv_start_time;
    private TextView tv_stop_time;

    /**
     * When true, init hides the stop-time row and getFormatTime returns only the start time. It
     * has an effect only if it is set before init is called, as the boolean constructor does.
     */
    private boolean isShowOne = false;


    public SelectPopupWindow(Activity context, View.OnClickListener okListener,
                             View.OnClickListener cancelListener, TimePicker.OnChangeListener startChangeListener,
                             TimePicker.OnChangeListener stopChangeListener, String time) {
        init(context, okListener, cancelListener, startChangeListener, stopChangeListener);
        // setTime needs at least five characters with two-digit fields; a shorter or null string
        // throws from substring or parseInt.
        setTime(time);
    }

    public SelectPopupWindow(Activity context, View.OnClickListener okListener,
                             View.OnClickListener cancelListener, TimePicker.OnChangeListener startChangeListener,
                             TimePicker.OnChangeListener stopChangeListener, int startTime, int stopTime) {
        init(context, okListener, cancelListener, startChangeListener, stopChangeListener);
        // Only hours are set here, so both minutes keep the picker's starting value.
        start_time.setHourOfDay(startTime);
        stop_time.setHourOfDay(stopTime);
    }

    /**
     * 只设置侦测时间只有开始时间没有结束时间
     *
     * @param isShowOne           true 隐藏结束时间
     */
    public SelectPopupWindow(Activity context, View.OnClickListener okListener,
                             View.OnClickListener cancelListener, TimePicker.OnChangeListener startChangeListener, String startTime, boolean isShowOne) {
        // The flag is assigned before init because init reads it to hide the stop row; the stop
        // picker gets no change listener here.
        this.isShowOne = isShowOne;
        init(context, okListener, cancelListener, startChangeListener, null);
        setTime(startTime);
    }

    public SelectPopupWindow(Activity context, View.OnClickListener okListener,
                             View.OnClickListener cancelListener, String startTime) {
        // No change listeners are attached, and isShowOne stays false, so both rows are shown.
        init(context, okListener, cancelListener, null, null);
        setTime(startTime);
    }
    @SuppressLint("WrongConstant")
    private void init(Activity context, View.OnClickListener okListener,
                      View.OnClickListener cancelListener,
                      TimePicker.OnChangeListener startChangeListener,
                      TimePicker.OnChangeListener stopChangeListener) {
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popwindow_alarm_time_layout2,
                null);
        LinearLayout ll_stop_time = (LinearLayout) mMenuView.findViewById(R.id.ll_stop_time);
        // GONE only removes the row from the layout; the stop picker still exists, and getTime
        // still reads it.
        if (isShowOne) {
            ll_stop_time.setVisibility(View.GONE);
        }
        start_time = (TimePicker) mMenuView.findViewById(R.id.start_time);
        stop_time = (TimePicker) mMenuView.findViewById(R.id.stop_time);
        tv_start_time = (TextView) mMenuView.findViewById(R.id.tv_start_time);
        tv_stop_time = (TextView) mMenuView.findViewById(R.id.tv_stop_time);
        tv_start_time.setText(LanguageUtil.getInstance().getString("start_time"));
        tv_stop_time.setText(LanguageUtil.getInstance().getString("stop_time"));

        // A null listener is skipped, so that picker keeps whatever listener it already had.
        if (startChangeListener != null) {
            start_time.setOnChangeListener(startChangeListener);
        }

        if (stopChangeListener != null) {
            stop_time.setOnChangeListener(stopChangeListener);

        }
        cancel = mMenuView.findViewById(R.id.cancel);
        ok = mMenuView.findViewById(R.id.ok);
        cancel.setText(LanguageUtil.getInstance().getString("public_cancel"));
        ok.setText(LanguageUtil.getInstance().getString("public_OK"));

        // 设置按钮监听
        ok.setOnClickListener(okListener);
        // 设置按钮监听
        cancel.setOnClickListener(cancelListener);

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体不可获取焦点
        this.setFocusable(false);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popAnimBottom);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }

    public void setTime(String time) {
        // A string shorter than 11 characters is read as a single start time "HH:mm"; a longer one
        // is read at fixed offsets as "HH:mm-HH:mm". For example, "08:30-17:45" gives a start of
        // 8:30 and a stop of 17:45. Because the offsets are fixed, every field must be exactly two
        // digits.
        if (time.length() < 11) {// 侦测时间只有:开始,没有结束
            start_time.setHourOfDay(Integer.parseInt(time.substring(0, 2)));
            start_time.setMinute(Integer.parseInt(time.substring(3, 5)));

        } else {
            start_time.setHourOfDay(Integer.parseInt(time.substring(0, 2)));
            start_time.setMinute(Integer.parseInt(time.substring(3, 5)));

            stop_time.setHourOfDay(Integer.parseInt(time.substring(6, 8)));
            stop_time.setMinute(Integer.parseInt(time.substring(9, 11)));
        }
    }


    public int[] getTime() {
        // The order is start hour, start minute, stop hour, stop minute; the stop values are
        // included even when the stop row is hidden.
        return new int[]{start_time.getHourOfDay(), start_time.getMinute(), stop_time.getHourOfDay(), stop_time.getMinute()};
    }

    public String getFormatTime() {
        // For a start of 8:05 and a stop of 17:30 this gives "08:05-17:30"; with isShowOne set it
        // gives only "08:05".
        return isShowOne ? formatTime(start_time.getHourOfDay()) + ":" + formatTime(start_time.getMinute()) :
                formatTime(start_time.getHourOfDay()) + ":" + formatTime(start_time.getMinute()) + "-" +
                        formatTime(stop_time.getHourOfDay()) + ":" + formatTime(stop_time.getMinute());
    }

    private String formatTime(int i) {
        // Values below 10 get a leading zero, for example 7 becomes "07", while 12 stays "12".
        return i < 10 ? "0" + i : i + "";
    }
}
