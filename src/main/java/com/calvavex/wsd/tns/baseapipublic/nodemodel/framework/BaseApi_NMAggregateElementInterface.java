package com.calvavex.wsd.tns.baseapipublic.nodemodel.framework;

import java.util.Vector;

/**
 * The interface for managed objects that subscribe to and track collections of
 * other managed objects.
 */
public interface BaseApi_NMAggregateElementInterface
{
	
	/**
	 * Get the name of the interface this aggregate element is associated with.
	 * @return the interface name
	 */	
	public String getInterfaceName();
	

	/**
	 * Specifies the contained managed objects. 
	 * @param subElements Vector of BaseApi_NMElementInterface objects.
	 * 
	 **/	 
	public void setSubElements(Vector subElements);
}
