/*
 * Tests HttpSocketChunksBuffer and HttpResponseParser with no network. The cases are a response
 * split over two puts, two responses in one put, and bytes that are not exactly one response.
 * Headers are looked up in a different case from how they were sent, to show that lookups ignore
 * case.
 */
package org.fenvira.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.fenvira.core.msgbus.nodetransport.TCode;
import org.fenvira.plugin.pa.http.handler.HttpResponseParser;
import org.fenvira.plugin.pa.http.httpmsg.HttpResponseMessage;
import org.fenvira.plugin.pa.http.httpmsg.HttpSocketChunksBuffer;
import org.junit.Test;

public class HttpChunksTest {
	/**
	 * ONE has a 55-byte head (the blank line starts at 51) and a 5-byte body, 60 bytes in all.
	 */
	private static final byte[] ONE = bytes("HTTP/1.1 200 OK\r\nRequestPath: /a\r\nContent-Length: 5\r\n\r\nhello");
	/**
	 * TWO has no Content-Length, so it ends right after its blank line, at 43, with an empty body.
	 */
	private static final byte[] TWO = bytes("HTTP/1.1 404 Not Found\r\nrequestpath: /b\r\n\r\n");

	private static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	private static HttpResponseMessage next(HttpSocketChunksBuffer buffer) {
		// A fresh TCode each time, since getChunk only sets length when it hands out a chunk.
		TCode code = new TCode(1024);
		assertTrue(buffer.getChunk(code));
		return HttpResponseParser.parse(code.content, code.length);
	}

	@Test
	public void aResponseSplitOverTwoReadsComesOutWhole() {
		HttpSocketChunksBuffer buffer = new HttpSocketChunksBuffer(1024);
		// 57 bytes hold the whole head and 2 of the 5 body bytes. messageEnd gives 60, which is
		// more than 57, so no chunk comes out yet.
		buffer.put(ONE, 0, 57);
		assertFalse(buffer.getChunk(new TCode(1024)));
		buffer.put(ONE, 57, ONE.length - 57);
		HttpResponseMessage response = next(buffer);
		assertEquals(200, response.status);
		assertEquals("/a", response.getHeader("RequestPath"));
		assertEquals("hello", new String(response.body, StandardCharsets.ISO_8859_1));
	}

	@Test
	public void twoResponsesInOneReadComeOutOneByOne() {
		HttpSocketChunksBuffer buffer = new HttpSocketChunksBuffer(1024);
		byte[] both = bytes(new String(ONE, StandardCharsets.ISO_8859_1) + new String(TWO, StandardCharsets.ISO_8859_1));
		buffer.put(both, 0, both.length);
		assertEquals("/a", next(buffer).getHeader("RequestPath"));
		HttpResponseMessage second = next(buffer);
		assertEquals(404, second.status);
		assertEquals("/b", second.getHeader("RequestPath"));
		assertEquals(0, second.body.length);
		// Both chunks were taken, so nothing is left to cut.
		assertFalse(buffer.getChunk(new TCode(1024)));
	}

	@Test
	public void bytesThatAreNotOneResponseParseToNull() {
		// One byte short: messageEnd gives -1 instead of 59. The request below fails the HTTP/
		// status check.
		assertNull(HttpResponseParser.parse(ONE, ONE.length - 1));
		byte[] request = bytes("GET /a HTTP/1.1\r\n\r\n");
		assertNull(HttpResponseParser.parse(request, request.length));
	}
}
