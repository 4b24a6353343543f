/*
 * Final reporting step for a successful update: whatever the event, its command runs and the next
 * state is AUStateDone, so no event keeps the machine here.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

public class AUStateSuccess extends AUpdateProcessState {


	public static final String name = "AUStateSuccess";
	

	public final String name() {
		return name;
	}

	public String processEvent(AUpdateEvent event) {
		String nextState = null;
		AUCommand command = event.getCommand();
		command.execute();	
		nextState = "AUStateDone";	
		return nextState;
	}

	public AUDevPlugInEvent createProgressEvent(AUpdateEvent event) {
		AUDevPlugInEvent progressEvent;
		switch (event.getId()) {
			case AUpdateEvent.AU_VERSION_SUCCEEDED :
				progressEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_SUCCESS);
				break;
			// A device already on the current version reports already-upgraded rather than
			// success; AUStateVerifyDeviceDetails sends that id here.
			case AUpdateEvent.AU_DEV_VERSION_CURRENT :
				progressEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_DEVICE_ALREADY_UPGRADED);
				break;
			default :
				progressEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_SUCCESS);
				break;
		}
		return progressEvent;
	}

}
