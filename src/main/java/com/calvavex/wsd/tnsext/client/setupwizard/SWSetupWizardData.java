/*
 * Holds the Setup wizard's choices (a live device or a backup as source, the chosen source, and
 * the targets) and builds the lists the steps show from the inherited retriever and database.
 * Supported types, the targets for each source, and the grouped backup types are each worked out
 * once and cached, so later calls reuse the same arrays. getTypeBackupDescrs must run before
 * getTypeBackups, because the index that getTypeBackups takes refers to the grouping that
 * getTypeBackupDescrs builds. SWSetupWizard.nextStep writes the error status, which records why
 * steps were skipped.
 */
package com.calvavex.wsd.tnsext.client.setupwizard;

import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceType;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRPhysicalIDInterface;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCBackupInfo;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCDeviceInfo;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCDeviceType;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCWizardData;
import com.calvavex.wsd.tnsext.server.configurator.util.BRBackupInfo;
import com.calvavex.wsd.tnsext.server.configurator.util.BRHeader;
import com.calvavex.wsd.tnsext.server.configurator.util.BackupDeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

public class SWSetupWizardData
extends WCWizardData
{

	/**
	 * Chooses which source field, and which target cache, determineAvailableTargets reads.
	 */
	protected boolean m_bLiveDevice;
	protected WCDeviceInfo m_sourceDevice;
	protected WCBackupInfo m_sourceBackup;
	/**
	 * Target arrays keyed by source device ID, so choosing the same source device again reuses the
	 * earlier scan.
	 */
	protected HashMap m_idToTargets;
	/**
	 * Target arrays keyed by the backup object itself, so a cache hit depends on that object's
	 * equals and hashCode.
	 */
	protected HashMap m_backupToTargets;
	protected WCDeviceInfo[] m_currAvailTargets;
	protected WCDeviceInfo[] m_specifiedTargets;

	protected DevTypeBackups[] m_backupTypes;

	/**
	 * Stays 0, which matches none of the codes below, until setErrorStatus is first called.
	 */
	protected int m_errorStatus;
	public static final int ERROR_OK = 1;
	public static final int ERROR_NO_LIVE_DEVS = 2;
	public static final int ERROR_NO_BACKKUPS = 3;
	public static final int ERROR_NO_TARGETS_FOR_LIVE = 4;
	public static final int ERROR_NO_TARGETS_FOR_BACKKUP = 5;

	public SWSetupWizardData()
	{
		m_idToTargets = new HashMap();
		m_backupToTargets = new HashMap();
	}

	// Remove those types that have no supported devices.
	public WCDeviceType[] getSupportedTypes()
	{
		// Once the inherited cache is non-null, the filter is not run again and the same array is
		// returned.
		if (m_supportedTypes == null)
		{
			WCDeviceType[] allTypes = super.getSupportedTypes();
			ArrayList supportedTypes = new ArrayList();

			for (int typeIndex = 0; typeIndex < allTypes.length; typeIndex++)
			{
				WCDeviceType currType = allTypes[typeIndex];
				WCDeviceInfo[] devices = currType.getDevices();

				boolean bAddType = false;
				for (int devIndex = 0; devIndex < devices.length; devIndex++)
				{
					WCDeviceInfo currDev = devices[devIndex];

					// One device that supports setup is enough to keep its type; for example, a
					// type with three devices of which only one supports setup is kept.
					if (currDev.isSetupSupported())
					{
						bAddType = true;
					}
				}

				if (bAddType)
				{
					supportedTypes.add(currType);
				}
			}

			m_supportedTypes =
					(WCDeviceType[])supportedTypes.toArray(
					new WCDeviceType[supportedTypes.size()]);
		}

		return m_supportedTypes;
	}

	public void setIsLiveDevice(boolean bLiveDevice)
	{
		m_bLiveDevice = bLiveDevice;
	}

	public boolean getIsLiveDevice()
	{
		return m_bLiveDevice;
	}

	public void setSourceDevice(WCDeviceInfo sourceDevice)
	{
		m_sourceDevice = sourceDevice;
	}

	public WCDeviceInfo getSourceDevice()
	{
		return m_sourceDevice;
	}

	public void setSourceBackup(WCBackupInfo sourceBackup)
	{
		m_sourceBackup = sourceBackup;
	}

	public WCBackupInfo getSourceBackup()
	{
		return m_sourceBackup;
	}

	public WCDeviceInfo[] determineAvailableTargets()
	{
		WCDeviceInfo[] targets = null;
		if (m_bLiveDevice)
		{
			// The source device must be set first, or getID throws NullPointerException.
			targets =
					(WCDeviceInfo[])m_idToTargets.get(m_sourceDevice.getID());

			// An empty result is a non-null array and is cached too, so a source with no targets
			// is not scanned again.
			if (targets == null)
			{
				ArrayList newTargets = new ArrayList();

				WCDeviceType[] types = getSupportedTypes();
				for (int i = 0; i < types.length; i++)
				{
					WCDeviceInfo[] devs = types[i].getDevices();

					for (int j = 0; j < devs.length; j++)
					{
						// The source device is never offered as a target for itself.
						if (!(m_sourceDevice.getID().equals(devs[j].getID())))
						{
							if (areCompatible(m_sourceDevice, devs[j]))
							{
								newTargets.add(devs[j]);
							}
						}
					}
				}

				targets = new WCDeviceInfo[newTargets.size()];
				for (int pos = 0; pos < targets.length; pos++)
				{
					targets[pos] = (WCDeviceInfo)newTargets.get(pos);
				}

				m_idToTargets.put(m_sourceDevice.getID(), targets);
				return targets;
			}
		}
		else
		{
			targets =
					(WCDeviceInfo[])m_backupToTargets.get(m_sourceBackup);

			if (targets == null)
			{
				ArrayList newTargets = new ArrayList();

				WCDeviceType[] types = getSupportedTypes();
				for (int i = 0; i < types.length; i++)
				{
					WCDeviceInfo[] devs = types[i].getDevices();

					for (int j = 0; j < devs.length; j++)
					{
						// Unlike the live-device path, no device is excluded here; every supported
						// device compatible with the backup is kept.
						if (areCompatible(m_sourceBackup, devs[j]))
						{
							newTargets.add(devs[j]);
						}
					}
				}

				targets = new WCDeviceInfo[newTargets.size()];
				for (int pos = 0; pos < targets.length; pos++)
				{
					targets[pos] = (WCDeviceInfo)newTargets.get(pos);
				}

				m_backupToTargets.put(m_sourceBackup, targets);
				return targets;
			}
		}

		// The list of current available targets was computed before.

		return targets;
	}

	public void setCurrentAvailableTargets(WCDeviceInfo[] targets)
	{
		m_currAvailTargets = targets;
	}

	public WCDeviceInfo[] getCurrentAvailableTargets()
	{
		return m_currAvailTargets;
	}

	public void setTargets(WCDeviceInfo[] targets)
	{
		m_specifiedTargets = targets;
	}

	public WCDeviceInfo[] getTargets()
	{
		return m_specifiedTargets;
	}

	// Collects the backups of all backed-up devices.
	public WCBackupInfo[] getExistingBackups()
	{
		ArrayList allBackups = new ArrayList();

		// Produces one WCBackupInfo per backup, each paired with the physical ID it came from, in
		// the order the retriever returns them.
		ArrayList devs = m_retriever.getAllBackedUpDevs();
		for (int i = 0; i < devs.size(); i++)
		{
			BaseApi_DRPhysicalIDInterface physID =
					(BaseApi_DRPhysicalIDInterface)devs.get(i);
			ArrayList backups = m_retriever.getAllBackups(physID);

			for (int j = 0; j < backups.size(); j++)
			{
				BRHeader header = (BRHeader)backups.get(j);
				WCBackupInfo backupInfo =
						new WCBackupInfo(header, physID);

				allBackups.add(backupInfo);
			}
		}

		WCBackupInfo[] array = new WCBackupInfo[allBackups.size()];
		for (int i = 0; i < array.length; i++)
		{
			array[i] = (WCBackupInfo)allBackups.get(i);
		}

		return array;
	}

	// Put the descriptions of those types of devices that are common
	// to more than one physical unit as a single type.  For example,
	// if there is 1 OC12 and there is a backup for it, and if there
	// is 2 OC3 and there is a backup for one of them, then the list
	// returned by this method is:  one iten representing OC12 and one
	// item representing OC3 (for the two physIDs).  All the backups
	// of a type are gathered from all the physIDs of that type.
	public String[] getTypeBackupDescrs()
	{
		if (m_backupTypes == null)
		{
			// The part-number map lets later physIDs with the same part number skip the database
			// scan, and the description map lets different part numbers with the same description
			// share one group.
			HashMap partNumToBackups = new HashMap();
			HashMap typeDescrToBackups = new HashMap();

			ArrayList devs = m_retriever.getAllBackedUpDevs();
			for (int devNum = 0; devNum < devs.size(); devNum++)
			{
				BaseApi_DRPhysicalIDInterface physID =
						(BaseApi_DRPhysicalIDInterface)devs.get(devNum);

				BackupDeviceInfo mappingInfo =
						m_retriever.getMappingInfo(physID);

				String partNum = mappingInfo.getDeviceType();
				String descr = null;

				ArrayList[] types = getAllTypes();
				// When the part number is already mapped, the scan is skipped and descr stays
				// null, which is harmless because the group is found from the part number below.
				boolean bInMap = (partNumToBackups.get(partNum) != null);
				for (int i = 0; i < types.length && !bInMap; i++)
				{
					for (int j = 0; j < types[i].size(); j++)
					{
						BaseApi_DBDeviceType currType =
								(BaseApi_DBDeviceType)types[i].get(j);

						// The part number of a type's first item stands for the whole type.
						BaseApi_DRItemIDInterface id =
								currType.get(0);
						BaseApi_DBDeviceInterface dev =
								m_database.getDeviceInfo(id);

						String partNum2 =
								dev.get3CNumber();

						if (partNum2 != null && partNum2.equals(partNum))
						{
							bInMap = true;
							descr = currType.getType();
							break;
						}
					}
				}

				// For example, if P1 and P2 both report part number X and X matches a type
				// described as D, then P1 creates group D under both X and D, and P2 finds X at
				// once, so group D holds [P1, P2]; a physID whose part number matches no type is
				// dropped.
				if (bInMap)
				{
					DevTypeBackups typeBackups =
							(DevTypeBackups)partNumToBackups.get(partNum);

					if (typeBackups == null)
					{
						typeBackups =
								(DevTypeBackups)typeDescrToBackups.get(descr);

						if (typeBackups == null)
						{
							typeBackups = new DevTypeBackups(descr);
							typeDescrToBackups.put(descr, typeBackups);
						}

						partNumToBackups.put(partNum, typeBackups);
					}

					// Record this physID under its type's backups.

					typeBackups.m_physIDs.add(physID);
				}
			}

			Collection values = typeDescrToBackups.values();
			m_backupTypes = new DevTypeBackups[values.size()];
			values.toArray(m_backupTypes);
			// Sorting by description keeps the index in the returned descriptions equal to the
			// index into m_backupTypes that getTypeBackups uses.
			Arrays.sort(m_backupTypes);
		}

		// The groups are cached, but a new description array is built on each call.
		String[] descrs = new String[m_backupTypes.length];
		for (int i = 0; i < m_backupTypes.length; i++)
		{
			descrs[i] = m_backupTypes[i].m_typeDescr;
		}

		return descrs;
	}

	public ArrayList getTypeBackups(int index)
	{
		// getTypeBackupDescrs must have run and index must be within its result; otherwise this
		// throws NullPointerException or an index error.
		ArrayList allBackups = m_backupTypes[index].m_backups;

		// Backups are loaded from the retriever on first request; if none are found, the list
		// stays empty and the retriever is queried again on the next call.
		if (allBackups.size() == 0)
		{
			for (int i = 0; i < m_backupTypes[index].m_physIDs.size(); i++)
			{
				BaseApi_DRPhysicalIDInterface physID =
						(BaseApi_DRPhysicalIDInterface)m_backupTypes[index].m_physIDs.get(i);

				ArrayList backups = m_retriever.getAllBackups(physID);
				for (int j = 0; j < backups.size(); j++)
				{
					BRBackupInfo backup = (BRBackupInfo)backups.get(j);
					WCBackupInfo backupInfo =
							new WCBackupInfo(backup, physID);

					allBackups.add(backupInfo);
				}
			}

			// Returns the group's own list rather than a copy, so a caller that changes it also
			// changes the cache.
			return allBackups;
		}

		return allBackups;
	}


	public void setErrorStatus(int error)
	{
		m_errorStatus = error;
	}

	public int getErrorStatus()
	{
		return m_errorStatus;
	}

	/**
	 * Collects the physIDs that share one type description, plus their backups once getTypeBackups
	 * loads them.
	 */
	class DevTypeBackups
	implements Comparable
	{
		public String m_typeDescr;
		public ArrayList m_physIDs;
		public ArrayList m_backups;

		public DevTypeBackups(String descr)
		{
			m_typeDescr = descr;
			m_physIDs = new ArrayList();
			m_backups = new ArrayList();
		}


		/**
		 * Orders groups by description in String natural order, which is case-sensitive.
		 */
		public int compareTo(Object o)
		{
			return m_typeDescr.compareTo(
					((DevTypeBackups)o).m_typeDescr
			);
		}
	}

}
