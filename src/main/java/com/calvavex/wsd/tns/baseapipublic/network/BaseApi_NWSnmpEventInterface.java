package com.calvavex.wsd.tns.baseapipublic.network;

/**
* This is the interface into implementing classes that wish to define asynchronous event
* handling in BaseApi_NW component. An object that creates this object and passes it into a get
* or set function in the BaseApi_NW object will have a callback passed back to it using this
* interface. This event is the result of all the operations in a given request 
* passed in that is local to the component.
* An example of usage could be as follows:
* 	// implements BaseApi_NWSnmpEventInterface (defines handleSnmpEvent() to handle it)
*  public class TestEvent {
*  public void handleSnmpEvent(BaseApi_NWRequestInterface req, Object cbData) {
*	  }
*
* // Here is where the get is made (simply and asyncronously)
* void doGet() {
*	{
*	BaseApi_NWNetworkAccess netImpl = ...
*	TestEvent event = new TestEvent();
*  BaseApi_NWRequestInterface req = BaseApi_NWFactory.createRequest(...);
*
*	// add attribute of interest
*	req.addAttribute("ifOutUcastPkts", BaseApi_NWRequestInterface.SCOPE_TABLE, null, null, BaseApi_NWRequestInterface.GET_REQUEST);
*  netImpl.get(event, req, "some callback data");
*  }
*
*  Some small time later the event handleSnmpEvent() method is called
*/
public interface BaseApi_NWSnmpEventInterface
{
	/** 
	* This is the interface method called to post the result of the get or set
	* operation. This implementing class must implement this method to handle
	* the result. Keep in mind that get and set are executed asynchronously so
	* that calls to BaseApi_NW are returned quickly and the results of the get or
	* set will come in later.
	* @param req The request object that contains response based on the
	*	get or set into it.
	* @param cbData User data passed in as last param to callback
	*/
	public void handleSnmpEvent(BaseApi_NWRequestInterface req, Object cbData);	
}
