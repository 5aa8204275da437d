/*
 * Runs a camera firmware upgrade screen. If the user agrees to use cellular data when asked, it
 * sends the device a manual-upgrade request carrying a length-prefixed server URL and sends it
 * once more two seconds later unless the device replies first. A background thread moves a
 * circular progress bar toward 100. When the bar finishes or the device reports a download
 * failure, a reconnect thread restarts the camera session and polls its online flag for up to 120
 * seconds. Once the device is online, a device-info request reads back its firmware version,
 * compares it with the server version stored for this uid, and reports success or failure to
 * MainActivity. Device replies and worker-thread events all arrive as Message codes in one
 * Handler, which updates the UI and most shared flags.
 */
package com.pelrora.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilix.camera.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.pelrora.Config.Urls;
import com.pelrora.bean.MyCamera;
import com.pelrora.log.OperateLog;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceConnectThreadManger;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.view.CircularProgressBar;

import java.io.UnsupportedEncodingException;

/**
 * Registers itself as IOTC listener on the camera matched in initData and unregisters in
 * onDestroy; of the listener callbacks only receiveIOCtrlData does any work.
 */
public class CameraUpdataActivity extends BaseActivity implements IRegisterIOTCListener {


	public static final String TAG = "CameraUpdata";

	/** 操作日志 所用TAG **/
	public static final String TAG2 = "CameraUpdataActivity";

	/** 升级成功，正在重连设备 **/
	public static final int INSTALL_SUCCESS_RECONNECTING = 0x67;

	/** 设备ID **/
	private String uid;

	/** uuid **/
	private String uuid;

	/** 最新固件版本号 **/
	private int ver_server;

	/** 固件检测是否有超时 **/
	private boolean isFirmwareTimeOut = false;

	/** 当前版本号 **/
	private int version;

	// 显示升级进度的圆形进度条
	private CircularProgressBar progress_updata;

	// 状态文字
	private TextView iv_updata_state;

	// firmware_update
	private TextView firmware_update;

	private TextView firmware_upgrading_note;

	/**
	 * The progress worker advances only while this is true; it is cleared on the reconnect timeout
	 * and on a download failure reply, which halts the bar.
	 */
	private Boolean updateSucceed = true;

	/**
	 * Set true when the device reports the package downloaded and false on failure or timeout;
	 * within this class it is only read for the progress thread's log line.
	 */
	private Boolean updateInfoReceice = false;

	/**
	 * Sleep in milliseconds between one-percent steps of the bar; updata sets it to 1500, so a
	 * full run takes about 150 s unless a download-complete reply shortens it.
	 */
	private int time = 5 * 1000;

	// 进度条线程
	private Thread progressUpdataThread;
	/**
	 * True while the progress worker's loop is active; checked before starting a worker, and
	 * cleared on failure or destroy so the loop exits.
	 */
	private volatile boolean running = false;
	/**
	 * The worker moves the bar only while this is true; clearing it together with running ends the
	 * updates.
	 */
	private volatile boolean stop = true;
	/**
	 * Becomes true once updata starts, after which onKeyDown swallows every key so the user cannot
	 * back out mid-upgrade.
	 */
	private boolean isExist = false;
	/**
	 * Current bar percentage, incremented on the worker thread and drawn on the main thread when
	 * the -1 message arrives.
	 */
	private int progress = 0;
	/**
	 * Target percentage for the worker, set to 100 when it starts; reaching it sends the success
	 * code 154.
	 */
	private int mSetProgress = 0;

	/**
	 * Camera matched by both uid and uuid in initData; stays null if no listed camera matches, and
	 * then updata sends nothing.
	 */
	private MyCamera mCamera;

	// 是否是从移动网络进行固件升级
	private int wifi_or_3g = 0;

	/**
	 * Chooses how the outcome is delivered: true starts MainActivity with the result extras, false
	 * hands them back through setResult.
	 */
	private Boolean isFromLive = false;

	/** 开始固件升级 **/
	private Runnable startFirmwareRunnable = new Runnable() {
		// Builds the same length-prefixed URL payload as startFirmwareUpdata and sends the upgrade
		// request once more; it is posted two seconds after the first request and cancelled when
		// the upgrade response 1922 arrives.
		@Override
		public void run() {

			if (mCamera != null) {

				byte[] myURL = null;
				// 如果时08 10 的摄像机
				if (mCamera != null
						&& (DeviceTypeUtils.isContainInCameraGroupList08(mCamera
								.getDeviceType())
								|| DeviceTypeUtils
										.isContainInCameraGroupList10(mCamera
												.getDeviceType())
								|| DeviceTypeUtils
										.isContainInCameraGroupListDC09(mCamera
												.getDeviceType())
								|| DeviceTypeUtils
										.isContainPanormicCameraInGroupList06(mCamera
												.getDeviceType())
								|| DeviceTypeUtils
										.isContainPanormicCameraInGroupList360(mCamera
												.getDeviceType())
								|| DeviceTypeUtils
										.isContainInCameraGroupList063(mCamera
												.getDeviceType()) || DeviceTypeUtils
									.isContainInCameraGroupList064(mCamera
											.getDeviceType()))
						|| DeviceTypeUtils.isContainInCameraGroupList360N(mCamera.getDeviceType())
						|| DeviceTypeUtils.isContainInCameraGroupListDC08(mCamera
								.getDeviceType())) {
					// byte解析URL地址
					try {
						// Devices in any of the listed type groups get the _008 server URL and all
						// others the general one; unlike startFirmwareUpdata, the URL is not
						// trimmed here.
						myURL = Urls.UPDATA_IP_SERVER_008.getBytes("UTF-8");
						Log.i(TAG, "08设备 Updata urls:"
								+ Urls.UPDATA_IP_SERVER_008);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
						try {
							// byte解析URL地址
							myURL = Urls.UPDATA_IP_SERVER.getBytes("UTF-8");
							Log.i(TAG, "非08设备 Updata urls:"
									+ Urls.UPDATA_IP_SERVER);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				// 4字节长度头 + URL
				byte[] dataHead = Packet
						.intToByteArray_Little(0 + myURL.length);
				// Payload is a 4-byte length header from Packet.intToByteArray_Little followed by
				// the URL bytes; a 20-byte URL gives a 24-byte buffer, header in bytes 0–3 and URL
				// in bytes 4–23.
				byte[] buf = new byte[4 + myURL.length];
				System.arraycopy(dataHead, 0, buf, 0, dataHead.length);
				System.arraycopy(myURL, 0, buf, 4 + 0, myURL.length);

				// IOTYPE_USER_IPCAM_MANUAL_UPGRADE_REQ
				mCamera.sendIOCtrl(
						0,
						1921,
						buf);
				Log.i(TAG, "IOTYPE_USER_IPCAM_MANUAL_UPGRADE_REQ");
			}
		}
	};

	/**
	 * Timeout for the version check, posted ten seconds after the device-info request; if it fires
	 * first it sets isFirmwareTimeOut so a late 817 reply is ignored, and it reports failure.
	 */
	private Runnable checkVersionRunnable = new Runnable() {

		@Override
		public void run() {
			isFirmwareTimeOut = true;
			Toast.makeText(
					CameraUpdataActivity.this,
					LanguageUtil.getInstance().getString(
							"upgrade_failed_for_check"), Toast.LENGTH_SHORT)
					.show();
			DialogUtils.stopLoadingDialog2();
			Intent intent = new Intent();
			// REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new
			// one when isFromLive starts it.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("isFromUpdata", true);
			intent.putExtra("uid", uid);
			intent.putExtra("isRomUpdataSucceed", false);// 升级不成功
			intent.setClass(CameraUpdataActivity.this, MainActivity.class);
			if (isFromLive) {

				startActivity(intent);
			} else {

				setResult(RESULT_CANCELED, intent);
			}
			CameraUpdataActivity.this.finish();
			AnimationUtils.animationRunOut(CameraUpdataActivity.this);
		}
	};

	/**
	 * Created with the no-argument constructor, so it runs on the thread that built the activity;
	 * msg.what is either a device reply type forwarded by receiveIOCtrlData or an internal code
	 * sent by the worker threads and this class.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			// 收到详细信息
			byte[] data = msg.getData().getByteArray("data");

			// One Intent per message, filled in only by the cases that finish the screen.
			Intent intent = new Intent();
			switch (msg.what) {

			// Reconnect succeeded: the reconnect thread is joined, then the device-info request is
			// sent and the ten-second version timeout armed.
			case -41: // RECONNECT_CAMERA_SUCCES
				Log.d(TAG, "RECONNECT_CAMERA_SUCCES");
				OperateLog.i(TAG2, "设备重连成功");
				stopConnectDeviceThread();
				iv_updata_state.setText(LanguageUtil.getInstance().getString(
						"verify_version"));
				OperateLog.i(TAG2, "发命令获取固件版本");
				isFirmwareTimeOut = false;
				// IOTYPE_USER_IPCAM_DEVINFO_REQ
				mCamera.sendIOCtrl(
						0,
						816,
						AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
				// Removing first keeps at most one pending timeout if reconnect success arrives
				// twice.
				handler.removeCallbacks(checkVersionRunnable);
				handler.postDelayed(checkVersionRunnable, 10000);
				break;
			case -1:
				// 刷新进度条
				progress_updata.setProgress(progress);
				progress = progress <= 100 ? progress : 100;
				progress = progress >= 0 ? progress : 0;
				break;
			case 186:
				break;
			case 117: // IPCAM_START_UPDATA
				Log.d(TAG, "开启进度线程 IPCAM_START_UPDATA");
				// A new worker starts only if none is looping; the bar restarts at 0 with target
				// 100.
				if (!running) {
					progress = 0;
					mSetProgress = 100;
					progressUpdataThread = new Thread(progressRunnable);
					progressUpdataThread.start();
				}
				break;
			case 154: // IPCAM_UPDATA_SUCCEED
				// 重新连接设备
				Log.d(TAG, "IPCAM_UPDATA_SUCCEED");
				// The worker sends 154 just before leaving its loop, so interrupting it here
				// mainly drops the reference.
				if (progressUpdataThread != null) {
					progressUpdataThread.interrupt();
					progressUpdataThread = null;
				}

				// Replaces any reconnect thread already started when the bar passed 99.
				startConnectDeviceThread();

				break;
			// Sent by the reconnect thread after 120 s without the camera coming online; it clears
			// the flags so the worker stops, ends reconnection, and returns to MainActivity with
			// failure whatever isFromLive is.
			case 137: // GET_TIMEOUT
				Log.d(TAG, "GET_TIMEOUT");
				DialogUtils.stopLoadingDialog2();
				updateInfoReceice = false;
				updateSucceed = false;
				stop = false;
				running = false;

				Log.i("bing", "data[21] == 1");
				if (progressUpdataThread != null) {
					progressUpdataThread.interrupt();
					progressUpdataThread = null;
				}

				stopConnectDeviceThread();

				Toast.makeText(
						CameraUpdataActivity.this,
						LanguageUtil.getInstance().getString(
								"disconnected_and_reset_device"),
						Toast.LENGTH_SHORT).show();

				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("uid", uid);
				intent.setClass(CameraUpdataActivity.this, MainActivity.class);
				intent.putExtra("isRomUpdataSucceed", false);
				intent.putExtra("isFromUpdata", true);
				startActivity(intent);
				finish();
				AnimationUtils.animationRunOut(CameraUpdataActivity.this);

				break;
			// Reads the firmware version as an int at byte offset 32 of the reply; this local
			// shadows the field, and the reply is ignored once the timeout has fired.
			case 817: // IOTYPE_USER_IPCAM_DEVINFO_RESP
				Log.d(TAG, "IOTYPE_USER_IPCAM_DEVINFO_RESP");
				if (data != null && !isFirmwareTimeOut) {
					int version = Packet.byteArrayToInt_Little(data, 32);

					// 判断版本是否升级成功
					handler.removeCallbacks(checkVersionRunnable);
					DialogUtils.stopLoadingDialog2();
					OperateLog.i(TAG2, "version < ver_server："
							+ (version < ver_server));
					intent.putExtra("uid", uid);
					intent.setClass(CameraUpdataActivity.this, MainActivity.class);
					intent.putExtra("isFromUpdata", true);

					// Older than the server version means failure; equal or newer means success,
					// saved under the uid. Example: ver_server 105, device 104 gives failure,
					// device 105 gives success.
					if (version < ver_server) {
						Toast.makeText(
								CameraUpdataActivity.this,
								LanguageUtil.getInstance().getString(
										"update_failed"), Toast.LENGTH_SHORT)
								.show();
						intent.putExtra("isRomUpdataSucceed", false);
						if (isFromLive) {
							startActivity(intent);
						} else {
							setResult(RESULT_CANCELED, intent);
						}
					} else {
						SharedPreferencesUtil.saveData(CameraUpdataActivity.this, uid, "version", version);
						Toast.makeText(
								CameraUpdataActivity.this,
								LanguageUtil.getInstance().getString(
										"upgrade_successful"),Toast.LENGTH_SHORT).show();
						// The camera's cached version is set to the server value, not the value
						// the device reported.
						mCamera.setFirmvareVersion(ver_server);// 升级成功，更新版本号
						intent.putExtra("isRomUpdataSucceed", true);
						if (isFromLive) {
							startActivity(intent);
						} else {
							setResult(RESULT_OK, intent);
						}
					}
					CameraUpdataActivity.this.finish();
					AnimationUtils.animationRunOut(CameraUpdataActivity.this);
				}
				break;
			// The status byte is at index 21, so replies of 21 bytes or fewer are ignored; any
			// reply cancels the pending resend.
			case 1922: // IOTYPE_USER_IPCAM_MANUAL_UPGRADE_RESP
				Log.i(TAG, "IOTYPE_USER_IPCAM_MANUAL_UPGRADE_RESP");
				handler.removeCallbacks(startFirmwareRunnable);
				if (data != null && data.length > 21) {
					OperateLog.i(TAG2, "data[21]=" + data[21]);
					if (data[21] == 0) {// 告诉APP，固件包已经下载，请REBOOT设备
						iv_updata_state.setText(LanguageUtil.getInstance()
								.getString("installing"));
						updateInfoReceice = true;
						updateSucceed = true;
						Log.i("bing", "data[21] == 0");
						stop = true;
						// Stretches the remaining steps over about ten seconds: at progress 60, 10
						// / 40 × 1000 = 250 ms, so 40 steps take 10 s instead of 60 s at 1500 ms.
						time = (int) (10 / (100f - progress) * 1000);
						Log.d(TAG,
								"IOTYPE_USER_IPCAM_MANUAL_UPGRADE_RESP data[21] == 0");
					}
					// On download failure the worker is stopped but a reconnect still starts, so
					// the outcome is still decided by the version check after reconnection.
					if (data[21] == 1) {// 告诉APP，固件下载失败，请重试

						updateInfoReceice = false;
						updateSucceed = false;
						stop = false;
						running = false;
						if (progressUpdataThread != null) {
							progressUpdataThread.interrupt();
							progressUpdataThread = null;
						}
						startConnectDeviceThread();

						Log.d(TAG,
								"IOTYPE_USER_IPCAM_MANUAL_UPGRADE_RESP data[21] == 1");
					}
					// Status 2 changes only the text; the bar keeps running.
					if (data[21] == 2) {// 成功将 Firmware 升级包写入宿主机的
										// Flash，请 REBOOT 主机
						Log.i("bing", "data[21] == 2");
						iv_updata_state.setText(LanguageUtil.getInstance()
								.getString("installing"));
					}

				}
				break;
			case INSTALL_SUCCESS_RECONNECTING:
				// Shown each time startConnectDeviceThread runs, including after a download
				// failure.
				iv_updata_state
						.setText(LanguageUtil
								.getInstance()
								.getString("upgrade_success_and_connecting"));
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Holds the latest reconnect thread; startConnectDeviceThread replaces it and
	 * stopConnectDeviceThread clears it.
	 */
	private ConnectDeviceThread connectDeviceThread;

	/**
	 * Restarts the camera session: disconnect, stop, mark offline and hand the camera to
	 * DeviceConnectThreadManger, then poll Online once a second until it is set, isRun is cleared,
	 * or the deadline passes.
	 */
	private class ConnectDeviceThread extends Thread {

		private boolean isRun = false;
		/**
		 * Deadline start is taken when the thread is constructed, so the 120 s budget includes the
		 * initial three-second wait.
		 */
		private long times = System.currentTimeMillis();

		public ConnectDeviceThread() {
			isRun = true;
		}

		@Override
		public void run() {
			if (mCamera != null) {

				mCamera.disconnect();
				mCamera.stop(0);

				mCamera.Online = false;
				DeviceConnectThreadManger.getInstance(
						CameraUpdataActivity.this, handler).refreshCameraThread(
						mCamera);
				try {
					// Gives the reconnection a head start before polling; an interrupt here is
					// only logged, so stopping depends on isRun.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				while (true) {

					if (!isRun) {
						break;
					}
					long currTimes = System.currentTimeMillis();
					// 1000 × 120 = 120000 ms after construction without the camera coming online,
					// the timeout code 137 is sent.
					if (currTimes - times > 1000 * 120) {

						Log.i("bing", "GET_TIMEOUT");
						isRun = false;
						Message msg = handler.obtainMessage();
						msg.what = 137;
						handler.sendMessage(msg);
						break;

					}

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					Log.i(TAG, "mDevice.Online：" + mCamera.Online);
					// isRun is checked again after the sleep so a thread stopped meanwhile does
					// not report success.
					if (mCamera.Online && isRun) {

						isRun = false;
						Log.i("bing", "RECONNECT_CAMERA_SUCCES");
						Message msg = handler.obtainMessage();
						msg.what = -41;
						handler.sendMessage(msg);
						break;

					}

				}
			}
		}
	}

	/** 开始重连设备 **/
	private Runnable delayConnectDeviceRunnable = new Runnable() {

		@Override
		public void run() {
			startConnectDeviceThread();
		}
	};

	/** 进度条线程 **/
	private Runnable progressRunnable = new Runnable() {

		@Override
		public void run() {
			// running and stop are volatile; the other flags shared between the UI thread and
			// this worker are plain fields, so changes to them may be seen late on the other.
			running = true;
			// Each pass with both flags true and below target adds one percent, asks the handler
			// to redraw, and sleeps time ms; reaching the target sends 154 and exits.
			while (running) {

				if (stop) {
					if (updateSucceed) {
						if (progress < mSetProgress) {
							// The reconnect starts one step early, at 99; the 154 sent at 100 then
							// starts it again.
							if (progress == 99) {
								OperateLog.i(
										TAG2,
										"progressRunnable updateInfoReceice:"
												+ updateInfoReceice);
								startConnectDeviceThread();
							}
							progress++;
							Log.i(TAG, "progress:" + progress + "  time:" + time);
							handler.sendEmptyMessage(-1);
							try {
								Thread.currentThread();
								Thread.sleep(time);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							// Cleared before sending 154 so no further steps run.
							stop = false;
							OperateLog.i(TAG2,
									"progressRunnable IPCAM_UPDATA_SUCCEED");
							Message msg = handler.obtainMessage();
							msg.what = 154;
							handler.sendMessage(msg);
							break;
						}

					}
				}

			}
			// Reset on exit so a later 117 can start a fresh worker.
			running = false;
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_updata_v2);

		// initView must run first because initData may call updata, which sets the status text.
		initView();
		initData();

	}

	/**
	 * 初始化数据
	 *
	 */
	private void initData() {
		// 获取需要修改的设备信息
		uid = getIntent().getExtras().getString("uid");
		// Assumes the launching Intent carries extras; uid also keys the stored versions and the
		// cellular flag.
		uuid = getIntent().getExtras().getString("uuid");
		isFromLive = getIntent().getExtras().getBoolean("isFromLive", false);
		ver_server = (Integer) SharedPreferencesUtil.getData(
				CameraUpdataActivity.this, uid, "ver_server", 0);
		version = (Integer) SharedPreferencesUtil.getData(
				CameraUpdataActivity.this, uid, "version", 0);

		// Both UUID and UID must match, ignoring case; the first match is used and receives this
		// activity as listener.
		for (MyCamera camera : DeviceListsManager
				.getCameraList()) {
			if (uuid.equalsIgnoreCase(camera.getUUID())
					&& uid.equalsIgnoreCase(camera.getUID())) {
				mCamera = camera;
				mCamera.registerIOTCListener(this);
				break;
			}
		}

		// 获取是否是从移动网络进行固件升级
		wifi_or_3g = (Integer) SharedPreferencesUtil.getData(
				CameraUpdataActivity.this, uid, "on_3g", 0);
		// A stored on_3g value of 1 asks for confirmation before using cellular data; anything
		// else starts at once.
		if (wifi_or_3g == 1) {
			// 提示无wifi
			tipNoWifi();

		} else {
			updata();
		}
	}

	/**
	 * 初始化视图控件
	 */
	private void initView() {
		iv_updata_state = (TextView) findViewById(R.id.iv_updata_state);
		progress_updata = (CircularProgressBar) findViewById(R.id.progress_updata);
		firmware_update = (TextView) findViewById(R.id.firmware_update);
		firmware_update.setText(LanguageUtil.getInstance().getString("firmware_update"));
		firmware_upgrading_note = (TextView) findViewById(R.id.firmware_upgrading_note);
		firmware_upgrading_note
				.setText(LanguageUtil.getInstance().getString("firmware_upgrading_note"));
	}

	private void updata() {
		// Reset to false in onDestroy, whether or not a camera was found.
		MainActivity.isUpdating = true;
		time = 1500;
		if (mCamera != null) {
			// 开始升级(APK)
			isFirmwareTimeOut = false;
			isExist = true;
			iv_updata_state.setText(LanguageUtil.getInstance().getString(
					"checking_version"));
			OperateLog.i(TAG2, "开始固件（APK）升级");
			Log.d(TAG, "开始固件（APK）升级");
			startFirmwareUpdata();
			Message message = handler.obtainMessage();
			// The request is sent before 117 reaches the handler to start the bar.
			message.what = 117;
			handler.sendMessage(message);

		}
	}

	// 没有wifi提示框
	private void tipNoWifi() {
		DialogUtils.creatDialog_twoButton(CameraUpdataActivity.this, "",
				LanguageUtil.getInstance().getString("cellular_data_mode"),
				LanguageUtil.getInstance().getString("public_cancel"),
				LanguageUtil.getInstance().getString("public_OK"),

				new View.OnClickListener() {
					// Cancel leaves the screen without sending any upgrade request.
					@Override
					public void onClick(View v) {
						// 取消
						DialogUtils.stopDialog_twoButton();
						finish();
						AnimationUtils.animationRunOut(CameraUpdataActivity.this);
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 正常升级
						updata();
						DialogUtils.stopDialog_twoButton();
					}
				});
	}

	/** 开始固件更新 **/
	private void startFirmwareUpdata() {
		Log.d(TAG, "开始固件更新");
		byte[] myURL;
		// 如果时08 10 的摄像机
		if (mCamera != null
				&& (DeviceTypeUtils.isContainInCameraGroupList08(mCamera
						.getDeviceType())
						|| DeviceTypeUtils
								.isContainInCameraGroupList10(mCamera
										.getDeviceType())
						|| DeviceTypeUtils
								.isContainInCameraGroupListDC09(mCamera
										.getDeviceType())
						|| DeviceTypeUtils
								.isContainPanormicCameraInGroupList06(mCamera
										.getDeviceType())
						|| DeviceTypeUtils
								.isContainPanormicCameraInGroupList360(mCamera
										.getDeviceType())
						|| DeviceTypeUtils
								.isContainInCameraGroupList063(mCamera
										.getDeviceType()) || DeviceTypeUtils
							.isContainInCameraGroupList064(mCamera
									.getDeviceType()))
				|| DeviceTypeUtils.isContainInCameraGroupList360N(mCamera.getDeviceType())
				|| DeviceTypeUtils.isContainInCameraGroupListDC08(mCamera
						.getDeviceType())) {
			try {
				Log.i(TAG, "08设备 Updata urls:"
						+ Urls.UPDATA_IP_SERVER_008);
				// The URL is trimmed before encoding so stray whitespace is not sent in the
				// payload.
				myURL = Urls.UPDATA_IP_SERVER_008.trim().getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				myURL = null;
			}
		} else {
			try {
				Log.i(TAG, "非08设备 Updata urls:"
						+ Urls.UPDATA_IP_SERVER);
				myURL = Urls.UPDATA_IP_SERVER.trim().getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				myURL = null;
			}
		}
		// 4字节长度头 + URL
		byte[] dataHead = Packet.intToByteArray_Little(0 + myURL.length);
		byte[] buf = new byte[4 + myURL.length];
		System.arraycopy(dataHead, 0, buf, 0, dataHead.length);
		System.arraycopy(myURL, 0, buf, 4 + 0, myURL.length);

		if (mCamera != null) {

			// IOTYPE_USER_IPCAM_MANUAL_UPGRADE_REQ
			mCamera.sendIOCtrl(0, 1921, buf);
			Log.i(TAG, "IOTYPE_USER_IPCAM_MANUAL_UPGRADE_REQ");
			handler.removeCallbacks(startFirmwareRunnable);
			// Schedules the single resend; the upgrade response cancels it.
			handler.postDelayed(startFirmwareRunnable, 2000);
		}
	}

	/**
	 * Also called from the progress worker; the status message is posted first, and an old thread
	 * is interrupted but not joined before the new one starts.
	 */
	private void startConnectDeviceThread() {
		// 重连设备
		OperateLog.i(TAG2, "开始重连设备");
		Message msg = handler.obtainMessage();
		msg.what = INSTALL_SUCCESS_RECONNECTING;
		handler.sendMessage(msg);
		if (connectDeviceThread != null) {
			connectDeviceThread.isRun = false;
			connectDeviceThread.interrupt();
			connectDeviceThread = null;
		}
		connectDeviceThread = new ConnectDeviceThread();
		connectDeviceThread.start();
	}

	private void stopConnectDeviceThread() {
		if (connectDeviceThread != null) {
			connectDeviceThread.isRun = false;
			connectDeviceThread.interrupt();
			try {
				// Blocks the caller until the thread exits; interrupt wakes it from its sleeps so
				// the join does not wait out the full second.
				connectDeviceThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			connectDeviceThread = null;
		}

	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {

	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitrate,
			int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {

	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {

	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int requestCode,
			byte[] data) {
		// Compares references, so only the matched camera's replies pass; requestCode becomes
		// msg.what, sharing the handler's switch with the internal codes.
		if (mCamera == camera) {
			Bundle bundle = new Bundle();
			bundle.putInt("sessionChannel", avChannel);
			bundle.putByteArray("data", data);
			Message message = new Message();
			message.what = requestCode;
			message.setData(bundle);
			handler.sendMessage(message);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Before the upgrade starts, back finishes the screen; once isExist is set, every key
		// returns false without reaching the superclass.
		if (!isExist) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				this.finish();
				AnimationUtils.animationRunOut(CameraUpdataActivity.this);

			}
				break;
			default:
				return super.onKeyDown(keyCode, event);
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		DialogUtils.stopLoadingDialog2();
		super.onDestroy();

		if (mCamera != null) {
			// Unregistering first stops further device replies from queuing messages while the
			// rest is torn down.
			mCamera.unregisterIOTCListener(this);
		}

		handler.removeCallbacks(checkVersionRunnable);
		handler.removeCallbacks(delayConnectDeviceRunnable);
		// Joins the reconnect thread, then ends the worker by interrupting it and clearing both
		// loop flags.
		stopConnectDeviceThread();
		if (progressUpdataThread != null) {
			progressUpdataThread.interrupt();
			progressUpdataThread = null;
		}
		stop = false;
		running = false;
		MainActivity.isUpdating = false;
	}

	@Override
	public void receiveFrameDataYUV(Camera camera, int[] channelFrameTypeAndWidthAndHeight, byte[] y, byte[] u, byte[] v) {

	}
}
