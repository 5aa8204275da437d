/*
 * Keeps a process-wide list of live activities in a lazily created singleton, so code can finish
 * every instance of one activity class; each method synchronizes on the instance.
 */
package com.pelrora.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面栈管理（BaseApplication 在界面创建和销毁时登记）
 */
public class ActivityManager {

    private static ActivityManager instance;

    private final List<Activity> activities = new ArrayList<>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭该类的所有界面
     */
    public synchronized void finishActivity(Class<?> cls) {
        // Loops over a copy so the list may change while activities finish; the class must match
        // exactly, not by subclass, and activities already finishing are skipped.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
