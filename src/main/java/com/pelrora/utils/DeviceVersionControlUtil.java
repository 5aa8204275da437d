/*
 * Fetches the latest firmware versions from the server on a background thread and stores them as
 * integer codes, keyed by firmware family, in a map shared with the thread. It then compares them
 * with the camera's current firmware, records both versions per camera UID in SharedPreferences
 * and, when an update exists, calls the listener from the worker thread. startGetVersion replaces
 * any running fetch thread and stopGetVersion ends it.
 */
package com.pelrora.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.pelrora.Config.Urls;
import com.pelrora.bean.MyCamera;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DeviceVersionControlUtil {
	
	/**
	 * 服务器最新版本号，按设备类型存放
	 * */
	private HashMap<String, Integer> map=null;
	
	private Context mContext;
	
	private GetCameraVersionThread getCameraVersionThread;
	
	private MyCamera mCamera;
	
	/**
	 * Called at most once per fetch thread, on that thread rather than the caller's, only when
	 * isDeviceNeedUpdata returns true.
	 */
	public OnCheckVersionListener onCheckVersionListener;
	
	//检测到版本更新回调接口
	public interface OnCheckVersionListener{
		void onCheckVersion();
	}

	public DeviceVersionControlUtil(Context context,MyCamera mCamera,OnCheckVersionListener onCheckVersionListener) {
		this.mContext=context;
		map=new HashMap<String, Integer>();
		this.mCamera=mCamera;
		this.onCheckVersionListener=onCheckVersionListener;
	}

	
	/**
	 * Picks the one server key that matches the camera's device-type group and returns true as
	 * soon as saveVersion accepts that key's version. It returns false while the map is still
	 * empty, so it only gives an answer after the fetch thread has filled the map.
	 */
	public boolean isDeviceNeedUpdata(MyCamera camera) {

		if (camera == null || map == null) {
			return false;
		}
		
		String deviceType = camera.getDeviceType();
		int currentVersion = camera.getFirmvareVersion();
		
		Iterator<Map.Entry<String, Integer>> iterator = map.entrySet().iterator();
		Map.Entry<String, Integer> entry;
		while (iterator.hasNext()) {
			entry = iterator.next();
			String key = entry.getKey();
			int value = entry.getValue();
			if (DeviceTypeUtils.isContainInCameraGroupList08(deviceType)) {
				// Within the 08 group, types "082" and "82" use the "jh08b" entry and every other
				// type uses "ih008v200".
				if ("082".equals(deviceType) || "82".equals(deviceType)) {
					if (key.equals("jh08b")) {
						Log.i("xzh", "08b");
						if (saveVersion(camera, currentVersion, value)) {
							return true;
						}
					}
				} else if (key.equals("ih008v200")) {
					Log.e("xzh", "device01=======" + key);
					if (saveVersion(camera, currentVersion, value)) {
						return true;
					}
				}
			}else if(DeviceTypeUtils.isContainPanormicCameraInGroupList061(deviceType)){
				if (key.equals("jh06")) {
					if (saveVersion(camera, currentVersion, value)) {
						return true;
					}
				}
			}else if(DeviceTypeUtils.isContainPanormicCameraInGroupList062(deviceType)){
					if (key.equals("jh06p")) {
						if (saveVersion(camera, currentVersion, value)) {
							return true;
						}
					}
			}else if(DeviceTypeUtils.isContainInCameraGroupList063(deviceType)){
				if (key.equals("jh06n")) {
					if (saveVersion(camera, currentVersion, value)) {
						return true;
					}
				}
		    }else if(DeviceTypeUtils.isContainInCameraGroupList064(deviceType)){
				if (key.equals("jh06np")) {
					if (saveVersion(camera, currentVersion, value)) {
						return true;
					}
				}
			}else if(DeviceTypeUtils.isContainPanormicCameraInGroupList360(deviceType)||DeviceTypeUtils.isContainInCameraGroupList360N(deviceType)){
				if (key.equals("jh360")) {
					if (saveVersion(camera, currentVersion, value)) {
						return true;
					}
				}
			}else if (!TextUtils.isEmpty(deviceType)
					&& deviceType.equalsIgnoreCase("109") && key.equals("dc09")) {
				if (saveVersion(camera, currentVersion, value)) {
					return true;
				}
			}else if (!TextUtils.isEmpty(deviceType)
					&& deviceType.equalsIgnoreCase("107") && key.equals("dc09n")) {
				if (saveVersion(camera, currentVersion, value)) {
					return true;
				}
			}else if (DeviceTypeUtils.isContainInCameraGroupListDC08(deviceType)) {
				if (key.equals("dc08")) {
					if (saveVersion(camera, currentVersion, value)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
    //保存版本号
	private boolean saveVersion(MyCamera camera,int currentVersion,int serverVersion){
		// Zero or negative versions count as unknown, and an equal or newer device version means
		// there is nothing to update.
		if (currentVersion <= 0 ||serverVersion <= 0 || currentVersion >= serverVersion) {
			return false;
		}
		//服务器版本比上次记录的更新时，标记需要提示
		int lastUpdateVersion = (Integer) SharedPreferencesUtil.getData(mContext,
				camera.getUID(), "ver_server", 0);
		// The tip flag is set only when a server version was stored earlier and the new one is
		// higher. Example: stored 66051, server 66052 sets the flag, but a first run with stored 0
		// does not.
		if(lastUpdateVersion>0&&serverVersion>lastUpdateVersion){
			SharedPreferencesUtil.saveData(mContext, camera.getUID(),
					"isVersionTip", true);
			Log.i("LiveViewActivityV2", "isVersionTip save true");
		}
		SharedPreferencesUtil.saveData(mContext, camera.getUID(),
				"ver_server", serverVersion);
		SharedPreferencesUtil.saveData(mContext, camera.getUID(),
				"version", currentVersion);
		return true;
	}
	
	/**
	 * 开启线程,获取服务器版本号
	 * */
	public void startGetVersion(){
		startGetFirmwareVersionThread();
	}
	
	/**
	 * 开启GetFirmwareVersionThread,获取服务器版本号
	 */
	private void startGetFirmwareVersionThread() {
		
		// Local devices are never checked against the server.
		if (mCamera != null && mCamera.isLocalDevice()) {
			return;
		}
		
		// Stops the old thread first so that only one fetcher writes to the shared map.
		if (getCameraVersionThread != null) {
			getCameraVersionThread.isRun = false;
			getCameraVersionThread.interrupt();
			getCameraVersionThread = null;
		}

		getCameraVersionThread = new GetCameraVersionThread(map, mCamera);
		getCameraVersionThread.start();
	}
	
	/**
	 * 停止线程,获取服务器版本号
	 * */
	public void stopGetVersion(){
		stopGetFirmwareVersionThread();
	}
	
	/**
	 * 停止GetFirmwareVersionThread线程，获取服务器版本号
	 */
	private void stopGetFirmwareVersionThread() {

		if (getCameraVersionThread != null) {
			getCameraVersionThread.isRun = false;
			// Clearing the camera stops a late check or listener call if the thread is still
			// between steps.
			getCameraVersionThread.mCamera = null;
			getCameraVersionThread.interrupt();
			getCameraVersionThread = null;
		}
	}

	/**
	 * 获取服务器版本信息
	 * */
	private class GetCameraVersionThread extends Thread {

		private boolean isRun = false;
		private HashMap<String, Integer> map;
		private MyCamera mCamera;
		/**
		 * Created when the thread object is built, so mContext must already be set.
		 */
		private UpdateServiceVersion updateServiceVersion = new UpdateServiceVersion(
				mContext);

		GetCameraVersionThread(HashMap<String, Integer> map, MyCamera mCamera) {
			this.map = map;
			this.mCamera = mCamera;
			this.isRun = true;
		}

		@Override
		public void run() {
			super.run();
			int versionCode = 0;
			// The factors are 0x10000 (65536) and 0x100 (256). A value like "1.2.3_x" keeps the
			// text before "_" and becomes 1*65536 + 2*256 + 3 = 66051.
			int majorFactor = Integer.parseInt("10000", 16);
			int minorFactor = Integer.parseInt("100", 16);
			HashMap<String, String> versionInfoMap = null;
			while (isRun) {
				// Fetches only while nothing has been received yet. After one non-empty result,
				// the loop just sleeps until isRun is cleared.
				if (versionInfoMap == null || versionInfoMap.size() == 0) {
					versionInfoMap = updateServiceVersion
							.getLatestFirmvareVersionInfo(Urls.IPCAMUPDATAUrl_IH008_V1);
					for (String key : versionInfoMap.keySet()) {
						String str = versionInfoMap.get(key);
						String version = str.split("_")[0];
						String[] parts = version.split("\\.");
						versionCode = Integer.parseInt(parts[0]) * majorFactor
								+ Integer.parseInt(parts[1]) * minorFactor
								+ Integer.parseInt(parts[2]);
						this.map.put(key, versionCode);
					}
					/**
					 * 检查版本号
					 * */
					if (mCamera != null && isDeviceNeedUpdata(mCamera)) {
						Log.i("LiveViewActivityV2", "非MTK设备有更新");
						if(onCheckVersionListener!=null){
							onCheckVersionListener.onCheckVersion();
						}
						// Ends the thread after one reported update, so the listener is not called
						// again.
						return;
					}
					Log.i("LiveViewActivityV2", "非MTK设备无更新");
				}

				try {
					// Retries once a second while the fetch still returns nothing. An interrupt
					// only wakes the sleep, and the loop then rechecks isRun.
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}

	}


}
