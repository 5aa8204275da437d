package com.pelrora.main_function.live;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.telvilix.camera.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.ITimeLineListener;
import com.tutk.IOTC.Packet;
import com.pelrora.adapter.LiveMessageListAdapter;
import com.pelrora.bean.CanvasTime;
import com.pelrora.bean.MyCamera;
import com.pelrora.bean.TunelBeanChild;
import com.pelrora.bean.TunelBeanParent;
import com.pelrora.interfaces.CameraStopVideoListener;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.DateUtils;
import com.pelrora.utils.TunelUtils;
import com.pelrora.view.BatteryView;
import com.pelrora.view.TuneWheel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: LiveViewActivity
 * @Description:直播View
 */
public class LiveViewActivity extends BaseActivity implements View.OnClickListener, IRegisterIOTCListener,
        CameraStopVideoListener, LiveMessageListAdapter.OnCaleChangeListener, TuneWheel.OnValueNotSlideTipsListener, ITimeLineListener {

    private int time;


    private MyCamera mCamera = null;
    private int currentQuality = -1;


    private boolean isLoadingShown = false, isReConnectBtnShown = false;
    private boolean isExit = false;


    private MyHandler handler = new MyHandler(this);


    private int lastBatteryInfo = 0;
    private ImageView iv_net_signal;
    private LinearLayout ll_loading;
    private TextView debug_info, live_state;
    private ImageView iv_reconnect;
    private BatteryView iv_camera_battery;
    private TuneWheel tuneWheel;
    private TunelUtils tunelUtils;


    private void showTestDataInLive() {
        debug_info.setText(

                "BPS:" + mVideoBPS + "\n" +
                        "FPS:" + mVideoFPS + "\n" +
                        "FrameCount:" + mFrameCount + "\n" +
                        "OnlineNm:" + mOnlineNm + "\n" +
                        "NetworkType:" + mCamera.getNetworkType() + " (1:wifi,2:3G)" + "\n" +
                        "IncompleteFrameCount:" + mIncompleteFrameCount + "\n" +
                        "BatteryLevel:" + mCamera.getBatteryLevel() + "\n" +
                        "SignalLevel:" + calculateSignalLevel(mCamera.getSignalStrength(), 4));
    }

    protected void setQualityBymVideo() {

        // 1280x720 maps to quality 2. Any other size, including 854x480, maps to 3.
        if (mVideoWidth == 1280 && mVideoHeight == 720) {
            currentQuality = 2;

        } else if (mVideoWidth == 854 && mVideoHeight == 480) {
            currentQuality = 3;

        } else {
            currentQuality = 3;

        }
        setQualitySelectData();
    }

    protected void showNetWorkTypeInLive() {
        if (mCamera.getNetworkType() == 1) {
            // Wi-Fi uses 4 signal levels, and anything below level 2 shows the one-bar icon. Other
            // network types are graded directly on signal strength with thresholds -75, -85, -95
            // and -100; below -100 also shows one bar.
            int signalLevel = calculateSignalLevel(mCamera.getSignalStrength(), 4);
            if (signalLevel == 4) {
                iv_net_signal.setImageResource(R.drawable.live_wifi_signal_4);
            } else if (signalLevel == 3) {
                iv_net_signal.setImageResource(R.drawable.live_wifi_signal_3);
            } else if (signalLevel == 2) {
                iv_net_signal.setImageResource(R.drawable.live_wifi_signal_2);
            } else if (signalLevel == 1) {
                iv_net_signal.setImageResource(R.drawable.live_wifi_signal_1);
            } else {
                iv_net_signal.setImageResource(R.drawable.live_wifi_signal_1);
            }

        } else {
            if (mCamera.getSignalStrength() >= -75) {
                iv_net_signal.setImageResource(R.drawable.live_3g_signal_4);
            } else if (mCamera.getSignalStrength() >= -85) {
                iv_net_signal.setImageResource(R.drawable.live_3g_signal_3);
            } else if (mCamera.getSignalStrength() >= -95) {
                iv_net_signal.setImageResource(R.drawable.live_3g_signal_2);
            } else if (mCamera.getSignalStrength() >= -100) {
                iv_net_signal.setImageResource(R.drawable.live_3g_signal_1);
            } else {
                iv_net_signal.setImageResource(R.drawable.live_3g_signal_1);
            }
        }
    }


    protected void showBatteryLevelInLive() {
        // This skips the redraw when the level has not changed. A negative level is stored but
        // never drawn, and 101 or more shows the socket icon instead of a battery.
        if (lastBatteryInfo == mCamera.getBatteryLevel()) {
            return;
        } else {
            lastBatteryInfo = mCamera.getBatteryLevel();
        }

        if (lastBatteryInfo < 0) {
            return;
        } else if (mCamera.getBatteryLevel() >= 101) {
            iv_camera_battery.setImageResource(R.drawable.live_socket_icon);
        } else if (mCamera.getBatteryLevel() >= 80) {
            iv_camera_battery.setImageResource(R.drawable.live_battery_5);
        } else if (mCamera.getBatteryLevel() >= 60) {
            iv_camera_battery.setImageResource(R.drawable.live_battery_4);
        } else if (mCamera.getBatteryLevel() >= 40) {
            iv_camera_battery.setImageResource(R.drawable.live_battery_3);
        } else if (mCamera.getBatteryLevel() >= 20) {
            iv_camera_battery.setImageResource(R.drawable.live_battery_2);
        } else if (mCamera.getBatteryLevel() >= 5) {
            iv_camera_battery.setImageResource(R.drawable.live_battery_1);
        } else {
            iv_camera_battery.setImageResource(R.drawable.live_battery_0);
        }
    }


    protected void showBpsInLive() {
        // This divides bits by 8 to get bytes, but no divide by 1000 happens. The KB/s label
        // therefore shows the raw byte count truncated to an int, for example 800000 shows as
        // 100000.
        float bytes = mVideoBPS * 1.0f / 8;
        int kbps = (int) bytes;
        live_state.setText(kbps + "KB/s");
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
        // If loading is still shown after 3 s, recordTimeOutRunnable stops recording unless
        // isRecord is set. Dismissing the loading layout cancels this callback.
        handler.postDelayed(recordTimeOutRunnable, 3 * 1000);
    }

    private void dissmissLoadingLayout() {
        isLoadingShown = false;
        handler.removeCallbacks(recordTimeOutRunnable);
        ll_loading.setVisibility(View.GONE);
        recycleLoading();
    }

    private Runnable recordTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isRecord) {
                LiveViewActivity.this.stopRecord();
            }
        }
    };

    private ArrayList<TunelBeanParent> tunelTimelineList = new ArrayList<>();  //录像数据
    private ArrayList<TunelBeanParent> tunelAlarmList = new ArrayList<>();  //事件数据
    private Map<String, ArrayList<String>> packageTimeMap = new HashMap<>();                //存放接收包中的时间戳

    /**
     * Splits one timeline packet into a dated header and a per-second status run, then merges the
     * result into tunelTimelineList and tunelAlarmList. The method is synchronized so two packets
     * never merge into the shared lists at once. Packets shorter than 8 bytes make the station
     * array size negative and throw.
     */
    public synchronized void tunelDataTrans(byte[] dataBuff) {

        ArrayList<TunelBeanParent> alarmTimeDataList = new ArrayList<>();
        ArrayList<TunelBeanParent> timelineDataList = new ArrayList<>();
        // 分割包体为 8 字节 和 剩下的时间数据
        byte[] time_buf = new byte[8];
        // Everything after the 8-byte header is one status byte per second, counted from the
        // header time; a packet of exactly 8 bytes yields no segments.
        byte[] station_buf = new byte[dataBuff.length - 8];
        System.arraycopy(dataBuff, 0, time_buf, 0, time_buf.length);
        System.arraycopy(dataBuff, time_buf.length, station_buf, 0, station_buf.length);
        // 前两个 字节解析 年
        byte[] searchTime_Buf_year = new byte[2];
        System.arraycopy(time_buf, 0, searchTime_Buf_year, 0, searchTime_Buf_year.length);
        // The year is the first two header bytes, read little-endian; bytes 2 to 7 are single
        // signed bytes.
        short iYear = Packet.byteArrayToShort_Little(searchTime_Buf_year, 0);

        byte iMonth = time_buf[2];

        byte iDay = time_buf[3];

        byte iHour = time_buf[4];

        byte iMin = time_buf[5];

        byte iSec = time_buf[6];

        // This key skips iHour and puts iMin, iSec and byte 7 in the hour, minute and second slots
        // of the parse pattern, so longtime is built from those three bytes as laid out here.
        String date = iYear + "-" + iMonth + "-" + iDay + "-" + iMin + "-" + iSec + "-" + time_buf[7];
        // The day key groups packets for packageTimeMap; the same timestamp string is stored only
        // once per day.
        String dat = iYear + "-" + iMonth + "-" + iDay;

        long longtime = DateUtils.String2Millis(date, "yyyy-MM-dd-HH-mm-ss");

        ArrayList<String> arrayList = packageTimeMap.get(dat);
        if (arrayList == null) {
            arrayList = new ArrayList<String>();
            arrayList.add(date);
        } else {
            if (!arrayList.contains(date)) {
                arrayList.add(date);
            }
        }

        packageTimeMap.put(dat, arrayList);

        int m = 0;
        int j = station_buf.length;
        byte bt = 0;
        Log.i("tuneltime", "***********收到包**************");
        // A non-zero status byte starts a run: its low 6 bits give the run length in seconds (0 to
        // 63), bit 7 marks recording and bit 6 marks an event. The index then jumps past the run,
        // so bytes inside it are never read as new runs.
        for (int i = 0; i < j; i++) {
            // Every loop checks isExit so a packet arriving while the screen closes is abandoned
            // without touching the shared lists.
            if (isExit) {
                return;
            }
            if (i >= j) {  //防止数组越界
                break;
            }
            if (station_buf[i] != bt) {
                m = (station_buf[i] & 0x3F);
                CanvasTime ct = new CanvasTime();
                // Second i of the run starts i seconds after the header time; mil / 1000 * 1000
                // drops the milliseconds before formatting.
                long mil = longtime + i * 1000;
                String cutTime = DateUtils.getDateByMillis(mil / 1000 * 1000, "yyyy-MM-dd-HH-mm-ss");

                // Width is in minutes: a run byte of 0x9E has length 30, giving a width of 0.5.
                float width = m * 1.0f / 60;
                ct.setStartTime(cutTime);
                ct.setWidth(width);
                ct.setIndexValue(tuneWheel.time2Value(cutTime));
                String[] split = cutTime.split("-");
                // The date and hour are taken again from the formatted run start, so a run that
                // crosses midnight or an hour boundary is filed under the day and hour it starts
                // in, not the header's.
                Short year = Short.parseShort(split[0]);
                byte mon = (byte) Integer.parseInt(split[1]);
                byte day = (byte) Integer.parseInt(split[2]);
                byte hour = (byte) Integer.parseInt(split[3]);

                String date2 = year + "-" + mon + "-" + day;
                int flag = 0;

                // 第 7 位标记录像数据
                if (((station_buf[i] >> 7) & 1) == 1) {
                    // Segments are grouped by day (TunelBeanParent) and then by hour
                    // (TunelBeanChild). A day or hour not yet seen gets a new bucket holding this
                    // one segment.
                    if (timelineDataList.size() == 0) {
                        TunelBeanParent tunelBeanParent = new TunelBeanParent();
                        tunelBeanParent.setTime(date2);
                        TunelBeanChild tunelBeanChild = new TunelBeanChild();
                        tunelBeanChild.setHour(hour + "");
                        tunelBeanChild.getList().add(ct);
                        tunelBeanParent.getTimelineList2().add(tunelBeanChild);
                        timelineDataList.add(tunelBeanParent);
                    } else {
                        for (int k = 0; k < timelineDataList.size(); k++) {
                            if (timelineDataList.get(k).getTime().equals(date2)) {
                                flag = 0;
                                ArrayList<TunelBeanChild> xiangzi = new ArrayList<>();
                                ArrayList<TunelBeanChild> xiangzi2 = timelineDataList.get(k).getTimelineList2();
                                for (int l = 0; l < xiangzi2.size(); l++) {
                                    if (isExit) {
                                        return;
                                    }
                                    //找到当前包在哪个盒子里面
                                    if (xiangzi2.get(l).getHour().equals(hour + "")) {
                                        //判断上一个时间有多长最后一个时间加起来的秒数是否小于5秒 小于就累加
                                        ArrayList<CanvasTime> last_time = xiangzi2.get(l).getList();
                                        String start_time = last_time.get(last_time.size() - 1).getStartTime();
                                        float last_w = last_time.get(last_time.size() - 1).getWidth();
                                        long last_time1 = DateUtils.String2Millis(start_time, "yyyy-MM-dd-HH-mm-ss") + ((long) (last_w * 60 * 1000));
                                        long cur_time = mil;
                                        String last_time_format = DateUtils.getDateByMillis(last_time1, "yyyy-MM-dd-HH-mm-ss");
                                        // A recording segment is merged into the hour's last
                                        // segment when it starts exactly where that one ends, or
                                        // within 5 s of it. The width then grows by both lengths
                                        // plus the gap. For example, 0.5 min ending at 10:00:30
                                        // plus 0.5 min starting at 10:00:32 gives 0.5 + 0.5 +
                                        // 2/60, about 1.03 min.
                                        if (cutTime.equals(last_time_format) || Math.abs(cur_time - last_time1) <= 5000) { //小于5秒 累加
                                            float count_w = last_w + width + ((long) ((cur_time / 1000)) - ((long) (last_time1 / 1000))) * 1.0f / 60;
                                            last_time.get(last_time.size() - 1).setWidth(count_w);
                                        } else {
                                            xiangzi2.get(l).getList().add(ct);
                                        }
                                        flag = 1;
                                        break;
                                    } else {
                                        flag = 0;
                                    }

                                }
                                // flag stays 0 only when no hour bucket matched, so a new hour
                                // bucket is added to this day. It is set to 1 afterwards so the
                                // outer check does not also add a new day.
                                if (flag == 0) {
                                    TunelBeanChild tunelBeanChild = new TunelBeanChild();
                                    tunelBeanChild.setHour(hour + "");
                                    tunelBeanChild.getList().add(ct);
                                    timelineDataList.get(k).getTimelineList2().add(tunelBeanChild);
                                }
                                flag = 1;
                            }
                        }
                        // flag is 0 here only when no day in this packet's list matched date2.
                        if (flag == 0) {
                            TunelBeanParent tunelBeanParent = new TunelBeanParent();
                            tunelBeanParent.setTime(date2);
                            TunelBeanChild tunelBeanChild = new TunelBeanChild();
                            tunelBeanChild.setHour(hour + "");
                            tunelBeanChild.getList().add(ct);
                            tunelBeanParent.getTimelineList2().add(tunelBeanChild);
                            timelineDataList.add(tunelBeanParent);
                        }
                    }
                }
                // The -1 allows for the loop's own i++. A run byte whose length bits are 0
                // advances by 0 and moves on to the next byte.
                i += (station_buf[i] & 0x3F) - 1;
            }
        }

        for (int i = 0; i < j; i++) {
            if (isExit) {
                return;
            }
            if (i >= j) {
                break;
            }
            if (station_buf[i] != bt) {
                m = (station_buf[i] & 0x3F);
                CanvasTime ct = new CanvasTime();

                long mil = longtime + i * 1000;

                String cutTime = DateUtils.getDateByMillis(mil / 1000 * 1000, "yyyy-MM-dd-HH-mm-ss");

                float width = m * 1.0f / 60;
                ct.setStartTime(cutTime);
                ct.setWidth(width);
                ct.setIndexValue(tuneWheel.time2Value(cutTime));
                String[] split = cutTime.split("-");
                Short year = Short.parseShort(split[0]);
                byte mon = (byte) Integer.parseInt(split[1]);
                byte day = (byte) Integer.parseInt(split[2]);
                byte hour = (byte) Integer.parseInt(split[3]);

                String date2 = year + "-" + mon + "-" + day;

                int flag = 0;

                // 第 6 位标记事件数据
                if (((station_buf[i] >> 6) & 1) == 1) {
                    if (isExit) {
                        return;
                    }
                    if (alarmTimeDataList.size() == 0) {
                        TunelBeanParent tunelBeanParent = new TunelBeanParent();
                        tunelBeanParent.setTime(date2);
                        TunelBeanChild tunelBeanChild = new TunelBeanChild();
                        tunelBeanChild.setHour(hour + "");
                        tunelBeanChild.getList().add(ct);
                        tunelBeanParent.getAlarmList2().add(tunelBeanChild);
                        alarmTimeDataList.add(tunelBeanParent);
                    } else {
                        for (int k = 0; k < alarmTimeDataList.size(); k++) {
                            if (isExit) {
                                return;
                            }
                            if (alarmTimeDataList.get(k).getTime().equals(date2)) {
                                flag = 0;
                                ArrayList<TunelBeanChild> xiangzi = new ArrayList<>();
                                ArrayList<TunelBeanChild> xiangzi2 = alarmTimeDataList.get(k).getAlarmList2();
                                for (int l = 0; l < xiangzi2.size(); l++) {
                                    if (isExit) {
                                        return;
                                    }
                                    if (xiangzi2.get(l).getHour().equals(hour + "")) {
                                        //上一段结束时间与当前时间相同就累加
                                        ArrayList<CanvasTime> last_time = xiangzi2.get(l).getList();
                                        String start_time = last_time.get(last_time.size() - 1).getStartTime();
                                        float last_w = last_time.get(last_time.size() - 1).getWidth();
                                        long last_time1 = DateUtils.String2Millis(start_time, "yyyy-MM-dd-HH-mm-ss") + ((long) (last_w * 60 * 1000));
                                        long cur_time = mil;
                                        String last_time_format = DateUtils.getDateByMillis(last_time1, "yyyy-MM-dd-HH-mm-ss");
                                        if (cutTime.equals(last_time_format)) {
                                            float count_w = last_w + width + ((long) ((cur_time / 1000)) - ((long) (last_time1 / 1000))) * 1.0f / 60;
                                            last_time.get(last_time.size() - 1).setWidth(count_w);
                                        } else {
                                            xiangzi2.get(l).getList().add(ct);
                                        }
                                        flag = 1;
                                        break;
                                    } else {
                                        flag = 0;
                                    }

                                }
                                if (flag == 0) {
                                    TunelBeanChild tunelBeanChild = new TunelBeanChild();
                                    tunelBeanChild.setHour(hour + "");
                                    tunelBeanChild.getList().add(ct);
                                    alarmTimeDataList.get(k).getAlarmList2().add(tunelBeanChild);
                                }
                                flag = 1;
                            }
                        }
                        if (flag == 0) {
                            TunelBeanParent tunelBeanParent = new TunelBeanParent();
                            tunelBeanParent.setTime(date2);
                            TunelBeanChild tunelBeanChild = new TunelBeanChild();
                            tunelBeanChild.setHour(hour + "");
                            tunelBeanChild.getList().add(ct);
                            tunelBeanParent.getAlarmList2().add(tunelBeanChild);
                            alarmTimeDataList.add(tunelBeanParent);
                        }
                    }
                }
                i += (station_buf[i] & 0x3F) - 1;
            }
        }
        // This merges the packet's days into the kept list. For a day that already exists, an hour
        // present in both has its segment list replaced by the packet's list, not appended to. New
        // hours and new days are added as they come.
        for (int i = 0; i < timelineDataList.size(); i++) {
            if (isExit)
                return;
            int flag = 0;
            for (int j1 = 0; j1 < tunelTimelineList.size(); j1++) {
                if (isExit)
                    return;
                if (timelineDataList.get(i).getTime().equals(tunelTimelineList.get(j1).getTime())) {
                    flag = 1;
                    ArrayList<TunelBeanChild> timelineList2 = timelineDataList.get(i).getTimelineList2();
                    ArrayList<TunelBeanChild> timelineList3 = tunelTimelineList.get(j1).getTimelineList2();
                    for (int i2 = 0; i2 < timelineList2.size(); i2++) {
                        if (isExit)
                            return;
                        flag = 0;
                        for (int j2 = 0; j2 < timelineList3.size(); j2++) {
                            if (timelineList2.get(i2).getHour().equals(timelineList3.get(j2).getHour())) {
                                // This replaces the stored hour's segments with the packet's. A
                                // later packet covering the same hour drops any earlier segments
                                // not repeated in it.
                                timelineList3.get(j2).setList(timelineList2.get(i2).getList());
                                flag = 1;
                                break;
                            }
                        }
                        if (flag == 0) {
                            TunelBeanChild tunelBeanChild = new TunelBeanChild();
                            tunelBeanChild.setHour(timelineList2.get(i2).getHour());
                            tunelBeanChild.setList(timelineList2.get(i2).getList());
                            timelineList3.add(tunelBeanChild);
                        }
                    }

                    flag = 1;
                    break;
                }
            }
            if (flag == 0) {
                TunelBeanParent tunelBeanParent = new TunelBeanParent();
                tunelBeanParent.setTime(timelineDataList.get(i).getTime());
                tunelBeanParent.setTimelineList2(timelineDataList.get(i).getTimelineList2());
                tunelTimelineList.add(tunelBeanParent);
            }
        }

        // The wheel is not redrawn while the stream tag is 4, but the merged data is still kept
        // for later.
        if (mCamera.getStreamTag() != 4) {
            tuneWheel.setTimelineData(tunelTimelineList);
        }
        for (int i = 0; i < alarmTimeDataList.size(); i++) {
            if (isExit)
                return;
            int flag = 0;
            for (int j1 = 0; j1 < tunelAlarmList.size(); j1++) {
                if (isExit)
                    return;
                if (alarmTimeDataList.get(i).getTime().equals(tunelAlarmList.get(j1).getTime())) {
                    flag = 1;
                    ArrayList<TunelBeanChild> timelineList2 = alarmTimeDataList.get(i).getAlarmList2();
                    ArrayList<TunelBeanChild> timelineList3 = tunelAlarmList.get(j1).getAlarmList2();
                    for (int i2 = 0; i2 < timelineList2.size(); i2++) {
                        if (isExit)
                            return;
                        flag = 0;
                        for (int j2 = 0; j2 < timelineList3.size(); j2++) {
                            if (isExit)
                                return;
                            if (timelineList2.get(i2).getHour().equals(timelineList3.get(j2).getHour())) {
                                timelineList3.get(j2).setList(timelineList2.get(i2).getList());
                                flag = 1;
                                break;
                            }
                        }
                        if (flag == 0) {
                            TunelBeanChild tunelBeanChild = new TunelBeanChild();
                            tunelBeanChild.setHour(timelineList2.get(i2).getHour());
                            tunelBeanChild.setList(timelineList2.get(i2).getList());
                            timelineList3.add(tunelBeanChild);
                        }
                    }

                    flag = 1;
                    break;
                }
            }
            if (flag == 0) {
                TunelBeanParent tunelBeanParent = new TunelBeanParent();
                tunelBeanParent.setTime(alarmTimeDataList.get(i).getTime());
                tunelBeanParent.setAlarmList2(alarmTimeDataList.get(i).getAlarmList2());
                tunelAlarmList.add(tunelBeanParent);
            }
        }
        if (mCamera.getStreamTag() != 4) {
            tuneWheel.setAlarmData(tunelAlarmList);
        }
    }

    private int mVideoFPS;
    private long mVideoBPS;
    private int mOnlineNm;
    private int mFrameCount;
    private int mIncompleteFrameCount;
    private int mSelectedChannel;
    private int mVideoWidth;
    private int mVideoHeight;

    @Override
    public void receiveTimelineData(Camera camera, int sessionChannel, byte[] data) {
        // Only frames and packets for the camera and channel shown here are handled; other
        // registered cameras are ignored.
        if (mCamera == camera && sessionChannel == mSelectedChannel) {
            if (data != null) {
                // Device type "122" gets no timeline handling. Other types go through TunelUtils
                // rather than this activity's own tunelDataTrans.
                if (!mCamera.getDeviceType().equals("122")) {
                    tunelUtils.cachePackTime(packageTimeMap, data);
                    tunelUtils.tunelDataTrans2(this, mCamera, tuneWheel, null, data);
                }
            }
        }
    }

    @Override
    public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {
        if (mCamera == camera && sessionChannel == mSelectedChannel) {
            // Only the size is recorded here. setQualityBymVideo maps it to a quality level later.
            if (bmp.getWidth() != mVideoWidth || bmp.getHeight() != mVideoHeight) {
                mVideoWidth = bmp.getWidth();
                mVideoHeight = bmp.getHeight();
            }
        }
    }

    @Override
    public void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
        if (mCamera == camera && sessionChannel == mSelectedChannel) {
            this.mVideoFPS = frameRate;
            this.mVideoBPS = bitRate;
            this.mOnlineNm = onlineNm;
            this.mFrameCount = frameCount;
            this.mIncompleteFrameCount = incompleteFrameCount;

            Bundle bundle = new Bundle();
            bundle.putInt("avChannel", sessionChannel);
            android.os.Message msg = handler.obtainMessage();
            // Stats are stored on the callback thread, and message 99 hands the UI refresh to the
            // handler.
            msg.what = 99;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }
}
