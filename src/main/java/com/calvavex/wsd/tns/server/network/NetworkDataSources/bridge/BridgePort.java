/*
 * Polls per-port bridge and spanning-tree objects for one monitored interface.
 * AbstractPortMIBDataSource provides the lookup and polling. This class supplies it with an
 * instance factory, an index built from the interface's bridge port number, and a data row built
 * from a shared template of five column values. Two value types turn the raw spanning-tree
 * integers in a response into a port state and an enabled flag.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources.bridge;

import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortSpanningTreeState;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.AbstractPortMIBDataSource;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.Counter;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.Counter32;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.MIBDataValue;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.MIBInteger;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRowImpl;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSource;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.SNMPOID;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.SNMPVarBind;

import java.util.Enumeration;
import java.util.Vector;

public class BridgePort extends AbstractPortMIBDataSource
	implements BridgePortHome
{
	/**
	 * Runs once at class load. Every port row is created from it by createDataRow, so a column
	 * added here appears in every row.
	 */
	private static final BridgePortEntryImpl s_templateRow;

	static
	{
		s_templateRow = new BridgePortEntryImpl();
		{
			s_templateRow.add(new Counter32(BridgePortEntry.DelayExceededDiscards));
			s_templateRow.add(new Counter32(BridgePortEntry.MtuExceededDiscards));
			s_templateRow.add(new MIBInteger(BridgePortEntry.IfIndex));
			s_templateRow.add(new STPPortState(BridgePortEntry.SpanningTreePortState));
			s_templateRow.add(new STPPortEnable(BridgePortEntry.SpanningTreePortEnable));
		}
	}

	public BridgePort()
	{
	}


	private BridgePort(DRIpAddress addr, DRMgmtInfo mgmtInfo, DRInterfaceIfc
										 monitoredInterface, SNMPOID index)
	{
		super(addr, mgmtInfo, monitoredInterface, index);
	}


	/**
	 * Lets the base class create the concrete port source that it registers.
	 */
	protected AbstractPortMIBDataSource getInstance(DRIpAddress addr, DRMgmtInfo mgmtInfo,
		DRInterfaceIfc monitoredInterface,
		SNMPOID index)
	{
		return new BridgePort(addr, mgmtInfo, monitoredInterface, index);
	}


	/**
	 * Indexes by bridge port number rather than by ifIndex. For example, port 5 gives the OID {5}.
	 */
	public SNMPOID createIndex()
	{
		return new SNMPOID(new long[] { getInterfaceInfo().getPortNum() });
	}


	public NetworkDataRowImpl createDataRow()
	{
		return new BridgePortEntryImpl(this, s_templateRow);
	}


	/**
	 * Keeps the raw dot1dStpPortState integer and converts it to DRPortSpanningTreeState on each
	 * read.
	 */
	static class
		STPPortState extends MIBDataValue
	{
		private int m_value;

		public STPPortState(ColumnDesc desc)
		{
			super(desc);
		}


		/**
		 * If the response lacks the state object, the previous integer is kept. It is 0 before the
		 * first reading.
		 */
		public void update(Vector varBinds, long sysUpTime)
		{
			// Extract spanning tree port state
			Enumeration e = varBinds.elements();
			while (e.hasMoreElements())
			{
				SNMPVarBind vb = (SNMPVarBind) e.nextElement();

				if (vb.getOID().startsWith(BridgePortEntry.SpanningTreePortState.getOID()))
				{
					m_value = ((NWInteger) vb.getValue()).getInt();
				}
			}
		}


		public DRPortSpanningTreeState getValue()
		{
			return DRPortSpanningTreeState.fromInt(m_value);
		}


		/**
		 * Single-binding updates are ignored; the state updates only from the whole binding list.
		 */
		public void update(SNMPVarBind vb, long sysUpTime)
		{
		}


		public String toString()
		{
			return getValue().toString();
		}
	}




	/**
	 * A dot1dStpPortEnable value of 1 means enabled; any other value means not enabled.
	 */
	static class
		STPPortEnable extends MIBDataValue
	{
		private boolean m_value;

		public STPPortEnable(ColumnDesc desc)
		{
			super(desc);
		}


		/**
		 * Keeps the last value when the object is missing from the response. The value is false
		 * before the first reading.
		 */
		public void update(Vector varBinds, long sysUpTime)
		{
			Enumeration e = varBinds.elements();
			while (e.hasMoreElements())
			{
				SNMPVarBind vb = (SNMPVarBind) e.nextElement();

				if (vb.getOID().startsWith(BridgePortEntry.SpanningTreePortEnable.getOID()))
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
			return m_value ? "enabled" : "not enabled";
		}
	}

	/**
	 * The no-argument constructor builds only the shared template. The accessors cast column
	 * values to the types the template put there.
	 */
	static class
		BridgePortEntryImpl extends NetworkDataRowImpl
		implements BridgePortEntry
	{
		BridgePortEntryImpl()
		{
		}


		BridgePortEntryImpl(NetworkDataSource source, NetworkDataRowImpl template)
		{
			super(source, template);
		}


		public Counter getDelayExceededDiscards()
		{
			return (Counter) getValue(BridgePortEntry.DelayExceededDiscards);
		}


		public Counter getMtuExceededDiscards()
		{
			return (Counter) getValue(BridgePortEntry.MtuExceededDiscards);
		}


		/**
		 * Returns the interface index that the device reports for this bridge port.
		 */
		public long getIfIndex()
		{
			return ((MIBInteger) getValue(BridgePortEntry.IfIndex)).getValue();
		}


		public DRPortSpanningTreeState getSpanningTreePortState()
		{
			return
				((STPPortState) getValue(BridgePortEntry.SpanningTreePortState)).getValue();
		}


		public boolean getSpanningTreePortEnable()
		{
			return
				((STPPortEnable) getValue(BridgePortEntry.SpanningTreePortEnable)).getValue();
		}
	}
}
