/*
 * Declares the MIB columns polled for each interface and the typed accessors that a row of them
 * offers.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

public interface
				VaryingSpeedInterfaceEntry


{
	public static final MIBColumnDesc InOctets = new MIBColumnDesc("ifInOctets");
	public static final MIBColumnDesc OutOctets = new MIBColumnDesc(
			"ifOutOctets");
			/**
			 * The name list matches the objects that Utilization.update reads from a response,
			 * including ifSpeed.
			 */
			public static final MIBColumnDesc Utilization = new MIBColumnDesc("ifUtilization",
			new String[] {
				"ifInOctets",
				"ifOutOctets",
				"ifInUcastPkts",
				"ifOutUcastPkts",
				"ifInNUcastPkts",
				"ifOutNUcastPkts",
				"ifSpeed"
				
				
			});
			public static final MIBColumnDesc Operational = new MIBColumnDesc("ifOperStatus");
			public static final MIBColumnDesc Speed = new MIBColumnDesc("ifSpeed");


	public Counter getInOctets();
	public Counter getOutOctets();
	public PortUtilization getUtilization();
	public boolean getOperational();

}
