/*
 * Transfer-files state for this device family, handling each event in two steps. It runs the
 * event's command, then returns the next state: loading on a reset or module-loading event, fail
 * on either timeout, and otherwise this same state.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi011;

import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUStateTransferingFiles;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateEvent;

public class AUWebcache_1k_3k_StateTransferingFiles extends AUStateTransferingFiles {

	/**
	 * Executes the event's command and maps the event id to the name of the next state.
	 */
	public String processEvent(AUpdateEvent event) {
		String nextState = null;
		// The command executes for every event id before the transition is picked.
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
			// Unlisted event ids leave the process transferring files.
			default :
				nextState = "AUStateTransferingFiles";
				break;
		}
		return nextState;
	}
}
