/*
 * Stand-in for JPush's CustomMessage, written from the app's caller (MyJPushMessageReceiver): a
 * custom (non-notification) push, as the push service brings it to JPushMessageReceiver.onMessage.
 */
package cn.jpush.android.api;

public class CustomMessage {

	public final String messageId;
	public final String message;
	public final String extra;

	public CustomMessage(String messageId, String message, String extra) {
		this.messageId = messageId;
		this.message = message;
		this.extra = extra;
	}

	@Override
	public String toString() {
		return "CustomMessage{messageId=" + messageId + ", message=" + message + ", extra=" + extra + '}';
	}
}
