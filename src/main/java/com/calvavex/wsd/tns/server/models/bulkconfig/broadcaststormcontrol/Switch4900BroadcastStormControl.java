/*
 * Broadcast storm control for a switch that shares the base alarm-table logic. It differs from the
 * other per-port variant only in the counter OID that its alarms watch and are matched by.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.broadcaststormcontrol;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface;

public class Switch4900BroadcastStormControl extends Rfc1227BroadcastStormControl implements a3ComBroadcastStormEventConsts
{
    protected String getRisingEventIndex() { return "23"; }
    protected String getFallingEventIndex() { return "24"; }
    protected String getAlarmOwnerString() { return "monitor"; }
    protected String getBroadcastCounterOID() { return "1.3.6.1.2.1.31.1.1.1.3"; }

    protected String[] getBroadcastCounterIndices()
    {
        NMSizingInterface sizingElement = (NMSizingInterface)m_parentContainer.getInterface(
                                           "com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface", "*");
        // Takes one counter instance per port from the sizing element, using each port's ifIndex,
        // so the switch gets one alarm row per port.
        DRPortInfo[] ports = sizingElement.getAllPortsInfo();

        String[] indices = new String[ports.length];
        for (int i = 0; i < ports.length; i++)
        {
            DRPortInfo port = ports[i];
            indices[i] = Integer.toString(port.getIfIndex());
        }

        return indices;
    }
}
