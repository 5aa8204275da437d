/*
 * Sends messages to Android logcat under TAG when DEBUG is set, and to a file logger when
 * permissionGranted is set. buildMessage adds a prefix to each message: the current thread, plus
 * the caller's file name and line number taken from a stack trace. File output goes through
 * logFile. logFile asks getLogger for a logger, which uses the default log file when no name is
 * given, and drops the text if no logger comes back.
 */
package com.pelrora.log;

import android.text.TextUtils;
import android.util.Log;

import com.pelrora.Config.Urls;

import java.io.File;
import java.util.Locale;
import java.util.UnknownFormatConversionException;

/**
 * 输出控制器
 */
public class AppLogger {

    public static final String TAG = "Tycam";

    /**
     * The parts are thread, file, line and message, for example
     * "Thread[main,5,main]-Foo.java(L:42):hello".
     */
    private static final String content = "%s-%s(L:%s):%s";
    private static final StringBuilder builder = new StringBuilder();
    private static final String tagLeft = "(";
    private static final String tagL = "L:";
    private static final String tagRight = "):";
    public static boolean DEBUG = false;

    private static final String DEFAULT_LOG = Urls.LOG_PATH + File.separator + "log.txt";

    public static final String JPUSH_LOG_FILE_PATH = Urls.LOG_PATH + File.separator + "pushLog.txt";

    /**
     * Gates file output in v, i and e; localLog writes regardless.
     */
    public static boolean permissionGranted = false;

    /**
     * Returns null instead of throwing when NLoggerManager fails, so callers must check for null,
     * as logFile does.
     */
    private static NLogger getLogger(String name) {
        try {
            return NLoggerManager.getLogger(TextUtils.isEmpty(name) ? DEFAULT_LOG : name);
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("AppLogger", "AppLogger: " + e.getLocalizedMessage());
            return null;
        }
    }

    private static void logFile(String loggerName, String text) {
        NLogger nLogger = getLogger(loggerName);
        if (nLogger != null) {
            nLogger.write(text);
        }
    }

    private AppLogger() {
    }

    public static void enableDebug(boolean debug) {
        DEBUG = debug;
    }

    public static void w(String msg) {
    }

    public static void v(String msg) {
        String result = buildMessage(msg);
        if (DEBUG) {
            Log.v(TAG, result);
        }
        if (permissionGranted) {
            logFile(null, result);
        }
    }

    public static void d(String msg) {
        if (msg != null) {
            // Logs at info level with no prefix, whatever DEBUG is.
            Log.i(TAG, msg);
        }else{
            Log.i(TAG, "AppLogger.d(e.getMessage())的e.getMessage() == null");
        }
    }

    public static void i(String msg) {
        String result = buildMessage(msg);
        if (DEBUG) {
            Log.i(TAG, buildMessage(msg));
        }
        if (permissionGranted) {
            logFile(null, result);
        }
    }

    public static void e(String msg) {
        String result = buildMessage(msg);
        if (DEBUG) {
            Log.e(TAG, result);
        }
        if (permissionGranted) {
            logFile(null, msg);
        }
    }

    public static void localLog(String msg) {
        String result = buildMessage(msg);
        if (DEBUG) {
            Log.i(TAG, result);
        }
        // The file gets the raw message, while logcat gets the prefixed one.
        logFile(null, msg);
    }

    public static void localLog(String loggerName, String msg) {
        String result = buildMessage(msg);
        if (DEBUG) {
            Log.i(TAG, result);
        }
        // A null or empty loggerName falls back to the default log file.
        logFile(loggerName, msg);
    }

    public static void w(Throwable tr) {
        if (DEBUG) {
            Log.w(TAG, buildMessage(""), tr);
        }
    }

    protected static String buildMessage(String format, Object... args) {
        Throwable ste = new Throwable();
        ste = ste.fillInStackTrace();
        // Index 2 skips buildMessage (0) and the AppLogger method calling it (1), which points at
        // that method's caller; a deeper helper would report the wrong line.
        StackTraceElement stackTraceElement = ste.getStackTrace()[2];
        return String.format(Locale.getDefault(), content, Thread.currentThread().toString(),
                stackTraceElement.getFileName(), stackTraceElement.getLineNumber(),
                createMessage(format, args));
    }

    private static String createMessage(String message, Object... args) throws UnknownFormatConversionException {
        // With no args the text is returned unformatted, so a stray "%" is kept as is.
        return args.length == 0 ? message : String.format(message, args);
    }
}
