/*
 * Stand-in for JPush's receiver base class, written from the app's subclass MyJPushMessageReceiver.
 * The push-service stand-in (PushService) brings tag-operation answers, custom messages and opened
 * notifications as a cn.jpush.android.intent.RECEIVE_MESSAGE broadcast to the app's package;
 * onReceive turns each into the call the subclass handles (an opened notification is first told
 * to the app's push receiver, as PushService says). The app's manifest declares the subclass as a
 * receiver for that action.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !PushService.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
			return;
		}
		switch (intent.getIntExtra(PushService.EXTRA_KIND, 0)) {
		case PushService.KIND_TAG_RESULT:
			ArrayList<String> tags = intent.getStringArrayListExtra(PushService.EXTRA_TAGS);
			onTagOperatorResult(context, new JPushMessage(intent.getIntExtra(PushService.EXTRA_SEQUENCE, 0),
					intent.getIntExtra(PushService.EXTRA_ERROR_CODE, 0),
					tags == null ? null : new LinkedHashSet<>(tags), null));
			break;
		case PushService.KIND_MESSAGE:
			onMessage(context, new CustomMessage(intent.getStringExtra(PushService.EXTRA_MSG_ID),
					intent.getStringExtra(JPushInterface.EXTRA_MESSAGE),
					intent.getStringExtra(JPushInterface.EXTRA_EXTRA)));
			break;
		case PushService.KIND_NOTIFICATION_OPENED:
			PushService.notificationOpened(context, intent);
			onNotifyMessageOpened(context, new NotificationMessage(
					intent.getIntExtra(PushService.EXTRA_NOTIFICATION_ID, 0),
					intent.getStringExtra(PushService.EXTRA_MSG_ID),
					intent.getStringExtra(PushService.EXTRA_TITLE),
					intent.getStringExtra(JPushInterface.EXTRA_ALERT),
					intent.getStringExtra(JPushInterface.EXTRA_EXTRA)));
			break;
		default:
			break;
		}
	}

	public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
	}

	/**
	 * Never called by this stub. JPush calls it with the answers to tag-bind checks.
	 */
	public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
	}

	/**
	 * Never called by this stub. JPush calls it after alias operations.
	 */
	public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
	}

	public void onMessage(Context context, CustomMessage customMessage) {
	}

	/** Opening a push notification opens the app. */
	public void onNotifyMessageOpened(Context context, NotificationMessage message) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launch != null) {
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launch);
		}
	}
}
