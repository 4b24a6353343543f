/*
 * Defines a fixed set of nine configuration outcomes as shared constants, each carrying a code
 * from 1 to 9 in declaration order. The constructor is private, so these are the only instances.
 * readResolve maps a deserialized code back to the matching constant, which keeps the identity
 * comparison in isError working after serialization.
 */
package com.calvavex.wsd.tns.server.tools.vlan.configuration;

public class VLANConfigurationStatus implements java.io.Serializable
{
	public static final VLANConfigurationStatus SUCCESS = new VLANConfigurationStatus(1);
	public static final VLANConfigurationStatus GENERAL_ERROR = new VLANConfigurationStatus(2);
	public static final VLANConfigurationStatus SNMP_ERROR = new VLANConfigurationStatus(3);
	public static final VLANConfigurationStatus TIMEOUT_ERROR = new VLANConfigurationStatus(4);
	public static final VLANConfigurationStatus ERROR_INVALID_VLAN_NAME = new VLANConfigurationStatus(5);
	public static final VLANConfigurationStatus ERROR_CANT_REMOVE_TRUNK_FROM_DEFAULT_VLAN = new VLANConfigurationStatus(6);
    public static final VLANConfigurationStatus DEVICE_CONFIGURATION_CHANGED = new VLANConfigurationStatus(7);
	public static final VLANConfigurationStatus ABORTED = new VLANConfigurationStatus(8);

	/**
	 * This is for host-based configuration events...when they aren't CURRENTLY
	 * IN PROGRESS and someone cancels them...
	 */
	public static final VLANConfigurationStatus CANCELLED = new VLANConfigurationStatus(9);

	private int m_statusCode;

	private VLANConfigurationStatus(int statusCode)
	{
		m_statusCode = statusCode;
	}

	public int intValue()
	{
		return m_statusCode;
	}

	/**
	 * Keeps one instance per status when read from a stream, as a remote client gets it.
	 */
	private Object readResolve()
	{
		VLANConfigurationStatus[] statuses = { SUCCESS, GENERAL_ERROR, SNMP_ERROR, TIMEOUT_ERROR, ERROR_INVALID_VLAN_NAME,
			ERROR_CANT_REMOVE_TRUNK_FROM_DEFAULT_VLAN, DEVICE_CONFIGURATION_CHANGED, ABORTED, CANCELLED };
		// Code minus one indexes the array, so its order must match the codes. For example, code 3
		// gives index 2, which is SNMP_ERROR. A new status needs both a new code and an entry
		// here.
		return statuses[m_statusCode - 1];
	}

    public boolean isError()
    {
        // The identity check holds because readResolve returns the canonical instance. Every
        // status other than SUCCESS counts as an error, including ABORTED and CANCELLED.
        if ( this == SUCCESS ) {
            return false;
        }
        else {
            return true;
        }
    }

}
