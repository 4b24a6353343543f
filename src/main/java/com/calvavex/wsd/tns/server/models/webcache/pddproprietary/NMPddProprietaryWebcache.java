package com.calvavex.wsd.tns.server.models.webcache.pddproprietary;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.models.sizing.webcache.NMWebcacheSizingConsts;
import com.calvavex.wsd.tns.server.network.NWIpAddress;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMBaseElement;
import com.calvavex.wsd.tns.server.nodemodel.NMWebcacheClientData;
import com.calvavex.wsd.tns.server.nodemodel.NMWebcacheEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMWebcacheEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMWebcacheInterface;

/**
 * The NMPddProprietaryWebcache class is the high level interface abstraction
 * of the 'Web Cache Redirector' device. It is the main
 * interface for querying and setting properties from the
 * application programm.
 */
public class NMPddProprietaryWebcache extends NMBaseElement 
							   implements NMWebcacheInterface,
										  NWSnmpEventInterface,
										  NMPddProprietaryWebcacheConsts,
										  NMWebcacheSizingConsts
{

	/**
	 * Retrieves the web cache mode as defined by NMWebcacheInterface.
	 */
	public void getCachingMode(NMWebcacheEventInterface targetObj,
				   			   Object targetData,
				   			   CMCommandQueue queue)
	{
		// The state number is how handleSnmpEvent tells replies apart: 1 get mode, 2 set mode, 3
		// get gateway, 4 get restart, 5 set restart.
		NMWebcacheClientData clientData = 
			 new NMWebcacheClientData(targetObj, targetData, queue);

		// state 1: get caching mode
		clientData.setState(1);

		NWRequest req = createRequest();
		// The mode is read at instance ZERO_INDEX, and handleSnmpEvent looks it up at the same
		// index.
		req.addAttribute(WEB_CACHE_GET_MODE, 0, 
						 ZERO_INDEX, null, 0);
		getDataAsync(req, this, clientData);
	}

	/**
	 * Sets the web cache mode as defined by NMWebcacheInterface.
	 */
	public void setCachingMode(int cacheMode,
							   NMWebcacheEventInterface targetObj,
							   Object targetData,
							   CMCommandQueue queue)
	{
		NMWebcacheClientData clientData = 
			 new NMWebcacheClientData(targetObj, targetData, queue);

		// state 2: set caching mode
		clientData.setState(2);

		NWRequest req = createRequest();
		// Only 1 (proxy) and 2 (transparent) are mapped, using the numbers handleSnmpEvent
		// reports. Inline mode (3) can be reported but is not set here.
		switch(cacheMode)
		{
			case 1: // proxy mode
				req.addAttribute(WEB_CACHE_SET_MODE, 0,
								 ZERO_INDEX, WEB_CACHE_PROXY_MODE, 
								 0);
				break;
			case 2: // transparent mode
				req.addAttribute(WEB_CACHE_SET_MODE, 0,
								 ZERO_INDEX, WEB_CACHE_TRANSPARENT_MODE, 
								 0);
				break;
		}
		setDataAsync(req, this, clientData);
		
	}

	/**
	 * Retreives the row status of the restart traffic server entry.
	 * @param targetObj The client to send the response to.
	 * @param targetData The data to send back to the client.
	 * @param queue The command queue to send the results back to the
	 * client on.
	 */
	public void getRestartTrafficServer(NMWebcacheEventInterface targetObj,
							Object targetData, CMCommandQueue queue)
	{
		NMWebcacheClientData clientData = new NMWebcacheClientData(
												targetObj, 
												targetData, 
												queue);

		// state 4: get restart traffic server
		clientData.setState(4);

		NWRequest req = createRequest();
		req.addAttribute(WEB_CACHE_RESTART_TRAFFIC_SERVER, 0,
						 ZERO_INDEX, null, 0);
		getDataAsync(req, this, clientData);
		
		
	}

	/**
	 * Sets the row status of the restart traffic server entry.
	 * @param trafficServer The status (row status) to set the traffic 
	 * server to.
	 * @param targetObj The client to send the response to.
	 * @param targetData The data to send back to the client.
	 * @param queue The command queue to send the results back to the
	 * client on.
	 */
	public void setRestartTrafficServer(int trafficServer,
						NMWebcacheEventInterface targetObj, 
				   		Object targetData, CMCommandQueue queue)
	{
		NMWebcacheClientData clientData = new NMWebcacheClientData(
												targetObj, 
												targetData, 
												queue);

		// state 5: set restart traffic server
		clientData.setState(5);

		NWRequest req = createRequest();
		// 1 means no action and 2 means restart, matching the values handleSnmpEvent reports for
		// this attribute.
		switch(trafficServer)
		{
			case 1: // no action
				req.addAttribute(WEB_CACHE_RESTART_TRAFFIC_SERVER, 0,								 
							 	 ZERO_INDEX, WEB_CACHE_TRAFFIC_SERVER_NO_ACTION, 0);
				break;
			case 2: // restart
				req.addAttribute(WEB_CACHE_RESTART_TRAFFIC_SERVER, 0,								 
							 	 ZERO_INDEX, WEB_CACHE_TRAFFIC_SERVER_RESTART_MODE, 0);
				break;
		}
		setDataAsync(req, this, clientData);		
	}

	/**
	 * Retreives the default gateway of the PDD device.
	 * @param targetObj The client to send the response to.
	 * @param targetData The data to send back to the client.
	 * @param queue The command queue to send the results back to the
	 * client on.
	 */
	public void getDefaultGateway(NMWebcacheEventInterface targetObj,
							Object targetData, CMCommandQueue queue)
	{
		NMWebcacheClientData clientData = new NMWebcacheClientData(
												targetObj, 
												targetData, 
												queue);

		// state 3: get default gateway
		clientData.setState(3);

		NWRequest req = createRequest();
		// The gateway is read at DEFAULT_GATEWAY_INDEX rather than ZERO_INDEX. Case 3 of
		// handleSnmpEvent must use the same index to find the value.
		req.addAttribute(WEB_CACHE_DEFAULT_GATEWAY, 0,								 
							 	 DEFAULT_GATEWAY_INDEX, null, 0);
		getDataAsync(req, this, clientData);		
	}

	/**
	 * Handles the SnmpEvent and sends messages to the event
	 * interface. It is the callback function of the async snmp
	 * calls.
	 */
	public void handleSnmpEvent(NWSnmpEvent event)
	{
		// This is the client data passed to getDataAsync or setDataAsync, so the cast holds only
		// for requests issued by this class.
		NMWebcacheClientData data = 
			(NMWebcacheClientData) event.getData();
		NWRequest req = event.getRequest();
		NWValueInfo valInfo = new NWValueInfo();

		NMWebcacheEvent webcacheEvent = new NMWebcacheEvent(
													data.getQueue(),
			 										data.getTargetObj(),
			 										data.getTargetData());
		// result 0 means failure, 1 means success
		webcacheEvent.setResult(0);
		webcacheEvent.setState(-1);
		
		if(req.getRequestIsInError()) 
		{
			webcacheEvent.execute();
			return;
		}
		
		// If the reply lacks the attribute, the result stays 0 but the state is still set below,
		// so the client can see which request failed.
		switch(data.getState())
		{
			case 1:
				if(getValueFromRequest(req, WEB_CACHE_GET_MODE, 
									   ZERO_INDEX, valInfo))
				{
					webcacheEvent.setResult(1);

					String val = valInfo.getValue();
					// Modes map as 1 proxy, 2 transparent, 3 inline. Any other string gives -1
					// while the result stays 1.
					if(val.equals(WEB_CACHE_PROXY_MODE))
					{
						webcacheEvent.setCacheMode(1);
					}
					else if(val.equals(WEB_CACHE_TRANSPARENT_MODE))
					{
						webcacheEvent.setCacheMode(2);
					}
					else if(val.equals(WEB_CACHE_INLINE_MODE))
					{
						webcacheEvent.setCacheMode(3);					
					}
					else
					{
						webcacheEvent.setCacheMode(-1);
					}
				}
					break;
			case 2:
				// The set reply is read back from the requested-mode attribute and decoded the
				// same way as case 1.
				if(getValueFromRequest(req, WEB_CACHE_SET_MODE, 
				 		   			   ZERO_INDEX, valInfo))
				{
					webcacheEvent.setResult(1);

					String val = valInfo.getValue();
					if(val.equals(WEB_CACHE_PROXY_MODE))
					{
						webcacheEvent.setCacheMode(1);
					}
					else if(val.equals(WEB_CACHE_TRANSPARENT_MODE))
					{
						webcacheEvent.setCacheMode(2);
					}
					else if(val.equals(WEB_CACHE_INLINE_MODE))
					{
						webcacheEvent.setCacheMode(3);					
					}
					else
					{
						webcacheEvent.setCacheMode(-1);
					}
				}
				break;

			case 3:
				if(getValueFromRequest(req, WEB_CACHE_DEFAULT_GATEWAY, 
									   DEFAULT_GATEWAY_INDEX, valInfo))
				{
					webcacheEvent.setResult(1);	
					// The raw value must be an NWIpAddress. Any other type in the reply throws
					// ClassCastException here.
					webcacheEvent.setDefaultGateway(((NWIpAddress)valInfo.getRawValue()).getValue());				
				}				
				break;

			case 4:
				if(getValueFromRequest(req, WEB_CACHE_RESTART_TRAFFIC_SERVER,
									   ZERO_INDEX, valInfo))
				{
					webcacheEvent.setResult(1);

					String val = valInfo.getValue();
					// These map to the numbering setRestartTrafficServer accepts. An unrecognized
					// string gives -1 with the result still 1.
					if(val.equals(WEB_CACHE_TRAFFIC_SERVER_RESTART_MODE))
					{
						webcacheEvent.setRestartTrafficServer(2);
					}
					else if(val.equals(WEB_CACHE_TRAFFIC_SERVER_NO_ACTION))
					{
						webcacheEvent.setRestartTrafficServer(1);
					}
					else
					{
						webcacheEvent.setRestartTrafficServer(-1);
					}
				}				
				break;

			case 5:
				if(getValueFromRequest(req, WEB_CACHE_RESTART_TRAFFIC_SERVER,
									   ZERO_INDEX, valInfo))
				{
					webcacheEvent.setResult(1);

					String val = valInfo.getValue();
					if(val.equals(WEB_CACHE_TRAFFIC_SERVER_RESTART_MODE))
					{
						webcacheEvent.setRestartTrafficServer(2);
					}
					else if(val.equals(WEB_CACHE_TRAFFIC_SERVER_NO_ACTION))
					{
						webcacheEvent.setRestartTrafficServer(1);
					}
					else
					{
						webcacheEvent.setRestartTrafficServer(-1);
					}
				}
				break;
			default: webcacheEvent.execute();
		}

		// The state is copied only here, which keeps -1 for request errors.
		webcacheEvent.setState(data.getState());
		webcacheEvent.execute();
	}

}
