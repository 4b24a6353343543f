/*
 * Turns SNMP replies from a generic network device into update events. createStatusRequests fills
 * the status request with the software revision, reset control and uptime attributes, and fills
 * the readability request with uptime only. Each handle method reads values from a finished
 * request, checks them against the first entry of m_deviceList, and passes one or more
 * AUDeviceEvent objects to notify. processUpTimeResult is shared by the readable, status and
 * uptime handlers: it hands sysUpTime to the first module's updateTime and returns that call's
 * result. Every event sent here carries module info "1".
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi000;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWFactory;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWValueInterface;
import com.calvavex.wsd.tnsext.server.agentupdate.AUDevice;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDeviceEvent;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDeviceRequestEvent;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUNetworkModule;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUNetworkSNMPDevice;

/**
 * Device object with Simple Network Management Protocol (SNMP) presence.
 */
public class AUGenericNetworkDevice extends AUNetworkSNMPDevice {

	// Network management OIDs for status 'operational'
	private static final String PROBECONFIG_SWVER = "probeSoftwareRev";

	private static final String PROBECONFIG_RESETCONTROL = "probeResetControl";

	/**
	 * Uptime OID read by both requests; processUpTimeResult hands its value to the first module.
	 */
	private static final String SYS_UPTIM = "sysUpTime";

	/**
	 * Reset control value that handleAUCommandCheckOperational accepts as operational, compared
	 * without regard to case.
	 */
	private static final String PROBECONFIG_RESETCONTROL_RUNNING = "running";

	/**
     * Constructor
     *
     */
    public AUGenericNetworkDevice(AUDevice deviceInfo, String newSWVersion) {
        super(deviceInfo, newSWVersion);
    }

    /**
     * Creates SNMP requests to check status and s/w version. 
     */
    protected void createStatusRequests() {
        
		// Each attribute is added with the same arguments, and the handlers read them back at
		// index "0", except the software revision, which is walked with nextGoodValue.
		reqCkStatus.addAttribute(PROBECONFIG_SWVER, 0, "0", null, 0);
		reqCkStatus.addAttribute(PROBECONFIG_RESETCONTROL, 0, "0", null, 0);
		reqCkStatus.addAttribute(SYS_UPTIM, 0, "0", null, 0);

        reqCkStatus.setRemoveZeroTableIndex();
		// System Uptime
		reqCheckReadable.addAttribute(SYS_UPTIM, 0, "0", null, 0);
	}

	/**
	 * Handles results from SNMP read test request.
	 */
	protected void handleCheckReadable(BaseApi_NWRequestInterface req, AUDeviceRequestEvent requestEvent) 
	{

		BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();
		AUDeviceEvent event = new AUDeviceEvent();

		String index = "0";

		boolean succeeded = false;

		// Hands the uptime to the first module before the read test is judged.
		processUpTimeResult(req);

		// The read test succeeds only when getValue returns true and the value is non-null; a
		// missing attribute or a null value both give AU_DEV_SNMP_READ_FAILURE.
		if (req.getValue(SYS_UPTIM, 0, index, valInfo)) {
			if (valInfo.getValue() == null) {
				succeeded = false;
			} else {
				index = valInfo.getIndex();
				String st = valInfo.getValue();

				succeeded = true;
			}
		}

		if (succeeded) {
			event.setId(AUDeviceEvent.AU_DEV_SNMP_READ_SUCCESS);
			event.setMessage("SNMP read test succeeded\n");
		} else {
			event.setId(AUDeviceEvent.AU_DEV_SNMP_READ_FAILURE);
			event.setMessage("SNMP read failed\n");
		}

		event.setModuleInfo("1");
		notify(event);
	}

	/**
	 * Handles results from SNMP status request.
	 */
    protected void handleAUCommandCheckOperational(BaseApi_NWRequestInterface req,  AUDeviceRequestEvent requestEvent)
    {
        BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();        
        AUDeviceEvent event;
        String moduleInfo = "1";
        String resetControlValue = null;
        
        String index = null;
        boolean isOperational = false;

        index = "0";
        // Only a reset control value equal to "running" in any case, such as "RUNNING", sends
        // AU_DEV_OPERATIONAL; a missing attribute, a null or any other value leaves isOperational
        // false, so the block below sends AU_DEV_NOT_OPERATIONAL instead, and exactly one event
        // goes out per call.
        if (req.getValue(PROBECONFIG_RESETCONTROL, 0, index, valInfo)) {
    		resetControlValue = valInfo.getValue();
    		if(resetControlValue!=null && resetControlValue.equalsIgnoreCase(PROBECONFIG_RESETCONTROL_RUNNING))
    		{
    			isOperational = true;

    		    event = new AUDeviceEvent();
    		    event.setId(AUDeviceEvent.AU_DEV_OPERATIONAL);
    		    event.setMessage("Device operational\n");
    		    event.setModuleInfo(moduleInfo);
    		    notify(event);
    		}
        }
        
        if(isOperational==false)
        {
        	event = new AUDeviceEvent();
        	event.setId(AUDeviceEvent.AU_DEV_NOT_OPERATIONAL);
        	event.setMessage("Device not operational\n");
        	event.setModuleInfo(moduleInfo);
		    notify(event);
        }
    }

    
	/**
	 * Handles results from SNMP status request.
	 */
	protected void handleStatusResult(BaseApi_NWRequestInterface req,
			AUDeviceRequestEvent requestEvent) {
		BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();
		String index = "1";
		boolean succeeded = false;
		AUDeviceEvent event = new AUDeviceEvent();

		// A true result from processUpTimeResult gives AU_DEV_ALL_OPERATIONAL and false gives
		// AU_DEV_MODULE_LOADING; either way one event is sent, with module info "1" and no
		// message.
		if (!processUpTimeResult(req))
			event.setId(AUDeviceEvent.AU_DEV_MODULE_LOADING);
		else
			event.setId(AUDeviceEvent.AU_DEV_ALL_OPERATIONAL);

		event.setModuleInfo(index);
		notify(event);
	}

    /**
     * Handles results from SNMP status request.
     */
    protected void handleSWVersionResult(BaseApi_NWRequestInterface req, AUDeviceRequestEvent requestEvent)
    {
        BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();
        AUNetworkModule module;

        String index   = "";
        Integer indexInt = null;
        
        // Obtain the S/W version from the device
		while (req.nextGoodValue(PROBECONFIG_SWVER, 0, index, valInfo)) {
			// The index starts empty for the first call and is set to "1" after each value read;
			// that "1" also appears as the unit number in the change message.
			index = "1";

			String version = valInfo.getValue();
			// Drops everything up to and including the first 'V', then up to the first 'v' in what
			// remains, so "Rel V4.2" becomes "4.2" and a value with neither letter is kept as it
			// is.
			int pos = version.indexOf('V');

			if (pos != -1)
				version = version.substring(pos + 1);

			pos = version.indexOf('v');

			if (pos != -1)
				version = version.substring(pos + 1);

			indexInt = new Integer(index);
            
            // Set the currently detected s/w version on the first module
            module = (AUNetworkModule) m_deviceList.elementAt(0);

            // The first version seen is kept as the module's original version and is not replaced
            // by later reads.
            if (module.getOriginalSoftwareVersion() == null)
            {
                module.setOriginalSoftwareVersion(version);
            }

            // A true result from updateSWVersion sends AU_DEV_VERSION_CHANGE for each value read,
            // so several values can give several events.
            if (module.updateSWVersion(version))
            { // versionChanged 
                AUDeviceEvent event = new AUDeviceEvent();
                event.setId(AUDeviceEvent.AU_DEV_VERSION_CHANGE);
                event.setMessage("sw version change, unit    " + index + ": " + version + "\n");
                event.setModuleInfo("1");
                notify(event);
            }
        }

        // Figure out if all units have the desired new s/w version
        boolean checkSWVersion = true;
        // Each unit up to getNumberOfUnits is compared with m_newSWVersion, ignoring case; a unit
        // with a null or empty version does not count against success, so with no units, or no
        // versions set, the result is AU_DEV_SW_VERSION_CHANGE_SUCCEED.
        for (int i = 0; i < getNumberOfUnits(); i++)
        {
            module = (AUNetworkModule) m_deviceList.elementAt(i);
            String swVersion = module.getSwVersion().getTimeT();
            String state     = module.getState().getTimeT();

            if ((swVersion != null) && (swVersion.length() > 0))
            {
                if(!swVersion.equalsIgnoreCase(m_newSWVersion))
                {
                    checkSWVersion = false;
                }
            }
        }
        
        // One summary event is sent on every call, even when the loop above read no version.
        AUDeviceEvent event = new AUDeviceEvent();
        if (checkSWVersion)
        { // all unit with current version
            event.setId(AUDeviceEvent.AU_DEV_SW_VERSION_CHANGE_SUCCEED);
            event.setMessage("All modules s/w version change succeeded\n");
        }
        else
        { // no all unit match current version
            event.setId(AUDeviceEvent.AU_DEV_SW_VERSION_CHANGE_FAIL);
            event.setMessage("All modules s/w version change failed\n");
        }
        event.setModuleInfo("1");
        notify(event);
    }
    
	/**
	 * Handles result of SNMP sysUpTime request.
	 */
	protected void handleUpTimeResult(BaseApi_NWRequestInterface req,
			AUDeviceRequestEvent requestEvent) {
		// AU_DEV_DEVICE_RESET is sent only when the first module's updateTime returns true for the
		// uptime; otherwise nothing is notified.
		if (processUpTimeResult(req)) {
			AUDeviceEvent event = new AUDeviceEvent();
			event.setId(AUDeviceEvent.AU_DEV_DEVICE_RESET);
			event.setMessage("Reset, unit  1\n");
			event.setModuleInfo("1");
			notify(event);
		}
	}

	/**
	 * Interprets value of SNMP sysUpTime. 
	 */
	private boolean processUpTimeResult(BaseApi_NWRequestInterface req) {
		// System Uptime
		BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();

		String index = "0";
		boolean hasTimeLowered = false;

		// A failed read or a null value returns false without passing anything to the module.
		if (req.getValue(SYS_UPTIM, 0, index, valInfo)) {
			index = valInfo.getIndex();
			String timeValue = valInfo.getValue();

			if (timeValue != null) {
				AUNetworkModule module = (AUNetworkModule) m_deviceList
						.elementAt(0);

				if (module.updateTime(timeValue)) {
					hasTimeLowered = true;

				}
			}
		}
		return hasTimeLowered;
	}

}
