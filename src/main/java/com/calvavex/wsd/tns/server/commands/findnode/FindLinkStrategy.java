package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

import java.util.Iterator;
import java.util.Vector;

/**
 * Base strategy for finds over links. findItems checks only the find set when the options have
 * one, and every link in the database otherwise. Both paths drop links the filter rejects, then
 * call checkLinkForMatches(DRLinkInfo), which does nothing here and is overridden by subclasses.
 * Both loops stop once isFindStopRequested returns true. getPortArrayForConnectionPort expands a
 * connection's port into the whole aggregation it belongs to.
 */
public abstract class FindLinkStrategy extends FindStrategy
{

	protected void findItems( FindResultsHandler handler )
	{		
		if( getRequest().getOptions().getFindSet() != null )
		{
			findItemsWithinFindSet( handler );
		}
		else
		{
			findItemsWithinMap( handler );
		}
	}
	
	private void findItemsWithinFindSet( FindResultsHandler handler )
	{
		Iterator i = getRequest().getOptions().getFindSet().iterator();
		while( i.hasNext() && !isFindStopRequested() )
		{
			Object obj = i.next();
			// Find-set entries may be link IDs or link infos; other types are skipped.
			if( obj instanceof DRLinkID )
			{
				checkLinkForMatches( (DRLinkID) obj, handler );
			}
			else if( obj instanceof DRLinkInfo )
			{
				// A DRLinkInfo entry is not used as stored. Its ID is used to reload the link from
				// m_db, so the filter sees the database's copy.
				checkLinkForMatches( (DRLinkID) ((DRLinkInfo)obj).getId(), handler );
			}
		}
	}
	
	private void checkLinkForMatches( DRLinkID linkID, FindResultsHandler handler )
	{
		DRLinkInfo linkInfo = m_db.getLink( linkID );
		// IDs whose link no longer exists in the database are skipped.
		if( linkInfo != null && getRequest().getOptions().getFilter().accept( linkInfo ) )
		{		
			checkLinkForMatches( linkInfo, handler );
		}
	}

	private void findItemsWithinMap( FindResultsHandler handler )
	{
		Vector links = m_db.getAllLinkInfos();
		// A null link list, or a stop requested before the scan begins, ends the find with nothing
		// reported.
		if( links == null || isFindStopRequested() )
			return;
			
		FindFilter filter = getRequest().getOptions().getFilter();
	
		Iterator i = links.iterator();
		while( i.hasNext() && !isFindStopRequested() )
		{
			DRLinkInfo linkInfo = (DRLinkInfo) i.next();
			if( filter.accept( linkInfo ) )
			{
				checkLinkForMatches( linkInfo, handler );
			}
		}
	}

	protected void checkLinkForMatches( DRLinkInfo linkInfo, FindResultsHandler handler )
	{
		//to be overridden in subclasses
	}

	/**
	 * Returns every port in the aggregation when the port is trunked, and a one-element array
	 * holding the port otherwise. For trunk ID -1 the result is just that port. A null portID, or
	 * a port missing from the database, gives null.
	 */
	protected DRPortInfo[] getPortArrayForConnectionPort( DRPortID portID )
	{
		if( portID != null )
		{
			DRPortInfo portInfo = m_db.getPort( portID );
			if( portInfo != null )
			{
				if( portInfo.getTrunkID() != -1 )
				{
					return m_db.getPortAggregationForPort( portID ).getPorts();
				}
				else
				{
					DRPortInfo[] portArray = new DRPortInfo[ 1 ];
					portArray[0] = portInfo;
					return portArray;
				}
			}
		}

		return null;
	}

}
