/*
 * Command-line tool taking one argument: the word list, in any case, writes the agent, device and
 * runs-on tables into one HTML report, and any other value is treated as an agent file name and
 * removed through AUVersionLookup. The constructor does all the work.
 */
package com.calvavex.wsd.tnsext.diagnostics.agentupdate;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;
import com.calvavex.wsd.tnsext.server.agentupdate.versionlookup.AUVersionLookup;
import com.calvavex.wsd.tnsext.server.agentupdate.versionlookup.DBUtility;

import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class DeleteAgent
{
	private static Logger s_logger = Logger.getLogger(DeleteAgent.class);

	private AUVersionLookup m_versionLookup;
	private DBUtility m_dbUtil = DBUtility.getInstance();

	public DeleteAgent(String agentFileToDelete)
	{
		m_versionLookup = AUVersionLookup.getInstance();

		if (agentFileToDelete.equalsIgnoreCase("list"))
		{
			listAgentFilesInDB();
		}
		else
		{
			deleteFile(agentFileToDelete);
		}
	}

	private void listAgentFilesInDB()
	{
		Statement stmt = null;

		try
		{
			// One Statement runs all three queries; under JDBC each new executeQuery closes the
			// previous ResultSet, so each report is generated before the next query runs.
			stmt = m_dbUtil.getConnection().createStatement();
			m_dbUtil.getConnection().getMetaData();
			ResultSet rs = stmt.executeQuery("select * from AgentData");

			m_dbUtil.generateHtmlReport(
				"agentUpdateDatabaseReport.html",
				rs,
				false,
				"Agent files in database");

			rs = stmt.executeQuery("select * from DeviceData");
			// The first report call passes false and the later two pass true, all naming the same
			// output file.
			m_dbUtil.generateHtmlReport(
				"agentUpdateDatabaseReport.html",
				rs,
				true,
				"Supported devices");

			rs = stmt.executeQuery("select * from RunsOn");
			m_dbUtil.generateHtmlReport(
				"agentUpdateDatabaseReport.html",
				rs,
				true,
				"Agent file runs on device");

			s_logger.log(Level.DEBUG, "Report generated to \"agentUpdateDatabaseReport.html\"");
		}
		catch (Exception ex)
		{
			// Any failure is logged as an error. No report is written, and the tool still exits
			// normally.
			s_logger.log(Level.ERROR, "SQL exception - could not generate report", ex);
		}
		finally
		{
			// The statement is closed even when a query or report fails; a failure to close is
			// only logged at debug level.
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (Exception closeEx)
				{
					s_logger.log(Level.DEBUG, "Could not close statement", closeEx);
				}
			}
		}
	}

	private void deleteFile(String agentFileToDelete)
	{
		try
		{
			// A removal failure is logged with the file name and not rethrown, so main still
			// returns normally.
			m_versionLookup.removeAgent(agentFileToDelete);
		}
		catch (Exception e)
		{
			s_logger.log(
				Level.ERROR,
				"DeleteAgent: Exception removing agent " + agentFileToDelete,
				e);
		}
	}

	public static void main(String[] args)
	{
		LoggingConfigurator.getInstance().initialiseLogging();

		// Any argument count other than one logs the usage at debug level and returns before any
		// DeleteAgent is created.
		if (args.length != 1)
		{
			s_logger.log(Level.DEBUG, "Usage:  DeleteAgent {agentFileToDelete}");
			s_logger.log(Level.DEBUG, "Or \"DeleteAgent list\"    -- to list all agents in database");
			return;
		}

		new DeleteAgent(args[0]);
	}

}
