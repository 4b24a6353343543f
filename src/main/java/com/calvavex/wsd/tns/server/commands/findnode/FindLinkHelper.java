/*
 * Completes the details of a found link and hands them to FindResultsHandler.foundLinkMatch. The
 * two shorter overloads pass nulls and delegate to the full one. The full one fills in, for each
 * of the link's two connections, the map item, the port and the port aggregation. It queries the
 * database only for values the caller left null. The port for an end has to be resolved before its
 * aggregation, because the aggregation lookup starts from the port.
 */
package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

class FindLinkHelper
{
	
	public static final void sendFoundLinkToHandler( DRLinkInfo linkInfo, DBDatabaseAccessInterface db, FindResultsHandler handler )
	{
		// Used when there is no matching map item or text, so those arguments go to the handler as
		// null.
		sendFoundLinkToHandler( linkInfo, null, null, null, db, handler );
	}

	public static final void sendFoundLinkToHandler( DRLinkInfo linkInfo, 
																						DRMapItemID matchingMapItemID, 
																						String matchingText, 
																						String otherEndMatchingText, 
																						DBDatabaseAccessInterface db, 
																						FindResultsHandler handler )
	{
		// The six per-end arguments are null, so every map item, port and aggregation is looked up
		// from db.
		sendFoundLinkToHandler( linkInfo, null, null, null, null, null, null, matchingMapItemID, 
																			matchingText, otherEndMatchingText, db, handler );
	}

	public static final void sendFoundLinkToHandler
		( DRLinkInfo linkInfo, 
			DRMapItemInfo mapItemOnConnection1, DRMapItemInfo mapItemOnConnection2, 
			DRPortInfo portOnConnection1, DRPortInfo portOnConnection2, 
			DRPortAggregationInfo portAggregationOnConnection1, DRPortAggregationInfo portAggregationOnConnection2, 
			DRMapItemID matchingMapItemID, String matchingText, String otherEndMatchingText, 
			DBDatabaseAccessInterface db, FindResultsHandler handler )
	{
		DRConnectionInfo connection1 = linkInfo.getConnection1();
		DRConnectionInfo connection2 = linkInfo.getConnection2();
		mapItemOnConnection1 = getMapItemOnConnection( connection1, mapItemOnConnection1, db );
		mapItemOnConnection2 = getMapItemOnConnection( connection2, mapItemOnConnection2, db );
		portOnConnection1 = getPortOnConnection( connection1, portOnConnection1, db );
		portOnConnection2 = getPortOnConnection( connection2, portOnConnection2, db );
		// Has to follow the port lookups above. Otherwise an end with no caller-supplied port
		// would never get its aggregation.
		portAggregationOnConnection1 = getPortAggregation( portAggregationOnConnection1, portOnConnection1, db );
		portAggregationOnConnection2 = getPortAggregation( portAggregationOnConnection2, portOnConnection2, db );
		
		handler.foundLinkMatch( linkInfo, mapItemOnConnection1, mapItemOnConnection2,
													portOnConnection1, portOnConnection2, portAggregationOnConnection1,
													portAggregationOnConnection2, matchingMapItemID, matchingText, otherEndMatchingText );
	}
	
	private static DRMapItemInfo getMapItemOnConnection( DRConnectionInfo connection, 
																											 DRMapItemInfo knownMapItemOnConnection, 
																											 DBDatabaseAccessInterface db )
	{
		// A caller-supplied map item is returned unchanged; otherwise the connection's map item ID
		// is always looked up.
		if( knownMapItemOnConnection == null )
			return db.getMapItem( connection.getMapItemID() );
		else
			return knownMapItemOnConnection;
	}
	
	private static DRPortInfo getPortOnConnection( DRConnectionInfo connection, 
																								DRPortInfo knownPortOnConnection, 
																								DBDatabaseAccessInterface db )
	{
		// A connection with no port ID keeps a null port, which in turn leaves that end's
		// aggregation null.
		if( knownPortOnConnection == null && connection.getPortID() != null )
			return db.getPort( connection.getPortID() );
		else
			return knownPortOnConnection;
	}

	private static DRPortAggregationInfo getPortAggregation
		( DRPortAggregationInfo knownPortAggregationOnConnection, 
		  DRPortInfo knownPortOnConnection, 
			DBDatabaseAccessInterface db )
	{
		// A trunk ID of -1 means the port is not in an aggregation. A port with trunk ID 3 and no
		// known aggregation triggers the lookup, while a port with -1 returns null.
		if( knownPortAggregationOnConnection == null && knownPortOnConnection != null && knownPortOnConnection.getTrunkID() != -1 )
		{
			//find the PortAggregation that this port belongs to
			knownPortAggregationOnConnection = db.getPortAggregationForPort( (DRPortID) knownPortOnConnection.getId() );
		}
			
		return knownPortAggregationOnConnection;
	}
}
