/*
 * Builds square QR code bitmaps for a device to scan, encoding either a given APN JSON string or a
 * WiFi JSON object built from three fields. Qrcode.createQRImage renders both, with width and
 * height each set to size.
 */
package com.pelrora.utils;

import android.graphics.Bitmap;

import com.pelrora.zscan.Qrcode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成给设备扫描的二维码
 */
public class BitmapUtil {

    /**
     * APN 设置二维码，内容为 APN 信息的 JSON
     */
    public static Bitmap creatApnQRCode(String apnJson, int size) {
        return Qrcode.createQRImage(apnJson, size, size, null);
    }

    /**
     * WiFi 配网二维码，内容为 JSON：ssid、password、enctype（加密方式）
     */
    public static Bitmap createQRCode(String ssid, String password, int enctype, int size) throws JSONException {
        JSONObject content = new JSONObject();
        content.put("ssid", ssid);
        content.put("password", password);
        content.put("enctype", enctype);
        return Qrcode.createQRImage(content.toString(), size, size, null);
    }
}
