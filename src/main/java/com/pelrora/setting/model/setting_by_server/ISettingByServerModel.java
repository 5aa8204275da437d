/*
 * Declares the option lists for each camera setting. Each list comes as a names array for display
 * and an int values array, declared side by side. Callers such as a settings presenter can stay
 * unaware of where the arrays come from, because implementations only have to return them.
 */
package com.pelrora.setting.model.setting_by_server;

public interface ISettingByServerModel {

    /**
     * 全部摄像机与单个摄像机存储模式文件
     */
    String[] getStorageModeNames();

    /**
     * Codes for the storage mode options, declared beside the names above; an entry and its name
     * are meant to share an index.
     */
    int[] getStorageModeValues();

    /**
     * 摄像机指示灯状态配置文件
     */
    String[] getLedSateNames();

    int[] getLedSateValues();

    /**
     * 摄像机语音提示语言配置文件
     */
    String[] getLanguageNames();

    int[] getLanguageValues();

    /**
     * 拍照张数配置文件
     */
    String[] getPhotoNumberNames();

    int[] getPhotoNumberValues();

    /**
     * 视频录制时长配置文件
     */
    String[] getVideoLengthNames();

    int[] getVideoLengthValues();

    /**
     * 提醒方式配置文件
     */
    String[] getNotifyMethodNames();

    int[] getNotifyMethodValues();

    /**
     * 报警类型配置文件
     */
    String[] getAlarmTypeNames();

    int[] getAlarmTypeValues();

    /**
     * 报警动作配置文件
     */
    String[] getAlarmActionTypeNames();

    int[] getAlarmActionTypeValues();

    /**
     * 呼叫方式配置文件
     */
    String[] getPhoneNotifyTimesNames();

    int[] getPhoneNotifyTimesValues();

    /**
     * 监听权限配置文件
     */
    String[] getListenPermissionsNames();

    int[] getListenPermissionsValues();

    /**
     * 摄像机工作模式配置文件
     */
    String[] getWorkModeSetNames();

    int[] getWorkModeSetValues();

    /**
     * 摄像机GPRS连接配置文件
     */
    String[] getGPRSConnectNames();

    int[] getGPRSConnectValues();
}
