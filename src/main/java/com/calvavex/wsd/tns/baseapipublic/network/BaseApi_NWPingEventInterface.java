package com.calvavex.wsd.tns.baseapipublic.network;

/**
* This is the interface into implementing classes that wish to define asynchronous ping
* handling in BaseApi_NW component. An object that creates this object and passes it into a ping
* function in the BaseApi_NW object will have a callback passed back to it using this
* interface. This event is the result of all the operations in a given request 
* passed in that is local to the component.
*/
public interface BaseApi_NWPingEventInterface
{
	/** 
	* This is the interface method called to post the result of the ping operation.
	* @param ipAddress IP address that was pinged
	* @param timeout if non-zero, communication has timed out
	* @param cbData User data passed in as last param to callback
	*/
	public void handlePingEvent(String ipAddress, int timeout, Object cbData);	
}
