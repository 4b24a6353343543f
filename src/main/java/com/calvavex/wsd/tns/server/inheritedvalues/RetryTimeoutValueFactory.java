package com.calvavex.wsd.tns.server.inheritedvalues;

import com.calvavex.wsd.tns.middleware.health.HealthServerIfc;
import com.calvavex.wsd.tns.server.commands.options.OptionsRetryTimeoutHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsRetryTimeoutSinkIf;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNcpInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.util.systeminfo.SITimeoutRetryInfo;

import java.util.Vector;

/************************************************************
* RetryTimeoutValueFactory 
*
* This class contains convenience methods for getting
* RetryTimeoutValues from the database.  The class acts
* as a singleton and is accessed via the static method
* getInstance().
*
* Methods exist for getting RetryTimeoutValue for the following
* objects:
*
*         DRNodeID
*         DRIpAddress
*         DRSubnetID
*
************************************************************/
public class RetryTimeoutValueFactory extends InheritableValueFactory implements OptionsRetryTimeoutSinkIf
{
   /************************************************************
   *  CONSTANTS
   ************************************************************/
   //Top level RetryTimeoutValue default values
   public static final int SNMP_RETRIES_DEFAULT = 2;
   /**
    * All timeout constants are in milliseconds, so 3000 is three seconds and 30000 is thirty
    * seconds. Retry constants are plain counts.
    */
   public static final int SNMP_TIMEOUT_DEFAULT = 3000; //milliseconds
   public static final int HTTP_RETRIES_DEFAULT = 1;
   public static final int HTTP_TIMEOUT_DEFAULT = 30000; //millisceconds
   public static final int IP_PING_RETRIES_DEFAULT = 2;
   public static final int IP_PING_TIMEOUT_DEFAULT = 2000; //milliseconds
   public static final int W_NET_API_RETRIES_DEFAULT = 2;
   public static final int W_NET_API_TIMEOUT_DEFAULT = 6000; //milliseconds
   public static final int DNS_RETRIES_DEFAULT = 1;
   public static final int DNS_TIMEOUT_DEFAULT = 3000; //milliseconds
   public static final int NBX_RETRIES_DEFAULT = 1;
   public static final int NBX_TIMEOUT_DEFAULT = 30000; //milliseconds
   public static final int LOCAL_RETRIES_DEFAULT = 1;
   public static final int LOCAL_TIMEOUT_DEFAULT = 2000; //milliseconds

   /************************************************************
   * Private static instance of RetryTimeoutValueFactory.  This 
   * class uses a singleton pattern and always points to the 
   * created instance.  
   ************************************************************/
   private static RetryTimeoutValueFactory s_instance = null;

   /************************************************************
   * Flag indicating whether or not this component has registered
   * for the OptionsRetryTimeoutSink.
   ************************************************************/
   protected static boolean s_sinkRegistered = false;

   /************************************************************
   * Vector of DRSubnetInfo objects that store information about 
   * the current IP address discovery range(s).  Used in situations
   * when a non-subnet specific RetryTimeoutValue is needed for
   * discovery and no value for the specific device is found.
   ************************************************************/
   private Vector m_discoSubnets = new Vector();

   // Create a new instance of the Factory for static use
   static
   {
      // Builds the instance when the class loads. The constructor runs at that point, so
      // CFComponentFactory and CRController must already be usable when this class is first
      // touched.
      s_instance = new RetryTimeoutValueFactory();
   }

   /************************************************************
   * Private default constructor.
   ************************************************************/
   private RetryTimeoutValueFactory()
   {
      // The flag is static, so the sink is registered once per class even if the constructor runs
      // a second time through getInstance.
      if( !s_sinkRegistered )
      {
         // Register with CFComponentFactory for notifications.
         CFComponentFactory cf = CFComponentFactory.getComponentFactory();
         // Notifications arrive on the controller's system queue and end up in
         // retryTimeoutOptionsChanged.
         cf.registerSink( this, "OptionsRetryTimeoutSink", CRController.getController().getSystemQueue() );
         s_sinkRegistered = true;
      }
   }

   /************************************************************
   * This static method returns the instance of Factory.
   ************************************************************/
   public static RetryTimeoutValueFactory getInstance()
   {
      // The static initializer normally sets the instance already, so this branch only runs if the
      // field was cleared.
      if( s_instance == null )
      {
         s_instance = new RetryTimeoutValueFactory();
      }
      return( s_instance );
   }

   /*************************************************************
   *  setDiscoverySubnets - sets the subnets in the current 
   *  discovery range
   *
   *  @param subnets - vector of DRSubnetInfo objects holding 
   *      information about the current discovery range(s)
   *   
   *************************************************************/
   public void setDiscoverySubnets( Vector subnets )
   {
      // Keeps the caller's vector itself, so later changes the caller makes to it are seen here. A
      // null or empty vector means no discovery ranges, and lookups then fall through to the top
      // level.
      m_discoSubnets = subnets;
   }

   /*************************************************************
   *  getDeviceRetryTimeoutValue - obtain the RetryTimeoutValue 
   *      for a given device
   *
   *  @param device - devices to get retry timeout settings for
   *  @param traverseHierarchy - if no setting is found for the
   *     device that is not a default, then method will 
   *     traverse the device view hierarchy to find the value.
   *  @return InheritedRetryTimeoutValue for the object requested.
   *   
   *************************************************************/
   public InheritedRetryTimeoutValue getDeviceRetryTimeoutValue( DRNodeID device, boolean traverseHierarchy )
   {
      return( (InheritedRetryTimeoutValue)getInheritableDeviceValue( device, traverseHierarchy) );
   }

   /*************************************************************
   *  getDeviceRetryTimeoutValue - obtain the RetryTimeoutValue 
   *      for a given device
   *
   *  @param device - device id to get retry timeout settings for
   *  @return InheritableValue for the object requested.
   *   
   *************************************************************/
   public InheritedRetryTimeoutValue getDeviceRetryTimeoutValue( DRNodeID device )
   {
      return( (InheritedRetryTimeoutValue)getInheritableDeviceValue(device) );
   }

   /*************************************************************
   *  getDeviceRetryTimeoutValue - obtain the RetryTimeoutValue 
   *      for a given device
   *
   *  @param device - node info to get retry timeout settings for
   *  @return InheritableValue for the object requested.
   *   
   *************************************************************/
   public InheritedRetryTimeoutValue getDeviceRetryTimeoutValue( DRNodeInfo device )
   {
      return( (InheritedRetryTimeoutValue)getInheritableDeviceValue(device) );
   }

   /*************************************************************
   *  getDeviceRetryTimeoutValue - obtain the RetryTimeoutValue 
   *      for a given device
   *
   *  @param deviceIP - IP address for a device to get retry timeout setting for
   *  @param traverseHierarchy - if no setting is found for the
   *     device that is not a default, then method will 
   *     traverse the device view hierarchy to find the value.
   *  @return InheritableValue for the object requested.
   *   
   *************************************************************/
   public InheritedRetryTimeoutValue getDeviceRetryTimeoutValue( DRIpAddress deviceIP, boolean traverseHierarchy )
   {
      return( (InheritedRetryTimeoutValue)getInheritableDeviceValue( deviceIP, traverseHierarchy) );
   }

   /*************************************************************
   *  getDeviceRetryTimeoutValue - obtain the RetryTimeoutValue 
   *      for a given device without traversing the hierarchy
   *
   *  @param deviceIP - IP address for a device to get retry timeout setting for
   *  @return InheritableValue for the object requested.
   *   
   *************************************************************/
   public InheritedRetryTimeoutValue getDeviceRetryTimeoutValue( String deviceIP )
   {
      // The string form never traverses the hierarchy. It returns whatever the device has stored,
      // even when that value is still on defaults.
      DRIpAddress ipAddress = new DRIpAddress();
      ipAddress.setValue(deviceIP);
      return( (InheritedRetryTimeoutValue)getInheritableDeviceValue( ipAddress, false ) );
   }

   /*************************************************************
   *  getDeviceRetryTimeoutValue - obtain the RetryTimeoutValue 
   *      for a given device
   *
   *  @param deviceIP - IP address for a device to get retry timeout setting for
   *  @return InheritableValue for the object requested.
   *   
   *************************************************************/
   public InheritedRetryTimeoutValue getDeviceRetryTimeoutValue( DRIpAddress deviceIP )
   {
      return( (InheritedRetryTimeoutValue)getInheritableDeviceValue(deviceIP) );
   }

   /*************************************************************
   *  getSubnetRetryTimeoutValue - obtain the RetryTimeoutValue 
   *      for a given subnet
   *
   *  @param subnet - subnet id to get retry timeout settings for
   *  @param traverseHierarchy - if no setting is found for the subnet 
   *      that is not a default, then method will traverse the 
   *      device view hierarchy to find the value.
   *  @return InheritableValue for the object requested.
   *   
   *************************************************************/
   public InheritedRetryTimeoutValue getSubnetRetryTimeoutValue( DRSubnetID subnet, boolean traverseHierarchy )
   {
      return( (InheritedRetryTimeoutValue)getInheritableSubnetValue( subnet, traverseHierarchy) );
   }

   /*************************************************************
   *  getSubnetRetryTimeoutValue - obtain the RetryTimeoutValue
   *      for a given subnet
   *
   *  @param subnet - subnet info to get retry timeout settings for
   *  @return InheritableValue for the object requested.
   *
   *************************************************************/
   public InheritedRetryTimeoutValue getSubnetRetryTimeoutValue( DRSubnetInfo subnet )
   {
      return( (InheritedRetryTimeoutValue)getInheritableSubnetValue( subnet ) );
   }

   /*************************************************************
   *  getSubnetRetryTimeoutValue - obtain the RetryTimeout Value
   *      for a given subnet
   *
   *  @param subnet - subnet id to get retry timeout settings for
   *  @return InheritableValue for the object requested.
   *
   *************************************************************/
   public InheritedRetryTimeoutValue getSubnetRetryTimeoutValue(DRSubnetID subnet)
   {
      return ((InheritedRetryTimeoutValue)getInheritableSubnetValue( subnet ) );
   }

   /*************************************************************
   *  getTopLevelRetryTimeoutValue - obtain the RetryTimeoutValue 
   *      for the top level in the device view hierarchy
   *
   *  @return InheritableValue for the object requested.
   *   
   *************************************************************/
   public InheritedRetryTimeoutValue getTopLevelRetryTimeoutValue()
   {
      return( (InheritedRetryTimeoutValue)getTopLevelValue() );
   }

   /*************************************************************
   *  setDeviceRetryTimeoutValue - set the RetryTimeoutValue 
   *      for a given device
   *
   *  @param values - RetryTimeoutValue to set on the device
   *  @param ipAddress - the ip address of the device whose
   *      value is being set
   *   
   *************************************************************/
   public void setDeviceRetryTimeoutValue( InheritedRetryTimeoutValue values, String ipAddress )
   {
      if( values != null )
      {
         DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)CFComponentFactory.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
         DRIpAddress drIpAddress = new DRIpAddress();
         // An address that fails to parse, or one with no node in the database, means nothing is
         // written and nothing is reported.
         if( drIpAddress.setValue( ipAddress) )
         {
            DRNodeID nodeID = db.getNodeID(drIpAddress);
            if( nodeID != null )
            {
               setDeviceRetryTimeoutValue( values, nodeID );
            }
         }
      }
   }

   /*************************************************************
   *  setDeviceRetryTimeoutValue - set the RetryTimeoutValue 
   *     for a given device
   *
   *  @param values - RetryTimeoutValue to set on the device
   *  @param device - the device whose value is being set
   *   
   *************************************************************/
   public void setDeviceRetryTimeoutValue( InheritedRetryTimeoutValue values, DRNodeID device )
   {
      if( values != null )
      {
         DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)CFComponentFactory.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
         DRNodeInfo nodeInfo = db.getNodeInfo(device);
         // Only device-level values are stored on a device. Subnet or top-level values passed here
         // are ignored without notice.
         if( nodeInfo != null && values instanceof InheritedRetryTimeoutValueForDevices )
         {
            boolean updated = false;
            // Management info takes precedence over NCP info. A node with both gets only its
            // management info updated. The getDeviceValue methods read in the same order, so the
            // two must change together.
            if( nodeInfo.getMgmtInfo() != null )
            {
               DRMgmtInfo mgmtInfo = nodeInfo.getMgmtInfo();
               // Equal values cause no database write and no health notification. This relies on
               // equals comparing the retry and timeout contents.
               if( !values.equals(mgmtInfo.getRetryTimeoutValues()) )
               {
                  mgmtInfo.setRetryTimeoutValues( values );
                  nodeInfo.setMgmtInfo( mgmtInfo );
                  // The whole node record is written back, after the changed info has been put
                  // back on it.
                  db.setMapItem( nodeInfo );
                  updated = true;
               }
            }
            else if( nodeInfo.getNcpInfo() != null )
            {
               DRNcpInfo ncpInfo = nodeInfo.getNcpInfo();
               if( !values.equals(ncpInfo.getRetryTimeoutValues()) )
               {
                  ncpInfo.setRetryTimeoutValues( values );
                  nodeInfo.setNcpInfo( ncpInfo );
                  db.setMapItem( nodeInfo );
                  updated = true;
               }
            }
            // Health is told only when a write actually happened, never for an unchanged value.
            if( updated )
            {
               // Notify health that retryTimeout values have changed.
               HealthServerIfc healthServer = SDToolkit.getHealthComponent().getHealthServer();
               if( healthServer != null )
               {
                  // Only the one device changed, so the health server gets a single-element array.
                  DRNodeID[] nodesAffectedByChange = new DRNodeID[1];
                  nodesAffectedByChange[0] = device;
                  healthServer.retryTimeoutValuesChanged( nodesAffectedByChange );
               }
            }
         }
      }
   }

   /*************************************************************
   *  setSubnetRetryTimeoutValue - set the ReryTimeoutValue for 
   *    a given subnet
   *
   *  @param values - RetryTimeoutValue to set on the subnet
   *  @param subnet - the subnet whose value is being set
   *   
   *************************************************************/
   public void setSubnetRetryTimeoutValue( InheritedRetryTimeoutValue values, DRSubnetID subnet )
   {
      if( values != null )
      {
         DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)CFComponentFactory.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
         DRSubnetInfo subnetInfo = db.getSubnet(subnet);
         // Only subnet-level values are stored on a subnet. Values of any other kind are ignored
         // without notice.
         if( values instanceof InheritedRetryTimeoutValueForSubnets )
         {
            if( !values.equals(subnetInfo.getRetryTimeoutValues()) )
            {
               subnetInfo.setRetryTimeoutValues( values );
               // The subnet is saved before nodes are gathered. A return below therefore still
               // leaves the new value stored.
               db.setSubnetDetails( subnetInfo );
               // Notify the Health Server that a subnet's retry/timeout values have changed.
               Vector nodesOnSubnet = db.getNodesOnSubnet(subnet);
               // With no nodes on the subnet there is nobody to notify, so the method ends after
               // the save.
               if( nodesOnSubnet == null || nodesOnSubnet.isEmpty() )
               {
                  return;
               }
               Vector affectedNodes = new Vector();
               for( int i = 0; i < nodesOnSubnet.size(); ++i )
               {
                  if( nodesOnSubnet.elementAt(i) instanceof DRNodeInfo )
                  {
                     DRNodeID nodeID = (DRNodeID)((DRNodeInfo)nodesOnSubnet.elementAt(i)).getId();
                     Vector subnets = db.getSubnetMembership(nodeID);
                     // Only nodes that belong to exactly this one subnet are considered. Nodes in
                     // several subnets, or with unknown membership, are skipped.
                     if( subnets != null && subnets.size() == 1 )
                     {
                        InheritedRetryTimeoutValueForDevices devVal = (InheritedRetryTimeoutValueForDevices)getDeviceValue( (DRNodeID)((DRNodeInfo)nodesOnSubnet.elementAt(i)).getId() );
                        // A device with its own non-default value does not inherit from the
                        // subnet, so a subnet change does not affect it.
                        if( devVal != null && devVal.isUsingDefaults() )
                        {
                           affectedNodes.addElement( ((DRNodeInfo)nodesOnSubnet.elementAt(i)).getId() );
                        }
                     }
                  }
               }
               if( affectedNodes.size() > 0 )
               {
                  // The zero-length typed array makes toArray return a DRNodeID[] sized to the
                  // list.
                  DRNodeID[] nodesAffectedByChange = (DRNodeID[])affectedNodes.toArray(new DRNodeID[0]);
                  HealthServerIfc healthServer = SDToolkit.getHealthComponent().getHealthServer();
                  if( healthServer != null )
                  {
                     healthServer.retryTimeoutValuesChanged( nodesAffectedByChange );
                  }
               }
            }
         }
      }
   }

   /*************************************************************
   * Protected method to be used for retrieving a device value observing
   * the inheritance characteristics of InheritableValues.  Cast
   * to InheritedRetryTimeoutValueForDevices to use.
   *
   *  @param device - the device to get the value for
   *  @param traverseHierarchy - if no setting is found for the object that is
   *    not a default, then method will traverse the device view hierarchy to
   *    find the value.
   *  @return Inherited retry/timeout object for the device specified.
   *   
   *************************************************************/
   protected InheritableValue getDeviceValue( DRNodeID device, boolean traverseHierarchy )
   {
      DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)CFComponentFactory.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
      DRNodeInfo nodeInfo = db.getNodeInfo( device );
      if( nodeInfo != null )
      {
         InheritedRetryTimeoutValueForDevices retryTimeoutValues = null;
         if( nodeInfo.getMgmtInfo() != null )
         {
            DRMgmtInfo mgmtInfo = nodeInfo.getMgmtInfo();
            retryTimeoutValues = (InheritedRetryTimeoutValueForDevices)mgmtInfo.getRetryTimeoutValues();
         }
         else if( nodeInfo.getNcpInfo() != null )
         {
            DRNcpInfo ncpInfo = nodeInfo.getNcpInfo();
            retryTimeoutValues = (InheritedRetryTimeoutValueForDevices)ncpInfo.getRetryTimeoutValues();
         }
         if( retryTimeoutValues != null )
         {
            // Rule shared by the lookups below. A non-default value is always returned. A value
            // still on defaults is returned only when traverseHierarchy is false. Otherwise null
            // tells the caller to look higher up. Null also comes back for an unknown node or one
            // with neither info.
            if( !retryTimeoutValues.isUsingDefaults() )
            {
               return( retryTimeoutValues );
            }
            else if( !traverseHierarchy )
            {
               return( retryTimeoutValues );
            }
         }
      }
      return( null );
   }

   /*************************************************************
   * Protected method to be used for retrieving a device value observing
   * the inheritance characteristics of InheritableValues.
   *
   *  @param device - the device to get the value for
   *   
   *************************************************************/
   protected InheritableValue getDeviceValue( DRNodeID device )
   {
      InheritedRetryTimeoutValueForDevices retryTimeoutValues = null;
      // Passing false means a device still on defaults gets its stored value rather than null.
      // Null remains only when nothing is stored.
      retryTimeoutValues = (InheritedRetryTimeoutValueForDevices)getDeviceValue( device, false );
      return( retryTimeoutValues );
   }

   /*************************************************************
   * Protected method to be used for retrieving a device value observing
   * the inheritance characteristics of InheritableValues.
   *
   *  @param device - node to get value for
   *  @return InheritableValue for the device specified
   *   
   *************************************************************/
   protected InheritableValue getDeviceValue( DRNodeInfo device )
   {
      // This form skips the defaults check and returns whatever is stored, using the same
      // management-before-NCP order. The node info must not be null.
      DRMgmtInfo mgmtInfo = device.getMgmtInfo();
      if( mgmtInfo != null )
      {
         return mgmtInfo.getRetryTimeoutValues();
      }
      DRNcpInfo ncpInfo = device.getNcpInfo();
      if( ncpInfo != null )
      {
         return ncpInfo.getRetryTimeoutValues();
      }
      return null;
   }

   /*************************************************************
   * Protected method to be used for retrieving a device value observing
   * the inheritance characteristics of InheritableValues.
   *
   *  @param deviceIP - the IP address of the device to get the value for
   *  @param traverseHierarchy - if no setting is found for the object that is
   *    not a default, then method will traverse the device view hierarchy to
   *    find the value.
   *   
   *************************************************************/
   protected InheritableValue getDeviceValue( DRIpAddress deviceIP, boolean traverseHierarchy )
   {
      // First find the DRNodeID for the IP address
      DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)CFComponentFactory.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
      // The address is first resolved to a node id. The rest follows the DRNodeID rules above.
      DRNodeID nodeID = db.getNodeID(deviceIP);
      return( getDeviceValue( nodeID, traverseHierarchy) ); 
   }

   /*************************************************************
   * Protected method to be used for retrieving a device value observing
   * the inheritance characteristics of InheritableValues.
   *
   *  @param deviceIP - the IP address of the device to get the value for
   *   
   *************************************************************/
   protected InheritableValue getDeviceValue( DRIpAddress deviceIP )
   {
      InheritedRetryTimeoutValueForDevices retryTimeoutValues = null;
      // Same as the DRNodeID form: false keeps default-flagged values instead of turning them into
      // null.
      retryTimeoutValues = (InheritedRetryTimeoutValueForDevices)getDeviceValue( deviceIP, false );
      return( retryTimeoutValues );
   }

   /*************************************************************
   * Protected method to be used for retrieving a subnet value observing
   * the inheritance characteristics of InheritableValues.
   *
   *  @param subnet - the subnet to get the value for
   *  @param traverseHierarchy - if false, a default value is returned
   *    as well; if true, only a non-default value is returned
   *   
   *************************************************************/
   protected InheritableValue getSubnetValue( DRSubnetID subnet, boolean traverseHierarchy )
   {
      DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)CFComponentFactory.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
      DRSubnetInfo subInfo = db.getSubnet(subnet);
      if( subInfo != null )
      {
         InheritedRetryTimeoutValueForSubnets retryTimeoutValues = null;
         retryTimeoutValues = (InheritedRetryTimeoutValueForSubnets)subInfo.getRetryTimeoutValues();
         if( retryTimeoutValues != null )
         {
            // Same rule as for devices. Non-default values are always returned; default values
            // only when traverseHierarchy is false.
            if( ! retryTimeoutValues.isUsingDefaults() )
            {
               return retryTimeoutValues;
            }
            else if( !traverseHierarchy )
            {
               return( retryTimeoutValues );
            }
         }
      }
      return( null );
   }

   /*************************************************************
   * Protected method to be used for retrieving a subnet value observing
   * the inheritance characteristics of InheritableValues.
   *
   *  @param subnet - the subnet to get the value for; a new default
   *    value is returned if none is stored
   *   
   *************************************************************/
   protected InheritableValue getSubnetValue( DRSubnetID subnet )
   {
      InheritedRetryTimeoutValueForSubnets retryTimeoutValues = null;
      // This form never returns null. A subnet with nothing stored gets a freshly built subnet
      // value. retryTimeoutOptionsChanged relies on that when it calls isUsingDefaults without a
      // null check.
      if( (retryTimeoutValues = (InheritedRetryTimeoutValueForSubnets)getSubnetValue( subnet, false ) ) == null )
      {
         retryTimeoutValues = new InheritedRetryTimeoutValueForSubnets();
      }
      return( retryTimeoutValues );
   }

   /*************************************************************
   * Protected method to be used for retrieving a subnet value observing
   * the inheritance characteristics of InheritableValues.
   *
   *  @param subnetInfo - the subnet to get the value for
   *  @param traverseHierarchy - if false, a default value is returned
   *    as well; if true, only a non-default value is returned
   *   
   *************************************************************/
   protected InheritableValue getSubnetValue( DRSubnetInfo subnetInfo, boolean traverseHierarchy )
   {
      // A null subnet info gives null here. The one-argument form below turns that into a fresh
      // value.
      if( subnetInfo != null )
      {
         InheritedRetryTimeoutValueForSubnets retryTimeoutValues = null;
         retryTimeoutValues = (InheritedRetryTimeoutValueForSubnets)subnetInfo.getRetryTimeoutValues();
         if( retryTimeoutValues != null )
         {
            if( ! retryTimeoutValues.isUsingDefaults() )
            {
               return retryTimeoutValues;
            }
            else if( !traverseHierarchy )
            {
               return( retryTimeoutValues );
            }
         }
      }
      return( null );
   }

   /*************************************************************
   * Protected method to be used for retrieving a subnet value observing
   * the inheritance characteristics of InheritableValues.
   *
   *  @param subnetInfo - the subnet to get the value for; a new default
   *    value is returned if none is stored
   *   
   *************************************************************/
   protected InheritableValue getSubnetValue( DRSubnetInfo subnetInfo )
   {
      InheritedRetryTimeoutValueForSubnets retryTimeoutValues = null;
      if( (retryTimeoutValues = (InheritedRetryTimeoutValueForSubnets)getSubnetValue( subnetInfo, false ) ) == null )
      {
         retryTimeoutValues = new InheritedRetryTimeoutValueForSubnets();
      }
      return( retryTimeoutValues );
   }

   /*************************************************************
   * Protected method to be used for retrieving the top level value observing
   * the inheritance characteristics of InheritableValues.
   *   
   *************************************************************/
   protected InheritableValue getTopLevelValue()
   {
      // A new handler is built on every call, and its current fields are copied into the top-level
      // value.
      OptionsRetryTimeoutHandler moh 
         = new OptionsRetryTimeoutHandler();

      if (moh != null)
      {
         // Only SNMP, HTTP, ping, network API and DNS settings go into the top-level object. NBX
         // and local settings are read separately through their own getters.
         return( new InheritedRetryTimeoutValueForTopLevel( moh.m_snmpRetries, moh.m_snmpTimeout, moh.m_httpRetries, moh.m_httpTimeout, true, moh.m_ipPingRetries, moh.m_ipPingTimeout, moh.m_wNetApiRetries, moh.m_wNetApiTimeout, moh.m_dnsRetries, moh.m_dnsTimeout ) );
      } 
      else
      {
         return( this.getApplicationInitialDefaults() );
      }
   }

   /*************************************************************
   * Private method to be used for retrieving the application initial default values.
   *   
   *************************************************************/
   private InheritableValue getApplicationInitialDefaults()
   {
      //get the startup defaults
      int ipPingRetry = SITimeoutRetryInfo.getRetries( "ping_retries", IP_PING_RETRIES_DEFAULT );
      // Each setting is looked up by key, and the matching constant is passed as the fallback. For
      // example, "ping_timeout" falls back to 2000 ms.
      int ipPingTimeout = SITimeoutRetryInfo.getTimeout( "ping_timeout", IP_PING_TIMEOUT_DEFAULT );
      int snmpRetries = SITimeoutRetryInfo.getRetries( "snmp_retries", SNMP_RETRIES_DEFAULT );
      int snmpTimeout = SITimeoutRetryInfo.getTimeout( "snmp_timeout", SNMP_TIMEOUT_DEFAULT );
      int httpRetries = SITimeoutRetryInfo.getRetries( "http_retries", HTTP_RETRIES_DEFAULT );
      int httpTimeout = SITimeoutRetryInfo.getTimeout( "http_timeout", HTTP_TIMEOUT_DEFAULT );
      int wNetApiRetries = SITimeoutRetryInfo.getRetries( "endstation_retries", W_NET_API_RETRIES_DEFAULT );
      int wNetApiTimeout = SITimeoutRetryInfo.getTimeout( "endstation_timeout", W_NET_API_TIMEOUT_DEFAULT );
      int dnsRetries = SITimeoutRetryInfo.getRetries( "dns_retries", DNS_RETRIES_DEFAULT );
      int dnsTimeout = SITimeoutRetryInfo.getTimeout( "dns_timeout", DNS_TIMEOUT_DEFAULT );

      //create the new top level object to be returned
      return( new InheritedRetryTimeoutValueForTopLevel( snmpRetries, snmpTimeout, httpRetries, httpTimeout, true, ipPingRetry, ipPingTimeout, wNetApiRetries, wNetApiTimeout, dnsRetries, dnsTimeout ) );
   }

   /*************************************************************
   * Method to get the top level NBX retry timeout retries value.
   ************************************************************/
   public int getTopLevelNBXRetriesValue()
   {
      // NBX and local values come straight from system info on every call. They have no device or
      // subnet level.
      return( SITimeoutRetryInfo.getRetries( "nbx_retries", NBX_RETRIES_DEFAULT ) );
   }

   /*************************************************************
   * Method to get the top level NBX retry timeout timeout value.
   ************************************************************/
   public int getTopLevelNBXTimeoutValue()
   {
      return( SITimeoutRetryInfo.getTimeout( "nbx_timeout", NBX_TIMEOUT_DEFAULT ) );
   }

   /*************************************************************
   * Method to get the top level LOCAL retry timeout retries value.
   ************************************************************/
   public int getTopLevelLocalRetriesValue()
   {
      return( SITimeoutRetryInfo.getRetries( "local_retries", LOCAL_RETRIES_DEFAULT ) );
   }

   /*************************************************************
   * Method to get the top level LOCAL retry timeout timeout value.
   ************************************************************/
   public int getTopLevelLocalTimeoutValue()
   {
      return( SITimeoutRetryInfo.getTimeout( "local_timeout", LOCAL_TIMEOUT_DEFAULT ) );
   }

   //----------------------------------------------------
   //Methods to provide subnet inherited retry timeout values to discovery
   //----------------------------------------------------

   /*************************************************************
   * getDeviceRetryTimeoutValuesForDiscovery - retry timeout values for one device
   * based upon IP address (if previously managed it gets the settings, 
   * if not found it traverses the subnet hierarchy, if none found it looks at the top level generic
   * value if exists otherwise it wraps the startup defaults up into a InheritedRetryTimeoutValue object)
   *  returns the values as an InheritedRetryTimeoutValueForDevices object
   *************************************************************/  
   public InheritedRetryTimeoutValueForDevices getDeviceRetryTimeoutValuesForDiscovery( DRIpAddress node )
   {
      //get the node ID to be able to lookup to see if managed
      DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)CFComponentFactory.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
      // A null node id means the address is not in the database, so the device-level lookup is
      // skipped.
      DRNodeID nodeID = db.getNodeID(node);	
      
      InheritedRetryTimeoutValue retryTimeouts = null;
      //device is managed - call getDeviceRetryTimeoutValue to see 
      //if there is a device specific value
      if( nodeID != null )
      {
         retryTimeouts = getDeviceRetryTimeoutValue(node);
      }

      //if not currently managed, it doesnt have device specific (non inherited) values, 
      //so traverse the tree
      if( retryTimeouts == null )
      {
         DRSubnetInfo sub = getSubnetDeviceBelongsTo( node );
         // Passing true means a subnet whose value is still on defaults yields null rather than
         // its default value.
         if( sub != null )
         {
            //get the inherited value (the suggested value)
            retryTimeouts = getSubnetRetryTimeoutValue( (DRSubnetID)(sub.getId()), true );
         }
         else // traverse to discovery setting if it exists
         {
            // Unmanaged addresses are matched against the discovery ranges set through
            // setDiscoverySubnets.
            if( m_discoSubnets != null && m_discoSubnets.size() > 0 )
            {
               for( int i = 0; i < m_discoSubnets.size(); ++i )
               {
                  DRSubnetInfo currSubnet = (DRSubnetInfo)m_discoSubnets.elementAt(i);
                  // The loop does not stop at the first match. If several ranges contain the
                  // address, the value from the last matching range is kept.
                  if( currSubnet != null && currSubnet.isInDiscoRange(node) )
                  {
                     retryTimeouts = getSubnetRetryTimeoutValue(currSubnet);
                  }
               }
               // Neither a managed subnet nor a discovery range supplied a value, so the top level
               // is used.
               if( retryTimeouts == null )
               {
                  //didnt find a subnet for it, get the top level (generic) value or one is 
                  //created from the start up defaults
                  retryTimeouts = getTopLevelRetryTimeoutValue();
               }
            }
            else // traverse to top value
            {
               //didnt find a subnet for it, get the top level (generic) value or one is 
               //created from the start up defaults
               retryTimeouts = getTopLevelRetryTimeoutValue();
            }
         }
      }

      //if the retrytimeout isnt an InheritedRetryTimeoutValueForDevices, must be a
      //object where inherited is true (top level or subnet level) - 
      //so create the returned value from the parameter values with
      //isUsingDefaults flag set to true
      InheritedRetryTimeoutValueForDevices devVals = null;
      // Subnet and top-level values become a device value marked as using defaults. Only the SNMP
      // and HTTP/Telnet pairs are carried over; ping, network API and DNS settings are not.
      if( retryTimeouts instanceof InheritedRetryTimeoutValueForSubnets 
          || retryTimeouts instanceof InheritedRetryTimeoutValueForTopLevel )
      {
         // The final true marks the copy as inherited, so a later save will not treat it as a
         // device-specific setting.
         devVals = new InheritedRetryTimeoutValueForDevices( retryTimeouts.getSnmpRetries(), retryTimeouts.getSnmpTimeout(), retryTimeouts.getHttpTelnetRetries(), retryTimeouts.getHttpTelnetTimeout(), true);
      }
      else
      {
         //otherwise it is an InheritedRetryTimeoutValueForDevices object
         //so create InheritedRetryTimeoutValueForDevices from it
         devVals = new InheritedRetryTimeoutValueForDevices( retryTimeouts.getSnmpRetries(), retryTimeouts.getSnmpTimeout(), retryTimeouts.getHttpTelnetRetries(), retryTimeouts.getHttpTelnetTimeout(), ((InheritedRetryTimeoutValueForDevices)retryTimeouts).isUsingDefaults() );
      }

      //return this value
      return( devVals );
   }


   /*******************************************************************************************************************
   * getRetryTimeoutValueForDeviceStartingAtSubnetLevel - retry timeout
   * values for one device based upon IP address, starting at the subnet level
   * (if the device is managed it looks at the subnet the device belongs to,
   * otherwise at the discovery ranges; if none found it looks at the top level generic
   * value if exists otherwise it wraps the startup defaults up into a InheritedRetryTimeoutValue object)
   *  returns the retry timeout values as an InheritedRetryTimeoutValue object
   *******************************************************************************************************************/  
   public InheritedRetryTimeoutValue getRetryTimeoutValueForDeviceStartingAtSubnetLevel( DRIpAddress node )
   {
      //get the node ID to be able to lookup to see if managed
      DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)CFComponentFactory.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
      DRNodeID nodeID = db.getNodeID(node);	

      InheritedRetryTimeoutValue retryTimeouts = null;
      DRSubnetInfo sub = null;
      // Subnet membership is looked up only for managed nodes. Unknown addresses go straight to
      // the discovery ranges.
      if( nodeID != null )
      {
         sub = getSubnetDeviceBelongsTo( node );
      }
      if( sub != null )
      {
         //get the inherited value (the suggested value)
         retryTimeouts = getSubnetRetryTimeoutValue( (DRSubnetID)(sub.getId()), true );
      }
      else // traverse to discovery setting if it exists
      {
         if( m_discoSubnets != null && m_discoSubnets.size() > 0 )
         {
            for( int i = 0; i < m_discoSubnets.size(); ++i )
            {
               DRSubnetInfo currSubnet = (DRSubnetInfo)m_discoSubnets.elementAt(i);
               if( currSubnet != null && currSubnet.isInDiscoRange(node) )
               {
                  retryTimeouts = getSubnetRetryTimeoutValue(currSubnet);
                  // Unlike the discovery method above, a matching range that is still on defaults
                  // is replaced by the top-level value at once. The last matching range in the
                  // vector still decides.
                  if( retryTimeouts instanceof InheritedRetryTimeoutValueForSubnets &&
                     ((InheritedRetryTimeoutValueForSubnets)retryTimeouts).isUsingDefaults() )
                  {
                     //if a generic subnet is found covering this ip range, traverse
                     //to top level instead
                     retryTimeouts = getTopLevelRetryTimeoutValue();
                  }
               }
            }
            // No range covered the address, so the top level is used.
            if( retryTimeouts == null )
            {
               //didnt find a subnet for it, get the top level (generic) value or one is 
               //created from the start up defaults
               retryTimeouts = getTopLevelRetryTimeoutValue();
            }
         }
         else // traverse to top value
         {
            //didnt find a subnet for it, get the top level (generic) value or one is 
            //created from the start up defaults
            retryTimeouts = getTopLevelRetryTimeoutValue();
         }
      }

      return( retryTimeouts );
   }


   /************************************************************
   *  Method to be called with observer gets a "OptionsRetryTimeoutSink"
   *  notification.  The health module is informed about a change in retry timeout values
   *  for any devices where default values are being used.
   ************************************************************/
   public void retryTimeoutOptionsChanged(OptionsRetryTimeoutHandler optionsInfo)
   {
      // Figure out which devices are affected by the change (i.e. those that are using default values),
      // and notify Health how the default values for those nodes has changed.
      HealthServerIfc healthServer = SDToolkit.getHealthComponent().getHealthServer();
      // Without a health server there is nobody to notify, so no work is done.
      if( healthServer != null )
      {
         DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)CFComponentFactory.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
         // Only nodes on subnets still using defaults can inherit the changed top-level value.
         // Subnets with their own values shield their nodes from the change.
         Vector allSubnets = db.getSubnets();
         Vector affectedDevices = new Vector();
         InheritedRetryTimeoutValueForSubnets subnetVal;
         InheritedRetryTimeoutValueForDevices deviceVal;
         if( allSubnets != null && !allSubnets.isEmpty() )
         {
            for( int i = 0; i < allSubnets.size(); ++i )
            {
               subnetVal = (InheritedRetryTimeoutValueForSubnets)getSubnetValue( (DRSubnetID)allSubnets.elementAt(i) );
               // The one-argument getSubnetValue never returns null, so no null check is needed
               // here.
               if( subnetVal.isUsingDefaults() )
               {
                  Vector nodesOnSubnet = db.getNodesOnSubnet( (DRSubnetID)allSubnets.elementAt(i) );
                  if( nodesOnSubnet != null && !nodesOnSubnet.isEmpty() )
                  {
                     // Unlike setSubnetRetryTimeoutValue, there is no single-membership check. A
                     // node listed under several default subnets is added once for each of them.
                     for( int j = 0; j < nodesOnSubnet.size(); ++j )
                     {
                        if( nodesOnSubnet.elementAt(j) instanceof DRNodeInfo )
                        {
                           deviceVal = (InheritedRetryTimeoutValueForDevices)getDeviceValue( (DRNodeID)((DRNodeInfo)nodesOnSubnet.elementAt(j)).getId() );
                           // Devices with their own non-default values are not affected by a
                           // top-level change.
                           if( deviceVal != null && deviceVal.isUsingDefaults() )
                           {
                              affectedDevices.addElement( ((DRNodeInfo)nodesOnSubnet.elementAt(j)).getId() );
                           }
                        }
                     }
                  }
               }
            }
         }
         //Notify health only if affected devices were discovered
         if( affectedDevices.size() > 0 )
         {
            // The vector is copied into a typed array because the health server takes a
            // DRNodeID[].
            DRNodeID[] nodesAffectedByChange = new DRNodeID[affectedDevices.size()];
            for( int i = 0; i < affectedDevices.size(); ++i )
            {
               nodesAffectedByChange[i] = (DRNodeID)affectedDevices.elementAt(i);
            }
            healthServer.retryTimeoutValuesChanged( nodesAffectedByChange );
         }
      }
   }
}
