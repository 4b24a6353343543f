/*
 * Lists the ports carrying the VLAN bound to one VPN end's security zone. The zone comes from the
 * shared s_db lookup of the end's configuration and node, and its 802.1Q VLAN ID is then resolved
 * against that node's VLAN configuration. The VLAN's member ports are summarized with
 * DRTools.getPortsSummary, one VALUE per summary string. When any step finds nothing, a single
 * localized "Unknown" or N/A value is returned instead.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSecurityZoneInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A ports column for VPN connections.
 */
public class VPNPortsColumn extends VPNEndColumn {

    /**
     * @param attributes
     */
    public VPNPortsColumn(Hashtable attributes) {
        super(attributes);
    }

    /**
     * @see com.calvavex.wsd.tns.server.tools.reporter.columns.VPNEndColumn#getVPNEndValue(com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo, com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo, com.calvavex.wsd.tns.server.framework.datarep.DRNodeID, org.w3c.dom.Document)
     */
    public Element[] getVPNEndValue(DRVPNInfo vpn, DRConfiguredVPNInfo conf, DRNodeID nodeId, Document doc) {
        // The default "Unknown" covers a missing configuration, a missing zone, a missing node, or
        // a VLAN ID the node does not resolve; only a zone that has no VLAN ID switches the text
        // to N/A.
        String text = getString("IDS_Unknown");
        DRVLANConfiguration vlan = null;
        if (conf != null) {
            DRSecurityZoneInfo zoneInfo = s_db.getSecurityZoneInfo(conf, nodeId);
            if (zoneInfo != null) {
                DRDot1QVLANID vlanID = zoneInfo.getVlanID();
                if (vlanID != null) {
                    // A second database access component is fetched with the same name and flag
                    // that s_db was obtained with; the node lookup goes through it.
                    DBDatabaseAccessInterface db =
                        (DBDatabaseAccessInterface) CFComponentFactory.getComponentFactory().getComponent(
                            "com.calvavex.wsd.tns.server.database.DBDatabaseAccess",
                            false);

                    DRNodeInfo nodeInfo = db.getNodeInfo(nodeId);
                    if (nodeInfo != null) {
                        // vlan is set only if the node was found; after that, it holds whatever
                        // getVLAN returns for the zone's VLAN ID.
                        vlan = nodeInfo.getVLAN(vlanID);
                    }
                } else {
                    text = getString("IDS_NA");
                }
            }
        }

        Element[] ret;
        // Port summaries are used only when a VLAN configuration was found; otherwise the single
        // fallback text chosen above is returned.
        if (vlan != null) {
            DRPortID[] ports = vlan.getMemberPorts();
            String[] summ = DRTools.getPortsSummary(ports);
            // Each summary string becomes one VALUE in the same order, so the array length equals
            // the number of summary lines.
            ret = new Element[summ.length];
            for (int i = 0; i < summ.length; ++i) {
                ret[i] = doc.createElement("VALUE");
                DRTools.setText(ret[i], summ[i]);
            }
        } else {
            ret = new Element[1];
            ret[0] = doc.createElement("VALUE");
            DRTools.setText(ret[0], text);
        }

        return ret;
    }

    public String getName() {
        // This overrides the inherited key-based name, but both resolve the same key that
        // getNameKey returns.
        return getString("IDS_Ports");
    }

    /**
     * Copy constructor.
     * 
     * @param   col
     *              The <code>VPNPortsColumn</code> to clone.
     */
    public VPNPortsColumn(VPNPortsColumn col) {
        super(col.getAttributes());
    }

    /**
     * @see com.calvavex.wsd.tns.server.tools.reporter.columns.StdColumn#clone()
     */
    public Object clone() {
        // The copy is rebuilt from the attributes alone; s_db is static and therefore shared by
        // every copy.
        return new VPNPortsColumn(this);
    }

    /**
     * @see com.calvavex.wsd.tns.server.tools.reporter.columns.VPNColumn#getNameKey()
     */
    protected String getNameKey() {
        return "IDS_Ports";
    }

}
