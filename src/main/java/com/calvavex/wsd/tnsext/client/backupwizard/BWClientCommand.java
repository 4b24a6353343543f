package com.calvavex.wsd.tnsext.client.backupwizard;

import com.calvavex.wsd.tns.baseapipublic.bvcframe.BaseApi_BVCFrameInterface;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;
import com.calvavex.wsd.tns.baseapipublic.menus.BaseApi_ClientCommandHelperInterface;
import com.calvavex.wsd.tns.baseapipublic.task.BaseApi_TaskCompatibilityList;
import com.calvavex.wsd.tns.baseapipublic.taskscheduler.BaseApi_TaskSchedulerClientAdapter;
import com.calvavex.wsd.tns.baseapipublic.taskscheduler.BaseApi_TaskSchedulerFactory;
import com.calvavex.wsd.tns.baseapipublic.taskscheduler.BaseApi_TaskSchedulerInterface;
import com.calvavex.wsd.tns.baseapipublic.util.coordination.BaseApi_PackageCoordinationFactory;
import com.calvavex.wsd.tns.baseapipublic.util.coordination.BaseApi_PackageCoordinationInterface;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCClientCommand;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCDeviceInfo;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCWizardMain;

import java.util.List;
import java.util.Vector;

public class BWClientCommand extends WCClientCommand
{
  //***************************************************************************
  /** Create the wizard.
  **/

  protected WCWizardMain createWizard()
  {
    Vector newList = new Vector();
    // Every returned item is cast to BaseApi_DRItemIDInterface, so the selection must hold only
    // such items.
    List devices = m_helper.getCurrSelection(true);
    
    // first convert the generic list of DR items into a list
    // of WCDeviceInfo objects
    for (int i = 0; i < devices.size(); i++)
    {
      BaseApi_DRItemIDInterface itemID = 
        (BaseApi_DRItemIDInterface)devices.get(i);

      // item type 1 is a device
      if (itemID.getItemType() == BaseApi_DRItemIDInterface.DEVICE)
      {                  
        // Items that are not devices are dropped, so the wizard can receive an empty list.
        WCDeviceInfo devInfo = new WCDeviceInfo(itemID);
        newList.add(devInfo);
      }
    }

    // fire up the wizard, pass it the list
    return new BWBackupWizard(this, newList);      
  } // createWizard()
  
  //***************************************************************************
  /**
  * Called to see whether the client command should participate in
  * PullRight operations. 
  * @param helper The ClientCommandHelperInterface that is calling popup(). 
  * @param bNotInCommonSubset Value indicates whether the client command is
  * in the common subset of the clcik location.
  */
  public boolean participateInPullRight(BaseApi_ClientCommandHelperInterface helper,
                                        boolean bNotInCommonSubset)
  {
    boolean bParticipate = false;
    List devices = helper.getCurrSelection(true);
    
    // participate if at least one selected item is a device
    for (int i = 0; i < devices.size(); i++)
    {
      BaseApi_DRItemIDInterface itemID = 
        (BaseApi_DRItemIDInterface)devices.get(i);

      // This uses the same item type test as createWizard, so the menu entry appears only when
      // createWizard would find at least one device.
      if (itemID.getItemType() == BaseApi_DRItemIDInterface.DEVICE)
      {                  
        bParticipate = true;
        break;
      }
    }

    return bParticipate;
  } // participateInPullRight()  

  //***************************************************************************
  public void startProgress()
  {
    // This cast relies on BWBackupWizard having installed a BWBackupWizardData.
    BWBackupWizardData data = (BWBackupWizardData)m_wizard.getWizardData();
    BaseApi_BVCFrameInterface parentFrame =
      getClientCommandHelper().getParentFrame();
    
    // Scheduled backups build the task with bStartMinimized set to true, and immediate ones with
    // false.
    if (data.isScheduled())
    {
      // hand the backup over to the task scheduler
      BWScheduledBackup backupTask = new
        BWScheduledBackup(parentFrame, data, m_wizard.getHelpUtil(), true);
      
      // An empty anonymous adapter is passed, so this command adds no handling of its own for
      // scheduler callbacks.
      BaseApi_TaskSchedulerInterface
        ts = BaseApi_TaskSchedulerFactory.getTaskSchedulerInterface(new
          BaseApi_TaskSchedulerClientAdapter(){});
                      
      ts.scheduleTask(m_wizard.getString("IDS_OPERATION_NAME"),
                      data.getScheduledDate(),
                      1000,
                      backupTask,
                      null,
                      BaseApi_TaskCompatibilityList.BACKUP_LIST);      
    }
    else
    {
      // run the backup right away through the package coordinator
      BWScheduledBackup backupTask = 
        new BWScheduledBackup(parentFrame, data, m_wizard.getHelpUtil(), false);
        
      // The coordinator is obtained for the parent frame's JFrame, and the task runs under it
      // straight away.
      BaseApi_PackageCoordinationInterface 
        pci = BaseApi_PackageCoordinationFactory.
                getPackageCoordinator(parentFrame.getJFrame());
            
      pci.runTask(m_wizard.getString("IDS_OPERATION_NAME"),
                  backupTask,
                  null,
                  BaseApi_TaskCompatibilityList.BACKUP_LIST,
                  m_wizard.getString("IDS_WIZ_TITLE"),
                  m_wizard.getHelpUtil(),
                  m_wizard.getString("IDS_HELP_PACKAGE"),
                  m_wizard.getString("IDS_HLP_TASK_IN_PROGRESS"));              
    }
  } // startProgress()
    
} // BWClientCommand class
