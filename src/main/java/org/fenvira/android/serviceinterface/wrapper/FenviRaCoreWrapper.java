/*
 * Prepares and runs the fenvira core on its own thread, with one shared instance reached through
 * instance(). init() works in a fixed order: initBasic() registers the three PA component classes,
 * lets the app context wrapper initialize, and sets the log directory, socket buffer size, IPv4
 * preference and HTTP request map. Only then does it call the core's init() and start the thread,
 * whose run() hands control to the core's run(). startThread() starts the same thread, but only if
 * it has not been started yet, and shares the isStarted flag with init().
 */
package org.fenvira.android.serviceinterface.wrapper;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.fenvira.android.push.pa.PaPushClient;
import org.fenvira.android.serviceinterface.pa.PaHttpClient;
import org.fenvira.android.serviceinterface.pa.PaMsgInputer;
import org.fenvira.core.basecomponent.TComponentMetaInfo;
import org.fenvira.core.common.TNodeConfig;
import org.fenvira.core.microkernel.runtime.FenviRaCoreControl;
import org.fenvira.plugin.pa.http.config.HttpRequestMapConfig;

/** 
 * @instructions:
 * Responsible for manage NodeCore's life circle.
 */
public class FenviRaCoreWrapper extends Thread {
	/////////////////////////////////////////////////////////////
	private static FenviRaCoreWrapper _instance = null;
	/**
	 * Reassigned by every constructor call; being public and static, other classes can reach the
	 * core control through it.
	 */
	public static FenviRaCoreControl fenviraCoreCtrl = null;
	private IAppContextWrapper mAppContextWrapper;
	/**
	 * Thread.start() may run only once per Thread object and throws IllegalThreadStateException on
	 * a second call, so this flag records that it has already run.
	 */
	private boolean isStarted = false;
	private String mLogTag = null;
	/**
	 * Only decides whether the first-run log line is written; it does not guard the call to the
	 * core's run().
	 */
	private boolean mIsRunning = false;
	public static final String logTag = "fenvira";

	// ////////////////////////////////////////////////////////////
	public FenviRaCoreWrapper() {
		fenviraCoreCtrl = FenviRaCoreControl.instance();
		isStarted = false;
		mLogTag = this.getClass().getSimpleName();
		mIsRunning = false;
	}

	public static FenviRaCoreWrapper instance() {
		if (null == _instance) {
			_instance = new FenviRaCoreWrapper();
		}
		return _instance;
	}

	/**
	 * @instructions: Initializes the core and starts this thread.
	 */
	public void init() {
		// Runs before the core's init(), so components are registered and configuration is set by
		// the time the core initializes.
		initBasic();
		fenviraCoreCtrl.init();
		start();
		isStarted = true;
	}

	/**
	 * @instructions: Runs the fenvira core in this thread.
	 */
	@Override
	public void run() {
		if(false == mIsRunning){
			mIsRunning = true;
			Log.i(logTag, "The nodegapcore thread is begin to run.");

		}
		fenviraCoreCtrl.run();
	}

	/**
	 * @instructions: Starts this thread if it has not been started yet.
	 */
	public synchronized void startThread() {
		// The method is synchronized, so two callers cannot both see false and call start() twice.
		if (isStarted == false) {
			start();
			Log.i(logTag, "start nodegapcore thread success.");
			isStarted = true;
		}
	}

	// ///////////////////////////////////////////////////////////////////
	public void setAppContextWrapper(IAppContextWrapper appContextWrapper) {
		mAppContextWrapper = appContextWrapper;

	}

	public IAppContextWrapper getAppContextWrapper() {
		return mAppContextWrapper;
	}

	protected void initBasic() {
		// init PA's meta info
		initPAMetaInfo();
		// init IAppContextWrapper
		if (mAppContextWrapper != null) {
			mAppContextWrapper.init();
		}
		// init Android default config
		initAndroidDefaultConfig();
		// init HttpRequest Map config
		initHttpRequestMapConfig();

	}

	private void initAndroidDefaultConfig() {
		// Without a wrapper, TNodeConfig keeps whatever log directory it already had.
		if (mAppContextWrapper != null) {
			// Set logDir from mAppContextWrapper
			TNodeConfig.instance().setNodeLogDir(
					mAppContextWrapper.getNodeLogDir());
		}

		// Set socket chunks buffer size
		FenviRaCoreControl.instance().envs.socketChunksBufferSize = 400 * 1024;

		// Add property
		// Use IPV4 for default
		System.setProperty("java.net.preferIPv4Stack", "true");
		System.setProperty("java.net.preferIPv6Addresses", "false");
	}

	/**
	 * A missing asset or a null wrapper throws inside the try, and the catch only logs it, so
	 * init() goes on without the request map.
	 */
	private void initHttpRequestMapConfig() {
		// Loads Config from asset "httprequest-map.conf", and closes it when done.
		try (InputStream in = mAppContextWrapper.getAppContext()
					.getApplicationContext().getResources().getAssets()
					.open("httprequest-map.conf")) {
			if (in != null) {
				// InputStreamReader without a charset decodes with the platform default.
				BufferedReader br = new BufferedReader(new InputStreamReader(in));
				HttpRequestMapConfig.instance().loadConfig(br);
				Log.i(logTag, "loading httprequest-map.conf succeed.");
			} else {
				Log.e(logTag, "loading httprequest-map.conf failed");
			}

		} catch (Exception e) {
			Log.e(logTag, "loading httprequest-map.conf failed: " + e);
		}
	}

	private void initPAMetaInfo() {
		TComponentMetaInfo compMetaInfo = new TComponentMetaInfo();
		compMetaInfo.compId = 20;
		compMetaInfo.className = PaMsgInputer.class;
		compMetaInfo.compMode = 0;
		compMetaInfo.compType = 5;
		fenviraCoreCtrl.nodeAppMgr
				.addComponentMetaInfo(compMetaInfo);
		Log.i(logTag, "init PaMsgInputter meta info succeed.");

		// A new object for each entry keeps the three registrations from sharing one instance.
		compMetaInfo = new TComponentMetaInfo();
		compMetaInfo.compId = 21;
		compMetaInfo.className = PaHttpClient.class;
		compMetaInfo.compMode = 0;
		compMetaInfo.compType = 5;
		fenviraCoreCtrl.nodeAppMgr
				.addComponentMetaInfo(compMetaInfo);
		Log.i(logTag, "init PaHttpClient meta info succeed.");

		compMetaInfo = new TComponentMetaInfo();
		compMetaInfo.compId = 50;
		compMetaInfo.className = PaPushClient.class;
		compMetaInfo.compMode = 0;
		compMetaInfo.compType = 5;
		fenviraCoreCtrl.nodeAppMgr
				.addComponentMetaInfo(compMetaInfo);
		Log.i(logTag, "init PaPushClient meta info succeed.");

	}

	private void initTranslatorsMetaInfo() {
	}
}
