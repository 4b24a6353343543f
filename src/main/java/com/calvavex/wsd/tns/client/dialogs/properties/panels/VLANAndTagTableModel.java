/*
 * Backs a two-column Swing table of VLANs on a port, each row a VLANAndTag that pairs a VLAN
 * configuration with its tagged flag. Rows are kept in a Vector in insertion order. Column 0
 * returns the row object itself, shown through its toString as the VLAN name with ID, and column 1
 * returns a localized tagged or untagged string. Column titles, default widths and those strings
 * all come from one class-wide resource bundle. The comparator and compareTo order rows by VLAN
 * id.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.FakeResourceHandler;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.Comparator;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * VLAN and Tag Table Model
 */
public class VLANAndTagTableModel extends AbstractTableModel {

	private static Logger s_logger = Logger.getLogger(VLANAndTagTableModel.class.getName());
	
	private static final int NUM_TABLE_COLS = 2;
	
	public static final int VLAN_NAME_AND_ID_TABLE_COL = 0;
	public static final int VLAN_TAGGED_TABLE_COL      = 1;

    private static ResourceHandler s_bundle;

    private Vector m_items = new Vector();
    
    /**
     * Runs once when the class loads; a missing bundle is logged and replaced by
     * FakeResourceHandler, so s_bundle is not left null for later lookups.
     */
    static
    {
        try
        {
            s_bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.properties.panels.PortVLANTable");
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
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        return NUM_TABLE_COLS;
    }
    /**
     * Any index other than the two known columns falls through the switch and yields width 0.
     */
    public static int getDefaultColumnWidth(int columnIndex)
    {
        int width = 0;
        switch (columnIndex)
        {
            case VLAN_NAME_AND_ID_TABLE_COL:
	            width = s_bundle.getInteger("IDS_COLUMN_WIDTH_VLAN_AND_ID");
	            break;
	            
	        case VLAN_TAGGED_TABLE_COL:
	            width = s_bundle.getInteger("IDS_COLUMN_WIDTH_TAGGED");
	            break;
        }
        return width;
    }

    /**
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    public String getColumnName(int columnIndex) {
        String name = null;
        // Unknown column indexes return null rather than throwing.
        switch (columnIndex)
        {
            case VLAN_NAME_AND_ID_TABLE_COL:
	            name = s_bundle.getString("IDS_TABLE_COL_VLAN_AND_ID");
	            break;
	            
	        case VLAN_TAGGED_TABLE_COL:
	            name = s_bundle.getString("IDS_TABLE_COL_TAGGED");
	            break;
        }
        return name;    
    }

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        return m_items.size();
    }

    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int row, int col) {
        Object retVal = null;
        
        if (col == VLAN_NAME_AND_ID_TABLE_COL)
        {
            // The row object itself is returned rather than a string, so a default renderer
            // displays it through VLANAndTag.toString.
            retVal = m_items.elementAt(row);
        }
        else if (col == VLAN_TAGGED_TABLE_COL)
        {
            // The cast holds because addRow is the only way rows are added, and it accepts only
            // VLANAndTag.
            retVal = ((VLANAndTag)m_items.elementAt(row)).getIsTaggedString();
        }
        
        return retVal;
    }

    public void addRow(VLANAndTag up)
    {
        m_items.addElement(up);        
        // Signals a full data change rather than a single row insertion, so listeners refresh the
        // whole table after each add.
        fireTableDataChanged();
    }
    
    public void clear()
    {
        m_items.clear();
        fireTableDataChanged();
    }
    
    public static class VLANAndTagComparator implements Comparator
    {
        /**
         * Nulls sort first: compare(null, x) is -1, compare(x, null) is 1, and two nulls are
         * equal; non-null pairs defer to VLANAndTag.compareTo.
         */
        public int compare(Object o1, Object o2) {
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
            
            return ((VLANAndTag)o1).compareTo(o2);
        }
    }
    
    public static class VLANAndTag implements Comparable
    {
        private DRVLANConfiguration m_vlan;
        private boolean m_isTagged;
        
        public VLANAndTag(DRVLANConfiguration vlan, boolean tagged)
        {
            m_vlan = vlan;
            m_isTagged = tagged;
        }
        public String toString()
        {
            return m_vlan.getNameWithID();
        }
        public int getId()
        {
            return m_vlan.getId();
        }
        public String getIsTaggedString()
        {
            return m_isTagged ? s_bundle.getString("IDS_TABLE_TAGGED") : s_bundle.getString("IDS_TABLE_UNTAGGED");
        }
        /**
         * Ordering uses only the VLAN id, so two entries with the same id but different tagging
         * compare as equal; for example ids 5 and 12 give -1.
         */
        public int compareTo(Object o) {
            int ret = 0;
            
            VLANAndTag vlan = (VLANAndTag)o;
            if (m_vlan.getId() < vlan.getId())
            {
                ret = -1;
            }
            else if (m_vlan.getId() > vlan.getId())
            {
                ret = 1;
            }
            else
            {
                ret = 0; 
            }
            return ret;
        }
    }
}
