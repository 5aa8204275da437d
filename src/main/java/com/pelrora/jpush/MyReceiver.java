/*
 * Handles three broadcasts from the JPush library. A received notification is forwarded as an app
 * broadcast with the camera UID and the raw extras. An opened notification stores the UID and a
 * doorbell flag in static fields of BaseApplication for MessageV2Fragment to pick up, and a custom
 * message becomes a notification built from its image URL.
 */
package com.pelrora.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.pelrora.application.BaseApplication;
import com.pelrora.main_function.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送的自定义接收器：收到报警通知、点开通知、收到自定义(视频)消息
 * 通知内容如 "Motion detected (UID)"，括号里是摄像机的UID；附加字段alarmType为39是门铃呼叫
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        // Missing extras become "", which getJson turns into an empty object, so optInt gives 0
        // and optString gives "".
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA, "");
        Log.i(TAG, intent.getAction() + " extras:" + extras);
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            //报警通知：主界面标记该摄像机和消息页有未读消息
            Intent messageIntent = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION);
            messageIntent.putExtra("uid", getUid(bundle));
            messageIntent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
            context.sendBroadcast(messageIntent);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            //点开通知：应用启动后进入该摄像机的消息页，门铃呼叫进入通话界面
            Bundle jpushBundle = new Bundle();
            jpushBundle.putString("uid", getUid(bundle));
            jpushBundle.putBoolean("isDoorBell", getJson(extras).optInt("alarmType") == 39);
            // Both static fields are set here; selectDeviceFromOutside in MessageV2Fragment reads
            // the UID and clears both.
            BaseApplication.jpushBundle = jpushBundle;
            BaseApplication.isFromJpush = true;
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            //自定义消息：带图片(和视频)的通知，点开后播放视频
            new CustomNotificationUtil(context).showNotification(getJson(extras).optString("imgUrl"), bundle);
        }
    }

    private String getUid(Bundle bundle) {
        String alert = bundle.getString(JPushInterface.EXTRA_ALERT, "");
        // For an alert "Motion detected (ABC123)", the first '(' and the first ')' bound the
        // result "ABC123". Text without both characters returns null, which is put into the extras
        // as is.
        if (alert.contains("(") && alert.contains(")")) {
            return alert.substring(alert.indexOf("(") + 1, alert.indexOf(")"));
        }
        return null;
    }

    private JSONObject getJson(String extras) {
        // Text that cannot be parsed yields an empty object, so callers can use the opt methods
        // directly.
        try {
            return new JSONObject(extras);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
