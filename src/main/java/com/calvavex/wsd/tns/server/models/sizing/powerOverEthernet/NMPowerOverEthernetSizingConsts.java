/*
 * Holds the attribute names NMPowerOverEthernetSizing polls and the integer codes it matches in
 * its switch statements.
 */
package com.calvavex.wsd.tns.server.models.sizing.powerOverEthernet;

public interface NMPowerOverEthernetSizingConsts
{
	// PoE related MIB attributes
	
	public static final String	PETH_PSE_PORT_POWER_PRIORITY = "a3ComPethPsePortPowerPriority";
	/**
	 * getPortPowerMode turns codes 1 and 2 into mode 1 and code 3 into mode 0.
	 */
	public static final int PORT_POWER_PRIORITY_CRITICAL = 1;
	public static final int PORT_POWER_PRIORITY_HIGH = 2;
	public static final int	PORT_POWER_PRIORITY_LOW = 3;
	
	public static final String PETH_PSE_PORT_DETECTION_STATUS = "a3ComPethPsePortDetectionStatus";
	/**
	 * Code 7 has no constant, so getPortPowerState treats it like any unknown code and returns 0.
	 */
	public static final int PORT_DETECTION_STATUS_DISABLED = 1;
	public static final int	PORT_DETECTION_STATUS_SEACHING = 2;
	public static final int	PORT_DETECTION_STATUS_DETECTED = 3;
	public static final int	PORT_DETECTION_STATUS_DELIVERING_POWER = 4;
	public static final int	PORT_DETECTION_STATUS_FAULT = 5;
	public static final int	PORT_DETECTION_STATUS_INVALID_PD = 6;
	public static final int	PORT_DETECTION_STATUS_DENY_LOW_PRIORITY = 8;
	
	public static final String PETH_PSE_PORT_CURRENT_STATUS = "a3ComPethPsePortCurrentStatus";
	/**
	 * This is the only current-status code checked, and only for ports already in state 1.
	 */
	public static final int	PORT_CURRENT_STATUS_OVERCURRENT = 3;
	
	public static final String	A3COM_PSE_PORT_POWER_LIMIT = "a3ComPsePortPowerLimit";

	public static final String	A3COM_PSE_PORT_PROFILE = "a3ComPsePortProfile";
		
	/**
	 * Indexed by the profile ID read from A3COM_PSE_PORT_PROFILE, not by port.
	 */
	public static final String	A3COM_PSE_PROFILE_NAME = "a3ComPseProfileName";
		
	public static final String	A3COM_PSE_PORT_AVERAGE_POWER_USAGE = "a3ComPsePortAveragePowerUsage";

	public static final String	A3COM_PSE_PORT_PEAK_POWER_USAGE = "a3ComPsePortPeakPowerUsage";
		
	public static final String	A3COM_PSE_PORT_CURRENT_POWER_USAGE = "a3ComPsePortCurrentPowerUsage";

	/**
	 * The A3COM_MAIN_ attributes are read per unit with unitIndex; the ones above are read per
	 * port.
	 */
	public static final String	A3COM_MAIN_PSE_POWER_LIMIT = "a3ComMainPsePowerLimit";
	
	public static final String	A3COM_MAIN_PSE_AVERAGE_POWER = "a3ComMainPseAveragePower";
	
	public static final String	A3COM_MAIN_PSE_PEAK_POWER = "a3ComMainPsePeakPower";
		
	public static final String A3COM_MAIN_PSE_GUARANTEED_POWER_REMAINING = "a3ComMainPseGuaranteedPowerRemaining";
}
