package com.calvavex.wsd.tns.server.ipchange;

import com.calvavex.wsd.tns.middleware.health.HealthSourceStateIfc;
import com.calvavex.wsd.tns.server.commands.database.control.DatabaseControlResultCode;
import com.calvavex.wsd.tns.server.database.DBChangeSinkInterface;
import com.calvavex.wsd.tns.server.database.DBChangeSinkMux;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;
import com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.tools.merge.MGMergeSinkAdapter;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapConsumerInterface;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDataInterface;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDescriptor;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapManagerInterface;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The class manages all logic in the "IP Configuration Change"
 * feature.  This class is an interface between the Trap Manager
 * and this feature.
 */
public class ICIPConfigChange extends MGMergeSinkAdapter
									implements ICIPConfigChangeInterface,
											   TMTrapConsumerInterface,
											   DBChangeSinkInterface{

  // CLASS VARIABLES

  private static Logger s_logger = Logger.getLogger(ICIPConfigChange.class.getName());

  /**
   * Notifications whose OID starts with this prefix are parsed as the first trap kind. Every other
   * notification delivered here is parsed as the second kind.
   */
  private static final String TRAP_IPCONFIGCHANGE_OID = "1.3.6.1.4.1.43.0.90";

  private static final String TRAP_IPCONFIGCHANGE2_OID = "1.3.6.1.4.1.43.0.146";



  // INSTANCE VARIABLES
  
  /// Database Access.
  private DBDatabaseAccessInterface m_database;

  /// Trap Manager object.
  private TMTrapManagerInterface m_trapManager;
  
  ///Ref Structure
  public CFRef m_ref = new CFRef();
  

  /// Queue for the "IP Configuration Change" feature.
  private CMCommandQueue m_queue;


  public ICIPConfigChange() {
    super();

    m_queue = new CMCommandQueue("IP Configuration Change");

    if (m_queue == null) {
		if (s_logger.isEnabledFor(Level.ERROR))		  
			s_logger.log(Level.ERROR, "Failed to create queue");
      return;
    }

    // Get Database component
    CFComponentFactory cf = CFComponentFactory.getComponentFactory();
    m_database = (DBDatabaseAccessInterface)cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", 
															false);
    m_trapManager = (TMTrapManagerInterface)cf.getComponent("com.calvavex.wsd.tns.server.trapmgr.TMTrapManager", 
															 false);
		
    // If either component is missing, neither sink is registered, so database opens and merges
    // never trigger trap registration for this instance.
    if ((m_database == null) || (m_trapManager == null)) {
      if (m_database == null) {
		if (s_logger.isEnabledFor(Level.ERROR))		  	
		  s_logger.log(Level.ERROR, 
		    	   "Failed to get Database component");
      }
      
      if (m_trapManager == null) {
		if (s_logger.isEnabledFor(Level.ERROR))		    
		  s_logger.log(Level.ERROR, 
		    	   "Failed to get Trap Manager component");
      }
      return;
    }
    // Register as DB Change Sink so that we can react to
    // things like Open, Save, etc.
    cf.registerSink(this, "DB Change Sink");

    // Register as Merge Sink so we can react to a 
    // Merge finishing.
    cf.registerSink(this, "Merge Sink");
  }
    
  /**
   * Register the agent so that we can recieve SNMP traps
   * for this feature from a device.
   * Register for all devices in the database map that
   * support it.
   */
  private void registerSupportedDevices()
	{
    // Register for the trap.
    registerIPConfigChangeTrap();

    CFComponentFactory cf = CFComponentFactory.getComponentFactory();
    DTDeviceTypesInterface dt = (DTDeviceTypesInterface)cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);

    // This runs after every successful open or merge, so the trap registration and each qualifying
    // device are registered again every time.
    Vector nodeInfos = m_database.getAllNodeInfos();
    for(int i=0;i<nodeInfos.size();i++)
    {
      DRNodeInfo nodeInfo = (DRNodeInfo)nodeInfos.elementAt(i);
	  String sysObjectID = nodeInfo.getSysObjectID();
	  // Nodes without a sysObjectID, or whose device type is unknown, are skipped.
	  if(sysObjectID != null)
	  {
      	DTDeviceTypeInfo dtInfo = dt.getDeviceType(sysObjectID);
      	if(dtInfo != null)
      	{
	      int autoIPSupport = dtInfo.getAutoIPSupport();
	      // Only device types reporting auto-IP support 0 are added to the trap destination table.
	      if(autoIPSupport == 0)
	      {
	        addToTrapDestinationTableForDevice((DRNodeID)nodeInfo.getId());
	      }
	    }
    }
  }
  }

  /**
   * Register with the Trap Manager for the trap.
   */
  private void registerIPConfigChangeTrap() {   
    if(m_trapManager != null){
		// Both trap OIDs go in one registration, so both kinds arrive on m_queue and reach
		// trapReceived.
		TMTrapDescriptor[] trapDescrList = new TMTrapDescriptor[2];
		DRDotDecString trapOID = new DRDotDecString(TRAP_IPCONFIGCHANGE_OID);
		TMTrapDescriptor trapDescr = new TMTrapDescriptor(trapOID);
		trapDescrList[0] = trapDescr;
		
		trapOID = new DRDotDecString(TRAP_IPCONFIGCHANGE2_OID);
		trapDescr = new TMTrapDescriptor(trapOID);
		trapDescrList[1] = trapDescr;
	
		m_trapManager.registerForTraps(null, trapDescrList, this, m_queue);		
    }
  }
	
  /**
   * Add the device to be monitored to the Trap 
   * Manager's trap destination list.
   * 
   * @param nodeId	The id of the node that should be added
   *					to the trap destination list.
   */
  private void addToTrapDestinationTableForDevice(DRNodeID nodeId)
	{
		if (m_trapManager != null) {
			m_trapManager.addToTrapDestinationTable(nodeId, this, m_queue);
		}
	}
  
	/**
	 * Callback that is called whenever a device is registered/unregistered from
	 * the Trap Manager.
	 *
	 * @param device  The device that this call is for.
	 * @param status  The status for registering this trap
	 */
  public void trapRegistrationStatus(DRNodeID device, int status)
	{
		SDToolkit.checkForTrapNotification(device, status, HealthSourceStateIfc.TRAP_REG_TRACKING);
	}
	
	
  // Implement TMTrapConsumerInterface

  /**
   * This is the callback routine, called by the Trap Manager when
   * the trap of interest is detected.  It gets a TMTrapDataInterface
   * object and extracts the proper data from it (IP address and serial
   * number), then updates the proper node.
   * 
   * @param trapData the data from the trap
   */
  public void trapReceived(TMTrapDataInterface trapData) {
    ICIPConfigChangeData data;
		// Any OID not starting with the first prefix is parsed as the second kind. That kind's
		// isValid then rejects it unless serial number, IP address, subnet mask and VLAN were all
		// found.
		if(trapData.getNotifName().toString().startsWith(TRAP_IPCONFIGCHANGE_OID))
			data = new ICIPConfigChangeData(trapData);
		else
			data = new ICIPConfigChange2Data(trapData);
		
    // Invalid traps are dropped without logging.
    if(data.isValid()){
		//first lets get the nodeID based on the stack serial number
		DRNodeID nodeID = m_database.getNodeID(data.getStackSerialNumber());

		if (nodeID != null) {
			DRIpAddress oldIPAddr = m_database.getIpAddress(nodeID,
			  data.getStackSerialNumber());
			// The address is replaced only when the database already holds one for this node and
			// serial number.
			if (oldIPAddr != null) {
			  m_database.updateNodeIPAddress(nodeID, oldIPAddr,
				data.getIPAddress());
			}
			// Only the second trap kind carries a management VLAN. Its isValid guarantees
			// getManagementVlan is not null here.
			if(data instanceof ICIPConfigChange2Data)
			{
				ICIPConfigChange2Data data2 = (ICIPConfigChange2Data)data;
				Integer managementVlanID = data2.getManagementVlan();
				DRNodeInfo nodeInfo = m_database.getNodeInfo(nodeID);
				Vector VLANConfigurations = nodeInfo.getConfiguredVLANs();
				Iterator iterator = VLANConfigurations.iterator();
				while(iterator.hasNext())
				{
					DRVLANConfiguration configuration = (DRVLANConfiguration)iterator.next();
					// Exactly the configurations whose VLAN ID equals the reported one are flagged
					// and all others are cleared, so no earlier management flag survives.
					configuration.setManagementVlan(configuration.getDot1QVLANID().intValue() == managementVlanID.intValue());
				}
				nodeInfo.setConfiguredVLANs(VLANConfigurations);
				// The node info is written back so the changed flags are stored in the map.
				m_database.setMapItem(nodeInfo);
			}
		}
    }
  }
  
  /**
   * Determines whether two ICIPConfigChange objects
   * are the same.
   * 
   * @param obj the object that is being checked for equality
   * @return <code>true</code> if they are equal; <code>false</code> otherwise
   */
  public boolean equals(TMTrapConsumerInterface obj) {
	// Same class and left-hand value is not null.
    return (obj != null) && (obj instanceof ICIPConfigChange);
  }


  // Implement CFComponent
  
  /**
   * Return a wrapper component for this singleton component.
   */
  public CFComponent getComponent() {
    // Each call returns a new wrapper, but all wrappers share m_ref.
    return(new ICIPConfigChangeWrapper(m_ref, this));
  }
  
  /**
   * Notify the component factory that we only have one ref.
   */
  public void zeroRef() {
    CFComponentFactory cf = CFComponentFactory.getComponentFactory();
    cf.dereferenceComponent(ICIPConfigChangeInterface.NAME, this);
  }
  
  /**
   * Shut down this component long enough to let its
   * wrapper component's clients drop references.
   */
  public void shutdown() {
   }
  
  // Implement DBChangeSinkInterface

  public void databaseOpened(DBChangeSinkMux mux, boolean created, int resultCode, String filename)
	{
    // Registration runs only for result code 1001. The created flag and the filename do not affect
    // it.
    if(resultCode == DatabaseControlResultCode.OPEN_DB_SUCCESS) 
	 registerSupportedDevices();
  }

  public void databaseClosing(DBChangeSinkMux mux, DBDatabaseAccessInterface db) {
  }

  public void databaseSaved(DBChangeSinkMux mux, int resultCode) {
 }

  public void databaseNameChanged(DBChangeSinkMux mux, String oldFilename, String newFilename) {
	}

  public void mergeFinished(boolean successful) {
   // A failed merge leaves the trap registration as it was.
   if(successful)
   	 registerSupportedDevices();
	}
}
