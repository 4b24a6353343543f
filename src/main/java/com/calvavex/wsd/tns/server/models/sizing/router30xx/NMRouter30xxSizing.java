package com.calvavex.wsd.tns.server.models.sizing.router30xx;

import com.calvavex.wsd.tns.server.framework.datarep.DRIfTypeFamily;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEPortSpeed;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWUInt;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingElement;

/**
 * Sizing for a router modelled as one stack unit numbered 1. The serial and versions come from
 * chassis scalars and the ports from the ifTable columns.
 */
public class NMRouter30xxSizing extends NMSizingElement implements NMRouter30xxSizingConsts
{

    /**
     * Builds the single poll used for sizing. buildNodeModel and the port getters read only these
     * attributes, back through the cache, so any new lookup needs a matching addAttribute here.
     */
    protected NWRequest createMainPollReq()
    {
        NWRequest req = createRequest();
        req.setRemoveZeroTableIndex();
        req.addAttribute(CHASSIS_SW_VERSION, 0, "0", null, 0);
        req.addAttribute(CHASSIS_HW_VERSION, 0, "0", null, 0);
        req.addAttribute(CHASSIS_SERIAL_NO, 0, "0", "0", 0);
        req.addAttribute(IF_ADMIN_STATUS, -1, "0", null, 0);
        req.addAttribute(IF_OPER_STATUS, -1, "0", null, 0);
        req.addAttribute(IF_SPEED, -1, "0", null, 0);
        req.addAttribute(IF_TYPE, -1, "0", null, 0);
        return req;
    }

    /**
     * The cache is written before any unit or port is created because the port getters below read
     * their values only through getValueFromCache.
     */
    protected void buildNodeModel(NWRequest req)
    {
        // Add cache of results to READ node model.
        CacheWrite(req, true, true);

        // Add a stack indicator to the node model
        NMDeviceBuilder chassisNode = addStackToNodeModel();

        // Add 1 unit to the stack
        DRUnitInfo unitInfo = createUnitInfo(1, "1", req);
        NWValueInfo valueInfo = new NWValueInfo();
        // Serial number is optional. Without a value the unit keeps whatever createUnitInfo gave
        // it.
        if (req.getValue(CHASSIS_SERIAL_NO, 0, "0", valueInfo))
            unitInfo.setStackUnitSerialNumber(valueInfo.getValue());
        NMDeviceBuilder unitNode = addUnitToStack(chassisNode, unitInfo);

        // Add the ports to the unit
        String index = "";
        // Use boolean to check whether or not loopback found yet
        boolean foundLoopback = false;
        // Starting from an empty index begins the walk at the first ifSpeed row. Each call
        // continues after the index it is given.
        while (req.nextGoodValue(IF_SPEED, 0, index, valueInfo))
        {
            index = valueInfo.getIndex();
            // Use index as the port number.
            int port = Integer.parseInt(index);
            // Only the port number is negated. The index string keeps the plain ifIndex, so
            // getPortIfIndex still finds the row: for ifIndex 5 after the loopback, port is -5 and
            // index is "1.5", which parses back to 5.
            if (foundLoopback)
            {
                // If loopback is found then change to negative numbering from now on.
                port = -port;
            }
            DRPortInfo portInfo = createPortInfo(1, port, "1." + index, req);
            // The loopback is recognised only after createPortInfo, because its ifType comes from
            // the created port info. The loopback itself is never added.
            if (portInfo.getIfType() == LOOPBACK_IF_TYPE)
            {
                foundLoopback = true;
                // Skip over loopback type
                continue;
            }

            DRIfTypeFamily family = DRIfTypeFamily.getFamilyForIfType(portInfo.getIfType());
            // Before the loopback, LAN and WAN family ports are added. From the loopback onward,
            // only WAN family ports are. Other families are never added.
            if ((!foundLoopback && family.isLANFamily()) || family.isWANFamily())
            {
                addPortToUnit(unitNode, portInfo);
            }
        }
    }

    /**
     * Returns the chassis software version in upper case, with the first "V", "EXTEND_" and
     * "EXTENDED_" each removed and EXTENDED_AGENT_ID appended at most once. For example,
     * "v2.0extended_" gives "2.0e". When no value is polled, it returns "".
     */
    protected String getUnitAgentVersion(int unit, String index, Object data)
    {
        NWRequest request = (NWRequest) data;

        String agentVersion = null;

        NWValueInfo valInfo = new NWValueInfo();
        if (request.getValue(CHASSIS_SW_VERSION, 0, "0", valInfo))
            agentVersion = valInfo.getValue();

        if (agentVersion != null)
        {
            // Remove 'V', 'EXTEND_' & 'EXTENDED_' from the version and append 'e'
            // for an extended mode agent.
            agentVersion = agentVersion.toUpperCase();
            boolean appendedE = false;
            // The positions 1 and 2 tested below are tied to the order of AGENT_STRINGS_TO_REMOVE.
            // Reordering that array changes which removal appends the suffix.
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
                    agentVersion = agentVersion + EXTENDED_AGENT_ID;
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
     * Removes only the first occurrence and returns the input unchanged when it is absent. For
     * example, ("VV1", "V") gives "V1".
     */
    private String removeString(String originalString, String removeString)
    {
        int stringIndex = originalString.indexOf(removeString);
        boolean stringFound = (stringIndex != -1);
        if (stringFound)
            originalString = originalString.substring(0, stringIndex) + originalString.substring(stringIndex + removeString.length(), originalString.length());
        return originalString;
    }

    /**
     * Returns the chassis hardware version, or "" when it was not polled.
     */
    protected String getUnitHwVersion(int unit, String index, Object data)
    {
        NWRequest request = (NWRequest) data;

        String hardwareVersion = null;

        NWValueInfo valInfo = new NWValueInfo();
        if (request.getValue(CHASSIS_HW_VERSION, 0, "0", valInfo))
            hardwareVersion = valInfo.getValue();

        // Version strings required to be empty rather than null
        if (hardwareVersion == null)
            hardwareVersion = "";

        return hardwareVersion;
    }

    // Unit type is looked up in the property file using the sysObjectID.
    protected String getUnitTypePropertyKey(int unit)
    {
        return m_nodeInfo.getSysObjectID();
    }

    // Part number is looked up in the property file using the sysObjectID.
    protected String getUnitPartNumberPropertyKey(int unit)
    {
        return m_nodeInfo.getSysObjectID();
    }

    /**
     * The index has the form "unit.ifIndex", and the part after the first dot is the ifIndex. For
     * example, "1.12" gives 12. The port argument is not used, so negated port numbers do not
     * affect this.
     */
    protected int getPortIfIndex(int unit, int port, String index, Object data)
    {
        // Get instance id bit of index, which will be port index
        return Integer.parseInt(index.substring(index.indexOf('.') + 1));
    }

    protected int getPortIfType(int unit, int port, String index, Object data)
    {
        int ifType = -1;
        int ifIndex = getPortIfIndex(unit, port, index, data);
        NWValueInfo ifTypeValue = new NWValueInfo();
        // Returns -1 when the cache has no ifType row for this ifIndex.
        if (getValueFromCache(null, IF_TYPE, Integer.toString(ifIndex), ifTypeValue))
            ifType = ((NWInteger) ifTypeValue.getRawValue()).getInt();

        return ifType;
    }

    // Override method to work out port speed from ifSpeed object.
    protected long getPortEgressSpeed(int unit, int port, String index, Object data)
    {
        // The superclass speed survives only when the cache has no ifSpeed row. Either value then
        // passes through the LAN initialisation step.
        long portSpeed = super.getPortEgressSpeed(unit, port, index, data);

        int ifIndex = getPortIfIndex(unit, port, index, data);

        NWValueInfo portSpeedValue = new NWValueInfo();
        if (getValueFromCache(null, IF_SPEED, Integer.toString(ifIndex), portSpeedValue))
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
        // disabled. The superclass value is used only when there is no row.
        if (getValueFromCache(null, IF_ADMIN_STATUS, Integer.toString(ifIndex), portEnabledValue))
            isPortEnabled = ((NWInteger) portEnabledValue.getRawValue()).getInt() == 1;

        return isPortEnabled;
    }

    protected boolean isPortLinkPresent(int unit, int port, String index, Object data)
    {
        boolean isPortLinkPresent = super.isPortLinkPresent(unit, port, index, data);

        int ifIndex = getPortIfIndex(unit, port, index, data);

        NWValueInfo portLinkPresentValue = new NWValueInfo();
        // In IF-MIB, ifOperStatus 1 means up. Any other cached value reports no link.
        if (getValueFromCache(null, IF_OPER_STATUS, Integer.toString(ifIndex), portLinkPresentValue))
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
