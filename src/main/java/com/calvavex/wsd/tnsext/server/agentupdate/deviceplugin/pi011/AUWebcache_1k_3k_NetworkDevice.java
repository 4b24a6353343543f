package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi011;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWFactory;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWValueInterface;
import com.calvavex.wsd.tnsext.server.agentupdate.AUDevice;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDeviceEvent;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDeviceRequestEvent;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUNetworkModule;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUNetworkSNMPDevice;

import java.util.Iterator;

public class AUWebcache_1k_3k_NetworkDevice extends AUNetworkSNMPDevice {
	private static final String PROBECONFIG_SWVER             = "probeSoftwareRev";
	private static final String PROBECONFIG_RESETCONTROL      = "probeResetControl";
	protected static final String PROBECONFIG_STATE           = "probeDownloadStatus";
	private static final String PROBECONFIG_RESETCONTROL_RUNNING    = "running";
	private static final String SYS_UPTIM                     = "sysUpTime";

	/**
	 * Static, so all instances of this class share these values. The latest handleCheckReadable
	 * call sets them.
	 */
	private static String       m_newSWAgentVersion           = "";
	private static String       m_currentDiskAgentVersion     = "";

	public AUWebcache_1k_3k_NetworkDevice(AUDevice deviceInfo, String newSWVersion) {
		super(deviceInfo, newSWVersion);
	}

	/**
	 * Create the status requests which will be used during the upgrade to monitor
	 *  its progress.
	 * uses SNMP to check the device's status
	 */
	protected void createStatusRequests() {
		//--- the software version

		reqCkStatus.addAttribute(PROBECONFIG_SWVER, 0,
			"0", null, 0);

		//--- the reset control

		reqCkStatus.addAttribute(PROBECONFIG_RESETCONTROL, 0,
			"0", null, 0);

		//--- the system up time

		reqCkStatus.addAttribute(SYS_UPTIM, 0,
			"0", null, 0);

		//--- the checkReadable reqeuest
		reqCheckReadable.addAttribute(PROBECONFIG_SWVER, 0,
			"0", null, 0);

		//--- add download action for tracking download state
		reqCkStatus.addAttribute("probeDownloadAction", 0,
			"0", null, 0);
		reqCkStatus.setRemoveZeroTableIndex();

		reqCheckReadable.addAttribute(PROBECONFIG_SWVER, 0,
			"0", null, 0);
		reqCheckReadable.addAttribute(SYS_UPTIM, 0,
			"0", null, 0);

	}

	/**
	 * @see com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUNetworkDevice#handleDownloadResult
	 */
	protected void handleDownloadResult(BaseApi_NWRequestInterface req, AUDeviceRequestEvent requestEvent) {

		BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();
		// Success is assumed unless the server or file attribute comes back with a null value. An
		// attribute missing from the reply does not count as a failure.
		boolean succeeded = true;

		if (req.getValue("probeDownloadTFTPServer", 0, "0", valInfo) && (valInfo.getValue() == null))
			succeeded = false;
		if (req.getValue("probeDownloadFile", 0, "0", valInfo) && (valInfo.getValue() == null))
			succeeded = false;

		//--- read the download action
		if (req.getValue("probeDownloadAction", 0, "0", valInfo)) {
		}

		//--- queue an event depending on the outcome
		if (!succeeded) {
			AUDeviceEvent event = new AUDeviceEvent();
			event.setId(AUDeviceEvent.AU_DEV_WRITE_TO_DEVICE_FAILED);
			event.setMessage("SNMP write failed\n");
			// The failure is reported against the first module's unit number.
			AUNetworkModule module = (AUNetworkModule) m_deviceList.elementAt(0);
			event.setModuleInfo(module.getUnitNumber());
			notify(event);
		}

		// reqUpgrade is cleared whether or not the write succeeded.
		reqUpgrade.clear();
	}

	/**
	 * @see com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUNetworkDevice#handleCheckReadable
	 */
	protected void handleCheckReadable(BaseApi_NWRequestInterface req, AUDeviceRequestEvent requestEvent) {
		BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();
		AUDeviceEvent event = new AUDeviceEvent();
		String index = "0";
		boolean succeeded = false;
		boolean versionsCheckedOK = false;
		String existingDeviceAgentVersion = "";	
		String currentDiskAgentVersion = "";
		double diskVersion = 0.0;
		double currentAgentVersion = 0.0;

		currentDiskAgentVersion = AUWebcache_1k_3k_Plugin.getVersion();
		m_currentDiskAgentVersion = currentDiskAgentVersion;

		//--- get the software version
		// first check versions of Agent File and Existing Agent
		index = "";
		// Each pass checks one reported software version and sends event 25 if it is not
		// compatible. The flag from the last pass decides whether the read test runs. If no
		// version comes back, the flag stays false and no event is sent at all.
		while (req.nextGoodValue(PROBECONFIG_SWVER, 0, index, valInfo)) {
			index = "1";
			existingDeviceAgentVersion = valInfo.getValue();
			String tempExistingDeviceAgentVersion = existingDeviceAgentVersion;
			// need to strip off the "v" and just use the version
			int vpos = tempExistingDeviceAgentVersion.toUpperCase().indexOf('V');
			if (vpos != -1 ) {
				existingDeviceAgentVersion =  tempExistingDeviceAgentVersion.substring(vpos+1);
			}
	
			// now the version off of the file/name
			AUWebcache_1k_3k_Plugin.getFileNameValue();
			diskVersion  = 0.0;
			currentAgentVersion = 0.0;
			// use the disk version as the expected new version
			m_newSWVersion = currentDiskAgentVersion;
			m_newSWAgentVersion = m_newSWVersion;
			// compare versions to detect if downgrade
			try {
				// Both versions are parsed as doubles, so "2.10" equals 2.1 and compares below
				// 2.5. Only a disk version below 2.0, or one equal to the device's, is rejected.
				// For example, device 2.5 with disk 2.5 fails, while device 2.5 with disk 3.0
				// passes, and so does device 3.0 with disk 2.5.
				currentAgentVersion = Double.parseDouble(existingDeviceAgentVersion);
				diskVersion =  Double.parseDouble(currentDiskAgentVersion);
				if ( diskVersion < 2.0)
					versionsCheckedOK = false;
				else
					if ( currentAgentVersion == diskVersion)
						versionsCheckedOK = false;
					else
						versionsCheckedOK = true;
			}
			catch (NumberFormatException nfe) {
				// A version that is not a plain number, such as "2.5a", counts as incompatible.
				versionsCheckedOK = false;
			}
			// if the versions are not compatible, just return with failure
			if (!versionsCheckedOK) {
				event = new AUDeviceEvent();
				event.setId(AUDeviceEvent.AU_DEV_GENERAL_DOWNLOAD_ERROR);
				event.setMessage("version incompatible\n");
				notify(event);
			}   // check for compatible versions
		}
		// The read test runs only when the last version checked passed.
		if (versionsCheckedOK) {
			// versions checked out ok, lets just read the uptime to make sure the mib is working and go on from there
			processUpTimeResult(req);

			// all went well? Then queue an appropriate event
			index = "";
			// The read counts as good only when sysUpTime comes back with a non-null value. Event
			// 14 or 15 then follows, always for unit 1.
			if (req.nextGoodValue(SYS_UPTIM, 0, index, valInfo)) {
				if (valInfo.getValue() == null) {
					succeeded = false;
				}
				else {
					index = valInfo.getIndex();
					if (valInfo.getValue() != null) {
						succeeded = true;
					}
				}
			}

			if (succeeded) {
				event.setId(AUDeviceEvent.AU_DEV_SNMP_READ_SUCCESS);
				event.setMessage("SNMP read test succeeded\n");
			}
			else {
				event.setId(AUDeviceEvent.AU_DEV_SNMP_READ_FAILURE);
				event.setMessage("SNMP read failed\n");
			}
			event.setModuleInfo("1");
			notify(event);
		}
		return;
	}
	/**
	 * @see com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUNetworkDevice#handleAUCommandCheckOperational
	 */
	protected void handleAUCommandCheckOperational(BaseApi_NWRequestInterface req, AUDeviceRequestEvent requestEvent) {
		BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();
		String resetControlValue = null;
		String index = null;
		String moduleIndex = "1";
		boolean isOperational = false;

		//--- check the reset state (or lack of responding SNMP) to see if the network device
		// is running

		index = "0";
		// Only a reset control value of "running", in any case, counts as operational. A missing,
		// null or other value gives event 17 instead of 16. Exactly one of the two is sent.
		if (req.getValue(PROBECONFIG_RESETCONTROL, 0, index, valInfo)) {
			resetControlValue = valInfo.getValue();
			if (resetControlValue != null) {
				if (resetControlValue.equalsIgnoreCase(PROBECONFIG_RESETCONTROL_RUNNING)) {
					isOperational = true;
					AUDeviceEvent event = new AUDeviceEvent();
					event.setId(AUDeviceEvent.AU_DEV_OPERATIONAL);
					event.setMessage("Device operational\n");
					event.setModuleInfo(moduleIndex);
					notify(event);
				}
			}
		}

		if (!isOperational) {
			AUDeviceEvent event = new AUDeviceEvent();
			event.setId(AUDeviceEvent.AU_DEV_NOT_OPERATIONAL);
			event.setMessage("Device not operational\n");
			event.setModuleInfo(moduleIndex);
			notify(event);
		}
	}

	/**
	 * @see com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUNetworkDevice#handleStatusResult
	 */
	protected void handleStatusResult(BaseApi_NWRequestInterface req, AUDeviceRequestEvent requestEvent) {
		BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();
		String index = "1";
		boolean succeeded = false;

		//--- check the upTime mib variable for a reset
		AUDeviceEvent event = new AUDeviceEvent();

		// Event 7 is sent when processUpTimeResult reports a reset, otherwise event 5. Either way
		// it is for unit 1.
		if (processUpTimeResult(req) == false) {
			event.setId(AUDeviceEvent.AU_DEV_MODULE_LOADING);
		}
		else {
			event.setId(AUDeviceEvent.AU_DEV_ALL_OPERATIONAL);
		}

		event.setModuleInfo(index);
		notify(event);
	}

	/**
	 * @see com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUNetworkDevice#handleSWVersionResult
	 */
	protected void handleSWVersionResult(BaseApi_NWRequestInterface req, AUDeviceRequestEvent requestEvent) {
		BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();
		String index = "";
		AUNetworkModule module;
		AUDeviceEvent event;

		//--- examine all of the returned values
		while (req.nextGoodValue(PROBECONFIG_SWVER, 0, index, valInfo)) {
			index = "1";
			new Integer(index);
			module = (AUNetworkModule) m_deviceList.elementAt(0);

			//--- remember this as the original if first time
			if (module.getOriginalSoftwareVersion() == null) {
				module.setOriginalSoftwareVersion(valInfo.getValue());
			}

			//-- notify of any changes (goal is that this does not happen)
			if (module.updateSWVersion(valInfo.getValue())) {
				event = new AUDeviceEvent();
				event.setId(AUDeviceEvent.AU_DEV_VERSION_CHANGE);
				event.setMessage("sw version change, unit    " + index + ": " + valInfo.getValue() + "\n");
				event.setModuleInfo("1");
				notify(event);
			}
		}

		//--- always notify the versions of all modules
		String swVersion = "";
		boolean checkSWVersion = true;
		// The check passes only if every module with a non-empty version, once the text up to its
		// first 'v' is dropped, starts with m_newSWAgentVersion. For example, "v3.0.1" passes for
		// "3.0". A module with no version does not count against it.
		for (int i = 0; i < getNumberOfUnits(); i++) {
			module = (AUNetworkModule) m_deviceList.elementAt(i);
			swVersion = module.getSwVersion().getTimeT();
			if (swVersion != null && swVersion.length() >0) {
				String tempSwVersion = swVersion;
				// need to strip off the "v" and just use the version
				int vpos = tempSwVersion.toUpperCase().indexOf('V');
				if (vpos != -1 ) {
					swVersion =  tempSwVersion.substring(vpos+1);
				}
			
			}

			module.getState().getTimeT();

			if (swVersion != null && swVersion.length() > 0 && !swVersion.startsWith(m_newSWAgentVersion)) {
				checkSWVersion = false;
			}

		}

		//--- finally notify SUCCEED / FAIL based on whether any versions showed up incorrect		
		event = new AUDeviceEvent();
		if (checkSWVersion) {
			event.setId(AUDeviceEvent.AU_DEV_SW_VERSION_CHANGE_SUCCEED);
			event.setMessage("All modules s/w version change succeeded\n");
		}
		else {
			event.setId(AUDeviceEvent.AU_DEV_SW_VERSION_CHANGE_FAIL);
			event.setMessage("All modules s/w version change failed\n");
		}
		event.setModuleInfo("1");
		notify(event);
	}

	/**
	 * @see com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUNetworkDevice#handleUpTimeResult
	 */
	protected void handleUpTimeResult(BaseApi_NWRequestInterface req, AUDeviceRequestEvent requestEvent) {
		//--- process the upTime mib variable

		if (processUpTimeResult(req)) {
			AUDeviceEvent event = new AUDeviceEvent();
			event.setId(AUDeviceEvent.AU_DEV_DEVICE_RESET);
		   	event.setMessage("Reset, unit  1\n");
		   	event.setModuleInfo("1");
			notify(event);
		}
	}

	/**
	 * Reads the upTime mib variable and updates the module's time.
	 * @return true if a reset (and only a reset) occurs, false otherwise
	 */
	private boolean processUpTimeResult(BaseApi_NWRequestInterface req) {
		BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();
		boolean hasTimeLowered = false;
		String index = "0";

		if (req.getValue(SYS_UPTIM, 0, index, valInfo)) {
			index = valInfo.getIndex();
			String timeValue = valInfo.getValue();

			if (timeValue != null) {
				AUNetworkModule module = (AUNetworkModule) m_deviceList.elementAt(0);
				// Only the first module's time is read and updated.
				if (module.updateTime(timeValue)) {
					hasTimeLowered = true;
				}
			}
		}
		return hasTimeLowered;
	}

	/**
	 * Checks whether any module reports a version matching neither its original nor the new one.
	 */
	private boolean haveUnexpectedVersionChangesOccurred() {

		boolean unexpectedVersionChange = false;

		Iterator moduleIter = m_deviceList.iterator();
		while (moduleIter.hasNext()) {
			AUNetworkModule module = (AUNetworkModule) moduleIter.next();
			String originalModuleVersion = module.getOriginalSoftwareVersion();
			String moduleVersion = module.getSwVersion().getTimeT();

			//--- detect if any units have versions not matching original or new
			if ((moduleVersion != null) &&
				(!moduleVersion.startsWith(m_newSWVersion)) &&
				(!moduleVersion.startsWith(originalModuleVersion))) {
				unexpectedVersionChange = true;
				break;
			}
		}
		return unexpectedVersionChange;
	}
}
