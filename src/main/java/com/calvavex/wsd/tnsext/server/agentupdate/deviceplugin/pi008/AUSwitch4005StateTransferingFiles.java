package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi008;

import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUStateTransferingFiles;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateEvent;

public class AUSwitch4005StateTransferingFiles extends AUStateTransferingFiles
{
	public String processEvent(AUpdateEvent event)
	{
		String nextState = null;
		
		// The command runs for every event, including events that leave the state unchanged.
		event.getCommand().execute();
		
		switch (event.getId()){
		//		Go on to loading
		case AUpdateEvent.AU_DEV_RESET:		
				nextState = "AUStateLoading";
				break;
		//		Go on to loading
		case AUpdateEvent.AU_DEV_MODULE_LOADING:		
				nextState = "AUStateLoading";
				break;
		//		Fail the update
		case AUpdateEvent.AU_DEV_BEGIN_FILE_TRANSFER_TIMEOUT:	
				nextState = "AUStateFail";
				break;
		//		Fail the update
		case AUpdateEvent.AU_DEV_MASTER_TIMEOUT:	
				nextState = "AUStateFail";
				break;
				
		//		By default, stay in current state.
		default:
				nextState = "AUStateTransferingFiles";
				break;
			
		}
		
		return nextState;
	}
}
