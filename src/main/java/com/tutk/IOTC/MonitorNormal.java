/*
 * Shows the newest video frame bitmap from a Camera on a SurfaceView, and lets the user pan and
 * pinch-zoom it. attachCamera registers this view as a frame listener for one AV channel and
 * starts a render thread. About every 33 ms that thread locks the surface and draws mLastFrame
 * into mRectCanvas over a background colour. surfaceChanged and receiveFrameData lay out
 * mRectCanvas from the surface size, frame size, orientation and playback flag, and record the
 * unzoomed result in vLeft/vTop/vRight/vBottom. onTouch and onSensorChanged then move or rescale
 * mRectCanvas against that base, and deattachCamera or realease stop the thread and drop the
 * listeners.
 */
package com.tutk.IOTC;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.tutk.Logger.AVSDKLog;

/**
 * Owns three cooperating paths: camera callbacks that store frames and set the layout, a
 * background render thread that reads that state, and UI-thread touch and sensor handlers that
 * shift the draw rectangle.
 */
public class MonitorNormal extends SurfaceView implements SurfaceHolder.Callback, IRegisterIOTCListener, View.OnTouchListener, GestureDetector.OnGestureListener,SensorEventListener {
	
	/**
	 * 纳秒转秒的系数
	 */
	private static final float NS2S = 1.0f / 1000000000.0f;
	
	public final static String TAG = "Monitor";
	public boolean mEnableDither = false;

	private Camera mCamera;
	/**
	 * 0 means idle, 1 means dragging a zoomed frame (set on ACTION_DOWN), and 2 means pinching
	 * (set on ACTION_POINTER_DOWN).
	 */
	private int mPinchedMode = 0;
	private PointF mStartPoint = new PointF();
	private PointF mMidPoint = new PointF();
	private PointF mMidPointForCanvas = new PointF();
	/**
	 * Finger distance at the previous pinch step; it is replaced after each step, so every step
	 * scales by its own ratio.
	 */
	private float mOrigDist = 0.0f;
	/**
	 * Cumulative zoom factor, kept between 1 and mCurrentMaxScale while pinching; setFullScreen
	 * and the full-screen layout may set it outside that range.
	 */
	private float mCurrentScale = 1.0f; // 缩放值
	private float mCurrentMaxScale = 2.0f;
	private boolean mbFitXY = false;
	private SurfaceHolder mSurHolder = null;
	/**
	 * Destination rectangle for drawBitmap in view coordinates; when zoomed it extends past the
	 * surface and the excess is clipped.
	 */
	private Rect mRectCanvas = new Rect();
	/**
	 * Full surface bounds from surfaceChanged; stays empty until the first surfaceChanged.
	 */
	private Rect mRectMonitor = new Rect();
	
	/**
	 * 存放三个方向上累计的旋转弧度
	 */
	private float[] angle = new float[3];
	
	private Paint mPaint = new Paint();
	/**
	 * -1 while detached; receiveFrameData ignores frames whose channel differs.
	 */
	private int mAVChannel = -1;
	private Bitmap mLastFrame;
	/**
	 * Size of the last laid-out frame; 0 means unknown, which makes surfaceChanged fall back to a
	 * 4:3 box.
	 */
	private int mCurVideoWidth = 0;
	private int mCurVideoHeight = 0;
	private int BGcolor = Color.BLACK;
	/**
	 * Set only after a pinch step; both drag and pinch moves are ignored within 33 ms of it.
	 */
	private long mLastZoomTime;
	private ThreadRender mThreadRender = null;
	private boolean isFullScreen = false;
	private boolean isPlayBack = false;
	private Context context;
	/**
	 * Configuration taken at construction; its orientation picks between the landscape and
	 * portrait layouts.
	 */
	private Configuration cfg;
	
	long time = 0;
	
	float[] accelerometerValues = new float[3];
	float[] magneticValues = new float[3];
	private long printTime = 0;
	
	private OnMonitorNormalClickListener onMonitorNormalClickListener;
	
	private SensorManager sensorManager;
	private Sensor gyroscopeSensor;
    private Sensor accelerometerSensor;

	public boolean isPlayBack() {
		return isPlayBack;
	}
	/**
	 * Redraw loop that keeps painting the latest frame until stopThread clears its flag.
	 */
	private class ThreadRender extends Thread {
		
		/**
		 * Canvas currently locked from the holder; cleared in finally so a canvas is never posted
		 * twice.
		 */
		private Canvas videoCanvas = null;
		public ThreadRender() {
			super();
			// This runs after the field initialiser below, so the thread starts with the flag
			// true.
			mIsRunningThread = true;
		}

		private boolean mIsRunningThread = false;
		/**
		 * Used only as a timed wait of 33 ms between draws.
		 */
		private Object  mWaitObjectForStopThread = new Object();
		
		/**
		 * Clears the loop flag; callers also interrupt and join the thread so it leaves its wait
		 * promptly.
		 */
		public void stopThread() {
			mIsRunningThread = false;
			try {
				mWaitObjectForStopThread.notify();
			} catch (Exception e) {}
		}
		
		public void run() {
			Log.e("hzx", "run:");
			Log.i("monitor_ui", "ThreadRender");
			// Dithering is matched to mEnableDither once, when the thread starts, so later changes
			// apply only to a new thread.
			if (!mPaint.isDither() && mEnableDither) {
				AVSDKLog.d("IOTCamera", "==== Enable Dithering ==== !!!This will decrease FPS.");
				mPaint.setDither(mEnableDither);
			} else if (mPaint.isDither() && !mEnableDither) {
				AVSDKLog.d("IOTCamera", "==== Disable Dithering ====");
				mPaint.setDither(mEnableDither);
			}
			
			mPaint.setAntiAlias(true);
			
			while (mIsRunningThread) {
				if (mLastFrame != null && !mLastFrame.isRecycled()) {
					try {
						videoCanvas = null;
						// lockCanvas returns null while the surface is not ready, and that pass is
						// then skipped.
						videoCanvas = mSurHolder.lockCanvas();
						if (videoCanvas != null) {
							videoCanvas.drawColor(BGcolor);
							// Checked again because another thread can replace mLastFrame between
							// the outer check and the draw.
							if (mLastFrame != null && !mLastFrame.isRecycled()) {
								// A null source rectangle scales the whole bitmap into
								// mRectCanvas, stretching it to that box.
								videoCanvas.drawBitmap(mLastFrame, null, mRectCanvas, mPaint);
							}
						}
					} catch (Exception e) {
						AVSDKLog.d("videoCanvas Error", "videoCanvas Error");
					} finally {
						// Posting in finally releases the surface lock even when drawing throws.
						if (videoCanvas != null)
							mSurHolder.unlockCanvasAndPost(videoCanvas);
						videoCanvas = null;
					}
				}
				
				try {
					synchronized (mWaitObjectForStopThread) {
						// The same frame is redrawn every cycle, so panning and zooming show up
						// without waiting for a new frame.
						mWaitObjectForStopThread.wait(33);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			System.out.println("===ThreadRender exit===");
		}
	};
	/**
	 * Registers this view for surface size callbacks and raw touch events; long-clickable makes
	 * the base touch handling consume events.
	 */
	public MonitorNormal(Context context, AttributeSet attrs) {
		// custom constructor with attributes
		super(context, attrs);
		this.context = context;
		mSurHolder = getHolder();
		mSurHolder.addCallback(this);
		cfg = getResources().getConfiguration();
		
		setOnTouchListener(this);
		setLongClickable(true);
	}

	public void setFixXY(boolean _FixXY) {
		mbFitXY = _FixXY;
	}

	/**
	 * Starts the render thread only if none exists, so a second attach keeps the running thread
	 * and only changes the camera and channel.
	 */
	public void attachCamera(Camera camera, int avChannel) {
	    this.mCamera = camera;
	    this.mCamera.setIsUseMediaCodec(false);
		mCamera.registerIOTCListener(this);
		mAVChannel = avChannel;
		
		if (mThreadRender == null) {
			mThreadRender = new ThreadRender();
			mThreadRender.start();
		}
	}

	/**
	 * Unlike realease, this keeps mCamera, the surface callback and the touch listener, so the
	 * view can be attached again.
	 */
	public void deattachCamera() {
		mAVChannel = -1;
		if (mCamera != null)
			mCamera.unregisterIOTCListener(this);
		
		if(sensorManager != null){
			/**
			 * 注销陀螺仪传感器
			 */
			sensorManager.unregisterListener(this,gyroscopeSensor);
			/**
			 * 注销重力感应器
			 */
			sensorManager.unregisterListener(this,accelerometerSensor);
			gyroscopeSensor = null;
			accelerometerSensor = null;
			sensorManager = null;
		}
		
		// Stop order: clear the flag, interrupt to break the 33 ms wait, then join so the caller
		// blocks until the loop has exited.
		if (mThreadRender != null) {
			mThreadRender.stopThread();
			try {
				mThreadRender.interrupt();
				mThreadRender.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mThreadRender.videoCanvas = null;
			mThreadRender = null;
		}
	}
	
	/**
	 * Fuller teardown than deattachCamera: it also drops the camera, removes the surface callback,
	 * releases the Surface and removes the touch listener.
	 */
	public void realease(){
		mAVChannel = -1;
		if (mCamera != null){
			mCamera.unregisterIOTCListener(this);
			mCamera=null;
		}
		
		if(sensorManager != null){
			/**
			 * 注销陀螺仪传感器
			 */
			sensorManager.unregisterListener(this,gyroscopeSensor);
			/**
			 * 注销重力感应器
			 */
			sensorManager.unregisterListener(this,accelerometerSensor);
			gyroscopeSensor = null;
			accelerometerSensor = null;
			sensorManager = null;
		}
		
		if (mThreadRender != null) {
			mThreadRender.stopThread();
			try {
				mThreadRender.interrupt();
				mThreadRender.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mThreadRender.videoCanvas = null;
			mThreadRender = null;
		}
		
		if(cfg != null)
			cfg = null;
		if(mSurHolder != null){
		    mSurHolder.removeCallback(this);
		    mSurHolder.getSurface().release();
			mSurHolder = null;
		}
		setOnTouchListener(null);
		
	}

	/**
	 * Upper bound for the pinch clamp in onTouch; the default is 2.
	 */
	public void setMaxZoom(float maxZoom) {
		Log.e("hzx", "-----setMaxZoom");
		mCurrentMaxScale = maxZoom;
	}

	/**
	 * When true, the layout skips aspect fitting and the canvas covers the whole surface.
	 */
	public void setFitXY(boolean fitXY) {
		mbFitXY = fitXY;
		Log.e("hzx", "-----setFitXY");
	}

	/**
	 * Recomputes the draw rectangle whenever the surface size changes, then reapplies the current
	 * zoom in portrait.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	    mRectCanvas.set(0, 0, width, height);
        Log.e(TAG, "-----surfaceChanged");
        Log.i(TAG, "surfaceChanged");
        
		synchronized (this) {
			mRectMonitor.set(0, 0, width, height);
			mRectCanvas.set(0, 0, width, height);

			int viewWidth = this.getWidth();
			this.getHeight();
			// No frame yet: fit a 4:3 box. A 1920x1080 surface gives right = 1440, offset by 240,
			// so the box is [240,0,1680,1080]. A 1080x1920 surface gives bottom = 810, offset by
			// 555.
			if (mCurVideoWidth == 0 || mCurVideoHeight == 0) {
				if (height < width) {
					mRectCanvas.right = height * 4 / 3;
					mRectCanvas.offset((width - mRectCanvas.right) / 2, 0);
				} else {
					mRectCanvas.bottom = width * 3 / 4;
					mRectCanvas.offset(0, (height - mRectCanvas.bottom) / 2);
				}
			} else if (!mbFitXY) {
				// Surface wider than tall.
				if (mRectMonitor.bottom - mRectMonitor.top < mRectMonitor.right - mRectMonitor.left) {
					AVSDKLog.d("IOTCamera", "Landscape layout");
					try {
						// d is the frame's width to height in floating point, so right / d keeps
						// its shape. For example, 1280x720 gives about 1.78.
						double d = (double) mCurVideoWidth / mCurVideoHeight;

						if (this.cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) 
						{
							// In landscape the canvas takes the view's full width, so the offset
							// is 0 when view and surface widths match.
							mRectCanvas.right = viewWidth;
							mRectCanvas.offset((mRectMonitor.right - mRectCanvas.right) / 2, 0);
						} 
						else if (this.cfg.orientation == Configuration.ORIENTATION_PORTRAIT)
						{
							if(this.isPlayBack()){
								mRectCanvas.bottom = this.getHeight();
							}else{
								// The height follows the frame's aspect. A 1080-wide surface with
								// a 1280x720 frame gives 1080 / 1.78, about 607, centred
								// vertically.
								mRectCanvas.bottom = (int) (mRectMonitor.right / d);
							}
							mRectCanvas.offset(0, (mRectMonitor.bottom - mRectCanvas.bottom) / 2);
						}
					} 
					catch (Throwable e) 
					{
						// Any failure in the branch, such as a null cfg, comes out as
						// IllegalMonitorStateException.
						throw new IllegalMonitorStateException();
					}

				} 
				else 
				{
					AVSDKLog.d("IOTCamera", "Portrait layout");
					try 
					{
						double d = (double) mCurVideoWidth / mCurVideoHeight;
						if (this.isPlayBack()) {
							mRectCanvas.bottom = this.getHeight();
						} else {
							mRectCanvas.bottom = (int) (mRectMonitor.right / d);
						}
						mRectCanvas.offset(0, (mRectMonitor.bottom - mRectCanvas.bottom) / 2);
					} 
					catch (Throwable e) 
					{
						throw new IllegalMonitorStateException();
					}

				}
			}
			
			// Store the unzoomed base rectangle; onTouch and onFling compare against it to tell
			// whether the frame is zoomed, and zoom bounds are built from it.
			vLeft = mRectCanvas.left;
			vTop = mRectCanvas.top;
			vRight = mRectCanvas.right;
			vBottom = mRectCanvas.bottom;

			parseMidPoint(mMidPoint, vLeft, vTop, vRight, vBottom);
			parseMidPoint(mMidPointForCanvas, vLeft, vTop, vRight, vBottom);
			// Reapply mCurrentScale around the surface centre. With width 1080, left 0 and scale
			// 1.5, startX = 540 − 540×1.5 = −270 and width 1620. A result no larger than the base
			// snaps back to it, and one at least 3× the base is capped at 3× from the current
			// left/top.
			if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
				Log.e(TAG,"-----cfg.orientation == Configuration.ORIENTATION_PORTRAIT");
				int maxBoundsWidth = (vRight - vLeft) * 3;
				int maxBoundsHeight = (vBottom - vTop) * 3;
				int currentFrameWidth = (int) (((vRight - vLeft) * mCurrentScale));
				int currentFrameHeight = (int) ((vBottom - vTop) * mCurrentScale);
				int initialFrameWidth = (vRight - vLeft);
				int initialFrameHeight = (vBottom - vTop);
				int scaleStartX = (int) (mRectMonitor.width() / 2 - (mRectMonitor.width() / 2 - mRectCanvas.left) * mCurrentScale);
				int scaleStartY = (int) (mRectMonitor.height() / 2 - (mRectMonitor.height() / 2 - mRectCanvas.top) * mCurrentScale);
				int scaleEndX = scaleStartX + currentFrameWidth;
				int scaleEndY = scaleStartY + currentFrameHeight;

				if (currentFrameWidth <= initialFrameWidth || currentFrameHeight <= initialFrameHeight) {
					scaleStartX = vLeft;
					scaleStartY = vTop;
					scaleEndX = vRight;
					scaleEndY = vBottom;
				} else if (currentFrameWidth >= maxBoundsWidth || currentFrameHeight >= maxBoundsHeight) {
					scaleStartX = mRectCanvas.left;
					scaleStartY = mRectCanvas.top;
					scaleEndX = scaleStartX + maxBoundsWidth;
					scaleEndY = scaleStartY + maxBoundsHeight;
				}
				mRectCanvas.set(scaleStartX, scaleStartY, scaleEndX, scaleEndY);
				// Resetting the mode means a drag must begin again with a new ACTION_DOWN.
				mPinchedMode = 0;
			}
		}
	}

	public void setSleepTime(long sleeptime) {
		time = sleeptime;
	}

	/**
	 * Painted over the whole canvas before each frame, so it fills the letterbox bars.
	 */
	public void setMonitorBackgroundColor(int color) {
		BGcolor = color;
	}

	/**
	 * Nothing to do here: layout waits for surfaceChanged and drawing is handled by the render
	 * thread.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}


	/**
	 * Stores every accepted frame, but lays out again only when the frame size changes and the
	 * surface size is known.
	 */
	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
		if (mAVChannel != avChannel || bmp == null)
			return;

		synchronized (this) {
			mLastFrame = bmp;

			// Before surfaceChanged, mRectMonitor is empty, so the size is not recorded and layout
			// is retried with the next frame.
			if (mLastFrame != null && mLastFrame.getWidth() > 0 && mLastFrame.getHeight() > 0 && mRectMonitor.right > 0 && mRectMonitor.bottom > 0) {
				if (mLastFrame.getWidth() != mCurVideoWidth || mLastFrame.getHeight() != mCurVideoHeight) {
					mCurVideoWidth = mLastFrame.getWidth();
					mCurVideoHeight = mLastFrame.getHeight();

					// Layout starts from the full surface here, then follows the same fitting as
					// surfaceChanged.
					mRectCanvas.set(0, 0, mRectMonitor.right, mRectMonitor.bottom);

					if (!mbFitXY) {
						if (mRectMonitor.bottom - mRectMonitor.top < mRectMonitor.right - mRectMonitor.left) {
							AVSDKLog.d("IOTCamera", "Landscape layout");
							try {
								double d = (double) mCurVideoWidth / mCurVideoHeight;

								if (this.cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
									mRectCanvas.right = this.getWidth();
									mRectCanvas.offset((mRectMonitor.right - mRectCanvas.right) / 2, 0);
								} else if (this.cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
									if (this.isPlayBack()) {
										mRectCanvas.bottom = this.getHeight();
									} else {
										mRectCanvas.bottom = (int) (mRectMonitor.right / d);
									}
									mRectCanvas.offset(0, (mRectMonitor.bottom - mRectCanvas.bottom) / 2);
									Log.i("monitor_ui", "canvas offset xxxxxxx(0 ," + (mRectMonitor.bottom - mRectCanvas.bottom) / 2 + ")");
								}
							} catch (Throwable e) {
								throw new IllegalMonitorStateException();
							}

						} else {
							AVSDKLog.d("IOTCamera", "Portrait layout");
							try {
								double d = (double) mCurVideoWidth / mCurVideoHeight;
								if (this.isPlayBack()) {
									mRectCanvas.bottom = this.getHeight();
								} else {
									mRectCanvas.bottom = (int) (mRectMonitor.right / d);
								}
								mRectCanvas.offset(0, (mRectMonitor.bottom - mRectCanvas.bottom) / 2);
							} catch (Throwable e) {
								throw new IllegalMonitorStateException();
							}

						}
					}
					vLeft = mRectCanvas.left;
					vTop = mRectCanvas.top;
					vRight = mRectCanvas.right;
					vBottom = mRectCanvas.bottom;
					if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
						int maxBoundsWidth = (vRight - vLeft) * 3;
						int maxBoundsHeight = (vBottom - vTop) * 3;
						int currentFrameWidth = (int) (((vRight - vLeft) * mCurrentScale));
						int currentFrameHeight = (int) ((vBottom - vTop) * mCurrentScale);
						int initialFrameWidth = (vRight - vLeft);
						int initialFrameHeight = (vBottom - vTop);
						int scaleStartX = (int) (mRectMonitor.width() / 2 - (mRectMonitor.width() / 2 - mRectCanvas.left) * mCurrentScale);
						int scaleStartY = (int) (mRectMonitor.height() / 2 - (mRectMonitor.height() / 2 - mRectCanvas.top) * mCurrentScale);
						int scaleEndX = scaleStartX + currentFrameWidth;
						int scaleEndY = scaleStartY + currentFrameHeight;

						if (currentFrameWidth <= initialFrameWidth || currentFrameHeight <= initialFrameHeight) {
							scaleStartX = vLeft;
							scaleStartY = vTop;
							scaleEndX = vRight;
							scaleEndY = vBottom;
						} else if (currentFrameWidth >= maxBoundsWidth || currentFrameHeight >= maxBoundsHeight) {
							scaleStartX = mRectCanvas.left;
							scaleStartY = mRectCanvas.top;
							scaleEndX = scaleStartX + maxBoundsWidth;
							scaleEndY = scaleStartY + maxBoundsHeight;
						}
						mRectCanvas.set(scaleStartX, scaleStartY, scaleEndX, scaleEndY);
						mPinchedMode = 0;

						// Full screen scales so that a width of height/1.6 fills the view height.
						// For example, a 607-pixel-high canvas gives 379.4, and a 1920 view gives
						// scale of about 5.06. The canvas is then stretched to the full view
						// height with its left and right kept.
						if (isFullScreen) {
							float widthValue = 1.6f;
							float height = (mRectCanvas.bottom - mRectCanvas.top) * 1.0f;
							float realWidth = height / widthValue;
							mCurrentScale = this.getHeight() * 1f / realWidth;
							Log.i(TAG, "mCurrentScale:" + mCurrentScale);
							mRectCanvas.set(mRectCanvas.left, 0, mRectCanvas.right, getHeight());
						}
					} else {
						// Outside portrait the zoom is reset with each new frame size.
						mCurrentScale = 1.0f;
					}
				}
			}
		}
	}
	/**
	 * Unzoomed base rectangle from the last layout.
	 */
	private int vLeft, vTop, vRight, vBottom;
	/**
	 * True while a finger is down; onSensorChanged does nothing during this time.
	 */
	boolean isOnTouch = false;

	// 按下与抬起的点距离在5以内时，视为点击事件
	float x_1, y_1, x_0, y_0;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.i("monitor_ui", "event.getAction():" + event.getAction() + " ,mPinchedMode:" + mPinchedMode + " ,mCurrentScale:" + mCurrentScale);
		/**
		 * 判断是否处于触屏状态
		 */
		isOnTouch = true;
		
		x_1 = event.getRawX();
		y_1 = event.getRawY();
		// Masking removes the pointer index, so secondary finger down and up events match their
		// cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		//点击触屏（多指）
		case MotionEvent.ACTION_POINTER_DOWN: {
			float newDist = spacing(event);
			// Pinch starts only when the fingers are more than 10 px apart, which keeps later
			// newDist / mOrigDist ratios from dividing by a near-zero distance.
			if (newDist > 10f) {
				mPinchedMode = 2;
				mOrigDist = newDist;
				Log.e("hzx", "this.mOrigDist="+mOrigDist);
				System.out.println("Action_Pointer_Down -> origDist(" + mOrigDist + ")");
			}
			break;
		}
		//第一次点击屏幕
		case MotionEvent.ACTION_DOWN:
			x_0 = x_1;
			y_0 = y_1;
			// An unzoomed frame is not dragged; mode stays 0 and moves do nothing.
			if (mRectCanvas.left == vLeft && mRectCanvas.top == vTop && mRectCanvas.right == vRight && mRectCanvas.bottom == vBottom) {
				// 未缩放时不进入拖动模式
			} else {
				mPinchedMode = 1;
				mStartPoint.set(event.getX(), event.getY());
			}
			break;
		// 手指移动
		case MotionEvent.ACTION_MOVE:
			if (mPinchedMode == 1) {
				if (System.currentTimeMillis() - mLastZoomTime >= 33) {
					PointF newStartPoint = new PointF();
					Rect newRect = new Rect();

					newStartPoint.set(event.getX(), event.getY());
					// The offset is measured from the previous move, and the start point then
					// advances, so each step moves only by the new delta.
					int off_x = (int) newStartPoint.x - (int) mStartPoint.x;
					int off_y = (int) newStartPoint.y - (int) mStartPoint.y;
					mStartPoint = newStartPoint;

					newRect.set(mRectCanvas);
					newRect.offset(off_x, off_y);

					int curRectWidth = newRect.right - newRect.left;
					int curRectHeight = newRect.bottom - newRect.top;
					// Portrait surface: horizontal overshoot snaps the edge to the surface edge,
					// and vertical overshoot falls back to the current position. For example, left
					// −270 dragged +400 becomes 130 > 0, so left = 0 and right = 1620.
					if (mRectMonitor.bottom - mRectMonitor.top > mRectMonitor.right - mRectMonitor.left) {

						if (newRect.left > mRectMonitor.left) {
							newRect.left = mRectMonitor.left;
							newRect.right = newRect.left + curRectWidth;
						}
						if (newRect.top > mRectMonitor.top) {
							newRect.top = mRectCanvas.top;
							newRect.bottom = newRect.top + curRectHeight;
						}
						if (newRect.right < mRectMonitor.right) {
							newRect.right = mRectMonitor.right;
							newRect.left = newRect.right - curRectWidth;
						}
						if (newRect.bottom < mRectMonitor.bottom) {
							newRect.bottom = mRectCanvas.bottom;
							newRect.top = newRect.bottom - curRectHeight;
						}
						
					} else {
						
						// Landscape surface: horizontal overshoot falls back to the current canvas
						// position, while the top snaps to the surface top.
						if (newRect.left > mRectMonitor.left) {
							newRect.left = mRectCanvas.left;
							newRect.right = newRect.left + curRectWidth;
							Log.i("lee", "Left:" + newRect.left);
						}
						if (newRect.top > mRectMonitor.top) {
							newRect.top = mRectMonitor.top;
							newRect.bottom = newRect.top + curRectHeight;
						}
						if (newRect.right < mRectMonitor.right) {
							newRect.right = mRectCanvas.right;
							newRect.left = newRect.right - curRectWidth;
							Log.i("lee", "Right:" + newRect.right);
						}
						if (newRect.bottom < mRectMonitor.bottom) {
							newRect.bottom = mRectCanvas.bottom;
							newRect.top = newRect.bottom - curRectHeight;
						}
					}
					System.out.println("offset (" + off_x + ", " + off_y + "), " + "after offset rect = (" + newRect.left + ", " + newRect.top + ", " + newRect.right
							+ ", " + newRect.bottom + ")");

					mRectCanvas.set(newRect);
				} else
					return true;
			} else if (mPinchedMode == 2) {
				if (System.currentTimeMillis() - mLastZoomTime >= 33) {
					if (event.getPointerCount() > 1) {
						float newDist = spacing(event);
						// Incremental ratio. Fingers going from 200 to 240 px give 1.2, so a scale
						// of 1.5 becomes 1.8.
						float scale = newDist / mOrigDist;
						mCurrentScale *= scale;
						mOrigDist = newDist;
						
						// Past the maximum, the scale is clamped and the rectangle is left
						// unchanged for this event.
						if (mCurrentScale > mCurrentMaxScale) {
							mCurrentScale = mCurrentMaxScale;
							return true;
						}
						
						if (mCurrentScale < 1f) {
							mCurrentScale = 1f;
						}
						
						Log.e("hzx", "newDist="+newDist+",origDist="+mOrigDist+",scale="+mCurrentScale);
						System.out.println("newDist(" + newDist + ") / origDist(" + mOrigDist + ") = zoom scale(" + mCurrentScale + ")");

						Log.e("MonitorNormal", "执行了............");
						
						int scaleStartX, scaleStartY, scaleEndX, scaleEndY;
						int maxBoundsWidth = (vRight - vLeft) * 3;
						int maxBoundsHeight = (vBottom - vTop) * 3;

						int currentFrameWidth = (int) ((vRight - vLeft) * mCurrentScale);
						int currentFrameHeight = (int) ((vBottom - vTop) * mCurrentScale);

						int initialFrameWidth = (vRight - vLeft);
						int initialFrameHeight = (vBottom - vTop);
						
						// The position uses the step ratio around the surface centre, while the
						// size uses the cumulative scale. With width 1080, left −270 and ratio
						// 1.2: 540 − 810×1.2 = −432. Width 1080×1.8 = 1944 gives [−432,1512].
						scaleStartX = (int) (mRectMonitor.width() / 2 - (mRectMonitor.width() / 2 - mRectCanvas.left) * scale);
						scaleStartY = (int) (mRectMonitor.height() / 2 - (mRectMonitor.height() / 2 - mRectCanvas.top) * scale);
						
						Log.i("monitor_ui", "scale:" + scale);
						Log.e("hzx", "scale:" + scale);

						scaleEndX = scaleStartX + currentFrameWidth;
						scaleEndY = scaleStartY + currentFrameHeight;

						// Same clamps as the layout: no bigger than the base snaps to the base,
						// and at least 3× the base is capped at 3×.
						if (currentFrameWidth <= initialFrameWidth || currentFrameHeight <= initialFrameHeight) {
							scaleStartX = vLeft;
							scaleStartY = vTop;
							scaleEndX = vRight;
							scaleEndY = vBottom;
							Log.i("hzx", "scaledWidth <= origWidth"+"scaledWidth:"+currentFrameWidth+"origWidth:"+initialFrameWidth);
						} else if (currentFrameWidth >= maxBoundsWidth || currentFrameHeight >= maxBoundsHeight) {
							scaleStartX = mRectCanvas.left;
							scaleStartY = mRectCanvas.top;
							scaleEndX = scaleStartX + maxBoundsWidth;
							scaleEndY = scaleStartY + maxBoundsHeight;
							Log.i("hzx", "scaledWidth >= maxWidth"+"scaledWidth:"+currentFrameWidth+"maxWidth:"+maxBoundsWidth);
						}
						mRectCanvas.set(scaleStartX, scaleStartY, scaleEndX, scaleEndY);
						Log.e("hzx", "zoom -> l: " + scaleStartX + ", t: " + scaleStartY + ", r: " + scaleEndX + ", b: " + scaleEndY + ",  width: " + currentFrameWidth
								+ ", height: " + currentFrameHeight);
						System.out.println("zoom -> l: " + scaleStartX + ", t: " + scaleStartY + ", r: " + scaleEndX + ", b: " + scaleEndY + ",  width: " + currentFrameWidth
								+ ", height: " + currentFrameHeight);

						mLastZoomTime = System.currentTimeMillis();
					} else
						return true;
				} else
					return true;
			}
			break;
		// 多点触屏
		case MotionEvent.ACTION_POINTER_UP:
			// Still zoomed keeps mode 2, so moves of the remaining finger are ignored because only
			// one pointer is left.
			if (mCurrentScale == 1) {
				mPinchedMode = 0;
			}
			isOnTouch = false;
			break;
		// 第一点触屏离开
		case MotionEvent.ACTION_UP:
			// A lift within 5 px of the down point counts as a click; the coordinates are then
			// zeroed.
			if (Math.abs(x_0-x_1) < 5 && Math.abs(y_0-y_1)< 5) {
				if (this.onMonitorNormalClickListener != null) {
					this.onMonitorNormalClickListener.onMonitorNormalClick(this);
				}
				x_0 = y_0 = x_1 = y_1 = 0;
			}
			if (mCurrentScale == 1) {
				mPinchedMode = 0;
			}
			isOnTouch = false;
			break;
		default:
			return false;
		}

		// View.onTouchEvent consumes events for a long-clickable view, which keeps the rest of the
		// gesture coming here.
		return super.onTouchEvent(event);
	}


	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		Log.e("hzx", "onFling:");
		if (mRectCanvas.left == vLeft && mRectCanvas.top == vTop && mRectCanvas.right == vRight && mRectCanvas.bottom == vBottom) {
			float distanceX = Math.abs(velocityX);
			float distanceY = Math.abs(velocityY);
			System.out.println("velocityX: " + distanceX + ", velocityY: " + distanceY);
			return false;
		}
		return false;
	}
	
	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

	}

	@Override
	public void receiveFrameDataYUV(Camera camera, int[] yuvInfo, byte[] yData, byte[] uData, byte[] vData) {

	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {

	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		
	}
	
	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNum, int frameCount, int incompleteFrameCount) {

	}
	
	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	/**
	 * Distance between the first two pointers; callers reach it only with at least two. For
	 * example, (100,100) and (220,260) give 200.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
	    return (float)Math.sqrt(x * x + y * y);
	}
	
	private void parseMidPoint(PointF outPoint, float left, float top, float right, float bottom) {
		outPoint.set((left + right) / 2.0f, 
				     (top + bottom) / 2.0f);
	}

	/**
	 * Only sets the scale; the rectangle changes at the next layout in surfaceChanged or
	 * receiveFrameData.
	 */
	public void setFullScreen(boolean isFullScreen) {
		this.isFullScreen = isFullScreen;
		if (isFullScreen) {
			mCurrentScale = 1.6f;
		} else {
			mCurrentScale = 1.0f;
		}
	}
	
	/**
	 * The render thread draws it on its next cycle.
	 */
	public void setLastFrame(Bitmap lastFrame) {
		this.mLastFrame = lastFrame;
	}
	
	/**
	 * Keeps the caller's Rect object itself, so later layout and touch code change that object in
	 * place.
	 */
	public void setRectCanvas(Rect rectCanmvas) {
		this.mRectCanvas = rectCanmvas;
	}
	
	public void setRectMonitor(Rect mRectMonitor) {
		this.mRectMonitor = mRectMonitor;
	}
	
	public void setPinchedMode(int pinchedMode) {
		this.mPinchedMode = pinchedMode;
	}
	
	public int getAVChannel() {
		return mAVChannel;
	}

	/**
	 * Drawn until receiveFrameData stores a real frame.
	 */
	public void setDefaultBitmap(Bitmap defaultBitmap) {
		this.mLastFrame = defaultBitmap;
	}

	/*********** Sensor *************/

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Integrates gyroscope rate into angles and pans the canvas horizontally by the change in the
	 * y angle.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		/**
		 * 如果处于触屏状态则不修改视频的位置
		 */
		if(isOnTouch){
			return;
		}
		
		/**
		 * 重力加速度
		 */
		if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
			Log.e("hzx", "TYPE_ACCELEROMETER:");
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
		}

		/**
		 * 陀螺仪
		 */
		if(event.sensor.getType() == Sensor.TYPE_GYROSCOPE){
			Log.e("hzx", "TYPE_GYROSCOPE:");
			// The first event only records its timestamp, because dT needs a previous one.
			if(timestamp != 0){
				final float dT = (event.timestamp - timestamp) * NS2S;
				// 将手机在各个轴上的旋转角度相加，即可得到当前位置相对于初始位置的旋转弧度
				angle[0] += event.values[0] * dT;
				angle[1] += event.values[1] * dT;
				angle[2] += event.values[2] * dT;

				// 将弧度转化为角度
				float anglex = (float) Math.toDegrees(angle[0]);
				float angley = (float) Math.toDegrees(angle[1]);
				float anglez = (float) Math.toDegrees(angle[2]);
				
				/**
				 * 根据需求这里可以分别计算三个值，因为y属性与左右旋转有关，所以只记录y属性相关的值
				 */
				Rect newRect = new Rect();
				newRect.set(mRectCanvas);
				// Each degree of change moves the canvas 9 px. For example, 0.5 rad/s over 0.02 s
				// adds 0.01 rad, about 0.57°, which gives 5 px.
				newRect.offset((int) ((angley - lastAngely)*9), 0);
				lastAngely = angley;
				int curRectWidth = newRect.right - newRect.left;
				
				// If a move would bring an edge inside the surface, the canvas falls back to its
				// current horizontal position.
				if (newRect.left > mRectMonitor.left) {
					newRect.left = mRectCanvas.left;
					newRect.right = newRect.left + curRectWidth;
				}
				
				if (newRect.right < mRectMonitor.right) {
					newRect.right = mRectCanvas.right;
					newRect.left = newRect.right - curRectWidth;
				}
				
				mRectCanvas.set(newRect);
			}
			timestamp = event.timestamp;
		}
	}
	
	/**
	 * The y angle in degrees after the previous event; the next event pans by the change from it.
	 */
	private float lastAngely = 0;
	
	/**
	 * 记录当前被监视的时间戳
	 */
	private float timestamp;
	
	/**
	 * The listener is called from ACTION_UP when the touch counts as a click.
	 */
	public void setOnMonitorNormalClickListener(OnMonitorNormalClickListener onMonitorNormalClickListener) {
		this.onMonitorNormalClickListener = onMonitorNormalClickListener;
	}
	
	/**
	 * SurfaceView被点击的监听器
	 */
	public interface OnMonitorNormalClickListener {
		/**
		 * Receives this view when a touch ends within 5 px of where it began.
		 */
		public void onMonitorNormalClick(View view);
	}
	
}
