package org.fenvira.core.msgbus.nodemsgdef;

// The logical address of a component is its compId.
public class TNodeAddr {
	/**
	 * 0 until set, so an unset target addresses compId 0.
	 */
	public int logAddr = 0;
}
