package com.pelrora.utils;

import com.pelrora.bean.SettingBean;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设备数据转换（设备数据为小端字节序）
 */
public class DataUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern UNICODE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    /**
     * int 转4字节数组（小端）
     */
    public static byte[] intToByteArray2(int value) {
        // Lowest byte first: 0x01020304 gives {0x04, 0x03, 0x02, 0x01}.
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /**
     * 4字节数组（小端）转 int
     */
    public static int toInt(byte[] bytes) {
        int value = 0;
        // Builds from the highest index down so byte 0 ends up lowest; & 0xff stops negative bytes
        // from sign-extending. Extra bytes are ignored and a shorter array gives a smaller value,
        // e.g. {0x04, 0x03} gives 0x0304.
        for (int i = Math.min(bytes.length, 4) - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }

    /**
     * 字节数组转字符串，遇到第一个 0 结束
     */
    public static String getString(byte[] bytes) {
        int length = 0;
        // With no zero byte, the whole array is decoded.
        while (length < bytes.length && bytes[length] != 0) {
            length++;
        }
        return new String(bytes, 0, length, StandardCharsets.UTF_8);
    }

    /**
     * 版本号 int 转字符串，如 0x020335 -> "2.3.53"
     */
    public static String getVersion(int version) {
        // Only the low three bytes are used; the top byte is dropped.
        return ((version >> 16) & 0xff) + "." + ((version >> 8) & 0xff) + "." + (version & 0xff);
    }

    /**
     * 版本号字符串转 int，如 "2.3.53" -> 0x020335
     */
    public static int deviceVersionToInt(String version) {
        String[] parts = version.trim().split("\\.");
        int value = 0;
        for (int i = 0; i < 3; i++) {
            // Each part is masked to one byte and missing parts count as 0, e.g. "2.3" gives
            // 0x020300; a part of 256 wraps to 0, and a non-number throws NumberFormatException.
            value = (value << 8) | (i < parts.length ? Integer.parseInt(parts[i].trim()) & 0xff : 0);
        }
        return value;
    }

    /**
     * 只保留版本号中的数字，没有数字时返回空字符串
     */
    public static String cameraVersionCheck(String version) {
        StringBuilder builder = new StringBuilder();
        for (char c : version.toCharArray()) {
            if (c >= '0' && c <= '9') {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * 时间段显示为 "HH:mm-HH:mm"
     */
    public static String getFormatTime(SettingBean.TimeInfomation info) {
        return String.format(Locale.US, "%02d:%02d-%02d:%02d", info.startHour, info.startMin, info.endHour, info.endMin);
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * 把 "\\uXXXX" 转为对应字符，其余字符不变
     */
    public static String unicode2String(String unicode) {
        if (unicode == null) {
            return null;
        }
        Matcher matcher = UNICODE.matcher(unicode);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            // quoteReplacement stops a decoded '$' or '\' from being read by appendReplacement as
            // a group reference or an escape.
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(
                    String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
        }
        matcher.appendTail(buffer);
        return buffer.toString();
    }
}
