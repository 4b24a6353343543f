package com.calvavex.wsd.tns.server.tools.prioritisation.modules.sw42xx;

import com.calvavex.wsd.tns.server.tools.prioritisation.modules.extbridgemib.TrafficClassPriorityMappingList;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.qosmib.QosMibConfigurationSummary;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.qosmib.WsdQosTrafficAggregate;

/**
 * Class responsible for creating a summary string
 * describing what is actually configured by Extended Prioritisation
 * on a 42xx device.
 */
public class Sw42xxConfigurationSummary extends QosMibConfigurationSummary
{
    //
    // Methods Overridden So That They Return The 'Correct' Values Below...
    //

    /**
     * Obtain a text description of the queue that the traffic
     * aggregate entry will be mapped to.
     *
     * @param serviceLevel the traffic aggregate entry for the service level.
     * @param trafficClassMapping the traffic class to priority queue mapping
     * to be applied, rules can be applied to infer the queue that the level
     * will be mapped to, may not be used in all derivations or may be null.
     * @return the queue mapped to. 
     */
    protected String getQueueDescription(WsdQosTrafficAggregate serviceLevel,
                                         TrafficClassPriorityMappingList trafficClassMapping)
    {
        String queueDescr=null;

        // The queue is inferred from the drop policy first, then the
        // traffic aggregate number.
        if(serviceLevel.getDropPolicy()==WsdQosTrafficAggregate.IMMEDIATE_DROP)
        {
            // Drop policy is tested before the row number, so an IMMEDIATE_DROP entry is reported
            // as the drop queue even when its number is 2.
            queueDescr=s_summaryBundle.getString("IDS_SERVICE_LEVEL_QUEUE_DROP");
        }
        else
        {
            // Traffic aggregate 2 is described as the low queue,
            // everything else as the high queue.
            if(serviceLevel.getNumber()==2)
            {
              // Only row 2 is reported as the low queue. The 42xx device control maps user
              // priorities 0-2 onto aggregate 2.
              queueDescr=s_summaryBundle.getString("IDS_SERVICE_LEVEL_QUEUE_LOW");
            }
            else
            {
              queueDescr=s_summaryBundle.getString("IDS_SERVICE_LEVEL_QUEUE_HIGH");
            }
        }

        // serviceLevel must not be null. trafficClassMapping is never read here, so null is
        // accepted.
        return(queueDescr);
    }
}
