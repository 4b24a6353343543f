/*
 * Attribute name polled for unit-to-interface rows, plus a -1 unknown marker.
 */
package com.calvavex.wsd.tns.server.models.sizing.util;

public interface IpAddressToUnitNumSizingConsts
{
    public static final String STACK_UNIT_MGMT_INTERFACE = "stackUnitMgmtInterface";
    public static final int UNKNOWN_VALUE  = -1;
}
