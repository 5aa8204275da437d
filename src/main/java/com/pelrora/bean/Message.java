/*
 * Carries one alarm or media message for a device: identifiers, photo and video names and paths,
 * time strings, a time-zone offset, an optional screenshot and thumbnail, and edit, read and
 * select flags. It extends Observable, but none of its setters call setChanged or notifyObservers,
 * so observers added to it get no updates from these methods. Each field is set on its own.
 * Nothing here derives one value from another or checks that related fields agree, such as a video
 * name with its path.
 */
package com.pelrora.bean;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.tutk.IOTC.AVIOCTRLDEFs;

import java.io.Serializable;
import java.util.Observable;

public class Message  extends Observable  implements Serializable{
	
	/**
	 * VIDEO here is 2, while MediasData.VIDEO is 1, so the video flags of the two classes cannot
	 * be compared directly.
	 */
	public static final int NOVIDEO = 0;
	public static final int VIDEO = 2;
	private String UID;
	private int device_type;
	private String photoIndex;
	/**
	 * Drawable and Bitmap are not Serializable, so screenshot and videoCapture are transient and
	 * are not kept when a Message is serialized.
	 */
	private transient Drawable screenshot;
	private String photoTime;//照片创建的时间
	private String photoPath;//照片的路径
	private String photoName;//照片的名字
	private String videoName;//录像的名字
	private String videoPath;//录像的路径
	private transient Bitmap videoCapture;//录像的缩略图
	private String time;
	private String uri;
	private String time_hms;
	private String tzOffSet;
	private int message_type;
	private String cameraName;
	
	/**
	 * These are three independent flags that all start false. They are read by isEdit(), isRead()
	 * and isSelect() and written by setIsEdit, setIsRead and setIsSelect.
	 */
	private boolean isEdit;
	private boolean isRead;
	private boolean isSelect;
	
	private String alarmTime;
	private String videoDuring;
	private String videoPhotoPath;
	private int play_type;
	private AVIOCTRLDEFs.STimeDay event_time;
	private int EventStatus;
	
	/**
	 * Leaves every field at its default: null strings and objects, zero ints and false flags.
	 */
	public Message() {
		super();
	}
	
	/**
	 * Fills only the photo path, photo name and device type. Every other field, including the time
	 * strings and UID, keeps its default until its setter runs.
	 */
	public Message(String photoPath, String photoName, int device_type) {
		super();
		this.photoPath = photoPath;
		this.photoName = photoName;
		this.device_type = device_type;
	}
	
	public String getCameraName() {
		return cameraName;
	}
	
	public void setCameraName(String cameraName) {
		this.cameraName = cameraName;
	}
	
	/**
	 * Returns null on a deserialized copy because videoCapture is transient, so callers must be
	 * ready to rebuild or skip the thumbnail.
	 */
	public Bitmap getVideoCapture() {
		return videoCapture;
	}
	
	public void setVideoCapture(Bitmap videoCapture) {
		this.videoCapture = videoCapture;
	}
	
	public String getAlarmTime() {
		return alarmTime;
	}
	
	public void setAlarmTime(String alarmTime) {
		this.alarmTime = alarmTime;
	}
	
	public String getVideoPhotoPath() {
		return videoPhotoPath;
	}
	
	public void setVideoPhotoPath(String videoPhotoPath) {
		this.videoPhotoPath = videoPhotoPath;
	}
	
	public String getUID() {
		return UID;
	}
	
	public void setUID(String uID) {
		UID = uID;
	}
	
	public String getUri() {
		return uri;
	}
	
	public void setUri(String uri) {
		this.uri = uri;
	}
	
	public String getTime_hms() {
		return time_hms;
	}
	
	public void setTime_hms(String time_hms) {
		this.time_hms = time_hms;
	}
	
	public String getVideoDuring() {
		return videoDuring;
	}
	
	public void setVideoDuring(String videoDuring) {
		this.videoDuring = videoDuring;
	}
	
	public AVIOCTRLDEFs.STimeDay getEvent_time() {
		return event_time;
	}
	
	public void setEvent_time(AVIOCTRLDEFs.STimeDay event_time) {
		this.event_time = event_time;
	}
	
	public int getEventStatus() {
		return EventStatus;
	}
	
	public void setEventStatus(int eventStatus) {
		EventStatus = eventStatus;
	}
	
	public String getPhotoIndex() {
		return photoIndex;
	}
	
	public void setPhotoIndex(String photoIndex) {
		this.photoIndex = photoIndex;
	}
	
	public String getPhotoTime() {
		return photoTime;
	}
	
	public void setPhotoTime(String photoTime) {
		this.photoTime = photoTime;
	}
	
	public String getPhotoPath() {
		return photoPath;
	}
	
	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}
	
	public String getPhotoName() {
		return photoName;
	}
	
	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}
	
	public String getVideoName() {
		return videoName;
	}
	
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}
	
	public String getVideoPath() {
		return videoPath;
	}
	
	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}
	
	public String getTime() {
		return time;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	
	public String getTzOffSet() {
		return tzOffSet;
	}
	
	public void setTzOffSet(String tzOffSet) {
		this.tzOffSet = tzOffSet;
	}
	
	public int getMessage_type() {
		return message_type;
	}
	
	public void setMessage_type(int message_type) {
		this.message_type = message_type;
	}
	
	public int getDevice_type() {
		return device_type;
	}
	
	public void setDevice_type(int device_type) {
		this.device_type = device_type;
	}
	
	/**
	 * Like getVideoCapture, this returns null after deserialization even if a screenshot was set
	 * before.
	 */
	public Drawable getScreenshot() {
		return screenshot;
	}
	
	public void setScreenshot(Drawable screenshot) {
		this.screenshot = screenshot;
	}
	
	public int getPlay_type() {
		return play_type;
	}
	
	public void setPlay_type(int play_type) {
		this.play_type = play_type;
	}
	
	public boolean isEdit() {
		return isEdit;
	}
	
	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
	
	public boolean isRead() {
		return isRead;
	}
	
	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}
	
	public boolean isSelect() {
		return isSelect;
	}
	
	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	
}
