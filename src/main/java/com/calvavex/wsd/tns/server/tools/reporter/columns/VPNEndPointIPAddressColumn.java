/*
 * Shows the IP address of one VPN endpoint as a single value. It prefers the local address
 * configured on this end. If this end is missing or has no local address, it uses the remote
 * address configured on the far end as this end's address. If neither is found, it shows the
 * localized "Unknown".
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An Endpoint IP Address column for VPN connections.
 */
public class VPNEndPointIPAddressColumn extends VPNEndColumn {

    /**
     * Constructor.
     *
     * @param   attributes
     *              The attributes taken from the XML file specifying the column.
     */
    public VPNEndPointIPAddressColumn(Hashtable attributes) {
        super(attributes);
    }

    /**
     * @see com.calvavex.wsd.tns.server.tools.reporter.columns.VPNEndColumn#getVPNEndValue(com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo, com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo, com.calvavex.wsd.tns.server.framework.datarep.DRNodeID, org.w3c.dom.Document)
     */
    public Element[] getVPNEndValue(DRVPNInfo vpn, DRConfiguredVPNInfo conf, DRNodeID nodeId, Document doc) {
        Element e = doc.createElement("VALUE");
        DRIpAddress ip = null;
        if(conf != null) {
            ip = conf.getLocalIPAddress();
        }
        if (ip == null) {
            DRConfiguredVPNInfo farEndConf = (vpn.getVPNInfo1() == conf) ? vpn.getVPNInfo2() : vpn.getVPNInfo1();
            if (farEndConf != null) {
                ip = farEndConf.getRemoteIPAddress();
            }
        }
        DRTools.setText(e, (ip == null) ? getString("IDS_Unknown") : ip.toString());
        return new Element[] { e };
    }

    /**
     * Copy constructor.
     * 
     * @param   col
     *              The <code>VPNEndPointIPAddressColumn</code> to clone.
     */
    public VPNEndPointIPAddressColumn(VPNEndPointIPAddressColumn col) {
        super(col.getAttributes());
    }

    /**
     * @see com.calvavex.wsd.tns.server.tools.reporter.columns.StdColumn#clone()
     */
    public Object clone() {
        return new VPNEndPointIPAddressColumn(this);
    }

    /**
     * @see com.calvavex.wsd.tns.server.tools.reporter.columns.VPNColumn#getNameKey()
     */
    protected String getNameKey() {
        return "IDS_Endpoint_IP_Address";
    }
}
