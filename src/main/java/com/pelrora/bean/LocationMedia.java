/*
 * Describes one stored media file by its path and name, with edit, select and read flags, a device
 * type, a message type and an event time. getPhotoIndex and getPhotoTime rebuild their values from
 * photoName on each call and store them in fields, so they always follow the current name.
 */
package com.pelrora.bean;

import android.text.TextUtils;

import com.tutk.IOTC.AVIOCTRLDEFs;

public class LocationMedia {

    private String photoPath;
    private String photoName;
	private String photoIndex;
	private String photoTime;
	private String time_hms;
	private int device_type;
	private boolean isEdit;
	private boolean isSelect;
    private boolean isRead ;
	private AVIOCTRLDEFs.STimeDay event_time;

	private int message_type;

	public int getMessage_type() {
		return message_type;
	}

	public void setMessage_type(int message_type) {
		this.message_type = message_type;
	}

	/**
	 * The edit, select and read flags start false, and message_type starts at 0.
	 */
	public LocationMedia(String photoPath, String photoName,int device_type) {
        this.photoPath = photoPath;
        this.photoName = photoName;
		this.device_type=device_type;
    }
	
	public boolean isEdit() {
		return isEdit;
	}
	
	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
	
	public boolean isSelect() {
		return isSelect;
	}
	
	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public boolean isRead() {
		return isRead;
	}
	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}

	public int getDevice_type() {
		return device_type;
	}

	public void setDevice_type(int device_type) {
		this.device_type = device_type;
	}

	public String getPhotoIndex() {
		if(TextUtils.isEmpty(photoName)){
			photoIndex="";
		}else{
			// Takes the text before the first "_": "12_0830.jpg" gives "12", and a name with no
			// "_" is returned whole.
			photoIndex=photoName.split("_")[0];
		}
		return photoIndex;
	}

	/**
	 * A non-empty name without "_" gives "", as an empty name does; "12_0830.jpg" gives
	 * "0830.jpg".
	 */
	public String getPhotoTime() {
		if(TextUtils.isEmpty(photoName) || !photoName.contains("_")){
			photoTime="";
		}else{
			// The limit of -1 keeps empty parts, so "12_" gives "". Only the part between the
			// first and second "_" is returned, so "12_0830_a.jpg" gives "0830".
			photoTime=photoName.split("_", -1)[1];
		}
		return photoTime;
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
}
