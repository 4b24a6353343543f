package com.calvavex.wsd.tns.server.tools.nodemodel;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValue;
import com.calvavex.wsd.tns.server.inheritedvalues.RetryTimeoutValueFactory;
import com.calvavex.wsd.tns.server.nodemodel.NMGetNodeModelEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface;
import com.calvavex.wsd.tns.util.bulkrequester.snmptype.BRSnmpTypeEvent;
import com.calvavex.wsd.tns.util.bulkrequester.snmptype.BRSnmpTypeEventInterface;
import com.calvavex.wsd.tns.util.bulkrequester.snmptype.BRSnmpTypeRequest;
import com.calvavex.wsd.tns.util.bulkrequester.snmptype.BRSnmpTypeRequester;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

/**
 This class will retrieve a live-created node model for a device.  It 
 runs an SNMP type request against the device's first IP address and 
 then asks the node model factory for an <code>NMModel</code> built 
 from the resulting node info.
 */
public class LiveNodeModelRetrieval {
  
  /**
   * One static queue is shared by every instance. It is passed both to the SNMP type requester and
   * to the node model factory request.
   */
  private static final CMCommandQueue s_commandQueue =
    new CMCommandQueue("Tools-NodeModel-LiveNodeModelRetrieval");

  /**
   * m_nodeModelInterface must be non-null for a retrieval to launch. m_deviceTypeInterface only
   * controls whether the handler adds the write community and retry/timeout values.
   */
  private DBDatabaseAccessInterface m_dbInterface = null;
  private NMNodeModelFactoryInterface m_nodeModelInterface = null;
  private DTDeviceTypesInterface m_deviceTypeInterface = null;
  
  /**
   Construct the object
   */
  public LiveNodeModelRetrieval() {
    CFComponentFactory cf = CFComponentFactory.getComponentFactory();
    m_dbInterface = (DBDatabaseAccessInterface)cf.getComponent(
      "com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false );
    m_nodeModelInterface = (NMNodeModelFactoryInterface)cf.getComponent(
      "com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactory", false );
    m_deviceTypeInterface = (DTDeviceTypesInterface)cf.getComponent(
      "com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false );
  }
  
  /** 
   Retrieve a live-created node model with default retry|timeout values
   @param mapItemID the map item ID
   @param retrievalListener the listener to call on completion
   @return true if launch successful, false if map item ID not valid
   */
  public boolean getLiveNodeModel(
    DRMapItemID mapItemID, LiveNodeModelRetrievalListener retrievalListener )
  {
    return getLiveNodeModel( mapItemID, retrievalListener, -1, -1 );
  }
  
  /** 
   Retrieve a live-created node model.
   @param mapItemID the map item ID
   @param retrievalListener the listener to call on completion
   @param snmpRetries the number of snmp retries (currently unused)
   @param snmpTimeout the snmp time out time (currently unused)
   @return true if launch successful, false if map item ID not valid
   */
  public boolean getLiveNodeModel(
    DRMapItemID mapItemID, LiveNodeModelRetrievalListener retrievalListener,
    int snmpRetries, int snmpTimeout )
  {
    // Stays false unless all of these hold: a node-type map item ID, stored node info, a first IP
    // address and a node model factory. The listener is only ever called after a true return,
    // because the handler is created only on that path.
    boolean requestLaunchSuccess = false;
    
    // type 1 is a node map item
    if ( mapItemID != null && mapItemID.getType() == 1 ) {
      DRNodeInfo nodeInfo = 
        (DRNodeInfo)m_dbInterface.getMapItem( mapItemID );
      
      if ( nodeInfo != null ) {
        // Only the first address is probed. If it is null, the attempt ends with false.
        DRIpAddress ipAddress = nodeInfo.getIpAddressAt( 0 );
        DRMgmtInfo mgmtInfo = null;
        String snmpRead = null;
        
        mgmtInfo = nodeInfo.getMgmtInfo();
        if ( mgmtInfo != null ) {
          //check nodeInfo to see if we have it. 
          snmpRead = mgmtInfo.getSnmpRead();
        }
  
        if ( ipAddress != null )
        {
          // Falls back to the common default SNMP read community when the stored node has no
          // management info or no read community.
          if ( snmpRead == null ) { snmpRead = "public"; }
          if ( m_nodeModelInterface != null && s_commandQueue != null ) {
            // A new handler per request keeps this request's listener and map item ID paired with
            // its callbacks.
            RetrievalHandler handler = new RetrievalHandler(
              retrievalListener, mapItemID );
            BRSnmpTypeRequester br = new BRSnmpTypeRequester(
              1, 1, s_commandQueue, handler );
            br.addRequest( ipAddress, snmpRead );
            br.finished();
            requestLaunchSuccess = true;
          }
        }
      }
    }
    
    return requestLaunchSuccess;
  }
  
  /** 
   Handles the complete retrieval.
   This may call the listener immediately (if calling GetNodeModel 
   returns with an immediate state)
   */
  private class RetrievalHandler 
  implements NMNodeModelFactoryEventInterface, BRSnmpTypeEventInterface
  {
    private LiveNodeModelRetrievalListener m_retrievalListener = null;
    private DRMapItemID m_mapItemID = null;
    private DRNodeInfo m_nodeInfo = null;
    /**
     * Never assigned, so the node model request always carries null user data.
     */
    private Object m_data = null;
    
    public RetrievalHandler( LiveNodeModelRetrievalListener retrievalListener,
      DRMapItemID mapItemID )
    {
      m_retrievalListener = retrievalListener;
      m_mapItemID = mapItemID;
    }
    
    /**
     Handle an snmp-type event
     */
    public void handleSnmpType( BRSnmpTypeEvent event ) {
      // Only one address is requested, so only the first entry of a list is read. A non-empty
      // success list takes precedence over the failed list. If both lists are null or empty,
      // nothing is reported and the listener is never called.
      Vector list = event.getSuccessList();
      BRSnmpTypeRequest req = null;
      
      //get node info for success
      if ( list != null && ! list.isEmpty() ) {
        m_nodeInfo = (DRNodeInfo)list.firstElement();
      
      
        DRMgmtInfo mgmt = m_nodeInfo.getMgmtInfo();
        // The write community and retry/timeout values are added only when a device type lookup
        // exists and the live node has management info.
        if ( m_deviceTypeInterface != null && mgmt != null ) {
          
          //add snmp write
          DTDeviceTypeInfo typeInfo = m_deviceTypeInterface.
            getDeviceType( m_nodeInfo.getSysObjectID() );
          mgmt.setSnmpWrite( typeInfo.getSnmpWriteCommunity() );
          
          //add in inherited retry timeout values.
          InheritedRetryTimeoutValue retryTimeout = 
            RetryTimeoutValueFactory.getInstance().
            getDeviceRetryTimeoutValue(
              m_nodeInfo.getIpAddressAt(0) );
          // Without an inherited value, the management info keeps whatever retry and timeout
          // values it already had.
          if ( retryTimeout != null ) {
            mgmt.setRetryTimeoutValues( retryTimeout );
          }
        }
        
        // clear capability bit 8 unless the node is on multiple subnets
        int caps = m_nodeInfo.getCapabilities();
        // Example: caps 13 (binary 1101) on a single-subnet node becomes 5 (0101). On a
        // multi-subnet node it stays 13.
        if ( ( caps & DRNodeInfo.ROUTING ) == DRNodeInfo.ROUTING ) {
          if ( ! m_nodeInfo.isOnMultipleSubnets() ) {
            caps = caps & ~DRNodeInfo.ROUTING;
            m_nodeInfo.setCapabilities(caps);
          }
        }
        // Ensure name is not null before creating node model.
        if (m_nodeInfo.getDisplayName() == null) {
          m_nodeInfo.setName(m_nodeInfo.determineDefaultName());
        }
      
        //get the node model
        m_nodeModelInterface.getNodeModel(
          this, m_data, s_commandQueue, null, m_nodeInfo, true );
      }  else if ( ( list = event.getFailedList() ) != null && ! list.isEmpty() ) {
        req = (BRSnmpTypeRequest)list.firstElement();
        
        if ( m_retrievalListener != null ) {
          int result = LiveNodeModelRetrievalListener.
            STATUS_RETRIEVAL_FAILED_GENERAL;
          // Fail reasons 1 and 2 both map to timeout and 3 maps to IP table. Any other reason
          // stays general. The model is null and the data comes from the SNMP event.
          switch ( req.getFailReason() ) {
            case 1:
            case 2: 
              result = LiveNodeModelRetrievalListener.STATUS_RETRIEVAL_FAILED_TIMEOUT;
              break;
            case 3:
              result = LiveNodeModelRetrievalListener.STATUS_RETRIEVAL_FAILED_IP_TABLE;
              break;
          }
          m_retrievalListener.liveNodeModelRetrievalComplete(
            result, m_mapItemID, null, event.getData() );
        }
      }
    }
    
    /**
     Handle a request to get node model.
     */
    public void handleGetNodeModelEvent( NMGetNodeModelEvent event ) {
      // Without a listener the result is dropped. Only state 1 supplies a model; every other state
      // passes null. States not listed, including 3, report a general failure.
      if ( m_retrievalListener != null ) {
        int result = -1;
        NMModel nodeModel = null;
        
        switch ( event.getNodeModelState() ) {
          case NMModel.NO_ERROR: 
            result = LiveNodeModelRetrievalListener.STATUS_RETRIEVAL_SUCCESS;
            nodeModel = event.getNodeModel();
            break;
          case NMModel.ERR_TIMEOUT: 
            result = LiveNodeModelRetrievalListener.STATUS_RETRIEVAL_FAILED_TIMEOUT;
            break;
          case NMModel.ERR_NOT_SUPPORTED:
            result = LiveNodeModelRetrievalListener.STATUS_RETRIEVAL_FAILED_NOT_SUPPORTED;
            break;
          case NMModel.ERR_LOADING_CLASS:
            result = LiveNodeModelRetrievalListener.STATUS_RETRIEVAL_FAILED_LOADING_CLASS;
            break;
          default:
            result = LiveNodeModelRetrievalListener.STATUS_RETRIEVAL_FAILED_GENERAL;
            break;
        }
        m_retrievalListener.liveNodeModelRetrievalComplete(
          result, m_mapItemID, nodeModel, event.getData() );
      }
    }
  }//end class RetrievalHandler
  
  
  /** 
   Build a node info object from a given node model
   @param model the model
   @return the node info object.
   */ 
  public static DRNodeInfo buildNodeInfo( NMModel model ) {
    // model must be non-null. Returns null when the model has no node info.
    DRNodeInfo nodeInfo = model.getNodeInfo();
    DRNodeInfo fullNodeInfo = null;
    
    if ( nodeInfo != null ) {
      fullNodeInfo = new DRNodeInfo( nodeInfo, false );
      // The copy has its id cleared, so it does not keep the model's node id.
      fullNodeInfo.setId( null );

      Vector units = getUnitsFromTree( model );
      if ( units != null ) {
        Enumeration e = units.elements();
        DRUnitInfo currUnit = null;
        while ( e.hasMoreElements() ) {
          currUnit = (DRUnitInfo)e.nextElement();
          // Units that already have ports keep them. The rest are filled from the model, and may
          // still end up with null ports.
          if ( currUnit.getPorts() == null ) {
            currUnit.setPorts( getPortsFromTree( model, currUnit ) );
          }
        }
      }
       // units is null when the model has no sizing interface or reports no units.
       fullNodeInfo.setUnits( units );
    }
    
    return fullNodeInfo;
  }
  
  /**
   Get a list of units from a model
   @param model the model
   @return the collection of units (or null if n/a)
   */
  public static Vector getUnitsFromTree( NMModel model ) {
    Vector units = null;
    NMSizingInterface si = (NMSizingInterface)model.getInterface(
      "com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface", null, false );
      
    if ( si != null ) {
      DRUnitInfo[] unitInfs = si.getUnitsInfo();
      if ( unitInfs != null ) {
        // A new Vector holding the same unit objects. Adding or removing entries does not touch
        // the array.
        units = new Vector( Arrays.asList( unitInfs ) );
      }
    }
    return units;
  }
  
  /**
   Get a list of ports from a model and a unit
   @param model the model
   @param unit the unit to get ports for
   @return the collection of ports (or null if n/a)
   */
  public static Vector getPortsFromTree( NMModel model, DRUnitInfo unit ) {
    Vector ports = null;
    NMSizingInterface si = (NMSizingInterface)model.getInterface(
      "com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface", null, false );
      
    if ( si != null ) {
      DRPortInfo[] portInfs = si.getPortsInfo( unit );
      if ( portInfs != null ) {
        // A new Vector holding the same port objects. Null when the model has no sizing interface
        // or no ports for this unit.
        ports = new Vector( Arrays.asList( portInfs ) );
      }
    }
    return ports;
  }
}
