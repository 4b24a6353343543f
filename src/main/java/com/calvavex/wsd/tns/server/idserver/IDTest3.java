/*
 * Drives a standalone timing test of the item details server against a network map database. main
 * checks the arguments, the constructor starts the controller and opens the database, getIds
 * collects the node ids on each subnet plus the link ids, and testGetItemDetails submits them all
 * in one request. Replies arrive one at a time through handleGetItemDetailsEvent, which counts and
 * times each node or link and logs its details. Once the counts match the number of requested ids,
 * doTest is re-entered with null to log the averages and exit the JVM. The instance fields hold
 * the state shared between these steps.
 */
package com.calvavex.wsd.tns.server.idserver;

import com.calvavex.wsd.tns.server.commands.database.control.DatabaseControlResultCode;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class IDTest3 implements IDItemDetailsServerEventInterface {
	/**
	 * Logger named after this class and set by the static block below.
	 */
	private static Logger s_logger;

	static {
		// Looks the class up once through classForName and caches it in idTest3Class, so the
		// logger is keyed by the fully qualified class name.
		Class loggerClass;
		if (IDTest3.idTest3Class == null)
			loggerClass = IDTest3.idTest3Class =
					classForName("com.calvavex.wsd.tns.server.idserver.IDTest3");
		else
			loggerClass = IDTest3.idTest3Class;
		s_logger = Logger.getLogger(loggerClass.getName());
	}

	/**
	 * Map path chosen by validateArgs. It is static because it is set before any instance exists,
	 * and initialise reads it later.
	 */
	protected static String m_dbName;
	protected CRController m_cr;
	protected CMCommandQueue m_queue;
	protected DBDatabaseAccessInterface m_db;
	/**
	 * Ids sent in the single request; its size is the reply count that ends the test.
	 */
	protected Vector m_ids;
	/**
	 * Replies counted so far, by kind; the node and link counters are summed and compared with
	 * m_ids.
	 */
	protected int m_nodeCount;
	protected int m_linkCount;
	/**
	 * Each reply adds the milliseconds since the one request start, not the gap since the previous
	 * reply. For example, node replies at 100, 250 and 400 ms give a total of 750 ms and an
	 * average of 250 ms, logged as 0.25 secs.
	 */
	protected long m_nodeTime;
	protected long m_linkTime;
	protected long m_startTime;

	public static void main(String args[])
	{
		LoggingConfigurator.getInstance().initialiseLogging();
		// Logging is initialised first so that the argument check can report its result.
		boolean bCmdLineOk = validateArgs(args);
		if(bCmdLineOk)
		{
			if(s_logger.isEnabledFor(Level.DEBUG))
				s_logger.log(Level.DEBUG, (new StringBuffer()).append("\nIDTest3: using ").append(m_dbName).toString());
			// Construction opens the database, so getIds can only run after it.
			IDTest3 testObj = new IDTest3();
			testObj.doTest(testObj.getIds());
		} else
		if(s_logger.isEnabledFor(Level.DEBUG))
		{
			s_logger.log(Level.DEBUG, "Error in command line syntax:");
			s_logger.log(Level.DEBUG, (new StringBuffer()).append("\t").append("com.calvavex.wsd.tns.server.idserver.IDTest3").append(" databasePath").toString());
		}
	}

	protected static boolean validateArgs(String args[])
	{
		boolean bcmdLineOk = false;
		// No argument selects a relative default map and exactly one selects that path. Two or
		// more leave the flag false, and main then only logs the usage line.
		if(args.length == 0)
		{
			m_dbName = "..\\..\\..\\..\\..\\maps\\72_network.map";
			bcmdLineOk = true;
		} else
		if(args.length == 1)
		{
			m_dbName = args[0];
			bcmdLineOk = true;
		}
		return bcmdLineOk;
	}

	public IDTest3()
	{
		initialise();
	}

	private void initialise()
	{
		m_cr = CRController.getController();
		// The controller is started before its system queue is taken; that queue is later handed
		// to the item details request.
		m_cr.startup();
		m_queue = m_cr.getSystemQueue();
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		m_db = (DBDatabaseAccessInterface)cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
		int result = m_db.openDatabase(m_dbName);
		// terminateTest calls Runtime.exit, so a failed open ends the process inside the
		// constructor and no request is ever made.
		if(result != DatabaseControlResultCode.OPEN_DB_SUCCESS)
			terminateTest(false);
	}

	public void doTest(Vector itemIds)
	{
		// Called twice in a run: first with the ids to request, then with null from
		// handleGetItemDetailsEvent once the counts are complete. An empty id list also takes the
		// else branch at once, so a map with no items logs zero counts and passes.
		if(itemIds != null && itemIds.size() > 0)
		{
			testGetItemDetails(itemIds);
		} else
		{
			if(s_logger.isEnabledFor(Level.DEBUG))
			{
				// Guarded against dividing by zero when nothing was counted; times are in
				// milliseconds and are divided by 1000 for the seconds shown.
				long average = m_nodeCount > 0 ? m_nodeTime / (long)m_nodeCount : 0L;
				s_logger.log(Level.DEBUG, (new StringBuffer()).append("\nMade ").append(m_nodeCount).append(" calls for nodes, in ").append((float)m_nodeTime / 1000F).append("secs, (1 node per ").append((float)average / 1000F).append("secs).").toString());
				average = m_linkCount > 0 ? m_linkTime / (long)m_linkCount : 0L;
				s_logger.log(Level.DEBUG, (new StringBuffer()).append("\nMade ").append(m_linkCount).append(" calls for links, in ").append((float)m_linkTime / 1000F).append("secs, (1 link per ").append((float)average / 1000F).append("secs).").toString());
			}
			terminateTest(true);
		}
	}

	protected void terminateTest(boolean bResult)
	{
		if(s_logger.isEnabledFor(Level.DEBUG))
			if(bResult)
				s_logger.log(Level.DEBUG, "\nTest passed OK.");
			else
				s_logger.log(Level.DEBUG, "\nTest failed.");
		// Exit status is 0 on pass and 1 on failure; this call does not return.
		Runtime.getRuntime().exit(!bResult ? 1 : 0);
	}

	protected Vector getIds()
	{
		// Replaces m_ids, which handleGetItemDetailsEvent compares its counts against, so this
		// must run before the request is sent.
		m_ids = new Vector();
		Vector subnetIds = m_db.getSubnets();
		if(subnetIds != null)
		{
			for(int i = 0; i < subnetIds.size(); i++)
			{
				DRSubnetID subnetId = (DRSubnetID)subnetIds.elementAt(i);
				Vector nodeInfos = m_db.getNodesOnSubnet(subnetId);
				if(nodeInfos != null)
				{
					for(int j = 0; j < nodeInfos.size(); j++)
					{
						DRNodeInfo nodeInfo = (DRNodeInfo)nodeInfos.elementAt(j);
						// Null node entries and null ids are skipped, so they never add to the
						// number of expected replies.
						if(nodeInfo != null)
						{
							DRNodeID nodeId = (DRNodeID)nodeInfo.getId();
							if(nodeId != null)
								m_ids.addElement(nodeId);
						}
					}

				}
			}

		}
		// Link ids are appended after all node ids, without a cast.
		List linkIds = m_db.getLinks();
		if(linkIds != null)
		{
			for(int i = 0; i < linkIds.size(); i++)
				m_ids.addElement(linkIds.get(i));

		}
		return m_ids;
	}

	protected void testGetItemDetails(Vector itemIds)
	{
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		IDItemDetailsServerInterface ids = (IDItemDetailsServerInterface)cf.getComponent("com.calvavex.wsd.tns.server.idserver.IDItemDetailsServer", false);
		// The start time is taken just before the call, so each reply's elapsed time covers the
		// request itself.
		m_startTime = System.currentTimeMillis();
		// This object is passed as the listener, so the replies come back through
		// handleGetItemDetailsEvent.
		ids.getItemDetails(this, null, m_queue, itemIds);
	}

	public void handleGetItemDetailsEvent(IDGetItemDetailsEvent event)
	{
		int itemType;
		boolean debugEnabled = s_logger.isEnabledFor(Level.DEBUG);
		String msg;
		DRNodeInfo nodeInfo1 = null;
		DRNodeInfo nodeInfo2 = null;
		DRPortInfo portInfo = null;
		IDItemDetailsInterface itemDetails = event.getItemDetails();
		// A reply without item details fails the whole test immediately.
		if(itemDetails != null)
		{
			// The log text marks 2 as an unmanaged device, 1 as a managed device, 3 as a link and
			// 4 as a trunk. Nodes feed the node counters and links and trunks feed the link
			// counters; any other value updates neither counter.
			switch(itemType = itemDetails.getItemType())
			{
			case 2:
				m_nodeCount++;
				m_nodeTime += System.currentTimeMillis() - m_startTime;
				nodeInfo1 = itemDetails.getUnmanagedNodeInfo();
				if(debugEnabled)
				{
					s_logger.log(Level.DEBUG, "\nItemID was for an ummanaged device:");
					s_logger.log(Level.DEBUG, (new StringBuffer()).append("\tItem Name: ").append(itemDetails.getItemName()).toString());
					s_logger.log(Level.DEBUG, (new StringBuffer()).append("\tItem Is Core: ").append(itemDetails.isCore() ? "core" : "not core").toString());
					msg = "\tAddress: ";
					if(nodeInfo1 != null)
						msg = (new StringBuffer()).append(msg).append(nodeInfo1.getIpAddressAt(0)).toString();
					else
						msg = (new StringBuffer()).append(msg).append("null").toString();
					s_logger.log(Level.DEBUG, msg);
					s_logger.log(Level.DEBUG, "\tThe nearest managed nodes guaranteed to be in the broadcast domain are:");
				}
				// getNextProbeDetails fills the three holders in place. The first call passes true
				// and later calls pass false, and the walk stops when it returns false.
				boolean bGetFirst = true;
				nodeInfo2 = new DRNodeInfo();
				portInfo = new DRPortInfo();
				IDBoolean bIsPointToPoint = new IDBoolean();
				for(; itemDetails.getNextProbeDetails(bGetFirst, nodeInfo2, portInfo, bIsPointToPoint); bGetFirst = false)
				{
					msg = "\t\tAddress: ";
					if(nodeInfo2 != null)
						msg = (new StringBuffer()).append(msg).append(nodeInfo2.getIpAddressAt(0)).toString();
					else
						msg = (new StringBuffer()).append(msg).append("null").toString();
					msg = (new StringBuffer()).append(msg).append(", Port Details: ").toString();
					if(portInfo != null)
						msg = (new StringBuffer()).append(msg).append("Unit ").append(portInfo.getUnitNum()).append(", Port ").append(portInfo.getPortNum()).toString();
					else
						msg = (new StringBuffer()).append(msg).append("null").toString();
					msg = (new StringBuffer()).append(msg).append(", Is point to point: ").append(bIsPointToPoint.getValue()).toString();
					if(debugEnabled)
						s_logger.log(Level.DEBUG, msg);
				}

				if(debugEnabled)
					s_logger.log(Level.DEBUG, "\tThe nearest managed nodes which might be in the broadcast domain are:");
				bGetFirst = true;
				// Fresh holders are allocated so the second walk does not start from objects
				// filled in by the first.
				nodeInfo2 = new DRNodeInfo();
				portInfo = new DRPortInfo();
				for(; itemDetails.getNextPossibleProbeDetails(bGetFirst, nodeInfo2, portInfo); bGetFirst = false)
				{
					msg = "\t\tAddress: ";
					if(nodeInfo2 != null)
						msg = (new StringBuffer()).append(msg).append(nodeInfo2.getIpAddressAt(0)).toString();
					else
						msg = (new StringBuffer()).append(msg).append("null").toString();
					msg = (new StringBuffer()).append(msg).append(", Port Details: ").toString();
					if(portInfo != null)
						msg = (new StringBuffer()).append(msg).append("Unit ").append(portInfo.getUnitNum()).append(", Port ").append(portInfo.getPortNum()).toString();
					else
						msg = (new StringBuffer()).append(msg).append("null").toString();
					if(debugEnabled)
						s_logger.log(Level.DEBUG, msg);
				}

				break;

			case 1:
				m_nodeCount++;
				m_nodeTime += System.currentTimeMillis() - m_startTime;
				nodeInfo1 = itemDetails.getManagedNodeInfo();
				if(debugEnabled)
				{
					s_logger.log(Level.DEBUG, "\nItemID was for a managed device:");
					s_logger.log(Level.DEBUG, (new StringBuffer()).append("\tItem Name: ").append(itemDetails.getItemName()).toString());
					s_logger.log(Level.DEBUG, (new StringBuffer()).append("\tItem Is Core: ").append(itemDetails.isCore() ? "core" : "not core").toString());
					msg = "\tAddress: ";
					if(nodeInfo1 != null)
						msg = (new StringBuffer()).append(msg).append(nodeInfo1.getIpAddressAt(0)).toString();
					else
						msg = (new StringBuffer()).append(msg).append("null").toString();
					s_logger.log(Level.DEBUG, msg);
					s_logger.log(Level.DEBUG, "\tConnects to nodes via the following links:");
					// Link details are fetched only when debug logging is on.
					IDItemDetails links[] = itemDetails.getLinkDetails();
					for(int i = 0; i < links.length; i++)
						s_logger.log(Level.DEBUG, (new StringBuffer()).append("\t\t").append(links[i].getItemName()).toString());

				}
				break;

			case 3:
				m_linkCount++;
				m_linkTime += System.currentTimeMillis() - m_startTime;
				if(debugEnabled)
				{
					s_logger.log(Level.DEBUG, "\nItemID was for a link:");
					s_logger.log(Level.DEBUG, (new StringBuffer()).append("\tItem Name: ").append(itemDetails.getItemName()).toString());
					s_logger.log(Level.DEBUG, (new StringBuffer()).append("\tItem Is Core: ").append(itemDetails.isCore() ? "core" : "not core").toString());
				}
				// Unlike the node branches, these messages are built whether or not debug is on,
				// and they are logged only when it is.
				msg = "\tConnected to device 1: ";
				nodeInfo1 = itemDetails.getDevice1OnLink();
				if(nodeInfo1 != null)
					msg = (new StringBuffer()).append(msg).append(nodeInfo1.getIpAddressAt(0)).toString();
				else
					msg = (new StringBuffer()).append(msg).append("null").toString();
				msg = (new StringBuffer()).append(msg).append(", Port Details: ").toString();
				portInfo = itemDetails.getLinkPortOnDevice1();
				if(portInfo != null)
					msg = (new StringBuffer()).append(msg).append("Unit ").append(portInfo.getUnitNum()).append(", Port ").append(portInfo.getPortNum()).toString();
				else
					msg = (new StringBuffer()).append(msg).append("null").toString();
				if(debugEnabled)
					s_logger.log(Level.DEBUG, msg);
				msg = "\tConnected to device 2: ";
				nodeInfo2 = itemDetails.getDevice2OnLink();
				if(nodeInfo2 != null)
					msg = (new StringBuffer()).append(msg).append(nodeInfo2.getIpAddressAt(0)).toString();
				else
					msg = (new StringBuffer()).append(msg).append("null").toString();
				msg = (new StringBuffer()).append(msg).append(", Port Details: ").toString();
				portInfo = itemDetails.getLinkPortOnDevice2();
				if(portInfo != null)
					msg = (new StringBuffer()).append(msg).append("Unit ").append(portInfo.getUnitNum()).append(", Port ").append(portInfo.getPortNum()).toString();
				else
					msg = (new StringBuffer()).append(msg).append("null").toString();
				if(debugEnabled)
					s_logger.log(Level.DEBUG, msg);
				break;

			case 4:
				m_linkCount++;
				m_linkTime += System.currentTimeMillis() - m_startTime;
				if(debugEnabled)
				{
					s_logger.log(Level.DEBUG, "\nItemID was for a Trunk:");
					s_logger.log(Level.DEBUG, (new StringBuffer()).append("\tItem Name: ").append(itemDetails.getItemName()).toString());
					s_logger.log(Level.DEBUG, (new StringBuffer()).append("\tItem Is Core: ").append(itemDetails.isCore() ? "core" : "not core").toString());
				}
				msg = "\tConnected to device 1: ";
				nodeInfo1 = itemDetails.getDevice1OnTrunk();
				if(nodeInfo1 != null)
					msg = (new StringBuffer()).append(msg).append(nodeInfo1.getIpAddressAt(0)).toString();
				else
					msg = (new StringBuffer()).append(msg).append("null").toString();
				if(debugEnabled)
				{
					s_logger.log(Level.DEBUG, msg);
					s_logger.log(Level.DEBUG, "\tConnected via the following trunk port members: ");
				}
				// Each trunk member port on device 1 gets its own line, and null entries print as
				// null.
				DRPortInfo[] portInfos = itemDetails.getPortsOnDevice1();
				for(int i = 0; i < portInfos.length; i++)
				{
					msg = "\t\tPort Details: ";
					portInfo = portInfos[i];
					if(portInfo != null)
						msg = (new StringBuffer()).append(msg).append("Unit ").append(portInfo.getUnitNum()).append(", Port ").append(portInfo.getPortNum()).toString();
					else
						msg = (new StringBuffer()).append(msg).append("null").toString();
					if(debugEnabled)
						s_logger.log(Level.DEBUG, msg);
				}

				msg = "\tConnected to device 2: ";
				nodeInfo2 = itemDetails.getDevice2OnTrunk();
				if(nodeInfo2 != null)
					msg = (new StringBuffer()).append(msg).append(nodeInfo2.getIpAddressAt(0)).toString();
				else
					msg = (new StringBuffer()).append(msg).append("null").toString();
				if(debugEnabled)
				{
					s_logger.log(Level.DEBUG, msg);
					s_logger.log(Level.DEBUG, "\tConnected via the following trunk port members: ");
				}
				portInfos = itemDetails.getPortsOnDevice2();
				for(int i = 0; i < portInfos.length; i++)
				{
					msg = "\t\tPort Details: ";
					portInfo = portInfos[i];
					if(portInfo != null)
						msg = (new StringBuffer()).append(msg).append("Unit ").append(portInfo.getUnitNum()).append(", Port ").append(portInfo.getPortNum()).toString();
					else
						msg = (new StringBuffer()).append(msg).append("null").toString();
					if(debugEnabled)
						s_logger.log(Level.DEBUG, msg);
				}

				break;
			}
			// Completion is detected by count alone: when the counted replies equal the requested
			// ids, the summary is logged and the process exits.
			if(m_nodeCount + m_linkCount == m_ids.size())
				doTest(null);
		}
		else
			terminateTest(false);
	}

	/**
	 * Wraps the checked ClassNotFoundException in NoClassDefFoundError so the static initialiser
	 * can call this without a try block.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Cache filled by the static initialiser; it is null until then.
	 */
	static Class idTest3Class;

}
