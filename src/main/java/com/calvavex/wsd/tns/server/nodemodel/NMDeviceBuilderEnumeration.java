package com.calvavex.wsd.tns.server.nodemodel;

import java.util.Enumeration;

/**
 * Enumeration of device tree nodes that can also report the traversal depth.
 */
public interface NMDeviceBuilderEnumeration extends Enumeration{
	
	/**
	 * Returns the current depth of tree when traversing the tree
	 */
	public int getCurrDepth();
	/**
	 * Returns the depth of the last node returned while traversing the tree.
	 */
	public int getLastNodeDepth();

}
