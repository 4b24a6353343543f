/*
 * Refines a stacked switch's sysObjectID from the stackUnitType rows of all its units. execute
 * sends a request for those rows, and handleSnmpEvent walks them in order. Each candidate ID is
 * built from the ID captured before the loop, so suffixes never stack up. A unit whose type equals
 * UNIT_TYPE_4400PWR settles the result at once and ends the walk. Otherwise the last row's type
 * stands, and with no rows the ID is unchanged.
 */
package com.calvavex.wsd.tns.util.bulkrequester.snmptype.extension;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Implements an extension which attempts to more specifically identify the
 * type of a Switch 4400 based on its unit type
 *
 */
public class BRSwitch4400SnmpTypeExtension extends BRSnmpTypeExtension
	implements NWSnmpEventInterface
{
	private static Logger s_logger =
		Logger.getLogger( BRSwitch4400SnmpTypeExtension.class.getName() );

	private static final String STACK_UNIT_TYPE = "stackUnitType";
	private static final String TABLE_INDEX = "0";

	/**
	 * Unit type that, once seen on any unit, takes priority over every other unit in
	 * handleSnmpEvent.
	 */
	public static final String UNIT_TYPE_4400PWR = "61";

	private NWNetworkAccessInterface m_nw;

	private static final String UNIT_SECTION = "UnitType";

	/**
	 * Constructor
	 */
	public BRSwitch4400SnmpTypeExtension()
	{
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		m_nw = (NWNetworkAccessInterface)cf.getComponent(
			"com.calvavex.wsd.tns.server.network.NWNetworkAccess", false );
		if ( m_nw == null && s_logger.isEnabledFor( Level.ERROR ) )
		{
			s_logger.log( Level.ERROR, 
				"BRSwitch4400SnmpTypeExtension: Failed to get NW layer" );
		}
	}

	public void execute()
	{
		DRNodeInfo nodeInfo = m_request.getNodeInfo();
		NWRequest req = new NWRequest( "default", nodeInfo );
	
		boolean bSuccess = req.addAttribute( STACK_UNIT_TYPE, 
			-1, TABLE_INDEX, null, 0 );
		if ( !bSuccess && s_logger.isEnabledFor( Level.ERROR ) )
		{
			s_logger.log( Level.ERROR, 
				"BRSwitch4400SnmpTypeExtension: Failed to add MIB value to " +
				"request." );
		}
		// Results arrive asynchronously in handleSnmpEvent on this object.
		m_nw.get( null, this, m_cbQueue, req, null );
	}

	public void handleSnmpEvent( NWSnmpEvent event )
	{
		NWRequest req = event.getRequest();
		
		NWValueInfo valInfo = new NWValueInfo();
		String stackUnitType = "";
		String unitIndex = "";
		
		// Captured before the loop because the loop overwrites the node's ID. For original "A" and
		// units "T1" then "T2", the result is "A.T2.0", not "A.T1.0.T2.0".
		String originalSysOID =  m_request.getNodeInfo().getSysObjectID();
		
		
		// Each call passes the previous row's index so that the following row is returned. The
		// loop ends when no row is left.
		while( req.nextValue( STACK_UNIT_TYPE, 0, unitIndex,
			valInfo ) )
		{
		
			unitIndex = valInfo.getIndex();
			stackUnitType = valInfo.getValue();
			
			DRNodeInfo nodeInfo = m_request.getNodeInfo();
				
			/* If a unit is a 4400PWR, use that type and respond to the
			 * client at once; otherwise the last unit's type is used
			 */
			if(stackUnitType.equals(UNIT_TYPE_4400PWR))
			{
			
				//Construct new name to reflect switch
	    		String sysObjectID = new StringBuffer().append(
	    			originalSysOID ).append(".").append(stackUnitType)
	    			.append(".0").toString();
    	
    			// For example, units "T1" then "61" give "A.61.0", and any later units are never
    			// read.
    			nodeInfo.setSysObjectID( sysObjectID );
    			respondToClient();
    			return;
			}
			else
			{
				//Construct new name to reflect switch
	    		String sysObjectID = new StringBuffer().append(
	    			originalSysOID ).append(".").append(stackUnitType)
	    			.append(".0").toString();
    			// This is written on every non-matching row, so each later unit replaces it.
    			nodeInfo.setSysObjectID( sysObjectID );
			}
			
			
			}
		// Reached when no unit matched the priority type, including when no rows came back at all.
		respondToClient();
	}

}
