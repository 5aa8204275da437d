/*
 * Stand-in for JPush's TagAliasCallback, written from the app's callers (HomeFragment,
 * CameraSetAlarmActivity, UserAction): the answer to JPushInterface.setTags(Context, Set, callback),
 * brought on the main looper. responseCode 0 is success.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
