/*
 * Builds a home-screen intent and brings this app's own task back to the foreground.
 * startHOMEActivity only returns the intent. showHistoryIntentActivity first checks whether the
 * first running task's top activity is in this package. If it is not, it walks the recent tasks,
 * resolves each base intent, and for each one that resolves to this package either moves the live
 * task to the front or restarts it.
 */
package com.pelrora.utils;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class IntentTools {

    /**
     * Returns the intent without starting it and never reads context, so the caller must pass it
     * to startActivity; NEW_TASK allows that from a non-activity context.
     */
    public static Intent startHOMEActivity(Context context) {
        Intent vI = new Intent(Intent.ACTION_MAIN);
        vI.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        vI.addCategory(Intent.CATEGORY_HOME);
        return vI;
    }

    public static void showHistoryIntentActivity(Context context) {
        boolean topActivity = false;
        ActivityManager activityManger = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appList = activityManger.getRunningTasks(Integer.MAX_VALUE);
        // The first running task is taken as the foreground one; an empty list gives null, which
        // counts as not on top.
        ActivityManager.RunningTaskInfo temp = appList.isEmpty() ? null : appList.get(0);
        if (temp != null && temp.topActivity != null
                && temp.topActivity.getPackageName().equals(context.getPackageName())) {
            topActivity = true;
        }

        if (!topActivity) {
            List<ActivityManager.RecentTaskInfo> recentTasks = activityManger
                    .getRecentTasks(Integer.MAX_VALUE, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
            PackageManager packageManager = context.getPackageManager();
            for (int i = 0; i < recentTasks.size(); i++) {
                ActivityManager.RecentTaskInfo recentInfo = recentTasks.get(i);
                Intent vI = new Intent(recentInfo.baseIntent);
                // Works on a copy of the base intent, dropping RESET_TASK_IF_NEEDED from its flags
                // while keeping the others, and adding NEW_TASK.
                vI.setFlags((vI.getFlags() & ~Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                // A null result means nothing can handle the intent, and that entry is skipped.
                ResolveInfo resolveInfo = packageManager.resolveActivity(vI, 0);

                // check if our packageName is from history info
                if (resolveInfo != null &&
                        resolveInfo.activityInfo.packageName.equals(context.getPackageName())) {
                	// The loop has no break, so every recent task that resolves to this package is
                	// handled.
                	if(recentInfo.id >= 0){ // a negative id means the task is not running
                        // show our activity
                        activityManger.moveTaskToFront(recentInfo.id,
                                ActivityManager.MOVE_TASK_WITH_HOME);
                	} else {
                        // start the task again from its base intent
                        vI.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY |
                                Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                        // A failed relaunch is swallowed and the loop goes on to the next task.
                        try {
                            context.startActivity(vI);
                        } catch (ActivityNotFoundException e) {
                        }
                	}
                }
            }
        }
    }
}
