/*
 * Holds one alarm record as parsed from the server JSON, plus client-only fields used for display.
 * The transient fields are skipped by Java serialization and by JSON libraries that honor
 * transient, so after parsing they start as null or false.
 */
package com.pelrora.bean;

import com.tutk.IOTC.AVIOCTRLDEFs;

/**
 * 服务器报警记录（getalarmrecords.api 返回的 results 中的一项，字段名即 JSON 的键）
 */
public class AlarmMessageBean {

    /** 报警时间（秒） */
    private String alarmTime;
    /** 报警类型 */
    public int alarmType;
    /** 录像时长 */
    private String alarmLen;
    /** 录像地址 */
    private String alarmUrl;
    /** 缩略图地址 */
    private String thumbnailUrl;
    /** 地址类型：1 云存储 */
    private int urlType;
    /** 已读状态：1 已读 */
    private int isRead;
    /** 本地缩略图路径 */
    private String photoPath;
    /** 时分秒 */
    private String time_hms;
    /** 时区偏移 */
    private String tzOffSet;

    /**
     * Null until a caller supplies it through setEvent_time after parsing.
     */
    private transient AVIOCTRLDEFs.STimeDay event_time;
    /**
     * This class has only getters for these two flags, no setters.
     */
    private transient boolean isEdit;
    private transient boolean isSelect;

    public String getAlarmTime() {
        return alarmTime;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public String getAlarmLen() {
        return alarmLen;
    }

    public String getAlarmUrl() {
        return alarmUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getUrlType() {
        return urlType;
    }

    public int getIsRead() {
        return isRead;
    }

    /**
     * Among the JSON fields, only isRead and time_hms can be changed after parsing.
     */
    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getTime_hms() {
        return time_hms;
    }

    public void setTime_hms(String time_hms) {
        this.time_hms = time_hms;
    }

    public String getTzOffSet() {
        return tzOffSet;
    }

    public AVIOCTRLDEFs.STimeDay getEvent_time() {
        return event_time;
    }

    public void setEvent_time(AVIOCTRLDEFs.STimeDay event_time) {
        this.event_time = event_time;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public boolean isSelect() {
        return isSelect;
    }
}
