package com.pelrora.main_function.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilix.camera.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.ITimeLineListener;
import com.tutk.IOTC.Monitor;
import com.pelrora.Config.Urls;
import com.pelrora.adapter.LiveMessageListAdapter;
import com.pelrora.bean.MyCamera;
import com.pelrora.database.DBUtil;
import com.pelrora.interfaces.CameraStopVideoListener;
import com.pelrora.log.AppLogger;
import com.pelrora.log.OperateLog;
import com.pelrora.main_function.BaseFragmentActivity;
import com.pelrora.setting.SettingActivity;
import com.pelrora.setting.Setting_State;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DataUtils;
import com.pelrora.utils.DateUtils;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DeviceVersionControlUtil;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.FileUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.TimeZoneUtils;
import com.pelrora.view.TuneWheel;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.TimeZone;

public class LiveViewActivityV2 extends BaseFragmentActivity implements View.OnClickListener, IRegisterIOTCListener, CameraStopVideoListener, LiveMessageListAdapter.OnCaleChangeListener, TuneWheel.OnValueNotSlideTipsListener, ITimeLineListener, ActivityCompat.OnRequestPermissionsResultCallback, Monitor.OnMonitorListener, DeviceVersionControlUtil.OnCheckVersionListener {
    public String currentOffset;
    private MyHandler handler;
    private Monitor monitor;
    private GLSnapThread glSnapThread;

    private String pass;// 密码
    private String mDevUID;// 设备UID
    private String mDevUUID;// 设备UUID
    private String mImei;// IMEI
    private MyCamera mCamera;
    private String view_acc;
    private int mSelectedChannel;
    private int mFrameCount;
    private int mIncompleteFrameCount;
    private int mOnlineNm;
    private long mVideoBPS;
    private int mVideoFPS;
    private int currentQuality;
    private AudioManager audioManager;
    AudioManager.OnAudioFocusChangeListener audioFocusChangeListener;
    private boolean isSupportSiren;
    private String device_type;

    private int showType, radioButtonId;
    private boolean isPanoramicAutoRun;// 是否处于自动轮巡状态

    private boolean isUseMediaCodec;

    private ImageView ivVideoSwitch, ivVideoSwitch_land;

    private TextView quality_one;
    private TextView quality_one_land;
    private TextView quality_two;
    private TextView quality_two_land;

    private boolean isOntouch;// true 时不响应按钮点击
    private boolean isTimelineOperate;// 是否正在操作时间轴     true:是

    private boolean isShow;// 标识：控制画质选择的显示  PS：true == 显示  ； false == 不显示  ； 默认为false

    private RadioGroup rg_viewmode;
    private String playbackTime;
    private boolean isFromMessagePlayback;
    private Long total_flash;

    private Dialog dialog_loading;
    private AnimationDrawable animationDrawable;
    private Runnable formatTimeoutRunnable;

    private long photoClickTime;// 拍照点击时间
    private long recordClickTime;// 录像图标点击时间戳
    private boolean isChangDian;// 是否是畅电通   true:畅电通
    private ImageView default_icon;// 默认画面
    private TuneWheel tuneWheel;

    private boolean isMobileNetStartLiving;
    private TextView debug_info;
    private int numClick;

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
        // Frame statistics are kept only for this activity's camera and selected channel; reports
        // from other cameras or channels are dropped.
        if (mCamera == camera) {
            if (avChannel == mSelectedChannel) {
                mVideoFPS = frameRate;
                mVideoBPS = bitRate;
                mOnlineNm = onlineNm;
                mFrameCount = frameCount;
                mIncompleteFrameCount = incompleteFrameCount;
                Bundle bundle = new Bundle();
                bundle.putInt("avChannel", avChannel);
                android.os.Message msg = handler.obtainMessage();
                Log.e("lmj", "执行receiveFrameInfo");
                // 99 is the local code the handler uses to refresh the frame and bitrate display.
                msg.what = 99;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        if (mCamera == camera) {
            if (avChannel == mSelectedChannel) {
                Bundle bundle = new Bundle();
                bundle.putInt("avChannel", avChannel);
                android.os.Message msg = handler.obtainMessage();
                // The channel and session callbacks pass the SDK result code as the message code,
                // so the handler's switch has to keep those values apart from its own local codes.
                msg.what = resultCode;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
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


    private void deviceVersion(byte[] data) {
        // The parameters are parsed only once per camera; once the success flag is set, later
        // replies are dropped until something clears it.
        if (mCamera == null || mCamera.isGetSysParamsSuccess()) {
            //如果mCamera为空或者已成功获取了参数配置则不再重设检测参数配置
            return;
        }
        // Payloads shorter than 96 bytes are ignored; the settings block and the 44-byte version
        // area start at offset 96, so shorter data cannot be parsed.
        if (data == null || data.length < 96) {
            return;
        }
        if (DeviceTypeUtils.isMTKDevice(mCamera.getDeviceType())) {//MTK平台设备才判断固件更新提示
            // The success flag is set before parsing, so a parse that yields null still counts as
            // done and is not retried on the next reply.
            mCamera.setGetSysParamsSuccess(true);
        } else {
            return;
        }
        Setting_State ss = Setting_State.bytes_to_class(LiveViewActivityV2.this, data);
        if (ss != null) {
            isSupportSiren = (getString(R.string.LanguageType).equals("111")
                    || getString(R.string.LanguageType).equals("119")
                    || getString(R.string.LanguageType).equals("122")
                    || getString(R.string.LanguageType).equals("123")
                    || getString(R.string.LanguageType).equals("124"))
                    && mCamera != null && DeviceTypeUtils.isContainInCameraGroupList09(mCamera.getDeviceType()) && mCamera.getSetting_State() != null && mCamera.getSetting_State().supportAlarmWhistle == 1;
            if (isSupportSiren || getString(R.string.LanguageType).equals("120")) {
                ivVideoSwitch.setVisibility(View.VISIBLE);
                ivVideoSwitch_land.setVisibility(View.VISIBLE);
            }
            if (ss.privacyMode == 1) {
                dissmissLoadingLayout();
            }
        }
        // This branch reads ss.privacyMode without the null check used above, so it relies on
        // bytes_to_class returning an object for this language build.
        if (getString(R.string.LanguageType).equals("121")) {
            if (ss.privacyMode != 0) {
                default_icon.setVisibility(View.VISIBLE);//隐私模式打开：显示默认画面
            }
        }
        mCamera.setSetting_State(ss);
        byte[] versionarray = new byte[44];
        // Bytes 96 to 139 hold the version area; the 4 bytes at its offset 32 (absolute 128 to
        // 131) are decoded as the integer version stored below.
        System.arraycopy(data, 96, versionarray, 0, 44);

        byte[] vBytes = new byte[4];
        System.arraycopy(versionarray, 32, vBytes, 0, 4);

        int version = DataUtils.toInt(vBytes);

        byte[] ota_local_version_show = new byte[32];
        byte[] ota_server_version_show = new byte[32];
        String ota_local_version_show_string = "";
        String ota_server_version_show_string = "";
        //在信息字段之后：固件版本信息的数据
        if (data.length >= 188) {
            System.arraycopy(data, 156, ota_local_version_show, 0, 32);
            System.arraycopy(data, 188, ota_server_version_show, 0, 32);
            try {
                ota_local_version_show_string = new String(ota_local_version_show, "utf-8").trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                ota_server_version_show_string = new String(ota_server_version_show, "utf-8").trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.i("Setting_State", "ss.ota_local_version_show：" + ota_local_version_show_string);
            Log.i("Setting_State", "ss.ota_server_version_show：" + ota_server_version_show_string);
            //获取 ota_local_version
            int ota_local_version = 0;
            // The number is taken from the text after the last "_V", with dots removed and
            // anything after the next underscore cut off. For example "X_V1.2.3_b" gives "123",
            // which becomes 123 if cameraVersionCheck leaves it that way. Text without "_V", or an
            // empty result, leaves the version at 0.
            if (ota_local_version_show_string.contains("_V")) {
                String[] split = ota_local_version_show_string.split("_V");
                String ota_local_version_string = split[split.length - 1];
                if (ota_local_version_string.contains(".")) {
                    ota_local_version_string = ota_local_version_string.replace(".", "");
                }
                if (ota_local_version_string.contains("_")) {
                    ota_local_version_string = ota_local_version_string.split("_")[0];
                }
                ota_local_version_string = DataUtils.cameraVersionCheck(ota_local_version_string.trim());
                if (ota_local_version_string.length() != 0) {
                    ota_local_version = Integer.parseInt(ota_local_version_string.trim());
                }
            }
            Log.i("LiveViewActivityV2", "ota_local_version：" + ota_local_version);
            //获取 ota_server_version
            int ota_server_version = 0;
            if (ota_server_version_show_string.contains("_V")) {
                String[] split = ota_server_version_show_string.split("_V");
                String ota_server_version_string = split[split.length - 1];
                if (ota_server_version_string.contains(".")) {
                    ota_server_version_string = ota_server_version_string.replace(".", "");
                }
                if (ota_server_version_string.contains("_")) {
                    ota_server_version_string = ota_server_version_string.split("_")[0];
                }
                ota_server_version_string = DataUtils.cameraVersionCheck(ota_server_version_string.trim());
                if (ota_server_version_string.length() != 0) {
                    ota_server_version = Integer.parseInt(ota_server_version_string.trim());
                }
            }
            Log.i("LiveViewActivityV2", "ota_server_version：" + ota_server_version);

            if (mCamera != null) {
                int ota_server_version_preference = (int) SharedPreferencesUtil.getData(LiveViewActivityV2.this, mCamera.getUID(), "ota_server_version", 0);
                // The update tip is turned back on when no server version has been stored yet or
                // the server version has changed, so a dismissed tip shows again for each new
                // server release.
                if (ota_server_version_preference == 0 || ota_server_version != ota_server_version_preference) {
                    SharedPreferencesUtil.saveData(LiveViewActivityV2.this, mCamera.getUID(), "isVersionTip", true);
                    Log.i("LiveViewActivityV2", "liveactivity isVersionTip save true");
                }

                SharedPreferencesUtil.saveData(LiveViewActivityV2.this, mCamera.getUID(), "version", version);
                SharedPreferencesUtil.saveData(LiveViewActivityV2.this, mCamera.getUID(), "ota_local_version", ota_local_version);
                SharedPreferencesUtil.saveData(LiveViewActivityV2.this, mCamera.getUID(), "ota_server_version", ota_server_version);
            }
            boolean isVersionTip = (boolean) SharedPreferencesUtil.getData(LiveViewActivityV2.this, mCamera.getUID(), "isVersionTip", true);
            // A value of 0 means the version could not be read, so both versions must be known
            // before an update can be offered.
            if (ota_local_version != 0 && ota_server_version != 0 && ota_local_version < ota_server_version && isVersionTip) {
                android.os.Message msg = handler.obtainMessage();
                // Message what=5 with arg1=6 is the update prompt; the handler tells it apart from
                // other what=5 messages by arg1.
                msg.arg1 = 6;
                msg.what = 5;
                handler.sendMessage(msg);
                Log.i("LiveViewActivityV2", "MTK设备有更新 ota_server_version：" + ota_server_version + " ,ota_local_version:" + ota_local_version);
            } else {
                Log.i("LiveViewActivityV2", "MTK设备无更新 ota_server_version：" + ota_server_version + " ,ota_local_version:" + ota_local_version);
            }
        }
    }


    /**
     * Any running snapshot thread is interrupted first, so only the latest capture runs at a time.
     */
    private void startGLSnapThread(int type, int[] pixels, int width, int height, int format, int shortSide) {
        stopGLSnapThread();
        glSnapThread = new GLSnapThread(type, pixels, width, height, format, shortSide);
        glSnapThread.start();
    }

    private void stopGLSnapThread() {
        if (glSnapThread != null) {
            glSnapThread.interrupt();
            glSnapThread = null;
        }
    }

    public void sendBitmap(int type, Bitmap source) {
        //存放缩略图
        String targetFolder = Urls.THUMANAILPHOTOURL + view_acc;
        FileUtils.createTargetFolder(targetFolder);
        String filePath = targetFolder + "/" + DateUtils.getFileNameWithTime();// 生成文件名称
        // Type 1002 thumbnails are saved at quality 60 and all others at 85.
        if (source != null && FileUtils.saveImage(filePath, source, type == 1002 ? 60 : 85)) {//保存缩略图(图片位于本地)
            android.os.Message message = handler.obtainMessage();
            // 通过Handler发送图片数据
            message.what = -30;
            Bundle bundle = new Bundle();
            bundle.putParcelable("bitmap", source);
            bundle.putInt("currentOperateType", type);
            message.setData(bundle);
            handler.sendMessage(message);
        } else {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }

            android.os.Message message = handler.obtainMessage();
            // 通过Handler发送图片数据
            message.what = -30;
            Bundle bundle = new Bundle();
            bundle.putParcelable("bitmap", null);
            bundle.putInt("currentOperateType", type);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    private void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mDevUID = bundle.getString("dev_uid");
            mDevUUID = bundle.getString("dev_uuid");
            mImei = bundle.getString("dev_imei");

            mSelectedChannel = bundle.getInt("camera_channel");
            view_acc = bundle.getString("view_acc");
            device_type = bundle.getString("device_type");
            isFromMessagePlayback = bundle.getBoolean("isFromMessagePlayback");
            playbackTime = bundle.getString("playbackTime");

            isUseMediaCodec = bundle.getBoolean("isUseMediaCodec", true);

            pass = (String) SharedPreferencesUtil.getData(LiveViewActivityV2.this, "account", "pass", "");

        }
        initView();
        initData();
        // This reads the same extras bundle that the null check above guards, so the activity
        // expects to be started with extras. A value of -1 means the storage must be formatted
        // before it can be used.
        total_flash = bundle.getLong("total_flash");// -1 时需要格式化
        if (total_flash == -1) {
            AppLogger.d("需要格式化:" + total_flash);
            if (tuneWheel != null) {
                tuneWheel.total_flash = -1;
            }
            showProgressDialog_FromatSDCard();
        } else {
            AppLogger.d("不需要格式化:" + total_flash);
        }
    }


    private void showProgressDialog_FromatSDCard() {
        DialogUtils.creatDialog_twoButton(LiveViewActivityV2.this, "", LanguageUtil.getInstance().getString("sd_card_format_not_support"), LanguageUtil.getInstance().getString("public_cancel"), LanguageUtil.getInstance().getString("format_storage"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {//取消格式化事件处理
                DialogUtils.stopDialog_twoButton();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogUtils.stopDialog_twoButton();
                if (mCamera != null) {
                    // Command 896 asks for the external storage to be formatted. The 70 second
                    // timeout is cleared first, so repeated confirms keep only one timeout
                    // pending.
                    mCamera.sendIOCtrl(0, 896, AVIOCTRLDEFs.SMsgAVIoctrlFormatExtStorageReq.parseContent(0));
                    creatLoadingDialog(LiveViewActivityV2.this);
                    handler.removeCallbacks(formatTimeoutRunnable);
                    handler.postDelayed(formatTimeoutRunnable, 70000);//检测超时
                }
            }
        });
    }


    /*关闭格式化 SDKCard 对话框*/
    private void stopLoadingDialog() {
        // The dialog reference is cleared only when it is showing, so a dialog that was never
        // shown keeps its reference until the next creatLoadingDialog replaces it.
        if (dialog_loading != null && dialog_loading.isShowing()) {
            dialog_loading.dismiss();
            dialog_loading = null;
        }
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
            animationDrawable = null;
        }
    }

    /*开启格式化 SDKCard 对话框*/
    private void creatLoadingDialog(Activity context) {
        dialog_loading = new Dialog(context, R.style.mydialog);
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_loading2, null);
        TextView loading_text = (TextView) v.findViewById(R.id.loading_text);
        loading_text.setText(LanguageUtil.getInstance().getString("formating"));
        dialog_loading.setContentView(v);
        dialog_loading.setCancelable(false);
        dialog_loading.setCanceledOnTouchOutside(false);
        if (dialog_loading != null) {
            ImageView loadingImageView = (ImageView) dialog_loading
                    .findViewById(R.id.loading_icon);
            // The loading_icon background in dialog_loading2 must be an AnimationDrawable, or this
            // cast throws.
            animationDrawable = (AnimationDrawable) loadingImageView.getBackground();
            animationDrawable.start();
        }
        dialog_loading.show();
    }

    private void deteleDatabaseFile() {

        // Tables are matched on the first 6 characters of the UID, so any table whose name
        // contains that prefix is dropped, including tables that belong to another device with the
        // same prefix. A UID shorter than 6 characters throws.
        String tableName = mCamera.getUID().substring(0, 6);

        Cursor cursor = DBUtil.getInstance(this).selectData("sqlite_master", new String[]{"name"}, "type=?", new String[]{"table"}, "", "", "");

        while (cursor.moveToNext()) {
            String table = cursor.getString(cursor.getColumnIndex("name"));

            if (table.contains(tableName)) {
                DBUtil.getInstance(this).deleteTables(table);
            }
        }
        cursor.close();
    }


    private void initTimeZone() {
        TimeZone tz = TimeZone.getDefault();//得到本地区TimeZone对象
        // The raw offset leaves out daylight saving; the saving is added whenever the zone uses
        // daylight time at all, not only while it is in effect. For example UTC+1 with a one-hour
        // saving gives 7200000 ms.
        int offSet = tz.getRawOffset();//间隔毫秒数GMT标准时间
        boolean isUseDaylightTime = tz.useDaylightTime();
        OperateLog.i("LiveViewActivityV2", "是否使用了夏令时：" + tz.useDaylightTime() + " ,offSet时区:" + offSet);
        if (isUseDaylightTime) {
            int savings = tz.getDSTSavings();//获取夏令时的间隔毫秒数
            OperateLog.i("LiveViewActivityV2", "本地挂钟时间:" + savings);
            offSet += savings;
        }
        currentOffset = TimeZoneUtils.createGmtOffsetString(false, true, offSet);
    }


    private void cameraVideoQualityTwoSelect() {
        // isShow is flipped before the quality is chosen, so the selector closes after the pick.
        // Landscape also restarts the auto-hide timer.
        isShow = !isShow;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            startCountTimer();
            if (quality_two_land != null) {
                // The quality value sent to the device comes from the option view's tag, which
                // must hold an Integer.
                currentQuality = (int) quality_two_land.getTag();
            }
        } else {
            if (quality_two != null) {
                currentQuality = (int) quality_two.getTag();
            }
        }
        setQualityBySendIO();//发送指令设置画质
        showQualitySelect();
    }


    private void cameraVideoQualityOneSelect() {
        isShow = !isShow;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            startCountTimer();
            if (quality_one_land != null) {
                currentQuality = (int) quality_one_land.getTag();
            }
        } else {
            if (quality_one != null) {
                currentQuality = (int) quality_one.getTag();
            }
        }
        setQualityBySendIO();
        showQualitySelect();
    }


    private void cameraVideoQualityChange() {
        if (isOntouch) {
            return;
        }
        if (checkIsRecord() || isTimelineOperate) {
            return;
        }
        isShow = !isShow;
        Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ShowQualityPopupWindow();
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            showQualitySelect();
        }
    }


    private void configurationScreen() {
        if (isOntouch) {
            return;
        }

        if (monitor != null) {
            // The panorama mode and auto-patrol state are saved before the layout changes, so they
            // can be restored afterwards.
            showType = monitor.gotShowType();
            isPanoramicAutoRun = monitor.isAutoRun();
        }
        radioButtonId = rg_viewmode.getCheckedRadioButtonId();
        Log.i("LiveViewActivityV2", "configurationScreen showType:" + showType + " ,isPanoramicAutoRun:" + isPanoramicAutoRun);

        fullOrSmallScreen(getResources().getConfiguration());
    }


    private void cameraGotoLive() {//直播
        if (checkIsRecord() || isTimelineOperate) {
            return;
        }
        goToLive();
    }


    private void cameraPhoto() {
        if (isOntouch) {
            return;
        }
        // Snapshots are limited to one per second and recording toggles to one per 500 ms, which
        // stops double taps from starting two operations.
        if (System.currentTimeMillis() - photoClickTime >= 1000) {
            photoClickTime = System.currentTimeMillis();
            // With hardware decoding or a panoramic device, the frame comes from the GL buffer
            // through a callback, using type 1003, instead of startPhoto.
            if (isUseMediaCodec || mCamera.isPanoramicDevice()) {
                if (monitor != null) {
                    monitor.getGlImageBuffer(1003);
                }
                return;

            }
            startPhoto();
        }
    }


    private void cameraRecord() {
        if (isOntouch) {
            return;
        }
        if (System.currentTimeMillis() - recordClickTime >= 500) {
            recordClickTime = System.currentTimeMillis();
            saveVideo();
        }
    }


    private void cameraListen() {//听
        if (isOntouch) {
            return;
        }
        if (checkIsRecord()) {
            return;
        }
        if (device_type != null) {
            if (DeviceTypeUtils.isContainInCameraGroupList12(device_type)
                    || DeviceTypeUtils.isContainInCameraGroupList12X(device_type)
                    || DeviceTypeUtils.isContainInCameraGroupList16X(device_type)) {
                Toast.makeText(this, LanguageUtil.getInstance().getString("device_not_support_listen"), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Listening starts only when audio focus is granted; if it is refused, the tap does
        // nothing.
        int result = audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            startOrStopListen();
        }
    }


    private void exitLiveActivity() {
        if (isOntouch) {
            return;
        }
        exit();
    }


    private void startSettingActivity() {
        if (isOntouch) {
            return;
        }
        if (checkIsRecord() || isTimelineOperate) {
            return;
        }
        if (mCamera != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("dev_uid", mCamera.getUID());
            bundle.putString("dev_uuid", mCamera.getUUID());
            bundle.putString("comeFrom", "V2");
            bundle.putString("dev_imei", mCamera.getImei());
            bundle.putBoolean("isChangDian", isChangDian);
            intent.putExtras(bundle);
            intent.setClass(this, SettingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // Request code 105 identifies the settings result in onActivityResult.
            startActivityForResult(intent, 105);
            AnimationUtils.animationRunIn(this);
        }
    }


    private void titleShownDebugUI() {
        numClick++;
        // Ten or more taps on the title reveal the debug info, and it stays visible after that.
        if (numClick >= 10) {
            debug_info.setVisibility(View.VISIBLE);
        }
    }


    private void reconnectDevice() {
        // This flag is set before reconnecting, so a reconnect that starts live view on mobile
        // data counts as approved by the user.
        isMobileNetStartLiving = true;
        dissmissReConnectLayout();
        showLoadingLayout();
        prepareAndStartLive();
        startCheckCameraConnectThread();
    }
}
