/*
 * Sends the SMS request result to RegisterActivity's handler: a parsed 0 becomes 1034 and a
 * failure 1035, while other codes pass unchanged.
 */
package com.pelrora.account;

import com.pelrora.log.AppLogger;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.network.ICallback;

class SmsCodeCallback implements ICallback {

    final RegisterActivity activity;

    SmsCodeCallback(RegisterActivity registerActivity) {
        activity = registerActivity;
    }

    @Override
    public void onSuccess(String json) {
        AppLogger.i("getSMSValidCode--->result:" + json);
        int errorCode = HttpConnectUtilV2.getCodeByParseResult(json);
        if (errorCode == 0) {
            // SMS code sent
            activity.handler.sendEmptyMessage(1034);
        } else {
            activity.handler.sendEmptyMessage(errorCode);
            // No countdown starts after a rejected request, so the button is enabled again 100 ms
            // later on the UI thread.
            activity.sms_code.postDelayed(() -> activity.sms_code.setEnabled(true), 100);
        }
    }

    @Override
    public void onFailure(int i, Throwable e) {
        // SMS code sending failed
        activity.handler.sendEmptyMessage(1035);
    }
}
