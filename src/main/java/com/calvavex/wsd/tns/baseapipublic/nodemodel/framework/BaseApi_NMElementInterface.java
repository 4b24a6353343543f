package com.calvavex.wsd.tns.baseapipublic.nodemodel.framework;

import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;

import java.util.Vector;

/**
 * The interface for node model elements.
 * This interface should be implemented by any class that represents the management
 * interface for a specific interface of a given device.
 */
public interface BaseApi_NMElementInterface
	{

	

	/**
	 * Return whether this element represents a default instance (other possibly)
	 * @return true if default; otherwise false.
	 */
	public boolean isDefault();
		

	
	/**
	 * Sets the context of this object.
	 * @param context a vector, the first element of which is the parent of this element.
	 * @param subContext Vector of strings used to "key" into parent object
	 */	 
	public void setContext(Vector context, Vector subContext);	



	/**
	 * Method for initializing elements. This is useful for elements that don't have defaults of any kind (comm strings)
	 * @param nodeId Initialize element for this node id (nodeId can be a string descr if same as nodename)
	 * @param ifName name of interface
	 * @param attrib name of field to init ("" or null for entire data object)
	 * @param index index of attribute (only used when attrib is scalar object like "name/desc")
	 * @param type type of attrib (like vector, value or string)
	 */
	public void init(BaseApi_DRItemIDInterface nodeId, String ifName, String attrib, String index, int type, int scope);	
}
