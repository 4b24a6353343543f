package com.calvavex.wsd.tns.server.network.NetworkDataSources.wireless;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.MIBColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.MIBDataSource;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkAccessScheduler;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRowImpl;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSource;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceHomeCallback;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.PolledDataListener;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.SNMPOID;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.SNMPPDU;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.SNMPVarBind;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Wireless AP association table.
 * <p>
 * This wireless stats data source counts the rows of the association
 * table by walking it one entry at a time, and reports the row count
 * to its listeners once the walk has ended.
 */
public class SrapeeDot11Ext 
	extends MIBDataSource 
	implements SrapeeDot11ExtHome {
	private static Logger s_logger = Logger.getLogger(SrapeeDot11Ext.class.getName());

	private SrapeeDot11ExtEntryImpl m_dataRow;

	/**
	 * Entries seen so far in the current walk. It is reset each time a new walk is sent.
	 */
	private int m_entries = 0;

	/**
	 * The request that started the walk. Follow-up responses may not match a pending request, so
	 * the final listeners are taken from here.
	 */
	private MIBDataSource.PendingRequest m_originalReq;

	public SrapeeDot11Ext() {
		super();
	}

	private SrapeeDot11Ext(DRIpAddress addr, DRMgmtInfo mgmtInfo) {
		super(addr, mgmtInfo);
		m_dataRow = new SrapeeDot11ExtEntryImpl(this);
		// The single row sits under an empty OID and holds only the row count.
		m_rowData.put(new SNMPOID(), m_dataRow);

		/*
		 * This data source walks the table itself, so the
		 * SNMPAggregator is not used.
		 */
		m_useSNMPAggregator = false;
		
		/*
		 * Our columns don't require sysUpTime
		 */
		m_requestSysUpTime = false;
	}

	public void find(DRIpAddress addr, DRMgmtInfo mgmtInfo, NetworkDataSourceHomeCallback client) {
		/*
		 * Initialize the helper's internal data structures
		 */
		initializeFindOperation();

		/*
		 * Copy info from the request
		 */
		m_address = addr;
		m_mgmtInfo = mgmtInfo;

		m_homeClients.addElement(client);

		if (!matchingDataSourceAlreadyKnown()) {
			/*
			 * Create a new SrapeeDot11Ext object
			 */
			SrapeeDot11Ext dataSource = new SrapeeDot11Ext(m_address, m_mgmtInfo);

			/*
			 * Add it to the data sources found
			 */
			m_dataSourcesFound.addElement(dataSource);
		}

		/*
		 * Inform the client whether or not this query was successful
		 * (objects have already been found in this case)
		 */
		finishedFindOperation(null);
	}

	/**
	 * Only the agent address is compared, so there is one source per agent.
	 */
	public boolean equals(Object obj) {
		try {
			/*
			 * If their info match, they're equivalent
			 */
			return m_address.equals( ((SrapeeDot11Ext)obj).m_address);
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * Each scheduled tick advances this source's own clock and, when there is something to ask,
	 * starts a fresh walk.
	 */
	public void networkAccessScheduled() {
		// Keep track of time ourselves, since we are not using
		// the SNMPAggregator.
		m_time += NetworkAccessScheduler.NETWORK_ACCESS_TIME_TICK;

		// Construct the SNMP request.
		SNMPPDU req = new SNMPPDU();
		fillInSNMPRequest(req, NetworkAccessScheduler.NETWORK_ACCESS_TIME_TICK);
		/*
		 * The table is walked one entry at a time.
		 */
		req.setType(SNMPPDU.GETNEXT_REQ_MSG);

		// If we have a request, send it off
		if (req.isEmpty())
			return;

		// Reset only when a request is actually sent. An empty request leaves the previous count
		// in place.
		m_entries = 0;
		sendRequest(req);
	}

	/**
	 * Returns clones rather than the column descriptors' own OID objects.
	 */
	protected SNMPOID[] getOIDsForClient(PolledDataListener client) {
		/*
		 * Get its columns.
		 */
		ColumnDesc[] cols = client.getColumns();

		/*
		 * Collect a copy of every column's OIDs.
		 */
		ArrayList ret = new ArrayList();
		for (int i = 0; i < cols.length; i++) {
			MIBColumnDesc col = (MIBColumnDesc)cols[i];
			// A column may carry several OIDs, and all of them are requested.
			for (int j = 0; j < col.getOIDs().length; j++) {
				SNMPOID oid = (SNMPOID)col.getOIDs()[j].clone();
				ret.add(oid);
			}
		}

		/*
		 * Now, copy out the result to a new array of proper size.
		 */
		return (SNMPOID[])ret.toArray(new SNMPOID[ret.size()]);
	}

	public void responseReceived(SNMPPDU response, SNMPPDU nextRequest) {
		boolean loggingDebug = s_logger.isEnabledFor(Level.DEBUG);

		if (loggingDebug) {
			s_logger.log(Level.DEBUG, "SrapeeDot11Ext: Response received, number " + m_entries);
		}

		MIBDataSource.PendingRequest pendingReq = null;
		Enumeration e = m_pendingRequests.elements();
		while (e.hasMoreElements()) {
			MIBDataSource.PendingRequest candidate = (MIBDataSource.PendingRequest)e.nextElement();
			if (candidate.m_request == response) {
				pendingReq = candidate;
				break;
			}
		}

		/*
		 * Handle errors and remember the request that started the walk
		 */
		if (pendingReq != null) {
			if (processAnyResponseErrors(response, pendingReq.m_listeners)) {
				/*
				 * The request had issues and helper handled.  Nothing to do
				 * here.
				 */
				m_pendingRequests.removeElement(pendingReq);
				return;
			}
			// Kept so the listeners can be reached when the walk ends on a later response.
			m_originalReq = pendingReq;
		}

		// Determine if an entry is retrieved.
		if (response.getVarBinds().size() == 0) {
			// Done.
			if (loggingDebug)
				s_logger.log(Level.DEBUG, "SD11: Decided no. of entries is " + m_entries);
			// An empty varbind list ends the walk. The count is the number of non-empty responses,
			// e.g. three entries then an empty response give 3.
			m_dataRow.setNumberOfRows(m_entries);
			// Broadcast result set to listeners.
			Enumeration e1 = m_originalReq.m_listeners.elements();
			while (e1.hasMoreElements()) {
				PolledDataListener listener = (PolledDataListener)e1.nextElement();
				// Send it off
				m_resultSet.setIterator(m_rowData.elements());
				listener.newData(m_resultSet);
			}
		}
		else {
			// Continue the walk from this entry
			nextRequest.addVarBind((SNMPVarBind)response.getVarBinds().get(0));
			// The follow-up request continues from the returned entry with the same request type.
			nextRequest.setType(SNMPPDU.GETNEXT_REQ_MSG);
			m_entries++;
		}

		// Remove original request from pending requests list
		if (pendingReq != null)
			m_pendingRequests.remove(pendingReq);
	}

	/**
	 * Debug logging only: error status and index, then each varbind.
	 */
	private void dump(SNMPPDU pdu) {
		boolean loggingDebug = s_logger.isEnabledFor(Level.DEBUG);

		if (loggingDebug)
			s_logger.log(Level.DEBUG, "PDU State " + pdu.getErrorStatus() + ":" + pdu.getErrorIndex());
		Vector varbinds = pdu.getVarBinds();
		for (int i = 0; i < varbinds.size(); i++) {
			SNMPVarBind vb = (SNMPVarBind)varbinds.get(i);
			if (loggingDebug)
				s_logger.log(Level.DEBUG, "+ Varbind " + i + " (" + vb.getOID() + "): " + vb.getValue());
		}
	}

	/**
	 * The row exposes only the entry count from the last completed walk.
	 */
	protected class SrapeeDot11ExtEntryImpl 
                extends NetworkDataRowImpl 
                implements SrapeeDot11ExtEntry {
		private int m_rows;
                
		public SrapeeDot11ExtEntryImpl(NetworkDataSource source) {
			super(source);
		}

		public int getNumberOfRows() {
			return m_rows;
		}

		/**
		 * Written by the enclosing source when a walk ends.
		 */
		protected void setNumberOfRows(int rows) {
			m_rows = rows;
		}
	}
}
