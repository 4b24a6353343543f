/*
 * Runs a command-line self-test against one network device. It reads device details over SNMP,
 * picks a MAC address table to dump, and builds a node model from the results. It then drives
 * sizing, stage 1 and stage 2 topology, remote poll, trap destination, webcache and layer 4
 * redirect checks, printing each result as a brace-delimited table. Every step is asynchronous: a
 * method sends a request naming this object (or an anonymous handler) as listener, and the
 * matching handler prints results and starts the next step, so the steps run strictly in that
 * chain's order. The steps share the MAC and port-index vectors, the port arrays, one stopwatch
 * field and a pass flag that becomes the process exit status.
 */
package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNetworkLoginInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPoEPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortMacInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortSpeed;
import com.calvavex.wsd.tns.server.framework.datarep.DRRADIUSInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRResilienceMode;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUiMapItem;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANProtocolConfiguration;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValueForDevices;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.tools.vlan.VLANProtocolInfo;

import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Implements one listener interface per asynchronous service it calls, so each service hands its
 * result back to a specific handler method on this object. All SNMP replies arrive at the single
 * handleSnmpEvent, which is why a separate m_state field is needed to tell them apart.
 */
public class NMTestNode implements
   NWSnmpEventInterface,
   NMNodeModelFactoryEventInterface,
   NMStage1TopologyEventInterface,
   NMStage2TopologyEventInterface,
   NMRemotePollEventInterface,
   NMSpanningTreeEventInterface,
   NMLayer4RedirectEventInterface,
   NMWebcacheEventInterface
{

   //
   // This is the version number printed in the output header.
   //
   private static final double NM_TEST_VERSION_NUM = 1.0;

   //
   // This is the version number of the application itself.
   //
   private static final String APPLICATION_VERSION_NUM = "Travis";

   //
   // These are the states of the SNMP requests made to the
   // device under test.
   //
   static final int MADE_UP_ID = 0;
   /**
    * handleSnmpEvent acts on only these three values of m_state. MADE_UP_ID shares the value 0
    * with the field's initial state, but startTesting uses it as the node ID, not as a state.
    */
   static final int GET_DEVICE_DETAILS = 1;
   static final int GET_MAC_ADDRESSES = 2;
   static final int GET_ADDITIONAL_DETAILS = 3;

   //
   // These are the MIB objects this class needs to get in order to
   // run the test.
   //
   static final String TABLE_INDEX = "0";
   /**
    * Scalar objects are requested and read back at index "0", and table reads also start from "0",
    * so both index constants hold the same string.
    */
   static final String DEVICE_INDEX = "0";
   static final String SYS_OID = "sysObjectID";
   static final String SYS_DESCR = "sysDescr";
   static final String SYS_UP_TIME = "sysUpTime";
   /**
    * END_STATION_TABLE, HOST_EXT_TABLE, FDB_TABLE and SWITCH_BRIDGE_TABLE are the candidate MAC
    * tables. The one chosen is kept in m_attribute and decides how saveMacDetails turns a row
    * index into a unit.port string.
    */
   static final String END_STATION_TABLE = "ecPortAddress";
   static final String HOST_EXT_TABLE = "hostPhyAddress";
   static final String FDB_TABLE = "dot1dTpFdbAddress";
   /**
    * FDB_PORT_NUMBER, PORT_IF_INDEX and IF_DESCR form the lookup path from an FDB row to a port:
    * first the bridge port number, then that port's ifIndex, then the interface description text
    * that is parsed for unit and port.
    */
   static final String FDB_PORT_NUMBER = "dot1dTpFdbPort";
   static final String PORT_IF_INDEX = "dot1dBasePortIfIndex";
   static final String IF_DESCR = "ifDescr";
   static final String SWITCH_BRIDGE_TABLE = "swSysBridgePortAddressRemoteAddress";
   /**
    * Used only with SWITCH_BRIDGE_TABLE, mapping a bridge port key to an ifIndex that is then
    * resolved through IF_DESCR.
    */
   static final String BRIDGE_PORT_IF_INDEX = "swSysBridgePortIfIndex";
   static final String IP_FORWARDING = "ipForwarding";
   static final String BRIDGE_TYPE = "dot1dBaseType";
   /**
    * The three IP address table columns are read together by handleGetDeviceDetailsEvent, all at
    * the row index taken from IP_ADDR.
    */
   static final String IP_ADDR = "ipAdEntAddr";
   static final String IP_NET_MASK = "ipAdEntNetMask";
   static final String IP_IF_INDEX = "ipAdEntIfIndex";

   //
   // This is an ipForwarding value that indicates that IP forwarding
   // is enabled on the node.
   //
   static final int FORWARDING = 1;

   //
   // These are the various pieces of information this class will output
   // for the sizing test.
   //
   private static final String TABLE_START = "{";
   private static final String TABLE_END = "}";
   /**
    * The doubled braces wrap tables whose content changes from run to run, such as timings and the
    * current date. The single-brace tables hold the test results themselves.
    */
   private static final String IGNORE_TABLE_START = "{{";
   private static final String IGNORE_TABLE_END = "}}";
   private static final String HEADER = "Header";
   private static final String DATE_TIME = "Date and Time Information";
   private static final String MAC_RETRIEVAL = "MAC Retrieval";
   private static final String SIZING_ELEMENT = "Sizing Element";
   private static final String MULTI_SEGMENT_USE = "Multi Segment Use";
   private static final String ADDRESS_AGING_TIMEOUT = "Address Aging Timeout";
   private static final String AGENT_SUPPORTED = "Agent Supported";
   private static final String MAX_VLANS = "Max VLANs Supported";
   private static final String UNSUPP_AGENT_VERS = "Unsupported Agent Versions";
   private static final String UNKNOWN_AGENT_VERS = "Unknown Agent Versions";
   private static final String UNIT_DETAILS = "Unit Details";
   private static final String PORT_DETAILS = "Port Details";
   private static final String POWER_OVER_ETHERNET = "Power Over Ethernet Details";
   private static final String CONFIGURED_VLANS = "Configured VLANS";
   /**
    * Used as a prefix. outputVLANDetails appends each VLAN's ID to it, giving one table name per
    * VLAN.
    */
   private static final String VLAN_ID = "VLAN ID = ";
   private static final String NETOWRK_LOGIN_DETAILS = "Network Login Details";
   private static final String RADIUS_DETAILS = "RADIUS Details";
   private static final String AUTONEGOTIATION_DETAILS = "Autonegotiation Details";
   private static final String CONNECTED_PORTS = "Connected Ports";

   //
   // These are the various stages of the topology algorithm that this
   // class can perform.
   //
   private static final String STAGE_1_TOPOLOGY = "Stage 1 Topology Results";
   private static final String REMOTE_POLL_RESULTS = "Remote Poll Results";
   private static final String SET_TRAP_DEST = "Set Trap Destination";
   private static final String CLEAR_TRAP_DEST = "Clear Trap Destination";
   private static final String STAGE_2_TOPOLOGY = "Stage 2 Topology Results";
   
   //
   // Vendor specific diagnostic info such as Webcache and Layer4 Switch devices.
   //
   private static final String WEBCACHE_INFORMATION = "Webcache Information";
   private static final String LAYER_4_REDIRECT_INFORMATION = "Layer 4 Redirection Information";
   
   // Name for the Overall test results
   private static final String OVERALL_RESULT = "Overall Test Result";

   // Name of the table that will contain Spanning Tree information
   private static final String SPANNING_TREE_INFO = "Spanning Tree Info";

   //
   // These strings are used to describe how long different bits of the
   // discovery algorithm took to complete.
   //
   private static final String READ_MAC_ADDITIONAL_INFO =
      "Read MACs - additional information";
   private static final String SIZING_ADDITIONAL_INFO =
      "Size device - additonal information";
   private static final String STAGE_1_ADDITIONAL_INFO =
      "Stage 1 topology additional information";
   private static final String REMOTE_POLL_ADDITIONAL_INFO =
      "Remote poll additional information";
   private static final String SET_TRAP_DEST_ADDITIONAL_INFO =
      "Set trap destination additonal information";
   private static final String CLEAR_TRAP_DEST_ADDITIONAL_INFO =
      "Clear trap destination additional information";
   private static final String STAGE_2_ADDITIONAL_INFO =
      "Stage 2 topology additional information";

   //
   // These strings describe the different error that can take place
   // when running this test.
   //
   private static final String CMD_LINE_SYNTAX = "Command line sytax";
   private static final String TOPO_WONT_BE_FULLY_TESTED =
      " Topology stages will not be fully tested";
   private static final String MAC_ADDRESS_READ =
      "MAC Address read";
   private static final String ADDITIONAL_DETAILS =
      "Failed to get additional details";
   private static final String NODE_MODEL_FAILURE =
      "Failed to get node model";
   private static final String STAGE_1_TOPOLOGY_FAILURE =
      "Stage 1 Topology, error returned by get port " +
      "connection details";
   private static final String STAGE_2_TOPOLOGY_FAILURE =
      "Stage 2 Topology, error returned by get macs on port";
   private static final String REMOTE_POLL = "Remote poll";

   //
   // These are some constants for the output of the error strings and
   // times above.
   //
   private static final String ERROR = "ERROR: ";
   private static final String WARNING = "WARNING";
   private static final String NOTHING_TO_REPORT = "Nothing to report";
   /**
    * Prefix for elapsed-time lines. Callers divide the millisecond count in m_time by 1000.0f, so
    * for example 2500 ms prints as 2.5 seconds.
    */
   private static final String TIME = "Time: ";

   //
   // These are the parameters that need specifying to get the test
   // to work properly.
   //
   private String m_address;
   private String m_subnetMask;
   private String m_readCommunity;
   private String m_writeCommunity;
   private int m_snmpTimeout;
   private int m_snmpRetries;
   /**
    * True only when the seventh argument is exactly "-sizingOnly". It skips the MAC table read and
    * ends the run right after the sizing output.
    */
   private boolean m_bSizingOnly;
   private String m_httpUser;
   private String m_httpPassword;
   private int m_httpTimeout;
   private int m_httpRetries;

   //
   // These are the other variables used by this class.
   //
   private CRController m_cr;
   /**
    * Queue owned by this test, on which RunTest executes. Replies from the network and node model
    * services are directed to m_systemQueue instead.
    */
   private CMCommandQueue m_queue;
   private CMCommandQueue m_systemQueue;
   private CFComponentFactory m_cf;
   private NWNetworkAccessInterface m_nw;
   private DBDatabaseAccessInterface m_db;
   /**
    * Set only by handleGetNodeModelEvent. Every step after sizing fetches its service interfaces
    * from it, so those steps can only run after a successful node model fetch.
    */
   private NMModel m_nodeModel;
   /**
    * Records which SNMP request is outstanding. Each request method sets it before calling
    * m_nw.get, so handleSnmpEvent can route the reply.
    */
   private int m_state;
   /**
    * m_sysOid holds the formatted value and m_rawSysOid the raw value's string form. Both stay
    * null when the device details request fails, and the header then prints null for them.
    */
   private String m_sysOid;
   private String m_rawSysOid;
   private String m_sysDescr;
   /**
    * Name of the MAC table chosen for the dump, or null when none answered. getMacAddresses,
    * getAdditionalDetails and saveMacDetails all branch on it.
    */
   private String m_attribute;
   /**
    * m_macs and m_indexes are parallel: element i of m_indexes is the unit.port string on which
    * the MAC in element i of m_macs was found. checkStage2Results removes matched pairs from both,
    * so their contents shrink after stage 2.
    */
   private Vector m_macs;
   private Vector m_indexes;
   /**
    * Overall pass flag. startTesting sets it to true, any failing step clears it, and
    * terminateTesting turns it into the exit status.
    */
   private boolean m_bTestResult;
   /**
    * Shared stopwatch. A step stores the start time here before its request, and the handler
    * replaces it with the elapsed milliseconds, so only one timed step can be in flight at a time.
    */
   private long m_time;
   /**
    * All ports from the sizing interface. Filled in outputSizingDetails and reused by stage 2, the
    * network login output and the spanning tree filter.
    */
   private DRPortInfo[] m_ports;
   /**
    * Ports reported as connected by the stage 1 interface. isActivePort uses them to separate
    * missing MACs on active ports from those on inactive ones.
    */
   private DRPortInfo[] m_connectedPorts;
   /**
    * Port groups from getPortGroups, passed to both the stage 1 and the stage 2 requests.
    */
   private Vector m_portGroups;
   /**
    * Webcache address whose redirection status is queried in testLayer4Redirection and echoed in
    * every status line.
    */
   private String m_redirectWebcache;

   /**
    * Chooses a constructor call by argument count, filling the trailing parameters not supplied
    * with null so the constructor's defaults apply. Only 2, 4, 6, 7, 9, 11 or 12 arguments are
    * accepted. Any other count, for example 3, prints the usage text, and no test is started.
    */
   public static void main(String args[])
   {
      NMTestNode testObj = null;

      switch(args.length)
      {
         case 2:
            // With two arguments only the address and mask are given; communities, timeouts,
            // retries and HTTP credentials all take their defaults.
            testObj = new NMTestNode(args[0], args[1],
               null, null, null, null, null, null, null, null, null, null);
            break;

         case 4:
            testObj = new NMTestNode(args[0], args[1],
               args[2], args[3], null, null, null, null, null, null, null, null);
            break;

         case 6:
            testObj = new NMTestNode(args[0], args[1],
               args[2], args[3], args[4], args[5], null, null, null, null, null, null);
            break;

         case 7:
            testObj = new NMTestNode(args[0], args[1],
               args[2], args[3], args[4], args[5], args[6], null, null, null, null, null);
            break;

         case 9:
            testObj = new NMTestNode(args[0], args[1],
               args[2], args[3], args[4], args[5], args[6], args[7], args[8], null, null, null);
            break;

         case 11:
            testObj = new NMTestNode(args[0], args[1],
               args[2], args[3], args[4], args[5], args[6], args[7], args[8], args[9], args[10], null);
            break;
            
         case 12:
            testObj = new NMTestNode(args[0], args[1],
               args[2], args[3], args[4], args[5], args[6], args[7], args[8], args[9], args[10], args[11]);
            break;

         default:
         {
            String data =
                  "\tcom.coms.wsd.tns.server.nodemodel.NMTestNode " +
                  "ipAddress subnetMask [readCommunity writeCommunity " +
                  "[snmpTimeout snmpRetries " +
                  "[-allTests|-sizingOnly " +
                  "[httpUser httpPassword [httpTimeout httpRetries]]]]]";
            // The no-argument constructor is used here only to reach the output helpers. It sets
            // no fields and queues no test, so the program just prints the syntax error.
            testObj = new NMTestNode();
            testObj.outputErrorWithData(ERROR + CMD_LINE_SYNTAX, data);
         }
      }

   }

   /**
    * Creates an instance with no parameters and no queue, so nothing runs. main uses it only to
    * print the usage error.
    */
   public NMTestNode()
   {
   }

   /*
    * The last parameter is the webcache address used by the layer 4
    * redirection test.
    */
   public NMTestNode(String address, String subnetMask,
                     String readCommunity, String writeCommunity,
                     String snmpTimeout, String snmpRetries,
                     String sizingOnly, String httpUser,
                     String httpPassword, String httpTimeout,
                     String httpRetries, String redirectWebcache)
   {

      m_address = address;
      m_subnetMask = subnetMask;
      // Each parameter falls back to a default when null. Numeric strings go through
      // Integer.valueOf, which throws NumberFormatException for text such as "3s", so a malformed
      // number stops construction before any test runs.
      m_readCommunity = (readCommunity == null) ? "public" : readCommunity;
      m_writeCommunity = (writeCommunity == null) ? "private" : writeCommunity;
      m_snmpTimeout = (snmpTimeout == null) ? 3000 : Integer.valueOf(snmpTimeout).intValue();
      m_snmpRetries = (snmpRetries == null) ? 3 : Integer.valueOf(snmpRetries).intValue();
      // Any value other than exactly "-sizingOnly" selects the full test set, including
      // "-allTests" and a differently cased spelling.
      m_bSizingOnly = (sizingOnly == null) ? false : sizingOnly.equals("-sizingOnly");
      m_httpUser = (httpUser == null) ? "security" : httpUser;
      m_httpPassword = (httpPassword == null) ? "security" : httpPassword;
      m_httpTimeout = (httpTimeout == null) ? 30000 : Integer.valueOf(httpTimeout).intValue();
      m_httpRetries = (httpRetries == null) ? 3 : Integer.valueOf(httpRetries).intValue();
      m_redirectWebcache = (redirectWebcache == null) ? "203.0.113.42" : redirectWebcache;

      // The test runs as a command on its own queue rather than in the constructor's caller.
      // RunTest.runCommand calls runTest, and from there every step continues from the reply
      // handlers.
      m_queue = new CMCommandQueue("NMTestNode test thread");
      RunTest event = new RunTest(m_queue);
      event.execute();
   }

   /**
    * initialise must finish before startTesting, because the test relies on the network, database
    * and component factory that initialise obtains.
    */
   private void runTest()
   {
      initialise();
      startTesting();
   }

   /**
    * Starts the controller framework, then looks up the network and database components by class
    * name through the component factory. It also creates a database named after this test, where
    * startTesting stores the node.
    */
   private void initialise()
   {
      m_cr = CRController.getController();
      m_cr.startup();
      m_systemQueue = m_cr.getSystemQueue();
      m_cf = CFComponentFactory.getComponentFactory();
      m_nw = (NWNetworkAccessInterface) m_cf.getComponent(
         "com.calvavex.wsd.tns.server.network.NWNetworkAccess", false);
      m_db = (DBDatabaseAccessInterface) m_cf.getComponent(
         "com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
      m_db.newDatabase("NMTestNode");

      //
      // Wait (up to 10 seconds) until the network layer has been initialised.
      long startTime = System.currentTimeMillis();
      // Busy-waits with Thread.yield until getLocalInfo returns non-null. The elapsed milliseconds
      // are divided by 1000 with integer division, so the loop gives up once 10000 ms have passed.
      // After that it only prints a warning, and the test carries on.
      while (m_nw.getLocalInfo() == null)
      {
         Thread.yield();

         if ((System.currentTimeMillis() - startTime) / 1000 >= 10)
         {
            System.err.println("WARNING: network access layer failed to get local info after 10 secs");
            break;
         }
      }
   }

   /**
    * Builds a DRNodeInfo for the device from the command-line address, mask and credentials,
    * stores it with createMapItem, and starts the SNMP device details request.
    * handleGetDeviceDetailsEvent later overwrites the sysObjectID and system description. When the
    * device returns its address table, it also replaces the IP address list.
    */
   private void startTesting()
   {
      // Assume success, failure cases will set this to false and
      // output useful error messages.
      m_bTestResult = true;

      DRNodeInfo nodeInfo = new DRNodeInfo();
      // MADE_UP_ID supplies the node ID. outputVLANDetails and outputNetworkLoginDetails later
      // read the node back from m_db by the ID held in the node model.
      DRNodeID nodeId = new DRNodeID(MADE_UP_ID);
      nodeInfo.setId(nodeId);
      nodeInfo.setName(m_address);
      nodeInfo.setUiData(new DRUiMapItem());
      nodeInfo.setUiMapItems(new Vector());
      nodeInfo.setUnits(new Vector());

      DRMacAddress macAddress = new DRMacAddress();
      macAddress.setValue("08-00-00-00-00-00");
      DRMacAddressInfo macInfo = new DRMacAddressInfo();
      macInfo.setMacAddress(macAddress);
      macInfo.setIf(1);
      Vector macAddresses = new Vector();
      macAddresses.addElement(macInfo);
      nodeInfo.setMacAddresses(macAddresses);

      Vector ipList = new Vector();
      DRIpAddressInfo ipInfo = new DRIpAddressInfo();
      DRIpAddress ipAddress = new DRIpAddress();
      ipAddress.setValue(m_address);
      ipInfo.setIpAddress(ipAddress);
      DRIpAddress netMask = new DRIpAddress();
      netMask.setValue(m_subnetMask);
      // The same mask object serves as both router and device mask. testPollDevices later uses the
      // device mask of the first list entry, which is this one unless the device returns its own
      // address table.
      ipInfo.setRouterNetMask(netMask);
      ipInfo.setDeviceNetMask(netMask);
      ipInfo.setDnsName("fred");
      ipList.addElement(ipInfo);
      nodeInfo.setIpAddresses(ipList);
      nodeInfo.setSysObjectID("1");

      DRMgmtInfo mgmtInfo = new DRMgmtInfo();
      // Bundles the SNMP and HTTP retry and timeout values into the management info, so requests
      // for this node use the command-line values.
      InheritedRetryTimeoutValueForDevices retryTimeout =
         new InheritedRetryTimeoutValueForDevices(
            m_snmpRetries, m_snmpTimeout,
            m_httpRetries, m_httpTimeout,
            true);
      mgmtInfo.setRetryTimeoutValues(retryTimeout);
      mgmtInfo.setSnmpRead(m_readCommunity);
      mgmtInfo.setSnmpWrite(m_writeCommunity);
      mgmtInfo.setHttpUser(m_httpUser);
      mgmtInfo.setHttpPassword(m_httpPassword);
      mgmtInfo.setSysDesc(SYS_DESCR);
      mgmtInfo.setSysName("sysName");
      nodeInfo.setMgmtInfo(mgmtInfo);

      // The node must be in the database before the requests start, because later steps such as
      // outputVLANDetails and outputNetworkLoginDetails read it back from m_db.
      m_db.createMapItem(nodeInfo);
      getDeviceDetails(nodeInfo);
   }

   /**
    * Prints the overall result table and exits the JVM with status 0 on a pass and 1 on a failure.
    * Code after a call to it does not run, so each branch of the step chain ends here.
    */
   private void terminateTesting(boolean bResult)
   {
      outputTableStart(OVERALL_RESULT);
      if (bResult)
      {
         System.out.println("All tests passed OK.");
      }
      else
      {
         System.out.println("One or more tests failed, see above output " +
            "for reason.");
      }
      outputTableEnd();
      // Runtime.exit stops the whole JVM, including any threads the controller framework started
      // in initialise.
      Runtime.getRuntime().exit((bResult) ? 0 : 1);
   }

   /*------- Network Access Events --------*/
   public void handleSnmpEvent(NWSnmpEvent event)
   {
      // Routes by m_state, which the request methods set before each get. A reply arriving in any
      // other state, such as the initial 0, is dropped.
      switch (m_state)
      {
         case GET_DEVICE_DETAILS:
            handleGetDeviceDetailsEvent(event);
            break;

         case GET_MAC_ADDRESSES:
            handleGetMacAddressesEvent(event);
            break;

         case GET_ADDITIONAL_DETAILS:
            handleGetAdditionalDetailsEvent(event);
            break;
      }
   }

   /**
    * Asks in one request for the scalar identity, uptime, ipForwarding and bridge type objects,
    * probes the four candidate MAC tables, and requests the IP address table columns. Because this
    * object is the listener, the reply reaches handleGetDeviceDetailsEvent through handleSnmpEvent
    * on m_systemQueue.
    */
   private void getDeviceDetails(DRNodeInfo nodeInfo)
   {
      // Set before the get so the reply is routed correctly whenever it arrives.
      m_state = GET_DEVICE_DETAILS;
      NWRequest req = new NWRequest(null, nodeInfo);
      req.addAttribute(SYS_OID, 0, DEVICE_INDEX, null, 0);
      req.addAttribute(SYS_DESCR, 0, DEVICE_INDEX, null, 0);
      req.addAttribute(SYS_UP_TIME, 0, DEVICE_INDEX, null, 0);
      req.addAttribute(END_STATION_TABLE, 1, TABLE_INDEX, null, 0);
      req.addAttribute(HOST_EXT_TABLE, 1, TABLE_INDEX, null, 0);
      req.addAttribute(FDB_TABLE, 1, TABLE_INDEX, null, 0);
      req.addAttribute(SWITCH_BRIDGE_TABLE, 1, TABLE_INDEX, null, 0);
      req.addAttribute(IP_FORWARDING, 0, DEVICE_INDEX, null, 0);
      req.addAttribute(BRIDGE_TYPE, 0, DEVICE_INDEX, null, 0);
      req.addAttribute(IP_ADDR, -1, TABLE_INDEX, null, 0);
      req.addAttribute(IP_NET_MASK, -1, TABLE_INDEX, null, 0);
      req.addAttribute(IP_IF_INDEX, -1, TABLE_INDEX, null, 0);

      m_nw.get(null, this, m_systemQueue, req, null);
   }

   /**
    * On a good reply, copies sysDescr, sysObjectID and uptime into the node, sets capability bits
    * from ipForwarding and bridge type, rebuilds the IP list and picks the MAC table. The header
    * prints either way. The method then continues to the MAC dump or straight to the node model
    * fetch.
    */
   private void handleGetDeviceDetailsEvent(NWSnmpEvent event)
   {
      // Cleared first so a failed request leaves no table chosen, which sends control down the
      // no-table branch at the end.
      m_attribute = null;
      NWRequest req = event.getRequest();
      DRNodeInfo nodeInfo = req.getNodeInfo();

      if (!req.getRequestIsInError())
      {
         NWValueInfo valInfo = new NWValueInfo();
         req.getValue(SYS_DESCR, 0, DEVICE_INDEX, valInfo);
         m_sysDescr = valInfo.getValue();
         req.getValue(SYS_OID, 0, DEVICE_INDEX, valInfo);
         m_sysOid = valInfo.getValue();
         m_rawSysOid = valInfo.getRawValue().toString();
         // The raw form, not the formatted one, is stored as the node's sysObjectID, and the node
         // model factory later receives this node.
         nodeInfo.setSysObjectID(m_rawSysOid);
         // formatMibText trims the text and replaces non-printable characters. When the value is
         // missing, the empty string is used, which the next step turns into -1.
         String sysUpTime = req.getValue(SYS_UP_TIME, 0, DEVICE_INDEX, valInfo) ?
            formatMibText(valInfo.getValue()) : "";

         //
         // Calculate what the uptime corresponds to in terms of a date and time.
         // The uptime is the elapsed time in hundredths of a second since the agent
         // was rebooted. So given the current time we calculate the date the agent
         // last rebooted when sysUpTime was 0.
         long hundredthSecondsUpTime = (sysUpTime.length() == 0) ? -1 : Long.parseLong(sysUpTime);
         // Worked example: a sysUpTime of 360000 hundredths gives 3600000 ms, so the reboot time
         // is one hour before now. A missing value gives -1, which becomes negative here but is
         // caught by the check below and replaced by DRMgmtInfo.DEFAULT_DATE.
         long millisecondsUpTime = hundredthSecondsUpTime * 10;
         long currentTime = System.currentTimeMillis();
         long lastRebootTime = currentTime - millisecondsUpTime;
         Date upSince = (hundredthSecondsUpTime < 0) ? DRMgmtInfo.DEFAULT_DATE : new Date(lastRebootTime);

         DRMgmtInfo mgmtInfo = nodeInfo.getMgmtInfo();
         mgmtInfo.setSysDesc(m_sysDescr);
         mgmtInfo.setSysUpTime(upSince);

         //
         // If we successfully got ipForwarding and it is enabled then
         // update the node's capabilities.
         if (req.getValue(IP_FORWARDING, 0,
               DEVICE_INDEX, valInfo))
         {
            NWInteger intVal = (NWInteger) valInfo.getRawValue();
            // Only the value FORWARDING sets the capability bit. The OR keeps any bits already set
            // on the node.
            if (intVal != null && intVal.getInt() == FORWARDING)
            {
               nodeInfo.setCapabilities(nodeInfo.getCapabilities() | 8);
            }
         }

         String index = "";
         NWValueInfo ipAddrValue = new NWValueInfo();
         NWValueInfo ipNetMaskValue = new NWValueInfo();
         NWValueInfo ipIfIndexValue = new NWValueInfo();
         Vector ipAddresses = new Vector();
         // The address from the command line, kept so the read below can put the matching device
         // entry first in the new list.
         DRIpAddress specifiedIPAddr = nodeInfo.getIpAddressAt(0);
         // Each pass advances index to the row just returned, and the same index then reads the
         // netmask and ifIndex columns of that row.
         while (req.nextGoodValue(IP_ADDR, 0, index, ipAddrValue))
         {
            index = ipAddrValue.getIndex();
            DRIpAddressInfo ipAddrInfo = new DRIpAddressInfo();
            String addrStr = ipAddrValue.getValue();

            //
            // The specified IP address should be the first one in the ip address list.
            DRIpAddress newIPAddr = new DRIpAddress();
            newIPAddr.setValue(addrStr);
            // Putting the matching entry at position 0 matters because testPollDevices builds its
            // broadcast address from element 0. With device rows A, B, C where B matches, the list
            // ends as B, A, C.
            if (newIPAddr.equals(specifiedIPAddr))
            {
               ipAddresses.insertElementAt(ipAddrInfo, 0);
            }
            else
            {
               ipAddresses.add(ipAddrInfo);
            }

            // The info object is already in the vector, so fields set after insertion still update
            // the listed entry.
            ipAddrInfo.setIpAddress(newIPAddr);

            if (req.getValue(IP_NET_MASK, 0, index, ipNetMaskValue))
            {
               String netMaskStr = ipNetMaskValue.getValue();
               DRIpAddress netMask = new DRIpAddress();
               netMask.setValue(netMaskStr);
               ipAddrInfo.setDeviceNetMask(netMask);
            }

            if (req.getValue(IP_IF_INDEX, 0, index, ipIfIndexValue))
            {
               // The ifIndex column is read as an NWInteger raw value and stored as the entry's
               // interface number.
               int ifIndex = ((NWInteger)ipIfIndexValue.getRawValue()).getInt();
               ipAddrInfo.setIf(ifIndex);
            }
         }
         // If the read found no rows, the single entry built in startTesting with the command-line
         // mask stays in place.
         if (!ipAddresses.isEmpty())
         {
            nodeInfo.setIpAddresses(ipAddresses);
         }


         //
         // If the agent is a bridge (and the bridging mib implemented) then
         // update the nodes capabilities.
         if (req.getValue(BRIDGE_TYPE, 0,
            DEVICE_INDEX, valInfo))
         {
            // Any non-null bridge type sets the capability bit; the value itself is not examined.
            if (valInfo.getRawValue() != null)
            {
               nodeInfo.setCapabilities(nodeInfo.getCapabilities() | 0x10);
            }
         }

         //
         // Read enough information so that we can choose which MAC read to do next.
         // We just base this on the MIB objects we actually got a valid response to.
         index = TABLE_INDEX;
         // Tables are tried in a fixed order of preference: HOST_EXT, FDB, END_STATION, then
         // SWITCH_BRIDGE. The first that yields a good row wins, even if a later table also
         // answered.
         if (req.nextGoodValue(HOST_EXT_TABLE, 0, index, valInfo))
         {
            m_attribute = HOST_EXT_TABLE;
         }
         else if (req.nextGoodValue(FDB_TABLE, 0, index, valInfo))
         {
            m_attribute = FDB_TABLE;
         }
         else if (req.nextGoodValue(END_STATION_TABLE, 0, index, valInfo))
         {
            m_attribute = END_STATION_TABLE;
         }
         else if (req.nextGoodValue(SWITCH_BRIDGE_TABLE, 0, index, valInfo))
         {
            m_attribute = SWITCH_BRIDGE_TABLE;
         }
      }

      //
      // Display some information about the node.
      Date date = new Date();
      // The header prints even when the request failed, in which case the sysObjectID and sysDescr
      // fields show null.
      outputTableStart(HEADER);
      System.out.println("NMTestNode Version Number:  " + NM_TEST_VERSION_NUM);
      System.out.println("Application Version Number: " + APPLICATION_VERSION_NUM);
      System.out.println("IP Address:  " + m_address);
      System.out.println("sysObjectID: " + m_rawSysOid + " (" + m_sysOid + ")");
      System.out.println("sysDescr:    " + m_sysDescr);
      outputTableEnd();
      // Date and uptime vary between runs, so they go in an ignored table rather than the header.
      outputIgnoredTableStart(DATE_TIME);
      System.out.println("Date/Time:   " + date.toString());
      System.out.println("sysUpTime:   " + nodeInfo.getMgmtInfo().getSysUpTime());
      outputIgnoredTableEnd();

      // The MAC dump is skipped both when no table answered and in sizing-only mode. The error
      // below is printed only in the first case, and only when the full test set was requested.
      if (m_attribute != null &&
          !m_bSizingOnly)
      {
         getMacAddresses(nodeInfo);
      }
      else
      {
         if (!m_bSizingOnly)
         {
            String data = "Failed to determine which table to dump in order to " +
                          "obtain the topology test data.";
            // The error is printed but m_bTestResult is left unchanged, so a missing MAC table
            // does not by itself fail the run.
            outputErrorWithData(ERROR + TOPO_WONT_BE_FULLY_TESTED, data);
         }

         //
         // Just go to the NodeModelFactory passing it empty MAC address list and
         // port index list vectors.
         m_indexes = new Vector();
         // Empty vectors let the later stage 1 and stage 2 comparisons run with nothing expected
         // from the device's tables.
         m_macs = new Vector();
         testGetNodeModel(nodeInfo);
      }
   }

   /**
    * Requests the whole chosen table. For the FDB table it adds the FDB port column, and for the
    * switch bridge table the bridge port ifIndex column, because those tables need a port lookup.
    * Then it starts the stopwatch.
    */
   private void getMacAddresses(DRNodeInfo nodeInfo)
   {
      m_state = GET_MAC_ADDRESSES;
      NWRequest req = new NWRequest(null, nodeInfo);
      req.addAttribute(m_attribute, -1, TABLE_INDEX, null, 0);
      if (m_attribute.equals(FDB_TABLE))
      {
         req.addAttribute(FDB_PORT_NUMBER, -1, TABLE_INDEX, null, 0);
      }
      else if (m_attribute.equals(SWITCH_BRIDGE_TABLE))
      {
         req.addAttribute(BRIDGE_PORT_IF_INDEX, -1, TABLE_INDEX, null, 0);
      }
      // Started after the request is built, so only the network round trip and table read are
      // timed.
      m_time = System.currentTimeMillis();
      m_nw.get(null, this, m_systemQueue, req, null);
   }

   /**
    * m_time becomes the elapsed time of the table read alone. The optional second request in
    * getAdditionalDetails is not included, because its handler does not touch m_time.
    */
   private void handleGetMacAddressesEvent(NWSnmpEvent event)
   {
      //
      // Work out how long it took.
      m_time = System.currentTimeMillis() - m_time;

      NWRequest req = event.getRequest();

      if (!req.getRequestIsInError())
      {
         // FDB and switch bridge rows only give a bridge port, so a second request fetches the
         // tables that turn it into an interface description. The other two tables encode the port
         // in the row index, so saveMacDetails runs with no second request and req2 null.
         if (m_attribute.equals(FDB_TABLE) || m_attribute.equals(SWITCH_BRIDGE_TABLE))
         {
            getAdditionalDetails(req);
         }
         else
         {
            saveMacDetails(req, null);
         }
      }
      else
      {
         // A failed table read ends the whole run with a failing status.
         String data = "Failed to get MAC addresses from " + m_attribute + " table.";
         outputErrorWithData(ERROR + MAC_ADDRESS_READ, data);
         terminateTesting(false);
      }
   }

   /**
    * Requests the port-to-ifIndex table (FDB only) and the interface description table. req1 is
    * passed as event data so the handler can pair both replies.
    */
   private void getAdditionalDetails(NWRequest req1)
   {
      m_state = GET_ADDITIONAL_DETAILS;

      NWRequest req2 = new NWRequest(null, req1.getNodeInfo());
      if (m_attribute.equals(FDB_TABLE))
      {
         req2.addAttribute(PORT_IF_INDEX, -1, TABLE_INDEX, null, 0);
      }

      if (m_attribute.equals(FDB_TABLE) || m_attribute.equals(SWITCH_BRIDGE_TABLE))
      {
         req2.addAttribute(IF_DESCR, -1, TABLE_INDEX, null, 0);
      }
      // req1 goes in as the event data, which handleGetAdditionalDetailsEvent casts back to
      // NWRequest.
      m_nw.get(null, this, m_systemQueue, req2, req1);
   }

   /**
    * Recovers the first request from the event data set in getAdditionalDetails. req1 holds the
    * MAC rows and FDB port column, and req2 holds the ifIndex and description tables.
    */
   private void handleGetAdditionalDetailsEvent(NWSnmpEvent event)
   {
      NWRequest req2 = event.getRequest();
      NWRequest req1 = (NWRequest) event.getData();

      if (!req2.getRequestIsInError())
      {
         saveMacDetails(req1, req2);
      }
      else
      {
         outputErrorNoData(ERROR + ADDITIONAL_DETAILS);
         terminateTesting(false);
      }
   }

   /**
    * Reads every row of the chosen table, skips all-zero MACs, and converts each row to a
    * unit.port string by a table-specific rule. A MAC is kept only when a port was found. req2 is
    * read only on the FDB and switch bridge paths. Afterwards it reports the count and timing and
    * hands the node on to testGetNodeModel.
    */
   private void saveMacDetails(NWRequest req1, NWRequest req2)
   {
      // Rebuilt from scratch, so any earlier content of m_macs and m_indexes is discarded.
      m_macs = new Vector();
      m_indexes = new Vector();
      String index = TABLE_INDEX;
      NWValueInfo valInfo = new NWValueInfo();
      while (req1.nextGoodValue(m_attribute, 0, index, valInfo))
      {
         index = valInfo.getIndex();
         String macString = valInfo.getValue();

         //
         // Ignore the 00-00-00-00-00-00 MAC entrys - they don't give us
         // any useful information.
         if (!macString.equals("00-00-00-00-00-00"))
         {
            String portIndex = null;
            // For the end station table, dropping the last index component leaves the port index;
            // for example, row index 2.7.5 gives 2.7.
            if (m_attribute.equals(END_STATION_TABLE))
            {
               //
               // The index this mac was found at is for the port.
               portIndex = index.substring(0, index.lastIndexOf("."));
            } // END - if - attribute equals end station table

            //
            // The index this MAC was found at looks something like:
            // 1.2.0.24.1.12.0.0.128.154.224.28.128.
            // This index is hard to work with so make it look like a port index
            // instead.
            else if (m_attribute.equals(HOST_EXT_TABLE))
            {
               // Drop the last step off the index - host ext index has extra item
               portIndex = index.substring(0, index.lastIndexOf("."));

               // The port will now be the last part of the table index
               String port = portIndex.substring(portIndex.lastIndexOf(".") + 1);

               // Drop the last step off the index - this contains the port here
               portIndex = index.substring(0, portIndex.lastIndexOf("."));

               // The unit/module will now be the last point of the table index
               String unit = portIndex.substring(portIndex.lastIndexOf(".") + 1);

               // Put the unit/module and port together to make the port index
               portIndex = unit + "." + port;
            }
            else if (m_attribute.equals(SWITCH_BRIDGE_TABLE))
            {
               // The second-to-last index component is prefixed with "1." to form the bridge port
               // key, so index 3.4.9 becomes 3.4 and then 1.4. For index 4.9, lastIndexOf finds no
               // dot in 4, so the whole of 4 is used, again giving 1.4.
               String bridgePortIndex = index.substring(0, index.lastIndexOf("."));
               bridgePortIndex = "1." + bridgePortIndex.substring(bridgePortIndex.lastIndexOf(".") + 1);
               // valInfo is reused: after this call it holds the ifIndex, and after the next one
               // it holds the description text.
               if (req1.getValue(BRIDGE_PORT_IF_INDEX,
                  0,
                  bridgePortIndex, valInfo))
               {
                  String ifIndex = valInfo.getValue();
                  if (req2.getValue(IF_DESCR,
                     0,
                     ifIndex, valInfo))
                  {
                     // Unit defaults to 1 for descriptions that name only a port.
                     String unit = "1";
                     String port = null;
                     String ifDescr = valInfo.getValue();
                     StringTokenizer tokenizer = new StringTokenizer(ifDescr);
                     // The loop runs only while at least two tokens remain, so every keyword is
                     // followed by its value. For example, "Unit 2, Port 5" gives unit "2," and
                     // port "5", and the trailing comma is stripped below to make 2.5. Without a
                     // port keyword, portIndex stays null and the MAC is dropped.
                     while (tokenizer.countTokens() >= 2)
                     {
                        String token = tokenizer.nextToken();
                        if (token.equalsIgnoreCase("unit") ||
                            token.equalsIgnoreCase("module"))
                        {
                           unit = tokenizer.nextToken();
                        }
                        else if (token.equalsIgnoreCase("port"))
                        {
                           port = tokenizer.nextToken();
                        }
                     } // END - while - have two or more tokens left
                     if (port != null)
                     {
                        // Allow for trailing commas on unit number
                        if (unit.endsWith(","))
                        {
                           unit = unit.substring(0, unit.length() - 1);
                        }
                        portIndex = unit + "." + port;
                     }
                  }
               }
            } // END - if - looking at switch bridge table
            else // FDB table
            {
               //
               // If we got the dot1dTpFdbPort value for this address then we
               // have enough information to get the port.
               // Do this by first getting the dot1dBasePortIfIndex value for this
               // port and then the ifDescr value for this ifIndex.
               if (req1.getValue(FDB_PORT_NUMBER,
                  0,
                  index, valInfo))
               {
                  String fdbPortnumber = valInfo.getValue();

                  // A bridge port of 0 is skipped, which leaves the MAC without a port and so
                  // drops it.
                  if (!fdbPortnumber.equals("0") &&
                      req2.getValue(PORT_IF_INDEX,
                        0,
                        fdbPortnumber, valInfo))
                  {
                     String ifIndex = valInfo.getValue();
                     if (req2.getValue(IF_DESCR,
                        0,
                        ifIndex, valInfo))
                     {
                        String unit = "1";
                        String port = null;
                        String ifDescr = valInfo.getValue();
                        StringTokenizer tokenizer = new StringTokenizer(ifDescr);
                        while (tokenizer.countTokens() >= 2)
                        {
                           String token = tokenizer.nextToken();
                           if (token.equalsIgnoreCase("unit") ||
                               token.equalsIgnoreCase("module"))
                           {
                              unit = tokenizer.nextToken();
                           }
                           else if (token.equalsIgnoreCase("port"))
                           {
                              // Unlike the switch bridge path, the FDB path strips one leading
                              // zero, so "Port 05" gives 5. It also accepts a "link" keyword
                              // followed by the port.
                              port = tokenizer.nextToken();

                              // Strip a leading zero from the port number.
                              if (port.charAt(0) == '0')
                              {
                                 port = port.substring(1);
                              }
                           }
                           else if (token.equalsIgnoreCase("link"))
                           {
                              port = tokenizer.nextToken();
                           }
                        } // END - while - have two or more tokens left
                        if (port != null)
                        {
                           // Allow for trailing commas on unit number
                           if (unit.endsWith(","))
                           {
                              unit = unit.substring(0, unit.length() - 1);
                           }
                           portIndex = unit + "." + port;
                        }
                     } // END - if - got ifDescr entry
                  }
               }
            } // END - if - dot1dTpFdbPort entry was got

            //
            // This index was found at should now be for the port the MAC address
            // was found on.
            // This assumes that the first index is the unit number and the second
            // number is the port number.
            if (portIndex != null)
            {
               // Only MACs with a resolved port are kept, so both vectors always grow together and
               // stay the same length.
               m_macs.addElement(macString);
               m_indexes.addElement(portIndex);
            }
         } // END - if - this is not 00-00-00-00-00-00
      } // END - while - have MAC address to check

      //
      // Output how many MACs were read and how long it took in seconds.
      outputTableStart(MAC_RETRIEVAL);
      // An empty result fails the test but does not stop it, so the later stages then run with
      // nothing expected.
      if (m_macs.size() == 0)
      {
         System.out.println("Error failed to get one or more MAC addresses.");
         m_bTestResult = false;
      }
      else
      {
         System.out.println("Read " + m_macs.size() + " MAC addresses from the " + m_attribute + "table");
      }
      outputTableEnd();

      outputIgnoredTableStart(READ_MAC_ADDITIONAL_INFO);
      System.out.println("From: " + m_attribute + " table");
      // m_time was turned into elapsed milliseconds in handleGetMacAddressesEvent, before any
      // second request was sent.
      System.out.println(TIME + m_time / 1000.0f + " seconds.");
      outputIgnoredTableEnd();

      // req1 carries the node info that every request in this MAC read was built from.
      testGetNodeModel(req1.getNodeInfo());
   }

   /*------- Node Model Factory Test  --------*/
   private void testGetNodeModel(DRNodeInfo nodeInfo)
   {
      // The factory is looked up by class name and replies to handleGetNodeModelEvent on
      // m_systemQueue. The stopwatch covers the whole model build, which is reported as the sizing
      // time.
      NMNodeModelFactoryInterface nmf = (NMNodeModelFactoryInterface) m_cf.getComponent(
         "com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactory", false);
      m_time = System.currentTimeMillis();
      nmf.getNodeModel(this, null, m_systemQueue, m_db, nodeInfo, true);
   }

   /**
    * On success, stores the model and prints all the sizing tables, then either ends the run in
    * sizing-only mode or starts the port group and stage 1 chain. On failure it ends the run,
    * since every later step needs the model.
    */
   public void handleGetNodeModelEvent(NMGetNodeModelEvent event)
   {
      //
      // Work out how long it took.
      m_time = System.currentTimeMillis() - m_time;

      if (event.getNodeModelState() == NMModel.NO_ERROR)
      {
         m_nodeModel = event.getNodeModel();
         
         //
         // Output information for the sizing test.
         NMSizingInterface sizingIf = (NMSizingInterface) m_nodeModel.getInterface(
            "com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface", "*");
         outputSizingDetails(sizingIf);
         outputIgnoredTableStart(SIZING_ADDITIONAL_INFO);
         System.out.println(TIME + m_time / 1000.0f + " seconds.");
         outputIgnoredTableEnd();

         //
         // Now get the port groups for this node.
         if (m_bSizingOnly)
         {
            // In sizing-only mode no earlier step clears the pass flag, so the run ends with a
            // pass here.
            terminateTesting(true);
         }
         else
         {
            testGetPortGroups();
         }
      }
      else
      {
         outputErrorNoData(ERROR + NODE_MODEL_FAILURE);
         terminateTesting(false);
      }
   }



   /*------- Stage 1 Port Group Test --------*/
   private void testGetPortGroups()
   {
      // The stopwatch starts here and is not restarted by testGetPortConnectionDetails. So the
      // stage 1 time printed later covers both the port group lookup and the connection details
      // request.
      NMStage1TopologyInterface topIf = (NMStage1TopologyInterface) m_nodeModel.getInterface(
         "com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyInterface", "*");

      //
      // Use a fixed subnet address for the port group lookup.
      DRIpAddress subnetAddr1 = new DRIpAddress();
      subnetAddr1.setValue("203.0.113.0");
      Vector subnetVect = new Vector();
      subnetVect.addElement(subnetAddr1);
      m_time = System.currentTimeMillis();
      topIf.getPortGroups(subnetVect, this, null, m_systemQueue);
   }

   /**
    * Stores the groups without checking for errors and moves straight on to stage 1. The same
    * groups are reused by the stage 2 request.
    */
   public void handleGetPortGroupsEvent(NMGetPortGroupsEvent event)
   {
      //
      // Store the results for later.
      m_portGroups = event.getPortGroups();
      testGetPortConnectionDetails();
   }

   /*------- Stage 1 Test --------*/
   private void testGetPortConnectionDetails()
   {
      NMStage1TopologyInterface topIf = (NMStage1TopologyInterface) m_nodeModel.getInterface(
         "com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyInterface", "*");
      // Must run before the request, because it fills m_connectedPorts, which checkStage1Results
      // reads through isActivePort when the reply arrives.
      outputConnectedPorts(topIf);
      topIf.getPortConnectionDetails(m_portGroups, this, null, false, m_systemQueue);
   }

   /**
    * m_time becomes the time from testGetPortGroups until this reply.
    */
   public void handleGetPortConnectionDetailsEvent(NMGetPortConnectionDetailsEvent event)
   {
      //
      // Work out how long that took.
      m_time = System.currentTimeMillis() - m_time;

      // Either outcome continues to the remote poll; a stage 1 error only clears the pass flag.
      if (event.getResult() == NMGetPortConnectionDetailsEvent.NO_ERROR)
      {
         checkStage1Results(event.getPortList(), event.getMacList());
         outputIgnoredTableStart(STAGE_1_ADDITIONAL_INFO);
         System.out.println(TIME + (m_time / 1000.0f) + " seconds.");
         outputIgnoredTableEnd();
      }
      else
      {
         outputErrorNoData(ERROR + STAGE_1_TOPOLOGY_FAILURE);
         m_bTestResult = false;
      }

      testPollDevices();
   }

   /*------- Remote Poll Test --------*/
   private void testPollDevices()
   {
      //
      // Build the subnet broadcast IP address and poll it.
      DRSubnetInfo subnetInfo = new DRSubnetInfo();
      // Element 0 is the command-line address when the device reported it, because
      // handleGetDeviceDetailsEvent put that entry first.
      DRIpAddressInfo ipInfo = (DRIpAddressInfo)
         m_nodeModel.getNodeInfo().getIpAddresses().elementAt(0);
      DRIpAddress deviceIp = ipInfo.getIpAddress();
      DRIpAddress subnetMask = ipInfo.getDeviceNetMask();
      DRIpAddress networkAddress = new DRIpAddress();
      long[] longIp = deviceIp.getLongArray();
      long[] longSubnetMask = subnetMask.getLongArray();
      long[] longNetworkIp = new long[4];
      // ANDs each address part with the matching mask part to get the network address; for
      // example, a part of 37 under a mask part of 240 gives 32. If the address does not have four
      // parts, the loop does not run and the network address keeps its initial zeros.
      for (int i = 0; i < 4 && longIp.length == 4; i++)
      {
         longNetworkIp[i] = longIp[i] & longSubnetMask[i];
      }
      networkAddress.setValue(longNetworkIp);
      subnetInfo.setIpAddress(networkAddress);
      subnetInfo.setSubnetMask(subnetMask);
      // DRSubnetInfo derives the broadcast address from the network address and mask, and this
      // single address is the only target polled.
      DRIpAddress broadcastIp = subnetInfo.getBroadcastIpAddress();
      DRIpAddress[] addressList = new DRIpAddress[1];
      addressList[0] = broadcastIp;

      NMRemotePollInterface remPollIf = (NMRemotePollInterface) m_nodeModel.getInterface(
         "com.calvavex.wsd.tns.server.nodemodel.NMRemotePollInterface", "*");
      m_time = System.currentTimeMillis();
      remPollIf.pollDevices(addressList, this, null, m_systemQueue);
   }

   /**
    * A failed poll prints a warning that includes the write community in use and clears the pass
    * flag. Both outcomes continue to the trap destination test.
    */
   public void handlePollDevicesEvent(NMPollDevicesEvent event)
   {
      //
      // Work out how long that took.
      m_time = System.currentTimeMillis() - m_time;

      // Index 0 is the only address, since testPollDevices sent a one-element list.
      DRIpAddress pingAddress = event.getAddressList()[0];
      if (event.getResult() == NMPollDevicesEvent.NO_ERROR)
      {
         checkRemotePollResults(event.getAddressList(), event.getResultList());
         outputIgnoredTableStart(REMOTE_POLL_ADDITIONAL_INFO);
         System.out.println("Polling: " + pingAddress);
         System.out.println(TIME + m_time / 1000.0f + " seconds.");
         outputIgnoredTableEnd();
      }
      else
      {
         String data =
            "The remote poll failed whilst trying to ping " + pingAddress + "\n" +
            "Please check that the specified write community " +
            "string is valid: " + m_nodeModel.getNodeInfo().getMgmtInfo().getSnmpWrite() + "\n" +
            "If it is, then the device might not support broadcast IP Pings. This could\n" +
            "affect the 3NS topology process. Please report this immediately.\n";
         outputErrorWithData(WARNING + REMOTE_POLL, data);
         m_bTestResult = false;
      }

      testSetTrapDestination();
   }

   /*------- Trap Destination Set/Clear Test --------*/
   private void testSetTrapDestination()
   {
      // Uses an anonymous handler rather than this object because set and clear report through the
      // same event interface, so each handler knows which operation it followed. The set handler
      // starts the clear, so the two always run in that order.
      NMTrapDestinationInterface trapDestIf = (NMTrapDestinationInterface) m_nodeModel.getInterface(
         "com.calvavex.wsd.tns.server.nodemodel.NMTrapDestinationInterface", "*");
      m_time = System.currentTimeMillis();
      trapDestIf.setTrapDestination(
         new NMTrapDestinationEventInterface()
         {
            public void handleTrapDestinationEvent(NMTrapDestinationEvent event)
            {
               //
               // Work out how long that took.
               m_time = System.currentTimeMillis() - m_time;

               boolean setSuccess = false;
               outputTableStart(SET_TRAP_DEST);
               if (event.getResult() == NMTrapDestinationEventInterface.NO_ERROR)
               {
                  System.out.println("Successfully set the trap destination");
                  setSuccess = true;
               }
               else
               {
                  System.out.println("Failed to set trap destination.");
                  m_bTestResult = false;
               }
               outputTableEnd();

               //
               // Now output some additional information about how long it
               // took, only if the set succeeded.
               if (setSuccess)
               {
                  outputIgnoredTableStart(SET_TRAP_DEST_ADDITIONAL_INFO);
                  System.out.println(TIME + m_time / 1000.0f + " seconds.");
                  outputIgnoredTableEnd();
               }

               // Runs whether or not the set succeeded.
               testClearTrapDestination();
            }
         },
         null,
         m_systemQueue);
   }

   /**
    * Mirrors the set test. Its handler leads on to stage 2 whatever the clear result.
    */
   private void testClearTrapDestination()
   {
      NMTrapDestinationInterface trapDestIf = (NMTrapDestinationInterface) m_nodeModel.getInterface(
         "com.calvavex.wsd.tns.server.nodemodel.NMTrapDestinationInterface", "*");
      m_time = System.currentTimeMillis();
      trapDestIf.clearTrapDestination(
         new NMTrapDestinationEventInterface()
         {
            public void handleTrapDestinationEvent(NMTrapDestinationEvent event)
            {
               //
               // Work out how long that took.
               m_time = System.currentTimeMillis() - m_time;

               boolean clearSuccess = false;
               outputTableStart(CLEAR_TRAP_DEST);
               if (event.getResult() == NMTrapDestinationEventInterface.NO_ERROR)
               {
                  System.out.println("Successfully cleared the trap destination");
                  clearSuccess = true;
               }
               else
               {
                  System.out.println("Failed to clear trap destination.");
                  m_bTestResult = false;
               }
               outputTableEnd();

               //
               // Now output some additional information about how long it
               // took, only if the clear succeeded.
               if (clearSuccess)
               {
                  outputIgnoredTableStart(CLEAR_TRAP_DEST_ADDITIONAL_INFO);
                  System.out.println(TIME + m_time / 1000.0f + " seconds.");
                  outputIgnoredTableEnd();
               }

               testGetMacsOnPorts();
            }
         },
         null,
         m_systemQueue);
   }

   /*------- Stage 2 Test --------*/
   private void testGetMacsOnPorts()
   {
      // Converts the MAC strings read from the device into a sorted list of DRMacAddress for the
      // stage 2 request. m_macs itself is not changed here.
      DRSortedList macList = new DRSortedList();
      for (int i = 0; i < m_macs.size(); i++)
      {
         DRMacAddress macAddress = new DRMacAddress();
         macAddress.setValue((String) m_macs.elementAt(i));
         macList.addElement(macAddress);
      }

      NMStage2TopologyInterface topIf = (NMStage2TopologyInterface) m_nodeModel.getInterface(
         "com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyInterface", "*");
      m_time = System.currentTimeMillis();
      // Passes the stage 1 port groups, the sizing port list m_ports and the device's MACs. The
      // reply goes to handleGetMacsOnPortsEvent.
      topIf.getMACsOnPorts(m_portGroups, m_ports, macList, this, null, false, m_systemQueue);
   }

   public void handleGetMacsOnPortsEvent(NMGetMacsOnPortsEvent event)
   {
      //
      // Work out how long that took.
      m_time = System.currentTimeMillis() - m_time;

      if (event.getResult() == NMGetMacsOnPortsEvent.NO_ERROR)
      {
         checkStage2Results(event.getPortMacList());
         outputIgnoredTableStart(STAGE_2_ADDITIONAL_INFO);
         System.out.println(TIME + (m_time / 1000.0f) + " seconds.");
         outputIgnoredTableEnd();
      }
      else
      {
         outputErrorNoData(ERROR + STAGE_2_TOPOLOGY_FAILURE);
         m_bTestResult = false;
      }
      // Continues to the webcache checks whatever the stage 2 result.
      testWebcache();
   }

   /*--------------------------------------------------
    *----------------WEBCACHE TESTS--------------------
    --------------------------------------------------*/
   
   public void testWebcache()
   {
      // Asks for the webcache interface with different arguments from the other lookups, and
      // treats a null result as a device that is not a webcache, going straight to the layer 4
      // test. When the interface exists, the table opened here is closed by whichever later branch
      // finishes the webcache checks.
      NMWebcacheInterface wcIf =
         (NMWebcacheInterface)m_nodeModel.getInterface(
            "com.calvavex.wsd.tns.server.nodemodel.NMWebcacheInterface", "1", false);
      
      outputTableStart(WEBCACHE_INFORMATION);
      
      if (wcIf != null) {
         // The reply arrives at handleWebcacheEvent in the STATE_CACHE_MODE_GET state.
         wcIf.getCachingMode(this, null, m_systemQueue);
      } else {
         System.out.println("Unable to retrieve NMWebcacheInterface - device not a Webcache");
         outputTableEnd();
         testLayer4Redirection();
      }
   }
   
   /**
    * Steps through three gets in a fixed order: caching mode, restart traffic server setting, then
    * default gateway. Each state prints its value and requests the next, fetching the interface
    * again each time. A failed get only clears the pass flag, and the chain still moves on. The
    * table opened in testWebcache is closed on the gateway step or when the interface cannot be
    * fetched; both continue to testLayer4Redirection. Other states are ignored.
    */
   public void handleWebcacheEvent(NMWebcacheEvent event)
   {
      NMWebcacheInterface wcIf = null;
      switch (event.getState())
      {
         // Caching mode retrieved
         case NMWebcacheEvent.STATE_CACHE_MODE_GET:
            if (event.getResult() == NMWebcacheEvent.RESULT_ERROR) {
               System.out.println("Error: The cache mode get failed.");
               m_bTestResult = false;
            } else {
               if (event.getCacheMode() == NMWebcacheEvent.TRANSPARENT_MODE) {
                  System.out.println("Cache mode = transparentMode(2)");
               } else if (event.getCacheMode() == NMWebcacheEvent.PROXY_MODE) {
                  System.out.println("Cache mode =  proxyMode(1)");
               } else if (event.getCacheMode() == NMWebcacheEvent.INLINE_MODE) {
                  System.out.println("Cache mode - transparentInlineMode(3)");
               } else {
                  // Any mode value outside the three known ones counts as a failure.
                  System.out.println("Error: Unknown caching mode");
                  m_bTestResult = false;
               }
            }
            wcIf = (NMWebcacheInterface)m_nodeModel.getInterface(
               "com.calvavex.wsd.tns.server.nodemodel.NMWebcacheInterface", "1", false);
            if (wcIf != null) {
               wcIf.getRestartTrafficServer(this, null, m_systemQueue);
            } else {
               System.out.println("Error: Unable to retrieve NMWebcacheInterface");
               m_bTestResult = false;
               outputTableEnd();
               testLayer4Redirection();
            }
            break;
            
         // Restart traffic server setting retrieved
         case NMWebcacheEvent.STATE_RESTART_TRAFFIC_SERVER_GET:
            if (event.getResult() == NMWebcacheEvent.RESULT_ERROR) {
               System.out.println("Error: The restart traffic server get failed");
               m_bTestResult = false;
            } else {
               if (event.getRestartTrafficServer() == NMWebcacheEvent.NO_ACTION) {
                  System.out.println("Restart traffic server = noAction(1)");
               } else if (event.getRestartTrafficServer() == NMWebcacheEvent.RESTART) {
                  System.out.println("Restart traffic server =  restart(2)");
               } else {
                  // As with the cache mode, a setting other than the two known values fails the
                  // test.
                  System.out.println("Error: unknown restart traffic server mode");
                  m_bTestResult = false;
               }
            }
            wcIf = (NMWebcacheInterface)m_nodeModel.getInterface(
               "com.calvavex.wsd.tns.server.nodemodel.NMWebcacheInterface", "1", false);
            if (wcIf != null) {
               wcIf.getDefaultGateway(this, null, m_systemQueue);
            } else {
               System.out.println("Error: Unable to retrieve NMWebcacheInterface");
               m_bTestResult = false;
               outputTableEnd();
               testLayer4Redirection();
            }
            break;
            
         // Default gateway retrieved
         case NMWebcacheEvent.STATE_CACHE_DEFAULT_GATEWAY_GET:
            if (event.getResult() == NMWebcacheEvent.RESULT_ERROR) {
               System.out.println("Error: The default gateway get failed");
               m_bTestResult = false;
            } else {
               DRIpAddress defaultGway = event.getDefaultGateway();
               // A null gateway on a successful get is reported but not counted as a failure.
               if (defaultGway == null) {
                  System.out.println("No value contained in default gateway object");
               } else {
                  System.out.println("Default gateway = " + defaultGway.toString());
               }
            }
            outputTableEnd();
            testLayer4Redirection();               
            break;
            
         default:
            break;
      }  
   }   
   
   /*----------------------------------------------------------------
    *----------------LAYER4 SWITCH REDIRECTION TEST -----------------
    --------------------------------------------------------------- */
   
   public void testLayer4Redirection()
   {
      // A null interface means the device has no layer 4 support, and the run then ends with the
      // current pass flag. Otherwise handleLayer4RedirectEvent ends it after printing the status.
      NMLayer4RedirectInterface layer4 =
         (NMLayer4RedirectInterface)m_nodeModel.getInterface(
            "com.calvavex.wsd.tns.server.nodemodel.NMLayer4RedirectInterface", "*");
      
      outputTableStart(LAYER_4_REDIRECT_INFORMATION);
      if (layer4 != null) {
         layer4.getLayer4RedirectStatus(m_redirectWebcache, this, null, m_systemQueue);
      } else {
         System.out.println("Unable to retrieve NMLayer4RedirectInterface - device not a Layer 4 Capable Device");
         outputTableEnd();
         terminateTesting(m_bTestResult);
      }
   }
   
   /**
    * Prints the free cache entry count and maps the redirect status for m_redirectWebcache to a
    * label. -2 is reported as not redirecting to that address, 1 to 6 get their named states, and
    * any other value fails the test. The status state closes the table and ends the run.
    */
   public void handleLayer4RedirectEvent(NMLayer4RedirectEvent event)
   {
      switch (event.getState())
      {
         // Redirect status retrieved
         case NMLayer4RedirectEvent.STATE_CACHE_REDIRECT_STATUS_GET:
            System.out.println("The number of free cache entries = " + event.getFreeCacheEntries());
            if (event.getCacheRedirectStatus() == -2) {
               System.out.println("Device is not redirecting to Webcache with IP address of " + m_redirectWebcache);
            } else if (event.getCacheRedirectStatus() == 1) {
               System.out.println("Device redirection status to " + m_redirectWebcache + " = " + "disabledNotRedirecting" + "(" + 1 + ")");
            } else if (event.getCacheRedirectStatus() == 6) {
               System.out.println("Device redirection status to " + m_redirectWebcache + " = " + "enabledRedirecting" + "(" + 6 + ")");
            } else if (event.getCacheRedirectStatus() == 2) {
               System.out.println("Device redirection status to " + m_redirectWebcache + " = " + "enabledNoHealthChecker" + "(" + 2 + ")");
            } else if  (event.getCacheRedirectStatus() == 3) {
               System.out.println("Device redirection status to " + m_redirectWebcache + " = " + "enabledHealthChecking" + "(" + 3 + ")");
            } else if (event.getCacheRedirectStatus() == 4) {
               System.out.println("Device redirection status to " + m_redirectWebcache + " = " + "enabledHealthCheckOKNotRedirecting" + "(" + 4 + ")");
            } else if (event.getCacheRedirectStatus() == 5) {
               System.out.println("Device redirection status to " + m_redirectWebcache + " = " + "enabledHealthCheckFailed" + "(" + 5 + ")");
            } else {
               System.out.println("Error: Unable to determine device redirection status to " + m_redirectWebcache);
               m_bTestResult = false;
            }
            
            outputTableEnd();
            terminateTesting(m_bTestResult);
            break;
            
         default:
            break;
      }
   }
   
   /*--------------------------------------------------
    *----------------OUTPUTTING FUNCTIONS--------------------
    --------------------------------------------------*/
   private void outputSizingDetails(NMSizingInterface sizingIf)
   {
      // Prints the tables in this order. m_ports must be assigned before
      // outputStandardPortDetails, outputPortPoEDetails, outputNetworkLoginDetails and
      // outputPortAutoNegotiationDetails run, because all of them read it. It stays in use for
      // stage 2 afterwards.
      outputSizingElements(sizingIf);
      outputMultiSegmentsInuse(sizingIf);
      outputAddressAgingTimeout(sizingIf);
      outputAgentVersionSupported(sizingIf);
      outputMaxVLANS(sizingIf);
      outputUnsupportedAgentVersions(sizingIf);
      outputUnknownAgentVersions(sizingIf);
      outputUnitInfos(sizingIf);
      m_ports = sizingIf.getAllPortsInfo();
      outputStandardPortDetails();
      outputPortPoEDetails(m_ports);
      outputVLANDetails();
      outputNetworkLoginDetails();
      outputPortAutoNegotiationDetails(m_ports);
   }

   /**
    * One line per non-null port, padded into fixed columns: unit to column 6, port to 15,
    * negotiation state to 40, duplex to 70, then the speed. A null or empty array prints
    * NOTHING_TO_REPORT instead.
    */
   private void outputPortAutoNegotiationDetails(DRPortInfo[] portsInfo)
   {
      outputTableStart(AUTONEGOTIATION_DETAILS);
      System.out.println("Unit  Port  Autonegotiation Status   Max Duplex Capabilities    Max Speed Capabilities");
      System.out.println("----  ----  -----------------------  -----------------------    -----------------------");

      if (portsInfo != null && portsInfo.length > 0)
      {
         for (int i = 0; i < portsInfo.length; i++)
         {
            DRPortInfo portInfo = portsInfo[i];
            if (portInfo != null)
            {
               String output = "";
               output = output + portInfo.getUnitNum();
               output = padOutput(output, 6);
               output = output + portInfo.getPortNum();
               output = padOutput(output, 15);

               // Output Simple Text: Autonegotiation Status value
               int autoNegStatus = portInfo.getAutoNegState();
               switch(autoNegStatus)
               {
                  case DRPortInfo.AUTO_NEG_DISABLED:
                     output = output + "Disabled";
                     output = padOutput(output, 40);
                     break;
                  case DRPortInfo.AUTO_NEG_ENABLED:
                     output = output + "Enabled";
                     output = padOutput(output, 40);
                     break;
                  default:
                     output = output + "Unsupported";
                     output = padOutput(output, 40);
                     break;
               }

               // Output Simple Text: Duplex Mode value
               int duplex = portInfo.getMaxDuplexCapability();
               // Duplex capability 0 prints Half and 1 prints Full; any other value, for example
               // -1, prints Unknown.
               switch(duplex)
               {
                  case 0:
                     output = output + "Half";
                     output = padOutput(output, 70);
                     break;
                  case 1:
                     output = output + "Full";
                     output = padOutput(output, 70);
                     break;
                  default:
                     output = output + "Unknown";
                     output = padOutput(output, 70);
                     break;
               }

               // Output Simple Text: Link Speed value - uses the DRPortSpeed.formatPortSpeed() method
               // we need to check for -1 before using formatPortSpeed()
               long speed = portInfo.getMaxSpeedCapability();
               // -1 is checked first and printed as Unknown rather than passed to formatPortSpeed.
               if (speed == -1L)
               {
                  output = output + "Unknown";
               }
               else
               {
                  output = output + DRPortSpeed.formatPortSpeed(speed);
               }

               System.out.println(output);
            }
         }
      }
      else
      {
         System.out.println(NOTHING_TO_REPORT);
      }
      outputTableEnd();
   }

   /**
    * Opens the table and relies on outputPortDetails to print the rows and close it.
    */
   private void outputStandardPortDetails()
   {
      outputTableStart(PORT_DETAILS);
      outputPortDetails(m_ports);
   }

   /**
    * Prints each non-null unit with its fields padded to fixed columns. padOutput only adds
    * spaces, so a value longer than its column pushes later fields right rather than being cut.
    */
   private void outputUnitInfos(NMSizingInterface sizingIf)
   {
      outputTableStart(UNIT_DETAILS);
      System.out.println("Unit  Index  Mac Address        SW Version  HW Version  Type                             Base Mac Address  Serial Number     Part Number");
      System.out.println("----  -----  -----------------  ----------  ----------  -------------------------------  ----------------  ----------------  -----------");

      DRUnitInfo[] unitsInfo = sizingIf.getUnitsInfo();
      if (unitsInfo != null && unitsInfo.length > 0)
      {
         for (int i = 0; i < unitsInfo.length; i++)
         {
            DRUnitInfo unitInfo = unitsInfo[i];
            if (unitInfo != null)
            {
               String output = "";
               output = output + unitInfo.getUnitNum();
               output = padOutput(output, 6);
               output = output + unitInfo.getIndex();
               output = padOutput(output, 13);
               output = output + unitInfo.getMacAddress();
               output = padOutput(output, 32);
               output = output + unitInfo.getAgentVersion();
               output = padOutput(output, 44);
               output = output + unitInfo.getHwVersion();
               output = padOutput(output, 56);
               output = output + unitInfo.getType();
               output = padOutput(output, 89);
               output = output + unitInfo.getBaseMacAddress();
               output = padOutput(output, 107);
               output = output + unitInfo.getStackUnitSerialNumber();
               output = padOutput(output, 125);
               output = output + unitInfo.getPartNumber();
               System.out.println(output);
            }
         }
      }
      else
      {
         System.out.println(NOTHING_TO_REPORT);
      }
      outputTableEnd();
   }

   /**
    * Passes -1 to getAgentVersionDetails, which fills unitList and versionList as parallel
    * vectors, so row i pairs a unit with the version string at the same position.
    * outputUnsupportedAgentVersions does the same with 0.
    */
   private void outputUnknownAgentVersions(NMSizingInterface sizingIf)
   {
      outputTableStart(UNKNOWN_AGENT_VERS);
      System.out.println("Unit  SW Version  Supported Version");
      System.out.println("----  ----------  -----------------");
      Vector unitList = new Vector();
      Vector versionList = new Vector();
      sizingIf.getAgentVersionDetails(-1, unitList, versionList);
      if (unitList.size() != 0)
      {
         for (int i = 0; i < unitList.size(); i++)
         {
            DRUnitInfo unitInfo = (DRUnitInfo) unitList.elementAt(i);
            String output = "";
            output = output + unitInfo.getUnitNum();
            output = padOutput(output, 6);
            output = output + unitInfo.getAgentVersion();
            output = padOutput(output, 18);
            output = output + versionList.elementAt(i);
            System.out.println(output);
         }
      }
      else
      {
         System.out.println(NOTHING_TO_REPORT);
      }
      outputTableEnd();
   }

   /**
    * Same layout as outputUnknownAgentVersions, but with the selector 0.
    */
   private void outputUnsupportedAgentVersions(NMSizingInterface sizingIf)
   {
      outputTableStart(UNSUPP_AGENT_VERS);
      System.out.println("Unit  SW Version  Supported Version");
      System.out.println("----  ----------  -----------------");
      Vector unitList = new Vector();
      Vector versionList = new Vector();
      sizingIf.getAgentVersionDetails(0, unitList, versionList);
      if (unitList.size() != 0)
      {
         for (int i = 0; i < unitList.size(); i++)
         {
            DRUnitInfo unitInfo = (DRUnitInfo) unitList.elementAt(i);
            String output = "";
            output = output + unitInfo.getUnitNum();
            output = padOutput(output, 6);
            output = output + unitInfo.getAgentVersion();
            output = padOutput(output, 18);
            output = output + versionList.elementAt(i);
            System.out.println(output);
         }
      }
      else
      {
         System.out.println(NOTHING_TO_REPORT);
      }
      outputTableEnd();
   }

   private void outputMaxVLANS(NMSizingInterface sizingIf)
   {
      outputTableStart(MAX_VLANS);
      System.out.println(sizingIf.getMaximumNumberOfVLANs());
      outputTableEnd();
   }

   /**
    * 0 maps to unsupported and 1 to supported; every other value, for example -1, prints unknown.
    */
   private void outputAgentVersionSupported(NMSizingInterface sizingIf)
   {
      int agentVersionSupported = sizingIf.isAgentVersionSupported();
      String agentVerSupp;
      switch (agentVersionSupported)
      {
         case 0:
            agentVerSupp = "Agent version unsupported";
            break;
            
         case 1:
            agentVerSupp = "Agent version supported";
            break;
            
         default:
            agentVerSupp = "Agent version unknown";
      }
      outputTableStart(AGENT_SUPPORTED);
      System.out.println(agentVerSupp);
      outputTableEnd();
   }

   private void outputAddressAgingTimeout(NMSizingInterface sizingIf)
   {
      outputTableStart(ADDRESS_AGING_TIMEOUT);
      System.out.println(sizingIf.getAddressAgingTimeout());
      outputTableEnd();
   }

   /**
    * Same three-way mapping as the agent version check: 0, 1, and anything else as unknown.
    */
   private void outputMultiSegmentsInuse(NMSizingInterface sizingIf)
   {
      int isMultiSegmentInUse = sizingIf.isMultiSegmentInUse();
      String isMultiSegmentInUseDisplayString;
      switch (isMultiSegmentInUse)
      {
         case 0:
            isMultiSegmentInUseDisplayString = "Multi segment not in use";
            break;
            
         case 1:
            isMultiSegmentInUseDisplayString = "Multi segment in use";
            break;
            
         default:
            isMultiSegmentInUseDisplayString = "Multi segment use unknown";
      }
      outputTableStart(MULTI_SEGMENT_USE);
      System.out.println(isMultiSegmentInUseDisplayString);
      outputTableEnd();
   }

   /**
    * Prints the class name of the sizing implementation. When it is an aggregate, it also prints
    * the class of each sub-interface indented beneath it, showing which implementations the node
    * model combined.
    */
   private void outputSizingElements(NMSizingInterface sizingIf)
   {
      outputTableStart(SIZING_ELEMENT);
      System.out.println("  " + sizingIf.getClass().getName());
      if (sizingIf instanceof NMAggregateElement)
      {
         Enumeration e = ((NMAggregateElement)sizingIf).getSubIfs();
         while (e.hasMoreElements())
         {
            System.out.println("    " + e.nextElement().getClass().getName());
         }
      }
      outputTableEnd();
   }

   /**
    * Fetches the connected ports from the stage 1 interface, stores them in m_connectedPorts for
    * isActivePort, and prints them. outputPortDetails closes the table opened here.
    */
   private void outputConnectedPorts(NMTopologyInterface topologyIf)
   {
      outputTableStart(CONNECTED_PORTS);

      // Store connected ports for later
      m_connectedPorts = topologyIf.getConnectedPorts();

      outputPortDetails(m_connectedPorts);
   }

   /**
    * Prints the column header and one padded line per non-null port, then closes the table its
    * caller opened. Each coded field maps known values to words. A value with no case adds
    * nothing, and padOutput then fills that column with spaces, leaving it blank.
    */
   private void outputPortDetails(DRPortInfo[] portsInfo)
   {
      System.out.println("Unit  Port  Index  ifIndex  ifType  ifSpeed  Media Type      Duplex Mode  Trunk ID  Admin     Link     PVID   Partitioned  Learning  Resilience");
      System.out.println("----  ----  -----  -------  ------  -------  ----------      -----------  --------  -----     ----     ----   -----------  --------  ----------");

      if (portsInfo != null && portsInfo.length > 0)
      {
         for (int i = 0; i < portsInfo.length; i++)
         {
            DRPortInfo portInfo = portsInfo[i];
            if (portInfo != null)
            {
               String output = "";
               output = output + portInfo.getUnitNum();
               output = padOutput(output, 6);
               output = output + portInfo.getPortNum();
               output = padOutput(output, 12);
               output = output + portInfo.getIndex();
               output = padOutput(output, 19);
               output = output + portInfo.getIfIndex();
               output = padOutput(output, 28);
               output = output + portInfo.getIfType();
               output = padOutput(output, 36);
               output = output + portInfo.getEgressSpeed();
               output = padOutput(output, 45);

               // Output Simple Text: Media Type value
               switch (portInfo.getMediaType())
               {
                  case -1:
                     output = output + "unknown";
                     break;
                  case 0:
                     output = output + "ethernet TP";
                     break;
                  case 1:
                     output = output + "ethernet fibre";
                     break;
                  case 2:
                     output = output + "ethernet coax";
                     break;
                  case 3:
                     output = output + "ethernet AUI";
                     break;
                  case 100:
                     output = output + "ATM TP";
                     break;
                  case 101:
                     output = output + "ATM fibre";
                     break;
                  case 102:
                     output = output + "ATM coax";
                     break;
                  case 201:
                     output = output + "FDDI fibre";
                     break;
               }
               // The media codes printed here are -1 for unknown, 0 to 3 for Ethernet, 100 to 102
               // for ATM and 201 for FDDI. Any other code leaves the column blank.
               output = padOutput(output, 61);

               // Output Simple Text: Duplex Mode value
               switch (portInfo.getDuplexMode())
               {
                  case 0:
                     output = output + "half";
                     break;
                  case 1:
                     output = output + "full";
                     break;
                  case 2:
                     output = output + "unknown";
                     break;
               }
               output = padOutput(output, 74);
               output = output + portInfo.getTrunkID();
               output = padOutput(output, 84);

               // Output Simple Text: Admin Status value
               switch (portInfo.getAdminState())
               {
                  case -1:
                     output = output + "unknown";
                     break;
                  case 0:
                     output = output + "disabled";
                     break;
                  case 1:
                     output = output + "enabled";
                     break;
               }
               output = padOutput(output, 94);

               // Output Simple Text: Link Status value
               switch (portInfo.getLinkState())
               {
                  case -1:
                     output = output + "unknown";
                     break;
                  case 0:
                     output = output + "absent";
                     break;
                  case 1:
                     output = output + "present";
                     break;
               }
               output = padOutput(output, 103);
               output = output + portInfo.getPortVLANId();
               output = padOutput(output, 110);

               // Output Simple Text: Partition State value
               switch (portInfo.getPartitionState())
               {
                  case 0:
                     output = output + "no";
                     break;
                  case 1:
                     output = output + "yes";
                     break;
               }
               output = padOutput(output, 123);

               // Output Simple Text: Learning State value
                switch (portInfo.getLearningState())
               {
                  case -1:
                     output = output + "unknown";
                     break;
                  case 0:
                     output = output + "disabled";
                     break;
                  case 1:
                     output = output + "enabled";
                     break;
               }
               output = padOutput(output, 133);

               // Output Simple Text: Resilience Mode value
               switch(portInfo.getResilienceMode())
               {
                  case DRResilienceMode.NOT_ENABLED:
                     output = output + "not enabled";
                     break;
                  case DRResilienceMode.MAIN_PORT_INVALID:
                     output = output + "main invalid";
                     break;
                  case DRResilienceMode.MAIN_PORT_FAILED:
                     output = output + "main failed";
                     break;
                  case DRResilienceMode.MAIN_PORT_OK:
                     output = output + "main OK";
                     break;
                  case DRResilienceMode.MAIN_PORT_ACTIVE:
                     output = output + "main active";
                     break;
                  case DRResilienceMode.STANDBY_PORT_INVALID:
                     output = output + "standby invalid";
                     break;
                  case DRResilienceMode.STANDBY_PORT_FAILED:
                     output = output + "standby failed";
                     break;
                  case DRResilienceMode.STANDBY_PORT_OK:
                     output = output + "standby OK";
                     break;
                  case DRResilienceMode.STANDBY_PORT_ACTIVE:
                     output = output + "standby active";
                     break;
               }

               System.out.println(output);
            }
         }
      }
      else
      {
         System.out.println(NOTHING_TO_REPORT);
      }

      outputTableEnd();
   }

   /**
    * Prints a PoE row for each port that has PoE info. If any non-null port lacks it, a single
    * note that the device does not support PoE follows the rows, so a mixed device shows both the
    * rows and that note.
    */
   private void outputPortPoEDetails(DRPortInfo[] portsInfo)
   {
      // Set to false if any port has no PoE information
      boolean poeSupported = true;

      outputTableStart(POWER_OVER_ETHERNET);
      System.out.println("Unit  Port  Power Mode      Power State            Profile Name  Average Power  Peak Power  Current Power");
      System.out.println("----  ----  ----------      -----------            ------------  -------------  ----------  -------------");
      if (portsInfo != null && portsInfo.length > 0)
      {
         for (int i = 0; i < portsInfo.length; i++)
         {
            DRPortInfo portInfo = portsInfo[i];
            if (portInfo != null)
            {
               // Retrieve DRPoEPortInfo from port
               DRPoEPortInfo poePortInfo = portInfo.getPoePortInfo();

               // Skip POE information if DRPoEPortInfo null
               if (poePortInfo != null)
               {
                  // Initialise output string
                  String output = "";

                  // Output Unit number
                  output = output + portInfo.getUnitNum();
                  output = padOutput(output, 6);

                  // Output Port number
                  output = output + portInfo.getPortNum();
                  output = padOutput(output, 12);

                  // Output Simple Text: PoE Mode value
                  switch (poePortInfo.getMode())
                  {
                     case DRPoEPortInfo.MODE_NOT_GUARANTEED:
                        output = output + "Not Guaranteed";
                        break;
                     case DRPoEPortInfo.MODE_GUARANTEED:
                        output = output + "Guaranteed";
                        break;
                  }
                  output = padOutput(output, 28);

                  // Output Simple Text: PoE State value
                  switch (poePortInfo.getState())
                  {
                     case DRPoEPortInfo.STATE_INACTIVE:
                        output = output + "Inactive";
                        break;
                     case DRPoEPortInfo.STATE_ACTIVE:
                        output = output + "Active";
                        break;
                     case DRPoEPortInfo.STATE_FAULT_DENY_LOW_PRIORITY:
                        output = output + "Deny low priority";
                        break;
                     case DRPoEPortInfo.STATE_FAULT_OVERCURRENT:
                        output = output + "Over current";
                        break;
                     case DRPoEPortInfo.STATE_FAULT_HARDWARE_FAULT:
                        output = output + "Hardware fault";
                        break;
                     case DRPoEPortInfo.STATE_FAULT_INVALID_POWERED_DEVICE:
                        output = output + "Invalid powered device";
                        break;
                  }
                  output = padOutput(output, 51);

                  // Output the profile name if not null, otherwise output "N/A".
                  String profileName = poePortInfo.getProfileName();
                  if (profileName == null)
                  {
                     output = output + "N/A";
                  }
                  else
                  {
                     output = output + profileName;
                  }
                  output = padOutput(output, 65);

                  // Output average power
                  int averagePower = poePortInfo.getAveragePowerUsage();
                  // Integer division by 1000 truncates, so 15400 prints as 15 and anything below
                  // 1000 prints 0.
                  int averagePowerWatts = averagePower / 1000;
                  output = output + Integer.toString(averagePowerWatts);
                  output = padOutput(output, 80);

                  // Output peak power
                  int peakPower = poePortInfo.getPeakPowerUsage();
                  int peakPowerWatts = peakPower / 1000;
                  output = output + Integer.toString(peakPowerWatts);
                  output = padOutput(output, 92);

                  // Output current power
                  int currentPower = poePortInfo.getAveragePowerUsage();
                  int currentPowerWatts = currentPower / 1000;
                  output = output + Integer.toString(currentPowerWatts);
                  output = padOutput(output, 100);

                  // Write to screen
                  System.out.println(output);
               }
               else
               {
                  // Indicate that POE is not supported
                  poeSupported = false;
               }
            }
         }
         if (!poeSupported)
         {
            System.out.println("Device does not support Power over Ethernet (PoE)");
         }
      }
      else
      {
         System.out.println(NOTHING_TO_REPORT);
      }
      outputTableEnd();
   }

   /**
    * Reads the node back from m_db by the node model's ID and lists every configured VLAN ID in
    * one table. It then prints one table per VLAN with the name, layer 3 protocols, owning unit
    * and member ports. With no VLANs it prints a single table saying so and returns.
    */
   private void outputVLANDetails()
   {
      DRNodeID id = (DRNodeID)m_nodeModel.getNodeInfo().getId();
      DRNodeInfo node = m_db.getNodeInfo(id);
      Vector vlans = node.getConfiguredVLANs();

      if (vlans == null || vlans.size() == 0)
      {
         outputTableStart(CONFIGURED_VLANS);
         System.out.println("No VLANs Configured");
         outputTableEnd();
         return;
      }
      Iterator iVlans = vlans.iterator();

      // Write out list of all VLANs
      outputTableStart(CONFIGURED_VLANS);
      while (iVlans.hasNext())
      {
         DRVLANConfiguration vlan = (DRVLANConfiguration)iVlans.next();
         System.out.println("VLAN ID=" + vlan.getId());
      }
      outputTableEnd();

      // Write out VLAN details separately
      iVlans = vlans.iterator();
      while (iVlans.hasNext())
      {
         DRVLANConfiguration vlan = (DRVLANConfiguration)iVlans.next();

         outputTableStart(VLAN_ID + vlan.getId());
         System.out.println("VLAN Name: " + vlan.getName());
         DRVLANProtocolConfiguration[] protocols = vlan.getProtocolInfo();
         if (protocols != null)
         {
            System.out.println("VLAN Layer 3 details: ");
            for (int i = 0; i < protocols.length; i++)
            {
               // Protocol type 1 with IP address info prints the subnet info; any other protocol
               // prints only its name.
               if (protocols[i].getType() == 1 &&
                   protocols[i].getIPAddressInfo() != null)
               {
                  System.out.println(protocols[i].getIPSubnetInfo());
               }
               else
               {
                  System.out.println(VLANProtocolInfo.getProtocolName(protocols[i].getType()));
               }
            }
         }
         if (vlan.getUnit() != null)
         {
            // A VLAN tied to a unit is reported with that unit's number, looked up in m_db.
            DRUnitInfo unit = m_db.getUnit(vlan.getUnit());
            System.out.println("VLAN defined locally on unit " +
                               unit.getUnitNum());
         }
         // contains on this list relies on DRPortID equality, so a member port counts as untagged
         // when an equal ID appears in the untagged array.
         List untaggedPorts = Arrays.asList(vlan.getUntaggedMemberPorts());
         DRPortID[] memberPorts = vlan.getMemberPorts();
         int length = (memberPorts != null) ? memberPorts.length : 0;
         System.out.println("Ports in VLAN: ");
         if (length != 0)
         {
            for (int i = 0; i < length; i++)
            {
               // Each member port ID is resolved through m_db to get its unit and port numbers.
               DRPortInfo port = m_db.getPort(memberPorts[i]);
               String tagged = untaggedPorts.contains(memberPorts[i]) ?
                               "untagged" : "tagged";
               System.out.println("Unit " + port.getUnitNum() + "\tPort " +
                                  port.getPortNum() + "\t" + tagged);
            }
         }
         else
         {
            System.out.println(NOTHING_TO_REPORT);
         }
         outputTableEnd();

      } // END - while - have VLANs to be written out

   } // END - outputVLANDetails()

   /**
    * Prints network login state, then the RADIUS servers. Capability bit 0x80 of the stored node
    * decides whether the device is treated as login capable.
    */
   private void outputNetworkLoginDetails()
   {
      // First print all login details for the node we're running the
      // test against
      DRNodeID id = (DRNodeID) m_nodeModel.getNodeInfo().getId();
      DRNodeInfo node = m_db.getNodeInfo(id);
      outputTableStart(NETOWRK_LOGIN_DETAILS);

      if ((node.getCapabilities() & 0x80) == 0)
      {
         System.out.println("Device is not network login capable");
      }
      else
      {
         // Uses print without a newline. The sentence is finished by " are as follows:" at the
         // first port with session info, or by ": None" if no port has any.
         System.out.print("Device is network login capable, users " +
                          "currently logged in");
         boolean foundUser = false;
         if (m_ports != null)
         {
            for (int i = 0; i < m_ports.length; i++)
            {
               DRPortInfo port = m_ports[i];
               DRNetworkLoginInfo nli = port.getNetworkLoginInfo();
               if (nli != null)
               {
                  if (!foundUser)
                  {
                     System.out.println(" are as follows:");
                     System.out.println();
                     System.out.println("Unit\tPort\tUser");
                     System.out.println("------------------------");
                     foundUser = true;
                  }
                  System.out.println(port.getUnitNum() + "\t" +
                                     port.getPortNum() + "\t" +
                                     nli.getSessionUserName());
               }
            }
         }
         if (!foundUser)
         {
            System.out.println(": None");
         }
      }
      outputTableEnd();

      // Retrieve and output the RADIUS server details.
      outputTableStart(RADIUS_DETAILS);
      DRRADIUSInfo radius = m_db.getRADIUSInfo();
      DRMacAddress mac = node.getMacAddressAt(0);
      boolean noRaduisInfo = true;
      // Makes four lookups keyed by the node's first MAC address. Service 0 is printed as
      // accounting and 1 as authentication; mode 0 is printed as primary and 1 as backup.
      for (int service = 0; service < 2; service++)
      {
         for (int mode = 0; mode < 2; mode++)
         {
            String s = radius.getServer(mac, service, mode);
            if (s != null)
            {
               System.out.print((mode == 0 ? "Primary " : "Backup "));
               System.out.print((service == 0) ? "accounting" : "authentication");
               System.out.println(" RADIUS server is " + s);
               noRaduisInfo = false;
            }
         }
      }
      if (noRaduisInfo)
      {
         System.out.println(NOTHING_TO_REPORT);
      }
      outputTableEnd();
   }

   /*--------------------------------------------------
    *----------------UTILITY FUNCTIONS-----------------
    --------------------------------------------------*/
   private String padOutput(String output, int length)
   {
      // Appends spaces until the string reaches length; for example, "1" padded to 6 becomes "1"
      // plus five spaces. A string already that long or longer is returned unchanged, never
      // truncated.
      while (output.length() < length)
      {
         output = output + " ";
      }
      return output;
   }

   /**
    * Compares the MACs stage 1 found per port with those read from the device's table. It first
    * collects the stage 1 ports that reported a MAC as unit.port keys. Then, for each distinct
    * port in m_indexes, it looks for a match and records wrong MACs, missing MACs on active ports
    * and missing MACs on inactive ports. Wrong or active-missing entries fail the test, and
    * leftovers are reported only when the stage passes.
    */
   private void checkStage1Results(DRPortInfo[] portList, DRMacAddress[] macList)
   {
      Vector indexes = new Vector();
      Vector macs = new Vector();
      //
      // Run through the portList returned from Stage1 access layer and
      // get the index of each port and the MAC (if any) found on that port
      // by the node model. Store it all away so we can compare it with
      // the MACs read from the MAC table.
      for (int i = 0; i < portList.length; i++)
      {
         DRPortInfo portInfo = portList[i];

         // Skip null entries in the returned port list.
         if (portInfo != null)
         {
            // macList is read at the same position as portList, so the two arrays are expected to
            // line up entry for entry.
            DRMacAddress macAddress = macList[i];
            if (macAddress != null)
            {
               // Ports with no MAC in the returned mac list add no
               // element to either vector.
               // The port key uses the same "unit.port" form as m_indexes, so the strings compare
               // directly.
               indexes.addElement("" + portInfo.getUnitNum() + "." + portInfo.getPortNum());
               macs.addElement(macAddress.toString());
            }
         }
      }

      Vector handled = new Vector();
      Vector incorrect = new Vector();
      Vector missingActive = new Vector();
      Vector missingInactive = new Vector();
      for (int i = 0; i < m_indexes.size(); i++)
      {
         String index = (String) m_indexes.elementAt(i);
         // handled makes sure each port is judged once, even if the device table listed it several
         // times.
         if (handled.indexOf(index) == -1)
         {
            String mac = (String) m_macs.elementAt(i);
            // When a port appears more than once in m_indexes, the expected MAC becomes
            // FF-FF-FF-FF-FF-FF rather than any single address. Example: m_indexes 1.1, 1.2, 1.2
            // with MACs A, B, C expects A on 1.1 and FF-FF-FF-FF-FF-FF on 1.2. The third entry is
            // then skipped as already handled.
            for (int j = 0; j < m_indexes.size(); j++)
            {
               if (i != j)
               {
                  if (index.equals(m_indexes.elementAt(j)))
                  {
                     mac = "FF-FF-FF-FF-FF-FF";
                     break;
                  }
               }
            }
            int elemIndex = indexes.indexOf(index);
            if (elemIndex != -1)
            {
               // The comparison ignores case. A matched port is removed from both stage 1 vectors,
               // so whatever remains afterwards are ports stage 1 reported that the table did not.
               if (!mac.equalsIgnoreCase((String) macs.elementAt(elemIndex)))
               {
                  incorrect.addElement("\t" + macs.elementAt(elemIndex) +
                                       " should have been " +
                                       mac + " on port " + index + ".");
               }
               indexes.removeElementAt(elemIndex);
               macs.removeElementAt(elemIndex);
            }
            else
            {
               String msg = "\t" + mac + " on port " + index + ".";
               // A missing MAC on a port listed in m_connectedPorts is a failure; on any other
               // port it is only reported.
               if (isActivePort(index))
               {
                  missingActive.addElement(msg);
               }
               else
               {
                  missingInactive.addElement(msg);
               }
            }
            handled.addElement(index);
         }
      }

      // Print out this information
      outputTableStart(STAGE_1_TOPOLOGY);
      if (incorrect.size() > 0 || missingActive.size() > 0)
      {
         System.out.println(
            "The first stage of the topology algorithm failed.");
         if (incorrect.size() > 0)
         {
            System.out.println("The following MACs are incorrect for " +
                               "the following ports:");
            for (int i = 0; i < incorrect.size(); i++)
            {
               System.out.println((String) incorrect.elementAt(i));
            }
         }

         if (missingActive.size() > 0)
         {
            System.out.println("Failed to find the following MACs " +
                               "on the following ports:");
            for (int i = 0; i < missingActive.size(); i++)
            {
               System.out.println((String) missingActive.elementAt(i));
            }
         }

         // Missing MACs on inactive ports never fail the test; they are listed only in the success
         // branch.
         m_bTestResult = false;
      }
      else
      {
         System.out.println("The first stage of the topology algorithm " +
                            "was successful.");
         if (missingInactive.size() > 0)
         {
            System.out.println("Failed to find the following MACs on " +
                               "the following INACTIVE ports:");
            for (int i = 0; i < missingInactive.size(); i++)
            {
               System.out.println((String) missingInactive.elementAt(i));
            }
         }

         // Output informative messages about ports left over after the
         // comparison with the MAC tables.
         if (indexes.size() > 0)
         {
            //
            // Output MACs found on ports that were not in the MAC tables.
            int warnings = 0;
            // Leftover stage 1 ports are split by MAC. Non-zero MACs are reported as additional,
            // and the all-zero MAC is reported as a connected port with nothing learnt. warnings++
            // == 0 prints each heading once, before its first line.
            for (int i = 0; i < indexes.size(); i++)
            {
               if (!macs.elementAt(i).equals("00-00-00-00-00-00"))
               {
                  if (warnings++ == 0)
                  {
                     System.out.println("Found the following additional " +
                                        "MACs on the following ports:");
                  }

                  System.out.println("\t" + macs.elementAt(i) + " " +
                                     "on port " + indexes.elementAt(i) +
                                     ".");
               }
            }

            //
            // Output connected ports that have not learnt any MACs.
            warnings = 0;
            for (int i = 0; i < indexes.size(); i++)
            {
               if (macs.elementAt(i).equals("00-00-00-00-00-00"))
               {
                  if (warnings++ == 0)
                  {
                     System.out.println("The following connected ports have " +
                                        "not learnt any MACs:");
                  }
                  System.out.println("\tport " + indexes.elementAt(i) + ".");
               }
            }
         } //END - if - have additional indexes


      }
      outputTableEnd();
   }

   /**
    * Returns true when index matches the unit.port string of any connected port. With
    * m_connectedPorts null, the loop condition fails at once and the answer is false.
    */
   private boolean isActivePort(String index)
   {
      for (int i = 0; m_connectedPorts != null && i < m_connectedPorts.length; i++)
      {
         DRPortInfo portInfo = m_connectedPorts[i];
         if (index.equals("" + portInfo.getUnitNum() + "." + portInfo.getPortNum()))
         {
            return true;
         }
      }
      return false;
   }

   /**
    * A result of 0 at position i marks addressList[i] as not polled. The heading prints once,
    * before the first such address, and the pass flag is cleared at that point.
    */
   private void checkRemotePollResults(DRIpAddress addressList[], int resultList[])
   {
      boolean bRemotePollFailed = false;
      outputTableStart(REMOTE_POLL_RESULTS);
      for (int i = 0; i < resultList.length; i++)
      {
         if (resultList[i] == 0)
         {
            if (!bRemotePollFailed)
            {
               System.out.println("The remote poll failed.");
               System.out.println("Failed to poll the following devices:");
               bRemotePollFailed = true;
               m_bTestResult = false;
            }
            System.out.println(addressList[i]);
         }
      }

      if (!bRemotePollFailed)
      {
         System.out.println("The remote poll was successful.");
      }

      outputTableEnd();
   }

   /**
    * Flattens the stage 2 result into one port-and-MAC pair per MAC and removes every pair that
    * also appears in m_macs and m_indexes with the same port. The test fails if either side has
    * anything left. Matched entries are removed from m_macs and m_indexes themselves, so
    * afterwards those fields hold only unmatched device-table entries.
    */
   private void checkStage2Results(DRPortMacInfo[] portMACList)
   {
      outputTableStart(STAGE_2_TOPOLOGY);

      // A null list is reported but does not clear the pass flag.
      if (portMACList == null)
      {
         System.out.println("No port MAC list returned in stage 2");
         outputTableEnd();
         return;
      }
      //
      // portMACList contains the MACs found on each port. Need to
      // restructure the information so it is comparable with m_indexes and
      // m_macs.
      Vector indexes = new Vector();
      Vector macs = new Vector();
      for (int i = 0; i < portMACList.length; i++)
      {
         DRPortMacInfo portMacInfo = portMACList[i];
         DRPortInfo portInfo = portMacInfo.getPortInfo();
         String index = "" + portInfo.getUnitNum() + "." + portInfo.getPortNum();
         DRSortedList macAddresses = portMacInfo.getMacAddresses();
         for (int j = 0; j < macAddresses.size(); j++)
         {
            DRMacAddress macAddress = (DRMacAddress) macAddresses.elementAt(j);
            macs.addElement(macAddress.toString());
            indexes.addElement(index);
         }
      }

      //
      // Look through all the MACs we got in stage two and the MACs we got
      // from reading the MAC address table from the node under test and
      // remove any that match.
      // Any that are left in macs were found in stage 2 but nowhere else,
      // any left in m_macs were found in the MAC address tables but not in
      // stage 2.
      for (int i = 0; i < macs.size(); i++)
      {
         // indexOf finds only the first occurrence of the MAC in m_macs. A MAC listed on two ports
         // therefore matches only when its first listing has the same port.
         int elemIndex = m_macs.indexOf(macs.elementAt(i));
         if (elemIndex != -1 &&
             m_indexes.elementAt(elemIndex).equals(indexes.elementAt(i)))
         {
            // We match, lets remove this stuff and continue on.
            m_indexes.removeElementAt(elemIndex);
            m_macs.removeElementAt(elemIndex);
            indexes.removeElementAt(i);
            macs.removeElementAt(i);
            // Stepping i back compensates for the removal shifting the next pair into position i;
            // without it, the pair after each match would be skipped.
            i--;
         }
      }

      if (macs.size() > 0 || m_macs.size() > 0)
      {
         System.out.println("The second stage of the topology algorithm failed.");
         if (macs.size() > 0)
         {
            System.out.println("Found the following additional MACs on " +
                               "the following ports:");
            for (int i = 0; i < macs.size(); i++)
            {
               System.out.println("\t" + macs.elementAt(i) +
                  " on port " + indexes.elementAt(i) + ".");
            }
         }
         if (m_macs.size() > 0)
         {
            System.out.println("Failed to find the following MACs on " +
                               "the following ports:");
            for (int i = 0; i < m_macs.size(); i++)
            {
               System.out.println("\t" + m_macs.elementAt(i) +
               " on port " + m_indexes.elementAt(i) + ".");
            }
         }
         m_bTestResult = false;
      }
      else
      {
         System.out.println("The second stage of the topology algorithm was " +
                            "successful.");
      }
      outputTableEnd();
   }

   private void testGetSpanningTreeInfo()
   {
      NMSpanningTreeInterface spanningTreeIf =
         (NMSpanningTreeInterface)m_nodeModel.getInterface(
         "com.calvavex.wsd.tns.server.nodemodel.NMSpanningTreeInterface", "*");

      //
      // Filter the port list to include only ports that are enabled, have
      // link present and are not partitioned.
      Vector connectedPorts = new Vector();
      // A port qualifies only when admin state and link state are both 1 and partition state is 0.
      // outputPortDetails prints these same codes as enabled, present and no.
      for (int i = 0; i < m_ports.length; i++)
      {
         if (m_ports[i].getAdminState() == 1 &&
             m_ports[i].getLinkState() == 1 &&
             m_ports[i].getPartitionState() == 0)
         {
            connectedPorts.addElement(m_ports[i]);
         }
      }

      DRPortInfo[] ports = (DRPortInfo[])connectedPorts.toArray(new DRPortInfo[0]);

      spanningTreeIf.getSpanningTreePortInfo(ports, this, m_systemQueue);
   }

   /**
    * Prints each port's spanning tree info when the event reports success, or an empty table
    * otherwise, and then ends the run with the current pass flag.
    */
   public void handleSpanningTreePortInfo(NMSpanningTreePortInfoEvent event)
   {
      outputTableStart(SPANNING_TREE_INFO);
      if (event.wasSuccessful())
      {
         NMSpanningTreePortInfo[] portInfo = event.getSpanningTreePortInfo();

         for (int i = 0; i < portInfo.length; i++)
         {
            System.out.println(portInfo[i].toString());
         }
      }

      outputTableEnd();
      terminateTesting(m_bTestResult);
   }

   public void handleSpanningTreeSummaryInfo(NMSpanningTreeSummaryInfoEvent event)
   {
      // Only here to satisfy the interface
   }

   /**
    * Returns the empty string for null. Otherwise it trims the text and replaces every character
    * outside the range from space to DEL with '?', so an embedded tab, for example, becomes '?'.
    */
   private String formatMibText(String mibText)
   {
      String formattedMibText = "";

      if (mibText == null)
      {
         return formattedMibText;
      }

      mibText = mibText.trim();

      for (int i = 0; i < mibText.length(); i++)
      {
         char c = mibText.charAt(i);
         if (c >= ' ' && c <= '\u007f')
         {
            formattedMibText = formattedMibText + c;
         }
         else
         {
            formattedMibText = formattedMibText + '?';
         }
      }

      return formattedMibText;
   }

   /*--------------------------------------------------
    *----------------FORMATTING FUNCTIONS--------------------
    --------------------------------------------------*/
   private void outputTableStart(String tableName)
   {
      // A table is printed as the opening brace line, the name line, the body, and then a closing
      // line from outputTableEnd, which also adds a blank line. Callers must pair each start with
      // an end.
      System.out.println(TABLE_START);
      System.out.println(tableName);

   }

   private void outputTableEnd()
   {
      System.out.println(TABLE_END);
      System.out.println();
   }

   private void outputIgnoredTableStart(String tableName)
   {
      System.out.println(IGNORE_TABLE_START);
      System.out.println(tableName);
   }

   private void outputIgnoredTableEnd()
   {
      System.out.println(IGNORE_TABLE_END);
      System.out.println();
   }

   private void outputErrorNoData(String error)
   {
      // An error is printed as a table whose name is the message and whose body is empty.
      outputTableStart(error);
      outputTableEnd();
   }

   private void outputErrorWithData(String error, String data)
   {
      // Same shape as outputErrorNoData, with the data text as the table body.
      outputTableStart(error);
      System.out.println(data);
      outputTableEnd();
   }

   /*---------------------------- Internal Classes ------------------------*/
   class RunTest extends CMCommand
   {
      /**
       * Command wrapper that lets the constructor hand the test to m_queue; runCommand is the
       * entry point into runTest.
       */
      public RunTest(CMCommandQueue queue)
      {
         super(queue);
      }

      public void runCommand()
      {
         runTest();
      }
   }
}
