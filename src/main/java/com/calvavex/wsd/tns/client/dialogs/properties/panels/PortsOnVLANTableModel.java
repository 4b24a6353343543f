package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.FakeResourceHandler;
import com.calvavex.wsd.tns.util.data.DataStringizer;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.Comparator;
import java.util.List;
import java.util.MissingResourceException;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Table model for the ports on a VLAN.
 */
public class PortsOnVLANTableModel extends AbstractTableModel
{
    private static Logger s_logger = Logger.getLogger(PortsOnVLANTableModel.class.getName());
    /**
     * The number of columns of which VLAN tables consist.
     */
    private static final int NUM_COLUMNS = 3;
    /**
     * Column for the unit and port information.
     */
    public static final int UNIT_AND_PORT_COLUMN = 0;
    /**
     * Column for what the port is connected to.
     */
    public static final int CONNECTED_TO_COLUMN = 1;
    /**
     * Column for whether the port is tagged in the VLAN.
     */
    public static final int TAGGED_COLUMN = 2;

    /**
     * List of elements
     */
    private List m_items = null;
    /**
     * Resource handler for localized strings for this table.
     */
    private static ResourceHandler s_bundle;
    /**
     * Bundle loading happens once per class. On failure a FakeResourceHandler takes its place, so
     * later getString/getInteger calls still have a handler to call.
     */
    static
    {
        try
        {
            s_bundle = ResourceHandler.getResourceHandler(
                "com.calvavex.wsd.tns.client.dialogs.properties.panels.PortsOnVLANTable");
        }
        catch (MissingResourceException e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, "Failed to load VLAN/tag table resource bundle - ", e);
            }
            s_bundle = new FakeResourceHandler();
        }
    }

    /**
     * Get the number of columns.
     *
     * @return - number of columns
     */
    public int getColumnCount()
    {
        return NUM_COLUMNS;
    }
    /**
     * Get the column name for a colum.
     *
     * @param - i     The column for which to get the name
     */
    public String getColumnName(int i)
    {
        // An index outside the three columns yields a null name.
        String name = null;
        switch (i)
        {
            case UNIT_AND_PORT_COLUMN:
            {
                name = s_bundle.getString("IDS_TABLE_UnitAndPortColumn");
                break;
            }
            case CONNECTED_TO_COLUMN:
            {
                name = s_bundle.getString("IDS_TABLE_ConnectedToColumn");
                break;
            }
            case TAGGED_COLUMN:
            {
                name = s_bundle.getString("IDS_TABLE_TaggedColumn");
                break;
            }
            default:
            {
            }
        }
        return name;
    }
    /**
     * Get the default column width.
     *
     * @param - columnIndex     Column of interest
     * @return - default column width for this column
     */
    public static int getDefaultColumnWidth(int columnIndex)
    {
        // Unknown columns get width 0.
        int width = 0;
        switch (columnIndex)
        {
            case UNIT_AND_PORT_COLUMN:
            {
                width = s_bundle.getInteger("IDS_COLUMN_WIDTH_UNIT_AND_PORT");
                break;
            }
            case CONNECTED_TO_COLUMN:
            {
                width = s_bundle.getInteger("IDS_COLUMN_WIDTH_CONNECTED_TO");
                break;
            }
            case TAGGED_COLUMN:
            {
                width = s_bundle.getInteger("IDS_COLUMN_WIDTH_TAGGED");
                break;
            }
            default:
            {
            }
        }
        return width;
    }
    /**
     * Get the number of rows.
     *
     * @return - number of rows
     */
    public int getRowCount()
    {
        // With no data set yet, one placeholder row is reported. getValueAt fills it with the
        // unknown string in column 0 and "" in the others.
        if (m_items != null)
        {
            return m_items.size();
        }
        else
        {
            return 1;
        }
    }
    /**
     * Get the value at a particular row/column.
     *
     * @param - row     Row we want the value for
     * @param - col     Column we want the value for
     *
     * @return - Value at the row and column
     */
    public Object getValueAt(int row, int col)
    {
        VLANTableInfo info = null;
        // A row past the end of the list leaves info null and is handled like the placeholder row.
        if (m_items != null && row < m_items.size())
        {
            info = (VLANTableInfo)(m_items.get(row));
        }
        switch (col)
        {
            case UNIT_AND_PORT_COLUMN:
            {
                if (info != null)
                {
                    // The whole object is returned rather than its text. It displays through
                    // toString (the description), and sorting can compare it by unit and index.
                    return info;
                }
                else
                {
                    if (s_logger.isEnabledFor(Level.ERROR))
                    {
                        s_logger.log(Level.ERROR, "Could not get port information at row " + row);
                    }
                    return DataStringizer.s_unknownString;
                }
            }
            // Without info this case falls through to TAGGED_COLUMN and then default, ending at
            // the empty-string return.
            case CONNECTED_TO_COLUMN:
            {
                if (info != null)
                {
                    return info.getConnectedTo();
                }
            }
            case TAGGED_COLUMN:
            {
                if (info != null)
                {
                    return info.getTagged();
                }
            }
            default:
            {
            }
        }
        return "";
    }
    /**
     * Set the data in the model so that it can be displayed in the table.
     * @param - vlanInfo    Information on all VLAN members.
     */
    public void setData(List vlanInfo)
    {
        // The caller's list is stored as is. Later changes to that list are not announced unless
        // setData is called again.
        m_items = vlanInfo;
        fireTableDataChanged();
    }
    /**
     * Class to store information about a port or port aggregation in a table.
     */
    public static class VLANTableInfo implements Comparable
    {
        /**
         * Invalid unit index.
         */
        public static final int INVALID_UNIT_INDEX = Integer.MAX_VALUE;
        /**
         * Description of this object.
         */
        private String m_description;
        /**
         * The index that identifies this Object.
         */
        private int m_index;
        /**
         * Index of the unit which this port or port aggregation is on.
         */
        private int m_unitIndex;
        /**
         * Textual description of the entity/port to which this port is connected.
         */
        private String m_connectedTo;
        /**
         * Whether the port is tagged.
         */
        private boolean m_tagged;
        /**
         * Create an object with the given index and description.  The unit index and index
         * are used for sorting - objects are NOT sorted by name.
         *
         * @param - unitIndex   Index of unit which this port or port agg is on.
         * @param - index       Index of this port or port aggregation itself.
         * @param - description Description of this object (name)
         * @param - connectedTo Textual description of what this port is connected to.
         * @param - tagged      Whether the port is tagged.
         */
        VLANTableInfo(int unitIndex, int index, String description, String connectedTo,
            boolean tagged)
        {
            m_unitIndex = unitIndex;
            m_description = description;
            m_index = index;
            m_connectedTo = connectedTo;
            m_tagged = tagged;
        }
        /**
         * Get the object's description.
         *
         * @return - description of the object.
         */
        public String toString()
        {
            return m_description;
        }
        /**
         * Get the textual description of the entity with which the port interfaces.
         *
         * @return  - textual description of what the port is connected to
         */
        public String getConnectedTo()
        {
            return m_connectedTo;
        }
        /**
         * Get the localized text telling whether this port is tagged or untagged.
         *
         * @return - textual description of whether the port is tagged on the VLAN
         */
        public String getTagged()
        {
            if (m_tagged)
            {
                return s_bundle.getString("IDS_TABLE_PortTagged");
            }
            else
            {
                return s_bundle.getString("IDS_TABLE_PortUntagged");
            }
        }
        /**
         * Compare elements.  First compare by unit index.  If the unit indices are the same,
         * compare by index.
         */
        public int compareTo(Object o)
        {
            int ret = 0;
            // The argument must be a VLANTableInfo, or the cast throws ClassCastException.
            VLANTableInfo vlanInfo = (VLANTableInfo)o;
            // Explicit comparisons are used instead of subtraction, which would overflow with
            // INVALID_UNIT_INDEX. For example, MAX_VALUE - (-1) wraps to a negative number.
            // Example order: unit 1 index 5 comes before unit 2 index 1.
            if (m_unitIndex < vlanInfo.m_unitIndex)
            {
                ret = -1;
            }
            else if (m_unitIndex > vlanInfo.m_unitIndex)
            {
                ret = 1;
            }
            else
            {
                if (m_index < vlanInfo.m_index)
                {
                    ret = -1;
                }
                else if (m_index > vlanInfo.m_index)
                {
                    ret = 1;
                }
                else
                {
                    ret = 0;
                }
            }
            return ret;
        }
    } // end VLANTableInfo class
    /**
     * Comparator for VLANTableInfo.  Compares by unit index and then index.
     */
    public static class VLANTableInfoComparator implements Comparator
    {
        /**
         * Compare method.
         */
        public int compare(Object o1, Object o2)
        {
            // Nulls sort before any non-null value.
            if (o1 == null && o2 == null)
            {
                return 0;
            }
            else if (o1 == null)
            {
                return -1;
            }
            else if (o2 == null)
            {
                return 1;
            }
            else if (o1 instanceof VLANTableInfo && o2 instanceof VLANTableInfo)
            {
                return ((VLANTableInfo)o1).compareTo(o2);
            }
            else
            {
                // Mixed or foreign types fall back to a case-insensitive comparison of their text.
                return o1.toString().compareToIgnoreCase(o2.toString());
            }
        }
    } // end VLANTableInfoComparator class
}
