package org.fenvira.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.fenvira.android.push.pushmsg.TNotificationList;
import org.fenvira.android.push.wrapper.NodePushWrapper;
import org.fenvira.android.serviceinterface.wrapper.FenviRaCoreWrapper;
import org.fenvira.android.serviceinterface.wrapper.ServiceInterfaceWrapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The example app, run under Robolectric: mvn -q test -Dtest=ExampleApp -Dtexts=a,b -DpushSeconds=30
 * It sends each text as a request and prints each answer or timeout, and prints what is pushed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {
	private boolean mAnswered;

	@Test
	public void run() throws Exception {
		ExampleContextWrapper appContextWrapper = new ExampleContextWrapper();
		appContextWrapper.setAppContext(RuntimeEnvironment.getApplication());
		// The settings come from ExampleContextWrapper, so system properties passed to mvn choose
		// the servers and user.
		FenviRaCoreWrapper.instance().setAppContextWrapper(appContextWrapper);
		FenviRaCoreWrapper.instance().init();

		// Handlers on the main looper run only when idle() drains it.
		NodePushWrapper.instance().open(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) {
				TNotificationList list = (TNotificationList) m.obj;
				for (int i = 0; i < list.listLength; i++)
					System.out.println("pushed: " + list.notificationList[i].content);
			}
		});

		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) {
				// what 0 carries an answer. Any other what is printed as a timeout;
				// HttpServiceTest expects 2 for one.
				System.out.println(m.what == 0 ? "answer: " + ((ExampleText) m.obj).text : "timeout");
				mAnswered = true;
			}
		};
		// a new request with the same msg id takes the place of a pending one, so wait for each
		for (String text : System.getProperty("texts", "hello").split(",")) {
			ExampleText request = new ExampleText.Request();
			request.text = text;
			mAnswered = false;
			ServiceInterfaceWrapper.instance().invokeService(request, handler);
			// Under Robolectric the main looper runs nothing on its own, so the wait must keep
			// calling idle().
			while (!mAnswered)
				idle();
		}

		// With the default of 0 seconds there is no wait for pushes.
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("pushSeconds", 0);
		while (System.currentTimeMillis() < end)
			idle();
		NodePushWrapper.instance().close();
		// Runs whatever was queued up to the close.
		idle();
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		// The sleep keeps the waiting loops from spinning.
		Thread.sleep(50);
	}
}
