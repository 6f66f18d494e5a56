/*
 * A lazily created process-wide singleton that holds the node's log directory, which stays null
 * until setNodeLogDir() is called.
 */
package org.fenvira.core.common;

public class TNodeConfig {
	private static TNodeConfig _instance = null;
	private String mNodeLogDir = null;

	public static synchronized TNodeConfig instance() {
		if (null == _instance) {
			_instance = new TNodeConfig();
		}
		return _instance;
	}

	public void setNodeLogDir(String nodeLogDir) {
		mNodeLogDir = nodeLogDir;
	}
}
