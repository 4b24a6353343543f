package com.calvavex.wsd.tns.server.tools.topology;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFFinishedInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;

import java.util.Iterator;
import java.util.Vector;

/**
 * Topology generator component.
 * Reads multinets via the database, determines their topology and sends
 * the resulting links to the data sink.
 */
public class TPTopologyTool implements TPTopologyToolInterface, CFFinishedInterface
{
    public CFRef m_ref;                        // Reference to this component
    private Vector m_multinetList;             // Multinets to do topology on.
    private TPMultinetTopology m_currMultinetTopo;
    /**
     * Accumulates across all multinets of one run and is cleared in handleFinished.
     */
    private Vector m_multinetsFinished = new Vector();
    private int m_currPos;                     // Current multinet being processed.
    private CMCommandQueue m_queue;            // Private queue for this component.
    private boolean m_bInProgress;
    private DBDatabaseAccessInterface m_database;
    private boolean m_bCancelled;
    private TPDataSinkMux m_dataSink;
    private TPProgressSinkMux m_progressSink;

    /** Constructor. */
    public TPTopologyTool()
    {
        m_ref = new CFRef();
        m_queue = new CMCommandQueue("BT - Topology");
        m_bInProgress = false;

        // Initialize sink variables.
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        m_dataSink = new TPDataSinkMux(cf, m_queue, this);
        m_progressSink = new TPProgressSinkMux(cf, m_queue, this);
    }

    /**
     * Perform topology discovery on a collection of DRMultinetInfo objects.
     * @param multinetList The DRMultinetInfo objects representing the multinets
     * to perform topology discovery on. If this is null, topology discovery
     * is performed on all multinets discovered in the database.
     * @param database Database access used during topology discovery.
     * @return true if topology has started.
     * @return false if topology is already in progress.
     */
    public boolean doTopology(Vector multinetList, DBDatabaseAccessInterface database)
    {
        // Set here on the caller's thread and cleared only in handleFinished. Any call made before
        // the previous run finishes is refused.
        if (m_bInProgress)
        {
            // A topology can only be done one at a time.
            return false;
        }

        // In progress.
        m_bInProgress = true;

        // As all processing is handled on a private command thread,
        // create and execute an object which will be given to the
        // command queue for execution
        DoTopologyEvent event = new DoTopologyEvent(m_queue, multinetList, database);
        event.execute();

        return true;
    }

    /** Method which gets called on the CM thread in order to
     * perform topology.
     * @param multinetList A collection of DRMultinetInfo objects to topo.
     * @param database Database access.
     */
    void doTopologyCallback(Vector multinetList, DBDatabaseAccessInterface database)
    {
        m_database = database;
        m_multinetList = multinetList;

        // A null list means every multinet in the database. It is loaded here, on the command
        // thread, not on the caller's thread.
        if (m_multinetList == null)
        {
            m_multinetList = new Vector();
            Vector multinets = database.getMultinets();
            for (int i = 0; i < multinets.size(); i++)
            {
                DRMultinetID mid = (DRMultinetID)multinets.elementAt(i);
                DRMultinetInfo mi = database.getMultinet(mid);
                m_multinetList.addElement(mi);
            }
        }

        // Clear the flag from any earlier run. A null argument tells multinetComplete to start
        // with the first multinet.
        m_bCancelled = false;
        multinetComplete(null);
    }

    /**
     * Cancel any in-progress topology.
     */
    public void cancel()
    {
        CancelEvent event = new CancelEvent(m_queue);
        event.execute();
    }

    /** Method which gets called on the CM thread when the topology needs
     * to be cancelled.
     */
    void cancelCallback()
    {
        // Nothing to cancel when no run is in progress or it is already cancelled.
        if (!m_bInProgress || m_bCancelled)
        {
            return;
        }

        // Some multinet is being processed, so cancel it.
        if (m_currMultinetTopo != null)
        {
            // Dropping the reference means no current multinet is cancelled again. The data sink
            // callback still drives handleFinished, which then reports COMPLETE_CANCELLED.
            m_currMultinetTopo.cancel();
            m_currMultinetTopo = null;
        }

        // Set cancel flag.
        m_bCancelled = true;

        // Wait until all data has been accepted and complete.
        m_dataSink.callbackWhenFinished();
    }

    /** Notification that a multinet has been finished. */ 
    void multinetComplete(TPMultinetTopology finishedMultinetTopo)
    {
        // A null argument means "starting". With an empty list, nextMultinet stays null and the
        // run goes straight to final processing with no multinets, so handleFinished is still
        // reached.
        m_currMultinetTopo = null;
        DRMultinetInfo nextMultinet = null;

        // Get the next multinet to process (or not).
        if (finishedMultinetTopo == null)
        {
            // Just starting.
            if ((m_multinetList != null) && 
                (m_multinetList.size() > 0))
            {
                nextMultinet = (DRMultinetInfo)m_multinetList.elementAt(0);
                m_currPos = 0;
            }
        }
        else
        {
            // Completed topology of a multinet
            // so add it to the completed collection.
            m_multinetsFinished.add(finishedMultinetTopo);

            // Move to the next multinet.
            m_currPos++;

            // m_currPos indexes m_multinetList. Once it passes the end, nextMultinet stays null
            // and the run finishes.
            if (m_currPos < m_multinetList.size())
            {
                nextMultinet = (DRMultinetInfo)m_multinetList.elementAt(m_currPos);
            }
        }

        // Notify
        if (finishedMultinetTopo != null)
        {
            // The second argument is true only for the last multinet.
            m_progressSink.multinetTopologyFinished(
                finishedMultinetTopo.getMultinetInfo(), (nextMultinet == null));
        }

        // Start the next multinet or complete.
        if (nextMultinet == null)
        {
            // All multinets done.
            TPMultinetTopology allMultinets[] = (TPMultinetTopology [])
                m_multinetsFinished.toArray(new TPMultinetTopology[0]);

            // Process network Links  now that all multinet topologies
            // have been discovered.
            TPNetworkLinksProcessor nl = new TPNetworkLinksProcessor(
                allMultinets, m_database);
            nl.processNetworkLinks();

		    // Do WAN topology.
            doWANTopologyProcessing(allMultinets);

            // Send all links to the database
            Iterator multinets = m_multinetsFinished.iterator();
            while (multinets.hasNext())
            {
                TPMultinetTopology multinet = (TPMultinetTopology)multinets.next();
			    m_dataSink.acceptTopoData(multinet.getLinks());
            }

            // Do VPN Topology
            TPVPNTopologyProcessor vpn = new TPVPNTopologyProcessor(m_database);
            vpn.processVPNTopology();

            // Notify
            m_dataSink.callbackWhenFinished();

            // No need to wait for more data.
            return;
        }

        // Starting a new multinet
        m_progressSink.multinetTopologyStarting(nextMultinet, m_multinetList);
        m_currMultinetTopo = new TPMultinetTopology(
            nextMultinet, this, m_queue, m_database, m_progressSink);
        m_currMultinetTopo.doTopology();
    }

    /**
     * Process all completed multinet topology objects to infer WAN links.
     * @param allMultinets All completed multinet topology objects.
     */
    private void doWANTopologyProcessing(TPMultinetTopology allMultinets[])
    {
		TPWANTopologyProcessor wan = new TPWANTopologyProcessor(
			allMultinets, m_database);
		wan.processWANTopology();

		// Accept the results.
		Vector links = wan.getLinks();
		// A null or empty WAN result is not sent to the data sink.
		if ((links != null) && (links.size() > 0))
		{
			m_dataSink.acceptTopoData(wan.getLinks());
		}
    }

    /* (non-Javadoc)
     * @see com.calvavex.wsd.tns.server.framework.compfactory.CFFinishedInterface#handleFinished(java.lang.String)
     */
    public void handleFinished(String callbackArg)
    {
        // Resets run state so the next doTopology is accepted. It also releases the database
        // reference held for the duration of the run.
        m_bInProgress = false;
        m_currMultinetTopo = null;
        m_multinetsFinished.clear();
        m_database = null;
        if (m_bCancelled)
        {
            m_progressSink.topologyComplete(COMPLETE_CANCELLED);
        }
        else
        {
            m_progressSink.topologyComplete(COMPLETE_FINISHED);
        }
    }

    /** 
     * Get a wrapper for this component.
     * @return A new wrapper referencing this component.
     */
    public CFComponent getComponent()
    {
        return new TPTopologyToolWrapper(m_ref, this);
    }

    /** 
     * Release this component from the factory and stop its command queue.
     */
    public void zeroRef()
    {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        cf.dereferenceComponent(TPTopologyToolInterface.NAME, this);
        // Stops the private queue after deregistration. Commands issued afterwards are not run by
        // this component.
        m_queue.stopCommandQueue();
    }

	/** Not used for this class. */
	public void shutdown()
	{
	}

    /**
     * Carries the caller's arguments onto the command queue, so doTopologyCallback runs on the
     * queue thread.
     */
    class DoTopologyEvent extends CMCommand
    {
        Vector m_multinetList;
        DBDatabaseAccessInterface m_database;

        public DoTopologyEvent(CMCommandQueue queue, Vector multinetList, DBDatabaseAccessInterface database)
        {
            super(queue);
            m_multinetList = multinetList;
            m_database = database;
        }

        public void runCommand()
        {
            doTopologyCallback(m_multinetList, m_database);
        }
    }

    /**
     * Routes cancellation through the same queue, so it is ordered after any earlier queued
     * topology command.
     */
    class CancelEvent extends CMCommand
    {

        public CancelEvent(CMCommandQueue queue)
        {
            super(queue);
        }

        public void runCommand()
        {
            cancelCallback();
        }
    }
}
