/*
 * Shows and changes the basic settings of one camera: LED indicator, image flip, night vision (or
 * flashlight), privacy mode, time sync, network info and the firmware version badge. The camera is
 * found in the shared device list by the uid and uuid passed in the launch intent, and its last
 * known values are read from a preferences file named after the uid. Each toggle stores the
 * requested value in a pre* field, sends an IO control command and starts a timeout runnable.
 * Replies arrive through the IOTC listener, are forwarded to the handler and, unless the shared
 * timeout flag is set, commit the pending value to the UI and preferences.
 */
package com.pelrora.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilix.camera.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.pelrora.Config.Config;
import com.pelrora.bean.MyCamera;
import com.pelrora.log.AppLogger;
import com.pelrora.log.OperateLog;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DataUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.view.SettingItemSwitchView;
import com.pelrora.view.SettingItemView;

import java.util.Calendar;
import java.util.TimeZone;

public class CameraSetBasisActivity extends BaseActivity implements View.OnClickListener, IRegisterIOTCListener {
public static final String TAG = "CameraSetBasisActivity";
/**
 * Request code for the firmware version screen; onActivityResult matches on it to read the upgrade
 * result.
 */
public final int REQUEST_UPDATA_CAMERA = 101;
private RelativeLayout title;
private TextView title_name;
private ImageView iv_left;
private ImageView iv_right;

private SettingItemSwitchView iv_led;
private SettingItemSwitchView iv_night;
private SettingItemSwitchView iv_flip;

private SettingItemSwitchView sisvPrivacy;
private TextView network_information,firmware_version;
private RelativeLayout camera_net_information;
private View camera_synctime_top_line;
private View camera_version_top_line;
private SettingItemView rl_timezone,rl_device_passwork;
private SettingItemView rl_synctime;
private TextView tv_showwifiname;
private ImageView right_icon_net;
private String wifiName;

private RelativeLayout camera_version_set;
private TextView tv_currentversion;
private ImageView iv_new_version;

/**
 * Values seen in this file: 0 means off; 1 and 2 both mean on. Defaults to 2 when nothing is
 * stored.
 */
private int night_vision_enable; //当前的夜视模式
public static final int NETWORK_TYPE_WIFI = 1;
public static final int NETWORK_TYPE_3G4G = 2;
public static final int NETWORK_TYPE_UNKONWM = 3;
/**
 * 0 shows the switch as on and 1 as off, so the stored value means "LED turned off".
 */
private int led_off = 0;
/**
 * 0 is the unflipped state and 3 the flipped state sent to the device.
 */
private int flip_mirror;
private int version = 0; //当前设备的版本号
private int ota_local_version = 0; //当前设备的OTA版本号
private int ota_server_version = 0; //服务器端的OTA版本号
private String ota_local_version_show = ""; //当前设备的OTA版本号（显示用）
private String ota_server_version_show = ""; //服务器端的OTA版本号（显示用）
private int platform = -1;
private int ver_server =0; //新版本号
private MyCamera mCamera;

/**
 * The pre* fields hold the value sent to the device until the matching reply arrives; they stay -1
 * until the first toggle.
 */
private int preflip = -1;
private int prenight_vision_enable = -1;
private int preLed_off = -1;
private int privacyMode = 0;//隐私模式，0关闭，1开启

/**
 * Only slots 5 (IP address) and 6 (MAC) are filled, in initData.
 */
private String[] netArr = new String[7];
private String uid = "";
private String uuid = "";
/**
 * Time zone offset in minutes. syncTime sets it from the raw offset, and getTimeZonetDate sets it
 * from a text offset.
 */
int mtotalMinute;
/**
 * Privacy mode as loaded in initData. exit compares it with the current privacyMode to report a
 * change to the caller.
 */
private int privacyModeOV; 
/**
 * 当前请求是否已超时
 */
private boolean isTimeOut = false;
/**
 * Read from the launch extras, false when absent.
 */
private boolean hasUpdate =false;
/**
 * All four timeout runnables do the same thing: close the loading dialog, show the failure toast
 * and set isTimeOut. A reply that arrives after that is ignored by the handler. Only one isTimeOut
 * flag exists, so a new request resets it for every pending command.
 */
private Runnable led_offRunable=new Runnable() {
	@Override
	public void run() {
		DialogUtils.stopLoadingDialog2();
		Toast toast=Toast.makeText(CameraSetBasisActivity.this, LanguageUtil.getInstance().getString("setup_failed"),Toast.LENGTH_SHORT);
		toast.show();
		isTimeOut = true;
	}
};
/**
 * Also serves as the timeout for privacy mode requests; the privacy click and the 4190 reply post
 * and cancel this same runnable.
 */
private Runnable syncTimeRunnable=new Runnable() {
	@Override
	public void run() {
		DialogUtils.stopLoadingDialog2();
		Toast toast=Toast.makeText(CameraSetBasisActivity.this, LanguageUtil.getInstance().getString("setup_failed"),Toast.LENGTH_SHORT);
		toast.show();
		isTimeOut = true;
	}
};
private Runnable flipRunable=new Runnable() {
	@Override
	public void run() {
		DialogUtils.stopLoadingDialog2();
		Toast toast=Toast.makeText(CameraSetBasisActivity.this, LanguageUtil.getInstance().getString("setup_failed"),Toast.LENGTH_SHORT);
		toast.show();
		isTimeOut = true;
	}
};
private Runnable nightRunable=new Runnable() {
	@Override
	public void run() {
		DialogUtils.stopLoadingDialog2();
		Toast toast=Toast.makeText(CameraSetBasisActivity.this, LanguageUtil.getInstance().getString("setup_failed"),Toast.LENGTH_SHORT);
		toast.show();
		isTimeOut = true;
	}
};

/**
 * The no-argument Handler binds to the looper of the thread that builds the activity (the main
 * thread). This lets receiveIOCtrlData hand over replies so that view updates run on the UI
 * thread.
 */
private Handler handler=new Handler()
{
	@Override
	public void handleMessage(android.os.Message msg) {
		super.handleMessage(msg);
		Bundle data = msg.getData();
		// Raw reply bytes placed in the bundle by receiveIOCtrlData; only the privacy case reads
		// them.
		byte[] byteArray = data.getByteArray("data");
		switch (msg.what) {
		case 2064: // LED 控制响应
		   if(!isTimeOut){
			handler.removeCallbacks(led_offRunable);
			DialogUtils.stopLoadingDialog2();
			 // The reply carries no state that is used here, so the value requested in switchLed
			 // is taken as the new state.
			 led_off = preLed_off;
			 if(led_off == 0){
				 iv_led.setRightIcon_src(R.drawable.switch_open_icon);
				}
			 if(led_off == 1){
				 iv_led.setRightIcon_src(R.drawable.switch_close_icon);
				}
			SharedPreferencesUtil.saveData(CameraSetBasisActivity.this, uid, "led_off", led_off);
		   }  
			break;
		case 2390: // 时间同步响应
		if(!isTimeOut){
			// Set to true here, not only by the timeout, so a repeated 2390 reply does not show a
			// second success toast.
			isTimeOut = true;
			DialogUtils.stopLoadingDialog2();
			handler.removeCallbacks(syncTimeRunnable);
			if(mCamera!=null){
				mCamera.setIsTimeZoneSetSuccess(true);
			}
			Toast toast=Toast.makeText(CameraSetBasisActivity.this, LanguageUtil.getInstance().getString("setting_success"),Toast.LENGTH_SHORT);
			toast.show();
		}
			break;
		case 881: // 翻转控制响应
		 if(!isTimeOut){
			 handler.removeCallbacks(flipRunable);
				DialogUtils.stopLoadingDialog2();
			 // Commits the requested flip value (0 or 3). Any other value leaves the icon
			 // unchanged but is still saved.
			 flip_mirror = preflip;
			 if(flip_mirror == 0 ){
				 iv_flip.setRightIcon_src(R.drawable.switch_close_icon);
				}
			 if(flip_mirror == 3){
				 iv_flip.setRightIcon_src(R.drawable.switch_open_icon);
				}
			SharedPreferencesUtil.saveData(CameraSetBasisActivity.this, uid, "flip_mirror", flip_mirror);
		 }
			break;
		case 2102: // 夜视控制响应
		if(!isTimeOut){
			handler.removeCallbacks(nightRunable);
			DialogUtils.stopLoadingDialog2();
			// Both 1 and 2 show the switch as on. For example, a requested 2 becomes
			// night_vision_enable = 2 with the open icon, and it is saved under
			// "night_vision_enable".
			night_vision_enable = prenight_vision_enable;
			if(night_vision_enable == 0){
			iv_night.setRightIcon_src(R.drawable.switch_close_icon);
			}else if(night_vision_enable == 2){
			iv_night.setRightIcon_src(R.drawable.switch_open_icon);
			}else if (night_vision_enable == 1) {
			iv_night.setRightIcon_src(R.drawable.switch_open_icon);
			}
			SharedPreferencesUtil.saveData(CameraSetBasisActivity.this, uid, "night_vision_enable", night_vision_enable);
		}
			break;	
		case 4190: // 隐私模式响应
			if(!isTimeOut){
				// Cancels the shared sync-time timeout, which the privacy click also uses.
				handler.removeCallbacks(syncTimeRunnable);
				// byte 0 is a result flag, and only 0 applies the change. byte 1 is the
				// alarm-enable value stored next to privacy mode.
				int flag = byteArray[0];
				int alarmEnable = byteArray[1];
				if(flag == 0){
					// The reply does not carry the new mode, so the local value is flipped. For
					// example, 0 becomes 1 and the open icon is shown. This works only if one
					// reply arrives per request.
					privacyMode = privacyMode==0?1:0;
					sisvPrivacy.setRightIcon_src(privacyMode==0?R.drawable.switch_close_icon:R.drawable.switch_open_icon);
					mCamera.getSetting_State().privacyMode = privacyMode;
					mCamera.getSetting_State().alarm_enable = alarmEnable;
					SharedPreferencesUtil.saveData(CameraSetBasisActivity.this, uid, "privacyMode", privacyMode);
					SharedPreferencesUtil.saveData(CameraSetBasisActivity.this, uid, "alarm_enable", alarmEnable);
					AppLogger.i("隐私模式----alarm_enable:"+alarmEnable);
				}
				// The dialog is closed whether or not the flag is 0, but the timeout runnable is
				// already removed, so a non-zero flag gives no failure toast.
				DialogUtils.stopLoadingDialog2();
				}
			break;
		default:
			break;
		}

				
	};
	

};
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_camera_basis_set);
	// Order matters: initData uses the views found by initView, and initEvent attaches listeners
	// after visibility has been set.
	initView();
	initData();
	initEvent();
}

private void initEvent() {
	iv_right.setOnClickListener(this);
	iv_left.setOnClickListener(this);
	iv_night.setOnClickListener(this);
	iv_flip.setOnClickListener(this);
	iv_led.setOnClickListener(this);
	sisvPrivacy.setOnClickListener(this);
	
	// These rows are null-checked before use; the switch views above are not.
	if(camera_net_information != null){
	camera_net_information.setOnClickListener(this);
	}
	if(camera_version_set != null){
		camera_version_set.setOnClickListener(this);	
	}
	if(rl_timezone != null){
		rl_timezone.setOnClickListener(this);
	}
	if(rl_synctime != null){
		rl_synctime.setOnClickListener(this);
	}
	
	if(rl_device_passwork != null){
		rl_device_passwork.setOnClickListener(this);
	}
}


/**
 * Reads uid, uuid and hasUpdate from the extras. It then finds the camera whose uid and uuid both
 * match, ignoring case, and registers this activity as its listener. Next it loads cached values
 * and sets row visibility, icons and the version badge by device group. If no camera matches,
 * mCamera stays null and every device-group check fails, so the generic branches run.
 */
private void initData() {
	Bundle bundle=getIntent().getExtras();
	if(bundle!=null){
		uid=bundle.getString("uid");
		uuid=bundle.getString("uuid");
		hasUpdate = bundle.getBoolean("hasUpdate",false);
	}
	// The loop stops at the first camera with both ids matching; the listener is registered only
	// for that one.
	for (int i = 0; i < DeviceListsManager.getCameraList().size(); i++) {
		MyCamera temp = DeviceListsManager.getCameraList().get(i);
		if(uuid!=null && uuid.equalsIgnoreCase(temp.getUUID()) && uid!=null && uid.equalsIgnoreCase(temp.getUID())){
			this.mCamera = temp;
			mCamera.registerIOTCListener(this);
			Log.i("Setting", "registerIOTCListener");
			break;
		}
	}

	// One preferences file per uid. With uid null or empty, all values fall back to the defaults
	// given here.
	SharedPreferences sharedPreferences = getSharedPreferences(uid, MODE_PRIVATE);
	ver_server = sharedPreferences.getInt("ver_server", 0);
	led_off = sharedPreferences.getInt("led_off", 0);
	flip_mirror = sharedPreferences.getInt("flip_mirror", 0);
	night_vision_enable = sharedPreferences.getInt("night_vision_enable", 2);
	version = sharedPreferences.getInt("version", 0);
	platform = sharedPreferences.getInt("platform", 0);
	netArr[5] = sharedPreferences.getString("ip_addr", "");
	netArr[6] = sharedPreferences.getString("mac", "");
	ota_local_version = sharedPreferences.getInt("ota_local_version", 0);
	ota_server_version = sharedPreferences.getInt("ota_server_version", 0);
	ota_local_version_show = sharedPreferences.getString("ota_local_version_show", "");
	ota_server_version_show = sharedPreferences.getString("ota_server_version_show", "");
	privacyMode = sharedPreferences.getInt("privacyMode", 0);
	privacyModeOV = privacyMode;
	// This device group reuses the night-vision row as a flashlight switch and hides the LED,
	// privacy, version and time sync rows.
	if(mCamera != null && DeviceTypeUtils.isContainInCameraGroupListKN69(mCamera.getDeviceType())){
		iv_led.setVisibility(View.GONE);
		if(flip_mirror == 0){
			iv_flip.setRightIcon_src(R.drawable.switch_close_icon);
		}else{
			iv_flip.setRightIcon_src(R.drawable.switch_open_icon);
		}
		sisvPrivacy.setVisibility(View.GONE);
			camera_version_set.setVisibility(View.GONE);
			rl_synctime.setVisibility(View.GONE);
			iv_night.setTitle(LanguageUtil.getInstance().getString("flashlight"));
			iv_night.setTvSubTitle(LanguageUtil.getInstance().getString("open_flashlight_manually"));
			if (night_vision_enable == 0) {
                iv_night.setRightIcon_src(R.drawable.switch_close_icon);
            } else {
                iv_night.setRightIcon_src(R.drawable.switch_open_icon);
            }
	}else if(mCamera != null && DeviceTypeUtils.isContainInCameraGroupList168(mCamera.getDeviceType())){
		Log.e("devlog", "隐藏状态灯-------------------!!!");
		iv_led.setVisibility(View.GONE);
		iv_flip.setVisibility(View.GONE);
		iv_night.setVisibility(View.GONE);
	}else{
		if (led_off == 0) {
			iv_led.setRightIcon_src(R.drawable.switch_open_icon);
		} else if (led_off == 1) {
			iv_led.setRightIcon_src(R.drawable.switch_close_icon);
		}
		if(flip_mirror == 0){
		iv_flip.setRightIcon_src(R.drawable.switch_close_icon);
		}else{
			iv_flip.setRightIcon_src(R.drawable.switch_open_icon);
		}
	
		if (night_vision_enable == 0) {
            iv_night.setRightIcon_src(R.drawable.switch_close_icon);
        } else {
            iv_night.setRightIcon_src(R.drawable.switch_open_icon);
        }
		// Only platform id 108 updates the network row: a 3G/4G connection disables the row and
		// shows "3G", while other types show the cached "ssid" preference.
		if(mCamera != null && mCamera.getPlatformId() == 108){
			if(mCamera.getNetworkType() == NETWORK_TYPE_3G4G){
				camera_net_information.setEnabled(false);
				camera_net_information.setClickable(false);
				right_icon_net.setVisibility(View.GONE);
				tv_showwifiname.setText("3G");
			}else{
				camera_net_information.setEnabled(true);
				camera_net_information.setClickable(true);
				right_icon_net.setVisibility(View.VISIBLE );
				wifiName = (String) SharedPreferencesUtil.getData(this, uid, "ssid", "");
				tv_showwifiname.setText(wifiName);
			}
		}
		
		//C12、C12X 和 16X 没有翻转
		if(mCamera != null && (DeviceTypeUtils.isContainInCameraGroupList12(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList12X(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList16X(mCamera.getDeviceType()))){
			iv_flip.setVisibility(View.GONE);
		}
	}
	
	if(mCamera != null && DeviceTypeUtils.isContainInCameraGroupListDC09(mCamera.getDeviceType())){
		iv_led.setVisibility(View.GONE);
	}
	
	// For these device groups only the numeric version is compared. For example, version 5 with
	// ver_server 6 shows the new-version dot and "V" plus DataUtils.getVersion(5).
	if(mCamera != null && (DeviceTypeUtils.isContainInCameraGroupList08(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList10(mCamera.getDeviceType())||DeviceTypeUtils.isContainInCameraGroupListDC09(mCamera.getDeviceType()) ||DeviceTypeUtils.isContainPanormicCameraInGroupList06(mCamera.getDeviceType()) ||DeviceTypeUtils.isContainPanormicCameraInGroupList360(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList063(mCamera.getDeviceType())||DeviceTypeUtils.isContainInCameraGroupList064(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList360N(mCamera.getDeviceType())||DeviceTypeUtils.isContainInCameraGroupListDC08(mCamera.getDeviceType()))) {
		
		if (version < ver_server) {
			iv_new_version.setVisibility(View.VISIBLE);
		}else{
			iv_new_version.setVisibility(View.GONE);
		}
		
		tv_currentversion.setText(LanguageUtil.getInstance().getString("current_version") + ": V" + DataUtils.getVersion(version));
	}else{
		//只用本地某个字段的版本号判断的方式
		if (Config.FIRMWARE_UPDATA_WAY == 1) {
			// Both OTA versions must be known (non-zero). For example, local 3 and server 4 shows
			// the dot, while local 0 hides it whatever the server value is.
			if (ota_local_version != 0 && ota_server_version != 0) {
				if (ota_local_version >= ota_server_version) {
					iv_new_version.setVisibility(View.GONE);
				} else {
					iv_new_version.setVisibility(View.VISIBLE);
				}
			} else {
				iv_new_version.setVisibility(View.GONE);
			}

		} else {
			//综合版本号和OTA版本号判断的方式
			
			if (version == 0 && ota_local_version == 0) {
				iv_new_version.setVisibility(View.GONE);
			} else if (version == 0 && ota_local_version > 0) {
				if (ota_local_version >= ota_server_version) {
					iv_new_version.setVisibility(View.GONE);
				} else {
					iv_new_version.setVisibility(View.VISIBLE);
				}
			} else if (version > 0 && ota_local_version == 0) {
				if (ver_server <= version) {
					iv_new_version.setVisibility(View.GONE);
				} else {
					iv_new_version.setVisibility(View.VISIBLE);
				}
			} else {
				if (ver_server <= version && ota_local_version >= ota_server_version) {
					iv_new_version.setVisibility(View.GONE);
				} else {
					iv_new_version.setVisibility(View.VISIBLE);
				}

			}
		}
	
		tv_currentversion.setText(LanguageUtil.getInstance().getString("current_version") + ": "+ota_local_version_show);
	}
	// The password row is always hidden. Its click handler stays attached but cannot fire while
	// the row is gone.
	rl_device_passwork.setVisibility(View.GONE);
	// Privacy mode is offered only when the LanguageType resource is "121" and the camera is in
	// the 21X group. Otherwise the row is hidden.
	if("121".equals(getString(R.string.LanguageType))){
		if(mCamera != null && DeviceTypeUtils.isContainInCameraGroupList21X(mCamera.getDeviceType())){
			sisvPrivacy.setRightIcon_src(privacyMode == 0? R.drawable.switch_close_icon:R.drawable.switch_open_icon);
		}else{
			sisvPrivacy.setVisibility(View.GONE);
		}
	}else{
		sisvPrivacy.setVisibility(View.GONE);
	}

}

@SuppressWarnings("deprecation")
private void initView() {
	// The title id comes from a different R class than the other views.
	title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
	title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
	title_name = (TextView) findViewById(R.id.title_name);
	title_name.setText(LanguageUtil.getInstance().getString("device_setting"));
	title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
	iv_left=(ImageView) findViewById(R.id.iv_left);
	iv_left.setImageResource(R.drawable.return_btn_selector);
	iv_right=(ImageView) findViewById(R.id.iv_right);
	iv_right.setVisibility(View.INVISIBLE);
	iv_right.setImageResource(R.drawable.tab_right_btn_selector);
	iv_led=(SettingItemSwitchView) findViewById(R.id.iv_led);
	iv_flip=(SettingItemSwitchView) findViewById(R.id.iv_flip);
	camera_version_top_line = findViewById(R.id.camera_version_top_line);
	iv_night=(SettingItemSwitchView) findViewById(R.id.iv_night);
	camera_net_information = (RelativeLayout) findViewById(R.id.camera_net_information);
	tv_showwifiname = (TextView) findViewById(R.id.tv_showwifiname);
	right_icon_net = (ImageView) findViewById(R.id.right_icon_net);
	camera_version_set = (RelativeLayout) findViewById(R.id.camera_version_set);
	tv_currentversion = (TextView) findViewById(R.id.tv_currentversion);
	iv_new_version = (ImageView) findViewById(R.id.iv_new_version);
	sisvPrivacy = (SettingItemSwitchView) findViewById(R.id.sisvPrivacy);
	rl_timezone = (SettingItemView) findViewById(R.id.rl_timezone);
	// The time zone row is always hidden, so its click case is not reachable from this layout.
	rl_timezone.setVisibility(View.GONE);
	rl_synctime = (SettingItemView) findViewById(R.id.rl_synctime);
	rl_device_passwork = (SettingItemView) findViewById(R.id.rl_device_passwork);
	
	iv_led.setTitle(LanguageUtil.getInstance().getString("enable_led_indicator"));
	iv_flip.setTitle(LanguageUtil.getInstance().getString("image_flip"));
	iv_flip.setTvSubTitle(LanguageUtil.getInstance().getString("device_flip"));
	iv_night.setTitle(LanguageUtil.getInstance().getString("night_vision_setup"));
	iv_night.setTvSubTitle(LanguageUtil.getInstance().getString("auto_open_night_vision"));
	network_information = (TextView) findViewById(R.id.network_information);
	firmware_version = (TextView) findViewById(R.id.firmware_version);
	network_information.setText(LanguageUtil.getInstance().getString("network_info"));
	sisvPrivacy.setTitle(LanguageUtil.getInstance().getString("privacy_mode_yoyo"));
	rl_synctime.setTitle(LanguageUtil.getInstance().getString("time_synchronization"));
	rl_synctime.setTvSubTitle(LanguageUtil.getInstance().getString("synchronize_time_to_device"));
	firmware_version.setText(LanguageUtil.getInstance().getString("public_firmware_version"));
	tv_currentversion.setText(LanguageUtil.getInstance().getString("current_version"));
	rl_timezone.setTitle(LanguageUtil.getInstance().getString("time_zone"));
	rl_device_passwork.setTitle(LanguageUtil.getInstance().getString("get_device_password")); 
}


@Override
public void onClick(View v) {
	// Every target screen gets uid and uuid as extras. The network screen also gets them in a
	// bundle as dev_uid and dev_uuid.
	Intent intent = new Intent();
	Bundle bundle = new Bundle();
	intent.putExtra("uid", uid);
	intent.putExtra("uuid", uuid);
	
	switch (v.getId()) {
	case R.id.iv_left:
		exit();
		break;
	case R.id.iv_night:
		switchnight();
		break;
	case R.id.iv_flip:
		switchfilp();
		break;
	case R.id.iv_led:
		switchLed();
		break;
 case R.id.camera_net_information:		
		bundle.putString("dev_uid", uid);
		bundle.putString("dev_uuid", uuid);
		intent.putExtras(bundle);
		intent.setClass(this,CameraNetInformationActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		AnimationUtils.animationRunIn(this);
		break;
	case R.id.camera_version_set:
		intent.putExtra("ver_server", ver_server);
		intent.putExtra("version", version);
		intent.setClass(this,CameraVersionControlActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// The result comes back in onActivityResult under REQUEST_UPDATA_CAMERA and tells whether
		// the firmware upgrade succeeded.
		startActivityForResult(intent, REQUEST_UPDATA_CAMERA);
		AnimationUtils.animationRunIn(this);
		break;
	case R.id.rl_timezone:
		intent.setClass(this,CameraSetTimeZoneActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		
		startActivity(intent);
		AnimationUtils.animationRunIn(this);
		break;
	case R.id.rl_synctime:
		// Nothing is sent until the user confirms in the two-button dialog.
		DialogUtils.creatDialog_twoButton(this, "",LanguageUtil.getInstance().getString("check_time_synchronization") , LanguageUtil.getInstance().getString("public_cancel"), LanguageUtil.getInstance().getString("public_OK"), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogUtils.stopDialog_twoButton();
			}
		} , new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogUtils.stopDialog_twoButton();
				DialogUtils.creatLoadingDialog2(CameraSetBasisActivity.this);
				if(mCamera != null){
					// The flag is reset before sending, so a reply handled right after the send is
					// not dropped as stale.
					isTimeOut =false;
					mCamera.sendIOCtrl(0, 2389, syncTime());
					handler.removeCallbacks(syncTimeRunnable);
					// Time sync allows 7 seconds. LED, flip and night allow 15.
					handler.postDelayed(syncTimeRunnable, 7000);
				}
			}
		});
		break;
	case R.id.rl_device_passwork:
		intent.setClass(this,CameraGetDevicePasswork.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("uid", uid);
		intent.putExtra("device_passwork", mCamera.getPassword());
		startActivity(intent);
		AnimationUtils.animationRunIn(this);
		break;
	case R.id.sisvPrivacy://修改隐私模式
    	DialogUtils.creatLoadingDialog2(CameraSetBasisActivity.this);
    	byte[] value = new byte[1];
    	// Requests the opposite of the current mode (0 to 1, or 1 to 0). The handler flips
    	// privacyMode only when the reply flag is 0.
    	value[0] = (byte) (privacyMode==0?1:0);
    	mCamera.sendIOCtrl(0, 4189, value);
    	isTimeOut = false;
    	handler.removeCallbacks(syncTimeRunnable);
    	handler.postDelayed(syncTimeRunnable, 7000);
		break;
	default:
		break;
	}

}




/**
 * 同步手机时间到设备
 */
private byte[] syncTime() {
		// Payload layout, in order: the time as little-endian bytes, the offset in minutes as
		// little-endian bytes, a 16-byte field starting with "CheckTZN" and zero-filled after it,
		// and a 32-byte field holding the time zone ID bytes. The ID must fit in 32 bytes, or
		// arraycopy throws IndexOutOfBoundsException.
		byte[] result;
		byte[] tznTag = new byte[16];
		byte[] idTag = new byte [32];
		Calendar calendar = Calendar.getInstance();
		// Seconds since the Unix epoch, not milliseconds.
		long timeInMillis = calendar.getTimeInMillis()/1000;
		byte[] nowInTime = Packet.longToByteArray_Little(timeInMillis);
		TimeZone tz = TimeZone.getDefault();
		int offSet = tz.getRawOffset();
		boolean useDaylightTime = tz.useDaylightTime();
		OperateLog.i(TAG,"是否使用了夏令时："+useDaylightTime+" ,offSet时区:"+offSet);
		// getRawOffset leaves out daylight saving; DST use is only logged. For example, a raw
		// offset of 28,800,000 ms gives 28,800,000 / 60,000 = 480 minutes.
		mtotalMinute = offSet/60000;
		
		//时区偏移以分钟为单位发送
		byte[] tznByte = Packet.intToByteArray_Little(mtotalMinute);
		byte[] headTagArr = "CheckTZN".getBytes();
		System.arraycopy(headTagArr, 0, tznTag, 0, headTagArr.length);
		System.arraycopy(tz.getID().getBytes(), 0, idTag, 0,tz.getID().getBytes().length);
		OperateLog.i(TAG,"offSet时区："+offSet+" ,时区ID:"+tz.getID());
		
		result = new byte[nowInTime.length + tznByte.length + tznTag.length+idTag.length];
		System.arraycopy(nowInTime, 0, result, 0, nowInTime.length);
		System.arraycopy(tznByte, 0, result, nowInTime.length, tznByte.length);
		System.arraycopy(tznTag, 0, result, nowInTime.length+tznByte.length, tznTag.length);
		System.arraycopy(idTag, 0, result, nowInTime.length+tznByte.length+tznTag.length, idTag.length);
		return result;
	}

/**
 * Parses a text offset such as "GMT+05:30" into mtotalMinute. The hours are the digits between the
 * sign and the first ':', and the minutes are everything after that ':'. "+05:30" gives 5*60+30 =
 * 330, and "-05:30" gives -5*60-30 = -330. Text without a sign leaves mtotalMinute unchanged, and
 * text without ':' sets it to 0. Non-numeric parts throw NumberFormatException.
 */
private void getTimeZonetDate (String str) {
	if (str.indexOf("+") != -1) {
		int hours = 0;
		int minutes = 0;

		// Adding one to a found index gives at least 1, so only the check on middle can trigger
		// the early return.
		int start = str.indexOf("+") + 1;
		int middle = str.indexOf(":");
		if (start == -1 || middle == -1) {
			mtotalMinute = 0;
			return;
		}

		hours = Integer.parseInt(str.substring(start, middle));
		minutes = Integer.parseInt(str.substring(middle + 1));
		mtotalMinute = hours * 60 + minutes;
	} else if (str.indexOf("-") != -1) {
		int hours = 0;
		int minutes = 0;

		int start = str.indexOf("-") + 1;
		int middle = str.indexOf(":");
		if (start == -1 || middle == -1) {
			mtotalMinute = 0;
			return;
		}

		hours = Integer.parseInt(str.substring(start, middle));
		minutes = Integer.parseInt(str.substring(middle + 1));
		mtotalMinute = hours * -60 - minutes;
	}
}


/**
 * 切换led灯
 */
private void switchLed() {
	// Any value other than 0 toggles to 0. For example, led_off 0 sends 1 and led_off 1 sends 0.
	// led_off changes only when reply 2064 arrives in time.
	preLed_off = led_off;
	if(preLed_off == 0){
		preLed_off = 1;
		
	}else{
		preLed_off = 0;
	
	}
	if(mCamera != null){
		// A 4-byte buffer with the value in byte 0; the other three bytes stay zero.
		byte[] byLed = new byte[4];
		byLed[0]=(byte) preLed_off;
		DialogUtils.creatLoadingDialog2(CameraSetBasisActivity.this);
		isTimeOut = false;
		mCamera.sendIOCtrl(0, 2057, byLed); 
		handler.removeCallbacks(led_offRunable);
		handler.postDelayed(led_offRunable, 15000);
	}
	
}

/**
 * 切换镜像翻转 
 */
private void switchfilp(){
	// Toggles between 0 and 3. Any non-zero current value sends 0.
	preflip = flip_mirror;
	if(preflip == 0){
		preflip = 3;
	}else{
		preflip = 0;
	}

	// Only byte 4 carries the flip value; bytes 0 to 3 stay zero.
	byte[] by = new byte[5];
	by[4] = (byte)preflip;
	DialogUtils.creatLoadingDialog2(CameraSetBasisActivity.this);
	isTimeOut = false;
	mCamera.sendIOCtrl(0, 880, by);
	handler.removeCallbacks(flipRunable);
	handler.postDelayed(flipRunable, 15000);
}

/**
 * 切换 夜视模式
 */
private void switchnight(){
	// From 0 it requests 2, and from 1 or 2 it requests 0. Any other value is sent unchanged.
	prenight_vision_enable = night_vision_enable;
	
	if(prenight_vision_enable == 0){
		prenight_vision_enable = 2;
	}else if(prenight_vision_enable == 1){
		prenight_vision_enable = 0;
	}else if(prenight_vision_enable == 2){
		prenight_vision_enable = 0;
	}
	if(mCamera != null){
		byte[] byNight = new byte[1];
		byNight[0]=(byte) prenight_vision_enable;
		
		DialogUtils.creatLoadingDialog2(CameraSetBasisActivity.this);
		isTimeOut = false;
		mCamera.sendIOCtrl(0, 2101, byNight); 
		handler.removeCallbacks(nightRunable);
		handler.postDelayed(nightRunable, 15000);
	}

}


@Override
public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
}

/**
 * May be called for any command reply, so all of them are forwarded. The message type becomes
 * msg.what, and the handler ignores types it has no case for.
 */
@Override
public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
	Bundle bundle = new Bundle();
	bundle.putInt("sessionChannel", sessionChannel);
	bundle.putByteArray("data", data);
	Message message = new Message();
	message.what = avIOCtrlMsgType;
	message.setData(bundle);
	handler.sendMessage(message);
}

@Override
public void receiveSessionInfo(Camera camera, int resultCode) {}

@Override
public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {}

@Override
public void receiveFrameInfo(Camera camera, int avChannel, 
		long bitRate, int frameRate, int onlineNm,
		int frameCount, int incompleteFrameCount) {}

@Override
public void receiveFrameDataYUV(Camera camera, int[] frameInfo,
		byte[] yuv, byte[] u, byte[] v) {
	
}

/**
 * Returns the firmware upgrade result from this session. isDataChange is set only under
 * LanguageType "121" when privacy mode differs from the value loaded at start.
 */
private void exit() {
	Intent intent = new Intent();
    intent.putExtra("isRomUpdataSucceed", isRomUpdataSucceed);
    if(getString(R.string.LanguageType).equals("121")&&privacyModeOV!=privacyMode){
    	intent.putExtra("isDataChange", true);
    }
    setResult(RESULT_OK, intent);
	finish();
	AnimationUtils.animationRunOut(this);
	
}	
    /**
     * When a new intent reaches this running instance, the version values are re-read from
     * preferences and the same badge and version text rules as initData are applied again. The uid
     * from the first launch is reused.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ver_server = (Integer) SharedPreferencesUtil.getData(this, uid, "ver_server", 0);
		version = (Integer) SharedPreferencesUtil.getData(this, uid, "version", 0);
		ota_local_version = (Integer) SharedPreferencesUtil.getData(this, uid, "ota_local_version", 0);
		ota_server_version = (Integer) SharedPreferencesUtil.getData(this, uid, "ota_server_version", 0);
		ota_local_version_show = (String) SharedPreferencesUtil.getData(this, uid, "ota_local_version_show", "");
		ota_server_version_show = (String) SharedPreferencesUtil.getData(this, uid, "ota_server_version_show", "");
		if(mCamera != null && (DeviceTypeUtils.isContainInCameraGroupList08(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList10(mCamera.getDeviceType())||DeviceTypeUtils.isContainInCameraGroupListDC09(mCamera.getDeviceType()) ||DeviceTypeUtils.isContainPanormicCameraInGroupList06(mCamera.getDeviceType()) ||DeviceTypeUtils.isContainPanormicCameraInGroupList360(mCamera.getDeviceType())|| DeviceTypeUtils.isContainInCameraGroupList063(mCamera.getDeviceType())||DeviceTypeUtils.isContainInCameraGroupList064(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList360N(mCamera.getDeviceType())||DeviceTypeUtils.isContainInCameraGroupListDC08(mCamera.getDeviceType()))) {
			
			if (version < ver_server) {
				iv_new_version.setVisibility(View.VISIBLE);
			}else{
				iv_new_version.setVisibility(View.GONE);
			}
			tv_currentversion.setText(LanguageUtil.getInstance().getString("current_version") + ": V" + DataUtils.getVersion(version));
		}else{
			if (Config.FIRMWARE_UPDATA_WAY == 1) {
				if (ota_local_version != 0 && ota_server_version != 0) {
					if (ota_local_version >= ota_server_version) {
						iv_new_version.setVisibility(View.GONE);
					} else {
						iv_new_version.setVisibility(View.VISIBLE);
					}
				} else {
					iv_new_version.setVisibility(View.GONE);
				}

			} else {
				if (version == 0 && ota_local_version == 0) {
					iv_new_version.setVisibility(View.GONE);
				} else if (version == 0 && ota_local_version > 0) {
					if (ota_local_version >= ota_server_version) {
						iv_new_version.setVisibility(View.GONE);
					} else {
						iv_new_version.setVisibility(View.VISIBLE);
					}
				} else if (version > 0 && ota_local_version == 0) {
					if (ver_server <= version) {
						iv_new_version.setVisibility(View.GONE);
					} else {
						iv_new_version.setVisibility(View.VISIBLE);
					}
				} else {
					if (ver_server <= version && ota_local_version >= ota_server_version) {
						iv_new_version.setVisibility(View.GONE);
					} else {
						iv_new_version.setVisibility(View.VISIBLE);
					}

				}
			}
		
			tv_currentversion.setText(LanguageUtil.getInstance().getString("current_version") + ": "+ota_local_version_show);
		}
    	AnimationUtils.animationRunOut(this);
    }
  /**
   * Set by onActivityResult and passed back to the caller in exit.
   */
  private boolean isRomUpdataSucceed = false;  
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	//固件升级结果
	switch (requestCode) {
	case REQUEST_UPDATA_CAMERA:
		// A null result intent, for example after a plain back press, counts as not upgraded. A
		// successful upgrade hides the new-version dot.
		isRomUpdataSucceed = data !=null? data.getBooleanExtra("isRomUpdataSucceed", false):false;
		if(isRomUpdataSucceed){
			iv_new_version.setVisibility(View.GONE);
		}
		break;

	}

}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back goes through exit so the result extras are set. Returning false skips the default back
	// handling, and exit already finishes the activity.
	if(keyCode == KeyEvent.KEYCODE_BACK){
		exit();
		return false;
	}
	
	return super.onKeyDown(keyCode, event);
}

/**
 * Unregisters from the camera and clears all pending timeouts and queued replies, so none of them
 * run against a finished activity.
 */
@Override
protected void onDestroy() {
	super.onDestroy();
	if(mCamera != null){
		mCamera.unregisterIOTCListener(this);
	}
	handler.removeCallbacksAndMessages(null);
}


}
