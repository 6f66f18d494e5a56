package org.fenvira.core.util;

import java.nio.charset.StandardCharsets;

/** 
 * @instructions:
 * Big-endian coding of ints, and of strings as a 4-byte length then the UTF-8 bytes.
 */
public class CodecUtil {
	// the bytes read by the last decodeNext call
	public static int currentDecodeSize = 0;

	/**
	 * High byte first: 258 is written as 00 00 01 02.
	 */
	public static int encodeInt(int value, byte[] buf, int pos) {
		for (int i = 0; i < 4; i++)
			buf[pos + i] = (byte) (value >>> (24 - 8 * i));
		return 4;
	}

	public static int decodeNextInt(byte[] buf, int pos) {
		int value = 0;
		for (int i = 0; i < 4; i++)
			value = (value << 8) | (buf[pos + i] & 0xff);
		currentDecodeSize = 4;
		return value;
	}

	public static int encodeString(String value, byte[] buf, int pos) {
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		encodeInt(bytes.length, buf, pos);
		System.arraycopy(bytes, 0, buf, pos + 4, bytes.length);
		// Returns the bytes written. buf needs 4 plus the UTF-8 length of room from pos.
		return 4 + bytes.length;
	}

	public static String decodeNextString(byte[] buf, int pos) {
		int length = decodeNextInt(buf, pos);
		// currentDecodeSize is one static value, so it has to be read right after this call,
		// before any other decode.
		currentDecodeSize = 4 + length;
		return new String(buf, pos + 4, length, StandardCharsets.UTF_8);
	}
}
