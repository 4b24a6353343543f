/*
 * Loading state of the upgrade state machine. processEvent first executes the command carried by
 * the event, then returns the name of the next state: AUStateResetting when all modules are
 * operational, AUStateFail on master timeout or any download or image error, and its own name
 * otherwise. createProgressEvent maps the same failures to plug-in failure events. Every other
 * event id, including timeout, gets a loading-progress event.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.plugin_huawei;

import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevPlugInEvent;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateEvent;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateProcessState;

//=============================================================================================
//
// Definition of huawei loading state
//      event 17                     -> AUStateResetting
//      events 25, 28 to 33          -> AUStateFail
//      anything else                -> stays in AUStateLoading
//
// ---------------------------------------------------------------------------------------------
public class AUHuaweiStateLoading extends AUpdateProcessState
{
	/////////////////////// data members
	public final static String name = "AUStateLoading";
                                   	
	// constructor
	public AUHuaweiStateLoading()
	{
		super();
	}
        // name
	public final String name()
	{
		// The name matches the base loading state's name, so returning it from processEvent keeps
		// the machine in this state.
		return name;
	}
	
	////////////////////////////////////////////////////// process event
	public String processEvent(AUpdateEvent event)
	{
		String nextState = null;

		// The command runs for every event, before the transition is chosen. For all-operational
		// this is the reset command attached by the event adapter.
		event.getCommand().execute(); // issue the command

		switch (event.getId())
		{
        	case AUpdateEvent.AU_DEV_ALL_OPERATIONAL:
                  // The target is the core resetting state that the update process installs in
                  // place of the base one.
                  nextState = "AUStateResetting";
	   	          break;

    	    case AUpdateEvent.AU_DEV_MASTER_TIMEOUT:
        	      nextState = "AUStateFail"; 
	    	      break;

        	case AUpdateEvent.AU_DEV_DOWNLOAD_TFTP_FILE_NOT_FOUND:
                  nextState = "AUStateFail";
                  break;

		    case AUpdateEvent.AU_DEV_INCOMPATABLE_AGENT_IMAGE:
        	      nextState = "AUStateFail";
		          break;

		    case AUpdateEvent.AU_DEV_CORRUPTED_AGENT_IMAGE:
        	      nextState = "AUStateFail";
		          break;

		    case AUpdateEvent.AU_DEV_GENERAL_DOWNLOAD_ERROR:
        	      nextState = "AUStateFail";
		          break;

        	case AUpdateEvent.AU_DEV_TFTP_ACCESS_VIOLATION:
                  nextState = "AUStateFail";
                  break;

		    case AUpdateEvent.AU_DEV_TFTP_SERVER_NOT_RESPONDING:
	    	      nextState = "AUStateFail";
    		      break;

	        default:
                  // Any event not listed, such as progress or version events, leaves the machine
                  // loading.
                  nextState = name;          // component remains in loading state
		}
		
		return nextState;
	}	

	///////////////////////////////////////////////////////// createProgressEvent
	// create a new progress event based upon the processEvent logic
	public AUDevPlugInEvent createProgressEvent(AUpdateEvent event)
	{
		AUDevPlugInEvent progressEvent;

		// Timeout and all-operational have no case here, so both fall to the default
		// loading-progress event.
		switch (event.getId())
		{
	    	case AUpdateEvent.AU_DEV_DOWNLOAD_TFTP_FILE_NOT_FOUND:
        	    progressEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_FILE_NOT_FOUND);
	    	    break;

        	case AUpdateEvent.AU_DEV_INCOMPATABLE_AGENT_IMAGE:
        	    progressEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_INCOMPATABLE_AGENT_IMAGE);
        	    break;

	    	case AUpdateEvent.AU_DEV_CORRUPTED_AGENT_IMAGE:
               	progressEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_FILE_CHECKSUM_ERROR);
	    	    break;

        	case AUpdateEvent.AU_DEV_GENERAL_DOWNLOAD_ERROR:
                	progressEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_GENERAL_DOWNLOAD_ERROR);
	    	        break;

    	    case AUpdateEvent.AU_DEV_TFTP_ACCESS_VIOLATION:
        	    progressEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_TFTP_ILLEGAL_READ_FILE);
	    	    break;

		    case AUpdateEvent.AU_DEV_TFTP_SERVER_NOT_RESPONDING:
        	    progressEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_TFTP_SERVER_NOT_REACHABLE);
                break;

        	default:
                progressEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_PROGRESS_LOADING_FILES);
        }
		
		return progressEvent;
	}
	
}
