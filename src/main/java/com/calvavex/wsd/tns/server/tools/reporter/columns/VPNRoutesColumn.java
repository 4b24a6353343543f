/*
 * Fills the routes cell for one VPN end with one VALUE element per route, or with a single VALUE
 * holding a status string. The routes come from the end node's route table, filtered by the
 * virtual interface index of the end's security zone. Protocols 2, 3 and 4 show IDS_NA. For
 * protocols 0 and 1 with no local routes, IDS_None is shown only when the far end has routes. A
 * missing configuration shows IDS_NA when the other end uses protocol 2, 3 or 4, and the remaining
 * cases keep IDS_Unknown.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRRouteInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSecurityZoneInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Displays the routes on a VPN end.
 */
public class VPNRoutesColumn extends VPNEndColumn {

    // /////////////////////////////////////////////////////////////////////////
    // Constructors
    // /////////////////////////////////////////////////////////////////////////
    public VPNRoutesColumn(Hashtable attributes) {
        super(attributes);
    }

    public VPNRoutesColumn(VPNRoutesColumn col) {
        super(col.getAttributes());
    }

    // /////////////////////////////////////////////////////////////////////////
    // VPNEndColumn methods
    // /////////////////////////////////////////////////////////////////////////
    public Element[] getVPNEndValue(DRVPNInfo vpn, DRConfiguredVPNInfo conf,
            DRNodeID nodeId, Document doc) {
        Element[] vals = null;
        // IDS_Unknown is the default: each branch below either overwrites the text or builds vals,
        // and the closing block uses the text only when vals is still null.
        String text = getString("IDS_Unknown");
        if (conf != null) {
            if ((conf.getProtocol() == 2)
                    || (conf.getProtocol() == 4)
                    || (conf.getProtocol() == 3)) {
                text = getString("IDS_NA");
            } else {

                // Node info comes through DRTools.getDb() and zone info through the inherited
                // s_db. Routes are only looked up when both a route table and a zone exist.
                DRNodeInfo node = DRTools.getDb().getNodeInfo(nodeId);
                DRSecurityZoneInfo securtyZoneInfo = s_db.getSecurityZoneInfo(
                        conf, nodeId);

                java.util.Collection routes;
                if ((node.getRouteTable() == null) || (securtyZoneInfo == null))
                    routes = null;
                else {
                    routes = node.getRouteTable().getAllRoutesForInterface(
                            securtyZoneInfo.getVirtualInterfaceIfIndex());
                }

                // Each route gets its own VALUE element in the collection's iteration order, so
                // three routes give a three-element array and the status text goes unused.
                if ((routes != null) && (routes.size() > 0)) {
                    vals = new Element[routes.size()];
                    int i = 0;
                    Iterator it = routes.iterator();

                    while (it.hasNext()) {
                        vals[i] = doc
                                .createElement("VALUE");
                        DRRouteInfo route = (DRRouteInfo) it.next();
                        DRTools.setText(vals[i++], route.getRouteDescription());
                    }
                } else if ((conf.getProtocol() == 1)
                        || (conf.getProtocol() == 0)) {
                    // No local routes: show "None" if the far end has routes.
                    DRConfiguredVPNInfo farEnd = (vpn.getVPNInfo1() == conf) ? vpn
                            .getVPNInfo2()
                            : vpn.getVPNInfo1();

                    // The far end is matched by reference: if conf is the object held as end 1,
                    // node 2's ID is used, and otherwise node 1's.
                    DRNodeID farNodeID = (vpn.getVPNInfo1() == conf) ? vpn
                            .getNode2ID() : vpn.getNode1ID();
                    if ((farEnd != null) && (farNodeID != null)) {
                        DRNodeInfo farNode = DRTools.getDb().getNodeInfo(
                                farNodeID);
                        DRSecurityZoneInfo securityZoneInfo = s_db
                                .getSecurityZoneInfo(farEnd, farNodeID);

                        if ((farNode != null) && (securityZoneInfo != null)) {
                            java.util.Collection farEndRoutes = (farNode
                                    .getRouteTable() == null) ? null : farNode
                                    .getRouteTable()
                                    .getAllRoutesForInterface(
                                            securityZoneInfo
                                                    .getVirtualInterfaceIfIndex());

                            // When the far end has no routes either, the text stays IDS_Unknown.
                            if ((farEndRoutes != null) && (farEndRoutes.size() > 0))
                                text = getString("IDS_None");
                        }
                    }
                }
            }
        } else {
            // disconnected
            DRConfiguredVPNInfo farEnd = (vpn.getVPNInfo1() == conf) ? vpn
                    .getVPNInfo2()
                    : vpn.getVPNInfo1();
            // With no configuration on this end, the far end's protocol decides the text. Because
            // conf is null, farEnd is end 1 when end 1 is configured and end 2 otherwise.
            if ((farEnd != null)
                    && ((farEnd.getProtocol() == 2)
                            || (farEnd.getProtocol() == 4) || (farEnd
                            .getProtocol() == 3)))
                text = getString("IDS_NA");
        }

        // This fallback keeps the result non-null with at least one element.
        if (vals == null) {
            vals = new Element[1];
            vals[0] = doc.createElement("VALUE");
            DRTools.setText(vals[0], text);
        }
        return vals;
    }

    public Object clone() {
        // The copy is built through the copy constructor from this column's attributes.
        return new VPNRoutesColumn(this);
    }

    // /////////////////////////////////////////////////////////////////////////
    // StdColumn methods
    // /////////////////////////////////////////////////////////////////////////
    protected String getNameKey() {
        return "IDS_Routes";
    }

}
