/*
 * A reusable settings row that inflates its own child layout into itself and lays out a left icon,
 * title block, tip, right text, right icon and top/bottom divider lines. Their initial text,
 * visibility and tip colour come from the SettingItemView styleable attributes. The public setters
 * and getters then change single child views afterwards. The setters rely on initView having run,
 * which only the constructors taking an AttributeSet do.
 */
package com.pelrora.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.Config.Config;
import com.pelrora.log.AppLogger;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.UIUtils;
import com.pelrora.utils.ViewUtils;

/**
 * 设置界面的一栏条目
 */

public class SettingItemView extends LinearLayout {
	private View bottom_line;
	private View top_line;
	private LinearLayout lLayout_title;

	private TextView title;
	private TextView subtitle;
	private TextView tip;
	private TextView right_text;
	private ImageView left_icon;
	private ImageView right_icon;

	private Context context;

    public SettingItemView(Context context) {
        super(context);
    }
    public SettingItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SettingItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, @Nullable AttributeSet attrs){
		this.context = context;
		// Every styled attribute is read from this array before it is recycled at the end of the
		// method, so all typedArray reads must stay above that call.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);

		LayoutInflater mInflater = LayoutInflater.from(getContext());
		// attachToRoot is true, so the inflated children become children of this LinearLayout and
		// v is this view itself.
		View v = mInflater.inflate(R.layout.setting_item_view, this,true);
		lLayout_title = v.findViewById(R.id.setting_item_lLayout_title);
		title = v.findViewById(R.id.setting_item_title);
		title.setText(LanguageUtil.getInstance().getString("device_setting"));
		
		subtitle = v.findViewById(R.id.setting_item_subtitle);
		subtitle.setText(LanguageUtil.getInstance().getString("device_base_function"));
		boolean showSubTitle = typedArray.getBoolean(R.styleable.SettingItemView_showSubtitle, true);
		subtitle.setVisibility(showSubTitle ? VISIBLE : GONE);

		tip = v.findViewById(R.id.setting_item_tip);
		right_text = v.findViewById(R.id.setting_item_right_text);
		left_icon = v.findViewById(R.id.setting_item_left_icon);

		right_icon = v.findViewById(R.id.setting_item_right_icon);
		boolean showRightIcon = typedArray.getBoolean(R.styleable.SettingItemView_showRightIcon, true);
		// Hiding uses INVISIBLE rather than GONE, so the right icon keeps its space and the row's
		// layout does not shift when it is toggled; showRight_icon follows the same rule.
		right_icon.setVisibility(showRightIcon ? VISIBLE : INVISIBLE);

		bottom_line = v.findViewById(R.id.setting_item_bottom_line);
		boolean showBottom_LineLine = typedArray.getBoolean(R.styleable.SettingItemView_showBottom_Line, true);
		bottom_line.setVisibility(showBottom_LineLine ? VISIBLE : GONE);

		top_line = v.findViewById(R.id.setting_item_top_line);
		boolean showTop_LineLine = typedArray.getBoolean(R.styleable.SettingItemView_showTop_Line, false);
		top_line.setVisibility(showTop_LineLine ? VISIBLE : GONE);

		Drawable leftIcon = typedArray.getDrawable(R.styleable.SettingItemView_left_icon);
		// The 7dp gap between icon and title goes on the title block's left margin for
		// left-to-right layouts and on its right margin otherwise. Without a left_icon attribute
		// no margin is set.
		if(leftIcon != null) {
			if(Config.isLTR) {
				ViewUtils.setMargins(lLayout_title,UIUtils.dp2px(context,7),0,0,0);
			}else {
				ViewUtils.setMargins(lLayout_title,0,0,UIUtils.dp2px(context,7),0);
			}
			left_icon.setImageDrawable(leftIcon);
		}

		String titleText = typedArray.getString(R.styleable.SettingItemView_titleText);
		String subtitleText = typedArray.getString(R.styleable.SettingItemView_subtitleText);
		String tipText = typedArray.getString(R.styleable.SettingItemView_tipText);
		String rightText = typedArray.getString(R.styleable.SettingItemView_right_text);

		// When color_small_text is not given, tip and right text fall back to the
		// set_small_title_text_color resource.
		int colorSmallText = typedArray.getColor(R.styleable.SettingItemView_color_small_text,
				context.getResources().getColor(R.color.set_small_title_text_color));

		// Missing attributes are shown as empty strings, so each label always holds non-null text
		// after inflation.
		title.setText(titleText == null? "" : titleText );
		subtitle.setText(subtitleText == null? "" : subtitleText);
		tip.setText(tipText == null? "" : tipText);
		tip.setTextColor(colorSmallText);
		right_text.setText(rightText == null? "" : rightText);
		right_text.setTextColor(colorSmallText);

		typedArray.recycle();
   }

	public void setRightTip_ShowMore(String show) {
		tip.setMaxLines(3);
		tip.setMaxEms(128);
		tip.setText(show);
	}
	public void showRedHot(boolean isShow) {
		if(isShow) {
			// The dot drawable goes into the relative bottom slot of the tip, sized to its
			// intrinsic bounds; passing all nulls removes it again.
			Drawable drawable = context.getResources().getDrawable(R.drawable.hardware_update_point);
			tip.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, drawable);
		}else {
			tip.setCompoundDrawablesRelative(null,null,null,null);
		}
	}
	public void setTitleColor(int color) {
		title.setTextColor(color);

	}
	public void setTitle(String show) {
		title.setText(show);
	}

	public void setTitleLines(int line){
		title.setMaxLines(line);
	}

	public void setTvSubTitle(String show) {
		subtitle.setText(show);
	}

	public void setPrompt(String text){
		tip.setText(text);
	}
	public void setPromptColor(int color){
		tip.setTextColor(color);
	}

	public void setRightText(String text){
		right_text.setText(text);
	}

	public String getRightText() {
		return right_text.getText().toString();
	}

	public CharSequence getSubTitle(){
		return subtitle.getText();
	}
	public CharSequence getPrompt(){
		return tip.getText();
	}
	public void showSubtitle(boolean show){
		subtitle.setVisibility(show ? VISIBLE : GONE);
	}

	public void showPrompt(boolean show) {
		tip.setVisibility(show ? VISIBLE : GONE);
	}
	
	public void showBottomLine(boolean show){
		bottom_line.setVisibility(show ? VISIBLE : GONE);
	}

	public void showTopLine(boolean show) {
		top_line.setVisibility(show ? VISIBLE : GONE);
	}

	public void setRight_icon(int resId){
		right_icon.setImageResource(resId);
	}


	public void showRight_icon(boolean show){
		if(show){
			right_icon.setVisibility(View.VISIBLE);
		}else{
			right_icon.setVisibility(View.INVISIBLE);
		}
	}

	public void setLeft_icon(int resId){
		AppLogger.i("setLeft_icon");
		// A resId of 0 clears the image, because 0 is not a valid resource id to pass to
		// setImageResource.
		if(resId == 0) {
			left_icon.setImageDrawable(null);
		}else {
			left_icon.setImageResource(resId);
		}
	}

	public void setBottomLineFullSize(){
		// The cast requires the bottom line's parent in setting_item_view to be a RelativeLayout;
		// clearing the start and end margins stretches the line across the whole row.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottom_line.getLayoutParams();
		layoutParams.setMarginStart(0);
		layoutParams.setMarginEnd(0);
		bottom_line.setLayoutParams(layoutParams);
	}

    /**
     * Converts dp to whole pixels by multiplying by screen density and rounding half up; at
     * density 1.5, 7dp gives 10.5 + 0.5 = 11px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px with the same rounding; at density 1.5, 11px gives 7.33 + 0.5, truncated
     * to 7dp.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
