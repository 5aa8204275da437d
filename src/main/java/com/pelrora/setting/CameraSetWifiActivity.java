/*
 * Shows the Wi-Fi networks a camera can see and lets the user move the camera onto one of them. On
 * start it finds the camera matching the uid and uuid extras and registers for its callbacks; a
 * polling thread then asks for the network list every 5 seconds until a reply is taken or 50
 * seconds pass. Every camera callback is turned into a Message for the handler, which runs on the
 * main thread, parses the list reply and fills the adapter. The isTimeOut flag lets only the first
 * reply after a request through. Picking a network sends the set request, and 15 seconds later a
 * reconnect thread waits for the camera to come back online. The list is then fetched again, and
 * the connected SSID is compared with the chosen one to report success or failure.
 */
package com.pelrora.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvilix.camera.R;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlListWifiApReq;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlSetWifiReq;
import com.tutk.IOTC.AVIOCTRLDEFs.SWifiAp;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.pelrora.adapter.WifiAdapter;
import com.pelrora.bean.JH08Camera;
import com.pelrora.bean.MyCamera;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceConnectThreadManger;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.LanguageUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CameraSetWifiActivity extends BaseActivity implements
		OnClickListener, IRegisterIOTCListener {

	private RelativeLayout title;// 标题栏
	
	private ImageView iv_left, iv_right;
	private TextView title_name;
	private PullToRefreshListView wifiListView;

	private TextView select_network;

	private Dialog dialog_loading;
	private AnimationDrawable animationDrawable;

	private ReConnectDeviceThread reConnectDeviceThread;

	private ThreadGetCameraWifi threadGetCameraWifi;
	private String uid;
	private String uuid;
	private String selectSSID;
	private Dialog dialog_editPwd;
	private WifiAdapter wifiAdapter;
    private String title_str;
	private MyCamera mCamera;
	private SWifiAp wifi;
	/**
	 * Indexed by an access point's encryption type. enctypeName maps any value outside 0..10 to
	 * the first entry, and type 1 is the no-password case that the item click relies on.
	 */
	private String[] wifiSecury = new String[] { "INVALID", "NONE", "WEP",
			"WPA_TKIP", "WPA_AES", "WPA2_TKIP", "WPA2_AES", "WPA_PSK_TKIP",
			"WPA_PSK_AES", "WPA2_PSK_TKIP", "WPA2_PSK_AES" };
	/**
	 * Set only when the reconnect succeeds, so that the next list reply shows a success or error
	 * toast. That reply clears it, and so does a pull-to-refresh.
	 */
	private boolean isReConnectDevice = false;

	/**
	 * Gate for list replies: while true, incoming list replies are ignored. It becomes true when a
	 * reply is taken, when the refresh timeout fires, when a set request starts and on the list
	 * timeout. Each new list request sets it back to false.
	 */
	private boolean isTimeOut = false;

	/**
	 * Rows shown by the adapter, with the connected network first. The item click uses itemId as
	 * an index into this list.
	 */
	private List<JH08Camera> list = new ArrayList<JH08Camera>();

	/**
	 * Parsed access points from the last reply. After parsing, the connected one has been removed,
	 * so only the other networks remain for the SSID lookup in the item click.
	 */
	private ArrayList<SWifiAp> m_wifiList = new ArrayList<SWifiAp>();

	/**
	 * A pull resets both flags, sends one list request and arms refreshRunnable. If no reply
	 * arrives within 5 seconds, the spinner stops and late replies are then dropped.
	 */
	private OnRefreshListener onRefreshListener = new OnRefreshListener() {
		@Override
		public void onRefresh(PullToRefreshBase refreshView) {
			if (mCamera != null) {
				isTimeOut = false;
				isReConnectDevice = false;

				// 832: 请求摄像头wifi列表
				mCamera.sendIOCtrl(0, 832, SMsgAVIoctrlListWifiApReq.parseContent());
				// Removing before posting keeps a single pending timeout when the user pulls
				// several times in a row.
				handler.removeCallbacks(refreshRunnable);
				handler.postDelayed(refreshRunnable, 5 * 1000);
			}
		}
	};

	/**
	 * Posted 15 seconds after a set request is sent, it hands over to the reconnect thread. The
	 * list timeout removes any pending post of it.
	 */
	private Runnable setWifiRunnable = new Runnable() {

		@Override
		public void run() {
			startReconnectDeviceThread();
		}
	};

	/**
	 * Closes the loading dialog and shows the Wi-Fi error toast. A list reply removes any pending
	 * post of it.
	 */
	private Runnable setWifiSecondRunnable = new Runnable() {
		@Override
		public void run() {
			stopLoadingDialog();
			Toast.makeText(CameraSetWifiActivity.this,LanguageUtil.getInstance().getString("setting_wifi_error"), Toast.LENGTH_LONG).show();

		}
	};
	/**
	 * Marking isTimeOut here makes a list reply that arrives after the 5 seconds do nothing.
	 */
	private Runnable refreshRunnable = new Runnable() {

		@Override
		public void run() {
			isTimeOut = true;
			wifiListView.onRefreshComplete();
		}
	};
	/**
	 * Password visibility toggle for the dialog: true selects plain text, false selects masked
	 * input. As a field, its value carries over from one dialog to the next.
	 */
	private boolean isCheck=true;
	//用来记录用户点击的事件
	private long clickTime=0;
	private OnItemClickListener wifiItemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int itemPosition,
				long itemId) {
			
			//如果距离小于700ms就不处理
			if((System.currentTimeMillis()-clickTime)<700){
			return ;
			}	
			clickTime = System.currentTimeMillis();
			// itemId, not itemPosition, indexes list; itemPosition is only passed to the adapter's
			// getItem below.
			int position = (int) itemId;
			//判断一下点击的wifi是否已经连上
			if(position < list.size() && list.get(position).getState().equals("1")){
				Toast.makeText(CameraSetWifiActivity.this, LanguageUtil.getInstance().getString("wifi_connected"), Toast.LENGTH_SHORT).show();
				return;
			}			
			if (position < list.size()) {
				// The first access point whose decoded SSID equals the row's SSID is chosen. If
				// none matches, wifi keeps whatever it held from an earlier click.
				for (int i = 0; i < m_wifiList.size(); i++) {
					if (list.get(position).getSSID()
							.equals(getString(m_wifiList.get(i).ssid))) {
						wifi = m_wifiList.get(i);
						break;
					}
				}
				// 加密类型1为无密码
				if(wifi.enctype!=1){
					JH08Camera camera = (JH08Camera) parent.getAdapter().getItem(
							itemPosition);
					selectSSID = camera.getSSID();
					dialog_editPwd = new Dialog(CameraSetWifiActivity.this, R.style.mydialog);
					dialog_editPwd.setContentView(R.layout.dialog_editpwd);
					TextView toast_text = (TextView) dialog_editPwd.findViewById(R.id.tv_remind);
					toast_text.setText(LanguageUtil.getInstance().getString("show_password"));
					dialog_editPwd.setCancelable(false);
					dialog_editPwd.setCanceledOnTouchOutside(false);
					Window dialogWindow = dialog_editPwd.getWindow();
					WindowManager.LayoutParams lp = dialogWindow.getAttributes();
					dialogWindow.setGravity(Gravity.CENTER);	
					DisplayMetrics dm = new DisplayMetrics();
					// 获取屏幕信息
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					int screenWidth = dm.widthPixels;
					int screenHeight = dm.heightPixels;
					// For example, a 1080 px wide screen gives a dialog 777 px wide (1080 × 0.72 =
					// 777.6, truncated).
					lp.width = (int) (screenWidth * 0.72); // 宽度
					lp.alpha = 1; // 透明度
					dialogWindow.setAttributes(lp);				
					TextView dialog_title = (TextView) dialog_editPwd
							.findViewById(R.id.dialog_title);
			      final	EditText et_input = (EditText) dialog_editPwd
							.findViewById(R.id.et_input);
			      final ImageView iv_isCheck=(ImageView) dialog_editPwd.findViewById(R.id.iv_check);
					Button btn_ok = (Button) dialog_editPwd.findViewById(R.id.btnok);
					Button btn_cancel = (Button) dialog_editPwd.findViewById(R.id.btncancel);

					dialog_title.setText(selectSSID);
					et_input.setHint(LanguageUtil.getInstance().getString("input_wifi_password"));
					btn_ok.setText(LanguageUtil.getInstance().getString("public_OK"));
					btn_cancel.setText(LanguageUtil.getInstance().getString("public_cancel"));
					// The dialog opens with the unchecked icon whatever isCheck currently holds.
					iv_isCheck.setImageResource(R.drawable.weigouxuan);
          iv_isCheck.setOnClickListener(new OnClickListener() {				
				
				@Override
				public void onClick(View v) {
					if(isCheck){
						isCheck=false;
						iv_isCheck.setImageResource(R.drawable.weigouxuan);
						et_input.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}else{
					isCheck=true;
					iv_isCheck.setImageResource(R.drawable.gouxuan);
					et_input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
			
				}
			});
					btn_ok.setOnClickListener(new OnClickListener() {					
											
						@Override
						public void onClick(View v) {						
							// Checks run in order on the trimmed text: empty gives the "not null"
							// toast, fewer than 8 characters gives the length toast, so "abc1234"
							// (7 characters) is rejected. Both toasts go through the handler.
							String str_password = et_input.getText()
									.toString().trim();
							// Re-decoded from the matched access point with the same getString
							// used for connectted_ssid, so the success check after reconnecting
							// compares like with like.
							selectSSID = getString(wifi.ssid);	
							if (str_password.equals("")) {
								Message msg = handler.obtainMessage();
								msg.what = MESSAGE_PASSWORD_NOT_NULL;
								handler.sendMessage(msg);
							}else if (str_password.length() < 8) {
								
								Message msg = handler.obtainMessage();
					msg.what = MESSAGE_PASSWORD_INVALID_LENGTH;
			handler.sendMessage(msg);
			
			} else {
				dialog_editPwd.dismiss();
				// Blocks any list reply that arrives during the switch from rebuilding the list.
				isTimeOut = true;
				if (wifi != null) {
					if (mCamera != null) {
						// The request is sent only over a live link: channel 0 and the session
						// both connected and the camera online. Otherwise the code skips straight
						// to the reconnect thread.
						if (mCamera
								.isChannelConnected(0)
								&& mCamera.isSessionConnected()
								&& mCamera.Online) {
							creatLoadingDialog(CameraSetWifiActivity.this);
							
							// 834: 设置摄像头wifi
							mCamera
									.sendIOCtrl(
											0,
											834,
											SMsgAVIoctrlSetWifiReq
													.parseContent(
															wifi.ssid,
                                                            str_password.getBytes(),
															wifi.mode,
															wifi.enctype));

							// Clearing first keeps at most one pending reconnect start.
							handler.removeCallbacks(setWifiRunnable);
							handler.postDelayed(setWifiRunnable,
									15 * 1000);
						} else {
							creatLoadingDialog(CameraSetWifiActivity.this);

							startReconnectDeviceThread();
						}
					}
				}	
								
										}

						}

					});
					// 取消按钮
					btn_cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// 隐藏dialog
							dialog_editPwd.dismiss();
						}
					});
					dialog_editPwd.show();
				}else{	
					if (mCamera != null) {
						selectSSID = getString(wifi.ssid);
						isTimeOut = true;
						if (mCamera.isChannelConnected(0) && mCamera.isSessionConnected() && mCamera.Online) {
							
							creatLoadingDialog(CameraSetWifiActivity.this);
							// An open network is sent with a one-byte zero array as its password.
							mCamera.sendIOCtrl(0, 834,
						               SMsgAVIoctrlSetWifiReq.parseContent(wifi.ssid, new byte[1], wifi.mode, wifi.enctype));

								handler.removeCallbacks(setWifiRunnable);
								handler.postDelayed(setWifiRunnable, 15 * 1000);
							
						} else {
							creatLoadingDialog(CameraSetWifiActivity.this);
							startReconnectDeviceThread();
						}
					}	
				}
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_set_wifi);
		// initData must run before initView because it sets title_str, which initView reads. The
		// messages its thread posts are handled only after onCreate returns, so the views exist by
		// then.
		initData();
		initView();
		initEvent();

	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		iv_left.setOnClickListener(this);
		wifiListView.setOnItemClickListener(wifiItemClick);
		wifiListView.setOnRefreshListener(onRefreshListener);
	}

	private void initView() {
		title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
		title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setTextColor(getResources().getColor(
				R.color.tab_title_text_color));

		if (title_str != null) {
			title_name.setText(title_str);
		} else {
			title_name.setText(LanguageUtil.getInstance().getString("wifi_setting"));

		}
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.return_btn_selector);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setVisibility(View.INVISIBLE);
		iv_right.setImageResource(R.drawable.tab_right_btn_selector);
		wifiAdapter = new WifiAdapter(this, list);
		wifiListView = (PullToRefreshListView) findViewById(R.id.lv_set_wifi);
		wifiListView.setAdapter(wifiAdapter);
		
		select_network = (TextView) findViewById(R.id.select_network);
		select_network.setText(LanguageUtil.getInstance().getString("select_network"));
		// 设置刷新时的显示内容
		ILoadingLayout loadingLayout = wifiListView.getLoadingLayoutProxy(true,
				false);
		loadingLayout.setPullLabel(LanguageUtil.getInstance().getString("pull_down_refresh"));
		loadingLayout.setRefreshingLabel(LanguageUtil.getInstance().getString("loading_data"));
		loadingLayout.setReleaseLabel(LanguageUtil.getInstance().getString("release_refresh"));

		loadingLayout.setLoadingDrawable(getResources().getDrawable(
				R.drawable.pull_flip_icon));
	}

	private void initData() {
		// Expects the extras bundle with uid and uuid to be present.
		Bundle bundle = getIntent().getExtras();
		uid = bundle.getString("uid");
		uuid = bundle.getString("uuid");
		title_str=bundle.getString("title");
	// A camera must match both uid and uuid. If none matches, mCamera stays null, the poller sends
	// nothing and only its 50 second timeout ends the loading dialog.
	for (MyCamera camera : DeviceListsManager.getCameraList()) {
			if (uid.equals(camera.getUID())&&uuid.equals(camera.getUUID())) {
				mCamera = camera;
               mCamera.registerIOTCListener(this);
			}
		}

		creatLoadingDialog(CameraSetWifiActivity.this);
		startSelectDeviceWifiThread(uid);
	}

	private void startReconnectDeviceThread() {

		// Stopping and joining any earlier thread keeps a single reconnect thread running.
		stopReconnectDeviceThread();
		reConnectDeviceThread = new ReConnectDeviceThread();
		reConnectDeviceThread.start();

	}

	/**
	 * Its 60 second limit is counted from construction, so the initial 5 second wait for an
	 * offline camera uses up part of it. The loop checks Online once per second and posts either
	 * the success or the fail message, then stops.
	 */
	private class ReConnectDeviceThread extends Thread {
		public boolean isRun = false;

		private long startTime = 0;

		public ReConnectDeviceThread() {
			isRun = true;
			startTime = System.currentTimeMillis();
		}

		public void run() {
			if (mCamera != null) {
				if (!mCamera.Online) {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Forcing Online to false means the loop below sees true only after Online is set
				// again following the connection refresh.
				mCamera.Online = false;
				DeviceConnectThreadManger.getInstance(
						CameraSetWifiActivity.this, handler).refreshCameraThread(
						mCamera);

				while (isRun) {
					if (System.currentTimeMillis() - startTime > 60 * 1000) {
						isRun = false;
						Message msg = handler.obtainMessage();
						msg.what = MESSAGE_SET_WIFI_FAIL;
						handler.sendMessage(msg);
						break;
					} else {

						if (mCamera.Online) {
							isRun = false;
							Message msg = handler.obtainMessage();
							msg.what = MESSAGE_SET_WIFI_CAMERA_RECONNECT_SUCCESS;
							handler.sendMessage(msg);
							break;
						}

					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}
		}

	}

	private void stopReconnectDeviceThread() {

		if (reConnectDeviceThread != null) {
			// The flag ends the loop, the interrupt cuts a sleep short, and join waits on the
			// calling thread until run has returned.
			reConnectDeviceThread.isRun = false;
			reConnectDeviceThread.interrupt();
			try {
				reConnectDeviceThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			reConnectDeviceThread = null;
		}
	}

	private void startSelectDeviceWifiThread(String uid) {

		stopSelectDeviceWifiThread();
		threadGetCameraWifi = new ThreadGetCameraWifi(uid);
		threadGetCameraWifi.start();

	}

	private void stopSelectDeviceWifiThread() {
		if (threadGetCameraWifi != null) {
			threadGetCameraWifi.isRun = false;
			threadGetCameraWifi.interrupt();
			try {
				threadGetCameraWifi.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			threadGetCameraWifi = null;
		}
	}

	/**
	 * Sends a list request right away and then every 5 seconds until it is stopped. Once more than
	 * 50 seconds have passed since construction, it posts the timeout message; that pass still
	 * sends one last request before the loop exits.
	 */
	public class ThreadGetCameraWifi extends Thread {
		public boolean isRun = false;

		private String uid;
		private long startTime = 0;

		public ThreadGetCameraWifi(String uid) {
			this.uid = uid;
			isRun = true;
			startTime = System.currentTimeMillis();
		}

		@Override
		public void run() {
			// Reopens the gate so that the first reply to these requests is accepted.
			isTimeOut = false;
			while (isRun) {
				if (System.currentTimeMillis() - startTime > 50000) {
					isRun = false;
					Message msg = handler.obtainMessage();
					msg.what = MESSAGE_GET_CAMERA_WIFI_LIST_TIME_OUT;
					handler.sendMessage(msg);
				}
				if (mCamera != null) {
					mCamera.sendIOCtrl(0, 832,
				               SMsgAVIoctrlListWifiApReq.parseContent());
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Buckets of 20: 81–100 gives full, 61–80 three, 41–60 two, 21–40 one, anything else none; for
	 * example, 75 gives wifithree. The byte is signed, so raw values above 127 arrive negative and
	 * show none.
	 */
	private Drawable signalImgSelect(byte signal) {
		Drawable img;
		if (signal <= 100 && signal > 80) {
			img = getResources().getDrawable(R.drawable.wififull);
		} else if (signal <= 80 && signal > 60) {
			img = getResources().getDrawable(R.drawable.wifithree);
		} else if (signal <= 60 && signal > 40) {
			img = getResources().getDrawable(R.drawable.wifitwo);
		} else if (signal <= 40 && signal > 20) {
			img = getResources().getDrawable(R.drawable.wifione);
		} else if (signal <= 20 && signal >= 0) {
			img = getResources().getDrawable(R.drawable.wifinone);
		} else {
			img = getResources().getDrawable(R.drawable.wifinone);
		}
		return img;
	}

	/**
	 * Reads up to the first 0 byte or the array end. A negative byte is taken as the lead of a
	 * 2-byte UTF-8 sequence when its top bits are 110, otherwise of a 3-byte one. A sequence cut
	 * off by the array end is dropped, so {0x41, 0xE4, 0xB8}
	 * yields "A". Other bytes are appended as single chars.
	 */
	private static String getString(byte[] str) {
		int i = 0;
		StringBuilder strBuilder = new StringBuilder();
		while (i < str.length && str[i] != 0) {
			if (str[i] < 0) {
				int n = (str[i] & 0xE0) == 0xC0 ? 2 : 3;
				if (i + n - 1 >= str.length) {
					break;
				}
				byte[] bs = new byte[n];
				bs[0] = str[i];
				for (int k = 1; k < n; k++) {
					bs[k] = str[++i];
				}
				try {
					strBuilder.append(new String(bs, "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// A non-negative byte is a single ASCII character, so casting it to char gives the
				// same result as UTF-8 decoding.
				strBuilder.append((char) str[i]);
			}
			i++;
		}
		return strBuilder.toString();
	}

	/**
	 * For example, 6 gives "WPA2_AES" and 200 gives "INVALID". Callers mask with 0xff first, so a
	 * negative byte arrives as 128..255 and maps to "INVALID".
	 */
	private String enctypeName(int enctypeIndex) {
		if (enctypeIndex < 0 || enctypeIndex >= wifiSecury.length) {
			return wifiSecury[0];
		}
		return wifiSecury[enctypeIndex];
	}

	/**
	 * These local codes share the handler's msg.what space with IOCtrl types and the raw session
	 * and channel result codes forwarded below.
	 */
	private static final int MESSAGE_PASSWORD_NOT_NULL = -22;

	private static final int MESSAGE_SET_WIFI_FAIL = -26;
	
	private static final int MESSAGE_PASSWORD_INVALID_LENGTH = -23;
	
	private static final int MESSAGE_SET_WIFI_CAMERA_RECONNECT_SUCCESS = -25;

	private static final int MESSAGE_GET_CAMERA_WIFI_LIST_TIME_OUT = -27;

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {

	}

	@Override
	public void receiveFrameDataYUV(Camera camera, int[] frameInfo, byte[] yData,
			byte[] uData, byte[] vData) {

	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
			int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {

	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		// These callbacks come from the camera library. Posting them to the handler moves all the
		// work onto the main thread, where the handler was created.
		Bundle bundle = new Bundle();
		MyCamera camera2 = (MyCamera) camera;
		bundle.putString("requestDevice", camera2.getUID());
		Log.i("bing", "receiveSessionInfo UID:" + camera2.getUID());
		Message msg = handler.obtainMessage();
		msg.what = resultCode;
		msg.setData(bundle);
		handler.sendMessage(msg);
		Log.i("sessionInfo", "receiveSessionInfo resultCode:" + resultCode);

	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
		Bundle bundle = new Bundle();
		MyCamera camera2 = (MyCamera) camera;
		bundle.putString("requestDevice", camera2.getUID());
		bundle.putInt("sessionChannel", avChannel);
		Message msg = handler.obtainMessage();
		msg.what = resultCode;
		msg.setData(bundle);
		handler.sendMessage(msg);

	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType,
			byte[] data) {
		Bundle bundle = new Bundle();
		MyCamera camera2 = (MyCamera) camera;
		bundle.putString("requestDevice", camera2.getUID());
		bundle.putInt("sessionChannel", avChannel);
		// The payload travels in the "data" key that handleMessage reads before its switch.
		bundle.putByteArray("data", data);
		Message msg = handler.obtainMessage();
		msg.what = avIOCtrlMsgType;
		msg.setData(bundle);
		handler.sendMessage(msg);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.iv_left:
			finish();
			AnimationUtils.animationRunOut(this);
			break;
		}
	}

	// 创建请等待对话框
	public void creatLoadingDialog(Context context) {
		// Each call builds a new dialog and overwrites dialog_loading and animationDrawable.
		dialog_loading = new Dialog(context, R.style.mydialog);
		dialog_loading.setContentView(R.layout.dialog_loading2);

		TextView dialog_title = (TextView) dialog_loading
				.findViewById(R.id.loading_text);
		dialog_title.setText(LanguageUtil.getInstance().getString("public_poading"));
		dialog_loading.setCancelable(false);
		dialog_loading.setCanceledOnTouchOutside(false);

		if (dialog_loading != null) {
			ImageView imageView = (ImageView) dialog_loading
					.findViewById(R.id.loading_icon);

			// 通过ImageView对象拿到背景显示的AnimationDrawable
			animationDrawable = (AnimationDrawable) imageView.getBackground();
			animationDrawable.start();
		}
		dialog_loading.show();
	}

	public void stopLoadingDialog() {
		// Both fields are nulled after use, so repeated calls, for example from several handler
		// branches, are no-ops.
		if (dialog_loading != null && dialog_loading.isShowing()) {
			dialog_loading.dismiss();
			dialog_loading = null;
		}
		if ((animationDrawable != null) && (animationDrawable.isRunning())) {
			animationDrawable.stop();
			animationDrawable = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCamera != null) {
			// Unregistering first stops new callbacks. The threads are then stopped and joined,
			// and clearing the queue keeps pending runnables and messages from running on a
			// finished activity.
			mCamera.unregisterIOTCListener(this);
		}
		stopSelectDeviceWifiThread();
		stopReconnectDeviceThread();
		handler.removeCallbacksAndMessages(null);
	}

	private MyHandler handler = new MyHandler(this);

	/**
	 * Static with a weak reference, so queued messages do not keep the activity alive. Messages
	 * that arrive after the activity has been collected are dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<CameraSetWifiActivity> weakReference;

		public MyHandler(CameraSetWifiActivity activity) {
			weakReference = new WeakReference<CameraSetWifiActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			CameraSetWifiActivity activity = weakReference.get();
			if (activity == null) {

				return;
			}

			// getData returns an empty Bundle when none was set, so data is null for the local
			// codes.
			byte[] data = msg.getData().getByteArray("data");
			switch (msg.what) {
			// 833: 摄像头wifi列表应答
			case 833:
				Log.i("setWifi", "IOTYPE_USER_IPCAM_LISTWIFIAP_RESP");
				if (data != null) {
					if (activity.isTimeOut) {
						return;
					}
					activity.isTimeOut = true;
					activity.handler.removeCallbacks(activity.refreshRunnable);
					activity.handler.removeCallbacks(activity.setWifiSecondRunnable);
					// Taking a reply ends polling; the whole list is then rebuilt from this reply
					// alone.
					activity.stopSelectDeviceWifiThread();
					activity.m_wifiList.clear();
					activity.list.clear();

					// Layout: a 4-byte little-endian count, then one record of
					// SWifiAp.getTotalSize() bytes per access point. Each record holds a 32-byte
					// SSID followed by the mode, enctype, signal and status bytes.
					int num = Packet.byteArrayToInt_Little(data, 0);
				
				int nWifiInfoSize = SWifiAp.getTotalSize();

					// Requires a positive count plus room for at least one record's 36 bytes after
					// the count. Otherwise only the refresh and loading UI are ended.
					if (num > 0 && data.length >= 40) {
						for (int i = 0; i < num; i++) {
							// Record i starts at 4 + size × i and needs 36 bytes. For example, a
							// count of 3 with only two complete records keeps two.
							if (nWifiInfoSize * i + 4 + 32 + 4 > data.length) {
								break;
							}
							byte pSRID[] = new byte[32];
							System.arraycopy(data, nWifiInfoSize * i + 4,
								               pSRID, 0, pSRID.length);
							byte mode = data[nWifiInfoSize * i + 4 + 32];
							byte enctype = data[nWifiInfoSize * i + 4 + 32 + 1];
							byte signal = data[nWifiInfoSize * i + 4 + 32 + 2];
							byte status = data[nWifiInfoSize * i + 4 + 32 + 3];
							SWifiAp ap = new SWifiAp(pSRID, mode, enctype, signal, status);
							activity.m_wifiList.add(ap);
						}

						// Stays empty when no network reports status 1, which makes any later
						// success check fail.
						String connectted_ssid = "";
						if (activity.m_wifiList != null && activity.m_wifiList.size() > 0) {
							int index = -1;
							for (int i = 0; i < activity.m_wifiList.size(); i++) {
								if (activity.m_wifiList.get(i).status == 1) {
									index = i;
									break;
								}
							}

							// 如果有已经连上的wifi，就把它放到第一个
							if (index != -1) {
								JH08Camera cam = new JH08Camera();
								cam.setSSID(getString(activity.m_wifiList.get(index).ssid));

								// Masking turns the signed byte into 0..255 before the name
								// lookup.
								int enctypeIndex = activity.m_wifiList.get(index).enctype & 0x00ff;
								cam.setEnctype(activity.enctypeName(enctypeIndex));
								cam.setSignal(activity.signalImgSelect(activity.m_wifiList
										.get(index).signal));
								cam.setState(""
										+ activity.m_wifiList.get(index).status);

								activity.list.add(0, cam);
								connectted_ssid = cam.getSSID();
								activity.m_wifiList.remove(index);
							}

							for (int i = 0; i < activity.m_wifiList.size(); i++) {
								JH08Camera cam = new JH08Camera();
								cam.setSSID(getString(activity.m_wifiList.get(i).ssid));

								int enctypeIndex = activity.m_wifiList.get(i).enctype & 0x00ff;
								cam.setEnctype(activity.enctypeName(enctypeIndex));
								cam.setSignal(activity.signalImgSelect(activity.m_wifiList.get(i).signal));
								cam.setState("" + activity.m_wifiList.get(i).status);
								activity.list.add(cam);

							}
						}

						if (activity.isReConnectDevice) {
							activity.isReConnectDevice = false;
							// For example, choosing "Home" gives the success toast only if this
							// reply lists "Home" as connected; an empty selectSSID always counts
							// as an error.
							if (!activity.selectSSID.equals("") && connectted_ssid.equals(activity.selectSSID)) {
								Toast.makeText(activity, LanguageUtil.getInstance().getString("setting_wifi_success"), Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(activity, LanguageUtil.getInstance().getString("setting_wifi_error"), Toast.LENGTH_SHORT).show();
							}
						}
						activity.wifiAdapter.refreshAdapter(activity.list);
						activity.wifiListView.onRefreshComplete();
						// Re-enables the list view.
						activity.wifiListView.setEnabled(true);
						activity.stopLoadingDialog();
					} else {
						activity.wifiListView.onRefreshComplete();
						activity.stopLoadingDialog();
					}
				}

				break;
			case MESSAGE_PASSWORD_NOT_NULL:
				Toast.makeText(activity,
						LanguageUtil.getInstance().getString("password_not_null"), Toast.LENGTH_LONG)
						.show();
				break;
			case MESSAGE_PASSWORD_INVALID_LENGTH:
				Toast.makeText(activity,
						LanguageUtil.getInstance().getString("wifi_password_invalid_length"), Toast.LENGTH_LONG)
						.show();
				break;		
				
			// Reached when the reconnect thread passes 60 seconds. After the error toast it
			// returns to MainActivity and closes this screen.
			case MESSAGE_SET_WIFI_FAIL:
				Log.i("setWifi", "SET_CAMERA_WIFI_FAIL");
				activity.stopLoadingDialog();
				activity.stopReconnectDeviceThread();
				Toast.makeText(activity,
						LanguageUtil.getInstance().getString("setting_wifi_error"),
						Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				intent.setClass(activity, MainActivity.class);
				activity.startActivity(intent);
				activity.finish();
				AnimationUtils.animationRunOut(activity);
				break;
			// Restarts polling with the gate open and isReConnectDevice set, so the next accepted
			// reply decides between the success and error toast.
			case MESSAGE_SET_WIFI_CAMERA_RECONNECT_SUCCESS:			
				Log.i("setWifi", "SET_WIFI_CAMERA_RECONNECT_SUCCESS");
				activity.stopReconnectDeviceThread();
				activity.isReConnectDevice = true;
				if (activity.mCamera != null) {
					activity.isTimeOut = false;

					activity.startSelectDeviceWifiThread(activity.uid);
				}
				break;
			case MESSAGE_GET_CAMERA_WIFI_LIST_TIME_OUT:
				Log.i("setWifi", "GET_CAMERA_WIFI_LIST_TIME_OUT");
				activity.stopLoadingDialog();
				activity.stopSelectDeviceWifiThread();
				activity.isTimeOut = true;
				// Removing the pending post keeps the reconnect thread from starting after the
				// list request has given up.
				activity.handler.removeCallbacks(activity.setWifiRunnable);

				activity.wifiListView.onRefreshComplete();
				Toast.makeText(activity, LanguageUtil.getInstance().getString("timeout"),
						Toast.LENGTH_LONG).show();
				break;
			}

		}
	}

}
