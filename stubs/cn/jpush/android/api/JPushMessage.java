/*
 * Stand-in for JPush's JPushMessage, written from the app's callers (MyJPushMessageReceiver,
 * UserAction): the answer to a tag operation made with a sequence number, as the push service
 * brings it to JPushMessageReceiver.onTagOperatorResult. errorCode 0 is success; tags are the tags
 * the operation named.
 */
package cn.jpush.android.api;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushMessage {

	private final int sequence;
	private final int errorCode;
	private final Set<String> tags;
	/**
	 * Kept but never readable: there is no getAlias here, unlike JPush's JPushMessage.
	 */
	private final String alias;

	public JPushMessage(int sequence, int errorCode, Set<String> tags, String alias) {
		this.sequence = sequence;
		this.errorCode = errorCode;
		this.tags = tags == null ? Collections.<String>emptySet() : new LinkedHashSet<>(tags);
		this.alias = alias;
	}

	public int getSequence() {
		return sequence;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public Set<String> getTags() {
		return tags;
	}

	@Override
	public String toString() {
		return "JPushMessage{sequence=" + sequence + ", errorCode=" + errorCode + ", tags=" + tags
				+ ", alias=" + alias + '}';
	}
}
