/*
 * Finds links that belong to a VLAN, as a link-specific form of FindByVLANIDRequest. The inner
 * strategy is given item IDs one at a time and ignores any that are not link IDs. For each link ID
 * it loads the link from m_db, tests it against the request's filter and optional find set, and
 * reports it through FindLinkHelper. It uses the VLAN name as the matching text. The strategy
 * reads its options from the outer request through getRequest.
 */
package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.commands.options.OptionsVlanHandler;
import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANID;

import java.util.Collection;
import java.util.Iterator;

public class FindLinkByVLANIDRequest extends FindByVLANIDRequest 
{

	public FindLinkByVLANIDRequest( String vlanName, DRDot1QVLANID vlanID, DRVLANID vlanDBID, OptionsVlanHandler filterOptions )
	{
		super( vlanName, vlanID, vlanDBID, filterOptions );
	}

	FindStrategy getStrategyForRequest()
	{
		return new FindLinkByVLANIDStrategy();
	}
		
	class FindLinkByVLANIDStrategy extends FindByVLANIDStrategy 
	{
																									 		
		public FindLinkByVLANIDStrategy()
		{
		}

		public FindRequest getRequest()
		{
			return FindLinkByVLANIDRequest.this;
		}

		protected void checkItemForMatches( DRItemID id, FindResultsHandler handler )
		{
			FindFilter filter = getRequest().getOptions().getFilter();
			
			if( id instanceof DRLinkID )
			{
				DRLinkInfo linkInfo = m_db.getLink( (DRLinkID) id );
				// The filter runs first, and the find set is scanned only for links the filter
				// accepts.
				if( filter.accept( linkInfo ) && isLinkInFindSet( linkInfo.getId() ) )
				{
					// The VLAN name becomes the matching text, with no matching map item or
					// other-end text. Passing m_db lets the helper look up the map items, ports
					// and port aggregations at both ends.
					FindLinkHelper.sendFoundLinkToHandler( linkInfo, null, getVlanName(), null, m_db, handler );
				}
			}
		}
		
		private boolean isLinkInFindSet( DRItemID linkID )
		{
			// A find set may hold DRLinkID or DRLinkInfo entries, and entries of any other type
			// never match. The scan is linear, so its cost per link grows with the size of the
			// set.
			Collection findSet = getRequest().getOptions().getFindSet();
			if( findSet == null )
			{
				// no find set, so all links are automatically in it
				return true;
			}
			else
			{
				Iterator i = findSet.iterator();
				while( i.hasNext() )
				{
					Object obj = i.next();
					if( obj instanceof DRLinkID )
					{
						if( obj.equals( linkID ) )
							return true;
					}
					else if( obj instanceof DRLinkInfo )
					{
						if( ((DRLinkInfo)obj).getId().equals( linkID ) )
							return true;
					}
				}
				return false;
			}
		}
	}	
}
