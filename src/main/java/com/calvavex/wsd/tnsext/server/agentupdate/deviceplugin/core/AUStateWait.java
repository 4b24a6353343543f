/*
 * Idle state that runs each event's command and stays put for every id except the master timeout,
 * which goes to AUStateFail; all events report the generic progress code.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

public class AUStateWait extends AUpdateProcessState {

	public static final String name = "AUStateWait";

	public final String name() {
		return name;
	}

	public String processEvent(AUpdateEvent event) {
		String nextState = null;
		AUCommand command = event.getCommand();
		command.execute();
		switch (event.getId()) {
			case AUpdateEvent.AU_DEV_MASTER_TIMEOUT :
				nextState = "AUStateFail";
				break;
			default :
				// Returning this state's own name keeps the machine waiting.
				nextState = "AUStateWait";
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
