package org.fenvira.core.msgbus.nodetransport;

/** 
 * @instructions:
 * Takes the bytes that a socket receives and gives them back as whole chunks (messages).
 */
public interface INodeChunksBuffer {

	// false when the bytes do not fit
	boolean put(byte[] buf, int pos, int length);

	// puts the next whole chunk into code; false when none is whole yet
	boolean getChunk(TCode code);

	/**
	 * Drops every byte held, whole chunks or not. NodeSocket does this on each open.
	 */
	void clear();
}
