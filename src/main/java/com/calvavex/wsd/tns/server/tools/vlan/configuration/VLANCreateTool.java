package com.calvavex.wsd.tns.server.tools.vlan.configuration;

import com.calvavex.wsd.tns.server.framework.datarep.DRIPRoutingInterfacesCapability;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface;
import com.calvavex.wsd.tns.server.nodemodel.ipinterface.NMIPInterfaceConfigurationInterface;
import com.calvavex.wsd.tns.server.tools.vlan.VLANUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class VLANCreateTool extends AbstractVLANConfigurationTool {

  
  private static VLANCreateTool s_instance;
    
  /**
   * Lazily created singleton. The method is synchronized so that two threads calling it first at
   * the same time still share one instance.
   */
  public synchronized static VLANCreateTool getInstance() {
    
    if ( s_instance == null) {
      s_instance = new VLANCreateTool();
    }
    
    return s_instance;
  }

	private VLANCreateTool() {
	  
	}


	/**
	 * starts processing to create a VLAN
	 * 
	 * @param vlanToBeCreated 
	 * @param ipInterfacesToBeCreated
	 */
	public void createVLAN(CreateVLANData vlanToBeCreated, CreateIPInterfaceData[] ipInterfacesToBeCreated) {
	  // This replaces any previous task. The tool only keeps a reference to the most recent one.
	  m_currentTask = new VLANCreateTask(vlanToBeCreated, ipInterfacesToBeCreated);
		m_currentTask.startConfiguration();
	}

  public VLANCreatePort[] getPortsRequiredToFillInGapsInVLANToBeCreated(VLANConfigureDevice[] currentlySelectedSwitchesAndPorts) {

    VLANGapDetector gapDetector = new VLANGapDetector();
    
    return gapDetector.getPortsRequiredToFillInGapsInVLANToBeCreated(currentlySelectedSwitchesAndPorts);
  }


  public VLANConfigureDevice [] getDevicesOnWhichToCreateVLAN(DRItemID[] selectedNetworkItems) {
 
    HashMap devicesOnWhichToCreateVLAN = new HashMap();
    
    if ( selectedNetworkItems != null) {
      
      // The list is copied into an ArrayList because the list from Arrays.asList is fixed-size and
      // the loop below appends to it.
      ArrayList selectedItemList = new ArrayList(Arrays.asList(selectedNetworkItems));
      
      // scan the original array, as the list grows with the link end points as we go along
      for (int i = 0 ; i < selectedNetworkItems.length; i++) {
        if ( selectedNetworkItems[i] instanceof DRLinkID) {
          DRLinkInfo linkInfo = getDB().getLink((DRLinkID) selectedNetworkItems[i]);
          // Both ends of a selected link are added as if they had been selected. A node selected
          // directly and also at a link end appears twice; the map lookup in the per-node method
          // keeps one device entry for it.
          selectedItemList.add(linkInfo.getConnection1().getMapItemID());
          selectedItemList.add(linkInfo.getConnection2().getMapItemID());
        }
      }
      // now iterate the list and process each node
      for (int i = 0 ; i < selectedItemList.size(); i++) {
        // Entries that are not a DRMapItemID are skipped.
        if ( selectedItemList.get(i) instanceof DRMapItemID) {
          getPortsOnWhichToCreateVLANForNode((DRMapItemID) selectedItemList.get(i), selectedItemList, devicesOnWhichToCreateVLAN);
        }
      }
    }
    // HashMap values come out in no defined order. A null or empty selection gives an empty array.
    return (VLANConfigureDevice[])devicesOnWhichToCreateVLAN.values().toArray(new VLANConfigureDevice[0]);
  }

  
  /**
   * gets maximum number of VLANS that may be created on the given device
   * 
   * @param device device
   *  
   * @return if device exists and has a node model and the node model knows how many VLAN's it can talk then return that value,
   *         otherwise return -1 to indicate we don't know
   */
  public int getMaximumNumberOfVLANsThatCanBeCreatedOnDevice(DRNodeID device) {

    // -1 is returned when there is no node model or no sizing interface.
    int maximumNumberOfVLANsThatCanBeCreatedOnDevice = -1;
    
    NMModel nodeModel = getNodeModel(device);
    if (nodeModel != null) {
      NMSizingInterface si = (NMSizingInterface) nodeModel.getInterface(
        "com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface", null,
        false);
      if ( si != null) {
        maximumNumberOfVLANsThatCanBeCreatedOnDevice = si.getMaximumNumberOfVLANs();
      }
      
    }
    return maximumNumberOfVLANsThatCanBeCreatedOnDevice;
  }

  
  /**
   * Adds the switches and ports on which to configure the VLAN for the given selected item
   * 
   * @param mapItemID
   * @param selectedItemList
   * @param devicesOnWhichToCreateVLAN
   */
  private void getPortsOnWhichToCreateVLANForNode(DRMapItemID mapItemID, List selectedItemList, HashMap devicesOnWhichToCreateVLAN) {

    // Switches get tagged ports toward the other selected switches. A non-switch instead makes its
    // nearest switch port an untagged member.
    if ( VLANUtilities.isASwitch(mapItemID)) {
      // Devices are keyed by map item ID, so a switch reached from several selected items gets one
      // shared VLANConfigureDevice.
      VLANConfigureDevice deviceOnWhichToCreateVLAN = (VLANConfigureDevice)devicesOnWhichToCreateVLAN.get(mapItemID);
      if (deviceOnWhichToCreateVLAN == null) {
        deviceOnWhichToCreateVLAN = new VLANConfigureDevice((DRNodeID)mapItemID);
        devicesOnWhichToCreateVLAN.put(mapItemID, deviceOnWhichToCreateVLAN);
      }
      
      // iterate through all interfaces and add any to other switches in related links
      Collection ports = getPortsConnectedToOtherSwitchesInSelection((DRNodeID)mapItemID, selectedItemList);
      Iterator iPorts = ports.iterator();
      while (iPorts.hasNext()) {
        DevicePort port = (DevicePort) iPorts.next();
        deviceOnWhichToCreateVLAN.addPort(new VLANCreatePort(port.getDevice(), port.getDevicePort(), true, port.getLinkToPort()));     // istagged
      }
    }
    else {
      // for non-switches we need to get the interface to the 1 nearest switch and proceed
      
      List nearestSwitchPorts = getNearestSwitchPortsToNonSwitch(mapItemID);
      // With zero or several nearest switch ports, a port is used only if its switch is itself in
      // the selection, which includes link ends. With zero ports nothing is added.
      if ( nearestSwitchPorts.size() != 1) {
        // get the ones in the current selection and configure those
        Iterator iNearestSwitchPorts = nearestSwitchPorts.iterator();
        while (iNearestSwitchPorts.hasNext() ) {
          DevicePort switchPort = (DevicePort) iNearestSwitchPorts.next(); 
          DRNodeID switchID = switchPort.getDevice();

          // contains compares with equals against both the selected items and the added link
          // endpoints.
          if (selectedItemList.contains(switchID)) {
            VLANConfigureDevice deviceOnWhichTOCreateVLAN = (VLANConfigureDevice) devicesOnWhichToCreateVLAN.get(switchID);
            if ( deviceOnWhichTOCreateVLAN == null) {
              deviceOnWhichTOCreateVLAN = new VLANConfigureDevice(switchID);
              devicesOnWhichToCreateVLAN.put(switchID, deviceOnWhichTOCreateVLAN);
            }
            deviceOnWhichTOCreateVLAN.addPort(new VLANCreatePort(switchPort.getDevice(), switchPort.getDevicePort(), false, switchPort.getLinkToPort()));     // istagged
          }
        }
      }
      else {
        // this is the simple "we have 1 nearest switch" case
        DevicePort switchPort = (DevicePort) nearestSwitchPorts.get(0); 
        DRNodeID switchID = switchPort.getDevice();
        
        VLANConfigureDevice deviceOnWhichTOCreateVLAN = (VLANConfigureDevice) devicesOnWhichToCreateVLAN.get(switchID);
        if ( deviceOnWhichTOCreateVLAN == null) {
          deviceOnWhichTOCreateVLAN = new VLANConfigureDevice(switchID);
          devicesOnWhichToCreateVLAN.put(switchID, deviceOnWhichTOCreateVLAN);
        }
        deviceOnWhichTOCreateVLAN.addPort(	new VLANCreatePort(switchPort.getDevice(), switchPort.getDevicePort(), false, switchPort.getLinkToPort()));     // istagged
      }
    }
  }

  /**
   * A port is tagged only when it is on a switch and its link leads to another switch. Unlinked
   * switch ports and ports on other device types are untagged.
   */
  public boolean shouldPortBeTaggedOnNewVLAN(DRPortID portID) {
    boolean shouldPortBeTaggedOnNewVLAN = true;
    DRMapItemID deviceID = getDB().getDeviceOfPort(portID);
    
    if ( VLANUtilities.isASwitch(deviceID)) {
      
      // need to see what is at the other end
      DRMapItemID itemAtOtherEndOfLink = getItemAtOtherEndOfLink(deviceID, portID);
      if (itemAtOtherEndOfLink != null) {
        shouldPortBeTaggedOnNewVLAN = VLANUtilities.isASwitch(itemAtOtherEndOfLink);
      }
      else {
      	shouldPortBeTaggedOnNewVLAN = false;
      }
    }
    else {
    	// selected port is on another device type so we should not be tagging it
    	shouldPortBeTaggedOnNewVLAN=false;
    }
    return shouldPortBeTaggedOnNewVLAN;
  }

	/**
	 * finds the item at the other end of the link attached to the given port
	 * 
	 * @param itemAtThisEnd
	 * @param portAtThisEnd
	 *  
	 * @return the item at the other end, or null if the port has no link
	 */
	private DRMapItemID getItemAtOtherEndOfLink(DRMapItemID itemAtThisEnd, DRPortID portAtThisEnd) {
		DRMapItemID itemAtOtherEndOfLink = null;
		
		DRLinkID linkID = getDB().getLinkOfPort(portAtThisEnd);
		if (linkID != null) {
			DRLinkInfo linkInfo = getDB().getLink(linkID);
			// Any item that does not match connection1 is treated as being at connection2. So
			// connection1 is returned even when the item is on neither end.
			if ( linkInfo.getConnection1().getMapItemID().equals(itemAtThisEnd)) {
				itemAtOtherEndOfLink = linkInfo.getConnection2().getMapItemID();
			}
			else {
				itemAtOtherEndOfLink = linkInfo.getConnection1().getMapItemID();
			}
		}
		return itemAtOtherEndOfLink;
	}

  public DRIPRoutingInterfacesCapability getIPRoutingInterfaceCapability(DRNodeID device) {
    // Null when the device has no node model or the model lacks the IP interface configuration
    // interface.
    DRIPRoutingInterfacesCapability ipRoutingInterfaceCapability = null;
    
    NMModel nodeModel = getNodeModel(device);
    if ( nodeModel != null) {
      NMIPInterfaceConfigurationInterface configurationElement = (NMIPInterfaceConfigurationInterface) nodeModel.getInterface(
        "com.calvavex.wsd.tns.server.nodemodel.ipinterface.NMIPInterfaceConfigurationInterface", null, false);
      if ( configurationElement != null) {
        ipRoutingInterfaceCapability = configurationElement.getIPRoutingInterfacesCapability();
      }
    }
    return ipRoutingInterfaceCapability;
  }

  public boolean canIPRoutingInterfacesBeAutomaticallyCreatedOnDevice(DRNodeID device) {
    
    // routing IP interfaces can be created automatically only if the node model provides an
    //  NMIPInterfaceConfigurationInterface - otherwise we should do manual creation
    
  	boolean canIPRoutingInterfacesBeAutomaticallyCreatedOnDevice = false;
    NMModel nodeModel = getNodeModel(device);
    if ( nodeModel != null) {
      NMIPInterfaceConfigurationInterface configurationElement = (NMIPInterfaceConfigurationInterface) nodeModel.getInterface(
        "com.calvavex.wsd.tns.server.nodemodel.ipinterface.NMIPInterfaceConfigurationInterface", null, false);
      // Only the presence of the interface is checked, not what capability it reports.
      if ( configurationElement != null) {
      	canIPRoutingInterfacesBeAutomaticallyCreatedOnDevice = true;
      }
    }
    return canIPRoutingInterfacesBeAutomaticallyCreatedOnDevice;
  }
}
