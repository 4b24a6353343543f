package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Data rep VLAN class
 */
public class DRVLAN implements Serializable
{
	static final long serialVersionUID = -3762560333879541798L;

	/**
	 * Default cap on the whole getNameWithID() result, counting the " (ID=n)" suffix and any
	 * ellipsis.
	 */
	private static final int MAX_LENGTH_OF_NAME_WITH_ID = 30;

	/** VLAN ID */
	private int m_vlanId;

	/** membership list */
	private ArrayList m_members;

	/** router list */
	private ArrayList m_routers;

	/** vlan name */
	private String m_vlanName;

	/** instances of inconsistent vlan naming */
	private ArrayList m_instancesOfInconsistentVLANNaming;

	/** ID assigned on the original map */
	private DRVLANID m_mapId;

	/**
	 * @param vlanId VLAN Id to assign to this VLAN
	 */
	public DRVLAN(int vlanId)
	{
		// The name stays null until setName is called, and the name-with-ID methods need a
		// non-null name.
		m_vlanId = vlanId;
		m_members = new ArrayList();
		m_routers = new ArrayList();
	}

	/**
	 * Copy constructor
	 *
	 * @param vlan VLAN object to copy
	 */
	public DRVLAN(DRVLAN vlan)
	{
		// The member and router lists become new lists holding the same ID objects. The map ID
		// object is shared.
		m_vlanId = vlan.m_vlanId;
		if (vlan.m_vlanName != null)
		{
			m_vlanName = new String(vlan.m_vlanName);
		}
		if (vlan.m_members != null)
		{
			// copy list of members
			m_members = (ArrayList) vlan.m_members.clone();
		}
		if (vlan.m_routers != null)
		{
			// copy list of routers
			m_routers = (ArrayList) vlan.m_routers.clone();
		}
		m_mapId = vlan.m_mapId;
	}

	/**
	 * Allows object duplication
	 *
	 * @return new object that's a duplicate of the original
	 */
	public Object clone()
	{
		return new DRVLAN(this);
	}

	/**
	 * Add a member to the membership list
	 *
	 * @param mapItem Item (device, network) to add
	 */
	public void addMember(DRItemID mapItem)
	{
		m_members.add(mapItem);
	}

	/**
	 * Add a router to the router list
	 *
	 * @param rtr Router to add
	 */
	public void addRouter(DRNodeID rtr)
	{
		m_routers.add(rtr);
	}

	/**
	 * Get the VLAN ID
	 *
	 * @return VLAN ID
	 */
	public int getId()
	{
		return m_vlanId;
	}

	/**
	 * Get the DRDot1QVLANID corresponding to this VLAN
	 *
	 * @return Object containing the VLAN ID
	 */
	public DRDot1QVLANID getDot1QVLANID()
	{
		// A new wrapper is built from the int ID on every call.
		return new DRDot1QVLANID(m_vlanId);
	}

	/**
	 * Get the VLAN name
	 *
	 * @return VLAN name
	 */
	public String getName()
	{
		return m_vlanName;
	}

	/**
	 * Get the VLAN name
	 *
	 * @return VLAN name
	 */
	public DRVLANName getVLANName()
	{
		return new DRVLANName(m_vlanName);
	}

	/**
	 * Set the VLAN name
	 *
	 * @param name Name to set for the VLAN
	 */
	public void setName(String name)
	{
		m_vlanName = name;
	}

	/**
	 * Gets the name combined with id.  Will only take MAX_LENGTH_OF_NAME_WITH_ID characters.
	 *
	 * @return the VLAN name and id in the following format: [name] (ID=[id]).
	 */
	public String getNameWithID()
	{
		return getNameWithID(m_vlanName, m_vlanId, MAX_LENGTH_OF_NAME_WITH_ID, false);
	}

	/**
	 * Gets the name combined with id.  Will only take the specified number of characters.
	 *
	 * @param maxLength is the maximum number of characters returned.
	 * @return the VLAN name and id in the following format: [name] (ID=[id]).
	 */
	public String getNameWithID(int maxLength)
	{
		return getNameWithID(m_vlanName, m_vlanId, maxLength, false);
	}

	/**
	 * Gets the name combined with id.
	 *
	 * @param vlanName that contains the VLAN name.
	 * @param vlanID that contains the vlan ID.
	 * @return the VLAN name and id in the following format: [name] (ID=[id]).
	 */
	public static String getNameWithID(DRVLANName vlanName, DRDot1QVLANID vlanID)
	{
		// Always unquoted and capped at MAX_LENGTH_OF_NAME_WITH_ID. Both arguments must be
		// non-null.
		return getNameWithID(vlanName.toString(), vlanID.intValue(), false);
	}

	/**
	 * Gets the name combined with id.  Will prevent the name from getting any longer than {@link #MAX_LENGTH_OF_NAME_WITH_ID}.
	 *
	 * @param vlanName the VLAN name
	 * @param vlanID the VLAN ID
	 * @param quoteName if true the name will be surrounded with quotes
	 * @return the VLAN name and id in the following format: [name] (ID=[id]).
	 */
	static String getNameWithID(String vlanName, int vlanID, boolean quoteName)
	{
		return getNameWithID(vlanName, vlanID, MAX_LENGTH_OF_NAME_WITH_ID, quoteName);
	}

	/**
	 * Gets the name combined with id.
	 *
	 * @param vlanName the VLAN name
	 * @param vlanID the VLAN ID
	 * @param maxLength is the maximum number of characters returned.
	 * @param quoteName if true the name will be surrounded with quotes
	 * @return the VLAN name and id in the following format: [name] (ID=[id]).
	 */
	static String getNameWithID(String vlanName, int vlanID, int maxLength, boolean quoteName)
	{
		StringBuffer nameWithID = new StringBuffer();
		StringBuffer id = new StringBuffer(" (ID=");
		id.append(vlanID);
		id.append(")");

		// The opening quote goes first, so the quotes wrap the name (or cropped name plus
		// ellipsis) but not the ID suffix.
		if (quoteName)
			nameWithID.append('"');

		// See if the name is too long and crop if necessary.
		if (vlanName.length() + id.length() + (quoteName ? 2 : 0) > maxLength)
		{
			// Get the number of chars we have left over after
			// counting two quote characters (if needed), the
			// id.length() and 3 ("...") for the ellipse
			int extraChars = quoteName ? 5 : 3;
			// For example, with ID 5 the suffix " (ID=5)" is 7 characters. A 25-character name
			// with maxLength 30 keeps 30-7-3 = 20 characters, then "...", then the suffix: 30 in
			// all. Quoted, it keeps 18.
			int croppedNameLength = maxLength - id.length() - extraChars;

			// If the length is small, short circuit it to prevent StringIndexOutOfBoundsException
			if (croppedNameLength > 0)
			{
				// If the suffix leaves no room, only "..." and the suffix are written. For
				// example, ID 1000 with maxLength 8 gives "... (ID=1000)", 13 characters.
				nameWithID.append(vlanName.substring(0, croppedNameLength));
			}

			// Append the ellipsis
			nameWithID.append("...");
		}
		else
		{
			nameWithID.append(vlanName);
		}

		if (quoteName)
			nameWithID.append('"');

		nameWithID.append(id);

		return nameWithID.toString();
	}

	/**
	 * Fetch the member list
	 *
	 * @return member list
	 */
	public DRItemID[] getMembers()
	{
		// Returns a new array on each call, so changing it does not change the member list.
		return (DRItemID[]) m_members.toArray(new DRItemID[0]);
	}

	/**
	 * Checks if a specific item is a member of this VLAN
	 *
	 * @param item Item to check for in the Member list;
	 * @return true if the item is a member of our Member list
	 */
	public boolean isMember(DRItemID item)
	{
		// Uses DRItemID.equals and scans the whole list.
		return m_members.contains(item);
	}

	/**
	 * Return the current member list size
	 *
	 * @return member list size
	 */
	public int getNumberOfMembers()
	{
		return m_members.size();
	}

	/**
	 * Fetch the router list
	 *
	 * @return router list
	 */
	public DRNodeID[] getRouters()
	{
		return (DRNodeID[]) m_routers.toArray(new DRNodeID[0]);
	}

	/**
	 * Get the map-assigned VLAN ID
	 *
	 * @return map-assigned VLAN ID
	 */
	public DRVLANID getMapId()
	{
		return m_mapId;
	}

	/**
	 * Allow a map-assigned ID to be assigned to this VLAN
	 *
	 * @param id ID to assign
	 */
	public void setMapId(DRVLANID id)
	{
		m_mapId = id;
	}

    /**
     * Returns the VLAN Id as hashCode.
     *
     * @return VLAN Id
     */
    public int hashCode()
    {
        // Uses only the VLAN ID; the name, members and map ID do not affect the hash.
        return m_vlanId;
    }

    /**
     * Sort a list of DRVLANs by DOT1Q ID and VLAN NAME.
     * The objects in the list must be of class DRVLAN
     */
    public static Vector sortVLANs(Vector configuredVLANs)
    {
        // Define a Comparator class to sort two DRVLANs
        class VLANComparator implements Comparator
        {
            /**
             * Method that is defined by Comparator interface and that we need to
             * implement.
             */
            public int compare(Object vlanOne, Object vlanTwo)
            {
                return compareDRVLANs(vlanOne, vlanTwo);
            }

            /**
             * Private method that performs comparison.
             */
            private int compareDRVLANs(Object vlanOne, Object vlanTwo)
            {
                // Sorts ascending by numeric dot1Q ID, and by name only when the IDs are equal.
                int vlanOneDot1QId = ((DRVLAN)vlanOne).getDot1QVLANID().intValue();
                int vlanTwoDot1QId = ((DRVLAN)vlanTwo).getDot1QVLANID().intValue();
                int retval = compareVLANIDs(vlanOneDot1QId, vlanTwoDot1QId);
                if (retval == 0)
                {
                    String vlanOneName = ((DRVLAN)vlanOne).getVLANName().toString();
                    String vlanTwoName = ((DRVLAN)vlanTwo).getVLANName().toString();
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
                // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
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
        Collections.sort(configuredVLANs, new VLANComparator());
        // The given Vector is sorted in place and returned as the same object. Every element must
        // be a DRVLAN or the cast throws ClassCastException. Collections.sort is stable, so
        // entries with equal ID and name keep their order.
        return configuredVLANs;
    }
}
