/*
 * Builds a live-video control view: the constructor inflates one layout, looks up its child views,
 * wires the click and radio-group listeners, and then puts the controls into a portrait,
 * not-yet-playing state. A camera given to attachCamera goes either to a panoramic decoder surface
 * with its own view-mode bar or to the ordinary monitor, and that choice is remembered for later
 * mode changes and play-state updates. The host drives the view through show… calls for bitrate,
 * signal, recording time, loading, reconnect, speak and save tips. User taps update local widgets
 * first and are then reported through OnPlayerViewClickListener. Orientation is tracked in two
 * ways: onConfigurationChanged resizes and re-anchors the layouts itself, but the save tips read a
 * flag that only setOrientation sets. A handler hides the save tips after three seconds, and
 * onDestroy clears whatever is still queued on it.
 */
package com.pelrora.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.tutk.IOTC.MonitorMediacodec;
import com.pelrora.bean.MyCamera;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.LanguageUtil;

import java.lang.ref.WeakReference;

/**
 * Info:视频播放控制View
 */
public class PlayerView extends RelativeLayout implements View.OnClickListener {
    private static final int MIN_RSSI = -100; // 不可用的信号强度
    private static final int MAX_RSSI = -55;  // 最佳的信号强度
    private static final String TAG = "PlayerView";

    public static final int SIGNAL_STREAGTH_POOR = 1;// 差
    public static final int SIGNAL_STREAGTH_MODERATE = 2;// 中等
    public static final int SIGNAL_STREAGTH_GOOD = 3;// 好
    public static final int SIGNAL_STREAGTH_GREAT = 4;// 优秀

    private LinearLayout ll_record, ll_listen, lin_speak, lin_quality_one, lin_quality_two, ll_hori_screen, ll_photo;
    private ImageView listen, record, speak, hori_screen, photo, iv_cruise, iv_viewmode_switch;
    private ImageView record_land, golive_land, speak_land, iv_left_land, photo_land;
    private RadioGroup rg_viewmode;
    private RadioButton rb_viewmode_hemisphere_a, rb_viewmode_hemisphere_b, rb_viewmode_singleplane, rb_viewmode_doubleplane,
            rb_viewmode_sylinder, rb_viewmode_fourplane, rb_viewmode_single_circle;
    private ImageView default_icon;
    private TextView quality_one, quality_two, tv_video_quality_land, live_back_to_live;
    private TextView title_name_land, title_state_land, live_state_land;
    private ImageView iv_record_land_show;
    private ImageView iv_net_signal_land;
    private ImageView iv_photo_land_show;
    private BatteryView iv_camera_battery, iv_camera_battery_land;
    private TextView tv_battery_percentage_land;
    private MonitorMediacodec surfaceView;
    /**
     * Either this monitor or surfaceView shows the video; normalDeviceLayoutShow and
     * panoramicDeviceLayoutShow each make one of them visible and hide the other.
     */
    private IMonitor monitor;
    private RelativeLayout port_bottom_layout,ll_tip_speak,land_top_layout;
    private LinearLayout bottom_info_layout, land_right_layout, quality_layout;
    private LinearLayout lin_middle;
    private RelativeLayout lin_golive, play_layout;
    private ImageView golive, iv_tip_saveto_ablum;
    private TuneWheel tuneWheel;
    private LinearLayout ll_video_quality_land;
    private ImageView iv_reconnect;
    private TextView live_state, debug_info, tv_type_tip,tv_Countdown,tv_enter_ablum;
    /**
     * Read only by showScreenshotsLayout and set only by setOrientation. It starts false, so save
     * tips use the landscape panels until the host reports portrait. showPortraitLayout does not
     * change it.
     */
    private boolean isPortrait;
    /**
     * Set by attachCamera from the device type. changePanoramicMode and preparePlayState check it
     * before touching the panoramic surface or its mode bar.
     */
    private boolean isPanoramicDevice = false;
    /**
     * Passed to startShow when a panoramic camera is attached. Radio selections and
     * changePanoramicMode send their type straight to the surface and leave this field as it is.
     */
    private int panoramicShowType = 8; // 默认单圆显示模式
    private ImageView iv_net_signal;
    private int lastBatteryLevel = -1;
    private TextView tv_battery_percentage;

    private LinearLayout ll_quality_select, ll_quality_select_land, layout_panoramic_viewmode,recordLayout,ll_tip_ablum;
    private LinearLayout ll_record_land, ll_photo_land;
    protected LinearLayout ll_loading;
    private TextView tv_video_quality;
    protected WaveLoadingView img_loding;
    private CircleWaveView speak_animation;
    /**
     * IntentType values for showScreenshotsLayout. Only IS_SCREENDSHOTS is tested, so any other
     * value, IS_RECORDING included, takes the video branch.
     */
    private final static int IS_SCREENDSHOTS=0;private final static int IS_RECORDING=1;
    private ImageView listen_land;
    private final Context mContext;
    /**
     * Public, so it may be set directly or through setOnPlayerViewClickListener. Every call site
     * checks it for null, so with no listener a tap only changes this view.
     */
    public OnPlayerViewClickListener onPlayerViewClickListener;
    /**
     * Holds the IntentType of the save tip last shown, or -1 after showScreenshotsLayout(false).
     * The album link forwards only while it is not -1, and the timed hide leaves it unchanged.
     */
    private int screenShotType=-1;


    /**
     * Maps the checked radio id to a surface show type: hemisphere B gives 2, cylinder 4, double
     * plane 5, four plane 6, single plane 7 and single circle 8. The group is then hidden, so one
     * pick closes the menu, and the listener is told last.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            // The default 1 covers hemisphere A and any id not listed, such as the -1 a RadioGroup
            // reports when its check is cleared.
            int showType = 1;
            switch (checkedId) {
                case R.id.rb_viewmode_hemisphere_b:
                    showType = 2;
                    break;
                case R.id.rb_viewmode_sylinder:
                    showType = 4;
                    break;
                case R.id.rb_viewmode_singleplane:
                    showType = 7;
                    break;
                case R.id.rb_viewmode_doubleplane:
                    showType = 5;
                    break;
                case R.id.rb_viewmode_fourplane:
                    showType = 6;
                    break;
                case R.id.rb_viewmode_single_circle:
                    showType = 8;
                    break;
            }
            Log.i(TAG, "onCheckedChanged showType:" + showType);
            // surfaceView comes from findViewById, hence the guard. The group is still hidden and
            // the listener still called when it is null.
            if (surfaceView != null) {
                surfaceView.ChangeShowType(showType);
            }
            rg_viewmode.setVisibility(GONE);//隐藏View模式RadioGroup

            if(onPlayerViewClickListener!=null){
                onPlayerViewClickListener.onViewModeClick();
            }
        }
    };
    /**
     * Hides all three save-tip panels, whichever one showScreenshotsLayout opened. It is posted
     * with a 3000 ms delay on handler.
     */
    private Runnable dismissScreenshotsLayoutRunnable=new Runnable() {
        @Override
        public void run() {
            ll_tip_ablum.setVisibility(GONE);
            ll_photo_land.setVisibility(GONE);
            ll_record_land.setVisibility(GONE);
        }
    };

    /**
     * Bound to the looper of the thread that constructs the view. It carries the dismiss runnable
     * until that runs or onDestroy clears it.
     */
    private MyHandler handler=new MyHandler(this);

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. initView must run first because initEvent and initData use the
     * child views it looks up. initData then sets the start state: normal monitor shown, portrait
     * controls, status widgets hidden and loading shown.
     */
    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
        initEvent();
        initData();
    }

    private void initEvent() {
        tv_enter_ablum.setOnClickListener(this);
        iv_cruise.setOnClickListener(this);
        iv_viewmode_switch.setOnClickListener(this);
        rg_viewmode.setOnCheckedChangeListener(onCheckedChangeListener);
        ll_hori_screen.setOnClickListener(this);
        ll_photo.setOnClickListener(this);
        lin_speak.setOnClickListener(this);
        iv_left_land.setOnClickListener(this);
    }

    private void initData() {
        normalDeviceLayoutShow();
        setDefaultIcon(-1);
        showPortraitLayout(true);
        preparePlayState(false);
    }

    private void initView(Context context) {
        // attachToRoot true adds the inflated children to this layout, which is what lets the
        // later findViewById calls on this view find them.
        LayoutInflater.from(context).inflate(R.layout.play_view_custom, this, true);
        initPlayerControl();
        initDefaultIconControl();
        initDebugInfoControl();
        initBatteryControl();
        initNetControl();
        initPanoramicControl();
        initQualityControl();
        initRecordTipLayout();
        initSpeakTipLayout();
        initLoadingLayout(context);
        initReConnectLayout();
        initBottomLayout();
        initLandTopLayout();
        initLandRightLayout();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.removeRule(ABOVE);
            play_layout.setLayoutParams(layoutParams);
            lin_middle.setVisibility(GONE);
            // The existing params are reused, so only the height changes and port_bottom_layout
            // keeps its other layout rules.
            RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) port_bottom_layout.getLayoutParams();
            relativeLayout.height = (int) getResources().getDimension(R.dimen.y165);
            port_bottom_layout.setLayoutParams(relativeLayout);

            tuneWheel.setVisibility(VISIBLE);
            tuneWheel.setIsLandScape(true);
            tuneWheel.setBackgroundColor(getResources().getColor(R.color.live_wheel_background_color_alpha));
            port_bottom_layout.setBackgroundColor(0);//横屏不需要半透明蒙版
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.port_bottom_layout);
            play_layout.setLayoutParams(layoutParams);
            lin_middle.setVisibility(VISIBLE);
            RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) port_bottom_layout.getLayoutParams();
            relativeLayout.height = (int) getResources().getDimension(R.dimen.y214);
            port_bottom_layout.setLayoutParams(relativeLayout);

            tuneWheel.setVisibility(GONE);
            tuneWheel.setIsLandScape(false);
            tuneWheel.setBackgroundColor(getResources().getColor(R.color.live_wheel_background_color));
            port_bottom_layout.setBackgroundColor(getResources().getColor(R.color.live_control_background_color));
        }
    }

    /**
     * 记录当前屏幕方向
     */
    public void setOrientation(boolean isPortrait) {
        // Only showScreenshotsLayout reads this and nothing is relaid, so showPortraitLayout must
        // be called as well to switch the controls.
        this.isPortrait = isPortrait;
    }

    public void setDefaultIcon(int resId) {

    }

    /**
     * Portrait shows the quality and info rows and hides the landscape top and right bars.
     * Landscape shows those bars and hides quality and info. port_bottom_layout is made visible in
     * both cases, and the parameter is not stored in isPortrait.
     */
    public void showPortraitLayout(boolean isPortrait) {
        if (isPortrait) {
            land_right_layout.setVisibility(GONE);
            land_top_layout.setVisibility(GONE);
            port_bottom_layout.setVisibility(VISIBLE);
            quality_layout.setVisibility(VISIBLE);
            bottom_info_layout.setVisibility(VISIBLE);
        } else {
            land_right_layout.setVisibility(VISIBLE);
            land_top_layout.setVisibility(VISIBLE);
            port_bottom_layout.setVisibility(VISIBLE);
            quality_layout.setVisibility(GONE);
            bottom_info_layout.setVisibility(GONE);
        }
    }

    /**
     * Does nothing when the camera or its device type is null, so the previous device mode stays
     * in place. A type found in either panoramic group list selects the panoramic path.
     * windown_num is used only on the monitor path, while the surface is started with the stored
     * show type and then attached with 0 as its second argument.
     */
    public void attachCamera(com.pelrora.bean.MyCamera adapter, int windown_num) {
        if (adapter == null || adapter.getDeviceType() == null) return;
        if (DeviceTypeUtils.isContainPanormicCameraInGroupList062(adapter.getDeviceType()) || DeviceTypeUtils.isContainPanormicCameraInGroupList360(adapter.getDeviceType()))
            isPanoramicDevice = true;
        else
            isPanoramicDevice = false;

        if (isPanoramicDevice) {//全景摄像机
            panoramicDeviceLayoutShow();
            surfaceView.startShow(panoramicShowType, adapter.getDeviceType());
            surfaceView.attachCamera(adapter, 0, false, isPanoramicDevice);
        } else {//非全景摄像机
            normalDeviceLayoutShow();
            monitor.attachCamera(adapter, windown_num);
        }

        return;
    }

    /**
     * Forwards to the panoramic surface only when the attached camera is panoramic; otherwise it
     * returns with no effect. The parameter hides the field of the same name, so the stored type
     * that attachCamera uses is not updated.
     */
    public void changePanoramicMode(int panoramicShowType) {
        if (isPanoramicDevice) {//全景摄像机
            surfaceView.ChangeShowType(panoramicShowType);
        } else {//非全景摄像机
            return;
        }
    }

    /**
     * Swaps the normal monitor for the panoramic surface and shows the cruise and view-mode bar.
     */
    private void panoramicDeviceLayoutShow() {
        //非全景播放、全景下隐藏
        monitor.setVisibility(GONE);
        //全景播放、全景下显示
        surfaceView.setVisibility(VISIBLE);
        layout_panoramic_viewmode.setVisibility(VISIBLE);
    }

    /**
     * The reverse of panoramicDeviceLayoutShow. The constructor calls it, so a view with no camera
     * attached starts in normal mode.
     */
    private void normalDeviceLayoutShow() {
        monitor.setVisibility(VISIBLE);
        surfaceView.setVisibility(GONE);
        layout_panoramic_viewmode.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cruise: //巡航
                curiseFun();
                if(onPlayerViewClickListener!=null){
                    onPlayerViewClickListener.onCruiseClick();
                }
                break;
            case R.id.iv_viewmode_switch://显示View模式
                // isShown is false while any ancestor is hidden, so in that case the tap makes the
                // group visible instead of hiding it.
                if (rg_viewmode.isShown()) {
                    rg_viewmode.setVisibility(GONE);
                } else {
                    rg_viewmode.setVisibility(VISIBLE);
                }
                if(onPlayerViewClickListener!=null){
                    onPlayerViewClickListener.onViewModeSwitchClick();
                }
                break;
            case R.id.ll_hori_screen: //旋转
                if(onPlayerViewClickListener!=null){
                    onPlayerViewClickListener.onOrientationClick();
                }
                break;
            case R.id.iv_left_land: //横屏返回
                if(onPlayerViewClickListener!=null){
                    onPlayerViewClickListener.onGoBackLandClick();
                }
                break;
            case R.id.ll_photo: //截图
                if(onPlayerViewClickListener!=null){
                    onPlayerViewClickListener.onSnatshotClick();
                }
                break;
            case R.id.lin_speak: //说话
                // The speak tip is only shown here. The host hides it with showSpeakLayout(false)
                // or preparePlayState(false).
                showSpeakLayout(true);
                if(onPlayerViewClickListener!=null){
                    onPlayerViewClickListener.onSpeakClick();
                }
                break;
            case R.id.tv_enter_ablum: //跳转到相册
                // Forwards only while a save tip has recorded its type. After
                // showScreenshotsLayout(false) the tap is ignored.
                if(onPlayerViewClickListener!=null&&screenShotType!=-1){
                    onPlayerViewClickListener.onSnatshotJumpClick(screenShotType);
                }
                break;
        }
    }

    public void showSpeakLayout(boolean isVisible){
        if(isVisible){
            ll_tip_speak.setVisibility(VISIBLE);
        }else {
            ll_tip_speak.setVisibility(GONE);
        }
    }

    /**
     * time holds hours, minutes and seconds at indexes 0 to 2 and needs at least three entries
     * when showing; it is not read when hiding. For example, {1, 5, 9} gives 01:05:09.
     */
    public void showRecordCountLayout(boolean isVisible,int[] time){
        if(isVisible){
            recordLayout.setVisibility(VISIBLE);
            int hour = time[0];
            int minute = time[1];
            int second = time[2];
            String shour = shortformat(hour);
            String sminute = shortformat(minute);
            String ssecond = shortformat(second);
            String format = shour + ":" + sminute + ":" + ssecond;
            tv_Countdown.setText(format);
        }else {
            recordLayout.setVisibility(GONE);
            tv_Countdown.setText("00:00:00");
        }

    }

    /**
     * 显示截图/录像保存提示，3秒后自动隐藏
     */
    public void showScreenshotsLayout(boolean isVisible,int IntentType, Bitmap shotIcon) {
        if (isVisible) {
            // Portrait uses the single shared tip and changes its caption by type, while landscape
            // uses separate photo and record panels. A null bitmap keeps whatever image the panel
            // showed before.
            if(isPortrait) {
                ll_tip_ablum.setVisibility(VISIBLE);
                if(shotIcon!=null){
                    iv_tip_saveto_ablum.setImageBitmap(shotIcon);
                }

                if(IntentType==IS_SCREENDSHOTS){//截图
                    tv_type_tip.setText(LanguageUtil.getInstance().getString("save_photo"));
                }else {
                    tv_type_tip.setText(LanguageUtil.getInstance().getString("save_video"));
                }
            }else {
                if(IntentType==IS_SCREENDSHOTS) {//截图
                    ll_photo_land.setVisibility(VISIBLE);
                    if(shotIcon!=null){
                        iv_photo_land_show.setImageBitmap(shotIcon);
                    }
                }else {
                    ll_record_land.setVisibility(VISIBLE);
                    if(shotIcon!=null){
                        iv_record_land_show.setImageBitmap(shotIcon);
                    }
                }
            }

            // Remembered so the album link can report which kind of file was saved.
            screenShotType=IntentType;

            //移除队列中先前的任务，重新添加一个，保证最后execute隐藏时能有3s时间
            handler.removeCallbacks(dismissScreenshotsLayoutRunnable);
            handler.postDelayed(dismissScreenshotsLayoutRunnable,3000);
        }else {
            ll_tip_ablum.setVisibility(GONE);
            ll_photo_land.setVisibility(GONE);
            ll_record_land.setVisibility(GONE);
            screenShotType=-1;
        }
    }

    @SuppressLint("SetTextI18n")
    public void showBps(int bps) {
        // The same text goes to the portrait and landscape labels; 120 gives 120KB/s, with the
        // number shown as passed.
        live_state.setText(bps + "KB/s");
        live_state_land.setText(bps + "KB/s");
    }

    /**
     * Returns without change for a null camera. Wi-Fi strength is bucketed by calculateSignalLevel
     * into four icons, while cellular strength uses fixed thresholds. The portrait and landscape
     * icons always get the same drawable.
     */
    public void showNetSignel(boolean iswifi, MyCamera mCamera) {
        if (mCamera == null)
            return;
        if (iswifi) {// wifi
            // With 4 levels this returns 0 to 3, so one is added to match the SIGNAL_STREAGTH
            // constants, which run from 1 to 4.
            int signalStrength = calculateSignalLevel(mCamera.getSignalStrength(), 4) + 1;
            // For example, a strength of -70 gives level 2, plus 1 makes 3, which picks the good
            // icon. Only -55 or stronger reaches great.
            if (signalStrength == SIGNAL_STREAGTH_GREAT) {
                iv_net_signal.setImageResource(R.drawable.live_wifi_signal_4);
                iv_net_signal_land.setImageResource(R.drawable.live_wifi_signal_4);
            } else if (signalStrength == SIGNAL_STREAGTH_GOOD) {
                iv_net_signal.setImageResource(R.drawable.live_wifi_signal_3);
                iv_net_signal_land.setImageResource(R.drawable.live_wifi_signal_3);
            } else if (signalStrength == SIGNAL_STREAGTH_MODERATE) {
                iv_net_signal.setImageResource(R.drawable.live_wifi_signal_2);
                iv_net_signal_land.setImageResource(R.drawable.live_wifi_signal_2);
            } else if (signalStrength == SIGNAL_STREAGTH_POOR) {
                iv_net_signal.setImageResource(R.drawable.live_wifi_signal_1);
                iv_net_signal_land.setImageResource(R.drawable.live_wifi_signal_1);
            } else {
                iv_net_signal.setImageResource(R.drawable.live_wifi_signal_1);
                iv_net_signal_land.setImageResource(R.drawable.live_wifi_signal_1);
            }

        } else {// 3g
            // Thresholds are checked from strongest down: -75 and above gives 4 bars, -85 gives 3,
            // -95 gives 2, and anything weaker gets 1 bar. For example, -90 fails -85 and passes
            // -95, so it shows 2 bars.
            if (mCamera.getSignalStrength() >= -75) {
                iv_net_signal.setImageResource(R.drawable.live_3g_signal_4);
                iv_net_signal_land.setImageResource(R.drawable.live_3g_signal_4);
            } else if (mCamera.getSignalStrength() >= -85) {
                iv_net_signal.setImageResource(R.drawable.live_3g_signal_3);
                iv_net_signal_land.setImageResource(R.drawable.live_3g_signal_3);
            } else if (mCamera.getSignalStrength() >= -95) {
                iv_net_signal.setImageResource(R.drawable.live_3g_signal_2);
                iv_net_signal_land.setImageResource(R.drawable.live_3g_signal_2);
            } else if (mCamera.getSignalStrength() >= -100) {
                iv_net_signal.setImageResource(R.drawable.live_3g_signal_1);
                iv_net_signal_land.setImageResource(R.drawable.live_3g_signal_1);
            } else {
                iv_net_signal.setImageResource(R.drawable.live_3g_signal_1);
                iv_net_signal_land.setImageResource(R.drawable.live_3g_signal_1);
            }
        }

    }

    /**
     * Only toggles the reconnect icon; loading and the other widgets keep their state.
     */
    public void showDisConnectLayout(boolean isVisible){
        if(isVisible){
            iv_reconnect.setVisibility(VISIBLE);
        }else {
            iv_reconnect.setVisibility(GONE);

        }
    }

    public void showLoadingLayout(boolean isVisible){
        if(isVisible){
            ll_loading.setVisibility(VISIBLE);
        }else {
            ll_loading.setVisibility(GONE);
        }
    }

    /**
     * The loading layout becomes visible in both cases, and only showLoadingLayout(false) hides
     * it. true shows the status row and quality controls; false hides the status widgets, debug
     * info, reconnect and every tip, which is the constructor's start state.
     */
    public void preparePlayState(boolean preperPlay) {
        ll_loading.setVisibility(VISIBLE);
        if (preperPlay) {
            tv_battery_percentage.setVisibility(VISIBLE);
            iv_camera_battery.setVisibility(VISIBLE);
            live_state.setVisibility(VISIBLE);
            iv_net_signal.setVisibility(VISIBLE);
            quality_layout.setVisibility(VISIBLE);

            // isPanoramicDevice comes from attachCamera, so the camera must be attached before
            // this is called with true for the mode bar to appear.
            if (isPanoramicDevice)
                layout_panoramic_viewmode.setVisibility(VISIBLE);
        } else {
            tv_battery_percentage.setVisibility(GONE);
            iv_camera_battery.setVisibility(GONE);
            live_state.setVisibility(GONE);
            iv_net_signal.setVisibility(GONE);
            quality_layout.setVisibility(GONE);
            debug_info.setVisibility(GONE);
            iv_reconnect.setVisibility(GONE);
            ll_tip_speak.setVisibility(GONE);
            ll_tip_ablum.setVisibility(GONE);
            recordLayout.setVisibility(GONE);
        }
    }

    /**
     * Pads single-digit values to two characters: 7 gives 07, and 12 stays 12.
     */
    private String shortformat(int time) {
        String string = time + "";
        String timereturn = null;
        int length = string.length();
        switch (length) {
            case 1:
                timereturn = "0" + string;
                break;
            case 2:
                timereturn = string + "";
                break;
        }
        return timereturn;
    }

    /**
     * 巡航功能
     */
    private void curiseFun() {
        // Cruise applies only to the panoramic surface. With no surface nothing changes here, but
        // onClick still notifies the listener.
        if (surfaceView == null)
            return;

        // The state is read back after the toggle, so the icon matches what the surface reports.
        surfaceView.setAutoRun(!surfaceView.isAutoRun());
        if (surfaceView.isAutoRun()) {
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_panoramic_viewmode_cruise_play);
            // Draws a horizontal mirror of the play icon into a new bitmap of the same size and
            // config.
            Bitmap outBitmap = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), icon
                    .getConfig());
            Canvas canvas = new Canvas(outBitmap);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setAntiAlias(true);
            Matrix matrix = new Matrix();
            // Scale -1 flips the image around x = 0, and translating by the width moves it back
            // into view. For a 48 px icon, x 10 maps to -10 and then to 38.
            matrix.setScale(-1, 1);
            matrix.postTranslate(icon.getWidth(), 0);
            canvas.drawBitmap(icon, matrix, paint);
            // The source is recycled only after it has been drawn into the copy; outBitmap stays
            // referenced by the ImageView.
            icon.recycle();
            iv_cruise.setImageBitmap(outBitmap);
        } else {
            iv_cruise.setImageResource(R.drawable.icon_panoramic_viewmode_cruise_stop);
        }
    }

    private void initDefaultIconControl() {
        default_icon = (ImageView) findViewById(R.id.default_icon); //默认图片显示
    }

    private void initNetControl() {
        iv_net_signal = (ImageView) findViewById(R.id.iv_net_signal);// 显示连接网络图标
    }

    private void initBatteryControl() {
        bottom_info_layout = (LinearLayout) findViewById(R.id.bottom_info_layout);

        tv_battery_percentage = (TextView) findViewById(R.id.tv_battery_percentage);
        iv_camera_battery = (BatteryView) findViewById(R.id.iv_camera_battery);
    }

    private void initDebugInfoControl() {
        debug_info = ((TextView) findViewById(R.id.debug_info));
    }

    /**
     * The monitor view is cast to IMonitor, so the layout view with this id must implement it.
     * Both players are looked up here, and the choice between them is made later in attachCamera.
     */
    private void initPlayerControl() {
        play_layout = ((RelativeLayout) findViewById(R.id.play_layout));
        monitor = ((IMonitor) findViewById(R.id.monitor));
        surfaceView = ((MonitorMediacodec) findViewById(R.id.surfaceView));
        live_state = ((TextView) findViewById(R.id.live_state));
    }

    private void initReConnectLayout() {
        iv_reconnect = ((ImageView) findViewById(R.id.iv_reconnect));
    }

    private void initBottomLayout() {
        live_back_to_live = ((TextView) findViewById(R.id.live_back_to_live));
        live_back_to_live.setText(LanguageUtil.getInstance().getString("back_live"));
        port_bottom_layout = ((RelativeLayout) findViewById(R.id.port_bottom_layout));
        lin_middle = ((LinearLayout) findViewById(R.id.lin_middle));
        ll_listen = ((LinearLayout) findViewById(R.id.ll_listen));
        listen = ((ImageView) findViewById(R.id.listen));
        ll_record = ((LinearLayout) findViewById(R.id.ll_record));
        record = ((ImageView) findViewById(R.id.record));
        lin_speak = ((LinearLayout) findViewById(R.id.lin_speak));
        speak = ((ImageView) findViewById(R.id.speak));
        lin_golive = ((RelativeLayout) findViewById(R.id.lin_golive));
        golive = ((ImageView) findViewById(R.id.golive));
        ll_photo = ((LinearLayout) findViewById(R.id.ll_photo));
        photo = ((ImageView) findViewById(R.id.photo));
        ll_hori_screen = ((LinearLayout) findViewById(R.id.ll_hori_screen));
        hori_screen = ((ImageView) findViewById(R.id.hori_screen));
        tuneWheel = ((TuneWheel) findViewById(R.id.tuneWheel));
    }

    /**
     * The signal and bitrate views found here are updated by showNetSignel and showBps together
     * with their portrait versions. The landscape quality label starts on the auto text.
     */
    private void initLandTopLayout() {
        //水平头部控件
        land_top_layout = ((RelativeLayout) findViewById(R.id.land_top_layout));
        iv_left_land = ((ImageView) findViewById(R.id.iv_left_land));
        title_name_land = ((TextView) findViewById(R.id.title_name_land));
        title_state_land = ((TextView) findViewById(R.id.title_state_land));
        iv_net_signal_land = ((ImageView) findViewById(R.id.iv_net_signal_land));
        live_state_land = ((TextView) findViewById(R.id.live_state_land));
        iv_camera_battery_land = ((BatteryView) findViewById(R.id.iv_camera_battery_land));
        tv_battery_percentage_land = ((TextView) findViewById(R.id.tv_battery_percentage_land));
        ll_video_quality_land = ((LinearLayout) findViewById(R.id.ll_video_quality_land));
        ll_quality_select_land = ((LinearLayout) findViewById(R.id.ll_quality_select_land));
        tv_video_quality_land = ((TextView) findViewById(R.id.tv_video_quality_land));
        tv_video_quality_land.setText(LanguageUtil.getInstance().getString("live_auto"));
        listen_land = ((ImageView) findViewById(R.id.listen_land));
    }

    /**
     * Holds the landscape save panels that showScreenshotsLayout opens and the dismiss runnable
     * hides.
     */
    private void initLandRightLayout() {
        //水平右下角控件
        land_right_layout = ((LinearLayout) findViewById(R.id.land_right_layout));
        ll_record_land = ((LinearLayout) findViewById(R.id.ll_record_land));
        iv_record_land_show = ((ImageView) findViewById(R.id.iv_record_land_show));
        record_land = ((ImageView) findViewById(R.id.record_land));
        speak_land = ((ImageView) findViewById(R.id.speak_land));
        golive_land = ((ImageView) findViewById(R.id.golive_land));
        ll_photo_land = ((LinearLayout) findViewById(R.id.ll_photo_land));
        iv_photo_land_show = ((ImageView) findViewById(R.id.iv_photo_land_show));
        photo_land = ((ImageView) findViewById(R.id.photo_land));
    }

    /**
     * Sets the loader's background image and a white wave; context is needed here only to resolve
     * that colour.
     */
    private void initLoadingLayout(Context context){
        ll_loading= ((LinearLayout) this.findViewById(R.id.ll_loading));
        img_loding = (WaveLoadingView) this.findViewById(R.id.loadingView);
        img_loding.setOriginalImage(R.drawable.loading_wave_bg);
        img_loding.setWaveColor(ContextCompat.getColor(context, com.weldalia.tcpp.R.color.white));
        TextView textView = (TextView) this.findViewById(R.id.loading_text);
        textView.setText(LanguageUtil.getInstance().getString("loading_video_data"));

    }

    private void initSpeakTipLayout(){
        ll_tip_speak = ((RelativeLayout) findViewById(R.id.ll_tip_speak));
        speak_animation = (CircleWaveView) findViewById(R.id.speak_animation);
    }

    /**
     * The tip caption starts as the photo text, and showScreenshotsLayout rewrites it for each
     * type.
     */
    private void initRecordTipLayout() {
        recordLayout = ((LinearLayout) findViewById(R.id.ll_timer));
        tv_Countdown = ((TextView) this.findViewById(R.id.tv_Countdown));
        ll_tip_ablum= (LinearLayout) findViewById(R.id.ll_tip_ablum);
        iv_tip_saveto_ablum = (ImageView) findViewById(R.id.iv_tip_saveto_ablum);
        tv_enter_ablum= (TextView) findViewById(R.id.tv_enter_ablum);
        tv_type_tip= (TextView) findViewById(R.id.tv_type_tip);
        tv_type_tip.setText(LanguageUtil.getInstance().getString("save_photo"));
        tv_enter_ablum.setText(LanguageUtil.getInstance().getString("into_album"));
    }

    private void initQualityControl() {
        quality_layout = (LinearLayout) findViewById(R.id.quality_layout);
        ll_quality_select = (LinearLayout) findViewById(R.id.ll_quality_select);
        tv_video_quality = (TextView) findViewById(R.id.tv_video_quality);
        tv_video_quality.setText(LanguageUtil.getInstance().getString("live_auto"));
        quality_one = ((TextView) findViewById(R.id.quality_one));
        quality_two = ((TextView) findViewById(R.id.quality_two));

        lin_quality_one = ((LinearLayout) findViewById(R.id.lin_quality_one));
        lin_quality_two = ((LinearLayout) findViewById(R.id.lin_quality_two));
    }

    /**
     * The radio buttons are stored, but the change listener uses only the group's checked id.
     */
    private void initPanoramicControl() {
        layout_panoramic_viewmode = (LinearLayout) findViewById(R.id.layout_viewmode);
        iv_cruise = (ImageView) findViewById(R.id.iv_cruise);
        iv_viewmode_switch = (ImageView) findViewById(R.id.iv_viewmode_switch);
        rg_viewmode = (RadioGroup) this.findViewById(R.id.rg_viewmode);
        rb_viewmode_hemisphere_a = (RadioButton) this.findViewById(R.id.rb_viewmode_hemisphere_a);
        rb_viewmode_hemisphere_b = (RadioButton) this.findViewById(R.id.rb_viewmode_hemisphere_b);
        rb_viewmode_singleplane = (RadioButton) this.findViewById(R.id.rb_viewmode_singleplane);
        rb_viewmode_doubleplane = (RadioButton) this.findViewById(R.id.rb_viewmode_doubleplane);
        rb_viewmode_sylinder = (RadioButton) this.findViewById(R.id.rb_viewmode_sylinder);
        rb_viewmode_fourplane = (RadioButton) this.findViewById(R.id.rb_viewmode_fourplane);
        rb_viewmode_single_circle = (RadioButton) this.findViewById(R.id.rb_viewmode_single_circle);
    }

    /**
     * Removes every pending callback and message, including a queued tip dismissal, so none of
     * them runs against this view after teardown. The host should call it when it is destroyed.
     */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Maps an RSSI linearly onto levels 0 to numLevels - 1 across -100 to -55, truncating toward
     * zero. With 4 levels the span is 45 and the scale 3: -80 gives 20*3/45 = 1.33 and so 1, -56
     * gives 2.93 and so 2, and only -55 or above reaches 3. Values at or below -100 return 0, and
     * with numLevels 1 every input returns 0.
     */
    public static int calculateSignalLevel(int rssi, int numLevels) {
        if (rssi <= MIN_RSSI) {
            return 0;
        } else if (rssi >= MAX_RSSI) {
            return numLevels - 1;
        } else {
            float inputRange = (MAX_RSSI - MIN_RSSI);
            float outputRange = (numLevels - 1);
            return (int) ((float) (rssi - MIN_RSSI) * outputRange / inputRange);
        }
    }

    public void setOnPlayerViewClickListener(OnPlayerViewClickListener onPlayerViewClickListener) {
        this.onPlayerViewClickListener = onPlayerViewClickListener;
    }

    /**
     * Callbacks for taps on this view. onViewModeClick follows a radio pick, onViewModeSwitchClick
     * follows the menu toggle, and onSnatshotJumpClick carries the stored save type.
     */
    public interface OnPlayerViewClickListener {
        void onCruiseClick();

        void onSpeakClick();

        void onSnatshotClick();

        void onOrientationClick();

        void onViewModeClick();

        void onViewModeSwitchClick();

        void onGoBackLandClick();

        void onSnatshotJumpClick(int screenShotType);

    }

    /**
     * Static, so it holds no implicit reference to the view. The WeakReference lets the view be
     * collected while work is still queued, so get can return null.
     */
    public static class MyHandler extends Handler{
        private WeakReference<PlayerView> mView;

        MyHandler(PlayerView playerView) {
            mView = new WeakReference<>(playerView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PlayerView playerView = mView.get();
        }
    }
}
