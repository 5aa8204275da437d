package com.pelrora.main_function.home;

import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import com.telvilix.camera.R;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.pelrora.adapter.CameraListAdapterV2;
import com.pelrora.application.BaseApplication;
import com.pelrora.bean.MyCamera;
import com.pelrora.interfaces.CameraBindDataSendListener;
import com.pelrora.interfaces.MyShakeListener;
import com.pelrora.jpush.JPushUtil;
import com.pelrora.log.OperateLog;
import com.pelrora.main_function.MainActivity;
import com.pelrora.main_function.call.CallLiveActivity;
import com.pelrora.utils.DeviceConnectThreadManger;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DeviceVersionControlUtil;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.view.recyclerView.XRecyclerView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class HomeFragment extends Fragment implements IRegisterIOTCListener, CameraBindDataSendListener, View.OnClickListener,
        XRecyclerView.LoadingListener, DeviceConnectThreadManger.OnSetCameraParamListener, MyShakeListener.OnShakeListener {


    private View view;

    CameraListAdapterV2 listAdapter;
    MainActivity mMainActivity;
    private DeviceVersionControlUtil versionControlUtil;
    private boolean isFinishRefresh;
    private long refreshTIme;
    MyHandler handler;

    private boolean shakeTipDialogIsShow = false;




    // =====================极光推送相关============================

    public void JpushInit() {
        JPushUtil.getInstance().addLocalTags(mMainActivity, 5);
        JPushUtil.getInstance().setLatestNotificationNumber(mMainActivity.getApplicationContext(), 5);
    }

    private JpushSetThread jpushSetThread;

    /**
     * Any running JpushSetThread is flagged, interrupted and joined before a new one starts, so at
     * most one of these threads runs at a time.
     */
    private void startJpushSetThread() {
        if (jpushSetThread != null) {
            jpushSetThread.isStop = true;
            jpushSetThread.interrupt();
            try {
                jpushSetThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            jpushSetThread = null;
        }
        jpushSetThread = new JpushSetThread();
        jpushSetThread.start();
    }

    /**
     * Waits for the thread to finish; the field is nulled only after join returns or is
     * interrupted.
     */
    private void stopJpushSetThread() {
        if (jpushSetThread != null) {
            jpushSetThread.isStop = true;
            jpushSetThread.interrupt();
            try {
                jpushSetThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            jpushSetThread = null;
        }
    }


    //=============下拉刷新==========================
    @Override
    public void onRefresh() {
        // isFinishRefresh gates the pull-to-refresh, so a second pull is ignored until the flag is
        // set back to true elsewhere.
        if (isFinishRefresh) {
            isFinishRefresh = false;
            startLoginThread();
            /**避免不断刷新，太频繁*/
            if (System.currentTimeMillis() - refreshTIme > 5000) {
                refreshTIme = System.currentTimeMillis();
                DeviceConnectThreadManger.getInstance(mMainActivity, handler).refreshAllCameraThread();
                Log.i("HomeFraRefreshThread", "刷新摄像机");
            }
        }
    }

    @Override
    public void setCameraParam(MyCamera camera) {
        if (camera == null) {
            return;
        }
        synchronized (this) {

            setDeviceData(mMainActivity, camera);
        }
    }

    @Override
    public void getAudioFormat(MyCamera camera) {
        // The audio format request (IO type 810, empty payload) is repeated on each call until the
        // camera reports success.
        synchronized (this) {
            if (camera != null) {
                if (!camera.isGetAudioFormatSuccess()) {
                    //获取音频格式
                    camera.sendIOCtrl(0, 810, new byte[0]);
                }
            }
        }
    }

    @Override
    public void updataMessageCount(MyCamera camera) {
        if (camera == null) {
            return;
        }
        synchronized (this) {
            if (!camera.isLocalDevice()) {
                updateCameraMessageCounts(mMainActivity, camera);
            }
        }
    }

    @Override
    public boolean updataServerName(MyCamera camera) {
        if (camera == null) {
            return false;
        }
        synchronized (this) {
            Log.e("testHoem", "aaa");
            return isUpdateCameraNameSuccess(mMainActivity, camera);
        }
    }

    @Override
    public synchronized void getSysParams(MyCamera camera) {
        if (camera == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }

        // The alarm switch state is queried (IO type 2113) for online cameras until a reply has
        // marked it as received.
        if (camera.Online && !camera.isGetAlarmStateSuccess()) {
            //获取报警开关状态
            byte[] sParam = new byte[1];
            camera.sendIOCtrl(0, 2113, sParam);
            Log.i("HomeFragment", "IOTYPE_USER_IPCAM_GET_SYS_PARAMS_REQ");
        }

        // The update check runs once per camera: after needUpdataVersion becomes true the branch
        // is skipped, while false lets it run again on the next call. Message 0 tells the handler
        // to redraw.
        if (camera.Online && !DeviceTypeUtils.isMTKDevice(camera.getDeviceType()) && !camera.isNeedUpdataVersion()) {
            if (versionControlUtil != null && versionControlUtil.isDeviceNeedUpdata(camera)) {
                camera.setNeedUpdataVersion(true);
            } else {
                camera.setNeedUpdataVersion(false);
            }
            handler.sendEmptyMessage(0);
            Log.i("HomeFragment", "非MTK:" + camera.getUID() + "有更新");
        }

        // Only builds whose LanguageType is "119" resend an alarm switch command after a timeout.
        // State 1 means off and 0 means on, and the command sends the opposite of the current
        // state.
        if (isAdded() && getResources().getString(R.string.LanguageType).equals("119")) {
            if (camera.isAlarmSetTimeout()) {
                if (!camera.isAlarmStateSetting()) {
                    byte[] sParam = new byte[4];
                    //当前是关闭状态,现在需要打开
                    if (camera.getAlarmState() == 1) {
                        sParam[0] = 0x00;//开关状态，0为开启，1为关闭
                        camera.setAlarmSetTimeout(false);
                        camera.setAlarmState(0);
                        //设置报警开关
                        camera.sendIOCtrl(0, 2097, sParam);
                        // Any older timeout task for this uid is cancelled before a new 7000 ms
                        // one is posted, so each camera has at most one pending timeout.
                        removeAlarmEnableRunnable(camera);
                        AlarmEnableTimeoutRunnable runnable = new AlarmEnableTimeoutRunnable(camera);
                        handler.postDelayed(runnable, 7000);
                        alarmEnableRunnableList.add(runnable);
                        Log.i("HomeFragment", camera.getUID() + " ,管理线程 报警开关开启命令发送");
                    } else {
                        //当前是打开状态,现在需要关闭
                        sParam[0] = 0x01;
                        camera.setAlarmSetTimeout(false);
                        camera.setAlarmState(1);
                        camera.sendIOCtrl(0, 2097, sParam);
                        removeAlarmEnableRunnable(camera);
                        AlarmEnableTimeoutRunnable runnable = new AlarmEnableTimeoutRunnable(camera);
                        handler.postDelayed(runnable, 7000);
                        alarmEnableRunnableList.add(runnable);
                        Log.i("HomeFragment", camera.getUID() + " ,管理线程 报警开关关闭命令发送");
                    }
                }
            }
        }
    }


    // 摇一摇监听接口
    @Override
    public void onShake() {
        // The shake is ignored when the fragment is detached or hidden, the camera list is empty,
        // a tip dialog is already open, or the side menu is open.
        if (isAdded() && !shakeTipDialogIsShow && DeviceListsManager.getCameraList().size() != 0 && !isHidden()
                && !(mMainActivity != null && mMainActivity.isSlideLeftOpen())) {
            String string = getResources().getString(R.string.LanguageType);
            if (!string.equals("119") && !string.equals("120")) {
                boolean shake_state = false;
                //是否查看摇警的状态，，默认不开启，使用需要开启开关才能使用摇一摇布防
                if (LanguageUtil.checkLanguageType("121", mMainActivity)) {
                    shake_state = (boolean) SharedPreferencesUtil.getData(getContext(), "account", "shake_state", false);
                } else {
                    shake_state = (boolean) SharedPreferencesUtil.getData(getContext(), "account", "shake_state", true);
                }
                OperateLog.i("HomeFragment", "检测到摇一摇 shake_state:" + shake_state);
                if (shake_state) {
                    // Removing the pending runnable before reposting it debounces repeated shakes,
                    // so only the last one within 500 ms acts.
                    handler.removeCallbacks(shakeDelayRunnable);
                    handler.postDelayed(shakeDelayRunnable, 500);
                }

            }
        }
    }

    private Runnable shakeDelayRunnable;

    /**
     * An alarmState of 2 means turn all alarms off, and any other value means turn them on. When
     * "do not remind" is saved, the action runs at once and null is returned instead of a dialog.
     */
    private Dialog showShakeRemindDialog(final int alarmState) {
        boolean shake_remind_state = (boolean) SharedPreferencesUtil.getData(getContext(), "account", "shake_remind_state", false);
        //如果有不提示的标志，则不显示弹窗，否则显示弹窗
        if (!shake_remind_state) {
            // Set before the dialog is shown, so onShake ignores further shakes until one of the
            // buttons clears the flag.
            shakeTipDialogIsShow = true;
            String text;
            if (alarmState == 2) {
                text = LanguageUtil.getInstance().getString("cameras_notification_is_turned_off");
            } else {
                text = LanguageUtil.getInstance().getString("cameras_notification_is_turned_on");
            }
            Dialog dialog = DialogUtils.creatDialog_twoButton_checkbox(getActivity(), LanguageUtil.getInstance().getString("tips"),
                    text, LanguageUtil.getInstance().getString("public_cancel"), LanguageUtil.getInstance().getString("public_OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogUtils.stopDialog_twoButton();
                            shakeTipDialogIsShow = false;
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogUtils.stopDialog_twoButton();
                            shakeTipDialogIsShow = false;
                            if (alarmState == 2) {
                                closeAllDeviceAlarm();
                            } else {
                                openAllDeviceAlarm();
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The checkbox flips the saved "do not remind" preference on each tap
                            // and swaps the tick image to match.
                            boolean shake_remind_state = (boolean) SharedPreferencesUtil.getData(getContext(), "account", "shake_remind_state", false);
                            //反选
                            shake_remind_state = !shake_remind_state;
                            //如果有不提示的标志，则不显示弹窗，否则显示弹窗
                            if (shake_remind_state) {
                                //选择不再提示
                                ((ImageView) view).setImageResource(R.drawable.gouxuan);
                            } else {
                                //不选中
                                ((ImageView) view).setImageResource(R.drawable.weigouxuan);
                            }
                            SharedPreferencesUtil.saveData(getContext(), "account", "shake_remind_state", shake_remind_state);
                        }
                    });
            return dialog;
        } else {
            if (alarmState == 2) {
                closeAllDeviceAlarm();
            } else {
                openAllDeviceAlarm();
            }
        }
        return null;
    }

    /**
     * Builder id 1 uses sound, lights and vibration, while id 2 uses lights only. Push messages
     * pick one of these by id.
     */
    private void setPushNotificationBuilder() {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(mMainActivity);
        builder.statusBarDrawable = R.mipmap.ic_launcher;
        //设置为自动清除，点击去处后会自动消失
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
        //设置默认声音加呼吸灯加震动
        builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;


        BasicPushNotificationBuilder builder2 = new BasicPushNotificationBuilder(mMainActivity);
        builder2.statusBarDrawable = R.mipmap.ic_launcher;
        //设置为自动清除，点击去处后会自动消失
        builder2.notificationFlags = Notification.FLAG_AUTO_CANCEL;
        //设置默认呼吸灯
        builder2.notificationDefaults = Notification.DEFAULT_LIGHTS;

        JPushInterface.setPushNotificationBuilder(1, builder);
        JPushInterface.setPushNotificationBuilder(2, builder2);

    }

    /**
     * 判断是否是不支持168库的设备获取功能
     */
    private boolean isSupport168DeviceFunctin(MyCamera camera) {
        if (camera == null) {
            return false;
        }
        if (DeviceTypeUtils.isContainInCameraGroupList168(camera.getDeviceType())) {
            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mMainActivity, LanguageUtil.getInstance().getString("device_not_support_function"), Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }
        return true;
    }

    /**
     * 请求回复对话框
     */
    private void showRequestResponseDialog(final int position) {
        DialogUtils.creatDialog_twoButton(mMainActivity, "", "Please confirm request for response",
                LanguageUtil.getInstance().getString("public_OK"), LanguageUtil.getInstance().getString("public_cancel"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtils.stopDialog_twoButton();

                        //取sp里邮箱，联系电话
                        SharedPreferences sp = getContext().getApplicationContext().getSharedPreferences("account", Context.MODE_PRIVATE);
                        sp.edit();
                        String email = sp.getString("email", "");
                        String contactNumber = (String) SharedPreferencesUtil.getData(mMainActivity, "contactNumber", "contactNumber", "");
                        final Map<String, String> map = new HashMap<>();
                        // position indexes the current camera list, so the list must not shrink
                        // between showing the dialog and tapping OK.
                        map.put("uid", DeviceListsManager.getCameraList().get(position).getUID());
                        map.put("email", "contact@mail.example");
                        map.put("telno", contactNumber);
                        Log.e("lmj", "contact==" + contactNumber + ",uid=" + DeviceListsManager.getCameraList().get(position).getUID() + ",email=" + email);
                        DialogUtils.creatLoadingDialog2(mMainActivity);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String result = HttpConnectUtilV2.post("http://response.example/response.php", map, null);
                                Log.e("lmj", "result========" + result);
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(result).getJSONObject("reply");
                                    String message = jsonObject.getString("message");
                                    Log.e("lmj", "jsonbjct=" + jsonObject.toString() + ",message=" + message);
                                    // The reply message is passed to the handler as what = 194. A
                                    // reply that cannot be parsed as JSON only prints a stack
                                    // trace and sends nothing.
                                    Message message2 = new Message();
                                    message2.what = 194;
                                    message2.obj = message;
                                    handler.sendMessage(message2);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtils.stopDialog_twoButton();

                    }
                });
    }

    //                        判断所有的通知版状态处于打开或者关闭状态
    private boolean checkAllDeviceAlarmEnableState(int alarmState) {

        int totalDeviceNum = DeviceListsManager.getCameraList().size();
        int totalAlarmOpen = 0;
        int totalShare = 0;
        boolean isAll = false;

        for (int i = 0; i < totalDeviceNum; i++) {
            int paramInt = DeviceListsManager.getCameraList().get(i).getAlarmState();
            if (DeviceListsManager.getCameraList().get(i).getIsShare().equals("0")) {
                totalShare++;
                continue;
            }

            if (paramInt == alarmState) {
                totalAlarmOpen += 1;
            }
        }
        if (totalAlarmOpen == totalDeviceNum - totalShare) {
            isAll = true;
        }
        return isAll;
    }


    ArrayList<AlarmEnableTimeoutRunnable> alarmEnableRunnableList;

    /**
     * 移除报警超时定时任务线程
     */
    final void removeAlarmEnableRunnable(MyCamera camera) {
        for (int i = 0; i < alarmEnableRunnableList.size(); i++) {
            if (alarmEnableRunnableList.get(i).getUid().equals(camera.getUID())) {
                handler.removeCallbacks(alarmEnableRunnableList.get(i));
                alarmEnableRunnableList.remove(i);
                break;
            }
        }
    }


    /**
     * For LanguageType "119", a switch-on command goes to each camera that is off (1), unknown
     * (-1) or timed out. Other builds add push tags instead and save 2 as the all-switch state.
     */
    public void openAllDeviceAlarm() {
        MyCamera camera;
        if (getResources().getString(R.string.LanguageType).equals("119")) {
            int totalDeviceNum = DeviceListsManager.getCameraList().size();
            for (int i = 0; i < totalDeviceNum; i++) {
                camera = DeviceListsManager.getCameraList().get(i);
                int paramInt = camera.getAlarmState();
                String uid = camera.getUID();

                // Only cameras with isShare "1" are changed. Both the all-on and all-off paths
                // skip the rest.
                if (!camera.getIsShare().equals("1")) {
                    continue;
                }

                if (paramInt == 1 || paramInt == -1 || camera.isAlarmSetTimeout()) {

                    //赛蓝设备不进行开启动作
                    if (DeviceTypeUtils.isSaiLanDevice(uid)) {
                        continue;
                    }
                    byte[] sParam = new byte[4];
                    sParam[0] = 0x00;
                    /**设置发送报警开关超时*/
                    camera.setAlarmSetTimeout(false);
                    camera.setAlarmStateSetting(true);
                    camera.setAlarmState(0);
                    camera.sendIOCtrl(0, 2097, sParam);
                    Log.i("HomeFragment", uid + " ,报警开关开启命令发送");

                    removeAlarmEnableRunnable(camera);
                    AlarmEnableTimeoutRunnable runnable = new AlarmEnableTimeoutRunnable(camera);
                    handler.postDelayed(runnable, 7000);
                    alarmEnableRunnableList.add(runnable);
                }

            }
            listAdapter.notifyDataSetChanged();
            return;
        }
        addAllJpushTag();
        SharedPreferencesUtil.saveData(getContext(), "account", "push_notify_all_switch", 2);

        int totalDeviceNum = DeviceListsManager.getCameraList().size();
        for (int i = 0; i < totalDeviceNum; i++) {
            camera = DeviceListsManager.getCameraList().get(i);
            if (camera != null) {
                //                        恢复每一个mycmera中与推送相关的值
                if (!camera.getIsShare().equals("1")) {
                    continue;
                }
                camera.setJpushState(1);
                // The per-camera switch is saved under the camera uid as the preferences name,
                // with 1 for on and 0 for off.
                SharedPreferencesUtil.saveData(getContext(), camera.getUID(), "push_notify_switch", 1);
            }
        }
        notifyDataSetChangedList();
    }

    public void closeAllDeviceAlarm() {
        MyCamera camera;

        if (getResources().getString(R.string.LanguageType).equals("119")) {
            int totalDeviceNum = DeviceListsManager.getCameraList().size();
            for (int i = 0; i < totalDeviceNum; i++) {
                camera = DeviceListsManager.getCameraList().get(i);
                int paramInt = camera.getAlarmState();
                if (!camera.getIsShare().equals("1")) {
                    continue;
                }
                // This mirrors openAllDeviceAlarm: on (0), unknown (-1) or timed-out cameras are
                // sent the off command with the value 0x01.
                if (paramInt == 0 || paramInt == -1 || camera.isAlarmSetTimeout()) {
                    byte[] sParam = new byte[4];
                    sParam[0] = 0x01;
                    camera.setAlarmSetTimeout(false);
                    camera.setAlarmStateSetting(true);
                    camera.setAlarmState(1);
                    camera.sendIOCtrl(0, 2097, sParam);
                    Log.i("HomeFragment", camera.getUID() + " ,报警开关关闭命令发送");

                    removeAlarmEnableRunnable(camera);
                    AlarmEnableTimeoutRunnable runnable = new AlarmEnableTimeoutRunnable(camera);
                    handler.postDelayed(runnable, 7000);
                    alarmEnableRunnableList.add(runnable);

                }

            }
            listAdapter.notifyDataSetChanged();
            return;
        }
        deleteALLJpushTag();
        // 3 is the saved all-switch value for off, and openAllDeviceAlarm saves 2 for on.
        SharedPreferencesUtil.saveData(getContext(), "account", "push_notify_all_switch", 3);
        int totalDeviceNum = DeviceListsManager.getCameraList().size();
        for (int i = 0; i < totalDeviceNum; i++) {
            camera = DeviceListsManager.getCameraList().get(i);
            if (camera != null) {
                if (!camera.getIsShare().equals("1")) {
                    continue;
                }
                camera.setJpushState(0);
                SharedPreferencesUtil.saveData(getContext(), camera.getUID(), "push_notify_switch", 0);
            }
        }
        notifyDataSetChangedList();
    }

    private boolean isAddJpushSuccess;
    private boolean isDeleteJpushSuccess;

    public boolean isAddJpushSuccess() {
        return isAddJpushSuccess;
    }

    public void setAddJpushSuccess(boolean addJpushSuccess) {
        isAddJpushSuccess = addJpushSuccess;
    }

    public boolean isDeleteJpushSuccess() {
        return isDeleteJpushSuccess;
    }

    public void setDeleteJpushSuccess(boolean deleteJpushSuccess) {
        isDeleteJpushSuccess = deleteJpushSuccess;
    }

    public void addAllJpushTag() {
        // Both success flags are cleared before the tag thread starts, so callers see false until
        // that thread reports a result.
        setDeleteJpushSuccess(false);
        setAddJpushSuccess(false);
        startJpushAllSetThread(0);
    }

    public void deleteALLJpushTag() {
        setDeleteJpushSuccess(false);
        setAddJpushSuccess(false);
        startJpushAllSetThread(1);
    }

    /**
     * 0:添加  1:删除
     */
    private void startJpushAllSetThread(int which) {
        // Any previous tag thread is stopped first, so an add and a delete never run side by side.
        stopJpushAllSetThread();
        jpushAllSetThread = new JpushAllSetThread(which);
        jpushAllSetThread.start();
    }

    /**
     * Unlike stopJpushSetThread, this returns without joining, so the old thread may still be
     * finishing its current step.
     */
    private void stopJpushAllSetThread() {
        if (jpushAllSetThread != null) {
            jpushAllSetThread.isRun = false;
            jpushAllSetThread.interrupt();
            jpushAllSetThread = null;
        }
    }

    private JpushAllSetThread jpushAllSetThread;

    private void startCallLiveActivity(String uid) {
        // The push-launch flags are cleared before the call screen opens. The screen is started on
        // channel 0 and reordered to the front if it already exists.
        BaseApplication.isFromJpush = false;
        BaseApplication.jpushBundle = null;

        Bundle bundle = new Bundle();
        bundle.putString("dev_uid", uid);
        bundle.putInt("camera_channel", 0);
        Intent intent = new Intent(getActivity(), CallLiveActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
