/*
 * Runs the call screen for a doorbell camera. init finds the camera by UID, registers this
 * presenter for its callbacks and attaches the Monitor. Once the view reports the call as
 * answered, video, listening and talking are started and stopped through the view model. Camera
 * callbacks are turned into Messages for MyHandler, which updates the camera's Online flag, shows
 * the bitrate and decides whether the video loaded or failed. If the app was not running when the
 * call was answered, ConnectDeviceThread reconnects the camera in the background and reports back
 * through the same handler. Snapshots are saved into a per-account folder and shown for two
 * seconds. init must come first, because the other calls depend on mCamera and the monitor it
 * sets, and release clears both.
 */
package com.pelrora.main_function.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.pelrora.Audio.AudioPlay;
import com.pelrora.Config.Urls;
import com.pelrora.bean.BitmapBufferBean;
import com.pelrora.bean.Config;
import com.pelrora.bean.MyCamera;
import com.pelrora.log.OperateLog;
import com.pelrora.main_function.contract.CallLiveContract;
import com.pelrora.main_function.model.ILiveViewModel;
import com.pelrora.main_function.model.LiveViewModel;
import com.pelrora.utils.DateUtils;
import com.pelrora.utils.DeviceConnectThreadManger;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.FileUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * Registered as the camera's IOTC listener in init. Session, channel, frame and command callbacks
 * arrive here and are turned into handler messages instead of being handled directly.
 */
public class CallLivePresenter extends CallLiveContract.ICallLivePresenter implements IRegisterIOTCListener {

    public static final String TAG = "CallLivePresenter";
    /**
     * Message codes that ConnectDeviceThread sends to MyHandler: 0x0c (12) reports the 180-second
     * timeout and 0x0d (13) reports success. Both differ from the session states 1 to 6 and 8 that
     * the handler also matches.
     */
    public static final int CONNECT_DEVICE_TIMEOUT = 0x0c;
    public static final int CONNECT_DEVICE_SUCCESS = 0x0d;
    /**
     * Delay in milliseconds (2 * 1000 = 2000) before snapshotHideRunnable hides the snapshot
     * preview.
     */
    public final static int SNAPSHOT_SHOW_INTERVAL = 2*1000;

    /**
     * Media type passed to the view's showSnapshot. showSnapshot picks IsVideo only for type 1002.
     */
    public static final int IsPhoto = 0;
    public static final int IsVideo = 1;


    /**
     * Holds at most one reconnect thread: startConnectThread stops any earlier one before it
     * creates a new one.
     */
    private ConnectDeviceThread connectDeviceThread;

    /**
     * Play modes passed to Monitor.attachCamera. Panoramic devices get 8 and all others get 0.
     */
    public static final int PLAY_MODE_NORMAL = 0;
    public static final int PLAY_MODE_PANORAMIC = 8;
    public static final int PHOTO_BITMAP_QUALITY = 85;//保存为jpg时候，图片的质量系数 （0~100）
    public static final int RECORD_BITMAP_QUALITY = 60;//保存为jpg时候，图片的质量系数
    /**
     * The what code (0x63 = 99) that receiveFrameInfo uses to ask the handler to refresh the
     * stream statistics.
     */
    public static final int STS_CHANGE_CHANNEL_STREAMINFO = 0x63;
    private ILiveViewModel liveViewModel = null;
    private MyCamera mCamera;
    private Monitor monitor = null;
    private Context mContext;
    /**
     * These flags record which view-model sessions are active. They let the start and stop methods
     * do nothing when called twice, and they tell reconnectDevice which sessions to restart on the
     * camera.
     */
    private boolean isListening = false;
    private boolean isSpeaking = false;
    private boolean isStartShow = false;
    private boolean isTakePhoting = false;
    /**
     * Cleared by the first onResume, so only later resumes (returns from background) restart video
     * and listening.
     */
    private boolean isFirstRun = true;
    private boolean isDisConnect = false;
    /**
     * Set when the stream statistics first show no video. It keeps the 30-second failure timer
     * from being re-armed on every statistics message.
     */
    private boolean isNeedConnect = false;
    private String mDevUID;
    /**
     * True from startShow until the statistics show real video or reconnectDevice succeeds.
     * isVideoLoadingSuccess returns the opposite.
     */
    private boolean isVideoLoading = false;

    /**
     * Values the view returns from getHandleState. Only HANDLE_STATE_ANSWER lets startShow and
     * startListener act.
     */
    public final static int HANDLE_STATE_DEFAULT = -1;//初始默认状态
    public final static int HANDLE_STATE_CANCLE = 0;//门铃拒绝接听
    public final static int HANDLE_STATE_ANSWER = 1;//门铃接听

    private int mSelectedChannel = 0;

    private int mediacodecResult = 0;

    //接收帧数据所用信息
    private boolean isFirstInit = true;
    private long mVideoBPS; //每秒比特数
    private int mVideoFPS; //每秒帧数
    private int mVideoWidth = 0;//视频宽度
    private int mVideoHeight = 0;//视频高度
    private int mOnlineNm = 0;//在线人数
    private int mFrameCount = 0;
    private int mIncompleteFrameCount = 0;

    private boolean isUseMediaCodec;
    private String view_acc;

    /**
     * Callbacks from the attached Monitor: taps on the video go to the view, and GL pixel buffers
     * become snapshots.
     */
    private Monitor.OnMonitorListener onMonitorListener = new Monitor.OnMonitorListener() {
        @Override
        public void onMonitorClick(View view) {
            if (getView() != null) {
                getView().onMonitorClick(view);
            }
        }

        @Override
        public void getImageBuffer(int type, int[] intBuffer, int scaleW, int scaleH, int originalW, int originalH) {
            BitmapBufferBean bitmapBufferBean = new BitmapBufferBean();
            bitmapBufferBean.setIntBuffer(intBuffer);
            bitmapBufferBean.setScaleW(scaleW);
            bitmapBufferBean.setScaleH(scaleH);
            bitmapBufferBean.setOriginalW(originalW);
            bitmapBufferBean.setOriginalW(originalH);
            Observable.just(bitmapBufferBean)
                    .map(bean -> {
                        final Bitmap bitmap = byte2Bitmap(intBuffer, scaleW, scaleH, originalW, originalH);
                        // Snapshots go into the folder THUMANAILPHOTOURL + view_acc, in a file
                        // named by DateUtils from the current time. startPhoto uses the same
                        // layout.
                        String path = Urls.THUMANAILPHOTOURL + view_acc;
                        FileUtils.createTargetFolder(path);
                        String filePath = path + "/" + DateUtils.getFileNameWithTime();
                        if (null != bitmap && FileUtils.saveImage(filePath, bitmap, PHOTO_BITMAP_QUALITY)) {
                            return bitmap;
                        } else {
                            // A failed save may leave a partial file behind, so it is deleted and
                            // nothing broken is left in the folder.
                            File file = new File(filePath);
                            if (file.exists()) {
                                file.delete();
                            }
                            return null;
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Bitmap>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Bitmap bitmap) {
                            if (bitmap != null) {
                                showSnapshot(bitmap, type);
                            } else {
                                if (getView() != null) {
                                    getView().showSnapshotFailed();
                                }
                                isTakePhoting = false;
                            }
                        }

                        // This error path reports the failure and clears isTakePhoting.
                        @Override
                        public void onError(Throwable e) {
                            if (getView() != null) {
                                getView().showSnapshotFailed();
                            }
                            isTakePhoting = false;
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        }

        @Override
        public void getImageBitmap(Bitmap bitmap) {

        }
    };

    /**
     * Read once in the constructor from the "account" preferences key "isRun". bell_answer uses it
     * to choose between streaming at once and starting the reconnect thread.
     */
    private boolean isAppRunning;

    /**
     * MyHandler uses Handler's no-argument constructor, so it runs on the looper of the thread
     * that builds the presenter. The SDK-thread callbacks and ConnectDeviceThread rely on it to
     * reach that thread.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * Posted 30 seconds after the statistics first show no video. It is removed as soon as video
     * appears, and also in release.
     */
    private Runnable disConnectRunnable = new Runnable() {
        @Override
        public void run() {
            if (getView() != null) {
                getView().videoLoadFailed();
                getView().stopLoading();
            }
        }
    };

    //每次快照显示后存在两秒，然后消失
    private Runnable snapShotHideRunnable = new Runnable() {
        @Override
        public void run() {
            if (getView() != null) {
                getView().hideSnapshotAlbum();
            }
        }
    };

    public CallLivePresenter(Context context) {
        mContext = context;
        liveViewModel = new LiveViewModel();
        // The cast to Boolean works because the default passed in is a boolean.
        isAppRunning = (Boolean) SharedPreferencesUtil.getData(context, "account", "isRun", false);
    }

    @Override
    public void init(Monitor monitor, String devUID, boolean isUseMediaCodec, String view_acc) {
        this.monitor = monitor;
        this.isUseMediaCodec = isUseMediaCodec;
        this.view_acc = view_acc;
        //根据uid找到相应的mCamera
        if (DeviceListsManager.getCameraList() != null) {
            for (MyCamera camera : DeviceListsManager.getCameraList()) {
                if (devUID != null && devUID.equalsIgnoreCase(camera.getUID())) {
                    //找到相应的MyCamera设备
                    mCamera = camera;
                    //注册设备连接状态回调接口
                    mCamera.registerIOTCListener(this);
                    //初始化视图模型
                    liveViewModel.init(mCamera, mSelectedChannel);
                    break;
                }
            }
            if (mCamera != null && monitor != null) {
                // Panoramic cameras are attached with mode 8 and all others with mode 0. The same
                // isPanoramicDevice check also sends snapshots down the GL-buffer path in
                // startSnapshot.
                if (mCamera.isPanoramicDevice()) {
                    monitor.attachCamera(mCamera, mSelectedChannel, isUseMediaCodec, PLAY_MODE_PANORAMIC, onMonitorListener);//全景
                } else {
                    monitor.attachCamera(mCamera, mSelectedChannel, isUseMediaCodec, PLAY_MODE_NORMAL, onMonitorListener);//普通
                }
            }
        }
    }

    @Override
    public void onResume() {
        // On the first resume the call has not been answered yet, so nothing starts here. For
        // example: open the page (nothing happens), answer (bell_answer starts streaming), go to
        // background (onPause stops it), come back (this branch restarts it).
        if (!isFirstRun) {//第一次进入不是来自后台
            startShow();
            startListener();
        }
        isFirstRun = false;
    }

    @Override
    public void onPause() {
        //停止语音监听与对讲
        stopSpeaking();
        // Must come after stopSpeaking, because stopSpeaking always ends by calling startListener.
        // This call undoes that so nothing stays open while paused.
        stopListener();
        stopShow();
        stopDoorBellRing();
    }

    @Override
    public void onDestroy() {
        release();
    }

    /**
     * 开启监视
     */
    @Override
    public void startShow() {
        // Acts only if video is not already running, a view is attached and the call was answered.
        // isVideoLoading stays true until the handler sees frames.
        if (!isStartShow && getView() != null && getView().getHandleState() == HANDLE_STATE_ANSWER) {
            liveViewModel.startShow();
            isStartShow = true;
            isVideoLoading = true;
        }
    }

    /**
     * 停止监视
     */
    @Override
    public void stopShow() {
        if (isStartShow) {
            liveViewModel.stopShow();
            isStartShow = false;
        }
    }

    /**
     * 开启监听
     */
    @Override
    public void startListener() {

        // Listening starts only when the camera's setting state has supportAreaAlarm false. Any
        // exception while reading that setting, such as a missing camera or setting state, falls
        // through to the catch, which starts listening anyway under the same guards.
        try {
            if (mCamera.getSetting_State().supportAreaAlarm == false) {
                Log.i("xzhlv", "shifhou ");
                //开启语音监听
                if (!isListening && getView() != null && getView().getHandleState() == HANDLE_STATE_ANSWER) {
                    liveViewModel.startListener();
                    isListening = true;
                }
            }
        } catch (Exception e) {
            Log.e("xzhlv", "shifhou ");
            if (!isListening && getView() != null && getView().getHandleState() == HANDLE_STATE_ANSWER) {
                liveViewModel.startListener();
                isListening = true;
            }
        }
    }

    /**
     * 停止监听
     */
    @Override
    public void stopListener() {
        // Calling this when listening is already off does nothing, so onPause and startSpeaking
        // can call it without checking first.
        if (isListening) {
            liveViewModel.stopListener();
            isListening = false;
        }

    }

    /**
     * 是否正在监听
     */
    @Override
    public boolean isListening() {
        return isListening;
    }

    /**
     * 开始对讲
     */
    @Override
    public void startSpeaking() {
        //检查权限
        new RxPermissions((Activity) mContext)
                .requestEach("android.permission.RECORD_AUDIO")
                .subscribe(permission -> { // will emit 1 Permission object
                    if (permission.granted) {
                        Log.d(TAG, permission.name + " is granted.");
                        if (!isSpeaking) {
                            liveViewModel.startSpeaking();
                            isSpeaking = true;
                            if (getView() != null) {
                                getView().showOpenVoice();
                            }
                        }
                        //对讲按钮按下时屏蔽监听
                        stopListener();
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // Denied without ask never again
                        Log.d(TAG, permission.name + " is denied. More info should be provided.");
                    } else {
                        // Denied with ask never again
                        // Need to go to the settings
                        Log.d(TAG, permission.name + " is denied.");
                    }
                });

    }

    /**
     * 停止对讲
     */
    @Override
    public void stopSpeaking() {
        // startListener runs even if talking was never on, so this method also turns listening
        // back on, subject to startListener's guards.
        if (isSpeaking) {
            liveViewModel.stopSpeaking();
            isSpeaking = false;
            if (getView() != null) {
                getView().showCloseVoice();
            }
        }
        startListener();
    }

    /**
     * 是否正在对讲
     */
    @Override
    public boolean isSpeaking() {
        return isSpeaking;
    }

    /**
     * 是否正在视频监视
     */
    @Override
    public boolean isStartShow() {
        return isStartShow;
    }

    /**
     * 视频加载情况
     */
    @Override
    public boolean isVideoLoadingSuccess() {
        // Gives the opposite of isVideoLoading: false from startShow until the handler or
        // reconnectDevice sees the video arrive.
        return !isVideoLoading;
    }

    /**
     * 门铃“接听”事件
     */
    @Override
    public void bell_answer() {
        // startListener and startShow act only if getHandleState already returns
        // HANDLE_STATE_ANSWER when this runs.
        if (getView() != null) {
            getView().showCallAfterLive();
            getView().startLoading();
        }
        //停止门铃动画和铃声播放
        stopDoorBellRing();
        //如果app在运行则直接开始传输数据，否则开启重新连接机制
        if (isAppRunning) {
            startListener();
            startShow();
        } else {
            // The app was not running, so the camera is reconnected in the background. The result
            // reaches MyHandler as CONNECT_DEVICE_SUCCESS or CONNECT_DEVICE_TIMEOUT.
            startConnectThread(mCamera);
        }
    }

    /**
     * 门铃“挂断”事件
     */
    @Override
    public void bell_hangup() {
        // Exceptions are caught and ignored; any step after the failing one is skipped.
        try {
            //停止铃声播放
            if (getView() != null) {
                getView().stopLoading();
            }
            stopDoorBellRing();
            //退出当前页面
            if (getView() != null) {
                getView().exit(true);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 开始截屏
     */
    @Override
    public void startSnapshot() {
        // Allows only one snapshot at a time. The flag is cleared in showSnapshot or on a save
        // failure.
        if (mCamera == null || isTakePhoting){
            return;
        }
        isTakePhoting = true;

        // With software decoding on a normal camera, the bitmap is taken straight from the
        // monitor. Otherwise the monitor is asked for its GL buffer with type 1003.
        if (!isUseMediaCodec && !mCamera.isPanoramicDevice()) {
            startPhoto();
        } else if (null != monitor) {
            monitor.getGlImageBuffer(1003);
        }


    }

    /**
     * 重新连接设备
     */
    @Override
    public void reconnectDevice() {
        // Marks the camera offline and asks the connection manager to refresh it. It then checks
        // Online every second. The first tick that sees it online restarts whichever of video,
        // listening and talking were active, reports success and disposes. If no online tick comes
        // within 120 seconds, timeout calls onError and the failure is shown. For example, if the
        // camera comes online on the 7th tick, onNext runs after about 7 seconds.
        if (null == mCamera) {
            return;
        }
        //刷新设备连接状态
        mCamera.Online=false;
        DeviceConnectThreadManger.getInstance(mContext, handler).refreshCameraThread(mCamera);
        //开启轮询，直到连接成功或者超时
        Observable.interval(1, TimeUnit.SECONDS)
                .filter(aLong -> {
                    OperateLog.i(TAG, "mCamera.Online:" + mCamera.Online);
                    return mCamera.Online;
                })
                .timeout(120, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    Disposable disposable;
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (isStartShow) {
                            //连接成功后开启监视
                            mCamera.startShow(mSelectedChannel, true, true);
                            OperateLog.i(TAG, "startShow//CheckCameraConnectThread");
                        }
                        if (isListening) {
                            //连接成功后开启监听
                            mCamera.startListening(mSelectedChannel);
                            OperateLog.i(TAG, "startListening//CheckCameraConnectThread");

                        }
                        if (isSpeaking) {
                            //连接成功后开启对讲
                            mCamera.startSpeaking(mSelectedChannel);
                            OperateLog.i(TAG, "startSpeaking//CheckCameraConnectThread");
                        }
                        //连接成功，视频加载成功
                        if (getView() != null) {
                            getView().videoLoadSuccess();
                            getView().stopLoading();
                        }
                        isVideoLoading = false;
                        OperateLog.i(TAG, "onNext aLong:" + aLong.toString());
                        // interval never completes by itself. Disposing stops it after the first
                        // success, so the sessions are not restarted every second.
                        disposable.dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().videoLoadFailed();
                            getView().stopLoading();
                        }
                        OperateLog.i(TAG, "onError:" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        OperateLog.i(TAG, "onCompleted");
                    }
                });
    }

    /**
     * 开始门铃铃声和动画
     */
    @Override
    public void startDoorBellRing() {
        AudioPlay.getInstance().StartAudio(mContext, com.telvilix.camera.R.raw.doorbell_called);
    }

    /**
     * 停止门铃铃声和动画
     */
    @Override
    public void stopDoorBellRing() {
        AudioPlay.getInstance().StopAudio();
    }

    @Override
    public String getDeviceName() {
        // Returns an empty string instead of failing when init found no camera or release has
        // already run.
        if (mCamera == null) {
            return "";
        }
        return mCamera.getName();
    }

    /**
     * 显示录像时间
     */
    public void getFrameTime(){
        if (mCamera!=null&&mCamera.getRecordTime()>0) {
            String info = DateUtils.getDateTimeByMillisecond_HMS(String.valueOf(mCamera.getRecordTime()));
            String[] t = info.split("-");
            if (t.length < 2) {
                return;
            }
            if (getView() != null) {
                getView().showFrameTime(t[1]);
            }
        }
    }


    /**
     * Turns bits per second into bytes per second by dividing by 8 and dropping the fraction. For
     * example, 1001 becomes 125.
     */
    private int getBps(){
        return (int) (mVideoBPS * 1.0f / 8);
    }

    /**
     * Needs a connected session and an Online camera. Otherwise it clears isTakePhoting and
     * returns without telling the view.
     */
    private void startPhoto() {
        if (null == mCamera || !mCamera.isSessionConnected() || !mCamera.Online) {
            isTakePhoting = false;
            return;
        }

        String path = Urls.THUMANAILPHOTOURL + view_acc;
        FileUtils.createTargetFolder(path);
        String filePath = path + "/" + DateUtils.getFileNameWithTime();
        Bitmap bitmap = null;
        if (null != monitor) {
            bitmap = monitor.getImageBitmap();
        }
        if (null != bitmap && FileUtils.saveImage(filePath, bitmap, PHOTO_BITMAP_QUALITY)) {
            // Uses type 1003, so showSnapshot labels the result as a photo.
            showSnapshot(bitmap, 1003);
        } else {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            if (getView() != null) {
                getView().showSnapshotFailed();
            }
            isTakePhoting = false;
        }
    }

    /**
     * Flips the buffer upside down and swaps the red and blue channels. For example, the pixel
     * 0xFF112233 at row 0 becomes 0xFF332211 at row height-1. intBuffer must hold at least
     * width*height ints. If the display size differs from the buffer size, the bitmap is scaled to
     * it; 640x360 shown at 1280x720 scales by 2.0 on each axis.
     */
    private Bitmap byte2Bitmap(int[] intBuffer, int width, int height, int displayWidth, int displayHeight) {
        int mRgbBuffer[] = new int[width * height];
        int srcOffset, dstOffset, yy, xx;
        try {
            for (yy = 0; yy < height; yy++) {
                srcOffset = yy * width;
                //上下翻转
                dstOffset = (height - yy - 1) * width;

                for (xx = 0; xx < width; xx++) {
                    int color = intBuffer[srcOffset + xx];

                    //交换R与B通道
                    mRgbBuffer[dstOffset + xx] = (color >> 16) & 0x000000FF |
                            (color << 16) & 0x00FF0000 |
                            (color) & 0xFF00FF00;
                }
            }
            // RGB_565 drops alpha and keeps 5-6-5 bits per channel, which is enough for a snapshot
            // image.
            Bitmap bitmap = Bitmap.createBitmap(mRgbBuffer, width, height, Bitmap.Config.RGB_565);
            //调整图片至实际大小
            if (width != displayWidth || height != displayHeight) {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                Matrix matrix = new Matrix();
                matrix.postScale((float) displayWidth / (float) w, (float) displayHeight / (float) h);
                Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
                // The unscaled bitmap is no longer needed once the scaled copy exists, so it is
                // recycled right away to free its pixel memory.
                bitmap.recycle();
                return createBitmap;
            } else
                return bitmap;
        } catch (GLException e) {
            return null;
        }
    }

    /**
     * Type 1002 gets the "save_video" text and IsVideo, and every other type is treated as a
     * photo. Removing the hide runnable before posting it again means only the newest snapshot's
     * two-second timer is running.
     */
    private void showSnapshot(final Bitmap bitmap, int type) {
        String msg;
        int mediaType;
        if (type == 1002) {
            msg = LanguageUtil.getInstance().getString("save_video");
            mediaType = IsVideo;
        } else {
            msg = LanguageUtil.getInstance().getString("save_photo");
            mediaType = IsPhoto;
        }
        if (getView() != null) {
            //更新快照展示页面
            getView().showSnapshot(bitmap, msg, mediaType);
        }
        //快照结束，允许下一次快照操作
        isTakePhoting = false;
        //两秒后快照预览视图将消失，但快照可以在快照页面查看
        handler.removeCallbacks(snapShotHideRunnable);
        handler.postDelayed(snapShotHideRunnable,SNAPSHOT_SHOW_INTERVAL);
    }

    @Override
    public void release() {
        if (null != mCamera) {
            mCamera.unregisterIOTCListener(this);
            mCamera.setMediaCodec(null);
            mCamera = null;
        }
        if (null != monitor) {
            monitor.release();
            monitor = null;
        }
        // 停止连接线程
        stopConnectThread();
        handler.removeCallbacks(disConnectRunnable);
    }

    /**
     * 接收帧数据
     *
     * @param camera
     * @param channel
     * @param bmp
     */
    @Override
    public void receiveFrameData(Camera camera, int channel, Bitmap bmp) {
        if (mCamera == camera && channel == mSelectedChannel) {
            if (bmp != null && (bmp.getWidth() != mVideoWidth || bmp.getHeight() != mVideoHeight)) {
                mVideoWidth = bmp.getWidth();
                mVideoHeight = bmp.getHeight();
                if (mVideoWidth != 0 && mVideoHeight != 0) {
                    if (isFirstInit) {
                        isFirstInit = false;
                        getView().getVedioSize(mVideoWidth, mVideoHeight);
                    }
                }
            }
        }
    }

    /**
     * 接收帧数据
     *
     * @param camera
     * @param avChannel
     * @param bytes_y
     * @param bytes_u
     * @param bytes_v
     */
    @Override
    public void receiveFrameDataYUV(Camera camera, int[] avChannel, byte[] bytes_y, byte[] bytes_u, byte[] bytes_v) {
        // The buffer checks come first so that empty or partial frames do not overwrite the stored
        // size. Index 1 is used as the width and index 0 as the height.
        if (avChannel.length < 3 || avChannel[1] < 0 || avChannel[2] < 0 || bytes_y == null || bytes_u == null || bytes_v == null ||
                bytes_y.length == 0 || bytes_u.length == 0 || bytes_v.length == 0) {
            return;
        }
        mVideoWidth = avChannel[1];
        mVideoHeight = avChannel[0];
        if (mVideoWidth != 0 && mVideoHeight != 0) {
            if (isFirstInit) {
                isFirstInit = false;
                getView().getVedioSize(mVideoWidth, mVideoHeight);
            }
        }
        mediacodecResult = avChannel[6];
    }

    /**
     * 接收帧信息
     *
     * @param camera
     * @param channel
     * @param mVideoBPS
     * @param mVideoFPS
     * @param mOnlineNm
     * @param mFrameCount
     * @param mIncompleteFrameCount
     */
    @Override
    public void receiveFrameInfo(Camera camera, int channel, long mVideoBPS, int mVideoFPS, int mOnlineNm, int mFrameCount, int mIncompleteFrameCount) {
        if (mCamera == camera && channel == mSelectedChannel) {
            this.mVideoFPS = mVideoFPS;
            this.mVideoBPS = mVideoBPS;
            this.mOnlineNm = mOnlineNm;
            this.mFrameCount = mFrameCount;
            this.mIncompleteFrameCount = mIncompleteFrameCount;

            Bundle bundle = new Bundle();
            bundle.putInt("avChannel", channel);

            Message msg = handler.obtainMessage();
            msg.what = STS_CHANGE_CHANNEL_STREAMINFO;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
        if (mCamera == camera) {
            Bundle bundle = new Bundle();
            Message msg = handler.obtainMessage();
            msg.what = resultCode;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        if (mCamera == camera && avChannel == mSelectedChannel) {
            Bundle bundle = new Bundle();
            bundle.putInt("avChannel", avChannel);

            Message msg = handler.obtainMessage();
            msg.what = resultCode;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    //接收命令返回
    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int ioCtrlType, byte[] data) {
        Bundle bundle = new Bundle();
        bundle.putString("requestDevice", ((MyCamera) camera).getUID());
        bundle.putInt("sessionChannel", avChannel);
        bundle.putByteArray("data", data);
        Message msg = handler.obtainMessage();
        msg.what = ioCtrlType;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * 停止连接线程方法
     */
    private void stopConnectThread() {
        if (connectDeviceThread != null) {
            connectDeviceThread.isRun = false;
            connectDeviceThread.stopCamera();
            connectDeviceThread.interrupt();
            connectDeviceThread = null;
        }
    }

    /**
     * 开启连接线程方法
     */
    private void startConnectThread(MyCamera camera) {
        // Stopping first keeps a single reconnect thread, so two threads never connect the same
        // camera at once.
        stopConnectThread();
        connectDeviceThread = new ConnectDeviceThread(camera);
        connectDeviceThread.start();
    }

    /**
     * 连接线程
     */
    private class ConnectDeviceThread extends Thread {
        /**
         * times marks the start of the whole attempt, used for the 180-second limit. reConnectTime
         * marks the start of the current 20-second window. isStartConnect says whether this window
         * has already issued a connect.
         */
        private boolean isRun = false;
        private boolean isStartConnect = false;
        private long times;
        private long reConnectTime = 0;
        private MyCamera camera;

        ConnectDeviceThread(MyCamera camera) {
            this.camera = camera;
            times = System.currentTimeMillis();
            reConnectTime = times;
            isRun = true;
            isStartConnect = false;
        }

        public MyCamera getCamera() {
            return camera;
        }

        public void stopCamera() {
            if (camera != null) {
                camera.Online=false;
                camera.unregisterIOTCListener(CallLivePresenter.this);
                camera.disconnect();
                camera.stop(0);
            }
        }

        @Override
        public void run() {
            while (isRun) {
                if (System.currentTimeMillis() - reConnectTime >= 20000) {
                    //大于20秒重连一次
                    reConnectTime = System.currentTimeMillis();
                    isStartConnect = false;
                }
                if (System.currentTimeMillis() - times > 180000) {
                    camera.unregisterIOTCListener(CallLivePresenter.this);
                    camera.disconnect();
                    camera.stop(0);
                    isRun = false;
                    Message msg = handler.obtainMessage();
                    msg.what = CONNECT_DEVICE_TIMEOUT;
                    handler.sendMessage(msg);
                    break;
                } else {
                    if (camera != null) {
                        if (!isStartConnect) {
                            isStartConnect = true;
                            camera.Online=false;
                            camera.unregisterIOTCListener(CallLivePresenter.this);
                            camera.disconnect();
                            camera.stop(0);
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                break;
                            }
                            camera.registerIOTCListener(CallLivePresenter.this);
                            // Connects with the first 20 characters of the UID, so the UID must
                            // have at least 20 characters.
                            camera.connect(camera.getUID().substring(0, 20));
                            camera.start(0, Config.CAMERA_USERNAME, camera.getPassword());
                            Log.i("AddCamera", "ConnectDeviceThread camera.connect():" + camera.getUID());
                        }
                    }
                }
                //设备返回-20009时停止连接并通知
                if (camera != null && camera.gettempAvIndex() == -20009) {
                    isRun = false;
                    camera.stop(0);
                    camera.disconnect();
                    camera.unregisterIOTCListener(CallLivePresenter.this);
                    Message msg = handler.obtainMessage();
                    msg.what = -46;
                    msg.obj = camera.getUID();
                    handler.sendMessage(msg);
                    break;
                } else if (camera != null && camera.Online) {
                    isRun = false;
                    Message msg = handler.obtainMessage();
                    msg.what = CONNECT_DEVICE_SUCCESS;
                    handler.sendMessage(msg);
                    break;
                }
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 主线程handler
     */
    public static class MyHandler extends Handler {
        private WeakReference<CallLivePresenter> reference;

        MyHandler(CallLivePresenter ownObject) {
            reference = new WeakReference<>(ownObject);
        }
        @Override
        public void handleMessage(Message msg) {
            CallLivePresenter player = reference.get();
            msg.getData().getByteArray("data");
            if (null == player)
                return;
            // Cases 1 to 6 and 8 are session and channel result codes. Only case 2 sets Online to
            // true. Case 1 clears it unless both the session and channel 0 are connected.
            switch (msg.what) {
                case 8:
                    Log.i("AddCamera", "CONNECTION_STATE_CONNECT_FAILED");
                    if (null != player.mCamera) {
                        Log.i("AddCamera", "UID:" + player.mCamera.getUID());
                        player.mCamera.Online=false;
                    }
                    break;
                case 1: {
                    Log.i("AddCamera", "CONNECTION_STATE_CONNECTING");
                    if (null != player.mCamera) {
                        Log.i("AddCamera", "UID:" + player.mCamera.getUID());
                        if (!player.mCamera.isSessionConnected() || !player.mCamera.isChannelConnected(0)) {
                            player.mCamera.Online=false;
                        }
                    }
                }
                break;
                case 2: {
                    Log.i("AddCamera", "CONNECTION_STATE_CONNECTED");
                    if (null != player.mCamera) {
                        Log.i("AddCamera", "UID:" + player.mCamera.getUID());
                        player.mCamera.Online=true;
                    }
                }
                break;
                case 3: {
                    Log.i("AddCamera", "CONNECTION_STATE_DISCONNECTED");

                    if (null != player.mCamera) {
                        Log.i("AddCamera", "UID:" + player.mCamera.getUID());
                        player.mCamera.Online=false;
                    }
                }
                break;
                case 4: {
                    Log.i("AddCamera", "CONNECTION_STATE_UNKNOWN_DEVICE ");
                    if (null != player.mCamera) {
                        Log.i("AddCamera", "UID:" + player.mCamera.getUID());
                        player.mCamera.Online=false;
                    }
                }
                break;
                case 5:
                    Log.i("AddCamera", "CONNECTION_STATE_WRONG_PASSWORD:");
                    if (null != player.mCamera) {
                        Log.i("AddCamera", "UID:" + player.mCamera.getUID());
                        player.mCamera.Online=false;
                    }
                    break;
                case 6: {
                    Log.i("AddCamera", "CONNECTION_STATE_TIMEOUT");
                    if (null != player.mCamera) {
                        Log.i("AddCamera", "UID:" + player.mCamera.getUID());
                        player.mCamera.Online=false;
                    }
                }
                break;
                case STS_CHANGE_CHANNEL_STREAMINFO:
                    if (player.getView() != null) {
                        player.getView().showBps(player.getBps());
                    }
                    //更新录像时间
                    player.getFrameTime();

                    // No frame size, or zero bitrate together with zero frame rate, arms the
                    // 30-second failure timer once. Any later message with real data cancels it
                    // and reports success. For example, empty statistics at 0 s followed by video
                    // at 10 s never show a failure.
                    if ((player.mVideoWidth == 0 && player.mVideoHeight == 0) || (player.mVideoBPS == 0 && player.mVideoFPS == 0)) {
                        if (!player.isNeedConnect) {
                            player.isNeedConnect = true;
                            removeCallbacks(player.disConnectRunnable);
                            postDelayed(player.disConnectRunnable,30*1000);
                        }
                    } else {
                        player.isNeedConnect = false;
                        removeCallbacks(player.disConnectRunnable);
                        if (player.getView() != null) {
                            player.getView().videoLoadSuccess();
                            player.getView().stopLoading();
                        }
                        player.isVideoLoading = false;
                    }

                    break;
                // The reconnect thread found the camera online. Listening and video start only if
                // the call is already answered, and the ringing stops.
                case CONNECT_DEVICE_SUCCESS:
                    //连接成功直接进行监听和监视
                    player.startListener();
                    player.startShow();
                    player.stopDoorBellRing();
                    break;
                // The reconnect thread gave up after 180 seconds, so the view shows the failure
                // and stops its loading indicator.
                case CONNECT_DEVICE_TIMEOUT:
                    if (player.getView() != null) {
                        player.getView().videoLoadFailed();
                        player.getView().stopLoading();
                    }
                    break;
                default:
                    break;
            }
        }
    }


    public void requestSpeakPermission(Activity context){
    }

}
