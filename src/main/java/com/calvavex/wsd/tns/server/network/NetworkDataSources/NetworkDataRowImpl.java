package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A single row within a NetworkDataSet representing
 * a particular device and a particular class. For example, a MIB interfaces
 * data source would have a single row representing a particular interface.
 *
 */
public class NetworkDataRowImpl
    implements NetworkDataRow {

    /**
     * The actual data values in the row.
     */
    protected Vector m_data = new Vector(1,1);
    
    /**
     * The data source that created this row.
     */
    protected NetworkDataSource m_dataSource = null;

    /**
     * The row whose values are cloned for columns missing from this row.
     */
    protected NetworkDataRowImpl m_templateRow = null;

    /**
     * Constructs a new row that is independent of data values.
     */
    public NetworkDataRowImpl() {
    }
    
    /**
     * Constructs a new row.
     * @param  source  the data source that owns this row.
     */
    public NetworkDataRowImpl(NetworkDataSource source) {
        m_dataSource = source;
    }
    
    /**
     * Constructs a new row for a data source that requires non discoverable data rows
     * at the running time.
     * @param  source  the data source that owns this row.
     * @param  template  the datarow that has the template data values for all the data needed to be populated at the running time. 
     */
    public NetworkDataRowImpl(NetworkDataSource source, NetworkDataRowImpl template) {
        this(source);
        m_templateRow = template;
    }

    /**
     * Return the value in this row associated with the particular column.
     *
     * @param column
     * @return the value of the row and column, if present, otherwise null
     */
    public NetworkDataValue getValue(ColumnDesc column) {
        NetworkDataValue val = null;

        // Linear search using the descriptor's equals. The first match is returned, so a duplicate
        // column hides any later value.
        for (Enumeration e=m_data.elements();e.hasMoreElements();) {
            NetworkDataValue temp = (NetworkDataValue)e.nextElement();
            if (temp.getDescriptor().equals(column)) {
                val = temp;
                break;
            }
        }

        return val;
    }
    
    /**
     * Return the value in this row associated with the particular column.
     * If it is not present and a template row exists, a clone of the
     * template's value is added to this row and initialised.
     *
     * @param column
     * @return the value of the row and column, or null if absent and there is no template
     */
    public NetworkDataValue getColumnInstance(ColumnDesc column) {
        NetworkDataValue val = null;
        boolean found = false;

        for (Enumeration e=m_data.elements();e.hasMoreElements();) {
            NetworkDataValue temp = (NetworkDataValue)e.nextElement();
            if (temp.getDescriptor().equals(column)) {
                val = temp;
                found = true;
                break;
            }
        }
        
        // When the column is absent, a clone of the template's value is added to this row. Later
        // calls then find that value instead of cloning again.
        if (!found && m_templateRow != null) {
        	NetworkDataValue templateVal = null;
			// The template is expected to hold a value for every column requested here.
			for (Enumeration templateElements = m_templateRow.m_data.elements(); templateElements.hasMoreElements();) {
				templateVal = (NetworkDataValue) templateElements.nextElement();
				if (templateVal.getDescriptor().equals(column))
					break;
			}
			// Object.clone makes a shallow copy, so reference fields are shared with the template
			// value. add then resets the parent row.
			val = (NetworkDataValue) templateVal.clone();
			this.add(val);
			// initialise runs after add, so it can already reach this row, its data source and its
			// device.
			val.initialise();
			return val;

        }
        
        return val;
    }
    
    /**
     * Return whether or not this row contain the data value.
     *
     * @param column
     * @return true if the row has a value for the column, false otherwise
     */
    public boolean contains(ColumnDesc column) {
        return getValue(column) != null;
    }
    
    /**
     * Add the value to the row.
     *
     * @param val The value to add to the row.
     */
    public void add(NetworkDataValue val) {
        // Duplicates are not checked. Setting the parent row lets the value reach its data source
        // and device.
        m_data.addElement(val);
        val.setDataRow(this);
    }

    /**
     * Gets an enumeration of the elements within the row.
     *
     * @return  an enumeration iterator over the elements in the row.
     */
    public Enumeration elements() {
        // The enumeration walks the live Vector, not a copy.
        return m_data.elements();
    }
    
    /**
     * Gets the data source.
     * @return  the data source governs this row.
     */
    NetworkDataSource getDataSource() {
        return m_dataSource;
    }
}
