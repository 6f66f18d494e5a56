/*
 * Wraps a SocketChannel that connects in blocking mode and is then switched to non-blocking.
 * send() frames the code with a 4-byte big-endian length head, unless setNeedWithHead(false) was
 * called, and writes until all of it is out. receive() drains whatever the channel holds into the
 * chunks buffer and hands out at most one whole chunk. Any I/O failure closes the socket, which
 * sets the state back to 0.
 */
package org.fenvira.core.msgbus.nodetransport;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import org.fenvira.core.microkernel.runtime.FenviRaCoreControl;

/** 
 * @instructions:
 * A TCP client socket whose receive() never waits.
 */
public class NodeSocket {
	private SocketChannel mChannel = null;
	private boolean mNeedWithHead = true;
	/**
	 * Cuts chunks by the 4-byte head by default; setRecvChunksBuffer() can swap in another cutter,
	 * such as HttpSocketChunksBuffer.
	 */
	private INodeChunksBuffer mRecvChunksBuffer = new NodeChunksBuffer(FenviRaCoreControl.instance().envs.socketChunksBufferSize);
	private ByteBuffer mReadBuf = ByteBuffer.allocate(64 * 1024);
	private String mLogTag = "fenvira";

	public boolean openAsClient(String addr, int port) {
		try {
			mChannel = SocketChannel.open(new InetSocketAddress(addr, port));
			mChannel.configureBlocking(false);
			// Without this, bytes left from an earlier connection would be cut into the new
			// connection's chunks.
			mRecvChunksBuffer.clear();
			return true;
		} catch (IOException e) {
			Log.e(mLogTag, "NodeSocket.openAsClient() " + addr + ":" + port + " failed: " + e);
			close();
			return false;
		}
	}

	// 1 while connected, else 0
	public int getSocketState() {
		return mChannel == null ? 0 : 1;
	}

	public void setNeedWithHead(boolean needWithHead) {
		mNeedWithHead = needWithHead;
	}

	public void setRecvChunksBuffer(INodeChunksBuffer chunksBuffer) {
		mRecvChunksBuffer = chunksBuffer;
	}

	public boolean send(TCode code) {
		// ByteBuffer.putInt writes big-endian, which matches CodecUtil's ints: a length of 9 goes
		// out as the bytes 00 00 00 09.
		ByteBuffer buf = ByteBuffer.allocate(code.length + (mNeedWithHead ? 4 : 0));
		if (mNeedWithHead)
			buf.putInt(code.length);
		buf.put(code.content, 0, code.length).flip();
		try {
			while (buf.hasRemaining())
				mChannel.write(buf);
			return true;
		} catch (IOException e) {
			Log.e(mLogTag, "NodeSocket.send() failed: " + e);
			close();
			return false;
		}
	}

	// Puts the next whole chunk into code, length 0 when none is whole yet.
	// false when the connection fails or the peer has closed it.
	public boolean receive(TCode code) {
		try {
			int n;
			// On a non-blocking channel, read returns 0 once nothing is left and -1 at end of
			// stream; the -1 case is checked below.
			while ((n = mChannel.read(mReadBuf)) > 0) {
				boolean fits = mRecvChunksBuffer.put(mReadBuf.array(), 0, n);
				mReadBuf.clear();
				if (!fits)
					throw new IOException("the chunks buffer is full");
			}
			if (n < 0)
				throw new IOException("closed by the peer");
		} catch (IOException e) {
			Log.e(mLogTag, "NodeSocket.receive() failed: " + e);
			close();
			return false;
		}
		// When no chunk is whole, code is left as the caller had it.
		mRecvChunksBuffer.getChunk(code);
		return true;
	}

	public void close() {
		try {
			if (mChannel != null)
				mChannel.close();
		} catch (IOException e) {
			Log.e(mLogTag, "NodeSocket.close() failed: " + e);
		}
		mChannel = null;
	}
}
