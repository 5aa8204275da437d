/*
 * Single-method callback that receives an int RSSI value through OnWifiConnect.
 */
package com.pelrora.interfaces;

public interface WifiConnectListener {
	public void OnWifiConnect(int rssi);
}
