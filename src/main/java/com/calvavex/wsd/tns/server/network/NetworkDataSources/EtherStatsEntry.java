/*
 * Defines the column descriptors and typed accessors of one Ethernet statistics row. Plain counter
 * columns each name a single MIB variable. The operational status column names an interface-table
 * variable instead. The derived columns (non-unicast, utilization, errors) are built with the list
 * of source variables they are computed from. Implementations return most values as Counter
 * objects, utilization as a double and operational status as a boolean.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

public interface EtherStatsEntry extends NetworkDataRow
{
	// Generic MIB Counters
    public static final MIBColumnDesc Octets = new MIBColumnDesc("etherStatsOctets");
    public static final MIBColumnDesc Pkts = new MIBColumnDesc("etherStatsPkts");

	// RMON Counters
    public static final MIBColumnDesc Pkts64Octets = new MIBColumnDesc("etherStatsPkts64Octets");
   	public static final MIBColumnDesc Pkts65to127Octets = new MIBColumnDesc("etherStatsPkts65to127Octets");
   	public static final MIBColumnDesc Pkts128to255Octets = new MIBColumnDesc("etherStatsPkts128to255Octets");
   	public static final MIBColumnDesc Pkts256to511Octets = new MIBColumnDesc("etherStatsPkts256to511Octets");
   	public static final MIBColumnDesc Pkts512to1023Octets = new MIBColumnDesc("etherStatsPkts512to1023Octets");
   	public static final MIBColumnDesc Pkts1024to1518Octets = new MIBColumnDesc("etherStatsPkts1024to1518Octets");

    // Error Indicators
    public static final MIBColumnDesc Collisions = new MIBColumnDesc("etherStatsCollisions");
    public static final MIBColumnDesc BroadcastPkts = new MIBColumnDesc("etherStatsBroadcastPkts");
    public static final MIBColumnDesc MulticastPkts = new MIBColumnDesc("etherStatsMulticastPkts");
    public static final MIBColumnDesc CRCAlignErrors = new MIBColumnDesc("etherStatsCRCAlignErrors");
    public static final MIBColumnDesc UndersizePkts = new MIBColumnDesc("etherStatsUndersizePkts");
    public static final MIBColumnDesc OversizePkts = new MIBColumnDesc("etherStatsOversizePkts");
    public static final MIBColumnDesc Fragments = new MIBColumnDesc("etherStatsFragments");
	public static final MIBColumnDesc Jabbers = new MIBColumnDesc("etherStatsJabbers");

	// Operational is retrieved from MIB 2 Interface Table
	public static final MIBColumnDesc Operational = new MIBColumnDesc("ifOperStatus");

	// Metadata Columns
	public static final MIBColumnDesc Nonunicast = new MIBColumnDesc("etherStatsNonUnicast", new String[] { "etherStatsBroadcastPkts", "etherStatsMulticastPkts" });
	/**
	 * EtherStatsHC declares a descriptor with this same name that also lists the two high-capacity
	 * overflow variables.
	 */
	public static final MIBColumnDesc Utilization = new MIBColumnDesc("etherStatsUtilization", new String[] { "etherStatsOctets", "etherStatsPkts" });
	public static final MIBColumnDesc Errors = new MIBColumnDesc("etherStatsErrors", new String[] { "etherStatsCRCAlignErrors", "etherStatsUndersizePkts", "etherStatsOversizePkts", "etherStatsFragments", "etherStatsJabbers" });

	public Counter getOctets();
	public Counter getPkts();
    public Counter getBroadcastPkts();
    public Counter getMulticastPkts();
    public Counter getCRCAlignErrors();
    public Counter getUndersizePkts();
    public Counter getOversizePkts();
    public Counter getFragments();
    public Counter getJabbers();
    public Counter getCollisions();
	public Counter getNonunicast();
	public Counter getErrors();
    public Counter getPkts64Octets();
    public Counter getPkts65to127Octets();
    public Counter getPkts128to255Octets();
    public Counter getPkts256to511Octets();
    public Counter getPkts512to1023Octets();
    public Counter getPkts1024to1518Octets();
	public double getUtilization();
	public boolean  getOperational();
}
