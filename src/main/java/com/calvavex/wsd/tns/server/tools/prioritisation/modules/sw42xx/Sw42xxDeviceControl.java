package com.calvavex.wsd.tns.server.tools.prioritisation.modules.sw42xx;

import com.calvavex.wsd.tns.server.tools.prioritisation.modules.qosmib.QosMibDeviceControl;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.qosmib.WsdQosTables;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.qosmib.WsdQosTrafficAggregate;

import java.util.Enumeration;

/**
 * Class responsible for applying data to a 42xx device.
 * This provides specific control by extending the base class such
 * that traffic aggregates are matched through a fixed user priority
 * to ID mapping.
 */
public class Sw42xxDeviceControl extends QosMibDeviceControl
{
    /*
     * Maps the user priority 0-7 value to the traffic
     * aggregate ID it is fixed to on the device.
     */
    private int[] m_userPriorityToIdMap={2,2,2,3,3,4,5,7};

    /**
     * Parses two sets of MIB tables (the required set and currently
     * applied set) and identifies matching entries between the 2 sets.
     * Traffic aggregates are matched through the fixed user priority
     * mapping rather than by the general matching criteria.
     *
     * @param required required set of table data.
     * @param current currently applied set of MIB table data.
     * @param tableType type of table to fix up.
     * @see WsdQosTables
     */
    protected void fixTableMatches(WsdQosTables required, WsdQosTables current, int tableType)
    {
        // Traffic aggregates table.
        if(tableType==5)
        {
            // Match all that can be matched by the mapping.
            Enumeration e=required.getTrafficAggregates();
            while(e.hasMoreElements())
            {
                WsdQosTrafficAggregate next=(WsdQosTrafficAggregate)e.nextElement();
                // The user priority is used as an array index, so it must be 0-7. An unused
                // priority of -1 throws ArrayIndexOutOfBoundsException. Example: priority 5 looks
                // up current aggregate 4.
                WsdQosTrafficAggregate match=current.getTrafficAggregate(m_userPriorityToIdMap[next.getUserPriority()]);
                if(match!=null)
                {
                    // The link is made in both directions. Priorities 0-2 all map to aggregate 2,
                    // so one current entry can be claimed by several required entries and keeps
                    // only the last one set.
                    next.setMatch(match);
                    match.setMatch(next);
                }
            }
        }
        else
        {
            // Other table types keep the base class's general matching.
            super.fixTableMatches(required,current,tableType);
        }
    } 
}
