package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** <p>This class encapsulates the information about a VPN end-point at a subnet-node.</p> */
public class DRVPNInfo extends DRItemInfo
{
   /**
    * Parameterized constructor.
    * @param old The old value.
    */
   public DRVPNInfo(DRVPNInfo old)
   {
      // The node IDs are shared with the old object. Each end-point configuration is rebuilt as a
      // new DRConfiguredVPNInfo, so replacing a configuration on the copy leaves the original
      // alone.
      super(old);
      m_node1ID = old.m_node1ID;
      m_node2ID = old.m_node2ID;
      m_vpnInfo1 = copyConfiguredVPNInfo(old.m_vpnInfo1);
      m_vpnInfo2 = copyConfiguredVPNInfo(old.m_vpnInfo2);
   }

   /**
    * This method copies an DRConfiguredVPNInfo object
    * @param configuredVPN The old value.
    * @return The copy.
    */
   private DRConfiguredVPNInfo copyConfiguredVPNInfo(DRConfiguredVPNInfo configuredVPN)
   {
      // A null configuration stays null in the copy rather than throwing.
      DRConfiguredVPNInfo ret = null;

      if (configuredVPN != null)
      {
         ret = new DRConfiguredVPNInfo(configuredVPN);
      }

      return ret;
   }

   public Object clone()
   {
      // Goes through the copy constructor, not Object.clone, so the configurations are rebuilt
      // too.
      return new DRVPNInfo(this);
   }

   private void writeObject(ObjectOutputStream out)
   throws IOException
   {
      out.defaultWriteObject();
   }

   private void readObject(ObjectInputStream in)
   throws IOException, ClassNotFoundException
   {
      in.defaultReadObject();
   }

   /**
    * Default constructor.
    */
   public DRVPNInfo()
   {
      // Starts with ID -1 and no nodes or configurations; -1 stands until setId is called.
      super(new DRVPNID(-1));
      m_node1ID = null;
      m_node2ID = null;
      m_vpnInfo1 = null;
      m_vpnInfo2 = null;
   }

   /**
    * Each configuration present is given the new ID as its parent, so the children stay in step
    * with this VPN's ID.
    */
   public void setId(DRItemID obj)
   {
      m_id = obj;

      if (m_vpnInfo1 != null)
      {
         m_vpnInfo1.setParentId(obj);
      }

      if (m_vpnInfo2 != null)
      {
         m_vpnInfo2.setParentId(obj);
      }
   }

   /** Getter for property node1.
    * @return Value of property node1.
    */
   public DRNodeID getNode1ID()
   {
      return m_node1ID;
   }

   /** Setter for property m_node1.
    * @param node1ID New value of property m_node1.
    */
   public void setNode1ID(DRNodeID node1ID)
   {
      m_node1ID = node1ID;
   }

   /** Getter for property m_node2.
    * @return Value of property node2.
    */
   public DRNodeID getNode2ID()
   {
      return m_node2ID;
   }

   /** Setter for property node2.
    * @param node2ID New value of property node2.
    */
   public void setNode2ID(DRNodeID node2ID)
   {
      m_node2ID = node2ID;
   }

   /** Getter for property m_vpnInfo1.
    * @return Value of property m_vpnInfo1.
    */
   public DRConfiguredVPNInfo getVPNInfo1()
   {
      return m_vpnInfo1;
   }

   /** Setter for property m_vpnInfo1.
    * @param vpnInfo1 New value of property m_vpnInfo1.
    */
   public void setVPNInfo1(DRConfiguredVPNInfo vpnInfo1)
   {
      m_vpnInfo1 = vpnInfo1;

      // The new configuration takes this VPN's current ID as its parent. A null argument just
      // empties the slot.
      if (m_vpnInfo1 != null)
      {
         m_vpnInfo1.setParentId(m_id);
      }
   }

   /** Getter for property m_vpnInfo2.
    * @return Value of property m_vpnInfo2.
    */
   public DRConfiguredVPNInfo getVPNInfo2()
   {
      return m_vpnInfo2;
   }

   /** Setter for property m_vpnInfo2.
    * @param vpnInfo2 New value of property m_vpnInfo2.
    */
   public void setVPNInfo2(DRConfiguredVPNInfo vpnInfo2)
   {
      m_vpnInfo2 = vpnInfo2;

      if (m_vpnInfo2 != null)
      {
         m_vpnInfo2.setParentId(m_id);
      }
   }

   /**
    * This method returns the IP addresses of the end-points of this VPN.
    * @return DRIpAddress[] The IP addresses of the end-points of this VPN,
    * The first IPAddress will be the local one for Node1.
    */
   public DRIpAddress[] getEndPointIPAddresses()
   {
      // The array always has length 2: slot 0 is node 1's address and slot 1 is node 2's. Each
      // slot takes that end's own local address, or else the other end's remote address. A slot
      // stays null when neither is known.
      DRIpAddress[] endPointAddresses = new DRIpAddress[2];

      if (m_vpnInfo1 != null)
      {
         endPointAddresses[0] = m_vpnInfo1.getLocalIPAddress();
      }

      if (endPointAddresses[0] == null)
      {
         if (m_vpnInfo2 != null)
         {
            endPointAddresses[0] = m_vpnInfo2.getRemoteIPAddress();
         }
      }

      if (m_vpnInfo2 != null)
      {
         endPointAddresses[1] = m_vpnInfo2.getLocalIPAddress();
      }

      if (endPointAddresses[1] == null)
      {
         if (m_vpnInfo1 != null)
         {
            endPointAddresses[1] = m_vpnInfo1.getRemoteIPAddress();
         }
      }

      return endPointAddresses;
   }

   /**
    * This method returns the VPN configuration of the specified end-point
    * @param nodeID The node-ID of the end-point
    * @return DRConfiguredVPNInfo The VPN configuration of the end-point.
    * Null if the specified node-ID is not one of the end-points.
    */
   public DRConfiguredVPNInfo getVPNInfo(DRNodeID nodeID)
   {
      DRConfiguredVPNInfo ret = null;

      // A null node ID, or one matching neither end, returns null.
      if (nodeID != null)
      {
         // Node 1 is checked first, so if both node IDs are equal, node 1's configuration is
         // returned.
         if ((m_node1ID != null) && (nodeID.equals(m_node1ID)))
         {
            ret = m_vpnInfo1;
         }
         else
         {
            if ((m_node2ID != null) && (nodeID.equals(m_node2ID)))
            {
               ret = m_vpnInfo2;
            }
         }
      }

      return ret;
   }

   /**
    * Does this VPN have a dead configuration?
    * @return True, if the VPN is dead, false otherwise.
    */
   public boolean isDeadVPN()
   {
      // One dead end makes the whole VPN dead. Missing configurations count as not dead.
      return (((m_vpnInfo1 != null) && (m_vpnInfo1.isDeadVPN())) || ((m_vpnInfo2 != null) && (m_vpnInfo2.isDeadVPN())));
   }

   /** Provides the string representation of this object.
    * @return The string representation of this object.
    */
   public String toString()
   {
      StringBuffer buffer =
         new StringBuffer("com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo( ");

      buffer.append("m_node1ID=");
      buffer.append(m_node1ID);
      buffer.append(", ");
      buffer.append("m_node2ID=");
      buffer.append(m_node2ID);
      buffer.append(", ");
      buffer.append("m_vpnInfo1=");
      buffer.append(m_vpnInfo1);
      buffer.append(", ");
      buffer.append("m_vpnInfo2=");
      buffer.append(m_vpnInfo2);
      buffer.append(" )");

      return buffer.toString();
   }

   /**
    * This method determines whether this VPN information equals another object.
    * @param obj The other object.
    * @return boolean If the objects are equal.
    */
   public boolean equals(Object obj)
   {
      boolean ret = false;

      if (obj instanceof DRVPNInfo)
      {
         DRVPNInfo vpn = (DRVPNInfo) obj;

         // Null-safe comparison of the two node IDs and the two configurations. The item ID held
         // by the superclass is not compared.
         ret = ((m_node1ID == vpn.m_node1ID) || ((m_node1ID != null) && m_node1ID.equals(vpn.m_node1ID))) &&
               ((m_node2ID == vpn.m_node2ID) || ((m_node2ID != null) && m_node2ID.equals(vpn.m_node2ID))) &&
               ((m_vpnInfo1 == vpn.m_vpnInfo1) || ((m_vpnInfo1 != null) && m_vpnInfo1.equals(vpn.m_vpnInfo1))) &&
               ((m_vpnInfo2 == vpn.m_vpnInfo2) || ((m_vpnInfo2 != null) && m_vpnInfo2.equals(vpn.m_vpnInfo2)));
      }

      return ret;
   }

   //*****************************************************************************************
   // PRIVATE DATA MEMBERS
   //*****************************************************************************************
   static final long serialVersionUID = 4522805447440869362L;

   private DRNodeID m_node1ID;
   private DRNodeID m_node2ID;
   private DRConfiguredVPNInfo m_vpnInfo1;
   private DRConfiguredVPNInfo m_vpnInfo2;
}
