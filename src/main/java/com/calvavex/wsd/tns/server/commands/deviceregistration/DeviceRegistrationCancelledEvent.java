package com.calvavex.wsd.tns.server.commands.deviceregistration;

/**
 * Event returned when device registration has been cancelled
 * either by the user or an internal error has occurred.
 */

public class DeviceRegistrationCancelledEvent extends DeviceRegistrationBaseEvent {

	/**
	 * Result codes returned boxed by getInfo; the constructor does not check that the value is one
	 * of these.
	 */
	public final static int DEVICE_REG_CANCELLED = 2;
	public final static int DEVICE_REG_ERROR = 0;

	private int m_result;	
	
	public DeviceRegistrationCancelledEvent(int result) {
		super(REGISTRATION_CANCELLED_EVENT);
		m_result = result;
	}
	
	
	/**
	 * Return the info specific to the different inherited classes
	 */
	public Object getInfo() {
		// The code is boxed because getInfo must return an Object.
		return new Integer(m_result);
	}
}
