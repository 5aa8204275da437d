/*
 * Shows short toasts through one reused Toast, so a new message replaces the shown text instead of
 * queuing. The first non-null context is kept for all later toasts.
 */
package com.pelrora.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public final class ToastUtils {

    private static Toast INSTANCE = null;

    /**
     * Show a toast with the given content
     * 
     * @param message
     */
    public static void showToast(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }

        if (INSTANCE == null) {
            INSTANCE = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            INSTANCE.setText(message);
            INSTANCE.setDuration(Toast.LENGTH_SHORT);
        }
        INSTANCE.show();
    }

}
