package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi007;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWFactory;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWValueInterface;
import com.calvavex.wsd.tnsext.server.agentupdate.AUDevice;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDeviceEvent;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDeviceRequestEvent;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUNetworkModule;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUNetworkSNMPDevice;

import java.util.Iterator;

/**
 * Update driver for an AP8000 unit over SNMP. Every handler reads or writes only module 0 of
 * m_deviceList, except the version checks that loop over all units.
 */
public class AUAP8000NetworkDevice extends AUNetworkSNMPDevice {
    // Network Application Probes configuration
    private static final String PROBECONFIG_SWVER = "probeSoftwareRev";

    private static final String PROBECONFIG_RESETCONTROL = "probeResetControl";
    protected static final String PROBECONFIG_STATE = "probeDownloadStatus";
    private static final String PROBECONFIG_RESETCONTROL_RUNNING = "running";
    protected static final String SNMP_GEN_USE_DHCP = "snmpGenUseDHCP";
    //
    // System uptime
    private static final String SYS_UPTIM = "sysUpTime";
    protected String m_OP_Agent_value = "";
    protected String m_FS_Agent_value = "";

    // m_newSWVersion is set by the base class

    private String m_newSWAgentVersion = "";
    private static String m_currentDiskAgentVersion = "";

    private static final String OP_AGENT_V1_00 = "1.00";
    private static final String OP_AGENT_V1_01 = "1.01";
    private static final String OP_AGENT_V1_10 = "1.10";
    private static final String OPFS_AGENT_V1_10 = "V1.10V1.10-1";

    private static final String FS_AGENT_V1_00_1 = "1.00-1";
    private static final String FS_AGENT_V1_01_1 = "1.01-1";
    private static final String FS_AGENT_V1_10_1 = "1.10-1";

    private static final String DHCP_ADDRESS_MODE = "never";

    public AUAP8000NetworkDevice(AUDevice deviceInfo, String newSWVersion) {
        super(deviceInfo, newSWVersion);
    }

    /**
     * Add the attributes to be requested on a status message check.
     */
    protected void createStatusRequests() {
        // Every request uses table index "0" so that only one item is returned.
        reqCkStatus.addAttribute(PROBECONFIG_SWVER, 0, "0", null, 0);
        reqCkStatus.addAttribute(PROBECONFIG_RESETCONTROL, 0, "0", null, 0);
        reqCkStatus.addAttribute(SYS_UPTIM, 0, "0", null, 0);

        reqCheckReadable.addAttribute(PROBECONFIG_SWVER, 0, "0", null, 0);

        reqCkStatus.setRemoveZeroTableIndex();

        // Attributes read to verify that the unit is readable
        reqCheckReadable.addAttribute(PROBECONFIG_SWVER, 0, "0", null, 0);
        reqCheckReadable.addAttribute(SNMP_GEN_USE_DHCP, 0, "0", null, 0);
        reqCheckReadable.addAttribute(SYS_UPTIM, 0, "0", null, 0);

    }

    /**
     * Handle the Results of the request to find out if the units are readable. This handler is called whan a response has
     * been received for the check Readable request.
     */
    protected void handleCheckReadable (BaseApi_NWRequestInterface req,
            AUDeviceRequestEvent requestEvent) {
        BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();
        AUDeviceEvent event = new AUDeviceEvent();
        String index = "0";
        boolean succeeded = false;
        boolean versionsCheckedOK = false;
        String existingDeviceAgentVersion = "";
        String existingDeviceFileSystemVersion = "";

        // Version of the agent to be installed
        String currentDiskAgentVersion = AUAP8000Plugin.getVersion();

        // Example: agent version "V1.10" gives currentDiskAgentVersion "1.10" and this field
        // "V1.10".
        m_currentDiskAgentVersion = "V" + currentDiskAgentVersion;

        req.debugPrint(null, -2);// debug level in -dxx that we want.

        // Step 1 - check if the attribute was returned.
        index = "";
        // The first pass reads with an empty index, later passes with "1". If no version value
        // comes back, versionsCheckedOK stays false and this handler sends no event at all.
        while (req.nextGoodValue(PROBECONFIG_SWVER, 0, index, valInfo)) {
            // Make sure we will get the new value
            index = "1";

            // Current agent version reported by the device
            existingDeviceAgentVersion = valInfo.getValue();

            // A file name holding "fw" in any case, or a disk version above 1.1, takes the
            // combined form; e.g. disk "1.20" gives "V1.20V1.20-1". Setting diskVersion to 99
            // skips the split of the device version below.
            String fileName = AUAP8000Plugin.getFileNameValue();
            double diskVersion = 0;

            // Firmware files get the combined "V<ver>V<ver>-1" version
            if (fileName.toLowerCase().indexOf("fw") != -1) {
                m_newSWVersion = "V" + currentDiskAgentVersion + "V"
                        + currentDiskAgentVersion + "-1";
                m_newSWAgentVersion = m_newSWVersion;
                diskVersion = 99;
            } else {
                try {
                    // A version such as "1.01-1" does not parse, so diskVersion stays 0. "1.10"
                    // parses to 1.1, which is not above 1.1, so it keeps the split path.
                    diskVersion = Double.parseDouble(currentDiskAgentVersion);
                    if (diskVersion > 1.1) {
                        m_newSWVersion = "V" + currentDiskAgentVersion + "V"
                                + currentDiskAgentVersion + "-1";
                        m_newSWAgentVersion = m_newSWVersion;
                        diskVersion = 99;
                    }
                } catch (NumberFormatException nf) {
                    // do nothing
                }

                // An incoming version that already holds two 'V' separated
                // parts is used as it is
                String tempCurrentDiskAgentVersion = currentDiskAgentVersion;
                // Taken unchanged only when at least two 'V' remain after getVersion stripped its
                // leading part. Such a value never parses as a double, so diskVersion was 0 until
                // here.
                int vpos = tempCurrentDiskAgentVersion.toUpperCase()
                        .indexOf('V');
                if (vpos != -1) {
                    tempCurrentDiskAgentVersion = tempCurrentDiskAgentVersion
                            .substring(vpos + 1);

                    vpos = tempCurrentDiskAgentVersion.toUpperCase().indexOf(
                            'V');
                    if (vpos != -1) {
                        m_newSWVersion = currentDiskAgentVersion;
                        m_newSWAgentVersion = m_newSWVersion;
                        diskVersion = 99;
                    }
                }

                // Split the device version into its operating system and
                // file system parts and build the expected new version
                int pos = existingDeviceAgentVersion.toUpperCase().indexOf(
                        'V');
                // Example: device "V1.01V1.00-1" splits into OS "1.01" and FS "1.00-1". Disk
                // "1.01-1" (has '-') then gives "V1.01V1.01-1", and disk "1.10" gives
                // "V1.10V1.00-1". With only one 'V', the rest of the string becomes the OS
                // version, the FS version stays empty, and the base class m_newSWVersion is kept.
                if (pos != -1 && diskVersion <= 1.1) {
                    existingDeviceAgentVersion = existingDeviceAgentVersion
                            .substring(pos + 1);
                    String temp = existingDeviceAgentVersion;
                    m_newSWAgentVersion = m_newSWVersion;
                    pos = existingDeviceAgentVersion.toUpperCase().indexOf(
                            'V');
                    if (pos != -1) {
                        existingDeviceFileSystemVersion = existingDeviceAgentVersion
                                .substring(pos + 1);
                        temp = existingDeviceAgentVersion.substring(0, pos);
                        existingDeviceAgentVersion = temp;
                        
                        m_OP_Agent_value = "V" + existingDeviceAgentVersion;
                        m_FS_Agent_value = "V" + existingDeviceFileSystemVersion;

                        if (currentDiskAgentVersion.indexOf('-') != -1) {
                            // file system update: keep the device's
                            // operating system version

                            m_newSWAgentVersion = m_OP_Agent_value + "V"
                                    + currentDiskAgentVersion;

                        } else {
                            // operating system update: keep the device's
                            // file system version

                            m_newSWAgentVersion = "V" + currentDiskAgentVersion
                                    + m_FS_Agent_value;
                        }
                        
                    }
                    // Both fields end equal, so the later prefix checks use the combined value.
                    m_newSWVersion = m_newSWAgentVersion;
                }
            }

            // Starting with 1.10 downgrading is no longer allowed
            if (existingDeviceAgentVersion.equals(OP_AGENT_V1_00)) {

                versionsCheckedOK = false;
                
                
            } else if (existingDeviceAgentVersion.equals(OP_AGENT_V1_01)) {
                if (existingDeviceFileSystemVersion.startsWith(FS_AGENT_V1_00_1)) {

                    if (currentDiskAgentVersion.equals(OP_AGENT_V1_10)) {
                        versionsCheckedOK = true;

                    } else if (currentDiskAgentVersion
                                    .equals(FS_AGENT_V1_01_1)) {
                        versionsCheckedOK = true;

                    } else {
                        

                        versionsCheckedOK = false;
                    }

                } else if (existingDeviceFileSystemVersion
                        .startsWith(FS_AGENT_V1_01_1)) {

                    if (currentDiskAgentVersion.equals(OP_AGENT_V1_10)) {
                        versionsCheckedOK = true;

                    } else if (currentDiskAgentVersion
                                    .equals(FS_AGENT_V1_10_1)) {
                        versionsCheckedOK = true;

                    } else {
                        

                        versionsCheckedOK = false;
                    }

                } else {

                    versionsCheckedOK = false;
                }

            } else if (existingDeviceAgentVersion.equals(OP_AGENT_V1_10)) {
                // With OS 1.10 and an FS version matching neither prefix, the flag keeps its
                // earlier value, which is false on the first pass.
                if (existingDeviceFileSystemVersion.startsWith(FS_AGENT_V1_01_1)) {
                    if (currentDiskAgentVersion.equals(OP_AGENT_V1_10)) {
                        versionsCheckedOK = true;

                    } else if (currentDiskAgentVersion
                                    .equals(FS_AGENT_V1_10_1)) {
                        versionsCheckedOK = true;

                    } else {
                        

                        // allow any version change
                        versionsCheckedOK = true;
                    }

                } else if (existingDeviceFileSystemVersion
                        .startsWith(FS_AGENT_V1_10_1)) {

                    // FS 1.10-1 refuses only these four disk versions; any other is accepted.
                    if (currentDiskAgentVersion.equals(OP_AGENT_V1_01)
                            || currentDiskAgentVersion.equals(OP_AGENT_V1_00)
                            || currentDiskAgentVersion
                                    .equals(FS_AGENT_V1_01_1)
                            || currentDiskAgentVersion
                                    .equals(FS_AGENT_V1_00_1)) {

                        // not allowed to take 1.10 to 1.01 or 1.00
                        versionsCheckedOK = false;
                    } else
                        versionsCheckedOK = true;
                }

            } else {
                versionsCheckedOK = true;
            }

            // Event 25 sends the transfer state to AUStateFail. It is sent once for each refused
            // value in the loop.
            if (versionsCheckedOK == false) {
                // report the incompatible version

                event = new AUDeviceEvent();

                event.setId(AUDeviceEvent.AU_DEV_GENERAL_DOWNLOAD_ERROR);
                event.setMessage("version incompatible" + "\n");
                notify(event);

            }
        }

        // Get the results, if not in the first test.
        if (versionsCheckedOK == true) {
            // Step 2 - test reading at least one attribute
            processUpTimeResult(req);
            index = "";
            if (req.nextGoodValue(SYS_UPTIM, 0, index, valInfo)) {
                // A missing or null uptime gives event 15. Event 14 moves the transfer state on to
                // AUStateLoading.
                if (valInfo.getValue() == null) {
                    succeeded = false;
                } else {
                    index = valInfo.getIndex();
                    String timeValue = valInfo.getValue();

                    if (timeValue != null) {
                        succeeded = true;
                    }
                }
            }

            if (succeeded) {
                event.setId(AUDeviceEvent.AU_DEV_SNMP_READ_SUCCESS);
                event.setMessage("SNMP read test succeeded" + "\n");
            } else {
                event.setId(AUDeviceEvent.AU_DEV_SNMP_READ_FAILURE);
                event.setMessage("SNMP read failed" + "\n");
            }
            event.setModuleInfo("1");
            notify(event);
        }
    } // handleCheckReadable

    /**
     * Determine the operational status by checking the value of the 'ProbeResetControl' attribute of the unit.
     */
    protected void handleAUCommandCheckOperational(BaseApi_NWRequestInterface req,
            AUDeviceRequestEvent requestEvent) {
        // Only the value "running", in any case, counts as operational. A failed read, a null or
        // any other value gives event 17.
        BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();
        String resetControlValue = null;
        String index = null;
        String moduleIndex = "1";
        boolean isOperational = false;

        // Get the Reset Control value
        index = "0";
        boolean processingSuccess = req.getValue(PROBECONFIG_RESETCONTROL, 0,
                index, valInfo);
        if (processingSuccess == true) {
            resetControlValue = valInfo.getValue();
            if (resetControlValue != null
                    && resetControlValue
                            .equalsIgnoreCase(PROBECONFIG_RESETCONTROL_RUNNING)) {
                isOperational = true;
                AUDeviceEvent event = new AUDeviceEvent();
                event.setId(AUDeviceEvent.AU_DEV_OPERATIONAL);
                event.setMessage("Device operational" + "\n");
                event.setModuleInfo(moduleIndex);
                notify(event);
            }
        }
        if (isOperational == false) {
            AUDeviceEvent event = new AUDeviceEvent();

            event.setId(AUDeviceEvent.AU_DEV_NOT_OPERATIONAL);
            event.setMessage("Device not operational" + "\n");
            event.setModuleInfo(moduleIndex);
            notify(event);
        }
    }

    /**
     * Handle the status result based on whether the uptime of the unit has lowered.
     */
    protected void handleStatusResult(BaseApi_NWRequestInterface req,
            AUDeviceRequestEvent requestEvent) {
        // Event 5 means no reset and 7 a reset. No message is set, and the module info is always
        // "1".
        BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();
        String index = "1";
        boolean succeeded = false;
        AUDeviceEvent event = new AUDeviceEvent();

        // Store the new uptime value in the module
        if (processUpTimeResult(req) == false) {
            // No uptime change, reset did not occur.
            event.setId(AUDeviceEvent.AU_DEV_MODULE_LOADING);
        }
        // Time has lowered, reset occurred
        else {
            event.setId(AUDeviceEvent.AU_DEV_ALL_OPERATIONAL);
        }

        event.setModuleInfo(index);
        notify(event);
    } // handleStatusResult

    /**
     * Handle the result of the software version request.
     */
    protected void handleSWVersionResult(BaseApi_NWRequestInterface req,
            AUDeviceRequestEvent requestEvent) {
        BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();
        String index = "";
        boolean checkSWVersion = false;
        AUNetworkModule module;
        AUDeviceEvent event;

        // 1) update version history
        // Step 1 - check if the attribute was returned.
        while (req.nextGoodValue(PROBECONFIG_SWVER, 0, index, valInfo)) {
            // Make sure we will get the new value
            index = "1";
            new Integer(index);

            // Every returned value updates module 0 only. The original version is recorded just
            // once, the first time a value is seen.
            module = (AUNetworkModule) m_deviceList.elementAt(0);
                if (module.getOriginalSoftwareVersion() == null) {
                    module.setOriginalSoftwareVersion(valInfo.getValue());
                }
                // Event 3 is sent only when updateSWVersion reports a change.
                if (module.updateSWVersion(valInfo.getValue()) == true) {

                    // report the version change
                    event = new AUDeviceEvent();
                    event
                            .setId(AUDeviceEvent.AU_DEV_VERSION_CHANGE);
                    event.setMessage("sw version change, unit    "
                            + index + ": " + valInfo.getValue() + "\n");
                    event.setModuleInfo("1");
                    notify(event);
                   
                }
           
        }

        // Check each module for the new software version
        // The first failure detected will fail the whole network module

        String swVersion = "";

        checkSWVersion = true;

        // A module with a null or empty version is not counted as a failure, so no units, or no
        // versions, still give event 9. A version passes when it starts with m_newSWAgentVersion.
        for (int i = 0; i < getNumberOfUnits(); i++) {
            module = (AUNetworkModule) m_deviceList.elementAt(i);
            // Only the software values are checked, not the state of a module
            swVersion = module.getSwVersion().getTimeT();
            module.getState().getTimeT();

            if (swVersion != null && swVersion.length() > 0 && !swVersion.startsWith(m_newSWAgentVersion)) {
                checkSWVersion = false;
            }
        }

        event = new AUDeviceEvent();
        if (checkSWVersion) {
            event.setId(AUDeviceEvent.AU_DEV_SW_VERSION_CHANGE_SUCCEED);
            event.setMessage("All modules s/w version change succeeded" + "\n");
        } else {
            event.setId(AUDeviceEvent.AU_DEV_SW_VERSION_CHANGE_FAIL);
            event.setMessage("All modules s/w version change failed" + "\n");
        }
        event.setModuleInfo("1");
        notify(event);
    } // handleSWVersionResult

    /**
     * Report a reset when the uptime of the unit has lowered. Only handles one Unit.
     */
    protected void handleUpTimeResult(BaseApi_NWRequestInterface req,
            AUDeviceRequestEvent requestEvent) {
        AUDeviceEvent event;

        // Process the results.
        if (processUpTimeResult(req) == true) {
            // Reset occurred
            event = new AUDeviceEvent();
            event.setId(AUDeviceEvent.AU_DEV_DEVICE_RESET);
            event.setMessage("Reset, unit  1" + "\n");
            event.setModuleInfo("1");
            notify(event);
        }
    }

    /**
     * Handle the result of the request for the system uptime value of the unit and store it in the module.
     *
     * @param req BaseApi_NWRequestInterface
     * @return This function returns 'true' if the unit reset itself.
     */
    private boolean processUpTimeResult(BaseApi_NWRequestInterface req) {
        // Returns true only when an uptime value came back for index "0" and updateTime on module
        // 0 reports a lowered time.
        BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();

        boolean hasTimeLowered = false;

        // Get the attribute result
        String index = "0";
        if (req.getValue(SYS_UPTIM, 0, index, valInfo)) {
            index = valInfo.getIndex();
            String timeValue = valInfo.getValue();

            // Update the module, this will do the parsing
            if (timeValue != null) {
                AUNetworkModule module = (AUNetworkModule) m_deviceList
                        .elementAt(0);
                if (module.updateTime(timeValue) == true) {
                    hasTimeLowered = true;
                }
            }

        }
        return hasTimeLowered;
    }

    /**
     * Check if unexpected version changes occurred.
     */
    private boolean haveUnexpectedVersionChangesOccurred() {
        // A version counts as unexpected only when it starts with neither m_newSWVersion nor the
        // module's original version. A null version is skipped, and the first hit ends the search.
        boolean unexpectedVersionChange = false;
        String moduleVersion;
        String originalModuleVersion;

        Iterator moduleIter = m_deviceList.iterator();
        while (moduleIter.hasNext()) {
            AUNetworkModule module = (AUNetworkModule) moduleIter.next();
            originalModuleVersion = module.getOriginalSoftwareVersion();
            moduleVersion = module.getSwVersion().getTimeT();
            if (moduleVersion != null
                    && !moduleVersion.startsWith(m_newSWVersion)
                    && !moduleVersion.startsWith(originalModuleVersion)) {
                unexpectedVersionChange = true;
                break;
            }
        }

        return (unexpectedVersionChange);
    }

}
