package org.fenvira.example;

import org.fenvira.android.serviceinterface.wrapper.IAppContextWrapper;

// The example app's settings, from system properties.
public class ExampleContextWrapper extends IAppContextWrapper {

	public void init() {
		// nothing to prepare: the settings are read when asked for
	}

	public String getNodeLogDir() {
		return System.getProperty("fenvira.logDir", "target/log");
	}

	public String getNodeServerAddr() {
		return System.getProperty("fenvira.nodeAddr", "127.0.0.1");
	}

	public int getNodeServerPort() {
		// Integer.getInteger gives 8080 when the property is missing or not a number.
		return Integer.getInteger("fenvira.nodePort", 8080);
	}

	public String getNodePushServerAddr() {
		return System.getProperty("fenvira.pushAddr", "127.0.0.1");
	}

	public int getNodePushServerPort() {
		// The push server has its own port, 8081 by default.
		return Integer.getInteger("fenvira.pushPort", 8081);
	}

	public String getUserId() {
		return System.getProperty("fenvira.userId", "user1");
	}
}
