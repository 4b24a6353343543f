/*
 * Builds per-switch VLAN port tables for a report. getTableData reads the selected switches from
 * the database and records which VLANs each port belongs to. It then walks every database link to
 * attach link rows to those port/VLAN pairs, and adds link-less stub rows for the pairs no link
 * reached. Rows are collected in a VLANMap holding one VLANInfo per switch, and each VLANInfo
 * keeps a port-ordered row map per VLAN. The sorted VLANInfo array is kept in m_vlans, where
 * getRepeatCount and getArguments read it through the "root" and "vlaninfo" repeat instances, so
 * getTableData must run before them.
 */
package com.calvavex.wsd.tns.server.tools.reporter;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SwitchVLANReportClient implements ReporterClientIfc
{
    private static Logger s_logger = Logger.getLogger(SwitchVLANReportClient.class.getName());

    /**
     * Filled by getTableData and sorted so that switches with more VLANs come first; null until
     * then.
     */
    private VLANInfo[] m_vlans;
    /**
     * Number of VLAN tables counted by calcVLANTables, used to size the array that getTableData
     * returns.
     */
    private int m_tables;
    private ResourceHandler m_rb;

    /**
     * Loads the report's strings; if the bundle is missing, the failure is only logged at debug
     * level and m_rb stays null.
     */
    public SwitchVLANReportClient()
    {
        try
        {
            m_rb = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/server/tools/reporter/SwitchVLAN");
        }
        catch(MissingResourceException e)
        {
            if(s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, "SwitchVLANReportClient: Missing resources!", e);
            }
        }
    }

    /**
     * Returns one Vector of link rows per VLAN of each reported switch, ordered by switch in
     * sorted VLANInfo order, then by getOrderedVLANs; the id and tables arguments are not read.
     */
    public Vector[] getTableData(String id, TableInfo[] tables, List deviceSelection)
    {
        Vector[] ret;
        DBDatabaseAccessInterface db = getDb();
        // Reset here because calcVLANTables adds to it on every call.
        m_tables = 0;

        DRNodeInfo[] switches = getSelection(deviceSelection);

        VLANMap map = new VLANMap();
        HashMap portToVLANs = new HashMap(); // key = PortID, value = [PortInfo]
        for(int i=0; i<switches.length; i++)
        {
            // Switches whose VLAN setup is the default are skipped there and get no tables.
            calcVLANTables(db, switches[i], map, portToVLANs);
        }

        // Each link is checked at both ends; an end whose port belongs to a reported VLAN gets a
        // row for each of that port's VLANs, keyed by the port's own unit and port number.
        List l = db.getLinks();
        ArrayList ports;
        for(int i=0; i<l.size(); i++)
        {
            DRLinkInfo li = db.getLink((DRLinkID)l.get(i));

            ports = (ArrayList)portToVLANs.get(li.getConnection1().getPortID());
            if(ports != null)
            {
                PortKey key = new PortKey(db.getPort(li.getConnection1().getPortID()));
                // false: the row's port is connection 1, so the peer VLAN is looked up at
                // connection 2.
                addAll(db, map, li, key, ports, false);
            }

            ports = (ArrayList)portToVLANs.get(li.getConnection2().getPortID());
            if(ports != null)
            {
                PortKey key = new PortKey(db.getPort(li.getConnection2().getPortID()));
                // true: the row's port is connection 2, so addAll looks up the peer VLAN at
                // connection 1.
                addAll(db, map, li, key, ports, true);
            }
        }

        // Add 'stub' rows for ports without links
        Map.Entry me;
        Iterator i = portToVLANs.entrySet().iterator();
        while(i.hasNext())
        {
            me = (Map.Entry)i.next();
            DRPortID pid = (DRPortID)me.getKey();
            PortKey key = new PortKey(db.getPort(pid));

            ports = (ArrayList)me.getValue();
            for(int p=0; p<ports.size(); p++)
            {
                PortInfo pi = (PortInfo)ports.get(p);
                // m_set was turned on by addAll when a link touched this port, so each port/VLAN
                // entry gets either its link rows or one stub row.
                if(!pi.m_set)
                    map.addLink(pi.m_switchId, pi.m_vlan, key, buildLink(pid, pi.m_switchId, pi.m_vlan));
            }
        }

        // Sorted so that switches with more VLANs come first; the tables below follow this order,
        // which is also the "root" repeat order used by getArguments.
        m_vlans = map.getVLANInfos();

        int ind = 0;
        ret = new Vector[m_tables];
        for(int s=0; s<m_vlans.length; s++)
        {
            DRVLANConfiguration[] vlans = m_vlans[s].getOrderedVLANs();
            for(int v=0; v<vlans.length; v++)
            {
                // Each switch contributes one table per VLAN, in the same order that getArguments
                // uses to index "vlaninfo".
                ret[ind++] = m_vlans[s].getLinks(vlans[v]);
            }
        }

        return ret;
    }

    /**
     * Returns a single string for the placeholder id. The current "root" instance is the switch
     * index into m_vlans, and for "vlan" and "vlandescr" the "vlaninfo" instance is the index into
     * that switch's ordered VLANs. Any other id leaves the element null.
     */
    public Object[] getArguments(String id, RepeatContext context, int tableIndex)
    {
        String[] ret = new String[1];

        int nodeNum = context.getInstanceNumber("root");
        if(id.equals("device"))
        {
            String devType = DRTools.getDeviceType(m_vlans[nodeNum].m_switch);
            String ipAddr;
            // With no first address, the "IDS_NA" resource text is shown. When the switch's
            // capability bits include HTTP, the address becomes an HTML link to itself; otherwise
            // its plain string form is used.
            if(m_vlans[nodeNum].m_switch.getIpAddressAt(0) == null)
                ipAddr = m_rb.getString("IDS_NA");
            else if((m_vlans[nodeNum].m_switch.getCapabilities() & DRNodeInfo.HTTP) > 0)
                ipAddr = new StringBuffer().append("<A HREF=http://").append(m_vlans[nodeNum].m_switch.getIpAddressAt(0))
                    .append(">").append(m_vlans[nodeNum].m_switch.getIpAddressAt(0)).append("</A HREF>").toString();
            else
                ipAddr = m_vlans[nodeNum].m_switch.getIpAddressAt(0).toString();

            // The name format takes three arguments: switch name, device type and the address text
            // built above.
            ret[0] = MessageFormat.format(m_rb.getString("IDS_NameFormat"), new Object[] {m_vlans[nodeNum].m_switch.getName(), devType, ipAddr});
        }
        else
        {
            int vlanNum = context.getInstanceNumber("vlaninfo");
            DRVLANConfiguration vlan = m_vlans[nodeNum].getOrderedVLANs()[vlanNum];

            if(id.equals("vlan"))
                ret[0] = DRTools.getVLANName(vlan.getName());
            else if(id.equals("vlandescr"))
                ret[0] = getVLANDetails(vlan);
        }

        return ret;
    }

    /**
     * "root" repeats once per reported switch and "vlaninfo" once per VLAN of the current switch;
     * any other id repeats zero times.
     */
    public int getRepeatCount(String id, RepeatContext context)
    {
        int ret = 0;

        if(id.equals("root"))
            ret = (m_vlans == null ? 0 : m_vlans.length);
        else if(id.equals("vlaninfo"))
        {
            ret = m_vlans[context.getInstanceNumber("root")].getVLANCount();
        }

        return ret;
    }

    /**
     * Builds a placeholder link for a port with no real link: only connection 1 holds the port and
     * switch, connection 2 is empty, and there is no peer VLAN.
     */
    private LinkWithVLANInfo buildLink(DRPortID portId, DRMapItemID itemId, DRVLANConfiguration vlan)
    {
        DRLinkInfo link = new DRLinkInfo();
        DRConnectionInfo c = new DRConnectionInfo();
        c.setPortID(portId);
        c.setMapItemID(itemId);
        link.setConnection1(c);
        link.setConnection2(new DRConnectionInfo());

        return new LinkWithVLANInfo(link, vlan, null/*no peer*/);
    }

    /**
     * Adds one row per VLAN recorded for the port at key, marking each entry as set so that no
     * stub row is added for it later. The peer VLAN is the one with the same id on the node at the
     * link's other end, or null when none is found.
     */
    private void addAll(DBDatabaseAccessInterface db, VLANMap map, DRLinkInfo link, PortKey key, ArrayList ports, boolean swapOver)
    {
        DRConnectionInfo tgt = (swapOver ? link.getConnection1() : link.getConnection2());
        for(int i=0; i<ports.size(); i++)
        {
            PortInfo p = (PortInfo)ports.get(i);
            p.m_set = true;
            DRVLANConfiguration vlan2 = getVLAN(db, p.m_vlan.getId(), tgt);
            map.addLink(p.m_switchId, p.m_vlan, key, new LinkWithVLANInfo(link, p.m_vlan, vlan2, swapOver));
        }
    }

    /**
     * For a switch whose VLAN setup is not the default, records a PortInfo in portToIndices for
     * each member port of each VLAN. The switch is registered in map first, so later map.addLink
     * calls for these entries find it. The switch's VLAN count is also added to m_tables.
     */
    private void calcVLANTables(DBDatabaseAccessInterface db, DRNodeInfo vlanSwitch, VLANMap map, HashMap portToIndices)
    {
        Vector vvlans = vlanSwitch.getConfiguredVLANs();
        if(vvlans != null && vvlans.size() > 0)
        {
            DRVLANConfiguration[] vlans = (DRVLANConfiguration[])vvlans.toArray(new DRVLANConfiguration[vvlans.size()]);
            if(isDefaultVLANConfig(vlans))  // Discard if default
            {
                return;
            }

            map.addSwitch(vlanSwitch);

            HashSet trunks = new HashSet();
            for(int v=0; v<vlans.length; v++)
            {
                DRNodeID nid = (DRNodeID)vlanSwitch.getId();
                // Cleared for each VLAN, so the one-port-per-trunk rule applies within each VLAN
                // separately.
                trunks.clear();
                DRPortID[] ports = vlans[v].getMemberPorts();
                for(int p=0; p<ports.length; p++)
                {
                    int trunkId = db.getPort(ports[p]).getTrunkID();
                    // Ports outside a trunk are always recorded. Of a trunk's member ports, only
                    // the first one met in this VLAN is recorded, because HashSet.add returns
                    // false for a trunk id already seen; for example, ports A then B in trunk 3
                    // give one entry, for A.
                    if(trunkId == -1/*NO_TRUNK*/ || trunks.add(new Integer(trunkId)))
                    {
                        ArrayList l = (ArrayList)portToIndices.get(ports[p]);
                        if(l == null)
                        {
                            l = new ArrayList();
                            portToIndices.put(ports[p], l);
                        }
                        PortInfo pi = new PortInfo(vlans[v], nid);
                        l.add(pi);
                    }
                }
            }
            m_tables += vlans.length;
        }
    }

    /**
     * @param selection A list of DRNodeIDs to include in the report.
     * @return An array of nodes to include in the report.  If null is passed in, all nodes in the database
     * are returned.
     */
    private DRNodeInfo[] getSelection(List selection)
    {
        DBDatabaseAccessInterface db = getDb();
        DRNodeInfo[] data;

        if(selection != null)
        {
            ArrayList l = new ArrayList();
            for(int i=0; i<selection.size(); i++)
            {
                DRItemID id = (DRItemID)selection.get(i);
                // Only items whose type is 1 are kept, and they are looked up as nodes.
                if(id.getType() == 1)
                    l.add(db.getNodeInfo((DRNodeID)id));
            }

            data = (DRNodeInfo[])l.toArray(new DRNodeInfo[l.size()]);
        }
        else
        {
            Vector v = db.getAllNodeInfos();
            data = (DRNodeInfo[])v.toArray(new DRNodeInfo[v.size()]);
        }

        return data;
    }

    /**
     * Builds HTML made of the VLAN's description from DRTools, a double line break, and a bold
     * ports heading from the resources.
     */
    private String getVLANDetails(DRVLANConfiguration vlan)
    {
        String sep = System.getProperty("line.separator");
        StringBuffer sb = new StringBuffer(DRTools.getVLANDescr(vlan, true));
        sb.append("<BR><BR>").append(sep);
        sb.append("<B>").append(m_rb.getString("IDS_PortsCOL")).append("</B>");

        return sb.toString();
    }

    /**
     * Finds, on the node at the other end of a connection, the configured VLAN with the given id,
     * taking the first match. Returns null when the connection or its map item is missing, when
     * the map item's type is not 1, or when no VLAN matches.
     */
    private DRVLANConfiguration getVLAN(DBDatabaseAccessInterface db, int vlanId, DRConnectionInfo con)
    {
        DRVLANConfiguration ret = null;
        if(con != null && con.getMapItemID() != null && con.getMapItemID().getType() == 1)
        {
            List l = ((DRNodeInfo)db.getMapItem(con.getMapItemID())).getConfiguredVLANs();
            if(l != null)
            {
                for(int i=0; i<l.size(); i++)
                {
                    if(((DRVLANConfiguration)l.get(i)).getId() == vlanId)
                    {
                        ret = (DRVLANConfiguration)l.get(i);
                        break;
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Decides whether a switch's VLAN setup is the default, in which case calcVLANTables leaves
     * the switch out of the report.
     */
    private boolean isDefaultVLANConfig(DRVLANConfiguration[] vlans)
    {
        // Default == every port is untagged member of a single VLAN...
        boolean isDefault = true;

        boolean hasUnitLocalVLANs = false;
        for(int i=0; i<vlans.length; i++)
        {
            if(vlans[i].getUnit() != null)
            {
                hasUnitLocalVLANs = true;
                break;
            }
        }

        // If some vlans are unit-local, we must match unit details as well as port details
        if(hasUnitLocalVLANs)
        {
            for(int i=0; i<vlans.length; i++)
            {
                // Any VLAN with a tagged member port makes the setup non-default.
                if(vlans[i].getMemberPorts().length != vlans[i].getUntaggedMemberPorts().length)
                {
                    isDefault = false;
                    break;
                }

                boolean localDefault = true; // Assume that:
                DRUnitID id = vlans[i].getUnit();
                // The setup is also non-default when another VLAN has the same unit, including two
                // VLANs that both have no unit. So two all-untagged VLANs on two different units
                // count as default, but two on the same unit do not.
                for(int n=0; n<vlans.length; n++)
                {
                    if(i != n)
                    {
                        DRUnitID nid = vlans[n].getUnit();
                        if(id == nid || (id != null && nid != null && id.equals(nid)))
                        {
                            localDefault = false;
                            break;
                        }
                    }
                }

                if(!localDefault)
                {
                    isDefault = false;
                    break;
                }
            }
        }
        // Otherwise, we look only at ports
        else
        {
            // calcVLANTables only passes a non-empty array, so vlans[0] exists. A single VLAN
            // whose members are all untagged is default; more than one VLAN never is.
            if(vlans.length > 1)
                isDefault = false;
            else
                isDefault = vlans[0].getMemberPorts().length == vlans[0].getUntaggedMemberPorts().length;
        }

        return isDefault;
    }

    /**
     * Fetches the database component from the component factory on each call.
     */
    private DBDatabaseAccessInterface getDb()
    {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        return (DBDatabaseAccessInterface)cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
    }

    /**
     * Holds one VLAN membership of one port: the VLAN, the switch that owns it, and whether a real
     * link row has been added for it.
     */
    protected final class PortInfo
    {
        public DRVLANConfiguration m_vlan;
        public DRMapItemID m_switchId;
        public boolean m_set = false;

        protected PortInfo(DRVLANConfiguration vlan, DRMapItemID switchId)
        {
            m_vlan = vlan;
            m_switchId = switchId;
        }
    }

    /**
     * Groups VLANInfo objects by switch id; addLink needs addSwitch to have been called for that
     * switch id first.
     */
    protected final class VLANMap
    {
        private HashMap m_map = new HashMap(); // key = DRMapItemID, value = VLANInfo

        public void addSwitch(DRNodeInfo switchInfo)
        {
            VLANInfo v = new VLANInfo(switchInfo);
            m_map.put(switchInfo.getId(), v);
        }

        public void addLink(DRMapItemID switchId, DRVLANConfiguration vlan, PortKey key, LinkWithVLANInfo lvi)
        {
            VLANInfo vlans = (VLANInfo)m_map.get(switchId);
            vlans.addLink(vlan, key, lvi);
        }

        public VLANInfo[] getVLANInfos()
        {
            // Arrays.sort uses VLANInfo.compareTo, giving descending VLAN count; the sort is
            // stable, so switches with equal counts keep the HashMap's unspecified iteration
            // order.
            VLANInfo[] vlans = (VLANInfo[])m_map.values().toArray(new VLANInfo[m_map.values().size()]);
            Arrays.sort(vlans);
            return vlans;
        }
    }

    /**
     * Serves as the row key within a VLAN table: rows sort by unit number, then by port number. A
     * second row with the same unit and port replaces the first in the TreeMap.
     */
    protected final class PortKey implements Comparable
    {
        public int m_unitNum;
        public int m_portNum;

        public PortKey(DRPortInfo port)
        {
            m_unitNum = port.getUnitNum();
            m_portNum = port.getPortNum();
        }

        public int compareTo(Object obj)
        {
            PortKey key = (PortKey)obj;

            if(m_unitNum < key.m_unitNum)
                return -1;
            if(m_unitNum > key.m_unitNum)
                return 1;
            if(m_portNum < key.m_portNum)
                return -1;
            if(m_portNum > key.m_portNum)
                return 1;
            return 0;
        }
    }

    /**
     * Holds one switch and, for each of its configured VLANs, a TreeMap of rows keyed by PortKey.
     */
    protected final class VLANInfo implements Comparable
    {
        public DRNodeInfo m_switch;
        private TreeMap m_vlans;

        protected VLANInfo(DRNodeInfo node)
        {
            m_switch = node;
            m_vlans = new TreeMap();
            Vector vlans = node.getConfiguredVLANs();
            for(int i=0; i<vlans.size(); i++)
            {
                DRVLANConfiguration c =  (DRVLANConfiguration)vlans.get(i);
                // Each VLAN starts with an empty row map, so getLinks returns an empty Vector for
                // a VLAN that received no rows.
                m_vlans.put(getKey(c), new TreeMap());
            }
        }

        public int getVLANCount()
        {
            return m_vlans.size();
        }

        public DRVLANConfiguration[] getOrderedVLANs()
        {
            // The order of the report tables and of the "vlaninfo" repeats comes from
            // getConfiguredVLANs(true).
            Vector vlans = m_switch.getConfiguredVLANs(true);
            DRVLANConfiguration[] ret = (DRVLANConfiguration[])vlans.toArray(new DRVLANConfiguration[vlans.size()-1]);

            return ret;
        }

        /**
         * The VLAN must be one of the switch's configured VLANs, because the constructor creates
         * row maps only for those.
         */
        public void addLink(DRVLANConfiguration vlan, PortKey key, LinkWithVLANInfo lwvi)
        {
            Object vlanKey = getKey(vlan);
            TreeMap m = (TreeMap)m_vlans.get(vlanKey);
            m.put(key, lwvi);
        }

        /**
         * Returns the rows in PortKey order, by unit and then by port.
         */
        public Vector getLinks(DRVLANConfiguration vlan)
        {
            Object key = getKey(vlan);
            Set s = ((TreeMap)m_vlans.get(key)).entrySet();
            Vector ret = new Vector(s.size());
            Iterator i = s.iterator();
            while(i.hasNext())
            {
                ret.add(((Map.Entry)i.next()).getValue());
            }

            return ret;
        }

        /* Sort in descending order of VLAN count */
        public int compareTo(Object obj)
        {
            int v1 = m_vlans.size();
            int v2 = ((VLANInfo)obj).m_vlans.size();

            if(v1 < v2)
                return 1;
            if(v1 > v2)
                return -1;
            return 0;
        }

        /**
         * @return An object to use for VLAN lookup.
         */
        private Object getKey(DRVLANConfiguration vlan)
        {
            return new VLANKey(vlan);
        }

        /**
         * Keys the per-VLAN maps, ordered by VLAN id and then by the configuration's hash code, so
         * configurations with the same id but different hash codes get separate maps. equals
         * follows compareTo.
         */
        private class VLANKey implements Comparable
        {
            private int m_id;
            private int m_hashcode;

            public VLANKey(DRVLANConfiguration vlan)
            {
                m_id = vlan.getId();
                m_hashcode = vlan.hashCode();
            }

            public boolean equals(Object obj)
            {
                return compareTo(obj) == 0;
            }

            public int compareTo(Object obj)
            {
                VLANKey key = (VLANKey)obj;

                if(m_id < key.m_id)
                    return -1;
                if(m_id > key.m_id)
                    return 1;
                if(m_hashcode < key.m_hashcode)
                    return -1;
                if(m_hashcode > key.m_hashcode)
                    return 1;
                return 0;
            }
        }
    }
}
