package com.pelrora.main_function.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.telvilix.camera.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.ITimeLineListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.Packet;
import com.pelrora.Config.Config;
import com.pelrora.adapter.LiveMessageListAdapter;
import com.pelrora.bean.MyCamera;
import com.pelrora.interfaces.CameraStopVideoListener;
import com.pelrora.log.OperateLog;
import com.pelrora.main_function.BaseFragmentActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DataUtils;
import com.pelrora.utils.DateUtils;
import com.pelrora.utils.DeviceVersionControlUtil;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.view.TuneWheel;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class LiveViewActivityV2 extends BaseFragmentActivity implements View.OnClickListener,
        IRegisterIOTCListener, CameraStopVideoListener, LiveMessageListAdapter.OnCaleChangeListener,
        TuneWheel.OnValueNotSlideTipsListener, ITimeLineListener, ActivityCompat.OnRequestPermissionsResultCallback,
        Monitor.OnMonitorListener , DeviceVersionControlUtil.OnCheckVersionListener {
    private Monitor monitor;
    private AudioManager audioManager;


    private boolean isPadScreen;
    private boolean isRecording;
    private ImageView record;
    private ImageView record_land;
    AudioManager.OnAudioFocusChangeListener audioFocusChangeListener;
    private MyHandler handler;
    private String recordFilePath;
    private View video_quailty_fullscreen;
    private PopupWindow popupWindow;
    private LinearLayout ll_quality_select_land;

    private TextView quality_one_land, quality_two_land;

    private LinearLayout lin_quality_one_land, lin_quality_two_land;


    private LanTopHideOrSHowTimerTask lanTopHideOrSHowTimerTask;
    private Timer lanTopHideOrSHowTimer;
    private int time;
    private int mSelectedChannel;
    private String currentQualityFlag;




    private Runnable GetQulityRunnable;
    private boolean isSendTimeout;
    private TuneWheel tuneWheel, tuneWheel_land;
    private long recordClickTime;
    private int tunelScaleNum;
    private int tunelScaleGridTime;
    private float tunelCurrentValue;
    private float tunelScaleSpeed;
    private int scaleMode;
    private MyCamera mCamera;


    private int currentQuality = 0;
    long spaceTime_tips = 0; //判断录制界面不可滑动toast的显示频率

    private Runnable settimeLinePointTimeoutRunnable;

    private TextView quality_one, quality_two;
    /**
     * Each tick posts message 100 to the handler, moving the work onto the UI thread; the timer
     * itself runs on a background thread.
     */
    private class LanTopHideOrSHowTimerTask extends TimerTask {

        @Override
        public void run() {
            android.os.Message message = handler.obtainMessage();
            message.what = 100;
            handler.sendMessage(message);
        }


    }
    @SuppressLint("NewApi")
    private void ShowQualityPopupWindow() {
        Log.i("LiveViewActivityV2", "ShowQualityPopupWindow");
        if (video_quailty_fullscreen != null) {
            video_quailty_fullscreen = null;
        }

        video_quailty_fullscreen = View.inflate(this, R.layout.video_quailty_fullscreen, null);

        quality_one_land = (TextView) video_quailty_fullscreen.findViewById(R.id.quality_one_land);
        quality_two_land = (TextView) video_quailty_fullscreen.findViewById(R.id.quality_two_land);

        lin_quality_one_land = (LinearLayout) video_quailty_fullscreen.findViewById(R.id.lin_quality_one_land);
        lin_quality_two_land = (LinearLayout) video_quailty_fullscreen.findViewById(R.id.lin_quality_two_land);


        lin_quality_one_land.setOnClickListener(this);
        lin_quality_two_land.setOnClickListener(this);


        // Device type "181" offers only one quality, so the second option is hidden.
        if (mCamera != null && mCamera.getDeviceType().equals("181")) {
            lin_quality_two_land.setVisibility(View.GONE);
        } else {
            lin_quality_two_land.setVisibility(View.VISIBLE);
        }

        if (popupWindow != null) {
            popupWindow = null;
        }
        popupWindow = new PopupWindow(video_quailty_fullscreen, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // A background drawable is set so the popup closes when the user touches outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        setQualitySelectData();

        // The auto-hide countdown is paused while the popup is open and restarted when it closes,
        // so the controls do not hide under the menu.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                startCountTimer();
            }
        });

        if (!popupWindow.isShowing()) {
            stopCountTimer();
        }


        // In right-to-left layouts the popup is anchored to the end edge; 8388613 is Gravity.END.
        if (!Config.isLTR) {//rtl
            popupWindow.showAsDropDown(ll_quality_select_land, 0, 0, 8388613);
        } else {
            popupWindow.showAsDropDown(ll_quality_select_land);
        }
    }

    // 当前界面停止视频
    @Override
    public void onCameraStopVideo(boolean signOut) {
        Log.i("playback_new", "onCameraStopVideo");
        // Leaving fullscreen first keeps the stopped view in portrait layout, matching the state
        // the rest of the screen expects.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!isPad()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                if (isPadScreen) {
                    isPadScreen = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    phoneConfigurationAndDataChange(false);
                }
            }
        }

        // A channel of -1 means no stream was opened, so there is nothing to stop or detach.
        if (mCamera != null && mSelectedChannel != -1) {
            mCamera.stopSpeaking(mSelectedChannel);
            mCamera.stopListening(mSelectedChannel);
            Log.i("LiveView", "onCameraStopVideo  stopListening");
            mCamera.stopShow(mSelectedChannel);

            monitor.deattachCamera();
        }

        // A running recording is ended through stopRecord, so short clips are still discarded.
        if (isRecording) {
            stopRecord();
        }


        if (signOut) {
            DialogUtils.creatDialog_twoButton(this, "", LanguageUtil.getInstance().getString("common__sign_out"), LanguageUtil.getInstance().getString("public_cancel"), LanguageUtil.getInstance().getString("public_OK"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.stopDialog_twoButton();
                }
            }, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(LiveViewActivityV2.this, MainActivity.class);
                    // REORDER_TO_FRONT brings the existing MainActivity forward instead of
                    // creating a second one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    LiveViewActivityV2.this.finish();
                    AnimationUtils.animationRunOut(LiveViewActivityV2.this);
                }
            });


        }

    }

    @Override
    public void onShowDialog(){

        DialogUtils.creatDialog_twoButton(this, "", LanguageUtil.getInstance().getString("cellular_data_mode"), LanguageUtil.getInstance().getString("common__sign_out"), LanguageUtil.getInstance().getChineseString("public_continue"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.stopDialog_twoButton();
                Intent intent = new Intent();
                intent.setClass(LiveViewActivityV2.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                LiveViewActivityV2.this.finish();
                AnimationUtils.animationRunOut(LiveViewActivityV2.this);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.stopDialog_twoButton();
            }
        });

    }


    private void stopCountTimer() {
        if (lanTopHideOrSHowTimer != null) {
            lanTopHideOrSHowTimer.cancel();
            lanTopHideOrSHowTimer = null;
        }
        if (lanTopHideOrSHowTimerTask != null) {
            lanTopHideOrSHowTimerTask.cancel();
            lanTopHideOrSHowTimerTask = null;
        }

    }
    private void startCountTimer() {
        // Any running timer is cancelled first, so only one countdown runs; it starts at 5 and
        // ticks every second with no initial delay.
        stopCountTimer();
        time = 5;
        lanTopHideOrSHowTimer = new Timer();
        lanTopHideOrSHowTimerTask = new LanTopHideOrSHowTimerTask();
        lanTopHideOrSHowTimer.schedule(lanTopHideOrSHowTimerTask, 0, 1000);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // 42 is the request code for the record permission; an empty result array, as when the
        // request is cancelled, counts as denied.
        if (requestCode == 42) {
            if (!(grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                showPermissionDeniedDialog(this, LanguageUtil.getInstance().getString("permission_request_record"));
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void showPermissionDeniedDialog(final Activity context, String permissionMsg) {
        DialogUtils.creatDialog_twoButton(context, "", permissionMsg, LanguageUtil.getInstance().getString("public_close"), LanguageUtil.getInstance().getString("settings"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.stopDialog_twoButton();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.stopDialog_twoButton();
                Intent intent = new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                context.startActivityForResult(intent, 105);
            }
        });
    }

    public void abandonFocus() {
        if (audioManager != null) {
            if (audioFocusChangeListener != null) {
                // The listener is cleared after focus is abandoned, so a second call does nothing.
                audioManager.abandonAudioFocus(audioFocusChangeListener);
                audioFocusChangeListener = null;
            }
            audioManager = null;
        }
    }

    /*************************************
     * tuneWheel desigen start
     **************/
    @Override
    public void onValueNotSlideTips() {

        checkIsRecord();

    }

    // 判断是否在录像，录像中不可滑动时间轴
    private boolean checkIsRecord() {
        if (isRecording) {
            // The toast is shown at most once per second while the wheel is dragged during
            // recording; the method still returns true every time.
            if (System.currentTimeMillis() - spaceTime_tips >= 1000) {
                spaceTime_tips = System.currentTimeMillis();
                Toast.makeText(LiveViewActivityV2.this, LanguageUtil.getInstance().getString("stop_recording"), Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }

    private void fullOrSmallScreen(Configuration newConfig){
        if (!isPad()) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // The wheel state is copied before the orientation change, so the other wheel can
                // be restored with the same position, scale and speed.
                tunelCurrentValue = tuneWheel_land.getValue();
                tunelScaleNum = tuneWheel_land.getSCALENUM();
                tunelScaleGridTime = tuneWheel_land.getLargeGridTime();
                tunelScaleSpeed = tuneWheel_land.getScrollSpeed();
                scaleMode = tuneWheel_land.getScaleMode();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                tunelCurrentValue = tuneWheel.getValue();
                tunelScaleNum = tuneWheel.getSCALENUM();
                tunelScaleGridTime = tuneWheel.getLargeGridTime();
                tunelScaleSpeed = tuneWheel.getScrollSpeed();
                scaleMode = tuneWheel.getScaleMode();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            // On tablets this runs only once, while not yet fullscreen; isPadScreen is set so
            // later configuration changes do not save the state again.
            if (!isPadScreen) {
                tunelCurrentValue = tuneWheel.getValue();
                tunelScaleNum = tuneWheel.getSCALENUM();
                tunelScaleGridTime = tuneWheel.getLargeGridTime();
                tunelScaleSpeed = tuneWheel.getScrollSpeed();
                scaleMode = tuneWheel.getScaleMode();
                isPadScreen = true;
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    phoneConfigurationAndDataChange(true);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        }
    }

    private void goToLive(){
        // The live point is built from the current time plus 30 days (1000 * 3600 * 24 * 30 ms),
        // so it always lies after any recorded footage on the timeline; the long cast keeps the
        // product from overflowing int.
        String mLiveDate = DateUtils.getDateByMillis(System.currentTimeMillis() + (long) (1000) * 3600 * 24 * 30, "yyyy-MM-dd-HH-mm-ss");
        // The date string is split on "-" into year, month, day, hour, minute and second; parsing
        // fails if the format string no longer yields six dash-separated fields.
        String[] strdate = mLiveDate.split("-");
        byte hour = (byte) Integer.parseInt(strdate[3]);
        byte minute = (byte) Integer.parseInt(strdate[4]);
        byte second = (byte) Integer.parseInt(strdate[5]);

        // The wheel value is in hours with a fraction, e.g. 14:30:36 gives 14 + 30/60 + 36/3600 =
        // 14.51.
        float f = hour + minute * 1.0f / 60 + second * 1.0f / 3600;
        tuneWheel_land.setValue(f);
        tuneWheel.setValue(f);
        showLiveUI(true);
        byte[] sendDate = new byte[9];
        String[] strs = mLiveDate.split("-");
        int year1 = Integer.parseInt(strs[0]);
        byte month1 = (byte) Integer.parseInt(strs[1]);
        byte day1 = (byte) Integer.parseInt(strs[2]);
        byte hour1 = (byte) Integer.parseInt(strs[3]);
        byte minute1 = (byte) Integer.parseInt(strs[4]);
        byte second1 = (byte) Integer.parseInt(strs[5]);
        byte[] year1Array = DataUtils.intToByteArray2(year1);
        // Packet layout is minute, hour, day, month, then four year bytes at index 4, then second
        // at index 8; the device reads fields by position, so the order must not change.
        sendDate[0] = minute1;
        sendDate[1] = hour1;
        sendDate[2] = day1;
        sendDate[3] = month1;
        System.arraycopy(year1Array, 0, sendDate, 4, year1Array.length);
        sendDate[8] = second1;

        showLoadingLayout();
        // Both wheels are locked while the camera moves to the live point, so a slide cannot send
        // a second timeline request before this one resolves.
        tuneWheel_land.setIsStopSlide(true);
        tuneWheel.setIsStopSlide(true);

        if (mCamera != null) {
            mCamera.sendIOCtrl(0, 2199, sendDate);
            Log.i("PlayBackMessage",
                    "goToLive-->IOTYPE_USER_IPCAM_SET_TIMELINE_POINT_REQ:" + mLiveDate);
            // Any pending timeout is removed before a new one is posted, so only the latest
            // request is timed and repeated taps do not stack timeouts; the timeout fires after 7
            // seconds.
            handler.removeCallbacks(settimeLinePointTimeoutRunnable);
            handler.postDelayed(settimeLinePointTimeoutRunnable, 7000);
        }
    }
    /*************************************
     * tuneWheel desigen end
     **************/

    /************************************
     * record start
     *******************************/
    private void stopRecord() {
        File tempFile = new File(recordFilePath);
        // Moving the click time 500 ms back lets the record button respond sooner after a stop
        // than after a start.
        recordClickTime = System.currentTimeMillis() - 500;
        if (isRecording) {
            record.setEnabled(false);
            record_land.setEnabled(false);

            tuneWheel_land.setIsStopSlide(false);
            tuneWheel.setIsStopSlide(false);

            if (mCamera != null) {
                String recordDate = DateUtils.second2hms(mCamera.getLocalRecordSeconds() / 1000);
                String[] strs = recordDate.split(":");
                OperateLog.i("LiveViewActivityV2", "recordTime:" + recordDate);
                // Both the millisecond count and the parsed h:m:s string must show more than 2
                // seconds; shorter clips are stopped and their file deleted.
                if (mCamera.getLocalRecordSeconds() > 2000 && (Integer.parseInt(strs[2]) > 2 || Integer.parseInt(strs[1]) > 0 || Integer.parseInt(strs[0]) > 0)) {//录像时间大于2s
                    if (mCamera != null) {
                        mCamera.stopRecording();
                        OperateLog.i("LiveViewActivityV2", "mCamera.stopRecording");
                    }
                    stopTimer(true);
                } else {//录像时间过短
                    if (mCamera != null) {
                        mCamera.stopRecording();
                    }
                    if (tempFile.exists() && tempFile.isFile()) {
                        tempFile.delete();
                    }
                    // The timer is stopped and the toast shown on the UI thread, because this
                    // method can also run from a non-UI caller.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopTimer(false);
                            Toast.makeText(LiveViewActivityV2.this, LanguageUtil.getInstance().getString("record_too_short"), Toast.LENGTH_SHORT).show();

                        }
                    });
                }
            } else {
                if (tempFile.exists() && tempFile.isFile()) {
                    tempFile.delete();
                }
                stopTimer(false);
            }
        }
    }


    // 录像失败
    private void recordFail() {
        // The guard makes this a no-op when no recording is running, so repeated failure callbacks
        // do not delete or toast twice.
        if (isRecording) {
            // The flag is cleared before the file is deleted, so checkIsRecord stops blocking the
            // timeline at once.
            isRecording = false;
            record.setEnabled(true);
            record_land.setEnabled(true);
            if (mCamera != null) {
                mCamera.stopRecording();
            }
            File tempFile = new File(recordFilePath);
            if (tempFile.exists() && tempFile.isFile()) {
                tempFile.delete();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopTimer(false);
                    Toast.makeText(LiveViewActivityV2.this, LanguageUtil.getInstance().getString("recording_failed"), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    /************************************
     * record end
     *******************************/

    /**************************************
     * video quality start
     ********************************************/
    // 切换画质选项的显示与隐藏
    private void showQualitySelect() {
        if (isLand()) {
            if (quality_one_land.isShown()) {
                quality_one_land.setVisibility(View.GONE);
                quality_two_land.setVisibility(View.GONE);
            } else {
                quality_one_land.setVisibility(View.VISIBLE);
                if (mCamera != null && mCamera.getDeviceType().equals("181")) {
                    quality_two_land.setVisibility(View.GONE);
                } else {
                    quality_two_land.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (quality_one.isShown()) {
                quality_one.setVisibility(View.GONE);
                quality_two.setVisibility(View.GONE);
            } else {
                quality_one.setVisibility(View.VISIBLE);
                quality_two.setVisibility(View.VISIBLE);
                if (mCamera != null && mCamera.getDeviceType().equals("181")) {
                    quality_two.setVisibility(View.GONE);
                } else {
                    quality_two.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    // 设置画质
    private void setQualityBySendIO() {
        if (mCamera == null || !mCamera.Online) {
            return;
        }
        // Quality 4 maps to AUTO, 3 to SD and 2 to HD; values of 4 or more are then sent as 3, so
        // AUTO is sent as the SD level.
        if (currentQuality == 4) {
            currentQualityFlag = "AUTO";
        }
        if (currentQuality == 3) {
            currentQualityFlag = "SD";
        }
        if (currentQuality == 2) {
            currentQualityFlag = "HD";
        }
        if (currentQuality >= 4) {
            currentQuality = 3;
        }
        byte[] bytes = new byte[8];
        // This buffer is built but not sent; the request sent below comes from parseContent.
        System.arraycopy(Packet.intToByteArray_Big(0), 0, bytes, 0, 4);
        bytes[4] = (byte) currentQuality;
        Log.i("LiveViewActivityV2", "IOTYPE_USER_IPCAM_SETSTREAMCTRL_RESP currentQuality:" + currentQuality);
        // The timeout flag is reset and a 10-second check is posted; removing the old callback
        // first keeps only one pending check.
        isSendTimeout = false;
        mCamera.setDropframes(false);
        mCamera.sendIOCtrl(0, 800,
                AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(mCamera
                        .getCameraChannel(), (byte) currentQuality));
        handler.removeCallbacks(GetQulityRunnable);
        handler.postDelayed(GetQulityRunnable, 10000);
    }
    /*************************************
     * video quality end
     *******************************************/

}
