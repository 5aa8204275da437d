package com.pelrora.main_function.home;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.telvilix.camera.R;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.pelrora.Config.Config;
import com.pelrora.Config.Flag;
import com.pelrora.adapter.CameraListAdapterV2;
import com.pelrora.application.BaseApplication;
import com.pelrora.bean.MyCamera;
import com.pelrora.database.DBUtil;
import com.pelrora.information.WebviewActivity;
import com.pelrora.interfaces.CameraBindDataSendListener;
import com.pelrora.interfaces.MyShakeListener;
import com.pelrora.log.AppLogger;
import com.pelrora.log.OperateLog;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DataUtils;
import com.pelrora.utils.DeviceConnectThreadManger;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DeviceVersionControlUtil;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.UidAndImeiUtils;
import com.pelrora.utils.VibratorUtil;
import com.pelrora.utils.rx.RxBus;
import com.pelrora.utils.rx.RxEvent;
import com.pelrora.view.RecycleViewDivider;
import com.pelrora.view.WrapContentLinearLayoutManager;
import com.pelrora.view.recyclerView.XRecyclerView;
import com.pelrora.zscan.CameraBindZXScanActivity;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Main Activity Home页面
 */
@RuntimePermissions
public class HomeFragment extends Fragment implements IRegisterIOTCListener
		, CameraBindDataSendListener, View.OnClickListener, XRecyclerView.LoadingListener,
		DeviceConnectThreadManger.OnSetCameraParamListener, MyShakeListener.OnShakeListener {

	MainActivity mMainActivity;
	private boolean exit = false;
	private NetworkConnectChangedReceiver networkConnectChangedReceiver = null;
	private ImageView empty_icon;
	private TextView empty_tip;
	private TextView title_name;
	private TextView home_loading_fail;
	private ImageView iv_left, iv_ask;
	private ImageView iv_right;
	private RecyclerView mRecyclerView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private String view_acc;
	private LinearLayout ll_empty;
	//数据异常显示
	private LinearLayout ll_locad_data_fail;
	private RelativeLayout title;
	private Subscription[] mSubscriptions;
	CameraListAdapterV2 listAdapter;
	MyHandler handler;
	private ExecutorService cacheThreadPool = null;
	//当前语言
	private boolean isChinese = true;
	private boolean isAddLocalDevice = false;
	//摇一摇
	private MyShakeListener myShakeListener;
	private SensorManager manager;
	private DeviceVersionControlUtil versionControlUtil;
	private CameraListAdapterV2.OnSettingClickListener onSettingClickListener;
	private CameraListAdapterV2.OnMessageClickListener onMessageClickListener;
	private CameraListAdapterV2.OnShareClickListener onShareClickListener;
	private CameraListAdapterV2.OnContactNumberClickListener onContactNumberClickListener;
	private CameraListAdapterV2.OnAlarmClickListener onAlarmClickListener;
	private CameraListAdapterV2.OnItemClickListener onItemClickListener;
	private SwipeRefreshLayout.OnRefreshListener onRefreshListener;
	private long clickTime;

	/**
	 * Re-reads each camera's stored push switch (default 1) and refreshes the list so it matches
	 * saved preferences.
	 */
	public void selectjpushState() {
		List<MyCamera> cameraList = DeviceListsManager.getCameraList();
		for (int i = 0; i < cameraList.size(); i++) {
			MyCamera camera = cameraList.get(i);
			String uid = cameraList.get(i).getUID();
			// The cast relies on getData returning an Integer when the default value is an
			// Integer.
			camera.setJpushState((Integer) SharedPreferencesUtil.getData(mMainActivity, uid, "push_notify_switch", 1));
		}
		notifyDataSetChangedList();
	}

	/**
	 * Must forward to the generated dispatcher, or the permission result never reaches opendCamera
	 * or its fallbacks.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// NOTE: delegate the permission handling to generated method
		HomeFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@NeedsPermission("android.permission.CAMERA")
	void opendCamera() {
		Intent intent = new Intent();
		MainActivity.isEnterApp = false;
		intent.setClass(mMainActivity, CameraBindZXScanActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		AnimationUtils.animationRunIn(mMainActivity);
	}

	@OnPermissionDenied("android.permission.CAMERA")
	void onCameraDenied() {
		missingPermissionsReminder();
	}

	@OnNeverAskAgain("android.permission.CAMERA")
	void onCameraNeverAskAgain() {
		missingPermissionsReminder();
	}

	private void missingPermissionsReminder() {
		DialogUtils.creatDialog_oneButton(
				mMainActivity,
				LanguageUtil.getInstance().getString("qr_code_camera_not_open"),
				LanguageUtil.getInstance().getString("public_OK"),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtils.stopDialog_oneButton();
					}
				});
	}

	/**
	 * Tear-down order: the connect threads' timings are changed first, the exit flag is set for
	 * running workers, then the pool and every helper thread are stopped before the receiver,
	 * handler messages and Rx subscription are released.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		OperateLog.i("HomeFragment", "onDestroy()");

		// The two values are passed as milliseconds: 20000 is 20 seconds and 1800000 is 30
		// minutes.
		DeviceConnectThreadManger.getInstance(mMainActivity, handler)
				.setAllCameraThreadTime(20000, 1800000);
		exit = true;
		DialogUtils.stopLoadingDialog2();
		if (cacheThreadPool != null) {
			cacheThreadPool.shutdown();
			cacheThreadPool = null;
		}
		stopLoginThread();
		stopSyncTimeThread();
		stopAppUpdateThread();
		stopGetFirmwareVersionThread();
		stopJpushSetThread();
		stopUpHoldThread();
		stopJpushAllSetThread();

		if (versionControlUtil != null) {
			versionControlUtil.stopGetVersion();
		}

		VibratorUtil.getInstance().stopVibrator();
		VibratorUtil.getInstance().release();
		// The receiver is registered on the activity in initData, so it must be unregistered from
		// the same activity here.
		if (networkConnectChangedReceiver != null) {
			mMainActivity.unregisterReceiver(networkConnectChangedReceiver);
		}
		// Passing null removes every pending callback and message, so nothing queued runs after
		// the view is gone.
		handler.removeCallbacksAndMessages(null);
		unSubscribe(mSubscriptions);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left:
				if (mMainActivity != null) {
					mMainActivity.openSlideLeft();
				}
				break;
			case R.id.iv_right:
				// Taps less than 700 ms apart are dropped so the scanner is not opened twice; the
				// time is recorded only for taps that go through.
				if (System.currentTimeMillis() - clickTime < 700) {
					return;
				}
				clickTime = System.currentTimeMillis();
				// The generated dispatcher calls opendCamera only once the CAMERA permission is
				// granted; otherwise the denied or never-ask-again handler shows the reminder
				// dialog.
				HomeFragmentPermissionsDispatcher.opendCameraWithPermissionCheck(this);
				break;
			case R.id.ll_load_data_fail:
				getCameraListData();
				break;
			case R.id.iv_ask:
				Intent intent = new Intent();
				intent.setClass(getActivity(), WebviewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("url", "https://bit.ly/2WNCJUI");
				intent.putExtra("table", "VIP Support");
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	/**
	 * Must run after initView, since it uses listAdapter, the swipe layout and the buttons created
	 * there.
	 */
	private void initEvent() {
		DeviceConnectThreadManger.getInstance(mMainActivity, handler).registerOnSetCameraParamListener(this);

		listAdapter.setOnItemClickListener(onItemClickListener);
		listAdapter.setOnShareClickListener(onShareClickListener);
		listAdapter.setOnSettingClickListener(onSettingClickListener);
		listAdapter.setOnMessageClickListener(onMessageClickListener);
		listAdapter.setOnAlarmClickListener(onAlarmClickListener);
		listAdapter.setOnContactNumberClickListener(onContactNumberClickListener);

		mSwipeRefreshLayout.setOnRefreshListener(onRefreshListener);

		iv_left.setOnClickListener(this);
		iv_ask.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		ll_locad_data_fail.setOnClickListener(this);

		// Kept so onDestroy can unsubscribe; the callback touches listAdapter and would otherwise
		// outlive the fragment.
		mSubscriptions = registerRx();
	}

	protected Subscription[] registerRx() {
		return new Subscription[]{
				subscribeEvent()

		};
	}


	/**
	 * 取消订阅
	 */
	protected void unSubscribe(Subscription... subscriptions) {
		if (subscriptions != null) {
			for (Subscription subscription : subscriptions) {
				if (subscription != null && !subscription.isUnsubscribed()) {
					subscription.unsubscribe();
				}
			}
		}
	}

	/**
	 * The bus event may be posted from any thread, so the refresh is moved to the main thread.
	 */
	private Subscription subscribeEvent() {
		return RxBus.getCacheInstance().toObservable(RxEvent.JpushSetEvent.class)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(event -> {
					listAdapter.notifyDataSetChanged();
				});
	}

	/**
	 * The pool is created first because later steps may submit work to it.
	 */
	private void initData() {
		cacheThreadPool = Executors.newCachedThreadPool();
		view_acc = (String) SharedPreferencesUtil.getData(BaseApplication.getInstance().getApplicationContext(), "account", "account", "");
		VibratorUtil.getInstance().init(mMainActivity);
		initCameraList();
		setPushNotificationBuilder();
		startGetFirmwareVersionThread();
		startAppUpdateThread();
		//注册网络数据变化监听
		registerNetworkChangeReceiver();
		firstJpushAllSetNotice();
		//语言类型为125且未设置contact number时提示添加
		if (LanguageUtil.checkLanguageType("125", mMainActivity)
				&& TextUtils.isEmpty((String) SharedPreferencesUtil
				.getData(mMainActivity, "contactNumber",
						"contactNumber", ""))) {
			Toast.makeText(mMainActivity, LanguageUtil.getInstance().getString("add_contact_number_in_user_setting"), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * These three language types never get the shake-to-push notice; for the others it is shown
	 * until the user taps OK once.
	 */
	private void firstJpushAllSetNotice() {
		String languageType = getResources().getString(R.string.LanguageType);
		if (languageType.equals("119") || languageType.equals("120") || languageType.equals("121")) {
			return;
		}
		boolean b = (boolean) SharedPreferencesUtil.getData(mMainActivity, "account", "firstJpushAllSetNotice", true);
		if (b) {
			DialogUtils.creatDialog_oneButton(
					mMainActivity,
					LanguageUtil.getInstance().getString("first_shake_to_push_tips"),
					LanguageUtil.getInstance().getString("public_OK"),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DialogUtils.stopDialog_oneButton();
							SharedPreferencesUtil.saveData(mMainActivity, "account", "firstJpushAllSetNotice", false);
						}
					});
		}
	}

	/**
	 * Safe to call repeatedly: the listener and SensorManager are reused, and nothing is
	 * registered on devices without an accelerometer.
	 */
	private void initShake() {
		if (myShakeListener == null) {
			myShakeListener = new MyShakeListener(this);
		}
		if (manager == null) {
			manager = (SensorManager) mMainActivity.getSystemService(Context.SENSOR_SERVICE);
		}
		if (manager != null) {
			Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				manager.registerListener(myShakeListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		}
	}

	/**
	 * Clearing both fields lets the next initShake create a fresh listener and look up the manager
	 * again.
	 */
	private void releaseShake() {
		if (manager != null) {
			manager.unregisterListener(myShakeListener);
			manager = null;
		}
		myShakeListener = null;
	}

	/**
	 * Called once from initData; calling it again would register the same receiver a second time.
	 */
	private void registerNetworkChangeReceiver() {
		if (networkConnectChangedReceiver == null) {
			networkConnectChangedReceiver = new NetworkConnectChangedReceiver(this);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		mMainActivity.registerReceiver(networkConnectChangedReceiver, intentFilter);
	}

	/**
	 * Only starts the login thread and its loading dialog when not logged in; when already logged
	 * in it just hides the failure view.
	 */
	private void getCameraListData() {
		ll_locad_data_fail.setVisibility(View.INVISIBLE);
		if (!(boolean) SharedPreferencesUtil.getData(BaseApplication.getInstance().getApplicationContext(), "account", "isLogin", false)) {
			startLoginThread();
			// The dialog needs an attached activity, so it is skipped when the fragment is not
			// added.
			if (isAdded() && mMainActivity != null) {
				DialogUtils.creatLoadingDialog2(mMainActivity);
			}
		}
	}

	private void initView(View view) {
		mSwipeRefreshLayout = view.findViewById(R.id.home_swipe_refresh);
		mRecyclerView = view.findViewById(R.id.home_recyclerView);
		////设置RecyclerView 布局
		WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mMainActivity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.addItemDecoration(new RecycleViewDivider(
				mMainActivity, LinearLayoutManager.VERTICAL, (int) getResources().getDimension(R.dimen.y46), getResources().getColor(com.weldalia.tcpp.R.color.transparent)));

		title = (RelativeLayout) view.findViewById(com.weldalia.tcpp.R.id.title);
		title.setBackgroundColor(
				getResources().getColor(R.color.app_base_color));

		title_name = (TextView) view.findViewById(R.id.title_name);
		title_name.setTextColor(
				getResources().getColor(R.color.tab_title_text_color));
		title_name.setText(
				LanguageUtil.getInstance().getString("tab_home_name"));

		iv_left = (ImageView) view.findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.tab_left_btn_selector);

		iv_ask = (ImageView) view.findViewById(R.id.iv_ask);
		//語言類型為120且手機當前語言不是中文時,顯示右上角問號按鈕
		if (getResources().getString(R.string.LanguageType).equals("120") && !isChinese) {
			iv_ask.setVisibility(View.VISIBLE);
		}

		iv_right = (ImageView) view.findViewById(R.id.iv_right);
		iv_right.setImageResource(R.drawable.tab_right_btn_selector);

		ll_empty = (LinearLayout) view.findViewById(R.id.ll_emptydata);
		ll_empty.setVisibility(View.GONE);
		empty_icon = (ImageView) view.findViewById(R.id.empty_icon);
		empty_icon.setImageResource(R.drawable.no_camera);

		empty_tip = (TextView) view.findViewById(R.id.empty_tip);
		empty_tip.setText(LanguageUtil.getInstance().getString("add_device"));

		home_loading_fail = (TextView) view.findViewById(R.id.home_loading_fail);
		home_loading_fail.setText(LanguageUtil.getInstance().getString("receive_data_failed"));
		ll_locad_data_fail = (LinearLayout) view.findViewById(R.id.ll_load_data_fail);
		//列表数据
		listAdapter = new CameraListAdapterV2(mMainActivity, DeviceListsManager.CameraList);
		mRecyclerView.setAdapter(listAdapter);
	}

	/**
	 * Posts to the UI thread because callers may run off it; the adapter is refreshed before the
	 * empty hint is shown or hidden.
	 */
	private void setListViewShow(final boolean show) {
		mMainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listAdapter.notifyDataSetChanged(DeviceListsManager.CameraList);
				if (show) {
					//显示摄像头list隐藏提示
					mRecyclerView.setVisibility(View.VISIBLE);

					if (ll_empty != null) {
						ll_empty.setVisibility(View.GONE);
					}

				} else {
					//显示没有摄像头list提示
					if (ll_empty != null) {
						ll_empty.setVisibility(View.VISIBLE);
					}

				}
			}
		});
	}

	private void initCameraList() {
		boolean isLogin = (boolean) SharedPreferencesUtil.getData(
				BaseApplication.getInstance().getApplicationContext(),
				"account", "isLogin", false);
		//判断是否开启AP直连
		if (Flag.isOpenAPDirectConnection && !isAddLocalDevice) {
			//初始化本地设备
			DeviceListsManager.getCameraList().clear();
			//获取当前用户
			String currentUser = (String) SharedPreferencesUtil.getData(
					mMainActivity, "account", "account", "");
			//获取系统数据库实例
			DBUtil dbUtil = DBUtil.getInstance(getContext());
			//如果当前数据库表存在，则获取数据库表，否则不获取
			if (dbUtil.createDeviceTable("local_device")) {
				Cursor cursor = dbUtil.selectData("local_device");
				while (cursor.moveToNext()) {
					//获取到当前用户多对应的本地摄像以列表
					if (currentUser.equals(cursor.getString(cursor.getColumnIndex("account")))) {
						String uid = cursor.getString(cursor.getColumnIndex("device_uid"));
						String imei = cursor.getString(cursor.getColumnIndex("device_imei"));
						Log.i("tagA", "uid" + uid);
						Log.i("tagA", "imei" + imei);
						Log.i("tagB", "测试调用了getDeviceByUid555555555555");
						// A UID already in the shared camera list is skipped, so re-running this
						// does not add a duplicate device.
						if (DeviceListsManager.getDeviceByUid(uid) != null) {
							AppLogger.i("12getDeviceByUid:");
							continue;
						}
						String type = cursor.getString(cursor.getColumnIndex("device_type"));

						String password = cursor.getString(cursor.getColumnIndex("device_password"));
						String cameraName;
						//判断uid
						if (!TextUtils.isEmpty(imei)) {
							// A valid IMEI is named by its last six characters; any other
							// non-empty IMEI is used whole.
							if (UidAndImeiUtils.isImeiValid(imei)) {
								cameraName = imei.substring(imei.length() - 6);
							} else {
								cameraName = imei;
							}
						} else if (!TextUtils.isEmpty(uid)) {
							// This throws StringIndexOutOfBoundsException if a stored UID is
							// shorter than six characters.
							cameraName = uid.substring(0, 6);
						} else {
							cameraName = "Camera";
						}
						//将本地设备添加到设备列表中
						MyCamera camera = new MyCamera(mMainActivity, cameraName, "", uid, com.pelrora.bean.Config.CAMERA_USERNAME, password);
						camera.setLocalDevice(true);
						camera.setUID(uid);
						camera.setDeviceType(type);
						DeviceListsManager.addCameraToList(camera);
						Log.e("HomeFragment tagC", "摄像头数据:" + camera.getName() + "==" + camera.getDeviceType());
						//设置已添加本地设备的标识
						isAddLocalDevice = true;
						if (type != null) {
							//保持摄像头的连接
							startThreadUpholdCameraConnect(camera);
						}
					}
				}
			}
		}

		// Without a saved login, only the login thread is started here; the account list is built
		// on a later call.
		if (!isLogin) { // 如果未登录 重新登录
			getCameraListData();
		} else {
			List<MyCamera> cameraList;
			//未添加本地设备时清空列表
			if (!isAddLocalDevice) {
				cameraList = DeviceListsManager.getCameraList();
				cameraList.clear();
			}
			String login_list_string = (String) SharedPreferencesUtil.getData(mMainActivity, "account", "uidArray", "");
			Log.i("HomeFragment", "login result:" + login_list_string);
			// An empty or missing uidArray returns before setListViewShow and JpushInit, so the
			// empty-list hint is not shown on this path.
			if (login_list_string == null || login_list_string.equals("")) {
				//未获取到摄像头列表数据
				return;
			}
			try {
				JSONArray json_array = new JSONArray(login_list_string);
				for (int i = 0; i < json_array.length(); i++) {
					JSONObject json_object = (JSONObject) json_array.get(i);
					String encodeName = "";
					if (json_object.has("deviceName")) {
						// A present but empty deviceName gets the same localized default name as a
						// missing one.
						if (!json_object.optString("deviceName").equals("")) {
							encodeName = json_object.getString("deviceName");
						} else {
							encodeName = LanguageUtil.getInstance().getString("device");
						}
					} else {
						encodeName = LanguageUtil.getInstance().getString("device");
					}
					String cameraName = DataUtils.unicode2String(encodeName);

					String imei = "";
					if (json_object.has("imei")) {
						imei = json_object.getString("imei");
					}
					// isShare defaults to "1" when the server entry leaves it out.
					String isShare = "1";
					if (json_object.has("isShare")) {
						isShare = json_object.getString("isShare");
					}
					String uid = "";
					if (json_object.has("uid")) {
						uid = json_object.getString("uid");
						Log.e("tagA", "uid" + uid);
					}
					String password = "";
					if (json_object.has("devicePass")) {
						password = json_object.getString("devicePass");
					}
					String deviceType = "";
					if (json_object.has("deviceType")) {
						deviceType = json_object.getString("deviceType");
					}
					MyCamera camera = new MyCamera(
							mMainActivity, cameraName, imei, uid, com.pelrora.bean.Config.CAMERA_USERNAME, password);
					camera.setImei(imei);
					camera.setIsShare(isShare);
					camera.setDeviceType(deviceType);
					// The push switch is read per UID and defaults to 1 when nothing is stored.
					camera.setJpushState((Integer) SharedPreferencesUtil.getData(getContext(), uid, "push_notify_switch", 1));
					DeviceListsManager.addCameraToList(camera);
					// deviceType starts as "" and getString never returns null, so every account
					// camera gets a connection keep-alive thread here.
					if (deviceType != null) {
						//保持摄像头的连接
						startThreadUpholdCameraConnect(camera);
					}
				}
				if (DeviceListsManager.getCameraList().size() == 0) {
					setListViewShow(false);
				} else {
					setListViewShow(true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JpushInit();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			//不隐藏时调用
			initShake();
		} else {
			releaseShake();
		}
	}
}
