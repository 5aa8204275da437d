/*
 * Formats millisecond times as strings in fixed patterns and parses strings back, using either the
 * device's default time zone or a fixed offset turned into a GMT zone. Every public formatter goes
 * through format, which builds a new SimpleDateFormat per call with Locale.US so digits and names
 * do not follow the device language. Most take the milliseconds as a decimal string and throw
 * NumberFormatException on bad input; only getDateTimeByMillisecond5 catches it.
 */
package com.pelrora.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间格式转换。offset 为时区偏移，如 "+08:00"；毫秒参数为字符串形式的毫秒数
 */
public class DateUtils {

    private static String format(long millis, String pattern, TimeZone timeZone) {
        // A new instance each call, since SimpleDateFormat keeps its zone and parse state and is
        // not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(timeZone);
        return format.format(new Date(millis));
    }

    private static TimeZone zone(String offset) {
        // E.g. "+08:00" gives zone "GMT+08:00"; null gives plain "GMT", which is UTC, and so does
        // an offset TimeZone cannot parse.
        return TimeZone.getTimeZone("GMT" + (offset == null ? "" : offset.trim()));
    }

    /**
     * 按格式把时间字符串转为毫秒，解析失败返回0
     */
    public static long String2Millis(String time, String pattern) {
        try {
            // Parses in the device's default zone, because no zone is set on this formatter.
            return new SimpleDateFormat(pattern, Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // A failure returns the same value as the epoch instant itself.
            return 0;
        }
    }

    public static String getDateByMillis(long millis, String pattern) {
        return format(millis, pattern, TimeZone.getDefault());
    }

    public static String getAlarmDateByAlarmMillisecond(long millis, String pattern) {
        return format(millis, pattern, TimeZone.getDefault());
    }

    /** yyyyMMddHHmmss */
    public static String getDateTimeByMillisecond(String millis) {
        return format(Long.parseLong(millis), "yyyyMMddHHmmss", TimeZone.getDefault());
    }

    /** yyyyMMddHHmmss */
    public static String getDateTimeByMillisecond(String millis, String offset) {
        return format(Long.parseLong(millis), "yyyyMMddHHmmss", zone(offset));
    }

    public static String getDateTimeByMillisecond1(String millis, String pattern) {
        return format(Long.parseLong(millis), pattern, TimeZone.getDefault());
    }

    /** yyyy-MM-dd-HH-mm-ss */
    public static String getDateTimeByMillisecond4(String millis, String offset) {
        return format(Long.parseLong(millis), "yyyy-MM-dd-HH-mm-ss", zone(offset));
    }

    /** yyyy-MM-dd-HH-mm-ss，毫秒数不合法时返回 null */
    public static String getDateTimeByMillisecond5(String millis) {
        try {
            return format(Long.parseLong(millis), "yyyy-MM-dd-HH-mm-ss", TimeZone.getDefault());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** yyyyMMddHHmmss */
    public static String getDateTimeByMillisecondHMS(String millis, String offset) {
        return format(Long.parseLong(millis), "yyyyMMddHHmmss", zone(offset));
    }

    /** HH:mm */
    public static String getDateTimeByMillisecond_HM(String millis, String offset) {
        return format(Long.parseLong(millis), "HH:mm", zone(offset));
    }

    /** yyyyMMdd-HH:mm:ss */
    public static String getDateTimeByMillisecond_HMS(String millis) {
        return format(Long.parseLong(millis), "yyyyMMdd-HH:mm:ss", TimeZone.getDefault());
    }

    /** yyyyMMdd-HH:mm:ss */
    public static String getDateTimeByMillisecond_HMS(String millis, String offset) {
        return format(Long.parseLong(millis), "yyyyMMdd-HH:mm:ss", zone(offset));
    }

    /** yyyy-MM-dd */
    public static String getDateTimeByMillisecond_underline(String millis) {
        return format(Long.parseLong(millis), "yyyy-MM-dd", TimeZone.getDefault());
    }

    /** yyyy-MM-dd */
    public static String getDateTimeByMillisecond_underline(String millis, String offset) {
        return format(Long.parseLong(millis), "yyyy-MM-dd", zone(offset));
    }

    /**
     * yyyyMMdd 是当年的第几天
     */
    public static int getDaysByYearMonth(String date) {
        // Expects at least 8 characters laid out as yyyyMMdd; shorter input throws
        // StringIndexOutOfBoundsException.
        int y = Integer.parseInt(date.substring(0, 4));
        int m = Integer.parseInt(date.substring(4, 6));
        int d = Integer.parseInt(date.substring(6, 8));
        GregorianCalendar calendar = new GregorianCalendar();
        // Calendar months are zero-based, hence m - 1; e.g. "20240301" gives 31 + 29 + 1 = day 61
        // in that leap year.
        calendar.set(y, m - 1, d);
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 以当前时间命名的图片文件名，如 20240131093015.jpg
     */
    public static String getFileNameWithTime() {
        return getDateByMillis(System.currentTimeMillis(), "yyyyMMddHHmmss") + ".jpg";
    }

    /**
     * 时区偏移毫秒数转 "+HH:mm"
     */
    public static String intFormatToTimeZoneOffset(int offsetMillis) {
        // Takes the absolute value first so the sign is printed once: e.g. -19800000 ms is 330
        // minutes, giving "-05:30".
        int minutes = Math.abs(offsetMillis) / 60000;
        return String.format(Locale.US, "%s%02d:%02d", offsetMillis < 0 ? "-" : "+", minutes / 60, minutes % 60);
    }

    /**
     * 秒数转 "HH:mm:ss"
     */
    public static String second2hms(int seconds) {
        // Hours are not wrapped at 24: e.g. 90061 gives "25:01:01".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
