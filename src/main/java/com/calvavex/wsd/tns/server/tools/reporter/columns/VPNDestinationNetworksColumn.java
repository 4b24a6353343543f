/*
 * Lists the destination networks configured on one VPN end, one VALUE per network, with the end
 * chosen by VPNEndColumn.getVPNValue. When this end has no networks, one placeholder value is
 * chosen by checking whether each end is present, whether it uses protocol value 2, and whether it
 * has networks. getDestinationNetworkDescription turns the configured networks into strings with
 * toString.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A Destination Networks column for VPN connections.
 */
public class VPNDestinationNetworksColumn extends VPNEndColumn {

    /**
     * Constructor.
     *
     * @param   attributes
     *              The attributes taken from the XML file specifying the column.
     */
    public VPNDestinationNetworksColumn(Hashtable attributes) {
        super(attributes);
    }

    /**
     * @see com.calvavex.wsd.tns.server.tools.reporter.columns.VPNEndColumn#getVPNEndValue(com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo, com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo, com.calvavex.wsd.tns.server.framework.datarep.DRNodeID, org.w3c.dom.Document)
     */
    public Element[] getVPNEndValue(DRVPNInfo vpn, DRConfiguredVPNInfo conf, DRNodeID nodeId, Document doc) {
        Element[] vals;
        // hasDestinationNetworks is checked before calling the helper, so the helper's null return
        // for "no networks" never reaches networks.size() here.
        if ((conf != null) && conf.hasDestinationNetworks()) {
            List networks = getDestinationNetworkDescription(conf);
            // The array is sized to the list, and the loop fills each slot in iteration order.
            vals = new Element[networks.size()];
            int valIndex = 0;
            Iterator netIter = networks.iterator();
            while (netIter.hasNext()) {
                Element e = doc.createElement("VALUE");
                DRTools.setText(e, (String) netIter.next());
                vals[valIndex] = e;
                ++valIndex;
            }
        } else {
            String text;
            // A present end whose protocol is anything other than 2 gets N/A at once; a missing
            // end, or one with protocol 2, is judged by the far end.
            if ((conf == null) || (conf.getProtocol() == 2)) {
                // The far end is found by reference identity. If conf is end 1's object, the far
                // end is end 2; otherwise it is end 1. When conf is null and end 1 is also null,
                // the identity test matches and end 2 is used.
                DRConfiguredVPNInfo farEndConf = (vpn.getVPNInfo1() == conf) ? vpn.getVPNInfo2() : vpn.getVPNInfo1();
                if ((farEndConf == null) || (farEndConf.getProtocol() == 2)) {
                    // Outcomes: a far end with protocol 2 and networks gives "None", a missing far
                    // end or one without networks gives "Unknown", and a far end with any other
                    // protocol gives N/A.
                    if ((farEndConf != null) && farEndConf.hasDestinationNetworks()) {
                        text = getString("IDS_None");
                    } else {
                        text = getString("IDS_Unknown");
                    }
                } else {
                    text = getString("IDS_NA");
                }
            } else {
                text = getString("IDS_NA");
            }
            Element e = doc.createElement("VALUE");
            DRTools.setText(e, text);
            vals = new Element[] { e };
        }
        return vals;
    }

    /**
     * Copy constructor.
     * 
     * @param   col
     *              The <code>VPNDestinationNetworksColumn</code> to clone.
     */
    public VPNDestinationNetworksColumn(VPNDestinationNetworksColumn col) {
        super(col.getAttributes());
    }

    /**
     * @see com.calvavex.wsd.tns.server.tools.reporter.columns.StdColumn#clone()
     */
    public Object clone() {
        return new VPNDestinationNetworksColumn(this);
    }

    /**
     * @see com.calvavex.wsd.tns.server.tools.reporter.columns.VPNColumn#getNameKey()
     */
    protected String getNameKey() {
        return "IDS_Destination_Networks";
    }

    /**
     * Returns a list of strings describing the destination networks.
     * 
     * @param   vpnInfo
     *              The vpnInfo.
     * 
     * @return  The List of descriptions. Can be <code>null</code>
     */
    private List getDestinationNetworkDescription(DRConfiguredVPNInfo vpnInfo) {
        ArrayList networks = null;
        // The method returns null, not an empty list, when the end has no destination networks, so
        // callers must test for that first.
        if (vpnInfo.hasDestinationNetworks()) {
            networks = new ArrayList();
            Iterator netIter = vpnInfo.getDestinationNetworksIterator();
            while (netIter.hasNext()) {
                Object netInfo = netIter.next();
                networks.add(netInfo.toString());
            }
        }
        return networks;
    }
}
