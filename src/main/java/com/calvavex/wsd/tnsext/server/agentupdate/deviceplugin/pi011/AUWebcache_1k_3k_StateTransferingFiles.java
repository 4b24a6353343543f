package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi011;

import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUStateTransferingFiles;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateEvent;

public class AUWebcache_1k_3k_StateTransferingFiles extends AUStateTransferingFiles {

	/**
	 * Executes the event's command and maps the event id to the name of the next state.
	 */
	public String processEvent(AUpdateEvent event) {
		String nextState = null;
		// The command runs before the id is checked, so it runs for every event, even one that
		// keeps the transfer state.
		event.getCommand().execute();
		switch (event.getId()) {
			case 11 :
				nextState = "AUStateLoading";
				break;
			case 14 :
				nextState = "AUStateLoading";
				break;
			case 24 :
				nextState = "AUStateFail";
				break;
			case 25 :
				nextState = "AUStateFail";
				break;
			// Any id other than 11, 14, 24 or 25 stays in the transfer state.
			default :
				nextState = "AUStateTransferingFiles";
				break;
		}
		return nextState;
	}
}
