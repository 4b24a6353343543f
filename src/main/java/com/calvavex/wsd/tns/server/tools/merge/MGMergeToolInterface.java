package com.calvavex.wsd.tns.server.tools.merge;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;
import com.calvavex.wsd.tns.server.tools.reporter.MergeReporter;

import java.util.Date;
import java.util.Vector;

/**
 * Creates MG merges, does the report.
 */
public interface MGMergeToolInterface extends CFComponent
{

	/**
	 * The standard way of identifying this component through the CF.
	 */
    public static final String NAME = "com.calvavex.wsd.tns.server.tools.merge.MGMergeTool";

    /**
     * The standard method to get an interface to this component.
	 * This is the interface to client code.
     * @return
	 *         The client interface.
     */
	public CFComponent getComponent();

	/**
	 * Called when the last reference to an interface to this is finished
	 * with.
	 */
	public void zeroRef();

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
	                           Vector                    srcMultinetIds);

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
	                        DBDatabaseAccessInterface srcDb);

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
	                          DBDatabaseAccessInterface srcDb);

	/**
	 * Cancels a current merge.
	 */
	public void cancel();

    /**
     * This returns the user controlled report
	 * @return
	 *         The report object.
     */
    public GeneratedReport getMergeReport();

	/**
	 * User controlled function to create a merge report.
	 * If a report is to be created, this needs to be called before a merge
	 * starts.
     */
	public void reportOnMerge(Date timestamp);

	/**
	 * Returns the merge reporter, so the original can be passed to more than
	 * one place.
	 * @return
	 *         The raw merge reporter
	 */
	public MergeReporter getMergeReporter();

}
