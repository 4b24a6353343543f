/*
 * Fills the VLAN ID cell for one VPN end with a single VALUE element holding the security zone's
 * VLAN ID as a decimal number, or a localized status string. getVPNEndValue delegates to
 * getSecurityZoneVLANIDDescription, which finds the zone through the inherited s_db.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSecurityZoneInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Displays the VLAN ID of a security zone on a VPN end.
 */
public class VPNSecurityZoneVLANIDColumn extends VPNEndColumn {

    // /////////////////////////////////////////////////////////////////////////
    // Constructors
    // /////////////////////////////////////////////////////////////////////////
    public VPNSecurityZoneVLANIDColumn(Hashtable attributes) {
        super(attributes);
    }

    public VPNSecurityZoneVLANIDColumn(VPNSecurityZoneVLANIDColumn col) {
        super(col.getAttributes());
    }

    // /////////////////////////////////////////////////////////////////////////
    // VPNEndColumn methods
    // /////////////////////////////////////////////////////////////////////////
    public Element[] getVPNEndValue(DRVPNInfo vpn, DRConfiguredVPNInfo conf,
            DRNodeID nodeId, Document doc) {
        String text = getSecurityZoneVLANIDDescription(conf, nodeId);
        Element e = doc.createElement("VALUE");
        DRTools.setText(e, text);
        return (new Element[] { e });
    }

    public Object clone() {
        // The copy is built through the copy constructor from this column's attributes.
        return new VPNSecurityZoneVLANIDColumn(this);
    }

    // /////////////////////////////////////////////////////////////////////////
    // StdColumn methods
    // /////////////////////////////////////////////////////////////////////////
    protected String getNameKey() {
        return "IDS_Security_Zone_VLANID";
    }

    // /////////////////////////////////////////////////////////////////////////
    // Private methods
    // /////////////////////////////////////////////////////////////////////////
    private String getSecurityZoneVLANIDDescription(
            DRConfiguredVPNInfo vpnInfo, DRNodeID nodeID) {
        // No protocol test is made here. A null end or a missing zone gives IDS_Unknown, and a
        // zone without a VLAN ID gives IDS_NA. Otherwise the ID is converted with
        // Integer.toString, so 1000 shows as "1000" with no locale grouping, unlike the
        // MessageFormat output elsewhere in the report.
        String vlanIDDescription = getString("IDS_Unknown");
        if (vpnInfo != null) {
            DRSecurityZoneInfo zoneInfo = s_db
                    .getSecurityZoneInfo(vpnInfo, nodeID);
            if (zoneInfo != null) {
                DRDot1QVLANID vlanID = zoneInfo.getVlanID();
                if (vlanID != null)
                    vlanIDDescription = Integer.toString(vlanID.intValue());
                else
                    vlanIDDescription = getString("IDS_NA");
            }
        }
        return vlanIDDescription;
    }
}
