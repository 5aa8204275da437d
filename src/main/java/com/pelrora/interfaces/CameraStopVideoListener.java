/*
 * Callback with three hooks: a boolean stop-video flag, a live-start signal and a dialog request.
 */
package com.pelrora.interfaces;

public interface CameraStopVideoListener {

	public void onCameraStopVideo(boolean is);
	
	public void onSatrtLive();
	
	public void  onShowDialog();

}
