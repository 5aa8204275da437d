package com.pelrora.main_function.home;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.pelrora.Config.Urls;
import com.pelrora.application.BaseApplication;
import com.pelrora.bean.AppUpdataInfo;
import com.pelrora.bean.DeviceInfo;
import com.pelrora.bean.MyCamera;
import com.pelrora.common.UserAction;
import com.pelrora.interfaces.CameraBindDataSendListener;
import com.pelrora.interfaces.MyShakeListener;
import com.pelrora.jpush.JPushUtil;
import com.pelrora.log.AppLogger;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.DataUtils;
import com.pelrora.utils.DeviceConnectThreadManger;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.NetworkUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.UidAndImeiUtils;
import com.pelrora.utils.UpdateServiceVersion;
import com.pelrora.view.recyclerView.XRecyclerView;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import permissions.dispatcher.RuntimePermissions;

/**
 * Description: 主页 主界面
 */
@RuntimePermissions
public class HomeFragment extends Fragment implements IRegisterIOTCListener,
        CameraBindDataSendListener,
        View.OnClickListener,XRecyclerView.LoadingListener,
        DeviceConnectThreadManger.OnSetCameraParamListener,MyShakeListener.OnShakeListener{


    //服务器版本号
    private int ver_server_009=0;//IH009
    private int ver_server_008=0;//IH008
    private int ver_server_006=0;//IH006
    private HashMap<String,Integer> map_08;
    private AppUpdataInfo info;
    private boolean isAddJpushSuccess;
    private boolean isDeleteJpushSuccess;
    MainActivity mMainActivity;

    MyHandler handler;
    /** 当前名称刷新后的设备 */
    public ArrayList<MyCamera> refreshCamera = new ArrayList<>();
    /** 设备列表刷新后的数据 */
    public ArrayList<DeviceInfo> refreshDevice = new ArrayList<>();

    /**
     * 同步时间线程
     */
    private class SyncTimeThread extends Thread {
        private MyCamera camera = null;
        private boolean isRun = false;

        SyncTimeThread(MyCamera camera) {
            this.camera = camera;
            isRun = true;
        }

        @Override
        public void run() {

            while (isRun) {
                try {
                    // Sleeps first, so the first sync is sent after 3 seconds. An interrupt ends
                    // the thread.
                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }

                if (camera != null) {
                    // The "syncTime" flag is read from preferences keyed by the camera UID. Time
                    // sync is resent every 3 seconds until that flag becomes true, and the loop
                    // runs while isRun stays true.
                    boolean isSyncTime = (boolean) SharedPreferencesUtil.getData(mMainActivity, camera.getUID(), "syncTime", false);
                    Log.i("Connect", "thread isSyncTime:" + isSyncTime);
                    if (!isSyncTime) {
                        camera.sendIOCtrl(0, 2389, syncTime());
                    }
                }
            }
        }
    }


    //==============================================================开启线程刷新uuid==============================================================================
    private class ObtainUuidRunnable implements Runnable {
        private boolean isRun = false;
        private long timeout = 0;
        public ObtainUuidRunnable(Context context, MyCamera camera) {
            this.context = context;
            this.camera = camera;
            isRun = true;
        }

        private Context context;
        private MyCamera camera;

        @Override
        public void run() {
            String strResult = "";
            timeout = System.currentTimeMillis();
            while (isRun) {
                // Polls for at most 10 seconds from start, about every 2 seconds. Once the window
                // passes, message 18 is posted and the loop ends.
                if (System.currentTimeMillis() - timeout < 10000) {
                    if (NetworkUtil.isNetworkAvailable(context.getApplicationContext())) {
                        try {
                            strResult = HttpConnectUtilV2.getUuid(camera.getImei(), "");
                            Log.i("HomeFragment", "ObtainUuidRunnable strResult:" + strResult);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // An empty or failed response is simply retried on the next poll.
                        if (!TextUtils.isEmpty(strResult)) {
                            try {
                                JSONTokener jsonParser = new JSONTokener(strResult);
                                JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                                int ret = jsonObject.getInt("ret");
                                if (ret == 0) {
                                    // Any ret of 0 ends polling, even if the returned uuid is
                                    // invalid. In that case no thread is started.
                                    isRun = false;
                                    JSONObject info = jsonObject.getJSONObject("arr");
                                    String imei = "";
                                    String uuid = "";
                                    String deadline = "";
                                    String bindFlag = "";
                                    try {
                                        if (info.has("bindFlag")) {
                                            bindFlag = info.getString("bindFlag");
                                        }
                                        if (info.has("imei")) {
                                            imei = info.getString("imei");
                                        }
                                        if (info.has("uuid")) {
                                            uuid = info.getString("uuid");
                                        }
                                        if (info.has("deadline")) {
                                            deadline = info.getString("deadline");
                                        }
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }

                                    // The UID is written both to this camera and to the matching
                                    // IMEI entry in the shared list before its connection thread
                                    // starts.
                                    if (UidAndImeiUtils.isUidValid(uuid)) {
                                        camera.setUID(uuid);
                                        List<MyCamera> cameraList = DeviceListsManager.getCameraList();
                                        if (cameraList != null) {
                                            for (int n = 0; n < cameraList.size(); n++) {
                                                if (cameraList.get(n).getImei().equals(camera.getImei())) {
                                                    cameraList.get(n).setUID(uuid);
                                                    break;
                                                }
                                            }
                                        }
                                        DeviceConnectThreadManger.getInstance(mMainActivity, handler).startDeviceThread(camera);
                                    }
                                    // Leaves the loop right after a successful reply, without the
                                    // 2 second sleep.
                                    break;
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    isRun = false;
                    Message msg = handler.obtainMessage();
                    msg.what = 18;
                    handler.sendMessage(msg);
                    break;
                }
            }

        }
    }


    /**
     * 登陆完获取UID线程
     */
    private class LoginThread extends Thread {

        //判断用户是否登录成功
        private int ret;
        private JSONTokener jsonParser;
        private JSONObject jsonObject;
        private JSONArray uidArray;
        private Context context = BaseApplication.getInstance().getApplicationContext();

        private boolean isExit = false;
        private WeakReference<HomeFragment> mFragment;
        LoginThread(HomeFragment fragment) {
            mFragment = new WeakReference<HomeFragment>(fragment);
            isExit = false;
        }

        @Override
        public void run() {
            HomeFragment fragment = mFragment.get();
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("account", Context.MODE_PRIVATE);
            //获取用户登录名
            String email = (String) SharedPreferencesUtil.getData(context, "account", "account", "");
            if (TextUtils.isEmpty(email)) {
                email = (String) SharedPreferencesUtil.getData(context, "account", "email", "");
            }
            if (TextUtils.isEmpty(email)) {
                email = (String) SharedPreferencesUtil.getData(context, "account", "phone", "");
            }
            String pass = (String) SharedPreferencesUtil.getData(context, "account", "pass", "");
            //用户是否登录
            boolean isLogin = (boolean) SharedPreferencesUtil.getData(context, "account", "isLogin", false);
            Log.i("HomeFragment", "email:" + email + " ,isLogin:" + isLogin);
            // When the user is not logged in, UserAction performs the login. Success posts 1000
            // and a failure posts the server code. Missing credentials post 204.
            if (!isLogin) {
                //获取账户登录名及密码
                if ((email != null) && !email.equals("") && (pass != null) && !pass.equals("")) {
                    ret = UserAction.getInstance().Login(context, email, pass);
                    AppLogger.i("登录的返回码：" + ret);
                    if (ret == 0) {
                        //登录成功发送成功消息
                        fragment.handler.sendEmptyMessage(1000);
                    } else {
                        //登录失败
                        fragment.handler.sendEmptyMessage(ret);
                    }
                } else {
                    fragment.handler.sendEmptyMessage(204);
                }
            } else {
                try {
                    // A short pause before contacting the server. An interrupt only cuts the pause
                    // short.
                    Thread.sleep(500);
                } catch (InterruptedException e) {

                }
                //账户登录名及密码不为空
                if ((email != null) && !email.equals("") && (pass != null) && !pass.equals("")) {
                    if (NetworkUtil.isNetworkAvailable(context.getApplicationContext())) {
                        String strResult = "";
                        try {
                            strResult = HttpConnectUtilV2.login(email, pass);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.i("HomeFragment", "strResult:" + strResult);
                        // An empty reply is treated as a failed login. Parse errors inside this
                        // block are ignored, and ret is then tested as it stands.
                        if ((strResult != null) && !strResult.equals("")) {
                            try {
                                //解析服务器返回信息
                                jsonParser = new JSONTokener(strResult);
                                jsonObject = (JSONObject) jsonParser.nextValue();
                                ret = jsonObject.getInt("ret");
                                uidArray = jsonObject.getJSONArray("arr");
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                //存储数据
                                editor.putString("uidArray", uidArray.toString());
                                editor.commit();
                            } catch (Exception e) {}

                            AppLogger.i("登录的返回码：" + ret);
                            //登录返回码
                            if (ret == 0) {
                                //刷新camera
                                fragment.refreshCamera.clear();
                                //刷新设备列表数据
                                fragment.refreshDevice.clear();
                                try {
                                    //获取登录人uuid人所拥有的设备
                                    for (int j = 0; j < uidArray.length(); j++) {
                                        // When isExit is set, the thread returns at once and no
                                        // result message is posted to the handler.
                                        if (isExit) {
                                            return;
                                        }
                                        JSONObject mJsonObject = (JSONObject) uidArray.get(j);
                                        //设备名
                                        String deviceName = LanguageUtil.getInstance().getString("device");
                                        // An absent or empty server name falls back to the
                                        // localized "device" string before unicode decoding.
                                        if (mJsonObject.has("deviceName") && !mJsonObject.getString("deviceName").equals("")) {
                                            deviceName = mJsonObject.getString("deviceName");
                                        }
                                        //设备IMEI
                                        String imei = "";
                                        //设备isShare
                                        String isShare = "1";
                                        //设备uuid
                                        String uid = "";
                                        //设备devicePass
                                        String devicePass = "";
                                        //设备deviceType
                                        String deviceType = "";
                                        //获取设备名称
                                        deviceName = DataUtils.unicode2String(deviceName);
                                        if (mJsonObject.has("imei")) {
                                            imei = mJsonObject.getString("imei");
                                        }
                                        if (mJsonObject.has("isShare")) {
                                            isShare = mJsonObject.getString("isShare");
                                        }
                                        if (mJsonObject.has("uid")) {
                                            uid = mJsonObject.getString("uid");
                                        }
                                        if (mJsonObject.has("devicePass")) {
                                            devicePass = mJsonObject.getString("devicePass");
                                        }
                                        if (mJsonObject.has("deviceType")) {
                                            deviceType = mJsonObject.getString("deviceType");
                                        }

                                        //封装设备参数
                                        MyCamera myCamera = new MyCamera(mMainActivity,
                                                deviceName, imei, uid,
                                                com.pelrora.bean.Config.CAMERA_USERNAME, devicePass);
                                        myCamera.setUID(uid);
                                        myCamera.setImei(imei);
                                        myCamera.setIsShare(isShare);
                                        myCamera.setIsExtend(false);
                                        myCamera.setDeviceType(deviceType);
                                        //记录推送开关状态
                                        myCamera.setJpushState((int)SharedPreferencesUtil.getData(getContext(),uid,"push_notify_switch",1));
                                        File file = new File(Urls.HOME_CAMERA_PHOTO);
                                        // Ensures the photo cache directory exists. A refused
                                        // mkdir is ignored.
                                        if (!file.exists()) {
                                            try {
                                                file.mkdir();
                                            } catch (SecurityException se) { }
                                        }
                                        //封装设备缓存
                                        DeviceInfo deviceInfo = new DeviceInfo(0, myCamera.getUUID(), myCamera.getName(),
                                                myCamera.getUID(), com.pelrora.bean.Config.CAMERA_USERNAME, myCamera.getPassword(), "", 3, 0,deviceType,null,null);
                                        //保存设备信息
                                        fragment.refreshCamera.add(myCamera);
                                        fragment.refreshDevice.add(deviceInfo);
                                    }
                                    Log.i("HomeFragment", "fragment.refreshCamera.size():" + fragment.refreshCamera.size() + " ,DeviceListsManager.getCameraList().size():" + DeviceListsManager.CameraList.size());
                                    //删除多余的camera
                                    boolean isExistCamera = false;
                                    List<DeviceConnectThreadManger.ThreadUpholdCameraConnect> threadList = DeviceConnectThreadManger.getInstance(mMainActivity, handler).getCameraThreadList();
                                    for (int i = 0; i < DeviceListsManager.getCameraList().size(); i++) {
                                        if (isExit) {
                                            return;
                                        }
                                        //获取正在运行的camera uuid
                                        String uid_cameralist = DeviceListsManager.getCameraList().get(i).getUID();
                                        //获取正在运行的camera Imei
                                        String imei_cameralist = DeviceListsManager.getCameraList().get(i).getImei();
                                        Log.i("HomeFragment", "uid_cameralist:" + uid_cameralist + " ,imei_cameralist:" + imei_cameralist);
                                        for (int j = 0; j < fragment.refreshCamera.size(); j++) {
                                            if (isExit) {
                                                return;
                                            }
                                            //uuid imei
                                            String uid_refreshcamera = fragment.refreshCamera.get(j).getUID();
                                            String imei_refreshcamera = fragment.refreshCamera.get(j).getImei();
                                            Log.i("HomeFragment", "uid_refreshcamera:" + uid_refreshcamera + " ,imei_refreshcamera:" + imei_refreshcamera);
                                            if (UidAndImeiUtils.isUidOrImeiEquals(uid_refreshcamera, uid_cameralist,
                                                    imei_refreshcamera, imei_cameralist)) {
                                                // A camera still present on the server keeps its
                                                // connection. Only its name is updated from the
                                                // server list.
                                                DeviceListsManager.getCameraList().get(i).setName(fragment.refreshCamera.get(j).getName());
                                                //判断是否需要刷新camera
                                                isExistCamera = true;
                                                //uid相同退出循环
                                                break;
                                            } else {
                                                // isExistCamera reflects only whether some server
                                                // entry matched. The break above stops the search at
                                                // the first match.
                                                isExistCamera = false;
                                            }
                                        }
                                        if (!isExistCamera) {
                                            //CameraList 正在运行的设备
                                            boolean isExistThreadUphold = false;
                                            //判断该Camera是否存在Camera线程管理中，如果不存在 删除
                                            for (int n = 0; n < threadList.size(); n++) {
                                                if (isExit) {
                                                    return;
                                                }
                                                //uuid imei
                                                String thread_uid = threadList.get(n).getCamera().getUID();
                                                String thread_imei = threadList.get(n).getCamera().getImei();
                                                if (UidAndImeiUtils.isUidOrImeiEquals(thread_uid, uid_cameralist,
                                                        thread_imei, imei_cameralist)) {
                                                    // The thread is told to stop in several ways before
                                                    // it is removed from the manager's list, so it does
                                                    // not keep reconnecting.
                                                    threadList.get(n).setSleepTime(10);
                                                    threadList.get(n).isRun = false;
                                                    threadList.get(n).stopCamera();
                                                    isExistThreadUphold = true;
                                                    //清除该设备的缓存配置
                                                    if (UidAndImeiUtils.isUidValid(thread_uid)) {
                                                        String prefsName = thread_uid;
                                                        // The per-device preference file is named after the
                                                        // first 20 characters of the UID, or the first 12
                                                        // when the UID is shorter than 20.
                                                        if (thread_uid != null && thread_uid.length() >= 20) {
                                                            prefsName = prefsName.substring(0, 20);
                                                        } else {
                                                            prefsName = prefsName.substring(0, 12);
                                                        }
                                                        SharedPreferences.Editor editorThread =
                                                                context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
                                                        editorThread.clear().apply();
                                                    }
                                                    if (UidAndImeiUtils.isImeiValid(thread_imei)) {
                                                        SharedPreferences.Editor editorThread =
                                                                context.getSharedPreferences(thread_imei.substring(0, 15), Context.MODE_PRIVATE).edit();
                                                        editorThread.clear().apply();
                                                    }
                                                    threadList.get(n).interrupt();
                                                    threadList.remove(n);
                                                    // The camera is removed only after its upkeep thread
                                                    // has been stopped, interrupted and dropped. i--
                                                    // keeps the outer loop from skipping the element
                                                    // that shifts into slot i.
                                                    DeviceListsManager.getCameraList().remove(i);
                                                    i--;
                                                    // At most one upkeep thread is torn down per stale
                                                    // camera.
                                                    break;
                                                } else {
                                                    isExistThreadUphold = false;
                                                }
                                            }
                                            // A stale camera with no upkeep thread is still
                                            // removed from the running list, again stepping i
                                            // back.
                                            if (!isExistThreadUphold) {
                                                DeviceListsManager.getCameraList().remove(i);
                                                i--;
                                            }
                                        }
                                    }
                                    Log.i("HomeFragment", "删除CameraList中多余的 DeviceListsManager.getCameraList().size():" + DeviceListsManager.getCameraList().size());
                                    //刷新camera
                                    for (int j = 0; j < fragment.refreshCamera.size(); j++) {
                                        if (isExit) {
                                            return;
                                        }
                                        String refreshUid = fragment.refreshCamera.get(j).getUID();
                                        String refreshImei = fragment.refreshCamera.get(j).getImei();
                                        isExistCamera = false;
                                        for (int i = 0; i < DeviceListsManager.getCameraList().size(); i++) {
                                            if (isExit) {
                                                return;
                                            }
                                            String oldUid = DeviceListsManager.getCameraList().get(i).getUID();
                                            String oldImei = DeviceListsManager.getCameraList().get(i).getImei();
                                            if (UidAndImeiUtils.isUidOrImeiEquals(refreshUid, oldUid,
                                                    refreshImei, oldImei)) {
                                                isExistCamera = true;
                                                break;
                                            } else {
                                                isExistCamera = false;
                                            }
                                        }
                                        Log.i("HomeFragment", "是否开启Camera线程管理:" + !isExistCamera + "-----j:" + j);
                                        if (!isExistCamera) {
                                            //SaiLan设备除外
                                            if (!DeviceTypeUtils.isSaiLanDevice(fragment.refreshCamera.get(j).getUID())) {
                                                DeviceListsManager.addCameraToList(fragment.refreshCamera.get(j));
                                                fragment.startThreadUpholdCameraConnect(fragment.refreshCamera.get(j));
                                                // refreshDevice is filled in step with
                                                // refreshCamera, so index j names the same device in
                                                // both lists.
                                                Log.i("HomeFragment", "新增加的设备开启管理线程:" + fragment.refreshDevice.get(j).getUID());
                                            }
                                        }
                                    }
                                    Log.i("HomeFragment", "添加refreshCamera中多余的 DeviceListsManager.getCameraList().size():" + DeviceListsManager.getCameraList().size());
                                } catch (Exception e) {
                                    Log.i("HomeFragment", "Exception:" + e.getMessage());
                                    fragment.handler.sendEmptyMessage(1034);
                                }
                                // Message 1034 ends the device-list sync. It is also sent from the
                                // catch above, so the UI refreshes even if parsing failed partway.
                                fragment.handler.sendEmptyMessage(1034);
                            } else if (ret == 204) {
                                fragment.handler.sendEmptyMessage(204);
                            } else if (ret == 203) {
                                AppLogger.i("发送了203错误：" + ret);
                                fragment.handler.sendEmptyMessage(203);
                            } else {
                                //登陆失败
                                fragment.handler.sendEmptyMessage(1034);
                            }
                        } else {
                            //登陆失败
                            fragment.handler.sendEmptyMessage(1034);
                        }
                    } else {
                        //登陆失败
                        fragment.handler.sendEmptyMessage(1034);
                    }
                } else {
                    //登陆失败
                    fragment.handler.sendEmptyMessage(1034);
                }
            }

        }
    }

    /**
     * 获取摄像机固件版本信息线程与摄像头对应信息处理
     */
    private class GetCameraVersionThread extends Thread {
        private UpdateServiceVersion updateServiceVersion = new UpdateServiceVersion(mMainActivity);

        GetCameraVersionThread() {}

        @Override
        public void run() {

            try {
                //从服务器获取升级包的最新版本号
                byte[] version_bytes = updateServiceVersion.readParse(Urls.IPCAMUPDATAUrl_IH009);
                //通过截取字符串的形式拿到正确的版本号
                byte[] bytes = new byte[8];
                // Only the first 8 bytes of the server reply are read as "major.minor.patch". A
                // shorter reply throws, and the catch below resets every server version to 0.
                System.arraycopy(version_bytes, 0, bytes, 0, 8);
                String version_info = new String(bytes);
                String[] versions = version_info.split("\\.");
                // 0x10000, the weight of the major version.
                int majorWeight = Integer.parseInt("10000", 16);
                // 0x100, the weight of the minor version.
                int minorWeight = Integer.parseInt("100", 16);
                // Packs the version into one int with hex weights 0x10000 (65536) and 0x100 (256),
                // so "1.2.3" becomes 1*65536 + 2*256 + 3 = 66051. Minor and patch parts below 256
                // keep later versions numerically larger.
                ver_server_009 = Integer.parseInt(versions[0]) * majorWeight + Integer.parseInt(versions[1]) * minorWeight + Integer.parseInt(versions[2]);
                Log.i("HomeFragment", "version_009:" + version_info+" ,ver_server_009:" + ver_server_009);
                //获取IH008-V1升级包最新版本号
                HashMap<String, String> version_info_V1 = updateServiceVersion.getLatestFirmvareVersionInfo(Urls.IPCAMUPDATAUrl_IH008_V1);
                for(String key : version_info_V1.keySet()){
                    String versionStr = version_info_V1.get(key);
                    // Each entry is expected as "major.minor.patch_suffix". Only the part before
                    // the first underscore is weighted, the same way as the IH009 version.
                    String[] list = versionStr.split("_");
                    String str = list[0];
                    String[] veri = str.split("\\.");
                    int ver_server = Integer.parseInt(veri[0]) * majorWeight + Integer.parseInt(veri[1]) * minorWeight + Integer.parseInt(veri[2]);
                    Log.i("HomeFragment", key +" ,ver_server:" + ver_server);
                    // map_08 must already be created before this thread runs. Otherwise this put
                    // throws and the catch resets the versions to 0.
                    map_08.put(key,ver_server);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("lmj", "查询固件版本出错啦！");
                // Any failure, whether network, parsing or a short reply, leaves the versions at 0
                // rather than partly filled.
                ver_server_009 = 0;
                ver_server_008 = 0;
                ver_server_006 = 0;
            }
        }
    }

    /**
     * JpushAll集合设置线程
     */
    private class JpushAllSetThread extends Thread {
        //添加 (0)
        public static final int ADD_TAG = 0;
        //删除 (1)
        public static final int DELETE_TAG = 1;
        private boolean isRun = false;
        //推送认证标签
        private int currentTag = -1;

        JpushAllSetThread(int tag) {
            isRun = true;
            currentTag = tag;
        }

        @Override
        public void run() {
            super.run();
            while (isRun) {
                // With no tag chosen (-1), the thread idles in 500 ms steps until one is set.
                if (currentTag == -1) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                // Tag setting or clearing is retried every 3 seconds until the matching success
                // check reports true. The loop keeps running after that for as long as isRun is
                // true.
                if (currentTag == ADD_TAG && !isAddJpushSuccess()) {
                    JPushUtil.getInstance().setAllTags(mMainActivity, 2);
                } else if (currentTag == DELETE_TAG && !isDeleteJpushSuccess()) {
                    JPushUtil.getInstance().cleanTags(mMainActivity, 3);
                }

                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
