package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

import com.calvavex.wsd.tns.server.tools.prioritisation.database.QueueCharacteristics;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ServerInfo;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
* A data model for a <code>JTable</code> component. 
* Used for status update servers to be used for priortisation
* Each row holds four entries: the name, dns name, ip address and ServerInfo object.
*/
public class ServersTableModel extends AbstractTableModel
{
	/**
	 * Column indices into each row vector. The order must match how addRow and fillTableModel
	 * build rows, with the ServerInfo always last, after the three strings.
	 */
	protected static final int NAME_COL			= 0;
	protected static final int DNSNAME_COL		= 1;
	protected static final int IPADDRESS_COL	= 2;
	protected static final int SERVERINFO_COL	= 3;

	
	/**
	* Instance vector to hold all the table entries
	*/
	private Vector m_dataVector = new Vector();
	
	/**
	* The displayed titles of the columns.
	*/
	private String[] m_titles;

	
	
	/**
	* Constructs an empty <code>JTable</code>.
	* Constructor parameter is the set of column titles.
	*
	* @param	titles	The titles for the columns.
	*/
	
	public ServersTableModel(String[] titles)
	{
		// The array is kept by reference and its length sets the column count. With three titles
		// the ServerInfo element is not shown, but getServerInfo can still read it.
		m_titles = titles;
	}

	/**
	* Returns all the data in the table.
	*
	* @return All data in the table.
	* @see Vector
	*/
	public Vector getDataVector() { return m_dataVector; }
	
	/**
	* Returns the column titles.
	*
	* @return The column titles.
	*/
	public String[] getTitles() { return m_titles; }
				
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount()
	{
		return m_titles.length;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	public String getColumnName(int col)
	{
		return m_titles[col];
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount()
	{
		return m_dataVector.size();
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int col)
	{
		// Every row must be a Vector. A row or column outside the stored data throws
		// ArrayIndexOutOfBoundsException.
		Vector rowVector = (Vector) m_dataVector.elementAt(row);
		return rowVector.elementAt(col);
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int row, int col)
	{
		// No cell is editable
		return false;
	}


	/**
	* Adds a row built from a name, DNS name and IP address, plus a ServerInfo
	* object created from them and the given queue.
	*
	* @param 	rowToAdd The row to be added, must be a vector.
	* @param 	queue The service level for the new server.
	*/
	public void addRow(Vector rowToAdd, QueueCharacteristics queue)
	{
		// Name, DNS name, IP address are added to the row.
		// But a ServerInfo object is created out of those three pieces and the 
		// queue value and that is added to the row vector.
		ServerInfo serverInfo = new ServerInfo();
		// Positions 0 to 2 are read before the ServerInfo is appended. rowToAdd must hold exactly
		// name, DNS name and IP address, or the ServerInfo will not land at SERVERINFO_COL.
		serverInfo.setName((String) rowToAdd.elementAt(0));
		serverInfo.setDnsName((String) rowToAdd.elementAt(1));
		serverInfo.setIpAddress((String) rowToAdd.elementAt(2));
		serverInfo.setServiceLevel(queue);
		// The caller's vector itself is extended and stored, so later changes to it show in the
		// table.
		rowToAdd.addElement(serverInfo);
		
		m_dataVector.addElement(rowToAdd);
		// Rows are always appended, so the inserted index is size - 1; adding a fourth row fires
		// (3, 3).
		fireTableRowsInserted(m_dataVector.size() - 1, m_dataVector.size() - 1);
	}

	/**
	* Adds a row to the table.
	* @param 	rowToAdd The row to be added, must be a vector.
	*/
	public void addRowWithObject(Vector rowToAdd)
	{
		// No ServerInfo is built here. The row must already hold all four elements, or
		// getServerInfo and the setters fail for it.
		m_dataVector.addElement(rowToAdd);
		fireTableRowsInserted(m_dataVector.size() - 1, m_dataVector.size() - 1);
	}

	/**
	* Replaces a row with another.
	* @param 	replacement The replacement
	* @param 	index the index of the row to be replaced
	*/
	public void replaceRow(Vector replacement, int index)
	{
		// The replacement must carry its own ServerInfo at SERVERINFO_COL, as nothing is rebuilt.
		m_dataVector.setElementAt(replacement, index);
		fireTableRowsUpdated(index, index);
	}

	/**
	* Removes a row from the model.
	*
	* @param index the index of the row to be removed.
	*/
	public void removeRow(int index)
	{
		// Later rows shift down by one, so callers removing several rows should go from the
		// highest index down.
		m_dataVector.removeElementAt(index);
		fireTableRowsDeleted(index, index);
	}

	/**
	* Sets the <code>Object</code> value for the cell 
	* in the table model corresponding to <code>row</code> and <code>column</code> parameters.
	*
	* @param 	value The value to set the element to.
	* @param 	row The row in the model.
	* @param 	col The column in the model.
	*/
	public void setValueAt(Object value, int row, int col)
	{
		Vector rowVector = (Vector) m_dataVector.elementAt(row);
		// Only the cell is written; the row's ServerInfo is left as it was. setName, setDnsName
		// and setIpAddress keep both in step.
		rowVector.setElementAt(value, col);
		fireTableCellUpdated(row,col);
	}

	/**
	* Gets the name of the server at a specific row
	*
	* @param 	row The row in the model.
	* @return 	The name at the specified row
	*/
	public String getName(int row)
	{
		Vector rowVector = (Vector) m_dataVector.elementAt(row);
		return (String) rowVector.elementAt(NAME_COL);
	}

	/**
	* Sets the name of the server at a specific row
	*
	* @param 	row The row in the model.
	* @param 	nameToSet The name to set.
	*/
	public void setName(int row, String nameToSet)
	{
		Vector rowVector = (Vector) m_dataVector.elementAt(row);
		rowVector.setElementAt(nameToSet, NAME_COL);
		// Need to propagate name set to the ServerInfo object
		ServerInfo serverInfo = (ServerInfo) rowVector.elementAt(SERVERINFO_COL);
		serverInfo.setName(nameToSet);
		fireTableCellUpdated(row,NAME_COL);
	}

	public String getDnsName(int row)
	{
		Vector rowVector = (Vector) m_dataVector.elementAt(row);
		return (String) rowVector.elementAt(DNSNAME_COL);
	}

	public void setDnsName(int row, String nameToSet)
	{
		Vector rowVector = (Vector) m_dataVector.elementAt(row);
		rowVector.setElementAt(nameToSet, DNSNAME_COL);
		// Need to propagate name set to the ServerInfo object
		ServerInfo serverInfo = (ServerInfo) rowVector.elementAt(SERVERINFO_COL);
		serverInfo.setDnsName(nameToSet);
		fireTableCellUpdated(row,DNSNAME_COL);
	}

	public String getIpAddress(int row)
	{
		Vector rowVector = (Vector) m_dataVector.elementAt(row);
		return (String) rowVector.elementAt(IPADDRESS_COL);
	}

	public void setIpAddress(int row, String addressToSet)
	{
		Vector rowVector = (Vector) m_dataVector.elementAt(row);
		rowVector.setElementAt(addressToSet, IPADDRESS_COL);
		// Need to propagate address set to the ServerInfo object
		ServerInfo serverInfo = (ServerInfo) rowVector.elementAt(SERVERINFO_COL);
		serverInfo.setIpAddress(addressToSet);
		fireTableCellUpdated(row,IPADDRESS_COL);
	}

	public ServerInfo getServerInfo(int row)
	{
		Vector rowVector = (Vector) m_dataVector.elementAt(row);
		return (ServerInfo) rowVector.elementAt(SERVERINFO_COL);
	}

	public void setServerInfo(int row, String objectToSet)
	{
		Vector rowVector = (Vector) m_dataVector.elementAt(row);
		rowVector.setElementAt(objectToSet, SERVERINFO_COL);
	}
	
}
