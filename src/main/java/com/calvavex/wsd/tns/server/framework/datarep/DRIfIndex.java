package com.calvavex.wsd.tns.server.framework.datarep;

/*
 * Special values for ifIndex.
 */
public interface DRIfIndex
{
    /**
     * SNMP ifIndex values start at 1, so -1 cannot collide with a real index.
     */
    public static final int UNKNOWN = -1;
}
