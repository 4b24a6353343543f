package com.calvavex.wsd.tns.server.commands.prioritisation;

import java.util.Vector;

/**
 * Carries a Vector of login information together with the command result.
 */
public class PriorityAnalysisGetLoginInfoEvent extends PrioritisationEvent
{
    /////////////////////////////////////////
    // PUBLIC INSTANCE CLASS INTERFACE
    // CONSTRUCTION
    /////////////////////////////////////////
    /**
     * Initializes a new event.
     * 
     * @param cmdResult indicates the result of the invocation.
     */
    public PriorityAnalysisGetLoginInfoEvent(PrioritisationCmdResult cmdResult,Vector loginInfoList) {
        super(cmdResult);
        // The Vector is stored by reference, not copied.
        m_loginInfoList = loginInfoList;
    }
    
    ///////////////////////////////////////////////
    // PUBLIC INSTANCE CLASS INTERFACE
    // OPERATIONS
    ///////////////////////////////////////////////
    public Vector getLoginInfoList() {
        return m_loginInfoList;
    }
    
    ///////////////////////////////////////////////
    // PROTECTED INSTANCE ATTRIBUTES
    ///////////////////////////////////////////////
    protected Vector m_loginInfoList;    
}
