package com.calvavex.wsd.tns.baseapipublic.network;

/**
* This is the interface to perform actual network access. It is responsible for
* building requests, sending requests and returning replies efficiently. A factory
* method can be used to create an instance of a BaseApi_NWNetworkAccess object.
* This BaseApi_NW interface must be created once and can handle the construction
* and sending of for very fast response times.
* 
*/
public interface BaseApi_NWNetworkAccessInterface
{
	/** 
	* This method will execute a get request asynchronously. An event handler
	* can be passed in to be used for callback. If none is used simply get is
	* executed. The event in this case will be an BaseApi_NWSnmpEventInterface 
	* object.	The request is an object that contains details about the items
	* to get and the values of the items when the event is returned.
	* the event will return the same object, but will have the values filled in
	* with values obtained.
	* @param event The event object to call when complete 
	*	(if null no event will occur after execution)
	* @param request Details of items to get and contents to be filled in to when
	*	event based on values SNMP returns.
	* @param cbData User defined object sent to callback to allow it to identify
	*	this request :)
	*/
	public void get(BaseApi_NWSnmpEventInterface event, BaseApi_NWRequestInterface request, Object cbData);
	

		
	/** 
	* This method will execute a set request asynchronously. An event handler
	* can be passed in to be used for callback. If none is used simply get is
	* executed. The event in this case will be an BaseApi_NWSnmpEventInterface 
	* object.	The request is an object that contains details about the items
	* to set and the values of the items when the event is returned.
	* the event will return the same object, but will have the results filled in
	* with values obtained.
	* @param event The event object to call when complete (if null no event will occur after execution)
	* @param request Details of items to set and contents to be filled in to when
	*	event based on values SNMP returns.
	* @param cbData User defined object sent to callback to allow it to identify
	*	this request :)
	*/
	public void set(BaseApi_NWSnmpEventInterface event, BaseApi_NWRequestInterface request, Object cbData);

	
	
	/** 
	* If the request is in progress this method will try to cancel it.
	* This may not work so be ready for it anyway :)
	* @param request Details of the item to cancel
	*/
	public void cancelRequest(BaseApi_NWRequestInterface request);
	
	
	/** 
	* Return an error string for the error value passed in. Note that some of
	* these values are non-SNMP and will only make since in the context of the
	* BaseApi_NW object. Values must be one of the NWR_ERROR_XXX values valid in
	* private portion of this class
	* @return String that would have been printed out for this error condition.
	*/
	public String getErrorString(int errCode);


	/** 
	* Execute a ping on the IP address specified. This is basically
	* an SNMP-based pin command. The event handler param is used to
	* get an asynchronous reply.
	* @param event The event to handle the ping asynchronous notification
	* @param ipAddress in xx.xx.xx.xx format
	* @param timeout amount of time to wait for reply
	* @param retries number of tries to reach the device	
	* @param cbData User defined data (that could be an object) that is sent back
	* 	1st or null to callback to allow for indentification of response
	* @return false on error, true if ping was able to be issued, otherwise fails.
	*/
	public boolean pingNode(BaseApi_NWPingEventInterface event, String ipAddress, int retries, int timeout, Object cbData);



	/** 
	* Returns information about the local networking resources as NetLink sees
	* it. This including IP, MAC, subnet mask, etc..
	* @return local networking information
	*/
	public BaseApi_NWLocalInfoInterface getLocalInfo();
}
