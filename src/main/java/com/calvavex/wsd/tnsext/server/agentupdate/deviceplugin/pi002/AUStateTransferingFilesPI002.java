package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi002;

import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUStateTransferingFiles;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateEvent;

public class AUStateTransferingFilesPI002 extends AUStateTransferingFiles {

  /**
   * The event's command runs before the next state is chosen, for every event id. That includes
   * ids that leave the state unchanged.
   */
  public String processEvent( AUpdateEvent event ) {
  	
		String nextState = null;
		// Execute the command carried by the event
		event.getCommand().execute();

		switch ( event.getId() ) {
			// Transfering files ends OK
			// Start the next state		
		case AUpdateEvent.AU_DEV_RESET :
		// Event 14, which AUWSD2UpdateProcess logs as module update started, also moves on to
		// loading.
		case AUpdateEvent.AU_DEV_MODULE_LOADING :
			nextState = "AUStateLoading";
			break;
		case AUpdateEvent.AU_DEV_BEGIN_FILE_TRANSFER_TIMEOUT :
		case AUpdateEvent.AU_DEV_MASTER_TIMEOUT :	
			// Transfering files fails, update fails
			nextState = "AUStateFail";  
			break;
		default:
			// For all other events the state does not change. 
			nextState = "AUStateTransferingFiles";		
			break;
		}   	
		return nextState ;
  }
}
