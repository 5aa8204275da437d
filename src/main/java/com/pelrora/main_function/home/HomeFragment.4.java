package com.pelrora.main_function.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.decoder.MediaCodecUtil;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.pelrora.Config.Urls;
import com.pelrora.addcamera.camera.AddCameraSelectWifiActivity;
import com.pelrora.bean.AppUpdataInfo;
import com.pelrora.bean.MyCamera;
import com.pelrora.interfaces.CameraBindDataSendListener;
import com.pelrora.interfaces.MyShakeListener;
import com.pelrora.main_function.MainActivity;
import com.pelrora.main_function.live.LiveViewActivity;
import com.pelrora.main_function.live.LiveViewActivityV2;
import com.pelrora.main_function.live.LiveViewGM01NActivity;
import com.pelrora.setting.CameraUpdataActivity;
import com.pelrora.setting.SettingActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceConnectThreadManger;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.DownLoadManager;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.NetworkUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.UidAndImeiUtils;
import com.pelrora.view.recyclerView.XRecyclerView;
import java.util.HashMap;
import java.util.List;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class HomeFragment extends Fragment implements IRegisterIOTCListener, CameraBindDataSendListener,
        View.OnClickListener,XRecyclerView.LoadingListener,DeviceConnectThreadManger.OnSetCameraParamListener, MyShakeListener.OnShakeListener{

    private Runnable refreshListviewRunnable;//用于刷新摄像头列表

    MainActivity mMainActivity;
    private LoginThread loginThread = null;
    MyHandler handler;
    private HashMap<String, Integer> map_08;

    /**
     * This dialog is shown for an offline camera at relPosition. The first button opens its
     * settings, with request code 1032. The second button either resets its Wi-Fi or refreshes the
     * list.
     */
    private void cameraNotOnline() {
        DialogUtils.creatDialog_twoButton(mMainActivity,
                "",
                LanguageUtil.getInstance().getString("device_not_online_note"),
                LanguageUtil.getInstance().getString("delete_device"),
                getString(com.telvilix.camera.R.string.LanguageType).equals("118") ? "Reset the network" : LanguageUtil.getInstance().getString("public_refresh"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.stopDialog_twoButton();
                            // The camera list can change while the dialog is open. The index is
                            // re-checked at click time so a stale relPosition cannot index out of
                            // range.
                            if (relPosition >= 0 && relPosition < DeviceListsManager.getCameraList().size()) {
                                MyCamera mCamera = (MyCamera) DeviceListsManager.getCameraList().get(relPosition);
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putString("dev_uid", mCamera.getUID());
                                bundle.putString("dev_imei", mCamera.getImei());
                                bundle.putString("dev_uuid", mCamera.getUUID());
                                bundle.putString("dev_nickname", mCamera.getName());
                                bundle.putString("view_acc", mCamera.getAccount());
                                bundle.putString("view_pwd", mCamera.getPassword());
                                bundle.putInt("camera_channel", mCamera.getCameraChannel());
                                bundle.putInt("currentCameraIndex", relPosition);

                                intent.setClass(mMainActivity, SettingActivity.class);
                                bundle.putBoolean("isFromHome", true);
                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 1032);
                                AnimationUtils.animationRunIn(mMainActivity);
                            }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.stopDialog_twoButton();

                        // For LanguageType "118", the second button reconnects the camera to
                        // Wi-Fi. For every other LanguageType it refreshes the list. This matches
                        // the button label chosen above.
                        if (getString(com.telvilix.camera.R.string.LanguageType).equals("118")) {
                            if (relPosition >= 0 && relPosition < DeviceListsManager.getCameraList().size()) {
                                MyCamera mCamera = (MyCamera) DeviceListsManager.getCameraList().get(relPosition);
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();

                                bundle.putString("dev_uid", mCamera.getUID());
                                bundle.putString("dev_uuid", mCamera.getUUID());
                                bundle.putString("dev_imei", mCamera.getImei());
                                bundle.putBoolean("isResetWifi", true);
                                // Only "113" keeps its own add_way. Every other device type,
                                // including "112", is sent as "112".
                                if (TextUtils.equals(mCamera.getDeviceType(), "112")) {
                                    bundle.putString("add_way", "112");
                                } else if (TextUtils.equals(mCamera.getDeviceType(), "113")) {
                                    bundle.putString("add_way", "113");
                                } else {
                                    bundle.putString("add_way", "112");
                                }

                                intent.putExtras(bundle);
                                intent.setClass(mMainActivity, AddCameraSelectWifiActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);
                                AnimationUtils.animationRunIn(mMainActivity);
                            }
                        } else {
                            //刷新
                            mSwipeRefreshLayout.setRefreshing(true);
                            // Restarting the login thread and all camera threads re-polls device
                            // state. The pending list refresh is replaced rather than stacked, so
                            // repeated taps schedule only one refresh 2 seconds later.
                            startLoginThread();
                            DeviceConnectThreadManger.getInstance(mMainActivity, handler).refreshAllCameraThread();
                            // Removing before posting keeps at most one pending
                            // refreshListviewRunnable.
                            handler.removeCallbacks(refreshListviewRunnable);
                            handler.postDelayed(refreshListviewRunnable, 2 * 1000L);
                        }
                    }
                });
    }

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private int relPosition;
    private int ver_server_009=0;

    private void processingByNetwork() {
        if (NetworkUtil.isNetworkAvailable(mMainActivity)) {
            // NetWorkState 2 skips both the Wi-Fi prompt and the SaiLan check. State 3 only shows
            // a dialog. Every other state goes through both checks before live view.
            if (MainActivity.NetWorkState == 2) {
                // This reads DeviceListsManager.CameraList directly, while the other branches use
                // getCameraList(). relPosition is not range-checked here, so it must already index
                // a valid camera.
                MyCamera deviceAPlayCamera = DeviceListsManager.CameraList.get(relPosition);
                // Device type "12" bypasses the firmware version gate entirely.
                if(deviceAPlayCamera.getDeviceType().equals("12")){
                    goToLiveViewActivity();
                    return;
                }
                // A version of -1 is let through to live view the same way as any version at or
                // above 131616. Only a known version below that threshold gets the firmware
                // dialog.
                if (deviceAPlayCamera.getFirmvareVersion() == -1 || deviceAPlayCamera.getFirmvareVersion() >= 131616) {
                    goToLiveViewActivity();
                } else {
                    DialogUtils.creatDialog_twoButton(mMainActivity, "",
                            LanguageUtil.getInstance().getString("firmware_version_low"),
                            LanguageUtil.getInstance().getString("public_close"),
                            LanguageUtil.getInstance().getString("public_OK"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtils.stopDialog_twoButton();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtils.stopDialog_twoButton();
                                    // The update-detect time is stored under the camera UID before
                                    // leaving. CameraUpdataActivity can then tell that a check was
                                    // just prompted from here.
                                    SharedPreferencesUtil.saveData(mMainActivity, deviceAPlayCamera.getUID(), "updata_detect_time", System.currentTimeMillis());
                                    startUpdataActivity(deviceAPlayCamera);
                                }
                            });
                }
            } else if (MainActivity.NetWorkState == 3) {
                DialogUtils.creatDialog_oneButton(mMainActivity,
                        LanguageUtil.getInstance().getString("never_network_mode"),
                        LanguageUtil.getInstance().getString("public_close"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtils.stopDialog_oneButton();
                            }
                        });
            } else {
                MyCamera deviceAPlayCamera = (MyCamera) DeviceListsManager.getCameraList().get(relPosition);
                if (DeviceTypeUtils.isSaiLanDevice(deviceAPlayCamera.getUID())) {
                    DialogUtils.showToast(getActivity(), Toast.LENGTH_SHORT, LanguageUtil.getInstance().getString("device_not_supported"));
                    return;
                }
                // Device type "12" still needs Wi-Fi in this branch, but it never reaches the
                // firmware dialog. The trailing return also ends the method after the no-Wi-Fi
                // prompt.
                if(deviceAPlayCamera.getDeviceType().equals("12")){
                    if (NetworkUtil.isWifi(mMainActivity)) {
                        goToLiveViewActivity();
                        return;
                   } else {
                        tipNoWifi(deviceAPlayCamera,0);
                    }
                    return;
                }
                // This uses the same firmware gate as the NetWorkState 2 branch, but here live
                // view also needs Wi-Fi. On any other connection the user is asked first through
                // tipNoWifi with type 0.
                if (deviceAPlayCamera.getFirmvareVersion() == -1 || deviceAPlayCamera.getFirmvareVersion() >= 131616) {
                    if (NetworkUtil.isWifi(mMainActivity)) {
                        goToLiveViewActivity();
                    } else {
                        tipNoWifi(deviceAPlayCamera,0);
                    }
                } else {
                    DialogUtils.creatDialog_twoButton(mMainActivity, "",
                            LanguageUtil.getInstance().getString("firmware_version_low"),
                            LanguageUtil.getInstance().getString("public_close"),
                            LanguageUtil.getInstance().getString("public_OK"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtils.stopDialog_twoButton();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtils.stopDialog_twoButton();
                                    SharedPreferencesUtil.saveData(mMainActivity, deviceAPlayCamera.getUID(), "updata_detect_time", System.currentTimeMillis());
                                    startUpdataActivity(deviceAPlayCamera);
                                }
                            });
                }
            }
        } else {
            Toast.makeText(mMainActivity, LanguageUtil.getInstance().getString("network_error"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The type argument selects what the confirm button does: 0 opens live view and 1 downloads
     * the app update.
     */
    private void tipNoWifi(MyCamera deviceAPlayCamera, int type) {
        DialogUtils.creatDialog_twoButton(mMainActivity, "",
                LanguageUtil.getInstance().getString("cellular_data_mode"),
                LanguageUtil.getInstance().getString("public_cancel"),
                LanguageUtil.getInstance().getString("public_OK"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.stopDialog_twoButton();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 0 means the user confirmed live view over cellular. The SaiLan
                        // check is repeated because this dialog can be reached from more than one
                        // path. Type 1 means the user confirmed the app download. Any other value
                        // only closes the dialog.
                        switch (type) {
                            case 0:
                                if (DeviceTypeUtils.isSaiLanDevice(deviceAPlayCamera.getUID())) {
                                    DialogUtils.showToast(getActivity(), Toast.LENGTH_SHORT, LanguageUtil.getInstance().getString("device_not_supported"));
                                  } else {
                                    goToLiveViewActivity();
                                }
                                break;
                            case 1:
                                // This depends on info already being set before
                                // showAppUpdateDialog offered the download. Otherwise getVerName()
                                // is called on null.
                                downloadApk(info.getVerName());
                                break;
                        }
                        DialogUtils.stopDialog_twoButton();
                    }
                });
    }

    /**
     * This passes the same identity and credential extras as goToLiveViewActivity, but without
     * channel, platform, time zone, firmware or decoder options.
     */
    private void goToLiveViewGM01NActivity() {
        MyCamera deviceAPlayCamera = (MyCamera) DeviceListsManager.getCameraList().get(relPosition);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("dev_uid", deviceAPlayCamera.getUID());
        bundle.putString("dev_imei", deviceAPlayCamera.getImei());
        bundle.putString("dev_uuid", deviceAPlayCamera.getUUID());
        bundle.putString("dev_nickname", deviceAPlayCamera.getName());
        bundle.putString("view_acc", deviceAPlayCamera.getAccount());
        bundle.putString("view_pwd", deviceAPlayCamera.getPassword());
        bundle.putString("device_type", deviceAPlayCamera.getDeviceType());

        intent.putExtras(bundle);
        intent.setClass(mMainActivity, LiveViewGM01NActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, 104);
        AnimationUtils.animationRunIn(mMainActivity);
    }

    private void goToLiveViewActivity() {
        MyCamera deviceAPlayCamera = (MyCamera) DeviceListsManager.getCameraList().get(relPosition);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("dev_uid", deviceAPlayCamera.getUID());
        bundle.putString("dev_imei", deviceAPlayCamera.getImei());
        bundle.putString("dev_uuid", deviceAPlayCamera.getUUID());
        bundle.putString("dev_nickname", deviceAPlayCamera.getName());
        bundle.putString("view_acc", deviceAPlayCamera.getAccount());
        bundle.putString("view_pwd", deviceAPlayCamera.getPassword());
        bundle.putString("device_type", deviceAPlayCamera.getDeviceType());
        bundle.putInt("camera_channel", deviceAPlayCamera.getCameraChannel());
        bundle.putInt("platForm", deviceAPlayCamera.getPlatformId());
        bundle.putInt("tzID", deviceAPlayCamera.getTimeZoneId());
        bundle.putInt("camera_version", deviceAPlayCamera.getFirmvareVersion());
        // getSetting_State() must be non-null here, or building the bundle fails.
        bundle.putLong("total_flash", deviceAPlayCamera.getSetting_State().total_flash);

        //是否使用MediaCodec解码
        SharedPreferences sp = mMainActivity.getSharedPreferences("account", Context.MODE_PRIVATE);
        boolean useMediaCodec = sp.getBoolean("mediacodec_state", false);
        Log.e("test", useMediaCodec + "&&&&&&&&&&&&&&&&&&&&" + MediaCodecUtil.isSupportMediaCodec());
        // MediaCodec decoding is requested only when the device supports it and the user has
        // enabled it in the "account" preferences, which default to off.
        if (MediaCodecUtil.isSupportMediaCodec() && useMediaCodec) {
            bundle.putBoolean("isUseMediaCodec", true);
        } else {
            bundle.putBoolean("isUseMediaCodec", false);
        }

        intent.putExtras(bundle);
        Log.i("jdoe", "摄像机的固件版本：" + deviceAPlayCamera.getFirmvareVersion()+"---->camera是否在线："+deviceAPlayCamera.Online);

        // The string comparison is constant and never true, so the live view class is always
        // chosen by the firmware check in the else branch.
        if ("2".equals("1")) {
            intent.setClass(mMainActivity, LiveViewActivity.class);
        } else {
            // Firmware below 131623 opens LiveViewActivity and anything at or above it opens
            // LiveViewActivityV2. A camera reporting -1 also lands on LiveViewActivity here,
            // because -1 is below the threshold.
            if (deviceAPlayCamera.getFirmvareVersion() < 131623) {
                intent.setClass(mMainActivity, LiveViewActivity.class);
            } else {
                intent.setClass(mMainActivity, LiveViewActivityV2.class);
            }
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, 101);
        AnimationUtils.animationRunIn(mMainActivity);
    }

    private void startUpdataActivity(MyCamera myCamera) {
        Log.i("xzh", "startUpdataActivity");
        if (myCamera == null) {
            return;
        }
        // Platform 108 takes its server version from ver_server_009, and every other platform
        // looks it up in map_08. Both paths store the camera's current firmware as "version" under
        // its UID, so CameraUpdataActivity can compare the two.
        if (myCamera.getPlatformId() == 108) {
            SharedPreferencesUtil.saveData(mMainActivity, myCamera.getUID(), "version", myCamera.getFirmvareVersion());

            SharedPreferencesUtil.saveData(mMainActivity, myCamera.getUID(), "ver_server", ver_server_009);
        } else {
            SharedPreferencesUtil.saveData(mMainActivity, myCamera.getUID(), "version", myCamera.getFirmvareVersion());
            int ver_server;
            if (DeviceTypeUtils.isContainPanormicCameraInGroupList061(myCamera.getDeviceType())) {
                // Unboxing map_08.get() throws if the key is absent. Only the DC09 branch guards
                // with containsKey and falls back to 0. Every other group expects map_08 to hold
                // its key already.
                ver_server = map_08.get("jh06");
            } else if (DeviceTypeUtils.isContainPanormicCameraInGroupList062(myCamera.getDeviceType())) {
                ver_server = map_08.get("jh06p");
            } else if (DeviceTypeUtils.isContainPanormicCameraInGroupList360(myCamera.getDeviceType())) {
                ver_server = map_08.get("jh360");
            } else if (DeviceTypeUtils.isContainInCameraGroupList063(myCamera.getDeviceType())) {
                ver_server = map_08.get("jh06n");
            } else if (DeviceTypeUtils.isContainInCameraGroupList064(myCamera.getDeviceType())) {
                ver_server = map_08.get("jh06np");
            } else if (DeviceTypeUtils.isContainInCameraGroupListDC09(myCamera.getDeviceType())) {
                // The "dc09" key is preferred over "dc09n". If neither key is present, the server
                // version is stored as 0.
                if (map_08.containsKey("dc09")) {
                    ver_server = map_08.get("dc09");
                } else if (map_08.containsKey("dc09n")) {
                    ver_server = map_08.get("dc09n");
                } else {
                    ver_server = 0;
                }
            } else if (DeviceTypeUtils.isContainInCameraGroupListDC08(myCamera.getDeviceType())) {
                ver_server = map_08.get("dc08");
            } else if ("082".equals(myCamera.getDeviceType()) || "82".equals(myCamera.getDeviceType())) {
                ver_server = map_08.get("jh08b");
            } else {
                // Any device type not matched by a group above is treated as ih008v200.
                ver_server = map_08.get("ih008v200");
            }
            Log.e("xzh", "startUpdataActivity" +ver_server);
            SharedPreferencesUtil.saveData(mMainActivity, myCamera.getUID(), "ver_server", ver_server);
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("uid", myCamera.getUID());
        bundle.putString("uuid", myCamera.getUUID());
        bundle.putBoolean("isFromHome", true);

        intent.setClass(mMainActivity, CameraUpdataActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtras(bundle);
        startActivityForResult(intent, 100);
        AnimationUtils.animationRunIn(mMainActivity);
    }


    private AppUpdataInfo info;
    private DownLoadManager downLoadManager;

    /*** 显示app升级Dialog */
    private void showAppUpdateDialog(final MyCamera camera, int version_app, final int version_bin) {
        // The template holds two "V%@" placeholders. They are filled in order: the first with the
        // app version and the second with the device version. For example, 5 and 131623 fill them
        // as "V5" and "V131623", read left to right.
        String text = LanguageUtil.getInstance().getString("version_update_hint_1").replaceFirst("V%@", version_app + "").replaceFirst("V%@", version_bin + "");
        DialogUtils.creatDialog_twoButton(mMainActivity, "",
                text,
                LanguageUtil.getInstance().getString("public_close"),
                LanguageUtil.getInstance().getString("public_OK"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.stopDialog_twoButton();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.stopDialog_twoButton();
                        if (NetworkUtil.isWifi(mMainActivity)) {
                            downloadApk(info.getVerName());
                        } else {
                            tipNoWifi(camera, 1);
                        }
                    }
                });
    }
    /**
     * 下载APK
     */
    private void downloadApk(String version) {
        String str_app_name = getString(com.tutk.IOTC.R.string.app_name);
        // The APK URL is built as the base URL, the app name, an underscore, the version and
        // ".apk". For example, version "2.1" gives APKDOWNLOADURL + name + "_2.1.apk".
        String url = Urls.APKDOWNLOADURL + str_app_name + "_" + version + ".apk";
        // If downLoadManager was never created, the download request is dropped silently.
        if (downLoadManager != null) {
            downLoadManager.downloadApk(url,info.getUrl());
        }
    }

    /**
     * 摄像机返回SessionInfo
     */
    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
        //把信息设置到handler
        Bundle bundle = new Bundle();
        // The IOTC callbacks can arrive on SDK threads. Each one forwards its data through the
        // handler, so the handling runs on the handler's thread. The resultCode becomes msg.what
        // and the UID is sent as "requestDevice".
        MyCamera myCamera = (MyCamera) camera;
        bundle.putString("requestDevice", myCamera.getUID());
        Log.i("bing", "receiveSessionInfo UID:" + myCamera.getUID());
        Message msg = handler.obtainMessage();
        msg.what = resultCode;
        msg.setData(bundle);
        handler.sendMessage(msg);
        Log.i("sessionInfo", "receiveSessionInfo resultCode:" + resultCode);
    }

    /**
     * 摄像机返回ChannelInfo
     */
    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        Bundle bundle = new Bundle();
        bundle.putString("requestDevice", ((MyCamera) camera).getUID());
        bundle.putInt("sessionChannel", avChannel);
        Message msg = handler.obtainMessage();
        msg.what = resultCode;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * 返回对应的IOCtrl命令 IOCtrl返回
     */
    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int resultCode, byte[] data) {
        Bundle bundle = new Bundle();
        bundle.putString("requestDevice", ((MyCamera) camera).getUID());
        bundle.putInt("sessionChannel", avChannel);
        bundle.putByteArray("data", data);
        Message msg = handler.obtainMessage();
        msg.what = resultCode;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * The exit flag is set before interrupting, so the thread stops even if it is not blocked in
     * an interruptible call. The join waits for it to finish, which blocks the calling thread
     * until then.
     */
    private void stopLoginThread() {
        if (loginThread != null) {
            loginThread.isExit = true;
            loginThread.interrupt();
            try {
                loginThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            loginThread = null;
        }
    }

    /**
     * Any running login thread is fully stopped and joined first, so at most one LoginThread is
     * ever alive.
     */
    private void startLoginThread() {
        if (loginThread != null) {
            loginThread.isExit = true;
            loginThread.interrupt();
            try {
                loginThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            loginThread = null;
        }
        loginThread = new HomeFragment.LoginThread(this);
        loginThread.start();
    }

    /**
     * Null uid or imei, or no matching camera in the device list, leaves every connect thread
     * untouched.
     */
    public void removeThreadUpholdCameraConnect(String uid, String imei) {
        if (uid == null || imei == null) {
            return;
        }
        MyCamera myCamera = null;
        for (int i = 0; i < DeviceListsManager.getCameraList().size(); i++) {
            MyCamera camera = (MyCamera) DeviceListsManager.getCameraList().get(i);
            // A camera matches when either its UID or its IMEI matches, as decided by
            // isUidOrImeiEquals.
            if (UidAndImeiUtils.isUidOrImeiEquals(camera.getUID(), uid, camera.getImei(), imei)) {
                myCamera = camera;
                break;
            }
        }
        if (myCamera == null) {
            return;
        }
        List<DeviceConnectThreadManger.ThreadUpholdCameraConnect> cameraThreadList = DeviceConnectThreadManger.getInstance(mMainActivity,handler).getCameraThreadList();
        if (cameraThreadList != null) {
            for (int i = 0; i < cameraThreadList.size(); i++) {
                MyCamera camera = cameraThreadList.get(i).getCamera();
                if (camera != null) {
                    String myCameraUID = camera.getUID();
                    String myCameraImei = camera.getImei();
                    if (UidAndImeiUtils.isUidOrImeiEquals(myCamera.getUID(), myCameraUID, myCamera.getImei(), myCameraImei)) {
                        // The sleep and timeout are shortened and the skip flag is set before
                        // stopping. The thread then exits promptly instead of finishing a long
                        // wait.
                        cameraThreadList.get(i).holdThreadSleepTime = 100;
                        cameraThreadList.get(i).holdThreadTimeoutTime = 100;
                        cameraThreadList.get(i).skipThisConnect = true;

                        cameraThreadList.get(i).isRun = false;
                        cameraThreadList.get(i).stopCamera();
                        cameraThreadList.get(i).interrupt();
                        // Only the first matching thread is removed. The early return also avoids
                        // continuing the loop over a list whose indices have just shifted.
                        cameraThreadList.remove(i);
                        Log.i("AddCamera", "upHoldCameraThreadList remove:" + myCamera.getUID());
                        return;
                    }
                }
            }
        }
    }

}
