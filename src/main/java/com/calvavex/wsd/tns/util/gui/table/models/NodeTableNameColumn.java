package com.calvavex.wsd.tns.util.gui.table.models;

import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.text.MessageFormat;

/**
 * NodeTable Name column.
 *
 */
public class NodeTableNameColumn extends NodeTableColumn
{
    private static String s_dnsName;
    private static String s_systemName;
    private static String s_ipAddress;
    private static String s_macAddress;
    private static String s_baseName;
    private static String s_extendedNameFormat;
    private static String s_linkNameFomat;
    private static String s_vpnNameFomat;

    private static String s_columnName;

    /**
     * Index 0 holds the search-column singleton and index 1 the non-search one. Each is created by
     * its own getter on the first request, so the two never share state.
     */
    private static NodeTableNameColumn[] s_instance = new NodeTableNameColumn[2];

    /**
     * The class initializer.
     */
    static
    {
        // All labels and patterns are read once when the class loads. This runs before any
        // instance exists, so s_columnName is already set when the constructor passes it to super.
        ResourceHandler rh =
            ResourceHandler.getResourceHandler(
                "com/calvavex/wsd/tns/util/gui/table/models/NodeTableModelResource");
        s_columnName = rh.getString("IDS_TITLE_FINDNODEDLG_TableName");

        s_dnsName = rh.getString("IDS_LABEL_DNSName");
        s_systemName = rh.getString("IDS_LABEL_SystemName");
        s_ipAddress = rh.getString("IDS_LABEL_IPAddress");
        s_macAddress = rh.getString("IDS_LABEL_MACAddress");

        s_baseName = rh.getString("IDS_LABEL_BaseName");

        // This is a MessageFormat pattern: {0} gets the node or cloud name, {1} the label of the
        // matched property and {2} the matching text.
        s_extendedNameFormat = rh.getString("IDS_LABEL_ExtendedName");

        s_linkNameFomat = rh.getString("IDS_LABEL_LinkName");
        s_vpnNameFomat = rh.getString("IDS_LABEL_VPNName");
    }

    /**
     * The private constructor. Used to construct the singleton
     * instances of this class.
     *
     * @param   isSearchColumn  whether or not to return a matching name
     *                          or mapitem name for this column
     */
    private NodeTableNameColumn(boolean isSearchColumn)
    {
        super(s_columnName, isSearchColumn);
    }

    /**
     * Returns the singleton instance of this class.
     */
    public static NodeTableNameColumn getSearchInstance()
    {
        if (s_instance[0] == null)
        {
            s_instance[0] = new NodeTableNameColumn(true);
        }
        return s_instance[0];
    }

    /**
     * Returns the singleton instance of this class.
     */
    public static NodeTableNameColumn getNonSearchInstance()
    {
        if (s_instance[1] == null)
        {
            s_instance[1] = new NodeTableNameColumn(false);
        }
        return s_instance[1];
    }

    /**
     * Gets the value for this column.
     *
     * @param   row the row for which the value is being requested
     * @return  the value for this column from the specified row
     */
    public String getValue(NodeTableModel.NodeRow row)
    {
        return getNodeName(row.getNodeInfo(), row.getMatchingText());
    }

    /**
     * Returns the plain name for a non-search column, when there is no matching text, or when the
     * search matched the name itself. Otherwise it tries the DNS name, then the system name, then
     * the first IP address, then the first MAC address, and the first equal one labels the match.
     * If nothing matches, the plain name is returned unchanged.
     */
    private String getNodeName(DRNodeInfo nodeInfo, String matchingText)
    {
        String nodeName = nodeInfo.getName();
        if (!isSearchColumn()
            || matchingText == null || matchingText.equals(nodeName))
        {
            return nodeName;
        }

        String matchingPropertyName = null;
        if (matchingText.equals(nodeInfo.getDNSName()))
        {
            matchingPropertyName = s_dnsName;
        }
        else if (matchingText.equals(nodeInfo.getSystemName()))
        {
            matchingPropertyName = s_systemName;
        }
        else
        {
            // Only the address at index 0 is compared, so a match on any other address leaves the
            // name unextended. A null address here moves on to the MAC check.
            DRIpAddress ipAddress = nodeInfo.getIpAddressAt(0);
            if (ipAddress != null
                && matchingText.equals(ipAddress.toString()))
            {
                matchingPropertyName = s_ipAddress;
            }
            else
            {
                DRMacAddress macAddress = nodeInfo.getMacAddressAt(0);
                if (macAddress != null
                    && matchingText.equals(macAddress.toString()))
                {
                    matchingPropertyName = s_macAddress;
                }
            }
        }

        if (matchingPropertyName != null)
        {
            // For example, name "core" matched by system name "core-a" fills the pattern with
            // "core", the system-name label and "core-a".
            nodeName =
                MessageFormat.format(
                    s_extendedNameFormat,
                    new Object[] {nodeName, matchingPropertyName, matchingText});
        }
        return nodeName;
    }

    /**
     * Gets the value for this column.
     *
     * @param   row the row for which the value is being requested
     * @return  the value for this column from the specified row
     */
    public String getValue(NodeTableModel.SubmapRow row)
    {
        return row.getSubmapInfo().getName();
    }

    /**
     * Gets the value for this column.
     *
     * @param   row the row for which the value is being requested
     * @return  the value for this column from the specified row
     */
    public String getValue(NodeTableModel.CloudRow row)
    {
        return getCloudName(row.getCloudInfo(), row.getMatchingText());
    }

    /**
     * The cloud name is extended only when this is a search column and the matching text is
     * non-null, differs from the name, and equals the base name. Any other match shows the plain
     * name.
     */
    private String getCloudName(DRCloudInfo cloudInfo, String matchingText)
    {
        String cloudName = cloudInfo.getName();
        if (!isSearchColumn()
            || matchingText == null || cloudName.equals(matchingText)
            || !cloudInfo.getBaseName().equals(matchingText))
        {
            return cloudName;
        }

        return MessageFormat.format(
            s_extendedNameFormat,
            new Object[] {cloudName, s_baseName, matchingText});
    }

    /**
     * Gets the value for this column.
     *
     * @param   row the row for which the value is being requested
     * @return  the value for this column from the specified row
     */
    public String getValue(NodeTableModel.LinkRow row)
    {
        // names[0] is always the connection-1 end and names[1] the connection-2 end. The matched
        // end shows the matching text instead of its map item name. Any matching id other than
        // connection 1's puts the text on end 2.
        String names[] = new String[2];
        if (isSearchColumn() && row.getMatchingMapItemID() != null)
        {
            if (row.getMatchingMapItemID().
                    equals(row.getMapItemOnConnection1().getId()))
            {
                names[0] = row.getMatchingText();
                names[1] = row.getMapItemOnConnection2().getName();
            }
            else
            {
                names[0] = row.getMapItemOnConnection1().getName();
                names[1] = row.getMatchingText();
            }
        }
        else if (isSearchColumn()
                 && row.getMatchingText() != null
                 && row.getOtherEndMatchingText() != null)
        {
            names[0] = row.getMatchingText();
            names[1] = row.getOtherEndMatchingText();
        }
        else
        {
            names[0] = row.getMapItemOnConnection1().getName();
            names[1] = row.getMapItemOnConnection2().getName();
        }

        // The cast passes names as the argument array itself, so {0} and {1} receive the two ends
        // rather than one array object.
        return MessageFormat.format(s_linkNameFomat, (Object[])names);
    }

    /**
     * Gets the value for this column.
     *
     * @param   row the row for which the value is being requested
     * @return  the value for this column from the specified row
     */
    public String getValue(NodeTableModel.VPNRow row)
    {
        DRVPNInfo vpnInfo = row.getVpnInfo();

        String[] names = new String[2];
        // Same layout as link rows: the matching node ID is compared with node 1, and any other ID
        // puts the matching text on the second end.
        if (isSearchColumn() && row.getMatchingNodeID() != null)
        {
            if (row.getMatchingNodeID().equals(vpnInfo.getNode1ID()))
            {
                names[0] = row.getMatchingText();
                names[1] = getConfiguredVPNName(vpnInfo.getVPNInfo2());
            }
            else
            {
                names[0] = getConfiguredVPNName(vpnInfo.getVPNInfo1());
                names[1] = row.getMatchingText();
            }
        }
        else if (isSearchColumn()
                 && row.getMatchingText() != null
                 && row.getOtherEndMatchingText() != null)
        {
            names[0] = row.getMatchingText();
            names[1] = row.getOtherEndMatchingText();
        }
        else
        {
            names[0] = getConfiguredVPNName(vpnInfo.getVPNInfo1());
            names[1] = getConfiguredVPNName(vpnInfo.getVPNInfo2());
        }

        // If the second name is null, the first name is returned alone without the VPN pattern.
        if (names[1] != null)
        {
            return MessageFormat.format(s_vpnNameFomat, (Object[])names);
        }
        return names[0];
    }

    private String getConfiguredVPNName(DRConfiguredVPNInfo configuredVPNInfo)
    {
        // A missing configured end yields a null name.
        if (configuredVPNInfo == null)
        {
            return null;
        }
        return configuredVPNInfo.getName();
    }
}
