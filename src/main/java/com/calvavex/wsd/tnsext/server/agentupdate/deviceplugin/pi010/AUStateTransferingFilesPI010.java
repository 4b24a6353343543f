/*
 * Upgrade-process state used while agent files are transferred. processEvent first runs the
 * command the event carries, then turns the event id into the name of the next state: loading,
 * fail, or this same state.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi010;

import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUStateTransferingFiles;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateEvent;

public class AUStateTransferingFilesPI010 extends AUStateTransferingFiles {

	/**
	 * Executes the event's command and maps the event id to the name of the next state.
	 */
	public String processEvent(AUpdateEvent event) {
		String nextState = null;
		// The command runs for every event, before the id is checked, so even timeout events run
		// theirs.
		event.getCommand().execute();
		switch (event.getId()) {
			case AUpdateEvent.AU_DEV_RESET :
				nextState = "AUStateLoading";
				break;
			case AUpdateEvent.AU_DEV_MODULE_LOADING :
				nextState = "AUStateLoading";
				break;
			case AUpdateEvent.AU_DEV_BEGIN_FILE_TRANSFER_TIMEOUT :
				nextState = "AUStateFail";
				break;
			case AUpdateEvent.AU_DEV_MASTER_TIMEOUT :
				nextState = "AUStateFail";
				break;
			// Any id not listed above keeps the process in the transferring-files state.
			default :
				nextState = "AUStateTransferingFiles";
				break;
		}
		return nextState;
	}
}
