/*
 * Frames and parses HTTP responses held as bytes. messageEnd() finds where a message ends from its
 * head and Content-Length, and HttpSocketChunksBuffer uses it to cut the received bytes. parse()
 * then turns exactly one whole response into an HttpResponseMessage.
 */
package org.fenvira.plugin.pa.http.handler;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.fenvira.plugin.pa.http.httpmsg.HttpResponseMessage;

public class HttpResponseParser {
	/**
	 * Case-insensitive and multiline, so a Content-Length line is matched anywhere in the head.
	 */
	private static final Pattern CONTENT_LENGTH = Pattern.compile("(?im)^Content-Length:\\s*(\\d+)\\s*$");

	// where the first whole HTTP message in buf ends, or -1 while it is not whole
	public static int messageEnd(byte[] buf, int length) {
		// ISO-8859-1 maps each byte to one char, so string indexes equal byte offsets.
		String text = new String(buf, 0, length, StandardCharsets.ISO_8859_1);
		int headEnd = text.indexOf("\r\n\r\n");
		if (headEnd < 0)
			return -1;
		Matcher m = CONTENT_LENGTH.matcher(text.substring(0, headEnd));
		// Example: a blank line found at 51 with Content-Length 5 gives 51 + 4 + 5 = 60. With no
		// Content-Length there is no body.
		int end = headEnd + 4 + (m.find() ? Integer.parseInt(m.group(1)) : 0);
		return end <= length ? end : -1;
	}

	// The response of one whole HTTP response in buf, or null when the bytes are not one.
	public static HttpResponseMessage parse(byte[] buf, int length) {
		// Rejects both partial input and input that holds more than one message.
		if (messageEnd(buf, length) != length)
			return null;
		String text = new String(buf, 0, length, StandardCharsets.ISO_8859_1);
		int headEnd = text.indexOf("\r\n\r\n");
		String[] lines = text.substring(0, headEnd).split("\r\n");
		String[] statusLine = lines[0].split(" ");
		if (statusLine.length < 2 || !statusLine[0].startsWith("HTTP/") || !statusLine[1].matches("\\d{3}"))
			return null;
		HttpResponseMessage response = new HttpResponseMessage();
		response.status = Integer.parseInt(statusLine[1]);
		for (int i = 1; i < lines.length; i++) {
			int colon = lines[i].indexOf(':');
			if (colon > 0)
				response.headers.put(lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim());
		}
		response.body = Arrays.copyOfRange(buf, headEnd + 4, length);
		return response;
	}
}
