/*
 * Describes one selected device for the wizards. The constructor reads the database record at
 * once. The DeviceStruct, the family description and the last backup are each fetched on first
 * request and cached, and the support and licence checks delegate to the DeviceStruct. A deleted
 * flag lets callers mark a device without removing it.
 */
package com.calvavex.wsd.tnsext.client.wizardcommon;

import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBFactory;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;
import com.calvavex.wsd.tnsext.client.common.Controller;
import com.calvavex.wsd.tnsext.client.common.DeviceStruct;
import com.calvavex.wsd.tnsext.server.configurator.agentinventory.AgentTemplateInventory;
import com.calvavex.wsd.tnsext.server.configurator.util.BRBackupInfo;
import com.calvavex.wsd.tnsext.server.configurator.util.BackupRetriever;

/** Stores information about a device.
 * The device structure and last backup are only retrieved when first needed.
 */
public class WCDeviceInfo
{
	////////////////////////////////////////////////////////////////////////////////
	// Protected Data

	protected DeviceStruct m_devStruct;
	protected BaseApi_DRItemIDInterface m_id;
	protected BaseApi_DBDeviceInterface m_device;
	protected AgentTemplateInventory m_inv;
	protected BaseApi_DBDatabaseAccessInterface m_database;
	protected BackupRetriever m_retriever;
	protected boolean m_bIsDeleted;
	protected boolean m_bGotBackup;
	protected WCBackupInfo m_backup;
	protected String m_descr;

	////////////////////////////////////////////////////////////////////////////////
	// Constructors

	public WCDeviceInfo(BaseApi_DRItemIDInterface id)
	{
		m_id = id;
		m_bIsDeleted = false;
		m_bGotBackup = false;
		m_inv = Controller.getInstance().getAgentInventory();
		m_database = BaseApi_DBFactory.getDatabaseAccess();
		m_retriever = Controller.getInstance().getBackupRetriever();
		// Read eagerly, but used only by getDescr.
		m_device = m_database.getDeviceInfo(id);
	}

	////////////////////////////////////////////////////////////////////////////////
	// Public Methods

	public BaseApi_DRItemIDInterface getID()
	{
		return m_id;
	}

	public DeviceStruct getDevStruct()
	{
		if (m_devStruct == null)
		{
			// Built from the id, database and inventory captured in the constructor;
			// getDisplayName and the support checks all trigger this.
			m_devStruct = new DeviceStruct(m_id, m_database, m_inv);
		}

		return m_devStruct;
	}

	public boolean isHardwareSupported()
	{
		return getDevStruct().isHardwareSupported();
	}

	public boolean isSoftwareSupported()
	{
		return getDevStruct().isSoftwareSupported();
	}

	public boolean isSoftwareLicensed()
	{
		return getDevStruct().isSoftwareLicensed();
	}

	public boolean isTelnetLoginInfoRequired()
	{
		return getDevStruct().isTelnetLoginRequired();
	}

	public boolean isSetupSupported()
	{
		return getDevStruct().isSetupSupported();
	}

	public boolean isFullySupported()
	{
		// Depends only on the licence check; hardware and software support are not consulted.
		return isSoftwareLicensed();
	}

	public String getDisplayName()
	{
		return getDevStruct().getName();
	}

	public String getDescr()
	{
		if (m_descr == null)
		{
			m_descr = m_device.getFamilyType(true);
		}

		return m_descr;
	}

	public WCBackupInfo getLastBackup()
	{
		if (!m_bGotBackup)
		{
			// m_bGotBackup records that the lookup ran, so a device with no backup keeps returning
			// null without querying the retriever again.
			BRBackupInfo backupInfo = m_retriever.getLastBackup(getDevStruct().getPhysID(),false);
			if (backupInfo != null)
				m_backup = new WCBackupInfo(backupInfo,getDevStruct().getPhysID());
			m_bGotBackup = true;
		}

		return m_backup;
	}

	public void setDeleted()
	{
		m_bIsDeleted = true;
	}

	public boolean isDeleted()
	{
		return m_bIsDeleted;
	}

	public Object clone()
	{
		// Builds a fresh instance from the id, so cached data and the deleted flag are not carried
		// over and the database lookup runs again.
		return new WCDeviceInfo(m_id);
	}
}
