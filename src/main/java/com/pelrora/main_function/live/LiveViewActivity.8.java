package com.pelrora.main_function.live;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.ITimeLineListener;
import com.tutk.IOTC.Packet;
import com.pelrora.Config.Urls;
import com.pelrora.adapter.LiveMessageListAdapter;
import com.pelrora.adapter.MessageListAdapter;
import com.pelrora.bean.EventInfo;
import com.pelrora.bean.Message;
import com.pelrora.bean.MyCamera;
import com.pelrora.interfaces.CameraStopVideoListener;
import com.pelrora.log.OperateLog;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.DataUtils;
import com.pelrora.utils.DateUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.TimeZoneUtils;
import com.pelrora.utils.TunelUtils;
import com.pelrora.view.IMonitor;
import com.pelrora.view.TuneWheel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Live view screen for one camera: forwards IOTC callbacks to the handler as messages, builds
 * message lists from event packets and keeps the timeline wheel state.
 */
public class LiveViewActivity extends BaseActivity implements View.OnClickListener, IRegisterIOTCListener, CameraStopVideoListener, LiveMessageListAdapter.OnCaleChangeListener, TuneWheel.OnValueNotSlideTipsListener, ITimeLineListener {
    private RelativeLayout lin_golive;
    private TextView title_name, head_time;
    private ImageView iv_right;
    private MessageListAdapter messageListAdapter;
    private ArrayList<Message> messageList = new ArrayList<>();
    private ArrayList<String> readedMessageList = new ArrayList<>();
    private ArrayList<Message> list_alarm = new ArrayList<Message>();
    private List<EventInfo> list = new ArrayList<EventInfo>();
    private String mDevUID = "";
    private String mDevUUID;
    private String view_acc = "";
    private int endflag = -1;
    private int current_message_total = 0;
    private boolean isFromMessagePlayback = false;
    private String playbackTime;
    public String currentOffset = "";

    private IMonitor monitor;
    private TuneWheel tuneWheel;
    private TunelUtils tunelUtils;
    private boolean mIsListening = false;
    private boolean mIsSpeaking = false;
    private MyCamera mCamera = null;
    private String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    private HashMap<String, ArrayList<Message>> allDayData = new HashMap<>();
    private long currentPos = 0;//当前选中的日期
    private int mSelectedChannel;

    private boolean isPlayBack = false;
    private boolean isPause = false;
    private List<AVIOCTRLDEFs.STimeDay> ThumbalTimeList = new ArrayList<>();
    private boolean isInPlayBackAct = false;
    private boolean isNeedConnect = false;
    private LinearLayout lin_speak;
    private ImageView speak, golive;

    private float tunelCurrentValue = -1;
    private int tunelScaleNum = -1;
    private int tunelScaleGridTime = -1;
    private float tunelScaleSpeed = -1;
    private int scaleMode = -1;


    private void getCameraInfo(MyCamera camera) {
        if (camera != null) {
            mDevUID = camera.getUID();
            mDevUUID = camera.getUUID();
        }
        view_acc = (String) SharedPreferencesUtil.getData(LiveViewActivity.this, "account", "account", "");
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        // Callbacks for other cameras or channels are dropped, so the handler only sees results
        // for the camera and channel shown here.
        if (mCamera == camera && avChannel == mSelectedChannel) {
            Bundle bundle = new Bundle();
            bundle.putInt("avChannel", avChannel);

            // The result code becomes msg.what, so the handler switches on connection status codes
            // here and on IO control types in receiveIOCtrlData.
            android.os.Message msg = handler.obtainMessage();
            msg.what = resultCode;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
        if (mCamera == camera) {
            Bundle bundle = new Bundle();

            android.os.Message msg = handler.obtainMessage();
            msg.what = resultCode;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
        Bundle bundle = new Bundle();
        bundle.putString("requestDevice", ((MyCamera) camera).getUID());
        bundle.putInt("sessionChannel", avChannel);
        bundle.putByteArray("data", data);
        android.os.Message msg = handler.obtainMessage();
        // The IO control type doubles as msg.what; dataProcessing posts -1 and -2, which stay
        // apart from these types only while no type uses those values.
        msg.what = avIOCtrlMsgType;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void onCaleChange(int p) {
        //当前时间加一天或者减一天
        if (p == 1) {
            // p == 1 moves one day back; any other value moves one day forward. currentPos counts
            // days relative to today.
            currentPos--;
        } else {
            currentPos++;
        }
        // The day offset is turned into milliseconds, e.g. currentPos = -2 gives now minus
        // 172,800,000 ms. The date string is read as yyyyMMdd by the substrings below.
        String s = DateUtils.getDateTimeByMillisecond(String.valueOf(System.currentTimeMillis() + currentPos * 24 * 60 * 60 * 1000));
        int y = Integer.parseInt(s.substring(0, 4));
        int m = Integer.parseInt(s.substring(4, 6));
        int d = Integer.parseInt(s.substring(6, 8));
        Log.i("LiveView", "y:" + y + " ,m:" + m + " ,d:" + d);
        // Request layout (11 bytes): 4 zero bytes, a little-endian short year, month, day, then 3
        // zero bytes.
        byte[] data = new byte[11];
        byte[] zerohead = Packet.intToByteArray_Big(0);
        byte[] yearmd = new byte[4];
        System.arraycopy(Packet.shortToByteArray_Little((short) y), 0, yearmd, 0, 2);
        yearmd[2] = (byte) m;
        yearmd[3] = (byte) d;
        System.arraycopy(zerohead, 0, data, 0, 4);
        System.arraycopy(yearmd, 0, data, 4, 4);
        data[8] = 0;
        data[9] = 0;
        data[10] = 0;
        mCamera.sendIOCtrl(0, 2361, data);
        // Re-arms a 10 second timeout for each request, so only the latest day change can time
        // out.
        handler.removeCallbacks(timeOutRunnable);
        handler.postDelayed(timeOutRunnable, 10000);
    }

    /**
     * 将数字补足为4位
     */
    private String shortformat(short s) {
        // Pads 0..999 to four digits, e.g. 7 becomes "0007". Longer or negative values come back
        // unpadded.
        String str = "" + (int) s;
        int length = str.length();
        if (length == 1) {
            return "000" + str;
        }
        if (length == 2) {
            return "00" + str;
        }
        if (length == 3) {
            return "0" + str;
        }
        return str;
    }

    /**
     * 将数字补足为2位，超过2位返回null
     */
    private String shortformat(int i) {
        // Pads a single digit to two, e.g. 5 becomes "05". Callers must handle null for three or
        // more digits.
        String str = "" + i;
        int length = str.length();
        if (length == 1) {
            return "0" + str;
        }
        if (length == 2) {
            return str;
        }
        return null;
    }

    private MyHandler handler = new MyHandler(this);


    /**
     * Rebuilds list_alarm from the event list with times in currentOffset. It stops partway
     * through if isExit is set, so the list may be partial.
     */
    public void getAllData(List<EventInfo> list) {
        list_alarm.clear();
        int size = list
                .size();
        for (int i = 0; i < size; i++){
            if (isExit) return;
            Message message = new Message();

            long l = list.get(i).EventTime.getTimeInMillis2(currentOffset);


            String time = DateUtils.getDateTimeByMillisecond(String.valueOf(l), currentOffset);
            String time_hms = DateUtils.getDateTimeByMillisecond_HMS(String.valueOf(l), currentOffset);
            String m_time = DateUtils.getDateTimeByMillisecondHMS(String.valueOf(l), currentOffset);
            message.setPhotoIndex(list.get(i).Index);// 图片
            message.setPhotoName("0000" + "_" + m_time + ".jpg");// 图片名字
            message.setTime(time);// 设置时间
            message.setTime_hms(time_hms);
            message.setEvent_time(list.get(i).EventTime);
            message.setEventStatus(list.get(i).EventStatus);
            message.setCameraName(mCamera.getName());
            message.setUID(mCamera.getUID());
            if (list.get(i).EventStatus == 2) {
                message.setPlay_type(2);
            } else {
                message.setPlay_type(0);
            }
            // These checks run in order and the later ones win: type 3 first gets 10 and then 3.
            // Other types leave the message type unset.
            if (list.get(i).EventType == 10 || list.get(i).EventType == 3) {
                message.setMessage_type(10);
            }
            if (list.get(i).EventType == 18) {
                message.setMessage_type(18);
            }
            if (list.get(i).EventType == 3) {
                message.setMessage_type(3);
            }
            if (list.get(i).EventType == 22 || list.get(i).EventType == 22) {
                message.setMessage_type(22);
            }
            if (list.get(i).EventType == 21) {
                message.setMessage_type(21);
            }
            message.setUri(list.get(i).uri);
            list_alarm.add(message);
        }

    }

    Object object = new Object();
    Object object1 = new Object();

    /**
     * Finds events whose thumbnail is not yet in the day folder and asks the camera for them in a
     * single batch request.
     */
    private void getThumbail2(ArrayList<Message> messageList, int p) {
        synchronized (object) {
            if (mCamera != null) {
                ThumbalTimeList.clear();
                //去遍历本地图片
                String downPath = head_time.getText().toString().replace("-", "");
                String imgpath = Urls.THUMANAILMESSAGEURL + view_acc + "/" + mDevUID + "/" + downPath.substring(0, 4) + "/" + downPath.substring(4, 6) +
                        "/" + downPath.substring(6, 8) + "/";
                File f = new File(imgpath);
                if (!f.exists()) {
                    f.mkdirs();
                }
                File[] files = f.listFiles();
                // listFiles returns null when the path cannot be listed even after mkdirs; in that
                // case no request is sent.
                if (files == null) {
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                    return;
                }
                if (files != null) {
                    for (Message m : messageList) {
                        if (isExit) return;
                        boolean b = false;
                        for (int i = 0; i < files.length; i++) {
                            String filename = files[i].getName();
                            if (m.getPhotoName().equals(filename)) {
                                b = true;
                                break;//如果选择相同的文件到达，则便利结束。
                            }
                        }
                        if (!b) {
                            // The <= 70 check lets up to 71 entries through; at 12 bytes each that
                            // is 852 bytes, which fits in the 960-byte buffer (room for 80).
                            if (ThumbalTimeList.size() <= 70) {
                                ThumbalTimeList.add(m.getEvent_time());
                            }
                            Log.i("messageFragment", "down name:" + m.getPhotoName());
                        }
                    }
                }
                if (ThumbalTimeList.size() > 0) {
                    byte[] out = new byte[960];   // 每项12字节：8字节时间 + 标志位
                    // The request is only sent while both the session and channel 0 are connected.
                    // Otherwise the missing list is dropped until the next call.
                    if (mCamera.isSessionConnected() && mCamera.isChannelConnected(0)) {
                        for (int kk = 0; kk < ThumbalTimeList.size(); kk++) {
                            if (isExit) return;
                            byte[] b1 = new byte[12];
                            System.arraycopy(ThumbalTimeList.get(kk).toByteArray(), 0, b1, 0, 8);
                            // Byte 8 marks the entry as requested; bytes 9 to 11 stay zero.
                            b1[8] = 1;
                            System.arraycopy(b1, 0, out, kk * 12, 12);
                        }
                        mCamera.sendIOCtrl(0, 2369, out);
                    }
                }
            }
        }
    }

    private CheckUpIsLostPackets1 checkUpIsLostPackets1 = new CheckUpIsLostPackets1();


    private boolean isExit = false;

    /**
     * 开始的时候将之前的线程都删除掉
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i("LiveView", "onResume()");
        OperateLog.i("LiveViewActivity", "onResume()");
        //恢复tunel的数据
        tunelUtils.onResume(tuneWheel);
        isPause = false;
        isNeedConnect = false;
        // isExit is cleared before any worker is started, so loops that check it do not stop at
        // once.
        isExit = false;
        handler.removeCallbacks(checkUpIsLostPackets1);
        // Cancels any pending packet check first, so only one runs, 500 ms from now.
        handler.postDelayed(checkUpIsLostPackets1, 1 * 500);
        if (mCamera != null && monitor != null) {
            mCamera.setIsUseMediaCodec(false);
            mCamera.setIsPanoramicDevice(false);
            monitor.attachCamera(mCamera, mSelectedChannel);
            // When coming back from playback, live display is not restarted. The flag is cleared
            // right after, so only one resume is skipped.
            if (!isInPlayBackAct) {
                mCamera.setLiving(true);
                mCamera.startShow(mSelectedChannel, true, true);
                OperateLog.i("LiveViewActivity", "startShow//onResume()");
            }
            isInPlayBackAct = false;
            if (mIsSpeaking) {
                mCamera.startSpeaking(mSelectedChannel);
                OperateLog.i("LiveViewActivity", "startSpeaking//onResume()");
            }
            if (mIsListening) {
                mCamera.startListening(mSelectedChannel);
                OperateLog.i("LiveViewActivity", "startListening//onResume()");
            } else {
                mCamera.stopListening(mSelectedChannel);
                OperateLog.i("LiveViewActivity", "stopListening//onResume()");
            }
        }
        //摄像机名称
        if (mCamera != null && mCamera.getName() != null && title_name != null) {
            // Only "1" shows the bare name; any other value adds the shared suffix and hides the
            // right icon.
            if (mCamera.getIsShare().equals("1")) {
                title_name.setText(mCamera.getName());
            } else {
                title_name.setText(mCamera.getName() + LanguageUtil.getInstance().getString("public_share"));
                iv_right.setVisibility(View.INVISIBLE);
            }
            if (mCamera.isDeviceNameSetSuccess()) {
                for (int i = 0; i < messageList.size(); i++) {
                    messageList.get(i).setCameraName(mCamera.getName());
                }
                messageListAdapter.notifyDataSetChanged(mCamera.getName());
            }
        }

        // A playback request from a message runs once and is then cleared.
        if (isFromMessagePlayback) {
            isFromMessagePlayback = false;
            timelinePlayback(playbackTime);
        }
        startTimeLineMoveEventTimer(1000);
        startCheckThumbnailExsistThread();
    }

    private void timelinePlayback(String dataTime) {
        // Expects at least six dash-separated fields: year-month-day-hour-minute-second. Shorter
        // input is ignored, and non-numeric fields throw.
        if (dataTime != null && dataTime.contains("-")) {
            String[] times = dataTime.split("-");
            if (times.length < 6) {
                return ;
            }
            byte[] param = new byte[9];
            int year = Integer.parseInt(times[0]);
            byte month = (byte) Integer.parseInt(times[1]);
            byte day = (byte) Integer.parseInt(times[2]);
            byte hour = (byte) Integer.parseInt(times[3]);
            byte minute = (byte) Integer.parseInt(times[4]);
            byte second = (byte) Integer.parseInt(times[5]);

            byte[] yeat_arr = DataUtils.intToByteArray2(year);
            // Byte order the device expects: minute, hour, day, month, a 4-byte year from
            // DataUtils, then second.
            param[0] = minute;     //分钟
            param[1] = hour;       //小时
            param[2] = day;       //日
            param[3] = month;       //月

            System.arraycopy(yeat_arr, 0, param, 4, yeat_arr.length);//年
            param[8] = second; // 秒
            if (mCamera != null) {
                mCamera.sendIOCtrl(0, 2199, param);// 时间轴

            }
            tuneWheel.setValue(tuneWheel.time2Value(dataTime));
            tuneWheel.setIsStopSlide(true);
            OperateLog.i("LiveViewActivity", "tuneWheel.setValue//onResume() time:" + dataTime);
            // The wheel position and scale are saved so tunelUtils can restore them on resume.
            tunelCurrentValue = tuneWheel.getValue();
            tunelScaleNum = tuneWheel.getSCALENUM();
            tunelScaleGridTime = tuneWheel.getLargeGridTime();
            tunelScaleSpeed = tuneWheel.getScrollSpeed();
            scaleMode = tuneWheel.getScaleMode();
            // Switches the screen into playback mode: live buttons hidden, speak controls shown.
            isPlayBack = true;
            lin_golive.setVisibility(View.GONE);
            golive.setVisibility(View.GONE);
            speak.setVisibility(View.VISIBLE);
            if (lin_speak != null) {
                lin_speak.setVisibility(View.VISIBLE);
            }
        }
    }

    private int unReadMessage = 0;

    /**
     * Parses one event-list packet and merges it into the per-day cache. It runs under object1, so
     * only one packet is merged at a time.
     */
    private void dataProcessing(byte[] data) {
        synchronized (object1) {
            if (data != null) {
                // Header: int channel, int total (both little-endian), package index, end flag,
                // count. Events start at byte 12.
                if (data.length > 12) {
                    byte[] channel_data = new byte[4];
                    byte[] total_data = new byte[4];
                    System.arraycopy(data, 0, channel_data, 0, 4);
                    System.arraycopy(data, 4, total_data, 0, 4);
                    int channel = Packet.byteArrayToInt_Little(channel_data);
                    int total = Packet.byteArrayToInt_Little(total_data);
                    byte index_package = data[8];//小索引
                    endflag = data[9];//当前上传的是不是最后一个包endflag为1就是
                    byte count = data[10];//当前包里面的数量

                    this.current_message_total = total;
                    Log.i("LiveViewActivity", channel + "channel");
                    Log.i("LiveViewActivity", total + "total");
                    Log.i("LiveViewActivity", index_package + "index_package");
                    Log.i("LiveViewActivity", endflag + "endflag");
                    Log.i("LiveViewActivity", count + "count");
                    // A count of 0 or less, a short packet or null data all post -2 to the
                    // handler.
                    if (count > 0) {//count大于0才表示真正的有数据，
                        list.clear();//清除原有list集合的数据
                        ArrayList<Message> sessionMessageList = new ArrayList<Message>();
                        int index = 0;
                        String NowDate = head_time.getText().toString().replace("-", "");
                        int sAvEventSize = AVIOCTRLDEFs.SAvEvent.getTotalSize();
                        for (int i = 0; i < count; i++) {
                            if (isExit) return;
                            // Event i starts at 12 + i * SAvEvent size, with an 8-byte time, a
                            // type, a status and a little-endian short thumbnail count.
                            index = 12 + i * sAvEventSize;
                            // Stops at the first event that would run past the data, so a cut-off
                            // packet still yields the leading events.
                            if (index + 12 > data.length || i * 12 + 22 >= data.length) {
                                break;
                            }
                            byte[] time_day = new byte[8];
                            System.arraycopy(data, index, time_day, 0, 8);
                            AVIOCTRLDEFs.STimeDay timeType = new AVIOCTRLDEFs.STimeDay(time_day);
                            byte eventType = data[index + 8];
                            byte eventStatus = data[index + 9];
                            short thumbCount = Packet.byteArrayToShort_Little(data, index + 10);
                            // The byte at i * 12 + 22 gives the timezone in units of 10 seconds,
                            // e.g. 36 gives 360,000 ms. The index assumes 12-byte events.
                            int offset = data[i * 12 + 22] * 10 * 1000;
                            String tzOffset = TimeZoneUtils.createGmtOffsetString(false, true, offset);
                            String m_connt = shortformat(thumbCount);

                            Message message = new Message();
                            long l = timeType.getTimeInMillis2(tzOffset);

                            String time = DateUtils.getDateTimeByMillisecond(String.valueOf(l), tzOffset);
                            String time_hms = DateUtils.getDateTimeByMillisecond_HMS(String.valueOf(l), tzOffset);
                            String m_time = DateUtils.getDateTimeByMillisecondHMS(String.valueOf(l), tzOffset);
                            message.setPhotoIndex(m_connt);// 图片
                            message.setPhotoName("0000" + "_" + m_time + ".jpg");// 图片名字
                            message.setTime(time);// 设置时间
                            message.setTzOffSet(tzOffset);
                            message.setTime_hms(time_hms);
                            message.setAlarmTime((l / 1000) + "");
                            message.setEvent_time(timeType);
                            message.setEventStatus(eventStatus);
                            message.setCameraName(mCamera.getName());
                            message.setUID(mCamera.getUID());
                            // The day key comes from the event's local time, so after the loop
                            // NowDate is the last event's day.
                            NowDate = m_time.substring(0, 8);
                            String pathymd = NowDate.substring(0, 4) + "/" + NowDate.substring(4, 6) + "/" + NowDate.substring(6, 8);
                            message.setPhotoPath(Urls.THUMANAILMESSAGEURL + view_acc + "/" + mCamera.getUID() + "/" + pathymd + "/" + message.getPhotoName());
                            if (eventStatus == 2) {
                                message.setPlay_type(2);
                            } else {
                                message.setPlay_type(0);
                            }
                            if (eventType == 10 || eventType == 3) {
                                message.setMessage_type(10);
                            }
                            if (eventType == 18) {
                                message.setMessage_type(18);
                            }
                            if (eventType == 3) {
                                message.setMessage_type(3);
                            }
                            if (eventType == 3) {
                                message.setMessage_type(3);
                            }
                            if (eventType == 22 || eventType == 22) {
                                message.setMessage_type(22);
                            }
                            if (eventType == 21) {
                                message.setMessage_type(21);
                            }
                            sessionMessageList.add(message);
                        }
                        if (sessionMessageList.size() > 0) {
                            getReadedMessage(NowDate);
                            // The total is saved and the unread count recomputed only for today's
                            // data. Other days reuse the last unread value.
                            if (today.equals(NowDate)) {
                                SharedPreferencesUtil.saveData(LiveViewActivity.this, view_acc, mCamera.getUID() + "_message_total", total);
                                unReadMessage = total - readedMessageList.size();
                            }
                            if (unReadMessage == 0) {
                                mCamera.setUnread_message_number(null);
                            } else {
                                mCamera.setUnread_message_number(unReadMessage + "");
                            }
                            //将对应的数据进行加入，需要将已读也进行重新设置

                            ArrayList<Message> messageList_arr = allDayData.get(mDevUID + NowDate);
                            if (messageList_arr == null) {
                                messageList_arr = new ArrayList<Message>();
                            }
                            //取原来的messagelist
                            for (int j = 0; j < messageList_arr.size(); j++) {
                                if (isExit) return;
                                // Matching times update the cached status and drop the new copy.
                                // Removing at i without stepping back skips the next entry, so
                                // adjacent duplicates can survive.
                                for (int i = 0; i < sessionMessageList.size(); i++) {
                                    if (sessionMessageList.get(i).getTime_hms().equals(messageList_arr.get(j).getTime_hms())) {
                                        messageList_arr.get(j).setEventStatus(sessionMessageList.get(i).getEventStatus());
                                        sessionMessageList.remove(i);
                                    }
                                }
                            }
                            messageList_arr.addAll(sessionMessageList);
                            // Sorted newest first by event time.
                            Collections.sort(messageList_arr, new Comparator() {
                                @Override
                                public int compare(Object o1, Object o2) {
                                    Message t1 = (Message) o1;
                                    Message t2 = (Message) o2;
                                    if (t1.getEvent_time().getTimeInMillis() > t2.getEvent_time().getTimeInMillis()) {
                                        return -1;
                                    } else if (t1.getEvent_time().getTimeInMillis() == t2.getEvent_time().getTimeInMillis()) {
                                        return 0;
                                    } else if (t1.getEvent_time().getTimeInMillis() < t2.getEvent_time().getTimeInMillis()) {
                                        return 1;
                                    }
                                    return 0;
                                }
                            });
                            allDayData.remove(mDevUID + NowDate);
                            allDayData.put(mDevUID + NowDate, messageList_arr);

                            android.os.Message m = handler.obtainMessage();
                            // -1 tells the handler that the day under m.obj has new data.
                            m.what = -1;
                            m.obj = mDevUID + NowDate;
                            handler.sendMessage(m);
                        }
                    } else {
                        android.os.Message m = handler.obtainMessage();
                        m.what = -2;
                        handler.sendMessage(m);
                    }
                } else {
                    android.os.Message m = handler.obtainMessage();
                    m.what = -2;
                    handler.sendMessage(m);
                }
            } else {
                android.os.Message m = handler.obtainMessage();
                m.what = -2;
                handler.sendMessage(m);
            }
        }
    }

}
