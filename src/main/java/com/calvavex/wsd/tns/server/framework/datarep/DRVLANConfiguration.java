package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

/**
 * Configuration of one VLAN: member and untagged ports, protocol entries, and the unit and map
 * VLAN it belongs to.
 */
public class DRVLANConfiguration implements Serializable
{
	static final long serialVersionUID = -5977126077983628513L;

	/**
	 * Origin codes for m_origin. New objects start at ORIGIN_UNKNOWN, and ORIGIN_DYNAMIC_GVRP
	 * makes setOrigin generate a name.
	 */
	public static final int ORIGIN_STATIC = 1;
	public static final int ORIGIN_DYNAMIC_GVRP = 2;
	public static final int ORIGIN_UNKNOWN = 3;

	/**
	 * indicates whether or not STP should be ignored on this VLAN
	 * i.e. terminate the STP discovery on the port.
	 */
	public static final int IGNORE_STP_UNKNOWN = 0;
	/**
	 * The constructor never sets m_ignoreSTPMode, so it starts at 0 (IGNORE_STP_UNKNOWN) until
	 * setIgnoreSTPMode is called.
	 */
	public static final int IGNORE_STP_ENABLED = 1;
	public static final int IGNORE_STP_DISABLED = 2;

    /**
     * Identifies management VLAN by appending this identifier to the VLAN
     * name
     */
	protected static final String MANAGEMENT_VLAN_IDENTIFIER = " *";

	/** VLAN ID */
	private int m_id;

	/** VLAN name */
	private String m_name;

	/** origin of VLAN */
	private int m_origin;

	/** member ports (contain DRPortID objects) */
	private Vector m_memberPorts;

	/** ports that allow untagged traffic (DRPortID objects) */
	private Vector m_untaggedPorts;

	/** protocol info (contains DRVLANProtocolConfiguration objects) */
	private Vector m_protocolInfo;

	/** the ID of the Unit member ports are on */
	private DRUnitID m_unitID;

	/** the ID of the corresponding VLAN on the map */
	private DRVLANID m_mapVLANId;

	/** ifIndex */
	private int m_ifIndex;

	/** indicates whether or not STP should be ignored on this VLAN */
	private int m_ignoreSTPMode;

	/**
	 * Package-private. It only changes the text when getNameWithID(true) asks for the " *" marker.
	 */
	boolean m_isManagementVlan;

	/**
	 * Both port lists start empty. The protocol list stays null until the first addProtocolInfo
	 * call, and ifIndex starts at -1.
	 */
	public DRVLANConfiguration(int globalId)
	{
		m_id = globalId;
		m_name = null;
		m_origin = ORIGIN_UNKNOWN;
		m_memberPorts = new Vector();
		m_untaggedPorts = new Vector();
		m_protocolInfo = null;
		m_unitID = null;
		m_mapVLANId = null;
		m_ifIndex = -1;
		m_isManagementVlan = false;
	}

	public int getId()
	{
		return m_id;
	}

	/**
	 * Get the DRDot1QVLANID corresponding to this VLAN
	 *
	 * @return Object containing the VLAN ID
	 */
	public DRDot1QVLANID getDot1QVLANID()
	{
		return new DRDot1QVLANID(m_id);
	}

	/**
	 * Reset the VLAN ID.
	 *
	 * @param globalId the new VLAN ID
	 */
	public void setGlobalId(int globalId)
	{
		m_id = globalId;
	}

	public String getName()
	{
		return m_name;
	}

	/**
	 * Get the VLAN name
	 *
	 * @return VLAN name
	 */
	public DRVLANName getVLANName()
	{
		return new DRVLANName(m_name);
	}

	public void setName(String name)
	{
		m_name = name;
	}

	/**
	 * Gets the name combined with id.
	 *
	 * @param displayManagementVLANIdentifier if true, example, "VLAN 1 *", else "VLAN 1".
	 * @return the VLAN name and id in the following format: [name] (ID=[id]).
	 */
	public String getNameWithID(boolean displayManagementVLANIdentifier)
	{
	    // For example, name "Sales", ID 10, a management VLAN and true give "Sales (ID=10) *". The
	    // marker is added after the 30-character crop, so the result can reach 32 characters.
	    String managementVLANIdentifier =
	        displayManagementVLANIdentifier && m_isManagementVlan ?
	                MANAGEMENT_VLAN_IDENTIFIER : "";
		return new StringBuffer().
    		append(DRVLAN.getNameWithID(m_name, m_id, false)).
    		append(managementVLANIdentifier).
    		toString();
	}

	public String getNameWithID()
	{
		return getNameWithID(false);
	}

	public String getNameWithQuotesAndID()
	{
		// Quoted form, e.g. "Sales" (ID=10). The crop leaves room for the two quotes.
		return DRVLAN.getNameWithID(m_name, m_id,true);
	}

	public String getNameWithID(int maxLength)
	{
		return DRVLAN.getNameWithID(m_name, m_id, maxLength, false);
	}

	public int getOrigin()
	{
		return m_origin;
	}

	public void setOrigin(int origin)
	{
		m_origin = origin;
		// A name is generated only when none is set, using the ID at that moment, e.g. "GVRP
		// created VLAN, ID = 20". Changing the origin later does not remove it.
		if (m_name == null && m_origin == ORIGIN_DYNAMIC_GVRP)
			m_name = new StringBuffer().append("GVRP created VLAN, ID = ").append(m_id).toString();
	}

	public int getIfIndex()
	{
		return m_ifIndex;
	}

	public void setIfIndex(int ifIndex)
	{
		m_ifIndex = ifIndex;
	}

	public void addMemberPort(DRPortID port)
	{
		m_memberPorts.add(port);
	}

	public void setMemberPorts(DRPortID[] memberPorts)
	{
		// Replaces the whole list, and null leaves it empty. Elements are copied one by one, so
		// later changes to the array do not reach this list.
		m_memberPorts.clear();
		if (memberPorts != null)
		{
			for (int i = 0; i < memberPorts.length; i++)
			{
				m_memberPorts.add(memberPorts[i]);
			}
		}
	}

	public DRPortID[] getMemberPorts()
	{
		return (DRPortID[]) m_memberPorts.toArray(new DRPortID[0]);
	}

	public void addUntaggedMemberPort(DRPortID port)
	{
		m_untaggedPorts.add(port);
	}

	public void setUntaggedMemberPorts(DRPortID[] untaggedPorts)
	{
		m_untaggedPorts.clear();
		if (untaggedPorts != null)
		{
			for (int i = 0; i < untaggedPorts.length; i++)
			{
				m_untaggedPorts.add(untaggedPorts[i]);
			}
		}
	}

	public DRPortID[] getUntaggedMemberPorts()
	{
		return (DRPortID[]) m_untaggedPorts.toArray(new DRPortID[0]);
	}

	/**
	 * Check whether a specified PortId is present in the untagged ports
	 * config setting for this VLAN
	 *
	 * @param portId Port ID to check
	 * @return true if the port ID exists in the untagged member list
	 */
	public boolean isPortUntagged(DRPortID portId)
	{
		return m_untaggedPorts.contains(portId);
	}

    /**
     * Check whether a specified PortId is present in the member ports
     * config setting for this VLAN
     *
     * @param portId Port ID to check
     * @return true if the port ID exists in the member list
     */
    public boolean isMemberPort(DRPortID portId)
    {
        return m_memberPorts.contains(portId);
    }

	public void addProtocolInfo(DRVLANProtocolConfiguration protocolInfo)
	{
		// The list is created on first use with capacity 1, so getProtocolInfo returns null, not
		// an empty array, until a protocol is added.
		if (m_protocolInfo == null)
			m_protocolInfo = new Vector(1);
		m_protocolInfo.add(protocolInfo);
	}

	public DRVLANProtocolConfiguration[] getProtocolInfo()
	{
		if (m_protocolInfo == null)
			return null;
		return (DRVLANProtocolConfiguration[]) m_protocolInfo.toArray(new DRVLANProtocolConfiguration[0]);
	}

	/**
	 * Determines whether the passed in IP address is defined on this VLAN
	 *
	 * @param ipAddress Address to check for
	 * @return true if the specified address is defined on this VLAN
	 */
	public boolean isIpAddressOnVLAN(DRIpAddressInfo ipAddress)
	{
		// A null address or no protocol entries gives false. Entries without IP info are skipped.
		// Both the address and the device net mask must match; the router net mask is ignored.
		if (ipAddress != null && m_protocolInfo != null)
		{
			for (Iterator i = m_protocolInfo.iterator(); i.hasNext();)
			{
				DRVLANProtocolConfiguration vlanProtocolConfig = (DRVLANProtocolConfiguration)i.next();
				DRIpAddressInfo vlanIpAddress = vlanProtocolConfig.getIPAddressInfo();
				// make sure the IP addresses and device-reported netmasks match
				if (vlanIpAddress != null &&
					vlanIpAddress.getIpAddress().equals(ipAddress.getIpAddress()) &&
					vlanIpAddress.getDeviceNetMask().equals(ipAddress.getDeviceNetMask()))
				{
					// found it in this VLAN info
					return true;
				}
			} // end-for
		} // end-if
		return false;
	}

	/**
	 * Sets the unit ID the member ports are on
	 *
	 * @param unit Unit the ports are on
	 */
	public void setUnit(DRUnitID unit)
	{
		m_unitID = unit;
	}

	/**
	 * Get the unit ID
	 *
	 * @return Unit ID of the unit the ports are on
	 */
	public DRUnitID getUnit()
	{
		return m_unitID;
	}

	/**
	 * Get the map-assigned VLAN ID
	 *
	 * @return map VLAN ID
	 */
	public DRVLANID getMapVLANID()
	{
		return m_mapVLANId;
	}

	/**
	 * Sets map-assigned VLAN ID
	 *
	 * @param mapVLANID Map VLANID
	 */
	public void setMapVLANID(DRVLANID mapVLANID)
	{
		m_mapVLANId = mapVLANID;
	}

	public String toString()
	{
		// Prints a header line, then one line per protocol entry, then the member ports. Untagged
		// ports are not listed.
		String descr = new StringBuffer().
            append(this.getVLANName()).
    		append(" VID = ").append(m_id).
    		append(" origin = ").append(m_origin).
    		append(" ifIndex = ").append(m_ifIndex).
    		append(" ignore STP mode =  ").append(m_ignoreSTPMode).
    		append(" is management VLAN = ").append(m_isManagementVlan).
    		append("\n").toString();

		Iterator i;
		if (m_protocolInfo != null)
		{
			i = m_protocolInfo.iterator();
			while (i.hasNext())
			{
				descr = new StringBuffer().append(descr).append(i.next()).toString();
				descr = new StringBuffer().append(descr).append("\n").toString();
			}
		}

		descr = new StringBuffer().append(descr).append("Member ports:\n").toString();
		descr = new StringBuffer().append(descr).append("---------------").toString();
		i = m_memberPorts.iterator();
		while (i.hasNext())
		{
			descr = new StringBuffer().append(descr).append(i.next()).toString();
			descr = new StringBuffer().append(descr).append("\n").toString();
		}
		return descr;
	}

	public Object clone()
	{
		// The port Vectors are new but hold the same DRPortID objects. Protocol entries are cloned
		// one by one, so their IP info is not shared.
		DRVLANConfiguration vlan = new DRVLANConfiguration(m_id);
		if (m_name != null)
		{
			vlan.m_name = new String(m_name);
		}
		vlan.m_mapVLANId = m_mapVLANId;
		vlan.m_unitID = m_unitID;
		vlan.m_origin = m_origin;
		vlan.m_ignoreSTPMode = m_ignoreSTPMode;
		vlan.m_ifIndex = m_ifIndex;

		if (m_memberPorts != null)
		{
			vlan.m_memberPorts = (Vector) m_memberPorts.clone();
		}
		if (m_untaggedPorts != null)
		{
			vlan.m_untaggedPorts = (Vector) m_untaggedPorts.clone();
		}

		// Now deep clone the protocol information vector
		if (m_protocolInfo != null)
		{
			vlan.m_protocolInfo = new Vector();

			DRVLANProtocolConfiguration protocolConfiguration;

			Iterator iter = m_protocolInfo.iterator();

			while (iter.hasNext())
			{
				protocolConfiguration = (DRVLANProtocolConfiguration)iter.next();

				vlan.m_protocolInfo.add(protocolConfiguration.clone());
			}
		}
		vlan.m_isManagementVlan = m_isManagementVlan;
		return vlan;
	}

	/**
	 * The first of map VLAN ID, unit ID and name that is non-null on both sides decides the
	 * result; null on only one side means false. ID and ifIndex are compared only when neither
	 * side has a map VLAN ID. Member ports are compared only when all three are null on both
	 * sides.
	 */
	public boolean equals(Object o)
	{
		if (!(o instanceof DRVLANConfiguration))
			return false;
		DRVLANConfiguration vlan = (DRVLANConfiguration) o;
		// compare VLAN IDs and names
		if (m_mapVLANId != null && vlan.m_mapVLANId != null)
			return m_mapVLANId.equals(vlan.m_mapVLANId);
		if ((m_mapVLANId != null && vlan.m_mapVLANId == null) ||
			(m_mapVLANId == null && vlan.m_mapVLANId != null))
			return false;
		if (m_id != vlan.m_id)
			return false;
		if (m_ifIndex != vlan.m_ifIndex)
			return false;
		if (m_unitID != null && vlan.m_unitID != null)
			return m_unitID.equals(vlan.m_unitID);
		if ((m_unitID != null && vlan.m_unitID == null) ||
			(m_unitID == null && vlan.m_unitID != null))
			return false;
		if (m_name != null && vlan.m_name != null)
			return m_name.equals(vlan.m_name);
		if ((m_name != null && vlan.m_name == null) ||
			(m_name == null && vlan.m_name != null))
			return false;
		if (!memberPortsEqual(vlan))
			return false;
		return true;
	}  // end equals()

	/**
	 * Compares the port configuration of two VLANs.
	 *
	 * @param vlan
	 * @return <code>true</code> if the passed in vlan's port
	 * configuration equals this vlan's configuration.
	 */
	public boolean isPortConfigurationEqual(DRVLANConfiguration vlan)
	{
		if (!memberPortsEqual(vlan))
			return false;

		// compare untagged port configuration
		if (m_untaggedPorts == vlan.m_untaggedPorts)
			return true;
		// XOR: exactly one side has no untagged list. After that, the lists must be the same size
		// and each untagged port here must appear in the other VLAN's list.
		if ((m_untaggedPorts == null) ^ (vlan.m_untaggedPorts == null))
			return false;
		if (m_untaggedPorts.size() != vlan.m_untaggedPorts.size())
			return false;
		for (int i = 0; i < m_untaggedPorts.size(); ++i)
		{
			if (!vlan.m_untaggedPorts.contains(m_untaggedPorts.get(i)))
				return false;
		}
		return true;
	}

	/**
	 * Order does not matter. The lists must be the same size, and each port here must be contained
	 * in the other list.
	 */
	private boolean memberPortsEqual(DRVLANConfiguration vlan)
	{
		// compare member port configuration
		if ((m_memberPorts == null) && (vlan.m_memberPorts == null))
			return true;
		if ((m_memberPorts == null) ^ (vlan.m_memberPorts == null))
			return false;
		if (m_memberPorts.size() != vlan.m_memberPorts.size())
			return false;
		for (int i = 0; i < m_memberPorts.size(); ++i)
		{
			Object port = m_memberPorts.get(i);
			if (!vlan.m_memberPorts.contains(port))
				return false;
		}
		return true;
	}

    /**
     * Sort a list of DRVLANConfigurations by DOT1Q ID and VLAN NAME.
     * The objects in the list must be of class DRVLANConfiguration
     */
    public static Vector sortVLANs(Vector configuredVLANs)
    {
        // Define a Comparator class to sort two DRVLANConfigurations
        class ConfiguredVLANComparator implements Comparator
        {
            /**
             * Method that is defined by Comparator interface and that we need to
             * implement.
             */
            public int compare(Object vlanOne, Object vlanTwo)
            {
                return compareDRVLANConfigurations(vlanOne, vlanTwo);
            }

            /**
             * Private method that performs comparison.
             */
            private int compareDRVLANConfigurations(Object vlanOne, Object vlanTwo)
            {
                // Sorts ascending by dot1Q ID, then by name with the case-sensitive
                // String.compareTo.
                int vlanOneDot1QId = ((DRVLANConfiguration)vlanOne).getDot1QVLANID().intValue();
                int vlanTwoDot1QId = ((DRVLANConfiguration)vlanTwo).getDot1QVLANID().intValue();
                int retval = compareVLANIDs(vlanOneDot1QId, vlanTwoDot1QId);
                if (retval == 0)
                {
                    String vlanOneName = ((DRVLANConfiguration)vlanOne).getVLANName().toString();
                    String vlanTwoName = ((DRVLANConfiguration)vlanTwo).getVLANName().toString();
                    retval = compareVLANNames(vlanOneName, vlanTwoName);
                }
                return retval;
            }

            /**
             * Private method that compares VLAN IDs.
             */
            private int compareVLANIDs(int vlanOneDot1QId, int vlanTwoDot1QId)
            {
                int retval;
                if (vlanOneDot1QId < vlanTwoDot1QId)
                    retval = -1;
                else if (vlanOneDot1QId > vlanTwoDot1QId)
                    retval = 1;
                else
                    retval = 0;
                return retval;
            }

            /**
             * Private method that compares VLAN names.
             */
            private int compareVLANNames(String vlanOneName, String vlanTwoName)
            {
                int retval;
                if (vlanOneName.compareTo(vlanTwoName) < 0)
                    retval = -1;
                else if (vlanOneName.compareTo(vlanTwoName) > 0)
                    retval = 1;
                else
                    retval = 0;
                return retval;
            }
        }

        // Sort the list and return it
        Collections.sort(configuredVLANs, new ConfiguredVLANComparator());
        // Sorts the given Vector in place and returns the same object. Every element must be a
        // DRVLANConfiguration or the cast throws.
        return configuredVLANs;
    }

    /**
     * Sets the ignore STP mode for this layer2 VLAN.
     * 0 - not initialized
     * 1 - we're ignoring STP
     * 2 - do not ignore STP
     * @param mode The value to set.
     */
    public void setIgnoreSTPMode(int mode)
    {
    	// No range check: values outside the IGNORE_STP constants are stored as given.
    	m_ignoreSTPMode = mode;
    }

    /**
     * @return Returns the ignore STP mode for this layer2 VLAN.
     */
    public int getIgnoreSTPMode()
    {
        return m_ignoreSTPMode;
    }

    /**
     * @return Returns if this VLAN is the management VLAN.
     */
    public boolean isManagementVlan()
    {
        return m_isManagementVlan;
    }

    /**
     * Sets a flag indicating whether or not this VLAN is the management VLAN.
     *
     * @param managementVlan If true, this VLAN is the device's management VLAN
     */
    public void setManagementVlan(boolean managementVlan)
    {
        m_isManagementVlan = managementVlan;
    }

} // end class
