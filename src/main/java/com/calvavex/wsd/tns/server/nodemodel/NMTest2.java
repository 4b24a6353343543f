/*
 * Drives a node model through a chain of asynchronous calls against the one device named on the
 * command line. The constructor starts a RunTest command, and its runCommand calls runTest. That
 * starts the controller, looks up the network and database components, stores or refreshes a node
 * record, and then sends an SNMP get for two system attributes. Each handler then starts the next
 * step in turn: SNMP reply, node model factory, sizing dump, stage-1 port connection details,
 * remote polling of a fixed address list, and a stage-2 MAC lookup on ports. State passes between
 * the steps through fields, so m_nodeModel must be set by handleGetNodeModelEvent before any later
 * interface lookup.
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
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortMacInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUiMapItem;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValueForDevices;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Test class for testing new node models
 */
public class NMTest2
  implements NWSnmpEventInterface,
             NMNodeModelFactoryEventInterface,
             NMStage1TopologyEventInterface,
             NMStage2TopologyEventInterface,
             NMRemotePollEventInterface
{
  /**
   * One static logger for the class, so main can log before any instance exists.
   */
  private static Logger s_logger = Logger.getLogger(NMTest2.class.getName());
  
  /**
   * Node id used for the first database lookup, though a newly created record may get a different
   * id.
   */
  static final int    MADE_UP_ID     = 0;
  /**
   * Database file name that initialise opens, or creates when the open does not return 1001.
   */
  static final String DUMMY_DATABASE = "sizing.db";
  static final String TABLE_INDEX    = "0";
  /**
   * Instance index used both when adding attributes to the request and when reading them back in
   * handleSnmpEvent, so the two sides must use the same value.
   */
  static final String DEVICE_INDEX   = "0";
  /**
   * The attribute names act as keys: handleSnmpEvent reads the values back with these same
   * strings.
   */
  static final String SYS_OID        = "sysObjectID";
  static final String SYS_DESCR      = "sysDescr";

  /**
   * Command-line values kept until startTesting writes them into the node record.
   */
  private String     m_address;
  private String     m_readCommunity;
  private String     m_writeCommunity;

  /**
   * Components filled in by initialise and shared by every later step.
   */
  private CRController                 m_cr;
  /**
   * Queue that only the RunTest command is built on.
   */
  private CMCommandQueue               m_queue;
  /**
   * The controller's system queue, passed to every asynchronous call in the chain.
   */
  private CMCommandQueue               m_systemQueue;
  private CFComponentFactory           m_cf;
  private NWNetworkAccessInterface     m_nw;
  private DBDatabaseAccessInterface    m_db;
  /**
   * Node record built or loaded in startTesting and passed to the SNMP request and the node model
   * factory.
   */
  private DRNodeInfo                   m_nodeInfo;
  /**
   * Set only when handleGetNodeModelEvent succeeds; each later step fetches its interface from it.
   */
  private NMModel                      m_nodeModel;

  /***************************************************************
   * Start of the application.
   *
   * @param   args    Arguments from the command line.
   */

  public static void main(String args[])
  {
    // Logging is set up before anything can log, including the usage message.
    LoggingConfigurator.getInstance().initialiseLogging();
    // Exactly three arguments are needed; any other count only logs usage at DEBUG level and runs
    // nothing.
    if(args.length == 3)
    {
      // The instance is not kept; the work continues through the command it creates.
      new NMTest2(args[0],args[1],args[2]);
    }
    else
    {
      s_logger.log(Level.DEBUG,"Error in command line syntax:");
      s_logger.log(Level.DEBUG,"\tcom.coms.wsd.tns.server.nodemodel.NMTest2 ipaddress readCommunity writeCommunity");
    }

  }

  /***************************************************************
   * Constructor
   *
   * @param   address         IP address of the device being access
   * @param   readCommunity   Read community string for this device
   * @param   writeCommunity  Write community string for this device
   */

  public NMTest2(String address,String readCommunity,
                 String writeCommunity)
  {
    m_address        = address;
    m_readCommunity  = readCommunity;
    m_writeCommunity = writeCommunity;

    // Queue named for this test, given to the RunTest command below.
    m_queue      = new CMCommandQueue("NMTest2 test thread");

    // RunTest is an inner class, so its runCommand can call runTest on this instance.
    com.calvavex.wsd.tns.server.nodemodel.NMTest2.RunTest event =
      new com.calvavex.wsd.tns.server.nodemodel.NMTest2.RunTest(m_queue);

    // The test runs from RunTest.runCommand, which calls runTest, and not directly in the
    // constructor.
    event.execute();
  }

  /***************************************************************
   * Starts the tests.
   */

  private void runTest()
  {
    // initialise must come first because startTesting uses m_db, m_nw and m_systemQueue, which it
    // sets.
    initialise();
    startTesting();
  }

  /***************************************************************
   * Performs any intialisation required.
   *
   * Startup the controller and get the components which we are
   * going to access.
   */

  private void initialise()
  {
    // The controller is started before its system queue is fetched.
    m_cr = CRController.getController();
    m_cr.startup();

    m_systemQueue = m_cr.getSystemQueue();
    m_cf = CFComponentFactory.getComponentFactory();

    // Components are looked up by fully qualified class name and cast to the interface the test
    // calls.
    m_nw =
      (NWNetworkAccessInterface) m_cf.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess",false);

    m_db =
      (DBDatabaseAccessInterface)
        m_cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess",false);

    // Any return value other than 1001 from the open leads to a new database being made under the
    // same name.
    if(m_db.openDatabase(DUMMY_DATABASE) != 1001)
      m_db.newDatabase(DUMMY_DATABASE);
  }

  /***************************************************************
   * Start testing.
   *
   * Get a NMModel up and running.  This is where we eventually
   * call NMNodeModelFactory.getNodeModel().
   */

  private void startTesting()
  {
    DRNodeID      nodeId;

    // Lookup starts from the fixed id MADE_UP_ID, which is 0.
    nodeId   = new DRNodeID(MADE_UP_ID);

    // Get the information for this node, or make something up.

    m_nodeInfo = (DRNodeInfo) m_db.getMapItem(nodeId);
    // With no stored record, a blank DRNodeInfo is used; its name will differ from the address, so
    // the block below fills it in.
    if(m_nodeInfo == null)
      m_nodeInfo = new DRNodeInfo();

    // The record is rebuilt only when the stored name differs from the address. A later run with
    // the same address keeps the stored record and its units.
    if(!m_address.equals(m_nodeInfo.getName()))
    {
      m_nodeInfo.setName(m_address);

      // Empty UI data and unit collections replace whatever the old record held.
      m_nodeInfo.setUiData(new DRUiMapItem());
      m_nodeInfo.setUiMapItems(new Vector());
      m_nodeInfo.setUnits(new Vector());

      // One placeholder MAC address, held in a one-element vector.
      DRMacAddress  macAddress;
      DRMacAddressInfo macInfo;
      Vector           macAddresses;
      macAddress = new DRMacAddress();
      macAddress.setValue("08-00-00-00-00-00");
      macInfo    = new DRMacAddressInfo();
      macInfo.setMacAddress(macAddress);
      macAddresses = new Vector();
      macAddresses.addElement(macInfo);
      m_nodeInfo.setMacAddresses(macAddresses);

      // One IP entry carries the device address, and the same mask object serves as both router
      // and device mask.
      Vector             ipList    = new Vector();
      DRIpAddressInfo    ipInfo    = new DRIpAddressInfo();
      DRIpAddress        drIpAddress = new DRIpAddress();
      drIpAddress.setValue(m_address);
      ipInfo.setIpAddress(drIpAddress);

      DRIpAddress      netMask   = new DRIpAddress();
      netMask.setValue("255.255.255.0");

      ipInfo.setRouterNetMask(netMask);
      ipInfo.setDeviceNetMask(netMask);
      ipInfo.setDnsName("fred");
      ipList.addElement(ipInfo);
      m_nodeInfo.setIpAddresses(ipList);

      // Management info takes the read and write communities from the command line, so the SNMP
      // get below uses them.
      InheritedRetryTimeoutValueForDevices retryTimeout =
        new InheritedRetryTimeoutValueForDevices();

      DRMgmtInfo          mgmtInfo = new DRMgmtInfo();
      mgmtInfo.setRetryTimeoutValues(retryTimeout);
      mgmtInfo.setSnmpRead(m_readCommunity);
      mgmtInfo.setSnmpWrite(m_writeCommunity);
      mgmtInfo.setHttpUser("security");
      mgmtInfo.setHttpPassword("security");
      mgmtInfo.setSysName("sysName");
      m_nodeInfo.setMgmtInfo(mgmtInfo);

      // Units stored for this node id are deleted, so units from an earlier device are not left
      // behind the rebuilt record; a null result means there are none.
      Vector     unitIds = m_db.getUnitsOnNode(nodeId);
      if(unitIds != null)
      {
        for(int i=0;i<unitIds.size();i++)
          m_db.deleteUnit((DRUnitID)unitIds.elementAt(i));

      }
    }

    // An existing record is overwritten in place. Otherwise a new map item is created, and its
    // returned id replaces nodeId and is set on the record.
    if(m_db.getMapItem(nodeId) != null)
      m_db.setMapItem(m_nodeInfo);

    else
    {
      // The id comes from the database, so it can differ from MADE_UP_ID.
      nodeId = (DRNodeID) m_db.createMapItem(m_nodeInfo);
      m_nodeInfo.setId(nodeId);

      DRIpAddress   ipaddress = new DRIpAddress();
      ipaddress.setValue("255.255.255.0");

      DRSubnetInfo  subnetInfo = new DRSubnetInfo();
      subnetInfo.setIpAddress(ipaddress);
      subnetInfo.setSubnetMask(ipaddress);

      // Only a new node is given a subnet and added to it.
      DRSubnetID    subnetId = m_db.createSubnet(subnetInfo);

      m_db.addNodeToSubnet(nodeId,subnetId);
    }

    // Control continues asynchronously: the reply arrives in handleSnmpEvent.
    getDeviceDetails();
  }

  /***************************************************************
   * Get device details.
   */

  private void getDeviceDetails()
  {
    NWRequest  req;

    // The request is built around m_nodeInfo, so it reaches the device through that record's
    // address and communities.
    req = new NWRequest(null,m_nodeInfo);
    // Two scalar attributes are requested, both at DEVICE_INDEX.
    req.addAttribute(SYS_OID,
                     0,
                     DEVICE_INDEX,
                     null,
                     0);

    req.addAttribute(SYS_DESCR,
                     0,
                     DEVICE_INDEX,
                     null,
                     0);

    // Passing this as the listener routes the reply to handleSnmpEvent.
    m_nw.get(null,this,m_systemQueue,req,null);
  }

  /***************************************************************
   * Handle an event from the m_nw.get(...) call.
   *
   * @param   event     The event to handle.
   */

  public void handleSnmpEvent(NWSnmpEvent event)
  {
    NWRequest     req;
    NWValueInfo   valInfo;
    DRMgmtInfo    mgmtInfo;

    String        sysOid;
    String        sysDescr;

    req     = event.getRequest();
    // Values are read only from a request that is not in error. On error the record keeps its
    // previous values, but the database is still saved and the chain goes on.
    if(!req.getRequestIsInError())
    {
      // One NWValueInfo is reused, so sysOid is copied out before the second getValue fills it
      // again.
      valInfo     = new NWValueInfo();
      req.getValue(SYS_OID,0,DEVICE_INDEX,valInfo);
      sysOid      = valInfo.getValue();

      req.getValue(SYS_DESCR,0,DEVICE_INDEX,valInfo);
      sysDescr    = valInfo.getValue();

      mgmtInfo = m_nodeInfo.getMgmtInfo();

      m_nodeInfo.setSysObjectID(sysOid);
      mgmtInfo.setSysDesc(sysDescr);
    }

    // Saving here stores either the refreshed record or the unchanged one.
    m_db.saveDatabase();

    testGetNodeModel();
  }

  /***************************************************************
   * Test the NMNodeModelFactory.getNodeModel() call.
   */

  private void testGetNodeModel()
  {
    NMNodeModelFactoryInterface nmf;

    // The factory is looked up here rather than in initialise because only this step uses it.
    nmf = (NMNodeModelFactoryInterface)
            m_cf.getComponent("com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactory",false);
            
    // The reply arrives in handleGetNodeModelEvent.
    nmf.getNodeModel(this,null,m_systemQueue,m_db,m_nodeInfo,true);
  }

  /***************************************************************
   * Handle an event from the nmf.getNodeModel(...) call.
   *
   * @param   event     The event that occurred.
   */

  public void handleGetNodeModelEvent(NMGetNodeModelEvent event)
  {

    // Only NO_ERROR continues the chain; any other state logs a line and stops.
    if(event.getNodeModelState() == NMModel.NO_ERROR)
    {
      m_db.saveDatabase();
      // m_nodeModel must be set here because the port, poll and MAC steps each get their
      // interfaces from it.
      m_nodeModel  = event.getNodeModel();

      String dir = m_nodeModel.getElementBaseDir("1");
      s_logger.log(Level.DEBUG,"getElementBaseDir(1): " + dir + "\n");

      // Interfaces are fetched by fully qualified name with the "*" argument and cast to the
      // wanted type.
      NMSizingInterface  sizingIf =
                    (NMSizingInterface)
                    m_nodeModel.getInterface("com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface",
                                "*");

      int numUnits = sizingIf.getNumUnits();
      s_logger.log(Level.DEBUG,"numUnits: " + numUnits);

      // Units are numbered from 1 to numUnits as strings, and ports are addressed as "unit.port",
      // so unit 2, port 3 gives "2.3". A null unit is skipped.
      for(int i = 1; i <= numUnits; i++) {
          String unitIndex = String.valueOf(i);
          DRUnitInfo unitInfo = sizingIf.getUnitInfo(unitIndex);
          if (unitInfo != null) {
              int numPorts = sizingIf.getNumPorts(unitInfo);
              for(int j = 1; j <= numPorts; j++) {
                  String portIndex = unitIndex+"."+String.valueOf(j);
                  DRPortInfo portInfo = sizingIf.getPortInfo(portIndex);
              }
          }
      }

      // Both lists are fetched in a single call each, as a check that the bulk calls run.
      DRUnitInfo[] unitList = sizingIf.getUnitsInfo();
      DRPortInfo[] portListA = sizingIf.getAllPortsInfo();


      int pnumPorts;
      // A second pass uses the int overload of getUnitInfo and logs each unit, its port count and
      // its ports; a null port list is skipped.
      for(int i = 1; i <= numUnits; i++) {
          
          DRUnitInfo testUnit = sizingIf.getUnitInfo(i);
          if (testUnit != null) {
              s_logger.log(Level.DEBUG,"unitInfo: " + testUnit.toString());
              pnumPorts = sizingIf.getNumPorts(testUnit);
              s_logger.log(Level.DEBUG,"numPorts: " + pnumPorts);
              DRPortInfo[] portList;
              portList = sizingIf.getPortsInfo(testUnit);
              if(portList != null) {
                  for(int j = 0; j < portList.length; j++) {
                      s_logger.log(Level.DEBUG,"portInfo: " + portList[j].toString());
                  }
              }
          }
      }

      // The chain goes on only after the sizing checks finish.
      testGetPortConnectionDetails();

    }
    else
    {
      s_logger.log(Level.DEBUG,"Failed to get the node model.");
    }
  }

  /***************************************************************
   * Start test getting the port and MAC details.
   */

  private void testGetPortConnectionDetails()
  {
    NMStage1TopologyInterface   topIf;

    topIf =
      (NMStage1TopologyInterface)
            m_nodeModel.getInterface("com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyInterface",
                          "*");

    // The reply arrives in handleGetPortConnectionDetailsEvent.
    topIf.getPortConnectionDetails(null,this,null,false,m_systemQueue);

  }

  /***************************************************************
   * Handle an event from the topIf.getPortConnectionDetails(...) call.
   *
   * @param   event     The event that occurred.
   */

  public void handleGetPortConnectionDetailsEvent(NMGetPortConnectionDetailsEvent event)
  {
    DRPortInfo[]  portList = null;
    DRMacAddress[] macList;
    DRPortInfo    currPort;

    s_logger.log(Level.DEBUG,"Response received by handleGetPortConnectionDetailsEvent()");
    // macList is read with the same index as portList, so on success it must hold at least as many
    // entries as portList.
    if(event.getResult() == NMGetPortConnectionDetailsEvent.NO_ERROR)
    {
      portList = event.getPortList();
      macList  = event.getMacList();
      
      for(int i = 0; i < portList.length; i++)
      {
        currPort = portList[i];
        s_logger.log(Level.DEBUG,"portList: loc " + i + " index: " + currPort.getIndex());
        s_logger.log(Level.DEBUG,"macList:  loc " + i + " MAC:   " + macList[i].toString());
      }
    }
    else
    {
      s_logger.log(Level.DEBUG,"Error returned by getPortConnectionDetails().");
    }

    // Called on both branches; after an error portList is still null and is passed on as null.
    testPollDevices(portList);
  }
  
  /**
   * Required by the event interface; no port-group request is made, so nothing is done here.
   */
  public void handleGetPortGroupsEvent(NMGetPortGroupsEvent event) {
  }

  /***************************************************************
   * Test polldevices()
   */

  private void testPollDevices(DRPortInfo[] portList)
  {
    DRIpAddress[] addressList;

    // A fixed list of five addresses to poll, each wrapped in its own DRIpAddress.
    addressList = new DRIpAddress[5];

    addressList[0] = new DRIpAddress();
    addressList[1] = new DRIpAddress();
    addressList[2] = new DRIpAddress();
    addressList[3] = new DRIpAddress();
    addressList[4] = new DRIpAddress();

    addressList[0].setValue("203.0.113.50");
    addressList[1].setValue("203.0.113.55");
    addressList[2].setValue("203.0.113.71");
    addressList[3].setValue("203.0.113.100");
    addressList[4].setValue("203.0.113.120");

    NMRemotePollInterface        remPollIf;
    remPollIf =
      (NMRemotePollInterface)
            m_nodeModel.getInterface("com.calvavex.wsd.tns.server.nodemodel.NMRemotePollInterface",
                          "*");

    // The port list is passed through, and handlePollDevicesEvent reads it back from the event
    // data.
    remPollIf.pollDevices(addressList,
                          this,portList,
                          m_systemQueue);

  }

  /***************************************************************
   * Handle an event from the remPollIf.polldevices(...) call.
   *
   * @param   event     The event that occurred.
   */


  public void handlePollDevicesEvent(NMPollDevicesEvent event)
  {
    DRPortInfo[]  portList;

    s_logger.log(Level.DEBUG,"Response received by handlePollDevicesEvent()");
    
    // An error is only logged; the chain still moves on to the MAC lookup.
    if(event.getResult() != NMPollDevicesEvent.NO_ERROR)
      s_logger.log(Level.DEBUG,"Error returned by pollDevices().");


    // The event data is cast back to the DRPortInfo[] given to pollDevices.
    portList = (DRPortInfo[]) event.getData();

    testGetMacsOnPorts(portList);
  }

  /***************************************************************
   * Test getMACsOnPorts().
   *
   * @param   portList      The list of ports to findn MACs on.
   */

  private void testGetMacsOnPorts(DRPortInfo[] portList)
  {
    DRSortedList    macList;

    DRMacAddress addr1,addr2,addr3,addr4,addr5;

    // Five fixed MAC addresses are collected in a DRSortedList to be searched for on the ports.
    macList = new DRSortedList();

    addr1 = new DRMacAddress();
    addr2 = new DRMacAddress();
    addr3 = new DRMacAddress();
    addr4 = new DRMacAddress();
    addr5 = new DRMacAddress();

    addr1.setValue("08-00-02-23-c7-aa");
    addr2.setValue("08-00-4e-10-c2-c8");
    addr3.setValue("08-00-4e-10-e4-ae");
    addr4.setValue("00-20-8a-01-c2-c3");
    addr5.setValue("08-00-8f-13-a1-71");

    macList.addElement(addr1);
    macList.addElement(addr2);
    macList.addElement(addr3);
    macList.addElement(addr4);
    macList.addElement(addr5);

    NMStage2TopologyInterface        topIf;
    topIf =
      (NMStage2TopologyInterface)
            m_nodeModel.getInterface("com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyInterface",
                          "*");

    // The reply arrives in handleGetMacsOnPortsEvent, the last step of the chain.
    topIf.getMACsOnPorts(null,
                         portList,macList,
                         this,null,
                         false,
                         m_systemQueue);

  }

  /***************************************************************
   * Handle an event from the topIf.getMACsOnPorts(...) call.
   *
   * @param   event     The event that occurred.
   */

  public void handleGetMacsOnPortsEvent(NMGetMacsOnPortsEvent event)
  {
    DRPortMacInfo[]   portMACList;

    s_logger.log(Level.DEBUG,"Response received by handleGetMacsOnPortsEvent()");
    // Only a result of 0 dumps the entries; nothing is started after this handler.
    if(event.getResult() == 0)
    {
      portMACList = event.getPortMacList();
      // for debug....
      for(int i=0;i<portMACList.length;i++)
          s_logger.log(Level.DEBUG,"Entry Index: " + portMACList[i].toString());

    }
    else
    {
      s_logger.log(Level.DEBUG,"Error returned by getMacsOnPorts().");
    }

  }

  // Command that runs the test on its queue.

  class RunTest extends CMCommand
  {
    /**
     * The command is built on the given queue, which is m_queue from the constructor.
     */
    public RunTest(CMCommandQueue queue)
    {
      super(queue);
    }

    /**
     * Runs the whole test; the chain then continues through the event handlers.
     */
    public void runCommand()
    {
      runTest();
    }
  }
}
