/*
 * Declares the read view of one interface row, together with the column descriptors that name the
 * MIB objects behind each value. Some descriptors also list other object names; for instance,
 * Utilization lists the six in and out octet and packet counters that the Utilization value picks
 * out of a response.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

public interface InterfaceEntry
{
    Counter getInOctets();
    Counter getOutOctets();
    PortUtilization getUtilization();
    Counter getInUcastPkts();
    Counter getOutUcastPkts();
    Counter getUcastPkts();
    Counter getInNUcastPkts();
    Counter getOutNUcastPkts();
    Counter getNUcastPkts();
    Counter getInErrors();
    Counter getOutErrors();
    Counter getErrors();
    InterfaceOperStatus getOperStatus();
    boolean getEnabled();
    MauMediaAvailable getMauMediaAvailable();
    Counter getInDiscards();
    Counter getOutDiscards();
    
    public static final MIBColumnDesc InOctets = new MIBColumnDesc( "ifInOctets" );
    public static final MIBColumnDesc OutOctets = new MIBColumnDesc( "ifOutOctets" );
    public static final MIBColumnDesc InUcastPkts = new MIBColumnDesc( "ifInUcastPkts" );
    public static final MIBColumnDesc OutUcastPkts = new MIBColumnDesc( "ifOutUcastPkts" );
    /**
     * Built from the inbound and outbound unicast counter names.
     */
    public static final MIBColumnDesc UcastPkts = new MIBColumnDesc( "ifUcastPkts", new String[] { "ifInUcastPkts", "ifOutUcastPkts" } );
    public static final MIBColumnDesc InNUcastPkts = new MIBColumnDesc( "ifInNUcastPkts" );
    public static final MIBColumnDesc OutNUcastPkts = new MIBColumnDesc( "ifOutNUcastPkts" );
    public static final MIBColumnDesc NUcastPkts = new MIBColumnDesc( "ifNUcastPkts", new String[] { "ifInNUcastPkts", "ifOutNUcastPkts" } );
    public static final MIBColumnDesc InErrors = new MIBColumnDesc( "ifInErrors" );
    public static final MIBColumnDesc OutErrors = new MIBColumnDesc( "ifOutErrors" );
    public static final MIBColumnDesc Errors = new MIBColumnDesc( "ifErrors", new String[] { "ifInErrors", "ifOutErrors" } );
    /**
     * These six names match the bindings that Utilization.update reads from a response.
     */
    public static final MIBColumnDesc Utilization = new MIBColumnDesc( "ifUtilization", new String[] { "ifInOctets", "ifOutOctets", "ifInUcastPkts", "ifOutUcastPkts", "ifInNUcastPkts", "ifOutNUcastPkts" } );
    public static final MIBColumnDesc Operational = new MIBColumnDesc( "ifOperStatus" );
    public static final MIBColumnDesc Enabled = new MIBColumnDesc( "ifAdminStatus" );
    public static final MIBColumnDesc MauMediaAvailable = new MIBColumnDesc( "ifMauMediaAvailable" );
    public static final MIBColumnDesc InDiscards = new MIBColumnDesc( "ifInDiscards" );
    public static final MIBColumnDesc OutDiscards = new MIBColumnDesc( "ifOutDiscards" );
}
