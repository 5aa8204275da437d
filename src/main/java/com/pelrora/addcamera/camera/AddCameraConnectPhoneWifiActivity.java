/*
 * Asks the user to join the phone to the Wi-Fi network named in wifi_ssid through the system
 * settings, then forwards the credentials, capabilities, device uid and add_way to
 * AddCameraBindingActivity. The current SSID is checked in two places: onResume moves on by itself
 * as soon as it matches, and the connected button runs the same check but shows a toast when it
 * does not match. The back arrow and the back key both open a confirmation before abandoning setup
 * for the main screen.
 */
package com.pelrora.addcamera.camera;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilix.camera.R;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.wifi.WifiAdmin;

/**
 * 连接手机可以上网的wifi的界面<br>
 * <br>
 * 摄像机主动连接手机可以上网的WIFI，手机退到主界面，需要手动连接
 *
 */
public class AddCameraConnectPhoneWifiActivity extends BaseActivity implements View.OnClickListener {
    private static final String REGEXP = "^JH[A-Z0-9]{2,}_[A-Z0-9]{6}$";

    private TextView title_name;
    private ImageView iv_left;
    private ImageView iv_right;

    private TextView bt_connectAP;
    private Button bt_succeed;

    private String wifi_ssid;
    private String wifi_pass;
    private int capabilities;
    private String mDev_UID;
    private String mAddWay = "";

    private WifiAdmin wifiAdmin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_camera_connect_phone_wifi);

        initView();
        initEvents();
        initData();
    }


    /** 获取需要的数据 */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            wifi_ssid = bundle.getString("wifi_ssid");
            wifi_pass = bundle.getString("wifi_pass");
            capabilities = bundle.getInt("capabilities");
            mDev_UID = bundle.getString("dev_uid");
            mAddWay = bundle.getString("add_way");
        }
        // wifiAdmin is created in onCreate, which runs before onResume reads it.
        wifiAdmin = new WifiAdmin(this);
        // Surrounding double quotes are removed, as Android reports SSIDs in quotes, so that
        // "\"Home\"" becomes Home and compares equal to the stripped current SSID.
        if (wifi_ssid.startsWith("\"") && wifi_ssid.endsWith("\"")) {
            wifi_ssid = wifi_ssid.substring(1, wifi_ssid.length() - 1);
        }
        String bt_connectAPString = LanguageUtil.getInstance().getString("connect_phone_with_wifi");
        // The localized text has a "*" placeholder that takes the SSID, or is removed when the
        // SSID is empty.
        if(wifi_ssid != null && !wifi_ssid.equals("")){
            bt_connectAPString = bt_connectAPString.replace("*", wifi_ssid);
        }else{
            bt_connectAPString = bt_connectAPString.replace("*", "");
        }
        bt_connectAP.setText(bt_connectAPString);
    }

    private void initEvents() {
        iv_left.setOnClickListener(this);
        bt_succeed.setOnClickListener(this);
        bt_connectAP.setOnClickListener(this);
    }

    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_add_camera_btn_selector);

        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(LanguageUtil.getInstance().getString("wifi_setting"));
        title_name.setTextColor(getResources().getColor(R.color.add_camera_title_text_color));
        title_name.getPaint().setFakeBoldText(true);

        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setVisibility(View.INVISIBLE);
        iv_right.setImageResource(R.drawable.tab_right_btn_selector);

        bt_succeed = (Button) findViewById(R.id.bt_succeed);
        bt_connectAP = (TextView) findViewById(R.id.bt_connectAP);
        // The text is underlined so that it reads as a link to the system Wi-Fi settings.
        bt_connectAP.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        bt_connectAP.getPaint().setAntiAlias(true);//抗锯齿
        bt_succeed.setText(LanguageUtil.getInstance().getString("public_connected"));
    }

    @Override
    protected void onResume() {
        super.onResume();

        String currentSSID = "";
        // If there is no Wi-Fi manager, currentSSID stays "" and cannot match a non-empty target,
        // so the screen waits.
        if(wifiAdmin != null && wifiAdmin.mWifiManager != null){
            currentSSID = wifiAdmin.mWifiManager.getConnectionInfo().getSSID();
            if (currentSSID.startsWith("\"") && currentSSID.endsWith("\"")) {
                currentSSID = currentSSID.substring(1, currentSSID.length() - 1);
            }
        }
        // onResume also runs on return from the system Wi-Fi settings, so joining the right
        // network there advances without another tap.
        if (currentSSID.equals(wifi_ssid)) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.setClass(AddCameraConnectPhoneWifiActivity.this,
                    AddCameraBindingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            bundle.putString("dev_uid", mDev_UID);
            bundle.putString("wifi_ssid", wifi_ssid);
            bundle.putString("wifi_pass", wifi_pass);
            bundle.putInt("capabilities", capabilities);
            bundle.putString("add_way", mAddWay);
            intent.putExtras(bundle);
            startActivity(intent);

            // finish() removes this screen, so back from the binding screen does not return here.
            finish();
            AnimationUtils.animationRunIn(this);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        switch (view.getId()) {
            case R.id.iv_left:
                goBack();
                break;
            case R.id.bt_connectAP:
                // Only the settings screen is started; this activity stays, so its onResume
                // re-checks the SSID on return.
                intent.setAction(android.provider.Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                AnimationUtils.animationRunIn(this);
                break;
            case R.id.bt_succeed:

                String currentSSID = "";
                if(wifiAdmin != null && wifiAdmin.mWifiManager != null){
                    currentSSID = wifiAdmin.mWifiManager.getConnectionInfo().getSSID();
                    if (currentSSID.startsWith("\"") && currentSSID.endsWith("\"")) {
                        currentSSID = currentSSID.substring(1, currentSSID.length() - 1);
                    }
                }
                // An empty or different current SSID shows a toast and leaves the user here to try
                // again.
                if(currentSSID.equals("") || !currentSSID.equals(wifi_ssid)){
                    if(wifi_ssid.startsWith("\"") && wifi_ssid.endsWith("\"")){
                        wifi_ssid = wifi_ssid.substring(1,wifi_ssid.length()-1);
                    }
                    // The toast appends the SSID to the localized message and also substitutes it
                    // for any "*" placeholder in that message.
                    String toastText = LanguageUtil.getInstance().getString("connect_device_wifi_hotspot") + wifi_ssid;
                    if(wifi_ssid != null && !wifi_ssid.equals("")){
                        toastText = toastText.replace("*", wifi_ssid);
                    }else{
                        toastText = toastText.replace("*", "");
                    }
                    Toast.makeText(AddCameraConnectPhoneWifiActivity.this, toastText, Toast.LENGTH_SHORT).show();
                } else {
                    // The extras match those sent from onResume, so both routes give the binding
                    // screen the same input.
                    intent.setClass(AddCameraConnectPhoneWifiActivity.this, AddCameraBindingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    bundle.putString("dev_uid", mDev_UID);
                    bundle.putString("wifi_ssid", wifi_ssid);
                    bundle.putString("wifi_pass", wifi_pass);
                    bundle.putInt("capabilities", capabilities);
                    bundle.putString("add_way", mAddWay);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                    AnimationUtils.animationRunIn(AddCameraConnectPhoneWifiActivity.this);
                }
                break;
        }
    }

    /** 返回键弹出退出配置确认框 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        // The close button only dismisses the dialog; OK returns to the main screen, sets
        // MainActivity.isEnterApp and finishes with the run-out animation.
        DialogUtils.creatDialog_twoButton(AddCameraConnectPhoneWifiActivity.this, "", LanguageUtil.getInstance().getString("quit_device_config"),
                LanguageUtil.getInstance().getString("public_close"), LanguageUtil.getInstance().getString("public_OK"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtils.stopDialog_twoButton();
                    }

                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtils.stopDialog_twoButton();
                        Intent intent = new Intent();
                        intent.setClass(AddCameraConnectPhoneWifiActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                        MainActivity.isEnterApp = true;

                        AddCameraConnectPhoneWifiActivity.this.finish();
                        AnimationUtils.animationRunOut(AddCameraConnectPhoneWifiActivity.this);
                    }
                });

    }

}
