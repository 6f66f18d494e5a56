package org.fenvira.core.msgbus.nodetransport;

/**
 * content keeps its capacity; clear() only resets length.
 */
public class TCode {
	public byte[] content;
	// the bytes of content in use
	public int length = 0;

	public TCode(int capacity) {
		content = new byte[capacity];
	}

	public void clear() {
		length = 0;
	}
}
