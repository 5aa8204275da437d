/*
 * Shows the step of adding a camera where the user waits for the device to start. It reads
 * dev_uid, dev_imei, add_way and waitConfigIcon from the launching intent's extras, then sets the
 * tip text, the buttons and the right-hand icon according to which DeviceTypeUtils group the
 * add_way value falls in. Every button click passes the incoming extras to the next activity,
 * sometimes with a hasNetWork or isAPDirectConnection flag added, and then finishes this screen.
 * The next activity is binding, Wi-Fi selection, APN setup or QR scanning. The left icon and the
 * back key both open a confirmation dialog that returns to MainActivity.
 */
package com.pelrora.addcamera.camera;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.log.AppLogger;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.zscan.CameraBindZXScanActivity;

public class AddCameraWaitConfigActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView iv_left, iv_right, icon;
	private TextView title_name;
	private Button bt_voice, bt_no_voice2, bt_next;
	private TextView tv_tip;
	/**
	 * Extras of the launching intent, kept so that initData can read waitConfigIcon from them;
	 * stays null when the activity was started without extras.
	 */
	private Bundle bundle;
	private boolean hasNetWork = false;
	private String mDev_UID;
	/**
	 * mAddWay drives every layout choice in initData and every routing choice in onClick.
	 */
	private String mDev_IMEI, mAddWay;
	private TextView bt_no_voice;

	private RelativeLayout mDesc_layout;
	/**
	 * Shown only for the 168 group; it keeps the layout's visibility for every other group.
	 */
	private ScrollView svConfiguration_168;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_camera_wait_config);

		// The values are read once here, while onClick reads the extras again from getIntent so
		// that the same keys travel on to the next screen.
		bundle = getIntent().getExtras();
		if (bundle != null) {
			mDev_UID = bundle.getString("dev_uid");
			mDev_IMEI = bundle.getString("dev_imei");
			mAddWay = bundle.getString("add_way");
		}
		Log.e("lmj", "mAddWay====" + mAddWay);
		// initView must run first, because initEvents and initData both use the views it assigns.
		initView();

		initEvents();

		initData();
	}

	/**
	 * The else-if chain takes the first group that matches, so an add_way value in several groups
	 * gets the earlier branch. After the chain, the right icon is set, and then the LanguageType
	 * styling runs last, which lets "121" overwrite the tip text.
	 */
	private void initData() {
		// getInt returns 0 when the key is absent, so the icon resource comes only from the
		// caller's extras.
		int waitConfigIcon = bundle.getInt("waitConfigIcon");
		AppLogger.i("设备mAddWay：" + mAddWay);
		icon.setImageResource(waitConfigIcon);
		if (DeviceTypeUtils.isContainInCameraGroupList09(mAddWay)
				|| DeviceTypeUtils.isContainInCameraGroupList11(mAddWay)
				|| DeviceTypeUtils.isContainInCameraGroupList21(mAddWay)) {
			String configStr = LanguageUtil.getInstance().getString(
					"power_on_tips");
			tv_tip.setText(configStr);

			String noVoiceStr = LanguageUtil.getInstance().getString(
					"no_voice_prompt");
			// replace removes every '?' in the prompt, not only a trailing one; the contains check
			// only skips the call when there is none.
			if (noVoiceStr.contains("?")) {
				noVoiceStr = noVoiceStr.replace("?", "");
			}
			// The underlined text link bt_no_voice is swapped for the button bt_no_voice2, and
			// both share one case in onClick.
			bt_no_voice.setVisibility(View.GONE);
			bt_no_voice2.setVisibility(View.VISIBLE);
			bt_no_voice2.setText(noVoiceStr);
			bt_voice.setText(LanguageUtil.getInstance().getString(
					"voice_prompt"));
		} else if (DeviceTypeUtils.isContainInCameraGroupList08(mAddWay)
				|| DeviceTypeUtils.isContainInCameraGroupList10(mAddWay)
				|| DeviceTypeUtils
						.isContainPanormicCameraInGroupList06(mAddWay)
				|| DeviceTypeUtils.isContainInCameraGroupList063(mAddWay)
				|| DeviceTypeUtils.isContainInCameraGroupList064(mAddWay)
				|| DeviceTypeUtils
						.isContainPanormicCameraInGroupList360(mAddWay)
				|| DeviceTypeUtils.isContainInCameraGroupList360N(mAddWay)
				|| DeviceTypeUtils.isContainInCameraGroupListDC08(mAddWay)) {
			// Unlike the branch above, bt_voice keeps the voice_prompt label that initView set.
			Log.e("xzh", "is08");
			String configStr = LanguageUtil.getInstance().getString(
					"power_on_tips");
			tv_tip.setText(configStr);

			String noVoiceStr = LanguageUtil.getInstance().getString(
					"no_voice_prompt");
			if (noVoiceStr.contains("?")) {
				noVoiceStr = noVoiceStr.replace("?", "");
			}
			bt_no_voice.setVisibility(View.GONE);
			bt_no_voice2.setVisibility(View.VISIBLE);
			bt_no_voice2.setText(noVoiceStr);
		} else if (DeviceTypeUtils.isContainInCameraGroupListDC09(mAddWay)) {
			String configStr = LanguageUtil.getInstance().getString(
					"device_start_tips");
			tv_tip.setText(configStr);

			bt_no_voice.setVisibility(View.GONE);
			bt_no_voice2.setVisibility(View.VISIBLE);
			bt_no_voice2.setText(LanguageUtil.getInstance().getString(
					"red_blue_led_status"));
			bt_voice.setText(LanguageUtil.getInstance().getString(
					"red_blue_led_flicker_slowly"));
		} else if (DeviceTypeUtils.isContainInCameraGroupList11X(mAddWay)
				|| DeviceTypeUtils.isContainInCameraGroupList21X(mAddWay)) {
			int mColor = getResources().getColor(
					R.color.add_camera_wait_config_especial_text_color);
			String str = LanguageUtil.getInstance().getString("power_on_tips");
			if (str.contains("(") && str.contains(")")) {
				// Both indexes are taken before the brackets are removed, and only the first "("
				// and first ")" count. For example, in "Press (power) now", "(" is at 6 and ")" is
				// at 12. The closing index is moved back by one for the removed "(", so after
				// removal the span 6..11 covers "power".
				int index1 = str.indexOf("(");
				int index2 = str.indexOf(")") - 1;
				str = str.replace("(", "");
				str = str.replace(")", "");

				SpannableStringBuilder builder = new SpannableStringBuilder(str);
				ForegroundColorSpan goldSpan = new ForegroundColorSpan(mColor);
				// With SPAN_EXCLUSIVE_EXCLUSIVE-style bounds the color covers index1 up to, but
				// not including, index2; the INCLUSIVE end only matters for text inserted later at
				// that end.
				builder.setSpan(goldSpan, index1, index2,
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				tv_tip.setText(builder);
			} else {
				tv_tip.setText(str);
			}

			String noVoiceStr = LanguageUtil.getInstance().getString(
					"no_voice_prompt");
			if (noVoiceStr.contains("?")) {
				noVoiceStr = noVoiceStr.replace("?", "");
			}
			bt_no_voice.setVisibility(View.GONE);
			bt_no_voice2.setVisibility(View.VISIBLE);
			bt_no_voice2.setText(noVoiceStr);
		} else if (DeviceTypeUtils.isContainInCameraGroupList12X(mAddWay)
				|| DeviceTypeUtils.isContainInCameraGroupList16X(mAddWay)) {
			String yellowStr = LanguageUtil.getInstance().getString(
					"waiting_for_boot_note_2");
			String redStr = LanguageUtil.getInstance().getString(
					"public_red_LED");
			// indexOf finds only the first occurrence. For example, "Wait for the red LED" with
			// "red LED" gives index 13 and end 20. end is computed even when the text is absent,
			// but it is used only when index is not -1.
			int index = yellowStr.indexOf(redStr);
			int end = index + redStr.length();
			if (index != -1) {
				SpannableStringBuilder builder = new SpannableStringBuilder(
						yellowStr);
				ForegroundColorSpan goldSpan = new ForegroundColorSpan(
						Color.RED);
				builder.setSpan(goldSpan, index, end,
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				tv_tip.setText(builder);
			} else {
				tv_tip.setText(yellowStr);
			}

			bt_no_voice.setVisibility(View.GONE);
			bt_no_voice2.setVisibility(View.VISIBLE);
			bt_no_voice2.setText(LanguageUtil.getInstance().getString(
					"red_light_flashing"));
			bt_voice.setText(LanguageUtil.getInstance().getString(
					"red_light_always"));
		} else if (DeviceTypeUtils.isContainInCameraGroupList168(mAddWay)) {
			// INVISIBLE keeps bt_voice's space in the layout while hiding it; the tip keeps the
			// waiting_for_boot_note_1 text from initView.
			bt_voice.setVisibility(View.INVISIBLE);
			svConfiguration_168.setVisibility(View.VISIBLE);
		} else if (DeviceTypeUtils.isContainInCameraGroupListKN69(mAddWay)) {
			// 手动配网
			String configStr = LanguageUtil.getInstance().getString(
					"config_network_manually");
			// bt_no_voice is hidden, so bt_voice is the only way forward, and onClick sends KN69
			// straight to binding with hasNetWork true.
			tv_tip.setText(configStr);
			bt_no_voice.setVisibility(View.INVISIBLE);
			bt_voice.setText(LanguageUtil.getInstance().getString(
					"start_binding"));
		} else {
			// 需要插卡
			String configStr = LanguageUtil.getInstance().getString(
					"insert_sim_card_hint");
			// This is the default for any add_way that no group above matched.
			tv_tip.setText(configStr);

			bt_no_voice.setVisibility(View.INVISIBLE);
			bt_voice.setText(LanguageUtil.getInstance().getString(
					"start_binding"));
		}
		// MTK设备及全景设备显示右侧配网入口
		if ((DeviceTypeUtils.isMTKDevice(mAddWay)
				&& !DeviceTypeUtils.isContainInCameraGroupList168(mAddWay) && !DeviceTypeUtils
					.isContainInCameraGroupListKN69(mAddWay))
				|| DeviceTypeUtils.isContainPanormicCameraInGroupList06(mAddWay)
				|| DeviceTypeUtils
						.isContainPanormicCameraInGroupList360(mAddWay)
				|| DeviceTypeUtils.isContainInCameraGroupList063(mAddWay)
				|| DeviceTypeUtils.isContainInCameraGroupList064(mAddWay)
				|| DeviceTypeUtils.isContainInCameraGroupList360N(mAddWay)) {
			if (DeviceTypeUtils.isContainPanormicCameraInGroupList06(mAddWay)
					|| DeviceTypeUtils
							.isContainPanormicCameraInGroupList360(mAddWay)
					|| DeviceTypeUtils.isContainInCameraGroupList063(mAddWay)
					|| DeviceTypeUtils.isContainInCameraGroupList064(mAddWay)
					|| DeviceTypeUtils.isContainInCameraGroupList360N(mAddWay)) {
				iv_right.setImageResource(R.drawable.icon_add_ap_mark);
			} else {
				iv_right.setImageResource(R.drawable.add_camera_apn_config_set);
			}

			iv_right.setVisibility(View.VISIBLE);
		} else {
			iv_right.setVisibility(View.INVISIBLE);
		}
		// LanguageType comes from a string resource. "121" also calls initYOYOText, which runs
		// after the group branch and replaces its tip text, while "122" only recolors the button
		// text.
		if (getString(R.string.LanguageType).equals("121")) {
			bt_no_voice2.setBackgroundResource(R.drawable.account_btn_bac_selector1);
			bt_voice.setBackgroundResource(R.drawable.account_btn_bac_selector1);
			bt_no_voice2.setTextColor(getResources().getColor(
					R.color.yoyomotion_home_green));
			bt_voice.setTextColor(getResources().getColor(
					R.color.yoyomotion_home_green));
			initYOYOText();
		} else if (getString(R.string.LanguageType).equals("122")) {
			bt_no_voice2.setTextColor(getResources().getColor(
					R.color.add_camera_button_test_color));
			bt_voice.setTextColor(getResources().getColor(
					R.color.add_camera_button_test_color));
		}

	}

	/**
	 * Hides the device icon and left-aligns the power_on_tips text. Spans are added only when the
	 * language type is "121" and the app language starts with "sv". Each span is placed by finding
	 * a fragment string inside configStr. Fragments 1 to 3 are bold and underlined, and fragments
	 * 4 to 7 are red.
	 */
	private void initYOYOText() {
		icon.setVisibility(View.GONE);
		String configStr = LanguageUtil.getInstance().getString(
				"power_on_tips");
		tv_tip.setGravity(Gravity.LEFT);
		tv_tip.setText(configStr);
		if (LanguageUtil.checkLanguageType("121", AddCameraWaitConfigActivity.this)
				&& LanguageUtil.getLanguage(AddCameraWaitConfigActivity.this)
						.trim().startsWith("sv")) {
			// The first fragment is assumed to open the text, since its spans run from 0 to its
			// length. For the other fragments, indexOf returns -1 when a fragment is absent, and
			// setSpan rejects a negative start with an exception, so every fragment must occur in
			// power_on_tips.
			SpannableString msp = new SpannableString(configStr);
			msp.setSpan(
					new StyleSpan(android.graphics.Typeface.BOLD),
					0,
					LanguageUtil.getInstance().getString(
							"power_on_tips_especially1").length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			msp.setSpan(
					new UnderlineSpan(),
					0,
					LanguageUtil.getInstance().getString(
							"power_on_tips_especially1").length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Start and end come from the same indexOf; for example, if configStr is "Hold RESET
			// 5s" and the fragment is "RESET", the span is 5..10.
			msp.setSpan(
					new StyleSpan(Typeface.BOLD),
					configStr
							.indexOf(LanguageUtil.getInstance().getString(
									"power_on_tips_especially2")),
					configStr
							.indexOf(LanguageUtil.getInstance().getString(
									"power_on_tips_especially2"))
							+ LanguageUtil
									.getInstance()
									.getString(
											"power_on_tips_especially2")
									.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			msp.setSpan(
					new UnderlineSpan(),
					configStr
							.indexOf(LanguageUtil.getInstance().getString(
									"power_on_tips_especially2")),
					configStr
							.indexOf(LanguageUtil.getInstance().getString(
									"power_on_tips_especially2"))
							+ LanguageUtil
									.getInstance()
									.getString(
											"power_on_tips_especially2")
									.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			msp.setSpan(
					new StyleSpan(Typeface.BOLD),
					configStr
							.indexOf(LanguageUtil.getInstance().getString(
									"power_on_tips_especially3")),
					configStr
							.indexOf(LanguageUtil.getInstance().getString(
									"power_on_tips_especially3"))
							+ LanguageUtil
									.getInstance()
									.getString(
											"power_on_tips_especially3")
									.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			msp.setSpan(
					new UnderlineSpan(),
					configStr
							.indexOf(LanguageUtil.getInstance().getString(
									"power_on_tips_especially3")),
					configStr
							.indexOf(LanguageUtil.getInstance().getString(
									"power_on_tips_especially3"))
							+ LanguageUtil
									.getInstance()
									.getString(
											"power_on_tips_especially3")
									.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			msp.setSpan(
					new ForegroundColorSpan(Color.RED),
					configStr
							.indexOf(LanguageUtil.getInstance().getString(
									"power_on_tips_especially4")),
					configStr
							.indexOf(LanguageUtil.getInstance().getString(
									"power_on_tips_especially4"))
							+ LanguageUtil
									.getInstance()
									.getString(
											"power_on_tips_especially4")
									.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			msp.setSpan(
					new ForegroundColorSpan(Color.RED),
					configStr
							.indexOf(LanguageUtil.getInstance().getString(
									"power_on_tips_especially5")),
					configStr
							.indexOf(LanguageUtil.getInstance().getString(
									"power_on_tips_especially5"))
							+ LanguageUtil
									.getInstance()
									.getString(
											"power_on_tips_especially5")
									.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			msp.setSpan(
					new ForegroundColorSpan(Color.RED),
					configStr
							.indexOf(LanguageUtil.getInstance().getString(
									"power_on_tips_especially6")),
					configStr
							.indexOf(LanguageUtil.getInstance().getString(
									"power_on_tips_especially6"))
							+ LanguageUtil
									.getInstance()
									.getString(
											"power_on_tips_especially6")
									.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			msp.setSpan(
					new ForegroundColorSpan(Color.RED),
					configStr
							.indexOf(LanguageUtil.getInstance().getString(
									"power_on_tips_especially7")),
					configStr
							.indexOf(LanguageUtil.getInstance().getString(
									"power_on_tips_especially7"))
							+ LanguageUtil
									.getInstance()
									.getString(
											"power_on_tips_especially7")
									.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The styled text replaces the plain text set above.
			tv_tip.setText(msp);
		}
	}

	/**
	 * All six views share this activity's onClick, which dispatches on the view id.
	 */
	private void initEvents() {
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		bt_voice.setOnClickListener(this);
		bt_no_voice.setOnClickListener(this);
		bt_no_voice2.setOnClickListener(this);
		bt_next.setOnClickListener(this);

	}

	/**
	 * Sets default labels that initData may later replace, depending on the group.
	 */
	private void initView() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.return_add_camera_btn_selector);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(LanguageUtil.getInstance().getString(
				"device_configuration"));
		title_name.setTextColor(getResources().getColor(
				R.color.add_camera_title_text_color));
		title_name.getPaint().setFakeBoldText(true);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		icon = (ImageView) findViewById(com.weldalia.tcpp.R.id.icon);
		tv_tip = (TextView) findViewById(R.id.tip);
		tv_tip.setText(LanguageUtil.getInstance().getString(
				"waiting_for_boot_note_1"));
		bt_no_voice = (TextView) findViewById(R.id.bt_no_voice);
		// setFlags replaces all existing paint flags with the underline flag, so anti-aliasing is
		// switched back on in the next line.
		bt_no_voice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		bt_no_voice.getPaint().setAntiAlias(true);
		bt_no_voice2 = (Button) findViewById(R.id.bt_no_voice2);
		bt_voice = (Button) findViewById(R.id.bt_voice);
		svConfiguration_168 = (ScrollView) findViewById(R.id.svConfiguration_168);
		bt_next = (Button) findViewById(R.id.bt_next);

		bt_no_voice.setText(LanguageUtil.getInstance().getString(
				"no_heard_voice"));
		bt_no_voice2.setText(LanguageUtil.getInstance().getString(
				"no_voice_prompt"));
		bt_voice.setText(LanguageUtil.getInstance().getString("voice_prompt"));
		bt_next.setText(LanguageUtil.getInstance().getString("public_next"));

	}

	/**
	 * Each click builds a new Intent and re-reads the launching extras into a local bundle that
	 * hides the field of the same name; flags are put into this bundle before it is attached with
	 * putExtras.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = this.getIntent().getExtras();

		switch (v.getId()) {
		case R.id.iv_left:
			// 返回
			// 退出确认对话框
			goBack();
			break;
		case R.id.iv_right:
			// 配网
			if (DeviceTypeUtils.isContainPanormicCameraInGroupList06(mAddWay)
					|| DeviceTypeUtils
							.isContainPanormicCameraInGroupList360(mAddWay)
					|| DeviceTypeUtils.isContainInCameraGroupList063(mAddWay)
					|| DeviceTypeUtils.isContainInCameraGroupList064(mAddWay)
					|| DeviceTypeUtils.isContainInCameraGroupList360N(mAddWay)
					|| DeviceTypeUtils.isContainInCameraGroupListDC08(mAddWay)) {
				// Set only for the AP-style groups and DC08; the other groups forward the extras
				// without this key.
				bundle.putBoolean("isAPDirectConnection", true);
			}
			intent.setClass(AddCameraWaitConfigActivity.this,
					AddCameraApnSetEntry.class);
			// REORDER_TO_FRONT brings an existing instance of the target forward instead of
			// stacking a new one, and finish removes this screen from the back stack.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtras(bundle);
			startActivity(intent);
			AnimationUtils.animationRunIn(this);

			finish();
			break;
		case R.id.bt_no_voice:
		case R.id.bt_no_voice2:
			// 未听到声音，先绑定设备
			intent.setClass(AddCameraWaitConfigActivity.this,
					AddCameraBindingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// hasNetWork true tells the binding screen to skip Wi-Fi setup; the same value is sent
			// by bt_next and by the 12, GM01N and KN69 path of bt_voice.
			bundle.putBoolean("hasNetWork", true);
			intent.putExtras(bundle);
			startActivity(intent);
			AnimationUtils.animationRunIn(this);

			finish();
			break;
		// For DC09 the dialog's OK opens the QR scan screen with an intent that has no extras put
		// into it, and uses the run-out animation. The return stops the routing below from running
		// while the dialog is shown.
		case R.id.bt_voice:
			if (DeviceTypeUtils.isContainInCameraGroupListDC09(mAddWay)) {
				DialogUtils.creatDialog_twoButton(
						AddCameraWaitConfigActivity.this,
						"",
						LanguageUtil.getInstance().getString(
								"check_network_connection"),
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
								intent.setClass(
										AddCameraWaitConfigActivity.this,
										CameraBindZXScanActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								startActivity(intent);
								AnimationUtils
										.animationRunOut(AddCameraWaitConfigActivity.this);

								finish();
							}
						});
				return;
			}
			// The 12, GM01N and KN69 groups go straight to binding; every other group goes to
			// Wi-Fi selection with hasNetWork false.
			if (DeviceTypeUtils.isContainInCameraGroupList12(mAddWay)
					|| DeviceTypeUtils.isContainInCameraGroupListGM01N(mAddWay)
					|| DeviceTypeUtils.isContainInCameraGroupListKN69(mAddWay)) {
				intent.setClass(AddCameraWaitConfigActivity.this,
						AddCameraBindingActivity.class);
				bundle.putBoolean("hasNetWork", true);
			} else {
				// 选择WiFi
				intent.setClass(AddCameraWaitConfigActivity.this,
						AddCameraSelectWifiActivity.class);
				bundle.putBoolean("hasNetWork", false);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtras(bundle);
			startActivity(intent);
			AnimationUtils.animationRunIn(this);

			finish();
			break;
		// Behaves the same as the no-voice buttons.
		case R.id.bt_next:
			// 下一步
			intent.setClass(AddCameraWaitConfigActivity.this,
					AddCameraBindingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			bundle.putBoolean("hasNetWork", true);
			intent.putExtras(bundle);
			startActivity(intent);
			AnimationUtils.animationRunIn(this);
			finish();
			break;
		default:
			break;
		}
	}

	private void startBindingActivity() {

	}

	/**
	 * For the back key, super is not called, so the default back handling does not start and the
	 * dialog decides whether the screen closes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回
			// 退出确认对话框
			goBack();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Close only dismisses the dialog. OK dismisses it, brings MainActivity forward, sets its
	 * static isEnterApp flag, finishes this screen and plays the run-out animation.
	 */
	private void goBack() {
		DialogUtils.creatDialog_twoButton(
				AddCameraWaitConfigActivity.this,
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
						intent.setClass(AddCameraWaitConfigActivity.this,
								MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
						// The flag is static state shared with MainActivity and is set before this
						// screen finishes.
						MainActivity.isEnterApp = true;
						finish();
						AnimationUtils
								.animationRunOut(AddCameraWaitConfigActivity.this);
					}
				});
	}
}
