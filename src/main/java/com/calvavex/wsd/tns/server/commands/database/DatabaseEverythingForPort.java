/*
 * Bundles everything known about one port into one serializable holder: its port, unit, node,
 * device type, link, the map item it connects to, and its port aggregation. The constructor is
 * package-private, so only classes in this package build it. DatabaseGetEverythingForPortEvent
 * wraps one instance, and DatabaseGetEverythingForPortsEvent keys many of them by port ID. The
 * fields are set once and are only read afterwards.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;

/**
 * Serializable so the bundle can travel inside an event; any non-null field whose type is not
 * serializable would make serialization fail.
 */
public class DatabaseEverythingForPort implements java.io.Serializable {
    private DRPortInfo m_portInfo;
    private DRUnitInfo m_unitInfo;
    private DRNodeInfo m_nodeInfo;
    private DTDeviceTypeInfo m_typeInfo;
    private DRLinkInfo m_linkInfo;
    private DRMapItemInfo m_mapItemPortIsConnectedTo;
    private DRPortAggregationInfo m_portAggInfo;

    /**
     * Any argument may be null; nothing is checked, and the matching getter then simply returns
     * null.
     */
    DatabaseEverythingForPort(DRPortInfo port, DRUnitInfo unit,
                              DRNodeInfo node, DTDeviceTypeInfo type,
                              DRLinkInfo link, DRMapItemInfo mapItemPortIsConnectedTo,
                              DRPortAggregationInfo portAgg) {
        m_portInfo = port;
        m_unitInfo = unit;
        m_nodeInfo = node;
        m_typeInfo = type;
        m_linkInfo = link;
        m_mapItemPortIsConnectedTo = mapItemPortIsConnectedTo;
        m_portAggInfo = portAgg;
    }

    public DRLinkInfo getLinkInfo() {
        return m_linkInfo;
    }

    public DRMapItemInfo getMapItemPortIsConnectedTo() {
        return m_mapItemPortIsConnectedTo;
    }

    public DRNodeInfo getNodeInfo() {
        return m_nodeInfo;
    }

    public DRPortAggregationInfo getPortAggInfo() {
        return m_portAggInfo;
    }

    public DRPortInfo getPortInfo() {
        return m_portInfo;
    }

    public DTDeviceTypeInfo getTypeInfo() {
        return m_typeInfo;
    }

    public DRUnitInfo getUnitInfo() {
        return m_unitInfo;
    }
}
