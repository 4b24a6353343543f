/*
 * Attribute name, index and value strings that Switch4300IGMP writes into its IGMP request.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.igmp;

public interface SwordfishIGMPConsts
{
	public static final String STATUS = "igmpStatus";
	public static final String ZERO_INDEX = "0"; 
	public static final String ENABLED = "1";
	public static final String DISABLED = "2";
}
