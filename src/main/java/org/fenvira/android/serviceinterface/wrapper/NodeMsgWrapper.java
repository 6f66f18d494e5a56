package org.fenvira.android.serviceinterface.wrapper;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import org.fenvira.core.msgbus.nodemsgdef.TMsgBody;
import org.fenvira.core.msgbus.nodemsgdef.TNodeMsg;

/** 
 * @instructions:
 * Responsible for the nodemsg pushes into message queue for the case as the user defined.
 */
public class NodeMsgWrapper {
	// ////////////////////////////////////////////////////////////
	private Map<Integer, TMsgHandlerItem> mMap = new LinkedHashMap<Integer, TMsgHandlerItem>();

	/**
	 * The app's thread pushes and the core thread takes, so the methods that use the map or the
	 * queue are synchronized.
	 */
	private Queue<TNodeMsg> mQueue = new LinkedList<TNodeMsg>();
	// ////////////////////////////////////////////////////
	private static NodeMsgWrapper _instance = null;

	public static NodeMsgWrapper instance() {
		if (null == _instance) {
			_instance = new NodeMsgWrapper();
		}
		return _instance;
	}

	// log control
	private String mLogTag = FenviRaCoreWrapper.logTag;

	/**
	 * @instructions: Uses this api to push a request msg to service, and create
	 *                the request's msg handler (handler) to deal with the
	 *                response.
	 * @param req
	 *            , The request that instance of TMsgBody
	 * @param handler
	 *            , The handler that associated the Class's instance(not the
	 *            class)
	 * @return , The push operation result
	 */
	public synchronized boolean push(Object req, Handler handler) {
		TNodeMsg nodemsg = new TNodeMsg();
		// Every request goes from logical address 1 to 21. Id 21 is the one initPAMetaInfo gives
		// to PaHttpClient.
		nodemsg.dialogType = 0;
		nodemsg.oAddr.logAddr = 1;
		nodemsg.tAddr.logAddr = 21;
		nodemsg.msgType = 1;
		// The ClassCastException is thrown before anything is stored, so a req that is not a
		// TMsgBody leaves the map and queue untouched.
		nodemsg.msgBody = (TMsgBody) req;
		nodemsg.msgId = nodemsg.msgBody.getMsgId();
		// Generates the msgHandlerItem and add it to Map
		TMsgHandlerItem msgHandlerItem = new TMsgHandlerItem();
		msgHandlerItem.reqMsgID = nodemsg.msgId;
		msgHandlerItem.handler = handler;
		// Pending handlers are keyed by message id. A second push with the same id replaces the
		// first handler and resets its ttl, so only the newer handler will hear back.
		mMap.put(msgHandlerItem.reqMsgID, msgHandlerItem);
		// add request msg to queue
		mQueue.offer(nodemsg);
		Log.d(mLogTag, "push request msg and handler to Queue succeed. msgId: "
				+ nodemsg.msgId);

		// Always true. No failure is ever reported here.
		return true;
	}

	/**
	 * @instructions: Uses this api to get the handler by the req'MsgId
	 * @param msgId
	 *            , The request MsgId
	 * @return , The result
	 */
	public synchronized Handler getHandler(int msgId) {
		Log.d(mLogTag, "---- Entering the NodeMsgWrapper.getHandler(): request msgId:" + msgId);
		TMsgHandlerItem item = mMap.get(msgId);
		if (item == null) {
			// Returns null when the id was never pushed, was already removed, or has timed out.
			return null;
		} else {
			Log.d(mLogTag, "NodeMsgWrapper.getHandler() succeed: request msgId:" + msgId);
			return item.handler;
		}
	}

	/**
	 * @instructions: Uses this api to remove request item & handler after the
	 *                request's process.
	 * @param msgId
	 *            , The request MsgId
	 */
	public synchronized void remove(int msgId) {
		Log.d(mLogTag, "---- Entering NodeMsgWrapper.remove(): request msgId:" + msgId);
		// If this is not called after a response, the entry stays in the map until doForTimeout
		// fires a spurious timeout for it.
		mMap.remove(msgId);
	}

	/**
	 * @instructions: Used for checks out if the mQueue is empty
	 */
	public synchronized boolean isEmpty() {
		return mQueue.isEmpty();
	}

	/**
	 * @instructions: Uses this api to remove request msg from mQueue
	 * @return , The first request msg in mQueue, or null if it is empty
	 */
	public synchronized TNodeMsg pop() {
		if(this.isEmpty()){
			return null;
		}
		Log.d(mLogTag, "---- Entering NodeMsgWrapper.pop()...");
		return mQueue.poll();
	}

	/**
	 * Decreases the ttl of every pending request by the elapsed time and
	 * handles the requests that have timed out.
	 * 
	 * @param count
	 *            , The elapsed time
	 */
	public synchronized void doForTimeout(int count) {
		// The ttl is decremented in a separate pass first. This way every item is aged exactly
		// once before any expired item is removed.
		for (TMsgHandlerItem item : mMap.values()) {
			item.ttl -= count;
		}

		Iterator<TMsgHandlerItem> it = mMap.values().iterator();
		while (it.hasNext()) {
			TMsgHandlerItem item = it.next();
			// With the default ttl of 20 and a count of 1 per second, the timeout fires on the
			// 20th call. An item is reported once and then removed.
			if (item.ttl <= 0) {
				Log.e(mLogTag,
						"ERROR: The http request timeout! msgID="
								+ item.reqMsgID);
				// get handler from map & send err msg.
				this.doTimeoutHandle(item);
				// Removal goes through the iterator. Calling mMap.remove here would throw
				// ConcurrentModificationException.
				it.remove();
			}
		}
	}

	public void doTimeoutHandle(TMsgHandlerItem item) {
		Message msg = new Message();
		// what == 2 tells the handler the request timed out, and obj is left null.
		msg.what = 2;
		msg.obj = null;
		Handler handler = item.handler;
		if (handler != null) {
			handler.sendMessage(msg);
			Log.i(mLogTag, "Get the handler for timeout msg "
					+ item.reqMsgID
					+ "  to notify the Activity to handle.");
		} else {
			Log.e(mLogTag, "Get the handler failed for timeout msg "
					+ item.reqMsgID);
		}
	}

}
