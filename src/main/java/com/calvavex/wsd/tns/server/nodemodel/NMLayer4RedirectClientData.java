package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

/**
* class which holds context data for an async snmp session.
*/
public class NMLayer4RedirectClientData {

    private NMLayer4RedirectEventInterface m_targetObj;     // whose event is posted
    private Object m_targetData;                          // carried through op
    private CMCommandQueue m_queue;                       // whose event queue to post to
    /**
     * The constructor does not set this, so it stays 0 until setState is called. handleSnmpEvent
     * switches on it to pick the reply parsing.
     */
    private int m_state;                                  // passed back, used as a switch

    /**
     * Bundles the target, its data and its queue so the async SNMP reply can be turned into an
     * event for the right receiver.
     */
    public NMLayer4RedirectClientData( NMLayer4RedirectEventInterface targetObj, Object targetData, 
                                       CMCommandQueue queue ) {

        m_targetObj = targetObj;
        m_targetData = targetData;
        m_queue = queue;
    
    } // end constructor

    /**
     * get the target object
     */

    public NMLayer4RedirectEventInterface getTargetObj() {

        return m_targetObj;

    } // end get target obj

    /**
     * set machine state
     */

    public void setState( int state ) {

        m_state = state;

    } // end set state

    /**
     * return current state
     */

    public int getState() {

        return m_state;

    } // end get state

    /**
     * return the target data, as passed in to the method
     */

    public Object getTargetData() {

        return m_targetData;

    } // end get target data

    /**
     * return the queue
     */

    public CMCommandQueue getQueue() {

        return m_queue;

    } // end get queue

    
   

} // end class NMLayer4RedirectClientData
