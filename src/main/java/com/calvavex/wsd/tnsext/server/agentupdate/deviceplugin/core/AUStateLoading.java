/*
 * Handles events while the device loads files: processEvent runs the event's command and then maps
 * the event id to the name of the next state, and createProgressEvent maps the same id to a
 * progress or failure code for reporting. All-operational moves on to AUStateCheckingStatus, the
 * master timeout and six download or TFTP errors go to AUStateFail, and any other id keeps the
 * machine here.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

public class AUStateLoading extends AUpdateProcessState {

	/**
	 * AUpdateContext registers this instance under this string, and AUStateTransferingFiles
	 * returns the same literal to move here, so the two must stay equal.
	 */
	public static final String name = "AUStateLoading";

	public final String name() {
		return name;
	}

	public String processEvent(AUpdateEvent event) {
		String nextState = null;
		AUCommand command = event.getCommand();
		// The command runs before the id is inspected, so it runs for every event, including ones
		// that end in failure; a null command throws NullPointerException and no state name is
		// returned.
		command.execute();
		switch (event.getId()) {
			case AUpdateEvent.AU_DEV_ALL_OPERATIONAL :
				nextState = "AUStateCheckingStatus";
				break;
			case AUpdateEvent.AU_DEV_MASTER_TIMEOUT :
				nextState = "AUStateFail";
				break;	
			case AUpdateEvent.AU_DEV_DOWNLOAD_TFTP_FILE_NOT_FOUND :
				nextState = "AUStateFail";
				break;
			case AUpdateEvent.AU_DEV_INCOMPATABLE_AGENT_IMAGE :
				nextState = "AUStateFail";
				break;
			case AUpdateEvent.AU_DEV_CORRUPTED_AGENT_IMAGE :
				nextState = "AUStateFail";
				break;
			case AUpdateEvent.AU_DEV_GENERAL_DOWNLOAD_ERROR :
				nextState = "AUStateFail";
				break;
			case AUpdateEvent.AU_DEV_TFTP_ACCESS_VIOLATION :
				nextState = "AUStateFail";
				break;
			case AUpdateEvent.AU_DEV_TFTP_SERVER_NOT_RESPONDING :
				nextState = "AUStateFail";
				break;								
			default :
				// Unlisted ids return this state's own name, so the machine stays in loading until
				// a listed event arrives.
				nextState = "AUStateLoading";
				break;
		}
		return nextState;

	}

	public AUDevPlugInEvent createProgressEvent(AUpdateEvent event) {
		AUDevPlugInEvent progressEvent;
		switch (event.getId()) {
			case AUpdateEvent.AU_DEV_DOWNLOAD_TFTP_FILE_NOT_FOUND :
				progressEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_FILE_NOT_FOUND);
				break;
			case AUpdateEvent.AU_DEV_INCOMPATABLE_AGENT_IMAGE :
				progressEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_INCOMPATABLE_AGENT_IMAGE);
				break;
			case AUpdateEvent.AU_DEV_CORRUPTED_AGENT_IMAGE :
				progressEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_FILE_CHECKSUM_ERROR);
				break;
			case AUpdateEvent.AU_DEV_GENERAL_DOWNLOAD_ERROR :
				progressEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_GENERAL_DOWNLOAD_ERROR);
				break;
			case AUpdateEvent.AU_DEV_TFTP_ACCESS_VIOLATION :
				progressEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_TFTP_ILLEGAL_READ_FILE);
				break;
			case AUpdateEvent.AU_DEV_TFTP_SERVER_NOT_RESPONDING :
				progressEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_TFTP_SERVER_NOT_REACHABLE);
				break;													
			default :
				// Any id without its own failure code, the master timeout and all-operational
				// included, reports loading-files progress.
				progressEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_PROGRESS_LOADING_FILES);
				break;
		}
		return progressEvent;
	}

}
