/*
 * Runs the camera firmware (ROM) upgrade screen for one device. The camera is picked by uid and
 * uuid, and the screen reads stored version numbers from preferences. After an optional warning on
 * cellular data, it starts a worker thread that sends OTA check and install commands once a
 * second. Device replies reach a main-thread Handler through receiveIOCtrlData. The first reply
 * starts a timed progress thread. When progress runs out, a reconnect thread resets the camera
 * connection and polls until it is online. On reconnect, the version is queried again and the new
 * local ROM number is compared with the stored one. The screen then finishes with success or
 * failure, to MainActivity or back to its caller. The three worker threads and the Handler
 * coordinate through shared flags such as isInstallReceived, isRomTimeOut, running and stop.
 */
package com.pelrora.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilix.camera.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.pelrora.Config.Config;
import com.pelrora.bean.MyCamera;
import com.pelrora.log.OperateLog;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceConnectThreadManger;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.view.CircularProgressBar;

import java.util.List;

/**
 * Registered as an IOTC listener on the chosen camera in initData and unregistered in onDestroy.
 * Only receiveIOCtrlData does work; the other callbacks are empty.
 */
public class CameraUpdataActivityV2 extends BaseActivity implements IRegisterIOTCListener{
	/**
	 * Tag for Logcat output, while TAG2 below labels entries written through OperateLog.
	 */
	public static final String TAG = "CameraUpdata";

    public static final String TAG2 = "CameraUpdataActivity";

    private TextView iv_updata_state;
    private CircularProgressBar progress_updata;

    //升级包无效或路径错误
	public static final int ERR_INVALID_FILE			= 0x0D;	
	
	//当前为闲置状态
	public static final int RS_UI_STAGE_IDLE			= 0x39;
	//当前为检测中状态
	public static final int RS_UI_STAGE_CHECK			= 0x30;
	//当前为检测完成状态
	public static final int RS_UI_STAGE_CHECK_END		= 0x31;
	//当前为下载状态
	public static final int RS_UI_STAGE_DOWNLOAD		= 0x32;
	//当前为下载完成状态
	public static final int RS_UI_STAGE_DOWNLOAD_END	= 0x33;
	
	//当前为安装状态
	public static final int RS_UI_STAGE_INSTALL			= 0x34;
	
	//检测rom时获取数据超时错误
	public static final int START_ROM_CHECK_TIMEOUT = 100;
	//内存不足
    public static final int ERR_LOW_MEMORY = 16;
    //存储空间不足
    public static final int ERR_LOW_SPACE = 17;
    //电量不足
    public static final int ERR_LOW_BATTERY = 18;
	
    public static final int ERR_INVALID_STATE = -1;
    public static final int ERR_CHECK_FAIL = 101;
    public static final int ERR_DOWNLOAD_FAIL = 102;
    
    public static final int STATUS_CLIENT_UP_NOTMATCH 				= 0x645; //校验值不匹配,升级包校验值与设备算出来的校验值不相同
    public static final int STATUS_CLIENT_UPVERIFY_FAILED 		    = 0x646; //升级包与设备不匹配，升级器已支持升级包校验，但是不能通过设备升级
 
    /**
     * Set once the device reports RS_UI_STAGE_DOWNLOAD_END. On a failed version check it picks the
     * toast: "update failed" versus "package still downloading".
     */
    private boolean isDownLoadComplete = false;//下载是否完成
    /**
     * While false, each pass of DeviceRomCheckThread also sends the install-state command.
     * updata() clears it, an install-stage reply sets it, and updataFailedJump sets it to stop
     * that second command.
     */
    private boolean isInstallReceived = true;//是否接收到正在安装命令
    
    //从rom里面读取出来的版本号
    private int ota_local_version = 0;
    //从服务器返回到手机上的版本号
	private int ota_server_version = 0;

	//用于显示的本地版本号
	private String ota_local_version_show = "";
	//用于显示的服务器版本号
	private String ota_server_version_show = "";

	//检查rom版本是否已超时或已处理
    private boolean isRomTimeOut  = false;
    //电量是否过低
    private boolean isLowPower = false;
    //升级成功与否
    private boolean isRomUpdataSucceed = false;
    
    /**
     * Target firmware number read from preferences. On success it is written back as "version" and
     * pushed to the camera. At 99% progress it is compared with version to pick a path.
     */
    private int ver_server;
    
	private String uid;
	private String uuid;
	private MyCamera mCamera;

	private int version;
	/**
	 * Progress only advances while this stays true. Case 137 clears it, and so does the 99% path
	 * when no status was received.
	 */
	private Boolean updateSucceed = true;// 升级设备是否成功
	private Boolean updateInfoReceice = false;// 收到升级状态
	
	/**
	 * When true, the 99% step takes the version-comparison path even if Config.FIRMWARE_UPDATA_WAY
	 * is 1.
	 */
	private Boolean isFromHome = false;
	/**
	 * Chooses how every exit path leaves. If true, MainActivity is started with the result extras.
	 * If false, the extras go back to the caller through setResult.
	 */
	private Boolean isFromLive = false;

	/**
	 * Value 1 under the "on_3g" preference means mobile data, which triggers the confirmation
	 * dialog before any upgrade traffic.
	 */
	private int wifi_or_3g = 0;
	
	private Thread progressUpdataThread;
	private DeviceRomCheckThread deviceRomCheckThread;
	
    /**
     * Ensures the first OTA response posts message 117 exactly once, so the progress thread is
     * started only once.
     */
    private boolean isProgressFirstRun = false;
    /**
     * Set by case -41. At 99% progress it lets the progress thread re-post -41 instead of starting
     * another reconnect.
     */
    private boolean isConnectSuccess = false;
    
    private boolean isDownloading = false;
    private boolean isInstalling = false;
    private boolean isCheckFirmware = false;
    
    /**
     * Set on the first OTA response. From then on, DeviceRomCheckThread no longer applies its 60 s
     * timeout and keeps sending until stopped.
     */
    private boolean isStartCheckRomTimeout = false;

    //连接设备的线程对象
    private ConnectDeviceThread connectDeviceThread;

    /**
     * Keeps the low-power and invalid-file failures from toasting and leaving twice, since the
     * check thread keeps polling and the device may repeat the status.
     */
    private boolean isRepeat = false;

	/**
	 * Delay in milliseconds between 1% progress steps. updata() sets it to 3000 and case -41
	 * shortens it after an early reconnect.
	 */
	private int time = 5000;
	/**
	 * True while progressRunnable is looping. It is volatile because the main thread clears it in
	 * case 137 and onDestroy.
	 */
	private volatile boolean running = false;
	/**
	 * Progress advances only while this is true. It is set false when progress reaches
	 * mSetProgress, on reconnect timeout and on destroy.
	 */
	private volatile boolean stop = true;
    /**
     * Becomes true once the upgrade starts. From then on, onKeyDown swallows every key, including
     * Back.
     */
    private boolean isExist = false;
    /**
     * Current percentage, written by the progress thread and shown by case -1. Values 0 to 100 are
     * expected.
     */
    private int progress=0;
    /**
     * Ceiling for progress, set to 100 when the progress thread starts. Reaching it posts message
     * 154.
     */
    private int mSetProgress=0;
    
    private TextView firmware_update;
    private TextView firmware_upgrading_note;
	/**
	 * initView must run before initData, because initData may call updata(), which sets text on
	 * iv_updata_state.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_updata_v2);
		initView();
		initData();	
	}
	
	/**
	 * Expects extras "uid" and "uuid" to be present and non-null, since both are dereferenced in
	 * the camera search. Per-device values are read from preferences keyed by uid; each default's
	 * type matches the cast.
	 */
	private void initData() {
		uid = getIntent().getExtras().getString("uid");
		uuid = getIntent().getExtras().getString("uuid");

        isFromHome = getIntent().getExtras().getBoolean("isFromHome", false);
        isFromLive = getIntent().getExtras().getBoolean("isFromLive",false);

        ver_server = (Integer) SharedPreferencesUtil.getData(this, uid, "ver_server", 0);
        version = (Integer) SharedPreferencesUtil.getData(this, uid, "version", 0);
        
        ota_local_version = (Integer) SharedPreferencesUtil.getData(this, uid, "ota_local_version", 0);
        ota_server_version = (Integer) SharedPreferencesUtil.getData(this, uid, "ota_server_version", 0);

        ota_local_version_show = (String) SharedPreferencesUtil.getData(this, uid, "ota_local_version_show", "");
        ota_server_version_show = (String) SharedPreferencesUtil.getData(this, uid, "ota_server_version_show", "");
        //注册摄像头监听
        List<MyCamera> cameras =DeviceListsManager.getCameraList();
		// The first camera matching both uuid and uid, ignoring case, becomes mCamera and starts
		// delivering responses. If none matches, mCamera stays null and no commands are sent.
		for (MyCamera myCamera : cameras) {
			if (uuid.equalsIgnoreCase(myCamera.getUUID()) && uid.equalsIgnoreCase(myCamera.getUID())) {
				mCamera = myCamera;
				mCamera.registerIOTCListener(this);
				break;
			}
		}

      wifi_or_3g = (Integer) SharedPreferencesUtil.getData(this, uid, "on_3g", 0);
		if (wifi_or_3g == 1 ){//1为移动网络
			tipNoWifi();
		}else{
			updata();
		}
	}

	/**
	 * Labels come from LanguageUtil rather than Android string resources.
	 */
	private void initView() {
		iv_updata_state = (TextView)findViewById(R.id.iv_updata_state);
		progress_updata = (CircularProgressBar)findViewById(R.id.progress_updata);
		
		firmware_update = (TextView) findViewById(R.id.firmware_update);
		firmware_update.setText(LanguageUtil.getInstance().getString("firmware_update"));
		firmware_upgrading_note = (TextView) findViewById(R.id.firmware_upgrading_note);
		firmware_upgrading_note.setText(LanguageUtil.getInstance().getString("firmware_upgrading_note"));
	}
	
	/**
	 * Marks the global MainActivity.isUpdating flag, locks the Back key and sets a 3 s progress
	 * step. It then waits one second before starting the command thread.
	 */
	private void updata() {
		MainActivity.isUpdating = true;
		isExist = true;
		time = 3000;	
		iv_updata_state.setText(LanguageUtil.getInstance().getString("checking_version"));
        OperateLog.i(TAG2, "开始ROM升级");
        Log.d(TAG,"开始ROM升级");
		//等待ROM信息应答
        isRomTimeOut = false;
        // Cleared so the command thread sends the install-state command alongside every check
        // command until the device reports installing.
        isInstallReceived = false; //等待安装状态标志位
        // Posted on the main-thread handler, so the thread starts from the main thread. onDestroy
        // does not remove this runnable.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //启动ROM检测、下载、安装命令线程
                startDeviceRomCheckThread();
            }
        },1000);
	}

	//如果处于移动网络模式下，提示在Wi-Fi模式下才能升级摄像头本体软件
	private void tipNoWifi() {
		// Cancel closes the activity without touching the device. OK starts the upgrade and then
		// dismisses the dialog.
		DialogUtils.creatDialog_twoButton(this, "",
                LanguageUtil.getInstance().getString("cellular_data_mode"),
                LanguageUtil.getInstance().getString("public_cancel"),
                LanguageUtil.getInstance().getString("public_OK"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.stopDialog_twoButton();
                        finish();
                        AnimationUtils.animationRunOut(CameraUpdataActivityV2.this);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updata();
                        DialogUtils.stopDialog_twoButton();
                    }
                });
	}
	
	/**
	 * 启动设备ROM检测、下载、安装命令线程
	 */
	private void startDeviceRomCheckThread(){
		// Restarting stops any previous instance first, so at most one command thread is
		// referenced at a time. The old thread is interrupted but not joined.
		if(deviceRomCheckThread != null){
			deviceRomCheckThread.isRun = false;
			deviceRomCheckThread.interrupt();
			deviceRomCheckThread = null;
		}
		deviceRomCheckThread = new DeviceRomCheckThread();
		deviceRomCheckThread.start();
	}
	/**
	 * 停止设备ROM检测、下载、安装命令线程
	 */
	private void stopDeviceRomCheckThread(){
		// Unlike stopConnectDeviceThread, this does not join; the thread ends at its next isRun
		// check after the interrupted sleep.
		if(deviceRomCheckThread != null){
			deviceRomCheckThread.isRun = false;
			deviceRomCheckThread.interrupt();
			deviceRomCheckThread = null;
		}
	}

    /**
     * 每秒向设备发送ROM检测、安装命令，超时后通知handler
     */
    private class DeviceRomCheckThread extends Thread {
    	//START_ROM_CHECK
        public static final byte ROM_CHECK_STATE = 1;
        //在安装的时候继续发送START_ROM_CHECK
        public static final byte ROM_INSTALL_STATE = 2;
        /**
         * Loop flag. It is cleared by the outer start and stop methods or by the thread itself on
         * timeout.
         */
        private boolean isRun = false;
        /**
         * Start time of this thread. It shadows the activity's progress-step time field inside
         * run().
         */
        private long time;//System.currentTimeMillis() 毫秒
        
        public DeviceRomCheckThread(){
        	isRun = true;
        	time = System.currentTimeMillis();
        }
        
		@Override
        public void run() {
            while (isRun) {
                // The 60 s limit counts from construction and only applies until the first OTA
                // response sets isStartCheckRomTimeout. After that, the loop has no time limit of
                // its own.
                if (System.currentTimeMillis() - time > 60 * 1000
                        && !isStartCheckRomTimeout){//60s后视为超时，发送100给handler处理
                	isRun = false;
                	Message msg = handler.obtainMessage();
                    msg.what = START_ROM_CHECK_TIMEOUT;
                    handler.sendMessage(msg);

                    return;
                }
				if (null != mCamera) {
					byte[] st_data_check = new byte[] { ROM_CHECK_STATE };
					// Sends a one-byte payload on channel 0. The value 1 requests the check state
					// and 2, below, the install state.
					mCamera.sendIOCtrl(0, 0x947, st_data_check);
                    OperateLog.i(TAG2, "IOTYPE_USER_IPCAM_START_ROM_OTA_REQ ROM_CHECK_STATE");
                    if (!isInstallReceived) {
                        byte[] st_data_install = new byte[] {ROM_INSTALL_STATE};
                        mCamera.sendIOCtrl(0, 0x947, st_data_install);
                        OperateLog.i(TAG2, "IOTYPE_USER_IPCAM_START_ROM_OTA_REQ ROM_INSTALL_STATE");
                    }
				}
                // An interrupt from stop or restart ends the sleep early. The cleared isRun then
                // ends the loop on the next test.
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                
            }
        }
    }
    
    /**
     * 升级失败后跳转
     */
    private void updataFailedJump() {
        // Cancels the pending reconnect so no reconnect starts after the screen leaves. The check
        // thread is not stopped here; onDestroy does that.
        handler.removeCallbacks(delayConnectDeviceRunnable);

        // isRomTimeOut and isLowPower also make case 2114 ignore any version reply that still
        // arrives.
        isInstallReceived = true;//设为true跳出第二次命令发送
        isRomTimeOut = true;
        isLowPower = true;//电量过低标识位
        Intent intent = new Intent();
        intent.putExtra("uid", uid);
        intent.putExtra("isRomUpdataSucceed",false);
        intent.putExtra("isFromUpdata",true);
        // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if(isFromLive){
            intent.setClass(CameraUpdataActivityV2.this, MainActivity.class);
            startActivity(intent);
        }else{
            intent.setClass(CameraUpdataActivityV2.this, CameraVersionControlActivity.class);
            setResult(Activity.RESULT_CANCELED, intent);
        }
        finish();
        AnimationUtils.animationRunOut(CameraUpdataActivityV2.this);
    }

    /**
     * Re-posted 10 s ahead on every OTA response, so it fires only after 10 s without one. It then
     * ends the command loop and starts the reconnect poller.
     */
    private Runnable delayConnectDeviceRunnable = new Runnable() {
        @Override
        public void run() {  //10s内未再收到ROM应答，移动端主动连接设备
            stopDeviceRomCheckThread();

            startConnectDeviceThread();
        }
    };

    //启动连接设备线程
    private void startConnectDeviceThread() {
    	OperateLog.i(TAG2,"开始重连设备");
		// A previous poller is interrupted but not joined before the new one replaces it.
		if (connectDeviceThread != null) {
            connectDeviceThread.isRun = false;
			connectDeviceThread.interrupt();
			connectDeviceThread = null;
        }
		connectDeviceThread = new ConnectDeviceThread();
        connectDeviceThread.start();
    }

    //关闭连接设备线程
    private void stopConnectDeviceThread() {
    	if (connectDeviceThread != null) {
            connectDeviceThread.isRun = false;
			connectDeviceThread.interrupt();
			// Joining is quick when called from case -41, because the thread has already returned
			// before posting that message.
			try {
				connectDeviceThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    		connectDeviceThread = null;
    	}
    }
    
    /**
     * 连接设备
     */
    private class ConnectDeviceThread extends Thread {
        private boolean isRun = false;
        /**
         * Set when the thread object is created, so the 3 s settle sleep counts toward the 300 s
         * limit.
         */
        private long times = System.currentTimeMillis();//毫秒
        public ConnectDeviceThread() {
            isRun = true;
        }
        
        @Override
        public void run() {
            // With no camera, run returns at once and posts neither -41 nor 137.
            if(mCamera != null) {
            	mCamera.disconnect();
            	mCamera.stop(0);
    			mCamera.Online = false;
    			// Forces a teardown and asks the shared connection manager to rebuild this
    			// camera's connection. The loop below only watches mCamera.Online.
    			DeviceConnectThreadManger.getInstance(CameraUpdataActivityV2.this, handler).refreshCameraThread(mCamera);
    			//休眠3s后再检测连接状态
    			 try {
                     sleep(3000);
                 } catch (InterruptedException e) {
                     e.printStackTrace();
                 }
                while (isRun) {
                    // After 300 s without coming online, posts 137, which reports the device as
                    // disconnected and leaves the screen.
                    if (System.currentTimeMillis() - times > 300 * 1000){//300s后视为超时，发送137给handler处理
                    	Log.i("bing", "GET_TIMEOUT");
                    	isRun = false;
                    	Message msg = handler.obtainMessage();
                        msg.what = 137;
                        handler.sendMessage(msg);
                        return;
                    }
                    
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Log.i(TAG, "mDevice.Online：" + mCamera.Online);
                    // Checking isRun as well means a thread stopped during its sleep does not post
                    // a late success.
                    if (mCamera.Online && isRun) {
                    	isRun = false;
                    	Log.i("bing", "RECONNECT_CAMERA_SUCCES");
                    	Message msg = handler.obtainMessage();
                        msg.what = -41;
                        handler.sendMessage(msg);
                    	return;
                    }
                }
            }
        }
    }
    
    @SuppressLint("HandlerLeak")   
	private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
            Bundle bundle = msg.getData();
            // Only messages forwarded from receiveIOCtrlData carry a bundle. For internal codes
            // data is null, and only cases 2376 and 2114 read it.
            byte[] data = bundle.getByteArray("data");
            Intent intent = new Intent();
            switch (msg.what) {
            case -41://设备重连成功
            	Log.d(TAG,"RECONNECT_CAMERA_SUCCES");
                OperateLog.i(TAG2,"设备重连成功");
                stopConnectDeviceThread();//线程停止
                isConnectSuccess = true;
            	// At 99% or more, the upgrade is treated as done and the version check decides the
            	// outcome. Below that, the device came back early and the remaining progress is
            	// only sped up.
            	if (progress >= 99) {
                    iv_updata_state.setText(LanguageUtil.getInstance().getString("verify_version"));
                    OperateLog.i(TAG2,"发命令重新获取Rom版本，判断是否升级成功");
        			if(mCamera != null){
                        //检测rom版本
                        mCamera.sendIOCtrl(0, 2113, new byte[4]);
        				byte[] data_check = new byte[] {1};
        				mCamera.sendIOCtrl(0, 0x947, data_check);    
                        OperateLog.i(TAG2, "progress >= 99 IOTYPE_USER_IPCAM_START_ROM_OTA_REQ ROM_CHECK_STATE");
        				 //发送命令后等待ROM信息应答
        				handler.removeCallbacks(checkVersionTimeoutRunnable);
        				// Removing first ensures a single pending timeout even if -41 arrives more
        				// than once.
        				handler.postDelayed(checkVersionTimeoutRunnable, 20*1000);
        			}
            	} else {
                    // Spreads the remaining steps over about 10 s. At progress 60 this gives 10 /
                    // 40 * 1000 = 250 ms, and 40 steps of 250 ms make 10 s.
                    time = (int) (10f / (100 - progress) * 1000f);
                    OperateLog.i(TAG2,"设备重连成功 time："+time);
    				Log.d(TAG,"RECONNECT_CAMERA_SUCCES  time："+time);
            	}
            	break;
            case 117: //开启进度线程
                Log.d(TAG,"开启进度线程 IPCAM_START_UPDATA");
            	OperateLog.i(TAG2,"开启进度线程 IPCAM_START_UPDATA");
            	// running is set inside the new thread, so this guard only works once it has
            	// started. isProgressFirstRun keeps 117 from being posted twice.
            	if(!running){
            		progress = 0;
            		mSetProgress = 100;
            		progressUpdataThread = new Thread(progressRunnable);
                    progressUpdataThread.start();
            	}
                break;
            // Posted by the progress thread when progress reaches mSetProgress. Progress stops and
            // the reconnect poller takes over.
            case 154: //升级进度完成，重连设备
                Log.d(TAG, "IPCAM_UPDATA_SUCCEED");
				if(progressUpdataThread != null){
                    progressUpdataThread.interrupt();
					progressUpdataThread = null;
				}
                startConnectDeviceThread();
                break;
            // Reconnect failed after 300 s. The progress thread is halted, the poller is stopped,
            // and MainActivity is shown with isRomUpdataSucceed false.
            case 137://重连设备超时
                Log.d(TAG,"GET_TIMEOUT");
                DialogUtils.stopLoadingDialog2();
                updateInfoReceice = false;
                updateSucceed = false;
                // With stop false and running false, progressRunnable stops advancing and exits
                // its loop.
                stop = false;
                running = false;
                Log.i("bing", "data[21] == 1");
				if(progressUpdataThread != null){
                    progressUpdataThread.interrupt();
					progressUpdataThread = null;
				}
                stopConnectDeviceThread();//线程停止

                Toast.makeText(CameraUpdataActivityV2.this,
                        LanguageUtil.getInstance().getString("disconnected_and_reset_device"), Toast.LENGTH_SHORT).show();
                intent.setClass(CameraUpdataActivityV2.this,MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("uid", uid);
                intent.putExtra("isRomUpdataSucceed",false);
                intent.putExtra("isFromUpdata",true);
                startActivity(intent);
                finish();
                AnimationUtils.animationRunOut(CameraUpdataActivityV2.this);
                break;
            // Posted after each progress step so the view is updated on the main thread. The value
            // is drawn before the 0 to 100 clamp is applied.
            case -1:
            	progress_updata.setProgress(progress);
            	progress = progress > 100 ? 100 : progress;
            	progress = progress < 0 ? 0 : progress;
            	break;
            // Posted by DeviceRomCheckThread when no OTA response came within 60 s of starting.
            case START_ROM_CHECK_TIMEOUT://检测rom时获取数据超时  60s
				Log.d(TAG,"START_ROM_CHECK_TIMEOUT");
                OperateLog.i(TAG2,"START_ROM_CHECK_TIMEOUT");
                Toast.makeText(CameraUpdataActivityV2.this,
                        LanguageUtil.getInstance().getString("upgrade_failed_for_check"), Toast.LENGTH_SHORT).show();

				updataFailedJump();
                break;
			case 2376://IOTYPE_USER_IPCAM_START_ROM_OTA_RESP
				// The first payload byte is the device's OTA stage or error code.
				int status = data[0];
				// Each response pushes the reconnect 10 s further out, so reconnect begins only
				// after the device goes quiet.
				handler.removeCallbacks(delayConnectDeviceRunnable);
				handler.postDelayed(delayConnectDeviceRunnable,10*1000);

                // Disables the 60 s startup timeout of the command thread once any response has
                // arrived.
                isStartCheckRomTimeout = true;

                if (!isProgressFirstRun) {
					isProgressFirstRun = true;
					Message msg2 = handler.obtainMessage();
					msg2.what = 117;
					handler.sendMessage(msg2);
				}
				switch (status) {
					case ERR_CHECK_FAIL: // 0x65 检测失败
                        OperateLog.i(TAG2,"检测失败");
						break;
					case ERR_LOW_MEMORY:
						OperateLog.i(TAG2,"安装时内存不足");
						break;
					case ERR_LOW_SPACE:
                        OperateLog.i(TAG2,"安装时存储空间不足");
						break;
					case ERR_LOW_BATTERY:
                        OperateLog.i(TAG2,"安装时电量不足");
                        // Low battery and invalid file both end the upgrade with the low-power
                        // message. isRepeat keeps a repeated status from acting twice.
                        if (!isRepeat) {
                            isRepeat = true;
                            Toast.makeText(CameraUpdataActivityV2.this,
                                    LanguageUtil.getInstance().getString("upgrade_fail_for_low_power"), Toast.LENGTH_SHORT).show();
                            updataFailedJump();
                        }
						break;
					case ERR_INVALID_FILE://	13    无效的文件或路径(低电量)
                        OperateLog.i(TAG2,"无效的文件或路径 (低电量)");
                        if (!isRepeat) {
                            isRepeat = true;
                            Toast.makeText(CameraUpdataActivityV2.this,
                                    LanguageUtil.getInstance().getString("upgrade_fail_for_low_power"), Toast.LENGTH_SHORT).show();
                            updataFailedJump();
                        }
						break;
						
					case RS_UI_STAGE_CHECK:
                        OperateLog.i(TAG2,"当前为检测中状态");
                        // The flags cascade forward. A later stage sets the earlier flags too, so
                        // a late earlier-stage reply cannot overwrite the shown text.
                        if(!isCheckFirmware) {
                        	isCheckFirmware = true;
                        	iv_updata_state.setText(LanguageUtil.getInstance().getString("checking_firmware"));
                        }
						break;
					case RS_UI_STAGE_CHECK_END://检测完成
                        OperateLog.i(TAG2,"当前为检测完成状态");
                        // Resumes install-state commands after checking finishes.
                        isInstallReceived = false;
						break;
					case RS_UI_STAGE_DOWNLOAD: //下载中
                        OperateLog.i(TAG2,"当前为下载状态");
                        if(!isDownloading) {
                        	isDownloading = true;
                        	isCheckFirmware = true;
                        	iv_updata_state.setText(LanguageUtil.getInstance().getString("downloading_firmware"));
                        }
						break;
					case RS_UI_STAGE_DOWNLOAD_END: //下载完成
                        OperateLog.i(TAG2,"当前为下载完成状态");
						isDownLoadComplete = true;//升级不成功时用于选择提示
                        OperateLog.i(TAG2,"当前为下载完成状态isDownLoadComplete = true");
						// Resumes install-state commands so the device is pushed into installing.
						isInstallReceived = false;// 将命令发送标志性继续发送
						break;
					case RS_UI_STAGE_INSTALL: //安装
                        OperateLog.i(TAG2,"当前为安装状态");
                        if(!isInstalling) {
                        	isInstalling = true;
                        	isDownloading = true;
                        	isCheckFirmware = true;
                        	iv_updata_state.setText(LanguageUtil.getInstance().getString("installing"));
                        }
                        // Set on every install-stage reply, so the command thread stops sending
                        // the install command.
                        isInstallReceived = true;//将命令发送标志位置位
						break;
					case RS_UI_STAGE_IDLE: //闲置
                        OperateLog.i(TAG2,"当前为闲置状态");
						break;
					case STATUS_CLIENT_UP_NOTMATCH: //0x645-保留                      校验值不匹配,升级包校验值与设备算出来的校验值不相同
                        OperateLog.i(TAG2,"安装时校验值不匹配");
						break;
					case STATUS_CLIENT_UPVERIFY_FAILED: //0x646-保留          升级包与设备不匹配，升级器已支持升级包校验，但是不能通过设备升级
                        OperateLog.i(TAG2,"安装时升级包与设备不匹配");
						break;
					default:
                        OperateLog.i(TAG2,"检测失败");
						break;
				}
                break;
			case 2114://IOTYPE_USER_IPCAM_GET_SYS_PARAMS_RESP
				Log.d(TAG,"IOTYPE_USER_IPCAM_GET_SYS_PARAMS_RESP");

				// Ignored after a failure exit, after a previous reply or timeout, or when the
				// payload is too short. Bytes 156 to 219 are read below, so at least 220 are
				// needed.
				if(isLowPower || data==null || isRomTimeOut || data.length < 220){
					break;
				}
				// Setting this first makes later duplicate replies fall into the guard above.
				isRomTimeOut = true;
				handler.removeCallbacks(checkVersionTimeoutRunnable);

                byte[] local_data = new byte[32];
                byte[] server_data = new byte[32];
                // The local version string sits in bytes 156 to 187 and the server version string
                // in bytes 188 to 219, each 32 bytes.
                System.arraycopy(data, 156, local_data, 0, 32);
                System.arraycopy(data, 188, server_data, 0, 32);
                // Decoded with the platform default charset. Unused bytes after the text stay in
                // the string as NUL characters until trim().
                String local_verson_value = new String(local_data);
                String server_verson_value = new String(server_data);

                //Rom版本  用于升级前与升级后的比对
                int ota_local_version_new = 0;
                int ota_server_version_new = 0;

                // Takes the text after the last "_V" and cuts it at the next "_". For example,
                // "AB_V123_X" splits to ["AB", "123_X"], then "123". Without "_V" the number stays
                // 0.
                if(local_verson_value.contains("_V")){
                    String local_temp[] = local_verson_value.split("_V");
                    int local_index = local_temp.length-1;
                    String local_version_value_temp;
                    String local_version_value = local_temp[local_index];

                    if(local_version_value != null && local_version_value.contains("_")) {
                        String local_version_replace[] = local_version_value.split("_");
                        local_version_value_temp = local_version_replace[0];
                    }else{
                        local_version_value_temp = local_version_value;
                    }
                    // trim() also strips trailing NULs. Text that is not a plain integer makes
                    // parseInt throw NumberFormatException.
                    ota_local_version_new = Integer.parseInt(local_version_value_temp.trim());
                }

                //Rom版本  用于升级前与升级后的比对
                if(server_verson_value.contains("_V")){
                    String server_temp[] = server_verson_value.split("_V");
                    int server_index = server_temp.length-1;
                    String server_version_value_temp;
                    String server_version_value = server_temp[server_index];

                    if(server_version_value != null && server_version_value.contains("_")) {
                        String server_version_replace[] = server_version_value.split("_");
                        server_version_value_temp = server_version_replace[0];
                    }else{
                        server_version_value_temp = server_version_value;
                    }
                    ota_server_version_new = Integer.parseInt(server_version_value_temp.trim());
                }


				Log.e("hzx","ota_local_version_new="+ota_local_version_new+",ota_local_version="+ota_local_version);
				// Success means the device's new local ROM number is strictly greater than the one
				// stored before the upgrade. An equal number counts as failure.
				if (ota_local_version_new > ota_local_version ) {
					Log.d(TAG,"ROM 更新成功");
					OperateLog.i(TAG2,"ROM 更新成功"+"  ota_local_version:"+ota_local_version_new+" ,ota_server_version:"+ota_server_version_new+" ,ota_local_version_show:"+ota_server_version_show+" ,server_version:"+ver_server);
					isRomUpdataSucceed = true;
                    SharedPreferencesUtil.saveData(CameraUpdataActivityV2.this, uid, "ota_local_version", ota_local_version_new);
                    SharedPreferencesUtil.saveData(CameraUpdataActivityV2.this, uid, "ota_server_version", ota_server_version_new);
                    // The display value stored as local is the server display string kept from
                    // before, since the device should now run that build.
                    SharedPreferencesUtil.saveData(CameraUpdataActivityV2.this, uid, "ota_local_version_show", ota_server_version_show);
                    SharedPreferencesUtil.saveData(CameraUpdataActivityV2.this, uid, "version", ver_server);

                    //后台打印OTA版本
                    Log.d(TAG,"ROM 更新成功"+"  ota_local_version:"+ota_local_version_new+" ,ota_server_version:"+ota_server_version_new+" ,ota_local_version_show:"+ota_server_version_show+" ,server_version:"+ver_server);

                    DialogUtils.stopLoadingDialog2();
					Toast.makeText(CameraUpdataActivityV2.this,
                            LanguageUtil.getInstance().getString("upgrade_successful"), Toast.LENGTH_SHORT).show();
					// Since this reply came through the listener registered on mCamera, mCamera is
					// non-null here.
					mCamera.setFirmvareVersion(ver_server);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra("version", version);
					intent.putExtra("uid", uid);
					intent.putExtra("deviceType", mCamera.getPlatformId());
					intent.putExtra("isRomUpdataSucceed",isRomUpdataSucceed);
					intent.putExtra("isFromUpdata",true);
					// Same exit routing as the failure paths, but with RESULT_OK when returning to
					// the caller.
					if(isFromLive){
						intent.setClass(CameraUpdataActivityV2.this, MainActivity.class);
						startActivity(intent);
					}else{
						intent.setClass(CameraUpdataActivityV2.this, CameraVersionControlActivity.class);
						setResult(Activity.RESULT_OK, intent);
					}
					finish();
					AnimationUtils.animationRunOut(CameraUpdataActivityV2.this);
				}else{// ROM更新失败
					Log.d(TAG,"ROM 更新失败"+"  ota_local_version:"+ota_local_version_new+" ,ota_server_version:"+ota_server_version_new+" ,ota_local_version_show:"+ota_server_version_show+" ,server_version:"+ver_server);
					OperateLog.i(TAG2,"ROM 更新失败");
					isRomUpdataSucceed = false;
					DialogUtils.stopLoadingDialog2();
                    OperateLog.i(TAG2,"执行失败方法isDownLoadComplete ="+isDownLoadComplete);
					// A completed download with no version increase means installing failed.
					// Otherwise the device had not finished downloading.
					if(isDownLoadComplete){
						Toast.makeText(CameraUpdataActivityV2.this, LanguageUtil.getInstance().getString("update_failed"), Toast.LENGTH_SHORT).show();
					}else {
						//升级包未下载完成
                        OperateLog.i(TAG2, "ROM 更新失败-升级包还在下载中，请稍后重试");
                        Toast.makeText(CameraUpdataActivityV2.this,
                                LanguageUtil.getInstance().getString("download_upgrade_package"), Toast.LENGTH_SHORT).show();
                    }
					DialogUtils.stopLoadingDialog2();
					//升级失败时发送的值  isRomUpdataSucceed = false
					intent.putExtra("uid", uid);
					intent.putExtra("isRomUpdataSucceed",isRomUpdataSucceed);
					intent.putExtra("isFromUpdata",true);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					if(isFromLive){
						intent.setClass(CameraUpdataActivityV2.this, MainActivity.class);
						startActivity(intent);
					}else{
						intent.setClass(CameraUpdataActivityV2.this, CameraVersionControlActivity.class);
						setResult(Activity.RESULT_CANCELED, intent);
					}

					finish();
					AnimationUtils.animationRunOut(CameraUpdataActivityV2.this);
				}

				break;
            default:
                break;
            }
        }  
        
    };
    /**
     * Armed for 20 s by case -41 after the version query and cancelled by a valid 2114 reply.
     * Firing ends the upgrade as a failed check.
     */
    private Runnable checkVersionTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            //发送IOTYPE_USER_IPCAM_GET_SYS_PARAMS_REQ， 20s后判定为超时
            isRomTimeOut = true;
            Log.d(TAG, "检查rom版本超时");
            OperateLog.i(TAG2,"检查rom版本超时");
            isRomUpdataSucceed = false;
            DialogUtils.stopLoadingDialog2();
            Toast.makeText(CameraUpdataActivityV2.this,
                    LanguageUtil.getInstance().getString("upgrade_failed_for_check"), Toast.LENGTH_SHORT).show();
            DialogUtils.stopLoadingDialog2();
            Intent intent = new Intent();
            intent.putExtra("uid", uid);
            intent.putExtra("isRomUpdataSucceed",false);
            intent.putExtra("isFromUpdata",true);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            if(isFromLive){
                intent.setClass(CameraUpdataActivityV2.this, MainActivity.class);
                startActivity(intent);
            }else{
                intent.setClass(CameraUpdataActivityV2.this, CameraVersionControlActivity.class);
                setResult(Activity.RESULT_CANCELED, intent);
            }
            finish();
            AnimationUtils.animationRunOut(CameraUpdataActivityV2.this);
        }
    };

    /**
     * Runs on its own thread, adding 1% every time ms. At 99% it decides how to confirm the
     * upgrade; at mSetProgress it posts 154 and exits.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
        	running = true;
            while (running) {
                // While stop is false and running stays true, the loop keeps spinning without
                // sleeping.
                if (!stop) {//已停止时不再推进进度
                    continue;
                } else if (updateSucceed) {
                    if (progress < mSetProgress) { //进度未满
                        // At 99% the path depends on the entry point and on how version compares
                        // with ver_server. Afterwards progress still steps to 100 and the next
                        // pass posts 154.
                        if (progress == 99) { // 等待设备升级成功  ---   主动连接设备
                            // Version-comparison path is taken when opened from home or when the
                            // configured way is not 1. Otherwise the state of the reconnect
                            // decides.
                            if (isFromHome || Config.FIRMWARE_UPDATA_WAY != 1) {
                            	if (version < ver_server) {
                                    OperateLog.i(TAG2,"progressRunnable version < ver_server updateInfoReceice:"+updateInfoReceice);
                            		// No status was received, so progress is halted and the poller
                            		// is started here. Returning leaves running true.
                            		if (!updateInfoReceice) {// 在时间之后还未收到升级状态则使设备停止升级               							
                    					updateSucceed = false;
                    					Message msgTimeOut = handler.obtainMessage();
                                        msgTimeOut.what = 186;
                                        handler.sendMessage(msgTimeOut);
                                        //断开重新连接开启线程
        								startConnectDeviceThread();
                    					return;
                            		}
                            		updateSucceed = true;
                                } else {
                                    OperateLog.i(TAG2,"progressRunnable version >= ver_server");
                                    isRomTimeOut  = false;
                                    Message msgSucceed = handler.obtainMessage();
                                    msgSucceed.what = 186;
                                    handler.sendMessage(msgSucceed);
                                    startConnectDeviceThread();
                                }
                                
							} else {
                                OperateLog.i(TAG2,"progress>=99 isConnectSuccess:"+isConnectSuccess);

                                // The device already reconnected before 99%, so -41 is re-posted
                                // to run the version check now.
                                if (isConnectSuccess) {// 设备已重连成功
                                    Message msg1 = handler.obtainMessage();
                                    msg1.what = -41;
                                    handler.sendMessage(msg1);
                                } else {
                                    isRomTimeOut  = false;
                                    Message msg = handler.obtainMessage();
                                    msg.what = 186;
                                    handler.sendMessage(msg);
                                    startConnectDeviceThread();
                                }
                            }
                            
                        }
                        // Each step is followed by a repaint message and a sleep of time ms. With
                        // time 3000, going from 0 to 100 takes about 300 s.
                        progress++;
                        Log.i(TAG, "progress:" + progress + "  time:" + time);
                        handler.sendEmptyMessage(-1);
                        try {
                            Thread.currentThread();
							// An interrupt from case 154, case 137 or onDestroy ends this sleep
							// early. The loop flags decide whether to continue.
							Thread.sleep(time); // 模拟操作耗时
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
                    } else { //进度已满
                    	// Clearing stop here keeps later passes from advancing.
                    	stop = false;
                        OperateLog.i(TAG2,"progressRunnable IPCAM_UPDATA_SUCCEED");

                        Message msg = handler.obtainMessage();
                        msg.what = 154;
                        handler.sendMessage(msg);
                        break;
                    }

				}

			}
			// Runs after the loop ends through stop in case 137 or onDestroy, or after the break
			// above, so a new 117 could start another thread.
			running = false;
		}
	};

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {

    }


	@Override
    public void receiveSessionInfo(Camera camera, int resultCode) {

    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int resultCode, byte[] data) {
    	// Only responses from the camera picked in initData are handled.
    	if(mCamera == camera){
    		Bundle bundle = new Bundle();
            bundle.putInt("sessionChannel", avChannel);
            bundle.putByteArray("data", data);
            Message msg = new Message();
            // The library's resultCode becomes msg.what, which is how device responses reach cases
            // 2376 and 2114.
            msg.what = resultCode;
            msg.setData(bundle);
            handler.sendMessage(msg);
    	}
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
        
    }

    @Override
    public void receiveFrameDataYUV(Camera camera, int[] yuvInfo, byte[] imageY, byte[] imageU, byte[] imageV) {

    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Before the upgrade starts, Back closes the screen and reports the key as unhandled by
		// returning false. After updata() has run, every key is swallowed.
		if (!isExist) {
			if(keyCode == KeyEvent.KEYCODE_BACK){
				finish();
				AnimationUtils.animationRunOut(CameraUpdataActivityV2.this);
				return false;
			}
			return super.onKeyDown(keyCode, event);
		} else {
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses any loading dialog and unregisters from the camera. It cancels both pending
		// runnables and stops all three worker threads.
		DialogUtils.stopLoadingDialog2();
		super.onDestroy();
        // Makes any 2114 reply that is still queued be ignored.
        isRomTimeOut = true;
		if(mCamera != null){
			mCamera.unregisterIOTCListener(this);
		}
		handler.removeCallbacks(delayConnectDeviceRunnable);
        handler.removeCallbacks(checkVersionTimeoutRunnable);
        //关闭连接设备线程
        stopConnectDeviceThread();

        stopDeviceRomCheckThread();

		if(progressUpdataThread != null){
            progressUpdataThread.interrupt();
			progressUpdataThread = null;
		}
		// Ends progressRunnable's loop on its next check even if the interrupt lands outside the
		// sleep.
		stop = false;
		running = false;
		// Clears the global flag that updata() set, so the rest of the app sees the upgrade as
		// over.
		MainActivity.isUpdating = false;
	}
}
