/*
 * Both example messages code their text the same way: a 4-byte big-endian length, then the UTF-8
 * bytes. For example, size() of "hi" is 6.
 */
package org.fenvira.example;

import java.nio.charset.StandardCharsets;

import org.fenvira.core.msgbus.nodemsgdef.TMsgBody;
import org.fenvira.core.util.CodecUtil;

// The example app's messages: a request (1001) and its response (1002), one String each.
public abstract class ExampleText extends TMsgBody {
	public String text = "";

	public static class Request extends ExampleText {
		public int getMsgId() {
			return 1001;
		}
	}

	public static class Response extends ExampleText {
		public int getMsgId() {
			return 1002;
		}
	}

	public String getMsgName() {
		// Gives "Request" or "Response" for the nested classes.
		return this.getClass().getSimpleName();
	}

	public int size() {
		return 4 + text.getBytes(StandardCharsets.UTF_8).length;
	}

	public int encode(byte[] buf, int pos) {
		return CodecUtil.encodeString(text, buf, pos);
	}

	public int decode(byte[] buf, int pos) {
		text = CodecUtil.decodeNextString(buf, pos);
		// decodeNextString sets currentDecodeSize to 4 plus the text's byte count.
		return CodecUtil.currentDecodeSize;
	}
}
