package com.pelrora.main_function.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvilix.camera.R;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.ITimeLineListener;
import com.pelrora.Config.Config;
import com.pelrora.adapter.LiveMessageListAdapter;
import com.pelrora.bean.EventInfo;
import com.pelrora.bean.Message;
import com.pelrora.bean.MyCamera;
import com.pelrora.interfaces.CameraStopVideoListener;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.TunelUtils;
import com.pelrora.view.BatteryView;
import com.pelrora.view.IMonitor;
import com.pelrora.view.TuneWheel;
import com.pelrora.view.TuneWheel.OnValueNotSlideTipsListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LiveViewActivity extends BaseActivity implements OnClickListener,
		IRegisterIOTCListener, CameraStopVideoListener,
		LiveMessageListAdapter.OnCaleChangeListener, OnValueNotSlideTipsListener,
		ITimeLineListener
{
	private PullToRefreshListView listView;
	private TextView live_state;
	private BatteryView iv_camera_battery;
	private ImageView iv_net_signal;
	private LinearLayout live_message_title;
	private RelativeLayout rel_live_top;
	private LinearLayout rel_live_right;
	private TextView head_time;
	private RelativeLayout lin_golive;
	private ImageView golive;
	private LinearLayout ll_emptydata;
	private ImageView empty_icon;
	private TextView empty_tip;
	private TuneWheel tuneWheel;
	private LinearLayout ll_timer;
	private LinearLayout lin_speak;
	

	private View video_quailty_fullscreen;
	private PopupWindow popupWindow;
	private TextView quality_one_land;
	private TextView quality_two_land;
	private TextView quality_one;
	private TextView quality_two;
	private LinearLayout lin_quality_one;
	private LinearLayout lin_quality_two;
	private ImageView iv_right;

	private ImageView listen,record, speak;
	private LinearLayout ll_quality_select;

	private int mSelectedChannel;
	private Timer lanTopHideOrSHowTimer;
	private LanTopHideOrSHowTimerTask lanTopHideOrSHowTimerTask;

	private List<EventInfo> list = new ArrayList<EventInfo>();
	private String mDevUID = "";// 设备UID
	private boolean mIsListening = false;
	private MyCamera mCamera = null;
	private HashMap<String, ArrayList<Message>> allDayData = new HashMap<String, ArrayList<Message>>();
	private boolean isPlayBack = false; // true：返回实时监控 false：在实时监控
	private boolean isRecord = true;
	private int time;// 隐藏top和底部定时器需要使用的

	private boolean isLoadingShown = false;
	private boolean isReConnectBtnShown = false;
	
	private AudioManager audioManager;

	private float tunelCurrentValue=-1;
	private int tunelScaleNum=-1;
	private int tunelScaleGridTime=-1;
	private float tunelScaleSpeed=-1;
	private int scaleMode=-1;
	private TunelUtils tunelUtils;
	private IMonitor monitor;
	private int live_play_state=-1;

	/**
	 * Runs on the Timer's own thread, so it only posts message 100 and leaves the actual show/hide
	 * of the bars to the handler on the UI thread.
	 */
	private class LanTopHideOrSHowTimerTask extends TimerTask
	{

		@Override
		public void run() {
			// 每秒通知handler处理顶部操作栏的隐藏或显示
			android.os.Message message = handler.obtainMessage();
			message.what = 100;
			handler.sendMessage(message);
		}
	}

	/**
	 * 方法描述：画质选择的PopupWindow
	 * 
	 */
	@SuppressLint("NewApi")
	private void ShowQualityPopupWindow()
	{
		if (video_quailty_fullscreen != null)
		{
			video_quailty_fullscreen = null;
		}
		// A fresh view and window are built on every call, so the quality rows get their listeners
		// again each time.
		video_quailty_fullscreen = View.inflate(this,
				R.layout.video_quailty_fullscreen, null);
		quality_one = (TextView) video_quailty_fullscreen
				.findViewById(R.id.quality_one);
		quality_two = (TextView) video_quailty_fullscreen
				.findViewById(R.id.quality_two);
		lin_quality_one = (LinearLayout) video_quailty_fullscreen
				.findViewById(R.id.lin_quality_one);
		lin_quality_two = (LinearLayout) video_quailty_fullscreen
				.findViewById(R.id.lin_quality_two);
		quality_one_land = (TextView) findViewById(R.id.quality_one_land);
		quality_one_land.setText(LanguageUtil.getInstance().getString("live_auto"));
		quality_two_land = (TextView) findViewById(R.id.quality_two_land);
		quality_two_land.setText(LanguageUtil.getInstance().getString("live_auto"));
		lin_quality_one.setOnClickListener(this);
		lin_quality_two.setOnClickListener(this);
		if (popupWindow != null) {
			popupWindow = null;
		}
		popupWindow = new PopupWindow(video_quailty_fullscreen, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		setQualitySelectData();
		popupWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				startCountTimer();
			}
		});
		// The bars stay up while the popup is open; dismissing it restarts the countdown.
		if(!popupWindow.isShowing()){
			stopCountTimer();
		}
		// In right-to-left layouts the popup is aligned to the end edge of the anchor instead of
		// the default start edge.
		if (!Config.isLTR) {
			popupWindow.showAsDropDown(ll_quality_select, 0, 0, Gravity.END);
		} else {
			popupWindow.showAsDropDown(ll_quality_select);
		}
		
	}
	

	@Override
	public void onCameraStopVideo(boolean isShowDialog)
	{
		Log.i("playback_new", "onCameraStopVideo");
		// Returns to portrait before tearing down, so the landscape controls are not left showing
		// over a stopped stream.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		if (mCamera != null)
		{
			// -1 means no channel is selected, so there is nothing to stop or detach. Talk and
			// listen are stopped before the video itself.
			if (mSelectedChannel != -1)
			{
				mCamera.stopSpeaking(mSelectedChannel);
				mCamera.stopListening(mSelectedChannel);
				Log.i("LiveView", "onCameraStopVideo  stopListening");
				mCamera.stopShow(mSelectedChannel);
				monitor.deattachCamera();
			}
		}
		// Any recording that is still running is stopped along with the video.
		if (!isRecord) {
			stopRecord();
		}
		if (isShowDialog)
		{
			DialogUtils.creatDialog_twoButton(this, "",
					LanguageUtil.getInstance().getString("common__sign_out"),
					LanguageUtil.getInstance().getString("public_cancel"),
					LanguageUtil.getInstance().getString("public_OK"),
				new OnClickListener()
				{
					@Override
					public void onClick(View v) {
						DialogUtils.stopDialog_twoButton();
					}
				},
				new OnClickListener()
				{
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
						intent.setClass(LiveViewActivity.this, MainActivity.class);
						// Brings the existing MainActivity to the front instead of stacking a new
						// one.
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
						finish();
						AnimationUtils.animationRunOut(LiveViewActivity.this);
					}
				});
		}
	}
	@Override
	public void onShowDialog()
	{
		DialogUtils.creatDialog_twoButton(this, "",
				LanguageUtil.getInstance().getString("cellular_data_mode"),
				LanguageUtil.getInstance().getString("common__sign_out"),
				LanguageUtil.getInstance().getChineseString("public_continue"),
				new OnClickListener()
				{

					@Override
					public void onClick(View v) {
						DialogUtils.stopDialog_twoButton();
						Intent intent = new Intent();
						intent.setClass(LiveViewActivity.this,
								MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
						finish();
						AnimationUtils.animationRunOut(LiveViewActivity.this);
					}
				},
				new OnClickListener()
				{

					@Override
					public void onClick(View v) {
						DialogUtils.stopDialog_twoButton();
					}
				});
	}
	@Override
	public void onSatrtLive()
	{
		Log.i("playback_new", "onSatrtLive");
		startLive();
	}
	private void stopCountTimer()
	{
		if (lanTopHideOrSHowTimer != null)
		{
			lanTopHideOrSHowTimer.cancel();
		}
		if (lanTopHideOrSHowTimerTask != null)
		{
			lanTopHideOrSHowTimerTask.cancel();
		}
	}

	/**
	 * Cancels any running timer first so two tasks never count at once. A cancelled Timer cannot
	 * be scheduled again, so a new Timer and task are built each time. The count restarts at 4 and
	 * the task fires at once, then every 1000 ms.
	 */
	private void startCountTimer()
	{
		stopCountTimer();
		time = 4;
		lanTopHideOrSHowTimer = new Timer();
		lanTopHideOrSHowTimerTask = new LanTopHideOrSHowTimerTask();
		lanTopHideOrSHowTimer.schedule(lanTopHideOrSHowTimerTask, 0, 1000);
	}
	/**
	 * The layout is rebuilt for the new orientation, so every visibility below is set again from
	 * the saved state rather than from the old views.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.i("LiveView", "onConfigurationChanged()");
		Configuration configuration = getResources().getConfiguration();
		if (configuration
				.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setupViewInLandscapeLayout();
			rel_live_right.setVisibility(View.VISIBLE);
			rel_live_top.setVisibility(View.VISIBLE);
			tuneWheel.setVisibility(View.VISIBLE);
			startCountTimer();
			// While recording, the wheel is locked and the timer row stays visible in both
			// orientations.
			if(!isRecord){
				tuneWheel.setIsStopSlide(true);
				ll_timer.setVisibility(View.VISIBLE);
				record.setImageResource(R.drawable.live_record_landscape_press);
			}else{				
				tuneWheel.setIsStopSlide(false);
			}
			// During playback, talk is hidden; only the portrait layout also shows the go-live
			// row.
			if (isPlayBack) {
				lin_golive.setVisibility(View.GONE);
				golive.setVisibility(View.VISIBLE);
				if(lin_speak != null){
					lin_speak.setVisibility(View.GONE);
				}
				speak.setVisibility(View.GONE);
			}
			
		} else if (configuration
				.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setupViewInPortraitLayout();
			if (rel_live_right != null) {
				rel_live_right.setVisibility(View.GONE);
			}
			if (rel_live_top != null) {
				rel_live_top.setVisibility(View.GONE);
			}
			tuneWheel.setVisibility(View.GONE);
			iv_camera_battery.setVisibility(View.VISIBLE);
			iv_net_signal.setVisibility(View.VISIBLE);
			live_state.setVisibility(View.VISIBLE);
			stopCountTimer();
			if(!isRecord){
				tuneWheel.setIsStopSlide(true);
				ll_timer.setVisibility(View.VISIBLE);
				record.setImageResource(R.drawable.live_record_press);
			}else{
				tuneWheel.setIsStopSlide(false);
			}
			if (isPlayBack) {
				lin_golive.setVisibility(View.VISIBLE);
				golive.setVisibility(View.VISIBLE);
				if(lin_speak != null){
					lin_speak.setVisibility(View.GONE);
				}
				speak.setVisibility(View.GONE);
			}
			// The day key is the device UID plus the header date with dashes removed, so "12-34"
			// becomes UID + "1234". A missing or empty day list shows the empty view.
			String day = head_time.getText().toString().replace("-", "");
			String key = mDevUID + day;
			ArrayList<Message> dayMessages = allDayData.get(key);
			if (dayMessages == null || dayMessages.size() == 0) {
				ll_emptydata.setVisibility(View.VISIBLE);
				listView.setEmptyView(ll_emptydata);
			}
		}
		// Play state 4 disables the wheel; any other state, including the initial -1, enables it.
		if(live_play_state==4){
			tuneWheel.setEnabled(false);
		}else{
			tuneWheel.setEnabled(true);
		}
		if (mCamera != null) {
			// Only when getIsShare() is "1" are the right icon and pulling in both directions
			// enabled. Otherwise pulling is off and the share-specific empty message is shown.
			if (mCamera != null && mCamera.getIsShare().equals("1")) {
				iv_right.setVisibility(View.VISIBLE);
				listView.setMode(Mode.BOTH);
			} else {
				iv_right.setVisibility(View.INVISIBLE);
				listView.setMode(Mode.DISABLED);
				if (live_message_title != null) {
					live_message_title.setVisibility(View.GONE);
				}
				if (ll_emptydata != null) {
					empty_tip
							.setText(LanguageUtil.getInstance().getString("share_no_message"));
					empty_icon.setImageResource(R.drawable.share_no_message);
					ll_emptydata.setVisibility(View.VISIBLE);
					listView.setEmptyView(ll_emptydata);
				}
			}
		}
		// 需要下面处理的显示，所以需要根据最新状态重新添加隐藏代码
		if (isReConnectBtnShown) {
			showReConnectLayout();
		} else {
			dissmissReConnectLayout();
		}
		if (isLoadingShown) {
			showLoadingLayout();
		} else {
			dissmissLoadingLayout();
		}
		// The new monitor view must be attached and the listeners registered again, or the stream
		// and timeline callbacks would not reach this screen after rotation.
		if (mCamera !=null) {
			mCamera.setIsUseMediaCodec(false);
			mCamera.setIsPanoramicDevice(false);
			monitor.attachCamera(mCamera, mSelectedChannel);
	        monitor.mEnableDither = mCamera.mEnableDither;
			monitor.attachCamera(mCamera, mSelectedChannel);
			mCamera.registerIOTCListener(this);
			mCamera.registerTimelineListener(this);
		}
		if (mIsListening) {
			listen.setImageResource(R.drawable.live_listen_open);
		}else {
			listen.setImageResource(R.drawable.live_listen_close);
		}
		setQualitySelectData();
		tunelUtils.loadCacheData(this, mDevUID, tuneWheel);
		// -1 means no saved wheel position. A saved value is applied once and then cleared, so the
		// cached data loaded just before wins next time.
		if (tunelCurrentValue!=-1) {
			tuneWheel.setValue(tunelCurrentValue);
			tunelCurrentValue=-1;
		}
		tuneWheel.setCurrentScaleState(tunelScaleNum, tunelScaleGridTime, tunelScaleSpeed, scaleMode);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Request 42 is the audio recording permission. A grant needs no action; a denial or
			// an empty result shows the dialog that leads to the app settings.
			case 42:
				if (grantResults.length > 0&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				} else {// 录音权限被拒绝时提示
					showPermissionDeniedDialog(LiveViewActivity.this, LanguageUtil.getInstance().getString("permission_request_record"));
				}
				break;
			default:
				break;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * 方法描述：权限被拒绝时提示，可跳转到系统应用管理
	 * 
	 */
	public static void showPermissionDeniedDialog(final Activity context, String message)
	{
		DialogUtils.creatDialog_twoButton(context, "", message,
				LanguageUtil.getInstance().getString("public_close"),
				LanguageUtil.getInstance().getString("settings"),
				new OnClickListener()
				{

					@Override
					public void onClick(View v) {
						DialogUtils.stopDialog_twoButton();
					}
				},
				new OnClickListener()
				{

					@Override
					public void onClick(View v) {
						DialogUtils.stopDialog_twoButton();
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_MAIN);
						intent.setClassName("com.android.settings",
								"com.android.settings.ManageApplications");
						context.startActivityForResult(intent, 105);
					}
				});
	}

	/**
	 * Both fields are nulled after release, so later calls do nothing and focus is abandoned at
	 * most once.
	 */
	public void abandonFocus() {

		if (audioManager != null) {
			if (audioFocusChangeListener != null) {
				audioManager.abandonAudioFocus(audioFocusChangeListener);
				audioFocusChangeListener = null;
			}
			audioManager = null;
		}

	}

	/**
	 * Every focus change is currently ignored; the listener exists so focus can be requested and
	 * abandoned with a matching object.
	 */
	AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			switch (focusChange) {
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
					break;
				case AudioManager.AUDIOFOCUS_LOSS:

					break;
				case AudioManager.AUDIOFOCUS_GAIN:

					break;
				default:
					break;
			}
		}

	};

	long spaceTime_tips=0;
	@Override
	public void onValueNotSlideTips() {
		checkIsRecord();
	}
	
	/**
	 * The flag is inverted: isRecord is true while no recording runs. Returns true while
	 * recording, and shows the "stop recording" toast at most once per 1000 ms however often the
	 * wheel reports a blocked slide.
	 */
	private boolean checkIsRecord() {
		if (!isRecord) {
			// spaceTime_tips starts at 0, so the first blocked slide always shows the toast.
			long duration = System.currentTimeMillis()-spaceTime_tips;
			if (duration>=1000) {
				spaceTime_tips=System.currentTimeMillis();
				Toast.makeText(this, LanguageUtil.getInstance()
						.getString("stop_recording"), Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		return false;
	}
}
