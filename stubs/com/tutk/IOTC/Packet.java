/*
 * Stand-in for the vendor's P2P camera SDK (a device), written from the app's callers.
 * Packet: the byte helpers the app uses to build camera commands and read camera replies.
 * All conversions are little-endian except intToByteArray_Big.
 */
package com.tutk.IOTC;

import java.nio.charset.StandardCharsets;

public class Packet {

	private Packet() {
	}

	/** The int in the first 4 bytes, little-endian. */
	public static int byteArrayToInt_Little(byte[] b) {
		return byteArrayToInt_Little(b, 0);
	}

	/** The int in the 4 bytes at {@code from}, little-endian. */
	public static int byteArrayToInt_Little(byte[] b, int from) {
		return (b[from] & 0xff)
				| (b[from + 1] & 0xff) << 8
				| (b[from + 2] & 0xff) << 16
				| (b[from + 3] & 0xff) << 24;
	}

	/** The short in the 2 bytes at {@code from}, little-endian. */
	public static short byteArrayToShort_Little(byte[] b, int from) {
		return (short) ((b[from] & 0xff) | (b[from + 1] & 0xff) << 8);
	}

	public static byte[] intToByteArray_Little(int value) {
		return new byte[] { (byte) value, (byte) (value >>> 8), (byte) (value >>> 16), (byte) (value >>> 24) };
	}

	public static byte[] intToByteArray_Big(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	public static byte[] shortToByteArray_Little(short value) {
		return new byte[] { (byte) value, (byte) (value >>> 8) };
	}

	public static byte[] longToByteArray_Little(long value) {
		byte[] b = new byte[8];
		for (int i = 0; i < 8; i++) {
			b[i] = (byte) (value >>> (8 * i));
		}
		return b;
	}

	/** The text up to the first NUL byte (or the whole array), decoded as UTF-8. */
	public static String byteToString(byte[] b) {
		int len = 0;
		while (len < b.length && b[len] != 0) {
			len++;
		}
		return new String(b, 0, len, StandardCharsets.UTF_8);
	}
}
