package com.calvavex.wsd.tns.util.events.server;

import com.calvavex.wsd.tns.util.events.middleware.Event;

public interface EventProcessor {
	
	//------------------------------------------------------------------------------------------
	//--
	//-- Constants 
	//--
	//------------------------------------------------------------------------------------------
	
	public static final int SEQUENCE_MASTER_CORRELATOR = 10;
	public static final int SEQUENCE_DEVICEAVAILABILITY_CORRELATOR= 15;
	public static final int SEQUENCE_DOWN_DEVICE_CORRELATOR 	= 20;
	public static final int SEQUENCE_SLOW_SERVER_CORRELATOR 	= 30;
	public static final int SEQUENCE_CONGESTION_CORRELATOR 		= 40;
	public static final int SEQUENCE_HIDEREBOOT_CORRELATOR 		= 50; 
	public static final int SEQUENCE_DEVICEREBOOT_CORRELATOR 	= 60;
	public static final int SEQUENCE_LINKSTATE_PROCESSOR		= 65;
	public static final int SEQUENCE_VPN_TRAP_PROCESSOR			= 68;
	public static final int SEQUENCE_IGNORED_EVENT_SUPPRESSOR   = 70;
	public static final int SEQUENCE_TRAP_REGISTRATION_STATUS_PROCESSOR  = 75;
	public static final int SEQUENCE_EVENT_COUNTER = 80;
	public static final int SEQUENCE_CHRONIC_EVENT_CORRELATOR 	= 90; //use this for chronics
	public static final int SEQUENCE_EVENT_ALERT_GENERATOR    	= 100;
	public static final int SEQUENCE_MANAGEMENT_PLATFORM_CORRELATOR = 110;
    public static final int SEQUENCE_VOICE_NETWORK_CORRELATOR    = 120;
		
	/**
	 * Type codes 1 to 3 are a separate set from the sequence values. A 10 here would not mean the
	 * master correlator.
	 */
	public static final int EVENT_PROCESSOR_TYPE_CHRONIC     = 1;
	public static final int EVENT_PROCESSOR_TYPE_CORRELATED  = 2;
	public static final int EVENT_PROCESSOR_TYPE_OTHER		 = 3;
	
	//------------------------------------------------------------------------------------------
	//--
	//-- Event Processor Operations
	//--
	//------------------------------------------------------------------------------------------		
	
	/**
	 * Processors should indicate whether they allow a new event to be added here. In some cases, suppressing
	 * events which are sent in certain situations might be desirable. If an event processor determines that 
	 * publication of the alert in the database is not desired, it should return false, effectively preventing
	 * the event to be published.
	 * @param i_event
	 * @return true if the event was successfully processed, false if publishing the event should be prohibited.
	 */	
	public boolean allowEventToBePublished(Event i_event, EventProcessingHints i_hints);
	
	
	/**
	 * Processors should indicate whether they allow a event to be updated here. In some cases, suppressing or delaying
	 * events which are sent in certain situations or before some other evnet arives might be desirable. If an event 
	 * processor determines that update of the event is not desired, it should return false.
	 * @param i_event
	 * @return true if the event was successfully processed, false if updating the event should be prohibited.
	 */
	public boolean allowEventToBeUpdated(Event i_event);
	
	
	/**
	 * Unlike allowEventToBeUpdated, which sees only the event, this receives the stored event, its
	 * replacement and the hints.
	 */
	public boolean allowEventToBeReplaced(Event i_event, Event i_newEvent, EventProcessingHints i_hints);
	
	/**
	 * This method gets called when a new event will be added and there are events in the database of the 
	 * running event console that have been failed to be sent bycallbackhandler. They are being kept in the in/out
	 * box list of the event console and nees to be sent over on a regular basis.
	 * Processors should indicate whether they allow those events which have been kept outstanding in the IN or OUT 
	 * box of the server could be sent out. This could be used to delay or suppress events depending on certain conditions.
	 * @param i_event
	 * @return true if publication of the events which affected this event processor has to be delayed or suppressed.
	 */
	public boolean allowNotifyEventOutstanding(Event i_event);
	
	
	/**
	 * This method is called if all the outstanding events of the suppressed list has been sent.
	 */
	public void allOutstandingEventsNotified();
	
	
	/**
	 * These take no arguments and return nothing, so any state they save or free stays inside the
	 * processor.
	 */
	public int getSequenceNumber();
	public void persist();
	public void release();
	
	public boolean isEnabled(); 
	/**
	 * The enabled flag can be changed at runtime through this setter. Validity has no setter and
	 * is queried on its own.
	 */
	public void setEnabled(boolean i_isEnabled);
	
	public int getEventProcessorType();
	
	/**
	 * Validity is separate from the enabled flag, so nothing here stops an enabled processor from
	 * reporting itself invalid.
	 */
	public boolean isEventProcessorValid(); 
}
