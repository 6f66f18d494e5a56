/*
 * One pushed notification. Its content is coded as a 4-byte big-endian length, then the UTF-8
 * bytes, and size() counts exactly those bytes.
 */
package org.fenvira.android.push.pushmsg;

import java.nio.charset.StandardCharsets;

import org.fenvira.core.util.CodecUtil;

public class TNotification {
	public String content = "";

	public int size() {
		return 4 + content.getBytes(StandardCharsets.UTF_8).length;
	}

	public int encode(byte[] buf, int pos) {
		return CodecUtil.encodeString(content, buf, pos);
	}

	public int decode(byte[] buf, int pos) {
		content = CodecUtil.decodeNextString(buf, pos);
		return CodecUtil.currentDecodeSize;
	}
}
