package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

/**
 * This class defines the agent updates state as initializing and changing state
 * according to defined events. This includes Management Server events for
 * progress monitoring.
 * 
 */
public class AUStateInitialOperational extends AUpdateProcessState
{
    /**
     * The name of this state.
     */
    static final public String name = "AUStateInitialOperational";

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
        case AUpdateEvent.AU_DEV_OPERATIONAL:
            // Event 22 moves on to checksum verification.
            nextState = "AUStateVerifyChecksum";
            break;

        case AUpdateEvent.AU_DEV_NOT_OPERATIONAL:
            // Events 23 and 25 lead to failure. That state then reports codes 315 and 317 for
            // them.
            nextState = AUStateFail.name;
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
        // State transition based off of event
        AUDevPlugInEvent newEvent = null;
        switch (e.getId())
        {
        default:
            // Every event reports code 202 while in this state.
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_PROGRESS_PREPARE_DEVICE);
            break;
        }
        return newEvent;
    }

    /**
     * This method retrieves the name of this state.
     * 
     * @return String Name of this state
     */
    final public String name()
    {
        return name;
    }
}
