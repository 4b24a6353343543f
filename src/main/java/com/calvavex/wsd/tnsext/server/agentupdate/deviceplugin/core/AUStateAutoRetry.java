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
        // The event's command runs before the transition is chosen, for every event id.
        command.execute();

        // State transition based off of event
        switch (e.getId())
        {
        case 25:
            nextState = AUStateFail.name;
            break;

        case 26:
            // Event 26 resumes the file transfer. The literal must match the name that state
            // reports.
            nextState = "AUStateTransferingFiles";
            break;

        case 27:
            nextState = AUStateFail.name;
            break;

        case 28:
            nextState = AUStateFail.name;
            break;

        case 29:
            nextState = AUStateFail.name;
            break;

        case 30:
            nextState = AUStateFail.name;
            break;

        case 31:
            nextState = AUStateFail.name;
            break;

        case 32:
            nextState = AUStateFail.name;
            break;

        case 33:
            nextState = AUStateFail.name;
            break;

        case 38:
            nextState = AUStateFail.name;
            break;         

        default:
            // Events not listed, including 20 and 21, keep the retry state active.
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
        switch (e.getId())
        {

        case 26:
            // Events 28 to 33 and 38 map to the same progress codes as in AUStateFail, so the
            // displayed text stays the same when the failure state is entered.
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_PROGRESS_AUTO_RETRY);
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
            
        case 38:
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_DHCP_STATIC_ADDRESS_ERROR);
            break;
            
        default:
            // Events 25 and 27 have no case here and fall through to code 201.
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
        return name;
    }

}
