/*
 * Holds the system WifiManager, taken from the application context, in a public field, and checks
 * whether Wi-Fi is connected. That check asks ConnectivityManager for Wi-Fi network info.
 */
package com.pelrora.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * WiFi 管理
 */
public class WifiAdmin {

    public WifiManager mWifiManager;

    public WifiAdmin(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 手机当前是否连着 WiFi
     */
    public boolean checkWiFiConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or missing network info both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }
}
