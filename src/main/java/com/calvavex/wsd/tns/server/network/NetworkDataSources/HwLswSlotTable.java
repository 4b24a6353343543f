package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWObjectID;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Data source for one agent's slot table. find() builds the rows once by walking the admin status
 * column, and responseReceived() later refreshes those rows in place.
 */
public class HwLswSlotTable extends MIBDataSource implements HwLswSlotTableHome, TableFinderClient
{
	private TableFinder m_tableFinder;
	
	public HwLswSlotTable()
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
			// A matching source is already known, so the find ends at once with no error and no
			// new walk.
			finishedFindOperation(null);
			return;
		}		

		// Only the admin status column is walked, so every row built from this walk holds just
		// that one value.
		SNMPVarBind[] vb = new SNMPVarBind[1];
		NWInteger hwLswSlotAdminStatusInteger = new NWInteger();
		vb[0] = new SNMPVarBind(HwLswSlotEntry.hwLswSlotAdminStatus.getOID(), hwLswSlotAdminStatusInteger);
		m_tableFinder = new TableFinder(vb, m_address, m_mgmtInfo, false, true);
		m_tableFinder.addClient(this);
		m_tableFinder.ignoreValues(true);
		m_tableFinder.go();
	}

	// this method is called by the TableFinder under its own thread
	public void tableFindCompleted(Vector matchingTableRows, java.lang.Exception error)
	{
		//we found a brand new table of hwlsw slot
		if (matchingTableRows == null) {
		}
		else if (matchingTableRows.size() > 0){ //create a single table of hwlsw slot ...

			// Reached only when at least one row came back. A null or empty result skips straight
			// to finishedFindOperation, so callers are still told, along with any error.
			Iterator i = matchingTableRows.iterator();

			while (i.hasNext())
			{
				SNMPVarBind[] snmpVarBinds = (SNMPVarBind[])i.next();

				for (int j = 0; j < snmpVarBinds.length; j++)
				{

					SNMPVarBind snmpVarBind = snmpVarBinds[j];

					// Each varbind goes through createRowData, which drops any whose OID is not in
					// the admin status column.
					createRowData(snmpVarBind, HwLswSlotEntry.hwLswSlotAdminStatus);

					} //for j

			} //while

			//this is our one single data source because we own all the rows ...
			m_dataSourcesFound.add(this);

		} //else			

		//now the finished things up
		finishedFindOperation(error);

	} //tableFindCompleted


	private void createRowData(SNMPVarBind snmpVarBind, MIBColumnDesc columnDesc)
	{
		NWObjectID oid = snmpVarBind.getOID();

		//if it's a desired oid, process it
		if (oid.startsWith(columnDesc.getOID()))
		{
			//extract the index from the oid
			SNMPOID index = getIndex(snmpVarBind);
			// Rows are keyed by the two-element index. A second varbind with the same index adds
			// to the existing row instead of creating another.
			HwLswlotEntryImpl row = (HwLswlotEntryImpl)m_rowData.get(index);
			if (row == null)
			{
				row = new HwLswlotEntryImpl(this, index);
				m_rowData.put(index, row);
			}

			// The value starts empty because the walked value is not passed in. It is filled only
			// when a later poll response reaches updateRowData.
			MIBInteger value = new MIBInteger(columnDesc);

			row.add(value);
		}
	}


	//extract the final 2 elements of the oid to be the index
	private SNMPOID getIndex(SNMPVarBind vb)
	{
		//save the last 2 elements (the index)
		long[] index = new long[2];

		// The index is the last two sub-identifiers. For example, the column OID followed by .2.1
		// gives index {2, 1}.
		long[] vbOid = vb.getOID().getLongArray();

		//extract the final 2 elements into the index array
		System.arraycopy(vbOid, vbOid.length - 2, index, 0, 2);

		return new SNMPOID(index);

	}


	/**
	 * Two tables are equal when they poll the same agent address with equal management info.
	 */
	public boolean equals(Object obj)
	{
		//if it's obviously not the right type, don't bother
		if (obj instanceof HwLswSlotTable)
		{
			HwLswSlotTable dataSource = (HwLswSlotTable)obj;	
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
		// Responses are matched to requests by identity (==), so the same PDU object that was sent
		// must come back.
		PendingRequest pendingReq = null;

		Enumeration e = m_pendingRequests.elements();

		//find the original request that this this is a response to
		while (e.hasMoreElements())
		{
		pendingReq = (PendingRequest)e.nextElement();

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
		
		//get all of the varbinds from the response
		Vector vbs = response.getVarBinds();

		//process each varbind
		Iterator i = vbs.iterator();

		while (i.hasNext())
		{
			SNMPVarBind vb = (SNMPVarBind)i.next();
			//process these as update row values		
			long sysUpTime = response.getSysUpTime();
			// Only varbinds in the admin status column touch a row. Others are ignored.
			updateRowData(vb, HwLswSlotEntry.hwLswSlotAdminStatus, sysUpTime);			
		} //while

		// The result set is pointed at all stored rows before listeners are told, so each listener
		// sees every row, not only those in this response.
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
	 * Updates only rows created during find. A varbind whose index was never seen is dropped
	 * rather than added as a new row.
	 */
	private void updateRowData(SNMPVarBind snmpVarBind, MIBColumnDesc columnDesc, long sysUpTime)
	{
		//if it's a desired oid, process it
		if (snmpVarBind.getOID().startsWith(columnDesc.getOID()))
		{
			HwLswlotEntryImpl row = (HwLswlotEntryImpl)m_rowData.get(getIndex(snmpVarBind));

			if (row == null)
			{
				return;
			}

			Enumeration rowVals = row.elements();

			while (rowVals.hasMoreElements())
			{
				Object nextVal = rowVals.nextElement();
				// Rows may hold entries that are not data values, and these are skipped.
				if (!(nextVal instanceof MIBDataValue)) continue;

				MIBDataValue val = (MIBDataValue)nextVal;

				// Only values of the given column are updated, so other values in the row keep
				// their data.
				if (val.getDescriptor().equals(columnDesc))
				{
					val.update(snmpVarBind, sysUpTime);            
				}
			}
		}

	}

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

	// The client argument is not consulted. Every client gets every stored index, in the order
	// m_rowData.keys() yields.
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
	
	
	//for debugging purposes only
	private void debugPrint()
	{
		Enumeration e = m_rowData.keys();
		System.out.println("Index, Status, Lower Limit, Upper Limit, Value\n");

		while(e.hasMoreElements()) 
		{
			SNMPOID snmpoid = (SNMPOID)e.nextElement();
			HwdevMSlotEnvironmentEntry entry = (HwdevMSlotEnvironmentEntry)m_rowData.get(snmpoid);
		
			try 
			{
				System.out.println(snmpoid + ", " + entry.getHwDevMSlotEnvironmentStatus() + ", " + entry.getHwDevMSlotEnvironmentLowerLimit() + ", " + entry.getHwDevMSlotEnvironmentUpperLimit() + ", " + entry.getHwDevMSlotEnvironmentValue() + "\n");
			}
			catch (Exception e1) {}
		}
	}

	
	
	//routines needed for polling
	class HwLswlotEntryImpl extends NetworkDataRowImpl implements HwLswSlotEntry
	{
		/**
		 * Two-element index built by getIndex, the same key used in m_rowData.
		 */
		SNMPOID m_index;

		HwLswlotEntryImpl(NetworkDataSource source, SNMPOID index)
		{
			super(source);

			m_index = index;
		}
  
		public short getHwLswSlotAdminStatus()
		{
			// Narrowing to short means values outside short range wrap.
			return (short)((MIBInteger)getValue(hwLswSlotAdminStatus)).getValue();
		}

		public short getHwLswSlotType()
		{
			return 0;
		}

		public String getHwLswSlotDesc()
		{
			return null;
		}

		public short getHwLswSlotCpuRatio()
		{
			return 0;
		}

		public String getHwLswSlotPcbVersion()
		{
			return null;
		}

		public String getHwLswSlotSoftwareVersion()
		{
			return null;
		}

		public short getHwLswSubslotNumber()
		{
			
			return 0;
		}

		public short getHwLswSlotOperStatus()
		{
			return 0;
		}

		public SNMPOID getIndex()
		{
			return m_index;
		}
	
	} //end HwLswlotEntryImpl	

} //HwLswSlotTable
