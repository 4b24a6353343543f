/*
 * Finds nodes, clouds and submaps whose user comment matches a regular-expression parameter. The
 * wildcard "*" is passed to the base class as a null parameter. Each check method reports a match
 * when isBlank is true or the comment matches the pattern, and passes the comment as the matching
 * text.
 */
package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;

public class FindMapItemByCommentRequest extends FindRequestWithSingleRegularExpressionParameter
{

	public FindMapItemByCommentRequest( String comment )
	{
		// The literal "*" is replaced by null, so it is never handed on as a pattern.
		super( comment.equals( "*" ) ? null : comment, new FindMapItemOptions() );
	}
	
	FindStrategy getStrategyForRequest()
	{
		return new FindMapItemByCommentStrategy();
	}
		
	class FindMapItemByCommentStrategy extends FindMapItemStrategy
	{
		
		public FindMapItemByCommentStrategy()
		{
			// The request's validity depends on whether the pattern could be set up.
			setRequestValid( initializeRegularExpression() );
		}

		public void checkNodeForMatches( DRNodeInfo nodeInfo, FindResultsHandler handler )
		{
			String comment = nodeInfo.getUserComment();

			if( isBlank() || doesStringMatchPattern( comment ) )
			{
				// The node's device type is looked up only for nodes that match.
				handler.foundNodeMatch( nodeInfo, getDeviceTypeInfo( nodeInfo ), null, comment );
			}
		}
		
		public void checkCloudForMatches( DRCloudInfo cloudInfo, FindResultsHandler handler )
		{
			String comment = cloudInfo.getUserComment();

			if( isBlank() || doesStringMatchPattern( comment ) )
			{
				handler.foundCloudMatch( cloudInfo, comment );
			}
		}

		public void checkSubmapForMatches( DRSubmapInfo submapInfo, FindResultsHandler handler )
		{
			String comment = submapInfo.getUserComment();

			if( isBlank() || doesStringMatchPattern( comment ) )
			{
				// No multinet or subnet applies to a comment match, so both are null.
				sendFoundSubmapToHandler( submapInfo, null, null, comment, handler );
			}
		}

		public FindRequest getRequest()
		{
			return FindMapItemByCommentRequest.this;
		}

	}	// end class FindMapItemByCommentStrategy
}
