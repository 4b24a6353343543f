package com.calvavex.wsd.tns.server.models.util.dimaenumeration;

public class DEPortSpeed {
	
	// opmanager special speed values
	/** 20 mbps (1port) */
	public final static long MBPS_20 = 10000000 * 2;
	/** 200 mbps (1port) */
	public final static long MBPS_200 = 100000000 * 2;
	
	/**
	 * Get dr port speed values
	 * 
	 * @param opPortSpeed port speed as reported by opmanager
	 * @return normalized port speed value
	 */
	public static long getDRPortSpeed(final long opPortSpeed) {
		
		// Only these two doubled readings are halved, for example 200,000,000 becomes 100,000,000.
		// Every other value, including zero or negatives, passes through unchanged.
		long drPortSpeed = opPortSpeed;
		
		/** if port speed is 20 mbps */
		if (opPortSpeed == MBPS_20) {
			drPortSpeed = 10000000;
		}
		/** if port speed is 200 mbps */
		else if (opPortSpeed == MBPS_200) {
			drPortSpeed = 100000000;
		}
		
		return drPortSpeed;
		
	}
	
}
