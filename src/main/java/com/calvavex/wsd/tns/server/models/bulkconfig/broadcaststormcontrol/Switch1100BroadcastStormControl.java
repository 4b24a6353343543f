/*
 * Broadcast storm control for a switch that uses the shared alarm-table logic with fixed event
 * indices, owner string and counter OID, and watches that counter once per port.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.broadcaststormcontrol;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface;

public class Switch1100BroadcastStormControl extends Rfc1227BroadcastStormControl implements a3ComBroadcastStormEventConsts
{
    protected String getRisingEventIndex() { return "23"; }
    protected String getFallingEventIndex() { return "24"; }
    protected String getAlarmOwnerString() { return "monitor"; }
    protected String getBroadcastCounterOID() { return "1.3.6.1.2.1.16.1.1.1.6"; }

    protected String[] getBroadcastCounterIndices()
    {
        NMSizingInterface sizingElement = (NMSizingInterface)m_parentContainer.getInterface(
                                          "com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface", "*");
        // Asks the parent container's sizing element for the ports. Each port's ifIndex becomes
        // one counter instance and so one alarm row, in port order.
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
