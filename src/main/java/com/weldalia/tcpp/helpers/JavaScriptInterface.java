/*
 * Receives calls from page script in a WebView and records the checkbox and scroll state in static
 * fields. Native code then reads these through the static getters, so every instance shares one
 * state. clear resets both flags but keeps the last stored checked value.
 */
package com.weldalia.tcpp.helpers;

import android.webkit.JavascriptInterface;

public final class JavaScriptInterface {

    private static boolean isScrolled = false;
    private static boolean isRequiredChecked = false;
    private static String isChecked;

    @JavascriptInterface
    public void checked(String isChecked) {
        MyLogger.logErr("JAvascr " + isChecked);
        // Any non-null value other than "false" is stored and counts as checked. "false" or null
        // only lowers the flag and keeps the previously stored value.
        if (isChecked != null && !isChecked.equals("false")) {
            JavaScriptInterface.isChecked = isChecked;
            JavaScriptInterface.isRequiredChecked = true;
        } else {
            JavaScriptInterface.isRequiredChecked = false;
        }
    }

    @JavascriptInterface
    public void scrolled(boolean isScrolled) {
        MyLogger.logErr("Page is scrolled");
        JavaScriptInterface.isScrolled = isScrolled;
    }

    public static String getChecked() {
        return isChecked;
    }

    public static boolean isScrolled() {
        return isScrolled;
    }

    public static boolean isRequiredChecked() {
        return isRequiredChecked;
    }

    public static void clear(){
        isRequiredChecked = false;
        isScrolled = false;
    }

}
