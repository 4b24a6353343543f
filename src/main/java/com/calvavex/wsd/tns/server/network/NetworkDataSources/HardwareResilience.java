package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.network.NWDisplayString;
import com.calvavex.wsd.tns.server.network.NWInteger;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Data source for rows of the hardware resilience table. A searching instance built by the default
 * constructor runs find(), and each row found becomes its own instance made by the private
 * constructor, holding exactly one row.
 */
public class HardwareResilience extends MIBDataSource
										implements 	HardwareResilienceHome,
										TableFinderClient{
	
	// The SNMPOID of an instance
	private SNMPOID			m_tableIndex;	
	
	// The data row where data is held
	private HardwareResilienceEntryImpl m_dataRow;
	
	// The table finder to find instances of the table
	private TableFinder		m_tableFinder;
	
	// A template row used to create table rows for this table
	private static final HardwareResilienceEntryImpl s_templateRow;
	
	// A vector of columns updated by a responseReceived message
	private static final Vector s_valsUpdated = new Vector();
	
	// columns to retrieve
	private static final SNMPOID PHYS_ENTITY_FAULT = new SNMPOID( "componentPhysEntityFault" );
	private static final SNMPOID PHYS_ENTITY_FAULT_NUM = new SNMPOID( "componentPhysEntityFaultNum" );
	private static final SNMPOID PHYS_ENTITY_NAME = new SNMPOID( "componentPhysEntityName" );
	private static final SNMPOID PHYS_ENTITY_STATE = new SNMPOID( "componentPhysEntityState" );
	
	// Search parameters...
	private String m_PhysEntityName;
	private String m_PhysEntityFault;
	private int m_PhysEntityFaultNum;
	private int m_PhysEntityState;
	
	//
	// Static constructor
	//
	static 
	{  
		// The template row holds one value object for each of the four columns. Rows built with
		// the private constructor are created from it, so a column added here appears in every
		// row.
		s_templateRow = new HardwareResilienceEntryImpl();

		s_templateRow.add(new HardwareResilienceMibVar(HardwareResilienceEntry.componentPhysEntityFault));
		s_templateRow.add(new HardwareResilienceMibVar(HardwareResilienceEntry.componentPhysEntityFaultNum));
		s_templateRow.add(new HardwareResilienceMibVar(HardwareResilienceEntry.componentPhysEntityName));
		s_templateRow.add(new HardwareResilienceMibVar(HardwareResilienceEntry.componentPhysEntityState));
 	}

	//
	// Default constructor
	//
	public HardwareResilience()
	{
		super();
	}
	
	//
	// Private constructor to create a data source for an individual table row.
	//
	private HardwareResilience(DRIpAddress			addr, 
							DRMgmtInfo			mgmtInfo, 
							String				PhysEntityName,
							String				PhysEntityFault,
							int					PhysEntityState,
							int         		PhysEntityFaultNum,
							SNMPOID				index )
	{
		super(addr, mgmtInfo);
		
		// This index is also the key of the single entry in m_rowData, and equals() compares it.
		m_tableIndex = index;
		
		m_PhysEntityName = PhysEntityName;
		m_PhysEntityFault = PhysEntityFault;
		m_PhysEntityFaultNum = PhysEntityFaultNum;
		m_PhysEntityState = PhysEntityState;
		
		// Create the data row from the template row
		m_dataRow = new HardwareResilienceEntryImpl(this, s_templateRow, PhysEntityName, PhysEntityFault, 
								PhysEntityState, PhysEntityFaultNum, index);
		
		// Just set my only row's value using the table index as the index
		// to my private hash table.  The is ugly, but it makes the code
		// independent of whether its for a scalar or a table object
		m_rowData.put(m_tableIndex, m_dataRow);
	}

	public void find(DRIpAddress 				agentAddr,
		 				  DRMgmtInfo			agentMgmtInfo,
		 				  String				PhysEntityName,
						  String				PhysEntityFault,
						  int 					PhysEntityState,
						  int					PhysEntityFaultNum,
						  NetworkDataSourceHomeCallback 	client )
	{
		initializeFindOperation();

		m_address = agentAddr;
		m_mgmtInfo = agentMgmtInfo;

		// When a fault string is given it becomes the index that equals() compares. Without one,
		// m_tableIndex keeps whatever value it already had.
		if ( PhysEntityFault != null )
			m_tableIndex = new SNMPOID( PhysEntityFault );
		
		// The client is registered before the early return, so it is already in m_homeClients when
		// finishedFindOperation(null) runs.
		m_homeClients.addElement(client);
		
		if (matchingDataSourceAlreadyKnown())
		{
			// I already have a matching data source in my table of data
			// sources found.  No need to find the data source again
			finishedFindOperation(null);
			return;
		}	
		
		// Only the fault, name and state columns are walked. The fault number is not requested
		// here.
		SNMPVarBind[] vb = new SNMPVarBind[3];
	
		NWDisplayString faultString = new NWDisplayString();
		vb[0] = new SNMPVarBind( PHYS_ENTITY_FAULT, faultString);

		NWDisplayString nameString = new NWDisplayString();
		vb[1] = new SNMPVarBind( PHYS_ENTITY_NAME, nameString);

		NWInteger locationStateInteger = new NWInteger();
		vb[2] = new SNMPVarBind( PHYS_ENTITY_STATE, locationStateInteger );
		
		vb[0].getOID().toString();

		// Start the table find operation
		m_tableFinder = new TableFinder(vb, m_address, m_mgmtInfo, false);
		m_tableFinder.addClient( this );
		m_tableFinder.ignoreValues( true );
		m_tableFinder.go();
	
	}
	
	 public boolean equals(Object obj) 
	{
		if (!(obj instanceof HardwareResilience)) return false;
		
		HardwareResilience dataSource = (HardwareResilience)obj;
		
		// Data sources are only considered equal if the IP addrs are the same,
		// the management info is the same and the table indices are the same
		boolean equal = false;
		
		// A null table index never compares equal, even against the same object.
		equal =  m_address.equals(dataSource.m_address)
				&&
			  mgmtInfoEqual(dataSource.m_mgmtInfo)
			 	&& 
				 m_tableIndex != null 
				&& 
				 m_tableIndex.compareTo(dataSource.m_tableIndex) == 0;
		
		return equal;
		
	} 

	 /**
	  * Each instance serves exactly one row, so every client gets the same single index.
	  */
	 protected SNMPOID[] getIndicesForClient(PolledDataListener client)
	{
		SNMPOID[] indices = new SNMPOID[1];
		
		indices[0] = m_tableIndex;
		
		
		return indices;
	}
	
	//
	// Process the response we received from our request
	//
	public void responseReceived(SNMPPDU response, SNMPPDU nextRequest)
	{
		PendingRequest pendingReq = null;
		
		// The SNMPPDU we get back does not have to be the same one that we
		// sent out (particularly when its relating to a table.)
		// So, we need to look through ALL our pending requests and find the 
		// one that has the request request - this is expensive, but
		// btw we're DEALING with TABLE it happens a lot!
		Enumeration e = m_pendingRequests.elements();
		while( e.hasMoreElements() )
		{
			pendingReq = (PendingRequest)e.nextElement();
			
			if (pendingReq.m_request == response)
				break;
		}
		
		
		// A response with errors has its pending request removed here, because the normal removal
		// at the end is never reached.
		if (processAnyResponseErrors(response, pendingReq.m_listeners))
		{
			m_pendingRequests.removeElement(pendingReq);
			return;
		}
			
		
		// We're being lazy here - a good implementation would go through the list
		// of varbinds and modify the results accordingly
		// But, because we only have one row, we don't have to do this
		
		// We need to clear the list of updated values, since they were set off
		// an earlier responseReceived
		s_valsUpdated.clear();

		// Now, we need the valBinds for the known listeners
		Enumeration e1 = pendingReq.m_listeners.elements();
		// s_valsUpdated is static and shared by every instance. It is cleared at the start of each
		// response, so within one response each column is updated once, however many listeners ask
		// for it.
		while( e1.hasMoreElements() )
		{
			PolledDataListener listener = (PolledDataListener)e1.nextElement();
			
			// Enumerate over each of the columns in the table the listener is interested in
			for (int i = 0; i < listener.getColumns().length; i++)
			{
				MIBColumnDesc col = (MIBColumnDesc)listener.getColumns()[i];

				// We've could of gotten a value the column we're interested in updated
				// through another listener in the list.
				if (!s_valsUpdated.contains(col))
				{
					// Remember, so we never process this column in the context of any other
					// listener.
					s_valsUpdated.addElement(col);

					// Get the instance of the column in the row
					MIBDataValue value = (MIBDataValue)m_dataRow.getColumnInstance(col);
				
					// Update the value
					value.update(response.getVarBinds(), response.getSysUpTime());
				}
	
			}
			
			// Tell the listener the one row has information
			// Clear the previous collection of rows and let it know its data is
			// available
			m_resultSet.setIterator( m_rowData.elements() );
			// Every listener is handed the whole m_rowData, which holds only this instance's one
			// row.
			listener.newData( m_resultSet );
		}
		
		// Remove the pending request because we just got a response to it
		m_pendingRequests.removeElement(pendingReq);

	}
	
		
	//
	// TableFinderClient interface
	//
	public void tableFindCompleted(Vector matchingTableRows, Exception error)
	{
		// A null or empty result still falls through to finishedFindOperation, so the find always
		// completes and passes on any error.
		if ( matchingTableRows != null &&
		    matchingTableRows.size() > 0 )
		    {
			for( int i = 0; i < matchingTableRows.size(); i++)
			{
				SNMPVarBind[]  params = (SNMPVarBind[])matchingTableRows.get(i);

				// Extract the table index from the SNMPVarBind
				long[] oid = params[0].getOID().getLongArray();

				// Take the part of the OID that makes up the index of a
				// given table entry - the last 3 elements of the OID's
				// long array 
				long[] idx = new long[3];
				// The index is the last three OID elements of the row's first var bind. For
				// example, an OID ending in .4.7.2 gives an index of {4, 7, 2}. An OID shorter
				// than three elements makes arraycopy throw.
				System.arraycopy(oid, oid.length - 3, idx, 0, 3);

				// And get the SNMPOID equivalent since m_tableIndex is a SNMPOID
				SNMPOID index = new SNMPOID(idx);

				// For each found table row, I create a new data source.
				HardwareResilience dataSource = new HardwareResilience(
										    m_address,
										    m_mgmtInfo,
										    m_PhysEntityName,
										    m_PhysEntityFault,
 										    m_PhysEntityState,
 										    m_PhysEntityFaultNum,
										    index);	
		 	
			    // and add it to my list of data sources found
		 		m_dataSourcesFound.addElement( dataSource );
	 		}
 		}
 		
 		// We're done with the find operation
		finishedFindOperation(error);
}

	/**
	 * Every column value receives the whole var bind vector and keeps all four column values. Any
	 * column's instance can therefore answer for the row.
	 */
	static class HardwareResilienceMibVar extends MIBDataValue {


		// The set of variable values returned from the agent
		private String 		m_PhysEntityNameValue;
		private String 		m_PhysEntityFaultValue;
		private int    		m_PhysEntityStateValue;
		private int 		m_PhysEntityFaultNumValue;

		public HardwareResilienceMibVar(ColumnDesc desc)
		{
			super( desc );			
		}

		//
		// Single var bind updates are ignored; values are taken from the whole vector
		//
		public void update(SNMPVarBind vb, long sysUpTime)
		{

		}
		
		//
		// Sample a Vector of SNMPVarBind where we can pick out
		// all the necessary components in this instance
		//
		public void update( Vector varBinds, long sysUpTime )
		{
			// Now, we go through the list of var binds we received and actually set
			// the value
			Enumeration e = varBinds.elements();
			while( e.hasMoreElements() )
			{
				SNMPVarBind vb = (SNMPVarBind)e.nextElement();

				// Matching is by OID prefix, so an instance OID under a column's OID selects that
				// column. State and fault number must arrive as NWInteger, and name and fault as
				// NWDisplayString, or the cast throws ClassCastException.
				if ( vb.getOID().startsWith( HardwareResilienceEntry.componentPhysEntityState.getOID() ))
				{
					int val = ((NWInteger)vb.getValue()).getInt();
					m_PhysEntityStateValue = val;
				}
				if ( vb.getOID().startsWith( HardwareResilienceEntry.componentPhysEntityName.getOID() ))
				{
					String val = ((NWDisplayString)vb.getValue()).toString();
					m_PhysEntityNameValue = val;
				}
				if ( vb.getOID().startsWith( HardwareResilienceEntry.componentPhysEntityFault.getOID() ))
				{
					String val = ((NWDisplayString)vb.getValue()).toString();
					m_PhysEntityFaultValue = val;
				}
				if ( vb.getOID().startsWith( HardwareResilienceEntry.componentPhysEntityFaultNum.getOID() ))
				{
					int val = ((NWInteger)vb.getValue()).getInt();
					m_PhysEntityFaultNumValue = val;
				}

			}
		}

		public String getPhysEntityNameValue()
		{
			return m_PhysEntityNameValue;
		}

		public String getPhysEntityFaultValue()
		{
			return m_PhysEntityFaultValue;
		}

		public int getPhysEntityFaultNumValue()
		{
			return m_PhysEntityFaultNumValue;
		}

		public int getPhysEntityStateValue()
		{
			return m_PhysEntityStateValue;
		}
	}
	//
	// A table row for hardware resilience (as the name 'RowImpl' implies)
	//
	static class HardwareResilienceEntryImpl extends NetworkDataRowImpl
							     implements HardwareResilienceEntry
	{
		private String 		m_PhysEntityName;
		private String 		m_PhysEntityFault;
		private int         m_PhysEntityFaultNum;
		private SNMPOID 	m_PhysEntityIndex;
		private int    		m_PhysEntityState;
		
		HardwareResilienceEntryImpl()
		{
			super();
		}
		
		HardwareResilienceEntryImpl(NetworkDataSource 	source, 
						     NetworkDataRowImpl template,
						     String PhysEntityName,
						     String PhysEntityFault,
						     int PhysEntityState,
						     int PhysEntityFaultNum,
						     SNMPOID index ) 
		{
			super(source, template);
			
			m_PhysEntityName = PhysEntityName;
			m_PhysEntityState = PhysEntityState;
			m_PhysEntityFault = PhysEntityFault;
			m_PhysEntityFaultNum = PhysEntityFaultNum;
			m_PhysEntityIndex = index;
			
		}
		
		//
		// Return, from the cached table contents, the value of the name column in the instance
		//
		public String getPhysEntityName()
		{
			return ((HardwareResilienceMibVar)getValue( HardwareResilienceEntry.componentPhysEntityName ))
			  .getPhysEntityNameValue();
	      	}


		//
		// Return, from the cached table contents, the value of the fault column
		//
		public String getPhysEntityFault()
		{
			return ((HardwareResilienceMibVar)getValue( HardwareResilienceEntry.componentPhysEntityFault ))
			  .getPhysEntityFaultValue();
		}

		//
		// Return, from the cached table contents, the value of the fault number column
		//
		public int getPhysEntityFaultNum()
		{
			return ((HardwareResilienceMibVar)getValue( HardwareResilienceEntry.componentPhysEntityFaultNum ))
			  .getPhysEntityFaultNumValue();
		}

		//
		// Return the Index
		//
		public long[] getPhysEntityIndex()
		{
			// The index is the one this row was created with.
			return m_PhysEntityIndex.getLongArray();

		}

		//
		// Return, from the cached table contents, the value of the state column
		//
		public int getPhysEntityState() {
			return ((HardwareResilienceMibVar)getValue( HardwareResilienceEntry.componentPhysEntityState ))
			  .getPhysEntityStateValue();
		}
		
		
	}
	
}
