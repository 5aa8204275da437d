/*
 * Shows the SD-card total and free space for one camera and lets the user format the card.
 * initData finds the sizes either in the intent extras (when comfromJfg is set) or in
 * SharedPreferences keyed by the UID. It also picks the matching MyCamera from DeviceListsManager
 * and registers this activity as its IOTC listener. Camera callbacks are repackaged as Messages
 * for MyHandler, which switches on the message type: 817 stores new sizes, 897 reports the format
 * result and 191 is a local 70-second timeout. onDestroy unregisters the listener and clears the
 * handler queue.
 */
package com.pelrora.setting;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilix.camera.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.pelrora.bean.MyCamera;
import com.pelrora.database.DBUtil;
import com.pelrora.log.AppLogger;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DataUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.TunelUtils;
import com.pelrora.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

/**
 * 存储管理界面
 *
 */
public class CameraSetStorageActivity extends BaseActivity implements View.OnClickListener,IRegisterIOTCListener{

	private RelativeLayout title;
	private TextView title_name;
	private ImageView iv_left;
	private ImageView iv_right ;

	private TextView format_storage;//格式化存储

	private TextView tv_available;//可用空间
	private TextView tv_total;//总空间
	private TextView mRl_clear_storage_text;

	private ProgressBar progress;
	private TextView internal_storage;

	private int recordType;

	private RelativeLayout rl_clear_storage;

	private String uid ;// 标识
	private String uuid;

	private AnimationDrawable animationDrawable;
	private Dialog dialog_loading;

	/**
	 * Set only by the timeout message 191. The 897 case checks it so that a format reply arriving
	 * after the timeout is ignored.
	 */
	private boolean isTimeout = false;
	private boolean firstRsponse = false;
	private MyCamera mCamera;
	/**
	 * Becomes true after a successful format. The back paths then return result -1 (RESULT_OK)
	 * instead of 0, and further 897 replies are skipped until the user starts a new format.
	 */
	private boolean isFormatTFCard;
	/**
	 * Sizes are kept in MB; setMemoryInfo divides them by 1024 to show GB. A totalFlash of 0 or
	 * less is treated as no card present.
	 */
	private long totalFlash;
	private long freeFlash;
	private boolean comfromJfg = false;

	/**
	 * MyHandler holds the activity only weakly, so messages that arrive after the activity has
	 * been collected are dropped instead of keeping it alive.
	 */
	private MyHandler handler = new MyHandler(this);
	private String view_acc;

	/**
	 * Posted 70 seconds after a format request. If no 897 reply has removed it by then, message
	 * 191 closes the loading dialog and reports failure.
	 */
	private Runnable formatTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			msg.what = 191; // 格式化超时
			handler.sendMessage(msg);
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_storage_set);

		// initData must run before initView, because initView reads mCamera to hide the format row
		// and setMemoryInfo reads the sizes.
		initData();

		initView();

		initEvent();

	}

	private void initEvent() {
		iv_right.setOnClickListener(this);
		iv_left.setOnClickListener(this);

		rl_clear_storage.setOnClickListener(this);

	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		// Without extras, uid and mCamera stay null and both sizes stay 0. The screen then shows
		// 0GB, and tapping format only shows the no-SD-card toast.
		if (bundle == null) {
			return;
		}

		// On this path uuid is never read, so the camera is looked up by UID alone.
		comfromJfg = bundle.getBoolean("comfromJfg", false);
		if (comfromJfg) {
			uid=bundle.getString("uid");

			// 字节转换为MB
			totalFlash = bundle.getLong("totalFlash")/1048576L;
			long usedFlash = bundle.getLong("usedFlash")/1048576L;
			freeFlash=totalFlash-usedFlash;

			AppLogger.i("SD卡总："+totalFlash);
			AppLogger.i("SD卡used："+usedFlash);
			// The UID is compared case-insensitively. Registering the listener is what makes the
			// receive* callbacks below reach this screen.
			for (MyCamera monitor : DeviceListsManager.getCameraList()) {
				if (uid != null && uid.equalsIgnoreCase(monitor.getUID())) {
					mCamera = monitor;
					mCamera.registerIOTCListener(this);
					break;
				}
			}
			return;

		}

		view_acc = (String) SharedPreferencesUtil.getData(this, "account",
				"account", "");

		uid = getIntent().getExtras().getString("uid");
		uuid = getIntent().getExtras().getString("uuid");
		// The stored value is turned to text and parsed, so any numeric type saved under the key
		// works. A missing or unparsable value falls back to 0.
		try{
			totalFlash = Long.parseLong(SharedPreferencesUtil.getData(this,uid, "total_flash", 0l).toString());
		}catch (Exception e){
			totalFlash = 0l;
		}
		try{
			freeFlash = Long.parseLong(SharedPreferencesUtil.getData(this,uid,"free_flash", 0l).toString());
		}catch (Exception e){
			freeFlash = 0l;
		}

		try{
			// If the stored value is not an Integer, the cast throws and recordType falls back to
			// 0.
			recordType = (Integer) SharedPreferencesUtil.getData(this, uid, "record_type", 0);
		}catch (Exception e){
			recordType = 0;
		}

		// On this path a camera matches only if both its UUID and its UID equal the extras,
		// ignoring case.
		for (MyCamera monitor : DeviceListsManager.getCameraList()) {
			if (uuid.equalsIgnoreCase(monitor.getUUID()) && uid.equalsIgnoreCase(monitor.getUID())) {
				mCamera = monitor;
				mCamera.registerIOTCListener(this);
				break;
			}
		}

	}

	private void initView() {

		title = (RelativeLayout) this.findViewById(com.weldalia.tcpp.R.id.title);
		title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
		title_name = (TextView) this.findViewById(R.id.title_name);
		if( LanguageUtil.checkLanguageType("121",this)){
			title_name.setText(LanguageUtil.getInstance().getString("SD_card_slot"));
		}else{
			title_name.setText(LanguageUtil.getInstance().getString("SD_card_storage"));
		}

		title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
		UIUtils.setTestSize(title_name);

		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.return_btn_selector);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setVisibility(View.INVISIBLE);
		iv_right.setImageResource(R.drawable.tab_right_btn_selector);

		rl_clear_storage=(RelativeLayout) findViewById(R.id.rl_clear_storage);
		progress=(ProgressBar) findViewById(R.id.progress);
		tv_available=(TextView) findViewById(R.id.tv_available);
		mRl_clear_storage_text=(TextView) findViewById(R.id.rl_clear_storage_text);
		// For device types in the KN69 group, the format row and its note are hidden, so
		// formatting cannot be started from this screen.
		if(mCamera!= null && DeviceTypeUtils.isContainInCameraGroupListKN69(mCamera.getDeviceType())){
			rl_clear_storage.setVisibility(View.GONE);
			mRl_clear_storage_text.setVisibility(View.GONE);
		}
		internal_storage=(TextView) findViewById(R.id.internal_storage);
		internal_storage.setText(LanguageUtil.getInstance().getString("internal_storage"));
		tv_available.setText(LanguageUtil.getInstance().getString("memory_card_available_space"));

		format_storage=(TextView) findViewById(R.id.format_storage);
		format_storage.setText(LanguageUtil.getInstance().getString("format_storage"));
		mRl_clear_storage_text.setText(LanguageUtil.getInstance().getString("format_memory_card_note"));

		setMemoryInfo();

	}

	/**
	 * Formats both sizes as GB with at most two decimals and sets the bar to the used percentage.
	 * Example: free 10240 and total 30517 show "10GB" and "29.8GB", with progress (int)((1 −
	 * 0.3355) × 100) = 66. When both are 0, 0/0 is NaN and the cast gives 0.
	 */
	private void setMemoryInfo(){
		double freeInner = (double)freeFlash;
		DecimalFormat df = new DecimalFormat("###.##");

		// MB转换为GB
		String f=df.format(freeInner/1024.0);
		tv_available.setText(LanguageUtil.getInstance().getString("memory_card_available_space") + ": " + f+"GB  ");
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_total.setText(LanguageUtil.getInstance().getString("total_space"));

		double totalInner = (double)totalFlash;
		DecimalFormat df1 = new DecimalFormat("###.##");

		String t=df1.format(totalInner/1024.0);
		tv_total.setText(LanguageUtil.getInstance().getString("total_space") + ": " + t+"GB");

		double tempF = freeFlash;
		double tempT = totalFlash;
		int tempPro = (int) ((1 - (tempF / tempT )) * 100);

		progress.setProgress(tempPro);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Matches the back-key handling: -1 if a format succeeded during this visit, otherwise
			// 0.
			case R.id.iv_left: {
				if(isFormatTFCard){
					setResult(-1);
				}else{
					setResult(0);
				}
				finish();
				AnimationUtils.animationRunOut(this);
			}
			break;

			case R.id.rl_clear_storage: {

				// No card is assumed when the total is not positive. In that case message 124
				// shows a toast and no confirmation dialog opens.
				if(totalFlash <= 0 ){
					Message msg = handler.obtainMessage();
					msg.what = 124; // 无SD卡
					handler.sendMessage(msg);
					return;
				}
				// Clearing these flags lets the next 897 reply be handled even after an earlier
				// timeout or success.
				isFormatTFCard = false;
				isTimeout = false;
				firstRsponse = false;
				showProgressDialog_FromatSDCard();


			}
			break;

			default:
				break;
		}

	}

	/**
	 * Asks for confirmation first. Only the continue button sends the format request, and only
	 * when a camera was found; the reply is handled as message 897.
	 */
	private void showProgressDialog_FromatSDCard() {

		DialogUtils.creatDialog_twoButton(this, "",
				LanguageUtil.getInstance().getString("formatting_storage"),
				LanguageUtil.getInstance().getString("public_cancel"),
				LanguageUtil.getInstance().getString("public_continue"), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtils.stopDialog_twoButton();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						DialogUtils.stopDialog_twoButton();
						if(mCamera != null){
							// 发送格式化指令给机器
							mCamera.sendIOCtrl(0, 896, AVIOCTRLDEFs.SMsgAVIoctrlFormatExtStorageReq.parseContent(0));
							creatLoadingDialog(CameraSetStorageActivity.this);
							// Removing before posting leaves at most one timeout pending if
							// formats are started back to back.
							handler.removeCallbacks(formatTimeoutRunnable);
							handler.postDelayed(formatTimeoutRunnable, 70 * 1000); //等待格式化结果
						}
					}
				});

	}


	/**
	 * Lists every table in sqlite_master and drops each one whose name contains the first six
	 * characters of the camera UID. The substring call needs a UID of at least six characters.
	 */
	private void deteleDatabaseFile(){
		String TAG = "sqlite_master" ;
		String prefixStr = mCamera.getUID().substring(0,6);
		Cursor cursor = DBUtil.getInstance(this).selectData(TAG, new String[]{"name"}, "type=?", new String[]{"table"},"","","");

		while (cursor.moveToNext()) {

			String name = cursor.getString(cursor.getColumnIndex("name"));
			if (name.contains(prefixStr)) {
				DBUtil.getInstance(this).deleteTables(name);
			}
		}
		cursor.close();


	}

	/* 创建格式化时dialog */
	private void creatLoadingDialog(Activity mContext) {
		dialog_loading = new Dialog(mContext, R.style.mydialog);
		View view = getLayoutInflater().inflate(R.layout.dialog_loading2, null);
		TextView tv_loading = (TextView) view.findViewById(R.id.loading_text);
		tv_loading.setText(LanguageUtil.getInstance().getString("formating"));
		// 设置加载信息
		dialog_loading.setContentView(view);
		// The dialog cannot be dismissed by the user. It closes only through stopLoadingDialog,
		// which is called on message 817 with data, on 897 before the timeout, or on timeout 191.
		dialog_loading.setCancelable(false);// 不可以用“返回键”取消
		dialog_loading.setCanceledOnTouchOutside(false);
		if (dialog_loading != null) {
			ImageView img = (ImageView) dialog_loading
					.findViewById(R.id.loading_icon);
			animationDrawable = (AnimationDrawable) img.getBackground();
			animationDrawable.start();
		}
		dialog_loading.show();
	}

	/* 停止加载dialog */
	private void stopLoadingDialog() {
		// Both fields are set to null after stopping, so a second call does nothing.
		if (dialog_loading != null && dialog_loading.isShowing()) {
			dialog_loading.dismiss();
			dialog_loading = null;
		}
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
			animationDrawable = null;
		}
	}

	@Override
	public void receiveSessionInfo(final Camera camera, int resultCode) {
		// The session result code becomes the message type. MyHandler acts on it only when it
		// equals one of the handled cases.
		Bundle bd = new Bundle();
		bd.putString("requestDevice",  ((MyCamera) camera).getUUID());
		Message msg = handler.obtainMessage();
		msg.what = resultCode;
		msg.setData(bd);
		handler.sendMessage(msg);
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
								 int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {

	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		// Copies the channel and payload into a Message whose type is the IOCtrl type. MyHandler
		// can then dispatch replies by type on the thread the handler was created on.
		Bundle bd = new Bundle();
		bd.putInt("sessionChannel", avChannel);
		bd.putByteArray("data", data);
		Message msg = new Message();
		msg.what = avIOCtrlMsgType;
		msg.setData(bd);
		handler.sendMessage(msg);

	}

	@Override
	public void receiveFrameDataYUV(Camera mcamera, int[] resolution, byte[] img_y, byte[] img_u, byte[] img_v) {

	}

	@Override
	public void receiveFrameData(final Camera camera, int sessionChannel, Bitmap bmp) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false after finishing, so the key is not passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isFormatTFCard){
				setResult(-1);
			}else{
				setResult(0);
			}
			finish();
			AnimationUtils.animationRunOut(this);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}


	private static class MyHandler extends Handler {
		private WeakReference<CameraSetStorageActivity> weakReference;
		public MyHandler(CameraSetStorageActivity activity) {
			weakReference = new WeakReference<CameraSetStorageActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// If the activity has already been collected, the message is dropped.
			final CameraSetStorageActivity activity = weakReference.get();
			if (activity != null) {
				Bundle bd = msg.getData();
				// A fresh Bundle returns null for absent keys. Session messages carry only
				// requestDevice, IOCtrl messages carry only data, and messages posted here carry
				// neither.
				String requestDevice = bd.getString("requestDevice");
				byte[] data = bd.getByteArray("data");
				switch (msg.what) {
					/**无SD卡*/
					case 124:
						Toast.makeText(activity, LanguageUtil.getInstance().getString("no_SD_card"), Toast.LENGTH_SHORT).show();
						break;

					/**不支持格式化SD卡*/
					case 185:
						Toast.makeText(activity, LanguageUtil.getInstance().getString("sd_card_format_not_support"),
								Toast.LENGTH_SHORT).show();
						break;

					/**格式化超时*/
					case 191:
						activity.isTimeout = true;
						activity.stopLoadingDialog();
						Toast.makeText(activity, LanguageUtil.getInstance().getString("format_failed"),
								Toast.LENGTH_SHORT).show();
						break;

					/**存储空间信息*/
					case 817:

						// Reads total from bytes 36–39 and free from bytes 40–43 via
						// DataUtils.toInt, so the payload must hold at least 44 bytes. The values
						// are saved even when data is null, which re-stores the current fields.
						if(data != null){
							activity.stopLoadingDialog();

							byte[] total = new byte[4];
							byte[] free = new byte[4];

							System.arraycopy(data,36,total,0,4);
							System.arraycopy(data,40,free,0,4);

							activity.totalFlash = DataUtils.toInt(total);
							activity.freeFlash = DataUtils.toInt(free);


						}
						SharedPreferencesUtil.saveData(activity, activity.uid,"free_flash", activity.freeFlash);
						SharedPreferencesUtil.saveData(activity, activity.uid,"total_flash", activity.totalFlash);

						break;

					/**格式化TF卡结果*/
					case 897:
						// Stopping the dialog and cancelling the timeout here ensures message 191
						// cannot later report failure for a reply that already arrived.
						if(!activity.isTimeout){

							activity.stopLoadingDialog();
							activity.handler.removeCallbacks(activity.formatTimeoutRunnable);

							if(!activity.isFormatTFCard){
								// Byte 4 equal to 0 counts as success. Free space is then set
								// equal to total, so the bar shows 0% used. The UID's tables and
								// tunnel cache are cleared, and the success flag makes the screen
								// return -1 on exit.
								if(data[4] == 0){
									Toast.makeText(activity, LanguageUtil.getInstance().getString("format_success"), 0).show();
									SharedPreferencesUtil.saveData(activity, activity.uid,"free_flash", activity.totalFlash);
									activity.freeFlash	= activity.totalFlash;
									activity.setMemoryInfo();

									activity.deteleDatabaseFile();
									activity.isFormatTFCard = true;

									TunelUtils tunelUtils = new TunelUtils();
									tunelUtils.clearAllCache(activity, activity.uid);

								}else{
									Toast.makeText(activity, LanguageUtil.getInstance().getString("format_failed"), 0).show();
								}
							}
						}
						break;

					default:
						break;
				}

			}

		}

	}

	/**
	 * 注销在该界面注册的IOTC监听
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops the camera from calling back into a destroyed activity. Removing all
		// callbacks and messages also cancels a pending format timeout.
		if(mCamera != null){
			mCamera.unregisterIOTCListener(this);
		}
		handler.removeCallbacksAndMessages(null);
	}
}
