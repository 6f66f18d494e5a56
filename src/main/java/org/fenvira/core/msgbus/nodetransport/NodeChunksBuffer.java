package org.fenvira.core.msgbus.nodetransport;

import org.fenvira.core.util.CodecUtil;

/** 
 * @instructions:
 * Cuts the received bytes into chunks by their 4-byte length head.
 * A subclass cuts other chunks by overriding chunkStart() and chunkEnd().
 */
public class NodeChunksBuffer implements INodeChunksBuffer {
	protected byte[] mBuf;
	protected int mLength = 0;

	public NodeChunksBuffer(int capacity) {
		mBuf = new byte[capacity];
	}

	public boolean put(byte[] buf, int pos, int length) {
		// All or nothing: bytes that do not fit leave the buffer unchanged.
		if (mLength + length > mBuf.length)
			return false;
		System.arraycopy(buf, pos, mBuf, mLength, length);
		mLength += length;
		return true;
	}

	public boolean getChunk(TCode code) {
		int end = chunkEnd();
		if (end < 0)
			return false;
		int start = chunkStart();
		// The head is left out. A 4-byte head of 5 then "hello" gives end 9, start 4 and length 5.
		code.length = end - start;
		System.arraycopy(mBuf, start, code.content, 0, code.length);
		// The remaining bytes move to the front, so the next chunk's head is always at 0.
		mLength -= end;
		System.arraycopy(mBuf, end, mBuf, 0, mLength);
		return true;
	}

	public void clear() {
		mLength = 0;
	}

	// where the first chunk's message starts: after its head
	protected int chunkStart() {
		return 4;
	}

	// where the first chunk ends, or -1 while it is not whole
	protected int chunkEnd() {
		if (mLength < 4)
			return -1;
		// The head is the big-endian length of the message that follows it.
		int end = 4 + CodecUtil.decodeNextInt(mBuf, 0);
		return end <= mLength ? end : -1;
	}
}
