/*
 * Collects the custom permission name strings for push messaging, each formed from the application
 * package name, ".permission." and a suffix, so code can refer to them without repeating the
 * literals.
 */
package com.telvilix.camera;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.telvilix.camera.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE = "com.telvilix.camera.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.telvilix.camera.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.telvilix.camera.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.telvilix.camera.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.telvilix.camera.permission.PUSH_WRITE_PROVIDER";
    }
}
