package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPhoneInfo;

/**
 * This class extends FindRequestWithSingleRegularExpressionParameter
 * and looks specifically for matches against node's user location
 */
 public class FindNBXByLocationRequest extends FindRequestWithSingleRegularExpressionParameter {
	
	/*************************************************************************
	 * PUBLIC METHODS
	 *************************************************************************/
	
	/**
	 * Class constructor initializes the regular expression string...
	 * @param userLocation the userLocation regular expression ("*" matches everything)
	 */
	public FindNBXByLocationRequest(String userLocation)  {
		// "*" is passed up as null, so a match-all request carries no pattern; the argument must
		// not be null, because equals is called on it.
		super(userLocation.equals("*")?null:userLocation,new FindMapItemOptions());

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
		return new FindNBXByLocationStrategy();
	}

	/**
	 * This class will perform a user's location search using the FindNBXByLocationRequest 
	 * as its parameter.
	 */
	class FindNBXByLocationStrategy extends FindMapItemStrategy {
		
		/**
		 * Constructor initializes the regular expression string defined in FindRequestWithSingleRegularExpressionParameter...
		 * and sets the valid flag if successful
		 */
		public FindNBXByLocationStrategy()  {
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

			//if user location matches the provided regular expression, send it to the client.
			//if the search string is blank, send it no matter what user location it has
			String userLocation = phoneInfo.getUserLocation();
			// The user location is reported as the matching text, with no unit info.
			if(isBlank() || doesStringMatchPattern(userLocation))
				handler.foundNodeMatch(nodeInfo,getDeviceTypeInfo(nodeInfo),null,userLocation);

		}		

		/**	{@inheritDoc}  */
		public FindRequest getRequest()
		{
			// Returning the enclosing request gives the base class its options, find set and
			// filter.
			return FindNBXByLocationRequest.this;
		}

	}
	
}
