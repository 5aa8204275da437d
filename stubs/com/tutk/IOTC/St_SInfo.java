/*
 * Stand-in for the vendor's P2P camera SDK (a device), written from the app's callers.
 * St_SInfo: the session information that IOTCAPIs.IOTC_Session_Check is given to fill; the app
 * reads none of it, so it carries nothing.
 */
package com.tutk.IOTC;

public class St_SInfo {
}
