/*
 * Tracks one SNMP interface as a polled data source, keyed by its ifIndex, and exposes its octet
 * counters, a utilization figure and its operational status. find records the device, management
 * info and interface, then registers a new instance unless a matching one is already known. Each
 * instance owns a single row built from a shared template of four column values. When a GET
 * response arrives, responseReceived matches it to its pending request, updates each requested
 * column once from the response's variable bindings, and hands the refreshed result set to every
 * listener on that request. Utilization comes from counter deltas between successive responses and
 * the speed the device reports.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.network.NWCounter;
import com.calvavex.wsd.tns.server.network.NWGauge;
import com.calvavex.wsd.tns.server.network.NWInteger;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class uses IF-MIB counters for interface data and utilization. Since
 * the speed of a port may vary, utilization is calculated using the SNMP
 * exposed value of 'ifSpeed' rather than a fixed port speed.
 */

public class VaryingSpeedInterface extends MIBDataSource implements
									    InterfaceHome
{


	/**
	 * Single row of column values for this interface, stored in m_rowData under m_index.
	 */
	private IfEntryImpl m_dataRow;
	private DRInterfaceIfc m_interfaceInfo;
	/**
	 * Instance index of the interface's row: a one-element OID holding its ifIndex.
	 */
	private SNMPOID m_index;

	/**
	 * used as template for creating row data
	 */
	private static final IfEntryImpl s_templateRow;

	/**
	 * Runs once when the class loads. Each data source's row is created from this template by the
	 * two-argument IfEntryImpl constructor, so a column added here appears in every interface row.
	 */
	static
	{
		s_templateRow = new IfEntryImpl();
		{
			s_templateRow.add(new Counter32(VaryingSpeedInterfaceEntry.InOctets));
			s_templateRow.add(new Counter32(VaryingSpeedInterfaceEntry.OutOctets));
			s_templateRow.add(new Utilization(VaryingSpeedInterfaceEntry.Utilization));
			s_templateRow.add(new Operational(VaryingSpeedInterfaceEntry.Operational));
		}
	}

	public VaryingSpeedInterface()
	{
	}


	/**
	 * Creates the data source that is actually polled and registers its row under the index, so
	 * that result sets iterate over it.
	 */
	private VaryingSpeedInterface(DRIpAddress addr,
												DRMgmtInfo mgmtInfo, DRInterfaceIfc interfaceInfo,
												SNMPOID index)
	{
		super(addr, mgmtInfo);
		m_interfaceInfo = interfaceInfo;
		m_index = index;
		m_dataRow = new IfEntryImpl(this, s_templateRow);
		m_rowData.put(m_index, m_dataRow);
	}


	/**
	 * The fields are set before matchingDataSourceAlreadyKnown runs and before the new instance is
	 * built from them. The client is registered before finishedFindOperation is called.
	 */
	public void find(DRIpAddress addr, DRMgmtInfo mgmtInfo, DRInterfaceIfc monitoredInterface,
							 NetworkDataSourceHomeCallback client)
	{
		initializeFindOperation();

		m_address = addr;
		m_mgmtInfo = mgmtInfo;
		m_interfaceInfo = monitoredInterface;
		// For example, an interface with ifIndex 7 gets the index OID {7}.
		m_index = new SNMPOID(new long[] {
					monitoredInterface.getIfIndex()
				});

		m_homeClients.addElement(client);

		if (matchingDataSourceAlreadyKnown() == false)
		{
			m_dataSourcesFound.addElement(new VaryingSpeedInterface(
					m_address, m_mgmtInfo, m_interfaceInfo, m_index));
		}
		finishedFindOperation(null);
	}


	/**
	 * Two sources are equal when they share the address and management info and their index OIDs
	 * compare equal. A null index on this side makes them unequal.
	 */
	public boolean equals(Object obj)
	{
		if (!(obj instanceof VaryingSpeedInterface))
		{
			return false;
		}
		VaryingSpeedInterface dataSource = (VaryingSpeedInterface) obj;
		boolean equal = false;
		equal = m_address.equals(dataSource.m_address)
				&& mgmtInfoEqual(dataSource.m_mgmtInfo) && m_index != null
				&& m_index.compareTo(dataSource.m_index) == 0;

		return equal;
	}


	/**
	 * Every client gets the same single index, because the source covers exactly one interface.
	 */
	protected SNMPOID[] getIndicesForClient(PolledDataListener client)
	{
		SNMPOID[] indices = new SNMPOID[1];
		indices[0] = m_index;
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
			// Requests are matched by reference, so the response must be the same PDU object as
			// the pending request.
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

		// Records the columns already updated from this response, so a column shared by several
		// listeners is updated only once. Utilization.update shifts the current counters into the
		// previous ones, so a second call with the same response would leave zero deltas.
		Vector valsUpdated = new Vector(response.getVarBinds().size());

		// Parse responses for each listener
		e = pendingReq.m_listeners.elements();
		while (e.hasMoreElements())
		{
			PolledDataListener listener = (PolledDataListener) e.nextElement();

			for (int i = 0; i < listener.getColumns().length; ++i)
			{
				MIBColumnDesc col = (MIBColumnDesc) listener.getColumns()[i];
				if (valsUpdated.contains(col) == false)
				{
					valsUpdated.addElement(col);
					MIBDataValue value = (MIBDataValue) m_dataRow.getColumnInstance(col);
					value.update(response.getVarBinds(), response.getSysUpTime());
				}
			}

			// The iterator is reset before each listener, so every listener sees all rows from the
			// start.
			m_resultSet.setIterator(m_rowData.elements());
			listener.newData(m_resultSet);
		}
		// The request is dropped only after all of its listeners have been served.
		m_pendingRequests.removeElement(pendingReq);
	}


	/**
	 * Returns a DRInterfaceIfc object describing this interface
	 */
	public DRInterfaceIfc getInterface()
	{
		return m_interfaceInfo;
	}


	/**
	 * Derives port utilization from the change in octet and packet counters between two responses.
	 * It passes these deltas, the elapsed sysUpTime and the speed reported by ifSpeed to a
	 * calculator chosen for the interface.
	 */
	static class Utilization extends MIBDataValue
	{
		private UtilizationCalculator m_calculator;
		/**
		 * Current and previous sample of each counter. update moves the current values into the
		 * previous ones before reading the new response.
		 */
		private long m_inOctets = 0;
		private long m_inOctetsPrev = 0;
		private long m_outOctets = 0;
		private long m_outOctetsPrev = 0;
		private long m_inPkts = 0;
		private long m_inPktsPrev = 0;
		private long m_outPkts = 0;
		private long m_outPktsPrev = 0;
		private long m_time = 0;
		private long m_timePrev = 0;
		/**
		 * Last ifSpeed seen. It keeps its value when a response lacks ifSpeed, and stays 0 until
		 * the first one arrives.
		 */
		private long m_portSpeed;
		private PortUtilization m_value = new PortUtilization();
		/**
		 * The first response only seeds the counters, because a rate needs two samples.
		 */
		private boolean m_firstUpdate = true;

		public Utilization(ColumnDesc desc)
		{
			super(desc);
		}


		/**
		 * Picks the calculator for this interface, which may be null. Sets full duplex when the
		 * interface's duplex mode is 1.
		 */
		protected void initialise()
		{
			m_calculator = UtilizationCalculatorFactory.getCalculator(getInterface());
			m_portSpeed = 0;
			m_value.setFullDuplex(getInterface().getDuplexMode() == 1);
		}


		/**
		 * The order matters: previous values are saved or zeroed first, then the current counters
		 * are cleared and refilled, and only then are the three utilization values computed.
		 */
		public void update(Vector varBinds, long sysUpTime)
		{
			// save previous octet counts so that we can calculate deltas
			if (DeviceResetDetector.hasDeviceReset(getDataSource().getDevice(),
					getReadCommunityString()))
			{
				// reset counters
				m_inOctetsPrev = 0;
				// After a device reset the previous samples are zeroed, so the next deltas are
				// taken against zero instead of counters from before the reset.
				m_outOctetsPrev = 0;
				m_inPktsPrev = 0;
				m_outPktsPrev = 0;
				m_timePrev = 0;
			}
			else
			{
				m_inOctetsPrev = m_inOctets;
				m_outOctetsPrev = m_outOctets;
				m_inPktsPrev = m_inPkts;
				m_outPktsPrev = m_outPkts;
				m_timePrev = m_time;
			}

			m_time = sysUpTime;

			// Cleared so that an object missing from this response counts as zero instead of
			// keeping the previous sample.
			m_inOctets = 0;
			m_outOctets = 0;
			m_inPkts = 0;
			m_outPkts = 0;

			// Extract relevant counter values
			Enumeration e = varBinds.elements();
			while (e.hasMoreElements())
			{
				SNMPVarBind vb = (SNMPVarBind) e.nextElement();

				if (vb.getOID().startsWith(VaryingSpeedInterfaceEntry.InOctets.getOID()))
				{
					m_inOctets = ((NWCounter) vb.getValue()).getLong();
				}
				else if (vb.getOID().startsWith(VaryingSpeedInterfaceEntry.OutOctets.getOID()))
				{
					m_outOctets = ((NWCounter) vb.getValue()).getLong();
				}
				else if (vb.getOID().startsWith(InterfaceEntry.InUcastPkts.getOID()))
				{
					// Unicast and non-unicast packets are summed per direction. For example, 50
					// ifInUcastPkts and 5 ifInNUcastPkts give m_inPkts of 55.
					m_inPkts += ((NWCounter) vb.getValue()).getLong();
				}
				else if (vb.getOID().startsWith(InterfaceEntry.OutUcastPkts.getOID()))
				{
					m_outPkts += ((NWCounter) vb.getValue()).getLong();
				}
				else if (vb.getOID().startsWith(InterfaceEntry.InNUcastPkts.getOID()))
				{
					m_inPkts += ((NWCounter) vb.getValue()).getLong();
				}
				else if (vb.getOID().startsWith(InterfaceEntry.OutNUcastPkts.getOID()))
				{
					m_outPkts += ((NWCounter) vb.getValue()).getLong();
				}
				else if (vb.getOID().startsWith(VaryingSpeedInterfaceEntry.Speed.getOID()))
				{
					// update the port speed using the retrieved ifSpeed value
					m_portSpeed = ((NWGauge) vb.getValue()).getLong();
				}
			}

			// no rate information for this sample
			if (m_firstUpdate)
			{
				m_firstUpdate = false;
				return;
			}

			// no utilization calculator exists for this interface type
			if (m_calculator == null)
			{
				return;
			}

			// Each direction gets its own octet and packet deltas over the same time delta.
			m_value.setInValue(m_calculator.calculateUtilization(m_portSpeed, Counter32
					.getDelta(m_inOctets, m_inOctetsPrev), Counter32.getDelta(
					m_inPkts, m_inPktsPrev), false, Counter32.getDelta(
					m_time, m_timePrev)));

			m_value.setOutValue(m_calculator.calculateUtilization(m_portSpeed, Counter32
					.getDelta(m_outOctets, m_outOctetsPrev), Counter32.getDelta(
					m_outPkts, m_outPktsPrev), false, Counter32.getDelta(
					m_time, m_timePrev)));

			// The overall figure sums both directions before taking deltas. For example, in octets
			// going from 1000 to 4000 and out octets from 2000 to 3000 give totals of 3000 and
			// 7000, a delta of 4000.
			m_value
					.setValue(m_calculator.calculateUtilization(
							m_portSpeed, Counter32.getDelta(m_inOctets
									+ m_outOctets, m_inOctetsPrev
									+ m_outOctetsPrev), Counter32.getDelta(
									m_inPkts + m_outPkts, m_inPktsPrev
											+ m_outPktsPrev), false, Counter32
									.getDelta(m_time, m_timePrev)));

		}

		public String toString()
		{
			return "Utilization = " + m_value;
		}


		public PortUtilization getValue()
		{
			return m_value;
		}


		/**
		 * Single-binding updates are ignored; this value updates only from the whole binding list.
		 */
		public void update(SNMPVarBind vb, long sysUpTime)
		{
		}


		/**
		 * Reaches the owning data source, so this value works only inside a VaryingSpeedInterface
		 * row.
		 */
		private DRInterfaceIfc getInterface()
		{
			return ((VaryingSpeedInterface) getDataSource()).getInterface();
		}
	}

	/**
	 * True only when ifOperStatus reads 1; any other value means not operational.
	 */
	static class Operational extends MIBDataValue
	{
		private boolean m_value;

		public Operational(ColumnDesc desc)
		{
			super(desc);
		}


		/**
		 * A response without ifOperStatus leaves the previous value unchanged. The value is false
		 * before the first reading.
		 */
		public void update(Vector varBinds, long sysUpTime)
		{
			// Extract operational value
			Enumeration e = varBinds.elements();
			while (e.hasMoreElements())
			{
				SNMPVarBind vb = (SNMPVarBind) e.nextElement();

				if (vb.getOID().startsWith(VaryingSpeedInterfaceEntry.Operational.getOID()))
				{
					int val = ((NWInteger) vb.getValue()).getInt();
					m_value = (val == 1);
				}
			}
		}


		public boolean getValue()
		{
			return m_value;
		}


		public void update(SNMPVarBind vb, long sysUpTime)
		{
		}


		public String toString()
		{
			return m_value ? "operational" : "not operational";
		}
	}




	/**
	 * The no-argument constructor builds only the shared template. The accessors cast the stored
	 * column values to the types the template put there.
	 */
	static class IfEntryImpl extends NetworkDataRowImpl
				implements VaryingSpeedInterfaceEntry
	{
		IfEntryImpl()
		{
		}


		IfEntryImpl(NetworkDataSource source, NetworkDataRowImpl template)
		{
			super(source, template);
		}


		public Counter getInOctets()
		{
			return (Counter) getValue(VaryingSpeedInterfaceEntry.InOctets);
		}


		public Counter getOutOctets()
		{
			return (Counter) getValue(VaryingSpeedInterfaceEntry.OutOctets);
		}


		/**
		 * Returns the utilization object itself, which the next update changes in place.
		 */
		public PortUtilization getUtilization()
		{
			return ((Utilization) getValue(VaryingSpeedInterfaceEntry.Utilization)).
					getValue();
		}


		public boolean getOperational()
		{
			return ((Operational) getValue(VaryingSpeedInterfaceEntry.Operational)).
					getValue();
		}
	}

}
