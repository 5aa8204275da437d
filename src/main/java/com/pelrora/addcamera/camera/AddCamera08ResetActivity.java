/*
 * Shows a reset-instructions step in the add-camera flow: three icons with three localized notes.
 * Confirming the reset passes the received extras on unchanged to AddCameraWaitConfigActivity.
 * onCreate calls initView, initEvents and initData in that order, because the later two use the
 * views that initView looks up. The back arrow and the hardware back key both open a confirm
 * dialog. Confirming it returns to MainActivity and closes this screen.
 */
package com.pelrora.addcamera.camera;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.UIUtils;

public class AddCamera08ResetActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_left, iv_right, icon_txt, icon_tf, icon_power;
	private Button bt_next;
	private TextView title_name, text1, text2, text_power;

	private String mDev_UID;
	private String mAddWay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_camera_reset_08);
		Log.e("dev", "22222");
		// initView has to run before initEvents and initData, since both use the view fields it
		// fills.
		initView();
		initEvents();
		initData();
	}

	private void initData() {
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			mDev_UID = mBundle.getString("dev_uid");
			mAddWay = mBundle.getString("add_way");
			// Each of the three icons can be overridden by an int extra. A missing key falls back
			// to a default drawable, so with no "resetIcon_2" the middle icon shows
			// reset_camera_tf.
			int resetIcon_1 = mBundle.getInt("resetIcon_1", R.drawable.reset_camera_icon);
			int resetIcon_2 = mBundle.getInt("resetIcon_2", R.drawable.reset_camera_tf);
			int resetIcon_3 = mBundle.getInt("resetIcon_3", R.drawable.reset_camera_power);
			// Notes and icons are only set when extras exist; otherwise the layout's own content
			// stays.
			text1.setText(LanguageUtil.getInstance().getString("camera_reset_note_1"));
			text2.setText(LanguageUtil.getInstance().getString("camera_reset_note_2"));
			text_power.setText(LanguageUtil.getInstance().getString("camera_reset_note_3"));
			icon_txt.setImageResource(resetIcon_1);
			icon_tf.setImageResource(resetIcon_2);
			icon_power.setImageResource(resetIcon_3);
		}
		// This check runs even without extras, in which case mAddWay is still null. For add ways
		// in group list 168 it adds 23dp of right padding to the first icon and 23dp of left
		// padding to the second.
		if (DeviceTypeUtils.isContainInCameraGroupList168(this.mAddWay)) {
			icon_txt.setPadding(0, 0, UIUtils.dp2px(getApplicationContext(), 23), 0);
			icon_tf.setPadding(UIUtils.dp2px(getApplicationContext(), 23), 0, 0, 0);
		}
	}

	private void initEvents() {
		iv_left.setOnClickListener(this);
		bt_next.setOnClickListener(this);
	}

	private void initView() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.return_add_camera_btn_selector);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(LanguageUtil.getInstance().getString("reset_device"));
		title_name.setTextColor(this.getResources().getColor(R.color.add_camera_title_text_color));
		title_name.getPaint().setFakeBoldText(true);
		icon_txt = (ImageView) findViewById(R.id.icon_txt);
		icon_tf = (ImageView) findViewById(R.id.icon_tf);
		icon_power = (ImageView) findViewById(R.id.icon_power);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(com.weldalia.tcpp.R.id.text2);
		text_power = (TextView) findViewById(R.id.text_power);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		// INVISIBLE hides the right title button but keeps its layout space.
		iv_right.setVisibility(View.INVISIBLE);
		iv_right.setImageResource(R.drawable.tab_right_btn_selector);
		bt_next = (Button) findViewById(R.id.bt_next);
		bt_next.setText(LanguageUtil.getInstance().getString("reset_success"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left:
				goBack();
				break;
			case R.id.bt_next:
				// The whole extras bundle is forwarded, so the wait screen gets dev_uid, add_way
				// and the icon keys as received.
				Bundle bund = getIntent().getExtras();
				Intent intent_next = new Intent();
				intent_next.setClass(this, AddCameraWaitConfigActivity.class);
				// REORDER_TO_FRONT brings an existing wait-screen instance forward instead of
				// stacking a new one. finish() then drops this screen so back cannot return to it.
				intent_next.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent_next.putExtras(bund);
				this.startActivity(intent_next);
				this.finish();
				AnimationUtils.animationRunIn(this);
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super is skipped for back, so the default handling does not close the screen; the dialog
		// decides instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void goBack() {
		// 弹出对话框提示
		DialogUtils.creatDialog_twoButton(this, "", LanguageUtil.getInstance().getString("quit_device_config"), LanguageUtil.getInstance().getString("public_close"), LanguageUtil.getInstance().getString("public_OK"), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtils.stopDialog_twoButton();
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// "OK" dismisses the dialog first, then brings MainActivity forward, sets
				// isEnterApp and finishes with the run-out animation.
				DialogUtils.stopDialog_twoButton();

				Intent GoMainintent = new Intent();
				GoMainintent.setClass(AddCamera08ResetActivity.this, MainActivity.class);
				GoMainintent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(GoMainintent);
				MainActivity.isEnterApp = true;
				AddCamera08ResetActivity.this.finish();
				AnimationUtils.animationRunOut(AddCamera08ResetActivity.this);
			}
		});
	}

}
