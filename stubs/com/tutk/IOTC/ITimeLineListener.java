/*
 * Stand-in for the vendor's P2P camera SDK (a device), written from the app's callers.
 * ITimeLineListener: receives the device's recording timeline (register with
 * Camera.registerTimelineListener).
 */
package com.tutk.IOTC;

public interface ITimeLineListener {

	void receiveTimelineData(Camera camera, int avChannel, byte[] data);
}
