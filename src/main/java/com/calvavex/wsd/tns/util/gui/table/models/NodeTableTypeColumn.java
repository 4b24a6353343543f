package com.calvavex.wsd.tns.util.gui.table.models;

import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.util.data.DataStringizer;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.text.MessageFormat;

/**
 * NodeTable Type column.
 *
 */
public class NodeTableTypeColumn extends NodeTableColumn
    implements NodeTableLinkColumn
{
    private static String s_columnName;
    private static String s_discoveredSubnetType;
    private static String s_undiscoveredSubnetType;
    private static String s_deviceGroupType;
    private static String s_cloudType;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static NodeTableTypeColumn s_instance = null;

    /**
     * Initialize resources.
     */
    static
    {
        ResourceHandler rh =
            ResourceHandler.getResourceHandler(
                "com/calvavex/wsd/tns/util/gui/table/models/NodeTableModelResource");

        s_columnName = rh.getString("IDS_TITLE_FINDNODEDLG_TableType");
        s_discoveredSubnetType = rh.getString("SUBNET_TYPE_DISCOVERED");
        s_undiscoveredSubnetType = rh.getString("SUBNET_TYPE_UNDISCOVERED");
        s_deviceGroupType = rh.getString("DEVICE_GROUP_TYPE");
        // CLOUD_TYPE is a MessageFormat pattern whose {0} receives the cloud family name.
        s_cloudType = rh.getString("CLOUD_TYPE");
    }

    /**
     * Private constructor.
     */
    private NodeTableTypeColumn()
    {
        // The static block has already set s_columnName. False makes this a non-search column.
        super(s_columnName, false);
    }

    /**
     * Returns the singleton instance of the class.
     */
    public static NodeTableTypeColumn getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new NodeTableTypeColumn();
        }
        return s_instance;
    }

    /**
     * Retrieves the value for this column.
     *
     * @param   row the row for which the value is being requested
     * @return  the value for this column from the specified row
     */
    public String getValue(NodeTableModel.NodeRow row)
    {
        return row.getDeviceTypeInfo().getName(true);
    }

    /**
     * Retrieves the value for this column.
     *
     * @param   row the row for which the value is being requested
     * @return  the value for this column from the specified row
     */
    public String getValue(NodeTableModel.SubmapRow row)
    {
        // Subnet info is checked before multinet info. A submap row with neither is reported as a
        // device group.
        DRSubnetInfo subnetInfo = row.getSubnetInfo();
        if (subnetInfo != null)
        {
            return multinetString(subnetInfo.isDiscovered());
        }

        DRMultinetInfo multinetInfo = row.getMultinetInfo();
        if (multinetInfo != null)
        {
            return multinetString(multinetInfo.isDiscovered());
        }

        // it's a group
        return s_deviceGroupType;
    }

    /**
     * Stringize a multinet value.
     *
     * @param   isDiscovered    indicates the discovery status
     *                          of the multinet
     */
    private String multinetString(boolean isDiscovered)
    {
        // Subnets and multinets share the same two labels, chosen only by discovery status.
        return (isDiscovered)
            ? s_discoveredSubnetType
            : s_undiscoveredSubnetType;
    }

    /**
     * Retrieves the value for this column.
     *
     * @param   row the row for which the value is being requested
     * @return  the value for this column from the specified row
     */
    public String getValue(NodeTableModel.CloudRow row)
    {
        // The family name is wrapped in a one-element array to fill {0} of the cloud pattern.
        Object[] cloudKind =
            new Object[] {row.getCloudInfo().getFamily().getName()};
        return MessageFormat.format(s_cloudType, cloudKind);
    }

    /**
     * Retrieves the value for this column.
     *
     * @param   row the row for which the value is being requested
     * @return  the value for this column from the specified row
     */
    public String getValue(NodeTableModel.LinkRow row)
    {
        // The helper receives this column as a NodeTableLinkColumn together with the row.
        return NodeTableLinkHelper.getValue(this, row);
    }

    /**
     * Retrieves the value for this column, given the port arrays
     * on each end of the link.
     *
     * @param portsOnConnection1 - the array of ports on one end of the link
     * @param portsOnConnection2 - the array of ports on the other end of
     *                             the link
     *
     * @return  the value of the row as a string, based upon
     *          the port arrays on each end of the link/link aggregation
     */
    public String getValue(
        DRPortInfo[] portsOnConnection1,
        DRPortInfo[] portsOnConnection2)
    {
        // Media type text for one port or an aggregation on each end.
        return
            DataStringizer.getMediaTypeForLinkAggregation(
                portsOnConnection1, portsOnConnection2);
    }
}
