package com.calvavex.wsd.tns.server.models.sizing.switch4900;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.models.sizing.switch4400Derivative.AccelInfo;
import com.calvavex.wsd.tns.server.models.sizing.switch4400Derivative.NMSwitch4400DerivativeSizing;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;

import java.util.Vector;

/**
 * Sizing for the 4900 model: network login users, licensed features and Power over Ethernet are
 * off, and the stack unit type is read from the MIB.
 */
public class NMSwitch4900Sizing extends NMSwitch4400DerivativeSizing
{
	private static final boolean NETWORK_LOGIN_SUPPORTS_USERS = false;
	private static final boolean LICENSED_FEATURES_SUPPORTED = false;
	private static final boolean READ_STACK_UNIT_TYPE_FROM_MIB = true;

	/**
	 * Determines if Power Over Ethernet is currently supported on the 4900s' models.
	 */
	public static final boolean POWER_OVER_ETHERNET_SUPPORTED = false;

	/**
	 * Constructor
	 */
	public NMSwitch4900Sizing()
	{
		super(NETWORK_LOGIN_SUPPORTS_USERS, LICENSED_FEATURES_SUPPORTED, READ_STACK_UNIT_TYPE_FROM_MIB, 
			POWER_OVER_ETHERNET_SUPPORTED);
	}

	/**
	 * Adds a unit. We override this to add the MAC address for the unit to the switch 
	 * node record, since it was found as part of this node, rather than discovering the
	 * discrete unit device.
	 * @param stackTree
	 * @param unitIndex
	 */
	protected DRUnitInfo addUnit(AccelInfo accelInfo, NMDeviceBuilder stackTree, String unitIndex, NWRequest req)
	{
		// The base unit is added first so its MAC address is available. The unit info is returned
		// unchanged.
		DRUnitInfo unitInfo = super.addUnit(accelInfo, stackTree, unitIndex, req);

		// Get the MAC address for this unit, and add to the node record
		addUnitMacToNode(unitInfo);

		return unitInfo;
	}

	/**
	 * Add the unit MAC address to the node that is being discovered
	 * @param unitInfo
	 */
	private void addUnitMacToNode(DRUnitInfo unitInfo)
	{
		// Without a database nothing is looked up or saved.
		if (m_db == null)
		{
			return;
		}

		// Get the existing MAC address list for this node
		DRNodeInfo dbNodeInfo = m_db.getNodeInfo((DRNodeID)m_nodeInfo.getId());
		// This list comes from the database record (or starts empty when the record has none), is
		// appended to in place and is then set on m_nodeInfo.
		Vector macAddresses = dbNodeInfo.getMacAddresses();
		DRMacAddress unitMac = unitInfo.getMacAddress();

		// Search to see if the unit MAC has been identified, and only add if it is not already there.
		if (unitMac != null)
		{
			if (macAddresses == null)
			{
				macAddresses = new Vector();
			}
			boolean foundMac = false;
			for (int i = 0; i < macAddresses.size() && foundMac == false; i++)
			{
				DRMacAddressInfo currMacInfo = (DRMacAddressInfo)macAddresses.elementAt(i);

				// Compared by text, so two separate DRMacAddress objects with the same text count
				// as a match and no duplicate is added.
				if (currMacInfo.getMacAddress().toString().equals(unitMac.toString()))
				{
					foundMac = true;
				}
			}

			// Add the unit MAC to the node only if it is not already present
			if (!foundMac)
			{
				DRMacAddressInfo macInfo = new DRMacAddressInfo();
				macInfo.setMacAddress(unitMac);
				// The new entry carries the unit's compound component index, which ties the MAC
				// address to that unit.
				macInfo.setCompoundComponentIndex(unitInfo.getCompoundComponentIndex());
				macAddresses.addElement(macInfo);
			}
		}

		// Save to the node record
		m_nodeInfo.setMacAddresses(macAddresses);
		m_db.setMapItem(m_nodeInfo);
	}

}
