package com.calvavex.wsd.tns.server.framework.datarep;

/**
 * Represents all the information about a link: the link itself, both its
 * connections with the map items and ports they touch, and the port
 * aggregations of those ports, if any.
 */
public class DRLinkExpandedInfo extends DRLinkInfo {

    static final long serialVersionUID = 4472871315090658735L;

    private DRConnectionExpandedInfo m_connection1ExpandedInfo;
    private DRConnectionExpandedInfo m_connection2ExpandedInfo;
    private DRPortAggregationInfo m_connection1PortAggregationInfo;
    private DRPortAggregationInfo m_connection2PortAggregationInfo;

    /**
     * Constructor for expanded information.
     *
     * @param basicInfo  The lightweight link info, copied.
     * @param connection1 The expanded info of the first connection.
     * @param connection2 The expanded info of the second connection.
     * @param connection1PortAggregation The aggregation of the first connection's port, or null.
     * @param connection2PortAggregation The aggregation of the second connection's port, or null.
     */
    public DRLinkExpandedInfo(DRLinkInfo basicInfo, DRConnectionExpandedInfo connection1,
                              DRConnectionExpandedInfo connection2,
                              DRPortAggregationInfo connection1PortAggregation,
                              DRPortAggregationInfo connection2PortAggregation) {
        super(basicInfo);
        m_connection1ExpandedInfo = connection1;
        m_connection2ExpandedInfo = connection2;
        m_connection1PortAggregationInfo = connection1PortAggregation;
        m_connection2PortAggregationInfo = connection2PortAggregation;
    }

    public DRConnectionExpandedInfo getConnection1ExpandedInfo() {
        return m_connection1ExpandedInfo;
    }

    public DRConnectionExpandedInfo getConnection2ExpandedInfo() {
        return m_connection2ExpandedInfo;
    }

    public DRPortAggregationInfo getConnection1PortAggregationInfo() {
        return m_connection1PortAggregationInfo;
    }

    public DRPortAggregationInfo getConnection2PortAggregationInfo() {
        return m_connection2PortAggregationInfo;
    }

    /**
     * Returns the link's name: the names of the map items at its two ends,
     * joined with " to ".
     */
    public String getDisplayName() {
        return getEndName(m_connection1ExpandedInfo) + " to " + getEndName(m_connection2ExpandedInfo);
    }

    /* The displayed name of the map item at one end, "" when unknown */
    private static String getEndName(DRConnectionExpandedInfo connection) {
        String name = null;
        if (connection != null && connection.getMapItemInfo() != null)
            name = connection.getMapItemInfo().getDisplayName();
        return (name == null) ? "" : name;
    }
}
