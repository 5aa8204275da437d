/*
 * Lazily finds the running Application by reflection on ActivityThread. It caches the Application
 * in a static field using double-checked locking and returns its application context.
 */
package com.pelrora.property;

import android.app.Application;
import android.content.Context;

public final class ContextUtils {
    private static Application CONTEXT_INSTANCE;
    
    public static Context getContext() {
        if(CONTEXT_INSTANCE == null) {
            synchronized (ContextUtils.class) {
                if(CONTEXT_INSTANCE == null) {
                    try {
                        Class<?> clsActivityThread = Class.forName("android.app.ActivityThread");
                        // currentActivityThread is static, so the receiver passed to invoke is
                        // ignored.
                        Object objActivityThread = clsActivityThread.getMethod("currentActivityThread").invoke(clsActivityThread);
                        CONTEXT_INSTANCE = (Application) objActivityThread.getClass().getMethod("getApplication").invoke(objActivityThread);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // If the reflection failed, the field is still null and this line throws
        // NullPointerException.
        return CONTEXT_INSTANCE.getApplicationContext();
    }
}
