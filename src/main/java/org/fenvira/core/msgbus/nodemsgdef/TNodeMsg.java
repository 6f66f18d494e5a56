/*
 * A routed message: NodeMsgCtrl delivers it to the component whose compId equals tAddr.logAddr.
 */
package org.fenvira.core.msgbus.nodemsgdef;

public class TNodeMsg {
	public int dialogType = 0;
	public TNodeAddr oAddr = new TNodeAddr();
	public TNodeAddr tAddr = new TNodeAddr();
	public int msgType = 0;
	public int msgId = 0;
	public TMsgBody msgBody = null;
}
