/*
 * Lets the user confirm which Wi-Fi network the phone is on and enter its password before the
 * camera-adding flow continues. onCreate builds the views, wires the clicks, reads the add_way,
 * dev_uid, dev_imei and isResetWifi extras, asks for location permissions and prompts to enable
 * GPS. onResume either fills the SSID field from the live connection or, once per instance, shows
 * a dialog that sends the user to system Wi-Fi settings through the permissions dispatcher. The
 * Next button checks the SSID and password, stores or clears the remembered password, and starts
 * either the AP-connect or the QR-animation screen with the collected extras before finishing.
 */
package com.pelrora.addcamera.camera;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilix.camera.R;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.wifi.WifiAdmin;

import java.util.regex.Pattern;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 选择无线网络页面,用户需要将手机连接到无线网络,否则不能执行下一步,在下一步的页面进行配置
 * 
 */
@RuntimePermissions
public class AddCameraSelectWifiActivity extends AppCompatActivity implements OnClickListener
{
	private ImageView iv_left;
	private TextView title_name;
	private ImageView iv_right;
	private Button bt_next;
	private TextView camera_router_require;
	private ImageView camera_router_icon;
	
	private EditText editWiFi; //wifi列表名称
	private EditText editPassword; //wifi密码
	private CheckBox cbPassword;   //密码记忆
	private LinearLayout showPassword; //密码可见
	private LinearLayout lin_rember;
	private TextView tv_change_ssid;
	private ImageView iv_dot;
	private WifiAdmin wifiAdmin;
	/**
	 * Matches names such as JHAB_12C4EF: "JH", two or more uppercase letters or digits, an
	 * underscore, then exactly six uppercase letters or digits. The Next handler refuses to
	 * continue while the live connection's SSID matches it.
	 */
	private static final String REGEXP = "^JH[A-Z0-9]{2,}_[A-Z0-9]{6}$";
	public static final int             REFRESH_EDIT = 1;
	/**
	 * These codes are what the capabilities extra passed to the next screen can hold; getSecurity
	 * maps a WifiConfiguration onto the same values.
	 */
	public static final int SECURITY_NONE = 0;
	public static final int SECURITY_WEP = 1;
	public static final int SECURITY_PSK = 2;
	public static final int SECURITY_EAP = 3;
	private String mAddWay = "";
	private static final int WIFI_SCAN_PERMISSION_CODE = 0X221;
	
	/**
	 * Each showPassword click flips this between 0 and 1, so the value always says which icon and
	 * transformation the next click will switch away from.
	 */
	private int passwordVisibilityState = 0; // 0=不可见 1=可见
	private ImageView pass_icon;
	private TextView save_password;
	private String mDev_UID;
	private String mDev_IMEI;
	private TextView mTip;

	private boolean isResetWifi;
	SharedPreferences sharedPreferences;
	/**
	 * Written by goToConnectWifi with the SSID field text just before system Wi-Fi settings are
	 * opened.
	 */
	private String OldSSID = "";  // 进入系统WiFi设置前的SSID

	/**
	 * Mirrors a change onto cbPassword and persists it under WifiCheckBox in the "account"
	 * preferences, the key that initData and updateWifiStatus read back.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			cbPassword.setChecked(isChecked);
			SharedPreferencesUtil.saveData(AddCameraSelectWifiActivity.this, "account", "WifiCheckBox", isChecked);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_camera_select_wifi);
		// initView must run before initData, because initData uses the views and the
		// sharedPreferences field that initView assigns; calling them in another order would hit
		// null fields.
		initView();
		initEvents();
		initData();
		initPermission();
		initGPS();

	}

	/**
	 * Only the GPS provider is checked; if it is off, OK opens the system location settings and
	 * Cancel just closes the dialog, leaving the user on this screen.
	 */
	private void initGPS() {
		LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		//判断GPS模块是否开启，如果没有则提示用户开启
		if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ){
			AlertDialog.Builder builder =new AlertDialog.Builder(this);
			builder.setMessage(LanguageUtil.getInstance().getString("phone_connect_to_wifi"));
			builder.setPositiveButton(LanguageUtil.getInstance().getString("public_OK"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							//转到手机设置界面，用户设置GPS
							Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivityForResult(intent,0); //设置完成后返回到原来的界面
						}
					});
			builder.setNeutralButton(
					LanguageUtil.getInstance().getString("public_cancel"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							//取消
							dialog.dismiss();
						}
					});
			builder.show();
		}
	}

	/**
	 * Asks for fine location, coarse location and Wi-Fi state under WIFI_SCAN_PERMISSION_CODE;
	 * onRequestPermissionsResult only logs the outcome for that code.
	 */
	private void initPermission() {
		if(ContextCompat.checkSelfPermission(this,Manifest.permission_group.LOCATION)
				!=PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(
					this
					, new String[] { Manifest.permission.ACCESS_FINE_LOCATION
							, Manifest.permission.ACCESS_COARSE_LOCATION
							, Manifest.permission.ACCESS_WIFI_STATE
							}
					, WIFI_SCAN_PERMISSION_CODE);
		}


	}

	private void initData() {

		//语言类型为121时改变圆点颜色
		if (LanguageUtil.checkLanguageType("121", this)) {
			iv_dot.setColorFilter(getResources().getColor(R.color.app_base_color));
		}
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mAddWay = bundle.getString("add_way", "");
			mDev_UID = bundle.getString("dev_uid", "");
			mDev_IMEI = bundle.getString("dev_imei", "");
			isResetWifi = bundle.getBoolean("isResetWifi", false);
		}
		
		wifiAdmin = new WifiAdmin(this);
		// An add_way of "360" picks the change_network_2 text; every other value, including the
		// empty default, uses change_network_1.
		String strText = mAddWay.equals("360")? LanguageUtil.getInstance().getString("change_network_2"): LanguageUtil.getInstance().getString("change_network_1");
		
		// Only the last occurrence of the click_switch phrase becomes tappable. For a 20-character
		// text whose phrase starts at index 14, the click span covers indices 14 to 18 and the
		// colour span 14 to 19.
		int startIndext = strText.lastIndexOf(LanguageUtil.getInstance().getString("click_switch"));
		if (startIndext != -1) {
			SpannableString ss = new SpannableString(strText);
			ClickableSpan span = new ClickableSpan() {
				@Override
				public void onClick(View v) {
					// 进入系统的WiFi列表界面
					Intent intent = new Intent();
					intent.setAction(android.provider.Settings.ACTION_WIFI_SETTINGS);
					startActivity(intent);
					AnimationUtils.animationRunIn(AddCameraSelectWifiActivity.this);

				}
			};
			ss.setSpan(span, startIndext, strText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			//前面的标记是该文字的起点，后面的标记是终点，第三个参数是标记方式
			int c = getResources().getColor(R.color.app_base_color);
			//设置颜色
			ForegroundColorSpan fc_span = new ForegroundColorSpan(c);
			ss.setSpan(fc_span, startIndext, strText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			tv_change_ssid.setText(ss);
			// LinkMovementMethod is what routes taps to the ClickableSpan; the transparent
			// highlight stops a coloured box from appearing over the tapped phrase.
			tv_change_ssid.setHighlightColor(Color.TRANSPARENT);
			tv_change_ssid.setMovementMethod(LinkMovementMethod.getInstance());
		}else{
			tv_change_ssid.setText(strText);
		}

		
		// The router image comes from the caller as a drawable resource ID in the selectWifiIcon
		// extra.
		int selectWifiIcon =  getIntent().getExtras().getInt("selectWifiIcon");
		camera_router_icon.setImageResource(selectWifiIcon);
		//恢复记住密码选项
		boolean isChecked = sharedPreferences.getBoolean("WifiCheckBox", false);
		cbPassword.setChecked(isChecked);

		
	}

	private void initEvents()
	{
		iv_left.setOnClickListener(this);
		bt_next.setOnClickListener(this);
		showPassword.setOnClickListener(this);
		lin_rember.setOnClickListener(this);
		camera_router_require.setOnClickListener(this);
		
	}

	private void initView()
	{
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.return_add_camera_btn_selector);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(LanguageUtil.getInstance().getString("connect_wifi"));
        title_name.setTextColor(getResources().getColor(R.color.add_camera_title_text_color));
        title_name.getPaint().setFakeBoldText(true);
		
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setVisibility(View.INVISIBLE);
		iv_right.setImageResource(R.drawable.confirm_qr_btn_selector);
		bt_next = (Button) findViewById(R.id.bt_next);
		bt_next.setText(LanguageUtil.getInstance().getString("public_next"));
		// The LanguageType string resource picks the Next button styling: "121" swaps the
		// background and text colour list, and "122" only changes the text colour.
		if (getString(R.string.LanguageType).equals("121"))
		{
			bt_next.setBackgroundResource(R.drawable.account_btn_bac_selector);
			bt_next.setTextColor(getResources().getColorStateList(R.color.common_btn_color_state));
		}
		else if(getString(R.string.LanguageType).equals("122")){
			bt_next.setTextColor(getResources().getColor(R.color.add_camera_button_test_color));
		}
		
		camera_router_require = (TextView) findViewById(R.id.camera_router_require);
		camera_router_require.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
		camera_router_require.getPaint().setAntiAlias(true);
        camera_router_require.setText(LanguageUtil.getInstance().getString("wifi_connection_tips"));
		
		//无线网络图标
		camera_router_icon = (ImageView) findViewById(R.id.camera_router_icon);
		
		//WiFi名称
        editWiFi =  (EditText)findViewById(R.id.editWiFi);
        //密码
        editPassword =  (EditText)findViewById(R.id.editPassword);    
        //记住密码
        cbPassword = (CheckBox)findViewById(R.id.cbPassword);
        //密码可见
        showPassword = (LinearLayout )findViewById(R.id.showPassword);
        pass_icon = (ImageView) findViewById(R.id.pass_icon);
        lin_rember = (LinearLayout) findViewById(R.id.lin_rember);
        tv_change_ssid = (TextView) findViewById(R.id.tv_change_ssid);
        iv_dot = (ImageView) findViewById(R.id.iv_dot);
		mTip  = (TextView) findViewById(R.id.tip);
		mTip.setText(LanguageUtil.getInstance().getString("device_near_router"));
        save_password  = (TextView) findViewById(R.id.save_password);
        save_password.setText(LanguageUtil.getInstance().getString("save_password"));
        editWiFi.setText(LanguageUtil.getInstance().getString("connect_wifi"));
        tv_change_ssid.setText(LanguageUtil.getInstance().getString("change_network_1"));
        editPassword.setHint(LanguageUtil.getInstance().getString("input_wifi_password"));
        
        // Assigned last in initView because initData and updateWifiStatus read the WifiCheckBox
        // flag from it.
        sharedPreferences = getSharedPreferences("account", MODE_PRIVATE);
	}
	
	/**
	 * Return the security type of the given {@link WifiConfiguration}.
	 */
	private static int getSecurity(WifiConfiguration config) {
	    // The checks run in order, so a config allowing WPA_PSK is reported as PSK even if EAP is
	    // also allowed. Only when neither applies does a non-null first WEP key decide between WEP
	    // and none.
	    if (config.allowedKeyManagement.get(KeyMgmt.WPA_PSK)) {
	        return SECURITY_PSK;
	    }
	    if (config.allowedKeyManagement.get(KeyMgmt.WPA_EAP) ||
	            config.allowedKeyManagement.get(KeyMgmt.IEEE8021X)) {
	        return SECURITY_EAP;
	    }
	    return (config.wepKeys[0] != null) ? SECURITY_WEP : SECURITY_NONE;
	}

	/**
	 * Also runs when the user comes back from system Wi-Fi settings, so the SSID field is
	 * refreshed after a network switch.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		//检查当前wifi状态
		if (wifiAdmin != null)
		{
			if (!wifiAdmin.checkWiFiConnection(this))
			{
				//首次如果WiFi不可用，需要让用户手动去切换wifi
				if (!isFirstShown)
				{
					isFirstShown = true;
					editWiFi.setHint(LanguageUtil.getInstance().getString("connect_wifi"));
					editPassword.setText("");
					DialogUtils.creatDialog_oneButton(this, LanguageUtil.getInstance().getString("connecting_valid_wifi_note"), LanguageUtil.getInstance().getString("public_OK"), new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							DialogUtils.stopDialog_oneButton();
							//进入系统的WiFi列表界面
							AddCameraSelectWifiActivityPermissionsDispatcher.goToConnectWifiWithPermissionCheck(AddCameraSelectWifiActivity.this);

						}
					});
				}
			}
			else
			{
				updateWifiStatus();
			}
		}
	}


	private void updateWifiStatus()
	{
		if (wifiAdmin.mWifiManager != null)
		{
			WifiInfo wifiInfo = wifiAdmin.mWifiManager.getConnectionInfo();
			if (wifiInfo != null)
			{
				String	ssid = wifiInfo.getSSID();
				if (ssid == null)
				{
					ssid = "";
				}
				Log.e("lmj","ssid================"+ssid);
				// Android reports a decodable SSID wrapped in double quotes, so "\"HomeNet\"" is
				// shown as HomeNet; an unquoted value is shown as is.
				if(ssid.startsWith("\"")&&ssid.endsWith("\"")){
					editWiFi.setText(ssid.substring(1,ssid.length() - 1));
				}else{
					editWiFi.setText(ssid);
				}
			}
		}
		//判断用户是否保存了密码，是的话，获取密码
		boolean isChecked = sharedPreferences.getBoolean("WifiCheckBox", false);
		// The saved password is looked up under the displayed SSID text as its key, the same key
		// the Next handler writes to. A missing entry yields "", which clears the field.
		if (isChecked)
		{
			String psw = (String) SharedPreferencesUtil.getData(this, "account", editWiFi.getText().toString(), "");
			editPassword.setText(psw);
		}else{
			editPassword.setText("");
		}
	}
	
	//是否第一次显示
	private boolean isFirstShown = false;
	
	// 检查定位是否开启
	public boolean isLocationEnabled() {
		// On API 19 and above, the LOCATION_MODE setting decides, and a missing setting counts as
		// disabled. On older versions, any non-empty list of allowed providers counts as enabled.
		int locationMode = 0;
		String locationProviders;
		
		if (Build.VERSION.SDK_INT >= 19) {
			try {
				locationMode = Settings.Secure.getInt(
						getContentResolver(),
						Settings.Secure.LOCATION_MODE);
			} catch (SettingNotFoundException e) {
				e.printStackTrace();
				return false;
			}
			return locationMode != Settings.Secure.LOCATION_MODE_OFF;
		}else {
			locationProviders = Settings.Secure.getString(
					getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			return !TextUtils.isEmpty(locationProviders);
		}
	}
	
	@Override
	public void onClick(View view)
	{		
		// One Intent is shared by all cases; only the Next and router-requirement branches fill
		// and start it.
		Intent intent = new Intent();
		int vId = view.getId();
		switch(vId){
			case R.id.iv_left:
				goBack();
				break;
			case R.id.bt_next:
				// The trimmed name is used for the emptiness check and the wifi_ssid extra, while
				// the password preference key below uses the untrimmed field text.
				String wifiName = editWiFi.getText().toString().trim();
				String wifiPsw = editPassword.getText().toString();
				if (wifiName == null || TextUtils.isEmpty(wifiName)){
					//弹出对话框重新连接WiFi
					DialogUtils.creatDialog_oneButton(this, LanguageUtil.getInstance().getString("connect_wifi_message"), LanguageUtil.getInstance().getString("public_OK"), new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							DialogUtils.stopDialog_oneButton();
							//进入系统的WiFi列表界面
							AddCameraSelectWifiActivityPermissionsDispatcher.goToConnectWifiWithPermissionCheck(AddCameraSelectWifiActivity.this);
						}
					});
					return ;
				}else{
					String realWifiName = "";
					if (wifiAdmin != null && wifiAdmin.mWifiManager != null)
					{
						// The checks below use the live connection's SSID, not the field text, so
						// editing the field cannot bypass them. For example, "\"JH01_A1B2C3\"" is
						// stripped to JH01_A1B2C3, matches REGEXP and is rejected.
						realWifiName = wifiAdmin.mWifiManager.getConnectionInfo().getSSID();
						
						//SSID可能带有引号，需要将引号去除
						if(realWifiName.startsWith("\"")&&realWifiName.endsWith("\"")){
							realWifiName = realWifiName.substring(1,realWifiName.length() - 1);
						}
					}
					//未连接WiFi或当前连接的是设备热点
					if (realWifiName.equals("") || realWifiName.matches(REGEXP))
					{
						Toast.makeText(this, LanguageUtil.getInstance().getString("connect_another_wifi"), Toast.LENGTH_SHORT).show();
						return ;
					}
				
					//WiFi名称不支持中文
					Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
					if (p.matcher(realWifiName).find())
					{
						Toast.makeText(this, LanguageUtil.getInstance().getString("wifi_not_support_chinese"),Toast.LENGTH_SHORT).show();
						return;
					}
					
					// The password checks run in order: empty, shorter than 8 characters, then
					// made only of spaces. The first failure shows its toast and returns.
					if (wifiPsw.equals(""))
					{
						Toast.makeText(this, LanguageUtil.getInstance().getString("password_not_null"), Toast.LENGTH_SHORT).show();
						return ;
					}
					
					//低于8位密码校验
					if (wifiPsw.length() < 8) {
						Toast.makeText(this, LanguageUtil.getInstance().getString("wifi_password_invalid_length"), Toast.LENGTH_LONG).show();
						return;
					}

					// Builds a string of spaces as long as the password, so an 8-space password
					// equals it and is rejected, while " a      " passes.
					String space = "";
					int length = wifiPsw.length();
					for(int i = 0; i < length; i++){
						space += " ";
					}
					if (wifiPsw.equals(space)){
						DialogUtils.showToast(this, Toast.LENGTH_SHORT,LanguageUtil.getInstance().getString("password_not_null"));
						return ;
					}
					
					//保存记住密码
					if (cbPassword.isChecked())
					{
						SharedPreferencesUtil.saveData(this, "account", editWiFi.getText().toString(), wifiPsw);
					}
					else
					{
						SharedPreferencesUtil.saveData(this, "account", editWiFi.getText().toString(), "");
					}
					
					// The incoming extras are reused, so add_way, dev_uid, dev_imei and
					// selectWifiIcon travel on together with the new Wi-Fi values.
					Bundle bundle = getIntent().getExtras();					
					bundle.putString("wifi_ssid", wifiName);
					bundle.putString("wifi_pass", wifiPsw);
					
					// Every password that reaches this line is at least 8 characters long, so the
					// first branch sets capabilities to SECURITY_EAP.
					int capabilities = SECURITY_PSK;
					if(wifiPsw.length() >= 8){
						capabilities = SECURITY_EAP;
					}else if(wifiPsw.length() <= 0 || wifiPsw.length() >= 8){
						capabilities = SECURITY_WEP;
					}
					
					bundle.putInt("capabilities", capabilities);
					bundle.putBoolean("isResetWifi", isResetWifi);
					intent.putExtras(bundle);
					
					// 复位状态下直接AP连接
					if (isResetWifi) {
						intent.setClass(this, AddCameraAPConnectActivity.class);
					}else {// 部分设备类型走AP连接，其余走二维码配置
						// && binds tighter than ||, so this reads as "in the 11X group but not
						// exactly 111" or any one of the other five groups; every other add_way
						// goes to the QR animation.
						if (DeviceTypeUtils.isContainInCameraGroupList11X(mAddWay) && !TextUtils.equals(mAddWay, "111") || DeviceTypeUtils.isContainPanormicCameraInGroupList062(mAddWay) || DeviceTypeUtils.isContainPanormicCameraInGroupList360(mAddWay) || DeviceTypeUtils.isContainInCameraGroupList064(mAddWay) ||  DeviceTypeUtils.isContainInCameraGroupListGM01N(mAddWay) ||  DeviceTypeUtils.isContainInCameraGroupList360N(mAddWay)) {
							intent.setClass(this, AddCameraAPConnectActivity.class);
						}else {
							intent.setClass(this, AddCameraQRAnimationActivity.class);
						}
					}
					// finish() right after starting the next screen removes this one from the back
					// stack, so Back there does not return here.
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);    
					finish();
					AnimationUtils.animationRunIn(this);
				}				
				break;
			case R.id.camera_router_require:
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setClass(this, AddCameraRouterNoteActivity.class);
				startActivityForResult(intent, 0);
				AnimationUtils.animationRunIn(this);
				break;
				
			case R.id.showPassword:
				if (passwordVisibilityState == 0) {
					pass_icon.setImageDrawable(getResources().getDrawable(R.drawable.see_password_icon));
					editPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else {
					pass_icon.setImageDrawable(getResources().getDrawable(R.drawable.not_see_password_icon));
					editPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				passwordVisibilityState++;
				
				if (passwordVisibilityState == 2) {
					passwordVisibilityState = 0;
				}
				break;
			// The row acts as a larger tap target: it inverts the checkbox and persists the new
			// value under WifiCheckBox.
			case R.id.lin_rember:
				boolean isChecked2 = cbPassword.isChecked();
				cbPassword.setChecked(!isChecked2);
				SharedPreferencesUtil.saveData(this, "account", "WifiCheckBox", !isChecked2);
				break;

			case R.id.tv_change_ssid:
				// Going through the dispatcher means goToConnectWifi runs only once both
				// Wi-Fi-state permissions are held.
				AddCameraSelectWifiActivityPermissionsDispatcher.goToConnectWifiWithPermissionCheck(AddCameraSelectWifiActivity.this);
				break;
		}
	}

	@NeedsPermission({Manifest.permission.CHANGE_WIFI_STATE,Manifest.permission.ACCESS_WIFI_STATE})
	public void goToConnectWifi(){
		// Called only through the dispatcher, either directly or after the permission result
		// arrives.
		OldSSID = editWiFi.getText().toString();
		// 进入系统的WiFi列表界面
		Intent intent1 = new Intent();
		intent1.setAction(android.provider.Settings.ACTION_WIFI_SETTINGS);
		startActivity(intent1);
		AnimationUtils.animationRunIn(this);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Every result is forwarded to the dispatcher, which acts only on its own request code 0;
		// the switch below handles this activity's 0x221 request and looks only at the first
		// result, fine location.
		AddCameraSelectWifiActivityPermissionsDispatcher.onRequestPermissionsResult(this,requestCode,grantResults);
		switch (requestCode) {
			case WIFI_SCAN_PERMISSION_CODE:
				// 判断权限是否已经授予
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// 已经允许获取权限
					Log.e("lmj","允许-----------------");
				}else {
					// 权限被拒绝
					Log.e("lmj","不允许-----------------");
				}
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// 是否触发按键为back键
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			goBack();
			// Returning false without calling super skips the default Back handling, so the screen
			// can only be left through goBack.
			return false;
		}
		else
		{ // 如果不是back键正常响应
			return super.onKeyDown(keyCode, event);
		}

	}

	private void goBack() {
		// In reset mode, Back returns straight to MainActivity. Otherwise a confirm dialog
		// appears, and only its second button does the same; both paths set
		// MainActivity.isEnterApp before finishing.
		if (isResetWifi){ // 复位WiFi时直接返回主页
			Intent intent = new Intent();
			intent.setClass(AddCameraSelectWifiActivity.this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			MainActivity.isEnterApp = true;
			finish();
			AnimationUtils.animationRunOut(this);
		}else{
			DialogUtils.creatDialog_twoButton(this, "",
					LanguageUtil.getInstance().getString("quit_device_config"),
					LanguageUtil.getInstance().getString("public_close"),
					LanguageUtil.getInstance().getString("public_OK"),
					new OnClickListener() { // 按钮一
						@Override
						public void onClick(View v) {
							DialogUtils.stopDialog_twoButton();

						}
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							DialogUtils.stopDialog_twoButton();
							Intent intent = new Intent();
							intent.setClass(AddCameraSelectWifiActivity.this, MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(intent);
							MainActivity.isEnterApp = true;
							finish(); 
							AnimationUtils.animationRunOut(AddCameraSelectWifiActivity.this);
						}
					});
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@OnShowRationale({Manifest.permission.CHANGE_WIFI_STATE,Manifest.permission.ACCESS_WIFI_STATE})
	public void requestRationale(final PermissionRequest request) { }

	@OnNeverAskAgain({Manifest.permission.CHANGE_WIFI_STATE,Manifest.permission.ACCESS_WIFI_STATE})
	public void requsetAskAgain() {

	}

	@OnPermissionDenied({Manifest.permission.CHANGE_WIFI_STATE,Manifest.permission.ACCESS_WIFI_STATE})
	public void requsetDenied() {
	}
}
