/*
 * Collects nodes reported through merge-sink callbacks until the merge ends, then turns them into
 * node IDs through the database component. The constructor registers the object with the component
 * factory under "Merge Sink", and cleanUp removes that registration. nodeAdded and mergeFinished
 * share the finished flag: before it is set, nodes are stored, and afterwards they are ignored and
 * getNewMonitorNodeIDs may convert the stored list.
 */
package com.calvavex.wsd.tns.server.commands.discotopo;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.tools.merge.MGMergeSinkAdapter;

import java.util.Iterator;
import java.util.Vector;

public class DiscoNewNodeObserver extends MGMergeSinkAdapter
{
    private Vector m_newMonitorNodes = new Vector();
    private Vector m_newMonitorNodeIDs = null;

    private boolean m_mergeFinished = false;

    protected DiscoNewNodeObserver()
    {
        CFComponentFactory.getComponentFactory().registerSink(this, "Merge Sink", null);
    }

    /**
     * Returns null until mergeFinished has run. The first call after that converts the stored
     * nodes and drops the node list. Every later call returns the same cached ID vector.
     */
    protected Vector getNewMonitorNodeIDs()
    {
        //convert to node IDs and clear new monitor nodes
        if(!m_mergeFinished || m_newMonitorNodes == null)
            return m_newMonitorNodeIDs;
        DBDatabaseAccessInterface userDB =
            (DBDatabaseAccessInterface) CFComponentFactory.getComponentFactory().getComponent(
                    "com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
        m_newMonitorNodeIDs = new Vector();
        for(Iterator i = m_newMonitorNodes.iterator(); i.hasNext();)
            m_newMonitorNodeIDs.add(userDB.getNodeID((DRNodeInfo) i.next()));
        m_newMonitorNodes = null;
        return m_newMonitorNodeIDs;
    }

    protected void cleanUp()
    {
        CFComponentFactory.getComponentFactory().unregisterSink(this, "Merge Sink");
    }

    public void mergeFinished(boolean success)
    {
        m_mergeFinished = true;
    }

    public void nodeAdded(DRNodeInfo node)
    {
        if(!m_mergeFinished)
            m_newMonitorNodes.add(node);
    }
}
