package com.calvavex.wsd.tns.server.network.NetworkDataSources;

/**
 *
 * All clients of the SNMPAggregator implement this interface
 *
 */

public interface SNMPAggregatorClient 
{
	/*
	 * To handle new data
	 */
	public void responseReceived(SNMPPDU snmpResponse, SNMPPDU snmpUpdatedReq);
	
	/*
	 * Called to collect any data required
	 */
	public void getNewRequest(SNMPPDU newRequest);
}
