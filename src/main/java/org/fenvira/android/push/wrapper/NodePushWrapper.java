package org.fenvira.android.push.wrapper;

import android.os.Handler;
import android.util.Log;

import org.fenvira.android.serviceinterface.wrapper.FenviRaCoreWrapper;

/**
 * Singleton that only records the requested push channel state and the handler from open();
 * nothing here opens or closes a channel.
 */
public class NodePushWrapper {
	
	private static NodePushWrapper _instance = null;
	private String mLogTag = "fenvira";
	
	private Handler mNodePushAndroidHandler;

	// The requested open or close state of the push channel.
	private int mChannelStatusIndication = NODE_PUSH_CHANNEL_NONE;   // 0: no op  1: need open   2: need close
	public static final int NODE_PUSH_CHANNEL_NONE = 0;
	public static final int NODE_PUSH_CHANNEL_NEED_OPEN = 1;
	public static final int NODE_PUSH_CHANNEL_NEED_CLOSE = 2;

	public boolean open(Handler handler) {		

		// firstly start the core thread
		FenviRaCoreWrapper.instance().startThread();

		Log.d(mLogTag, "---- Entering NodePushWrapper.open() now...");
		
		mNodePushAndroidHandler = handler;
		
		// Each call overwrites the previous request, so the last of open() or close() wins.
		mChannelStatusIndication = NODE_PUSH_CHANNEL_NEED_OPEN;
		
		return true;
	}

	public boolean close() {
		
		// The handler from open() is kept after close().
		mChannelStatusIndication = NODE_PUSH_CHANNEL_NEED_CLOSE;
		
		return true;
	}

	// the handler passed in open()
	public Handler getHandler() {
		return this.mNodePushAndroidHandler;
	}
	
	// get the isNeedOpen status.
	public boolean isNeedOpenPushChannel() {
		if(mChannelStatusIndication == NODE_PUSH_CHANNEL_NEED_OPEN)
			return true;
		else
			return false;
	}
	
	// get the isNeedClose status.
	public boolean isNeedClosePushChannel() {
		if(mChannelStatusIndication == NODE_PUSH_CHANNEL_NEED_CLOSE)
			return true;
		else
			return false;
	}

	// Singleton to provide this wrapper object
	public static synchronized NodePushWrapper instance() {
		// Synchronized so concurrent first calls still create a single instance.
		if(null == _instance)
		{
			_instance = new NodePushWrapper();
		}		
		return _instance;
	}

}
