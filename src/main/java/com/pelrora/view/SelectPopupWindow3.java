/*
 * Shows a full-screen popup with TimePicker2 widgets for picking a time of day with seconds, with
 * OK and Cancel handlers supplied by the caller. Each constructor runs init, which inflates the
 * layout, hides the stop row when isShowOne is set, adds labels and optional change listeners, and
 * configures the window. The constructor then seeds the start picker. isShowOne defaults to true
 * here, so the stop row stays hidden unless the boolean constructor passes false. setTime parses
 * "H:m:s" into the start picker only, and getTime and getFormatTime read it back.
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

public class SelectPopupWindow3 extends PopupWindow {

    private TimePicker2 start_time;
    private TimePicker2 stop_time;
    private View mMenuView;
    private TextView cancel;
    private TextView ok;

    private Context mContext;
    private TextView tv_start_time;
    private TextView tv_stop_time;

    /**
     * Defaults to true, so every constructor except the boolean one hides the stop row; when it is
     * false, getFormatTime reads the stop picker as well.
     */
    private boolean isShowOne = true;
    /**
     * Each getTime call overwrites and returns this same array, so a result kept from an earlier
     * call changes on the next call.
     */
    int[] times = new int[3];

    public SelectPopupWindow3(Activity context, View.OnClickListener okListener, View.OnClickListener cancelListener, TimePicker2.OnChangeListener startChangeListener, TimePicker2.OnChangeListener stopChangeListener, String time) {
        init(context, okListener, cancelListener, startChangeListener, stopChangeListener);
        // setTime needs at least three colon-separated integer fields, so a range such as
        // "08:00-09:00" throws NumberFormatException.
        setTime(time);
    }

    public SelectPopupWindow3(Activity context, View.OnClickListener okListener, View.OnClickListener cancelListener, TimePicker2.OnChangeListener startChangeListener, TimePicker2.OnChangeListener stopChangeListener, int startTime, int stopTime) {
        init(context, okListener, cancelListener, startChangeListener, stopChangeListener);
        // Only hours are set; the minutes and seconds keep the pickers' starting values.
        start_time.setHourOfDay(startTime);
        stop_time.setHourOfDay(stopTime);
    }

    /**
     * @param isShowOne           true 隐藏结束时间
     */
    public SelectPopupWindow3(Activity context, View.OnClickListener okListener, View.OnClickListener cancelListener, TimePicker2.OnChangeListener startChangeListener, String startTime, boolean isShowOne) {
        // The flag is assigned before init because init reads it to decide whether to hide the
        // stop row.
        this.isShowOne = isShowOne;
        init(context, okListener, cancelListener, startChangeListener, null);
        setTime(startTime);
    }

    public SelectPopupWindow3(Activity context, View.OnClickListener okListener, View.OnClickListener cancelListener, String startTime) {
        init(context, okListener, cancelListener, null, null);
        setTime(startTime);
    }

    @SuppressLint("WrongConstant")
    private void init(Activity context, View.OnClickListener okListener, View.OnClickListener cancelListener, TimePicker2.OnChangeListener startChangeListener, TimePicker2.OnChangeListener stopChangeListener) {
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popwindow_alarm_time_layout3,
                null);
        LinearLayout ll_stop_time = (LinearLayout) mMenuView.findViewById(R.id.ll_stop_time);
        if (isShowOne) {
            ll_stop_time.setVisibility(View.GONE);
        }
        start_time = (TimePicker2) mMenuView.findViewById(R.id.start_time);
        stop_time = (TimePicker2) mMenuView.findViewById(R.id.stop_time);
        tv_start_time = (TextView) mMenuView.findViewById(R.id.tv_start_time);
        tv_stop_time = (TextView) mMenuView.findViewById(R.id.tv_stop_time);
        tv_start_time.setText(LanguageUtil.getInstance().getString("start_time"));
        tv_stop_time.setText(LanguageUtil.getInstance().getString("stop_time"));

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
        // 格式 时:分:秒
        String[] split = time.split(":");
        int hour = Integer.parseInt(split[0]);
        int minute = Integer.parseInt(split[1]);
        int second = Integer.parseInt(split[2]);
        start_time.setHourOfDay(hour);
        start_time.setMinute(minute);
        start_time.setSecond(second);
    }


    /**
     * Only the start picker feeds this array; the stop picker is never read here.
     */
    public int[] getTime() {
        times[0] = start_time.getHourOfDay();
        times[1] = start_time.getMinute();
        times[2] = start_time.getSecond();
        return times;
    }

    public String getFormatTime() {
        // With isShowOne set this gives "HH:mm:ss", so 9, 5 and 0 become "09:05:00"; otherwise it
        // gives "HH:mm-HH:mm" with no seconds.
        return isShowOne ? formatTime(start_time.getHourOfDay()) + ":" + formatTime(start_time.getMinute()) + ":" + formatTime(start_time.getSecond()) :
                formatTime(start_time.getHourOfDay()) + ":" + formatTime(start_time.getMinute()) + "-" +
                        formatTime(stop_time.getHourOfDay()) + ":" + formatTime(stop_time.getMinute());
    }

    private String formatTime(int i) {
        return i < 10 ? "0" + i : i + "";
    }
}
