/*
 * Fetches update metadata over HTTP and turns server replies into string maps: an app-version
 * record from a JSON body, a model-to-version table for firmware, and version fields from an XML
 * stream. getServiceVersion builds the request path from a string resource, downloads the bytes
 * with readParse and hands the text to parseJson. getLatestFirmvareVersionInfo gets its text from
 * HttpConnectUtilV2 and parses it with parseJson2. The app-version map is kept in a static field
 * shared by every instance, while the other parsers return fresh maps.
 */
package com.pelrora.utils;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.telvilix.camera.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取最新版本的SDK上的VERSION
 * <p/>
 */
public class UpdateServiceVersion {
    /**
     * Holds the last map that parseJson produced; because it is static and assigned only when the
     * fetch and parse both succeed, a failed call returns the previous result, or null if none has
     * succeeded yet.
     */
    private static HashMap<String, String> hashMap;
    private static double serverCode;
    private Context mContext;

    public UpdateServiceVersion(Context context) {
        this.mContext = context;
    }
    public HashMap getServiceVersion() {
        String AppJsonName = mContext.getResources().getString(R.string.AppJsonName);
        try {
            // Any failure here, from the connection, the read or a getString on a missing key in
            // parseJson, lands in the catch below and leaves the static map as it was; new String
            // decodes with the platform default charset.
            byte[] buffer = readParse(com.pelrora.Config.Urls.server("https://api.vendor.example/cameraServer2/update/upgrade/app/" + AppJsonName));
            String json = new String(buffer);
            hashMap = parseJson(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    /*
     * 从URL读取全部字节
     */
    public byte[] readParse(String path) throws Exception {
        // Reads the whole response into memory in 1 KB chunks; only the len bytes actually read on
        // each pass are copied, so a short final read is not padded.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // For an HTTP error status getInputStream throws, so callers get an exception rather than
        // the error body.
        InputStream inStream = conn.getInputStream();
        while ((len = inStream.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        baos.close();
        inStream.close();
        return baos.toByteArray();
    }

    /**
     * Same download as readParse but with one read call per byte, and toString decodes the bytes
     * with the platform default charset.
     */
    public String readParse2(String url) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        URL url02 = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) url02.openConnection();

        InputStream inputStream = conn.getInputStream();
        int read = -1;
        while ((read = inputStream.read()) != -1) {
            bos.write(read);
        }
        bos.close();
        inputStream.close();
        return bos.toString();
    }

    public HashMap<String, String> getLatestFirmvareVersionInfo(String firmware_version_url) {
        String lines = HttpConnectUtilV2.okHttpAccessServer(firmware_version_url);
        return parseJson2(lines);
    }

    /*
     * 解析服务器返回的json（去掉首尾字符后的对象）
     */
    private HashMap<String, String> parseJson(String jsonStr) throws Exception {

        HashMap<String, String> hashMap = new HashMap<String, String>();
        String versionCode = "";
        String Content = "";
        String verName = "";
        JSONObject jsoObjs = null;
        try {
            // The reply is expected to carry one extra character at each end, e.g.
            // [{"verCode":"3"}] becomes {"verCode":"3"}; if that slice is not a JSON object the
            // error is only logged and jsoObjs stays null.
            String str = jsonStr.substring(1, jsonStr.length() - 1);
            jsoObjs = new JSONObject(str);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("bing", e.getMessage());
        }
        // With no parsed object each field keeps its empty default, so all three keys map to empty
        // strings; note that verCode is stored under the key versionCode.
        versionCode = (jsoObjs == null || jsoObjs.getString("verCode") == null) ? versionCode : jsoObjs.getString("verCode");
        verName = (jsoObjs == null || jsoObjs.getString("verName") == null) ? verName : jsoObjs.getString("verName");
        Content = (jsoObjs == null || jsoObjs.getString("Content") == null) ? Content : jsoObjs.getString("Content");
        hashMap.put("versionCode", versionCode);
        hashMap.put("Content", Content);
        hashMap.put("verName", verName);
        return hashMap;
    }

    private HashMap<String, String> parseJson2(String jsonStr) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // A null reply yields an empty map, not null.
        if (jsonStr == null) {
            return hashMap;
        }
        try {
            JSONArray jArray = new JSONArray(jsonStr);
            // Each element is one model entry, e.g.
            // [{"model":"A1","version":"2.0"},{"model":"B2"}] gives A1=2.0 and B2 mapped to an
            // empty string; elements without model are skipped and a repeated model keeps the last
            // version seen.
            for (int i = 0; i < jArray.length(); i++) {
                Object obj = jArray.get(i);
                // An element that is not an object throws here, the loop stops, and the entries
                // added so far are returned.
                JSONObject jsoObjs = (JSONObject) obj;
                String version = "";
                if (jsoObjs.has("model")) {
                    String model = jsoObjs.getString("model");
                    if (jsoObjs.has("version")) {
                        version = jsoObjs.getString("version");
                    }
                    hashMap.put(model, version);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    /*
     * 用Pull解析器解析服务器返回的xml文件
     * xml封装了版本号
     */
    public HashMap<String, String> parseXml(InputStream inputStream) {
        // Stays null if parsing fails before the START_DOCUMENT event is handled; after that, an
        // error returns whatever fields were already filled.
        HashMap<String, String> hashMap = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        hashMap = new HashMap<String, String>();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // Tag names match case-insensitively and other tags are ignored; nextText
                        // returns the element's text and leaves the parser on its end tag.
                        if ("VERSIONCODE".equalsIgnoreCase(name)) {
                            hashMap.put("versionCode", parser.nextText().trim());
                        } else if ("FILENAME".equalsIgnoreCase(name)) {
                            hashMap.put("fileName", parser.nextText().trim());

                        } else if ("LOADURL".equalsIgnoreCase(name)) {
                            hashMap.put("loadUrl", parser.nextText().trim());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return hashMap;
    }
}
