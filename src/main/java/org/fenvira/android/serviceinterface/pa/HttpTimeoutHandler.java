package org.fenvira.android.serviceinterface.pa;

import org.fenvira.android.serviceinterface.wrapper.NodeMsgWrapper;

public class HttpTimeoutHandler {
	
	NodeMsgWrapper mNodeMsgWrapper = NodeMsgWrapper.instance();
	
	// pass the elapsed seconds to the msg wrapper's timeout check
	public void doForEach(int secElapsed) {
		
		mNodeMsgWrapper.doForTimeout(secElapsed);
	}
	
}
