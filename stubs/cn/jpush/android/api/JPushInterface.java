/*
 * Stand-in for JPush's client API, written from the app's callers (JPushUtil, LauncherActivity,
 * HomeFragment, CustomNotificationUtil, JpushVideoPlayActivity). Each call goes to the push-service
 * stand-in cn.jpush.android.service.PushService, which keeps what the app sets (readable by tests
 * there) and brings answers and pushes to the app's JPushMessageReceiver.
 * EXTRA_*: the keys under which a push's message, extras (MainActivity reads
 * "cn.jpush.android.EXTRA") and alert travel in a Bundle.
 * ACTION_*: the broadcasts the service sends to the app's own push receiver (MyReceiver) when a
 * custom message or a notification arrives and when the user opens a notification.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

import cn.jpush.android.service.PushService;

public class JPushInterface {

	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	/**
	 * Registers at once. JPush registers with its server asynchronously, so its id can still be
	 * empty right after init.
	 */
	public static void init(Context context) {
		PushService.init(context);
	}

	public static void stopPush(Context context) {
		PushService.setStopped(context, true);
	}

	public static void resumePush(Context context) {
		PushService.setStopped(context, false);
	}

	public static boolean isPushStopped(Context context) {
		return PushService.isStopped(context);
	}

	public static String getRegistrationID(Context context) {
		return PushService.registrationId(context);
	}

	/**
	 * True whenever initialised and not stopped. JPush reports its live server connection here
	 * instead.
	 */
	public static boolean getConnectionState(Context context) {
		return PushService.isConnected(context);
	}

	public static void onResume(Context context) {
		PushService.setResumed(context, true);
	}

	public static void onPause(Context context) {
		PushService.setResumed(context, false);
	}

	/** The tags the service would accept, in order. */
	public static Set<String> filterValidTags(Set<String> tags) {
		return PushService.filterValidTags(tags);
	}

	/** Replaces the device's tags; the answer comes to the callback on the main looper. */
	public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
		PushService.setTags(context, tags, callback);
	}

	/** Replaces the device's tags; the answer comes to JPushMessageReceiver.onTagOperatorResult. */
	public static void setTags(Context context, int sequence, Set<String> tags) {
		PushService.setTags(context, sequence, tags);
	}

	public static void addTags(Context context, int sequence, Set<String> tags) {
		PushService.addTags(context, sequence, tags);
	}

	public static void deleteTags(Context context, int sequence, Set<String> tags) {
		PushService.deleteTags(context, sequence, tags);
	}

	public static void cleanTags(Context context, int sequence) {
		PushService.cleanTags(context, sequence);
	}

	public static void setPushNotificationBuilder(int builderId, BasicPushNotificationBuilder builder) {
		PushService.setPushNotificationBuilder(builderId, builder);
	}

	public static void setLatestNotificationNumber(Context context, int count) {
		PushService.setLatestNotificationNumber(context, count);
	}

	public static void clearAllNotifications(Context context) {
		PushService.clearAllNotifications(context);
	}

	public static void clearNotificationById(Context context, int notificationId) {
		PushService.clearNotificationById(context, notificationId);
	}
}
