/*
 * Backs a three-column Swing table of nodes (name, type, IP address), holding each row as a
 * NodeRow in a Vector. addRow appends and emptyTable clears, and each fires a full data-changed
 * event. The column headers are read once, in a static block, from a resource bundle. sortByType
 * stores the sort key and direction in fields that NodeRow.compareTo reads, then rebuilds the row
 * order through a DRSortedList.
 */
package com.calvavex.wsd.tns.client.dialogs.discowizard.progress;

import com.calvavex.wsd.tns.server.framework.datarep.DRComparable;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ProgressTableModel extends AbstractTableModel
{

	private static Logger s_logger =
		Logger.getLogger(ProgressTableModel.class.getName());
		
	/**
	 * Sort keys held in m_iCompareType. Under NONE no case in compareTo matches, so every
	 * comparison starts at 0 and is then forced to 1.
	 */
	public static final int NONE = 0;
	public static final int NAME = 1;
	public static final int TYPE = 2;
	public static final int IP   = 3;
		
	/**
	 * Holds NodeRow objects; the index here is the table row index used by getName, getType and
	 * getIp.
	 */
	Vector m_rows = new Vector();
	protected int m_iCompareType = NONE;
	protected boolean m_bAscending = true;
	
	/**
	 * Headers in column order; they stay null if the resource lookup throws, since the catch only
	 * logs.
	 */
	private final static String [] s_names = new String[3];
		
	static {
			try {
			ResourceHandler rb = 
				ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.discowizard.progress.Progress");

			s_names[0] = rb.getString("IDS_TITLE_Name");
			s_names[1] = rb.getString("IDS_TITLE_Type");
			s_names[2] = rb.getString("IDS_TITLE_IP");
		} catch (MissingResourceException e) {		
			if (s_logger.isEnabledFor(Level.DEBUG)) {
				s_logger.log(Level.DEBUG, "Missing resources for ProgressTableModel", e);
			}
			
		}
	}


	public ProgressTableModel () {	
	}

	public int getColumnCount() { return 3;}
	
	/**
	 * Valid columns are 0 to 2; any other index throws ArrayIndexOutOfBoundsException on s_names.
	 */
	public String getColumnName (int column) { return s_names[column];}
	
	public int getRowCount() { return m_rows.size(); }
	
	/**
	 * Columns outside 0 to 2 match no case and yield null.
	 */
	public Object getValueAt(int row, int col) {
		String retval = null;
		switch (col) {
			case 0: retval = getName(row);
			break;
			case 1: retval = getType(row);
			break;
			case 2: retval = getIp(row);
			break;
		}
		return retval;
	}

	
	protected String getName(int row) {
		NodeRow nr = (NodeRow)m_rows.elementAt(row);
		return nr.m_name;
	}
	
	protected String getType(int row) {
		NodeRow nr = (NodeRow)m_rows.elementAt(row);
		return nr.m_type;

	}
	/**
	 * A row without an address shows as an empty string rather than null.
	 */
	protected String getIp(int row) {
		NodeRow nr = (NodeRow)m_rows.elementAt(row);
		DRIpAddress ip = nr.m_ip;
		String s = "";
		if (ip != null) s = ip.toString();
		return s;
	}

	public void addRow(String name, String type, DRIpAddress ip) {
		NodeRow nr = new NodeRow(name, type, ip);
		m_rows.addElement(nr);
		fireTableDataChanged();
	}


	public void emptyTable() {
		m_rows.removeAllElements();
		fireTableDataChanged();
	}
	
	public int getSortByType() {
		return m_iCompareType;
	}
	
	public boolean isSortAscending() {
		return m_bAscending;
	}

	/**
	 * Both fields are set before any row enters the list, so every comparison made on the rows
	 * uses the new key and direction.
	 */
	public void sortByType(int type, boolean ascending) {
		m_iCompareType = type;
		m_bAscending = ascending;

		DRSortedList list = new DRSortedList();
		for (int i=0; i<m_rows.size(); i++) {
			NodeRow nr = (NodeRow)m_rows.elementAt(i);
			list.addElement(nr);
		}
		// The rows are rebuilt in the list's order, so table indexes refer to the new order from
		// here on.
		m_rows.removeAllElements();
		for (int i=0; i<list.size(); i++) {
			NodeRow nr = (NodeRow)list.elementAt(i);
			m_rows.addElement(nr);
		}
	}

	/**
	 * Inner, non-static class, so compareTo can read the enclosing model's m_iCompareType and
	 * m_bAscending.
	 */
	protected class NodeRow implements DRComparable
	{
		String m_name;
		String m_type;
		DRIpAddress m_ip;

		public NodeRow(String name, String type, DRIpAddress ip) {
			m_name = name;
			m_type = type;
			m_ip = ip;
		}
	
		/**
		 * Example with NAME ascending: "alpha" against "Beta" compares "ALPHA" with "BETA", which
		 * is negative, so alpha goes first; descending flips the sign. Equal keys give 1 ascending
		 * and -1 descending, so the result is never 0.
		 */
		public int compareTo(Object o) {
			NodeRow nr = (NodeRow)o;
			int iRetVal = 0;
			
			switch (m_iCompareType) {
			case NAME:
				// Upper-casing makes the comparison case-insensitive; a null name or type here
				// throws NullPointerException.
				iRetVal = m_name.toUpperCase().compareTo(nr.m_name.toUpperCase());
				break;
			case TYPE:
				iRetVal = m_type.toUpperCase().compareTo(nr.m_type.toUpperCase());
				break;
			case IP:
				DRIpAddress dip = m_ip;
				DRIpAddress toDip = nr.m_ip;		
	
				// In ascending order, rows without an address go before rows that have one.
				if ((dip == null) && (toDip == null)) {
					iRetVal = 0;
				}
	
				if ((dip == null) && (toDip != null)) {
					iRetVal = -1;
				}
	
				if ((dip != null) && (toDip == null)) {
					iRetVal = 1;
				}
				
				if ((dip != null) && (toDip != null)) {
					iRetVal = dip.compareTo(toDip);
				}
				break;
			}

			// in case row is equal, it should go below.
			if (iRetVal == 0) {
				iRetVal = 1;
			}
			
			// The sign flip comes after the tie-break, so in descending order ties return -1.
			if (m_bAscending == false) {
				iRetVal *= -1;
			}
			return iRetVal;
		}
		
	}

}
