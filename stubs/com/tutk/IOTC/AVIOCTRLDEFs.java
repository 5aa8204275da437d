/*
 * Stand-in for the vendor's P2P camera SDK (a device), written from the app's callers.
 * AVIOCTRLDEFs: only the command structures and constants the app uses, as plain byte code.
 * Numbers are little-endian; strings are NUL-padded UTF-8 in fixed-size fields. The layouts
 * are the ones the app itself reads back from camera replies.
 */
package com.tutk.IOTC;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.TimeZone;

public class AVIOCTRLDEFs {

	// Playback commands (the "command" int of SMsgAVIoctrlPlayRecord and of its reply). The app
	// switches on them and names the same numbers in PlayBackActivity_live.
	public static final int AVIOCTRL_RECORD_PLAY_PAUSE = 0;
	public static final int AVIOCTRL_RECORD_PLAY_STOP = 1;
	public static final int AVIOCTRL_RECORD_PLAY_FORWARD = 4;
	public static final int AVIOCTRL_RECORD_PLAY_BACKWARD = 5;
	public static final int AVIOCTRL_RECORD_PLAY_SEEKTIME = 6;
	public static final int AVIOCTRL_RECORD_PLAY_END = 7;
	public static final int AVIOCTRL_RECORD_PLAY_START = 16;

	private static void putInt(byte[] dst, int off, int value) {
		System.arraycopy(Packet.intToByteArray_Little(value), 0, dst, off, 4);
	}

	/** Copies at most len - 1 bytes, so the field always ends with a NUL. */
	private static void putString(byte[] dst, int off, int len, String s) {
		if (s == null) {
			return;
		}
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(b, 0, dst, off, Math.min(b.length, len - 1));
	}

	/**
	 * Date and time, 8 bytes: year (short) @0, month @2, day @3, weekday @4, hour @5, minute @6,
	 * second @7.
	 */
	public static class STimeDay {
		private final byte[] mBuf = new byte[8];
		private final int year;
		private final int month;
		private final int day;
		private final int hour;
		private final int minute;
		private final int second;

		public STimeDay(byte[] data) {
			System.arraycopy(data, 0, mBuf, 0, Math.min(data.length, 8));
			year = Packet.byteArrayToShort_Little(mBuf, 0) & 0xffff;
			month = mBuf[2] & 0xff;
			day = mBuf[3] & 0xff;
			hour = mBuf[5] & 0xff;
			minute = mBuf[6] & 0xff;
			second = mBuf[7] & 0xff;
		}

		public byte[] toByteArray() {
			return mBuf.clone();
		}

		/** The time read in this machine's time zone, in milliseconds. */
		public long getTimeInMillis() {
			return toMillis(TimeZone.getDefault());
		}

		/** The time read in the zone "GMT" + gmtOffset (for example "+08:00"), in milliseconds. */
		public long getTimeInMillis2(String gmtOffset) {
			return toMillis(TimeZone.getTimeZone("GMT" + (gmtOffset == null ? "" : gmtOffset)));
		}

		private long toMillis(TimeZone zone) {
			Calendar cal = Calendar.getInstance(zone);
			cal.clear();
			cal.set(year, month - 1, day, hour, minute, second);
			return cal.getTimeInMillis();
		}

		public static byte[] parseContent(int year, int month, int day, int wday, int hour, int minute, int second) {
			byte[] b = new byte[8];
			System.arraycopy(Packet.shortToByteArray_Little((short) year), 0, b, 0, 2);
			b[2] = (byte) month;
			b[3] = (byte) day;
			b[4] = (byte) wday;
			b[5] = (byte) hour;
			b[6] = (byte) minute;
			b[7] = (byte) second;
			return b;
		}
	}

	/** One entry of the supported-stream reply (809), 8 bytes: stream index int @0, channel int @4. */
	public static class SStreamDef {
		public int channel;

		public SStreamDef(byte[] data) {
			channel = Packet.byteArrayToInt_Little(data, 4);
		}

		@Override
		public String toString() {
			return "SStreamDef{channel=" + channel + "}";
		}
	}

	/**
	 * One event of the alarm-event list, 12 bytes: STimeDay @0, event type @8, status @9,
	 * thumbnail count (short) @10.
	 */
	public static class SAvEvent {
		public static int getTotalSize() {
			return 12;
		}
	}

	/** One access point of the Wi-Fi list reply (833), 36 bytes: ssid[32], mode, enctype, signal, status. */
	public static class SWifiAp {
		public byte[] ssid = new byte[32];
		public byte mode;
		public byte enctype;
		public byte signal;
		public byte status;

		public SWifiAp(byte[] ssid, byte mode, byte enctype, byte signal, byte status) {
			System.arraycopy(ssid, 0, this.ssid, 0, Math.min(ssid.length, 32));
			this.mode = mode;
			this.enctype = enctype;
			this.signal = signal;
			this.status = status;
		}

		public static int getTotalSize() {
			return 36;
		}
	}

	/** Wi-Fi list request (832): 4 reserved bytes. */
	public static class SMsgAVIoctrlListWifiApReq {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	/** Wi-Fi set request (834), 76 bytes: ssid[32], password[32], mode, enctype, 10 reserved. */
	public static class SMsgAVIoctrlSetWifiReq {
		public static byte[] parseContent(byte[] ssid, byte[] password, byte mode, byte enctype) {
			byte[] b = new byte[76];
			System.arraycopy(ssid, 0, b, 0, Math.min(ssid.length, 32));
			System.arraycopy(password, 0, b, 32, Math.min(password.length, 32));
			b[64] = mode;
			b[65] = enctype;
			return b;
		}
	}

	/** Video quality request (800), 8 bytes: channel int, quality byte, 3 reserved. */
	public static class SMsgAVIoctrlSetStreamCtrlReq {
		public static byte[] parseContent(int channel, byte quality) {
			byte[] b = new byte[8];
			putInt(b, 0, channel);
			b[4] = quality;
			return b;
		}
	}

	/** Storage request (896, and 898 with the same shape), 8 bytes: int value, 4 reserved. */
	public static class SMsgAVIoctrlFormatExtStorageReq {
		public static byte[] parseContent(int storage) {
			byte[] b = new byte[8];
			putInt(b, 0, storage);
			return b;
		}
	}

	/** Device information request (816): 4 reserved bytes. */
	public static class SMsgAVIoctrlDeviceInfoReq {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	/**
	 * Playback control request, 24 bytes: channel int @0, command int @4, param int @8,
	 * STimeDay @12, 4 reserved.
	 */
	public static class SMsgAVIoctrlPlayRecord {
		public static byte[] parseContent(int channel, int command, int param, byte[] stTimeDay) {
			byte[] b = new byte[24];
			putInt(b, 0, channel);
			putInt(b, 4, command);
			putInt(b, 8, param);
			if (stTimeDay != null) {
				System.arraycopy(stTimeDay, 0, b, 12, Math.min(stTimeDay.length, 8));
			}
			return b;
		}
	}

	/** User information request (2307), 256 bytes: four 64-byte strings. */
	public static class SMsgAVIoctrlSetUserInfoReq {
		public static byte[] parseContent(String s1, String s2, String s3, String s4) {
			byte[] b = new byte[256];
			putString(b, 0, 64, s1);
			putString(b, 64, 64, s2);
			putString(b, 128, 64, s3);
			putString(b, 192, 64, s4);
			return b;
		}
	}

	/** Unbind request (2085), 256 bytes: account[64], password[64], domain[64], name[64]. */
	public static class SMsgAVIoctrlSetBindStatuSReq {
		public static byte[] debind(String account, String password, String domain, String name) {
			byte[] b = new byte[256];
			putString(b, 0, 64, account);
			putString(b, 64, 64, password);
			putString(b, 128, 64, domain);
			putString(b, 192, 64, name);
			return b;
		}
	}
}
