/*
 * Holds the machine in device preparation: every event's command is executed, only the master
 * timeout leaves, going to AUStateFail, and every event reports the prepare-device progress code.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

public class AUStatePreparingDevice extends AUpdateProcessState {

	public static final String name = "AUStatePreparingDevice";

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
				// Any other id returns this state's own name, which must match a name registered
				// in AUpdateContext for setState to find it.
				nextState = "AUStatePreparingDevice";
				break;
		}
		return nextState;

	}

	public AUDevPlugInEvent createProgressEvent(AUpdateEvent event) {
		AUDevPlugInEvent progressEvent;
		switch (event.getId()) {
			default :
				progressEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_PROGRESS_PREPARE_DEVICE);
				break;
		}
		return progressEvent;
	}
}
