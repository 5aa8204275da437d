package com.pelrora.Config;

/**
 * 全局配置
 */
public class Config {

    /**
     * 固件升级提示的判断方式：1 只比较本地 OTA 版本号与服务器 OTA 版本号；
     * 其他值综合比较版本号和 OTA 版本号
     */
    public static int FIRMWARE_UPDATA_WAY = 0;

    /**
     * 界面方向是否从左到右（BaseApplication 启动时按当前语言设置）
     */
    public static boolean isLTR = true;

    /**
     * 是否显示24小时报警（首页按所点设备类型设置）
     */
    public static boolean show24HourAlam = true;
}
