package com.pelrora.main_function.live;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvilix.camera.R;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.ITimeLineListener;
import com.tutk.IOTC.Packet;
import com.pelrora.adapter.LiveMessageListAdapter;
import com.pelrora.adapter.MessageListAdapter;
import com.pelrora.bean.Message;
import com.pelrora.bean.MyCamera;
import com.pelrora.interfaces.CameraStopVideoListener;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.DataUtils;
import com.pelrora.utils.DateUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.permission.PermissionUtil;
import com.pelrora.view.PopupMenu;
import com.pelrora.view.TuneWheel;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class LiveViewActivity extends BaseActivity implements View.OnClickListener,
        IRegisterIOTCListener, CameraStopVideoListener, LiveMessageListAdapter.OnCaleChangeListener,
        TuneWheel.OnValueNotSlideTipsListener, ITimeLineListener {

    private ArrayList<Message> messageList = new ArrayList<>();
    private ArrayList<String> tunelSendTimeList = new ArrayList<>();
    private ArrayList<String> readedMessageList = new ArrayList<>();
    private boolean mIsListening = false;
    private boolean mIsSpeaking = false;
    private MyCamera mCamera = null;
    private AudioManager audioManager;
    private int currentDays = DateUtils.getDaysByYearMonth(today);

    private GregorianCalendar gc = new GregorianCalendar();
    private LinearLayout lin_middle;
    private ImageView listen;
    private ImageView speak;
    private LinearLayout ll_tip_ablum;
    private LinearLayout ll_photo;
    private LinearLayout ll_record;
    private RelativeLayout lin_golive;
    private ImageView golive;

    private LinearLayout rel_live_right;
    private RelativeLayout rel_live_top;
    private TuneWheel tuneWheel;
    private boolean isLandTunelShow = true;
    private boolean isPlayBack = false;
    private boolean isOntouch = false;
    private boolean isPause = false;
    private PullToRefreshListView listView;
    private int time;
    private TextView tv_tunel_time;
    private RelativeLayout lin_tunel_shown;
    private boolean isTimelineOperate = false;
    private boolean isSetTimelineSuccess = false;
    private LinearLayout lin_speak;
    private RelativeLayout ll_tip_speak;

    private int mSelectedChannel;

    private MessageListAdapter messageListAdapter;
    private PopupMenu popupMenu;

    private Runnable speakAnimationDelayRunnable = new Runnable() {
        @Override
        public void run() {
            if (speak_animation != null) {
                speak_animation.initCircleWave();
            }
        }
    };
    private MyHandler handler = new MyHandler(this);
    private CheckUpIsLostPackets1 checkUpIsLostPackets1 = new CheckUpIsLostPackets1();

    private GestureDetector.OnDoubleTapListener onDoubleTapListener = new GestureDetector.OnDoubleTapListener() {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Configuration configuration = getResources().getConfiguration();
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape a single tap toggles the side panel, the top bar and the wheel
                // together. The auto-hide timer runs only while they are shown.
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
                // tuneWheel is read here with no null check, although the branches below do check
                // it.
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

    private View.OnClickListener speakClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Toast.makeText(LiveViewActivity.this, LanguageUtil.getInstance().getString("device_not_support_talkback"), Toast.LENGTH_SHORT).show();
        }
    };

    private View.OnTouchListener onSpeakTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View arg0, MotionEvent arg1) {
            if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                Log.i("Speak", "MotionEvent.ACTION_DOWN");
                handler.removeCallbacks(speakLongClickRunnable);
                String[] permissionRequest = {"android.permission.RECORD_AUDIO"};
                // On API 23 and later, a permission request still pending aborts the press, and
                // the event is not consumed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionUtil.getInstance(LiveViewActivity.this).request(permissionRequest)) {
                    return false;
                }
                Configuration configuration = getResources().getConfiguration();
                isOntouch = true;
                ll_tip_speak.setVisibility(View.VISIBLE);
                handler.removeCallbacks(speakAnimationDelayRunnable);
                // Waiting 10 ms lets ll_tip_speak become visible before the wave animation starts.
                handler.postDelayed(speakAnimationDelayRunnable, 10);

                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    speak.setImageResource(R.drawable.live_speak_landscape_press);
                } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    speak.setImageResource(R.drawable.live_speak_press);
                }
                stopCountTimer();

                // Speaking starts only when audio focus is granted. Listening is stopped while
                // speaking, so only one direction runs at a time.
                if ((audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)) {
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
            if (arg1.getAction() == MotionEvent.ACTION_UP) {
                Log.i("Speak", "MotionEvent.ACTION_UP");
                Configuration configuration = getResources().getConfiguration();
                isOntouch = false;
                ll_tip_speak.setVisibility(View.GONE);
                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    speak.setImageResource(R.drawable.live_speak_landscape_normal);
                    startCountTimer();
                } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    speak.setImageResource(R.drawable.live_speak_normal);
                }
                // Talk stops 500 ms after release. A new ACTION_DOWN within that time cancels it,
                // so quick re-presses keep one session open.
                handler.postDelayed(speakLongClickRunnable, 500);
            }
            return true;
        }
    };


    AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {

        }
    };

    private Runnable speakLongClickRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIsSpeaking) {
                // mCamera is not null-checked here. That holds only because mIsSpeaking becomes
                // true after a non-null check.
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

    long spaceTime_tips = 0;

    private TuneWheel.OnValueChangeListener onValueChangeListener = new TuneWheel.OnValueChangeListener() {

        @Override
        public void onValueChange(String value, float valueNum, boolean isFastForward) {
            String lTime = DateUtils.getDateByMillis(System.currentTimeMillis(), "yyyy-MM-dd-HH-mm-ss");
            String[] liveTimeArry = lTime.split("-");
            // Hours plus minutes/60 plus seconds/3600 gives the current time as fractional hours
            // on the same scale as valueNum, e.g. 14:30:36 becomes 14 + 0.5 + 0.01 = 14.51. Any
            // wheel value below this is in the past, so it counts as playback.
            float currentValue = (float) ((byte) Integer.parseInt(liveTimeArry[3]) + (float) (byte) Integer.parseInt(liveTimeArry[4]) * 1 / 60 + (float) (byte) Integer.parseInt(liveTimeArry[5]) * 1 / 3600);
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
            // Nine-byte seek payload in this order: minute, hour, day, month, then the four bytes
            // of the year from DataUtils.intToByteArray2 at offsets 4 to 7, then second at offset
            // 8. The receiving side depends on this order, so it must not change.
            byte[] time = new byte[9];
            // The value is expected as "yyyy-MM-dd-HH-mm-ss". Fewer than six fields throws
            // ArrayIndexOutOfBoundsException, and a non-numeric field throws
            // NumberFormatException.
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

            // The loading view and the move timer start before the request goes out, so the reply
            // can stop them.
            showLoadingLayout();
            startTimeLineMoveEventTimer(1000);

            // The wheel stays locked until the seek either succeeds or times out.
            // settimeLinePointTimeoutRunnable unlocks it after 7000 ms if no answer arrives.
            tuneWheel.setIsStopSlide(true);
            isTimelineOperate = true;
            isSetTimelineSuccess = false;
            // Command 2199 is sent on channel 0 with the payload built above. mCamera must be
            // non-null here, because unlike the touch handler this path has no null check.
            mCamera.sendIOCtrl(0, 2199, time);
            // Removing the pending timeout first makes each new seek restart the 7 s window, so
            // only one timeout is ever queued.
            handler.removeCallbacks(settimeLinePointTimeoutRunnable);
            handler.postDelayed(settimeLinePointTimeoutRunnable, 7000);
        }

    };
    private ArrayList<String> gotTimeLineList = new ArrayList<>();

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

            String date = "" + year + month + day;
            gc.clear();
            gc.set(year, month - 1, day);
            int days = gc.get(GregorianCalendar.DAY_OF_YEAR);
            // Timeline data is fetched in three-day blocks. This condition fires only on days
            // whose distance from the day before currentDays is a multiple of 3, and only once per
            // date key. The key is year, month and day joined without zero padding, so two
            // different dates can map to the same string.
            if ((currentDays - 1 - days) % 3 == 0 && !gotTimeLineList.contains(date)) {
                // The request starts two days before the touched day. The block then covers that
                // day and the two days after it.
                gc.add(GregorianCalendar.DATE, -2);
                Date afterDDate = gc.getTime();
                String timesUrlDate = new SimpleDateFormat("yyyyMMdd", Locale.US).format(afterDDate);
                int iyear = Integer.parseInt(timesUrlDate.substring(0, 4));
                int imonth = Integer.parseInt(timesUrlDate.substring(4, 6));
                int iday = Integer.parseInt(timesUrlDate.substring(6, 8));
                byte[] data = new byte[13];
                // The first two little-endian bytes of the year hold the year, e.g. 2024 gives
                // 0xE8 0x07.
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
                // A type mask of 3 is the two flags 0x1 and 0x2 combined. It takes four
                // little-endian bytes at offsets 8 to 11.
                byte[] types = Packet.intToByteArray_Little(3);//0x00000001|0x00000002
                System.arraycopy(types, 0, data, 8, types.length);
                data[12] = 2;
                mCamera.sendIOCtrl(0, 2401, data);
                // The date is recorded right after sending, so later scrolls over the same block
                // do not ask again.
                gotTimeLineList.add(date);
                String dateFormat = yyyyMMddToyyyy_MM_dd(timesUrlDate);
                if (!tunelSendTimeList.contains(dateFormat)) {
                    tunelSendTimeList.add(dateFormat);
                }
                // The two days before the requested one are also added to tunelSendTimeList, so
                // the list names every day in the three-day block. Duplicates are skipped.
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
                // Each new block request restarts the 3 s check, so only the last request is
                // checked.
                handler.removeCallbacks(checkUpIsLostPackets1);
                handler.postDelayed(checkUpIsLostPackets1, 3000);
            }
            stopTimeLineMoveEventTimer();
            // During fast-forward the auto-hide timer is stopped, and only the hide runnable is
            // rescheduled. On a normal drag the time label is also shown and loading is dismissed.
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
                        // Month, day, hour and minute are zero-padded to two digits, e.g. "03/07
                        // 09:05".
                        tv_tunel_time.setText(new DecimalFormat("00").format(month) + "/" + new DecimalFormat("00").format(day) + " " + new DecimalFormat("00").format(hour) + ":" + new DecimalFormat("00").format(min));
                    }
                });

            }

        }
    };
    private Runnable tunelShowRunnable = new Runnable() {
        @Override
        public void run() {
            lin_tunel_shown.setVisibility(View.GONE);
        }
    };
    private Runnable liveErrorRunnable = new Runnable() {
        @Override
        public void run() {
            showReConnectLayout();
            dissmissLoadingLayout();
            // The reconnect thread is started only while the activity is not paused.
            if (!isPause) {
                startCheckCameraConnectThread();
            }
        }
    };

    private Runnable settimeLinePointTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // On timeout the flags are set as if the operation ended, the reconnect layout is
            // shown, and the wheel is unlocked again.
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

    private Runnable showMediaTipRunnable = new Runnable() {

        @Override
        public void run() {
            ll_tip_ablum.setVisibility(View.GONE);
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

    private Runnable messageListRefresh = new Runnable() {

        @Override
        public void run() {
            listView.onRefreshComplete();
        }
    };

    private Runnable messageListDelay3secRefresh = new Runnable() {
        @Override
        public void run() {
            // mCamera must be non-null when this runs.
            messageListAdapter.refreshAlrmMessageListView(messageList, readedMessageList, mCamera.getName());
        }
    };
}
