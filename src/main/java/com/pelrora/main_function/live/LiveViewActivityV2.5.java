package com.pelrora.main_function.live;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvilix.camera.R;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.ITimeLineListener;
import com.tutk.IOTC.Monitor;
import com.pelrora.adapter.LiveMessageListAdapter;
import com.pelrora.bean.MyCamera;
import com.pelrora.interfaces.CameraStopVideoListener;
import com.pelrora.main_function.BaseFragmentActivity;
import com.pelrora.utils.AdnNameLengthFilter;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DeviceVersionControlUtil;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.view.BatteryView;
import com.pelrora.view.CircleWaveView;
import com.pelrora.view.TuneWheel;
import com.pelrora.view.WaveLoadingView;

/**
 * Live view screen for one camera; it acts as its own click listener and as the listener for
 * camera, timeline, monitor, tune wheel and version-check callbacks, so the same views are wired
 * to this instance in both orientations.
 */
public class LiveViewActivityV2 extends BaseFragmentActivity implements View.OnClickListener,
		IRegisterIOTCListener, CameraStopVideoListener, LiveMessageListAdapter.OnCaleChangeListener,
		TuneWheel.OnValueNotSlideTipsListener, ITimeLineListener, ActivityCompat.OnRequestPermissionsResultCallback,
		Monitor.OnMonitorListener, DeviceVersionControlUtil.OnCheckVersionListener {

	private LinearLayout bottom_layout;
	private LinearLayout lin_middle;

	private LinearLayout lin_speak;
	private LinearLayout left_layout;
	private LinearLayout land_right_layout;
	private LinearLayout lin_quality_one;
	private LinearLayout lin_quality_two;
	private LinearLayout lin_quality_one_land;
	private LinearLayout lin_quality_two_land;
	private LinearLayout ll_loading;
	private LinearLayout ll_timer;
	private RelativeLayout lin_tunel_shown;
	private RelativeLayout title;

	private RelativeLayout web_layout;

	private TextView tv_Countdown;
	private ImageView default_icon;
	private ImageView iv_cruise;
	private ImageView iv_gif_play;

	private ImageView golive;

	/** 电池电量 **/
	private BatteryView iv_camera_battery;
	/** 电池百分比 **/
	private TextView tv_battery_percentage;

	private BatteryView iv_camera_battery_land;
	/** 电池百分比 **/
	private TextView tv_battery_percentage_land;
	/** 画个圈 **/
	private CircleWaveView speak_animation;

	private String device_type;

	private TextView tv_tunel_time;
	private TextView live_back_to_live;
	private TextView title_name;
	private TextView title_state;
	/**横屏界面*/
	private TextView title_name_land;
	private TextView title_state_land;
	private TextView debug_info;

	/**
	 * 无网络或者摄像机不在线 提示
	 */
	private TextView live_state;

	/** 横屏状态提示 **/
	private TextView live_state_land;

	private ImageView iv_left;
	private ImageView iv_left_land;
	private ImageView iv_right;
	private ImageView iv_net_signal;
	private ImageView iv_net_signal_land; // 网络信号
	private ImageView listen;
	private ImageView record;
	/**
	 * 横屏录像
	 */
	private ImageView record_land;

	private ImageView speak;
	private ImageView speak_land;

	private ImageView golive_land;
	private ImageView photo;

	private ImageView ivVideoSwitch;
	private ImageView ivVideoSwitch_land;

	private ImageView photo_land;
	private ImageView hori_screen;
	private Monitor monitor;
	private LinearLayout quality_layout;
	private LinearLayout ll_photo_land;
	private LinearLayout ll_record_land;
	private ImageView iv_record_land_show;
	private ImageView iv_photo_land_show;


	private ImageView iv_viewmode_switch;
	private LinearLayout layout_viewmode;

	private ImageView iv_videotape;

	private RadioGroup rg_viewmode;
	private RadioButton rb_viewmode_hemisphere_a;
	private RadioButton rb_viewmode_hemisphere_b;
	private RadioButton rb_viewmode_singleplane;
	private RadioButton rb_viewmode_doubleplane;
	private RadioButton rb_viewmode_sylinder;
	private RadioButton rb_viewmode_single_circle;
	private RadioButton rb_viewmode_fourplane;
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener;

	private RelativeLayout land_top_layout;
	private RelativeLayout top_layout;
	private RelativeLayout monitor_layout;
	private ImageView iv_arcamgel;
	private ImageView iv_arcamgel_close;

	private WebView webView;

	private View video_quailty_fullscreen;

	/**点击屏幕显示投屏按钮**/
	private RelativeLayout lin_golive;

	private MyCamera mCamera;

	private TextView tv_type_tip;
	private LinearLayout ll_tip_ablum;
	private ImageView iv_tip_saveto_ablum;
	private TextView tv_enter_ablum;

	private LinearLayout ll_live_bottom_tab_root;
	private RelativeLayout rl_live_bottom_tab;
	private FragmentTabHost fragmentTabHost;
	private ImageView iv_reconnect;
	private TextView tv_video_quality;
	private LinearLayout ll_quality_select;
	private RelativeLayout ll_tip_speak;

	private TuneWheel tuneWheel;

	private TuneWheel tuneWheel_land;
	private TextView tv_video_quality_land;
	private LinearLayout ll_video_quality_land;
	private LinearLayout ll_quality_select_land;

	private WaveLoadingView img_loding;
	private ImageView listen_land;

	private TextView quality_one;
	private TextView quality_two;
	private TextView quality_one_land;
	private TextView quality_two_land;

	private FrameLayout fl_disabled;

	private View.OnClickListener speakClickListener;
	private View.OnTouchListener onSpeakTouchListener;
	private TuneWheel.OnValueChangeListener onValueChangeListener;
	private TuneWheel.OnValueChangeShowListener onValueChangeShowListener;

	/**
	 * Builds the portrait layout and binds every view, including the landscape controls that live
	 * in the same layout file. It must run before initPortraitEvent, which it calls last, because
	 * that method dereferences every bound field and throws NullPointerException if any is still
	 * null.
	 */
	private void setupViewInPortraitLayout() {

		// Keeps the screen on while the live view is shown, so the display does not sleep during
		// playback or talk.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
		);
		// Leaves full-screen mode, because the portrait layout shows the system status bar above
		// the title.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Sets a black window background so the area behind the video stays black while the stream
		// loads.
		getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getApplicationContext(), com.weldalia.tcpp.R.color.black)));
		setContentView(R.layout.activity_live_view_portrait);

		// 绑定控件
		live_back_to_live = (TextView) findViewById(R.id.live_back_to_live);
		live_back_to_live.setText(LanguageUtil.getInstance().getString("back_live"));
		title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);


			title_name = (TextView) findViewById(R.id.title_name);
			title_name.setFilters(new InputFilter[] { new AdnNameLengthFilter() });
			title_state = (TextView) findViewById(R.id.title_state);
		title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
		title_name.setText(LanguageUtil.getInstance().getString("device"));
		// The title falls back to the "device" text when mCamera is null. Otherwise an IsShare
		// value of "1" shows the bare name, and any other value appends the "public_share" text.
		// getIsShare must not return null here, or equals throws.
		if (mCamera != null) {
			if (mCamera.getIsShare().equals("1")) {
				title_name.setText(mCamera.getName());
			} else {
								title_name
										.setText(mCamera.getName() + LanguageUtil.getInstance().getString("public_share"));
			}
		}
			title_state.setTextColor(getResources()
				.getColor(R.color.tab_title_text_color));
		// "N | N" is a placeholder state, shown until real state text is set.
		title_state.setText("N | N");

			iv_camera_battery = (BatteryView) findViewById(R.id.iv_camera_battery);
			// Battery, signal and state indicators start hidden, so no stale values show before
			// the camera reports.
			iv_camera_battery.setVisibility(View.INVISIBLE);
			tv_battery_percentage = (TextView) findViewById(R.id.tv_battery_percentage);
			tv_battery_percentage.setVisibility(View.INVISIBLE);
			iv_net_signal = (ImageView) findViewById(R.id.iv_net_signal);
			iv_net_signal.setVisibility(View.INVISIBLE);
			live_state = (TextView) findViewById(R.id.live_state);
			live_state.setVisibility(View.INVISIBLE);


		quality_layout = (LinearLayout) findViewById(R.id.quality_layout);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.return_btn_selector);
		iv_right = (ImageView) findViewById(R.id.iv_right);
			iv_right.setImageResource(R.drawable.setting_normal);
		listen = (ImageView) findViewById(R.id.listen);
		record = (ImageView) findViewById(R.id.record);
			speak = (ImageView) findViewById(R.id.speak);
		photo = (ImageView) findViewById(R.id.photo);
		hori_screen = (ImageView) findViewById(R.id.hori_screen);
		
		ll_record_land = (LinearLayout) findViewById(R.id.ll_record_land);
		iv_record_land_show=(ImageView) findViewById(R.id.iv_record_land_show);
		record_land = (ImageView) findViewById(R.id.record_land);

			speak_land = (ImageView) findViewById(R.id.speak_land);
			golive_land = (ImageView) findViewById(R.id.golive_land);
		ll_photo_land = (LinearLayout) findViewById(R.id.ll_photo_land);
		iv_photo_land_show = (ImageView) findViewById(R.id.iv_photo_land_show);
		photo_land = (ImageView) findViewById(R.id.photo_land);
		iv_left_land = (ImageView) findViewById(R.id.iv_left_land);

		title_name_land = (TextView) findViewById(R.id.title_name_land);
			title_state_land = (TextView) findViewById(R.id.title_state_land);
		title_name_land.setTextColor(getResources().getColor(R.color.tab_title_text_color));
		title_name_land.setText(LanguageUtil.getInstance().getString("device"));
		// Same naming rule as the portrait title, so both orientations show the same camera name.
		if (mCamera != null) {
			if (mCamera.getIsShare().equals("1")) {
				title_name_land.setText(mCamera.getName());
			} else {
								title_name_land
										.setText(mCamera.getName() + LanguageUtil.getInstance().getString("public_share"));
			}
		}
		title_state_land.setTextColor(getResources()
					.getColor(R.color.tab_title_text_color));
		title_state_land.setText("N | N");
				iv_net_signal_land = (ImageView) findViewById(R.id.iv_net_signal_land);
		live_state_land = (TextView) findViewById(R.id.live_state_land);

			iv_camera_battery_land = (BatteryView) findViewById(R.id.iv_camera_battery_land);
			tv_battery_percentage_land = (TextView) findViewById(R.id.tv_battery_percentage_land);
		
			ll_video_quality_land = (LinearLayout) findViewById(R.id.ll_video_quality_land);
			ll_quality_select_land = (LinearLayout) findViewById(R.id.ll_quality_select_land);
			tv_video_quality_land = (TextView) findViewById(R.id.tv_video_quality_land);
				tv_video_quality_land.setText(LanguageUtil.getInstance().getString("live_auto"));

			listen_land= (ImageView) findViewById(R.id.listen_land);
			bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
			lin_speak = (LinearLayout) findViewById(R.id.lin_speak);
		lin_middle = (LinearLayout) findViewById(R.id.lin_middle);
			lin_middle.setVisibility(View.VISIBLE);
			left_layout = (LinearLayout) findViewById(R.id.left_layout);
			default_icon = (ImageView) findViewById(R.id.default_icon);
			ivVideoSwitch = (ImageView) findViewById(R.id.ivVideoSwitch);
			ivVideoSwitch_land = (ImageView) findViewById(R.id.ivVideoSwitch_land);
			// For these LanguageType values the switch buttons show the siren icon instead of the
			// default one. The same set of values must be kept in step for both the portrait and
			// landscape buttons.
			if (getString(R.string.LanguageType).equals("111")||getString(R.string.LanguageType).equals("119")||getString(R.string.LanguageType).equals("122")||getString(R.string.LanguageType).equals("123")||getString(R.string.LanguageType).equals("124")) {
				ivVideoSwitch.setImageResource(R.drawable.siren_close_icon);
				ivVideoSwitch_land.setImageResource(R.drawable.siren_close_icon);
			}
			ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
			
			img_loding = (WaveLoadingView) findViewById(R.id.loadingView);
			img_loding.setOriginalImage(R.drawable.loading_wave_bg);
			img_loding.setWaveColor(ContextCompat.getColor(this,com.weldalia.tcpp.R.color.white));
			TextView loading_text = (TextView) findViewById(R.id.loading_text);
		loading_text.setText(LanguageUtil.getInstance().getString("loading_video_data"));

			tv_Countdown=(TextView) findViewById(R.id.tv_Countdown);
			ll_timer= (LinearLayout) findViewById(R.id.ll_timer);
			iv_gif_play = (ImageView) findViewById(R.id.iv_gif_play);
			// setGif needs iv_gif_play, so it must stay after that view is bound.
			setGif();
			lin_tunel_shown = (RelativeLayout) findViewById(R.id.lin_tunel_shown);
			lin_tunel_shown.setVisibility(View.GONE);
			tv_tunel_time= (TextView) findViewById(R.id.tv_tunel_time);
			layout_viewmode = (LinearLayout) findViewById(R.id.layout_viewmode);
			iv_cruise = (ImageView) findViewById(R.id.iv_cruise);
			iv_viewmode_switch = (ImageView) findViewById(R.id.iv_viewmode_switch);
			rg_viewmode = (RadioGroup) findViewById(R.id.rg_viewmode);
			rb_viewmode_hemisphere_a = (RadioButton) findViewById(R.id.rb_viewmode_hemisphere_a);
			rb_viewmode_hemisphere_b = (RadioButton) findViewById(R.id.rb_viewmode_hemisphere_b);
			rb_viewmode_singleplane = (RadioButton) findViewById(R.id.rb_viewmode_singleplane);
			rb_viewmode_doubleplane = (RadioButton) findViewById(R.id.rb_viewmode_doubleplane);
			rb_viewmode_sylinder = (RadioButton) findViewById(R.id.rb_viewmode_sylinder);
			rb_viewmode_fourplane = (RadioButton) findViewById(R.id.rb_viewmode_fourplane);
			rb_viewmode_single_circle = (RadioButton) findViewById(R.id.rb_viewmode_single_circle);
			ll_quality_select = (LinearLayout) findViewById(R.id.ll_quality_select);
			tv_video_quality = (TextView) findViewById(R.id.tv_video_quality);
				tv_video_quality.setText(LanguageUtil.getInstance().getString("live_auto"));
		quality_one = (TextView) findViewById(R.id.quality_one);
		quality_two = (TextView) findViewById(R.id.quality_two);
		lin_quality_one = (LinearLayout) findViewById(R.id.lin_quality_one);
		lin_quality_two = (LinearLayout) findViewById(R.id.lin_quality_two);

		// The full-screen quality chooser is inflated on its own, not taken from the content view.
		// Its views must be looked up on this inflated view, because findViewById on the activity
		// would not find them.
		video_quailty_fullscreen= View.inflate(this, R.layout.video_quailty_fullscreen,null);
		quality_one_land = (TextView) video_quailty_fullscreen.findViewById(R.id.quality_one_land);
		quality_two_land = (TextView) video_quailty_fullscreen.findViewById(R.id.quality_two_land);
		lin_quality_one_land = (LinearLayout) video_quailty_fullscreen.findViewById(R.id.lin_quality_one_land);
		lin_quality_two_land = (LinearLayout) video_quailty_fullscreen.findViewById(R.id.lin_quality_two_land);

			ll_tip_ablum = (LinearLayout) findViewById(R.id.ll_tip_ablum);
			iv_tip_saveto_ablum = (ImageView) findViewById(R.id.iv_tip_saveto_ablum);
			tv_enter_ablum = (TextView) findViewById(R.id.tv_enter_ablum);
			tv_type_tip = (TextView) findViewById(R.id.tv_type_tip);
			ll_tip_speak= (RelativeLayout) findViewById(R.id.ll_tip_speak);
			speak_animation= (CircleWaveView) findViewById(R.id.speak_animation);
			debug_info = (TextView) findViewById(R.id.debug_info);
			debug_info.setVisibility(View.GONE);
			land_right_layout = (LinearLayout) findViewById(R.id.land_right_layout);
			land_top_layout = (RelativeLayout) findViewById(R.id.land_top_layout);
			top_layout = (RelativeLayout) findViewById(R.id.top_layout);

			monitor_layout = (RelativeLayout) findViewById(R.id.monitor_layout);

		
		monitor = (Monitor) findViewById(R.id.monitor);

			lin_golive= (RelativeLayout) findViewById(R.id.lin_golive);
			golive = (ImageView) findViewById(R.id.golive);
			tuneWheel = (TuneWheel) findViewById(R.id.tuneWheel);
			// Both wheels get identical scale settings, so a value chosen in one orientation maps
			// to the same position in the other. Any change has to be made to both calls.
			tuneWheel.setScale(5, 240, 0.2f, 5, 60, 0.5f, 5, 30, 1.0f, 5, 5, 10f);
			tuneWheel.setVisibility(View.GONE);
			tuneWheel.setBackGround(getResources().getColor(R.color.live_tunewhell_bac2));
			tuneWheel_land= (TuneWheel) findViewById(R.id.tuneWheel_land);
			tuneWheel_land.setScale(5, 240, 0.2f, 5, 60, 0.5f, 5, 30, 1.0f, 5, 5, 10f);

			tuneWheel_land.setVisibility(View.GONE);
		//无法连接云端，重试
			iv_reconnect= (ImageView) findViewById(R.id.iv_reconnect);

			rl_live_bottom_tab = (RelativeLayout) findViewById(R.id.rl_live_bottom_tab);
		//实时画面下主页底部id
		ll_live_bottom_tab_root= (LinearLayout) findViewById(R.id.ll_live_bottom_tab_root);

		// 实时画面禁用层id
		fl_disabled= (FrameLayout) findViewById(R.id.fl_disabled);
		// 底部tab
		fragmentTabHost = (FragmentTabHost) findViewById(R.id.tabhost);
		//显示阿童木界面
		web_layout = (RelativeLayout) findViewById(R.id.web_layout);
		iv_arcamgel = (ImageView) findViewById(R.id.iv_arcamgel);
		iv_arcamgel_close= (ImageView) findViewById(R.id.iv_arcamgel_close);

		webView= (WebView) findViewById(R.id.web_view);

			// The arcamgel entry button is shown only when LanguageType is "122"; otherwise it
			// keeps its layout visibility.
			if (getResources().getString(R.string.LanguageType).equals("122")) {
				iv_arcamgel.setVisibility(View.VISIBLE);
			}
		iv_videotape= (ImageView) findViewById(R.id.iv_videotape);
		// device_type is read here while the view is being set up, so it must already be assigned
		// or the DC09 signal icon is not applied.
		if(DeviceTypeUtils.isContainInCameraGroupListDC09(device_type)){
			iv_net_signal.setImageResource(R.drawable.net_dc09);
			iv_net_signal_land.setImageResource(R.drawable.net_dc09);
		}
		tv_type_tip.setText(LanguageUtil.getInstance().getString("save_photo"));
		tv_enter_ablum.setText(LanguageUtil.getInstance().getString("into_album"));
			initPortraitEvent();
	}

	/**
	 * Loads the redpoint animation into iv_gif_play at the drawable's own pixel size. The size is
	 * read with a bounds-only decode, so no bitmap memory is allocated for that read.
	 */
	private void setGif() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// 仅解码图片的宽高，不申请占用内存空间
		BitmapFactory.decodeResource(getResources(), R.drawable.redpoint, options);

		// These two option resets come after the decode and do not affect it. Only outWidth and
		// outHeight from the bounds pass are used below.
		options.inSampleSize = 1;
		options.inJustDecodeBounds = false;
		int gifPicHeightPixel = options.outHeight;
		int gifPicWidthPixel = options.outWidth;
		// 设置项目假图片占用内存的宽高
		Glide.with(this)
				.load(R.drawable.redpoint)
				.asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.override(gifPicWidthPixel, gifPicHeightPixel)
				.into(iv_gif_play);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initPortraitEvent() {
		
		title.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		iv_left_land.setOnClickListener(this);
		listen.setOnClickListener(this);
		listen_land.setOnClickListener(this);
		record.setOnClickListener(this);
		record_land.setOnClickListener(this);

			// Group 12, 12X and 16X devices use tap-to-talk: any touch listener is removed first,
			// so a touch handler set earlier cannot also take the events. All other devices,
			// including a null device_type, use press-and-hold through the touch listener. The
			// speak listener fields must already be assigned when this runs, because a null
			// listener leaves the button doing nothing.
			if (device_type != null && (DeviceTypeUtils.isContainInCameraGroupList12(device_type)
					|| DeviceTypeUtils.isContainInCameraGroupList12X(device_type) || DeviceTypeUtils.isContainInCameraGroupList16X(device_type))) {
			speak.setOnTouchListener(null);
			speak_land.setOnTouchListener(null);
				speak.setOnClickListener(speakClickListener);
				speak_land.setOnClickListener(speakClickListener);
		} else {
			speak.setOnTouchListener(onSpeakTouchListener);
			speak_land.setOnTouchListener(onSpeakTouchListener);
		}


				photo.setOnClickListener(this);

		photo_land.setOnClickListener(this);
		hori_screen.setOnClickListener(this);
		// Both wheels share one set of value listeners, so portrait and landscape changes go
		// through the same handlers.
		tuneWheel.setValueChangeListener(onValueChangeListener);
		tuneWheel.setValueChangeShowListener(onValueChangeShowListener);
		tuneWheel.setOnValueNotSlideTipsListener(this);
		tuneWheel_land.setValueChangeListener(onValueChangeListener);
		tuneWheel_land.setValueChangeShowListener(onValueChangeShowListener);
		tuneWheel_land.setOnValueNotSlideTipsListener(this);
		ll_quality_select.setOnClickListener(this);
		lin_quality_one.setOnClickListener(this);
		lin_quality_two.setOnClickListener(this);
		ll_quality_select_land.setOnClickListener(this);
		lin_quality_one_land.setOnClickListener(this);
		lin_quality_two_land.setOnClickListener(this);
		golive.setOnClickListener(this);
		golive_land.setOnClickListener(this);
		iv_reconnect.setOnClickListener(this);
		iv_viewmode_switch.setOnClickListener(this);
		iv_cruise.setOnClickListener(this);
		// onCheckedChangeListener must be assigned before this call, or view-mode changes are
		// ignored.
		rg_viewmode.setOnCheckedChangeListener(onCheckedChangeListener);
		ivVideoSwitch.setOnClickListener(this);
		ivVideoSwitch_land.setOnClickListener(this);
		iv_arcamgel.setOnClickListener(this);
		iv_arcamgel_close.setOnClickListener(this);
	}

}
