/*
 * Holds the process-wide synchronized camera list and adds, removes and looks up entries by UID or
 * IMEI. Matching uses UidAndImeiUtils, so a camera sharing either id updates the existing entry
 * instead of being added twice.
 */
package com.pelrora.utils;

import android.text.TextUtils;

import com.pelrora.bean.MyCamera;
import com.pelrora.log.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceListsManager {
	public static List<MyCamera> CameraList = Collections.synchronizedList(new ArrayList<MyCamera>());

	public static List<MyCamera> getCameraList() {
		return CameraList;
	}

	/**
	 * False only for null or when both ids are empty. Otherwise the result is true: on a match the
	 * existing entry keeps its object and takes the new ids; if nothing matches, the camera is
	 * appended.
	 */
	public static boolean addCameraToList(MyCamera mCamera) {
		if (mCamera == null) {
			return false;
		}

		boolean isChange = false;
		String uid = mCamera.getUID();
		String imei = mCamera.getImei();

		if (uid == null) {
			uid = "";
		}

		if (imei == null) {
			imei = "";
		}

		if (uid.equals("") && imei.equals("")) {
			return false;
		}

		for (int i = 0; i < CameraList.size(); i++) {
			String iuid = CameraList.get(i).getUID();
			String iimei = CameraList.get(i).getImei();
			if (UidAndImeiUtils.isUidOrImeiEquals(uid, iuid, imei, iimei)) {
				CameraList.get(i).setUID(uid);
				CameraList.get(i).setImei(imei);
				isChange = true;
				break;
			}
		}

		if (!isChange) {
			CameraList.add(mCamera);
		}

		return true;
	}

	/**
	 * Removes only the first match; true only if something was removed.
	 */
	public static boolean removeCameraFromList(MyCamera mCamera) {
		if (mCamera == null) {
			return false;
		}
		boolean isChange = false;

		String uid = mCamera.getUID();
		String imei = mCamera.getImei();

		if (uid == null) {
			uid = "";
		}

		if (imei == null) {
			imei = "";
		}

		if (uid.equals("") && imei.equals("")) {
			return false;
		}

		for (int i = 0; i < CameraList.size(); i++) {
			String iuid = CameraList.get(i).getUID();
			String iimei = CameraList.get(i).getImei();
			if (UidAndImeiUtils.isUidOrImeiEquals(uid, iuid, imei, iimei)) {
				CameraList.remove(i);
				isChange = true;
				break;
			}
		}
		return isChange;
	}

	/**
	 * Compares the id case-insensitively against each camera's IMEI, then its UID; returns null
	 * for an empty id or no match.
	 */
	public static MyCamera getDeviceByUid(String id) {
		AppLogger.i("getDeviceByUid:"+id);
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		MyCamera device = null;
		for (MyCamera camera : CameraList) {
			if(camera.getImei().equalsIgnoreCase(id) || camera.getUID().equalsIgnoreCase(id)){
				device = camera;
				break;
			}
		}
		return device;
	}
}
