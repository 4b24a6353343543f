package com.calvavex.wsd.tns.server.models.topology.fdb;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DROctetString;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWUInt;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMTopologyElement;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class collects port to MAC address information from the dot1qTpFdb
 * table. The port information is obtained as ifIndex.
 */
public class NMStage1Dot1QFdbTopology extends NMStage1FdbTopology {
    // RFC2674 - dot1qTpFdbTable
    private static final String DOT1Q_FDB_PORT = "dot1qTpFdbPort";
    private static final String DOT1Q_VLAN_FDB_ID = "dot1qVlanFdbId";
    
    /**
     * Default constructor. Passes <code>true</code> to the parent
     * constructor to indicate that the RFC2674 dot1qTpFdbTable is
     * to be used.
     */
    public NMStage1Dot1QFdbTopology() {
        super(true);
    }
    
    /* (non-Javadoc)
     * @see com.calvavex.wsd.tns.server.models.topology.fdb.NMStage1FdbTopology#handleSnmpEvent(com.calvavex.wsd.tns.server.network.NWSnmpEvent)
     */
    public void handleSnmpEvent(NWSnmpEvent event) {
        boolean bSuccess = false;
        DRPortInfo [ ] defaultPortList = null;
        NWRequest currentRequest = event.getRequest();

        // Response to the dot1q FDB request.
        if (currentRequest != m_req) {

            // The MAC list must be filled before the callback reads it. The cache update, when
            // asked for, does not depend on it and only needs the same request.
            populateMacListFromDoq1QFdbTable(m_defaultMacList,currentRequest,m_portList);
            if (m_updateCache) updateCacheFromDot1QFdbTable(currentRequest);

            // Passing true reports that the FDB walk completed. The no-ports branch below passes
            // false.
            getPortConnDetailsCB(null,
                                 m_portList,
                                 m_defaultMacList,
                                 m_targetObj,
                                 m_targetData,
                                 m_queue,
                                 true,
                                 0);
            // Return here so that the FDB reply is not handled as a base response, which would
            // send another FDB request.
            return;
        }

        // Response to the base request.
        // get the list of currently enabled+connected ports as values of 
        // ifIndex for this node.
        // we can do this now because we have done walking the ifTable.
        defaultPortList = getConnectedPorts();

        // now process the list of enabled+connected ports for this node
        // depending on the context state and based on the value
        // found for <code>dot1qPvid</code> we remove the ports at 
        // which we specifically know (based on this vlan) that the system
        // management MAC address was seen.
        m_portList = getConnectedPortsforVLANs(m_portGroups, defaultPortList,m_req);

        // With no candidate ports the FDB walk is skipped and the callback runs straight away with
        // a null port list.
        if (m_portList != null) {
            // There is one MAC slot per candidate port, at the same array index as the port in
            // m_portList.
            m_defaultMacList = createMacList(m_portList.length);
            NWRequest req = createRequest();

            req.addAttribute(DOT1Q_FDB_PORT, 
                             -1,
                             "0", 
                             null,
                             0);

            // dot1qVlanFdbId is fetched in the same request so that getVLANIdFromFdbId can resolve
            // FDB IDs from the reply alone.
            req.addAttribute(DOT1Q_VLAN_FDB_ID, 
                             -1,
                             "0", 
                             null,
                             0);

            req.setRemoveZeroTableIndex();
            // The reply comes back through handleSnmpEvent with a request other than m_req.
            m_NWA.get(null, this, m_queue, req, null);
        }
        else
            getPortConnDetailsCB(null,
                                 m_portList,
                                 m_defaultMacList,
                                 m_targetObj,
                                 m_targetData,
                                 m_queue,
                                 false,
                                 0);
    }

    /**
     * This method utilizes the data returned in the SNMP request to populate
     * a data structure mapping the information into a port for which it was 
     * seen for purposes of identifying port->MAC address mappings.
     * 
     * @param macList   A DRMacAddress[] containing one object for each port
     * consumed by the ports in its corresponding index in portList. By using 
     * portList to find the index of any DRPortInfo and using that value we 
     * can find the DRMacAddress that corresponds with that value 
     * <p>
     * This is a bit of a complicated structure. The reason a list structure 
     * is used to contain a list of data is that it is used by other code 
     * in this class (ie, NMStage1FdbTopology.getPortConnDetailsCB) to scan 
     * a list of all possible MAC addresses that can be seen on the device in 
     * order to verify if there is a MAC address that is designated as a 
     * management MAC address for a previously discovered router.
     * <br/>
     * To get the NW Request object we need to parsed to get the actual MAC addr.
     * @param req       The SNMP request info
     * @param portList  The ports the MAC addresses are mapped to.
     */
    protected void populateMacListFromDoq1QFdbTable(DRMacAddress [ ] macList,
                                                    NWRequest req,
                                                    DRPortInfo[ ]    portList) {

        NWValueInfo valInfo = new NWValueInfo(); 
        String fdbPortNumber = "";
        // octet value that represents result from get.
        NWObjectID fdbIndex = new NWObjectID(new long[0]); 

        // Each call is given the index of the previous row, and the empty OID starts the walk at
        // the first row.
        while(req.nextValue(DOT1Q_FDB_PORT, 0, fdbIndex,
            valInfo)) {

            // The row index is the FDB ID followed by the six MAC octets, for example [5, 0, 17,
            // 34, 51, 68, 85] for FDB ID 5.
            fdbIndex = valInfo.getRawIndex();
            // The value is a dot1dBasePort number, not an ifIndex. It is translated through the
            // base request's dot1dBasePortIfIndex column.
            fdbPortNumber = valInfo.getValue();

            /*
             * Retrieve the corresponding ifIndex number from 
             * dot1dBasePortIfIndex which is index by dot1dBasePort.
             */
            NWValueInfo ifValInfo = new NWValueInfo();
            // First step is to get the port and store in NWObjectID
            if (m_req.getValue("dot1dBasePortIfIndex",
                0,
                fdbPortNumber,
                ifValInfo)) {

                // A non-numeric value throws NumberFormatException.
                int ifIndex = Integer.valueOf(ifValInfo.getValue());
                int arrayIndex = ifIndexToArrayIndex(portList,ifIndex);
                // FDB rows on ports outside portList are ignored.
                if (arrayIndex != -1) {
                    /*
                     * Check first that there is not another ieee address with 
                     * the same port number. If so set the ieee address as 
                     * MULTIPLE_MACADDR_SEEN so as to cross out that port from 
                     * the selection possibility.
                     *
                     * If the port has already been processed then the macList
                     * object with the same port index will have a valid MAC addr.
                     * If so we must ensure that the current macList value is
                     * set to multiple so we can cancel that port out for
                     * determining the connections.
                     */
                    if (macList[arrayIndex].compareTo(new DROctetString(NMTopologyElement.NO_MACADDR_SEEN)) == 0) {
                        // This assumes the index holds at least the FDB ID. With an empty index
                        // the array size would be negative.
                        long l[] = fdbIndex.getLongArray();
                        // chop the vlan ID off since MAC address here is only 48bits.
                        long [ ] macAddr = new long[l.length - 1];
                        System.arraycopy(l,1,macAddr,0,macAddr.length);
                        macList[arrayIndex].setValue(macAddr);
                    }
                    else {
                       // this means that more than one MAC address was seen 
                       // on the same port so in this case we cancel that 
                       // port at this time.
                       macList[arrayIndex].setValue(NMTopologyElement.MULTIPLE_MACADDR_SEEN);
                    }
                }
            }
        }
    }

    /**
     * This method utilizes the data returned in the SNMP request to populate
     * a data structure maintained in the topology cache with data defining
     * connection events discovered based on SNMP MIB data that identifies
     * port->MAC address mappings.
     * <br/>
     * This method has to parse the value in <code>dot1qVlanFdbId</code> and
     * map the VLAN ID to entries in the FDB table (based on the 
     * value found in <code>dot1qTpFdbPort</code>.
     * <br/>
     * After we identify the real VLAN ID corresponding with a value here
     * we can get the correct MAC address and <code>
     * dot1qTpFdbPort</code> values, use the port value to resolve to 
     * ifIndex which we can then resolve to a valid DRPortInfo
     * to set as a bridge table entry into the topology cache.
     * 
     * @param req       The SNMP request info
     */
    protected void updateCacheFromDot1QFdbTable(NWRequest req) {

        NMSizingInterface sizingIf = getSizingIf();
        // Without a sizing interface or cache nothing is stored, and the whole-table flag is left
        // unset.
        if (sizingIf == null || m_cache == null)
            return;

        //indicate that this contains a full bridge table 
        m_cache.setEntireBridgeTableCached(true);

        long[] l = null;
        DRPortInfo[] portList = null;
        Vector vect = new Vector();
        Enumeration enumContext = m_context.getItems();

        // This while loop is thru process multiple contexts. Each context
        // yields its own port list (portList) that is used to map the
        // FDB entries for that context.
        while(enumContext.hasMoreElements()) {
            String context = (String) enumContext.nextElement();
            portList = null;
 
            // "*" selects every port of the node. Any other context is resolved as a unit name.
            if (context.equals("*")) {
                portList = sizingIf.getAllPortsInfo();
            } else {
                DRUnitInfo unitInfo = sizingIf.getUnitInfo(context);

                if (unitInfo != null) {
                    portList = sizingIf.getPortsInfo(unitInfo);
                }
            }

            if (portList != null) {
                // now start processing the values of returned to set the 
                // actual fields.
                NWValueInfo valInfo = new NWValueInfo();
                String fdbPortNumber = "";
                NWObjectID fdbIndex = new NWObjectID(new long[0]);
    
                // The full FDB column is walked again for each context. A row whose port appears
                // in several contexts' lists is cached once per context.
                while(req.nextValue(DOT1Q_FDB_PORT, 0, fdbIndex, valInfo)) {
                    fdbIndex = valInfo.getRawIndex();
                    fdbPortNumber = valInfo.getValue();
                    // we want the FDB ID number inside the long array containing
                    // the MAC address defined in the fdbIndex variable.
                    l = fdbIndex.getLongArray();
         
                    // The key part of our logic here:  Use the ID found above as the
                    // value to look for in dot1qVlanFdbId.  If found then take 
                    // the VLAN ID of that particular dot1qVlanFdbId entry.
                    Integer vlanId = getVLANIdFromFdbId(req, l[0]);

                    // If we have a VLAN ID for the values then update the cache.
                    if ( vlanId != null) {

                        /*
                         * Retrieve the corresponding ifIndex number from 
                         * dot1dBasePortIfIndex which is index by dot1dBasePort.
                         */
                        NWValueInfo ifValInfo = new NWValueInfo();
                        // First step is to get the port and store in NWObjectID
                        if (m_req.getValue("dot1dBasePortIfIndex",
                                           0,
                                           fdbPortNumber,
                                           ifValInfo)) {
   
                                           int ifIndex = Integer.valueOf(ifValInfo.getValue());
                            int arrayIndex = ifIndexToArrayIndex(portList,ifIndex);
                            if (arrayIndex != -1) {
    
                                // get the MAC address compnonent which is left over once
                                // we remove the FDB ID. 
                                long l2[] = fdbIndex.getLongArray();
                                // Dropping the leading FDB ID leaves the six MAC octets, e.g. [5,
                                // 0, 17, 34, 51, 68, 85] becomes [0, 17, 34, 51, 68, 85].
                                long [ ] macAddr = new long[l2.length - 1];
                                System.arraycopy(l2,1,macAddr,0,macAddr.length);

                                // Now set the port and MAC address to our cache object.
                                DRMacAddress mac = new DRMacAddress();
                                mac.setValue(macAddr);
                                m_cache.setCacheInfo(mac,portList[arrayIndex],vlanId);
                            }
                        }
                    }
                }
            }
        }
    }

    /** 
     * This method locates and returns the VLAN ID from within any 
     * value returned for dot1qVlanFdbId that matches the input value.
     * Put another way, this method locates and returns the VLAN ID 
     * from within the table entries of dot1qVlanFdbId that is 
     * defined by the value that is input.
     * <br/>
     * This method essentially walks the dot1qVlanFdbId table and compares
     * the value returned with the input value.  If there is a match then 
     * that VLAN ID is returned.
     *
     * @param req       The SNMP request info
     * @param id        A value matching the configured value for 
     * dot1qVlanFdbId.
     * @return the found VLAN ID, or <code>null</code> if none matches.
     */
    private Integer getVLANIdFromFdbId(NWRequest req, long id) {

        Integer vlanId = null;

        // One time sets: this is to track the current table index walking 
        // thru the list.
        NWObjectID vlanCurrentTableIndex = new NWObjectID(new long[0]);
        NWValueInfo vlanFdbIdVal = new NWValueInfo();

        // This loop walks the dot1qVlanFdbId table looking for the entry
        // whose value matches the input FDB ID.
        while(req.nextValue( DOT1Q_VLAN_FDB_ID, 0, 
                             vlanCurrentTableIndex, vlanFdbIdVal)) {

            // Advance the walk position so the next call returns the following row.
            vlanCurrentTableIndex = vlanFdbIdVal.getRawIndex();

            // In order to make sure we get the correct values from the table
            // for any data field we need to make sure we take the value field 
            // as an NWUInt, as dot1qVlanFdbId is an Unsigned32.  We use the value here (set above
            // as vlanFdbIdVal) to get the actual value for dot1qVlanFdbId.
            NWUInt vlanFdbId = (NWUInt) vlanFdbIdVal.getRawValue();

            // A row without a value matches no FDB ID.
            if (vlanFdbId != null && vlanFdbId.getLong() == id ) {

                // Get the VLAN ID from the OID index value of the 
                // matching dot1qVlanFdbId entry.
                long[] index = vlanCurrentTableIndex.getLongArray();

                // The dot1qVlanCurrentTable index is (dot1qVlanTimeMark, dot1qVlanIndex), so
                // index[1] is the VLAN. For example, [0, 10] gives VLAN 10.
                vlanId = new Integer((int) index[1]);
                // The first matching row wins, and any later VLANs sharing the same FDB ID are not
                // returned.
                break;
            } 
        }
                                 
        // Null when no row matches, and the caller then skips the FDB entry.
        return vlanId;
    }
}
