/*
 * Waits for the outcome of a device read: the event's command always runs first, a successful read
 * moves on to AUStateWriteable, the read-failed, master-timeout, general-download and DHCP
 * static-address errors go to AUStateFail, and other ids stay here.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

public class AUStateReadable extends AUpdateProcessState {

	public static final String name = "AUStateReadable";

	public final String name() {
		return name;
	}

	public String processEvent(AUpdateEvent event) {
		String nextState = null;
		AUCommand command = event.getCommand();
		command.execute();
		switch (event.getId()) {
			case AUpdateEvent.AU_DEV_READ_FAILED :
				nextState = "AUStateFail";
				break;
			case AUpdateEvent.AU_DEV_READ_SUCCEEDED :	
				nextState = "AUStateWriteable";
				break;
			case AUpdateEvent.AU_DEV_MASTER_TIMEOUT :
				nextState = "AUStateFail";
				break;
			case AUpdateEvent.AU_DEV_GENERAL_DOWNLOAD_ERROR :
				nextState = "AUStateFail";
				break;				
			case AUpdateEvent.AU_DEV_DHCP_STATIC_ADDRESS_ERROR :
				nextState = "AUStateFail";
				break;																
			default :
				nextState = "AUStateReadable";
				break;
		}
		return nextState;

	}

	public AUDevPlugInEvent createProgressEvent(AUpdateEvent event) {
		AUDevPlugInEvent progressEvent;
		switch (event.getId()) {
			default :
				// The switch holds only a default, so every id, the failures included, reports the
				// prepare-device code.
				progressEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_PROGRESS_PREPARE_DEVICE);
				break;
		}
		return progressEvent;
	}

}
