package com.calvavex.wsd.tns.client.dialogs.vlan.configuration;

import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.shelf.gui.textFields.TabIndentedDisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Utility methods for the VLAN configuration dialogs.
 */
public class VLANConfigurationUtilities
{	
	/**
	 * Loaded once when the class loads and shared by all callers.
	 */
	private static ResourceBundle s_resources =
		ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.vlan.configuration.VLANConfigurationResources", new TaskResult());

	/**
	 * Display the tagged ports warning dialog to the user. This dialog gives a description of all ports that are connected
	 * to devices that are not VLAN-aware and ports that are unconnected. Both these types of ports could indicate this is not
	 * a valid tagged port. The user may either decide to cancel the operation or to continue it.
	 * @param parent The component that will own this dialog
	 * @param portsConnectedToVLANUnawareDevices The ports that cannot be automatically configured because the connected
	 * device does not support VLAN
	 * @param unconnectedPorts The ports that cannot be automatically configured because they are not connected and
	 * therefore the device could not be queried to discover what VLANs it supports
	 * @return The option chosen by the user
	 */
	public static int displayTaggedPortsWarningDialog(Component parent,
														DevicePorts[] portsConnectedToVLANUnawareDevices,
														DevicePorts[] unconnectedPorts)
	{
		String warningKey = null;
		// Callers pass at least one non-empty array; if both are empty, no warning key is chosen.
		if (portsConnectedToVLANUnawareDevices.length != 0 && unconnectedPorts.length != 0)
		{
			warningKey = "IDS_TAGGED_PORTS_UNCONNECTED_AND_CONNECTED_TO_VLAN_UNAWARE_DEVICES";
		}
		else if (portsConnectedToVLANUnawareDevices.length != 0)
		{
			warningKey = "IDS_TAGGED_PORTS_CONNECTED_TO_VLAN_UNAWARE_DEVICES";
		}
		else if (unconnectedPorts.length != 0)
		{
			warningKey = "IDS_TAGGED_PORTS_UNCONNECTED";
		}

		// first line
		StringBuffer msg = new StringBuffer(s_resources.getString(warningKey));
		msg.append("\n");
		msg.append(s_resources.getString("IDS_CONTINUE_QUESTION"));
		msg.append("\n");

		// list of port names
		ArrayList allPortsList = new ArrayList(Arrays.asList(portsConnectedToVLANUnawareDevices));
		allPortsList.addAll(Arrays.asList(unconnectedPorts));
		DevicePorts[] allPorts = (DevicePorts[])allPortsList.toArray(new DevicePorts[0]);

		Object contents = getPortMessageDialogContents(allPorts, msg);

		return OptionPane.showConfirmDialog(parent, contents, JOptionPane.YES_NO_OPTION);
	}

	/**
	 * Builds the message contents of a confirmation dialog listing the given ports.
	 * @param ports the devices and their ports to list
	 * @param intro The introductory text preceding the list of ports
	 * @return Object The object to be added for display in the message area of the dialog.
	 */
	public static Object getPortMessageDialogContents(DevicePorts[] ports, StringBuffer intro)
	{
		StringBuffer portText = new StringBuffer();
		int numPorts = 0;

		// generate list of ports for the message dialog
		for (int i = 0; i < ports.length; i++)
		{
			String deviceName = ports[i].getDevice().getDisplayName();
			Iterator iPorts = ports[i].getPorts().iterator();
			while (iPorts.hasNext())
			{
				// Counts ports across all devices, not devices.
				numPorts++;
				PortDetails portDetails = (PortDetails)iPorts.next();
				portText.append(deviceName);
				portText.append(" ");
				portText.append(portDetails.getPortName());

				// The "connected to" suffix is added only when the port is connected to an item.
				if (portDetails.getItemThatPortIsConnectedTo() != null)
				{
					portText.append(" ");
					portText.append(s_resources.getString("IDS_CONNECTED_TO"));
					portText.append(" ");
					portText.append(getMapItemName(portDetails.getItemThatPortIsConnectedTo()));
				}
				portText.append("\n");
			}
		}

		// More than 3 ports are shown in a scrolling text area below the intro. Up to 3 are
		// appended to the caller's intro buffer, which is modified.
		Object message = null;

		// if there are > 3 ports then add a scroll pane around them
		if (numPorts > 3)
		{
			DisplayOnlyTextArea portTextArea = new TabIndentedDisplayOnlyTextArea(portText.toString());
			JScrollPane scrollPane = new JScrollPane(portTextArea);

			// set the preferred size of the scrollPane
			Dimension prefSize = new Dimension(50/* width */, 100 /* height */);
			scrollPane.setPreferredSize(prefSize);

			// message to display
			message = new Object[]
			{ intro.toString(), scrollPane };
		}
		else
		{
			// append the port list to the intro
			intro.append(portText);

			// message to display
			message = intro.toString();
		}

		return message;
	}

    /**
     * @param mapItemInfo the map item to name
     * @return If DisplayName is valid, then return it. If not, return the MAC Address (only in case of DRNodeInfo)
     * else return the display name as is
     */
    public static String getMapItemName(DRMapItemInfo mapItemInfo)
    {
        String name = mapItemInfo.getDisplayName();
        
        // if there is no display name and the mapItemInfo object has MAC addresses, then use the first one
        if ((name == null || name.length() == 0) && mapItemInfo instanceof DRNodeInfo)
        {
            DRNodeInfo nodeInfo = (DRNodeInfo) mapItemInfo;
            // The MAC fallback applies only to a DRNodeInfo with an empty or null display name.
            // Any other item returns its display name unchanged, even if empty or null.
            if (nodeInfo.getMacAddressAt(0) != null)
                name = nodeInfo.getMacAddressAt(0).toString();
        }
        
        return name;
    }	
}
