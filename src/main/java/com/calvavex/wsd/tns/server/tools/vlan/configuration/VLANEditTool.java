package com.calvavex.wsd.tns.server.tools.vlan.configuration;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.tools.vlan.VLANUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/** VLAN Edit Tool.  This VLAN editor tool is responsible for coordinating the
*   process of editing one or more existing VLANs in the network based on one or 
*   more sets of selected topology items.
*   <br><br>
*   The tool determines the devices and ports on which VLANs need to be edited and
*   the ports that need to be added to the VLANs to fill in gaps, and runs the
*   edit task that performs the changes on the devices.
*/
public class VLANEditTool extends AbstractVLANConfigurationTool
{
/** Singleton instance of the tool. */
   private static VLANEditTool s_instance;

/** Method to get access to the singleton edit tool.
*/
   public static synchronized VLANEditTool getInstance()
   {
      // The method is synchronized, so concurrent first calls still create only one instance.
      if (s_instance == null)
         s_instance = new VLANEditTool();

      return s_instance;
   }
   
/** Private constructor.
*/
   private VLANEditTool()
   {
   }
   
/** Method to perform the edits to the VLANs.  The edit data includes the device
*   on which the operations are to be performed and the VLAN changes to be made on 
*   that device for each VLAN being edited.
*/
   public void editVLANs(EditVLANsData[] editData)
   {
      // Each call builds a new task and replaces the reference to the previous one.
      m_currentTask = new VLANEditTask(editData);
      m_currentTask.startConfiguration();
   }
   
/** Method to get the list of devices on which VLANs will need to be edited for the specified
*   items.  For switches, this will include the switch and the ports on that switch connected
*   to other switches in the selection.  For non-switch devices, the nearest switch ports
*   to the device are included.
*/
   public VLANConfigureDevice[] getDevicesOnWhichToEditVLANs(DRItemID[] selectedNetworkItems)
   {
      // The map is keyed by device ID, so a switch reached from several selected items gets one
      // entry that collects all its ports.
      HashMap devicesOnWhichToEditVLANs = new HashMap();
      
      if (selectedNetworkItems != null)
      {
      /* The selected items is an array of map items and links.  Add the map items
      *  that terminate the selected links to the list so they can be checked too.
      */
         ArrayList selectedItemList = new ArrayList(Arrays.asList(selectedNetworkItems));
         // The loop walks the original array, so the link endpoints appended below are not checked
         // as links again.
         for (int i=0; i < selectedNetworkItems.length; i++)
         {
            if (selectedNetworkItems[i] instanceof DRLinkID)
            {
               DRLinkInfo linkInfo = getDB().getLink((DRLinkID)(selectedNetworkItems[i]));
               selectedItemList.add(linkInfo.getConnection1().getMapItemID());
               selectedItemList.add(linkInfo.getConnection2().getMapItemID());
               
            }
         }
         
      /* Process to find devices that we need to configure. */
         for (int i=0; i < selectedItemList.size(); i++)
         {
            // Links are skipped here. Their effect comes only through the endpoints added above,
            // so an endpoint can be processed more than once.
            if (selectedItemList.get(i) instanceof DRMapItemID)
            {
               getPortsOnWhichToEditVLANs((DRMapItemID)(selectedItemList.get(i)),
                                          selectedItemList,
                                          devicesOnWhichToEditVLANs);
            }
         }
      }
      
      return (VLANConfigureDevice[])devicesOnWhichToEditVLANs.values().toArray(new VLANConfigureDevice[0]);
   }
   
/** Add the switches and switch ports related to the map item to the devices on which
*   VLANs need to be edited.
*/
   private void getPortsOnWhichToEditVLANs(DRMapItemID mapItemID, List selectedItemList,
                                           HashMap devicesOnWhichToEditVLANs)
   {
      if (VLANUtilities.isASwitch(mapItemID))
      {
      /* The map item ID is for a switch.  Get or create its entry in the list and add
      *  the ports on the switch that are connected to other switches in the selection.
      */
         VLANConfigureDevice deviceOnWhichToEditVLANs = 
            (VLANConfigureDevice)(devicesOnWhichToEditVLANs.get(mapItemID));
         if (deviceOnWhichToEditVLANs == null)
         {
            deviceOnWhichToEditVLANs = 
               new VLANConfigureDevice((DRNodeID)mapItemID);
            devicesOnWhichToEditVLANs.put(mapItemID, deviceOnWhichToEditVLANs);
         }
               
         Iterator iPorts = getPortsConnectedToOtherSwitchesInSelection((DRNodeID)(mapItemID), selectedItemList).iterator();
         while (iPorts.hasNext())
         {
            deviceOnWhichToEditVLANs.addPort((DevicePort)(iPorts.next()));
         }

      }
      else      
      {
      /* Check if the device is connected to one switch or more.  If only one,
      *  add that switch port.  If multiple switches are involved, add only the
      *  ports of those switches that are selected.
      */
         List nearestSwitchPorts = getNearestSwitchPortsToNonSwitch(mapItemID);
         // A non-switch device with one nearest switch port gets that port even when the switch is
         // not selected. With no nearest ports, the else branch below adds nothing.
         if (nearestSwitchPorts.size() == 1)
         {
         /* Normal case - add the switch port to the list. */
            DevicePort switchPort = (DevicePort)(nearestSwitchPorts.get(0));
            DRNodeID switchID = switchPort.getDevice();
            VLANConfigureDevice deviceOnWhichToEditVLANs =
               (VLANConfigureDevice) (devicesOnWhichToEditVLANs.get(switchID));
            if (deviceOnWhichToEditVLANs == null)
            {
               deviceOnWhichToEditVLANs = 
                  new VLANConfigureDevice(switchID);
               devicesOnWhichToEditVLANs.put(switchID, deviceOnWhichToEditVLANs);
            }
            deviceOnWhichToEditVLANs.addPort(switchPort);
         }
         else
         {
         /* Multiple switch ports to be tagged.  Tag the switches and their ports. */
            Iterator iNearestSwitchPorts = getNearestSwitchPortsToNonSwitch(mapItemID).iterator();
            while (iNearestSwitchPorts.hasNext())
            {
               DevicePort switchPort = (DevicePort)(iNearestSwitchPorts.next());
            /* Only tag the switch if it is selected. */
               DRNodeID switchID = switchPort.getDevice();
               // With several nearest switches, only the selected switches get ports. Matching
               // uses equals() against the selected item IDs, which include link endpoints.
               if (selectedItemList.contains(switchID))
               {

                  VLANConfigureDevice deviceOnWhichToEditVLANs =
                     (VLANConfigureDevice)(devicesOnWhichToEditVLANs.get(switchID));
                  if (deviceOnWhichToEditVLANs == null)
                  {
                     deviceOnWhichToEditVLANs = 
                        new VLANConfigureDevice(switchID);
                     devicesOnWhichToEditVLANs.put(switchID, deviceOnWhichToEditVLANs);
                  }
                  deviceOnWhichToEditVLANs.addPort(switchPort);
               }
            }
         }
      }
   }
   
/** Get the set of ports that need to be added to the set of VLANs being edited in
*   order to fill in gaps in the VLAN to keep sub-topologies from being disconnected
*   on switches where the VLAN is configured.
*   <br><br>
*   The resulting set includes the devices and port operations to complete the gaps
*   and can be passed to editVLANs().
*/
   public EditVLANsData[] getPortsRequiredToFillInGapsInVLANsToBeEdited(
      VLANConfigureDevice[] currentlySelectedSwitchesAndPorts,
      VLANDescriptor[] taggedVLANs, VLANDescriptor untaggedVLAN)
   {
   /* Create a new VLAN gap detector to determine what VLANs have gaps, and whether they can
   *  be filled in. 
   */
      VLANGapDetector gapDetector = new VLANGapDetector();
      // A new detector is created for each call, so no state carries over between calls.
      return gapDetector.getPortsRequiredToFillInGapsInVLANsToBeEdited(
         currentlySelectedSwitchesAndPorts, taggedVLANs, untaggedVLAN);
   }     
}
