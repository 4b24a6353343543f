/*
 * Base for the device-registration events: each subclass passes one of the type constants to the
 * constructor, which also gives the parent ServerEvent a ServerCmdResult of 0. Handlers read
 * getType() to learn which subclass they hold and how to cast the Object from getInfo().
 */
package com.calvavex.wsd.tns.server.commands.deviceregistration;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;

public abstract class DeviceRegistrationBaseEvent extends ServerEvent {

	public final static int REGISTRATION_EVENT = 0;
	public final static int CONTACT_INFORMATION_EVENT = 1;
	public final static int REGISTRED_DEVICES_EVENT = 2;
	public final static int REGISTRATION_DIALOG_EVENT = 3;
	public final static int REGISTRATION_CANCELLED_EVENT = 4;	

	private int m_eventType;

	public DeviceRegistrationBaseEvent(int eventType) {
		super(new ServerCmdResult(0));
        m_eventType = eventType;
	}

	/**
	 * Get the type of the event.
	 */
	public int getType() {
		return m_eventType;
	}

	/**
	 * Return the info specific to the different inherited classes
	 */
	public abstract Object getInfo();
}
