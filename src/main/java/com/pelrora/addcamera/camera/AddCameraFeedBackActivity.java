/*
 * Shows a fixed FAQ page under a title bar whose left and right icons both close it. onCreate
 * loads the layout, looks up and styles the title bar views, and then attaches the click listener.
 * The left icon, the right icon and the hardware back key all take the same exit: set RESULT_OK,
 * finish, then play the run-out animation. A caller that started this screen for a result
 * therefore gets OK whichever way the user leaves.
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
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;

public class AddCameraFeedBackActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView iv_left;
	private TextView title_name;
	private ImageView iv_right;
	private RelativeLayout title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_camera_feedback);
		// initView must run before initEvents, because the listeners are attached to views that
		// initView looks up; in the other order iv_left and iv_right would still be null.
		initView();
		initEvents();
		initData();
	}

	private void initEvents() {
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
	}

	private void initView() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.return_btn_selector);
		title_name = (TextView) findViewById(R.id.title_name);
		// The title is a fixed literal here, not a string fetched through LanguageUtil as on the
		// other add-camera screens.
		title_name.setText("FAQ");
		title_name.setTextColor(getResources().getColor(
				R.color.tab_title_text_color));
		// Fake bold makes Paint draw the text heavier without needing a bold typeface.
		title_name.getPaint().setFakeBoldText(true);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setImageResource(R.drawable.delete_btn_selector);
		// The title bar id comes from com.weldalia.tcpp.R, not from the app's own R class used for
		// the other views.
		title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
		title.setBackgroundColor(getResources().getColor(R.color.app_base_color));

	}

	@Override
	public void onClick(View v) {
		Intent intent_addWay = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.iv_left:
			// Both icons end the screen the same way, with RESULT_OK set before finish so the
			// result reaches the caller.
			setResult(RESULT_OK);
			finish();
			AnimationUtils.animationRunOut(AddCameraFeedBackActivity.this);
			break;
		case R.id.iv_right:
			setResult(RESULT_OK);
			finish();
			AnimationUtils.animationRunOut(AddCameraFeedBackActivity.this);
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same exit as the icons, and returning before super.onKeyDown
		// keeps the default back handling from running as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
			AnimationUtils.animationRunOut(AddCameraFeedBackActivity.this);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goBack() {
		DialogUtils.creatDialog_twoButton(this, "", LanguageUtil
				.getInstance().getString("quit_device_config"), LanguageUtil
				.getInstance().getString("public_close"), LanguageUtil
				.getInstance().getString("public_OK"), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtils.stopDialog_twoButton();
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtils.stopDialog_twoButton();
				Intent intent = new Intent();
				intent.setClass(AddCameraFeedBackActivity.this,
						MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				MainActivity.isEnterApp = true;
				finish();
				AnimationUtils.animationRunOut(AddCameraFeedBackActivity.this);
			}
		});
	}

	private void initData() {

	}

}
