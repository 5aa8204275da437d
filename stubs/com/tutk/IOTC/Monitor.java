/*
 * Stand-in for the vendor's P2P camera SDK (a device), written from the app's callers.
 * Monitor: the view that shows a camera's video. Here it is a plain View that shows the
 * stand-in camera's frames: attachCamera registers it with the camera, each receiveFrameData of
 * its channel becomes the picture, drawn scaled into the view (as the app's own MonitorNormal
 * does); deattachCamera ends that. It keeps the show type and the auto-run flag, sets the
 * camera's decoder choice, and reports taps, and the picture when asked, to the listener given
 * with attachCamera.
 */
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class Monitor extends View {

	public interface OnMonitorListener {
		/** Answer to getGlImageBitmap: the picture shown, or null when there is none. */
		void getImageBitmap(Bitmap bmp);

		/**
		 * Answer to getGlImageBuffer(type): the picture shown as a GL read-back gives it (rows from
		 * the bottom, red and blue swapped), its size, and the video's size.
		 */
		void getImageBuffer(int type, int[] argbBuffer, int scaleW, int scaleH, int originalW, int originalH);

		void onMonitorClick(View v);
	}

	private int mShowType;
	private boolean mAutoRun;
	private OnMonitorListener mListener;
	private Camera mCamera;
	private int mAVChannel = -1;
	private volatile Bitmap mFrame;
	private final Rect mFrameRect = new Rect();

	/** Takes the frames of the attached channel; the rest of what the camera reports is for the screens. */
	private final IRegisterIOTCListener mFrames = new IRegisterIOTCListener() {
		@Override
		public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
			if (camera == mCamera && avChannel == mAVChannel && bmp != null) {
				mFrame = bmp;
				postInvalidate();
			}
		}

		@Override
		public void receiveFrameDataYUV(Camera camera, int[] info, byte[] y, byte[] u, byte[] v) {
		}

		@Override
		public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
		}

		@Override
		public void receiveSessionInfo(Camera camera, int resultCode) {
		}

		@Override
		public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
		}

		@Override
		public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		}
	};

	public Monitor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows this camera channel; useMediaCodec selects the decoder the camera uses. */
	public void attachCamera(Camera camera, int avChannel, boolean useMediaCodec, int showType, OnMonitorListener listener) {
		deattachCamera();
		mShowType = showType;
		mListener = listener;
		mCamera = camera;
		mAVChannel = avChannel;
		if (camera != null) {
			camera.setIsUseMediaCodec(useMediaCodec);
			camera.registerIOTCListener(mFrames);
		}
	}

	/** Stops taking frames; the last picture stays shown. */
	public void deattachCamera() {
		if (mCamera != null) {
			mCamera.unregisterIOTCListener(mFrames);
		}
		mCamera = null;
		mAVChannel = -1;
		mListener = null;
	}

	public void release() {
		deattachCamera();
		mFrame = null;
		postInvalidate();
	}

	/** A copy of the picture shown, or null when none has arrived. */
	public Bitmap getImageBitmap() {
		Bitmap frame = mFrame;
		return frame == null ? null : frame.copy(Bitmap.Config.ARGB_8888, false);
	}

	/** Reports a copy of the picture shown to the listener (null: there is none). */
	public void getGlImageBitmap() {
		if (mListener != null) {
			mListener.getImageBitmap(getImageBitmap());
		}
	}

	/** The pixels go to the listener, in a GL read-back's order, only when a picture is shown. */
	public void getGlImageBuffer(int type) {
		Bitmap frame = mFrame;
		if (mListener == null || frame == null) {
			return;
		}
		int width = frame.getWidth();
		int height = frame.getHeight();
		int[] argb = new int[width * height];
		frame.getPixels(argb, 0, width, 0, 0, width, height);
		int[] gl = new int[argb.length];
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				int p = argb[row * width + col];
				gl[(height - row - 1) * width + col] = (p & 0xff00ff00) | ((p >> 16) & 0xff) | ((p & 0xff) << 16);
			}
		}
		mListener.getImageBuffer(type, gl, width, height, width, height);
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

	// The picture is always scaled to fill the view, so there is nothing to set.
	public void setFullScreen(boolean fullScreen) {
	}

	public void setFixedSize(int width, int height) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap frame = mFrame;
		if (frame != null && !frame.isRecycled()) {
			mFrameRect.set(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(frame, null, mFrameRect, null);
		}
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
