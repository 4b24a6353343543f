/*
 * Sizes a device as one stack with a single unit that holds one port for each row of the ifType
 * table in the main poll response. createMainPollReq asks for per-port type, speed, admin status
 * and operational status, plus the aging timeout. For each ifType row, buildNodeModel stores the
 * row index in m_currentIfIndex before creating the port, so every per-port getter reads that
 * row's values from the request passed to it as data. Unit part number and unit type come from a
 * resource bundle whose keys are matched against the node's sysObjectID, with a default entry used
 * when no key matches.
 */
package com.calvavex.wsd.tns.server.models.sizing.netbuilder;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEPortSpeed;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingElement;

/**
 * Sizing model for Net Builder components.
 */
public class NMNetBuilderSizing extends NMSizingElement implements NMNetBuilderSizingConsts {

    /**
     * Index of the ifType row currently being turned into a port. buildNodeModel sets it and every
     * per-port getter reads it, so those getters give meaningful results only while that loop is
     * creating a port.
     */
    String m_currentIfIndex;

    /**
     * The four port attributes are requested at TABLE_INDEX, and the aging timeout at
     * DEVICE_INDEX. Both indexes are "0", which is why setAddressAgingTimeout reads the timeout
     * back at index "0".
     */
    protected NWRequest createMainPollReq() {
        NWRequest req = createRequest();
        req.addAttribute(PORT_IFTYPE,         -1, TABLE_INDEX, null, 0);
        req.addAttribute(PORT_IFSPEED,         -1, TABLE_INDEX, null, 0);
        req.addAttribute(PORT_ADMIN_STATUS, -1, TABLE_INDEX, null, 0);
        req.addAttribute(PORT_LINK_STATE,     -1, TABLE_INDEX, null, 0);
        req.addAttribute(AGING_TIMEOUT, 0, DEVICE_INDEX, null, 0);
        return req;
    }

    protected void mainPollResponse(NWRequest req, NMSizingElement.ResizeCBData info) {
        CacheFlush();
        super.mainPollResponse(req, info);
    }

    protected void buildNodeModel(NWRequest req) {
        int unit = 1, port = 1;
        NMDeviceBuilder node = addStackToNodeModel();
        // The loop passes the last index it saw back to nextGoodValue, so it starts from the empty
        // index and moves row by row until no further good value is returned.
        m_currentIfIndex = "";
        NWValueInfo valInfo = new NWValueInfo();
        while (req.nextGoodValue(PORT_IFTYPE, 0, m_currentIfIndex, valInfo)) {
            m_currentIfIndex = valInfo.getIndex();
            // Unit 1 is created only on the first row and unit is never incremented, so every port
            // lands on that unit. With no ifType rows the stack gets no unit at all.
            if (port == 1) {
                DRUnitInfo unitInfo = createUnitInfo(unit, String.valueOf(unit), req);
                node = addUnitToStack(node, unitInfo);
            }
            // Ports are numbered by their position, not by ifIndex, and are passed negated. Three
            // rows give ports -1, -2 and -3, labelled 1.1, 1.2 and 1.3.
            DRPortInfo portInfo = createPortInfo(
                    unit, -port, new StringBuffer().append("").append(unit).append(".").append(port).toString(), req);
            addPortToUnit(node, portInfo);
            port++;
        }
    }

    protected String getUnitAgentVersion(int unit, String index, Object data) {
        String version = "";
        String sysDesc = m_nodeInfo.getMgmtInfo().getSysDesc();
        // The version is everything after the first comma, so "abc,v2,x" gives "v2,x". A
        // description with no comma gives the empty string.
        int i = sysDesc.indexOf(',');
        if (i != -1) {
            version = sysDesc.substring(i + 1);
        }
        return version;
    }

    protected int getPortIfIndex(int unit, int port, String index, Object data) {
        // Parses the row index stored by buildNodeModel, so a non-numeric index throws
        // NumberFormatException.
        return Integer.valueOf(m_currentIfIndex).intValue();
    }

    protected int getPortIfType(int unit, int port, String index, Object data) {
        // Stays -1 when the response holds no ifType for this row or its raw value is null. data
        // must be the NWRequest the model is being built from.
        int ifType = -1;
        NWRequest req = (NWRequest) data;
        NWValueInfo valInfo = new NWValueInfo();
        if (req.getValue(PORT_IFTYPE, 0, m_currentIfIndex, valInfo)) {
            NWInteger mibVar = (NWInteger) valInfo.getRawValue();
            if (mibVar != null) {
                ifType = mibVar.getInt();
            }
        }
        return ifType;
    }

    protected long getPortEgressSpeed(int unit, int port, String index, Object data) {
        // The default of 10,000,000 is kept when ifSpeed is absent. The speed is then passed with
        // the row's ifType to initialiseSpeedOnLANPortsIfNotGreaterThanZero, and the result is
        // mapped to a port speed code by DEPortSpeed.
        long speed = 1000 * 10000;
        NWRequest req = (NWRequest) data;
        NWValueInfo valInfo = new NWValueInfo();
        if (getValueFromRequest(req, PORT_IFSPEED, m_currentIfIndex, valInfo)) {
            // Parsed as a long, so a non-numeric value throws NumberFormatException.
            speed = Long.valueOf(valInfo.getValue()).longValue();
        }
        speed = initialiseSpeedOnLANPortsIfNotGreaterThanZero(speed, getPortIfType(unit, port, index, data));
        new DEPortSpeed();
        return DEPortSpeed.getDRPortSpeed(speed);
    }

    /**
     * Every port reports duplex mode 2 and media -1, whatever the response holds.
     */
    protected int getDuplexMode(int unit, int port, String index, Object data) {
        return 2;
    }

    protected int getPortMedia(int unit, int port, String index, Object data) {
        return -1;
    }

    protected boolean isPortEnabled(int unit, int port, String index, Object data) {
        NWRequest req = (NWRequest) data;
        // An absent value leaves the empty string, so a port counts as enabled only when
        // ifAdminStatus reads exactly "up".
        String status = "";
        NWValueInfo valInfo = new NWValueInfo();
        if (getValueFromRequest(req, PORT_ADMIN_STATUS, m_currentIfIndex, valInfo)) {
            status = valInfo.getValue();
        }
        return status.equals(ADMIN_ENABLED);
    }

    // port has a link
    protected boolean isPortLinkPresent(int unit, int port, String index, Object data) {
        // Applies the same rule as isPortEnabled to ifOperStatus: anything other than exactly
        // "up", including an absent value, means no link.
        NWRequest req = (NWRequest) data;
        String status = "";
        NWValueInfo valInfo = new NWValueInfo();
        if (getValueFromRequest(req, PORT_LINK_STATE, m_currentIfIndex, valInfo)) {
            status = valInfo.getValue();
        }
        return status.equals(LINK_PRESENT);
    }

    protected void setAddressAgingTimeout(NWRequest req) {
        NWValueInfo valInfo = new NWValueInfo();
        // A missing value, or one that does not parse as an int such as "abc", sets the timeout to
        // -1. req must not be null.
        if (req.getValue(AGING_TIMEOUT, 0, "0", valInfo)) {
            try {
                m_addressAgingTimeout = Integer.valueOf(valInfo.getValue()).intValue();
            }
            catch (Exception e) {
                m_addressAgingTimeout = -1;
            }
        }
        else m_addressAgingTimeout = -1;
    }

    // returns the part number for the unit
    protected String getUnitPartNumber(int unit, String index, Object data){
        String sysoidString = m_nodeInfo.getSysObjectID();
        String partNumber = "";
        // The property file path becomes a bundle base name by turning both kinds of slash into
        // dots and dropping one leading dot, so "/x/y/parts" becomes "x.y.parts".
        String filePath = getPropertyFilePath(index);
        String section = "PartNumber";
        String unitLabel = section + "." + sysoidString;
        com.calvavex.wsd.tns.util.resource.ResourceHandler rb = null;
        String baseName = filePath.replace('/', '.').replace('\\', '.');
        
        if(baseName.startsWith(".") && baseName.length() > 1){
            baseName = baseName.substring(1);
        }

        rb  = com.calvavex.wsd.tns.util.resource.ResourceHandler.getResourceHandler(baseName );

        boolean matchFound = false;
        if(rb != null){
            // Starts from the DefaultPartNumber entry. When no bundle is found, the result stays
            // the empty string.
            partNumber = rb.getString("DefaultPartNumber");

            // iterate over the keys in this bundle
            java.util.Enumeration resourceStrings = rb.getKeys();
            String thisString = "";

            // search through the bundle for the match
            while(resourceStrings.hasMoreElements()){
                thisString = (String)resourceStrings.nextElement();

                // Only the first matching key reached in enumeration order counts, because later
                // keys are skipped once matchFound is set. Any key starting with the section name
                // must be at least one character longer than it, or the substring call throws.
                if(thisString.startsWith(section) && !matchFound){
                    String propertySysoid = thisString.substring(section.length()+1, thisString.length());
                    // is this an asterisk in the sysoid?
                    if(propertySysoid.lastIndexOf("*") == (propertySysoid.length()-1))
                    {
                        // look for a match
                        if(com.calvavex.wsd.tns.shelf.data.SysoidUtil.checkForSysoidMatch
                            (sysoidString, propertySysoid.substring(0, propertySysoid.length()-2)))
                        {
                            partNumber = rb.getString(thisString);
                            matchFound = true;
                        }
                    }
                    else{
                        // check for full match
                        if(propertySysoid.equals(sysoidString)){
                            partNumber = rb.getString(thisString);
                            matchFound = true;
                        }
                    }
                }
            }
            return partNumber;
        }

        return partNumber;
    }

    /**
     * Uses the same bundle lookup and matching rules as getUnitPartNumber, with the UnitType keys
     * and DefaultUnitType as the fallback.
     */
    protected String getUnitType(int unit, String index, Object data){
        String sysoidString = m_nodeInfo.getSysObjectID();
        String unitType = "";
        String filePath = getPropertyFilePath(index);
        String section = "UnitType";
        String unitLabel = section + "." + sysoidString;
        com.calvavex.wsd.tns.util.resource.ResourceHandler rb = null;
        String baseName = filePath.replace('/', '.').replace('\\', '.');

        if(baseName.startsWith(".") && baseName.length() > 1){
            baseName = baseName.substring(1);
        }

        rb  = com.calvavex.wsd.tns.util.resource.ResourceHandler.getResourceHandler(baseName );

        boolean matchFound = false;
        if(rb != null){
            unitType = rb.getString("DefaultUnitType");

            // iterate over the keys in this bundle
            java.util.Enumeration resourceStrings = rb.getKeys();
            String thisString = "";

            // search through the bundle for the match
            while(resourceStrings.hasMoreElements()){
                thisString = (String)resourceStrings.nextElement();

                if(thisString.startsWith(section) && !matchFound){
                    String propertySysoid = thisString.substring(section.length()+1, thisString.length());
                    // is this an asterisk in the sysoid?
                    if(propertySysoid.lastIndexOf("*") == (propertySysoid.length()-1))
                    {
                        // look for a match
                        if(com.calvavex.wsd.tns.shelf.data.SysoidUtil.checkForSysoidMatch
                            (sysoidString, propertySysoid.substring(0, propertySysoid.length()-2)))
                        {
                            unitType = rb.getString(thisString);
                            matchFound = true;
                        }
                    }
                    else{
                        // check for full match
                        if(propertySysoid.equals(sysoidString)){
                            unitType = rb.getString(thisString);
                            matchFound = true;
                        }
                    }
                }
            }
            return unitType;
        }

        return unitType;
    }    
}
