/*
 * Polls two device-wide bridge counters for one agent: learned-entry discards and spanning-tree
 * topology changes. find registers the client and adds a new Bridge unless an equal one is already
 * known. Each instance holds one row under a fixed index. responseReceived matches a GET response
 * to its pending request, updates each requested column once, and delivers the result set to every
 * listener before dropping the request.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources.bridge;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.Counter;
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

public class Bridge extends MIBDataSource
	implements BridgeHome
{
	private BridgeEntryImpl m_dataRow;

	/**
	 * These objects are scalars, so the single row uses instance index 0, the SNMP suffix for a
	 * scalar's one value.
	 */
	private static final SNMPOID s_index = new SNMPOID(new long[] { 0 });

	/**
	 * Columns already updated from the current response. It is one list for the whole class and is
	 * cleared at the start of each response.
	 */
	private static Vector s_valsUpdated = new Vector(3);


	public Bridge()
	{
	}


	private Bridge(DRIpAddress addr, DRMgmtInfo mgmtInfo)
	{
		super(addr, mgmtInfo);
		m_dataRow = new BridgeEntryImpl(this);
		m_rowData.put(s_index, m_dataRow);
	}


	public void find(DRIpAddress addr, DRMgmtInfo mgmtInfo,
									 NetworkDataSourceHomeCallback client)
	{
		initializeFindOperation();

		m_address = addr;
		m_mgmtInfo = mgmtInfo;

		m_homeClients.addElement(client);

		if (matchingDataSourceAlreadyKnown() == false)
		{
			m_dataSourcesFound.addElement(new Bridge(m_address, mgmtInfo));
		}

		finishedFindOperation(null);
	}


	/**
	 * No index is compared, because each device has one bridge source.
	 */
	public boolean equals(Object obj)
	{
		if (!(obj instanceof Bridge))
		{
			return false;
		}
		Bridge dataSource = (Bridge) obj;
		boolean equal = false;
		equal = (m_address.equals(dataSource.m_address) &&
						 mgmtInfoEqual(dataSource.m_mgmtInfo));
		return equal;
	}


	/**
	 * Every client polls the single scalar instance.
	 */
	protected SNMPOID[] getIndicesForClient(PolledDataListener client)
	{
		SNMPOID[] indices =
			{
			s_index};
		return indices;
	}


	/**
	 * Process the response data and pass back data to the clients. This is
	 * called whenever response for a GET request is received.
	 */
	public void responseReceived(SNMPPDU response, SNMPPDU nextRequest)
	{
		PendingRequest pendingReq = null;

		// Which request was the response for?
		Enumeration e = m_pendingRequests.elements();
		while (e.hasMoreElements())
		{
			pendingReq = (PendingRequest) e.nextElement();
			// Matched by reference, so the response must be the same PDU object as the pending
			// request.
			if (pendingReq.m_request == response)
			{
				// found associated pending request
				break;
			}
		}

		// Look for error PDUs
		if (processAnyResponseErrors(response, pendingReq.m_listeners))
		{
			// response contained an error, nothing further to do
			m_pendingRequests.removeElement(pendingReq);
			return;
		}

		// Cleared so that columns updated for an earlier response are updated again from this one.
		s_valsUpdated.clear();

		// Parse responses for each listener
		e = pendingReq.m_listeners.elements();
		while (e.hasMoreElements())
		{
			PolledDataListener listener = (PolledDataListener) e.nextElement();

			for (int i = 0; i < listener.getColumns().length; ++i)
			{
				MIBColumnDesc col = (MIBColumnDesc) listener.getColumns()[i];
				if (s_valsUpdated.contains(col) == false)
				{
					s_valsUpdated.addElement(col);
					MIBDataValue value =
						(MIBDataValue) m_dataRow.getColumnInstance(col);
					value.update(response.getVarBinds(), response.getSysUpTime());
				}
			}

			// Reset for each listener, so every listener iterates from the first row.
			m_resultSet.setIterator(m_rowData.elements());
			listener.newData(m_resultSet);
		}
		m_pendingRequests.removeElement(pendingReq);
	}

	/**
	 * Creates its two counter columns directly in the constructor instead of building from a
	 * template.
	 */
	class
		BridgeEntryImpl extends NetworkDataRowImpl
		implements BridgeEntry
	{
		BridgeEntryImpl(NetworkDataSource source)
		{
			super(source);
			add(new Counter32(BridgeEntry.LearnedEntryDiscards));
			add(new Counter32(BridgeEntry.TopologyChanges));
		}


		public Counter getLearnedEntryDiscards()
		{
			return (Counter) getValue(BridgeEntry.LearnedEntryDiscards);
		}


		public Counter getTopologyChanges()
		{
			return (Counter) getValue(BridgeEntry.TopologyChanges);
		}
	}
}
