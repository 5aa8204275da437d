package com.pelrora.main_function.live;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.telvilix.camera.R;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.ITimeLineListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.Packet;
import com.pelrora.adapter.LiveMessageListAdapter;
import com.pelrora.bean.MyCamera;
import com.pelrora.bean.TunelBeanParent;
import com.pelrora.common.UserAction;
import com.pelrora.interfaces.CameraStopVideoListener;
import com.pelrora.log.AppLogger;
import com.pelrora.main_function.BaseFragmentActivity;
import com.pelrora.utils.DateUtils;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DeviceVersionControlUtil;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.TunelUtils;
import com.pelrora.view.BatteryView;
import com.pelrora.view.TuneWheel;
import java.util.ArrayList;

public class LiveViewActivityV2 extends BaseFragmentActivity implements View.OnClickListener, IRegisterIOTCListener,
		CameraStopVideoListener, LiveMessageListAdapter.OnCaleChangeListener,TuneWheel.OnValueNotSlideTipsListener,
		ITimeLineListener,ActivityCompat.OnRequestPermissionsResultCallback, Monitor.OnMonitorListener,DeviceVersionControlUtil.OnCheckVersionListener
{

	private MyCamera mCamera;
	private int mSelectedChannel;
	private boolean isExit = false;

	private boolean isSupportSiren= false;

	private RelativeLayout lin_golive;
	private LinearLayout lin_speak;
	private RelativeLayout land_top_layout;
	private LinearLayout land_right_layout;
	private TextView live_state, tv_battery_percentage;
	private BatteryView iv_camera_battery;
	private ImageView iv_net_signal;
	private ImageView iv_videotape;
	private ImageView golive,golive_land;
	private ImageView speak,speak_land;
	private ImageView record,record_land;
	private ImageView default_icon;
	private ImageView ivVideoSwitch,ivVideoSwitch_land;
	private ImageView iv_cruise;
	private ImageView iv_left;
	private LinearLayout layout_viewmode;
	private ImageView iv_viewmode_switch;
	private RadioGroup rg_viewmode;

	private boolean isFromMessagePlayback = false;
	private String playbackTime;

    private TuneWheel tuneWheel,tuneWheel_land;
	private TextView tv_Countdown,title_state, title_state_land;
	private long mVideoBPS = 0;
	private int  isCruise;
	private int  mVideoFPS = 0;

	private MyHandler handler;

	private boolean isTimelineOperate;
	private boolean isSetTimelineSuccess;
	private long temp,playLiveTime;
	private Long total_flash;
	private int sirenWaiting;
	private boolean isFirst, isLandTunelShow, isRecording,
			isShowVideoMediaCodecErrorLayout,isShowVideoDelayLayout,isShowToast;
	private Boolean isMediaCodecSet;
	private long recordClickTime;
	private TunelUtils tunelUtils;
	private ArrayList<String> tunelSendTimeList;
	private ArrayList<TunelBeanParent> tunelTimelineList;
	private ArrayList<TunelBeanParent> tunelAlarmList;
	private String format_today;

	private boolean isNeedConnect;
	private int live_play_state;
	private int time;

	private String localRecordTime;
	private boolean isUseMediaCodec,isUseMediaCodecNew;//设备是否支持硬解，用户设置是否硬解
	private int mediacodecResult;
	private int mVideoWidth, mVideoHeight;

	private Runnable GetQulityRunnable;
	private Runnable liveErrorRunnable;
	private Runnable settimeLinePointTimeoutRunnable;
	private Runnable mediacodecErrorRunnable;

	private void showLiveUI(boolean bLive) {
		if (bLive) {
			if (isLand()) {
				speak_land.setVisibility(View.VISIBLE);
				golive_land.setVisibility(View.GONE);
			} else {
				lin_golive.setVisibility(View.GONE);
				golive.setVisibility(View.GONE);
				lin_speak.setVisibility(View.VISIBLE);
				speak.setVisibility(View.VISIBLE);
			}
		} else {
			if (isLand()) {
				speak_land.setVisibility(View.GONE);
				golive_land.setVisibility(View.VISIBLE);
			} else {
				lin_golive.setVisibility(View.VISIBLE);
				golive.setVisibility(View.VISIBLE);
				lin_speak.setVisibility(View.GONE);
				speak.setVisibility(View.GONE);
			}
		}
	}

	private void snapshotSuccess(Bundle bundle) {
		Bitmap bitmap = bundle.getParcelable("bitmap");
		if (bundle.getInt("currentOperateType") == 1002){//录像
			if (isRecording) {
				if (getResources().getConfiguration().orientation ==
						Configuration.ORIENTATION_LANDSCAPE) {
					record_land.setImageResource(R.drawable.live_record_landscape_normal);
					showMediaTip2(bitmap, 1);
					startCountTimer();
				} else {
					record.setImageResource(R.drawable.live_record_normal);
					showMediaTip(bitmap, 1);
				}
				record.setEnabled(true);
				record_land.setEnabled(true);
				recordClickTime = System.currentTimeMillis();
				isRecording = false;
			}
		}else{
			if(bitmap == null) {
				Toast.makeText(LiveViewActivityV2.this, "Capture Failed", Toast.LENGTH_SHORT).show();
			}else{
				if (getResources().getConfiguration().orientation ==
						Configuration.ORIENTATION_LANDSCAPE) {
					showMediaTip2(bitmap, 0);
				} else {
					showMediaTip(bitmap, 0);
				}
			}
		}
	}

	private void reconnectTimeout() {
		dissmissLoadingLayout();
		showReConnectLayout();
	}

	private void getStreamInfoAndChangeData(Activity activity) {
		if (isExit) return;
		// The first stream-info update carrying a non-zero width, height and bitrate switches the
		// screen from loading to live; isFirst is cleared so this setup runs once per session.
		if (isFirst && mVideoWidth > 0 && mVideoHeight > 0 && mVideoBPS > 0) {
			isFirst = false;
			// playLiveTime marks when video actually started; videoDelayTip ignores the first 20
			// seconds after it.
			playLiveTime = System.currentTimeMillis();
			String languageType = getString(R.string.LanguageType);
			// The siren button is offered only for language types 111, 119, 122, 123 and 124, on
			// devices in camera group 09 that report supportAlarmWhistle 1; type 120 shows the
			// switch button without siren support.
			isSupportSiren = (languageType.equals("111") || languageType.equals("119") ||
					languageType.equals("122")||languageType.equals("123")||
					getString(R.string.LanguageType).equals("124")) && mCamera != null &&
					DeviceTypeUtils.isContainInCameraGroupList09(mCamera.getDeviceType()) &&
					mCamera.getSetting_State() != null &&
					mCamera.getSetting_State().supportAlarmWhistle == 1;
			if (isSupportSiren || languageType.equals("120")) {
				ivVideoSwitch.setVisibility(View.VISIBLE);
				ivVideoSwitch_land.setVisibility(View.VISIBLE);
			}
			default_icon.setVisibility(View.GONE);
			if (!isLand()) {
				live_state.setVisibility(View.VISIBLE);
				iv_camera_battery.setVisibility(View.VISIBLE);
				tv_battery_percentage.setVisibility(View.VISIBLE);
				iv_net_signal.setVisibility(View.VISIBLE);
			}
			dissmissLoadingLayout();
			setViewEnable(true);
			setQualityBymVideo();
			startTimeLineMoveEventTimer(1000);
			// Cached timeline data is loaded only when the stream tag is not 4 and the device type
			// is not "122".
			if (mCamera != null && mCamera.getStreamTag() != 4 && !mCamera.getDeviceType().equals
					("122")) {
				if (isLand()) {
					tunelUtils.loadCacheData(activity, mCamera.getUID(), tuneWheel_land);
				} else {
					tunelUtils.loadCacheData(activity, mCamera.getUID(), tuneWheel);
				}
				Log.i("LiveViewActivityV2", "getStreamInfoAndChangeData loadCacheData");
			}
		}

		videoMediacodecErrorTip();
		if (!isFirst) {
			videoDelayTip();
			// From here on mCamera is dereferenced without a null check, so this branch relies on
			// mCamera being set once isFirst is false.
			changeSirenState(mCamera.getIsAlarming());
			changeQualityState();
			showTestDataInLive();
			showBpsInLive();
			showBatteryLevelInLive();
			showDeviceRecordingState();
			if (DeviceTypeUtils.isContainInCameraGroupList16(mCamera.getDeviceType()))
				changeCruise();
			showNetWorkTypeInLive();
			playStateChange();

			// After a timeline seek succeeds, isTimelineOperate is cleared 1.5 seconds after the
			// first update that arrives, so updates during the seek are not treated as normal
			// playback.
			if (mCamera != null && isSetTimelineSuccess)
			{
				if (mCamera.getRecordTime() - temp <= 1000 ||
						mCamera.getRecordTime() - temp <= 2000) {
					isSetTimelineSuccess = false;
					temp = 0;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							isTimelineOperate = false;
						}
					}, 1500);
				}
				// temp always holds the record time of the previous update.
				temp = mCamera.getRecordTime();
			}
		}
		// No picture size or no bitrate and frame rate means the stream is stalled; a single 30
		// second liveErrorRunnable is armed, and isNeedConnect keeps later updates from pushing
		// the deadline back.
		if ((mVideoWidth == 0 && mVideoHeight == 0) || (mVideoBPS == 0 && mVideoFPS == 0)) {
			if(!isNeedConnect) {
				isNeedConnect = true;
				handler.removeCallbacks(liveErrorRunnable);
				handler.postDelayed(liveErrorRunnable,30 * 1000);
			}
		}else{
			// A playback time handed in from a message is applied only once, after the stream is
			// confirmed running.
			if (isFromMessagePlayback)
			{
				isFromMessagePlayback = false;
				timelinePlayback(playbackTime);
			}
			getTimelineData();

			isNeedConnect = false;
			handler.removeCallbacks(liveErrorRunnable);
			stopCheckCameraConnectThread();
			if (!isFirst) {
				dissmissReConnectLayout();
				dissmissLoadingLayout();
				setViewEnable(true);
			}
		}
	}

	private void changeCruise() {
		if (isCruise != mCamera.getRecording()) {
			Intent intent = new Intent();
			intent.setAction("com.live.cruise");
			intent.putExtra("key", "发送无序广播,顺便传递的数据");
			sendBroadcast(intent);
			isCruise = mCamera.getRecording();
			Log.i("xzh","巡航状态"+mCamera.getRecording());
		}
		Log.e("xzh","巡航状态"+mCamera.getRecording());
	}

	private void showDeviceRecordingState() {
		if (mCamera != null) {
				if (mCamera.getDeviceRecordStatus() == 0) {
					iv_videotape.setVisibility(View.GONE);
				} else {
					iv_videotape.setVisibility(View.VISIBLE);
				}
		}
	}

	//检测mediacodec解码图像出现异常的情形，如出现提示
	private void videoMediacodecErrorTip() {
		if (mCamera != null && isUseMediaCodec) {
			// A result of -1 with no decoded size starts a single 35 second hardware-decode error
			// timer; any good frame cancels it.
			if (mediacodecResult == -1 && mVideoWidth == 0 && mVideoHeight == 0) {
				if (!isShowVideoMediaCodecErrorLayout) {
					isShowVideoMediaCodecErrorLayout = true;
					handler.removeCallbacks(mediacodecErrorRunnable);
					handler.postDelayed(mediacodecErrorRunnable, 35 * 1000);
				}
			} else {
				handler.removeCallbacks(mediacodecErrorRunnable);
			}
		}
	}

	//检测mediacodec编码图像出现延迟的情况，如出现提示
	private void videoDelayTip() {
		if (mCamera != null && !isUseMediaCodecNew) {
			long tipTime = (Long) SharedPreferencesUtil.getData(LiveViewActivityV2.this, mCamera.getUID(),
					"video_delay_tip_time", 0L);
			// The delay tip shows at most once per 24 hours per camera UID (stored in preferences)
			// and only after 20 seconds of live play, when 25 or more frames are queued on the
			// channel.
			if (System.currentTimeMillis() - tipTime >= 1000 * 60 * 60 * 24
					&& System.currentTimeMillis() - playLiveTime >= 20 * 1000) {  //滤除刚开启视频时的延迟
				if (mCamera.getVideoFrameCount(mSelectedChannel) >= 25) {
					if (!isShowVideoDelayLayout) {
						isShowVideoDelayLayout = true;
						//正常显示延迟提示
						DialogUtils.creatDialog_twoButton(this, "",
								LanguageUtil.getInstance().getString("video_delay_open_mediacodec_tip"),
								LanguageUtil.getInstance().getString("public_close"),
								LanguageUtil.getInstance().getString("settings"),
								new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								DialogUtils.stopDialog_twoButton();
								SharedPreferencesUtil.saveData(LiveViewActivityV2.this, mCamera.getUID(),
										"video_delay_tip_time", System.currentTimeMillis());
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								DialogUtils.stopDialog_twoButton();
								SharedPreferencesUtil.saveData(LiveViewActivityV2.this, mCamera.getUID(),
										"video_delay_tip_time", System.currentTimeMillis());
								// Choosing settings stores the tip time, flags isMediaCodecSet and
								// leaves the screen through exit().
								isMediaCodecSet = true;
								exit();
							}
						});
					}
				}
			}
		}
	}

	/**
	 * The first 4 bytes of the reply are read as a little-endian int; 0 means the quality change
	 * was accepted. Shorter data is zero-padded, so a reply of fewer than 4 bytes still reads as a
	 * value.
	 */
	private void setVideoQualityResp(final Activity activity, byte[] data) {
		// The reply arrived, so the pending quality-request timeout is dropped even when data is
		// null.
		handler.removeCallbacks(GetQulityRunnable);
		if (data != null) {
			byte[] temp2 = new byte[4];
			System.arraycopy(data, 0, temp2, 0, Math.min(data.length, temp2.length));
			int result = Packet.byteArrayToInt_Little(temp2);
			if (result == 0) {
				setQualitySelectData();
				Log.e("lmj","切換成功");
			}else{
				Log.e("lmj","切換失敗");
				Toast.makeText(activity, LanguageUtil.getInstance().getString("setup_failed"), Toast.LENGTH_SHORT).show();
			}
		}
	}

	//时间轴回放点设置响应
	private void setTimelinePointResp(Activity activity, byte[] data) {
		// The wheels are released for sliding on every reply, including short or null data.
		if (tuneWheel != null) {
			tuneWheel.setIsStopSlide(false);
		}
		if (tuneWheel_land != null) {
			tuneWheel_land.setIsStopSlide(false);
		}
		// Only a reply of at least 4 bytes counts as a success and cancels the seek timeout.
		if (data != null && data.length >= 4) {
			isSetTimelineSuccess = true;
			handler.removeCallbacks(settimeLinePointTimeoutRunnable);
			byte[] temp2 = new byte[4];
			System.arraycopy(data, 0, temp2, 0, temp2.length);
			int memoryTF = Packet.byteArrayToInt_Little(temp2);
			AppLogger.e("时间轴回放点响应---TF卡信息memoryTF：" + memoryTF);
			// memoryTF -1 means no usable card: total_flash -1 gives the unsupported-format
			// message and 0 gives the no-card message. total_flash is a Long and is unboxed here,
			// so it must be set before a reply arrives.
			if (memoryTF == -1) {
				if (total_flash == -1) {
					Toast.makeText(this, LanguageUtil.getInstance().getString("sd_card_format_not_support"), Toast.LENGTH_SHORT).show();
				} else if (total_flash == 0) {
					Toast.makeText(this, LanguageUtil.getInstance().getString("no_SD_card"), Toast.LENGTH_SHORT).show();
				}
			}
			if (memoryTF == -1) {
				if (isTimelineOperate) {
					showLiveUI(true);
					// isShowToast limits this second message to one showing until it is set again.
					if (isShowToast) {
						if (total_flash == -1) {
							Toast.makeText(activity, LanguageUtil.getInstance().getString("sd_card_format_not_support"), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(activity, LanguageUtil.getInstance().getString("no_SD_card_2"), Toast.LENGTH_SHORT).show();
						}
						isShowToast = false;
					}
				}
			} else if (memoryTF == -2) {
				Log.i("liveViewActivityV2", "memoryTF == TIMELINE_NO_DATA");
				if (tunelTimelineList != null) {
					tunelTimelineList.clear();
					tuneWheel_land.setTimelineData(tunelTimelineList);
					tuneWheel.setTimelineData(tunelTimelineList);
				}
				if (tunelAlarmList != null) {
					tunelAlarmList.clear();
					tuneWheel_land.setAlarmData(tunelAlarmList);
					tuneWheel.setAlarmData(tunelAlarmList);
				}
			}
		}
	}

	/**
	 * Called once per tick; time counts down from 5 and on reaching 0 the landscape controls hide
	 * and the counter resets to 5.
	 */
	private void timerWithHideView(Activity activity)
	{
		if (time == 0)
		{
			time = 5;
			isLandTunelShow = false;
			stopCountTimer();
			if (land_right_layout != null)
				land_right_layout.setVisibility(View.GONE);
			if (land_top_layout != null)
				land_top_layout.setVisibility(View.GONE);
			iv_left.setVisibility(View.VISIBLE);
			if(tuneWheel_land!=null)
			{
				tuneWheel_land.setVisibility(View.GONE);
			}
			if (layout_viewmode != null)
				layout_viewmode.setVisibility(View.GONE);
			if (iv_cruise != null)
				iv_cruise.setVisibility(View.GONE);
			if (iv_viewmode_switch != null)
				iv_viewmode_switch.setVisibility(View.GONE);
			if (rg_viewmode != null)
				rg_viewmode.setVisibility(View.GONE);
		}
		else
			time--;
	}

	private void wrongPassAndLogout(final Activity activity,int failType)
	{
		// Fail type 203 means the account email is not registered; every other value reports
		// changed credentials. Both lead to logout when OK is pressed.
		DialogUtils.creatDialog_oneButton(activity, failType == 203 ? LanguageUtil.getInstance().getString("email_not_registered") : LanguageUtil.getInstance().getString("account_or_password_modified"), LanguageUtil.getInstance().getString("public_OK"),new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                    DialogUtils.stopDialog_oneButton();
					UserAction.getInstance().LoginOut(activity);

			}
		});
	}

	//本地录像时长显示
	private void localRecordShowUI()
	{
		if(isRecording && mCamera != null)
		{
			// Duration is shown only after the recording has seen an I-frame.
			if (mCamera.isCheckIFrame())
			{
				String remainTime = DateUtils.second2hms(mCamera.getLocalRecordSeconds() / 1000);
				String[] timeSplit = remainTime.split(":");
				localRecordTime = remainTime;
				// second2hms is expected to return three colon-separated fields; each is re-padded
				// through shortformat, e.g. "1:2:3" becomes "01:02:03" when shortformat zero-pads.
				remainTime = shortformat(Integer.parseInt(timeSplit[0])) + ":" + shortformat(Integer.parseInt(timeSplit[1])) + ":" + shortformat(Integer.parseInt(timeSplit[2]));
				tv_Countdown.setText(remainTime);
			}
		}
	}
	//实时视频和时间轴播放状态转换
	private void playStateChange() {
		if(mCamera!=null&&mCamera.getRecordTime()>0)
		{
		// The formatted record time is split on "-": index 0 is the date and index 1 is the clock
		// time shown in the title.
		String[] timeSplit = DateUtils.getDateTimeByMillisecond_HMS
				(mCamera.getRecordTime()+ "").split("-");

			if (timeSplit.length < 2) {
				return;
			}
			// Stream tag 0 is live with a card, 4 is live without a card, and anything else is
			// playback. live_play_state keeps the one-time work of each state from running on
			// every update.
			if (mCamera.getStreamTag() == 0) {
				title_state.setText(LanguageUtil.getInstance().getString("live") + " | " + timeSplit[1]);
				title_state_land.setText(LanguageUtil.getInstance().getString("live") + " | " + timeSplit[1]);
				showLiveUI(true);
				if (live_play_state == 0) return;
				live_play_state = 0;
				tuneWheel_land.setEnabled(true);
				tuneWheel.setEnabled(true);
				// tunelSendTimeList stops the timeline for a day from being requested twice.
				if (!tunelSendTimeList.contains(format_today)) {
					tunelSendTimeList.add(format_today);
					sendIOtrlForTimeLine(format_today, 2, 3);

				}
			} else if (mCamera.getStreamTag() == 4) {
				title_state.setText(LanguageUtil.getInstance().getString("live") + " | " + timeSplit[1]);
				title_state_land.setText(LanguageUtil.getInstance().getString("live") + " | " + timeSplit[1]);
				showLiveUI(true);
				Log.i("liveViewActivityV2", "mCamera.getStreamTag() == LIVE_LIVING_NO_SDCARD");
				if (tunelTimelineList != null) {
					tunelTimelineList.clear();
					tuneWheel_land.setTimelineData(tunelTimelineList);
					tuneWheel.setTimelineData(tunelTimelineList);

				}
				if (tunelAlarmList != null) {
					tunelAlarmList.clear();
					tuneWheel_land.setAlarmData(tunelAlarmList);
					tuneWheel.setAlarmData(tunelAlarmList);
				}
				if (live_play_state == 4) return;
				live_play_state = 4;
				tuneWheel_land.setEnabled(false);
				tuneWheel.setEnabled(false);

				// Two seconds after entering the no-card state the wheel is moved to the current
				// hour plus minute/60; for 14:30 that gives 14 + 30/60 = 14.5.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(mCamera!=null)
						{
							String date = DateUtils.getDateByMillis(mCamera.getRecordTime(),"yyyy-MM-dd-HH-mm");
							String[] split = date.split("-");
							float temp = Float.valueOf((byte)Integer.parseInt(split[3])+
									 Float.valueOf((byte)Integer.parseInt(split[4])) * 1f / 60) ;
							if(isLand())
							{
								tuneWheel_land.setValue(temp);
							}
							else
							{
								tuneWheel.setValue(temp);
							}
						}

					}
				},2000);
			}
			else {
				title_state.setText(LanguageUtil.getInstance().getString("public_playback") + " | " + timeSplit[1]);
				title_state_land.setText(LanguageUtil.getInstance().getString("public_playback") + " | " + timeSplit[1]);
				showLiveUI(false);
				if (live_play_state == 1) return;
				live_play_state = 1;
				tuneWheel_land.setEnabled(true);
				tuneWheel.setEnabled(true);
				// Playback asks for the timeline of the day being played, with the date converted
				// to yyyy-MM-dd form.
				String currentTime = yyyyMMddToyyyy_MM_dd(timeSplit[0]);
				if (!tunelSendTimeList.contains(currentTime)) {
					tunelSendTimeList.add(currentTime);
					sendIOtrlForTimeLine(currentTime, 2, 1);
				}
			}
		}
	}

	private void changeSirenState(int state){
		if (!isSupportSiren) return;
		AppLogger.i("警笛状态:"+state);
		// sirenWaiting skips that many status updates after a siren command so the icon does not
		// flip back before the camera reports the new state.
		if (sirenWaiting > 0){
			sirenWaiting--;
		}else{
			if (state == 1){
				ivVideoSwitch.setImageResource(R.drawable.siren_open_icon);
				ivVideoSwitch_land.setImageResource(R.drawable.siren_open_icon);
			}else{
				ivVideoSwitch.setImageResource(R.drawable.siren_close_icon);
				ivVideoSwitch_land.setImageResource(R.drawable.siren_close_icon);
			}
		}
	}
}
