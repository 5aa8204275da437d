/*
 * Loads one device's settings from a server into the shared SettingServerData singleton, shows
 * them to the view and writes user changes back. The first onResume starts
 * requestSettingServerInfo, which fetches, unescapes and parses the JSON into a SettingBean; the
 * many getters then read that bean and turn stored values into switch states, option names and
 * list positions using the arrays from SettingByServerModel. uploadDateToServer first changes the
 * bean through runFieldValueByCommand, then posts the whole setting object, and puts the saved old
 * value back on failure. A password dialog starts DebindDeviceThread, whose outcome codes reach
 * MyHandler on the main thread, which then clears local data for the device.
 */
package com.pelrora.setting.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.telvilix.camera.R;
import com.pelrora.Config.Urls;
import com.pelrora.bean.MyCamera;
import com.pelrora.bean.SettingBean;
import com.pelrora.common.UserAction;
import com.pelrora.database.DBUtil;
import com.pelrora.jpush.JPushUtil;
import com.pelrora.setting.contract.SettingByServerContract;
import com.pelrora.setting.model.SettingServerData;
import com.pelrora.setting.model.setting_by_server.SettingByServerModel;
import com.pelrora.setting.tag.RequestCommandTag;
import com.pelrora.setting.tag.SMSOrder;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.UidAndImeiUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds almost no setting state of its own: every read and write goes through
 * SettingServerData.getInstance().getSettingBean(), so other code using that singleton sees the
 * same values, including changes applied here before the server has confirmed them.
 */
public class SettingByServerPresenter extends SettingByServerContract.ISettingByServerPresenter {
    /**
     * Used for preferences, intents, broadcasts and fragment transactions, and cast to Activity or
     * FragmentActivity by the dialog and fragment code, so it must be an activity of that kind.
     * onDestroy sets it to null.
     */
    private Context context = null;
    /**
     * Makes sure the server fetch happens only on the first onResume of this presenter, not each
     * time the screen comes back to the foreground.
     */
    private boolean isFirst = true;
    /**
     * Supplies the parallel name and value arrays for the option settings. onDestroy sets it to
     * null, so the option getters that use it must only be called before that.
     */
    private SettingByServerModel model = null;
    // 防止快速重复点击的时间
    private long clickIntervalTime = 0;
    /**
     * Key of the device on the server and also the name of the SharedPreferences file that holds
     * its cached phone number. MyHandler clears that file after a successful unbind.
     */
    private final String uidOrImei;
    /**
     * Read once in the constructor from the "account" preferences file. If nothing is stored, the
     * empty string is used.
     */
    private final String account;
    private final String pass;
    /**
     * At most one unbind thread is kept. startDebindDeviceThread replaces it and
     * stopDebindDeviceThread drops it.
     */
    private DebindDeviceThread debindDeviceThread;
    /**
     * Built once on the first delete request and then only shown again, so its button listeners
     * keep the device id passed on that first call.
     */
    private Dialog delete_dialog = null;
    private DeleteFileThread deleteThread;
    /**
     * Snapshots taken by the GET step of the edit and delete phone-number commands and read back
     * by their RESET step. A second upload of those commands overwrites them.
     */
    private List<String> allowSosAlarmList = null;
    private List<String> sosPhoneNumberList = null;
    /**
     * Built when the presenter is built, so it uses the Looper of the constructing thread. The
     * unbind thread posts to it so that its results are handled on that thread, normally the main
     * one.
     */
    private MyHandler handler = new MyHandler(this);

    // 得到远程参数
    public static final int DATA_OPERATION_GET = 1;
    // 改变参数
    public static final int DATA_OPERATION_CHANGE = 2;
    // 失败或其他情况，将参数重置为旧的
    public static final int DATA_OPERATION_RESET = 3;

    /**
     * Keeps the device id and reads the stored account and password once. The network calls in
     * this class use these cached copies, while DebindDeviceThread and the OK listener read the
     * preferences again.
     */
    public SettingByServerPresenter(Context context, String uidOrImei) {
        this.uidOrImei = uidOrImei;
        this.context = context;
        account = (String) SharedPreferencesUtil.getData(context,
                "account", "account", "");
        pass = (String) SharedPreferencesUtil.getData(context,
                "account", "pass", "");
        model = new SettingByServerModel(context);
    }

    @Override
    public void onResume() {
        // Flipping the flag before the request means a fast second onResume cannot start a second
        // fetch.
        if (isFirst) {
            isFirst = false;
            requestSettingServerInfo(account, pass, uidOrImei);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Only drops references. In the -33 branch, MyHandler checks presenter.context for null
        // because a result can arrive after this has run.
        context = null;
        model = null;
    }

    @Override
    public void requestSettingServerInfo(final String account, final String pass, final String uidOrImei) {
        // Loading is stopped in onError or onComplete. The failure returns inside onNext rely on
        // the onComplete that follows, because Observable.just emits once and then completes.
        getView().startLoading();

        // A single dummy emission, held back 500 ms, that only drives the fetch in map. The result
        // is handed to the main thread for the view callbacks.
        Observable.just("")
                .delay(500, TimeUnit.MILLISECONDS)
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        // 去掉转义字符，使嵌套的 JSON 字符串能直接解析
                        String setting = HttpConnectUtilV2.getDeviceSettingInfo(account, pass, uidOrImei);
                        if (TextUtils.isEmpty(setting)) {
                            return setting;
                        }
                        // The server nests the setting object as an escaped string. For example
                        // {"arr":"{\"setting\":{}}"} becomes {"arr":"{"setting":{}}"} once
                        // backslashes are removed, and then {"arr":{"setting":{}}} once the quotes
                        // around the braces are removed. Every backslash is removed, including any
                        // inside string values.
                        setting = setting.replace("\\", "")
                                .replace("\"{", "{")
                                .replace("}\"", "}");
                        return setting;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String settingInfo) {
                        // A null or empty body from the fetch counts as a failed request rather
                        // than as an error.
                        if (TextUtils.isEmpty(settingInfo)) {
                            getView().requestSettingInfoFailed();
                            return;
                        }
                        Gson gson = new Gson();
                        try {
                            // Gson throws on malformed JSON. The caught case reports failure and
                            // leaves the singleton as it was, since setSettingBean is never
                            // reached.
                            SettingServerData.getInstance().setSettingBean(gson.fromJson(settingInfo, SettingBean.class));
                        } catch (Exception e) {
                            getView().requestSettingInfoFailed();
                            return;
                        }
                        // A bean can parse and still be unusable (for example with parts missing),
                        // and the getters dereference arr.setting without checking. So success is
                        // only reported when this check passes.
                        if (!SettingServerData.getInstance().isSettingBeanUsable()) {
                            getView().requestSettingInfoFailed();
                            return;
                        }

                        // 存储关联手机号
                        String phoneNumber = SettingServerData.getInstance().getSettingBean().arr.setting.devicesPhoneNumber;
                        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(uidOrImei)) {
                            SharedPreferencesUtil.saveData(context, uidOrImei, "devicesPhoneNumber", phoneNumber);
                        }
                        getView().requestSettingInfoSuccess(SettingServerData.getInstance().getSettingBean());
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().requestSettingInfoError();
                        getView().stopLoading();
                    }

                    @Override
                    public void onComplete() {
                        getView().stopLoading();
                    }
                });
    }

    @Override
    public void deleteCamera(String uid, String title, String inputPwd, String inputEmpty) {
        showDeleteDeviceDialog(uid, title, inputPwd, inputEmpty);
    }

    @Override
    public void jumpSMSUpgradleAction() {
        // The number and version come from the loaded bean, and getDeviceVersion reads it without
        // a usability check, so settings must have been loaded. Nothing happens when the version
        // is empty, no order is built for it, or hasNewVersion says there is nothing newer.
        String phoneNumber = getDevicePhoneNumber();
        String version = getDeviceVersion();
        String smsOrder = SMSOrder.getSMSUpgradleOrder(version);
        if (TextUtils.isEmpty(version) ||
                TextUtils.isEmpty(smsOrder)) {
            return;
        }
        if (!hasNewVersion()) {
            return;
        }

        jumpSMS(phoneNumber, smsOrder);
    }

    @Override
    public void jumpSMSPhotoAction() {
        String phoneNumber = getDevicePhoneNumber();
        // The order text is fixed here. The device number comes from getDevicePhoneNumber and may
        // be empty if none was cached, in which case the message opens with no recipient.
        String smsOrder = "PHOTO,ON,3#";
        if (TextUtils.isEmpty(smsOrder)) {
            return;
        }
        jumpSMS(phoneNumber, smsOrder);
    }

    @Override
    public void jumpSMSRecordVideoAction() {
        String phoneNumber = getDevicePhoneNumber();
        String smsOrder = "VIDEO,ON,15#";
        if (TextUtils.isEmpty(smsOrder)) {
            return;
        }
        jumpSMS(phoneNumber, smsOrder);
    }

    @Override
    public void jumpSMSActivationSettings() {
        String phoneNumber = getDevicePhoneNumber();
        String smsOrder = "RELOAD#";
        if (TextUtils.isEmpty(smsOrder)) {
            return;
        }

        jumpSMS(phoneNumber, smsOrder);
    }

    /**
     * Opens the system messaging screen with the recipient and text filled in through the
     * "address" and "sms_body" extras. The user still has to send the message, so nothing is
     * confirmed back to this presenter.
     */
    private void jumpSMS(String phoneNumber, String order) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("address", phoneNumber);
        intent.putExtra("sms_body", order);
        intent.setType("vnd.android-dir/mms-sms");
        context.startActivity(intent);
    }

    /**
     * Returns "" while the bean is unusable. When uidOrImei is set, the value saved in preferences
     * by requestSettingServerInfo replaces the bean's value, and that is also "" if the server
     * never supplied a number.
     */
    private String getDevicePhoneNumber() {
        if (!isSettingInfoUsed()) {
            return "";
        }
        String key = "devicesPhoneNumber";
        String phoneNumber = SettingServerData.getInstance().getSettingBean().arr.setting.devicesPhoneNumber;
        if (!TextUtils.isEmpty(uidOrImei)) {
            phoneNumber = (String) SharedPreferencesUtil.getData(context, uidOrImei, key, "");
        }

        return phoneNumber;
    }

    @Override
    public void uploadDateToServer(final RequestCommandTag cmd, Object... objects) {
        getView().startLoading();
        final Object[] value = objects;
        // The snapshot is taken before the change. For the edit and delete phone-number commands
        // it returns null and saves the lists in fields instead. When the bean is unusable it
        // returns -1 and the later RESET does nothing. The trailing 0 is not read by GET.
        final Object preFieldValue = runFieldValueByCommand(cmd, DATA_OPERATION_GET, 0);// 保存修改之前的值，修改失败，恢复之前的值
        // Toggle commands flip the stored 0/1 value (1/2 for working mode). Value commands store
        // objects[0] after a cast, so a wrong type throws ClassCastException before the request
        // starts.
        runFieldValueByCommand(cmd, DATA_OPERATION_CHANGE, value);

        Observable.just("")
                .map(new Function<String, String>() {

                    @Override
                    public String apply(String s) throws Exception {
                        Log.i("SettingByServer", "map  apply");
                        Gson gson = new Gson();
                        // RxJava 2 does not allow a mapper to return null, so this path, and a
                        // null result from the HTTP call, ends in onError, which puts the old
                        // value back.
                        if (!SettingServerData.getInstance().isSettingBeanUsable()) {
                            return null;
                        }
                        // The whole setting object is serialized and sent, not just the field that
                        // changed, so values changed locally by other code go out too.
                        String result = HttpConnectUtilV2.updateDeviceSettingInfo(account,
                                pass,
                                uidOrImei,
                                gson.toJson(SettingServerData.getInstance().getSettingBean().arr.setting));
                        return result;
                    }
                })
                .map(new Function<String, String>() {
                    // 修改设备名称时，同时更新服务器上的相机名称
                    @Override
                    public String apply(String s) throws Exception {
                        Log.i("SettingByServer", "flatMap  subscribe");
                        // For a name change, a second request also renames the camera. Its result
                        // replaces the first one, so only the second response's ret decides
                        // success, and value[0] must be the new name String.
                        if (cmd == RequestCommandTag.CMD_DEVICE_NAME) {
                            Log.i("devlog", "updateCameraName--->result:444444444444");
                            final String nickName = "";
                            final String result = HttpConnectUtilV2.updateCameraName(account, pass, uidOrImei, nickName, (String) value[0], null);
                            return result;
                        }
                        return s;
                    }
                })
                .subscribeOn(Schedulers.io())
                .timeout(20, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i("SettingByServer", "onSubscribe");

                    }

                    @Override
                    public void onNext(String result) {
                        Log.i("SettingByServer", "onNext");
                        // jsonAnalysis gives -1 when the body is not JSON or has no "ret", so
                        // anything but an explicit ret of 0 counts as failure and puts the
                        // snapshot back.
                        if (result == null ||
                                jsonAnalysis(result) != 0) {// 配置服务器失败
                            runFieldValueByCommand(cmd, DATA_OPERATION_RESET, preFieldValue);
                            getView().uploadDateToServerFailed();
                            return;
                        }
                        // 修改成功。修改本地的参数值
                        if (cmd == RequestCommandTag.CMD_ALARM_TYPE) {// 移动侦测和声音侦测改变时
                            // Turns the alarm type into the two flags on the cached camera. 0
                            // gives both off, 1 gives motion on, 2 gives sound on, and any other
                            // value leaves both at 0. For example, pirAlarmType 2 sets motion 0
                            // and volume 1.
                            int alarmType = SettingServerData.getInstance().getSettingBean().arr.setting.pirAlarmType;
                            int motionDetectSensitivity = 0;// 移动侦测 0:off,1:on
                            int volumeAlarmSensitivity = 0;// 声音侦测 0:off,1:on
                            if (alarmType == 0) { // 移动、声音都关闭
                                motionDetectSensitivity = 0;
                                volumeAlarmSensitivity = 0;
                            } else if (alarmType == 1) { // 移动开启，声音关闭
                                motionDetectSensitivity = 1;
                                volumeAlarmSensitivity = 0;
                            } else if (alarmType == 2) { // 移动关闭，声音开启
                                motionDetectSensitivity = 0;
                                volumeAlarmSensitivity = 1;
                            }
                            // Updates only the first camera whose UID equals this device, so the
                            // device list shows the new detection state without a reload. Each
                            // non-null item must have a non-null UID.
                            List<MyCamera> list = DeviceListsManager.getCameraList();
                            for (int i = 0; i < list.size(); i++) {
                                MyCamera item = list.get(i);
                                if (item != null && item.getUID().equals(uidOrImei)) {
                                    item.getSetting_State().motion_detect_sensitivity = motionDetectSensitivity;
                                    item.getSetting_State().volume_alarm_sensitivity = volumeAlarmSensitivity;
                                    break;
                                }
                            }
                        }
                        // Reported only after the server returned ret 0. For alarm type, the
                        // camera list has already been updated by this point.
                        getView().uploadDateToServerSuccess(cmd);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("SettingByServer", "onError");
                        // 3 is DATA_OPERATION_RESET. It writes preFieldValue back into the bean,
                        // or the saved phone-number lists for the edit and delete commands.
                        runFieldValueByCommand(cmd, 3, preFieldValue);
                        getView().uploadDateToServerError();
                        getView().stopLoading();
                    }

                    @Override
                    public void onComplete() {
                        Log.i("SettingByServer", "onComplete");
                        // Runs after every onNext, including the failure branch, so loading stops
                        // there too. It does not run after onError, which stops loading itself.
                        getView().stopLoading();
                    }
                });


    }

    @Override
    public void loadFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out,
                R.anim.slide_left_in, R.anim.slide_right_out);
        transaction.add(android.R.id.content, fragment, tag);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public String getDeviceVersion() {
        return SettingServerData.getInstance().getSettingBean().arr.setting.currentVersion;
    }

    @Override
    public String getServerVersion() {
        return SettingServerData.getInstance().getSettingBean().arr.setting.remoteVersion;
    }

    @Override
    public boolean hasNewVersion() {
        // Any non-zero haveNewVersion counts as a newer version. jumpSMSUpgradleAction relies on
        // this to decide whether to send anything.
        return (SettingServerData.getInstance().getSettingBean().arr.setting.haveNewVersion) != 0;
    }

    @Override
    public boolean getBootAlarmSwitchState() {
        // Like the switch getters after it, this treats any non-zero stored value as on.
        return (SettingServerData.getInstance().getSettingBean().arr.setting.bootAlarmSwith) != 0;

    }

    @Override
    public boolean getChargerInAlarmSwitchState() {
        return (SettingServerData.getInstance().getSettingBean().arr.setting.chargerInSwitch) != 0;
    }

    @Override
    public boolean getChargerOutAlarmSwitchState() {
        return (SettingServerData.getInstance().getSettingBean().arr.setting.chargerOutSwitch) != 0;
    }

    @Override
    public boolean getLowPowerAlarmSwitchState() {
        return (SettingServerData.getInstance().getSettingBean().arr.setting.lowPowerAlarmSwitch) != 0;
    }

    @Override
    public boolean getAdaptiveAPNSwitchState() {
        return (SettingServerData.getInstance().getSettingBean().arr.setting.adaptiveApnSwitch) != 0;
    }

    @Override
    public boolean getLimitOperateSwitchState() {
        return (SettingServerData.getInstance().getSettingBean().arr.setting.limitOperationSwtich) != 0;
    }

    @Override
    public boolean getEnableGPRSSwitchState() {
        return (SettingServerData.getInstance().getSettingBean().arr.setting.gprsEnableSwitch) != 0;
    }

    @Override
    public boolean getWorkingModeSwitchState() {
        // Working mode uses 1 and 2 rather than 0 and 1. Any value other than 1 reads as on,
        // matching the CHANGE step, which maps 1 to 2 and everything else to 1.
        return (SettingServerData.getInstance().getSettingBean().arr.setting.mWorkingMode) != 1;
    }

    @Override
    public boolean getFortificationStatusSwitchState() {
        // Reads fortificationStatus. The CMD_FORTIFICATION_STATUS command in
        // runFieldValueByCommand changes timingFortificationSwitch instead.
        return (SettingServerData.getInstance().getSettingBean().arr.setting.fortificationStatus) != 0;
    }

    @Override
    public boolean getAlarmSwitchState() {
        return (SettingServerData.getInstance().getSettingBean().arr.setting.pclAlarmSwitch) != 0;
    }

    @Override
    public boolean getAlarmPushSwitchState() {
        return (SettingServerData.getInstance().getSettingBean().arr.setting.pclAlarmStatus) != 0;
    }

    @Override
    public boolean getLedSwitchState() {
        return (SettingServerData.getInstance().getSettingBean().arr.setting.ledLampState) != 0;
    }

    @Override
    public String getNamePrompt() {
        // The prompt never returns null, so a missing device name shows as an empty label.
        String name = SettingServerData.getInstance().getSettingBean().arr.setting.deviceName;
        if (name == null) {
            return "";
        }

        return name;
    }

    @Override
    public String getLanguagePrompt() {

        // Turns the stored value into a label through the parallel arrays. For example, with
        // values {0, 1, 2} and current value 1, getPosition gives 1 and names[1] is returned. It
        // returns "" when an array is null, the lengths differ, the value is negative or the value
        // is not in values.
        String[] names = model.getLanguageNames();
        int[] values = model.getLanguageValues();
        int currentValue = SettingServerData.getInstance().getSettingBean().arr.setting.language;
        if (names == null || values == null || names.length != values.length || currentValue < 0) {
            return "";
        }

        int index = getPosition(values, currentValue);
        if (index < 0 || index > names.length) {
            return "";
        }
        return names[index];
    }

    @Override
    public String getUploadIntervalPrompt() {
        // Same value-to-label lookup as getLanguagePrompt, applied to uploadInterval with the
        // model's work-mode arrays.
        String[] names = model.getWorkModeSetNames();
        int[] values = model.getWorkModeSetValues();
        int currentValue = SettingServerData.getInstance().getSettingBean().arr.setting.uploadInterval;
        if (names == null || values == null || names.length != values.length || currentValue < 0) {
            return "";
        }
        int index = getPosition(values, currentValue);
        if (index < 0 || index > names.length) {
            return "";
        }
        return names[index];
    }

    @Override
    public String getGPRSReconnectNumberPrompt() {
        // Same lookup on gprsReconnectionNumber with the GPRS connect arrays.
        String[] names = model.getGPRSConnectNames();
        int[] values = model.getGPRSConnectValues();
        int currentValue = SettingServerData.getInstance().getSettingBean().arr.setting.gprsReconnectionNumber;
        if (names == null || values == null || names.length != values.length || currentValue < 0) {
            return "";
        }
        int index = getPosition(values, currentValue);
        if (index < 0 || index > names.length) {
            return "";
        }
        return names[index];
    }

    @Override
    public String getAlarmTypePrompt() {
        // Same lookup on pirAlarmType with the alarm-type arrays, which
        // getAlarmTypeCurrentPosition also uses.
        String[] names = model.getAlarmTypeNames();
        int[] values = model.getAlarmTypeValues();
        int currentValue = SettingServerData.getInstance().getSettingBean().arr.setting.pirAlarmType;
        if (names == null || values == null || names.length != values.length || currentValue < 0) {
            return "";
        }
        int index = getPosition(values, currentValue);
        if (index < 0 || index > names.length) {
            return "";
        }
        return names[index];
    }


    @Override
    public String getVideoAlarmParameterPrompt() {
        // Relies on getVideoAlarmParameterCurrentPosition for the null and range checks on the
        // values. The names array is not checked for null or for matching length, so the model's
        // video-length names must be non-null.
        String[] names = getVideoAlarmParameterNames();
        int index = getVideoAlarmParameterCurrentPosition();
        if (index < 0 || index > names.length) {
            return "";
        }
        return names[index];
    }

    @Override
    public String[] getAlarmTypeNames() {
        return model.getAlarmTypeNames();
    }

    @Override
    public int[] getAlarmTypeValues() {
        return model.getAlarmTypeValues();
    }

    @Override
    public int getAlarmTypeCurrentPosition() {
        // A position getter, like the others below. It gives -1 for a null values array, a
        // negative stored value, or a value that is not listed, so the view gets no selection to
        // show.
        int[] values = getAlarmTypeValues();
        int currentValue = SettingServerData.getInstance().getSettingBean().arr.setting.pirAlarmType;
        if (values == null || currentValue < 0) {
            return -1;
        }
        int index = getPosition(values, currentValue);
        return index;
    }

    @Override
    public String[] getAlarmActionTypeNames() {
        return model.getAlarmActionTypeNames();
    }

    @Override
    public int[] getAlarmActionTypeValues() {
        return model.getAlarmActionTypeValues();
    }

    @Override
    public int getAlarmActionTypeCurrentPosition() {
        int[] values = getAlarmActionTypeValues();
        // Reads pirAlarmActionType, the same field that the CMD_ALARM_ACTION_TYPE command changes.
        int currentValue = SettingServerData.getInstance().getSettingBean().arr.setting.pirAlarmActionType;
        if (values == null || currentValue < 0) {
            return -1;
        }
        int index = getPosition(values, currentValue);
        return index;
    }

    @Override
    public String getAlarmActionTypePrompt() {
        // Uses the presenter's own getters, which pass through to the same model arrays, then does
        // the same lookup as the other prompts.
        String[] names = getAlarmActionTypeNames();
        int[] values = getAlarmActionTypeValues();
        int currentValue = SettingServerData.getInstance().getSettingBean().arr.setting.pirAlarmActionType;
        if (names == null || values == null || names.length != values.length || currentValue < 0) {
            return "";
        }
        int index = getPosition(values, currentValue);
        if (index < 0 || index > names.length) {
            return "";
        }
        return names[index];
    }

    @Override
    public String[] getListenPermissionsNames() {
        return model.getListenPermissionsNames();
    }

    @Override
    public int[] getListenPermissionsValues() {
        return model.getListenPermissionsValues();
    }

    @Override
    public int getListenPermissionsCurrentPosition() {
        int[] values = getListenPermissionsValues();
        // Listen permission is stored in monitorPermitSwitch and chosen from a list, not a switch,
        // so it has a position getter like the other option settings.
        int currentValue = SettingServerData.getInstance().getSettingBean().arr.setting.monitorPermitSwitch;
        if (values == null || currentValue < 0) {
            return -1;
        }
        int index = getPosition(values, currentValue);
        return index;
    }

    @Override
    public String getListenPermissionsPrompt() {
        String[] names = getListenPermissionsNames();
        int[] values = getListenPermissionsValues();
        int currentValue = SettingServerData.getInstance().getSettingBean().arr.setting.monitorPermitSwitch;
        if (names == null || values == null || names.length != values.length || currentValue < 0) {
            return "";
        }
        int index = getPosition(values, currentValue);
        if (index < 0 || index > names.length) {
            return "";
        }
        return names[index];
    }

    @Override
    public String[] getPhoneNotifyTimesNames() {
        return model.getPhoneNotifyTimesNames();
    }

    @Override
    public int[] getPhoneNotifyTimesValues() {
        return model.getPhoneNotifyTimesValues();
    }

    @Override
    public int getPhoneNotifyTimesCurrentPosition() {
        int[] values = getPhoneNotifyTimesValues();
        // Notification frequency reads callPhoneAlarmFrequency, the field that
        // CMD_CALL_PHONE_FREQUENCY changes.
        int currentValue = SettingServerData.getInstance().getSettingBean().arr.setting.callPhoneAlarmFrequency;
        if (values == null || currentValue < 0) {
            return -1;
        }
        int index = getPosition(values, currentValue);
        return index;
    }

    @Override
    public String[] getAlarmUploadTypeNames() {
        // The alarm upload type options come from the model's notify-method arrays, so both
        // setting screens show the same choices.
        return model.getNotifyMethodNames();
    }

    @Override
    public int[] getAlarmUploadTypeValues() {
        return model.getNotifyMethodValues();
    }

    @Override
    public int getAlarmUploadTypeCurrentPosition() {
        // Position of alarmUploadType within the notify-method values. getAlarmUploadTypePrompt
        // below uses the same values for the label.
        int[] values = getAlarmUploadTypeValues();
        int currentValue = SettingServerData.getInstance().getSettingBean().arr.setting.alarmUploadType;
        if (values == null || currentValue < 0) {
            return -1;
        }
        int index = getPosition(values, currentValue);
        return index;
    }

    @Override
    public String getAlarmUploadTypePrompt() {
        String[] names = getAlarmUploadTypeNames();
        int[] values = getAlarmUploadTypeValues();
        int currentValue = SettingServerData.getInstance().getSettingBean().arr.setting.alarmUploadType;
        if (names == null || values == null || names.length != values.length || currentValue < 0) {
            return "";
        }
        int index = getPosition(values, currentValue);
        if (index < 0 || index > names.length) {
            return "";
        }
        return names[index];
    }

    @Override
    public String[] getVideoAlarmParameterNames() {
        // The video alarm parameter and the video duration share the model's video-length arrays
        // but read different fields of the bean.
        return model.getVideoLengthNames();
    }

    @Override
    public int[] getVideoAlarmParameterValues() {
        return model.getVideoLengthValues();
    }

    @Override
    public int getVideoAlarmParameterCurrentPosition() {
        int[] values = getVideoAlarmParameterValues();
        // Reads videoAlarmParameter, the field that the CMD_VIDEO_DURATION command writes.
        int currentValue = SettingServerData.getInstance().getSettingBean().arr.setting.videoAlarmParameter;
        if (values == null || currentValue < 0) {
            return -1;
        }
        int index = getPosition(values, currentValue);
        return index;
    }

    @Override
    public String[] getLedStateNames() {
        return model.getLedSateNames();
    }

    @Override
    public int[] getLedStateValues() {
        return model.getLedSateValues();
    }

    @Override
    public int getLedStateCurrentPosition() {
        int[] values = getLedStateValues();
        // The LED state is listed as options here, while getLedSwitchState reads the same
        // ledLampState as a plain switch.
        int currentValue = SettingServerData.getInstance().getSettingBean().arr.setting.ledLampState;
        if (values == null || currentValue < 0) {
            return -1;
        }
        int index = getPosition(values, currentValue);
        return index;
    }

    @Override
    public String[] getLanguageNames() {
        return model.getLanguageNames();
    }

    @Override
    public int[] getLanguageValues() {
        return model.getLanguageValues();
    }

    @Override
    public int getLanguageCurrentPosition() {
        int[] values = getLanguageValues();
        int currentValue = SettingServerData.getInstance().getSettingBean().arr.setting.language;
        if (values == null || currentValue < 0) {
            return -1;
        }
        int index = getPosition(values, currentValue);
        return index;
    }

    @Override
    public String[] getUploadIntervalNames() {
        return model.getWorkModeSetNames();
    }

    @Override
    public int[] getUploadIntervalValues() {
        return model.getWorkModeSetValues();
    }

    @Override
    public int getUploadIntervalCurrentPosition() {
        int[] values = getUploadIntervalValues();
        int currentValue = SettingServerData.getInstance().getSettingBean().arr.setting.uploadInterval;
        if (values == null || currentValue < 0) {
            return -1;
        }
        return getPosition(values, currentValue);
    }

    @Override
    public String[] getGPRSReconnectNumberNames() {
        return model.getGPRSConnectNames();
    }

    @Override
    public int[] getGPRSReconnectNumberValues() {
        return model.getGPRSConnectValues();
    }

    @Override
    public int getGPRSReconnectNumberCurrentPosition() {
        int[] values = getGPRSReconnectNumberValues();
        int currentValue = SettingServerData.getInstance().getSettingBean().arr.setting.gprsReconnectionNumber;
        if (values == null || currentValue < 0) {
            return -1;
        }
        return getPosition(values, currentValue);
    }

    @Override
    public String[] getVideoStoreModeNames() {
        return model.getStorageModeNames();
    }

    @Override
    public int[] getVideoStoreModeValues() {
        return model.getStorageModeValues();
    }

    @Override
    public int getVideoStoreModeCurrentPosition() {
        int[] values = getVideoStoreModeValues();
        int currentValue = SettingServerData.getInstance().getSettingBean().arr.setting.videoStoreMode;
        if (values == null || currentValue < 0) {
            return -1;
        }
        return getPosition(values, currentValue);
    }

    @Override
    public String getVideoStoreModePrompt() {
        String[] names = getVideoStoreModeNames();
        // The range check depends on getVideoStoreModeCurrentPosition, which gives -1 for a
        // missing or unlisted value, so "" is shown then.
        int index = getVideoStoreModeCurrentPosition();
        if (index < 0 || index > names.length) {
            return "";
        }
        return names[index];
    }

    @Override
    public String[] getAudioStoreModeNames() {
        // Audio storage offers the same names and values as video storage, but the position and
        // prompt below read audioStoreMode.
        return getVideoStoreModeNames();
    }

    @Override
    public int[] getAudioStoreModeValues() {
        return getVideoStoreModeValues();
    }

    @Override
    public int getAudioStoreModeCurrentPosition() {
        int[] values = getAudioStoreModeValues();
        int currentValue = SettingServerData.getInstance().getSettingBean().arr.setting.audioStoreMode;
        if (values == null || currentValue < 0) {
            return -1;
        }
        return getPosition(values, currentValue);
    }

    @Override
    public String getAudioStoreModePrompt() {
        String[] names = getAudioStoreModeNames();
        int index = getAudioStoreModeCurrentPosition();
        if (index < 0 || index > names.length) {
            return "";
        }
        return names[index];
    }

    @Override
    public String[] getVideoDurationNames() {
        return model.getVideoLengthNames();
    }

    @Override
    public int[] getVideoDurationValues() {
        return model.getVideoLengthValues();
    }

    @Override
    public int getVideoDurationCurrentPosition() {
        int[] values = getVideoDurationValues();
        int currentValue = SettingServerData.getInstance().getSettingBean().arr.setting.videoDuration;
        // Unlike most position getters, this also treats 0 as having no selection.
        if (values == null || currentValue <= 0) {
            return -1;
        }
        return getPosition(values, currentValue);
    }

    @Override
    public int getVideoAlarmIntervalValue() {
        // This getter and the three interval getters after it return 0 instead of throwing when
        // the bean is unusable, so the view can show a number before the load succeeds.
        if (!isSettingInfoUsed()) {
            return 0;
        }
        return SettingServerData.getInstance().getSettingBean().arr.setting.videoAlarmInterval;
    }

    @Override
    public int getAudioAlarmIntervalValue() {
        if (!isSettingInfoUsed()) {
            return 0;
        }
        return SettingServerData.getInstance().getSettingBean().arr.setting.audioAlarmInterval;
    }

    @Override
    public int getAudioAlarmDurationValue() {
        if (!isSettingInfoUsed()) {
            return 0;
        }
        return SettingServerData.getInstance().getSettingBean().arr.setting.audioAlarmParameter;
    }

    @Override
    public int getPhotoIntervalValue() {
        if (!isSettingInfoUsed()) {
            return 0;
        }
        return SettingServerData.getInstance().getSettingBean().arr.setting.photoInterval;
    }

    @Override
    public boolean getTimeInformationsSwitchState() {
        // Reads timingFortificationSwitch, the field that the CMD_FORTIFICATION_STATUS command
        // toggles.
        return SettingServerData.getInstance().getSettingBean().arr.setting.timingFortificationSwitch != 0;
    }

    @Override
    public List<SettingBean.TimeInfomation> getTimeInformations() {
        // Gets the bean's own list, not a copy, so the repair below changes the shared bean.
        List<SettingBean.TimeInfomation> infomations = SettingServerData.getInstance().getSettingBean().arr.setting.mTimeInfomations;
        // With no list stored, three disabled 08:00–18:00 placeholders are built. This new list is
        // not stored in the bean, so it only reaches the bean if passed to
        // CMD_FORTIFICATION_TIMELINE.
        if (infomations == null) {
            infomations = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                SettingBean.TimeInfomation temp = new SettingBean.TimeInfomation();
                temp.enabled = 0;
                temp.startHour = 8;
                temp.startMin = 0;
                temp.endHour = 18;
                temp.endMin = 0;
                infomations.add(temp);
            }
        } else {
            int size = infomations.size();
            // Replaces each null entry in place with the same default. Removing and then adding at
            // i keeps the size and order, so the loop bound stays correct.
            for (int i = 0; i < size; i++) {
                SettingBean.TimeInfomation temp = infomations.get(i);
                if (temp == null) {
                    SettingBean.TimeInfomation infomation = new SettingBean.TimeInfomation();
                    infomation.enabled = 0;
                    infomation.startHour = 8;
                    infomation.startMin = 0;
                    infomation.endHour = 18;
                    infomation.endMin = 0;
                    infomations.remove(i);
                    infomations.add(i, infomation);
                }
            }
        }
        return infomations;
    }

    @Override
    public List<String> getSosPhoneNumbers() {
        // Returns the bean's live list, which may be null before any phone-number command has
        // created it.
        return SettingServerData.getInstance().getSettingBean().arr.setting.sosPhoneNumber;
    }

    @Override
    public List<String> getAllowSosAlarmNumbers() {
        return SettingServerData.getInstance().getSettingBean().arr.setting.allowSosAlarm;
    }

    @Override
    public String[] getPhotoNumberNames() {
        return model.getPhotoNumberNames();
    }

    @Override
    public int[] getPhotoNumberValues() {
        return model.getPhotoNumberValues();
    }

    @Override
    public int getPhotoNumberCurrentPosition() {
        int[] values = getPhotoNumberValues();
        int currentValue = SettingServerData.getInstance().getSettingBean().arr.setting.photoNumber;
        // Unlike the other position getters, this gives position 0 when the values are null or the
        // stored count is 0 or less. A positive count that is not listed still gives -1 from
        // getPosition.
        if (values == null || currentValue <= 0) {
            return 0;
        }
        return getPosition(values, currentValue);
    }

    /**
     * Linear search that returns the index of the first equal value, or -1 when values is null,
     * value is negative, or no entry matches.
     */
    private int getPosition(int[] values, int value) {
        int index = -1;
        if (values == null || value < 0) {
            return -1;
        }
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Any result other than 0 is treated as failure by uploadDateToServer. The -1 default covers
     * both a body that is not valid JSON and one without a "ret" key.
     */
    private int jsonAnalysis(String result) {
        // 解析收到的字符串
        int ret = -1;

        try {
            JSONObject jO = new JSONObject(result);
            if (jO.has("ret")) {
                ret = jO.getInt("ret");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    private boolean isClickAble() {
        if (!SettingServerData.getInstance().isSettingBeanUsable()) {
            return false;
        }
        if (System.currentTimeMillis() - clickIntervalTime < 500) {
            return false;
        }
        clickIntervalTime = System.currentTimeMillis();
        return true;
    }

    /**
     * 设备配置信息是否可用（HTTP服务请求故障或者请求失败）
     *
     * @return true : 可用  false：不可用
     */
    public boolean isSettingInfoUsed() {
        // Every setting read goes through this check on the shared singleton, so a successful load
        // by another presenter also counts.
        if (!SettingServerData.getInstance().isSettingBeanUsable()) {
            return false;
        }
        return true;
    }

    /**
     * 根据命令读取、修改或恢复对应的设置值
     *
     * @param cmd       命令
     * @param operation DATA_OPERATION_GET / DATA_OPERATION_CHANGE / DATA_OPERATION_RESET
     * @param value     修改或恢复用的值
     * @return 读取时为当前值，修改时为修改结果，其余为 null
     */
    private Object runFieldValueByCommand(RequestCommandTag cmd, int operation, Object... value) {
        // With no usable bean, GET returns -1 and the other operations return null without
        // writing, so an upload started then sends nothing and RESET has nothing to undo.
        if (!isSettingInfoUsed()) {
            if (operation == DATA_OPERATION_GET) {
                return -1;
            }
            return null;
        }
        // Each case reads, writes or restores one bean field. Toggle cases flip the value and
        // return the new state as a Boolean. Value cases cast value[0], and unboxing null throws
        // NullPointerException. Commands not listed here fall through to return null.
        switch (cmd) {
            case CMD_BOOT_ALARM: {// 开机告警开关状态(boolean)
                if (operation == DATA_OPERATION_GET) {
                    return SettingServerData.getInstance().getSettingBean().arr.setting.bootAlarmSwith;
                } else if (operation == DATA_OPERATION_CHANGE) {
                    int flag = SettingServerData.getInstance().getSettingBean().arr.setting.bootAlarmSwith;
                    // Any non-zero value becomes 0 and 0 becomes 1. For example, a stored 1
                    // becomes 0 and false is returned.
                    SettingServerData.getInstance().getSettingBean().arr.setting.bootAlarmSwith = (flag == 0 ? 1 : 0);
                    return (SettingServerData.getInstance().getSettingBean().arr.setting.bootAlarmSwith == 0 ? false : true);
                } else if (operation == DATA_OPERATION_RESET) {
                    // preFieldValue from GET is a boxed int, so this cast always succeeds on the
                    // upload rollback path.
                    SettingServerData.getInstance().getSettingBean().arr.setting.bootAlarmSwith = (Integer) value[0];
                }
            }
            break;
            case CMD_CHARGER_IN_ALARM: {// 充电器插入告警开关状态(boolean)
                if (operation == DATA_OPERATION_GET) {
                    return SettingServerData.getInstance().getSettingBean().arr.setting.chargerInSwitch;
                } else if (operation == DATA_OPERATION_CHANGE) {
                    int flag = SettingServerData.getInstance().getSettingBean().arr.setting.chargerInSwitch;
                    SettingServerData.getInstance().getSettingBean().arr.setting.chargerInSwitch = (flag == 0 ? 1 : 0);
                    return (SettingServerData.getInstance().getSettingBean().arr.setting.chargerInSwitch == 0 ? false : true);
                } else if (operation == DATA_OPERATION_RESET) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.chargerInSwitch = (Integer) value[0];
                }
            }
            break;
            case CMD_CHANGER_OUT_ALARM: {// 充电器拔除告警开关状态(boolean)
                if (operation == DATA_OPERATION_GET) {
                    return SettingServerData.getInstance().getSettingBean().arr.setting.chargerOutSwitch;
                } else if (operation == DATA_OPERATION_CHANGE) {
                    int flag = SettingServerData.getInstance().getSettingBean().arr.setting.chargerOutSwitch;
                    SettingServerData.getInstance().getSettingBean().arr.setting.chargerOutSwitch = (flag == 0 ? 1 : 0);
                    return (SettingServerData.getInstance().getSettingBean().arr.setting.chargerOutSwitch == 0 ? false : true);
                } else if (operation == DATA_OPERATION_RESET) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.chargerOutSwitch = (Integer) value[0];
                }
            }
            break;
            case CMD_LOW_POWER_ALARM: {// 低电量告警开关状态(boolean)
                if (operation == DATA_OPERATION_GET) {
                    return SettingServerData.getInstance().getSettingBean().arr.setting.lowPowerAlarmSwitch;
                } else if (operation == DATA_OPERATION_CHANGE) {
                    int flag = SettingServerData.getInstance().getSettingBean().arr.setting.lowPowerAlarmSwitch;
                    SettingServerData.getInstance().getSettingBean().arr.setting.lowPowerAlarmSwitch = (flag == 0 ? 1 : 0);
                    return (SettingServerData.getInstance().getSettingBean().arr.setting.lowPowerAlarmSwitch == 0 ? false : true);
                } else if (operation == DATA_OPERATION_RESET) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.lowPowerAlarmSwitch = (Integer) value[0];
                }
            }
            break;
            case CMD_ADAPTIVE_APN: {// 自适应APN开关状态(boolean)
                if (operation == DATA_OPERATION_GET) {
                    return SettingServerData.getInstance().getSettingBean().arr.setting.adaptiveApnSwitch;
                } else if (operation == DATA_OPERATION_CHANGE) {
                    int flag = SettingServerData.getInstance().getSettingBean().arr.setting.adaptiveApnSwitch;
                    SettingServerData.getInstance().getSettingBean().arr.setting.adaptiveApnSwitch = (flag == 0 ? 1 : 0);
                    return (SettingServerData.getInstance().getSettingBean().arr.setting.adaptiveApnSwitch == 0 ? false : true);
                } else if (operation == DATA_OPERATION_RESET) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.adaptiveApnSwitch = (Integer) value[0];
                }
            }
            break;
            case CMD_LIMIT_OPERATION: {// 限制操作开关状态(boolean)
                if (operation == DATA_OPERATION_GET) {
                    return SettingServerData.getInstance().getSettingBean().arr.setting.limitOperationSwtich;
                } else if (operation == DATA_OPERATION_CHANGE) {
                    int flag = SettingServerData.getInstance().getSettingBean().arr.setting.limitOperationSwtich;
                    SettingServerData.getInstance().getSettingBean().arr.setting.limitOperationSwtich = (flag == 0 ? 1 : 0);
                    return (SettingServerData.getInstance().getSettingBean().arr.setting.limitOperationSwtich == 0 ? false : true);
                } else if (operation == DATA_OPERATION_RESET) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.limitOperationSwtich = (Integer) value[0];
                }
            }
            break;
            case CMD_ENABLE_GPRS: {// 启停GPRS开关状态(boolean)
                if (operation == DATA_OPERATION_GET) {
                    return SettingServerData.getInstance().getSettingBean().arr.setting.gprsEnableSwitch;
                } else if (operation == DATA_OPERATION_CHANGE) {
                    int flag = SettingServerData.getInstance().getSettingBean().arr.setting.gprsEnableSwitch;
                    SettingServerData.getInstance().getSettingBean().arr.setting.gprsEnableSwitch = (flag == 0 ? 1 : 0);
                    return (SettingServerData.getInstance().getSettingBean().arr.setting.gprsEnableSwitch == 0 ? false : true);
                } else if (operation == DATA_OPERATION_RESET) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.gprsEnableSwitch = (Integer) value[0];
                }
            }
            break;
            case CMD_WORKING_MODE: {// 工作模式(boolean)
                if (operation == DATA_OPERATION_GET) {
                    return SettingServerData.getInstance().getSettingBean().arr.setting.mWorkingMode;
                } else if (operation == DATA_OPERATION_CHANGE) {
                    int flag = SettingServerData.getInstance().getSettingBean().arr.setting.mWorkingMode;
                    // 1 becomes 2 and any other value becomes 1. For example, a stored 2 becomes 1
                    // and false is returned.
                    SettingServerData.getInstance().getSettingBean().arr.setting.mWorkingMode = (flag == 1 ? 2 : 1);
                    return (SettingServerData.getInstance().getSettingBean().arr.setting.mWorkingMode == 1 ? false : true);
                } else if (operation == DATA_OPERATION_RESET) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.mWorkingMode = (Integer) value[0];
                }
            }
            break;
            case CMD_FORTIFICATION_STATUS: {// 开启、关闭设防状态(boolean)
                if (operation == DATA_OPERATION_GET) {
                    // This command keeps timingFortificationSwitch, the same field that
                    // getTimeInformationsSwitchState reads.
                    return SettingServerData.getInstance().getSettingBean().arr.setting.timingFortificationSwitch;
                } else if (operation == DATA_OPERATION_CHANGE) {
                    int flag = SettingServerData.getInstance().getSettingBean().arr.setting.timingFortificationSwitch;
                    SettingServerData.getInstance().getSettingBean().arr.setting.timingFortificationSwitch = (flag == 0 ? 1 : 0);
                    return (SettingServerData.getInstance().getSettingBean().arr.setting.timingFortificationSwitch == 0 ? false : true);
                } else if (operation == DATA_OPERATION_RESET) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.timingFortificationSwitch = (Integer) value[0];
                }
            }
            break;
            case CMD_FORTIFICATION_TIMELINE: {// 定时设防时间轴(List<TimeInfomation>)
                if (operation == DATA_OPERATION_GET) {
                    // GET returns the live list reference, not a copy. RESET only puts the old
                    // entries back if CHANGE was given a different list object than the one
                    // returned here.
                    return SettingServerData.getInstance().getSettingBean().arr.setting.mTimeInfomations;
                } else if (operation == DATA_OPERATION_CHANGE) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.mTimeInfomations = (List<SettingBean.TimeInfomation>) value[0];
                    return true;
                } else if (operation == DATA_OPERATION_RESET) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.mTimeInfomations = (List<SettingBean.TimeInfomation>) value[0];
                }
            }
            break;
            case CMD_DEVICE_NAME: {// 设备名称(String)
                if (operation == DATA_OPERATION_GET) {
                    return SettingServerData.getInstance().getSettingBean().arr.setting.deviceName;
                } else if (operation == DATA_OPERATION_CHANGE) {
                    // value[0] must be a String. uploadDateToServer also passes it to
                    // updateCameraName in its second request.
                    SettingServerData.getInstance().getSettingBean().arr.setting.deviceName = ((String) value[0]);
                    return true;
                } else if (operation == DATA_OPERATION_RESET) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.deviceName = (String) value[0];
                }
            }
            break;
            case CMD_LED: {// led灯开关状态(boolean)
                if (operation == DATA_OPERATION_GET) {
                    return SettingServerData.getInstance().getSettingBean().arr.setting.ledLampState;
                } else if (operation == DATA_OPERATION_CHANGE) {
                    int flag = SettingServerData.getInstance().getSettingBean().arr.setting.ledLampState;
                    SettingServerData.getInstance().getSettingBean().arr.setting.ledLampState = (flag == 0 ? 1 : 0);
                    return (SettingServerData.getInstance().getSettingBean().arr.setting.ledLampState == 0 ? false : true);
                } else if (operation == DATA_OPERATION_RESET) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.ledLampState = (Integer) value[0];
                }
            }
            break;
            case CMD_LANGUAGE: {// 语言(int)
                if (operation == DATA_OPERATION_GET) {
                    return SettingServerData.getInstance().getSettingBean().arr.setting.language;
                } else if (operation == DATA_OPERATION_CHANGE) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.language = ((Integer) value[0]);
                    return true;
                } else if (operation == DATA_OPERATION_RESET) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.language = (Integer) value[0];
                }
            }
            break;
            case CMD_UPLOAD_INTERVAL: {// 上传图片时间间隔(int)
                if (operation == DATA_OPERATION_GET) {
                    return SettingServerData.getInstance().getSettingBean().arr.setting.uploadInterval;
                } else if (operation == DATA_OPERATION_CHANGE) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.uploadInterval = ((Integer) value[0]);
                    return true;
                } else if (operation == DATA_OPERATION_RESET) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.uploadInterval = (Integer) value[0];
                }
            }
            break;
            case CMD_ALARM_TYPE: {// 告警类型(int)
                if (operation == DATA_OPERATION_GET) {
                    return SettingServerData.getInstance().getSettingBean().arr.setting.pirAlarmType;
                } else if (operation == DATA_OPERATION_CHANGE) {
                    // After a successful upload, this field is turned into the motion and sound
                    // flags on the cached camera.
                    SettingServerData.getInstance().getSettingBean().arr.setting.pirAlarmType = ((Integer) value[0]);
                    return true;
                } else if (operation == DATA_OPERATION_RESET) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.pirAlarmType = (Integer) value[0];
                }
            }
            break;
            case CMD_ALARM_ACTION_TYPE: {// 告警动作(int)
                if (operation == DATA_OPERATION_GET) {
                    return SettingServerData.getInstance().getSettingBean().arr.setting.pirAlarmActionType;
                } else if (operation == DATA_OPERATION_CHANGE) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.pirAlarmActionType = ((Integer) value[0]);
                    return true;
                } else if (operation == DATA_OPERATION_RESET) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.pirAlarmActionType = (Integer) value[0];
                }
            }
            break;
            case CMD_ALARM_SWITCH: {// 设备告警开关状态(boolean)
                if (operation == DATA_OPERATION_GET) {
                    return SettingServerData.getInstance().getSettingBean().arr.setting.pclAlarmSwitch;
                } else if (operation == DATA_OPERATION_CHANGE) {
                    int flag = SettingServerData.getInstance().getSettingBean().arr.setting.pclAlarmSwitch;
                    SettingServerData.getInstance().getSettingBean().arr.setting.pclAlarmSwitch = (flag == 0 ? 1 : 0);
                    return (SettingServerData.getInstance().getSettingBean().arr.setting.pclAlarmSwitch == 0 ? false : true);
                } else if (operation == DATA_OPERATION_RESET) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.pclAlarmSwitch = (Integer) value[0];
                }
            }
            break;
            case CMD_ALARM_PUSH_SWITCH: {// 设备告警推送开关状态(boolean)
                if (operation == DATA_OPERATION_GET) {
                    return SettingServerData.getInstance().getSettingBean().arr.setting.pclAlarmStatus;
                } else if (operation == DATA_OPERATION_CHANGE) {
                    int flag = SettingServerData.getInstance().getSettingBean().arr.setting.pclAlarmStatus;
                    SettingServerData.getInstance().getSettingBean().arr.setting.pclAlarmStatus = (flag == 0 ? 1 : 0);
                    return (SettingServerData.getInstance().getSettingBean().arr.setting.pclAlarmStatus == 0 ? false : true);
                } else if (operation == DATA_OPERATION_RESET) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.pclAlarmStatus = (Integer) value[0];
                }
            }
            break;
            case CMD_ALARM_UPLOAD_TYPE: {// 告警上传类型(int)
                if (operation == DATA_OPERATION_GET) {
                    return SettingServerData.getInstance().getSettingBean().arr.setting.alarmUploadType;
                } else if (operation == DATA_OPERATION_CHANGE) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.alarmUploadType = ((Integer) value[0]);
                    return true;
                } else if (operation == DATA_OPERATION_RESET) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.alarmUploadType = (Integer) value[0];
                }
            }
            break;
            case CMD_VIDEO_DURATION: {// 视频告警参数(int)
                if (operation == DATA_OPERATION_GET) {
                    return SettingServerData.getInstance().getSettingBean().arr.setting.videoAlarmParameter;
                } else if (operation == DATA_OPERATION_CHANGE) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.videoAlarmParameter = ((Integer) value[0]);
                    return true;
                } else if (operation == DATA_OPERATION_RESET) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.videoAlarmParameter = (Integer) value[0];
                }
            }
            break;
            case CMD_VIDEO_STORAGE_MODE: {// 视频存储方式(int)
                if (operation == DATA_OPERATION_GET) {
                    return SettingServerData.getInstance().getSettingBean().arr.setting.videoStoreMode;
                } else if (operation == DATA_OPERATION_CHANGE) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.videoStoreMode = ((Integer) value[0]);
                    return true;
                } else if (operation == DATA_OPERATION_RESET) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.videoStoreMode = (Integer) value[0];
                }
            }
            break;
            case CMD_VIDEO_ALARM_INTERVAL: {// 视频告警时间间隔(int)
                if (operation == DATA_OPERATION_GET) {
                    return SettingServerData.getInstance().getSettingBean().arr.setting.videoAlarmInterval;
                } else if (operation == DATA_OPERATION_CHANGE) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.videoAlarmInterval = ((Integer) value[0]);
                    return true;
                } else if (operation == DATA_OPERATION_RESET) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.videoAlarmInterval = (Integer) value[0];
                }
            }
            break;
            case CMD_AUDIO_STORAGE_MODE: {// 音频存储方式(int)
                if (operation == DATA_OPERATION_GET) {
                    return SettingServerData.getInstance().getSettingBean().arr.setting.audioStoreMode;
                } else if (operation == DATA_OPERATION_CHANGE) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.audioStoreMode = ((Integer) value[0]);
                    return true;
                } else if (operation == DATA_OPERATION_RESET) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.audioStoreMode = (Integer) value[0];
                }
            }
            break;
            case CMD_AUDIO_ALARM_INTERVAL: {// 音频告警时间间隔(int)
                if (operation == DATA_OPERATION_GET) {
                    return SettingServerData.getInstance().getSettingBean().arr.setting.audioAlarmInterval;
                } else if (operation == DATA_OPERATION_CHANGE) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.audioAlarmInterval = ((Integer) value[0]);
                    return true;
                } else if (operation == DATA_OPERATION_RESET) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.audioAlarmInterval = (Integer) value[0];
                }
            }
            break;
            case CMD_AUDIO_DURATION: {// 音频告警时长(int)
                if (operation == DATA_OPERATION_GET) {
                    return SettingServerData.getInstance().getSettingBean().arr.setting.audioAlarmParameter;
                } else if (operation == DATA_OPERATION_CHANGE) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.audioAlarmParameter = ((Integer) value[0]);
                    return true;
                } else if (operation == DATA_OPERATION_RESET) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.audioAlarmParameter = (Integer) value[0];
                }
            }
            break;
            case CMD_CALL_PHONE_FREQUENCY: {// 通话提醒频率(int)
                if (operation == DATA_OPERATION_GET) {
                    return SettingServerData.getInstance().getSettingBean().arr.setting.callPhoneAlarmFrequency;
                } else if (operation == DATA_OPERATION_CHANGE) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.callPhoneAlarmFrequency = ((Integer) value[0]);
                    return true;
                } else if (operation == DATA_OPERATION_RESET) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.callPhoneAlarmFrequency = (Integer) value[0];
                }
            }
            break;
            case CMD_LISTEN_PERMISSION: {// 监听许可开关(int)
                if (operation == DATA_OPERATION_GET) {
                    return SettingServerData.getInstance().getSettingBean().arr.setting.monitorPermitSwitch;
                } else if (operation == DATA_OPERATION_CHANGE) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.monitorPermitSwitch = ((Integer) value[0]);
                    return true;
                } else if (operation == DATA_OPERATION_RESET) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.monitorPermitSwitch = (Integer) value[0];
                }
            }
            break;
            case CMD_GPRS_RECONNECT_NUMBER: {// GPRS重连次数(int)
                if (operation == DATA_OPERATION_GET) {
                    return SettingServerData.getInstance().getSettingBean().arr.setting.gprsReconnectionNumber;
                } else if (operation == DATA_OPERATION_CHANGE) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.gprsReconnectionNumber = ((Integer) value[0]);
                    return true;
                } else if (operation == DATA_OPERATION_RESET) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.gprsReconnectionNumber = (Integer) value[0];
                }
            }
            break;
            case CMD_PICTURE_NUMBER: {// 拍照数量(int)
                if (operation == DATA_OPERATION_GET) {
                    return SettingServerData.getInstance().getSettingBean().arr.setting.photoNumber;
                } else if (operation == DATA_OPERATION_CHANGE) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.photoNumber = ((Integer) value[0]);
                    return true;
                } else if (operation == DATA_OPERATION_RESET) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.photoNumber = (Integer) value[0];
                }
            }
            break;
            case CMD_PICTURE_INTERVAL: {// 拍照时间间隔(int)
                if (operation == DATA_OPERATION_GET) {
                    return SettingServerData.getInstance().getSettingBean().arr.setting.photoInterval;
                } else if (operation == DATA_OPERATION_CHANGE) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.photoInterval = ((Integer) value[0]);
                    return true;
                } else if (operation == DATA_OPERATION_RESET) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.photoInterval = (Integer) value[0];
                }
            }
            break;
            case CMD_ADD_PHONE_NUMBERS: {// 添加SOS短信电话号码(List<String>)
                // Creating the list here lets clear and addAll below run even when the server sent
                // no numbers.
                if (SettingServerData.getInstance().getSettingBean().arr.setting.sosPhoneNumber == null) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.sosPhoneNumber = new ArrayList<>();
                }
                if (operation == DATA_OPERATION_GET) {
                    // 返回副本，修改列表后仍能恢复旧值
                    return new ArrayList<>(SettingServerData.getInstance().getSettingBean().arr.setting.sosPhoneNumber);
                } else if (operation == DATA_OPERATION_CHANGE) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.sosPhoneNumber.clear();
                    // Contents are replaced inside the same list object, so any reference obtained
                    // from getSosPhoneNumbers sees the new numbers. A null value[0] throws from
                    // addAll.
                    SettingServerData.getInstance().getSettingBean().arr.setting.sosPhoneNumber.addAll((List<String>) value[0]);
                    return true;
                } else if (operation == DATA_OPERATION_RESET) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.sosPhoneNumber.clear();
                    SettingServerData.getInstance().getSettingBean().arr.setting.sosPhoneNumber.addAll((List<String>) value[0]);
                }
            }
            break;
            case CMD_ALARM_SOS_PHONE_NUMBER: {// 选择告警手机号码(List<String>)
                if (SettingServerData.getInstance().getSettingBean().arr.setting.allowSosAlarm == null) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.allowSosAlarm = new ArrayList<>();
                }
                if (operation == DATA_OPERATION_GET) {
                    // 返回副本，修改列表后仍能恢复旧值
                    return new ArrayList<>(SettingServerData.getInstance().getSettingBean().arr.setting.allowSosAlarm);
                } else if (operation == DATA_OPERATION_CHANGE) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.allowSosAlarm.clear();
                    SettingServerData.getInstance().getSettingBean().arr.setting.allowSosAlarm.addAll((List<String>) value[0]);
                    return true;
                } else if (operation == DATA_OPERATION_RESET) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.allowSosAlarm.clear();
                    SettingServerData.getInstance().getSettingBean().arr.setting.allowSosAlarm.addAll((List<String>) value[0]);
                }
            }
            break;
            case CMD_EDIT_PHONE_NUMBERS:
            // Both phone lists change together. value[0] is the new allowSosAlarm list and
            // value[1] is the new sosPhoneNumber list.
            case CMD_DELETE_PHONE_NUMBERS: {// 编辑(SOS+SMS)和删除(SOS+SMS)SOS短信电话号码
                if (SettingServerData.getInstance().getSettingBean().arr.setting.allowSosAlarm == null) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.allowSosAlarm = new ArrayList<>();
                }
                if (SettingServerData.getInstance().getSettingBean().arr.setting.sosPhoneNumber == null) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.sosPhoneNumber = new ArrayList<>();
                }
                if (operation == DATA_OPERATION_GET) {
                    // 保存副本，修改列表后仍能恢复旧值
                    allowSosAlarmList = new ArrayList<>(SettingServerData.getInstance().getSettingBean().arr.setting.allowSosAlarm);
                    sosPhoneNumberList = new ArrayList<>(SettingServerData.getInstance().getSettingBean().arr.setting.sosPhoneNumber);
                    return null;
                } else if (operation == DATA_OPERATION_CHANGE) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.allowSosAlarm.clear();
                    SettingServerData.getInstance().getSettingBean().arr.setting.allowSosAlarm.addAll((List<String>) value[0]);
                    SettingServerData.getInstance().getSettingBean().arr.setting.sosPhoneNumber.clear();
                    SettingServerData.getInstance().getSettingBean().arr.setting.sosPhoneNumber.addAll((List<String>) value[1]);
                    return true;
                } else if (operation == DATA_OPERATION_RESET) {
                    SettingServerData.getInstance().getSettingBean().arr.setting.allowSosAlarm.clear();
                    // Restores from the field snapshots, so GET must have run for this command
                    // before CHANGE.
                    SettingServerData.getInstance().getSettingBean().arr.setting.allowSosAlarm.addAll(allowSosAlarmList);
                    SettingServerData.getInstance().getSettingBean().arr.setting.sosPhoneNumber.clear();
                    SettingServerData.getInstance().getSettingBean().arr.setting.sosPhoneNumber.addAll(sosPhoneNumberList);
                }
            }
            break;
        }
        return null;
    }

    private void startDebindDeviceThread(String uidOrImei) {
        if (debindDeviceThread != null) {
            // Setting time to 4 makes the loop condition time <= 3 false at its next check, and
            // interrupt wakes a thread that is sleeping. A thread in the middle of a request still
            // finishes that iteration and can post one more message.
            debindDeviceThread.time = 4;
            debindDeviceThread.interrupt();
            debindDeviceThread = null;
        }
        // The id comes from the dialog listener, which captured the id of the first delete
        // request.
        debindDeviceThread = new DebindDeviceThread(uidOrImei);
        debindDeviceThread.start();
    }

    private void stopDebindDeviceThread() {
        if (debindDeviceThread != null) {
            debindDeviceThread.time = 4;
            debindDeviceThread.interrupt();
            debindDeviceThread = null;
        }
    }

    /**
     * Tries to unbind the device up to four times, two seconds apart, and reports the result as a
     * message code to the handler: -33 for success, -34 after the fourth failed reply, 188 for an
     * empty response, or 203/204 as described below.
     */
    private class DebindDeviceThread extends Thread {
        int time = 0;
        int ret = -1;
        String uidOrImei;

        public DebindDeviceThread(String uidOrImei) {
            time = 0;
            ret = -1;
            this.uidOrImei = uidOrImei;
        }

        @Override
        public void run() {
            do {
                String response = "";
                try {
                    // Credentials are read again from preferences on each attempt through the
                    // outer context, rather than the copies cached in the constructor.
                    String account = (String) SharedPreferencesUtil.getData(context, "account",
                            "account", "");
                    String pass = (String) SharedPreferencesUtil.getData(context, "account",
                            "pass", "");
                    // The id is sent in the IMEI slot when it passes the IMEI check, and in the
                    // UID slot otherwise, with the other slot empty.
                    if (UidAndImeiUtils.isImeiValid(uidOrImei)) {
                        response = HttpConnectUtilV2.removeDevice(account, pass, "", uidOrImei);
                    } else {
                        response = HttpConnectUtilV2.removeDevice(account, pass, uidOrImei, "");
                    }
                } catch (Exception e) {
                    // A thrown exception leaves response as "", so it is treated the same as an
                    // empty reply below.
                    e.printStackTrace();
                }
                // 解析收到的字符串
                if (response == null || response.equals("")) {
                    // An empty reply ends the thread at once. If an earlier attempt had parsed ret
                    // 203 or 204, that code is posted. Otherwise 188 is posted, which is always
                    // the case on the first attempt because ret starts at -1.
                    if (ret == 203 || ret == 204) {
                        handler.sendEmptyMessage(ret);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = 188;
                        handler.sendMessage(msg);
                    }
                    return;
                }
                // 解析接收的数据ret
                try {
                    // A reply that cannot be parsed leaves ret at its previous value, -1 on the
                    // first attempt, so it counts as one failed attempt.
                    ret = ((JSONObject) new JSONTokener(response).nextValue()).getInt("ret");
                } catch (Exception e) {
                }
                // 解绑成功,停止线程,并发送消息给界面，刷新界面
                if (ret == 0 || ret == 301 || ret == 302 || ret == 305) {
                    Message msg = handler.obtainMessage();
                    msg.what = -33;
                    handler.sendMessage(msg);
                    return;
                }

                // 请求失败3次,则停止线程,并通知解绑失败
                if (time == 3) {
                    Message msg = handler.obtainMessage();
                    msg.what = -34;
                    handler.sendMessage(msg);
                    return;
                }

                try {
                    // If the thread is interrupted during the sleep, the exception is only
                    // printed. The next check of time (set to 4 by stop) then ends the loop.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                time++;

            } while (time <= 3);
        }
    }

    /**
     * context must be an Activity. Only the first call's uidOrImei and inputPwd are used to build
     * the dialog, and later calls only show it again.
     */
    private void showDeleteDeviceDialog(final String uidOrImei, String title,
                                        final String inputPwd, String inputEmpty) {
        if (delete_dialog == null) {
            delete_dialog = DialogUtils.creatPassWordInputDialog((Activity) context, title, inputEmpty, inputPwd);
            final EditText editPwd = (EditText) delete_dialog.findViewById(R.id.et_input);
            Button btnOk = (Button) delete_dialog.findViewById(R.id.btnok);
            Button btnCancel = (Button) delete_dialog.findViewById(R.id.btncancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    delete_dialog.dismiss();
                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The text is trimmed before checking. Empty input posts 136
                    // (accountPassEmpty) and a wrong password posts -10 (accountPassError), both
                    // through the handler rather than by calling the view directly.
                    String pwd = editPwd.getText().toString().trim();
                    if (pwd.equals("")) {
                        Message message = handler.obtainMessage();
                        message.what = 136;
                        handler.sendMessage(message);
                        return;
                    }
                    String oldPwd = (String) SharedPreferencesUtil.getData(context, "account",
                            "pass", "");
                    // The password is compared with the one stored at login. A match closes the
                    // dialog and shows a loading dialog before the thread starts, so the user sees
                    // progress while the retries run.
                    if (pwd.equals(oldPwd)) {
                        delete_dialog.dismiss();
                        DialogUtils.creatLoadingDialog2(context);
                        startDebindDeviceThread(uidOrImei);
                    } else {
                        Message message = handler.obtainMessage();
                        message.what = -10;
                        handler.sendMessage(message);
                    }
                }
            });
        }
        delete_dialog.show();
    }

    /**
     * mkdir creates only the last directory and its result is ignored, so the path is returned
     * even if the directory could not be created.
     */
    public static String getSnapPath() {
        File file = new File(Urls.HOME_CAMERA_PHOTO);
        if (!file.exists()) {
            try {
                file.mkdir();
            } catch (SecurityException e) {

            }
        }
        String snapPath = file.getAbsolutePath();
        return snapPath;
    }

    /**
     * Removes only the first camera in the shared list whose UID equals this device. An empty or
     * null list is left as it is.
     */
    private void removeCamera() {
        List<MyCamera> list;
        if (DeviceListsManager.getCameraList() != null && DeviceListsManager.getCameraList().size() != 0) {
            list = DeviceListsManager.getCameraList();
        } else {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (uidOrImei.equals(list.get(i).getUID())) {
                list.remove(i);
                break;
            }
        }
    }

    /**
     * Runs away from the main thread. It deletes the device's thumbnail folder and then every
     * database table tied to the device.
     */
    private class DeleteFileThread extends Thread {
        private String uid;
        private String deleteFilePath;
        private Context context;

        DeleteFileThread(Context context, String uid, String deleteFilePath) {
            this.context = context;
            this.uid = uid;
            this.deleteFilePath = deleteFilePath;
        }

        @Override
        public void run() {

            File deleteFile = new File(deleteFilePath);
            deleteFile(deleteFile);
            deleteDatabaseTable(context, uid);
        }

        private void deleteDatabaseTable(Context context, String uid) {
            // Matches tables by the last six characters of the uid, so the uid must have at least
            // six characters or substring throws. For example, "ABCDEF123456" gives "123456", and
            // every sqlite_master row whose name contains it is deleted.
            String temp = uid.substring(uid.length() - 6, uid.length());
            Cursor cursor = DBUtil.getInstance(context).selectData("sqlite_master", null, "", null, "", "", "");
            while (cursor.moveToNext()) {
                String tableName = cursor.getString(cursor.getColumnIndex("name"));
                if (tableName.contains(temp)) {
                    DBUtil.getInstance(context).deleteTables(tableName);
                }
            }
            cursor.close();
        }

        /**
         * Walks depth-first so that each directory is empty by the time it is deleted, because
         * File.delete removes only empty directories.
         */
        private void deleteFile(java.io.File file) {
            if (file.exists()) { // 判断文件是否存在
                if (file.isFile()) { // 判断是否是文件
                    file.delete(); // 删除文件

                } else if (file.isDirectory()) { // 否则如果它是一个目录
                    File[] files = file.listFiles(); // 声明目录下所有的文件 files[];

                    for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
                        this.deleteFile(files[i]); // 把每个文件用这个方法进行迭代
                    }
                }
                // For a directory this removes the directory itself after its children. For a
                // plain file it repeats the delete above.
                file.delete();
            }
        }
    }

    /**
     * Static, holding only a weak reference, so messages still queued after the screen closes do
     * not keep the presenter alive. Messages that arrive after the presenter has been collected
     * are dropped.
     */
    public static class MyHandler extends Handler {
        private WeakReference<SettingByServerPresenter> weakReference;

        public MyHandler(SettingByServerPresenter presenter) {
            weakReference = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final SettingByServerPresenter presenter = weakReference.get();
            if (presenter == null) {
                return;
            }

            switch (msg.what) {
                // Unbind success. The local cleanup runs in this order: broadcast, cached
                // snapshot, preference file, thumbnails and tables, tags, and finally the
                // in-memory camera list. The view is told last.
                case -33:
                    Log.i("delete_camera", "handler DEBING_DEVICE_SUCCESS");
                    presenter.stopDebindDeviceThread();
                    // After onDestroy the thread is still stopped, but none of the local cleanup
                    // runs and the view is not notified.
                    if (presenter.context == null) {
                        break;
                    }
                    // 服务器删除成功
                    // 发送广播通知相机已解绑
                    final Intent it = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", presenter.uidOrImei);
                    it.putExtras(bundle);
                    it.setAction("cn.jpush.android.intent.UNBUNDLING_CAMERA");
                    presenter.context.sendBroadcast(it);
                    // The device's cached snapshot is stored as <uid>.jpg in the snap folder.
                    File file = new File(getSnapPath() + "/" + presenter.uidOrImei + ".jpg");
                    if (file.exists()) {
                        file.delete();
                    }

                    // 清除该相机的sp信息
                    if (!TextUtils.isEmpty(presenter.uidOrImei)) {
                        // Clears the whole preference file named by the device id, including the
                        // phone number saved by requestSettingServerInfo.
                        presenter.context.getSharedPreferences(presenter.uidOrImei, Activity.MODE_PRIVATE)
                                .edit()
                                .clear()
                                .apply();
                    }

                    // 删除指定区域的缩略图和数据库中的表项
                    String thumanailUrl = com.pelrora.Config.Urls.THUMANAILMESSAGEURL + presenter.account + "/" + presenter.uidOrImei;
                    presenter.deleteThread = presenter.new DeleteFileThread(presenter.context, presenter.uidOrImei, thumanailUrl);
                    presenter.deleteThread.start();

                    // Removes the push tags linked to this device so that alarms for it stop being
                    // delivered.
                    JPushUtil.getInstance().deleteTags(presenter.context, 4, presenter.uidOrImei);

                    // Removing the camera from the shared list updates the other screens that read
                    // DeviceListsManager.
                    presenter.removeCamera();
                    presenter.getView().stopLoading();
                    presenter.getView().debundDeviceSuccess();
                    break;

                case -34:
                    // 多次尝试后仍然删除失败，通知界面
                    presenter.stopDebindDeviceThread();
                    presenter.getView().stopLoading();
                    presenter.getView().debundDeviceFailed();
                    break;
                case 188:
                    // Posted when a reply was empty or the request threw an exception. The view
                    // shows a network error rather than an unbind failure.
                    presenter.stopDebindDeviceThread();
                    presenter.getView().stopLoading();
                    presenter.getView().netWorkError();
                    break;
                case 136:
                    presenter.getView().accountPassEmpty();
                    break;
                case -10:
                    presenter.getView().accountPassError();
                    break;

                // Posted only after an empty reply that followed a parsed 203 or 204. It shows a
                // one-button dialog with a message chosen by the code, and its OK button logs the
                // user out, so context must still be an Activity.
                case 203:
                case 204:
                    presenter.stopDebindDeviceThread();
                    presenter.getView().stopLoading();
                    String error = LanguageUtil.getInstance().getString("account_or_password_modified");
                    if (msg.what == 203) {
                        error = LanguageUtil.getInstance().getString("email_not_registered");
                    }
                    DialogUtils.creatDialog_oneButton((Activity) presenter.context, error, LanguageUtil.getInstance().getString("public_OK"),
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    DialogUtils.stopDialog_oneButton();
                                    UserAction.getInstance().LoginOut((Activity) presenter.context);
                                }
                            });
                    break;

                default:
                    break;
            }
        }
    }

}
