package org.fenvira.android.serviceinterface.pa;

import android.util.Log;

import org.fenvira.android.serviceinterface.wrapper.NodeMsgWrapper;
import org.fenvira.core.microkernel.runtime.FenviRaCoreControl;
import org.fenvira.core.msgbus.nodemsgdef.TNodeMsg;
import org.fenvira.core.pam.PA;

/**
 * @brief PA的子类，主要工作是 带来消息输入
 *
 */
public class PaMsgInputer extends PA {
	      
	private NodeMsgWrapper mNodemsgWrapper;
	
	private String mLogTag = "fenvira";
	
	public PaMsgInputer() {
		
		mNodemsgWrapper = NodeMsgWrapper.instance();
	}
	
	public void active() {
		// to get nodemsg for the api call
		
		if(mNodemsgWrapper.isEmpty())
			return;
		Log.d(mLogTag, "---- Entering the PaMsgInputer.active() and pop a msg now...");
		
		// Pop a nodemsg and dispatch it through nodegapcore
		TNodeMsg nodemsg = mNodemsgWrapper.pop();
		// pop() may still give null after isEmpty() reported false, and that case is skipped.
		if(nodemsg == null)
			return;
		
		Log.d(mLogTag, "PaMsgInputer pop a request msg succeed and send to nodegapcore to dispatch...");
		FenviRaCoreControl.instance().nodeMsgCtrl.dispatchMsg(nodemsg);
		return;
	}

	@Override
	public boolean sendMsg(TNodeMsg nodemsg) {
		// any msg call sendMsg, should return false, since PA do not accept other msg for sending
		return false;
	}
	
	

}
