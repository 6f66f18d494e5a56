/*
 * One registered component: NodeAppMgr keys it by compId and instantiates className.
 */
package org.fenvira.core.basecomponent;

public class TComponentMetaInfo {
	public int compId = 0;
	public Class<?> className = null;
	public int compMode = 0;
	public int compType = 0;
}
