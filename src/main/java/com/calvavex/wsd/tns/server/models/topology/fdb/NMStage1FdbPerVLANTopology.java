package com.calvavex.wsd.tns.server.models.topology.fdb;

/**
 * This class collects port to MAC address information from the dot1dTpFdb
 * table, specifically built to iterate through a different definition of
 * the <code>dot1dBasePortNumber</code> as is expected in the 5520.
 * <br/>
 * All derived classes of this class may be instances of class (eg, 4900)
 * when a single <code>dot1dTpFdb</code> table is retrieved.  The
 * loop over the item collection are implemented in this manner as
 * a way to unify the code that process the SNMP data to aquire
 * and set data to the FDB cache.
 */
public class NMStage1FdbPerVLANTopology extends NMStage1FdbTopology {
    
    /**
     * Default constructor. Passes <code>true</code> to the parent
     * constructor to indicate that the RFC2674 dot1qTpFdbTable is
     * to be used.
     */
    public NMStage1FdbPerVLANTopology() {
        // This class adds no behaviour of its own. Subclasses such as the 4900 class change only
        // how an ifIndex is matched to a port.
        super(true);
    }
}
