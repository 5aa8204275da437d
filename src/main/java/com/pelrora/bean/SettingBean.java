/*
 * Models a device settings reply: ret holds a result code, and arr holds a Param that pairs a
 * device uid with a SettingInfo. SettingInfo is a flat set of public int and String settings, each
 * starting at the default written beside it. TimeInfomation holds one start-to-end time window
 * with an enabled flag. Only SettingInfo and TimeInfomation implement Serializable, so they can be
 * serialized alone, while the outer SettingBean and Param cannot.
 */
package com.pelrora.bean;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class SettingBean {

    public int ret;
    public Param arr;

    public static class Param {
        public String uid;
        public SettingInfo setting;
    }

    public static class SettingInfo implements Serializable {

        public int mWorkingMode = 1;
        public int uploadInterval = 3600;
        public int videoStoreMode = 1;
        public int photoStoreMode = 1;
        public int audioStoreMode = 1;
        public int fortificationStatus = 0;
        public int timingFortificationSwitch = 0;
        public int pclAlarmStatus = 1;
        public int pclAlarmSwitch = 1;
        public int alarmUploadType = 1;
        public int bootAlarmSwith = 0;
        public int lowPowerAlarmSwitch = 1;
        public int monitorPermitSwitch = 1;
        public int callPhoneAlarmFrequency = 0;
        /**
         * allowSosAlarm, sosPhoneNumber and mTimeInfomations are never initialized here. They stay
         * null until assigned, so code that reads them must check for null.
         */
        public List<String> allowSosAlarm;
        public List<String> sosPhoneNumber;
        public int language = 0;
        public int chargerInSwitch = 0;
        public int chargerOutSwitch = 1;
        public List<TimeInfomation> mTimeInfomations;
        public int adaptiveApnSwitch = 1;
        public int videoResolution = 0;
        public int photoResolution = 0;
        public int monitorSwitch = 0;
        public int pirAlarmType = 0;
        public int pirAlarmActionType = 0;
        public int videoAlarmInterval = 60;
        public int videoAlarmParameter = 5;
        public int photoAlarmInterval = 10;
        public int photoAlarmParameter = 3;

        public int audioAlarmInterval = 120;
        public int audioAlarmParameter = 60;
        public int ledLampState = 5;
        public int limitOperationSwtich = 0;
        public int gprsReconnectionNumber = 3;
        public int gprsEnableSwitch = 1;
        public int videoDuration = 5;
        public int photoNumber = 1;
        public int soundRecored = 60;
        public int photoInterval = 10;
        public int adaptationTimeZoneSwitch = 1;
        public String timeZoneLongitude = "E";
        public int timeZoneHours = 8;
        public int timeZoneMinutes = 0;
        /**
         * 0xf is 15, and toString prints it in decimal as appType=15.
         */
        public int appType = 0xf;
        /**
         * Empty-string defaults mean toString prints '' for the phone number and device name.
         * currentVersion and remoteVersion start null and print 'null'.
         */
        public String devicesPhoneNumber="";
        /**
         * 设备显示名称
         */
        public String deviceName = "";
        public String currentVersion;
        public String remoteVersion;
        /**
         * 报警蜂鸣器开关
         */
        public int alarmWhistleSwitch = 0;
        /**
         * This is an int, yet toString wraps it in quotes, for example haveNewVersion='0'.
         */
        public int haveNewVersion;
        /**
         * 是否周期拍照
         */
        public int timeTakePhotos = 0;
        @Override
        public String toString() {
            // Labels the output SettingState rather than SettingInfo. sosPhoneNumber and
            // mTimeInfomations are wrapped in a one-element array before Arrays.toString, so they
            // print inside an extra pair of brackets: a list of a and b prints as [[a, b]], and
            // null prints as [null]. allowSosAlarm is appended directly and prints null or [a, b].
            // mTimeInfomations appears after photoResolution, not in declaration order.
            return "SettingState{" +
                    "mWorkingMode=" + mWorkingMode +
                    ", uploadInterval=" + uploadInterval +
                    ", videoStoreMode=" + videoStoreMode +
                    ", photoStoreMode=" + photoStoreMode +
                    ", audioStoreMode=" + audioStoreMode +
                    ", fortificationStatus=" + fortificationStatus +
                    ", timingFortificationSwitch=" + timingFortificationSwitch +
                    ", pclAlarmStatus=" + pclAlarmStatus +
                    ", pclAlarmSwitch=" + pclAlarmSwitch +
                    ", alarmUploadType=" + alarmUploadType +
                    ", bootAlarmSwith=" + bootAlarmSwith +
                    ", lowPowerAlarmSwitch=" + lowPowerAlarmSwitch +
                    ", monitorPermitSwitch=" + monitorPermitSwitch +
                    ", callPhoneAlarmFrequency=" + callPhoneAlarmFrequency +
                    ", allowSosAlarm=" + allowSosAlarm +
                    ", sosPhoneNumber=" + Arrays.toString(new List[]{sosPhoneNumber}) +
                    ", language=" + language +
                    ", chargerInSwitch=" + chargerInSwitch +
                    ", chargerOutSwitch=" + chargerOutSwitch +
                    ", adaptiveApnSwitch=" + adaptiveApnSwitch +
                    ", videoResolution=" + videoResolution +
                    ", photoResolution=" + photoResolution +
                    ", mTimeInfomations=" + Arrays.toString(new List[]{mTimeInfomations}) +
                    ", monitorSwitch=" + monitorSwitch +
                    ", pirAlarmType=" + pirAlarmType +
                    ", pirAlarmActionType=" + pirAlarmActionType +
                    ", videoAlarmInterval=" + videoAlarmInterval +
                    ", videoAlarmParameter=" + videoAlarmParameter +
                    ", photoAlarmInterval=" + photoAlarmInterval +
                    ", photoAlarmParameter=" + photoAlarmParameter +
                    ", audioAlarmInterval=" + audioAlarmInterval +
                    ", audioAlarmParameter=" + audioAlarmParameter +
                    ", ledLampState=" + ledLampState +
                    ", limitOperationSwtich=" + limitOperationSwtich +
                    ", gprsReconnectionNumber=" + gprsReconnectionNumber +
                    ", gprsEnableSwitch=" + gprsEnableSwitch +
                    ", videoDuration=" + videoDuration +
                    ", photoNumber=" + photoNumber +
                    ", soundRecored=" + soundRecored +
                    ", photoInterval=" + photoInterval +
                    ", adaptationTimeZoneSwitch=" + adaptationTimeZoneSwitch +
                    ", timeZoneLongitude='" + timeZoneLongitude + '\'' +
                    ", timeZoneHours=" + timeZoneHours +
                    ", timeZoneMinutes=" + timeZoneMinutes +
					", appType=" + appType +
					", devicesPhoneNumber='"+ devicesPhoneNumber +'\'' +
					", deviceName='"+ deviceName +'\'' +
                    ", currentVersion='"+ currentVersion +'\'' +
                    ", remoteVersion='"+ remoteVersion +'\'' +
                    ", haveNewVersion='"+ haveNewVersion +'\'' +
                    ", alarmWhistleSwitch='" + alarmWhistleSwitch + '\'' +
                    ", timeTakePhotos='" + timeTakePhotos + '\'' +
                    '}';
        }
    }

    /**
     * One time window whose fields all start at 0.
     */
    public static class TimeInfomation implements Serializable {
        public int enabled;
        public int startHour;
        public int startMin;
        public int endHour;
        public int endMin;

        @Override
        public String toString() {
            // Prints hours and minutes without zero padding and leaves out enabled: stored values
            // 8, 5, 17, 30 print as 8:5-17:30.
            return startHour + ":" + startMin + "-" + endHour + ":" + endMin;
        }
    }
}
