/*
 * Stand-in for the vendor's P2P camera SDK (a device), written from the app's callers.
 * AVSDKLog: the SDK's log, written to the Android log.
 */
package com.tutk.Logger;

import android.util.Log;

public class AVSDKLog {

	private AVSDKLog() {
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
