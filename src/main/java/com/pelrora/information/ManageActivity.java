/*
 * Shows the management menu with account, share and about rows, each of which opens its own screen
 * with FLAG_ACTIVITY_REORDER_TO_FRONT. The smart-home, product and PC-software rows are hidden.
 * Labels come from LanguageUtil rather than Android string resources. Both the back arrow and the
 * back key bring MainActivity to the front and finish this screen. A receiver registered in
 * onCreate and removed in onDestroy finishes the screen when an "action.exit" broadcast arrives.
 */
package com.pelrora.information;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.information.Account.UserManagerActivity;
import com.pelrora.information.share.ShareManageActivity;
import com.pelrora.information.smarthome.SmartHomeActivity;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.LanguageUtil;

public class ManageActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout manage_account, manage_share, manage_about,
			manage_smarthome, manage_product, manage_pc_software;
	private ImageView iv_left, iv_right;
	private RelativeLayout title;
	private TextView title_name;
	/**
	 * Action string this screen listens for. Any broadcast carrying it closes the screen through
	 * ExitReceiver.
	 */
	private static final String EXITACTION = "action.exit";
	private TextView user, user_management_settings, share, share_more, device,
			device_catalog, common_about, know_more;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage);
		initView();
		initEvent();
		
		IntentFilter filter = new IntentFilter();		
		filter.addAction(EXITACTION);
		// This registration is paired with the unregisterReceiver call in onDestroy. Dropping
		// either side leaves the receiver registered or unregisters one that was never registered.
		registerReceiver(exitReceiver, filter);
	}

	private void initEvent() {
		iv_left.setOnClickListener(this);
		manage_account.setOnClickListener(this);
		manage_share.setOnClickListener(this);
		manage_about.setOnClickListener(this);
		manage_smarthome.setOnClickListener(this);
		manage_product.setOnClickListener(this);
		manage_pc_software.setOnClickListener(this);
	}

	private void initView() {
		title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
		title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
		title_name = (TextView) findViewById(R.id.title_name);
		// The title is cleared here and no other code in this class sets it.
		title_name.setText("");
		title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));

		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.return_btn_selector);

		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setVisibility(View.GONE);

		manage_account = (RelativeLayout) findViewById(R.id.manage_account);
		manage_share = (RelativeLayout) findViewById(R.id.manage_share);
		manage_about = (RelativeLayout) findViewById(R.id.manage_about);

		manage_smarthome = (RelativeLayout) findViewById(R.id.manage_smart_home);
		// The smart-home row is hidden, so its onClick case can only be reached if this visibility
		// is changed back.
		manage_smarthome.setVisibility(View.GONE);//不显示了
		
		manage_product = (RelativeLayout) findViewById(R.id.manage_product);
		manage_pc_software = (RelativeLayout) findViewById(R.id.manage_pc_software);

		this.getResources().getString(R.string.LanguageType);
		// The product and PC-software rows are hidden as well. Their click cases stay wired to
		// DeviceProductActivity and PCSoftWareActivity.
		manage_product.setVisibility(View.GONE);
		manage_pc_software.setVisibility(View.GONE);

		user = (TextView) findViewById(R.id.user);
		// Every label is set from LanguageUtil keys, so the text follows the language chosen in
		// the language screen rather than the layout's own strings.
		user.setText(LanguageUtil.getInstance().getString("public_user"));

		user_management_settings = (TextView) findViewById(R.id.user_management_settings);
		user_management_settings.setText(LanguageUtil.getInstance().getString("user_management_settings"));

		share = (TextView) findViewById(R.id.share);
		share.setText(LanguageUtil.getInstance().getString("public_share"));

		share_more = (TextView) findViewById(R.id.share_more);
		share_more.setText(LanguageUtil.getInstance().getString("share_devices"));

		device = (TextView) findViewById(R.id.device);
		device.setText(LanguageUtil.getInstance().getString("device"));

		device_catalog = (TextView) findViewById(R.id.device_catalog);
		device_catalog.setText(LanguageUtil.getInstance().getString("device_catalog"));

		common_about = (TextView) findViewById(R.id.common_about);
		common_about.setText(LanguageUtil.getInstance().getString("common_about"));

		know_more = (TextView) findViewById(R.id.know_more);
		know_more.setText(LanguageUtil.getInstance().getString("know_more"));
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_left:
			intent.setClass(this, MainActivity.class);
			// REORDER_TO_FRONT brings an existing MainActivity in the task to the front instead of
			// stacking a new one. This screen is then finished.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
			AnimationUtils.animationRunIn(this);
			break;
		case R.id.manage_account:
			intent.setClass(this, UserManagerActivity.class);
			// The same flag is used for each sub-screen, so reopening one that is already in the
			// task reuses it. This screen stays open underneath.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			AnimationUtils.animationRunIn(this);
			break;
		case R.id.manage_about:
			intent.setClass(this, AboutActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			AnimationUtils.animationRunIn(this);
			break;
		case R.id.manage_share:
			intent.setClass(this, ShareManageActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			AnimationUtils.animationRunIn(this);
			break;
		case R.id.manage_smart_home:
			intent.setClass(this, SmartHomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			AnimationUtils.animationRunIn(this);
			break;
		case R.id.manage_pc_software:
			intent.setClass(this, PCSoftWareActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			AnimationUtils.animationRunIn(this);
			break;
		case R.id.manage_product:
			intent.setClass(this, DeviceProductActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			AnimationUtils.animationRunIn(this);
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// When an intent reaches an instance that is already running, the run-out animation is
		// played.
		AnimationUtils.animationRunOut(this);
	}

	/**
	 * 功能描述: 重写手机“后退”键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
			AnimationUtils.animationRunIn(this);
			// Returning true consumes the back key, so super does not also handle it after this
			// screen has been finished.
			return true;
		}
		// Every other key, volume included, gets the default handling.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(exitReceiver);
	}

	
	class ExitReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The finish triggers onDestroy, which unregisters this same receiver.
			finish();
		}

	}
	
	/**
	 * Field initialisers run when the activity is constructed, before onCreate, so the receiver is
	 * not null when it is registered.
	 */
	private ExitReceiver exitReceiver = new ExitReceiver();
	

}
