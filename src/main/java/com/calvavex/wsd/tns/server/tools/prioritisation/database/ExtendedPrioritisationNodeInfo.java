package com.calvavex.wsd.tns.server.tools.prioritisation.database;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

import java.io.Serializable;
import java.util.Vector;

/**
 * For use in the context of prioritisation itself.
 * This adds device analysis class functions, but is still serialisable.
 */
public class ExtendedPrioritisationNodeInfo extends PrioritisationNodeInfo implements Serializable
{
	static final long serialVersionUID = -2616044634306474479L;
	
	/**
	 * This holds the device analysis class references this node exhibits, kept without duplicates
	 * and serialised with the node.
	 */
	protected Vector m_deviceAnalysisClasses = new Vector();
	
	/**
	 * Creates the node information from a DRNodeInfo instance.
	 * @param info		the node to base this upon.  
	 */
	public ExtendedPrioritisationNodeInfo(DRNodeInfo info)
	{
		super(info);
	}
	
	/**
	 * Default CTOR.
	 */
	public ExtendedPrioritisationNodeInfo() {}

	/**
	 * For use when instances are loaded back into the prioritisation database.  The value is serialised by the prioritisation database.
	 * 
	 * @param ref		device analysis class reference the device exhibits
	 */
	public void addDeviceAnalysisClass(DeviceAnalysisClassReference ref)
	{
		// Add the class to the list if it is not there already.
		if (!m_deviceAnalysisClasses.contains(ref)) m_deviceAnalysisClasses.add(ref);
	}
	
	/**
	 * Equal if the other object is an ExtendedPrioritisationNodeInfo with the same ID.
	 */
	public boolean equals(Object obj)
	{
		// Equality uses the ID only, so nodes with different properties or classes are still
		// equal; getId must be non-null on this.
		return ((obj instanceof ExtendedPrioritisationNodeInfo) &&
				(this.getId().equals(((ExtendedPrioritisationNodeInfo)obj).getId())));
	}
}
