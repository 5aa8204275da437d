/*
 * Shows the steps for resetting a camera by text message, filling every label with localized text
 * when the screen is created. Two tappable text blocks forward the extras this screen was opened
 * with to AddCamera08ResetActivity and close this screen. The back arrow and the hardware back key
 * both go through goBack, which asks for confirmation before returning to MainActivity. initView
 * must look up the views before initEvents attaches listeners to them.
 */
package com.pelrora.addcamera.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;

public class AddCameraResetbySIMActivity extends Activity implements View.OnClickListener{

	private ImageView iv_left;
	private TextView title_name;
	private TextView  text1;
	private TextView text2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_camera_resetby_sim);
		initView();
		// initEvents must run after initView, otherwise the fields it attaches listeners to are
		// still null.
		initEvents();
	}
	private void initView() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.return_add_camera_btn_selector);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(LanguageUtil.getInstance().getString("sms_reset_device"));
		title_name.setTextColor(getResources().getColor(R.color.add_camera_title_text_color));
		
		text1 = (TextView) findViewById(R.id.sim_tv_reset);
		text2 = (TextView) findViewById(R.id.sim_tv_reset02);
		
		
		// The bracketed part of this string is the reset_by_sdcard label, which inttview shows in
		// red with the brackets removed.
		inttview(LanguageUtil.getInstance().getString("other_device_version")+"\n("+LanguageUtil.getInstance().getString("reset_by_sdcard") + ")",text1);
		// No brackets are added here, so inttview's precondition rests on the localized faq
		// strings containing a '(' before a ')'.
		inttview(LanguageUtil.getInstance().getString("faq_question")+"\n"+LanguageUtil.getInstance().getString("faq_answer") +"\n" ,text2);
		
		((TextView)findViewById(R.id.v27_or_above)).setText(LanguageUtil.getInstance().getString("v27_or_above"));
		((TextView)findViewById(R.id.v24_or_above)).setText(LanguageUtil.getInstance().getString("v24_or_above"));
		((TextView)findViewById(R.id.supported_models_and_versions)).setText(LanguageUtil.getInstance().getString("supported_models_and_versions"));
		((TextView)findViewById(R.id.power_on)).setText(LanguageUtil.getInstance().getString("power_on"));
		((TextView)findViewById(R.id.insert_sim_card)).setText(LanguageUtil.getInstance().getString("insert_sim_card"));
		((TextView)findViewById(R.id.make_sure_sim_card_is_detected)).setText(LanguageUtil.getInstance().getString("make_sure_sim_card_is_detected"));
		((TextView)findViewById(R.id.edit_and_send_message)).setText(LanguageUtil.getInstance().getString("edit_and_send_message"));
		((TextView)findViewById(R.id.if_the_message_is_received)).setText(LanguageUtil.getInstance().getString("if_the_message_is_received"));
	}
	
	
	
	
	/* 去掉括号，并将括号内的文字标红 */
	private void inttview(String a,TextView tv){
		// Both offsets are taken before the brackets are removed; the string must contain '('
		// before ')', since a missing bracket makes an index negative and setSpan throws on a
		// negative position.
		int star_positon = a.indexOf("(") -1 ;
		// Once the '(' is dropped, every later character moves back one place, so this value is
		// the exclusive end of the bracketed text; for "AB\n(CD)" start is 2 and end is 5, and in
		// "AB\nCD" the red span covers the newline plus "CD".
		int end_positon = a.indexOf(")") -1;
		a = a.replace("(", "");
		a = a.replace(")", "");
		SpannableStringBuilder style = new SpannableStringBuilder(a);
		// EXCLUSIVE_INCLUSIVE makes text inserted at the span's end take the red color, while text
		// inserted at its start does not.
		style.setSpan(new ForegroundColorSpan(Color.RED), star_positon,end_positon, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv.setText(style);
	}
	
	
	private void initEvents() {
		iv_left.setOnClickListener(this);
		text1.setOnClickListener(this);
		text2.setOnClickListener(this);
	}
	
	
	private void start08ResetActivity(){
		Intent intent = new Intent();
		Bundle bundle = getIntent().getExtras();
		intent.setClass(AddCameraResetbySIMActivity.this, AddCamera08ResetActivity.class);
		// REORDER_TO_FRONT brings an existing AddCamera08ResetActivity instance forward instead of
		// stacking a new one on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtras(bundle);
		startActivity(intent);
		/* 跳转 */

		/* 关闭当前页面 */
		finish();
		AnimationUtils.animationRunIn(this);
	}
	
	
	@Override
	public void onClick(View v) {
		// Both text blocks lead to the same reset screen; taps on any other id are ignored.
		switch (v.getId()) {
		case R.id.iv_left:
			goBack();
			break;
		case R.id.sim_tv_reset:
			start08ResetActivity();
			break;
		case R.id.sim_tv_reset02:
			start08ResetActivity();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			// Returning false without calling super keeps the default back handling from closing
			// the screen and leaves that choice to the confirmation dialog.
			return false;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 击退按钮
	 * 
	 */
	private void goBack() {
		/* 构建提示框，按确定退出当前设置界面跳转到主界面 */
		DialogUtils.creatDialog_twoButton(AddCameraResetbySIMActivity.this, "",
				LanguageUtil.getInstance().getString("quit_device_config"),
				LanguageUtil.getInstance().getString("public_close"),
				LanguageUtil.getInstance().getString("public_OK"),
				new View.OnClickListener() {

					// The first button only dismisses the dialog and leaves the user on this
					// screen.
					@Override
					public void onClick(View v) {
						DialogUtils.stopDialog_twoButton();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The confirm button dismisses the dialog first, then brings MainActivity
						// to the front and closes this screen.
						DialogUtils.stopDialog_twoButton();
						Intent intent = new Intent();
						intent.setClass(AddCameraResetbySIMActivity.this, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);

						// startActivity only posts the launch, so this static flag is already set
						// when MainActivity comes forward.
						MainActivity.isEnterApp = true;
						finish();
						/* 设置动画效果 */
						AnimationUtils.animationRunOut(AddCameraResetbySIMActivity.this);

					}
				});
	}
}
