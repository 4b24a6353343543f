/*
 * Polls the dot11 FCS error and WEP undecryptable counters of one interface over SNMP and reports
 * their rates. A no-argument instance acts as the home: find stores the address, management info
 * and interface index, then reuses a matching known source or creates one. Each real instance
 * keeps one row under an OID built from the interface index. On each SNMP response it updates each
 * requested counter column once and notifies the waiting listeners with the row data.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources.wireless;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.Counter32;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.MIBColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.MIBDataSource;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.MIBDataValue;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRowImpl;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSource;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceHomeCallback;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.PolledDataListener;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.SNMPOID;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.SNMPPDU;

import java.util.Enumeration;
import java.util.Vector;

/**
 *  Returns the rates of the dot11 FCS error and WEP undecryptable
 *  frame counters of one interface. */
public class Dot11Counters 
	extends MIBDataSource 
	implements Dot11CountersHome 
{
	/**
	 * One-element OID holding the interface index; it is the row key and, with the address, the
	 * identity used in equals.
	 */
	private SNMPOID m_index;
	
	private Dot11CountersEntryImpl m_dataRow;

	public Dot11Counters() 
        {
		super();
	}

	private Dot11Counters(DRIpAddress addr, int ifIndex, DRMgmtInfo mgmtInfo) 
        {
		super(addr, mgmtInfo);
		m_index = new SNMPOID(new long[] { ifIndex });
		
		m_dataRow = new Dot11CountersEntryImpl(this);
		// The row is stored under the index OID in the row data that listeners later receive.
		m_rowData.put(m_index, m_dataRow);
	}

	public void find(DRIpAddress addr, DRMgmtInfo mgmtInfo, int ifIndex, NetworkDataSourceHomeCallback client) 
        {
		/*
		 * Initialize the helper's internal data structures
		 */
		initializeFindOperation();

		/*
		 * Copy info from the request
		 */
		m_address = addr;
		m_mgmtInfo = mgmtInfo;
		// Set before the known-source check, since equals compares address and index.
		m_index = new SNMPOID(new long[] { ifIndex });

		m_homeClients.addElement(client);

		if (!matchingDataSourceAlreadyKnown()) 
                {
			/*
			 * Create a new Dot11Counters object
			 */
			m_dataSourcesFound.addElement(new Dot11Counters(m_address, ifIndex, mgmtInfo));
		}

		/*
		 * Inform the client whether or not this query was successful
		 * (objects have already been found in this case)
		 */
		finishedFindOperation(null);
	}

	/**
	 * Two sources match when their address and interface index are equal; management info is
	 * ignored. Any exception, such as a wrong type or a null field, gives false.
	 */
	public boolean equals(Object obj) 
        {
		try 
                {
			/*
			 * If their info. match, they're equivalent
			 */
			Dot11Counters dataSource = (Dot11Counters) obj;
			return m_address.equals(dataSource.m_address) && m_index.equals(dataSource.m_index);
		} catch (Exception e) 
                {
			return false;
		}
	}

	/**
	 * Every client gets the same single index, so each request targets only this interface.
	 */
	protected SNMPOID[] getIndicesForClient(PolledDataListener client) 
        {
		SNMPOID[] indices =
			{
				m_index};
		return indices;
	}

	public void responseReceived(SNMPPDU response, SNMPPDU nextRequest) 
        {
		MIBDataSource.PendingRequest pendingReq = null;
		Enumeration e = m_pendingRequests.elements();
		while (e.hasMoreElements()) 
                {
			pendingReq = (MIBDataSource.PendingRequest)e.nextElement();
			// The pending request is matched by identity with the response object.
			if (pendingReq.m_request == response) 
                        {
				break;
			}
		}

		// When the helper handles an error response, the request is dropped and no listener is
		// notified here.
		if (processAnyResponseErrors(response, pendingReq.m_listeners)) 
                {
			/*
			 * The request had issues and helper handled.  Nothing to do
			 * here.
			 */
			m_pendingRequests.removeElement(pendingReq);
			return;
		}

		/*
		 * Populate the entry.
		 */
		Vector valsUpdated = new Vector();
		Enumeration e1 = pendingReq.m_listeners.elements();
		while (e1.hasMoreElements()) 
                {
			PolledDataListener listener = (PolledDataListener)e1.nextElement();

			for (int i = 0; i < listener.getColumns().length; i++) 
                        {
				MIBColumnDesc col = (MIBColumnDesc)listener.getColumns()[i];
                                
				// valsUpdated makes each column update at most once per response, even when
				// several listeners ask for it. Example: listeners A with FCS and Undecryptables
				// and B with FCS cause two updates, not three. Each listener is notified after its
				// own columns are updated, before later listeners' columns are.
				if (!valsUpdated.contains(col)) 
                                {
					valsUpdated.addElement(col);
					MIBDataValue value = (MIBDataValue)m_dataRow.getColumnInstance(col);

					/*
					 * Update that column's value
					 */
					value.update(response.getVarBinds(), response.getSysUpTime());
				}
			}
			/*
			 * Notify the listener
			 */
			m_resultSet.setIterator(m_rowData.elements());
			// Each listener gets all of this source's row data, not only its own columns.
			listener.newData(m_resultSet);
		}

		/*
		 * Remove this request from the pending requests
		 */
		m_pendingRequests.removeElement(pendingReq);
	}

	protected class Dot11CountersEntryImpl 
        	extends NetworkDataRowImpl 
        	implements Dot11CountersEntry 
        {

		/**
		 * Last non-zero rate per counter, indexed by FCS and CRYPT; zero until a non-zero rate is
		 * seen.
		 */
		private double[] m_lastRate =
			{
				0,
				0};

		private static final int FCS = 0;

		private static final int CRYPT = 1;

		public Dot11CountersEntryImpl(NetworkDataSource source) 
                {
			super(source);
                        // Two Counter32 columns, one per MIB counter, which getRate finds again by
                        // descriptor.
                        add(new Counter32(Dot11CountersEntry.FCSErrors));
                        add(new Counter32(Dot11CountersEntry.Undecryptables));
		}

		public double getFCSErrorRate() 
                {
			return getRate(FCS);
		}

		public double getUndecryptableFrameRate() 
                {
			return getRate(CRYPT);
		}

		private double getRate(int type) 
                {
			Counter32 c = (Counter32)getValue(type == FCS ? FCSErrors : Undecryptables);
			// Report the latest non-zero rate of change of the counter.
			double rate = c.getRateOfChange();
			// A zero rate of change keeps the previous non-zero value. Example: rates 2.5 then 0
			// both return 2.5, and a later 1.0 replaces it.
			if (rate != 0)
				m_lastRate[type] = rate;
			return m_lastRate[type];
		}
	}
}
