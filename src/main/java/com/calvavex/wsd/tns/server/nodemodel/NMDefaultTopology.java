/*
 * Gives default elements fixed answers to topology queries: no connected ports, no exclusive MAC
 * list and no cache.
 */
package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

import java.util.Vector;

public abstract class NMDefaultTopology extends NMDefaultElement {

	// Default implementations for the NMTopology methods which we
	// are concerned about.
	
	public DRPortInfo[] getConnectedPorts() {
		
		return null;
		
	}
	
	public Vector getTopologyExclusiveMACs() {
		
		return null;
		
	}
	
	public Object createCache() {
		
		return null;
		
	}

	public Object getCache() {
		
		return null;
		
	}
	
	/**
	 * Returns false to report that the cache was not stored, since this class holds no cache.
	 */
	public boolean setCache(Object cache) {
		
		return false;
		
	}
	

}
