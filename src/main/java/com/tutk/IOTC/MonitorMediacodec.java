/*
 * Shows a camera's live video in a GL surface in one of two ways, chosen when the camera is
 * attached. For panoramic devices, frames and a decoder surface go through a PanoramicUtil and the
 * native qyJniApi renderer, and touch gestures drive that renderer's camera angles, target
 * position, scale and step. Otherwise a MediaCodec decoder writes into a SurfaceTexture whose
 * external texture is drawn as a full-screen quad, and gestures move and resize the view itself
 * through layout(). attachCamera registers the listener and runs init once; onSurfaceCreated on
 * the GL thread then builds the GL objects and the decoder and starts a 33 ms timer that wires the
 * decoder to the camera and requests each frame. onDrawFrame also serves snapshot requests raised
 * from other threads, and realease/endGL tear this down, destroying the native renderer once under
 * the view's lock.
 */
package com.tutk.IOTC;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLException;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.SPWipet.Jni.qyJniApi;
import com.SPWipet.PanoramicUtil;
import com.decoder.MediaCodecUtil;
import com.decoder.VideoDecode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class MonitorMediacodec extends GLSurfaceView implements
		SensorEventListener, IRegisterIOTCListener, GestureDetector.OnGestureListener {
	public static final String TAG = "MonitorV2";

	public static final float OFFSET_RATE = 0.2f; // 竖屏时，视图上面和下面的黑边各占控件高度的0.2
	public static final float HEIGHT_SCALE_RATE = 0.6f; // 竖屏时，视图高度为控件高度的0.6

	/**
	 * Angle in degrees between the drag start vector and the current vector about the view centre,
	 * computed in circle-mode DragMove and subtracted from the roll captured at DragDown.
	 */
	float rotateDegree;
	/**
	 * In portrait the GL viewport and the portrait snapshot band start at viewHeight * dyRate and
	 * span viewHeight * heightRate; e.g. a 1920 px high surface gives a band from y=384 that is
	 * 1152 px high. setFitXY switches between 0.2/0.6 and 0/1.
	 */
	public float dyRate = OFFSET_RATE; // 默认显示内容在控件中垂直居中
	public float heightRate = HEIGHT_SCALE_RATE; // 默认显示内容高度为控件高度的0.6

	/**
	 * Show-type codes passed to PanoramicUtil.ChangeShowType and compared with gotShowType();
	 * DragMove also handles the values 1 and 2, and gotShowType() returns 1 while no PanoramicUtil
	 * exists.
	 */
	public static final int DEVICE_NORMAL_MODE = 0;
	public static final int DEVICE_PANORAMIC_DOUBLE_PLANE_MODE = 5;
	public static final int DEVICE_PANORAMIC_SYLINDER_MODE = 4;
	public static final int DEVICE_PANORAMIC_FOUR_PLANE_MODE = 6;
	public static final int DEVICE_PANORAMIC_CIRCLE_MODE = 8;

	/* 最大缩放比 */
	private static final float SCALE_MAX = 4.0F;
	public ScaleGestureDetector scaleGestureDetector = null;

	private int screenHeight = 0;
	private int screenWidth = 0;

	/**
	 * mode starts at 0 (idle); onTouchDown sets MODE_DRAG, onPointerDown sets MODE_ZOOM when
	 * exactly two fingers are down, and pointer-up or up resets it to 0. onTouchMove acts only in
	 * MODE_DRAG and onScale only in MODE_ZOOM.
	 */
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;
	private static final int MODE_DOUBLE_CLICK = 3;
	private int mode = 0;

	/**
	 * Obtained lazily on the first panoramic touch event and fed every later event;
	 * countVelocityTracker reads its horizontal velocity when the finger lifts.
	 */
	private VelocityTracker mVelocityTracker;
	private int mMinVelocity;

	private long firstTime = 0;
	/**
	 * Minimum per-event movement, in pixels, before a non-panoramic drag repositions the view; it
	 * is filled in init only for the non-panoramic path.
	 */
	private static float touchSlop;
	/**
	 * Raw screen coordinates; current_x/current_y are overwritten after every move, so each
	 * ACTION_MOVE applies only the step since the previous event.
	 */
	private int current_x, current_y, start_x, start_y;

	/**
	 * Per-event raw-coordinate step computed in onTouchMove.
	 */
	int distanceX = 0;
	int distanceY = 0;

	/**
	 * 以下4个参数记录初始的View的布局信息，是程序能还原回初始状态。
	 */
	private int start_Top = -1;
	/**
	 * The value -1 means the start bounds are not recorded; onLayout records them on the first
	 * layout, onConfigurationChanged resets them, and the pinch handler never lets the view shrink
	 * inside them.
	 */
	private int start_Right = -1;
	private int start_Left = -1;
	private int start_Bottom = -1;

	private int scaleDx = 0;

	/**
	 * 以下4个参数记录当前View的布局信息
	 */
	private int left = -1, right = -1, top = -1, bottom = -1;

	/**
	 * 以下参数记录父布局的信息
	 */
	private int fatherTop, fatherBottom;
	/**
	 * Parent size, recorded on first layout or forced by setFatherW_H; drag and zoom compare the
	 * view's size against it to decide whether the view overflows the parent.
	 */
	private int fatherView_W = 0, fatherView_H = 0;
	private int View_Width = 0, View_Height = 0;

	/**
	 * View size at the first recorded layout; double-tap enlarging stops once the height reaches
	 * twice initViewHeight, and double-tap shrinking snaps back to the start bounds once the width
	 * is no longer above initViewWidth.
	 */
	private int initViewWidth = 0, initViewHeight = 0;

	/**
	 * Recomputed on every ACTION_DOWN; a drag moves the view along an axis only while the view is
	 * larger than its parent on that axis.
	 */
	private boolean isControl_Vertical = false;
	private boolean isControl_Horizal = false;

	/**
	 * Step fraction used by double-tap zoom: each edge moves height * ratio / 5 / 2 per iteration,
	 * e.g. 1000 px high gives 60, halved to 30 px per edge.
	 */
	private float ratio = 0.3f;

	View view;

	private Context context;

	private Camera mCamera;

	/**
	 * Stored by attachCamera and reset to -1 by realease.
	 */
	private int mAVChannel = -1;

	private float mCurrentMaxScale = 3.0f;

	public boolean mEnableDither;

	/**
	 * Guards init so that repeated attachCamera calls only re-register the listener; realease
	 * calls endGL only when it is set.
	 */
	private boolean isRunning = false;
	private boolean isOnTouch = false; // 此变量记录是否有手指按下。

	private MyRender render;

	/**
	 * Created by startRender from onSurfaceCreated; because the render mode is
	 * RENDERMODE_WHEN_DIRTY, this timer's requestRender every 33 ms is what drives frame drawing.
	 */
	private Timer renderTimer;
	private RenderTimerTask renderTimerTask;

	/**
	 * Four clip-space corners in the order top-right, top-left, bottom-right, bottom-left, which
	 * GL_TRIANGLE_STRIP turns into two triangles covering the whole viewport.
	 */
	private final float[] vertexData = {
			1f, 1f, 0, // Up Right
			-1f, 1f, 0, // Top Left
			1f, -1f, 0, // Bottom Right
			-1f, -1f, 0 // Bottom Left
	};

	/**
	 * One (s, t) pair per vertex at the same index as vertexData; t is 0 for the two top vertices
	 * and 1 for the two bottom ones.
	 */
	private final float[] textureVertexData = { 1, 0,
			0, 0,
			1, 1,
			0, 1
	};

	/**
	 * Program, attribute and uniform handles filled by initMediacodecShader on the GL thread; they
	 * belong to that EGL context and are used by renderMediacodec.
	 */
	private int programId_mediacodec;
	private int aPositionHandle_mediacodec;
	private int aTextureCoordHandle_mediacodec;
	private int uTextureSamplerHandle_mediacodec;
	private int textureid_mediacodec;

	/**
	 * Handles for the second program built by initStop and used by renderStop.
	 */
	private int programId_stop;
	private int aPositionHandle_stop;
	private int aTextureCoordHandle_stop;

	/**
	 * Created in onSurfaceCreated if absent, handed to the camera by the render timer task, and
	 * released and nulled by endGL.
	 */
	private VideoDecode videoDecode;
	private FloatBuffer vertexBuffer; // 顶点buff
	private FloatBuffer textureBuffer;// 纹理buff
	/**
	 * Wraps textureid_mediacodec; the Surface built on it is the decoder's output in the
	 * non-panoramic path, and updateTexImage on the GL thread latches its newest frame.
	 */
	private SurfaceTexture surfaceTexture;
	private Surface surface;

	/**
	 * Set in onSurfaceChanged; viewRadius is half the shorter side, integer-divided, plus one,
	 * e.g. 1080x1920 gives 540 + 1 = 541.
	 */
	public int viewWidth = 0;
	public int viewHeight = 0;
	public int viewRadius = 0;
	/**
	 * Only logged by endGL; the active panoramic mode is read through gotShowType().
	 */
	public int showType = DEVICE_PANORAMIC_CIRCLE_MODE;

	/**
	 * Passed back unchanged as the first argument of glSnapIntBuffer for the request made by
	 * takePictureBuf.
	 */
	private int currentOperateType = -1;

	/**
	 * end() cancels and nulls these timer objects and sets panoStop.
	 */
	private Timer panoTimer = null;
	private TimerTask panoTimerTask = null;
	/**
	 * DragUp copies the final drag displacement here and clears panoStop when the release
	 * qualifies as a fling.
	 */
	private LWVecrtor2 panoSpeed = new LWVecrtor2(0, 0);
	public boolean panoStop = true;
	public boolean sensorEnable = false;
	/**
	 * Set by a qualifying cylinder-mode DragUp to -1 when the span angle is below 120 and to 1
	 * otherwise.
	 */
	private int panoFlag = 1;

	/**
	 * Set by init from attachCamera; selects the panoramic or plain-decoder branch in touch
	 * handling, rendering, frame delivery and teardown.
	 */
	private boolean isPanorationDevice = false;

	/**
	 * Read and written only inside synchronized(this) blocks, so onDrawFrame never calls
	 * qyJniApi.Render after endGL has called qyJniApi.Destroy, and Destroy runs at most once.
	 */
	private boolean isDestroy = false;

	/**
	 * Raised by takePictureBuf/takePictureBitmap from any thread and cleared on the GL thread in
	 * onDrawFrame; a request stays pending until a listener is set.
	 */
	private boolean isScreenshotsBuf = false;
	private boolean isScreenshotsBitmap = false;

	/**
	 * Decided in onSurfaceCreated for the panoramic path and passed to the PanoramicUtil
	 * constructor.
	 */
	private boolean isUseMediaCodec = false;

	// *******************************************设置回调******************************************
	public onEnventQYGL m_onEnventQYGL = null;

	/**
	 * Listener for taps and snapshots; onSurfaceClick fires from the UI thread when a touch ends
	 * within 5 px of where it began, and both snapshot methods are called on the GL thread from
	 * onDrawFrame.
	 */
	public interface onEnventQYGL {
		void onSurfaceClick(View paramQYGLView);

		void glSnapBitmap(Bitmap paramBitmap);

		/**
		 * width and height give the pixel area read, while viewWidth and viewHeight give the full
		 * surface size; iBuffer holds glReadPixels RGBA output, bottom row first.
		 */
		void glSnapIntBuffer(int operateType, int[] iBuffer, int width,
				int height, int viewWidth, int viewHeight);
		
	}

	/**
	 * Raw screen coordinates: x_0/y_0 hold the ACTION_DOWN point and x_1/y_1 the latest event, and
	 * comparing them at ACTION_UP separates a tap from a drag.
	 */
	float x_1 = 0.0F;
	float y_1 = 0.0F;
	float x_0 = 0.0F;
	float y_0 = 0.0F;

	// *******************************************拖动移动******************************************
	boolean m_bDragMove = false;
	/**
	 * View-local position of the first finger at DragDown; DragMove measures the total
	 * displacement from this point and applies it to the state captured at DragDown, so rounding
	 * does not accumulate across events.
	 */
	float m_last_x = 0.0F;
	float m_last_y = 0.0F;

	float last_x = 0.0F;
	float last_y = 0.0F;

	/**
	 * Snapshot of the native renderer's target position and scale taken at DragDown; DragMove
	 * builds new values from these starting values rather than from the live state.
	 */
	private float[] m_startTargetPos = new float[3];
	private float[] m_startTargetScale = new float[3];
	float m_startSpanAg = 0.0F;
	float m_startStep = 0.0F;
	float m_startPitch = 0.0F;
	float m_startYaw = 0.0F;
	float m_startRoll = 0.0F;
	/**
	 * DragUp compares the release distance with this value; it is 0 unless assigned elsewhere.
	 */
	static float LimitedDistanceMove;

	// ******************************************移动类型******************************************
	int m_nLastMoveMode = 0;

	// *******************************************缩放移动******************************************
	LWVecrtor2 m_LastPt0 = new LWVecrtor2(0.0F, 0.0F);
	/**
	 * Last positions of both fingers; CalMoveModePointer2 replaces them on every two-finger move.
	 */
	LWVecrtor2 m_LastPt1 = new LWVecrtor2(0.0F, 0.0F);
	/**
	 * Finger distance when the second finger went down; CalMoveModePointer2 compares the current
	 * distance to it.
	 */
	float m_BaseValue = 0.0F;
	boolean m_bScaleMove = false;
	/**
	 * Finger distance at the previous scale step, so ScaleMove passes the ratio between
	 * consecutive events rather than a total.
	 */
	float m_ScaleLastValue = 1.0F;

	// *****************************************平移移动********************************************
	boolean m_bPanMove = false;
	/**
	 * Midpoint of the two fingers at the previous pan step.
	 */
	LWVecrtor2 m_LastPanPt = new LWVecrtor2(0.0F, 0.0F);

	/**
	 * View centre and the unit vector from it to the touch point, both set by DragDown.
	 */
	LWVecrtor2 m_panCenterPt = new LWVecrtor2(0.0F, 0.0F);
	LWVecrtor2 m_panLastCenterDir = new LWVecrtor2(0.0F, 0.0F);
	/**
	 * Starts at 1, the value of Configuration.ORIENTATION_PORTRAIT, and follows
	 * onConfigurationChanged; it selects the portrait band for the viewport and snapshots.
	 */
	private int currentOrientation = 1;

	/**
	 * sylinderScaleY feeds the cylinder-mode target and scale formulas in DragMove, and
	 * scrollSpeed scales finger movement into target offset in circle mode.
	 */
	public static float sylinderScaleY = 0.8F;
	public static float scrollSpeed = 0.5F;

	private SensorManager sensorManager;
	private Sensor gyroscopeSensor;
	private Sensor accelerometerSensor;
	private PanoramicUtil panoramicUtil;
	private qyJniApi mQyJniApi;

	private SurfaceHolder mSurHolder;

	public MonitorMediacodec(Context context) {
		// Delegates so both constructors set up the same renderer.
		this(context, null);
	}

	public MonitorMediacodec(Context context, AttributeSet attrs) {
		// The EGL context factory and config chooser are installed before setRenderer because
		// GLSurfaceView rejects them once a renderer is set.
		super(context, attrs);
		this.context = context;
		if (render == null)
			render = new MyRender(this);
		setEGLContextFactory(new ContextFactory(this));
		// Asks for exact 8-bit RGBA with at least a 24-bit depth buffer and no stencil
		// requirement, in an OpenGL ES 2 context from ContextFactory.
		setEGLConfigChooser(new ConfigChooser(8, 8, 8, 8, 24, 0));
		if (render != null)
			setRenderer(render);
		// Frames are drawn only when requestRender is called, which RenderTimerTask does every 33
		// ms once the surface is created.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	/**
	 * 初始化SurfaceView
	 */
	private void init(Context context, boolean isPanoration) {

		// Runs once per view from attachCamera; the panoramic branch only schedules the initial
		// show type, while the other branch prepares the surface holder, touch filtering, screen
		// bounds and the pinch detector.
		mSurHolder = getHolder();
		this.context = context;
		isPanorationDevice = isPanoration;

		if (isPanorationDevice) {

			// startShow defers its work by 0x258 ms, i.e. 600 ms, and does nothing while
			// panoramicUtil is still null.
			startShow(DEVICE_PANORAMIC_CIRCLE_MODE, mCamera.getCameraType());

		} else {
			// The surface buffer is fixed at 1920x1080 whatever the view size; the system scales
			// it into the view's bounds.
			mSurHolder.setFixedSize(1920, 1080);
			mSurHolder.setKeepScreenOn(true);
			/*
			 * SURFACE_TYPE_PUSH_BUFFERS : 表明该Surface不包含原生数据，Surface用到的数据由其他对象提供
			 */
			mSurHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

			/*
			 * 设置touchSlop这个属性可以帮助我们过滤掉一些不必要的触屏事件
			 */
			touchSlop = ViewConfiguration.getTouchSlop();

			setFocusable(true);
			setClickable(true);
			setLongClickable(true);

			// The screen size becomes the horizontal bound for dragging and the growth limit for
			// zooming.
			view = this;

			screenHeight = ScreenUtils.getScreenHeight(getContext());
			screenWidth = ScreenUtils.getScreenWidth(getContext());

			/**
			 * 设置手势识别
			 */
			scaleGestureDetector = new ScaleGestureDetector(getContext(),
					new simpleScaleGestueListener());
		}
	}

	public void attachCamera(Camera camera, int channel, boolean useMediaCodec,
			boolean isPanoration) {

		// A null camera throws before any state is changed.
		if (camera == null)
			throw new RuntimeException("Camera is null");

		mCamera = camera;
		// The codec preference is pushed into the camera before the view registers for its
		// callbacks.
		mCamera.setIsUseMediaCodec(useMediaCodec);

		mCamera.registerIOTCListener(this);

		mAVChannel = channel;

		// Attaching again only replaces the camera, channel and listener; init and its show-type
		// scheduling do not repeat.
		if (!isRunning) {
			isRunning = true;
			init(context, isPanoration);
		}
	}

	public void deattachCamera() {

		Log.i(TAG, "deattachCamera");

		if (mCamera != null)
			mCamera.unregisterIOTCListener(this);

		if (sensorManager != null) {
			sensorManager.unregisterListener(this, gyroscopeSensor);
			sensorManager.unregisterListener(this, accelerometerSensor);
			gyroscopeSensor = null;
			accelerometerSensor = null;
			sensorManager = null;
		}
	}

	public void realease() {
		// Teardown order matters: the show type is reset while panoramicUtil still exists, and the
		// camera drops its codec before endGL releases the decoder, so the camera is not left
		// feeding a released decoder.
		Log.i(TAG, "realease");
		mAVChannel = -1;
		// Must run before endGL, which nulls panoramicUtil and would make this call do nothing.
		ChangeShowType(DEVICE_PANORAMIC_CIRCLE_MODE);
		if (mCamera != null) {
			mCamera.unregisterIOTCListener(this);
			mCamera.setMediaCodec(null);
			mCamera = null;
		}

		if (isRunning) {
			endGL();
		}

		if (sensorManager != null) {

			sensorManager.unregisterListener(this, gyroscopeSensor);
			sensorManager.unregisterListener(this, accelerometerSensor);
			gyroscopeSensor = null;
			accelerometerSensor = null;
			sensorManager = null;
		}
		// Clears any external touch listener so touches reach onTouchEvent.
		setOnTouchListener(null);
	}

	public void setFitXY(boolean isFitXY) {

		if (!isFitXY) {
			dyRate = OFFSET_RATE;
			heightRate = HEIGHT_SCALE_RATE;
		} else {
			dyRate = 0;
			heightRate = 1;
		}
	}

	public boolean onTouchEvent(MotionEvent paramMotionEvent) {// 在代码里进行的一些手势操作
		// Raw coordinates are recorded before the branch so both paths can run the same tap test
		// at ACTION_UP.
		this.x_1 = paramMotionEvent.getRawX();// 记录触点的屏幕x坐标，y坐标
		this.y_1 = paramMotionEvent.getRawY();
		if (this.isPanorationDevice) {// 如果是panorating视频
			int i = paramMotionEvent.getPointerCount();// 获取触点的数量
			int j = paramMotionEvent.getAction();// 获取动作
			if (this.mVelocityTracker == null)
				this.mVelocityTracker = VelocityTracker.obtain();// 返回VelocityTracker
																	// 类。
			this.mVelocityTracker.addMovement(paramMotionEvent);// 添加当前传出的运动事件。根据传出的事件计算速度。
			// Masking with 0xFF removes the pointer-index bits, leaving the action code: 0 down, 1
			// up, 2 move, 5 second pointer down, 6 pointer up.
			switch (0xFF & j) {// 动作的类型
			case 1:// 放开触摸屏上的事件
				Log.i("qyGLView", "MotionEvent.ACTION_UP");
				// A tap is a release within 5 px on each axis of the raw ACTION_DOWN point; the
				// coordinates are then zeroed.
				if ((Math.abs(this.x_0 - this.x_1) < 5.0F)
						&& (Math.abs(this.y_0 - this.y_1) < 5.0F)) {// 点击
					if (this.m_onEnventQYGL != null)
						this.m_onEnventQYGL.onSurfaceClick(this);
					this.x_0 = 0.0F;
					this.y_0 = 0.0F;
					this.x_1 = 0.0F;
					this.y_1 = 0.0F;
				}
				// DragUp runs after every release, tap or not, so drag state and fling speed are
				// settled each time.
				DragUp(paramMotionEvent);
				break;
			case 2:// 手指在屏幕上滑动时的事件
				if (1 == i)// 如果只有1个触点
					DragMove(paramMotionEvent);// 那么滑动的时候移动
				else if (2 == i) {// 如果有2个触点
					// k is 1 for a two-finger pan and 2 for a pinch; an action applies only when
					// the same mode was also seen on the previous event, e.g. pan, scale, scale
					// applies the scale only on the third event.
					int k = CalMoveModePointer2(paramMotionEvent);// 判断两个触点是平移还是缩放
					if ((1 == k) && (1 == this.m_nLastMoveMode))// 两个点平移的状态
						PanMove(paramMotionEvent);
					else if ((2 == k)// 如果两个点之间有缩放的状态
							&& (2 == this.m_nLastMoveMode))
						ScaleMove(paramMotionEvent);
					this.m_nLastMoveMode = k;// 收尾，再把移动模式赋值一下即可。
				}
				break;
			case 5:// 第二个手指按下的事件。
				Log.i("qyGLView", "MotionEvent.ACTION_POINTER_DOWN");
				if (2 == i) {
					// Ends any single-finger drag, then records the two-finger baseline;
					// Pointer2Beigin resets m_nLastMoveMode to 0, so the first two-finger move
					// only records its mode.
					DragUp(paramMotionEvent);
					Pointer2Beigin(paramMotionEvent);
					ScaleBegin(paramMotionEvent);
					PanBegin(paramMotionEvent);
				}
				break;
			case 6: {// 第二个手指抬起的事件
				Log.i("qyGLView", "MotionEvent.ACTION_POINTER_UP");

				// The pointer count still includes the lifting finger, so this runs when one of
				// exactly two fingers lifts.
				if (2 == i) {
					ScaleEnd(paramMotionEvent);
					PanEnd(paramMotionEvent);
					Pointer2End(paramMotionEvent);
				}
				break;
			}
			case 0: { // 手指按压屏幕的点击事件
				Log.i("qyGLView", "MotionEvent.ACTION_DOWN");
				
				// The down point is kept for the tap test, and DragDown captures the native
				// renderer state the drag will start from.
				x_0 = x_1;
				y_0 = y_1;
				DragDown(paramMotionEvent);
			}
			break;
			}
			// The panoramic path consumes every event.
			return true;
		}

		switch (paramMotionEvent.getAction() & 0xFF) {
		case MotionEvent.ACTION_DOWN:
			x_0 = x_1;
			y_0 = y_1;
			onTouchDown(paramMotionEvent);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			onPointerDown(paramMotionEvent);
			break;
		case MotionEvent.ACTION_MOVE:

			onTouchMove(paramMotionEvent);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends both drag and zoom, so the remaining finger does not
			// continue a drag.
			mode = 0;
			isOnTouch = false;
			break;

		case MotionEvent.ACTION_UP:
			if ((Math.abs(this.x_0 - this.x_1) < 5.0F)
					&& (Math.abs(this.y_0 - this.y_1) < 5.0F)) {
				if (this.m_onEnventQYGL != null)
					this.m_onEnventQYGL.onSurfaceClick(this);
				this.x_0 = 0.0F;
				this.y_0 = 0.0F;
				this.x_1 = 0.0F;
				this.y_1 = 0.0F;
			}
			mode = 0;
			isOnTouch = false;
			break;

		default:
			isOnTouch = false;
			break;
		}

		/**
		 * 捕获多点触屏缩放手势
		 */
		if (scaleGestureDetector != null) {
			// The pinch detector sees the event after the state switch above, so onScale already
			// finds mode set to MODE_ZOOM; the result is true only when the detector reports it
			// handled the event.
			if (scaleGestureDetector.onTouchEvent(paramMotionEvent)) {
				return true;
			}
		}
		return false;
	}

	private void onTouchMove(MotionEvent paramMotionEvent) {
		// Only single-finger drags move the view; positions are cached in left/top/right/bottom,
		// which are reloaded from the current layout whenever bottom is -1.
		if (mode == MODE_DRAG) {

			if (bottom == -1) {
				left = getLeft();
				right = getRight();
				top = getTop();
				bottom = getBottom();
			}

			distanceX = (int) (paramMotionEvent.getRawX() - current_x);
			distanceY = (int) (paramMotionEvent.getRawY() - current_y);

			float distance = getDistance(distanceX, distanceY);

			// Steps shorter than touchSlop are dropped, not accumulated, because
			// current_x/current_y are updated below either way; with a slop of 8, two 5 px steps
			// never move the view.
			if (touchSlop <= distance) {

				/**
				 * 移动过程中View的左上右下四个坐标值
				 */
				left += distanceX;
				right += distanceX;
				bottom += distanceY;
				top += distanceY;

				/**
				 * 通过isControl参数判断此View是否在预览模式时大于父窗口
				 */
				if (isControl_Horizal) {
					// Keeps an overflowing view covering the screen width: left never goes above 0
					// and right never below screenWidth, e.g. a 2000 px wide view on a 1080 px
					// screen keeps left within -920..0.
					if (left >= 0) {
						left = 0;
						right = getWidth();
					}
					if (right <= screenWidth) {
						left = screenWidth - getWidth();
						right = screenWidth;
					}
				} else {
					// On an axis that does not overflow, the drag leaves the current position
					// unchanged.
					left = getLeft();
					right = getRight();
				}

				if (isControl_Vertical) {
					if (top > 0) {
						top = 0;
						bottom = getHeight();
					}
					// The vertical clamp uses the parent height rather than the screen height, so
					// the view's bottom never rises above the parent's bottom edge.
					if (bottom <= fatherView_H) {
						bottom = fatherView_H;
						top = fatherView_H - getHeight();
					}
				} else {
					top = getTop();
					bottom = getBottom();
				}

				// layout() is called only when the view overflows on at least one axis.
				if (isControl_Horizal || isControl_Vertical) {
					setPosition(left, top, right, bottom);
				}
			}
			current_x = (int) paramMotionEvent.getRawX();
			current_y = (int) paramMotionEvent.getRawY();
		}
	}

	private void onPointerDown(MotionEvent paramMotionEvent) {

		// A second finger switches to zoom only when exactly two pointers are down.
		isOnTouch = true;

		if (paramMotionEvent.getPointerCount() == 2) {
			mode = MODE_ZOOM;
		}
	}

	private void onTouchDown(MotionEvent paramMotionEvent) {

		isOnTouch = true;

		// The drag anchor and view size are captured at every press, and the overflow flags decide
		// which axes that drag may move.
		mode = MODE_DRAG;

		start_x = (int) paramMotionEvent.getRawX();
		start_y = (int) paramMotionEvent.getRawY();

		current_x = (int) paramMotionEvent.getRawX();
		current_y = (int) paramMotionEvent.getRawY();

		View_Width = getWidth();
		View_Height = getHeight();

		/**
		 * 通过此参数记住在预览模式中View的宽度和高度是否大于父窗口的宽高
		 */
		if (View_Height > fatherView_H) {
			isControl_Vertical = true;
		} else {
			isControl_Vertical = false;
		}

		if (View_Width > fatherView_W) {
			isControl_Horizal = true;
		} else {
			isControl_Horizal = false;
		}
	}

	/**
	 * 屏幕方向变化时，重置记录的布局信息并重新获取屏幕尺寸
	 */
	protected void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// The orientation picks between the portrait band and the full-surface viewport in
		// onDrawFrame and the snapshot code.
		currentOrientation = newConfig.orientation;

		// Resetting every bound to -1 makes the next onLayout record new start bounds and the next
		// move or pinch reload the current ones.
		left = -1;
		right = -1;
		top = -1;
		bottom = -1;
		start_Top = -1;
		start_Right = -1;
		start_Left = -1;
		start_Bottom = -1;

		screenHeight = ScreenUtils.getScreenHeight(getContext());
		screenWidth = ScreenUtils.getScreenWidth(getContext());
	}

	/**
	 * 通过onLayout函数得到此View的父布局窗口的宽度和高度
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Only the first layout after a reset is recorded; later layouts triggered by setPosition
		// would otherwise replace the start bounds with moved ones.
		if (start_Top == -1) {
			start_Top = t;
			start_Left = l;
			start_Right = r;
			start_Bottom = b;

			initViewWidth = getWidth();
			initViewHeight = getHeight();

			// The parent size is read only when the parent exists at that first layout; otherwise
			// fatherView_W/H keep their previous values until setFatherW_H is called.
			ViewGroup group = (ViewGroup) getParent();
			if (group != null) {
				fatherView_W = group.getWidth();
				fatherView_H = group.getHeight();
				fatherTop = group.getTop();
				fatherBottom = group.getBottom();
			}
			Log.i(TAG, "onLayout()" + ":[" + start_Left + " ,"
					+ start_Top + " ," + start_Right + " ," + start_Bottom + " ,"
					+ fatherView_W + " ," + fatherView_H + "]");
		}
	}

	public void setFatherW_H(int w, int h) {
		// Overrides the parent size taken from onLayout; drag clamps and double-tap zoom use these
		// values.
		this.fatherView_W = w;
		this.fatherView_H = h;
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Log.i(TAG, "onMeasure");
	}

	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		Log.i(TAG, "onWindowFocusChanged");

	}

	/**
	 * 通过layout()函数将界面进行相应的移动
	 */
	private void setPosition(int left, int top, int right, int bottom) {

		// Sets the view's bounds directly, so getWidth()/getHeight() reflect the new size
		// immediately.
		layout(left, top, right, bottom);

		Log.i(TAG, "setPosition()" + ":[" + left + " ," + top + " ,"
				+ right + " ," + bottom + "] ," + "fatherTop:" + fatherTop
				+ " ," + "fatherBottom:" + fatherBottom + " ," + "fatherView_H:"
				+ fatherView_H + " ," + "fatherView_W:" + fatherView_W + " ,"
				+ "screenWidth:" + screenWidth + " ," + "screenHeight:"
				+ screenHeight + " ," + "getWidth():" + getWidth() + " ,"
				+ "getHeight():" + getHeight());
	}

	private float getDistance(float x, float y) {
		// Euclidean length of (x, y); e.g. (3, 4) gives 5.
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 设置父布局的上下边界
	 */
	public void setFatherTopAndBottom(int top, int bottom) {
		fatherTop = top;
		fatherBottom = bottom;
	}

	public void setMaxZoom(float currentMaxScale) {
		// Stored only; zoom limits in the shown gestures are based on screen size and start
		// bounds.
		mCurrentMaxScale = currentMaxScale;
	}

	public void startRender() {

		// Cancels any existing timer first, so only one render timer runs; the new task starts
		// immediately and repeats every 33 ms.
		stopRender();

		renderTimer = new Timer();
		renderTimerTask = new RenderTimerTask();
		renderTimer.schedule(renderTimerTask, 0, 33);
	}

	public void stopRender() {
		// Both the Timer and its task are cancelled and nulled; calling this with nothing running
		// does nothing.
		if (renderTimer != null) {
			renderTimer.cancel();
			renderTimer = null;
		}

		if (renderTimerTask != null) {
			renderTimerTask.cancel();
			renderTimerTask = null;
		}
	}

	protected void onSizeChanged(int w, final int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * 设置回调接口
	 * 
	 * @param listener
	 */
	public void setOnEventQYGL(onEnventQYGL listener) {
		this.m_onEnventQYGL = listener;
	}

	public void startShow(final int showType, final String cameraType) {

		// Only panoramic views react; after the delay, startRun and ChangeShowType run only if
		// PanoramicUtil exists and the requested type differs from the current one.
		if (isPanorationDevice) {
			postDelayed(new Runnable() {
				@Override
				public void run() {

					if (panoramicUtil != null) {
						if (showType != gotShowType()) {
							panoramicUtil.startRun(cameraType);
						}
					}
					Log.i("qyGLView", "onConfigurationChanged showType:"
							+ showType);

					if (panoramicUtil != null) {

						boolean isNeedChange = (showType != gotShowType());

						if (isNeedChange) {
							panoramicUtil.ChangeShowType(showType);
						}
					}

				}
			}, 0x258);
		}
	}

	public Surface getSurface() {
		// The decoder input surface exists only for panoramic views that have a PanoramicUtil; in
		// every other case this returns null.
		return isPanorationDevice && panoramicUtil != null ? panoramicUtil
				.getSurface() : null;
	}

	public void ChangeShowType(int showType) {
		// Does nothing before onSurfaceCreated has built PanoramicUtil or after endGL has nulled
		// it.
		if (panoramicUtil != null) {
			panoramicUtil.ChangeShowType(showType);
		}
	}

	// 截屏Bitmap
	public void takePictureBitmap() {
		// The capture happens on the GL thread at the next drawn frame, after that frame's
		// drawing, and the bitmap arrives through glSnapBitmap.
		isScreenshotsBitmap = true;
	}

	// 截屏buf
	public void takePictureBuf(int type) {
		// The type is stored for glSnapIntBuffer to report back with the pixels.
		currentOperateType = type;
		isScreenshotsBuf = true;
	}

	// **************************************************快照******************************************
	private int[] snapBuf(int x, int y, int width, int height) {
		// Must run on the GL thread with the context current; glReadPixels fills width*height ints
		// in RGBA byte order, bottom row first, e.g. 1080x1920 needs 2,073,600 ints, about 8 MB.
		long start = System.currentTimeMillis();
		int b[] = new int[width * height];
		IntBuffer ib = IntBuffer.wrap(b);
		ib.position(0);
		GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA,
				GLES20.GL_UNSIGNED_BYTE, ib);
		ib.clear();
		Log.i("qyGLView", "opengl snap buf time:" + (System.currentTimeMillis()
				- start));
		return b;
	}

	private Bitmap snapBitmap(int x, int y, int width, int height,
			int bitmapWidth, int bitmapHeight) {
		// Reads the same RGBA pixels as snapBuf into b, then builds a bitmap from a second,
		// reordered array bt.
		long start = System.currentTimeMillis();
		int b[] = new int[width * height];
		int bt[] = new int[width * height];
		Bitmap bitmap = null;
		IntBuffer ib = IntBuffer.wrap(b);
		ib.position(0);
		try {
			GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA,
					GLES20.GL_UNSIGNED_BYTE, ib);

			// 交换R和B通道，并上下翻转
			for (int i = 0, k = 0; i < height; i++, k++) {
				for (int j = 0; j < width; j++) {
					int pix = b[i * width + j];
					int pb = (pix >> 16) & 0xff;
					int pr = (pix << 16) & 0x00ff0000;
					int pix1 = (pix & 0xff00ff00) | pr | pb;
					bt[(height - k - 1) * width + j] = pix1;
				}
			}

		} catch (GLException e) {
			// A GL read failure yields a null bitmap, which onDrawFrame passes to the listener as
			// is.
			return null;
		}

		// RGB_565 keeps no alpha and stores 5/6/5 bits per channel.
		bitmap = Bitmap.createBitmap(bt, width, height, Bitmap.Config.RGB_565);
		ib.clear();
		// Scaling happens only when the requested size differs from the read size; e.g. reading
		// 1080x648 for a 540x324 result scales both axes by 0.5, and the unscaled bitmap is
		// recycled.
		if (width == bitmapWidth && height == bitmapHeight) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix m = new Matrix();
		m.postScale(bitmapWidth * 1.0f / w, bitmapHeight * 1.0f / h);
		Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
		bitmap.recycle();
		Log.i("qyGLView", "opengl snap bitmap time:" + (System.currentTimeMillis()
				- start));
		return scaledBitmap;
	}

	private static class ContextFactory implements GLSurfaceView.EGLContextFactory {
		/**
		 * Attribute key used in the attribute list below to request client version 2, i.e. an
		 * OpenGL ES 2.0 context.
		 */
		private int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

		public ContextFactory(MonitorMediacodec qyGLView) {
		}

		public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
			Log.d("qyGLView", "createContext");
			int[] attrib_list = { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
			// The new context shares nothing, since EGL_NO_CONTEXT is passed as the share context.
			return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
		}

		public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
			Log.d("qyGLView", "destroyContext");
			egl.eglDestroyContext(display, context);
		}
	}

	private static class ConfigChooser implements GLSurfaceView.EGLConfigChooser {
		/**
		 * Value 4 is the EGL renderable-type bit for OpenGL ES 2; the attribute list asks EGL only
		 * for 8-bit RGBA with ES 2 support, and depth is checked afterwards.
		 */
		private int EGL_OPENGL_ES2_BIT = 4;
		private int[] s_configAttribs2 = { EGL10.EGL_RED_SIZE, 8,
				EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
				EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_RENDERABLE_TYPE,
				EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE };

		protected int mRedSize;
		protected int mGreenSize;
		protected int mBlueSize;
		protected int mAlphaSize;
		protected int mDepthSize;
		protected int mStencilSize;
		private int[] mValue = new int[1];

		public ConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
			this.mRedSize = r;
			this.mGreenSize = g;
			this.mBlueSize = b;
			this.mAlphaSize = a;
			this.mDepthSize = depth;
			this.mStencilSize = stencil;
		}

		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
			int[] num_config = new int[1];
			// The first call passes no array and only counts the matches, so the array below can
			// be sized exactly.
			egl.eglChooseConfig(display, this.s_configAttribs2, null, 0,
					num_config);

			int numConfigs = num_config[0];
			// No ES 2 config with 8-bit RGBA makes surface creation fail with this exception.
			if (numConfigs <= 0) {
				throw new IllegalArgumentException(
						"No configs match configSpec");
			}

			EGLConfig[] configs = new EGLConfig[numConfigs];
			egl.eglChooseConfig(display, this.s_configAttribs2, configs,
					numConfigs, num_config);

			return chooseConfig(egl, display, configs);
		}

		/**
		 * public boolean eglChooseConfig (EGLDisplay dpy, int[] attrib_list,
		 * EGLConfig[] configs, int config_size, int[] num_config) 这个函数可以得到所有和
		 * attrib_list 中描述属性相匹配的EGLConfig， 并把相匹配的程度从高到底从 func 返回的 config
		 * 数组中返回。 可以指定 config_size 来指定返回 config 的数目。并把实际返回的 config 数目从
		 * num_config 返回 如果需要 EGLConfig 只返回所有的相匹配的config的数目， config 数组可以为 NULL
		 */
		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display,
				EGLConfig[] configs) {
			// Returns the first config, in EGL's order, with at least the requested depth and
			// stencil and exactly the requested RGBA sizes, or null when none qualifies.
			for (EGLConfig config : configs) {
				int depth = findConfigAttrib(egl, display, config,
						EGL10.EGL_DEPTH_SIZE, 0);
				int stencil = findConfigAttrib(egl, display, config,
						EGL10.EGL_STENCIL_SIZE, 0);
				if ((depth >= this.mDepthSize) && (stencil >= this.mStencilSize)) {
					int r = findConfigAttrib(egl, display, config,
							EGL10.EGL_RED_SIZE, 0);
					int g = findConfigAttrib(egl, display, config,
							EGL10.EGL_GREEN_SIZE, 0);
					int b = findConfigAttrib(egl, display, config,
							EGL10.EGL_BLUE_SIZE, 0);
					int a = findConfigAttrib(egl, display, config,
							EGL10.EGL_ALPHA_SIZE, 0);
					if ((r == this.mRedSize) && (g == this.mGreenSize)
							&& (b == this.mBlueSize) && (a == this.mAlphaSize)) {
						return config;
					}
				}
			}
			return null;
		}

		private int findConfigAttrib(EGL10 egl, EGLDisplay display,
				EGLConfig config, int attribute, int defaultValue) {
			// Reuses the single-element mValue array as the output slot and returns defaultValue
			// when the query fails.
			if (egl.eglGetConfigAttrib(display, config, attribute, this.mValue)) {
				return this.mValue[0];
			}

			return defaultValue;
		}
	}

	// ********************************************封装回调******************************************

	private static class MyRender implements GLSurfaceView.Renderer {

		/**
		 * Set at the end of onSurfaceCreated and cleared by endGL; the panoramic draw and viewport
		 * updates are skipped until it is set, and panoramic initialisation is skipped once it is.
		 */
		private boolean m_bInit = false;
		private MonitorMediacodec m_qyGLView = null;
		private boolean drawResult = false;

		public MyRender(MonitorMediacodec qyGLView) {
			// Builds direct, native-order float buffers because GL reads this memory outside the
			// Java heap; 12 vertex floats take 48 bytes and 8 texture floats 32 bytes. Each buffer
			// is rewound to 0 because put leaves its position at the end.
			m_qyGLView = qyGLView;
			Log.d("qyGLView", "MyRender 构造器");

			FloatBuffer vertexBuffer_mediacodec = ByteBuffer
					.allocateDirect(m_qyGLView.vertexData.length * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer()
					.put(m_qyGLView.vertexData);
			vertexBuffer_mediacodec.position(0);
			m_qyGLView.vertexBuffer = vertexBuffer_mediacodec;

			FloatBuffer textureBuffer0 = ByteBuffer
					.allocateDirect(m_qyGLView.textureVertexData.length * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer()
					.put(m_qyGLView.textureVertexData);
			textureBuffer0.position(0);
			m_qyGLView.textureBuffer = textureBuffer0;
			drawResult = false;
		}

		public void onDrawFrame(GL10 gl) {

			if (m_qyGLView.isPanorationDevice) {

				if (!m_bInit) {

					return;
				}

				if (m_qyGLView.panoramicUtil != null)
					drawResult = m_qyGLView.panoramicUtil.draw();

				// Render runs under the view's lock so it cannot overlap the native Destroy in
				// endGL, and is skipped for good once Destroy has run.
				synchronized (m_qyGLView) {
					if (!m_qyGLView.isDestroy)
						qyJniApi.Render();
				}
			} else {

			    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
			            | GLES20.GL_DEPTH_BUFFER_BIT);

			    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

				// renderMediacodec latches the newest decoded frame and binds program, attributes
				// and texture; the four-vertex strip then covers the current viewport.
				m_qyGLView.renderMediacodec();
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
				
				// The viewport set here takes effect for the following frame's draw;
				// onSurfaceChanged sets the band for the first frame.
				if (m_qyGLView.viewWidth > 0 && m_qyGLView.viewHeight > 0) {
	                if (m_qyGLView.currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
	                	GLES20.glViewport(0, (int) (m_qyGLView.viewHeight * m_qyGLView.dyRate), m_qyGLView.viewWidth, (int) (m_qyGLView.viewHeight * m_qyGLView.heightRate));
	                } else {
	                	GLES20.glViewport(0, 0, m_qyGLView.viewWidth, m_qyGLView.viewHeight);
	                }
				}
			}

			// Snapshots come after drawing so they read the frame just rendered; panoramic or
			// landscape captures read the whole surface, portrait captures only the band.
			if (m_qyGLView.isScreenshotsBuf && m_qyGLView.m_onEnventQYGL != null) {
				m_qyGLView.isScreenshotsBuf = false;
				Log.d("qyGLView", "glSnap(" + m_qyGLView.viewWidth + "," + m_qyGLView.viewHeight + ")");

				if (m_qyGLView.isPanorationDevice || m_qyGLView.currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
					int b[] = m_qyGLView.snapBuf(0, 0, m_qyGLView.viewWidth, m_qyGLView.viewHeight);
					m_qyGLView.m_onEnventQYGL.glSnapIntBuffer(m_qyGLView.currentOperateType, b, m_qyGLView.viewWidth, m_qyGLView.viewHeight, m_qyGLView.viewWidth, m_qyGLView.viewHeight);
				} else {
					// Reads only the portrait band, e.g. on a 1080x1920 surface rows 384..1535,
					// reported as 1080x1152 within a 1080x1920 view.
					int b[] = m_qyGLView.snapBuf(0, (int) (m_qyGLView.viewHeight * m_qyGLView.dyRate), m_qyGLView.viewWidth, (int) (m_qyGLView.viewHeight * m_qyGLView.heightRate));
					if (m_qyGLView.m_onEnventQYGL != null) m_qyGLView.m_onEnventQYGL.glSnapIntBuffer(m_qyGLView.currentOperateType, b, m_qyGLView.viewWidth, (int) (m_qyGLView.viewHeight * m_qyGLView.heightRate), m_qyGLView.viewWidth, m_qyGLView.viewHeight);
				}
			}

			if (m_qyGLView.isScreenshotsBitmap && m_qyGLView.m_onEnventQYGL != null) {
				
				m_qyGLView.isScreenshotsBitmap = false;
				Log.d("qyGLView", "glSnap(" + m_qyGLView.viewWidth + "," + m_qyGLView.viewHeight + ")");

				if (m_qyGLView.isPanorationDevice || m_qyGLView.currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
					Bitmap bitmap = m_qyGLView.snapBitmap(0, 0, m_qyGLView.viewWidth, m_qyGLView.viewHeight, m_qyGLView.viewWidth, m_qyGLView.viewHeight);
					m_qyGLView.m_onEnventQYGL.glSnapBitmap(bitmap);
				} else {
					// The bitmap is requested at the band size, so no scaling step is needed.
					Bitmap bitmap = m_qyGLView.snapBitmap(0,
							(int) (m_qyGLView.viewHeight * m_qyGLView.dyRate),
							m_qyGLView.viewWidth,
							(int) (m_qyGLView.viewHeight * m_qyGLView.heightRate),
							m_qyGLView.viewWidth, (int) (m_qyGLView.viewHeight * m_qyGLView.heightRate));
					m_qyGLView.m_onEnventQYGL.glSnapBitmap(bitmap);
				}
			}
		}

		public void onSurfaceChanged(GL10 gl, int w, int h) {

			Log.i("qyGLView", "onSurfaceChanged(" + w + "," + h + ") ," + "m_bInit:" + m_bInit);
			
			// The radius uses integer division, e.g. 1080x1920 gives 541.
			m_qyGLView.viewWidth = w;
			m_qyGLView.viewHeight = h;
			m_qyGLView.viewRadius = ((w < h ? w : h) / 2) + 1;
			
			if (m_qyGLView.isPanorationDevice) {

				// Panoramic viewport and target layout are applied only after initialisation, for
				// surface changes after the first creation.
				if (m_bInit)
					qyJniApi.SetViewport(w, h);

				if (m_bInit) {

					int showType = m_qyGLView.gotShowType();

					Log.d("qyGLView", "onSurfaceChanged ShowType:" + showType);

					if (DEVICE_PANORAMIC_FOUR_PLANE_MODE != showType) {
						// Every type except four-plane makes view 0 visible.
						qyJniApi.MakeVisible(0L, 1);
					}
					if (DEVICE_PANORAMIC_DOUBLE_PLANE_MODE == showType) {
						qyJniApi.MoveTarget(0, m_qyGLView.viewRadius * 0.5f, 0);
						// The horizontal scale is the surface aspect capped at 2, e.g. 1920x1080
						// gives about 1.78 and 2400x1080 gives 2.
						float fScaleX = (m_qyGLView.viewWidth * 1.0f) / m_qyGLView.viewHeight;
						fScaleX = fScaleX > 2 ? 2 : fScaleX;
						qyJniApi.ScaleTarget(fScaleX, 2f, 1f);
					} else if (DEVICE_PANORAMIC_SYLINDER_MODE == showType) {
						// The span angle is divided by 301 so the 0..300 range DragMove allows
						// maps below 1; at 0 the target moves to 0.28 * viewRadius times the
						// screen scale.
						float indensity = qyJniApi.GetSpanAg() / 301;
						qyJniApi.MoveTarget(
								0,
								m_qyGLView.viewRadius
										* ((0.22f * indensity) + 0.28f)
										* PanoramicUtil.screen_size_scale, 0);
					}
				}
			} else {
			    // The non-panoramic viewport is the band from dyRate to dyRate + heightRate of the
			    // height, e.g. y=384 and height 1152 for h=1920 with the default rates.
			    float h1 = h;
				GLES20.glViewport(0, (int) (m_qyGLView.dyRate * h1), w,
						(int) (h1 * m_qyGLView.heightRate));
			}
		}

		public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {

			Log.d("qyGLView", "onSurfaceCreated" + " " + " " + "m_bInit:" + m_bInit);

			if (m_qyGLView.isPanorationDevice) {
				// Native initialisation happens once per renderer; a recreated surface with
				// m_bInit still set reuses the existing state.
				if (m_bInit)
					return;
				qyJniApi.Initialize(qyJniApi.getRootPath(qyJniApi.sRootDir
						+ "/"));
				checkGlError("qyJniApi.Initialize ");
				gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
				if (m_qyGLView.mQyJniApi == null)
					m_qyGLView.mQyJniApi = new qyJniApi();
				// MediaCodec is used only when the camera is panoramic, the global camera setting
				// allows it and the device supports it.
				if ((m_qyGLView.mCamera != null)
						&& (m_qyGLView.mCamera.isPanoramicDevice())
						&& (Camera.isUseMediaCodec())
						&& (MediaCodecUtil.isSupportMediaCodec()))
					m_qyGLView.isUseMediaCodec = true;
				else {
					m_qyGLView.isUseMediaCodec = false;
				}

				// PanoramicUtil is created once and kept; initGLComponents runs for each new
				// context.
				if (m_qyGLView.panoramicUtil == null)
					m_qyGLView.panoramicUtil = new PanoramicUtil(
							m_qyGLView.context, m_qyGLView.mQyJniApi,
							m_qyGLView, m_qyGLView.isUseMediaCodec);
				m_qyGLView.panoramicUtil.initGLComponents();
			} else {
				m_qyGLView.initMediacodecShader();
				m_qyGLView.initStop();
			}

			// The decoder and the render timer are created only after the GL objects exist, so the
			// first timer tick already has a surface to attach.
			if (m_qyGLView.videoDecode == null)
				m_qyGLView.videoDecode = new VideoDecode();
			// The flag is set before the timer starts so the first requested frame is drawn.
			m_bInit = true;
			m_qyGLView.startRender();
		}
	}

	/********************** SENSOR SYSCHRONIZE ****************************/

	public void onSensorChanged(SensorEvent event) {
	}

	/**
	 * Sensor callbacks take no action; deattachCamera and realease unregister the listener.
	 */
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/********************** SENSOR SYSCHRONIZE ****************************/

	public boolean onDown(MotionEvent e) {
		// The OnGestureListener callbacks consume nothing, each returning false or doing nothing.
		return false;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {

	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	/*************************************************************************/

	public void receiveFrameDataYUV(Camera camera, int[] data, byte[] y, byte[] u, byte[] v) {
		// Only panoramic views take YUV frames; arrays with fewer than 3 entries, negative entries
		// at index 1 or 2, or any null plane are dropped.
		if (isPanorationDevice) {
			if (data.length < 3 || data[1] < 0 || data[2] < 0 || y == null || u == null || v == null) {
				return;
			}
			Log.e("test", "*************" + data.length + "**" + data[1] + "***" + y.length + "****"
					+ u.length + "**" + v.length);
			setVideoData(data, y, u, v);
		}
	}

	/**
	 * These IOTC callbacks take no action; video reaches this view through the decoder handed to
	 * the camera or through receiveFrameDataYUV.
	 */
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
	}

	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
	}

	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate,
			int onlineNm, int frameCount, int incompleteFrameCount) {
	}

	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
	}

	public void receiveSessionInfo(Camera camera, int resultCode) {
	}

	/*************************************************************************/

	public static void checkGlError(String op) {
	}

	private void renderMediacodec() {
		// Must run on the GL thread: updateTexImage latches the newest decoder frame into the
		// external texture. The strides are 12 bytes for three floats per vertex and 8 bytes for
		// two texture floats, and the sampler reads texture unit 0.
		GLES20.glUseProgram(programId_mediacodec);
		surfaceTexture.updateTexImage();
		vertexBuffer.position(0);
		GLES20.glEnableVertexAttribArray(aPositionHandle_mediacodec);
		GLES20.glVertexAttribPointer(aPositionHandle_mediacodec, 3,
				GLES20.GL_FLOAT, false, 12, vertexBuffer);
		textureBuffer.position(0);
		GLES20.glEnableVertexAttribArray(aTextureCoordHandle_mediacodec);
		GLES20.glVertexAttribPointer(aTextureCoordHandle_mediacodec, 2,
				GLES20.GL_FLOAT, false, 8, textureBuffer);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
				textureid_mediacodec);
		GLES20.glUniform1i(uTextureSamplerHandle_mediacodec, 0);
	}
	
    /**
     * Mutable 2D vector used for touch points, deltas and directions.
     */
    private static class LWVecrtor2 {
        public float x;
        public float y;
        LWVecrtor2() { x = 0; y = 0; }
        LWVecrtor2(float fx, float fy) { x = fx; y = fy; }
    }

    public static LWVecrtor2 normalDir(LWVecrtor2 dir) {
        // Normalises in place and returns the same object; a length within 1e-6 of zero is
        // replaced by 1e-6 to avoid dividing by zero, so a zero vector stays zero. For example (3,
        // 4) becomes (0.6, 0.8).
        float length = (float) Math.sqrt(dir.x * dir.x + dir.y * dir.y);
        if(length > -1.0e-6f && length < 1.0e-6f) {
            length = 1.0e-6f;
        }
        float angle = (float) (1.0/length);
        dir.x *= angle;
        dir.y *= angle;
        return dir;
    }

    public static float angleDir(LWVecrtor2 u, LWVecrtor2 v) {
        // Expects unit vectors. The angle comes from acos of the dot product, is forced to 0 when
        // |dot| is within 1e-6 of 1, and takes its sign from the cross term; e.g. u=(1,0), v=(0,1)
        // gives acos(0)=π/2 with cross -1, so -90 degrees.
        float dot = u.x * v.x + u.y * v.y;
        float ag = (float) Math.acos(dot);
        float f = (float) Math.abs(Math.abs(dot) - 1.0);
        if(f > -1.0e-6f && f < 1.0e-6f) {
            ag = 0.0f;
        }
        float md = ((u.y * v.x - u.x * v.y) >= 0.0) ? 1.0f : -1.0f;
        ag = (float) (180.0 * (md * ag) / 3.1415926);
        return ag;
    }

    private void initMediacodecShader() {
    	// Attribute and uniform names must match those in ShaderUtils' sources. The texture is
    	// GL_TEXTURE_EXTERNAL_OES because a SurfaceTexture can only feed an external texture, and
    	// the Surface built on it becomes the decoder's output in RenderTimerTask.
    	programId_mediacodec = ShaderUtils.createProgram(ShaderUtils.vertex_base,
                ShaderUtils.fragment_mediacodec);
    	aPositionHandle_mediacodec = GLES20.glGetAttribLocation(programId_mediacodec, "av_Position");
    	aTextureCoordHandle_mediacodec = GLES20.glGetAttribLocation(programId_mediacodec, "af_Position");
    	uTextureSamplerHandle_mediacodec = GLES20.glGetUniformLocation(programId_mediacodec, "sTexture");
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureid_mediacodec = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                textureid_mediacodec);
        ShaderUtils.checkGlError("glBindTexture mTextureID");

        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR); // filter_linear

        surfaceTexture = new SurfaceTexture(textureid_mediacodec);
        surface = new Surface(surfaceTexture);
    }
    
    private void initStop() {
    	// Builds the second program from the same vertex shader; only its position and
    	// texture-coordinate attributes are looked up.
    	programId_stop = ShaderUtils.createProgram(ShaderUtils.vertex_base,
                ShaderUtils.fragment_no);
    	aPositionHandle_stop = GLES20.glGetAttribLocation(programId_stop, "av_Position");
    	aTextureCoordHandle_stop = GLES20.glGetAttribLocation(programId_stop, "af_Position");
    }
    
    public void renderStop() {
    	// Binds the second program and the shared quad buffers; the buffers exist from MyRender's
    	// construction onward.
    	if (vertexBuffer != null && textureBuffer != null) {
    		GLES20.glUseProgram(programId_stop);
    		vertexBuffer.position(0);
    		GLES20.glEnableVertexAttribArray(aPositionHandle_stop);
    		GLES20.glVertexAttribPointer(aPositionHandle_stop, 3,
    				GLES20.GL_FLOAT, false, 12, vertexBuffer);
    		textureBuffer.position(0);
    		GLES20.glEnableVertexAttribArray(aTextureCoordHandle_stop);
    		GLES20.glVertexAttribPointer(aTextureCoordHandle_stop, 2,
    				GLES20.GL_FLOAT, false, 8, textureBuffer);
    	}
    }
    
    public void setVideoData(int[] data, byte[] y, byte[] u, byte[] v) {
        // Frames are forwarded only after onSurfaceCreated has built PanoramicUtil.
        if (panoramicUtil != null) {
            panoramicUtil.setData(data, y, u, v);
        }
    }

    private boolean DragDown(MotionEvent e) {
        // A second DragDown during an active drag is ignored, keeping the first start state.
        if (m_bDragMove) {
            return false;
        }
        float x = e.getX(0);
        float y = e.getY(0);
        // In four-plane mode the touched quadrant picks the sub-view to control, with y growing
        // downward: top-left 2, bottom-left 0, top-right 3, bottom-right 1. For example, a touch
        // at (700, 300) in a 1000x800 view selects 3.
        if(DEVICE_PANORAMIC_FOUR_PLANE_MODE == (gotShowType())) {
            // 四分割模式下，根据触点所在象限选择当前操作的画面
            if(x < viewWidth * 0.5f) {
                if(y < viewHeight * 0.5f)
                    qyJniApi.MakeCurrent(2);
                else
                    qyJniApi.MakeCurrent(0);
            }
            else {
                if(y < viewHeight * 0.5f)
                    qyJniApi.MakeCurrent(3);
                else
                    qyJniApi.MakeCurrent(1);
            }
        }
        m_last_x = x;
        m_last_y = y;
        last_x = x;
        last_y = y;
        // The native renderer's state at the start of the drag is captured here so DragMove can
        // apply total displacement to it.
        m_startTargetPos = qyJniApi.GetTargetPos();
        m_startTargetScale = qyJniApi.GetTargetScale();
        m_startSpanAg = qyJniApi.GetSpanAg();
        m_startStep = qyJniApi.GetStep();
        m_startPitch = qyJniApi.GetCameraPitch();
        m_startYaw = qyJniApi.GetCameraYaw();
        m_startRoll = qyJniApi.GetCameraRoll();
        m_bDragMove = true;
        
        // Pan 平移中点和方向
        m_panCenterPt.x = 0.5f * viewWidth;
        m_panCenterPt.y = 0.5f * viewHeight;
        this.m_panLastCenterDir = normalDir(new LWVecrtor2(x - m_panCenterPt.x, y - m_panCenterPt.y));
        // Setting panoStop stops any fling motion while a new drag begins.
        panoStop = true;
        setRunState(true);
        return true;
    }

    private boolean DragMove(MotionEvent e) {
        // Every branch derives its values from the DragDown snapshot plus the total displacement
        // since DragDown.
        if (!m_bDragMove)
            return false;
        float x = e.getX(0);
        float y = e.getY(0);

        float dx = x - m_last_x;
        float dy = y - m_last_y;
        float[] v3Pos = m_startTargetPos;
        float fDx = v3Pos[0];
        float fDy = v3Pos[1];
        float[] v3Scale = m_startTargetScale;
        float fSx = v3Scale[0];
        float fSy = v3Scale[1];
        float fSpanAg = m_startSpanAg;
        float fStep = m_startStep;
        float fPitch = m_startPitch;
        float fYaw = m_startYaw;
        float fRoll = m_startRoll;
        if (gotShowType() == 1) {
            // A full view height of vertical drag changes pitch by 120 and a full width changes
            // yaw by 100. The target's y then follows pitch, e.g. pitch 60 gives -60 * (1 - 0.5) =
            // -30 and pitch 90 gives 0.
            fPitch = m_startPitch - ((120.0f * dy) / viewHeight);
            fYaw = m_startYaw + ((100.0f * dx) / viewWidth);
            qyJniApi.MoveCameraEx(fPitch, fYaw,fRoll);
            qyJniApi.MoveTarget( 0.0f, -60.0f * (1.0f - (qyJniApi.GetCameraPitch() - 30.0f) / 60.0f), 0.0f);
        } else if (gotShowType() == 2) {
            fPitch = m_startPitch - ((120.0f * dy) / viewHeight);
            fRoll = m_startRoll + ((100.0f * dx) / viewWidth);
            qyJniApi.MoveCameraEx(fPitch,fYaw,fRoll);
            // The x expression reduces to the current roll, since ((roll + 30) / 60 - 0.5) * 60 =
            // roll; e.g. roll 10 puts the target at x = 10.
            qyJniApi.MoveTarget( ((qyJniApi.GetCameraRoll() - -30.0f) / 60.0f - 0.5f) * 60.0f, 0.0f, 0.0f);
        } else if (gotShowType() == DEVICE_PANORAMIC_SYLINDER_MODE) {
            // A full width of drag changes the step by 0.8, and a full height changes the span
            // angle by 500, clamped to 0..300. At span 0: w=0, pitch 18, move_z 0.28 * viewRadius,
            // Y scale 1.2; at span 300 with sylinderScaleY 0.8: w≈0.997, move_z≈0.40 * viewRadius,
            // Y scale≈1.60.
            fStep = m_startStep - ((0.8f * dx) / viewWidth);
            qyJniApi.SetStep(fStep);
            fSpanAg = m_startSpanAg - ((500.0f * dy) / viewHeight);
            fSpanAg = (fSpanAg < 0.0f) ? 0.0f : fSpanAg;
            fSpanAg = (fSpanAg > 300.0f) ? 300.0f : fSpanAg;
            float w = fSpanAg / 301.0f;
            fPitch = 18.0f * (1.0f - w);
            fSx = 0.85f;
            fSy = 1.2f + 0.8f * w;
            float move_z = viewRadius * (0.28f + 0.22f * w - 0.4992674f * w * (1.0f - sylinderScaleY));
            float scale_y = (1.9973361f * (1.0f - sylinderScaleY) * w);
            qyJniApi.MoveTarget(0.0f,move_z * PanoramicUtil.screen_size_scale,0.0f);
            qyJniApi.ScaleTarget(0.85f * PanoramicUtil.screen_size_scale,(fSy - scale_y) * PanoramicUtil.screen_size_scale,0.85f);
            qyJniApi.MoveCameraEx(fPitch,fYaw,fRoll);
            qyJniApi.SetSpanAg(fSpanAg);
        } else if (gotShowType() == DEVICE_PANORAMIC_DOUBLE_PLANE_MODE) {
            // Double-plane drags change only the step, by 0.8 per full view width.
            fStep = m_startStep - ((0.8f * dx) / viewWidth);
            qyJniApi.SetStep(fStep);
            Log.i("qyGLView", "type 5 SetStep fStep:" + fStep);
        } else if (gotShowType() == DEVICE_PANORAMIC_FOUR_PLANE_MODE) {
            // Rotates only the sub-view made current at DragDown.
            fPitch = m_startPitch - 120.0f * dy / viewHeight;
            fYaw = m_startYaw + 100.0f * dx / viewWidth;
            qyJniApi.MoveCameraEx(fPitch,fYaw,fRoll);
        } else if (gotShowType() == DEVICE_PANORAMIC_CIRCLE_MODE) {
            float scale = qyJniApi.GetScale();
            
            // Unzoomed, the roll rotates by the angle swept around the view centre from the
            // DragDown point to the current finger; when zoomed, the rotation stays at the
            // DragDown values.
            if (scale <= 1.0f) {  // 镜头未发生放大
            	// 触点相对控件中心的位置
            	PointF start = new PointF(0 - getWidth() / 2, 0 - getHeight() / 2);
            	PointF end = new PointF(x - getWidth() / 2, y - getHeight() / 2);
            	rotateDegree = getRotateDegree(new PointF(m_last_x - getWidth() / 2, m_last_y - getHeight() / 2), end);
            	fRoll = m_startRoll - rotateDegree;
            	qyJniApi.MoveCameraEx(m_startPitch, m_startYaw, fRoll);
            	Log.i("qyGLView", "x:" + x + " ,y:" + y + " ,fRoll:" + fRoll + " ,rotateDegree:" + rotateDegree);
            } else {  // 镜头放大时，只能进行平移操作
            	qyJniApi.MoveCameraEx(m_startPitch, m_startYaw, m_startRoll);
            }
			
			// The scaled radius is compared with half the view size: offset is allowed only on
			// axes where the image overflows, limited to half the overflow, e.g. radius 1082 in a
			// 1080x1920 view allows x within ±271 and y within ±61.
			float radius = scale * viewRadius;
			
			float x1 = 0;
			float y1 = 0;
			float z1 = 0;
			
			if (radius > (viewHeight + 1) / 2) {
				// Vertical drag moves the target opposite to the finger, scaled by scrollSpeed,
				// starting from the y captured at DragDown.
				y1 = fDy + dy * -scrollSpeed;
				if (Math.abs(y1) > Math.abs(radius - (viewHeight + 1) / 2) / 2) {
					if (y1 < 0) {
						y1 = -(radius - (viewHeight + 1) / 2) / 2;
					} else {
						y1 = (radius - (viewHeight + 1) / 2) / 2;
					}
				}
			} else {
				y1 = 0;
			}
			
			if (radius > (viewWidth + 1) / 2) {
				x1 = fDx + dx * scrollSpeed;
				if (Math.abs(x1) > Math.abs(radius - (viewWidth + 1) / 2) / 2) {
					if (x1 < 0) {
						x1 = -(radius - (viewWidth + 1) / 2) / 2;
					} else {
						x1 = (radius - (viewWidth + 1) / 2) / 2;
					}
				}
			} else {
				x1 = 0;
			}
			
			qyJniApi.MoveTarget(x1, y1, z1);
        }
        return true;
    }
    
	private float getRotateDegree(PointF startPoint, PointF endPoint) {

		// atan2 gives angles in -π..π; when the path crosses the negative x axis the sign flip is
		// unwrapped. For example, moving from 170° to -170° gives -340°, corrected by 2π to 20°,
		// and the reverse gives -20°.
		float lastRad = (float) Math.atan2(startPoint.y, startPoint.x);
		float currentRad = (float) Math.atan2(endPoint.y, endPoint.x);

		float rad = 0;

		if (lastRad > 0 && currentRad < 0) {
			rad = -(lastRad - currentRad);
			if (rad < 0 && endPoint.x < 0 && endPoint.y < 0) {
				rad = (float) (rad + Math.PI * 2);
			}
			Log.i("qyGLView", "lastVector.y:" + startPoint.y + " ,lastVector.x:" + startPoint.x + " ,currentVector.y:"
			+ endPoint.y + " ,currentVector.x:" + endPoint.x + " ,lastRad:" + lastRad + " ,currentRad:" + currentRad + " ,rad:" + rad);
		} else if (lastRad < 0 && currentRad > 0) {
			rad = currentRad - lastRad;
			if (rad > 0 && endPoint.x < 0 && endPoint.y > 0) {
				rad = (float) -(Math.PI * 2 - rad);
			}
			Log.i("qyGLView", "lastVector.y:" + startPoint.y + " ,lastVector.x:" + startPoint.x + " ,currentVector.y:"
			+ endPoint.y + " ,currentVector.x:" + endPoint.x + " ,lastRad:" + lastRad + " ,currentRad:" + currentRad + " ,rad:" + rad);
		} else {
			rad = currentRad - lastRad;
			Log.i("qyGLView", "lastVector.y:" + startPoint.y + " ,lastVector.x:" + startPoint.x + " ,currentVector.y:"
			+ endPoint.y + " ,currentVector.x:" + endPoint.x + " ,lastRad:" + lastRad + " ,currentRad:" + currentRad + " ,rad:" + rad);
		}
		return (float) Math.toDegrees(rad);
	}
	
	/**
	 * 计算center到p0的向量与center到p1的向量的夹角
	 * 取值范围为[-180, 180]
	 * 当大于0时，顺时针，当小于0时，逆时针
	 * @param center：圆心点
	 * @param p0：起始位置
	 * @param p1：移动后手指触摸屏幕位置
	 * @return 夹角
	 */
	public float angle(PointF center, PointF p0, PointF p1) {
		// The cosine is clamped into -1..1 because rounding can push it just outside and acos
		// would return NaN. If p0 or p1 coincides with the centre, the divisor is 0 and the result
		// is NaN. For example, centre (0,0), p0 (1,0), p1 (0,1) gives a cosine of 0 and a cross
		// term of 1, so +90.
		float da = p0.x - center.x;
		float db = p0.y - center.y;
		float dc = p1.x - center.x;
		float dd = p1.y - center.y;
		float dx = p1.x - p0.x;
		float dy = p1.y - p0.y;
		float da2 = da * da + db * db;
		float db2 = dc * dc + dd * dd;
		float dc2 = dx * dx + dy * dy;
		boolean isClockwise = (p0.x - center.x) * (p1.y - center.y) - (p0.y - center.y) * (p1.x - center.x) > 0;
		double na;
		na = (da2 + db2 - dc2) / (Math.sqrt(da2) * 2 * Math.sqrt(db2));
		if(na > 1) {
    	    na = 1;
    	}
		if(na < -1) {
			na = -1;
		}
		double angle = Math.acos(na);
		return (float) (isClockwise ? Math.toDegrees(angle) : -Math.toDegrees(angle));
	}

    private boolean DragUp(MotionEvent e) {
        // A release counts as a fling when the drag was longer than LimitedDistanceMove or sensors
        // are off, the horizontal speed exceeds mMinVelocity, a listener is set and the type is
        // not 2. The displacement then becomes panoSpeed; in every case auto-run is stopped and
        // the drag state is cleared.
        if (!m_bDragMove)
            return false;
        float x = e.getX(0);
        float y = e.getY(0);
        
        float dx = x - m_last_x;
        float dy = y - m_last_y;
        float l = (float )Math.sqrt( dx * dx + dy * dy );
        if ((l > LimitedDistanceMove || !sensorEnable) && countVelocityTracker(e)
                && m_onEnventQYGL != null && gotShowType() != 2) {
            panoSpeed.x = dx;
            panoSpeed.y = dy;
            panoStop = false;
            if(gotShowType() == DEVICE_PANORAMIC_SYLINDER_MODE)
                panoFlag = (qyJniApi.GetSpanAg() < 120.0f) ? -1 : 1;
        }
        else {
            if (isAutoRun())
                setRunState(false);
        }

        if (isAutoRun())
            setRunState(false);

        m_last_x = 0.f;
        m_last_y = 0.f;
        m_bDragMove = false;
        return true;
    }

    private boolean ScaleBegin(MotionEvent e) {
        if (m_bScaleMove)
            return false;
        // The starting finger distance is the base for the first ScaleMove ratio.
        float dx = e.getX(1) - e.getX(0);
        float dy = e.getY(1) - e.getY(0);
        m_ScaleLastValue = (float) Math.sqrt(dx * dx + dy * dy);
        m_bScaleMove = true;
        setRunState(true);
        return true;
    }

    private boolean ScaleMove(MotionEvent e) {
        if (!m_bScaleMove)
            return false;
        setRunState(true);
        // Four-plane mode ignores pinches. Each step passes the ratio of the current finger
        // distance to the previous one, e.g. 400 px then 420 px gives Scale(1.05); when sensors
        // are enabled, ratios within 1% are skipped, though the distance is still updated.
        if (gotShowType() != MonitorMediacodec.DEVICE_PANORAMIC_FOUR_PLANE_MODE) {
            float dx = e.getX(0) - e.getX(1);
            float dy = e.getY(0) - e.getY(1);
            float scalevalue = (float) Math.sqrt(dx * dx + dy * dy);
            float value = scalevalue / m_ScaleLastValue;
            m_ScaleLastValue = scalevalue;
            if (0.99f <= value && value <= 1.01f && sensorEnable)
                return true;
            qyJniApi.Scale(value);
        }

        return true;
    }

    private boolean ScaleEnd(MotionEvent e) {
        if (!m_bScaleMove)
            return false;
        // Resets the scale baseline and stops auto-run if it was active.
        m_ScaleLastValue = 1.0f;
        m_bScaleMove = false;
        if (isAutoRun())
            setRunState(false);
        return true;
    }

    private boolean PanBegin(MotionEvent e) {
        if (m_bPanMove)
            return false;
        // The pan anchor is the midpoint between the two fingers.
        float x = 0.5f * (e.getX(0) + e.getX(1));
        float y = 0.5f * (e.getY(0) + e.getY(1));
        m_LastPanPt.x = x;
        m_LastPanPt.y = y;
        m_bPanMove = true;
        setRunState(true);
        return true;
    }

    private boolean PanMove(MotionEvent e) {
        // Each two-finger pan step moves the stored midpoint to the current one.
        if (!m_bPanMove)
            return false;
        LWVecrtor2 sPt= new LWVecrtor2(0.0f,0.0f);
        LWVecrtor2 dP= new LWVecrtor2(0.0f,0.0f);
        sPt.x = 0.5f * (e.getX(0) + e.getX(1));
        sPt.y = 0.5f * (e.getY(0) + e.getY(1));
        dP.x = sPt.x - m_LastPanPt.x;
        dP.y = sPt.y - m_LastPanPt.y;
        m_LastPanPt.x = sPt.x;
        m_LastPanPt.y = sPt.y;
        LWVecrtor2 vPanCenterDir = new LWVecrtor2(dP.x,dP.y);
        return true;
    }

    private boolean PanEnd(MotionEvent e) {
        // Clears the pan anchor and stops auto-run if it was active.
        if (!m_bPanMove)
            return false;
        m_LastPanPt = new LWVecrtor2(0.0f,0.0f);
        m_bPanMove = false;
        if (isAutoRun())
            setRunState(false);
        return true;
    }

    private boolean Pointer2Beigin(MotionEvent e) {
        // Records both finger positions and their distance as the baseline for telling pan from
        // pinch.
        m_LastPt0.x = e.getX(0);
        m_LastPt0.y = e.getY(0);
        m_LastPt1.x = e.getX(1);
        m_LastPt1.y = e.getY(1);

        float dx = e.getX(1) - e.getX(0);
        float dy = e.getY(1) - e.getY(0);

        m_BaseValue = (float) Math.sqrt(dx * dx + dy * dy);
        m_nLastMoveMode = 0;
        setRunState(true);
        return true;
    }

    private int CalMoveModePointer2(MotionEvent e) {
        // Returns 1 (pan) when both fingers moved in directions with a positive cosine and their
        // distance stays within 0.8..1.2 of the baseline, otherwise 2; e.g. a baseline of 400 and
        // a current 450 give 1.125. If either finger did not move, the cosine is NaN and the
        // result is 2.
        LWVecrtor2 sPt0 = new LWVecrtor2(0.0f,0.0f);
        LWVecrtor2 sPt1 = new LWVecrtor2(0.0f,0.0f);
        sPt0.x = e.getX(0);
        sPt0.y = e.getY(0);
        sPt1.x = e.getX(1);
        sPt1.y = e.getY(1);

        float dx = sPt1.x - sPt0.x;
        float dy = sPt1.y - sPt0.y;

        LWVecrtor2 dP0 = new LWVecrtor2(0.0f,0.0f);
        LWVecrtor2 dP1 = new LWVecrtor2(0.0f,0.0f);

        dP0.x = sPt0.x - m_LastPt0.x;
        dP0.y = sPt0.y - m_LastPt0.y;

        dP1.x = sPt1.x - m_LastPt1.x;
        dP1.y = sPt1.y - m_LastPt1.y;

        m_LastPt0.x = sPt0.x;
        m_LastPt0.y = sPt0.y;
        m_LastPt1.x = sPt1.x;
        m_LastPt1.y = sPt1.y;

        float lenDP0 = (float) Math.sqrt(dP0.x * dP0.x + dP0.y * dP0.y);
        float lenDP1 = (float) Math.sqrt(dP1.x * dP1.x + dP1.y * dP1.y);
        float cosA = (dP0.x * dP1.x + dP0.y * dP1.y) / lenDP0 / lenDP1;
        boolean bSame = (cosA > 0.0f);
        float value = (float) Math.sqrt(dx * dx + dy * dy) / m_BaseValue;
        boolean b = (bSame && (0.8f < value && value < 1.2f));
        if (b)
            return 1; // 平移
        else
            return 2; // 缩放

    }

    private boolean Pointer2End(MotionEvent e) {
        // Clears the two-finger baseline so the next two-finger gesture starts fresh.
        m_LastPt0 = new LWVecrtor2(0.0f,0.0f);
        m_LastPt1 = new LWVecrtor2(0.0f,0.0f);
        m_BaseValue = 0.0f;
        m_nLastMoveMode = 0;
        if (isAutoRun())
            setRunState(false);
        return true;
    }

    private boolean countVelocityTracker(MotionEvent e) {
        // Velocity is computed in pixels per second (units 1000) and only the horizontal component
        // is compared with mMinVelocity.
        mVelocityTracker.computeCurrentVelocity(1000);
        float xVelocity_Temp = mVelocityTracker.getXVelocity();
        return ((Math.abs(xVelocity_Temp) > mMinVelocity)) ? true : false;
    }

    public boolean isAutoRun() {
        // These delegate to PanoramicUtil and do nothing, or report false, before it exists or
        // after endGL.
        return (panoramicUtil != null && panoramicUtil.isAutoRun());
    }

    public void setAutoRun(boolean bAutoRun) {
        if (panoramicUtil != null)
            panoramicUtil.setAutoRun(bAutoRun);
    }

    public void setRunState(boolean bRun) {
        if (panoramicUtil != null)
            panoramicUtil.setRunState(bRun);
    }

    public int gotShowType() {
        // Without PanoramicUtil this reports 1, which DragMove treats as its pitch/yaw mode.
        return (panoramicUtil == null) ? 1 : panoramicUtil.gotShowType();
    }

    public void end() {
        // Stops fling motion and cancels the panoramic timer if one exists.
        Log.d("qyGLView", "end");
        panoStop = true;
        if (panoTimerTask != null) {
            panoTimerTask.cancel();
            panoTimerTask = null;
        }
        if (panoTimer != null) {
            panoTimer.cancel();
            panoTimer = null;
        }
    }

    public void endGL() {
        // The timer stops first so its task cannot hand the decoder to the camera during teardown.
        // Four-plane mode is switched back to circle before PanoramicUtil's GL parts are freed,
        // and the decoder is detached from its surface before it is uninitialised.
        Log.d(TAG, "endGL showType:" + showType);

        stopRender();

        if (panoramicUtil != null) {
            if (gotShowType() == DEVICE_PANORAMIC_FOUR_PLANE_MODE) {
                panoramicUtil.ChangeShowType(DEVICE_PANORAMIC_CIRCLE_MODE);
            }
            panoramicUtil.deinitGLComponents();
            panoramicUtil = null;
        }

        if (videoDecode != null) {
            videoDecode.setSurface(null);
            videoDecode.unInitMediaCodec();
            videoDecode.release();
            videoDecode = null;
        }

        if (!isPanorationDevice) {
            renderStop();
        }

        if (render != null) {
            // Clearing m_bInit lets a renderer still held by GLSurfaceView reinitialise the
            // panoramic path on a later surface creation.
            render.m_bInit = false;
            render = null;
        }

        if (mSurHolder != null && mSurHolder.getSurface() != null) {
            // Unregisters this view as holder callback and releases the holder's surface.
            mSurHolder.removeCallback(this);
            mSurHolder.getSurface().release();
            mSurHolder = null;
        }
        
        mQyJniApi = null;

        // Shares the lock with onDrawFrame so native Destroy cannot run during Render and runs
        // only once.
        synchronized (this) {
            if (isPanorationDevice && !isDestroy) {
                isDestroy = true;
                qyJniApi.Destroy();
            }
        }
    }
    
    /**
     * Runs on the Timer thread every 33 ms: attaches the decoder's output surface once one is
     * available, gives the camera the decoder if it has none, then asks GLSurfaceView for a frame,
     * which requestRender allows from any thread.
     */
    public class RenderTimerTask extends TimerTask {

		@Override
		public void run() {
			if (isPanorationDevice) {
				if (videoDecode != null
						&& MonitorMediacodec.this.getSurface() != null
						&& videoDecode.getSurface() == null) {
					videoDecode.setSurface(MonitorMediacodec.this.getSurface());
				}
			} else {
				// The non-panoramic path attaches the SurfaceTexture's Surface only once the
				// camera reports a type.
				if (mCamera != null
						&& mCamera.getCameraType() != null
						&& videoDecode != null
						&& videoDecode.getSurface() == null) {
					videoDecode.setSurface(surface);
					Log.i("qyGLView", "setSurface:" + surface);
				}
			}

			if (mCamera != null && mCamera.getMediaCodec() == null
					&& videoDecode != null) {
				Log.i("qyGLView", "setMediaCodec:" + videoDecode);
				mCamera.setMediaCodec(videoDecode);
			}
			requestRender();
		}
	}
    
    private class simpleScaleGestueListener implements
			ScaleGestureDetector.OnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			// Pinches resize only non-panoramic views in zoom mode, moving each edge by half of
			// height * |ratio - 1| / 4, truncated. For example, a height of 1000 and ratio 1.1
			// give 25, so each edge moves 12. Growth stops while the view exceeds three times the
			// screen.
			if (mode == MODE_ZOOM && !isPanorationDevice) {

				float ratio = detector.getScaleFactor();

				Log.i("surfaceGesture", "ratio:" + ratio
						+ " ,screenWidth:" + screenWidth + " ,fatherView_H:"
						+ fatherView_H + " ,initViewWidth:" + initViewWidth);

				if (bottom == -1) {
					left = getLeft();
					top = getTop();
					bottom = getBottom();
					right = getRight();
				}
				// 计算出手指的移动距离
				if (ratio >= 1.0f) {
					float length = (int) ((getHeight() * (ratio - 1)) / (4));

					Log.i("surfaceGesture", "length:" + length
							+ " ,getHeight():" + getHeight());

					if (getWidth() <= screenWidth * 3
							&& getHeight() <= screenHeight * 3) {
						left = (int) (left - length / 2);
						right = (int) (right + length / 2);
						bottom = (int) (bottom + length / 2);
						top = (int) (top - length / 2);
					}

				} else {

					float length = (int) ((getHeight() * (1.0f - ratio)) / (4));

					Log.i("surfaceGesture", "length:" + length);

					left = (int) (left + length / 2);
					right = (int) (right - length / 2);
					bottom = (int) (bottom - length / 2);
					top = (int) (top + length / 2);
				}

				// The bounds never fall inside the start bounds, so a pinch-in ends at the
				// original layout.
				if (left >= start_Left) {
					left = start_Left;
				}
				if (right <= start_Right) {
					right = start_Right;
				}
				if (top >= start_Top) {
					top = start_Top;
				}
				if (bottom <= start_Bottom) {
					bottom = start_Bottom;
				}

				setPosition(left, top, right, bottom);
			}
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {

			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {

		}

	}

	/**
	 * 双击缩放手势
	 */
	private class simpleGestureListener extends
			GestureDetector.SimpleOnGestureListener {

		/**
		 * Double tap on a non-panoramic view loops with 10 ms pauses: an overflowing view shrinks
		 * by height * ratio / 10 per edge per step, clamped to cover the screen width and parent
		 * height, until it fits the parent. Otherwise the view grows until it reaches twice its
		 * initial height, e.g. 30 px per edge per step at height 1000.
		 */
		public boolean onDoubleTap(MotionEvent e) {

			if (!isPanorationDevice) {
				Log.i(TAG, "双击屏幕");

				int tempLeft = getLeft();
				int tempTop = getTop();
				int tempBottom = getBottom();
				int tempRight = getRight();

				int length = 0;

				if (getHeight() > fatherView_H) {

					Log.i(TAG, "缩小模式");

					while (getHeight() > fatherView_H) {

						length = (int) (getHeight() * ratio / 5.0);
						length = length / 2;

						tempLeft = getLeft() + length;
						tempRight = getRight() - length;
						tempBottom = getBottom() - length;
						tempTop = getTop() + length;

						if (tempLeft >= 0) {
							tempLeft = 0;
						}
						if (tempRight <= screenWidth) {
							tempRight = screenWidth;
						}
						if (tempTop >= 0) {
							tempTop = 0;
						}
						if (tempBottom <= fatherView_H) {
							tempBottom = fatherView_H;
						}

						if (getWidth() > initViewWidth
								&& getHeight() > fatherView_H) {
							setPosition(tempLeft, tempTop, tempRight,
									tempBottom);
						} else {
							setPosition(start_Left, start_Top, start_Right,
									start_Bottom);
						}
						try {
							Thread.sleep(10);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
				} else {

					Log.i(TAG, "放大模式");

					if (getHeight() > fatherView_H) {

					} else {
						while (getHeight() < initViewHeight * 2) {

							length = (int) (getHeight() * ratio / 5.0);
							length = length / 2;

							tempLeft = getLeft() - length;
							tempRight = getRight() + length;
							tempBottom = getBottom() + length;
							tempTop = getTop() - length;

							if (getWidth() <= screenWidth * 3
									&& getHeight() <= fatherView_H * 3) {
								setPosition(tempLeft, tempTop, tempRight,
										tempBottom);
							}
							try {
								Thread.sleep(10);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
						}
					}
				}
			}
			return true;
		}
	}

}
