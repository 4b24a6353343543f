package com.calvavex.wsd.tnsext.client.restorewizard.progress;

import com.calvavex.wsd.tns.baseapipublic.bvcframe.BaseApi_BVCFrameInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRPhysicalIDInterface;
import com.calvavex.wsd.tns.baseapipublic.events.BaseApi_EventsFactory;
import com.calvavex.wsd.tns.baseapipublic.events.BaseApi_EventsInterface;
import com.calvavex.wsd.tns.baseapipublic.task.BaseApi_TaskInterface;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.dialogs.SafeDialogLauncher;
import com.calvavex.wsd.tns.shelf.help.HelpUtility;
import com.calvavex.wsd.tnsext.client.common.Controller;
import com.calvavex.wsd.tnsext.client.common.DeviceStruct;
import com.calvavex.wsd.tnsext.client.restorewizard.RWRestoreWizardData;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCDeviceInfo;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCProgressDlg;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCTaskListenerInterface;
import com.calvavex.wsd.tnsext.server.configurator.entity.AgentFeature;
import com.calvavex.wsd.tnsext.server.configurator.entity.AgentTemplate;
import com.calvavex.wsd.tnsext.server.configurator.processor.Request;
import com.calvavex.wsd.tnsext.server.configurator.processor.backuprestore.BRDevice;
import com.calvavex.wsd.tnsext.server.configurator.processor.backuprestore.BRError;
import com.calvavex.wsd.tnsext.server.configurator.processor.backuprestore.BRRequest;
import com.calvavex.wsd.tnsext.server.configurator.util.BRHeader;
import com.calvavex.wsd.tnsext.server.configurator.util.BackupRetriever;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *  RWProgressDlg.java
 *
 *  This panel checks for configuration conflicts between current device config and the backed up config
 */
public class RWProgressDlg
	extends WCProgressDlg
	implements BaseApi_TaskInterface
{
	/**
	 * Holds the Class object used to name the logger; it is loaded by name through loadClass only
	 * if still null when the logger is set up.
	 */
	static Class rwProgressDlgClass;

	// initialize class-specific logger
	private static Logger s_logger = Logger.getLogger(rwProgressDlgClass == null ?
		(rwProgressDlgClass = loadClass(
			"com.calvavex.wsd.tnsext.client.restorewizard.progress.RWProgressDlg"))
		.getName()
	:
		rwProgressDlgClass.getName());

	protected BRError m_reqError;
	protected int m_statusInfo;
	private BRHeader m_backup;
	private DeviceStruct m_deviceStruct;
	private RWRestoreWizardData m_wizardData;
	private double m_totalFeatureWeight;
	protected int m_numFailed;
	protected BaseApi_DRPhysicalIDInterface m_newPhysID;
	protected BaseApi_DRPhysicalIDInterface m_mapPhysID;

	/**
	 *  Create panel
	 *
	 *  @param mainFrame WS-D main frame interface
	 *  @param wizardData wizard data
	 *  @param helpUtil wizard help utility
	 */
	public RWProgressDlg(
		BaseApi_BVCFrameInterface mainFrame,
		RWRestoreWizardData wizardData,
		HelpUtility helpUtil)
	{
		// Same as the full constructor with no progress listener and the dialog not minimized.
		this(mainFrame, wizardData, helpUtil, null, false);
	}

	/**
	 *  Create Restore progress dialog
	 *
	 *  @param mainFrame WS-D main frame interface
	 *  @param wizardData wizard data
	 *  @param helpUtil HelpUtility
	 *  @param listener to receive progress events
	 *  @param startMinimized start the dialog minimized
	 */
	public RWProgressDlg(
		BaseApi_BVCFrameInterface mainFrame,
		RWRestoreWizardData wizardData,
		HelpUtility helpUtil,
		WCTaskListenerInterface listener,
		boolean startMinimized)
	{
		super(mainFrame, "com.calvavex.wsd.tnsext.client.restorewizard.progress.Progress", helpUtil,
			listener, startMinimized);

		m_wizardData = wizardData;
		WCDeviceInfo selDev = m_wizardData.getSelectedDevice();
		// Physical ID as the map knows it, taken before any sizing; checkBackupCompatibility
		// compares it with both the real device and the backup.
		m_mapPhysID = selDev.getDevStruct().getPhysID();

		m_deviceStruct = selDev.getDevStruct();
		m_deviceStruct.setAction(DeviceStruct.ACT_RESTORE);
		m_backup = m_wizardData.getSourceBackup().getHeader();

		// The restore always handles exactly one device, so the list holds only m_deviceStruct and
		// doCurrentRequest calls finished() after the first device.
		ArrayList devStructs = new ArrayList();
		devStructs.add(m_deviceStruct);
		setDeviceStructs(devStructs);

		setSingleDevFormat(true);
		constructDialog();

		m_numFailed = 0;
	}

	public int getNumFailed()
	{
		return m_numFailed;
	}

	public RWRestoreWizardData getWizardData()
	{
		return m_wizardData;
	}

	/**
	 * Do current request.
	 */
	protected void doCurrentRequest()
	{
		// Runs the device at the current index; once the index reaches the list size (1 here), the
		// run ends through finished(). Every failure path advances the index and calls back in
		// here, so recursion depth is bounded by the list size.
		int devNum = getCurrDevice();
		if(devNum < m_deviceStructList.size())
		{
			// create backup item for device
			BRDevice brDevice = makeBRDevice(m_deviceStruct, m_backup);

			// create device list
			LinkedList list = new LinkedList();
			list.add(brDevice);

			// create & perform restore request
			try
			{
				// BRRequest may reject the device list with IllegalArgumentException; that is
				// handled as a per-device failure instead of aborting the run.
				m_request = new BRRequest(list, 0);
			}
			catch(IllegalArgumentException e)
			{
				// device cannot be restored, indicate failure for it
				updateCurrDevStatus("IDS_STATUS_Failed");
				// Called with null, as handleInfoEvent does when device info could not be read.
				checkSizingInfo(null);
				m_deviceStruct.setOpStatus(DeviceStruct.OP_ERROR,
					DeviceStruct.OPR_DEVICE_INFO_CORRUPTED);
				// Count the failure and move past this device before recursing, otherwise the same
				// device would be retried forever.
				m_numFailed++;
				incCurrDevice();
				doCurrentRequest();
				return;
			}

			// Reset per-device results; requestCompleted treats a null m_reqError as success and
			// applies m_statusInfo.
			m_reqError = null;
			m_statusInfo = 0;

			// Sum of push weights over the template's features, exposed through
			// getTotalFeatureWeight; e.g. features weighing 1.0, 2.0 and 3.0 give 6.0.
			m_totalFeatureWeight = 0.0;
			AgentTemplate template = m_request.getTemplateFor(brDevice);
			LinkedList features = template.getEntities();
			Iterator it = features.iterator();
			while (it.hasNext()) {
				AgentFeature feature = (AgentFeature)it.next();
				m_totalFeatureWeight = m_totalFeatureWeight + feature.getPushWeight();
			}

			String[] values = new String[1];
			values[0] = m_deviceStruct.getName();
			// The device name fills placeholder {0} of the progress label.
			String text = MessageFormat.format(getLocalString("IDS_LABEL_DeviceProgress"),values);
			forceProgressText(text);

			updateCurrDevStatus("IDS_STATUS_Sizing");
			// Asynchronous; the answer arrives in handleInfoEvent, which continues the restore.
			m_database.getDeviceInfo(m_deviceStruct.getDeviceID(), this, null);
			startDeviceProgress();			
		}
		else
		{
			finished();
		}
	}

	/**
	 *  Dinfi interface calls this method when it has information about current device
	 *
	 *  @param devInfo BaseApi_DBDeviceInterface object
	 *  @param errCode operation error code
	 *  @param itemId the requested dfi item
	 *  @param obj if this event occured because of a setValue()
	 *         call, then this is the object that was
	 *         requested to be set. Otherwise, this will be
	 *         null
	 */
	public void handleInfoEvent(
		BaseApi_DBDeviceInterface devInfo,
		int errCode,
		BaseApi_DRItemIDInterface itemId,
		Object obj)
	{
		// After a cancel, no request is started and the cancel is completed here.
		if(!isCancelled())
		{
			DeviceStruct devStruct = getCurrDevStruct();
			DeviceStruct sizedDevStruct = null;
			// A non-zero error code leaves sizedDevStruct null, and checkSizingInfo decides the
			// failure.
			if(errCode == 0)
				sizedDevStruct =
					new DeviceStruct(devStruct.getName(), devInfo, m_inv);

			if(checkSizingInfo(sizedDevStruct))
			{
				if(checkBackupCompatibility(sizedDevStruct))
				{
					//need to check for mapping changes
					BackupRetriever bret =
						Controller.getInstance().getBackupRetriever();
					// Unit index changes between the backup header and the device's current units;
					// when there are any, the template is reindexed before the request is
					// processed.
					Hashtable map = bret.getUnitIndexChanges(
						m_deviceStruct.getBRHeader(), sizedDevStruct.getUnits());
					if(!map.isEmpty())
					{
						BRDevice brDev = m_deviceStruct.getBRDevice();
						AgentTemplate template = m_request.getTemplateFor(brDev);
						template.reindexBackup(map);
					}

					// process request immediately
					updateCurrDevStatus("IDS_STATUS_WritingConfig");

					// suppress event popups during restore operation
					BaseApi_EventsInterface eventsIfc =
						BaseApi_EventsFactory.getEventsInterface();
					// Event suppression is enabled for this device before the request starts, with
					// this dialog as owner.
					eventsIfc.enableEventSuppression(devStruct.getDeviceID(), this);

					// The listener must be added before processRequest so requestCompleted and
					// deviceError reach this dialog.
					m_request.addRequestListener(this);
					m_request.setWriteToFile(false);
					m_core.processRequest(m_request);
				}
				else
				{// backup is not compatible with current device
					// Incompatible backup: count, log and go on to the next device without sending
					// a request.
					updateCurrDevStatus("IDS_STATUS_Failed");
					m_numFailed++;
					logOperation(2, false,
						0, m_wizardData.getSourceBackup(), null);
					incCurrDevice();
					doCurrentRequest();
				}
			}
			else
			{// unable to get feature map & security info
				updateCurrDevStatus("IDS_STATUS_Failed");
				m_numFailed++;
				logOperation(2, false,
					0, m_wizardData.getSourceBackup(), null);
				incCurrDevice();
				doCurrentRequest();
			}
		}
		else
			cancelComplete();
	}

	/**
	 * checks backup compatibility with current device configuration
	 * @param sizedDevStruct DeviceStruct with sizing data
	 * @return true iff correct backup does exist for current device configuration
	 */
	public boolean checkBackupCompatibility(DeviceStruct sizedDevStruct)
	{
		// Kept in a field because checkReassociations needs the real device's ID after a
		// successful restore.
		m_newPhysID = sizedDevStruct.getPhysID();
		BaseApi_DRPhysicalIDInterface backupPhysID = m_wizardData.getSourceBackup().getPhysicalID();

		// check if config has changed since backup (map vs. device)
		// just log this for now since there isn't much we can do about it
		DeviceStruct devStruct = getCurrDevStruct();
		// A map/device mismatch is only logged and does not block the restore.
		if (areConfigsEqual(m_deviceStruct, sizedDevStruct) == false)
		{
			if (s_logger.isEnabledFor(Level.INFO))
				s_logger.log(Level.INFO, "Restore - Map and real device configs are out-of-sync");
		}

		// check if MAC of real device and backup don't match map
		if (m_mapPhysID.equals(m_newPhysID) == false &&
			m_mapPhysID.equals(backupPhysID) == false)
		{
			// Fails only when the map's ID matches neither the real device nor the backup.
			devStruct.setOpStatus(DeviceStruct.OP_ERROR, DeviceStruct.OPR_RST_DIFF_PHYSID_TO_MAP_AND_BAK);

			if (s_logger.isEnabledFor(Level.INFO))
				s_logger.log(Level.INFO, "Restore - Map MAC does not match real or backup");
			return false;
		}

		// check if configuration has changed since backup (backup vs. device)
		BackupRetriever bret = Controller.getInstance().getBackupRetriever();
		// Checked before the same-device test, so even a restore onto the same device fails if its
		// units changed since the backup.
		if (bret.isBackupCompatible(m_backup, sizedDevStruct.getUnits()) == false)
		{
			devStruct.setOpStatus(DeviceStruct.OP_ERROR, DeviceStruct.OPR_RST_CONFIG_HAS_CHANGED);

			if (s_logger.isEnabledFor(Level.INFO))
				s_logger.log(Level.INFO, "Restore - Config has changed since backup");
			return false;
		}

		// check if restoring to same device
		if (m_newPhysID.equals(backupPhysID) == true)
		{
			// Same physical ID as the backup: no replacement handling needed.
			if (s_logger.isEnabledFor(Level.INFO))
				s_logger.log(Level.INFO, "Restore - Restoring to same device");
			return true;
		}

		// check if this has been established as a replacement device
		if (m_wizardData.getIsReplacement() == true)
		{
			// The request was built for one device, so the current index selects its BRDevice.
			BRDevice brDev = (BRDevice)m_request.getDevices().get(getCurrDevice());
			brDev.setIsReplacementDevice(true);
			if (s_logger.isEnabledFor(Level.INFO))
				s_logger.log(Level.INFO, "Restore - Restoring to replacement device");

			return true;
		}

		// see if this is a replacement this time
		if (OptionPane.showConfirmDialog(this,
			getLocalString("IDS_LABEL_IsReplacementQuestion"),
			0) == 0)
		{
			// A dialog result of 0 is taken as acceptance; the flag is stored in the wizard data
			// so checkReassociations acts on it.
			m_wizardData.setIsReplacement(true);

			// init BRDevice
			BRDevice brDev = (BRDevice)m_request.getDevices().get(getCurrDevice());
			brDev.setIsReplacementDevice(true);

			// Applied as the device's status reason only if the request later succeeds.
			m_statusInfo = 1048576;
			return true;
		}

		// Device differs from the backup and was not confirmed as a replacement.
		devStruct.setOpStatus(DeviceStruct.OP_ERROR,
			DeviceStruct.OPR_RST_CHANGED_BUT_NOT_REPLACEMENT);

		if (s_logger.isEnabledFor(Level.INFO))
			s_logger.log(Level.INFO, "Restore - Device has changed since backup, but user says not replacement");

		return false;
	}

	/**
	 * Invoked when a Request completes.
	 *
	 * @param ir the completed Request
	 */
	public void requestCompleted(Request ir)
	{
		if(!isCancelled())
		{
			// m_reqError is set only by deviceError, so null means no device error was reported.
			if(m_reqError == null)
			{
				updateCurrDevStatus("IDS_STATUS_Success");
				// Must run before checkReassociations, which returns early unless the status is 1.
				m_deviceStruct.setOpStatus(DeviceStruct.OP_SUCCESS, m_statusInfo);
				// log successful restore operation
				checkReassociations();
				logOperation(2, true,
					0, m_wizardData.getSourceBackup(), null);
			}
			else
			{
				m_numFailed++;
				// Adds a reason instead of resetting the status deviceError already set.
				m_deviceStruct.addOpStatusReason(m_statusInfo);
				// log failed restore operation
				logOperation(2, false,
					0, m_wizardData.getSourceBackup(), null);
			}
			incCurrDevice();
			doCurrentRequest();
		}
		else
			cancelComplete();
	}

	/**
	 * check if backup needs to be re-associated with different device
	 * (if this is a replacement device)
	 */
	protected void checkReassociations()
	{
		// these only apply to successful replacements
		if(m_deviceStruct.getOpStatus() != DeviceStruct.OP_SUCCESS ||
			m_wizardData.getIsReplacement() == false)
			return;

		BackupRetriever bret = Controller.getInstance().getBackupRetriever();
		BaseApi_DRPhysicalIDInterface backupPhysID =
			m_wizardData.getSourceBackup().getPhysicalID();
		String backupIP = m_wizardData.getSourceBackup().getHeader().getIP();

		// remove newphysID from tree
		bret.removeDevice(m_newPhysID);

		// rename device node in tree, then update device info
		bret.updateDeviceInfo(backupPhysID, backupIP, m_newPhysID, m_deviceStruct.getIP());

		// need to remove any other references to replacement device
		// since backup is re-assigned from backup device to replacement device
		ArrayList backedupDevs = bret.getAllBackedUpDevs();
		// Every other backed-up device whose ID partially matches the new one is removed; an exact
		// match is kept.
		BaseApi_DRPhysicalIDInterface checkPhysID;
		for (int i=0; i<backedupDevs.size(); i++)
		{
			checkPhysID = (BaseApi_DRPhysicalIDInterface)backedupDevs.get(i);

			// ignore new device and devices not partially matching it
			if (checkPhysID.equals(m_newPhysID) == true ||
				checkPhysID.partialMatch(m_newPhysID) == 0)
				continue;

			// remove other references to the replacement device
			bret.removeDevice(checkPhysID);
		}

		// set status message saying that device was reassociated
		m_deviceStruct.addOpStatusReason(DeviceStruct.OPR_RST_REASSOCIATED_BACKUPS);
	}

	/**
	 * Get the value of a particular feature's weight
	 * used for size calculation
	 *
	 * @param featureName String containing the feature id
	 * @return The feature weight
	 */
	protected double getFeatureWeight(String featureName)
	{
		// Always reads device 0, the only device in a restore request.
		List devices = m_request.getDevices();
		BRDevice device = (BRDevice)devices.get(0);
		AgentTemplate entity = m_request.getTemplateFor(device);
		AgentFeature feature = (AgentFeature)entity.getEntityMap().get(featureName);
		double weight = feature.getPushWeight();

		return weight;
	}

	protected double getTotalFeatureWeight()
	{
		return m_totalFeatureWeight;
	}

	/**
	 * Gets called when a DeviceError occurs for a specific DeviceItem.
	 *
	 * @param aDeviceItem the DeviceItem in question
	 * @param aDeviceError the error that occurred
	 */
	public void deviceError(BRDevice aDeviceItem, BRError aDeviceError)
	{
		// Set before the cancel check, so the device shows failed even when cancelled.
		updateCurrDevStatus("IDS_STATUS_Failed");
		if(isCancelled())
			return;

		if (s_logger.isEnabledFor(Level.INFO))
			s_logger.log(Level.INFO, "Restore error : " + aDeviceError.getErrorDescr());

		// map error type to UI status
		if(aDeviceError.getErrorCode() == BRError.ERR_TFTP_PORT_FAIL)
			getCurrDevStruct().setOpStatus(DeviceStruct.OP_ERROR,
				DeviceStruct.OPR_TFTP_PORT_ERROR);
		else
			getCurrDevStruct().setOpStatus(DeviceStruct.OP_ERROR,
				DeviceStruct.OPR_DEVICE_PARTIAL_CONTACT);

		// Stored so requestCompleted takes the failure path.
		m_reqError = aDeviceError;
	}

	/**
	 * Show progress summary dialog
	 */
	protected boolean handleFinished()
	{
		// The summary title key depends on whether any device failed.
		String title = "IDS_LABEL_Center1";
		if (m_numFailed > 0)
			title = "IDS_LABEL_Center2";

		RWProgressSummaryDlg summaryDlg =
			new RWProgressSummaryDlg(m_bvcFrame, title, getDeviceStructs(),
				getSizedDeviceStructs(), getNumFailed(), m_wizardData);
		SafeDialogLauncher.launchDialog(m_bvcFrame.getJFrame(), summaryDlg);

		return true;
	}

	public  void cancelTask()
	{
		super.cancelTask();
	}

	/**
	 * Do cancel.  Cancel the running request, or complete the cancel if there is none.
	 */
	protected void doCancel()
	{
		// With no request yet created, there is nothing to wait for, so the cancel completes
		// immediately.
		if(m_request != null)
			m_request.cancel();
		else
			cancelComplete();
	}

	protected String getBackupLabel()
	{
		return m_wizardData.getSourceBackup().getBackupLabel();
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error so it can be used inside the static
	 * logger initializer.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException exception) {
			throw new NoClassDefFoundError(exception.getMessage());
		}
	}
}
