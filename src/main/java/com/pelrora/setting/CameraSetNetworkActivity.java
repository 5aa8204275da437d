/*
 * Shows a camera's network page, drives the forced 3G/4G switch and links to the wifi and hotspot
 * pages. initData finds the camera by the first 20 UID characters, registers for its IOTC
 * callbacks and hides rows by device type, firmware and the on_3g extra. A toggle sends command
 * 2373 and redraws the switch at once. After 2 seconds it starts ReConnectDeviceThread, which
 * polls mCamera.Online and reports 192 or 193 through MyHandler. On 193 the page requests settings
 * with 2113 and waits up to 7 seconds for a 2114 reply, which decides whether the switch took
 * effect and stores on_3g.
 */
package com.pelrora.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.pelrora.bean.MyCamera;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceConnectThreadManger;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.view.SettingItemSwitchView;
import com.pelrora.view.SettingItemView;

import java.lang.ref.WeakReference;

/**
 * Camera network settings: 3G/4G, wifi, hotspot
 *
 */
public class CameraSetNetworkActivity extends BaseActivity implements View.OnClickListener , IRegisterIOTCListener {
	private RelativeLayout title;
	private TextView title_name,network_type;
	private ImageView iv_left, iv_right;  // Left: back button. Right: hidden
	private SettingItemSwitchView switch_3gOr4g;  //3g or 4g switch
	private String mUid,mUuid;
	private MyCamera mCamera;

	/**
	 * Switch state shown in the UI; flipped as soon as the user taps, and flipped back on a
	 * connect failure or on a timeout while isChange is set.
	 */
	private boolean isOpen3G;
	private int on_3g;               //0:off 1:on 2:switch not available
	private Setting_State setting_state;
	private SettingItemView camera_wifi_set,camera_hotspot_set;
	/**
	 * Becomes true when requestTimeout fires or the page is destroyed; a 2114 reply arriving after
	 * that is ignored.
	 */
	private boolean isTimeout;
	/**
	 * Set by switchNetworkType and cleared when the device reconnects; requestTimeout reverts
	 * isOpen3G only while it is set.
	 */
	private boolean isChange;
	private Resources re;
	/**
	 * At most one reconnect poller at a time; starting or stopping joins the old one before
	 * dropping the reference.
	 */
	private ReConnectDeviceThread reConnectDeviceThread;
	/**
	 * Per-camera preferences named by the first 20 UID characters; stays null if no camera
	 * matched.
	 */
	private SharedPreferences sp;
	private final int RECONNECT_CAMERA = 101;
	/**
	 * Time of the last accepted click, used for the 700 ms debounce in onClick.
	 */
	private long clickTime = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_set_network);
		// initView must run first because initData writes to the views it looks up.
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCamera != null)
			mCamera.unregisterIOTCListener(this);
		DialogUtils.stopLoadingDialog2();
		// A settings reply that still reaches the handler after this point is dropped.
		isTimeout = true;
		stopReConnectDeviceThread();
		// Clears the pending requestTimeout, the delayed reconnect from switchNetworkType and any
		// queued device messages, so none of them touch the destroyed page.
		handler.removeCallbacksAndMessages(null);
	}

	private void initData() {
		re = getResources();
		mUid = getIntent().getStringExtra("uid");
		mUuid = getIntent().getStringExtra("uuid");
		// Defaults to 0 (off) when the caller passes no extra.
		on_3g = getIntent().getIntExtra("on_3g", 0);
		for (int i = 0; i < DeviceListsManager.getCameraList().size(); i++) {
			MyCamera device = DeviceListsManager.getCameraList().get(i);
			String id = device.getUID();
			// Matches case-insensitively on the first 20 characters only, so mUid must be at least
			// 20 long; if nothing matches, mCamera and sp stay null.
			if (mUid != null && id.length() >= 20 && mUid.substring(0, 20).equalsIgnoreCase(id.substring(0, 20))) {
				mCamera = device;
				mCamera.registerIOTCListener(this);
				sp = this.getSharedPreferences(mCamera.getUID().substring(0, 20), MODE_PRIVATE);
				// The first matching camera wins.
				break;
			}
		}
		// These device types cannot switch to 3G/4G
		if (mCamera != null) {
			if (DeviceTypeUtils.isContainInCameraGroupList08(mCamera.getDeviceType()) ||
					DeviceTypeUtils.isContainInCameraGroupList10(mCamera.getDeviceType()) ||
					DeviceTypeUtils.isContainInCameraGroupListDC09(mCamera.getDeviceType()) ||
					DeviceTypeUtils.isContainInCameraGroupList063(mCamera.getDeviceType()) ||
					DeviceTypeUtils.isContainInCameraGroupList064(mCamera.getDeviceType()) ||
					DeviceTypeUtils.isContainPanormicCameraInGroupList06(mCamera.getDeviceType()) ||
					DeviceTypeUtils.isContainPanormicCameraInGroupList360(mCamera.getDeviceType()) ||
					DeviceTypeUtils.isContainInCameraGroupList360N(mCamera.getDeviceType()) ||
					DeviceTypeUtils.isContainInCameraGroupListDC08(mCamera.getDeviceType())){
				switch_3gOr4g.setVisibility(View.GONE);
			}
		}
		// 0:off 1:on 2:switch not available
		switch (on_3g) {
			case 0:
				isOpen3G = false;
				switch_3gOr4g.setRightIcon_src(R.drawable.switch_close_icon);
				break;
			case 1:
				isOpen3G = true;
				switch_3gOr4g.setRightIcon_src(R.drawable.switch_open_icon);
				break;
			// Switching is unavailable, so the hotspot row is hidden and the wifi row is drawn as
			// the last row, in the enabled colour.
			case 2:
				isOpen3G = false;
				switch_3gOr4g.setRightIcon_src(R.drawable.switch_close_icon);
				camera_hotspot_set.setVisibility(View.GONE);
				camera_wifi_set.showBottomLine(false);
				camera_wifi_set.setTitleColor(re.getColor(R.color.set_function_text_color));
				break;
		}
		// Hotspot setting is hidden for these device types and for older firmware
		if (mCamera != null){
			// Runs after the on_3g switch, so these hides apply on top of whatever case 2 already
			// did.
			if(	DeviceTypeUtils.isContainInCameraGroupList08(mCamera.getDeviceType())	||
					DeviceTypeUtils.isContainInCameraGroupList10(mCamera.getDeviceType()) ||
					DeviceTypeUtils.isContainInCameraGroupListDC09(mCamera.getDeviceType()) ||
					DeviceTypeUtils.isContainInCameraGroupList063(mCamera.getDeviceType()) ||
					DeviceTypeUtils.isContainInCameraGroupList064(mCamera.getDeviceType()) ||
					DeviceTypeUtils.isContainPanormicCameraInGroupList06(mCamera.getDeviceType()) ||
					DeviceTypeUtils.isContainPanormicCameraInGroupList360(mCamera.getDeviceType()) ||
					DeviceTypeUtils.isContainInCameraGroupList360N(mCamera.getDeviceType()) ||
					DeviceTypeUtils.isContainInCameraGroupListDC08(mCamera.getDeviceType()) ||
					mCamera.getFirmvareVersion() < 0x0002024C){
				camera_hotspot_set.setVisibility(View.GONE);
				camera_wifi_set.showBottomLine(false);
			}
		}
	}

	private void initView() {
		title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
		title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(LanguageUtil.getInstance().getString("network_settings"));
		title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));

		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.return_btn_selector);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setVisibility(View.INVISIBLE);
		iv_right.setImageResource(R.drawable.tab_right_btn_selector);

		switch_3gOr4g = (SettingItemSwitchView) findViewById(R.id.iv_3g_4g_switch);
		camera_wifi_set = (SettingItemView) findViewById(R.id.camera_wifi_set);
		camera_hotspot_set = (SettingItemView) findViewById(R.id.camera_hotspot_set);
		network_type = (TextView) findViewById(R.id.network_type);
		network_type.setText(LanguageUtil.getInstance().getString("network_type"));
		switch_3gOr4g.setTitle(LanguageUtil.getInstance().getString("mandatory_use_3g4g"));
		camera_hotspot_set.setTitle(LanguageUtil.getInstance().getString("hotspot_setting"));
		camera_wifi_set.setTitle(LanguageUtil.getInstance().getString("wifi_setting"));
		// Every row and the back button share onClick, which dispatches by view id.
		iv_left.setOnClickListener(this);
		switch_3gOr4g.setOnClickListener(this);
		camera_wifi_set.setOnClickListener(this);
		camera_hotspot_set.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Built before the debounce check so every branch passes the same uid and uuid.
		Intent intent = new Intent();
		intent.putExtra("uid", mUid);
		intent.putExtra("uuid", mUuid);
		// Drops clicks within 700 ms of the last accepted one. For example, with clickTime at
		// 10000, a click at 10500 returns, while one at 10701 proceeds and sets clickTime to
		// 10701.
		if (System.currentTimeMillis() - clickTime <= 700) {
			return;
		} else {
			clickTime = System.currentTimeMillis();
		}
		switch (v.getId()) {
			case R.id.iv_left:
				finish();
				AnimationUtils.animationRunOut(this);
				break;
			case R.id.iv_3g_4g_switch:      //Toggle 3g/4g; not available when on_3g == 2
				// on_3g 2 means the device cannot switch, so taps do nothing.
				if (on_3g == 2) {
					return;
				}
				// Flipped before sending so the switch icon and later replies all work from the
				// wanted state.
				isOpen3G = !isOpen3G;
				switchNetworkType(isOpen3G);
				break;
			case R.id.camera_wifi_set:         //wifi setting page
				// The wifi page is blocked while 3G/4G is forced, and also while the stored
				// hotspot_enable for this uid is 1.
				if (isOpen3G) {
					DialogUtils.showToast(this, 0, LanguageUtil.getInstance().getString("mandatory_use_3g4g"));
					return;
				}else{
					// Defaults to 0, so an unknown hotspot state lets the user through.
					int hotspot_enable = (Integer) SharedPreferencesUtil.getData(this,mUid, "hotspot_enable", 0);
					if(hotspot_enable == 1){
						DialogUtils.showToast(this, 0, LanguageUtil.getInstance().getString("close_hotspot_and_setting"));
						return;
					}
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);   //Bring the page to front if it is already open
				intent.setClass(this, CameraSetWifiActivity.class);
				startActivity(intent);
				AnimationUtils.animationRunIn(this);
				break;
			case R.id.camera_hotspot_set:   //hotspot setting page
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setClass(this, CameraSetHotspotActivity.class);
				startActivity(intent);
				AnimationUtils.animationRunIn(this);
				break;
		}
	}

	/**
	 * Posted for 7 seconds after a reconnect and cancelled by a 2114 reply. If it runs, it stops
	 * the spinner, undoes a pending toggle while isChange is set and redraws the switch.
	 */
	private Runnable requestTimeout = new Runnable() {
		@Override
		public void run() {
			isTimeout = true;
			if (isChange) {
				isOpen3G = !isOpen3G;
				isChange = false;
			}
			DialogUtils.stopLoadingDialog2();
			Toast.makeText(CameraSetNetworkActivity.this, LanguageUtil.getInstance().getString("timeout"), Toast.LENGTH_SHORT).show();
			openOrClose3GNetworkSuccess(isOpen3G);
		}
	};

	/**
	 * Open/close 3G/4G network
	 *
	 * @param flag whether to enable 3G/4G
	 */
	private void switchNetworkType(boolean flag) {
		// Only the first of the four bytes carries the flag: 1 forces 3G/4G and 0 releases it. The
		// other bytes stay zero.
		byte[] data = new byte[4];
		if (flag) {
			data[0] = (byte) 0x01;
		} else {
			data[0] = (byte) 0x00;
		}
		// With no camera nothing is sent, but the icon update and the reconnect still go ahead.
		if (mCamera != null) {
			mCamera.sendIOCtrl(0, 2373, data);
		}
		isTimeout = false;
		isChange = true;
		openOrClose3GNetworkSuccess(isOpen3G);
		// Waits 2 seconds before reconnecting, then polls for the device to come back online.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				reconnectCamera();
			}
		}, 2000);
	}

	/**
	 * Redraws the switch and greys the wifi title while 3G/4G is forced, matching the block in
	 * onClick; it changes only appearance, not state.
	 */
	private void openOrClose3GNetworkSuccess(boolean flag) {
		if (flag) {
			switch_3gOr4g.setRightIcon_src(R.drawable.switch_open_icon);
			camera_wifi_set.setTitleColor(re.getColor(R.color.gray));
		} else {
			switch_3gOr4g.setRightIcon_src(R.drawable.switch_close_icon);
			camera_wifi_set.setTitleColor(re.getColor(R.color.set_function_text_color));
		}
	}

	private void reconnectCamera() {
		startReConnectDeviceThread();
	}

	private MyHandler handler = new MyHandler(this);

	/**
	 * Holds the activity weakly so queued messages don't keep a finished page alive. msg.what is
	 * either an IOTC message type or a reconnect result.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<CameraSetNetworkActivity> weakReference;

		public MyHandler(CameraSetNetworkActivity activity) {
			weakReference = new WeakReference<CameraSetNetworkActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CameraSetNetworkActivity activity = weakReference.get();
			if (activity == null)
				return;
			// Messages 192 and 193 come from the reconnect thread without a bundle, so data is
			// null for them.
			byte[] data = msg.getData().getByteArray("data");
			switch (msg.what) {
				// Sent when the device has not come online within 60 seconds; the optimistic
				// toggle is undone.
				case 192: //Network connect failed
					DialogUtils.stopLoadingDialog2();
					activity.stopReConnectDeviceThread();
					activity.isOpen3G = !activity.isOpen3G;
					activity.openOrClose3GNetworkSuccess(activity.isOpen3G);
					Toast.makeText(activity, LanguageUtil.getInstance().getString("connect_failed"), Toast.LENGTH_SHORT).show();
					break;
				case 193://device reconnected, request current settings
					activity.stopReConnectDeviceThread();
					if (activity.mCamera != null) {
						// Four zero bytes ask the device for its current settings; the reply
						// arrives as 2114.
						activity.mCamera.sendIOCtrl(0, 2113, new byte[4]);
					}
					activity.isTimeout = false;
					activity.isChange = false;
					// Removing first keeps a single pending timer even if 193 arrives more than
					// once.
					activity.handler.removeCallbacks(activity.requestTimeout);
					activity.handler.postDelayed(activity.requestTimeout, 7000);
					break;
				case 2114: //settings response
					// A reply after the 7-second timer or after onDestroy is ignored.
					if (activity.isTimeout) {
						return;
					}
					activity.handler.removeCallbacks(activity.requestTimeout);
					DialogUtils.stopLoadingDialog2();
					if (data != null) {
						// The reply is parsed, saved for this camera, then read back by mUid, so
						// the state used below is the stored one.
						activity.setting_state = Setting_State.bytes_to_class(activity, data);
						Setting_State.saveSetting(activity.setting_state, activity, activity.mCamera.getUID(),
								activity.mCamera.getUID(), activity.mCamera.getUUID());// Save settings locally
						activity.setting_state = Setting_State.getSettingSatate(activity, activity.mUid);//Reload the saved settings
						// 0:off 1:on 2:switch not available
						if (activity.setting_state.on_3g == 0) {
							activity.isOpen3G = false;
						} else if (activity.setting_state.on_3g == 1) {
							activity.isOpen3G = true;
						} else if (activity.setting_state.on_3g == 2) {
							activity.isOpen3G = false;
						}
						// Determine if switch success;
						if (activity.on_3g == activity.setting_state.on_3g) {
							DialogUtils.showToast(activity, 1, LanguageUtil.getInstance().getString("switch_failed"));
						} else {
							DialogUtils.showToast(activity, 1, LanguageUtil.getInstance().getString("switch_successful"));
							activity.on_3g = activity.setting_state.on_3g;
							// commit writes the confirmed value synchronously to the per-camera
							// file.
							SharedPreferences.Editor editor = activity.sp.edit();
							editor.putInt("on_3g", activity.on_3g);
							editor.commit();
						}
						activity.openOrClose3GNetworkSuccess(activity.isOpen3G);
					}
					break;
			}
		}
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {// Called off the UI thread; forward to the handler
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putByteArray("data", data);
		msg.setData(bundle);
		// The IOTC message type becomes msg.what, so MyHandler switches directly on the device's
		// command codes.
		msg.what = avIOCtrlMsgType;
		handler.sendMessage(msg);
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {

	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {

	}

	@Override
	public void receiveFrameDataYUV(Camera camera, int[] frameTypeMark, byte[] yuv, byte[] buffer, byte[] ubuffer) {

	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int incompleteFrameCount, int onLineNumber, int digital) {

	}

	/**
	 * interrupt wakes the old poller's sleep and join blocks the caller until it ends, so two
	 * pollers never post results at once.
	 */
	private void startReConnectDeviceThread() {//Restart the reconnect thread
		if (reConnectDeviceThread != null) {
			reConnectDeviceThread.isRun = false;
			try {
				reConnectDeviceThread.interrupt();
				reConnectDeviceThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			reConnectDeviceThread = null;
		}
		reConnectDeviceThread = new ReConnectDeviceThread();
		reConnectDeviceThread.start();
	}

	private void stopReConnectDeviceThread() {
		if (reConnectDeviceThread != null) {
			reConnectDeviceThread.isRun = false;
			try {
				reConnectDeviceThread.interrupt();
				reConnectDeviceThread.join();
			} catch (Exception e) {
				e.printStackTrace();
			}
			reConnectDeviceThread = null;
		}
	}

	/**
	 * Runs on a worker thread and reads the enclosing activity's mCamera and handler.
	 */
	private class ReConnectDeviceThread extends Thread {
		public boolean isRun = false;
		private long startTime = 0;

		public ReConnectDeviceThread() {
			isRun = true;
			// The 60-second limit counts from construction, not from start().
			startTime = System.currentTimeMillis();
		}

		public void run() {
			// With no camera the thread ends at once and posts nothing.
			if (mCamera != null) {
				// Cleared first so the loop waits for Online to become true again after
				// refreshCameraThread.
				mCamera.Online = false;
				DeviceConnectThreadManger.getInstance(CameraSetNetworkActivity.this,
						handler).refreshCameraThread(mCamera);
				while (isRun) {
					// Checked before Online, once per second. For example, a thread started at 0
					// ms sends 192 at the first check after 60000 ms, around 61000 ms.
					if (System.currentTimeMillis() - startTime > 60 * 1000) {// give up after 60 seconds
						isRun = false;
						Message msg = handler.obtainMessage();
						msg.what = 192;
						handler.sendMessage(msg);
						return;
					}
					Log.i("Connect", "网络连接------- mDevice.Online:" + mCamera.Online);
					if (mCamera.Online) {
						isRun = false;
						Message msg = handler.obtainMessage();
						msg.what = 193;
						handler.sendMessage(msg);
						return;
					}
					// An interrupt during sleep is logged, and the loop re-checks isRun, which the
					// stop path clears first, so the thread exits.
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the page with the same exit animation as the left button, handled here
		// rather than by super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			AnimationUtils.animationRunOut(this);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
