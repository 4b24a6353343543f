package com.calvavex.wsd.tnsext.client.restorewizard;

import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBFactory;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRPhysicalIDInterface;
import com.calvavex.wsd.tnsext.client.common.Controller;
import com.calvavex.wsd.tnsext.client.common.DeviceStruct;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCBackupInfo;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCDeviceInfo;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCWizardData;
import com.calvavex.wsd.tnsext.server.configurator.util.BRBackupInfo;
import com.calvavex.wsd.tnsext.server.configurator.util.BRHeader;
import com.calvavex.wsd.tnsext.server.configurator.util.BackupDeviceInfo;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Centralized data model for the Restore Wizard. The object is created and owned by RWRestoreWizard; the wizard
 * steps get a reference so as to be able to pull and modify data.
 *
 * The agent inventory, database access and backup retriever are obtained from the static Controller object. The
 * private member m_selDevice provides access to the wizard's currently selected device.
 */
public class RWRestoreWizardData extends WCWizardData {

	/**
	 * -1 means not yet fetched. A count of 0 is cached too, so the retriever is asked only once.
	 */
	private int m_numBackupsForSelDev = -1;
	private WCDeviceInfo m_selDevice;
	private boolean m_bReplacement;
	private ArrayList m_compatibleDevs;

	private BaseApi_DRPhysicalIDInterface m_sourceDevice;
	private ArrayList m_sourceDevBackups;
	private WCBackupInfo m_sourceBackup;

	/**
	 * Stays 0, matching none of the constants, until setErrorStatus is called.
	 */
	protected int m_errorStatus;
	/**
	 * ERROR_OK and ERROR_NOT_REPLACEMENT also serve as the yes/no option values in
	 * RWStepNoBackups.
	 */
	public static final int ERROR_OK = 1;
	public static final int ERROR_NOT_REPLACEMENT = 2;
	public static final int ERROR_NO_COMPATIBLE_BACKKUPS = 3;


	/**
	 * Constructor, also initializes the member m_selDevice.
	 */
	public RWRestoreWizardData(Vector devs) {
		// Inherited members, shared by every step through this object.
		m_inv = Controller.getInstance().getAgentInventory();
		m_database = BaseApi_DBFactory.getDatabaseAccess();
		m_retriever = Controller.getInstance().getBackupRetriever();

		// devs must hold at least one item; only the first is used. createWizard passes a Vector
		// of exactly one.
		m_selDevice = new WCDeviceInfo((BaseApi_DRItemIDInterface) devs.get(0));
	}



	/**
	 * Retrieves the currently selected device for this wizard.
	 *
	 * @return    a <code>WCDeviceInfo</code> reference.
	 */
	public WCDeviceInfo getSelectedDevice() {
		return m_selDevice;
	}


	/**
	 * Tells how many backups a device with the specified physicalID has.
	 *
	 * @param id   the ID of the device in question.
	 *
	 * @return     an integer indicating how many backups are held for the given device.
	 */
	public int getNumBackups(BaseApi_DRPhysicalIDInterface id) {
		return m_retriever.getNumBackups(id);
	}


	/**
	 * Tells how many backups the selected device has.
	 *
	 * @return    an integer indicating how many backups are held for the initial selected devcice (and not just one of
	 *            the compatible devices selected later on in the wizard).
	 */
	public int getNumBackupsForSelDev() {
		if (m_numBackupsForSelDev < 0)
			m_numBackupsForSelDev = getNumBackups(m_selDevice.getDevStruct().getPhysID());
		return m_numBackupsForSelDev;
	}


	/**
	 * Retrieves the backed-up devices that are compatible with this wizard's selected device, for display in
	 * <code>RWStepReplacement</code>. The list returned includes every device that meets the following two criteria:
	 * (1) Its mappingInfo units must be compatible with this wizard's selected device units, (2) Its last backup must
	 * be compatible with this wizard's selected device.
	 *
	 * @return    an ArrayList of WCBackupInfo objects, one per compatible device, each built from the device's last
	 *            backup.
	 */
	public ArrayList getCompatibleDevs() {

		// Built once and cached. Backups made after the first call are not reflected, and the same
		// list is shown every time the replacement step is revisited.
		if (m_compatibleDevs == null) {
			// Loop through all the backed-up devices and, for each of them, compare with the selected device's units.
			DeviceStruct selDevStruct = m_selDevice.getDevStruct();
			Vector selStackUnits = selDevStruct.getUnits();
			m_compatibleDevs = new ArrayList();
			ArrayList physIDs = m_retriever.getAllBackedUpDevs();

			for (int i = 0; i < physIDs.size(); i++) {
				BaseApi_DRPhysicalIDInterface physID = (BaseApi_DRPhysicalIDInterface) physIDs.get(i);
				BackupDeviceInfo mappingInfo = m_retriever.getMappingInfo(physID);

				if (m_retriever.areUnitsCompatible(mappingInfo.getUnitString(), selStackUnits)) {		// First criterion met.
					BRHeader backup = (BRHeader) m_retriever.getLastBackup(physID, true);
					// Devices whose units match but that have no last backup are left out.
					if ((backup != null) && m_retriever.isBackupCompatible(backup, selStackUnits)) {	// Second criterion.
						WCBackupInfo backupInfo = new WCBackupInfo(backup, physID);
						m_compatibleDevs.add(backupInfo);
					}
				}
			}
		}
		return m_compatibleDevs;
	}


	/**
	 * Tells whether telnet login info is required for the selected device.
	 *
	 * @return    <code>true</code> if telnet login info is required, <code>false</code> otherwise.
	 */
	public boolean isTelnetLoginInfoRequired() {
		return m_selDevice.isTelnetLoginInfoRequired();
	}


	/**
	 * Retrieves the replacement incidator value.
	 *
	 * @return   <code>true</code> if the user has indicated replacement, <code>false</code> otherwise.
	 *
	 * Sets the replacement indicator.
	 *
	 * @param bReplacement   <code>true</code> indicates that the user has indicated replacement, <code>false</code> otherwise.
	 */
	public boolean getIsReplacement() {
		return m_bReplacement;
	}
	public void setIsReplacement(boolean bReplacement) {
		m_bReplacement = bReplacement;
	}



	/**
	 * Retrieves the source device physicalID. Initially set to the selected device, and subsequently set to whatever
	 * device is selected in the table for the "replacement" feature.
	 *
	 * @return   a physicalID device specifier.
	 *
	 * Sets the source device specifier. Resets the cached list of source device backups so it's recomputed for the
	 * new device.
	 *
	 * @param sourceDevice   the physicalID of a device for which backups exists.
	 */
	public BaseApi_DRPhysicalIDInterface getSourceDevice() {
		// Null until RWStepIntroduction sets it, which happens when the wizard steps are built.
		return m_sourceDevice;
	}
	public void setSourceDevice(BaseApi_DRPhysicalIDInterface sourceDevice) {
		m_sourceDevice = sourceDevice;
		// Clearing the cache makes getSourceDevBackups fetch again for the new device instead of
		// returning the old device's list.
		m_sourceDevBackups = null;
	}


	/**
	 * Retrieves a list of all the backups for the device whose physicalID is returned by getSourceDevice().
	 *
	 * @return    an ArrayList whose elements are WCBackupInfo objects.
	 */
	public ArrayList getSourceDevBackups() {
		if (m_sourceDevBackups == null) {
			ArrayList backups = m_retriever.getAllBackups(m_sourceDevice);
			// Pre-sized to the retriever's count, since exactly one entry is added per backup.
			m_sourceDevBackups = new ArrayList(backups.size());
			for (int i = 0; i < backups.size(); i++) {
				// Stores the retriever's order reversed: [A, B, C] becomes [C, B, A]. With i = 0
				// it reads index size - 1.
				BRBackupInfo backup = (BRBackupInfo) backups.get(backups.size() - i - 1);	// Reversed order.
				WCBackupInfo backupInfo = new WCBackupInfo(backup, m_sourceDevice);
				m_sourceDevBackups.add(backupInfo);
			}
		}
		return m_sourceDevBackups;
	}


	/**
	 * Retrieves the selected backup.
	 *
	 * @return   a WCBackupInfo object.
	 *
	 * Sets the selected backup.
	 *
	 * @param backup   the WCBackupInfo object specifying the selected backup.
	 */
	public WCBackupInfo getSourceBackup() {
		return m_sourceBackup;
	}
	public void setSourceBackup(WCBackupInfo backup) {
		m_sourceBackup = backup;
	}



	/**
	 * Sets the restore error status.
	 *
	 * @param error    an int indicating the error status.
	 */
	public void setErrorStatus(int error) {
		m_errorStatus = error;
	}


	/**
	 * Retrieves the restore error status.
	 *
	 * @return  an int indicating the error status.
	 */
	public int getErrorStatus() {
		return m_errorStatus;
	}
}
