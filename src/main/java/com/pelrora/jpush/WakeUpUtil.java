/*
 * Sends a synchronous JPush REST push to the one tag given, with the fixed message "wakeup" and
 * HTTP basic credentials from the app key and master secret, and only logs the status code or the
 * failure.
 */
package com.pelrora.jpush;

import android.util.Log;

import com.pelrora.Config.Urls;
import com.pelrora.utils.network.okhttp.OkHttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 唤醒休眠的设备：通过极光推送给设备的标签（UID）发送唤醒消息
 */
public class WakeUpUtil {

    private static final String TAG = "WakeUpUtil";

    /** 极光推送服务端接口 */
    private static final String PUSH_URL = Urls.server("https://api.jpush.cn/v3/push");

    private static final String WAKEUP_MESSAGE = "wakeup";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * 同步发送，在子线程调用
     */
    public static void sendWakeupMsgByTag(String tag) {
        try {
            JSONObject body = new JSONObject();
            body.put("platform", "all");
            // Builds
            // {"platform":"all","audience":{"tag":[tag]},"message":{"msg_content":"wakeup"}}, a
            // message rather than a notification.
            body.put("audience", new JSONObject().put("tag", new JSONArray().put(tag)));
            body.put("message", new JSONObject().put("msg_content", WAKEUP_MESSAGE));
            Request request = new Request.Builder()
                    .url(PUSH_URL)
                    .header("Authorization", Credentials.basic(JpushConfig.JPUSH_APPKEY, JpushConfig.JPUSH_MASTERSECRET))
                    .post(RequestBody.create(JSON, body.toString()))
                    .build();
            // try-with-resources closes the response. A non-2xx code is only logged, because
            // execute does not throw for HTTP error statuses.
            try (Response response = OkHttpRequest.getInstance().getOkHttpClient().newCall(request).execute()) {
                Log.i(TAG, "sendWakeupMsgByTag " + tag + " code:" + response.code());
            }
        } catch (JSONException | IOException e) {
            // JSON and network errors are logged and swallowed, and the caller learns nothing of
            // them.
            Log.e(TAG, "sendWakeupMsgByTag " + tag + " failed: " + e);
        }
    }
}
