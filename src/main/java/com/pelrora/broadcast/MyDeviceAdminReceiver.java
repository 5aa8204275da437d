/*
 * Device admin receiver that keeps all default DeviceAdminReceiver behaviour and overrides
 * nothing.
 */
package com.pelrora.broadcast;

import android.app.admin.DeviceAdminReceiver;

public class MyDeviceAdminReceiver extends DeviceAdminReceiver {
}
