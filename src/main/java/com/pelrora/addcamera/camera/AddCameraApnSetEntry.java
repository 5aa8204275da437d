/*
 * Presents the entry screen that comes before configuring a camera's APN or connecting to it
 * directly over its access point, and passes the add-camera extras on to the matching next screen.
 * initView lays out the title bar and applies a colour scheme chosen by the LanguageType string
 * resource. initData then reads the device extras, loads the apnIcon image, renders apnText with
 * its bracketed part highlighted, and sets the title and button text for the mode. The next button
 * forwards the incoming extras to AddCameraAPConnectActivity or CameraSetApnActivity depending on
 * isAPDirectConnection, while back asks for confirmation before returning to MainActivity.
 */
package com.pelrora.addcamera.camera;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvilix.camera.R;
import com.pelrora.application.BaseApplication;
import com.pelrora.log.AppLogger;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.setting.CameraSetApnActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;

public class AddCameraApnSetEntry extends BaseActivity implements View.OnClickListener {
	private ImageView iv_left;
	private ImageView iv_right;
	private ImageView icon;
	private TextView title_name;
	private TextView tv_tip;
	/**
	 * Bound to R.id.bt_next; initData replaces its label depending on mode and locale.
	 */
	private Button bt_voice;
	private String mDev_UID;
	private String mDev_IMEI;
	private String mAddWay;// 保存添加方式
	/**
	 * False unless the extras set it; it decides both the title text and which activity bt_next
	 * opens.
	 */
	private boolean isAPDirectConnection;
	private RelativeLayout mTitle_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_camera_apn_set_entry);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.return_add_camera_btn_selector);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setTextColor(getResources().getColor(R.color.add_camera_title_text_color));
		title_name.getPaint().setFakeBoldText(true);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setVisibility(View.GONE);
		icon = (ImageView) findViewById(com.weldalia.tcpp.R.id.icon);
		icon.setVisibility(View.VISIBLE);
		tv_tip = (TextView) findViewById(R.id.tip);
		tv_tip.setText(LanguageUtil.getInstance().getString("scan_device_QR"));
		bt_voice = (Button) findViewById(R.id.bt_next);
		bt_voice.setText(LanguageUtil.getInstance().getString("public_next"));
		mTitle_layout = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
		// LanguageType "121" switches the title bar to the base colour with the plain return icon;
		// "125" also recolours the next button and makes the title white.
		if (getString(R.string.LanguageType).equals("121")) {
			mTitle_layout.setBackgroundColor(getResources().getColor(R.color.app_base_color));
			title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
			iv_left.setImageResource(R.drawable.return_btn_selector);
		}
		if (getString(R.string.LanguageType).equals("125")) {
			mTitle_layout.setBackgroundColor(getResources().getColor(R.color.app_base_color));
			bt_voice.setBackgroundColor(getResources().getColor(R.color.Sondex_home_bg));
			title_name.setTextColor(getResources().getColor(com.weldalia.tcpp.R.color.white));
		}
	}

	private void initData() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mDev_UID = extras.getString("dev_uid");
			mDev_IMEI = extras.getString("dev_imei");
			mAddWay = extras.getString("add_way");
			isAPDirectConnection = extras.getBoolean("isAPDirectConnection", false);// 普通模式
		}
		if (extras != null) {
			int apnIcon = extras.getInt("apnIcon");
			AppLogger.i("apnIcon_id:" + apnIcon);
			// Add ways in the 09 group load apnIcon as an animated GIF, and all others load it as
			// a still image.
			if (DeviceTypeUtils.isContainInCameraGroupList09(mAddWay)) {
				Glide.with(this).load(apnIcon).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(icon);
			} else {
				Glide.with(this).load(apnIcon).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(icon);
			}
			// For add way "181" a second still-image load into the same view replaces whatever the
			// branch above started; mAddWay must be non-null here.
			if (mAddWay.equals("181")) {
				Glide.with(this).load(apnIcon).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(icon);
			}

			String apnText = extras.getString("apnText");
			// An empty apnText keeps the scan_device_QR tip that initView set.
			if (!apnText.equals("")) {
				if (apnText.contains("(") && apnText.contains(")")) {
					// highlight the bracketed part after the brackets are removed
					int index_Start_bracket = apnText.indexOf("(");
					// Subtracting 1 accounts for the removed "(": for "Press (SET) key" the
					// brackets sit at 6 and 10, giving a span from 6 to 9, which after removal
					// covers exactly "SET". Only the first pair is located, although every bracket
					// is removed.
					int index_end_bracket = apnText.indexOf(")") - 1;
					String apnText_NoBracket = apnText.replace("(", "").replace(")", "");
					SpannableStringBuilder spannableText = new SpannableStringBuilder(apnText_NoBracket);
					if (getString(R.string.LanguageType).equals("125")) {
						spannableText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.Sondex_home_bg)), index_Start_bracket, index_end_bracket,
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					} else {
						spannableText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.add_camera_btn_text_color)), index_Start_bracket, index_end_bracket,
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					}
					tv_tip.setText(spannableText);
				} else {
					tv_tip.setText(apnText);
				}
			}
		}
		// In AP direct mode only the title changes; the button keeps the public_next label from
		// initView.
		if (!isAPDirectConnection) {
			title_name.setText(LanguageUtil.getInstance().getString("config_APN"));
			bt_voice.setText(LanguageUtil.getInstance().getString("config_APN"));
		} else {
			title_name.setText(LanguageUtil.getInstance().getString("ap_direct_connection"));

		}
		// For LanguageType "121" with an English or Swedish device locale, these strings override
		// the title and button set for either mode.
		if (getResources().getString(R.string.LanguageType).equals("121")) {
			String lang = BaseApplication.context.getResources().getConfiguration().locale.getLanguage();
			if (lang.equalsIgnoreCase("en") || lang.equalsIgnoreCase("sv")) {
				String title = LanguageUtil.getInstance().getString("config_APN_yoyo");
				String btn = LanguageUtil.getInstance().getString("config_APN_yoyo_btn");
				title_name.setText(title);
				bt_voice.setText(btn);
			}
		}
	}

	private void initEvent() {
		iv_left.setOnClickListener(this);
		bt_voice.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left:
				goBack();
				break;
			case R.id.bt_next:
				Intent intent = new Intent();
				// Reuses the incoming extras, so keys such as apnIcon and isAPDirectConnection
				// travel on along with the three values put here.
				Bundle bundle = getIntent().getExtras();
				bundle.putString("dev_uid", mDev_UID);
				bundle.putString("dev_imei", mDev_IMEI);
				bundle.putString("add_way", mAddWay);
				if (isAPDirectConnection) {
					intent.setClass(AddCameraApnSetEntry.this, AddCameraAPConnectActivity.class);
				} else {
					intent.setClass(AddCameraApnSetEntry.this, CameraSetApnActivity.class);

				}
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtras(bundle);
				startActivity(intent);
				AnimationUtils.animationRunIn(AddCameraApnSetEntry.this);
				// Finishing removes this entry screen, so pressing back on the next screen does
				// not return here.
				finish();
				break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			// Returning false without calling super keeps back from closing the screen directly;
			// the confirmation dialog decides instead.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goBack() {
		// The first listener only dismisses the dialog; the second dismisses it and brings
		// MainActivity forward with REORDER_TO_FRONT before finishing this screen.
		DialogUtils.creatDialog_twoButton(AddCameraApnSetEntry.this, "", LanguageUtil.getInstance().getString("quit_device_config"), LanguageUtil.getInstance().getString("public_close"), LanguageUtil.getInstance().getString("public_OK"),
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
						intent.setClass(AddCameraApnSetEntry.this, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
						MainActivity.isEnterApp = true;
						AnimationUtils.animationRunOut(AddCameraApnSetEntry.this);
						finish();
					}
				});
	}
}
