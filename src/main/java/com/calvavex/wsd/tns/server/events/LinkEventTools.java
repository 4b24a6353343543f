package com.calvavex.wsd.tns.server.events;

import com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors.EthernetLinkAvailabilityMonitor;
import com.calvavex.wsd.tns.server.models.ports.health.wan.monitors.WANLinkAvailabilityMonitor;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDataInterface;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * 
 * A set of tools for working with link events.
 *
 */
public class LinkEventTools {

    /** OID for a link down event. */
    public static final DRDotDecString LINK_DOWN = new DRDotDecString("1.3.6.1.6.3.1.1.5.3");
    
    /** OID for a link up event. */
    public static final DRDotDecString LINK_UP = new DRDotDecString("1.3.6.1.6.3.1.1.5.4");

    /** ifIndex OID. */
    public static final NWObjectID IFINDEX_OID = new NWObjectID("1.3.6.1.2.1.2.2.1.1");

    /**
     * Return the ifIndex of a link up/down trap. An ifIndex value of -1
     * indicates that the ifIndex value was not found in the trap variables.
     * This will happen for malformed traps.
     * 
     * @param trap   A server trap containing the event data.
     * 
     * @return   The ifIndex of the trap.
     */
    public static int getIfIndex(TMTrapDataInterface trap) {
        try {
            for (int i = 0; i < trap.getNumVars(); i++) {
                // The variable's OID only has to begin with the ifIndex column OID, because the
                // row's index follows as a suffix. The first matching variable wins.
                if (trap.getVarOID(i).startsWith(IFINDEX_OID)) {
                    return Integer.parseInt(trap.getVarValue(i).toString());
                }
            }
        } catch (Exception e) {
            // Any failure lands here, such as a value that is not an integer or an exception from
            // a trap accessor. It is logged and the method falls through to -1, so callers never
            // get an exception from this method.
            Logger log = Logger.getLogger(LinkEventTools.class);
            if (log.isEnabledFor(Level.ERROR)) {
                log.error("Malformed trap received from " +
                        trap.getSourceAddr() + ": " + trap.getNotifName());
            }
        }
        
        // This is also the result when no variable matches, including a trap with no variables.
        return -1;
    }
    
    /**
     * Returns <code>true</code> if the specified monitor is a link availability monitor.
     * 
     * @param monitor - the monitor instance
     */
    public static boolean isLinkAvailabilityMonitor(MonitorIfc monitor) {
        return monitor instanceof EthernetLinkAvailabilityMonitor ||
               monitor instanceof WANLinkAvailabilityMonitor;
    }
}
