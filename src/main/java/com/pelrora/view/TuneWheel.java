/*
 * Renders a horizontally scrolling time ruler for recorded-video playback and turns finger
 * gestures into a time value. The position is kept in mValue as hours from today's midnight, with
 * negative values for earlier days. onDraw converts it into tick offsets and labels, pulls the
 * recording and alarm entries for a window around it through tunelShowData2, and paints them as
 * filled bars. Touch handling moves mValue by dragging, steps between zoom levels by pinching, and
 * reports the value through two listeners, the final one after a one-second pause. A background
 * thread animates the zoom icons; it starts on attach and stops on detach, when isExit makes the
 * drawing loops return early.
 */
package com.pelrora.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Scroller;

import com.telvilix.camera.R;
import com.pelrora.bean.CanvasTime;
import com.pelrora.bean.TunelBeanChild;
import com.pelrora.bean.TunelBeanParent;
import com.pelrora.utils.DateUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.UIUtils;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 录像回放时间轴刻度控件
 */
public class TuneWheel extends View {

	/**
	 * Gesture modes held in mode: DOWN enters DRAG, a second finger enters SCALING, and any up or
	 * cancel returns to NONE. NONE also serves as the "no animation" value of scaleModeAnima.
	 */
	private final static int NONE = 0; // 无
	private final static int DRAG = 1; // 拖动
	private final static int SCALING = 2; // 缩放
	/**
	 * 是否是展开（放大）状态
	 */
	private final static int ZOOM_STATE = 100;
	/**
	 * 是否是缩小的状态
	 */
	private final static int NARROW_STATE = 101;

	/**
	 * Zoom levels 1 to 6. scaleMode holds one of them, and each selects the matching scale_mode_*
	 * triple of minor ticks per major tick, minutes per major tick and scroll speed.
	 */
	private final static int SCALE_MODE_ONE = 1;
	private final static int SCALE_MODE_TWO = 2;
	private final static int SCALE_MODE_THREE = 3;
	private final static int SCALE_MODE_FOUR = 4;
	private final static int SCALE_MODE_FIVE = 5;
	private final static int SCALE_MODE_SIX = 6;

	private final static int TEXT_SIZE = 10;// 默认字体大小dp

	/**
	 * Per-level defaults: from level one to six a major tick spans 240, 60, 30, 10, 5 and 1
	 * minutes. Each is split into 5 minor ticks, so a minor tick is 48, 12, 6, 2, 1 or 0.2
	 * minutes. The setScale overloads overwrite these.
	 */
	private int scale_mode_one_scale_num = 5;// 刻度为单位刻度的N倍
	private int scale_mode_one_scale_large_grid_time = 240;// 一个单位大格的分钟数
	private float scale_mode_one_scale_scroll_speed = 0.5f;// 滑动速度

	private int scale_mode_two_scale_num = 5;
	private int scale_mode_two_scale_large_grid_time = 60;
	private float scale_mode_two_scale_scroll_speed = 0.5f;

	private int scale_mode_three_scale_num = 5;
	private int scale_mode_three_scale_large_grid_time = 30;
	private float scale_mode_three_scale_scroll_speed = 1;

	private int scale_mode_four_scale_num = 5;
	private int scale_mode_four_scale_large_grid_time = 10;
	private float scale_mode_four_scale_scroll_speed = 5;

	private int scale_mode_five_scale_num = 5;
	private int scale_mode_five_scale_large_grid_time = 5;
	private float scale_mode_five_scale_scroll_speed = 10;

	private int scale_mode_six_scale_num = 5;
	private int scale_mode_six_scale_large_grid_time = 1;
	/**
	 * A larger speed makes a drag move mValue less, because changeMoveAndValue divides by it. At
	 * level six one tick of finger travel moves 1/6/50 = 1/300 hour, which is 12 seconds, the
	 * length of one minor tick there.
	 */
	private float scale_mode_six_scale_scroll_speed = 50;

	private int mode = NONE;// 无任何模式
	/**
	 * Starts at level two, whose defaults (5, 60, 0.5) equal the initial SCALENUM, largeGridTime
	 * and scrollSpeed unless XML attributes change them.
	 */
	private int scaleMode = 2;
	private int scaleModeAnima = 0;// 0不播放动画，100放大动画，101缩小动画
	/**
	 * Highest level a pinch can reach; pinch handling clamps scaleMode to 1..scaleLevel.
	 */
	private int scaleLevel;// 缩放级别数

	/**
	 * Finger distance in pixels at ACTION_POINTER_DOWN. A pinch changes level once the distance
	 * moves 10 px away from it.
	 */
	private float oriDis = 1f;// 两指点的距离

	/**
	 * Active scale, set together from the current level's triple whenever a level is applied.
	 */
	private int SCALENUM = 5;// 刻度为单位刻度的N倍
	private int largeGridTime = 60;// 一个单位大格的分钟数
	private float scrollSpeed = 0.5f;// 滑动速度

	/**
	 * Hours from today's midnight: 15.25 is 15:15 today and -2 is 22:00 yesterday. Drawing clamps
	 * it to the current time of day.
	 */
	private float mValue = 15;// 可正可负 滑动的值

	private float mLastX;// 每次down或move结束，最新x座标
	/**
	 * Pixel distance not yet folded into mValue. changeMoveAndValue converts it on each step, so
	 * it returns to about zero after every move.
	 */
	private float mMove;// 尚未换算成数值的滑动距离
	private float mMoveTmp;// 记录快速移动后放大缩小的临时变量

	/**
	 * Used as a raw pixel value and multiplied by mDensity when drawn.
	 */
	private final static int ITEM_HALF_DIVIDER = 15;// 默认刻度线间距
	/**
	 * One minor tick spans mLineDivider * mDensity pixels at every zoom level; only the minutes
	 * per tick change.
	 */
	private float mLineDivider;// 刻度线间距
	private int defaultHeight = 214;// 默认高度

	/**
	 * Last laid-out size. onLayout recomputes derived heights and icon positions only when the
	 * size differs from it.
	 */
	private int tmpHeight;// 上次布局时的高度
	private int tmpWidth;// 上次布局时的宽度
	private int mHeight;// 自定义控件高度
	private int mWidth;// 自定义控件宽度

	private Bitmap left_animation_out_icon;// 放大动画左侧icon
	private Bitmap right_animation_out_icon;// 放大动画右侧icon
	private Bitmap left_animation_in_icon;// 缩小动画左侧icon
	private Bitmap right_animation_in_icon;// 缩小动画右侧icon

	/**
	 * Resting positions are set in onLayout; AnimationThread moves them while an animation runs.
	 */
	private float left_animation_out;// 放大动画左侧icon横坐标
	private float right_animation_out;// 放大动画右侧icon横坐标
	private float top_animation_out;// 缩放动画icon纵坐标
	private float left_animation_in;// 缩小动画左侧icon横坐标
	private float right_animation_in;// 缩小动画右侧icon横坐标

	/*-------------------------画笔-------------------------*/
	private Paint linePaint;// 短刻度画笔
	private Paint linePaint_long;// 长刻度画笔
	private TextPaint textPaint;// 刻度时间文字画笔
	private Paint animaPaint;// 缩放动画画笔

	/**
	 * Chooses which graduation height positions the labels. The data window instead uses the
	 * orientation from cfg.
	 */
	private boolean isLandScape;// 是否是横屏

	private PaintFlagsDrawFilter pfd;// 消除锯齿

	private boolean showAnimation;// 展示不展示缩放动画
	private boolean isStopScroll = true;// 滑动起始还是结束
	private boolean isStopSlide = false;// 是否禁止滑动
	/**
	 * Cleared after one level change, so a single pinch moves one level; it is set again on each
	 * new second finger.
	 */
	private boolean isCanScale = true;// 判断两指在触摸屏上滑动的情况变化
	/**
	 * Set back to true on release; scrollScaleRunnable clears it after zooming.
	 */
	private boolean isScrollScale = true;// 判断单指在触摸屏上滑动的情况下的速率变化
	/**
	 * Set by computeScroll when one fling step exceeds 150 px, and reset on DOWN; while set,
	 * scrollScaleRunnable does nothing.
	 */
	private boolean isFling = false;// 惯性滑动

	private Context context;

	private int longGraduationColor;// 长格子的颜色
	private float longGraduationWidth;// 长格子的宽度
	/**
	 * Drawing multiplies this by mDensity. The size-based default from onLayout is half the view
	 * height divided by mDensity, so the line spans half the height.
	 */
	private float longGraduationHeight;// 长格子的高度dp

	private int shortGraduationColor;// 短格子的颜色
	private float shortGraduationWidth;// 短格子的宽度
	private float shortGraduationHeight;// 短格子的高度

	private int middleLineColor;// 中间线的颜色
	private float middleLineWidth;// 中间线的宽度
	private float middleLineHeight;// 中间线的高度

	private int timelineFillColor;// 录像时间段的填充颜色
	private int alarmFillColor;// 报警段的填充颜色

	/**
	 * Recomputed from the font metrics before each label and used as the baseline offset below the
	 * tick.
	 */
	private float textHeight;// 刻度值字占的高度

	/**
	 * Read only while the view is disabled: -1 selects the unsupported-format message on release,
	 * and any other value selects the missing-card message.
	 */
	public  int total_flash  ;//sd的状态

	/**
	 * Converts mLineDivider and graduation heights into pixels.
	 */
	private float mDensity;
	/**
	 * Fling threshold in pixels per second from ViewConfiguration.
	 */
	private int mMinVelocity;// 最小惯性滑动速度
	/**
	 * Set on detach; the drawing, filtering and analysis loops test it and return early.
	 */
	public boolean isExit = false;

	private VelocityTracker mVelocityTracker;

	/**
	 * Receives the settled value only after the end-of-gesture delay.
	 */
	private OnValueChangeListener mListener;// 滑动数值监听
	public OnValueNotSlideTipsListener onValueNotSlideTipsListener;// 不可滑动监听
	/**
	 * Receives the value on each move or fling step, and once more with true on release or fling
	 * end.
	 */
	private OnValueChangeShowListener mValueChangeShowListener;// 滑动时实时改变数值监听

	/**
	 * Keys of the parents already merged by tunelShowData. It is rebuilt on each call, so each
	 * key's lists are added once.
	 */
	private CopyOnWriteArrayList<String> keyList = new CopyOnWriteArrayList<String>();

	/**
	 * Flattened entries for the visible window. tunelShowData2 refills them on every draw and
	 * drawableSecondFloor paints them.
	 */
	private ArrayList<CanvasTime> timelineListDraw = new ArrayList<CanvasTime>();// 用来画视频时间段的数据
	private ArrayList<CanvasTime> alarmListDraw = new ArrayList<CanvasTime>();// 用来画视频报警点的数据

	/**
	 * Per-day source data from setTimelineData and setAlarmData. The setters store the caller's
	 * lists themselves, so clearData empties those same lists.
	 */
	private ArrayList<TunelBeanParent> timelines = new ArrayList<TunelBeanParent>();// 用来画视频时间段的原始数据
	private ArrayList<TunelBeanParent> alarms = new ArrayList<TunelBeanParent>();// 用来画视频报警点的的原始数据

	private AnimationThread animationThread;// 展开缩小动画线程
	private TunelShowDataThread showDataThread;
	private Scroller mScroller;
	/**
	 * Read at construction; drawNarrowScaleLine checks its orientation to pick the data window
	 * width.
	 */
	private Configuration cfg;
	private int screenWidth,screenHeight;
	/**
	 * Reads the display size, density and fling threshold, then keeps the styled attributes in
	 * typedArray for init, which must run after them. typedArray is recycled in
	 * onDetachedFromWindow.
	 */
	public TuneWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		//窗口管理器获取屏幕宽度，高度  带方向
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		mScroller = new Scroller(getContext());
		cfg = getResources().getConfiguration(); // 获取设备当前的方向
		typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.TunelWheel);
		mDensity = getContext().getResources().getDisplayMetrics().density;
		mMinVelocity = ViewConfiguration.get(getContext())
				.getScaledMinimumFlingVelocity();
		init();
	}

	/**
	 * Held from the constructor until detach; only init reads from it.
	 */
	private TypedArray typedArray;

	// Heights set in XML, or null when the default depends on mHeight.
	private Float longGraduationHeightAttr, shortGraduationHeightAttr, middleLineHeightAttr;

	//背景色设置
	public void setBackGround(int color){
		setBackgroundColor(color);
		postInvalidate();
	}
	
	/**
	 * 初始化画笔与相应的属性赋值
	 */
	private void init() {
		//获取自定义属性
		try {
			// Each attribute falls back to a resource color or a fixed default. getDimension
			// returns pixels.
			longGraduationColor = typedArray.getColor(R.styleable.TunelWheel_longGraduationColor,
					getResources().getColor(
							R.color.live_wheel_divide_line_color2));// 长格子的颜色
			longGraduationWidth = typedArray.getDimension(R.styleable.TunelWheel_longGraduationWidth, 2f);// 长格子的宽度
			// mHeight is still 0 here, so this default is 0 until onLayout recomputes it.
			longGraduationHeight = typedArray.getDimension(R.styleable.TunelWheel_longGraduationHeight, (int) (mHeight * 1.0f / 2 / mDensity));

			shortGraduationColor = typedArray.getColor(R.styleable.TunelWheel_shortGraduationColor,
					getResources().getColor(
							R.color.live_wheel_divide_line_color));// 短格子的颜色
			shortGraduationWidth = typedArray.getDimension(R.styleable.TunelWheel_shortGraduationWidth, 2f);// 短格子的宽度
			shortGraduationHeight = typedArray.getDimension(R.styleable.TunelWheel_shortGraduationHeight, (int) (mHeight * 1.0f / 3 / mDensity));

			middleLineColor = typedArray.getColor(R.styleable.TunelWheel_middleLineColor,
					getResources().getColor(R.color.live_wheel_middle_line_color ));// 中间线的颜色
			middleLineWidth = typedArray.getDimension(R.styleable.TunelWheel_middleLineWidth, 3f);// 中间线的宽度
			middleLineHeight = typedArray.getDimension(R.styleable.TunelWheel_middleLineHeight, mHeight);// 中间线的高度
			// hasValue records which heights came from XML. onLayout keeps those and replaces only
			// the others with size-based defaults.
			longGraduationHeightAttr = typedArray.hasValue(R.styleable.TunelWheel_longGraduationHeight) ? Float.valueOf(longGraduationHeight) : null;
			shortGraduationHeightAttr = typedArray.hasValue(R.styleable.TunelWheel_shortGraduationHeight) ? Float.valueOf(shortGraduationHeight) : null;
			middleLineHeightAttr = typedArray.hasValue(R.styleable.TunelWheel_middleLineHeight) ? Float.valueOf(middleLineHeight) : null;

			mLineDivider = typedArray.getDimension(R.styleable.TunelWheel_itemDivider, ITEM_HALF_DIVIDER);// 刻度线间距

			timelineFillColor = typedArray.getColor(R.styleable.TunelWheel_timelineFillColor,
					getResources().getColor(R.color.live_wheel_timeline_fill_color));// 录像时间段的填充颜色
			alarmFillColor = typedArray.getColor(R.styleable.TunelWheel_alarmFillColor,
					getResources().getColor(R.color.live_wheel_alarm_fill_color));// 报警段的填充颜色

			// scrollSpeed and SCALENUM are read as dimensions, and SCALENUM is truncated to an
			// int.
			scrollSpeed = typedArray.getDimension(R.styleable.TunelWheel_scrollSpeed, scale_mode_one_scale_scroll_speed);// 滑动速度

			// With the default of 4, pinching reaches level four at most, which has 10-minute
			// major ticks.
			scaleLevel = typedArray.getInt(R.styleable.TunelWheel_scaleLevel, 4);// 几级缩放级别默认4

			SCALENUM = (int) typedArray.getDimension(R.styleable.TunelWheel_SCALENUM, scale_mode_one_scale_num);// 刻度为单位刻度的N倍

			textColor = typedArray.getColor(R.styleable.TunelWheel_textColor, getResources().getColor(
					R.color.live_wheel_text_color));// 字体颜色
			// Defaults to 10 dp converted to pixels, then truncated to an int.
			textSize = (int) typedArray.getDimension(R.styleable.TunelWheel_textSize, TEXT_SIZE * mDensity);
			showAnimation = typedArray.getBoolean(R.styleable.TunelWheel_showAnimation, true);// 展示缩放动画
			isLandScape = typedArray.getBoolean(R.styleable.TunelWheel_isLandScape, false);//是否是横屏
		} catch (Exception e) {

		}

		// 缩放动画资源图片
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;

		// Decoded at the resource density. onLayout uses their widths to place them beside the
		// center line.
		left_animation_out_icon = BitmapFactory.decodeResource(
				context.getResources(),
				R.drawable.tunewheel_left_animation_out_icon, null);
		right_animation_out_icon = BitmapFactory.decodeResource(
				context.getResources(),
				R.drawable.tunewheel_right_animation_out_icon, null);

		left_animation_in_icon = BitmapFactory.decodeResource(
				context.getResources(),
				R.drawable.tunewheel_left_animation_in_icon, null);
		right_animation_in_icon = BitmapFactory.decodeResource(
				context.getResources(),
				R.drawable.tunewheel_right_animation_in_icon, null);

		animaPaint = new Paint();

		// 短刻度画笔
		linePaint = new Paint();
		linePaint.setStrokeWidth(shortGraduationWidth);
		linePaint.setColor(shortGraduationColor);
		linePaint.setAntiAlias(true);

		// 长刻度画笔
		linePaint_long = new Paint();
		linePaint_long.setStrokeWidth(longGraduationWidth);
		linePaint_long.setColor(longGraduationColor);
		linePaint_long.setAntiAlias(true);

		// 画时间的画笔
		textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textSize);
		textPaint.setColor(textColor);
		textPaint.setAntiAlias(true);

		// Applied to the canvas before bars are filled, turning on antialiasing and bitmap
		// filtering.
		pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
	}

	/**
	 * Clears isExit so drawing resumes after a reattach. It starts each worker thread only if none
	 * is held; onDetachedFromWindow drops them, so a reattach creates fresh threads.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		isExit = false;
		Log.i("tuneltime", "onAttachedToWindow");
		onLayoutFirst = false;

		if (animationThread == null) {
			animationThread = new AnimationThread();
			animationThread.start();
		}

		if (showDataThread == null) {
			showDataThread = new TunelShowDataThread();
			showDataThread.start();
		}
	}

	/**
	 * isExit is set first, so any draw or filter loop in progress returns. The animation thread is
	 * interrupted out of its sleep and joined before its reference is dropped, while the data
	 * thread is only interrupted.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Log.i("tuneltime", "onDetachedFromWindow");
		isExit = true;
		if (animationThread != null) {
			animationThread.isRun = false;
			try {
				animationThread.interrupt();
				animationThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			animationThread = null;
		}
		// typedArray is recycled here. onLayout uses the heights cached from it in init.
		if (typedArray != null) {
			typedArray.recycle();
			typedArray = null;
		}
		if (showDataThread != null) {
			showDataThread.isRun = false;
			showDataThread.interrupt();
			showDataThread = null;
		}
	}

	/**
	 * Each helper is called twice, once for the log and once for the result, and both calls give
	 * the same outcome.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.i("tunewheel", "宽度width:" + measureWidth(widthMeasureSpec) + "--------->高度height：" + measureHeight(heightMeasureSpec));
	    setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	/**
	 * 测量自定义view宽度
	 */
	private int measureWidth(int measureSpec) {
	    // EXACTLY gives the spec size minus horizontal padding. AT_MOST and UNSPECIFIED both take
	    // the full real screen width from getWidthDpi, which is 0 if the reflective call fails.
	    int specMode = MeasureSpec.getMode(measureSpec);
	    int specSize = MeasureSpec.getSize(measureSpec)  -getPaddingLeft() - getPaddingRight();
	 
	    if (specMode == MeasureSpec.EXACTLY) {
	        return specSize;
	    } else {
	        return getWidthDpi(context);
	    }
	}


	/**
	 * 测量自定义view高度
	 */
	private int measureHeight(int measureSpec) {
	    // Only EXACTLY uses the spec size minus vertical padding. AT_MOST and UNSPECIFIED both
	    // fall back to defaultHeight (214 px), so wrap_content yields that height.
	    int specMode = MeasureSpec.getMode(measureSpec);
	    int specSize = MeasureSpec.getSize(measureSpec) -getPaddingTop() - getPaddingBottom();
	 
	    if (specMode == MeasureSpec.AT_MOST) {
	        return defaultHeight ;
	    } else if (specMode == MeasureSpec.EXACTLY) {
	        return specSize;
	    } else {
	        return defaultHeight ;
	    }
	}
	boolean onLayoutFirst = false;
	/**
	 * Derives everything that depends on size. The middle line spans the full height unless XML
	 * set it. Icons go back to their resting spots: the zoom-in pair touches the center line on
	 * each side, and the zoom-out pair sits half an icon width further out on each side,
	 * vertically centered on the middle line.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		mWidth = this.getWidth();// 获得控件宽度
		mHeight = this.getHeight();//获得控件高度

			if (tmpWidth != mWidth || tmpHeight != mHeight) {

				// Example: a 214 px view at density 2 gives a long height of 53 and a short height
				// of 35 after truncation, drawn as 106 and 70 px.
				longGraduationHeight = longGraduationHeightAttr != null ? longGraduationHeightAttr : (int) (mHeight * 1.0f / 2 / mDensity);
				shortGraduationHeight = shortGraduationHeightAttr != null ? shortGraduationHeightAttr : (int) (mHeight * 1.0f / 3 / mDensity);
				middleLineHeight = middleLineHeightAttr != null ? middleLineHeightAttr : mHeight;// 中间线的高度

				//缩放动画
				left_animation_out = mWidth / 2 - left_animation_out_icon.getWidth();// 缩放动画像素
				left_animation_in = mWidth / 2 - left_animation_in_icon.getWidth() * 1.5f;

				top_animation_out = (middleLineHeight- left_animation_out_icon.getHeight()) / 2 ;// 纵向居中

				right_animation_out = (mWidth / 2);
				right_animation_in = mWidth / 2 + right_animation_in_icon.getWidth() * 0.5f;

				Log.i("tuneltime", "onLayout");
			}
		// Stored after the check, so the next layout compares against this size.
		tmpWidth = mWidth ;
		tmpHeight = mHeight ;

	}

	/**
	 * 获取屏幕真实宽度
	 * @return
	 */
	public static int getWidthDpi(Context context) {
		int width = 0;

		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		Class<?> c;
		try {
			c = Class.forName("android.view.Display");
			Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
			method.invoke(display, dm);
			width = dm.widthPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return width;
	}

	/**
	 * Order matters: ticks, labels and bars come first, then the middle line over them, then the
	 * zoom icons on top.
	 */
	@Override
	public void onDraw(Canvas canvas) {

		canvas.save();

		drawNarrowScaleLine(canvas);// 绘制中间区域

	    drawMiddleLine(canvas);

		drawScaleAnimation(canvas);// 绘制缩放动画icon

		canvas.restore();
	}


	/*----------------------收缩动画-----------------------*/
	/**
	 * 绘制缩放动画icon
	 * 
	 * @param canvas
	 */
	private void drawScaleAnimation(Canvas canvas) {
		// Draws nothing unless an animation is running and showAnimation is on. ZOOM_STATE draws
		// the outward-moving pair and NARROW_STATE the inward-moving pair, at the positions
		// AnimationThread updates.
		if (scaleModeAnima != 0) {
			if (showAnimation == true) {
				if (scaleModeAnima == ZOOM_STATE) {
					if (left_animation_out_icon != null) {
						canvas.drawBitmap(left_animation_out_icon,
								left_animation_out, top_animation_out,
								animaPaint);
					}
					if (right_animation_out_icon!= null) {
						canvas.drawBitmap(right_animation_out_icon,
								right_animation_out, top_animation_out,
								animaPaint);
					}
				}
				if (scaleModeAnima == NARROW_STATE) {

					if (left_animation_in_icon!= null) {
						canvas.drawBitmap(left_animation_in_icon,
								left_animation_in, top_animation_out,
								animaPaint);
					}
					if (right_animation_in_icon != null) {
						canvas.drawBitmap(right_animation_in_icon,
								right_animation_in, top_animation_out,
								animaPaint);
					}
				}
			}
		}
	}

	public void setIsLandScape(boolean b) {
		isLandScape = b;
		postInvalidate();
	}

	/**
	 * 绘制中间线
	 *
	 * @param canvas
	 */
	private void drawMiddleLine(Canvas canvas) {
		// A vertical line at the horizontal center, from the top down to middleLineHeight; the
		// time under it is mValue.
		Paint paint = new Paint();
		paint.setStrokeWidth(middleLineWidth);
		paint.setColor(middleLineColor);
		canvas.drawLine(mWidth / 2, 0, mWidth / 2,
				middleLineHeight, paint);
	}

	/**
	 * 绘制刻度值
	 *
	 * @param canvas
	 */
	synchronized private void drawNarrowScaleLine(Canvas canvas) {
		// Current time of day in hours; for example, 14:30:36 is 14.51. Clamping mValue to it
		// stops the ruler at the present.
		String currentTime = DateUtils.getDateByMillis(System.currentTimeMillis(), "yyyy-MM-dd-HH-mm-ss");
		String[] timeSplit = currentTime.split("-");

		int currentHour = Integer.parseInt(timeSplit[3]);
		int currentMin = Integer.parseInt(timeSplit[4]);
		int currentSecond = Integer.parseInt(timeSplit[5]);
		float floatTmp = 0f;
		float mvalue = mValue;
		float currentValue = currentHour + currentMin * 1f / 60
				+ currentSecond * 1f / 3600;
		if (mvalue >= currentValue) {
			mValue = currentValue;// 和系统时间做比较，说明只能滑动到当前系统时间
		}
		// zzValue is how far the center is through its major interval. minute is the same position
		// counted in minor ticks, and floatTmp is the leftover part of a minor tick in hours,
		// where floatFZZS is hours per minor tick. Example with 60 min and 5 ticks at mValue
		// 15.25: zzValue 0.25, 12-minute ticks, minute 1.25, floatTmp 0.05.
		float zzValue = (mValue - (float) Math.floor(mValue)) * 60 / largeGridTime;
		float floatZZS = largeGridTime * 1f / SCALENUM;
		float floatFZZS = floatZZS * 1f / 60;
		float minute = (zzValue - (float) Math.floor(zzValue)) * largeGridTime / floatZZS;// (分钟)

		// For intervals of several hours the position is measured from the start of the multi-hour
		// block. Example with 240 min at mValue 15.25: the block starts at 12, zzValue 0.8125,
		// minute 4.0625, floatTmp 0.0125. Offsets use only floatTmp / floatFZZS, the fraction of a
		// tick (here 0.0625).
		if (largeGridTime > 60) {
			zzValue = (mValue - (int) (Math.floor(mValue) / (largeGridTime / 60))
					* (largeGridTime / 60)) / (largeGridTime / 60) / 1f;
			floatZZS = 60f / SCALENUM;
			floatFZZS = floatZZS * 1f / 60;
			minute = (zzValue - (float) Math.floor(zzValue)) * 60 / floatZZS;// (分钟)
		}

		// minuteInt counts minor ticks from the center back to the previous major tick, and
		// minuteMod counts forward to the next one. Both count down per drawn tick, and a long
		// line is drawn where a counter equals SCALENUM. In the 15.25 example they are 1 and 3, so
		// the second tick left and the fourth tick right are major.
		floatTmp = (minute - (float) Math.floor(minute)) * floatFZZS;// 分钟中包含的值
		int minuteInt = (int) Math.floor(minute);// 左侧距下一个大格的格数
		int minuteMod;// 右侧距下一个大格的格数

		// When the center sits exactly on a tick boundary, as at mValue 15.0, floatTmp is 0 and
		// both counters become SCALENUM. The ticks drawn at the center on each side are then long
		// lines.
		if (floatTmp != 0) {
			minuteMod = SCALENUM - minuteInt - 1;
		} else {
			minuteInt = 0;
			minuteMod = 0;
		}
		// A zero count means the neighbouring tick is itself major, so it is mapped to SCALENUM.
		if (minuteInt == 0) {
			minuteInt = SCALENUM;
		}
		if (minuteMod == 0) {
			minuteMod = SCALENUM;
		}

		// 求值
		int h = 0;// 右侧大格的小时
		int m = 0;// 右侧大格的分钟
		int hGR = 0;// 左侧大格的小时
		int mGR = 0;// 左侧大格的分钟
		// Labels for the first major tick on each side: hGR:mGR on the left and h:m on the right.
		// For intervals up to an hour, mGR rounds the minutes down to the interval and m is one
		// interval later, rolling into the next hour and wrapping 24 to 0. Example: mValue 15.25
		// at 60 min gives 15:00 and 16:00.
		if (largeGridTime <= 60) {
			int hour = 0;
			float mvalueArc = 0;
			if (mValue >= 0) {
				hour = (int) Math.floor(Math.abs(mValue));
				mvalueArc = (mValue - (float) Math.floor(mValue));
			} else {
				hour = 24 - Math.abs((int) Math.floor(mValue % 24));
				mvalueArc = 1 - (Math.abs(mValue) - (float) Math.floor(Math
						.abs(mValue)));
			}

			mGR = (int) (mvalueArc * 60f / largeGridTime) * largeGridTime;

			// When both counters are SCALENUM the center lies on a major tick, so the right label
			// shows the same time as the left one instead of one interval later.
			if (minuteInt == SCALENUM && minuteMod == SCALENUM) {
				m = mGR;
			} else {
				m = largeGridTime + mGR;
			}
			if (m >= 60) {
				m = 0;
				h = hour + 1;
			} else {
				h = hour;
			}
			if (h >= 24) {
				h = 0;
			}

			if (mGR >= 60) {
				mGR = 0;
				hour = hour + 1;
			}
			hGR = hour >= 24 ? 0 : hour;

		} else {// 求余
			int xvalue;
			if (mValue >= 0) {
				xvalue = Math.abs((int) (Math.floor(mValue) / (largeGridTime / 60)));
			} else {
				xvalue = Math.abs((int) (Math.floor(mValue % 24f + 24) / (largeGridTime / 60)));
			}
			hGR = largeGridTime / 60 * xvalue;
			h = (xvalue + 1) * (largeGridTime / 60);
			if (h > 23) {
				h = 0;
			}
			mGR = 0;
			m = 0;
		}

		// 绘制刻度值
		Paint.FontMetrics fm = textPaint.getFontMetrics();

		// Paints are re-created if null and re-synced from the fields on each frame, so color and
		// width setters take effect on the next draw.
		if (linePaint == null) {
			linePaint = new Paint();
		}
		linePaint.setStrokeWidth(shortGraduationWidth);
		linePaint.setColor(shortGraduationColor);

		if (linePaint_long == null) {
			linePaint_long = new Paint();
		}
		linePaint_long.setStrokeWidth(longGraduationWidth);
		linePaint_long.setColor(longGraduationColor);

		if (textPaint == null)
			textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textSize);
		textPaint.setColor(textColor);

		//画时间刻度线
		int res = 0;
		int index = 0;
		// Each pass draws one tick right of center and its mirror on the left, advancing res by
		// two spacings. Each side therefore reaches about half the width plus 25 dp.
		while (res <= mWidth + UIUtils.dp2px(context,50)) {// 刻度尺有限
			if (isExit)
				return;
			float offset = 0;// 中心值偏移
			// Right-side position: the center minus the pending mMove, plus whole spacings, plus
			// the rest of the current tick. With a fraction of 0.25, the first tick lands 0.75
			// spacing to the right.
			if (floatTmp != 0) {
				offset = ((mWidth / 2 - mMove) + index * mLineDivider
						* mDensity)
						+ (1 - floatTmp / floatFZZS) * mLineDivider
						* mDensity;
			} else {
				offset = (mWidth / 2 - mMove) + index * mLineDivider
						* mDensity;
			}

			// Long lines are centered vertically on mHeight / 2. Their HH:mm label starts 5 px to
			// the right, one text height below the line's lower end; in landscape the short line's
			// end is used, so labels sit higher.
			if (minuteMod == SCALENUM) {// 是否需要画大格，长线格子

				// 大格画笔
				canvas.drawLine(offset, mHeight / 2 - mDensity
						* longGraduationHeight / 2, offset, mHeight / 2
						+ mDensity * longGraduationHeight - mDensity
						* longGraduationHeight / 2, linePaint_long);

				textHeight = (float) Math
						.ceil(fm.descent - fm.ascent);// 最小所占高度，不包含最小间距
				if (isLandScape) {
					canvas.drawText(new DecimalFormat("00").format(h)
									+ ":"
									+ new DecimalFormat("00").format(m), offset + 5,
							mHeight / 2 + mDensity * shortGraduationHeight
									- mDensity * shortGraduationHeight / 2
									+ textHeight, textPaint);
				} else {
					canvas.drawText(new DecimalFormat("00").format(h)
									+ ":"
									+ new DecimalFormat("00").format(m), offset + 5,
							mHeight / 2 + mDensity * longGraduationHeight
									- mDensity * longGraduationHeight / 2
									+ textHeight, textPaint);// 放在括号下方
				}

				// Advance the right label one interval. Multi-hour intervals step whole hours and
				// wrap past 23 to 0.
				if (largeGridTime <= 60) {
					m = m + largeGridTime;// 只有小于一个小时才需要
					if (m >= 60) {
						m = 0;
						h = h + 1;
					}

					if (h >= 24) {
						h = 0;
					}
				} else {
					// 大单位时间 60分钟的倍数
					h = h + largeGridTime / 60;
					if (h <= 23) {
						m = 0;
					} else {
						h = 0;
						m = 0;
					}
				}

			} else {
				// 小格画笔
				canvas.drawLine(offset, mHeight / 2 - mDensity
						* shortGraduationHeight / 2, offset, mHeight / 2
						+ mDensity * shortGraduationHeight
						- mDensity * shortGraduationHeight / 2, linePaint);
			}
			// Counting down and resetting to SCALENUM makes every SCALENUM-th tick a long one.
			minuteMod = minuteMod - 1;
			if (minuteMod == 0) {
				minuteMod = SCALENUM;
			}

			float offsetGR = 0f;

			// The left side mirrors the right: the first tick sits floatTmp / floatFZZS of a
			// spacing left of center, 0.25 in the example.
			if (floatTmp != 0) {
				offsetGR = (mWidth / 2 - mMove) - index * mLineDivider
						* mDensity - floatTmp / floatFZZS * mLineDivider
						* mDensity;
			} else {
				offsetGR = (mWidth / 2 - mMove) - index * mLineDivider
						* mDensity;
			}
			if (minuteInt == SCALENUM) {// 是否需要画大格，长线格子
				// 大格画笔

				canvas.drawLine(offsetGR, mHeight / 2 - mDensity
						* longGraduationHeight / 2, offsetGR, mHeight / 2
						+ mDensity * longGraduationHeight - mDensity
						* longGraduationHeight / 2, linePaint_long);

				textHeight = (float) Math
						.ceil(fm.descent - fm.ascent);// 最小所占高度，不包含最小间距

				if (isLandScape) {
					canvas.drawText(new DecimalFormat("00")
									.format(hGR)
									+ ":"
									+ new DecimalFormat("00")
									.format(mGR), offsetGR + 5,
							mHeight / 2 + mDensity * shortGraduationHeight
									- mDensity * shortGraduationHeight / 2
									+ textHeight, textPaint);
				} else {
					canvas.drawText(new DecimalFormat("00")
									.format(hGR)
									+ ":"
									+ new DecimalFormat("00")
									.format(mGR), offsetGR + 5,
							mHeight / 2 + mDensity * longGraduationHeight
									- mDensity * longGraduationHeight / 2
									+ textHeight, textPaint);
				}

				// Step the left label back one interval, borrowing an hour and wrapping below 0 to
				// 23. At 60 min, 15:00 becomes 14:00; at 30 min it becomes 14:30.
				if (largeGridTime <= 60) {
					mGR = mGR - largeGridTime;
					if (mGR < 0) {
						mGR = 60 - largeGridTime;
						hGR = hGR - 1;
					}
					if (hGR < 0) {
						hGR = 23;
					}
				} else {
					// 大单位时间 60分钟的倍数
					hGR = hGR - largeGridTime / 60;
					if (hGR < 0) {
						hGR = 24 - largeGridTime / 60;
					}
					mGR = 0;
				}

			} else {// 小格画笔
				canvas.drawLine(offsetGR, mHeight / 2-mDensity* shortGraduationHeight/ 2, offsetGR, mHeight / 2 + mDensity* shortGraduationHeight - mDensity* shortGraduationHeight/ 2, linePaint);
			}
			minuteInt = minuteInt - 1;
			if (minuteInt == 0) {
				minuteInt = SCALENUM;
			}
			res = (int) (res + mLineDivider * 2 * mDensity);
			index = index + 1;
		}

		// The data window is centered on mValue, and its half-width depends on orientation and
		// major interval. The start and stop strings decide which days and hours tunelShowData2
		// pulls in, and the draw lists are refreshed from them right before painting.
		if (cfg.orientation ==  Configuration.ORIENTATION_LANDSCAPE){ //landscape为横屏
			startTime = value2StringTime(mValue - dataGetIntervalInLandscade());
			stopTime = value2StringTime(mValue + dataGetIntervalInLandscade());
		} else {  //portrait
			startTime = value2StringTime(mValue - dataGetIntervalInPortrait());
			stopTime = value2StringTime(mValue + dataGetIntervalInPortrait());
		}

		tunelShowData2(timelines,alarms,startTime,stopTime,canvas);
		drawableSecondFloor(canvas);
	}

	/**
	 * Half-width in hours of the portrait data window for each interval; at 60 min it is 4 h, so a
	 * center at 15.0 pulls hours 11 through 19. Unlisted intervals get 3 h.
	 */
	private float dataGetIntervalInPortrait() {
		if (largeGridTime == 1){
			return 0.5f ;
		}
		if (largeGridTime == 5){
			return 0.5f;
		}
		if (largeGridTime == 10){
			return 1;
		}
		if (largeGridTime == 30){
			return 2.5f;
		}
		if (largeGridTime == 60){
			return 4;
		}
		if (largeGridTime == 240){
			return 10;
		}
		return 3;
	}

	/**
	 * Landscape half-widths, wider at the coarse intervals (6 h at 60 min, 12 h at 240 min).
	 * Unlisted intervals get 5 h.
	 */
	private float dataGetIntervalInLandscade() {
		if (largeGridTime == 1){
			return 0.5f ;
		}
		if (largeGridTime == 5){
			return 0.5f;
		}
		if (largeGridTime == 10){
			return 1;
		}
		if (largeGridTime == 30){
			return 2;
		}
		if (largeGridTime == 60){
			return 6;
		}
		if (largeGridTime == 240){
			return 12;
		}
		return 5;
	}

	/**
	 * 绘制录像时间段和报警段
	 *
	 * @param canvas
	 */
	private void drawableSecondFloor(Canvas canvas) {

		// Paints recording bars first and alarm bars over them. Entries whose start value is not
		// before the current time of day are skipped.
		String currentTime = DateUtils.getDateByMillis(
				System.currentTimeMillis(), "yyyy-MM-dd-HH-mm-ss");

		// time[0]年，time[1]月，time[2]日，time[3]，小时，time[4]，分钟，time[5]，秒钟

		String[] timeSplit = currentTime.split("-");
		int currentHour = Integer.parseInt(timeSplit[3]);
		int currentMin = Integer.parseInt(timeSplit[4]);
		int currentSecond = Integer.parseInt(timeSplit[5]);
		float currentValue = currentHour + currentMin * 1f / 60
				+ currentSecond * 1f / 3600;

		// 只绘制当前系统时间之前的时间段
		int timelineSize = timelineListDraw.size();
		for (int i = 0; i < timelineSize; i++) {// 时间轴
			if (isExit)
				return;
			if (timelineListDraw.size() == 0
					|| i >= timelineListDraw.size())
				return;

			CanvasTime entityTmp = timelineListDraw
					.get(i);

			if (entityTmp.getIndexValue() < currentValue) {
				// Each recording bar is drawn 0.04 minutes (2.4 s of ruler time) wider than its
				// stored width.
				drawableTimelineColor(canvas, mValue, entityTmp.getIndexValue(),
						entityTmp.getWidth() + 0.04F);
			}
		}

		int alarmSize = alarmListDraw.size();
		for (int i = 0; i < alarmSize; i++) {// 报警点
			if (isExit)
				return;
			if (alarmListDraw.size() == 0
					|| i >= alarmListDraw.size())
				return;

			CanvasTime entityTmp = alarmListDraw.get(i);
			if (entityTmp.getIndexValue() < currentValue) {
				drawableAlarmColor(canvas, mValue, entityTmp
								.getIndexValue(), entityTmp.getWidth());
			}

		}
	}

	/**
	 * Time of day now in hours, on mValue's scale for today; used to reset or jump the center.
	 */
	private float getCurrentValue(){
		String currentTime = DateUtils.getDateByMillis(
				System.currentTimeMillis(), "yyyy-MM-dd-HH-mm-ss");

		// time[0]年，time[1]月，time[2]日，time[3]，小时，time[4]，分钟，time[5]，秒钟

		String[] timeSplit = currentTime.split("-");
		int currentHour = Integer.parseInt(timeSplit[3]);
		int currentMin = Integer.parseInt(timeSplit[4]);
		int currentSecond = Integer.parseInt(timeSplit[5]);
		float currentValue = currentHour + currentMin * 1f / 60
				+ currentSecond * 1f / 3600;
		return currentValue;
	}

	/**
	 * Window bounds from the last draw, in the unpadded year-month-day-hour-minute-second form
	 * that value2StringTime produces.
	 */
	String startTime = "", stopTime = "";

	Object object = new Object();

	/**
	 * yyyy-MM-dd-HH-mm-ss 时间转换为相对今天的小时值
	 * @param timeInMillis
	 * @return
	 */
	private float time2Index(String timeInMillis) {

		// Converts a yyyy-MM-dd-HH-mm-ss time to mValue's scale by subtracting its age from the
		// current time of day. At 10:00, a time two hours old gives 8.0 and one twelve hours old
		// gives -2.0.
		long time = System.currentTimeMillis();

		String currentTime = DateUtils.getDateByMillis(time,"yyyy-MM-dd-HH-mm-ss");

		// time[0]年，time[1]月，time[2]日，time[3]，小时，time[4]，分钟，time[5]，秒钟
		String[] timeSplit = currentTime.split("-");
		int currentHour = Integer.parseInt(timeSplit[3]);
		int currentMin = Integer.parseInt(timeSplit[4]);
		int currentSecond = Integer.parseInt(timeSplit[5]);
		float currentValue = currentHour + currentMin * 1f / 60
				+ currentSecond * 1f / 3600;

		long timeDifference = (time - DateUtils.String2Millis(timeInMillis,
				"yyyy-MM-dd-HH-mm-ss")) / 1000;

		float hour = currentValue - timeDifference * 1f / 3600;

		return hour;
	}

	/**
	 * 年\月\日\小时\分钟\秒钟-------》小时.分钟秒
	 * 传入 yyyy-MM-dd-HH-mm-ss 返回value
	 * @param inms
	 *            yyyy-MM-dd-HH-mm-ss
	 * @return
	 */
	public float time2Value(String inms) {

		// Truncated to whole seconds, so the age below is a whole number of seconds.
		long currentInMillis = System.currentTimeMillis()/1000 *1000;
		String currentTime = DateUtils.getDateByMillis(
				currentInMillis, "yyyy-MM-dd-HH-mm-ss");
		String[] time1Split = currentTime.split("-");
		int time1Year = Integer.parseInt(time1Split[0]);
		int time1Month = Integer.parseInt(time1Split[1]);
		int time1Day = Integer.parseInt(time1Split[2]);
		int time1Hour = Integer.parseInt(time1Split[3]);
		int time1Minute = Integer.parseInt(time1Split[4]);
		int time1Second = Integer.parseInt(time1Split[5]);
		float time1Value = time1Hour + time1Minute * 1f / 60
				+ time1Second * 1f / 3600;


		// inms must have six '-'-separated numeric fields; fewer fields throw an index exception
		// here.
		String[] timeSplit = inms.split("-");
		int timeYear = Integer.parseInt(timeSplit[0]);
		int timeMonth = Integer.parseInt(timeSplit[1]);
		int timeDay = Integer.parseInt(timeSplit[2]);
		int timeHour = Integer.parseInt(timeSplit[3]);
		int timeMinute = Integer.parseInt(timeSplit[4]);
		int timeSecond = Integer.parseInt(timeSplit[5]);

		float value;
		// On the same calendar day the clock time is the value directly, so 08:30:00 gives 8.5.
		// Otherwise the age in seconds is subtracted from the current time of day: 22:00
		// yesterday, seen at 10:00, gives -2.0.
		if (time1Day == timeDay && time1Month == timeMonth
				&& time1Year == timeYear) {// 如果是一天内

			value = timeHour *1f+ timeMinute*1f / 60 + timeSecond*1f / 3600;

		} else {// 跨越一天，

			long timeDifference = currentInMillis / 1000 - DateUtils.String2Millis(inms, "yyyy-MM-dd-HH-mm-ss") / 1000; //取 秒钟到秒钟

			value = time1Value - timeDifference* 1f / 3600 ;// 时间向前，界值向前走
		}

		return value;
	}

	/**
	 * @param canvas
	 * @param mValue
	 *            中间界值
	 * @param timelineValue 时间段起始值
	 * @param width 时间段长度（分钟）
	 */
	private void drawableTimelineColor(Canvas canvas, float mValue,
			float timelineValue, float width) {
		// Converts the hour distance between the center and the segment start into pixels: hours ×
		// minor ticks per hour (SCALENUM × 60 / largeGridTime) × pixels per tick. Example: center
		// 15.25, start 14.0, width 30 min, 5 ticks per hour, 30 px per tick gives a left edge
		// 187.5 px left of center and a bar 75 px wide.
		float offset = (mValue - timelineValue) * SCALENUM
				* (60f / largeGridTime) * mLineDivider * mDensity;

		float offsetLeft = mWidth * 1f / 2 - offset;
		float offsetRight = mWidth * 1f / 2
				- offset + width * 1f / 60 * SCALENUM * (60f / largeGridTime)
				* mLineDivider * mDensity;
		// Bars fill the height from the top padding down to mHeight minus that same padding.
		drawableTimelineFillColor(canvas, offsetLeft, getPaddingTop(),
				offsetRight, mHeight - getPaddingTop());
	}

	/**
	 * @param canvas
	 * @param mValue 中间界值
	 * @param returnNumber 报警起始值
	 * @param width 报警段长度（分钟）
	 */
	private void drawableAlarmColor(Canvas canvas, float mValue,
			float returnNumber, float width) {
		// Same conversion as the recording bars. The right edge gets an extra 0.5 px, so a
		// zero-width alarm still draws half a pixel wide.
		float offset = (mValue - returnNumber) * SCALENUM
				* (60f / largeGridTime) * mLineDivider * mDensity;

		float offsetLeft = mWidth * 1f / 2 - offset;
		float offsetRight = mWidth * 1f / 2 - offset + (width
				* 1f / 60 * SCALENUM * (60f / largeGridTime)
				* mLineDivider * mDensity + 0.5f);
		drawableAlarmFillColor(canvas, offsetLeft, getPaddingTop(),
				offsetRight, mHeight - getPaddingTop());
	}

	/**
	 * Shared by both fill methods, which set its color before each rectangle.
	 */
	Paint paint = new Paint();

	/**
	 * 绘制录像时间段的rect
	 *
	 * @param canvas
	 */
	private void drawableTimelineFillColor(Canvas canvas, float left, float top,
			float right, float bottom) {
		paint.setColor(timelineFillColor);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.FILL);
		// The filter stays on this canvas for everything drawn afterwards, not just this
		// rectangle.
		canvas.setDrawFilter(pfd);// 消除锯齿
		canvas.drawRect(left, top, right, bottom, paint);
	}

	/**
	 * 绘制报警段的rect
	 *
	 * @param canvas
	 */
	private void drawableAlarmFillColor(Canvas canvas, float left, float top,
			float right, float bottom) {
		paint.setColor(alarmFillColor);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.FILL);
		canvas.setDrawFilter(pfd);// 消除锯齿
		canvas.drawRect(left, top, right, bottom, paint);
	}

	public void setIsStopSlide(boolean b) {
		isStopSlide = b;
	}

	public void setOnValueNotSlideTipsListener(
			OnValueNotSlideTipsListener onValueNotSlideTipsListener) {
		this.onValueNotSlideTipsListener = onValueNotSlideTipsListener;
	}

	/**
	 * Folds the pending pixel distance into mValue: the distance in ticks, divided by 6 and by
	 * scrollSpeed, gives hours. Example: 60 px with 30 px ticks at speed 0.5 adds 2 / 6 / 0.5 =
	 * 0.667 h, or 40 minutes. mMove drops by the same ticks, leaving about zero. A positive mMove,
	 * from a finger moving left, advances the time.
	 */
	private void changeMoveAndValue() {
		float tValue = mMove / (mLineDivider * mDensity);// 滑动距离中包含的格数
		if (Math.abs(tValue) > 0) {
			mValue += tValue / 6 / scrollSpeed;// 按滑动速度换算成数值
			mMove -= tValue * mLineDivider * mDensity;
		}
	}

	/**
	 * A disabled view consumes every event except the release, which shows a message and returns
	 * false. A view with sliding stopped fires the not-slide callback and declines the gesture.
	 * Otherwise DOWN starts a drag, a second finger starts a pinch, MOVE updates the value or the
	 * level, and any release schedules the final callback.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!enabled) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (total_flash ==-1) {
			        DialogUtils.showToast(getContext(),0,  LanguageUtil.getInstance().getString("sd_card_format_not_support"));
				} else {
					DialogUtils.showToast(getContext(),0,  LanguageUtil.getInstance().getString("no_SD_card_2"));
				}
				return false;
			}
			return true;
		}
		if (isStopSlide == true) {
			if (onValueNotSlideTipsListener != null) {
				onValueNotSlideTipsListener.onValueNotSlideTips();
			}
			// Returning false on DOWN means the view gets no further events of this gesture.
			return false;
		}
		int action = event.getAction();
		final float x = event.getX();
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// A new touch cancels the pending final callback and stops any fling, so the value
			// stays where the finger lands.
			handler.removeCallbacks(delayRunnable);
			handler.removeCallbacks(scrollScaleRunnable);
			mScroller.forceFinished(true);// 有滑动时,未滑动完成时停止惯性滑动
			mLastX = x;
			mMove = 0;
			mMoveTmp = 0;
			isStopScroll = false;
			isFling = false;
			mode = DRAG;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_POINTER_UP:
			// Release resets the drag state, clears isCanScale and reports the value to the show
			// listener with true. It also restarts a 1000 ms timer for mListener, which a new DOWN
			// or MOVE cancels before it fires.
			mLastX = mMove = 0;
			isScrollScale = true;
			isStopScroll = true;
			mode = NONE;
			isCanScale = false;
			if (mValueChangeShowListener != null) {
				mValueChangeShowListener.onValueChangeShow(
						value2StringTime(mValue), mValue, true);
			}
			handler.removeCallbacks(delayRunnable);
			handler.postDelayed(delayRunnable, DELAYTIME);
			handler.removeCallbacks(scrollScaleRunnable);
			// Returns before mLastX = x at the end, so mLastX stays 0 for computeScroll.
			return false;
		case MotionEvent.ACTION_MOVE:
			handler.removeCallbacks(delayRunnable);
			// Finger travel since the last event is added to mMove with its sign reversed, so
			// moving left is positive, and then folded into mValue.
			if (mode == DRAG) {// 滑动事件
				isStopScroll = false;
				mMove += (mLastX - x);
				changeMoveAndValue();
			} else if (mode == SCALING) {// 缩放事件
				// A pinch changes level once. Spreading 10 px past the start distance moves to a
				// finer level, and closing 10 px moves to a coarser one; hitting a limit clears
				// the animation. The level's triple is then applied, so going from level 2 to 3
				// turns 60-minute majors into 30-minute ones.
				float newDist = distance(event);
				if (newDist >= oriDis + 10 && isCanScale == true) {
					Log.i("tuneltime", "ZOOM_STATE");
					isCanScale = false;
					scaleMode++;
					scaleModeAnima = ZOOM_STATE;
					if (scaleMode > scaleLevel) {
						scaleMode = scaleLevel;
						scaleModeAnima = NONE;
					}
				}
				if (newDist <= oriDis - 10 && isCanScale == true) {
					Log.i("tuneltime", "NARROW_STATE");
					isCanScale = false;
					scaleMode--;
					scaleModeAnima = NARROW_STATE;
					if (scaleMode < 1) {
						scaleMode = 1;
						scaleModeAnima = NONE;
					}
				}
				// A scaleMode outside 1..6 matches no branch and leaves the scale as it was.
				if (scaleMode == SCALE_MODE_ONE) {
					SCALENUM = scale_mode_one_scale_num;
					largeGridTime = scale_mode_one_scale_large_grid_time;
					scrollSpeed = scale_mode_one_scale_scroll_speed;
				} else if (scaleMode == SCALE_MODE_TWO) {
					SCALENUM = scale_mode_two_scale_num;
					largeGridTime = scale_mode_two_scale_large_grid_time;
					scrollSpeed = scale_mode_two_scale_scroll_speed;
				} else if (scaleMode == SCALE_MODE_THREE) {
					SCALENUM = scale_mode_three_scale_num;
					largeGridTime = scale_mode_three_scale_large_grid_time;
					scrollSpeed = scale_mode_three_scale_scroll_speed;
				} else if (scaleMode == SCALE_MODE_FOUR) {
					SCALENUM = scale_mode_four_scale_num;
					largeGridTime = scale_mode_four_scale_large_grid_time;
					scrollSpeed = scale_mode_four_scale_scroll_speed;
				} else if (scaleMode == SCALE_MODE_FIVE) {
					SCALENUM = scale_mode_five_scale_num;
					largeGridTime = scale_mode_five_scale_large_grid_time;
					scrollSpeed = scale_mode_five_scale_scroll_speed;
				} else if (scaleMode == SCALE_MODE_SIX) {
					SCALENUM = scale_mode_six_scale_num;
					largeGridTime = scale_mode_six_scale_large_grid_time;
					scrollSpeed = scale_mode_six_scale_scroll_speed;
				}
			}
			// Redraws and reports each move to the show listener with false, meaning the value is
			// not final.
			postInvalidate();
			if (mValueChangeShowListener != null) {
				mValueChangeShowListener.onValueChangeShow(
						value2StringTime(mValue), mValue, false);
			}
			break;

		// A second finger cancels both timers and any fling, records the start distance and arms
		// one level change.
		case MotionEvent.ACTION_POINTER_DOWN:
			handler.removeCallbacks(scrollScaleRunnable);
			handler.removeCallbacks(delayRunnable);
			mScroller.forceFinished(true);// 多指触摸停止惯性滑动
			oriDis = distance(event);
			mode = SCALING;
			isCanScale = true;
			scaleModeAnima = NONE;

			break;
		}
		mLastX = x;

		return true;
	}

	/**
	 * Pixel distance between the first two pointers. At least two pointers are down during SCALING
	 * and at ACTION_POINTER_DOWN.
	 */
	private float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private PointF middle(MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		return new PointF(x / 2, y / 2);
	}

	/**
	 * When run with a pending distance under 30 px, no fling and isScrollScale set, it zooms one
	 * level finer as a pinch would. It then clears isScrollScale until the next release; DOWN and
	 * POINTER_DOWN remove it from the handler.
	 */
	private Runnable scrollScaleRunnable = new Runnable() {
		@Override
		public void run() {
			if ((Math.abs(mMoveTmp) >= 0 && Math.abs(mMoveTmp) < 30)
					&& isScrollScale == true && isFling == false) {
				isScrollScale = false;
				scaleMode++;
				scaleModeAnima = ZOOM_STATE;
				if (scaleMode > scaleLevel) {
					scaleMode = scaleLevel;
					scaleModeAnima = NONE;
				}
				mMoveTmp = 0;
				if (scaleMode == SCALE_MODE_ONE) {
					SCALENUM = scale_mode_one_scale_num;
					largeGridTime = scale_mode_one_scale_large_grid_time;
					scrollSpeed = scale_mode_one_scale_scroll_speed;
				} else if (scaleMode == SCALE_MODE_TWO) {
					SCALENUM = scale_mode_two_scale_num;
					largeGridTime = scale_mode_two_scale_large_grid_time;
					scrollSpeed = scale_mode_two_scale_scroll_speed;
				} else if (scaleMode == SCALE_MODE_THREE) {
					SCALENUM = scale_mode_three_scale_num;
					largeGridTime = scale_mode_three_scale_large_grid_time;
					scrollSpeed = scale_mode_three_scale_scroll_speed;
				} else if (scaleMode == SCALE_MODE_FOUR) {
					SCALENUM = scale_mode_four_scale_num;
					largeGridTime = scale_mode_four_scale_large_grid_time;
					scrollSpeed = scale_mode_four_scale_scroll_speed;
				} else if (scaleMode == SCALE_MODE_FIVE) {
					SCALENUM = scale_mode_five_scale_num;
					largeGridTime = scale_mode_five_scale_large_grid_time;
					scrollSpeed = scale_mode_five_scale_scroll_speed;
				} else if (scaleMode == SCALE_MODE_SIX) {
					SCALENUM = scale_mode_six_scale_num;
					largeGridTime = scale_mode_six_scale_large_grid_time;
					scrollSpeed = scale_mode_six_scale_scroll_speed;
				}

				postInvalidate();
			}

		}
	};

	/**
	 * Velocity is in pixels per second. Only above the system minimum does it start a Scroller
	 * fling from 0 with unbounded x, which computeScroll then turns into value changes.
	 */
	private void countVelocityTracker(MotionEvent event) {
		mVelocityTracker.computeCurrentVelocity(1000);
		float xV = mVelocityTracker.getXVelocity();
		if (Math.abs(xV) > mMinVelocity) {
			mScroller.fling(0, 0, (int) xV, 0, Integer.MIN_VALUE,
					Integer.MAX_VALUE, 0, 0);
		}
	}

	/**
	 * Fires 1000 ms after the last release or fling end and delivers the value through mListener.
	 */
	private Runnable delayRunnable = new Runnable() {// 滑动结束通知
		@Override
		public void run() {
			countMoveEnd();
		}
	};

	private static int DELAYTIME = 1000;// 滑动结束后延迟通知的时间

	/**
	 * Bound to the looper of the thread that constructs the view, so the runnables run there.
	 */
	private Handler handler = new Handler() {
	};

	private void countMoveEnd() {
		notifyValueChange(true);// 滑动完成后刷新播放数据
	}

	/**
	 * mListener gets the value string, the hour value and isStopScroll, which is true after a
	 * release.
	 */
	private void notifyValueChange(boolean needNotify) {
		if (mListener != null && needNotify) {
			mListener.onValueChange(value2StringTime(mValue), mValue,
					isStopScroll);
		}
	}

	/**
	 * Drives a running Scroller. At the final position it reports the value and restarts the end
	 * timer; otherwise the step since mLastX is folded into mValue. If the pending distance of one
	 * step passes 150 px, the scale switches to level one (four-hour majors), and isFling blocks
	 * scrollScaleRunnable.
	 */
	@Override
	public void computeScroll() {
		super.computeScroll();
		if (mScroller.computeScrollOffset()) {
			if (mScroller.getCurrX() == mScroller.getFinalX()) {// 惯性滑动结束
				if (mValueChangeShowListener != null) {
					mValueChangeShowListener.onValueChangeShow(
							value2StringTime(mValue), mValue, true);
				}
				handler.removeCallbacks(delayRunnable);
				handler.postDelayed(delayRunnable, DELAYTIME);
			} else {
				float currX = mScroller.getCurrX();
				mMove += (mLastX - currX);
				if (Math.abs(mMove) > 150) {// 快速滑动时切换到第一级缩放
					isFling = true;
					scaleMode = SCALE_MODE_ONE;
					SCALENUM = scale_mode_one_scale_num;
					largeGridTime = scale_mode_one_scale_large_grid_time;
					scrollSpeed = scale_mode_one_scale_scroll_speed;
				}
				changeMoveAndValue();
				mLastX = currX;
				if (mValueChangeShowListener != null) {
					mValueChangeShowListener.onValueChangeShow(
							value2StringTime(mValue), mValue, false);
				}
			}
		}
	}

	/**
	 * 当前值不在录像段内时跳到之后最近的录像段起点，没有则回到当前时间
	 */
	private void analyzeEffective(float value, boolean needNotify) {
		// Works on a copy, so later changes to timelineListDraw do not affect the scan. With no
		// segments, the center jumps to now.
		ArrayList<CanvasTime> list = new ArrayList<CanvasTime>();
		list.addAll(timelineListDraw);
		if (list.size() == 0) {
			mValue = getCurrentValue();
			if (mListener != null && needNotify) {
				mListener.onValueChange(value2StringTime(mValue), mValue,
						isStopScroll);
			}
			postInvalidate();
			return;
		}

		boolean inRange = false;
		for (int i = 0; i < list.size(); i++) {
			if (isExit)
				return;
			// A segment covers start to start + width minutes. The center and the end are
			// truncated to whole seconds before the inclusive test.
			long start = DateUtils.String2Millis(list.get(i).getStartTime(),
					"yyyy-MM-dd-HH-mm-ss");
			long end = (long) (start + list.get(i).getWidth() * 60f * 1000f);
			long current = DateUtils.String2Millis(value2StringTime(mValue),
					"yyyy-MM-dd-HH-mm-ss") / 1000 * 1000;
			if (current <= end / 1000 * 1000 && current >= start) {
				inRange = true;
				break;
			}
		}

		if (inRange) {
			if (mListener != null && needNotify) {
				mListener.onValueChange(value2StringTime(mValue), mValue,
						isStopScroll);
			}
		} else {
			// When the center is in no segment, this finds the nearest segment start after it; a
			// center at 09:00 with starts at 09:20 and 11:00 picks 09:20. The center is then set
			// to that start by subtracting its age from the current time of day. If no start
			// follows, it moves to now.
			long current = DateUtils.String2Millis(value2StringTime(mValue),
					"yyyy-MM-dd-HH-mm-ss");
			long nearestStart = 0;
			long minDifference = 0;
			boolean found = false;
			for (int i = 0; i < list.size(); i++) {
				if (isExit)
					return;
				long start = DateUtils.String2Millis(list.get(i).getStartTime(),
						"yyyy-MM-dd-HH-mm-ss");
				current = current / 1000 * 1000;
				start = start / 1000 * 1000;
				if (current < start) {
					long difference = start - current;
					if (minDifference != 0 && difference >= minDifference) {
						difference = minDifference;
					} else {
						nearestStart = start;
					}
					minDifference = difference;
					found = true;
				}
			}
			mValue = getCurrentValue();
			if (found) {
				mValue -= (System.currentTimeMillis() / 1000 - nearestStart / 1000) * 1f / 60 / 60;
			}
			if (mListener != null && needNotify) {
				mListener.onValueChange(value2StringTime(mValue), mValue,
						isStopScroll);
			}
		}
		postInvalidate();
	}

	/**
	 * 解析设备返回的三天录像位图数据
	 */
	public static ArrayList<CanvasTime> dataChange(byte[] data) {
		ArrayList<Long> longList = new ArrayList<Long>();
		ArrayList<CanvasTime> result = new ArrayList<CanvasTime>();
		// Input shorter than 16 bytes yields null, not an empty list. Layout: 8 header bytes, 8
		// date bytes, then 8-byte little-endian words; a trailing partial word is ignored.
		if (data == null || data.length < 16) {
			return null;
		}
		byte[] head = new byte[8];
		byte[] dateBytes = new byte[8];
		byte[] body = new byte[data.length - 16];
		byte[] bits = new byte[4320];
		System.arraycopy(data, 0, head, 0, head.length);
		System.arraycopy(data, 8, dateBytes, 0, dateBytes.length);
		System.arraycopy(data, 16, body, 0, body.length);
		for (int i = 0; i < body.length / 8; i++) {
			byte[] tmp = new byte[8];
			System.arraycopy(body, i * 8, tmp, 0, 8);
			longList.add(byteArrayToLong_Little(tmp, 0));
		}

		// 每个long取低60位，每位代表一分钟
		byte[] bit64 = new byte[64];
		byte[] bit60 = new byte[60];
		// Each word contributes its low 60 bits, with bit j of word i becoming minute i*60 + j. At
		// most 72 words fill 4320 minutes, three days of 1440; missing words leave zeros.
		for (int i = 0; i < longList.size() && (i + 1) * 60 <= bits.length; i++) {
			for (int j = 0; j <= 63; j++) {
				bit64[j] = (byte) (longList.get(i) >> j & 1L);
			}
			System.arraycopy(bit64, 0, bit60, 0, 60);
			System.arraycopy(bit60, 0, bits, i * 60, bit60.length);
		}

		// The first 1440 minutes are the day before yesterday, then yesterday, then today.
		byte[] dayBeforeYesterdayBits = new byte[1440];
		byte[] yesterdayBits = new byte[1440];
		byte[] todayBits = new byte[1440];
		System.arraycopy(bits, 0, dayBeforeYesterdayBits, 0, dayBeforeYesterdayBits.length);
		System.arraycopy(bits, dayBeforeYesterdayBits.length, yesterdayBits, 0, yesterdayBits.length);
		System.arraycopy(bits, dayBeforeYesterdayBits.length + yesterdayBits.length, todayBits, 0, todayBits.length);
		System.arraycopy(todayBits, 0, bits, 0, todayBits.length);
		System.arraycopy(yesterdayBits, 0, bits, todayBits.length, yesterdayBits.length);
		System.arraycopy(dayBeforeYesterdayBits, 0, bits, todayBits.length + yesterdayBits.length, dayBeforeYesterdayBits.length);

		// 日期：分、时、日、月、年(4字节)
		byte[] yearBytes = new byte[4];
		// The date bytes are minute, hour, day, month and a 4-byte little-endian year. That moment
		// is taken as the end of today's block, and each earlier day ends 86,400,000 ms (24 h)
		// before the next.
		byte minute = dateBytes[0];
		byte hour = dateBytes[1];
		byte day = dateBytes[2];
		byte month = dateBytes[3];
		System.arraycopy(dateBytes, 4, yearBytes, 0, yearBytes.length);
		String date = bytes2int(yearBytes) + "-" + month + "-" + day + "-" + hour + "-" + minute;
		long todayMillis = DateUtils.String2Millis(date, "yyyy-MM-dd-HH-mm");
		long yesterdayMillis = DateUtils.String2Millis(date, "yyyy-MM-dd-HH-mm") - 86400000L;
		long dayBeforeYesterdayMillis = DateUtils.String2Millis(date, "yyyy-MM-dd-HH-mm") - 172800000L;

		// Runs of set bits become CanvasTime entries. Minute i of a block starts at the block's
		// end minus (1440 - i) minutes, and the width is the run length in minutes; bits 60 to 89
		// set give a 30-minute entry starting 1380 minutes before the block's end. A run that
		// reaches the last bit is closed there. Entries are appended today first, then yesterday,
		// then the day before.
		int count = 0;
		int start = -1;
		for (int i = 0; i < todayBits.length; i++) {
			if (todayBits[i] == 1) {
				if (start == -1) {
					start = i;
				}
				count++;
				if (i != todayBits.length - 1) {
					continue;
				}
			} else if (count <= 0 || start == -1) {
				continue;
			}
			CanvasTime time = new CanvasTime();
			time.setStartTime(DateUtils.getDateByMillis(todayMillis - (1440 - start) * 60 * 1000, "yyyy-MM-dd-HH-mm"));
			time.setWidth(count);
			result.add(time);
			count = 0;
			start = -1;
		}

		count = 0;
		start = -1;
		for (int i = 0; i < yesterdayBits.length; i++) {
			if (yesterdayBits[i] == 1) {
				if (start == -1) {
					start = i;
				}
				count++;
				if (i != yesterdayBits.length - 1) {
					continue;
				}
			} else if (count <= 0 || start == -1) {
				continue;
			}
			CanvasTime time = new CanvasTime();
			time.setStartTime(DateUtils.getDateByMillis(yesterdayMillis - (1440 - start) * 60 * 1000, "yyyy-MM-dd-HH-mm"));
			time.setWidth(count);
			result.add(time);
			count = 0;
			start = -1;
		}

		count = 0;
		start = -1;
		for (int i = 0; i < dayBeforeYesterdayBits.length; i++) {
			if (dayBeforeYesterdayBits[i] == 1) {
				if (start == -1) {
					start = i;
				}
				count++;
				if (i != dayBeforeYesterdayBits.length - 1) {
					continue;
				}
			} else if (count <= 0 || start == -1) {
				continue;
			}
			CanvasTime time = new CanvasTime();
			time.setStartTime(DateUtils.getDateByMillis(dayBeforeYesterdayMillis - (1440 - start) * 60 * 1000, "yyyy-MM-dd-HH-mm"));
			time.setWidth(count);
			result.add(time);
			count = 0;
			start = -1;
		}
		return result;
	}

	/**
	 * 小端4字节转int
	 */
	public static int bytes2int(byte[] bytes) {
		// Little-endian; any length other than 4 returns 0. Bytes 0x01 0x02 0x00 0x00 give 513.
		if (bytes.length != 4) {
			return 0;
		}
		return (bytes[3] & 0xff) << 24 | (bytes[2] & 0xff) << 16
				| (bytes[1] & 0xff) << 8 | bytes[0] & 0xff;
	}

	/**
	 * 小端8字节转long
	 */
	public static Long byteArrayToLong_Little(byte[] bytes, int offset) {
		// Each byte is masked with 0xff before shifting, so negative bytes do not sign-extend into
		// the higher bytes.
		long value = bytes[offset] & 0xffL
				| (bytes[offset + 1] & 0xffL) << 8
				| (bytes[offset + 2] & 0xffL) << 16
				| (bytes[offset + 3] & 0xffL) << 24
				| (bytes[offset + 4] & 0xffL) << 32
				| (bytes[offset + 5] & 0xffL) << 40
				| (bytes[offset + 6] & 0xffL) << 48;
		return (bytes[offset + 7] & 0xffL) << 56 | value;
	}

	// 单位，时，分，秒

	public String value2StringTime(float value) {// 传入值转变（时，分，秒）字符串

		String time = "";
		int year, month, day, hour, minute, second;

		long currentInMillis = System.currentTimeMillis();
		String currentTime = DateUtils.getDateByMillis(currentInMillis,
				"yyyy-MM-dd-HH-mm-ss");

		// time[0]年，time[1]月，time[2]日，time[3]，小时，time[4]，分钟，time[5]，秒钟

		String[] currentTimeSplit = currentTime.split("-");

		year = Integer.parseInt(currentTimeSplit[0]);
		month = Integer.parseInt(currentTimeSplit[1]);
		day = Integer.parseInt(currentTimeSplit[2]);
		hour = Integer.parseInt(currentTimeSplit[3]);
		minute = Integer.parseInt(currentTimeSplit[4]);
		second = Integer.parseInt(currentTimeSplit[5]);

		// Positive values are read as today's clock time: 15.5 gives today with hour 15, minute
		// 30, second 0. The fields are not zero-padded.
		if (value > 0) {
			hour = (int) Math.floor(value);
			minute = (int) ((value - hour) * 60);
			second = (int) (value * 60 * 60 - hour * 60 * 60 - minute * 60);
			time = year + "-" + month + "-" + day + "-" + hour + "-" + minute
					+ "-" + second;
		} else {
			// Zero or negative values count back from now: the current time of day minus the value
			// is the age in hours. At 10:00, -2 is 12 h ago, which is 22:00 yesterday; the date is
			// then re-emitted without padding.
			value = hour + minute * 1f / 60 + second * 1f / 3600 - value;
			currentInMillis = currentInMillis
					- (long) (value * 60 * 60 * 1000);
			currentTime = DateUtils.getDateByMillis(currentInMillis,
					"yyyy-MM-dd-HH-mm-ss");
			String[] timeSplit = currentTime.split("-");

			time = Integer.parseInt(timeSplit[0]) + "-" + Integer.parseInt(timeSplit[1])
					+ "-" + Integer.parseInt(timeSplit[2]) + "-"
					+ Integer.parseInt(timeSplit[3]) + "-"
					+ Integer.parseInt(timeSplit[4]) + "-"
					+ Integer.parseInt(timeSplit[5]);
		}

		return time;
	}

	/**
	 * 年\月\日\小时\分钟\秒钟---》毫秒
	 * @return ms yyyy:MM:dd:HH:mm:ss
	 */
	public long getCurrentMillis() {
		// Round-trips mValue through value2StringTime, rebuilds it as yyyy:MM:dd:HH:mm:ss and
		// parses it to epoch milliseconds. The byte casts keep the values because every field
		// other than the year is below 128.
		String timeString = value2StringTime(mValue);
		int year = 0, mouth = 0, day = 0;
		int minute = 0;
		short second = 0;
		int hour = 0;

		String[] timeSplit = timeString.split("-");
		year = Short.parseShort(timeSplit[0]);
		mouth = (byte) (Integer.parseInt(timeSplit[1]));
		day = (byte) (Integer.parseInt(timeSplit[2]));
		hour = (byte) (Integer.parseInt(timeSplit[3]));
		minute = (byte) (Integer.parseInt(timeSplit[4]));
		second = (byte) (Integer.parseInt(timeSplit[5]));

		timeString = year + ":" + mouth + ":" + day + ":" + hour + ":"
				+ minute + ":" + second;
		return DateUtils.String2Millis(timeString, "yyyy:MM:dd:HH:mm:ss");
	}

	/**
	 * Collects entries from parents whose time key lies within 180 minutes of the center, merging
	 * each distinct key once. Keys are parsed as yyyy-MM-dd-HH-mm-ss, and the draw lists are
	 * cleared first, so the result replaces earlier content. It locks on this view, as
	 * tunelShowData2 and drawNarrowScaleLine do.
	 */
	public synchronized void tunelShowData(ArrayList<TunelBeanParent> datas3) {

		String currentTime = value2StringTime(mValue);
		long currentMillis = DateUtils.String2Millis(currentTime,
				"yyyy-MM-dd-HH-mm-ss");

		keyList.clear();
		timelineListDraw.clear();
		alarmListDraw.clear();
		int dataSize = datas3.size();
		for (int i = 0; i < dataSize; i++) {// 获取排除后的数据
			if (isExit)
				return;

			String tmpKey = (datas3.get(i).getTime());

			long thisTime = DateUtils.String2Millis(tmpKey,
					"yyyy-MM-dd-HH-mm-ss") ;

			// The window is measured in absolute milliseconds, so it crosses midnight without
			// special handling.
			if (Math.abs(thisTime - currentMillis) <= 180 * 60 * 1000) {// 前后三小时内的数据
				// 将tmpKey赋值到keyL中
				int keyLSize = keyList
						.size();
				boolean exist = false;
				for (int j = 0; j < keyLSize; j++) {// 将tmp和key比较，判断是否没有处理过
					if (isExit)
						return;
					if (keyList.get(j).equals(tmpKey)) {
						exist = true;
						break;
					}
				}
				if (exist == false) {// 如果不存在则获取数据
					keyList.add(tmpKey);
					timelineListDraw.addAll(datas3.get(i).getTimelineList());
					alarmListDraw.addAll(datas3.get(i).getAlarmList());
				}
			}
		}
		postInvalidate();
	}

	/**
	 * Rebuilds the draw lists for the startTime..stopTime window, inside drawNarrowScaleLine's
	 * lock, which it re-enters. Parents are matched by an unpadded year-month-day key, so
	 * getTime() must use the same form. Children are matched by whole hours: across two days, the
	 * start day gives the start hour to 23 and the stop day gives 0 to the stop hour; within one
	 * day, the start hour to the stop hour inclusive. Example: 11:00 to 19:00 takes hours 11
	 * through 19.
	 */
	public synchronized void tunelShowData2(ArrayList<TunelBeanParent> datas3,
			ArrayList<TunelBeanParent> alarmData3, String startTime,
			String stopTime, Canvas canvas) {
		
		String startTimeSplit[] = startTime.split("-");
		short startTimeYear = Short.parseShort(startTimeSplit[0]);
		byte startTimeMonth = (byte) Integer.parseInt(startTimeSplit[1]);
		byte startTimeDay = (byte) Integer.parseInt(startTimeSplit[2]);
		byte startTimeHour = (byte) Integer.parseInt(startTimeSplit[3]);
		String tmpStartTime = startTimeYear + "-" + startTimeMonth + "-"
				+ startTimeDay;

		String stopTimeSplit[] = stopTime.split("-");
		short stopTimeYear = Short.parseShort(stopTimeSplit[0]);
		byte stopTimeMonth = (byte) Integer.parseInt(stopTimeSplit[1]);
		byte stopTimeDay = (byte) Integer.parseInt(stopTimeSplit[2]);
		byte stopTimeHour = (byte) Integer.parseInt(stopTimeSplit[3]);
		String tmpStopTime = stopTimeYear + "-" + stopTimeMonth + "-"
				+ stopTimeDay;

		timelineListDraw.clear();


		for (int i = 0; i < datas3.size(); i++) {

			if (isExit)
				return;
			if (!tmpStartTime.equals(tmpStopTime)) {// 开始和结束不在同一天，跨天
				if (datas3.get(i).getTime().equals(tmpStartTime)) {
					ArrayList<TunelBeanChild> timeLineList2 = datas3.get(i)
							.getTimelineList2();
					for (int j = 0; j < timeLineList2.size(); j++) {
						if (isExit)
							return;
						int hour = Integer.parseInt(timeLineList2.get(j).getHour());
						if (hour >= startTimeHour && hour < 24) {// 昨天是开始时间到24点
							timelineListDraw.addAll(timeLineList2.get(j).getList());
						}
					}
				}

				if (datas3.get(i).getTime().equals(tmpStopTime)) {
					ArrayList<TunelBeanChild> timelineList22 = datas3.get(i)
							.getTimelineList2();
					for (int j = 0; j < timelineList22.size(); j++) {
						if (isExit)
							return;
						int hour = Integer.parseInt(timelineList22.get(j).getHour());
						if (hour >= 0 && hour <= stopTimeHour) {// 今天0点到结束时间
							timelineListDraw.addAll(timelineList22.get(j).getList());
						}
					}
				}
			} else {// 开始和结束在同一天
				if (datas3.get(i).getTime().equals(tmpStartTime)) {
					ArrayList<TunelBeanChild> timeLineList2 = datas3.get(i)
							.getTimelineList2();
					for (int j = 0; j < timeLineList2.size(); j++) {
						if (isExit)
							return;
						int hour = Integer.parseInt(timeLineList2.get(j)
								.getHour());
						if (hour >= startTimeHour && hour <= stopTimeHour) {// 同一天开始时间到结束时间
							timelineListDraw.addAll(timeLineList2.get(j)
									.getList());
						}
					}
				}
			}
		}

		// Alarms follow the same day and hour rules, using getAlarmList2.
		alarmListDraw.clear();
		for (int i = 0; i < alarmData3.size(); i++) {
			if (isExit)
				return;
			if (!tmpStartTime.equals(tmpStopTime)) {// 开始和结束不在同一天，跨天
				if (alarmData3.get(i).getTime().equals(tmpStartTime)) {
					ArrayList<TunelBeanChild> alarmList2 = alarmData3.get(i)
							.getAlarmList2();
					for (int j = 0; j < alarmList2.size(); j++) {
						if (isExit)
							return;
						int hour = Integer.parseInt(alarmList2.get(j).getHour());
						if (hour >= startTimeHour && hour < 24) {// 昨天是开始时间到24点
							alarmListDraw.addAll(alarmList2.get(j).getList());
						}
					}
				}
				if (alarmData3.get(i).getTime().equals(tmpStopTime)) {// 今天
					ArrayList<TunelBeanChild> alarmList2 = alarmData3.get(i)
							.getAlarmList2();
					for (int j = 0; j < alarmList2.size(); j++) {
						if (isExit)
							return;
						int hour = Integer.parseInt(alarmList2.get(j).getHour());
						if (hour >= 0 && hour <= stopTimeHour) {// 今天是0点到结束时间
							alarmListDraw.addAll(alarmList2.get(j).getList());
						}
					}
				}
			} else {// 开始和结束在同一天
				if (alarmData3.get(i).getTime()
						.equals(tmpStartTime)) {
					ArrayList<TunelBeanChild> alarmList2 = alarmData3.get(i)
							.getAlarmList2();
					for (int j = 0; j < alarmList2.size(); j++) {
						if (isExit)
							return;
						int hour = Integer.parseInt(alarmList2.get(j)
								.getHour());
						if (hour >= startTimeHour && hour <= stopTimeHour) {// 同一天开始时间到结束时间
							alarmListDraw.addAll(alarmList2.get(j)
									.getList());
						}
					}
				}
			}
		}

	}

	/**
	 * setEnabled below sets only this flag and leaves View's own enabled state unchanged;
	 * onTouchEvent checks it first.
	 */
	private boolean enabled = true;

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * 设置时间段数据
	 *
	 * @param datas
	 */
	public void setTimelineData(ArrayList<TunelBeanParent> datas) {
		// Stores the caller's list itself; the next draw filters it through tunelShowData2.
		this.timelines = datas;
		postInvalidate();
	}

	/**
	 * 设置报警数据
	 *
	 * @param datas
	 */
	public void setAlarmData(ArrayList<TunelBeanParent> datas) {
		this.alarms = datas;
		postInvalidate();
	}

	/**
	 * 清除视频数据
	 */
	public void clearData() {
		// Clears in place, then redraws with no bars.
		timelines.clear();
		alarms.clear();
		postInvalidate();
	}

	/**
	 * 设置中间值
	 *
	 */
	public void setValue(float value) {
		// Takes hours on mValue's scale. A value past the current time of day is clamped on the
		// next draw.
		mValue = value;
		postInvalidate();
	}

	/**
	 * 设置高
	 *
	 */
	public void setHeight(int height) {
		// Takes effect until the next layout, which resets mHeight from getHeight.
		this.mHeight = height;
		postInvalidate();
	}

	public void setData3(ArrayList<TunelBeanParent> datas) {
	}

	/**
	 * Receives the center as an unpadded date string and as hours, plus whether the gesture has
	 * ended.
	 */
	public interface OnValueChangeListener {
		public void onValueChange(String startTime, float value,
				boolean isStopScroll);
	}

	public interface OnValueChangeShowListener {
		public void onValueChangeShow(String startTime, float value,
				boolean isStopScroll);
	}

	public interface OnValueNotSlideTipsListener {
		public void onValueNotSlideTips();// 不能滑动的时候
	}

	public void setValueChangeListener(OnValueChangeListener listener) {
		mListener = listener;
	}

	public void setValueChangeShowListener(
			OnValueChangeShowListener valueChangeShowListener) {
		mValueChangeShowListener = valueChangeShowListener;
	}

	public float getValue() {
		return mValue;
	}

	/**
	 * 当前值对应的时间
	 * 
	 * @return 年-月-日-小时-分钟-秒钟
	 */
	public String getTime() {
		String timeString = value2StringTime(mValue);
		return timeString;
	}

	public int getSCALENUM() {
		return SCALENUM;
	}

	public void setSCALENUM(int num) {
		SCALENUM = num;
		postInvalidate();
	}

	public int getLargeGridTime() {
		return largeGridTime;
	}

	public void setLargeGridTime(int timeHour) {
		// Caps at 240 minutes. Values above 60 are used through integer division by 60, so only
		// whole hours count.
		largeGridTime = timeHour > 240 ? 240 : timeHour;
		postInvalidate();
	}

	public float getScrollSpeed() {
		return scrollSpeed;
	}

	public void setScrollSpeed(float scrollSpeed) {
		this.scrollSpeed = scrollSpeed;
		postInvalidate();
	}

	public int getScaleLevel() {
		return scaleLevel;
	}

	/**
	 * Pinches clamp scaleMode to this; the current scaleMode is not adjusted.
	 */
	public void setScaleLevel(int grade) {
		scaleLevel = grade;
		postInvalidate();
	}

	public boolean isShowAnimation() {
		return showAnimation;
	}

	public void setShowAnimation(boolean showAnimation) {
		this.showAnimation = showAnimation;
		postInvalidate();
	}

	public int getLongGraduationColor() {
		return longGraduationColor;
	}

	public void setLongGraduationColor(int longGraduationColor) {
		this.longGraduationColor = longGraduationColor;
		postInvalidate();
	}

	public float getLongGraduationWidth() {
		return longGraduationWidth;
	}

	public void setLongGraduationWidth(float longGraduationWidth) {
		this.longGraduationWidth = longGraduationWidth;
		postInvalidate();
	}

	public float getLongGraduationHeight() {
		return longGraduationHeight;
	}

	public void setLongGraduationHeight(float longGraduationHeight) {
		this.longGraduationHeight = longGraduationHeight;
		postInvalidate();
	}

	public int getShortGraduationColor() {
		return shortGraduationColor;
	}

	public void setShortGraduationColor(int shortGraduationColor) {
		this.shortGraduationColor = shortGraduationColor;
		postInvalidate();
	}

	public float getShortGraduationWidth() {
		return shortGraduationWidth;
	}

	public void setShortGraduationWidth(float shortGraduationWidth) {
		this.shortGraduationWidth = shortGraduationWidth;
		postInvalidate();
	}

	public float getShortGraduationHeight() {
		return shortGraduationHeight;
	}

	public void setShortGraduationHeight(float shortGraduationHeight) {
		this.shortGraduationHeight = shortGraduationHeight;
		postInvalidate();
	}

	public int getMiddleLineColor() {
		return middleLineColor;
	}

	public void setMiddleLineColor(int middleLineColor) {
		this.middleLineColor = middleLineColor;
		postInvalidate();
	}

	public float getMiddleLineWidth() {
		return middleLineWidth;
	}

	public void setMiddleLineWidth(float middleLineWidth) {
		this.middleLineWidth = middleLineWidth;
		postInvalidate();
	}

	public float getMiddleLineHeight() {
		return middleLineHeight;
	}

	public void setMiddleLineHeight(float middleLineHeight) {
		this.middleLineHeight = middleLineHeight;
		postInvalidate();
	}


	public Bitmap getLeft_animation_out_icon() {
		return left_animation_out_icon;
	}

	public void setLeft_animation_out_icon(Bitmap left_animation_out_icon) {
		this.left_animation_out_icon = left_animation_out_icon;
		postInvalidate();
	}

	public Bitmap getRight_animation_out_icon() {
		return right_animation_out_icon;
	}

	public void setRight_animation_out_icon(Bitmap right_animation_out_icon) {
		this.right_animation_out_icon = right_animation_out_icon;
		postInvalidate();
	}

	public Bitmap getLeft_animation_in_icon() {
		return left_animation_in_icon;
	}

	public void setLeft_animation_in_icon(Bitmap left_animation_in_icon) {
		this.left_animation_in_icon = left_animation_in_icon;
		postInvalidate();
	}

	public Bitmap getRight_animation_in_icon() {
		return right_animation_in_icon;
	}

	public void setRight_animation_in_icon(Bitmap right_animation_in_icon) {
		this.right_animation_in_icon = right_animation_in_icon;
		postInvalidate();
	}

	public float getmLineDivider() {
		return mLineDivider;
	}

	public void setmLineDivider(float mLineDivider) {
		this.mLineDivider = mLineDivider;
		postInvalidate();
	}

	public int getTimelineFillColor() {
		return timelineFillColor;
	}

	public void setTimelineFillColor(int timelineFillColor) {
		this.timelineFillColor = timelineFillColor;
		postInvalidate();
	}

	public int getAlarmFillColor() {
		return alarmFillColor;
	}

	public void setAlarmFillColor(int alarmFillColor) {
		this.alarmFillColor = alarmFillColor;
		postInvalidate();
	}

	private int textColor, textSize;// 刻度值字体颜色、大小

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		postInvalidate();
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
		postInvalidate();
	}

	public int getScaleMode() {
		return scaleMode;
	}

	public void setScaleMode(int scaleMode) {
		// Sets only the level number. SCALENUM, largeGridTime and scrollSpeed keep their values
		// until a pinch applies the level's triple.
		this.scaleMode = scaleMode;
		postInvalidate();
	}

	/**
	 * Nonpositive SCALENUM, largeGridTime or scrollSpeed and a scaleMode of -1 are skipped, so
	 * callers can update a subset.
	 */
	public void setCurrentScaleState(int SCALENUM, int largeGridTime,
			float scrollSpeed, int scaleMode) {
		if (SCALENUM > 0) {
			this.SCALENUM = SCALENUM;
		}
		if (largeGridTime > 0) {
			this.largeGridTime = largeGridTime;
		}
		if (scrollSpeed > 0) {
			this.scrollSpeed = scrollSpeed;
		}
		if (scaleMode != -1) {
			this.scaleMode = scaleMode;
		}
		postInvalidate();
	}

	/**
	 * One-level setup: the triple becomes both the active scale and level one, and pinches cannot
	 * change level.
	 */
	public void setScale(int SCALENUM, int largeGridTime, float scrollSpeed) {
		this.scaleLevel = SCALE_MODE_ONE;
		this.scaleMode = SCALE_MODE_ONE;
		this.SCALENUM = SCALENUM;
		this.largeGridTime = largeGridTime;
		this.scrollSpeed = scrollSpeed;
		this.scale_mode_one_scale_num = SCALENUM;
		this.scale_mode_one_scale_large_grid_time = largeGridTime;
		this.scale_mode_one_scale_scroll_speed = scrollSpeed;
		postInvalidate();
	}

	/**
	 * Two levels: the first triple is level one and active, and the second is level two.
	 */
	public void setScale(int SCALENUM, int largeGridTime, float scrollSpeed,
			int scale_mode_two_scale_num, int scale_mode_two_scale_large_grid_time,
			float scale_mode_two_scale_scroll_speed) {
		this.scaleLevel = SCALE_MODE_TWO;
		this.scaleMode = SCALE_MODE_ONE;
		this.SCALENUM = SCALENUM;
		this.largeGridTime = largeGridTime;
		this.scrollSpeed = scrollSpeed;
		this.scale_mode_one_scale_num = SCALENUM;
		this.scale_mode_one_scale_large_grid_time = largeGridTime;
		this.scale_mode_one_scale_scroll_speed = scrollSpeed;
		this.scale_mode_two_scale_num = scale_mode_two_scale_num;
		this.scale_mode_two_scale_large_grid_time = scale_mode_two_scale_large_grid_time;
		this.scale_mode_two_scale_scroll_speed = scale_mode_two_scale_scroll_speed;
		postInvalidate();
	}

	/**
	 * Three levels, starting at level one with the first triple active.
	 */
	public void setScale(int SCALENUM, int largeGridTime, float scrollSpeed,
			int scale_mode_two_scale_num, int scale_mode_two_scale_large_grid_time,
			float scale_mode_two_scale_scroll_speed,
			int scale_mode_three_scale_num,
			int scale_mode_three_scale_large_grid_time,
			float scale_mode_three_scale_scroll_speed) {
		this.scaleLevel = SCALE_MODE_THREE;
		this.scaleMode = SCALE_MODE_ONE;
		this.SCALENUM = SCALENUM;
		this.largeGridTime = largeGridTime;
		this.scrollSpeed = scrollSpeed;
		this.scale_mode_one_scale_num = SCALENUM;
		this.scale_mode_one_scale_large_grid_time = largeGridTime;
		this.scale_mode_one_scale_scroll_speed = scrollSpeed;
		this.scale_mode_two_scale_num = scale_mode_two_scale_num;
		this.scale_mode_two_scale_large_grid_time = scale_mode_two_scale_large_grid_time;
		this.scale_mode_two_scale_scroll_speed = scale_mode_two_scale_scroll_speed;
		this.scale_mode_three_scale_num = scale_mode_three_scale_num;
		this.scale_mode_three_scale_large_grid_time = scale_mode_three_scale_large_grid_time;
		this.scale_mode_three_scale_scroll_speed = scale_mode_three_scale_scroll_speed;
		postInvalidate();
	}

	/**
	 * Four levels. Here the first triple fills level one, while the second triple (the parameters
	 * named SCALENUM, largeGridTime and scrollSpeed) fills level two and becomes active, so the
	 * view starts at level two.
	 */
	public void setScale(int scale_mode_one_scale_num,
			int scale_mode_one_scale_large_grid_time,
			float scale_mode_one_scale_scroll_speed, int SCALENUM,
			int largeGridTime, float scrollSpeed, int scale_mode_three_scale_num,
			int scale_mode_three_scale_large_grid_time,
			float scale_mode_three_scale_scroll_speed, int scale_mode_four_scale_num,
			int scale_mode_four_scale_large_grid_time,
			float scale_mode_four_scale_scroll_speed) {
		this.scaleLevel = SCALE_MODE_FOUR;
		this.scaleMode = SCALE_MODE_TWO;
		this.SCALENUM = SCALENUM;
		this.largeGridTime = largeGridTime;
		this.scrollSpeed = scrollSpeed;
		this.scale_mode_one_scale_num = scale_mode_one_scale_num;
		this.scale_mode_one_scale_large_grid_time = scale_mode_one_scale_large_grid_time;
		this.scale_mode_one_scale_scroll_speed = scale_mode_one_scale_scroll_speed;
		this.scale_mode_two_scale_num = SCALENUM;
		this.scale_mode_two_scale_large_grid_time = largeGridTime;
		this.scale_mode_two_scale_scroll_speed = scrollSpeed;
		this.scale_mode_three_scale_num = scale_mode_three_scale_num;
		this.scale_mode_three_scale_large_grid_time = scale_mode_three_scale_large_grid_time;
		this.scale_mode_three_scale_scroll_speed = scale_mode_three_scale_scroll_speed;
		this.scale_mode_four_scale_num = scale_mode_four_scale_num;
		this.scale_mode_four_scale_large_grid_time = scale_mode_four_scale_large_grid_time;
		this.scale_mode_four_scale_scroll_speed = scale_mode_four_scale_scroll_speed;
		postInvalidate();
	}

	/**
	 * Five levels, starting at level one. Level six is not set here, and with scaleLevel at five a
	 * pinch cannot reach it.
	 */
	public void setScale(int SCALENUM, int largeGridTime, float scrollSpeed,
			int scale_mode_two_scale_num, int scale_mode_two_scale_large_grid_time,
			float scale_mode_two_scale_scroll_speed,
			int scale_mode_three_scale_num,
			int scale_mode_three_scale_large_grid_time,
			float scale_mode_three_scale_scroll_speed,
			int scale_mode_four_scale_num,
			int scale_mode_four_scale_large_grid_time,
			float scale_mode_four_scale_scroll_speed,
			int scale_mode_five_scale_num,
			int scale_mode_five_scale_large_grid_time,
			float scale_mode_five_scale_scroll_speed) {
		this.scaleLevel = SCALE_MODE_FIVE;
		this.scaleMode = SCALE_MODE_ONE;
		this.SCALENUM = SCALENUM;
		this.largeGridTime = largeGridTime;
		this.scrollSpeed = scrollSpeed;
		this.scale_mode_one_scale_num = SCALENUM;
		this.scale_mode_one_scale_large_grid_time = largeGridTime;
		this.scale_mode_one_scale_scroll_speed = scrollSpeed;
		this.scale_mode_two_scale_num = scale_mode_two_scale_num;
		this.scale_mode_two_scale_large_grid_time = scale_mode_two_scale_large_grid_time;
		this.scale_mode_two_scale_scroll_speed = scale_mode_two_scale_scroll_speed;
		this.scale_mode_three_scale_num = scale_mode_three_scale_num;
		this.scale_mode_three_scale_large_grid_time = scale_mode_three_scale_large_grid_time;
		this.scale_mode_three_scale_scroll_speed = scale_mode_three_scale_scroll_speed;
		this.scale_mode_four_scale_num = scale_mode_four_scale_num;
		this.scale_mode_four_scale_large_grid_time = scale_mode_four_scale_large_grid_time;
		this.scale_mode_four_scale_scroll_speed = scale_mode_four_scale_scroll_speed;
		this.scale_mode_five_scale_num = scale_mode_five_scale_num;
		this.scale_mode_five_scale_large_grid_time = scale_mode_five_scale_large_grid_time;
		this.scale_mode_five_scale_scroll_speed = scale_mode_five_scale_scroll_speed;
		postInvalidate();
	}

	public void setData(ArrayList<CanvasTime> datas3) {
	}

	// Animation
	private class AnimationThread extends Thread {
		/**
		 * Cleared by onDetachedFromWindow; the loop tests it about every 100 ms.
		 */
		private boolean isRun = false;

		public AnimationThread() {
			isRun = true;
			this.setName("tunelAnimationThread");
		}

		@Override
		public void run() {
			// While an animation runs, each 100 ms step moves the zoom-in icons 20 px outward and
			// the zoom-out icons 20 px inward. The outward pair stops at 100 px (5 steps) and the
			// inward pair past 100 px (6 steps). The icons then snap back to the resting spots set
			// in onLayout, and scaleModeAnima returns to NONE.
			while (isRun == true) {
				if (scaleModeAnima != NONE) {
					if (scaleModeAnima == ZOOM_STATE) {
						left_animation_out = left_animation_out - 20;
						if ((mWidth / 2 - left_animation_out_icon.getWidth())
								- left_animation_out >= 100) {
							left_animation_out = mWidth
									/ 2
									- left_animation_out_icon
									.getWidth();
							scaleModeAnima = NONE;
						}
						right_animation_out = right_animation_out + 20;
						if (right_animation_out - (mWidth / 2) >= 100) {
							right_animation_out = mWidth / 2;
							scaleModeAnima = NONE;
						}
					}
					if (scaleModeAnima == NARROW_STATE) {
						left_animation_in = left_animation_in + 20;
						if (left_animation_in
								- (mWidth / 2 - left_animation_in_icon.getWidth() * 1.5f) > 100) {
							left_animation_in = mWidth
									/ 2
									- left_animation_in_icon
											.getWidth()
									* 1.5f;
							scaleModeAnima = NONE;
						}
						right_animation_in = right_animation_in - 20;
						if ((mWidth / 2 + right_animation_in_icon.getWidth()
								* 0.5f)
								- right_animation_in > 100) {
							right_animation_in = mWidth
									/ 2
									+ right_animation_in_icon
											.getWidth()
									* 0.5f;
							scaleModeAnima = NONE;
						}
					}
					postInvalidate();
				}

				try {
					sleep(100);
				} catch (InterruptedException e) {
					// An interrupt from onDetachedFromWindow lands here; the loop then exits
					// because isRun was cleared first.
					e.printStackTrace();
				}
			}
		}
	}

	private class TunelShowDataThread extends Thread {
		/**
		 * Cleared on detach together with an interrupt.
		 */
		boolean isRun = false;
		private Object mWaitObjectForStopThread = new Object();

		public TunelShowDataThread() {
			this.isRun = true;
		}

		@Override
		public void run() {
			super.run();
		}

	}

}
