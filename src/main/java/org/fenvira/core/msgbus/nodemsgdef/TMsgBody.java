package org.fenvira.core.msgbus.nodemsgdef;

/** 
 * @instructions:
 * Base of the messages: encode and decode return the bytes written or read.
 */
public abstract class TMsgBody {

	public abstract int getMsgId();

	public abstract String getMsgName();

	/**
	 * The number of bytes encode writes; callers size their buffer by it.
	 */
	public abstract int size();

	public abstract int encode(byte[] buf, int pos);

	public abstract int decode(byte[] buf, int pos);
}
