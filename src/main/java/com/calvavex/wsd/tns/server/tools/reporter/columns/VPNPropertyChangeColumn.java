/*
 * Renders one report cell describing how a VPN's configuration changed between the previous and
 * the current map, for one of the VPN's two ends. getCell passes an MGVPNPropertyChange to
 * getChangeValue. That method uses the inherited state (0 for the previous map, otherwise the
 * current one) and connection to pick one end's configuration, security zone, zone IP address and
 * routes from the change's old or new data. It then tests the change flags: flag 2 or 4 on either
 * node lists every property that applies to the protocol through getValues, and otherwise only the
 * individually flagged properties are formatted. Each formatter wraps one localized MessageFormat
 * string in a VALUE element.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRRouteInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSecurityZoneInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.tools.merge.MGVPNPropertyChange;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Displays information about the VPN properties that changed.
 */
public class VPNPropertyChangeColumn extends StdColumn {
    // /////////////////////////////////////////////////////////////////////////
    // Constructors
    // /////////////////////////////////////////////////////////////////////////
    public VPNPropertyChangeColumn(Hashtable attributes) {
        super(attributes);
    }

    public VPNPropertyChangeColumn(VPNPropertyChangeColumn col) {
        super(col.getAttributes());
    }

    // /////////////////////////////////////////////////////////////////////////
    // StdColumn methods
    // /////////////////////////////////////////////////////////////////////////
    public String getTitle() {
        // The title names the map and the end. State 1 selects the current-map string and any
        // other state the previous-map one, while connection 1 gives end number 1 and any other
        // connection gives 2. For example, state 0 with connection 3 formats IDS_VPNChange with
        // the previous-map text and 2.
        int state = getState();
        Object[] params = new Object[2];
        params[0] = getString(state == 1 ? "IDS_Current_Map"
                : "IDS_Previous_Map");
        params[1] = (getConnection() == 1) ? new Integer(1) : new Integer(2);
        return getString("IDS_VPNChange", params);
    }

    public Element getCell(Object item, Document document) {
        Element cell = document.createElement("CELL");
        Element[] vals;
        // A null item fails the instanceof test, so null and every other item type yield an empty
        // CELL element instead of an error.
        if (item instanceof MGVPNPropertyChange)
            vals = getChangeValue(((MGVPNPropertyChange) item), document);
        else
            vals = null;
        if (vals != null) {
            for (int i = 0; i < vals.length; i++)
                cell.appendChild(vals[i]);
            return cell;
        } else
            return cell;
    }

    /**
     * The class declares no fields of its own, so there is nothing to clear between runs.
     */
    public void reset() {
    }

    // /////////////////////////////////////////////////////////////////////////
    // Private methods
    // /////////////////////////////////////////////////////////////////////////
    private Element[] getChangeValue(MGVPNPropertyChange change,
            Document document) {
        // The four locals are resolved first so that every formatter below describes the same end
        // of the same map.
        int state = getState();
        int connection = getConnection();

        DRConfiguredVPNInfo vpnInfo;
        DRSecurityZoneInfo securityZone;
        DRIpAddress securityZoneIpAddr;
        java.util.Collection routes;

        // State 0 is the previous map; the ends may have been swapped since.
        if (state == 0) {
            DRVPNInfo vpn = change.getOldVPNInfo();
            boolean bSwapped = change.hasChanged(1);
            // End 1 of the previous map is read when connection 1 is requested and the ends were
            // not swapped, or when connection 2 is requested and they were. For example,
            // connection 2 with hasChanged(1) true reads node-1 data, and connection 2 without the
            // swap reads node-2 data.
            if (((connection == 1) && !bSwapped)
                    || ((connection == 2) && bSwapped)) {
                vpnInfo = vpn.getVPNInfo1();
                securityZone = change.getOldSecurityZoneForNode1();
                securityZoneIpAddr = change.getOldSecurityZoneIpAddrForNode1();
                routes = change.getOldRoutesForNode1();
            } else {
                vpnInfo = vpn.getVPNInfo2();
                securityZone = change.getOldSecurityZoneForNode2();
                securityZoneIpAddr = change.getOldSecurityZoneIpAddrForNode2();
                routes = change.getOldRoutesForNode2();
            }
        } else {
            // The current map needs no swap test: connection 1 reads node 1 and any other
            // connection reads node 2.
            DRVPNInfo vpn = change.getNewVPNInfo();
            if (connection == 1) {
                vpnInfo = vpn.getVPNInfo1();
                securityZone = change.getNewSecurityZoneForNode1();
                securityZoneIpAddr = change.getNewSecurityZoneIpAddrForNode1();
                routes = change.getNewRoutesForNode1();
            } else {
                vpnInfo = vpn.getVPNInfo2();
                securityZone = change.getNewSecurityZoneForNode2();
                securityZoneIpAddr = change.getNewSecurityZoneIpAddrForNode2();
                routes = change.getNewRoutesForNode2();
            }
        }

        // Every flag is tested on both nodes, so a property changed on either end is shown for
        // whichever end this column displays.
        ArrayList vals = new ArrayList();
        // Flags 2 and 4 both lead to the full protocol-dependent listing from getValues, and the
        // individual tests below are then skipped entirely.
        if (change.hasChangedForNode1(2)
                || change.hasChangedForNode2(2)) {
            vals.addAll(Arrays.asList(getValues(vpnInfo, securityZone,
                    securityZoneIpAddr, routes, document)));
        } else if (change.hasChangedForNode1(4)
                || change.hasChangedForNode2(4)) {
            vals.addAll(Arrays.asList(getValues(vpnInfo, securityZone,
                    securityZoneIpAddr, routes, document)));
        } else { // Only the individually changed properties are shown.
            // Each flagged property adds one VALUE in a fixed order: name (8), maximum bandwidth
            // (16), destination networks (32), zone name (64), VLAN ID (128), zone IP address
            // (256) and routes (512). This path does not consult the protocol, so a flagged
            // property is shown even where getValues would leave it out.
            if (change.hasChangedForNode1(8)
                    || change.hasChangedForNode2(8)) {
                vals.add(getVPNChangeValue(vpnInfo, 8,
                        document));
            }
            if (change.hasChangedForNode1(16)
                    || change
                            .hasChangedForNode2(16)) {
                vals.add(getVPNChangeValue(vpnInfo,
                        16, document));
            }
            if (change
                    .hasChangedForNode1(32)
                    || change
                            .hasChangedForNode2(32)) {
                vals.add(getVPNChangeValue(vpnInfo,
                        32, document));
            }

            if (change
                    .hasChangedForNode1(64)
                    || change
                            .hasChangedForNode2(64)) {
                vals.add(getSecurityZoneChangeValue(securityZone,
                        64, document));
            }
            if (change
                    .hasChangedForNode1(128)
                    || change
                            .hasChangedForNode2(128)) {
                vals.add(getSecurityZoneChangeValue(securityZone,
                        128, document));
            }
            if (change
                    .hasChangedForNode1(256)
                    || change
                            .hasChangedForNode2(256)) {
                vals.add(getSecurityZoneIpAddrChangeValue(securityZoneIpAddr,
                        document));
            }
            if (change.hasChangedForNode1(512)
                    || change.hasChangedForNode2(512)) {
                vals.add(getRoutesChangeValue(routes, document));
            }
        }

        // When no flag is set the array is empty, and getCell then returns a bare CELL.
        return ((Element[]) vals.toArray(new Element[vals.size()]));
    }

    private Element[] getValues(DRConfiguredVPNInfo vpnInfo,
            DRSecurityZoneInfo securityZone, DRIpAddress securityZoneIpAddr,
            java.util.Collection routes, Document document) {
        // Lists the properties that apply to the end's protocol, in order. Name and bandwidth are
        // always listed. Destination networks are listed only for protocol 2. Zone name, VLAN ID
        // and zone IP address are listed for any protocol other than 3 or 4, and routes for those
        // same protocols except 2. For example, protocol 2 yields six values with no routes,
        // protocol 1 yields name, bandwidth, the three zone values and routes, and protocol 3
        // yields just name and bandwidth.
        ArrayList vals = new ArrayList();
        if (vpnInfo != null) {
            vals.add(getVPNChangeValue(vpnInfo,
                    8, document));
            vals.add(getVPNChangeValue(vpnInfo, 16,
                    document));
            if (vpnInfo.getProtocol() == 2)
                vals.add(getVPNChangeValue(vpnInfo,
                        32, document));
            if ((vpnInfo.getProtocol() != 4)
                    && (vpnInfo.getProtocol() != 3)) {
                vals.add(getSecurityZoneChangeValue(securityZone,
                        64, document));
                vals.add(getSecurityZoneChangeValue(securityZone,
                        128, document));

                vals.add(getSecurityZoneIpAddrChangeValue(securityZoneIpAddr,
                        document));

                if (vpnInfo.getProtocol() != 2)
                    vals.add(getRoutesChangeValue(routes, document));
            }
        } else {
            // A null end configuration gives a single IDS_NA value instead of any property lines.
            Element na = document.createElement("VALUE");
            DRTools.setText(na, getString("IDS_NA"));
            vals.add(na);
        }
        return (Element[]) vals.toArray(new Element[vals.size()]);
    }

    private Element getVPNChangeValue(DRConfiguredVPNInfo vpnInfo,
            int property, Document document) {
        // Only 8, 16 and 32 are handled here, and any other property value returns a VALUE built
        // from an empty string.
        StringBuffer sb = new StringBuffer();
        switch (property) {
        case 8: {
            // A fresh MessageFormat is built from the localized pattern on each call. Argument 0
            // is the end's name, or IDS_Unknown when the end or its name is null.
            MessageFormat name = new MessageFormat(
                    getString("IDS_VPNChangeName"));
            if ((vpnInfo != null) && (vpnInfo.getName() != null))
                sb.append(name.format(new Object[] { vpnInfo.getName() }));
            else
                sb.append(name.format(new Object[] { getString("IDS_Unknown") }));
            break;
        }

        case 16: {
            MessageFormat bw = new MessageFormat(
                    getString("IDS_VPNChangeMaxBandwidth"));
            // The bandwidth is boxed as a Long, so MessageFormat applies its locale number
            // formatting to it rather than inserting raw digits.
            if (vpnInfo != null)
                sb.append(bw.format(new Object[] { new Long(vpnInfo
                        .getMaximumEgressBandwidth()) }));
            else
                sb.append(bw
                        .format(new Object[] { getString("IDS_Unknown") }));
            break;
        }

        case 32: {
            MessageFormat destNets = new MessageFormat(
                    getString("IDS_VPNChangeDestinationNetworks"));
            if (vpnInfo != null) {
                // Networks are joined by their toString text with ", " between them and no
                // trailing separator, so two networks A and B give "A, B". An end with no networks
                // shows IDS_None, and a null end shows IDS_Unknown.
                if (vpnInfo.hasDestinationNetworks()) {
                    StringBuffer nets = new StringBuffer();
                    Iterator netIter = vpnInfo
                            .getDestinationNetworksIterator();
                    while (netIter.hasNext()) {
                        Object netInfo = netIter.next();
                        nets.append(netInfo.toString());
                        if (netIter.hasNext())
                            nets.append(", ");
                    }
                    sb.append(destNets.format(new Object[] { nets.toString() }));
                } else
                    sb.append(destNets.format(new Object[] { getString("IDS_None") }));
            } else
                sb.append(destNets.format(new Object[] { getString("IDS_Unknown") }));
            break;
        }
        }
        Element val = document.createElement("VALUE");
        DRTools.setText(val, sb.toString());
        return val;
    }

    private Element getSecurityZoneChangeValue(DRSecurityZoneInfo securityZone,
            int property, Document document) {
        // Handles 64 (zone name) and 128 (VLAN ID), and any other value returns an empty VALUE. A
        // null zone or a null field shows IDS_Unknown.
        StringBuffer sb = new StringBuffer();
        switch (property) {
        case 64: {
            MessageFormat name = new MessageFormat(
                    getString("IDS_VPNChangeSecurityZoneName"));
            if ((securityZone != null) && (securityZone.getName() != null))
                sb.append(name.format(new Object[] { securityZone.getName() }));
            else
                sb.append(name.format(new Object[] { getString("IDS_Unknown") }));
            break;
        }

        case 128: {
            MessageFormat vlanID = new MessageFormat(
                    getString("IDS_VPNChangeSecurityZoneVLANID"));
            if ((securityZone != null) && (securityZone.getVlanID() != null)) {
                // The VLAN ID is unwrapped to an int and boxed as an Integer, so MessageFormat
                // formats it as a number.
                sb.append(vlanID.format(new Object[] { new Integer(
                        securityZone.getVlanID().intValue()) }));
            } else
                sb.append(vlanID
                        .format(new Object[] { getString("IDS_Unknown") }));
            break;
        }
        }
        Element val = document.createElement("VALUE");
        DRTools.setText(val, sb.toString());
        return val;
    }

    private Element getSecurityZoneIpAddrChangeValue(
            DRIpAddress securityZoneIpAddr, Document document) {
        StringBuffer sb = new StringBuffer();
        // The address is passed as its toString text, so MessageFormat inserts it unchanged rather
        // than formatting it.
        MessageFormat name = new MessageFormat(
                getString("IDS_VPNChangeSecurityZoneIpAddr"));
        if (securityZoneIpAddr != null)
            sb.append(name.format(new Object[] { securityZoneIpAddr.toString() }));
        else
            sb.append(name.format(new Object[] { getString("IDS_Unknown") }));

        Element val = document.createElement("VALUE");
        DRTools.setText(val, sb.toString());
        return val;
    }

    private Element getRoutesChangeValue(java.util.Collection routes,
            Document document) {
        StringBuffer sb = new StringBuffer();
        MessageFormat routesDescr = new MessageFormat(
                getString("IDS_VPNChangeRoutes"));
        // There are three outcomes. Null routes show IDS_Unknown, an empty collection shows
        // IDS_None, and otherwise the route descriptions are joined with ", ". Every element must
        // be a DRRouteInfo, or the cast throws ClassCastException.
        if (routes != null) {
            if (routes.size() > 0) {
                StringBuffer routesBuf = new StringBuffer();
                Iterator it = routes.iterator();
                while (it.hasNext()) {
                    DRRouteInfo routeInfo = (DRRouteInfo) it.next();
                    routesBuf.append(routeInfo.getRouteDescription());
                    if (it.hasNext())
                        routesBuf.append(", ");
                }

                sb.append(routesDescr.format(new Object[] { routesBuf
                        .toString() }));
            } else
                sb.append(routesDescr
                        .format(new Object[] { getString("IDS_None") }));
        } else
            sb.append(routesDescr.format(new Object[] { getString("IDS_Unknown") }));
        Element val = document.createElement("VALUE");
        DRTools.setText(val, sb.toString());
        return val;
    }

    public Object clone() {
        // The copy is built through the copy constructor from this column's attributes.
        return new VPNPropertyChangeColumn(this);
    }
}
