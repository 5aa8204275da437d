/*
 * Carries one APN profile as fourteen string fields that are set one at a time and then serialized
 * whole to JSON for a QR code. There are no getters, so the values are read back only through that
 * serialization. Any field left unset stays null, and how it appears in the JSON depends on the
 * serializer.
 */
package com.pelrora.bean;

/**
 * APN 设置（整体转为 JSON 放入二维码，字段名即 JSON 的键）
 */
public class ApnNode {

    private String name;
    private String apn;
    private String proxy;
    /**
     * port and mmsport are strings, so they go into the JSON exactly as given, with no numeric
     * check.
     */
    private String port;
    private String user;
    private String server;
    private String password;
    private String mmsc;
    private String mmsproxy;
    private String mmsport;
    private String mcc;
    private String mnc;
    private String numeric;
    private String type;

    public void setName(String name) {
        this.name = name;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMmsc(String mmsc) {
        this.mmsc = mmsc;
    }

    public void setMmsproxy(String mmsproxy) {
        this.mmsproxy = mmsproxy;
    }

    public void setMmsport(String mmsport) {
        this.mmsport = mmsport;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public void setNumeric(String numeric) {
        this.numeric = numeric;
    }

    public void setType(String type) {
        this.type = type;
    }
}
