package com.calvavex.wsd.tns.server.framework.datarep;

/**
 * Represents all the information about a connection.
 * Presently this includes connection information and the
 * information about  port that this connection touches
 * at this end.
 */

public class DRConnectionExpandedInfo extends DRConnectionInfo {
    // the map item information for this connection.
    private DRMapItemInfo m_mapItemInfo;
    private DRPortInfo m_portInfo;

    /**
     * Constructor for extended information.
     *
     * @param basicInfo   The lightweight connection info.
     * @param mapItemInfo The map item info.
     * @param portInfo    The port info for this connection.
     */
    public DRConnectionExpandedInfo(DRConnectionInfo basicInfo, DRMapItemInfo mapItemInfo, DRPortInfo portInfo) {
        // The superclass copy clones the UI data and shares the map item and port IDs. The map
        // item and port info are kept as the references passed in.
        super(basicInfo);
        this.m_mapItemInfo = mapItemInfo;
        this.m_portInfo = portInfo;
    }

    public DRMapItemInfo getMapItemInfo() {
        return m_mapItemInfo;
    }

    public DRPortInfo getPortInfo() {
        return m_portInfo;
    }
}
