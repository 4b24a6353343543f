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
 * type of a Switch 4900 based on its unit type
 *
 */
public class BRSwitch4900SnmpTypeExtension extends BRSnmpTypeExtension
	implements NWSnmpEventInterface
{
	private static Logger s_logger =
		Logger.getLogger( BRSwitch4900SnmpTypeExtension.class.getName() );

	private static final String STACK_UNIT_TYPE = "stackUnitType";
	private static final String TABLE_INDEX = "0";

	private NWNetworkAccessInterface m_nw;

	private static final String UNIT_SECTION = "UnitType";

	/**
	 * Constructor
	 */
	public BRSwitch4900SnmpTypeExtension()
	{
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		m_nw = (NWNetworkAccessInterface)cf.getComponent(
			"com.calvavex.wsd.tns.server.network.NWNetworkAccess", false );
		if ( m_nw == null && s_logger.isEnabledFor( Level.ERROR ) )
		{
			s_logger.log( Level.ERROR, 
				"BRSwitch4900SnmpTypeExtension: Failed to get NW layer" );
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
				"BRSwitch4900SnmpTypeExtension: Failed to add MIB value to " +
				"request." );
		}
		m_nw.get( null, this, m_cbQueue, req, null );
	}

	public void handleSnmpEvent( NWSnmpEvent event )
	{
		NWRequest req = event.getRequest();
		
		NWValueInfo valInfo = new NWValueInfo();
		String stackUnitType = "";
		String unitIndex = "";
		
		/* First, make sure there is at least one unit in this stack.
		 * If there is more than one unit, append ".0.0" to the OID;
		 * otherwise the first unit (the one in valInfo) gives the type.
		 */
		if( !req.nextValue( STACK_UNIT_TYPE, 0, unitIndex,
			valInfo ) )
		{
			respondToClient();
			return;
		}
		 // getNumUnits walks the table with its own value holder, so valInfo still holds the unit
		 // read above when the count is one.
		 if(getNumUnits(req)>1)
		 {
		 	//There are at least 2 Switches in this stack
    		DRNodeInfo nodeInfo = m_request.getNodeInfo();
    	
    		//Construct new name to reflect switch
    		String sysObjectID = new StringBuffer().append(
    			nodeInfo.getSysObjectID() ).append(".0.0").toString();
    	
    		// A stack of two or more units gets the fixed suffix .0.0 in place of a unit type:
    		// base 1.2.3 becomes 1.2.3.0.0.
    		nodeInfo.setSysObjectID( sysObjectID );
		 	respondToClient();
			return;
		 }
		
		
		// Reached only when getNumUnits counts at most one unit; the type comes from the first
		// read.
		unitIndex = valInfo.getIndex();
		stackUnitType = valInfo.getValue();
		
		DRNodeInfo nodeInfo = m_request.getNodeInfo();
		
		
			
		//Construct new name to reflect switch
    	String sysObjectID = new StringBuffer().append(
    		nodeInfo.getSysObjectID() ).append(".").append(stackUnitType)
    		.append(".0").toString();
    
    	// Single unit: base 1.2.3 with type 9 becomes 1.2.3.9.0.
    	nodeInfo.setSysObjectID( sysObjectID );
    	
		respondToClient();
	}


	/**
	 * Counts the rows of the stack unit type column by walking them in order on the caller's
	 * request; returns 0 when there are none.
	 */
	private int getNumUnits(NWRequest req)
	{
		int numberOfUnits = 0;
		NWValueInfo valInfo = new NWValueInfo();		
		String unitIndex = "";
		
		while( req.nextValue( STACK_UNIT_TYPE, 0, unitIndex,
			valInfo ) )
		{
			// Feeds back the index just read so the next call returns the row after it.
			unitIndex = valInfo.getIndex();
			numberOfUnits++;	

		}
		
		return(numberOfUnits);
	}

}
