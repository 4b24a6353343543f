/*
 * Command-line driver that opens a map database, asks the trace-path server command for routes
 * between each ordered pair of its nodes one pair at a time, and logs every route returned. main
 * stores the database path in a static field, the constructor starts the controller and opens that
 * database, and doTest picks the next pair from the shared index state and sends the request.
 * handleServerEvent logs the reply and calls doTest again. A failure, or running out of start
 * nodes, ends the process through terminateTest.
 */
package com.calvavex.wsd.tns.server.commands.tracepath;

import com.calvavex.wsd.tns.server.commands.database.control.DatabaseControlResultCode;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class TestTracePath implements ServerEventHandler
{
	private static Logger s_logger = Logger.getLogger (TestTracePath.class . getName ());
	
	/**
	 * Set by validateArgs before any TestTracePath is built, because initialise opens this
	 * database.
	 */
	protected static String m_dbName;
	protected CRController				m_cr;
	protected CMCommandQueue			m_queue;
	protected DBDatabaseAccessInterface	m_db;

	/**
	 * Node ids loaded by getId on first use; m_startIndex and m_endIndex walk this list as a
	 * nested loop over start and end nodes.
	 */
	protected Vector m_nodeIds;
	protected int m_startIndex;
	protected int m_endIndex;
	
	/**
	 * The TestTracePath application entry point.
	 */
	public static void main (String args [])
	{
		// Initialise the logging system before using it.
		LoggingConfigurator.getInstance() . initialiseLogging();

		if (validateArgs(args))
		{
			s_logger . log (Level.DEBUG, "\nTestTracePath: using " + m_dbName);
			
			TestTracePath testObj = new TestTracePath();
			testObj.doTest();
		}
		else
		{
			s_logger . log (Level.DEBUG, "Error in command line syntax:");
			s_logger . log (Level.DEBUG, "\tcom.coms.wsd.tns.server.commands.TestTracePath [databasePath]");
		}
	}

	/**
	 * Accepts no arguments, which selects a built-in relative map path, or exactly one database
	 * path; any other count returns false.
	 */
	protected static boolean validateArgs (String [] args)
	{
		boolean bcmdLineOk = false;

		if (args.length == 0)
		{
			m_dbName = "..\\..\\..\\..\\..\\..\\maps\\72_network.map";
			bcmdLineOk = true;
		}
		else if (args.length == 1)
		{
			m_dbName = args [0];
			bcmdLineOk = true;
		}

		return bcmdLineOk;
	}
	
	public TestTracePath ()
	{
		initialise();
	}
	
	/**
	 * The controller is started before its system queue is fetched. If the database does not open,
	 * the process exits from inside the constructor.
	 */
	private void initialise()
	{
		m_cr = CRController.getController();
		m_cr.startup();
		m_queue = m_cr.getSystemQueue();
		
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		m_db = (DBDatabaseAccessInterface) cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
		// 1001 is the database's "no error" code
		if (m_db.openDatabase(m_dbName) != DatabaseControlResultCode.OPEN_DB_SUCCESS)
		{
			terminateTest(false);
		}
		
	}
	
	/**
	 * The start id is fetched first so that getNextStartId can wrap the end index before the end
	 * id is read. A null start id means every start node has been used, and that counts as a pass;
	 * with an empty node list this happens on the first call.
	 */
	public void doTest()
	{
		DRNodeID startId = getNextStartId();
		DRNodeID endId = getNextEndId();
		
		if (startId != null)
		{
			testGetTracePath(startId, endId);
		}
		else
		{
			terminateTest(true);
		}
	}

	/**
	 * Exits the JVM with status 0 on a pass and 1 on a failure.
	 */
	protected void terminateTest(boolean bResult)
	{
		if (bResult)
			s_logger . log (Level.DEBUG, "\nTest passed OK.");
		else
			s_logger . log (Level.DEBUG, "\nTest failed.");

		Runtime.getRuntime().exit(bResult ? 0 : 1);
	}

	
	/**
	 * Moves to the next start node once the end index has gone past the last node; with 3 nodes
	 * the pairs run (0,0), (0,1), (0,2), (1,0) and so on. The null check keeps the first call from
	 * reading the list before getId builds it.
	 */
	protected DRNodeID getNextStartId()
	{
		if ((m_nodeIds != null) && (m_endIndex == m_nodeIds.size()))
		{
			m_startIndex++;
			m_endIndex = 0;
		}
		
		return getId(m_startIndex);
	}

	protected DRNodeID getNextEndId()
	{
		return getId(m_endIndex++);
	}
	
	
	/**
	 * An index past the end of the list gives null, which doTest treats as the stop signal.
	 */
	protected DRNodeID getId(int index)
	{
		DRNodeID nodeId = null;
		
		if (m_nodeIds == null)
		{
			m_nodeIds = new Vector();
			
			Vector nodeInfos = m_db.getAllNodeInfos();
			for(int i=0; nodeInfos != null && i<nodeInfos.size(); i++)
			{
				DRNodeInfo nodeInfo = (DRNodeInfo) nodeInfos.elementAt(i);
				m_nodeIds.addElement(nodeInfo.getId());
			}
		}
		
		if (m_nodeIds.size() > index)
		{
			nodeId = (DRNodeID)m_nodeIds.elementAt(index);
		}
		
		return nodeId;
	}

	
	/**
	 * A ServerException from the request, or any failure looking up or casting the command, ends
	 * the test as failed.
	 */
	protected void testGetTracePath(DRNodeID startId, DRNodeID endId)
	{
		try
		{
			TracePathInterface tpsc = (TracePathInterface) m_cr.getServerCmdObj(TracePathInterface.IMPL_NAME);
			try
			{
				tpsc.getTracePaths(startId, endId, this);
			}
			catch (ServerException e)
			{
				terminateTest(false);
			}
		}
		catch (Exception e)
		{
			terminateTest(false);
		}
	}

	/**
	 * Only a SUCCESS result lets the run continue. Each route is logged item by item, with names
	 * read from the database in the node, submap and cloud cases, and then doTest requests the
	 * next pair, so the whole run is driven by these callbacks.
	 */
	public void handleServerEvent(ServerEvent ev)
	{
		TracePathEvent tpEvent = (TracePathEvent)ev;

		ServerCmdResult result = tpEvent.m_result;
		if ((result != null) && (result.getResultCode() == ServerCmdResult.SUCCESS))
		{
			Vector tracePaths = tpEvent.getTracePaths();
			for(int i=0; tracePaths != null && i<tracePaths.size(); i++)
			{
				Vector tracePath = (Vector)tracePaths.elementAt(i);
				s_logger . log (Level.DEBUG, "\nTrace Path " + (i + 1) + ":");
				for (int j=0; j<tracePath.size(); j++)
				{
					DRItemID itemId = (DRItemID) tracePath.elementAt(j);
					String msg = "\t";
					
					DRMapItemInfo itemInfo;
					switch (itemId.getType())
					{
					case 1: // node
						itemInfo = m_db.getMapItem((DRMapItemID)itemId);
						msg += "type: node, name: "+itemInfo.getName();
						break;

					case 2: // link
						msg += "type: link ";
						break;
						
					case 3: // submap
						itemInfo = m_db.getMapItem((DRMapItemID)itemId);
						msg += "type: submap, name: "+itemInfo.getName();
						break;
						
					case 5: // cloud
						itemInfo = m_db.getMapItem((DRMapItemID)itemId);
						msg += "type: cloud, name: "+itemInfo.getName();
						break;
						
					default:
						msg += "type: unknown ";
						break;
					}					
					
					msg += ", id: "+itemId.getID();
					
					s_logger . log (Level.DEBUG, msg);
				}
			}
			
			// execute the next test..
			doTest();
		}
		else
		{
			terminateTest(false);
		}
	}
}
