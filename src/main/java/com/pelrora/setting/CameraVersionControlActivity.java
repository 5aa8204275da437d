/*
 * Shows a camera's current and latest firmware versions and lets the user start a firmware update.
 * initData finds the camera matching the intent's uid and uuid, then reads stored version values
 * from a SharedPreferences store named by that camera's UID. A device-group test then picks what
 * to show: the numeric version/ver_server pair, or the OTA display strings. The OTA branch also
 * starts a background thread that fetches release notes and posts them to a main-thread handler.
 * Tapping the update row re-reads the stored values, then either opens an update screen for a
 * result or shows a one-button "latest version" dialog. The update result refreshes the current
 * version and sets isRomUpdataSucceed, which both exit paths pass back to CameraSetBasisActivity.
 */
package com.pelrora.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.Config.Urls;
import com.pelrora.bean.MyCamera;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DataUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.UpdateServiceVersion;

public class CameraVersionControlActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request code for the update screen; onActivityResult acts only when a result carries this
	 * code together with RESULT_OK.
	 */
	public static final int REQUEST_UPDATA_CAMERA = 1;
	public static final int GET_JSON_SUCCESS = 2;
	/**
	 * Sent by the worker thread when fetching fails; the handler has no case for it, so the
	 * release-notes text stays as it was.
	 */
	public static final int GET_JSON_ERROR = 3;

	// 新的固件升级判断参数
	private int ota_local_version = 0;
	/**
	 * The OTA pair is compared as integers to decide on an update for MTK devices, while the two
	 * _show strings are only displayed.
	 */
	private int ota_server_version = 0;
	private String ota_local_version_show = "";
	private String ota_server_version_show = "";

	private RelativeLayout title;
	private ImageView iv_left, iv_right;
	private TextView title_name;
	private TextView current_version, latest_version;
	private TextView tv_update_dec;
	private TextView mTv_update;
	private RelativeLayout rl_updata;
	private String uid;
	private String uuid;
	/**
	 * Name of the SharedPreferences store for this camera, set to the matched camera's UID; it
	 * stays null if no camera in the list matched.
	 */
	private String spName;
	private MyCamera mCamera;
	private GetFirmwareContentThread firmwareContentThread;
	private TextView current_firmware_version, latest_firmware_version,
			release_note;
	/**
	 * Numeric firmware versions, on the server and on the device, read from the store;
	 * DataUtils.getVersion formats them for display with a leading "V".
	 */
	private int ver_server;
	private int version;

	/**
	 * Created during construction on the main thread with the no-argument constructor, so it is
	 * bound to the main looper and can update tv_update_dec although the messages come from
	 * GetFirmwareContentThread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_JSON_SUCCESS:
				tv_update_dec.setText(msg.obj + "");
				break;
			}
		}
	};
	/**
	 * Set from the update screen's result and passed back on both exit paths (the back arrow and
	 * the back key).
	 */
	private boolean isRomUpdataSucceed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_firmware_control);
		// initView must run first, because initData writes into the TextViews that initView looks
		// up.
		initView();
		initData();
		initEvent();
	}

	private void initEvent() {
		iv_right.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		rl_updata.setOnClickListener(this);
	}

	private void initData() {
		// Both extras are read without a check. The loop matches them case-insensitively against
		// each listed camera and keeps the first match.
		uid = getIntent().getExtras().getString("uid");
		uuid = getIntent().getExtras().getString("uuid");
		for (MyCamera camera : DeviceListsManager.getCameraList()) {
			if (uuid.equalsIgnoreCase(camera.getUUID()) && uid.equalsIgnoreCase(camera.getUID())) {
				mCamera = camera;
				spName = mCamera.getUID();
				break;
			}
		}
		// Each key falls back to its default (0 or an empty string) when it is absent from the
		// store.
		ver_server = (Integer) SharedPreferencesUtil.getData(CameraVersionControlActivity.this, spName, "ver_server", 0);
		version = (Integer) SharedPreferencesUtil.getData(CameraVersionControlActivity.this, spName, "version", 0);
		// A stored ver_server of -1 is replaced by the local version for display. For example,
		// version 12 and ver_server -1 show V-formatted 12 as both current and latest.
		if (ver_server == -1) {
			ver_server = version;
		}

		ota_local_version = (Integer) SharedPreferencesUtil.getData(CameraVersionControlActivity.this, spName, "ota_local_version", 0);
		ota_server_version = (Integer) SharedPreferencesUtil.getData(CameraVersionControlActivity.this, spName, "ota_server_version", 0);
		ota_local_version_show = (String) SharedPreferencesUtil.getData(CameraVersionControlActivity.this, spName, "ota_local_version_show", "");
		ota_server_version_show = (String) SharedPreferencesUtil.getData(CameraVersionControlActivity.this, spName, "ota_server_version_show", "");

		Log.i("xzh", ver_server + "---" + version + "---" + ota_local_version+ ";;;;" + ota_server_version +"++++++" + ota_local_version_show +"====="+ ota_server_version_show)	;
		// All nine group checks sit inside the null guard. Groups in this
		// condition take the numeric "version"/"ver_server" path, all others fall to the OTA path
		// below.
		if ((mCamera != null) && (
				DeviceTypeUtils.isContainInCameraGroupList08(mCamera.getDeviceType()) ||
					DeviceTypeUtils.isContainInCameraGroupList10(mCamera.getDeviceType()) ||
					DeviceTypeUtils.isContainInCameraGroupListDC09(mCamera.getDeviceType()) ||
					DeviceTypeUtils.isContainPanormicCameraInGroupList06(mCamera.getDeviceType())||
					DeviceTypeUtils.isContainPanormicCameraInGroupList360(mCamera.getDeviceType()) ||
					DeviceTypeUtils.isContainInCameraGroupList063(mCamera.getDeviceType()) ||
					DeviceTypeUtils.isContainInCameraGroupList064(mCamera.getDeviceType())||
					DeviceTypeUtils.isContainInCameraGroupList360N(mCamera.getDeviceType())||
					DeviceTypeUtils.isContainInCameraGroupListDC08(mCamera.getDeviceType()))
				) {

			Log.i("xzh", "版本号显示");
			current_version.setText("V" + DataUtils.getVersion(version));
			// A zero or negative server version falls back to the local version, so the latest
			// version never shows as 0.
			if (ver_server > 0) {
				latest_version.setText("V" + DataUtils.getVersion(ver_server));
			} else {
				latest_version.setText("V" + DataUtils.getVersion(version));
			}
		} else {
			Log.i("xzh", "else");
			// The thread only fetches release notes. Both version texts come straight from the
			// stored OTA strings, and the notes arrive later through the handler.
			startGetFirmwareContentThread();
			current_version.setText(ota_local_version_show);
			latest_version.setText(ota_server_version_show);
		}

		// Only for the LanguageType string "121" is the update label recolored to the app base
		// color.
		if (getString(R.string.LanguageType).equals("121")) {
			mTv_update.setTextColor(getResources().getColor(R.color.app_base_color));
		}
	}

	private void initView() {
		title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
		title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(LanguageUtil.getInstance().getString(
				"public_firmware_version"));
		title_name.setTextColor(getResources().getColor(
				R.color.tab_title_text_color));
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.return_btn_selector);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		// The right button is hidden, and onClick has no case for its id, so its listener falls
		// through to default.
		iv_right.setVisibility(View.INVISIBLE);
		iv_right.setImageResource(R.drawable.tab_right_btn_selector);

		current_version = (TextView) findViewById(R.id.tv_current_version);
		latest_version = (TextView) findViewById(R.id.tv_latest_version);
		tv_update_dec = (TextView) findViewById(R.id.tv_update_dec);
		rl_updata = (RelativeLayout) findViewById(R.id.rl_updata);
		mTv_update = (TextView) findViewById(R.id.tv_update);
		current_firmware_version = (TextView) findViewById(R.id.current_firmware_version);
		current_firmware_version.setText(LanguageUtil.getInstance().getString(
				"current_version"));
		latest_firmware_version = (TextView) findViewById(R.id.latest_firmware_version);
		latest_firmware_version.setText(LanguageUtil.getInstance().getString(
				"latest_version"));
		release_note = (TextView) findViewById(R.id.release_note);
		release_note.setText(LanguageUtil.getInstance().getString(
				"release_note"));
		mTv_update.setText(LanguageUtil.getInstance().getString(
				"public_update"));
	}

	// 开启更新内容获取进程
	private void startGetFirmwareContentThread() {
		// Any earlier thread is interrupted and dropped before a new one starts, so the field
		// refers to at most one thread.
		if (firmwareContentThread != null) {
			firmwareContentThread.interrupt();
			firmwareContentThread = null;
		}
		firmwareContentThread = new GetFirmwareContentThread();
		firmwareContentThread.start();
	}

	// 关闭更新内容获取进程
	private void stopGetFirmwareContentThread() {
		// Called from onDestroy; the thread is interrupted and the field cleared.
		if (firmwareContentThread != null) {
			firmwareContentThread.interrupt();
			firmwareContentThread = null;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		switch (v.getId()) {
		case R.id.iv_left:
			intent.setClass(CameraVersionControlActivity.this, CameraSetBasisActivity.class);
			// REORDER_TO_FRONT brings an existing CameraSetBasisActivity in the task forward
			// instead of stacking a new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("isRomUpdataSucceed", isRomUpdataSucceed);
			startActivity(intent);
			// The same intent is also set as this screen's result, so a caller that started this
			// screen for a result also receives isRomUpdataSucceed.
			setResult(RESULT_OK, intent);
			finish();
			AnimationUtils.animationRunOut(CameraVersionControlActivity.this);
			break;
		case R.id.rl_updata:
			boolean isUpdata = false;
			// All values are re-read here rather than reused from initData, so the decision uses
			// whatever is stored at the moment of the tap.
			version = (Integer) SharedPreferencesUtil.getData(
					CameraVersionControlActivity.this, spName, "version", 0);
			ver_server = (Integer) SharedPreferencesUtil.getData(
					CameraVersionControlActivity.this, spName, "ver_server", 0);

			ota_local_version = (Integer) SharedPreferencesUtil.getData(
					CameraVersionControlActivity.this, spName, "ota_local_version", 0);
			ota_server_version = (Integer) SharedPreferencesUtil.getData(
					CameraVersionControlActivity.this, spName, "ota_server_version", 0);
			ota_local_version_show = (String) SharedPreferencesUtil.getData(
					CameraVersionControlActivity.this, spName, "ota_local_version_show", "");
			ota_server_version_show = (String) SharedPreferencesUtil.getData(
					CameraVersionControlActivity.this, spName, "ota_server_version_show", "");
			if (mCamera != null) {
				// This decision tests isMTKDevice, not the group list that initData and the branch
				// below use to choose the display and the target screen.
				if (!DeviceTypeUtils.isMTKDevice(mCamera.getDeviceType())) { // 非MTK
					// Here ver_server is not replaced when it is -1. For example, version 10 with
					// ver_server 12 offers an update, while version 10 with ver_server -1 shows
					// the latest-version dialog.
					if (version < ver_server) {
						isUpdata = true;
					}
				} else {
					// Both OTA values must be non-zero. For example, local 3 with server 0 gives
					// no update, while local 3 with server 5 gives one.
					if ((ota_local_version != 0)
							&& (ota_server_version != 0)
							&& (ota_local_version < ota_server_version)) {
						isUpdata = true;
					}
				}
			}

			Log.i("version_updata", "version:" + version);
			Log.i("version_updata", "ver_server:" + ver_server);

			Log.i("version_updata", "ota_local_version:" + ota_local_version);
			Log.i("version_updata", "ota_server_version:" + ota_server_version);
			Log.i("version_updata", "ota_local_version_show:" + ota_local_version_show);
			Log.i("version_updata", "ota_server_version_show:" + ota_server_version_show);

			Log.i("version_updata", "isUpdata:" + isUpdata);

			if (isUpdata) {
				intent.putExtra("uid", uid);
				intent.putExtra("uuid", uuid);
				// ver_server is passed to both update screens, whichever path set isUpdata.
				intent.putExtra("ver_server", ver_server);
				// Here all nine group checks sit inside the null guard, as in initData and unlike
				// the condition in onActivityResult; device groups listed here open
				// CameraUpdataActivity, all others open CameraUpdataActivityV2.
				if ((mCamera != null) && (
						DeviceTypeUtils.isContainInCameraGroupList08(mCamera.getDeviceType()) ||
						DeviceTypeUtils.isContainInCameraGroupList10(mCamera.getDeviceType()) ||
						DeviceTypeUtils.isContainInCameraGroupListDC09(mCamera.getDeviceType()) ||
						DeviceTypeUtils.isContainPanormicCameraInGroupList06(mCamera.getDeviceType()) ||
						DeviceTypeUtils.isContainPanormicCameraInGroupList360(mCamera.getDeviceType()) ||
						DeviceTypeUtils.isContainInCameraGroupList063(mCamera.getDeviceType())||
								DeviceTypeUtils.isContainInCameraGroupList064(mCamera.getDeviceType())||
                               DeviceTypeUtils.isContainInCameraGroupList360N(mCamera.getDeviceType())||
								DeviceTypeUtils.isContainInCameraGroupListDC08(mCamera.getDeviceType())
						)) {
					intent.setClass(CameraVersionControlActivity.this, CameraUpdataActivity.class);
				} else {
					intent.setClass(CameraVersionControlActivity.this,CameraUpdataActivityV2.class);
				}
				// The result comes back to onActivityResult under REQUEST_UPDATA_CAMERA.
				startActivityForResult(intent, REQUEST_UPDATA_CAMERA);
				AnimationUtils.animationRunIn(CameraVersionControlActivity.this);
			} else {
				// When no update applies, including when no camera matched, a one-button dialog is
				// shown and closed by its OK button.
				DialogUtils.creatDialog_oneButton(
						CameraVersionControlActivity.this, LanguageUtil
								.getInstance().getString(
										"public_latest_version"),
						LanguageUtil.getInstance().getString("public_OK"),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								DialogUtils.stopDialog_oneButton();
							}
						});
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode == REQUEST_UPDATA_CAMERA) && (resultCode == RESULT_OK)) {
			// A result without the extra counts as not succeeded.
			isRomUpdataSucceed = data.getBooleanExtra("isRomUpdataSucceed", false);
			// The values are reloaded so the screen shows what is stored now, not the values read
			// before the update screen opened.
			ota_local_version = (Integer) SharedPreferencesUtil.getData(
					CameraVersionControlActivity.this, spName, "ota_local_version", 0);
			ota_server_version = (Integer) SharedPreferencesUtil.getData(
					CameraVersionControlActivity.this, spName, "ota_server_version", 0);
			ver_server = (Integer) SharedPreferencesUtil.getData(
					CameraVersionControlActivity.this, spName, "ver_server", 0);
			version = (Integer) SharedPreferencesUtil.getData(
					CameraVersionControlActivity.this, spName, "version", 0);
			ota_local_version_show = (String) SharedPreferencesUtil.getData(
					CameraVersionControlActivity.this, spName, "ota_local_version_show", "");
			ota_server_version_show = (String) SharedPreferencesUtil.getData(
					CameraVersionControlActivity.this, spName, "ota_server_version_show", "");

			// Unlike initData, 360N and DC08 are outside the mCamera null check here; this branch
			// runs only after an update, which onClick starts only with a matched camera.
			if ((mCamera != null) && (
					DeviceTypeUtils.isContainInCameraGroupList08(mCamera.getDeviceType()) ||
					DeviceTypeUtils.isContainInCameraGroupList10(mCamera.getDeviceType()) ||
					DeviceTypeUtils.isContainInCameraGroupListDC09(mCamera.getDeviceType()) ||
					DeviceTypeUtils.isContainPanormicCameraInGroupList06(mCamera.getDeviceType())||
					DeviceTypeUtils.isContainPanormicCameraInGroupList360(mCamera.getDeviceType()) ||
					DeviceTypeUtils.isContainInCameraGroupList063(mCamera.getDeviceType()) ||
							DeviceTypeUtils.isContainInCameraGroupList064(mCamera.getDeviceType()))||
					DeviceTypeUtils.isContainInCameraGroupList360N(mCamera.getDeviceType()) ||
					DeviceTypeUtils.isContainInCameraGroupListDC08(mCamera.getDeviceType())
					) {
				// Only the current version is refreshed; the latest-version text keeps what
				// initData set.
				current_version.setText("V" + DataUtils.getVersion(version));
			} else {
				current_version.setText(ota_local_version_show);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 如果是返回键
			Intent intent = new Intent();
			intent.setClass(CameraVersionControlActivity.this, CameraSetBasisActivity.class);
			intent.putExtra("isRomUpdataSucceed", isRomUpdataSucceed);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			setResult(RESULT_OK, intent);
			finish();
			AnimationUtils.animationRunOut(CameraVersionControlActivity.this);
			// Returns false after finishing itself, and the navigation matches the back arrow in
			// onClick.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the release-notes thread together with this screen.
		stopGetFirmwareContentThread();
	}

	// 获去固件升级信息线程
	private class GetFirmwareContentThread extends Thread {
		/**
		 * Helper created in the constructor, on the thread that builds the object; its readParse2
		 * is used in run to fetch release notes from the URL chosen there.
		 */
		private UpdateServiceVersion updateServiceVersion;

		public GetFirmwareContentThread() {
			updateServiceVersion = new UpdateServiceVersion(
					CameraVersionControlActivity.this);
		}

		@Override
		public void run() {
			super.run();
			String Url = "";
			// The thread starts from the OTA branch of initData, which is also reached when no
			// camera matched; without a camera no release notes are fetched.
			if (mCamera == null) {
				return;
			}
			// The same nine device groups as in initData choose the IH008 release-notes URLs,
			// Chinese or English by isChineseLanguage; all other devices use the IH009 set.
			if (DeviceTypeUtils.isContainInCameraGroupList08(mCamera
					.getDeviceType())
					|| DeviceTypeUtils.isContainInCameraGroupList10(mCamera
							.getDeviceType())
					|| DeviceTypeUtils.isContainInCameraGroupListDC09(mCamera
							.getDeviceType())
					|| DeviceTypeUtils.isContainPanormicCameraInGroupList06(mCamera
							.getDeviceType())||
					DeviceTypeUtils.isContainInCameraGroupList063(mCamera
							.getDeviceType())||
					DeviceTypeUtils.isContainPanormicCameraInGroupList360(mCamera
							.getDeviceType())||
					DeviceTypeUtils.isContainInCameraGroupList064(mCamera
							.getDeviceType())
					||DeviceTypeUtils.isContainInCameraGroupList360N(mCamera
									.getDeviceType())
					||DeviceTypeUtils.isContainInCameraGroupListDC08(mCamera
					.getDeviceType())
					) {
				if (LanguageUtil
						.isChineseLanguage(CameraVersionControlActivity.this)) {
					Url = Urls.IPCAM_UPDATA_CONTENT_IH008_ZH;
				} else {
					Url = Urls.IPCAM_UPDATA_CONTENT_IH008_EN;
				}
			} else {
				// IH009 is picked by the language code's suffix: "zh" gives Chinese, and "bg"
				// gives the BG notes only when LanguageType is "119". Every other case gives
				// English.
				if (LanguageUtil.getLanguage(CameraVersionControlActivity.this).endsWith("zh")) {
					Url = Urls.IPCAM_UPDATA_CONTENT_IH009_ZH;
				} else if (LanguageUtil.getLanguage(CameraVersionControlActivity.this).endsWith("bg")) {
					if (getString(R.string.LanguageType).equals("119")) {
						Url = Urls.IPCAM_UPDATA_CONTENT_IH009_BG;
					} else {
						Url = Urls.IPCAM_UPDATA_CONTENT_IH009_EN;
					}
				} else {
					Url = Urls.IPCAM_UPDATA_CONTENT_IH009_EN;
				}
			}
			try {
				// A null result posts nothing, so the release-notes text keeps its layout default.
				String result = updateServiceVersion.readParse2(Url);
				if (result != null) {
					Message msg = handler.obtainMessage();
					msg.what = GET_JSON_SUCCESS;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				Message msg = handler.obtainMessage();
				msg.what = GET_JSON_ERROR;
				handler.sendMessage(msg);
				e.printStackTrace();
			}
		}

	}
}
