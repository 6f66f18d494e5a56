package org.fenvira.core.microkernel.runtime;

/**
 * socketChunksBufferSize is read when each NodeSocket is created (400 * 1024 = 409600 bytes), so a
 * change affects only later sockets.
 */
public class TNodeEnvs {
	// the size of NodeSocket's default receive buffer
	public int socketChunksBufferSize = 400 * 1024;
}
