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
        case AUpdateEvent.AU_VERSION_FAILED:
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_VERSION_FAILED);
            break;
        case AUpdateEvent.AU_DEV_NOT_REACHABLE:
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_DEVICE_NOT_REACHABLE);
            break;  
        case AUpdateEvent.AU_DEV_WRITE_FAILED:
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_DEVICE_NOT_WRITABLE);
            break;   
        case AUpdateEvent.AU_DEV_READ_FAILED:
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_DEVICE_NOT_READABLE);
            break;
        case AUpdateEvent.AU_DEV_NOT_OPERATIONAL:
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_DEVICE_NOT_OPERATIONAL);
            break;
        case AUpdateEvent.AU_DEV_BEGIN_FILE_TRANSFER_TIMEOUT:
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_BEGIN_FILE_TRANSFER_TIMEOUT);
            break;   
        case AUpdateEvent.AU_DEV_MASTER_TIMEOUT:
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_MASTER_TIMEOUT);
            break;
        // The device's auto-retry failure event must be set. A retry caused by event 4 reports
        // 320, the same code as a direct event 4. Any other cause reports 323.
        case AUpdateEvent.AU_DEV_AUTO_RETRY_NOT_ALLOWED:
            // The reported text depends on the event that caused the retry
            switch (e.getCommand().getDevice().getAutoRetryFailureEvent().getId())
            {
            case AUpdateEvent.AU_VERSION_FAILED:
                newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_VERSION_FAILED);
                break;
            default:
                newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_MISC);
                break;
            }
            break;
        case AUpdateEvent.AU_DEV_DOWNLOAD_TFTP_FILE_NOT_FOUND:
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_FILE_NOT_FOUND);
            break;
        case AUpdateEvent.AU_DEV_INCOMPATABLE_AGENT_IMAGE:
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_INCOMPATABLE_AGENT_IMAGE);
            break;
        case AUpdateEvent.AU_DEV_CORRUPTED_AGENT_IMAGE:
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_FILE_CHECKSUM_ERROR);
            break;
        case AUpdateEvent.AU_DEV_GENERAL_DOWNLOAD_ERROR:
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_GENERAL_DOWNLOAD_ERROR);
            break;
        case AUpdateEvent.AU_DEV_TFTP_ACCESS_VIOLATION:
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_TFTP_ILLEGAL_READ_FILE);
            break;
        case AUpdateEvent.AU_DEV_TFTP_SERVER_NOT_RESPONDING:
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_TFTP_SERVER_NOT_REACHABLE);
            break;
        case AUpdateEvent.AU_DEV_LIVE_VERIFICATION_FAILED:
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_VERIFYING_LIVE_DETAILS);
            break;
        case AUpdateEvent.AU_DEV_DHCP_STATIC_ADDRESS_ERROR:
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
