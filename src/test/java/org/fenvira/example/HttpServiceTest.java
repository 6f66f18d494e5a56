/*
 * Runs the example request through the library against a local node server from TestServers. The
 * test reads each HTTP request off the one accepted connection, answers it by hand and takes the
 * result from a Recorder handler. It also checks that an unanswered request reaches the handler
 * with what 2 and no obj, and that NodeMsgWrapper loses no request when one thread pushes while
 * another pops.
 */
package org.fenvira.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Message;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.fenvira.android.serviceinterface.wrapper.NodeMsgWrapper;
import org.fenvira.android.serviceinterface.wrapper.ServiceInterfaceWrapper;
import org.fenvira.core.util.CodecUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpServiceTest {
	// the library keeps one connection to the node server
	private static Socket sConn;
	/**
	 * Static like sConn, so every test keeps reading from the same connection.
	 */
	private static DataInputStream sIn;

	@Before
	public void setUp() throws IOException {
		TestServers.start();
	}

	private static void invoke(String text, TestServers.Recorder handler) {
		ExampleText request = new ExampleText.Request();
		request.text = text;
		ServiceInterfaceWrapper.instance().invokeService(request, handler);
	}

	// reads one request: its request line, then the text in its body
	@SuppressWarnings("deprecation")
	private static String[] readRequest() throws IOException {
		// The connection is accepted on first use only. The 10 s timeout makes a missing request
		// fail with an exception instead of blocking.
		if (sConn == null) {
			sConn = TestServers.node.accept();
			sConn.setSoTimeout(10000);
			sIn = new DataInputStream(sConn.getInputStream());
		}
		// DataInputStream.readLine reads bytes one for one as chars and drops the line end, which
		// suits the ISO-8859-1 head.
		String requestLine = sIn.readLine();
		int length = 0;
		// Reads head lines up to the blank one; without a Content-Length line the length stays 0.
		for (String line; !(line = sIn.readLine()).isEmpty(); )
			if (line.startsWith("Content-Length: "))
				length = Integer.parseInt(line.substring(16));
		byte[] body = new byte[length];
		sIn.readFully(body);
		// The body is the request's text as a length-prefixed string, as ExampleTranslator sends
		// it.
		return new String[] { requestLine, CodecUtil.decodeNextString(body, 0) };
	}

	@Test
	public void eachAnswerReachesTheHandlerInTurn() throws Exception {
		TestServers.Recorder handler = new TestServers.Recorder();
		String[] texts = { "one", "two" };
		for (int i = 0; i < texts.length; i++) {
			invoke(texts[i], handler);
			String[] request = readRequest();
			assertEquals("POST /example/echo HTTP/1.1", request[0]);
			assertEquals(texts[i], request[1]);

			byte[] body = new byte[64];
			// Example: "re one" is 6 bytes, so length is 10 and the head says Content-Length: 10.
			int length = CodecUtil.encodeString("re " + request[1], body, 0);
			OutputStream out = sConn.getOutputStream();
			out.write(("HTTP/1.1 200 OK\r\nRequestPath: /example/echo\r\nContent-Length: " + length + "\r\n\r\n")
					.getBytes(StandardCharsets.ISO_8859_1));
			out.write(body, 0, length);
			out.flush();

			Message answer = handler.await(i + 1);
			assertEquals(0, answer.what);
			assertEquals("re " + texts[i], ((ExampleText) answer.obj).text);
		}
	}

	@Test
	public void aRequestWithNoAnswerTimesOut() throws Exception {
		TestServers.Recorder handler = new TestServers.Recorder();
		invoke("lost", handler);
		assertEquals("lost", readRequest()[1]);
		Message timeout = handler.await(1);
		assertEquals(2, timeout.what);
		assertNull(timeout.obj);
	}

	// The app's thread pushes while another thread takes, as the core thread does.
	@Test
	public void everyRequestPushedWhileTakingIsTaken() throws Exception {
		NodeMsgWrapper wrapper = new NodeMsgWrapper();
		int count = 20000;
		Thread app = new Thread(() -> {
			for (int i = 0; i < count; i++)
				wrapper.push(new ExampleText.Request(), null);
		});
		app.start();
		int taken = 0;
		// Bounded by 20 s, so a lost request fails the count check below rather than looping
		// without end.
		for (long end = System.currentTimeMillis() + 20000; taken < count && System.currentTimeMillis() < end; )
			if (wrapper.pop() != null)
				taken++;
		app.join();
		assertEquals(count, taken);
	}
}
