package org.fenvira.android.serviceinterface.wrapper;

import android.os.Handler;

/** 
 * @instructions:
 * Just a simple class. 
 * Used for store the relation of msgId & Class instance's handler
 */
public class TMsgHandlerItem {
	
	/**
	 * Key used in NodeMsgWrapper's map.
	 */
	public int reqMsgID = 0;
	public Handler handler = null;
	/**
	 * Counted down in doForTimeout in whatever unit its count argument uses.
	 */
	public int ttl = 20; // 20s for default value
	
}
