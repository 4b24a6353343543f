/*
 * Command that delivers SNMP type results to a client. It holds success and failed vectors set by
 * the caller, and when run it passes itself to the client's handleSnmpType.
 */
package com.calvavex.wsd.tns.util.bulkrequester.snmptype;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

import java.util.Vector;

public class BRSnmpTypeEvent extends CMCommand{

    private BRSnmpTypeEventInterface m_event;
    private Vector m_successList;
    private Vector m_failedList;

    /**
     * Any list not set before the command runs reaches the client as null.
     */
    public void runCommand(){
        m_event.handleSnmpType(this);
    }

    public BRSnmpTypeEvent(BRSnmpTypeEventInterface e, CMCommandQueue q){
        super(q);
        m_event = e;
    }
    
    public BRSnmpTypeEvent(BRSnmpTypeEventInterface e){
        super();
        m_event = e;
    }    

    public void setSuccessList(Vector v){
        m_successList = v;
    }

    public Vector getSuccessList(){
        return m_successList;
    }

    public void setFailedList(Vector v){
        m_failedList = v;
    }

    public Vector getFailedList(){
        return m_failedList;
    }

}
