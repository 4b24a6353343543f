package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRComparable;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;

import java.util.Vector;

/**
 * Walks an SNMP table with repeated get-next requests, one column per row parameter, and collects
 * rows whose values match. Results go to every registered TableFinderClient.
 */
public class TableFinder implements SNMPClient {

    private Vector m_matchingRowsFound = null;
    private SNMPVarBind[] m_rowParams = null;
    private SNMPPDU m_pdu = null;
    private SNMPSess m_session = null;
    private Vector m_clients = new Vector();
    private DRIpAddress m_address = null;
    private DRMgmtInfo m_mgmtInfo = null;
    private boolean m_ignoreValues = false;//by default we want to match values as well
    private boolean m_stopOnFirstMatch = true;
	/**
	 * Applies only to the first request. The callback turns it off before every later request.
	 */
	private boolean m_removeZeroTableIndex;


    /**
     * Construct for a remote node.
     * @param params VarBinds used to discriminate which row to find.
     * @param addr IP address of the node to query.
     */
    public TableFinder(SNMPVarBind[] params,
                       DRIpAddress addr,
                       DRMgmtInfo mgmtInfo) {
        this(params, addr, mgmtInfo, true);
    }

    /**
     * Construct for a remote node, and specify whether to stop as soon as one
     * matching row is found or to stop at the end of the table.
     * @param params VarBinds used to discriminate which row to find.
     * @param addr IP address of the node to query.
     * @param stopOnFirstMatch whether to stop on the first match or keep going
     *                         all the way to the end of the table
     */
    public TableFinder(SNMPVarBind[] params,
                       DRIpAddress addr,
                       DRMgmtInfo mgmtInfo,
                       boolean stopOnFirstMatch) {
    	this(params, addr, mgmtInfo, stopOnFirstMatch, false);
    }


    /**
     * Construct for a remote node, and specify whether to stop as soon as one
     * matching row is found or to stop at the end of the table.
     * @param params VarBinds used to discriminate which row to find.
     * @param addr IP address of the node to query.
     * @param stopOnFirstMatch whether to stop on the first match or keep going
     *                         all the way to the end of the table
     * @param removeZeroTableIndex passed to the first request sent
     */
    public TableFinder(SNMPVarBind[] params,
                       DRIpAddress addr,
                       DRMgmtInfo mgmtInfo,
                       boolean stopOnFirstMatch, boolean removeZeroTableIndex) {
        m_rowParams = params;
        m_address = addr;
        m_mgmtInfo = mgmtInfo;
        m_matchingRowsFound = new Vector();
        m_stopOnFirstMatch = stopOnFirstMatch;
		this.m_removeZeroTableIndex = removeZeroTableIndex;
    }

    /**
     * Ignore the values of the OIDs and just match the OIDs themselves.
     * @param ignore
     */
    public void ignoreValues(boolean ignore) {
        m_ignoreValues = ignore;
    }

    /**
     * Add a client who wants to be notified when the table find
     * has finished.
     * @param client The client who wants to be notified.
     */
    public void addClient(TableFinderClient client) {
        m_clients.addElement(client);
    }

    /**
     * Get the address of the node being queried.
     * @return The address of the node being queried.
     */
    protected DRIpAddress getAddress() {
        return m_address;
    }

    /**
     * Equal when the address and the row parameters, in order, are equal. The management info and
     * the stop and ignore flags are not compared.
     */
    public boolean equals(Object obj) {
        TableFinder op = (TableFinder) obj;

        if (!m_address.equals(op.getAddress())) {
            return false;
        }
        if (m_rowParams.length != op.m_rowParams.length) {
            return false;
        }
        for (int i = 0; i < m_rowParams.length; i++) {
            if (!m_rowParams[i].equals(op.m_rowParams[i])) {
                return false;
            }
        }
        return true;
    }

    public void go() {
        initaliseSNMP();
        m_session.setClient(this);
        // type 2 is a get-next request
        m_pdu.setType(SNMPPDU.GETNEXT_REQ_MSG);
        m_pdu.getVarBinds().removeAllElements();
        for (int i = 0; i < m_rowParams.length; i++) {
            m_pdu.addOID(m_rowParams[i].getOID());
        }
        // The row parameters' values are not sent; only their OIDs start the walk.
        m_session.send(m_pdu);
    }

    /**
     * SNMPSess fills m_pdu in place, so the response is the same PDU. Resending it continues the
     * walk from the OIDs just returned.
     */
    public void callback(SNMPPDU response) {
        Exception error = null;
        // error status 6 means no error, 7 means the device timed out
        if (response.getErrorStatus() != SNMPPDU.SNMP_ERR_NOERROR) {
            if (response.getErrorStatus() == SNMPPDU.TIMEOUT_ERROR) {
                error = new DeviceTimedOutException();
            } else {
                error = new SNMPException(response.getErrorStatus());
            }
            // Any error ends the find. Because found is false, clients get null rows alongside the
            // error.
            findComplete(error, false);
            return;
        }
        if (response.getVarBinds().size() == 0) {
            //we fell off the end of the table, lets see if we found something we
            //were looking for
            boolean anyMatches = (m_matchingRowsFound.size() != 0);
            findComplete(null, anyMatches);
            return;
        }


        //first lets check that all the objects in the row wer looking for are the same items
        //as what we've just retrieved
        boolean matches = true;
        // Every returned OID must lie under one of the requested columns. Any OID outside them
        // means the walk has passed the end of the columns.
        for (int i = 0; i < response.getVarBinds().size(); i++) {
            SNMPVarBind vb = (SNMPVarBind) response.getVarBinds().elementAt(i);
            boolean found = false;
            for (int j = 0; j < m_rowParams.length; j++) {
                if (vb.getOID().startsWith(m_rowParams[j].getOID())) {
                    found= true;
                    break;
                }
            }
            //if we havent found a matching OID then assume we've fell off the end
            if (!found) {
                //we fell off the end of the bit of table we were interested in
                //so lets see if we found something we were looking for
                boolean anyMatches = (m_matchingRowsFound.size() != 0);
                findComplete(null, anyMatches);
                return;
            }

            if (!m_ignoreValues) {
                // Values are matched by position, so response varbind i is compared with row
                // parameter i. A parameter with a null value matches any value.
                if (m_rowParams[i].getValue() != null) {
                    DRComparable value = (DRComparable) vb.getValue();
                    if (value.compareTo(m_rowParams[i].getValue()) != 0) {
                        //no longer want this row
                        matches = false;
                        // A non-matching row is skipped, but the walk goes on to the next row.
                        break;
                    }
                }
            }

        }
        if (matches) {
            // Holds one varbind per row parameter, copied in response order.
            SNMPVarBind[] row = new SNMPVarBind[ m_rowParams.length];
            response.getVarBinds().copyInto(row);
            m_matchingRowsFound.add(row);
            if (m_stopOnFirstMatch) {
                findComplete(null, true);
                return;
            }
        }
        // Later requests never remove the zero table index; only the first honours the constructor
        // flag.
        m_pdu.setRemoveZeroTableIndex( false );
        //request the next varbind list
        m_session.send(m_pdu);
    }


    /**
     * Every client gets the same vector, or null when nothing was found.
     */
    private void findComplete(Exception error, boolean found) {
        if (found == false) {
            //make the matches vector null if nothing was found
            m_matchingRowsFound = null;
        }
        for (int i = 0; i < m_clients.size(); i++) {
            TableFinderClient finderClient =  (TableFinderClient)m_clients.elementAt(i);
            finderClient.tableFindCompleted(m_matchingRowsFound, error);
        }
    }

    /**
     * Create the session and construct the request.
     */
    private void initaliseSNMP() {
        if (m_session == null) {
            m_session = new SNMPSess();
            m_session.setPeername(m_address.toString());
            m_session.setReadCommunity(m_mgmtInfo.getSnmpRead());
            m_session.setWriteCommunity(m_mgmtInfo.getSnmpWrite());
        }
        if (m_pdu == null) {
            m_pdu = new SNMPPDU();
        }
        m_pdu.setRemoveZeroTableIndex( this.m_removeZeroTableIndex );
    }
}
