package com.pelrora.main_function.home;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.pelrora.Config.Flag;
import com.pelrora.adapter.CameraListAdapterV2;
import com.pelrora.application.BaseApplication;
import com.pelrora.bean.AppUpdataInfo;
import com.pelrora.bean.MyCamera;
import com.pelrora.common.UserAction;
import com.pelrora.information.Account.GeneralSettingActivity;
import com.pelrora.interfaces.CameraBindDataSendListener;
import com.pelrora.interfaces.MyShakeListener;
import com.pelrora.log.OperateLog;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceConnectThreadManger;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DeviceVersionControlUtil;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.DownLoadManager;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.NetworkUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.UidAndImeiUtils;
import com.pelrora.view.recyclerView.XRecyclerView;
import java.lang.ref.WeakReference;
import java.util.List;
import org.json.JSONObject;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class HomeFragment extends Fragment implements IRegisterIOTCListener, CameraBindDataSendListener,
        View.OnClickListener, XRecyclerView.LoadingListener, DeviceConnectThreadManger.OnSetCameraParamListener, MyShakeListener.OnShakeListener {

    CameraListAdapterV2 listAdapter;
    MainActivity mMainActivity;
    MyHandler handler;
    private String view_acc;

    SyncTimeThread syncTimeThread;

    @Override
    public void onLoadMore() {

    }

    @Override
    public void receiveFrameDataYUV(Camera mCamera, int sessionChannel, byte[] yuv, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2) {

    }

    @Override
    public void receiveFrameData(Camera camera, int i, Bitmap bitmap) {

    }

    @Override
    public void receiveFrameInfo(Camera camera, int i, long l, int i1, int i2, int i3, int i4) {

    }

    /**
     * Background loop that keeps asking a camera to take the phone's time every 3 seconds until
     * the "syncTime" preference for that camera's UID reads true. It stops when isRun is cleared
     * or the thread is interrupted.
     */
    private class SyncTimeThread extends Thread{
        private MyCamera camera = null;
        private boolean isRun = false;
        SyncTimeThread(MyCamera camera){
            this.camera = camera;
            isRun = true;
        }
        @Override
        public void run() {
            // Both the isRun flag and interrupt() are used to stop it. The flag ends the loop
            // after the current pass, and the interrupt cuts the 3 s sleep short.
            while(isRun){
                try {
                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt during the sleep ends the thread at once, without one more
                    // send.
                    break;
                }
                if(camera != null){
                    // The flag is re-read on every pass, so the loop stops sending as soon as
                    // another component stores "syncTime" = true for this UID.
                    boolean isSyncTime = (boolean) SharedPreferencesUtil.getData(mMainActivity,camera.getUID(),"syncTime",false);
                    Log.i("Connect","thread isSyncTime:"+isSyncTime);
                    if(!isSyncTime)
                        camera.sendIOCtrl(0, 2389, syncTime());
                }
            }
        }
    }

    /**
     * Runs the app update check off the main thread. When no network is available, nothing is
     * posted to the handler.
     */
    private class CheckAppUpdateThread extends Thread{

        @Override
        public void run() {
            if(NetworkUtil.isNetworkAvailable(getContext())){
                // The resource string AppJsonName picks which update manifest the cloud server
                // returns for this build.
                String Url = "https://api.vendor-cloud.example/cameraServer2/update/upgrade/app/"+getResources().getString(com.telvilix.camera.R.string.AppJsonName);
                String res;
                if(Flag.isFirUpdate) {
                    res = HttpConnectUtilV2.checkVersion("https://api.fir.im/apps/latest/YOUR_FIR_APP_ID?api_token=YOUR_FIR_API_TOKEN", "get");
                }else {
                    res = HttpConnectUtilV2.checkVersion(Url, "post");
                }
                // Message 1001 is posted whether or not a response arrived, so the handler always
                // learns the check has finished. Only a non-null response fills info first.
                if(res != null) {
                    handleData(res);
                    Message msg = new Message();
                    msg.what = 1001;
                    handler.sendMessage(msg);
                }else{
                    Message msg = new Message();
                    msg.what = 1001;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    public void notifyDataSetChangedList(){
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged(DeviceListsManager.CameraList);
        }
        checkLocalJpushState();
    }

    @Override
    public void onCameraBindDataSend(MyCamera camera) {
        OperateLog.i("HomeFragment", "onCameraBindDataSend");
        if(camera == null){
            return;
        }

        camera.Online = true;
        camera.registerIOTCListener(this);

        // The time sync loop is started only when the camera has not confirmed its time zone.
        if(!camera.isTimeZoneSetSuccess()){
            startSyncTimeThread(camera);
        }
        notifyDataSetChangedList();
        ll_locad_data_fail.setVisibility(View.GONE);

        // An empty list shows the empty view instead of the list.
        if(DeviceListsManager.getCameraList().size() == 0){
            setListViewShow(false);
        }else {
            setListViewShow(true);
        }

        JpushInit();
        startThreadUpholdCameraConnect(camera);
    }

    /**
     * Keeps at most one sync thread. The previous one is stopped before a new one starts for the
     * given camera.
     */
    private void startSyncTimeThread(MyCamera camera){
        if(syncTimeThread != null){
            syncTimeThread.isRun = false;
            syncTimeThread.interrupt();
            syncTimeThread = null;
        }
        syncTimeThread = new SyncTimeThread(camera);
        syncTimeThread.start();
    }

    private void stopSyncTimeThread(){
        if(syncTimeThread != null){
            syncTimeThread.isRun = false;
            syncTimeThread.interrupt();
            syncTimeThread = null;
        }
    }

    private GetCameraVersionThread getCameraVersionThread;

    private DownLoadManager downLoadManager;
    private CheckAppUpdateThread checkAppUpdateThread;

    private int getVersionCode(){
        PackageManager manager = mMainActivity.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(mMainActivity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.versionCode;
    }
    private AppUpdataInfo info;
    private DeviceVersionControlUtil versionControlUtil;
    private LinearLayout ll_locad_data_fail;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout ll_empty;

    /**
     * The order matters here. The refresh flag is set and the spinner stopped before the login
     * thread is stopped and the list rebuilt, so the 6 s fallback runnable sees the refresh as
     * finished.
     */
    private void loginSuccess() {
        isFinishRefresh = true;
        mSwipeRefreshLayout.setRefreshing(false);
        stopLoginThread();
        initCameraList();
        listAdapter.notifyDataSetChanged();
    }

    /**
     * All per-device connection threads are stopped first, then the manager itself is released.
     */
    private void stopUpHoldThread(){
        DeviceConnectThreadManger.getInstance(mMainActivity, handler).stopAllDeviceThread();
        DeviceConnectThreadManger.getInstance(mMainActivity, handler).release();
    }

    /**
     * The unread value drives the badge for the camera matching uid. 0 clears the badge and a
     * positive count shows that number. A negative value falls back to the stored
     * "<uid>_message_total" count for the current account. Only the first matching camera is
     * updated.
     */
    public void updateUnreadData(String uid, int unread) {
        for (int i = 0; i < DeviceListsManager.CameraList.size(); i++) {
            if (DeviceListsManager.CameraList.get(i).getUID().equals(uid)) {
                if (unread == 0) {
                    DeviceListsManager.CameraList.get(i).setUnread_message_number(null);
                } else if (unread > 0) {
                    DeviceListsManager.CameraList.get(i).setUnread_message_number(unread + "");
                } else {
                    int total_message_number = (int) SharedPreferencesUtil.getData(mMainActivity, view_acc, DeviceListsManager.CameraList.get(i).getUID() + "_message_total", 0);
                    DeviceListsManager.CameraList.get(i).setUnread_message_number(total_message_number + "");
                }
                break;
            }
        }
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces any running version thread, then starts a separate DeviceVersionControlUtil query
     * as well.
     */
    private void startGetFirmwareVersionThread(){
        if(getCameraVersionThread != null){
            getCameraVersionThread.interrupt();
            getCameraVersionThread = null;
        }
        getCameraVersionThread = new GetCameraVersionThread();
        getCameraVersionThread.start();
        versionControlUtil = new DeviceVersionControlUtil(mMainActivity, null, null);
        versionControlUtil.startGetVersion();
    }

    private void stopGetFirmwareVersionThread(){
        if(getCameraVersionThread != null){
            getCameraVersionThread.interrupt();
            getCameraVersionThread = null;
        }
    }

    /**
     * The DownLoadManager is created once and reused. Any earlier check thread is interrupted and
     * dropped before a new one starts.
     */
    private void startAppUpdateThread(){
        if(downLoadManager == null){
            downLoadManager = new DownLoadManager(mMainActivity);
        }
        if(checkAppUpdateThread != null){
            checkAppUpdateThread.interrupt();
            checkAppUpdateThread = null;
        }
        checkAppUpdateThread = new CheckAppUpdateThread();
        checkAppUpdateThread.start();
    }

    private void stopAppUpdateThread(){
        if(checkAppUpdateThread != null){
            checkAppUpdateThread.interrupt();
            checkAppUpdateThread = null;
        }
    }

    /**
     * Fills info from the update response. Any parse error is only printed, which leaves info
     * partly filled or empty.
     */
    private void handleData(String res){
        try {
            info = new AppUpdataInfo();
            // The server response has its first and last character removed before parsing. For
            // example, "[{...}]" becomes "{...}", so the body is expected to be one object inside
            // a single outer pair of characters.
            if(!Flag.isFirUpdate){
                String res2 = res.substring(1,res.length()-1);
                JSONObject jsonObject = new JSONObject(res2);
                if(jsonObject.getString("verCode") != null){
                    info.setVersionCode(Integer.parseInt(jsonObject.getString("verCode")));
                }
                if(jsonObject.getString("verName")!=null){
                    info.setVerName(jsonObject.getString("verName"));
                }
                if(jsonObject.getString("Content")!=null){
                    info.setDescription(jsonObject.getString("Content"));
                }
                String AppApkName = getResources().getString(com.telvilix.camera.R.string.AppApkName);
                // The download URL is built from the AppApkName resource rather than read from the
                // response.
                info.setUrl("https://api.vendor-cloud.example/cameraServer2/update/upgrade/app/"+AppApkName);
            }else{
                // The fir.im response is a plain object. Its "version", "versionShort",
                // "changelog" and "install_url" fields fill the same info fields.
                JSONObject jsonObject = new JSONObject(res);
                if(jsonObject.getString("version") != null){
                    info.setVersionCode(Integer.parseInt(jsonObject.getString("version")));
                }
                if(jsonObject.getString("versionShort")!=null){
                    info.setVerName(jsonObject.getString("versionShort"));
                }
                if(jsonObject.getString("changelog")!=null){
                    info.setDescription(jsonObject.getString("changelog"));
                }
                if(jsonObject.getString("install_url") != null){
                    info.setUrl(jsonObject.getString("install_url"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Runnable refreshListviewRunnable;
    private boolean isFinishRefresh;

    /**
     * Shows the spinner only while the fragment is visible. It restarts the login thread and
     * re-arms a single 6 s fallback runnable; removing it first keeps two from piling up.
     */
    public void getDeviceListFromServer(){
        if(isVisible() && mSwipeRefreshLayout != null){
            mSwipeRefreshLayout.setRefreshing(true);
        }
        isFinishRefresh = false;
        startLoginThread();
        handler.removeCallbacks(refreshListviewRunnable);
        handler.postDelayed(refreshListviewRunnable, 6000);
    }

    public void onNewIntent(Intent intent) {
        if(intent != null && intent.getExtras() != null){
            //判断绑定是否设备版本太低
            String uid_temp = intent.getExtras().getString("uid","");
            boolean restartCameraThread = intent.getExtras().getBoolean("restart_success",false);

            for(MyCamera camera : DeviceListsManager.getCameraList()){
                // Decides whether the camera named by "uid" needs a firmware update, using the
                // versions stored in preferences.
                if(!TextUtils.isEmpty(uid_temp)){
                    if(uid_temp.equalsIgnoreCase(camera.getUID())){
                        int dev_version = (int) SharedPreferencesUtil.getData(mMainActivity,uid_temp,"version",0);
                        int ver_server = (int) SharedPreferencesUtil.getData(mMainActivity,uid_temp,"ver_server",0);
                        int ota_local_version = (int) SharedPreferencesUtil.getData(mMainActivity,uid_temp,"ota_local_version",0);
                        int ota_server_version = (int) SharedPreferencesUtil.getData(mMainActivity,uid_temp,"ota_server_version",0);

                        // After a successful restart, the camera is marked offline so its
                        // connection thread reconnects it.
                        if(restartCameraThread){
                            camera.Online = false;
                            Log.i("AddCamera","onNewIntent  camera.Online = false :"+camera.getUID());
                        }
                        boolean isNeedUpdataVer = false;
                        // MTK devices compare the OTA versions instead. If either OTA version is 0
                        // (not yet known), no update is flagged.
                        if(!DeviceTypeUtils.isMTKDevice(camera.getDeviceType())){
                            isNeedUpdataVer = dev_version < ver_server;
                        }else{
                            if(ota_local_version == 0 || ota_server_version == 0){
                                isNeedUpdataVer = false;
                            }else{
                                isNeedUpdataVer = ota_local_version < ota_server_version;
                            }
                        }
                        camera.setNeedUpdataVersion(isNeedUpdataVer);
                        break;
                    }
                }
            }

            String uid = intent.getExtras().getString("dev_uid","");
            // A UID is cut to its first 20 characters and an IMEI to its first 15. Shorter values
            // are kept as they are.
            if(uid != null && !uid.equals("") &&  uid.length() >= 20){
                uid = uid.substring(0,20);
            }
            String imei = intent.getExtras().getString("dev_imei","");
            if(imei != null && !imei.equals("") &&  imei.length() >= 15){
                imei = imei.substring(0,15);
            }
            String nick_name = intent.getExtras().getString("nick_name","");
            // The time zone id falls back to 243 when the intent carries no "tzID".
            int tzid = intent.getExtras().getInt("tzID", 243);
            Log.i("AddCamera", "onNewIntent dev_uid:" + uid
                    + " ,name:" + nick_name
                    + " ,tzID:" + tzid);
            // Without a nickname, the first 6 characters of a full 20-character UID are used as
            // the name.
            if(nick_name.equals("") && !uid.equals("") && uid.length() >= 20){
                nick_name = uid.substring(0, 6);
            }

            for (int i = 0; i < DeviceListsManager.getCameraList().size(); i++) {
                String imei_old = DeviceListsManager.getCameraList().get(i).getImei();
                // A camera matches on either UID or IMEI. The first match takes the new
                // identifiers, name and time zone.
                if (UidAndImeiUtils.isUidOrImeiEquals(DeviceListsManager.getCameraList().get(i).getUID(),uid,imei_old,imei)) {
                    DeviceListsManager.getCameraList().get(i).setImei(imei);
                    DeviceListsManager.getCameraList().get(i).setUID(uid);
                    DeviceListsManager.getCameraList().get(i).setName(nick_name);
                    DeviceListsManager.getCameraList().get(i).setTimeZoneId(tzid);
                    break;
                }
            }

            // Connection threads are refreshed so they pick up the changed UID or IMEI.
            DeviceConnectThreadManger.getInstance(mMainActivity,handler).refreshAllCameraThread();
        }
        if(ll_locad_data_fail != null){
            ll_locad_data_fail.setVisibility(View.GONE);
        }
        if(DeviceListsManager.getCameraList().size() == 0){
            setListViewShow(false);
        }else {
            setListViewShow(true);
        }
        listAdapter.notifyDataSetChanged(DeviceListsManager.CameraList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.i("HomeFragment", "删除相机返回---->requestCode:"+requestCode+"---------->resultCode:"+resultCode);
        // 666 is the login result. Success reloads the list, and any other result logs the user
        // out.
        if (requestCode == 666)
        {
            DialogUtils.stopLoadingDialog2();
            if (resultCode == mMainActivity.RESULT_OK){
                loginSuccess();

            } else
            {
                BaseApplication.isLoggingOut = true;
                UserAction.getInstance().LoginOut(mMainActivity);
            }
        }
        else if(requestCode == 100){
            if (resultCode == mMainActivity.RESULT_OK){
                if(data != null && data.getExtras() != null){
                    String uid = data.getExtras().getString("uid","");
                    int version = data.getExtras().getInt("version",0);
                    int deviceType = data.getExtras().getInt("deviceType",-1);
                    for(int i = 0; i < DeviceListsManager.CameraList.size();i ++){
                        if(DeviceListsManager.CameraList.get(i).getUID().equals(uid)){
                            DeviceListsManager.CameraList.get(i).setFirmvareVersion(version);
                            break;
                        }
                    }
                }
                Log.i("CameraUpdata", "mMainActivity.RESULT_OK");
            }else{
                Log.i("CameraUpdata", "mMainActivity.RESULT_CANCELED");
            }
        }
        else if(requestCode == 101){
            if (resultCode == mMainActivity.RESULT_OK){
                if(data != null && data.getExtras() != null){
                    Bundle bundle = data.getExtras();
                    String uuid = bundle.getString("dev_uuid");
                    String uid = bundle.getString("dev_uid");
                    String snapshot = bundle.getString("dev_snap");
                    boolean isMediaCodecSet = bundle.getBoolean("isMediaCodecSet",false);
                    if(isMediaCodecSet && mMainActivity != null){
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent temp = new Intent(mMainActivity,GeneralSettingActivity.class);
                                temp.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                temp.putExtra("isMediaCodecSet",isMediaCodecSet);
                                startActivityForResult(temp, 103);
                                AnimationUtils.animationRunIn(mMainActivity);
                            }
                        }, 500);
                    }

                    List<MyCamera> lists = DeviceListsManager.getCameraList();
                    for(int i = 0; i < lists.size();i++){
                        MyCamera camera = lists.get(i);
                        if(camera!=null && camera.getUID().equals(uid)){
                            camera.mSnapshotUrl = snapshot;
                            break;
                        }
                    }
                    updateHomeCameraImage();

                    // If the live view asked for it, the TF card of that camera is formatted.
                    if(bundle.getBoolean("isFormatTFCard",false)){
                        mMainActivity.formatTFCard(uid);
                    }
                }
            }
        }else if(requestCode == 102){
            if (resultCode == mMainActivity.RESULT_OK){
                Log.i("HomeFragment","REQUEST_HOME_LIVEVIEW_DOORBELL");
                updateHomeCameraImage();
                handler.removeCallbacks(refreshListviewSnapshotRunnable);
                handler.postDelayed(refreshListviewSnapshotRunnable, 500);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void updateHomeCameraImage(){
        List<MyCamera> lists = DeviceListsManager.getCameraList();
        listAdapter.notifyDataSetChanged(lists);
        if(lists.size() > 0){
            ll_empty.setVisibility(View.GONE);
        }else{
            ll_empty.setVisibility(View.VISIBLE);
        }
    }

    private Runnable refreshListviewSnapshotRunnable;

    /**
     * Holds the fragment weakly, so queued messages do not keep a destroyed fragment in memory.
     */
    static class MyHandler extends Handler {
        private WeakReference<HomeFragment> mFragment;
        private MyCamera camera;
        MyHandler(HomeFragment fragment) {mFragment = new WeakReference<>(fragment);}
    }

    public static class NetworkConnectChangedReceiver extends BroadcastReceiver {

        private WeakReference<HomeFragment> mFragment;

        public NetworkConnectChangedReceiver() {
            super();
        }

        public NetworkConnectChangedReceiver(HomeFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        /**
         * A reconnect happens on every connectivity broadcast, whether the network came up or went
         * down.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            HomeFragment fragment = mFragment.get();
            if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
                boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                if (noConnectivity) {
                    Log.i("HomeFragment", "没有连接");
                } else {
                    int netType = intent.getIntExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, ConnectivityManager.TYPE_DUMMY);
                    if (netType == ConnectivityManager.TYPE_MOBILE) {
                        Log.i("HomeFragment", "移动连接");
                    } else {
                        Log.i("HomeFragment", "不是移动连接");
                    }
                }
                fragment.reConnectAllDevice();
            }
            if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())){
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                Log.i("HomeFragment", "wifiState:" + wifiState);
                // Only the final Wi-Fi states trigger a reconnect. The enabling and disabling
                // states are ignored, because a final state follows them.
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        fragment.reConnectAllDevice();
                        break;
                    case WifiManager.WIFI_STATE_DISABLING:

                        break;
                    case WifiManager.WIFI_STATE_ENABLING:

                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        fragment.reConnectAllDevice();
                        break;
                }
            }
        }
    }

    /**
     * Every camera is marked offline and the list redrawn before the connection threads are
     * refreshed. Rows therefore show offline until each thread reports the camera back online.
     */
    private void reConnectAllDevice(){
        for(int i = 0; i < DeviceListsManager.getCameraList().size();i++){
            DeviceListsManager.getCameraList().get(i).Online = false;
        }
        listAdapter.notifyDataSetChanged(DeviceListsManager.CameraList);
        DeviceConnectThreadManger.getInstance(mMainActivity,handler).refreshAllCameraThread();
    }
}
