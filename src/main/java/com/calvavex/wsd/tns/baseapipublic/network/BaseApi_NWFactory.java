package com.calvavex.wsd.tns.baseapipublic.network;

import java.lang.reflect.Constructor;

/**
* This class is the factory for all public BaseApi_NW objects. Code external to the
* BaseApi_NW package that needs to create one or more of public BaseApi_NW objects
* must use this to create an instance of them.
* 
*/
public class BaseApi_NWFactory
{
	/** 
	* Private data for creating the object.
	*/
	private static Class m_classNetworkAccess = null;

	/**
	* Private data for creating the object.
	*/
	private static Constructor m_consRequest = null;

	/**
	* Private data for creating the object.
	*/
	private static Class m_classAttrib = null;

	/**
	* Private data for creating the object.
	*/
	private static Class m_classValue = null;


	
	/**
	* Create an instance of the BaseApi_NWNetworkAccess object and return
	* it. Using the interface, the caller will be able to perform write/read SNMP
	* operations and will be able to seek local configuration information.
	* @return BaseApi_NWNetworkAccessInterface a reference to the new object created (null on error)
	*/
	static public BaseApi_NWNetworkAccessInterface createNetworkAccess()
	{
		// Every creator returns null instead of throwing when the implementation class cannot be
		// loaded or built, so callers must null-check the result.
		BaseApi_NWNetworkAccessInterface inst = null;
		try
		{
			// The class is resolved by name once and cached. There is no locking, so concurrent
			// first calls may each resolve it, but they store the same Class object.
			if (m_classNetworkAccess == null)
			{
				m_classNetworkAccess = Class.forName("com.calvavex.wsd.tns.baseapiprivate.network.BaseApi_NWNetworkAccess");
			}
			
			// Create instance of object
			inst = (BaseApi_NWNetworkAccessInterface) m_classNetworkAccess.newInstance();
		}
		catch(Exception ex)
		{
			// Cannot create network access object, either not found or error on creating it
		}	
			
		// This is still null if loading, instantiation or the cast failed; the exception itself is
		// discarded.
		return inst;
	}
	
	
	/**
	* Create an instance of the BaseApi_NWRequest object and return
	* it. This variant is better used when only one MIB variable is going to
	* be part of the request. Use BaseApi_NWNetworkAccess to read/write values
	* for this.
	* @param mibPathName Name of the MIB variable to use in the MIB tree table.
	*	If only one MIB variable is used in the request this parameter will
	*	determine the internal MIB tree name that will be used to find and store the
	*	contents of the attribute
	* @param ipAddress IP address that will be read or written to
	* @param read Read community for the device to read/write
	* @param write Write community for the device to read/write
	* @return BaseApi_NWRequestInterface a reference to the new object created (null on error)
	*/
	static public BaseApi_NWRequestInterface createRequest(String mibPathName, String ipAddress, String read, String write)
	{
		// Wraps the name in a one-element array. A null name gives {null}, not a null array, so
		// the array overload still sees a non-null array.
		String[] mibs = new String[1];
		mibs[0] = mibPathName;
		return createRequest(mibs, ipAddress, read, write);
	}



	/**
	* Create an instance of the BaseApi_NWRequest object and return
	* it. Using the BaseApi_NWNetworkAccess, the caller will be able to perform write/read SNMP
	* operations and will be able to seek local configuration information.
	* @param mibPathNames The list of MIB variable based on the internal MIB tree that will used.
	*	If only one MIB variable is used in the request it is better to use the other variant
	*	of this function.
	* @param ipAddress IP address that will be read or written to
	* @param read Read community for the device to read/write
	* @param write Write community for the device to read/write
	* @return BaseApi_NWRequestInterface a reference to the new object created (null on error)
	*/
	static public BaseApi_NWRequestInterface createRequest(String[] mibPathNames, String ipAddress, String read, String write)
	{
		BaseApi_NWRequestInterface inst = null;
		try
		{
			// The constructor is cached only after a fully successful lookup. A failure here
			// leaves it null, so the next call retries.
			if (m_consRequest == null)
			{
				// Fill in argument types
				Class[] argTypes = new Class[4];
				// Parameter types come from the runtime classes of this first call's arguments,
				// e.g. String[] followed by three Strings. A null argument on the first call
				// throws NullPointerException, is caught, and the call returns null. Once the
				// constructor is cached, null arguments reach the constructor unchecked.
				argTypes[0] = mibPathNames.getClass();
				argTypes[1] = ipAddress.getClass();
				argTypes[2] = read.getClass();
				argTypes[3] = write.getClass();
				
				// Create constructor
				Class reqClass = Class.forName("com.calvavex.wsd.tns.baseapiprivate.network.BaseApi_NWRequest");
				m_consRequest = reqClass.getDeclaredConstructor(argTypes);
			}
			
			// Fill in arguments
			Object[] args = new Object[4];
			// Argument order must match argTypes above: names, IP address, read community, write
			// community.
			args[0] = mibPathNames;
			args[1] = ipAddress;
			args[2] = read;
			args[3] = write;		

			// Create instance of object
			inst = (BaseApi_NWRequestInterface) m_consRequest.newInstance(args);
		}
		catch(Exception ex)
		{
			// Cannot create request object, either not found or error on creating it
		}	
			
		return inst;
	}
	
	
	/**
	* Create an instance of the BaseApi_NWValue object and return
	* it. This object can be used by the caller to obtain values from a BaseApi_NWRequestInterface
	* object (see access impl for usage).
	* @return BaseApi_NWValueInterface a reference to the new object created (null on error)
	*/
	static public BaseApi_NWValueInterface createValue()
	{
		BaseApi_NWValueInterface inst = null;
		try
		{
			// Same lazy load-and-cache pattern as createNetworkAccess; the class needs an
			// accessible no-argument constructor for newInstance to succeed.
			if (m_classValue == null)
			{
				m_classValue = Class.forName("com.calvavex.wsd.tns.baseapiprivate.network.BaseApi_NWValueInfo");
			}
			
			// Create instance of object
			inst = (BaseApi_NWValueInterface) m_classValue.newInstance();
		}
		catch(Exception ex)
		{
			// Cannot create value object, either not found or error on creating it
		}	
			
		return inst;
	}
	
	
	/**
	* Create an instance of the BaseApi_NWAttrib object and return
	* it. This object can be used by the caller to obtain tree status nodes from a BaseApi_NWRequestInterface
	* object (see access impl for usage).
	* @return BaseApi_NWAttribInterface a reference to the new object created (null on error)
	*/
	static public BaseApi_NWAttribInterface createAttrib()
	{
		BaseApi_NWAttribInterface inst = null;
		try
		{
			// Same lazy load-and-cache pattern; any failure yields null.
			if (m_classAttrib == null)
			{
				m_classAttrib = Class.forName("com.calvavex.wsd.tns.baseapiprivate.network.BaseApi_NWAttribInfo");
			}
			
			// Create instance of object
			inst = (BaseApi_NWAttribInterface) m_classAttrib.newInstance();
		}
		catch(Exception ex)
		{
			// Cannot create attrib object, either not found or error on creating it
		}	
			
		return inst;
	}
	
	
}
