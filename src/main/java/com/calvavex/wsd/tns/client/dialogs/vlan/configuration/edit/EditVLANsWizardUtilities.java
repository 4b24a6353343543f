package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.edit;

import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.DevicePorts;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.PortDetails;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANDescriptor;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

public class EditVLANsWizardUtilities {

    /**
     *  Creates text describing all ports on devices to be configured by the wizard that are to have
     * untagged VLAN membership removed.
     */
    public static String createChangingUntaggedVLANWarningText(ResourceBundle resources,
                                                               EditVLANsModel model,
                                                               boolean userSelectedPortsOnly)
    {
        StringBuffer text = new StringBuffer();

        //first get a mapping between VLAN and devices and use the VLAN id as MessageFormat parameter
        DRNodeInfo[] devicesToBeConfigured = (userSelectedPortsOnly ? model.getUserSelectedDevicesToBeConfigured() :
                                                                      model.getDevicesToBeConfigured());
        // Each value in the returned map is an ArrayList of DevicePorts for one untagged VLAN,
        // with one entry per affected device.
        HashMap vlanToDeviceMap = getMappingFromVLANToPortsThatAreToBeRemovedAsUntaggedMembers(devicesToBeConfigured, model, userSelectedPortsOnly);

        // HashMap iteration order is unspecified, so the VLAN sections can appear in any order
        // between calls.
        Iterator iUntaggedVLANsToRemove = vlanToDeviceMap.keySet().iterator();
        boolean firstVLAN = true;
        while(iUntaggedVLANsToRemove.hasNext())
        {
            //insert blank lines between VLANs
            if(firstVLAN)
                firstVLAN = false;
            else
                text.append("\n\n");

            VLANDescriptor untaggedVLANToRemove = (VLANDescriptor) iUntaggedVLANsToRemove.next();
            //get the list of devices that will be affected in this chunk of text
            text.append(MessageFormat.format(
                            resources.getString("IDS_LOSS_OF_CONTACT"),
                            new String[] {untaggedVLANToRemove.toString()}));
            // Never null or empty here, because an entry is only added to the map together with at
            // least one device.
            ArrayList devicesToBeRemovedFromVLAN = (ArrayList) vlanToDeviceMap.get(untaggedVLANToRemove);

            //iterate over all devices that are affected, and include a summary for each device
            for(int deviceIndex=0; deviceIndex<devicesToBeRemovedFromVLAN.size(); deviceIndex++)
            {
                DevicePorts devicePorts = (DevicePorts) devicesToBeRemovedFromVLAN.get(deviceIndex);

                // firstPort is cleared at the first port in the list whether or not that port is
                // connected, so the device name is written only once.
                boolean firstPort = true;
                //
                // if a port is connected to another device or is a link API, then create a
                // list of tuples that say the <Port> is connected to <device that it is connected to>.
                // If a port is not connected to anything then do not include it in the summary
                // description, but rather include it in a second summary description that
                // indicates what ports are not connected to anything.  This avoids having a list
                // such as:  Logical Port 1 Connected to Nothing, Logical Port 2 Connected to Nothing
                // and boils it down to a minimum:  Logical Port 1, Logical Port 2 Unconnected
                //
                ArrayList unconnectedPorts = new ArrayList();

                List ports = devicePorts.getPorts();
                for(int portIndex=0; portIndex<ports.size(); portIndex++)
                {
                    PortDetails portDetails = (PortDetails) ports.get(portIndex);
                    //write out device name if it is the first time we have encountered the device
                    if(firstPort)
                    {
                        text.append("\n\t");
                        text.append(devicePorts.getDevice().getDisplayName());
                        firstPort = false;
                    }

                    //if the port is connected, then write out to indicate to what other device
                    //it is connected, else if disconnected place port on to list of unconnected
                    //ports for processing later
                    DRMapItemInfo connectedTo = portDetails.getItemThatPortIsConnectedTo();
                    // Connected ports get one line each. Unconnected ports are collected and
                    // summarised together below.
                    if(connectedTo != null)
                    {
                        text.append("\n\t\t");
                        text.append(portDetails.getPortName());
                        text.append(" ");
                        text.append(resources.getString("IDS_CONNECTED_TO"));
                        text.append(" ");
                        text.append(getMapItemName(connectedTo));
                    }
                    //not connected
                    else
                    {
                        unconnectedPorts.add(portDetails);
                    }
                }

                // Ports with a null ID are dropped by getPortIDs, so these summaries can cover
                // fewer ports than unconnectedPorts holds.
                String[] unitSummaries = model.getPortSummaryText(getPortIDs(unconnectedPorts));

                // A null or empty result means there is nothing unconnected to report for this
                // device.
                if(unitSummaries != null &&
                   unitSummaries.length > 0)
                {
                    // firstPort is still true only when the device's port list was empty, so its
                    // name has not been written yet.
                    if(firstPort)
                    {
                        text.append("\n\t");
                        text.append(devicePorts.getDevice().getDisplayName());
                    }

                    for(int i=0; i<unitSummaries.length; i++)
                    {
                        text.append("\n\t\t");
                        text.append(unitSummaries[i]);
                        text.append(" ");
                        text.append(resources.getString("IDS_UNCONNECTED"));
                    }

                }
            }
        }

        return text.toString();
    }

    /**
     * Returns a map from each untagged VLAN being removed to the DevicePorts, one per device,
     * whose ports lose that membership. Grouping relies on VLANDescriptor equals and hashCode as a
     * HashMap key.
     */
    private static HashMap getMappingFromVLANToPortsThatAreToBeRemovedAsUntaggedMembers(DRNodeInfo[] devices,
                                                                                        EditVLANsModel model,
                                                                                        boolean userSelectedPortsOnly)
    {
        /*
            First create mapping from a PortID to the PortDetails.  Then ask the model
            every untagged change and find the IDs of ports that were removed from
            a VLAN.  Then look up for each ID the port details, and create hashmap
            mapping a VLAN descriptor to port details (grouped by device).
        */
        HashMap portIDToPortDetailsMap = new HashMap();
        // Step 1 indexes every device's ports first, so step 2 can turn port IDs from membership
        // changes back into PortDetails.
        for(int deviceIndex=0; deviceIndex<devices.length; deviceIndex++)
        {
            DRNodeID deviceID = (DRNodeID) devices[deviceIndex].getId();
            PortDetails[] portDetails =
                (userSelectedPortsOnly ? model.getUserSelectedPortsToBeConfigured(deviceID) :
                                         model.getPortsToBeConfigured(deviceID));

            if(portDetails != null)
            {
                for(int portIndex=0; portIndex<portDetails.length; portIndex++)
                {
                    // If two ports share an ID, the later one replaces the earlier.
                    portIDToPortDetailsMap.put(
                        portDetails[portIndex].getPortID(),
                        portDetails[portIndex]);
                }
            }
        }

        //-------------------- step 1 done --------------------------------------

        HashMap vlanToDeviceMap = new HashMap();
        HashMap vlanToPortIDsMap = new HashMap();
        for(int deviceIndex=0; deviceIndex<devices.length; deviceIndex++)
        {
            // This map is reused for each device. Clearing it keeps every DevicePorts built below
            // limited to the current device's ports.
            vlanToPortIDsMap.clear();

            DRNodeID deviceID = (DRNodeID) devices[deviceIndex].getId();
            PortDetails[] portDetails =
                (userSelectedPortsOnly ? model.getUserSelectedPortsToBeConfigured(deviceID) :
                                         model.getPortsToBeConfigured(deviceID));

            // A null port array means the device has nothing to configure, and the loop is
            // skipped.
            for(int portIndex=0; portDetails != null && portIndex<portDetails.length; portIndex++)
            {
                PortVLANMembershipChange portVLANChange = model.getPortVLANMembershipChangesForPort(portDetails[portIndex]);
                if(portVLANChange != null)
                {
                    VLANDescriptor untaggedVLANToRemove = portVLANChange.getExistingUntaggedVLANToRemove();
                    if(untaggedVLANToRemove != null)
                    {
                        ArrayList portsToRemoveFromVLAN = (ArrayList) vlanToPortIDsMap.get(untaggedVLANToRemove);
                        if(portsToRemoveFromVLAN == null)
                        {
                            portsToRemoveFromVLAN = new ArrayList();
                            vlanToPortIDsMap.put(untaggedVLANToRemove, portsToRemoveFromVLAN);
                        }

                        // Only the ID is stored. It is resolved back to PortDetails through
                        // portIDToPortDetailsMap when the DevicePorts is built.
                        portsToRemoveFromVLAN.add(portVLANChange.getPortID());
                    }

                }
            }

            //now create a mapping for VLAN that are having ports remove from them
            //of the current device being examined.  The device name is added to the
            //list of devices that will be affected if ports on it are removed from
            //a VLAN
            Iterator iUntaggedVLANsToRemove = vlanToPortIDsMap.keySet().iterator();
            while(iUntaggedVLANsToRemove.hasNext())
            {
                VLANDescriptor untaggedVLANToRemove = (VLANDescriptor) iUntaggedVLANsToRemove.next();
                ArrayList portsToRemoveFromVLAN = (ArrayList) vlanToPortIDsMap.get(untaggedVLANToRemove);
                // A new DevicePorts is made per VLAN, so a device with ports leaving two VLANs
                // appears under both.
                DevicePorts devicePorts = new DevicePorts(devices[deviceIndex]);

                for(int portIndex=0; portIndex < portsToRemoveFromVLAN.size(); portIndex++)
                {
                    DRPortID portID = (DRPortID) portsToRemoveFromVLAN.get(portIndex);

                    devicePorts.addPort((PortDetails) portIDToPortDetailsMap.get(portID));
                }

                ArrayList devicesOnVLAN = (ArrayList) vlanToDeviceMap.get(untaggedVLANToRemove);
                if(devicesOnVLAN == null)
                {
                    devicesOnVLAN = new ArrayList();
                    vlanToDeviceMap.put(untaggedVLANToRemove, devicesOnVLAN);
                }
                devicesOnVLAN.add(devicePorts);
            }
        }

        return vlanToDeviceMap;
    }

    /**
     * Uses the display name. When that is null or empty and the item is a node, it falls back to
     * the node's first MAC address. Otherwise the null or empty name is returned as is.
     */
    private static String getMapItemName(DRMapItemInfo mapItemInfo)
    {
        String name = mapItemInfo.getDisplayName();

        if(name == null || name.length() == 0)
        {
            if(mapItemInfo instanceof DRNodeInfo)
            {
                DRNodeInfo nodeInfo = (DRNodeInfo) mapItemInfo;
                if(nodeInfo.getMacAddressAt(0) != null)
                    name = nodeInfo.getMacAddressAt(0).toString();
            }
        }

        return name;
    }

    /**
     * Skips ports whose ID is null, so the array can be shorter than the list. An empty list gives
     * an empty array.
     */
    private static DRPortID[] getPortIDs(List listOfPortDetails)
    {
        ArrayList portIDs = new ArrayList();

        for(int i=0; i<listOfPortDetails.size(); i++)
        {
            PortDetails portDetails = (PortDetails) listOfPortDetails.get(i);
            if(portDetails.getPortID() != null)
                portIDs.add(portDetails.getPortID());
        }

        return (DRPortID[]) portIDs.toArray(new DRPortID[0]);
    }
}
