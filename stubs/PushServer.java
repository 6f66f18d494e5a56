// Stand-in for the push server.
// Run: java -cp target/classes stubs/PushServer.java PORT
// Listens on loopback and keeps each connection under the user id that it sends first.
// Each line "USERID TEXT" on standard input pushes to that user's channel a TNotificationList
// holding one TNotification with TEXT, each message behind a 4-byte length head.
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.fenvira.android.push.pushmsg.TNotification;
import org.fenvira.android.push.pushmsg.TNotificationList;
import org.fenvira.core.util.CodecUtil;

public class PushServer {
	private static Map<String, Socket> channels = new ConcurrentHashMap<>();

	public static void main(String[] args) throws IOException {
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		System.out.println("push server stand-in on port " + server.getLocalPort());
		new Thread(() -> accept(server)).start();
		BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = stdin.readLine()) != null; ) {
			String[] fields = line.trim().split(" ", 2);
			Socket conn = channels.get(fields[0]);
			if (conn == null || fields.length < 2) {
				System.out.println("no channel for that user, or no text: USERID TEXT");
				continue;
			}
			TNotificationList list = new TNotificationList();
			list.listLength = 1;
			list.notificationList = new TNotification[] { new TNotification() };
			list.notificationList[0].content = fields[1];
			byte[] buf = new byte[list.size()];
			list.encode(buf, 0);
			try {
				DataOutputStream out = new DataOutputStream(conn.getOutputStream());
				out.writeInt(buf.length);
				out.write(buf);
				out.flush();
				System.out.println("pushed to " + fields[0]);
			} catch (IOException e) {
				System.out.println("the channel of " + fields[0] + " is closed: " + e);
				channels.remove(fields[0]);
			}
		}
	}

	private static void accept(ServerSocket server) {
		while (true) {
			try {
				Socket conn = server.accept();
				DataInputStream in = new DataInputStream(conn.getInputStream());
				byte[] userId = new byte[in.readInt()];
				in.readFully(userId);
				String user = CodecUtil.decodeNextString(userId, 0);
				channels.put(user, conn);
				System.out.println("channel open for user " + user);
			} catch (IOException e) {
				System.out.println("accepting a channel failed: " + e);
			}
		}
	}
}
