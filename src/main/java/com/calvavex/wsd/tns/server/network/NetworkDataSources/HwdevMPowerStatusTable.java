package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWObjectID;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Data source for one agent's power status table. Rows are keyed by the final OID element and
 * refreshed by polls.
 */
public class HwdevMPowerStatusTable extends MIBDataSource implements HwdevMPowerStatusTableHome, TableFinderClient
{
	private TableFinder m_tableFinder;
	
	public HwdevMPowerStatusTable()
	{
		super();
	}

	public void find(DRIpAddress agentAddr, DRMgmtInfo agentMgmtInfo, NetworkDataSourceHomeCallback client)
	{
		//initialize internal structures
		initializeFindOperation();

		m_address = agentAddr;
		m_mgmtInfo = agentMgmtInfo;

		//add the calling client to the list
		m_homeClients.addElement(client);		

		//see if this home already knows about a matching root data source
		if (matchingDataSourceAlreadyKnown())
		{
			// A matching source is already known, so the find ends with no error and no walk.
			finishedFindOperation(null);
			return;
		}		

		SNMPVarBind[] vb = new SNMPVarBind[1];
		NWInteger hwDevMFanStatusInteger = new NWInteger();
		vb[0] = new SNMPVarBind(HwdevMPowerStatusEntry.hwDevMPowerStatus.getOID(), hwDevMFanStatusInteger);
		m_tableFinder = new TableFinder(vb, m_address, m_mgmtInfo, false, true);
		m_tableFinder.addClient(this);
		m_tableFinder.ignoreValues(true);
		m_tableFinder.go();
	}

	// this method is called by the TableFinder under its own thread
	public void tableFindCompleted(Vector matchingTableRows, java.lang.Exception error)
	{
		//we found a brand new table of power status ...
		if (matchingTableRows == null) {
		}
		else if (matchingTableRows.size() > 0){ //create a single table of power status ...

			// Reached only with at least one row. A null or empty result still calls
			// finishedFindOperation with the error.
			Iterator i = matchingTableRows.iterator();

			while (i.hasNext())
			{
				SNMPVarBind[] snmpVarBinds = (SNMPVarBind[])i.next();

				for (int j = 0; j < snmpVarBinds.length; j++)
				{

					SNMPVarBind snmpVarBind = snmpVarBinds[j];

					NWObjectID oid = snmpVarBind.getOID();
					if (oid.startsWith(HwdevMPowerStatusEntry.hwDevMPowerStatus.getOID()))
					{
						long[] index = new long[1];
						// The row index is the final sub-identifier alone. For example, the column
						// OID followed by .2 gives index {2}.
						index[0] = oid.getLongArray()[oid.getLongArray().length - 1];
						MIBInteger powerStatus = new MIBInteger(HwdevMPowerStatusEntry.hwDevMPowerStatus);
						SNMPOID rowIndex = new SNMPOID(index);
					
						// Each matching varbind builds a new row, so a repeated index replaces the
						// earlier row.
						HwdevMPowerStatusEntryImpl row = new HwdevMPowerStatusEntryImpl(this, rowIndex);
						// The constructor already added one status value, so this is a second
						// value for the same column. The poll loop updates every value in the row.
						row.add(powerStatus);
						m_rowData.put(rowIndex, row);
						} //if it start with this oid

				} //for j

			} //while

			//this is our one single data source because we own all the power supplies ...
			m_dataSourcesFound.add(this);

		} //else			

		//now the finished things up
		finishedFindOperation(error);

	} //tableFindCompleted


	public boolean equals(Object obj)
	{
		//if it's obviously not the right type, don't bother
		if (obj instanceof HwdevMPowerStatusTable)
		{
			// Two tables are equal when they poll the same agent address with equal management
			// info.
			HwdevMPowerStatusTable dataSource = (HwdevMPowerStatusTable)obj;	
			//if it's the same address and same mgmt info, it's the same
			if (m_address.equals(dataSource.m_address) && mgmtInfoEqual(dataSource.m_mgmtInfo)) return true;

		}

		return false;

	}


	/**
	* This method is called when the agent sends a response to an SNMP
	* request made by the data source.  Use this method to process the
	* response.
	*
	* @param response The response from the agent.
	* @param nextRequest The next request to be sent to the agent.  If not
	* null, the request will be sent as a replacement for the original
	* request.
	*/
	public void responseReceived(SNMPPDU response, SNMPPDU nextRequest)
	{
		PendingRequest pendingReq = null;

		Enumeration e = m_pendingRequests.elements();

		//find the original request that this this is a response to
		while (e.hasMoreElements())
		{
		pendingReq = (PendingRequest)e.nextElement();

		// Responses are matched to requests by identity (==), not by equals.
		if (pendingReq.m_request == response)
		{
			break;
		}

		}

		//process any errors with the response including reporting them to
		//the listeners and resending the request under certain conditions
		if (processAnyResponseErrors(response, pendingReq.m_listeners))
		{
		// On error the request is dropped here, and any resend is left to
		// processAnyResponseErrors.
		m_pendingRequests.removeElement(pendingReq);	
		return;
		}

		Vector vbs = response.getVarBinds();

		//process each varbind
		Iterator i = vbs.iterator();

		while (i.hasNext())
		{
			SNMPVarBind vb = (SNMPVarBind)i.next();
		
			// Only varbinds in the power status column are applied.
			if (vb.getOID().startsWith(HwdevMPowerStatusEntry.hwDevMPowerStatus.getOID()))
			{
				long[] index = new long[1];
				index[0] = vb.getOID().getLongArray()[vb.getOID().getLongArray().length - 1];

				// Looked up with the same single-element index built in find.
				HwdevMPowerStatusEntryImpl row = (HwdevMPowerStatusEntryImpl)m_rowData.get(new SNMPOID(index));

				Enumeration rowVals = row.elements();

				while (rowVals.hasMoreElements())
				{
					Object nextVal = rowVals.nextElement();
					if (!(nextVal instanceof MIBDataValue)) continue;

					MIBDataValue val = (MIBDataValue)nextVal;

					// Every data value in the row gets this varbind, without checking its column.
					val.update(vb, response.getSysUpTime());

				} //while
		
			}
		
		} //while

		// The result set is pointed at all stored rows, so listeners see every supply, not only
		// those in this response.
		m_resultSet.setIterator(m_rowData.elements());


		Enumeration e1 = pendingReq.m_listeners.elements();

		while (e1.hasMoreElements())
		{
			PolledDataListener listener = (PolledDataListener)e1.nextElement();
			listener.newData(m_resultSet);
		}

		//we are finished with his request
		m_pendingRequests.removeElement(pendingReq);

	} //responseReceived


	/**
	* Returns the index of the values of this data source that should be sent
	* to the indicated client.
	*
	* @param client The client that the values are being sent to.
	*
	* @return The indices of all the rows currently stored.
	*/
	protected SNMPOID[] getIndicesForClient(PolledDataListener client)
	{
		//get the list of field indices that we are currently storing
		Enumeration e = m_rowData.keys();

		// The client is not consulted. Every client gets every stored index.
		Vector snmpoids = new Vector();

		//collect all the indices
		while (e.hasMoreElements())
		{
			SNMPOID snmpoid = (SNMPOID)e.nextElement();
			snmpoids.add(snmpoid);
		}

		//convert snmpoids to an array and return them
		SNMPOID[] snmpOidArray = new SNMPOID[snmpoids.size()];

		//process each of the snmpoids
		int j = 0;

		Iterator i = snmpoids.iterator();

		while (i.hasNext())
		{
			SNMPOID snmpoid = (SNMPOID)i.next();
			snmpOidArray[j] = snmpoid;
			j++;
		} //while

		return snmpOidArray;

	}
	
	
	//routines needed for polling
	class HwdevMPowerStatusEntryImpl extends NetworkDataRowImpl implements HwdevMPowerStatusEntry
	{
		SNMPOID m_index;
	
		HwdevMPowerStatusEntryImpl(NetworkDataSource source, SNMPOID index)
		{
			super(source);
		
			m_index = index;
		
			// Each row starts with a status value, so getHwDevMPowerStatus has something to read
			// before any poll.
			add(new MIBInteger(hwDevMPowerStatus));
		}
		
		public short getHwDevMPowerStatus()
		{
			// Narrowing to short means values outside short range wrap.
			return (short)((MIBInteger)getValue(hwDevMPowerStatus)).getValue();
		}
		
		public SNMPOID getIndex()
		{
			return m_index;
		}
	} //end HwdevMPowerStatusEntryImpl	
	
} //HwdevMPowerStatusTable
