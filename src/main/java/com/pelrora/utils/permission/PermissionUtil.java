/*
 * Requests only the runtime permissions an activity does not yet hold, under a fixed request code
 * so the activity can match the answer in onRequestPermissionsResult. One shared instance is kept
 * per activity. getInstance replaces it when called from a different activity, and release clears
 * it so the activity is no longer held.
 */
package com.pelrora.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请，结果回到界面的 onRequestPermissionsResult（请求码 REQUEST_CODE）
 */
public class PermissionUtil {

    public static final int REQUEST_CODE = 42;

    private static PermissionUtil instance;

    private Activity activity;

    private PermissionUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param callback 申请权限的界面
     */
    public static synchronized PermissionUtil getInstance(ActivityCompat.OnRequestPermissionsResultCallback callback) {
        // The callback must be an Activity. The instance is rebuilt whenever the calling activity
        // differs, so requests go to the current caller.
        Activity activity = (Activity) callback;
        if (instance == null || instance.activity != activity) {
            instance = new PermissionUtil(activity);
        }
        return instance;
    }

    /**
     * 申请尚未获得的权限
     *
     * @return true 已发起申请（结果稍后回调）；false 权限都已获得
     */
    public boolean request(String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // false means no dialog is shown and no result callback will come, so the caller should go
        // on directly.
        if (denied.isEmpty()) {
            return false;
        }
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE);
        return true;
    }

    /**
     * 界面销毁时释放
     */
    public void release() {
        // The shared instance is cleared only when it is this object, so releasing an older
        // instance does not drop a newer activity's instance.
        synchronized (PermissionUtil.class) {
            if (instance == this) {
                instance = null;
            }
        }
        activity = null;
    }
}
