/*
 * Builds the text of the SMS firmware-upgrade command sent to a device.
 */
package com.pelrora.setting.tag;

import android.text.TextUtils;

/**
 * 发给设备的短信指令
 */
public class SMSOrder {

    /** 固件升级指令 */
    private static final String UPGRADE = "UPGRADE#";

    /**
     * 固件升级的短信指令，设备版本未知时返回空字符串
     */
    public static String getSMSUpgradleOrder(String version) {
        // A null or empty version yields ""; any other version returns the same fixed command.
        if (TextUtils.isEmpty(version)) {
            return "";
        }
        return UPGRADE;
    }
}
