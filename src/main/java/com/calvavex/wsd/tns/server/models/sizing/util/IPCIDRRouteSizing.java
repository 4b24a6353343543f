/*
 * Builds a request for three route-table columns and turns the response into a DRRouteTable.
 * addRouteAttributesToSizingRequest adds the interface index, route type and next hop attributes
 * to a request. extractRouteInfoFromResponse then walks the interface-index rows. For each row it
 * parses the subnet address and mask out of the row's index string and looks up the type and next
 * hop under that same index. Only rows where every step succeeds become routes; the helpers signal
 * failure with -1 or null and log at debug level.
 */
package com.calvavex.wsd.tns.server.models.sizing.util;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRRouteInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRRouteTable;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class IPCIDRRouteSizing
    implements IPCIRDRouteSizingConsts
{
    private static Logger s_logger = Logger.getLogger(IPCIDRRouteSizing.class.getName());

    /**
     * Call this before the request is sent, so the response carries all three columns that
     * extractRouteInfoFromResponse reads for each row.
     */
    public static void addRouteAttributesToSizingRequest(NWRequest req)
    {
        addTableAttributeToRequest(req, ROUTE_IF_INDEX);
        addTableAttributeToRequest(req, ROUTE_TYPE);
        addTableAttributeToRequest(req, ROUTE_NEXT_HOP);
    }

    private static void addTableAttributeToRequest(NWRequest req, String attribute)
    {
        req.addAttribute(attribute, -1, TABLE_INDEX, null, 0);
    }

    /**
     * The result is empty, not null, when no row passes every check.
     */
    public static DRRouteTable extractRouteInfoFromResponse(NWRequest req)
    {
        DRRouteTable routeTable = new DRRouteTable();

        String index = "";
        NWValueInfo value = new NWValueInfo();
        // The previous row's index is passed back each time, so nextGoodValue moves on to the next
        // interface-index row; the loop ends when it returns false.
        while (req.nextGoodValue(ROUTE_IF_INDEX, 0, index, value)) {
            // The index is copied out first because the route type and next hop helpers reuse
            // value and overwrite it with their own results.
            index = value.getIndex();

            DRIpAddress subnetAddress = new DRIpAddress();
            DRIpAddress subnetMask = new DRIpAddress();
            int ifIndex;
            int routeType;
            DRIpAddress nextHop;
            // The && chain runs in order and short-circuits. ifIndex is parsed from value before
            // getRouteTypeFromRequest overwrites it, and a row failing any step adds nothing.
            if (extractSubnetAddressAndMaskFromRouteTableIndex(index, subnetAddress, subnetMask) &&
                (ifIndex = extractIfIndexFromValue(value)) != NO_IF_INDEX &&
                (routeType = getRouteTypeFromRequest(req, index, value)) != NO_ROUTE_TYPE &&
                (nextHop = getNextHopFromRequest(req, index, value)) != null) {
                DRRouteInfo route = new DRRouteInfo();
                route.setIfIndex(ifIndex);
                route.setRouteType(routeType);
                route.setSubnetAddress(subnetAddress);
                route.setSubnetMask(subnetMask);
                route.setNextHop(nextHop);
                routeTable.addRoute(route);
                if (s_logger.isEnabledFor(Level.DEBUG))
                    s_logger.log(Level.DEBUG, "Added route: " + route);
            }
        }

        return routeTable;
    }

    // The route table index starts with the subnet address (4 octets) followed by the mask (4 octets).
    private static boolean extractSubnetAddressAndMaskFromRouteTableIndex(String index,
									DRIpAddress subnetAddress,
                                                                      DRIpAddress subnetMask)
    {
        int dotIndex = -1;
        for (int i = 0; i < 4; ++i) {
            dotIndex = index.indexOf('.', dotIndex + 1);
            if (dotIndex == -1) {
                if (s_logger.isEnabledFor(Level.DEBUG))
                    s_logger.log(Level.DEBUG, "Invalid route index format: " + index);
                return false;
            }
        }
        if (!subnetAddress.setValue(index.substring(0, dotIndex))) {
            if (s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, "Invalid route index format: " + index);
            return false;
        }

        final int startOfMask = dotIndex+1;
        for (int i = 0; i < 4; ++i) {
            dotIndex = index.indexOf('.', dotIndex + 1);
            if (dotIndex == -1) {
                if (s_logger.isEnabledFor(Level.DEBUG))
                    s_logger.log(Level.DEBUG, "Invalid route index format: " + index);
                return false;
            }
        }
        if (!subnetMask.setValue(index.substring(startOfMask, dotIndex))) {
            if (s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, "Invalid route index format: " + index);
            return false;
        }

        return true;
    }

    /**
     * Returns -1, which equals NO_IF_INDEX, when the row value is not a decimal integer, so the
     * caller drops the row.
     */
    private static int extractIfIndexFromValue(NWValueInfo value)
    {
        try {
            return Integer.parseInt(value.getValue());
        } catch (NumberFormatException nfex) {
            if (s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, "Bad number format in ifIndex for route: " + value.getValue());
            return -1;
        }
    }

    /**
     * Reads the type column under the same row index into the shared value. Returns -1
     * (NO_ROUTE_TYPE) when the type is absent or not numeric.
     */
    private static int getRouteTypeFromRequest(NWRequest req, String index, NWValueInfo value)
    {
        if (!req.getValue(ROUTE_TYPE, 0, index, value)) {
            if (s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, "Missing type for route");
            return -1;
        }
        try {
            return Integer.parseInt(value.getValue());
        } catch (NumberFormatException nfex) {
            if (s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, "Bad number format in type for route: " + value.getValue());
            return -1;
        }
    }

    /**
     * Returns null when the next hop is absent or DRIpAddress rejects its text; the caller takes
     * null as a reason to skip the row.
     */
    private static DRIpAddress getNextHopFromRequest(NWRequest req, String index, NWValueInfo value)
    {
        if (!req.getValue(ROUTE_NEXT_HOP, 0, index, value)) {
            if (s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, "Missing next hop for route");
            return null;
        }
        DRIpAddress nextHop = new DRIpAddress();
        if (!nextHop.setValue(value.getValue())) {
            if (s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, "Invalid route next hop format: " + value.getValue());
            return null;
        }
        return nextHop;
    }
}
