package org.fenvira.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.fenvira.android.serviceinterface.wrapper.FenviRaCoreWrapper;
import org.robolectric.RuntimeEnvironment;

// Starts the library once for all tests, as an app does, with loopback servers for the node and push servers.
class TestServers {
	static ServerSocket node;
	static ServerSocket push;

	static synchronized void start() throws IOException {
		// Every test calls this, but only the first call opens the servers and runs init(), so the
		// library keeps the ports it was first given.
		if (node != null)
			return;
		// Port 0 lets the system pick a free port. Binding to loopback keeps the servers local.
		node = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		push = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		// A library that never connects makes accept throw after 10 s instead of hanging the test.
		node.setSoTimeout(10000);
		push.setSoTimeout(10000);
		System.setProperty("fenvira.nodePort", "" + node.getLocalPort());
		System.setProperty("fenvira.pushPort", "" + push.getLocalPort());
		ExampleContextWrapper appContextWrapper = new ExampleContextWrapper();
		appContextWrapper.setAppContext(RuntimeEnvironment.getApplication());
		FenviRaCoreWrapper.instance().setAppContextWrapper(appContextWrapper);
		FenviRaCoreWrapper.instance().init();
	}

	// A handler on the main looper that keeps what reaches it.
	static class Recorder extends Handler {
		List<Message> messages = new ArrayList<Message>();

		Recorder() {
			super(Looper.getMainLooper());
		}

		public void handleMessage(Message m) {
			// The looper recycles m once handleMessage returns, so a copy is kept.
			messages.add(Message.obtain(m));
		}

		// the n-th message, waited for up to 30 s
		Message await(int n) throws InterruptedException {
			long end = System.currentTimeMillis() + 30000;
			while (messages.size() < n && System.currentTimeMillis() < end) {
				// Messages on Robolectric's main looper run only when it is idled. Idling runs
				// them on this thread, so only this thread touches messages.
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			assertTrue("no message " + n + " in time", messages.size() >= n);
			return messages.get(n - 1);
		}
	}
}
