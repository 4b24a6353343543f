/*
 * Drives the SNMP checks for a single-unit switch during an agent upgrade. It queues attribute
 * reads on the status and readability requests, then turns each completed request into
 * AUDeviceEvent notifications. handleCheckReadable compares the version reported by the device
 * with the plugin's agent file version and blocks incompatible upgrades before confirming an SNMP
 * read. Later handlers watch sysUpTime for a reset, the reset-control value for operation, and the
 * software version for completion. The target version is kept in static fields set during the
 * readability check, so version checks rely on that check having run first.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi008;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWFactory;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWValueInterface;
import com.calvavex.wsd.tnsext.server.agentupdate.AUDevice;
import com.calvavex.wsd.tnsext.server.agentupdate.AUModule;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDeviceEvent;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDeviceRequestEvent;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUNetworkModule;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUNetworkSNMPDevice;

import java.util.Iterator;
import java.util.Vector;

public class AUSwitch4005NetworkDevice extends AUNetworkSNMPDevice
{
	private static final String PROBECONFIG_SWVER = "probeSoftwareRev";
	private static final String PROBECONFIG_RESETCONTROL = "probeResetControl";
	protected static final String PROBECONFIG_STATE = "probeDownloadStatus";

	private static final String PROBECONFIG_RESETCONTROL_RUNNING = "running";	
	private static final String SYS_UPTIM = "sysUpTime";      
	   
	/**
	 * Static, so the value is shared by every instance. It is set from the plugin's version in
	 * handleCheckReadable and matched as a prefix against each module's reported version in
	 * handleSWVersionResult.
	 */
	private static String m_newSWAgentVersion = "";
	/**
	 * Records the disk agent version seen by the most recent readability check.
	 */
	private static String m_currentDiskAgentVersion = "";
	
	private static final String AGENT_V1_2 = "1.2";
	private static final String DEV_AGENT = "mc2_ram";

	public AUSwitch4005NetworkDevice (AUDevice deviceInfo, String newSWVersion)
	{
		super (deviceInfo, newSWVersion);

		// Index 0 of this list holds the one module that every handler below reads and updates.
		m_deviceList = new Vector ();
		
		// The 4005 is always upgraded as a single unit
		int numberOfUnitsToUpgrade = 1;
		setNumberOfUnits(numberOfUnitsToUpgrade);
		
		Vector moduleList = m_deviceInfo.getModuleList();
		
		// Only the first entry of the device's module list is wrapped. An empty module list makes
		// elementAt throw ArrayIndexOutOfBoundsException.
		AUNetworkModule module = new AUNetworkModule ((AUModule)moduleList.elementAt(0));
		m_deviceList.addElement(module);
		
	}

	protected void createStatusRequests ()
	{
 										
		// Each attribute is requested at table index "0". The status request carries version,
		// reset control and uptime together, so the operational, status and uptime handlers can
		// each pick their value from one response.
		reqCkStatus.addAttribute (PROBECONFIG_SWVER, 0, "0", null, 0);
		reqCkStatus.addAttribute (PROBECONFIG_RESETCONTROL, 0, "0", null, 0);
		reqCkStatus.addAttribute (SYS_UPTIM, 0, "0", null, 0);

		reqCheckReadable.addAttribute (PROBECONFIG_SWVER, 0, "0", null, 0);
		
		reqCkStatus.setRemoveZeroTableIndex();
		reqCheckReadable.addAttribute (PROBECONFIG_SWVER, 0, "0", null, 0);
		reqCheckReadable.addAttribute (SYS_UPTIM, 0, "0", null, 0);
	}
	
	protected void handleCheckReadable (BaseApi_NWRequestInterface req, AUDeviceRequestEvent requestEvent)
	{
		BaseApi_NWValueInterface		valInfo; 
		valInfo = BaseApi_NWFactory.createValue();
		
		AUDeviceEvent				event = new AUDeviceEvent();
		String						index ="0";
		boolean						ok=false;		
		boolean						VersionsCheckedOK = false;
		boolean						DevBuildExistingAgentVersion = false;
		String						existingDeviceAgentVersion = "";
		// This is the version of the agent file to flash, with any V or v prefix already removed
		// by the plugin.
		String						currentDiskAgentVersion = AUSwitch4005Plugin.getVersion();
		
		m_currentDiskAgentVersion = currentDiskAgentVersion;
		index = "";
		// The index starts empty and becomes "1" after the first value. The loop runs while
		// nextGoodValue reports another good value, so the flags read after the loop reflect the
		// last pass.
		while (req.nextGoodValue(PROBECONFIG_SWVER,0,index,valInfo)) {
			index="1";
				
			existingDeviceAgentVersion = valInfo.getValue();
			
			//Strip leading 'v'
			String tempExistingDeviceAgentVersion = existingDeviceAgentVersion;
			// Everything up to and including the first V in either case is dropped, e.g. "v2.1"
			// becomes "2.1".
			int vpos = tempExistingDeviceAgentVersion.toUpperCase().indexOf ('V');
			if ( vpos != -1) //found a 'v'
			{
				existingDeviceAgentVersion = tempExistingDeviceAgentVersion.substring(vpos+1);
			}
					
			String newAgentDiskFileName = AUSwitch4005Plugin.getFileNameValue ();
			
			double diskVersion = 0;
			double currentAgentVersion = 0;
			
			// Both the inherited target version and the static copy are overwritten with the disk
			// version, whatever version was passed to the constructor.
			m_newSWVersion = currentDiskAgentVersion;
			m_newSWAgentVersion = m_newSWVersion;
			//A development build on the device has a '.' at positions 2 and 5
			if ((existingDeviceAgentVersion.length() > 5) && 
					(existingDeviceAgentVersion.charAt(2) == '.') && (existingDeviceAgentVersion.charAt(5) == '.'))
								{
									//Check for a development agent file
								if (newAgentDiskFileName.startsWith(DEV_AGENT))
									{
										VersionsCheckedOK = true;
									}
								else
								{
									try
											{
											// A development build on the device passes only with a
											// disk version of 2.0 or above, or a disk version that
											// is not a number. Below 2.0,
											// DevBuildExistingAgentVersion skips the numeric rules
											// and the check fails. At 2.0 or above, the dotted
											// device string fails parseDouble below, so the check
											// passes.
											double diskDoubleVersion = (Double.parseDouble(currentDiskAgentVersion));
											if (diskDoubleVersion < 2.0 )
												{
													VersionsCheckedOK = false;
													DevBuildExistingAgentVersion = true;
												}
											}
									catch (NumberFormatException e)
											{
												VersionsCheckedOK = true;
											}
								}
								}
			//mc2_ram disk file should always be good to flash
			if (newAgentDiskFileName.startsWith(DEV_AGENT))
			{
				VersionsCheckedOK = true;
			}
			else if (!DevBuildExistingAgentVersion)
			{
				try
				{
					// Example: device 1.1 with disk 1.2 fails the first rule, and device 2.1 with
					// disk 1.9 fails the third. Device 1.5 with disk 2.0 passes. If either string
					// is not a plain number, the check passes.
					currentAgentVersion = (Double.parseDouble(existingDeviceAgentVersion));
					diskVersion = (Double.parseDouble(currentDiskAgentVersion));
						//An agent of 1.2 or older cannot be flashed with 1.2
						if ((currentAgentVersion <= 1.2 ) && (diskVersion == 1.2))
						{
							VersionsCheckedOK = false;
						}
						else if (currentAgentVersion == diskVersion)
						{
							VersionsCheckedOK = false;
						}
						//An agent of 2.0 or above cannot go back below 2.0
						else if ((currentAgentVersion >= 2.0) && (diskVersion < 2.0))
						{
							VersionsCheckedOK = false;
						}
						else
						{
							VersionsCheckedOK  = true;
						}
				}
				catch (NumberFormatException e)
				{
					VersionsCheckedOK = true;
				}
			}
			
			// Only a failure is reported here; a passing check is reported through the SNMP read
			// event below.
			if (VersionsCheckedOK == false)
				{
				event = new AUDeviceEvent();	
				event.setId(AUDeviceEvent.AU_DEV_GENERAL_DOWNLOAD_ERROR);
				event.setMessage("version incompatible\n");
				notify (event);
				}
		}

		// When no version value was returned, the loop never runs, VersionsCheckedOK stays false,
		// and no event is sent at all.
		if (VersionsCheckedOK)
		{
			// Passes the current uptime to the module's updateTime; the returned flag is not used
			// here.
			processUpTimeResult(req);
			index = "";
			// The read test succeeds only when sysUpTime comes back with a non-null value.
			if (req.nextGoodValue(SYS_UPTIM,0,index,valInfo)) {
				if (valInfo.getValue() == null) {
					ok = false;
				} else {
					index = valInfo.getIndex();
					ok = true;
				}
			}
			if (ok) {
				event.setId(AUDeviceEvent.AU_DEV_SNMP_READ_SUCCESS);
				event.setMessage("SNMP read test succeeded\n");
			} else {
				event.setId(AUDeviceEvent.AU_DEV_SNMP_READ_FAILURE);
				event.setMessage("SNMP read failed\n");
			}
			event.setModuleInfo("1");
			notify (event);
		}
	}
	
	protected void handleAUCommandCheckOperational (BaseApi_NWRequestInterface req, AUDeviceRequestEvent requestEvent)
	{
		BaseApi_NWValueInterface		valInfo;
		valInfo = BaseApi_NWFactory.createValue();
		AUDeviceEvent				event;
		String						resetControlValue=null;
		String						index = null;
		String						moduleIndex = "1";
		boolean						operational = false;

		index="0";
		// The device counts as operational only when probeResetControl at index "0" reads
		// "running", in any letter case. A failed read, a null, or any other value yields the
		// not-operational event, so each call sends exactly one of the two events.
		if (req.getValue(PROBECONFIG_RESETCONTROL,0,index,valInfo)) {
			resetControlValue = valInfo.getValue();
			if ((resetControlValue != null) && (resetControlValue.equalsIgnoreCase(PROBECONFIG_RESETCONTROL_RUNNING)))
			{
				operational = true;
									
				event = new AUDeviceEvent();	
				event.setId(AUDeviceEvent.AU_DEV_OPERATIONAL);
				event.setMessage("Device operational\n");
				event.setModuleInfo(moduleIndex);
				notify (event);
			}
		}	
			
		if (!operational)
		{
			event = new AUDeviceEvent();	
			event.setId(AUDeviceEvent.AU_DEV_NOT_OPERATIONAL);
			event.setMessage("Device not operational\n");
			event.setModuleInfo(moduleIndex);
			notify (event);
		}
	}	

	protected void handleStatusResult (BaseApi_NWRequestInterface req, AUDeviceRequestEvent requestEvent)
	{
		BaseApi_NWValueInterface		valInfo; 
		valInfo = BaseApi_NWFactory.createValue();
		
		AUDeviceEvent				event;
		String						index ="1";
		boolean						ok=false;		
		
		event = new AUDeviceEvent();
		// True when the module's updateTime returns true for the current uptime, which reports all
		// operational. False, including a missing or null uptime, reports the module as still
		// loading.
		ok = processUpTimeResult(req);
		
		if (ok == false) {
			event.setId(AUDeviceEvent.AU_DEV_MODULE_LOADING);
		} else {
			event.setId(AUDeviceEvent.AU_DEV_ALL_OPERATIONAL);
		}
		event.setModuleInfo(index);
		notify (event);
	}

	protected void handleSWVersionResult (BaseApi_NWRequestInterface req, AUDeviceRequestEvent requestEvent) 
	{
			BaseApi_NWValueInterface		valInfo; 
			valInfo = BaseApi_NWFactory.createValue();
			
			AUDeviceEvent				event;
			String						index ="";
			Integer						indexInt;
			boolean						ok=false;
			String						swVersion = "";
			
			// process all software version results
			while (req.nextGoodValue(PROBECONFIG_SWVER,0,index,valInfo)) {
				index="1";
				indexInt = new Integer(index);
				AUNetworkModule module = (AUNetworkModule)m_deviceList.elementAt( 0);
				// Store the original version of the code (but only for the first 
				// request we see).
				if (module.getOriginalSoftwareVersion() == null) {
					module.setOriginalSoftwareVersion(valInfo.getValue());
				}
				
				// An AU_DEV_VERSION_CHANGE event is sent only when updateSWVersion returns true
				// for the reported value.
				ok = module.updateSWVersion (valInfo.getValue());
				if (ok) {
					event = new AUDeviceEvent();
					event.setId(AUDeviceEvent.AU_DEV_VERSION_CHANGE);
					event.setMessage ("sw version change, unit    "+ index+": " + valInfo.getValue() +"\n");
					event.setModuleInfo("1");
					notify (event);
				}
			}
			
			// Check that every module reporting a version runs the new version
			boolean checkSWVersion = true;
			// Each unit's stored version, cut after its first V, must start with the target
			// version. For example, "V2.1.4" becomes "2.1.4" and matches target "2.1". A null or
			// empty stored version does not count as a mismatch.
			for (int i=0;i < getNumberOfUnits();i++) {
				AUNetworkModule module = (AUNetworkModule)m_deviceList.elementAt(i);
				swVersion = module.getSwVersion().getTimeT();
				//Strip leading 'v'
				if (swVersion != null)
				{
				int vpos = swVersion.toUpperCase().indexOf ('V');
				if ( vpos != -1) //found a 'v'
				{
					swVersion = swVersion.substring(vpos+1);
				}
				}
				
				module.getState().getTimeT();

				if ((swVersion != null) && (swVersion.length() > 0) && !swVersion.startsWith(m_newSWAgentVersion)) {
					checkSWVersion = false;
				}
				
			}
			// One summary event for unit "1" reports success or failure across all units.
			event = new AUDeviceEvent();
			if (checkSWVersion) {
				event.setId(AUDeviceEvent.AU_DEV_SW_VERSION_CHANGE_SUCCEED);
				event.setMessage("All modules s/w version change succeeded\n");
			} else {
				event.setId(AUDeviceEvent.AU_DEV_SW_VERSION_CHANGE_FAIL);
				event.setMessage("All modules s/w version change failed\n");
			}
			event.setModuleInfo("1");
			notify (event);		
	}

	protected void handleUpTimeResult (BaseApi_NWRequestInterface req, AUDeviceRequestEvent requestEvent)
	{
	boolean ok;
		// A reset is reported only when processUpTimeResult returns true; otherwise nothing is
		// sent.
		ok = processUpTimeResult(req);
		if (ok) {
			AUDeviceEvent event = new AUDeviceEvent();
			event.setId(AUDeviceEvent.AU_DEV_DEVICE_RESET);
			event.setMessage ("Reset, unit  1\n"); 
			event.setModuleInfo("1");
			notify (event);
		}
	}
	
	private boolean processUpTimeResult( BaseApi_NWRequestInterface req)
	{
		boolean hasTimeLowered = false;
		boolean ok;
		BaseApi_NWValueInterface		valInfo; 
		valInfo = BaseApi_NWFactory.createValue();
		
		AUNetworkModule				module;
		String						index ="0";
		
		// Reads sysUpTime at index "0". A failed read or a null value returns false without
		// touching the module.
		if (req.getValue(SYS_UPTIM,0,index,valInfo)) {
			index = valInfo.getIndex();
			
			String timeValue = valInfo.getValue();
			
			
			if (timeValue != null) {
				module = (AUNetworkModule)m_deviceList.elementAt(0);
				ok = module.updateTime (timeValue);
				if (ok) {		
					hasTimeLowered = true;
				}
			}
		}
		return hasTimeLowered;
	}	
			
	/**
	 * Returns true as soon as one module reports a non-null version that starts with neither the
	 * target version nor its recorded original version. Modules with no version are skipped.
	 */
	private boolean haveUnexpectedVersionChangesOccurred() {
		boolean unexpectedVersionChange = false;
		
		Iterator moduleIter = m_deviceList.iterator();
		while (moduleIter.hasNext()) {
			AUNetworkModule module = (AUNetworkModule)moduleIter.next();
			
			String originalModuleVersion = module.getOriginalSoftwareVersion();
			String moduleVersion = module.getSwVersion().getTimeT();
			
			if (moduleVersion != null) {
					if (moduleVersion.startsWith(m_newSWVersion)) {
							// The new version has been applied.
					} else if (moduleVersion.startsWith(originalModuleVersion)) {
							// Nothing has changed.
					} else {
							// The version changed to something unexpected.
							unexpectedVersionChange = true;
							break;
					}
			}
        }
		
		return unexpectedVersionChange;
	}		
}
