/*
 * Shows a camera's network details: Wi-Fi SSID, signal strength and intranet/extranet mode, all
 * read from shared preferences keyed by the camera's uid. For a camera with platform id 108, it
 * also shows or hides the packet-loss and mode rows based on the camera's network type. onCreate
 * finds the views, then fills them from the intent extras and stored data, then attaches click
 * listeners. Leaving by the left icon or the back key returns to CameraSetBasisActivity.
 */
package com.pelrora.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.bean.MyCamera;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;

public class CameraNetInformationActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Compared against MyCamera.getNetworkType(); only NETWORK_TYPE_WIFI is tested in this class.
	 */
	public static final int NETWORK_TYPE_WIFI = 0x00000001;
	public static final int NETWORK_TYPE_3G4G = 0x00000002;
	public static final int NETWORK_TYPE_UNKONWM = 0x00000003;
	private MyCamera mCamera;
	/**
	 * Read from the "uid" and "uuid" intent extras; uid also serves as the preference file key for
	 * every stored value read below.
	 */
	private String uid,uuid;
	private RelativeLayout title;
	private TextView title_name;
	private ImageView iv_left,iv_right;
	private TextView wifi_name,wifi_strength;
	private TextView set_wifi_name,set_wifi_strength;
	private TextView set_network_packet_loss_rate,set_outside_network_packet_loss_rate,set_current_mode;
	private TextView network_packet_loss_rate,outside_network_packet_loss_rate,current_mode;
	private RelativeLayout rel_network_packet_loss_rate,rel_outside_network_packet_loss_rate,rel_current_mode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_net_information);
		// initView must come first, because initData writes into current_mode, wifi_name and
		// wifi_strength.
		initView();
		initData();
		initEvent();
	}
	private void initEvent() {
		iv_right.setOnClickListener(this);
		iv_left.setOnClickListener(this);
	}
	private void initData() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			uid = bundle.getString("uid");
			uuid = bundle.getString("uuid");
		}
		// Takes the first camera whose UUID and UID both match ignoring case; if none matches,
		// mCamera stays null and the visibility block below is skipped.
		for (MyCamera camera : DeviceListsManager.getCameraList()) {
			if (uuid.equalsIgnoreCase(camera.getUUID()) && uid.equalsIgnoreCase(camera.getUID())) {
				mCamera = camera;
				break;
			}
		}
		// Defaults to 0 when nothing is saved, so only a stored 2 picks the intranet label and
		// every other value shows extranet.
		int ir_setting = (Integer) SharedPreferencesUtil.getData(this,uid, "net_mode", 0);
		if(ir_setting == 2){
			current_mode.setText(LanguageUtil.getInstance().getString("set_intranet_mode"));
		}else{
			current_mode.setText(LanguageUtil.getInstance().getString("set_extranet_mode"));
		}
		String ssid = (String) SharedPreferencesUtil.getData(this, uid, "ssid", "");
		wifi_name.setText(ssid);
		// Shown as the raw integer, e.g. a missing value displays "0".
		int signal = (Integer) SharedPreferencesUtil.getData(this, uid, "signal", 0);
		wifi_strength.setText(signal+"");
		// Other platforms keep the visibility set in the layout. On 108, Wi-Fi hides all three
		// rows, and any other type, 3G/4G or unknown, shows them.
		if(mCamera != null && mCamera.getPlatformId() == 108){
			if(mCamera.getNetworkType() == NETWORK_TYPE_WIFI){
				rel_network_packet_loss_rate.setVisibility(View.GONE);
				rel_outside_network_packet_loss_rate.setVisibility(View.GONE);
				rel_current_mode.setVisibility(View.GONE);
			}else{
				rel_network_packet_loss_rate.setVisibility(View.VISIBLE);
				rel_outside_network_packet_loss_rate.setVisibility(View.VISIBLE);
				rel_current_mode.setVisibility(View.VISIBLE);
			}
		}
		
	}
	private void initView() {
		// This id comes from a different R class than the other views.
		title = (RelativeLayout)findViewById(com.weldalia.tcpp.R.id.title);
		title.setBackgroundColor(this.getResources().getColor(R.color.app_base_color));
		title_name = (TextView)findViewById(R.id.title_name);
		title_name.setText(LanguageUtil.getInstance().getString("network_info"));
		title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
		iv_left = (ImageView)findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.return_btn_selector);
		iv_right = (ImageView)findViewById(R.id.iv_right);
		// The icon is hidden, and onClick has no case for it.
		iv_right.setVisibility(View.INVISIBLE);
		iv_right.setImageResource(R.drawable.tab_right_btn_selector);
		
		wifi_name = (TextView)findViewById(R.id.wifi_name);
		wifi_strength = (TextView)findViewById(R.id.wifi_strength);
		
		// These value views are only looked up; nothing in this class sets their text.
		network_packet_loss_rate = (TextView)findViewById(R.id.network_packet_loss_rate);
		rel_network_packet_loss_rate = (RelativeLayout)findViewById(R.id.rel_network_packet_loss_rate);
		outside_network_packet_loss_rate = (TextView)findViewById(R.id.outside_network_packet_loss_rate);
		rel_outside_network_packet_loss_rate = (RelativeLayout)findViewById(R.id.rel_outside_network_packet_loss_rate);
		current_mode = (TextView)findViewById(R.id.current_mode);
		rel_current_mode = (RelativeLayout)findViewById(R.id.rel_current_mode);
		
		set_wifi_name = (TextView)findViewById(R.id.set_wifi_name);
		set_wifi_name.setText(LanguageUtil.getInstance().getString("wifi_SSID"));
		set_wifi_strength = (TextView)findViewById(R.id.set_wifi_strength);
		set_wifi_strength.setText(LanguageUtil.getInstance().getString("wifi_signal_strength"));
		set_network_packet_loss_rate = (TextView)findViewById(R.id.set_network_packet_loss_rate);
		set_outside_network_packet_loss_rate = (TextView)findViewById(R.id.set_outside_network_packet_loss_rate);
		set_network_packet_loss_rate.setText(LanguageUtil.getInstance().getString("set_network_packet_loss_rate"));
		set_outside_network_packet_loss_rate.setText(LanguageUtil.getInstance().getString("set_outside_network_packet_loss_rate"));
		set_current_mode = (TextView)findViewById(R.id.set_current_mode);
		set_current_mode.setText(LanguageUtil.getInstance().getString("set_current_mode"));
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_left:
			intent.setClass(this, CameraSetBasisActivity.class);
			// REORDER_TO_FRONT brings an existing settings screen forward instead of stacking a
			// new one, and finish then drops this screen from the back stack.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			this.finish();
			AnimationUtils.animationRunOut(this);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(this, CameraSetBasisActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			this.finish();
			AnimationUtils.animationRunOut(this);
			// The back key is fully handled here, so super is skipped and false is returned; every
			// other key goes to the default handling.
			return false;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
