package com.pelrora.main_function.home;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import com.google.gson.Gson;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.pelrora.adapter.CameraListAdapterV2;
import com.pelrora.bean.GM01NStateBean;
import com.pelrora.bean.MyCamera;
import com.pelrora.bean.SettingBean;
import com.pelrora.interfaces.CameraBindDataSendListener;
import com.pelrora.interfaces.MyShakeListener;
import com.pelrora.log.AppLogger;
import com.pelrora.log.OperateLog;
import com.pelrora.main_function.MainActivity;
import com.pelrora.setting.model.SettingServerData;
import com.pelrora.utils.DataUtils;
import com.pelrora.utils.DeviceConnectThreadManger;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.NetworkUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.UidAndImeiUtils;
import com.pelrora.view.recyclerView.XRecyclerView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class HomeFragment extends Fragment implements
        IRegisterIOTCListener, CameraBindDataSendListener,
        View.OnClickListener, XRecyclerView.LoadingListener,
        DeviceConnectThreadManger.OnSetCameraParamListener,
        MyShakeListener.OnShakeListener {
    private String today;

    CameraListAdapterV2 listAdapter;
    MainActivity mMainActivity;
    private String[] timeZoneList = null;
    private int mtotalMinute = 0;
    private Gson gson = new Gson();

    private ExecutorService cacheThreadPool = null;

    MyHandler handler;

    public void startThreadUpholdCameraConnect(MyCamera camera) {
        if (camera == null)
            return;
        if (TextUtils.isEmpty(camera.getUID())) {
            ObtainUuidRunnable runnable = new ObtainUuidRunnable(mMainActivity, camera);
            cacheThreadPool.execute(runnable);
            return;
        }
        DeviceConnectThreadManger.getInstance(mMainActivity, handler).startDeviceThread(camera);
    }

    /**
     * 获取GM01N的arm_state值
     *
     * @param uid
     * @param deviceModel
     */
    public void updateGM01NMotionState(final String uid, String deviceModel) {
        if (uid == null || deviceModel == null)
            return;
        if (!DeviceTypeUtils.isContainInCameraGroupListGM01N(deviceModel)) {
            return;
        }
        final String account = (String) SharedPreferencesUtil.getData(mMainActivity, "account", "account", "");
        final String pass = (String) SharedPreferencesUtil.getData(mMainActivity, "account", "pass", "");
        Observable.just(new GM01NStateBean(uid, deviceModel))
                .delay(0, TimeUnit.MILLISECONDS)
                .retry(3)
                .map(new Function<GM01NStateBean, GM01NStateBean>() {
                    @Override
                    public GM01NStateBean apply(GM01NStateBean bean) throws Exception {
                        String result = HttpConnectUtilV2.getDeviceSettingInfo(account, pass, uid);
                        if (!TextUtils.isEmpty(result)) {
                            result = result.replace("\\", "").replace("\"{", "{").replace("}\"", "}");
                        }
                        bean.result = result;
                        return bean;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<GM01NStateBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GM01NStateBean bean) {
                        if (bean == null)
                            return;
                        Gson gson = new Gson();
                        try {
                            SettingBean settingBean = gson.fromJson(bean.result, SettingBean.class);
                            SettingServerData.getInstance().setSettingBean(settingBean);
                        } catch (Exception e) {
                        }
                        if (!SettingServerData.getInstance().isSettingBeanUsable())
                            return;
                        int pirAlarmType = SettingServerData.getInstance().getSettingBean().arr.setting.pirAlarmType;
                        int motionSensitivity = 0;
                        int volumeSensitivity = 0;
                        switch (pirAlarmType) {
                            case 0:
                                motionSensitivity = 0;
                                volumeSensitivity = 0;
                                break;
                            case 1:
                                motionSensitivity = 1;
                                volumeSensitivity = 0;
                                break;
                            case 2:
                                motionSensitivity = 0;
                                volumeSensitivity = 1;
                                break;
                        }
                        List<MyCamera> cameraList = DeviceListsManager.getCameraList();
                        for (int i = 0; i < cameraList.size(); i++) {
                            MyCamera Camera = cameraList.get(i);
                            if (Camera == null)
                                continue;
                            if (Camera.getUID().equals(bean.uid)) {
                                Camera.getSetting_State().motion_detect_sensitivity = motionSensitivity;
                                Camera.getSetting_State().volume_alarm_sensitivity = volumeSensitivity;
                                break;
                            }
                        }
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged(DeviceListsManager.CameraList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /***
     * 用于更新服务器上存放的设备名称信息
     */
    private boolean isUpdateCameraNameSuccess(Context context, MyCamera myCamera) {
        boolean isUpdateSuccess = true;
        if (myCamera.isLocalDevice()) {
            return isUpdateSuccess;
        } else {
            String email = (String) SharedPreferencesUtil.getData(context, "account", "account", "");//用户邮箱
            String pass = (String) SharedPreferencesUtil.getData(context, "account", "pass", "");//用户密码
            String uid = myCamera.getUID();
            String imei = myCamera.getImei();
            if (UidAndImeiUtils.isImeiValid(myCamera.getImei())) {
                uid = "";
            } else {
                imei = "";
            }
            String result = HttpConnectUtilV2.updateCameraName(email, pass, uid, imei, myCamera.getName(), null);
            Log.i("HomeFragment", "updateCameraName--->email:" + email + "uid:" + uid + "imei:" + imei + "name:" + myCamera.getName());
            Log.i("HomeFragment", "updateCameraName--->result:" + result);
            if (!TextUtils.isEmpty(result)) {
                int ret = HttpConnectUtilV2.getCodeByParseResult(result);
                Log.i("HomeFragment", "updateCameraName--->ret:" + ret);
                OperateLog.i("HomeFragment", "update device name result:" + ret + " ,uid:" + myCamera.getUID());
                if (ret == 0) {
                    isUpdateSuccess = true;
                } else {
                    isUpdateSuccess = false;
                }
            } else {
                isUpdateSuccess = false;
            }

        }
        return isUpdateSuccess;
    }

    /***
     * 获取服务器上的消息未读数量
     */
    private void updateCameraMessageCounts(Context context, MyCamera myCamera) {
        String email = (String) SharedPreferencesUtil.getData(context, "account", "account", "");//用户邮箱
        String pass = (String) SharedPreferencesUtil.getData(context, "account", "pass", "");//用户密码
        myCamera.setVersion(myCamera.getFirmvareVersion());
        SharedPreferencesUtil.saveData(context, "CameraVersion", myCamera.getUID(), myCamera.getFirmvareVersion());
        if (myCamera.getFirmvareVersion() >= 0x020227) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
            try {
                String startTime = simpleDateFormat.parse(today).getTime() / 1000 + "";
                String endTime = System.currentTimeMillis() / 1000 + "";
                getMessageAlarmfromServer(myCamera.getUID(), myCamera.getImei(), email, pass, startTime, endTime, today, "1");


            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private void setDeviceData(Context context, MyCamera myCamera) {
        if (!myCamera.isAppInfoSetSuccess()) {
            if (myCamera.getUID().length() >= 20) {
                int mPostition = (int) SharedPreferencesUtil.getData(context, myCamera.getUID().substring(0, 20), "mPostition", 0xf3);
                if (mPostition < 0 || timeZoneList == null || mPostition >= timeZoneList.length) {
                    mPostition = 0xf3;
                }
                myCamera.sendIOCtrl(0, 2359,
                        setDeviceConfig(myCamera, mPostition));
            }
        }
    }

    /***
     * 同步摄像头时间
     */
    private byte[] syncTime() {
        byte[] tz_name = new byte[16];
        byte[] tz_nameByte = new byte[32];
        byte[] timeMillis = Packet.longToByteArray_Little(Calendar.getInstance().getTimeInMillis() / 1000);
        TimeZone tz = TimeZone.getDefault();
        int total = tz.getRawOffset();
        mtotalMinute = total / (60 * 1000);
        byte[] offSet = Packet.intToByteArray_Little(mtotalMinute);
        byte[] utcCheck = "CheckTZN".getBytes();
        System.arraycopy(utcCheck, 0, tz_name, 0, utcCheck.length);
        System.arraycopy(tz.getID().getBytes(), 0, tz_nameByte, 0, tz.getID().getBytes().length);
        Log.i("syncTime", "offSet时区：" + total + "时区ID:" + tz.getID() + "--->长度tz_nameByte：" + tz_nameByte.length);
        OperateLog.i("HomeFragment", "offSet时区：" + total + " ,时区ID:" + tz.getID());

        byte[] syncTimeByte = new byte[timeMillis.length + offSet.length + tz_name.length + tz_nameByte.length];
        System.arraycopy(timeMillis, 0, syncTimeByte, 0, timeMillis.length);
        System.arraycopy(offSet, 0, syncTimeByte, timeMillis.length, offSet.length);
        System.arraycopy(tz_name, 0, syncTimeByte, timeMillis.length + offSet.length, tz_name.length);
        System.arraycopy(tz_nameByte, 0, syncTimeByte, timeMillis.length + offSet.length + tz_name.length, tz_nameByte.length);
        return syncTimeByte;
    }

    private byte[] setDeviceConfig(MyCamera myCamera, int mPostition) {
        String cameraName = myCamera == null ? "" : myCamera.getName();
        byte[] setDeviceByte = new byte[241];
        byte[] audioEncodeGain = {1, 1, 0, 1};
        byte[] deviceName = new byte[128];
        byte[] jpushServerInfo = new byte[76];
        byte[] deviceTimeZone = new byte[32];

        System.arraycopy(audioEncodeGain, 0, setDeviceByte, 0, 4);
        byte[] nameByte = cameraName.getBytes();
        if (nameByte.length > 128) {
            System.arraycopy(nameByte, 0, deviceName, 0, 128);
        } else {
            System.arraycopy(nameByte, 0, deviceName, 0, nameByte.length);
        }
        System.arraycopy(deviceName, 0, setDeviceByte, 4, 128);

        int daysSupport = isAdded() ? getResources().getInteger(com.telvilix.camera.R.integer.JpushID) : 0x0f;
        byte[] daysSupportByte = DataUtils.intToByteArray2(daysSupport);//15
        byte[] appID = "YOUR_JPUSH_APP_KEY".getBytes();
        byte[] masterSecret = "YOUR_JPUSH_MASTER_SECRET".getBytes();
        System.arraycopy(daysSupportByte, 0, jpushServerInfo, 0, 4);
        System.arraycopy(appID, 0, jpushServerInfo, 4, appID.length);
        System.arraycopy(masterSecret, 0, jpushServerInfo, 40, masterSecret.length);
        System.arraycopy(jpushServerInfo, 0, setDeviceByte, 132, 76);

        if (audioEncodeGain[2] == 1) {
            byte[] mKt_CurrentRid_One = DataUtils.intToByteArray2(mPostition);
            String mAreaName_String = timeZoneList[mPostition];
            String[] mAreaName = mAreaName_String.split(",");
            getTimeZonetDate(mAreaName[5].substring(0, 6));
            if (myCamera != null) {
                byte[] type = Packet.intToByteArray_Little(myCamera.getIsSupportTimeZone());
                System.arraycopy(type, 0, deviceTimeZone, 0, 4);
            }
            byte[] mTimeZone = new byte[8];
            int mTotal = mtotalMinute;
            byte[] offsetByte = Packet.intToByteArray_Little(mTotal);
            Log.i("lee", "offset:" + Packet.byteArrayToInt_Little(offsetByte));
            System.arraycopy(offsetByte, 0, mTimeZone, 0, 4);
            System.arraycopy(mKt_CurrentRid_One, 0, mTimeZone, 4, 4);
            System.arraycopy(mTimeZone, 0, deviceTimeZone, 4, 8);

            byte[] starttime_enable = Packet.intToByteArray_Little(0);
            System.arraycopy(starttime_enable, 0, deviceTimeZone, 12, 4);

            byte[] startTimeStd = new byte[8];
            byte[] stopTimeStd = new byte[8];
            String start_date_String = mAreaName[7];
            if (start_date_String == null || start_date_String.equals("")) {
                startTimeStd[0] = 0;
                startTimeStd[1] = (byte) 0;
                startTimeStd[2] = (byte) 0;
                startTimeStd[3] = (byte) 0;
                startTimeStd[4] = (byte) 0;
            } else {
                String[] start_date = mAreaName[7].split(";");
                startTimeStd[0] = 0;
                startTimeStd[1] = (byte) 0;
                startTimeStd[2] = (byte) (Integer.valueOf(start_date[2])
                        .intValue());
                startTimeStd[3] = (byte) (Integer.valueOf(start_date[0])
                        .intValue());
                startTimeStd[4] = (byte) Integer.valueOf(start_date[1])
                        .intValue();
            }
            String start_time_String = mAreaName[8];
            if (start_time_String == null || start_time_String.equals("")) {
                startTimeStd[5] = (byte) 0;
                startTimeStd[6] = (byte) 0;
                startTimeStd[7] = (byte) 0;
            } else {
                String[] start_time = mAreaName[8].split(":");
                startTimeStd[5] = (byte) (Integer
                        .valueOf(start_time[0].substring(1)).intValue());
                startTimeStd[6] = (byte) Integer.valueOf(start_time[1])
                        .intValue();
                startTimeStd[7] = (byte) Integer.valueOf(start_time[2])
                        .intValue();
            }
            System.arraycopy(startTimeStd, 0, deviceTimeZone, 16, 8);

            String stop_date_String = mAreaName[9];
            if (stop_date_String == null || stop_date_String.equals("")) {
                stopTimeStd[0] = 0;
                stopTimeStd[1] = (byte) 0;
                stopTimeStd[2] = (byte) 0;
                stopTimeStd[3] = (byte) 0;
                stopTimeStd[4] = (byte) 0;
            } else {
                String[] stop_date = mAreaName[9].split(";");
                stopTimeStd[0] = 0;
                stopTimeStd[1] = (byte) 0;
                stopTimeStd[2] = (byte) (Integer.valueOf(stop_date[2])
                        .intValue());
                stopTimeStd[3] = (byte) (Integer.valueOf(stop_date[0])
                        .intValue());
                stopTimeStd[4] = (byte) Integer.valueOf(stop_date[1])
                        .intValue();
            }
            String stop_time_String = mAreaName[10];
            if (stop_time_String == null || stop_time_String.equals("")) {
                stopTimeStd[5] = (byte) 0;
                stopTimeStd[6] = (byte) 0;
                stopTimeStd[7] = (byte) 0;
            } else {
                String[] stop_time = mAreaName[10].split(":");
                stopTimeStd[5] = (byte) (Integer
                        .valueOf(stop_time[0].substring(1)).intValue());
                stopTimeStd[6] = (byte) Integer.valueOf(stop_time[1])
                        .intValue();
                stopTimeStd[7] = (byte) Integer.valueOf(stop_time[2])
                        .intValue();
            }
            System.arraycopy(stopTimeStd, 0, deviceTimeZone, 24, 8);
            System.arraycopy(deviceTimeZone, 0, setDeviceByte, 208, 32);
        }

        if (LanguageUtil.isChineseLanguage(mMainActivity)) {
            setDeviceByte[240] = 0x00;
        } else {
            setDeviceByte[240] = 0x01;
        }
        AppLogger.i("语言类型：" + setDeviceByte[240]);
        return setDeviceByte;
    }

    /***
     * 从服务器获取报警记录，结果通过handler发送
     */
    private void getMessageAlarmfromServer(final String uid, String imei, String account, String pwd,
                                           String startTime, String endTime, final String date, String type) {
        if (!NetworkUtil.isNetworkAvailable(getContext()))
            return;
        String recordJosn = HttpConnectUtilV2.getCameraAlarmRecord(uid, imei, account, pwd, startTime, endTime, type);
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("date", date);
        Message msg = handler.obtainMessage();
        if (recordJosn != null && !recordJosn.equals("")) {
            JSONTokener jsonPArser = new JSONTokener(recordJosn);
            try {
                JSONObject retObj = null;
                retObj = (JSONObject) jsonPArser.nextValue();
                int ret = retObj.getInt("ret");
                String arrObj = retObj.getJSONObject("arr").toString();
                Log.e("lmj", "lmj HomeFragment收到=" + arrObj);
                if (ret == 0) {
                    JSONObject resultsObj = (JSONObject) new JSONTokener(arrObj).nextValue();
                    String resultsArr = resultsObj.getJSONArray("results").toString();
                    int recordCount = resultsObj.getInt("recordCount");
                    msg.what = 1032;
                    bundle.putString("requestDevice", uid);
                    bundle.putString("result", resultsArr);
                    bundle.putInt("recordCount", recordCount);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        msg.setData(bundle);
        handler.sendMessage(msg);

    }

    /*********************
     * 读取时区列表
     *
     ******************/
    private void initTimeZone() {
        getTimeZoneCSV();
    }

    /***
     * 统计时区条目数并读取csv文件中的时区列表
     */
    private void getTimeZoneCSV() {
        TimeZone tz = TimeZone.getDefault();
        String NetName = tz.getDisplayName(false, TimeZone.SHORT);
        String ID = tz.getID();
        String[] areaNames = new String[]{"timeZone.csv"};
        int[] areaModelNum = new int[areaNames.length + 1];
        areaModelNum[0] = 0;
        for (int i = 1; i <= areaNames.length; i++) {
            areaModelNum[i] = getConut(areaNames[i - 1], areaModelNum[i - 1]);
        }

        timeZoneList = new String[areaModelNum[1] - 1];
        for (int i = 0; i < areaNames.length; i++) {
            getCSVdata(areaNames[i], areaModelNum[i] - 1);
        }
    }

    /***
     * 读取csv文件中的所有时区条目（跳过表头）
     */
    private void getCSVdata(String name, int modelIndex) {
        InputStream is = null;
        BufferedReader br = null;
        try {
            is = getResources().getAssets().open(name);
            String line;
            br = new BufferedReader(new InputStreamReader(is, "GBK"));
            try {
                int num = 0;
                int i = 0;
                while ((line = br.readLine()) != null) {

                    String[] mArea = line.split(",");
                    if (num > 0) {
                        timeZoneList[i] = mArea[0] + "," + mArea[1] + "," + mArea[2] + ","
                                + mArea[3] + "," + mArea[4] + "," + mArea[5] + "," + mArea[6] + ","
                                + mArea[7] + "," + mArea[8] + "," + mArea[9] + "," + mArea[10];
                        i++;
                    }
                    num++;
                }
            } catch (IOException e) {
            }

        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
                if (br != null)
                    br.close();
            } catch (IOException e) {
            }
        }
    }

    /********************
     * 获取到时区的个数
     */

    private int getConut(String name, int areaCunt) {
        InputStream is = null;
        BufferedReader br = null;
        try {
            is = getResources().getAssets().open(name);
            String line;
            br = new BufferedReader(new InputStreamReader(is));
            try {
                while ((line = br.readLine()) != null) {
                    String[] mArea = line.split(",");
                    if (!mArea[2].equals("--")) {
                        areaCunt++;
                    }
                }

            } catch (IOException e) {

            }

        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
                if (br != null)
                    br.close();
            } catch (IOException e) {
            }
        }
        return areaCunt;
    }

    /******************
     * 获取时区
     *************/
    // +07:00,-05:00,+12:00
    private void getTimeZonetDate(String mString) {
        if (mString.contains("+")) {// 用+号分割分割+7:00,或者+12:45,
            int startIndex = mString.indexOf("+") + 1;
            int endIndex = mString.indexOf(":");
            if (startIndex == -1 || endIndex == -1) {
                mtotalMinute = 0;
            } else {
                String hour = mString.substring(startIndex, endIndex);
                String minute = mString.substring(endIndex + 1);
                int retHour = Integer.parseInt(hour);
                int retMinute = Integer.parseInt(minute);
                mtotalMinute = retHour * 60 + retMinute;
            }

        } else if (mString.contains("-")) {// 用-号分割-7:00,或者-12:45,
            int startIndex = mString.indexOf("-") + 1;
            int endIndex = mString.indexOf(":");
            if (startIndex == -1 || endIndex == -1) {
                mtotalMinute = 0;
            } else {
                String hour = mString.substring(startIndex, endIndex);
                String minute = mString.substring(endIndex + 1);
                int retHour = Integer.parseInt(hour);
                int retMinute = Integer.parseInt(minute);
                mtotalMinute = -(retHour * 60) - retMinute;
            }

        }

    }

    /**
     * 检测本地摄像头的报警推送开关状态，
     * 全部打开或全部关闭时同步总开关
     */
    public void checkLocalJpushState() {
        List<MyCamera> cameraList = DeviceListsManager.getCameraList();
        int totalCount = cameraList.size();
        int shareCount = 0;
        int openCount = 0;
        int closeCount = 0;
        for (int i = 0; i < totalCount; i++) {
            MyCamera myCamera = cameraList.get(i);
            if (myCamera == null)
                continue;
            if (myCamera.getIsShare().equals("0")) {
                shareCount++;
            } else {
                if (myCamera.getJpushState() == 1) { //开
                    openCount++;
                }
                if (myCamera.getJpushState() == 0) {
                    closeCount++;
                }
            }
        }
        if (!getResources().getString(com.telvilix.camera.R.string.LanguageType).equals("119")) {
            if (openCount == totalCount - shareCount) {
                mMainActivity.alarmAllSwitchChange(0);
            }
            if (closeCount == totalCount - shareCount) {
                mMainActivity.alarmAllSwitchChange(1);
            }
        }
    }
}
