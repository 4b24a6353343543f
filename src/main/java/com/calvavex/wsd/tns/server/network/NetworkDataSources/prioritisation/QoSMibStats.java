package com.calvavex.wsd.tns.server.network.NetworkDataSources.prioritisation;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.Counter;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.Counter32;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.DeviceTimedOutException;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.MIBColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.MIBDataSource;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.MIBDataValue;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRowImpl;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSource;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceHomeCallback;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.PolledDataListener;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.SNMPClient;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.SNMPException;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.SNMPOID;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.SNMPPDU;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.SNMPSess;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.SNMPVarBind;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Requests the QoS traffic class statistics from a device.
 */
public class QoSMibStats extends MIBDataSource implements QoSMibStatsHome
{
	/**
	 * Static, so every instance shares this list. It is cleared at the start of each response to
	 * track which columns that response has already written.
	 */
	private static Vector s_valsUpdated = new Vector(4);
	
	/**
	 * Row indices in the order the device returned them. Every client receives all of them from
	 * getIndicesForClient.
	 */
	private Vector m_indices = new Vector(4);
	
	/**
	 * Default constructor for a QoS MIB data source.  It is used for instantiation via
	 * <code>java.lang.Class.newInstance()</code>, and also to store position-independent
	 * data about the datasource.
	 */
	public QoSMibStats()
	{
	}
	
	/**
	 * Private constructor.  Used to create the data sources found by find().
	 */
	private QoSMibStats(
		DRIpAddress address,
		DRMgmtInfo mgmtInfo)
	{
		super(address, mgmtInfo);
	}
	
	/**
	 * Request a QoS MIB data source that matches the input paramaters.
	 * @param address - Address that contains the ip to look for.
	 * @param mgmtInfo - Management information that corresponds to the datasources.
	 * @param requestingClient - DataSource client interested in the results.
	 */
	public void find(
		DRIpAddress address, 
		DRMgmtInfo mgmtInfo, 
		NetworkDataSourceHomeCallback requestingClient)
	{
		initializeFindOperation();
		m_address = address;
		m_mgmtInfo = mgmtInfo;
		m_homeClients.addElement(requestingClient);
		
		// If a matching data source is already known, no new source is created and no index
		// request is sent.
		if(!matchingDataSourceAlreadyKnown())
		{
			QoSMibStats qoSMibStats = new QoSMibStats(m_address, mgmtInfo);
			m_dataSourcesFound.addElement(qoSMibStats);
			
			//need to do this now to set up the indices paramater
			qoSMibStats.retrieveIndices();
			
			retrieveIndices();
		}
	}
	
	/**
	 * Determination is made based on address and management information.
	 * @param object - The object to compare to the QoSMibStats
	 * @return state of datasource equality.
	 */
	public boolean equals(Object object)
	{
		// Equality uses only address and management information. Indices and row data are ignored,
		// and anything that is not a QoSMibStats, null included, is unequal.
		if(!(object instanceof QoSMibStats))
			return false;
		
		QoSMibStats dataSource = (QoSMibStats)object;
		return m_address.equals(dataSource.m_address) &&
			mgmtInfoEqual(dataSource.m_mgmtInfo);
	}
	
	/**
	 * Return all the indices retrieved from the device.
	 */
	protected SNMPOID[] getIndicesForClient(PolledDataListener client)
	{
		// The full index set goes to every client whichever client asks. The array is empty when
		// no indices were found.
		SNMPOID[] indices = new SNMPOID[m_indices.size()];
		
		for(int index = 0; index < m_indices.size(); index++)
		{
			SNMPOID snmp = (SNMPOID)m_indices.get(index);
			indices[index] = snmp;
		}
		return indices;
	}
	
	/**
	 * Issue a request for the indices of the qos table.
	 */
	private void retrieveIndices()
	{
		IndicesRetriever retriever = new IndicesRetriever();
		retriever.retrieveIndices();
	}
	
	/**
	 * Receive a response from the device.
	 */
	public void responseReceived(SNMPPDU response, SNMPPDU nextPDURequest)
	{		
		PendingRequest pendingReq = null;
		
		// Matches by object identity: the pending request must hold this exact PDU instance.
		Enumeration e = m_pendingRequests.elements();
		while(e.hasMoreElements())
		{
			pendingReq = (PendingRequest)e.nextElement();
			if(pendingReq.m_request == response)
				break;
		}
		
		// When errors were processed the request is removed and no row value is updated.
		if(processAnyResponseErrors(response, pendingReq.m_listeners))
		{
			m_pendingRequests.removeElement(pendingReq);
			return;
		}
		
		//send new data to listeners interested in this varbind
		s_valsUpdated.clear();
		// Each column is written from the varbinds once per response, even when several listeners
		// ask for it. Each listener is still sent the full result set.
		Enumeration e2 = pendingReq.m_listeners.elements();
		while(e2.hasMoreElements())
		{
			PolledDataListener listener = (PolledDataListener)e2.nextElement();
			for(int i = 0; i < listener.getColumns().length; i++)
			{
				MIBColumnDesc mib = (MIBColumnDesc)listener.getColumns()[i];
				if(!s_valsUpdated.contains(mib))
				{
					Vector varBinds = response.getVarBinds();
					Iterator varBindIter = varBinds.iterator();
					while(varBindIter.hasNext())
					{
						SNMPVarBind varBind = (SNMPVarBind)varBindIter.next();
						NWObjectID varBindOID = varBind.getOID();
						long[] vbOIDLongs = varBindOID.getLongArray();
						// The last OID component is the traffic class index. For example, a
						// varbind OID ending in .2 updates row 2.
						long index = vbOIDLongs[vbOIDLongs.length - 1];
						// The key must match the one-element index under which
						// IndicesRetriever.callback stored the row.
						QoSMibStatsEntryImpl dataRow = (QoSMibStatsEntryImpl)m_rowData.get(new NWObjectID(new long[] {index}));
						MIBDataValue value = (MIBDataValue)dataRow.getColumnInstance(mib);
						value.update(varBind, response.getSysUpTime());
					}
					s_valsUpdated.addElement(mib);
				}
			}
			// The iterator is reset before each listener so that each one reads all rows from the
			// start.
			m_resultSet.setIterator(m_rowData.elements());
			listener.newData(m_resultSet);
		}
		
		m_pendingRequests.removeElement(pendingReq);
	}
	
	/*
	 * Implementation of QoSMibStatsEntry
	 */
	private class QoSMibStatsEntryImpl extends NetworkDataRowImpl implements QoSMibStatsEntry
	{
		private long m_trafficClass = -1;
		
		public QoSMibStatsEntryImpl(NetworkDataSource dataSource, long index)
		{
			super(dataSource);
			m_trafficClass = index;
			
			add(new Counter32(QoSMibStatsEntry.TrafficClassDropEvents));
		}
		
		public long getTrafficClass() { return m_trafficClass; }
		public Counter getTrafficClassDropEvents() { return (Counter)getValue(QoSMibStatsEntry.TrafficClassDropEvents); }
	}
	
	/**
	 * Utility class that sends a getNext request for the drop events column
	 * and records a row for each index returned by the device.
	 */
	private class IndicesRetriever implements SNMPClient
	{
		private SNMPSess m_session = new SNMPSess();
		private SNMPPDU m_pdu;
		
		public IndicesRetriever()
		{
			// The session uses this data source's address and the read and write communities from
			// its management information.
			m_session.setPeername(m_address.toString());
			m_session.setReadCommunity(m_mgmtInfo.getSnmpRead());
			m_session.setWriteCommunity(m_mgmtInfo.getSnmpWrite());
			m_session.setClient(this);
			
			m_pdu = new SNMPPDU();
			// getNext request
			m_pdu.setType(SNMPPDU.GETNEXT_REQ_MSG);
		}
		
		public void retrieveIndices()
		{
			m_pdu.addOID(QoSMibStatsEntry.TrafficClassDropEvents.getOID());
			m_session.send(m_pdu, -1);
		}
		
		public void callback(SNMPPDU response)
		{
			//need to process errors received
			Exception error = null;
			// Any status other than 6 ends the find with an error, and no index is recorded.
			if (response.getErrorStatus() != SNMPPDU.SNMP_ERR_NOERROR) 
			{
				// status 7 signals a timed out device
				if(response.getErrorStatus() == SNMPPDU.TIMEOUT_ERROR)
					error = new DeviceTimedOutException();
				else
				{
					error = new SNMPException(response.getErrorStatus());
				}
				finishedFindOperation(error);
				return;
			}
			else
			{
				//stop if nothing came back from the table
				if(response.getVarBinds().size() == 0)
				{
					// An empty reply ends the find with an SNMPException of status 0 instead of
					// reporting success.
					finishedFindOperation(new SNMPException(0));
					return;
				}
			}
			//else get the result and index
			Iterator varBindIter = response.getVarBinds().iterator();
			while(varBindIter.hasNext())
			{
				SNMPVarBind varBind = (SNMPVarBind)varBindIter.next();
				NWObjectID varBindOID = varBind.getOID();
				long[] vbOIDLongs = varBindOID.getLongArray();
				// The last OID component becomes the row index. For example, a varbind OID ending
				// in .4 creates the row for traffic class 4.
				long index = vbOIDLongs[vbOIDLongs.length - 1];
				SNMPOID snmp = new SNMPOID(new long[] {index});
				m_indices.add(snmp);
				m_rowData.put(snmp, new QoSMibStatsEntryImpl(QoSMibStats.this, index));
			}
			
			// Success is reported only after every returned index has its row and its entry in
			// m_indices.
			finishedFindOperation(null);
		}
	}
}
