/*
 * Polls an RMON host top-N report on a device and turns each finished snapshot into rows for
 * listeners. create and find first locate or create the host table for the port through a nested
 * helper, then create or match the top-N control entry. The superclass then calls
 * createdControlTableEntry or foundControlTableEntry to build the polling instance, whose
 * constructor precomputes the OIDs to walk. Polling cycles through three states: getNewRequest
 * asks for the time remaining once the duration has elapsed, and a zero answer triggers a GETNEXT
 * of every rate and address. The table response is published to listeners and followed by a SET
 * that restarts the snapshot.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.network.NWDisplayString;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWObjectID;

import java.util.Enumeration;
import java.util.Vector;

public class HostTopN extends RMONDataSource implements HostTopNHome{
    /**
     * Control-entry object names. getNewRequest appends the control index to TIME_REMAINING,
     * foundControlTableEntry matches returned OIDs against these by prefix, and the create and
     * find helpers pass them bare to the superclass.
     */
    private static final SNMPOID   STATUS          = new SNMPOID ("hostTopNStatus");
    private static final SNMPOID   TIME_REMAINING  = new SNMPOID ("hostTopNTimeRemaining");
    private static final SNMPOID   HOST_INDEX      = new SNMPOID ("hostTopNHostIndex");
    private static final SNMPOID   RATE_BASE       = new SNMPOID ("hostTopNRateBase");
    private static final SNMPOID   REQUESTED_SIZE  = new SNMPOID ("hostTopNRequestedSize");
    private static final SNMPOID   GRANTED_SIZE    = new SNMPOID ("hostTopNGrantedSize");
    private static final SNMPOID   OWNER           = new SNMPOID ("hostTopNOwner");
    private static final SNMPOID   DURATION        = new SNMPOID ("hostTopNDuration");

    private Integer           m_size;
    private Integer           m_duration;
    private Integer           m_variable;
    private Integer           m_hostIndex;
    private NWObjectID    m_interface;
    // The OIDs that we need to fetch
    // Vector of SNMPOIDs
    private Vector          m_oidsToFetch  = new Vector ();
    /**
     * Rate and address OIDs that the GETNEXT answers are expected to carry: the same columns as
     * m_oidsToFetch but at row index i+1, stored as rate, address pairs so the response walk can
     * step by two.
     */
    private Vector          m_tableOIDS    = new Vector ();
    // The port we're be polling
    private DRPortInfo      m_port;
    /**
     * Row objects kept across polls; processGetTableResponse reuses them by position, appends new
     * ones when the table grows and truncates the vector when it shrinks.
     */
    private Vector          m_dataRows     = new Vector ();
    /**
     * Built on the first getNewRequest from TIME_REMAINING plus the control index, then reused for
     * every later GET and as the target of the reset SET.
     */
    private SNMPOID         m_timeRemainingOID = null;
    // Constants for State
    private static final int  STATE_GET_TIME_REMAINING = 1;
    private static final int  STATE_GET_TABLE          = 2;
    private static final int  STATE_RESET_TABLE        = 3;
    /**
     * A new instance starts by reading the time remaining. STATE_RESET_TABLE is set after the
     * reset SET, and responseReceived ignores responses until getNewRequest moves back to
     * STATE_GET_TIME_REMAINING.
     */
    private int               m_state = STATE_GET_TIME_REMAINING;
    // Client
    private RMONDataSourceHomeCallback m_client;

    /**
     * Instance with only the status OID set; create and find fill in the target and criteria
     * before starting their helper.
     */
    public HostTopN ()
    {
        super (STATUS);
    }

    /**
     * Polling instance built by the superclass callbacks; size must be non-null here because it
     * sizes both OID lists.
     */
    private HostTopN (DRIpAddress addr, DRMgmtInfo mgmtInfo, NWObjectID theInterface,
		      long controlIndex, Integer hostIndex, Integer variable, Integer duration,
		      Integer size)
    {
	super (addr, mgmtInfo, STATUS, controlIndex);
	m_interface = theInterface;
	m_hostIndex = hostIndex;
	m_variable = variable;
	m_duration = duration;
	m_size = size;
	// Fill in the OIDs that we'll need to get
	for (int i=0; i<= m_size.intValue()-1; i++) {
	    // Get the rate, and the address
	    SNMPOID oid = (SNMPOID)HostTopNEntry.Rate.getOID().clone();
	    // For size 3 and control index 7, m_oidsToFetch gets rate.7.0, address.7.0, rate.7.1,
	    // address.7.1, rate.7.2, address.7.2. GETNEXT on each returns the next instance, which is
	    // why m_tableOIDS holds the same columns at rows 1 to 3.
	    oid.append(m_controlIndex);
	    oid.append(i);
	    m_oidsToFetch.addElement (oid);

	    oid = (SNMPOID)HostTopNEntry.Address.getOID().clone();
	    oid.append(m_controlIndex);
	    oid.append(i);
	    m_oidsToFetch.addElement (oid);

	    // We need the rate and the address
	    oid = (SNMPOID)HostTopNEntry.Rate.getOID().clone();
	    oid.append(m_controlIndex);
	    oid.append(i+1);
	    m_tableOIDS.addElement (oid);

	    oid = (SNMPOID)HostTopNEntry.Address.getOID().clone();
	    oid.append(m_controlIndex);
	    oid.append(i+1);
	    m_tableOIDS.addElement (oid);
	}
    }

    /**
     * Starts the asynchronous create. It records the target, points the data source at ifIndex
     * plus the port's ifIndex, and registers the client so it can be told the outcome. It then
     * hands over to CreateHostTopN, whose constructor issues the first request. port must be
     * non-null, since its ifIndex is read unconditionally.
     */
    public void create(DRIpAddress           addr,
		       DRMgmtInfo            mgmtInfo,
		       DRPortInfo            port,
		       Integer               variable,
		       Integer               duration,
		       Integer               size,
		       RMONDataSourceHomeCallback client)
    {
	initializeCreateOperation ();
	m_address = addr;
	m_mgmtInfo = mgmtInfo;
	m_port = port;
	SNMPOID dataSource = new SNMPOID ("ifIndex");
	dataSource.append (m_port.getIfIndex());
	m_interface = dataSource;
	m_variable = variable;
	m_duration = duration;
	m_size = size;
	m_homeClients.addElement (client);
	m_client = client;
	new CreateHostTopN ();
    }

    /** Find a host's data source
     *
     * @param addr       IP Address of host
     * @param mgmtInfo   Authentication information (SNMP list, for example)
     * @param port       the port
     * @param variable   Rate base variable
     * @param duration   Duration of snapshot
     * @param size       Size of table
     * @param client     Home call back
     */

    public void find(DRIpAddress addr,
		     DRMgmtInfo mgmtInfo,
		     DRPortInfo port,
		     Integer variable,
		     Integer duration,
		     Integer size,
		     RMONDataSourceHomeCallback client)
    {
	initializeFindOperation();
	m_address = addr;
	m_mgmtInfo = mgmtInfo;
	m_port = port;
	if (m_port != null) {
	    SNMPOID dataSource = new SNMPOID ("ifIndex");
	    dataSource.append (m_port.getIfIndex());
	    m_interface = dataSource;
	}
	m_variable = variable;
	m_duration = duration;
	m_size = size;
	m_homeClients.addElement (client);
	// Returns at once only when every criterion is given and the superclass already knows a
	// matching source. Otherwise FindHostTopN queries the device, and any null criterion is sent
	// as a null value.
	if ((port != null) &&
	    (variable != null) &&
	    (duration != null) &&
	    (size != null) &&
            matchingDataSourceAlreadyKnown ()) {
            finishedFindOperation (null);
            return;
        }
	new FindHostTopN ();
    }

    /**
     * Called after the control entry has been created. It takes the first component of the
     * superclass's control index as the index of the polling instance and passes on the host index
     * that CreateHostTopN.createTopN stored.
     */
    protected RMONDataSource createdControlTableEntry ()
    {
	return (new HostTopN (m_address, m_mgmtInfo, m_interface, m_controlIndex.getLongArray()[0],
			      m_hostIndex,
			      m_variable, m_duration, m_size));
    }

    protected RMONDataSource foundControlTableEntry (SNMPVarBind[] params)
    {
	Integer variable = null;
	Integer duration = null;
	Integer size = null;
	Integer hostIndex = null;
	// The control index is the last OID component of the first varbind, and all returned columns
	// are taken to share it. Columns absent from params stay null in the new instance.
	long[] oid = params[0].getOID().getLongArray();
	long controlIndex = oid[oid.length-1];
	for (int i=0; i<params.length; i++) {
	    if (params[i].getOID().startsWith(DURATION)) {
		duration = new Integer (((NWInteger)params[i].getValue()).getInt());
	    } else if (params[i].getOID().startsWith(GRANTED_SIZE)) {
		size = new Integer (((NWInteger)params[i].getValue()).getInt());
	    } else if (params[i].getOID().startsWith(RATE_BASE)) {
		variable = new Integer (((NWInteger)params[i].getValue()).getInt());
	    } else if (params[i].getOID().startsWith(HOST_INDEX)) {
		hostIndex = new Integer (((NWInteger)params[i].getValue()).getInt());
	    }
	}
	// The interface is taken from this home's m_interface, not from params.
	return new HostTopN (m_address, m_mgmtInfo, m_interface, controlIndex,
			     hostIndex, variable, duration, size);
    }

    /**
     * Called once per aggregator tick. m_time accumulates TIME_TICK, and a request is added only
     * once m_time reaches m_duration, so a snapshot is checked at most once per duration. If the
     * tick were 10 and the duration 30, m_time would read 10, 20 and 30, and the third call would
     * send the GET.
     */
    public void getNewRequest (SNMPPDU req)
    {
	// Check to see if we need to get a new request
	m_time += SNMPAggregator.TIME_TICK;
	if (m_time < m_duration.intValue()) {
	    return;
	}

	// Reset the time, and send the get request for the time remaining OID
	m_time = 0;
	m_state = STATE_GET_TIME_REMAINING;
	req.setType (SNMPPDU.GET_REQ_MSG);
	if (m_timeRemainingOID == null) {
	    m_timeRemainingOID = (SNMPOID)TIME_REMAINING.clone();
	    m_timeRemainingOID.append (m_controlIndex);
	}
	req.addOID (m_timeRemainingOID);
    }

    /**
     * Dispatches on m_state. Responses arriving in STATE_RESET_TABLE, which are answers to the
     * reset SET, are dropped.
     */
    public void responseReceived (SNMPPDU response, SNMPPDU nextRequest)
    {
	if (m_state == STATE_GET_TIME_REMAINING) {
	    processGetTimeRemainingResponse (response, nextRequest);
	} else if (m_state == STATE_GET_TABLE) {
	    processGetTableResponse (response, nextRequest);
	}
    }

    private void processGetTimeRemainingResponse (SNMPPDU response, SNMPPDU nextRequest) {
	// Make sure there are no errors
	if (processAnyResponseErrors (response, m_listeners)) {
	    return;
	}
	SNMPVarBind vb = (SNMPVarBind)response.getVarBinds().elementAt(0);
	int timeRemaining = ((NWInteger)vb.getValue()).getInt();
	// A non-zero value means the device is still collecting. Nothing is added to nextRequest and
	// the state stays, so the check repeats after another duration.
	if (timeRemaining != 0) {
	    return;
	}

	// Generate the table fetch
	nextRequest.setType (SNMPPDU.GETNEXT_REQ_MSG);
	for (Enumeration e = m_oidsToFetch.elements (); e.hasMoreElements();) {
	    SNMPOID oid = (SNMPOID)e.nextElement ();
	    nextRequest.addOID (oid);
	}
	m_state = STATE_GET_TABLE;
    }

    private void processGetTableResponse (SNMPPDU response, SNMPPDU nextRequest) {
	// On error status 2, go back to checking the time remaining
	if (response.getErrorStatus() == SNMPPDU.SNMP_ERR_NOSUCHNAME) {
	    // Listeners are not notified, and no reset SET is sent in this case.
	    m_state = STATE_GET_TIME_REMAINING;
	    return;
	}

	// Check anything else
	if (processAnyResponseErrors (response, m_listeners)) {
	    return;
	}

	Vector rowVBs = new Vector ();
	int numRows = 0;
	Enumeration e = response.getVarBinds().elements();
	// Walks the expected pairs. Each step reads a rate varbind and, only if its OID equals the
	// expected rate OID, the following address varbind. The first mismatch ends the walk. For a
	// granted size of 3 with only 2 hosts, rows 1 and 2 match and the third rate OID differs, so
	// numRows ends at 2.
	for (int i=0; i<m_tableOIDS.size()-1; i+=2) {
	    rowVBs.removeAllElements ();
	    SNMPOID rateOID = (SNMPOID)m_tableOIDS.elementAt (i);
	    SNMPVarBind vb = (SNMPVarBind)e.nextElement();
	    if (vb.getOID().compareTo (rateOID) == 0) {
		rowVBs.addElement (vb);
		vb = (SNMPVarBind)e.nextElement();
		rowVBs.addElement (vb);
		NetworkDataRowImpl rowEntry;
		// Reuses the row at this position when one exists, so listeners see the same row objects
		// updated in place.
		if (numRows >= m_dataRows.size()) {
		    rowEntry = new HostTopNEntryImpl (this);
		    m_dataRows.addElement (rowEntry);
		} else {
		    rowEntry = (NetworkDataRowImpl)m_dataRows.elementAt (numRows);
		}
		numRows ++;
		// Both columns are updated from the same pair of varbinds and the response's sysUpTime.
		MIBDataValue value = (MIBDataValue)rowEntry.getColumnInstance (HostTopNEntry.Address);
		value.update (rowVBs, response.getSysUpTime());
		value = (MIBDataValue)rowEntry.getColumnInstance (HostTopNEntry.Rate);
		value.update (rowVBs, response.getSysUpTime());
	    } else {
		break;
	    }
	}
	// Drops rows left over from a larger earlier snapshot.
	if (numRows < m_dataRows.size()) {
	    m_dataRows.setSize (numRows);
	}

	// Send a notification
	Enumeration enumeration = m_listeners.elements ();
	while (enumeration.hasMoreElements ()) {
	    PolledDataListener listener = (PolledDataListener)enumeration.nextElement ();
	    // The iterator is reset before each listener, so every listener reads the rows from the
	    // start.
	    m_resultSet.setIterator (m_dataRows.elements());
	    listener.newData (m_resultSet);
	}

	// Reset the time remaining
	NWInteger value = new NWInteger ();
	// Writing the duration back into time remaining starts the next snapshot. The SET response is
	// ignored because the state becomes STATE_RESET_TABLE.
	value.setInt (m_duration);
	SNMPVarBind vb = new SNMPVarBind (m_timeRemainingOID, value);
	nextRequest.addVarBind (vb);
	nextRequest.setType (SNMPPDU.SET_REQ_MSG);
	m_state = STATE_RESET_TABLE;
    }

    /**
     * Equal if the superclass says so, or if both objects are HostTopN with the same interface
     * OID, rate base, duration and size. Host index and control index are not compared.
     */
    public boolean  equals(Object obj) {
	boolean equal = super.equals (obj);
	if (equal)
	    return true;
	if (!(obj instanceof HostTopN))
	    return false;
	HostTopN dataSource = (HostTopN)obj;
	equal = ((dataSource.m_interface.compareTo (m_interface) == 0) &&
		 dataSource.m_variable.equals (m_variable) &&
		 dataSource.m_duration.equals (m_duration) &&
		 dataSource.m_size.equals (m_size));
	return equal;
    }



    // Inner Class
    class CreateHostTopN extends BaseRMONHome implements RMONDataSourceHomeCallback {
	/**
	 * Host table home used to find the host table the top-N entry refers to, and to create it if
	 * needed.
	 */
	private HostTableHome m_home;
	public CreateHostTopN () {
	    m_home = NetworkDataSourceFactory.getHostTable (null);
	    m_home.find (HostTopN.this.m_address, HostTopN.this.m_mgmtInfo, HostTopN.this.m_port, this);
	}

	// Callback
	public void dataSourceFound (NetworkDataSource[] srcs, Exception error) {
	    if (error != null) {
		// The client is removed before it is told of the failure, so it does not stay registered
		// for this create.
		HostTopN.this.m_homeClients.removeElement (HostTopN.this.m_client);
		HostTopN.this.m_client.dataSourceCreated (null, error);
		return;
	    }
	    // No host table on this port yet, so one is created; dataSourceCreated then continues the
	    // chain.
	    if (srcs.length == 0) {
		m_home.create (HostTopN.this.m_address, HostTopN.this.m_mgmtInfo, HostTopN.this.m_port, this);
		return;
	    }
	    HostTable hostTable = (HostTable)srcs[0];
	    createTopN (hostTable);
	}

	/**
	 * The host index is the last component of the host table's control index. The five varbinds
	 * carry the owner, host index, rate base, the duration as time remaining, and the requested
	 * size. createControlTable reports to the original client, not to this helper.
	 */
	void createTopN (HostTable hostTable) {
	    long[] controlOID = hostTable.getControlIndex().getLongArray();
	    int index = (int)controlOID[controlOID.length-1];
	    HostTopN.this.m_hostIndex = new Integer (index);
	    // OK, create the top n table
	    SNMPVarBind[] vbs = new SNMPVarBind[5];

	    // Create the owning string
	    NWDisplayString owner = new NWDisplayString ();
	    owner.setValue (RMONDataSource.OWNER_STRING);
	    vbs[0] = new SNMPVarBind (OWNER, owner);

	    NWInteger hostIndex = new NWInteger ();
	    hostIndex.setInt (index);
	    vbs[1] = new SNMPVarBind (HOST_INDEX, hostIndex);

	    NWInteger rateBase = new NWInteger ();
	    rateBase.setInt (HostTopN.this.m_variable.intValue());
	    vbs[2] = new SNMPVarBind (RATE_BASE, rateBase);

	    NWInteger timeRemaining = new NWInteger ();
	    timeRemaining.setInt (HostTopN.this.m_duration.intValue());
	    vbs[3] = new SNMPVarBind (TIME_REMAINING, timeRemaining);

	    NWInteger requestedSize = new NWInteger ();
	    requestedSize.setInt (HostTopN.this.m_size.intValue());
	    vbs[4] = new SNMPVarBind (REQUESTED_SIZE, requestedSize);
	    HostTopN.this.createControlTable (vbs, null, HostTopN.this.m_client);

	}

	public void dataSourceCreated (RMONDataSource      src,
				       Exception           error) {
	    // This is our callback
	    if (error != null) {
		HostTopN.this.m_homeClients.removeElement (HostTopN.this.m_client);
		HostTopN.this.m_client.dataSourceCreated (null, error);
		return;
	    }
	    // src from a host-table create is cast to HostTable, and the cast fails for any other
	    // type.
	    HostTable hostTable = (HostTable)src;
	    createTopN (hostTable);
	}
	public void dataSourceDeleted (RMONDataSource      src,
				       Exception           error) {}


    }

    // Inner Class
    class FindHostTopN extends BaseRMONHome implements RMONDataSourceHomeCallback {
	/**
	 * Stays null when no port was given, so the HOST_INDEX criterion is then sent with a null
	 * value.
	 */
	private NWInteger m_hostIndex = null;
	public FindHostTopN () {
	    // With a port, the host table is looked up first to learn the host index; without one, the
	    // control tables are searched directly.
	    if (HostTopN.this.m_port != null) {
		HostTableHome home = NetworkDataSourceFactory.getHostTable (null);
		home.find (HostTopN.this.m_address, HostTopN.this.m_mgmtInfo, HostTopN.this.m_port, this);
	    }
	    else {
		findTopNTables ();
	    }
	}

	// Callback
	public void dataSourceFound (NetworkDataSource[] srcs, Exception error) {
	    if (error != null) {
		HostTopN.this.finishedFindOperation (error);
		return;
	    }
	    // A missing host table ends the find with a null error instead of searching the top-N
	    // table.
	    if (srcs.length == 0) {
		HostTopN.this.finishedFindOperation (null);
		return;
	    }
	    HostTable hostTable = (HostTable)srcs[0];
	    long[] controlOID = hostTable.getControlIndex().getLongArray();
	    int index = (int)controlOID[controlOID.length-1];
	    m_hostIndex = new NWInteger ();
	    m_hostIndex.setInt (index);
	    findTopNTables ();
	}

	private void findTopNTables () {
	    // Match criteria for findControlTable. The granted size is compared rather than the
	    // requested size, matching what foundControlTableEntry reads back.
	    SNMPVarBind vbs[] = new SNMPVarBind[4];
	    vbs[0] = new SNMPVarBind (HOST_INDEX, m_hostIndex);

	    NWInteger rateBase = null;
	    if (HostTopN.this.m_variable != null) {
		rateBase = new NWInteger ();
		rateBase.setInt (HostTopN.this.m_variable.intValue());
	    }
	    vbs[1] = new SNMPVarBind (RATE_BASE, rateBase);

	    NWInteger duration = null;
	    if (HostTopN.this.m_duration != null) {
		duration = new NWInteger ();
		duration.setInt (HostTopN.this.m_duration.intValue());
	    }
	    vbs[2] = new SNMPVarBind (DURATION, duration);

	    NWInteger size = null;
	    if (HostTopN.this.m_size != null) {
		size = new NWInteger ();
		size.setInt (HostTopN.this.m_size.intValue());
	    }
	    vbs[3] = new SNMPVarBind (GRANTED_SIZE, size);

	    HostTopN.this.findControlTable (vbs, HostTopN.this.m_client);
	}

	public void dataSourceCreated (RMONDataSource      src,
				       Exception           error) {};
	public void dataSourceDeleted (RMONDataSource      src,
				       Exception           error) {}
    }

    /**
     * Row type with one rate column and one address column, matching the pairs read in
     * processGetTableResponse.
     */
    static class HostTopNEntryImpl extends NetworkDataRowImpl
	implements HostTopNEntry {

	HostTopNEntryImpl (NetworkDataSource source) {
	    super(source);
	    this.add(new MIBInteger(Rate));
	    this.add(new NodeAddress(Address));
	}

	public long      getRate () {
	    return ( (MIBInteger) getValue(Rate)).getValue();
	}

	public String    getAddress () {
	    return ((NodeAddress) getValue(Address)).toString();
	}
    } // End HostTopNEntryImpl

}
