package com.calvavex.wsd.tns.server.tools.discovery;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValueForDevices;
import com.calvavex.wsd.tns.server.inheritedvalues.RetryTimeoutValueFactory;
import com.calvavex.wsd.tns.util.bulkrequester.BRBulkRequester;
import com.calvavex.wsd.tns.util.bulkrequester.BRNumDoneInterface;
import com.calvavex.wsd.tns.util.bulkrequester.BRRequest;
import com.calvavex.wsd.tns.util.bulkrequester.BRSnmpCommunity;
import com.calvavex.wsd.tns.util.bulkrequester.snmptype.BRSnmpTypeEvent;
import com.calvavex.wsd.tns.util.bulkrequester.snmptype.BRSnmpTypeEventInterface;
import com.calvavex.wsd.tns.util.bulkrequester.snmptype.BRSnmpTypeRequest;
import com.calvavex.wsd.tns.util.bulkrequester.snmptype.BRSnmpTypeRequester;
import com.calvavex.wsd.tns.util.userlog.ULUserLog;
import com.calvavex.wsd.tns.util.userlog.ULUserLogInterface;

import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class is responsible for executing the SNMP discovery of the
 * subnet it is given (done through normal discovery).  It makes a request
 * for each Node which has been found known to have an IP Address.
 */
class DYSnmpStage extends DYDiscoveryStage
      implements BRSnmpTypeEventInterface, BRNumDoneInterface {
   /** Logger */
   private static Logger s_logger = Logger
         .getLogger((DYSnmpStage.s_loggerClass == null ? (s_loggerClass = DYSnmpStage.loadClass("com.calvavex.wsd.tns.server.tools.discovery.DYSnmpStage")) : DYSnmpStage.s_loggerClass).getName());
   
   // Placeholders for successes and failures
   private Vector m_nodesToAdd;

   
   /**
    * Kept with its concrete type so that addRequest and finished can be called;
    * initialiseExecution also stores it in m_bulkRequester, so both fields name the same
    * requester.
    */
   private BRSnmpTypeRequester m_snmpRequester;

   /** Keeps track of all the IPs currently being requested (and has been requested already.
    * Uses the reply from the original request to see which IPs are sent back as well.
    * Does this since requests can throw events for duplicate IPs. */
   private Hashtable m_progressIPs;  // Keys = IP address to request, Data = Vector of IP addresses returned by request
   /** Maps IP addresses onto their assigned nodes */
   private Hashtable m_ipToNodeInfo;  // Keys = DRIpAddress, Data = DRNodeInfo
   /** Cached class used to name the logger */
   static Class s_loggerClass;

   /**
    * Initialises the execution of the stage.  Instantiates the BRBulkRequester.
    */
   protected void initialiseExecution() {

      // Debug log at level 4 marks the start of this stage.
      ULUserLog.debugLog(4, "Starting SNMP tests");
    
      // The metric sets how many SNMP requests the requester is given as its limit; 10 is passed
      // as the default.
      int maxSnmpReqs = getDefaultMetric("max_snmp_requests", 10);
      
      // All per-run state is recreated here, so nodes and IP mappings from an earlier execution of
      // the stage are not carried into this one.
      m_nodesToAdd = new Vector();
      m_ipToNodeInfo = new Hashtable();
      // This stage is passed as the listener, so results arrive through handleSnmpType and
      // handleDone.
      m_snmpRequester = new BRSnmpTypeRequester(maxSnmpReqs, -1, m_queue,
                                                this);
      // The base stage works through m_bulkRequester, so it must point at the same requester that
      // addRequest is called on.
      m_bulkRequester = m_snmpRequester;

      // Initialise the ipProgress vector
      m_progressIPs = new Hashtable();      
   }


   /**
    * Method determines whether a request should be made for the given DRNodeInfo.  A request
    * should not be made for the node if it is not SNMP capable, or if it has already
    * had its management info obtained.
    * @param nodeInfo Node information based off which we need to determine whether to request the node or not
    * @return true if a request should be made for the node
    */
   protected boolean requestShouldBeMadeForNode(DRNodeInfo nodeInfo) {
      // Make the request if the node is SNMP capable and we still need some information for the node
      return ((((nodeInfo.getCapabilities() & DRNodeInfo.SNMP) != 0))
         && nodeInfo.getMgmtInfo() == null);
   }

   /**
    * Adds the given DRNodeInfo to be SNMP discovered.
    * @param nodeInfo Node to do SNMP discovery on
    */
   protected void addRequestToRequesterForNode(DRNodeInfo nodeInfo) {

      // Find the community for this node
      BRSnmpCommunity snmpCommunity = m_subnetData.getSnmpCommunity(nodeInfo.getIpAddressAt(0));

      // Pass the community so we use the right one for this node
      m_snmpRequester.addRequest(nodeInfo.getIpAddressAt(0), snmpCommunity.getSnmpRead());
   }

   /**
    * Overrides the completeExecution() method in order to ensure that the SnmpRequester
    * sends out a done request before we lose our reference to it (and therefore need to
    * initialise our stage for execution again).
    */
   protected void completeExecution() {

      // Add ourselves as progress requester so we get onDone calls from the requester
      m_snmpRequester.finished(this);
   }

   /**
    * Processes the successful and failed SNMP requests, keeping the Nodes
    * that should be added to this subnet.
    */
   public void handleSnmpType(BRSnmpTypeEvent event) {

      // A cancelled stage returns here without merging nodes and without calling stageCompleted.
      if (m_bCancelled)
         return;
      
      // Pass 0 reads the success list, which holds DRNodeInfo objects. Pass 1 reads the failed
      // list, which holds BRSnmpTypeRequest objects. A failed request still supplies its node
      // unless its fail reason is 1.
      for (int pass = 0; pass < 2; pass++) {
         
         Vector respList = null;
         
         if (pass == 0) {
            respList = event.getSuccessList();
            
            if (s_logger.isEnabledFor(Level.INFO)) 
               s_logger.log(Level.INFO, "Discovered " + Integer.toString(respList.size()) + " SNMP nodes");
         } else {
            respList = event.getFailedList();
         }
         
         for (int i = 0; i < respList.size(); i++) {
            // Reset for every entry, so a value from the previous entry can never be reused.
            DRNodeInfo nodeInfo = null;
            boolean bThrowAway = false;
            if (pass == 0) {
               nodeInfo = (DRNodeInfo) respList.get(i);
            } else {
               // Entries in the failed list are requests, not nodes, so the node is taken from the
               // request.
               BRSnmpTypeRequest snmpReq = (BRSnmpTypeRequest) respList.get(i);
               
               // Discard any requests which failed with reason 1
               if (snmpReq.getFailReason() == BRSnmpTypeRequest.FAIL_SNMP_TIMEOUT)
                  nodeInfo = null;
               else
                  nodeInfo = snmpReq.getNodeInfo();
            }
            
            // A null node comes from a reason-1 failure or from a request that carried no node;
            // either way it is dropped.
            if (nodeInfo == null) {
               bThrowAway = true;
            } else if (m_bFilterNon3Com && !is3ComDevice(nodeInfo)) {
               // We won't accept devices that are not 3Com when filtering non-3Com, so
               // remove them from our list and remove their IP from the subnet data
               bThrowAway = true;
               // The discarded device loses its IP mapping in the subnet data. It is still named
               // before the user log entry, so the log can show a name.
               m_subnetData.removeIpToNodeInfo(nodeInfo.getIpAddressAt(0));
               
               // If the device does not yet have a name, give it one
               if (nodeInfo.getDisplayName() == null)
                  nodeInfo.setName(getDefaultName(nodeInfo));
               // User log message 24 records the discarded device.
               userLog(ULUserLogInterface.ID_DISCARDED_UNSUPPORTED_DEVICE, nodeInfo);
               
               if (s_logger.isEnabledFor(Level.WARN)) 
                  s_logger.log(Level.WARN, "Discarded non-3Com device: " + nodeInfo.getIpAddressAt(0));
            } else {
               // Only kept nodes get their management info, family and name filled in. This
               // happens before the multinet check, so family 8 set from the device type can still
               // be changed to 1.
               updateNodeInfo(nodeInfo);
            }
            
            if (!bThrowAway) {
               // As long as this Node only has 1 IP address, then it can be safely
               // added to the list of response nodes
               boolean bAddNode = true;
               // A node with a single IP is always added without a duplicate check.
               if (nodeInfo.getNumIpAddrs() > 1) {
                  // However, if this Node has more than 1 IP, any of its IPs could
                  // already have a Node associated with it (and we shouldn't add the
                  // same Node twice)
                  
                  // Loop over all the IPs in the Node
                  for (int j = 0; j < nodeInfo.getNumIpAddrs(); j++) {
                     DRIpAddress ipAddr = nodeInfo.getIpAddressAt(j);
                     // m_ipToNodeInfo only holds IPs on this subnet (see the put below), so
                     // duplicates are only found through on-subnet addresses.
                     DRNodeInfo oldNode = (DRNodeInfo) m_ipToNodeInfo.get(ipAddr);
                     
                     // If this IP exists, it is possible that the node is the same as the
                     // one we're getting from this request (check for same IPs in node)
                     if (oldNode != null) {
                        // The node counts as already added only if its whole IP set matches. A
                        // node that merely shares one IP with another is still added.
                        if (compareIPs(nodeInfo.getIpAddresses(), oldNode.getIpAddresses())) {
                           bAddNode = false;
                           // No need to add it to the list of successful nodes, since it's
                           // already there, and we don't need any more of the key IPs,
                           // since they're already pointing at this Node
                           break;
                        }
                     }
                  }
               }
               
               if (bAddNode) {
                  // If the node was found on multiple subnets and it is an IP forwarder, add it as a multinet
                  if ((nodeInfo.isOnMultipleSubnets()) && ((nodeInfo.getCapabilities()
                        & DRNodeInfo.ROUTING) != 0)) {
                     // Applies only to forwarders seen on several subnets. These become routers of
                     // this subnet's multinet and keep capability bit 8.
                     m_subnetData.getSubnetList().addRouter(m_thisSubnet, nodeInfo);
                     DYDiscoveryTool.addMultinetToLog(
                           m_subnetData.getSubnetList().getMultinet(m_thisSubnet));
                     
                     // Family 8 is changed to 1 only for nodes registered as multinet routers.
                     if (nodeInfo.getFamily() == 8)
                        nodeInfo.setFamily(1);
                  } else {
                     // If the Node isn't a multinet, then remove its forwarding capability (so
                     // it doesn't appear in the Node's info either).  This will needlessly be
                     // done if the Node is already not capable of forwarding
                     if (!nodeInfo.isOnMultipleSubnets()) {
                        // A single-subnet forwarder is registered as a forwarding device before
                        // bit 8 is cleared below.
                        if ((nodeInfo.getCapabilities() & DRNodeInfo.ROUTING) != 0) {
                           // If the Node is an IP forwarding device but not a multihomed
                           // IP forwarding device, pass it along as an IP forwarding device
                           // on its default subnet
                           m_subnetData.getSubnetList().addIpForwardingDevice(m_thisSubnet, nodeInfo);
                        }
                     }
                     // Bit 8 is cleared for every node that is not a multinet router. This
                     // includes multi-subnet nodes without bit 8, where the change has no effect.
                     nodeInfo.setCapabilities(nodeInfo.getCapabilities()
                                              & (~DRNodeInfo.ROUTING));
                  }
                  
                  // Add the Node's IP addresses to the list of all known IPs
                  for (int j = 0; j < nodeInfo.getNumIpAddrs(); j++) {
                     DRIpAddress ipAddr = nodeInfo.getIpAddressAt(j);
                     
                     // Off-subnet IPs are left unmapped, so the duplicate check above never
                     // matches on them.
                     if (m_thisSubnet.isOnSubnet(ipAddr))
                        m_ipToNodeInfo.put(ipAddr, nodeInfo);
                  }
                  
                  // Add the Node to the list of Nodes to be merged into the subnet data
                  m_nodesToAdd.addElement(nodeInfo);
               } // if (bAddNode)
            } // if (!bThrowAway)
         } // for (int i = 0; i < respList.size(); i++)
      } // for (int pass = 0; pass < 2; pass++)
      
      // merge nodes form the current subnet that are already 
      // assigned to a different subnet from this subnet.
      mergeNodes();
      
      // This subnet is finished; tell the client
      m_client.stageCompleted(this);
   }
   
   /**
    * Fills in the management information (SNMP community, retry timeouts, HTTP
    * credentials) and family for the passed node <I>nodeInfo</I>, and gives it a
    * default name if it has none.
    * @param nodeInfo The node to update.
    */
   
   private void updateNodeInfo(DRNodeInfo nodeInfo) {
      // Store the community information
      DRMgmtInfo mgmtInfo = nodeInfo.getMgmtInfo();
      
      // With no m_dt, the management info is left as it is and only a default name is set.
      if (m_dt != null) {
    	  
	      DTDeviceTypeInfo deviceInfo = m_dt.getDeviceType(nodeInfo.getSysObjectID());
	      
	      // The community is looked up by the first IP, the same key addRequestToRequesterForNode
	      // used when the request was made.
	      BRSnmpCommunity community = m_subnetData.getSnmpCommunity(nodeInfo.getIpAddressAt(0));
	      mgmtInfo.setSnmpRead(community.getSnmpRead());
	      mgmtInfo.setSnmpWrite(community.getSnmpWrite());
	      
	      // User log message 20 is written for access level 1.
	      if (community.getAccess() == 1)
	         userLog(ULUserLogInterface.ID_WRITE_COMMUNITY_STRING_ERROR, nodeInfo);
	      
	      // Set the SNMP default flag depending on the access level and where the
	      // read and write communities came from
	      if (community.getAccess() == 1) {
	         // SnmpDefault rules: access 1 gives 2 when the read source is 0, else 0. Access 2
	         // gives 0 only when both the read and write sources are non-zero; for example read 1
	         // and write 0 gives 2. Any other access level gives 0.
	         if (community.getReadSource() == 0)
	            mgmtInfo.setSnmpDefault(2);
	         else
	            mgmtInfo.setSnmpDefault(0);
	      } else if (community.getAccess() == 2) {
	         if ((community.getReadSource() != 0) &&
	               (community.getWriteSource() != 0)) {
	            mgmtInfo.setSnmpDefault(0);
	         } else {
	            mgmtInfo.setSnmpDefault(2);
	         }
	      } else {
	         mgmtInfo.setSnmpDefault(0);
	      }
	      
	      // Initialise specified values to what we have found so that if no modification is done
	      // by the user we still know what was found
	      mgmtInfo.setSnmpSpecifiedRead(community.getSnmpRead());
	      // The specified read and write values start equal to the discovered ones.
	      mgmtInfo.setSnmpSpecifiedWrite(community.getSnmpWrite());
	      
	      // Retry timeout value for this node
	      InheritedRetryTimeoutValueForDevices retryTimeout = RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValuesForDiscovery(nodeInfo.getIpAddressAt(0));
	      // Retry timeouts are looked up by the node's first IP.
	      mgmtInfo.setRetryTimeoutValues(retryTimeout);
	      
	      // The family from the device type overwrites any family the node already had.
	      nodeInfo.setFamily(deviceInfo.getFamily());
	      mgmtInfo.setHttpPassword(deviceInfo.getHttpPassword());
	      mgmtInfo.setHttpUser(deviceInfo.getHttpUsername());
      }
      
      // If the device does not yet have a name, give it one
      if (nodeInfo.getDisplayName() == null)
         nodeInfo.setName(getDefaultName(nodeInfo));
   }
   
   /**
    * Merge nodes in this subnet which belongs to other subnet with the nodes 
    * already assigned in that subnet. so data which is already stored
    * in other subnet does not gets lost and adds to it.
    */
   private void mergeNodes() {
	   // Displaced nodes are collected here and removed from the subnet's node list only after
	   // every new node has been merged.
	   Vector nodesToDelete = new Vector();
	   for (int i = 0; i < m_nodesToAdd.size(); i++) {
           // Each new node is folded into the node already mapped to its first IP in the subnet
           // data. That IP must already be mapped, because getNode returns null otherwise.
           DRNodeInfo newNode = (DRNodeInfo) m_nodesToAdd.elementAt(i);
           
           // get the node assigned to this ip address whether it is from same
           // subnet or some other subnet.
           DRNodeInfo oldNode = m_subnetData.getNode(newNode.getIpAddressAt(0));
           
           // merge new node to old node with some required fields only
           // assign new capability to current node. It adds to its value
           // through or operator
           int newCap = oldNode.getCapabilities() | newNode.getCapabilities();
           // Capabilities are OR'ed, so bits from both nodes survive. For example, old 0x9 and new
           // 0x1 give 0x9, so a forwarding bit cleared on the new node stays set on the old one.
           oldNode.setCapabilities(newCap);
           // copy the IP addresses from the new node
           oldNode.setIpAddresses(newNode.getIpAddresses());
           // copy the MAC addresses from the new node
           oldNode.setMacAddresses(newNode.getMacAddresses());
           // set the custom Id
           oldNode.setCustomName(newNode.getCustomName());
           
           // if the name for old node is not assigned assgin the new node name to it.
           if (oldNode.getDisplayName() == null)
        	   oldNode.setName(newNode.getDisplayName());
           // copy the family type to the old node
           oldNode.setFamily(newNode.getFamily());
           // assign the sysobect identifier for the old node.
           oldNode.setSysObjectID(newNode.getSysObjectID());
           
           // assign the managerment information
           oldNode.setMgmtInfo(newNode.getMgmtInfo());
           
           // remove the pointer for new node to delete.
           newNode = null;
           
           // move over elements to delete nodes from current subnet
           for (int j = 0; j < oldNode.getNumIpAddrs(); j++) {
               // oldNode now carries the new node's IP list, so this loop walks the freshly
               // discovered addresses.
               DRIpAddress ipAddr = oldNode.getIpAddressAt(j);

               // changes ip address to node info assigned index.
               if (m_thisSubnet.isOnSubnet(ipAddr)) {
            	   // Any other node that held one of these on-subnet IPs is queued for deletion,
            	   // and the IP is then mapped to oldNode.
            	   DRNodeInfo nodeToDelete = m_subnetData.getNode(ipAddr);

            	   // oldNode itself is never queued, and IPs with no previous node add nothing to
            	   // the list.
            	   if (nodeToDelete != oldNode && nodeToDelete != null)
                	   nodesToDelete.add(nodeToDelete);
                   m_subnetData.setIpToNodeInfo(ipAddr,oldNode);
               }
           }
           
           // assign new mac to old map
           for (int j = 0; j < oldNode.getNumMacAddrs(); j++) {
            // The first node to claim a MAC keeps it. A later claim only logs a conflict and
            // leaves the mapping unchanged.
            if (m_subnetData.getAssignedMacs().get(oldNode.getMacAddressAt(j)) == null)
                m_subnetData.getAssignedMacs().put(oldNode.getMacAddressAt(j), oldNode);
            else {
             DRNodeInfo oldNode2 = (DRNodeInfo) m_subnetData.getAssignedMacs().get(oldNode.getMacAddressAt(j));
             // The MAC is already assigned to another node
                   String logString = new String("Conflicting MACs between " +
                     oldNode.getIpAddressAt(0) + " and " +
                     oldNode2.getIpAddressAt(0));
                   
                   // Conflicts go to the debug log at level 2 and, when enabled, to the error log.
                   ULUserLog.debugLog(2, logString);
                   
                   if (s_logger.isEnabledFor(Level.ERROR)) 
                		   s_logger.log(Level.ERROR, logString);
            }
           }
       }
	   
	   // delete unnecessory nodes in this subnet.
	   m_subnetData.removeNodesFromList(nodesToDelete);
   }
   
   /**
    * Used to obtain status information on the BulkRequester, which allows for
    * easier aggregation of data for the DiscoveryToolClient
    */
   public void handleDone(BRBulkRequester requester, int numDone, BRRequest lastRequest) {

      // Update our progress
      if (!m_bCancelled) {
         // Progress is reported for every finished request, including those not passed on below.
         m_client.stageProgressStatus(this, numDone, m_maxReqCount);
         
         // The requester is created in initialiseExecution as a BRSnmpTypeRequester, and
         // lastRequest is cast to BRSnmpTypeRequest on that basis.
         BRSnmpTypeRequest snmpReq = (BRSnmpTypeRequest) lastRequest;
      
         // Don't send events for requests that failed with reason 3
         if (snmpReq.getFailed() && (snmpReq.getFailReason() == BRSnmpTypeRequest.FAIL_IP_TABLE_FILTER)) {
         } else if (m_bFilterNon3Com && !is3ComDevice(snmpReq.getNodeInfo())) {
            // Non-3Com devices are not reported when filtering them
         } else {
   
            // The nodeInfo is filled by this point, so send it off
            DRNodeInfo nodeInfo = snmpReq.getNodeInfo();
            // The node is named before it is handed to the client.
            if (nodeInfo.getDisplayName() == null)
               nodeInfo.setName(getDefaultName(nodeInfo));
            
            DTDeviceTypeInfo devTypeInfo = m_dt.getDeviceType(nodeInfo.getSysObjectID());
            // sysObjectIDName is filled only when the device type is known.
            String sysObjectIDName = "";
            if (devTypeInfo != null) {
               sysObjectIDName = devTypeInfo.getName(true);
            }
            
            // Send the node off, but check that the node wasn't already seen successfully
            // (ie: don't send a successful Node more than once).
            boolean bAddNode = true;
            
            // Get a list of all the IPs bound to this Node to double check whether we've seen
            // this node before.
            Vector returnedIPs = snmpReq.getIpAddresses();
            
            // Loop through each IP to see if any have been seen.
            for (int i = 0; i < returnedIPs.size(); i++) {
               
               // Returned entries are DRIpAddressInfo objects, while m_progressIPs is keyed by
               // DRIpAddress.
               DRIpAddress addrInfo = ((DRIpAddressInfo) returnedIPs.elementAt(i)).getIpAddress();
               
               // Keys are only the IPs that were requested (see the put below). A duplicate is
               // found only when one of the returned IPs was itself requested earlier and returned
               // the same IP set.
               Vector foundIPs = (Vector) m_progressIPs.get(addrInfo);
               
               // If any of the IPs have been seen, we've already added this Node, so
               // don't do it again
               if (foundIPs != null) {
                  // Equal IP sets mean the same node was already passed to the client.
                  if (compareIPs(returnedIPs, foundIPs)) {
                     bAddNode = false;
                     break;
                  }
               }
            }
            
            if (bAddNode) {
               // The client is told about the node and then counts it. Both happen at most once
               // per IP set found through this check.
               m_client.discoveredNode(m_subnetData, nodeInfo, sysObjectIDName);
               m_client.countNode(nodeInfo, false);
               
               // Store the IPs for this Node so that future events can be verified as not
               // being duplicates
               m_progressIPs.put(snmpReq.getIpAddress(), returnedIPs);
            }
         }
      }
   }
   
   /** Compares 2 Vectors of IPs (DRIpAddressInfo's) to see if they are equal. */
   private boolean compareIPs(Vector ips1, Vector ips2) {
      
      // If the Vectors are different sizes, they can't be equal
      if (ips1.size() != ips2.size())
         return false;
      
      // Both lists have this size here because of the check above.
      int numIPs = ips1.size();
      
      // To allow comparison, sort each set of IPs so we can loop over each array and do a 1:1
      // comparison (otherwise there could be inequality simply because the order was
      // different)
      DRSortedList sortedIPs1 = new DRSortedList();
      // Sorting makes the order irrelevant: [b, a] and [a, b] compare as equal.
      DRSortedList sortedIPs2 = new DRSortedList();
      
      for (int i = 0; i < numIPs; i++) {
         sortedIPs1.addElement(((DRIpAddressInfo) ips1.elementAt(i)).getIpAddress());
         sortedIPs2.addElement(((DRIpAddressInfo) ips2.elementAt(i)).getIpAddress());
      }
      
      // If there are any IPs which are different, the IP sets are different
      for (int i = 0; i < numIPs; i++) {
         DRIpAddress ip1 = (DRIpAddress) sortedIPs1.elementAt(i);
         DRIpAddress ip2 = (DRIpAddress) sortedIPs2.elementAt(i);
         // Compares the IP addresses only; other fields of DRIpAddressInfo are ignored.
         if (!ip1.equals(ip2))
            return false;
      }
      
      // If we've made it here, the IP sets are equal
      return true;
   }
	/**
	* Loads a class by name, turning a missing class into a NoClassDefFoundError.
	*/	
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			// Turned into an Error so the static logger initialiser fails instead of continuing
			// without a class.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
