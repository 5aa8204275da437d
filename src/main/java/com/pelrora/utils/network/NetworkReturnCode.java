/*
 * Builds a table that pairs numeric network error codes with messages, storing each pair as one
 * "code=message" string. Most messages come from the LanguageUtil singleton. Some use getString
 * and some use getChineseString, while a few entries are fixed literal text that never changes
 * with language. The table is rebuilt on every call, so each call asks LanguageUtil again and
 * picks up whatever strings it returns at that moment.
 */
package com.pelrora.utils.network;

import com.pelrora.utils.LanguageUtil;

/**
 * 网络返回错误码
 */

public class NetworkReturnCode {

    /**
     * The class holds no state, and its only other member is static, so the table can be read
     * without an instance.
     */
    public NetworkReturnCode() {

    }

    /**
     * 错误码映射表
     */
    public static String[] getNetworkCode() {
        // A new array is created on every call, so a caller can change its copy without affecting
        // later calls. Entries run in rising code order, but the codes have gaps: 104 jumps to
        // 200, and 311 jumps to 500. Because of this, a code's position does not follow from its
        // value, and a lookup must compare the text before the first '='. Some codes share a
        // message key, such as 308 and 1204, and 504 and 515. The trailing comma after 1205 is
        // legal in a Java array initializer and adds no element.
        String[] networkError = new String[]{
                "100=" + LanguageUtil.getInstance().getString("system_exception"),
                "101=" + LanguageUtil.getInstance().getString("parameter_error"),
                "102=" + LanguageUtil.getInstance().getString("verification_timeout"),
                "103=" + LanguageUtil.getInstance().getString("verification_link_expired"),
                "104=" + LanguageUtil.getInstance().getChineseString("user_not_exist_constantLang"),
                "200=" + LanguageUtil.getInstance().getString("email_registered"),
                "201=" + LanguageUtil.getInstance().getChineseString("to_verified_constantLang"),
                "202=" + LanguageUtil.getInstance().getString("account_comfirm_password_diffrent"),
                "203=" + LanguageUtil.getInstance().getString("email_not_registered"),
                "204=" + LanguageUtil.getInstance().getString("username_or_password_error"),
                "205=" + LanguageUtil.getInstance().getString("email_verified"),
                "300=" + LanguageUtil.getInstance().getString("device_bound"),
                "301=" + LanguageUtil.getInstance().getString("device_not_found"),
                "302=" + LanguageUtil.getInstance().getString("device_not_bound"),
                "303=" + LanguageUtil.getInstance().getString("shared_email_not_registered"),
                "304=" + LanguageUtil.getInstance().getString("device_unbound"),
                "305=" + LanguageUtil.getInstance().getString("not_device_owner"),
                "306=" + LanguageUtil.getInstance().getString("device_shared_user"),
                "307=" + LanguageUtil.getInstance().getString("not_share_yourself"),
                "308=" + LanguageUtil.getInstance().getString("password_error"),
                "309=" + LanguageUtil.getInstance().getString("sharing_failed"),
                "310=" + LanguageUtil.getInstance().getString("about_getjson_error"),
                "311=IMEI error",
                "500=" + LanguageUtil.getInstance().getChineseString("phone_number_registered_constantLang"),
                "501=" + LanguageUtil.getInstance().getChineseString("phone_number_not_registered_constantLang"),
                "502=短信验证码未过期",
                "503=" + LanguageUtil.getInstance().getChineseString("sms_verification_code_send_error_constantLang"),
                "504=" + LanguageUtil.getInstance().getChineseString("sms_verification_code_maximum_limit_constantLang"),
                "505=" + LanguageUtil.getInstance().getChineseString("sms_verification_code_inconsistent_constantLang"),
                "506=" + LanguageUtil.getInstance().getChineseString("sms_verification_code_invalid_constantLang"),
                "507=" + LanguageUtil.getInstance().getChineseString("sms_share_password_invalid_constantLang"),
                "508=" + LanguageUtil.getInstance().getChineseString("share_phone_number_inconsistent_constantLang"),
                "509=短信已发送",
                "510=微信登录，必须先绑定手机号码",
                "511=" + LanguageUtil.getInstance().getChineseString("phone_number_bound_wechat_constantLang"),
                "512=" + LanguageUtil.getInstance().getChineseString("wechat_bound_mobile_number_constantLang"),
                "513=Blacklist of numbers",
                "514=SMS sending channel is abnormal",
                "515=" + LanguageUtil.getInstance().getChineseString("sms_verification_code_maximum_limit_constantLang"),
                "516=Busy service",
                "1204=" + LanguageUtil.getInstance().getString("password_error"),
                "1205=" + LanguageUtil.getInstance().getString("log_off_error_1205"),
        };
        // The returned array always holds 42 entries: five 100s, six 200s, twelve 300s, seventeen
        // 500s, plus 1204 and 1205.
        return networkError;
    }
}
