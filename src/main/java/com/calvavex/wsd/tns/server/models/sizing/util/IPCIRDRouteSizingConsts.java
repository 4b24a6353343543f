/*
 * Column names for the route table, the table index sent with each of them, and the -1 markers
 * that the parser returns on failure.
 */
package com.calvavex.wsd.tns.server.models.sizing.util;

public interface IPCIRDRouteSizingConsts
{
    public static final String ROUTE_IF_INDEX  = "ipCidrRouteIfIndex";
    public static final String ROUTE_TYPE      = "ipCidrRouteType";
    public static final String ROUTE_NEXT_HOP  = "ipCidrRouteNextHop";

    public static final String TABLE_INDEX     = "0";

    public static final int NO_ROUTE_TYPE = -1;
    public static final int NO_IF_INDEX = -1;
}
