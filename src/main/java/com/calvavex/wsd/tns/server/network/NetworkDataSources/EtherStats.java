package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRComparable;
import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.network.NWDisplayString;
import com.calvavex.wsd.tns.server.network.NWInteger;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class EtherStats extends RMONDataSource implements EtherStatsHome { 

    protected EtherStatsEntryImpl m_dataRow = null;
    protected DRInterfaceIfc     m_interface;

    //management types
    protected boolean       m_deviceSupportsHCRMON = false;

    //temporary storage
    protected Vector        m_clientSizingInfo;
    protected Vector        m_controlTableEntriesFound;

    //OIDs of interest to this class
    protected static final SNMPOID STATUS = new SNMPOID("etherStatsStatus");
    protected static final SNMPOID OWNER = new SNMPOID("etherStatsOwner");
    protected static final SNMPOID DATA_SOURCE = new SNMPOID("etherStatsDataSource");
    protected static final SNMPOID OPERATIONAL = new SNMPOID("ifOperStatus");
  
    //template row for control table entries found 
    private static final EtherStatsEntryImpl s_templateRow = new EtherStatsEntryImpl();
    static {
        s_templateRow.add(new Counter32(EtherStatsEntry.Octets));
        s_templateRow.add(new Counter32(EtherStatsEntry.Pkts));
        s_templateRow.add(new Counter32(EtherStatsEntry.Pkts64Octets));
        s_templateRow.add(new Counter32(EtherStatsEntry.Pkts65to127Octets));
        s_templateRow.add(new Counter32(EtherStatsEntry.Pkts128to255Octets));
        s_templateRow.add(new Counter32(EtherStatsEntry.Pkts256to511Octets));
        s_templateRow.add(new Counter32(EtherStatsEntry.Pkts512to1023Octets));
        s_templateRow.add(new Counter32(EtherStatsEntry.Pkts1024to1518Octets));
        s_templateRow.add(new Counter32(EtherStatsEntry.BroadcastPkts));
        s_templateRow.add(new Counter32(EtherStatsEntry.Collisions));
        s_templateRow.add(new Counter32(EtherStatsEntry.CRCAlignErrors));
        s_templateRow.add(new Counter32(EtherStatsEntry.Fragments));
        s_templateRow.add(new Counter32(EtherStatsEntry.Jabbers));
        s_templateRow.add(new Counter32(EtherStatsEntry.MulticastPkts));
        s_templateRow.add(new Counter32(EtherStatsEntry.OversizePkts));
        s_templateRow.add(new Counter32(EtherStatsEntry.UndersizePkts));
        s_templateRow.add(new Counter32(EtherStatsEntry.Errors));
        s_templateRow.add(new Counter32(EtherStatsEntry.Nonunicast));
        s_templateRow.add(new Utilization(EtherStatsEntry.Utilization));
        s_templateRow.add(new Operational(EtherStatsEntry.Operational));
    }

    //temporary storage
    private static final Vector s_tempVector = new Vector();
    private static final Hashtable s_tempHashtable = new Hashtable(1);

    public EtherStats() {
        super(STATUS);
    } 

    protected EtherStats(DRIpAddress addr, DRMgmtInfo mgmtInfo, 
                         DRInterfaceIfc monitoredInterface, long controlIndex) {
        this(addr, mgmtInfo, monitoredInterface, controlIndex, true);
    }

    protected EtherStats(DRIpAddress addr, DRMgmtInfo mgmtInfo, 
                         DRInterfaceIfc monitoredInterface, long controlIndex,
                         boolean initDataRow) {
        super(addr, mgmtInfo, STATUS, controlIndex);
 
        //store the monitored interface
        m_interface = monitoredInterface;
   
        // Passing false leaves m_dataRow null and registers no row under this control index. The
        // caller must then install its own row before responses arrive.
        if(initDataRow){
            // Each instance gets its own row copied from the shared template, with its values
            // bound to this source. Utilization relies on that binding to reach the interface.
            m_dataRow = new EtherStatsEntryImpl(this, s_templateRow);
            m_rowData.put(m_controlIndex, m_dataRow);
        }       
    }

    public void create(DRIpAddress addr, DRMgmtInfo mgmtInfo, 
                       DRInterfaceIfc monitoredInterface, boolean deviceSupportsHCRMON,
                       RMONDataSourceHomeCallback client) {

        //sanity check
        initializeCreateOperation();

        //store the data for later creation
        m_address = addr;
        m_mgmtInfo = mgmtInfo;
        m_interface = monitoredInterface;
        m_deviceSupportsHCRMON = deviceSupportsHCRMON;
        m_homeClients.addElement(client);

        //create the row template
        SNMPVarBind[] vbs = new SNMPVarBind[2];

        NWDisplayString owner = new NWDisplayString();
        owner.setValue(OWNER_STRING);
        vbs[0] = new SNMPVarBind(OWNER, owner);

        // The data source value is ifIndex plus the interface index. Interface 3 gives ifIndex.3.
        SNMPOID dataSource = new SNMPOID("ifIndex");
        dataSource.append(monitoredInterface.getIfIndex());
        vbs[1] = new SNMPVarBind(DATA_SOURCE, dataSource); 

        //create the control table entry
        createControlTable(vbs, null, client);
    }

    public void find(DRIpAddress addr, DRMgmtInfo mgmtInfo, 
                     DRInterfaceIfc monitoredInterface, boolean deviceSupportsHCRMON,
                     RMONDataSourceHomeCallback client){
   
        //santiy check
        initializeFindOperation();

        //store the data for later creation
        m_address = addr;
        m_mgmtInfo = mgmtInfo;
        m_interface = monitoredInterface;
        m_deviceSupportsHCRMON = deviceSupportsHCRMON;
        m_homeClients.addElement(client);

        //check if a data source is already found - if so we just call back
        //immediately (and we don't want to explicitly create one)
        if((monitoredInterface != null) && matchingDataSourceAlreadyKnown()){
            finishedFindOperation(null);
            return;
        }

        //define the search criteria for a control table entry
        SNMPVarBind[] vbs = new SNMPVarBind[1];
        SNMPOID dataSource = new SNMPOID("ifIndex");
        dataSource.append(monitoredInterface.getIfIndex());
        vbs[0] = new SNMPVarBind(DATA_SOURCE, dataSource);

        //remember the client's search criteria
        ClientSizingInfo info = new ClientSizingInfo(client, vbs, monitoredInterface);

        //perform the search
        if(m_clientSizingInfo == null) m_clientSizingInfo = new Vector(5);
        m_clientSizingInfo.addElement(info);
        EtherStatsSizing sizer = new EtherStatsSizing();
        // The same lock covers the indexOf test here and the addElement inside go(). That means
        // two concurrent finds to one device cannot both start a search.
        synchronized (s_finders) {            
            int index = s_finders.indexOf(sizer);
            // EtherStatsSizing.equals compares only the device address. A second find to the same
            // device while a search is running therefore joins that search. Its info moves from
            // this object to the running sizer's outer instance, and that instance calls the
            // client back when the walk ends.
            if(index != -1){

                //there is already a finder for this info
                if(m_clientSizingInfo != null) m_clientSizingInfo.removeElement(info);
                m_homeClients.removeElement(client);
                sizer = (EtherStatsSizing)s_finders.elementAt(index);
                sizer.addClient(info);

            } else {
                //a new finder
                sizer.go();
            }        
        }
    }

    protected RMONDataSource foundControlTableEntry(SNMPVarBind[] params){

        // The control index is the last sub-identifier of the first returned varbind's OID. A
        // data-source OID ending in .7 gives index 7, so the new source polls row 7 of the
        // etherStats table.
        long[] dataSourceOID = params[0].getOID().getLongArray();
        long index = dataSourceOID[dataSourceOID.length - 1];

        //add a data source for the existing control table element
        if(m_deviceSupportsHCRMON && 
         (m_interface.getEgressSpeed() >= 1000000000L)){
            // The new source keeps this object's address, management info and interface.
            return new EtherStatsHC(m_address, m_mgmtInfo, m_interface, index);
        } else {
            return new EtherStats(m_address, m_mgmtInfo, m_interface, index);
        }

    }

    protected RMONDataSource createdControlTableEntry(){

        //add a data source for the created control table element
        if(m_deviceSupportsHCRMON && 
         (m_interface.getEgressSpeed() >= 1000000000L)){
            return new EtherStatsHC(m_address, m_mgmtInfo, m_interface, 
                                    m_controlIndex.getLongArray()[0]);
        } else {
            return new EtherStats(m_address, m_mgmtInfo, m_interface, 
                                   m_controlIndex.getLongArray()[0]);
        }
    }

    /**
     * Returns the single OID for this table. No matter what the client.
     */
    protected SNMPOID[] getIndicesForClient(PolledDataListener client){

        //all clients want the same thing (this control index)
        SNMPOID[] indices = new SNMPOID[1];
        indices[0] = m_controlIndex;
        return indices;
    }

    public void responseReceived(SNMPPDU response, SNMPPDU nextRequest) {

        PendingRequest pendingReq = null;
        Enumeration e = m_pendingRequests.elements();
        while(e.hasMoreElements()){
            pendingReq = (PendingRequest)e.nextElement();
            if(pendingReq.m_request == response){
                break;
            }
        }

        //check for errors and error handling
        if(processAnyResponseErrors(response, pendingReq.m_listeners)){
            m_pendingRequests.removeElement(pendingReq);
            return;
        }

        //update the values
        s_tempVector.clear();
        e = pendingReq.m_listeners.elements();
        while(e.hasMoreElements()){
            PolledDataListener listener = (PolledDataListener)e.nextElement();

            //go through all of the columns of the data source and see
            //if this listener wants them 
            for(int i=0; i < listener.getColumns().length; i++){

                MIBColumnDesc col = (MIBColumnDesc)listener.getColumns()[i];
                if(s_tempVector.contains(col) == false){

                    //first time we've seen this
                    s_tempVector.addElement(col);

                    MIBDataValue value = 
                        (MIBDataValue)m_dataRow.getColumnInstance(col);
                    value.update(response.getVarBinds(), response.getSysUpTime());
                }
            }

            //notify the client
            m_resultSet.setIterator(m_rowData.elements());
            listener.newData(m_resultSet);
        }

        m_pendingRequests.removeElement(pendingReq);

    }

    public boolean equals(Object obj) {

        // Two EtherStats sources are equal when they are on the same device and their interfaces
        // report the same ifIndex. A finder has no control index yet, so super.equals is not
        // used. Both m_interface fields must be non-null.
        if(obj instanceof EtherStats == false){
            return false;
        }

        //we need to match the addresses and the interface indices
        EtherStats dataSource = (EtherStats)obj;
        return m_address.equals(dataSource.m_address)
            && m_interface.getIfIndex() == dataSource.m_interface.getIfIndex();
    }

    /**
     * We need to tweak the OIDs of the operational OID that the dataValue 
     *  uses to find its content.
     */
    protected SNMPOID[] getOIDsForClient(PolledDataListener client){

        // The operational column is read from the interface table and needs the monitored ifIndex
        // appended. Only the first matching OID is replaced. OPERATIONAL is cloned so the shared
        // static OID is never extended.
        SNMPOID[] oids = super.getOIDsForClient(client);
        for(int i=0; i < oids.length; i++){
            if(oids[i].startsWith(OPERATIONAL)){
                SNMPOID oid = (SNMPOID)OPERATIONAL.clone();
                oid.append(m_interface.getIfIndex());
                oids[i] = oid;
                break;
            }
        }
        return oids;
    }


    protected void finishedFindOperation(Exception error){

        //check for error
        if(error != null){

            super.finishedFindOperation(error);

            //release resources
            if(m_clientSizingInfo != null) m_clientSizingInfo.removeAllElements();
            m_clientSizingInfo=null;

            if(m_controlTableEntriesFound != null) m_controlTableEntriesFound.removeAllElements();
            m_controlTableEntriesFound=null;

            return;
        }

        //check for exisiting data sources and callback those clients
        //immediately
        if(m_dataSourcesFound != null && m_dataSourcesFound.size() != 0) {

            //callback any clients with the found data sources            
            super.finishedFindOperation(error);

            //release resources
            if(m_clientSizingInfo != null) m_clientSizingInfo.removeAllElements();
            m_clientSizingInfo=null;

            if(m_controlTableEntriesFound != null) m_controlTableEntriesFound.removeAllElements();
            m_controlTableEntriesFound=null;

            return;
        }

        //no clients outstanding now
        m_homeClients.removeAllElements();

        //go through control tables entries found - match them up with interfaces and call back clients
        s_tempHashtable.clear();
        if(m_controlTableEntriesFound != null){
            for(int i=0; i < m_controlTableEntriesFound.size(); i++){   

                SNMPVarBind[] controlTableVBs = 
                        (SNMPVarBind[])m_controlTableEntriesFound.elementAt(i);
                NetworkDataSource src = foundControlTableEntry(controlTableVBs);
                // The key is the varbind array itself. Java arrays hash and compare by identity,
                // so the lookup below only finds the same array instances taken from
                // m_controlTableEntriesFound.
                s_tempHashtable.put(controlTableVBs, src);
            }
        }


        if(m_clientSizingInfo == null) return; // no clients outstanding
        Enumeration e=m_clientSizingInfo.elements();
        ClientSizingInfo clientInfo;
        Vector matchingEntries = new Vector();
        //go through each of the client search entries 
        while(e.hasMoreElements()){

            //clear out matching results
            matchingEntries.removeAllElements();

            //see which entries match this clients criteria and return them
            clientInfo = (ClientSizingInfo)e.nextElement();
            RMONDataSourceHomeCallback client = clientInfo.m_client;
            SNMPVarBind[] controlTableVBs = clientInfo.m_controlTableVBs;
            if(m_controlTableEntriesFound != null){
                for(int i=0; i < m_controlTableEntriesFound.size(); i++) {

                    // go through the list until we find one that matches our criteria
                    SNMPVarBind[] vbs = (SNMPVarBind[])m_controlTableEntriesFound.elementAt(i);

                    boolean matches = true;
                    for(int j=0; j < vbs.length; j++){

                        //find the matching critera (if any)
                        int k=0;
                        // For each returned varbind, find the client criterion whose OID is a
                        // prefix of it.
                        for(k=0; k < controlTableVBs.length; k++){
                            if(vbs[j].getOID().startsWith(controlTableVBs[k].getOID())){
                                break;
                            }
                        }

                        //check if it matches the values of our target
                        DRComparable value;
                        // A criterion with a null value accepts any value. Otherwise the returned
                        // value must compare equal, so entries on other interfaces are dropped.
                        if(controlTableVBs[k].getValue() != null){
                            value = (DRComparable)vbs[j].getValue();
                            if(value.compareTo(controlTableVBs[k].getValue()) != 0){
                                matches = false;
                                break;
                            }
                        }
                    }

                    //good its a match!
                    if(matches){
                        EtherStats dataSrc = (EtherStats)s_tempHashtable.get(vbs);
                        // The found source takes the interface of the client it is returned to.
                        dataSrc.m_interface = clientInfo.m_interface;
                        matchingEntries.addElement(dataSrc);
                    }
                }
            }

            //send the results to the clients 
            NetworkDataSource[] temp = new NetworkDataSource[matchingEntries.size()];
            matchingEntries.copyInto(temp);
            client.dataSourceFound(temp, null);
        }

        //release resources
        if(m_clientSizingInfo != null) m_clientSizingInfo.removeAllElements();
        m_clientSizingInfo=null;

        if(m_controlTableEntriesFound != null) m_controlTableEntriesFound.removeAllElements();
        m_controlTableEntriesFound=null;

    }

    //class defining how to perform an etherStats control table search
    class EtherStatsSizing extends ControlTableOperation implements SNMPClient{

        protected void addClient(ClientSizingInfo info){

            // This state belongs to the enclosing EtherStats instance, which is the one that
            // finishes the search.
            if(m_homeClients == null){
                m_homeClients = new Vector(1,1);
            }     
            m_homeClients.addElement(info.m_client);

            if(m_clientSizingInfo == null){
                m_clientSizingInfo = new Vector();
            }
            m_clientSizingInfo.addElement(info);
        }

        public boolean equals(Object obj){

            //check the type
            if(obj instanceof EtherStatsSizing == false) 
                return false;

            //correct type - check if they have the same addresses
            EtherStatsSizing op = (EtherStatsSizing)obj;
            if(m_address.equals(op.getAddress()) == false){
                return false;
            }

            //we match (interfaces are not compared)
            return true;            

        }

        public void go(){

            //add ourselves to the finder list
            s_finders.addElement(this);

            //set up the snmp session as a client of this object for handling responses
            initSNMP();
            if(m_clientSizingInfo != null){
                // The query uses the first client's criteria only. Every client's criteria name
                // the same etherStatsDataSource column and differ only in value, so the walk
                // fetches every entry. Each client is filtered by value afterwards in
                // finishedFindOperation.
                m_rowParams = ((ClientSizingInfo)m_clientSizingInfo.firstElement()).m_controlTableVBs;
            }
            m_session.setClient(this);

            m_pdu.setType(SNMPPDU.GETNEXT_REQ_MSG);

            m_pdu.getVarBinds().removeAllElements();
            for(int i=0; i < m_rowParams.length; i++){
                m_pdu.addOID(m_rowParams[i].getOID());
            }
            m_session.send(m_pdu);
        }


        public void callback(SNMPPDU response){

            Exception error = null;
            SNMPVarBind vb;

            // check to see whether there were any problems 
            if (response.getErrorStatus() != SNMPPDU.SNMP_ERR_NOERROR) {
                if (response.getErrorStatus() == SNMPPDU.TIMEOUT_ERROR){
                    error = new DeviceTimedOutException();
                } else {
                    error = new SNMPException(response.getErrorStatus());
                }

                // Callback
                s_finders.removeElement(this);
                finishedFindOperation(error);

            } else if(response.getVarBinds().size() == 0){

                // range was empty - i.e. there was no match on OID at all
                // Callback
                s_finders.removeElement(this);
                finishedFindOperation(null);

            } else {

                vb = (SNMPVarBind)response.getVarBinds().elementAt(0);

                // Then check to see if the OID of the varbind that we got back had prefixes defined in the
                // row params array - if not this is not the start of another table - so we're done
                boolean found = false;
                for(int j = 0; j < m_rowParams.length; j++) {	
                    if(vb.getOID().startsWith(m_rowParams[j].getOID())){
                        found = true;
                        break;
                    }
                }

                // The walk stops at the first varbind that lies outside every requested column
                // prefix. Otherwise the row is stored and the PDU is sent again to fetch the next
                // one.
                if(!found){

                    // Callback we're done
                    s_finders.removeElement(this);
                    finishedFindOperation(null);
                } else {
            
                    //store this result 
                    SNMPVarBind[] vbs = new SNMPVarBind[response.getVarBinds().size()]; 
                    response.getVarBinds().copyInto(vbs);
                    if(m_controlTableEntriesFound == null){
                        m_controlTableEntriesFound = new Vector(5);
                    }
                    m_controlTableEntriesFound.addElement(vbs);
                    m_session.send(m_pdu);
                }
            }

        }
    }
    
      public DRInterfaceIfc getInterface() {
    	  return this.m_interface;
      }

    /**
     * Holds one client's callback, search criteria and interface until the walk finishes.
     */
    private static class ClientSizingInfo {
        RMONDataSourceHomeCallback m_client;
        SNMPVarBind[]              m_controlTableVBs;
        DRInterfaceIfc              m_interface;
        ClientSizingInfo(RMONDataSourceHomeCallback client, SNMPVarBind[] vbs, DRInterfaceIfc monitoredInterface) {
            m_client = client;
            m_controlTableVBs = vbs;
            m_interface = monitoredInterface;
        }
    }

    /**
     * Derived column with no varbind of its own, computed from the Octets and Pkts rates against
     * the port capacity.
     */
    static class Utilization extends MIBDataValue {

        //The calculator used to calculate utilisation
        private UtilizationCalculator m_calculator;

        //The utilisation value (initialise to 0.0)
        private double  m_value = 0.0;

        //Use the egress speed for this
        private long m_portSpeed = 0;

        public Utilization(ColumnDesc desc) {

            super(desc);

        }
        
        protected void initialise(){
        	m_calculator = UtilizationCalculatorFactory.getCalculator(getInterface());
            // note that speed of -1 is possible
            // hack !! - set to 10 Mbps by default
            m_portSpeed = getInterface().getEgressSpeed();
            // An egress speed of -1 is replaced by 10,000,000 bit/s.
            m_portSpeed = (m_portSpeed == -1) ? 10000000 : m_portSpeed;

            //work out if full duplex
            if(getInterface().getDuplexMode() == 1){
                m_portSpeed *= 2;
            }        
        }

        public void update(Vector varBinds, long sysUpTime){

            //get the values that go into the utilization calculation
            MIBDataValue octets = (MIBDataValue)m_parentRow.getColumnInstance(EtherStatsEntry.Octets);
            // Octets and Pkts are refreshed here so their rates reflect this response, even if the
            // listener did not ask for those columns.
            octets.update(varBinds, sysUpTime);
            MIBDataValue pkts = (MIBDataValue)m_parentRow.getColumnInstance(EtherStatsEntry.Pkts);
            pkts.update(varBinds, sysUpTime);

            //update our value
            m_value = m_calculator.calculateUtilization(m_portSpeed, 
                                                 ((Counter)octets).getRateOfChange(), 
                                                 ((Counter)pkts).getRateOfChange(),
                                                 true);
        }

        public String toString(){
            return "Utilization = "+m_value;
        }

        public double getValue(){
            return m_value;
        }

        /**
         * Values arrive only through the Vector overload. Single varbinds are ignored.
         */
        public void update(SNMPVarBind vb, long sysUpTime){
            //do nothing
        }


        private DRInterfaceIfc getInterface() {
            return ((EtherStats)getDataSource()).getInterface();
        }
    }

    /**
     * Reads the interface operational status that getOIDsForClient adds to each poll.
     */
    static class Operational extends MIBDataValue{

        private boolean m_value;

        public Operational(ColumnDesc desc) {
            super(desc);
        }

        public void update(Vector varBinds, long sysUpTime) {
            Enumeration e = varBinds.elements();
            while(e.hasMoreElements()){
                SNMPVarBind vb = (SNMPVarBind)e.nextElement();
                // ifOperStatus 1 means up in MIB-II. Any other value reads as not operational, and
                // the last matching varbind wins.
                if(vb.getOID().startsWith(InterfaceEntry.Operational.getOID())){
                    int val = ((NWInteger)vb.getValue()).getInt();
                    m_value = (val == 1);
                }
            }            
        }

        public void update(SNMPVarBind vb, long sysUpTime) {
            //not used
        }

        public boolean getValue(){
            return m_value;
        }

        public String toString(){
            return ((m_value == true) ? "operational" : "not operational");
        }
    }

    static class EtherStatsEntryImpl extends NetworkDataRowImpl implements EtherStatsEntry{

        EtherStatsEntryImpl(){
            super();
        }

        EtherStatsEntryImpl(NetworkDataSource source, NetworkDataRowImpl template){
            super(source, template);
        }

        public Counter getOctets() {
            return (Counter)getValue(Octets);
        }

        public Counter getPkts() {
            return (Counter)getValue(Pkts);
        }

        public Counter getBroadcastPkts() {
            return (Counter)getValue(BroadcastPkts);
        }

        public Counter getMulticastPkts() {
            return (Counter)getValue(MulticastPkts);
        }

        public Counter getCRCAlignErrors() {
            return (Counter)getValue(CRCAlignErrors);
        }

        public Counter getUndersizePkts() {
            return (Counter)getValue(UndersizePkts);
        }

        public Counter getOversizePkts() {
            return (Counter)getValue(OversizePkts);
        }

        public Counter getFragments() {
            return (Counter)getValue(Fragments);
        }

        public Counter getJabbers() {
            return (Counter)getValue(Jabbers);
        }

        public Counter getCollisions() {
            return (Counter)getValue(Collisions);
        }

        public Counter getErrors() {
            return (Counter)getValue(Errors);
        }

        public Counter getPkts64Octets() {
            return (Counter)getValue(Pkts64Octets);
        }

        public Counter getPkts65to127Octets() {
            return (Counter)getValue(Pkts65to127Octets);
        }

        public Counter getPkts128to255Octets() {
            return (Counter)getValue(Pkts128to255Octets);
        }

        public Counter getPkts256to511Octets() {
            return (Counter)getValue(Pkts256to511Octets);
        }

        public Counter getPkts512to1023Octets() {
            return (Counter)getValue(Pkts512to1023Octets);
        }

        public Counter getPkts1024to1518Octets() {
            return (Counter)getValue(Pkts1024to1518Octets);
        }

        public Counter getNonunicast() {
            return (Counter)getValue(Nonunicast);
        }

        public double getUtilization(){
            return ((Utilization)getValue(Utilization)).getValue();
        }

        public boolean getOperational(){
            return ((Operational)getValue(InterfaceEntry.Operational)).getValue();
        }        
    }


}
