package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

/**
 * This class defines the agent updates state as retrieving network device
 * status and changing state according to defined events. This includes
 * Management Server events for progress monitoring.
 * 
 */
public class AUStateCheckingStatus extends AUpdateProcessState
{
    /**
     * The name of this state.
     */
    static final public String name = "AUStateCheckingStatus";

    /**
     * This method processes events, filters output and changes state.
     */
    public String processEvent(AUpdateEvent e)
    {
        String nextState = null;
        AUCommand command = e.getCommand();
        // The command runs before the transition for every event, including ones that leave the
        // state unchanged.
        command.execute();

        // State transition based off of event
        switch (e.getId())
        {
        case AUpdateEvent.AU_VERSION_FAILED:
            // Events 4 and 5 both lead to the success state.
            nextState = "AUStateSuccess";
            break;

        case AUpdateEvent.AU_VERSION_SUCCEEDED:
            nextState = "AUStateSuccess";
            break;

        case AUpdateEvent.AU_DEV_MASTER_TIMEOUT:
            // Event 25 leads to failure from this state as well as from the other states shown.
            nextState = AUStateFail.name;
            break;

        default:
            nextState = name;
            break;
        }
        return nextState;
    }

    /**
     * This method formats progress event messages so that the server can
     * display strings describing the status that are occurring on the destination
     * network device.
     */
    public AUDevPlugInEvent createProgressEvent(AUpdateEvent e)
    {
        // State transition based off of event
        AUDevPlugInEvent newEvent = null;
        switch (e.getId())
        {
        default:
            // Every event reports code 206, whatever its id.
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_PROGRESS_VERIFYING_UPDATE);
            break;
        }
        return newEvent;
    }

    /**
     * This method is used to return the name of this state.
     * 
     * @return String Name of this state
     */
    final public String name()
    {
        return name;
    }
}
