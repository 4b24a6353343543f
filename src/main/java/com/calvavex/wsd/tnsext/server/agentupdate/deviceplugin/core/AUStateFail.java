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
            newEvent = new AUDevPlugInEvent(320);
            break;
        case 8:
            newEvent = new AUDevPlugInEvent(303);
            break;  
        case 18:
            newEvent = new AUDevPlugInEvent(306);
            break;   
        case 20:
            newEvent = new AUDevPlugInEvent(314);
            break;
        case 23:
            newEvent = new AUDevPlugInEvent(315);
            break;
        case 24:
            newEvent = new AUDevPlugInEvent(316);
            break;   
        case 25:
            newEvent = new AUDevPlugInEvent(317);
            break;
        // The device's auto-retry failure event must be set. A retry caused by event 4 reports
        // 320, the same code as a direct event 4. Any other cause reports 323.
        case 27:
            // The reported text depends on the event that caused the retry
            switch (e.getCommand().getDevice().getAutoRetryFailureEvent().getId())
            {
            case 4:
                newEvent = new AUDevPlugInEvent(320);
                break;
            default:
                newEvent = new AUDevPlugInEvent(323);
                break;
            }
            break;
        case 28:
            newEvent = new AUDevPlugInEvent(301);
            break;
        case 29:
            newEvent = new AUDevPlugInEvent(318);
            break;
        case 30:
            newEvent = new AUDevPlugInEvent(302);
            break;
        case 31:
            newEvent = new AUDevPlugInEvent(319);
            break;
        case 32:
            newEvent = new AUDevPlugInEvent(311);
            break;
        case 33:
            newEvent = new AUDevPlugInEvent(305);
            break;
        case 37:
            newEvent = new AUDevPlugInEvent(322);
            break;
        case 38:
            newEvent = new AUDevPlugInEvent(325);
            break;
        default:
            // Events with no case here report code 201.
            newEvent = new AUDevPlugInEvent(201);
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
