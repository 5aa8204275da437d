/*
 * Decides whether a device uid may be used, and the answer depends on the static sdk_mode. Test
 * mode matches the uid against a fixed pool. Car video mode first looks in an in-memory cache of
 * approved uids. On a cache miss it asks a remote HTTP service and caches a positive answer.
 * httpAccessServer performs the request and returns the response body only for status 200,
 * otherwise null.
 */
package com.talrator.video;

import android.util.Log;

import com.tutk.Logger.AVSDKLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TalratorVideoCheck {

    private static final String TAG = "TalratorVideoCheck";

    /**
     * Selects which acceptance rule isLegal applies.
     */
    protected enum SDK_TYPE {
        DEFAULT_MODE,
        CAR_VIDEO_SDK,
        CUSTOMER_TEST_MODE,
        TYCAM_MODE
    }

    /**
     * Starts as TYCAM_MODE, so isLegal returns true for any uid, null included, until this is
     * changed.
     */
    protected static SDK_TYPE sdk_mode = SDK_TYPE.TYCAM_MODE;

    /**
     * Uids already approved online, shared by all callers. Entries are only ever added, so a uid
     * stays approved for the life of the process.
     */
    private static List<String> uidList = new ArrayList<String>();

    // UIDs accepted in customer test mode
    protected static final String[] CUSTOMER_TEST_MODE_UID_POOL = {
            "GPDHSTR3B6EFTVF2111A",
            "2CBVVSFCXGHSA8YC111A",
            "SVDZYPMA88PZJ4U111A",
            "XGP7RBFCLHFMXCTH111A"};

    /**
     * DEFAULT_MODE falls into the default branch and always returns false.
     */
    public static boolean isLegal(String uid) {
        boolean ret = false;

        switch (sdk_mode) {
            case CAR_VIDEO_SDK:
                // A cached approval skips the network round trip entirely.
                if (uidList.contains(uid)) return true;

                ret = onlinecheck(uid);
                break;
            case CUSTOMER_TEST_MODE:

                // equals against a null uid is false, so a null uid is rejected in this mode.
                for (int i = 0; i < CUSTOMER_TEST_MODE_UID_POOL.length; i++) {
                    if (CUSTOMER_TEST_MODE_UID_POOL[i].equals(uid)) {
                        ret = true;
                        break;
                    }
                }
                break;
            case TYCAM_MODE:
                ret = true;
                break;
            default:
                break;
        }

        return ret;
    }

    /**
     * Returns true only when the body parses as JSON with code 200 and message "OK". A null body
     * from a non-200 status or an I/O error, a missing key or any other values all give false. It
     * blocks on network I/O for up to the connect and read timeouts, so it belongs off the main
     * thread.
     */
    public static boolean onlinecheck(String uid) {
        boolean ret = false;
        String url = "http://video-check.example:8899/video/uid/check?uid=" + uid;
        String retstr = httpAccessServer(url, null, "GET");
        AVSDKLog.i(TAG, "ret:" + retstr);
        if (retstr != null) {
            try {
                JSONObject j = new JSONObject(retstr);
                int code = j.getInt("code");
                String msg = j.getString("message");
                if (code == 200 && "OK".equals(msg)) {
                    AVSDKLog.i(TAG, "OK");
                    if (!uidList.contains(uid)) {
                        uidList.add(uid);
                    }
                    return true;
                }
            } catch (JSONException e) {
                return false;
            }
        }
        return ret;
    }

    /**
     * Returns the response body, or null for any non-200 status, a malformed URL or an I/O error.
     * Other runtime exceptions are not caught and reach the caller.
     */
    private static String httpAccessServer(String url, Map<String, String> map, String method) {
        String valuePairs = "";
        String result = null;
        Boolean hasParams = false;

        // Map entries are joined as key=value pairs with "&", for example {a=1, b=2} becomes
        // "a=1&b=2". The order follows the map's key set. A null or empty map leaves the URL
        // untouched, as in onlinecheck.
        if (map != null && map.size() != 0) {
            hasParams = true;
            for (String key : map.keySet()) {
                if (valuePairs.equals("")) {
                    valuePairs = key + "=" + map.get(key);
                } else {
                    valuePairs += "&" + key + "=" + map.get(key);
                }
            }
            Log.i(TAG, "请求参数:" + valuePairs);
            if (!method.equals("POST")) {
                if (method.equals("GET")) {
                    url += "?" + valuePairs;
                } else {
                    // For any method other than GET or POST, an empty URL makes new URL throw
                    // MalformedURLException, so the method returns null.
                    url = "";
                }
            }
        }

        try {
            URL uu = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) uu.openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(5000);  //不用访问网络ANR异常
            conn.setReadTimeout(5000);
            // Only a POST with parameters writes a body. All other requests connect without one.
            if (method.equals("POST") && hasParams) {
                // 使用URLConnection，发送请求参数
                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                // 发送请求参数
                out.write(valuePairs.getBytes());
                // flush输出流刷新
                out.flush();
                // 关闭输出流
                out.close();
            } else {
                conn.connect();
            }
            int resultCode = conn.getResponseCode();
            Log.i(TAG, "resultCode:" + resultCode);
            if (resultCode == 200) {
                //成功
                StringBuffer sb = new StringBuffer();
                String readLine = new String();
                //设置编码，否则读取中文乱码
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                // readLine strips line terminators, so a multi-line body comes back joined with no
                // newlines.
                while ((readLine = responseReader.readLine()) != null) {
                    sb.append(readLine);
                }
                responseReader.close();
                result = sb.toString();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
