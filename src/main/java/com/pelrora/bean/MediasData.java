/*
 * Holds one recorded-media entry for a list: thumbnail URI, start times, file name, picture index,
 * a video flag and batch-delete selection state. The class is an Observable. The setters for the
 * first seven fields (picture index, file name, video flag, both time strings, URI and type ID)
 * each mark it changed and notify observers, so a registered view can refresh when those values
 * move. The event time, event status, batch-delete and selection setters change state without
 * notifying anyone.
 */
package com.pelrora.bean;

import com.tutk.IOTC.AVIOCTRLDEFs;

import java.io.Serializable;
import java.util.Observable;

/** 
 * 视频缩略图文件信息实体类，支持批量删除
 */
public class MediasData extends Observable implements Serializable {

	/**
	 * Observable is not Serializable, so only this class's own fields are written out. Registered
	 * observers are dropped, and a deserialized copy starts with an empty observer list.
	 */
	private static final long serialVersionUID = 1L;
	
	//不是视频录像
	public static final int NOVIDEO = 0;
	//视频录像
	public static final int VIDEO = 1;
	//视频缩略图URI
	private String uri;
	//视频录像文件开始录制时间
	private String time;
	//视频录像文件开始录制时间（时分秒）
	private String time_hms;
	//视频录像的Message中的typeID
	private int typeID;
	//是否是视频录像
	private int isVideo;
	//视频录像文件名
	private String filename;
	//图片的索引
	private String pic_index;
	//视频录像文件开始录制时间
	private AVIOCTRLDEFs.STimeDay event_time;
	//事件状态
	private int EventStatus;
	//是否是批量删除
	private boolean isBatchDelete;
	//是否被选中
	private boolean isSelected;
	
	public String getPic_Index() {
		return pic_index;
	}
	public void setPic_Index(String index) {
		this.pic_index = index;
		// setChanged must come first, because notifyObservers does nothing unless the changed flag
		// is set, and it clears the flag after notifying.
		setChanged();
		notifyObservers();
	}
	public String getFileName() {
		return filename;
	}
	public void setFileName(String filename) {
		this.filename = filename;
		setChanged();
		notifyObservers();
	}
	/**
	 * Returns the raw int flag rather than a boolean; compare it with NOVIDEO (0) or VIDEO (1).
	 */
	public int isVideo() {
		return isVideo;
	}
	public void setVideo(int isVideo) {
		this.isVideo = isVideo;
		setChanged();
		notifyObservers();
	}
	public String getTime_HMS() {
		return time_hms;
	}
	public void setTime_HMS(String time_hms) {
		this.time_hms = time_hms;
		setChanged();
		notifyObservers();
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
		setChanged();
		notifyObservers();
	}
	public String getUri() {
		return uri;
	}
	public void setUri(String uri) {
		this.uri = uri;
		setChanged();
		notifyObservers();
	}
	public int getTypeID() {
		return typeID;
	}
	public void setTypeID(int typeID) {
		this.typeID = typeID;
		setChanged();
		notifyObservers();
	}
	public AVIOCTRLDEFs.STimeDay getEvent_time() {
		return event_time;
	}
	/**
	 * From here down the setters skip setChanged and notifyObservers, so observers are not told
	 * about event time, status, batch-delete or selection changes.
	 */
	public void setEvent_time(AVIOCTRLDEFs.STimeDay event_time) {
		this.event_time = event_time;
	}
	public int getEventStatus() {
		return EventStatus;
	}
	public void setEventStatus(int eventStatus) {
		EventStatus = eventStatus;
	}
	public boolean isBatchDelete() {
		return isBatchDelete;
	}
	public void setBatchDelete(boolean isBatchDelete) {
		this.isBatchDelete = isBatchDelete;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	
	
}
