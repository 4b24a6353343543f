/*
 * Sizes a modular chassis from one poll: it builds the poll request, turns the response into a
 * chassis-unit-port model, and fills in MAC, VLAN, trunk and aging data. createMainPollReq asks
 * for the interface-location table, the per-port tables and a few single system values.
 * buildNodeModel then walks the location-type table once for each module slot, adding a unit and
 * its ports for the rows that belong to that slot. Most of the port and unit getters below ignore
 * their unit/port/index arguments and read the row from m_currentIfIndex or the card type from
 * m_moduleName. buildNodeModel sets both fields just before it calls createUnitInfo and
 * createPortInfo.
 */
package com.calvavex.wsd.tns.server.models.sizing.cb3500;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.models.sizing.util.Proprietary3ComVLANSizing;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEPortSpeed;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingElement;
import com.calvavex.wsd.tns.server.nodemodel.NMVLANInfo;

import java.util.Vector;

public class NMCB3500Sizing extends NMSizingElement implements NMCB3500SizingConsts {

    /**
     * ifIndex of the location-table row buildNodeModel is on; reset before each slot's walk and
     * used as the lookup key by the per-port getters.
     */
    private String m_currentIfIndex;
    /**
     * Card type of the unit being built, either read from MODULE_SPECIFIC_TYPE or set to
     * PROCESSOR_MODULE; the getters call equals on it, so it must be set before any of them runs.
     */
    private String m_moduleName;


    /**
     * Columns added with -1 are later read row by row through their index, while those added with
     * 0 are read once at TABLE_INDEX; the VLAN attributes ride in the same request so
     * extractVLANsFromResponse can read them from this response.
     */
    protected NWRequest createMainPollReq(){
        NWRequest req = createRequest();

        req.addAttribute(TYPE,-1,DEVICE_INDEX,null,0);
        req.addAttribute(TYPE_INDEX,-1,DEVICE_INDEX,null,0);
        req.addAttribute(LOCAL_INDEX,-1,DEVICE_INDEX,null,0);
        req.addAttribute(SYSTEM_MODULE_INDEX,-1,DEVICE_INDEX,null,0);
        req.addAttribute(MODULE_SPECIFIC_TYPE,-1,DEVICE_INDEX,null,0);
        req.addAttribute(PORT_IFSPEED,-1,DEVICE_INDEX,null,0);
        req.addAttribute(PORT_ADMIN_STATUS,-1,DEVICE_INDEX,null,0);
        req.addAttribute(PORT_IFINDEX,-1,DEVICE_INDEX,null,0);
        req.addAttribute(PORT_LINK_STATE,-1,DEVICE_INDEX,null,0);
        req.addAttribute(PHYS_ADDRESS,-1,DEVICE_INDEX,null,0);
        req.addAttribute(TRUNK_TCMP_MAC_STATE,-1,DEVICE_INDEX,null,0);
        req.addAttribute(TRUNK_IF_STATUS,-1,DEVICE_INDEX,null,0);
        req.addAttribute(FDDI_MAC_IFINDEX,-1,DEVICE_INDEX,null,0);
        req.addAttribute(FDDI_CONNECT_STATE,-1,DEVICE_INDEX,null,0);
        req.addAttribute(VLAN_STATUS,-1,DEVICE_INDEX,null,0);
        req.addAttribute(IF_STACK_STATUS,-1,DEVICE_INDEX,null,0);
        req.addAttribute(ETHER_PORT_MODE,-1,DEVICE_INDEX,null,0);
        req.addAttribute(UNIT_SERIAL_NUMBER,-1,DEVICE_INDEX,null,0);

        req.addAttribute(AGING_TIMEOUT,0,DEVICE_INDEX,null,0);
        req.addAttribute(SW_VERSION,0,DEVICE_INDEX,null,0);
        req.addAttribute(HW_VERSION,0,DEVICE_INDEX,null,0);
        req.addAttribute(CHASSIS_BASE_MAC,0,DEVICE_INDEX,null,0);

        // add VLAN related attributes
        Proprietary3ComVLANSizing.addVLANAttributesToSizingRequest(req);
        return req;
    }


    protected void mainPollResponse(NWRequest req, ResizeCBData info){
        // Cached values are flushed before the base class handles the new response, so cache
        // lookups such as the one in setUnitMacAddress see this poll's data.
        CacheFlush();

        super.mainPollResponse(req,info);
    }


    protected void buildNodeModel(NWRequest req){
        NMDeviceBuilder chassisNode = addStackToNodeModel();
        m_nodeInfo.setPartNumber(getChassisPartNumber(MODULE_INDEX));
        // The chassis serial is read at CHASSIS_MODULE_INDEX (6), one past the five module slots.
        m_nodeInfo.setSerialNumber(getUnitSerialNumber(CHASSIS_MODULE_INDEX,String.valueOf(CHASSIS_MODULE_INDEX),req));

		String moduleIndex;

        // handle units
        for (int i=1; i<=MAX_NUM_MODULES; i++){
            // Every slot pass re-walks the whole TYPE table, so each row is seen five times; a
            // card row counts only in the pass whose slot number equals its TYPE_INDEX value.
            moduleIndex = String.valueOf(i);
            // Null means this slot has no unit yet: the first matching row creates the unit and
            // later rows only add ports to it.
            NMDeviceBuilder moduleNode = null;

			// walk through the index table
			m_currentIfIndex = "";
            NWValueInfo valInfo = new NWValueInfo();
            String typeIndex;
            while(req.nextGoodValue(TYPE,0,m_currentIfIndex,valInfo)){
                m_currentIfIndex = valInfo.getIndex();

                if (valInfo.getValue().equals(MODULAR_CARD)) {
                    // we reached an individual module,
                    // its module number is given by 'a3ComSysInterfaceLocationTypeIndex' here
                    DRUnitInfo unitInfo = null;
                    req.getValue(TYPE_INDEX,0,m_currentIfIndex,valInfo);
                    typeIndex = valInfo.getValue();

                    // get current module name using the interface location index
                    if (typeIndex.equals(moduleIndex)){
                        if (moduleNode == null){
                            req.getValue(SYSTEM_MODULE_INDEX,0,m_currentIfIndex,valInfo);
                            String systemModuleIndex = valInfo.getValue();
                            // The card type is looked up in the module table by the row's
                            // system-module index, not by its ifIndex.
                            req.getValue(MODULE_SPECIFIC_TYPE,0,systemModuleIndex,valInfo);
                            m_moduleName = valInfo.getValue();
                            // m_moduleName is set before createUnitInfo, so the type-dependent
                            // getters answer for this card.
                            unitInfo = createUnitInfo(i,moduleIndex,req);
                            unitInfo.setStackUnitSerialNumber(getUnitSerialNumber(i,moduleIndex,req));
                            moduleNode = addUnitToStack(chassisNode,unitInfo);
                        }

                        req.getValue(LOCAL_INDEX,0,m_currentIfIndex,valInfo);
                        String portIndex = valInfo.getValue();
                        // Integer.valueOf throws NumberFormatException on a non-numeric local
                        // index. The port key joins slot and local index, so slot 2 and local
                        // index 3 give "2.3".
                        int nPortIndex = Integer.valueOf(portIndex);

                        DRPortInfo portInfo = createPortInfo(i,nPortIndex,moduleIndex+"."+portIndex,req);
                        addPortToUnit(moduleNode, portInfo);

                        // unitInfo is non-null only on the row that created the unit, so the
                        // unit's MAC comes from that first port's ifPhysAddress.
                        if (unitInfo != null)
                            setUnitMacAddress(req,unitInfo,portInfo);
                    }

                } else if (valInfo.getValue().equals(CHASSIS)){
                    // we get info for the module that is responsible for aggregating all interfaces that are attached to the chassis interface
                    // it is the Processor card
                    if (i==MAX_NUM_MODULES){
                        // The chassis row is handled only on the last pass; since every pass sees
                        // every row, this adds the processor unit once, as unit 5 with the single
                        // port "5.1".
                        m_moduleName = PROCESSOR_MODULE;
                        DRUnitInfo unitInfo = createUnitInfo(i,String.valueOf(i),req);
                        unitInfo.setStackUnitSerialNumber(getUnitSerialNumber(i,String.valueOf(i),req));
                        moduleNode = addUnitToStack(chassisNode,unitInfo);

                        DRPortInfo portInfo = createPortInfo(i,1,moduleIndex+".1",req);
                        addPortToUnit(moduleNode, portInfo);
                        setUnitMacAddress(req,unitInfo,portInfo);
                    }
                }
            }
        }

        // The finished node info is stored in m_db only when a database is attached.
        if (m_db != null)
            m_db.setMapItem(m_nodeInfo);
    }


    protected NMVLANInfo[] extractVLANsFromResponse(NWRequest req){
        // VLAN membership is mapped onto the ports already in the model through getAllPortsInfo.
        return Proprietary3ComVLANSizing.extractVLANInfoFromResponse(req,m_nodeInfo,getAllPortsInfo());
    }


    protected void extractManagementMacs(Object data){
        NWRequest req = (NWRequest)data;

        // The one management MAC is the chassis base MAC, which may hold an empty value when the
        // device did not report it.
        DRMacAddress managementMac = getChassisBaseMacAddress(req);
        m_nodeInfo.setBaseMacAddress(managementMac);

        DRMacAddressInfo macInfo = new DRMacAddressInfo();
        macInfo.setMacAddress(managementMac);
        Vector macs = new Vector();
        macs.add(macInfo);

        setManagementMacs(macs);
    }

    /**
     * Looks up ifPhysAddress in the cache by the port's ifIndex; if there is no entry, the unit's
     * MAC is left unset.
     */
    protected void setUnitMacAddress(NWRequest req, DRUnitInfo unitInfo, DRPortInfo portInfo){
        int ifIndex = portInfo.getIfIndex();

        NWValueInfo valInfo = new NWValueInfo();
        if (getValueFromCache(req,PHYS_ADDRESS,String.valueOf(ifIndex),valInfo)){
            DRMacAddress macAddress = new DRMacAddress();
            macAddress.setValue(valInfo.getValue());

            unitInfo.setMacAddress(macAddress);
        }
    }


    /**
     * Never returns null: a missing or null base MAC gives an address holding an empty value.
     */
    protected DRMacAddress getChassisBaseMacAddress(Object data){
        String baseMacAddressString = "";
        DRMacAddress baseMacAddress = new DRMacAddress();
        NWRequest req = (NWRequest)data;

        NWValueInfo valInfo = new NWValueInfo();
        if (req.getValue(CHASSIS_BASE_MAC,0,TABLE_INDEX,valInfo)) {
            baseMacAddressString = valInfo.getValue();
            if (baseMacAddressString == null)
                baseMacAddressString = "";
        }

        baseMacAddress.setValue(baseMacAddressString);
        return baseMacAddress;
    }

    protected String getChassisPartNumber(String index){
        // Reads the PartNumber property, passing CHASSIS, from the property file chosen by index
        // (buildNodeModel passes MODULE_INDEX "1").
        return getPropertyValue(getPropertyFilePath(index),"PartNumber",CHASSIS);
    }


    protected String getUnitSerialNumber(int unit,String index,Object data){
        NWRequest req = (NWRequest)data;
        String serialNumber = null;

        NWValueInfo valInfo = new NWValueInfo();
        // The serial is read at the unit number, and the index argument is ignored; a missing
        // value gives an empty string.
        if (req.getValue(UNIT_SERIAL_NUMBER,0,String.valueOf(unit),valInfo))
            serialNumber = valInfo.getValue();

        return ((serialNumber == null) ? "" : serialNumber);
    }


    protected String getUnitAgentVersion(int unit,String index,Object data){
        String version = null;

        // Only the processor unit gets the system software revision; other cards return null.
        if (m_moduleName.equals(PROCESSOR_MODULE)){
            NWRequest req = (NWRequest)data;
            NWValueInfo valInfo = new NWValueInfo();
            if (req.getValue(SW_VERSION,0,TABLE_INDEX,valInfo))
                version = valInfo.getValue();
        }

        return version;
    }


    protected String getUnitHwVersion(int unit,String index,Object data){
        String version = null;

        if (m_moduleName.equals(PROCESSOR_MODULE)){
            NWRequest req = (NWRequest)data;
            NWValueInfo valInfo = new NWValueInfo();
            if (req.getValue(HW_VERSION,0,TABLE_INDEX,valInfo))
                version = valInfo.getValue();
        }

        return version;
    }


    protected int getPortIfIndex(int unit,int port,String index,Object data){
        // Ignores its arguments and parses the current row's ifIndex.
        return Integer.valueOf(m_currentIfIndex);
    }


    // IANA ifType values
    protected int getPortIfType(int unit,int port,String index,Object data){
        // -1 for unlisted card types; otherwise 37 atm, 6 ethernetCsmacd, 62 fastEther, 69
        // fastEtherFX, 117 gigabitEthernet, 15 fddi.
        int ifType = -1;

        if (m_moduleName.equals(ATM_2PORT_MM_FIBER_SC) ||
            m_moduleName.equals(ATM_1PORT_MM_FIBER_SC) ||
            m_moduleName.equals(ATM_2PORT_SM_FIBER_SC) ||
            m_moduleName.equals(ATM_1PORT_SM_FIBER_SC)                                                   ){
            ifType = 37;
        }else if (m_moduleName.equals(PROCESSOR_MODULE) || m_moduleName.equals(ENET_10_TP)){
            ifType = 6;
        }else if (m_moduleName.equals(ENET_10_100_TP)){
            ifType = 62;
        }else if (m_moduleName.equals(ENET_100_MM_FIBER_SC) ||
                  m_moduleName.equals(ENET_100_SM_FIBER_SC) ){
            ifType = 69;
        }else if (m_moduleName.equals(ENET_1000_SX_MM_FIBER_SC) ||
                  m_moduleName.equals(ENET_1000_LX_SM_FIBER_SC) ||
                  m_moduleName.equals(ENET_1000_CX) ||
                  m_moduleName.equals(ENET_1000) ||
                  m_moduleName.equals(ENET_1000_SX_MM_AND_LX_SM_FIBER_SC)){
            ifType = 117;
        }else if (m_moduleName.equals(FDDI_MM_FIBER_SC) || m_moduleName.equals(FDDI_SM_FIBER_SC)){
            ifType = 15;
        }

        return ifType;
    }


    protected long getPortEgressSpeed(int unit,int port,String index,Object data){
        // 10000000 is used when ifSpeed is missing for this ifIndex. The value is parsed as a
        // long.
        long speed = 10000000;
        NWRequest req = (NWRequest)data;

        NWValueInfo valInfo = new NWValueInfo();
        // Long.valueOf throws NumberFormatException if the reported ifSpeed is not numeric.
        if (getValueFromRequest(req,PORT_IFSPEED,m_currentIfIndex,valInfo)){
            speed = Long.valueOf(valInfo.getValue());
        }

        // The ifType is passed so that non-positive speeds on LAN ports can be replaced by the
        // helper.
        speed = initialiseSpeedOnLANPortsIfNotGreaterThanZero(speed, getPortIfType(unit,port,index,data));

        DEPortSpeed dePS = new DEPortSpeed();
        return (DEPortSpeed.getDRPortSpeed(speed));
    }



    protected int getDuplexMode(int unit,int port,String index,Object data){
        // 2 when the mode is missing or is none of the six listed values; "mode100full", for
        // example, gives 1 and "mode10half" gives 0.
        int mode = 2;
        NWRequest req = (NWRequest)data;

        NWValueInfo valInfo = new NWValueInfo();
        if (getValueFromRequest(req,ETHER_PORT_MODE,m_currentIfIndex,valInfo)){
            String modeStr = valInfo.getValue();

            if (modeStr.equals(MODE_10_HALF) || modeStr.equals(MODE_100_HALF) || modeStr.equals(MODE_1000_HALF))
                mode = 0;
            else if (modeStr.equals(MODE_10_FULL) || modeStr.equals(MODE_100_FULL) || modeStr.equals(MODE_1000_FULL))
                mode = 1;
        }

        return mode;
    }


    protected int getPortTrunkID(int unit, int port, String index, Object data) {
        // -1 when no row of the trunk table ends in the current ifIndex.
        int trunkId = -1;
        NWRequest req = (NWRequest)data;

        String tableIndex = "";


        NWValueInfo valInfo = new NWValueInfo();
        while(req.nextGoodValue(TRUNK_TCMP_MAC_STATE,0,tableIndex,valInfo)){
            tableIndex = valInfo.getIndex();

            // the scheme of the index is each ports are indexed by 'trunk#.ifIndex#'
            // so we strip the value after '.' in the index
            // and move onto the next port if doesnt match,
            // means lot of walking.
            if (m_currentIfIndex.equals(tableIndex.substring(tableIndex.indexOf(".")+1))){
                // For index "3.17" with current ifIndex "17", the suffix matches and the trunk ID
                // is 3.
                trunkId = Integer.valueOf(tableIndex.substring(0, tableIndex.indexOf(".")));
                break;
            }
        }
        return trunkId;
    }


    /**
     * The result is the 1-based position of the trunk's row in TRUNK_IF_STATUS, not the ID: with
     * rows 5 and 9, trunk 9 gives "2". "Unknown" when the port is in no trunk or the ID is absent.
     */
    protected String getPortTrunkNumber(int unit,int port,String index,Object data){
        String trunkNum = "Unknown";
        int trunkId = getPortTrunkID(unit,port,index,data);
        if (trunkId != -1){
            int tableDepth=0;
            NWRequest req = (NWRequest)data;
            String tableIndex = "";
            NWValueInfo valInfo = new NWValueInfo();
            while(req.nextGoodValue(TRUNK_IF_STATUS,0,tableIndex,valInfo)){
                tableDepth++;
                tableIndex = valInfo.getIndex();
                if (Integer.valueOf(tableIndex) == trunkId){
                    trunkNum = Integer.toString(tableDepth);
                    break;
                }
            }
        }
        return trunkNum;
    }


    protected int getPortMedia(int unit,int port,String index,Object data){
        // -1 for unlisted card types; Ethernet copper and the processor map to 0, and the fiber
        // Ethernet cards map to 1.
        int mediatype = -1;

        if (m_moduleName.equals(ATM_2PORT_MM_FIBER_SC) ||
            m_moduleName.equals(ATM_1PORT_MM_FIBER_SC) ||
            m_moduleName.equals(ATM_2PORT_SM_FIBER_SC) ||
            m_moduleName.equals(ATM_1PORT_SM_FIBER_SC)){
            mediatype = 101;
        }
        else if (m_moduleName.equals(PROCESSOR_MODULE) || m_moduleName.equals(ENET_10_TP) || m_moduleName.equals(ENET_10_100_TP)){
            mediatype = 0;
        }
        else if (m_moduleName.equals(ENET_100_MM_FIBER_SC) ||
                 m_moduleName.equals(ENET_100_SM_FIBER_SC) ||
                 m_moduleName.equals(ENET_1000_SX_MM_FIBER_SC) ||
                 m_moduleName.equals(ENET_1000_LX_SM_FIBER_SC) ||
                 m_moduleName.equals(ENET_1000_CX) ||
                 m_moduleName.equals(ENET_1000) ||
                 m_moduleName.equals(ENET_1000_SX_MM_AND_LX_SM_FIBER_SC)){
            mediatype = 1;
        }
        else if (m_moduleName.equals(FDDI_MM_FIBER_SC) || m_moduleName.equals(FDDI_SM_FIBER_SC)){
            mediatype = 201;
        }

        return mediatype;
    }


    /**
     * Only ADMIN_ENABLED counts as enabled; a missing value gives false.
     */
    protected boolean isPortEnabled(int unit,int port,String index,Object data){
        NWRequest req = (NWRequest)data;
        String status = "";

        NWValueInfo valInfo = new NWValueInfo();
        if (getValueFromRequest(req,PORT_ADMIN_STATUS,m_currentIfIndex,valInfo)){
            status = valInfo.getValue();
        }

        return (status.equals(ADMIN_ENABLED) ? true : false);
    }



    protected boolean isPortLinkPresent(int unit,int port,String index,Object data){
        NWRequest req = (NWRequest)data;

        // FDDI: find the MAC row whose value is the current ifIndex, then read the connect state
        // at that row's index; standby or active means link present. ATM cards always report no
        // link.
        if (m_moduleName.equals(FDDI_MM_FIBER_SC) || m_moduleName.equals(FDDI_SM_FIBER_SC)){
            boolean bLinkPresent = false;

            String tableIndex = "";
            NWValueInfo valInfo = new NWValueInfo();
            while(req.nextGoodValue(FDDI_MAC_IFINDEX,0,tableIndex,valInfo)){
                tableIndex = valInfo.getIndex();

                if (m_currentIfIndex.equals(valInfo.getValue())){
                    req.getValue(FDDI_CONNECT_STATE,0,tableIndex,valInfo);
                    String status = valInfo.getValue();
                    bLinkPresent = ((status.equals(STANDBY) || status.equals(ACTIVE)) ? true : false);
                    return bLinkPresent;
                }
            }
            return bLinkPresent;
        }else if (m_moduleName.equals(ATM_2PORT_MM_FIBER_SC) ||
                  m_moduleName.equals(ATM_1PORT_MM_FIBER_SC) ||
                  m_moduleName.equals(ATM_2PORT_SM_FIBER_SC) ||
                  m_moduleName.equals(ATM_1PORT_SM_FIBER_SC)){
            return false;
        }
        else {
            String status = "";
            String tableIndex = "";
            NWValueInfo valInfo = new NWValueInfo();

            // want to set the default status of the link as absent in case the port can't be found in the table
            boolean bLinkPresent = false;

            // Ethernet port table: the link is present for any status except LINK_ABSENT, and
            // absent when the ifIndex has no row.
            while(req.nextGoodValue(PORT_IFINDEX,0,tableIndex,valInfo)){
                tableIndex = valInfo.getIndex();

                if (m_currentIfIndex.equals(valInfo.getValue())){
                    req.getValue(PORT_LINK_STATE,0,tableIndex,valInfo);
                    status = valInfo.getValue();
                    bLinkPresent = (status.equals(LINK_ABSENT) ? false : true);
                    return bLinkPresent;
                }
            }
            return bLinkPresent;
        }
    }



    /**
     * Stores -1 when the aging time is missing or is not an integer.
     */
    protected void setAddressAgingTimeout(NWRequest req){
        NWValueInfo valInfo = new NWValueInfo();
        if (req.getValue(AGING_TIMEOUT,0,TABLE_INDEX,valInfo)){
            try{
                m_addressAgingTimeout = Integer.valueOf(valInfo.getValue());
            }catch(Exception e){
                m_addressAgingTimeout = -1;
            }

        }else{
            m_addressAgingTimeout = -1;
        }
    }


    /**
     * Unit type and part-number properties are both keyed by the current card type.
     */
    protected String getUnitTypePropertyKey(int unit) {
        return m_moduleName;
    }


    protected String getUnitPartNumberPropertyKey(int unit) {
        return m_moduleName;
    }
}
