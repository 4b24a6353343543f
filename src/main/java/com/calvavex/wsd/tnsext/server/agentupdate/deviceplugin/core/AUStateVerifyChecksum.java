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
		// Unlike most states, id 25 does not fail here: only 28 and 30 fail, and 34 moves on to
		// AUStateVerifyDeviceDetails.
		switch (event.getId()) {
			case 28 :
				nextState = "AUStateFail";
				break;	
			case 30 :
				nextState = "AUStateFail";
				break;	
			case 34 :
				nextState = "AUStateVerifyDeviceDetails";
				break;
														
			default :
				nextState = "AUStateVerifyChecksum";
				break;
		}
		return nextState;
	}

	public AUDevPlugInEvent createProgressEvent(AUpdateEvent event) {
		AUDevPlugInEvent progressEvent;
		// Ids 22 and 34 report 207; every other id, the failures included, reports 202.
		switch (event.getId()) {
			case 22 :
				progressEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_PROGRESS_VERIFYING_LIVE_DETAILS);
				break;	
			case 34 :
				progressEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_PROGRESS_VERIFYING_LIVE_DETAILS);
				break;																	
			default :
				progressEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_PROGRESS_PREPARE_DEVICE);
				break;
		}
		return progressEvent;
	}

}
