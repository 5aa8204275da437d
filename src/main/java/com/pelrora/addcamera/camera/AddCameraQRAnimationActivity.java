/*
 * Shows an animated hint for scanning a camera's QR code, then forwards to the wait-scan screen.
 * initData reads the launch extras. "isFromApnSet" forces isResetWifi to false; otherwise the flag
 * is read from the bundle. A nonzero "qrAnimationIcon" is used as the GIF directly; otherwise the
 * "add_way" device type picks a GIF through the DeviceTypeUtils group checks. The next button
 * hands the same bundle on to AddCameraQRWaitScanActivity. Leaving through the left icon or the
 * back key returns to MainActivity, directly when isResetWifi is set and after a confirm dialog
 * otherwise.
 */
package com.pelrora.addcamera.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.view.GifView;

/**
 * 添加摄像机界面
 * 
 */
public class AddCameraQRAnimationActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView iv_left;
	private TextView title_name;
	private ImageView iv_right;
	private Button bt_next;
	private TextView tip;
	private GifView icon;
	/**
	 * Holds the launching intent's extras so that bt_next can forward them unchanged to the next
	 * screen.
	 */
	private Bundle bundle;
	/**
	 * When true, going back skips the confirm dialog and jumps straight to MainActivity.
	 */
	private boolean isResetWifi;
	private RelativeLayout title;
	private boolean isFromApnSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_camera_qr_animation);
		// initView has to come first, because initData sets the GIF on the icon view that initView
		// looks up.
		initView();
		initEvents();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		isFromApnSet = intent.getBooleanExtra("isFromApnSet", false);
		bundle = getIntent().getExtras();
		if (!isFromApnSet) {
			isResetWifi = bundle.getBoolean("isResetWifi");
		} else {
			isResetWifi = false;
		}

		// getInt returns 0 when the key is absent, so 0 means no explicit animation was given and
		// the add_way device type decides.
		int qrAnimationIcon = bundle.getInt("qrAnimationIcon");

		String add_way_Str = bundle.getString("add_way");
		// The else-if chain is order-sensitive: the first group that matches wins, so a type found
		// in two groups gets the earlier branch's animation.
		if (qrAnimationIcon == 0) {
			if (DeviceTypeUtils.isContainInCameraGroupList08(add_way_Str)) {// 08类
				if ("082".equals(add_way_Str) || "82".equals(add_way_Str)
						|| "082".equals(add_way_Str)) {
					// Inside the 08 group, "082" and "82" get the separate 08b animation, and
					// every other 08 type uses the default one.
					icon.setGifResource(R.drawable.add_camera_qr_animation_08b);
				} else {
					icon.setGifResource(R.drawable.add_camera_qr_animation);
				}
			} else if (DeviceTypeUtils
					.isContainPanormicCameraInGroupList06(add_way_Str)
					|| DeviceTypeUtils
							.isContainInCameraGroupList063(add_way_Str)
					|| DeviceTypeUtils
							.isContainInCameraGroupList064(add_way_Str)) {
				icon.setGifResource(R.drawable.add_camera_qr_animation_06);
			} else if (DeviceTypeUtils
					.isContainPanormicCameraInGroupList360(add_way_Str)
					|| DeviceTypeUtils
							.isContainInCameraGroupList360N(add_way_Str)) {// 360
																			// 全景
				icon.setGifResource(R.drawable.add_camera_qr_animation_360);
			} else if (DeviceTypeUtils.isContainInCameraGroupList10(add_way_Str)) {// 10
				icon.setGifResource(R.drawable.add_camera_qr_animation_10);
			} else if (DeviceTypeUtils.isContainInCameraGroupListDC09(add_way_Str)) {// dc09
				// DC09 types reuse the group 10 animation.
				icon.setGifResource(R.drawable.add_camera_qr_animation_10);
			} else if (DeviceTypeUtils.isContainInCameraGroupListDC08(add_way_Str)) {// dc08
				icon.setGifResource(R.drawable.add_camera_qr_animation_dc08);
			} else if (DeviceTypeUtils.isContainInCameraGroupList09(add_way_Str)) {// 09
				// Group 09 has one exception: "092" shows the group 10 animation, while any other
				// 09 type, for example "091", shows the 09 one.
				if (add_way_Str.equals("092")) {
					icon.setGifResource(R.drawable.add_camera_qr_animation_10);
				} else {
					icon.setGifResource(R.drawable.add_camera_qr_animation_09);
				}
			} else if (DeviceTypeUtils.isContainInCameraGroupList12(add_way_Str)
					|| DeviceTypeUtils
							.isContainInCameraGroupList12X(add_way_Str)) {// 12
				icon.setGifResource(R.drawable.add_camera_qr_animation_12);
			} else if (DeviceTypeUtils.isContainInCameraGroupList11(add_way_Str)
					|| DeviceTypeUtils
							.isContainInCameraGroupList11X(add_way_Str)
					|| DeviceTypeUtils
							.isContainInCameraGroupList21(add_way_Str)
					|| DeviceTypeUtils
							.isContainInCameraGroupList21X(add_way_Str)) {// 11
				// Groups 11, 11X, 21 and 21X share the 011 animation, and GM01N below uses it too.
				icon.setGifResource(R.drawable.add_camera_qr_animation_011);
			} else if (DeviceTypeUtils
					.isContainInCameraGroupListGM01N(add_way_Str)) {
				icon.setGifResource(R.drawable.add_camera_qr_animation_011);
			} else if (DeviceTypeUtils
					.isContainInCameraGroupList16X(add_way_Str)) {
				// 16X is the outer check; a type that is also in group 16 gets the 166 animation,
				// and the rest of 16X get the 16 one.
				if (DeviceTypeUtils.isContainInCameraGroupList16(add_way_Str)) {
					icon.setGifResource(R.drawable.add_camera_qr_animation_166); // 166
				} else {
					icon.setGifResource(R.drawable.add_camera_qr_animation_16);
				}

			} else if (DeviceTypeUtils
					.isContainInCameraGroupListKN69(add_way_Str)) {
				// Within KN69, only "692" gets its own animation.
				if (add_way_Str.equals("692")) {
					icon.setGifResource(R.drawable.add_camera_qr_animation_kn692);
				} else {
					icon.setGifResource(R.drawable.add_camera_qr_animation_kn69);
				}
			} else {
				// Any add_way that matches none of the groups above falls back to the 09
				// animation.
				icon.setGifResource(R.drawable.add_camera_qr_animation_09);
			}
		} else {
			// A nonzero value is passed straight to GifView as a drawable resource id.
			icon.setGifResource(qrAnimationIcon);
		}

	}

	private void initEvents() {
		iv_left.setOnClickListener(this);
		bt_next.setOnClickListener(this);
	}

	private void initView() {
		title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
		// The title bar is made transparent here, so the layout behind it shows through.
		title.setBackgroundColor(getResources()
				.getColor(com.weldalia.tcpp.R.color.transparent));
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.return_add_camera_btn_selector);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(LanguageUtil.getInstance().getString(
				"operation_tips"));
		title_name.setTextColor(getResources().getColor(
				R.color.add_camera_title_text_color));
		title_name.getPaint().setFakeBoldText(true);
		icon = (GifView) findViewById(com.weldalia.tcpp.R.id.icon);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		// INVISIBLE hides the right icon but still keeps its space in the title bar layout.
		iv_right.setVisibility(View.INVISIBLE);
		iv_right.setImageResource(R.drawable.tab_right_btn_selector);
		tip = (TextView) findViewById(R.id.tip);
		tip.setText(LanguageUtil.getInstance().getString("scan_QR_code_note"));
		bt_next = (Button) findViewById(R.id.bt_next);
		bt_next.setText(LanguageUtil.getInstance().getString("know_for_next"));

		if (getString(R.string.LanguageType).equals("121")) { // 针对瑞典
			// For LanguageType "121", the button gets the account button background and a color
			// state list, so its text color follows the press state; "122" changes only the text
			// color.
			bt_next.setBackgroundResource(R.drawable.account_btn_bac_selector);
			bt_next.setTextColor(this.getResources().getColorStateList(
					R.color.common_btn_color_state));
		} else if (getString(R.string.LanguageType).equals("122")) {
			bt_next.setTextColor(getResources().getColor(
					R.color.add_camera_button_test_color));
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent_addWay = new Intent();
		switch (v.getId()) {
		case R.id.iv_left:
			goBack();
			break;
		case R.id.iv_right:
			break;
		case R.id.bt_next:
			// The whole received bundle goes forward, so add_way, isResetWifi and qrAnimationIcon
			// reach the wait-scan screen.
			intent_addWay.putExtras(bundle);
			intent_addWay.setClass(AddCameraQRAnimationActivity.this,
					AddCameraQRWaitScanActivity.class);
			// REORDER_TO_FRONT brings an existing instance of the wait-scan activity to the front
			// of the task instead of stacking a new one.
			intent_addWay.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent_addWay);
			AnimationUtils.animationRunIn(AddCameraQRAnimationActivity.this);
			// Finishing after the start removes this screen from the back stack, so the next
			// screen does not return here.
			finish();
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning before super.onKeyDown keeps the default back action from finishing the
			// screen without going through goBack's dialog.
			goBack();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goBack() {
		// On the reset-wifi path the user leaves without a prompt, and MainActivity.isEnterApp is
		// left unchanged.
		if (isResetWifi) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			AnimationUtils.animationRunOut(AddCameraQRAnimationActivity.this);
			finish();
		} else {
			// The first button ("public_close") only dismisses the dialog and stays on this
			// screen; the second ("public_OK") dismisses it and returns to MainActivity.
			DialogUtils.creatDialog_twoButton(this, "", LanguageUtil
					.getInstance().getString("quit_device_config"),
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
							intent.setClass(AddCameraQRAnimationActivity.this,
									MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(intent);
							// This static flag is set only on the confirmed-exit path, before this
							// activity finishes.
							MainActivity.isEnterApp = true;
							AnimationUtils.animationRunOut(AddCameraQRAnimationActivity.this);
							finish();
						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
