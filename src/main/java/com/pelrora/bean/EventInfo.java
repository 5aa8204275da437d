/*
 * Public-field record of one device event: its time, type, status, thumbnail index and URI, with
 * no behavior.
 */
package com.pelrora.bean;

import com.tutk.IOTC.AVIOCTRLDEFs;

/**
 * 设备上的一条事件记录
 */
public class EventInfo {

    public AVIOCTRLDEFs.STimeDay EventTime;
    public int EventType;
    public int EventStatus;
    /** 缩略图序号 */
    public String Index;
    public String uri;
}
