package com.pelrora.main_function.home;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.pelrora.adapter.CameraListAdapterV2;
import com.pelrora.application.BaseApplication;
import com.pelrora.bean.AlarmMessageBean;
import com.pelrora.bean.AppUpdataInfo;
import com.pelrora.bean.MyCamera;
import com.pelrora.common.UserAction;
import com.pelrora.database.MessageDataManager;
import com.pelrora.interfaces.CameraBindDataSendListener;
import com.pelrora.interfaces.MyShakeListener;
import com.pelrora.log.AppLogger;
import com.pelrora.main_function.MainActivity;
import com.pelrora.setting.Setting_State;
import com.pelrora.utils.DataUtils;
import com.pelrora.utils.DateUtils;
import com.pelrora.utils.DeviceConnectThreadManger;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.view.recyclerView.XRecyclerView;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class HomeFragment extends Fragment implements IRegisterIOTCListener, CameraBindDataSendListener, View.OnClickListener, XRecyclerView.LoadingListener,
        DeviceConnectThreadManger.OnSetCameraParamListener, MyShakeListener.OnShakeListener  {
    private boolean exit = false; //退出后不再处理消息、更新UI
    MainActivity mMainActivity;
    CameraListAdapterV2 listAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private LinearLayout ll_locad_data_fail;
    private Gson gson=new Gson();
    private String view_acc;
    private String today;
    private boolean isFinishRefresh; //下拉刷新是否完成
    private AppUpdataInfo info;

    /**
     * Handler for device and server results. It holds the fragment only through a WeakReference,
     * so a pending message does not keep a destroyed fragment alive.
     */
    static class MyHandler extends Handler {
        private  MyCamera camera;
        private WeakReference<HomeFragment> mFragment;

        @Override
        public void handleMessage(Message msg) {
            // Drop the message if the fragment has already been collected.
            final HomeFragment fragment = mFragment.get();
            if (fragment == null) {
                return;
            }
            // exit is set once the page is left, after which no message may touch the UI.
            if (fragment.exit) {
                return;
            }
            final Context context= BaseApplication.getInstance().getApplicationContext();
            Bundle bundle = msg.getData();
            String str_requestDevice = bundle.getString("requestDevice");
            byte[] data = bundle.getByteArray("data");
            // Match the sending device by UID, ignoring case. When no UID matches, camera keeps
            // whatever value it already had.
            for (int i = 0; i < DeviceListsManager.getCameraList().size(); i++) {
                if (DeviceListsManager.getCameraList().get(i).getUID().equalsIgnoreCase(str_requestDevice)) {
                    camera = DeviceListsManager.getCameraList().get(i);
                    break;
                }
            }
            AppLogger.i("handler的msg.what：" + msg.what);
            switch (msg.what) {
                // The failure results -7, 100, -6 and 147 share one rule: end the refresh, show a
                // toast, and show the load-failure view only when the device list is empty.
                case -7:
                    DialogUtils.stopLoadingDialog2();
                    fragment.isFinishRefresh=true;
                    fragment.mSwipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(context, LanguageUtil.getInstance().getString("network_error"), Toast.LENGTH_SHORT).show();
                    if (DeviceListsManager.CameraList.size()==0){
                        fragment.ll_locad_data_fail.setVisibility(View.VISIBLE);
                    }
                    break;
                case 100:
                    fragment.isFinishRefresh=true;
                    fragment.mSwipeRefreshLayout.setRefreshing(false);
                    DialogUtils.stopLoadingDialog2();
                    Toast.makeText(context, LanguageUtil.getInstance().getString("system_exception"), Toast.LENGTH_SHORT).show();
                    if (DeviceListsManager.CameraList.size()==0){
                        fragment.ll_locad_data_fail.setVisibility(View.VISIBLE);
                    }
                    break;
                case -6:
                    fragment.isFinishRefresh=true;
                    fragment.mSwipeRefreshLayout.setRefreshing(false);
                    DialogUtils.stopLoadingDialog2();
                    Toast.makeText(context, LanguageUtil.getInstance().getString("unknown_error"), Toast.LENGTH_SHORT).show();
                    if (DeviceListsManager.CameraList.size()==0){
                        fragment.ll_locad_data_fail.setVisibility(View.VISIBLE);
                    }
                    break;
                case 194:
                    DialogUtils.stopLoadingDialog2();
                    Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                // Connection-state codes 1 to 8 only change camera.Online. A device counts as
                // online only when both its session and channel 0 are connected.
                case 1:
                    if (camera != null) {
                        Log.i("Camera", "CONNECTION_STATE_CONNECTING  UID:" + camera.getUID());
                    } else {
                        Log.i("Camera", "CONNECTION_STATE_CONNECTING  UID:null");
                    }
                    // A device that is still connecting stays online if its session and channel 0
                    // are already up.
                    if (camera != null && (!camera.isSessionConnected() || !camera.isChannelConnected(0))) {
                        camera.Online = false;
                    }
                    break;
                case 2:
                    if (camera != null) {
                        Log.i("Camera", "CONNECTION_STATE_CONNECTED  UID:" + camera.getUID());
                    } else {
                        Log.i("Camera", "CONNECTION_STATE_CONNECTED  UID:null");
                    }
                    if (camera != null && camera.isSessionConnected() && camera.isChannelConnected(0)) {
                        camera.Online = true;
                    }
                    break;
                case 3:
                    if (camera != null) {
                        Log.i("Camera", "CONNECTION_STATE_DISCONNECTED  UID:" + camera.getUID());
                    } else {
                        Log.i("Camera", "CONNECTION_STATE_DISCONNECTED  UID:null");
                    }
                    if (camera != null) {
                        camera.Online = false;
                    }
                    break;
                case 4:
                    if (camera != null) {
                        Log.i("Camera", "CONNECTION_STATE_UNKNOWN_DEVICE  UID:" + camera.getUID());
                    } else {
                        Log.i("Camera", "CONNECTION_STATE_UNKNOWN_DEVICE  UID:null");
                    }
                    if (camera != null) {
                        camera.Online = false;
                    }
                    break;
                case 5:
                    if (camera != null) {
                        Log.i("Camera", "CONNECTION_STATE_WRONG_PASSWORD  UID:" + camera.getUID());
                    } else {
                        Log.i("Camera", "CONNECTION_STATE_WRONG_PASSWORD  UID:null");
                    }
                    if (camera != null) {
                        camera.Online = false;
                    }
                    break;
                case 6:
                    if (camera != null) {
                        Log.i("Camera", "CONNECTION_STATE_TIMEOUT  UID:" + camera.getUID());
                    } else {
                        Log.i("Camera", "CONNECTION_STATE_TIMEOUT  UID:null");
                    }
                    if (camera != null) {
                        camera.Online = false;
                    }
                    break;
                case 8:
                    if (camera != null) {
                        Log.i("Camera", "CONNECTION_STATE_CONNECT_FAILED  UID:" + camera.getUID());
                    } else {
                        Log.i("Camera", "CONNECTION_STATE_CONNECT_FAILED  UID:null");
                    }
                    if (camera != null) {
                        camera.Online = false;
                    }
                    break;
                case 819://设置设备密码返回
                    if (camera != null) {
                        Log.i("Camera", "IOTYPE_USER_IPCAM_SETPASSWORD_RESP  UID:" + camera.getUID());
                    } else {
                        Log.i("Camera", "IOTYPE_USER_IPCAM_SETPASSWORD_RESP  UID:null");
                    }
                    // A zero first byte in the reply counts as success. On success the cached
                    // entry for this UID is removed from the "camera" preferences.
                    if (data != null && data.length > 0 && data[0] == 0) {
                        context.getSharedPreferences("camera", Context.MODE_PRIVATE).edit().remove(camera.getUID()).commit();
                    }
                    break;
                case 1000:
                    Log.i("HomeFraRefreshThread", "MsgV2.OK");
                    String lang = fragment.getResources().getString(com.telvilix.camera.R.string.LanguageType);
                    // LanguageType "119" goes through startTCAndPPOnLogin instead of calling
                    // loginSuccess directly.
                    if (lang.equals("119")) {//TC、PP初始化
                        String account = (String) SharedPreferencesUtil.getData(context, "account", "account", "");
                        BaseApplication.startTCAndPPOnLogin(fragment.mMainActivity, account);
                    } else {
                        DialogUtils.stopLoadingDialog2();
                        fragment.loginSuccess();
                    }
                    break;
                case 1001://检测app更新
                    // Remind at most once a day. The threshold is 1 * 24 * 60 * 60 * 1000 =
                    // 86,400,000 ms.
                    long last_time = (long) SharedPreferencesUtil.getData(context, "app_update", "last_time", (long) 0);
                    // More than a day since the last reminder: any server version newer than the
                    // installed one triggers the dialog.
                    if (System.currentTimeMillis() - last_time > 1 * 24 * 60 * 60 * 1000) {//距上次提醒超过1天，直接更新提醒
                        long time = System.currentTimeMillis();
                        if (fragment.info != null) {
                            if (fragment.info.getVersionCode() > fragment.getVersionCode()) {
                                // Save the time and the server version before showing the dialog,
                                // so the next check compares against this reminder.
                                SharedPreferencesUtil.saveData(context, "app_update", "last_time", time);//记录上一次更新提醒的时间
                                SharedPreferencesUtil.saveData(context, "app_update", "current_version_code", fragment.info.getVersionCode());//记录本次服务器的最新版本
                                //如果大于当前版本，显示更新Dialog
                                fragment.showAppUpdateDialog(camera,fragment.getVersionCode(), fragment.info.getVersionCode());
                            }
                        }
                    } else {
                        // Within a day, remind again only if the server has published a version
                        // newer than the one already reminded about. For example, if the saved
                        // version is 12 and the server still reports 12, no dialog is shown.
                        int saved_current_version = (int) SharedPreferencesUtil.getData(context, "app_update", "current_version_code", 0);//上次服务器最新版本
                        if (fragment.info != null) {
                            if (fragment.info.getVersionCode() > fragment.getVersionCode() && fragment.info.getVersionCode() > saved_current_version) {//如果服务器最新版本大于当前版本
                                SharedPreferencesUtil.saveData(context, "app_update", "last_time", System.currentTimeMillis());//记录上一次更新提醒的时间
                                SharedPreferencesUtil.saveData(context, "app_update", "current_version_code", fragment.info.getVersionCode());//记录本次服务器的最新版本
                                fragment.showAppUpdateDialog(camera,fragment.getVersionCode(), fragment.info.getVersionCode());
                            }
                        }
                    }
                    break;
                case 811://获取设备的语音播放格式返回
                    if (data != null) {
                        if (camera != null) {
                            // The reply holds two little-endian ints: bytes 0-3 are read as
                            // channel and bytes 4-7 as format.
                            int channel = Packet.byteArrayToInt_Little(data, 0);
                            int format = Packet.byteArrayToInt_Little(data, 4);
                            android.util.Log.i("HomeFragment", "IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_RESP " + "format:" + format + " :" + camera.getUID());
                            camera.setGetAudioFormatSuccess(true);
                            // 第一个字段不是136/138时，改用格式字段判断
                            if (channel != 136 && channel != 138) {
                                channel = format;
                            }
                            // Only the value 138 selects audio format 1; anything else selects 0.
                            // For example, channel 0 with format 138 falls back to format and
                            // gives 1.
                            camera.setAudioFormat(channel == 138 ? 1 : 0);
                        }
                    }
                    break;
                case 147://网络连接异常
                    fragment.isFinishRefresh=true;
                    fragment.mSwipeRefreshLayout.setRefreshing(false);
                    DialogUtils.stopLoadingDialog2();
                    Toast.makeText(context, LanguageUtil.getInstance().getString("network_error"), Toast.LENGTH_SHORT).show();
                    if (DeviceListsManager.CameraList.size()==0){
                        fragment.ll_locad_data_fail.setVisibility(View.VISIBLE);
                    }
                    fragment.setListViewShow(true);
                    break;
                case 201://邮箱没有验证
                    // Account errors stop the login thread. The only button in the dialog logs the
                    // user out.
                    fragment.stopLoginThread();
                    fragment.isFinishRefresh=true;
                    fragment.mSwipeRefreshLayout.setRefreshing(false);

                    DialogUtils.creatDialog_oneButton(fragment.getActivity(), LanguageUtil.getInstance().getString("register_error_email_is_not_validated"), LanguageUtil.getInstance().getString("public_OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtils.stopDialog_oneButton();

                            UserAction.getInstance().LoginOut(fragment.getActivity());
                        }
                    });

                    break;
                case 501://用户不存在
                case 203:
                    fragment.stopLoginThread();
                    fragment.isFinishRefresh=true;
                    fragment.mSwipeRefreshLayout.setRefreshing(false);

                    DialogUtils.creatDialog_oneButton(fragment.getActivity(), LanguageUtil.getInstance().getString("email_not_registered"), LanguageUtil.getInstance().getString("public_OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtils.stopDialog_oneButton();
                            UserAction.getInstance().LoginOut(fragment.getActivity());
                        }
                    });

                    break;
                case 204://账号密码被修改
                    fragment.stopLoginThread();
                    fragment.isFinishRefresh=true;
                    fragment.mSwipeRefreshLayout.setRefreshing(false);
                    DialogUtils.creatDialog_oneButton(fragment.getActivity(), LanguageUtil.getInstance().getString("account_or_password_modified"), LanguageUtil.getInstance().getString("public_OK"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtils.stopDialog_oneButton();

                            UserAction.getInstance().LoginOut(fragment.getActivity());
                        }
                    });
                    break;

                case 1032:
                    String ss = bundle.getString("result");
                    int messageCount = bundle.getInt("recordCount");

                    // The TypeToken keeps the generic type, so Gson builds a list of
                    // AlarmMessageBean rather than raw maps.
                    Type type_ = new TypeToken<ArrayList<AlarmMessageBean>>() {
                    }.getType();
                    ArrayList<AlarmMessageBean> data__ = fragment.gson.fromJson(ss, type_);

                    // An empty list leaves the new-message time unchanged.
                    if (data__.size() > 0) {
                        AlarmMessageBean bean = data__.get(0);
                        if (bean.getTime_hms() == null) {
                            // alarmTime is read as seconds and multiplied by 1000 to get
                            // milliseconds. For example, "1000" becomes 1,000,000 ms.
                            bean.setTime_hms(DateUtils.getAlarmDateByAlarmMillisecond(Long.parseLong(bean.getAlarmTime()) * 1000, "HH:mm:ss"));
                        }
                        if (camera != null) {
                            // substring(0, 5) keeps "HH:mm" out of "HH:mm:ss".
                            camera.setMessage_new_time(data__.get(0).getTime_hms().substring(0, 5));
                        }
                    }

                    if (messageCount > 0) {
                        // today is stored with dashes. Once they are removed, characters 6-7 of
                        // the yyyyMMdd string are the day used to count read messages.
                        String tableName_yyyymm = MessageDataManager.getTableName_yyyymm(str_requestDevice, "", fragment.view_acc, fragment.today.replace("-", ""));
                        String dayStr = fragment.today.replace("-", "").substring(6, 8);
                        // Unread count = total reported minus the messages read today in the local
                        // database.
                        fragment.updateUnreadData(str_requestDevice, messageCount - MessageDataManager.searchReadedMessageNumberByDate(fragment.getActivity(), tableName_yyyymm, dayStr));
                        SharedPreferencesUtil.saveData(context, fragment.view_acc, str_requestDevice + "_message_total", messageCount);
                    } else {
                        // A zero total clears both counters to null rather than setting them to
                        // zero.
                        if (camera != null) {
                            camera.setMessage_num(null);
                            camera.setUnread_message_number(null);
                        }
                    }

                    break;

                case 1034:
                    // The device list has loaded. Refresh the list, record the refresh time as
                    // "MM-dd HH:mm", and pass the devices on to the message page.
                    fragment.stopLoginThread();
                    fragment.isFinishRefresh = true;
                    fragment.ll_locad_data_fail.setVisibility(View.GONE);
                    fragment.listAdapter.notifyDataSetChanged(DeviceListsManager.CameraList);

                    SharedPreferencesUtil.saveData(context, "account", "refreshTime", DateUtils.getDateByMillis(System.currentTimeMillis(), "MM-dd HH:mm"));
                    Log.i("HomeFraRefreshThread", "DeviceListsManager.getCameraList().size():" + DeviceListsManager.CameraList.size());
                    fragment.mSwipeRefreshLayout.setRefreshing(false);

                    fragment.mMainActivity.updateMessageFragmentPopDevices(DeviceListsManager.CameraList);
                    // An empty device list switches the page to its empty layout.
                    if (DeviceListsManager.CameraList.size() == 0) {
                        fragment.setListViewShow(false);
                    } else {
                        fragment.setListViewShow(true);
                    }

                    fragment.JpushInit();
                    break;
                case 1035:
                    fragment.isFinishRefresh = true;
                    fragment.mSwipeRefreshLayout.setRefreshing(false);
                    break;

                case 1036://重新连接所有设备
                    fragment.reConnectAllDevice();

                    break;
                case 1037:
                    fragment.selectjpushState();
                    break;
                case 2114:
                    Log.i("HomeFragment", "IOTYPE_USER_IPCAM_GET_SYS_PARAMS_RESP");
                    // Byte 60 holds the alarm state, so the reply must be longer than 60 bytes.
                    if (camera != null && data != null && data.length > 60) {
                        Log.i("HomeFragment", "data:" + Arrays.toString(data));
                        Setting_State ss1 = Setting_State.bytes_to_class(context, data);

                        if (ss1 != null) {
                            camera.setSetting_State(ss1);
                        }

                        // & 0xff reads the alarm byte as unsigned, 0-255.
                        camera.setAlarmState(data[60] & 0xff);
                        camera.setLastAlarmState(data[60] & 0xff);
                        camera.setGetAlarmStateSuccess(true);

                        // The version block at bytes 96-139 needs at least 140 bytes. The check is
                        // skipped once an update is already flagged.
                        if (DeviceTypeUtils.isMTKDevice(camera.getDeviceType()) && camera.isNeedUpdataVersion() == false && data.length >= 140) {
                            byte[] versionByte = new byte[44];
                            System.arraycopy(data, 96, versionByte, 0, versionByte.length);
                            byte[] version = new byte[4];
                            // ver is bytes 32-35 of the block, which are bytes 128-131 of data.
                            System.arraycopy(versionByte, 32, version, 0, version.length);
                            int ver = DataUtils.toInt(version);
                            byte[] ota_local_version_show_Byte = new byte[32];
                            byte[] ota_server_version_show_Byte = new byte[32];
                            String ota_local_version_show = "";
                            String ota_server_version_show = "";
                            int ota_local_version = 0;
                            int ota_server_version = 0;

                            // The two 32-byte OTA strings sit at 156-187 (local) and 188-219
                            // (server), so 220 bytes are needed.
                            if (data.length >= 220) {
                                System.arraycopy(data, 156, ota_local_version_show_Byte, 0, ota_local_version_show_Byte.length);
                                System.arraycopy(data, 188, ota_server_version_show_Byte, 0, ota_server_version_show_Byte.length);

                                try {
                                    ota_local_version_show = new String(ota_local_version_show_Byte, "utf-8").trim();
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    ota_server_version_show = new String(ota_server_version_show_Byte, "utf-8").trim();
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                                Log.i("Setting_State", "ss.ota_local_version_show：" + ota_local_version_show);
                                Log.i("Setting_State", "ss.ota_server_version_show：" + ota_server_version_show);

                                // Parsing takes the text after the last "_V", drops the dots, and
                                // cuts at the first "_". For example, "X_V1.2.3_B" gives "123_B"
                                // and then "123" before cameraVersionCheck. A string without "_V"
                                // leaves the version at 0.
                                if (ota_local_version_show.contains("_V")) {
                                    String[] version_s = ota_local_version_show.split("_V");
                                    String version_notime = version_s[version_s.length - 1];
                                    if (version_notime.contains(".")) {
                                        version_notime = version_notime.replace(".", "");
                                    }
                                    String verison_notime_notype;
                                    if (version_notime.contains("_")) {
                                        verison_notime_notype = version_notime.split("_")[0];
                                    } else {
                                        verison_notime_notype = version_notime;
                                    }
                                    verison_notime_notype = verison_notime_notype.trim();
                                    String temp = DataUtils.cameraVersionCheck(verison_notime_notype);
                                    if (temp.length() != 0)
                                        ota_local_version = Integer.parseInt(temp.trim());
                                }
                                Log.i("HomeFragment", "ota_local_version：" + ota_local_version);
                                if (ota_server_version_show.contains("_V")) {
                                    String[] version_s = ota_server_version_show.split("_V");
                                    String version_notime = version_s[version_s.length - 1];
                                    if (version_notime.contains(".")) {
                                        version_notime = version_notime.replace(".", "");
                                    }
                                    String verison_notime_notype;
                                    if (version_notime.contains("_")) {
                                        verison_notime_notype = version_notime.split("_")[0];
                                    } else {
                                        verison_notime_notype = version_notime;
                                    }
                                    verison_notime_notype = verison_notime_notype.trim();
                                    String temp = DataUtils.cameraVersionCheck(verison_notime_notype);
                                    if (temp.length() != 0)
                                        ota_server_version = Integer.parseInt(temp.trim());
                                }
                                Log.i("HomeFragment", "ota_server_version：" + ota_server_version);

                                // A version of 0 means it could not be parsed, so no update is
                                // flagged.
                                if (ota_local_version == 0 || ota_server_version == 0) {
                                    camera.setNeedUpdataVersion(false);
                                    Log.i("HomeFragment", "MTK设备无更新:" + camera.getUID() + " ,ota_server_version：" + ota_server_version + " ,ota_local_version:" + ota_local_version);
                                } else {
                                    // Redraw the list only when an update newly becomes available.
                                    if (ota_local_version < ota_server_version) {
                                        camera.setNeedUpdataVersion(true);
                                        fragment.notifyDataSetChangedList();
                                        Log.i("HomeFragment", "MTK设备有更新:" + camera.getUID() + " ,ota_server_version：" + ota_server_version + " ,ota_local_version:" + ota_local_version);
                                    } else {
                                        camera.setNeedUpdataVersion(false);
                                        Log.i("HomeFragment", "MTK设备无更新:" + camera.getUID() + " ,ota_server_version：" + ota_server_version + " ,ota_local_version:" + ota_local_version);
                                    }
                                }
                                // Save all three numbers under the device UID.
                                if (fragment.mMainActivity != null && camera != null) {
                                    SharedPreferencesUtil.saveData(fragment.mMainActivity, camera.getUID(), "version", ver);
                                    SharedPreferencesUtil.saveData(fragment.mMainActivity, camera.getUID(), "ota_local_version", ota_local_version);
                                    SharedPreferencesUtil.saveData(fragment.mMainActivity, camera.getUID(), "ota_server_version", ota_server_version);
                                }
                            }
                        }
                        fragment.listAdapter.notifyDataSetChanged();
                        if (fragment.mMainActivity != null) {
                            String Language = fragment.mMainActivity.getResources().getString(com.telvilix.camera.R.string.LanguageType);
                            // Only LanguageType "119" syncs the global alarm switch. It does so
                            // when checkAllDeviceAlarmEnableState approves the state just read.
                            if (Language.equals("119")) {
                                if (fragment.checkAllDeviceAlarmEnableState(data[60] & 0xff)) {
                                    fragment.mMainActivity.alarmAllSwitchChange(data[60] & 0xff);
                                }
                            }
                        }
                    }
                    break;
                case 2360:///目前是集成在查询时间，查询消息总数
                    if (data != null && camera != null) {
                        Log.i("HomeFragment", "IOTYPE_USER_IPCAM_SET_INIT_PARAMS_RESP:" + camera.getUID());
                        camera.setIsAppInfoSetSuccess(true);
                        // Firmware above 131623 returns here, which also skips the list refresh
                        // and super.handleMessage at the end.
                        if (camera.getFirmvareVersion() > 131623) {
                            return;
                        }
                        // 每次登录获取一次最近的恢复消息总个数 并保存在SharedPreferences内 再根据读取已读信息的个数查询该用户是否有未读信息
                        if (data.length >= 36) {
                            byte[] msgNumberByte = new byte[4];
                            byte[] outMessageTime_hour = new byte[4];
                            byte[] msgTotalNumberByte = new byte[4];
                            byte[] outCurrentDateTime = new byte[12];

                            System.arraycopy(data, 0, msgNumberByte, 0, 4);
                            System.arraycopy(data, 4, outMessageTime_hour, 0, 4);
                            System.arraycopy(data, 16, msgTotalNumberByte, 0, 4);

                            int msgTotalNumber = Packet.byteArrayToInt_Little(msgTotalNumberByte);

                            String tableName = MessageDataManager.getTableName_yyyymm(camera, fragment.view_acc, fragment.today.replace("-", ""));
                            String dayStr_ = fragment.today.replace("-", "").substring(6, 8);
                            int readedMessageNumber = MessageDataManager.searchReadedMessageNumberByDate(fragment.getActivity(), tableName, dayStr_);
                            Log.i("HomeFragment", "首页查询消息总长度：" + msgTotalNumber);
                            Log.i("HomeFragment", "首页查询数据库已读数据的长度：" + readedMessageNumber);
                            // This is the same unread rule as for code 1032: total minus the
                            // number read today. A zero total clears both counters.
                            if (msgTotalNumber > 0) {
                                fragment.updateUnreadData(camera.getUID(), msgTotalNumber - readedMessageNumber);
                                SharedPreferencesUtil.saveData(context, fragment.view_acc, camera.getUID() + "_message_total", msgTotalNumber);
                            } else {
                                camera.setMessage_num(null);
                                camera.setUnread_message_number(null);
                            }

                            // Date bytes: a 2-byte little-endian year, then month, day, weekday,
                            // hour, minute and second, one byte each. For example, year bytes E8
                            // 07 give 2024.
                            System.arraycopy(data, 20, outCurrentDateTime, 0, 8);

                            byte[] yearByte = new byte[2];//年
                            System.arraycopy(outCurrentDateTime, 0, yearByte, 0, yearByte.length);
                            int year = Packet.byteArrayToInt_Little(yearByte);
                            int month = outCurrentDateTime[2];//月
                            int day = outCurrentDateTime[3];//日
                            int week = outCurrentDateTime[4];//周
                            int hour = outCurrentDateTime[5];//时
                            // The hour is shifted by 8 before parsing, and the result is formatted
                            // with an offset of "+08:00".
                            hour += 8;
                            int minute = outCurrentDateTime[6];//分
                            int second = outCurrentDateTime[7];//秒
                            // Fields are not zero-padded. For example, month 5 gives "5", which
                            // the "yyyy-MM-dd-HH-mm-ss" pattern is left to parse.
                            String time = String.valueOf(year) + "-" + String.valueOf(month) + "-" + String.valueOf(day) + "-" + String.valueOf(hour) + "-" + String.valueOf(minute) + "-" + String.valueOf(second);
                            long newTime = DateUtils.String2Millis(time, "yyyy-MM-dd-HH-mm-ss");
                            String dateTime = DateUtils.getDateTimeByMillisecond_HM(String.valueOf(newTime), "+08:00");
                            camera.setMessage_new_time(dateTime);
                            if (fragment.listAdapter != null) {
                                fragment.listAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;

                case 2390:
                    // A sync-time reply ends the retry thread. Success is stored per UID under
                    // "syncTime".
                    fragment.stopSyncTimeThread();
                    if (camera != null) {
                        Log.i("Connect", "handler --》  Sync Time Success");
                        SharedPreferencesUtil.saveData(context, camera.getUID(), "syncTime", true);
                    }
                    break;

                case 2098://设备报警灯开关回调
                    // A reply that arrives after the set-alarm timeout is ignored. Otherwise the
                    // pending timeout runnable is removed.
                    if (camera != null && !camera.isAlarmSetTimeout()) {
                        camera.setAlarmSetTimeout(false);
                        camera.setAlarmStateSetting(false);
                        fragment.removeAlarmEnableRunnable(camera);

                        // Alarm state 0 is logged as switched on; any other value is logged as
                        // switched off.
                        if (camera.getAlarmState() == 0) {
                            Log.i("HomeFragment", camera.getUID() + " ,报警开关开启");
                        } else {
                            Log.i("HomeFragment", camera.getUID() + " ,报警开关关闭");
                        }
                        fragment.listAdapter.notifyDataSetChanged();
                        if (fragment.checkAllDeviceAlarmEnableState(camera.getAlarmState())) {
                            fragment.mMainActivity.alarmAllSwitchChange(camera.getAlarmState());
                        }
                    }
                    break;
                default:
                    break;
            }
            // Every message that does not return early ends with a redraw of the adapter from
            // CameraList.
            if (fragment.listAdapter != null)
                fragment.listAdapter.notifyDataSetChanged(DeviceListsManager.CameraList);
            super.handleMessage(msg);
        }
    }
}
