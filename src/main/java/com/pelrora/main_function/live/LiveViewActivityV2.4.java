package com.pelrora.main_function.live;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.telvilix.camera.R;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.ITimeLineListener;
import com.tutk.IOTC.Monitor;
import com.pelrora.adapter.LiveMessageListAdapter;
import com.pelrora.bean.MyCamera;
import com.pelrora.interfaces.CameraStopVideoListener;
import com.pelrora.log.OperateLog;
import com.pelrora.main_function.BaseFragmentActivity;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DeviceVersionControlUtil;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.TunelUtils;
import com.pelrora.view.BatteryView;
import com.pelrora.view.TuneWheel;

public class LiveViewActivityV2 extends BaseFragmentActivity
        implements View.OnClickListener, IRegisterIOTCListener, CameraStopVideoListener, LiveMessageListAdapter.OnCaleChangeListener, TuneWheel.OnValueNotSlideTipsListener, ITimeLineListener, ActivityCompat.OnRequestPermissionsResultCallback, Monitor.OnMonitorListener, DeviceVersionControlUtil.OnCheckVersionListener {

    private LinearLayout bottom_layout;


    private ImageView listen, record, iv_arcamgel;
    private RelativeLayout title;

    private ImageView record_land;

    private TextView live_state;


    private RelativeLayout rel_live_top;
    private LinearLayout rel_live_right;

    private LinearLayout left_layout;

    private LinearLayout land_right_layout;


    private LinearLayout quality_layout;


    private LinearLayout ll_tip_ablum;
    private LinearLayout ll_photo_land, ll_record_land;
    private LinearLayout ll_photo, ll_record;
    private TuneWheel tuneWheel, tuneWheel_land;
    private RelativeLayout top_layout;
    private RelativeLayout land_top_layout;

    private TextView title_name;

    private LinearLayout ll_timer;

    private LinearLayout layout_viewmode;

    private RadioGroup rg_viewmode;

    private ImageView iv_left, iv_right, iv_net_signal, iv_cruise, iv_viewmode_switch;
    private BatteryView iv_camera_battery;
    private TextView title_name_land, tv_battery_percentage;


    private TunelUtils tunelUtils;

    private Monitor monitor;

    private int mSelectedChannel;

    private boolean isPadScreen;

    private String mDevUID;

    private String device_type;

    private MyCamera mCamera;

    private boolean mIsListening;

    private boolean mIsSpeaking;

    private boolean isPlayBack;

    private boolean isPause;

    private boolean isRecording;

    private boolean isTimelineOperate;

    private boolean isInPlayBackAct;

    private boolean isReConnectBtnShown;

    private boolean isLoadingShown;
    private boolean isExit;
    private int scaleMode;

    private float tunelCurrentValue;

    private int tunelScaleNum, tunelScaleGridTime, live_play_state;

    private float tunelScaleSpeed;

    private boolean isUseMediaCodec;

    private boolean isShowToast;

    private boolean isNeedConnect;

    private int lastBatteryInfo, voideMode;

    private MyHandler handler;

    private Runnable TimeLineLostPacketCheckRunnable;


    /**
     * Rebuilds the portrait layout: the video area and the bottom controls each take half the
     * height (weight 1 each), and the landscape overlays are hidden.
     */
    private void showPortraitLayout() {
        LinearLayout.LayoutParams layout2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1);
        top_layout.setLayoutParams(layout2);
        layout2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1);
        bottom_layout.setLayoutParams(layout2);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        left_layout.setLayoutParams(layoutParams);

        // The second params object replaces the first, so the zero margins set just above do not
        // survive; only the bottom alignment takes effect.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.removeRule(RelativeLayout.ABOVE);
        left_layout.setLayoutParams(layoutParams);


        bottom_layout.setVisibility(View.VISIBLE);
        if (rel_live_right != null) {
            rel_live_right.setVisibility(View.GONE);
        }
        if (rel_live_top != null) {
            rel_live_top.setVisibility(View.GONE);
        }

        tuneWheel_land.setVisibility(View.GONE);
        iv_camera_battery.setVisibility(View.VISIBLE);
        tv_battery_percentage.setVisibility(View.VISIBLE);
        iv_net_signal.setVisibility(View.VISIBLE);
        live_state.setVisibility(View.VISIBLE);

        // While recording, both wheels are locked and the timer is shown so the timeline cannot be
        // moved during a recording.
        if (isRecording) {
            tuneWheel_land.setIsStopSlide(true);
            tuneWheel.setIsStopSlide(true);
            ll_timer.setVisibility(View.VISIBLE);
            record.setImageResource(R.drawable.live_record_press);
        } else {
            tuneWheel_land.setIsStopSlide(false);
            tuneWheel.setIsStopSlide(false);
            ll_timer.setVisibility(View.GONE);
            record.setImageResource(R.drawable.live_record_normal);
        }

        ll_tip_ablum.setVisibility(View.GONE);

        tv_battery_percentage.setVisibility(View.VISIBLE);
        iv_camera_battery.setVisibility(View.VISIBLE);
        live_state.setVisibility(View.VISIBLE);
        iv_net_signal.setVisibility(View.VISIBLE);
        quality_layout.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        land_right_layout.setVisibility(View.GONE);
        land_top_layout.setVisibility(View.GONE);
        iv_left.setVisibility(View.VISIBLE);
        ll_photo_land.setVisibility(View.INVISIBLE);
        ll_record_land.setVisibility(View.INVISIBLE);

        // The extra button is shown only when the LanguageType resource equals "122"; it is never
        // hidden here, so showLandLayout hides it.
        if (getResources().getString(R.string.LanguageType).equals("122")) {
            iv_arcamgel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the landscape layout: the bottom controls get weight 0 so the video fills the screen,
     * and the status views move to the landscape overlays.
     */
    private void showLandLayout() {
        LinearLayout.LayoutParams layout2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1);
        top_layout.setLayoutParams(layout2);
        layout2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 0);
        bottom_layout.setLayoutParams(layout2);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, (int) (getResources().getDimension(R.dimen.y20)));
        left_layout.setLayoutParams(layoutParams);

        // As in portrait, this params object overrides the earlier one, so the y20 margin is
        // dropped and the left controls sit above the landscape wheel.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.tuneWheel_land);
        left_layout.setLayoutParams(layoutParams);


        bottom_layout.setVisibility(View.GONE);
        tuneWheel_land.setVisibility(View.VISIBLE);

        if (isRecording) {
            tuneWheel_land.setIsStopSlide(true);
            tuneWheel.setIsStopSlide(true);
            ll_timer.setVisibility(View.VISIBLE);
            record_land.setImageResource(R.drawable.live_record_landscape_press);
        } else {
            tuneWheel_land.setIsStopSlide(false);
            tuneWheel.setIsStopSlide(false);
            ll_timer.setVisibility(View.GONE);
            record_land.setImageResource(R.drawable.live_record_landscape_normal);
        }

        ll_tip_ablum.setVisibility(View.GONE);
        ll_photo_land.setVisibility(View.INVISIBLE);
        ll_record_land.setVisibility(View.INVISIBLE);

        tv_battery_percentage.setVisibility(View.GONE);
        iv_camera_battery.setVisibility(View.GONE);
        live_state.setVisibility(View.GONE);
        iv_net_signal.setVisibility(View.GONE);
        quality_layout.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        land_right_layout.setVisibility(View.VISIBLE);
        land_top_layout.setVisibility(View.VISIBLE);
        iv_left.setVisibility(View.GONE);
        iv_arcamgel.setVisibility(View.GONE);
    }

    private boolean isLand() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }


    /**
     * Keeps the screen on and leaves fullscreen, then restores portrait widgets and stops the
     * landscape auto-hide timer started in swtichLandScreen.
     */
    private void switchPortrait() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getApplicationContext(), com.weldalia.tcpp.R.color.black)));
        showPortraitLayout();
        stopCountTimer();
        if (mCamera != null) {
            // The share flag is compared with "1"; a camera whose getIsShare returns null would
            // throw here.
            if (mCamera.getIsShare().equals("1") == true) {
                iv_right.setVisibility(View.VISIBLE);
            } else {
                iv_right.setVisibility(View.INVISIBLE);
            }
        }

        // View-mode controls are shown only for the panoramic device groups; for other devices
        // they keep their current visibility.
        if (DeviceTypeUtils.isContainPanormicCameraInGroupList062(device_type) || DeviceTypeUtils.isContainPanormicCameraInGroupList360(device_type)
                || DeviceTypeUtils.isContainInCameraGroupList360N(device_type) || DeviceTypeUtils.isContainInCameraGroupList064(device_type)) {
            layout_viewmode.setVisibility(View.VISIBLE);
            iv_cruise.setVisibility(View.VISIBLE);
            iv_viewmode_switch.setVisibility(View.VISIBLE);
            if (rg_viewmode.isShown()) {
                rg_viewmode.setVisibility(View.VISIBLE);
            }
        }
        // The wheel data is loaded from cache for the wheel of the current orientation only; the
        // landscape path loads tuneWheel_land instead.
        tunelUtils.loadCacheData(this, mDevUID, tuneWheel);
        Log.i("LiveViewActivityV2", "configurationAndDataChange loadCacheData");
    }

    private void phoneConfigurationAndDataChange(boolean isLanscape) {
        if (isLanscape) {
            swtichLandScreen();
        } else {//竖屏
            switchPortrait();
        }

        // -100 is outside any real battery reading, so the next battery report always differs from
        // the cached one and the indicator is redrawn after the layout swap.
        lastBatteryInfo = -100;
        showLiveUI(!isPlayBack);


        // Both wheels are resumed, not only the visible one, because the hidden wheel becomes
        // visible on the next rotation and must already hold current data.
        tunelUtils.onResume(tuneWheel_land);
        tunelUtils.onResume(tuneWheel);

        // A play state of 4 disables both wheels so the timeline cannot be dragged; any other
        // state re-enables them.
        if (live_play_state == 4) {
            tuneWheel.setEnabled(false);
            tuneWheel_land.setEnabled(false);

        } else {
            tuneWheel.setEnabled(true);
            tuneWheel_land.setEnabled(true);
        }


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

        if (mIsListening) {
            listen.setImageResource(R.drawable.live_listen_open);
        } else {
            listen.setImageResource(R.drawable.live_listen_close);
        }

        setQualitySelectData();

        // -1 marks "no pending wheel value"; a saved position is applied to both wheels once and
        // then cleared so a later rotation does not jump back to it.
        if (tunelCurrentValue != -1) {
            tuneWheel.setValue(tunelCurrentValue);
            tuneWheel_land.setValue(tunelCurrentValue);
            tunelCurrentValue = -1;
        }


        // Both wheels receive the same scale state so switching orientation keeps the zoom level
        // and grid spacing in step between them.
        tuneWheel.setCurrentScaleState(tunelScaleNum, tunelScaleGridTime, tunelScaleSpeed, scaleMode);
        tuneWheel_land.setCurrentScaleState(tunelScaleNum, tunelScaleGridTime, tunelScaleSpeed, scaleMode);

    }


    private void ipadConfigurationAndDataChange(boolean isLanscape) {
        // On a pad only landscape changes rebuild the layout; a portrait change returns early and
        // leaves the current layout as it is.
        if (isPadScreen && !isLanscape) {
            return;
        }

        // This method is for pads only; phone orientation changes go through
        // phoneConfigurationAndDataChange directly.
        if (!isPadScreen) {
            return;
        }

        if (isLanscape) {//横屏
            phoneConfigurationAndDataChange(true);//等同于横屏操作
        } else {//竖屏
            phoneConfigurationAndDataChange(false);//等同于竖屏操作
        }

    }


    /**
     * Routes a configuration change to the phone or pad handler; both pass true only for
     * ORIENTATION_LANDSCAPE, so square or undefined orientations are treated as portrait.
     */
    private void configurationAndDataChange(Configuration conf) {
        Log.e("lmj", "newConfig==" + conf.orientation);
        if (!isPad()) {
            phoneConfigurationAndDataChange(conf.orientation == Configuration.ORIENTATION_LANDSCAPE ? true : false);
        } else {
            ipadConfigurationAndDataChange(conf.orientation == Configuration.ORIENTATION_LANDSCAPE ? true : false);
        }
    }

    /**
     * Enters fullscreen with the screen kept on and starts the timer that counterpart
     * switchPortrait stops.
     */
    private void swtichLandScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        showLandLayout();
        startCountTimer();
        tunelUtils.loadCacheData(this, mDevUID, tuneWheel_land);
        Log.i("LiveViewActivityV2", "configurationAndDataChange loadCacheData");
    }


    /**
     * Re-attaches the monitor, restarts the stream and restores listen/speak state; called when
     * the screen comes back to the foreground.
     */
    private void prepareAndStartLive() {
        // Flags from a paused session are reset only when coming back from a pause, so a first
        // start keeps their initial values.
        if (isPause) {
            isTimelineOperate = false;
        }
        tunelUtils.onResume(tuneWheel_land);
        tunelUtils.onResume(tuneWheel);
        if (isPause) {
            isExit = false;
        }
        isShowToast = true;
        isPause = false;
        isNeedConnect = false;
        // The listeners are registered and the monitor attached only when both camera and monitor
        // exist; without either, the title and timers below still run.
        if (mCamera != null && monitor != null) {
            mCamera.registerIOTCListener(this);
            mCamera.registerTimelineListener(this);
            // Only panoramic devices pass the chosen view mode to the monitor; every other device
            // is attached with mode 0.
            if (mCamera.isPanoramicDevice()) {
                monitor.attachCamera(mCamera, mSelectedChannel, isUseMediaCodec, voideMode, LiveViewActivityV2.this);
            } else {
                monitor.attachCamera(mCamera, mSelectedChannel, isUseMediaCodec, 0, LiveViewActivityV2.this);
            }

            // When returning from playback the stream is not restarted here; the flag is cleared
            // right after so the next resume does start it.
            if (!isInPlayBackAct) {
                mCamera.setLiving(true);
                mCamera.startShow(mSelectedChannel, true, true);
                OperateLog.i("LiveViewActivityV2", "startShow//onResume()");
            }
            isInPlayBackAct = false;
            if (mIsSpeaking) {
                mCamera.startSpeaking(mSelectedChannel);
                OperateLog.i("LiveViewActivityV2", "startSpeaking//onResume()");
            }

            // Listening is set explicitly in both branches so the camera's audio state always
            // matches mIsListening after a resume.
            if (mIsListening) {
                mCamera.startListening(mSelectedChannel);
                OperateLog.i("LiveViewActivityV2", "startListening//onResume()");
            } else {
                mCamera.stopListening(mSelectedChannel);
                OperateLog.i("LiveViewActivityV2", "stopListening//onResume()");
            }
        }
        if (mCamera != null) {
            if (mCamera.getName() != null && title_name != null) {
                // A share value of "1" shows the bare name; any other value appends the
                // shared-device suffix and hides the right-hand button.
                if (mCamera.getIsShare().equals("1") == true) {
                    title_name.setText(mCamera.getName());
                    title_name_land.setText(mCamera.getName());
                } else {
                    title_name.setText(mCamera.getName() + LanguageUtil.getInstance().getString("public_share"));
                    title_name_land.setText(mCamera.getName() + LanguageUtil.getInstance().getString("public_share"));
                    iv_right.setVisibility(View.INVISIBLE);
                }
            }
        }

        if (ll_tip_ablum != null) {
            ll_tip_ablum.setVisibility(View.GONE);
        }
        if (ll_photo != null) {
            ll_photo.setVisibility(View.INVISIBLE);
        }
        if (ll_record != null) {
            ll_record.setVisibility(View.INVISIBLE);
        }

        // The timeline starts moving once per second, and the lost-packet check first runs 7
        // seconds later; removing any pending check first keeps repeated resumes from stacking
        // several checks.
        startTimeLineMoveEventTimer(1000);
        handler.removeCallbacks(TimeLineLostPacketCheckRunnable);
        handler.postDelayed(TimeLineLostPacketCheckRunnable, 7 * 1000);
    }

    private void initView() {
        setupViewInPortraitLayout();
    }
}
