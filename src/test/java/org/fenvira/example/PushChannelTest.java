/*
 * Checks the push channel end to end over a loopback socket: opening it makes the library connect
 * and send its user id with a 4-byte length head, a notification list framed the same way reaches
 * the handler, and closing ends the stream.
 */
package org.fenvira.example;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

import org.fenvira.android.push.pushmsg.TNotification;
import org.fenvira.android.push.pushmsg.TNotificationList;
import org.fenvira.android.push.wrapper.NodePushWrapper;
import org.fenvira.core.util.CodecUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushChannelTest {

	@Test
	public void pushedNotificationsReachTheHandlerUntilClose() throws Exception {
		TestServers.start();
		TestServers.Recorder handler = new TestServers.Recorder();
		NodePushWrapper.instance().open(handler);
		try (Socket conn = TestServers.push.accept()) {
			conn.setSoTimeout(10000);
			DataInputStream in = new DataInputStream(conn.getInputStream());
			// The length head is a 4-byte big-endian int, followed by that many bytes.
			byte[] userId = new byte[in.readInt()];
			in.readFully(userId);
			assertEquals("user1", CodecUtil.decodeNextString(userId, 0));

			TNotificationList list = new TNotificationList();
			list.listLength = 2;
			list.notificationList = new TNotification[] { new TNotification(), new TNotification() };
			list.notificationList[0].content = "first";
			list.notificationList[1].content = "second";
			// size() gives the encoded length, so encode fills the buffer exactly from offset 0.
			byte[] buf = new byte[list.size()];
			list.encode(buf, 0);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.writeInt(buf.length);
			out.write(buf);
			out.flush();

			// await runs the main looper until the handler records a message.
			Message m = handler.await(1);
			assertEquals(0, m.what);
			TNotificationList got = (TNotificationList) m.obj;
			assertEquals(2, got.listLength);
			assertEquals("first", got.notificationList[0].content);
			assertEquals("second", got.notificationList[1].content);

			NodePushWrapper.instance().close();
			// A read of -1 shows the library closed its end of the socket.
			assertEquals(-1, in.read());
		}
	}
}
