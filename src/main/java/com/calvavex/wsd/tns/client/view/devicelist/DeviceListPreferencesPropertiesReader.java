/*
 * Loads two property files once per class: one names the device list columns under keys Column0,
 * Column1 and so on, with their count under TotalColumns, and the other keeps a Column<i>Showing
 * flag for each. Reading builds DeviceListPreferences from both files, falling back to defaults in
 * which only the first three columns show. Saving copies the flags from a preferences object back
 * into the shared properties and writes the preferences file. All methods share the static
 * properties and column count set here.
 */
package com.calvavex.wsd.tns.client.view.devicelist;

import com.calvavex.wsd.tns.util.resource.PropertyManager;
import com.calvavex.wsd.tns.util.resource.exception.PropertyManagerException;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

/**
 * Interfaces with properties files to save users preferences.
 * 
 * 
 */
public class DeviceListPreferencesPropertiesReader
{
	public static final String PREFERENCES_PROPERTIES = "com/calvavex/wsd/tns/client/view/devicelist/DeviceListPrefernces.properties";
	
	public static final String DEVICE_LIST_PROPERTIES = "com/calvavex/wsd/tns/client/view/devicelist/DeviceList.properties";
	
	public static final String COLUMN_KEY = "Column";
	public static final String SHOWING_KEY = "Showing";
	
	private static final String TOTAL_COLUMNS = "TotalColumns";
	
	private static Properties m_preferencesProperties;
	private static Properties m_deviceListProperties;
	private static int        m_totalColumns;
	
	
	/**
	 * Loads the properties files when the class is loaded
	 */
	static
	{
		// When PropertyManager fails, the column count is 0, so the loops below run no times; a
		// file that loaded before the failure stays set.
		try {
			m_preferencesProperties = PropertyManager.getPropertyFile(PREFERENCES_PROPERTIES);
			m_deviceListProperties  = PropertyManager.getPropertyFile(DEVICE_LIST_PROPERTIES);	
			m_totalColumns          = Integer.parseInt(m_deviceListProperties.getProperty(TOTAL_COLUMNS));
		} catch (PropertyManagerException e){
			m_totalColumns = 0;
		}	
	}
	
	
	/**
	 * 
	 * @return the saved preferences, or the default preferences if they could not be loaded
	 */
	public static DeviceListPreferences getDeviceListPreferences(){
		
	  // Defaults are built first so every failure path below can return them.
	  DeviceListPreferences defaultPrefs = createDefaultPrefences();

	  if (m_deviceListProperties == null || m_preferencesProperties == null){
	  	return defaultPrefs;
	  }
	  
	  DeviceListPreferences prefs = new DeviceListPreferences();
	  Vector columnNames = new Vector();
	  
	  boolean isShowing = false;
	  String key = "";
	  String value = "";
	  // Any exception inside the loop also gives back the defaults rather than a partial result.
	  try {
				  
	  for (int i=0; i<m_totalColumns; i++){		  
		  	// Column 3, for example, reads its flag from Column3Showing and its name from Column3;
		  	// a missing flag for any column returns the defaults.
		  	key = new StringBuffer().append(COLUMN_KEY).append(Integer.toString(i)).append(SHOWING_KEY).toString();
		  	value = m_preferencesProperties.getProperty(key);
		  	if (value != null){		
			  	// The flag is compared without case, so "TRUE" and "True" both count as showing;
			  	// every other text counts as hidden.
			  	if (value.toLowerCase().equals("true")){
			  		isShowing = true;
			  	} else {
			  		isShowing = false;
			  	}
			  	key = new StringBuffer().append(COLUMN_KEY).append(Integer.toString(i)).toString();
			  	value = m_deviceListProperties.getProperty(key);
			  	prefs.setColummnShowing(value, isShowing);
			  	columnNames.add(value);
		  	} else {
		  		return defaultPrefs;	
		  	}		  	
	  }
	  } catch (Exception e){
	  	return defaultPrefs;
	  }
	  
	  prefs.setColumnNames(columnNames);
	  return prefs;
	}
	
	/** 
	* Returns a DeviceListPreference object with default values
	 */
	private static DeviceListPreferences createDefaultPrefences(){
		DeviceListPreferences defaultPrefences = new DeviceListPreferences();
		
		Vector columnNames = new Vector();
		defaultPrefences.setColumnNames(columnNames);
	
		if (m_deviceListProperties == null || m_preferencesProperties == null){
			return defaultPrefences;
		 }
	  String columnName = "";
		boolean isShowing = false;
	  // With five columns, indexes 0 to 2 are shown and 3 and 4 hidden.
	  for (int i=0;i<m_totalColumns;i++){
	  	columnName = m_deviceListProperties.getProperty(new StringBuffer().append(COLUMN_KEY).append(Integer.toString(i)).toString());
			columnNames.add(columnName);
			
	  	switch (i){
	  	  case 0:
	  		case 1:
	  		case 2:
			  isShowing = true;
				break;
			  default:
			  isShowing = false;
	  	}
			defaultPrefences.setColummnShowing(columnName, isShowing);
	  }
	  return defaultPrefences;
	}
	

	public static void setDeviceListPrefences(DeviceListPreferences prefs){

		if (m_deviceListProperties == null || m_preferencesProperties == null){
			return;
		 }
	    String columnName ="";
	  	boolean columnEnabled = false;   				
	  	// A column name absent from prefs is saved as false, since isColumnShowing gives false for
	  	// unknown names.
	  	for (int i=0; i<m_totalColumns; i++){

	  		//Save if it's enabled or not
	  	  columnName = m_deviceListProperties.getProperty(new StringBuffer().append(COLUMN_KEY).append(Integer.toString(i)).toString());
	 	  columnEnabled = prefs.isColumnShowing(columnName);
	 	  Boolean b = new Boolean(columnEnabled);
		  m_preferencesProperties.setProperty(new StringBuffer().append(COLUMN_KEY).append(Integer.toString(i)).append(SHOWING_KEY).toString(),b.toString());
	  	}
	  	try {
	  	  // The preferences file is written to the resource path taken as a file path, and the
	  	  // stream is closed even when store fails; write errors are ignored, so the new flags
	  	  // stay in memory.
	  	  FileOutputStream fos = new FileOutputStream(PREFERENCES_PROPERTIES);
	  	  try {
	  	    m_preferencesProperties.store(fos,null);
	  	  } finally {
	  	    fos.close();
	  	  }
	  	} catch (FileNotFoundException e) {
	  	} catch (IOException e) {
	  		
	  	}		
  	}
	
	/**
	 * Returns the shared object itself, so changes a caller makes are seen by later reads and
	 * saves.
	 */
	public static Properties getPreferencesProperties()
	{
		return m_preferencesProperties;
	}
	
	public static Properties getDeviceListProperties()
	{
		return m_deviceListProperties;
	}
}
