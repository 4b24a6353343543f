package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

/**
 * This class defines the agent updates state as failure and changing state
 * according to defined events. This includes Management Server events for
 * progress monitoring.
 * 
 */
public class AUStateFail extends AUpdateProcessState
{
    /**
     * The name of this state.
     */
    static final public String name = "AUStateFail";

    /**
     * This method processes events, filters output and changes state.
     */
    public String processEvent(AUpdateEvent e)
    {
        String nextState = null;
        AUCommand command = e.getCommand();
        command.execute();

        // State transition based off of event
        switch (e.getId())
        {
        default:
            // Whatever the event, failure lasts for one event and then moves to the done state.
            nextState = AUStateDone.name;
            break;
        }
        return nextState;
    }

    /**
     * This method formats progress event messages so that the server can
     * display strings which describe the updates that are occurring.
     */
    public AUDevPlugInEvent createProgressEvent(AUpdateEvent e)
    {
        // State transition based off of event
        AUDevPlugInEvent newEvent = null;
        switch (e.getId())
        {
        case 4:
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_VERSION_FAILED);
            break;
        case 8:
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_DEVICE_NOT_REACHABLE);
            break;  
        case 18:
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_DEVICE_NOT_WRITABLE);
            break;   
        case 20:
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_DEVICE_NOT_READABLE);
            break;
        case 23:
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_DEVICE_NOT_OPERATIONAL);
            break;
        case 24:
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_BEGIN_FILE_TRANSFER_TIMEOUT);
            break;   
        case 25:
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_MASTER_TIMEOUT);
            break;
        // The device's auto-retry failure event must be set. A retry caused by event 4 reports
        // 320, the same code as a direct event 4. Any other cause reports 323.
        case 27:
            // The reported text depends on the event that caused the retry
            switch (e.getCommand().getDevice().getAutoRetryFailureEvent().getId())
            {
            case 4:
                newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_VERSION_FAILED);
                break;
            default:
                newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_MISC);
                break;
            }
            break;
        case 28:
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_FILE_NOT_FOUND);
            break;
        case 29:
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_INCOMPATABLE_AGENT_IMAGE);
            break;
        case 30:
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_FILE_CHECKSUM_ERROR);
            break;
        case 31:
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_GENERAL_DOWNLOAD_ERROR);
            break;
        case 32:
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_TFTP_ILLEGAL_READ_FILE);
            break;
        case 33:
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_TFTP_SERVER_NOT_REACHABLE);
            break;
        case 37:
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_VERIFYING_LIVE_DETAILS);
            break;
        case 38:
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_DHCP_STATIC_ADDRESS_ERROR);
            break;
        default:
            // Events with no case here report code 201.
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_PROGRESS);
            break;
        }
        return newEvent;
    }

    /**
     * This method returns the name of this state
     * 
     * @return String Name of this state
     */
    final public String name()
    {
        return name;
    }
}
