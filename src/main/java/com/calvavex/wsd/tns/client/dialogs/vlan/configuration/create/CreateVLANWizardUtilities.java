/*
 * Builds the warning text and error dialogs for the VLAN creation wizard from a CreateVLANModel.
 * The warning builder groups the chosen untagged ports by the untagged VLAN the model says each is
 * on now. For each such VLAN it lists, per device, the ports with a connected map item by name,
 * and the rest through the model's port summary text. Two check methods ask the model which
 * devices already hold the new VLAN's ID or name; if any do, they show an error dialog listing
 * them and return true. Private helpers pull out port IDs, find port details by ID and group ports
 * by device ID, and all message text comes from one static resource bundle.
 */
package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.create;

import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.PortDetails;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.VLANConfigurationUtilities;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANDescriptor;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.shelf.gui.textFields.TabIndentedDisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Component;
import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JScrollPane;

public class CreateVLANWizardUtilities {
    /**
     * Loaded once when the class initialises, and shared by every method here; each key passed to
     * getString below must exist in it, or ResourceBundle.getString throws
     * MissingResourceException.
     */
    private static ResourceBundle s_resources = ResourceHandler.getResourceHandler(
        "com.calvavex.wsd.tns.client.dialogs.vlan.configuration.create.CreateVLANResources", new TaskResult());

    /**
     * Returns null for a null array, an empty string when the model reports no current untagged
     * VLAN for any port, and otherwise one block per VLAN with a blank line between blocks; model
     * must not be null.
     */
    public static String createChangingUntaggedVLANWarningText(PortDetails[] untaggedPortDetails,
                                                               CreateVLANModel model) {
        if(untaggedPortDetails == null) {
            return null;
        }

        StringBuffer text = new StringBuffer();
        Map deviceIDToPortDetailsMap       = getDeviceIDToPortDetailsMap(untaggedPortDetails);
        // Ports with a null ID are dropped here, so index i of the model's result matches
        // untaggedPortIDs[i], not untaggedPortDetails[i]; for details [A(id 1), B(null), C(id 3)]
        // the IDs are [1, 3]. The model's array must be no longer than this one.
        DRPortID[] untaggedPortIDs         = getPortIDs(untaggedPortDetails);
        VLANDescriptor [] currentUntaggedVLANs = model.getCurrentUntaggedVLANOfPorts(untaggedPortIDs);
        // Keyed by VLANDescriptor, so grouping depends on its equals and hashCode; HashMap
        // iteration order is unspecified, so the order of the VLAN blocks is not fixed.
        HashMap vlanToPortsMap             = new HashMap();

        for(int i = 0; i < currentUntaggedVLANs.length; i++) {
            VLANDescriptor untaggedVLAN = currentUntaggedVLANs[i];

            if(untaggedVLAN != null) {
                ArrayList portsOnVLAN = (ArrayList) vlanToPortsMap.get(untaggedVLAN);

                if(portsOnVLAN == null) {
                    portsOnVLAN = new ArrayList();
                    vlanToPortsMap.put(untaggedVLAN, portsOnVLAN);
                }

                // The lookup returns the first details with a matching ID, so if two entries share
                // an ID only the first is recorded, and it is recorded twice.
                portsOnVLAN.add(getPortDetails(untaggedPortDetails, untaggedPortIDs[i]));
            }
        }

        // With no current untagged VLAN found, nothing is appended and the method returns an empty
        // string.
        if(vlanToPortsMap.keySet().size() > 0) {
            // The separator goes before every block except the first, so the text never starts or
            // ends with a blank line.
            boolean firstVLAN = true;

            for(Iterator iUntaggedVLANs = vlanToPortsMap.keySet().iterator(); iUntaggedVLANs.hasNext();) {
                if(firstVLAN) {
                    firstVLAN = false;
                }
                else {
                    text.append("\n\n");
                }

                VLANDescriptor untaggedVLAN = (VLANDescriptor) iUntaggedVLANs.next();
                
                // The VLAN's toString value fills placeholder {0} of the heading.
                text.append(MessageFormat.format(s_resources.getString("IDS_SUMMARY_HEADING_LOSS_OF_CONTACT"),
                							     new String[] {untaggedVLAN.toString()}));
                
                ArrayList portsOnVLAN = (ArrayList) vlanToPortsMap.get(untaggedVLAN);

                // Walks every device in the input, not only those with ports on this VLAN; a
                // device's name is written at most once, before the first line listed for it.
                for(Iterator iDevices = deviceIDToPortDetailsMap.keySet().iterator(); iDevices.hasNext();) {
                    Object deviceID            = iDevices.next();
                    List   devicePorts         = (List) deviceIDToPortDetailsMap.get(deviceID);
                    Iterator iPorts             = devicePorts.iterator();
                    boolean firstPort          = true;
                    ArrayList unconnectedPorts = new ArrayList();

                    while(iPorts.hasNext()) {
                        PortDetails portDetails = (PortDetails) iPorts.next();

                        if(portsOnVLAN.contains(portDetails)) {
                            if(firstPort) {
                                text.append("\n\t");
                                text.append(portDetails.getNodeInfo().getDisplayName());
                                firstPort = false;
                            }

                            // Connected ports are written at once as "port, connected-to text,
                            // item name"; unconnected ones are gathered and handed to the model
                            // together after the loop.
                            DRMapItemInfo connectedTo = portDetails.getItemThatPortIsConnectedTo();

                            if(connectedTo != null) {
                                text.append("\n\t\t");
                                text.append(portDetails.getPortName());
                                text.append(" ");
                                text.append(s_resources.getString("IDS_CONNECTED_TO"));
                                text.append(" ");
                                text.append(VLANConfigurationUtilities.getMapItemName(connectedTo));
                            }
                            else {
                                unconnectedPorts.add(portDetails);
                            }
                        }
                    }

                    // getPortIDs drops null IDs, so the model may get fewer IDs than there are
                    // unconnected ports.
                    String[] unitSummaries = model.getPortSummaryText(getPortIDs(unconnectedPorts));

                    if(unitSummaries != null && unitSummaries.length > 0) {
                        // If no connected port has written the device name yet, it is taken from
                        // the device's first port; every port in devicePorts shares the same node
                        // ID, because getDeviceIDToPortDetailsMap grouped them that way.
                        if(firstPort) {
                            text.append("\n\t");
                            text.append(((PortDetails) devicePorts.get(0)).getNodeInfo().getDisplayName());
                        }

                        for(int i = 0; i < unitSummaries.length; i++) {
                            text.append("\n\t\t");
                            text.append(unitSummaries[i]);
                            text.append(" ");
                            text.append(s_resources.getString("IDS_SUMMARY_UNCONNECTED"));
                        }
                    }
                }
            }
        }

        return text.toString();
    }

    /**
     * Both overloads skip ports whose ID is null, keep input order and return a new array that may
     * be shorter than the input.
     */
    private static DRPortID [] getPortIDs(List listOfPortDetails) {
        ArrayList portIDs = new ArrayList();

        for(int i = 0; i < listOfPortDetails.size(); i++) {
            PortDetails portDetails = (PortDetails) listOfPortDetails.get(i);
            
            if(portDetails.getPortID() != null) {
                portIDs.add(portDetails.getPortID());
            }
        }

        return (DRPortID[]) portIDs.toArray(new DRPortID[0]);
    }

    private static DRPortID [] getPortIDs(PortDetails[] portDetails) {
        ArrayList portIDs = new ArrayList();

        for(int i = 0; i < portDetails.length; i++) {
            if(portDetails[i].getPortID() != null) {
                portIDs.add(portDetails[i].getPortID());
            }
        }

        return (DRPortID[]) portIDs.toArray(new DRPortID[0]);
    }

    /**
     * Linear search by ID equality; returns null when nothing matches, and that null would then be
     * added to the VLAN's port list.
     */
    private static PortDetails getPortDetails(PortDetails[] listOfPortDetails, DRPortID portID) {
        PortDetails portDetails = null;

        for(int i = 0; i < listOfPortDetails.length; i++) {
            if((listOfPortDetails[i].getPortID() != null) && listOfPortDetails[i].getPortID().equals(portID)) {
                portDetails = listOfPortDetails[i];
                break;
            }
        }

        return portDetails;
    }

    /**
     * Groups ports by their node's ID through DRItemID equals and hashCode; each list keeps input
     * order. Duplicate PortDetails entries are kept.
     */
    private static Map getDeviceIDToPortDetailsMap(PortDetails[] ports) {
        Map deviceToPortsMap = new HashMap();

        for(int i = 0; i < ports.length; i++) {
            DRItemID deviceID = ports[i].getNodeInfo().getId();
            List devicePorts  = (List) deviceToPortsMap.get(deviceID);

            if(devicePorts == null) {
                devicePorts = new ArrayList();
                deviceToPortsMap.put(deviceID, devicePorts);
            }

            devicePorts.add(ports[i]);
        }

        return deviceToPortsMap;
    }
    
    /**
     * @param model The <code>CreateVLANModel</code> associated with the dialog
     * @param parent Container to which any error dialog will display itself
     * @return True if an error dialog was displayed, false if not
     */
    public static boolean displayErrorDialogForAnyDevicesAlreadyHaveThisVLANIDConfigured(CreateVLANModel model,
    															                         Component parent) {
        // The model must supply a VLAN descriptor whose dot1Q ID is not null, because intValue is
        // called on it once a match is found.
        VLANDescriptor vlan = model.getVLANDescriptor();
        DRNodeInfo[] devicesWithThisVLANAlreadyConfigured =
        			model.getDevicesThatHaveThisVLANIDConfigured(vlan.getDot1QVLANID());

        if((devicesWithThisVLANAlreadyConfigured == null) || (devicesWithThisVLANAlreadyConfigured.length == 0)) {
            return false;
        }

        // The numeric ID fills placeholder {0} of the message; device names follow on separate
        // lines, each ending with a newline.
        int vlanID = vlan.getDot1QVLANID().intValue();
        StringBuffer errorText =
        		new StringBuffer(MessageFormat.format(s_resources.getString("IDS_VLAN_ID_ALREADY_USED"),
													  new Integer(vlanID)));
        errorText.append("\n");

        StringBuffer deviceNames = new StringBuffer();

        for(int i = 0; i < devicesWithThisVLANAlreadyConfigured.length; i++) {
            deviceNames.append(devicesWithThisVLANAlreadyConfigured[i].getDisplayName());
            deviceNames.append("\n");
        }

        Object contents = null;
        
        // With more than three devices (for example four), the names go into a scrolling text area
        // of preferred size 50 by 85 shown under the message; with three or fewer they are added
        // straight to the message text.
        if(devicesWithThisVLANAlreadyConfigured.length > 3) {
            DisplayOnlyTextArea deviceTextArea = new TabIndentedDisplayOnlyTextArea(deviceNames.toString());
            JScrollPane scrollPane             = new JScrollPane(deviceTextArea);
            scrollPane.setPreferredSize(new Dimension(50, 85));
            contents = new Object[] { errorText.toString(), scrollPane };
        }
        else {
            errorText.append(deviceNames);
            contents = errorText.toString();
        }

        // 0 is the error message type
        OptionPane.showMessageDialog(parent, contents, OptionPane.ERROR_MESSAGE);
        return true;
    }


	/**
	 * @param model The <code>CreateVLANModel</code> associated with the dialog
	 * @param parent The dialog to be parent of any error dialog that may be shown
	 * @return True if an error dialog was displayed, false if not
	 */
	public static boolean displayErrorDialogForAnyDevicesAlreadyHaveThisVLANNameConfigured(CreateVLANModel model,
																						   Component parent) {
		// Same flow as the ID check, but it matches devices on the VLAN name, which fills
		// placeholder {0} of the message.
		VLANDescriptor vlan = model.getVLANDescriptor();
		DRNodeInfo[] devicesWithThisVLANNameAlreadyConfigured =
			model.getDevicesThatHaveThisVLANNameConfigured(vlan.getVLANName());
	
		if ((devicesWithThisVLANNameAlreadyConfigured == null)
			|| (devicesWithThisVLANNameAlreadyConfigured.length == 0)) {
			return false;
		}
	
		StringBuffer errorText =
			new StringBuffer(MessageFormat.format(s_resources.getString("IDS_VLAN_NAME_ALREADY_USED"),
												  vlan.getVLANName()));
		errorText.append("\n");
	
		StringBuffer deviceNames = new StringBuffer();
	
		for (int i = 0; i < devicesWithThisVLANNameAlreadyConfigured.length; i++) {
			deviceNames.append(devicesWithThisVLANNameAlreadyConfigured[i].getDisplayName());
			deviceNames.append("\n");
		}
	
		Object contents = null;
	
		// Uses the same limit of three devices as the ID check when choosing between inline names
		// and a scrolling list.
		if (devicesWithThisVLANNameAlreadyConfigured.length > 3) {
			DisplayOnlyTextArea deviceTextArea = new TabIndentedDisplayOnlyTextArea(deviceNames.toString());
			JScrollPane scrollPane = new JScrollPane(deviceTextArea);
			scrollPane.setPreferredSize(new Dimension(50, 85));
			contents = new Object[] { errorText.toString(), scrollPane };
		} else {
			errorText.append(deviceNames);
			contents = errorText.toString();
		}
	
		// 0 is the error message type
		OptionPane.showMessageDialog(parent, contents, OptionPane.ERROR_MESSAGE);
		return true;
	}
}
