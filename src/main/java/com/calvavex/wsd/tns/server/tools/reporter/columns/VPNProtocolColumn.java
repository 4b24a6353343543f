/*
 * Produces the protocol cell of a VPN report row as a single VALUE element holding end 1's
 * protocol description, and supplies IDS_Protocol as the column's name key.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Displays the protocol of a VPN.
 */
public class VPNProtocolColumn extends VPNColumn {
    // /////////////////////////////////////////////////////////////////////////
    // Constructors
    // /////////////////////////////////////////////////////////////////////////
    public VPNProtocolColumn(Hashtable attributes) {
        super(attributes);
    }

    public VPNProtocolColumn(VPNProtocolColumn col) {
        super(col.getAttributes());
    }

    // /////////////////////////////////////////////////////////////////////////
    // VPNColumn methods
    // /////////////////////////////////////////////////////////////////////////
    public Element[] getVPNValue(DRVPNInfo vpn, Document document) {
        // One VALUE element is created before any check, so the result always holds exactly one
        // element whether or not text is set.
        Element e = document.createElement("VALUE");
        // The protocol is read from end 1 only. It is left empty when end 1 has no configuration.
        DRConfiguredVPNInfo vpnInfo = vpn.getVPNInfo1();
        if (vpnInfo != null) {
            DRTools.setText(e, vpnInfo.getProtocolDescription());
        }
        return (new Element[] { e });
    }

    public Object clone() {
        // The copy is built through the copy constructor from this column's attributes.
        return new VPNProtocolColumn(this);
    }

    // /////////////////////////////////////////////////////////////////////////
    // StdColumn methods
    // /////////////////////////////////////////////////////////////////////////
    protected String getNameKey() {
        return "IDS_Protocol";
    }
}
