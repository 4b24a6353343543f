package com.calvavex.wsd.tnsext.client.backupwizard;

import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCBackupInfo;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCDeviceBackupComparable;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCDeviceInfo;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCWizardMain;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCWizardStep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

/**
* The table model for selection lists/tables in the backup module.
*/

public class BWDeviceListModel extends AbstractTableModel
{
	/**
	 * Column ids start at 1. An id outside these four leaves a null header and produces empty
	 * cells in getValueAt.
	 */
	public static final int DEVICE_NAME = 1;	
	public static final int DEVICE_TYPE		= 2;	
	public static final int SUPPORTED_LEVEL	= 3;	
	public static final int LAST_BACKUP	= 4;	
	
  private String[] 		m_headers;
  private int			 		m_headerVals[];
 	private ArrayList 		m_devices;
  private WCWizardMain 	m_wizard;
  private WCWizardStep 	m_step;
  
  
//***************************************************************************
public BWDeviceListModel(WCWizardMain wizard, WCWizardStep step, int[] headerVals)
{
	m_wizard = wizard;
	m_step = step;
	m_headerVals = headerVals;

	// m_headers runs parallel to m_headerVals, so table column i shows the field m_headerVals[i].
	// The array is not copied, so the caller must not change it afterwards.
	m_headers = new String[m_headerVals.length];
	for (int i = 0; i < m_headerVals.length; ++i)
	{
		switch (m_headerVals[i])
		{		
			case DEVICE_NAME:	m_headers[i] = m_wizard.getString("IDS_NAME_COLUMN");				 
																			 break;
				
			case DEVICE_TYPE:	m_headers[i] = m_wizard.getString("IDS_TYPE_COLUMN"); 
														         break;																			 

			case SUPPORTED_LEVEL:				
								  m_headers[i] = m_wizard.getString("IDS_SUPPORTED_COLUMN");
														   	         break;					

			case LAST_BACKUP:				
								  m_headers[i] = m_wizard.getString("IDS_LAST_BAKCKUP_COLUMN");
														   	         break;					
		}
	}

  m_devices = new ArrayList();
}

//**************************************************************************
// delete all devices
public void flush()
{
	// A new list replaces the old one, and the full change event tells the table to drop every
	// row.
	m_devices = new ArrayList();
	fireTableDataChanged();
}

//**************************************************************************
// returns all devices in this selection list, i.e. tables that show only
// supported devices will only return that (a subset), but the ones that
// show ALL devices, both supported and not, will produce a list that
// represents all originally supported devices
public ArrayList getAllDevices()
{
  // A fresh list is returned, so changing it leaves the model alone. The device objects themselves
  // are shared.
  ArrayList devs = new ArrayList(m_devices.size());
  for (int i = 0; i < m_devices.size(); i++)
    devs.add(((WCDeviceBackupComparable)m_devices.get(i)).getData());
    
  return devs;    
}
//**************************************************************************
// add a device to the list, keeping the list sorted
public void add(WCDeviceInfo devInfo)
{
  WCDeviceBackupComparable comparable = 
    new WCDeviceBackupComparable(devInfo, 1);
      
  // The binary search needs m_devices kept in the comparable's order, so add must remain the only
  // way rows are inserted. A miss returns -(insertion point) - 1; for example, -3 becomes index 2.
  // On a match, the new entry goes in at the found position, so duplicates are kept.
  int index = Collections.binarySearch(m_devices, comparable);
  if (index < 0)
    index = -(index+1);
  m_devices.add(index, comparable);
  // The event uses the actual insertion index, which may differ from the row count.
  fireTableRowsInserted(index, index);
}

//**************************************************************************
// remove a device the list
public void remove(int index)
{
	m_devices.remove(index);
	fireTableRowsDeleted(index, index);
}

// remove a set of devices from the list; the indexes are sorted first
public void remove(int [] indexes)
{
	// The caller's array is sorted in place, ascending. Each removal shifts later rows up by one,
	// so subtracting i corrects for that; for example, {2, 5} removes row 2 and then row 4. The
	// indexes must be distinct and in range.
	Arrays.sort(indexes);
  for (int i = 0; i < indexes.length; i++)
  {
  	m_devices.remove(indexes[i] - i);
  }

  // One event covers the whole batch instead of one per removed row.
  fireTableDataChanged();
}

// check if a particular device exists in this list
public boolean isInList(BaseApi_DRItemIDInterface id)
{
  boolean bFound = false;
  for (int i = 0; i < m_devices.size(); i++)
  {
    // Membership is decided by equals on the item ID, not by object identity.
    WCDeviceInfo devInfo = 
      (WCDeviceInfo)((WCDeviceBackupComparable)m_devices.get(i)).getData();
    // devices are compared based on their IDs
    if (devInfo.getID().equals(id))
    {
      bFound = true;
      break;
    }  
  }
  
  return bFound;
}
//**************************************************************************
// AbstractTableModel interface.
//**************************************************************************


public String getColumnName(int column) { return m_headers[column]; }
public int getColumnCount() { return m_headers.length; }
public int getRowCount() { return m_devices.size(); }

public Object getValueAt(int row, int column)
{
  WCDeviceInfo devInfo = 
    (WCDeviceInfo)((WCDeviceBackupComparable)m_devices.get(row)).getData();

	String ret = "";

	// The table column is translated through m_headerVals before the switch.
	switch (m_headerVals[column])
	{
		case DEVICE_NAME:	
				  ret = devInfo.getDisplayName(); 
				  break;
				    
		case DEVICE_TYPE:	
				  ret = devInfo.getDescr();
				  break;
				  				  				 
		case SUPPORTED_LEVEL:	
				  ret = m_step.getSupportedLevelText(devInfo.isHardwareSupported(),
				                                     devInfo.isSoftwareSupported(),
				                                     devInfo.isSoftwareLicensed());
 				  break;
	
		case LAST_BACKUP:
		  WCBackupInfo backup = devInfo.getLastBackup(); 
		  // A device with no last backup shows an empty cell.
		  if (backup != null)
		    ret = backup.getBackupTimeString();
				  break;
	}
  		
	return ret;
} // getValueAt()


} // BWDeviceListModel class
