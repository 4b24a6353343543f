package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

/**
 * This class defines the agent update state as done. This state is achieved
 * after processing is done and no more action is required.
 * 
 */
public class AUStateDone extends AUpdateProcessState
{
    /**
     * The name of this state.
     */
    static final public String name = "AUStateDone";

    /**
     * This method processes events. It stays in this state.
     */
    public String processEvent(AUpdateEvent e)
    {
        String nextState = null;
        AUCommand command = e.getCommand();
        // This state is terminal. Commands still run for every event, but the state never changes.
        command.execute();
        // No transient state
        nextState = name;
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
            // Every event reports code 401 once processing is done.
            newEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FINISH);
            break;
        }
        return newEvent;
    }

    /**
     * This method returns the name of this state.
     * 
     * @return String Name of this state
     */
    final public String name()
    {
        return name;
    }
}
