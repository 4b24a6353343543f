/*
 * Fills the security zone cell for one VPN end with a single VALUE holding the zone name, or a
 * localized status string. getVPNEndValue ignores the VPN object and delegates to
 * getSecurityZoneDescription, which finds the zone through the inherited s_db lookup.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSecurityZoneInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Displays the name of a security zone on a VPN end.
 */
public class VPNSecurityZoneColumn extends VPNEndColumn {

    // /////////////////////////////////////////////////////////////////////////
    // Constructors
    // /////////////////////////////////////////////////////////////////////////
    public VPNSecurityZoneColumn(Hashtable attributes) {
        super(attributes);
    }

    public VPNSecurityZoneColumn(VPNSecurityZoneColumn col) {
        super(col.getAttributes());
    }

    // /////////////////////////////////////////////////////////////////////////
    // VPNEndColumn methods
    // /////////////////////////////////////////////////////////////////////////
    public Element[] getVPNEndValue(DRVPNInfo vpn, DRConfiguredVPNInfo conf,
            DRNodeID nodeId, Document doc) {
        String text = getSecurityZoneDescription(conf, nodeId);
        Element e = doc.createElement("VALUE");
        DRTools.setText(e, text);
        return (new Element[] { e });
    }

    public Object clone() {
        // The copy is built through the copy constructor from this column's attributes.
        return new VPNSecurityZoneColumn(this);
    }

    // /////////////////////////////////////////////////////////////////////////
    // StdColumn methods
    // /////////////////////////////////////////////////////////////////////////
    protected String getNameKey() {
        return "IDS_Security_Zone";
    }

    // /////////////////////////////////////////////////////////////////////////
    // Private methods
    // /////////////////////////////////////////////////////////////////////////
    private String getSecurityZoneDescription(DRConfiguredVPNInfo vpnInfo,
            DRNodeID nodeID) {
        // A null end gives IDS_Unknown, and protocols 3 and 4 give IDS_NA without any lookup. Any
        // other protocol shows the zone's name when it is non-null and non-empty, and otherwise
        // keeps IDS_Unknown. For example, a zone whose name is an empty string on protocol 1 still
        // shows IDS_Unknown.
        String securityZoneName = getString("IDS_Unknown");
        if (vpnInfo != null) {
            if ((vpnInfo.getProtocol() == 4)
                    || (vpnInfo.getProtocol() == 3))
                securityZoneName = getString("IDS_NA");
            else {
                DRSecurityZoneInfo securityZoneInfo = s_db
                        .getSecurityZoneInfo(vpnInfo, nodeID);
                if (securityZoneInfo != null) {
                    String zoneName = securityZoneInfo.getName();
                    if ((zoneName != null) && (zoneName.length() > 0))
                        securityZoneName = zoneName;
                }
            }
        }
        return securityZoneName;
    }
}
