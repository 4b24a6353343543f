/*
 * Maps each event in the file transfer state to the name of the next state, after first running
 * the event's command.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi000;

import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUStateTransferingFiles;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateEvent;

/**
 * This class defines the behavior for the state "Transfering Files".
 */
public class AUGenericStateTransferingFiles extends AUStateTransferingFiles {

	/**
	 * Constructor
	 */
	public AUGenericStateTransferingFiles() {
	}

    public String processEvent(AUpdateEvent e) {
        String nextState = null;

        // The command runs for every event, before the id is checked.
        e.getCommand().execute();
        switch (e.getId()) {
            // Reset or module loading moves to loading, a begin-transfer or master timeout moves
            // to failure, and any other id stays in this state.
            case AUpdateEvent.AU_DEV_RESET:
            case AUpdateEvent.AU_DEV_MODULE_LOADING:
                nextState = "AUStateLoading";
                break;

            case AUpdateEvent.AU_DEV_BEGIN_FILE_TRANSFER_TIMEOUT:
            case AUpdateEvent.AU_DEV_MASTER_TIMEOUT:
                nextState = "AUStateFail";
                break;

            default:
                nextState = "AUStateTransferingFiles";
        }
        return nextState;
    }
   
}
