/*
 * Stand-in for the vendor's P2P camera SDK (a device), written from the app's callers.
 * IRegisterIOTCListener: what a camera reports to the app. Register with
 * Camera.registerIOTCListener; the session and channel states and the device's replies arrive here.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;

public interface IRegisterIOTCListener {

	void receiveFrameData(Camera camera, int avChannel, Bitmap bmp);

	void receiveFrameDataYUV(Camera camera, int[] info, byte[] y, byte[] u, byte[] v);

	void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount);

	/** resultCode: connection state, 2 = connected. */
	void receiveSessionInfo(Camera camera, int resultCode);

	/** resultCode: connection state of the channel, 2 = connected. */
	void receiveChannelInfo(Camera camera, int avChannel, int resultCode);

	/** A reply or report from the device: its command type and payload bytes. */
	void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data);
}
