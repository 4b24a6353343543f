package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPhoneInfo;

/**
 * This class extends FindRequestWithSingleRegularExpressionParameter
 * and looks specifically for matches against node's user title
 */
 public class FindNBXByUserTitleRequest extends FindRequestWithSingleRegularExpressionParameter {
	
	/*************************************************************************
	 * PUBLIC METHODS
	 *************************************************************************/
	
	/**
	 * Class constructor initializes the regular expression string...
	 * @param userTitle the userTitle regular expression ("*" matches everything)
	 */
	public FindNBXByUserTitleRequest(String userTitle)  {
		// "*" is passed up as null, so a match-all request carries no pattern; the argument must
		// not be null, because equals is called on it.
		super(userTitle.equals("*")?null:userTitle,new FindMapItemOptions());

		//get and set the phone object filter
		getOptions().setFilter(new FindNBXFilter());
	}

	/*************************************************************************
	 * INTERNAL METHODS
	 *************************************************************************/	

	/**	{@inheritDoc}  */
	FindStrategy getStrategyForRequest()
	{
		// Each call builds a new strategy, bound to this request instance.
		return new FindNBXByUserTitleStrategy();
	}

	/**
	 * This class will perform a user title search using the FindNBXByUserTitleRequest 
	 * as its parameter.
	 */
	class FindNBXByUserTitleStrategy extends FindMapItemStrategy {
		
		/**
		 * Constructor initializes the regular expression string defined in FindRequestWithSingleRegularExpressionParameter...
		 * and sets the valid flag if successful
		 */
		public FindNBXByUserTitleStrategy()  {
			// Validity is fixed when the strategy is built, from the result of preparing this
			// request's regular expression.
			setRequestValid(initializeRegularExpression());
		}

		/**	{@inheritDoc} 	 */
		public void checkNodeForMatches(DRNodeInfo nodeInfo, FindResultsHandler handler)
		{
			// A node the filter accepts only for its family can still lack phone info; such nodes
			// are skipped here.
			DRPhoneInfo phoneInfo = nodeInfo.getPhoneInfo();
			if(phoneInfo==null)
				return;

			//if user title matches the provided regular expression, send it to the client.
			//if the search string is blank, send it no matter what user title it has
			String userTitle = phoneInfo.getUserTitle();
			// The user title is reported as the matching text, with no unit info.
			if(isBlank() || doesStringMatchPattern(userTitle))
				handler.foundNodeMatch(nodeInfo,getDeviceTypeInfo(nodeInfo),null,userTitle);

		}		

		/**	{@inheritDoc}  */
		public FindRequest getRequest()
		{
			// Returning the enclosing request gives the base class its options, find set and
			// filter.
			return FindNBXByUserTitleRequest.this;
		}

	}
	
}
