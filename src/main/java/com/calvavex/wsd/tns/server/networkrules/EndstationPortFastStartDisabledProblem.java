/*
 * Problem for a switch listing endstation ports that have fast start disabled; the problem type is
 * fixed by the constructor.
 */
package com.calvavex.wsd.tns.server.networkrules;

import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

public class EndstationPortFastStartDisabledProblem extends DeviceProblem {

    protected DRPortInfo [] m_ports;

    public EndstationPortFastStartDisabledProblem(DRMapItemInfo misconfiguredSwitch, DRPortInfo[] ports)
    {
        super(NetworkProblemTypes.ENDSTATION_PORT_FASTSTART_DISABLED, misconfiguredSwitch);
        // Copying the array means later changes to the caller's array do not alter the problem; a
        // null array throws NullPointerException.
        m_ports = new DRPortInfo[ports.length];
        System.arraycopy(ports, 0, m_ports, 0, ports.length);
    }
    
    public DRPortInfo [] getPorts()
    {
        // Returns the internal array, so changes made through it are visible in this problem.
        return m_ports;
    }
    
    public void setPorts(DRPortInfo [] ports)
    {
        m_ports = new DRPortInfo[ports.length];
        System.arraycopy(ports, 0, m_ports, 0, ports.length);
    }
}
