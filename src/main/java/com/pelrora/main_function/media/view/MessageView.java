/*
 * Screen callbacks the message presenter drives: support, device presence, device name, loading,
 * out-of-range, empty and failed results.
 */
package com.pelrora.main_function.media.view;

public interface MessageView {
    void showNotSupportUI();
    void showSupportUI();
    void noDeviceShowUI();
    void hasDeviceShowUI();
    void showPopDeviceName(String name);
    void showloadingDialog();
    void hideLoadingDialog();
    void showOutofCloudDayUI();
    void requestNoneMessage();
    void requestMessageFailed (Throwable ex);
    void init();

}
