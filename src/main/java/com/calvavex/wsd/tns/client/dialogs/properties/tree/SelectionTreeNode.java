/*
 * Builds a Swing tree model of one network device for a properties dialog. The root holds the
 * device's full node record, fetched through the database command, and each node builds its own
 * children while it is being constructed. A device node gets unit children (or, for a lone unit on
 * a non-chassis device, the ports directly), then port aggregation children, then a folder of VPN
 * tunnels; a unit node gets its ports. Every server query is asynchronous: a node sends the
 * request with itself as the handler and waits on its own monitor, and handleServerEvent stores
 * the reply in the shared result field and notifies. Labels are computed once at construction, and
 * several of them need the root item, so a child's parent link must be set before its label is
 * built.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.tree;

import com.calvavex.wsd.tns.client.dialogs.FakeResourceHandler;
import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialogUtils;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetFullNodeEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemConnectedToPortEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetPortAggregationForPortEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetPortAggregationsOnDeviceEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetVPNInfosEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.util.data.DataStringizer;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.tree.TreeNode;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Every parent and child in this tree is a SelectionTreeNode; the child constructor, isChassis,
 * getRootItem and getChildAt all cast to it without checking.
 */
public class SelectionTreeNode implements TreeNode, ServerEventHandler {
    private static Logger s_logger =
        Logger.getLogger(SelectionTreeNode.class.getName());
    /**
     * Shared by all nodes and loaded once; it is replaced by a FakeResourceHandler when the bundle
     * cannot be found, so the label methods still have a handler.
     */
    private static ResourceHandler s_bundle = null;
    private DRItemInfo m_itemInfo;
    /**
     * Meaningful only on the root, where the full-node reply sets it from the device type; other
     * nodes read the root's value through isChassis.
     */
    private boolean m_isChassis;
    private TreeNode m_parentNode;
    /**
     * Child nodes in display order; filled only during construction, by commonInit and, for the
     * VPN folder, by the parent's addVPNTunnels.
     */
    private Vector m_children = new Vector();
    /**
     * Holds the result of this node's one outstanding server request: reset to null before a
     * request, set by handleServerEvent, then read by the waiting method once wait returns.
     * Callers check its type, so a reply of the wrong kind counts as no result.
     */
    private Object m_srvCmdResult;
    /**
     * Computed once by setLabel and returned by toString, which is what the Swing tree displays
     * for the node.
     */
    private String m_label;
    /**
     * The root gets it from its constructor and each child copies its parent's, so the whole tree
     * shares one session.
     */
    private ServerSession m_server;

    static {
        try {
            s_bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.properties.tree.SelectionTree");
        } catch (MissingResourceException e) {
            if(s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Failed to load selection tree resource bundle", e);
            }
            // The fallback keeps s_bundle non-null, so the getString calls in the label methods
            // always have a handler to call.
            s_bundle = new FakeResourceHandler();
        }
    }

    /**
     * Root constructor: blocks until the full node arrives, then builds the whole subtree
     * synchronously. m_server must be set before getFullNode because getDatabaseInterface reads
     * it. If the fetch fails, m_itemInfo is null, the label is empty and no children are added.
     */
    public SelectionTreeNode(DRNodeID nodeId, ServerSession server) {
        m_server = server;
        m_itemInfo = getFullNode(nodeId);
        commonInit(null, m_itemInfo);
    }

    public SelectionTreeNode(TreeNode parentNode, DRItemInfo itemInfo) {
        // The parent must be a SelectionTreeNode, or this cast throws.
        m_server = ((SelectionTreeNode)parentNode).m_server;
        commonInit(parentNode, itemInfo);
    }

    /**
     * Order matters: the parent link is set before setLabel because the label methods walk up to
     * the root through getParent, and children are added only after the label. Each new child runs
     * this same method, so the full subtree is built depth first from here.
     */
    private void commonInit(TreeNode parentNode, DRItemInfo itemInfo) {
        m_parentNode = parentNode;
        m_itemInfo = itemInfo;
        setLabel();
        if(m_itemInfo instanceof DRNodeInfo) {
            // we are being asked to display a Node
            addUnits();
            addPortAggregations();
            addVPNTunnels();
        } else if(m_itemInfo instanceof DRUnitInfo) {
            // we are being asked to display a unit
            addPorts((DRUnitInfo)m_itemInfo);
        }
    }

    /**
     * The database command of the frame's server session: the in-process controller's in a local
     * client, the server's in a remote one.
     */
    private DatabaseInterface getDatabaseInterface() throws ServerException {
        // Each caller catches the ServerException, logs it and skips its request, which leaves a
        // null result.
        return (DatabaseInterface)m_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
    }

    /**
     * Sends the request and then waits on this node's monitor; the reply comes back through
     * handleServerEvent, which also sets m_isChassis. Returns null on an interrupt, a server
     * error, or a reply that is not a DRNodeInfo.
     */
    private DRNodeInfo getFullNode(DRNodeID nodeId) {
        DatabaseInterface dsi = null;
        try {
            dsi = getDatabaseInterface();
        }
        catch(ServerException se) {
            if(s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Could not get a handle on the database interface", se);
            }
        }
        if(dsi != null) {
            // The request is sent while the monitor is held, so a reply delivered on another
            // thread cannot call notify until wait has released the lock.
            synchronized(this) {
                try {
                    dsi.getFullNode(nodeId, this);
                    wait();
                }
                catch(InterruptedException ie) {
                    if(s_logger.isEnabledFor(Level.ERROR)) {
                        s_logger.log(Level.ERROR, "Interrupted", ie);
                    }
                }
                catch(ServerException se) {
                    if(s_logger.isEnabledFor(Level.ERROR)) {
                        s_logger.log(Level.ERROR, "Could not get the full node", se);
                    }
                }
            }
        }
        // m_srvCmdResult is not reset beforehand here; only the root calls this, from its
        // constructor, so the field still holds its initial null.
        if(m_srvCmdResult != null && m_srvCmdResult instanceof DRNodeInfo) {
            return (DRNodeInfo)m_srvCmdResult;
        }
        return null;
    }

    /**
     * Picks the label by the runtime type of m_itemInfo; the port, aggregation and VPN cases can
     * make further blocking server queries from this node.
     */
    private void setLabel() {
        String labelStr = null;

        //
        // get the node display name
        //
        if(m_itemInfo instanceof DRNodeInfo) {
            labelStr = ((DRNodeInfo)m_itemInfo).getDisplayName();
        }
        else
        //
        // get the unit label
        //
        if(m_itemInfo instanceof DRUnitInfo) {
            DRUnitInfo unit = (DRUnitInfo)m_itemInfo;
            // The unit description depends on whether the root device is a chassis, which is read
            // from the root.
            labelStr = unit.getUnitDescription(isChassis());
        }
        else
        //
        // get the port label
        //
        if(m_itemInfo instanceof DRPortInfo) {
            labelStr = getLabelForPort((DRPortInfo)m_itemInfo);
        }
        else
        //
        // get the port aggregation label
        //
        if(m_itemInfo instanceof DRPortAggregationInfo) {
            labelStr = getLabelForPortAggregation((DRPortAggregationInfo)m_itemInfo);
        }
        else
        //
        // get the VPN label
        //
        if(m_itemInfo instanceof DRVPNInfo) {
            labelStr = getLabelForVPN((DRVPNInfo)m_itemInfo);
        }
        else
        //
        // get the folder label
        //
        if(m_itemInfo instanceof TreeFolderInfo) {
            labelStr = getLabelForFolder((TreeFolderInfo)m_itemInfo);
        }
        else {
           // Also reached when the root's full-node fetch returned null.
           labelStr = "";
           if(s_logger.isEnabledFor(Level.ERROR)) {
               s_logger.log(Level.ERROR, new StringBuffer().append("Unexpected type for a tree node: ").append(m_itemInfo).toString());
           }
        }
        m_label = labelStr;
    }

    /**
     * Recurses up to the root, whose m_isChassis was set by the full-node reply; on any other node
     * the field is never set and stays false.
     */
    private boolean isChassis() {
        if(getParent() != null) {
            return ((SelectionTreeNode)getParent()).isChassis();
        }
        else {
            return m_isChassis;
        }
    }

    /**
     * When the aggregation has a link with the root item at one end, fetches the map item at the
     * other end and formats IDS_LABEL_CONNECTEDPORTAGG with the aggregation description and that
     * item's display name. With no link, no matching end or a failed fetch, the label is the
     * description alone.
     */
    private String getLabelForPortAggregation(DRPortAggregationInfo portAgg) {
        synchronized(this) {
            // Cleared first, so that a link-less aggregation or a failed fetch leaves null, which
            // selects the plain description below.
            m_srvCmdResult = null;
        }
        DRLinkInfo link = portAgg.getLink();
        if(link != null) {
            DRMapItemID  connectedMapItem = null;
            // The root item's ID is checked against both ends so that the end chosen is the one
            // that is not this device; if neither end matches, nothing is fetched.
            if(getRootItem().getId().equals(link.getConnection1().getMapItemID())) {
                connectedMapItem = link.getConnection2().getMapItemID();
            }
            else if(getRootItem().getId().equals(link.getConnection2().getMapItemID())) {
                connectedMapItem = link.getConnection1().getMapItemID();
            }
            else {
                if(s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, "Can't find the connected item");
                }
            }
            if(connectedMapItem != null) {
                DatabaseInterface dsi = null;
                try {
                    dsi = getDatabaseInterface();
                }
                catch(ServerException se) {
                    if(s_logger.isEnabledFor(Level.ERROR)) {
                        s_logger.log(Level.ERROR, "Could not get a handle on the database interface", se);
                    }
                }
                if(dsi != null) {
                    synchronized(this) {
                        try {
                            dsi.getMapItem(connectedMapItem, this);
                            wait();
                        }
                        catch(InterruptedException ie) {
                            if(s_logger.isEnabledFor(Level.ERROR)) {
                                s_logger.log(Level.ERROR, "Interrupted", ie);
                            }
                        }
                        catch(ServerException se) {
                            if(s_logger.isEnabledFor(Level.ERROR)) {
                                s_logger.log(Level.ERROR, "Could not get the map item info", se);
                            }
                        }
                    }
                }
            }
        }
        String portAggLabel = null;
        if(m_srvCmdResult != null && m_srvCmdResult instanceof DRMapItemInfo) {
            DRMapItemInfo mapItem = (DRMapItemInfo)m_srvCmdResult;
            portAggLabel = s_bundle.getString("IDS_LABEL_CONNECTEDPORTAGG");
            Object params[] = {portAgg.getDescription(), mapItem.getDisplayName()};
            portAggLabel = MessageFormat.format(portAggLabel, params);
        }
        else {
            portAggLabel = portAgg.getDescription();
        }
        return portAggLabel;
    }

    /**
     * Formats IDS_LABEL_VPNTUNNEL with three arguments: the local end name derived from the root
     * item, the VPN protocol, and the display name of the remote map item.
     */
    private String getLabelForVPN(DRVPNInfo vpn) {
        String vpnLabel = s_bundle.getString("IDS_LABEL_VPNTUNNEL");
        synchronized(this) {
            m_srvCmdResult = null;
        }
        // The root item is cast to DRMapItemInfo to find the tunnel's far end; a null ID skips the
        // fetch.
        DRMapItemID connectedItemId = PropertiesDialogUtils.getToEndForVPN(vpn, new DRMapItemInfo[] {(DRMapItemInfo)getRootItem()});
        if(connectedItemId != null) {
            DatabaseInterface dsi = null;
            try {
                dsi = getDatabaseInterface();
            }
            catch(ServerException se) {
                if(s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, "Could not get a handle on the database interface", se);
                }
            }
            if(dsi != null) {
                synchronized(this) {
                    try {
                        dsi.getMapItem(connectedItemId, this);
                        wait();
                    }
                    catch(InterruptedException ie) {
                        if(s_logger.isEnabledFor(Level.ERROR)) {
                            s_logger.log(Level.ERROR, "Interrupted", ie);
                        }
                    }
                    catch(ServerException se) {
                        if(s_logger.isEnabledFor(Level.ERROR)) {
                            s_logger.log(Level.ERROR, "Could not get the map item info", se);
                        }
                    }
                }
            }
        }
        // connectedItem stays null when no usable reply arrived, and it is passed to
        // DataStringizer.getDisplayName as it is.
        DRMapItemInfo connectedItem = null;
        if(m_srvCmdResult != null && (m_srvCmdResult instanceof DRMapItemInfo)) {
            connectedItem = (DRMapItemInfo)m_srvCmdResult;
        }
        Object params[] = {
                             DataStringizer.getFromNameForVPN(vpn, new DRItemInfo[] { getRootItem() }),
                             DataStringizer.getProtocolForVPN(vpn),
                             DataStringizer.getDisplayName(connectedItem)
                          };
        return MessageFormat.format(vpnLabel, params);
    }

    private String getLabelForFolder(TreeFolderInfo folder) {
        String label = null;
        // Only type 1, the folder created by addVPNTunnels, has a dedicated label; any other type
        // is logged and gets the generic unknown-folder label.
        switch(folder.getType()) {
            case 1: // VPN folder
                label = s_bundle.getString("IDS_LABEL_VPNFOLDER");
                break;
            default:
                if(s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, new StringBuffer().append("Unrecognised folder type: ").append(folder.getType()).toString());
                }
                label = s_bundle.getString("IDS_LABEL_FOLDERUNKNOWN");
                break;
        }
        return label;
    }

    /**
     * A valid port number marks a LAN port; every other port goes down the WAN branch.
     */
    private String getLabelForPort(DRPortInfo port) {
        String portIndex = DataStringizer.getPortIndex(port);
        String portLabel = null;

        if(port.isValidPortNum()) {
            // this is a LAN port
            DRPortAggregationInfo portAgg = getPortAggregationForPort(port);
            // The connected map item is fetched only when the port has no aggregation, so an
            // aggregated port's status is built from the aggregation alone.
            DRMapItemInfo mapItem = ((portAgg)  == null) ? getConnectedMapItemForPort(port) : null;
            portLabel = DataStringizer.getPortStatusDescription(port, portAgg, mapItem);
        }
        else {
            // this is a WAN port
            String family = port.getMediaDescription(false);
            DRMapItemInfo mapItem = getConnectedMapItemForPort(port);
            // A connected WAN port gets three arguments (index, media family, peer display name);
            // an unconnected one gets only the first two.
            if(mapItem != null) {
                portLabel = s_bundle.getString("IDS_LABEL_CONNECTEDWANPORT");
                Object params[] = {portIndex, family, mapItem.getDisplayName()};
                portLabel = MessageFormat.format(portLabel, params);
            }
            else {
                portLabel = s_bundle.getString("IDS_LABEL_UNCONNECTEDWANPORT");
                Object params[] = {portIndex, family};
                portLabel = MessageFormat.format(portLabel, params);
            }
        }
        return portLabel;
    }

    /**
     * Returns the map item at the other end of the port, or null if there is none, the query
     * fails, or the reply is of another type.
     */
    private DRMapItemInfo getConnectedMapItemForPort(DRPortInfo port) {
        DatabaseInterface dsi = null;

        synchronized(this) {
            // getLabelForPort can call this straight after getPortAggregationForPort; the reset
            // stops that earlier reply from being read as this one when no new reply arrives.
            m_srvCmdResult = null;
        }
        try {
            dsi = getDatabaseInterface();
        }
        catch(ServerException se) {
            if(s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Could not get a handle on the database interface", se);
            }
        }
        if(dsi != null) {
            synchronized(this) {
                try {
                    dsi.getMapItemConnectedToPort((DRPortID)port.getId(), this);
                    wait();
                }
                catch(InterruptedException ie) {
                    if(s_logger.isEnabledFor(Level.ERROR)) {
                        s_logger.log(Level.ERROR, "Interrupted", ie);
                    }
                }
                catch(ServerException se) {
                    if(s_logger.isEnabledFor(Level.ERROR)) {
                        s_logger.log(Level.ERROR, "Could not get the connected map item", se);
                    }
                }
            }
        }
        if(m_srvCmdResult != null && m_srvCmdResult instanceof DRMapItemInfo) {
            return (DRMapItemInfo)m_srvCmdResult;
        }
        return null;
    }

    private DRPortAggregationInfo getPortAggregationForPort(DRPortInfo port) {
        synchronized(this) {
            m_srvCmdResult = null;
        }
        // With a trunk ID of -1 no query is sent, so the result stays null and the method returns
        // null.
        if(port.getTrunkID() != -1) {
            DatabaseInterface dsi = null;
            try {
                dsi = getDatabaseInterface();
            }
            catch(ServerException se) {
                if(s_logger.isEnabledFor(Level.ERROR)) {
                    s_logger.log(Level.ERROR, "Could not get a handle on the database interface", se);
                }
            }
            if(dsi != null) {
                synchronized(this) {
                    try {
                        dsi.getPortAggregationForPort((DRPortID)port.getId(), this);
                        wait();
                    }
                    catch(InterruptedException ie) {
                        if(s_logger.isEnabledFor(Level.ERROR)) {
                            s_logger.log(Level.ERROR, "Interrupted", ie);
                        }
                    }
                    catch(ServerException se) {
                        if(s_logger.isEnabledFor(Level.ERROR)) {
                            s_logger.log(Level.ERROR, "Could not get the port aggregation", se);
                        }
                    }
                }
            }
        }
        if(m_srvCmdResult != null && m_srvCmdResult instanceof DRPortAggregationInfo) {
            return (DRPortAggregationInfo)m_srvCmdResult;
        }
        return null;
    }

    /**
     * Casts m_itemInfo to DRNodeInfo, so it is called only for node items.
     */
    protected void addUnits() {
        DRNodeInfo node = (DRNodeInfo)m_itemInfo;
        Vector units = node.getUnits();
        if(units != null) {
            // Exactly one unit on a non-chassis device is flattened, and its ports become direct
            // children of the device. Zero units, more than one unit, or a chassis give one child
            // per unit (none for an empty list).
            if((units.size() != 1) || isChassis()) {
                // we add just the descriptions
                Comparator unitComparator = new Comparator() {
                        // Orders units numerically by index strings of the form main or main.sub.
                        // Example: "2.10" against "2.3" share main 2, then 10 - 3 = 7 > 0, so
                        // "2.3" comes first; "2" has sub 0 and so comes before "2.1". A part that
                        // is not a number is given Integer.MAX_VALUE, which puts it after indexes
                        // such as 1 or 12.
                        public int compare(Object o1, Object o2) {
                            String sIndex1 = ((DRUnitInfo)o1).getIndex();
                            String sIndex2 = ((DRUnitInfo)o2).getIndex();
                            int mainIndex1 = 0, mainIndex2 = 0;
                            int compoundIndex1 = 0, compoundIndex2 = 0;
                            int dotIndex1 = sIndex1.indexOf(".");
                            if(dotIndex1 == -1) {
                                try {
                                    mainIndex1 = Integer.parseInt(sIndex1);
                                }
                                catch(NumberFormatException nfe) {
                                    mainIndex1 = Integer.MAX_VALUE;
                                }
                            }
                            else {
                                try {
                                    mainIndex1 = Integer.parseInt(sIndex1.substring(0, dotIndex1));
                                }
                                catch(NumberFormatException nfe) {
                                    mainIndex1 = Integer.MAX_VALUE;
                                }
                                try {
                                    compoundIndex1 = Integer.parseInt(sIndex1.substring(dotIndex1 + 1));
                                }
                                catch(NumberFormatException nfe) {
                                    compoundIndex1 = Integer.MAX_VALUE;
                                }
                            }
                            int dotIndex2 = sIndex2.indexOf(".");
                            if(dotIndex2 == -1) {
                                try {
                                    mainIndex2 = Integer.parseInt(sIndex2);
                                }
                                catch(NumberFormatException nfe) {
                                    mainIndex2 = Integer.MAX_VALUE;
                                }
                            }
                            else {
                                try {
                                    mainIndex2 = Integer.parseInt(sIndex2.substring(0, dotIndex2));
                                }
                                catch(NumberFormatException nfe) {
                                    mainIndex2 = Integer.MAX_VALUE;
                                }
                                try {
                                    compoundIndex2 = Integer.parseInt(sIndex2.substring(dotIndex2 + 1));
                                }
                                catch(NumberFormatException nfe) {
                                    compoundIndex2 = Integer.MAX_VALUE;
                                }
                            }

                            if(mainIndex1 != mainIndex2) {
                                return (mainIndex1 - mainIndex2);
                            }
                            return (compoundIndex1 - compoundIndex2);
                        }
                    };
                // Sorts in place the Vector returned by getUnits.
                Collections.sort(units, unitComparator);
                for(int i = 0; i < units.size(); i++) {
                    m_children.addElement(new SelectionTreeNode(this, (DRUnitInfo)units.elementAt(i)));
                }
            }
            else {
                // we find the first unit and add its ports
                addPorts((DRUnitInfo)units.elementAt(0));
            }
        }
    }

    /**
     * Sorts the ports in place in the unit's own Vector, then gives each port a leaf child.
     */
    protected void addPorts(DRUnitInfo unit) {
        Vector ports = unit.getPorts();
        if(ports != null) {
            Comparator portComparator = new Comparator() {
                    public int compare(Object o1, Object o2) {
                        DRPortInfo port1 = (DRPortInfo)o1;
                        DRPortInfo port2 = (DRPortInfo)o2;
                        // LAN ports are compared by port number and other ports by interface
                        // index, on one shared integer scale; for example, port numbers 3 and 1
                        // give 3 - 1 = 2, so port 1 comes first.
                        int portIndex1 = port1.isValidPortNum() ? port1.getPortNum() : port1.getIfIndex();
                        int portIndex2 = port2.isValidPortNum() ? port2.getPortNum() : port2.getIfIndex();
                        return (portIndex1 - portIndex2);
                    }
                };
            Collections.sort(ports, portComparator);
            for(int i = 0; i < ports.size(); i++) {
                m_children.addElement(new SelectionTreeNode(this, (DRPortInfo)ports.elementAt(i)));
            }
        }
    }

    /**
     * Asks the server for every aggregation on this device, copies the returned array into a
     * Vector, sorts it by trunk ID and adds one leaf child per aggregation. Nothing is added if
     * the query fails or the reply is not a DRPortAggregationInfo array.
     */
    protected void addPortAggregations() {
        DatabaseInterface dsi = null;
        synchronized(this) {
            m_srvCmdResult = null;
        }
        try {
            dsi = getDatabaseInterface();
        }
        catch(ServerException se) {
            if(s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Could not get a handle on the database interface", se);
            }
        }
        if(dsi != null) {
            synchronized(this) {
                try {
                    // Called only for node items, whose ID is a DRNodeID.
                    dsi.getPortAggregationsOnDevice((DRNodeID)m_itemInfo.getId(), this);
                    wait();
                }
                catch(InterruptedException ie) {
                    if(s_logger.isEnabledFor(Level.ERROR)) {
                        s_logger.log(Level.ERROR, "Interrupted", ie);
                    }
                }
                catch(ServerException se) {
                    if(s_logger.isEnabledFor(Level.ERROR)) {
                        s_logger.log(Level.ERROR, "Could not get the port aggregations", se);
                    }
                }
            }
        }
        if(m_srvCmdResult != null && m_srvCmdResult instanceof DRPortAggregationInfo[]) {
            DRPortAggregationInfo[] portAggs = (DRPortAggregationInfo[])m_srvCmdResult;
            Vector vPortAggs = new Vector();
            for(int i = 0; i < portAggs.length; i++) {
                vPortAggs.addElement(portAggs[i]);
            }
            Comparator portAggComparator = new Comparator() {
                    public int compare(Object o1, Object o2) {
                        int index1 = ((DRPortAggregationInfo)o1).getTrunkId();
                        int index2 = ((DRPortAggregationInfo)o2).getTrunkId();
                        return (index1 - index2);
                    }
                };
            Collections.sort(vPortAggs, portAggComparator);
            for(int i = 0; i < vPortAggs.size(); i++) {
                m_children.addElement(new SelectionTreeNode(this, (DRPortAggregationInfo)vPortAggs.elementAt(i)));
            }
        }
    }

    /**
     * Fetches the VPNs configured on this device. When the reply is a non-empty Collection, adds a
     * single folder child and places one sorted VPN child per tunnel under it; an empty reply adds
     * no folder.
     */
    protected void addVPNTunnels() {
        DatabaseInterface dsi = null;
        synchronized(this) {
            m_srvCmdResult = null;
        }
        try {
            dsi = getDatabaseInterface();
        }
        catch(ServerException se) {
            if(s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Could not get a handle on the database interface", se);
            }
        }

        if(dsi != null) {
            synchronized(this) {
                try {
                    dsi.getVPNsConfiguredOnNode((DRNodeID)m_itemInfo.getId(), this);
                    wait();
                }
                catch(InterruptedException ie) {
                    if(s_logger.isEnabledFor(Level.ERROR)) {
                        s_logger.log(Level.ERROR, "Interrupted", ie);
                    }
                }
                catch(ServerException se) {
                    if(s_logger.isEnabledFor(Level.ERROR)) {
                        s_logger.log(Level.ERROR, "Could not get the VPNs", se);
                    }
                }
            }
        }
        if(m_srvCmdResult != null && m_srvCmdResult instanceof Collection) {
            Collection vpns = (Collection)m_srvCmdResult;

            // copy Collection to vector for sorting
          Vector vVPNs = new Vector();
          for (Iterator i = vpns.iterator(); i.hasNext();) {
            vVPNs.addElement( i.next() );
          }

            if (vVPNs.size() > 0) {
                 Comparator vpnComparator = new Comparator() {
                          // Sorts by the first end's protocol description, then by name, so two
                          // tunnels with the same protocol named "b" and "a" come out as "a", "b".
                          // A null name sorts after a non-null one.
                          public int compare(Object o1, Object o2) {
                              String protocol1 = ((DRVPNInfo)o1).getVPNInfo1().getProtocolDescription();
                              String protocol2 = ((DRVPNInfo)o2).getVPNInfo1().getProtocolDescription();
                              if (protocol1.equals(protocol2)) {
                                 String name1= ((DRVPNInfo)o1).getVPNInfo1().getName();
                                 String name2 = ((DRVPNInfo)o2).getVPNInfo1().getName();
                                 if (name1 == null)      		return 1;
                                 if (name2 == null)      		return -1;
                                 return name1.compareTo(name2);
                              }
                              return protocol1.compareTo(protocol2);
                          }
                 };
                 Collections.sort(vVPNs, vpnComparator);

                 // folder type 1 holds the VPN tunnels
                 TreeFolderInfo folder = new TreeFolderInfo(1);
                 // Built before its children exist; its label comes from getLabelForFolder, and
                 // its own commonInit adds nothing for a folder item.
                 SelectionTreeNode folderNode = new SelectionTreeNode(this, folder);

                 m_children.addElement(folderNode);
                 //now add children to folder node
                 for(int i = 0; i < vVPNs.size(); i++) {
                    // Each VPN child's parent is the folder, so getRootItem from a tunnel still
                    // walks up through the folder to the device.
                    folderNode.m_children.addElement(new SelectionTreeNode(folderNode,(DRVPNInfo)vVPNs.elementAt(i)));
                 }
            }
        }
    }

    /**
     * The Swing tree renders the node through this, so it is the visible label.
     */
    public String toString() {
        return m_label;
    }

    /**
     * Follows parent links to the top node and returns its item, the device record that port,
     * aggregation and VPN labels are built relative to. It works during construction because the
     * parent link is set before the label.
     */
    public DRItemInfo getRootItem() {
        TreeNode currNode = this;
        while(currNode.getParent() != null) {
            currNode = currNode.getParent();
        }
        return ((SelectionTreeNode)currNode).getItemInfo();
    }

    public DRItemInfo getItemInfo() {
        return m_itemInfo;
    }

    public Enumeration children() {
        return m_children.elements();
    }

    /**
     * Compares with Object equality, since this class does not override equals, so only the same
     * child instance matches; returns -1 when there is no match.
     */
    public int getIndex(TreeNode treeNode) {
        for(int i = 0 ; i < m_children.size(); i++) {
            if(m_children.elementAt(i).equals(treeNode)) {
                return i;
            }
        }
        return -1;
    }

    public TreeNode getParent() {
        return m_parentNode;
    }

    public int getChildCount() {
        return m_children.size();
    }

    /**
     * Reports true even for leaf nodes; isLeaf decides which nodes are leaves.
     */
    public boolean getAllowsChildren() {
        return true;
    }

    /**
     * Nodes, units and folders are never leaves, even when they have no children.
     */
    public boolean isLeaf() {
        return ((m_itemInfo instanceof DRPortInfo) ||
                (m_itemInfo instanceof DRPortAggregationInfo) ||
                (m_itemInfo instanceof DRVPNInfo));
    }

    public TreeNode getChildAt(int index) {
        // An index past the end returns null instead of throwing.
        if(index >= m_children.size()) {
            return null;
        }
        return ((SelectionTreeNode)m_children.elementAt(index));
    }
    /**
     * Receives the reply to whichever request this node sent. Each branch stores the payload in
     * m_srvCmdResult and calls notify under the monitor, so the waiting method wakes and reads it.
     * An unexpected event type is only logged and nothing is notified.
     */
    public void handleServerEvent(ServerEvent e) {
        if(e instanceof DatabaseGetPortAggregationsOnDeviceEvent) {
            DatabaseGetPortAggregationsOnDeviceEvent event = (DatabaseGetPortAggregationsOnDeviceEvent)e;
            synchronized(this) {
                m_srvCmdResult = event.getPortAggregations();
                notify();
            }
        }
        else if(e instanceof DatabaseGetPortAggregationForPortEvent) {
            DatabaseGetPortAggregationForPortEvent event = (DatabaseGetPortAggregationForPortEvent)e;
            synchronized(this) {
                m_srvCmdResult = event.getPortAggregation();
                notify();
            }
        }
        else if(e instanceof DatabaseGetMapItemConnectedToPortEvent) {
            DatabaseGetMapItemConnectedToPortEvent event = (DatabaseGetMapItemConnectedToPortEvent)e;
            synchronized(this) {
                m_srvCmdResult = event.getConnectedMapItem();
                notify();
            }
        }
        else if(e instanceof DatabaseGetMapItemEvent) {
            DatabaseGetMapItemEvent event = (DatabaseGetMapItemEvent)e;
            synchronized(this) {
                m_srvCmdResult = event.getInfo();
                notify();
            }
        }
        else if(e instanceof DatabaseGetFullNodeEvent) {
            DatabaseGetFullNodeEvent event = (DatabaseGetFullNodeEvent)e;
            synchronized(this) {
                m_srvCmdResult = event.getInfo();
                // Only the full-node reply carries device type data: m_isChassis becomes true when
                // the type info is present and getIsChassis returns 0, and false otherwise. It is
                // stored before notify, so the root constructor sees it.
                DTDeviceTypeInfo typeInfo = event.getDeviceTypeInfo();
                if(typeInfo != null && (typeInfo.getIsChassis() == 0)) {
                    m_isChassis = true;
                }
                else {
                    m_isChassis = false;
                }
                notify();
            }
        }
        else if (e instanceof DatabaseGetVPNInfosEvent) {
            DatabaseGetVPNInfosEvent event = (DatabaseGetVPNInfosEvent)e;
            synchronized(this) {
                // Stored as returned; addVPNTunnels uses it only if it is a Collection.
                m_srvCmdResult = event.getAllVPNInfos();
                notify();
            }
        }
        else {
            if(s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, new StringBuffer().append("Unexpected event type ").append(e).toString());
            }
        }
    }

}
