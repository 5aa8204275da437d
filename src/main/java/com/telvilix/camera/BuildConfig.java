package com.telvilix.camera;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.telvilix.camera";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "tycam";
    public static final int VERSION_CODE = 526;
    public static final String VERSION_NAME = "4.2.6";
}
