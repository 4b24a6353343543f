package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.network.NWDisplayString;
import com.calvavex.wsd.tns.server.network.NWObjectID;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An implementation of the RMON Host table.
 */
public class HostTable extends RMONDataSource implements HostTableHome {

    private DRPortInfo m_port; //the port being monitored
    /**
     * Maps each listener to the MAC OIDs it asked for, which are keys into m_rowData.
     */
    private Hashtable m_macOIDs = new Hashtable(5);

    private final static SNMPOID STATUS = new SNMPOID("hostControlStatus");
    private final static SNMPOID OWNER = new SNMPOID("hostControlOwner");
    private final static SNMPOID DATA_SOURCE = new SNMPOID("hostControlDataSource");

    //private OID used for querying the rowstatus.
    private SNMPOID m_statusOID = null;

    /**
     * Constructor used by the Home interface.
     */
    public HostTable() {
        super(STATUS);
    }

    /**
     * Constructor used by the create/find routines.
     */
    private HostTable(DRIpAddress addr, DRMgmtInfo mgmtInfo, DRPortInfo port, long controlIndex) {
        super(addr, mgmtInfo, STATUS, controlIndex);
        m_port = port;
    }

    /**
     * Create a new RMON hostControlTable entry.
     * @param addr DRIpAddress
     * @param mgmtInfo DRMgmtInfo
     * @param port DRPortInfo
     * @param client RMONDataSourceHomeCallback
     */
    public void create(DRIpAddress addr, DRMgmtInfo mgmtInfo, DRPortInfo port, RMONDataSourceHomeCallback client) {
        initializeCreateOperation();

        m_address = addr;
        m_mgmtInfo = mgmtInfo;
        m_port = port; 
        m_homeClients.addElement(client);

        // The owner and the data source (ifIndex.N for the port) are set together when the control
        // row is created.
        SNMPVarBind[] vbs = new SNMPVarBind[2];

        //hostControlOwner
        NWDisplayString owner = new NWDisplayString();
        owner.setValue(OWNER_STRING);
        vbs[0] = new SNMPVarBind(OWNER,owner);
        
        //hostControlDataSource
        SNMPOID dataSource = new SNMPOID("ifIndex");
        dataSource.append(port.getIfIndex());
        vbs[1] = new SNMPVarBind(DATA_SOURCE,dataSource);

        createControlTable(vbs,null,client);
    }

    public void find(DRIpAddress addr, DRMgmtInfo mgmtInfo, DRPortInfo port, RMONDataSourceHomeCallback client) {
        initializeFindOperation();

        m_address = addr;
        m_mgmtInfo = mgmtInfo;
        m_port = port; 
        m_homeClients.addElement(client);

        //check the table of known data sources to see if there is one that matches the specified port.  
        if(port != null) {
            m_dataSourcesFound.removeAllElements();

            Enumeration e = getDataSources();
            if(e != null) {
                while(e.hasMoreElements()) {
                    HostTable dataSource = (HostTable)e.nextElement();
                    // Known sources are matched on ifIndex only.
                    if(dataSource.m_port.getIfIndex() == port.getIfIndex()) {
                        m_dataSourcesFound.addElement(dataSource);
                    }
                }
            }

            // A cached match answers the find without any SNMP query.
            if(!m_dataSourcesFound.isEmpty()) {
                finishedFindOperation(null);
                return;
            }
        }

        //we don't currently have a known data source, so let's go looking through the control table.
        SNMPVarBind[] vbs = new SNMPVarBind[1];

        //build the starting OID to send with the partial index.
        SNMPOID dataSource = new SNMPOID("ifIndex");
        // A null port skips the cache search and leaves the ifIndex off the starting OID.
        if(port != null) {
            dataSource.append(port.getIfIndex());
        }

        vbs[0] = new SNMPVarBind(DATA_SOURCE,dataSource);

        findControlTable(vbs,client);
    }

    protected RMONDataSource foundControlTableEntry(SNMPVarBind[] params) {
        //1st vb should contain the Data Source OID which will be the last element in the OID.
        long[] dataSourceOID = params[0].getOID().getLongArray();
        // The control index is the last sub-identifier of the returned hostControlDataSource OID.
        long index = dataSourceOID[dataSourceOID.length-1];

        return new HostTable(m_address,m_mgmtInfo,m_port,index);
    }

    protected RMONDataSource createdControlTableEntry() {
        // The newly created row's index is the first sub-identifier of m_controlIndex.
        return new HostTable(m_address,m_mgmtInfo,m_port,m_controlIndex.getLongArray()[0]);
    }

    /**
     * Get the index OIDs for the specified listener.  If the listener is not a
     * HostTableListener or supplies no MAC addresses, an array with just the
     * controlIndex in it is returned.  Otherwise, we will generate an index 
     * OIDs array that has a separate index for each MAC address specified by 
     * the client, of the form:
     *          controlIndex.macLength.macByte1. ... .macByteN
     * The MAC address part is used as the local row ID.
     * @param listener PolledDataListener
     * @return SNMPOID[]
     */
    protected SNMPOID[] getIndicesForClient(PolledDataListener listener) {
        SNMPOID[] indices;

        indices = new SNMPOID[1];
        indices[0] = m_controlIndex;

        if(!(listener instanceof HostTableListener)) {
            return indices;
        }

        HostTableListener client = (HostTableListener)listener;
        DRMacAddress[] macAddrs = client.getMACAddresses();

        if(macAddrs == null || macAddrs.length == 0) {
            return indices;
        }

        indices = new SNMPOID[macAddrs.length];

        // Sized from the first address only. A later address longer than the first would overflow
        // this array.
        long[] temp = new long[macAddrs[0].getValue().length];
        SNMPOID[] macOIDs = new SNMPOID[macAddrs.length];
        // Replaces any earlier list for this listener. responseReceived uses it to pick the rows
        // each listener receives.
        m_macOIDs.put(listener,macOIDs);

        //run the list of MAC Address and create unique IDs for each one.
        for(int i=0;i<macAddrs.length;i++) {

            for(int j=0;j<macAddrs[i].getValue().length;j++) {
                //manually recalculate the byte since Java bytes only range from -128 to 127.
                if(macAddrs[i].getValue()[j] < 0) {
                    // Converts a signed byte to an unsigned OID sub-identifier, e.g. -1 becomes
                    // 255 and -85 becomes 171.
                    temp[j] = 256 + macAddrs[i].getValue()[j];
                } else {
                    temp[j] = macAddrs[i].getValue()[j];
                }
            }

            //create this entry's id starting with the index
            indices[i] = (SNMPOID)m_controlIndex.clone();

            //append the length to the id
            indices[i].append(macAddrs[i].getValue().length);

            //append the MAC address itself to the id
            SNMPOID macOID = new SNMPOID(temp);
            macOIDs[i] = macOID;
            indices[i].append(macOID);

            //if we have not already encountered this MAC, then put a new row on image. 
            if(m_rowData.get(macOID) == null) {
                // A MAC requested by several listeners shares one row, so existing counters and
                // their history are kept.
                m_rowData.put(macOID,new HostTableEntryImpl(macAddrs[i],this));
            }
        }

        return indices;
    }

    /**
     * Process the response received and distribute the data to the clients.
     * @param response SNMPPDU
     * @param nextRequest SNMPPDU
     */
    public void responseReceived(SNMPPDU response, SNMPPDU nextRequest) {
        PendingRequest pendingReq = null;
        Enumeration e = m_pendingRequests.elements();
        while(e.hasMoreElements()) {
            pendingReq = (PendingRequest)e.nextElement();
            if(pendingReq.m_request == response) {
                break;
            }
        }

        int statusOIDIndex = 0;

        //Check the status of the rowstatus before continuing (2 = noSuchName).
        if((response.getErrorStatus()) == SNMPPDU.SNMP_ERR_NOSUCHNAME) {
            //go through and see if we got a value for the rowstatus from the agent.
            //If not, then the data source is deleted.
            for(int i = 0;i<response.getVarBinds().size();i++) {
                SNMPVarBind vb = (SNMPVarBind)response.getVarBinds().elementAt(i);
                if((vb.getOID().compareTo(m_statusOID)) == 0) {
                    if((vb.getValue() == null)) {
                        //data source has been deleted.  
                        //Let's remove ourselves as a listener for this data source.
                        Enumeration l = m_listeners.elements();
                        while(l.hasMoreElements()) {
                            PolledDataListener listener = (PolledDataListener)l.nextElement();
                            listener.dataPollingError(new DataSourceDeletedException(false));
                        }
                        removeAllListeners();
                        return;
                    }

                    // Remembers where the status varbind sits so the data loop below skips it.
                    statusOIDIndex = i;
                    break;
                }
            }
        } else {
            // Any other error ends this request here, and its listeners are not sent data.
            if(processAnyResponseErrors(response,pendingReq.m_listeners)) {
                m_pendingRequests.removeElement(pendingReq);
                return;
            }
        }

        //process all the values received, but skip the status.
        long[] macAddr = new long[6];
        for(int i=0;i<response.getVarBinds().size();i++) {
            if(i == statusOIDIndex) {
                continue;
            }

            SNMPVarBind vb = (SNMPVarBind)response.getVarBinds().elementAt(i);
            // A varbind with no value means the agent has nothing for that MAC. Its row and poll
            // index are dropped.
            if(vb.getValue() != null) {

                //get the MAC address from the received data so we can find the row data
                long[] temp = vb.getOID().getLongArray();
                for(int j=0;j<6;j++) {
                    // Responses are indexed controlIndex.length.mac, so the MAC is taken as the
                    // last six sub-identifiers. This assumes six-byte addresses and must match the
                    // index form built in getIndicesForClient.
                    macAddr[j] = temp[(temp.length - 6) + j];
                }

                SNMPOID macOID = new SNMPOID(macAddr);
                HostTableEntryImpl row = (HostTableEntryImpl)m_rowData.get(macOID);
                Enumeration rowVals = row.elements();
                while(rowVals.hasMoreElements()) {
                    Object nextVal = rowVals.nextElement();
                    if(!(nextVal instanceof MIBDataValue)) {
                        continue;
                    }

                    MIBDataValue val = (MIBDataValue)nextVal;
                    // The varbind updates the first column whose OID prefixes it, stamped with the
                    // response's sysUpTime.
                    if(vb.getOID().startsWith(val.getOID())) {
                        val.update(vb,response.getSysUpTime());
                        break;
                    }
                }

            } else {
                //no value for this MAC address, so drop its row and index.
                processInvalidMACAddr(vb.getOID());
            }
        }

        //notify the listeners
        Vector clientData = new Vector();

        Enumeration l = pendingReq.m_listeners.elements();
        while(l.hasMoreElements()) {
            PolledDataListener listener = (PolledDataListener)l.nextElement();

            //get the list of MAC addresses that this client wants.
            SNMPOID[] macOIDs = (SNMPOID[])m_macOIDs.get(listener);
            // Listeners that gave no MAC addresses are never sent newData.
            if(macOIDs == null) {
                continue;
            }

            // The vector and result set are reused for each listener, so a listener sees its rows
            // only during its newData call.
            clientData.removeAllElements();
            for(int i=0;i<macOIDs.length;i++) {
                Object row = m_rowData.get(macOIDs[i]);
                if(row != null) {
                    clientData.addElement(row);
                }
            }

            m_resultSet.setIterator(clientData.elements());
            listener.newData(m_resultSet);
        }

        m_pendingRequests.removeElement(pendingReq);
    }

    private void processInvalidMACAddr(NWObjectID invalidOid) {
        //get the MAC address from the received data so we can find the row data
        long[] temp = invalidOid.getLongArray();
        long[] macAddr = new long[6];
        for(int i=0;i<6;i++) {
            macAddr[i] = temp[(temp.length - 6) + i];
        }
        SNMPOID macOID = new SNMPOID(macAddr); 

        //remove the row
        m_rowData.remove(macOID);

        //remove the index from any listener that requested it.
        Enumeration e = m_listenerInfo.elements();
        while(e.hasMoreElements()) { 
            ListenerInfo info = (ListenerInfo)e.nextElement();
            for(int i=0;i<info.m_oids.size();i++) {
                NWObjectID oid = (NWObjectID)info.m_oids.elementAt(i);
                // Only the first matching index per listener is removed.
                if(invalidOid.compareTo(oid) == 0) {
                    info.m_oids.removeElementAt(i);
                    break;
                }
            }
        }
    }

    /**
     * Process and build the PDU for a new request.  A new listener has been added
     * and we are about to send out a new request on behalf of it.
     * @param req SNMPPDU
     */
    public void getNewRequest(SNMPPDU req) {
        super.getNewRequest(req);
        // An empty request gets no status varbind, so the status is never polled on its own.
        if(!req.isEmpty()) {
            if(m_statusOID == null) {
                // Built once as hostControlStatus.controlIndex and reused for every later request.
                m_statusOID = (SNMPOID)STATUS.clone();
                m_statusOID.append(m_controlIndex);
            }
            // Putting the status varbind first keeps it at position 0. That is the index
            // statusOIDIndex defaults to when no noSuchName scan moves it, so the data loop skips
            // it.
            req.getVarBinds().insertElementAt(new SNMPVarBind(m_statusOID),0);
        }
    }

    /**
     * Utilization for one host row, derived from that row's counter deltas and the monitored
     * port's speed and duplex mode.
     */
    class HostUtilization extends NetworkDataValue {

        private UtilizationCalculator m_calculator;
        private PortUtilization m_value = new PortUtilization();
        private long m_portSpeed = 0;
        private HostTableEntryImpl m_rowData; 

        public HostUtilization(ColumnDesc desc, HostTableEntryImpl row) {
            super(desc);
            m_rowData = row;
            m_calculator = UtilizationCalculatorFactory.getCalculator(m_port);
            m_portSpeed = m_port.getEgressSpeed();
            // A speed of -1 is replaced by 10000000 so the calculator always gets a positive
            // speed.
            m_portSpeed = (m_portSpeed != -1) ? m_portSpeed : 10000000;
            m_value.setFullDuplex(m_port.getDuplexMode() == 1);
        }

        /**
         * Get the current value.
         * @return PortUtilization
         */
        public PortUtilization getValue() {
            // The packets-in time delta, scaled by 100, serves as the time base for all three
            // results.
            double timeDelta = (m_rowData.getPktsIn().getTimeDelta() * 100.0);
            m_value.setOutValue(m_calculator.calculateUtilization(m_portSpeed,m_rowData.getOctetsIn().getDelta(),m_rowData.getPktsIn().getDelta(),true,timeDelta)); 
            m_value.setInValue(m_calculator.calculateUtilization(m_portSpeed,m_rowData.getOctetsOut().getDelta(),m_rowData.getPktsOut().getDelta(),true,timeDelta)); 
            // Total utilization uses the summed in and out deltas of octets and packets.
            m_value.setValue(m_calculator.calculateUtilization(m_portSpeed,m_rowData.getOctetsIn().getDelta() + m_rowData.getOctetsOut().getDelta(),m_rowData.getPktsIn().getDelta() + m_rowData.getPktsOut().getDelta(),true,timeDelta)); 

            return m_value;
        }

        /**
         * Get a human-readable string representation of this value.
         * @return String
         */
        public String toString() {
            return "Utilization = " + getValue();
        }
    }

    /**
     * One row per MAC address, holding the host counters plus a derived utilization value.
     */
    class HostTableEntryImpl extends NetworkDataRowImpl implements HostTableEntry {

        private DRMacAddress m_address;

        HostTableEntryImpl(DRMacAddress addr, MIBDataSource src) {
            super(HostTable.this);
            m_address = addr;

            add(new Counter32(InOctets));
            add(new Counter32(InPkts));
            add(new Counter32(OutBroadcastPkts));
            add(new Counter32(OutErrors));
            add(new Counter32(OutMulticastPkts));
            add(new Counter32(OutOctets));
            add(new Counter32(OutPkts));
            // Added after the counters, whose deltas it reads when evaluated.
            add(new HostUtilization(Utilization,this));
        }


        public Counter getInOctets() {
            return (Counter)getValue(InOctets);
        }

        public Counter getInPkts() {
            return (Counter)getValue(InPkts);
        }

        public Counter getOutBroadcastPkts() {
            return (Counter)getValue(OutBroadcastPkts);
        }

        public Counter getOutErrors() {
            return (Counter)getValue(OutErrors);
        }

        public Counter getOutMulticastPkts() {
            return (Counter)getValue(OutMulticastPkts);
        }

        public Counter getOutOctets() {
            return (Counter)getValue(OutOctets);
        }

        public Counter getOutPkts() {
            return (Counter)getValue(OutPkts);
        }

        public DRMacAddress getAddress() {
            return m_address;
        }

        public PortUtilization getUtilization() {
            return ((HostUtilization)getValue(Utilization)).getValue();
        }

        Counter32 getOctetsIn() {
            return (Counter32)getValue(InOctets);
        }

        Counter32 getPktsIn() {
            return (Counter32)getValue(InPkts);
        }

        Counter32 getOctetsOut() {
            return (Counter32)getValue(OutOctets);
        }

        Counter32 getPktsOut() {
            return (Counter32)getValue(OutPkts);
        }
    }
}
