/*
 * Displays the router configuration notes as localized text under a title bar whose back arrow and
 * close label both dismiss the screen. onCreate builds the views, then attaches listeners, then
 * copies the Wi-Fi name, password, capabilities, device UID and add mode from the launch extras
 * into fields. Leaving through either button or the back key reports RESULT_CANCELED to the caller
 * and plays the exit animation.
 */
package com.pelrora.addcamera.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.LanguageUtil;

public class AddCameraRouterNoteActivity extends BaseActivity implements View.OnClickListener{

	//第一行左按钮
	private ImageView iv_left;
	private TextView title_name;
	//第一行右按钮
	private TextView tv_right;
	
	
    private RelativeLayout title;
	
	private TextView router_title;
	private TextView router_content;
	
	
	private String mAddWay;
	
	private String mDev_UID;
	
	private String wifi_ssid;
	
	private String wifi_pass;
	
	private int enctype = 0;
	
	/**
	 * Bundle.getInt yields 0 when the extras carry no capabilities key.
	 */
	private int capabilities;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_camera_router_note);
		initView();
		initEvents();
		// initData runs last; it only fills fields and touches no views.
		initData();
	}

	private void initData() {
		Intent mIntent = getIntent();
		Bundle mBundle = mIntent.getExtras();
		// Without extras, the four string fields stay null and capabilities stays 0.
		if (mBundle != null) {
			wifi_ssid = mBundle.getString("wifi_ssid");
			wifi_pass = mBundle.getString("wifi_pass");
			capabilities = mBundle.getInt("capabilities");
			mDev_UID = mBundle.getString("dev_uid");
			mAddWay = mBundle.getString("add_way");
		}
		
	}

	private void initEvents() {
		iv_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
	}

	
	private void initView() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.return_btn_selector);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(LanguageUtil.getInstance().getString("config_router_note"));
		title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
		title_name.getPaint().setFakeBoldText(true);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText(LanguageUtil.getInstance().getString("public_close"));
		// The white color and the title layout id come from the com.weldalia.tcpp resource class
		// rather than this app's R.
		tv_right.setTextColor(getResources().getColor(com.weldalia.tcpp.R.color.white));
		title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
		title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
		router_title = (TextView) findViewById(R.id.router_title);
		router_content = (TextView) findViewById(R.id.router_content);
		router_title.setText(LanguageUtil.getInstance().getString("config_router_note"));
		// Every line, the last one included, ends with a newline, so the text ends with a trailing
		// empty line.
		router_content.setText(LanguageUtil.getInstance().getString("router_setting_steps") + "\n"
				+ LanguageUtil.getInstance().getString("config_router_note_1") +"\n" 
				+ LanguageUtil.getInstance().getString("config_router_note_2") +"\n"
				+ LanguageUtil.getInstance().getString("config_router_note_3") +"\n"
				+ LanguageUtil.getInstance().getString("config_router_note_4") +"\n"
				+ LanguageUtil.getInstance().getString("config_router_note_5") +"\n"
				+ LanguageUtil.getInstance().getString("config_router_note_6") +"\n"
			);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The back arrow falls through to the close label's case, so both call goBack; taps on any
		// other id are ignored.
		case R.id.iv_left:
		case R.id.tv_right:
			goBack();
			break;
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			// Returning false without calling super leaves exiting to goBack, so the result is
			// always set before the screen finishes.
			return false;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void goBack(){
		// The result is set before finish so that a caller that opened this screen with
		// startActivityForResult receives RESULT_CANCELED.
		setResult(RESULT_CANCELED);
    	finish();
		AnimationUtils.animationRunOut(this);
	}
}
