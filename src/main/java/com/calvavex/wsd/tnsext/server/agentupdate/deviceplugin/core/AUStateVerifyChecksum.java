/*
 * Checks the agent image on the device: after running the event's command, a checksum success
 * moves to AUStateVerifyDeviceDetails, a missing TFTP file or corrupted image goes to AUStateFail,
 * and other ids stay here.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

public class AUStateVerifyChecksum extends AUpdateProcessState {

	public static final String name = "AUStateVerifyChecksum";

	public final String name() {
		return name;
	}

	public String processEvent(AUpdateEvent event) {
		String nextState = null;
		AUCommand command = event.getCommand();
		command.execute();
		switch (event.getId()) {
			case AUpdateEvent.AU_DEV_DOWNLOAD_TFTP_FILE_NOT_FOUND :
				nextState = "AUStateFail";
				break;	
			case AUpdateEvent.AU_DEV_CORRUPTED_AGENT_IMAGE :
				nextState = "AUStateFail";
				break;	
			case AUpdateEvent.AU_DEV_AGENT_IMAGE_CHECKSUM_SUCCEEDED :
				nextState = "AUStateVerifyDeviceDetails";
				break;
														
			default :
				// Unlisted ids, operational included, return this state's name and do not advance.
				nextState = "AUStateVerifyChecksum";
				break;
		}
		return nextState;
	}

	public AUDevPlugInEvent createProgressEvent(AUpdateEvent event) {
		AUDevPlugInEvent progressEvent;
		switch (event.getId()) {
			// Operational and checksum-success ids already report the live-details progress code
			// of the next step; every other id, the two failures included, reports prepare-device.
			case AUpdateEvent.AU_DEV_OPERATIONAL :
				progressEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_PROGRESS_VERIFYING_LIVE_DETAILS);
				break;	
			case AUpdateEvent.AU_DEV_AGENT_IMAGE_CHECKSUM_SUCCEEDED :
				progressEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_PROGRESS_VERIFYING_LIVE_DETAILS);
				break;																	
			default :
				progressEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_PROGRESS_PREPARE_DEVICE);
				break;
		}
		return progressEvent;
	}

}
