/*
 * Shows the screen before AddCameraWaitConfigActivity: it labels the tip and the next button, and
 * on next passes the launching intent's extras unchanged to that activity and finishes. The back
 * key opens the same quit confirmation, which returns to MainActivity on OK.
 */
package com.pelrora.addcamera.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;

public class AddCameradc08ResetActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tip_dc08;
	private Button bt_voice_dc08;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_camera_mode_switch_dc08);

		initData();
	}

	private void initData() {
		getIntent().getExtras();
		tip_dc08 = (TextView) findViewById(R.id.tip_dc08);
		tip_dc08.setText(LanguageUtil.getInstance().getString(
				"waiting_for_boot_note_1"));
		bt_voice_dc08 = (Button) findViewById(R.id.bt_voice_dc08);
		bt_voice_dc08.setText(LanguageUtil.getInstance().getString("public_next"));
		bt_voice_dc08.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; this class registers itself only on bt_voice_dc08.
		int id = v.getId();
		if (id == R.id.bt_voice_dc08) {
			// 下一步
			Intent intent = new Intent();
			Bundle bundle = this.getIntent().getExtras();
			intent.setClass(AddCameradc08ResetActivity.this,
					AddCameraWaitConfigActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// The next screen reads dev_uid, dev_imei, add_way and waitConfigIcon from these
			// extras, so they pass through exactly as received.
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			AnimationUtils.animationRunIn(this);
		} else if (id == R.id.iv_left) {
			// 左边图标
			goBack();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Not calling super for the back key leaves leaving the screen to the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Close only dismisses the dialog; OK brings MainActivity forward, sets its static isEnterApp
	 * flag and finishes this screen.
	 */
	private void goBack() {
		DialogUtils.creatDialog_twoButton(
				AddCameradc08ResetActivity.this,
				"",
				LanguageUtil.getInstance().getString("quit_device_config"),
				LanguageUtil.getInstance().getString("public_close"),
				LanguageUtil.getInstance().getString("public_OK"),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtils.stopDialog_twoButton();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtils.stopDialog_twoButton();
						Intent intent = new Intent();
						intent.setClass(AddCameradc08ResetActivity.this,
								MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
						MainActivity.isEnterApp = true;
						finish();
						AnimationUtils
								.animationRunOut(AddCameradc08ResetActivity.this);
					}
				});
	}
}
