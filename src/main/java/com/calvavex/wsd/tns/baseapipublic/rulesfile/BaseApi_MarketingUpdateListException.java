package com.calvavex.wsd.tns.baseapipublic.rulesfile;

/**
* Exception thrown when a marketing update list can't be imported.
*/
public class BaseApi_MarketingUpdateListException extends Exception {
	
	/**
	 * 
	 * Creates a new <code>BaseApi_MarketingUpdateListException</code> with a message.
	 * @param message description of the cause
	 */	
	public BaseApi_MarketingUpdateListException(String message) {
		super(message);
	}

	/**
	 * 
	 * Creates a new <code>BaseApi_MarketingUpdateListException</code> without a message.
	 */	
	public BaseApi_MarketingUpdateListException() {
		super();
	}
}
