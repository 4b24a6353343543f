/*
 * Formats IP configuration change traps for the trap log. getTrap wraps the incoming trap in a
 * TrapHolder whose node ID is looked up in the database by the stack serial number in the trap, or
 * else kept from the trap itself. createMessageFormatParams decodes the same trap data, tests the
 * reported IP address against each subnet of the trap's node and the reported management VLAN
 * against the node's configured VLANs, and returns the values plus 0/1 flags. Each lookup fetches
 * the database component from the component factory again.
 */
package com.calvavex.wsd.tns.server.device.traplogger.templates;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.device.traplogger.TrapEventTemplate;
import com.calvavex.wsd.tns.server.device.traplogger.TrapHolder;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.server.ipchange.ICIPConfigChange2Data;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDataInterface;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class IPConfigChange2
		extends TrapEventTemplate
{
	//---------------------------------------------------------------------------
	// Public functions
	//---------------------------------------------------------------------------

	/**
	 * setup real id of the stack - it may be different from the one in the trap  
	 * @param trap
	 * @return
	 */
	public TMTrapDataInterface getTrap( TMTrapDataInterface trap )
	{
		TrapHolder t = new TrapHolder( trap );
		t.setNodeID( getRealID( trap ) );
		return t;

	}

	/**
	 * find a server side id for trap source
	 * @param trap
	 * @return
	 */
	private DRNodeID getRealID( TMTrapDataInterface trap )
	{
		DRNodeID ret = null;
		ICIPConfigChange2Data data = new ICIPConfigChange2Data( trap );
		if ( data.isValid() )
		{
			DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)
					CFComponentFactory.getComponentFactory().getComponent
					( "com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false );
			// Only valid decoded data is looked up; a serial number the database does not know
			// leaves ret null and falls through to the check below.
			ret = db.getNodeID( data.getStackSerialNumber() );
		}

		// Falling back to the trap's own node ID means the result is null only when the trap
		// itself carries none.
		if ( ret == null )
		{
			ret = trap.getNodeID();
		}

		return ret;
	}

	/**
	 * Creates the list of parameters to be used when formatting the message.
	 * The order of the objects must match the order in the corresponding
	 * resource bundle entry
	 * @param trapData the trap
	 * @return a list of parameters.
	 */
	protected Object[] createMessageFormatParams( TMTrapDataInterface trapData )
	{
		ICIPConfigChange2Data data = new ICIPConfigChange2Data( trapData );
		String unit = data.getUnitDescription();

		if ( ( unit != null ) && ( unit.length() != 0 ) )
		{
			// A non-empty description is wrapped in double quote characters, e.g. Unit 3 becomes
			// "Unit 3"; a null or empty one uses the unknown placeholder.
			unit = new StringBuffer().append( '\"' ).append( unit ).
					append( '\"' ).toString();
		}
		else
		{
			unit = getUnknownString();
		}

		DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)
				CFComponentFactory.getComponentFactory().getComponent
				( "com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false );

		boolean onSameSubnet = false;
		DRNodeID nodeID = trapData.getNodeID();
		DRNodeInfo nodeInfo = db.getNodeInfo( nodeID );
		// get subnets
		Vector nodeIDs = new Vector();
		nodeIDs.add( nodeID );
		// The lookup takes a list of nodes and returns a map from each node ID to its Vector of
		// subnet IDs, so a one-element list is built and the node's own entry is read back.
		HashMap nodeIDToSubnetIDsVector =
				db.getSubnetMembershipListForNodes( nodeIDs );
		Vector subnetIDs = (Vector)nodeIDToSubnetIDsVector.get( nodeID );
		Iterator iterator = subnetIDs.iterator();
		while ( iterator.hasNext() )
		{
			DRSubnetID subnetID = (DRSubnetID)iterator.next();
			DRSubnetInfo subnetInfo = db.getSubnet( subnetID );
			// isValid is tested per subnet, so invalid data walks every subnet without setting the
			// flag; the first subnet containing the address ends the search.
			if ( data.isValid() && subnetInfo.isOnSubnet( data.getIPAddress() ) )
			{
				onSameSubnet = true;
				break;
			}
		}
		// check configured vlans
		boolean knownVlan = false;
		Vector configuredVlans = nodeInfo.getConfiguredVLANs();
		Iterator i = configuredVlans.iterator();
		while ( i.hasNext() )
		{
			DRVLANConfiguration vlanConfiguration =
					(DRVLANConfiguration)i.next();
			if ( data.isValid() &&
					vlanConfiguration.getDot1QVLANID().intValue() ==
					data.getManagementVlan().intValue() )
			{
				knownVlan = true;
				break;
			}
		}

		// Flags use 0 for true: same subnet, known VLAN, then both. For example, an address on one
		// of the node's subnets with an unconfigured VLAN gives 0, 1, 1. Address, mask and VLAN
		// show "?" when the data is invalid.
		return new Object[]
		{
			data.isValid() ?
			data.getIPAddress().toString() :
			"?",
			data.isValid() ?
			data.getSubnetMask().toString() :
			"?",
			data.isValid() ?
			data.getManagementVlan().toString() :
			"?",
			unit,
			data.getStackSerialNumber(),
			onSameSubnet ? new Integer( 0 ) : new Integer( 1 ),
			knownVlan ? new Integer( 0 ) : new Integer( 1 ),
			knownVlan && onSameSubnet ? new Integer( 0 ) : new Integer( 1 ),
			SISystemInfo.getSystemInfo().getFullAppName()
		};
	}
}
