/*
 * Turns the results of a merge, held in a shared MergeReportData, into the tables, repeat counts
 * and formatted text that a report asks for by id. getTableData handles the tables in order.
 * Topology and property tables are filled straight away. VPN and VLAN tables each get one
 * TableTracker placeholder, which is later replaced by a run of one-row tables, one per change,
 * grouped by device pair or by VLAN device. getRepeatCount and getArguments use the repeat
 * context's instance numbers to find the same device, pair and change again and format its text.
 * setData has to be called first, since all three read s_data.
 */
package com.calvavex.wsd.tns.server.tools.reporter;

import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.tools.merge.MGVLANMergeInfo;
import com.calvavex.wsd.tns.server.tools.merge.MGVPNPropertyChange;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class provides the methoid by which dynamic data is retrieved from
 * the Merge operation.
 * 
 */
public class MergeReporterClient implements ReporterClientIfc
{
    private static Logger s_logger =
        Logger.getLogger(MergeReporterClient.class.getName());

    /**
     * These three ids are compared exactly, while getPropertyChange matches the VPN and VLAN ids
     * below by prefix, so an id that only starts with one of them still maps to its change type.
     */
    private static final String TOPO_CHANGES_ID = "topology_changes";
    private static final String DEVICE_ID = "device";
    private static final String DEVICE_PAIR_ID = "device_pair";

    /**
     * These name sub-tables of the topology table and are turned into topology types by
     * getTopologyType.
     */
    private static final String CLOUD_ID = "cloud";
    private static final String PROPS_ID = "properties";
    private static final String LAYER4_ID = "layer4";
    private static final String WEBCACHE_ID = "webcache";

    private static final String VPN_ADD_ID = "vpn_added";
    private static final String VPN_DELETE_ID = "vpn_removed";
    private static final String VPN_CHANGE_ID = "vpn_changes";
    
    private static final String VLAN_ADDED_ID = "vlan_added";
    private static final String VLAN_DEL_ID = "vlan_removed";
    private static final String VLAN_CHANGE_ID = "vlan_changes";

    /**
     * Static, so data set through any instance is what getTableData, getArguments and
     * getRepeatCount of every instance read.
     */
    private static MergeReportData s_data;
    private ResourceHandler m_rb;

    /**
     * Constructs the client and gets the resources.
     */
    public MergeReporterClient()
    {
        try
        {
            // The bundle supplies the message patterns, keyed by the IDS_ names, that
            // MessageFormat fills in below.
            m_rb = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/server/tools/reporter/MergeReport");
        } catch (MissingResourceException e)
        {
            // A missing bundle is only logged at debug level, and m_rb is left unset.
            if (s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, "Missing resources for merge reporter", e);
        }
    }

    /**
     * Gets an array of vectors containing the data. First and foremost
     * this collects the all the VPNs in order and then organises all the
     * VLANs to ensure that the correct ones follow any VPN details.
     */
    public Vector[] getTableData(String id, TableInfo[] tables, List deviceSelection)
    {
        // Each element ends up as one Vector of rows, but while tables are being added it may also
        // hold the two TableTracker placeholders.
        Vector tableData = new Vector();
        TableTracker vlanTracker = new TableTracker();
        TableTracker vpnTracker = new TableTracker();

        // Tables are added in their given order, and VPN and VLAN tables only register a
        // placeholder. doVPNs and then doVlans replace the placeholders, each finding its own by
        // indexOf when it starts, so VPN rows inserted first shift the VLAN placeholder without
        // losing it.
        for (int i = 0; i < tables.length; i++)
            addTable(tables[i], tableData, vpnTracker, vlanTracker);

        // Do VPNs
        doVPNs(tableData, vpnTracker);
        
        // Do VLANs
        doVlans(tableData, vlanTracker);
        
        // Both placeholders are gone by now, which this conversion needs, because a TableTracker
        // element in a Vector array would raise an ArrayStoreException.
        return (Vector[]) tableData.toArray(new Vector[tableData.size()]);
    }

    /**
     * Gets a vector of dynamic arguments.
     */
    public Object[] getArguments(String id, RepeatContext context, int tableIndex)
    {
        // Only ret[0] is ever set, and for ids not handled below it stays null.
        Object[] ret = new Object[1];

        if (id.equals(TOPO_CHANGES_ID))
        {
            if (s_data.getNumberOfChanges() > 0)
            {
                int nodes = s_data.getNumberOfNodes();

                // For example, with changes present, no topology changes and 4 nodes, the devices
                // pattern is formatted with 4. Any topology change, or zero nodes, gives an empty
                // string instead.
                if (s_data.getTopologyChanges() == 0 && nodes > 0)
                {
                    ret[0] = MessageFormat.format(m_rb.getString("IDS_DevicesFormat"),
                                                  new Integer(nodes));
                }
                else
                {
                    ret[0] = new String();
                }
            }
            else // none
            {
                // No changes at all gives the nothing-to-report text.
                ret[0] = m_rb.getString("IDS_Nothing_to_report");
            }
        }
        else if (id.equals(DEVICE_ID))
        {
            // The current device repeat's instance number picks the n-th VLAN device, in the same
            // order getRepeatCount counts and doVlans walks.
            DRNodeInfo node = getDevice(context.getInstanceNumber(DEVICE_ID));
            ret[0] = MessageFormat.format(m_rb.getString("IDS_NameFormat"),
                                          node.getDisplayName());
        }
        else if (id.equals(DEVICE_PAIR_ID))
        {
            // A device pair is a two-element array, and both display names go into the pattern.
            DRMapItemInfo[] devicePair = getDevicePair(context.getInstanceNumber(DEVICE_PAIR_ID));
            ret[0] = MessageFormat.format(m_rb.getString("IDS_DevicePairFormat"),
                                           devicePair[0].getDisplayName(),
                                           devicePair[1].getDisplayName());
        }
        else
        {
            // Any other id is a change type: 3, 4 and 5 are VLANs added, removed and modified per
            // device, and 8 is VPNs modified per device pair.
            int change = getPropertyChange(id);
            Vector tables;

            switch (change)
            {
                // Get VLAN details (added, removed, modified)
                case 3:
                case 4:
                case 5:
                {
                    DRNodeInfo node = getDevice(context.getInstanceNumber(DEVICE_ID));
                    tables = (Vector) s_data.getChange(change, node);
                    MGVLANMergeInfo vlan;
                    
                    // Entries in the modified list are two-element MGVLANMergeInfo arrays, while
                    // the added and removed lists hold single entries.
                    if (change == 5)
                    {
                        // Use the second vlan of the modified pair
                        vlan = ((MGVLANMergeInfo[]) tables.get(context.getInstanceNumber(id)))[1];
                    }
                    else
                    {
                        vlan = (MGVLANMergeInfo)tables.get(context.getInstanceNumber(id));
                    }

                    // includeL3 is false only for modified VLANs, so added and removed VLANs get
                    // the layer 3 pattern.
                    ret[0] = getVLANDetails(vlan, change != 5);

                    break;
                }

                // Get VPN details (modified)
                case 8:
                {
                    DRMapItemInfo[] devicePair = getDevicePair(context.getInstanceNumber(DEVICE_PAIR_ID));
                    tables = (Vector)s_data.getChange(change, devicePair[0], devicePair[1]);
                    // For a modified VPN only the new VPN info is formatted. Added and removed
                    // VPNs (6 and 7) get no text here and fall to the default.
                    DRVPNInfo vpn = ((MGVPNPropertyChange)tables.get(context.getInstanceNumber(id))).getNewVPNInfo();
                    ret[0] = getVPNDetails(vpn);
                }
                break;
                
                // Reached for types 0, 1, 2, 6, 7 and for unknown ids (-1), leaving ret[0] null.
                default:
                    if (s_logger.isEnabledFor(Level.DEBUG))
                        s_logger.log(Level.DEBUG, "MRC: Dynamic text section not recognised! " + id);
                    break;
            }
        }

        return ret;
    }

    /**
     * Gets a repeat count.
     */
    public int getRepeatCount(String id, RepeatContext context)
    {
        // Zero is the result for unknown ids and for a device or pair with no changes of the
        // requested type.
        int repeatCount = 0;

        // One device repeat per VLAN key, matching how getDevice indexes the keys.
        if (id.equals(DEVICE_ID))
            repeatCount = s_data.getVLANKeys().size();
        else if (id.equals(DEVICE_PAIR_ID))
            repeatCount = s_data.getDevicePairs().size();
        else
        {
            int change = getPropertyChange(id);
            Vector tables;

            switch (change)
            {
                // VLAN added, removed, modified
                case 3:
                case 4:
                case 5:
                {
                    // The enclosing device repeat's instance number picks the device, as in
                    // getArguments, so this count and the rows fetched there come from the same
                    // list.
                    DRNodeInfo node = getDevice(context.getInstanceNumber(DEVICE_ID));
                    tables = (Vector) s_data.getChange(change, node);

                    // A null list means no changes of this type for the device and counts as zero.
                    if (tables != null)
                        repeatCount = tables.size();

                    break;
                }
                // VPN added, removed, modified
                case 6:
                case 7:
                case 8:
                {
                    // VPN changes are looked up with both items of the device pair.
                    DRMapItemInfo[] devicePair = getDevicePair(context.getInstanceNumber(DEVICE_PAIR_ID));
                    tables = (Vector)s_data.getChange(change, devicePair[0], devicePair[1]);

                    if (tables != null)
                        repeatCount = tables.size();
                }
                break;

                default:
                    if (s_logger.isEnabledFor(Level.DEBUG))
                        s_logger.log(Level.DEBUG, "Repeat block not recognised! " + id);
                    break;
            }
        }

        return repeatCount;
    }

    /**
     * Sets the data for use duing the report generation.
     */
    public void setData(MergeReportData data)
    {
        // Replaces the shared data for every instance, and must come before tables, counts or
        // arguments are requested.
        s_data = data;
    }

    /**
     * Returns the device node at the given position in the vlan keys.
     */
    private DRNodeInfo getDevice(int number)
    {
        // Keys can only be reached by iteration, so the first number keys are skipped. For
        // example, number 2 skips two keys and returns the device for the third. number must be
        // below the key count, or next() throws NoSuchElementException.
        Iterator iter = s_data.getVLANKeys().iterator();

        for (; number > 0; number--)
            iter.next();

        return (DRNodeInfo)s_data.getVLANDevice(iter.next());
    }

    /**
     * Gets the device pair for the given number.
     */
    private DRMapItemInfo[] getDevicePair(int number)
    {
        // number indexes the device-pair list directly, the same list doVPNs iterates.
        return (DRMapItemInfo[]) s_data.getDevicePairs().get(number);
    }

    /**
     * Adds a suitable table to the tableData vector having first converted
     * it to the data that should be displayed.
     */
    private void addTable(TableInfo table, Vector tableData,
                          TableTracker vpnTracker, TableTracker vlanTracker)
    {
        String id = table.getId();

        // The topology table is compound. Each sub-table becomes its own entry in tableData, with
        // one row per connection holding its device and ports.
        if (id.equals(TOPO_CHANGES_ID))
        {
            SimpleTableInfo[] sti = ((CompoundTableInfo) table).m_tables;

            for (int i = 0; i < sti.length; i++)
            {
                Vector v = new Vector();
                // Sub-table ids map to topology type 2 for device, 1 for cloud and 0 for anything
                // else.
                int type = getTopologyType(sti[i].getId());
                Iterator iter = s_data.getTopology(type);

                while (iter.hasNext())
                {
                    // getTopology iterates map entries, and only the ConnectionDetails values are
                    // used.
                    ConnectionDetails details = (ConnectionDetails)((Map.Entry)iter.next()).getValue();
                    v.add(details.getDeviceAndPorts());
                }
                
                // Added even when empty, so that entries stay aligned one per sub-table.
                tableData.add(v);
            }

            return;
        }

        int change = getPropertyChange(id);
        
        switch (change)
        {
            // Property, layer 4 and webcache changes
            case 0:
            case 1:
            case 2:
                // A new Vector is built from the change list, so the report table is a separate
                // list from the one getChanges returned.
                tableData.add(new Vector(s_data.getChanges(change)));
                break;
            
            case 6:
            case 7:
            case 8:
                // This table will be added later as we are collecting
                // the whole list of any types before adding VLANs to
                // which they may relate.
                vpnTracker.trackTable(change, tableData);
                break;
                
            case 3:
            case 4:
            case 5:
                // This table will be added later as we are collecting
                // the whole list of any types before adding VPNs to
                // which they may relate.
                vlanTracker.trackTable(change, tableData);
                break;
                
            // The empty placeholder keeps one entry per given table, so later tables still line up
            // with their index.
            default:
                // Add an empty table as a placeholder.
                tableData.add(new Vector(0));
                
                if (s_logger.isEnabledFor(Level.DEBUG))
                    s_logger.log(Level.DEBUG, "MRC: Table not recognised! " + id);
                break;
        }
    }
    
    /**
     * Processes the VPN tables.
     */
    private void doVPNs(Vector tableData, TableTracker vpnTracker)
    {
        // Holds change types in the order their tables were first met, with -1 in unused slots.
        int[] tableOrder = vpnTracker.getTableOrder();
        // Rows are inserted one after another right after the placeholder, and once the
        // placeholder is removed they take its place. For example, with the placeholder at 2,
        // three rows go to 3, 4 and 5, and after removal they sit at 2, 3 and 4.
        int tablePosition = vpnTracker.getPosition();
        Iterator iter = s_data.getDevicePairs().iterator();
        
        while (iter.hasNext())
        {
            DRMapItemInfo[] devicePair = (DRMapItemInfo[]) iter.next();
            
            // Rows are grouped by device pair first, then by change type. For example, with
            // vpn_added before vpn_removed, pair A having one added and two removed VPNs and pair
            // B one added gives A-added, A-removed, A-removed, B-added.
            for (int i = 0; i < tableOrder.length; i++)
            {
                Vector v = (Vector)s_data.getChange(tableOrder[i], devicePair[0], devicePair[1]);
                
                if (v != null)
                {
                    for (int j = 0; j < v.size(); j++)
                    {
                        // Each change becomes a separate one-row table.
                        Vector nv = new Vector(1);
                        nv.add(v.get(j));
                        tablePosition++;
                        tableData.add(tablePosition, nv);
                    }
                }                    
            }
        }
        
        // Removing the placeholder closes the gap and leaves tableData holding only Vectors.
        vpnTracker.remove();
    }

    /**
     * Processes the VLAN tables.
     */
    private void doVlans(Vector tableData, TableTracker vlanTracker)
    {
        // Same scheme as doVPNs, but grouped by VLAN key through getChangesByKey.
        int[] tableOrder = vlanTracker.getTableOrder();
        int tablePosition = vlanTracker.getPosition();
        Iterator iter = s_data.getVLANKeys().iterator();
        
        while (iter.hasNext())
        {
            Object key = iter.next();
            
            for (int i = 0; i < tableOrder.length; i++)
            {
                Vector v = s_data.getChangesByKey(tableOrder[i], key);
                
                if (v != null)
                {                    
                    for (int n = 0; n < v.size(); n++)
                    {
                        Vector nv = new Vector(1);
                        nv.add(v.get(n));
                        
                        // VLAN modified
                        if (tableOrder[i] == 5)
                        {
                            // A modified VLAN adds two tables, while added and removed VLANs add
                            // one each. The first is the same one-row table again when the two
                            // VLANs' names with ID differ, or an empty table when they match, and
                            // the one-row table follows.
                            MGVLANMergeInfo[] vlan = (MGVLANMergeInfo[]) v.get(n);

                            if (showVlanDetails(vlan[0].m_vlan, vlan[1].m_vlan))
                            {
                                tablePosition++;
                                tableData.add(tablePosition, nv);
                            }
                            else // Add blank table
                            {
                                tablePosition++;
                                tableData.add(tablePosition, new Vector(0));
                            }
                        }
                        
                        // When the names differ, the same nv object is inserted twice, so both
                        // entries share one row vector.
                        tablePosition++;
                        tableData.add(tablePosition, nv);
                    }
                }
            }
        }
        
        // As in doVPNs, the placeholder has to be gone before getTableData converts the list to an
        // array.
        vlanTracker.remove();
    }
    
    /**
     * Decides whether vlan details should be shown, i.e. whether the
     * names with ID of the two vlans differ.
     */
    private boolean showVlanDetails(DRVLANConfiguration vlan1, DRVLANConfiguration vlan2)
    {
        // Uses exact string equality, so any difference in the name-with-ID text shows details.
        return !vlan1.getNameWithID().equals(vlan2.getNameWithID());
    }
    
    /**
     * Gets the topology type from the passed id.
     */
    private int getTopologyType(String id)
    {
        int ret;
        
        // Any id other than device or cloud falls to type 0.
        if (id.equals(DEVICE_ID))
            ret = 2;
        else if (id.equals(CLOUD_ID))
            ret = 1;
        else
            ret = 0;
        
        return ret;
    }
    
    /**
     * Gets a change type constant for report match purposes.
     */
    private int getPropertyChange(String id)
    {
        int ret;

        // Property, layer 4 and webcache ids must match exactly, while VPN and VLAN ids are prefix
        // tests checked in this order. The results are 0-2 for those three, 3-5 for VLANs added,
        // removed and modified, 6-8 for VPNs added, removed and modified, and -1 otherwise.
        if (id.equals(PROPS_ID))
            ret = 0;
        else if (id.equals(LAYER4_ID))
            ret = 1;
        else if (id.equals(WEBCACHE_ID))
            ret = 2;
        else if (id.startsWith(VPN_ADD_ID))
            ret = 6;
        else if (id.startsWith(VPN_DELETE_ID))
            ret = 7;
        else if (id.startsWith(VPN_CHANGE_ID))
            ret = 8;
        else if (id.startsWith(VLAN_ADDED_ID))
            ret = 3;
        else if (id.startsWith(VLAN_DEL_ID))
            ret = 4;
        else if (id.startsWith(VLAN_CHANGE_ID))
            ret = 5;
        else
            ret = -1;
        
        return ret;
    }

    /**
     * Gets a formatted VPN setting.
     */
    private String getVPNDetails(DRVPNInfo vpn)
    {
        // Only the first VPN info of the DRVPNInfo is used, and its name and protocol description
        // fill the pattern.
        return MessageFormat.format(m_rb.getString("IDS_VPNDetails"),
                                    vpn.getVPNInfo1().getName(),
                                    vpn.getVPNInfo1().getProtocolDescription());
    }
    
    /**
     * Gets the details of the vlan.
     * @param vlan - The vlan to use for details.
     * @param includeL3 - whether we should get L3 details as well if present.
     */
    private String getVLANDetails(MGVLANMergeInfo vlan,
                                  boolean includeL3)
    {
        // includeL3 picks both the pattern and whether DRTools adds layer 3 details to the
        // description, which also uses the VLAN's unit.
        String key = m_rb.getString(includeL3 ? "IDS_VLANL3Details" : "IDS_VLANDetails");
        return MessageFormat.format(key,
                                    DRTools.getVLANName(vlan.m_vlan.getName()),
                                    DRTools.getVLANDescr(vlan.m_vlan,
                                                         includeL3,
                                                         vlan.m_unit));
    }


    /**
     * Holds a kind of tracking position.
     */
    private final class TableTracker
    {
        /**
         * Up to three change types, in the order their tables were first tracked, with -1 marking
         * an empty slot.
         */
        protected int[] m_order = new int[3];
        /**
         * The list this tracker placed itself in, null until the first trackTable call.
         */
        protected Vector m_tableData;
        
        protected TableTracker()
        {
            for (int i = 0; i < m_order.length; i++)
                m_order[i] = -1;
        }
        
        protected void trackTable(int change, Vector tableData)
        {
            int i = 0;
            
            // A change type already recorded returns early, so a repeated table id is kept once
            // and gets no slot of its own. Each tracker only receives three distinct types, so a
            // free slot is found within the array.
            while (m_order[i] != -1)
            {
                if (m_order[i] == change || i == m_order.length)
                    return;
                
                i++;
            }
            
            m_order[i] = change;
            
            // Only the first tracked table appends the tracker as a placeholder, so all tables of
            // one kind share one slot at the first one's position.
            if (m_tableData == null)
            {
                m_tableData = tableData;
                m_tableData.add(this);
            }
        }

        public int[] getTableOrder()
        {
            return m_order;
        }

        public int getPosition()
        {
            // -1 when no table of this kind was tracked.
            return m_tableData != null ? m_tableData.indexOf(this) : -1;
        }
        
        protected void remove()
        {
            // Guarded because a tracker that never tracked a table was never added to tableData.
            if (m_tableData != null)
                m_tableData.remove(this);
        }        
    }
}
