/*
 * Refines a node's sysObjectID by reading its stack unit type over SNMP and appending that type to
 * the ID. execute builds a request for the stackUnitType attribute and passes it to the network
 * layer with this object as the callback. handleSnmpEvent later reads the first returned row,
 * rewrites the ID and answers the client. Both methods use the node info from the inherited
 * request, so execute must run before the event arrives.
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
 * type of a Switch 4200 based on its unit type
 *
 */
public class BRSwitch4200SnmpTypeExtension extends BRSnmpTypeExtension
	implements NWSnmpEventInterface
{
	private static Logger s_logger =
		Logger.getLogger( BRSwitch4200SnmpTypeExtension.class.getName() );

	private static final String STACK_UNIT_TYPE = "stackUnitType";
	private static final String TABLE_INDEX = "0";

	/**
	 * Looked up once in the constructor; if the factory returns null, only an error is logged.
	 */
	private NWNetworkAccessInterface m_nw;

	private static final String UNIT_SECTION = "UnitType";

	/**
	 * Constructor
	 */
	public BRSwitch4200SnmpTypeExtension()
	{
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		m_nw = (NWNetworkAccessInterface)cf.getComponent(
			"com.calvavex.wsd.tns.server.network.NWNetworkAccess", false );
		if ( m_nw == null && s_logger.isEnabledFor( Level.ERROR ) )
		{
			s_logger.log( Level.ERROR, 
				"BRSwitch4200SnmpTypeExtension: Failed to get NW layer" );
		}
	}

	public void execute()
	{
		DRNodeInfo nodeInfo = m_request.getNodeInfo();
		NWRequest req = new NWRequest( "default", nodeInfo );
	
		
		// If adding the attribute fails, the request is still sent; the failure is only logged.
		boolean bSuccess = req.addAttribute( STACK_UNIT_TYPE, 
			-1, TABLE_INDEX, null, 0 );
		if ( !bSuccess && s_logger.isEnabledFor( Level.ERROR ) )
		{
			s_logger.log( Level.ERROR, 
				"BRSwitch4200SnmpTypeExtension: Failed to add MIB value to " +
				"request." );
		}
		// The get runs asynchronously: the result comes back through handleSnmpEvent on this
		// object, using the inherited callback queue.
		m_nw.get( null, this, m_cbQueue, req, null );
	}

	public void handleSnmpEvent( NWSnmpEvent event )
	{
		NWRequest req = event.getRequest();
		
		NWValueInfo valInfo = new NWValueInfo();
		String stackUnitType = "";
		String unitIndex = "";
		
		
		// An empty start index asks for the first row. If no row comes back, the sysObjectID stays
		// unchanged and the client is answered at once.
		if( !req.nextValue( STACK_UNIT_TYPE, 0, unitIndex,
			valInfo ) )
		{
			respondToClient();
			return;
		}
	
		unitIndex = valInfo.getIndex();
		stackUnitType = valInfo.getValue();
		
		DRNodeInfo nodeInfo = m_request.getNodeInfo();
		
		
			
		//Construct new name to reflect switch
    	String sysObjectID = new StringBuffer().append(
    		nodeInfo.getSysObjectID() ).append(".").append(stackUnitType)
    		.append(".0").toString();
    
    	// Only the first unit is read. For example, an ID "A" with unit type "T" becomes "A.T.0".
    	nodeInfo.setSysObjectID( sysObjectID );
    	
		respondToClient();
	}

}
