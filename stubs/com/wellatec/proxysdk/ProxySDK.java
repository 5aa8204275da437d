/*
 * Stand-in for the vendor's RTC signalling transport (com.wellatec.proxysdk), written from its
 * callers in com.wellatec.rtc (RtcManager, SignalManagerBase0/1, SignalHandler). A plain stand-in:
 * there is no signalling server behind it. It keeps the delegate it is given and stays idle
 * (status 0); a login is answered through the delegate, and every request through its
 * ResponseInterface, with the "not connected" code and message.
 */
package com.wellatec.proxysdk;

import java.util.Map;

public class ProxySDK {

	/** Status: idle, not logged in. */
	public static final int STATUS_IDLE = 0;
	/** Answer code for a request made with no signalling server reachable. */
	public static final int CODE_NOT_CONNECTED = -1;
	private static final String MSG_NOT_CONNECTED = "no signalling server";

	/** Answer to one request: code 0 and an empty errMsg mean success; content is the reply. */
	public interface ResponseInterface {
		void onResponse(int code, String errMsg, String content);
	}

	/** Events the transport reports to its delegate. */
	public interface ProxySDKEvent {
		void onLoginResult(int code, String msg);

		void onShutdown(int code, String msg);

		void onSendSpeed(String server, long speed, boolean isUp);

		void onBinded(String server);

		void onMessage(String accountId, String signal, ResponseInterface callBack);

		void onJoinRoom(String roomId, String uid);

		void onExitRoom(String roomId, String uid);

		void onRoomBroadcast(String roomId, String uid, String msg);
	}

	private static volatile ProxySDKEvent sDelegate;

	public static int GetStatus() {
		return STATUS_IDLE;
	}

	public static void SetDelegate(ProxySDKEvent delegate) {
		sDelegate = delegate;
	}

	public static void Login(String gateIp, int gatePort, String loginName, Map<String, String> headers, boolean test) {
		ProxySDKEvent delegate = sDelegate;
		if (delegate != null) {
			delegate.onLoginResult(CODE_NOT_CONNECTED, MSG_NOT_CONNECTED);
		}
	}

	public static void GetServerInfo(String url, float timeoutSeconds, String appId, String appKey, boolean sync,
			ResponseInterface response) {
		notConnected(response);
	}

	public static void Message(String to, String json, ResponseInterface response) {
		notConnected(response);
	}

	public static void JoinRoom(String roomId, ResponseInterface response) {
		notConnected(response);
	}

	public static void ExitRoom(String roomId, ResponseInterface response) {
		notConnected(response);
	}

	private static void notConnected(ResponseInterface response) {
		if (response != null) {
			response.onResponse(CODE_NOT_CONNECTED, MSG_NOT_CONNECTED, "");
		}
	}
}
