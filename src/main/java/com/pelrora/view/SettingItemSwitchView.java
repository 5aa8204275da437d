/*
 * A settings row built as a LinearLayout that inflates its own children: a left icon, a title, an
 * optional subtitle, a right-hand switch image and a bottom divider. initView reads the custom
 * attributes once at construction, and the setters later change text, icons and visibility.
 * openOrClose keeps a boolean in step with the switch image. onTouchEvent can limit taps so that
 * only a finger lifted over the switch image counts as a click. Two static helpers convert between
 * dp and px using the display density.
 */
package com.pelrora.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.Config.Config;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.UIUtils;
import com.pelrora.utils.ViewUtils;

public class SettingItemSwitchView extends LinearLayout {
    private TextView title;

    private Context context;
    private TextView subtitle;

    private ImageView iv_switch;
    private ImageView left_icon;

    private LinearLayout lLayout_title;

    private View bottom_line;
    //为true时抬起手指只在开关图标范围内才响应点击
    private boolean isPartialClick;
    /**
     * Starts as true, but the image is synced only when openOrClose is called, so getSwitchState
     * can report true while a different icon is shown.
     */
    private boolean openOrClose = true;
    private TextView setting_item_title;
    private TextView setting_item_subtitle;

    /**
     * This constructor skips initView, so every child view field stays null, and all the setters
     * dereference those fields.
     */
    public SettingItemSwitchView(Context context) {
        super(context);
    }

    public SettingItemSwitchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SettingItemSwitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SettingItemSwitchView);
        // With attachToRoot set to true, the children are added to this view and the returned
        // container is this view itself.
        View container = LayoutInflater.from(getContext()).inflate(R.layout.setting_item_view_switch, this, true);
        lLayout_title = container.findViewById(R.id.setting_item_lLayout_title);
        title = container.findViewById(R.id.setting_item_title);
        subtitle = container.findViewById(R.id.setting_item_subtitle);
        iv_switch = container.findViewById(R.id.setting_item_switch_button);
        left_icon = container.findViewById(R.id.setting_item_left_icon);
        bottom_line = container.findViewById(R.id.setting_item_bottom_line);
        // These two lookups find the same views as title and subtitle, so the default text set
        // next is overwritten further down by the attribute text or an empty string.
        setting_item_title = container.findViewById(R.id.setting_item_title);
        setting_item_subtitle = container.findViewById(R.id.setting_item_subtitle);

        setting_item_title.setText(LanguageUtil.getInstance().getString("device_setting"));
        setting_item_subtitle.setText(LanguageUtil.getInstance().getString("device_base_function"));

        // Attributes are read by index into the SettingItemSwitchView styleable array, so the
        // indexes depend on the order in which the attributes are declared there.
        String title_text = a.getString(6);
        String subtitle_text = a.getString(5);
        Drawable left_icon_src = a.getDrawable(0);
        // The 7dp margin on the title block is added only when there is a left icon: on the left
        // for left-to-right layouts, and on the right otherwise.
        if (left_icon_src != null) {
            if (Config.isLTR) {
                ViewUtils.setMargins(lLayout_title, UIUtils.dp2px(context, 7), 0, 0, 0);
            } else {
                ViewUtils.setMargins(lLayout_title, 0, 0, UIUtils.dp2px(context, 7), 0);
            }

            left_icon.setImageDrawable(left_icon_src);
        }

        title.setText(title_text == null ? "" : title_text);
        subtitle.setText(subtitle_text == null ? "" : subtitle_text);
        boolean subtitleSwitch = a.getBoolean(4, true);//是否显示子标题
        subtitle.setVisibility(subtitleSwitch ? VISIBLE : GONE);//是否显示子标题
        boolean bottomLineSwitch = a.getBoolean(3, true);//是否显示底部 线
        bottom_line.setVisibility(bottomLineSwitch ? View.VISIBLE : View.GONE);
        // Defaults to true when the attribute is absent, so tap limiting is on unless the layout
        // turns it off.
        isPartialClick = a.getBoolean(1, true);
        Drawable iv_switch_selector = a.getDrawable(2);
        if (iv_switch_selector != null) {
            iv_switch.setImageDrawable(iv_switch_selector);
        }
        // The TypedArray must not be read after recycle, so this call comes after the last
        // attribute read.
        a.recycle();//回收
    }

    public void setTitle(String titles) {
        title.setText(titles);
    }

    public void setTvSubTitle(String subtitles) {
        subtitle.setText(subtitles);
    }

    public void showSubtitle(boolean show) {
        subtitle.setVisibility(show ? VISIBLE : GONE);
    }

    public void showBottomLine(boolean show) {
        bottom_line.setVisibility(show ? VISIBLE : GONE);
    }

    public void setRightIcon_src(int resId) {
        iv_switch.setImageResource(resId);
    }

    public void setLeftIcon_src(int resId) {
        left_icon.setImageResource(resId);
    }


    public ImageView getImageView() {
        return iv_switch;
    }

    public void openOrClose(boolean toggle) {
        openOrClose = toggle;
        iv_switch.setImageResource(openOrClose ? R.drawable.switch_open_icon : R.drawable.switch_close_icon);
    }

    public boolean getSwitchState() {
        return openOrClose;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isPartialClick) {
            // Only the lift-off event is tested. A DOWN anywhere still reaches super, but an UP
            // outside the switch's horizontal span returns false, so no click fires.
            // iv_switch.getX is relative to the image's own parent, and only the x axis is
            // compared.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                float x = event.getX();

                float startX = iv_switch.getX();

                int targetWidth = iv_switch.getMeasuredWidth();
                // For example, with the switch at x=300 and a width of 48, a lift at 320 goes on
                // to super, while a lift at 100 returns false.
                if (!(startX <= x && x <= (startX + targetWidth))) {
                    return false;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, so 10dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example, 100px at density 3 gives 33.33 + 0.5 = 33.83, which truncates to 33.
        return (int) (pxValue / scale + 0.5f);
    }
}
