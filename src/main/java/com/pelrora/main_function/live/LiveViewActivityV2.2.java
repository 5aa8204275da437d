package com.pelrora.main_function.live;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.telvilix.camera.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.ITimeLineListener;
import com.tutk.IOTC.Monitor;
import com.pelrora.Config.Urls;
import com.pelrora.adapter.LiveMessageListAdapter;
import com.pelrora.application.BaseApplication;
import com.pelrora.bean.MyCamera;
import com.pelrora.interfaces.CameraStopVideoListener;
import com.pelrora.log.AppLogger;
import com.pelrora.log.OperateLog;
import com.pelrora.main_function.BaseFragmentActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DeviceVersionControlUtil;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.ScreenListener;
import com.pelrora.utils.TunelUtils;
import com.pelrora.utils.ViewUtils;
import com.pelrora.view.BatteryView;
import com.pelrora.view.TuneWheel;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

/**
 * Live view screen for one camera: it receives frames, timeline data and monitor events from the
 * camera SDK, and it returns a snapshot path and state flags to the caller through setResult when
 * it closes.
 */
public class LiveViewActivityV2 extends BaseFragmentActivity implements View.OnClickListener, IRegisterIOTCListener,
        CameraStopVideoListener, LiveMessageListAdapter.OnCaleChangeListener, TuneWheel.OnValueNotSlideTipsListener, ITimeLineListener,
        ActivityCompat.OnRequestPermissionsResultCallback, Monitor.OnMonitorListener, DeviceVersionControlUtil.OnCheckVersionListener {

    private WebView webView;
    private String mDevUUID;
    private String mDevUID;
    private String mImei;
    private MyCamera mCamera;
    private Boolean isMediaCodecSet;
    private String device_type;
    private boolean isFormatTFCard;
    private Context mcontext;
    private ImageView iv_cruise;
    private ImageView iv_viewmode_switch;
    private LinearLayout lin_middle;
    private boolean isLockScreen;
    private RelativeLayout ll_tip_speak;
    private LinearLayout layout_viewmode;
    private boolean isUseMediaCodecNew;
    private int mVideoWidth, mVideoHeight;
    private int mediacodecResult;
    public Runnable getSysParamsTimeoutRunnable;
    private Map<String, ArrayList<String>> packageTimeMap;
    private RelativeLayout web_layout;
    private Dialog mDialog;
    private LinearLayout land_right_layout;
    private RelativeLayout land_top_layout;
    private TextView live_state;
    private BatteryView iv_camera_battery;
    private TextView tv_battery_percentage;
    private ImageView iv_net_signal;
    private RadioGroup rg_viewmode;
    private ScreenListener mScreenListener;
    private Monitor monitor;
    private ImageView iv_left;
    private ImageView default_icon;
    private boolean isExit;
    private int mSelectedChannel;
    private ImageView speak;
    private TuneWheel tuneWheel;
    private TuneWheel tuneWheel_land;
    private TunelUtils tunelUtils;
    private DeviceVersionControlUtil versionControlUtil;
    private boolean mIsListening;
    private boolean mIsSpeaking;
    private boolean isLandTunelShow;
    private boolean isOrientationChange;
    private MyHandler handler;
    private int sirenWaiting;


    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Log.e("LiveDebugA", "oncreat");
        init();
        // The screen on/off receiver is only registered for this LanguageType, so mScreenListener
        // can be null in onDestroy.
        if (TextUtils.equals(getResources().getString(R.string.LanguageType), "120")) {
            initEvent();
        }
        // The MediaCodec preference is read after init(). Anything in init() that reads
        // isUseMediaCodecNew will still see its default of false.
        isUseMediaCodecNew = getSharedPreferences("account", 0).getBoolean("mediacodec_state_new", false);
        mcontext = this;

    }

    private void initEvent() {
        //初始化屏幕广播接收器
        mScreenListener = new ScreenListener(this);
        mScreenListener.begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onScreenOff() {
                // When the screen turns off, audio listening is restarted on the selected channel
                // if it was on.
                if (mCamera != null && mIsListening) {
                    mCamera.startListening(mSelectedChannel);
                }
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onUserPresent() {

            }
        });

    }


    @Override
    protected void onResume() {

        super.onResume();
        OperateLog.i("LiveViewActivityV2", "onResume()");
        //判断是否是锁屏后再次启动应用，再次启动时不重新执行生命周期方法
        if (isLockScreen) {
            isLockScreen = false;
        } else if (getString(R.string.LanguageType).equals("121")) {//隐私模式的开关
            // In this build, privacy mode other than 0 hides the live views and shows the default
            // icon without starting the stream. With no setting state yet, the stream starts as
            // usual.
            if (mCamera.getSetting_State() != null) {
                if (mCamera.getSetting_State().privacyMode == 0) {
                    default_icon.setVisibility(View.GONE);
                    live_state.setVisibility(View.VISIBLE);
                    iv_camera_battery.setVisibility(View.VISIBLE);
                    tv_battery_percentage.setVisibility(View.VISIBLE);
                    iv_net_signal.setVisibility(View.VISIBLE);
                    monitor.setVisibility(View.VISIBLE);
                    prepareAndStartLive();
                } else {
                    setViewEnable(false);
                    live_state.setVisibility(View.GONE);
                    iv_camera_battery.setVisibility(View.GONE);
                    tv_battery_percentage.setVisibility(View.GONE);
                    iv_net_signal.setVisibility(View.GONE);
                    monitor.setVisibility(View.GONE);
                    default_icon.setVisibility(View.VISIBLE);
                    AppLogger.i("onResume隐私模式");
                }
            } else {
                prepareAndStartLive();
            }
        } else {
            prepareAndStartLive();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("LiveViewActivityV2", "onConfigurationChanged()");
        configurationAndDataChange(newConfig);
        // The flag is set after the layout has been rebuilt, so code run during
        // configurationAndDataChange still sees the previous value.
        isOrientationChange = true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("LiveViewActivityV2", "onKeyDown");
        // Only the first key-down of a back press is handled, which ignores auto-repeat. Returning
        // false still lets the system process the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exit();
        }
        return false;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AnimationUtils.animationRunOut(this);

    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.e("LiveDebugB", "onPause()");
        OperateLog.i("LiveViewActivityV2", "onPause()");
        ll_tip_speak.setVisibility(View.GONE);
        speak.setImageResource(R.drawable.live_speak_normal);
        // Two-way audio is stopped on every pause so the microphone is not left streaming in the
        // background.
        if (mIsSpeaking)    //当对讲开启时
        {
            mCamera.stopSpeaking(mSelectedChannel);

            mIsSpeaking = false;
            OperateLog.i("LiveViewActivityV2", "stopSpeaking//onPause()");
        }


        if (!isLockScreen) {
            pauseAndDataChange();
            // Full teardown only happens when the activity is actually finishing, not on an
            // ordinary pause.
            if (isFinishing()) {

                if (mCamera != null && DeviceTypeUtils.isContainInCameraGroupListKN69(mCamera.getDeviceType())) {
                    // For KN69-group devices a one-byte zero payload with command 2101 is sent on
                    // exit, before destroyAndDataChange releases the camera.
                    byte[] ios = {0};
                    mCamera.sendIOCtrl(0, 2101, ios);
                }
                destroyAndDataChange();
            }
        }
    }


    @Override
    protected void onDestroy() {
        Log.e("LiveDebugB", "onDestroy()");
            if (mScreenListener != null) {
                mScreenListener.unregisterListener();
            }

        // The WebView is detached from its parent before destroy(), and JavaScript is turned off
        // first so no script runs during teardown.
        if (webView != null) {

            ViewParent viewParent = webView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
        OperateLog.i("LiveViewActivityV2", "onDestroy()");

        // Cleared after super.onDestroy() so other screens know the live view is gone.
        BaseApplication.isInLiveViewActivity = false;
    }


    @Override
    public void getImageBitmap(Bitmap bitmap) {

        // Set before anything else so that the activity is treated as exiting, and stop timeline
        // callbacks so none reach the activity while it finishes.
        isExit = true;
        if (mCamera != null) {
            mCamera.unregisterTimelineListener(this);
        }

        File fileDir = new File(Urls.HOME_CAMERA_PHOTO);
        if (!fileDir.exists()) {
            try {
                fileDir.mkdir();
            } catch (SecurityException e) {
            }
        }

        // Keep only one thumbnail per camera: older jpg files whose names start with this camera's
        // UID are deleted before the new one is written.
        if (fileDir.exists() && mCamera != null) {
            String[] children = fileDir.list();
            if (children != null) {
                for (String child : children) {
                    if (child.startsWith(mCamera.getUID()) && child.endsWith(".jpg")) {
                        String photoPath = Urls.HOME_CAMERA_PHOTO + child;
                        File filePic = new File(photoPath);
                        filePic.delete();
                    }
                }
            }
        }
        // The name is the device UID plus the current millis, for example
        // "ABC1231700000000000.jpg". The path goes into the result even when no image gets saved
        // below, so the caller may get a path to a file that does not exist.
        String photoPath = fileDir.getAbsoluteFile() + "/" + mDevUID + System.currentTimeMillis() + ".jpg";

        // Save only when the session, channel 0 and the online flag are all up. Otherwise the last
        // frame may be stale or empty.
        if (mCamera != null && mCamera.isSessionConnected() && mCamera.isChannelConnected(0) && mCamera.Online) {
            if (bitmap != null) {
                // The bitmap is compressed at quality 50 before it is recycled below. Recycling
                // must come after the save.
                saveImage(photoPath, bitmap, 50);

            } else {
                Log.i("LiveDebugC", "最后一帧为空");
            }
        } else {
            Log.i("LiveDebugC", "为false");
        }

        // Recycle in every branch so the native pixel memory is released even when nothing was
        // saved.
        if (bitmap != null) {
            bitmap.recycle();
        }
        recordFail();

        Intent mintent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("dev_uuid", mDevUUID);
        bundle.putString("dev_uid", mDevUID);
        bundle.putString("dev_snap", photoPath);
        bundle.putBoolean("isFormatTFCard", isFormatTFCard);
        bundle.putBoolean("isMediaCodecSet", isMediaCodecSet);
        mintent.putExtras(bundle);
        // The result extras must be set before finish(). Setting them after finish() would not
        // deliver them to the caller.
        setResult(RESULT_OK, mintent);
        finish();
        AnimationUtils.animationRunOut(this);
    }

    @Override
    public void getImageBuffer(int avChannel, int[] glSnapIntBuffer, int width, int height, int struct2Num, int glSnapIntBufferSize) {
        Log.e("LiveViewActivityV2", "glSnapIntBuffer:" + width + " ," + height);
        startGLSnapThread(avChannel, glSnapIntBuffer, width, height, struct2Num, glSnapIntBufferSize);
    }

    @Override
    public void onMonitorClick(View view) {
        Log.i("LiveViewActivityV2", "onSurfaceClick");
        Configuration newConfig = getResources().getConfiguration();
        // In landscape, each tap toggles the overlay controls. Showing them also starts the
        // auto-hide timer, and hiding them stops it.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isLandTunelShow) {
                isLandTunelShow = false;
                if (land_right_layout != null) {
                    land_right_layout.setVisibility(View.GONE);
                }
                if (land_top_layout != null) {
                    land_top_layout.setVisibility(View.GONE);
                }
                iv_left.setVisibility(View.VISIBLE);
                if (tuneWheel_land != null) {
                    tuneWheel_land.setVisibility(View.GONE);
                }
                layout_viewmode.setVisibility(View.GONE);
                iv_cruise.setVisibility(View.GONE);
                iv_viewmode_switch.setVisibility(View.GONE);
                rg_viewmode.setVisibility(View.GONE);
                stopCountTimer();
            } else {
                isLandTunelShow = true;
                if (land_right_layout != null) {
                    land_right_layout.setVisibility(View.VISIBLE);
                }
                if (land_top_layout != null) {
                    land_top_layout.setVisibility(View.VISIBLE);
                }
                iv_left.setVisibility(View.GONE);
                if (tuneWheel_land != null) {
                    tuneWheel_land.setVisibility(View.VISIBLE);
                }
                // The view mode and cruise controls are shown only for panoramic device groups.
                if (DeviceTypeUtils.isContainPanormicCameraInGroupList062(device_type)
                        || DeviceTypeUtils.isContainPanormicCameraInGroupList360(device_type)
                        || DeviceTypeUtils.isContainInCameraGroupList360N(device_type)
                        || DeviceTypeUtils.isContainInCameraGroupList064(device_type)) {
                    layout_viewmode.setVisibility(View.VISIBLE);
                    iv_cruise.setVisibility(View.VISIBLE);
                    iv_viewmode_switch.setVisibility(View.VISIBLE);
                    if (rg_viewmode.isShown()) {
                        rg_viewmode.setVisibility(View.VISIBLE);
                    }
                }
                startCountTimer();
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait, a tap swaps between the timeline wheel and the middle control row, so
            // only one of them is visible at a time.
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
    }


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onClick(View v) {

        Configuration newConfig;
        newConfig = getResources().getConfiguration();
        switch (v.getId()) {
            case com.weldalia.tcpp.R.id.title:
                titleShownDebugUI();
                break;
            case R.id.iv_reconnect:
                reconnectDevice();
                break;
            case R.id.hori_screen:
                configurationScreen();//按钮--横竖屏切换
                break;
            case R.id.listen:
            case R.id.listen_land:
                cameraListen();//监听功能
                break;
            case R.id.photo:
            case R.id.photo_land:
                cameraPhoto();//拍照功能
                break;
            case R.id.record:
            case R.id.record_land:
                cameraRecord();//录像功能
                break;
            case R.id.golive:
            case R.id.golive_land:
                cameraGotoLive();//返回到直播
                break;

            case R.id.iv_right:
                startSettingActivity(); // 设置
                break;

            case R.id.iv_left:
            case R.id.iv_left_land:
                exitLiveActivity();
                break;

            case R.id.ll_quality_select:
            case R.id.ll_quality_select_land:
                cameraVideoQualityChange(); //多清晰度
                break;
            case R.id.lin_quality_one:
            case R.id.lin_quality_one_land:
                cameraVideoQualityOneSelect();
                break;
            case R.id.lin_quality_two:
            case R.id.lin_quality_two_land:
                cameraVideoQualityTwoSelect();
                break;
            case R.id.ivVideoSwitch:
            case R.id.ivVideoSwitch_land://开启关闭警笛，其他版本显示遮罩
                // Repeat taps within 1500 ms are ignored so the siren command is not sent twice.
                ViewUtils.deBounceClick(v, 1500);
                // Only these LanguageType builds control the siren. Every other build shows the
                // mask dialog instead.
                if (getString(R.string.LanguageType).equals("111") || getString(R.string.LanguageType).equals("119")
                        || getString(R.string.LanguageType).equals("122")
                        || getString(R.string.LanguageType).equals("123")
                        || getString(R.string.LanguageType).equals("124")) {
                    opneOrCloseSiren();
                } else {
                    showMaskingDialog();
                }
                break;
            case R.id.iv_arcamgel:
                if (TextUtils.isEmpty(mDevUID)) {
                    return;
                }
                web_layout.setVisibility(View.VISIBLE);
                DialogUtils.creatDialog_oneButton(this, LanguageUtil.getInstance().getString("connecting_server_and_wait"), LanguageUtil.getInstance().getString("public_OK"), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DialogUtils.stopDialog_oneButton();
                    }
                });
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(new WebViewClient());
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                String mGelAccount;
                // The web control page is keyed by IMEI when there is one, and by UID otherwise.
                if (TextUtils.isEmpty(mImei)) {
                    mGelAccount = mDevUID;
                } else {
                    mGelAccount = mImei;
                }
                webView.loadUrl("https://camremote.example/remcontrol/?camserial=" + mGelAccount);
                // Talk, listening and video display are stopped while the web panel is open.
                // Closing it restarts the display and restores listening only if mIsListening is
                // set.
                if (mCamera != null) {
                    if (mSelectedChannel != -1) {
                        mCamera.stopSpeaking(mSelectedChannel);  //stop Speaking
                        mIsSpeaking = false;
                        ll_tip_speak.setVisibility(View.GONE);
                        speak.setImageResource(R.drawable.live_speak_normal);

                        mCamera.stopListening(mSelectedChannel);  //stop listening
                        mCamera.stopShow(mSelectedChannel);
                    }
                }
                break;
            case R.id.iv_arcamgel_close:
                if (web_layout.isShown()) {
                    web_layout.setVisibility(View.GONE);
                }
                if (mCamera != null) {
                    if (mSelectedChannel != -1) {
                        if (mIsListening) {
                            mCamera.startListening(mSelectedChannel);
                        }
                        mCamera.startShow(mSelectedChannel, true, true);
                    }
                }
                break;
            case R.id.iv_viewmode_switch:
                if (rg_viewmode.isShown()) {
                    rg_viewmode.setVisibility(View.GONE);
                } else {
                    rg_viewmode.setVisibility(View.VISIBLE);
                }
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    startCountTimer();
                }
                break;
            case R.id.iv_cruise:
                if (monitor != null) {
                    // Cruise toggles monitor auto-rotation. The play icon is the stop-state
                    // resource drawn mirrored horizontally: scale -1 then shift right by the
                    // width, so a 48px icon maps x=0 to x=48.
                    monitor.setAutoRun(!monitor.isAutoRun());
                    if (monitor.isAutoRun()) {

                        Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_panoramic_viewmode_cruise_play);
                        Bitmap saveBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), mBitmap.getConfig());
                        Canvas gc = new Canvas(saveBitmap);
                        Paint pen = new Paint();
                        pen.setColor(Color.BLACK);
                        pen.setAntiAlias(true);
                        //水平镜像
                        Matrix matrix = new Matrix();
                        matrix.setScale(-1, 1);
                        matrix.postTranslate(mBitmap.getWidth(), 0);
                        gc.drawBitmap(mBitmap, matrix, pen);
                        // The source bitmap is recycled only after it has been drawn into the
                        // copy.
                        mBitmap.recycle();
                        iv_cruise.setImageBitmap(saveBitmap);
                    } else {
                        iv_cruise.setImageResource(R.drawable.icon_panoramic_viewmode_cruise_stop);
                    }
                }
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    startCountTimer();
                }
                break;

            default:
                break;
        }
    }

    private void showMaskingDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(this, R.style.maskDialog);
            // The dialog fills the parent, and then its window attributes are shrunk to 1x1
            // pixels. Dismissing the dialog restores the non-fullscreen window flags.
            mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mDialog.setContentView(R.layout.mask_dialog_layout);
            WindowManager.LayoutParams attributes = mDialog.getWindow().getAttributes();
            attributes.width = 1;
            attributes.height = 1;
            mDialog.getWindow().setAttributes(attributes);
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    LiveViewActivityV2.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    LiveViewActivityV2.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            });
        }
        mDialog.show();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // Marks that the next pause and resume come from the mask, so the stream is neither torn
        // down nor restarted.
        isLockScreen = true;
    }

    private void opneOrCloseSiren() {
        if (mCamera != null && mCamera.Online) {
            int isAlarming = mCamera.getIsAlarming();
            byte[] data = new byte[1];
            // The current alarm state is sent as one byte with command 4187, and the UI
            // immediately shows the opposite state. sirenWaiting is 0 during that update and 3
            // afterwards.
            data[0] = (byte) (isAlarming);
            mCamera.sendIOCtrl(0, 4187, data);
            sirenWaiting = 0;
            changeSirenState(isAlarming != 0?0:1);
            sirenWaiting = 3;

        }
    }


    /**
     * 启动设备版本检测
     */
    public void startDeviceVersionCheck() {
        if (mCamera == null) {
            return;
        }

        // Version checking is gated on getIsShare being "1". MTK devices query system parameters
        // with a 3-second timeout, re-armed on each call by removing any pending timeout first.
        // Other devices use DeviceVersionControlUtil.
        if (Objects.equals(mCamera.getIsShare(), "1")) {
            if (DeviceTypeUtils.isMTKDevice(mCamera.getDeviceType())) {
                mCamera.setGetSysParamsSuccess(false);
                mCamera.sendIOCtrl(0, 2113, new byte[1]);
                handler.removeCallbacks(getSysParamsTimeoutRunnable);
                handler.postDelayed(getSysParamsTimeoutRunnable, 3000);
                Log.i("LiveViewActivityV2", "MTK设备升级检测");
            } else {
                versionControlUtil = new DeviceVersionControlUtil(LiveViewActivityV2.this, mCamera, LiveViewActivityV2.this);
                versionControlUtil.startGetVersion();
                Log.i("LiveViewActivityV2", "非MTK设备升级检测");
            }
        }
    }

    @Override
    public void onCheckVersion() {
        //完成版本检测
        android.os.Message obtainMessage = handler.obtainMessage();
        obtainMessage.arg1 = 7;
        obtainMessage.what = 5;
        handler.sendMessage(obtainMessage);
    }

    @Override
    public void receiveTimelineData(Camera camera, int avChannel, byte[] data) {
        // Data from other cameras or channels is ignored. The pack times are cached before the
        // wheels are updated from the same data.
        if (mCamera == camera && avChannel == mSelectedChannel && data != null) {

            tunelUtils.cachePackTime(packageTimeMap, data);
            tunelUtils.tunelDataTrans2(this, mCamera, tuneWheel, tuneWheel_land, data);
            Log.e("test", "666666666666666");


        }
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bitmap) {
        if (mCamera == camera && avChannel == mSelectedChannel && bitmap != null) {
            // The stored size changes only when a frame's dimensions differ, so the log fires once
            // per resolution change.
            if (bitmap.getWidth() != mVideoWidth || bitmap.getHeight() != mVideoHeight) {
                Log.e("LiveDebugB", "receiveFrameData" + mVideoWidth + "," + mVideoHeight);
                mVideoWidth = bitmap.getWidth();
                mVideoHeight = bitmap.getHeight();
            }
        }
    }

    @Override
    public void receiveFrameDataYUV(Camera camera, int[] type, byte[] ysrc, byte[] usrc, byte[] vsrc) {
        // type[1] is stored as the width and type[0] as the height. type[6] is read, but only
        // type.length >= 3 is checked, so an array shorter than 7 will throw. Empty planes leave
        // the stored values unchanged.
        if (type.length >= 3 && type[1] >= 0 && type[2] >= 0 && ysrc != null && usrc != null && vsrc != null) {
            if (ysrc.length != 0 && usrc.length != 0 && vsrc.length != 0) {
                mVideoWidth = type[1];//视频宽度
                mVideoHeight = type[0];//视频高度
                mediacodecResult = type[6];
            } else {
                return;
            }
        }
    }

}
