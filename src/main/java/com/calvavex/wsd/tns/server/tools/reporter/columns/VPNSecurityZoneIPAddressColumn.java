/*
 * Fills the security zone IP address cell for one VPN end with a single VALUE element holding the
 * address or a localized status string. The zone is found through the inherited s_db. Its address
 * is the node's IP address on the zone's virtual interface index, read from a database component
 * that CFComponentFactory supplies. Unlike the routes and zone-name columns, no protocol test is
 * made.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSecurityZoneInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Displays the IP Address of a security zone on a VPN end.
 */
public class VPNSecurityZoneIPAddressColumn extends VPNEndColumn {

    // /////////////////////////////////////////////////////////////////////////
    // Constructors
    // /////////////////////////////////////////////////////////////////////////
    public VPNSecurityZoneIPAddressColumn(Hashtable attributes) {
        super(attributes);
    }

    public VPNSecurityZoneIPAddressColumn(VPNSecurityZoneIPAddressColumn col) {
        super(col.getAttributes());
    }

    // /////////////////////////////////////////////////////////////////////////
    // VPNEndColumn methods
    // /////////////////////////////////////////////////////////////////////////
    public Element[] getVPNEndValue(DRVPNInfo vpn, DRConfiguredVPNInfo conf,
            DRNodeID nodeId, Document doc) {
        String text = getSecurityZoneIPAddressDescription(conf, nodeId);
        Element e = doc.createElement("VALUE");
        DRTools.setText(e, text);
        return (new Element[] { e });
    }

    public Object clone() {
        return new VPNSecurityZoneIPAddressColumn(this);
    }

    // /////////////////////////////////////////////////////////////////////////
    // StdColumn methods
    // /////////////////////////////////////////////////////////////////////////
    protected String getNameKey() {
        return "IDS_Security_Zone_IP_Address";
    }

    // /////////////////////////////////////////////////////////////////////////
    // Private methods
    // /////////////////////////////////////////////////////////////////////////
    private String getSecurityZoneIPAddressDescription(
            DRConfiguredVPNInfo vpnInfo, DRNodeID nodeID) {
        // There are five outcomes. A null end or a missing zone gives IDS_Unknown, and an index of
        // -1 or a missing node gives IDS_NA. A node with no address on that index keeps
        // IDS_Unknown, and otherwise the address text is shown.
        String securityZoneIPAddrDescription = getString("IDS_Unknown");
        if (vpnInfo != null) {
            DRSecurityZoneInfo zoneInfo = s_db.getSecurityZoneInfo(vpnInfo,
                    nodeID);
            if (zoneInfo != null) {
                // Security zone IP address is equal to the IP address of the
                // virtual interface of the security zone.
                int virtualIfIndex = zoneInfo.getVirtualInterfaceIfIndex();
                // An index of -1 short-circuits to IDS_NA before any database lookup.
                if (virtualIfIndex == -1)
                    securityZoneIPAddrDescription = getString("IDS_NA");
                else {
                    // The component is fetched on every call by its fully qualified name and cast
                    // to the access interface. A component of another type would raise a
                    // ClassCastException here.
                    DBDatabaseAccessInterface db = (DBDatabaseAccessInterface) CFComponentFactory
                            .getComponentFactory().getComponent(
                                    "com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
                    DRNodeInfo nodeInfo = db.getNodeInfo(nodeID);
                    if (nodeInfo != null) {
                        // For example, if the zone's index is 5 and the node has no address for
                        // index 5, null comes back and IDS_Unknown remains.
                        DRIpAddress zoneIPAddress = nodeInfo
                                .getIpAddressForIfIndex(virtualIfIndex);
                        if (zoneIPAddress != null)
                            securityZoneIPAddrDescription = zoneIPAddress
                                    .toString();
                    } else
                        securityZoneIPAddrDescription = getString("IDS_NA");
                }
            }
        }
        return securityZoneIPAddrDescription;
    }
}
