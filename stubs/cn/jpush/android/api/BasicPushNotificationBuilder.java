/*
 * Stand-in for JPush's BasicPushNotificationBuilder, written from the app's caller (HomeFragment):
 * how the push service shows a notification of the builder id a push names: the small icon, the
 * Notification flags and the Notification defaults (sound, lights, vibration).
 * See cn.jpush.android.service.PushService, which shows the notifications.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.content.Context;

public class BasicPushNotificationBuilder {

	public int statusBarDrawable;
	public int notificationFlags = Notification.FLAG_AUTO_CANCEL;
	public int notificationDefaults = Notification.DEFAULT_ALL;

	public BasicPushNotificationBuilder(Context context) {
		statusBarDrawable = context.getApplicationInfo().icon;
	}
}
