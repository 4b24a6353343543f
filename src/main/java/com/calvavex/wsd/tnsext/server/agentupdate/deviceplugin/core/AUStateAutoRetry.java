/*
 * The retry step of the agent update state machine: processEvent runs the event's command, then
 * chooses the next state name from the event id. An allowed retry goes back to the file transfer
 * state. A refused retry, a master timeout and the listed download, image, TFTP and DHCP errors go
 * to AUStateFail. Any other id keeps this state. createProgressEvent turns the same ids into
 * plug-in events for the server's progress display.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

/**
 * This class overrides the AUpdateProcessState. It defines which Event courses
 * to process during failure.
 * 
 */
public class AUStateAutoRetry extends AUpdateProcessState
{
    /**
     * The name of this state.
     */
    static final public String name = "AUStateAutoRetry";

    /**
     * This method processes events, filters output and changes state.
     */
    public String processEvent(AUpdateEvent e)
    {
        String nextState = null;
        AUCommand command = e.getCommand();
        // The command runs before the switch, for every id, so its side effects happen even when
        // the state does not change.
        command.execute();

        // State transition based off of event
        switch (e.getId())
        {
        case AUpdateEvent.AU_DEV_MASTER_TIMEOUT:
            nextState = AUStateFail.name;
            break;

        case AUpdateEvent.AU_DEV_AUTO_RETRY_ALLOWED:
            // The target is a string literal rather than a name constant, so the compiler cannot
            // catch a mistyped state name here.
            nextState = "AUStateTransferingFiles";
            break;

        case AUpdateEvent.AU_DEV_AUTO_RETRY_NOT_ALLOWED:
            nextState = AUStateFail.name;
            break;

        case AUpdateEvent.AU_DEV_DOWNLOAD_TFTP_FILE_NOT_FOUND:
            nextState = AUStateFail.name;
            break;

        case AUpdateEvent.AU_DEV_INCOMPATABLE_AGENT_IMAGE:
            nextState = AUStateFail.name;
            break;

        case AUpdateEvent.AU_DEV_CORRUPTED_AGENT_IMAGE:
            nextState = AUStateFail.name;
            break;

        case AUpdateEvent.AU_DEV_GENERAL_DOWNLOAD_ERROR:
            nextState = AUStateFail.name;
            break;

        case AUpdateEvent.AU_DEV_TFTP_ACCESS_VIOLATION:
            nextState = AUStateFail.name;
            break;

        case AUpdateEvent.AU_DEV_TFTP_SERVER_NOT_RESPONDING:
            nextState = AUStateFail.name;
            break;

        case AUpdateEvent.AU_DEV_DHCP_STATIC_ADDRESS_ERROR:
            nextState = AUStateFail.name;
            break;         

        default:
            // Unlisted ids leave the machine in this state until one of the listed outcomes
            // arrives.
            nextState = name;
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
        // AU_DEV_MASTER_TIMEOUT and AU_DEV_AUTO_RETRY_NOT_ALLOWED have no case here, so they fall
        // to the generic AU_DPI_PROGRESS event.
        switch (e.getId())
        {

        // The failure cases below map each id to the same plug-in failure event that
        // AUStateFail.createProgressEvent uses.
        case AUpdateEvent.AU_DEV_AUTO_RETRY_ALLOWED:
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_PROGRESS_AUTO_RETRY);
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
            
        case AUpdateEvent.AU_DEV_DHCP_STATIC_ADDRESS_ERROR:
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_DHCP_STATIC_ADDRESS_ERROR);
            break;
            
        default:
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_PROGRESS);
            break;
        }
        return newEvent;
    }

    /**
     * @return The name representation of the object instance
     */
    final public String name()
    {
        // Returns the static constant, so every instance reports the same name.
        return name;
    }

}
