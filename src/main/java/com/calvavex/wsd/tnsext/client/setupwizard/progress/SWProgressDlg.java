/*
 * Drives a setup wizard run in which a configuration taken from a source is written to each target
 * device in turn, showing progress and per-device status. The source is either a live device,
 * which is backed up first as entry 0 of the device list, or a stored backup. Each device goes
 * through doCurrentRequest, then an asynchronous device-info lookup answered in handleInfoEvent,
 * then a BRRequest whose outcome reaches deviceError and requestCompleted, which move on to the
 * next device. A failed live source fails every target and ends the run, and handleFinished then
 * shows the summary.
 */
package com.calvavex.wsd.tnsext.client.setupwizard.progress;

import com.calvavex.wsd.tns.baseapipublic.bvcframe.BaseApi_BVCFrameInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;
import com.calvavex.wsd.tns.baseapipublic.events.BaseApi_EventsFactory;
import com.calvavex.wsd.tns.baseapipublic.events.BaseApi_EventsInterface;
import com.calvavex.wsd.tns.baseapipublic.task.BaseApi_TaskInterface;
import com.calvavex.wsd.tns.shelf.gui.dialogs.SafeDialogLauncher;
import com.calvavex.wsd.tns.shelf.help.HelpUtility;
import com.calvavex.wsd.tnsext.client.common.Controller;
import com.calvavex.wsd.tnsext.client.common.DeviceStruct;
import com.calvavex.wsd.tnsext.client.setupwizard.SWSetupWizardData;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCBackupInfo;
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
import com.calvavex.wsd.tnsext.server.configurator.util.Pathnames;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class  SWProgressDlg 
	extends WCProgressDlg
 implements BaseApi_TaskInterface
{
	private static Logger s_logger = Logger.getLogger(SWProgressDlg.class.getName());

// Instance Data
	
	protected SWSetupWizardData m_wizardData;
	/**
	 * Header of the backup being copied: for a backup source it is set in the constructor, and for
	 * a live source it is replaced when the source is processed and then used for every target.
	 */
	protected BRHeader m_sourceBackup;
	/**
	 * Non-null only when the source is a live device; its presence means entry 0 of the device
	 * list is the source and not a target, which the counting methods rely on.
	 */
	protected DeviceStruct m_liveDevice;
	protected boolean m_bLiveDevFailed;
	/**
	 * Set by sourceDevFailed: true when the source failed on corrupted or changed configuration,
	 * false when it failed on sizing or on the request itself.
	 */
	protected boolean m_bLiveDevBadConfig;
	
	/**
	 * Sum of pull weights for the source, or push weights for a target, over the current request's
	 * features; it is recomputed for each device and exposed through getTotalFeatureWeight.
	 */
	private double m_totalFeatureWeight;


	/**
	 * Counts targets that failed one by one; sourceDevFailed leaves it unchanged and marks its
	 * targets through didSourceDevFail instead.
	 */
	protected int m_numFailed;
	/**
	 * Error reported by deviceError for the request in progress; it is reset before each request
	 * and read in requestCompleted to decide success.
	 */
	protected BRError m_reqError;
	
	protected WCBackupInfo m_wcBackup;
	protected WCDeviceInfo m_wcSrcDev;
// Constructors
		
	public SWProgressDlg(BaseApi_BVCFrameInterface mainFrame,
									   SWSetupWizardData wizardData,
									   HelpUtility helpUtil)
	{
		this(mainFrame, wizardData, helpUtil, null, false);
	}
	
	public SWProgressDlg(BaseApi_BVCFrameInterface mainFrame,
									   SWSetupWizardData wizardData,
									   HelpUtility helpUtil,
									   WCTaskListenerInterface listener,
									   boolean bStartMinimized)
	{
		super(mainFrame,
			"com.calvavex.wsd.tnsext.client.setupwizard.progress.SWProgress",
			helpUtil, listener, bStartMinimized);
		
		m_wizardData = wizardData;

		ArrayList devStructs = new ArrayList();
		m_liveDevice = null;

		
		// The live source goes in first so that it is processed at index 0 before any target,
		// which isCurrDevSource depends on.
		if (m_wizardData.getIsLiveDevice())
		{
			m_wcSrcDev = m_wizardData.getSourceDevice();
			m_liveDevice = m_wcSrcDev.getDevStruct();
			m_liveDevice.setAction(DeviceStruct.ACT_SETUP); // Override the default set action
			devStructs.add(m_liveDevice);
		}
		else
		{
			m_wcBackup = m_wizardData.getSourceBackup();
			m_sourceBackup = m_wcBackup.getHeader();
		}

		WCDeviceInfo[] devInfos = m_wizardData.getTargets();

		// A positive integer here repeats the targets. With 2 targets and a value of 3, the array
		// becomes 2 + 2*3 = 8 clones, filled in rounds i = 0..3 at offsets 0, 2, 4 and 6. Zero, a
		// negative value or text that is not a number keeps the targets as they are.
		String repeatStr = getLocalString("TEST_SETUP_REPEAT_COUNT");
		try
		{
			int repeatVal = Integer.parseInt(repeatStr);
			if (repeatVal > 0)	
			{
				WCDeviceInfo[] originalDevs = devInfos;
				devInfos = new WCDeviceInfo[originalDevs.length + (originalDevs.length*repeatVal)];
				for (int i = 0; i <= repeatVal; i++)
					for (int j = 0; j < originalDevs.length; j++)
						devInfos[j + (i * originalDevs.length)] = (WCDeviceInfo)originalDevs[j].clone();
			}
		}
		catch(NumberFormatException e)
		{
			// just ignore
		}

		for (int i = 0; i < devInfos.length; i++)
		{		
			DeviceStruct devStruct = devInfos[i].getDevStruct();
			// Every entry, clones included, is marked for setup.
			devStruct.setAction(DeviceStruct.ACT_SETUP); // Override the default set action
			devStructs.add(devStruct);
		}
		setDeviceStructs(devStructs);

		constructDialog();
		m_bLiveDevFailed = false;
		m_bLiveDevBadConfig = false;
		m_numFailed = 0;

	}

	public int getNumFailed()
	{
		return m_numFailed;
	}
	
	public SWSetupWizardData getWizardData()
	{
		return m_wizardData;
	}	

	/**
	 * Starts work on the device at the current index, or calls finished once the index passes the
	 * end of the list. The source gets a backup request (operation 1) into a freshly named backup
	 * file, and a target gets a setup request (operation 2) from m_sourceBackup. Only the sizing
	 * lookup starts here; the request itself runs from handleInfoEvent.
	 */
	protected void doCurrentRequest()
	{
		super.doCurrentRequest();
		int devNum = getCurrDevice();
		if (devNum < m_deviceStructList.size())
		{
			int operation;
			DeviceStruct devStruct = (DeviceStruct)m_deviceStructList.get(devNum);
			if (isCurrDevSource())
			{
				operation = 1;
				m_sourceBackup = new BRHeader();

				m_sourceBackup.setUnitList(devStruct.getUnits());
				String filename = Pathnames.backupFilename(m_sourceBackup);
				m_sourceBackup.setBackupFile(filename);

				setDeviceProgressKey("IDS_LABEL_BackupProgress");

				// No backup file name could be built for the source's units, so the source fails
				// as corrupted and the whole run ends.
				if (filename == null)
				{
					checkSizingInfo(null);

					devStruct.setOpStatus(DeviceStruct.OP_ERROR, DeviceStruct.OPR_DEVICE_INFO_CORRUPTED);
					updateCurrDevStatus("IDS_STATUS_Failed");
					sourceDevFailed(true);	
					return;
				}

			}
			else
			{
				operation = 2;
				setDeviceProgressKey("IDS_LABEL_SetupProgress");
			}

			BRDevice brDevice = makeBRDevice(devStruct,m_sourceBackup);
			LinkedList list = new LinkedList();
			list.add(brDevice);	
			try
			{
				m_request = new BRRequest(list, operation);
			}
			catch (IllegalArgumentException e)
			{
				// The request constructor rejected this device's data. A source failure ends the
				// run; a target is counted as failed and the next device starts by calling this
				// method again.
				checkSizingInfo(null);
				devStruct.setOpStatus(DeviceStruct.OP_ERROR, DeviceStruct.OPR_DEVICE_INFO_CORRUPTED);
				updateCurrDevStatus("IDS_STATUS_Failed");
				if (isCurrDevSource())
				{
					sourceDevFailed(true);
					return;
				}
				m_numFailed++;
				incCurrDevice();
				doCurrentRequest();
				return;
			}
			// Clears any error left by the previous device so that requestCompleted sees only this
			// request's errors.
			m_reqError = null;


			// Summed afresh for each device: features with push weights 2.0 and 3.5 give 5.5 for a
			// target.
			m_totalFeatureWeight = 0.0d;
			AgentTemplate template = m_request.getTemplateFor(brDevice);
			LinkedList features = template.getEntities();
			for (Iterator it = features.iterator(); it.hasNext(); )
			{
				AgentFeature feature = (AgentFeature)it.next() ;
				m_totalFeatureWeight += isCurrDevSource() ? feature.getPullWeight() : feature.getPushWeight();
			}
	
			updateCurrDevStatus("IDS_STATUS_Sizing");
			// The answer comes back asynchronously through handleInfoEvent, with this dialog as
			// the callback.
			m_database.getDeviceInfo(devStruct.getDeviceID(), this, null);
			startDeviceProgress();
			updateProgressText();
		}
		else
		{
			finished();
		}

	}

	/**
	 * Counts only targets: with a live source and 3 targets the list has 4 entries and this
	 * returns 3.
	 */
	protected int getTotalProgDevs()
	{
		int total = m_deviceStructList.size();
		if (m_liveDevice != null) total--;
		return total;
	}

	/**
	 * One-based position among targets: with a live source, current index 2 gives 2; with a backup
	 * source, index 0 gives 1.
	 */
	protected int getCurrProgDev()
	{
		int curr = getCurrDevice()+1;
		if (m_liveDevice != null) curr--;
		return curr;
	}

	/**
	 * True only at index 0 when a live source exists; a stored backup source is never a list
	 * entry.
	 */
	protected boolean isCurrDevSource()
	{
		boolean bRet = false;
		if ((m_liveDevice != null) && (getCurrDevice() == 0))
			bRet = true;
		return bRet;	
	}

	/**
	 * Ends the run after the live source fails. Every target row is shown as failed, copies the
	 * source's status and reason, gets the live-device reason added and is logged as a failed
	 * setup; then finished is called.
	 */
	protected void sourceDevFailed(boolean bConfig)
	{
		m_bLiveDevFailed = true;
		m_bLiveDevBadConfig = bConfig;
		// Captured before the loop so that each target receives the source's own failure status.
		int status = m_liveDevice.getOpStatus();
		int reason = m_liveDevice.getOpStatusReason();
		((DeviceStruct)m_deviceStructList.get(0)).addOpStatusReason(DeviceStruct.OPR_SET_USING_LIVE_DEVICE);
		incCurrDevice(true);
		for (int i = 1; i < m_deviceStructList.size(); i++)
		{
			// The row is updated before incCurrDevice moves on, so it marks target i.
			updateCurrDevStatus("IDS_STATUS_Failed");
			DeviceStruct devStruct = (DeviceStruct)m_deviceStructList.get(i);
			devStruct.setOpStatus(status, reason);
			devStruct.addOpStatusReason(DeviceStruct.OPR_SET_USING_LIVE_DEVICE);
			logOperation(3, false, 0, m_wcBackup, m_wcSrcDev);		
			incCurrDevice(false);
		}
		finished();
	}

	public boolean didSourceDevFail()
	{
		return m_bLiveDevFailed;
	}

	public DeviceStruct getSourceDev()
	{
		return m_liveDevice;
	}

	/**
	 * Continues the current device once its sizing lookup answers. A reason of 0 yields a fresh
	 * DeviceStruct built from the returned info; any other reason leaves it null for
	 * checkSizingInfo. If sizing passes but the configuration differs from the listed one, the
	 * device fails as changed; otherwise the request starts and its result arrives in
	 * requestCompleted.
	 */
	public void handleInfoEvent(BaseApi_DBDeviceInterface devInfo,
									int reason,
									BaseApi_DRItemIDInterface itemID,
									Object data)
	{
		if (!isCancelled())
		{
	
			DeviceStruct devStruct = getCurrDevStruct();
			DeviceStruct sizedDeviceStruct = null;
			if (reason == 0)
			{
				sizedDeviceStruct = new DeviceStruct(devStruct.getName(), devInfo, m_inv);
			}
			if (checkSizingInfo(sizedDeviceStruct))
			{

				if (!areConfigsEqual(devStruct, sizedDeviceStruct))
				{
					devStruct.setOpStatus(DeviceStruct.OP_ERROR, DeviceStruct.OPR_SET_CONFIG_HAS_CHANGED);
					if (s_logger.isEnabledFor(Level.INFO))
						s_logger.log(Level.INFO,
									"Setup - Config does not match the map: " + devStruct.getName());
					updateCurrDevStatus("IDS_STATUS_Failed");
					if (isCurrDevSource())
					{
						sourceDevFailed(true);	
					}
					else
					{

						logOperation(3, false, 0, m_wcBackup, m_wcSrcDev);		
						m_numFailed++;
						incCurrDevice();
						doCurrentRequest();
					}
				}
				else
				{


					if (isCurrDevSource())
					{
						updateCurrDevStatus("IDS_STATUS_ReadingConfig");
					}
					else
					{
						// Before a target is written, the backup's unit indexes are remapped
						// through the request's template whenever the target's current units
						// differ.
						BackupRetriever retriever =
							Controller.getInstance().getBackupRetriever();
		
						Hashtable unitIndexChanges =
							retriever.getUnitIndexChanges(devStruct.getBRHeader(), sizedDeviceStruct.getUnits());
						if (!unitIndexChanges.isEmpty())
						{
							BRDevice device = devStruct.getBRDevice();
							AgentTemplate template = m_request.getTemplateFor(device);
							template.reindexBackup(unitIndexChanges);
						}

						updateCurrDevStatus("IDS_STATUS_WritingConfig");
						BaseApi_EventsInterface eventIfc = BaseApi_EventsFactory.getEventsInterface();
						// Event suppression for the target is turned on before its configuration
						// is written.
						eventIfc.enableEventSuppression(devStruct.getDeviceID(), this);
					}
					// The listener is added before processRequest so that completion and error
					// callbacks reach this dialog.
					m_request.addRequestListener(this);
					m_core.processRequest(m_request);
				}
			}
			else
			{
				// Sizing failed; for the source this does not count as a configuration fault,
				// hence false below.
				updateCurrDevStatus("IDS_STATUS_Failed");
				if (isCurrDevSource())
				{
					sourceDevFailed(false);	
				}
				else
				{
					logOperation(3, false, 0, m_wcBackup, m_wcSrcDev);		
					m_numFailed++;
					incCurrDevice();
					doCurrentRequest();
				}


			}
		}
		else
			cancelComplete();
	}

	/**
	 * Looks up the named feature in the template of the request's only device. Returns its pull
	 * weight for the source or its push weight for a target, matching how m_totalFeatureWeight was
	 * summed.
	 */
	protected double getFeatureWeight(String featureName)
	{
		List devices = m_request.getDevices();
		BRDevice device = (BRDevice)devices.get(0);
		AgentTemplate template = m_request.getTemplateFor(device);
		AgentFeature feature =
			(AgentFeature)template.getEntityMap().get(featureName);
		return isCurrDevSource() ? feature.getPullWeight() : feature.getPushWeight();
	}
	
	protected double getTotalFeatureWeight() { return m_totalFeatureWeight; }
	
	
	/**
	 * Decides the current device's outcome from m_reqError. A successful source backup still has
	 * its temporary auxiliary files moved into the backup, and a failed move becomes a
	 * file-creation error. Errors map to a status reason: file creation on the source, then TFTP
	 * port, else partial contact.
	 */
	public void requestCompleted(Request r)
	{
		if (!isCancelled())
		{
			DeviceStruct devStruct = getCurrDevStruct();
			if (isCurrDevSource() && (m_reqError == null))
			{
				BackupRetriever retriever =
				Controller.getInstance().getBackupRetriever();
				boolean bCopied = retriever.moveAuxiliaryFiles(m_sourceBackup,
				devStruct.getBRDevice().getTempAuxiliaryFiles());
				if (!bCopied)
				{
					m_reqError = new BRError(BRError.ERR_FILE_CREATION,
					"Failed to copy auxiliary files");
					updateCurrDevStatus("IDS_STATUS_Failed");
				}
			}
			if (m_reqError != null)
			{
				if (s_logger.isEnabledFor(Level.INFO))
					s_logger.log(Level.INFO,
								"Setup error : " + m_reqError.getErrorDescr());
				if (isCurrDevSource() && (m_reqError.getErrorCode() == BRError.ERR_FILE_CREATION))
				{
					devStruct.setOpStatus(DeviceStruct.OP_ERROR, DeviceStruct.OPR_BACKUP_FILE_ERROR);
				}
				else if (m_reqError.getErrorCode() == BRError.ERR_TFTP_PORT_FAIL)
				{
					getCurrDevStruct().setOpStatus(DeviceStruct.OP_ERROR, DeviceStruct.OPR_TFTP_PORT_ERROR);
				}
				else
				{
					devStruct.setOpStatus(DeviceStruct.OP_ERROR, DeviceStruct.OPR_DEVICE_PARTIAL_CONTACT);
				}

				if (isCurrDevSource())
				{
					sourceDevFailed(false);	
				}
				else
				{
					logOperation(3, false, 0, m_wcBackup, m_wcSrcDev);		
					m_numFailed++;
					incCurrDevice();
					doCurrentRequest();
				}
			}
			else
			{
				// Only targets are logged as setup operations; the source backup is not.
				if (!isCurrDevSource())
					logOperation(3, true, 0, m_wcBackup, m_wcSrcDev);		
				updateCurrDevStatus("IDS_STATUS_Success");
				// A fixed nonzero reason is recorded only when a live device is the source, and 0
				// otherwise.
				int reason = (m_liveDevice == null) ? 0 : 33554432;
				devStruct.setOpStatus(DeviceStruct.OP_SUCCESS, reason);
				// The argument is true only when leaving the source entry.
				incCurrDevice(isCurrDevSource());
				doCurrentRequest();
			}
		}
		else
			cancelComplete();
		
	}

	/**
	 * Only records the error and marks the row; requestCompleted finishes the device later. Calls
	 * arriving after a cancel are ignored.
	 */
	public void deviceError(BRDevice dev, BRError err)
	{
		if (isCancelled()) return;


		updateCurrDevStatus("IDS_STATUS_Failed");
		m_reqError = err;
		
	}

	public void backupFileError (BRDevice dev, BRError err)
	{
		deviceError(dev, err);
	}

	/**
	 * Picks the summary heading: a source failure takes precedence over target failures, which
	 * take precedence over full success.
	 */
	protected boolean handleFinished()
	{
		String key = "IDS_LABEL_Center1"; // All went well
		if (m_bLiveDevFailed) key = "IDS_LABEL_Center2"; // Backup failed , setup not done
		else if (m_numFailed > 0) key = "IDS_LABEL_Center3"; // Setup not done for some devices

		int numTargets = m_deviceStructList.size();

		if (m_liveDevice != null)
			numTargets--;


		SWProgressSummaryDlg summary =
			new SWProgressSummaryDlg(m_bvcFrame,
										key,
										numTargets,
										getDeviceStructs(),
										getSizedDeviceStructs(),
										getNumFailed(),
										getSourceDev(),
										didSourceDevFail(),
										m_wizardData);

		SafeDialogLauncher.launchDialog(m_bvcFrame.getJFrame(), summary);


		// For a live source, the backup taken during the run is deleted after the summary is
		// launched, provided a file name was assigned to it.
		if (m_liveDevice != null)
		{
			BackupRetriever retriever =
				Controller.getInstance().getBackupRetriever();
			if ((m_sourceBackup.getBackupFile() != null) &&
				(!retriever.deleteBackup(m_sourceBackup)))
			{
			}
		}
		
		return true;
	}
	
	public void cancelTask()
	{
		super.cancelTask();
	}
	
	/**
	 * If a request has been built it is cancelled, and the next callback that sees isCancelled
	 * calls cancelComplete; otherwise cancelComplete is called directly.
	 */
	protected void doCancel()
	{
		if (m_request != null)
			m_request.cancel();
		else
			cancelComplete();		
	}

	/**
	 * Empty string when no backup header exists yet, as for a live source before its backup
	 * starts.
	 */
	protected String getBackupLabel()
	{
		String ret = "";
		if (m_sourceBackup != null)
			ret = m_sourceBackup.getLabel();
		return ret;
	}


	/**
	 * Empty string when the source is a stored backup.
	 */
	protected String getSourceDevice()
	{
		String ret = "";
		if (m_liveDevice != null)
			ret = m_liveDevice.getName();
		return ret;
	}






}
