/*
 * Answers a single-port lookup under GET_EVERYTHING_FOR_PORT by wrapping one
 * DatabaseEverythingForPort and forwarding its getters for port, unit, node, device type, link and
 * port aggregation info.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;

public class DatabaseGetEverythingForPortEvent extends DatabaseEvent {

    /**
     * Every getter below delegates to this holder, so a null portData passed to the constructor
     * makes each of them throw NullPointerException.
     */
    private DatabaseEverythingForPort m_portData;

    public DatabaseGetEverythingForPortEvent(DatabaseEverythingForPort portData, ServerCmdResult result) {
        super(GET_EVERYTHING_FOR_PORT, result);
        m_portData = portData;
    }

    public DRPortInfo getPortInfo() {
        return m_portData.getPortInfo();
    }


    public DRUnitInfo getUnitInfo() {
        return m_portData.getUnitInfo();
    }


    public DRNodeInfo getNodeInfo() {
        return m_portData.getNodeInfo();
    }


    public DTDeviceTypeInfo getTypeInfo() {
        return m_portData.getTypeInfo();
    }


    public DRLinkInfo getLinkInfo() {
        return m_portData.getLinkInfo();
    }


    public DRPortAggregationInfo getPortAggInfo() {
        return m_portData.getPortAggInfo();
    }


}
