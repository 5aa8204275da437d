/*
 * Carries a login result with WeChat account data: a return code, a message, and an ArrData
 * holding one UserInfo plus a device list in which each device is marked as owned or shared.
 */
package com.pelrora.bean;

import java.util.ArrayList;

public class WXLoginResultBean {

    public static class DeviceInfo {
        public String deviceName;
        public String deviceType; // 设备品牌型号
        public String uid;
        public String devicePass; // 视频密码
        public int    isShare; // 0:表示是用户自己的IPC，1：表示该IPC是分享过来的
    }

    public static class UserInfo {
        public int    id;
        public String email;
        public String phone;
        public String pass;
        public String createTime;
        public String openId; // 微信oppenId
        public String wechatUserNickName; // 微信昵称
        public String wechatHeadImgUrl; // 微信头像url
        public int    validate; // 0是已激活，1是未激活
        public String appVersion; // app的版本号
        public String location;	// 返回的国家,中文
    }

    public static class ArrData {
        public UserInfo userInfo;
        /**
         * Not initialised here, so it stays null until assigned.
         */
        public ArrayList<DeviceInfo> deviceList;
    }

    public int     ret;

    public ArrData arr;

    public String msg;

}
