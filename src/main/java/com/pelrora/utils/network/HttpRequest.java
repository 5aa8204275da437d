/*
 * Contract for sending GET and POST requests, each taking a URL, a string map and a callback, and
 * returning a string.
 */
package com.pelrora.utils.network;

import java.util.Map;

public interface HttpRequest {

    /**
     * GET请求
     */
    public String get(String url, Map<String, String> params, ICallback iCallback);

    public String post(String url, Map<String, String> maps, ICallback iCallback);
}
