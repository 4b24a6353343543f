package com.calvavex.wsd.tns.server.tools.discovery;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRCompoundComponentInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkStates;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMGetNodeModelEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface;
import com.calvavex.wsd.tns.util.bulkrequester.BRBulkRequester;
import com.calvavex.wsd.tns.util.bulkrequester.BRNumDoneInterface;
import com.calvavex.wsd.tns.util.bulkrequester.BRRequest;
import com.calvavex.wsd.tns.util.bulkrequester.sizing.BRSizingEvent;
import com.calvavex.wsd.tns.util.bulkrequester.sizing.BRSizingEventInterface;
import com.calvavex.wsd.tns.util.bulkrequester.sizing.BRSizingRequester;
import com.calvavex.wsd.tns.util.userlog.ULUserLog;
import com.calvavex.wsd.tns.util.userlog.ULUserLogInterface;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Discovery stage that sizes the discovered nodes, merges contained nodes
 * into their compound containers and discards nodes rejected by sizing.
 */
class DYSizingStage implements BRSizingEventInterface, BRNumDoneInterface
{
   private int                         m_maxReqCount; 
   private BRSizingRequester           m_sizingRequester;  
   private boolean                     m_bCancelled;
   private DYDiscoveryStageClientInterface m_client;
   /**
    * Maps each DRIpAddress to the DRNodeInfo that owns it; when two nodes share an address, the
    * node stored last wins.
    */
   private Hashtable                   m_ipToNode;
   private DBDatabaseAccessInterface   m_db;
   private DTDeviceTypesInterface      m_dt;
   private boolean                     m_bRefreshOperation;
   
   // ---------------------------------------------------------------
   //   C O N S T R U C T O R
   // ---------------------------------------------------------------
   public DYSizingStage(DYDiscoveryStageClientInterface client, Object database,
                        DYProgressSinkMux progressSink, CMCommandQueue queue, boolean bRefreshOperation )
   {
      // Order matters: initialiseExecution sets m_db before the nodes are read, and the total is
      // counted before any request is queued, so progress reports always carry the final total.
      ULUserLog.debugLog(4,"Starting sizing stage");
      m_bRefreshOperation = bRefreshOperation; 
      // Initialize execution
      initialiseExecution( client, queue, database );
      
      // Fetch the node info and calculate max request count
      Vector nodes = m_db.getAllNodeInfos();
      calculateAndSetMaxReqCount(nodes);
      
      // Make requests
      makeRequests(nodes);
      
      // Complete Execution
      completeExecution();
   }
   
   // ---------------------------------------------------------------
   //                        P R I V A T E   
   // ---------------------------------------------------------------
   private void initialiseExecution(DYDiscoveryStageClientInterface client, CMCommandQueue queue, Object database)
   {
      // Get an instance of the device types interface
      m_dt = (DTDeviceTypesInterface) CFComponentFactory.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes",false);
      // Create sizing requester with slot count of 10
      m_client        = client;
      m_sizingRequester = new BRSizingRequester(10, -1, queue, this, database);
      m_ipToNode      = new Hashtable();
      m_bCancelled     = false;
      // the database object is used through its access interface
      m_db = (DBDatabaseAccessInterface)database;
   }

   private void calculateAndSetMaxReqCount(Vector nodes)
   {
      // Reset so the count always equals the number of requests makeRequests queues.
      m_maxReqCount = 0;
      
      for (int i = 0; i < nodes.size(); i++)
      {
         DRNodeInfo nodeInfo = (DRNodeInfo) nodes.elementAt(i);
         
         if ( requestShouldBeMadeForNode(nodeInfo) )
         {
            m_maxReqCount++;
         }
      }
   }
   
   /**
    * Decides whether a sizing request is made for the given node.
    * 
    * @param node the node to check
    * @return true if the node already has management info or its device type
    *         has a create-node-model value of 0
    */
   private boolean requestShouldBeMadeForNode(DRNodeInfo node)
   {
      // Also called from makeRequests, so both calls must give the same answer for a node or the
      // progress total and the queued requests will disagree.
      DTDeviceTypeInfo dtInfo = m_dt.getDeviceType(node.getSysObjectID());
      
      // nodes that already have the mgmt info set are always sized
      return node.getMgmtInfo() != null || dtInfo.getCreateNodeModel() == 0;            
   }
   
   private void makeRequests(Vector nodes)
   {
      // Every node's addresses are mapped, including nodes that get no request, so handleSizing
      // can still find them as contained nodes.
      for (int i = 0; i < nodes.size(); i++)
      {
         DRNodeInfo nodeInfo = (DRNodeInfo) nodes.elementAt(i);
         for (int j = 0; j < nodeInfo.getNumIpAddrs(); j++)
         {
            DRIpAddress ip = nodeInfo.getIpAddressAt(j);
            m_ipToNode.put(ip, nodeInfo);
         }

         if ( requestShouldBeMadeForNode(nodeInfo) == true ) 
         {
            m_sizingRequester.addRequest(nodeInfo);
         }
      }
   }

   private void completeExecution()
   {
      // Reports "0 of total" before any result arrives.
      m_client.sizingProgressStatus(0, m_maxReqCount);
      
      // Nothing to size, the stage is complete straight away
      if ( m_maxReqCount == 0 )
      {
         // With nothing queued, finished is never called on the requester and the stage completes
         // here.
         m_client.stageCompleted(null);
      }
      else
      {
         m_sizingRequester.finished(this);
      }
   }

   // ---------------------------------------------------------------
   //        B R S i z i n g E v e n t I n t e r f a c e   
   // ---------------------------------------------------------------
   public void cancel()
   {
      if ( m_sizingRequester != null )
      {
         m_sizingRequester.cancel();
      }
      
      // Once set, later sizing events and progress callbacks are ignored.
      m_bCancelled = true;
   }

   public void handleSizing(BRSizingEvent event)
   {
      // A cancelled stage returns without calling stageCompleted.
      if (m_bCancelled) return;
      
      for (int i = 0; i < event.getSuccessList().size(); i++)
      {
         NMGetNodeModelEvent modelEvent = (NMGetNodeModelEvent) event.getSuccessList().elementAt(i);
         NMModel model = modelEvent.getNodeModel();
         DRNodeInfo container = model.getNodeInfo();

         // check for errors and report iff refresh operation
         //
         if ( m_bRefreshOperation ) 
         {
            reportErrors(modelEvent);
         }
         
         Vector compounds = container.getCompounds();
         if (compounds != null && compounds.size() > 0)
         {
            for (int j = 0; j < compounds.size(); j++)
            {
               DRCompoundComponentInfo compInfo = (DRCompoundComponentInfo) compounds.elementAt(j);
               // The size is read again on each pass, so IP entries that mergeNodes appends to the
               // container are visited too; their addresses have already been removed from
               // m_ipToNode, so the lookup returns null and they are not merged again.
               for (int k = 0; k < container.getNumIpAddrs(); k++)
               {
                  DRIpAddressInfo ipInfo = container.getIpInfoAt(k);
                  // Only the container addresses tagged with compound index j are looked up for
                  // compound j.
                  if (ipInfo.getCompoundComponentIndex() == j)
                  {
                     DRNodeInfo containedNode = (DRNodeInfo) m_ipToNode.get(ipInfo.getIpAddress());
                     if (containedNode != null && !containedNode.getId().equals(container.getId()))
                     {
                        mergeNodes(container, containedNode, j, compInfo);
                     }
                  }
               }
            }
         }
      }

      // check for errors and report iff refresh operation
      //
      if ( m_bRefreshOperation ) 
      {
         for (int i = 0; i < event.getFailedList().size(); i++)
         {
            NMGetNodeModelEvent modelEvent = (NMGetNodeModelEvent) event.getFailedList().elementAt(i);
            reportErrors(modelEvent);
         }
      }

      // Discards are handled after all merges in this event, and entries that are not DRNodeID are
      // skipped.
      Vector discardedNodes = event.getDiscardedNodesList();      
      if ( discardedNodes != null && discardedNodes.size() > 0 )
      {
         // iterate through the enumeration and discard node by node
         //
         for ( Enumeration e = discardedNodes.elements(); e.hasMoreElements(); )
         {
            Object o = e.nextElement();
            if ( o instanceof DRNodeID )
            {
               DRNodeID nodeID = (DRNodeID) o;               
               discardNode(nodeID);
            }
         }
      }
      // Completion is reported once per sizing event, after merges, error reports and discards.
      m_client.stageCompleted(null);
   }
   
   private void mergeNodes(DRNodeInfo container, DRNodeInfo containedNode, int compIndex, DRCompoundComponentInfo compInfo)
   {
      // check if the container and contained nodes are the same box 
      // so that both have the same unit number
      Vector containerIPAddresses = container.getIpAddresses();
      Vector containedNodeIPAddresses = containedNode.getIpAddresses();
      
      // Stays "-1" unless the container and contained node share an address whose unit number on
      // the container is set.
      String unitNumber = "-1";
      
      if ( ( containerIPAddresses != null ) 
             && ( containerIPAddresses.size() > 0 )
             && ( containedNodeIPAddresses != null ) 
             && ( containedNodeIPAddresses.size() > 0 ) )
      {
         for (int i = 0; i < containerIPAddresses.size(); i++)
         {
            DRIpAddress containerIP = ((DRIpAddressInfo)containerIPAddresses.elementAt(i)).getIpAddress() ;
            for ( int c = 0; c < containedNodeIPAddresses.size(); c++)
            {
               DRIpAddress containedIP = ((DRIpAddressInfo)containedNodeIPAddresses.elementAt(c)).getIpAddress() ;
               if ( containerIP.equals(containedIP) )
               {
                  // got the same ip address, check if we got a unit number
                  DRIpAddressInfo cIP = (DRIpAddressInfo)containerIPAddresses.elementAt(i);
                  // Takes the first shared address with a unit number; for example, container
                  // addresses A ("-1") and B ("3") with B also on the contained node give "3".
                  if ( !cIP.getUnitNumber().equals("-1") ) 
                  {
                     unitNumber = cIP.getUnitNumber();
                     // Setting both indexes to their limits ends both loops after the first match.
                     c = containedNodeIPAddresses.size();
                     i = containerIPAddresses.size();
                  }
               }
            }
         }
      }
      
      // Every contained address and MAC is tagged with the compound index and added to the
      // container, and every address gets the same unit number.
      for (int i = 0; i < containedNode.getNumIpAddrs(); i++)
      {
         DRIpAddressInfo ipInfo = containedNode.getIpInfoAt(i);
         ipInfo.setCompoundComponentIndex(compIndex);
         ipInfo.setUnitNumber( unitNumber ) ;
         container.addIpInfo(ipInfo);
      }

      for (int i = 0; i < containedNode.getNumMacAddrs(); i++)
      {
         DRMacAddressInfo macInfo = containedNode.getMacInfoAt(i);
         macInfo.setCompoundComponentIndex(compIndex);
         container.addMacInfo(macInfo);
      }

      compInfo.setMgmtInfo(containedNode.getMgmtInfo());
      compInfo.setCapabilities(containedNode.getCapabilities());
      compInfo.setSysObjectID(containedNode.getSysObjectID());
      compInfo.setFamily(containedNode.getFamily());
      compInfo.setName(containedNode.getName());

      // update container capabilities to reflect the capabilities 
      // of the contained node
      int currCaps = container.getCapabilities() ;
      // Capabilities are combined bitwise, so a container with 0x1 and a contained node with 0x4
      // end up with 0x5.
      currCaps       |= containedNode.getCapabilities() ;
      container.setCapabilities(currCaps);
      
      // Merging only changes the family of the container node when the
      // compound component is of family 2 or 1.
      if ( compInfo.getFamily() == 2 || 
             compInfo.getFamily() == 1 )
      {
         // Any other family leaves the container's own family unchanged.
         container.setFamily( compInfo.getFamily() ) ;
      }         
      
      // When merging nodes, the contained node is removed from its subnets
      // and the container takes its place
      
      // get all subnets on which the contained node is existing on
      Vector subnets = m_db.getSubnetMembership( (DRNodeID)containedNode.getId() );
      // delete the contained member
      m_db.deleteItem(containedNode.getId());
      // store the container node
      m_db.setMapItem(container);
      // now add the container to all subnet
      for (int i = 0; i < subnets.size(); i++)
      {
         m_db.addNodeToSubnet( (DRNodeID)container.getId(), (DRSubnetID)subnets.elementAt(i) );
      }
      
      
      // Deleting the discarded IP Address from lookup table
      for ( int i = 0; i < containedNode.getNumIpAddrs(); i++ )
      {
         DRIpAddress ip = containedNode.getIpAddressAt(i);
         if ( m_ipToNode.get( containedNode.getIpAddressAt(i) ) != null )
         {
            m_ipToNode.remove( ip );
         }
      }
   }
   
   /**
    * Report sizing errors for the given node model event. 
    * 
    * @param event the node model event to check
    */
   private void reportErrors( NMGetNodeModelEvent event )
   {
      DRNodeInfo nodeInfo = event.getNodeModel().getNodeInfo(); 

      int state = event.getNodeModelState();

      // Only state 1 gets the detailed agent-version and link checks; state 4 is not reported, and
      // every other state gets the plain failure entry.
      if ( state == NMModel.NO_ERROR )
      {
         NMSizingInterface sizingIf = (NMSizingInterface)event.getNodeModel().getInterface("com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface", null);
         
         int isAgentVersionSupported = sizingIf.isAgentVersionSupported();
         
         // 0 and -1 each get their own log entry; any other value is not logged.
         if ( isAgentVersionSupported == 0 )
         {
            DYDiscoveryStage.userLog(ULUserLogInterface.ID_UNSUPPORTED_AGENT, nodeInfo, sizingIf, isAgentVersionSupported);
         }
         else if ( isAgentVersionSupported == -1 )
         {
            DYDiscoveryStage.userLog(ULUserLogInterface.ID_UNKNOWN_AGENT, nodeInfo, sizingIf, isAgentVersionSupported);
         }
         
         // get ports info from the node model
         DRPortInfo[] portInfo = sizingIf.getAllPortsInfo();
                                             
         if ( portInfo != null )
         {
            // data found
            // now check if the link state of any of the links
            // is off
            for ( int i = 0; i < portInfo.length; i++ )
            {
               // Returns at the first port with link state 2, so at most one such entry is logged
               // per node.
               if ( portInfo[i].getLinkState() == DRLinkStates.UNKNOWN_PORT_SELF_TEST_FAILED )
               {
                  // fire an event
                  DYDiscoveryStage.userLog( ULUserLogInterface.ID_PORTS_FAILED_SELF_TEST, nodeInfo );
                  // break
                  return;                  
               }
            }
         }
      }
      else if ( state != NMModel.ERR_NOT_SUPPORTED )
      {
         // report simple failure with no further information
         DYDiscoveryStage.userLog(ULUserLogInterface.ID_MODEL_ERROR, nodeInfo);                  
      }
   }
      
   private void discardNode(DRNodeID nodeID)
   {
      // Returns if the database is not set
      if ( m_db == null )
      {
         return;
      }
      
      if ( nodeID != null )
      {
         // The node is fetched before deletion so its addresses can still be removed from the
         // lookup table; an unknown id yields null, and then only the delete runs.
         DRNodeInfo nodeInfo = m_db.getNodeInfo(nodeID);
         
         // Deleting the ip from lookup table before deleting the
         // node from the database
         for ( int i = 0; nodeInfo != null && i < nodeInfo.getNumIpAddrs(); i++ )
         {
            DRIpAddress ip = nodeInfo.getIpAddressAt(i);
            if ( m_ipToNode.get( nodeInfo.getIpAddressAt(i) ) != null )
            {
               m_ipToNode.remove( ip );
            }
         }         
         m_db.deleteItem(nodeID);
      }

   }


   // ---------------------------------------------------------------
   //             B R N u m D o n e I n t e r f a c e   
   // ---------------------------------------------------------------
   public void handleDone(BRBulkRequester br, int numDone, BRRequest lastReq)
   {
      // Progress is not reported after cancel.
      if (!m_bCancelled)
      {
         m_client.sizingProgressStatus(numDone, m_maxReqCount);
      }
   }

}
