/*
 * Stand-in for the vendor's P2P camera SDK (a device), written from the app's callers.
 * ScreenUtils: the screen size in pixels.
 */
package com.tutk.IOTC;

import android.content.Context;

public class ScreenUtils {

	private ScreenUtils() {
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
