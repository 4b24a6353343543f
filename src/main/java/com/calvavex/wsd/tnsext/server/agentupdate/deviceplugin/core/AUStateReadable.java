package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

public class AUStateReadable extends AUpdateProcessState {

	public static final String name = "AUStateReadable";

	public final String name() {
		return name;
	}

	public String processEvent(AUpdateEvent event) {
		String nextState = null;
		AUCommand command = event.getCommand();
		command.execute();
		// Id 21 moves on to AUStateWriteable; ids 20, 25, 31 and 38 fail; any other id keeps the
		// state.
		switch (event.getId()) {
			case 20 :
				nextState = "AUStateFail";
				break;
			case 21 :	
				nextState = "AUStateWriteable";
				break;
			case 25 :
				nextState = "AUStateFail";
				break;
			case 31 :
				nextState = "AUStateFail";
				break;				
			case 38 :
				nextState = "AUStateFail";
				break;																
			default :
				nextState = "AUStateReadable";
				break;
		}
		return nextState;

	}

	public AUDevPlugInEvent createProgressEvent(AUpdateEvent event) {
		AUDevPlugInEvent progressEvent;
		// Every id reports 202, whatever the transition.
		switch (event.getId()) {
			default :
				progressEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_PROGRESS_PREPARE_DEVICE);
				break;
		}
		return progressEvent;
	}

}
