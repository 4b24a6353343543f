package com.calvavex.wsd.tns.server.tools.merge;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;
import com.calvavex.wsd.tns.server.tools.reporter.MergeReporter;

import java.util.Date;
import java.util.Vector;

/**
 * This class merges MG maps. It creates the merge components and the merge
 * report.
 * Multiple merges can be performed one at a time, if reports are generated
 * then the report can be accessed.
 */
public class MGMergeTool implements MGMergeToolInterface
{

	public CFRef m_ref = new CFRef();
	/**
	 * One mux is shared by every merge job this tool starts, including its old-node cache and
	 * change sets, so merges must run one at a time. It is built at field initialisation, so the
	 * component factory and the controller's system queue must already exist when the tool is
	 * created.
	 */
	private MGMergeSinkMux m_mergeSink = new MGMergeSinkMux(CFComponentFactory.getComponentFactory(), CRController.getController().getSystemQueue(), null);
	private MergeReporter m_mergeReporter;

	/**
	 * User controlled function to create a merge report.
	 * If a report is to be created, this needs to be called before a merge
	 * starts.
	 */
	public void reportOnMerge(Date timestamp)
	{
		// The reporter is created once and reused across merges. Only mergeStarting is called for
		// each new report.
		if (m_mergeReporter == null)
		{
			m_mergeReporter = new MergeReporter();
		}
		m_mergeReporter.mergeStarting(timestamp);
		// In this class, doNewMerge is reached only through here. A merge started without
		// reportOnMerge therefore uses whatever label type and node cache the mux already holds.
		m_mergeSink.doNewMerge();
	}

	/**
	 * This returns the user controlled report
	 * @return
	 *         The report object.
	 */
	public GeneratedReport getMergeReport()
	{
		// Returns null until reportOnMerge has been called at least once.
		return m_mergeReporter == null ? null : m_mergeReporter.getReport();
	}

	/**
	 * Returns the merge reporter, so the original can be passed to more than
	 * one place.
	 * @return
	 *         The raw merge reporter
	 */
	public MergeReporter getMergeReporter()
	{
		return m_mergeReporter;
	}

	/**
	 * Return the client interface to the object.
	 * The client interface handles reference counting.
	 * @return
	 *         the client interface of the component.
	 */
	public CFComponent getComponent()
	{
		// Each call returns a new wrapper, and all of them share the same m_ref.
		return new MGMergeToolWrapper(m_ref, this);
	}

	/**
	 * This method is called when an interface to this component is finished with.
	 * It dereferences the component in the component factory.
	 */
	public void zeroRef()
	{
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		// Dereferences under the interface NAME, the same key the component is identified by.
		cf.dereferenceComponent(MGMergeToolInterface.NAME, this);
	}

	/**
	 * Does nothing.
	 */
	public void shutdown()
	{
	}

	/**
	 * Cancels a current merge.
	 */
	public void cancel()
	{
		// Only the sinks are told, with success set to false, and then the mux caches are cleared.
		// No merge job object is kept here to stop.
		m_mergeSink.mergeFinished(false);
	}

	/**
	 * Does a discovery merge.
	 * Each merge job creates its own merge sorter object.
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
		// Each merge job gets a new MGDiscovery. mergeSizing and mergeTopology do the same, and
		// share m_mergeSink.
		MGDiscovery merge = new MGDiscovery();
		merge.merge(clientObj, clientData, queue, tgtDb, srcDb, srcMultinetIds);
	}

	/**
	 * Does a sizing merge.
	 * Each merge job creates its own merge sorter object.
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
		MGSizing merge = new MGSizing(m_mergeSink);
		merge.merge(clientObj, clientData, queue, tgtDb, srcDb);
	}

	/**
	 * Does a topology merge.
	 * Each merge job creates its own merge sorter object.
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
		MGTopology merge = new MGTopology(m_mergeSink);
		merge.merge(clientObj, clientData, queue, tgtDb, srcDb);
	}

}
