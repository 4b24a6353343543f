/*
 * Problem for a switch listing endstation ports that have STP enabled; the problem type is fixed
 * by the constructor.
 */
package com.calvavex.wsd.tns.server.networkrules;

import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

public class EndstationPortStpEnabledProblem extends DeviceProblem {

    protected DRPortInfo [] m_ports;

    public EndstationPortStpEnabledProblem(DRMapItemInfo misconfiguredSwitch, DRPortInfo[] ports)
    {
        super(NetworkProblemTypes.ENDSTATION_PORT_STP_ENABLED, misconfiguredSwitch);
        // Copies the array so the caller's later edits do not leak in; a null array throws
        // NullPointerException.
        m_ports = new DRPortInfo[ports.length];
        System.arraycopy(ports, 0, m_ports, 0, ports.length);
    }
    
    public DRPortInfo [] getPorts()
    {
        // Returns the internal array itself, not a copy.
        return m_ports;
    }
    
    public void setPorts(DRPortInfo [] ports)
    {
        m_ports = new DRPortInfo[ports.length];
        System.arraycopy(ports, 0, m_ports, 0, ports.length);
    }
}
