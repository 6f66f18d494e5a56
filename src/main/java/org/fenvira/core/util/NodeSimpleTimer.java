package org.fenvira.core.util;

public class NodeSimpleTimer {
	private long mIntervalMs;
	private long mStartMs = 0;

	public NodeSimpleTimer(int seconds) {
		// Multiplying by a long keeps large second counts from overflowing int: 2 s gives 2000 ms.
		mIntervalMs = seconds * 1000L;
	}

	public void start() {
		mStartMs = System.currentTimeMillis();
	}

	// true once the interval has passed since start(), and before the first start()
	public boolean timeOut() {
		return System.currentTimeMillis() - mStartMs >= mIntervalMs;
	}
}
