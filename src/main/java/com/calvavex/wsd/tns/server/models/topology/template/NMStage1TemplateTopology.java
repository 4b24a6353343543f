package com.calvavex.wsd.tns.server.models.topology.template;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.models.util.snmptopology.STStage1SnmpTopologyElement;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyInterface;

/**
* Class that implements the stage 1 template data collection model.
*/
public class NMStage1TemplateTopology extends STStage1SnmpTopologyElement implements NMStage1TopologyInterface

{


    /**
     * Get the port connection details. Does nothing in the template.
     */
    public void getPortConnectionDetails(NMStage1TopologyEventInterface targetObj, Object targetData, CMCommandQueue
        queue)
    {

    }

    /**
     * Callback for getPortConnectionDetails(). Does nothing in the template.
     * @param  req                    The SNMP request
     */
    public void getPortConnDetailsCB(NWRequest req, DRPortInfo[] portList, DRMacAddress[] macList,
                                     NMStage1TopologyEventInterface targetObj, Object targetData,
                                     CMCommandQueue queue,
                                     boolean bSuccess, int outstandingResponses)
    {

    }

    /**
     * Create the request to perform stage 1 topology data collection
     * @param portList The port list.
     * @return The SNMP request.
     */
    protected NWRequest createStage1TopologyReq(DRPortInfo[] portList)
    {
        // No attributes are added, so the returned request is empty. A device model based on this
        // template adds its stage 1 attributes here, and the portList argument is not used.
        NWRequest req = createRequest();

        // The request still comes from createRequest, so whatever the base element sets up for
        // every request is kept.
        return req;
    }


    /**
     * Populate the MAC list. Does nothing in the template.
     */
    protected void populateMacList(DRMacAddress[] macList, NWRequest req, DRPortInfo[] portList)
    {

    }
}
