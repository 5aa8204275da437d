/*
 * Public-field record for one device; isShare is an int flag, and nothing validates its value.
 */
package com.pelrora.bean;

public class DeviceBean {

    /**
     * 云设备 uid
     */
    public String uid;

    /**
     * 云设备用户密码
     */
    public String devicePass;

    /**
     * 云设备名
     */
    public String deviceName;

    /**
     * 设备类型
     */
    public String deviceType;

    /**
     * 是否共享设备
     */
    public int isShare;

}
