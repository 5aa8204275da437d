/*
 * Shows and changes a camera's SD-card recording mode (all-day, custom schedule, alarm recording)
 * and opens a storage screen for the card itself. On create it reads the per-uid values kept in
 * SharedPreferencesUtil to pick each row's icon, hides rows by device type, and registers as the
 * camera's IOTC listener. Tapping all-day sends request 4101 and tapping alarm video sends request
 * 784. Each request shows a loading dialog and arms a 5-second timeout. Replies come through
 * receiveIOCtrlData into the Handler, where types 4102 and 785 cancel the timeout, save the new
 * mode and redraw the icons. The stored preferences are shared with the custom-schedule screen, so
 * onActivityResult rereads them when that screen returns.
 */
package com.pelrora.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilix.camera.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.pelrora.Config.Config;
import com.pelrora.bean.MyCamera;
import com.pelrora.log.AppLogger;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.UIUtils;
import com.pelrora.view.SettingItemView;

public class SDCardStorageActivity extends BaseActivity implements
		IRegisterIOTCListener, View.OnClickListener {

	private RelativeLayout title;
	private ImageView iv_left;
	private SettingItemView siv_all_day;
	private SettingItemView siv_customize;
	private SettingItemView siv_alarm_video;
	private SettingItemView siv_card_state;
	private TextView title_name;
	private int clickPosition; // 0 24小时报警 1移动侦测
	/**
	 * Looked up by uid in initData and may be null; every camera call below is guarded against
	 * that.
	 */
	private MyCamera comCamera;
	private String mUid;
	private String mUUid;
	/**
	 * The all-day state the screen expects. It is set true before a 4101 request and flipped back
	 * by a failed reply or by the timeout.
	 */
	private boolean isOpen;
	/**
	 * Request code for the custom-schedule screen; the storage screen uses 0x66 instead.
	 */
	private final int REQUEST_CODE = 0x408;
	/**
	 * Holds the storage screen's last result, passed on to the caller when this screen closes.
	 */
	private boolean isFormatTFCard;
	/**
	 * The record_type sent in the last 784 request, kept so the 785 reply can store it.
	 */
	int previousRecord;
	private boolean isChangDian;
	
	private TextView sd_card_other_hint;
	private TextView recording_schedule, storage_status;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sdcard_storage);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
		title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
		title_name = (TextView) this.findViewById(R.id.title_name);
		title_name.setText(LanguageUtil.getInstance().getString("SD_card_storage"));
		title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
		UIUtils.setTestSize(title_name);

		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.return_btn_selector);
		findViewById(R.id.iv_right).setVisibility(View.INVISIBLE);
		siv_all_day = (SettingItemView) findViewById(R.id.camera_sd_card_all_day);
		siv_customize = (SettingItemView) findViewById(R.id.camera_sd_card_customize);
		siv_alarm_video = (SettingItemView) findViewById(R.id.camera_sd_card_alarm_video);
		siv_card_state = (SettingItemView) findViewById(R.id.camera_sd_card_state);
		
		sd_card_other_hint = (TextView) findViewById(R.id.sd_card_other_hint);
		recording_schedule = (TextView) findViewById(R.id.recording_schedule);
		recording_schedule.setText(LanguageUtil.getInstance().getString("recording_schedule"));
		
		storage_status = (TextView) findViewById(R.id.storage_status);
		storage_status.setText(LanguageUtil.getInstance().getString("storage_status"));
		
		siv_all_day.setTitle(LanguageUtil.getInstance().getString("public_all_day"));
		siv_customize.setTitle(LanguageUtil.getInstance().getString("custom_schedule"));
		siv_alarm_video.setTitle(LanguageUtil.getInstance().getString("record_alert"));
		siv_card_state.setTitle(LanguageUtil.getInstance().getString("SD_card"));
		
		sd_card_other_hint.setText(LanguageUtil.getInstance().getString("sd_card_other_hint"));
	}

	private void initData() {
		mUid = getIntent().getStringExtra("uid");
		mUUid = getIntent().getStringExtra("uuid");
		isChangDian = getIntent().getBooleanExtra("isChangDian", false);

		comCamera = DeviceListsManager.getDeviceByUid(mUid);

		AppLogger.i("7getDeviceByUid:");

		// 全天开添加
		int rec_all_day = (Integer) SharedPreferencesUtil.getData(this, mUid, "timeline_rec_mode_all_day", 1);
		// 自定义1开添加
		int custom_time1 = (Integer) SharedPreferencesUtil.getData(this, mUid, "timeline_rec_mode_customize_time1", 0);
		// 自定义2开添加
		int custom_time2 = (Integer) SharedPreferencesUtil.getData(this, mUid, "timeline_rec_mode_customize_time2", 0);
		// 自定义3开添加
		int custom_time3 = (Integer) SharedPreferencesUtil.getData(this, mUid, "timeline_rec_mode_customize_time3", 0);
		// Stays 0 when the stored value cannot be parsed; it is only logged below.
		long total_size = 0;
		try{
			total_size = Long.parseLong(SharedPreferencesUtil.getData(this, mUid,
					"total_flash", 0L).toString());
		}catch(Exception e){
			
		}
		// 移动侦测开还是24小时录制开
		int record = (Integer) SharedPreferencesUtil.getData(this, mUid, "record_type", 0);
		
		// The indexes below need three '~'-separated ranges in the stored string, as in the
		// default; 08:00-18:00 is shown when nothing is stored.
		String customize_times = (String) SharedPreferencesUtil.getData(this, mUid, 
				"timeline_rec_customize_times", "08:00-18:00~08:00-18:00~08:00-18:00");
		String []customize_times_array = customize_times.split("~");

		Log.i("devuser", rec_all_day + "、" + custom_time1+"、"+ custom_time2+"、"+ custom_time3+"、"+ total_size+"、"+ record);
		
		//全天录制
		if (rec_all_day == 1) {
			siv_all_day.setLeft_icon(R.drawable.select_green_icon_small);
		} else {
			siv_all_day.setLeft_icon(R.drawable.unselect_icon_small);
		}
		// 自定义有一个打开就设为打开
		if (custom_time1 == 1 || custom_time2 == 1 || custom_time3 == 1) {
			siv_customize.setLeft_icon(R.drawable.select_green_icon_small);
			// Builds one line per enabled slot. For example, slot1 off and slots 2 and 3 on give
			// "range2\nrange3", with no leading newline because the first range found starts the
			// string.
			String s = "";
			if(custom_time1 == 1){
				s =  customize_times_array[0];
			}
			if(custom_time2 == 1){
				s = TextUtils.isEmpty(s) ? customize_times_array[1] : s + "\n" + customize_times_array[1];
			}
			if(custom_time3 == 1){
				s = TextUtils.isEmpty(s) ? customize_times_array[2] : s + "\n" + customize_times_array[2];
			}
			siv_customize.setRightTip_ShowMore(s);
		} else {
			siv_customize.setLeft_icon(R.drawable.unselect_icon_small);
			siv_customize.setPrompt(customize_times_array[0]);
		}
		// 移动侦测（报警录制）
		if (record == 4 || record == 1) {
			// Only 103 and 2 count as alarm recording. 4, 1 and any other value, including the
			// default 0, show the row unselected.
			siv_alarm_video.setLeft_icon(R.drawable.unselect_icon_small);
		} else if(record == 103 || record == 2){
			siv_alarm_video.setLeft_icon(R.drawable.select_green_icon_small);
		} else{
			siv_alarm_video.setLeft_icon(R.drawable.unselect_icon_small);
		}
		
		//是否屏蔽全天录制和自动录制
		if (comCamera != null && comCamera.getDeviceType().equals("121")) {
			
		}else if (comCamera != null && comCamera.getDeviceType().equals("122")) {
			// Type "122" hides both schedule rows and the divider under the alarm row. The "121"
			// branch comes first, so that type keeps all rows whatever the hint check would say.
			siv_all_day.setVisibility(View.GONE);
			siv_customize.setVisibility(View.GONE);
			siv_alarm_video.showBottomLine(false);
		}else if(comCamera != null && DeviceTypeUtils.isShowSdCardOtherHint(comCamera.getDeviceType())){
			siv_all_day.setVisibility(View.GONE);
		}

		// The hint text is tied to the same device-type check that hid the all-day row above.
		if(comCamera != null && DeviceTypeUtils.isShowSdCardOtherHint(comCamera.getDeviceType())){
			sd_card_other_hint.setVisibility(View.VISIBLE);
		}else{
			sd_card_other_hint.setVisibility(View.GONE);
		}
		
		// For this device group, all three rows get subtitles and the all-day row gets a different
		// title.
		if(comCamera != null && DeviceTypeUtils.isContainInCameraGroupListKN69(comCamera.getDeviceType())){
			siv_all_day.showSubtitle(true);
			siv_customize.showSubtitle(true);
			siv_alarm_video.showSubtitle(true);
			
			siv_all_day.setTitle(LanguageUtil.getInstance().getString("all_day_recording"));
			siv_all_day.setTvSubTitle(LanguageUtil.getInstance().getString("open_all_day_recording_and_save"));
			siv_customize.setTvSubTitle(LanguageUtil.getInstance().getString("user_defined_recording_and_save"));
			siv_alarm_video.setTvSubTitle(LanguageUtil.getInstance().getString("detection_mode_tips"));
		}
		
		// Needed so IOCtrl replies reach receiveIOCtrlData; onDestroy removes the listener again.
		if (null != comCamera)
			comCamera.registerIOTCListener(this);
	}

	private void initEvent() {
		iv_left.setOnClickListener(this);
		siv_alarm_video.setOnClickListener(this);
		siv_all_day.setOnClickListener(this);
		siv_card_state.setOnClickListener(this);
		siv_customize.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.iv_left:
			// Same result rule as the back key in onKeyDown.
			if (isFormatTFCard) {
				setResult(RESULT_OK);
			} else {
				setResult(RESULT_CANCELED);
			}
			finish();
			AnimationUtils.animationRunOut(this);
			break;
		case R.id.camera_sd_card_all_day:
			clickPosition = 0;
		
			// If preferences already say all-day is on, nothing is sent and the icon is left
			// unchanged.
			int rec_all_day = (Integer) SharedPreferencesUtil.getData(
					SDCardStorageActivity.this, mUid,
					"timeline_rec_mode_all_day", 1);
			if(rec_all_day == 1){
				return;
			}
			// The icon changes before the device answers. Because isOpen is now true, the timeout
			// or a failed reply will turn it back off.
			siv_all_day
					.setLeft_icon(R.drawable.select_green_icon_small);
			isOpen = true;
			// Four-byte payload with only the first byte set to 1.
			byte[] data = new byte[4];
			data[0] = 1;
			if (null != comCamera) {
				comCamera.sendIOCtrl(0,
						4101,
						data);
				DialogUtils.creatLoadingDialog2(SDCardStorageActivity.this);
				// Removing the pending timeout first means repeated taps never leave more than one
				// timeout queued.
				handler.removeCallbacks(settingInfoRunnable);
				handler.postDelayed(settingInfoRunnable, 5000);
			}

			break;
		case R.id.camera_sd_card_customize:
			// The custom screen writes the slot preferences itself; onActivityResult rereads them
			// under REQUEST_CODE.
			intent = new Intent();
			intent.setClass(SDCardStorageActivity.this,
					CameraSetCustomizeTimeActivity.class);
			intent.putExtra("uid", mUid);
			startActivityForResult(intent, REQUEST_CODE);
			AnimationUtils.animationRunIn(this);
			break;
		case R.id.camera_sd_card_alarm_video:
			clickPosition = 1;
			openMoBileDetection();
			break;
		case R.id.camera_sd_card_state:
			intent = new Intent();
			intent.setClass(SDCardStorageActivity.this,
					CameraSetStorageActivity.class);
			// Reorder-to-front brings an existing instance of the storage screen forward instead
			// of stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("uid", mUid);
			intent.putExtra("uuid", mUUid);
			startActivityForResult(intent, 0x66);
			AnimationUtils.animationRunIn(this);
			break;
		}
	}

	// 在报警录制和其他录制类型之间切换
	private void openMoBileDetection() {
		// Toggles the mode. 4 or 1 become 103, and 103 or 2 become 4. Anything else, including the
		// default 0, becomes 103 so that alarm recording turns on.
		previousRecord = (Integer) SharedPreferencesUtil.getData(this, mUid,
				"record_type", 0);
		if (previousRecord == 4 || previousRecord == 1) {
			previousRecord = 103;
		} else if (previousRecord == 103 || previousRecord == 2) {
			previousRecord = 4;
		} else {
			previousRecord = 103;
		}
		// The payload is 12 bytes. Mode 0 is copied to the front and the new type directly after
		// it, both little-endian, and the remaining bytes stay zero.
		byte[] data = new byte[12];
		byte[] mode = Packet.intToByteArray_Little(0);
		System.arraycopy(mode, 0, data, 0, mode.length);

		byte[] type = Packet.intToByteArray_Little(previousRecord);
		System.arraycopy(type, 0, data, mode.length, type.length);
		DialogUtils.creatLoadingDialog2(SDCardStorageActivity.this);

		for (int i = 0; i < data.length; i++) {
			Log.e("debugger", i + "===" + data[i]);
		}
		if (null != comCamera) {
			comCamera
					.sendIOCtrl(
							0,
							784,
							data);
			// clickPosition is 1 here, so if the timeout fires it only closes the dialog and shows
			// the toast; the all-day icon is left alone.
			handler.removeCallbacks(settingInfoRunnable);
			handler.postDelayed(settingInfoRunnable, 5000);
		}
	}

	@Override
	public void receiveChannelInfo(Camera camera, int resultCode, int infoNumber) {

	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap imgBmp) {

	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
			int frameRate, int onLineNm, int frameCount, int incompleteFrameCount) {

	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {

	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		// Every message type is forwarded with its type as msg.what. Types other than 4102 and 785
		// are only logged by the handler.
		Bundle bundle = new Bundle();
		bundle.putByteArray("data", data);
		Message msg = new Message();
		msg.what = avIOCtrlMsgType;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * Created without a Looper, so it is bound to the thread that constructs the activity. Icon
	 * and toast work in the switch therefore runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			byte[] data = bundle.getByteArray("data");
			// Reads data[0] for every message, whichever type it is.
			Log.i("SDCardStorageActivity", "时间轴全天录制设置结果：" + data[0]);
			switch (msg.what) {
			case 4102:
				DialogUtils.stopLoadingDialog2();
				handler.removeCallbacks(settingInfoRunnable);
				// A zero first byte means success. All-day is then the only mode: the custom slots
				// are cleared and record_type is reset to 0.
				if (data[0] == 0) {
					SharedPreferencesUtil
							.saveData(SDCardStorageActivity.this, mUid,
									"timeline_rec_mode_all_day", 1);
					// 自定义1开添加
					// 0关、1开
					SharedPreferencesUtil
							.saveData(SDCardStorageActivity.this, mUid,
									"timeline_rec_mode_customize_time1", 0);
					// 自定义2开添加
					SharedPreferencesUtil
							.saveData(SDCardStorageActivity.this, mUid,
									"timeline_rec_mode_customize_time2", 0);
					// 自定义3开添加
					SharedPreferencesUtil
							.saveData(SDCardStorageActivity.this, mUid,
									"timeline_rec_mode_customize_time3", 0);
					// 24小时和移动侦测
					SharedPreferencesUtil.saveData(SDCardStorageActivity.this,
							mUid, "record_type", 0);
				}else{
					Toast.makeText(SDCardStorageActivity.this,LanguageUtil.getInstance().getString("setup_failed"), Toast.LENGTH_SHORT).show();
					// Reverts the optimistic state set in onClick, so the icon below turns
					// unselected again.
					isOpen = !isOpen;
					SharedPreferencesUtil.saveData(SDCardStorageActivity.this,
							mUid, "timeline_rec_mode_all_day",
							0);
				}
				// After success isOpen is still true, so the other two rows are shown off to match
				// the saved preferences.
				if (isOpen) {
					siv_all_day
							.setLeft_icon(R.drawable.select_green_icon_small);
					siv_customize
							.setLeft_icon(R.drawable.unselect_icon_small);
					siv_alarm_video
							.setLeft_icon(R.drawable.unselect_icon_small);
				} else {
					siv_all_day
							.setLeft_icon(R.drawable.unselect_icon_small);
				}

				break;
			case 785:
				DialogUtils.stopLoadingDialog2();
				handler.removeCallbacks(settingInfoRunnable);
				// On success the requested type becomes record_type, and all-day and the custom
				// slots are cleared in preferences.
				if (data[0] == 0) {
					SharedPreferencesUtil
							.saveData(SDCardStorageActivity.this, mUid,
									"record_type",
									previousRecord);
					// 自定义1开添加
					// 0关、1开
					SharedPreferencesUtil
							.saveData(SDCardStorageActivity.this, mUid,
									"timeline_rec_mode_customize_time1", 0);
					// 自定义2开添加
					SharedPreferencesUtil
							.saveData(SDCardStorageActivity.this, mUid,
									"timeline_rec_mode_customize_time2", 0);
					// 自定义3开添加
					SharedPreferencesUtil
							.saveData(SDCardStorageActivity.this, mUid,
									"timeline_rec_mode_customize_time3", 0);

					SharedPreferencesUtil.saveData(SDCardStorageActivity.this,
							mUid, "timeline_rec_mode_all_day",
							0);
					// When the new type is 4 or 1, only the alarm row is redrawn. The all-day and
					// custom icons keep whatever they showed before.
					if (previousRecord == 4 || previousRecord == 1) {
						siv_alarm_video
								.setLeft_icon(R.drawable.unselect_icon_small);
					} else if (previousRecord == 103 || previousRecord == 2) {
						siv_alarm_video
								.setLeft_icon(R.drawable.select_green_icon_small);
						siv_all_day
								.setLeft_icon(R.drawable.unselect_icon_small);
						siv_customize
								.setLeft_icon(R.drawable.unselect_icon_small);
					} else {
						siv_alarm_video
								.setLeft_icon(R.drawable.unselect_icon_small);
					}
				}else{
					// On failure previousRecord is not saved and no icon changes, so the screen
					// keeps showing the old mode.
					Toast.makeText(SDCardStorageActivity.this,LanguageUtil.getInstance().getString("setup_failed"), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("SDCardStorageActivity", "requestCode:" + requestCode + "-----resultCode:"
				+ resultCode);
		switch (requestCode) {
		case REQUEST_CODE:// 计划任务
			// 自定义1开添加
			int custom_time1 = 0, custom_time2 = 0, custom_time3 = 0;
			custom_time1 = (Integer) SharedPreferencesUtil.getData(this, mUid,
					"timeline_rec_mode_customize_time1", 0);
			// 自定义2开添加
			custom_time2 = (Integer) SharedPreferencesUtil.getData(this, mUid,
					"timeline_rec_mode_customize_time2", 0);
			// 自定义3开添加
			custom_time3 = (Integer) SharedPreferencesUtil.getData(this, mUid,
					"timeline_rec_mode_customize_time3", 0);
			// When any slot is on, the custom schedule replaces the other modes: their icons go
			// off and all-day and record_type are reset in preferences. When no slot is on,
			// nothing here changes.
			if (custom_time1 == 1 || custom_time2 == 1 || custom_time3 == 1) {
				siv_customize
						.setLeft_icon(R.drawable.select_green_icon_small);
				siv_alarm_video
						.setLeft_icon(R.drawable.unselect_icon_small);
				siv_all_day
						.setLeft_icon(R.drawable.unselect_icon_small);
				
				String customize_times = (String) SharedPreferencesUtil.getData(this, mUid, 
						"timeline_rec_customize_times", "08:00-18:00~08:00-18:00~08:00-18:00");
				String []customize_times_array = customize_times.split("~");
				String s = "";
				if(custom_time1 == 1){
					s =  customize_times_array[0];
				}
				if(custom_time2 == 1){
					s = TextUtils.isEmpty(s) ? customize_times_array[1] : s + "\n" + customize_times_array[1];
				}
				if(custom_time3 == 1){
					s = TextUtils.isEmpty(s) ? customize_times_array[2] : s + "\n" + customize_times_array[2];
				}
				siv_customize.setRightTip_ShowMore(s);
				// Writes the same reset as a successful 4102 or 785 reply, so every mode entry in
				// preferences agrees with the icons.
				SharedPreferencesUtil.saveData(SDCardStorageActivity.this, mUid,
								"timeline_rec_mode_all_day", 0);

				SharedPreferencesUtil.saveData(SDCardStorageActivity.this,
						mUid, "record_type", 0);
			}

			break;
		case 0x66:// sd卡
			// Stored until this screen closes, then returned by setResult.
			if (resultCode == RESULT_OK) {
				isFormatTFCard = true;
			} else {
				isFormatTFCard = false;
			}
			break;
		}
	}

	/**
	 * Runs only when no 4102 or 785 reply removed it within 5 seconds of a request.
	 */
	private Runnable settingInfoRunnable = new Runnable() {

		@Override
		public void run() {
			// Only an all-day request reverts its icon. Since onClick set isOpen true, it now
			// becomes false and shows unselected.
			if (clickPosition == 0) {
				isOpen = !isOpen;
				if (isOpen) {
					siv_all_day
							.setLeft_icon(R.drawable.select_green_icon_small);
				} else {
					siv_all_day
							.setLeft_icon(R.drawable.unselect_icon_small);
				}
			}
			DialogUtils.stopLoadingDialog2();
			// Duration 0 is the value of Toast.LENGTH_SHORT.
			Toast.makeText(SDCardStorageActivity.this, LanguageUtil.getInstance().getString("setup_failed"), 0).show();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles back here instead of in the base class, so the result is set before finishing
		// and the exit animation runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isFormatTFCard) {
				setResult(RESULT_OK);
			} else {
				setResult(RESULT_CANCELED);
			}
			finish();
			AnimationUtils.animationRunOut(this);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != comCamera) {
			comCamera.unregisterIOTCListener(this);
		}
		// The shared Config flag is set true each time this screen is destroyed.
		Config.show24HourAlam = true;
	}

	@Override
	public void receiveFrameDataYUV(Camera camera, int[] videoWidthAndHeight,
			byte[] yData, byte[] uData, byte[] vData) {
	}

}
