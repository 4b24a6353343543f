package com.calvavex.wsd.tns.server.tools.vlan.configuration;

import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.server.nodemodel.NMConfigurationEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMConfigurationEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.vlan.NMCreateVLANData;
import com.calvavex.wsd.tns.server.nodemodel.vlan.NMEditVLANsData;
import com.calvavex.wsd.tns.server.nodemodel.vlan.NMVLANConfigurationInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/** Task that performs the edit of VLANs by making the modifications specified
*   in the EditVLANsData[] array for each device.
*   <br><br>
*   The task first checks for VLANs that need to be created and tries to create any missing
*   VLANs on the switches and then asks the switches to make the
*   required edits.
*/
public class VLANEditTask extends AbstractVLANConfigurationTask
{
 
/** Data for VLAN edit operation for each device on which the operation will be done. */ 
   private EditVLANsData[] m_vlanChangesForEachDevice;

/** Constructor.
*/
   VLANEditTask(EditVLANsData[] editData)
   {
      m_vlanChangesForEachDevice = editData;     
   }
   
/** Get the list of IDs of all DR devices that need to be configured, ignoring devices
*   that are to be configured manually.
*/
   protected DRNodeID[] getDevicesToBeConfigured()
   {
      // Devices marked for manual configuration are left out, so they are not among the devices
      // this task configures. A device listed twice in the edit data is listed twice here.
      ArrayList devicesToBeConfigured = new ArrayList();
      for (int i=0; i < m_vlanChangesForEachDevice.length; i++)
      {
         DRNodeID deviceID = m_vlanChangesForEachDevice[i].getDevice();
         if (!(VLANEditTool.getInstance().isDeviceToBeConfiguredManually(deviceID)))
         {
            devicesToBeConfigured.add(deviceID);
         }
      }
      // The element order of the edit data is kept.
      return (DRNodeID[])(devicesToBeConfigured.toArray(new DRNodeID[0]));
   }
   
/** Get the data for the edit task and pass it to the configuration element.
*   @param configurationElement The configuration element to use to make the edits.
*/
   protected void configureDevice(DRNodeID device, NMVLANConfigurationInterface configurationElement)
   {
   /* Get the edit data for this device. */   
      EditVLANsData editsToBeMadeForDevice = getEditDataForDevice(device);

   /* Check if there are any VLANs that need to be created before we do the edit. */
      LinkedList vlansThatNeedToBeCreated = new LinkedList(getVLANsThatNeedToBeCreatedOnDevice(editsToBeMadeForDevice));
      // Finding the VLANs to create also clears the matching additions from the edit data. Only
      // the edits that are left are sent after the creates.
      if (vlansThatNeedToBeCreated.size() == 0)
      {
       /* No need to create VLANs, so execute the edit configuration. */
         editVLANsOnDevice(editsToBeMadeForDevice, configurationElement);
      }
      else
      {
       /* We need to create VLANs.  Create the VLANs and then do the edits. */
         createVLANsBeforeDoingEdit(vlansThatNeedToBeCreated, editsToBeMadeForDevice, configurationElement);
      }
   }
   
/** Perform the VLAN edit operation on the device.
*/
   private void editVLANsOnDevice(EditVLANsData editsToBeMadeForDevice, NMVLANConfigurationInterface configurationElement)
   {
      // The edits can be empty from the start, or every addition can have been folded into a VLAN
      // create. Either way nothing is sent and the device is reported complete.
      if (editsToBeMadeForDevice.areThereEditsToBeMade() == true)
      {
      /* Get the data to be passed to the node model to do the edit and call perform
      *  the operation.
      */
         configurationElement.editVLANs(getNodeModelEditData(editsToBeMadeForDevice), this, 
                                      getConfigQueue());
      }
      else
      {
       /* No work to do, so skip this device. */
         deviceVLANConfigurationComplete();
      }
   }

/** MEthod to create an instance of NMEditVLANsData from an EditVLANsData() that contains
*   the same information.
*/
   private NMEditVLANsData getNodeModelEditData(EditVLANsData editsToBeMadeForDevice)
   {
      NMEditVLANsData edits = new NMEditVLANsData();
      
      // Untagged additions target a single VLAN per device, while removals and tagged changes are
      // lists of VLANs.
      EditVLANsData.VLANPorts untaggedPortsToAdd = editsToBeMadeForDevice.getUntaggedPortsToAdd();
      if (untaggedPortsToAdd != null)
      {
         DRDot1QVLANID newUntaggedVLAN = untaggedPortsToAdd.getVLAN().getDot1QVLANID();
         edits.setUntaggedPortsToBeAddedToVLAN(newUntaggedVLAN,
                                               getPortInfos(untaggedPortsToAdd.getPorts()));
      }

      List untaggedPortsToRemove = editsToBeMadeForDevice.getUntaggedPortsToRemove();
      if (untaggedPortsToRemove != null)
      {
         Iterator iTaggedVLANs = untaggedPortsToRemove.iterator();
         while (iTaggedVLANs.hasNext())
         {
            EditVLANsData.VLANPorts untaggedPortsToRemoveFromVLAN = (EditVLANsData.VLANPorts)(iTaggedVLANs.next());
            edits.setUntaggedPortsToBeRemovedFromVLAN(untaggedPortsToRemoveFromVLAN.getVLAN().getDot1QVLANID(),
                                                 getPortInfos(untaggedPortsToRemoveFromVLAN.getPorts()));
         }
      }

      List taggedPortsToAdd = editsToBeMadeForDevice.getTaggedPortsToAdd();
      if (taggedPortsToAdd != null)
      {
         Iterator iTaggedVLANs = taggedPortsToAdd.iterator();
         while (iTaggedVLANs.hasNext())
         {
            EditVLANsData.VLANPorts taggedPortsToAddToVLAN = (EditVLANsData.VLANPorts)(iTaggedVLANs.next());
            edits.setTaggedPortsToBeAddedToVLAN(taggedPortsToAddToVLAN.getVLAN().getDot1QVLANID(),
                                                 getPortInfos(taggedPortsToAddToVLAN.getPorts()));
         }
      }

      List taggedPortsToRemove = editsToBeMadeForDevice.getTaggedPortsToRemove();
      if (taggedPortsToRemove != null)
      {
         Iterator iTaggedVLANs = taggedPortsToRemove.iterator();
         while (iTaggedVLANs.hasNext())
         {
            EditVLANsData.VLANPorts taggedPortsToRemoveFromVLAN = (EditVLANsData.VLANPorts)(iTaggedVLANs.next());
            edits.setTaggedPortsToBeRemovedFromVLAN(taggedPortsToRemoveFromVLAN.getVLAN().getDot1QVLANID(),
                                                 getPortInfos(taggedPortsToRemoveFromVLAN.getPorts()));
         }
      }

      return edits;
   }
   
/** Method to get the port info objects for a list of port IDs.
*/
   private List getPortInfos(List portIDs)
   {
      // The result has the same size and order as portIDs, with each ID looked up in the DB.
      ArrayList portInfos = new ArrayList(portIDs.size());
      for (int i=0; i < portIDs.size(); i++)
         portInfos.add(getDB().getPort((DRPortID)(portIDs.get(i))));
      return portInfos;
   }

/** Method that determines if any of the VLANs being used in the VLAN edit need to be created on
*   the device before making the edit, and if so, returns the create data with the VLAN
*   membership (tagged, untagged) required to support the edit operation.
*   <br><br>
*   If VLANs do not need to be created, the returned collection is empty.
*/
   private Collection getVLANsThatNeedToBeCreatedOnDevice(EditVLANsData editsToBeMadeToDevice)
   {
   /* We use a HashMap to track any VLANs that need to be created on the device to marshall
   *  the edit.  The VLANs are tracked by VLAN ID.  If the VLAN ID is not in the VLAN list,
   *  the VLAN does not exist on the device and needs to be created.
   *  <br><br>
   *  For VLANs that already exist, we track the list of units on which the VLAN
   *  is configured.  If a VLAN is going to be edited with new ports that reside on 
   *  units where the VLAN is not configured, the VLAN is created with those ports instead.
   *  <br><br>
   *  This HashMap maps the VLAN ID to NMCreateVLANData object that contains the information
   *  required to create the VLAN.
   */
      HashMap vlansThatNeedToBeCreated = new HashMap();
      
   /* Convert update of untagged ports into a VLAN create command.  After that, convert
   *  all the updates for tagged ports on VLANs that need to be created.
   */
      getUntaggedVLANsThatNeedToBeCreatedOnDevice(editsToBeMadeToDevice,
                                                  vlansThatNeedToBeCreated);
      // Untagged must run first. The tagged pass reuses a create entry already in the map for a
      // missing VLAN, so a VLAN created for untagged ports also gets the tagged ports.
      getTaggedVLANsThatNeedToBeCreatedOnDevice(editsToBeMadeToDevice,
                                                vlansThatNeedToBeCreated);

      // The values come out in HashMap order, so the order of the creates is not defined.
      return vlansThatNeedToBeCreated.values();
   }
   
/** Get the tagged VLANs that need to be created at device level.
*/
   private void getTaggedVLANsThatNeedToBeCreatedOnDevice(EditVLANsData editsToBeMadeToDevice,
                                                          HashMap vlansThatNeedToBeCreated)
   {
      // If the node has no configured-VLAN list, it is treated as empty. Every requested VLAN then
      // counts as missing and goes into a create.
      Vector vlansCurrentlyConfigured = getDB().getNodeInfo(editsToBeMadeToDevice.getDevice()).getConfiguredVLANs();
      if (vlansCurrentlyConfigured == null)
         vlansCurrentlyConfigured = new Vector(0);

      if (editsToBeMadeToDevice.getTaggedPortsToAdd() != null)
      {
         // The loop iterates over a copy because the body clears entries from the edit data while
         // iterating.
         ArrayList taggedPorts = new ArrayList(editsToBeMadeToDevice.getTaggedPortsToAdd());
         Iterator iTaggedVLANPorts = taggedPorts.iterator();
         while (iTaggedVLANPorts.hasNext())
         {
            EditVLANsData.VLANPorts taggedVLANPorts = (EditVLANsData.VLANPorts)(iTaggedVLANPorts.next());
               VLANDescriptor vlanToEdit = taggedVLANPorts.getVLAN();
               DRDot1QVLANID idOfVlanToEdit = vlanToEdit.getDot1QVLANID();
               boolean found = false;
               ArrayList unitsWithVLANConfigured = new ArrayList();
               // Each entry for a VLAN is per unit, so one VLAN ID can match several entries.
               // Every matching unit is collected.
               Iterator iCurrentVLANs = vlansCurrentlyConfigured.iterator();
               while (iCurrentVLANs.hasNext())
               {
                  DRVLANConfiguration configuredVLAN = (DRVLANConfiguration)(iCurrentVLANs.next());
                  if (configuredVLAN.getDot1QVLANID().equals(idOfVlanToEdit))
                  {
                     // An entry with no unit still counts as found but adds no unit. If every
                     // match lacks a unit, nothing is created for the VLAN, and the edit stays as
                     // it is.
                     if (configuredVLAN.getUnit() != null)
                     {
                        unitsWithVLANConfigured.add(configuredVLAN.getUnit());
                     }
                     found = true;
                  }
               }

               if (found == false)
               {
               /* The VLAN doesn't exist.  Track it in the list for creation.  Add all of the 
               *  ports this update is adding tagged to the VLAN to the create data, but do not
               *  add any modifications to this device for that VLAN since it will be created
               *  with those ports.
               */
                  NMCreateVLANData createData = (NMCreateVLANData)(vlansThatNeedToBeCreated.get(idOfVlanToEdit));
                  // The create entry may already be in the map from the untagged pass. In that
                  // case it is reused and only gets the tagged ports.
                  if (createData == null)
                  {
                     createData = new NMCreateVLANData(idOfVlanToEdit, vlanToEdit.getVLANName());
                     vlansThatNeedToBeCreated.put(idOfVlanToEdit, createData);
                  }
                  createData.setTaggedPorts(getPortInfos(taggedVLANPorts.getPorts()));

               /* Clear the port addition from the edit to be to this VLAN to this device
               *  since the VLAN will be created with the updated ports.
               */
                  editsToBeMadeToDevice.clearPortsToBeAddedTaggedToVLAN(vlanToEdit);      
               }
               else 
               {
                  if (unitsWithVLANConfigured.size() > 0)
                  {
                   /* Ports that reside on units where this VLAN is not configured
                   *  get the VLAN created with them as tagged ports.
                   */
                     List portIDs = taggedVLANPorts.getPorts();
                     // Only the ports on units that lack this VLAN move into the create. The ports
                     // on units that have it stay as edits.
                     portIDs = getPortsOnOtherUnits(unitsWithVLANConfigured, portIDs);
                     if (portIDs.size() > 0)
                     {
                        NMCreateVLANData createData = (NMCreateVLANData)(vlansThatNeedToBeCreated.get(idOfVlanToEdit));
                        if (createData == null)
                        {
                           createData = new NMCreateVLANData(vlanToEdit.getDot1QVLANID(),
                                                             vlanToEdit.getVLANName());
                           vlansThatNeedToBeCreated.put(idOfVlanToEdit, createData);
                        }
                        createData.setTaggedPorts(getPortInfos(portIDs));
                     
                     /* Clear these modifications so we don't do these edits on this VLAN
                     *  since the VLAN is going to have these ports created along with it.
                     */
                        editsToBeMadeToDevice.clearTaggedVLANAdditionForPorts(taggedVLANPorts.getVLAN(),
                                                                              (DRPortID[])(portIDs.toArray(new DRPortID[0])));
                     }
                  }
                                             
               }
         }     
      }
   }

/** Get the untagged VLANs that need to be created before modifications to untagged membership
*   of VLAN can be performed.
*/
   private void getUntaggedVLANsThatNeedToBeCreatedOnDevice(EditVLANsData editsToBeMadeToDevice,
                                                            HashMap vlansThatNeedToBeCreated)
   {
      // If the node has no configured-VLAN list, it is treated as empty, so the untagged VLAN
      // counts as missing.
      Vector vlansCurrentlyConfigured = getDB().getNodeInfo(editsToBeMadeToDevice.getDevice()).getConfiguredVLANs();
      if (vlansCurrentlyConfigured == null)
         vlansCurrentlyConfigured = new Vector(0);

      if (editsToBeMadeToDevice.getUntaggedPortsToAdd() != null)
      {
         VLANDescriptor vlanToEdit = editsToBeMadeToDevice.getUntaggedPortsToAdd().getVLAN();
         DRDot1QVLANID idOfVlanToEdit = vlanToEdit.getDot1QVLANID();
         boolean found = false;
         ArrayList unitsWithVLANConfigured = new ArrayList();
         Iterator iCurrentVLANs = vlansCurrentlyConfigured.iterator();
         while (iCurrentVLANs.hasNext())
         {
            DRVLANConfiguration configuredVLAN = (DRVLANConfiguration)(iCurrentVLANs.next());
            if (configuredVLAN.getDot1QVLANID().equals(idOfVlanToEdit))
            {
               if (configuredVLAN.getUnit() != null)
               {
                  unitsWithVLANConfigured.add(configuredVLAN.getUnit());
               }
               found = true;
            }
         }
         // The VLAN is absent from the device, so it is created with all the requested untagged
         // ports. The whole untagged addition is then cleared from the edit.
         if (found == false)
         {
            List portIDs = editsToBeMadeToDevice.getUntaggedPortsToAdd().getPorts();
            NMCreateVLANData createData = new NMCreateVLANData(vlanToEdit.getDot1QVLANID(),
                                                               vlanToEdit.getVLANName());
            createData.setUntaggedPorts(getPortInfos(portIDs));
            vlansThatNeedToBeCreated.put(idOfVlanToEdit, createData);
            editsToBeMadeToDevice.clearUntaggedVLANChanges();
         } 
         else if (unitsWithVLANConfigured.size() > 0)
         {
         /* The VLAN is already configured on at least one unit on this device.
         *  Ports that reside on units where the VLAN is not configured get the
         *  VLAN created with them as untagged ports.
         */
            List portIDs = editsToBeMadeToDevice.getUntaggedPortsToAdd().getPorts();
            portIDs = getPortsOnOtherUnits(unitsWithVLANConfigured, portIDs);
            // If every port is on a unit that has the VLAN, nothing is created and the edit is
            // kept unchanged.
            if (portIDs.size() > 0)
            {
               NMCreateVLANData createData = new NMCreateVLANData(vlanToEdit.getDot1QVLANID(),
                                                                  vlanToEdit.getVLANName());
               createData.setUntaggedPorts(getPortInfos(portIDs));
               vlansThatNeedToBeCreated.put(idOfVlanToEdit, createData);
               editsToBeMadeToDevice.clearUntaggedVLANChangesForPorts((DRPortID[])(portIDs.toArray(new DRPortID[0])));
            }
         }                              
      }
   }
   
/** Get the list of ports that don't reside on any of the units in the units list.
*/
   private List getPortsOnOtherUnits(List units, List ports)
   {
      // Example: units = [U1], P1 is on U1 and P2 is on U2, so the result is [P2]. The lookup uses
      // List.contains, so unit IDs match by equals().
      List portsOnOtherUnits = new ArrayList();
      for (int p=0; p < ports.size(); p++)
      {
         DRPortID portID = (DRPortID)(ports.get(p));
         DRUnitID unitID = getDB().getUnitOfPort(portID);
         if (!units.contains(unitID))
         {
            portsOnOtherUnits.add(portID);
         }
      }
      return portsOnOtherUnits;
   }
   
/** Method to create VLANs that are required for edits to be made before configuring the VLANs.
*   When the last VLAN is created, we send the edit to the device so that the changes are complete.
*/
   private void createVLANsBeforeDoingEdit(
      final LinkedList vlansThatNeedToBeCreated,
      final EditVLANsData editsToBeMadeForDevice,
      final NMVLANConfigurationInterface configurationElement)
   {
      // The creates run one at a time. The next one starts only from the callback of the one
      // before. The edit is sent only after the list is empty.
      if (vlansThatNeedToBeCreated.size() > 0)
      {
      /* We've got some VLANs that need to be created before we execute the edit.
      *  Get the info for the next to be created and ask the configuration element
      *  to create it.
      */
         final NMCreateVLANData createData = (NMCreateVLANData)(vlansThatNeedToBeCreated.removeFirst());
         NMConfigurationEventInterface callback = new NMConfigurationEventInterface()
         {
            public void handleConfigurationEvent(NMConfigurationEvent event)
            {
               handleCreateVLANEvent(event, createData, vlansThatNeedToBeCreated, 
                                     editsToBeMadeForDevice, configurationElement);
            }
         };
         configurationElement.createVLAN(createData, 
                                      false,
                                      callback, 
                                      getConfigQueue());
      }
      else
      {
      /* All the VLANs that need to be created have been created.  We can now do the edit
      *  operation.
      */
         editVLANsOnDevice(editsToBeMadeForDevice, configurationElement);
      }
   }
   
/** Handle an event indicating completion of creation of a VLAN needed before edit can occur.
*   If there are additional vlans to be created, create the next one.
*   <br><br>
*   If all of the VLANS that need to be created have been created, configure the ports for the
*   device.
*/
   private void handleCreateVLANEvent(NMConfigurationEvent event, 
                                      NMCreateVLANData vlanCreated,
                                      LinkedList vlansThatNeedToBeCreated,
                                      EditVLANsData editsToBeMadeForDevice,
                                      NMVLANConfigurationInterface configurationElement)
   {
   /* Check if the user cancelled the operation. */
      if (operationCancelled() == true)
      {
         // On cancel the chain stops. The remaining VLANs are not created, the edit is not sent,
         // and nothing is reported for this create.
         gotoState(0);
         return;
      }

      // A failure stops the chain for this device. The VLANs still in the list are not created,
      // and the edit is not sent.
      if (event.wasConfigurationSuccessful() == true)
      {      
         m_progressSink.vlanCreatedDuringEditOperation(getCurrentDeviceID(),
                                                    vlanCreated.getVLANID(), 
                                                    vlanCreated.getVLANName(),
                                                    vlanCreated.getTaggedPorts(),
                                                    vlanCreated.getUntaggedPorts());
      /* VLAN created - create any remaining VLANs before performing edit operation. */
         createVLANsBeforeDoingEdit(vlansThatNeedToBeCreated, editsToBeMadeForDevice,
                                    configurationElement);
      }
      else
      {
      /* Tell the progress sink that we failed to create the VLAN as required for the edit
      *  operation.
      */
         m_progressSink.failedToCreateVLANDuringEditOperation(getCurrentDeviceID(),
                                                vlanCreated.getVLANID(),
                                                vlanCreated.getVLANName(),
                                                vlanCreated.getTaggedPorts(),
                                                vlanCreated.getUntaggedPorts());
      
      /* Handle the error encountered. */
         VLANConfigurationStatus error = VLANConfigurationStatus.GENERAL_ERROR;
         // Codes not listed here keep GENERAL_ERROR.
         switch (event.getConfigurationError())
         {
            case 2 :
               error = VLANConfigurationStatus.TIMEOUT_ERROR;
               break;
            case 3 :
               error = VLANConfigurationStatus.SNMP_ERROR;
               break;
            case 4 :
               error = VLANConfigurationStatus.ERROR_INVALID_VLAN_NAME;
               break;
            case 6 :
               error = VLANConfigurationStatus.ERROR_CANT_REMOVE_TRUNK_FROM_DEFAULT_VLAN;
               break;
         }
      
      /* Tell the progress sink that this device had a problem. */
         m_progressSink.stageComplete(VLANConfigurationStage.CONFIGURING_DEVICE,
                                      getCurrentDeviceID(), error);
      
      /* Set status of current device. */
         setCurrentDeviceStatus(error);

      /* Set all remaining devices to ABORTED state. */
         setDeviceStatusOfRemainingDevicesToAborted();

      /* Move on to the next device or the error state. */
         gotoNextDeviceOrState(4);
      }
   }
   
/** Get the edit data for make for the specified device. */
   private EditVLANsData getEditDataForDevice(DRNodeID device)
   {
      EditVLANsData dataForDevice = null;
      for (int i=0; i < m_vlanChangesForEachDevice.length; i++)
      {
         // equals() is used, so the lookup finds a device ID equal to the one from
         // getDevicesToBeConfigured even when it is a different object.
         if (m_vlanChangesForEachDevice[i].getDevice().equals(device))
         {
            dataForDevice = m_vlanChangesForEachDevice[i];
            break;
         }
      }
      return dataForDevice;
   }
}
