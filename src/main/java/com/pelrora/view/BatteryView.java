/*
 * Draws a battery icon at a fixed 30dp square. The icon is either an outline with a fill whose
 * width follows a percentage and a small terminal nub, or a bitmap from a resource. All geometry
 * comes once from mWidth and mHeight in init, and setPercentage rebuilds only the fill rectangle.
 * Nothing is drawn until setPercentage or setImageResource is called, and each call picks which of
 * the two drawings onDraw does.
 */
package com.pelrora.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

public class BatteryView extends View {
    private Context mContext;

    private Paint mPaint;
    private Paint mPaint_fill;
    private Bitmap mBitmap; //设置外部图片的时候

    private int mWidth;
    private int mHeight;
    /**
     * 30dp converted to pixels, which is used for both width and height.
     */
    private int defaultSize; //电池自定义的大小

    private RectF rectF_out; //电池外框
    private RectF rectF_in;  //电池内部的颜色
    private RectF rectF_head;//电池头部的颜色

    private float text_width;
    private float text_height;
    private int battery_width;
    private int battery_height;
    /**
     * Fill width in pixels; setPercentage replaces this starting value before it is used.
     */
    private int x_fill = 30;

    /**
     * While this is true, onDraw draws nothing, so a freshly added view stays blank.
     */
    private boolean isOriginalState = true;//控件的原始状态（奇怪为啥控件一旦添加到父布局中就执行 onDraw()）
    private boolean isSetImage = false;//是否绘制外部图片
    public BatteryView(Context context) {
        super(context);
        init(context);
    }

    public BatteryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BatteryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // mContext must be set before this call because dp2px reads the display metrics from it.
        defaultSize = dp2px(30);

        //为了电池精准的绘制，需要对电池进行整体定位
        mWidth = defaultSize ; //电池的总宽
        mHeight = defaultSize ; //电池的总高

        // Example at density 2: size 60px, battery_width 50, battery_height 24. The outline then
        // spans x 3..49 and y 18..42, and the nub spans x 49..53 and y 25.2..34.8, centered on the
        // outline. Integer division truncates each step.
        battery_width = mWidth * 84/100; //真实电池的宽度
        battery_height = mHeight * 40/100; //真实电池的高度

        //外框的画笔
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true); //设置抗锯齿
        // Outline paint: only the stroke is drawn, so the outline stays hollow.
        mPaint.setStyle(Paint.Style.STROKE); //填充样式  STROKE=描边 FILL=填充内容 FILL_AND_STROKE=描边并填充内容
        mPaint.setStrokeWidth(1); //描边宽度

        //内部和头部的画笔
        mPaint_fill = new Paint();
        mPaint_fill.setColor(Color.WHITE);
        mPaint_fill.setAntiAlias(true);
        // The fill and nub are drawn solid.
        mPaint_fill.setStyle(Paint.Style.FILL);
        mPaint_fill.setStrokeWidth(1);

        //注意: 这三个绘制矩形的定位顺序，头和in依赖于out的定位,
        //所以得先定位out，然后根据外框的定位再定位头和内容的区域

        rectF_out = new RectF(mWidth*6/100 , mHeight*30/100,
                mWidth*6/100 + battery_width*92/100, (mHeight*30/100) + battery_height); //电池的外框,底边由自己的高决定

        //内部电池默认为满电,内容区域向内缩进 1d,缩进值需要 dp2px()对缩进1进行像素转化
        rectF_in = new RectF((mWidth*6/100 + dp2px(1)), (mHeight*30/100 + dp2px(1)),
                (mWidth*6/100 + battery_width*92/100 - dp2px(1)), ((mHeight*30/100) + battery_height - dp2px(1)));

        //电池头部区域，位于外框右边，上下位置由外框的高度值决定
        rectF_head = new RectF(mWidth*6/100 + battery_width*92/100, (mHeight*30/100 + battery_height*1.5f/5),
                mWidth*6/100 + battery_width, (mHeight*30/100+ battery_height*3.5f/5));

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call's result is overridden at once, so the view is always defaultSize square
        // whatever the layout asks for.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.e("BatteryView","---defalueSize = " + defaultSize + "");
        //保存测量宽度和测量高度
        setMeasuredDimension(mWidth, mHeight);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.e("BatteryView","---onDraw ");
        // Nothing is drawn until one of the two setters has been called.
        if (isOriginalState){
            return;
        }
        if (isSetImage){
            // The bitmap is drawn unscaled, starting 2dp down from the top.
            canvas.drawBitmap(mBitmap,0,dp2px(2),new Paint());
        }else{
            // Corner radii are raw pixels, not dp.
            canvas.drawRoundRect(rectF_out, 4, 4, mPaint); //电池外框
            canvas.drawRoundRect(rectF_in, 4, 4, mPaint_fill);//画电池内部的矩形
            canvas.drawRoundRect(rectF_head, 2, 2, mPaint_fill);//画电池头部的矩形
        }

    }

    /**
     * EXACTLY takes the spec size, AT_MOST takes the larger of the default and the spec, and
     * UNSPECIFIED keeps the default. Example: default 60 with AT_MOST 40 returns 60.
     */
    private int measureWidth(int defaultWidth, int measureSpec) {

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        Log.e("BatteryView","measureWidth---speSize = " + specSize);

        switch (specMode) {
            // UNSPECIFIED(未指定),父元素部队自元素施加任何束缚，子元素可以任意大
            case MeasureSpec.UNSPECIFIED: {
                Log.e("BatteryView","measureWidth---speMode = UNSPECIFIED");
                break;
            }
            // EXACTLY(一般是设置了明确的值或者MATCH_PARENT),子元素决定自己的大小，但是不能超出父元素的大小
            case MeasureSpec.EXACTLY: {
                Log.e("BatteryView","measureWidth---speMode = EXACTLY");
                defaultWidth = specSize;
                break;
            }
            // AT_MOST(表示子布局限制在一个最大值内，一般为WARP_CONTENT),子元素至多达到指定大小的值
            case MeasureSpec.AT_MOST: {
                defaultWidth = Math.max(defaultWidth, specSize);
                Log.e("BatteryView","measureWidth---speMode = AT_MOST");
                break;
            }
        }
        Log.e("BatteryView","measureHeight---defaultWidth:" + defaultWidth + "");
        return defaultWidth;
    }

    /**
     * Same rules as measureWidth, applied to height.
     */
    private int measureHeight(int defaultHeight, int measureSpec) {

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        Log.e("BatteryView","measureHeight---speSize = " + specSize);

        switch (specMode) {
            // UNSPECIFIED(未指定),父元素部队自元素施加任何束缚，子元素可以任意大
            case MeasureSpec.UNSPECIFIED: {
                break;
            }
            // EXACTLY(一般是设置了明确的值或者MATCH_PARENT),子元素决定自己的大小，但是不能超出父元素的大小
            case MeasureSpec.EXACTLY: {
                Log.e("BatteryView","measureHeight---speSize = EXACTLY");
                defaultHeight = specSize;
                break;
            }
            // AT_MOST(表示子布局限制在一个最大值内，一般为WARP_CONTENT),子元素至多达到指定大小的值
            case MeasureSpec.AT_MOST: {
                defaultHeight = Math.max(defaultHeight, specSize);
                Log.e("BatteryView","measureHeight---speMode = AT_MOST");
                break;
            }
        }
        Log.e("BatteryView","measureHeight---defaultHeight:" + defaultHeight + "");
        return defaultHeight;
    }

    //用来适配不同分辨率手机上面正确显示大小，根据像素密度转换处理
    private int dp2px(int dipValue) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // The +0.5 rounds to the nearest pixel: at density 1.5, 1dp gives 2px and 30dp gives 45px.
        return (int) (dipValue * dm.density + 0.5f);
    }

    /**
     * 设置电池电量并重绘
     *
     * @param percentage 设置电池的电量
     */
    public void setPercentage(int percentage) {
        Log.e("BatteryView","setPercentage");
        isSetImage = false;
        isOriginalState = false;
        // Values above 100 are clamped to 100 so the fill never passes the outline's right edge.
        if(percentage > 100) percentage = 100;
        // The fill width is a share of the outline's inner width. Example at density 2: the
        // outline is 46px wide, so 50% gives 23px, and the fill's right edge is 3 + 23 - 2 = 24.
        x_fill = (battery_width*92/100 * percentage) / 100; //根据百分比算出填充的矩形的宽度

        rectF_in = new RectF((mWidth*6/100 + dp2px(1)), (mHeight*30/100 + dp2px(1)),
                (mWidth*6/100 + x_fill - dp2px(1)), ((mHeight*30/100) + battery_height - dp2px(1)));

        // Schedules onDraw, which now draws the outline because isSetImage was just cleared.
        invalidate();
    }

    public void setImageResource(int resId) {
        Log.e("BatteryView","setImageResource");
        isSetImage = true;
        isOriginalState = false;
        // Decodes the resource again on every call; the bitmap replaces the outline drawing until
        // setPercentage is called.
        mBitmap = BitmapFactory.decodeResource(getResources(),resId);
        invalidate();
    }
}
