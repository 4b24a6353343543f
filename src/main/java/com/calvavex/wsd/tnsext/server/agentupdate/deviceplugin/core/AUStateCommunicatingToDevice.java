package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

/**
 * This class defines the agent updates state as communicating to a network device 
 * and changing state according to defined events. This includes
 * Management Server events for progress monitoring.
 * 
 */
public class AUStateCommunicatingToDevice extends AUpdateProcessState
{
    /**
     * The name of this state.
     */
    static final public String name = "AUStateCommunicatingToDevice";
    
    /**
     * This method processes events, filters output and changes state.
     */
    public String processEvent(AUpdateEvent e)
    {
        AUCommand command = e.getCommand();
        // The command runs before the transition for every event.
        command.execute();
        String nextState;

        // State transition based off of event
        switch (e.getId())
        {
        case AUpdateEvent.AU_DEV_REACHABLE:
            // Events 7 and 17 both move on to the readable state.
            nextState = "AUStateReadable";
            break;
        case AUpdateEvent.AU_DEV_NOT_REACHABLE:
            nextState = AUStateFail.name;
            break;
        case AUpdateEvent.AU_DEV_ALL_OPERATIONAL:
            nextState = "AUStateReadable";
            break;
        case AUpdateEvent.AU_DEV_MASTER_TIMEOUT:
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
     * display strings which describe the updates that are occurring.
     */
    public AUDevPlugInEvent createProgressEvent(AUpdateEvent e)
    {
        // Code 208 is reported for every event, whatever its id.
        return new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_PROGRESS_CONTACTING_DEVICE);
    }

    /**
     * This method is used to return a state name.
     * 
     * @return String Name of this state
     */
    final public String name()
    {
        return name;
    }
}
