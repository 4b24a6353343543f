package com.calvavex.wsd.tns.server.models.topology.template;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortMacInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.server.models.util.snmptopology.STStage2SnmpTopologyElement;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyInterface;

import java.util.Vector;

/**
* Class that implements the template stage 2 topology data collection.
*/
public class NMStage2TemplateTopology extends STStage2SnmpTopologyElement implements NMStage2TopologyInterface
{

    /**
     * Get the MAC addresses on the ports. Does nothing in the template.
     */
    public void getMACsOnPorts(DRPortInfo[] portList, DRSortedList macList,
                               NMStage2TopologyEventInterface targetObj, Object targetData, CMCommandQueue queue)
    {

    }

    /**
     * Get the MAC addresses on the ports. Does nothing in the template.
     */
    public void getMACsOnPorts(DRPortInfo[] portList, DRSortedList macList,
                               DRPortMacInfo[] portMacInfoArray,
                               NMStage2TopologyEventInterface targetObj, Object targetData, CMCommandQueue queue,
                               int outstandingReqCnt)
    {

    }


    /**
     * Callback for getMACsOnPorts
     * @param  req                   The SNMP request
     * @param  portList              The port list.
     * @param  macList               The MAC address list.
     * @param  portMacInfoArray      The port MAC info array.
     * @param  targetObj             The target object.
     * @param  targetData            The target data.
     * @param  queue                 The command queue.
     * @param  bSuccess              Indicates if the request was successful.
     * @param  outstandingReqCnt     The number of outstanding requests.
     * @param  vlanIDs               A list of VLAN IDs.
     * @param  originalMacList       A copy of the original MAC address list.
     */
    public void getMACsOnPortsCB(NWRequest req, DRPortInfo[] portList, DRSortedList macList,
                                 DRPortMacInfo[] portMacInfoArray,
                                 NMStage2TopologyEventInterface targetObj,
                                 Object targetData, CMCommandQueue queue, boolean bSuccess, int outstandingReqCnt,
                                 Vector vlanIDs, DRSortedList originalMacList)
    {

    }

    /**
     * Create the SNMP request to perform Stage 2 topology data collection.
     * @param macList The MAC address list.
     * @return The SNMP request to perform stage 2 topology data collection.
     */
    protected NWRequest createStage2TopologyReq(DRSortedList macList)
    {
        // No attributes are added and macList is ignored, so the returned request is empty. A
        // device model based on this template adds one request per MAC address here.
        // populatePortMacInfoArray would then read the values back from that request.
        NWRequest req = createRequest();

        // The request comes from createRequest, so the settings the base element applies to every
        // request still hold even though it carries no attributes.
        return req;
    }


    /**
     * Populate the port MAC info array. Does nothing in the template.
     */
    protected void populatePortMacInfoArray(DRPortMacInfo[] portMacInfoArray,
                                            DRMacAddress macAddress, NWRequest req, DRPortInfo[] portList)
    {

    }
}
