package com.calvavex.wsd.tns.server.commands.deviceregistration;

import com.calvavex.wsd.tns.server.deviceregistration.RegistrationEvent;

/**
 * DeviceRegistrationEvent class. Contains info about response from
 * remote server data was sent to connection or sending routine.
 */

public class DeviceRegistrationEvent extends DeviceRegistrationBaseEvent {

	/**
	 * Subtype codes telling which controller callback produced the event; getType always reports
	 * REGISTRATION_EVENT.
	 */
	public final static int REMOTE_SERVER_CONNECT  = 0;		
	public final static int REMOTE_SERVER_RESPONSE  = 1;		
	public final static int REMOTE_SERVER_DATA_SENT  = 2;		

        private RegistrationEvent m_event;  

        private int m_subType;  
        
	/**
	 * Event info.
	 */
	
	public DeviceRegistrationEvent(RegistrationEvent event, int eventSubType) {
		super(REGISTRATION_EVENT);
                m_subType = eventSubType; 
                m_event = event;
	}


	/**
	 * Return the info specific to the different inherited classes
	 */
	public Object getInfo() {
		// The RegistrationEvent from the controller is returned as is; it may be null if the
		// controller passed null.
		return m_event;
	}

	public int getEventSubType()
	{
	  return m_subType;
	}

}
