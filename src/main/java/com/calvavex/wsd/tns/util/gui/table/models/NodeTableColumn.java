package com.calvavex.wsd.tns.util.gui.table.models;

/**
 * Instances of NodeTableColumn objects are used to represent the columns displayed within
 * a NodeTableModel.  This class is also responsible for computing values that are to be
 * displayed within a column and comparing sort attributes of one row to another when
 * sort order is being computed for a column.
 */
public abstract class NodeTableColumn
{
	/** Index of the search instance in a column's instance array
	 */
	protected static final int SEARCH_INSTANCE = 0;

	/** Index of the non-search instance in a column's instance array
	 */
	protected static final int NON_SEARCH_INSTANCE = 1;
	
	/**
	 * Internal attribute telling whether or not this column contains search information
	 */
	private boolean m_searchColumn;

	/**
	 * Internal reference to the name to be displayed as the column header
	 */
	private String m_columnName;


	/**
	 * Constructor
	 * 
	 * @param columnName String to be displayed in column's header
	 * @param searchColumn Boolean set to true if this object is used when searching for a node.  False otherwise.
	 */
	public NodeTableColumn(String columnName, boolean searchColumn)
	{
		m_columnName = columnName;
		
		m_searchColumn = searchColumn;
	}

	/**
	 * Indicates whether this column contains match information or not.
	 * 
	 * @return True if this object is used when searching for a node.  False otherwise.
	 */
	protected final boolean isSearchColumn()
	{
		return m_searchColumn;
	}

	/**
	 * Returns the name to be displayed within this column's header
	 * 
	 * @return String containing the column's name
	 */
	public final String getColumnName()
	{
		return m_columnName;
	}

	/**
	 * Gets the value to be displayed as one table cell within the column
	 * 
	 * @param row NodeTableModel.Row object containing the data
	 * @return String to be displayed as part of this column
	 */
	public final String getValue(NodeTableModel.Row row)
	{
		// Delegates to the row. The type-specific overloads below return null unless a subclass
		// overrides them.
		return row.getValue(this);
	}

	/**
	 * Gets the value to be displayed as one table cell within the column given a NodeRow object
	 * 
	 * @param row NodeTableModel.NodeRow object containing the data
	 * @return String to be displayed as part of this column
	 */
	public String getValue(NodeTableModel.NodeRow row)
	{
		// A null value here sorts before any non-null value in compareRows.
		return null;
	}

	/**
	 * Gets the value to be displayed as one table cell within the column given a SubmapRow object
	 * 
	 * @param row NodeTableModel.SubmapRow object containing the data
	 * @return String to be displayed as part of this column
	 */
	public String getValue(NodeTableModel.SubmapRow row)
	{
		return null;
	}

	/**
	 * Gets the value to be displayed as one table cell within the column given a CloudRow object
	 * 
	 * @param row NodeTableModel.CloudRow object containing the data
	 * @return String to be displayed as part of this column
	 */
	public String getValue(NodeTableModel.CloudRow row)
	{
		return null;
	}

	/**
	 * Gets the value to be displayed as one table cell within the column given a LinkRow object
	 * 
	 * @param row NodeTableModel.LinkRow object containing the data
	 * @return String to be displayed as part of this column
	 */
	public String getValue(NodeTableModel.LinkRow row)
	{
		return null;
	}

	/**
	 * Gets the value to be displayed as one table cell within the column given a VPNRow object
	 * 
	 * @param row NodeTableModel.VPNRow object containing the data
	 * @return String to be displayed as part of this column
	 */
	public String getValue(NodeTableModel.VPNRow row)
	{
		return null;
	}


	/**
	 * Compares two NodeTableModel.Rows to determine their sorting order within the column
	 * 
	 * @param row1 NodeTableModel.Row A row to be sorted
	 * @param row2 NodeTableModel.Row Another row to be sorted
	 * @return Integer indicating order, with the same meaning as compareTo
	 */
	public int compareRows(NodeTableModel.Row row1, NodeTableModel.Row row2)
	{
		// Null values sort before all others, and two nulls tie.
		String value1 = getValue(row1);
		String value2 = getValue(row2);

		if (value1 == null)
		{
			if (value2 == null)
				return 0;
			else
				return -1;
		}
		else if (value2 == null)
		{
			return 1;
		}
		else
		{
			// The comparison ignores case by uppercasing both values. For example, "abc" against
			// "ABD" gives 'C' - 'D' = -1.
			return value1.toUpperCase().compareTo(value2.toUpperCase());
		}
	}
}
