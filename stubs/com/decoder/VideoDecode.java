/*
 * Stand-in for the vendor's hardware video decoder (com.decoder), written from its callers
 * (MonitorMediacodec, and the camera stand-in com.tutk.IOTC.Camera that holds it). A plain
 * stand-in: it keeps the output surface it is given; there is no video to decode, so nothing is
 * drawn on it.
 */
package com.decoder;

import android.view.Surface;

public class VideoDecode {

	private Surface mSurface;

	public VideoDecode() {
	}

	public synchronized void setSurface(Surface surface) {
		mSurface = surface;
	}

	public synchronized Surface getSurface() {
		return mSurface;
	}

	/** Stops decoding; the stand-in has no codec running. */
	public void unInitMediaCodec() {
	}

	public synchronized void release() {
		mSurface = null;
	}
}
