/*
 * Holds one selectable list entry: a display name, an integer value, a device UID, an IMEI and a
 * selected flag.
 */
package com.pelrora.bean;

/**
 * 可选的一项（设备或加密方式）
 */
public class MessageItem {

    private String name;
    private int value;
    private String uid;
    private String imei;
    /**
     * Starts false, and only setIsSelect changes it.
     */
    private boolean isSelect;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * value can be set, but this class has no getter to read it back.
     */
    public void setValue(int value) {
        this.value = value;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
