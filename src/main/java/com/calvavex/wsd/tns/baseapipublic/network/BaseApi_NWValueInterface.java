package com.calvavex.wsd.tns.baseapipublic.network;

/**
* This is the interface for an object that contains information for a given
* attribute value. It is an element in the SNMP set/get data object. A vector of
* this object is returned by some of the access impl methods.
* 
*/
public interface BaseApi_NWValueInterface
{
	/** 
	* This result is to be set to indicate that the current value is a
	* place holder, or is bogus.
	*/
	public static final int NWR_NO_SECURITY_ACCESS = -3;

	/** 
	* This result is to be set to indicate that the current value is a
	* place holder, or is bogus. This is by the fuzzy get/set value selector
	* to only retrieve values of one particular form (ie., like sametime, and not firsttime() ).
	*/
	public static final int NWR_DONE = -2;

	
	/** 
	* This result is to be set to indicate that the current value is a
	* place holder, or is bogus. This is by the select fuzzy select value method.
	*/
	public static final int NWR_NO_VALUE = -1;



	/** 
	* Response values are any of the following. The expected operation was
	* completed correctly.
	*/
	public static final int NWR_OK = 0;



	/** 
	* This response value means that an error of some kind occurred
	* and is unknown.
	*/
	public static final int NWR_ERR = 1;
	
	
	/* 
	* Below is the list of versions of above err values mapped to well-known
	* values as defined in the BaseApi_NWService object (with NWR_ERR_ prepended).
	*/
	public static final int NWR_ERR_NO_SUCH_VAR   = 4;
	/**
	 * These error codes are not contiguous (4, 12, 14–18, 20), so compare against the named
	 * constants rather than testing a range.
	 */
	public static final int NWR_ERR_TIMEOUT       = 12;
	public static final int NWR_ERR_NO_SUCH_NAME  = 14;	
	public static final int NWR_ERR_BAD_VALUE     = 15;	
	public static final int NWR_ERR_READ_ONLY     = 16;	
	public static final int NWR_ERR_CANNOT_SET    = 17;	
	public static final int NWR_ERR_TOOBIG        = 18;	
	/**
	 * Negative results mark placeholder or no-value entries and NWR_OK is 0. Every error code
	 * defined here is NWR_ERR (1) or greater.
	 */
	public static final int NWR_ERR_GENERAL       = 20;	


	/** 
	* Return the index column of the value.
	* @return The index column of the value.
	*/
	public String getIndex();


	/** 
	* Return the index column as an array with all the components
	* of long data types. 
	* @return array of long values that represent the index column.
	*/
	public long[] getIndexAsArray();


	/** 
	* Return the value of the column.
	* @return The value of the column.
	*/
	public String getValue();


	/** 
	* Return the result of the column operation. One of the several 
	* NWR results that are well-known.
	* @return The result of the column operation.
	*/
	public int getResult();
}
