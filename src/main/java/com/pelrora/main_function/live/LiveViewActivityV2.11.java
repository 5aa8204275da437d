package com.pelrora.main_function.live;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.telvilix.camera.R;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.ITimeLineListener;
import com.tutk.IOTC.Monitor;
import com.pelrora.Config.Urls;
import com.pelrora.adapter.LiveMessageListAdapter.OnCaleChangeListener;
import com.pelrora.application.BaseApplication;
import com.pelrora.bean.MyCamera;
import com.pelrora.bean.TunelBeanParent;
import com.pelrora.interfaces.CameraStopVideoListener;
import com.pelrora.log.AppLogger;
import com.pelrora.log.OperateLog;
import com.pelrora.main_function.BaseFragmentActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceVersionControlUtil;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.TunelUtils;
import com.pelrora.utils.permission.PermissionUtil;
import com.pelrora.view.TuneWheel;
import com.pelrora.view.TuneWheel.OnValueNotSlideTipsListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class LiveViewActivityV2 extends BaseFragmentActivity implements OnClickListener, IRegisterIOTCListener,  CameraStopVideoListener, OnCaleChangeListener, OnValueNotSlideTipsListener,ITimeLineListener,ActivityCompat.OnRequestPermissionsResultCallback,Monitor.OnMonitorListener, DeviceVersionControlUtil.OnCheckVersionListener{
	private NetworkConnectChangedReceiver networkConnectChangedReceiver;

	private MyCamera mCamera;
	private String mDevUID,mDevUUID;//摄像机的ID,应用层管理使用的ID
	private boolean isExit, isPause,isMobileNetStartLiving;//是否退出界面，是否停留在界面
	private WebView webView;
	private RadioGroup rg_viewmode;
	private Monitor monitor;
	private AudioManager audioManager;//声音管理器
	private String live_play_time;

	private boolean mIsSpeaking, mIsListening;// 是否正在通话，是否正在监听


	private int mSelectedChannel = 0;// 当前所选通道

	// 分辨率
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;

	private long mVideoBPS = 0;
	private boolean isFormatTFCard;
	private RelativeLayout web_layout;

	private int currentPlayState=0;//当前绘制状态
	private float tunelCurrentValue=0;//上次时间轴刻度的值
	private int tunelScaleNum=0;//轴上能显示的刻度数量
	private int tunelScaleGridTime=0;
	private float tunelScaleSpeed=0;
	private int scaleMode = 0;//当前刻度模式
	private boolean isInPlayBackAct;//是否进入CameraPlayBackActivity

	private int showType;
	private int radioButtonId;
	private boolean isPanoramicAutoRun;
	private boolean isUseMediaCodec;
	private boolean isPadScreen;
	private LinearLayout ll_tip_ablum;
	private LinearLayout ll_photo_land;
	private LinearLayout ll_record_land;
	private MyHandler handler;
	OnAudioFocusChangeListener audioFocusChangeListener;
	private ImageView listen;
	private Boolean isMediaCodecSet;
	private ArrayList<TunelBeanParent> tunelTimelineList;
	private ArrayList<TunelBeanParent> tunelAlarmList;
	private TunelUtils tunelUtils;
	private TuneWheel tuneWheel;
	private TuneWheel tuneWheel_land;
	private DeviceVersionControlUtil versionControlUtil;
	private ImageView iv_gif_play;
	private ImageView default_icon;
	private int currentNetworkType;
	private boolean isFirstShow3G4GNetChangeDialog;//防止第一次进入界面就触发网络变化


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		OperateLog.i("LiveViewActivityV2", "onActivityResult requestCode:" + requestCode + " ,resultCode:" + resultCode);
		AppLogger.e("CCSSYY 测试格式化指令:onActivityResult;"+resultCode	);

		switch (requestCode) {
			// A RESULT_OK from the settings page means the TF card was formatted, so the timeline
			// and alarm marks and this camera's cached timeline are dropped.
			case 105:// 设置页返回

				if(resultCode==RESULT_OK){
					Log.i("liveViewActivityV2","格式化了T卡");

					AppLogger.e("CCSSYY 测试格式化指令:格式化了T卡;"+resultCode	);

					isFormatTFCard=true;
					if (tunelTimelineList !=null) {
						tunelTimelineList.clear();
						tuneWheel_land.setTimelineData(tunelTimelineList);
						tuneWheel.setTimelineData(tunelTimelineList);
					}
					if (tunelAlarmList !=null) {
						tunelAlarmList.clear();
						tuneWheel_land.setAlarmData(tunelAlarmList);
						tuneWheel.setAlarmData(tunelAlarmList);
					}
					if (mCamera != null) {
						tunelUtils.clearAllCache(this, mCamera.getUID());
					}

				}
				break;

			case 1:// 普通时间轴返回

				// With language type "121" and privacy mode on, returning from the timeline leaves
				// audio and playback untouched.
				if(getString(R.string.LanguageType).equals("121")&&mCamera!=null&&mCamera.getSetting_State()!=null&&mCamera.getSetting_State().privacyMode!=0){
					return;
				}
				// Listening is resumed only if audio focus is granted; otherwise the icon keeps
				// its previous state.
				if (mIsListening) {
					// 出参为 AudioManager.AUDIOFOCUS_REQUEST_GRANTED=1
					if (audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
						if (mCamera != null)
							mCamera.startListening(mSelectedChannel);
						listen.setImageResource(R.drawable.live_listen_open);
					}
				}else {
					if (mCamera != null)
						mCamera.stopListening(mSelectedChannel);
					listen.setImageResource(R.drawable.live_listen_close);
				}
				// Result codes 34 and 33 take the same path: resume at the last playback time if
				// playback was running, else start from the current time.
				if (resultCode == 34) {// 请求码=1，返回码=34
					if (currentPlayState != 0&&currentPlayState!=4) {
						timelinePlayback(live_play_time);
					}else {

						// The "yyyy-MM-dd-HH-mm-ss" form with Locale.US keeps digits ASCII
						// whatever the device locale, e.g. "2020-01-31-14-05-09".
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss",Locale.US);
						String nowDate=simpleDateFormat.format(new Date(System.currentTimeMillis()));
						timelinePlayback(nowDate);
					}

				} else if (resultCode == 33) {// 请求码=1，返回码=33

					if (currentPlayState != 0&&currentPlayState!=4) {
						timelinePlayback(live_play_time);
					}else {
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss",Locale.US);
						String nowDate=simpleDateFormat.format(new Date(System.currentTimeMillis()));
						timelinePlayback(nowDate);
					}
				} else {
					// Any other result replays only if the caller returned a "playbackTime"; the
					// early return skips the break.
					if (intent != null && intent.getStringExtra("playbackTime") != null) {
						String playbackTime = intent.getStringExtra("playbackTime");
						Log.i("LiveTrace","onActivityResult----playbackTime:"+playbackTime);
						timelinePlayback(playbackTime);
					}
					return;
				}
				break;
		}
	}



	private void exit() {

		// Back first walks the web page history, then hides the web layer; the activity is left
		// only when no web layer is shown.
		if (web_layout.isShown()) {//返回点击时,如果web网页可见,则让webview返回上一个页面
			if(webView.canGoBack()){
				webView.goBack();
			}else {
				web_layout.setVisibility(View.GONE);
			}
			return;
		}

		final Configuration configuration = getResources().getConfiguration();
		// In landscape the wheel scale, view mode and panoramic state are saved before rotating
		// back, so the portrait view can restore them.
		if (!isMediaCodecSet&&configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){

			tunelCurrentValue =tuneWheel_land.getValue();
			tunelScaleNum =tuneWheel_land.getSCALENUM();
			tunelScaleGridTime =tuneWheel_land.getLargeGridTime();
			tunelScaleSpeed =tuneWheel_land.getScrollSpeed();
			scaleMode =tuneWheel_land.getScaleMode();
			if (monitor!=null){
				showType=monitor.gotShowType();
				isPanoramicAutoRun=monitor.isAutoRun();
			}
			radioButtonId=rg_viewmode.getCheckedRadioButtonId();
			// Phones rotate to portrait; on a pad the first back leaves the pad full-screen mode
			// and a second back exits.
			if (!isPad()){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}else {
				if (isPadScreen){
					isPadScreen=false;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					phoneConfigurationAndDataChange(false);
				}else {
					exitFalse();
				}
			}
		}else {
			exitFalse();
		}
	}

	private void exitFalse() {
		Intent intent = new Intent();
		// 退出时清除当前设备的uid
		BaseApplication.mDevUID = null;
		// With hardware decoding or a panoramic device the last frame comes from the GL surface;
		// when a frame has been decoded the exit continues after that grab, and only with no
		// decoded frame does the activity finish here without a snapshot path.
		if(isUseMediaCodec || (mCamera !=null&&mCamera.isPanoramicDevice())){
			if (monitor!=null&&mVideoWidth>0&&mVideoHeight>0&&mVideoBPS>0){
				monitor.getGlImageBitmap();
			}else {
				recordFail();

				Bundle bundle = new Bundle();
				bundle.putString("dev_uuid", mDevUUID);
				bundle.putString("dev_uid", mDevUID);
				bundle.putString("dev_snap", mCamera != null ? mCamera.mSnapshotUrl : "");
				bundle.putBoolean("isFormatTFCard",isFormatTFCard);
				bundle.putBoolean("isMediaCodecSet",isMediaCodecSet);
				intent.putExtras(bundle);

				setResult(RESULT_OK, intent);
				finish();
				AnimationUtils.animationRunOut(this);
			}
		}else {
			Log.i("LiveViewActivityV2", "exit()");
			isExit = true;
			if (mCamera != null) {
				mCamera.unregisterTimelineListener(this);
			}
			File localFile = new File(Urls.HOME_CAMERA_PHOTO);
			if (!localFile.exists()) {
				try {
					localFile.mkdir();
				} catch (SecurityException e) {

				}
			}

			// 删除该设备之前保存的截图
			if (localFile.exists() && mCamera!=null) {
				// Earlier snapshots of this camera, named by UID with a ".jpg" suffix, are deleted
				// so only the newest one stays.
				String[] arrayOfString = localFile.list();
				if (arrayOfString != null) {
					for (String file : arrayOfString) {
						if (file.startsWith(mCamera.getUID()) && file.endsWith("." + "jpg")) {
							String local = Urls.HOME_CAMERA_PHOTO + file;
							new File(local).delete();
						}
					}
				}
			}
			// The snapshot name is the device UID plus the current millis, e.g. UID "ABC" gives
			// "ABC1600000000000.jpg".
			String snap = localFile.getAbsoluteFile() + "/" + mDevUID + System.currentTimeMillis() + ".jpg";
			// A frame is saved only while session, channel 0 and the device are all online;
			// otherwise the caller still gets the path even though no file was written.
			if (mCamera != null && mCamera.isSessionConnected() && mCamera.isChannelConnected(0)
					&&mCamera.Online) {
				Bitmap bitmap = monitor.getImageBitmap();
				if (bitmap!=null){
					// The snapshot is stored at quality 85.
					saveImage(snap,bitmap,85);
				}else {
					Log.i("LiveTrace", "最后一帧为空");
				}
			}else {
				Log.i("LiveTrace","为false");
			}

			recordFail();

			Bundle bundle = new Bundle();
			bundle.putString("dev_uuid", mDevUUID);
			bundle.putString("dev_uid", mDevUID);
			bundle.putString("dev_snap", snap);
			bundle.putBoolean("isFormatTFCard",isFormatTFCard);
			bundle.putBoolean("isMediaCodecSet",isMediaCodecSet);
			intent.putExtras(bundle);

			setResult(RESULT_OK, intent);
			finish();
			AnimationUtils.animationRunOut(this);
		}
	}


	private void pauseAndDataChange() {
		isPause = true;
		// isExit is set as well so running loops stop during the pause.
		isExit=true;
		tunelUtils.onPause(tuneWheel_land);
		tunelUtils.onPause(tuneWheel);

		if (monitor!=null){
			showType=monitor.gotShowType();
			monitor.deattachCamera();
		}

		if (mCamera != null) {

			mCamera.unregisterIOTCListener(this);
			mCamera.unregisterTimelineListener(this);
			if (mIsSpeaking) {
				mCamera.stopSpeaking(mSelectedChannel);
				OperateLog.i("LiveViewActivityV2","stopSpeaking//onPause()");
			}
			if (mIsListening) {
				mCamera.stopListening(mSelectedChannel);
				OperateLog.i("LiveViewActivityV2","stopListening//onPause()");
			}
			// Entering the playback screen keeps the live stream running; channel -1 means no
			// channel is showing.
			if (!isInPlayBackAct&&mSelectedChannel!=-1) {//切换playBackActivity时,不停止直播
				mCamera.stopShow(mSelectedChannel);
				OperateLog.i("LiveViewActivityV2","stopShow//onPause()");
			}

			mCamera.stopDownLoadThumbnailFromStream(mSelectedChannel);

			mCamera.stopGetTimelineData(mSelectedChannel);
			OperateLog.i("LiveViewActivityV2","stopGetTimelineData");
		}
		recordFail();

		ll_tip_ablum.setVisibility(View.GONE);
		ll_photo_land.setVisibility(View.INVISIBLE);
		ll_record_land.setVisibility(View.INVISIBLE);

		stopTimeLineMoveEventTimer();
		OperateLog.i("LiveViewActivityV2","stopTimeLineMoveEventTimer");

		stopCheckCameraConnectThread();
		OperateLog.i("LiveViewActivityV2","stopCheckCameraConnectThread");

		stopTimeLineLostPacketCheckThread();
		// Pending messages are dropped last, after all threads are stopped, so none reposts work.
		handler.removeCallbacksAndMessages(null);
		OperateLog.i("LiveViewActivityV2","onPause end");
	}

	private void releaseAudioManager() {
		abandonFocus();
	}

	/**
	 * Listeners are cleared before the fields are nulled so the wheels and version check cannot
	 * call back into a finished activity.
	 */
	private void destroyAndDataChange(){
		isExit=true;
		isFirstShow3G4GNetChangeDialog=false;
		DialogUtils.stopDialog_twoButton();
		PermissionUtil.getInstance(this).release();
		if (tuneWheel!=null){
			tunelUtils.onPause(tuneWheel);
			tuneWheel.setValueChangeListener(null);
			tuneWheel.setValueChangeShowListener(null);
			tuneWheel.setOnValueNotSlideTipsListener(null);
		}
		if (tuneWheel_land!=null){
			tunelUtils.onPause(tuneWheel_land);
			tuneWheel_land.setValueChangeListener(null);
			tuneWheel_land.setValueChangeShowListener(null);
			tuneWheel_land.setOnValueNotSlideTipsListener(null);
		}
		tunelUtils=null;
		tuneWheel=null;
		tuneWheel_land=null;
		recycleLoading();
		if (networkConnectChangedReceiver!=null){
			unregisterReceiver(networkConnectChangedReceiver);
		}

		stopTimeLineLostPacketCheckThread();
		stopGLSnapThread();
		stopCheckCameraConnectThread();
		releaseAudioManager();
		stopRecordTimer();
		if(versionControlUtil!=null){
			versionControlUtil.onCheckVersionListener=null;
			versionControlUtil.stopGetVersion();
			versionControlUtil=null;
		}
		if (monitor!=null) {
			monitor.release();
			monitor=null;
		}
		if (mCamera != null) {
			mCamera.unregisterIOTCListener(this);
			mCamera.unregisterTimelineListener(this);
			mCamera=null;
		}
		if (iv_gif_play!=null){
			Glide.clear(iv_gif_play);
		}
		if (default_icon!=null){
			Glide.clear(default_icon);
		}
		handler.removeCallbacksAndMessages(null);
		// Hints a collection after releasing the monitor, camera and images.
		System.gc();
	}


	/**
	 * 移动数据网络提示框
	 */
	public void show3G4GNetChangeDialog() {

		DialogUtils.creatDialog_twoButton(this, "", LanguageUtil.getInstance().getString("cellular_data_mode"), LanguageUtil.getInstance().getString("public_cancel"), LanguageUtil.getInstance().getString("public_OK"), new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.stopDialog_twoButton();
				// Cancelling keeps the stream paused and offers the reconnect layout instead of
				// loading.
				isMobileNetStartLiving=false;
				pauseAndDataChange();
				showReConnectLayout();

				dissmissLoadingLayout();

			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.stopDialog_twoButton();
				// Confirming cellular use marks the stream as started on mobile data and restarts
				// it with the connection check.
				isMobileNetStartLiving = true;
				dissmissReConnectLayout();
				showLoadingLayout();

				prepareAndStartLive();
				startCheckCameraConnectThread();
			}
		});
	}

	private void tipNoWifi() {
		DialogUtils.creatDialog_twoButton(this, "", LanguageUtil.getInstance().getString("cellular_data_mode"), LanguageUtil.getInstance().getString("public_cancel"), LanguageUtil.getInstance().getString("public_OK"), new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.stopDialog_twoButton();
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.stopDialog_twoButton();
			}
		});
	}


	private boolean lockScreen(){
		return false;
	}

	/**
	 * wifi信号强度等级
	 */
	public static int calculateSignalLevel(int rssi, int numLevels) {
		// RSSI at or below -100 dBm gives level 0; at or above 0 gives numLevels.
		if (rssi <= -100){
			return 0;
		}else if (rssi >=0){
			return numLevels;
		}else {
			// The range -100 to -55 maps linearly onto 0..numLevels-1, e.g. rssi -70 with 5 levels
			// gives 30*4/45 = 2; values above -55 give results beyond numLevels-1.
			float inputRange = 45;
			float outputRange = (numLevels - 1);
			return (int)((float)(rssi - (-100)) * outputRange / inputRange);
		}
	}

	private String getPerformance(int value) {
		// -1 means no measurement; below 30 is reported as bad.
		if (-1 == value) {
			return "NONE";
		} else if (value < 30) {
			return "Bad";
		} else {
			return "Good";
		}
	}

	/**
	 * Session mode 0 is P2P, 1 relay, 2 LAN, anything else none.
	 */
	private String getSessionMode(int sessionMode) {
		if (0 == sessionMode) {
			return "P2P";
		} else if (1 == sessionMode) {
			return "RELAY";
		} else if (2 == sessionMode) {
			return "LAN";
		} else {
			return "NONE";
		}
	}

	private void recycleLoading(){
	}

	@Override
	public void onSatrtLive() {
	}

	public static class NetworkConnectChangedReceiver extends BroadcastReceiver {
		private WeakReference<LiveViewActivityV2> mActivity;
		public NetworkConnectChangedReceiver() {

		}
		public NetworkConnectChangedReceiver(LiveViewActivityV2 activity) {
			mActivity=new WeakReference<>(activity);
		}



		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver may outlive the activity; a cleared reference or a paused screen drops
			// the broadcast so no stopped live view is restarted.
			LiveViewActivityV2 mActivityV2 = mActivity.get();
			if (mActivityV2==null|| mActivityV2.isPause){
				return;
			}
			String action = intent.getAction();//获得广播的action
			if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);//获得系统服务
				NetworkInfo info = cm.getActiveNetworkInfo();//获得网络信息
				// Switching to mobile data pauses the stream before asking, so no cellular data is
				// used until the user confirms.
				if(info != null && info.getType() == ConnectivityManager.TYPE_MOBILE){//如果是移动连接
					Log.i("LiveViewActivityV2", "移动连接");
					mActivityV2.currentNetworkType =ConnectivityManager.TYPE_MOBILE;
					if (mActivityV2.isFirstShow3G4GNetChangeDialog) {
						mActivityV2.pauseAndDataChange();
						mActivityV2.show3G4GNetChangeDialog();
					}
				}else if(info != null && info.getType() == ConnectivityManager.TYPE_WIFI){//如果是wifi连接
					Log.i("LiveViewActivityV2", "WIFI连接");
					mActivityV2.currentNetworkType =ConnectivityManager.TYPE_WIFI;
					// Back on Wi-Fi the cellular prompt is closed and the live view restarts
					// without asking.
					if (mActivityV2.isFirstShow3G4GNetChangeDialog) {
						DialogUtils.stopDialog_twoButton();
						mActivityV2.prepareAndStartLive();
						mActivityV2.startCheckCameraConnectThread();

						mActivityV2.dissmissReConnectLayout();
						mActivityV2.showLoadingLayout();

					}

				}else {
					Log.i("LiveViewActivityV2","不是移动连接也不是WIFI链接");
					// -2 marks "neither mobile nor Wi-Fi", including no active network at all.
					mActivityV2.currentNetworkType =-2;
				}
				// Set only after the first connectivity broadcast, which Android delivers right
				// after registration; that first one therefore only records the network type and
				// never pauses or restarts the live view.
				mActivityV2.isFirstShow3G4GNetChangeDialog =true;
			}
		}
	}


}
