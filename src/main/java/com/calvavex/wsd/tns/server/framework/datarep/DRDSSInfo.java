package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 *<p>Title: DRDSSInfo</p>
 *<p>Description: Data repository class to hold the DSS information</p>
 */

public class DRDSSInfo extends DRPhoneInfo implements DRCloneable, Serializable
{
    /**
     * Fixed serialization id; changing it stops older serialized instances from being read.
     */
    static final long serialVersionUID = 3029052785335970030L;
	private static final String DEFAULT_STRING = "";

	// The device name
	public String m_deviceName;

	/**
	 * Default constructor
	 */
	public DRDSSInfo()
	{
		// Starts as an empty string rather than null; the field is public, so it can also be set
		// without the setter.
		m_deviceName = DEFAULT_STRING;
	}

	/**
	 * Copy constructor
	 * @param old of type DRDSSInfo
	 */
	public DRDSSInfo(DRDSSInfo old)
	{
		// Copy the superclass fields
		super(old);

		// Strings are immutable, so sharing the reference keeps the two objects independent.
		m_deviceName = old.m_deviceName;
	}

	/**
	 * Returns the name of the equipment
	 * @return the device name
	 */
	public String getDeviceName()
	{
		return m_deviceName;
	}

	/**
	 * Sets the device name
	 * @param deviceName - the new device name
	 */
	public void setDeviceName(String deviceName)
	{
		m_deviceName = deviceName;
	}

	/**
	 * Clones the object
	 * @return a copy of this object
	 */
	public Object clone()
	{
		// Goes through the copy constructor, so the result is always a DRDSSInfo.
		return new DRDSSInfo(this);
	}

	/**
	 * Write object to the outputstream
	 * @param out - the object's outputstream
	 * @throws IOException
	 */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		// Only default serialization; these hooks write and read nothing extra.
		out.defaultWriteObject();
	}

	/**
	 * Read object from the inputstream
	 * @param in  - the objects inputstream
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
	}
}
