package com.calvavex.wsd.tns.server.tools.merge;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentWrapper;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;
import com.calvavex.wsd.tns.server.tools.reporter.MergeReporter;

import java.util.Date;
import java.util.Vector;

/**
 * Client-facing wrapper. Every method casts m_component to MGMergeToolInterface, so the wrapped
 * component must implement it or each call throws ClassCastException.
 */
public class MGMergeToolWrapper extends CFComponentWrapper implements MGMergeToolInterface
{

    /**
     * Package-private, so it is created from within this package, for example by
     * MGMergeTool.getComponent passing its shared CFRef.
     */
    MGMergeToolWrapper(CFRef ref, CFComponent comp)
    {
        super(ref, comp);
    }

    public void shutdown()
    {
        ((MGMergeToolInterface)m_component).shutdown();
    }

	public CFComponent getComponent()
	{
	    // Returns whatever the component builds, for MGMergeTool a new wrapper sharing the same
	    // CFRef, not this wrapper.
	    return ((MGMergeToolInterface)m_component).getComponent();
	}

	/**
	 * Does a discovery merge.
	 * @param clientObj
	 *               The client to get the end event
	 * @param clientData
	 *               Client data
	 * @param queue
	 *               The queue to return on
	 * @param tgtDb
	 *               The target database (the one being changed)
	 * @param srcDb
	 *               The source database
	 * @param srcMultinetIds
	 *               The source multinet IDs
	 */
	public void mergeDiscovery(MGMergeToolEventInterface clientObj,
	                           Object                    clientData,
	                           CMCommandQueue            queue,
	                           DBDatabaseAccessInterface tgtDb,
	                           DBDatabaseAccessInterface srcDb,
	                           Vector                    srcMultinetIds)
    {
        ((MGMergeToolInterface)m_component).mergeDiscovery(clientObj, clientData, queue, tgtDb, srcDb, srcMultinetIds);
    }

	/**
	 * Does a sizing merge.
	 * @param clientObj
	 *               The client to get the end event
	 * @param clientData
	 *               Client data
	 * @param queue
	 *               The queue to return on
	 * @param tgtDb
	 *               The target database (the one being changed)
	 * @param srcDb
	 *               The source database
	 */
	public void mergeSizing(MGMergeToolEventInterface clientObj,
	                        Object                    clientData,
	                        CMCommandQueue            queue,
	                        DBDatabaseAccessInterface tgtDb,
	                        DBDatabaseAccessInterface srcDb)
	{
        ((MGMergeToolInterface)m_component).mergeSizing(clientObj, clientData, queue, tgtDb, srcDb);
	}

	/**
	 * Does a topology merge.
	 * @param clientObj
	 *               The client to get the end event
	 * @param clientData
	 *               Client data
	 * @param queue
	 *               The queue to return on
	 * @param tgtDb
	 *               The target database (the one being changed)
	 * @param srcDb
	 *               The source database
	 */
	public void mergeTopology(MGMergeToolEventInterface clientObj,
	                          Object                    clientData,
	                          CMCommandQueue            queue,
	                          DBDatabaseAccessInterface tgtDb,
	                          DBDatabaseAccessInterface srcDb)
	{
        ((MGMergeToolInterface)m_component).mergeTopology(clientObj, clientData, queue, tgtDb, srcDb);
	}

	/**
	 * Cancels a current merge.
	 */
	public void cancel()
	{
	    ((MGMergeToolInterface)m_component).cancel();
	}

    /**
     * This returns the user controlled report
	 * @return
	 *         The report object.
     */
	public GeneratedReport getMergeReport()
	{
        // Null until reportOnMerge has been called on the component.
        return ((MGMergeToolInterface)m_component).getMergeReport();
    }

	/**
	 * Returns the merge reporter, so the original can be passed to more than
	 * one place.
	 * @return 
	 *         The raw merge reporter
     */
	public MergeReporter getMergeReporter()
	{
	    // Returns the component's own reporter, not a copy, and null before the first
	    // reportOnMerge.
	    return ((MGMergeToolInterface)m_component).getMergeReporter();
    }

	/**
	 * User controlled function to create a merge report.
	 * If a report is to be created, this needs to be called before a merge
	 * starts.
     */
	public void reportOnMerge(Date timestamp)
	{
		((MGMergeToolInterface)m_component).reportOnMerge(timestamp);
    }

}
