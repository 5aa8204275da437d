/*
 * Shows help text after a QR scan fails, with a close control in the title bar and "helpful" and
 * "not helpful" labels. onCreate stores the context, then initView fills every text through
 * LanguageUtil, and then initData may replace the body text for 12X devices based on the "add_way"
 * extra. The left icon, the right close text and the back key all set RESULT_CANCELED, finish, and
 * play the run-out animation.
 */
package com.pelrora.addcamera.camera;

import android.content.Context;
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
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.LanguageUtil;

/**
 * 添加摄像机界面
 * 
 */
public class AddCameraQRNoteActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_left;
	private TextView title_name;
	private RelativeLayout title;
	/**
	 * Despite its name this field is a TextView, bound to R.id.tv_right and showing the
	 * "public_close" text.
	 */
	private TextView iv_right;
	private TextView tv_content, mTv_title_content;
	private TextView mHelpful;
	private TextView mNoHelp;
	private String mAddWay;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_camera_qr_note);
		// mContext must be set before initView, because the language check in initView reads it.
		mContext = this;
		initView();
		initEvents();
		initData();
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		// Without extras mAddWay stays null, and that null is passed on to the 12X check as it is.
		if (bundle != null) {
			mAddWay = bundle.getString("add_way");
		}
		// 特殊处理12X系列
		if (DeviceTypeUtils.isContainInCameraGroupList12X(mAddWay)) {
			// initData runs after initView, so this text replaces the default "scan_QR_code_note"
			// body that initView set.
			tv_content.setText(LanguageUtil.getInstance().getString("scan_QR_code_note_2"));
		}

	}

	private void initEvents() {
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
	}

	private void initView() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.return_btn_selector);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(LanguageUtil.getInstance().getString("scan_QR_failed"));
		title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
		title_name.getPaint().setFakeBoldText(true);
		iv_right = (TextView) findViewById(R.id.tv_right);
		iv_right.setText(LanguageUtil.getInstance().getString("public_close"));
		iv_right.setTextColor(getResources().getColor(com.weldalia.tcpp.R.color.white));
		title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
		title.setBackgroundColor(getResources().getColor(R.color.app_base_color));

		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_content.setText(LanguageUtil.getInstance().getString("scan_QR_code_note"));

		mTv_title_content = (TextView) findViewById(R.id.qr_title);
		mTv_title_content.setText(LanguageUtil.getInstance().getString("scan_QR_failed"));
		// 特殊处理瑞典语
		if (LanguageUtil.checkLanguageType("121", mContext)) {
			// For language type "121", this fixed title replaces the LanguageUtil text that was
			// set just above.
			mTv_title_content.setText("QR-koden kunde inte skannas");
		}
		mHelpful=(TextView) findViewById(R.id.helpful);
		mNoHelp=(TextView) findViewById(R.id.nohelp);
		// These two labels only receive text here; initEvents attaches no listeners to them.
		mHelpful.setText(LanguageUtil.getInstance().getString("helpful"));
		mNoHelp.setText(LanguageUtil.getInstance().getString("not_help"));
	}

	@Override
	public void onClick(View v) {
		Intent intent_addWay = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.iv_left:
			setResult(RESULT_CANCELED);
			finish();
			AnimationUtils.animationRunOut(AddCameraQRNoteActivity.this);
			break;
		// The case uses R.id.tv_right because that is the id the iv_right field was bound to.
		case R.id.tv_right:
			setResult(RESULT_CANCELED);
			finish();
			AnimationUtils.animationRunOut(AddCameraQRNoteActivity.this);
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key goes through goBack, which ends with the same RESULT_CANCELED, finish
			// and animation as both title bar controls.
			goBack();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goBack() {
		setResult(RESULT_CANCELED);
		finish();
		AnimationUtils.animationRunOut(AddCameraQRNoteActivity.this);
	}

}
