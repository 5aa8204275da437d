/*
 * Lets the user name a newly added camera by picking a room from a fixed list or typing a custom
 * name, then sends that name to the camera and, after the camera replies, to the server. A list
 * click or the dialog's confirm sends an IO control request through the matched MyCamera and
 * starts a timeout. The camera's data arrives through the IRegisterIOTCListener callbacks, which
 * repost it to the handler. A 2308 message before the timeout starts a background server update,
 * and success opens MainActivity with the new name. Network, empty-name, server and timeout
 * failures all end in the handler, which clears the click lock and the loading dialog.
 */
package com.pelrora.addcamera.camera;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilix.camera.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.pelrora.adapter.CameraLocationListAdapter;
import com.pelrora.bean.MyCamera;
import com.pelrora.interfaces.CameraControlCallbackListener;
import com.pelrora.log.OperateLog;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.AdnNameLengthFilter;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.NetworkUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.UidAndImeiUtils;
import com.pelrora.view.ContainsEmojiEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as the matched camera's IOTC listener from initData until onDestroy, so camera callbacks
 * reach this screen only while it exists.
 */
public class AddCameraSelectLocationActivity extends BaseActivity implements CameraControlCallbackListener,View.OnClickListener,IRegisterIOTCListener{
	
	public static String TAG="AddCameraSelectLocationActivity";
	
	private ImageView iv_left;
	private TextView iv_right;
	private TextView title_name;
	private RelativeLayout title;

	private TextView mConfigDevice;
	private MyCamera camera;
	
	private ListView listView;
	private CameraLocationListAdapter listAdapter;
	/**
	 * Order matters: the last entry is the custom-name item, and the click listener opens the
	 * rename dialog for it instead of sending it as a name.
	 */
	private ArrayList<String> locationList = new ArrayList<String>();
	
	private String mDev_UID;
	private String mDev_Imei;

	private String[] locale;
	/**
	 * Name waiting for the camera's reply; the handler reads it when a 2308 message arrives and
	 * passes it to the server update thread.
	 */
	private String selectName = "";
	
	/**
	 * Despite its name, true means a request is in progress and further list clicks are ignored.
	 * Only the failure messages or the rename dialog's cancel button set it back to false.
	 */
	private boolean listview_clickable = false;
	/**
	 * Set by the timeout runnable so that a camera reply arriving after the timeout no longer
	 * starts the server update.
	 */
	private boolean isSetNameTimeout = false;
	
	/**
	 * Handler message codes for the three failure kinds. Each one clears the click lock, stops the
	 * update thread and dismisses the loading dialog, and they differ only in the toast text.
	 */
	public static final int CHANGE_DEVICE_NAME_FAIL_NET = -1;
	public static final int CHANGE_DEVICE_NAME_FAIL_NULL = -2;
	public static final int CHANGE_DEVICE_NAME_FAIL_SERVER = -3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_select_location);
		// Views are looked up first because initEvent attaches listeners to them and initData sets
		// the adapter on listView.
		initView();
		initEvent();
		initData();
	}
	
	private void initData(){
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
	    	mDev_UID = bundle.getString("dev_uid");
	    	mDev_Imei = bundle.getString("dev_imei"); 
	    	// A camera is matched when its UID or IMEI equals the values from the extras. If none
	    	// matches, camera stays null and name requests are silently not sent.
	    	List<MyCamera> lstcameras = DeviceListsManager.getCameraList();
	    	for(MyCamera cam : lstcameras){
	    		String uuid = cam.getUID();
				String imei = cam.getImei();
				if(UidAndImeiUtils.isUidOrImeiEquals(uuid, mDev_UID, imei, mDev_Imei)){
					camera = cam;
					// Registering here routes the camera's callbacks into the handler. onDestroy
					// unregisters it.
					camera.registerIOTCListener(this);
					break;
				}
	    	}
		}
		
		// Sixteen localized entries; the last one, custom_schedule, is the custom-name item.
		locale = new String[]{LanguageUtil.getInstance().getString("living_room")
				,LanguageUtil.getInstance().getString("kitchen")
				,LanguageUtil.getInstance().getString("entryway")
				,LanguageUtil.getInstance().getString("office")
				,LanguageUtil.getInstance().getString("family_room")
				,LanguageUtil.getInstance().getString("garage")
				,LanguageUtil.getInstance().getString("bedroom")
				,LanguageUtil.getInstance().getString("kids_room")
				,LanguageUtil.getInstance().getString("basement")
				,LanguageUtil.getInstance().getString("upstairs")
				,LanguageUtil.getInstance().getString("downstairs")
				,LanguageUtil.getInstance().getString("dining_room")
				,LanguageUtil.getInstance().getString("small_room")
				,LanguageUtil.getInstance().getString("masterbedroom")
				,LanguageUtil.getInstance().getString("hallway")
				,LanguageUtil.getInstance().getString("custom_schedule")};
		for(int i = 0; i<locale.length; i++){
			locationList.add(locale[i]);
		}
		
		listAdapter = new CameraLocationListAdapter(AddCameraSelectLocationActivity.this, locationList);
		listView.setAdapter(listAdapter);
	}
	
	private void initEvent(){
		listView.setOnItemClickListener(onItemClickListener);
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
	}

	private void initView() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.return_btn_selector);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(LanguageUtil.getInstance().getString("setting_name"));
		title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
		title_name.getPaint().setFakeBoldText(true);
		iv_right = (TextView) findViewById(R.id.tv_right);
		iv_right.setText(LanguageUtil.getInstance().getString("public_skip"));
		iv_right.setTextColor(getResources().getColor(R.color.tab_title_text_color));
		title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
		title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
		listView = (ListView)findViewById(R.id.listView);
		mConfigDevice = (TextView) findViewById(R.id.config_device);
		mConfigDevice.setText(LanguageUtil.getInstance().getString("device_configuration"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			goBack();
			break;
			
		case R.id.tv_right:
			Intent intent = new Intent();
			intent.setClass(AddCameraSelectLocationActivity.this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			Bundle bundle = new Bundle();
			// Skipping uses the matched camera. If no camera in the list matched the extras, the
			// UID and IMEI from the extras are passed on instead.
			bundle.putString("dev_uid", camera != null ? camera.getUID() : mDev_UID);
			bundle.putString("dev_imei", camera != null ? camera.getImei() : mDev_Imei);
			bundle.putString("nick_name", camera != null ? camera.getName() : null);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			AnimationUtils.animationRunIn(AddCameraSelectLocationActivity.this);
			break;
			
		default:
			break;
		}
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(!listview_clickable){
				listview_clickable = true;
				// With 16 entries, positions 0 to 14 send that room name directly and position 15
				// opens the rename dialog.
				if(position < locationList.size()-1){
					if(NetworkUtil.isNetworkAvailable(AddCameraSelectLocationActivity.this)){
						if(camera != null){
							isSetNameTimeout = false;
							// Sends the chosen name on channel 0 as message type 2307, filling
							// only the last field of the user-info payload.
							camera.sendIOCtrl(0, 2307, AVIOCTRLDEFs.SMsgAVIoctrlSetUserInfoReq.parseContent("", "", "", locationList.get(position)));
							DialogUtils.creatLoadingDialog2(AddCameraSelectLocationActivity.this);
							selectName = locationList.get(position);
							// The old timeout is removed before a new one is posted, so only one
							// 15-second timeout is ever pending.
							handler.removeCallbacks(setDeviceNameTimeoutRunnable);
							handler.postDelayed(setDeviceNameTimeoutRunnable, 15000);
						}
					}else{
						// Routed through the handler rather than shown directly so the click lock
						// and dialogs are reset in one place.
						Message message = handler.obtainMessage();
						message.what = CHANGE_DEVICE_NAME_FAIL_NET;
						handler.sendMessage(message);
					}
				}else if(position == locationList.size()-1){
					RenameDialog(AddCameraSelectLocationActivity.this, LanguageUtil.getInstance().getString("custom_schedule")
							,LanguageUtil.getInstance().getString("public_close")
							,LanguageUtil.getInstance().getString("public_OK"));
				}
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed to the exit confirmation. super is not called for it, so the key never
		// closes the screen by itself; every other key, volume included, gets default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

    /**
     * Fires if no 2308 message has cancelled it in time. It marks the timeout and reports it as a
     * server failure.
     */
    private Runnable setDeviceNameTimeoutRunnable = new Runnable(){
    	
		@Override
		public void run() {
			isSetNameTimeout = true;
			Message message = handler.obtainMessage();
			message.what = CHANGE_DEVICE_NAME_FAIL_SERVER;
			handler.sendMessage(message);
		}
    	
    };
	
    private ThreadUpdateDeviceName threadUpdateDeviceName;
	/**
	 * Runs the HTTP name update off the UI thread with the name and camera captured when the
	 * camera replied.
	 */
	private class ThreadUpdateDeviceName extends Thread{
		private String deviceName;
		private MyCamera camera;
		
		public ThreadUpdateDeviceName(String deviceName, MyCamera camera){
			this.deviceName = deviceName;
			this.camera = camera;
		}
		
		@Override
		public void run() {
			String result;
			// The account and password come from the "account" preferences file, defaulting to
			// empty strings. Only the first 20 characters of the UID are sent.
			result = HttpConnectUtilV2.updateCameraName(
							(String) SharedPreferencesUtil.getData(AddCameraSelectLocationActivity.this, "account", "account", ""),
							(String) SharedPreferencesUtil.getData(AddCameraSelectLocationActivity.this, "account", "pass", ""),
							camera.getUID().substring(0, 20),
							camera.getImei(),
							deviceName,
							null
					);
			Log.i(TAG, "updateCameraName--->result1111111111:");
			boolean isSuccess = false;
			if (result != null&&!result.equals("")) {
				// 解析 ret
				int ret = -1;
				try {
					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject response = (JSONObject) jsonParser.nextValue();
					ret = response.getInt("ret");
					Log.i("app", ret+"");
				} catch (Exception e) {
				}
				if (ret == 0) {// 成功
					isSuccess = true;
				}
			}

			if (isSuccess == false) {
				Message message = handler.obtainMessage();
				message.what = CHANGE_DEVICE_NAME_FAIL_SERVER;
				handler.sendMessage(message);
			}else{
				OperateLog.i(TAG,"updata device name success:"+deviceName);
				// The nickname is stored under a preferences file named by the camera's full UID,
				// while the server received only a 20-character prefix.
				SharedPreferencesUtil.saveData(AddCameraSelectLocationActivity.this, camera.getUID(), "dev_nickname", deviceName);
				Intent intent = new Intent();
				intent.setClass(AddCameraSelectLocationActivity.this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				Bundle bundle = new Bundle();
				// MainActivity gets the first 20 characters of the UID from the extras, or an
				// empty string if there was none.
				bundle.putString("dev_uid", mDev_UID!=null?mDev_UID.substring(0, 20):"");
				bundle.putString("nick_name", deviceName);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				AnimationUtils.animationRunIn(AddCameraSelectLocationActivity.this);
			}
		}
	};

	/**
	 * Called before each new thread and on every failure, so at most one update thread is
	 * referenced at a time.
	 */
	private void stopUpDateDeviceNAmeThread(){
		if(threadUpdateDeviceName != null){
			threadUpdateDeviceName.interrupt();
			threadUpdateDeviceName = null;
		}
	}

	/**
	 * Handles both the camera callbacks reposted from the listener methods and this screen's own
	 * failure codes. Message codes it does not know fall to default.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 2308 arrives as the avIOCtrlMsgType that receiveIOCtrlData copies into msg.what.
			case 2308:
				// If the timeout already fired, the failure was already shown, so a late reply is
				// dropped.
				if(!isSetNameTimeout){
					handler.removeCallbacks(setDeviceNameTimeoutRunnable);
					if(camera != null){
						camera.setIsDeviceNameSetSuccess(true);
					}
					stopUpDateDeviceNAmeThread();
					threadUpdateDeviceName = new ThreadUpdateDeviceName(selectName, camera);
					threadUpdateDeviceName.start();					
				}
				break;
				
			case CHANGE_DEVICE_NAME_FAIL_NET:
				{
					listview_clickable = false;
					stopUpDateDeviceNAmeThread();
					DialogUtils.stopLoadingDialog2();
					Toast.makeText(AddCameraSelectLocationActivity.this, LanguageUtil.getInstance().getString("network_error"), Toast.LENGTH_SHORT).show();
				}
				break;
				
			case CHANGE_DEVICE_NAME_FAIL_NULL:
				{
					listview_clickable = false;
					stopUpDateDeviceNAmeThread();
					DialogUtils.stopLoadingDialog2();
					Toast.makeText(AddCameraSelectLocationActivity.this, LanguageUtil.getInstance().getString("name_not_null"), Toast.LENGTH_SHORT).show();
				}
				break;
				
			case CHANGE_DEVICE_NAME_FAIL_SERVER:
				{
					listview_clickable = false;
					stopUpDateDeviceNAmeThread();
					DialogUtils.stopLoadingDialog2();
					Toast.makeText(AddCameraSelectLocationActivity.this, LanguageUtil.getInstance().getString("setup_failed"), Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Dialog dialog_edittext_cancle_and_confirm
	 * @param context
	 * @param message
	 * @param cancel
	 * @param confirm
	 */
	public void RenameDialog(Context context, String message, String cancel, String confirm) {
		// Builds the custom-name dialog. It can only be closed with its buttons, because it is
		// neither cancelable nor closed by an outside touch.
		final Dialog functionDialog = new Dialog(context, R.style.mydialog);
		functionDialog.setContentView(R.layout.dialog_edittext_cancle_and_confirm);
		functionDialog.setCancelable(false);
		functionDialog.setCanceledOnTouchOutside(false);// 不响应外部的点击事件
		functionDialog.show();
		Window window = functionDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);// 设置对话框位置
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		double height = dm.heightPixels;
		// For example, a 1080-pixel-wide screen gives a dialog 918 pixels wide.
		lp.width = (int) (width * 0.85); // 宽度 设置对话框占手机屏幕的宽带比例
		lp.alpha = 1.0f; // 透明度
		window.setAttributes(lp);// 设置到Dialog
		TextView dialog_message = (TextView) functionDialog.findViewById(R.id.dialog_message);// 使用文本描述的字符串
		dialog_message.setText(message);
		final ContainsEmojiEditText editText = (ContainsEmojiEditText) functionDialog.findViewById(R.id.editText);
		editText.setHint(LanguageUtil.getInstance().getString("input_device_name"));
		if("es".equals(LanguageUtil.getLanguage(AddCameraSelectLocationActivity.this))) {
			editText.setHintTextColor(getResources().getColor(R.color.set_delete_edit_hint_text_color));
			SpannableString ss = new SpannableString(LanguageUtil.getInstance().getString("input_device_name"));
			// In Spanish the hint is drawn at 13 dp, with the size counted in density-independent
			// pixels because the second argument is true.
			AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13,true); 
			ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			editText.setHint(new SpannedString(ss));
		}
		editText.setFilters(new InputFilter[]{new AdnNameLengthFilter()});// 限制名称长度
		Button cancelBtn = (Button) functionDialog.findViewById(R.id.cancel);// 取消按钮被点击后向外的监听
		cancelBtn.setText(cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				functionDialog.dismiss();
				// Cancelling unlocks the list, since no request was sent.
				listview_clickable = false;
			}
		});
		final Button rightButton = (Button) functionDialog.findViewById(R.id.ok);// 点击确定后，向外的监听
		rightButton.setText(confirm);
		rightButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String name = editText.getText().toString().trim();
				// An empty or whitespace-only name posts FAIL_NULL, which unlocks the list and
				// shows a toast while the dialog stays open for another try.
				if(name.equals("")){
					Message message = handler.obtainMessage();
					message.what = CHANGE_DEVICE_NAME_FAIL_NULL;
					handler.sendMessage(message);
				}else if(name.matches(".*\\p{So}.*")){
					Toast.makeText(AddCameraSelectLocationActivity.this, LanguageUtil.getInstance().getString("invalid_device_name"), Toast.LENGTH_SHORT).show();
				}else{
					functionDialog.dismiss();
					if(NetworkUtil.isNetworkAvailable(AddCameraSelectLocationActivity.this)){
						if(camera != null){
							// Same request as the list path, but the timeout is 10 seconds instead
							// of 15.
							camera.sendIOCtrl(0, 2307, AVIOCTRLDEFs.SMsgAVIoctrlSetUserInfoReq.parseContent("", "", "", editText.getText().toString().trim()));
							DialogUtils.creatLoadingDialog2(AddCameraSelectLocationActivity.this);
							selectName = editText.getText().toString().trim();
							handler.removeCallbacks(setDeviceNameTimeoutRunnable);
							handler.postDelayed(setDeviceNameTimeoutRunnable, 10000);
						}
					}else{
						Message message = handler.obtainMessage();
						message.what = CHANGE_DEVICE_NAME_FAIL_NET;
						handler.sendMessage(message);
					}
				}
			}
		});
		editText.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps OK enabled only while the field holds at least one character.
				if(s.length() <= 0){
					rightButton.setEnabled(false);
				}else{
					rightButton.setEnabled(true);
				}
			}
		});
	}
	
	/**
	 * Asks for confirmation before leaving. Confirming returns to MainActivity without a device
	 * name, and closing the dialog keeps the user on this screen.
	 */
	private void goBack(){
		OperateLog.i(TAG,"goBack()");
		DialogUtils.creatDialog_twoButton(
				AddCameraSelectLocationActivity.this,
				"",
				LanguageUtil.getInstance().getString("exit_device_setup"),
				LanguageUtil.getInstance().getString("public_close"),
				LanguageUtil.getInstance().getString("public_OK"),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtils.stopDialog_twoButton();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtils.stopDialog_twoButton();

						Intent intent = new Intent();
						intent.setClass(
								AddCameraSelectLocationActivity.this,
								MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
						// Set before finishing so MainActivity sees the flag when it is brought to
						// the front.
						MainActivity.isEnterApp = true;
						AddCameraSelectLocationActivity.this.finish();
						AnimationUtils.animationRunOut(AddCameraSelectLocationActivity.this);
					}
				});
	}

	@Override
	public void onConnected(MyCamera camera) {
	}

	/**
	 * Reposts the session result code as the message code, so the handler's switch decides whether
	 * it matters.
	 */
	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		Bundle bundle = new Bundle();
		bundle.putString("requestDevice", ((MyCamera)camera).getUID());
		Log.i("bing", "receiveSessionInfo UID:"+((MyCamera)camera).getUID());
		Message msg = handler.obtainMessage();
		msg.what = resultCode;
		msg.setData(bundle);
		handler.sendMessage(msg);
		Log.i("sessionInfo", "receiveSessionInfo resultCode:"+resultCode);
	}

	@Override
	public void receiveChannelInfo(Camera camera, int sessionChannel, int resultCode) {
		Bundle bundle = new Bundle();
		bundle.putString("requestDevice", ((MyCamera)camera).getUID());
		bundle.putInt("sessionChannel", sessionChannel);
		Message msg = handler.obtainMessage();
		msg.what = resultCode;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
	}

	/**
	 * Carries every IO control reply to the UI thread, with the message type as msg.what and the
	 * raw bytes in the bundle. This is the only path by which 2308 reaches the handler.
	 */
	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		Bundle bundle = new Bundle();
		bundle.putString("requestDevice", ((MyCamera)camera).getUID());
		bundle.putInt("sessionChannel", avChannel);
		bundle.putByteArray("data", data);
		Message msg = handler.obtainMessage();
		msg.what = avIOCtrlMsgType;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	
	
	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
	}

	@Override
	public void receiveFrameDataYUV(Camera camera, int[] info, byte[] yaud, byte[] uaud, byte[] vaud) {
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		OperateLog.i(TAG,"onDestroy()");
		stopUpDateDeviceNAmeThread();
		DialogUtils.stopLoadingDialog2();
		// Removing all callbacks and messages also drops a pending timeout, so no toast or update
		// can fire after the screen is gone.
		handler.removeCallbacksAndMessages(null);
		if(camera != null){
			camera.unregisterIOTCListener(this);
		}
	}
	
}
