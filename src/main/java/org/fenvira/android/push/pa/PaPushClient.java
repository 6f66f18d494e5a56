/*
 * A core component that keeps one TCP push connection to the configured push server. Each active()
 * call does one thing: opens the channel when NodePushWrapper asks and the timer allows, closes it
 * when asked, or polls once for a whole chunk without waiting. A received chunk is decoded as a
 * TNotificationList and posted with what 0 to NodePushWrapper's handler. Right after connecting,
 * openChannel() sends the user id as the first message.
 */
package org.fenvira.android.push.pa;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.fenvira.android.push.pushmsg.TNotificationList;
import org.fenvira.android.push.wrapper.NodePushWrapper;
import org.fenvira.android.serviceinterface.wrapper.FenviRaCoreWrapper;
import org.fenvira.android.serviceinterface.wrapper.IAppContextWrapper;
import org.fenvira.core.msgbus.nodemsgdef.TNodeMsg;
import org.fenvira.core.msgbus.nodetransport.NodeSocket;
import org.fenvira.core.msgbus.nodetransport.TCode;
import org.fenvira.core.pam.PA;
import org.fenvira.core.util.CodecUtil;
import org.fenvira.core.util.NodeSimpleTimer;

/** 
 * @instructions:
 * Opens and closes the push channel as NodePushWrapper asks, and hands each pushed
 * TNotificationList to its handler.
 */
public class PaPushClient extends PA {

	private NodeSocket mSocket = new NodeSocket();
	private String mServerAddr;
	private int mServerPort;
	/**
	 * Shared by openChannel() and active(). Each clears it before use, and that is what makes
	 * length 0 mean that no chunk came this round.
	 */
	private TCode mCode = new TCode(1024*1000);
	private String mLogTag = "fenvira";

	// an open is tried no more often than this
	private NodeSimpleTimer mOpenTimer;
	private static final int TIMER_VALUE = 2;

	public PaPushClient() {
		IAppContextWrapper appContextWrapper = FenviRaCoreWrapper.instance().getAppContextWrapper();
		mServerAddr = appContextWrapper.getNodePushServerAddr();
		mServerPort = appContextWrapper.getNodePushServerPort();
		mOpenTimer = new NodeSimpleTimer(TIMER_VALUE);
	}

	public void active() {
		NodePushWrapper pushWrapper = NodePushWrapper.instance();

		// socket state 0: not connected
		if (mSocket.getSocketState() == 0)
		{
			// timeOut() is true before the timer's first start(), so the first open is tried at
			// once. start() comes before openChannel(), so a failed open also waits TIMER_VALUE
			// (2) seconds before the next try.
			if (pushWrapper.isNeedOpenPushChannel() && mOpenTimer.timeOut())
			{
				mOpenTimer.start();
				openChannel();
			}
			return;
		}

		if (pushWrapper.isNeedClosePushChannel())
		{
			mSocket.close();
			Log.i(mLogTag, "The push channel is closed.");
			return;
		}

		mCode.clear();
		// receive() closes the socket when it fails, so the next round sees state 0 and opens
		// again.
		if (!mSocket.receive(mCode))
		{
			Log.e(mLogTag, "Error in PaPushClient.active(): the push channel is broken.");
			return;
		}
		if (mCode.length <= 0)
			return;

		TNotificationList notifications = new TNotificationList();
		// Decoding starts at 0 because the socket's default chunk buffer strips the 4-byte length
		// head.
		notifications.decode(mCode.content, 0);
		Message m = new Message();
		m.what = 0;
		m.obj = notifications;
		Handler handler = pushWrapper.getHandler();
		if (handler != null)
			handler.sendMessage(m);
		else
			Log.e(mLogTag, "Get the handler failed for the pushed notifications.");
	}

	// connects and sends the user id as the first message
	private void openChannel() {
		if (!mSocket.openAsClient(mServerAddr, mServerPort))
		{
			Log.e(mLogTag, "Opening the push channel to " + mServerAddr + ":" + mServerPort + " failed, it is tried again.");
			return;
		}
		String userId = FenviRaCoreWrapper.instance().getAppContextWrapper().getUserId();
		mCode.clear();
		// Example: userId "user1" codes to 9 bytes (a 4-byte length of 5, then the 5 bytes).
		// send() puts another 4-byte head in front, so 13 bytes go out.
		mCode.length = CodecUtil.encodeString(userId, mCode.content, 0);
		if (mSocket.send(mCode))
			Log.i(mLogTag, "The push channel is open for user " + userId);
	}

	@Override
	public boolean sendMsg(TNodeMsg nodemsg) {
		// PaPushClient takes no msg
		return false;
	}
}
