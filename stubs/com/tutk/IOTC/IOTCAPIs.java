/*
 * Stand-in for the vendor's P2P camera SDK (a device), written from the app's callers.
 * IOTCAPIs: the one session check the app makes.
 */
package com.tutk.IOTC;

public class IOTCAPIs {

	private IOTCAPIs() {
	}

	/** 0 when the session with this id is open (Camera.connect and no disconnect since), else -1. */
	public static int IOTC_Session_Check(int sid, St_SInfo info) {
		// Here info is left untouched, unlike the SDK, which fills it with the session's details.
		return Camera.sOpenSessions.contains(sid) ? 0 : -1;
	}
}
