package org.fenvira.core.microkernel.runtime;

import android.util.Log;

import org.fenvira.core.msgbus.nodemsgdef.TNodeMsg;
import org.fenvira.core.pam.PA;

/** 
 * @instructions:
 * Routes a msg to the component whose compId is its target's logical address.
 */
public class NodeMsgCtrl {
	private String mLogTag = "fenvira";

	public boolean dispatchMsg(TNodeMsg nodemsg) {
		// The target's logAddr is looked up as a compId. With no such component, false is returned
		// and nothing is called.
		PA pa = FenviRaCoreControl.instance().nodeAppMgr.getComponent(nodemsg.tAddr.logAddr);
		if (pa == null) {
			Log.e(mLogTag, "NodeMsgCtrl.dispatchMsg(): no component for logAddr " + nodemsg.tAddr.logAddr);
			return false;
		}
		return pa.sendMsg(nodemsg);
	}
}
