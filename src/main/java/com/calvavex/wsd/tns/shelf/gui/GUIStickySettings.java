package com.calvavex.wsd.tns.shelf.gui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

/**
 *  Transparently saves and persists GUI value settings.
 *  After having instantiated an instance of this class pointing to
 *  the desired settings file, invoking its set() and get() methods will
 *  write to and get from the settings, which saveProperties() stores
 *  in the desired properties file.
 *
 */
public class GUIStickySettings
{
  // name of file where this structure is saved / retrieved
  private String m_fileName;

  // internal properties instance
  private Properties m_properties;

  //constants used to form a key for array size settings
  private static final String NUM_VAL_STRING = "NumValues";

	/**
	 * Creates instance of this class pointing to the
	 * requested filename.
	 * @param filename the file containing the settings
	 */
	public GUIStickySettings(String filename)
	{
	  // m_properties is never null after construction. A missing file gives an empty set, and a
	  // failed load keeps whatever was read before the error.
	  m_fileName = filename;
	  if (preferencesFileExists())
	    loadProperties();
	  else
	    m_properties = new Properties();
	}

	/**
	  * Method to set all the properties contained in another GUIStickySettings
	  * object into this object; only values found in the other object are set
	  * in this object.
	  * @param settings the settings to copy values from
	  */
	public void setValuesFromStickySettings(GUIStickySettings settings)
	{
	  // don't try to set myself from setting myself!
	  if (settings == this)
	    return;
	  
	  // check for initialized values
	  if (settings.m_properties == null)
	    return;
	  
	  // Keys that this instance has but the other lacks are left untouched.
	  Enumeration properties = settings.m_properties.propertyNames();
	    
	  String key;
	  String value;
	  while (properties.hasMoreElements())
	  {
	    if ((key = (String)properties.nextElement()) != null)
	    {
	      if ((value = settings.m_properties.getProperty(key)) != null)
	      {
	        setPreferenceProperty(key, value);
	      }
	    }
	  }
	}

	/**
	  * Method to update all the properties contained in another GUIStickySettings
	  * object into this object; only values existing in both  objects are set
	  * in this object.
	  * @param settings the settings to copy values from
	  */
	public void updateValuesFromStickySettings(GUIStickySettings settings)
	{
	  // don't try to set myself from setting myself!
	  if (settings == this)
	    return;
	  
	  // check for initialized values
	  if (settings.m_properties == null)
	    return;
	  Enumeration properties = settings.m_properties.propertyNames();
	    
	  if (m_properties == null)
	    return;
	    
	  String key;
	  String value;
	  while (properties.hasMoreElements())
	  {
	    // Keys not already present here are skipped, so this never adds new keys.
	    if ((key = (String)properties.nextElement()) != null)
	    {
	      // check for existing value in our properties
	      if (m_properties.getProperty(key) != null)
	      {
	        // get value to transfer from other properties
	        if ((value = settings.m_properties.getProperty(key)) != null)
	        {
	          setPreferenceProperty(key, value);
	        }
	      }
	    }
	  }
	}

	/**
	 * Sets the value of the desired attribute for the desired Class to the
	 * desired value.
	 * @param guiClass the class the attribute is associated with
	 * @param attributeName string representing attribute
	 * @param value string value attribute is to be set to
	 */
	public void setStringValue(Class guiClass, String attributeName, String value)
	{
	  setPreferenceProperty(makeKey(guiClass.getName(),attributeName), value);
	}
	
	/**
	 * Sets the value of the desired attribute for the desired Class to the
	 * desired value.
	 * @param guiClass the class the attribute is associated with
	 * @param attributeName string representing attribute
	 * @param value integer value attribute is to be set to
	 */
	public void setIntegerValue(Class guiClass, String attributeName, int value)
	{
      Integer i = new Integer(value);
      setPreferenceProperty(makeKey(guiClass.getName(),attributeName), i.toString());
	}

	/**
	 * Sets the value of the desired attribute for the desired Class to the
	 * desired value.
	 * @param guiClass the class the attribute is associated with
	 * @param attributeName string representing attribute
	 * @param value boolean value attribute is to be set to
	 */
	public void setBooleanValue(Class guiClass, String attributeName, boolean value)
	{
	  String val = new String("false");
	  if (value)
	    val = new String("true");
	  setPreferenceProperty(makeKey(guiClass.getName(),attributeName), val);
	}

	/**
	 * Sets the value of the desired attribute for the desired Class to the
	 * desired value(s).
	 * @param guiClass the class the attribute is associated with
	 * @param attributeName string representing attribute
	 * @param value string value attribute is to be set to; individual values
	 * 		which are null will be set to the defaultValue
	 * @param defaultValue the string to set each null value to
	 */
	public void setStringArray(Class guiClass, String attributeName, String[] value, String defaultValue)
	{
	  // Store the number of values in another key.
	  String numValStr = new String(attributeName + NUM_VAL_STRING);
	  // The count is written even for a null array, as 0, so a later read returns an empty array.
	  // With two values for attribute "cols" of class a.Foo, the keys are "a.Foo_colsNumValues"=2,
	  // "a.Foo_cols0" and "a.Foo_cols1". Entries at indexes at or beyond a new, smaller count stay
	  // in the properties but are never read back.
	  setPreferenceProperty(makeKey(guiClass.getName(),numValStr), Integer.toString(value == null ? 0 : value.length));
	  
	  if (value == null)
	    return;
	  	  
	  for (int i = 0; i < value.length ; i++)
	  {
	    if (value[i] != null)
	    {
          setPreferenceProperty(makeKey(guiClass.getName(),attributeName + Integer.toString(i)), value[i]);
	    }
	    else
	    {
	      // Properties rejects null values, so a null element with a null defaultValue throws
	      // NullPointerException.
	      setPreferenceProperty(makeKey(guiClass.getName(),attributeName + Integer.toString(i)), defaultValue);
	    }
	  }
	}
	
	/**
	 * Sets the value of the desired attribute for the desired Class to the
	 * desired value(s).
	 * @param guiClass the class the attribute is associated with
	 * @param attributeName string representing attribute
	 * @param value integer value attribute is to be set to
	 */
	public void setIntegerArray(Class guiClass, String attributeName, int[] value)
	{
	  // Store the number of values in another key.
	  String numValStr = new String(attributeName + NUM_VAL_STRING);
	  // Same layout as string arrays: a count key, then one key per index holding the decimal
	  // value.
	  setPreferenceProperty(makeKey(guiClass.getName(),numValStr), Integer.toString(value == null ? 0 : value.length));
	  
	  if (value == null)
	    return;
	  	  
	  for (int c = 0 ; c < value.length ; c++)
	  {
      Integer i = new Integer(value[c]);
      setPreferenceProperty(makeKey(guiClass.getName(),attributeName + Integer.toString(c)), i.toString());
	  }
	}

	/**
	 * Sets the value of the desired attribute for the desired Class to the
	 * desired value(s).
	 * @param guiClass the class the attribute is associated with
	 * @param attributeName string representing attribute
	 * @param value boolean value attribute is to be set to
	 */
	public void setBooleanArray(Class guiClass, String attributeName, boolean[] value)
	{
	  // Store the number of values in another key.
	  String numValStr = new String(attributeName + NUM_VAL_STRING);
	  // Same layout as string arrays, with each element stored as "true" or "false".
	  setPreferenceProperty(makeKey(guiClass.getName(),numValStr), Integer.toString(value == null ? 0 : value.length));
	  
	  if (value == null)
	    return;
	  	  
	  for (int i = 0; i < value.length ; i++)
	  {
	    String val = new String("false");
	    if (value[i])
	    {
	      val = new String("true");
	    }
        setPreferenceProperty(makeKey(guiClass.getName(),attributeName + Integer.toString(i)), val);
	  }
	}
	 
	/**
	 * Retrieves the value of the desired attribute for the desired Class.
	 * @param guiClass the class the attribute is associated with
	 * @param attributeName string representing attribute
	 * @param defaultValue the default value to use if no value is set for the desired key
	 * @return the value of the key
	 */
	public String getStringValue(Class guiClass, String attributeName, String defaultValue)
	{
	  String retval;
	  String key = makeKey(guiClass.getName(),attributeName);
	  // A missing key records the default, so the next saveProperties writes it out. A null
	  // defaultValue for a missing key throws NullPointerException, because Properties rejects
	  // nulls.
	  if (m_properties != null && m_properties.containsKey(key))
	  {
	    retval = m_properties.getProperty(key);
	  }
	  else
	  {
	    retval = defaultValue;
	    setPreferenceProperty(key, defaultValue);
	  }
	  return retval;
	}

	/**
	 * Retrieves the value of the desired attribute for the desired Class.
	 * @param guiClass the class the attribute is associated with
	 * @param attributeName string representing attribute
	 * @param defaultValue the default value to use if no value is set for the desired key
	 * @return the value of the key
	 */
	public int getIntegerValue(Class guiClass, String attributeName, int defaultValue)
	{
	  int retval;
	  String key = makeKey(guiClass.getName(),attributeName);
	  if (m_properties != null && m_properties.containsKey(key))
	  {
	    // A stored value that is not a decimal int throws NumberFormatException and is not
	    // replaced by the default.
	    retval = Integer.parseInt(m_properties.getProperty(key));
	  }
	  else
	  {
        Integer i = new Integer(defaultValue);
	    retval = defaultValue;
	    setPreferenceProperty(key, i.toString());
	  }
	  return retval;
	}

	/**
	 * Retrieves the value of the desired attribute for the desired Class.
	 * @param guiClass the class the attribute is associated with
	 * @param attributeName string representing attribute
	 * @param defaultValue the default value to use if no value is set for the desired key
	 * @return the value of the key
	 */
	public boolean getBooleanValue(Class guiClass, String attributeName, boolean defaultValue)
	{
	  boolean retval;
	  String key = makeKey(guiClass.getName(),attributeName);
	  if (m_properties != null && m_properties.containsKey(key))
	  {
	    // Any stored text other than "true", in any letter case, reads as false.
	    retval = Boolean.valueOf(m_properties.getProperty(key)).booleanValue();
	  }
	  else
	  {
	    retval = defaultValue;
	    String val = new String("false");
	    if (retval)
	    {
	      val = new String("true");
	    }
        setPreferenceProperty(key, val);
	  }
	  return retval;
	}

	/**
	 * Retrieves the value(s) of the desired attribute for the desired Class.
	 * @param guiClass the class the attribute is associated with
	 * @param attributeName string representing attribute
	 * @param defaultValue the default value to use for any elements in the requested array
	 * 		whose value is not set  
	 * @return the value array for the property
	 */
	public String[] getStringArray(Class guiClass, String attributeName, String defaultValue)
	{
	  // Get the number of values in the appropriate key for this array
	  String numValKey = new String(attributeName + NUM_VAL_STRING);
 	  // If no count was ever stored, a count of 0 is recorded and an empty array is returned.
 	  int numValuesToGet = getIntegerValue(guiClass, numValKey, 0);

	  // A negative stored count makes this throw NegativeArraySizeException.
	  String[] arr = new String[numValuesToGet];
	  
	  for (int i = 0; i < numValuesToGet ; i++)
	  {
	    String key = makeKey(guiClass.getName(),attributeName + Integer.toString(i));
	    if (m_properties != null && m_properties.containsKey(key))
	    {
	      arr[i] = m_properties.getProperty(key);
	    }
	    else
	    {
	      // Missing elements are stored with the default, so the next read finds every index
	      // present.
	      setPreferenceProperty(key, defaultValue);
	      arr[i] = defaultValue;
	    }
	  }
	  return arr;
	}
	
	/**
	 * Retrieves the value(s) of the desired attribute for the desired Class.
	 * @param guiClass the class the attribute is associated with
	 * @param attributeName string representing attribute
	 * @param defaultValue the default value to use if no value is set for the desired key
	 * @return the value of the key
	 */
	public int[] getIntegerArray(Class guiClass, String attributeName, int defaultValue)
	{
	  // Get the number of values in the appropriate key for this array
	  String numValKey = new String(attributeName + NUM_VAL_STRING);
 	  int numValuesToGet = getIntegerValue(guiClass, numValKey, 0);

	  int[] intArr = new int[numValuesToGet];
	  
	  for (int i = 0; i < numValuesToGet ; i++)
	  {
	    String key = makeKey(guiClass.getName(),attributeName + Integer.toString(i));
	    if (m_properties != null && m_properties.containsKey(key))
	    {
	      intArr[i] = Integer.parseInt(m_properties.getProperty(key));
	    }
	    else
	    {
          Integer newVal = new Integer(defaultValue);
	      setPreferenceProperty(key, newVal.toString());
	      intArr[i] = defaultValue;
	    }
	  }
	  return intArr;
	}

	/**
	 * Retrieves the value(s) of the desired attribute for the desired Class.
	 * @param guiClass the class the attribute is associated with
	 * @param attributeName string representing attribute
	 * @param defaultValue the default value to use if no value is set for the desired key
	 * @return the value of the key
	 */
	public boolean[] getBooleanArray(Class guiClass, String attributeName, boolean defaultValue)
	{
	  // Get the number of values in the appropriate key for this array
	  String numValKey = new String(attributeName + NUM_VAL_STRING);
 	  int numValuesToGet = getIntegerValue(guiClass, numValKey, 0);

	  boolean[] boolArr = new boolean[numValuesToGet];
	  
	  for (int i = 0; i < numValuesToGet ; i++)
	  {
	    String key = makeKey(guiClass.getName(),attributeName + Integer.toString(i));
	    if (m_properties != null && m_properties.containsKey(key))
	    {
	      boolArr[i] = Boolean.valueOf(m_properties.getProperty(key)).booleanValue();
	    }
	    else
	    {
	      String val = new String("false");
	      if (defaultValue)
	      {
	        val = new String("true");
	      }
	      setPreferenceProperty(key, val);
	      boolArr[i] = defaultValue;
	    }
	  }
	  return boolArr;
	}
	
	/**
	 * Tests existence of the requested preferences file.
	 * @return <code>true</code> if the preferences file exists
	 */
	private boolean preferencesFileExists()
	{
	  File in = new File(m_fileName);
	  return in.exists();
	}
	
	/**
	 * Creates a properties key out of the desired class name and value name strings.
	 * @param className the class name
	 * @param attribName the attribute name
	 * @return the key
	 */
	private String makeKey(String className, String attribName)
	{
	  // Attribute names ending in digits can share keys with array elements. Attribute "cols1"
	  // element 0 and attribute "cols" element 10 both become "<class>_cols10".
	  return new String(className + "_" + attribName);
	}
	
	/**
	  * Sets the value for the key to the desired value.
	  * @param key the key to associate with the given value
	  * @param value the value to associate with the given key
	  */
	private void setPreferenceProperty(String key, String value)
	{
	  // Created on demand so that values can be set even before anything has been loaded.
	  if (m_properties == null)
	    m_properties = new Properties();

	  if (m_properties.containsKey(key))
	    m_properties.setProperty(key, value);
	  else
	    m_properties.put(key, value);
	}

	/**
	 * Loads the preferences from the given fileName.
	 * @return <code>true</code> if the property load was successful
	 */
	private synchronized boolean loadProperties()
	{
	  // Any values held before this call are discarded, including unsaved changes.
	  m_properties = new Properties();
	  try
	  {
        FileInputStream in = new FileInputStream(m_fileName);
        try
        {
          m_properties.load(in);
        }
        finally
        {
          in.close();
        }
        return true;
	  }
	  catch (IOException ioe)
	  {
	    return false;
	  }
	  
	}
	
	/**
	 * Save the preferences to the preferences fileName.
	 * @return <code>true</code> if the property save was successful
	 */
	public synchronized boolean saveProperties()
	{
	  try
	  {
        // Overwrites the whole file with every current value, including defaults recorded by the
        // getters. Failure only returns false.
        FileOutputStream out = new FileOutputStream(m_fileName);
        try
        {
          m_properties.store(out, "");
        }
        finally
        {
          out.close();
        }
        return true;
	  }
	  catch (IOException ioe)
	  {
	    return false;
	  }
	}
	

}
