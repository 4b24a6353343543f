/*
 * Fallback stage-2 topology that reports no MACs on any port and reads none of its VLAN, port, MAC
 * or cache inputs.
 */
package com.calvavex.wsd.tns.server.models.topology.defaults;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.server.nodemodel.NMDefaultTopology;
import com.calvavex.wsd.tns.server.nodemodel.NMGetMacsOnPortsEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyInterface;

import java.util.Vector;

public class DefaultStage2Topology extends NMDefaultTopology
    implements NMStage2TopologyInterface
{
    public void getMACsOnPorts(Vector vlanIDList,
						        DRPortInfo[] portList,
                                DRSortedList macList,
                                NMStage2TopologyEventInterface targetObj,
   		             	        Object targetData,
                                boolean useCache,
                                CMCommandQueue queue)
    {
        // The event is built for the caller's queue with a null result and a count of 0, and it is
        // executed before the method returns.
        NMGetMacsOnPortsEvent cbEvent =
            new NMGetMacsOnPortsEvent(queue, targetObj, targetData,
                                    null, 0);
        cbEvent.execute();
    }
}
