/*
 * Waits for the device reset: after running the event's command, a reset event moves to
 * AUStateCheckingStatus, master timeout to AUStateFail, and anything else stays in resetting; the
 * progress report is always the generic progress code.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

public class AUStateResetting extends AUpdateProcessState {

	public static final String name = "AUStateResetting";

	public final String name() {
		return name;
	}

	public String processEvent(AUpdateEvent event) {
		String nextState = null;
		AUCommand command = event.getCommand();
		command.execute();
		switch (event.getId()) {
			case AUpdateEvent.AU_DEV_RESET:
				nextState = "AUStateCheckingStatus";
				break;
			case AUpdateEvent.AU_DEV_MASTER_TIMEOUT:
				nextState = "AUStateFail";
				break;
			default :
				nextState = "AUStateResetting";
				break;
		}
		return nextState;

	}

	public AUDevPlugInEvent createProgressEvent(AUpdateEvent event) {
		AUDevPlugInEvent progressEvent;
		switch (event.getId()) {
			default :
				progressEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_PROGRESS);
				break;
		}
		return progressEvent;
	}



}
