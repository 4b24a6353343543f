package com.calvavex.wsd.tns.util.events.server;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.resource.ComplexString;

/**
* Abstract way of accessing hint info without having to know hint details will 
* make it easier to override hints with calc'd values later on
 */
public interface EventProcessingHints {	
		
	//Complete chronic
	public boolean isChronicAnalysisDesired();
	/**
	 * Chronic settings. Only the explain text depends on the particular event.
	 */
	public ChronicThreshold getChronicThreshold();
	public ComplexString getChronicEventDescription();	
	public ComplexString getChronicExplainText(Event i_event);
	
	//Complete ordinary
	public ComplexString getEventDescriptionAsComplex();
	/**
	 * Alert targets are given as several device IDs but a single IP address.
	 */
	public DRItemID[] getAlertFiringDevices();
	public DRIpAddress getAlertIpAddress();
}
