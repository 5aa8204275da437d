/*
 * Lets the user switch three custom recording schedules of one camera on or off and edit each
 * one's start and end time, for either the alarm recording or the timeline recording settings as
 * the comeFromAlarm extra selects. initData reads three on/off flags and a '~'-joined list of
 * three ranges from preferences named by the camera UID. onClick changes a slot's icon before the
 * camera answers, then either sends an off command at once or opens the time picker, whose OK
 * button sends the command. sendIOCtr packs the flag and the times, sends them to the camera and
 * arms an eight-second timeout. The reply comes through receiveIOCtrlData to the handler, which
 * sets the final state, saves it and cancels the timeout; the timeout and a confirmed cancel undo
 * the early icon change through restoreState. The fields position, isOpen and isRestoreState carry
 * the pending change between these steps.
 */
package com.pelrora.setting;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.view.SelectPopupWindow;
import com.pelrora.view.SettingItemView;
import com.pelrora.view.TimePicker;

/**
 * Registers itself as the camera's IOTC listener to get command replies; only receiveIOCtrlData
 * does work, and the other callbacks are left empty.
 */
public class CameraSetCustomizeTimeActivity extends BaseActivity implements
		OnClickListener, IRegisterIOTCListener {
	private RelativeLayout title;
	private TextView title_name;
	private ImageView iv_left;
	private SettingItemView customize_one, customize_two, customize_three;
	/**
	 * The camera from DeviceListsManager whose UID matches the "uid" extra; it stays null when
	 * none matches, and then no listener is registered.
	 */
	private MyCamera mCamera;
	private String mUid;

	/**
	 * The three "HH:MM-HH:MM" ranges in slot order, for example "08:00-18:00"; initData replaces
	 * this array with the split preference, and a successful reply updates one entry.
	 */
	private String[] customize_times = new String[3];
	private boolean comeFromAlarm; // 是否来自报警详情的设置
	// 自定义时间段1、2、3的状态
	private int state_customize_time1, state_customize_time2,
			state_customize_time3;
	/**
	 * Built on the first showTimeTick and reused afterwards; each show resets its time to the
	 * clicked slot's range.
	 */
	private SelectPopupWindow timeTick;
	/**
	 * Index 0 to 2 of the slot with a pending change; it starts at 3, so sendIOCtr finds no
	 * command type until a slot has been clicked.
	 */
	private int position = 3;
  //记录开启状态，传递给SDK，根据SDK返回的结果来设置开启和关闭状态；
	private boolean isOpen;

	// 当设备设置还原状态的时候是指向前的，当弹窗消失的时候就不需要还原设备原因的状态了
	private boolean isRestoreState = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_set_customize_time);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		// 头标题
		title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
		title.setBackgroundColor(getResources().getColor(
				R.color.app_base_color));
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setTextColor(getResources().getColor(
				R.color.tab_title_text_color));
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.return_btn_selector);
		findViewById(R.id.iv_right).setVisibility(View.INVISIBLE);

		customize_one = (SettingItemView) findViewById(R.id.camera_customize_time_one);
		customize_two = (SettingItemView) findViewById(R.id.camera_customize_time_two);
		customize_three = (SettingItemView) findViewById(R.id.camera_customize_time_three);

		customize_one.setTitle(LanguageUtil.getInstance().getString(
				"custom_schedule")
				+ " 1");
		customize_two.setTitle(LanguageUtil.getInstance().getString(
				"custom_schedule")
				+ " 2");
		customize_three.setTitle(LanguageUtil.getInstance().getString(
				"custom_schedule")
				+ " 3");
	}

	private void initData() {
		mUid = getIntent().getStringExtra("uid");
		comeFromAlarm = getIntent().getBooleanExtra("comeFromAlarm", false);
		// The loop variable hides the field, so the match is stored through this; the first camera
		// with an equal UID wins.
		for (MyCamera mCamera : DeviceListsManager.getCameraList()) {
			if (mCamera.getUID().equals(mUid)) {
				this.mCamera = mCamera;
				break;
			}
		}

		if (mCamera != null) {
			mCamera.registerIOTCListener(this);
		}

		// The preferences file is named by the UID, so each camera keeps its own schedules; alarm
		// and timeline values share that file under different key prefixes.
		SharedPreferences share = getSharedPreferences(mUid, MODE_PRIVATE);

		if (comeFromAlarm) {// 报警录像查询带过来的自定义时间设置的数据
			state_customize_time1 = share.getInt(
					"alarm_rec_mode_customize_time1", 0);
			state_customize_time2 = share.getInt(
					"alarm_rec_mode_customize_time2", 0);
			state_customize_time3 = share.getInt(
					"alarm_rec_mode_customize_time3", 0);

			// With nothing saved, the default gives three 08:00-18:00 ranges, and split yields one
			// entry per slot.
			customize_times = share.getString(
					"alarm_rec_customize_times",
					"08:00-18:00~08:00-18:00~08:00-18:00").split("~");

			title_name.setText(LanguageUtil.getInstance().getString(
					"custom_schedule"));
		} else { // 时间线录像查询带过来的自定义时间设置的数据
			state_customize_time1 = share.getInt(
					"timeline_rec_mode_customize_time1", 0);
			state_customize_time2 = share.getInt(
					"timeline_rec_mode_customize_time2", 0);
			state_customize_time3 = share.getInt(
					"timeline_rec_mode_customize_time3", 0);

			customize_times = share.getString(
					"timeline_rec_customize_times",
					"08:00-18:00~08:00-18:00~08:00-18:00").split("~");
			title_name.setText(LanguageUtil.getInstance().getString(
					"custom_schedule"));
		}

		// A stored value of 1 means the slot is on; any other value is shown as off.
		if (state_customize_time1 == 1) {
			customize_one.setLeft_icon(R.drawable.select_green_icon_small);
		} else {
			customize_one.setLeft_icon(R.drawable.unselect_icon_small);
		}
		if (state_customize_time2 == 1) {
			customize_two.setLeft_icon(R.drawable.select_green_icon_small);
		} else {
			customize_two.setLeft_icon(R.drawable.unselect_icon_small);
		}
		if (state_customize_time3 == 1) {
			customize_three.setLeft_icon(R.drawable.select_green_icon_small);
		} else {
			customize_three.setLeft_icon(R.drawable.unselect_icon_small);
		}

		customize_one.setPrompt(customize_times[0]);
		customize_two.setPrompt(customize_times[1]);
		customize_three.setPrompt(customize_times[2]);
	}

	private void initEvent() {
		iv_left.setOnClickListener(this);
		customize_one.setOnClickListener(this);
		customize_two.setOnClickListener(this);
		customize_three.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String time = "";
		// Reset on every click, so only the last-active-slot case below clears it.
		isRestoreState = true;
		switch (v.getId()) {
		case R.id.iv_left:
			// Finishes before the exit animation; the return skips the picker code below.
			finish();
			AnimationUtils.animationRunOut(this);
			return;
		case R.id.camera_customize_time_one:
			time = customize_times[0];
			position = 0;
			// Slot on and the other two off: the only active slot is not turned off, and the
			// picker opens to edit its time instead. Example: states 1,0,0 give isOpen true and
			// isRestoreState false, so a failure or cancel leaves slot 1 on. With another slot on,
			// the slot is turned off at once: its icon is cleared, an off command goes out with
			// its current range, and no picker opens.
			if (state_customize_time1 == 1) {
				if (state_customize_time2 == 0 && state_customize_time3 == 0) {
					isRestoreState = false;
					isOpen = true;
					break;
				}
				isOpen = false;
				customize_one.setLeft_icon(R.drawable.unselect_icon_small);
				sendIOCtr(stringTo_intArray(customize_times[0]));
			} else {
				isOpen = true;
				customize_one.setLeft_icon(R.drawable.select_green_icon_small);
			}
			break;
		// Same rules as slot 1, with the checks mirrored onto the other two slots.
		case R.id.camera_customize_time_two:
			time = customize_times[1];
			position = 1;
			if (state_customize_time2 == 1) {
				if (state_customize_time1 == 0 && state_customize_time3 == 0) {
					isRestoreState = false;
					isOpen = true;
					break;
				}

				isOpen = false;
				customize_two.setLeft_icon(R.drawable.unselect_icon_small);
				sendIOCtr(stringTo_intArray(customize_times[1]));
			} else {
				isOpen = true;
				customize_two.setLeft_icon(R.drawable.select_green_icon_small);
			}
			break;
		// Same rules again for slot 3.
		case R.id.camera_customize_time_three:
			time = customize_times[2];
			position = 2;
			if (state_customize_time3 == 1) {
				if (state_customize_time1 == 0 && state_customize_time2 == 0) {
					isRestoreState = false;
					isOpen = true;
					break;
				}

				isOpen = false;
				customize_three.setLeft_icon(R.drawable.unselect_icon_small);
				sendIOCtr(stringTo_intArray(customize_times[2]));
			} else {
				isOpen = true;
				customize_three.setLeft_icon(R.drawable.select_green_icon_small);
			}
			break;
		default:
			break;
		}

		// An off command was already sent above; only switching on or editing a time needs the
		// picker.
		if (!isOpen) {
			return;
		}
		showTimeTick(v, time);
	}

	private void showTimeTick(View v, String time) {
		if (timeTick == null) {
			timeTick = new SelectPopupWindow(this, okListener, cancelListener,
					startTimeValueChanghelistener, endTimeValueChanghelistener,
					time);
		}
		timeTick.setTime(time);
		timeTick.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Both change listeners are empty; the picker's values are read only on OK, through getTime.
	 */
	TimePicker.OnChangeListener startTimeValueChanghelistener = new TimePicker.OnChangeListener() {

		@Override
		public void onChange(int newVlaue, int oldValue) {

		}
	};

	TimePicker.OnChangeListener endTimeValueChanghelistener = new TimePicker.OnChangeListener() {

		@Override
		public void onChange(int newVlaue, int oldValue) {

		}
	};

	/**
	 * Sends the picker's times using the isOpen and position values set by the click that opened
	 * it.
	 */
	private OnClickListener okListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			timeTick.dismiss();
			sendIOCtr(timeTick.getTime());
		}
	};

	/**
	 * Asks for confirmation; the actual undo is done by the second button of showCancelDialog.
	 */
	private OnClickListener cancelListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			showCancelDialog();
		}
	};

	/**
	 * Reads the fixed layout "HH:MM-HH:MM" by character offsets, for example "08:00-18:00" gives
	 * {8, 0, 18, 0}; a shorter or differently laid out string makes substring or parseInt throw.
	 */
	private int[] stringTo_intArray(String time) {
		int[] time2 = new int[4];
		time2[0] = Integer.parseInt(time.substring(0, 2));
		time2[1] = Integer.parseInt(time.substring(3, 5));
		time2[2] = Integer.parseInt(time.substring(6, 8));
		time2[3] = Integer.parseInt(time.substring(9, 11));
		return time2;
	}

	/**
	 * 设备设置失败还原到设置之前的状态
	 */
	private void restoreState() {
		// Flips isOpen back to its value before the click and writes it into the slot's state and
		// icon. Example: slot 2 is off and clicked, so isOpen is true and the icon is green; on
		// timeout isOpen becomes false, the state is 0 and the icon is unselected. This is skipped
		// when the slot was the last active one, since it stays on.
		if (!isRestoreState) {
			return;
		}

		isOpen = !isOpen;
		switch (position) {
		case 0:
			if (isOpen) {
				state_customize_time1 = 1;
				customize_one.setLeft_icon(R.drawable.select_green_icon_small);
			} else {
				state_customize_time1 = 0;
				customize_one.setLeft_icon(R.drawable.unselect_icon_small);
			}
			break;
		case 1:
			if (isOpen) {
				state_customize_time2 = 1;
				customize_two.setLeft_icon(R.drawable.select_green_icon_small);
			} else {
				state_customize_time2 = 0;
				customize_two.setLeft_icon(R.drawable.unselect_icon_small);
			}
			break;
		case 2:
			if (isOpen) {
				state_customize_time3 = 1;
				customize_three
						.setLeft_icon(R.drawable.select_green_icon_small);
			} else {
				state_customize_time3 = 0;
				customize_three.setLeft_icon(R.drawable.unselect_icon_small);
			}
			break;
		default:
			break;
		}
	}

	private void sendIOCtr(int[] time) {
		// Byte 0 is the flag, 1 for on and 0 for off; bytes 1 to 4 are start hour, start minute,
		// end hour and end minute. Values up to 23 and 59 fit in a signed byte, for example on
		// with {8,0,18,0} gives {1,8,0,18,0}.
		byte[] data = new byte[5];
		if (isOpen) {
			data[0] = 1;
		} else {
			data[0] = 0;
		}
		data[1] = (byte) time[0];
		data[2] = (byte) time[1];
		data[3] = (byte) time[2];
		data[4] = (byte) time[3];
		// The command type depends on the slot and on alarm or timeline mode; the handler below
		// matches replies to slots by their own pairs of codes. With position 3, type stays 0 and
		// nothing is sent.
		int type = 0;
		switch (position) {
		case 0:
			if (comeFromAlarm) {
				type = 4103;
			} else {
				type = 4115;
			}
			break;
		case 1:
			if (comeFromAlarm) {
				type = 4105;
			} else {
				type = 4117;
			}
			break;
		case 2:
			if (comeFromAlarm) {
				type = 4113;
			} else {
				type = 4119;
			}
			break;
		default:
			break;
		}
		if (type > 0) {
			mCamera.sendIOCtrl(0, type, data);
			DialogUtils.creatLoadingDialog2(this);
			// Removing before posting keeps a single pending timeout, so each send restarts the
			// 8000 ms window.
			handler.removeCallbacks(settingInfoRunnable);
			handler.postDelayed(settingInfoRunnable, 1000 * 8);
		}
	}

	/**
	 * The first button only closes the dialog and leaves the picker open; the second closes both
	 * and undoes the early change. Both the picker's cancel and the back key use this method.
	 */
	private void showCancelDialog() {
		DialogUtils.creatDialog_twoButton(this, "", LanguageUtil.getInstance()
				.getString("quit_device_config"),
				LanguageUtil.getInstance().getString("public_close"),
				LanguageUtil.getInstance().getString("public_OK"),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtils.stopDialog_twoButton();
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtils.stopDialog_twoButton();
						timeTick.dismiss();
						restoreState();
					}
				});
	}

	/**
	 * Runs when no handled reply arrives within eight seconds: it undoes the change, hides the
	 * loading dialog and shows a failure toast.
	 */
	private Runnable settingInfoRunnable = new Runnable() {
		@Override
		public void run() {
			restoreState();
			DialogUtils.stopLoadingDialog2();
			Toast.makeText(
					CameraSetCustomizeTimeActivity.this,
					LanguageUtil.getInstance().getString("setup_failed"),
					Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Copies the type and payload into a Message for the handler, so the UI work runs on the
	 * handler's thread; every type is forwarded and filtering happens there.
	 */
	@Override
	public void receiveIOCtrlData(Camera camera, int sessionChannel,
			int type, byte[] data) {
		Bundle bd = new Bundle();
		bd.putByteArray("data", data);
		Message msg = new Message();
		msg.what = type;
		msg.setData(bd);
		handler.sendMessage(msg);
	}

	/**
	 * A Handler built with no arguments is bound to the looper of the thread that creates the
	 * activity, which is the main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only replies for the six command types this screen sends go on; any other type
			// returns without touching the timeout.
			if (msg.what != 4104 && msg.what != 4116 && msg.what != 4112
					&& msg.what != 4118 && msg.what != 4114 && msg.what != 4120) {
				return;
			}
			// Byte 0 of the reply is the result: 0 means success and any other value means
			// failure.
			byte[] result = msg.getData().getByteArray("data");
			Log.i("CustomizeTimeActivity", "自定义时间设置结果："+result[0]);
			DialogUtils.stopLoadingDialog2();
			// Only a reply of a type this screen handles stops the timeout.
			handler.removeCallbacks(settingInfoRunnable);
			// On failure, isOpen goes back to its earlier value, except after a last-active-slot
			// edit, where the slot stays on; the switch below then writes this value into the
			// state and the icon.
			if (result[0] != 0) {
				if (isRestoreState) {
					isOpen = !isOpen;
				}
				Toast.makeText(CameraSetCustomizeTimeActivity.this,
						LanguageUtil.getInstance().getString("setup_failed"),
						Toast.LENGTH_SHORT).show();
			}
			// Each pair of codes is one slot's reply, in alarm and in timeline mode.
			switch (msg.what) {
			case 4104:
			case 4116: {
				if (isOpen) {
					state_customize_time1 = 1;
					customize_one.setLeft_icon(R.drawable.select_green_icon_small);
				} else {
					state_customize_time1 = 0;
					customize_one.setLeft_icon(R.drawable.unselect_icon_small);
				}
				// Times and preferences change only on success. The picker's time is used only
				// when switching on or editing; turning off keeps the stored range. The whole
				// joined string is saved together with that slot's flag, using mUid and the same
				// key names initData reads.
				if (result[0] == 0) {
					if (isOpen && timeTick != null) {
						customize_times[0] = timeTick.getFormatTime();
					}
					customize_one.setPrompt(customize_times[0]);

					String times = customize_times[0] + "~"
							+ customize_times[1] + "~" + customize_times[2];
					Log.i("CustomizeTimeActivity", "自定义时间设置结果集："+times);
					if (comeFromAlarm) {
						SharedPreferencesUtil.saveData(
								CameraSetCustomizeTimeActivity.this, mUid,
								"alarm_rec_customize_times",
								times);
						SharedPreferencesUtil.saveData(
								CameraSetCustomizeTimeActivity.this, mUid,
								"alarm_rec_mode_customize_time1",
								state_customize_time1);
					} else {
						SharedPreferencesUtil.saveData(
								CameraSetCustomizeTimeActivity.this, mUid,
								"timeline_rec_customize_times",
								times);
						SharedPreferencesUtil.saveData(
								CameraSetCustomizeTimeActivity.this, mUid,
								"timeline_rec_mode_customize_time1",
								state_customize_time1);
					}
				}
			}
				break;
			case 4112:
			case 4118: {
				if (isOpen) {
					state_customize_time2 = 1;
					customize_two.setLeft_icon(R.drawable.select_green_icon_small);
				} else {
					state_customize_time2 = 0;
					customize_two.setLeft_icon(R.drawable.unselect_icon_small);
				}
				if (result[0] == 0) {
					if (isOpen && timeTick != null) {
						customize_times[1] = timeTick.getFormatTime();
					}
					customize_two.setPrompt(customize_times[1]);

					String times = customize_times[0] + "~"
							+ customize_times[1] + "~" + customize_times[2];
					Log.i("CustomizeTimeActivity", "自定义时间设置结果集："+times);
					if (comeFromAlarm) {
						SharedPreferencesUtil.saveData(
								CameraSetCustomizeTimeActivity.this, mUid,
								"alarm_rec_customize_times",
								times);
						SharedPreferencesUtil.saveData(
								CameraSetCustomizeTimeActivity.this, mUid,
								"alarm_rec_mode_customize_time2",
								state_customize_time2);
					} else {
						SharedPreferencesUtil.saveData(
								CameraSetCustomizeTimeActivity.this, mUid,
								"timeline_rec_customize_times",
								times);
						SharedPreferencesUtil
								.saveData(
										CameraSetCustomizeTimeActivity.this,
										mUid,
										"timeline_rec_mode_customize_time2",
										state_customize_time2);
					}
				}
			}
				break;
			case 4114:
			case 4120: {
				if (isOpen) {
					state_customize_time3 = 1;
					customize_three
							.setLeft_icon(R.drawable.select_green_icon_small);
				} else {
					state_customize_time3 = 0;
					customize_three
							.setLeft_icon(R.drawable.unselect_icon_small);
				}
				if (result[0] == 0) {
					if (isOpen && timeTick != null) {
						customize_times[2] = timeTick.getFormatTime();
					}
					customize_three.setPrompt(customize_times[2]);

					String times = customize_times[0] + "~"
							+ customize_times[1] + "~" + customize_times[2];
					Log.i("CustomizeTimeActivity", "自定义时间设置结果集："+times);
					if (comeFromAlarm) {
						SharedPreferencesUtil.saveData(
								CameraSetCustomizeTimeActivity.this, mUid,
								"alarm_rec_customize_times",
								times);
						SharedPreferencesUtil.saveData(
								CameraSetCustomizeTimeActivity.this, mUid,
								"alarm_rec_mode_customize_time3",
								state_customize_time3);
					} else {
						SharedPreferencesUtil.saveData(
								CameraSetCustomizeTimeActivity.this, mUid,
								"timeline_rec_customize_times",
								times);
						SharedPreferencesUtil
								.saveData(
										CameraSetCustomizeTimeActivity.this,
										mUid,
										"timeline_rec_mode_customize_time3",
										state_customize_time3);
					}
				}
			}
				break;
			}

			// 若有任一时间段打开，则将全天录像的状态修改为关闭状态
			if (state_customize_time1 == 1 || state_customize_time2 == 1
					|| state_customize_time3 == 1) {
				// This check runs after every handled reply, success or failure, and uses the
				// states the switch above just set.
				if (comeFromAlarm) {
					SharedPreferencesUtil.saveData(
							CameraSetCustomizeTimeActivity.this, mUid,
							"alarm_rec_mode_all_day", 0);
				} else {
					SharedPreferencesUtil.saveData(
							CameraSetCustomizeTimeActivity.this, mUid,
							"timeline_rec_mode_all_day", 0);
				}
			}
		}
	};

	/**
	 * Channel, session and frame callbacks are not used on this screen.
	 */
	@Override
	public void receiveChannelInfo(Camera camera, int sessionChannel, int avChannel) {

	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key while the picker is showing asks for confirmation instead of leaving; in
		// any other case the default handling runs.
		if (KeyEvent.KEYCODE_BACK == keyCode && timeTick != null
				&& timeTick.isShowing()) {
			showCancelDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mCamera != null) {
			// Unregistering stops the camera from calling into the finished activity; it is
			// skipped when no camera matched the UID.
			mCamera.unregisterIOTCListener(this);
		}
	}

	@Override
	public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {
	}

	@Override
	public void receiveFrameDataYUV(Camera camera, int[] size, byte[] pixel, byte[] uData, byte[] vData) {

	}

	@Override
	public void receiveFrameInfo(Camera camera, int sessionChannel,
			long bitRate, int frameRate, int onlineNm, int frameCount,
			int incompleteFrameCount) {
	}
}
