/*
 * Sends GET and form POST requests through one shared OkHttpClient with a 15s connect timeout and
 * 20s read and write timeouts. Both methods build a Request and hand it to request(), which picks
 * the mode by whether a callback is given. With a callback, the call is queued and the result
 * reaches only the callback. Without one, the call blocks the current thread and returns the body,
 * or null on any failure.
 */
package com.pelrora.utils.network.okhttp;

import com.pelrora.utils.network.HttpRequest;
import com.pelrora.utils.network.ICallback;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp 请求。没有回调时同步请求并返回响应内容（失败返回 null）；
 * 有回调时异步请求，结果只交给回调，返回 null
 */
public class OkHttpRequest implements HttpRequest {

    /**
     * Created lazily under the class lock in getInstance, so one client, with its connection pool
     * and threads, is shared by all callers.
     */
    private static OkHttpRequest instance;

    private final OkHttpClient okHttpClient;

    private OkHttpRequest() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized OkHttpRequest getInstance() {
        if (instance == null) {
            instance = new OkHttpRequest();
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * GET请求，参数拼在地址后
     */
    @Override
    public String get(String url, Map<String, String> params, ICallback iCallback) {
        // HttpUrl.get throws IllegalArgumentException for a URL it cannot parse. addQueryParameter
        // percent-encodes names and values, so callers pass raw text.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return request(new Request.Builder().url(builder.build()).get().build(), iCallback);
    }

    /**
     * POST 表单请求
     */
    @Override
    public String post(String url, Map<String, String> maps, ICallback iCallback) {
        FormBody.Builder builder = new FormBody.Builder();
        if (maps != null) {
            for (Map.Entry<String, String> entry : maps.entrySet()) {
                // String.valueOf turns a null value into the text "null" instead of failing in the
                // form builder.
                builder.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return request(new Request.Builder().url(url).post(builder.build()).build(), iCallback);
    }

    private String request(Request request, final ICallback iCallback) {
        Call call = okHttpClient.newCall(request);
        if (iCallback != null) {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // -1 marks a failure with no HTTP status, such as a timeout or a lost
                    // connection. The callbacks run on OkHttp's worker thread, not on the main
                    // thread.
                    iCallback.onFailure(-1, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        if (response.isSuccessful()) {
                            iCallback.onSuccess(response.body().string());
                        } else {
                            // A non-2xx reply reports its real status code, for example 404, with
                            // the response described in the exception message.
                            iCallback.onFailure(response.code(), new IOException("Unexpected code " + response));
                        }
                    } finally {
                        // Closing in finally releases the connection even if the callback throws.
                        response.close();
                    }
                }
            });
            return null;
        }
        // try-with-resources closes the response on every path; a non-2xx status and an
        // IOException both fall through to return null.
        try (Response response = call.execute()) {
            if (response.isSuccessful()) {
                return response.body().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
