/*
 * Pairs a new 433 device of a type the user picks with one camera, chosen by the list index passed
 * in the "position" extra. The arrow buttons page through equipList with setContent, and
 * recordIndex holds the shown page. The match button sends an add request whose first byte is that
 * page's device code. Add responses go through receiveIOCtrlData to handler1, which closes the
 * screen on a final result or after a 12-second timeout while pairing is still in progress.
 */
package com.pelrora.information.smarthome;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilix.camera.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.pelrora.bean.EquipmentInfo;
import com.pelrora.bean.MyCamera;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class SmartHome_AddEquipmentActivity extends BaseActivity implements
		View.OnClickListener, IRegisterIOTCListener {
	private ImageView iv_left, back, iv_center_content;
	private ImageView iv_right, iv_left_arrow, iv_right_arrow;
	private RelativeLayout title;
	private TextView title_name, tv_equipmentName, txt_equipment_dec;
	private Button btn_matchBtn;
	private int equipmentId = 0;
	private int groupPostion = -1;
	private MyCamera myCamera;
	private List<EquipmentInfo> equipList;
	private Context mContext;
	/**
	 * Device codes sent as the first byte of the add request for pages 0, 1 and 2;
	 * SmartHomeActivity reads 0x24 and 0x25 back as device types.
	 */
	private byte AVIOCTRL_EVENT_433_DOOR_SENSOR_DETECTED = 0x24;
	private byte AVIOCTRL_EVENT_433_SMOKE_DETECTED = 0x25;
	private byte AVIOCTRL_EVENT_433_SMART_SENS = 0x26;
	/**
	 * Index of the equipList page now shown; setContent sets it, and the arrows and the match
	 * button read it.
	 */
	private int recordIndex = -1;
	private boolean firstTimeMatching = true;
	private boolean firstTimeMatchSuccessed = true;
	private boolean firstTimeMatfialed = true;
	private boolean firstTimeMated = true;
	private boolean firstRquestTimeOut = true;
	private boolean firsMatching = true;

	/**
	 * Stays true until a final add response arrives; the 12-second check that is scheduled on an
	 * in-progress reply reads it.
	 */
	private boolean isTimeOut = true;
	/**
	 * Counts successful pairings reported in this screen.
	 */
	private int scount = 0;

	private Handler handler1 = new Handler() {

		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			byte[] data = bundle.getByteArray("data");

			if (msg.what == SmartHomeActivity.OTYPE_USER_IPCAM_ADD_433_DEVICE_RESP) {
				// data[0]: negative = already paired, 0 = paired, 1 = pairing in progress
				if (data[0] < 0) {
					DialogUtils.stopLoadingTextDialog();
					if (firstTimeMated) {
						firstTimeMated = false;
					}
					// Clearing the flag keeps any pending 12-second check from closing the screen
					// a second time or showing the timeout message.
					isTimeOut = false;
					finish();
				} else if (data[0] == 0) {

					SmartHome_AddEquipmentActivity.this.scount++;

					// After a success, the dialog stays up for one more second before the screen
					// closes.
					handler1.postDelayed(new Runnable() {
						@Override
						public void run() {
							DialogUtils.stopLoadingTextDialog();
							isTimeOut = false;
							finish();
						}
					}, 1000);
				} else if (data[0] == 1) {
					if (!isFinishing()) {
						if (firstTimeMatching) {
							firstTimeMatching = false;
						}
					}
					// Each in-progress reply schedules a check 12 seconds later; if no final reply
					// has cleared isTimeOut by then, the screen times out.
					handler1.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (isTimeOut) {
								DialogUtils.stopLoadingTextDialog();
								// This guard makes the timeout path run at most once, even when
								// several in-progress replies have scheduled checks.
								if (firstRquestTimeOut) {
									firstRquestTimeOut = false;
									if (firsMatching) {
										firsMatching = false;
										// A duration of 0 is Toast.LENGTH_SHORT.
										Toast.makeText(
												mContext,
												LanguageUtil
														.getInstance()
														.getString("timeout"), 0)
												.show();
									}
									finish();
								}
							}
						}
					}, 12000);
				}

			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_home__add_equipment);
		mContext = this;
		// The extra is a device-list index; -1 leaves myCamera null and registers no listener.
		groupPostion = (Integer) getIntent().getExtras().get("position");
		if (groupPostion != -1) {
			myCamera = DeviceListsManager.getCameraList().get(groupPostion);
			if (myCamera != null) {
				myCamera.registerIOTCListener(this);
			}
		}
		initData();
		initView();

	}

	private void initData() {
		equipList = new ArrayList<EquipmentInfo>();
	}

	private void initView() {
		title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
		title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
		title_name.setText(LanguageUtil.getInstance().getString("sharing_management"));
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.return_btn_selector);
		
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setVisibility(View.INVISIBLE);;
		iv_right.setImageResource(R.drawable.tab_right_btn_selector);

		iv_left_arrow = (ImageView) findViewById(R.id.iv_left_arrow);
		iv_right_arrow = (ImageView) findViewById(R.id.iv_right_arrow);


		btn_matchBtn = (Button) findViewById(R.id.btn_matchBtn);

		iv_center_content = (ImageView) findViewById(R.id.iv_center_content);

		tv_equipmentName = (TextView) findViewById(R.id.tv_equipmentName);
		txt_equipment_dec = (TextView) findViewById(R.id.txt_equipment_dec);

		iv_left.setOnClickListener(this);
		iv_left_arrow.setOnClickListener(this);
		iv_right_arrow.setOnClickListener(this);

		btn_matchBtn.setOnClickListener(this);
		// The first device page is shown when the screen opens.
		setContent(0);
	}

	/**
	 * Shows the name, image and description of entry index and records it as the current page; the
	 * caller keeps index within equipList.
	 */
	private void setContent(int index) {
		tv_equipmentName.setText(equipList.get(index).getEquipmentName());
		iv_center_content.setBackgroundResource(equipList.get(index)
				.getContentIv());
		txt_equipment_dec.setText(equipList.get(index).getEquipmentDec());

		// Arrows are greyed and disabled at the ends. For example, with three entries, index 0
		// disables left, index 2 disables right, and index 1 enables both.
		if (index == 0) {
			iv_left_arrow.setBackgroundResource(R.drawable.smart_left_grayarrow);
			iv_right_arrow.setBackgroundResource(R.drawable.smart_right_bluearrow);
			iv_left_arrow.setEnabled(false);
			iv_right_arrow.setEnabled(true);
		} else if (index == equipList.size() - 1) {
			iv_left_arrow.setBackgroundResource(R.drawable.smart_left_bluearrow);
			iv_right_arrow
					.setBackgroundResource(R.drawable.smart_right_grayarrow);
			iv_left_arrow.setEnabled(true);
			iv_right_arrow.setEnabled(false);
		} else {
			iv_left_arrow.setBackgroundResource(R.drawable.smart_left_bluearrow);
			iv_right_arrow
					.setBackgroundResource(R.drawable.smart_right_bluearrow);
			iv_left_arrow.setEnabled(true);
			iv_right_arrow.setEnabled(true);
		}

		recordIndex = index;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:

			finish();
			AnimationUtils.animationRunOut(this);

			break;

		case R.id.iv_left_arrow:
			// The arrows move one page at a time; setContent's disabled arrows stop paging past
			// either end.
			setContent(recordIndex - 1);

			break;
		case R.id.iv_right_arrow:

			setContent(recordIndex + 1);

			break;
		case R.id.btn_matchBtn:
			// The loading dialog is closed after 5 seconds, whatever the camera replies.
			DialogUtils.creatLoadingTextDialog(mContext, LanguageUtil
					.getInstance().getString("public_poading"));
			handler1.postDelayed(new Runnable() {
				@Override
				public void run() {
					DialogUtils.stopLoadingTextDialog();
				}
			}, 5000);
			// The current page picks the device type sent to the camera.
			sendIoCtr(recordIndex);
			break;
		default:
			break;

		}

	}

	/**
	 * Builds a 4-byte add request with the device code in byte 0 and zeros after it, and sends it
	 * on channel 0; an index outside 0 to 2 sends nothing.
	 */
	public void sendIoCtr(int index) {
		byte[] data = new byte[4];
		if (index == 0) {
			data[0] = AVIOCTRL_EVENT_433_DOOR_SENSOR_DETECTED;
			myCamera.sendIOCtrl(0,
					SmartHomeActivity.IOTYPE_USER_IPCAM_ADD_433_DEVICE_REQ, data);

		} else if (index == 1) {

			data[0] = AVIOCTRL_EVENT_433_SMOKE_DETECTED;
			myCamera.sendIOCtrl(0,
					SmartHomeActivity.IOTYPE_USER_IPCAM_ADD_433_DEVICE_REQ, data);

		} else if (index == 2) {

			data[0] = AVIOCTRL_EVENT_433_SMART_SENS;
			myCamera.sendIOCtrl(0,
					SmartHomeActivity.IOTYPE_USER_IPCAM_ADD_433_DEVICE_REQ, data);

		}
		SharedPreferencesUtil.getData(this, "account"
				+ myCamera.getUID(), "TYPEID", groupPostion);
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
			int frameRate, int onlineNm, int frameCount,
			int incompleteFrameCount) {

	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {

	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {

	}

	@Override
	public void receiveFrameDataYUV(Camera camera, int[] frameInfo, byte[] yData,
			byte[] uData, byte[] vData) {

	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel,
			int avIOCtrlMsgType, byte[] data) {
		if (myCamera == camera) {

			Bundle bundle = new Bundle();
			bundle.putInt("sessionChannel", avChannel);
			bundle.putByteArray("data", data);
			Message msg = new Message();
			msg.what = avIOCtrlMsgType;
			msg.setData(bundle);
			// The listener stays registered until onDestroy, so an in-progress reply and a later
			// final reply both reach handler1.
			handler1.sendMessage(msg);

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaching here stops replies from reaching this finished screen.
		if (null != myCamera)
			myCamera.unregisterIOTCListener(this);
	}

}
