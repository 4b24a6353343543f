package com.calvavex.wsd.tns.server.tools.discovery;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.util.bulkrequester.BRSnmpCommunity;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class holds data gathered during the discovery of a subnet, and passes it
 * around to the appropriate discovery stages.
 */
class DYSubnetData {
   
   /** Logger */
   private static Logger s_logger = Logger
         .getLogger((DYSubnetData.s_loggerClass == null ? (s_loggerClass = DYSubnetData.loadClass("com.calvavex.wsd.tns.server.tools.discovery.DYSubnetData")) : DYSubnetData.s_loggerClass).getName());
   
   /** The subnet this class is stroring data for */
   private DRSubnetInfo m_subnet;
   /** The subnet list holding the SubnetData lists */
   private DYSubnetList m_subnetList;
   
   //********** Discovered data
   /** Hashtable containing IP, Node pairs, so you can find which Node
    * an IP has been discovered as. */
   private Hashtable m_ipToNodeInfo;
   /** Vector containing all the Nodes found for this subnet */
   private Vector m_nodes;
   /** SortedVector containing all of the IPs that are known for this subnet */
   private DRSortedList m_ipResponses;
   /** Hashtable containing all of the MAC addresses assigned to a particular Node. 
    * Used for comparisons to ensure there are no duplicates discovered for different Nodes. 
    * The keys are MACs and the data is the Node (DRNodeInfo) */
   private Hashtable m_assignedMacs;
   /** Hashtable containing local IP addresses and their corrosponding MAC addresess.
    */
   private Hashtable m_localIpToMac;
   /** Hashtable containing the IPs that have already had an SNMP query run
    * on them and their associated SNMP community information. */
   private Hashtable m_ipToSnmpCommunity;   // Keys = DRIpAddress, Data = BRSnmpCommunity
   
   /** List that contains discovered devices from CSV files import */
   private ArrayList m_importedDevices;
   
   /** Cached class used to name the logger */
   static Class s_loggerClass;
   
   /**
    * Create a new DYSubnetData.  This loads all the router interfaces for
    * the given subnet.
    * @param subnet Subnet to store information for
    * @param subnetList Subnet list that contains the subnet data
    * @param importedDevices Devices imported from CSV files
    */
   DYSubnetData(DRSubnetInfo subnet, DYSubnetList subnetList, ArrayList importedDevices) {

      m_subnet = subnet;
      m_subnetList = subnetList;
      
      m_nodes = new Vector();
      m_ipToNodeInfo = new Hashtable();
      m_ipResponses = new DRSortedList();
      m_assignedMacs = new Hashtable();
      m_localIpToMac = new Hashtable();
      m_ipToSnmpCommunity = new Hashtable();
      // The imported device list is stored by reference.
      m_importedDevices = importedDevices;
      
      // Router interfaces on this subnet seed the node list and IP map. Passing null starts the
      // walk; passing the previous interface continues it until null. A router with several
      // interfaces here is appended once per interface.
      DYRouterIfInfo currIf = m_subnetList.getNextRouterIf(m_subnet, null);
      
      while (currIf != null) {
         m_nodes.addElement(currIf.getRouter());
         m_ipToNodeInfo.put(currIf.getIpAddress(), currIf.getRouter());
         currIf = m_subnetList.getNextRouterIf(m_subnet, currIf);
      }
   }
   
   //********** Accessors
   /** Retrieves the subnet this class is storing data for */
   DRSubnetInfo getSubnetInfo() { return m_subnet; }
   /** Retrieves the subnet list that holds this subnet's data */
   DYSubnetList getSubnetList() { return m_subnetList; }
   /** Retrieves the list of imported devices found during CSV file import of target list */
   ArrayList getImportedDevices() { return m_importedDevices; }
   /** Retrieves the Vector that contains the nodes found on this subnet */
   Vector getNodeList() { return m_nodes; }
   /** Retrieves the Hashtable that contains all the IPs and the nodes they correspond to */
   Hashtable getIpToNodeInfo() { return m_ipToNodeInfo; }
   /** Retrieves the Hashtable that contains all the IP location and the mac assigned */
   Hashtable getLocalIpToMac() { return m_localIpToMac; }
   /** Retrieves the Hashtable that contains all the MACs that have been assigned in this 
    * subnet and the node to which they are assigned */
   Hashtable getAssignedMacs() { return m_assignedMacs; }
   
   /** Retrieves the DRSortedList that contains found IPs. */
   DRSortedList getIpResponses() { return m_ipResponses; }
   
   //********** Useful methods
   /**
    * Adds an IP address mapped to a particular node
    * @param ipAddr The IP where the Node was found
    * @param nodeInfo The node to map the IP address to
    */
   void addIpNode(DRIpAddress ipAddr, DRNodeInfo nodeInfo) {
      // The node is appended even if it is already in m_nodes.
      m_ipToNodeInfo.put(ipAddr, nodeInfo);
      m_nodes.addElement(nodeInfo);
   }
   
   /**
    * Sets an IP address to map to a particular node.  This does <I>not</I> add
    * the node to the list of all nodes.
    * @param ipAddr The IP to map the node onto
    * @param nodeInfo The node to map the IP address to
    */
   void setIpToNodeInfo(DRIpAddress ipAddr, DRNodeInfo nodeInfo) {
      // Only the map changes; m_nodes is left as it is.
      m_ipToNodeInfo.put(ipAddr, nodeInfo);
   }
   
   /**
    * Removes an IP address completely from the list of IP addresses being
    * stored for this subnet.
    * @param ipAddr IP Address to remove info for
    */
   void removeIpToNodeInfo(DRIpAddress ipAddr) {
      // The node the IP pointed at stays in m_nodes.
      m_ipToNodeInfo.remove(ipAddr);
   }
   
   /**
    * Adds a Node to the list of nodes for this subnet
    * @param nodeInfo Node to add to the list
    */
   void addNodeToList(DRNodeInfo nodeInfo) {
      // No duplicate check; the same node can appear twice.
      m_nodes.addElement(nodeInfo);
   }
   
   /**
    * Removes the given list of nodes from the list of nodes for this subnet.
    * Found nodes are also removed from the given list.
    * @param nodes Nodes to remove from the Nodes list
    */
   void removeNodesFromList(Vector nodes) {
      
      // Loop over the nodes list
      for (int i = 0; i < m_nodes.size() && (nodes.size() > 0); i++) {
         // The outer loop stops early once every given node has been removed.
         DRNodeInfo currNode = (DRNodeInfo) m_nodes.elementAt(i);
         
         // Check the given nodes to see if it is in there
         for (int j = 0; j < nodes.size(); j++) {
            DRNodeInfo removeNode = (DRNodeInfo) nodes.elementAt(j);
            
            // If the node being removed is the same, remove it from the node list
            // and the node list we've been passed so we don't keep searching for
            // it
            if (removeNode == currNode) {
               m_nodes.removeElementAt(i);
               // The caller's Vector is changed: after the call it holds only the nodes that were
               // not found.
               nodes.removeElementAt(j);
               // Step back so the element shifted into slot i is not skipped.
               i--;
               break;
            }
         }
      }
      
      // Nodes left over are only reported at debug level; nothing is thrown.
      if (nodes.size() != 0) {
         // If we've made it here, some nodes were not found to remove.  This is an
         // error
         if (s_logger.isEnabledFor(Level.DEBUG)) 
        	 s_logger.log(Level.DEBUG, "Discovery: Error removing nodes from node list.");
      }
   }
   
   /**
    * Gets the Node mapped to a certain IP address
    * @param ipAddr The IP to get the Node for
    * @return The found Node, or null if no Node was mapped to the IP address
    */
   DRNodeInfo getNode(DRIpAddress ipAddr) {
      // Returns null for an IP with no mapped node.
      return (DRNodeInfo) m_ipToNodeInfo.get(ipAddr);
   }
   
   /**
    * Adds an IP address that has had an SNMP request made on it with an associated
    * SnmpCommunity
    * @param ipAddr IP that was tested
    * @param snmpCommunity Community that went with it
    */
   void addSnmpCommunity(DRIpAddress ipAddr, BRSnmpCommunity snmpCommunity) {
      // A later call for the same IP replaces the earlier community.
      m_ipToSnmpCommunity.put(ipAddr, snmpCommunity);
   }
   
   /**
    * Retrieves all of the SNMP community information for an IP address
    * @param ipAddr IP address to retrieve community information for
    * @return SnmpCommunity used to access node with that IP address
    */
   BRSnmpCommunity getSnmpCommunity(DRIpAddress ipAddr) {
      // Returns null when no community was recorded for the IP.
      return (BRSnmpCommunity) m_ipToSnmpCommunity.get(ipAddr);
   }
	/**
	* Loads a class by name, turning a missing class into a NoClassDefFoundError.
	*/	
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
