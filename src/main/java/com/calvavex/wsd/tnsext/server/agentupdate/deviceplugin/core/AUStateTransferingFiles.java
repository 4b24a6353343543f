/*
 * Waits while files are transferred to the device: a device reset event moves on to
 * AUStateLoading, a begin-transfer timeout or master timeout moves to AUStateFail, and other ids
 * stay here. The event's command always runs before the choice, and every id reports the
 * transferring-files progress code.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

public class AUStateTransferingFiles extends AUpdateProcessState {

	public static final String name = "AUStateTransferingFiles";

	public final String name() {
		return name;
	}

	public String processEvent(AUpdateEvent event) {
		String nextState = null;
		AUCommand command = event.getCommand();
		command.execute();
		switch (event.getId()) {
			case AUpdateEvent.AU_DEV_RESET :
				nextState = "AUStateLoading";
				break;
			case AUpdateEvent.AU_DEV_BEGIN_FILE_TRANSFER_TIMEOUT :
				nextState = "AUStateFail";
				break;
			case AUpdateEvent.AU_DEV_MASTER_TIMEOUT :
				nextState = "AUStateFail";
				break;
										
			default :
				nextState = "AUStateTransferingFiles";
				break;
		}
		return nextState;
	}

	public AUDevPlugInEvent createProgressEvent(AUpdateEvent event) {
		AUDevPlugInEvent progressEvent;
		switch (event.getId()) {
			default :
				progressEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_PROGRESS_TRANSFERING_FILES);
				break;
		}
		return progressEvent;

	}

}
