package com.pelrora.main_function.live;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvilix.camera.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.ITimeLineListener;
import com.pelrora.Config.Urls;
import com.pelrora.adapter.LiveMessageListAdapter;
import com.pelrora.adapter.MessageListAdapter;
import com.pelrora.bean.EventInfo;
import com.pelrora.bean.Message;
import com.pelrora.bean.MyCamera;
import com.pelrora.bean.TunelBeanParent;
import com.pelrora.database.MessageDataManager;
import com.pelrora.interfaces.CameraStopVideoListener;
import com.pelrora.log.OperateLog;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DataUtils;
import com.pelrora.utils.DeviceConnectThreadManger;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.TunelUtils;
import com.pelrora.utils.permission.PermissionUtil;
import com.pelrora.view.IMonitor;
import com.pelrora.view.TuneWheel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LiveViewActivity extends BaseActivity implements View.OnClickListener, IRegisterIOTCListener, CameraStopVideoListener, LiveMessageListAdapter.OnCaleChangeListener, TuneWheel.OnValueNotSlideTipsListener, ITimeLineListener {
    private TextView empty_tip;
    private TextView head_time;
    private PullToRefreshListView listView;
    private LinearLayout ll_emptydata;
    private AnimationDrawable animation;
    private ImageView listen;
    private IMonitor monitor;
    private int mSelectedChannel;
    private int current_message_total;
    private int time;
    private MessageListAdapter messageListAdapter;
    private TuneWheel tuneWheel;
    private TunelUtils tunelUtils;
    private ArrayList<Message> messageList = new ArrayList<>();
    private ArrayList<String> readedMessageList = new ArrayList<>();
    private List<EventInfo> list = new ArrayList<>();
    private String mDevUUID;
    private String mDevUID = "";
    private String view_acc = "";
    private String live_play_time = "";
    private boolean mIsListening = false;
    private boolean mIsSpeaking = false;
    private boolean isFormatTFCard = false;
    private MyCamera mCamera = null;

    private String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    private HashMap<String, ArrayList<Message>> allDayData = new HashMap<>();
    private CheckCameraConnectThread checkCameraConnectThread;
    private AudioManager audioManager;

    private boolean isOntouch = false;// 是否按住触摸手机了，按住是不允许播放视频
    private boolean isPause = false;

    private boolean isInPlayBackAct = false;

    private int currentPlayState = 0;

    private float tunelCurrentValue = -1f;
    private int tunelScaleNum = -1;
    private int tunelScaleGridTime = -1;
    private float tunelScaleSpeed = -1f;
    private int scaleMode = -1;
    private boolean isExit = false;

    AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

        public void onAudioFocusChange(int focusChange) {

        }
    };

    private void startLive() {
        if (monitor != null && mCamera != null) {
            OperateLog.i("LiveViewActivity", "startLive//onCreate()");
            monitor.mEnableDither = mCamera.mEnableDither;
            monitor.attachCamera(mCamera, mSelectedChannel);
            mCamera.startShow(mSelectedChannel, true, true);
            String timeString = head_time.getText().toString().replace("-", "");
            // head_time is expected to hold a date with dashes. Once the dashes are stripped it
            // must be at least 8 characters, "yyyyMMdd", and it is split into year/month/day
            // folders under the account and device.
            String file_path = Urls.THUMANAILMESSAGEURL + view_acc + "/" + mDevUID + "/" + timeString.substring(0, 4) + "/" + timeString.substring(4, 6) + "/" + timeString.substring(6, 8) + "/";
            mCamera.startDownLoadThumbnailFromStream(mSelectedChannel, file_path);
            mCamera.startGetTimelineData(mSelectedChannel);
        }
    }

    private void recycleLoading() {
        // The loading animation is stopped and released only if it is still running.
        if (animation != null && animation.isRunning()) {
            animation.stop();
            animation = null;
        }
    }

    private Runnable liveErrorRunnable = new Runnable() {

        @Override
        public void run() {
            showReConnectLayout();
            dissmissLoadingLayout();
            // The connection checker restarts only while the activity is in the foreground.
            // onPause stops it and removes this runnable.
            if (!isPause) {
                startCheckCameraConnectThread();
            }
        }
    };

    private MyHandler handler = new MyHandler(this);
    private ArrayList<TunelBeanParent> tunelTimelineList = new ArrayList<>();
    private ArrayList<TunelBeanParent> tunelAlarmList = new ArrayList<>();


    //检测设备连接情况线程
    private void startCheckCameraConnectThread() {
        // Any running checker is stopped and joined before a new one starts, so at most one thread
        // polls the camera at a time. The join blocks the caller until the old loop notices isRun
        // is false or the interrupt ends its sleep.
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

    private class CheckCameraConnectThread extends Thread {

        public boolean isRun = false;
        public long time = 0;

        /**
         * Online is cleared at construction, so the loop will not restart the show until the
         * camera is reported online again after refreshCameraThread.
         */
        public CheckCameraConnectThread() {
            isRun = true;
            if (mCamera != null) {
                mCamera.Online = false;
            }
        }

        public void run() {
            super.run();

            DeviceConnectThreadManger.getInstance(LiveViewActivity.this, handler).refreshCameraThread(mCamera);

            time = System.currentTimeMillis();
            while (isRun) {
                try {
                    // At most once every 60 seconds (60000 ms) a message with what 1000 is posted
                    // to the handler; the timestamp is reset so the interval restarts from the
                    // moment of sending.
                    if (System.currentTimeMillis() - time > 60000) {
                        time = System.currentTimeMillis();
                        android.os.Message msg = handler.obtainMessage();
                        msg.what = 1000;
                        handler.sendMessage(msg);
                    }
                    // While the camera is online, not touched and the activity is not paused, the
                    // show is requested again on every one-second pass. Listening and speaking are
                    // restored too, so a reconnect resumes audio in the state the user left it.
                    if (mCamera != null && !isOntouch && mCamera.Online && !isPause) {
                        mCamera.startShow(mSelectedChannel, true, true);
                        OperateLog.i("LiveViewActivity", "startShow//CheckCameraConnectThread");
                        if (mIsListening) {
                            mCamera.startListening(mSelectedChannel);
                            OperateLog.i("LiveViewActivity", "startListening//CheckCameraConnectThread");
                        }
                        if (mIsSpeaking) {
                            mCamera.startSpeaking(mSelectedChannel);
                            OperateLog.i("LiveViewActivity", "startSpeaking//CheckCameraConnectThread");
                        }

                        // Stream tags 0 and 4 skip this block; any other tag also sends the
                        // wheel's current time to the camera on each pass.
                        if (mCamera.getStreamTag() != 0 && mCamera.getStreamTag() != 4) {
                            String time = tuneWheel.getTime();

                            int year;
                            byte month;
                            byte day;
                            byte hour;
                            byte minute;
                            byte second;
                            if (time != null) {
                                byte[] timelinePoint = new byte[9];
                                byte[] year_buf = null;
                                // The wheel time is split on "-" into six fields in the order
                                // year, month, day, hour, minute, second, the same order as the
                                // "yyyy-MM-dd-HH-mm-ss" strings built in onActivityResult. A
                                // shorter string throws here, and only InterruptedException is
                                // caught.
                                String[] split = time.split("-");

                                year = Integer.parseInt(split[0]);
                                month = (byte) Integer.parseInt(split[1]);
                                day = (byte) Integer.parseInt(split[2]);
                                hour = (byte) Integer.parseInt(split[3]);
                                minute = (byte) Integer.parseInt(split[4]);
                                second = (byte) Integer.parseInt(split[5]);
                                year_buf = DataUtils.intToByteArray2(year);
                                // Byte layout of the 9-byte point: minute at 0, hour at 1, day at
                                // 2, month at 3, the year bytes from 4, and the second at 8. So
                                // the year buffer must be at most four bytes or it overwrites the
                                // second.
                                timelinePoint[0] = minute;
                                timelinePoint[1] = hour;
                                timelinePoint[2] = day;
                                timelinePoint[3] = month;
                                System.arraycopy(year_buf, 0, timelinePoint, 4, year_buf.length);
                                timelinePoint[8] = second;

                                // IOTYPE_USER_IPCAM_SET_TIMELINE_POINT_REQ
                                mCamera.sendIOCtrl(0, 2199, timelinePoint);
                                OperateLog.i("LiveViewActivity", "IOTYPE_USER_IPCAM_SET_TIMELINE_POINT_REQ//CheckCameraConnectThread" + " time:" + time);
                            }
                        }

                    }

                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OperateLog.i("LiveViewActivity", "onActivityResult requestCode:" + requestCode + " ,resultCode:" + resultCode);
        // Request 105 with RESULT_OK clears the messages, the timeline and the alarm marks, and
        // sets the flag that exit() returns to the caller.
        if (requestCode == 105 && resultCode == RESULT_OK) {

            isFormatTFCard = true;
            mCamera.setUnread_message_number(null);
            messageList.clear();

            messageListAdapter.refreshAlrmMessageListView(messageList, readedMessageList, mCamera.getName());

            if (tunelTimelineList != null) {
                tunelTimelineList.clear();
                tuneWheel.setTimelineData(tunelTimelineList);
            }

            if (tunelAlarmList != null) {
                tunelAlarmList.clear();
                tuneWheel.setAlarmData(tunelAlarmList);
            }
        }
        if (requestCode == 1) {
            // Audio focus is requested again on return, and listening restarts only if focus is
            // granted. Otherwise the listen icon keeps its previous image.
            if (mIsListening) {
                int valid = audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                if (valid == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    if (mCamera != null) {
                        mCamera.startListening(mSelectedChannel);
                    }
                    listen.setImageResource(R.drawable.live_listen_open);
                }
            } else {
                if (mCamera != null) {
                    mCamera.stopListening(mSelectedChannel);
                }
                listen.setImageResource(R.drawable.live_listen_close);
            }

            sendPointDayGetMessage(0);
            if (resultCode == 34) {
                // Play states 0 and 4 start playback from the current clock time. Any other state
                // resumes from the last live play time.
                if (currentPlayState == 0 || currentPlayState == 4) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
                    String timestring = format.format(new Date(System.currentTimeMillis()));
                    timelinePlayback(timestring);

                } else {
                    timelinePlayback(live_play_time);
                }

                if (mCamera != null) {
                    messageListAdapter.refreshAlrmMessageListView(messageList, readedMessageList, mCamera.getName());
                }
            } else if (resultCode == 33) {
                if (data != null) {
                    String timeString = head_time.getText().toString().replace("-", "");
                    int position = data.getIntExtra("delete_position", -1);
                    // The position comes from the returned intent, so it is range-checked against
                    // the current list before any removal. -1 is the default when the extra is
                    // absent.
                    if (mCamera != null && position != -1 && position >= 0
                            && position < messageList.size()) {

                        String time_HMS = messageList.get(position).getAlarmTime();
                        readedMessageList.remove(time_HMS);
                        messageList.remove(position);
                        // The cache entry for this device and day is replaced by a copy, so later
                        // edits to messageList do not change the cached day.
                        allDayData.remove(mDevUID + timeString);
                        ArrayList<Message> tmp = new ArrayList<Message>();
                        tmp.addAll(messageList);
                        allDayData.put(mDevUID + timeString, tmp);
                        current_message_total--;
                        int message_total = (Integer) SharedPreferencesUtil.getData(LiveViewActivity.this, view_acc, mCamera.getUID() + "_message_total", 0);
                        // The stored message total is decremented only for today's list, and never
                        // below zero.
                        if (message_total != 0 && today.equals(timeString)) {
                            SharedPreferencesUtil.saveData(LiveViewActivity.this, view_acc, mCamera.getUID() + "_message_total", --message_total);
                        }

                        // When the last message of the day is deleted, the whole day's rows are
                        // removed and the calendar statistics are updated. Otherwise only the
                        // single row matching the alarm time is deleted.
                        if (messageList.size() == 0) {
                            ll_emptydata.setVisibility(View.VISIBLE);
                            empty_tip.setText(LanguageUtil.getInstance().getString("no_alert_messages"));
                            listView.setVisibility(View.VISIBLE);
                            listView.setEmptyView(ll_emptydata);

                            MessageDataManager.deleteOneDayMessageData(LiveViewActivity.this, MessageDataManager.getTableName_yyyymm(mCamera, view_acc, timeString.replace("-", "")), timeString);
                            MessageDataManager.updateMessageCalendarStatisticsData(LiveViewActivity.this, MessageDataManager.getTableName_yyyy(mCamera.getUID(), mCamera.getImei(), view_acc, timeString.replace("-", "")), timeString, 2);
                        } else {
                            ll_emptydata.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            MessageDataManager.deleteOneMessageData(LiveViewActivity.this, MessageDataManager.getTableName_yyyymm(mCamera, view_acc, timeString.replace("-", "")), time_HMS);

                        }
                        messageListAdapter.refreshAlrmMessageListView(messageList, readedMessageList, mCamera.getName());
                        if (today.equals(timeString)) {
                            // Unread count is the stored total minus the messages already read. At
                            // zero the badge is cleared rather than set to "0".
                            int surplusMessages = message_total - readedMessageList.size();
                            if (surplusMessages == 0) {
                                mCamera.setUnread_message_number(null);
                            } else {
                                mCamera.setUnread_message_number(surplusMessages + "");
                            }
                        }
                        //发送广播
                        Intent intent2 = new Intent("com.pelrora.liveview_delete_message");
                        intent2.putExtra("allDayDataKey", mCamera.getUID() + "-" + timeString);
                        intent2.putExtra("time_hms", time_HMS);
                        sendBroadcast(intent2);
                    }
                }
                if (currentPlayState == 0 || currentPlayState == 4) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
                    String timestring = format.format(new Date(System.currentTimeMillis()));
                    timelinePlayback(timestring);
                } else {
                    timelinePlayback(live_play_time);
                }
            } else {
                // Any other result code seeks playback to the time returned by the child screen,
                // if one was given.
                if (data != null) {
                    String playTime = data.getStringExtra("playbackTime");
                    if (playTime != null) {
                        timelinePlayback(playTime);
                    }
                }
            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AnimationUtils.animationRunOut(this);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                exit();
                break;

            default:
                break;
        }
        return false;
    }

    private void exit() {
        Configuration mConfiguration = this.getResources().getConfiguration();
        int ori = mConfiguration.orientation; // 获取屏幕方向
        Intent data = new Intent();
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE. Back in landscape saves the
        // wheel's position and scale and rotates to portrait instead of leaving the screen.
        if (ori == 2) {
            tunelCurrentValue = tuneWheel.getValue();
            tunelScaleNum = tuneWheel.getSCALENUM();
            tunelScaleGridTime = tuneWheel.getLargeGridTime();
            tunelScaleSpeed = tuneWheel.getScrollSpeed();
            scaleMode = tuneWheel.getScaleMode();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } else {
            OperateLog.i("LiveViewActivity", "exit()");

            isExit = true;
            if (mCamera != null) {
                mCamera.unregisterTimelineListener(this);
            }
            File dir = new File(Urls.HOME_CAMERA_PHOTO);
            if (!dir.exists()) {
                try {
                    //按照指定的路径创建文件夹
                    dir.mkdir();
                } catch (SecurityException e) {
                }
            }
            String file = dir.getAbsoluteFile() + "/" + mDevUID + ".jpg";
            // A snapshot is saved only when the session, channel 0 and the camera are all
            // connected. Otherwise the returned path may point at an older image or none.
            if (mCamera != null && mCamera.isSessionConnected() && mCamera.isChannelConnected(0) && mCamera.Online) {
                Bitmap snaBitmap = mCamera.Snapshot(mSelectedChannel);
                if (snaBitmap != null) {
                    saveImage(file, snaBitmap, 100);
                }

            }
            recordFail();

            Bundle bundle = new Bundle();
            bundle.putString("dev_uuid", mDevUUID);
            bundle.putString("dev_uid", mDevUID);
            bundle.putString("dev_snap", file);
            bundle.putBoolean("isFormatTFCard", isFormatTFCard);
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
            finish();
            AnimationUtils.animationRunOut(this);
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.i("LiveView", "onPause()");
        OperateLog.i("LiveViewActivity", "onPause()");
        isPause = true;
        isExit = true;
        tunelUtils.onPause(tuneWheel);
        handler.removeCallbacks(liveErrorRunnable);
        handler.removeCallbacks(speakLongClickRunnable);
        stopTimeLineMoveEventTimer();
        stopCheckCameraConnectThread();
        if (mCamera != null) {
            if (mIsSpeaking) {
                mCamera.stopSpeaking(mSelectedChannel);
                OperateLog.i("LiveViewActivity", "stopSpeaking//onPause()");
            }
            if (mIsListening) {
                mCamera.stopListening(mSelectedChannel);
                mIsListening = false;
                listen.setImageResource(R.drawable.live_listen_close);
                OperateLog.i("LiveViewActivity", "stopListening//onPause()");
            }
            // The live stream is left running while the playback screen is open and is stopped in
            // every other pause.
            if (!isInPlayBackAct && mSelectedChannel != -1) {
                mCamera.stopShow(mSelectedChannel);
                OperateLog.i("LiveViewActivity", "stopShow//onPause()");
            }
            monitor.deattachCamera();
        }

        stopCheckThumbnailExsistThread();
        recordFail();
    }

    private void releaseAudioManager() {
        abandonFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OperateLog.i("LiveViewActivity", "onDestroy()");

        isExit = true;

        // Passing null removes every pending callback and message, so no handler work runs against
        // the destroyed activity.
        handler.removeCallbacksAndMessages(null);
        PermissionUtil.getInstance(this).release();
        releaseAudioManager();
        stopRecordTimer();
        if (mCamera != null) {

            mCamera.unregisterIOTCListener(this);
            mCamera.stopDownLoadThumbnailFromStream(mSelectedChannel);
            mCamera.stopGetTimelineData(mSelectedChannel);
            mCamera = null;
        }
        if (monitor != null) {
            monitor.realease();
            monitor = null;
        }
        tunelUtils.onPause(tuneWheel);
        recycleLoading();
        stopAlarmListThread();
        System.gc();
    }


    private void initEvent() {
    }


    /**
     * Maps an RSSI in dBm linearly onto 0..numLevels-1. Values at or below -100 give 0, and values
     * at or above -55 give the top level. For example, rssi -70 with 5 levels gives 30 * 4 / 45 =
     * 2.67, truncated to 2.
     */
    public static int calculateSignalLevel(int rssi, int numLevels) {
        if (rssi <= -100) {
            return 0;
        } else if (rssi >= -55) {
            return numLevels - 1;
        } else {
            float inputRange = (-55 - (-100));
            float outputRange = (numLevels - 1);
            return (int) ((float) (rssi - (-100)) * outputRange / inputRange);
        }
    }

    @Override
    public void receiveFrameDataYUV(Camera camera, final int[] thunblenails, byte[] data, byte[] my, byte[] b2yuv) {

    }

    private class GetAlarmMessageListThread extends Thread {
        private byte[] data;

        public GetAlarmMessageListThread(byte[] data) {
            this.data = data;
        }

        public void run() {
            dataProcessing(data);
        }
    }
}
