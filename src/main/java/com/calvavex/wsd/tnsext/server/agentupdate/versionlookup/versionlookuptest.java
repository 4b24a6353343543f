/*
 * Exercises the version-lookup database by hand rather than with assertions: each public method
 * runs one query or change through the lookup or DB utility and logs what happened at DEBUG. main
 * calls none of these methods. It lists the stored devices as DeviceList-style XML, then counts
 * all agents and the agents for one part number. Some methods depend on earlier data:
 * supportedAgentsTest needs at least two devices, the addAgent tests use the part numbers that
 * addDeviceTest inserts, and removeAgentTest has something to remove only after an addAgent test
 * has stored "ADummyAgent.bin".
 */
package com.calvavex.wsd.tnsext.server.agentupdate.versionlookup;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;
import com.calvavex.wsd.tnsext.server.agentupdate.AUAgentData;
import com.calvavex.wsd.tnsext.server.agentupdate.AUDeviceTypeData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class versionlookuptest {
  private static Logger s_logger = Logger.getLogger( versionlookuptest.class.getName() );

  /**
   * Both fields are filled when the object is built, so creating a test instance already obtains
   * the lookup and the DB utility before any test method runs.
   */
  private AUVersionLookup lookup = AUVersionLookup.getInstance();
  private DBUtility m_dbUtil = DBUtility.getInstance();
  private String dbSource;
  
  versionlookuptest() {
  }

  public void htmlReportTest() {
    ResultSet results = null;  
    try {
      // The result set has to stay open while generateHtmlReport reads it, which is why it and the
      // statement are closed only after the report call.
      Statement stmt = m_dbUtil.getConnection().createStatement();
      results = stmt.executeQuery("select * from DeviceData");
      m_dbUtil.generateHtmlReport("SupportedDevices.html",results,false,null);
      results.close();
      stmt.close();
    } catch(SQLException e) {  
      s_logger.log(Level.DEBUG,"htmlReportTest err ",e);
    }
  }
  public void rulesFileTestWithResultSet() {
    ResultSet results = null;
      
    try {
      Statement stmt = m_dbUtil.getConnection().createStatement();
      // Links each agent to its devices through the RunsOn table, so an agent that runs on two
      // devices comes back as two rows, each with one part number. An IN test never matches a
      // null, so the WHERE clause drops rows whose device has no SysOID.
      String query = "SELECT AgentData.*, DeviceData.[_3CPartNumber] FROM DeviceData INNER JOIN (AgentData INNER JOIN RunsOn ON [AgentData].[AgentDataID]=[RunsOn].[AgentDataID]) ON [DeviceData].[DeviceDataID]=[RunsOn].[DeviceDataID] WHERE [DeviceData].[SysOID] in (select [DeviceData].[SysOID] from DeviceData)";
      results = stmt.executeQuery(query);
      m_dbUtil.generateRulesFile("RSETAgentList.xml",results,false);
      results.close();
      stmt.close();
    } catch(SQLException e) {  
      s_logger.log(Level.DEBUG,"rulesFileTestWithResultSet",e);
    }
  }
  public void rulesFileTestWithDBSource() {
    ResultSet results = null;
    try {
      m_dbUtil.generateRulesFile("DBSRCAgentList.html",dbSource,false);
    }catch (Exception e) {
      s_logger.log(Level.DEBUG,"rulesFileTestWithDBSource err " + e.getMessage(), e );
    }
  }
  public void supportedDevicesTest() throws DBException {
		List devices = lookup.getSupportedDevices();

		s_logger.log(Level.DEBUG, "This version supports "+devices.size()+" devices");

		for (int i=0; i<devices.size(); i++) {
			AUDeviceTypeData aDevice = new AUDeviceTypeData();
			aDevice = (AUDeviceTypeData)devices.get(i);
			s_logger.log(Level.DEBUG, "Device with 3CPartNumber: "+aDevice.get3CPartNumber()+" is supported");
    }
  }
  public void supportedAgentsTest() throws DBException {
    List devices = lookup.getSupportedDevices();
    // Takes index 1, the second device, so fewer than two devices throws
    // IndexOutOfBoundsException. The same device is looked up once by part number and once by
    // SysOID. List.equals compares the results element by element in order, so the same agents in
    // a different order count as a mismatch.
    List agents1 = lookup.getSupportedAgents(((AUDeviceTypeData)devices.get(1)).get3CPartNumber(), false);
    List agents2 = lookup.getSupportedAgents(((AUDeviceTypeData)devices.get(1)).getSysOID(), false);
    if (agents1.equals(agents2)) {
      s_logger.log(Level.DEBUG, "getSupportedAgents() returns the same results"
                                       +"given either the 3CPartNunber or the SysOID");
      s_logger.log(Level.DEBUG, "The device with 3CPartNumber: "+((AUDeviceTypeData)devices.get(1)).get3CPartNumber()+" supports " + agents1.size()
          + " agents");
    } else {
      s_logger.log(Level.DEBUG, "The results for supported agents search given"
                                     +"SysOID and 3CPartNumber for the same device does not match");
    }
  }
  public void addAgentTestForOneDev() throws DBException {
    boolean status=false;
    AUAgentData dummyAgent = new AUAgentData();
    dummyAgent.setFileName("ADummyAgent.bin");
    dummyAgent.setVersion("Example Dummy Device V2.3");
    dummyAgent.setLocallyAvailable(true);
    dummyAgent.setIsMultiPart(true);
    dummyAgent.setNumberOfParts(2);
    dummyAgent.setUpdateTimeEstimate(50);
    dummyAgent.setPartNum(1);
    // Passes one part number as a String; addAgentTestForMultiDev uses the overload that takes a
    // list of part numbers.
    status = lookup.addAgent(dummyAgent, "3CDummy");
    if(status)
      s_logger.log(Level.DEBUG, "Added agent successfully");
    else
      s_logger.log(Level.DEBUG, "No agent was added");
  }
  public void addAgentTestForMultiDev() throws DBException {
    boolean status=false;
    AUAgentData dummyAgent = new AUAgentData();
    dummyAgent.setFileName("ADummyAgent.bin");
    dummyAgent.setVersion("Example Dummy Device V2.3");
    dummyAgent.setLocallyAvailable(true);
    dummyAgent.setIsMultiPart(true);
    dummyAgent.setNumberOfParts(2);
    dummyAgent.setUpdateTimeEstimate(50);
    dummyAgent.setPartNum(1);
    Vector pNums = new Vector();
    // These two part numbers are the ones addDeviceTest inserts into DeviceData.
    pNums.add("3CSample");
    pNums.add("3CDummy");
    status = lookup.addAgent(dummyAgent, pNums);
    if(status)
      s_logger.log(Level.DEBUG, "Added agent successfully");
    else
      s_logger.log(Level.DEBUG, "No agent was added");
  }
  public void removeAgentTest() throws DBException {
    // Removal is keyed by file name, which is the name both addAgent tests store.
    if(lookup.removeAgent("ADummyAgent.bin"))
      s_logger.log(Level.DEBUG, "Successfully removed the agent");
    else
      s_logger.log(Level.DEBUG, "Remove agent test failed.");
  }
  public void addDeviceTest() throws DBException {
    boolean status = false;
    new PopulateDB();
    AUDeviceTypeData sampleDev = new AUDeviceTypeData();
    sampleDev.set3CPartNumber("3CSample");
    // addDevice updates the row when the part number already exists and inserts it otherwise, so
    // this test can be rerun, and the status reports whether any row changed.
    sampleDev.setSysOID("1.3.6.1.4.1.43.1.2.3");
    status = PopulateDB.addDevice(sampleDev);
    if(status)
      s_logger.log(Level.DEBUG, "Added device successfully");
    else
      s_logger.log(Level.DEBUG, "No device was added");
    // The same object is reused with only the part number changed, so the second device gets the
    // same SysOID as the first.
    sampleDev.set3CPartNumber("3CDummy");
    sampleDev.setSysOID("1.3.6.1.4.1.43.1.2.3");
    status = PopulateDB.addDevice(sampleDev);
    if(status)
      s_logger.log(Level.DEBUG, "Added device successfully");
    else
      s_logger.log(Level.DEBUG, "No device was added");
  }

  public static void main( String[] args ) {
    
    LoggingConfigurator logConfig = LoggingConfigurator.getInstance();
    logConfig.initialiseLogging();
    AUVersionLookup lookup = AUVersionLookup.getInstance();
    
    try {
      Vector devices = lookup.getSupportedDevices();
      s_logger.log(Level.DEBUG, "There are " + devices.size() + " devices in the database");
      // The logged lines follow the PartRecord layout that PopulateDB.syncDBWithDeviceFile reads.
      // A field with no value is printed as the text "null".
      s_logger.log(Level.DEBUG, "<?xml version=\"1.0\"?>");
      s_logger.log(Level.DEBUG, "<DeviceList>");
      for (int i=0; i<devices.size(); i++) {
        AUDeviceTypeData dev = (AUDeviceTypeData)devices.get(i);
        s_logger.log(Level.DEBUG, "");
        s_logger.log(Level.DEBUG, "    <PartRecord>");
        s_logger.log(Level.DEBUG, "        <Description>" + dev.getDescription() + "</Description>");
        s_logger.log(Level.DEBUG, "        <PartNo>" + dev.get3CPartNumber() + "</PartNo>");
        s_logger.log(Level.DEBUG, "        <DevicePluginName>");
        s_logger.log(Level.DEBUG, "            " + dev.getDevicePluginName());
        s_logger.log(Level.DEBUG, "        </DevicePluginName>");
        s_logger.log(Level.DEBUG, "    </PartRecord>");
      }
      s_logger.log(Level.DEBUG, "</DeviceList>");
      List agents = lookup.getAllAgents();
      s_logger.log(Level.DEBUG, "There are " + agents.size() + " agents in the database");
      // Reuses the earlier "agents in the database" wording, but this count covers only the agents
      // for part number "3C17701".
      agents = lookup.getSupportedAgents("3C17701",false);
      new AUDeviceTypeData();
      s_logger.log(Level.DEBUG, "There are " + agents.size() + " agents in the database"
                   +" for the given device");
    } catch (DBException e) {
      s_logger.log(Level.DEBUG, "DB error " + e.getMessage(), e);
    }
  }
}
