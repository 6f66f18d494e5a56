package org.fenvira.core.microkernel.runtime;

import org.fenvira.core.pam.PA;

/** 
 * @instructions:
 * The core: creates the registered components and runs them round after round.
 */
public class FenviRaCoreControl {
	private static FenviRaCoreControl _instance = null;
	public NodeAppMgr nodeAppMgr = new NodeAppMgr();
	public NodeMsgCtrl nodeMsgCtrl = new NodeMsgCtrl();
	public TNodeEnvs envs = new TNodeEnvs();
	// ms of sleep between rounds, so that an idle core does not spin
	private static final int ROUND_SLEEP = 10;

	public static synchronized FenviRaCoreControl instance() {
		if (null == _instance) {
			_instance = new FenviRaCoreControl();
		}
		return _instance;
	}

	public void init() {
		nodeAppMgr.createComponents();
	}

	// Runs the core for good on the calling thread.
	public void run() {
		// Every round calls active() on each component in registration order, so an active() that
		// waits stalls all the others.
		while (true) {
			for (PA pa : nodeAppMgr.getComponents()) {
				pa.active();
			}
			try {
				Thread.sleep(ROUND_SLEEP);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
