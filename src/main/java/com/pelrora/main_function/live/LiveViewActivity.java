/*
 * Runs the live view of one camera. Portrait and landscape layouts are bound to the same view
 * fields, and MyCamera starts the stream. A timeline wheel, a per-day alarm list, recording,
 * snapshots, talk and listen are kept in step with that stream. Most IOTC callbacks and timer
 * threads do not touch views: they post android.os.Message values to MyHandler, whose what codes
 * mix command types, connection result codes and local codes such as -1, -2, 99, 100 and 1000.
 * Timeline days are requested with command 2401 and rechecked by CheckUpIsLostPackets1, a seek
 * sends command 2199 and waits for 2200, and alarm pages come from 2361 and are parsed off the UI
 * thread into allDayData. onCreate must run initView before initData, because initData writes to
 * head_time, the loading overlay and the control buttons.
 */
package com.pelrora.main_function.live;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvilix.camera.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.ITimeLineListener;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.St_SInfo;
import com.pelrora.Config.Config;
import com.pelrora.Config.Urls;
import com.pelrora.adapter.LiveMessageListAdapter;
import com.pelrora.adapter.MessageListAdapter;
import com.pelrora.bean.CanvasTime;
import com.pelrora.bean.EventInfo;
import com.pelrora.bean.Message;
import com.pelrora.bean.MyCamera;
import com.pelrora.bean.TunelBeanChild;
import com.pelrora.bean.TunelBeanParent;
import com.pelrora.database.MessageDataManager;
import com.pelrora.interfaces.CameraStopVideoListener;
import com.pelrora.log.OperateLog;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.setting.SettingActivity;
import com.pelrora.utils.AdnNameLengthFilter;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DataUtils;
import com.pelrora.utils.DateUtils;
import com.pelrora.utils.DeviceConnectThreadManger;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.FileUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.TimeZoneUtils;
import com.pelrora.utils.TunelUtils;
import com.pelrora.utils.UIUtils;
import com.pelrora.utils.permission.PermissionUtil;
import com.pelrora.view.BatteryView;
import com.pelrora.view.CircleWaveView;
import com.pelrora.view.IMonitor;
import com.pelrora.view.PopupMenu;
import com.pelrora.view.TuneWheel;
import com.pelrora.view.TuneWheel.OnValueNotSlideTipsListener;
import com.pelrora.view.WaveLoadingView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 摄像机实时视频页面
 * Live view screen for one camera: forwards IOTC callbacks to the handler as messages, builds
 * message lists from event packets and keeps the timeline wheel state.
 *
 * @ClassName: LiveViewActivity
 * @Description:直播View
 */
public class LiveViewActivity extends BaseActivity implements View.OnClickListener,
        IRegisterIOTCListener, CameraStopVideoListener, LiveMessageListAdapter.OnCaleChangeListener,
        TuneWheel.OnValueNotSlideTipsListener, ITimeLineListener {

    /**
     * Dates whose timeline has been requested, stored unpadded like 2024-3-5 so they match the
     * keys built from timeline packets; CheckUpIsLostPackets1 walks this list and keeps asking for
     * missing blocks of each date in it.
     */
    private ArrayList<String> tunelSendTimeList = new ArrayList<>();
    /**
     * The listening and speaking flags mirror what was last asked of the camera. onResume, the
     * reconnect thread and onActivityResult replay them, and talking turns listening off until
     * speakLongClickRunnable turns it back on.
     */
    private boolean mIsListening = false;
    private boolean mIsSpeaking = false;
    private MyCamera mCamera = null;
    private AudioManager audioManager;

    /**
     * Shared calendar that is changed in place. initData steps it back from the creation time to
     * yesterday and the day before, and onValueChangeShow clears it, sets the dragged day and
     * steps back from there. Any new user must set it before reading it rather than trust its last
     * value.
     */
    private GregorianCalendar gc = new GregorianCalendar();
    private LinearLayout ll_tip_ablum;
    private LinearLayout ll_photo;
    private LinearLayout ll_record;

    private LinearLayout rel_live_right;
    private RelativeLayout rel_live_top;
    /**
     * True while the landscape side bar, top bar and wheel are visible; the single tap, the
     * monitor click and handler message 100 flip it.
     */
    private boolean isLandTunelShow = true;
    /**
     * Set in onPause and cleared in onResume; while true the reconnect thread does not restart the
     * stream and liveErrorRunnable does not start that thread.
     */
    private boolean isPause = false;
    private PullToRefreshListView listView;
    /**
     * True from the start of a wheel drag until the camera's record time is seen moving again
     * (message 99 posting timelineOperateDelayRunnable) or the 7 s seek timeout fires. While true
     * the follow timer leaves the wheel alone, and list taps, settings, quality, calendar, go-live
     * and saved-media taps are refused.
     */
    private boolean isTimelineOperate = false;
    /**
     * Set when the camera answers a seek (message 2200) or the seek times out; message 99 then
     * waits for the record time to advance steadily before clearing isTimelineOperate.
     */
    private boolean isSetTimelineSuccess = false;
    private RelativeLayout ll_tip_speak;

    /**
     * Created with the activity on the main thread, so every message it handles runs on the UI
     * thread; it keeps the activity only through a weak reference.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * Tap handling for the video: in landscape a tap hides or shows the side bar, top bar and
     * wheel and stops or restarts the auto-hide countdown; in portrait it swaps the bottom button
     * row for the wheel. It mirrors the monitor case in onClick, and every method returns false so
     * the taps are not reported as consumed.
     */
    private GestureDetector.OnDoubleTapListener onDoubleTapListener = new GestureDetector.OnDoubleTapListener() {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Configuration configuration = getResources().getConfiguration();
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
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
            } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (tuneWheel.isShown()) {//竖屏状态下，转轮已经显示了，底部菜单隐藏了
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
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }
    };

    /**
     * Used instead of the press-to-talk touch listener for device types in camera groups 12 and
     * 12X; a tap only shows the talkback-not-supported toast.
     */
    private View.OnClickListener speakClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Toast.makeText(LiveViewActivity.this, LanguageUtil.getInstance().getString("device_not_support_talkback"), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Press-to-talk. ACTION_DOWN cancels a pending switch back to listening, checks the microphone
     * permission, shows the speak tip and wave and, once audio focus is granted, starts speaking
     * and stops listening if it was on. ACTION_UP or ACTION_CANCEL hides the tip and leaves the
     * stop to speakLongClickRunnable 500 ms later. Returning true keeps the later events of the
     * gesture coming to this listener.
     */
    private View.OnTouchListener onSpeakTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Log.i("Speak", "MotionEvent.ACTION_DOWN");
                // A new press within 500 ms of the last release removes the pending stop, so the
                // talk session continues without being restarted.
                handler.removeCallbacks(speakLongClickRunnable);
                String[] permissionRequest = {"android.permission.RECORD_AUDIO"};
                // On API 23 and later, when PermissionUtil.request returns true the press is
                // dropped without talking; the answer arrives in onRequestPermissionsResult with
                // code 42.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionUtil.getInstance(LiveViewActivity.this).request(permissionRequest)) {
                    return false;
                }
                Configuration configuration = getResources().getConfiguration();
                // isOntouch makes most buttons and list taps ignore input while the talk button is
                // held.
                isOntouch = true;
                ll_tip_speak.setVisibility(View.VISIBLE);
                handler.removeCallbacks(speakAnimationDelayRunnable);
                // The wave is initialised 10 ms later through the handler, after the tip has been
                // made visible, instead of inline.
                handler.postDelayed(speakAnimationDelayRunnable, 10);

                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    speak.setImageResource(R.drawable.live_speak_landscape_press);
                } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    speak.setImageResource(R.drawable.live_speak_press);
                }
                // The auto-hide countdown is stopped so the landscape bars stay up while talking.
                stopCountTimer();

                if ((audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)) {
                    // mIsSpeaking keeps a single press from calling startSpeaking twice.
                    if (mCamera != null && !mIsSpeaking) {
                        mCamera.startSpeaking(mSelectedChannel);
                        mIsSpeaking = true;
                        if (mIsListening) {
                            mCamera.stopListening(mSelectedChannel);
                            mIsListening = false;
                            listen.setImageResource(R.drawable.live_listen_close);
                        }
                    }
                }
            }
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                Log.i("Speak", "MotionEvent.ACTION_UP");
                Configuration configuration = getResources().getConfiguration();
                isOntouch = false;
                ll_tip_speak.setVisibility(View.GONE);
                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    speak.setImageResource(R.drawable.live_speak_landscape_normal);
                    // Only landscape restarts the countdown that hides the bars after release.
                    startCountTimer();
                } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    speak.setImageResource(R.drawable.live_speak_normal);
                }
                handler.postDelayed(speakLongClickRunnable, 500);
            }
            return true;
        }
    };

    /**
     * Runs 500 ms after release: stops speaking and turns listening back on if it was off, so the
     * camera's sound returns after talking. Nothing happens if speaking never started, and a new
     * press removes this runnable before it runs.
     */
    private Runnable speakLongClickRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIsSpeaking) {
                mCamera.stopSpeaking(mSelectedChannel);
                Log.i("Speak", "MotionEvent.ACTION_UP stopSpeaking");
                mIsSpeaking = false;
                if (!mIsListening) {
                    mCamera.startListening(mSelectedChannel);
                    mIsListening = true;
                    Log.i("Speak", "startOrStopSpeak  startListening");
                    listen.setImageResource(R.drawable.live_listen_open);
                }
            }
        }
    };

    /**
     * Time of the last stop_recording toast; checkIsRecord uses it to show that toast at most once
     * per second.
     */
    long spaceTime_tips = 0;

    /**
     * Called when a wheel drag ends on a time. It decides between live and playback from the
     * chosen value, sends the seek command 2199, and locks the wheel until message 2200 arrives or
     * 7 seconds pass.
     */
    private TuneWheel.OnValueChangeListener onValueChangeListener = new TuneWheel.OnValueChangeListener() {

        @Override
        public void onValueChange(String value, float valueNum, boolean isFastForward) {
            // The current wall-clock time is put on the wheel's hour scale: hour + minute/60 +
            // second/3600. At 14:30:36 that is 14 + 0.5 + 0.01 = 14.51; a chosen value below it is
            // treated as playback, so go-live replaces the talk button, and any value at or above
            // it as live.
            String lTime = DateUtils.getDateByMillis(System.currentTimeMillis(), "yyyy-MM-dd-HH-mm-ss");
            String[] liveTimeArry = lTime.split("-");
            float currentValue = (byte) Integer.parseInt(liveTimeArry[3]) + (float) (byte) Integer.parseInt(liveTimeArry[4]) * 1 / 60 + (float) (byte) Integer.parseInt(liveTimeArry[5]) * 1 / 3600;
            Configuration configuration = getResources().getConfiguration();
            Log.i("timeline_dbg", "value - currentValue的值：" + (valueNum - currentValue));
            if (valueNum < currentValue) {
                isPlayBack = true;
                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    lin_golive.setVisibility(View.VISIBLE);
                    golive.setVisibility(View.VISIBLE);

                    if (lin_speak != null) {
                        lin_speak.setVisibility(View.GONE);
                    }
                    speak.setVisibility(View.GONE);
                    startCountTimer();
                } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    lin_golive.setVisibility(View.VISIBLE);
                    golive.setVisibility(View.VISIBLE);

                    if (lin_speak != null) {
                        lin_speak.setVisibility(View.GONE);
                    }
                    speak.setVisibility(View.GONE);
                }
            } else {
                isPlayBack = false;
                lin_golive.setVisibility(View.GONE);
                golive.setVisibility(View.GONE);
                speak.setVisibility(View.VISIBLE);
                if (lin_speak != null) {
                    lin_speak.setVisibility(View.VISIBLE);
                }
            }
            // The chosen value is split as year-month-day-hour-minute-second. The 9-byte payload
            // holds minute, hour, day and month in bytes 0 to 3, the bytes of
            // DataUtils.intToByteArray2(year) from byte 4, and the second in byte 8; the go-live
            // click, timelinePlayback and the reconnect thread build the same layout.
            byte[] time = new byte[9];
            String[] split = value.split("-");
            int year = Integer.parseInt(split[0]);
            byte month = (byte) Integer.parseInt(split[1]);
            byte day = (byte) Integer.parseInt(split[2]);
            byte hour = (byte) Integer.parseInt(split[3]);
            byte minute = (byte) Integer.parseInt(split[4]);
            byte second = (byte) Integer.parseInt(split[5]);

            byte[] byteArray = DataUtils.intToByteArray2(year);
            time[0] = minute;
            time[1] = hour;
            time[2] = day;
            time[3] = month;
            System.arraycopy(byteArray, 0, time, 4, byteArray.length);
            time[8] = second;
            Log.i("tuneltime", "onValueChange:" + year + "-" + month + "-" + day + "-" + hour + "-" + minute + "-" + second);

            // Loading shows and a fresh 1 s follow timer starts before the request; the follow
            // timer skips the wheel while isTimelineOperate is true, so the wheel stays where the
            // user released it.
            showLoadingLayout();
            startTimeLineMoveEventTimer(1000);

            tuneWheel.setIsStopSlide(true);
            isTimelineOperate = true;
            isSetTimelineSuccess = false;
            // Command 2199 is sent on channel 0 with the payload built above, only when a camera
            // is set.
            if (mCamera != null) {
                mCamera.sendIOCtrl(0, 2199, time);
            }
            // Any earlier timeout is removed first, so only the latest seek can bring up the
            // reconnect button after 7 seconds without an answer.
            handler.removeCallbacks(settimeLinePointTimeoutRunnable);
            handler.postDelayed(settimeLinePointTimeoutRunnable, 7000);
        }

    };
    /**
     * Dragged days, as keys like 2024315 built from year, month and day without separators, that
     * have already triggered a three-day timeline request.
     */
    private ArrayList<String> gotTimeLineList = new ArrayList<>();

    /**
     * Called continuously while the wheel is dragged. It shows the time under the finger and, at
     * every third day back from today, asks the camera for older timeline data so the wheel fills
     * in as the user scrolls back.
     */
    private TuneWheel.OnValueChangeShowListener onValueChangeShowListener = new TuneWheel.OnValueChangeShowListener() {
        @Override
        public void onValueChangeShow(String value, float valueNum, final boolean isFastForward) {
            isTimelineOperate = true;
            isSetTimelineSuccess = false;
            String[] split = value.split("-");
            Short year = Short.parseShort(split[0]);
            byte month = (byte) Integer.parseInt(split[1]);
            byte day = (byte) Integer.parseInt(split[2]);
            byte hour = (byte) Integer.parseInt(split[3]);
            byte min = (byte) Integer.parseInt(split[4]);

            // The key has no separators and no padding: 2024-03-15 gives 2024315. days is the day
            // of the year of the dragged date.
            String date = "" + year + month + day;
            gc.clear();
            gc.set(year, month - 1, day);
            int days = gc.get(GregorianCalendar.DAY_OF_YEAR);
            // A request fires when currentDays - 1 - days is a multiple of 3 and the day has no
            // key yet: with currentDays 100, days 99, 96 and 93 fire and 98 and 97 do not.
            // Dragging to 2024-03-15 requests 2024-03-13 and tracks 2024-3-13, 2024-3-12 and
            // 2024-3-11 for the lost-packet check.
            if ((currentDays - 1 - days) % 3 == 0 && !gotTimeLineList.contains(date)) {
                gc.add(GregorianCalendar.DATE, -2);
                Date afterDDate = gc.getTime();
                String timesUrlDate = new SimpleDateFormat("yyyyMMdd", Locale.US).format(afterDDate);
                int iyear = Integer.parseInt(timesUrlDate.substring(0, 4));
                int imonth = Integer.parseInt(timesUrlDate.substring(4, 6));
                int iday = Integer.parseInt(timesUrlDate.substring(6, 8));
                // 13-byte request: the two low bytes of the little-endian year, month, day, four
                // zero bytes, the little-endian int 3 in bytes 8 to 11 and 2 in byte 12; initData
                // sends the same shape for today.
                byte[] data = new byte[13];
                byte[] year_bytes = Packet.intToByteArray_Little(iyear);
                System.arraycopy(year_bytes, 0, data, 0, 2);
                data[2] = (byte) imonth;
                data[3] = (byte) iday;
                //获取全天时间轴
                data[4] = 0;
                data[5] = 0;
                data[6] = 0;
                data[7] = 0;
                Log.i("timeline_dbg", "请求的时间轴的日期:" + timesUrlDate);
                byte[] types = Packet.intToByteArray_Little(3);//0x00000001|0x00000002
                System.arraycopy(types, 0, data, 8, types.length);
                data[12] = 2;
                mCamera.sendIOCtrl(0, 2401, data);
                // The dragged day's key is stored, not the requested day's, so further drags over
                // the same day do not send again.
                gotTimeLineList.add(date);
                String dateFormat = yyyyMMddToyyyy_MM_dd(timesUrlDate);
                if (!tunelSendTimeList.contains(dateFormat)) {
                    tunelSendTimeList.add(dateFormat);
                }
                gc.add(GregorianCalendar.DATE, -1);
                afterDDate = gc.getTime();
                String timesUrlDate1 = new SimpleDateFormat("yyyyMMdd", Locale.US).format(afterDDate);
                String dateFormat1 = yyyyMMddToyyyy_MM_dd(timesUrlDate1);
                if (!tunelSendTimeList.contains(dateFormat1)) {
                    tunelSendTimeList.add(dateFormat1);
                }
                gc.add(GregorianCalendar.DATE, -1);
                afterDDate = gc.getTime();
                String timesUrlDate2 = new SimpleDateFormat("yyyyMMdd", Locale.US).format(afterDDate);
                String dateFormat2 = yyyyMMddToyyyy_MM_dd(timesUrlDate2);
                if (!tunelSendTimeList.contains(dateFormat2)) {
                    tunelSendTimeList.add(dateFormat2);
                }
                // The lost-packet check is rearmed for 3 s later, when the requested packets are
                // expected to have arrived.
                handler.removeCallbacks(checkUpIsLostPackets1);
                handler.postDelayed(checkUpIsLostPackets1, 3000);
            }
            // The follow timer is stopped so the camera's time does not pull the wheel away from
            // the finger; onValueChange starts it again.
            stopTimeLineMoveEventTimer();
            // Fast scrolling stops the countdown and only hides the tip a second after the last
            // update. A slow drag restarts the countdown and shows the tip as MM/dd HH:mm, e.g.
            // month 3, day 5, 9:07 gives 03/05 09:07.
            if (isFastForward) {
                stopCountTimer();
                handler.removeCallbacks(tunelShowRunnable);
                handler.postDelayed(tunelShowRunnable, 1000);
            } else {
                startCountTimer();
                handler.removeCallbacks(tunelShowRunnable);
                handler.postDelayed(tunelShowRunnable, 1000);
                runOnUiThread(new Runnable() {
                    public void run() {
                        lin_tunel_shown.setVisibility(View.VISIBLE);
                        dissmissLoadingLayout();
                        tv_tunel_time.setText(new DecimalFormat("00").format(month) + "/" + new DecimalFormat("00").format(day) + " " + new DecimalFormat("00").format(hour) + ":" + new DecimalFormat("00").format(min));
                    }
                });

            }

        }
    };
    /**
     * Hides the dragged-time tip; each drag update removes the pending copy and posts a new one,
     * so the tip stays while the drag continues and disappears a second after it stops.
     */
    private Runnable tunelShowRunnable = new Runnable() {
        @Override
        public void run() {
            lin_tunel_shown.setVisibility(View.GONE);
        }
    };

    /**
     * Seek timeout, posted 7 s after a 2199 request and removed by message 2200. It gives up on
     * the answer: clears the operation flag, marks the seek done so message 99 can finish it,
     * shows the reconnect button, hides loading and unlocks the wheel.
     */
    private Runnable settimeLinePointTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            isTimelineOperate = false;
            isSetTimelineSuccess = true;
            showReConnectLayout();
            dissmissLoadingLayout();
            tuneWheel.setIsStopSlide(false);
        }
    };

    private Runnable dissmissTunelShownRunnable = new Runnable() {
        @Override
        public void run() {
            lin_tunel_shown.setVisibility(View.GONE);
        }
    };

    private Runnable popdismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (popupMenu != null) {
                popupMenu.dismiss();
            }
        }
    };

    private Runnable showMediaTipRunnable_photo = new Runnable() {
        @Override
        public void run() {
            ll_photo.setVisibility(View.INVISIBLE);
        }
    };

    private Runnable showMediaTipRunnable_record = new Runnable() {
        @Override
        public void run() {
            ll_record.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Redraws the alarm list 3 s after a 2370 response; messageListDelay5secRefresh repeats the
     * redraw at 5 s.
     */
    private Runnable messageListDelay3secRefresh = new Runnable() {
        @Override
        public void run() {
            messageListAdapter.refreshAlrmMessageListView(messageList, readedMessageList, mCamera.getName());
        }
    };


    private TextView title_state;//标题栏状态
    private TextView title_name;//标题栏，显示title
    private ImageView iv_left;//返回按钮
    private RelativeLayout title;//标题栏
    private TextView live_state;//显示链接状态
    private ImageView iv_reconnect;//重新连接按钮
    private ImageView iv_net_signal;//显示当前信道及信号强度
    private WaveLoadingView img_loding;//加载画面
    private BatteryView iv_camera_battery;//显示电池格数
    private TextView tv_battery_percentage;//电池电量
    private TextView tv_Countdown;//计时器
    /**
     * Row holding tv_Countdown, the recording counter; shown while recording and restored after
     * rotation.
     */
    private LinearLayout ll_timer;
    private ImageView hori_screen;//全屏
    private LinearLayout lin_speak;//说话键布局
    private RelativeLayout lin_golive;//直播键布局
    private ImageView golive;//直播键
    private RelativeLayout lin_tunel_shown;//时间轴，显示时间
    private LinearLayout lin_middle;//录像、拍照等按键布局
    private ImageView listen;//听筒
    private ImageView record;//录像控制
    private ImageView speak;//说话
    private ImageView photo;//拍照按钮
    private ImageView iv_right;//右侧设置按钮

    private LinearLayout ll_emptydata;
    private ImageView empty_icon;
    private TextView empty_tip;
    /**
     * Quality picker. In landscape, quality_one, quality_two and their rows are rebound to the
     * popup's views each time ShowQualityPopupWindow runs.
     */
    private LinearLayout ll_quality_select;
    private TextView quality_one,quality_two;
    private LinearLayout lin_quality_one,lin_quality_two;
    private ImageView iv_tip_saveto_ablum;
    private TextView tv_enter_ablum;
    private TextView tv_type_tip;
    private TextView tv_video_quality;
    private CircleWaveView speak_animation;
    private LinearLayout live_message_title;
    private ImageView cale_left,cale_right;
    private LinearLayout cale_left_lin,cale_right_lin;//日历点击区域
    private TextView head_time;
    /**
     * Statistics text, hidden until the title has been tapped ten times and refreshed on every
     * message 99.
     */
    private TextView debug_info;
    private TextView live_back_to_live;


    private LinearLayout ll_loading;//加载中的布局

    private IMonitor monitor;//视频画面
    private PopupMenu popupMenu;//弹出式菜单

    private TextView tv_tunel_time;//时间轴头部显示处

    /**
     * Channel for show, listen, speak, recording and snapshot calls, while command requests go on
     * channel 0; onCameraStopVideo, showMediaTip and onPause skip some stop calls when it is -1.
     */
    private int mSelectedChannel;//选择的通道

    private TuneWheel tuneWheel;//时间轴

    private ImageView iv_gif_play;//消息图标

    /**
     * Replaced by the camera's UID in getCameraInfo; it is part of every thumbnail path and the
     * prefix of each allDayData key.
     */
    private String mDevUID = "";//设备的id，P2P的id

    private MessageListAdapter messageListAdapter;//消息列表条目
    /**
     * Messages of the day shown in head_time; the adapter was created with this list and each
     * refresh passes it again.
     */
    private ArrayList<Message> messageList = new ArrayList<>();//消息列表
    /**
     * Alarm times already opened, as epoch seconds in strings; getReadedMessage reloads them per
     * day from the database and the field then refers to the list it returns.
     */
    private ArrayList<String> readedMessageList = new ArrayList<>();//已读消息
    private String mDevUUID;

    /**
     * Set when the 10 s list timeout fires; later 2368 pages are ignored until
     * sendPointDayGetMessage clears it for a new request.
     */
    private boolean isTimeout = false;
    /**
     * Taken from the launching intent; onResume seeks to playbackTime once and clears it.
     */
    private boolean isFromMessagePlayback = false;

    /**
     * True while idle and false while recording: saveVideo clears it only after startRecording
     * returns 0, and stopRecord and recordFail set it back.
     */
    private boolean isRecord = true;

    /**
     * Last stream state applied to the views: -1 unknown, 0 live, 1 playback and 4 the state
     * playStateChange handles as having no SD card. playStateChange compares against it so buttons
     * change only on a transition.
     */
    private int live_play_state = -1;

    //刷新消息列表
    private Runnable messageListDelay5secRefresh = new Runnable() {
        @Override
        public void run() {
            messageListAdapter.refreshAlrmMessageListView(messageList, readedMessageList, mCamera.getName());
        }
    };

    //初始化说话动画
    private Runnable speakAnimationDelayRunnable = new Runnable() {
        @Override
        public void run() {
            if (speak_animation != null) {
                speak_animation.initCircleWave();
            }
        }
    };

    /**
     * Cleared on the first message 99 that comes with a known frame size; that pass reveals the
     * status icons and enables the controls.
     */
    private boolean isFirst = true;
    /**
     * Camera record time seen on the previous message 99 after a seek, used to tell when playback
     * is moving steadily again; 0 means none stored.
     */
    private long temp = 0L;

    //结束时间轴操作状态
    private Runnable timelineOperateDelayRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted 1.5 s after message 99 sees the record time advancing after a seek, so the
            // follow timer resumes only once playback has settled.
            isTimelineOperate = false;
        }
    };

    //根据录像时间定位时间轴（小时 + 分钟/60）
    private Runnable timelinePositionRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: a record time of 13:45 gives 13 + 45/60 = 13.75. playStateChange posts this
            // 2 s after leaving playback in the no-card state.
            String[] ss = DateUtils.getDateByMillis(mCamera.getRecordTime(), "yyyy-MM-dd-HH-mm").split("-");
            float f = (byte) Integer.parseInt(ss[3]) + (byte) Integer.parseInt(ss[4]) * 1.0f / 60.0f;
            tuneWheel.setValue(f);
        }
    };

    /**
     * Last battery level drawn; showBatteryLevelInLive returns early while the level is unchanged.
     */
    private int lastBatteryInfo = 0;

    //录像超时，停止录像
    private Runnable recordTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted 2 s after a counter tick with no incoming bytes and 3 s after the loading
            // overlay appears; removed when data flows or loading hides. If it runs while
            // recording, the recording ends through stopRecord, which keeps or deletes the file by
            // its length.
            if (!isRecord) {
                stopRecord();
            }
        }
    };

    //消息数据接收超时
    private Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // From here on late 2368 pages are dropped. The list is shown again and, when no
            // message arrived, the empty view says the data could not be received; the
            // pull-to-refresh spinner is ended either way.
            isTimeout = true;
            listView.setVisibility(View.VISIBLE);
            if (messageList.size() == 0) {
                ll_emptydata.setVisibility(View.VISIBLE);
                empty_tip.setText(LanguageUtil.getInstance().getString("receive_data_failed"));
                listView.setEmptyView(ll_emptydata);
            }
            listView.onRefreshComplete();
        }
    };

    /**
     * Block keys found missing by the latest lost-packet check, in the form yyyy-M-d-H-0-0;
     * rebuilt on every run.
     */
    private ArrayList<String> lostPacketsList = new ArrayList<>();
    /**
     * For each tracked date, the eight block keys a full day is expected to bring (hours 0, 3, ...
     * 21), built once per date by CheckUpIsLostPackets1.
     */
    private Map<String, ArrayList<String>> allPackageTimeMap = new HashMap<>();

    /**
     * Unread count for today: the stored message total minus the opened messages; 0 is pushed to
     * the camera as null, which clears its badge.
     */
    private int unReadMessage = 0;

    //时间轴刷新超时
    private Runnable tunelRefreshTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Sets live_play_state to 4, which onConfigurationChanged reads to disable the wheel;
            // message 2198 removes this runnable.
            live_play_state = 4;
        }
    };

    /**
     * Result codes checked in onActivityResult for request code 1: a message was deleted (33) or
     * nothing changed (34).
     */
    private final int MESSAGE_DELETE_SUCCESS = 33;
    private final int NOTHING_TO_DO = 34;


    /**
     * Time to seek to, as yyyy-MM-dd-HH-mm-ss, passed by the launching screen; used only when
     * isFromMessagePlayback is true.
     */
    private String playbackTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras must be read before initView, because the talk button's listener is chosen from
        // device_type while views are bound. mCamera is still null during initView, so the title
        // keeps the generic device text until onResume sets the camera name.
        super.onCreate(savedInstanceState);
        Log.e("lmj","LiveView");

        Bundle extras = this.getIntent().getExtras();
        if(extras != null) {
            mDevUID = extras.getString("dev_uid");
            mDevUUID = extras.getString("dev_uuid");
            mImei = extras.getString("dev_imei");
            mSelectedChannel = extras.getInt("camera_channel");
            // The view_acc read here is replaced by the stored account in getCameraInfo during
            // initData.
            view_acc = extras.getString("view_acc");
            device_type = extras.getString("device_type");
            isFromMessagePlayback = extras.getBoolean("isFromMessagePlayback");
            playbackTime= extras.getString("playbackTime");
        }
        initView();

        initData();

        initEvent();
    }


    private void initView(){

        setupViewInPortraitLayout();
    }

    private String mImei="";
    private String view_acc="";
    private String device_type="";

    /**
     * Binds the portrait layout into the shared view fields and attaches portrait listeners; both
     * onCreate and the return from landscape call it. The screen is kept on and the fullscreen
     * flag that landscape sets is cleared.
     */
    private void setupViewInPortraitLayout() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_live_view_portrait_old);
        title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setFilters(new InputFilter[]{new AdnNameLengthFilter()});
        title_state = (TextView) findViewById(R.id.title_state);
        title_name.setTextColor(this.getResources().getColor(R.color.tab_title_text_color));
        title_name.setText(LanguageUtil.getInstance().getString("device"));

        // On the first call from onCreate the camera is not known yet; after a rotation it is, and
        // a getIsShare() other than 1 appends the localized public_share label to the name.
        if(mCamera!=null){
            if(mCamera.getIsShare().equals("1")){
                title_name.setText(mCamera.getName());
            }else {
                title_name.setText(mCamera.getName()+LanguageUtil.getInstance().getString("public_share"));
            }
        }

        title_state.setTextColor(this.getResources().getColor(R.color.tab_title_text_color));

        // Placeholder until playStateChange writes the play state and camera time.
        title_state.setText("N | N");


        // Battery, signal and bit-rate views stay invisible until the first message 99 with a
        // known frame size, or a return to portrait, shows them.
        iv_camera_battery = (BatteryView) findViewById(R.id.iv_camera_battery);
        tv_battery_percentage = (TextView) findViewById(R.id.tv_battery_percentage);
        iv_camera_battery.setVisibility(View.INVISIBLE);

        iv_net_signal = (ImageView) findViewById(R.id.iv_net_signal);
        iv_net_signal.setVisibility(View.INVISIBLE);
        live_state = (TextView) findViewById(R.id.live_state);
        live_state.setVisibility(View.INVISIBLE);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);

        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setImageResource(R.drawable.setting_normal);

        listen = (ImageView) findViewById(R.id.listen);
        record = (ImageView) findViewById(R.id.record);
        speak = (ImageView) findViewById(R.id.speak);
        photo = (ImageView) findViewById(R.id.photo);

        hori_screen = (ImageView) findViewById(R.id.hori_screen);

        lin_speak = (LinearLayout) findViewById(R.id.lin_speak);

        lin_middle = (LinearLayout) findViewById(R.id.lin_middle);
        lin_middle.setVisibility(View.VISIBLE);

        // The empty view is inflated on its own; setEmptyView attaches it to the list whenever the
        // day has no messages.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.message_emptydata, null);
        ll_emptydata = (LinearLayout) emptyView.findViewById(R.id.ll_emptydata);
        empty_tip = (TextView) emptyView.findViewById(R.id.empty_tip);
        empty_icon = (ImageView) emptyView.findViewById(R.id.empty_icon);

        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);//加载布局

        img_loding = (WaveLoadingView) findViewById(R.id.loadingView);
        img_loding.setOriginalImage(R.drawable.loading_wave_bg);
        img_loding.setWaveColor(ContextCompat.getColor(this, com.weldalia.tcpp.R.color.white));
        TextView loading_text = (TextView) findViewById(R.id.loading_text);
        loading_text.setText(LanguageUtil.getInstance().getString("loading_video_data"));

        tv_Countdown = (TextView) findViewById(R.id.tv_Countdown);
        ll_timer = (LinearLayout) findViewById(R.id.ll_timer);

        iv_gif_play = (ImageView) findViewById(R.id.iv_gif_play);
        setGif();

        lin_tunel_shown = (RelativeLayout) findViewById(R.id.lin_tunel_shown);
        lin_tunel_shown.setVisibility(View.GONE);
        tv_tunel_time = (TextView) findViewById(R.id.tv_tunel_time);

        ll_quality_select=(LinearLayout)findViewById(R.id.ll_quality_select);
        tv_video_quality=(TextView)findViewById(R.id.tv_video_quality);
        quality_one=(TextView)findViewById(R.id.quality_one);
        quality_two=(TextView)findViewById(R.id.quality_two);
        lin_quality_one=(LinearLayout)findViewById(R.id.lin_quality_one);
        lin_quality_two=(LinearLayout)findViewById(R.id.lin_quality_two);

        ll_tip_ablum=(LinearLayout)findViewById(R.id.ll_tip_ablum);
        iv_tip_saveto_ablum=(ImageView) findViewById(R.id.iv_tip_saveto_ablum);
        tv_enter_ablum=(TextView)findViewById(R.id.tv_enter_ablum);
        UIUtils.setTestSize(tv_enter_ablum);
        tv_type_tip=(TextView)findViewById(R.id.tv_type_tip);
        ll_tip_speak=(RelativeLayout) findViewById(R.id.ll_tip_speak);
        speak_animation=(CircleWaveView) findViewById(R.id.speak_animation);
        live_message_title=(LinearLayout)findViewById(R.id.live_message_title);
        cale_left=(ImageView)findViewById(R.id.cale_left);
        cale_right=(ImageView)findViewById(R.id.cale_right);

        cale_left_lin=(LinearLayout) findViewById(R.id.cale_left_lin);
        cale_right_lin=(LinearLayout) findViewById(R.id.cale_right_lin);

        if (!Config.isLTR){
            cale_left.setImageResource(R.drawable.calendar_left_normal_icon);
            cale_right.setImageResource(R.drawable.calendar_right_press_icon);
        }else {
            cale_left.setImageResource(R.drawable.calendar_left_press_icon);
            cale_right.setImageResource(R.drawable.calendar_right_normal_icon);
        }
        head_time=(TextView)findViewById(R.id.head_time);
        debug_info=(TextView)findViewById(R.id.debug_info);
        debug_info.setVisibility(View.GONE);

        monitor = (IMonitor) findViewById(R.id.monitor);

        // Zoom on the video is limited to 3.0.
        monitor.setMaxZoom(3.0f);
        lin_golive=(RelativeLayout)findViewById(R.id.lin_golive);
        golive=(ImageView)findViewById(R.id.golive);
        tuneWheel = (TuneWheel) findViewById(R.id.tuneWheel);

        //设置刻度，每一小格分为5分格
        tuneWheel.setScale(5, 240, 0.2f,5,60,0.5f,5,30,1f,5,5,10);
        // In portrait the wheel starts hidden; a tap on the video swaps it with the button row.
        tuneWheel.setVisibility(View.GONE);

        tuneWheel.setBackGround(getResources().getColor(R.color.live_tunewhell_bac2));

        iv_reconnect = (ImageView) findViewById(R.id.iv_reconnect);

        popupMenu = new PopupMenu(LiveViewActivity.this);

        listView=(PullToRefreshListView)findViewById(R.id.listView);
        // Pull-down and pull-up both reload page 0 of the alarm list through onRefreshListener;
        // DISABLED is set later when getIsShare() is not 1.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);// 获取下拉刷新的label
        // Both headers show the saved message_refreshTime when it is present and not empty,
        // otherwise the current time as MM-dd HH:mm.
        if(SharedPreferencesUtil.getData(this,"account","message_refreshTime","")!=null&&
                !SharedPreferencesUtil.getData(this,"account","message_refreshTime","").equals("")){
            startLabels.setLastUpdatedLabel("Refreshed："+SharedPreferencesUtil.getData(this,"account","message_refreshTime",""));
        }else{
            startLabels.setLastUpdatedLabel("Refreshed："+ DateUtils.getDateByMillis(System.currentTimeMillis(),"MM-dd HH:mm"));
        }
        startLabels.setPullLabel(LanguageUtil.getInstance().getString("pull_down_refresh"));// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel(LanguageUtil.getInstance().getString("loading_data"));
        startLabels.setReleaseLabel(LanguageUtil.getInstance().getString("release_refresh"));
        startLabels.setLoadingDrawable(getResources().getDrawable(R.drawable.pull_flip_icon));

        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        if(SharedPreferencesUtil.getData(this,"account","message_refreshTime","")!=null&&
                !SharedPreferencesUtil.getData(this,"account","message_refreshTime","").equals("")){
            endLabels.setLastUpdatedLabel("Refreshed："+SharedPreferencesUtil.getData(this,"account","message_refreshTime",""));
        }else{
            endLabels.setLastUpdatedLabel("Refreshed："+DateUtils.getDateByMillis(System.currentTimeMillis(),"MM-dd HH:mm"));
        }
        endLabels.setPullLabel(LanguageUtil.getInstance().getString("pull_up_load"));
        endLabels.setRefreshingLabel(LanguageUtil.getInstance().getString("loading_data"));
        endLabels.setReleaseLabel(LanguageUtil.getInstance().getString("release_refresh"));
        endLabels.setLoadingDrawable(getResources().getDrawable(R.drawable.pull_flip_icon));
        messageListAdapter=new MessageListAdapter(LiveViewActivity.this,messageList,readedMessageList);
        listView.setAdapter(messageListAdapter);

        tv_type_tip.setText(LanguageUtil.getInstance().getString("save_photo"));
        tv_enter_ablum.setText(LanguageUtil.getInstance().getString("into_album"));
        live_back_to_live=(TextView)findViewById(R.id.live_back_to_live);
        live_back_to_live.setText(LanguageUtil.getInstance().getString("back_live"));



        // Listeners are attached last because they use the views found above.
        initPortraitEvent();

    }

    private List<String> getReadedMessage(String time) {
        // Loads the opened alarm times of one day from the month table named from the camera,
        // account and yyyyMM of the given yyyyMMdd date. The field is cleared and then replaced by
        // the list from the database; with no camera the cleared list is returned.
        readedMessageList.clear();
        if(mCamera!=null){
            String tableName_yyyymm = MessageDataManager.getTableName_yyyymm(mCamera, view_acc, time.replace("-", ""));
            readedMessageList = MessageDataManager.getReadedMessage(this,tableName_yyyymm,time);
        }
        return readedMessageList;
    }


    /**
     * 根据图片的资源id设置播放gif
     */
    private void setGif() {
        // The first decode only reads the resource's pixel size; Glide then loads the animated red
        // dot as a GIF at that exact size, caching the source data on disk.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;// 这里设置true后，options.outHeight和options.outWidth就可以获取gif图片的宽和高

        BitmapFactory.decodeResource(getResources(), R.drawable.redpoint, options);
        options.inSampleSize = 1;//采样比例
        options.inJustDecodeBounds = false;

        int width = options.outWidth;
        int height = options.outHeight;

        Glide.with(this)
                .load(R.drawable.redpoint)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .override(width, height)
                .into(iv_gif_play);
    }

	/**
	 * GMT offset of the phone's zone such as +08:00, adjusted for daylight saving in initData and
	 * passed to most DateUtils conversions of camera times. It stays empty when the zone's short
	 * name has no GMT in it.
	 */
	public String currentOffset="";

	private ImageView iv_record_show, iv_photo_show;
	private TunelUtils tunelUtils;
	/**
	 * today is yyyyMMdd at creation; currentDays is its day number from DateUtils, computed again
	 * at the end of initData and compared with the dragged day in onValueChangeShow.
	 */
	private String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	private int currentDays = DateUtils.getDaysByYearMonth(today);

	/**
	 * Alarm list page counter: reset to 0 before each first-page request and increased for every
	 * 2368 page received; CheckThumbnailExsistThread reads it.
	 */
	private int indexPakage = 0;
	private TimeLineFillColorRefreshEventTimer timeLineFillColorRefreshEventTimer;
	private Timer timer_fill_color_refresh;
	private TimeLineMoveEventTimer timeLineMoveEventTimer;
	private Timer timer_move;

	/**
	 * Runs every 30 s while the follow timer is active, on a Timer thread: asks for the current
	 * hour's timeline and reloads page 0 of the alarm list.
	 */
	private class TimeLineFillColorRefreshEventTimer extends TimerTask {

		@Override
		public void run() {
			requstNewTimelineAndAlarmData();
			if (mCamera != null) {
				indexPakage = 0;
				sendPointDayGetMessage(indexPakage);
			}
		}

	}

	/**
	 * Binds the landscape layout. Fields it does not assign, such as head_time, listView,
	 * lin_golive, lin_middle and hori_screen, keep pointing at the views of the last portrait
	 * layout, which is why head_time can still be read for the shown date while in landscape.
	 */
	private void setupViewInLandscapeLayout() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_live_view_landscape_old);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(LanguageUtil.getInstance().getString("device"));
		if (mCamera != null) {
			String share = mCamera.getIsShare();
			if (share.equals("1")) {
				title_name.setText(mCamera.getName());
			} else {
				title_name.setText(mCamera.getName() + LanguageUtil.getInstance().getString("public_share") + "");
			}
		}

		title_state = (TextView) findViewById(R.id.title_state);
		title_state.setTextColor(getResources().getColor(R.color.tab_title_text_color));
		title_state.setText("N | N");

		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.return_btn_selector);

		rel_live_right = (LinearLayout) findViewById(R.id.rel_live_right);
		rel_live_top = (RelativeLayout) findViewById(R.id.rel_live_top);
		tuneWheel = (TuneWheel) findViewById(R.id.tuneWheel);
		tuneWheel.setScale(5, 240, 0.5f, 5, 60, 0.5f, 5, 30, 1f, 5, 5, 10f);
		listen = (ImageView) findViewById(R.id.listen);
		record = (ImageView) findViewById(R.id.record);
		speak = (ImageView) findViewById(R.id.speak);
		photo = (ImageView) findViewById(R.id.photo);
		lin_speak = (LinearLayout) findViewById(R.id.lin_speak);
		tv_Countdown = (TextView) findViewById(R.id.tv_Countdown);
		ll_timer = (LinearLayout) findViewById(R.id.ll_timer);
		iv_gif_play = (ImageView) findViewById(R.id.iv_gif_play);
		setGif();
		lin_tunel_shown = (RelativeLayout) findViewById(R.id.lin_tunel_shown);
		lin_tunel_shown.setVisibility(View.GONE);
		tv_tunel_time = (TextView) findViewById(R.id.tv_tunel_time);
		ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
		ll_record = (LinearLayout) findViewById(R.id.ll_record);
		iv_record_show = (ImageView) findViewById(R.id.iv_record_show);
		iv_photo_show = (ImageView) findViewById(R.id.iv_photo_show);
		ll_tip_speak = (RelativeLayout) findViewById(R.id.ll_tip_speak);
		speak_animation = (CircleWaveView) findViewById(R.id.speak_animation);
		iv_camera_battery = (BatteryView) findViewById(R.id.iv_camera_battery);
		iv_net_signal = (ImageView) findViewById(R.id.iv_net_signal);
		live_state = (TextView) findViewById(R.id.live_state);
		ll_quality_select = (LinearLayout) findViewById(R.id.ll_quality_select);
		tv_video_quality = (TextView) findViewById(R.id.tv_video_quality);
		tv_video_quality.setText(LanguageUtil.getInstance().getString("live_auto"));
		monitor = (IMonitor) findViewById(R.id.monitor);
		monitor.setMaxZoom(3f);
		golive = (ImageView) findViewById(R.id.golive);
		iv_reconnect = (ImageView) findViewById(R.id.iv_reconnect);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		img_loding = (WaveLoadingView) findViewById(R.id.loadingView);
		img_loding.setOriginalImage(R.drawable.loading_wave_bg);
		img_loding.setWaveColor(ContextCompat.getColor(this, com.weldalia.tcpp.R.color.white));
		TextView tv_loading = (TextView) findViewById(R.id.loading_text);
		tv_loading.setText(LanguageUtil.getInstance().getString("loading_video_data"));

		initLandscadeEvent();

	}

	/**
	 * 告警消息条目点击：标记为已读，并打开该事件的回放页面（requestCode 1，结果在onActivityResult中处理）。
	 * Taps are ignored while recording or while the timeline is moving, as for the other buttons.
	 * The live play state and time are kept so that coming back can return to live or to the
	 * playback point, and isInPlayBackAct keeps the stream running while the playback screen is open.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
			if (mCamera == null || isOntouch) {
				return;
			}
			if (checkIsRecord() || isTimelineOperate) {
				return;
			}
			// The list has a header row, so the adapter's item id is the index into messageList.
			int index = (int) parent.getAdapter().getItemId(position);
			if (index < 0 || index >= messageList.size()) {
				return;
			}
			Message message = messageList.get(index);
			String alarmTime = message.getAlarmTime();
			// head_time reads yyyy-MM-dd; without dashes characters 6 and 7 are the day stored
			// with the read mark.
			String timeString = head_time.getText().toString().replace("-", "");
			//标记为已读
			if (!readedMessageList.contains(alarmTime)) {
				readedMessageList.add(alarmTime);
				ContentValues messageContentValues = new ContentValues();
				messageContentValues.put("message_time", alarmTime);
				messageContentValues.put("day", timeString.substring(6, 8));
				MessageDataManager.insertMessageData(LiveViewActivity.this, MessageDataManager.getTableName_yyyymm(mCamera, view_acc, timeString), messageContentValues);
				// The calendar mark is 0 once every message of the day is opened and 1 while some
				// remain unread; onActivityResult writes 2 when a deletion empties the day.
				int messageMark = messageList.size() == readedMessageList.size() ? 0 : 1;
				MessageDataManager.updateMessageCalendarStatisticsData(LiveViewActivity.this, MessageDataManager.getTableName_yyyy(mCamera.getUID(), mCamera.getImei(), view_acc, timeString), timeString, messageMark);
				if (today.equals(timeString)) {
					// Only today's badge is tracked: stored total minus opened, e.g. 12 - 5 = 7
					// unread; 0 clears the camera's badge with null.
					int message_total = (Integer) SharedPreferencesUtil.getData(LiveViewActivity.this, view_acc, mCamera.getUID() + "_message_total", 0);
					unReadMessage = message_total - readedMessageList.size();
					if (unReadMessage == 0) {
						mCamera.setUnread_message_number(null);
					} else {
						mCamera.setUnread_message_number(unReadMessage + "");
					}
				}
				messageListAdapter.refreshAlrmMessageListView(messageList, readedMessageList, mCamera.getName());
			}
			currentPlayState = mCamera.getStreamTag();
			live_play_time = DateUtils.getDateByMillis(mCamera.getRecordTime(), "yyyy-MM-dd-HH-mm-ss");
			isInPlayBackAct = true;
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.setClass(LiveViewActivity.this, PlayBackActivity.class);
			bundle.putString("currentOffset", message.getTzOffSet());
			bundle.putInt("camera_channel", mSelectedChannel);
			bundle.putInt("event_type", message.getMessage_type());
			// The event time is the one the camera reported, used for both playing and deleting.
			bundle.putByteArray("event_time", message.getEvent_time().toByteArray());
			bundle.putByteArray("event_time2", message.getEvent_time().toByteArray());
			bundle.putString("photo_url", message.getPhotoPath());
			bundle.putInt("position", index);
			bundle.putString("dev_uid", mCamera.getUID());
			bundle.putString("dev_uuid", mCamera.getUUID());
			bundle.putString("view_acc", mCamera.getAccount());
			bundle.putString("view_pwd", mCamera.getPassword());
			bundle.putBoolean("isFromLive", true);
			bundle.putString("alarmTime", alarmTime);
			bundle.putString("dev_name", mCamera.getName());
			bundle.putInt("alert_type", message.getMessage_type());
			// current_message_total is the total carried by the last parsed list page.
			bundle.putInt("message_total", current_message_total);
			bundle.putString("live_play_time", live_play_time);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
			AnimationUtils.animationRunIn(LiveViewActivity.this);
		}
	};

	/**
	 * 下拉或上拉刷新：从第0包重新请求当前日期的告警列表。
	 * The handler ends the refresh when the list arrives (-1/-2), timeOutRunnable after 10 s.
	 */
	private PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh(PullToRefreshBase refreshView) {
			String label = DateUtils.getDateByMillis(System.currentTimeMillis(), "MM-dd HH:mm");
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("Refreshed：" + label);
			// Without a camera there is nothing to fetch, so only the spinner is ended through
			// messageListRefresh.
			if (mCamera == null) {
				handler.removeCallbacks(messageListRefresh);
				handler.post(messageListRefresh);
				return;
			}
			// A refresh restarts at page 0 of the shown day.
			indexPakage = 0;
			sendPointDayGetMessage(indexPakage);
		}
	};

	/**
	 * Binds portrait listeners; it runs each time the portrait layout is set, because
	 * setContentView creates new view objects that have no listeners.
	 */
	private void initPortraitEvent() {
		title.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		listen.setOnClickListener(this);
		record.setOnClickListener(this);
		// Group 12 and 12X devices get a click that only shows a toast, and the touch listener is
		// removed so press-to-talk cannot start.
		if (device_type != null && (DeviceTypeUtils.isContainInCameraGroupList12(device_type) || DeviceTypeUtils.isContainInCameraGroupList12X(device_type))) {
			speak.setOnTouchListener(null);
			speak.setOnClickListener(speakClickListener);
		} else {
			speak.setOnTouchListener(onSpeakTouchListener);
		}
		photo.setOnClickListener(this);
		hori_screen.setOnClickListener(this);
		tuneWheel.setValueChangeListener(onValueChangeListener);
		tuneWheel.setValueChangeShowListener(onValueChangeShowListener);
		tuneWheel.setOnValueNotSlideTipsListener(this);
		ll_quality_select.setOnClickListener(this);
		lin_quality_one.setOnClickListener(this);
		lin_quality_two.setOnClickListener(this);
		cale_left_lin.setOnClickListener(this);
		cale_right_lin.setOnClickListener(this);
		listView.setOnItemClickListener(onItemClickListener);
		listView.setOnRefreshListener(onRefreshListener);
		golive.setOnClickListener(this);
		iv_reconnect.setOnClickListener(this);
	}

	/**
	 * Landscape listeners: the monitor click toggles the bars and the saved-media thumbnails open
	 * the album; header, calendar, list and full-screen button are not bound here.
	 */
	private void initLandscadeEvent() {
		iv_left.setOnClickListener(this);
		listen.setOnClickListener(this);
		record.setOnClickListener(this);
		if (device_type != null && (DeviceTypeUtils.isContainInCameraGroupList12(device_type) || DeviceTypeUtils.isContainInCameraGroupList12X(device_type))) {
			speak.setOnTouchListener(null);
			speak.setOnClickListener(speakClickListener);
		} else {
			speak.setOnTouchListener(onSpeakTouchListener);
		}
		photo.setOnClickListener(this);
		iv_record_show.setOnClickListener(this);
		iv_photo_show.setOnClickListener(this);
		monitor.setOnClickListener(this);
		tuneWheel.setValueChangeListener(onValueChangeListener);
		tuneWheel.setValueChangeShowListener(onValueChangeShowListener);
		tuneWheel.setOnValueNotSlideTipsListener(this);
		ll_quality_select.setOnClickListener(this);
		golive.setOnClickListener(this);
		iv_reconnect.setOnClickListener(this);
	}



	private void initData() {
		// Finds the camera, prepares audio and the time zone offset, then starts the stream, asks
		// for today's timeline with yesterday and the day before queued for the lost-packet check,
		// and asks for page 0 of the alarm list.
		if (DeviceListsManager.getCameraList() != null) {
			for (MyCamera camera : DeviceListsManager.getCameraList()) {
				// A camera matches only when both UID and UUID match, ignoring case; with no match
				// mCamera stays null and the stream, timeline and list requests below are skipped.
				if (mDevUID != null && mDevUID.equalsIgnoreCase(camera.getUID()) && mDevUUID != null && mDevUUID.equalsIgnoreCase(camera.getUUID())) {
					mCamera = camera;
					break;
				}
			}
		}
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		tunelUtils = new TunelUtils();
		showLoadingLayout();
		//计算当前时区的夏令时偏移

		TimeZone zome_time = TimeZone.getDefault();
		int isDst = zome_time.getDSTSavings();
		// A short name such as GMT+08:00 becomes +08:00 and is then adjusted by the zone's
		// daylight saving amount in milliseconds.
		if (zome_time.getDisplayName(false, TimeZone.SHORT).contains("GMT")) {
			currentOffset = zome_time.getDisplayName(false, TimeZone.SHORT).replace("GMT", "");
			currentOffset = TimeZoneUtils.summerTimeTransform(currentOffset, isDst);
		}
		getCameraInfo(mCamera);
		// currentPos is 0 at this point, so the header shows today in currentOffset; the date then
		// drives which readed messages and thumbnail folder are used.
		String now= DateUtils.getDateTimeByMillisecond_underline(String.valueOf(System.currentTimeMillis()+currentPos*24*60*60*1000),currentOffset);
		head_time.setText(now);
		getReadedMessage(head_time.getText().toString().replace("-", ""));
		// Folder for this camera's alarm thumbnails under the account.
		FileUtils.createTargetFolder(Urls.THUMANAILMESSAGEURL + view_acc + "/" + mDevUID + "/");


		if (mCamera != null) {
			mCamera.registerIOTCListener(this);
			mCamera.registerTimelineListener(this);
			startLive();
			//请求时间轴数据
			String currentTime = DateUtils.getDateTimeByMillisecond(String.valueOf(System.currentTimeMillis()));
			Short year = Short.parseShort(currentTime.substring(0, 4));
			int month = Integer.parseInt(currentTime.substring(4, 6));
			int day = Integer.parseInt(currentTime.substring(6, 8));
			int hour = Integer.parseInt(currentTime.substring(8, 10));

			// Same 13-byte request shape as in onValueChangeShow, for today's date with the hour
			// bytes left at 0.
			byte[] pTimeDate = new byte[13];
			System.arraycopy(Packet.shortToByteArray_Little(year), 0, pTimeDate, 0, 2);
			pTimeDate[2] = (byte) (month);
			pTimeDate[3] = (byte) (day);
			pTimeDate[4] = 0;
			pTimeDate[5] = 0;
			pTimeDate[6] = 0;
			pTimeDate[7] = 0;
			byte[] byteTime = Packet.intToByteArray_Little(3);
			System.arraycopy(byteTime, 0, pTimeDate, 8, byteTime.length);
			pTimeDate[12] = (byte) 0x02;

			// The key is unpadded, e.g. 2024-3-5, to match keys built from timeline packets.
			String putDate = year + "-" + month + "-" + day;
			if (!tunelSendTimeList.contains(putDate)) {
				tunelSendTimeList.add(putDate);
			}
			mCamera.sendIOCtrl(0, 2401, pTimeDate);
			Log.i("tunel_debug", "intiData时，请求的时间轴的日期putDate:" + putDate);
			// gc still holds the creation time, so two steps back give yesterday and the day
			// before; they are tracked for the lost-packet check without a request of their own.
			gc.add(GregorianCalendar.DATE, -1);
			Date dateTomorrow = gc.getTime();
			String yesterday = new SimpleDateFormat("yyyyMMdd", Locale.US).format(dateTomorrow);
			String putDate1 = yyyyMMddToyyyy_MM_dd(yesterday);
			Log.i("tunel_debug", "intiData时，请求的时间轴的日期putDate1:" + putDate1);
			if (!tunelSendTimeList.contains(putDate1)) {
				tunelSendTimeList.add(putDate1);
			}
			gc.add(GregorianCalendar.DATE, -1);
			Date dateTomorrow1 = gc.getTime();
			String yesterday1 = new SimpleDateFormat("yyyyMMdd", Locale.US).format(dateTomorrow1);
			String putDate2 = yyyyMMddToyyyy_MM_dd(yesterday1);
			Log.i("tunel_debug", "intiData时，请求的时间轴的日期putDate2:" + putDate2);
			if (!tunelSendTimeList.contains(putDate2)) {
				tunelSendTimeList.add(putDate2);
			}
			//5秒后检查是否丢包
			handler.removeCallbacks(checkUpIsLostPackets1);
			// The first lost-packet check runs 5 s later, when today's packets are expected.
			handler.postDelayed(checkUpIsLostPackets1, 5000);
		}
		// Buttons stay disabled until the first message 99 with a known frame size.
		setViewEnable(false);
		if (mCamera != null) {
			indexPakage = 0;
			sendPointDayGetMessage(indexPakage);
		}
		currentDays = DateUtils.getDaysByYearMonth(today);
	}


	/**
	 * Turns yyyyMMdd into the unpadded key form: 20240305 gives 2024-3-5.
	 */
	private String yyyyMMddToyyyy_MM_dd(String dateTomorrow) {
		Short year = Short.parseShort(dateTomorrow.substring(0, 4));
		int month = Integer.parseInt(dateTomorrow.substring(4, 6));
		int day = Integer.parseInt(dateTomorrow.substring(6, 8));
		return year + "-" + month + "-" + day;
	}

	private String showCurrentTime() {
		// Returns the second dash-separated field of the DateUtils HMS string for the current
		// time.
		String now = DateUtils.getDateTimeByMillisecond_HMS(String.valueOf(System.currentTimeMillis()));
		String data_hour[] = now.split("-");
		return data_hour[1];
	}

	private void requstNewTimelineAndAlarmData() {

		// Asks for today's timeline with byte 5 set to the current hour and 3 in byte 12, the same
		// layout CheckUpIsLostPackets1 uses; at 14:20 byte 5 is 14. The 30 s refresh timer calls
		// it.
		String currentTime = DateUtils.getDateTimeByMillisecond(String.valueOf(System.currentTimeMillis()));
		Short year = Short.parseShort(currentTime.substring(0, 4));
		int month = Integer.parseInt(currentTime.substring(4, 6));
		int day = Integer.parseInt(currentTime.substring(6, 8));
		int hour = Integer.parseInt(currentTime.substring(8, 10));

		byte[] pTimeDate = new byte[13];
		System.arraycopy(Packet.shortToByteArray_Little(year), 0, pTimeDate, 0, 2);
		pTimeDate[2] = (byte) (month);
		pTimeDate[3] = (byte) (day);
		pTimeDate[4] = 0;
		pTimeDate[5] = (byte) hour;
		pTimeDate[6] = 0;
		pTimeDate[7] = 0;
		byte[] byteTime = Packet.intToByteArray_Little(3);
		System.arraycopy(byteTime, 0, pTimeDate, 8, byteTime.length);
		pTimeDate[12] = (byte) 0x03;
		if (mCamera != null) {
			mCamera.sendIOCtrl(0, 2401, pTimeDate);
			Log.i("tuneltime", "send time:" + year + "-" + month + "-" + day + "-" + hour);
		}
	}

	private void startTimeLineMoveEventTimer(long delaytime) {
		// Restarts the wheel follow timer, first run at once and then every delaytime, and the 30
		// s timeline and list refresh timer. Cancelled Timer objects cannot be scheduled again, so
		// new ones are created on every start.
		stopTimeLineMoveEventTimer();
		timeLineMoveEventTimer = new TimeLineMoveEventTimer();
		timer_move = new Timer();
		timer_move.schedule(timeLineMoveEventTimer, 0, delaytime);
		//启动刷新时间轴颜色的分栏
		startTimeLineFillColorRefreshEventTimer(30000);
	}


	private void stopTimeLineMoveEventTimer() {
		// Stopping the follow timer also stops the 30 s refresh timer.
		if (timeLineMoveEventTimer != null) {
			timeLineMoveEventTimer.cancel();
		}
		if (timer_move != null) {
			timer_move.cancel();
		}
		//停止刷新时间轴颜色的分栏
		stopTimeLineFillColorRefreshEventTimer();
	}

	private void startTimeLineFillColorRefreshEventTimer(long delaytime) {
		stopTimeLineFillColorRefreshEventTimer();
		timeLineFillColorRefreshEventTimer = new TimeLineFillColorRefreshEventTimer();
		timer_fill_color_refresh = new Timer();
		timer_fill_color_refresh.schedule(timeLineFillColorRefreshEventTimer, delaytime, delaytime);
	}

	private void stopTimeLineFillColorRefreshEventTimer() {
		if (timeLineFillColorRefreshEventTimer != null) {
			timeLineFillColorRefreshEventTimer.cancel();
		}
		if (timer_fill_color_refresh != null) {
			timer_fill_color_refresh.cancel();
		}
	}


	private void setViewEnable(boolean isEnable) {
		// Enables or greys out listen, record, talk, full screen and photo and shows or hides the
		// quality picker. It returns early when the record button already has the wanted state,
		// since message 99 calls it on every statistics update.
		if (record.isEnabled() == isEnable) {
			return;
		}
		int orientation = getResources().getConfiguration().orientation;
		if (isEnable) {
			if (mIsListening) {
				listen.setImageResource(R.drawable.live_listen_open);
			} else {
				listen.setImageResource(R.drawable.live_listen_close);
			}
			record.setImageResource(R.drawable.live_record_normal);
			hori_screen.setImageResource(R.drawable.live_hori_screen_normal);
			photo.setImageResource(R.drawable.live_photo_normal);
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				speak.setImageResource(R.drawable.speak_landscape_btn_selector);
			} else {
				speak.setImageResource(R.drawable.live_speak_normal);
			}
			ll_quality_select.setVisibility(View.VISIBLE);
		} else {
			listen.setImageResource(R.drawable.live_listen_press);
			record.setImageResource(R.drawable.live_record_enable_press);
			hori_screen.setImageResource(R.drawable.live_hori_screen_press);
			photo.setImageResource(R.drawable.live_photo_press);
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				speak.setImageResource(R.drawable.live_speak_landscape_press);
			} else {
				speak.setImageResource(R.drawable.live_speak_press);
			}
			ll_quality_select.setVisibility(View.INVISIBLE);
		}
		listen.setEnabled(isEnable);
		record.setEnabled(isEnable);
		speak.setEnabled(isEnable);
		hori_screen.setEnabled(isEnable);
		photo.setEnabled(isEnable);
	}

	private int getDaysByYearMonth(String date) {
		// Day of the year for a yyyyMMdd string: 20240305 gives 31 + 29 + 5 = 65.
		String year = date.substring(0, 4);
		String month = date.substring(4, 6);
		String day = date.substring(6, 8);
		int y = Integer.parseInt(year);
		int m = Integer.parseInt(month);
		int d = Integer.parseInt(day);
		GregorianCalendar a = new GregorianCalendar();
		a.set(y, m - 1, d);
		return a.get(Calendar.DAY_OF_YEAR);
	}

	

	private View video_quailty_fullscreen;
	private PopupWindow popupWindow;
	private TextView quality_one_land;
	private TextView quality_two_land;

	private Timer lanTopHideOrSHowTimer;
	private LanTopHideOrSHowTimerTask lanTopHideOrSHowTimerTask;

	/**
	 * EventInfo buffer that dataProcessing clears before parsing a page.
	 */
	private List<EventInfo> list = new ArrayList<EventInfo>();
	/**
	 * Per-day message cache keyed by mDevUID + yyyyMMdd; the parse thread writes it and the UI
	 * thread reads it in message -1, hence the concurrent map.
	 */
	private Map<String, ArrayList<Message>> allDayData = new ConcurrentHashMap<String, ArrayList<Message>>();
	private boolean isPlayBack = false; // true：返回实时监控 false：在实时监控
	/**
	 * Seconds left before message 100 hides the landscape bars; startCountTimer resets it to 4.
	 */
	private int time;// 隐藏top和底部定时器需要使用的

	/**
	 * Remembered states of the loading overlay and reconnect button, reapplied after
	 * onConfigurationChanged builds new views.
	 */
	private boolean isLoadingShown = false;
	private boolean isReConnectBtnShown = false;

	/**
	 * Wheel position and scale saved before a rotation or seek and applied by
	 * onConfigurationChanged; -1 means nothing saved, and the position is reset to -1 once
	 * applied.
	 */
	private float tunelCurrentValue=-1;
	private int tunelScaleNum=-1;
	private int tunelScaleGridTime=-1;
	private float tunelScaleSpeed=-1;
	private int scaleMode=-1;

	/**
	 * Posts message 100 every second. With time at 4, the ticks at 0, 1, 2 and 3 s count it down
	 * to 0, and the tick at 4 s hides the bars.
	 */
	private class LanTopHideOrSHowTimerTask extends TimerTask
	{

		@Override
		public void run() {
			// 每秒通知handler处理顶部操作栏的隐藏或显示
			android.os.Message message = handler.obtainMessage();
			message.what = 100;
			handler.sendMessage(message);
		}
	}

	/**
	 * 方法描述：画质选择的PopupWindow
	 * 
	 */
	@SuppressLint("NewApi")
	private void ShowQualityPopupWindow()
	{
		// Each call inflates a new popup and rebinds quality_one, quality_two and their rows to
		// it, so onClick and setQualitySelectData work on the popup's copies.
		if (video_quailty_fullscreen != null)
		{
			video_quailty_fullscreen = null;
		}
		video_quailty_fullscreen = View.inflate(this,
				R.layout.video_quailty_fullscreen, null);
		quality_one = (TextView) video_quailty_fullscreen
				.findViewById(R.id.quality_one);
		quality_two = (TextView) video_quailty_fullscreen
				.findViewById(R.id.quality_two);
		lin_quality_one = (LinearLayout) video_quailty_fullscreen
				.findViewById(R.id.lin_quality_one);
		lin_quality_two = (LinearLayout) video_quailty_fullscreen
				.findViewById(R.id.lin_quality_two);
		quality_one_land = (TextView) findViewById(R.id.quality_one_land);
		quality_one_land.setText(LanguageUtil.getInstance().getString("live_auto"));
		quality_two_land = (TextView) findViewById(R.id.quality_two_land);
		quality_two_land.setText(LanguageUtil.getInstance().getString("live_auto"));
		lin_quality_one.setOnClickListener(this);
		lin_quality_two.setOnClickListener(this);
		if (popupWindow != null) {
			popupWindow = null;
		}
		popupWindow = new PopupWindow(video_quailty_fullscreen, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		// A background drawable lets a touch outside the focusable popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		setQualitySelectData();
		// Dismissing restarts the auto-hide countdown, which is stopped while the popup shows.
		popupWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				startCountTimer();
			}
		});
		if(!popupWindow.isShowing()){
			stopCountTimer();
		}
		// In right-to-left layouts the popup is aligned to the end edge of the picker.
		if (!Config.isLTR) {
			popupWindow.showAsDropDown(ll_quality_select, 0, 0, Gravity.END);
		} else {
			popupWindow.showAsDropDown(ll_quality_select);
		}
		
	}
	

	/**
	 * Called through CameraStopVideoListener to halt the stream: forces portrait, stops talk,
	 * listen and show, detaches the monitor, ends any recording through stopRecord and, when
	 * asked, offers to leave for MainActivity.
	 */
	@Override
	public void onCameraStopVideo(boolean isShowDialog)
	{
		Log.i("playback_new", "onCameraStopVideo");
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		if (mCamera != null)
		{
			if (mSelectedChannel != -1)
			{
				mCamera.stopSpeaking(mSelectedChannel);
				mCamera.stopListening(mSelectedChannel);
				Log.i("LiveView", "onCameraStopVideo  stopListening");
				mCamera.stopShow(mSelectedChannel);
				monitor.deattachCamera();
			}
		}
		if (!isRecord) {
			stopRecord();
		}
		if (isShowDialog)
		{
			DialogUtils.creatDialog_twoButton(this, "",
					LanguageUtil.getInstance().getString("common__sign_out"),
					LanguageUtil.getInstance().getString("public_cancel"),
					LanguageUtil.getInstance().getString("public_OK"),
				new OnClickListener()
				{
					@Override
					public void onClick(View v) {
						DialogUtils.stopDialog_twoButton();
					}
				},
				new OnClickListener()
				{
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
						intent.setClass(LiveViewActivity.this, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
						finish();
						AnimationUtils.animationRunOut(LiveViewActivity.this);
					}
				});
		}
	}
	/**
	 * Warns about cellular data: the left button leaves for MainActivity, the right one only
	 * closes the dialog so the stream keeps going.
	 */
	@Override
	public void onShowDialog()
	{
		DialogUtils.creatDialog_twoButton(this, "",
				LanguageUtil.getInstance().getString("cellular_data_mode"),
				LanguageUtil.getInstance().getString("common__sign_out"),
				LanguageUtil.getInstance().getChineseString("public_continue"),
				new OnClickListener()
				{

					@Override
					public void onClick(View v) {
						DialogUtils.stopDialog_twoButton();
						Intent intent = new Intent();
						intent.setClass(LiveViewActivity.this,
								MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
						finish();
						AnimationUtils.animationRunOut(LiveViewActivity.this);
					}
				},
				new OnClickListener()
				{

					@Override
					public void onClick(View v) {
						DialogUtils.stopDialog_twoButton();
					}
				});
	}
	/**
	 * Restarts the stream through startLive when the listener asks for it.
	 */
	@Override
	public void onSatrtLive()
	{
		Log.i("playback_new", "onSatrtLive");
		startLive();
	}
	/**
	 * Cancels the auto-hide countdown; does nothing when none has been started.
	 */
	private void stopCountTimer()
	{
		if (lanTopHideOrSHowTimer != null)
		{
			lanTopHideOrSHowTimer.cancel();
		}
		if (lanTopHideOrSHowTimerTask != null)
		{
			lanTopHideOrSHowTimerTask.cancel();
		}
	}

	/**
	 * Starts the countdown from 4 at one tick per second; a new call restarts it from 4, so each
	 * landscape action gives the bars another four seconds.
	 */
	private void startCountTimer()
	{
		stopCountTimer();
		time = 4;
		lanTopHideOrSHowTimer = new Timer();
		lanTopHideOrSHowTimerTask = new LanTopHideOrSHowTimerTask();
		lanTopHideOrSHowTimer.schedule(lanTopHideOrSHowTimerTask, 0, 1000);
	}
	/**
	 * Runs when the orientation changes without the activity being recreated. setContentView
	 * creates new views, so all view-held state is reapplied from fields: recording counter and
	 * icon, go-live and talk buttons, share mode, reconnect and loading overlays, monitor, listen
	 * icon, quality labels, cached timeline and the saved wheel position.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.i("LiveView", "onConfigurationChanged()");
		Configuration configuration = getResources().getConfiguration();
		if (configuration
				.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setupViewInLandscapeLayout();
			rel_live_right.setVisibility(View.VISIBLE);
			rel_live_top.setVisibility(View.VISIBLE);
			tuneWheel.setVisibility(View.VISIBLE);
			startCountTimer();
			// isRecord false means a recording is running, which locks the wheel and shows the
			// counter in the new layout.
			if(!isRecord){
				tuneWheel.setIsStopSlide(true);
				ll_timer.setVisibility(View.VISIBLE);
				record.setImageResource(R.drawable.live_record_landscape_press);
			}else{				
				tuneWheel.setIsStopSlide(false);
			}
			if (isPlayBack) {
				lin_golive.setVisibility(View.GONE);
				golive.setVisibility(View.VISIBLE);
				if(lin_speak != null){
					lin_speak.setVisibility(View.GONE);
				}
				speak.setVisibility(View.GONE);
			}
			
		} else if (configuration
				.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setupViewInPortraitLayout();
			if (rel_live_right != null) {
				rel_live_right.setVisibility(View.GONE);
			}
			if (rel_live_top != null) {
				rel_live_top.setVisibility(View.GONE);
			}
			tuneWheel.setVisibility(View.GONE);
			iv_camera_battery.setVisibility(View.VISIBLE);
			iv_net_signal.setVisibility(View.VISIBLE);
			live_state.setVisibility(View.VISIBLE);
			stopCountTimer();
			if(!isRecord){
				tuneWheel.setIsStopSlide(true);
				ll_timer.setVisibility(View.VISIBLE);
				record.setImageResource(R.drawable.live_record_press);
			}else{
				tuneWheel.setIsStopSlide(false);
			}
			if (isPlayBack) {
				lin_golive.setVisibility(View.VISIBLE);
				golive.setVisibility(View.VISIBLE);
				if(lin_speak != null){
					lin_speak.setVisibility(View.GONE);
				}
				speak.setVisibility(View.GONE);
			}
			// The empty view shows when the cache has no messages for the header date.
			String day = head_time.getText().toString().replace("-", "");
			String key = mDevUID + day;
			ArrayList<Message> dayMessages = allDayData.get(key);
			if (dayMessages == null || dayMessages.size() == 0) {
				ll_emptydata.setVisibility(View.VISIBLE);
				listView.setEmptyView(ll_emptydata);
			}
		}
		// State 4 keeps the new wheel disabled.
		if(live_play_state==4){
			tuneWheel.setEnabled(false);
		}else{
			tuneWheel.setEnabled(true);
		}
		if (mCamera != null) {
			if (mCamera != null && mCamera.getIsShare().equals("1")) {
				iv_right.setVisibility(View.VISIBLE);
				listView.setMode(Mode.BOTH);
			} else {
				iv_right.setVisibility(View.INVISIBLE);
				listView.setMode(Mode.DISABLED);
				if (live_message_title != null) {
					live_message_title.setVisibility(View.GONE);
				}
				if (ll_emptydata != null) {
					empty_tip
							.setText(LanguageUtil.getInstance().getString("share_no_message"));
					empty_icon.setImageResource(R.drawable.share_no_message);
					ll_emptydata.setVisibility(View.VISIBLE);
					listView.setEmptyView(ll_emptydata);
				}
			}
		}
		// 需要下面处理的显示，所以需要根据最新状态重新添加隐藏代码
		if (isReConnectBtnShown) {
			showReConnectLayout();
		} else {
			dissmissReConnectLayout();
		}
		if (isLoadingShown) {
			showLoadingLayout();
		} else {
			dissmissLoadingLayout();
		}
		if (mCamera !=null) {
			// The monitor is attached to the new view and both camera listeners registered again.
			mCamera.setIsUseMediaCodec(false);
			mCamera.setIsPanoramicDevice(false);
			monitor.attachCamera(mCamera, mSelectedChannel);
	        monitor.mEnableDither = mCamera.mEnableDither;
			monitor.attachCamera(mCamera, mSelectedChannel);
			mCamera.registerIOTCListener(this);
			mCamera.registerTimelineListener(this);
		}
		if (mIsListening) {
			listen.setImageResource(R.drawable.live_listen_open);
		}else {
			listen.setImageResource(R.drawable.live_listen_close);
		}
		setQualitySelectData();
		// Cached timeline data is loaded into the new wheel, the saved position is applied once
		// and cleared, and the scale state is restored from the saved values, which are -1 when
		// nothing was saved.
		tunelUtils.loadCacheData(this, mDevUID, tuneWheel);
		if (tunelCurrentValue!=-1) {
			tuneWheel.setValue(tunelCurrentValue);
			tunelCurrentValue=-1;
		}
		tuneWheel.setCurrentScaleState(tunelScaleNum, tunelScaleGridTime, tunelScaleSpeed, scaleMode);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Code 42 is the microphone request; a denial shows a dialog that can open the system
		// application list.
		switch (requestCode) {
			case 42:
				if (grantResults.length > 0&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				} else {// 录音权限被拒绝时提示
					showPermissionDeniedDialog(LiveViewActivity.this, LanguageUtil.getInstance().getString("permission_request_record"));
				}
				break;
			default:
				break;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * 方法描述：权限被拒绝时提示，可跳转到系统应用管理
	 * 
	 */
	public static void showPermissionDeniedDialog(final Activity context, String message)
	{
		// The settings button starts com.android.settings.ManageApplications with request code
		// 105.
		DialogUtils.creatDialog_twoButton(context, "", message,
				LanguageUtil.getInstance().getString("public_close"),
				LanguageUtil.getInstance().getString("settings"),
				new OnClickListener()
				{

					@Override
					public void onClick(View v) {
						DialogUtils.stopDialog_twoButton();
					}
				},
				new OnClickListener()
				{

					@Override
					public void onClick(View v) {
						DialogUtils.stopDialog_twoButton();
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_MAIN);
						intent.setClassName("com.android.settings",
								"com.android.settings.ManageApplications");
						context.startActivityForResult(intent, 105);
					}
				});
	}

	/**
	 * Gives up audio focus and drops both the listener and the manager; onDestroy reaches it
	 * through releaseAudioManager.
	 */
	public void abandonFocus() {

		if (audioManager != null) {
			if (audioFocusChangeListener != null) {
				audioManager.abandonAudioFocus(audioFocusChangeListener);
				audioFocusChangeListener = null;
			}
			audioManager = null;
		}

	}

	/**
	 * Every focus change is ignored; the listener exists so focus can be requested and later
	 * abandoned with the same object.
	 */
	AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			switch (focusChange) {
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
					break;
				case AudioManager.AUDIOFOCUS_LOSS:

					break;
				case AudioManager.AUDIOFOCUS_GAIN:

					break;
				default:
					break;
			}
		}

	};

	/**
	 * Called by the wheel when sliding is blocked; shows the stop_recording toast while recording.
	 */
	@Override
	public void onValueNotSlideTips() {
		checkIsRecord();
	}
	
	/**
	 * Returns true while recording and shows stop_recording at most once per second: taps at 0,
	 * 400 and 1200 ms show it at 0 and 1200. Callers use it to refuse actions that would disturb a
	 * recording.
	 */
	private boolean checkIsRecord() {
		if (!isRecord) {
			long duration = System.currentTimeMillis()-spaceTime_tips;
			if (duration>=1000) {
				spaceTime_tips=System.currentTimeMillis();
				Toast.makeText(this, LanguageUtil.getInstance()
						.getString("stop_recording"), Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		return false;
	}

    /**
     * Whether the portrait quality options are open; every picker or option click flips it.
     */
    private boolean isShow = false;
    /**
     * Taps on the title; the tenth and later reveal the statistics text.
     */
    private int numClick;
    /**
     * Last quality sent to or reported by the camera; -1 until known, and setQualitySelectData
     * labels the picker from it.
     */
    private int currentQuality = -1;
    /**
     * One-second throttles for the photo and record buttons; stopRecord sets recordClickTime 500
     * ms in the past.
     */
    private long photoClickTime = 0;
    private long recordClickTime;
    /**
     * Path of the current or last recording; set when saveVideo starts one and read by stopRecord
     * and recordFail.
     */
    private String recordFilePath;
    private MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();

    /**
     * Moves the shown alarm day by one. currentPos is a day offset from today and is kept at 0 or
     * below: in left-to-right layouts left goes back and right forward, mirrored for
     * right-to-left. Moving forward from today resets to 0 and returns without reloading;
     * otherwise the header changes, the cached day shows through message -1, thumbnail download
     * moves to that day's folder and page 0 is requested.
     */
    private void calendarSwitch(String button) {
        if (!Config.isLTR) {
            if (button.equals("left")) {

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
            // The arrow that moves forward uses the normal icon on today and the press icon once a
            // later day exists.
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
        indexPakage = 0;
        // currentPos is a long, so the offset is computed in long arithmetic: -2 gives -172 800
        // 000 ms.
        String lastDate = currentPos * 24 * 60 * 60 * 1000 + System.currentTimeMillis() + "";
        String lastDateTimeString = DateUtils.getDateTimeByMillisecond_underline(lastDate, currentOffset);
        head_time.setText(lastDateTimeString);

        messageList.clear();
        messageListAdapter.refreshAlrmMessageListView(messageList, readedMessageList, mCamera.getName());
        listView.setVisibility(View.GONE);

        android.os.Message msg = handler.obtainMessage();
        msg.what = -1;
        // Key mDevUID + yyyyMMdd, the same form dataProcessing uses for allDayData.
        msg.obj = mDevUID + lastDateTimeString.replace("-", "");
        handler.sendMessage(msg);
        mCamera.stopDownLoadThumbnailFromStream(mSelectedChannel);
        String lastDateTimeString2 = lastDateTimeString.replace("-", "");
        // Thumbnails download into THUMANAILMESSAGEURL/account/uid/yyyy/MM/dd/ for the shown day.
        String urlPath = Urls.THUMANAILMESSAGEURL + view_acc + "/" + mDevUID + "/" + lastDateTimeString2.substring(0, 4) + "/" + lastDateTimeString2.substring(
                4, 6) + "/" + lastDateTimeString2.substring(6, 8) + "/";

        mCamera.startDownLoadThumbnailFromStream(mSelectedChannel, urlPath);
        sendPointDayGetMessage(indexPakage);
    }


    /**
     * Ends a recording and keeps the file only if it is long enough and readable. Under two
     * seconds the file is deleted with record_too_short; otherwise its duration is read with
     * MediaMetadataRetriever and a missing or 0 duration deletes it with recording_failed. Without
     * a camera the file is simply deleted.
     */
    private void stopRecord() {

        final File file = new File(recordFilePath);
        // With the last record tap set 500 ms in the past, the record button accepts a new tap 500
        // ms after stopping instead of 1000.
        recordClickTime = System.currentTimeMillis() - 500;
        if (!isRecord) {
            isRecord = true;
            tuneWheel.setIsStopSlide(false);
            if (mCamera != null) {
                // getLocalRecordSeconds() is divided by 1000 before second2hms; 00:00:01 counts as
                // too short and 00:00:02 is kept.
                String recordPlayTimes = DateUtils.second2hms(mCamera.getLocalRecordSeconds() / 1000);
                String[] times = recordPlayTimes.split(":");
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
                            String duration = null;
                            try {
                                metadataRetriever.setDataSource(recordFilePath);
                                duration = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            } catch (RuntimeException e) {
                                Log.e("LiveView", "read record duration failed", e);
                            }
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
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
                stopTimer(false);
            }
        }
    }

    /**
     * Stops a running recording and deletes its file without checking its length; exit, onPause
     * and the album link use it, so a recording running when the screen is left is discarded.
     */
    private void recordFail() {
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
                // Ten taps on the title reveal the statistics text.
                ++numClick;
                if (numClick >= 10) {
                    debug_info.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.photo:
                if (isOntouch) {
                    return;
                }

                // A tap within 1 s of the last accepted one is dropped.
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
                // Request code 105: onActivityResult clears messages and timeline when this screen
                // returns RESULT_OK.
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
                // Landscape opens a popup; portrait toggles the two option labels in place.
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
                // The current time on the wheel's hour scale: 09:15:00 gives 9.25, so the wheel
                // jumps to now before the camera confirms.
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
                // isTimelineOperate is not set here; the wheel stays locked until message 2200 or
                // the 7 s timeout.
                showLoadingLayout();
                tuneWheel.setIsStopSlide(true);
                if (mCamera != null) {
                    mCamera.sendIOCtrl(0, 2199, byteTime);
                    handler.postDelayed(
                            settimeLinePointTimeoutRunnable, 7000);
                }
                break;
            case R.id.monitor:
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
                // The reconnect thread marks the camera offline and restarts the stream once it is
                // online again.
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
                // Listening starts or stops only when audio focus is granted.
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
                // The option's tag holds the value set by setQualitySelectData; it becomes
                // currentQuality and is sent at once.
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
                        // Wheel position and scale are saved before rotating, because the new
                        // layout brings a new wheel; onConfigurationChanged restores them.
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
        // Only when the camera is online: frame dropping is switched off and command 800 is sent
        // with currentQuality for the camera's channel. GetQulityRunnable turns dropping back on
        // after 5 s; if message 801 or 803 arrives first it removes that runnable and dropping
        // stays off.
        if (mCamera != null && mCamera.Online) {
            byte[] quality = new byte[8];
            System.arraycopy(Packet.intToByteArray_Big(0), 0, quality, 0, 4);
            quality[4] = (byte) currentQuality;
            mCamera.setDropframes(false);
            mCamera.sendIOCtrl(0, 800,
                    AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(mCamera.getCameraChannel(), (byte) currentQuality));
            handler.removeCallbacks(GetQulityRunnable);
            handler.postDelayed(GetQulityRunnable, 5000);
        }
    }

    private void sendPointDayGetMessage(int index) {
        // Asks for one page of alarm events for the header day. The 11-byte request is four zero
        // bytes, the year as a little-endian short, month, day, 0, the page index and 0: page 2 of
        // 2024-03-05 has 3, 5, 0, 2 in bytes 6 to 9.
        String date = currentPos * 24 * 60 * 60 * 1000 + System.currentTimeMillis() + "";
        date = DateUtils.getDateTimeByMillisecond(date);
        int mYear = Integer.parseInt(date.substring(0, 4));
        int mMonth = Integer.parseInt(date.substring(4, 6));
        int mDay = Integer.parseInt(date.substring(6, 8));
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
        // Any parse still running is dropped and the timeout flag cleared before a new request.
        stopAlarmListThread();
        isTimeout = false;
        if (mCamera != null) {
            // The request is sent, with a 10 s timeout, only when getIsShare() is 1; otherwise
            // message 145 shows the share_no_message state.
            if (mCamera.getIsShare() != null && mCamera.getIsShare().equals("1")) {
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
        // Writes the bitmap as JPEG over any existing file and returns true only when the writes
        // finish without an exception; exit uses it at quality 100 for the dev_snap file.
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
        // Shows or hides the portrait quality options according to isShow.
        if (isShow) {
            quality_one.setVisibility(View.VISIBLE);
            quality_two.setVisibility(View.VISIBLE);
        } else {
            quality_one.setVisibility(View.INVISIBLE);
            quality_two.setVisibility(View.INVISIBLE);

        }
    }

	private CheckThumbnailExsistThread checkThumbnailExsistThread;
	private GetAlarmMessageListThread alarmListThread;
	private Timer recordTimer;
	private RecordTimerTask recordTimerTask;
	private int mVideoWidth;
	private int mVideoHeight;
	private long mVideoBPS;
	/**
	 * Remember which resolution last set currentQuality, so changeQualityState applies each one
	 * once per change instead of on every frame.
	 */
	boolean isChangeHD = false;
	boolean isChangeSD = false;
	private Runnable showMediaTipRunnable = new Runnable() {
		@Override
		public void run() {
			ll_tip_ablum.setVisibility(View.GONE);
		}
	};

	/**
	 * Runs dataProcessing for one list page off the UI thread.
	 */
	private class GetAlarmMessageListThread extends Thread {
		private byte[] data;

		public GetAlarmMessageListThread(byte[] data) {
			this.data = data;
		}

		@Override
		public void run() {
			dataProcessing(data);
		}
	}

	/**
	 * Works on a copy of messageList taken when the thread is created. Every 8 s it asks for the
	 * thumbnails still missing on disk; setIsStopThread(true) followed by interrupt ends it,
	 * because an interrupted sleep only logs and the flag is what ends the loop.
	 */
	private class CheckThumbnailExsistThread extends Thread {
		private ArrayList<Message> list = new ArrayList<Message>();
		private boolean isStopThread = false;

		public CheckThumbnailExsistThread(ArrayList<Message> messageList) {
			this.list.addAll(messageList);
		}

		@Override
		public void run() {
			while (!isStopThread) {
				getThumbail2(list, indexPakage);
				try {
					Thread.sleep(8 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					/** 将异常信息打入Logcat */
					Log.e("LiveView", "***"
							+ android.util.Log.getStackTraceString(e));
				}
			}
		}

		public void setIsStopThread(boolean isStopThread) {
			this.isStopThread = isStopThread;
		}
	}

	/**
	 * @desc 设置清晰度列表值
	 */
	private void setQualitySelectData() {
		// Labels the picker: tv_video_quality shows the current quality and the two options offer
		// the other two, each tagged with its value from the quality_set_value array. With
		// currentQuality -1 the current label is auto; a value matching none of the three leaves
		// the labels as they were.
		Resources resources = getResources();
		String[] qual_items = new String[] {
				LanguageUtil.getInstance().getString("live_HD"),
				LanguageUtil.getInstance().getString("public_SD"),
				LanguageUtil.getInstance().getString("live_auto") };
		String[] qual_items_value = resources.getStringArray(R.array.quality_set_value);
		if (tv_video_quality == null || quality_one == null
				|| quality_two == null)
			return;
		if (currentQuality == -1) {
			tv_video_quality.setText(qual_items[2]);
			tv_video_quality.setTag(2);
			quality_one.setText(qual_items[0]);
			quality_one.setTag(Integer.parseInt(qual_items_value[0]));
			quality_two.setText(qual_items[1]);
			quality_two.setTag(Integer.parseInt(qual_items_value[1]));
		} else if (currentQuality == Integer.parseInt(qual_items_value[0])) {
			tv_video_quality.setText(qual_items[0]);
			tv_video_quality.setTag(0);
			quality_one.setText(qual_items[1]);
			quality_one.setTag(Integer.parseInt(qual_items_value[1]));
			quality_two.setText(qual_items[2]);
			quality_two.setTag(Integer.parseInt(qual_items_value[2]));
		} else if (currentQuality == Integer.parseInt(qual_items_value[1])) {
			tv_video_quality.setText(qual_items[1]);
			tv_video_quality.setTag(1);
			quality_one.setText(qual_items[0]);
			quality_one.setTag(Integer.parseInt(qual_items_value[0]));
			quality_two.setText(qual_items[2]);
			quality_two.setTag(Integer.parseInt(qual_items_value[2]));
		} else if (currentQuality == Integer.parseInt(qual_items_value[2])) {
			tv_video_quality.setText(qual_items[2]);
			tv_video_quality.setTag(2);
			quality_one.setText(qual_items[0]);
			quality_one.setTag(Integer.parseInt(qual_items_value[0]));
			quality_two.setText(qual_items[1]);
			quality_two.setTag(Integer.parseInt(qual_items_value[1]));
		}
	}

	private void startPhoto() {
		// Snapshots only when the channel is connected, saving a JPEG at quality 70 in the
		// account's photo folder. After the media scan the bitmap goes to the handler as message
		// -30, which shows the saved-photo tip. A failed snapshot or save removes any partial file
		// and shows Capture Failed.
		if (mCamera != null
				&& mCamera.isChannelConnected(mSelectedChannel)) {
			String thumbUrl =  Urls.THUMANAILPHOTOURL + view_acc;
			FileUtils.createTargetFolder(thumbUrl);
			thumbUrl += "/" + DateUtils.getFileNameWithTime();
			Bitmap frame = null;
			if (mCamera != null) {
				frame = mCamera.Snapshot(mSelectedChannel);
			}

			if (frame != null && FileUtils.saveImage(thumbUrl, frame, 70)) {
				final Bitmap bitmap = frame;
				final String file = thumbUrl;
				MediaScannerConnection.scanFile(this,
						new String[] { file.toString() },
						new String[] { "image/*" },
						new MediaScannerConnection.OnScanCompletedListener() {
							public void onScanCompleted(String path, Uri uri) {
								android.os.Message msg = handler.obtainMessage();
								msg.what = -30;
								Bundle data = new Bundle();
								data.putParcelable("bitmap", bitmap);
								msg.setData(data);
								handler.sendMessage(msg);
							}
						});
			} else {
				File file = new File(thumbUrl);
				if (file.exists()) {
					file.delete();
				}
				
				Toast.makeText(LiveViewActivity.this, "Capture Failed",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * @desc start or stop listen voice
	 */
	private void startOrStopListen() {
		// Toggles listening and its icon; nothing happens without a camera.
		if (mCamera != null) {
			if (mIsListening) {
				mCamera.stopListening(mSelectedChannel);
				Log.i("LiveView","startOrStopListen  stopListening");
				mIsListening = false;
				listen.setImageResource(R.drawable.live_listen_close);
			} else {
				mCamera.startListening(mSelectedChannel);
				Log.i("LiveView","startOrStopListen  startListening");
				mIsListening = true;
				listen.setImageResource(R.drawable.live_listen_open);
			}
		}
	}

	private void saveVideo() {
		// Starts a recording when idle and stops it otherwise.
		Configuration configuration = getResources().getConfiguration();
		if (isRecord) {
			// isRecord is cleared, the wheel is locked and the icon is pressed only once recording
			// has started. If storage, free space or video size checks fail, the idle state stays.
			if (mCamera != null) {
				if (FileUtils.externalMemoryAvailable()) {
					// More than 2 MiB (2 * 1024 * 1024 bytes) of external storage must be free.
					if (FileUtils.getAvailableExternalMemorySize() > 2 * 1024 * 1024) {

						// The file is named 0000_ plus yyyyMMddhhmmss and .mp4 in the account's
						// video folder.
						String date = new SimpleDateFormat("yyyyMMddhhmmss",
								Locale.US).format(new Date());
						recordFilePath =Urls.THUMANAILVIDEOURL + view_acc + "/"
								+ "0000_" + date + ".mp4";
						FileUtils.createTargetFolder( Urls.THUMANAILVIDEOURL + view_acc);
						// Recording needs the frame size, which receiveFrameData fills from
						// decoded frames.
						if (mVideoWidth > 0 && mVideoHeight > 0) {
							int result = mCamera.startRecording(
									recordFilePath, mVideoWidth, mVideoHeight,
									mCamera.getAudioFormat());
							// A non-zero result keeps the idle state and stops the camera's
							// recorder.
							if (result == 0) {
								isRecord = false;
								tuneWheel.setIsStopSlide(true);
								if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
									record.setImageResource(R.drawable.live_record_landscape_press);
								} else {
									record.setImageResource(R.drawable.live_record_press);
								}
								startTimer();
							} else {
								isRecord = true;
								if (mCamera != null) {
									mCamera.stopRecording();
								}
							}
						}
					}
				}
			}
		} else {

			stopRecord();
		}
	}

	private void startTimer() {
		
		// Shows the counter row and starts its 300 ms refresh.
		ll_timer.setVisibility(View.VISIBLE);
		startRecordTimer();
	}

	/**
	 * @desc start timer
	 */
	private void startRecordTimer() {

		// Any old timer is cancelled first; ticks hop to the UI thread to update the counter.
		stopRecordTimer();

		recordTimer = new Timer();
		recordTimerTask = new RecordTimerTask();
		recordTimer.schedule(recordTimerTask, 0, 300);

	}

	/**
	 * @desc stop timer
	 */
	private void stopRecordTimer() {

		if (recordTimer != null) {
			recordTimer.cancel();
			recordTimer = null;
		}
		if (recordTimerTask != null) {
			recordTimerTask.cancel();
			recordTimerTask = null;
		}
	}

	private void stopTimer(boolean isStopCamera) {
		// Hides and resets the counter, stops its timer and takes a frame for the saved tip.
		// isStopCamera true shows the saved-video tip (type 1); landscape also restarts the bar
		// countdown.
		Configuration configuration = getResources().getConfiguration();
		ll_timer.setVisibility(View.GONE);
		tv_Countdown.setText("00:00:00");
		// 停止录制计数的timer
		stopRecordTimer();
		Bitmap bitmap = mCamera.Snapshot(mSelectedChannel);
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			record.setImageResource(R.drawable.live_record_landscape_normal);
			if (isStopCamera) {
				showMediaTip2(bitmap, 1);
			}
			startCountTimer();
		} else {
			record.setImageResource(R.drawable.live_record_normal);
			if (isStopCamera) {
				showMediaTip(bitmap, 1);
			}
		}

	}

	/**
	 * Portrait saved-media tip: the frame and a photo or video label, hidden after 3 s unless
	 * tapped. The album link stops the stream and audio and opens LiveToShowAblumActivity with
	 * request code 0; onResume starts the stream again on return.
	 */
	private void showMediaTip(Bitmap bitmap, final int type) {

		ll_tip_ablum.setVisibility(View.VISIBLE);
		iv_tip_saveto_ablum.setImageBitmap(bitmap);

		if (type == 0) {

			tv_type_tip.setText(LanguageUtil.getInstance().getString("save_photo"));
		} else {
			tv_type_tip.setText(LanguageUtil.getInstance().getString("save_video"));
		}

		// start a timer ,if didn't touch the icon then finish the mediatip
		// view
		handler.removeCallbacks(showMediaTipRunnable);
		handler.postDelayed(showMediaTipRunnable, 3000);

		tv_enter_ablum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkIsRecord()) {
					return;
				}
				if (isTimelineOperate) {// 事件冲突抛弃快速点击，当时间轴在动得时候不允许响应本机的操作
					return;
				}
				recordFail();

				if (mSelectedChannel != -1) {
					mCamera.stopSpeaking(mSelectedChannel);
					mCamera.stopListening(mSelectedChannel);
					Log.i("LiveView","showMediaTip  stopListening");
					mCamera.stopShow(mSelectedChannel);
				    monitor.deattachCamera();
				}
				ll_tip_ablum.setVisibility(View.GONE);
				handler.removeCallbacks(showMediaTipRunnable);
				Intent intent = new Intent(LiveViewActivity.this,
						LiveToShowAblumActivity.class);
				intent.putExtra("type", type);
				LiveViewActivity.this.startActivityForResult(intent, 0);
			}
		});

	}
	/**
	 * @desc 抓拍和录制视频保存后图标显示
	 */
	private void showMediaTip2(Bitmap bitmap, final int type) {
		// Landscape tips in the side bar: type 0 uses the photo slot and 1 the recording slot,
		// each hidden after 2 s. The photo tap stops the stream before opening the album; the
		// recording tap opens it directly.
		switch (type) {
		case 0:
			ll_photo.setVisibility(View.VISIBLE);
			iv_photo_show.setImageBitmap(bitmap);
			handler.removeCallbacks(showMediaTipRunnable_photo);
			handler.postDelayed(showMediaTipRunnable_photo, 2000);
			iv_photo_show.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkIsRecord()) {
						return;
					}
					if (isTimelineOperate) {// 事件冲突抛弃快速点击，当时间轴在动得时候不允许响应本机的操作
						return;
					}
					if (mSelectedChannel != -1) {
						mCamera.stopSpeaking(mSelectedChannel);
						mCamera.stopListening(mSelectedChannel);
						Log.i("LiveView","showMediaTip2  stopListening");
						mCamera.stopShow(mSelectedChannel);
						monitor.deattachCamera();
					}
					ll_photo.setVisibility(View.INVISIBLE);
					handler.removeCallbacks(showMediaTipRunnable_photo);
					Intent intent = new Intent(LiveViewActivity.this,
							LiveToShowAblumActivity.class);
					intent.putExtra("type", type);
					startActivity(intent);
				}
			});
			break;

		case 1:
			ll_record.setVisibility(View.VISIBLE);
			iv_record_show.setImageBitmap(bitmap);
			handler.removeCallbacks(showMediaTipRunnable_record);
			handler.postDelayed(showMediaTipRunnable_record, 2000);
			iv_record_show.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkIsRecord()) {
						return;
					}
					if (isTimelineOperate) {// 事件冲突抛弃快速点击，当时间轴在动得时候不允许响应本机的操作
						return;
					}
					ll_record.setVisibility(View.INVISIBLE);
					handler.removeCallbacks(showMediaTipRunnable_record);
					Intent intent = new Intent(LiveViewActivity.this,
							LiveToShowAblumActivity.class);
					intent.putExtra("type", type);
					startActivity(intent);
				}
			});
			break;
		}
	}

	private void startAlarmListThread(byte[] data) {
		// 获取告警列表
		if (alarmListThread != null) {
			alarmListThread.interrupt();
			alarmListThread = null;
		}
		alarmListThread = new GetAlarmMessageListThread(data);
		alarmListThread.start();
	}

	private void stopAlarmListThread() {
		if (alarmListThread != null) {
			alarmListThread.interrupt();
			alarmListThread = null;
		}
	}

	private void startCheckThumbnailExsistThread() {
		// Stops the old thread and waits for it with join, which can hold the caller until its
		// current getThumbail2 pass ends, then starts a new thread on the current messageList.
		if (checkThumbnailExsistThread != null) {
			checkThumbnailExsistThread.setIsStopThread(true);
			try {
				checkThumbnailExsistThread.interrupt();
				checkThumbnailExsistThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			checkThumbnailExsistThread = null;
		}
		checkThumbnailExsistThread = new CheckThumbnailExsistThread(messageList);
		checkThumbnailExsistThread.start();
	}

	private void stopCheckThumbnailExsistThread() {
		if (checkThumbnailExsistThread != null) {
			checkThumbnailExsistThread.setIsStopThread(true);
			try {
				checkThumbnailExsistThread.interrupt();
				checkThumbnailExsistThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			checkThumbnailExsistThread = null;
		}
	}

	/**
	 * Each tick only posts localRecordShowUI to the UI thread.
	 */
	private class RecordTimerTask extends TimerTask {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					localRecordShowUI();
				}
			});

		}
	}

	private void localRecordShowUI() {
		// Runs every 300 ms while recording. No incoming video bytes schedules
		// recordTimeOutRunnable in 2 s, and any data removes it. The counter changes only after
		// the camera reports an I-frame, each part padded to two digits, e.g. 0:1:7 shows
		// 00:01:07.
		if (!isRecord) {
			// Bits per second divided by 8 gives the byte rate.
			int videoRate = (int) (mVideoBPS * 1.0F / 8.0F);
			if (videoRate > 0) {
				handler.removeCallbacks(recordTimeOutRunnable);
			} else {
				handler.postDelayed(recordTimeOutRunnable, 2000);
			}

			if (mCamera != null && mCamera.isCheckIFrame()) {
				String time = DateUtils.second2hms(mCamera.getLocalRecordSeconds() / 1000);
				String[] hur_min_ses = time.split(":");
				String _hous = shortformat(Integer.parseInt(hur_min_ses[0]));
				String _mins = shortformat(Integer.parseInt(hur_min_ses[1]));
				String _sess = shortformat(Integer.parseInt(hur_min_ses[2]));
				tv_Countdown.setText(_hous + ":" + _mins + ":" + _sess);
			}
		}
	}

	private void playStateChange() {
		// Updates the title and buttons from the camera's stream tag: 0 live, 4 the no-card state,
		// anything else playback. The title always gets the latest camera time; the rest runs only
		// when live_play_state changes.
		if (mCamera != null && mCamera.getRecordTime() > 0) {
			String msg = DateUtils.getDateTimeByMillisecond_HMS(String.valueOf(mCamera.getRecordTime()), currentOffset);
			String[] time = msg.split("-");
			if (mCamera.getStreamTag() == 0) {

				title_state.setText(LanguageUtil.getInstance().getString("live") + " | " + time[1]);
				if (live_play_state == 0) {
					return;
				}
				live_play_state = 0;
				tuneWheel.setEnabled(true);

				// 切换到实况
				if (!speak.isShown()) {
					lin_golive.setVisibility(View.GONE);
					golive.setVisibility(View.GONE);
					if (lin_speak != null) {
						lin_speak.setVisibility(View.VISIBLE);
					}
					speak.setVisibility(View.VISIBLE);
				}

			} else if (mCamera.getStreamTag() == 4) {
				// 无卡
				 Log.i("LiveViewDebug","LIVE_LIVING_NO_SDCARD------->无卡");
				title_state.setText(LanguageUtil.getInstance().getString("live") + " | " + time[1]);
				if (live_play_state == 4) {
					return;
				}
				live_play_state = 4;

				Log.i("LiveViewDebug",
						"LIVE_LIVING_NO_SDCARD------->无卡：tuneWheel.setEnabled(false)");
				tuneWheel.setEnabled(false);
				if (lin_golive.isShown()) {
					lin_golive.setVisibility(View.GONE);
					golive.setVisibility(View.GONE);
					if (lin_speak != null) {
						lin_speak.setVisibility(View.VISIBLE);
					}
					speak.setVisibility(View.VISIBLE);
					handler.removeCallbacks(timelinePositionRunnable);
					handler.postDelayed(timelinePositionRunnable, 2 * 1000);
				}
				// In the no-card state the timeline and alarm list are emptied and the wheel
				// disabled.
				if (tunelTimelineList != null) {
					tunelTimelineList.clear();
					tuneWheel.setTimelineData(tunelTimelineList);
				}
				if (tunelAlarmList != null) {
					tunelAlarmList.clear();
					tuneWheel.setAlarmData(tunelAlarmList);
				}
				messageList.clear();
				ll_emptydata.setVisibility(View.VISIBLE);
				empty_tip.setText(LanguageUtil.getInstance().getString("no_alert_messages"));
				listView.setVisibility(View.VISIBLE);
				listView.setEmptyView(ll_emptydata);
				messageListAdapter.refreshAlrmMessageListView(messageList,
						readedMessageList, mCamera.getName());
			} else {
				title_state.setText(LanguageUtil.getInstance().getString("public_playback") + " | " + time[1]);
				if (live_play_state == 1) {
					return;
				}
				live_play_state = 1;
				tuneWheel.setEnabled(true);
				if (!lin_golive.isShown()) {
					lin_golive.setVisibility(View.VISIBLE);
					golive.setVisibility(View.VISIBLE);
					if (lin_speak != null) {
						lin_speak.setVisibility(View.GONE);
					}
					speak.setVisibility(View.GONE);
					Log.i("LiveView","LIVE_LIVING------->回放");
				}
			}
		}
	}
	private void changeQualityState() {
		// 1280x720 sets quality 2 and 640x352 sets 3 unless 4 is current; the two flags let each
		// apply once per change of resolution.
		if (!isChangeHD && mVideoWidth == 1280 && mVideoHeight == 720) {
			isChangeHD = true;
			isChangeSD = false;
			currentQuality = 2;
		}
		if (!isChangeSD && mVideoWidth == 640 && mVideoHeight == 352) {
			isChangeHD = false;
			isChangeSD = true;
			if (currentQuality != 4) {
				currentQuality = 3;
			}
		}
		setQualitySelectData();
	}


    private boolean isExit = false;


    private void showTestDataInLive() {
        // Fills the statistics text shown after ten title taps.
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

        // 1280x720 maps to 2; every other size, 854x480 included, maps to 3.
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
            // Wi-Fi uses 4 signal levels (0 to 3), raised by one to match the icons 1 to 4. Other
            // network types are graded directly on signal strength with thresholds -75, -85, -95
            // and -100; below -100 also shows one bar.
            int signalLevel = calculateSignalLevel(mCamera.getSignalStrength(), 4) + 1;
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
        // Level 101 and above shows the socket icon; below it bands at 80, 60, 40, 20 and 5 pick
        // five down to zero bars, e.g. 65 shows battery_4. Negative levels keep the current icon.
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
        // The bit rate divided by 8, truncated and shown with KB/s: 800 shows 100KB/s.
        float bytes = mVideoBPS * 1.0f / 8;
        int kbps = (int) bytes;
        live_state.setText(kbps + "KB/s");
    }

    private void showReConnectLayout() {
        // The flags record the overlay states so onConfigurationChanged can reapply them.
        isReConnectBtnShown = true;
        iv_reconnect.setVisibility(View.VISIBLE);
    }

    private void dissmissReConnectLayout() {
        isReConnectBtnShown = false;
        iv_reconnect.setVisibility(View.GONE);
    }

    private void showLoadingLayout() {
        // Also schedules recordTimeOutRunnable in 3 s, so a recording ends if loading is still
        // showing then; dissmissLoadingLayout removes it.
        isLoadingShown = true;
        ll_loading.setVisibility(View.VISIBLE);
        recycleLoading();
        handler.postDelayed(recordTimeOutRunnable, 3 * 1000);
    }

    private void dissmissLoadingLayout() {
        isLoadingShown = false;
        handler.removeCallbacks(recordTimeOutRunnable);
        ll_loading.setVisibility(View.GONE);
        recycleLoading();
    }

    /**
     * Accumulated recording segments per day and hour that the wheel draws; tunelAlarmList holds
     * the event segments.
     */
    private ArrayList<TunelBeanParent> tunelTimelineList = new ArrayList<>();  //录像数据
    private ArrayList<TunelBeanParent> tunelAlarmList = new ArrayList<>();  //事件数据
    /**
     * Keys are unpadded yyyy-M-d days; values are the start strings of packets received for that
     * day, read by CheckUpIsLostPackets1.
     */
    private Map<String, ArrayList<String>> packageTimeMap = new HashMap<>();                //存放接收包中的时间戳

    public synchronized void tunelDataTrans(byte[] dataBuff) {

        // Decodes one timeline packet and merges it into tunelTimelineList and tunelAlarmList.
        // Bytes 0 to 7 carry the start time; each later byte covers one second: 0 is empty, bits 0
        // to 5 give a run length in seconds, bit 7 marks recording and bit 6 an event. The method
        // is synchronized so packets are merged one at a time, and every loop returns once isExit
        // is set.
        ArrayList<TunelBeanParent> alarmTimeDataList = new ArrayList<>();
        ArrayList<TunelBeanParent> timelineDataList = new ArrayList<>();
        // 分割包体为 8 字节 和 剩下的时间数据
        byte[] time_buf = new byte[8];
        byte[] station_buf = new byte[dataBuff.length - 8];
        System.arraycopy(dataBuff, 0, time_buf, 0, time_buf.length);
        System.arraycopy(dataBuff, time_buf.length, station_buf, 0, station_buf.length);
        // 前两个 字节解析 年
        byte[] searchTime_Buf_year = new byte[2];
        System.arraycopy(time_buf, 0, searchTime_Buf_year, 0, searchTime_Buf_year.length);
        // The start time uses year, month and day plus bytes 5, 6 and 7 in the hour, minute and
        // second places; the same string is the packet's key in packageTimeMap.
        short iYear = Packet.byteArrayToShort_Little(searchTime_Buf_year, 0);

        byte iMonth = time_buf[2];

        byte iDay = time_buf[3];

        byte iHour = time_buf[4];

        byte iMin = time_buf[5];

        byte iSec = time_buf[6];

        String date = iYear + "-" + iMonth + "-" + iDay + "-" + iMin + "-" + iSec + "-" + time_buf[7];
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
        // Example: byte 0x85 at index 10 has run length 5 and bit 7 set, so a recording segment
        // starts 10 s after the packet start and is 5/60 of a minute wide; the index then jumps to
        // 15, past the run.
        for (int i = 0; i < j; i++) {
            if (isExit) {
                return;
            }
            if (i >= j) {  //防止数组越界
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

                // 第 7 位标记录像数据
                if (((station_buf[i] >> 7) & 1) == 1) {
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
                                        // A recording segment starting within 5 s of the previous
                                        // one's end in the same hour extends it by its width plus
                                        // the gap: 10:00:00 with 1.0 minute ends at 10:01:00, and
                                        // 0.5 minute at 10:01:03 makes 1.0 + 0.5 + 3/60 = 1.55.
                                        if (cutTime.equals(last_time_format) || Math.abs(cur_time - last_time1) <= 5000) { //小于5秒 累加
                                            float count_w = last_w + width + (((cur_time / 1000)) - (last_time1 / 1000)) * 1.0f / 60;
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
                                    timelineDataList.get(k).getTimelineList2().add(tunelBeanChild);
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
                            tunelBeanParent.getTimelineList2().add(tunelBeanChild);
                            timelineDataList.add(tunelBeanParent);
                        }
                    }
                }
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
                                        // Event segments merge only when they start exactly where
                                        // the previous one ended; any gap starts a new segment.
                                        if (cutTime.equals(last_time_format)) {
                                            float count_w = last_w + width + (((cur_time / 1000)) - (last_time1 / 1000)) * 1.0f / 60;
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
        // Merging into the accumulated lists: for a known day each hour's segment list is replaced
        // by the new one or added, and unknown days are appended.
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

        // The wheel is not handed the data in the no-card state.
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
    private int mOnlineNm;
    private int mFrameCount;
    private int mIncompleteFrameCount;

    /**
     * Timeline packets for this camera and channel are cached and decoded by TunelUtils, except
     * for device type 122.
     */
    @Override
    public void receiveTimelineData(Camera camera, int sessionChannel, byte[] data) {
        if (mCamera == camera && sessionChannel == mSelectedChannel) {
            if (data != null) {
                if (!mCamera.getDeviceType().equals("122")) {
                    tunelUtils.cachePackTime(packageTimeMap, data);
                    tunelUtils.tunelDataTrans2(this, mCamera, tuneWheel, null, data);
                }
            }
        }
    }

    /**
     * Tracks the decoded frame size, which saveVideo needs and message 99 checks.
     */
    @Override
    public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {
        if (mCamera == camera && sessionChannel == mSelectedChannel) {
            if (bmp.getWidth() != mVideoWidth || bmp.getHeight() != mVideoHeight) {
                mVideoWidth = bmp.getWidth();
                mVideoHeight = bmp.getHeight();
            }
        }
    }

    /**
     * Stores stream statistics from the camera thread and posts message 99, where the views are
     * updated.
     */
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
            msg.what = 99;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * Messages built by getAllData.
     */
    private ArrayList<Message> list_alarm = new ArrayList<Message>();
    /**
     * Last-page flag from byte 9 of the latest list page.
     */
    private int endflag = -1;
    /**
     * Total carried by the latest list page, passed to PlayBackActivity and decremented after a
     * deletion.
     */
    private int current_message_total = 0;

    private long currentPos = 0;//当前选中的日期

    /**
     * Event times of messages whose thumbnail file is missing, rebuilt by each getThumbail2 pass.
     */
    private List<AVIOCTRLDEFs.STimeDay> ThumbalTimeList = new ArrayList<>();
    /**
     * Set while PlayBackActivity is opening, so onPause keeps the stream and onResume skips
     * restarting it once.
     */
    private boolean isInPlayBackAct = false;
    /**
     * Set by message 99 when no data arrives, so the loading state and reconnect timer start only
     * once; cleared when data flows and on resume.
     */
    private boolean isNeedConnect = false;


    private void getCameraInfo(MyCamera camera) {
        // Takes UID and UUID from the camera and the account from stored preferences.
        if (camera != null) {
            mDevUID = camera.getUID();
            mDevUUID = camera.getUUID();
        }
        view_acc = (String) SharedPreferencesUtil.getData(LiveViewActivity.this, "account", "account", "");
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        if (mCamera == camera && avChannel == mSelectedChannel) {
            Bundle bundle = new Bundle();
            bundle.putInt("avChannel", avChannel);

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
        msg.what = avIOCtrlMsgType;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void onCaleChange(int p) {
        //当前时间加一天或者减一天
        if (p == 1) {
            currentPos--;
        } else {
            currentPos++;
        }
        String s = DateUtils.getDateTimeByMillisecond(String.valueOf(System.currentTimeMillis() + currentPos * 24 * 60 * 60 * 1000));
        int y = Integer.parseInt(s.substring(0, 4));
        int m = Integer.parseInt(s.substring(4, 6));
        int d = Integer.parseInt(s.substring(6, 8));
        Log.i("LiveView", "y:" + y + " ,m:" + m + " ,d:" + d);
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
        handler.removeCallbacks(timeOutRunnable);
        handler.postDelayed(timeOutRunnable, 10000);
    }

    /**
     * 将数字补足为4位
     */
    private String shortformat(short s) {
        // Pads to four digits: 7 gives 0007, 123 gives 0123.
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
        // Pads to two digits: 7 gives 07, 12 stays 12, and three or more digits give null.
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


    public void getAllData(List<EventInfo> list) {
        // Builds list_alarm from EventInfo records in currentOffset; event types 3, 10, 18, 21 and
        // 22 keep their own number as message type, and other types keep Message's default.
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

    private void getThumbail2(ArrayList<Message> messageList, int p) {
        // Under the object lock, lists the thumbnail folder of the header day, collects the event
        // times of messages with no matching file and asks for those thumbnails with command 2369.
        // The 960-byte request has 80 slots of 12 bytes, each 8 time bytes, a 1 and three zeros;
        // five missing files fill the first 60 bytes.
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
                            // The size is checked before adding, so the list can reach 71 entries,
                            // which still fit the 80 slots.
                            if (ThumbalTimeList.size() <= 70) {
                                ThumbalTimeList.add(m.getEvent_time());
                            }
                            Log.i("messageFragment", "down name:" + m.getPhotoName());
                        }
                    }
                }
                if (ThumbalTimeList.size() > 0) {
                    byte[] out = new byte[960];   // 每项12字节：8字节时间 + 标志位
                    // The request is sent only while the session and channel 0 are connected.
                    if (mCamera.isSessionConnected() && mCamera.isChannelConnected(0)) {
                        for (int kk = 0; kk < ThumbalTimeList.size(); kk++) {
                            if (isExit) return;
                            byte[] b1 = new byte[12];
                            System.arraycopy(ThumbalTimeList.get(kk).toByteArray(), 0, b1, 0, 8);
                            b1[8] = 1;
                            System.arraycopy(b1, 0, out, kk * 12, 12);
                        }
                        mCamera.sendIOCtrl(0, 2369, out);
                    }
                }
            }
        }
    }

    /**
     * 开始的时候将之前的线程都删除掉
     */
    @Override
    protected void onResume() {
        // Restores wheel data, resets the pause and exit flags, reattaches the monitor and
        // restarts the stream, audio, follow timer and thumbnail thread.
        super.onResume();
        Log.i("LiveView", "onResume()");
        OperateLog.i("LiveViewActivity", "onResume()");
        //恢复tunel的数据
        tunelUtils.onResume(tuneWheel);
        isPause = false;
        isNeedConnect = false;
        isExit = false;
        // The first lost-packet check runs 0.5 s after resuming.
        handler.removeCallbacks(checkUpIsLostPackets1);
        handler.postDelayed(checkUpIsLostPackets1, 1 * 500);
        if (mCamera != null && monitor != null) {
            mCamera.setIsUseMediaCodec(false);
            mCamera.setIsPanoramicDevice(false);
            monitor.attachCamera(mCamera, mSelectedChannel);
            // Coming back from PlayBackActivity the stream was never stopped, so startShow is
            // skipped that one time.
            if (!isInPlayBackAct) {
                mCamera.setLiving(true);
                mCamera.startShow(mSelectedChannel, true, true);
                OperateLog.i("LiveViewActivity", "startShow//onResume()");
            }
            isInPlayBackAct = false;
            // Speaking is restored; listening was cleared in onPause, so this normally stops it.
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
            if (mCamera.getIsShare().equals("1")) {
                title_name.setText(mCamera.getName());
            } else {
                title_name.setText(mCamera.getName() + LanguageUtil.getInstance().getString("public_share"));
                iv_right.setVisibility(View.INVISIBLE);
            }
            // After a rename, cached messages take the new camera name.
            if (mCamera.isDeviceNameSetSuccess()) {
                for (int i = 0; i < messageList.size(); i++) {
                    messageList.get(i).setCameraName(mCamera.getName());
                }
                messageListAdapter.notifyDataSetChanged(mCamera.getName());
            }
        }

        // A playback time from the launching intent is applied on the first resume only.
        if (isFromMessagePlayback) {
            isFromMessagePlayback = false;
            timelinePlayback(playbackTime);
        }
        startTimeLineMoveEventTimer(1000);
        startCheckThumbnailExsistThread();
    }

    private void timelinePlayback(String dataTime) {
        // Seeks the camera to a yyyy-MM-dd-HH-mm-ss time with command 2199 and moves and locks the
        // wheel there; strings with fewer than six parts are ignored. The wheel state is also
        // saved into the tunel fields so a following rotation restores it, and the talk button is
        // shown while go-live is hidden.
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
            tunelCurrentValue = tuneWheel.getValue();
            tunelScaleNum = tuneWheel.getSCALENUM();
            tunelScaleGridTime = tuneWheel.getLargeGridTime();
            tunelScaleSpeed = tuneWheel.getScrollSpeed();
            scaleMode = tuneWheel.getScaleMode();
            isPlayBack = true;
            lin_golive.setVisibility(View.GONE);
            golive.setVisibility(View.GONE);
            speak.setVisibility(View.VISIBLE);
            if (lin_speak != null) {
                lin_speak.setVisibility(View.VISIBLE);
            }
        }
    }

    private void dataProcessing(byte[] data) {
        // Parses one list page on the parse thread under the object1 lock. Bytes 0 to 3 are the
        // channel and 4 to 7 the total, both little-endian; byte 8 is the page, 9 the last-page
        // flag and 10 the count, and events start at byte 12, one SAvEvent size apart. New events
        // are merged into the cached day, sorted newest first and announced with message -1; an
        // empty or short page posts -2.
        synchronized (object1) {
            if (data != null) {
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
                    if (count > 0) {//count大于0才表示真正的有数据，
                        list.clear();//清除原有list集合的数据
                        ArrayList<Message> sessionMessageList = new ArrayList<Message>();
                        int index = 0;
                        String NowDate = head_time.getText().toString().replace("-", "");
                        int sAvEventSize = AVIOCTRLDEFs.SAvEvent.getTotalSize();
                        for (int i = 0; i < count; i++) {
                            if (isExit) return;
                            index = 12 + i * sAvEventSize;
                            // Parsing stops at the first event whose fields would run past the end
                            // of the page.
                            if (index + 12 > data.length || i * 12 + 22 >= data.length) {
                                break;
                            }
                            byte[] time_day = new byte[8];
                            System.arraycopy(data, index, time_day, 0, 8);
                            AVIOCTRLDEFs.STimeDay timeType = new AVIOCTRLDEFs.STimeDay(time_day);
                            byte eventType = data[index + 8];
                            byte eventStatus = data[index + 9];
                            short thumbCount = Packet.byteArrayToShort_Little(data, index + 10);
                            // The byte at i * 12 + 22 times 10 000 is the offset given to
                            // createGmtOffsetString, and the event time is converted with it.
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
                            // alarmTime is epoch seconds as a string; read marks and deletions are
                            // keyed on it.
                            message.setAlarmTime((l / 1000) + "");
                            message.setEvent_time(timeType);
                            message.setEventStatus(eventStatus);
                            message.setCameraName(mCamera.getName());
                            message.setUID(mCamera.getUID());
                            // The cache day comes from the last parsed event's own time, so a page
                            // is filed under the day its events fall on.
                            NowDate = m_time.substring(0, 8);
                            String pathymd = NowDate.substring(0, 4) + "/" + NowDate.substring(4, 6) + "/" + NowDate.substring(6, 8);
                            message.setPhotoPath(Urls.THUMANAILMESSAGEURL + view_acc + "/" + mCamera.getUID() + "/" + pathymd + "/" + message.getPhotoName());
                            if (eventStatus == 2) {
                                message.setPlay_type(2);
                            } else {
                                message.setPlay_type(0);
                            }
                            // Types 3, 10, 18, 21 and 22 keep their own number as message type.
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
                            // pages; for other days the previous count is pushed again.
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
                            // Events already cached with the same time only update their status
                            // and are dropped from the new list; the rest are appended.
                            if (messageList_arr == null) {
                                messageList_arr = new ArrayList<Message>();
                            }
                            //取原来的messagelist
                            for (int j = 0; j < messageList_arr.size(); j++) {
                                if (isExit) return;
                                for (int i = 0; i < sessionMessageList.size(); i++) {
                                    if (sessionMessageList.get(i).getTime_hms().equals(messageList_arr.get(j).getTime_hms())) {
                                        messageList_arr.get(j).setEventStatus(sessionMessageList.get(i).getEventStatus());
                                        sessionMessageList.remove(i);
                                    }
                                }
                            }
                            messageList_arr.addAll(sessionMessageList);
                            // Newest first by event time.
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

    private AnimationDrawable animation;
    private String live_play_time = "";
    private boolean isFormatTFCard = false;

    private CheckCameraConnectThread checkCameraConnectThread;

    private boolean isOntouch = false;// 是否按住触摸手机了，按住是不允许播放视频

    /**
     * Stream tag saved when a message opens PlayBackActivity; 0 or 4 sends the return to the
     * current time, anything else to live_play_time.
     */
    private int currentPlayState = 0;

    private void startLive() {
        // Attaches the monitor, starts the stream, starts downloading thumbnails into the header
        // day's folder and starts the timeline data stream.
        if (monitor != null && mCamera != null) {
            OperateLog.i("LiveViewActivity", "startLive//onCreate()");
            monitor.mEnableDither = mCamera.mEnableDither;
            monitor.attachCamera(mCamera, mSelectedChannel);
            mCamera.startShow(mSelectedChannel, true, true);
            String timeString = head_time.getText().toString().replace("-", "");
            String file_path = Urls.THUMANAILMESSAGEURL + view_acc + "/" + mDevUID + "/" + timeString.substring(0, 4) + "/" + timeString.substring(4, 6) + "/" + timeString.substring(6, 8) + "/";
            mCamera.startDownLoadThumbnailFromStream(mSelectedChannel, file_path);
            mCamera.startGetTimelineData(mSelectedChannel);
        }
    }

    private void recycleLoading() {
        // Stops the loading frame animation if one is running.
        if (animation != null && animation.isRunning()) {
            animation.stop();
            animation = null;
        }
    }

    private Runnable liveErrorRunnable = new Runnable() {

        @Override
        public void run() {
            // Posted 10 s after message 99 first sees no data.
            showReConnectLayout();
            dissmissLoadingLayout();
            if (!isPause) {
                startCheckCameraConnectThread();
            }
        }
    };


    //检测设备连接情况线程
    private void startCheckCameraConnectThread() {
        // The old thread is stopped and joined before a new one starts, so two never run together.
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

    /**
     * Marks the camera offline, asks DeviceConnectThreadManger to refresh its connection, then
     * checks once a second. Every 60 s it posts message 1000 for the reconnect button. While the
     * camera is online, not paused and talk is not held, it restarts stream and audio and, in
     * playback, resends the wheel time with command 2199, until message 99 sees data and stops the
     * thread.
     */
    private class CheckCameraConnectThread extends Thread {

        public boolean isRun = false;
        public long time = 0;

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
                    if (System.currentTimeMillis() - time > 60000) {
                        time = System.currentTimeMillis();
                        android.os.Message msg = handler.obtainMessage();
                        msg.what = 1000;
                        handler.sendMessage(msg);
                    }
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

                        if (mCamera.getStreamTag() != 0 && mCamera.getStreamTag() != 4) {
                            // This String time hides the field time, which keeps the start of the
                            // 60 s interval.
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
                                String[] split = time.split("-");

                                year = Integer.parseInt(split[0]);
                                month = (byte) Integer.parseInt(split[1]);
                                day = (byte) Integer.parseInt(split[2]);
                                hour = (byte) Integer.parseInt(split[3]);
                                minute = (byte) Integer.parseInt(split[4]);
                                second = (byte) Integer.parseInt(split[5]);
                                year_buf = DataUtils.intToByteArray2(year);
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
        // Request code 105 with RESULT_OK clears messages and timeline, and isFormatTFCard is
        // returned on exit. Request code 1 returns from PlayBackActivity: listening is restored,
        // page 0 reloaded and playback resumed at the right time, and a deletion also updates
        // lists, cache, database and badge and is broadcast.
        super.onActivityResult(requestCode, resultCode, data);
        OperateLog.i("LiveViewActivity", "onActivityResult requestCode:" + requestCode + " ,resultCode:" + resultCode);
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
            // mIsListening was cleared in onPause, so this usually takes the else branch.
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
            if (resultCode == NOTHING_TO_DO) {
                // A tag of 0 or 4 when the message was opened means live, so playback resumes at
                // the current time; otherwise at live_play_time.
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
            } else if (resultCode == MESSAGE_DELETE_SUCCESS) {
                if (data != null) {
                    String timeString = head_time.getText().toString().replace("-", "");
                    int position = data.getIntExtra("delete_position", -1);
                    // The returned position must index messageList; -1 or an out-of-range value
                    // skips the deletion.
                    if (mCamera != null && position != -1 && position >= 0
                            && position < messageList.size()) {

                        String time_HMS = messageList.get(position).getAlarmTime();
                        readedMessageList.remove(time_HMS);
                        messageList.remove(position);
                        allDayData.remove(mDevUID + timeString);
                        ArrayList<Message> tmp = new ArrayList<Message>();
                        tmp.addAll(messageList);
                        allDayData.put(mDevUID + timeString, tmp);
                        current_message_total--;
                        int message_total = (Integer) SharedPreferencesUtil.getData(LiveViewActivity.this, view_acc, mCamera.getUID() + "_message_total", 0);
                        // The stored total is decremented only for today and only when it is not
                        // already 0.
                        if (message_total != 0 && today.equals(timeString)) {
                            SharedPreferencesUtil.saveData(LiveViewActivity.this, view_acc, mCamera.getUID() + "_message_total", --message_total);
                        }

                        // An emptied day loses its day data and gets statistics mark 2; otherwise
                        // only this message's row is deleted.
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
                            int surplusMessages = message_total - readedMessageList.size();
                            if (surplusMessages == 0) {
                                mCamera.setUnread_message_number(null);
                            } else {
                                mCamera.setUnread_message_number(surplusMessages + "");
                            }
                        }
                        //发送广播
                        Intent intent2 = new Intent("com.pelrora.liveview_delete_message");
                        // Other screens holding the same day can drop the message by the key
                        // uid-yyyyMMdd and the alarm time.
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
                if (data != null) {
                    // Any other result may carry the time playback reached, and the live view
                    // seeks there.
                    String playTime = data.getStringExtra("playbackTime");
                    if (playTime != null) {
                        timelinePlayback(playTime);
                    }
                }
            }

        }
    }

    /**
     * Only plays the exit animation.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AnimationUtils.animationRunOut(this);
    }

    /**
     * Back runs exit; every key returns false without calling the superclass.
     */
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
        // In landscape, back first saves the wheel state and turns to portrait. In portrait it
        // leaves: unregisters the timeline listener, saves uid.jpg at quality 100 when connected
        // and online, discards any recording and returns uid, uuid, snapshot path and
        // isFormatTFCard with RESULT_OK.
        Configuration mConfiguration = this.getResources().getConfiguration();
        int ori = mConfiguration.orientation; // 获取屏幕方向
        Intent data = new Intent();
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE.
        if (ori == 2) {
            tunelCurrentValue = tuneWheel.getValue();
            tunelScaleNum = tuneWheel.getSCALENUM();
            tunelScaleGridTime = tuneWheel.getLargeGridTime();
            tunelScaleSpeed = tuneWheel.getScrollSpeed();
            scaleMode = tuneWheel.getScaleMode();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } else {
            OperateLog.i("LiveViewActivity", "exit()");

            // isExit makes the parse, thumbnail and timeline loops return early.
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
            // dev_snap carries the path even when no snapshot was saved.
            bundle.putString("dev_snap", file);
            bundle.putBoolean("isFormatTFCard", isFormatTFCard);
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
            finish();
            AnimationUtils.animationRunOut(this);
        }

    }


    /**
     * Stops timers, the reconnect and thumbnail threads, audio and the stream, and discards any
     * recording. Speaking is stopped with its flag kept so onResume restarts it; listening is
     * stopped and its flag cleared. The stream stays running when PlayBackActivity is opening.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.i("LiveView", "onPause()");
        OperateLog.i("LiveViewActivity", "onPause()");
        isPause = true;
        // isExit is set here too, so loops in background threads stop while paused.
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

        // Every pending handler message and callback is removed before audio, timers and camera
        // listeners are released; mCamera and monitor end as null.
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
     * Maps an RSSI linearly onto numLevels steps: -100 or less is 0, -55 or more is numLevels - 1,
     * and between the result is truncated, e.g. -70 with 4 levels gives 30 * 3 / 45 = 2, which
     * showNetWorkTypeInLive raises to 3.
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

    /**
     * YUV frames are not used by this screen.
     */
    @Override
    public void receiveFrameDataYUV(Camera camera, final int[] thunblenails, byte[] data, byte[] my, byte[] b2yuv) {

    }


	/**
	 * Time of the last follow log, written at most every 30 s.
	 */
	long testTime = 0;
	/**开启丢帧*/
	private Runnable GetQulityRunnable = new Runnable() {
		@Override
		public void run() {
			// Posted 5 s after a quality change to turn frame dropping back on.
			if (mCamera != null) {
				mCamera.setDropframes(true);
			}
		}
	};
	/**延时刷新*/
	private Runnable messageListRefresh = new Runnable() {

		@Override
		public void run() {
			// Ends the pull-to-refresh spinner; posted 1 s after message -1 or -2.
			listView.onRefreshComplete();
		}
	};
	/**
	 * Payload of the latest 2198 response without its last four bytes.
	 */
	private byte[] mData;

	
	/**
	 * Handles every message on the UI thread, holding the activity through a WeakReference so
	 * queued messages do not keep it in memory. For each message, when a camera is set,
	 * IOTC_Session_Check fills a fresh St_SInfo.
	 */
	private static class MyHandler extends Handler{
		
		private WeakReference<LiveViewActivity> mActivity;
		MyHandler(LiveViewActivity activity) {
			this.mActivity = new WeakReference<LiveViewActivity>(activity);
		}
		@Override
		public void handleMessage(final android.os.Message msg) {
			
			LiveViewActivity activity = mActivity.get();
			Bundle bundle = msg.getData();
			byte[] data = bundle.getByteArray("data");
			St_SInfo st_SInfo = new St_SInfo();
			if (activity.mCamera != null) {
				IOTCAPIs.IOTC_Session_Check(activity.mCamera.getMSID(), st_SInfo);
			}
			switch (msg.what) {
			// Logged as IOTYPE_USER_IPCAM_SET_RECORD_QUALITY_RESP; a first byte of 0 refreshes the
			// picker labels.
			case 2072:
				if (data == null || data.length < 1) {
					break;
				}
				Log.i("LiveViewActivity", "IOTYPE_USER_IPCAM_SET_RECORD_QUALITY_RESP:" + data[0]);
				if (data[0] == (byte) 0x00) {
					activity.setQualitySelectData();
				}
				break;
			// The first four bytes, little-endian, are the result: 0 refreshes the labels and
			// anything else shows setup_failed. Removing GetQulityRunnable leaves frame dropping
			// off.
			case 801:
				removeCallbacks(activity.GetQulityRunnable);
				if (data != null) {
					byte[] temp = new byte[4];
					System.arraycopy(data, 0, temp, 0, Math.min(data.length, temp.length));
					int result = Packet.byteArrayToInt_Little(temp);
					if (result == 0) {
						Log.i("sendIOCtrl", "IOTYPE_USER_IPCAM_SETSTREAMCTRL_RESP currentQuality:"
								+ activity.currentQuality);
						activity.setQualitySelectData();
						
					} else {
						Toast.makeText(activity, LanguageUtil.getInstance().getString("setup_failed"), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// Byte 4 is the camera's quality; 2 and 3 are shown as they are, and any other value
			// makes the live view ask for 3 with command 800.
			case 803:
				removeCallbacks(activity.GetQulityRunnable);
				if (data == null || data.length < 5) {
					break;
				}
				activity.currentQuality = ((int) data[4]);
				if (activity.currentQuality == 3
						|| activity.currentQuality == 2) {
					activity.setQualitySelectData();
				} else {
					byte b = 0x03;
					activity.mCamera.sendIOCtrl(0, 800, AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(
							activity.mCamera.getCameraChannel(), b));
				}
				Log.i("sendIOCtrl", "IOTYPE_USER_IPCAM_GETSTREAMCTRL_RESP currentQuality:"
						+ activity.currentQuality);
				break;
			// Shown when getIsShare() is not 1: list refresh off, header hidden and the
			// share_no_message empty view.
			case 145:
				activity.listView.setMode(PullToRefreshBase.Mode.DISABLED);
				activity.live_message_title.setVisibility(View.GONE);
				activity.empty_tip.setText(LanguageUtil.getInstance().getString("share_no_message"));
				activity.empty_icon.setImageResource(R.drawable.share_no_message);
				activity.ll_emptydata.setVisibility(View.VISIBLE);
				activity.listView.setEmptyView(activity.ll_emptydata); 
				break;
			// msg.obj is an allDayData key. A key for another day than the header is dropped:
			// UID20240305 while the header shows 2024-03-04 returns here. Otherwise messageList is
			// refilled from the cache, the empty view toggled, the thumbnail check restarted and
			// the spinner ended 1 s later.
			case -1:
				ArrayList<Message> list = activity.allDayData.get(msg.obj);
				String curTime = activity.head_time.getText().toString().replace("-", "");
				if (!((String)msg.obj).contains(curTime)) {
					return;
				}
				if (list != null) {//获取对应的月数据
					activity.messageList.clear();
					activity.messageList.addAll(list);
					//如果该月没有消息就显示空界面
					if (activity.messageList.size() == 0) {
						
						activity.ll_emptydata.setVisibility(View.VISIBLE);
						activity.empty_tip.setText(LanguageUtil.getInstance().getString("no_alert_messages"));
						activity.listView.setVisibility(View.VISIBLE);
						activity.listView.setEmptyView(activity.ll_emptydata); 
					}else {
						activity.ll_emptydata.setVisibility(View.GONE);
						activity.listView.setVisibility(View.VISIBLE);
					}
					//更新适配器
					activity.messageListAdapter.refreshAlrmMessageListView(activity.messageList,activity.readedMessageList,activity.mCamera.getName());
					activity.listView.setVisibility(View.VISIBLE);
					activity.startCheckThumbnailExsistThread();  
				}
				//延时结束列表刷新状态
				removeCallbacks(activity.messageListRefresh);
				postDelayed(activity.messageListRefresh, 1000);
				break;
			// No events: the empty view shows and the spinner ends 1 s later.
			case -2:
				
				activity.ll_emptydata.setVisibility(View.VISIBLE);
				activity.empty_tip.setText(LanguageUtil.getInstance().getString("no_alert_messages"));
				activity.listView.setVisibility(View.VISIBLE);
				activity.listView.setEmptyView(activity.ll_emptydata); 
				//延时结束列表刷新状态
				removeCallbacks(activity.messageListRefresh);
				postDelayed(activity.messageListRefresh, 1000);
				break;
			// Logged as IOTYPE_USER_IPCAM_TIMELINE_EVENT_RESP2: an alarm list page. After the 10 s
			// timeout pages are ignored; otherwise the timeout is removed and parsing starts on a
			// new thread.
			case 2368:
				Log.i("LivePlay", "IOTYPE_USER_IPCAM_TIMELINE_EVENT_RESP2 isTimeout:" + activity.isTimeout);
				if (data != null && !activity.isTimeout) {//获取到数据的情况
					//获取到数据的包计数增加
					activity.indexPakage++;
					removeCallbacks(activity.timeOutRunnable);
					activity.startAlarmListThread(data);
				}
				break;
			// Logged as IOTYPE_USER_IPCAM_GET_SNAP_AND_EVENTNUM_RESP2; the list is redrawn 3 s and
			// 5 s later.
			case 2370:
				Log.i("LivePlay", "IOTYPE_USER_IPCAM_GET_SNAP_AND_EVENTNUM_RESP2");
				removeCallbacks(activity.messageListDelay3secRefresh);
				postDelayed(activity.messageListDelay3secRefresh, 3000);
				removeCallbacks(activity.messageListDelay5secRefresh);
				postDelayed(activity.messageListDelay5secRefresh, 5000);
				break;
			// Saved-photo tip from startPhoto, side bar in landscape and overlay in portrait.
			case -30:
				Bitmap bitmap = bundle.getParcelable("bitmap");
				if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
					activity.showMediaTip2(bitmap,0);					
				}else {//竖屏
					activity.showMediaTip(bitmap,0);
				}
				break;
				// Counts time down once a second; at 0 it resets to 4, hides the landscape bars
				// and wheel and stops the countdown.
				case 100:
					if (activity.time == 0) {
						activity.time = 4;
						activity.isLandTunelShow = false;
						activity.stopCountTimer();
						if (activity.rel_live_right != null) {
							activity.rel_live_right.setVisibility(View.GONE);
						}
						if (activity.rel_live_top != null) {
							activity.rel_live_top.setVisibility(View.GONE);
						}
						if (activity.tuneWheel != null) {
							activity.tuneWheel.setVisibility(View.GONE);
						}
						return;
					}
					activity.time--;
					break;
				case 99:
					// The first statistics update with a known frame size reveals the status
					// icons, ends loading, enables the controls, guesses the quality from the
					// frame size, starts the follow timer and loads cached timeline data.
					if (activity.isFirst && activity.mVideoWidth > 0 && activity.mVideoHeight > 0) {
						activity.isFirst = false;
						activity.live_state.setVisibility(View.VISIBLE);
						activity.iv_camera_battery.setVisibility(View.VISIBLE);
						activity.iv_net_signal.setVisibility(View.VISIBLE);
						activity.dissmissLoadingLayout();
						activity.setViewEnable(true);
						activity.setQualityBymVideo();
						activity.startTimeLineMoveEventTimer(1000);
						activity.tunelUtils.loadCacheData(activity, activity.mCamera.getUID(), activity.tuneWheel);
					}
					activity.changeQualityState();
					activity.showTestDataInLive();
					activity.showBpsInLive();
					activity.showBatteryLevelInLive();
					activity.showNetWorkTypeInLive();
					activity.playStateChange();
					// After a seek the first message only stores the record time, since temp is 0
					// and the difference is large; once the record time minus the stored one is at
					// most 2000 ms, the flag clears and isTimelineOperate is released 1.5 s later.
					if (activity.mCamera != null && activity.isSetTimelineSuccess) {
						/**延时移动确保把设备的时间堆栈播完*/
						if (activity.mCamera.getRecordTime() - activity.temp <= 1000 || activity.mCamera.getRecordTime() - activity.temp <= 2000) {
							activity.isSetTimelineSuccess = false;
							activity.temp = 0l;
							removeCallbacks(activity.timelineOperateDelayRunnable);
							postDelayed(activity.timelineOperateDelayRunnable, 1500);
						}
						activity.temp = activity.mCamera.getRecordTime();
					}
					//码率和帧率都为0时视为没有视频数据
					if (activity.mVideoBPS == 0 && activity.mVideoFPS == 0) {
						// Bit rate and frame rate both 0 count as no video: loading shows once,
						// controls are disabled and liveErrorRunnable runs in 10 s; any data
						// removes all of that and stops the reconnect thread.
						if (!activity.isNeedConnect) {
							//标记要进行连接摄像机处理
							activity.isNeedConnect = true;
							activity.showLoadingLayout();
							activity.setViewEnable(false);
							removeCallbacks(activity.liveErrorRunnable);
							postDelayed(activity.liveErrorRunnable, 10000);
						}
					}else{
						//标记要进行连接摄像机不处理
						activity.isNeedConnect = false;
						removeCallbacks(activity.liveErrorRunnable);
						activity.stopCheckCameraConnectThread();
						activity.dissmissReConnectLayout();
						activity.dissmissLoadingLayout();
						activity.setViewEnable(true);
					}
					break;
				// Posted every 60 s by the reconnect thread: loading hides and the reconnect
				// button shows.
				case 1000:
					activity.dissmissLoadingLayout();
					activity.showReConnectLayout();
					break;
				// Seek answer: the wheel is unlocked and the timeout removed. A result of -1 shows
				// no_SD_card_2 only for user seeks; -2 clears the timeline and alarm segments.
				case 2200:
					if (activity.tuneWheel != null) {
						activity.tuneWheel.setIsStopSlide(false);
					}
					if (data != null) {
						activity.isSetTimelineSuccess = true;
						removeCallbacks(activity.settimeLinePointTimeoutRunnable);
						//接收到的内容
						byte[] temp = new byte[4];
						System.arraycopy(data, 0, temp, 0, Math.min(data.length, temp.length));
						int result = Packet.byteArrayToInt_Little(temp);
						if (result == -1) {//没有sd卡
							if (activity.isTimelineOperate) {
								Toast.makeText(activity, LanguageUtil.getInstance().getString("no_SD_card_2"), Toast.LENGTH_SHORT).show();
							}
						} else if (result == -2) {//没有记录，清空时间堆栈
							if (activity.tunelTimelineList != null) {
								activity.tunelTimelineList.clear();
								activity.tuneWheel.setTimelineData(activity.tunelTimelineList);
							}
							if (activity.tunelAlarmList != null) {
								activity.tunelAlarmList.clear();
								activity.tuneWheel.setAlarmData(activity.tunelAlarmList);
							}
						}
					}
					break;
				// Logged as IOTYPE_USER_IPCAM_GET_TIMELINE_INFO_RESP; removes the refresh timeout
				// and keeps the payload without its last four bytes.
				case 2198:
					Log.i("LiveView", "IOTYPE_USER_IPCAM_GET_TIMELINE_INFO_RESP");
					if (data != null && data.length >= 4) {
						removeCallbacks(activity.tunelRefreshTimeoutRunnable);
						activity.mData = new byte[data.length - 4];
						System.arraycopy(data, 0, activity.mData, 0, data.length - 4);
					}
					break;
			}
			super.handleMessage(msg);
		}
	}
	/**丢包检查*/
	private CheckUpIsLostPackets1 checkUpIsLostPackets1 = new CheckUpIsLostPackets1();
	
	/**
	 * Runs on the handler. Each tracked date is expected to bring eight packets keyed by hour
	 * blocks 0, 3, ... 21; while fewer have arrived, each missing block is requested and the check
	 * runs again in 5 s. In the no-card state it does nothing and does not reschedule.
	 */
	class CheckUpIsLostPackets1 implements Runnable {

		@Override
		public void run() {
			if(mCamera!= null && mCamera.getStreamTag() == 4){
				return ;
			}
			lostPacketsList.clear();
			//拷贝原先的内容
			ArrayList<String> message = new ArrayList<String>();
			message.addAll(tunelSendTimeList);
			for (int i = 0; i < tunelSendTimeList.size(); i++) {
				if (isExit) {
					return;
				}
				
				//取出日期
				String tunelDate = tunelSendTimeList.get(i);
				//取出从该日期刷新下来的所有包的集合
				ArrayList<String> tunelDateList = allPackageTimeMap.get(tunelDate);
				if (tunelDateList == null) {
					tunelDateList = new ArrayList<String>();
					for (int j = 0; j < 8; j++) {
						if (isExit) {
							return;
						}
						
						// Expected keys look like 2024-3-5-9-0-0, the form tunelDataTrans uses for
						// packet keys.
						String dateItem = "-"+(j*3)+"-0-0";
						tunelDateList.add(tunelDate+dateItem);
					}
					allPackageTimeMap.put(tunelDate, tunelDateList);
				}
				
				ArrayList<String> copyTunelDateList = new ArrayList<String>();
				copyTunelDateList.addAll(tunelDateList);
				ArrayList<String> copyPackageList = packageTimeMap.get(tunelDate);
				if (copyPackageList == null) {
					copyPackageList = new ArrayList<String>();
				}
				//如果某时间下的数据包还没有请求完毕时
				if(copyPackageList.size() < 8){
					copyTunelDateList.removeAll(copyPackageList);
					//并筛选出那些没有新数据的包时间
					for (String string : copyTunelDateList) {
						lostPacketsList.add(string);
						Log.i("devlog", "lostPacketsList增加："+string);
					}
				}
			}
			if (lostPacketsList.size() != 0) {
				//发送命令通知设备丢包的时间段
				for (int i = 0; i < lostPacketsList.size(); i++) {
					if (isExit) {
						return;
					}
					
					String timelineTime = lostPacketsList.get(i);
					String[] time = timelineTime.split("-");
					int year = Integer.parseInt(time[0]);
					int month = Integer.parseInt(time[1]);
					int day = Integer.parseInt(time[2]);
					int hour = Integer.parseInt(time[3]);
					// Request with the missing block's hour in byte 5 and 3 in byte 12, the layout
					// of requstNewTimelineAndAlarmData.
					byte temp[] = new byte[13];  
					  
					byte[] temp1 = Packet.intToByteArray_Little(year);  
					System.arraycopy(temp1, 0, temp, 0, 2);  
					temp[2] = (byte)month;  
					temp[3]= (byte)day;// day  
					temp[4] = 0;// hour_start  
					temp[5] = (byte) hour; // hour_end  
					temp[6] = 0;  
					temp[7] = 0;  
					  
					Log.i("tuneltime", "补包时，请求的时间轴的日期:"+timelineTime);
					temp1 = Packet.intToByteArray_Little(3);  
					System.arraycopy(temp1, 0, temp, 8, temp1.length);  
					temp[12] = 3;  
					  
					// 发送补包请求  
					mCamera.sendIOCtrl(0, 2401, temp);
				}
				handler.removeCallbacks(checkUpIsLostPackets1);
				handler.postDelayed(checkUpIsLostPackets1, 5000);
			} else {
				Log.i("tuneltime", "不需要补包");
			}
		}
		
	}


	
	
	/**
	 * 时间堆栈自动移动
	 */
	private class TimeLineMoveEventTimer extends TimerTask{

		@Override
		public void run() {
			// On the timer thread, once per period, the wheel is set to the camera's record time
			// cut to whole seconds in currentOffset, unless a drag or seek is in progress.
			if (mCamera != null && !isTimelineOperate) {
				String timeline = DateUtils.getDateTimeByMillisecond4(mCamera.getRecordTime() / 1000 * 1000 + "", currentOffset);
				if (!isTimelineOperate) {
					tuneWheel.setValue(tuneWheel.time2Value(timeline));
				}
				/**只打印日志，不显示在屏幕上*/
				if (System.currentTimeMillis() - testTime >= 30000) {
					testTime = System.currentTimeMillis();
					OperateLog.i("LiveViewActivity", "set timeline time:"+ timeline + " ,currentOffset:" + currentOffset);
				}
			}
		}
	}
}
