package com.calvavex.wsd.tns.client.tools.rmon;

/**
 * This interface specifies the methods that must be implemented in order for an external
 * Application to call the RMON viewer.
 */
public interface RMONCommandInterface
{
	// Define the different RMON groups.
	static final int NO_ASSOCIATED_GROUP = 0;
	/**
	 * STATISTICS through MATRIX must stay the consecutive values 1 to 4, because
	 * supportsAnyRMONGroup loops over that range. NO_ASSOCIATED_GROUP (0) lies outside it.
	 */
	static final int RMON_STATISTICS_GROUP = 1;
	static final int RMON_HISTORY_GROUP = 2;
	static final int RMON_HOST_GROUP = 3;
	static final int RMON_MATRIX_GROUP = 4;
	
	// Define whether the RMONViewer is opened directly from the tool, or 
	// whether it is opened from the configuration client.
	static final int RMONVIEW_APPLICATION = 1;
	static final int CONFIG_APPLICATION = 2;
	
	/**
	 * The RMONCommandInterface implementation should hold on to the RMON group number.
	 * 
	 * @return The RMON group number.
	 */
	public int getRMONGroup();

	/**
	 * The RMONCommandInterface implementation should hold on to a reference to the RMONApplication.
	 * 
	 * @return The RMON application (as specified in this interface).
	 */
	public int getRMONApplication();
	
}
