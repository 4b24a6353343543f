/*
 * Runs a timed test of the item details server, one item at a time. It first builds a work list:
 * node IDs gathered subnet by subnet, then the link IDs from the database. doTest sends a request
 * for the next item and passes this object as the handler. Each reply adds to the node or link
 * timing totals, logs the details and calls doTest again, so only one request is ever outstanding.
 * The process exits with status 0 once the list is empty, and with status 1 if the database fails
 * to open or a reply carries no details. validateArgs must set m_dbName before the constructor
 * runs, because the constructor opens that database.
 */
package com.calvavex.wsd.tns.server.idserver;

import com.calvavex.wsd.tns.server.commands.database.control.DatabaseControlResultCode;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Retrieves all the sub-net ids from the database, and uses these to
 * retrieve the list of all nodes on each sub-net in turn.
 * In addition to this it retrieves all the links from the database.
 *
 * It then goes through this list of node and link ids, retrieves the
 *	details of each using the item details server, and prints out the retrieved details.
 */
public class IDTest2 implements IDItemDetailsServerEventInterface {

	/**
	 * All output goes through this logger at DEBUG level; when DEBUG is disabled nothing is
	 * printed, but timings are still gathered and the exit status is unchanged.
	 */
	private static Logger s_logger = Logger.getLogger(IDTest2.class);
    
	/**
	 * Static because the static validateArgs sets it before any instance exists; initialise then
	 * reads it to open the database.
	 */
	protected static String 			m_dbName;

    protected CRController 				m_cr;
    protected CMCommandQueue 			m_queue;
	protected DBDatabaseAccessInterface m_db;
	/**
	 * Queue of node IDs still to request; null means not yet loaded, and getNextId consumes it
	 * from the front.
	 */
	protected Vector					m_nodeIds;
	/**
	 * Link IDs from getLinks, handed out only after every node ID has been used.
	 */
	protected List						m_linkIds;
	/**
	 * Number of replies received for nodes and unmanaged nodes; doTest divides by it and checks
	 * for zero first.
	 */
	protected int						m_nodeCount;
	protected int						m_linkCount;
	/**
	 * Total milliseconds spent waiting for node replies.
	 */
	protected long						m_nodeTime;
	protected long						m_linkTime;
	/**
	 * Start time of the current request; one shared field is enough because the next request is
	 * sent only after the previous reply is handled.
	 */
	protected long						m_startTime;

	public static void main(String[] args) {

		// Initialise the logging utility.
		LoggingConfigurator.getInstance().initialiseLogging();

		// Validation fails only when two or more arguments are given; the test then never runs and
		// the usage text appears only if DEBUG is enabled.
		if (validateArgs(args)) {

			if (s_logger.isEnabledFor(org.apache.log4j.Level.DEBUG)) {

				s_logger.log(Level.DEBUG, "\nIDTest2: using " + m_dbName);
			}
			IDTest2 testObj;
			testObj = new IDTest2();

			// Starts the request chain; after this, handleGetItemDetailsEvent drives each further
			// step.
			testObj.doTest();
		} else {

			if (s_logger.isEnabledFor(org.apache.log4j.Level.DEBUG)) {

				s_logger.log(Level.DEBUG, "Error in command line syntax:");
				s_logger.log(Level.DEBUG, "\t" + IDTest2.class.getName() + " databasePath");
			}
		}
	}
		
	/**
	 * Validates the command line arguments entered when running this test.
	 *	Only one argument is valid, this must be the path to the database to
	 *	be used.
	 */
	protected static boolean validateArgs(String[] args) {
			
		boolean bcmdLineOk = false;

		// If no command line arguments (these are ok since there are defaults)
		if (args.length == 0) {
			// Default map path, relative to the working directory, used when no argument is given.
			m_dbName = "..\\..\\..\\..\\..\\maps\\72_network.map";
			bcmdLineOk = true;
		}

		// else if one expected argument
		else if (args.length == 1) {
			m_dbName = args[0];
			bcmdLineOk = true;
		}

		return bcmdLineOk;
	}

	public IDTest2() {

		// If the database fails to open, initialise exits the process, so the constructor does not
		// return.
		initialise();
	}

	private void initialise() {
			
		// Get and start the Controller.
		m_cr = CRController.getController();
        m_cr.startup();

		// Get the system queue from the controller.
        m_queue = m_cr.getSystemQueue();
			
		// Retrieve database reference.
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		// The database component is looked up by its fully qualified class name and cast to the
		// access interface.
		m_db = (DBDatabaseAccessInterface) cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);

		// Open the database
		int errCode = m_db.openDatabase(m_dbName);
		if (errCode != DatabaseControlResultCode.OPEN_DB_SUCCESS) {

			// Exits with status 1; the return below is reached only when the open succeeds.
			terminateTest(false);
		}

		return;
	}
		
	/**
	 * Each call either sends one request, whose reply leads back here, or, when no IDs remain,
	 * logs the summary and ends the process.
	 */
	public void doTest() {
			
		DRItemID itemId = getNextId();
		if (itemId != null) {

			testGetItemDetails(itemId);
		}
		else {

			if (s_logger.isEnabledFor(org.apache.log4j.Level.DEBUG)) {

				// Integer division gives whole milliseconds per call, shown in seconds; for
				// example, 2500 ms over 4 nodes gives 625, logged as 0.625secs. A zero count
				// yields 0 instead of dividing by zero.
				long average = m_nodeCount > 0 ? m_nodeTime / m_nodeCount : 0;
				s_logger.log(Level.DEBUG, "\nMade " + m_nodeCount + " calls for nodes, in " + (m_nodeTime / 1000.0f) + "secs, " +
							"(1 node per " + (average / 1000.0f) + "secs).");

				average = m_linkCount > 0 ? m_linkTime / m_linkCount : 0;
				s_logger.log(Level.DEBUG, "\nMade " + m_linkCount + " calls for links, in " + (m_linkTime / 1000.0f) + "secs, " +
							"(1 link per " + (average / 1000.0f) + "secs).");
			}

			// All done pass the test.
			terminateTest(true);
		}
	}

	protected void terminateTest(boolean bResult) {

		if (s_logger.isEnabledFor(org.apache.log4j.Level.DEBUG)) {

			if (bResult) {

				s_logger.log(Level.DEBUG, "\nTest passed OK.");
			}
			else {

				s_logger.log(Level.DEBUG, "\nTest failed.");
			}
		}

		Runtime.getRuntime().exit(bResult ? 0 : 1);
	}

	/**
	 * Returns the next item to request, every node before any link, or null when both lists are
	 * empty.
	 */
	protected DRItemID getNextId() {

		DRItemID itemId = null;
		// The subnet scan runs once only, because m_nodeIds is non-null afterwards even if it
		// stayed empty.
		if (m_nodeIds == null) {

			m_nodeIds = new Vector();
			Vector subnetIds = m_db.getSubnets();
			// A null subnet list, a null node list, or a null node info or ID is skipped rather
			// than added.
			if (subnetIds != null) {

				for (int i = 0; i < subnetIds.size(); i++) {

					DRSubnetID subnetId = (DRSubnetID) subnetIds.elementAt(i);
					Vector nodeInfos = m_db.getNodesOnSubnet(subnetId);
					if (nodeInfos != null) {

						for (int j = 0; j < nodeInfos.size(); j++) {

							DRNodeInfo nodeInfo = (DRNodeInfo) nodeInfos.elementAt(j);
							if (nodeInfo != null) {

								DRNodeID nodeId = (DRNodeID) nodeInfo.getId();
								if (nodeId != null) {

									m_nodeIds.addElement(nodeId);
								}
							}
						}
					}
				}
			}
		}
		if (m_linkIds == null) {

			m_linkIds = m_db.getLinks();
		}

		// For example, with 3 node IDs and 2 link IDs, successive calls return the three nodes in
		// subnet order, then the two links, then null.
		if (m_nodeIds.size() > 0) {

			itemId = (DRItemID) m_nodeIds.elementAt(0);
			m_nodeIds.removeElementAt(0);
		}
		else if (m_linkIds.size() > 0) {

			itemId = (DRItemID) m_linkIds.get(0);
			m_linkIds.remove(0);
		}

		return itemId;
	}

	/**
	 * The server is looked up on each request, and the start time is taken just before sending, so
	 * the measured time covers only the wait for the reply.
	 */
	protected void testGetItemDetails(DRItemID itemId) {

		// Retrieve the ID server (IDItemDetailsServer) from the Component Factory.
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		IDItemDetailsServerInterface ids = (IDItemDetailsServerInterface) cf.getComponent("com.calvavex.wsd.tns.server.idserver.IDItemDetailsServer", false);

		m_startTime = System.currentTimeMillis();
		// This object receives the reply event, and m_queue is the system queue taken from the
		// controller.
		ids.getItemDetails(this, null, m_queue, itemId);
	}

	/**
	 * Reply callback: it adds the elapsed time to the matching totals, logs the details and
	 * continues with doTest; if the details are null, the test fails at once.
	 */
	public void handleGetItemDetailsEvent(IDGetItemDetailsEvent event) {

		boolean debugEnabled = s_logger.isEnabledFor(org.apache.log4j.Level.DEBUG);
		IDItemDetailsInterface itemDetails = event.getItemDetails();
		if (itemDetails != null) {

			int itemType;
			DRNodeInfo nodeInfo1 = null;
			DRNodeInfo nodeInfo2 = null;
			DRPortInfo portInfo = null;
			String msg;

			itemType = itemDetails.getItemType();
			// Type codes follow the case labels below; any other value is neither counted nor
			// logged, and the chain still moves on.
			switch (itemType) {

				// Managed node
				case 1:
					m_nodeCount++;
					// Time from the request's start until this reply is added to the node total.
					m_nodeTime += (System.currentTimeMillis() - m_startTime);

					nodeInfo1 = itemDetails.getManagedNodeInfo();

					if (debugEnabled) {

						s_logger.log(Level.DEBUG, "\nItemID was for a managed device:");
						s_logger.log(Level.DEBUG, "\tItem Name: " + itemDetails.getItemName());
						s_logger.log(Level.DEBUG, "\tItem Is Core: " + (itemDetails.isCore() ? "core" : "not core"));
						msg = "\tAddress: ";
						if (nodeInfo1 != null) {

							// Only the node's first IP address is shown.
							msg += nodeInfo1.getIpAddressAt(0);
						}
						else {

							msg += "null";
						}
						s_logger.log(Level.DEBUG, msg);
						s_logger.log(Level.DEBUG, "\tConnects to nodes via the following links:");
						IDItemDetails[] links = itemDetails.getLinkDetails();
						for (int i = 0; i < links.length; i++) {

							s_logger.log(Level.DEBUG, "\t\t" + links[i].getItemName());
						}
					}
				break;

				// Unmanaged node
				case 2:
					m_nodeCount++;
					m_nodeTime += (System.currentTimeMillis() - m_startTime);

					nodeInfo1 = itemDetails.getUnmanagedNodeInfo();

					if (debugEnabled) {

						s_logger.log(Level.DEBUG, "\nItemID was for an ummanaged device:");
						s_logger.log(Level.DEBUG, "\tItem Name: " + itemDetails.getItemName());
						s_logger.log(Level.DEBUG, "\tItem Is Core: " + (itemDetails.isCore() ? "core" : "not core"));
						msg = "\tAddress: ";
						if (nodeInfo1 != null) {

							msg += nodeInfo1.getIpAddressAt(0);
						}
						else {

							msg += "null";
						}
						s_logger.log(Level.DEBUG, msg);
						s_logger.log(Level.DEBUG, "\tThe nearest managed nodes guaranteed to be in the broadcast domain are:");
					}
					// The iterator is called with true for the first entry and false afterwards;
					// each call fills the nodeInfo2, portInfo and bIsPointToPoint objects passed
					// in and returns false once no entries remain.
					boolean bGetFirst = true;
					nodeInfo2 = new DRNodeInfo();
					portInfo = new DRPortInfo();
					IDBoolean bIsPointToPoint = new IDBoolean();

					while (itemDetails.getNextProbeDetails(bGetFirst, nodeInfo2, portInfo, bIsPointToPoint)) {

						msg = "\t\tAddress: ";
						if (nodeInfo2 != null) {

							msg += nodeInfo2.getIpAddressAt(0);
						}
						else {

							msg += "null";
						}
						msg += ", Port Details: ";
						if (portInfo != null) {

							msg += "Unit " + portInfo.getUnitNum() + ", Port " + portInfo.getPortNum();
						}
						else {

							msg += "null";
						}
						// The message is always built; only the logging of it depends on DEBUG.
						msg += ", Is point to point: " + bIsPointToPoint.getValue();
						if (debugEnabled) {

							s_logger.log(Level.DEBUG, msg);
						}
						bGetFirst = false;
					}

					if (debugEnabled) {

						s_logger.log(Level.DEBUG, "\tThe nearest managed nodes which might be in the broadcast domain are:");
					}
					// Resets for the second sequence and gives it fresh holder objects, so no
					// values carry over from the first loop.
					bGetFirst = true;
					nodeInfo2 = new DRNodeInfo();
					portInfo = new DRPortInfo();
					while (itemDetails.getNextPossibleProbeDetails(bGetFirst, nodeInfo2, portInfo)) {

						msg = "\t\tAddress: ";
						if (nodeInfo2 != null) {

							msg += nodeInfo2.getIpAddressAt(0);
						}
						else {

							msg += "null";
						}
						msg += ", Port Details: ";
						if (portInfo != null) {

							msg += "Unit " + portInfo.getUnitNum() + ", Port " + portInfo.getPortNum();
						}
						else {

							msg += "null";
						}
						if (debugEnabled) {

							s_logger.log(Level.DEBUG, msg);
						}
						bGetFirst = false;
					}
				break;

				// Link
				case 3:
					// Links and trunks both count toward the link totals.
					m_linkCount++;
					m_linkTime += (System.currentTimeMillis() - m_startTime);

					if (debugEnabled) {

						s_logger.log(Level.DEBUG, "\nItemID was for a link:");
						s_logger.log(Level.DEBUG, "\tItem Name: " + itemDetails.getItemName());
						s_logger.log(Level.DEBUG, "\tItem Is Core: " + (itemDetails.isCore() ? "core" : "not core"));
					}
					msg = "\tConnected to device 1: ";
					nodeInfo1 = itemDetails.getDevice1OnLink();
					if (nodeInfo1 != null) {

						msg += nodeInfo1.getIpAddressAt(0);
					}
					else {

						msg += "null";
					}
					msg += ", Port Details: ";
					portInfo = itemDetails.getLinkPortOnDevice1();
					if (portInfo != null) {

						msg += "Unit " + portInfo.getUnitNum() + ", Port " + portInfo.getPortNum();
					}
					else {

						msg += "null";
					}
					if (debugEnabled) {

						s_logger.log(Level.DEBUG, msg);
					}

					msg = "\tConnected to device 2: ";
					nodeInfo2 = itemDetails.getDevice2OnLink();
					if (nodeInfo2 != null) {

						msg += nodeInfo2.getIpAddressAt(0);
					}
					else {

						msg += "null";
					}
					msg += ", Port Details: ";
					portInfo = itemDetails.getLinkPortOnDevice2();
					if (portInfo != null) {

						msg += "Unit " + portInfo.getUnitNum() + ", Port " + portInfo.getPortNum();
					}
					else {

						msg += "null";
					}
					if (debugEnabled) {

						s_logger.log(Level.DEBUG, msg);
					}
				break;

				// Trunk
				case 4:
					m_linkCount++;
					m_linkTime += (System.currentTimeMillis() - m_startTime);

					if (debugEnabled) {

						s_logger.log(Level.DEBUG, "\nItemID was for a Trunk:");
						s_logger.log(Level.DEBUG, "\tItem Name: " + itemDetails.getItemName());
						s_logger.log(Level.DEBUG, "\tItem Is Core: " + (itemDetails.isCore() ? "core" : "not core"));
					}
					msg = "\tConnected to device 1: ";
					nodeInfo1 = itemDetails.getDevice1OnTrunk();
					if (nodeInfo1 != null) {

						msg += nodeInfo1.getIpAddressAt(0);
					}
					else {

						msg += "null";
					}
					if (debugEnabled) {

						s_logger.log(Level.DEBUG, msg);
						s_logger.log(Level.DEBUG, "\tConnected via the following trunk port members: ");
					}
					// Member ports of the trunk on the first device; each is logged on its own
					// line, and a null entry prints as null.
					DRPortInfo[] portInfos = itemDetails.getPortsOnDevice1();
					for (int i = 0; i < portInfos.length; i++) {

						msg = "\t\tPort Details: ";
						portInfo = portInfos[i];
						if (portInfo != null) {

							msg += "Unit " + portInfo.getUnitNum() + ", Port " + portInfo.getPortNum();
						}
						else {

							msg += "null";
						}
						if (debugEnabled) {

							s_logger.log(Level.DEBUG, msg);
						}
					}

					msg = "\tConnected to device 2: ";
					nodeInfo2 = itemDetails.getDevice2OnTrunk();
					if (nodeInfo2 != null) {

						msg += nodeInfo2.getIpAddressAt(0);
					}
					else {

						msg += "null";
					}
					if (debugEnabled) {

						s_logger.log(Level.DEBUG, msg);
						s_logger.log(Level.DEBUG, "\tConnected via the following trunk port members: ");
					}
					// The same listing is repeated for the trunk's second device.
					portInfos = itemDetails.getPortsOnDevice2();
					for (int i = 0; i < portInfos.length; i++) {

						msg = "\t\tPort Details: ";
						portInfo = portInfos[i];
						if (portInfo != null) {

							msg += "Unit " + portInfo.getUnitNum() + ", Port " + portInfo.getPortNum();
						}
						else {

							msg += "null";
						}
						if (debugEnabled) {

							s_logger.log(Level.DEBUG, msg);
						}
					}
				break;
			}

			// Moves on to the next ID; doTest ends the process once the list is empty.
			doTest();
		}
		else {

			// A reply without item details fails the test and exits with status 1.
			terminateTest(false);
		}
	}
}
