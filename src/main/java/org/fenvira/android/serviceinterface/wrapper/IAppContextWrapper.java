package org.fenvira.android.serviceinterface.wrapper;

import android.app.Application;

 /**
  * Base for the host app's node settings. FenviRaCoreWrapper calls init() only when a wrapper has
  * been set, and before it reads the log directory from it.
  */
 public abstract class IAppContextWrapper {
	 
	 /**
	  * Stays null until setAppContext is called. Loading httprequest-map.conf reads the asset
	  * manager through this field.
	  */
	 private Application mAppContext = null;
	 public void setAppContext(Application appContext) {
	  mAppContext = appContext;
	 }
	 public Application getAppContext() {
	  return mAppContext;
	 }
	 
	 /** 
	  * @instructions: Initializes the context wrapper.
	  */
	 public abstract void init();
	 /** 
	  * @instructions: Gets the current node's log directory
	  */
	 public abstract String getNodeLogDir();
	 /** 
	  * @instructions: Gets the current node's server address
	  */
	 public abstract String getNodeServerAddr();
	 /** 
	  * @instructions: Get the current node's server port
	  */
	 public abstract int getNodeServerPort();
	 /** 
	  * @instructions: Gets the current node's push server address
	  */
	 public abstract String getNodePushServerAddr();
	 /** 
	  * @instructions: Gets the current node's push server port
	  */
	 public abstract int getNodePushServerPort();
	 /** 
	  * @instructions: Gets current userId
	  */
	 public abstract String getUserId();
}
