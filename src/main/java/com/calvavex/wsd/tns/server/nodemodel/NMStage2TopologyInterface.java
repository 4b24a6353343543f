package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;

import java.util.Vector;

/**
 * Defines behavior all Topology objects should implement 
 * in order to use the NetManager Model prime asychronous
 * responce mechanism.
 *
 * @see NMTopologyInterface
 */
public interface NMStage2TopologyInterface extends NMTopologyInterface
{
    
    /**
     * The fully qualified interface name, kept as a literal. It does not follow a rename or
     * package move of NMStage2TopologyInterface, so it must be edited by hand to stay equal to the
     * real name.
     */
    public static final String NAME = "com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyInterface";

    /**********************************************************************
     * 
     * Requests MAC info for the list of ports, and updates the list of
     * MACs found on the device. 
     * 
     * @param   vlanIDs VLANs for which MAC info is requested.
     * @param   portList Information about all the ports on this device.
     * @param   macList Updated with the MACs on this device.
     * @param   targetObj Object that will handle completion event.
     * @param   targetData Opaque data passed back to the event handler.
     * @param   bRetrieveAll The boolean states if all of the macs will be
     *          retrieved on a stack.
     * @param   queue Queue for processing commands and CMEvent objects.
     **********************************************************************/
    public void getMACsOnPorts(Vector          vlanIDs,
                               DRPortInfo[]    portList,
                               DRSortedList    macList,
                               NMStage2TopologyEventInterface    targetObj,
                               Object          targetData,
                               boolean         bRetrieveAll,
                               CMCommandQueue  queue);
}
