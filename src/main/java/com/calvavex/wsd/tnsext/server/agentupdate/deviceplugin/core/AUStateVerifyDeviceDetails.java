/*
 * Checks the live device before transferring files: the event's command runs, then a successful
 * live verification moves to AUStateTransferingFiles, a current version to AUStateSuccess, and an
 * unreachable device or failed verification to AUStateFail. createProgressEvent mirrors those
 * outcomes with matching failure or already-upgraded codes, and reports the verifying-live-details
 * code for the rest.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

public class AUStateVerifyDeviceDetails extends AUpdateProcessState {

	public static final String name = "AUStateVerifyDeviceDetails";

	public final String name() {
		return name;
	}

	public String processEvent(AUpdateEvent event) {
		String nextState = null;
		AUCommand command = event.getCommand();
		command.execute();
		switch (event.getId()) {
			case AUpdateEvent.AU_DEV_NOT_REACHABLE :
				nextState = "AUStateFail";
				break;
			// A device already on the current version skips the transfer and ends in success
			// without loading files.
			case AUpdateEvent.AU_DEV_VERSION_CURRENT :
				nextState = "AUStateSuccess";
				break;
			case AUpdateEvent.AU_DEV_LIVE_VERIFICATION_SUCCEEDED :
				nextState = "AUStateTransferingFiles";
				break;	
			case AUpdateEvent.AU_DEV_LIVE_VERIFICATION_FAILED :
				nextState = "AUStateFail";
				break;										
												
			default :
				nextState = "AUStateVerifyDeviceDetails";
				break;
		}
		return nextState;
	}

	public AUDevPlugInEvent createProgressEvent(AUpdateEvent event) {
		AUDevPlugInEvent progressEvent;
		switch (event.getId()) {
			case AUpdateEvent.AU_DEV_NOT_REACHABLE :
				progressEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_DEVICE_NOT_REACHABLE);
				break;
			case AUpdateEvent.AU_DEV_VERSION_CURRENT :
				progressEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_DEVICE_ALREADY_UPGRADED);
				break;
			case AUpdateEvent.AU_DEV_LIVE_VERIFICATION_FAILED :
				progressEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_VERIFYING_LIVE_DETAILS);
				break;																	
			default :
				progressEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_PROGRESS_VERIFYING_LIVE_DETAILS);
				break;
		}
		return progressEvent;
	}

}
