/*
 * Builds and filters the item sets that reporter tables work on, by report type: 1 gives all
 * nodes, 2 gives nodes that have management info, 3 gives links accepted by
 * DRTools.linksToDiscovered, and 4 gives VPNs whose configuration on either end is static and not
 * management. getAllItems reads the full set from DRTools.getDb(). getFilteredSelection turns a
 * user selection of IDs, info objects or submaps into matching items of the table's type,
 * recursing into submap contents. Results are keyed by item ID in a HashMap, so an item reached
 * twice appears once. Any other type passes the selection through unchanged.
 */
package com.calvavex.wsd.tns.server.tools.reporter;

import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class determines if a table can be filtered according to a section of the dataRep, depending on the type on
 * table (node, mgmtNode, link, vpn).
 */
public class TableSelection {
    /**
     * Report type fixed at construction; it picks the filter in getFilteredSelection, and
     * addNodeWithChecks checks it for type 2.
     */
    private int m_type;
    /**
     * Lazily loaded through loadClass on first use so the static getAllItems can obtain a logger
     * for this class.
     */
    static Class tableSelectionClass;

    public TableSelection(int reportType) {
        m_type = reportType;
    }

    /**
     * Only types 1 to 4 have a full-item query and a selection filter; every other type is left
     * unfiltered.
     */
    public static boolean canFilterOnType(int type) {
        return type == 3 || type == 1 || type == 2 || type == 4;
    }

    /**
     * Unsupported types get an empty Vector rather than null; for type 1 the database's node
     * vector is returned as is.
     */
    public static Vector getAllItems(int reportType) {
        if (!TableSelection.canFilterOnType(reportType)) {
            return new Vector();
        }

        Vector sel;
        switch (reportType) {
        case 1:
            sel = DRTools.getDb().getAllNodeInfos();
            break;

        case 2:
            sel = new Vector();
            Vector allNodes = DRTools.getDb().getAllNodeInfos();

            for (int i = 0; i < allNodes.size(); i++) {
                DRNodeInfo n = (DRNodeInfo) allNodes.get(i);

                if (n.getMgmtInfo() != null) {
                    sel.add(n);
                }
            }

            break;

        case 3:
            sel = new Vector();

            // The undiscovered submap set is fetched once and reused for every link test in the
            // loop.
            HashSet undisco = DRTools.getUndiscoveredSubmapIDs();
            List allLinks = DRTools.getDb().getLinks();

            for (int i = 0; i < allLinks.size(); i++) {
                // getLinks yields link IDs, so each one is resolved to its DRLinkInfo before
                // testing.
                DRLinkInfo link = DRTools.getDb().getLink((DRLinkID) allLinks.get(i));

                if (DRTools.linksToDiscovered(undisco, link)) {
                    sel.add(link);
                }
            }

            break;

        case 4:
            sel = new Vector();

            Collection allVpns = DRTools.getDb().getAllVPNs();

            for (Iterator vpnIt = allVpns.iterator(); vpnIt.hasNext();) {
                DRVPNInfo vpn = (DRVPNInfo) vpnIt.next();

                // The VPN is kept when either of its two configured ends qualifies, so a VPN with
                // only one static non-management end still counts.
                if (isVPNStaticData(vpn.getVPNInfo1()) || isVPNStaticData(vpn.getVPNInfo2())) {
                    sel.add(vpn);
                }
            }

            break;

        default:
            sel = null;

            Logger l = Logger.getLogger(tableSelectionClass == null
                    ? (tableSelectionClass = loadClass("com.calvavex.wsd.tns.server.tools.reporter.TableSelection")) : tableSelectionClass);

            if (l.isEnabledFor(Level.ERROR)) {
                l.error("No implementation for getting all items of ReportType " + reportType);
            }
        }

        return sel;
    }

    /**
     * A null end configuration returns false, so a missing side never qualifies a VPN on its own.
     */
    private static boolean isVPNStaticData(DRConfiguredVPNInfo vpnConfig) {
        return vpnConfig != null && vpnConfig.isStaticVPN() && !vpnConfig.isManagementVPN();
    }

    /**
     * Supported types return the values view of a HashMap, whose order need not follow the input
     * list; unsupported types return the same list that was passed in.
     */
    public Collection getFilteredSelection(List selection) {
        if (canFilterOnType(m_type)) {
            Collection newSel;

            switch (m_type) {
            case 1:
            case 2:
                // Types 1 and 2 share one path, and addNodeWithChecks drops nodes without
                // management info when the type is 2.
                newSel = setSelectionToDevices(selection);

                break;

            case 3:
                newSel = setSelectionToLinks(selection);

                break;

            case 4:
                newSel = setSelectionToVPNs(selection);

                break;

            default:
                newSel = selection;

                Logger l = Logger.getLogger(getClass());

                if (l.isEnabledFor(Level.ERROR)) {
                    l.error("No filtering implemented for " + m_type);
                }
            }

            return newSel;
        } else {
            return selection;
        }
    }

    private Collection setSelectionToVPNs(List selection) {
        HashMap newSel = new HashMap();

        for (int i = 0; i < selection.size(); i++) {
            processForVPN(newSel, selection.get(i));
        }

        return newSel.values();
    }

    /**
     * Accepts VPN IDs, VPN infos, node IDs (expanded to every VPN connected to the node) and
     * submaps (each item on the submap is processed recursively, nested submaps included); any
     * other object adds nothing.
     */
    private void processForVPN(Map newSel, Object obj) {
        if (obj instanceof DRVPNID) {
            addVPN(newSel, DRTools.getDb().getVPN((DRVPNID) obj));
        } else if (obj instanceof DRVPNInfo) {
            addVPN(newSel, (DRVPNInfo) obj);
        } else if (obj instanceof DRNodeID) {
            Collection vpns = DRTools.getDb().getVPNsConnectedToNode((DRNodeID) obj);

            for (Iterator it = vpns.iterator(); it.hasNext();) {
                addVPN(newSel, (DRVPNInfo) it.next());
            }
        } else if (obj instanceof DRSubmapID) {
            Vector v = DRTools.getDb().getMapItemsOnSubmap((DRSubmapID) obj);

            for (Iterator i = v.iterator(); i.hasNext();) {
                processForVPN(newSel, i.next());
            }
        }
    }

    private void addVPN(Map sel, DRVPNInfo vpn) {
        // The ID check keeps the first instance seen for an ID, so a VPN reached through several
        // nodes is stored once.
        if ((isVPNStaticData(vpn.getVPNInfo1()) || isVPNStaticData(vpn.getVPNInfo2())) && !sel.containsKey(vpn.getId())) {
            sel.put(vpn.getId(), vpn);
        }
    }

    private Collection setSelectionToDevices(List selection) {
        HashMap newSel = new HashMap();

        for (int i = 0; i < selection.size(); i++) {
            // An exception raised for one selected item, such as a failed cast when a node ID
            // resolves to another kind of map item, is discarded so the remaining items are still
            // processed.
            try {
                processForNode(newSel, selection.get(i));
            } catch (Exception e) {
            }
        }

        return newSel.values();
    }

    private Collection setSelectionToLinks(List selection) {
        // Map of all links in database
        HashMap allLinks = new HashMap();
        // A snapshot of every link keyed by ID, which map-item selections scan and from which
        // links already selected are removed so later scans skip them.
        Iterator i = DRTools.getDb().getLinks().iterator();

        while (i.hasNext()) {
            DRLinkInfo li = DRTools.getDb().getLink((DRLinkID) i.next());
            allLinks.put(li.getId(), li);
        }

        HashSet undisco = DRTools.getUndiscoveredSubmapIDs();
        HashMap newSel = new HashMap();

        for (int j = 0; j < selection.size(); j++) {
            processForLink(newSel, selection.get(j), allLinks, undisco);
        }

        return newSel.values();
    }

    private void processForLink(Map sel, Object obj, Map allLinks, HashSet undisco) {
        if (obj instanceof DRLinkInfo) {
            addLinkWithChecks(sel, (DRLinkInfo) obj, allLinks, undisco);
        } else if (obj instanceof DRLinkID) {
            addLinkWithChecks(sel, DRTools.getDb().getLink((DRLinkID) obj), allLinks, undisco);
        } else if (obj instanceof DRSubmapID) {
            Vector v = DRTools.getDb().getMapItemsOnSubmap((DRSubmapID) obj);

            for (Iterator i = v.iterator(); i.hasNext();) {
                processForLink(sel, i.next(), allLinks, undisco);
            }
        } else if (obj instanceof DRMapItemID) {
            DRMapItemID mid = (DRMapItemID) obj;

            // For a selected map item, every remaining link with either end on that item is
            // considered.
            for (Iterator i = allLinks.values().iterator(); i.hasNext();) {
                DRLinkInfo cLink = (DRLinkInfo) i.next();

                DRMapItemID mid1 = cLink.getConnection1().getMapItemID();
                DRMapItemID mid2 = cLink.getConnection2().getMapItemID();

                // When the item sits on connection 2, the ends are swapped so the selected item
                // becomes connection 1; this changes the DRLinkInfo object held in allLinks
                // itself.
                if (mid.equals(mid2)) {
                    DRConnectionInfo tc = cLink.getConnection1();

                    cLink.setConnection1(cLink.getConnection2());
                    cLink.setConnection2(tc);
                    // The Iterator overload is used here because the scan is still running over
                    // allLinks, and removing through the iterator avoids a
                    // ConcurrentModificationException.
                    addLinkWithChecks(sel, cLink, i, undisco);
                } else if (mid.equals(mid1)) {
                    addLinkWithChecks(sel, cLink, i, undisco);
                }
            }
        }
    }

    private void addLinkWithChecks(Map sel, DRLinkInfo link, Iterator linkIterator, HashSet undisco) {
        if (!sel.containsKey(link.getId()) && DRTools.linksToDiscovered(undisco, link)) {
            sel.put(link.getId(), link);
            linkIterator.remove();
        }
    }

    /**
     * Removing the link from allLinks by ID keeps later map-item scans in the same call from
     * revisiting it.
     */
    private void addLinkWithChecks(Map sel, DRLinkInfo link, Map allLinks, HashSet undisco) {
        if (!sel.containsKey(link.getId()) && DRTools.linksToDiscovered(undisco, link)) {
            sel.put(link.getId(), link);
            allLinks.remove(link.getId());
        }
    }

    private void processForNode(Map sel, Object obj) {
        if (obj instanceof DRNodeID) {
            addNodeWithChecks(sel, (DRNodeID) obj);
        } else if (obj instanceof DRNodeInfo) {
            addNodeWithChecks(sel, (DRNodeInfo) obj);
        } else if (obj instanceof DRSubmapID) {
            Vector v = DRTools.getDb().getMapItemsOnSubmap((DRSubmapID) obj);

            for (int n = 0; n < v.size(); n++) {
                processForNode(sel, v.get(n));
            }
        }

        // everything else is ignored
    }

    private void addNodeWithChecks(Map hash, DRNodeID id) {
        addNodeWithChecks(hash, (DRNodeInfo) DRTools.getDb().getMapItem(id));
    }

    private void addNodeWithChecks(Map hash, DRNodeInfo node) {
        // The management-info test applies only to type 2; for type 1 every node not already
        // stored is added.
        if (!hash.containsKey(node.getId()) && !((m_type == 2) && (node.getMgmtInfo() == null))) {
            hash.put(node.getId(), node);
        }
    }

    /**
     * Define a static method to call Class.forName to load a class using reflection. Note: Only intended for use with
     * class literals.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
