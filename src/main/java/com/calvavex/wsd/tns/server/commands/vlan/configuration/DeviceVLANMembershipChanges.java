/*
 * Collects, for one device, the port membership changes to apply: ports to add untagged, ports to
 * remove from untagged membership, and ports to add or remove as tagged. Each change is stored in
 * a VLANPorts group that pairs one VLAN with the ports affected. The add and remove methods reuse
 * an existing group whose VLAN is equal to the one given, or else create a group. The getters
 * return the internal objects themselves.
 */
package com.calvavex.wsd.tns.server.commands.vlan.configuration;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANDescriptor;

import java.util.ArrayList;
import java.util.List;

public class DeviceVLANMembershipChanges implements java.io.Serializable
{
   /**
    * Pairs one VLAN with the ports that one kind of change applies to; only this package can build
    * it or add ports.
    */
   public static class VLANPorts implements java.io.Serializable
   {
      private VLANDescriptor m_vlan;
      private ArrayList m_portsInVLAN;

      VLANPorts(VLANDescriptor vlan)
      {
         m_portsInVLAN = new ArrayList();
         m_vlan = vlan;
      }

      void addPort(PortInformation port)
      {
         m_portsInVLAN.add(port);
      }
      
      public VLANDescriptor getVLAN()
      {
         return m_vlan;
      }
      
      /**
       * Returns the live internal list of PortInformation, so changes made by the caller alter
       * this group.
       */
      public List getPorts()
      {
         return m_portsInVLAN;
      }
   }

   private DRNodeInfo m_nodeInfo;

   private VLANPorts m_untaggedPortsToAdd; // never more than one of these per device
   private ArrayList m_untaggedPortsToRemove;
   
   private ArrayList m_taggedPortsToAdd;
   private ArrayList m_taggedPortsToRemove;

   /**
    * The untagged-add group is left null and is created by the first addPortUntaggedToVLAN call;
    * the other three lists start empty.
    */
   DeviceVLANMembershipChanges(DRNodeInfo nodeInfo)
   {
      m_untaggedPortsToRemove = new ArrayList();
      m_taggedPortsToAdd = new ArrayList();
      m_taggedPortsToRemove = new ArrayList();
      
      m_nodeInfo = nodeInfo;
   }
   
   public DRNodeInfo getDevice()
   {
      return m_nodeInfo;
   }

   /**
    * The VLAN is used only when the first group is created. Later calls add the port to that same
    * group whatever VLAN they pass, so add A then B puts both ports under A's VLAN.
    */
   public void addPortUntaggedToVLAN(VLANDescriptor vlan, PortInformation port)
   {
      if (m_untaggedPortsToAdd == null)
      {
         m_untaggedPortsToAdd = new VLANPorts(vlan);
      }
      
      m_untaggedPortsToAdd.addPort(port);
   }

   /**
    * Finds the group with an equal VLAN by a linear scan, or appends a new group, so each VLAN
    * appears at most once in the removal list.
    */
   public void removeUntaggedPortFromVLAN(VLANDescriptor vlan, PortInformation port)
   {
      VLANPorts vlanToRemoveFrom = null;
      VLANPorts vlanPorts;

      for (int i = 0; i < m_untaggedPortsToRemove.size(); i++)
      {
         vlanPorts = (VLANPorts)m_untaggedPortsToRemove.get(i);

         if (vlanPorts.getVLAN().equals(vlan))
         {
            vlanToRemoveFrom = vlanPorts;
            break;
         }
      }

      if (vlanToRemoveFrom == null)
      {
         vlanToRemoveFrom = new VLANPorts(vlan);
         m_untaggedPortsToRemove.add(vlanToRemoveFrom);
      }

      vlanToRemoveFrom.addPort(port);
   }

   /**
    * Same find-or-create lookup as the untagged removal, on the tagged-add list; the order of
    * groups follows the first time each VLAN is seen.
    */
   public void addPortTaggedToVLAN(VLANDescriptor vlan, PortInformation port)
   {
      VLANPorts vlanToAddTo = null;
      VLANPorts vlanPorts;

      for (int i = 0; i < m_taggedPortsToAdd.size(); i++)
      {
         vlanPorts = (VLANPorts)m_taggedPortsToAdd.get(i);

         if (vlanPorts.getVLAN().equals(vlan))
         {
            vlanToAddTo = vlanPorts;
            break;
         }
      }

      if (vlanToAddTo == null)
      {
         vlanToAddTo = new VLANPorts(vlan);
         m_taggedPortsToAdd.add(vlanToAddTo);
      }

      vlanToAddTo.addPort(port);
   }

   /**
    * Same find-or-create lookup on the tagged-removal list; adding the same port twice lists it
    * twice.
    */
   public void removeTaggedPortFromVLAN(VLANDescriptor vlan, PortInformation port)
   {
      VLANPorts vlanToRemoveFrom = null;
      VLANPorts vlanPorts;

      for (int i = 0; i < m_taggedPortsToRemove.size(); i++)
      {
         vlanPorts = (VLANPorts)m_taggedPortsToRemove.get(i);

         if (vlanPorts.getVLAN().equals(vlan))
         {
            vlanToRemoveFrom = vlanPorts;
            break;
         }
      }

      if (vlanToRemoveFrom == null)
      {
         vlanToRemoveFrom = new VLANPorts(vlan);
         m_taggedPortsToRemove.add(vlanToRemoveFrom);
      }

      vlanToRemoveFrom.addPort(port);
   }
      
   /**
    * Null until addPortUntaggedToVLAN has been called at least once; callers must check for that.
    */
   public VLANPorts getUntaggedPortsToAdd()
   {
      return m_untaggedPortsToAdd;
   }
   
   /**
    * Each of the list getters returns the live list of VLANPorts groups, not a copy.
    */
   public List getUntaggedPortsToRemove()
   {
      return m_untaggedPortsToRemove;
   }
   
   public List getTaggedPortsToAdd()
   {
      return m_taggedPortsToAdd;
   }

   public List getTaggedPortsToRemove()
   {
      return m_taggedPortsToRemove;
   }
}
