package com.calvavex.wsd.tns.server.commands.reports;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.tools.reporter.ReportDescriptor;
import com.calvavex.wsd.tns.server.tools.reporter.ReporterClientIfc;

import java.util.List;
import java.util.Vector;

/**
 * Perform Report operations.
 */
public interface ReportsInterface extends ServerCmdInterface
{
  /**
   * Names the implementing class in this package. It must follow ReportsSrvCommand if that class
   * is renamed or moved.
   */
  public static final String IMPL_NAME = 
	  "com.calvavex.wsd.tns.server.commands.reports.ReportsSrvCommand";

  ///////////////////////////////////////////////////////////////////
  // For reporter interfaces
  //

    public ServerCmdResult generateReport(Vector        sel,
							              boolean       useSel,
								          String        type,
								          ServerEventHandler cbObj,
	                                      String        mapName)
     throws ServerException;

    /**
     * In ReportsSrvCommand the returned result only acknowledges the request. The descriptor list
     * arrives later as an event at cbObj.
     */
    public ServerCmdResult getDescriptors(ServerEventHandler cbObj)
     throws ServerException;
	 
	 /**
	  * The entry point for the Advanced Reporter report requests.
	  *
	  * @param cbObj The callback object to fire the server event to.
	  * @param reporterClient The client that created the request.
	  * @param rd The report descriptor for the request.
	  * @param mapSelection The current map selection.
	  */
	 public ServerCmdResult getReporterTableData(ServerEventHandler cbObj,
												 ReporterClientIfc  reporterClient,
												 ReportDescriptor rd,
												 List mapSelection)
		                 throws ServerException;

	 /**
	  * Updates the misconfigurations event with the misconfigurations that the last
	  * misconfigurations report found, as a local client's discovery does itself: a remote
	  * client's report is filled in the server.
	  *
	  * @return the numbers of misconfigurations and of optimisations that report found.
	  */
	 public int[] updateMisconfigurations();
}
