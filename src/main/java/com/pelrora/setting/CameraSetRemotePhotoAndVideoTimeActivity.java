/*
 * Lets the user switch ten scheduled slots of a camera on or off, for timed photos when the launch
 * flag is 0 and for timed recording otherwise. Slot states and times are read from a
 * SharedPreferences file named by the camera's UID and shown as row icons and prompts. Each toggle
 * sends one six-byte IOCTRL request of type 4224 and waits up to eight seconds for a 4225 reply.
 * That reply arrives through the IOTC listener and is relayed to a Handler. A successful reply
 * updates the in-memory arrays, the row and the stored strings, while a failure or timeout puts
 * the icon back. The fields position and isOpen carry the pending request from the click to the
 * reply.
 */
package com.pelrora.setting;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.PopupWindow.OnDismissListener;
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
import com.pelrora.view.SelectPopupWindow3;
import com.pelrora.view.SettingItemView;
import com.pelrora.view.TimePicker2;

/**
 * Registered as the matching camera's IOTC listener in initData and unregistered in onDestroy; of
 * the listener callbacks only receiveIOCtrlData does any work.
 */
public class CameraSetRemotePhotoAndVideoTimeActivity extends BaseActivity implements OnClickListener, IRegisterIOTCListener
{
	private TextView title_name;
	private ImageView iv_left;
	private RelativeLayout title;
	private SettingItemView customize_one;
	private SettingItemView customize_two;
	private SettingItemView customize_three;
	private SettingItemView customize_four;
	private SettingItemView customize_five;
	private SettingItemView customize_six;
	private SettingItemView customize_seven;
	private SettingItemView customize_eight;
	private SettingItemView customize_nine;
	private SettingItemView customize_ten;

	/**
	 * Both values come from the launch Intent and are matched against DeviceListsManager's camera
	 * list; mUid also names the SharedPreferences file read and written here.
	 */
	private String mUid, mUuid;
	/**
	 * Set only when initData finds a matching camera; initView, sendIOCtr and onDestroy use it
	 * afterwards.
	 */
	private MyCamera mCamera;
	private SelectPopupWindow3 menuWindow; // 弹出菜单窗口
	/**
	 * Target state of the request in flight: true when a slot is being switched on, false when
	 * being switched off. The reply handler copies it into customize_enable, and restoreState
	 * inverts it to undo the icon.
	 */
	private boolean isOpen;
	private int mFlag; // 0:定时拍照，1:定时录像
	/**
	 * Set by the timeout runnable so that a 4225 reply arriving after the eight-second limit is
	 * ignored; cleared again by every new request.
	 */
	private boolean isTimeout = false;

	/**
	 * Per-slot "1"/"0" enable flags and colon-separated times, indexed by slot; initView replaces
	 * both arrays with ones read from preferences.
	 */
	private String[] customize_enable = new String[9];
	private String[] customize_times = new String[9];
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_remote_time_set);

		// initData must run first because initView reads mFlag, mUid and mCamera, which it sets,
		// and initEvent needs the views that initView looks up.
		initData();
		initView();
		initEvent();
	}

	/**
	 * Index of the slot whose request is in flight; each row click sets it before any request goes
	 * out, and sendIOCtr, restoreState and the reply handler all read it.
	 */
	private int position = 9;
	private void initEvent()
	{
		iv_left.setOnClickListener(this);
		customize_one.setOnClickListener(this);
		customize_two.setOnClickListener(this);
		customize_three.setOnClickListener(this);
		customize_four.setOnClickListener(this);
		customize_five.setOnClickListener(this);
		customize_six.setOnClickListener(this);
		customize_seven.setOnClickListener(this);
		customize_eight.setOnClickListener(this);
		customize_nine.setOnClickListener(this);
		customize_ten.setOnClickListener(this);
	}

	/**
	 * Reads uid, uuid and flag from the Intent extras, then picks the first listed camera whose
	 * UUID and UID both match, ignoring case, and registers this activity as its listener.
	 */
	private void initData()
	{
		mUid = getIntent().getExtras().getString("uid");
		mUuid = getIntent().getExtras().getString("uuid");
		mFlag = getIntent().getExtras().getInt("flag");
		for (MyCamera temp : DeviceListsManager.getCameraList())
		{
			if (mUuid.equalsIgnoreCase(temp.getUUID()) && mUid.equalsIgnoreCase(temp.getUID()))
			{
				mCamera = temp;
				mCamera.registerIOTCListener(this);
				break;
			}
		}
	}

	private void initView()
	{
		title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
		title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
		title_name = (TextView) findViewById(R.id.title_name);
		if (mFlag == 0) title_name.setText("定时拍照");
		else title_name.setText("定时录像");
		title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.return_btn_selector);
		customize_one = (SettingItemView) findViewById(R.id.camera_customize_time_one);
		customize_two = (SettingItemView) findViewById(R.id.camera_customize_time_two);
		customize_three = (SettingItemView) findViewById(R.id.camera_customize_time_three);
		customize_four = (SettingItemView) findViewById(R.id.customize_four);
		customize_five = (SettingItemView) findViewById(R.id.customize_five);
		customize_six = (SettingItemView) findViewById(R.id.customize_six);
		customize_seven = (SettingItemView) findViewById(R.id.customize_seven);
		customize_eight = (SettingItemView) findViewById(R.id.customize_eight);
		customize_nine = (SettingItemView) findViewById(R.id.customize_nine);
		customize_ten = (SettingItemView) findViewById(R.id.customize_ten);
		
		customize_one.setTitle(LanguageUtil.getInstance().getString("custom_schedule")+" 1");
		customize_two.setTitle(LanguageUtil.getInstance().getString("custom_schedule")+" 2");
		customize_three.setTitle(LanguageUtil.getInstance().getString("custom_schedule")+" 3");
		customize_four.setTitle(LanguageUtil.getInstance().getString("custom_schedule")+" 4");
		customize_five.setTitle(LanguageUtil.getInstance().getString("custom_schedule")+" 5");
		customize_six.setTitle(LanguageUtil.getInstance().getString("custom_schedule")+" 6");
		customize_seven.setTitle(LanguageUtil.getInstance().getString("custom_schedule")+" 7");
		customize_eight.setTitle(LanguageUtil.getInstance().getString("custom_schedule")+" 8");
		customize_nine.setTitle(LanguageUtil.getInstance().getString("custom_schedule")+" 9");
		customize_ten.setTitle(LanguageUtil.getInstance().getString("custom_schedule")+" 10");
		// This log call dereferences mCamera, so it relies on initData having found the camera.
		Log.i("alarm_time", "mCamera.getFirmvareVersion():" + mCamera.getFirmvareVersion() + " ,mCamera.getDeviceType():" + mCamera.getDeviceType());
		// Each camera UID has its own file, so schedules are kept per camera; the reply handler
		// writes to the same file through SharedPreferencesUtil.
		SharedPreferences sharedPreferences = getSharedPreferences(mUid, Activity.MODE_PRIVATE);
		String enable;
		String times;
		// Each stored string is expected to hold ten "~"-separated fields, one per slot. Missing or
		// empty fields are filled after the split (off, 00:00:00) so indices 0 to 9 exist.
		if (mFlag == 0)
		{
			enable = sharedPreferences.getString("enable_photo", "");
			customize_enable = padFields(enable.split("~"), "0");
			times = sharedPreferences.getString("remote_photo_customize_times", "");
			customize_times = padFields(times.split("~"), "00:00:00");

		} else
		{
			enable = sharedPreferences.getString("enable_video", "");
			customize_enable = padFields(enable.split("~"), "0");
			times = sharedPreferences.getString("remote_rec_customize_times", "");
			customize_times = padFields(times.split("~"), "00:00:00");
		}
		// A slot is shown as on only when its field is exactly "1"; any other value, including the
		// "0" fill, shows it as off.
		if (customize_enable[0].equals("1"))
		{
			customize_one.setLeft_icon(R.drawable.select_green_icon_small);
		} else
		{
			customize_one.setLeft_icon(R.drawable.unselect_icon_small);
		}
		if (customize_enable[1].equals("1"))
		{
			customize_two.setLeft_icon(R.drawable.select_green_icon_small);
		} else
		{
			customize_two.setLeft_icon(R.drawable.unselect_icon_small);
		}
		if (customize_enable[2].equals("1"))
		{
			customize_three.setLeft_icon(R.drawable.select_green_icon_small);
		} else
		{
			customize_three.setLeft_icon(R.drawable.unselect_icon_small);
		}
		if (customize_enable[3].equals("1"))
		{
			customize_four.setLeft_icon(R.drawable.select_green_icon_small);
		} else
		{
			customize_four.setLeft_icon(R.drawable.unselect_icon_small);
		}
		if (customize_enable[4].equals("1"))
		{
			customize_five.setLeft_icon(R.drawable.select_green_icon_small);
		} else
		{
			customize_five.setLeft_icon(R.drawable.unselect_icon_small);
		}
		if (customize_enable[5].equals("1"))
		{
			customize_six.setLeft_icon(R.drawable.select_green_icon_small);
		} else
		{
			customize_six.setLeft_icon(R.drawable.unselect_icon_small);
		}
		if (customize_enable[6].equals("1"))
		{
			customize_seven.setLeft_icon(R.drawable.select_green_icon_small);
		} else
		{
			customize_seven.setLeft_icon(R.drawable.unselect_icon_small);
		}
		if (customize_enable[7].equals("1"))
		{
			customize_eight.setLeft_icon(R.drawable.select_green_icon_small);
		} else
		{
			customize_eight.setLeft_icon(R.drawable.unselect_icon_small);
		}
		if (customize_enable[8].equals("1"))
		{
			customize_nine.setLeft_icon(R.drawable.select_green_icon_small);
		} else
		{
			customize_nine.setLeft_icon(R.drawable.unselect_icon_small);
		}
		if (customize_enable[9].equals("1"))
		{
			customize_ten.setLeft_icon(R.drawable.select_green_icon_small);
		} else
		{
			customize_ten.setLeft_icon(R.drawable.unselect_icon_small);
		}
		// Each row's prompt shows the slot's stored time, or "00:00:00" where none was stored.
		customize_one.setPrompt(customize_times[0]);
		customize_two.setPrompt(customize_times[1]);
		customize_three.setPrompt(customize_times[2]);
		customize_four.setPrompt(customize_times[3]);
		customize_five.setPrompt(customize_times[4]);
		customize_six.setPrompt(customize_times[5]);
		customize_seven.setPrompt(customize_times[6]);
		customize_eight.setPrompt(customize_times[7]);
		customize_nine.setPrompt(customize_times[8]);
		customize_ten.setPrompt(customize_times[9]);
	}

	/**
	 * Returns the split fields unchanged when there are ten or more; otherwise builds a ten-slot
	 * copy in which missing or empty entries become fill. For example, "1~~1" with fill "0" gives
	 * 1, 0, 1 followed by seven 0s. An empty stored string splits into one empty field, so it
	 * gives ten fills.
	 */
	private String[] padFields(String[] fields, String fill)
	{
		// Arrays of ten or more fields are returned without checking for empty entries; only
		// shorter ones get filled.
		if (fields.length >= 10)
			return fields;
		String[] padded = new String[10];
		for (int i = 0; i < 10; i++)
			padded[i] = i < fields.length && fields[i].length() > 0 ? fields[i] : fill;
		return padded;
	}

	/**
	 * The back arrow closes the screen; every row case follows the same pattern, described at the
	 * first slot.
	 */
	public void onClick(View v)
	{
		Intent intent = new Intent();
		switch (v.getId())
		{
		case R.id.iv_left:
			finish();
			AnimationUtils.animationRunOut(this);
			break;
		// Records the slot in position, then toggles it according to its stored flag. Switching
		// off sends the request at once with the slot's stored time. Switching on opens the time
		// picker, and the request goes out only when the picker's OK button is pressed. The icon
		// changes before any reply arrives, and restoreState reverts it on cancel, failure or
		// timeout.
		case R.id.camera_customize_time_one:
			String time1 = customize_times[0];
			position = 0;
			if (customize_enable[0].equals("1")) // 当前是开启状态，去关闭
			{
				isOpen = false;
				customize_one.setLeft_icon(R.drawable.unselect_icon_small);
				int[] time3 = stringTo_intArray(customize_times[0]);
				sendIOCtr(time3); // 关
			} else // 当前是关闭状态，去开启
			{
				isOpen = true;
				showTimeTick(v, time1);
				customize_one.setLeft_icon(R.drawable.select_green_icon_small);
			}
			break;
		case R.id.camera_customize_time_two:
			String time2 = customize_times[1];
			position = 1;
			if (customize_enable[1].equals("1")) // 当前是开启状态，去关闭
			{
				isOpen = false;
				customize_two.setLeft_icon(R.drawable.unselect_icon_small);
				int[] time3 = stringTo_intArray(customize_times[1]);
				sendIOCtr(time3); // 关
			} else
			{
				isOpen = true;
				showTimeTick(v, time2);
				customize_two.setLeft_icon(R.drawable.select_green_icon_small);
			}
			break;
		case R.id.camera_customize_time_three:
			String time3 = customize_times[2];
			position = 2;
			if (customize_enable[2].equals("1")) // 当前是开启状态，去关闭
			{
				isOpen = false;
				customize_three.setLeft_icon(R.drawable.unselect_icon_small);
				int[] time4 = stringTo_intArray(customize_times[2]);
				sendIOCtr(time4); // 关
			} else
			{
				isOpen = true;
				showTimeTick(v, time3);
				customize_three.setLeft_icon(R.drawable.select_green_icon_small);
			}
			break;
		case R.id.customize_four:
			String time4 = customize_times[3];
			position = 3;
			if (customize_enable[3].equals("1")) // 当前是开启状态，去关闭
			{
				isOpen = false;
				customize_four.setLeft_icon(R.drawable.unselect_icon_small);
				int[] time5 = stringTo_intArray(customize_times[3]);
				sendIOCtr(time5); // 关
			} else
			{
				isOpen = true;
				showTimeTick(v, time4);
				customize_four.setLeft_icon(R.drawable.select_green_icon_small);
			}
			break;
		case R.id.customize_five:
			position = 4;
			String time5 = customize_times[4];
			if (customize_enable[4].equals("1")) // 当前是开启状态，去关闭
			{
				isOpen = false;
				customize_five.setLeft_icon(R.drawable.unselect_icon_small);
				int[] time6 = stringTo_intArray(customize_times[4]);
				sendIOCtr(time6); // 关
			} else
			{
				isOpen = true;
				showTimeTick(v, time5);
				customize_five.setLeft_icon(R.drawable.select_green_icon_small);
			}
			break;
		case R.id.customize_six:
			String time6 = customize_times[5];
			position = 5;
			if (customize_enable[5].equals("1")) // 当前是开启状态，去关闭
			{
				isOpen = false;
				customize_six.setLeft_icon(R.drawable.unselect_icon_small);
				int[] time7 = stringTo_intArray(customize_times[5]);
				sendIOCtr(time7); // 关
			} else
			{
				isOpen = true;
				showTimeTick(v, time6);
				customize_six.setLeft_icon(R.drawable.select_green_icon_small);
			}
			break;
		case R.id.customize_seven:
			position = 6;
			String time7 = customize_times[6];
			if (customize_enable[6].equals("1")) // 当前是开启状态，去关闭
			{
				isOpen = false;
				customize_seven.setLeft_icon(R.drawable.unselect_icon_small);
				int[] time8 = stringTo_intArray(customize_times[6]);
				sendIOCtr(time8); // 关
			} else
			{
				isOpen = true;
				showTimeTick(v, time7);
				customize_seven.setLeft_icon(R.drawable.select_green_icon_small);
			}
			break;
		case R.id.customize_eight:
			String time8 = customize_times[7];
			position = 7;
			if (customize_enable[7].equals("1")) // 当前是开启状态，去关闭
			{
				isOpen = false;
				customize_eight.setLeft_icon(R.drawable.unselect_icon_small);
				int[] time9 = stringTo_intArray(customize_times[7]);
				sendIOCtr(time9); // 关
			} else
			{
				isOpen = true;
				showTimeTick(v, time8);
				customize_eight.setLeft_icon(R.drawable.select_green_icon_small);
			}
			break;
		case R.id.customize_nine:
			String time9 = customize_times[8];
			position = 8;
			if (customize_enable[8].equals("1")) // 当前是开启状态，去关闭
			{
				isOpen = false;
				customize_nine.setLeft_icon(R.drawable.unselect_icon_small);
				int[] time10 = stringTo_intArray(customize_times[8]);
				sendIOCtr(time10); // 关
			} else
			{
				isOpen = true;
				showTimeTick(v, time9);
				customize_nine.setLeft_icon(R.drawable.select_green_icon_small);
			}
			break;
		case R.id.customize_ten:
			String time10 = customize_times[9];
			position = 9;
			if (customize_enable[9].equals("1")) // 当前是开启状态，去关闭
			{
				isOpen = false;
				customize_ten.setLeft_icon(R.drawable.unselect_icon_small);
				int[] time11 = stringTo_intArray(customize_times[9]);
				sendIOCtr(time11); // 关
			} else
			{
				isOpen = true;
				showTimeTick(v, time10);
				customize_ten.setLeft_icon(R.drawable.select_green_icon_small);
			}
			break;
		}
	}

	/**
	 * Packs the request into six bytes: target state (1 on, 0 off), mode flag, slot index, then
	 * hours, minutes and seconds from item3, which must hold at least three values. It sends them
	 * on channel 0 as type 4224, shows a loading dialog and arms an eight-second timeout. For
	 * example, switching photo slot 3 on at 7:30:00 sends 1, 0, 3, 7, 30, 0.
	 */
	private void sendIOCtr(int[] item3)
	{
		byte[] data = new byte[6];
		if (isOpen)
		{
			data[0] = (byte) 0x01;
		} else
		{
			data[0] = (byte) 0x00;
		}
		data[1] = (byte) mFlag;
		data[2] = (byte) position;
		data[3] = (byte) item3[0];
		data[4] = (byte) item3[1];
		data[5] = (byte) item3[2];
		mCamera.sendIOCtrl(0, 4224, data);
		DialogUtils.creatLoadingDialog2(this);
		// Removing any earlier pending timeout before posting keeps only one armed, and clearing
		// isTimeout lets this request's 4225 reply be processed.
		handler.removeCallbacks(settingInfoRunnable);
		isTimeout = false;
		handler.postDelayed(settingInfoRunnable, 8 * 1000);
	}

	/**
	 * Parses colon-separated hours, minutes and seconds into three ints, so "08:30:05" gives 8,
	 * 30, 5; input with fewer than three parts or non-numeric parts throws.
	 */
	private int[] stringTo_intArray(String string)
	{
		int[] time5 = new int[3];
		String[] b3 = string.split(":");
		time5[0] = Integer.parseInt(b3[0]);
		time5[1] = Integer.parseInt(b3[1]);
		time5[2] = Integer.parseInt(b3[2]);
		return time5;
	}

	/**
	 * Both listeners are handed to the popup constructor but do nothing; the chosen time is read
	 * from the popup only when OK is pressed.
	 */
	TimePicker2.OnChangeListener startTimeValueChanghelistener = new TimePicker2.OnChangeListener()
	{
		public void onChange(int hour, int minute, int second)
		{
		}
	};
	TimePicker2.OnChangeListener endTimeValueChanghelistener = new TimePicker2.OnChangeListener()
	{
		public void onChange(int hour, int minute, int second)
		{

		}
	};
	/**
	 * OK in the picker closes it and sends the switch-on request with the picker's hours, minutes
	 * and seconds; isOpen and position were already set by the row click.
	 */
	private OnClickListener okListener = new OnClickListener()
	{
		public void onClick(View v)
		{
			menuWindow.dismiss();
			sendIOCtr(menuWindow.getTime()); // 开
		}
	};
	/**
	 * Cancel in the picker asks for confirmation instead of closing it at once.
	 */
	private OnClickListener cancelListener = new OnClickListener()
	{
		public void onClick(View v)
		{
			showCancelDialog();
		}
	};

	/**
	 * The popup is built on first use and then reused; setTime is called on every show so it
	 * starts from the clicked slot's stored time, not from the last time shown.
	 */
	private void showTimeTick(View parent, String time)
	{
		if (menuWindow == null)
		{
			menuWindow = new SelectPopupWindow3(this, okListener, cancelListener, startTimeValueChanghelistener, endTimeValueChanghelistener, time);
		}
		menuWindow.setTime(time);
		// 显示窗口
		menuWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	/**
	 * In the two-button dialog, the left button only closes the dialog and leaves the picker open,
	 * while the right one closes both and reverts the icon through restoreState. When the
	 * LanguageType string resource equals "121", fixed labels replace the localized ones.
	 */
	private void showCancelDialog()
	{
		String public_OK = LanguageUtil.getInstance().getString("public_OK");
		String public_close = LanguageUtil.getInstance().getString("public_close");
		if (getResources().getString(R.string.LanguageType).equals("121"))
		{
			public_OK = "Ja";
			public_close = "Nej";
		}
		DialogUtils.creatDialog_twoButton(this, "", LanguageUtil.getInstance().getString("quit_device_config"), public_close, public_OK, new OnClickListener() // 左边取消
				{
					public void onClick(View v)
					{
						DialogUtils.stopDialog_twoButton();
					}
				}, new OnClickListener() // 右边确定
				{
					public void onClick(View v)
					{
						DialogUtils.stopDialog_twoButton();
						menuWindow.dismiss();
						restoreState(); // 恢复开关状态
					}
				});
	}

	/**
	 * Inverts isOpen, then sets the icon of slot position to match the new value. A cancelled
	 * switch-on (isOpen true, icon green) ends with isOpen false and the icon off. A failed
	 * switch-off ends with isOpen true and the icon green again.
	 */
	private void restoreState()
	{
		isOpen = !isOpen; // 再取非，恢复
		switch (position)
		{
		case 0:
			if (isOpen)
				customize_one.setLeft_icon(R.drawable.select_green_icon_small);
			else
				customize_one.setLeft_icon(R.drawable.unselect_icon_small);
			break;
		case 1:
			if (isOpen)
				customize_two.setLeft_icon(R.drawable.select_green_icon_small);
			else
				customize_two.setLeft_icon(R.drawable.unselect_icon_small);
			break;
		case 2:
			if (isOpen)
				customize_three.setLeft_icon(R.drawable.select_green_icon_small);
			else
				customize_three.setLeft_icon(R.drawable.unselect_icon_small);
			break;
		case 3:
			if (isOpen)
				customize_four.setLeft_icon(R.drawable.select_green_icon_small);
			else
				customize_four.setLeft_icon(R.drawable.unselect_icon_small);
			break;
		case 4:
			if (isOpen)
				customize_five.setLeft_icon(R.drawable.select_green_icon_small);
			else
				customize_five.setLeft_icon(R.drawable.unselect_icon_small);
			break;
		case 5:
			if (isOpen)
				customize_six.setLeft_icon(R.drawable.select_green_icon_small);
			else
				customize_six.setLeft_icon(R.drawable.unselect_icon_small);
			break;
		case 6:
			if (isOpen)
				customize_seven.setLeft_icon(R.drawable.select_green_icon_small);
			else
				customize_seven.setLeft_icon(R.drawable.unselect_icon_small);
			break;
		case 7:
			if (isOpen)
				customize_eight.setLeft_icon(R.drawable.select_green_icon_small);
			else
				customize_eight.setLeft_icon(R.drawable.unselect_icon_small);
			break;
		case 8:
			if (isOpen)
				customize_nine.setLeft_icon(R.drawable.select_green_icon_small);
			else
				customize_nine.setLeft_icon(R.drawable.unselect_icon_small);
			break;
		case 9:
			if (isOpen)
				customize_ten.setLeft_icon(R.drawable.select_green_icon_small);
			else
				customize_ten.setLeft_icon(R.drawable.unselect_icon_small);
			break;
		}
	}

	private OnDismissListener onDismissListener = new OnDismissListener()
	{
		@Override
		public void onDismiss()
		{
		}
	};

	/**
	 * The frame, session and channel callbacks of the listener interface are left empty; this
	 * screen only needs control replies.
	 */
	@Override
	public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp)
	{
	}

	/**
	 * Called by the camera for each IOCTRL reply. It copies the channel and payload into a Message
	 * whose what field is the message type and posts it to handler, so the UI work runs on the
	 * handler's thread instead of the caller's.
	 */
	@Override
	public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data)
	{
		Bundle bundle = new Bundle();
		bundle.putInt("sessionChannel", sessionChannel);
		bundle.putByteArray("data", data);
		Message msg = new Message();
		msg.what = avIOCtrlMsgType;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * The back key closes the screen with the same exit animation as the back arrow and returns
	 * false without passing the event on.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			AnimationUtils.animationRunOut(this);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate, int frameRate, int onlineNum, int frameCount, int incompleteFrameCount)
	{
		

	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode)
	{


	}

	@Override
	public void receiveChannelInfo(Camera camera, int sessionChannel, int resultCode)
	{


	}

	/**
	 * Runs eight seconds after a request unless a 4225 reply cancelled it. It marks the timeout so
	 * a late reply is dropped, reverts the icon, hides the loading dialog and shows a failure
	 * toast.
	 */
	private Runnable settingInfoRunnable = new Runnable()
	{
		public void run()
		{
			isTimeout = true;
			restoreState(); // 恢复开关状态
			DialogUtils.stopLoadingDialog2();
			Toast.makeText(CameraSetRemotePhotoAndVideoTimeActivity.this, LanguageUtil.getInstance().getString("setup_failed"), Toast.LENGTH_SHORT).show();
		}
	};
	
	@Override
	public void receiveFrameDataYUV(Camera camera, int[] frameInfo, byte[] yuv_422, byte[] u, byte[] v)
	{


	}

	/**
	 * The Handler is created in a field initializer, so it binds to the looper of the thread that
	 * constructs the activity, which is the main thread for Android activities. Only type 4225,
	 * the reply to the 4224 request, is handled; other message types fall through.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String rep = bundle.getString("requestDevice");
			byte[] data = bundle.getByteArray("data");
			switch (msg.what)
			{
			case 4225:
				// A reply that arrives after the timeout has already reverted the icon and shown
				// the failure toast is dropped.
				if (isTimeout)
					return;
				handler.removeCallbacks(settingInfoRunnable);
				DialogUtils.stopLoadingDialog2();
				// A first payload byte of 0 means the camera accepted the change; any other value
				// reverts the icon and shows a failure toast. The payload must have at least one
				// byte.
				if (data[0] == 0)
				{
					// Only a switch-on takes a new time from the picker; a switch-off keeps the
					// slot's previous time, so that time is shown again and offered when the slot
					// is re-enabled.
					customize_enable[position] = isOpen ? "1" : "0";
					if (isOpen && menuWindow != null)
					{
						String str = menuWindow.getFormatTime();
						customize_times[position] = str;
					}
					switch (position)
					{
					case 0:
						customize_one.setPrompt(customize_times[0]);
						break;
					case 1:
						customize_two.setPrompt(customize_times[1]);
						break;
					case 2:
						customize_three.setPrompt(customize_times[2]);
						break;
					case 3:
						customize_four.setPrompt(customize_times[3]);
						break;
					case 4:
						customize_five.setPrompt(customize_times[4]);
						break;
					case 5:
						customize_six.setPrompt(customize_times[5]);
						break;
					case 6:
						customize_seven.setPrompt(customize_times[6]);
						break;
					case 7:
						customize_eight.setPrompt(customize_times[7]);
						break;
					case 8:
						customize_nine.setPrompt(customize_times[8]);
						break;
					case 9:
						customize_ten.setPrompt(customize_times[9]);
						break;
					}
					// Rebuilds both stored strings from all ten slots joined by "~" with no
					// trailing separator, for example "1~0~0~0~0~0~0~0~0~0", so initView can split
					// them back into ten fields.
					String str1 = "";
					String str2 = "";
					for (int i = 0; i < 10; i++)
					{
						str1 += customize_enable[i];
						str2 += customize_times[i];
						if (i != 10 - 1)
						{
							str1 += "~";
							str2 += "~";
						}
					}
					// Photo and recording schedules are stored under separate key pairs, the same
					// keys that initView reads.
					if (mFlag == 0) // 定时拍照
					{
						SharedPreferencesUtil.saveData(getApplicationContext(), mUid, "enable_photo", str1);
						SharedPreferencesUtil.saveData(getApplicationContext(), mUid, "remote_photo_customize_times", str2);
					} else
					{
						SharedPreferencesUtil.saveData(getApplicationContext(), mUid, "enable_video", str1);
						SharedPreferencesUtil.saveData(getApplicationContext(), mUid, "remote_rec_customize_times", str2);
					}
				} else
				{
					restoreState(); // 恢复开关状态
					Toast.makeText(CameraSetRemotePhotoAndVideoTimeActivity.this, LanguageUtil.getInstance().getString("setup_failed"), Toast.LENGTH_SHORT).show();
				}

				break;
			}
		}
	};

	/**
	 * Unregisters from the camera and clears all pending handler work, including an armed timeout,
	 * so neither the timeout runnable nor queued replies run after the activity is destroyed.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (mCamera != null)
			mCamera.unregisterIOTCListener(this);
		handler.removeCallbacksAndMessages(null);
	}
}
