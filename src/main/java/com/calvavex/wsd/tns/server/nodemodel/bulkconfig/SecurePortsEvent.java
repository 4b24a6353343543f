/*
 * Queued command carrying a result code and an array of DRPortInfo back to a
 * SecurePortsEventInterface. The constructor gives the output queue to the CMCommand base and
 * caller data to setData. When the queue runs it, runCommand passes this event to
 * handleSecurePortsEvent.
 */
package com.calvavex.wsd.tns.server.nodemodel.bulkconfig;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

/**
 * Represent an event that is generated for attempt to retrieve list of ports with enabled
 * security
 * @see SecurePortsEventInterface
 */
public class SecurePortsEvent extends CMCommand
{
    private SecurePortsEventInterface m_targetObj;
    private int  m_result;
    /**
     * The array reference is stored as given and getSecurePorts returns that same reference, so
     * element changes made by any holder are seen by all.
     */
    private DRPortInfo[] m_securePorts;
    
    public SecurePortsEvent( SecurePortsEventInterface targetObj, 
                             Object targetData, 
                             CMCommandQueue outputQueue, 
                             int result, 
                             DRPortInfo[] securePorts)
    {
        super(outputQueue);
        setData(targetData);
        m_targetObj = targetObj;
        m_result = result;
        m_securePorts = securePorts;
    }

    /**
     * Only a result of zero counts as success. Nothing ties the ports array to the result, so
     * callers should check this before reading it.
     */
    public boolean wasSuccessful()
    {
        return (m_result == 0);
    }

    public int getResult()
    {
        return m_result;
    }
    
    public DRPortInfo[] getSecurePorts() 
    {
        return m_securePorts;
    }
    
    public void runCommand()
    {
        m_targetObj.handleSecurePortsEvent(this);
    }
}
