/*
 * Shows a VPN's ARP proxied address as a single value, taken from the first of the VPN's two
 * configured ends that has one. End 1 is checked before end 2. The header label comes from the key
 * returned by getNameKey, and cloning rebuilds the column from its attributes alone.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An ARP Proxied Address column for VPN connections.
 */

public class VPNARPProxyAddressColumn extends VPNColumn {

    /**
     * Constructor.
     *
     * @param   attributes
     *              The attributes taken from the XML file specifying the column.
     */
    public VPNARPProxyAddressColumn(Hashtable attributes) {
        super(attributes);
    }

    /**
     * @see com.calvavex.wsd.tns.server.tools.reporter.columns.VPNColumn#getVPNValue(com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo, org.w3c.dom.Document)
     */
    public Element[] getVPNValue(DRVPNInfo vpn, Document doc) {
        String text = null;
        // Both ends go into an array so that one loop can check them in order and stop at the
        // first non-null address; if both ends have an address, only end 1's is shown.
        DRConfiguredVPNInfo[] infos = new DRConfiguredVPNInfo[2];
        infos[0] = vpn.getVPNInfo1();
        infos[1] = vpn.getVPNInfo2();
        for (int i = 0; i < 2; i++) {
            if ((infos[i] != null) && (infos[i].getARPProxiedAddress() != null)) {
                text = infos[i].getARPProxiedAddress().toString();
                break;
            }
        }
        // If neither end is configured, or neither has an address, the value is the localized N/A
        // rather than an empty cell.
        if (text == null) {
            text = getString("IDS_NA");
        }
        Element e = doc.createElement("VALUE");
        DRTools.setText(e, text);
        return new Element[] { e };
    }

    /**
     * Copy constructor.
     * 
     * @param   col
     *              The <code>VPNARPProxyAddressColumn</code> to clone.
     */
    public VPNARPProxyAddressColumn(VPNARPProxyAddressColumn col) {
        super(col.getAttributes());
    }

    /**
     * @see com.calvavex.wsd.tns.server.tools.reporter.columns.StdColumn#clone()
     */
    public Object clone() {
        return new VPNARPProxyAddressColumn(this);
    }

    /**
     * @see com.calvavex.wsd.tns.server.tools.reporter.columns.VPNColumn#getNameKey()
     */
    protected String getNameKey() {
        return "IDS_ARP_Proxy_Address";
    }

}
