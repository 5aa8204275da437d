/*
 * Holds the JPush app key and master secret, plus integer codes for notify interfaces.
 */
package com.pelrora.jpush;

public class JpushConfig {
	/** App信息 */
	public static final String JPUSH_APPKEY = "YOUR_JPUSH_APPKEY";
	public static final String JPUSH_MASTERSECRET = "YOUR_JPUSH_MASTERSECRET";

	public static final int AVIOCTRL_NOTIFY_INTERFACE_AVIOCTRL = 0x00;
	public static final int AVIOCTRL_NOTIFY_INTERFACE_PUSH_JIMILIVE = 0x02;
	public static final int AVIOCTRL_NOTIFY_INTERFACE_PUSH_GENERAL = 0x03;

}
