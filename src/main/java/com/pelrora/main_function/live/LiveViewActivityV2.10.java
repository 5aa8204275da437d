package com.pelrora.main_function.live;

import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.telvilix.camera.R;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.ITimeLineListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.Packet;
import com.pelrora.adapter.LiveMessageListAdapter;
import com.pelrora.bean.MyCamera;
import com.pelrora.interfaces.CameraStopVideoListener;
import com.pelrora.log.OperateLog;
import com.pelrora.main_function.BaseFragmentActivity;
import com.pelrora.utils.DataUtils;
import com.pelrora.utils.DateUtils;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DeviceVersionControlUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.view.BatteryView;
import com.pelrora.view.TuneWheel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class LiveViewActivityV2 extends BaseFragmentActivity implements View.OnClickListener, IRegisterIOTCListener, CameraStopVideoListener, LiveMessageListAdapter.OnCaleChangeListener,
        TuneWheel.OnValueNotSlideTipsListener, ITimeLineListener, ActivityCompat.OnRequestPermissionsResultCallback, Monitor.OnMonitorListener, DeviceVersionControlUtil.OnCheckVersionListener {

    private static String imei = " ";
    private String device_type;
    private MyHandler handler;
    private TuneWheel tuneWheel;
    private BatteryView iv_camera_battery;
    private ImageView iv_net_signal;
    private ImageView iv_reconnect;
    private boolean isLoadingShown;
    private TextView live_state;
    private TextView live_state_land;
    private int lastBatteryInfo;
    private long currentPos;
    private int mSelectedChannel;
    private TextView tv_battery_percentage;
    private boolean isPlayBack;
    private MyCamera mCamera;
    private boolean isReConnectBtnShown;
    private int mFrameCount;
    private int mIncompleteFrameCount;
    private int mOnlineNm;
    private long mVideoBPS;
    private int mVideoFPS;
    private TextView debug_info;
    private TextView tv_battery_percentage_land;
    private String view_acc;
    private GregorianCalendar gc;
    private BatteryView iv_camera_battery_land;
    private ImageView iv_net_signal_land;
    private boolean isChangDian;
    private int currentQuality;
    private String currentQualityFlag;
    private float tunelCurrentValue;
    private int tunelScaleNum;
    private int tunelScaleGridTime;
    private float tunelScaleSpeed;
    private int scaleMode;
    private TuneWheel tuneWheel_land;
    private ArrayList<String> tunelSendTimeList;
    private TimeLineLostPacketCheckThread timeLineLostPacketCheckThread;
    private String mDevUUID;
    private int mVideoWidth;
    private int mVideoHeight;
    private String mDevUID;
    private LinearLayout ll_loading;
    private Runnable recordTimeOutRunnable;
    private CheckCameraConnectThread checkCameraConnectThread;

    boolean isChangeHD;
    boolean isChangeSD;


    private void changeQualityState() {
        Log.e("lmj", "isChangeHD=" + isChangeHD);
        Log.e("lmj", "mVideoWidth=" + mVideoWidth);
        Log.e("lmj", "mVideoHeight=" + mVideoHeight);
        // Operator precedence groups this as (!isChangeHD && 1280x720) || 1728x972 || 1728x976, so
        // the two 1728 sizes set HD again even when isChangeHD is already true.
        if (!isChangeHD && mVideoWidth == 1280 && mVideoHeight == 720
                || (mVideoWidth == 1728 && mVideoHeight == 972)
                || (mVideoWidth == 1728 && mVideoHeight == 976)) {
            isChangeHD = true;
            isChangeSD = false;
            currentQuality = 2;
        }

        // Only 640x352 counts as SD here. currentQuality becomes 3 or 4 only when
        // currentQualityFlag is "SD" or "AUTO"; with any other flag it keeps its earlier value
        // while the HD/SD flags still flip.
        if (!isChangeSD && mVideoWidth == 640 && mVideoHeight == 352) {
            isChangeHD = false;
            isChangeSD = true;
            if ("SD".equals(currentQualityFlag)) {
                currentQuality = 3;
            }
            if ("AUTO".equals(currentQualityFlag)) {
                currentQuality = 4;
            }
        }
        Log.e("lmj", "changeQualityState=" + currentQuality);
    }


    protected void setQualityBymVideo() {
        // Maps the decoded frame size to a quality level: the listed large sizes give 2, and every
        // other nonzero size gives 3. A 0x0 size leaves currentQuality unchanged, although the
        // selector is still refreshed.
        if ((mVideoWidth == 1280 && mVideoHeight == 720)
                || (mVideoWidth == 1920 && mVideoHeight == 1080)
                || (mVideoWidth == 1536 && mVideoHeight == 1536)
                || (mVideoWidth == 1728 && mVideoHeight == 972)
                || (mVideoWidth == 1728 && mVideoHeight == 976)) {
            currentQuality = 2;
        } else if ((mVideoWidth == 854 && mVideoHeight == 480)
                || (mVideoWidth == 480 && mVideoHeight == 480)) {
            currentQuality = 3;
        } else if (mVideoWidth != 0 || mVideoHeight != 0) {
            currentQuality = 3;
        }
        setQualitySelectData();
    }

    /**
     * 显示直播页信息
     */
    private void showTestDataInLive() {
        debug_info.setText(
                "BPS:" + mVideoBPS
                        + "\nFPS:" + mVideoFPS
                        + "\nLost / Rec :" + mIncompleteFrameCount + "/" + mFrameCount
                        + "\nOnlineNm:" + mOnlineNm
                        + "\nSessionMode:" + getSessionMode(mCamera != null ? mCamera.getSessionMode() : -1)
                        + "\nBatteryLevel:" + (mCamera != null ? mCamera.getBatteryLevel() : -1)
                        + "\nSignalLevel:" + calculateSignalLevel(mCamera != null ? mCamera.getSignalStrength() : -1, 4)
                        + "\nPerformance:" + getPerformance(mCamera != null ? (int) ((float) mCamera.getDispFrmPreSec() / (float) mCamera.getRecvFrmPreSec() * 100) : -1)
                        + "\nDispFrm / RecvFrm :" + ((mCamera != null ? mCamera.getDispFrmPreSec() : -1) + "/" + (mCamera != null ? mCamera.getRecvFrmPreSec() : -1))
                        + "\nVFC:" + (mCamera == null ? 0 : mCamera.getVideoFrameCount(mSelectedChannel))
                        + "\nUID:" + (mCamera != null ? mCamera.getUID() : "N")
                        + "\nIMEI:" + imei
        );
    }

    /**
     * 显示网络类信息（WIFI 3G）
     */
    protected void showNetWorkTypeInLive() {

        if (DeviceTypeUtils.isContainInCameraGroupListDC09(device_type)) {
            iv_net_signal.setImageResource(R.drawable.net_dc09);
            iv_net_signal_land.setImageResource(R.drawable.net_dc09);

        } else {
            // Network type 1 is Wi-Fi; any other value takes the GSM branch, which compares the
            // raw signal strength in dBm.
            if (mCamera.getNetworkType() == 1) { // wifi
                // Levels 1 to 4 get their own icon; 0 or any out-of-range result falls back to the
                // weakest Wi-Fi icon.
                int level = calculateSignalLevel(mCamera.getSignalStrength(), 4);
                if (level == 4) {
                    iv_net_signal.setImageResource(R.drawable.live_wifi_signal_4);
                    iv_net_signal_land.setImageResource(R.drawable.live_wifi_signal_4);
                } else if (level == 3) {
                    iv_net_signal.setImageResource(R.drawable.live_wifi_signal_3);
                    iv_net_signal_land.setImageResource(R.drawable.live_wifi_signal_3);
                } else if (level == 2) {
                    iv_net_signal.setImageResource(R.drawable.live_wifi_signal_2);
                    iv_net_signal_land.setImageResource(R.drawable.live_wifi_signal_2);
                } else if (level == 1) {
                    iv_net_signal.setImageResource(R.drawable.live_wifi_signal_1);
                    iv_net_signal_land.setImageResource(R.drawable.live_wifi_signal_1);
                } else {
                    iv_net_signal.setImageResource(R.drawable.live_wifi_signal_1);
                    iv_net_signal_land.setImageResource(R.drawable.live_wifi_signal_1);
                }
            } else { // gsm
                // dBm bands: >= -75 gives 4 bars, -85 to -76 gives 3, -95 to -86 gives 2, and
                // anything below -95 gives 1 bar.
                if (mCamera.getSignalStrength() >= -75) { //  强
                    iv_net_signal.setImageResource(R.drawable.live_3g_signal_4);
                    iv_net_signal_land.setImageResource(R.drawable.live_3g_signal_4);
                } else if (mCamera.getSignalStrength() < -75 && mCamera.getSignalStrength() >= -85) { //较强
                    iv_net_signal.setImageResource(R.drawable.live_3g_signal_3);
                    iv_net_signal_land.setImageResource(R.drawable.live_3g_signal_3);
                } else if (mCamera.getSignalStrength() < -85 && mCamera.getSignalStrength() >= -95) { //较弱
                    iv_net_signal.setImageResource(R.drawable.live_3g_signal_2);
                    iv_net_signal_land.setImageResource(R.drawable.live_3g_signal_2);
                } else if (mCamera.getSignalStrength() < -95 && mCamera.getSignalStrength() >= -100) { //弱
                    iv_net_signal.setImageResource(R.drawable.live_3g_signal_1);
                    iv_net_signal_land.setImageResource(R.drawable.live_3g_signal_1);
                } else { //弱
                    iv_net_signal.setImageResource(R.drawable.live_3g_signal_1);
                    iv_net_signal_land.setImageResource(R.drawable.live_3g_signal_1);
                }
            }
        }
    }


    /**
     * 显示电池信息
     */
    protected void showBatteryLevelInLive() {
        Log.i("LiveViewActivityV2", "\u7535\u6c60\u4fe1\u606f:" + mCamera.getBatteryLevel() + "-----lastBatteryInfo:" + lastBatteryInfo);
        // Skips redraws when the level hasn't changed. lastBatteryInfo is updated before the
        // negative check, so a repeated negative value also returns early here.
        if (lastBatteryInfo == mCamera.getBatteryLevel()) {
            return;
        }
        lastBatteryInfo = mCamera.getBatteryLevel();
        if (lastBatteryInfo < 0) {
            return;
        }
        // Battery codes: 0 to 100 is the plain percentage, 101 means charging with no percentage,
        // and 102 to 200 means charging with percentage = value - 100 (for example 150 shows
        // "50%"). Anything above 200 resets the icon to 0.
        if (lastBatteryInfo >= 0 && lastBatteryInfo <= 100) {//Battery
            iv_camera_battery.setPercentage(lastBatteryInfo);
            iv_camera_battery_land.setPercentage(lastBatteryInfo);
            // Device types "164" and "166" show the battery icon without a percentage text.
            if ((!"164".equals(device_type)) && !("166".equals(device_type))) {
                tv_battery_percentage.setText(lastBatteryInfo + "%");
                tv_battery_percentage_land.setText(lastBatteryInfo + "%");
            } else {
                tv_battery_percentage.setText("");
                tv_battery_percentage_land.setText("");
            }
        } else if (lastBatteryInfo == 101) {//充电
            iv_camera_battery.setImageResource(R.drawable.live_socket_icon);
            tv_battery_percentage.setText("");
            iv_camera_battery_land.setImageResource(R.drawable.live_socket_icon);
            tv_battery_percentage_land.setText("");
            isChangDian = true;
        } else if (lastBatteryInfo > 101 && lastBatteryInfo <= 200) {
            isChangDian = true;
            if (DeviceTypeUtils.isContainInCameraGroupList16X(device_type)) {
                iv_camera_battery.setImageResource(R.drawable.live_socket_icon);
                tv_battery_percentage.setText("");
                iv_camera_battery_land.setImageResource(R.drawable.live_socket_icon);
                tv_battery_percentage_land.setText("");
            } else {
                iv_camera_battery.setImageResource(R.drawable.live_socket_icon);
                // Removes the charging offset: 187 becomes "87%".
                tv_battery_percentage.setText((lastBatteryInfo - 100) + "%");

                iv_camera_battery_land.setImageResource(R.drawable.live_socket_icon);
                tv_battery_percentage_land.setText((lastBatteryInfo - 100) + "%");
            }
        } else {
            iv_camera_battery.setPercentage(0);
            tv_battery_percentage.setText("");
            iv_camera_battery_land.setPercentage(0);
            tv_battery_percentage_land.setText("");
        }

        // Device type "181" is always treated as charging and never shows a percentage, whatever
        // branch ran above. getDeviceType() must not be null here.
        if (mCamera.getDeviceType().equals("181")) {
            isChangDian = true;
            tv_battery_percentage.setText("");
            tv_battery_percentage_land.setText("");
        }

    }

    protected void showBpsInLive() {
        // mVideoBPS is in bits per second; dividing by 8 gives bytes, shown as KB/s. For example,
        // 64000 becomes 8000.
        int kb_s = (int) ((1.0f * mVideoBPS / 8));
        live_state.setText(kb_s + "KB/s");
        live_state_land.setText(kb_s + "KB/s");
    }

    private void showReConnectLayout() {
        isReConnectBtnShown = true;
        iv_reconnect.setVisibility(View.VISIBLE);
    }

    private void dissmissReConnectLayout() {
        isReConnectBtnShown = false;
        iv_reconnect.setVisibility(View.GONE);
    }

    private void showLoadingLayout() {
        isLoadingShown = true;
        ll_loading.setVisibility(View.VISIBLE);
        recycleLoading();
    }

    private void dissmissLoadingLayout() {
        isLoadingShown = false;
        // Cancels the pending record-timeout callback so it cannot fire after loading has already
        // ended.
        handler.removeCallbacks(recordTimeOutRunnable);
        ll_loading.setVisibility(View.GONE);
        recycleLoading();
    }

    private void startTimeLineLostPacketCheckThread() {
        // Stops and joins any previous checker first so that at most one instance runs.
        stopTimeLineLostPacketCheckThread();
        timeLineLostPacketCheckThread = new TimeLineLostPacketCheckThread();
        timeLineLostPacketCheckThread.start();
    }

    private void stopTimeLineLostPacketCheckThread() {
        if (timeLineLostPacketCheckThread != null) {
            timeLineLostPacketCheckThread.isRun = false;
            // Shortens the thread's sleep intervals and interrupts it so join() returns quickly
            // instead of waiting out a long sleep. Because this join runs on the caller's thread,
            // it blocks the caller until the checker exits.
            timeLineLostPacketCheckThread.sleepTime1 = 50;
            timeLineLostPacketCheckThread.sleepTime2 = 50;
            timeLineLostPacketCheckThread.interrupt();
            try {
                timeLineLostPacketCheckThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            timeLineLostPacketCheckThread = null;
        }
    }

    private void sendIOtrlForTimeLine(String time, int videotypePt, int timelineProName) {

        // time must be "yyyy-M-d", plus a fourth "-channel" field when videotypePt is 3; a missing
        // field throws ArrayIndexOutOfBoundsException, and a non-numeric one throws
        // NumberFormatException.
        String[] strings = time.split("-");
        int year = Integer.parseInt(strings[0]);
        int month = Integer.parseInt(strings[1]);
        int day = Integer.parseInt(strings[2]);
        int channel = 0;
        if (videotypePt == 3) {
            channel = Integer.parseInt(strings[3]);
        }
        // 13-byte request layout: year as little-endian in bytes 0-1, month in 2, day in 3, zero
        // in 4, channel in 5, zero in 6-7, a 4-byte little-endian type field in 8-11, and
        // videotypePt in 12.
        byte[] byteTime = new byte[13];
        System.arraycopy(Packet.intToByteArray_Little(year), 0, byteTime, 0, 2);
        byteTime[2] = (byte) month;
        byteTime[3] = (byte) day;
        byteTime[4] = 0;
        byteTime[5] = (byte) channel;
        byteTime[6] = 0;
        byteTime[7] = 0;
        // For any videotypePt other than 2 or 3, the type field stays all zeros.
        byte[] timeType = new byte[4];
        if (videotypePt == 2) {
            timeType = Packet.intToByteArray_Little(timelineProName);
        } else if (videotypePt == 3) {
            timeType = Packet.intToByteArray_Little(3);
        }
        byteTime[12] = (byte) videotypePt;
        System.arraycopy(timeType, 0, byteTime, 8, timeType.length);

        if (mCamera != null) {
            // Timeline collection is started before the request is sent, so the reply cannot
            // arrive before the camera is ready to take it.
            mCamera.startGetTimelineData(mSelectedChannel);
            // IOTYPE_USER_IPCAM_LIVE_GET_TIMELINE_INFO_REQ
            mCamera.sendIOCtrl(0, 2401, byteTime);
            Log.i("TunelWheel", "IOTYPE_USER_IPCAM_LIVE_GET_TIMELINE_INFO_REQ:" + Arrays.toString(byteTime));
        }

        // Records which days have been requested, as yyyy_MM_dd strings, with no duplicates.
        // clear() resets the reused calendar so no time fields from a previous call carry over.
        gc.clear();
        gc.set(year, month - 1, day);
        Date date = gc.getTime();
        SimpleDateFormat format3 = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String sendTime = yyyyMMddToyyyy_MM_dd(format3.format(date));
        if (!tunelSendTimeList.contains(sendTime)) {
            tunelSendTimeList.add(sendTime);
        }
        // Requests with type 2 and name 3 also mark the two previous days as requested; for
        // example, a request for 2-1 also records 1-31 and 1-30, because the calendar handles
        // month rollover.
        if (videotypePt == 2 && timelineProName == 3) {
            gc.add(Calendar.DAY_OF_MONTH, -1);
            date = gc.getTime();
            sendTime = yyyyMMddToyyyy_MM_dd(format3.format(date));
            if (!tunelSendTimeList.contains(sendTime)) {
                tunelSendTimeList.add(sendTime);
            }
            gc.add(Calendar.DAY_OF_MONTH, -1);
            date = gc.getTime();
            sendTime = yyyyMMddToyyyy_MM_dd(format3.format(date));
            if (!tunelSendTimeList.contains(sendTime)) {
                tunelSendTimeList.add(sendTime);
            }
        }
    }

    @Override
    public void onCaleChange(int count) {
        if (count == 1) {
            currentPos = currentPos - 1;
        } else {
            currentPos = currentPos + 1;
        }
        // currentPos is a day offset from now; count == 1 moves back one day and any other count
        // moves forward. The long arithmetic (currentPos is a long) keeps the millisecond product
        // from overflowing int.
        String calculateDate = DateUtils.getDateTimeByMillisecond(String.valueOf(System.currentTimeMillis() + currentPos * 24 * 60 * 60 * 1000));
        int year = Integer.parseInt(calculateDate.substring(0, 4));
        int month = Integer.parseInt(calculateDate.substring(4, 6));
        int day = Integer.parseInt(calculateDate.substring(6, 8));
        Log.i("LiveView", "y:" + year + " ,m:" + month + " ,d:" + day);
        // Builds an 11-byte command with a big-endian channel 0 in bytes 0-3, a little-endian year
        // plus month and day in bytes 4-7, and zeros in 8-10. Nothing is sent from this method.
        byte[] commandbyte = new byte[11];
        byte[] channelByte = Packet.intToByteArray_Big(0);

        byte[] timeByte = new byte[4];
        System.arraycopy(Packet.shortToByteArray_Little((short) year), 0, timeByte, 0, 2);
        timeByte[2] = (byte) month;
        timeByte[3] = (byte) day;

        System.arraycopy(channelByte, 0, commandbyte, 0, 4);
        System.arraycopy(timeByte, 0, commandbyte, 4, 4);
        commandbyte[8] = 0;
        commandbyte[9] = 0;
        commandbyte[10] = 0;
    }

    /**
     * 获取摄像机的UID和ACC
     */
    private void getCameraInfo(MyCamera camera) {
        if (camera != null) {
            mDevUID = camera.getUID();
            mDevUUID = camera.getUUID();
        }
        // Reads the stored account with "" as the default. The UID and UUID are left unchanged
        // when camera is null.
        view_acc = (String) SharedPreferencesUtil.getData(LiveViewActivityV2.this, "account", "account", "");
    }

    /**
     * Zero-pads to two digits: 5 gives "05" and 12 gives "12". A number of three or more digits,
     * or a negative number of two or more digits, returns null.
     */
    private String shortformat(int number) {
        String result = null;
        String str = "" + number;
        switch (str.length()) {
            case 1:
                result = "0" + str;
                break;
            case 2:
                result = str;
                break;

            default:
                break;
        }

        return result;
    }

    /**
     * 录像回放
     */
    private void timelinePlayback(final String time) {
        if (time == null) {
            return;
        }
        if (!time.contains("-")) {
            return;
        }
        String[] strings = time.split("-");
        // Needs at least year, month, day, hour, minute and second; shorter or null input is
        // ignored without sending anything.
        if (strings.length < 6) {
            return;
        }
        // 9-byte seek request: minute, hour, day and month in bytes 0-3, the four year bytes from
        // DataUtils.intToByteArray2 in bytes 4-7, and second in byte 8.
        byte[] sendTime = new byte[9];
        int year = Integer.parseInt(strings[0]);
        int month = Integer.parseInt(strings[1]);
        int day = Integer.parseInt(strings[2]);
        int hour = Integer.parseInt(strings[3]);
        int minute = Integer.parseInt(strings[4]);
        int second = Integer.parseInt(strings[5]);
        byte[] channel = DataUtils.intToByteArray2(year);
        sendTime[0] = (byte) minute;
        sendTime[1] = (byte) hour;
        sendTime[2] = (byte) day;
        sendTime[3] = (byte) month;
        System.arraycopy(channel, 0, sendTime, 4, channel.length);
        sendTime[8] = (byte) second;
        if (mCamera != null) {
            // IOTYPE_USER_IPCAM_SET_TIMELINE_POINT_REQ
            mCamera.sendIOCtrl(0, 2199, sendTime);
            Log.i("PlayBackMessage", "timelinePlayback-->IOTYPE_USER_IPCAM_SET_TIMELINE_POINT_REQ:" + time + " ,timeByte:" + Arrays.toString(sendTime));
        }
        // Only the wheel for the current orientation is moved. Its resulting position and scale
        // settings are saved in the tunel* fields so the wheel can be restored later.
        if (isLand()) {
            tuneWheel_land.setValue(tuneWheel_land.time2Value(time));
            tuneWheel_land.setIsStopSlide(true);
            OperateLog.i("LiveViewActivityV2", "tuneWheel_land.setValue//onResume() time:" + time);
            tunelCurrentValue = tuneWheel_land.getValue();
            tunelScaleNum = tuneWheel_land.getSCALENUM();
            tunelScaleGridTime = tuneWheel_land.getLargeGridTime();
            tunelScaleSpeed = tuneWheel_land.getScrollSpeed();
            scaleMode = tuneWheel_land.getScaleMode();
        } else {
            tuneWheel.setValue(tuneWheel.time2Value(time));
            tuneWheel.setIsStopSlide(true);
            OperateLog.i("LiveViewActivityV2", "tuneWheel.setValue//onResume() time:" + time);
            tunelCurrentValue = tuneWheel.getValue();
            tunelScaleNum = tuneWheel.getSCALENUM();
            tunelScaleGridTime = tuneWheel.getLargeGridTime();
            tunelScaleSpeed = tuneWheel.getScrollSpeed();
            scaleMode = tuneWheel.getScaleMode();
        }

        // Switches the screen to playback mode after the seek request.
        isPlayBack = true;
        showLiveUI(false);
    }

    private void startCheckCameraConnectThread() {
        // Stops and joins any running checker before starting a new one, so that two checkers
        // never run at once.
        if (checkCameraConnectThread != null) {
            checkCameraConnectThread.isRun = false;
            try {
                checkCameraConnectThread.interrupt();
                checkCameraConnectThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            checkCameraConnectThread = null;
        }
        checkCameraConnectThread = new CheckCameraConnectThread();
        checkCameraConnectThread.start();
    }

    /**
     * Safe to call when no checker exists; join() blocks the caller until the thread exits.
     */
    private void stopCheckCameraConnectThread() {
        if (checkCameraConnectThread != null) {
            checkCameraConnectThread.isRun = false;
            try {
                checkCameraConnectThread.interrupt();
                checkCameraConnectThread.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
            checkCameraConnectThread = null;
        }
    }
}
