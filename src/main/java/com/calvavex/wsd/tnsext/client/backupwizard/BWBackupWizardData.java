/*
 * Holds the choices made across the backup wizard's steps: the selection passed in at launch, the
 * selection type, the current device list, the label, comments and an optional schedule. Steps and
 * the wizard share one instance; BWBackupWizard.nextStep reads getSelType, getNumSupportedSelDevs
 * and isTelnetLoginInfoRequired to decide which pages to skip. BWScheduledBackup later reads
 * getDevices and getBackupLabel to run the backup. The counting and telnet checks walk whatever
 * list was last given to setDevices, so that list must be set before they are called.
 */
package com.calvavex.wsd.tnsext.client.backupwizard;

import com.calvavex.wsd.tnsext.client.wizardcommon.WCDeviceInfo;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCDeviceType;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCWizardData;

import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

/**
 * Keeps the state for the wizard as a whole.
 */

public class BWBackupWizardData extends WCWizardData
{
  // selection types
  public static final int SEL_TYPE_ALL = 1;
  public static final int SEL_TYPE_TYPE = 2;
  public static final int SEL_TYPE_CUSTOM = 3;
  
    // the backup label
  private String m_label = "";
  
  // the selection type; see SEL_TYPE_* constants above  
  private int m_selType;
  
  // holds a list of supported devices of current selection type
  private ArrayList m_devices;
  
  // hold on to the original selection we are given at creation
  private ArrayList m_originalDevices;
  
  // holds a list of supported devices in the original selection
  private ArrayList m_supportedDevices;
  
  // backup comments
  private String m_comments = "";
  
  // holds on to all devices supported for a particular type
  private ArrayList m_allDevs;
  
  // is this a scheduled backup?
  private boolean m_bIsScheduled;
  
  // if it is scheduled, then when?
  private Date m_scheduledDate;

  //***************************************************************************
  public BWBackupWizardData(Vector originalDevices)
  {
    // The Vector's elements are copied into a new list, so later changes to the caller's Vector do
    // not change this selection; the device objects themselves are shared, and a null argument
    // throws.
    m_originalDevices = new ArrayList(originalDevices);
  } // BWBackupWizardData(Vector)
  
  //***************************************************************************
  public ArrayList getOriginalSelection()
  {
    // Returns the internal list itself, so a caller that edits it changes the wizard's stored
    // original selection.
    return m_originalDevices;
  }
  
  //***************************************************************************
  public void setSupportedDevices(ArrayList supportedDevices)
  {
    // Stores the caller's list reference, not a copy, so later edits to that list are seen here.
    m_supportedDevices = supportedDevices;
  }
  
  //***************************************************************************
  public ArrayList getSupportedDevices()
  {
    return m_supportedDevices;
  }
  
  //***************************************************************************
  public void setSelType(int selType)
  {
    // Until this is called the value is 0, which matches no SEL_TYPE_* constant, so nextStep
    // treats the selection as not custom.
    m_selType = selType;
  } // setSelType()
  
  //***************************************************************************
  public int getSelType()
  {
    return m_selType;
  } // getSelType()
  
  //***************************************************************************
  public void setDevices(ArrayList devices)
  {
    // This is the list that getNumSupportedSelDevs, isTelnetLoginInfoRequired and
    // BWScheduledBackup iterate; they call size() on it directly, so it must be set first.
    m_devices = devices;
  } // setDevices()
  
  //***************************************************************************
  public ArrayList getDevices()
  {
    return m_devices;
  } // getDevices()
  
  //***************************************************************************
  public void setBackupLabel(String label)
  {
    m_label = label;
  } // setBackupLabel()
  
  //***************************************************************************
  public String getBackupLabel()
  {
    return m_label;
  } // getBackupLabel()

  //***************************************************************************
  public void setBackupComments(String comments)
  {
    m_comments = comments;
  } // setBackupComments()
  
  //***************************************************************************
  public String getBackupComments()
  {
    return m_comments;
  } // getBackupComments()
  
  //***************************************************************************
  public ArrayList getSupportedTypeDevs()
  {
    // Built only on the first call and then reused, so later calls return the same list even if
    // the supported types change.
    if (m_allDevs == null)
    {
      m_allDevs = new ArrayList();
      WCDeviceType[] types = getSupportedTypes();
      // Flattens the devices of every supported type in type order, e.g. types with 2 and 3
      // devices give one list of 5.
      for (int i = 0; i < types.length; i++)
      {
        WCDeviceInfo[] devs = types[i].getDevices();
        for (int j = 0; j < devs.length; j++)
        {
          m_allDevs.add(devs[j]);
        }
      }
    }
    
    return m_allDevs;
  } // getSupportedTypeDevs()
  
  //***************************************************************************
  public void setScheduled(boolean bIsScheduled)
  {
    m_bIsScheduled = bIsScheduled;
  } // setScheduled()
  
  //***************************************************************************
  public boolean isScheduled()
  {
    return m_bIsScheduled;
  } // isScheduled()
  
  //***************************************************************************
  public void setScheduledDate(Date date)
  {
    m_scheduledDate = date;
  } // setScheduledDate()
  
  //***************************************************************************
  public Date getScheduledDate()
  {
    return m_scheduledDate;
  } // getScheduledDate()
  
  //***************************************************************************
  // returns the number of supported devices in the selected set
  public int getNumSupportedSelDevs()
  {
    int num = 0;
    
    ArrayList devs = getDevices();
    for (int i = 0; i < devs.size(); i++)
    {
      WCDeviceInfo devInfo = (WCDeviceInfo)devs.get(i);
      // Only fully supported devices count: a list of A (full), B (not), C (full) gives 2, and 0
      // makes nextStep jump to the summary.
      if (devInfo.isFullySupported())
        num++;
    }
    
    return num;        
  } // getNumSupportedSelDevs()
  
  //***************************************************************************
  public boolean isTelnetLoginInfoRequired()
  {
    boolean telnetLoginRequired = false;
    ArrayList devs = getDevices();
    for (int i = 0; i < devs.size(); i++)
    {
      WCDeviceInfo devInfo = (WCDeviceInfo)devs.get(i);
      // Stops at the first fully supported device that needs telnet login; a device that needs
      // login but is not fully supported does not count, so the telnet step can be skipped for it.
      if (devInfo.isFullySupported() && devInfo.isTelnetLoginInfoRequired())
      {
        telnetLoginRequired = true;
        break;
      }
    }
    
    return telnetLoginRequired;    
  } // isTelnetLoginInfoRequired
} // BWBackupWizardData class
