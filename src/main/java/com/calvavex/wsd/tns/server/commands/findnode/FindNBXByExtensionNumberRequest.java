package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPhoneInfo;

/**
 * This class extends FindRequestWithSingleRegularExpressionParameter
 * and looks specifically for matches against node's extension number
 */
 public class FindNBXByExtensionNumberRequest extends FindRequestWithSingleRegularExpressionParameter {
	
	/*************************************************************************
	 * PUBLIC METHODS
	 *************************************************************************/
	
	/**
	 * Class constructor initializes the regular expression string...
	 * @param extensionNumber the extensionNumber regular expression ("*" matches everything)
	 */
	public FindNBXByExtensionNumberRequest(String extensionNumber)  {
		// "*" is passed up as null, so a match-all request carries no pattern; the argument must
		// not be null, because equals is called on it.
		super(extensionNumber.equals("*")?null:extensionNumber,new FindMapItemOptions());

		//get and set the phone object filter
		getOptions().setFilter(new FindNBXFilter());
	}

	/*************************************************************************
	 * INTERNAL METHODS
	 *************************************************************************/	

	/**	{@inheritDoc}  */
	FindStrategy getStrategyForRequest()
	{
		// Each call builds a new strategy, bound to this request instance through the inner class.
		return new FindNBXByExtensionNumberStrategy();
	}

	/**
	 * This class will perform an extension number search using the FindNBXByExtensionNumberRequest 
	 * as its parameter.
	 */
	class FindNBXByExtensionNumberStrategy extends FindMapItemStrategy {
		
		/**
		 * Constructor initializes the regular expression string defined in FindRequestWithSingleRegularExpressionParameter...
		 * and sets the valid flag if successful
		 */
		public FindNBXByExtensionNumberStrategy()  {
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

			//if extension number matches the provided regular expression, send it to the client.
			//if the search string is blank, send it no matter what extension number it has
			String extensionNumber = phoneInfo.getExtNum();
			// The extension number itself is reported as the matching text, and no unit info is
			// sent.
			if(isBlank() || doesStringMatchPattern(extensionNumber))
				handler.foundNodeMatch(nodeInfo,getDeviceTypeInfo(nodeInfo),null,extensionNumber);

		}		

		/**	{@inheritDoc}  */
		public FindRequest getRequest()
		{
			// Returning the enclosing request gives the base class its options, find set and
			// filter.
			return FindNBXByExtensionNumberRequest.this;
		}

	}
	
}
