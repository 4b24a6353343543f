/*
 * Answers a multi-port lookup under GET_EVERYTHING_FOR_PORTS by holding one
 * DatabaseEverythingForPort per port in a map keyed by port ID. Classes in this package create the
 * event with the result and then call addPortData for each port. Callers outside the package get
 * the keys from getPortIDs and look up each port through the per-field getters.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;

import java.util.HashMap;
import java.util.Map;

public class DatabaseGetEverythingForPortsEvent extends DatabaseEvent {
    /**
     * A raw HashMap from each port's ID to its bundle; iteration order, and so the order that
     * getPortIDs returns, is not defined.
     */
    private Map m_portData = new HashMap();

    DatabaseGetEverythingForPortsEvent(ServerCmdResult result) {
        super(DatabaseEvent.GET_EVERYTHING_FOR_PORTS, result);
    }

    /**
     * Keys the entry by portData.getPortInfo().getId(), so the port info must be non-null; a
     * second bundle for the same ID replaces the first.
     */
    void addPortData(DatabaseEverythingForPort portData) {
        m_portData.put(portData.getPortInfo().getId(), portData);
    }

    public DRPortID[] getPortIDs() {
        return (DRPortID[]) m_portData.keySet().toArray(new DRPortID[0]);
    }

    /**
     * Each lookup getter throws NullPointerException for an ID that was never added, because get
     * returns null before the cast and the call.
     */
    public DRPortInfo getPortInfo(DRPortID portID) {
        return ((DatabaseEverythingForPort)m_portData.get(portID)).getPortInfo();
    }

    public DRUnitInfo getUnitInfo(DRPortID portID) {
        return ((DatabaseEverythingForPort)m_portData.get(portID)).getUnitInfo();
    }


    public DRNodeInfo getNodeInfo(DRPortID portID) {
        return ((DatabaseEverythingForPort)m_portData.get(portID)).getNodeInfo();
    }


    public DTDeviceTypeInfo getTypeInfo(DRPortID portID) {
        return ((DatabaseEverythingForPort)m_portData.get(portID)).getTypeInfo();
    }


    public DRLinkInfo getLinkInfo(DRPortID portID) {
        return ((DatabaseEverythingForPort)m_portData.get(portID)).getLinkInfo();
    }


    public DRPortAggregationInfo getPortAggInfo(DRPortID portID) {
        return ((DatabaseEverythingForPort)m_portData.get(portID)).getPortAggInfo();
    }


    public DRMapItemInfo getMapItemPortIsConnectedTo(DRPortID portID) {
        return ((DatabaseEverythingForPort)m_portData.get(portID)).getMapItemPortIsConnectedTo();
    }
}
