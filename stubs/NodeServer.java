// Stand-in for the node server, whose services belong to the app: it echoes.
// Run: java stubs/NodeServer.java PORT
// Listens on loopback, keeps each connection (HTTP/1.1) and answers every request 200,
// with a RequestPath header holding the request's path and the request's body as its body.
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class NodeServer {

	public static void main(String[] args) throws IOException {
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		System.out.println("node server stand-in on port " + server.getLocalPort());
		while (true) {
			Socket conn = server.accept();
			new Thread(() -> serve(conn)).start();
		}
	}

	@SuppressWarnings("deprecation")
	private static void serve(Socket conn) {
		try (conn) {
			DataInputStream in = new DataInputStream(conn.getInputStream());
			OutputStream out = conn.getOutputStream();
			String requestLine;
			while ((requestLine = in.readLine()) != null) {
				int length = 0;
				for (String line; (line = in.readLine()) != null && !line.isEmpty(); )
					if (line.toLowerCase().startsWith("content-length:"))
						length = Integer.parseInt(line.substring(15).trim());
				byte[] body = new byte[length];
				in.readFully(body);
				String path = requestLine.split(" ")[1];
				System.out.println(requestLine + " (" + length + " bytes)");
				out.write(("HTTP/1.1 200 OK\r\nRequestPath: " + path + "\r\nContent-Length: " + length + "\r\n\r\n").getBytes("ISO-8859-1"));
				out.write(body);
				out.flush();
			}
		} catch (IOException e) {
			System.out.println("connection ended: " + e);
		}
	}
}
