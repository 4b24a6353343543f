package com.calvavex.wsd.tns.server.models.sizing.router5xxx;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIfTypeFamily;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEPortSpeed;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWUInt;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingElement;

import java.util.HashMap;

/**
 * Sizing for a modular router. Each module table row becomes a unit numbered by its adjusted slot.
 * One extra chassis unit then holds the ifTable ports that fall below the lowest module port
 * ifIndex.
 */
public class NMRouter5xxxSizing extends NMSizingElement implements NMRouter5xxxSizingConsts
{
    private DTDeviceTypesInterface m_dti;
    /**
     * Maps a unit number string to the module table row index, or to the marker "Chassis". It is
     * rebuilt on every buildNodeModel and read by the unit and port getters.
     */
    HashMap m_moduleNumToIndex = new HashMap();

    public NMRouter5xxxSizing()
    {
        m_dti = (DTDeviceTypesInterface) CFComponentFactory.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
    }

    protected NWRequest createMainPollReq()
    {
        NWRequest req = createRequest();
        req.setRemoveZeroTableIndex();
        req.addAttribute("moduleType", -1, "0", null, 0);
        req.addAttribute("moduleSlotNum", -1, "0", null, 0);
        req.addAttribute("moduleNumberOfPorts", -1, "0", null, 0);
        req.addAttribute("moduleFirstPort", -1, "0", null, 0);
        req.addAttribute("moduleSwVersion", -1, "0", null, 0);
        req.addAttribute("moduleHwVersion", -1, "0", null, 0);
        req.addAttribute("hwmRouterSerialNO", 0, "0", null, 0);
        req.addAttribute("hwROMSysVersion", 0, "0", null, 0);
        req.addAttribute("hwROMID", 0, "0", null, 0);
        req.addAttribute("ifAdminStatus", -1, "0", null, 0);
        req.addAttribute("ifOperStatus", -1, "0", null, 0);
        req.addAttribute("ifSpeed", -1, "0", null, 0);
        req.addAttribute("ifType", -1, "0", null, 0);
        return req;
    }

    protected void buildNodeModel(NWRequest req)
    {
        // Add cache of results to READ node model.
        CacheWrite(req, true, true);

        // Cleared so that units from an earlier poll cannot resolve to stale rows.
        m_moduleNumToIndex.clear();

        // Add a stack indicator to the node model
        NMDeviceBuilder chassisNode = addStackToNodeModel();
        int highestSlotNum = 0;

        // Cycle through all the modules, adding them as units and their ports
        // to the node model.
        NWObjectID index = new NWObjectID("");
        NWValueInfo slotNumber = new NWValueInfo();

        String deviceType = m_dti.getDeviceType(m_nodeInfo.getSysObjectID()).getName();
        boolean is5231 = deviceType.indexOf("5231") != -1;
        boolean is5009 = (deviceType.indexOf("5009") != -1);

        // This will be used to get lowest port on module for later use. The chassis model will not
        // contain any ports with an ifIndex greater than this so they should be discarded.
        int lowestModulePortIfIndex = Integer.MAX_VALUE;

        NMDeviceBuilder unitNode;
        DRUnitInfo unitInfo;

        // The raw row index carries from one call to the next, so the walk advances through the
        // moduleSlotNum column.
        while (req.nextValue("moduleSlotNum", 0, index, slotNumber))
        {
            index = slotNumber.getRawIndex();
            int slotNumberInt = ((NWInteger) slotNumber.getRawValue()).getInt();

            // On the 5231 slot 0 is skipped; on the 5231 and 5009 the slot numbers
            // are shifted down by one.
            if (is5231)
            {
                // Example: on a 5231, slots 0, 1 and 2 give no unit, unit 0 and unit 1. On a 5009,
                // slots 1 and 2 give units 0 and 1.
                if (slotNumberInt == 0)
                    continue;
                slotNumberInt--;
            }
            else if (is5009)
                slotNumberInt--;

            String slotNumberString = Integer.toString(slotNumberInt);
            if (slotNumberInt > highestSlotNum)
                highestSlotNum = slotNumberInt;

            // Keyed by the adjusted slot, because that is the unit number the getters receive
            // later.
            m_moduleNumToIndex.put(slotNumberString, index.getValue().toString());

            unitInfo = createUnitInfo(slotNumberInt, slotNumberString, req);
            unitNode = addUnitToStack(chassisNode, unitInfo);

            // Add the ports to the modules based on the number of ports
            NWValueInfo moduleNumberOfPorts = new NWValueInfo();
            if (req.getValue("moduleNumberOfPorts", 0, index, moduleNumberOfPorts))
            {
                // Module ports are numbered from 1 with the index "slot.port". getPortIfIndex
                // turns these into ifIndexes through moduleFirstPort.
                for (int i = 0; i < ((NWInteger) moduleNumberOfPorts.getRawValue()).getInt(); i++)
                {
                    DRPortInfo portInfo = createPortInfo(slotNumberInt, (i + 1), slotNumberInt + "." + (i + 1), req);
                    DRIfTypeFamily family = DRIfTypeFamily.getFamilyForIfType(portInfo.getIfType());
                    if (family.isLANFamily() || family.isWANFamily())
                    {
                        addPortToUnit(unitNode, portInfo);
                    }
                    // Tracked over every module port, including those not added to the unit.
                    if (portInfo.getIfIndex() < lowestModulePortIfIndex)
                        lowestModulePortIfIndex = portInfo.getIfIndex();
                }
            }
        }

        // Use the maximum module count from the property file as the chassis unit number,
        // otherwise one more than the highest slot number.
        int moduleCount = getMaximumModuleCount();
        // With no ModuleCount property, the chassis is one past the highest slot, so with no
        // modules it is unit 1. isAgentVersionSupported finds the chassis by calling
        // getMaximumModuleCount again, not by using this value.
        if (moduleCount != -1)
            highestSlotNum = moduleCount;
        else
            highestSlotNum = highestSlotNum + 1;

        // Now add the chassis unit.
        String highestSlotNumString = Integer.toString(highestSlotNum);
        // The "Chassis" marker makes the getters read chassis scalars and take the ifIndex
        // straight from the port index.
        m_moduleNumToIndex.put(highestSlotNumString, "Chassis");
        unitInfo = createUnitInfo(highestSlotNum, highestSlotNumString, req);
        unitNode = addUnitToStack(chassisNode, unitInfo);

        // Add the ports to the model
        NWValueInfo ifSpeed = new NWValueInfo();
        String ifIndex = "";
        // Use boolean to check whether or not loopback found yet
        boolean foundLoopback = false;
        while (req.nextGoodValue("ifSpeed", 0, ifIndex, ifSpeed))
        {
            ifIndex = ifSpeed.getIndex();
            // Use ifIndex as the port number.
            int port = Integer.parseInt(ifIndex);
            if (foundLoopback)
            {
                // If loopback is found then change to negative numbering from now on.
                port = -port;
            }
            DRPortInfo portInfo = createPortInfo(highestSlotNum, port, highestSlotNumString + "."
                    + ifIndex, req);
            if (portInfo.getIfType() == 24)
            {
                foundLoopback = true;
                // Skip over loopback type
                continue;
            }

            // This compares the ifIndex, not the port number, which is negated after the loopback.
            // For example, with a limit of 10, ifIndex 4 passes and ifIndex 12 does not. With no
            // modules the limit is Integer.MAX_VALUE.
            if (Integer.parseInt(ifIndex) < lowestModulePortIfIndex)
            {
                DRIfTypeFamily family = DRIfTypeFamily.getFamilyForIfType(portInfo.getIfType());
                if ((!foundLoopback && family.isLANFamily()) || family.isWANFamily())
                {
                    addPortToUnit(unitNode, portInfo);
                }
            }
        }

        // Part number picked up from the property file
        m_nodeInfo.setPartNumber(getPropertyValue(getPropertyFilePath("*"), "PartNumber", m_nodeInfo.getSysObjectID()));

        NWValueInfo valueInfo = new NWValueInfo();
        if (req.getValue("hwmRouterSerialNO", 0, "0", valueInfo))
            m_nodeInfo.setSerialNumber(valueInfo.getValue());

        // Node info is stored only when m_db is set.
        if (m_db != null)
            m_db.setMapItem(m_nodeInfo);
    }

    /**
     * Returns the ModuleCount property, or -1 for any value parseInt rejects, including null.
     */
    private int getMaximumModuleCount()
    {
        int moduleCount = -1;
        try
        {
            moduleCount = Integer.parseInt(getPropertyValue(getPropertyFilePath("*"), "ModuleCount", m_nodeInfo.getSysObjectID()));
        }
        catch (NumberFormatException e)
        {
            // Missing or invalid value, module count stays unknown
        }

        return moduleCount;
    }

    protected String getUnitAgentVersion(int unit, String index, Object data)
    {
        NWRequest request = (NWRequest) data;

        String agentVersion = null;

        // The index is the unit number string. Units missing from the map get "".
        String moduleIndex = (String) m_moduleNumToIndex.get(index);
        if (moduleIndex == null)
            return "";

        // The chassis unit reads the chassis objects, modules read the module table.
        if (moduleIndex.equals("Chassis"))
        {
            NWValueInfo valInfo = new NWValueInfo();
            if (request.getValue("hwROMSysVersion", 0, "0", valInfo))
                agentVersion = valInfo.getValue();
        }
        else
        {
            try
            {
                NWValueInfo valInfo = new NWValueInfo();
                // Module columns are read at the raw module row index stored in the map.
                if (request.getValue("moduleSwVersion", 0, moduleIndex, valInfo))
                    agentVersion = valInfo.getValue();
            }
            catch (NumberFormatException e)
            {
                // Agent version will just not be set
            }
        }

        if (agentVersion != null)
        {
            // Remove 'V', 'EXTEND_' & 'EXTENDED_' from the version and append 'e'
            // for an extended mode agent.
            agentVersion = agentVersion.toUpperCase();
            boolean appendedE = false;
            // Same suffix rule as the 30xx sizing. The indices 1 and 2 match the order of
            // AGENT_STRINGS_TO_REMOVE.
            for (int i = 0; i < AGENT_STRINGS_TO_REMOVE.length; i++)
            {
                String s = AGENT_STRINGS_TO_REMOVE[i];
                String newAgentVersion = removeString(agentVersion, s);
                boolean stringChanged = !agentVersion.equals(newAgentVersion);
                agentVersion = newAgentVersion;

                // Add an 'e' if we have removed 'extend_' or 'extended_'
                // Also prevent extended string being added twice
                if (stringChanged && (i == 1 || i == 2) && !appendedE)
                {
                    agentVersion = agentVersion + "e";
                    appendedE = true;
                }
            }
        }

        // Version strings required to be empty rather than null
        if (agentVersion == null)
            agentVersion = "";

        return agentVersion;
    }

    /**
     * Removes only the first occurrence and returns the input unchanged when it is absent.
     */
    private String removeString(String originalString, String removeString)
    {
        int stringIndex = originalString.indexOf(removeString);
        boolean stringFound = (stringIndex != -1);
        if (stringFound)
            originalString = originalString.substring(0, stringIndex) + originalString.substring(stringIndex + removeString.length(), originalString.length());
        return originalString;
    }

    protected String getUnitHwVersion(int unit, String index, Object data)
    {
        NWRequest request = (NWRequest) data;

        String hardwareVersion = null;

        String moduleIndex = (String) m_moduleNumToIndex.get(index);
        if (moduleIndex == null)
            return "";

        // The chassis unit reads the chassis objects, modules read the module table.
        if (moduleIndex.equals("Chassis"))
        {
            NWValueInfo valInfo = new NWValueInfo();
            if (request.getValue("hwROMID", 0, "0", valInfo))
                hardwareVersion = valInfo.getValue();
        }
        else
        {
            try
            {
                NWValueInfo valInfo = new NWValueInfo();
                if (request.getValue("moduleHwVersion", 0, moduleIndex, valInfo))
                    hardwareVersion = valInfo.getValue();
            }
            catch (NumberFormatException e)
            {
                // Hardware version will just not be set
            }
        }

        // Version strings required to be empty rather than null
        if (hardwareVersion == null)
            hardwareVersion = "";

        return hardwareVersion;
    }

    /**
     * The chassis gets the literal "Chassis" and modules get the superclass value. An empty or
     * null result falls back to the UnitType property under key "*", and a null from that becomes
     * "".
     */
    protected String getUnitType(int unit, String index, Object data)
    {
        String moduleIndex = (String) m_moduleNumToIndex.get(index);
        if (moduleIndex == null)
            return "";

        String unitType;

        // Unit type for chassis is set to Chassis
        if (moduleIndex.equals("Chassis"))
            unitType = "Chassis";
        else
            unitType = super.getUnitType(unit, index, data);

        // Unknown unit types replaced with the default from the property file
        if (unitType == null || unitType.length() == 0)
            unitType = getPropertyValue(getPropertyFilePath("*"), "UnitType", "*");

        // Unit type required to be empty rather than null
        if (unitType == null)
            unitType = "";

        return unitType;
    }

    // Unit type and part number of modules are looked up using the module type
    // reported by the agent, so the property keys are overridden to use it.

    protected String getUnitTypePropertyKey(int unit)
    {
        String key = "*";
        String unitStr = (String) m_moduleNumToIndex.get(String.valueOf(unit));

        NWValueInfo valueInfo = new NWValueInfo();
        if (unitStr != null)
        {
            if (getValueFromCache(null, "moduleType", unitStr, valueInfo))
                key = Integer.toString(((NWInteger) valueInfo.getRawValue()).getInt());
        }
        return key;
    }

    protected String getUnitPartNumberPropertyKey(int unit)
    {
        String key = "*";
        String unitStr = (String) m_moduleNumToIndex.get(String.valueOf(unit));

        NWValueInfo valueInfo = new NWValueInfo();
        // Only get a module type if it's not the chassis
        if ("Chassis".equals(unitStr))
        {
            // If it's chassis, the key is the sysObjectID, which is matched in the
            // relevant config file to give the actual part number.
            key = m_nodeInfo.getSysObjectID();
        }
        else if (unitStr != null)
        {
            // If it's a module, get the key from the module type

            if (getValueFromCache(null, "moduleType", unitStr, valueInfo))
                key = Integer.toString(((NWInteger) valueInfo.getRawValue()).getInt());
        }
        return key;
    }

    /**
     * Null means no MAC address is supplied for any unit.
     */
    protected DRMacAddress getUnitMacAddress(int unit)
    {
        // Don't supply a MAC address.
        return null;
    }

    /**
     * Returns -1 when there are no units. Otherwise it compares the configured AgentVersion with
     * the agent version of the first unit numbered ModuleCount. It returns 1 when no unit has that
     * number.
     */
    public int isAgentVersionSupported()
    {
        DRUnitInfo[] unitInfos = getUnitsInfo();
        int chassisModule = getMaximumModuleCount();
        int retVal = -1;
        if (unitInfos != null && unitInfos.length > 0)
        {
            retVal = 1;

            for (int i = 0; i < unitInfos.length; i++)
            {
                DRUnitInfo unitInfo = unitInfos[i];

                // Only the chassis unit's agent version is checked.
                if (unitInfo.getUnitNum() == chassisModule)
                {
                    String supportedVersion = getPropertyValue(getPropertyFilePath(String.valueOf(chassisModule)), "AgentVersion",
                            getAgentVersionPropertyKey(chassisModule));

                    String currentVersion = unitInfo.getAgentVersion();

                    retVal = compareVersions(supportedVersion, currentVersion);
                    return retVal;
                }
            }
            return retVal;
        }
        return retVal;
    }

    /**
     * For the chassis, the ifIndex is the part of the index after the first dot. For a module, it
     * is moduleFirstPort + port - 1. The result is -1 when the unit is unmapped or has no
     * moduleFirstPort.
     */
    protected int getPortIfIndex(int unit, int port, String index, Object data)
    {
        int ifIndex = -1;
        String moduleIndex = (String) m_moduleNumToIndex.get(Integer.toString(unit));

        // The chassis module uses ifIndex, as contained within index, as SNMP port number.
        if ("Chassis".equals(moduleIndex))
            return Integer.parseInt(index.substring(index.indexOf('.') + 1));
        else
        {
            // On other modules the ifIndex of a port is worked out from the
            // module's first port.
            NWValueInfo firstPortIfIndex = new NWValueInfo();

            if (moduleIndex != null && getValueFromCache(null, "moduleFirstPort", moduleIndex, firstPortIfIndex))
                ifIndex = ((NWInteger) firstPortIfIndex.getRawValue()).getInt() + port - 1;
        }

        return ifIndex;
    }

    protected int getPortIfType(int unit, int port, String index, Object data)
    {
        int ifType = -1;
        int ifIndex = getPortIfIndex(unit, port, index, data);
        NWValueInfo ifTypeValue = new NWValueInfo();
        // An unresolved ifIndex is looked up under the key "-1".
        if (getValueFromCache(null, "ifType", Integer.toString(ifIndex), ifTypeValue))
            ifType = ((NWInteger) ifTypeValue.getRawValue()).getInt();

        return ifType;
    }

    // Override method to work out port speed from ifSpeed object.
    protected long getPortEgressSpeed(int unit, int port, String index, Object data)
    {
        long portSpeed = super.getPortEgressSpeed(unit, port, index, data);

        int ifIndex = getPortIfIndex(unit, port, index, data);

        NWValueInfo portSpeedValue = new NWValueInfo();
        if (getValueFromCache(null, "ifSpeed", Integer.toString(ifIndex), portSpeedValue))
            portSpeed = DEPortSpeed.getDRPortSpeed(((NWUInt) portSpeedValue.getRawValue()).getLong());

        portSpeed = initialiseSpeedOnLANPortsIfNotGreaterThanZero(portSpeed, getPortIfType(unit, port, index, data));

        return portSpeed;
    }

    protected boolean isPortEnabled(int unit, int port, String index, Object data)
    {
        boolean isPortEnabled = super.isPortEnabled(unit, port, index, data);

        int ifIndex = getPortIfIndex(unit, port, index, data);

        NWValueInfo portEnabledValue = new NWValueInfo();
        // In IF-MIB, ifAdminStatus 1 means up. Any other cached value reports the port as
        // disabled.
        if (getValueFromCache(null, "ifAdminStatus", Integer.toString(ifIndex), portEnabledValue))
            isPortEnabled = ((NWInteger) portEnabledValue.getRawValue()).getInt() == 1;

        return isPortEnabled;
    }

    protected boolean isPortLinkPresent(int unit, int port, String index, Object data)
    {
        boolean isPortLinkPresent = super.isPortLinkPresent(unit, port, index, data);

        int ifIndex = getPortIfIndex(unit, port, index, data);

        NWValueInfo portLinkPresentValue = new NWValueInfo();
        // In IF-MIB, ifOperStatus 1 means up. Any other cached value reports no link.
        if (getValueFromCache(null, "ifOperStatus", Integer.toString(ifIndex), portLinkPresentValue))
            isPortLinkPresent = ((NWInteger) portLinkPresentValue.getRawValue()).getInt() == 1;

        return isPortLinkPresent;
    }

    // Overide getDuplexMode(), as it doesn't exist on this device.
    protected int getDuplexMode(int unit, int port, String index, Object data)
    {
        // The same value is returned for every port and is not read from the device.
        return 2;
    }
}
