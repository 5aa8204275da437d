/*
 * Models one networked camera on top of the SDK Camera class and registers itself as its own
 * listener, so IO-control replies arrive in receiveIOCtrlData. That method turns replies into a
 * list of stream definitions, motion and IO alarm counters, and raw time zone fields. getTimeZone
 * later reads those fields and looks the value up in an asset CSV to get a display name. The class
 * also holds per-device flags and settings that other code sets and polls, names its snapshot file
 * on disk, and runs a background thread that retries adding or removing a push tag until a success
 * flag is set or stop is called.
 */
package com.pelrora.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.pelrora.Config.Urls;
import com.pelrora.application.BaseApplication;
import com.pelrora.jpush.JPushUtil;
import com.pelrora.setting.Setting_State;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.UidAndImeiUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Serves as both the camera and its own IRegisterIOTCListener, so the constructors that take
 * credentials route this object's callbacks back into itself.
 */
public class MyCamera extends Camera implements IRegisterIOTCListener, Serializable {
	/**
	 * Appears only in toString; nothing in the code shown logs under this tag.
	 */
	private final String TAG = "MyCamera";

	/**
	 * Compared with isShare, whose default "1" equals IS_OWN, so a camera counts as owned until
	 * setIsShare changes it.
	 */
	public static final String IS_OWN = "1";
	public static final String IS_SHARED = "0";

	public int LastAudioMode;
	public boolean Online;
	private boolean isLocalDevice;
	public boolean isHaveNewAlarmMessage = false;
	/**
	 * Each entry holds a display name and a third CSV column joined by a newline, filled by
	 * getCSVdata. initTimeZone reads only the part before the newline.
	 */
	private String[] timeZoneList = null;// 带并集的时区列表
	private String[] timeZoneNameList = null;

	private String timeZoneName = "";
	private int mPostition = -1;
	private int mCameraChannel;
	private int eventNotification;
	private String mName = "";

	private String mImei = "";

	private String mUID = "";

	private String mAcc = ""; //admin 账号

	private String mPwd = "";  //password
	private Context context;

	private String isShare = "1";
	public String getIsShare() {
		return isShare;
	}

	public void setIsShare(String isShare) {
		this.isShare = isShare;
	}

	private int audioFormat;
	private int firmvareVersion = 0;

	public boolean isDeviceNameSetSuccess() {
		return isDeviceNameSetSuccess;
	}

	public void setIsDeviceNameSetSuccess(boolean isDeviceNameSetSuccess) {
		this.isDeviceNameSetSuccess = isDeviceNameSetSuccess;
	}

	private boolean isDeviceNameSetSuccess;
	public boolean isAppInfoSetSuccess() {
		return isAppInfoSetSuccess;
	}

	public void setIsAppInfoSetSuccess(boolean isAppInfoSetSuccess) {
		this.isAppInfoSetSuccess = isAppInfoSetSuccess;
	}

	private boolean isAppInfoSetSuccess;
	public boolean isTimeZoneSetSuccess() {
		return isTimeZoneSetSuccess;
	}

	public void setIsTimeZoneSetSuccess(boolean isTimeZoneSetSuccess) {
		this.isTimeZoneSetSuccess = isTimeZoneSetSuccess;
	}

	private boolean isTimeZoneSetSuccess;

	public boolean isGetAudioFormatSuccess() {
		return isGetAudioFormatSuccess;
	}

	public void setGetAudioFormatSuccess(boolean isGetAudioFormatSuccess) {
		this.isGetAudioFormatSuccess = isGetAudioFormatSuccess;
	}

	private boolean isGetAudioFormatSuccess;

	public boolean isNameTZAppInfoSetSuccess() {
		return isNameTZAppInfoSetSuccess;
	}

	public void setNameTZAppInfoSetSuccess(boolean isNameTZAppInfoSetSuccess) {
		this.isNameTZAppInfoSetSuccess = isNameTZAppInfoSetSuccess;
	}

	private boolean isNameTZAppInfoSetSuccess;

	public boolean isGetAlarmStateSuccess() {
		return isGetAlarmStateSuccess;
	}

	public void setGetAlarmStateSuccess(boolean isGetAlarmStateSuccess) {
		this.isGetAlarmStateSuccess = isGetAlarmStateSuccess;
	}

	private boolean isGetAlarmStateSuccess;

	public boolean isGetSysParamsSuccess() {
		return isGetSysParamsSuccess;
	}

	public void setGetSysParamsSuccess(boolean isGetSysParamsSuccess) {
		this.isGetSysParamsSuccess = isGetSysParamsSuccess;
	}

	private boolean isGetSysParamsSuccess;

	public boolean isSetAlarmStateSuccess() {
		return isSetAlarmStateSuccess;
	}

	public void setAlarmStateSuccess(boolean isAlarmStateSuccess) {
		this.isSetAlarmStateSuccess = isAlarmStateSuccess;
	}

	private boolean isSetAlarmStateSuccess;

	public boolean isAddJpushSuccess() {
		return isAddJpushSuccess;
	}

	public void setAddJpushSuccess(boolean isAddJpushSuccess) {
		this.isAddJpushSuccess = isAddJpushSuccess;
	}

	private boolean isAddJpushSuccess;

	public boolean isDeleteJpushSuccess() {
		return isDeleteJpushSuccess;
	}

	public void setDeleteJpushSuccess(boolean isDeleteJpushSuccess) {
		this.isDeleteJpushSuccess = isDeleteJpushSuccess;
	}

	private boolean isDeleteJpushSuccess;

	public boolean isNeedUpdataVersion() {
		return isNeedUpdataVersion;
	}

	public void setNeedUpdataVersion(boolean isNeedUpdataVersion) {
		this.isNeedUpdataVersion = isNeedUpdataVersion;
	}

	private boolean isNeedUpdataVersion; //固件更新

	public boolean isAlarmStateSetting() {
		return isAlarmStateSetting;
	}

	public void setAlarmStateSetting(boolean isAlarmStateSetting) {
		this.isAlarmStateSetting = isAlarmStateSetting;
	}

	private boolean isAlarmStateSetting; //是否设置报警状态

	public boolean isAlarmSetTimeout() {
		return isAlarmSetTimeout;
	}

	public void setAlarmSetTimeout(boolean isAlarmSetTimeout) {
		this.isAlarmSetTimeout = isAlarmSetTimeout;
	}

	private boolean isAlarmSetTimeout; //报警设置是否超时

	public String getDeviceType() {
		return deviceType;
	}

	/**
	 * Pads a two-character type with a leading zero and writes it back to the field, so "62"
	 * becomes "062" and later getDeviceType calls also return "062". Types of any other length
	 * pass through unchanged.
	 */
	public String getRealDeviceType() {
		if (deviceType != null && deviceType.length() == 2) {
			deviceType = "0" + deviceType;
		}
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
		this.setCameraType(deviceType); //通过设备类型设置具体的设备类型
		// 配置全景设备
		if (DeviceTypeUtils.isContainPanormicCameraInGroupList062(deviceType) ||
				DeviceTypeUtils.isContainInCameraGroupList064(deviceType) ||
				DeviceTypeUtils.isContainPanormicCameraInGroupList360(deviceType) ||
				DeviceTypeUtils.isContainInCameraGroupList064(deviceType) ||
				DeviceTypeUtils.isContainInCameraGroupList360N(deviceType)) {

			this.setIsPanoramicDevice(false);   //全景播放暂不启用，按普通设备播放
		}else {
			this.setIsPanoramicDevice(false);
		}
	}

	/**
	 * 是否按全景设备播放，目前始终返回 false
	 */
	@Override
	public boolean isPanoramicDevice() {
		if (DeviceTypeUtils.isContainPanormicCameraInGroupList062(deviceType) ||
				DeviceTypeUtils.isContainInCameraGroupList064(deviceType) ||
				DeviceTypeUtils.isContainPanormicCameraInGroupList360(deviceType) ||
				DeviceTypeUtils.isContainInCameraGroupList360N(deviceType)) {
			return false;   //全景播放暂不启用，按普通设备播放
		} else
			return false;
	}


	private String deviceType = "";
	public String getCameraId() {
		// The IMEI wins when it is non-empty, otherwise the UID is used. getFirmvareVersion and
		// the push thread pick the key the same way, so all three agree on one id per device.
		return TextUtils.isEmpty(mImei)?mUID:mImei;
	}

	public void setUseMediaCodec(boolean mUseMediaCodec){
		this.setIsUseMediaCodec(mUseMediaCodec);
	}


	public String getUnread_message_number() {
		return unread_message_number;
	}

	public void setUnread_message_number(String unread_message_number) {
		this.unread_message_number = unread_message_number;
	}

	private String unread_message_number; //未读消息数量

	//存储推送和报警状态
	public int getJpushState() {
		return jpushState;
	}

	public void setJpushState(int jpushState) {
		this.jpushState = jpushState;
	}

	/**
	 * Starts at -1 until a caller stores a value; the same default applies to alarmState and
	 * lastAlarmState below.
	 */
	public int jpushState = -1;

	public int getAlarmState() {
		return alarmState;
	}

	public void setAlarmState(int alarmState) {
		this.alarmState = alarmState;
	}

	public int alarmState = -1;

	public int getLastAlarmState() {
		return lastAlarmState;
	}

	public void setLastAlarmState(int lastAlarmState) {
		this.lastAlarmState = lastAlarmState;
	}

	public int lastAlarmState = -1;

	public int getAudioFormat() {
		return audioFormat;
	}

	public void setAudioFormat(int audioFormat) {
		this.audioFormat = audioFormat;
	}

	public boolean isExtend() {
		return isExtend;
	}

	public void setIsExtend(boolean isExtend) {
		this.isExtend = isExtend;
	}

	private boolean isExtend;

	public boolean isResetNet() {
		return isResetNet;
	}

	public void setResetNet(boolean isResetNet) {
		this.isResetNet = isResetNet;
	}

	private boolean isResetNet;

	public String mSnapshotUrl = "";

	public String getMessage_num() {
		return message_num;
	}

	public void setMessage_num(String message_num) {
		this.message_num = message_num;
	}

	public String getMessage_new_time() {
		return message_new_time;
	}

	public void setMessage_new_time(String message_new_time) {
		this.message_new_time = message_new_time;
	}

	private String message_num;
	private String message_new_time;
	/**
	 * Starts at -1 until setDownloadChannel is called.
	 */
	private int downloadChannel = -1;

	public int getDownloadChannel() {
		return downloadChannel;
	}

	public void setDownloadChannel(int downloadChannel) {
		this.downloadChannel = downloadChannel;
	}

	@Override
	public int getFirmvareVersion() {
		// Uses the SDK value when it is positive and caches it in shared preferences under the
		// device id. Otherwise it falls back to the cached value, or -1 when nothing was stored.
		// For example, after one session reports 5, a later call made before the device answers
		// (super returns 0) still returns 5.
		int firmWare = super.getFirmvareVersion();
		String uid = TextUtils.isEmpty(mImei)?mUID:mImei;
		if(firmWare > 0){
			SharedPreferencesUtil.saveData(BaseApplication.getInstance().getApplicationContext(), uid, "FirmvareVersion", firmWare);
		}else{
			firmWare = (int) SharedPreferencesUtil.getData(BaseApplication.getInstance().getApplicationContext(), uid, "FirmvareVersion", -1);
		}
		return firmWare;
	}

	public void setFirmvareVersion(int firmvareVersion) {
		this.firmvareVersion = firmvareVersion;
	}

	/**
	 * Clears both success flags before starting, so the new thread keeps calling addTags until
	 * another party calls setAddJpushSuccess(true).
	 */
	public void addJpushTag() {
		setAddJpushSuccess(false);
		setDeleteJpushSuccess(false);
		startJpushSetThread(JpushSetThread.ADD_TAG);
	}
	/**
	 * 移除jpush推送标签
	 */
	public void deleteJpushTag() {
		setAddJpushSuccess(false);
		setDeleteJpushSuccess(false);
		startJpushSetThread(JpushSetThread.DELETE_TAG);
	}
	/**
	 * Stops any running thread first, so at most one tag thread exists per camera and a delete
	 * request replaces a pending add.
	 */
	private void startJpushSetThread(int flag){
		stopJpushSetThread();
		jpushSetThread = new JpushSetThread(flag);
		jpushSetThread.start();
	}
	private void stopJpushSetThread(){
		if(jpushSetThread != null){
			// Clearing isRun ends the loop. interrupt wakes a thread that is inside sleep; the
			// InterruptedException is caught, and the loop then sees isRun false and exits.
			jpushSetThread.isRun = false;
			jpushSetThread.interrupt();
			jpushSetThread = null;
		}
	}

	private JpushSetThread jpushSetThread;
	/**
	 * A retry loop that sends an add or delete tag request for this device about every 3 seconds.
	 * It checks the success flag before each attempt, so once the flag is set it keeps waking
	 * without sending anything until it is stopped.
	 */
	private class JpushSetThread extends Thread{
		public static final int ADD_TAG = 0;
		public static final int DELETE_TAG = 1;
		private boolean isRun = false;
		private int currentTag = -1;
		JpushSetThread(int tag){
			isRun = true;
			currentTag = tag;
		}
		@Override
		public void run() {
			super.run();
			// 反复尝试添加或删除标签，直到成功标志被置位或线程停止
			while (isRun){
				// With no IMEI and no UID there is no tag key, so the loop only waits 1 second and
				// checks again. A UID set later through connect or setUID is therefore picked up.
				if(currentTag != -1 && (!TextUtils.isEmpty(mUID) || !TextUtils.isEmpty(mImei))){
					String uid = TextUtils.isEmpty(mImei)?mUID:mImei;
					// The numeric second argument differs between add (1) and delete (0) and is
					// passed straight to JPushUtil.
					if(currentTag == ADD_TAG && !isAddJpushSuccess()){
						JPushUtil.getInstance().addTags(context, 1, uid);
					}else if(currentTag == DELETE_TAG && !isDeleteJpushSuccess()){
						JPushUtil.getInstance().deleteTags(context, 0, uid);
					}
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}else {
					try {
						// The shorter wait used while no device id is available yet.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	public boolean isLocalDevice() {  //判断是否是局域网设备
		return  isLocalDevice;
	}
	public void setLocalDevice(boolean isLocalDevice) {
		this.isLocalDevice = isLocalDevice;
	}
	/**
	 * Does not register the listener or set up a snapshot path, so IO-control replies are not
	 * handled by this object unless registerIOTCListener is called elsewhere.
	 */
	public MyCamera(Context context) {
		super();
		this.context = context;
	}
	public MyCamera(Context context, String mName, String mUID, String mAcc, String mPwd) {
		this.context = context;
		this.mName = mName;
		this.mUID = mUID;
		this.mAcc = mAcc;
		this.mPwd = mPwd;
		this.registerIOTCListener(this);
		mSnapshotUrl = "";
		// Reuses the first file in the photo directory whose name starts with the UID and ends in
		// ".jpg". Because that file already exists, the renameToSnapshot call that follows returns
		// without changing anything. If no file matches, mSnapshotUrl stays "".
		File path = new File(Urls.HOME_CAMERA_PHOTO);
		if (path.exists()) {
			if (path.list() != null){
				for (String name : path.list()) {
					if (name.startsWith(mUID) && name.endsWith(".jpg")) {
						mSnapshotUrl = Urls.HOME_CAMERA_PHOTO + name;
						renameToSnapshot(mUID, mSnapshotUrl);
						break;
					}
				}
			}
		}
	}
	/**
	 * Unlike the five-argument constructor, this one always builds a fresh name of id plus current
	 * milliseconds plus ".jpg", then renames any earlier snapshot for the same id onto it.
	 */
	public MyCamera(Context context, String mName, String mImei, String mUID, String mAcc, String mPwd) {
		this.context = context;
		this.mName = mName;
		this.mImei = mImei;
		this.mUID = mUID;
		this.mAcc = mAcc;
		this.mPwd = mPwd;
		mSnapshotUrl = "";
		this.registerIOTCListener(this);

		// Keys the snapshot by IMEI when UidAndImeiUtils accepts it, otherwise by UID. For
		// example, UID "ABC" at 1700000000000 ms gives HOME_CAMERA_PHOTO + "ABC1700000000000.jpg".
		if(UidAndImeiUtils.isImeiValid(mImei)){
			mSnapshotUrl = Urls.HOME_CAMERA_PHOTO  + mImei + System.currentTimeMillis() + ".jpg";
			renameToSnapshot(mImei, mSnapshotUrl);
		} else {
			mSnapshotUrl = Urls.HOME_CAMERA_PHOTO  + mUID + System.currentTimeMillis() + ".jpg";
			renameToSnapshot(mUID, mSnapshotUrl);
		}
	}



	/**
	 * Does nothing if the target file already exists. Otherwise it makes sure the photo directory
	 * exists and renames the first listed file whose name contains key onto snapshotUrl. Which
	 * file is first depends on listFiles order, and the match can fall anywhere in the name.
	 */
	private void renameToSnapshot(String key, String snapshotUrl) {//重新给文件重命名
		File snapshotFile = new File(snapshotUrl);
		if (!snapshotFile.exists()) {
			File path = new File(Urls.HOME_CAMERA_PHOTO);
			boolean flag = true;
			// If the directory cannot be created, flag stays false and no rename is attempted.
			if (!path.exists()) {
				flag = path.mkdirs();
			}
			if (flag) {
				File[] fileArry = path.listFiles();
				if (fileArry == null) {
					return;
				}
				for (File file : fileArry) {
					if (file.getName().contains(key)) {
						file.renameTo(snapshotFile);
						break;
					}
				}
			}
		}
	}

	/**
	 * Records the UID after the SDK connect so that getUID, getCameraId and the push thread use
	 * the id actually connected to.
	 */
	@Override
	public void connect(String uid) {
		super.connect(uid);
		this.mUID = uid;
	}

	/**
	 * Clears the stream list on disconnect so getSupportedStream does not report streams from an
	 * earlier session; a new stream reply fills it again.
	 */
	@Override
	public void disconnect() {
		super.disconnect();
		mStreamDefs.clear();
	}

	@Override
	public void receiveFrameDataYUV(Camera camera, int[] info, byte[] y, byte[] u, byte[] v) {
	}
	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
	}

	public String getImei() {
		// Normalises a null IMEI to "" and stores it, so later callers and TextUtils checks see an
		// empty string.
		if (mImei == null) {
			mImei = "";
		}
		return mImei;
	}

	public void setImei(String mImei) {
		this.mImei = mImei;
	}

	/**
	 * The UUID is drawn randomly when the object is created, so it differs between instances even
	 * for the same device.
	 */
	public String getUUID() {
		return mUUID.toString();
	}
	public String getName() {
		return mName;
	}
	public void setName(String mName) {
		this.mName = mName;
	}
	public String getUID() {
		// Same null-to-empty normalisation as getImei.
		if (mUID == null) {
			mUID = "";
		}
		return mUID;
	}

	public void setUID(String mUID) {
		this.mUID = mUID;
	}
	public String getAccount() {
		return mAcc;
	}
	public String getPassword() {
		return mPwd;
	}
	public void setPassword(String mPassword) {
		this.mPwd = mPassword;
	}
	public void resetEventCount() {
		mEventCount = 0;
	}
	public int getEventCount() {
		return mEventCount;
	}
	public int getIsSupportTimeZone() {
		return nIsSupportTimeZone;
	}
	public int getGMTDiff() {
		return nGMTDiff;
	}
	public byte[] getTimeZoneString() {
		return szTimeZoneString;
	}

	public String getTimeZone(){
		// Parses the NUL-terminated text in szTimeZoneString as an integer index into the CSV
		// list. Any failure, such as no reply yet or text that is not a number, is swallowed, and
		// the last resolved name is returned ("" at first).
		try {
			Log.i("app",  "getString(szTimeZoneString).trim():" + getString(szTimeZoneString).trim());
			Log.i("app",  "Integer.parseInt(getString(szTimeZoneString).trim()):" + Integer.parseInt(getString(szTimeZoneString).trim()));
			initTimeZone(Integer.parseInt(getString(szTimeZoneString).trim()));
		} catch (Exception e) {}
		return timeZoneName;
	}
	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	private int version;
	/**
	 * Reads bytes up to the first zero byte and casts each one to a char. For example, {'8', '\0',
	 * '5'} gives "8".
	 */
	private static String getString(final byte[] buf) {
		StringBuilder sb = new StringBuilder();
		for (int idx = 0; idx < buf.length; ++idx) {
			if (buf[idx] == '\0') {
				break;
			}
			sb.append((char) buf[idx]);
		}
		return sb.toString();
	}

	@Override
	public void receiveChannelInfo(Camera camera, int resultCode, int infoNumber) {
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
	}
	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
	}

	private UUID mUUID = UUID.randomUUID();
	private int mEventCount = 0;
	private int cbSize = 0;
	private int nIsSupportTimeZone = 0;
	private int nGMTDiff = 0;
	private byte[] szTimeZoneString = new byte[256];
	private boolean bIsMotionDetected;
	private boolean bIsIOAlarm;
	/**
	 * Synchronized because receiveIOCtrlData fills it from SDK callbacks while UI code may read it
	 * through getSupportedStream.
	 */
	private List<AVIOCTRLDEFs.SStreamDef> mStreamDefs = Collections.synchronizedList(new ArrayList<AVIOCTRLDEFs.SStreamDef>());
	/**
	 * Copies the current list into a new array, so later changes to the list do not affect an
	 * array already returned.
	 */
	public AVIOCTRLDEFs.SStreamDef[] getSupportedStream() {
		AVIOCTRLDEFs.SStreamDef[] streams = new AVIOCTRLDEFs.SStreamDef[mStreamDefs.size()];
		for (int i = 0; i < streams.length; ++i) {
			streams[i] = mStreamDefs.get(i);
		}
		return streams;
	}
	/**
	 * This method and the capability checks after it read the channel service bitmask and report
	 * support when their own bit is clear. For example, an option of 0x0005 makes audio-in false,
	 * audio-out true and pan-tilt false.
	 */
	public boolean getAudioInSupported(int avChannel) {

		long option = getChannelServiceType(avChannel);
		if ((option & 0x0001L) == 0) {
			return true;
		}
		return false;
	}
	public boolean getAudioOutSupported(int avChannel) {

		long option = getChannelServiceType(avChannel);
		if ((option & 0x0002L) == 0) {
			return true;
		}
		return false;
	}
	public boolean getPanTiltSupported(int avChannel) {

		long option = getChannelServiceType(avChannel);
		if ((option & 0x0004L) == 0) {
			return true;
		}
		return false;
	}
	public boolean getEventListSupported(int avChannel) {

		long option = getChannelServiceType(avChannel);
		if ((option & 0x0008L) == 0) {
			return true;
		}
		return false;
	}
	public boolean getPlaybackSupported(int avChannel) {

		long option = getChannelServiceType(avChannel);
		if ((option & 0x0010L) == 0) {
			return true;
		}
		return false;
	}
	public boolean getWiFiSettingSupported(int avChannel) {

		long option = getChannelServiceType(avChannel);
		if ((option & 0x0020L) == 0) {
			return true;
		}
		return false;
	}
	public boolean getEventSettingSupported(int avChannel) {

		long option = getChannelServiceType(avChannel);
		if ((option & 0x0040L) == 0) {
			return true;
		}
		return false;
	}
	public boolean getRecordSettingSupported(int avChannel) {

		long option = getChannelServiceType(avChannel);
		if ((option & 0x0080L) == 0) {
			return true;
		}
		return false;
	}
	public boolean getSDCardFormatSupported(int avChannel) {

		long option = getChannelServiceType(avChannel);
		if ((option & 0x0100L) == 0) {
			return true;
		}
		return false;
	}
	public boolean getVideoFlipSupported(int avChannel) {

		long option = getChannelServiceType(avChannel);
		if ((option & 0x0200L) == 0) {
			return true;
		}
		return false;
	}
	public boolean getEnvironmentModeSupported(int avChannel) {

		long option = getChannelServiceType(avChannel);
		if ((option & 0x0400L) == 0) {
			return true;
		}
		return false;
	}
	public boolean getMultiStreamSupported(int avChannel) {

		long option = getChannelServiceType(avChannel);
		if ((option & 0x0800L) == 0) {
			return true;
		}
		return false;
	}
	/**
	 * Picks between two fixed format codes from bit 0x1000: 141 when the bit is clear, 139 when it
	 * is set.
	 */
	public int getAudioOutEncodingFormat(int avChannel) {
		long option = getChannelServiceType(avChannel);
		// 按通道能力位选择音频编码格式
		if ((option & 0x1000L) == 0) {
			return 141;
		} else {
			return 139;
		}
	}
	public boolean getVideoQualitySettingSupport(int avChannel) {
		long option = getChannelServiceType(avChannel);
		if ((option & 0x2000L) == 0) {
			return true;
		} else {
			return false;
		}
	}
	public boolean getDeviceInfoSupport(int avChannel) {
		long option = getChannelServiceType(avChannel);
		if ((option & 0x4000L) == 0) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * A same-name overload of the no-argument getTimeZone; this one returns a capability flag from
	 * bit 0x10000, not a zone name.
	 */
	public boolean getTimeZone(int avChannel) {
		long option = getChannelServiceType(avChannel);
		if ((option & 0x10000L) == 0) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Dispatches SDK IO-control replies by message type. Each branch checks the payload length
	 * before reading, so short or null data is dropped without an exception.
	 */
	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		if (avIOCtrlMsgType == 809) {//获取码流类数据
			// Clears the list before the length check, so even an empty or short reply leaves no
			// stale streams.
			mStreamDefs.clear();
			if (data == null || data.length < 4) {
				return;
			}
			// The first four bytes, little-endian, give the stream count. It is clamped to the
			// number of whole 8-byte records that follow. For example, a 28-byte payload holds
			// (28-4)/8 = 3 records, so a claimed count of 5 reads only 3.
			int stream_nunm = Packet.byteArrayToInt_Little(data, 0);
			int maxStreams = (data.length - 4) / 8;
			if (stream_nunm > maxStreams) {
				stream_nunm = maxStreams;
			}
			AVIOCTRLDEFs.SStreamDef sStreamDef;
			// Streams are only parsed for channel 0 when that channel reports multi-stream
			// support; otherwise the list stays empty after the clear above.
			if(avChannel==0) {
				if(getMultiStreamSupported(0)){
					for (int i = 0; i < stream_nunm; i++) {
						byte[] data2 = new byte[8];
						System.arraycopy(data, 4 + i * 8, data2, 0, 8);
						sStreamDef = new AVIOCTRLDEFs.SStreamDef(data2);
						mStreamDefs.add(sStreamDef);
						// Starts each listed stream on the camera with the stored account and
						// password as soon as it is parsed.
						camera.start(sStreamDef.channel, mAcc, mPwd);
					}
				}
			}
		} else if (avIOCtrlMsgType == 8191) {//报警事件通知
			if (data == null || data.length < 16) {
				return;
			}
			// The event code is the little-endian int at byte offset 12, which is why at least 16
			// bytes are required.
			int alarmEvent = Packet.byteArrayToInt_Little(data, 12);
			if (alarmEvent == 1) {
				//移动侦测事件触发
				if (bIsMotionDetected == false)
					mEventCount++;
				// mEventCount rises only on a start code that arrives while the matching flag is
				// clear; the stop code clears the flag again. Motion codes 1, 1, 4, 1 therefore
				// count 2 events, and the IO pair 3 and 6 behaves the same way.
				bIsMotionDetected = true;
			} else if (alarmEvent == 4) {
				//移动侦测事件消失
				bIsMotionDetected = false;
			} else if (alarmEvent == 3) {
				//其他事件触发
				if (bIsIOAlarm == false)
					mEventCount++;
				bIsIOAlarm = true;
			} else if (alarmEvent == 6) {
				//其他事件结束
				bIsIOAlarm = false;
			}
		}
		else  if (avIOCtrlMsgType == 929) {//获取时区应答
			// Needs 12 header bytes plus the full 256-byte string: size, support flag and GMT
			// difference, each a little-endian int at offsets 0, 4 and 8.
			if (data == null || data.length < 12 + szTimeZoneString.length) {
				return;
			}
			byte[] data5 = new byte[4];
			byte[] data6 = new byte[4];
			byte[] data7 = new byte[4];
			System.arraycopy(data, 0, data5, 0, 4);
			cbSize = Packet.byteArrayToInt_Little(data5);
			System.arraycopy(data, 4, data6, 0, 4);
			nIsSupportTimeZone = Packet.byteArrayToInt_Little(data6);
			System.arraycopy(data, 8, data7, 0, 4);
			nGMTDiff = Packet.byteArrayToInt_Little(data7);
			// Copies into the existing buffer, so a reference returned earlier by
			// getTimeZoneString shows the new contents.
			System.arraycopy(data, 12, szTimeZoneString, 0, 256);
			try {
				String content = new String(szTimeZoneString, 0, szTimeZoneString.length, "utf-8");
				android.util.Log.i("szTimeZoneString", content);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else if (avIOCtrlMsgType == 945) {//设置时区应答
			// Parses the set-time-zone reply with the same layout as the get reply, so both leave
			// the fields in the same state.
			if (data == null || data.length < 12 + szTimeZoneString.length) {
				return;
			}
			byte[] data5 = new byte[4];
			byte[] data6 = new byte[4];
			byte[] data7 = new byte[4];
			System.arraycopy(data, 0, data5, 0, 4);
			cbSize = Packet.byteArrayToInt_Little(data5);
			System.arraycopy(data, 4, data6, 0, 4);
			nIsSupportTimeZone = Packet.byteArrayToInt_Little(data6);
			System.arraycopy(data, 8, data7, 0, 4);
			nGMTDiff = Packet.byteArrayToInt_Little(data7);
			System.arraycopy(data, 12, szTimeZoneString, 0, 256);
		}
	}

	/**
	 * 根据时区码获取对应当前手机系统语言的名称
	 */
	private void initTimeZone(int GMTDiff) {
		// Reloads the CSV on every call, so the list follows the current language setting.
		getTimeZoneCSV();
		String zoneName;
		for (int i = 0; i < timeZoneList.length; i++) {
			// The loop body runs at most once. If GMTDiff is a valid index, the name is the text
			// before the newline in that entry, for example index 3 of a 35-entry list. If GMTDiff
			// is out of range, timeZoneName keeps its previous value.
			if (GMTDiff < timeZoneList.length) {
				zoneName = timeZoneList[GMTDiff].split("\\n")[0];
				this.timeZoneName = zoneName;
				break;
			}
		}
	}

	/**
	 * 获取时区列表
	 */
	private void getTimeZoneCSV() {
		int count = 0;
		int count1 = 0;
		int count2 = 0;
		int count3 = 0;
		int count4 = 0;
		int count5 = 0;
		// countAll[i+1] holds the running total after file i, and file i is written starting at
		// index countAll[i]. With the single file shown, countAll[1] is the total and writing
		// starts at 0.
		String[] fileName = { "timeZone.csv" };
		TimeZone tz = TimeZone.getDefault();
		String strTz = tz.getDisplayName(false, TimeZone.SHORT);
		String timeID = tz.getID();
		// Only the first fileName.length + 1 slots are used; the rest stay 0.
		int[] countAll = { count, count1, count2, count3, count4, count5 };
	
		for (int i = 1; i <= fileName.length; i++) {
			countAll[i] = getConut(fileName[i - 1], countAll[i - 1]);
		}
		// Sized from the counting pass. For example, a CSV of 40 lines with 5 whose third column
		// is "--" gives arrays of 35, which getCSVdata then fills from index 0.
		timeZoneList = new String[countAll[1]];
		timeZoneNameList = new String[countAll[1]];
		for (int i = 0; i < fileName.length; i++) {
			getCSVdata(fileName[i], countAll[i]);
		}
	}

	/**
	 * 获取并存放时区码集合
	 */
	private void getCSVdata(String fileName, int countAll) {
		InputStream inputStream = null;
		BufferedReader reader = null;
		try {
			// Reads the CSV from app assets as GBK text, splitting each line on commas; each line
			// needs at least three columns, or the index access below throws.
			inputStream = context.getResources().getAssets().open(fileName);
			reader = new BufferedReader(new InputStreamReader(inputStream, "GBK"));
			String line;
			String[] timeZoneStr;
			// Takes the Chinese name from column 0 when the language ends in "zh" and the English
			// name from column 1 when it ends in "en". For any other language no entry is written,
			// and the arrays keep null slots.
			String mLan = context.getResources().getConfiguration().locale.getLanguage();
			try {
				while ((line = reader.readLine()) != null) {
					timeZoneStr = line.split(",");
					// Skips rows whose third column is "--". getConut skips the same rows, so both
					// passes agree on the number of entries.
					if (timeZoneStr[2].equals("--"))
						continue;
					if (mLan.endsWith("zh")) {
						timeZoneList[countAll] = timeZoneStr[0] + "\n" + timeZoneStr[2];
						timeZoneNameList[countAll] = timeZoneStr[0];
						countAll++;
					}
					if (mLan.endsWith("en")) {
						timeZoneList[countAll] = timeZoneStr[1] + "\n" + timeZoneStr[2];
						timeZoneNameList[countAll] = timeZoneStr[1];
						countAll++;
					}
				}
			} catch (IOException e) {
			} finally {
				try {
					inputStream.close();
					reader.close();
				} catch (IOException e) {
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 统计有效时区码的数量
	 */
	private int getConut(String fileName, int count) {
		InputStream inputStream = null;
		BufferedReader reader = null;

		try {

			inputStream = context.getResources().getAssets().open(fileName);
			// Counts the same rows that getCSVdata will write, so the arrays it sizes match what
			// is filled.
			reader = new BufferedReader(new InputStreamReader(inputStream));
			String line;
			String[] timeZoneStr;
			try {
				while ((line = reader.readLine()) != null) {
					timeZoneStr = line.split(",");
					if (timeZoneStr[2].equals("--"))
						continue;
					count++;
				}
			} catch (IOException e) {
			} finally {
				try {
					inputStream.close();
					reader.close();
				} catch (IOException e) {
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Returns the starting count plus the number of rows kept, so totals can accumulate across
		// files. An unreadable asset returns the input unchanged.
		return count;
	}

	public Setting_State getSetting_State() {
		// Created lazily, so callers never receive null unless setSetting_State stored one and it
		// is read back before being replaced.
		if(setting_state == null)
			setting_state = new Setting_State();
		return setting_state;
	}
	public void setSetting_State(Setting_State setting_state) {
		this.setting_state = setting_state;
	}
	public Setting_State setting_state;

	public PTZParameter getPtzParameter() {
		return ptzParameter;
	}
	public void setPtzParameter(PTZParameter ptzParameter) {
		this.ptzParameter = ptzParameter;
	}

	public PTZParameter ptzParameter;

	/**
	 * Stopping an AV channel also ends the push-tag retry thread, so a tag request still pending
	 * at that point is abandoned until addJpushTag or deleteJpushTag is called again.
	 */
	@Override
	public void stop(int avChannel) {
		super.stop(avChannel);
		stopJpushSetThread();
	}

	public int getCameraChannel() {
		return mCameraChannel;
	}
	public void setCameraChannel(int mCameraChannel) {
		this.mCameraChannel = mCameraChannel;
	}
	public int getEventNotification() {
		return eventNotification;
	}
	public void setEventNotification(int eventNotification) {
		this.eventNotification = eventNotification;
	}

	@Override
	public String toString() {
		// Builds a debug string from nearly every field, including both time zone arrays, the raw
		// 256-byte buffer, the stream list and the tag thread.
		return "MyCamera{" +
				"TAG='" + TAG + '\'' +
				", LastAudioMode=" + LastAudioMode +
				", Online=" + Online +
				", isHaveNewAlarmMessage=" + isHaveNewAlarmMessage +
				", timeZoneList=" + Arrays.toString(timeZoneList) +
				", timeZoneNameList=" + Arrays.toString(timeZoneNameList) +
				", timeZoneName='" + timeZoneName + '\'' +
				", mPostition=" + mPostition +
				", mName='" + mName + '\'' +
				", mImei='" + mImei + '\'' +
				", mUID='" + mUID + '\'' +
				", mAcc='" + mAcc + '\'' +
				", mPwd='" + mPwd + '\'' +
				", mCameraChannel=" + mCameraChannel +
				", eventNotification=" + eventNotification +
				", context=" + context +
				", isShare='" + isShare + '\'' +
				", audioFormat=" + audioFormat +
				", firmvareVersion=" + firmvareVersion +
				", isDeviceNameSetSuccess=" + isDeviceNameSetSuccess +
				", isAppInfoSetSuccess=" + isAppInfoSetSuccess +
				", isTimeZoneSetSuccess=" + isTimeZoneSetSuccess +
				", isGetAudioFormatSuccess=" + isGetAudioFormatSuccess +
				", isNameTZAppInfoSetSuccess=" + isNameTZAppInfoSetSuccess +
				", isGetAlarmStateSuccess=" + isGetAlarmStateSuccess +
				", isGetSysParamsSuccess=" + isGetSysParamsSuccess +
				", isSetAlarmStateSuccess=" + isSetAlarmStateSuccess +
				", isAddJpushSuccess=" + isAddJpushSuccess +
				", isDeleteJpushSuccess=" + isDeleteJpushSuccess +
				", isNeedUpdataVersion=" + isNeedUpdataVersion +
				", isAlarmStateSetting=" + isAlarmStateSetting +
				", isAlarmSetTimeout=" + isAlarmSetTimeout +
				", isLocalDevice=" + isLocalDevice +
				", message_num='" + message_num + '\'' +
				", unread_message_number='" + unread_message_number + '\'' +
				", message_new_time='" + message_new_time + '\'' +
				", version=" + version +
				", downloadChannel=" + downloadChannel +
				", isExtend=" + isExtend +
				", mEventCount=" + mEventCount +
				", cbSize=" + cbSize +
				", nIsSupportTimeZone=" + nIsSupportTimeZone +
				", nGMTDiff=" + nGMTDiff +
				", szTimeZoneString=" + Arrays.toString(szTimeZoneString) +
				", bIsMotionDetected=" + bIsMotionDetected +
				", bIsIOAlarm=" + bIsIOAlarm +
				", mUUID=" + mUUID +
				", mStreamDefs=" + mStreamDefs +
				", deviceType='" + deviceType + '\'' +
				", mSnapshotUrl='" + mSnapshotUrl + '\'' +
				", jpushState=" + jpushState +
				", alarmState=" + alarmState +
				", lastAlarmState=" + lastAlarmState +
				", setting_state=" + setting_state +
				", ptzParameter=" + ptzParameter +
				", jpushSetThread=" + jpushSetThread +
				'}';
	}
}
