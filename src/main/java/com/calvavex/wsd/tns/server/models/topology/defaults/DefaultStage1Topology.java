/*
 * Fallback topology that answers both stage-1 queries at once with empty results and sends no
 * network request. Each method builds the matching event for the given queue with null data and a
 * count of 0, then calls execute on it before returning.
 */
package com.calvavex.wsd.tns.server.models.topology.defaults;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.nodemodel.NMDefaultTopology;
import com.calvavex.wsd.tns.server.nodemodel.NMGetPortConnectionDetailsEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMGetPortGroupsEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyInterface;

import java.util.Vector;

public class DefaultStage1Topology extends NMDefaultTopology
    implements NMStage1TopologyInterface
{
    public void getPortConnectionDetails(
                 Vector portGroups,
                 NMStage1TopologyEventInterface targetObj,
                 Object targetData,
                 boolean updateCache,
                 CMCommandQueue queue)
    {
        NMGetPortConnectionDetailsEvent cbEvent =
            new NMGetPortConnectionDetailsEvent(queue, targetObj, targetData,
                                    null, null, 0);
        cbEvent.execute();
    }

	public Vector getPortGroups(Vector subnets,
                                NMStage1TopologyEventInterface targetObj,
	                            Object targetData,
		                        CMCommandQueue queue)
    {
        /*
         * report an empty port grouping
         * through the callback object
         */
		Vector portgroupVect=null;

        // Null is given to the event as the group list and is also the return value, so callers
        // must accept a null Vector.
        NMGetPortGroupsEvent groupEvent =
            new NMGetPortGroupsEvent
                    (queue, targetObj, targetData, portgroupVect, 0);

        groupEvent.execute();

		return portgroupVect;
	}
}
