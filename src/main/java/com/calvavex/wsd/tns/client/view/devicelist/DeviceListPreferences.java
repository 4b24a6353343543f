package com.calvavex.wsd.tns.client.view.devicelist;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Holds User Preferences for the Device List
 * 
 * All booleans are false by default
 * 
 */
public class DeviceListPreferences
{
	/**
	 * Maps a column name to a Boolean. Names never set read as not showing.
	 */
	private HashMap   m_columnNamesToIsShowingMap = new HashMap(); 
	
	private Vector				  m_columnNames;
	
	public boolean isColumnShowing (String columnName){
		boolean isShowing = false;
		
		Boolean isShowingBoolean = (Boolean) m_columnNamesToIsShowingMap.get(columnName);
		if (isShowingBoolean != null){
			isShowing = isShowingBoolean.booleanValue();
		}		
		return isShowing;
	}
	
	/**
	 * Setting a name again replaces its previous flag.
	 */
	public void setColummnShowing (String name,boolean isShowing){
		Boolean isShowingBoolean = new Boolean(isShowing);
		m_columnNamesToIsShowingMap.put(name,isShowingBoolean);
	}

	public Vector getColumnNames()
	{
		return m_columnNames;
	}


	public void setColumnNames(Vector columnNames)
	{
		m_columnNames = columnNames;
	}
	
	/**
	 *  @returns true,  if two Device List preferences are the same.
	 */
	public boolean equals (Object obj){
		
		if (obj instanceof DeviceListPreferences){
			
			DeviceListPreferences deviceListPreferences = (DeviceListPreferences) obj;

			// Only the columns in this object's name list are compared. Flags for other names, and
			// the other object's own list, are ignored.
			Iterator iterator = m_columnNames.iterator();
			
			while (iterator.hasNext()){
				String columnName = (String) iterator.next();
				
				// If the two column preferences differ,  then the objects are not equal.
				if  (isColumnShowing(columnName) != deviceListPreferences.isColumnShowing(columnName)){
					return false;
				}
			}
			// They looks the same to me.
			return true;
			
		} else {
			return super.equals(obj);
		}		
	}
}
