/*
 * Scheduled task for an agent update over a fixed list of AUUpdateDeviceInfo entries. From
 * construction until startTask, a database listener watches each device's item ID and marks the
 * matching entry deleted when its device is removed. startTask drops those listeners, then either
 * creates an AUProgressDlg with the devices and this object and starts it, or, when the package is
 * inactive, posts an error event and completes at once. taskCompleted reports the task ID saved by
 * startTask back to the scheduler.
 */
package com.calvavex.wsd.tnsext.client.agentupdate;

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
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tnsext.client.startup.EPRegistrationInformation;
import com.calvavex.wsd.tnsext.client.startup.EPStartup;
import com.calvavex.wsd.tnsext.server.agentupdate.AUEventsInfo;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevPlugInEvent;

import java.util.ArrayList;

public class AUScheduledUpdate implements BaseApi_ScheduledTaskInterface,
                                          AUTaskListenerInterface
{

    private AUProgressDlg m_progressDlg;
    private ArrayList m_devices;
    private BaseApi_BVCFrameInterface m_mainFrame;
    private DBChangeListener m_dbListener;
    private BaseApi_TaskIDInterface m_taskId;
    private boolean m_bStartMinimized;

    public AUScheduledUpdate(BaseApi_BVCFrameInterface mainFrame,
							 ArrayList devices, boolean bStartMinimized)
	{
        m_mainFrame = mainFrame;
        // The list is kept, not copied, and deletion marks are set on its entries in place.
        m_devices = devices;
        m_bStartMinimized = bStartMinimized;

        BaseApi_DBDatabaseAccessInterface dba = 
			BaseApi_DBFactory.getDatabaseAccess();
        // One listener instance serves every device; it is registered per item ID so it can later
        // be removed the same way.
        m_dbListener = new DBChangeListener();
        for (int i = 0; i < m_devices.size(); ++i) {
            AUUpdateDeviceInfo updateInfo = 
				(AUUpdateDeviceInfo)m_devices.get(i);
            BaseApi_DRItemIDInterface itemId = 
				updateInfo.getDevice().getItemID();
			dba.addDBChangeListener(m_dbListener, itemId);
		}
	}

    public void startTask(BaseApi_TaskIDInterface taskId, Object data) {
        // Saved before anything else because taskCompleted reports it to the scheduler.
        m_taskId = taskId;
        BaseApi_DBDatabaseAccessInterface dba = 
			BaseApi_DBFactory.getDatabaseAccess();
        for (int i = 0; i < m_devices.size(); ++i) {
            AUUpdateDeviceInfo updateInfo = 
				(AUUpdateDeviceInfo)m_devices.get(i);
            BaseApi_DRItemIDInterface itemId = 
				updateInfo.getDevice().getItemID();
			// From here on, deletions are no longer tracked by this listener.
			dba.removeDBChangeListener(m_dbListener, itemId);
		}

        if (EPStartup.isPackageActive()) {
            m_progressDlg = new AUProgressDlg(m_mainFrame, m_devices, this,
											  m_bStartMinimized);
            m_progressDlg.startUpdate();
        } else {
            // Package not active: post an error event and finish the task
            AUUpdateDeviceInfo deviceInfo = 
				(AUUpdateDeviceInfo) m_devices.get (0);
            BaseApi_ResourceHandlerInterface rb =
                BaseApi_ResourceHandlerFactory.getResourceHandler(
                    "com.calvavex.wsd.tnsext.server.agentupdate.AUServer");
            AUDevPlugInEvent errorEvent =
				new AUDevPlugInEvent(326);
            // The short description key is built as IDS_, plus the event's string form, plus
            // _SHORT, and is looked up in the server bundle.
            StringBuffer idShort = new StringBuffer("IDS_");
            idShort.append(errorEvent.toString());
            idShort.append("_SHORT");
            String shortDescription = rb.getString(idShort.toString());
            errorEvent.setMessage(shortDescription);
            // The posted text is the lead text, a space, then the short description; the event
            // string is passed as the sole argument.
            StringBuffer modifiedShortDescription = new StringBuffer();
            modifiedShortDescription.append(rb.getString("IDS_EVENT_LEADTEXT"));
            modifiedShortDescription.append(" ");
            modifiedShortDescription.append(errorEvent.getMessage());
            BaseApi_EventsInterface eventIfc =
                BaseApi_EventsFactory.getEventsInterface();
            EPRegistrationInformation regInfo =
                new EPRegistrationInformation();
            eventIfc.addEvent(
                regInfo.getPackageDescription(false),
                AUEventsInfo.class,
                2,
                modifiedShortDescription.toString(),
                new String[] {errorEvent.toString() });
            // The task ends here because this branch creates no progress dialog.
            taskCompleted();
        }
	}

    /**
     * m_progressDlg is assigned only in the active-package branch of startTask, so cancelling
     * relies on that branch having run.
     */
    public void cancelTask() {
        m_progressDlg.cancelTask();
	}

	public void taskCompleted() {
        BaseApi_TaskSchedulerFactory.taskCompleted(m_taskId);
	}


    class DBChangeListener
        extends BaseApi_DBChangeNotificationV2Adapter
    {

        public void deviceIPAddressChanged(BaseApi_DRItemIDInterface device,
                                           String oldIPAddress,
                                           String newIPAddress)
		{
        }

        public void deviceCommStrChanged(BaseApi_DRItemIDInterface device) {}

        public void deviceNameChanged(BaseApi_DRItemIDInterface device) {}

        /**
         * Only the first entry whose item ID equals the deleted device is marked; any later
         * duplicates stay unmarked.
         */
        public void deviceDeleted(BaseApi_DRItemIDInterface device) {
            for (int i = 0; i < m_devices.size(); ++i) {
                AUUpdateDeviceInfo updateInfo =
                    (AUUpdateDeviceInfo)m_devices.get(i);
                BaseApi_DRItemIDInterface itemId =
                    updateInfo.getDevice().getItemID();
                if (device.equals(itemId)) {
                    updateInfo.setDeleted();
					break;
				}
            }
        }
    }
}
