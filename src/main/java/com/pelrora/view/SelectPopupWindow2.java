/*
 * Shows a full-screen popup with two mutually exclusive option rows and a start/stop time picker,
 * and reports the choice through OnSureListener when OK is pressed. init inflates the layout,
 * configures the window and wires the buttons and rows. setData then relabels the two rows for one
 * of two modes and chooses which row starts selected. The selection is held in firstItemState and
 * secondItemState. uiChange redraws the check icons and shows the time picker only when the second
 * row is selected outside cruise mode. Times come in as an "HH:mm-HH:mm" string or a four-byte
 * array, and go out as four ints.
 */
package com.pelrora.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.utils.LanguageUtil;

public class SelectPopupWindow2 extends PopupWindow {

    private TimePicker start_time;
    private TimePicker stop_time;
    private View mMenuView;
    private TextView cancel;
    private TextView ok;

    private Context mContext;
    private TextView tv_start_time;
    private TextView tv_stop_time;
    private SettingItemSwitchView sisv_first_item;
    private SettingItemSwitchView sisv_second_item;
    /**
     * After setData or any row click, exactly one of the two flags is true. Before that both are
     * false, and uiChange draws the first row as selected.
     */
    private boolean firstItemState = false;
    private boolean secondItemState = false;
    private OnSureListener onSureListener;
    private LinearLayout ll_time_picker;
    /**
     * Set by setData; when true, the time picker stays hidden even while the second row is
     * selected.
     */
    private boolean isSetCruiseMode = false;

    public void setOnSureListener(OnSureListener onSureListener) {
        this.onSureListener = onSureListener;
    }

    /**
     * @param time    00:00-13:00
     */
    public SelectPopupWindow2(Activity context, String time) {
        init(context);
        // A null or empty string skips seeding, so the pickers keep their starting values.
        if (!TextUtils.isEmpty(time)) {
            setTime(time);
        }
    }

    @SuppressLint("WrongConstant")
    private void init(Activity context) {
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popwindow_cruise_time_layout2,
                null);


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

        LinearLayout ll_stop_time = mMenuView.findViewById(R.id.ll_stop_time);
        start_time = mMenuView.findViewById(R.id.start_time);
        stop_time = mMenuView.findViewById(R.id.stop_time);
        cancel = mMenuView.findViewById(R.id.cancel);
        ok = mMenuView.findViewById(R.id.ok);
        ll_time_picker = mMenuView.findViewById(R.id.ll_time_picker);
        sisv_first_item = mMenuView.findViewById(R.id.sisv_first_item);
        sisv_second_item = mMenuView.findViewById(R.id.sisv_second_item);
        tv_start_time = mMenuView.findViewById(R.id.tv_start_time);
        tv_stop_time = mMenuView.findViewById(R.id.tv_stop_time);
        tv_start_time.setText(LanguageUtil.getInstance().getString("start_time"));
        tv_stop_time.setText(LanguageUtil.getInstance().getString("stop_time"));
        cancel.setText(LanguageUtil.getInstance().getString("public_cancel"));
        ok.setText(LanguageUtil.getInstance().getString("public_OK"));

        // This runs before any setData call, so the popup starts with the first row checked and
        // the time picker hidden.
        uiChange(secondItemState);

        // 设置确定按钮监听
        ok.setOnClickListener(v -> {
            // Until setOnSureListener has been called, OK does nothing, and the popup is not
            // dismissed either.
            if (onSureListener != null) {
                // The stop time from getTime is passed whichever row is selected.
                onSureListener.onSure(firstItemState, secondItemState, getTime());
                dismiss();
            }
        });
        // 设置取消按钮监听
        cancel.setOnClickListener((view) -> {
            dismiss();
        });

        sisv_first_item.setOnClickListener((View v) -> {
            // A click on the row that is already selected is ignored. Otherwise the second flag
            // takes the old first value (false), and the first flag flips to true, which makes the
            // first row the only selection.
            if (!firstItemState) {
                secondItemState = firstItemState;
                firstItemState = !firstItemState;
                uiChange(secondItemState);
            }
        });

        sisv_second_item.setOnClickListener((v) -> {

            // This mirrors the first row: the first flag takes the old second value (false), and
            // the second flag becomes true.
            if (!secondItemState) {
                firstItemState = secondItemState;
                secondItemState = !secondItemState;
                uiChange(secondItemState);
            }
        });

    }

    /**
     * isCruiseMode 为true时显示全景巡航/预设点巡航，
     * 否则显示全天巡航/自定义巡航时间
     *
     * @param isCruiseMode     是否为巡航模式设置
     * @param first_item_type  巡航模式下是否选中全景巡航
     * @param second_item_type 非巡航模式下是否选中全天巡航
     */
    public void setData(boolean isCruiseMode, boolean first_item_type, boolean second_item_type) {
        this.isSetCruiseMode = isCruiseMode;
        // In cruise mode first_item_type decides the selection; otherwise second_item_type does,
        // and the other argument is ignored. For example, setData(false, x, true) sets
        // firstItemState to true, which checks the all-day row and hides the picker.
        if (isCruiseMode) {
            firstItemState = first_item_type;
            secondItemState = !first_item_type;

            sisv_first_item.setTitle("全景巡航");
            sisv_first_item.setTvSubTitle("摄像机将循环拍摄所有监控角度");
            sisv_first_item.setLeftIcon_src(R.drawable.yh_icon_panorama);

            sisv_second_item.setTitle("预设点巡航");
            sisv_second_item.setTvSubTitle("摄像机将拍摄所有收藏点，每个位置停留10秒钟");
            sisv_second_item.setLeftIcon_src(R.drawable.yh_icon_preset_point);


        } else {
            firstItemState = second_item_type;
            secondItemState = !second_item_type;

            sisv_first_item.setTitle("全天巡航");
            sisv_first_item.setTvSubTitle("摄像机将全天为您巡航");
            sisv_first_item.setLeftIcon_src(R.drawable.yh_icon_all_day);
            //自定义时间
            sisv_second_item.setTitle("自定义巡航时间");
            sisv_second_item.setTvSubTitle("请选择合适的巡航时间段");
            sisv_second_item.setLeftIcon_src(R.drawable.yh_icon_preset_point);

        }
        // This call comes after isSetCruiseMode is stored, so that uiChange sees the new mode when
        // it decides whether to show the picker.
        uiChange(secondItemState);
    }

    /**
     * The parameter shadows the field of the same name, and every caller passes that field.
     */
    private void uiChange(boolean secondItemState) {
        //切换选中图标；只有非巡航模式下选中第二项时才显示时间选择
        if (secondItemState) {//true 选中第二项
            sisv_first_item.setRightIcon_src(R.drawable.yh_list_icon_selected_nor);
            sisv_second_item.setRightIcon_src(R.drawable.yh_icon_selected);
            // INVISIBLE rather than GONE keeps the picker's space in the layout while it is
            // hidden.
            ll_time_picker.setVisibility(isSetCruiseMode ? View.INVISIBLE : View.VISIBLE);
        } else {//false 选中第一项
            sisv_first_item.setRightIcon_src(R.drawable.yh_icon_selected);
            sisv_second_item.setRightIcon_src(R.drawable.yh_list_icon_selected_nor);
            ll_time_picker.setVisibility(View.INVISIBLE);
        }
    }


    public void setTime(String time) {
        // This uses the same fixed two-digit offsets as the other popup: a string of 11 or more
        // characters also fills the stop picker.
        if (time.length() < 11) {
            start_time.setHourOfDay(Integer.parseInt(time.substring(0, 2)));
            start_time.setMinute(Integer.parseInt(time.substring(3, 5)));

        } else {
            start_time.setHourOfDay(Integer.parseInt(time.substring(0, 2)));
            start_time.setMinute(Integer.parseInt(time.substring(3, 5)));

            stop_time.setHourOfDay(Integer.parseInt(time.substring(6, 8)));
            stop_time.setMinute(Integer.parseInt(time.substring(9, 11)));
        }
    }


    /**
     * Reads the bytes in the order start hour, start minute, stop hour, stop minute. An array
     * shorter than four throws ArrayIndexOutOfBoundsException, and because Java bytes are signed,
     * values above 127 arrive negative.
     */
    public void setTime(byte[] data) {

        start_time.setHourOfDay(data[0]);
        start_time.setMinute(data[1]);
        stop_time.setHourOfDay(data[2]);
        stop_time.setMinute(data[3]);
    }


    public int[] getTime() {
        return new int[]{start_time.getHourOfDay(), start_time.getMinute(), stop_time.getHourOfDay(), stop_time.getMinute()};
    }

    public String getFormatTime() {
        // The stop time is always included, for example "00:00-13:00".
        return formatTime(start_time.getHourOfDay()) + ":" + formatTime(start_time.getMinute()) + "-" +
                formatTime(stop_time.getHourOfDay()) + ":" + formatTime(stop_time.getMinute());
    }

    private String formatTime(int i) {
        return i < 10 ? "0" + i : i + "";
    }


    public interface OnSureListener {
        /**
         * f and s are the first-row and second-row flags, and time is the four-int array produced
         * by getTime.
         */
        void onSure(boolean f, boolean s, int[] time);
    }
}
