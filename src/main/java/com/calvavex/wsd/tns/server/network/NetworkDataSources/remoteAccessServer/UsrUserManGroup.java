package com.calvavex.wsd.tns.server.network.NetworkDataSources.remoteAccessServer;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.MIBColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.MIBDataSource;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.MIBDataValue;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceHomeCallback;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.PolledDataListener;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.SNMPOID;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.SNMPPDU;

import java.util.Enumeration;
import java.util.Vector;

// Class to retrieve usrUserManActiveUsers
//

public class UsrUserManGroup extends MIBDataSource
									implements UsrUserManGroupHome {
	
	private static final SNMPOID ACTIVE_USERS =
		new SNMPOID("usrUserManActiveUsers");

	private UsrUserManGroupEntryImpl m_dataRow;

	// Empty ctor for creation by finder
	public UsrUserManGroup() {
	}
	
	// Non-default ctor for creation by MIBDataSource
	public UsrUserManGroup(DRIpAddress addr, DRMgmtInfo mgmtInfo) {
		super(addr, mgmtInfo);
		m_dataRow = new UsrUserManGroupEntryImpl(this);
		// This MIB group has no table, so instance index 0 is used. It must match
		// getIndicesForClient().
		m_rowData.put(new SNMPOID(new long[] { 0 }), m_dataRow);
	}
	
	// find() - find usrUserManActiveUsers data at addr
	public void find(
			DRIpAddress addr,
			DRMgmtInfo  mgmtInfo,
			NetworkDataSourceHomeCallback client) {

		// This find sends no SNMP request. It creates the source directly when none matches, and
		// it always completes before returning.
		initializeFindOperation();
		m_address = addr;
		m_mgmtInfo = mgmtInfo;
		m_homeClients.addElement(client);

		if (!matchingDataSourceAlreadyKnown()) {
			m_dataSourcesFound.addElement(
				new UsrUserManGroup(m_address, m_mgmtInfo));
		}			

		// The find completes with a null exception even when no new source was added.
		finishedFindOperation(null);
	}
	
	// responseReceived() - called when the agent sends a response to the
	// request sent in pollData.

	public void responseReceived(SNMPPDU response, SNMPPDU nextRequest) {
		
		// Find the PendingRequest corresponding to this response
		PendingRequest pendingReq = null;
		// The request is matched by reference identity. The response must be the same PDU object
		// that was sent.
		for (Enumeration e = m_pendingRequests.elements();
						e.hasMoreElements(); ) {
			pendingReq = (PendingRequest) e.nextElement();
			if (pendingReq.m_request == response)
				break;
		}

		// On an error the request is dropped and no listener gets newData() from here.
		if (processAnyResponseErrors(response, pendingReq.m_listeners)) {
			m_pendingRequests.removeElement(pendingReq);
			return;
		}
		
		Vector valsUpdated = new Vector();
		
		// Update the local cache with the results in the response
		
		// Pass the new data to all the listeners for this retrieval.
		//  (There will be one for each column requested in this retrieval)

		for (Enumeration e = pendingReq.m_listeners.elements();
						e.hasMoreElements(); ) {
			PolledDataListener listener = (PolledDataListener) e.nextElement();
			for (int i = 0; i < listener.getColumns().length; ++i) {
				MIBColumnDesc col = (MIBColumnDesc) listener.getColumns()[i];
				
				// A column requested by several listeners is updated only once per response.
				if (!valsUpdated.contains(col)) {
					valsUpdated.addElement(col);
				
					MIBDataValue value = (MIBDataValue)
								m_dataRow.getColumnInstance(col);				
					value.update(response.getVarBinds(), response.getSysUpTime());
				} // if
			} // for i
				
			// Send the current data to the listener
			m_resultSet.setIterator(m_rowData.elements());
			listener.newData(m_resultSet);
		}
		
		// Remove the pending request, since it has been fulfilled.
		m_pendingRequests.removeElement(pendingReq);
	}
	
	// getIndicesForClient() - returns the indices of the columns
	//  requested by the client.
	//  (Always only the one index as this MIB group does not have a table)

	protected SNMPOID [] getIndicesForClient(PolledDataListener client) {
		// This index must equal the m_rowData key set in the constructor.
		SNMPOID indices[] = { new SNMPOID(new long[] { 0 }) };
		return indices;
	}
			
		
		
}
