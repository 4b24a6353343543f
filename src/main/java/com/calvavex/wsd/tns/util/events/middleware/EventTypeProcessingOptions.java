/*
 * Stores per-event-type processing switches as bit flags in one int, starting with none set.
 */
package com.calvavex.wsd.tns.util.events.middleware;

import java.io.Serializable;

public class EventTypeProcessingOptions implements Serializable {
	public static final int RECURRING_ENABLED = 0x01;
	public static final int SUPPRESSION_ENABLED = 0x02;
	
	private int m_enabledProcessingOptions;	

	/**
	 * Constructor:     EventTypeProcessingOptions
	 */
	public EventTypeProcessingOptions() {
		m_enabledProcessingOptions = 0x00;
	}

	/**
	 * constructs a copy of another EventTypeProcessingOptions object
	 * 	Constructor:     EventTypeProcessingOptions
	 * @param eventTypeProcessingOptions EventTypeProcessingOptions other options
	 */
	public EventTypeProcessingOptions(EventTypeProcessingOptions eventTypeProcessingOptions) {
		m_enabledProcessingOptions = eventTypeProcessingOptions.m_enabledProcessingOptions;
	}

    
	/**
	 * Only the two known flags change the mask; other option values are ignored. Example: enabling
	 * both gives 0x03, then disabling SUPPRESSION_ENABLED clears bit 0x02, leaving 0x01.
	 */
	public void enableOption(int option, boolean enable) {
		switch (option) {
			case RECURRING_ENABLED:
			case SUPPRESSION_ENABLED:				
				if (enable) {
					m_enabledProcessingOptions |= option;					
				} else {
					m_enabledProcessingOptions &= ~option;					
                }

			default:
		}
	}

	/**
	 * Method:     isEnabled
	 */
	public boolean isEnabled(int option) {
		boolean isEnabled = false;
		
		// Only a single known flag is tested; a combined value such as 0x03 falls to default and
		// returns false.
		switch (option) {			
			case RECURRING_ENABLED:			
			case SUPPRESSION_ENABLED:
                                
				isEnabled = ((m_enabledProcessingOptions & option) == option);
	                break;

 				default:
		}
		return isEnabled;
	}
	
}
