package com.calvavex.wsd.tns.baseapipublic.network;

/**
* This is the interface for an BaseApi_NWAttribPrivate object, which represents an attribute
* element. It is an element in the SNMP set/get data object (BaseApi_NWRequestPrivate) that holds the
* different attributes and their values. A vector of this object is returned by some of the 
* access impl methods.
* 
*/
public interface BaseApi_NWAttribInterface
{
	/** 
	* Return the attribute name.
	* @return The attribute name.
	*/
	public String getName();


	/** 
	* Return the scope of the attribute.
	* @return The scope of the attribute, API values: SCOPE_THIS and SCOPE_TABLE
	*/
	public int getScope();


	/** 
	* Return the result of the attribute operation (this can be obsoleted
	* by the Value interface).
	* @return The result of the attribute operation 
	*/
	public int getResult();
}
