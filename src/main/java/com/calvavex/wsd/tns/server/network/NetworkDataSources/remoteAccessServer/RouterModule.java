package com.calvavex.wsd.tns.server.network.NetworkDataSources.remoteAccessServer;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.network.NWOctetString;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.MIBColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.MIBDataSource;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.MIBDataValue;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.MIBDateAndTime;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRowImpl;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSource;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceHomeCallback;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.PolledDataListener;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.SNMPOID;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.SNMPPDU;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.SNMPVarBind;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.TableFinder;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.TableFinderClient;

import java.util.Enumeration;
import java.util.Vector;

// Class to retrieve usrRmSystemTime

public class RouterModule extends MIBDataSource
									implements RouterModuleHome, TableFinderClient {
	
	/**
	 * Only the row index in the returned name matters. find() tells the TableFinder to ignore the
	 * value.
	 */
	private static final SNMPOID SYSTEM_TIME = new SNMPOID("usrRmSystemTime");
	
	private RouterModuleEntryImpl m_dataRow;
	private TableFinder m_tableFinder = null;
	/**
	 * This is the last sub-identifier of the OID found by tableFindCompleted(). It is the key in
	 * m_rowData and the index handed to pollers.
	 */
	private long m_index;

	// Empty ctor for creation by finder
	public RouterModule() {
	}
	
	// Non-default ctor for creation by MIBDataSource
	public RouterModule(DRIpAddress addr, DRMgmtInfo mgmtInfo, long index) {
		super(addr, mgmtInfo);
		m_index = index;
		m_dataRow = new RouterModuleEntryImpl(this);
		// The row key must equal the OID built in getIndicesForClient(), so polled data and the
		// cached row refer to the same instance.
		m_rowData.put(new SNMPOID(new long[] { index }), m_dataRow);
	}
	
	// find() - find usrRmSystemTime data at addr
	public void find(
			DRIpAddress addr,
			DRMgmtInfo  mgmtInfo,
			NetworkDataSourceHomeCallback client) {

		initializeFindOperation();
		m_address = addr;
		m_mgmtInfo = mgmtInfo;
		m_homeClients.addElement(client);

		// A matching source already exists, so the find completes at once with no error and no
		// SNMP request.
		if (matchingDataSourceAlreadyKnown()) {
			finishedFindOperation(null);
			return;
		}			

		SNMPVarBind vb[] = new SNMPVarBind[1];
		NWOctetString dataSource = new NWOctetString();
		vb[0] = new SNMPVarBind(SYSTEM_TIME, dataSource);

		// The find has to be done by polling for the index of the table
		// row containing the column we asked for.
		// The index will be returned as the name in the varbind containing
		// the SYSTEM_TIME column, with the VarBind containing the
		// corresponding STRING value. The value will be ignored.

		// Create a table finder to find the table row
		m_tableFinder = new TableFinder(vb, m_address, m_mgmtInfo);

		// The client is registered before go() so that tableFindCompleted() is delivered to this
		// instance.
		m_tableFinder.addClient(this);
		m_tableFinder.ignoreValues(true);
		m_tableFinder.go();
	}

	// tableFindCompleted() - called by TableFinder when it finds the table row.
	public void tableFindCompleted(
			Vector matchingTableRows,
			Exception except) {
		// On null or empty results no data source is added, but finishedFindOperation() still runs
		// and passes on any exception.
		if (matchingTableRows != null && matchingTableRows.size() > 0) {
			// Should be only one element. Get the name.
			SNMPVarBind [] params = (SNMPVarBind[]) matchingTableRows.get(0);
			// Only the first matching row is used. For example, a name ending in .3 gives index 3.
			long  [] dataSourceOID = params[0].getOID().getLongArray();
			// Index will be the last number in the dataSourceOID
			long index = dataSourceOID[dataSourceOID.length - 1];
			// Create an MIBDataSource for that index.
			RouterModule dataSource =
				new RouterModule(m_address, m_mgmtInfo, index);
			
			// The result is a new instance with its own row and index, separate from this finder
			// instance.
			m_dataSourcesFound.addElement(dataSource);
		}
		finishedFindOperation(except);
	}
	
	/**
	 * Only the address and management info are compared. Two instances that differ only in m_index
	 * compare equal.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof RouterModule))
			return false;
		RouterModule dataSource = (RouterModule) obj;
		
		boolean isEqual = m_address.equals(dataSource.m_address)
			&& mgmtInfoEqual(dataSource.m_mgmtInfo);
		
		return isEqual;
		
	}
	
	// getIndicesForClient() - returns the index of the table row found by find()
	protected SNMPOID [] getIndicesForClient(PolledDataListener client) {
		// The single index matches the m_rowData key set in the constructor.
		SNMPOID indices[] = { new SNMPOID(new long[] { m_index }) };
		return indices;
	}
			
		
	// responseReceived() - called when the agent sends a response to the
	// request sent in pollData.
	public void responseReceived(SNMPPDU response, SNMPPDU nextRequest) {
		
		// Find the PendingRequest corresponding to this response
		PendingRequest pendingReq = null;
		// Requests are matched by reference identity, not by equals().
		for (Enumeration e = m_pendingRequests.elements();
						e.hasMoreElements(); ) {
			pendingReq = (PendingRequest) e.nextElement();
			if (pendingReq.m_request == response)
				break;
		}

		// On an error the request is dropped and its listeners receive no newData() from this
		// method.
		if (processAnyResponseErrors(response, pendingReq.m_listeners)) {
			m_pendingRequests.removeElement(pendingReq);
			return;
		}
		
		// A column shared by several listeners is updated only once per response.
		Vector valsUpdated = new Vector();
		
// Update the local cache with the results in the response
		
		// Pass the new data to all the listeners for this retrieval.
		//  (There will be one for each column requested in this retrieval)

		for (Enumeration e = pendingReq.m_listeners.elements();
						e.hasMoreElements(); ) {
			PolledDataListener listener = (PolledDataListener) e.nextElement();
			for (int i = 0; i < listener.getColumns().length; ++i) {
				MIBColumnDesc col = (MIBColumnDesc) listener.getColumns()[i];
				
				// Don't update values multiple times
				if (!valsUpdated.contains(col)) {
					valsUpdated.addElement(col);
					MIBDataValue value = (MIBDataValue)
								m_dataRow.getColumnInstance(col);				
					// Each value takes its own varbind from the full response list and records the
					// agent's sysUpTime.
					value.update(response.getVarBinds(), response.getSysUpTime());
				} // if
			} // for i
				
			// Send the current data to the listener
			m_resultSet.setIterator(m_rowData.elements());
			// Each listener gets the whole row set, not only its own columns. The iterator is
			// reset before each call.
			listener.newData(m_resultSet);
		}
		
		// Remove the pending request, since it has been fulfilled.
		m_pendingRequests.removeElement(pendingReq);
	}
	
	/**
	 * Both columns are registered at construction so that getColumnInstance() and getValue() can
	 * find them.
	 */
	private class RouterModuleEntryImpl
		extends NetworkDataRowImpl
		implements RouterModuleEntry {
			
		RouterModuleEntryImpl(NetworkDataSource source) {
			super(source);
			add(new MIBDateAndTime(TimeZone));
			add(new MIBDateAndTime(SystemTime));
		}
		
		public MIBDateAndTime getTimeZone() {
			return (MIBDateAndTime) getValue(TimeZone);
		}
		
		public MIBDateAndTime getSystemTime() {
			return (MIBDateAndTime) getValue(SystemTime);
		}
	}
}
