/*
 * An outgoing HTTP/1.1 request. getPdu() writes the request line, one Content-Length header and
 * the body into a TCode.
 */
package org.fenvira.plugin.pa.http.httpmsg;

import java.nio.charset.StandardCharsets;

import org.fenvira.core.msgbus.nodetransport.TCode;

public class HttpRequestMessage {
	private String mMethod;
	private String mUrlPath;
	private byte[] mBody;

	public HttpRequestMessage(String method, String urlPath, byte[] body) {
		mMethod = method;
		mUrlPath = urlPath;
		mBody = body;
	}

	// Writes the HTTP/1.1 request into code, false when it does not fit.
	public boolean getPdu(TCode code) {
		// The head is coded as ISO-8859-1, so Content-Length counts body bytes and the head bytes
		// count chars one for one.
		byte[] head = (mMethod + " " + mUrlPath + " HTTP/1.1\r\nContent-Length: " + mBody.length + "\r\n\r\n")
				.getBytes(StandardCharsets.ISO_8859_1);
		// The size is checked before any copy, so code is left unchanged when it is too small.
		if (head.length + mBody.length > code.content.length)
			return false;
		System.arraycopy(head, 0, code.content, 0, head.length);
		System.arraycopy(mBody, 0, code.content, head.length, mBody.length);
		code.length = head.length + mBody.length;
		return true;
	}
}
