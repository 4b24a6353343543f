/*
 * Collects spanning tree port states for every device model in a multinet topology as one stage of
 * its discovery. Each device model that offers the spanning tree interface is queried
 * asynchronously, and no more than MAX_PARALLEL queries are kept outstanding. Replies arrive
 * through the two handler methods, and each finished reply starts the next query from the shared
 * device enumeration. Port replies are sorted into blocking and forwarding lists, while summary
 * replies only write user log entries. When the last outstanding reply is handled, both lists are
 * passed to the multinet topology and the stage is reported complete.
 */
package com.calvavex.wsd.tns.server.tools.topology;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortSpanningTreeState;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.server.nodemodel.NMSpanningTreeEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMSpanningTreeInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMSpanningTreePortInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMSpanningTreePortInfoEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMSpanningTreeSummaryInfoEvent;
import com.calvavex.wsd.tns.util.userlog.ULUserLogInterface;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** Topology stage which collects spanning tree port states of the multinet's devices. */
public class TPSpanningTreePortLocator implements NMSpanningTreeEventInterface
{
    private CMCommandQueue m_queue;
    private Hashtable m_devToPortConnList;
    private CFComponentFactory m_cf;
    private TPMultinetTopology m_mt;
    private TPProgressSinkMux m_progressSink;
    private int m_stageNum;
    private int m_maxStage; 
    /**
     * Queries sent but not yet answered; it rises in queryNextDeviceForInfo and falls in
     * processNextDevice.
     */
    private int m_numOutstanding;
    /**
     * Queries sent so far in this stage, used only for the progress percentage.
     */
    private int m_numSent;
    /**
     * Shared cursor over the device models, advanced by doStage and by each reply, so a device is
     * queried at most once per stage.
     */
    private Enumeration m_enumDevs;
    private Vector m_blockingPorts;
    private Vector m_forwardingPorts;

    public TPSpanningTreePortLocator(TPMultinetTopology mt, 
        TPProgressSinkMux progressSink, int stage, int maxStage)
    {
        m_mt = mt;
        m_progressSink = progressSink;
        m_stageNum = stage;
        m_maxStage = maxStage;
        m_queue = m_mt.getQueue();
        m_devToPortConnList = m_mt.getPortConnListMap();
        m_cf = CFComponentFactory.getComponentFactory();
    }

    public void doStage()
    {
        m_enumDevs = m_mt.getNMMap().elements();
        m_blockingPorts = new Vector();
        m_forwardingPorts = new Vector();
        m_numOutstanding = 0;
        m_numSent = 0;
        while (m_enumDevs.hasMoreElements() &&
            m_numOutstanding != TPMultinetTopology.MAX_PARALLEL)
        {
            // Devices without the spanning tree interface send nothing and leave the count
            // unchanged, so the loop just moves to the next device.
            queryNextDeviceForInfo();
        }

        // Check to see if we terminated because there were no outstanding
        // queries.
        if (m_numOutstanding == 0)
        {
            // No device offered the interface, so the stage ends here without setting the blocked
            // or forwarding port lists.
            m_mt.stageComplete();
        }
    }

    private void queryNextDeviceForInfo()
    {
        NMModel model = (NMModel)m_enumDevs.nextElement();
        NMSpanningTreeInterface stpIf = (NMSpanningTreeInterface)model.getInterface(
            "com.calvavex.wsd.tns.server.nodemodel.NMSpanningTreeInterface", null, false);
        if (stpIf != null)
        {
            // Supports SpanningTree, get port info
            DRPortInfo ports[] = getConnectedPorts(model);
            if (stpIf.canSpanningTreePortInfoBeUsedForTopology())
            {
                stpIf.getSpanningTreePortInfo(ports, this, m_mt.getQueue());
            }
            else
            {
                stpIf.getSpanningTreeSummaryInfo(this, m_mt.getQueue());
            }
            m_numOutstanding++;
            m_numSent++;
        }
    }

    public void handleSpanningTreePortInfo(NMSpanningTreePortInfoEvent event)
    {
        if (m_mt.getIsCancelled())
        {
            // Returns before the reply is counted, so no further devices are queried and this
            // locator never reaches stageComplete.
            return;
        }

        processSpanningTreePortInfo(event);
        processNextDevice();
    }

    private void processNextDevice()
    {
        // This reply is finished, which frees one slot for the refill loop below.
        m_numOutstanding--;
        while (m_enumDevs.hasMoreElements() &&
            m_numOutstanding != TPMultinetTopology.MAX_PARALLEL)
        {
            queryNextDeviceForInfo();
        }

        // Calc percentage
        int percent = ((m_numSent - m_numOutstanding) * 100) /
            m_mt.getNMMap().size();
        m_progressSink.percentComplete(m_mt.getMultinetInfo(), percent,
            m_stageNum, m_maxStage);

        if (m_numOutstanding == 0)
        {
            // Reached once, when the enumeration is used up and the last reply has been handled.
            NMSpanningTreePortInfo []blockingPorts = (NMSpanningTreePortInfo []) 
                m_blockingPorts.toArray(new NMSpanningTreePortInfo[0]);
            m_mt.setSpanningTreeBlockedPorts(blockingPorts);

            NMSpanningTreePortInfo []forwardingPorts = (NMSpanningTreePortInfo []) 
                m_forwardingPorts.toArray(new NMSpanningTreePortInfo[0]);
            m_mt.setSpanningTreeForwardingPorts(forwardingPorts);

            m_mt.stageComplete();
        }
    }

    public void handleSpanningTreeSummaryInfo(NMSpanningTreeSummaryInfoEvent event)
    {
        if (m_mt.getIsCancelled())
        {
            return;
        }
        
        processSpanningTreeSummaryInfo(event);
        processNextDevice();
    }

    private void processSpanningTreePortInfo(NMSpanningTreePortInfoEvent event)
    {
        if (!event.wasSuccessful())
        {
            return;
        }

        NMSpanningTreePortInfo portInfo[] = event.getSpanningTreePortInfo();
        if (portInfo == null)
        {
            return;
        }

        // Sort into arrays.
        for (int i = 0; i < portInfo.length; i++)
        {
            // Only enabled ports not in the DISABLED state are kept, and states other than
            // BLOCKING or FORWARDING are dropped.
            if (portInfo[i].isEnabled() &&
                !portInfo[i].getState().equals(DRPortSpanningTreeState.DISABLED))
            {
                if (portInfo[i].getState().equals(DRPortSpanningTreeState.BLOCKING))
                {
                    m_blockingPorts.addElement(portInfo[i]);
                }
                else if (portInfo[i].getState().equals(DRPortSpanningTreeState.FORWARDING))
                {
                    m_forwardingPorts.addElement(portInfo[i]);
                }
            }
        }
    }

    private void processSpanningTreeSummaryInfo(NMSpanningTreeSummaryInfoEvent event)
    {
        if (!event.wasSuccessful())
        {
            return;
        }

        // Blocking ports take priority. A device with spanning tree enabled but no blocking ports
        // gets the other log entry, and a device with neither gets none.
        if (event.hasBlockingPorts())
        {
            m_mt.userLog(ULUserLogInterface.ID_COULD_NOT_LINK_SPANNING_TREE_BLOCKED_PORT, event.getNodeModel().getNodeInfo());
        }
        else if (event.hasSpanningTreeEnabled())
        {
            m_mt.userLog(ULUserLogInterface.ID_SPANNING_TREE_PROBLEM, event.getNodeModel().getNodeInfo());
        }
    }

    private DRPortInfo[] getConnectedPorts(NMModel node)
    {
        // Looks up the device's connection list by node ID, then maps each inter-device port ID to
        // its database port record, keeping the list order.
        TPPortConnList connList = (TPPortConnList)m_devToPortConnList.get(
            node.getNodeInfo().getId());
        Vector ports = connList.getInterDevPorts();
        DRPortInfo portArray[] = new DRPortInfo[ports.size()];
        for (int i = 0; i < ports.size(); i++)
        {
            TPPortConnInfo connInfo = (TPPortConnInfo)ports.elementAt(i);
            portArray[i] = m_mt.getDB().getPort(connInfo.getPortID());
        }
        return portArray;
    }
}
