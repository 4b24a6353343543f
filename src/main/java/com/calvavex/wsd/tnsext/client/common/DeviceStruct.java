/*
 * Builds a view of one managed device from its database record and an agent template inventory,
 * and records whether its hardware, software, licensing, telnet login and setup are supported. The
 * constructors copy the record's fields and look up the device type by product number. When the
 * type is known, createUnits splits the device into stack units with ports and compound modules,
 * and picks a controlling unit. The license, telnet and setup checks then run only while software
 * support is still true. Later the object carries backup and restore state: an action, an
 * operation status, and a bitmask of reasons that setOpStatus resets and addOpStatusReason
 * extends.
 */
package com.calvavex.wsd.tnsext.client.common;

import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBLicensedFeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBPortInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBUnitInterface;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRLicensedFeatureState;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRLicensedFeatureType;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRPhysicalIDInterface;
import com.calvavex.wsd.tnsext.server.configurator.agentinventory.AgentTemplateInventory;
import com.calvavex.wsd.tnsext.server.configurator.agentinventory.AgentVersion;
import com.calvavex.wsd.tnsext.server.configurator.agentinventory.DeviceType;
import com.calvavex.wsd.tnsext.server.configurator.processor.backuprestore.BRDevice;
import com.calvavex.wsd.tnsext.server.configurator.util.BRHeader;
import com.calvavex.wsd.tnsext.server.configurator.util.CompoundType;
import com.calvavex.wsd.tnsext.server.configurator.util.PortType;
import com.calvavex.wsd.tnsext.server.configurator.util.StackUnit;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class DeviceStruct {
    /**
     * Used only by printConfig, which returns at once unless DEBUG is enabled for this logger.
     */
    private static Logger s_logger = Logger.getLogger(DeviceStruct.class.getName());

    /**
     * Unmanaged string that is displayed in the Device Listing
     */
    public static final String UNMANAGED_TYPE = "Unmanaged";

    /**
     * The constructor replaces a null address with "", so the equals and equalsIgnoreCase calls on
     * it in createUnits and isControllingUnit do not throw.
     */
    protected String m_ip;
    /**
     * Passed as the IP mode to every StackUnit built in createUnits, both managed and placeholder
     * units.
     */
    protected String m_ipMode = "manual";
    /**
     * Never null after construction; it is an empty Vector when the device record returns no list.
     */
    protected List m_ipAddresses;
    protected String m_name;
    protected String m_type;
    /**
     * createUnits sets the hardware and software flags. Both stay false when the type is unknown
     * or the record has no unit information.
     */
    protected boolean m_isHardwareSupported = false;
    protected boolean m_isSoftwareSupported = false;
    /**
     * The licensed, telnet and setup flags are computed only when software support survived
     * createUnits; otherwise they keep these false defaults.
     */
    protected boolean m_isSoftwareLicensed = false;
    protected boolean m_isTelnetLoginRequired = false;
    protected boolean m_isSetupSupported = false;
    protected String m_longType;
    protected String m_lastBackupDate;
    protected String m_lastBackupTime;
    protected String m_backupFileName;
    protected String m_readCommunity;
    protected String m_writeCommunity;
    protected String m_telnetUsername;
    protected String m_telnetPassword;
    /**
     * -1 marks both values as unread. Only isTelnetLoginRequired overwrites them, and only when a
     * unit's agent version needs a telnet login.
     */
    protected int m_httpTelnetTimeout;
    protected int m_httpTelnetRetries;
    protected String m_agentVersion;
    /**
     * Holds the same product number that getDeviceType uses as its inventory key, and it is passed
     * to the DeviceType name lookups.
     */
    protected String m_3CNumber;
    protected Vector m_units; // Contains StackUnit objects of device, 1 object if non-stack
    protected String m_macAddress;
    /**
     * Taken from the unit whose IP matches the device IP. Each managed unit is built with the
     * value it holds at that moment, so units before the matching one receive null.
     */
    protected String m_serialID;
    protected BaseApi_DRItemIDInterface m_deviceID;
    protected BaseApi_DRPhysicalIDInterface m_physID = null;
    protected BaseApi_DBDeviceInterface m_device;
    protected BRDevice m_brDevice;
    protected BRHeader m_brHeader;
    /**
     * Expected to hold one of the ACT_ constants; the setter does not check the value.
     */
    protected int m_action;
    // Action constants
    public static final int ACT_BACKUP = 1;
    public static final int ACT_RESTORE = 2;
    public static final int ACT_SETUP = 3;
    /**
     * The defaults are OP_PENDING and OPR_NONE, both 0.
     */
    protected int m_opStatus = 0;
    protected int m_opStatusReason = 0;
    // Status types
    public static final int OP_PENDING = 0;
    public static final int OP_SUCCESS = 1;
    public static final int OP_ERROR = 2;
    // Status reasons
    public static final int OPR_NONE = 0;
    public static final int OPR_DEVICE_ERROR = 2;
    public static final int OPR_DEVICE_PARTIAL_CONTACT = 4;
    public static final int OPR_HARDWARE_NOT_SUPPORTED = 8;
    public static final int OPR_AGENT_NOT_SUPPORTED = 16;
    public static final int OPR_PACKAGE_EXPIRED = 32;
    public static final int OPR_BACKUP_FILE_ERROR = 64;
    public static final int OPR_TFTP_PORT_ERROR = 128;
    public static final int OPR_BAK_MAP_CONFIG_CHANGED = 256;
    public static final int OPR_BAK_SAME_PHYSID_DIFF_CONFIG = 512;
    public static final int OPR_BAK_PARTIAL_PHYSID_SAME_CONFIG = 1024;
    public static final int OPR_BAK_PARTIAL_PHYSID_DIFF_CONFIG = 2048;
    public static final int OPR_BAK_MULTI_PHYSID_CONFLICTS = 4096;
    public static final int OPR_BAK_DEVICE_DELETED = 8192;
    public static final int OPR_RST_DIFF_PHYSID_TO_MAP_AND_BAK = 65536;
    public static final int OPR_RST_CONFIG_HAS_CHANGED = 131072;
    public static final int OPR_RST_CHANGED_BUT_NOT_REPLACEMENT = 262144;
    public static final int OPR_RST_REASSOCIATED_BACKUPS = 524288;
    public static final int OPR_RST_NEED_TO_REDISCOVER = 1048576;
    public static final int OPR_SET_CONFIG_HAS_CHANGED = 16777216;
    public static final int OPR_SET_USING_LIVE_DEVICE = 33554432;
    public static final int OPR_AGENT_NOT_LICENSED = 268435456;
    public static final int OPR_DEVICE_INFO_CORRUPTED = 536870912;

    /**
     * The id must resolve to a device record, because the chained constructor calls methods on the
     * result of getDeviceInfo without a null check.
     */
    public DeviceStruct(BaseApi_DRItemIDInterface id, BaseApi_DBDatabaseAccessInterface db,
        AgentTemplateInventory agentInventory) {
        this(db.getDeviceInfo(id), agentInventory);
    }

    /**
     * Uses the record's display name as the device name.
     */
    public DeviceStruct(BaseApi_DBDeviceInterface device, AgentTemplateInventory agentInventory) {
        this(device.getDisplayName(), device, agentInventory);
    }

    public DeviceStruct(String name, BaseApi_DBDeviceInterface device,
        AgentTemplateInventory agentInventory) {
        m_name = name;
        m_device = device;
        m_deviceID = device.getItemID();
        m_physID = device.getPhysicalID();
        m_ip = device.getIpAddress();
        m_ipAddresses = device.getIpAddresses();
        m_macAddress = device.getMacAddress();
        m_3CNumber = device.get3CNumber();

        // text fields
        m_readCommunity = device.getReadCommunity();
        m_writeCommunity = device.getWriteCommunity();
        // Telnet credentials are not read from the record here; they start empty and are filled in
        // through the setters.
        m_telnetUsername = "";
        m_telnetPassword = "";

        m_httpTelnetTimeout = -1;
        m_httpTelnetRetries = -1;

        // These null defaults must come before getDeviceType and createUnits, which compare unit
        // IPs against m_ip.
        if (m_ip == null)
            m_ip = "";
        if (m_ipAddresses == null)
            m_ipAddresses = new Vector();
        if (m_name == null)
            m_name = "";

        // Returns null when the record has no product number or the inventory has no type for it.
        DeviceType devType = getDeviceType(device, agentInventory);
        if (devType != null) {
            m_type = devType.getTnsShortName(m_3CNumber);
            m_longType = devType.getTnsName(m_3CNumber);
            // createUnits must run before the three checks below, because it decides
            // m_isSoftwareSupported. The && short-circuits, so an unsupported device never reaches
            // the inventory checks. Its timeout and retries therefore stay -1.
            createUnits(device, agentInventory);
            m_isSoftwareLicensed = (m_isSoftwareSupported && isSoftwareLicensed(device, agentInventory));
            m_isTelnetLoginRequired = (m_isSoftwareSupported && isTelnetLoginRequired(device,
            agentInventory));
            m_isSetupSupported = (m_isSoftwareSupported && isSetupSupported(device, agentInventory));
        } else {
            // With an unknown type, the raw type string serves as both short and long name, all
            // flags are false and the unit list is empty. Agent version and serial ID stay null.
            m_type = device.getType();
            m_longType = device.getType();
            m_isHardwareSupported = false;
            m_isSoftwareSupported = false;
            m_isSoftwareLicensed = false;
            m_isSetupSupported = false;
            m_units = new Vector();
        }
    }

    /**
     * Builds one StackUnit per top-level unit in record order. It also sets the support flags and
     * then chooses a controlling unit in two passes. The first pass matches unit IP to device IP.
     * The second uses part number and position when no unit IP equals m_ip exactly. With null unit
     * information, both flags keep their false defaults and m_units stays empty.
     */
    private void createUnits(BaseApi_DBDeviceInterface device, AgentTemplateInventory inv) {
        BaseApi_DBUnitInterface[] baseUnits = device.getUnitInformation();
        m_units = new Vector();

        if (baseUnits != null) {
            // Create StackUnit objects for the device
            m_isHardwareSupported = true;
            m_isSoftwareSupported = true;

            for (int i = 0; i < baseUnits.length; i++) {
                BaseApi_DBUnitInterface currBaseUnit = baseUnits[i];

                // Compound components have a dotted index
                // We do not care about them at this point
                String unitIndex = currBaseUnit.getIndex();
                // A dotted index such as "2.1" names a module inside unit 2;
                // createCompoundComponents attaches it later.
                if (unitIndex.indexOf(".") != -1)
                    continue;
                // Position stays -1 if the index is not a number
                int unitPosition = -1;
                try {
                    // A non-numeric index leaves the position at -1. Compounds whose first index
                    // token is also non-numeric get -1 as well, so they attach to such a unit.
                    unitPosition = Integer.parseInt(unitIndex);
                } catch (NumberFormatException nfe) {}
                // Check hardware supported
                DeviceType unitDeviceType = getDeviceType(currBaseUnit, inv);
                if (unitDeviceType != null) {
                    String agentVersion = currBaseUnit.getSwVersion();
                    StackUnit unit;
                    // A unit with no software version, or whose type reports it unmanaged, becomes
                    // a placeholder. It has empty strings, no controller flag and no port list,
                    // and it does not change software support.
                    if (agentVersion == null || unitDeviceType.isUnmanaged(currBaseUnit.get3CNumber())) {
                        unit = new StackUnit(unitPosition, currBaseUnit.get3CNumber(), "", "", "",
                        m_ipMode, "", "", "", "", false);
                        unit.setTypeName(UNMANAGED_TYPE);
                    } else {
                        // Check software supported
                        if (!isUnitSupported(currBaseUnit, inv)) {
                            m_isSoftwareSupported = false;
                        }

                        // If the controlling unit is not in the stackmembers list, then the IP address
                        // assigned to the device was configured through other means than SNMP.
                        // To resolve this, we must mark the unit whose IP is the same as the device's
                        // IP as the controlling unit.
                        boolean bController = isControllingUnit(currBaseUnit);
                        // When several units match the device IP, each one overwrites the agent
                        // version and serial ID, so the last match wins.
                        if (bController) {
                            m_agentVersion = currBaseUnit.getSwVersion();
                            // get serial id, to be used for unique identification
                            m_serialID = currBaseUnit.getStackUnitSerialNumber();
                        }

                        unit = new StackUnit(unitPosition, currBaseUnit.get3CNumber(), currBaseUnit
                        .getSwVersion(), m_name, currBaseUnit.getIpAddress(), m_ipMode,
                        currBaseUnit.getMacAddress(), m_serialID, currBaseUnit
                        .getReadCommunity(), currBaseUnit.getWriteCommunity(), bController);

                        // The short name is chosen per unit by its own product number, so mixed
                        // stacks show different type names.
                        String shortName = unitDeviceType.getTnsShortName(currBaseUnit.get3CNumber());
                        unit.setTypeName(shortName);

                        BaseApi_DBPortInterface[] portInfo = currBaseUnit.getPortInformation();
                        createPortsOnUnit(portInfo, unit);

                    }
                    // Only units with a known type are added; an unknown unit instead clears both
                    // flags for the whole device.
                    m_units.add(unit);
                } else {
                    m_isHardwareSupported = false;
                    m_isSoftwareSupported = false;
                }
            }

            // Can't trust the controlling unit because the list index might have
            // come as a null in which case it would have defaulted IDs after the
            // controlling unit.  Solve by comparing product number
            String deviceType = device.getPartNumber();
            // Example with part number "B", unit 1 of type "A" and unit 2 of type "B", neither
            // with IP equal to m_ip. Unit 1 wins first because nothing was chosen. Unit 2 then
            // matches the part number while unit 1 does not, so unit 2 becomes the controller.
            // When both or neither match, the lower position wins. A null part number leaves
            // controlUnit null.
            Enumeration units = m_units.elements();
            StackUnit controlUnit = null;
            while (units.hasMoreElements()) {
                StackUnit stackUnit = (StackUnit)units.nextElement();
                // If Controlling Unit is assigned to an accurate IP, then we don't need to
                // check any further
                if (m_ip.equals(stackUnit.getIP())) {
                    // A unit already holding the device IP, compared case-sensitively here, ends
                    // the search with no fallback choice.
                    controlUnit = null;
                    break;
                }
                if (deviceType != null) {
                    // If device is stackable, we can handle multiple devices by
                    // capturing the device with the lowest position
                    // XOR the device type to insure the device type matches only one
                    // of the controlling device or the current device
                    boolean ctrlTypeMatch = ((controlUnit != null) && deviceType.equalsIgnoreCase(
                    controlUnit.getType()));
                    boolean currTypeMatch = deviceType.equalsIgnoreCase(stackUnit.getType());
                    if (ctrlTypeMatch ^ currTypeMatch) {
                        // They are different if one is true and the other is false
                        if (currTypeMatch) {
                            // The unit whose type matches the device wins
                            controlUnit = stackUnit;
                        }
                    } else {
                        // They are the same.  If one of the units has a position greater than
                        // the other, then the lower position is the winner.
                        if (controlUnit == null || stackUnit.getPosition() < controlUnit.getPosition()) {
                            controlUnit = stackUnit;
                        }
                    }
                }
            }
            // The fallback unit takes the device IP, the controller flag and, through
            // m_agentVersion, the device's agent version.
            if (controlUnit != null) {
                m_agentVersion = controlUnit.getAgent();
                controlUnit.setIP(device.getIpAddress());
                controlUnit.setControlUnit(true);
            }

            // Attach compound components to the units
            if (m_isHardwareSupported) {
                createCompoundComponents(baseUnits);
            }
        }
    }

    /**
     * Every managed unit gets a port list, which is empty when the record has no port information,
     * so readers such as printConfig can iterate it.
     */
    private void createPortsOnUnit(BaseApi_DBPortInterface[] ports, StackUnit unit) {
        Vector portTypes = new Vector();
        if (ports != null) {
            for (int i = 0; i < ports.length; i++) {
                BaseApi_DBPortInterface currPort = ports[i];
                int portNum = currPort.getPortNum();
                int ifType = currPort.getIfType();
                int mediaType = currPort.getMediaType();

                PortType type = new PortType(portNum, ifType, mediaType);
                portTypes.add(type);
            }
        }
        unit.setPortList(portTypes);
    }

    /**
     * Because hardware support means each non-dotted entry became a unit, a full list longer than
     * m_units means dotted entries exist. Otherwise the scan is skipped.
     */
    private void createCompoundComponents(BaseApi_DBUnitInterface[] fullUnitList) {
        // Add compound components
        if (fullUnitList.length > m_units.size()) {
            for (int i = 0; i < fullUnitList.length; i++) {
                if (fullUnitList[i].getIndex().indexOf(".") != -1) {
                    // Add as compound component to the correct unit
                    BaseApi_DBUnitInterface module = fullUnitList[i];
                    // Example: index "3.1.2" gives unitPos 3 and sub-index "12", since the
                    // remaining tokens are joined without dots. A non-numeric first token leaves
                    // unitPos at -1.
                    StringTokenizer tok = new StringTokenizer(module.getIndex(), ".", false);
                    int unitPos = -1;
                    StringBuffer moduleSubIndex = new StringBuffer();
                    if (tok.hasMoreTokens()) {
                        try {
                            unitPos = Integer.parseInt(tok.nextToken());
                        } catch (NumberFormatException nfe) {}
                    }
                    while (tok.hasMoreTokens()) {
                        moduleSubIndex.append(tok.nextToken());
                    }

                    // Find the unit
                    for (int j = 0; j < m_units.size(); j++) {
                        StackUnit currUnit = (StackUnit)m_units.elementAt(j);
                        if (currUnit.getPosition() == unitPos) {
                            CompoundType compound = new CompoundType(moduleSubIndex.toString(), module
                            .get3CNumber());
                            Vector compoundList = currUnit.getCompoundList();
                            compoundList.addElement(compound);
                        }
                    }
                }
            }
        }
    }

    /**
     * Compare the controlling device's IP with the stack member's IP to determine if they are the
     * same.
     * @param unit The stack unit to check
     * @return true if the IP matches the Device's IP, false otherwise
     */
    private boolean isControllingUnit(BaseApi_DBUnitInterface unit) {
        // m_ip is never null after construction. A null unit IP makes equalsIgnoreCase return
        // false, so such a unit is never the controller.
        boolean retVal = false;
        String deviceIp = m_ip;
        String unitIp = unit.getIpAddress();
        if (deviceIp.equalsIgnoreCase(unitIp)) {
            retVal = true;
        }
        return retVal;
    }

    /**
     * True only when the unit has both a product number and a software version and the inventory
     * knows that exact pair.
     */
    private boolean isUnitSupported(BaseApi_DBUnitInterface unit, AgentTemplateInventory inv) {
        boolean retVal = false;
        String productNumber = unit.get3CNumber();
        String agentVersion = unit.getSwVersion();
        if ((productNumber != null) && (agentVersion != null)) {
            AgentVersion ver = inv.getAgentVersionUsing3CNumber(productNumber, agentVersion);
            if (ver != null) {
                retVal = true;
            }
        }
        return retVal;
    }

    /**
     * Starts true, so a device with no unit information counts as licensed. Each unit known to the
     * inventory lists its required features. Any feature that is absent from the device or not
     * ACTIVE makes the result false. Units with a null product number, a null version or an
     * unknown version add no requirements.
     */
    private boolean isSoftwareLicensed(BaseApi_DBDeviceInterface device, AgentTemplateInventory inv) {
        boolean retVal = true;
        BaseApi_DBUnitInterface[] units = device.getUnitInformation();
        if (units != null) {
            for (int i = 0; i < units.length; i++) {
                BaseApi_DBUnitInterface unit = units[i];
                String productNumber = unit.get3CNumber();
                String agentVersion = unit.getSwVersion();
                if ((productNumber != null) && (agentVersion != null)) {
                    AgentVersion ver = inv.getAgentVersionUsing3CNumber(productNumber, agentVersion);
                    if (ver != null) {
                        BaseApi_DRLicensedFeatureType[] reqFeatures = ver.getRequiredLicensedFeatures();
                        if (reqFeatures != null) {
                            for (int j = 0; j < reqFeatures.length; j++) {
                                BaseApi_DRLicensedFeatureType type = reqFeatures[j];
                                BaseApi_DBLicensedFeatureInterface feature = device.getLicensedFeature(type);
                                if (feature == null || feature.getState() !=
                                BaseApi_DRLicensedFeatureState.ACTIVE) {
                                    retVal = false;
                                }
                            }
                        }
                    }
                }
            }
        }
        return retVal;
    }

    /**
     * Stops at the first unit whose inventory version needs a telnet login. As a side effect it
     * copies the device's HTTP/telnet timeout and retries into this object; when no unit needs a
     * login, they stay -1.
     */
    private boolean isTelnetLoginRequired(BaseApi_DBDeviceInterface device, AgentTemplateInventory inv) {
        boolean retVal = false;
        BaseApi_DBUnitInterface[] units = device.getUnitInformation();
        if (units != null) {
            for (int i = 0; i < units.length; i++) {
                BaseApi_DBUnitInterface unit = units[i];
                String productNumber = unit.get3CNumber();
                String agentVersion = unit.getSwVersion();
                if ((productNumber != null) && (agentVersion != null)) {
                    AgentVersion ver = inv.getAgentVersionUsing3CNumber(productNumber, agentVersion);
                    if ((ver != null) && (ver.isTelnetLoginRequired())) {
                        m_httpTelnetTimeout = device.getHttpTelnetTimeout();
                        m_httpTelnetRetries = device.getHttpTelnetRetries();
                        retVal = true;
                        break;
                    }
                }
            }
        }
        return retVal;
    }

    /**
     * True unless some unit with a known version says setup is unsupported; units with missing or
     * unknown versions do not block it.
     */
    private boolean isSetupSupported(BaseApi_DBDeviceInterface device, AgentTemplateInventory inv) {
        boolean retVal = true;
        BaseApi_DBUnitInterface[] units = device.getUnitInformation();
        if (units != null) {
            for (int i = 0; i < units.length; i++) {
                BaseApi_DBUnitInterface unit = units[i];
                String productNumber = unit.get3CNumber();
                String agentVersion = unit.getSwVersion();
                if ((productNumber != null) && (agentVersion != null)) {
                    AgentVersion ver = inv.getAgentVersionUsing3CNumber(productNumber, agentVersion);
                    if ((ver != null) && (!ver.isSetupSupported())) {
                        retVal = false;
                        break;
                    }
                }
            }
        }
        return retVal;
    }

    /**
     * A null product number returns null without consulting the inventory. The unit overload below
     * follows the same rule for unit records.
     */
    private DeviceType getDeviceType(BaseApi_DBDeviceInterface device, AgentTemplateInventory inv) {
        String productNumber = device.get3CNumber();
        DeviceType retVal = null;
        if (productNumber != null) {
            retVal = inv.getDeviceType(productNumber);
        }
        return retVal;
    }

    private DeviceType getDeviceType(BaseApi_DBUnitInterface unit, AgentTemplateInventory inv) {
        String productNumber = unit.get3CNumber();
        DeviceType retVal = null;
        if (productNumber != null) {
            retVal = inv.getDeviceType(productNumber);
        }
        return retVal;
    }

    public String getIP() {
        return m_ip;
    }

    public void setIP(String ip) {
        m_ip = ip;
    }

    public List getIPAddresses() {
        return m_ipAddresses;
    }

    /**
     * Shares the name setIP with the String overload but replaces the address list rather than the
     * primary IP.
     */
    public void setIP(List ipAddresses) {
        m_ipAddresses = ipAddresses;
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public String getType() {
        return m_type;
    }

    public void setType(String type) {
        m_type = type;
    }

    public boolean isHardwareSupported() {
        return m_isHardwareSupported;
    }

    public boolean isSoftwareSupported() {
        return m_isSoftwareSupported;
    }

    public boolean isSoftwareLicensed() {
        return m_isSoftwareLicensed;
    }

    public boolean isTelnetLoginRequired() {
        return m_isTelnetLoginRequired;
    }

    public boolean isSetupSupported() {
        return m_isSetupSupported;
    }

    public String getDate() {
        return m_lastBackupDate;
    }

    public void setDate(String s) {
        m_lastBackupDate = s;
    }

    public String getLastBackupTime() {
        return m_lastBackupTime;
    }

    public void setLastBackupTime(String s) {
        m_lastBackupTime = s;
    }

    public String getBackupFileName() {
        return m_backupFileName;
    }

    public void setBackupFileName(String s) {
        m_backupFileName = s;
    }

    public BaseApi_DRItemIDInterface getDeviceID() {
        return m_deviceID;
    }

    public void setDeviceID(BaseApi_DRItemIDInterface devid) {
        m_deviceID = devid;
    }

    public String getReadCommunity() {
        return m_readCommunity;
    }

    public void setReadCommunity(String readCommunity) {
        m_readCommunity = readCommunity;
    }

    public String getWriteCommunity() {
        return m_writeCommunity;
    }

    public void setWriteCommunity(String writeCommunity) {
        m_writeCommunity = writeCommunity;
    }

    public String getTelnetUsername() {
        return m_telnetUsername;
    }

    public void setTelnetUsername(String telnetUsername) {
        m_telnetUsername = telnetUsername;
    }

    public String getTelnetPassword() {
        return m_telnetPassword;
    }

    public void setTelnetPassword(String telnetPassword) {
        m_telnetPassword = telnetPassword;
    }

    public int getHttpTelnetTimeout() {
        return m_httpTelnetTimeout;
    }

    public void setHttpTelnetTimeout(int httpTelnetTimeout) {
        m_httpTelnetTimeout = httpTelnetTimeout;
    }

    public int getHttpTelnetRetries() {
        return m_httpTelnetRetries;
    }

    public void setHttpTelnetRetries(int httpTelnetRetries) {
        m_httpTelnetRetries = httpTelnetRetries;
    }

    public String getAgentVersion() {
        return m_agentVersion;
    }

    public String get3CNumber() {
        return m_3CNumber;
    }

    public void setAgentVersion(String agentVersion) {
        m_agentVersion = agentVersion;
    }

    /**
     * Returns the live Vector, so changes made by a caller alter this device's units.
     */
    public Vector getUnits() {
        return m_units;
    }

    public String getMacAddress() {
        return m_macAddress;
    }

    public void setMacAddress(String macAddress) {
        m_macAddress = macAddress;
    }

    public BaseApi_DRPhysicalIDInterface getPhysID() {
        return m_physID;
    }

    public String getSerialID() {
        return m_serialID;
    }

    public void setSerialID(String serialID) {
        m_serialID = serialID;
    }

    public void setLongType(String longType) {
        m_longType = longType;
    }

    public String getLongType() {
        return m_longType;
    }

    public BaseApi_DBDeviceInterface getDBDeviceInterface() {
        return m_device;
    }

    public void setDBDeviceInterface(BaseApi_DBDeviceInterface device) {
        m_device = device;
    }

    public void setBRHeader(BRHeader header) {
        m_brHeader = header;
    }

    public BRHeader getBRHeader() {
        return m_brHeader;
    }

    public void setBRDevice(BRDevice device) {
        m_brDevice = device;
    }

    public BRDevice getBRDevice() {
        return m_brDevice;
    }

    /**
     * @return Returns the action.
     */
    public int getAction() {
        // Holds whichever ACT_ value the caller last set; 0 until then.
        return m_action;
    }

    /**
     * @param action
     *      The action to set.
     */
    public void setAction(int action) {
        m_action = action;
    }

    /**
     * Return OpStatus for this element.
     *
     * @return OpStatus for this element
     */
    public int getOpStatus() {
        return m_opStatus;
    }

    /**
     * Set OpStatus for this element.
     *
     * @param opStatus
     *      The operation status to set.
     * @param initialReason
     *      The initalReason to set, inital reason also implies a reset of previous reasons
     */
    public void setOpStatus(int opStatus, int initialReason) {
        // Replaces any earlier reasons rather than merging. For example, setOpStatus(OP_ERROR,
        // OPR_DEVICE_ERROR) leaves the reason at exactly 2.
        m_opStatus = opStatus;
        m_opStatusReason = initialReason;
    }

    /**
     * Get OpStatusReason for this element.
     *
     * @return OpStatusReason for this element
     */
    public int getOpStatusReason() {
        return m_opStatusReason;
    }

    /**
     * Add OpStatusReason for this element.
     *
     * @param reason
     *      The reason to add in.
     */
    public void addOpStatusReason(int reason) {
        // Bitwise OR: after a reason of 2, adding OPR_TFTP_PORT_ERROR gives 130. Adding a reason
        // already present, or OPR_NONE, leaves the value unchanged.
        m_opStatusReason |= reason;
    }

    public String toString() {
        // Fields are written comma-separated in a fixed order inside brackets. StringBuffer writes
        // a null String field as "null".
        StringBuffer result = new StringBuffer("[");
        result.append(m_ip);
        result.append(",");
        result.append(m_name);
        result.append(",");
        result.append(m_type);
        result.append(",");
        result.append(m_longType);
        result.append(",");
        result.append(m_lastBackupDate);
        result.append(",");
        result.append(m_backupFileName);
        result.append(",");
        result.append(m_readCommunity);
        result.append(",");
        result.append(m_writeCommunity);
        result.append(",");
        result.append(m_telnetUsername);
        result.append(",");
        result.append(m_telnetPassword);
        result.append(",");
        result.append(m_httpTelnetTimeout);
        result.append(",");
        result.append(m_httpTelnetRetries);
        result.append(",");
        result.append(m_agentVersion);
        result.append(",");
        result.append(m_3CNumber);
        result.append(",");
        result.append(m_macAddress);
        result.append(",");
        result.append(m_serialID);
        result.append(",");
        result.append(m_isSoftwareSupported);
        result.append(",");
        result.append(m_isHardwareSupported);
        result.append("]");
        return result.toString();
    }

    /**
     * Translate Vector of selected devices into LinkedList of BRDevice for Backup code.
     *
     * @param devices
     *      The Vector object to translate
     * @return LinkedList of BRDevice objects
     */
    public static LinkedList makeBRDevicesList(Vector devices, String fileName) {
        // A null vector returns null rather than an empty list, while an empty vector returns an
        // empty list. Each element must be a DeviceStruct or the cast throws. Order is kept, every
        // entry gets the same file name and a fresh BRHeader, and single-space strings fill the
        // two backup community and file name slots.
        LinkedList brDeviceList = new LinkedList();
        BRDevice device = null;

        if (devices == null) {
            return null;
        }

        for (int i = 0; i < devices.size(); i++) {
            DeviceStruct dev = (DeviceStruct)devices.elementAt(i);
            device = new BRDevice(dev.getIP(), dev.getIPAddresses(), " ", " ",
            // backup community name and file name;
                    dev.getReadCommunity(), dev.getWriteCommunity(), // possible restore community name
                    dev.getTelnetUsername(), dev.getTelnetPassword(), dev.getHttpTelnetTimeout(),
                    dev.getHttpTelnetRetries(), dev.get3CNumber(), dev.getAgentVersion(), fileName,
                    // filled in by way of BRHeader object
                    new BRHeader());
            brDeviceList.add(device);
        }
        return brDeviceList;
    }

    /**
     * Dump a StackUnit vector.
     */
    public static void printConfig(Vector unitList) {
        // For debugging, print the devices

        Level level = Level.DEBUG;
        // The local level and this early return keep the whole dump a no-op unless DEBUG is
        // enabled.
        if (!s_logger.isEnabledFor(Level.DEBUG)) {
            return;
        }

        for (int j = 0; j < unitList.size(); j++) {
            // Each element must be a StackUnit, or the cast throws.
            StackUnit unit = (StackUnit)unitList.get(j);

            // First, check which unit is the owner
            if (unit.isControlUnit()) {
                // The controller line comes before that unit's position, so it marks the block
                // that follows.
                s_logger.log(level, "Controlling unit:" + Integer.toString(unit.getPosition()));
            }

            // Units position list
            s_logger.log(level, "Position: " + Integer.toString(unit.getPosition()));

            // type
            s_logger.log(level, "Type: " + unit.getType());

            // agent
            s_logger.log(level, "Agent: " + unit.getAgent());

            // mac addr
            s_logger.log(level, "MAC: " + unit.getMACAddr());

            // port list
            Vector portList = unit.getPortList();

            StringBuffer msgBuffer;
            // Assumes each unit returns a non-null port list. createPortsOnUnit gives one to every
            // managed unit.
            for (int k = 0; k < portList.size(); k++) {
                PortType port = (PortType)portList.elementAt(k);

                int portNum = port.getPortNum();
                int ifType = port.getIfType();
                int mediaType = port.getMediaType();

                msgBuffer = new StringBuffer();
                msgBuffer.append("Port num=" + Integer.toString(portNum));
                msgBuffer.append(", ifType=" + Integer.toString(ifType));
                msgBuffer.append(", mediaType=" + Integer.toString(mediaType));

                s_logger.log(level, msgBuffer.toString());
            }

            // get compound Information
            Vector moduleList = unit.getCompoundList();
            // Module positions are the joined sub-index strings built in createCompoundComponents,
            // so "3.1.2" is logged as "12".
            for (int m = 0; m < moduleList.size(); m++) {
                CompoundType module = (CompoundType)moduleList.elementAt(m);

                String position = module.getPosition();
                String type = module.getType();

                msgBuffer = new StringBuffer();
                msgBuffer.append("Module position=" + position);
                msgBuffer.append(", type=" + type);
                s_logger.log(level, msgBuffer.toString());
            }
        }
    }
}
