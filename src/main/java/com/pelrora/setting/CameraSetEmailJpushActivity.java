/*
 * Lets the user edit a camera's e-mail alert settings, send them to the camera, and save them
 * locally once the camera accepts them. initData finds the camera whose UID came in the intent and
 * registers this activity as its listener. It then fills the form from a SharedPreferences file
 * named by that UID. On save, onClick validates the fields, packs them into a 186-byte buffer,
 * sends it as I/O-control type 4196 and starts a 7-second timeout. Replies come in through
 * receiveIOCtrlData and are posted to MyHandler; a type-4197 reply ends the wait and, on a zero
 * result, writes the sent values back to preferences.
 */
package com.pelrora.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.telvilix.camera.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.pelrora.adapter.EncryptionAdapter;
import com.pelrora.bean.MessageItem;
import com.pelrora.bean.MyCamera;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DataUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.ScreenUtils;
import com.pelrora.utils.SharedPreferencesUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 摄像机邮箱报警
 */
public class CameraSetEmailJpushActivity extends BaseActivity implements IRegisterIOTCListener {
	/**
	 * Bound through com.weldalia.tcpp.R rather than the app's own R, so the id has to exist in
	 * that resource set.
	 */
	@BindView(com.weldalia.tcpp.R.id.title)
	RelativeLayout title;
	/**
	 * Returned by ButterKnife.bind in onCreate and released in onDestroy, which sets every bound
	 * view field back to null.
	 */
	Unbinder bind;

	/**
	 * UID from the intent extras. It selects the camera in DeviceListsManager and also names the
	 * SharedPreferences file that holds the stored settings.
	 */
	private String uid = "";
	private String uuid = "";
	/**
	 * Camera whose UID matches uid, or null when none matches. Listener registration,
	 * unregistration and the save request all go through it.
	 */
	private MyCamera mCamera = null;
	/**
	 * Set by saveTimeoutRunnable when no reply arrived within 7 seconds, so MyHandler drops a late
	 * 4197 reply. It is cleared again before each send.
	 */
	private boolean isSaveTimeout = false;
	/**
	 * Display names for the encryption choices. Index i is paired with encryption_value[i] when
	 * encryptionList is built in initData.
	 */
	private String[] encryption_name = {LanguageUtil.getInstance().getString("no_encryption"),
			LanguageUtil.getInstance().getString("ssl_encryption"),LanguageUtil.getInstance().getString("tls_encryption")};
	/**
	 * Loaded from R.array.encryption_value in initData. It is indexed with the same positions as
	 * encryption_name, so the array needs at least as many entries as there are names.
	 */
	private int[] encryption_value;
	/**
	 * send_email through receive_email3 and server_port hold what was captured at the last save
	 * click. MyHandler persists exactly these values, and only after the camera reports success.
	 */
	private String send_email = "";
	private String send_password = "";
	private String server_address = "";
	private int server_port = -1;
	private String receive_email = "";
	private String receive_email2 = "";
	private String receive_email3 = "";
	private SharedPreferences preferences;
	/**
	 * Values last stored in preferences. They are read once in initData to fill the form and are
	 * not updated after a save.
	 */
	private int email_push_server_port;
	private String email_push_server_address;
	private String email_push_send_password;
	private String email_push_send_email;
	private String email_push_receive_email;
	private int email_push_encryption;
	/**
	 * Encryption choice pending the next save. It starts as the stored value, is replaced by
	 * encryption_value[position] when a popup item is picked, goes into byte 182 of the request,
	 * and is persisted on success.
	 */
	private int email_push_encryption_temp;
	private EncryptionAdapter adapter;
	private PopupWindow encryptionPopupWindow;
	private RecyclerView encryptionListView;
	private View encryptionLayout;
	/**
	 * Items shown in the encryption popup, built once in initData from the name and value arrays.
	 */
	private ArrayList<MessageItem> encryptionList = new ArrayList<>();
	/**
	 * Last non-zero height of the popup's root layout. A touch released below it dismisses the
	 * popup.
	 */
	private int popWindowHeight;

	//region binder
	@BindView(R.id.iv_left)
	ImageView iv_left;
	@BindView(R.id.iv_right)
	ImageView iv_right;
	@BindView(R.id.title_name)
	TextView title_name;

	@ViewInject(R.id.email_message_subtitle)
	TextView email_message_subtitle;
	@BindView(R.id.et_send_email)
	EditText et_send_email;
	@BindView(R.id.et_send_password)
	EditText et_send_password;
	@BindView(R.id.et_server)
	EditText et_server;
	@BindView(R.id.et_port)
	EditText et_port;
	@BindView(R.id.layout_encryption)
	LinearLayout layout_encryption;
	@BindView(R.id.tv_encryption)
	TextView tv_encryption;
	@BindView(R.id.dropicon)
	ImageView dropicon;


	@ViewInject(R.id.email_receive_subtitle)
	TextView email_receive_subtitle;
	@BindView(R.id.et_receive_email)
	EditText et_receive_email;
	@BindView(R.id.et_receive_email2)
	EditText et_receive_email2;
	@BindView(R.id.et_receive_email3)
	EditText et_receive_email3;

	@BindView(R.id.btn_save)
	Button btn_save;
	//endregion

	private MyHandler handler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_camera_set_email_push);
		// Binding must come before initView and initData, because both of them write to the bound
		// views.
		bind = ButterKnife.bind(this);
		initView();
		initData();
	}

	private void initData() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			uid = bundle.getString("uid");
			uuid = bundle.getString("uuid");
		}
		// Linear search by UID, ignoring case. The first match is kept and gets this activity as
		// its IOTC listener, which onDestroy undoes.
		for (int i = 0; i < DeviceListsManager.getCameraList().size(); ++i) {
			MyCamera camera = DeviceListsManager.getCameraList().get(i);
			if (uid != null && uid.equalsIgnoreCase(camera.getUID())) {
				mCamera = camera;
				mCamera.registerIOTCListener(this);
				break;
			}
		}

		encryption_value = this.getResources().getIntArray(
				R.array.encryption_value);

		// Missing keys fall back to 0 or to an empty string, so a camera that was never configured
		// shows an empty form.
		preferences = this.getSharedPreferences(uid, Context.MODE_PRIVATE);
		email_push_server_port = preferences.getInt("email_push_server_port", 0);
		email_push_server_address = preferences.getString("email_push_server_address", "");
		email_push_send_password = preferences.getString("email_push_send_password", "");
		email_push_send_email = preferences.getString("email_push_send_email", "");
		email_push_receive_email = preferences.getString("email_push_receive_email", "");
		email_push_encryption = preferences.getInt("email_push_encryption", 0);
		email_push_encryption_temp = email_push_encryption;

		et_send_email.setText(email_push_send_email);
		et_send_password.setText(email_push_send_password + "");
		et_server.setText(email_push_server_address);
		// A stored port of 0 (the default) is shown as an empty field, leaving only the hint
		// visible.
		if (email_push_server_port > 0) {
			et_port.setText(email_push_server_port + "");
		} else {
			et_port.setText("");
		}
		String[] receive = email_push_receive_email.split(",");
		if (receive.length == 1) {
			et_receive_email.setText(receive[0]);
			et_receive_email2.setText("");
			et_receive_email3.setText("");
		} else if (receive.length == 2) {
			et_receive_email.setText(receive[0]);
			et_receive_email2.setText(receive[1]);
			et_receive_email3.setText("");
		} else if (receive.length == 3) {
			et_receive_email.setText(receive[0]);
			et_receive_email2.setText(receive[1]);
			et_receive_email3.setText(receive[2]);
		} else {
			et_receive_email.setText("");
			et_receive_email2.setText("");
			et_receive_email3.setText("");
		}

		if (encryption_name != null && encryption_value != null) {
			// The stored encryption value is used directly as an index into the names. An
			// out-of-range value leaves the label unchanged.
			if (email_push_encryption < encryption_value.length) {
				tv_encryption.setText(encryption_name[email_push_encryption] + "");
			}
		} else {
			tv_encryption.setText("");
		}

		// Pairs each name with the value at the same index; these items back the popup list.
		for (int i = 0; i < encryption_name.length; i++) {
			MessageItem item = new MessageItem();
			item.setName(encryption_name[i]);
			item.setValue(encryption_value[i]);
			encryptionList.add(item);
		}
	}

	/** 初始化界面 */
	private void initView() {
		// Applies the title bar styling and puts localized text, hints and the save label from
		// LanguageUtil on the views; the right title icon stays invisible.
		title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
		title_name.setText(LanguageUtil.getInstance().getString("email_alert"));
		iv_left.setImageResource(R.drawable.return_btn_selector);
		iv_right.setVisibility(View.INVISIBLE);
		iv_right.setImageResource(R.drawable.tab_right_btn_selector);
		// Nothing injects the @ViewInject fields (no ViewUtils.inject call), so they are looked up here.
		email_message_subtitle = (TextView) findViewById(R.id.email_message_subtitle);
		email_receive_subtitle = (TextView) findViewById(R.id.email_receive_subtitle);
		email_message_subtitle.setText(LanguageUtil.getInstance().getString("email_alert"));
		et_send_email.setHint(LanguageUtil.getInstance().getString("send_email_name"));
		et_send_password.setHint(LanguageUtil.getInstance().getString("send_email_pwd"));
		et_server.setHint(LanguageUtil.getInstance().getString("send_email_server"));
		et_port.setHint(LanguageUtil.getInstance().getString("send_email_port"));

		email_receive_subtitle.setText(LanguageUtil.getInstance().getString("receive_email_name"));
		et_receive_email.setHint(LanguageUtil.getInstance().getString("receive_email_name_ex"));
		et_receive_email2.setHint(LanguageUtil.getInstance().getString("receive_email_name"));
		et_receive_email3.setHint(LanguageUtil.getInstance().getString("receive_email_name"));
		btn_save.setText(LanguageUtil.getInstance().getString("public_save"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key goes through goBack, so the result and exit animation match the on-screen back
		// icon.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goBack() {
		// RESULT_CANCELED is set on every exit, including after a successful save.
		setResult(RESULT_CANCELED);
		CameraSetEmailJpushActivity.this.finish();
		AnimationUtils.animationRunOut(CameraSetEmailJpushActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops the camera from delivering replies to this activity once it is
		// destroyed.
		if (mCamera != null) {
			mCamera.unregisterIOTCListener(this);
		}
		if (bind != null) {
			bind.unbind();
		}
	}

	/**
	 * ButterKnife wires this to the back icon, the encryption row and the save button.
	 */
	@OnClick({R.id.iv_left, R.id.layout_encryption, R.id.btn_save})
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_left:
				goBack();
				break;
			case R.id.layout_encryption:
				showDevicesPopWindow(findViewById(R.id.layout_encryption));
				break;
			case R.id.btn_save:
				send_email = et_send_email.getText().toString();
				send_password = et_send_password.getText().toString();
				server_address = et_server.getText().toString();
				// An empty port field is read as 0, which then passes the 0 to 32767 range check.
				String port = et_port.getText().toString();
				if (port.equals(""))
					port = "0";
				server_port = Integer.parseInt(port);
				receive_email = et_receive_email.getText().toString();
				receive_email2 = et_receive_email2.getText().toString();
				receive_email3 = et_receive_email3.getText().toString();
				// Checks run in order, and the first failure shows its toast and returns without
				// sending. Each text field is capped at 30 characters so it fits its slot in the
				// request buffer.
				if (send_email.equals("")) {
					Toast.makeText(this, LanguageUtil.getInstance().getString("send_email_hint"),
							Toast.LENGTH_SHORT).show();
					return;
				} else if (!DataUtils.isEmail(send_email)) {
					Toast.makeText(this, LanguageUtil.getInstance().getString("invalid_email_address"),
							Toast.LENGTH_SHORT).show();
					return;
				} else if (send_email.length() > 30) {
					Toast.makeText(this, LanguageUtil.getInstance().getString("email_leght_hint"),
							Toast.LENGTH_SHORT).show();
					return;
				} else if (send_password.equals("")) {
					Toast.makeText(this, LanguageUtil.getInstance().getString("email_pwd_not_empty"),
							Toast.LENGTH_SHORT).show();
					return;
				} else if (send_password.length() > 30) {
					Toast.makeText(this, LanguageUtil.getInstance().getString("email_pwd_leght_hint"),
							Toast.LENGTH_SHORT).show();
					return;
				} else if (server_address.equals("")) {
					Toast.makeText(this, LanguageUtil.getInstance().getString("server_address_not_empty"), Toast.LENGTH_SHORT)
							.show();
					return;
				} else if (server_address.length() > 30) {
					Toast.makeText(this, LanguageUtil.getInstance().getString("server_address_leght_hint"),
							Toast.LENGTH_SHORT).show();
					return;
				} else if ((server_port < 0) || (server_port > 32767)) {
					Toast.makeText(this, LanguageUtil.getInstance().getString("server_port_invalid"), Toast.LENGTH_SHORT)
							.show();
					return;
				} else if (port.equals("")) {
					Toast.makeText(this, LanguageUtil.getInstance().getString("server_port_not_empty"), Toast.LENGTH_SHORT)
							.show();
					return;
				} else if (receive_email.equals("") && receive_email2.equals("") && receive_email3.equals("")) {
					Toast.makeText(this, LanguageUtil.getInstance().getString("receive_email_hint"),
							Toast.LENGTH_SHORT).show();
					return;
				} else if ((!receive_email.equals("") && !DataUtils.isEmail(receive_email))
						|| (!receive_email2.equals("") && !DataUtils.isEmail(receive_email2))
						|| (!receive_email3.equals("") && !DataUtils.isEmail(receive_email3))) {
					Toast.makeText(this, LanguageUtil.getInstance().getString("invalid_email_address"),
							Toast.LENGTH_SHORT).show();
					return;
				} else if (receive_email.length() > 30 || receive_email2.length() > 30 || receive_email3.length() > 30) {
					Toast.makeText(this, LanguageUtil.getInstance().getString("email_leght_hint"),
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					// Layout: port at 0, server address at 2, password at 32, sender at 62,
					// receivers at 92, 122 and 152 (30 bytes each), encryption at 182. New arrays
					// are zero-filled, so shorter strings are zero-padded.
					byte[] buf = new byte[186];
					// The port is narrowed to a short and written at offset 0 as the bytes
					// returned by Packet.shortToByteArray_Little.
					byte[] port_buf = Packet.shortToByteArray_Little((short) server_port);
					System.arraycopy(port_buf, 0, buf, 0, port_buf.length);
					byte[] server_address_buf = server_address.getBytes();
					System.arraycopy(server_address_buf, 0, buf, 2, server_address_buf.length);
					byte[] send_password_buf = send_password.getBytes();
					System.arraycopy(send_password_buf, 0, buf, 32, send_password_buf.length);
					byte[] send_email_buf = send_email.getBytes();
					System.arraycopy(send_email_buf, 0, buf, 62, send_email_buf.length);
					byte[] receive_email_buf = receive_email.getBytes();
					System.arraycopy(receive_email_buf, 0, buf, 92, receive_email_buf.length);
					byte[] receive_email2_buf = receive_email2.getBytes();
					System.arraycopy(receive_email2_buf, 0, buf, 122, receive_email2_buf.length);
					byte[] receive_email3_buf = receive_email3.getBytes();
					System.arraycopy(receive_email3_buf, 0, buf, 152, receive_email3_buf.length);
					// Only the low byte of the chosen encryption value is sent; bytes 183 to 185
					// stay zero.
					buf[182] = (byte) email_push_encryption_temp;
					// Clearing the flag before sending lets a reply to this request be handled;
					// the loading dialog stays up until the reply or the timeout.
					isSaveTimeout = false;
					DialogUtils.creatLoadingDialog2(this);
					mCamera.sendIOCtrl(0, 4196, buf);
					// Any pending timeout from an earlier save is removed first, so only one 7000
					// ms timer is ever queued.
					handler.removeCallbacks(saveTimeoutRunnable);
					handler.postDelayed(saveTimeoutRunnable, 7000);
				}
				break;
		}
	}

	private void showDevicesPopWindow(View view) {
		// The popup content, list and adapter are built on the first call and reused afterwards.
		// The position is recomputed from the anchor view on every call.
		if (encryptionLayout == null) {
			encryptionLayout = LayoutInflater.from(this).inflate(R.layout.encryption_popwindow, null);
			encryptionListView = (RecyclerView) encryptionLayout.findViewById(R.id.recyclerView);
			adapter = new EncryptionAdapter(this, encryptionList);
			encryptionListView.setLayoutManager(new LinearLayoutManager(this));
			adapter.setOnItemClickListener(new EncryptionAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					// Picking an item closes the popup and updates the label and the pending
					// value. Nothing is sent until save is pressed.
					encryptionPopupWindow.dismiss();
					if (position < encryption_name.length) {
						tv_encryption.setText("" + encryption_name[position]);
						email_push_encryption_temp = encryption_value[position];
					}
				}
			});
			encryptionListView.setAdapter(adapter);
		}
		int[] xy = ScreenUtils.calculatePopWindowPos(view, encryptionLayout);
		// Created once as a focusable popup spanning the full width; later calls only show it
		// again.
		if (encryptionPopupWindow == null) {
			encryptionPopupWindow = new PopupWindow(encryptionLayout,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			encryptionPopupWindow.setTouchable(true);
			encryptionPopupWindow.setAnimationStyle(R.style.tabPopAnim);
			encryptionPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// On release, the root height is refreshed if layout has measured it. A touch
					// below that height counts as outside the list and closes the popup.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						LinearLayout popRoot = (LinearLayout) encryptionLayout.findViewById(R.id.pop_root);
						int height = popRoot.getHeight();
						if (height > 0) {
							popWindowHeight = height;
						}
						if (event.getY() > popWindowHeight) {
							encryptionPopupWindow.dismiss();
						}
					}
					// Returning false lets the popup process the touch normally after this check.
					return false;
				}
			});
			encryptionPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {

				}
			});
			// A background drawable is set on the popup, here a transparent one.
			encryptionPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		encryptionPopupWindow.showAtLocation(view, Gravity.TOP, xy[0], xy[1]);
	}

	/**
	 * Runs 7 seconds after a send if no 4197 reply cancelled it. It closes the dialog, marks the
	 * timeout and reports failure.
	 */
	private Runnable saveTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			DialogUtils.stopLoadingDialog2();
			isSaveTimeout = true;
			Toast.makeText(CameraSetEmailJpushActivity.this, LanguageUtil.getInstance().getString("setup_failed"),
					Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Static, and holds the activity only weakly, so queued messages do not keep a finished
	 * activity alive; messages for a collected activity are dropped.
	 */
	public static class MyHandler extends Handler {
		private WeakReference<CameraSetEmailJpushActivity> weakReference;

		public MyHandler(CameraSetEmailJpushActivity activity) {
			weakReference = new WeakReference<CameraSetEmailJpushActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CameraSetEmailJpushActivity activity = weakReference.get();
			if (activity == null) {
				return;
			}
			Bundle bundle = msg.getData();
			// Payload put in the bundle by receiveIOCtrlData; it may be null.
			byte[] data = bundle.getByteArray("data");
			switch (msg.what) {
				case 4197:
					// A reply that arrives after the timeout has already reported failure is
					// ignored.
					if (activity.isSaveTimeout) {
						return;
					}
					activity.handler.removeCallbacks(activity.saveTimeoutRunnable);
					DialogUtils.stopLoadingDialog2();
					if (data != null) {
						// The reply's leading bytes are read as an int; 0 means success and leads
						// to the values being persisted, any other code reports failure.
						int ret = Packet.byteArrayToInt_Little(data);
						if (ret == 0) {
							SharedPreferencesUtil.saveData(activity, activity.uid, "email_push_server_port", activity.server_port);
							SharedPreferencesUtil.saveData(activity, activity.uid, "email_push_server_address", activity.server_address);
							SharedPreferencesUtil.saveData(activity, activity.uid, "email_push_send_password", activity.send_password);
							SharedPreferencesUtil.saveData(activity, activity.uid, "email_push_send_email", activity.send_email);
							String receive_email = activity.receive_email + "," + activity.receive_email2 + ","
									+ activity.receive_email3;
							SharedPreferencesUtil.saveData(activity, activity.uid, "email_push_receive_email", receive_email);
							SharedPreferencesUtil.saveData(activity, activity.uid, "email_push_encryption", activity.email_push_encryption_temp);
							Toast.makeText(activity, LanguageUtil.getInstance().getString("setting_success"), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(activity, LanguageUtil.getInstance().getString("setup_failed"), Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(activity, LanguageUtil.getInstance().getString("setup_failed"), Toast.LENGTH_SHORT).show();
					}
					break;
			}
		}
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		Bundle bundle = new Bundle();
		bundle.putInt("sessionChannel", avChannel);
		bundle.putByteArray("data", data);
		Message msg = new Message();
		msg.what = avIOCtrlMsgType;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

	}

	@Override
	public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {

	}

	@Override
	public void receiveFrameDataYUV(Camera camera, int[] params, byte[] y, byte[] u, byte[] v) {

	}

	@Override
	public void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate,
								 int frameRate, int onlineNm, int incompleteFrameCount, int lostIncompleteFrameCount) {

	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {

	}
}
