package com.pelrora.main_function.live;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvilix.camera.R;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.ITimeLineListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.Packet;
import com.pelrora.Config.Urls;
import com.pelrora.adapter.LiveMessageListAdapter;
import com.pelrora.application.BaseApplication;
import com.pelrora.bean.MyCamera;
import com.pelrora.interfaces.CameraStopVideoListener;
import com.pelrora.log.AppLogger;
import com.pelrora.main_function.BaseFragmentActivity;
import com.pelrora.main_function.live.fragment.CameraAlarmMessageFragment;
import com.pelrora.main_function.live.fragment.CameraCruiseFragment;
import com.pelrora.main_function.live.fragment.CameraCruiseV2Fragment;
import com.pelrora.main_function.live.fragment.CameraPTZControlFragment;
import com.pelrora.main_function.live.fragment.CameraPresetPointlFragment;
import com.pelrora.utils.DateUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DeviceVersionControlUtil;
import com.pelrora.utils.FileUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.TunelUtils;
import com.pelrora.view.TuneWheel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class LiveViewActivityV2 extends BaseFragmentActivity implements View.OnClickListener, IRegisterIOTCListener,
		CameraStopVideoListener, LiveMessageListAdapter.OnCaleChangeListener, TuneWheel.OnValueNotSlideTipsListener,
		ITimeLineListener, ActivityCompat.OnRequestPermissionsResultCallback, Monitor.OnMonitorListener, DeviceVersionControlUtil.OnCheckVersionListener {
	private LinearLayout ll_live_bottom_tab_root;
	private TextView title_name;
	private TextView title_name_land;
	private ImageView iv_right;
	private boolean mIsListening;
	private ImageView default_icon;

	private ImageView record;
	private boolean isRecording;
	// 当前摄像机
	private MyCamera mCamera;

	private AudioManager audioManager;
	private ImageView hori_screen;
	private ImageView photo;
	private ImageView speak;
	private ImageView listen;
	private ImageView speak_land;
	private ImageView photo_land;
	private ImageView record_land;
	private ImageView listen_land;
	private LinearLayout ll_video_quality_land;
	private LinearLayout ll_quality_select_land;
	private LinearLayout ll_quality_select;
	private FragmentTabHost fragmentTabHost;
	private int mSelectedChannel;
	private Timer timer_fill_color_refresh;
	private Timer timer_move;
	private TunelUtils tunelUtils;

	private LinearLayout layout_viewmode;
	private LinearLayout left_layout;
	private String view_acc;
	private String format_today;
	//  设备uid
	private String mDevUID;
	public String currentOffset;
	private String playbackTime;
	private boolean isFromMessagePlayback;

	private String device_type;

	private NetworkConnectChangedReceiver networkConnectChangedReceiver;
	private TimeLineFillColorRefreshEventTimer timeLineFillColorRefreshEventTimer;
	private TimeLineMoveEventTimer timeLineMoveEventTimer;
	private String live_play_time;
	private String today;
	private boolean isOntouch;
	private int currentPlayState;
	private boolean isTimelineOperate;
	private boolean isInPlayBackAct;
	private boolean isOrientationChange;
	private int isCruise;
	private MyHandler handler;
	private boolean isFirstGetTimelineData;

	private class TimeLineFillColorRefreshEventTimer extends TimerTask {
		@Override
		public void run() {
			requstNewTimelineAndAlarmData();
		}
	}

	private void initData() {
		if (DeviceListsManager.getCameraList() != null) {
			for (MyCamera camera : DeviceListsManager.getCameraList()) {
				// mDevUID must be set before this runs. Otherwise no camera matches, mCamera stays
				// null, and the method returns right after the global flags are set.
				if (mDevUID != null) {
					if (mDevUID.equalsIgnoreCase(camera.getUID())) {
						mCamera = camera;
						Log.i("LiveInit", "initdata");
						camera.sendIOCtrl(0, 4160, new byte[4]);
						break;
					}
				}
			}
		}
		// These global flags are set even if no camera was found.
		BaseApplication.isInLiveViewActivity = true;
		BaseApplication.mDevUID = mDevUID;
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		tunelUtils = new TunelUtils();
		if (null == mCamera) {
			return;
		}
		showLoadingLayout();
		// In privacy mode there is no video to wait for, so the loading layout shown just above is
		// dismissed at once.
		if (mCamera.getSetting_State() != null && mCamera.getSetting_State().privacyMode == 1) {
			dissmissLoadingLayout();
		}
		
		if (!DeviceTypeUtils.isContainInCameraGroupList168(mCamera.getDeviceType())) {
			Bundle bundle = new Bundle();
			bundle.putString("uid", mCamera.getUID());
			fragmentTabHost.setup(this, getSupportFragmentManager(), R.id.activity_live_container);
			TabHost.TabSpec tabspec1 = fragmentTabHost.newTabSpec("live_message");
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(R.drawable.live_tab_message);
			tabspec1.setIndicator(imageView);

			if (DeviceTypeUtils.isContainInCameraGroupList10(mCamera.getDeviceType())) {
				TabHost.TabSpec tabspec2 = fragmentTabHost.newTabSpec("live_control");
				ImageView imageView2 = new ImageView(this);
				imageView2.setImageResource(R.drawable.live_tab_control);
				tabspec2.setIndicator(imageView2);

				TabHost.TabSpec tabspec3 = fragmentTabHost.newTabSpec("live_collection");
				ImageView imageView3 = new ImageView(this);
				imageView3.setImageResource(R.drawable.live_tab_collection);
				tabspec3.setIndicator(imageView3);

				TabHost.TabSpec tabspec4 = fragmentTabHost.newTabSpec("live_cruise");
				ImageView imageView4 = new ImageView(this);
				imageView4.setImageResource(R.drawable.live_tab_cruise);
				tabspec4.setIndicator(imageView4);

				fragmentTabHost.addTab(tabspec1, CameraAlarmMessageFragment.class, bundle);
				fragmentTabHost.addTab(tabspec2, CameraPTZControlFragment.class, bundle);
				fragmentTabHost.addTab(tabspec3, CameraPresetPointlFragment.class, bundle);
				fragmentTabHost.addTab(tabspec4, CameraCruiseFragment.class, bundle);

			} else if (DeviceTypeUtils.isContainInCameraGroupList16(mCamera.getDeviceType())) {
				// For this device group the value from getRecording() is stored as the cruise
				// state.
				isCruise = mCamera.getRecording();
				TabHost.TabSpec tabspec2 = fragmentTabHost.newTabSpec("live_control");
				ImageView imageView2 = new ImageView(this);
				imageView2.setImageResource(R.drawable.live_tab_control);
				tabspec2.setIndicator(imageView2);
				fragmentTabHost.addTab(tabspec1, CameraAlarmMessageFragment.class, bundle);
				fragmentTabHost.addTab(tabspec2, CameraCruiseV2Fragment.class, bundle);

			} else {
				fragmentTabHost.addTab(tabspec1, CameraAlarmMessageFragment.class, bundle);
				fragmentTabHost.getTabWidget().setVisibility(View.GONE);
			}
			fragmentTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
			for (int i = 0; i < fragmentTabHost.getTabWidget().getTabCount(); i++) {
				fragmentTabHost.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(com.weldalia.tcpp.R.color.white));
			}
			// The fragment is looked up after a delay, since tabs added to a FragmentTabHost are
			// committed asynchronously. If it still does not exist after 1 s, no item-click hook
			// is installed.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					CameraAlarmMessageFragment fragmentMessage = (CameraAlarmMessageFragment) getSupportFragmentManager().findFragmentByTag("live_message");
					if (fragmentMessage != null) {
						fragmentMessage.setOnItemClickListener1(new CameraAlarmMessageFragment.OnItemClickListener() {
							@Override
							public boolean onItemClick() {
								// Returning true blocks the item click: during touch, recording or
								// timeline use. Returning false lets playback start, after the
								// current stream tag and live time are saved for returning to
								// live.
								if (isOntouch) {
									return true;
								}
								if (checkIsRecord() || isTimelineOperate == true) {
									Log.i("LiveViewActivityV2", "checkIsRecord():" + checkIsRecord() + " ,isTimelineOperate:" + isTimelineOperate);
									return true;
								}
								isInPlayBackAct = true;
								if (mCamera != null) {
									currentPlayState = mCamera.getStreamTag();
									long recordTime = mCamera.getRecordTime();
									live_play_time = DateUtils.getDateTimeByMillisecond4(String.valueOf(recordTime), currentOffset);
								}
								return false;
							}
						});
					} else {
						AppLogger.i("fragmentMessage是空");
					}
				}
			}, 1000);
			fragmentTabHost.setOnTabChangedListener(tag -> {
				AppLogger.i("OnTabChangedListener -->tag:" + tag);
				if ("live_collection".equals(tag)) {
					// The preset fragment is only created when its tab is first chosen, so the
					// edit listener is attached after a short delay. While editing, the tab bar is
					// hidden.
					handler.postDelayed(() -> {
						CameraPresetPointlFragment fragmentCollection = (CameraPresetPointlFragment)getSupportFragmentManager().findFragmentByTag("live_collection");
						if (fragmentCollection != null) {
							fragmentCollection.setOnEditListener(isEdit -> {
								if (isEdit) {
									fragmentTabHost.getTabWidget().setVisibility(View.GONE);
								} else {
									fragmentTabHost.getTabWidget().setVisibility(View.VISIBLE);
								}
							});
						}
					}, 500);
				}
			});
		} else {
			ll_video_quality_land.setVisibility(View.GONE);
			left_layout.setVisibility(View.GONE);
			ll_live_bottom_tab_root.setVisibility(View.GONE);
		}
		if (mCamera != null) {
			// An IsShare value of "1" shows the plain name. Every other value adds the share
			// suffix and hides the right-hand button.
			if (mCamera.getIsShare().equals("1")) {
				title_name.setText(mCamera.getName());
				title_name_land.setText(mCamera.getName());
			} else {
				title_name.setText(mCamera.getName() + LanguageUtil.getInstance().getString("public_share"));
				title_name_land.setText(mCamera.getName() + LanguageUtil.getInstance().getString("public_share"));
				iv_right.setVisibility(View.INVISIBLE);
			}
			// When LanguageType is "121", the snapshot is not loaded in any privacy mode other
			// than 0. Other builds always load it and choose the scale by whether the device is
			// panoramic.
			if (this.getString(R.string.LanguageType).equals("121")){
				// 隐私模式
				if (mCamera.getSetting_State() != null && mCamera.getSetting_State().privacyMode != 0) {
					AppLogger.i("Living隐私模式");
				}else {
					Glide.with(this).load(mCamera.mSnapshotUrl).placeholder(R.drawable.home_screenshot_default).error(R.drawable.home_screenshot_default).into(default_icon);
				}
			}else{
				if (mCamera.isPanoramicDevice()){
					default_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}else{
					default_icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}
				Glide.with(this).load(mCamera.mSnapshotUrl).placeholder(R.drawable.home_screenshot_default).error(R.drawable.home_screenshot_default).into(default_icon);
			}
		}
		initTimeZone();

		getCameraInfo(mCamera);

		FileUtils.createTargetFolder(Urls.THUMANAILMESSAGEURL + view_acc + "/" + mDevUID + "/");
		format_today = yyyyMMddToyyyy_MM_dd(today);
		if(mCamera != null)
		{
			mCamera.registerIOTCListener(this);
			mCamera.registerTimelineListener(this);
			startDeviceVersionCheck();
			if (DeviceTypeUtils.isContainInCameraGroupList10(mCamera.getDeviceType())){
				byte[] sector_state = new byte[4];
				sector_state[0] = (byte) 0x27;
				mCamera.sendIOCtrl(0, 2195, sector_state);
			}
		}
		// Controls start out disabled, and stay so until setViewEnable(true) is called.
		setViewEnable(false);
	}

	private void getTimelineData() {
		// The flag makes this run only once. When entering from a message, the first 10 characters
		// of playbackTime are passed on as the date. Otherwise today's date is sent as y-M-d with
		// no zero padding, e.g. 2024-3-5.
		if (isFirstGetTimelineData) {
			isFirstGetTimelineData = false;
			if (isFromMessagePlayback) {
				sendIOtrlForTimeLine(playbackTime.substring(0,10),2,1);
			} else {
				String timerecord;
				timerecord = String.valueOf(System.currentTimeMillis());
				timerecord = DateUtils.getDateTimeByMillisecond(timerecord);
				Short y = Short.parseShort(timerecord.substring(0, 4));
				int M = Integer.parseInt(timerecord.substring(4, 6));
				int d = Integer.parseInt(timerecord.substring(6, 8));
				int h = Integer.parseInt(timerecord.substring(8, 10));
				sendIOtrlForTimeLine(y + "-" + M + "-" + d, 2,3);
			}
		}

	}

	/**
	 * The receiver instance is reused, but it is registered again on every call.
	 */
	private void registerNetworkChangeReceiver() {
		if (networkConnectChangedReceiver == null) {
			networkConnectChangedReceiver = new NetworkConnectChangedReceiver(this);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		filter.addAction("android.net.wifi.STATE_CHANGE");
		registerReceiver(networkConnectChangedReceiver, filter);
	}

	// yyyyMMdd 转为 yyyy-M-d
	private String yyyyMMddToyyyy_MM_dd(String date) {
		// Padded yyyyMMdd becomes unpadded y-M-d, e.g. "20240305" gives "2024-3-5". The input
		// needs at least 8 digits, or parsing throws.
		return (int) Short.parseShort(date.substring(0, 4)) + "-" + Integer.parseInt(date.substring(4, 6)) + "-"
				+ Integer.parseInt(date.substring(6, 8));
	}

	private void requstNewTimelineAndAlarmData() {
		// The timestamp string is read by position: chars 0-3 are the year, 4-5 the month, 6-7 the
		// day and 8-9 the hour. A shorter string makes substring throw on this timer thread.
		String timerecord = DateUtils.getDateTimeByMillisecond(String.valueOf(System.currentTimeMillis()));
		Short y = Short.parseShort(timerecord.substring(0, 4));
		int M = Integer.parseInt(timerecord.substring(4, 6));
		int d = Integer.parseInt(timerecord.substring(6, 8));
		int h = Integer.parseInt(timerecord.substring(8, 10));
		// 年(小端2字节)、月、日、时，字节8起为4字节小端的3，最后一字节为3
		byte[] data = new byte[13];
		System.arraycopy(Packet.shortToByteArray_Little(y), 0, data, 0, 2);
		data[2] = (byte) M;
		data[3] = (byte) d;
		data[4] = 0;
		data[5] = (byte) h;
		data[6] = 0;
		data[7] = 0;
		byte[] flag = Packet.intToByteArray_Little(3);
		System.arraycopy(flag, 0, data, 8, flag.length);
		data[12] = 3;
		if (mCamera != null) {
			// startGetTimelineData is called before the request goes out, so the camera is already
			// prepared for the timeline reply when it arrives.
			mCamera.startGetTimelineData(mSelectedChannel);
			mCamera.sendIOCtrl(0, 2401, data);
			Log.i("TunelWheel", "Fill Color Timer IOTYPE_USER_IPCAM_LIVE_GET_TIMELINE_INFO_REQ:" + Arrays.toString(data));
		}
	}

	private void startTimeLineMoveEventTimer(long period) {
		// Any running timers are stopped first, so calling start twice never leaves two Timer
		// threads running. Stopping the move timer also stops the fill-color timer, and starting
		// it restarts that timer with a fixed 30000 ms period.
		stopTimeLineMoveEventTimer();
		timeLineMoveEventTimer = new TimeLineMoveEventTimer();
		timer_move = new Timer();
		// The first run has zero delay, so the timeline starts moving immediately and then repeats
		// every period ms.
		timer_move.schedule(timeLineMoveEventTimer, 0L, period);
		startTimeLineFillColorRefreshEventTimer(30000L);
	}

	private void stopTimeLineMoveEventTimer() {
		if (timeLineMoveEventTimer != null) {
			// Both the TimerTask and its Timer are cancelled and set to null, so a stop on an
			// already-stopped state does nothing.
			timeLineMoveEventTimer.cancel();
			timeLineMoveEventTimer = null;
		}
		if (timer_move != null) {
			timer_move.cancel();
			timer_move = null;
		}
		stopTimeLineFillColorRefreshEventTimer();
	}

	private void startTimeLineFillColorRefreshEventTimer(long period) {
		stopTimeLineFillColorRefreshEventTimer();
		timeLineFillColorRefreshEventTimer = new TimeLineFillColorRefreshEventTimer();
		timer_fill_color_refresh = new Timer();
		// The first refresh fires only after one full period, not immediately. With 30000 ms, the
		// first new timeline request goes out 30 s after start.
		timer_fill_color_refresh.schedule(timeLineFillColorRefreshEventTimer, period, period);
	}

	private void stopTimeLineFillColorRefreshEventTimer() {
		if (timeLineFillColorRefreshEventTimer != null) {
			timeLineFillColorRefreshEventTimer.cancel();
			timeLineFillColorRefreshEventTimer = null;
		}
		if (timer_fill_color_refresh != null) {
			timer_fill_color_refresh.cancel();
			timer_fill_color_refresh = null;
		}
	}

	private void setViewEnable(boolean enable) {
		// This runs only when both the portrait and landscape record buttons differ from the
		// requested state, or after an orientation change. Without that guard, repeated calls with
		// the same state would reload every drawable. The isOrientationChange flag is cleared
		// here, so one rotation forces exactly one refresh.
		if (record.isEnabled() != enable && record_land.isEnabled() != enable || isOrientationChange) {
			isOrientationChange = false;
			int orientation = getResources().getConfiguration().orientation;
			if (enable) {
				if (mIsListening) {
					listen.setImageResource(R.drawable.live_listen_open);
					listen_land.setImageResource(R.drawable.live_listen_open);
				} else {
					listen.setImageResource(R.drawable.live_listen_close);
					listen_land.setImageResource(R.drawable.live_listen_close);
				}
				hori_screen.setImageResource(R.drawable.live_hori_screen_normal);
				// 横屏
				if (orientation == 2) {
					speak_land.setImageResource(R.drawable.speak_landscape_btn_selector);
					photo_land.setImageResource(R.drawable.photo_landscape_btn_selector);
					if (isRecording) {
						record_land.setImageResource(R.drawable.live_record_landscape_press);
					} else {
						record_land.setImageResource(R.drawable.live_record_landscape_normal);
					}
				} else {
					speak.setImageResource(R.drawable.speak_portrait_btn_selector);
					photo.setImageResource(R.drawable.photo_portrail_btn_selector);
					if (isRecording) {
						record.setImageResource(R.drawable.live_record_press);
					} else {
						record.setImageResource(R.drawable.live_record_normal);
					}
				}
				ll_quality_select_land.setVisibility(View.VISIBLE);
				ll_quality_select.setVisibility(View.VISIBLE);
				if (DeviceTypeUtils.isContainPanormicCameraInGroupList062(device_type)
						|| DeviceTypeUtils.isContainPanormicCameraInGroupList360(device_type)
						|| DeviceTypeUtils.isContainInCameraGroupList360N(device_type)
						|| DeviceTypeUtils.isContainInCameraGroupList064(device_type)) {
					layout_viewmode.setVisibility(View.VISIBLE);
				}
			} else {
				listen_land.setImageResource(R.drawable.live_listen_press);
				listen.setImageResource(R.drawable.live_listen_press);
				hori_screen.setImageResource(R.drawable.live_hori_screen_press);
				if (orientation == 2) {
					speak_land.setImageResource(R.drawable.live_speak_landscape_press);
					photo_land.setImageResource(R.drawable.live_photo_landscape_press);
					record_land.setImageResource(R.drawable.live_record_landscape_press);
				} else {
					speak.setImageResource(R.drawable.live_speak_press);
					photo.setImageResource(R.drawable.live_photo_press);
					record.setImageResource(R.drawable.live_record_enable_press);
				}
				ll_quality_select_land.setVisibility(View.INVISIBLE);
				ll_quality_select.setVisibility(View.INVISIBLE);
				// When disabling, the view-mode row is always hidden. When enabling, it is shown
				// only for the panoramic device groups, so other devices never see it.
				layout_viewmode.setVisibility(View.INVISIBLE);
			}
			listen.setEnabled(enable);
			speak.setEnabled(enable);
			record.setEnabled(enable);
			hori_screen.setEnabled(enable);
			photo.setEnabled(enable);
			listen_land.setEnabled(enable);
			speak_land.setEnabled(enable);
			record_land.setEnabled(enable);
			photo_land.setEnabled(enable);
		}
	}

	private long getDateSecond(String date) {
		try {
			// The parse uses the device's default time zone. Unparseable input gives 0 rather than
			// an exception.
			return new SimpleDateFormat("yyyyMMdd", Locale.US).parse(date).getTime() / 1000L;
		} catch (ParseException e) {
			e.printStackTrace();
			return 0L;
		}
	}
}
