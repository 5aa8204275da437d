/*
 * Logging entry points whose bodies are empty, so every message is discarded.
 */
package com.weldalia.tcpp.helpers;

public final class MyLogger {

    private final static String TAG = "TC and PP library";

    public static void logInfo(String message) {
    }

    public static void logErr(String message) {
    }

}
