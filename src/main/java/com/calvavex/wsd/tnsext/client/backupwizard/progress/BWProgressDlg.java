package com.calvavex.wsd.tnsext.client.backupwizard.progress;

import com.calvavex.wsd.tns.baseapipublic.bvcframe.BaseApi_BVCFrameInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRPhysicalIDInterface;
import com.calvavex.wsd.tns.shelf.gui.dialogs.SafeDialogLauncher;
import com.calvavex.wsd.tns.shelf.help.HelpUtility;
import com.calvavex.wsd.tnsext.client.backupwizard.BWBackupWizardData;
import com.calvavex.wsd.tnsext.client.common.Controller;
import com.calvavex.wsd.tnsext.client.common.DeviceStruct;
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
import com.calvavex.wsd.tnsext.server.configurator.util.BackupDeviceInfo;
import com.calvavex.wsd.tnsext.server.configurator.util.BackupRetriever;
import com.calvavex.wsd.tnsext.server.configurator.util.Pathnames;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Runs the backup one device at a time. Each device is first sized through getDeviceInfo, which
 * answers in handleInfoEvent, and then backed up through a BRRequest, which answers in
 * deviceError, backupFileError and requestCompleted. Each of these paths advances to the next
 * device.
 */
public class BWProgressDlg extends WCProgressDlg
{
	// attributes
	private static Logger s_logger = Logger.getLogger(BWProgressDlg.class.getName());
	private   BWBackupWizardData                m_wizardData;
	private   ArrayList                         m_deviceList;           // our savable device info list
	private   ArrayList                         m_BRDeviceList;         // list of BRDevice (objects describing targets of this backup)
	private   int                               m_numFailed;
	private   int                               m_statusInfo;           // value may be passed to DeviceStruct.setOpStatus
	private   double                            m_totalFeatureWeight;
	private   BRError                           m_reqError;             // any error that occurred during backup
	private   DeviceStruct                      m_currSizedDevice;      // device info read from the live device

	public BWProgressDlg(BaseApi_BVCFrameInterface mainFrame, BWBackupWizardData wizardData, HelpUtility helpUtil)
	{
		this(mainFrame, wizardData, helpUtil, null, false);
	}

	public BWProgressDlg(BaseApi_BVCFrameInterface mainFrame, BWBackupWizardData wizardData, HelpUtility helpUtil, WCTaskListenerInterface listener, boolean bStartMinimized)
	{
		super(mainFrame, "com.calvavex.wsd.tnsext.client.backupwizard.progress.Progress", helpUtil, listener, bStartMinimized);

		m_wizardData = wizardData;
		ArrayList devs = m_wizardData.getDevices();
		ArrayList devStructs = new ArrayList();
		m_deviceList = new ArrayList();

		//
		// Do we need to multiply backup??
		//
		String repeatStr = getLocalString("TEST_BACKUP_REPEAT_COUNT");
		// A positive repeat count appends that many clones of every device. For example, 3 devices
		// with a count of 2 give 9 entries. A missing or non-numeric value makes parseInt throw
		// NumberFormatException, which is ignored, so the list stays unchanged.
		try
		{
			int repeatVal = Integer.parseInt(repeatStr);
			if (repeatVal > 0)
			{
				//
				// Make copy of devices
				//        
				WCDeviceInfo[] originalDevs = new WCDeviceInfo[devs.size()];
				// The snapshot is taken before appending, so the loops below copy only the
				// original devices and not the clones.
				originalDevs = (WCDeviceInfo[]) devs.toArray(originalDevs);

				//
				// Prepare our arraylist for maximum capacity
				//
				devs.ensureCapacity(originalDevs.length + (originalDevs.length * repeatVal));

				for( int i=0; i<repeatVal; i++ )
				{
					for( int j=0; j<originalDevs.length; j++ )
					{
						devs.add(originalDevs[j].clone());
					}
				}
			}
		}
		catch (NumberFormatException e) { }

		// setAction(ACT_BACKUP) is applied to every device, but only fully supported ones are kept.
		// m_deviceList and devStructs are filled together, so the same index refers to the same
		// device in both.
		for( int i=0; i<devs.size(); i++ )
		{
			WCDeviceInfo deviceInfo = (WCDeviceInfo) devs.get(i);
			DeviceStruct deviceStruct = deviceInfo.getDevStruct();
			deviceStruct.setAction( DeviceStruct.ACT_BACKUP );
			if( deviceInfo.isFullySupported() )
			{
				devStructs.add(deviceStruct);
				m_deviceList.add(deviceInfo);
			}
		}
		setDeviceStructs(devStructs);

		// makeBRDeviceList walks m_deviceStructList, so it runs after setDeviceStructs.
		makeBRDeviceList();
		constructDialog();

		setDeviceProgressKey("IDS_LABEL_DeviceProgress");
		m_numFailed = 0;
	}

	public int getNumFailed()
	{
		return m_numFailed;
	}

	public BWBackupWizardData getWizardData()
	{
		return m_wizardData;
	}

	/**
	 * Builds one BRDevice per device struct at the same index, each with a header stamped with the
	 * wizard label, comments, map units and the current time. The units are replaced with the live
	 * units once sizing succeeds.
	 */
	protected void makeBRDeviceList()
	{
		m_BRDeviceList = new ArrayList();
		for( int i=0; i<m_deviceStructList.size(); i++ )
		{
			DeviceStruct devStruct = (DeviceStruct) m_deviceStructList.get(i);

			//
			// We need to create a BRHeader for each device
			//
			BRHeader header = new BRHeader();
			header.setDevname( devStruct.getName() );
			header.setLabel( m_wizardData.getBackupLabel() );
			header.setDesc( m_wizardData.getBackupComments() );
			header.setUnitList( devStruct.getUnits() );
			header.setOptime( new Date() );

			// filename
			String filename = Pathnames.backupFilename(header);
			// The filename may be null. doCurrentRequest then fails that device instead of backing
			// it up.
			header.setBackupFile( filename );

			//
			// Create a BRDevice object for this device
			//
			BRDevice device = makeBRDevice(devStruct, header);
			m_BRDeviceList.add(device);
		}
	}

	/**
	 * An index past the end finishes the run. Skipped devices recurse directly into the next one,
	 * so a run of skipped devices adds one stack frame each.
	 */
	protected void doCurrentRequest()
	{
		int devNum = getCurrDevice();
		if( devNum >= m_deviceStructList.size() )
		{
			finished();
		}
		else
		{
			//
			// Check if device has been deleted
			//
			WCDeviceInfo currDev = (WCDeviceInfo) m_deviceList.get( devNum );
			if( currDev.isDeleted() )
			{
				// Every device passes through checkSizingInfo exactly once, even when it is
				// skipped.
				checkSizingInfo( null );
				// Op status 2 puts the device in the failed list of the summary report.
				getCurrDevStruct().setOpStatus( DeviceStruct.OP_ERROR, DeviceStruct.OPR_BAK_DEVICE_DELETED );
				m_numFailed++;
				updateCurrDevStatus("IDS_STATUS_Failed");
				incCurrDevice();
				doCurrentRequest();
				return;
			}

			BRDevice device = (BRDevice) m_BRDeviceList.get(devNum);
			if( device.getHeader().getBackupFile() == null )
			{
				//
				// For some reason we did not get a unique backup filename (a bug, system error, etc.).
				// Mark this device has having failed.
				//
				checkSizingInfo( null );
				getCurrDevStruct().setOpStatus( DeviceStruct.OP_ERROR, DeviceStruct.OPR_DEVICE_INFO_CORRUPTED );
				m_numFailed++;
				updateCurrDevStatus("IDS_STATUS_Failed");
				incCurrDevice();
				doCurrentRequest();
				return;
			}

			//
			// First get a DeviceInfo to figure out Configuration for this device
			//
			LinkedList list = new LinkedList();
			list.add(device);
			// The request holds only this device, which getFeatureWeight relies on. The error and
			// status info are reset here because the callbacks for this request set them.
			m_request = new BRRequest( list, 1 );
			m_reqError = null;
			m_statusInfo = 0;

			// We need to get total weight also from selected features
			m_totalFeatureWeight = 0;
			AgentTemplate template = m_request.getTemplateFor(device);
			LinkedList features = template.getEntities();
			Iterator it = features.iterator();
			while( it.hasNext() )
			{
				AgentFeature feature =  (AgentFeature) it.next();
				m_totalFeatureWeight += feature.getPullWeight();
			}

			updateCurrDevStatus("IDS_STATUS_Sizing");

			// This is asynchronous. Sizing continues in handleInfoEvent.
			m_database.getDeviceInfo( ((DeviceStruct) m_deviceStructList.get(devNum)).getDeviceID(), this, null);

			startDeviceProgress();
			updateProgressText();
		}
	}

	//
	// BaseApi_InfoListenerInterface callback
	//
	public void handleInfoEvent(BaseApi_DBDeviceInterface devInfo, int reason, BaseApi_DRItemIDInterface itemID, Object data)
	{
		if( !isCancelled() )
		{
			DeviceStruct devStruct = getCurrDevStruct();
			DeviceStruct sizedDeviceStruct = null;

			// Only reason 0 produces a live device struct. Otherwise null is handed to
			// checkSizingInfo.
			if( reason == 0 )
			{
				sizedDeviceStruct = new DeviceStruct( devStruct.getName(), devInfo, m_inv );
				m_currSizedDevice = sizedDeviceStruct;
			}

			if( checkSizingInfo( sizedDeviceStruct ) ) // if size available
			{
				// A changed physical ID or configuration does not fail the backup. It only sets
				// the status info that requestCompleted reports with success.
				if( !devInfo.getPhysicalID().equals(devStruct.getDBDeviceInterface().getPhysicalID()) || (!areConfigsEqual(sizedDeviceStruct, devStruct)) )
				{
					m_statusInfo = 256;
				}

				BRHeader header = ((BRDevice) m_BRDeviceList.get( getCurrDevice() )).getHeader();
				// The header records the units read from the live device, not those in the map.
				header.setUnitList( m_currSizedDevice.getUnits() );

				updateCurrDevStatus("IDS_STATUS_ReadingConfig");

				// The listener is registered before processing so that the error and completion
				// callbacks reach this dialog.
				m_request.addRequestListener(this);
				m_request.setWriteToFile(true);
				m_core.processRequest(m_request);
			}
			else
			{
				// failed, go on to the next one
				m_numFailed ++;
				updateCurrDevStatus("IDS_STATUS_Failed");
				logOperation( 1, false, 0, null, null );
				incCurrDevice();
				doCurrentRequest();
			}
		}
		else
		{
			cancelComplete();
		}
	}

	public void deviceError( BRDevice dev, BRError err )
	{
		if( isCancelled() )
		{
			return;
		}

		if( s_logger.isEnabledFor(Level.INFO) )
		{
			s_logger.log( Level.INFO, new StringBuffer().append("Backup error : ").append(err.getErrorDescr()).toString() );
		}

		// Error code 4 gets its own failure reason. In both branches the device is counted as
		// failed later, in requestCompleted.
		if( err.getErrorCode() == BRError.ERR_TFTP_PORT_FAIL )
		{
			getCurrDevStruct().setOpStatus( DeviceStruct.OP_ERROR, DeviceStruct.OPR_TFTP_PORT_ERROR );
		}
		else
		{
			getCurrDevStruct().setOpStatus( DeviceStruct.OP_ERROR, DeviceStruct.OPR_DEVICE_PARTIAL_CONTACT );
		}

		updateCurrDevStatus("IDS_STATUS_Failed");
		m_reqError = err;
	}

	public void backupFileError( BRDevice dev, BRError err )
	{
		if( isCancelled() )
		{
			return;
		}

		if( s_logger.isEnabledFor(Level.INFO) )
		{
			s_logger.log( Level.INFO, new StringBuffer().append("Backup error : ").append(err.getErrorDescr()).toString() );
		}

		getCurrDevStruct().setOpStatus( DeviceStruct.OP_ERROR, DeviceStruct.OPR_BACKUP_FILE_ERROR );
		updateCurrDevStatus("IDS_STATUS_Failed");
		m_reqError = err;
	}

	/**
	 * The error is checked twice because a failed auxiliary file move sets m_reqError through
	 * backupFileError, turning a success into a failure.
	 */
	public void requestCompleted(Request request)
	{
		if( !isCancelled() )
		{
			DeviceStruct devStruct = getCurrDevStruct();

			if( m_reqError == null )
			{
				// we need to copy any auxiliary files (that were written to temp dir) to the real backup dir
				BackupRetriever retriever = Controller.getInstance().getBackupRetriever();
				boolean bCopied = retriever.moveAuxiliaryFiles( devStruct.getBRHeader(), devStruct.getBRDevice().getTempAuxiliaryFiles() );
				if( !bCopied )
				{
					BRError err = new BRError( BRError.ERR_FILE_CREATION, "Failed to copy auxiliary files" );
					backupFileError( devStruct.getBRDevice(), err );
				}
			}

			if( m_reqError == null )
			{
				updateCurrDevStatus("IDS_STATUS_Success");
				devStruct.setOpStatus( DeviceStruct.OP_SUCCESS, m_statusInfo );

				// now let's add device to our backup list
				int devNum = getCurrDevice();
				BRHeader header = ((BRDevice) m_BRDeviceList.get(devNum)).getHeader();
				addNewBackup( devStruct, header, m_currSizedDevice );

				WCBackupInfo backInfo = new WCBackupInfo( header, m_currSizedDevice.getPhysID() );
				logOperation( 1, true, 0, backInfo, null );
			}
			else
			{
				m_numFailed ++;
				logOperation( 1, false, 0, null, null );
			}

			incCurrDevice();
			doCurrentRequest();
		}
		else
		{
			cancelComplete();
		}
	}

	/**
	 * Get feature weight of feature defined by featureName
	 * @param featureName
	 * @return double
	 */
	protected double getFeatureWeight(String featureName)
	{
		getCurrDevice();
		List devices = m_request.getDevices();
		// The request holds a single device. featureName must be in the template's entity map,
		// otherwise feature is null and getPullWeight throws.
		BRDevice device = (BRDevice) devices.get( 0 );
		AgentTemplate template = m_request.getTemplateFor(device);
		AgentFeature feature =  (AgentFeature) template.getEntityMap().get(featureName);
		return feature.getPullWeight();
	}

	/**
	 * Returns total featureWeight
	 * @return double
	 */
	protected double getTotalFeatureWeight()
	{
		return m_totalFeatureWeight;
	}

	/**
	 * Reconciles the backup map with the live physical ID and then always adds the new backup.
	 * Exact match: the entry is kept, or removed if it is incompatible. One partial match: the old
	 * entry is updated with the live ID and IP if compatible, or removed if not. Several partial
	 * matches: all are removed. No match: nothing is removed. Each case adds its own op status
	 * reason.
	 */
	protected void addNewBackup(DeviceStruct mapDevStruct, BRHeader header, DeviceStruct liveDevStruct)
	{
		BackupRetriever retriever = Controller.getInstance().getBackupRetriever();

		BaseApi_DRPhysicalIDInterface livePhysID = liveDevStruct.getPhysID();

		//
		// First, determine whether a device exists in our map already with this physical ID
		//
		boolean bExactMatch = false;
		ArrayList allPhysIDs = retriever.getAllBackedUpDevs();
		for( int i=0; i<allPhysIDs.size(); i++ )
		{
			BaseApi_DRPhysicalIDInterface physID = (BaseApi_DRPhysicalIDInterface) allPhysIDs.get(i);
			if( livePhysID.equals(physID) )
			{
				// we have an exact physical ID match -- we will just add to the backup list for this device below
				bExactMatch = true;
				break;
			}
		}

		//
		// If no exact match was found, look for a partial match.  If only one partial match was found, then
		// the new device may actually be a matching to a "partially-matched" device in the backup map.
		// If more than one partial match is found, all of them are removed.
		//
		if( !bExactMatch )
		{
			ArrayList partialMatches = new ArrayList();
			for( int i=0; i<allPhysIDs.size(); i++ )
			{
				BaseApi_DRPhysicalIDInterface physID = (BaseApi_DRPhysicalIDInterface) allPhysIDs.get(i);
				if( livePhysID.partialMatch(physID) > 0 )
				{
					// Indexes into allPhysIDs are collected first. Removal happens only after the
					// scan.
					partialMatches.add( new Integer(i) );
				}
			}

			if( partialMatches.size() == 1 )
			{
				int index = ((Integer) partialMatches.get(0)).intValue();
				BaseApi_DRPhysicalIDInterface conflictingID = (BaseApi_DRPhysicalIDInterface) allPhysIDs.get(index);
				BRHeader matchingBackup = (BRHeader) retriever.getLastBackup( conflictingID, true );
				if( retriever.isBackupCompatible(matchingBackup, liveDevStruct.getUnits()) )
				{
					retriever.updateDeviceInfo( conflictingID, matchingBackup.getIP(), livePhysID, header.getIP() );
					mapDevStruct.addOpStatusReason( DeviceStruct.OPR_BAK_PARTIAL_PHYSID_SAME_CONFIG );
				}
				else // new device is not compatible with previous one
				{
					retriever.removeDevice(conflictingID);
					mapDevStruct.addOpStatusReason( DeviceStruct.OPR_BAK_PARTIAL_PHYSID_DIFF_CONFIG );
				}
			}
			else if( partialMatches.size() > 1 )
			{
				for( int i=0; i<partialMatches.size(); i++ )
				{
					int index = ((Integer) partialMatches.get(i)).intValue();
					BaseApi_DRPhysicalIDInterface oldID = (BaseApi_DRPhysicalIDInterface) allPhysIDs.get(index);
					retriever.removeDevice(oldID);
				}
				mapDevStruct.addOpStatusReason( DeviceStruct.OPR_BAK_MULTI_PHYSID_CONFLICTS );
			}
		}
		else // an exact match was found -- just make sure we're compatible
		{
			BRHeader matchingBackup = (BRHeader) retriever.getLastBackup( livePhysID, true );
			if( !retriever.isBackupCompatible(matchingBackup, liveDevStruct.getUnits()) )
			{
				retriever.removeDevice( livePhysID );
				mapDevStruct.addOpStatusReason( DeviceStruct.OPR_BAK_SAME_PHYSID_DIFF_CONFIG );
			}
		}

		BackupDeviceInfo bdi = new BackupDeviceInfo( livePhysID, header.getIP(), liveDevStruct.getDBDeviceInterface().get3CNumber(), null );
		retriever.add( bdi, header );
		mapDevStruct.setBackupFileName( header.getBackupFile() );
	}

	/**
	 * The center label depends on whether any device failed.
	 */
	protected boolean handleFinished()
	{
		String key = "IDS_LABEL_Center1";
		if( m_numFailed > 0 )
		{
			key = "IDS_LABEL_Center2";
		}

		BWProgressSummaryDlg summary = new BWProgressSummaryDlg( m_bvcFrame, key, getDeviceStructs(), getSizedDeviceStructs(), getNumFailed(), m_wizardData );
		SafeDialogLauncher.launchDialog( m_bvcFrame.getJFrame(), summary );

		return true; // return true to auto close wizard
	}

	/**
	 * While a request exists, cancelling waits for its callback, which sees isCancelled and calls
	 * cancelComplete. Without a request, completion happens at once.
	 */
	protected void doCancel()
	{
		if( m_request != null )
		{
			m_request.cancel();
		}
		else
		{
			cancelComplete();
		}
	}

	protected String getBackupLabel()
	{
		return m_wizardData.getBackupLabel();
	}

}
