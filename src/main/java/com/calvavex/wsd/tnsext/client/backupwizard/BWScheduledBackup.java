/*
 * Runs a backup as a task handed to the task scheduler when scheduled, or to the package
 * coordinator when run at once, as BWClientCommand does. The constructor registers one shared
 * listener for each device in the wizard's current device list, so a device deleted while the task
 * waits is marked deleted. startTask stores the task id, unregisters that listener from the same
 * devices, then opens the progress dialog if the package is active, or else records a failure
 * event and reports the task completed. The dialog calls back through taskCompleted, which passes
 * the stored id to the scheduler, and cancelTask forwards to the dialog. Both therefore depend on
 * startTask having run first.
 */
package com.calvavex.wsd.tnsext.client.backupwizard;

import com.calvavex.wsd.tns.baseapipublic.bvcframe.BaseApi_BVCFrameInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBChangeNotificationV2Adapter;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBFactory;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;
import com.calvavex.wsd.tns.baseapipublic.events.BaseApi_EventsFactory;
import com.calvavex.wsd.tns.baseapipublic.events.BaseApi_EventsInterface;
import com.calvavex.wsd.tns.baseapipublic.taskscheduler.BaseApi_ScheduledTaskInterface;
import com.calvavex.wsd.tns.baseapipublic.taskscheduler.BaseApi_TaskIDInterface;
import com.calvavex.wsd.tns.baseapipublic.taskscheduler.BaseApi_TaskSchedulerFactory;
import com.calvavex.wsd.tns.shelf.help.HelpUtility;
import com.calvavex.wsd.tnsext.client.backupwizard.progress.BWProgressDlg;
import com.calvavex.wsd.tnsext.client.common.DeviceStruct;
import com.calvavex.wsd.tnsext.client.startup.EPRegistrationInformation;
import com.calvavex.wsd.tnsext.client.startup.EPStartup;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCDeviceInfo;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCMessageInfo;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCProgressDlg;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCTaskListenerInterface;

import java.util.ArrayList;

public class BWScheduledBackup implements BaseApi_ScheduledTaskInterface,
                                          WCTaskListenerInterface
{
  /**
   * Null until startTask runs with the package active.
   */
  private BWProgressDlg m_progressDlg;
  private BWBackupWizardData m_wizardData;
  private BaseApi_BVCFrameInterface m_mainFrame;
  private HelpUtility m_helpUtil;
  private DBChangeListener m_dbListener;
  /**
   * Set in startTask and handed back on completion so the scheduler can match it to this task.
   */
  private BaseApi_TaskIDInterface m_taskId;
  /**
   * True on the scheduled path and false on the immediate one in BWClientCommand; passed through
   * to the progress dialog.
   */
  private boolean m_bStartMinimized;
  
  //***************************************************************************
  public BWScheduledBackup(BaseApi_BVCFrameInterface mainFrame,
                           BWBackupWizardData wizardData,
                           HelpUtility helpUtil,
                           boolean bStartMinimized)
  {
    m_mainFrame = mainFrame;
    m_wizardData = wizardData;
    m_helpUtil = helpUtil;
    m_bStartMinimized = bStartMinimized;
    
    // add db change listeners to all devices
    BaseApi_DBDatabaseAccessInterface dba = BaseApi_DBFactory.getDatabaseAccess();        
    m_dbListener = new DBChangeListener();
    
    ArrayList devices = m_wizardData.getDevices();
    for (int i = 0; i < devices.size(); i++)
    {
      WCDeviceInfo deviceInfo = (WCDeviceInfo)devices.get(i);
      BaseApi_DRItemIDInterface itemId = deviceInfo.getID();
      
      // The same listener object is added once per device id, and startTask removes it with the
      // same ids.
      dba.addDBChangeListener(m_dbListener, itemId);
    }      
  } // BWScheduledBackup()
  
  //***************************************************************************
  public void startTask(BaseApi_TaskIDInterface id, Object data)
  {
    // Stored before either branch, since both end by reporting this id as completed.
    m_taskId = id;
    // remove db change listeners
    BaseApi_DBDatabaseAccessInterface dba = BaseApi_DBFactory.getDatabaseAccess();
    
    ArrayList devices = m_wizardData.getDevices();
    for (int i = 0; i < devices.size(); i++)
    {
      WCDeviceInfo deviceInfo = (WCDeviceInfo)devices.get(i);
      BaseApi_DRItemIDInterface itemId = deviceInfo.getID();
      
      dba.removeDBChangeListener(m_dbListener, itemId);
    }        
    
    // Only this branch creates the progress dialog; the other reports failure without running any
    // backup.
    if (EPStartup.isPackageActive())
    {
      m_progressDlg = new BWProgressDlg(m_mainFrame,                                     
                                        m_wizardData,
                                        m_helpUtil,
                                        this,
                                        m_bStartMinimized);
      
      m_progressDlg.start();        
    }
    else
    {
      // the package is not active: report the backup as failed
      WCDeviceInfo deviceInfo = (WCDeviceInfo)devices.get(0);
      // Only the first device in the list is used to build the failure message.
      DeviceStruct currDev = deviceInfo.getDevStruct();
      currDev.setAction(1);
      // The device struct is updated before constructMessage reads it to build the title and
      // explanation.
      currDev.setOpStatus(2, 32);
      
      WCMessageInfo messageInfo = WCMessageInfo.constructMessage(currDev,
                                                                 m_wizardData.getBackupLabel(),
                                                                 "");
                                                                 
      BaseApi_EventsInterface eventIfc = BaseApi_EventsFactory.getEventsInterface();
      EPRegistrationInformation regInfo = new EPRegistrationInformation();
      
      // The event class is loaded once by name and cached in the static field, so later failures
      // reuse it.
      eventIfc.addEvent(regInfo.getPackageDescription(false),
                        wcEventsInfoClass == null ?
                        (wcEventsInfoClass = loadClass("com.calvavex.wsd.tnsext.client.wizardcommon.WCEventsInfo")) :
                        wcEventsInfoClass,
                        2,
                        messageInfo.getTitle(),
                        new String[] { messageInfo.getExplanation() });        
                        
      // we need to notify the scheduler that we've completed the task
      BaseApi_TaskSchedulerFactory.taskCompleted(m_taskId);
    }
  } // startTask()
    
  //***************************************************************************
  public void cancelTask()
  {
    // Uses the dialog created in startTask.
    m_progressDlg.cancelTask();
  } // cancelTask()
  
  //***************************************************************************
  /**
  * The WCProgressDlg listener interface. This method is called
  * when the progress dialog is closed, either because it was canceled, or
  * because the dialog completed all of its tasks.
  */
  public void taskCompleted(WCProgressDlg dlg)
  {        
    // we need to notify the scheduler that we've completed the task
    BaseApi_TaskSchedulerFactory.taskCompleted(m_taskId);
  } // taskCompleted()
  
  //***************************************************************************
  /**
   * Loads a class by name.
   */
  static Class loadClass(String className)
  {
      try
      {
          return Class.forName(className);
      }
      catch(ClassNotFoundException e)
      {
          // The checked exception becomes an Error carrying the same message, so callers need no
          // throws clause.
          throw new NoClassDefFoundError(e.getMessage());
      }
  }
  
  //***************************************************************************
  // handles the case where a device participating in the current backup job
  // gets removed; we mark the devices that do so that we can error out on them
  class DBChangeListener extends BaseApi_DBChangeNotificationV2Adapter
  {
    /**
     * These change callbacks are left empty; only deletion affects the backup.
     */
    public void deviceIPAddressChanged(BaseApi_DRItemIDInterface device,
                                       String oldIPAddress,
                                       String newIPAddress) {}
    public void deviceCommStrChanged(BaseApi_DRItemIDInterface device) {}
    public void deviceNameChanged(BaseApi_DRItemIDInterface device) {}              
    public void deviceDeleted(BaseApi_DRItemIDInterface device) 
    {
      // Reads the live device list, so the mark lands on the same WCDeviceInfo objects the
      // progress dialog later receives through m_wizardData.
      ArrayList devices = m_wizardData.getDevices();
      for (int i = 0; i < devices.size(); i++)
      {
        WCDeviceInfo deviceInfo = (WCDeviceInfo)devices.get(i);
        BaseApi_DRItemIDInterface itemId = deviceInfo.getID();
        
        // Devices are matched by equals on their item ids, and the scan stops at the first match.
        if (device.equals(itemId))
        {
          deviceInfo.setDeleted();
          break;
        }
      }
    } // deviceDeleted()
    
  } // DBChangeListener class  
  
  /**
   * Null until the first failure event is recorded, then shared by every instance.
   */
  static Class wcEventsInfoClass;
} // BWScheduledBackup class
