/*
 * A registry of components. addComponentMetaInfo() records each one by compId, then
 * createComponents() builds one instance per record through its no-argument constructor. The core
 * calls active() on getComponents() every round. Both maps are LinkedHashMaps, so components are
 * created and run in registration order.
 */
package org.fenvira.core.microkernel.runtime;

import android.util.Log;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.fenvira.core.basecomponent.TComponentMetaInfo;
import org.fenvira.core.pam.PA;

/** 
 * @instructions:
 * Keeps the registered components, and their instances by compId.
 */
public class NodeAppMgr {
	private Map<Integer, TComponentMetaInfo> mMetaInfos = new LinkedHashMap<Integer, TComponentMetaInfo>();
	private Map<Integer, PA> mComponents = new LinkedHashMap<Integer, PA>();
	private String mLogTag = "fenvira";

	public void addComponentMetaInfo(TComponentMetaInfo compMetaInfo) {
		// A second record with the same compId replaces the first, but keeps the first one's place
		// in the order.
		mMetaInfos.put(compMetaInfo.compId, compMetaInfo);
	}

	// creates one instance of each registered component's class
	public void createComponents() {
		for (TComponentMetaInfo info : mMetaInfos.values()) {
			try {
				mComponents.put(info.compId, (PA) info.className.getDeclaredConstructor().newInstance());
			} catch (Exception e) {
				// A class that fails is only logged, so getComponent() returns null for its
				// compId.
				Log.e(mLogTag, "Creating the component " + info.compId + " failed: " + e);
			}
		}
	}

	public PA getComponent(int compId) {
		return mComponents.get(compId);
	}

	public Collection<PA> getComponents() {
		return mComponents.values();
	}
}
