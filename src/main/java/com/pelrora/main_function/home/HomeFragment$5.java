package com.pelrora.main_function.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.telvilix.camera.R;
import com.pelrora.Config.Config;
import com.pelrora.adapter.CameraListAdapterV2;
import com.pelrora.application.BaseApplication;
import com.pelrora.bean.MyCamera;
import com.pelrora.setting.CameraSetBasisActivity;
import com.pelrora.setting.SettingActivity;
import com.pelrora.setting.Setting_State;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;

/**
 * Handles the settings button on a home-list row. Depending on the LanguageType resource, it
 * either opens the settings screen or toggles the camera's alarm.
 */
class HomeFragment$5 implements CameraListAdapterV2.OnSettingClickListener {
    final HomeFragment this$0;

    HomeFragment$5(HomeFragment homeFragment) {
        this.this$0 = homeFragment;
    }

    @Override
    public void onSettingClick(int position) {
        int size = DeviceListsManager.getCameraList().size();
        // Checks the position against the live list size because the list can shrink between the
        // click and this callback.
        if (position >= 0) {
            if (position < size) {
                String battery_power = this.this$0.mMainActivity.getString(R.string.LanguageType);
                MyCamera camera = (MyCamera) DeviceListsManager.getCameraList().get(position);
                if (camera == null) {
                    return;
                }
                // Device types "164" and "166" turn off the 24-hour alarm option for the screens
                // opened next; all other types turn it on.
                if ("164".equals(camera.getDeviceType()) || "166".equals(camera.getDeviceType())) {
                    Config.show24HourAlam = false;
                } else {
                    Config.show24HourAlam = true;
                }
                // Only the "121" LanguageType value uses the row button as an alarm toggle; every
                // other value opens SettingActivity.
                if (!battery_power.equals("121")) {
                    Log.i("HomeFragment", "position:" + position + " " + camera.getDeviceType());
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("dev_uid", camera.getUID());
                    bundle.putString("dev_uuid", camera.getUUID());
                    bundle.putString("uuid", camera.getUUID());
                    bundle.putString("dev_imei", camera.getImei());
                    Log.e("lmj", "Online=--------" + camera.Online);
                    // An offline camera is flagged so the settings screen knows the request came
                    // from home.
                    if (!camera.Online) {
                        bundle.putBoolean("isFromHome", true);
                    }
                    intent.setClass(this.this$0.mMainActivity, SettingActivity.class);
                    // 131072 is FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing settings instance
                    // is reused rather than stacked.
                    intent.setFlags(131072);
                    intent.putExtras(bundle);
                    this.this$0.startActivityForResult(intent, 1032);
                    AnimationUtils.animationRunIn(this.this$0.mMainActivity);
                    return;
                }
                // The toggle needs a live connection, and it is refused while privacy mode is
                // non-zero.
                if (!camera.Online) {
                    Toast.makeText(BaseApplication.getInstance(), "Device is offline, alarm state cannot be changed", 0).show();
                } else if (camera.getSetting_State() == null || camera.getSetting_State().privacyMode == 0) {
                    boolean isAlarmRun = camera.isAlarmStateSetting();
                    // Only one alarm command may be in flight per camera; a repeat click is
                    // ignored until the reply or the timeout clears the flag.
                    if (isAlarmRun) {
                        Log.i("HomeFragment", camera == null ? "camera为空" : camera.getUID() + " ,报警开关命令正在处理中");
                        return;
                    }
                    int alarmState = camera.getAlarmState();
                    // Sensitivity levels saved per camera under its UID restore the detector icons
                    // when the alarm is switched back on. A level of 0 leaves that detector off.
                    SharedPreferences sharedPreferences = this.this$0.getActivity().getSharedPreferences(camera.getUID(), 0);
                    int motion_alarnm_level = sharedPreferences.getInt("motion_detect_sensitivity", 0);
                    int sound_alarnm_level = sharedPreferences.getInt("volume_alarm_sensitivity", 0);
                    int human_alarnm_level = sharedPreferences.getInt("human_detect_sensitivity", 0);
                    Setting_State setting_State = camera.getSetting_State();
                    // alarmState is flipped here: 0 becomes 1 (off) and any other value becomes 0
                    // (on). The detection flags are updated first so the list shows the new state
                    // right away.
                    if (alarmState == 0) {
                        Log.e("lmj", "关闭报警");
                        if (setting_State.humanoid_detection > 0) {
                            setting_State.humanoid_detection = 0;
                            Log.e("lmj", "关闭人形检测图标");
                        }
                        if (setting_State.motion_detect_sensitivity > 0) {
                            setting_State.motion_detect_sensitivity = 0;
                            Log.e("lmj", "关闭移动侦测图标");
                        }
                        if (setting_State.volume_alarm_sensitivity > 0) {
                            setting_State.volume_alarm_sensitivity = 0;
                            Log.e("lmj", "关闭声音侦测图标");
                        }
                        alarmState = 1;
                    } else {
                        Log.e("lmj", "打开报警");
                        if (human_alarnm_level > 0) {
                            setting_State.humanoid_detection = 1;
                            Log.e("lmj", "打开人形侦测图标");
                        }
                        if (motion_alarnm_level > 0) {
                            setting_State.motion_detect_sensitivity = 1;
                            Log.e("lmj", "打开移动侦测图标");
                        }
                        if (sound_alarnm_level > 0) {
                            setting_State.volume_alarm_sensitivity = 1;
                            Log.e("lmj", "打开声音侦测图标");
                        }
                        alarmState = 0;
                    }
                    setting_State.alarm_enable = 0;
                    camera.setAlarmState(alarmState);
                    camera.setSetting_State(setting_State);
                    this.this$0.listAdapter.notifyDataSetChanged();
                    // The command payload is 4 bytes with the new state in byte 0; the rest stay
                    // zero.
                    byte[] bArr = new byte[4];
                    bArr[0] = (byte) alarmState;
                    // The timeout flag is cleared and the busy flag is set before sending so the
                    // reply handler sees a fresh request.
                    camera.setAlarmSetTimeout(false);
                    camera.setAlarmStateSetting(true);
                    camera.sendIOCtrl(0, 2097, bArr);
                    Log.i("HomeFragment", camera.getUID() + " ,报警开关命令发送");
                    // Any earlier timeout for this camera is cancelled before a new 7-second
                    // timeout is posted. It is also tracked in the list so it can be removed
                    // later.
                    this.this$0.removeAlarmEnableRunnable(camera);
                    HomeFragment.AlarmEnableTimeoutRunnable timeRunnable = this.this$0.new AlarmEnableTimeoutRunnable(camera);
                    this.this$0.handler.postDelayed(timeRunnable, 7000L);
                    this.this$0.alarmEnableRunnableList.add(timeRunnable);
                } else {
                    // When privacy mode is on, a dialog offers to open the basic settings screen
                    // where it can be turned off.
                    final MyCamera selectedCamera = camera;
                    DialogUtils.creatDialog_twoButton(this.this$0.getActivity(), "", LanguageUtil.getInstance().getString("close_privacy_mode_tips_yoyo"), LanguageUtil.getInstance().getString("public_close"), LanguageUtil.getInstance().getString("settings"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtils.stopDialog_twoButton();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtils.stopDialog_twoButton();
                            Intent intent2 = new Intent();
                            intent2.putExtra("hasUpdate", selectedCamera.isNeedUpdataVersion());
                            intent2.putExtra("uid", selectedCamera.getUID());
                            intent2.putExtra("uuid", selectedCamera.getUUID());
                            intent2.putExtra("dev_uid", selectedCamera.getUID());
                            intent2.putExtra("dev_imei", selectedCamera.getImei());
                            intent2.setClass(HomeFragment$5.this.this$0.getActivity(), CameraSetBasisActivity.class);
                            intent2.setFlags(131072);
                            HomeFragment$5.this.this$0.startActivity(intent2);
                            AnimationUtils.animationRunIn(HomeFragment$5.this.this$0.getActivity());
                        }
                    });
                }
            }
        }
    }
}
