/*
 * Keeps one background thread per camera that reconnects the camera while it is offline and,
 * during a timed polling window, calls a registered listener to read and push camera parameters. A
 * process-wide singleton owns the shared static thread list. startDeviceThread adds threads to it.
 * The refresh, wait, stop and timing methods find a thread by UID or IMEI and change the flags and
 * sleep times that its run loop reads on each pass. The manager is also the camera SDK listener
 * registered on every connection, forwarding session, channel and IO-control callbacks to the
 * Handler as Messages tagged with the camera UID. For device type "181", DVR on and off commands
 * are also sent over HTTP.
 */
package com.pelrora.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.pelrora.bean.Config;
import com.pelrora.bean.MyCamera;
import com.pelrora.jpush.WakeUpUtil;
import com.pelrora.log.OperateLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DeviceConnectThreadManger implements
		IRegisterIOTCListener {

	private Context context;

	/**
	 * Shared by every method and every thread; entries are matched by UID or IMEI, so
	 * startDeviceThread keeps at most one thread per camera in it.
	 */
	public static List<ThreadUpholdCameraConnect> upHoldCameraThreadList = new ArrayList<DeviceConnectThreadManger.ThreadUpholdCameraConnect>();

	public static final String TAG = DeviceConnectThreadManger.class
			.getSimpleName();

	public static DeviceConnectThreadManger instance = null;

	private Handler handler; // 刷新数据

	ExecutorService cacheThreadPool = Executors.newCachedThreadPool();

	private static final Object object = new Object();

	/**
	 * Builds the instance once under the lock and keeps only the application context; later calls
	 * return the existing instance and ignore both arguments, so a new Handler takes effect only
	 * after release() clears the instance.
	 */
	public static DeviceConnectThreadManger getInstance(Context context,
			Handler handler) {
		synchronized (object) {
			if (instance == null) {
				instance = new DeviceConnectThreadManger(
						context.getApplicationContext(), handler);
			}
		}
		return instance;
	}

	private DeviceConnectThreadManger(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void startDeviceThreadPool(){

		Executors.newCachedThreadPool().submit(new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				return null;
			}
		});

	}

	/**
	 * Cameras lacking a UID or IMEI, or arriving before a context is set, are ignored; a camera
	 * already tracked by UID or IMEI gets no second thread.
	 */
	public void startDeviceThread(MyCamera camera) {

		if (context == null || camera == null) {
			return;
		}

		String uid = camera.getUID();
		String imei = camera.getImei();
		boolean isResetNet = camera.isResetNet();
		if (uid == null || imei == null) {
			return;
		}

		boolean isRefresh = false;
		for (int i = 0; i < upHoldCameraThreadList.size(); i++) {
			MyCamera temp = upHoldCameraThreadList.get(i).getCamera();
			String iuid = "";
			String iimei = "";
			if (temp == null) {
				continue;
			}
			iuid = temp.getUID();
			iimei = temp.getImei();
			if (UidAndImeiUtils.isUidOrImeiEquals(iuid, uid, iimei, imei)) {
				// A network-reset camera copies its UID and IMEI onto the tracked camera, clears
				// the flag on both, marks it offline and refreshes the thread so its loop
				// reconnects; without the flag a match changes nothing.
				if (isResetNet) {
					camera.setResetNet(false);
					temp.setUID(uid);
					temp.setImei(imei);
					temp.setResetNet(false);
					/* 清空在线状态 */
					temp.Online = false;
					refreshCameraThread(temp);
				}
				isRefresh = true;
				break;
			}

		}
		if (!isRefresh) {
			ThreadUpholdCameraConnect uphold = new ThreadUpholdCameraConnect(
					context, camera);
			uphold.start();
			upHoldCameraThreadList.add(uphold);
		}
	}

	public List<ThreadUpholdCameraConnect> getCameraThreadList() {
		return upHoldCameraThreadList;
	}

	/**
	 * Resumes the matching thread by clearing isWait; refresh() then resets its timings, so the
	 * 3-second sleep set here is replaced by refresh's 5 seconds.
	 */
	public void refreshCameraThread(MyCamera mCamera) {

		if (mCamera == null) {
			return;
		}

		for (int i = 0; i < upHoldCameraThreadList.size(); i++) {
			if (upHoldCameraThreadList.get(i) == null) {
				continue;
			}
			MyCamera temp = upHoldCameraThreadList.get(i).getCamera();
			String uid = "";
			String imei = "";
			if (temp == null) {
				continue;
			}
			uid = temp.getUID();
			imei = temp.getImei();
			if (UidAndImeiUtils.isUidOrImeiEquals(uid, mCamera.getUID(), imei,
					mCamera.getImei())) {
				upHoldCameraThreadList.get(i).isWait = false;
				upHoldCameraThreadList.get(i).holdThreadSleepTime = 3 * 1000;
				upHoldCameraThreadList.get(i).refresh();
				break;
			}
		}
	}

	/**
	 * Pauses the matching thread: isWait makes its run loop only sleep 2 s per pass,
	 * skipThisConnect ends its current polling window, and the camera is disconnected and marked
	 * offline. refreshCameraThread undoes the pause.
	 */
	public void waitCameraThread(MyCamera mCamera) {
		if (mCamera == null) {
			return;
		}

		for (int i = 0; i < upHoldCameraThreadList.size(); i++) {
			if (upHoldCameraThreadList.get(i) == null) {
				continue;
			}

			MyCamera temp = upHoldCameraThreadList.get(i).getCamera();
			String uid = "";
			String imei = "";

			if (temp == null) {
				continue;
			}
			uid = temp.getUID();
			imei = temp.getImei();
			if (UidAndImeiUtils.isUidOrImeiEquals(uid, mCamera.getUID(), imei,
					mCamera.getImei())) {
				temp.Online = false;
				upHoldCameraThreadList.get(i).holdThreadSleepTime = 1 * 1000;
				upHoldCameraThreadList.get(i).isWait = true;
				upHoldCameraThreadList.get(i).skipThisConnect = true;
				temp.unregisterIOTCListener(this);
				temp.disconnect();
				temp.stop(0);
				break;
			}
		}
	}

	public void refreshAllCameraThread() {
		for (int i = 0; i < upHoldCameraThreadList.size(); i++) {
			upHoldCameraThreadList.get(i).refresh();
		}
	}

	/**
	 * Clearing isRun ends each run loop, stopCamera tears down the connection and interrupt cuts
	 * short any sleep; the list is then emptied so later startDeviceThread calls create fresh
	 * threads.
	 */
	public void stopAllDeviceThread() {
		for (int i = 0; i < upHoldCameraThreadList.size(); i++) {
			if (upHoldCameraThreadList.get(i) != null) {
				upHoldCameraThreadList.get(i).setSleepTime(10);
				upHoldCameraThreadList.get(i).isRun = false;
				upHoldCameraThreadList.get(i).stopCamera();
				upHoldCameraThreadList.get(i).interrupt();
			}
		}
		upHoldCameraThreadList.clear();
	}

	public void setAllCameraThreadSleepTime(int time) {
		for (int i = 0; i < upHoldCameraThreadList.size(); i++) {
			upHoldCameraThreadList.get(i).holdThreadSleepTime = time;
		}
	}

	public void setAllCameraThreadTimeoutTime(int time) {
		for (int i = 0; i < upHoldCameraThreadList.size(); i++) {
			upHoldCameraThreadList.get(i).holdThreadTimeoutTime = time;
		}
	}

	/**
	 * When the app is not in the foreground and sleep is exactly 20000 ms, each device-type "181"
	 * camera is also sent DVR,OFF on the cached pool, so the HTTP call does not block this loop.
	 */
	public void setAllCameraThreadTime(int sleep, int time) {
		for (int i = 0; i < upHoldCameraThreadList.size(); i++) {
			upHoldCameraThreadList.get(i).holdThreadSleepTime = sleep;
			upHoldCameraThreadList.get(i).holdThreadTimeoutTime = time;
			//dvr息屏功能
			if (!isAppOnForeground()) {
				if ( upHoldCameraThreadList.get(i).mCamera.getDeviceType().trim().equals("181")
						&& sleep == 20 * 1000) {
					Log.e("test","isAppOnForeground:"+isAppOnForeground());
					//如果app不在前台显示,为dvr(181)息屏处理
					DVROFFRunnable runnable = new DVROFFRunnable(upHoldCameraThreadList.get(i).mCamera);
					cacheThreadPool.execute(runnable);
				}
			}
		}
	}

	/**
	 * Each pass of run waits 2 s while there is no camera, no network or isWait is set; if the
	 * camera is offline it connects, then polls until skipThisConnect is set or
	 * holdThreadTimeoutTime passes. With a 60 s timeout and 3 s sleep that is about 20 polls per
	 * window.
	 */
	public class ThreadUpholdCameraConnect extends Thread {

		Context context;

		MyCamera mCamera;

		public boolean isRun = true;

		public int sleepTime = 5 * 1000;

		/**
		 * Ends the current polling window; set by a timeout, by lost network, and by stopCamera,
		 * waitCameraThread and refresh() for an offline camera.
		 */
		public boolean skipThisConnect = false;

		boolean isfinishThread = false;

		boolean isRefreshData = false;

		boolean isUpDateNameSuccess = false;

		/**
		 * Pause between polls inside one window; holdThreadTimeoutTime below is the window's total
		 * length.
		 */
		public long holdThreadSleepTime = 3 * 1000;

		public long holdThreadTimeoutTime = 60 * 1000;

		public boolean isWait = false;

		/*
		 * 离线时的重连计数，每4次重新发送一次 DVR,ON
		 */
		int connectMum  = 0;
		/**
		 * Cleared for good once one of the listed response codes comes back, after which this
		 * thread sends no more DVR,ON commands.
		 */
		boolean  isCommandDVRON = true;

		ThreadUpholdCameraConnect(Context context, MyCamera camera) {
			this.context = context;
			this.mCamera = camera;
			this.isRun = true;
			this.isUpDateNameSuccess = false;
			this.setName("holdthread " + camera.getUID());
			OperateLog.i(TAG, "holdthread:" + camera.getUID());
		}

		public void stopCamera() {
			isRun = false;
			skipThisConnect = true;
			if (mCamera != null) {
				mCamera.unregisterIOTCListener(DeviceConnectThreadManger.this);
				mCamera.disconnect();
				mCamera.stop(0);
			}
		}

		private boolean isOnline() {
			return mCamera != null && mCamera.Online;
		}

		/**
		 * An offline camera ends the current window so the outer loop reconnects on its next pass.
		 * The name, time zone and message-count flags are reset so the poll sends them again, and
		 * the default timings are restored.
		 */
		public void refresh() {
			if (mCamera == null) {
				return;
			}
			if (!isOnline()) {
				skipThisConnect = true;
				mCamera.Online = false;
			} else {
				skipThisConnect = false;
			}
			mCamera.setIsDeviceNameSetSuccess(false);
			mCamera.setIsTimeZoneSetSuccess(false);
			isRefreshData = false;
			holdThreadSleepTime = 5 * 1000;
			holdThreadTimeoutTime = 60 * 1000;
		}

		public MyCamera getCamera() {
			return mCamera;
		}

		public void setSleepTime(int time) {
			this.sleepTime = time;
		}

		@Override
		public void run() {


			boolean isFirstRun = true;
			// Catching InterruptedException without leaving the loop means only isRun=false stops
			// the thread; interrupt() just shortens the current sleep.
			while (isRun) {
				if (mCamera == null) {
					try {
						sleep(2 * 1000);
					} catch (InterruptedException e) {
					}
					continue;
				}

				if (!NetworkUtil.isNetworkAvailable(context)) {
					skipThisConnect = true;
					try {
						sleep(2 * 1000);
					} catch (InterruptedException e) {
					}
					OperateLog.i(TAG, "no network:" + mCamera.getUID());
					continue;
				}

				if (isWait) {
					try {
						OperateLog.i(TAG, "线程等待");
						sleep(2 * 1000);
					} catch (InterruptedException e) {
					}
					continue;
				}

				if (!mCamera.Online) {
					//此处进行兼容性处理
					if ( mCamera.getDeviceType().trim().equals("181")) {

							connectMum++;
						Log.e("jh18", ""+connectMum +",imei:"+mCamera.getImei()+",deviceType:"+mCamera.getDeviceType().trim());
						// DVR,ON goes out on the first pass and on every fourth offline pass:
						// connectMum counts 1, 2, 3, 4, the command is sent at 4, and the count
						// returns to 0.
						if(connectMum == 4 || isFirstRun){
							if(connectMum == 4){
								connectMum = 0;
							}

							if(isCommandDVRON){
									Map params = new HashMap<>();
									params.put("imei", mCamera.getImei());
									params.put("cmd", "DVR,ON");
									int responseState = HttpConnectUtilV2.CommandDVRON(params);
									Log.e("jh18", responseState+"");
								if( responseState == 0xff|| responseState ==0Xfc){
									isCommandDVRON = false;
								}else	if ( responseState == 0X12d || responseState ==0Xf3) {
									// 设备不存在或者未查询到数据不再请求
									isCommandDVRON = false;
								}
							}
						}

					}

					// The first connection skips the teardown; later ones disconnect, pause 3 s,
					// and send a wake-up message before reconnecting with the listener registered
					// again.
					if (isFirstRun) {
						if (mCamera != null && mCamera.getUID() != null) {
							WakeUpUtil.sendWakeupMsgByTag(mCamera.getUID());
						}

						if ( mCamera.getDeviceType().trim().equals("181")) {
							Log.e("jh18", "isFirstRun mCamera.connect");
						}

						isFirstRun = false;
						mCamera.registerIOTCListener(DeviceConnectThreadManger.this);
						mCamera.connect(mCamera.getUID());
						mCamera.start(0, Config.CAMERA_USERNAME,
								mCamera.getPassword());
						OperateLog.i(TAG, "holdthread isFirstRun connect start " +
								" uid:" + mCamera.getUID());
					} else {
						mCamera.unregisterIOTCListener(DeviceConnectThreadManger.this);
						mCamera.disconnect();
						mCamera.stop(0);
						try {
							sleep(1 * 3000);
						} catch (InterruptedException e) {
						}
						if (mCamera != null && mCamera.getUID() != null) {
							WakeUpUtil.sendWakeupMsgByTag(mCamera.getUID());
						}
						if ( mCamera.getDeviceType().trim().equals("181")) {
							Log.e("jh18", "mCamera.connect");
						}
						mCamera.registerIOTCListener(DeviceConnectThreadManger.this);
						mCamera.connect(mCamera.getUID());
						mCamera.start(0, Config.CAMERA_USERNAME,
								mCamera.getPassword());
						OperateLog.i(TAG, "holdthread connect start " +
								" uid:" + mCamera.getUID());
					}
				}else{
					if ( mCamera.getDeviceType().trim().equals("181")) {
						Log.e("jh18","在线");
					}
					// Reset while online, so the next offline spell counts again from zero.
					connectMum = 0;
				}

				// Polling window: starts the timeout clock for holdThreadTimeoutTime and clears
				// the flag that other methods set to end the window early.
				skipThisConnect = false;
				long time = System.currentTimeMillis();
				while (!skipThisConnect) {
					if ((System.currentTimeMillis() - time) > holdThreadTimeoutTime) {
						skipThisConnect = true;
						break;
					}
					// System parameters are requested on every poll, even when the camera is
					// offline.
					if (mCamera != null
							&& onSetCameraParamListener != null) {
						onSetCameraParamListener.getSysParams(mCamera);
					}

					// Parameters and audio format are pushed only while online and getIsShare()
					// returns "1".
					if (mCamera != null && mCamera.Online
							&& mCamera.getIsShare().equals("1")) {
						if (mCamera != null
								&& onSetCameraParamListener != null) {
							onSetCameraParamListener.setCameraParam(mCamera);
						}
						if (mCamera != null && onSetCameraParamListener != null) {
							onSetCameraParamListener.getAudioFormat(mCamera);
						}

						// The message count is fetched once and again only after refresh() clears
						// isRefreshData.
						if (!isRefreshData) {
							isRefreshData = true;
							if (mCamera != null
									&& onSetCameraParamListener != null) {
								onSetCameraParamListener
										.updataMessageCount(mCamera);
							}
						}

						// Retried on each poll until the listener reports success; refresh() does
						// not reset this flag, so after one success it is not sent again.
						if (!isUpDateNameSuccess
								&& onSetCameraParamListener != null) {
							boolean isUpdataSuccess = false;
							if (mCamera != null) {
								isUpdataSuccess = onSetCameraParamListener
										.updataServerName(mCamera);
							}
							if (isUpdataSuccess) {
								isUpDateNameSuccess = true;
							}
						}
					}
					try {
						sleep(holdThreadSleepTime);
					} catch (InterruptedException e) {
					}
				}

			}
			isfinishThread = true;
		}
	}

	/**
	 * Forwards the payload as a Message whose what is the IO-control type; the bundle carries the
	 * UID under "requestDevice", the channel and the raw bytes. After release() the null handler
	 * drops callbacks.
	 */
	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		if (camera == null || handler == null) {
			return;
		}
		Bundle bundle = new Bundle();
		String uid = ((MyCamera) camera).getUID();
		bundle.putString("requestDevice", uid);
		bundle.putInt("sessionChannel", avChannel);
		bundle.putByteArray("data", data);
		Message msg = handler.obtainMessage();
		msg.what = avIOCtrlMsgType;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	@Override
	public void receiveFrameDataYUV(Camera camera, int[] strides, byte[] ybuffer, byte[] ubuffer, byte[] vbuffer) {

	}

	/**
	 * Here what is the result code, with the UID and channel in the bundle.
	 */
	@Override
	public void receiveChannelInfo(Camera camera, int sessionChannel,
			int resultCode) {
		if (camera == null || handler == null) {
			return;
		}

		MyCamera mCamera = (MyCamera) camera;

		Bundle bundle = new Bundle();
		bundle.putString("requestDevice", mCamera.getUID());
		bundle.putInt("sessionChannel", sessionChannel);
		Message msg = handler.obtainMessage();
		msg.what = resultCode;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * Same shape as channel info but without a channel number.
	 */
	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		if (camera == null || handler == null) {
			return;
		}
		Bundle bundle = new Bundle();

		MyCamera mCamera = (MyCamera) camera;

		String requestDevice = mCamera.getUID();
		bundle.putString("requestDevice", requestDevice);

		Message msg = handler.obtainMessage();
		msg.what = resultCode;
		msg.setData(bundle);
		handler.sendMessage(msg);
		Log.i(TAG, "receiveSessionInfo UID:" + mCamera.getUID()
				+ " ,resultCode:" + resultCode);
	}

	@Override
	public void receiveFrameInfo(Camera camera, int sessionChannel,
			long bitRate, int frameRate, int onlineNm, int frameCount,
			int incompleteFrameCount) {
	}

	@Override
	public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {
	}

	/**
	 * Stops every thread, drops queued messages and clears the instance, so the next getInstance
	 * builds a new manager with the given Handler.
	 */
	public void release() {
		stopAllDeviceThread();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		onSetCameraParamListener = null;
		instance = null;
	}

	public void registerOnSetCameraParamListener(
			OnSetCameraParamListener onSetCameraParamListener) {
		this.onSetCameraParamListener = onSetCameraParamListener;
	}

	public OnSetCameraParamListener onSetCameraParamListener;

	public interface OnSetCameraParamListener {
		/**
		 * 设置参数
		 *
		 * @param mCamera
		 */
		public void setCameraParam(MyCamera mCamera);

		/**
		 * 返回音视频格式
		 *
		 * @param camera
		 */
		public void getAudioFormat(MyCamera camera);

		/**
		 * 获取系统参数
		 *
		 * @param camera
		 */
		public void getSysParams(MyCamera camera);

		/**
		 * 更新设备名称
		 *
		 * @param camera
		 */
		public boolean updataServerName(MyCamera camera);

		public void updataMessageCount(MyCamera camera);
	}

	public static String API_HOST = "http://app.camserver.example/api";


	/**
	 * Builds a query string: "?" then key=value pairs, with "&" added only while index is below
	 * size-1. For example {a=1, b=2} gives "?a=1&b=2" in map iteration order; an empty map gives
	 * "?". Values go in unencoded.
	 */
	public static String getApi(Map<String, String> params) {

		StringBuilder sb = new StringBuilder();

		sb.append("?");

		int index = 0;

		for (Map.Entry<String, String> param : params.entrySet()) {

			sb.append(param.getKey());
			sb.append("=");
			sb.append(param.getValue());

			if (index < params.size() - 1) {
				sb.append("&");
			}

			index ++;

		}

		return sb.toString();
	}

	/**
	 * Sends the login request through the OkHttp callback; the response body and headers are only
	 * logged, and failures are ignored.
	 */
	public static void login(){
      	Map<String,String> params = new HashMap<>();

        params.put("ver","2");
        params.put("method","login");
        params.put("language","en");
        params.put("appType","0");
        params.put("editionType","5");
        params.put("timeZones","77");
        params.put("account","YOUR_ACCOUNT");
        params.put("password","YOUR_PASSWORD");

		String url = API_HOST + "/reg" + getApi(params);
		HttpConnectUtilV2.okHttpAccessServer(url, null, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {

			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				Log.e("test",response.body().string()+"***"+response.headers());
			}
		});
   }


	/**
	 * True only when a running process named after this package has foreground importance; a null
	 * process list counts as background.
	 */
	public  boolean  isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device

		android.app.ActivityManager activityManager = (android.app.ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getPackageName();

		List<android.app.ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (android.app.ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance
					== android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

     /**
      * Sends DVR,OFF for one camera through the same HTTP helper and ignores the returned state.
      */
     private  class  DVROFFRunnable implements  Runnable{

		 private  MyCamera  camera;
          private  DVROFFRunnable(MyCamera  camera){

			  this.camera = camera;

		  }
		 @Override
		 public void run() {
			 Map params = new HashMap<>();
			 params.put("imei",camera.getImei());
			 params.put("cmd","DVR,OFF");
			 HttpConnectUtilV2.CommandDVRON(params);
		 }
	 }

}
