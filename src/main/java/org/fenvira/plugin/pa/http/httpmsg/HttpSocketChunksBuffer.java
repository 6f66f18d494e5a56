package org.fenvira.plugin.pa.http.httpmsg;

import org.fenvira.core.msgbus.nodetransport.NodeChunksBuffer;
import org.fenvira.plugin.pa.http.handler.HttpResponseParser;

/** 
 * @instructions:
 * Cuts the received bytes into whole HTTP messages: the head up to the blank line, then
 * Content-Length bytes of body.
 */
public class HttpSocketChunksBuffer extends NodeChunksBuffer {

	public HttpSocketChunksBuffer(int capacity) {
		super(capacity);
	}

	/**
	 * The chunk keeps its head, because parse() needs the whole message.
	 */
	protected int chunkStart() {
		return 0;
	}

	protected int chunkEnd() {
		return HttpResponseParser.messageEnd(mBuf, mLength);
	}
}
