package com.calvavex.wsd.tns.client.dialogs.bulkconfig.features;

import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ColumnType;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.IPAddressAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.StringAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchTrapDestinationsFTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.TableAttribute;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.Map;

import javax.swing.table.DefaultTableModel;

/**
 * The model underlying the Trap Destinations Table and which controls
 * what is actually in the table
 * @see TrapDestinationsTable
 */

public class TrapDestinationsTableModel
extends DefaultTableModel
{

    // Instance variables

    /**
     * The types of columns that can exist in the table
     */
    private ColumnType[] m_columns;

    
    /**
     * The index of the row that is currently being edited
     */
    private int m_editingIndex;


    /**
     * Class constuctor
     */
    public TrapDestinationsTableModel()
    {

        // Call the super's constructor
        super();

        // Initialize the data members
        m_columns = new ColumnType[]
            { 
                SwitchTrapDestinationsFTemplate.ADDRESS, 
                SwitchTrapDestinationsFTemplate.COMMUNITY, 
                SwitchTrapDestinationsFTemplate.OWNER 
            };
        // -1 means no row is being edited, and no row index can equal it, so contains() then
        // checks every row.
        m_editingIndex = -1;

        // Load resources
        ResourceHandler res = 
            ResourceHandler.getResourceHandler(
                    "com/calvavex/wsd/tns/client/dialogs/bulkconfig/features/" +
            "SwitchTrapDestinations");

        // Get the column headings populated
        Object[] colHeadings = new Object[m_columns.length];
        // Headings follow the m_columns order. addRow inserts cells in the same order, and
        // contains() relies on the address being column 0.
        for (int i = 0; i < m_columns.length; i++)
            colHeadings[i] = res.getString(m_columns[i].getResourceTag());
        setColumnIdentifiers(colHeadings);
    }


    /**
     * Test if a cell is editable. Always return false
     * because cells are edited in a different way than using a default cell
     * editor.
     *
     * @param row The row index of the cell
     * @param col The column index of the cell
     *
     * @return Whether the cell is editable or not
     */
    public boolean isCellEditable(int row, int col)
    {
        // This is false for every cell, so the default cell editor never opens. Edit state is
        // tracked through editingEntry and finishedEditing instead.
        return false;
    }


    /**
     * Clears and repopulates the table according to the given
     * table attribute
     *
     * @param table The table attribute specifying what should be
     * in the table
     */
    public void initTable(TableAttribute table)
    {
        // Clear the current rows
        int numRows = getRowCount();
        // The row count is read before the loop because each removeRow(0) shrinks the table.
        // Looping on getRowCount() with a rising i would stop halfway.
        for (int i = 0; i < numRows; i++)
            removeRow(0);

        // Insert the new rows
        for (int i = 0; i < table.getRowCount(); i++)
            addRow(table.getRow(i));
    }


    /**
     * Add a row to the end of the table
     *
     * @param tableEntry A map of ColumnType keys to Attribute values 
     * defining a TrapDestination entry
     *
     */
    public void addRow(Map tableEntry)
    {
        // Inserting at the current row count appends the row after the last one.
        addRow(getRowCount(), tableEntry);
    }


    /**
     * Add a row to the table at the given position 
     *
     * @param index The row index to insert at
     * 
     * @param tableEntry A map of ColumnType keys to Attribute values 
     * defining a TrapDestination entry
     *
     */
    public void addRow(int index, Map tableEntry)
    {
        // Map values must be of these attribute types or the casts throw. A missing key yields a
        // null cell, which contains() would then dereference.
        IPAddressAttribute address = (IPAddressAttribute)
        tableEntry.get(SwitchTrapDestinationsFTemplate.ADDRESS);
        StringAttribute community = (StringAttribute)
        tableEntry.get(SwitchTrapDestinationsFTemplate.COMMUNITY);
        StringAttribute owner = (StringAttribute)
        tableEntry.get(SwitchTrapDestinationsFTemplate.OWNER);
        // The cell order must match m_columns: address, community, owner.
        insertRow(index, new Object[]{ address, community, owner });
    }


    /**
     * Update the state variable to indicate that the entry of the
     * row at the given index is being edited
     *
     * @param index The index of the row being edited
     */
    public void editingEntry(int index)
    {
        // The row at this index is skipped by contains(), so an entry being edited does not clash
        // with its own address.
        m_editingIndex = index;
    }


    /**
     * Update the state variable when finished editing 
     */
    public void finishedEditing()
    {
        m_editingIndex = -1;
    }


    /**
     * Check if the table contains an entry with the given address
     *
     * @param address The IP address to check for in the table
     *
     * @return Whether the table contains the given address
     */
    public boolean contains(IPAddressAttribute address)
    {
        boolean result = false;

        // Iterate through all rows checking the addresses
        for (int i = 0; i < this.getRowCount(); i++)
        {
            // Column 0 holds the address because ADDRESS is first in m_columns.
            IPAddressAttribute thisAddress = (IPAddressAttribute)
            getValueAt(i, 0);
            
            // Match found? If it's not the row being edited
            if ((i != m_editingIndex) && thisAddress.equals(address))
            {
                result = true;
                break;
            }
        }

        return result;
    }

}
