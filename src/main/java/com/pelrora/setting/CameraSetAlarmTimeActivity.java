/*
 * Lets the user choose when a camera's alarm is active and pushes the choice to the camera as IO
 * control requests, keeping a per-device copy in preferences keyed by the camera UID.
 * isShowNewFeature picks the protocol from device type and firmware: the older one sends one
 * start/end range copied for seven days, the newer one an all-day request or one of three
 * separately toggled custom ranges. Each send shows a loading dialog and arms a timeout runnable.
 * Replies reach the handler through receiveIOCtrlData, and only there are flags, icons and
 * preferences committed; a timeout reports failure and, on the newer protocol, undoes the
 * provisional tick change.
 */
package com.pelrora.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.view.SelectPopupWindow;
import com.pelrora.view.SettingItemView;
import com.pelrora.view.TimePicker;

/**
 * Registers itself as the camera's IOTC listener in initData and unregisters in onDestroy. Of the
 * listener callbacks, only receiveIOCtrlData does any work.
 */
public class CameraSetAlarmTimeActivity extends BaseActivity
        implements View.OnClickListener, IRegisterIOTCListener {
    private RelativeLayout title;
    private TextView title_name;
    private ImageView iv_left, iv_right;
    private SettingItemView camera_alarm_time_set, rl_fullday ,customize_one,customize_two,customize_three;
    /**
     * Target on/off state of the custom tick being sent. sendIOCtr writes it as the first payload
     * byte, and the failure paths flip it back so the reply handlers and restoreState redraw the
     * previous state.
     */
    private boolean isOpen;

    /**
     * Set in initData. It stays null when no listed camera matches, and isShowNewFeature treats
     * that as the older protocol.
     */
    private MyCamera mCamera;
    /**
     * Both come from the launching intent. mUid also selects the preference set that holds every
     * alarm setting read or written here.
     */
    private String mUid, mUuid;
    private String weekText, nameText;
    /**
     * Whether all-day alarm is active. initData loads it from a different preference key per
     * protocol, and only the older-protocol paths read it afterwards.
     */
    private boolean isAllday = false;
    /**
     * isTimeout is set by the timeout runnable and stops a late 2050 reply from being applied.
     * isSelectAllday tells the 2050 handler whether the pending old-protocol request was the
     * all-day one or a custom range.
     */
    private boolean isTimeout = false, isSelectAllday = false;
    /**
     * Single time-picker popup shared by every edit path. The reply handlers read the chosen range
     * back from it with getFormatTime, so it must still hold the value that was sent when the
     * reply arrives.
     */
    private SelectPopupWindow menuWindow;
    /**
     * Matched in onActivityResult to recognise the return from the customize-time screen.
     */
    private final int REQUEST_CODE = 1032;
    /**
     * One flag per custom tick, 1 for on and 0 for off, mirrored in the
     * alarm_rec_mode_customize_time1..3 preferences. They change only when a reply arrives or in
     * restoreState, never on the click itself.
     */
    private int customize_time1,customize_time2,customize_time3;
    /**
     * The three custom ranges as HH:MM-HH:MM strings. They are stored joined with '~' under
     * alarm_rec_customize_times, so index i always belongs to tick i+1.
     */
    private String[] customize_times = new String[3];
    private int position = 3; // index of the custom schedule being edited, 3 when none
    /**
     * False only while the user edits the time of the single open tick. In that case a failed,
     * cancelled or timed-out request leaves isOpen and the icon unchanged, because the tick's
     * on/off state was never going to change.
     */
    private boolean isRestoreState = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera_alarm_time_set);

        initData();
        initView();
        initEvent();
    }

    /**
     * Every clickable item routes to this activity's onClick, which tells the items apart by view
     * id.
     */
    private void initEvent() {
        iv_right.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        camera_alarm_time_set.setOnClickListener(this);
        rl_fullday.setOnClickListener(this);
        customize_one.setOnClickListener(this);
        customize_two.setOnClickListener(this);
        customize_three.setOnClickListener(this);
    }

    /**
     * Looks up the matching camera in the shared device list by both UUID and UID, ignoring case,
     * and registers for its IO control replies. getExtras is assumed non-null. If no camera
     * matches, mCamera stays null, isShowNewFeature returns false and the isAllday key is read.
     */
    private void initData() {
        mUid = getIntent().getExtras().getString("uid");
        mUuid = getIntent().getExtras().getString("uuid");
        weekText = (String) SharedPreferencesUtil.getData(this, mUid, "weekText",
                "");
        nameText = (String) SharedPreferencesUtil.getData(this, mUid, "nameText",
                "");
        for (MyCamera camera : DeviceListsManager.getCameraList()) {
            if (mUuid.equalsIgnoreCase(camera.getUUID()) && mUid.equalsIgnoreCase(camera.getUID())) {
                this.mCamera = camera;
                mCamera.registerIOTCListener(this);
                break;
            }
        }
        if (isShowNewFeature()) { //  if device support new alarm - get info to know diffaent between allday and optional
            // The newer protocol stores all-day as an int, with 1 meaning on and on assumed when
            // nothing is saved. The older protocol stores a boolean under isAllday that defaults
            // to off.
            if (((int)SharedPreferencesUtil.getData(this, mUid, "alarm_rec_mode_all_day", 1)) == 1) {
                isAllday = true;
            } else {
                isAllday = false;
            }
        } else {
            isAllday = (boolean) SharedPreferencesUtil.getData(this, mUid, "isAllday", false);
        }
    }

    /**
     * Builds the title bar and then one of two layouts. The older protocol shows the full-day item
     * plus one custom-range item and hides the three ticks. The newer protocol hides that custom
     * item and shows the full-day item with three ticks, each icon and prompt taken from
     * preferences.
     */
    private void initView() {
        title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(LanguageUtil.getInstance().getString("alarm_schedule"));
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setVisibility(View.INVISIBLE);
        iv_right.setImageResource(R.drawable.tab_right_btn_selector);
        camera_alarm_time_set = (SettingItemView) findViewById(R.id.camera_alarm_time_set);
        rl_fullday = (SettingItemView) findViewById(R.id.rl_fullday);
        rl_fullday.setTitle(LanguageUtil.getInstance().getString("public_all_day"));
        //custom tick added
        customize_one = (SettingItemView) findViewById(R.id.camera_customize_time_one);
        customize_two = (SettingItemView) findViewById(R.id.camera_customize_time_two);
        customize_three  = (SettingItemView) findViewById(R.id.camera_customize_time_three);

        customize_one.setTitle(LanguageUtil.getInstance().getString("custom_schedule") + " 1");
        customize_two.setTitle(LanguageUtil.getInstance().getString("custom_schedule") + " 2");
        customize_three.setTitle(LanguageUtil.getInstance().getString("custom_schedule") + " 3");
        Log.i("alarm_time","mCamera.getFirmvareVersion():"+mCamera.getFirmvareVersion()+" ,mCamera.getDeviceType():"+mCamera.getDeviceType());
        // custom tick hidden - only for new devices
        int new_alarm_allDay_firmwahare_version = 131655; // firmware version for new alarm on all devices
        // This group list is shorter than the one in isShowNewFeature (no 360N, DC08, 063 or 064).
        // The layout choice below follows isShowNewFeature, so the UI matches the protocol used.
        if(DeviceTypeUtils.isContainInCameraGroupList08(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList10(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupListDC09(mCamera.getDeviceType())
                || DeviceTypeUtils.isContainPanormicCameraInGroupList06(mCamera.getDeviceType())|| DeviceTypeUtils.isContainPanormicCameraInGroupList360(mCamera.getDeviceType())) { //these device groups need a newer firmware
            if (!"082".equals(mCamera.getDeviceType()) && !"82".equals(mCamera.getDeviceType())) { // not doorbell new
                new_alarm_allDay_firmwahare_version = 196892;
            }
        }
        //make priority that for old devices - will work as always
        if (!isShowNewFeature()) {
            String time;
            // While all day is active, the custom item still shows the range stored under the
            // _old_last key; otherwise it shows the range under alarm_rec_customize_times_old.
            // Both fall back to 08:00-18:00. The full-day row gets a plain colour while selected
            // and the pressable selector otherwise.
            if (isAllday) {
                rl_fullday.setLeft_icon(R.drawable.select_green_icon_small);
                camera_alarm_time_set.setLeft_icon(R.drawable.unselect_icon_small);
                time = (String) SharedPreferencesUtil.getData(this, mUid, "alarm_rec_customize_times_old_last", "08:00-18:00");
                rl_fullday.setBackgroundResource(R.color.set_function_normal_background_color);
            } else {
                camera_alarm_time_set.setLeft_icon(R.drawable.select_green_icon_small);
                rl_fullday.setLeft_icon(R.drawable.unselect_icon_small);
                time = (String) SharedPreferencesUtil.getData(this, mUid, "alarm_rec_customize_times_old", "08:00-18:00");
                rl_fullday.setBackgroundResource(R.drawable.set_function_background_selector);
            }
            camera_alarm_time_set.setPrompt(time);
            customize_one.setVisibility(View.GONE);
            customize_two.setVisibility(View.GONE);
            customize_three.setVisibility(View.GONE);
        } else { // if new devices - init new UI for new features
            camera_alarm_time_set.setVisibility(View.GONE);
            SharedPreferences sp = getSharedPreferences(mUid, MODE_PRIVATE);
            // The full-day tick is drawn from alarm_rec_mode_all_day, which counts as on when the
            // key is absent, matching initData.
            if(sp.getInt("alarm_rec_mode_all_day", 1) == 1) {
                rl_fullday.setLeft_icon(R.drawable.select_green_icon_small);
            } else {
                rl_fullday.setLeft_icon(R.drawable.unselect_icon_small);
            }
            customize_time1 = sp.getInt("alarm_rec_mode_customize_time1", 0);
            customize_time2 = sp.getInt("alarm_rec_mode_customize_time2", 0);
            customize_time3 = sp.getInt("alarm_rec_mode_customize_time3", 0);
            //if old data are empty - init customize-times arrays with default
            String normalTime = "08:00-18:00~08:00-18:00~08:00-18:00";
            // With nothing stored, the default yields three copies of 08:00-18:00. A stored value
            // must split into at least three parts, because the prompts below read indexes 0 to 2.
            customize_times = (sp.getString("alarm_rec_customize_times", normalTime)).split("~");
            if (customize_time1 == 1) {
                customize_one.setLeft_icon(R.drawable.select_green_icon_small);
            } else {
                customize_one.setLeft_icon(R.drawable.unselect_icon_small);
            }
            if (customize_time2 == 1) {
                customize_two.setLeft_icon(R.drawable.select_green_icon_small);
            } else {
                customize_two.setLeft_icon(R.drawable.unselect_icon_small);
            }
            if (customize_time3 == 1) {
                customize_three.setLeft_icon(R.drawable.select_green_icon_small);
            } else {
                customize_three.setLeft_icon(R.drawable.unselect_icon_small);
            }
            customize_one.setPrompt(customize_times[0]);
            customize_two.setPrompt(customize_times[1]);
            customize_three.setPrompt(customize_times[2]);
        }
        camera_alarm_time_set.setTitle(LanguageUtil.getInstance().getString("custom_schedule"));
    }

    /**
     * Redraws the older-protocol pair after a confirmed 2050 reply. true selects full day and
     * refreshes the custom item's prompt from the _old_last key. false selects the custom item and
     * leaves its prompt to the caller, which sets it just before.
     */
    private void itemChange(boolean isAllday) {
        String time;
        if (isAllday) {
            rl_fullday.setLeft_icon(R.drawable.select_green_icon_small);
            camera_alarm_time_set.setLeft_icon(R.drawable.unselect_icon_small);
            time = (String) SharedPreferencesUtil.getData(this, mUid, "alarm_rec_customize_times_old_last", "08:00-18:00");
            camera_alarm_time_set.setPrompt(time);
            rl_fullday.setBackgroundResource(R.color.set_function_normal_background_color);
        } else {
            rl_fullday.setLeft_icon(R.drawable.unselect_icon_small);
            camera_alarm_time_set.setLeft_icon(R.drawable.select_green_icon_small);
            rl_fullday.setBackgroundResource(R.drawable.set_function_background_selector);
        }
    }


    /**
     * Decides which protocol the device speaks. The firmware threshold is 131655, raised to 196892
     * for devices in any of the listed groups, except that type 082 or 82 inside those groups
     * returns true at once. Example: a grouped device at firmware 150000 returns false, while the
     * same firmware on an ungrouped device returns true. With no camera found it returns false.
     */
    private boolean isShowNewFeature(){
        if (mCamera != null) {
            int new_alarm_allDay_firmwahare_version = 131655;
            if (DeviceTypeUtils.isContainInCameraGroupList08(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList10(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupListDC09(mCamera.getDeviceType())
                    || DeviceTypeUtils.isContainPanormicCameraInGroupList06(mCamera.getDeviceType())
                    || DeviceTypeUtils.isContainPanormicCameraInGroupList360(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList360N(mCamera.getDeviceType())
                    || DeviceTypeUtils.isContainInCameraGroupListDC08(mCamera.getDeviceType()) || DeviceTypeUtils.isContainInCameraGroupList064(mCamera.getDeviceType())
                    || DeviceTypeUtils.isContainInCameraGroupList063(mCamera.getDeviceType())) { //these device groups need a newer firmware
                new_alarm_allDay_firmwahare_version = 196892;
                if ("082".equals(mCamera.getDeviceType()) || "82".equals(mCamera.getDeviceType())) { // Doorbell with NEW features
                    return true;
                }
            }
            //make priority that for old devices - will work as always
            if (mCamera.getFirmvareVersion() >= new_alarm_allDay_firmwahare_version) {
                return true;
            } else {
                return false;
            }
        }else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_left:
                // Same exit as the hardware back key in onKeyDown: RESULT_OK, finish, then the
                // exit animation.
                setResult(Activity.RESULT_OK);
                finish();
                AnimationUtils.animationRunOut(this);
                break;
            case R.id.rl_fullday:
                sendIOCtrAllDayAlarm();
                break;
            case R.id.camera_alarm_time_set: //previous for old devices
                int new_alarm_allDay_firmwahare_version = 131655;
                // The customize-time screen opens only for firmware at or above 131655 on a device
                // outside every listed group. Otherwise the popup edits one range, seeded from the
                // _old_last key while all day is on and from the _old key otherwise.
                if (mCamera.getFirmvareVersion() >= new_alarm_allDay_firmwahare_version &&
                        ( !DeviceTypeUtils.isContainInCameraGroupList08(mCamera.getDeviceType()) && !DeviceTypeUtils.isContainInCameraGroupList10(mCamera.getDeviceType())
                            && !DeviceTypeUtils.isContainInCameraGroupListDC09(mCamera.getDeviceType())
                            && !DeviceTypeUtils.isContainPanormicCameraInGroupList06(mCamera.getDeviceType()) && !DeviceTypeUtils.isContainPanormicCameraInGroupList360(mCamera.getDeviceType())

                        )
                        && !DeviceTypeUtils.isContainInCameraGroupList063(mCamera.getDeviceType())&& !DeviceTypeUtils.isContainInCameraGroupList064(mCamera.getDeviceType())
                        && !DeviceTypeUtils.isContainInCameraGroupList360N(mCamera.getDeviceType())&& !DeviceTypeUtils.isContainInCameraGroupListDC08(mCamera.getDeviceType())) {
                    intent.setClass(this, CameraSetCustomizeTimeActivity.class);
                    intent.putExtra("uid", mUid);
                    intent.putExtra("comeFromAlarm",true);
                    startActivityForResult(intent, REQUEST_CODE);
                    AnimationUtils.animationRunIn(this);
                } else {
                    String time = "";
                    if (isAllday) {
                        time = (String) SharedPreferencesUtil.getData(this, mUid, "alarm_rec_customize_times_old_last", "08:00-18:00");
                    } else {
                        time = (String) SharedPreferencesUtil.getData(this, mUid, "alarm_rec_customize_times_old", "08:00-18:00");
                    }
                    // A fresh popup is built on each click here and replaces menuWindow, so
                    // showTimeTick later reuses this one. This path is also the only one that
                    // attaches the dismiss listener.
                    menuWindow = new SelectPopupWindow(this, okListener, cancelListener, startTimeValueChanghelistener, endTimeValueChanghelistener, time);
                    menuWindow.setTime(time);
                    // show the window at the bottom position
                    menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    menuWindow.setOnDismissListener(onDismissListener);
                    // Marks the pending 2050 reply as a custom range, so the handler saves the
                    // picked time and deselects full day.
                    isSelectAllday = false;
                }
                break;
            case R.id.camera_customize_time_one: //customize tick 1
                //until the camera response - UI are the same (for the tick)
                isRestoreState = true;
                // Three cases follow, and the other two ticks share them. If this is the only open
                // tick, it keeps its state and just edits its time, with nothing sent until OK. If
                // it is open and another tick is open too, it is switched off at once. If it is
                // closed, it is drawn as on and full day as off before the picker opens, and the
                // request goes out only on OK.
                String time = customize_times[0];
                position = 0;
                if (customize_time1 == 1) {
                    //the only open tick stays open - just edit its time
                    if (customize_time2 == 0 && customize_time3 == 0){
                        isRestoreState = false;
                        isOpen = true;
                        showTimeTick(v, time);
                        return;
                    }else { // another tick is open too - close this one
                        isOpen = false;
                        customize_one.setLeft_icon(R.drawable.unselect_icon_small);
                        // The stored range is re-sent unchanged with the off flag. position is
                        // already 0 here, so sendIOCtr picks the tick-1 request code.
                        sendIOCtr(stringTo_intArray(customize_times[position]));
                    }
                } else { // if tick closed - open tick
                    isOpen = true;
                    showTimeTick(v, time);
                    // These icon changes are provisional. restoreState, or the failure path in the
                    // reply handler, redraws them if the request is cancelled, fails or times out.
                    customize_one.setLeft_icon(R.drawable.select_green_icon_small);
                    rl_fullday.setLeft_icon(R.drawable.unselect_icon_small);
                }
                break;
            case R.id.camera_customize_time_two: //customize tick 2
                isRestoreState = true;
                // Reuses the local time declared in the tick-1 case, since all switch cases share
                // one scope.
                time = customize_times[1];
                position = 1;
                // Same three cases as tick 1. position 1 selects the tick-2 request code, and the
                // reply arrives as 4112.
                if(customize_time2 == 1){
                    //the only open tick stays open - just edit its time
                    if (customize_time1 == 0 && customize_time3 == 0){
                        isRestoreState = false;
                        isOpen = true;
                        showTimeTick(v, time);
                        return;
                    }
                    isOpen = false;
                    customize_two.setLeft_icon(R.drawable.unselect_icon_small);
                    sendIOCtr(stringTo_intArray(customize_times[position]));
                }else {
                    isOpen = true;
                    showTimeTick(v, time);
                    customize_two.setLeft_icon(R.drawable.select_green_icon_small);
                    rl_fullday.setLeft_icon(R.drawable.unselect_icon_small);
                }
                break;
            case R.id.camera_customize_time_three: //customize tick 3
                isRestoreState = true;
                time = customize_times[2];
                position = 2;
                // Same three cases as tick 1. position 2 selects the tick-3 request code, and the
                // reply arrives as 4114.
                if(customize_time3 == 1){
                    //the only open tick stays open - just edit its time
                    if (customize_time1 == 0 && customize_time2 == 0){
                        isRestoreState = false;
                        isOpen = true;
                        showTimeTick(v, time);
                        return;
                    }
                    isOpen = false;
                    customize_three.setLeft_icon(R.drawable.unselect_icon_small);
                    sendIOCtr(stringTo_intArray(customize_times[position]));
                }else {
                    isOpen = true;
                    showTimeTick(v, time);
                    customize_three.setLeft_icon(R.drawable.select_green_icon_small);
                    rl_fullday.setLeft_icon(R.drawable.unselect_icon_small);
                }
                break;
        }
    }

    /**
     * Asks the camera to switch to all-day alarm, unless the stored state already says all day; in
     * that case nothing is sent and no dialog appears. Either sending branch shows a loading
     * dialog and re-arms the 5-second timeout. removeCallbacks runs first, so only one timeout is
     * ever pending.
     */
    private void sendIOCtrAllDayAlarm() {
        if (isShowNewFeature()) {
            int newAllday = (int) SharedPreferencesUtil.getData(this, mUid, "alarm_rec_mode_all_day", 1);
            if(newAllday == 1){ // selected alarm allDay -> not need to send anything
                return;
            }
            // Four-byte payload whose first byte is 1. The 4100 reply confirms or rejects it.
            byte[] sendData = new byte[4];
            sendData[0] = 1;
            mCamera.sendIOCtrl(0, 4099, sendData); // all-day request
            DialogUtils.creatLoadingDialog2(CameraSetAlarmTimeActivity.this);
            handler.removeCallbacks(settingInfoRunnable);
            handler.postDelayed(settingInfoRunnable, 5000);
        } else { //old feature: the same range for all 7 days
            // Here all day is sent as the fixed range startData..endData, through the same 2049
            // request the popup uses. isSelectAllday marks the coming 2050 reply as the all-day
            // one.
            boolean isAllDay = (boolean) SharedPreferencesUtil.getData(this, mUid, "isAllday", false);
            if (isAllDay) {
                return;
            }
            isSelectAllday = true;
            byte[] data = new byte[28];
            byte[] startData = new byte[]{0x00, 0x00};
            byte[] endData = new byte[]{0x17, 0x3b};
            byte[] sendData = new byte[4];
            //set data
            sendData[0] = startData[0];
            sendData[1] = startData[1];
            sendData[2] = endData[0];
            sendData[3] = endData[1];
            // Copies the 4-byte range seven times into the 28-byte array, slot i at offset i*4:
            // bytes 0-3, 4-7 and so on up to 24-27.
            for (int i = 0; i < 7; i++) {
                System.arraycopy(sendData, 0, data, i * 4, 4);
            }
            DialogUtils.creatLoadingDialog2(CameraSetAlarmTimeActivity.this);
            mCamera.sendIOCtrl(0, 2049, data);
            // Reset so the 2050 reply to this request is accepted. The timeout sets it again if no
            // reply arrives within 5 seconds.
            isTimeout = false;
            handler.removeCallbacks(settingInfoRunnable);
            handler.postDelayed(settingInfoRunnable, 5000);
        }
    }

    /**
     * Sends one custom tick's state and range, choosing the request code from position. Example:
     * position 1, isOpen true and {7,30,19,45} give the bytes {1,7,30,19,45} under code 4105. Each
     * int is narrowed to its low 8 bits, which keeps hour and minute values unchanged.
     */
    private void sendIOCtr(int [] time){
        //[0] - tick on/off
        //[1],[2] - start hour and minute
        //[3],[4] - end hour and minute
        //preferences are saved when the response arrives
        byte[] sendData = new byte[5];
        if(isOpen){
            sendData[0] = 0x01;
        }else {
            sendData[0] = 0x00;
        }
        sendData[1] = (byte) time[0];
        sendData[2] = (byte) time[1];
        sendData[3] = (byte) time[2];
        sendData[4] = (byte) time[3];
        int opCode = 0;
        switch (position) {
            case 0:
                opCode = 4103;//custom time1
                break;
            case 1:
                opCode = 4105;//custom time2
                break;
            case 2:
                opCode = 4113;//custom time3
                break;
        }
        //no request when no tick is selected
        if(opCode > 0) {
            mCamera.sendIOCtrl(0, opCode, sendData);
            DialogUtils.creatLoadingDialog2(CameraSetAlarmTimeActivity.this);
            handler.removeCallbacks(settingInfoRunnable);
            // Custom-tick requests wait 8 seconds before the timeout fires, compared with 5
            // seconds for the other requests.
            handler.postDelayed(settingInfoRunnable, 8000);
        }
    }

    /**
     * Parses a fixed-width HH:MM-HH:MM string by position, skipping the separators without
     * checking them. "02:23-22:10" gives {2, 23, 22, 10} from substrings 0-2, 3-5, 6-8 and 9-11. A
     * shorter string throws StringIndexOutOfBoundsException, and non-digits throw
     * NumberFormatException.
     */
    private int[] stringTo_intArray(String str){ //"02:23-22:10"
        int[] intsTime = new int[]{ Integer.parseInt(str.substring(0, 2)),
                Integer.parseInt(str.substring(3, 5)),Integer.parseInt(str.substring(6, 8)),
                Integer.parseInt(str.substring(9, 11))};
        return intsTime;
    }

    /**
     * Creates the shared popup on first use and only updates it after that. setTime is called on
     * every show, so a reused popup displays the range of the tick just clicked.
     */
    private void showTimeTick(View v, String time){
        if (menuWindow == null) {
            menuWindow = new SelectPopupWindow(this, okListener, cancelListener, startTimeValueChanghelistener, endTimeValueChanghelistener, time);
        }
        menuWindow.setTime(time);
        // show the window at the bottom position
        menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Fires when no reply arrives within the delay set by the sender. It flags the timeout so a
     * late 2050 reply is dropped, and clears the all-day marker. On the newer protocol it undoes
     * the pending tick change through restoreState, then reports failure. Every reply case in the
     * handler removes this runnable first.
     */
    private Runnable settingInfoRunnable = new Runnable() {
        @Override
        public void run() {
            isTimeout = true;
            isSelectAllday = false;
            if (isShowNewFeature()) {
                restoreState();
            }
            DialogUtils.stopLoadingDialog2();
            Toast.makeText(CameraSetAlarmTimeActivity.this,
                    LanguageUtil.getInstance().getString("setup_failed"),
                    Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Picker changes are not tracked as they happen; the range is read from the popup when OK is
     * pressed.
     */
    private TimePicker.OnChangeListener startTimeValueChanghelistener = new TimePicker.OnChangeListener() {

        @Override
        public void onChange(int lastOne, int nowOne) {

        }
    };
    private TimePicker.OnChangeListener endTimeValueChanghelistener = new TimePicker.OnChangeListener() {

        @Override
        public void onChange(int lastOne, int nowOne) {

        }
    };

    /**
     * Sends the range chosen in the popup. On the newer protocol it goes to the tick in position,
     * with the on/off state the click set. On the older protocol it is copied into all seven
     * 4-byte slots and sent as a 2049 request, which the 2050 reply answers.
     */
    private View.OnClickListener okListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The popup is dismissed before sending, but its time is still read afterwards, both
            // here and in the reply handlers.
            menuWindow.dismiss();
            if (isShowNewFeature()) {
                sendIOCtr(menuWindow.getTime());
            } else {
                byte[] data = new byte[28];
                byte[] sendData = new byte[4];
                int[] timeIntData = menuWindow.getTime();
                sendData[0] = (byte) timeIntData[0];
                sendData[1] = (byte) timeIntData[1];
                sendData[2] = (byte) timeIntData[2];
                sendData[3] = (byte) timeIntData[3];
                for (int i = 0; i < 7; i++) {
                    System.arraycopy(sendData, 0, data, i * 4, 4);
                }
                DialogUtils.creatLoadingDialog2(CameraSetAlarmTimeActivity.this);
                mCamera.sendIOCtrl(0, 2049, data);
                isTimeout = false;
                handler.removeCallbacks(settingInfoRunnable);
                handler.postDelayed(settingInfoRunnable, 5000);
            }
        }
    };

    /**
     * On the newer protocol the popup stays open behind a confirmation dialog, which alone decides
     * whether the tick is restored. On the older protocol it redraws full day as selected when it
     * was active and closes the popup.
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (isShowNewFeature()) {
                showCancelDialog();
            } else {
                if (isAllday) {
                    rl_fullday.setLeft_icon(R.drawable.select_green_icon_small);
                    camera_alarm_time_set.setLeft_icon(R.drawable.unselect_icon_small);
                }
                menuWindow.dismiss();
            }
        }
    };

    /**
     * Attached only to popups built in the older custom-range branch, and dismissing them does
     * nothing further.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {

        }
    };

    /**
     * Created by the no-argument constructor while the activity is constructed, so it runs on the
     * UI thread, where views may be touched. receiveIOCtrlData posts each reply here, with the
     * message type as what and the payload under data.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bd = msg.getData();
            @SuppressWarnings("unused")
            String requestDevice = bd.getString("requestDevice");
            byte[] data = bd.getByteArray("data");
            switch (msg.what) {
                case 2050: // old alarm time response
                    // Replies that arrive after the timeout are dropped, since failure was already
                    // reported. For an all-day request, the popup's last range is kept under
                    // _old_last. For a custom range, that range is shown and saved under both
                    // keys, and full day is cleared.
                    if (!isTimeout) {
                        handler.removeCallbacks(settingInfoRunnable);
                        DialogUtils.stopLoadingDialog2();
                        if (isSelectAllday) {
                            SharedPreferencesUtil.saveData(CameraSetAlarmTimeActivity.this, mUid, "isAllday", true);
                            if (menuWindow != null) {
                                String time = menuWindow.getFormatTime();
                                SharedPreferencesUtil.saveData(CameraSetAlarmTimeActivity.this, mUid, "alarm_rec_customize_times_old_last", time);
                            }
                            isAllday = true;
                            itemChange(true);
                        } else {
                            if (menuWindow != null) {
                                String time = menuWindow.getFormatTime();
                                camera_alarm_time_set.setPrompt(menuWindow.getFormatTime());
                                SharedPreferencesUtil.saveData(CameraSetAlarmTimeActivity.this, mUid, "alarm_rec_customize_times_old", time);
                                SharedPreferencesUtil.saveData(CameraSetAlarmTimeActivity.this, mUid, "alarm_rec_customize_times_old_last", time);
                            }
                            SharedPreferencesUtil.saveData(CameraSetAlarmTimeActivity.this, mUid, "isAllday", false);
                            isAllday = false;
                            itemChange(false);
                        }
                        isSelectAllday = false;
                    }
                    break;
                case 4100: // all-day response
                    handler.removeCallbacks(settingInfoRunnable);
                    DialogUtils.stopLoadingDialog2();
                    // A missing payload only dismisses the dialog. A first byte of 0 means
                    // success: full day goes on and all three ticks off, in memory, in preferences
                    // and on screen. Any other value changes nothing.
                    if( data  != null){
                        //0x0000 is success
                        if (data[0] == 0x00) {
                            SharedPreferencesUtil.saveData(CameraSetAlarmTimeActivity.this, mUid, "alarm_rec_mode_all_day", 1);
                            SharedPreferencesUtil.saveData(CameraSetAlarmTimeActivity.this, mUid, "alarm_rec_mode_customize_time1", 0);
                            SharedPreferencesUtil.saveData(CameraSetAlarmTimeActivity.this, mUid, "alarm_rec_mode_customize_time2", 0);
                            SharedPreferencesUtil.saveData(CameraSetAlarmTimeActivity.this, mUid, "alarm_rec_mode_customize_time3", 0);
                            customize_one.setLeft_icon(R.drawable.unselect_icon_small);
                            customize_two.setLeft_icon(R.drawable.unselect_icon_small);
                            customize_three.setLeft_icon(R.drawable.unselect_icon_small);
                            customize_time1 = 0;
                            customize_time2 = 0;
                            customize_time3 = 0;
                            rl_fullday.setLeft_icon(R.drawable.select_green_icon_small);
                        }
                    }
                    break;
                case 4104: // custom time 1 response
                    handler.removeCallbacks(settingInfoRunnable);
                    DialogUtils.stopLoadingDialog2();
                    //0x0000 is success
                    if (data[0] != 0x00) {
                        if(isRestoreState){
                            isOpen = !isOpen; //fail
                        }
                        Toast.makeText(CameraSetAlarmTimeActivity.this, LanguageUtil.getInstance().getString("setup_failed"), Toast.LENGTH_SHORT).show();
                    }
                    if (isOpen) {
                        customize_time1 = 1;
                        customize_one.setLeft_icon(R.drawable.select_green_icon_small);
                    } else {
                        customize_time1 = 0;
                        customize_one.setLeft_icon(R.drawable.unselect_icon_small);
                    }
                    // Only a success is saved. Closing a tick keeps its stored range, while
                    // opening or editing takes the popup's range. All three ranges are rewritten
                    // as one '~'-joined string, and full day is stored as 0 when any tick is on.
                    if(data[0] == 0x00){
                        // success - save SharedPreferences to new feature -> create common tick string in this format (01:25-02:00~20:34-03:55~05:55-06:59)
                        if (isOpen) {
                            if (menuWindow != null) {
                                customize_times[0] = menuWindow.getFormatTime();
                            }
                        }
                        customize_one.setPrompt(customize_times[0]);
                        String ticks = customize_times[0] + "~" + customize_times[1] + "~" + customize_times[2];
                        Log.i("CustomizeTimeActivity","自定义时间设置结果集："+ticks);
                        SharedPreferencesUtil.saveData(CameraSetAlarmTimeActivity.this, mUid, "alarm_rec_customize_times", ticks);
                        SharedPreferencesUtil.saveData(CameraSetAlarmTimeActivity.this, mUid, "alarm_rec_mode_customize_time1", customize_time1);
                        if(customize_time1 == 1 || customize_time2 == 1 || customize_time3 == 1){
                            SharedPreferencesUtil.saveData(CameraSetAlarmTimeActivity.this, mUid, "alarm_rec_mode_all_day", 0);
                        }
                    }
                    // The full-day icon always comes from preferences. This also undoes the
                    // provisional unselect from the click when the request failed and full day is
                    // still stored as on.
                    SharedPreferences sp = getSharedPreferences(mUid, MODE_PRIVATE);
                    if(sp.getInt("alarm_rec_mode_all_day", 1) == 1) {
                        rl_fullday.setLeft_icon(R.drawable.select_green_icon_small);
                    } else {
                        rl_fullday.setLeft_icon(R.drawable.unselect_icon_small);
                    }
                    break;
                // Same handling as the tick-1 reply, applied to tick 2's flag, range and
                // preference key.
                case 4112: // custom time 2 response
                    handler.removeCallbacks(settingInfoRunnable);
                    DialogUtils.stopLoadingDialog2();
                    //0x0000 is success
                    if (data[0] != 0x00) {
                        if(isRestoreState){
                            isOpen = !isOpen; //fail
                        }
                        Toast.makeText(CameraSetAlarmTimeActivity.this, LanguageUtil.getInstance().getString("setup_failed"), Toast.LENGTH_SHORT).show();
                    }
                    if (isOpen) {
                        customize_time2 = 1;
                        customize_two.setLeft_icon(R.drawable.select_green_icon_small);
                    } else {
                        customize_time2 = 0;
                        customize_two.setLeft_icon(R.drawable.unselect_icon_small);
                    }
                    if(data[0] == 0x00){
                        // success - save SharedPreferences to new feature -> create common tick string in this format (01:25-02:00~20:34-03:55~05:55-06:59)
                        if (isOpen) {
                            if (menuWindow != null) {
                                customize_times[1] = menuWindow.getFormatTime();
                            }
                        }
                        customize_two.setPrompt(customize_times[1]);
                        String ticks = customize_times[0] + "~" + customize_times[1] + "~" + customize_times[2];
                        Log.i("CustomizeTimeActivity","自定义时间设置结果集："+ticks);
                        SharedPreferencesUtil.saveData(CameraSetAlarmTimeActivity.this, mUid, "alarm_rec_customize_times", ticks);
                        SharedPreferencesUtil.saveData(CameraSetAlarmTimeActivity.this, mUid, "alarm_rec_mode_customize_time2", customize_time2);
                        if(customize_time1 == 1 || customize_time2 == 1 || customize_time3 == 1){
                            SharedPreferencesUtil.saveData(CameraSetAlarmTimeActivity.this, mUid, "alarm_rec_mode_all_day", 0);
                        }
                    }
                    sp = getSharedPreferences(mUid, MODE_PRIVATE);
                    if(sp.getInt("alarm_rec_mode_all_day", 1) == 1) {
                        rl_fullday.setLeft_icon(R.drawable.select_green_icon_small);
                    } else {
                        rl_fullday.setLeft_icon(R.drawable.unselect_icon_small);
                    }
                    break;
                // Same handling as the tick-1 reply, applied to tick 3's flag, range and
                // preference key.
                case 4114: // custom time 3 response
                    handler.removeCallbacks(settingInfoRunnable);
                    DialogUtils.stopLoadingDialog2();
                    //0x0000 is success
                    if (data[0] != 0x00) {
                        if(isRestoreState){
                            isOpen = !isOpen; //fail
                        }
                        Toast.makeText(CameraSetAlarmTimeActivity.this, LanguageUtil.getInstance().getString("setup_failed"), Toast.LENGTH_SHORT).show();
                    }
                    if (isOpen) {
                        customize_time3 = 1;
                        customize_three.setLeft_icon(R.drawable.select_green_icon_small);
                    } else {
                        customize_time3 = 0;
                        customize_three.setLeft_icon(R.drawable.unselect_icon_small);
                    }
                    if(data[0] == 0x00){
                        // success - save SharedPreferences to new feature -> create common tick string in this format (01:25-02:00~20:34-03:55~05:55-06:59)
                        if (isOpen) {
                            if (menuWindow != null) {
                                customize_times[2] = menuWindow.getFormatTime();
                            }
                        }
                        customize_three.setPrompt(customize_times[2]);
                        String ticks = customize_times[0] + "~" + customize_times[1] + "~" + customize_times[2];
                        Log.i("CustomizeTimeActivity","自定义时间设置结果集："+ticks);
                        SharedPreferencesUtil.saveData(CameraSetAlarmTimeActivity.this, mUid, "alarm_rec_customize_times", ticks);
                        SharedPreferencesUtil.saveData(CameraSetAlarmTimeActivity.this, mUid, "alarm_rec_mode_customize_time3", customize_time3);
                        if(customize_time1 == 1 || customize_time2 == 1 || customize_time3 == 1){
                            SharedPreferencesUtil.saveData(CameraSetAlarmTimeActivity.this, mUid, "alarm_rec_mode_all_day", 0);
                        }
                    }
                    sp = getSharedPreferences(mUid, MODE_PRIVATE);
                    if(sp.getInt("alarm_rec_mode_all_day", 1) == 1) {
                        rl_fullday.setLeft_icon(R.drawable.select_green_icon_small);
                    } else {
                        rl_fullday.setLeft_icon(R.drawable.unselect_icon_small);
                    }
                    break;
            }
        }
    };

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {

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
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
        Bundle bd = new Bundle();
        bd.putInt("sessionChannel", avChannel);
        bd.putByteArray("data", data);
        Message msg = new Message();
        msg.what = avIOCtrlMsgType;
        msg.setData(bd);
        handler.sendMessage(msg);
    }

    @Override
    public void receiveFrameDataYUV(Camera camera, int[] info, byte[] y, byte[] u, byte[] v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            SharedPreferences sp = getSharedPreferences(mUid, MODE_PRIVATE);
            int dayOne = sp.getInt("alarm_rec_mode_customize_time1", 0);
            int dayTwo = sp.getInt("alarm_rec_mode_customize_time2", 0);
            int dayThree = sp.getInt("alarm_rec_mode_customize_time3", 0);
            if(dayOne == 1 || dayTwo == 1 || dayThree == 1){
                camera_alarm_time_set.setLeft_icon(R.drawable.select_green_icon_small);
                rl_fullday.setLeft_icon(R.drawable.unselect_icon_small);
                String normalTime = "08:00-18:00~08:00-18:00~08:00-18:00";
                String cusTicks = (String) SharedPreferencesUtil.getData(CameraSetAlarmTimeActivity.this, mUid, "alarm_rec_customize_times", normalTime);
                String[] ticks = cusTicks.split("~");
                String time = "";
                if(dayOne == 1){
                    time = ticks[0];
                }
                if (dayTwo == 1) {
                    time = TextUtils.isEmpty(time)? ticks[1] : time+"\n"+ ticks[1];
                }
                if(dayThree == 1){
                    time = TextUtils.isEmpty(time)? ticks[2] : time+"\n"+ ticks[2];
                }
                camera_alarm_time_set.setRightTip_ShowMore(time);
            } else {
                camera_alarm_time_set.setLeft_icon(R.drawable.unselect_icon_small);
                rl_fullday.setLeft_icon(R.drawable.select_green_icon_small);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setResult(Activity.RESULT_OK);
                finish();
                AnimationUtils.animationRunOut(this);
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks whether to abandon the edit. The first listener only closes the dialog and leaves the
     * picker open. The second also dismisses the picker and undoes the provisional tick change.
     * When the LanguageType string resource equals 121, the two button labels are fixed strings
     * instead of looked-up ones.
     */
    private void showCancelDialog() {
        String confirm = LanguageUtil.getInstance().getString("public_OK");
        String cancel = LanguageUtil.getInstance().getString("public_close");
        if (getResources().getString(R.string.LanguageType).equals("121")) {
            confirm = "Ja";
            cancel = "Nej";
        }
        DialogUtils.creatDialog_twoButton(CameraSetAlarmTimeActivity.this, "",
                LanguageUtil.getInstance().getString("quit_device_config"), cancel,
                confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.stopDialog_twoButton();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.stopDialog_twoButton();
                        menuWindow.dismiss();
                        restoreState();
                    }
                });
    }

    /**
     * Undoes a tick change that was cancelled, failed or timed out, by flipping isOpen back and
     * redrawing the tick in position. It does nothing in edit-only mode. With position 3 no tick
     * is touched, but the full-day icon is still re-read. Example: ticks 1 and 3 open, tick 3 was
     * clicked so isOpen went false; on timeout isOpen returns to true, customize_time3 to 1 and
     * its icon to selected.
     */
    private void restoreState() {
        if(!isRestoreState){
            return;
        }
        isOpen = !isOpen; //fail - restore the previous state of the tick
        switch (position){
            case 0: //customize_time1
                if (isOpen) {
                    customize_time1 = 1;
                    customize_one.setLeft_icon(R.drawable.select_green_icon_small);
                } else {
                    customize_time1 = 0;
                    customize_one.setLeft_icon(R.drawable.unselect_icon_small);
                }
                break;
            case 1: //customize_time2
                if (isOpen) {
                    customize_time2 = 1;
                    customize_two.setLeft_icon(R.drawable.select_green_icon_small);
                } else {
                    customize_time2 = 0;
                    customize_two.setLeft_icon(R.drawable.unselect_icon_small);
                }
                break;
            case 2: //customize_time3
                if (isOpen) {
                    customize_time3 = 1;
                    customize_three.setLeft_icon(R.drawable.select_green_icon_small);
                } else {
                    customize_time3 = 0;
                    customize_three.setLeft_icon(R.drawable.unselect_icon_small);
                }
                break;
        }
        SharedPreferences sp = getSharedPreferences(mUid, MODE_PRIVATE);
        if(sp.getInt("alarm_rec_mode_all_day", 1) == 1) {
            rl_fullday.setLeft_icon(R.drawable.select_green_icon_small);
        } else {
            rl_fullday.setLeft_icon(R.drawable.unselect_icon_small);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCamera != null) {
            mCamera.unregisterIOTCListener(this);
        }
        handler.removeCallbacksAndMessages(null);
    }
}
