/*
 * Guides the user through joining the camera's own Wi-Fi hotspot while adding or re-networking a
 * device. On start it reads the UID, IMEI and add-way extras and shows which hotspot name to join;
 * its button opens the system Wi-Fi settings. While the screen is resumed, a background thread
 * checks the current SSID every two seconds and, on a match, forwards the extras plus the DHCP
 * server address to the next screen and finishes. The "connected" button runs a stricter check by
 * hand. The polling thread is started in onResume and stopped in onPause through a shared flag and
 * an interrupt.
 */
package com.pelrora.addcamera.camera;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilix.camera.R;
import com.tencent.mm.opensdk.utils.Log;
import com.pelrora.log.AppLogger;
import com.pelrora.log.OperateLog;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.wifi.WifiAdmin;

/**
 * @File AddCameraAPConnectActivity.java ②AP方式是连接wifi的阶段
 */
public class AddCameraAPConnectActivity extends BaseActivity implements
        View.OnClickListener {

    private static final String REGEXP = "^JH[A-Z0-9]{2,}_[A-Z0-9]{6}$";

    private ImageView iv_left;
    private ImageView iv_right;
    private TextView title_name;
    private ImageView icon;
    private Button bt_succeed;
    private TextView bt_connectAP;
    private WifiAdmin wifiAdmin;
    private String wifi_ssid;
    private String wifi_pass;
    private int capabilities;
    private String mDev_UID;
    private String mDev_IMEI;
    /**
     * Set true on every resume so the polling loop handles the retry toast once per resume;
     * onPause clears it.
     */
    private boolean tip;
    /**
     * Stays true only until the first pass of the polling loop, so no failure toast appears on the
     * very first resume.
     */
    private boolean first = true;
    private String mAddWay;
    /**
     * Passed on as received, except where the polling path forces it to true before opening the
     * reset or binding screen.
     */
    private boolean isApMode;
    /**
     * Chooses both the forward target (reset-network screen instead of binding) and the back
     * behaviour in goBack.
     */
    private boolean isResetWifi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_camera_connect_ap);

        // initView must run first because initData writes into bt_connectAP and icon, which would
        // still be null otherwise.
        initView();
        initEvents();
        initData();
    }

    private void initData() {
        // Without extras every field keeps its default (null strings, 0, false), and the
        // placeholder hotspot name below is shown.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            wifi_ssid = bundle.getString("wifi_ssid");
            wifi_pass = bundle.getString("wifi_pass");
            capabilities = bundle.getInt("capabilities");
            mDev_UID = bundle.getString("dev_uid");
            mDev_IMEI = bundle.getString("dev_imei");
            mAddWay = bundle.getString("add_way");
            isApMode = bundle.getBoolean("isApMode", false);
            isResetWifi = bundle.getBoolean("isResetWifi");
        }
        wifiAdmin = new WifiAdmin(this);

        String connectAPTip =LanguageUtil.getInstance().getString("go_connect");
        String apName = "";
        // && binds tighter than ||, so the placeholder is used when neither UID nor IMEI has at
        // least six characters, or when the add way is empty.
        if (TextUtils.isEmpty(mDev_UID)&&TextUtils.isEmpty(mDev_IMEI)  ||((mDev_UID == null || mDev_UID.length() < 6)&&(mDev_IMEI == null || mDev_IMEI.length()< 6) )|| mAddWay.equals("")) {
            apName = "JH00_" + "000000";
            Log.e("xzh", "1");
        }else {
            Log.e("xzh", "2");
            Log.e("xzh",mAddWay );
            String cameraAPName = DeviceTypeUtils.getCameraAPName(mAddWay);
            Log.e("xzh",cameraAPName );
            // A non-empty IMEI wins over the UID: IMEI "861234567890123" gives "<prefix>_890123";
            // with no IMEI, UID "ABCDEF..." gives "<prefix>_ABCDEF". The polling loop and the
            // button build their tail with this same rule.
            apName = cameraAPName+"_"+(TextUtils.isEmpty(mDev_IMEI)?mDev_UID.substring(0, 6):mDev_IMEI.substring(mDev_IMEI.length()-6, mDev_IMEI.length()));
        }
        String connectAPText = connectAPTip + apName;
        // replaceAll swaps every "JH" in the whole hint text, translated part included; only the
        // displayed text changes, not the names the SSID is compared against.
        if(TextUtils.equals("124", getResources().getString(R.string.LanguageType))){
            connectAPText = connectAPText.replaceAll("JH", "N2P");
            Log.e("xzh", "3");
        }
        bt_connectAP.setText(connectAPText);

        String language = getResources().getConfiguration().locale.getLanguage();
        int icon_id;
        // Chinese locales get the Chinese picture; every other language falls back to the English
        // one.
        if (language.endsWith("zh")) {
            icon_id = R.drawable.camera_ap_common_icon_zh;
        } else {
            icon_id = R.drawable.camera_ap_common_icon_en;
        }
        icon.setImageResource(icon_id);
    }

    private void initEvents() {
        iv_left.setOnClickListener(this);
        bt_succeed.setOnClickListener(this);
        bt_connectAP.setOnClickListener(this);
    }

    private void initView() {
        iv_left = (ImageView) this.findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_add_camera_btn_selector);
        title_name = (TextView) this.findViewById(R.id.title_name);
        title_name.setText(LanguageUtil.getInstance().getString("connect_device_AP"));
        title_name.setTextColor(getResources().getColor(R.color.add_camera_title_text_color));
        title_name.getPaint().setFakeBoldText(true);
        iv_right = (ImageView) this.findViewById(R.id.iv_right);
        iv_right.setVisibility(View.INVISIBLE);
        iv_right.setImageResource(R.drawable.tab_right_btn_selector);
        icon = (ImageView) this.findViewById(com.weldalia.tcpp.R.id.icon);
        bt_succeed = (Button) this.findViewById(R.id.bt_succeed);
        bt_connectAP = (TextView) this.findViewById(R.id.bt_connectAP);
        bt_succeed.setText(LanguageUtil.getInstance().getString("public_connected"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        tip = true;
        // A thread starts only when none is held; onPause drops the reference, so each resume gets
        // a fresh thread with the stop flag reset.
        if (checkingWiFiThread == null) {
            isStopCheckWiFi = false;
            checkingWiFiThread = new Thread(checkingWiFiRunable);
            checkingWiFiThread.start();
        }
    }

    /**
     * Written by the UI thread in onPause and onDestroy and read by the worker on each loop pass;
     * setting it ends the loop after the current pass.
     */
    private boolean isStopCheckWiFi = false;
    private Thread checkingWiFiThread;

    /**
     * Each pass reads the SSID, compares its tail with the device tail and, on a match, forwards
     * and breaks out; otherwise it may show the retry toast and sleeps two seconds.
     */
    private Runnable checkingWiFiRunable = new Runnable() {

        @Override
        public void run() {
            while (!isStopCheckWiFi) {
                // 检查本地wifi以及热点
                String ssid = "";
                if (wifiAdmin != null && wifiAdmin.mWifiManager != null) {
                    WifiInfo wifiInfo = wifiAdmin.mWifiManager
                            .getConnectionInfo();
                    wifiInfo.getIpAddress();

                    OperateLog.i("AddCamera", "wifiInfo:" + wifiInfo);

                    if (wifiInfo != null && wifiInfo.getSSID() != null) {
                        ssid = wifiInfo.getSSID();
                        // Android reports UTF-8 SSIDs wrapped in double quotes, so
                        // "\"JH00_ABC123\"" becomes "JH00_ABC123" before comparison.
                        if (ssid != null && ssid.startsWith("\"")
                                && ssid.endsWith("\"")) {
                            ssid = ssid.substring(1, ssid.length() - 1);
                        }
                        AppLogger.i("连接的ssid:" + ssid);
                        OperateLog.i("AddCamera", "ssid:" + ssid);
                    }

                }

                // only compare once a full UID or IMEI is known
                if (mDev_UID != null && mDev_UID.length() >= 20
                        || mDev_IMEI != null && mDev_IMEI.length() >= 15) {
                    // Same tail rule as the hint: last six IMEI characters when an IMEI is
                    // present, else the first six UID characters.
                    String tempUid = "";
                    if (!TextUtils.isEmpty(mDev_IMEI)) {
                        tempUid = mDev_IMEI.substring(mDev_IMEI.length() - 6,
                                mDev_IMEI.length());
                    } else {
                        tempUid = mDev_UID.substring(0, 6);
                    }


                    String devTail = "";
                    // split with limit -1 keeps empty segments; index 1 is the text between the
                    // first and second underscore, so "JH00_ABC123" gives "ABC123". An SSID
                    // without "_" leaves devTail empty, which never equals a six-character tail.
                    if(ssid != null && ssid.contains("_")) {
                        devTail = ssid.split("_", -1)[1];
                    }

                    AppLogger.i("cameraAPName:"
                            + DeviceTypeUtils.getCameraAPName(mAddWay));
                    AppLogger.i("前缀REGEXP:" + REGEXP);
                    // Only the part after the prefix is compared, so any SSID whose second segment
                    // equals the tail is accepted whatever its prefix.
                    if ((devTail !=null && devTail.equals(tempUid))) {
                        Intent intent = new Intent();
                        // The launching intent's extras are reused, so keys this screen does not
                        // set travel on unchanged to the next one.
                        Bundle extras = getIntent().getExtras();
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        extras.putString("dev_uid", mDev_UID);
                        extras.putString("wifi_ssid", wifi_ssid);
                        extras.putString("wifi_pass", wifi_pass);
                        extras.putInt("capabilities", capabilities);
                        extras.putString("add_way", mAddWay);

                        extras.putBoolean("isApMode", isApMode);
                        extras.putBoolean("isResetWifi", isResetWifi);

                        // On the camera's hotspot the DHCP server is the camera itself; its
                        // address is forwarded as "hotspots_ip" for the next screen to use.
                        DhcpInfo dhcpInfo = ((WifiManager) getApplicationContext()
                                .getSystemService(Context.WIFI_SERVICE))
                                .getDhcpInfo();
                        String mDhcpServerAddress = intToIp(dhcpInfo.serverAddress);

                        extras.putString("hotspots_ip", mDhcpServerAddress);

                        // SSIDs "JH112_" or "JH113_" plus the first six UID characters go to a
                        // screen that lets the user choose between configuring the device and
                        // configuring the network.
                        if (!TextUtils.isEmpty(mDev_UID)
                                && (ssid.equals("JH112_"
                                + mDev_UID.substring(0, 6)) || ssid
                                .equals("JH113_" + mDev_UID.substring(0, 6)))) {
                            intent.setClass(AddCameraAPConnectActivity.this,
                                    AddCameraAWResetNetActivity.class);// 让用户选择配置设备或者配置网络
                            intent.putExtras(extras);
                            startActivity(intent);
                            finish();
                            AnimationUtils.animationRunIn(AddCameraAPConnectActivity.this);
                            // Breaking out of the while loop ends the thread once the next screen
                            // is started, so it cannot forward twice.
                            break;
                        } else {
                            if (isResetWifi) {
                                intent.setClass(AddCameraAPConnectActivity.this,
                                        AddCameraResetNetActivity.class);
                            } else {
                                intent.setClass(AddCameraAPConnectActivity.this,
                                        AddCameraBindingActivity.class);
                            }
                            // On this path isApMode is always sent as true, overriding the
                            // received value.
                            extras.putBoolean("isApMode", true);
                            intent.putExtras(extras);
                            startActivity(intent);
                            finish();

                            AnimationUtils
                                    .animationRunIn(AddCameraAPConnectActivity.this);
                            break;
                        }

                    }
                }

                // Runs once per resume; after the first resume, returning from Wi-Fi settings with
                // no match shows the failure toast. Toasts must be posted to the UI thread.
                if (tip) {
                    tip = false;
                    if (!first) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(AddCameraAPConnectActivity.this,
                                        LanguageUtil.getInstance().getString("hotspot_information_pull_failed"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    first = false;
                }
                try {
                    // An interrupt from onPause usually arrives here; the catch sets the stop flag
                    // so the loop ends instead of polling again.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    isStopCheckWiFi = true;
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * DhcpInfo stores the address low byte first: 0x0101A8C0 gives 192.168.1.1. Masking with 0xFF
     * keeps each byte between 0 and 255, including the top byte, which arithmetic shift would
     * otherwise sign-extend.
     */
    private String intToIp(int ipAddress) {
        return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
                + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing tip and stopping the thread here means no SSID check or toast runs while the
        // user is in system settings; onResume restarts both.
        tip = false;
        if (checkingWiFiThread != null) {
            isStopCheckWiFi = true;
            checkingWiFiThread.interrupt();
            checkingWiFiThread = null;
        }
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent();
        switch (v.getId()) {
            // Opening system Wi-Fi settings pauses this screen; returning resumes it and starts a
            // fresh polling thread.
            case R.id.bt_connectAP:
                intent.setAction(android.provider.Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                AnimationUtils.animationRunIn(AddCameraAPConnectActivity.this);
                break;
            case R.id.bt_succeed:
                // 判断wifi是否连接正确
                String ssid = "";
                if (wifiAdmin != null && wifiAdmin.mWifiManager != null) {
                    WifiInfo wifiInfo = wifiAdmin.mWifiManager
                            .getConnectionInfo();
                    if (wifiInfo != null) {
                        ssid = wifiInfo.getSSID();
                        if (ssid != null && ssid.startsWith("\"")
                                && ssid.endsWith("\"")) {
                            ssid = ssid.substring(1, ssid.length() - 1);
                        }
                    }
                }

                // The hint names the expected hotspot using the first 6 UID characters, or the last
                // 6 IMEI characters when no UID was given.
                String apTail = !TextUtils.isEmpty(mDev_UID) ? mDev_UID.substring(0, 6) : mDev_IMEI.substring(mDev_IMEI.length() - 6);
                // The hint names the full expected SSID and is shown both when no SSID is known
                // and when the SSID does not match.
                String showTip = LanguageUtil.getInstance().getString("connect_device_wifi_hotspot") + DeviceTypeUtils.getCameraAPName(mAddWay) + "_" + apTail;
                if (ssid == null || ssid.equals("")) {
                    Toast.makeText(this, showTip, Toast.LENGTH_SHORT).show();
                } else {
                    // Unlike the polling loop, the manual check needs the whole SSID, prefix
                    // included, to equal the name from getCameraAPName plus that tail.
                    if (ssid.equals(DeviceTypeUtils.getCameraAPName(mAddWay) + "_" + apTail)) {

                        // Same JH112/JH113 routing as the polling loop; break leaves the switch so
                        // the generic forward below is skipped.
                        if (!TextUtils.isEmpty(mDev_UID) && (ssid.equals("JH112_" + mDev_UID.substring(0, 6)) || ssid.equals("JH113_" + mDev_UID.substring(0, 6)))) {
                            intent.setClass(AddCameraAPConnectActivity.this, AddCameraAWResetNetActivity.class);// 让用户选择配置设备或者配置网络
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            Bundle extras = getIntent().getExtras();
                            extras.putString("dev_uid", mDev_UID);
                            extras.putString("wifi_ssid", wifi_ssid);
                            extras.putString("wifi_pass", wifi_pass);
                            extras.putInt("capabilities", capabilities);
                            extras.putString("add_way", mAddWay);
                            extras.putBoolean("isApMode", isApMode);
                            extras.putBoolean("isResetWifi", isResetWifi);
                            intent.putExtras(extras);
                            startActivity(intent);
                            finish();
                            AnimationUtils.animationRunIn(AddCameraAPConnectActivity.this);
                            break;
                        }


                        // 跳转的是什么功能
                        if (isResetWifi) {
                            intent.setClass(AddCameraAPConnectActivity.this, AddCameraResetNetActivity.class);
                        } else {
                            intent.setClass(AddCameraAPConnectActivity.this, AddCameraBindingActivity.class);
                        }

                        // Unlike the polling path, this one forwards isApMode as received and adds
                        // no "hotspots_ip" extra.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        Bundle extras = getIntent().getExtras();
                        extras.putString("dev_uid", mDev_UID);
                        extras.putString("wifi_ssid", wifi_ssid);
                        extras.putString("wifi_pass", wifi_pass);
                        extras.putInt("capabilities", capabilities);
                        extras.putString("add_way", mAddWay);
                        extras.putBoolean("isApMode", isApMode);
                        extras.putBoolean("isResetWifi", isResetWifi);
                        intent.putExtras(extras);
                        startActivity(intent);
                        finish();
                        AnimationUtils.animationRunIn(AddCameraAPConnectActivity.this);
                    } else {
                        Toast.makeText(this, showTip, Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            case R.id.iv_left:
                goBack();
                break;

            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key runs goBack and bypasses the default handling, so the screen is never
        // simply popped off the stack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return false;

        }

        return super.onKeyDown(keyCode, event);

    }

    private void goBack() {
        // During a network reset there is nothing to confirm, so the user returns straight to
        // MainActivity, with isEnterApp set before this screen finishes.
        if (isResetWifi) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            MainActivity.isEnterApp = true;
            finish();
            AnimationUtils.animationRunOut(AddCameraAPConnectActivity.this);
        } else {
            // Otherwise a two-button dialog asks before leaving; the first listener only closes
            // the dialog and the second performs the same return to MainActivity.
            DialogUtils.creatDialog_twoButton(AddCameraAPConnectActivity.this,
                    "", LanguageUtil.getInstance().getString("quit_device_config"), LanguageUtil.getInstance().getString("public_close"),LanguageUtil.getInstance().getString("public_OK"),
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
                            intent.setClass(AddCameraAPConnectActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            MainActivity.isEnterApp = true;
                            finish();
                            AnimationUtils
                                    .animationRunOut(AddCameraAPConnectActivity.this);

                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a polling thread that onPause has not already stopped, so it does not keep
        // checking after the screen is gone.
        isStopCheckWiFi = true;
    }

}
