package com.calvavex.wsd.tns.server.device.objects;

/**
 * Property name keys, read through ManagedDeviceIfc.getProperty. deviceSupportsProperty treats a
 * value as set only when it reads "true".
 */
public class DeviceProperties {

	// device supports IEEE's LACP Protocol
	public static final String SUPPORTS_LACP =
		"SUPPORTS_LACP";
	
	// ifMauMediaAvailable
	public static final String SUPPORTS_ifMauMediaAvailable =
		"SUPPORTS_IFMAUMEDIAAVAILABLE";

	// rpMauMediaAvailable
	public static final String SUPPORTS_rpMauMediaAvailable =
		"SUPPORTS_RPMAUMEDIAAVAILABLE";

	// if the device supports HC-RMON
	public static final String SUPPORTS_HCRMON_ETHERSTATS =
		"SUPPORTS_HCRMON_ETHERSTATS";
	
	// if the ifTable should be used for utilization
	public static final String USE_IFTABLE_FOR_UTILIZATION =
		"USE_IFTABLE_FOR_UTILIZATION";
	
	/**
	 * Key with no stated meaning beyond its name.
	 */
	public static final String IS_REPEATER = 
		"IS_REPEATER";
		
	/**
	 * Used to indicate whether the device counts etherStatsOversizePkts correctly.
	 */
	public static final String COUNTS_ETHERSTATS_OVERSIZE_PKTS_CORRECTLY =
		"COUNTS_ETHERSTATS_OVERSIZE_PKTS_CORRECTLY";	
	
}
