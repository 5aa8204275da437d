/*
 * Groups the event payload classes sent over the event bus. Each is a small holder whose public
 * fields are filled by its constructor, and subscribers tell events apart by their class.
 */
package com.pelrora.utils.rx;

public class RxEvent {

    /**
     * Carries no data; the event's class alone is the message.
     */
    public static final class JpushSetEvent {
    }

    public static final class DelAlarmMessageEvent {
        public String uid;
        public String alarmTime;
        public int position;

        public DelAlarmMessageEvent(String uid, String alarmTime, int position) {
            this.uid = uid;
            this.alarmTime = alarmTime;
            this.position = position;
        }
    }

    public static final class BindingWXEvent {
        public int bindResult;

        public BindingWXEvent(int bindResult) {
            this.bindResult = bindResult;
        }
    }

    public static final class ItemCamerInfo {
        public int totalFlash;

        public ItemCamerInfo(int totalFlash) {
            this.totalFlash = totalFlash;
        }
    }


    public static final class CommonMsg {
        public String flag;

        /**
         * A value that can be passed as the flag of a CommonMsg.
         */
        public static String areaAlamSettingSuccess = "AREA_ALAM_SETTING_SUCCESS";

        public CommonMsg(String flag) {
            this.flag = flag;
        }
    }


}
