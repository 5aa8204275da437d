/*
 * Lets the user choose how a camera's alarm notifications behave (ring and vibrate, or mute) and
 * what content pushes carry (video and picture, picture, or text). initData loads the saved values
 * for this uid from shared preferences and finds the matching camera, registering this activity as
 * its listener; initView then draws the current choice. A click sends a four-byte control message
 * and arms a 5-second timeout. Device replies reach the handler through receiveIOCtrlData, and
 * only a reply that arrives before the timeout saves the new value and moves the check mark.
 */
package com.pelrora.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilix.camera.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.pelrora.bean.MyCamera;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;

import java.util.List;

/**
 * 接收通知
 */
@SuppressLint("HandlerLeak")
public class CameraSetNotiFyActivity extends BaseActivity implements OnClickListener, IRegisterIOTCListener {
	private RelativeLayout title;
	private MyCamera mCamera;
	private ImageView iv_ring_vibrations, iv_mute,
					  iv_notify_close;
	/**
	 * Confirmed notification mode. It is -1 only until initData loads the stored value, which
	 * defaults to 0 when nothing is saved.
	 */
	private int notify_mode = -1;
	private TextView title_name;
	private String uid,uuid;
	
	private RelativeLayout rl_ring_vibrations, rl_mute, rl_notyfi_close,rl_alarm_video_upload,rl_alarm_picture_upload, rl_alarm_text_upload;
	private ImageView iv_right, iv_left,iv_alarm_video_upload,iv_alarm_picture_upload, iv_alarm_text_upload;
	
	/**
	 * pushContainData is the content type stored at start. pushValueTemp is the type last
	 * requested, and it is the value saved when the device confirms.
	 */
	private int pushContainData, pushValueTemp;
	private LinearLayout jpush_upload_set;

	private TextView tv_Ring_vibrations, tv_mute, tv_close, mNotify_title, notification_content, alert_video, alert_photo, alert_text, alert_video_tips;
	
	/**
	 * Mode being requested. onClick first resets it to notify_mode, then the ring or mute row sets
	 * it to 1 or 2 before sendIO reads it.
	 */
	private int tempNotifyMode=0;
	
	/**
	 * Push content type codes, sent as the first payload byte and stored under pushContainData.
	 * Code 0 hides the whole content section.
	 */
	public static int SUPPORT_JPUSH_CONTAIN_DATA = 0;
	public static int JPUSH_CONTAIN_VIDEO_AND_PICTURE = 1;
	public static int JPUSH_CONTAIN_PICTURE = 2;
	public static int JPUSH_CONTAIN_TEXT = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_set_noti_fy);

		// initData must run before initView, because initView draws the check marks from
		// notify_mode and pushContainData.
		initData();
		initView();
		
		initEvent();
	}

	private void initEvent() {
		iv_left.setOnClickListener(this);
		rl_ring_vibrations.setOnClickListener(this);
		rl_mute.setOnClickListener(this);
		rl_notyfi_close.setOnClickListener(this);
		rl_alarm_video_upload.setOnClickListener(this);
		rl_alarm_picture_upload.setOnClickListener(this);
		rl_alarm_text_upload.setOnClickListener(this);
	}
	
	private void initView() {
		title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
		title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(LanguageUtil.getInstance().getString("notification_mode"));
		title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.return_btn_selector);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setVisibility(View.INVISIBLE);
		iv_right.setImageResource(R.drawable.tab_right_btn_selector);

		iv_ring_vibrations = (ImageView) findViewById(R.id.iv_ring_vibrations);
		iv_mute = (ImageView) findViewById(R.id.iv_mute);
		iv_notify_close = (ImageView) findViewById(R.id.iv_notify_close);
		
		
		rl_ring_vibrations = (RelativeLayout) findViewById(R.id.rl_ring_vibrations);
		rl_mute = (RelativeLayout) findViewById(R.id.rl_mute);
		rl_notyfi_close = (RelativeLayout) findViewById(R.id.rl_notyfi_close);
		
		mNotify_title = (TextView) findViewById(R.id.notify_title); 
		// The title is upper-cased only when the LanguageType resource equals "121".
		if(getResources().getString(R.string.LanguageType).equals("121")){
			mNotify_title.setAllCaps(true);
		}
		showSlectItem();

		jpush_upload_set = (LinearLayout) findViewById(R.id.jpush_upload_set);
		rl_alarm_video_upload = (RelativeLayout) findViewById(R.id.rl_alarm_video_upload);
		iv_alarm_video_upload = (ImageView) findViewById(R.id.iv_alarm_video_upload);

		rl_alarm_picture_upload = (RelativeLayout) findViewById(R.id.rl_alarm_picture_upload);
		iv_alarm_picture_upload = (ImageView) findViewById(R.id.iv_alarm_picture_upload);

		rl_alarm_text_upload = (RelativeLayout) findViewById(R.id.rl_alarm_text_upload);
		iv_alarm_text_upload = (ImageView) findViewById(R.id.iv_alarm_text_upload);
		
		// This may show the content section, but the check below hides it again for language type
		// 121.
		showJpushUploadSetItemSelect(pushContainData);
		
		if(LanguageUtil.checkLanguageType("121", this)) {
			jpush_upload_set.setVisibility(View.GONE);
		}
		
		mNotify_title.setText(LanguageUtil.getInstance().getString("notification_mode"));
		tv_Ring_vibrations = (TextView) findViewById(R.id.tv_Ring_vibrations);
		tv_Ring_vibrations.setText(LanguageUtil.getInstance().getString("ringtones_and_vibration"));
		tv_mute = (TextView) findViewById(R.id.tv_mute);
		tv_mute.setText(LanguageUtil.getInstance().getString("setting_mute"));
		tv_close = (TextView) findViewById(R.id.tv_close);
		tv_close.setText(LanguageUtil.getInstance().getString("tv_close"));
		
		notification_content = (TextView) findViewById(R.id.notification_content);
		notification_content.setText(LanguageUtil.getInstance().getString("notification_content"));
		alert_video = (TextView) findViewById(R.id.alert_video);
		alert_video.setText(LanguageUtil.getInstance().getString("alert_video"));
		alert_video_tips = (TextView) findViewById(R.id.alert_video_tips);
		alert_video_tips.setText(LanguageUtil.getInstance().getString("alert_video_tips"));
		alert_photo = (TextView) findViewById(R.id.alert_photo);
		alert_photo.setText(LanguageUtil.getInstance().getString("alert_photo"));
		alert_text = (TextView) findViewById(R.id.alert_text);
		alert_text.setText(LanguageUtil.getInstance().getString("alert_text"));
	}

	/**
	 * Example: a value of 2 shows the section and marks the picture row. The video mark becomes
	 * INVISIBLE, so that row keeps its space, while the text mark is GONE. Builds whose
	 * LanguageType is 119 or 123 never show the section, whatever the value.
	 */
	private void showJpushUploadSetItemSelect(int values) {
		if(getResources().getString(R.string.LanguageType).equals("119") || getResources().getString(R.string.LanguageType).equals("123")) {
			jpush_upload_set.setVisibility(View.GONE);
		} else {
			if(values == SUPPORT_JPUSH_CONTAIN_DATA) {
				jpush_upload_set.setVisibility(View.GONE);
			} else {
				jpush_upload_set.setVisibility(View.VISIBLE);
				if(values == JPUSH_CONTAIN_VIDEO_AND_PICTURE) {
					iv_alarm_video_upload.setVisibility(View.VISIBLE);
					iv_alarm_picture_upload.setVisibility(View.GONE);
					iv_alarm_text_upload.setVisibility(View.GONE);                      
				} else if(values == JPUSH_CONTAIN_PICTURE) {
					iv_alarm_video_upload.setVisibility(View.INVISIBLE);
					iv_alarm_picture_upload.setVisibility(View.VISIBLE);
					iv_alarm_text_upload.setVisibility(View.GONE);
				}  else if(values == JPUSH_CONTAIN_TEXT) {
					iv_alarm_video_upload.setVisibility(View.INVISIBLE);
					iv_alarm_picture_upload.setVisibility(View.GONE);
					iv_alarm_text_upload.setVisibility(View.VISIBLE);
				}  else {
					iv_alarm_video_upload.setVisibility(View.INVISIBLE);
					iv_alarm_picture_upload.setVisibility(View.GONE);
					iv_alarm_text_upload.setVisibility(View.GONE);
				} 
			}
		}
	}

	/**
	 * Mode 1 and every value except 2, including the default 0, mark ring and vibrate. The close
	 * mark is only ever hidden here.
	 */
	private void showSlectItem() {
		if (notify_mode == 1) {
			setSlectUI(iv_ring_vibrations);
		} else if (notify_mode == 2) {
			setSlectUI(iv_mute);
		} else {
			setSlectUI(iv_ring_vibrations);
		}
	}

	/**
	 * Hides all three marks and then shows the given one, so exactly one stays visible.
	 */
	private void setSlectUI(ImageView iv) {
		iv_ring_vibrations.setVisibility(View.INVISIBLE);
		iv_mute.setVisibility(View.INVISIBLE);
		iv_notify_close.setVisibility(View.INVISIBLE);
		iv.setVisibility(View.VISIBLE);
	}

	private void initData() {
		// The extras must be present and carry uid and uuid. The uid also keys the shared
		// preference entries read below.
		uid = this.getIntent().getExtras().getString("uid");
		uuid = this.getIntent().getExtras().getString("uuid");
		
		notify_mode = (Integer) SharedPreferencesUtil.getData(this, uid, "notify_mode", 0);
		pushContainData = (Integer) SharedPreferencesUtil.getData(this, uid, "pushContainData", 0);
		pushValueTemp = pushContainData;
		Log.i("Notify", "get notify_mode:"+notify_mode);
		Log.i("Jpush", "get jpush value:"+pushContainData);
		// A camera must match on both uid and uuid. If none matches, mCamera stays null, and
		// sendIO and sendIOJpushSet send nothing.
		List<MyCamera> caneras = DeviceListsManager.getCameraList();
		for (MyCamera camera : caneras) {
			if (uid.equals(camera.getUID())&&uuid.equals(camera.getUUID())) {
				mCamera = camera;
				mCamera.registerIOTCListener(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Resetting here keeps a mode set by an earlier click from carrying over to this one.
		tempNotifyMode =notify_mode;
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_left:
			intent.setClass(this, CameraSetAlarmActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			this.finish();
			AnimationUtils.animationRunOut(this);
			break;
		case R.id.rl_ring_vibrations:
			DialogUtils.creatLoadingDialog2(CameraSetNotiFyActivity.this);
			tempNotifyMode = 1;
			sendIO();
			break;
		case R.id.rl_mute:
			DialogUtils.creatLoadingDialog2(CameraSetNotiFyActivity.this);
			tempNotifyMode = 2;
			sendIO();
			break;
		case R.id.rl_alarm_video_upload: // 视频加图片
			// The request is skipped when the type equals pushValueTemp, which is the value last
			// requested rather than the one confirmed.
			if(pushValueTemp != JPUSH_CONTAIN_VIDEO_AND_PICTURE) {
				DialogUtils.creatLoadingDialog2(CameraSetNotiFyActivity.this);
				pushValueTemp = JPUSH_CONTAIN_VIDEO_AND_PICTURE;
				sendIOJpushSet(JPUSH_CONTAIN_VIDEO_AND_PICTURE);
			}
			break;
		case R.id.rl_alarm_picture_upload: // 图片
			if(pushValueTemp != JPUSH_CONTAIN_PICTURE) {
				DialogUtils.creatLoadingDialog2(CameraSetNotiFyActivity.this);
				pushValueTemp = JPUSH_CONTAIN_PICTURE;
				sendIOJpushSet(JPUSH_CONTAIN_PICTURE);
			}
			break;
			
		case R.id.rl_alarm_text_upload: // 文字
			if(pushValueTemp != JPUSH_CONTAIN_TEXT) {
				DialogUtils.creatLoadingDialog2(CameraSetNotiFyActivity.this);
				pushValueTemp = JPUSH_CONTAIN_TEXT;
				sendIOJpushSet(JPUSH_CONTAIN_TEXT);
			} 
			break;
		}
	}
	
	/**
	 * 向设备发送推送内容类型设置，超时未响应则提示失败
	 */
	private void sendIOJpushSet(int val) {
		if (mCamera != null) {
			// Only the first of the four bytes is set. For example, the picture choice sends
			// {2,0,0,0} with message type 4163.
			byte[] data = new byte[4];
			data[0]=(byte)val;
			isTimeOut = false;
			Log.i("Jpush", "set jpush value:"+val);
			mCamera.sendIOCtrl(0, 4163,data);
			// Removing the old timeout first keeps a single one pending, so each send restarts the
			// 5000 ms window.
			handler.removeCallbacks(TimeOutRunnable);
			handler.postDelayed(TimeOutRunnable, 5000L);
		}
	}
	/**
	 * Sends tempNotifyMode with message type 2121, using the same payload layout and timeout as
	 * sendIOJpushSet.
	 */
	private void sendIO() {
		if (mCamera != null) {
			
			byte[] data = new byte[4];
			data[0]=(byte)tempNotifyMode;
			isTimeOut = false;
			Log.i("Notify", "set notify_mode:"+tempNotifyMode);
			mCamera.sendIOCtrl(0, 2121,data);
			handler.removeCallbacks(TimeOutRunnable);
			handler.postDelayed(TimeOutRunnable, 5000L);
		}
	}
	
	/**
	 * Runs 5 s after the last send unless a reply removed it first. Setting isTimeOut makes any
	 * later reply be ignored, so the screen keeps its old state.
	 */
	Runnable TimeOutRunnable = new Runnable(){
		@Override
		public void run() {
			isTimeOut = true;
			DialogUtils.stopLoadingDialog2();
			Toast.makeText(CameraSetNotiFyActivity.this, LanguageUtil.getInstance().getString("setup_failed"), Toast.LENGTH_SHORT).show();
		}
	};
	
	private boolean isTimeOut=false;

	/**
	 * The session, channel and frame callbacks are required by the listener interface and do
	 * nothing here.
	 */
	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {

	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
		
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		// Packs the channel and payload under the message type as what. The handler reads only the
		// type.
		Bundle bd = new Bundle();
		bd.putInt("sessionChannel", avChannel);
		bd.putByteArray("data", data);
		Message msg = new Message();
		msg.what = avIOCtrlMsgType;
		msg.setData(bd);
		handler.sendMessage(msg);
		
	}
	
	/**
	 * Created while the activity is constructed, so handleMessage runs on that thread's looper,
	 * where views can be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Example: after a tap on mute, tempNotifyMode 2 is copied to notify_mode and the mute
			// mark is shown. The value 2 is then saved under the camera's uid and passed to the
			// camera object.
			case 2128:
				if (!isTimeOut) {
					DialogUtils.stopLoadingDialog2();
					handler.removeCallbacks(TimeOutRunnable);
					notify_mode = tempNotifyMode;
					showSlectItem();
					SharedPreferencesUtil.saveData(CameraSetNotiFyActivity.this, uid, "notify_mode", notify_mode);
					mCamera.setEventNotification(notify_mode);
				}
				break;
			// Confirms the content type: pushValueTemp is saved and the marks are redrawn.
			// Messages of any other type fall through unhandled.
			case 4164:
				if(!isTimeOut) {
					DialogUtils.stopLoadingDialog2();
					handler.removeCallbacks(TimeOutRunnable);
					SharedPreferencesUtil.saveData(CameraSetNotiFyActivity.this, uid, "pushContainData", pushValueTemp);
					showJpushUploadSetItemSelect(pushValueTemp);
				}
				break;
			}
		}
		
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key does the same as the left title button. It brings the alarm settings screen
		// forward, finishes this one and plays the exit animation.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();
			intent.setClass(this, CameraSetAlarmActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			this.finish();
			AnimationUtils.animationRunOut(this);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCamera != null) {
			mCamera.unregisterIOTCListener(this);
		}
		// Passing null drops the pending timeout and any queued replies, so none of them run after
		// the activity is gone.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {}

	@Override
	public void receiveFrameDataYUV(Camera camera, int[] info, byte[] bmpY, byte[] bmpU, byte[] bmpV) {

	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {

	}

}
