/*
 * Stand-in for the vendor's panorama helper (com.SPWipet), written from its only caller,
 * MonitorMediacodec. A plain stand-in: it keeps the display mode and the auto-run flag, ignores the
 * frames it is given and draws nothing (draw() answers false). It offers no decoder surface
 * (getSurface() is null), so MonitorMediacodec keeps to its non-surface path.
 */
package com.SPWipet;

import android.content.Context;
import android.view.Surface;

import com.SPWipet.Jni.qyJniApi;
import com.tutk.IOTC.MonitorMediacodec;

public class PanoramicUtil {

	/** Scale the caller applies to moves for the screen size. */
	public static float screen_size_scale = 1f;

	private int mShowType = 1;
	private boolean mAutoRun;

	public PanoramicUtil(Context context, qyJniApi api, MonitorMediacodec view, boolean useMediaCodec) {
	}

	public void initGLComponents() {
	}

	public void deinitGLComponents() {
	}

	public Surface getSurface() {
		return null;
	}

	/** Nothing is drawn by the stand-in. */
	public boolean draw() {
		return false;
	}

	public void setData(int[] info, byte[] y, byte[] u, byte[] v) {
	}

	public void startRun(String cameraType) {
	}

	public void ChangeShowType(int showType) {
		mShowType = showType;
	}

	public int gotShowType() {
		return mShowType;
	}

	public boolean isAutoRun() {
		return mAutoRun;
	}

	public void setAutoRun(boolean autoRun) {
		mAutoRun = autoRun;
	}

	public void setRunState(boolean run) {
	}
}
