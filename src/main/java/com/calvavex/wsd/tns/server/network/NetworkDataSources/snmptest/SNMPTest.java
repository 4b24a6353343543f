/*
 * Keeps an SNMP reachability row for one device. The public no-argument instance serves as the
 * home for find, which registers the caller's callback and adds a new active instance only when no
 * matching one is known. Each active instance holds a single row under a fixed index.
 * responseReceived marks that row working or not from each SNMP response and passes the row data
 * to every listener.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources.snmptest;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.Counter32;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.MIBDataSource;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRowImpl;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSource;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceHomeCallback;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.PolledDataListener;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.SNMPOID;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.SNMPPDU;

import java.util.Enumeration;
import java.util.Vector;

public class SNMPTest extends MIBDataSource implements SNMPTestHome {
	/**
	 * This is the only row key: the constructor stores the row under it, and getIndicesForClient
	 * returns just this index.
	 */
	private static final SNMPOID s_index = new SNMPOID(new long [] {0});
	
	private SNMPTestEntryImpl m_dataRow;

	private static final SNMPOID SYSUPTIME = new SNMPOID("sysUpTime");

	public SNMPTest() {}
	
	//Constructor for active datasources
	private SNMPTest(DRIpAddress addr, DRMgmtInfo mgmtInfo) {
		super(addr, mgmtInfo);
		m_dataRow = new SNMPTestEntryImpl(this);
		// Puts the row into m_rowData under index 0, which is the data responseReceived later
		// hands to listeners.
		m_rowData.put(s_index, m_dataRow);
	}
	
	public void find(DRIpAddress addr, DRMgmtInfo mgmtInfo, NetworkDataSourceHomeCallback client) {
		initializeFindOperation();
		m_address = addr;
		m_mgmtInfo = mgmtInfo;
		m_homeClients.addElement(client);
		
		// A new active data source is added only if no equal one is already known; it is built
		// from the address and info set just above.
		if (matchingDataSourceAlreadyKnown() == false) {
			m_dataSourcesFound.addElement(new SNMPTest(m_address, m_mgmtInfo));
		}

		finishedFindOperation(null);
	}

	public boolean equals(Object obj) {
		if ((obj instanceof SNMPTest) == false) {
			return false;
		}
		
		SNMPTest dataSource = (SNMPTest) obj;
		// Two instances are equal when the addresses match and mgmtInfoEqual accepts the other's
		// management info; any object that is not an SNMPTest gives false.
		return (m_address.equals(dataSource.m_address) &&
						 mgmtInfoEqual(dataSource.m_mgmtInfo));
	}


	protected SNMPOID[] getIndicesForClient(PolledDataListener client) {
		//should only have one possible index here
		SNMPOID[] indices = {s_index};
		return indices;
	}

	//temporary vector
	private static Vector s_tempVector = new Vector();

	/**
	 *  Method to receive responses to SNMP requests
	 * 
	 * @param response  the response received
	 * @param unusedRequest  unused
	 */
	public void responseReceived(SNMPPDU response, SNMPPDU unusedRequest) {
		//need to find an appropriate request...
		PendingRequest pendingReq = null;
		Enumeration e = m_pendingRequests.elements();
		
		while (e.hasMoreElements()) {
			PendingRequest candidate = (PendingRequest) e.nextElement();
			// Matching is by identity, so pendingReq stays null when no stored request is the very
			// same object as the response.
			if (candidate.m_request == response) {
				pendingReq = candidate;
				break;
			}
		}

		//we'll assume that we're working unless we got negative response
		boolean bWorking = true;
		s_tempVector.clear();
		// An error response removes the pending entry and marks the row not working; when there is
		// no error, the row is marked working.
		if (processAnyResponseErrors(response, s_tempVector)) {
			m_pendingRequests.removeElement(pendingReq);
			bWorking = false;
		}

		m_dataRow.setWorking(bWorking);

		Enumeration e1 = m_listeners.elements();
		while (e1.hasMoreElements()) {
			PolledDataListener listener = (PolledDataListener)e1.nextElement();
			// The iterator is reset for each listener so that every listener reads the rows from
			// the start.
			m_resultSet.setIterator(m_rowData.elements());

			listener.newData(m_resultSet);
		}
		
		m_pendingRequests.removeElement(pendingReq);
	}

	class SNMPTestEntryImpl extends NetworkDataRowImpl implements SNMPTestEntry {
		private boolean m_bWorking = false;
		
		SNMPTestEntryImpl(NetworkDataSource baseDS) {
			super(baseDS);
			Counter32 ctr = new Counter32(SysUpTime);
			add(ctr);
		}

		public void setWorking(boolean bWorking) {
			m_bWorking = bWorking;
		}
		
		public boolean isSNMPWorking() {
			return m_bWorking;
		}
	}
}
