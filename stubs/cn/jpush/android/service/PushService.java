/*
 * Stand-in for the JPush push service, written from the app's callers (JPushUtil, LauncherActivity,
 * HomeFragment, MyJPushMessageReceiver, MyReceiver, UserAction, CustomNotificationUtil). There is no
 * push server: this class is the service side that JPushInterface talks to, kept in memory per application
 * (package name).
 *
 * What the app sets is kept here: init and the registration id, stop/resume, the device's tags,
 * the notification builders, the latest-notification number and the notifications shown.
 * Tag operations made with a sequence number are answered as the service answers them: a
 * cn.jpush.android.intent.RECEIVE_MESSAGE broadcast to the app's package that the app's
 * JPushMessageReceiver turns into onTagOperatorResult (the receiver must be declared in the
 * manifest with that action). setTags with a TagAliasCallback is answered on the main looper.
 * Answer codes: 0 success; ERROR_STOPPED (6012) while push is stopped, as MyJPushMessageReceiver
 * expects; ERROR_REJECTED when the service is not initialised or a tag is not valid (valid: 1 to 40
 * letters, digits or _!@#$&*+=.|).
 *
 * A push reaches the app as the service brings it:
 *   PushService.pushMessage(context, message, extras)        custom message -> receiver.onMessage,
 *       and a cn.jpush.android.intent.MESSAGE_RECEIVED broadcast (EXTRA_MESSAGE, EXTRA_EXTRA)
 *   PushService.pushNotification(context, builderId, title, alert, extras)
 *       shows a notification with the builder the app set for builderId (returns its id, or -1 when
 *       push is stopped or not initialised) and broadcasts cn.jpush.android.intent.NOTIFICATION_RECEIVED
 *       (EXTRA_ALERT, EXTRA_EXTRA); opening it (its content PendingIntent) broadcasts to the
 *       receiver, which sends cn.jpush.android.intent.NOTIFICATION_OPENED with the same extras and
 *       calls onNotifyMessageOpened. These broadcasts go to the app's package: its own push receiver
 *       is declared in the manifest for those actions.
 * For tests: tags(context), isInitialized(context), latestNotificationNumber(context),
 * shownNotificationIds(context), isResumed(context), notificationBuilder(id), reset().
 */
package cn.jpush.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.TagAliasCallback;

public final class PushService {

	public static final int ERROR_REJECTED = 6001;
	public static final int ERROR_STOPPED = 6012;

	public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
	static final String EXTRA_KIND = "cn.jpush.android.KIND";
	static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";
	static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";
	static final String EXTRA_TAGS = "cn.jpush.android.TAGS";
	static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
	static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	static final int KIND_TAG_RESULT = 1;
	static final int KIND_MESSAGE = 2;
	static final int KIND_NOTIFICATION_OPENED = 3;

	private static final int OP_SET = 0;
	private static final int OP_ADD = 1;
	private static final int OP_DELETE = 2;
	private static final int OP_CLEAN = 3;

	private static final String PREFS = "cn.jpush.android.service";
	private static final String CHANNEL = "jpush";

	private static final class State {
		boolean initialized;
		boolean stopped;
		boolean resumed;
		String registrationId = "";
		final Set<String> tags = new LinkedHashSet<>();
		int latestNotificationNumber = Integer.MAX_VALUE;
		final List<Integer> shown = new ArrayList<>();
	}

	private static final Map<String, State> STATES = new HashMap<>();
	private static final Map<Integer, BasicPushNotificationBuilder> BUILDERS = new HashMap<>();
	private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

	private PushService() {
	}

	private static State state(Context context) {
		String key = context.getPackageName();
		State state = STATES.get(key);
		if (state == null) {
			state = new State();
			STATES.put(key, state);
		}
		return state;
	}

	// ---- what JPushInterface asks of the service

	public static void init(Context context) {
		Context app = context.getApplicationContext();
		SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString("registration_id", null);
		if (id == null) {
			// JPush gets the id from its server. This stub makes 18 hex characters locally and
			// keeps them in preferences, so the id survives restarts.
			id = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
			prefs.edit().putString("registration_id", id).apply();
		}
		synchronized (PushService.class) {
			State state = state(app);
			state.initialized = true;
			state.registrationId = id;
		}
	}

	public static synchronized void setStopped(Context context, boolean stopped) {
		state(context).stopped = stopped;
	}

	public static synchronized boolean isStopped(Context context) {
		return state(context).stopped;
	}

	public static synchronized String registrationId(Context context) {
		return state(context).registrationId;
	}

	public static synchronized boolean isConnected(Context context) {
		State state = state(context);
		return state.initialized && !state.stopped;
	}

	public static synchronized void setResumed(Context context, boolean resumed) {
		state(context).resumed = resumed;
	}

	public static Set<String> filterValidTags(Set<String> tags) {
		Set<String> valid = new LinkedHashSet<>();
		if (tags != null) {
			for (String tag : tags) {
				if (isValidTag(tag)) {
					valid.add(tag);
				}
			}
		}
		return valid;
	}

	private static boolean isValidTag(String tag) {
		// JPush also accepts Chinese characters in tags. This pattern rejects any tag that is not
		// ASCII.
		return tag != null && tag.length() >= 1 && tag.length() <= 40 && tag.matches("[A-Za-z0-9_!@#$&*+=.|]+");
	}

	public static void setTags(Context context, int sequence, Set<String> tags) {
		tagOperation(context, OP_SET, sequence, tags);
	}

	public static void addTags(Context context, int sequence, Set<String> tags) {
		tagOperation(context, OP_ADD, sequence, tags);
	}

	public static void deleteTags(Context context, int sequence, Set<String> tags) {
		tagOperation(context, OP_DELETE, sequence, tags);
	}

	public static void cleanTags(Context context, int sequence) {
		tagOperation(context, OP_CLEAN, sequence, null);
	}

	public static void setTags(Context context, final Set<String> tags, final TagAliasCallback callback) {
		final int code = apply(context, OP_SET, tags);
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(code, null, tags);
				}
			});
		}
	}

	private static void tagOperation(Context context, int op, int sequence, Set<String> tags) {
		int code = apply(context, op, tags);
		Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
		intent.putExtra(EXTRA_KIND, KIND_TAG_RESULT);
		intent.putExtra(EXTRA_SEQUENCE, sequence);
		intent.putExtra(EXTRA_ERROR_CODE, code);
		intent.putStringArrayListExtra(EXTRA_TAGS, tags == null ? new ArrayList<String>() : new ArrayList<>(tags));
		deliver(context, intent);
	}

	/** Applies a tag operation to the device's tags and gives the answer code. */
	private static synchronized int apply(Context context, int op, Set<String> tags) {
		State state = state(context);
		if (state.stopped) {
			return ERROR_STOPPED;
		}
		if (!state.initialized) {
			return ERROR_REJECTED;
		}
		if (op != OP_CLEAN) {
			if (tags == null) {
				return ERROR_REJECTED;
			}
			for (String tag : tags) {
				if (!isValidTag(tag)) {
					return ERROR_REJECTED;
				}
			}
		}
		switch (op) {
		case OP_SET:
			state.tags.clear();
			state.tags.addAll(tags);
			break;
		case OP_ADD:
			state.tags.addAll(tags);
			break;
		case OP_DELETE:
			state.tags.removeAll(tags);
			break;
		default:
			state.tags.clear();
			break;
		}
		return 0;
	}

	public static synchronized void setPushNotificationBuilder(int builderId, BasicPushNotificationBuilder builder) {
		BUILDERS.put(builderId, builder);
	}

	/** Keeps only the newest count notifications the service showed. */
	public static void setLatestNotificationNumber(Context context, int count) {
		List<Integer> dropped;
		synchronized (PushService.class) {
			State state = state(context);
			state.latestNotificationNumber = Math.max(1, count);
			dropped = trim(state);
		}
		cancel(context, dropped);
	}

	public static void clearAllNotifications(Context context) {
		List<Integer> all;
		synchronized (PushService.class) {
			State state = state(context);
			all = new ArrayList<>(state.shown);
			state.shown.clear();
		}
		cancel(context, all);
	}

	public static void clearNotificationById(Context context, int notificationId) {
		synchronized (PushService.class) {
			state(context).shown.remove(Integer.valueOf(notificationId));
		}
		cancel(context, Collections.singletonList(notificationId));
	}

	private static List<Integer> trim(State state) {
		List<Integer> dropped = new ArrayList<>();
		while (state.shown.size() > state.latestNotificationNumber) {
			dropped.add(state.shown.remove(0));
		}
		return dropped;
	}

	private static void cancel(Context context, List<Integer> ids) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm == null) {
			return;
		}
		for (Integer id : ids) {
			nm.cancel(id);
		}
	}

	private static void deliver(Context context, Intent intent) {
		Context app = context.getApplicationContext();
		intent.setPackage(app.getPackageName());
		app.sendBroadcast(intent);
	}

	// ---- pushes arriving from the (absent) server

	/** A custom message push; false when push is stopped or not initialised (nothing is brought). */
	public static boolean pushMessage(Context context, String message, String extras) {
		if (!isConnected(context)) {
			return false;
		}
		Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
		intent.putExtra(EXTRA_KIND, KIND_MESSAGE);
		intent.putExtra(EXTRA_MSG_ID, String.valueOf(NEXT_ID.getAndIncrement()));
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
		intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		deliver(context, intent);
		deliver(context, received(JPushInterface.ACTION_MESSAGE_RECEIVED, intent));
		return true;
	}

	/** The broadcast to the app's push receiver: the push's extras under the given action. */
	private static Intent received(String action, Intent push) {
		Intent intent = new Intent(action);
		intent.putExtras(push);
		intent.removeExtra(EXTRA_KIND);
		return intent;
	}

	/** The user opened a notification (JPushMessageReceiver brings its content intent here). */
	static void notificationOpened(Context context, Intent opened) {
		deliver(context, received(JPushInterface.ACTION_NOTIFICATION_OPENED, opened));
	}

	/** A notification push: shown with the app's builder for builderId; gives its id, or -1. */
	public static int pushNotification(Context context, int builderId, String title, String alert, String extras) {
		Context app = context.getApplicationContext();
		BasicPushNotificationBuilder builder;
		int id;
		List<Integer> dropped;
		synchronized (PushService.class) {
			State state = state(app);
			if (!state.initialized || state.stopped) {
				return -1;
			}
			builder = BUILDERS.get(builderId);
			id = NEXT_ID.getAndIncrement();
			state.shown.add(id);
			dropped = trim(state);
		}
		if (builder == null) {
			builder = new BasicPushNotificationBuilder(app);
		}
		cancel(app, dropped);
		if (title == null) {
			title = String.valueOf(app.getApplicationInfo().loadLabel(app.getPackageManager()));
		}
		Intent opened = new Intent(ACTION_RECEIVE_MESSAGE);
		opened.setPackage(app.getPackageName());
		opened.putExtra(EXTRA_KIND, KIND_NOTIFICATION_OPENED);
		opened.putExtra(EXTRA_NOTIFICATION_ID, id);
		opened.putExtra(EXTRA_MSG_ID, String.valueOf(id));
		opened.putExtra(EXTRA_TITLE, title);
		opened.putExtra(JPushInterface.EXTRA_ALERT, alert);
		opened.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		PendingIntent contentIntent = PendingIntent.getBroadcast(app, id, opened,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder nb;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "JPush", NotificationManager.IMPORTANCE_DEFAULT));
			nb = new Notification.Builder(app, CHANNEL);
		} else {
			nb = new Notification.Builder(app);
		}
		nb.setSmallIcon(builder.statusBarDrawable)
				.setContentTitle(title)
				.setContentText(alert)
				.setTicker(alert)
				.setDefaults(builder.notificationDefaults)
				.setContentIntent(contentIntent);
		Notification notification = nb.build();
		notification.flags |= builder.notificationFlags;
		nm.notify(id, notification);
		deliver(app, received(JPushInterface.ACTION_NOTIFICATION_RECEIVED, opened));
		return id;
	}

	// ---- for tests

	public static synchronized Set<String> tags(Context context) {
		return new LinkedHashSet<>(state(context).tags);
	}

	public static synchronized boolean isInitialized(Context context) {
		return state(context).initialized;
	}

	public static synchronized boolean isResumed(Context context) {
		return state(context).resumed;
	}

	public static synchronized int latestNotificationNumber(Context context) {
		return state(context).latestNotificationNumber;
	}

	public static synchronized List<Integer> shownNotificationIds(Context context) {
		return new ArrayList<>(state(context).shown);
	}

	public static synchronized BasicPushNotificationBuilder notificationBuilder(int builderId) {
		return BUILDERS.get(builderId);
	}

	/** Forgets everything the app set (between tests). */
	public static synchronized void reset() {
		STATES.clear();
		BUILDERS.clear();
	}
}
