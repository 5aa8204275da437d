/*
 * Stand-in for the vendor's P2P camera SDK (a device), written from the app's callers.
 * Monitor: the view that shows a camera's video. Here it is a plain View: the stand-in camera
 * sends no video, so there is never a picture. It keeps the show type and the auto-run flag,
 * sets the camera's decoder choice, and reports taps to the listener given with attachCamera.
 */
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class Monitor extends View {

	public interface OnMonitorListener {
		/** Answer to getGlImageBitmap: the picture shown, or null when there is none. */
		void getImageBitmap(Bitmap bmp);

		/** Answer to getGlImageBuffer(type): the picture shown as ARGB pixels. */
		void getImageBuffer(int type, int[] argbBuffer, int scaleW, int scaleH, int originalW, int originalH);

		void onMonitorClick(View v);
	}

	private int mShowType;
	private boolean mAutoRun;
	private OnMonitorListener mListener;

	public Monitor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows this camera channel; useMediaCodec selects the decoder the camera uses. */
	public void attachCamera(Camera camera, int avChannel, boolean useMediaCodec, int showType, OnMonitorListener listener) {
		mShowType = showType;
		mListener = listener;
		if (camera != null) {
			camera.setIsUseMediaCodec(useMediaCodec);
		}
	}

	public void deattachCamera() {
		mListener = null;
	}

	public void release() {
		deattachCamera();
	}

	/** The picture shown; null, as no video arrives. */
	public Bitmap getImageBitmap() {
		return null;
	}

	/** Reports the picture shown to the listener (null: there is none). */
	public void getGlImageBitmap() {
		if (mListener != null) {
			mListener.getImageBitmap(null);
		}
	}

	/** The pixels go to the listener only when a picture is shown, which never happens here. */
	public void getGlImageBuffer(int type) {
	}

	public int gotShowType() {
		return mShowType;
	}

	public void changeShowType(int showType) {
		mShowType = showType;
	}

	public boolean isAutoRun() {
		return mAutoRun;
	}

	public void setAutoRun(boolean autoRun) {
		mAutoRun = autoRun;
	}

	// Both only size and scale the video picture, and there is none.
	public void setFullScreen(boolean fullScreen) {
	}

	public void setFixedSize(int width, int height) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			if (mListener != null) {
				mListener.onMonitorClick(this);
			}
			performClick();
		}
		return true;
	}
}
