/*
 * Builds an Ethernet statistics data source for devices reporting high-capacity RMON counters,
 * which pair each 32-bit counter with an overflow variable. A static template row fixes which
 * value objects a row holds, and the constructor replaces the parent's row with one built from
 * that template. When a client polls, getOIDsForClient swaps each standard column for its two-OID
 * high-capacity descriptor where one exists, so the HCRMONCounter objects receive both halves of
 * each counter.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;

import java.util.Hashtable;
import java.util.Vector;

public class EtherStatsHC extends EtherStats
{
	// Columns
	private static final HCRMONColumnDesc Octets = new HCRMONColumnDesc(EtherStatsEntry.Octets, "etherStatsHighCapacityOverflowOctets");
	private static final HCRMONColumnDesc Pkts = new HCRMONColumnDesc(EtherStatsEntry.Pkts, "etherStatsHighCapacityOverflowPkts");
	private static final HCRMONColumnDesc Pkts64Octets = new HCRMONColumnDesc(EtherStatsEntry.Pkts64Octets, "etherStatsHighCapacityOverflowPkts64Octets");
   	private static final HCRMONColumnDesc Pkts65to127Octets = new HCRMONColumnDesc(EtherStatsEntry.Pkts65to127Octets, "etherStatsHighCapacityOverflowPkts65to127Octets");
   	private static final HCRMONColumnDesc Pkts128to255Octets = new HCRMONColumnDesc(EtherStatsEntry.Pkts128to255Octets, "etherStatsHighCapacityOverflowPkts128to255Octets");
   	private static final HCRMONColumnDesc Pkts256to511Octets = new HCRMONColumnDesc(EtherStatsEntry.Pkts256to511Octets, "etherStatsHighCapacityOverflowPkts256to511Octets");
   	private static final HCRMONColumnDesc Pkts512to1023Octets = new HCRMONColumnDesc(EtherStatsEntry.Pkts512to1023Octets, "etherStatsHighCapacityOverflowPkts512to1023Octets");
   	private static final HCRMONColumnDesc Pkts1024to1518Octets = new HCRMONColumnDesc(EtherStatsEntry.Pkts1024to1518Octets, "etherStatsHighCapacityOverflowPkts1024to1518Octets");

	/**
	 * Shares its name with the standard utilization column so the map lookup replaces it, and
	 * lists both halves of octets and packets.
	 */
	private static final MIBColumnDesc Utilization = new MIBColumnDesc("etherStatsUtilization", 
																	   new String[] { "etherStatsOctets", "etherStatsHighCapacityOverflowOctets", 
																					  "etherStatsPkts", "etherStatsHighCapacityOverflowPkts" });

	// Template row is used to create HC-RMON version of EtherStats Table
	private static final EtherStats.EtherStatsEntryImpl s_templateRow;
	/**
	 * Maps a column's toString() to its replacement descriptor; columns absent from the map are
	 * polled with their own OIDs.
	 */
	private static final Hashtable s_hcColumnMap;
	static
	{
		s_templateRow = new EtherStats.EtherStatsEntryImpl();
		s_templateRow.add(new HCRMONCounter(Octets));
		s_templateRow.add(new HCRMONCounter(Pkts));
		s_templateRow.add(new HCRMONCounter(Pkts64Octets));
		s_templateRow.add(new HCRMONCounter(Pkts65to127Octets));
		s_templateRow.add(new HCRMONCounter(Pkts128to255Octets));
		s_templateRow.add(new HCRMONCounter(Pkts256to511Octets));
		s_templateRow.add(new HCRMONCounter(Pkts512to1023Octets));
		s_templateRow.add(new HCRMONCounter(Pkts1024to1518Octets));

		s_templateRow.add(new EtherStats.Utilization(Utilization));

		s_templateRow.add(new Counter32(EtherStatsEntry.BroadcastPkts));
		s_templateRow.add(new Counter32(EtherStatsEntry.Collisions));
		s_templateRow.add(new Counter32(EtherStatsEntry.CRCAlignErrors));
		s_templateRow.add(new Counter32(EtherStatsEntry.Fragments));
		s_templateRow.add(new Counter32(EtherStatsEntry.Jabbers));
		s_templateRow.add(new Counter32(EtherStatsEntry.MulticastPkts));
		s_templateRow.add(new Counter32(EtherStatsEntry.OversizePkts));
		s_templateRow.add(new Counter32(EtherStatsEntry.UndersizePkts));
		s_templateRow.add(new Counter32(EtherStatsEntry.Errors));
		s_templateRow.add(new Counter32(EtherStatsEntry.Nonunicast));

		s_templateRow.add(new EtherStats.Operational(EtherStatsEntry.Operational));

		// Initialize HC-RMON column map
		s_hcColumnMap = new Hashtable();
		s_hcColumnMap.put(Octets.toString(), Octets);
		s_hcColumnMap.put(Pkts.toString(), Pkts);
		s_hcColumnMap.put(Pkts64Octets.toString(), Pkts64Octets);
		s_hcColumnMap.put(Pkts65to127Octets.toString(), Pkts65to127Octets);
		s_hcColumnMap.put(Pkts128to255Octets.toString(), Pkts128to255Octets);
		s_hcColumnMap.put(Pkts256to511Octets.toString(), Pkts256to511Octets);
		s_hcColumnMap.put(Pkts512to1023Octets.toString(), Pkts512to1023Octets);
		s_hcColumnMap.put(Pkts1024to1518Octets.toString(), Pkts1024to1518Octets);
		s_hcColumnMap.put(Utilization.toString(), Utilization);
	}

	EtherStatsHC(DRIpAddress address, DRMgmtInfo mgmtInfo, DRInterfaceIfc anInterface, long controlIndex)
	{
		// The parent's row is replaced and re-registered under the same control index so later
		// lookups find the high-capacity row.
		super(address, mgmtInfo, anInterface, controlIndex, false);

		// Overwrite RMON MIB columns with HC RMON MIB variables
		m_dataRow = new EtherStats.EtherStatsEntryImpl(this, s_templateRow);
		m_rowData.put(m_controlIndex, m_dataRow);

		m_deviceSupportsHCRMON = true;

		// The SNMPAggregator is for non HC-RMON tables only
		m_useSNMPAggregator = false;				
	}

	protected SNMPOID[] getOIDsForClient(PolledDataListener client)
	{
		// A null index list means nothing to poll, and null is returned.
		SNMPOID[] indices = getIndicesForClient(client);
		if (indices == null) return null;

		Vector oidsTemp = new Vector(5);

		ColumnDesc[] cols = client.getColumns();
		for (int i = 0; i < cols.length; i++)
		{
			MIBColumnDesc col = (MIBColumnDesc) cols[i];

			// ifTable is not supported by HC-RMON
			if (col != EtherStatsEntry.Operational)
			{
				// Use HC RMON MIB columns
				MIBColumnDesc hcCol = (MIBColumnDesc) s_hcColumnMap.get(col.toString());
				SNMPOID[] tempOIDs;

				if (hcCol != null)
				{
					tempOIDs = hcCol.getOIDs();
				}
				else
				{
					tempOIDs = col.getOIDs();
				}

				// OIDs are grouped by variable, then by index: with the two octet OIDs and indices
				// 3 and 4 the order is lower.3, lower.4, upper.3, upper.4. The index is appended
				// to a clone, not to the descriptor's own OID.
				for (int j = 0; j < tempOIDs.length; j++)
				{
					for (int k = 0; k < indices.length; k++)
					{
						SNMPOID oid = (SNMPOID) tempOIDs[j].clone();
						oid.append(indices[k]);
						oidsTemp.addElement(oid);
					}
				}
			}
			else // ifTable variables are not supported by HC-RMON
			{
				// Indexed by the interface's ifIndex and added once, however many RMON indices
				// exist.
				SNMPOID oid = (SNMPOID) col.getOID().clone();
				oid.append(m_interface.getIfIndex());
				oidsTemp.addElement(oid);
			}
		}

		SNMPOID[] ret = new SNMPOID[oidsTemp.size()];
		oidsTemp.copyInto(ret);
		return ret;
	}
}
