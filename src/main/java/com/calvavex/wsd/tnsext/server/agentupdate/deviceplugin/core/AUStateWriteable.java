/*
 * Waits for the outcome of a device write: after running the event's command, a successful write
 * moves to AUStateInitialOperational, a failed write or master timeout to AUStateFail, and other
 * ids stay here.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

public class AUStateWriteable extends AUpdateProcessState {

	public static final String name = "AUStateWriteable";

	public final String name() {
		return name;
	}

	public String processEvent(AUpdateEvent event) {
		String nextState = null;
		AUCommand command = event.getCommand();
		command.execute();
		switch (event.getId()) {
			case AUpdateEvent.AU_DEV_WRITE_FAILED :
				nextState = "AUStateFail";
				break;
			case AUpdateEvent.AU_DEV_WRITE_SUCCEEDED :	
				nextState = "AUStateInitialOperational";
				break;
			case AUpdateEvent.AU_DEV_MASTER_TIMEOUT :
				nextState = "AUStateFail";
				break;
		
			default :
				nextState = "AUStateWriteable";
				break;
		}
		return nextState;
	}

	public AUDevPlugInEvent createProgressEvent(AUpdateEvent event) {
		AUDevPlugInEvent progressEvent;
		switch (event.getId()) {
			default :
				// Every id reports the prepare-device code, the same as AUStateReadable, so the
				// read and write steps report one code.
				progressEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_PROGRESS_PREPARE_DEVICE);
				break;
		}
		return progressEvent;
	}

}
