/*
 * Stand-in for JPush's NotificationMessage, written from the app's caller (MyJPushMessageReceiver):
 * a notification push the user opened, as the push service brings it to
 * JPushMessageReceiver.onNotifyMessageOpened.
 */
package cn.jpush.android.api;

public class NotificationMessage {

	/**
	 * JPush's NotificationMessage carries many more fields than these five.
	 */
	public final int notificationId;
	public final String msgId;
	public final String notificationTitle;
	public final String notificationContent;
	public final String notificationExtras;

	public NotificationMessage(int notificationId, String msgId, String notificationTitle,
			String notificationContent, String notificationExtras) {
		this.notificationId = notificationId;
		this.msgId = msgId;
		this.notificationTitle = notificationTitle;
		this.notificationContent = notificationContent;
		this.notificationExtras = notificationExtras;
	}

	@Override
	public String toString() {
		return "NotificationMessage{notificationId=" + notificationId + ", msgId=" + msgId + ", notificationTitle="
				+ notificationTitle + ", notificationContent=" + notificationContent + ", notificationExtras="
				+ notificationExtras + '}';
	}
}
