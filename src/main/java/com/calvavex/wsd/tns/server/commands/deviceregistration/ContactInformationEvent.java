/*
 * Wraps a DRContactInformation in an event of type CONTACT_INFORMATION_EVENT; a handler receives
 * it and casts getInfo(), which returns the stored object unchanged.
 */
package com.calvavex.wsd.tns.server.commands.deviceregistration;

import com.calvavex.wsd.tns.server.framework.datarep.DRContactInformation;

public class ContactInformationEvent extends DeviceRegistrationBaseEvent {

	DRContactInformation m_contactInformation;

	public ContactInformationEvent(DRContactInformation contactInfo) {
		super(CONTACT_INFORMATION_EVENT);
		m_contactInformation = contactInfo;
	}
	
	public Object getInfo() {
		return m_contactInformation;
	}

}
