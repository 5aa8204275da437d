package com.pelrora.Config;

/**
 * 功能开关
 */
public class Flag {

    /** 应用升级信息是否从 fir.im 获取 */
    public static boolean isFirUpdate = false;

    /** 支持陀螺仪的全景画面是否默认全屏 */
    public static boolean isFullScreen = false;

    /** 是否开启AP直连（本地设备列表） */
    public static boolean isOpenAPDirectConnection = false;

    /** 是否支持 112、113 类型设备 */
    public static boolean isOpenAW = false;

    /** 中文环境下是否开启手机号注册登录 */
    public static boolean isOpenPhoneLogin = true;
}
