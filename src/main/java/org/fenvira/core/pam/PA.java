package org.fenvira.core.pam;

import org.fenvira.core.msgbus.nodemsgdef.TNodeMsg;

/** 
 * @instructions:
 * A component that the core runs: active() on every round, sendMsg() for a msg addressed to it.
 */
public abstract class PA {

	/**
	 * Called on the core thread every round, so it must return without waiting.
	 */
	public abstract void active();

	// false when the component does not take the msg
	public abstract boolean sendMsg(TNodeMsg nodemsg);
}
