package com.calvavex.wsd.tns.util.gui.table.models;

import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRComparable;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The TableModel listing found nodes, submaps, clouds, links and VPNs
 */

public class NodeTableModel extends AbstractTableModel
{
    /**
     * the initial columns for the table
     */
    private static NodeTableColumn[] s_initializeColumns = new NodeTableColumn[]
    {
            NodeTableNameColumn.getNonSearchInstance(),
            NodeTableTypeColumn.getInstance(),
            NodeTableIPAddressColumn.getNonSearchInstance(),
            NodeTableMACAddressColumn.getNonSearchInstance()
    };

    private static Logger s_logger = Logger.getLogger(NodeTableModel.class.
            getName());

    // must be initialized before NOT_APPLICABLE
    private static ResourceHandler m_modelResources = ResourceHandler.getResourceHandler(
            "com/calvavex/wsd/tns/util/gui/table/models/" +
            "NodeTableModelResource"
                                                                                        );
    
    
    
        
    /**
     * Every model starts out sharing the same static array of singleton columns. setColumns
     * replaces the reference rather than editing the array, so other models keep theirs.
     */
    private NodeTableColumn[] m_columns = s_initializeColumns;

    /**
     * the vector of rows for the table
     */
    Vector m_rows = new Vector();

    /**
     * the current sorted column
     */
    private int m_sortColumn;

    /**
     * true if sorting ascending; false if sorting descending
     */
    private boolean m_bAscending = true;

    /**
     * Not-Applicable string
     */
    private static final String NOT_APPLICABLE =
                                                getLocalString(
                                                        "NOT_APPLICABLE");

    /**
     * Constructor
     */
    public NodeTableModel()
    {
        // Sorting starts on column 0, ascending, since m_bAscending defaults to true.
        m_sortColumn = 0;
    }

    /**
     * sets the columns that are shown
     * fires structure changed to perform repaints
     * @param  columns    an array of NodeTableColumns
     * @param sortColumn    the index of the column to sort by
     */
    public void setColumns(NodeTableColumn[] columns, int  sortColumn)
    {
        // The sort index is stored without a range check. compareTo treats an out-of-range index
        // as no column and orders by id alone.
        m_columns = columns;
        m_sortColumn = sortColumn;
        // Tells listeners that the whole column set changed, not just cell values.
        fireTableStructureChanged();
    }
    
    /**
     * Returns the live array, not a copy. Changing its elements alters this model without firing
     * any event.
     */
    public NodeTableColumn[] getColumns(){
        return m_columns;
    }

    /**
     * @return the number of columns for the TableModel
     */
    public int getColumnCount()
    {
        return m_columns.length;
    }

    /**
     * @return the name of the column specified by <b>index</b>
     */
    public String getColumnName(int index)
    {
        String name = null;

        // An out-of-range index returns null and logs at ERROR.
        if (index >= 0 && index < m_columns.length)
        {
            name = m_columns[index].getColumnName();
        }
        else if (s_logger.isEnabledFor(Level.ERROR))
        {
            s_logger.log(Level.ERROR,
                         "Unkown column requested in getColumnName()");
        }
        return name;
    }

    /**
     * @return the number of rows for the TableModel
     */
    public int getRowCount()
    {
        return m_rows.size();
    }


    /**
     * Returns null instead of throwing for an index outside 0..size-1.
     */
    public Row getRowAt(int index){
            if (index >= 0 && index < m_rows.size()) {
                return (Row)m_rows.elementAt(index);
            } else {
                return null;
            }
    }    
    
    /**
     * @return the value of the cell at <b>row</b>, <b>col</b>
     */
    public Object getValueAt(int row, int col)
    {
        String retval = null;

        // Only the column index is checked. A bad row index makes Vector.get throw
        // ArrayIndexOutOfBoundsException.
        if (col >= 0 && col < m_columns.length)
        {
            retval = m_columns[col].getValue((Row)m_rows.get(row));
        }
        else if (s_logger.isEnabledFor(Level.ERROR))
        {
            s_logger.log(Level.ERROR,
                         "Unkown column requested in getValueAt()");
        }
        // A null cell value and an unknown column both render as NOT_APPLICABLE, so this never
        // returns null.
        if (retval == null)
        {
            retval = NOT_APPLICABLE;
        }
        return retval;
    }

    /**
     * adds a row to the table
     */
    public void addRow(DRNodeInfo nodeinfo, DTDeviceTypeInfo dti,
                       DRUnitInfo unitInfo, String matchingText)
    {
        // The addRow methods only append. They fire no event and do not check for duplicates, so
        // callers must use isDuplicateRow and notify listeners themselves.
        NodeRow nr = new NodeRow(nodeinfo, dti, unitInfo, matchingText);
        m_rows.addElement(nr);
    }

    /**
     * adds a row to the table
     */
    public void addRow(DRSubnetInfo subnetInfo, DRMultinetInfo multinetInfo,
                       DRSubmapInfo submapInfo, String matchingText)
    {
        SubmapRow chr = new SubmapRow(subnetInfo, multinetInfo, submapInfo,
                                      matchingText);
        m_rows.addElement(chr);
    }


    /**
     * adds a row to the table
     */
    public void addRow(DRCloudInfo cloudInfo, String matchingText)
    {
        CloudRow cr = new CloudRow(cloudInfo, matchingText);
        m_rows.addElement(cr);
    }


    /**
     * adds a row to the table
     */
    public void addRow(DRLinkInfo linkInfo,
                       DRMapItemInfo mapItemOnConnection1,
                       DRMapItemInfo mapItemOnConnection2,
                       DRPortInfo portOnConnection1,
                       DRPortInfo portOnConnection2,
                       DRPortAggregationInfo portAggregationOnConnection1,
                       DRPortAggregationInfo portAggregationOnConnection2,
                       DRMapItemID matchingMapItemID,
                       String matchingText, String otherEndMatchingText
                       )
    {
        // matchingMapItemID and otherEndMatchingText are stored exactly as given; nothing here
        // derives them from the link.
        LinkRow lr = new LinkRow(linkInfo, mapItemOnConnection1, mapItemOnConnection2,
                                 portOnConnection1, portOnConnection2,
                                 portAggregationOnConnection1, portAggregationOnConnection2,
                                 matchingMapItemID,
                                 matchingText, otherEndMatchingText);
        m_rows.addElement(lr);
    }


    /**
     * adds a row to the table
     */
    public void addRow(DRVPNInfo vpnInfo,
                       DRNodeInfo node1,
                       DRNodeInfo node2,
                       DRNodeID matchingNodeID,
                       String matchingText, String otherEndMatchingText
                       )
    {
        VPNRow vrow = new VPNRow(vpnInfo, node1, node2, matchingNodeID,
                                 matchingText, otherEndMatchingText);
        m_rows.addElement(vrow);
    }


    /**
     * returns true if a row with the same id already exists in the model
     */
    public boolean isDuplicateRow(Row row)
    {
        // A duplicate means the same id via Row.equals, whatever the row type or matching text.
        // The scan covers every row even after a hit.
        boolean foundMatch = false;

        for (int i = 0; i < m_rows.size(); i++)
        {
            Row currentRow = (Row) m_rows.elementAt(i);

            if (currentRow.equals(row))
            {
                foundMatch = true;
            }
        }

        return foundMatch;
    }

    /**
     * empties the table
     */
    public void emptyTable()
    {
        // lastRow is taken before clearing because the delete event needs the old range. For
        // example, 5 rows fire a deletion of rows 0..4. An empty table fires nothing.
        if (m_rows.size() > 0)
        {
            int lastRow = m_rows.size() - 1;
            m_rows.removeAllElements();
            fireTableRowsDeleted(0, lastRow);
        }
    }

    /**
     * @return the index of the sort column
     */
    public int getSortColumn()
    {
        return m_sortColumn;
    }

    /**
     * @return true if the sort is ascending
     */
    public boolean isSortAscending()
    {
        return m_bAscending;
    }

    /**
     * sorts the table by the given column.
     */
    public void sortByType(int column, boolean ascending)
    {
        // These must be set before the rows go into the sorted list, because Row.compareTo reads
        // them to order the rows.
        m_sortColumn = column;
        m_bAscending = ascending;

        DRSortedList list = new DRSortedList();

        for (int i = 0; i < m_rows.size(); i++)
        {
            Row row = (Row) m_rows.elementAt(i);
            list.addElement(row);
        }

        // Rows are copied back in list order. No table event is fired here.
        m_rows.removeAllElements();

        for (int i = 0; i < list.size(); i++)
        {
            Row row = (Row) list.elementAt(i);
            m_rows.addElement(row);
        }


    }

    /**
     * @return the a string from the resource bundle, given
     * the locale name of the string
     *
     * @param key the name of the string in the resource bundle
     * @return the value of the string specified by <b>key</b>
     */
    private static String getLocalString(String key)
    {
        // m_modelResources is declared above NOT_APPLICABLE, and static fields initialize in
        // textual order. Moved below, it would still be null when NOT_APPLICABLE's initializer
        // calls here.
        return m_modelResources.getString(key);
    }

    /**
     * This is an inner, non-static class. Each row is tied to the model that created it and sorts
     * by that model's current columns and direction.
     */
    public abstract class Row extends Object implements DRComparable
    {
        private String m_matchingText;

        public Row(String matchingText)
        {
            m_matchingText = matchingText;
        }


        public String getMatchingText()
        {
            return m_matchingText;
        }


        /**
         * The id is the row's identity for equals, duplicate checks and the final sort tiebreak.
         */
        public abstract DRItemID getId();

        /**
         * Only the id counts; matching text and row subtype are ignored.
         */
        public boolean equals(Object o)
        {
            if (o instanceof NodeTableModel.Row)
            {
                Row nr = (Row) o;

                return (nr.getId().equals(this.getId()));

            }
            return false;
        }

        /**
         * Rows are ordered by the sort column, then by id. A full tie returns 1, so no two rows
         * ever compare as 0. Descending flips the sign of the whole result, tiebreak included; for
         * example, an id result of -1 becomes 1.
         */
        public int compareTo(Object o)
        {
            int result;

            // The argument is cast without a check, so only Row instances may be compared.
            NodeTableModel.Row ntmr = (NodeTableModel.Row) o;

            if (m_sortColumn >= 0 && m_sortColumn < m_columns.length)
            {
                result = m_columns[m_sortColumn].compareRows(this, ntmr);
            }
            else
            {
                result = 0;
            }

            if (result == 0)
            {
                result = getId().compareTo(ntmr.getId());
                if (result == 0)
                {
                    result = 1;
                }
            }

            if (!m_bAscending)
            {
                result *= -1;
            }

            return result;
        }


        /**
         * Each subclass repeats the same body so that this has the subclass type. That makes the
         * compiler pick the matching NodeTableColumn.getValue overload.
         */
        public abstract String getValue(NodeTableColumn nodeTableColumn);


    }


    /**
     * this row class has node info, dti, and unit info
     */
    public class NodeRow extends Row
    {
        private DRNodeInfo m_nodeinfo;
        private DTDeviceTypeInfo m_dti;
        private DRUnitInfo m_unitInfo;

        public NodeRow(DRNodeInfo nodeinfo, DTDeviceTypeInfo dti,
                       DRUnitInfo unitInfo, String matchingText)
        {
            super(matchingText);
            m_nodeinfo = nodeinfo;
            m_dti = dti;
            m_unitInfo = unitInfo;
        }

        public DRNodeInfo getNodeInfo()
        {
            return m_nodeinfo;
        }

        public DTDeviceTypeInfo getDeviceTypeInfo()
        {
            return m_dti;
        }

        public DRUnitInfo getUnitInfo()
        {
            return m_unitInfo;
        }

        /**
         * A null node info gives a null id.
         */
        public DRItemID getId()
        {
            DRItemID itemID = null;
            if (null != m_nodeinfo)
            {
                itemID = m_nodeinfo.getId();
            }
            return itemID;
        }

        /**
         * Passes this as a NodeRow, which selects the column's NodeRow overload.
         */
        public String getValue(NodeTableColumn nodeTableColumn)
        {
            /*
            We are violating the first rule of OOP
            "Objects should not ask questions of other people, they should do it themselves"

            */
            return nodeTableColumn.getValue(this);
        }

    }

    /**
     * this row class has combinedsubmap info
     */
    public class SubmapRow extends Row
    {
        private DRSubnetInfo m_subnetInfo;
        private DRMultinetInfo m_multinetInfo;
        private DRSubmapInfo m_submapInfo;

        public SubmapRow(DRSubnetInfo subnetInfo, DRMultinetInfo multinetInfo,
                         DRSubmapInfo submapInfo, String matchingText)
        {
            super(matchingText);
            m_subnetInfo = subnetInfo;
            m_multinetInfo = multinetInfo;
            m_submapInfo = submapInfo;
        }

        public DRSubnetInfo getSubnetInfo()
        {
            return m_subnetInfo;
        }

        public DRMultinetInfo getMultinetInfo()
        {
            return m_multinetInfo;
        }

        /**
         * Requires non-null submap info. The id comes from the submap, not from the subnet or
         * multinet.
         */
        public DRItemID getId()
        {
            return m_submapInfo.getId();
        }

        public DRSubmapInfo getSubmapInfo()
        {
            return m_submapInfo;
        }

        /**
         * Passes this as a SubmapRow, which selects the column's SubmapRow overload.
         */
        public String getValue(NodeTableColumn nodeTableColumn)
        {
            /*
            We are violating the first rule of OOP
            "Objects should not ask questions of other people, they should do it themselves"

            */
            return nodeTableColumn.getValue(this);
        }
    }

    /**
     * this row class has cloud info
     */
    public class CloudRow extends Row
    {
        DRCloudInfo m_cloudInfo = null;

        public CloudRow(DRCloudInfo cloudInfo, String matchingText)
        {
            super(matchingText);
            m_cloudInfo = cloudInfo;
        }

        public DRItemID getId()
        {
            // Requires non-null cloud info.
            return m_cloudInfo.getId();
        }

        public DRCloudInfo getCloudInfo()
        {
            return m_cloudInfo;
        }

        /**
         * Passes this as a CloudRow, which selects the column's CloudRow overload.
         */
        public String getValue(NodeTableColumn nodeTableColumn)
        {
            /*
            We are violating the first rule of OOP
            "Objects should not ask questions of other people, they should do it themselves"

            */
            return nodeTableColumn.getValue(this);
        }
    }


    /**
     * this row class has linkInfo, mapItemOnConnection1, mapItemOnConnection2
     */
    public class LinkRow extends Row
    {
        DRLinkInfo m_linkInfo;

        private DRMapItemInfo m_mapItemOnConnection1;
        private DRMapItemInfo m_mapItemOnConnection2;

        private DRPortInfo m_portOnConnection1;
        private DRPortInfo m_portOnConnection2;

        private DRPortAggregationInfo m_portAggregationOnConnection1;
        private DRPortAggregationInfo m_portAggregationOnConnection2;

        DRMapItemID m_matchingMapItemID;

        private String m_otherEndMatchingText;


        public LinkRow(DRLinkInfo linkInfo,
                       DRMapItemInfo mapItemOnConnection1,
                       DRMapItemInfo mapItemOnConnection2,
                       DRPortInfo portOnConnection1,
                       DRPortInfo portOnConnection2,
                       DRPortAggregationInfo portAggregationOnConnection1,
                       DRPortAggregationInfo portAggregationOnConnection2,
                       DRMapItemID matchingMapItemID,
                       String matchingText, String otherEndMatchingText
                       )
        {
            super(matchingText);
            m_linkInfo = linkInfo;
            m_mapItemOnConnection1 = mapItemOnConnection1;
            m_mapItemOnConnection2 = mapItemOnConnection2;

            m_portOnConnection1 = portOnConnection1;
            m_portOnConnection2 = portOnConnection2;

            m_portAggregationOnConnection1 = portAggregationOnConnection1;
            m_portAggregationOnConnection2 = portAggregationOnConnection2;

            m_matchingMapItemID = matchingMapItemID;
            m_otherEndMatchingText = otherEndMatchingText;
        }

        /**
         * The id comes from the link, so rows for the same link are duplicates whichever end or
         * port matched.
         */
        public DRItemID getId()
        {
            return m_linkInfo.getId();
        }

        public DRLinkInfo getLinkInfo()
        {
            return m_linkInfo;
        }

        public DRMapItemInfo getMapItemOnConnection1()
        {
            return m_mapItemOnConnection1;
        }

        public DRMapItemInfo getMapItemOnConnection2()
        {
            return m_mapItemOnConnection2;
        }

        public DRPortAggregationInfo getPortAggregationOnConnection1()
        {
            return m_portAggregationOnConnection1;
        }

        public DRPortAggregationInfo getPortAggregationOnConnection2()
        {
            return m_portAggregationOnConnection2;
        }

        public DRPortInfo getPortOnConnection1()
        {
            return m_portOnConnection1;
        }

        public DRPortInfo getPortOnConnection2()
        {
            return m_portOnConnection2;
        }

        public DRMapItemID getMatchingMapItemID()
        {
            return m_matchingMapItemID;
        }


        public String getOtherEndMatchingText()
        {
            return m_otherEndMatchingText;
        }


        /**
         * Passes this as a LinkRow, which selects the column's LinkRow overload.
         */
        public String getValue(NodeTableColumn nodeTableColumn)
        {
            /*
            We are violating the first rule of OOP
            "Objects should not ask questions of other people, they should do it themselves"

            */
            return nodeTableColumn.getValue(this);
        }
    }




    /**
     * this row class has vpnInfo, node1, node2
     */
    public class VPNRow extends Row
    {
        private DRVPNInfo m_vpnInfo;
        private DRNodeInfo m_node1;
        private DRNodeInfo m_node2;

        private DRNodeID m_matchingNodeID;

        private String m_otherEndMatchingText;


        public VPNRow(DRVPNInfo vpnInfo,
                      DRNodeInfo node1,
                      DRNodeInfo node2,
                      DRNodeID matchingNodeID,
                      String matchingText, String otherEndMatchingText
                      )
        {
            super(matchingText);
            m_vpnInfo = vpnInfo;
            m_node1 = node1;
            m_node2 = node2;
            m_matchingNodeID = matchingNodeID;
            m_otherEndMatchingText = otherEndMatchingText;
        }

        /**
         * The id comes from the VPN, so rows for the same VPN are duplicates whichever node
         * matched.
         */
        public DRItemID getId()
        {
            return m_vpnInfo.getId();
        }

        public DRVPNInfo getVpnInfo()
        {
            return m_vpnInfo;
        }

        public DRNodeInfo getNode1()
        {
            return m_node1;
        }

        public DRNodeInfo getNode2()
        {
            return m_node2;
        }

        public DRNodeID getMatchingNodeID()
        {
            return m_matchingNodeID;
        }

        public String getOtherEndMatchingText()
        {
            return m_otherEndMatchingText;
        }


        /**
         * Passes this as a VPNRow, which selects the column's VPNRow overload.
         */
        public String getValue(NodeTableColumn nodeTableColumn)
        {
            /*
            We are violating the first rule of OOP
            "Objects should not ask questions of other people, they should do it themselves"

            */
            return nodeTableColumn.getValue(this);
        }
    }


}
