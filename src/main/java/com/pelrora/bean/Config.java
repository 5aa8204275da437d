/*
 * Holds the server address constants and, as mutable statics, camera login defaults, access-point
 * defaults, a test account and a bind-type code.
 */
package com.pelrora.bean;

public class Config {

    public static final String SERVER_DOMAIN = "www.camera-server.example";
    public static final String SERVER_IP = "203.0.113.10";

    /**
     * These statics aren't final, so assigning one changes it for every later reader in the
     * process.
     */
    public static String CAMERA_USERNAME = "admin";
    public static String CAMERA_PASSWORD = "88888888";
    public static String CAMERA_PASSWORD_ICHANO = "123456";
    public static String CAMERA_USERNAME_RESTORE = "restore_default";
    public static String CAMERA_PASSWORD_RESTORE = "restore_default";

    public static String AP_DEFUALT_IP_ADDR = "192.168.253";
    public static String AP_DEFUALT_PASSWORD = "88888888";
    public static String TEST_USER = "test@example.com";

    public static int SUPER_BIND_TYPE = 100;
}
