package com.pelrora.main_function.live;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvilix.camera.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.ITimeLineListener;
import com.tutk.IOTC.Packet;
import com.pelrora.Config.Config;
import com.pelrora.Config.Urls;
import com.pelrora.adapter.LiveMessageListAdapter;
import com.pelrora.adapter.MessageListAdapter;
import com.pelrora.bean.Message;
import com.pelrora.bean.MyCamera;
import com.pelrora.interfaces.CameraStopVideoListener;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.setting.SettingActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DataUtils;
import com.pelrora.utils.DateUtils;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.view.TuneWheel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class LiveViewActivity extends BaseActivity implements View.OnClickListener, IRegisterIOTCListener,
        CameraStopVideoListener, LiveMessageListAdapter.OnCaleChangeListener, TuneWheel.OnValueNotSlideTipsListener,
        ITimeLineListener {
    private boolean isShow = false;
    public String currentOffset = "";
    private int mSelectedChannel;
    private TuneWheel tuneWheel;
    private float tunelCurrentValue = -1;
    private int tunelScaleNum = -1;
    private int tunelScaleGridTime = -1;
    private float tunelScaleSpeed = -1;
    private int scaleMode = -1;
    private LinearLayout rel_live_right;
    private RelativeLayout rel_live_top;
    private TextView debug_info;
    private int numClick;
    private RelativeLayout lin_golive;
    private ImageView golive;
    private boolean isRecord = true;
    private int currentQuality = -1;
    private long currentPos = 0;
    private LinearLayout lin_middle;
    private LinearLayout lin_speak;
    private boolean isLandTunelShow = true;
    private boolean isTimelineOperate = false;
    private boolean isOntouch = false;
    private long photoClickTime = 0;
    private long recordClickTime;
    private String recordFilePath;
    private int indexPakage = 0;
    private PullToRefreshListView listView;
    private MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
    private ArrayList<Message> messageList = new ArrayList<>();
    private AudioManager audioManager;
    AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };
    private MessageListAdapter messageListAdapter;
    private MyCamera mCamera = null;
    private MyHandler handler = new MyHandler(this);

    private TextView quality_one;
    private TextView quality_two;
    private ImageView speak;

    private ImageView cale_left;
    private ImageView cale_right;

    private TextView head_time;

    private void calendarSwitch(String button) {
        // In right-to-left layouts the arrows swap roles: "left" steps toward today and "right"
        // steps into the past. In left-to-right layouts it is the reverse.
        if (!Config.isLTR) {
            if (button.equals("left")) {

                // Stepping forward past today is refused: the offset is put back to 0 and the
                // method returns before anything is reloaded.
                currentPos += 1;
                if (currentPos > 0) {
                    currentPos = 0;
                    return;
                }

            } else if (button.equals("right")) {
                currentPos -= 1;

            } else {
                return;
            }
            // The forward arrow shows its normal icon only on today, when it cannot move further,
            // and its pressed icon on any earlier day.
            if (currentPos == 0) {
                cale_left.setImageResource(R.drawable.calendar_left_normal_icon);
            }

            if (currentPos < 0) {
                cale_left.setImageResource(R.drawable.calendar_left_press_icon);
            }

        } else {
            if (button.equals("left")) {
                currentPos -= 1;
            } else if (button.equals("right")) {
                currentPos += 1;
                if (currentPos > 0) {
                    currentPos = 0;
                    return;
                }
            } else {
                return;
            }
            if (currentPos == 0) {
                cale_right.setImageResource(R.drawable.calendar_right_normal_icon);
            }

            if (currentPos < 0) {
                cale_right.setImageResource(R.drawable.calendar_right_press_icon);
            }

        }


        if (mCamera == null)
            return;
        // Changing the day restarts paging from the first page and empties the list before the new
        // day's request goes out, so entries from the old day never mix with the new ones.
        indexPakage = 0;
        // currentPos is a whole-day offset from now and is kept at zero or below, so this is
        // always today or an earlier day. It is a long, so the product is computed in long and
        // cannot overflow int; for currentPos = -2 the value is now minus 172800000 ms, two days
        // back.
        String lastDate = currentPos * 24 * 60 * 60 * 1000 + System.currentTimeMillis() + "";
        String lastDateTimeString = DateUtils.getDateTimeByMillisecond_underline(lastDate, currentOffset);
        head_time.setText(lastDateTimeString);

        messageList.clear();
        messageListAdapter.refreshAlrmMessageListView(messageList, readedMessageList, mCamera.getName());
        listView.setVisibility(View.GONE);

        android.os.Message msg = handler.obtainMessage();
        msg.what = -1;
        // The handler gets a key made of the device UID and the date with its dashes removed.
        msg.obj = mDevUID + lastDateTimeString.replace("-", "");
        handler.sendMessage(msg);
        // The running thumbnail download is stopped before one starts for the new day's path.
        mCamera.stopDownLoadThumbnailFromStream(mSelectedChannel);
        String lastDateTimeString2 = lastDateTimeString.replace("-", "");
        // The first eight characters of the dash-free date are read as YYYYMMDD and split 4/2/2
        // into year/month/day folders, so the date string must start with a four-digit year and
        // two-digit month and day.
        String urlPath = Urls.THUMANAILMESSAGEURL + view_acc + "/" + mDevUID + "/" + lastDateTimeString2.substring(0, 4) + "/" + lastDateTimeString2.substring(
                4, 6) + "/" + lastDateTimeString2.substring(6, 8) + "/";

        mCamera.startDownLoadThumbnailFromStream(mSelectedChannel, urlPath);
        sendPointDayGetMessage(indexPakage);
    }


    private void stopRecord() {

        final File file = new File(recordFilePath);
        // Setting the click time 500 ms in the past lets the record button respond again 500 ms
        // after a stop instead of the full 1000 ms.
        recordClickTime = System.currentTimeMillis() - 500;
        // isRecord is true when no recording is running, so a stop only acts while a recording is
        // in progress and a second stop does nothing.
        if (!isRecord) {
            isRecord = true;
            tuneWheel.setIsStopSlide(false);
            if (mCamera != null) {
                String recordPlayTimes = DateUtils.second2hms(mCamera.getLocalRecordSeconds() / 1000);
                String[] times = recordPlayTimes.split(":");
                // A recording shorter than 2 seconds (hours and minutes both zero, seconds under
                // 2) is stopped, its file is deleted and a "too short" message is shown.
                if (Integer.parseInt(times[2]) < 2 && Integer.parseInt(times[1]) <= 0 && Integer.parseInt(times[0]) <= 0) {
                    if (mCamera !=null)
                    {
                        mCamera.stopRecording();
                    }
                    if (file.exists() && file.isFile()) {
                        file.delete();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopTimer(false);
                            Toast.makeText(LiveViewActivity.this, LanguageUtil.getInstance().getString("record_too_short"), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    if (mCamera != null) {
                        mCamera.stopRecording();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A recording counts as saved only if the file reports a duration that
                            // is present and not "0". Otherwise the file is deleted and the
                            // attempt is reported as failed.
                            metadataRetriever.setDataSource(recordFilePath);
                            String duration = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            if (duration != null && !duration.equals("0")) {
                                stopTimer(true);
                            } else {
                                stopTimer(false);
                                if (file != null && file.exists() && file.isFile()) {
                                    file.delete();
                                }
                                Toast.makeText(LiveViewActivity.this, LanguageUtil.getInstance().getString("recording_failed"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            } else {
                // With no camera the length cannot be checked, so the file is discarded.
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
                stopTimer(false);
            }
        }
    }

    private void recordFail() {
        // This does nothing unless a recording is running. The camera recording is stopped before
        // the partial file is deleted.
        if (!isRecord) {
            isRecord = true;
            if (mCamera != null) {
                mCamera.stopRecording();
            }
            File file = new File(recordFilePath);
            if (file.exists() && file.isFile()) {
                file.delete();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopTimer(false);
                }
            });
            // The toast is shown on the calling thread, while the timer is stopped on the UI
            // thread.
            Toast.makeText(LiveViewActivity.this, LanguageUtil.getInstance().getString("recording_failed"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        Configuration conf = getResources().getConfiguration();
        Bundle bundle;
        Intent intent;
        switch (v.getId()) {
            case com.weldalia.tcpp.R.id.title:
                // Ten taps on the title reveal the debug info view. The counter is never reset, so
                // every tap after the tenth keeps it visible.
                ++numClick;
                if (numClick >= 10) {
                    debug_info.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.photo:
                // Most buttons are ignored while isOntouch is set, so a tap cannot interfere with
                // a touch that is still in progress.
                if (isOntouch) {
                    return;
                }

                // Photo and record taps are throttled to one per 1000 ms.
                if ((System.currentTimeMillis() - photoClickTime) >= 1000) {
                    photoClickTime = System.currentTimeMillis();
                    startPhoto();
                }
                break;
            case R.id.record:
                if (isOntouch) {
                    return;
                }
                if ((System.currentTimeMillis() - recordClickTime) >= 1000) {
                    recordClickTime = System.currentTimeMillis();
                    saveVideo();
                }
                break;
            case R.id.iv_left:
                if (isOntouch) {
                    return;
                }
                exit();
                break;
            case R.id.iv_right:
                if ( isOntouch) {
                    return;
                }
                // Settings cannot be opened during a recording or while a timeline operation is
                // pending. The result returns with request code 105.
                if (checkIsRecord() || isTimelineOperate) {
                    return;
                }
                if (mCamera == null) {
                    return;
                }
                bundle = new Bundle();
                bundle.putString("dev_uid", mCamera.getUID());
                bundle.putString("dev_uuid", mCamera.getUUID());
                bundle.putInt("mSelectedChannel", mSelectedChannel);
                bundle.putString("dev_imei", mCamera.getImei());
                intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(LiveViewActivity.this, SettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, 105);
                AnimationUtils.animationRunIn(LiveViewActivity.this);
                break;
            case R.id.cale_left_lin:
                if(isOntouch || isTimelineOperate){
                    return;
                }
                else{
                    calendarSwitch("left");
                    Log.i("LiveViewActivity","cale_left_lin");
                }
                break;
            case R.id.cale_right_lin:
                if(isOntouch || isTimelineOperate){
                    return;
                }
                else{
                    Log.i("LiveViewActivity","cale_right_lin");
                    calendarSwitch("right");
                }

                break;
            case R.id.ll_quality_select:
                if (isOntouch) {
                    return;
                }
                if (checkIsRecord() || isTimelineOperate) {
                    return;
                }
                isShow = !isShow;
                if ( conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ShowQualityPopupWindow();
                }else if ( conf.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    showQualitySelect();
                }
                break;
            case R.id.golive:
                if (checkIsRecord() || isTimelineOperate) {
                    return;
                }
                String lastDateTimeString = DateUtils.getDateByMillis(System.currentTimeMillis(), "yyyy-MM-dd-HH-mm-ss");
                String[] dateStrings = lastDateTimeString.split("-");
                // Current time as fractional hours for the wheel: 13:30:36 gives 13 + 30/60 +
                // 36/3600 = 13.51.
                float currentValue = Integer.parseInt(dateStrings[3])
                        + Integer.parseInt(dateStrings[4]) * 1.0f / 60.0f
                        + Integer.parseInt(dateStrings[5]) * 1.0f / 3600.0f;
                tuneWheel.setValue(currentValue);
                lin_golive.setVisibility(View.GONE);
                golive.setVisibility(View.GONE);

                speak.setVisibility(View.VISIBLE);
                if (lin_speak != null) {
                    lin_speak.setVisibility(View.VISIBLE);
                }

                // Nine bytes are used: minute, hour, day, month, four year bytes at index 4, then
                // second at index 8. This relies on intToByteArray2 returning exactly four bytes.
                byte[] byteTime = new byte[9];
                String[] date = lastDateTimeString.split("-");
                int year = Integer.parseInt(date[0]);
                byte month = (byte) Integer.parseInt(date[1]);
                byte day = (byte) Integer.parseInt(date[2]);
                byte hour = (byte) Integer.parseInt(date[3]);
                byte minute = (byte) Integer.parseInt(date[4]);
                byte second = (byte) Integer.parseInt(date[5]);
                byte[] temp = DataUtils.intToByteArray2(year);
                // layout: minute, hour, day, month, year bytes, second
                byteTime[0] = minute;
                byteTime[1] = hour;
                byteTime[2] = day;
                byteTime[3] = month;
                System.arraycopy(temp, 0, byteTime, 4, temp.length);
                byteTime[8] = second;
                showLoadingLayout();
                // Sliding is locked while the request is pending. The runnable posted 7000 ms
                // later handles the case where no reply arrives.
                tuneWheel.setIsStopSlide(true);
                if (mCamera != null) {
                    mCamera.sendIOCtrl(0, 2199, byteTime);
                    handler.postDelayed(
                            settimeLinePointTimeoutRunnable, 7000);
                }
                break;
            case R.id.monitor:
                // In landscape, tapping the video toggles all overlay controls together. The count
                // timer runs only while they are shown.
                if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (isLandTunelShow) {
                        isLandTunelShow = false;
                        if (rel_live_right != null) {
                            rel_live_right.setVisibility(View.GONE);
                        }
                        if (rel_live_top != null) {
                            rel_live_top.setVisibility(View.GONE);
                        }
                        if (tuneWheel != null) {
                            tuneWheel.setVisibility(View.GONE);
                        }
                        stopCountTimer();
                    } else {
                        isLandTunelShow = true;
                        if (rel_live_right != null) {
                            rel_live_right.setVisibility(View.VISIBLE);
                        }
                        if (rel_live_top != null) {
                            rel_live_top.setVisibility(View.VISIBLE);
                        }
                        if (tuneWheel != null) {
                            tuneWheel.setVisibility(View.VISIBLE);
                        }
                        startCountTimer();
                    }

                } else if ( conf.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // In portrait, the wheel and the middle bar take turns being visible.
                    if (tuneWheel.isShown()) {
                        if (lin_middle != null) {
                            lin_middle.setVisibility(View.VISIBLE);
                        }
                        if (tuneWheel != null) {
                            tuneWheel.setVisibility(View.GONE);
                        }

                        Log.i("LivePlay", "tuneWheel GONE");
                    } else {
                        if (lin_middle != null) {
                            lin_middle.setVisibility(View.GONE);
                        }
                        if (tuneWheel != null) {
                            tuneWheel.setVisibility(View.VISIBLE);
                        }

                        Log.i("LivePlay", "tuneWheel VISIBLE");
                    }
                }
                break;

            case R.id.iv_reconnect: // try to reconnect
                dissmissReConnectLayout();
                showLoadingLayout();
                startCheckCameraConnectThread();

                break;
            case R.id.listen:
                if (isOntouch) {
                    return;
                }
                if (device_type != null && (DeviceTypeUtils.isContainInCameraGroupList12(device_type) || DeviceTypeUtils.isContainInCameraGroupList12X(device_type))) {
                    Toast.makeText(LiveViewActivity.this, LanguageUtil.getInstance().getString("device_not_support_listen"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Listening starts only if audio focus is granted. If focus is refused, the tap
                // does nothing.
                int result = audioManager.requestAudioFocus(audioFocusChangeListener,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    startOrStopListen();
                }
                break;
            case R.id.lin_quality_one:
                isShow = !isShow;
                if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    startCountTimer();
                }
                // The quality value is read from the view's tag, so each quality view needs an
                // Integer tag set before it can be clicked.
                currentQuality = (int) quality_one.getTag();
                setQualityBySendIO();
                showQualitySelect();
                Log.i("LiveViewActivity", "quality_one:" + currentQuality);
                break;
            case R.id.lin_quality_two:
                isShow = !isShow;
                if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    startCountTimer();
                }
                currentQuality = (int) quality_two.getTag();
                setQualityBySendIO();
                showQualitySelect();
                Log.i("LiveViewActivity", "quality_two:" + currentQuality);
                break;
            case R.id.hori_screen:
                Log.i("hori_screen", "全屏看视屏");
                if (isOntouch) {
                    return;
                }
                if (isOntouch) {
                    return;
                }
                else{
                    if ( conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // The wheel's position, scale and speed are saved before the rotation
                        // request so they can be put back after the layout changes.
                        tunelCurrentValue = tuneWheel.getValue();
                        tunelScaleNum = tuneWheel.getSCALENUM();
                        tunelScaleGridTime = tuneWheel.getLargeGridTime();
                        tunelScaleSpeed = tuneWheel.getScrollSpeed();
                        scaleMode = tuneWheel.getScaleMode();
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else if ( conf.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        tunelCurrentValue = tuneWheel.getValue();
                        tunelScaleNum = tuneWheel.getSCALENUM();
                        tunelScaleGridTime = tuneWheel.getLargeGridTime();
                        tunelScaleSpeed = tuneWheel.getScrollSpeed();
                        scaleMode = tuneWheel.getScaleMode();
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }

                break;
        }
    }

    private void setQualityBySendIO() {
        if (mCamera != null && mCamera.Online) {
            byte[] quality = new byte[8];
            System.arraycopy(Packet.intToByteArray_Big(0), 0, quality, 0, 4);
            quality[4] = (byte) currentQuality;
            // Frame dropping is turned off while the stream switches quality and turned back on
            // 5000 ms later. Removing the pending runnable first restarts that window on each new
            // change.
            mCamera.setDropframes(false);
            mCamera.sendIOCtrl(0, 800,
                    AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(mCamera.getCameraChannel(), (byte) currentQuality));
            handler.removeCallbacks(GetQulityRunnable);
            handler.postDelayed(GetQulityRunnable, 5000);
        }
    }

    // re-enables frame dropping some time after a quality change
    private Runnable GetQulityRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCamera != null)
                mCamera.setDropframes(true);
        }
    };



    private ArrayList<String> readedMessageList = new ArrayList<String>();
    private boolean isTimeout = false;
    private String mDevUID = "";
    private String view_acc = "";
    private String device_type = "";

    private void sendPointDayGetMessage(int index) {
        // Same day offset as in calendarSwitch, read as a yyyyMMdd-prefixed string.
        String date = currentPos * 24 * 60 * 60 * 1000 + System.currentTimeMillis() + "";
        date = DateUtils.getDateTimeByMillisecond(date);
        int mYear = Integer.parseInt(date.substring(0, 4));
        int mMonth = Integer.parseInt(date.substring(4, 6));
        int mDay = Integer.parseInt(date.substring(6, 8));
        // Eleven-byte request: bytes 0-3 a big-endian zero, 4-5 the year in little-endian order, 6
        // month, 7 day, 8 zero, 9 the page index, 10 zero. The index is cast to a byte, so values
        // above 127 wrap around.
        byte[] data_byte = new byte[11];
        byte[] dw_startYear = Packet.intToByteArray_Big(0);
        byte[] snd_startymdt = new byte[4];
        byte[] str_startYear = Packet.shortToByteArray_Little((short) mYear);
        System.arraycopy(str_startYear, 0, snd_startymdt, 0, 2);
        snd_startymdt[2] = (byte) mMonth;
        snd_startymdt[3] = (byte) mDay;
        System.arraycopy(dw_startYear, 0, data_byte, 0, 4);
        System.arraycopy(snd_startymdt, 0, data_byte, 4, 4);
        data_byte[8] = 0;
        data_byte[9] = (byte) index;
        data_byte[10] = (byte) 0;
        // Any running alarm-list thread is stopped and the timeout flag is cleared before a new
        // page is requested.
        stopAlarmListThread();
        isTimeout = false;
        if (mCamera != null) {
            // Only a camera whose share flag is "1" sends the list request, with a 10000 ms
            // timeout. Every other camera posts message 145 instead.
            if (mCamera.getIsShare() != null && mCamera.getIsShare().equals("1")) {
                // The list is allowed to pull from both ends so further pages can be requested.
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                mCamera.sendIOCtrl(0, 2361, data_byte);
                handler.removeCallbacks(timeOutRunnable);
                handler.postDelayed(timeOutRunnable, 10000);
            } else {
                android.os.Message msg = handler.obtainMessage();
                msg.what = 145;
                handler.sendMessage(msg);
            }
        }

    }

    private boolean saveImage(String filename, Bitmap bitmap, int quality)// save
    // jpg
    {
        // Returns false for a null or empty name or on any exception. Closing again in finally
        // after a successful close does no harm.
        if (filename != null && filename.length() > 0) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(filename, false);
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                out.flush();
                out.close();
                return true;
            } catch (Exception e) {
                System.out.println("saveImage(.): " + e.getMessage());
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    private void showQualitySelect() {
        if (isShow) {
            quality_one.setVisibility(View.VISIBLE);
            quality_two.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the quality options but keeps their space in the layout.
            quality_one.setVisibility(View.INVISIBLE);
            quality_two.setVisibility(View.INVISIBLE);

        }
    }

}
