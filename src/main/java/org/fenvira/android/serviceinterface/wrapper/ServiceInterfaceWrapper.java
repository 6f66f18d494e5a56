package org.fenvira.android.serviceinterface.wrapper;

import android.os.Handler;
import android.util.Log;

/** 
 * @instructions:
 * The main process controller.
 */
public class ServiceInterfaceWrapper {
	// ////////////////////////////////////////////////////////////
	// Singleton instance
	private static ServiceInterfaceWrapper _instance = null;
	// Log
	private String mLogTag = FenviRaCoreWrapper.logTag;

	/**
	 * @instructions: Uses this api to push a request msg to service, and create
	 *                the request's msg handler (handler) to deal with the
	 *                response.
	 * @param req
	 *            The request that instance of TMsgBody
	 * @param handler
	 *            The handler that associated the Class's instance(not the
	 *            class)
	 * @return The push operation result
	 */
	public boolean invokeService(Object req, Handler handler) {
		// start the fenvira core thread in FenviRaCoreWrapper
		FenviRaCoreWrapper.instance().startThread();
		Log.d(mLogTag, "---- Entering invokeService now...");
		return NodeMsgWrapper.instance().push(req, handler); // push request msg
																	// to Queue
	}

	public static ServiceInterfaceWrapper instance() {
		if (null == _instance) {
			_instance = new ServiceInterfaceWrapper();
		}

		return _instance;
	}
}
