/*
 * Checks a VLAN port selection before accepting it. onOK splits the selection into tagged and
 * untagged port IDs, skipping unsupported devices. A SwingWorker then loads port details for both
 * sets, reduced to one port per link aggregation, and builds the untagged warning text. Up to
 * three dialogs follow in a fixed order: a tagged-ports warning, an untagged-ports warning, and an
 * error for links tagged at one end and untagged at the other. The base onOK runs only if none of
 * them is declined; the last dialog may first rewrite the dialog's selection to resolve the
 * conflicting links.
 */
package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.create;

import com.calvavex.wsd.tns.client.dialogs.selection.device.DeviceSupportGuide;
import com.calvavex.wsd.tns.client.dialogs.selection.port.PortSelectionDlg;
import com.calvavex.wsd.tns.client.dialogs.selection.vlanport.DefaultVlanTagGuide;
import com.calvavex.wsd.tns.client.dialogs.selection.vlanport.VlanPortSelectionDlg;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.DevicePorts;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.PortDetails;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.VLANConfigurationUtilities;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.selection.Selection;
import com.calvavex.wsd.tns.server.framework.datarep.selection.VlanNodePortSelection;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.shelf.gui.textFields.TabIndentedDisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.thread.SwingWorker;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Port selection dialog implementation for Create VLAN Wizard.  Customises the onOK
 * method to ask additional questions after the user has made their selections.
 */
public class CreateVLANWizardPortSelectionDialog extends VlanPortSelectionDlg {
	/**
	 * Source of port details, of the ports that lead to VLAN-unaware devices, and of the untagged
	 * warning text, all queried from the worker's construct step.
	 */
	CreateVLANModel m_model;
    /**
     * Supplies the dialog strings, the button titles and the tab size used by the text areas.
     */
    private ResourceBundle m_resources;

	/**
	 * Constructor
     * @param rb resource bundle
	 * @param owner	owner frame
	 * @param ownerComponent parent component of the dialog
	 * @param selection	initial selection
	 * @param portSupportGuide guide as to what ports are supported for selection
	 * @param defaultVlanTagGuide	guide as to the default tagging of ports
	 */
	public CreateVLANWizardPortSelectionDialog(
            ResourceBundle rb,
			BVCFrame owner,
			Component ownerComponent,
			Selection selection,
			DeviceSupportGuide portSupportGuide,
			DefaultVlanTagGuide defaultVlanTagGuide,
			CreateVLANModel model) {
		super(owner, ownerComponent, selection, portSupportGuide, defaultVlanTagGuide);
		m_model = model;
        m_resources = rb;
	}

	public void onOK() {
	    // Wraps the dialog's current selection so tagged and untagged ports can be read per unit.
	    VlanNodePortSelection selection = new VlanNodePortSelection(getSelection());
	    DRNodeID[] unsupportedDeviceIDs = getUnsupportedDeviceIds();
	    // Both port arrays are final so the anonymous worker below can read them.
	    final DRPortID[] taggedPorts = getSelectedTaggedPorts(selection,
	            Arrays.asList(unsupportedDeviceIDs));
	    final DRPortID[] untaggedPorts = getSelectedUntaggedPorts(selection,
	            Arrays.asList(unsupportedDeviceIDs));
	    // Port details are gathered in the background; the warnings are then shown in turn
	    SwingWorker worker = new SwingWorker() {
	        // These fields carry results from construct to finished, so finished depends on
	        // construct having filled them first.
	        private PortDetails[] taggedPortDetails;
	        private PortDetails[] taggedPortsConnectedToVLANUnwareDevices;
	        private PortDetails[] untaggedPortDetails;
            private String untaggedPortWarningText;
            
            public Object construct() {
                taggedPortDetails = getPortDetails(taggedPorts);
                // Works on details already reduced to one port per aggregation, so an aggregated
                // link counts once.
                taggedPortsConnectedToVLANUnwareDevices = m_model.getPortsConnectedToVLANUnawareDevices(taggedPortDetails);
                untaggedPortDetails = getPortDetails(untaggedPorts);
                untaggedPortWarningText = CreateVLANWizardUtilities.createChangingUntaggedVLANWarningText(untaggedPortDetails, m_model);
                return null;
            }
	        
	        public void finished() {
	            // Each dialog must return OK_OPTION before the next is shown. For example,
	            // answering No to the untagged warning returns NO_OPTION, the base onOK is skipped
	            // and the dialog stays open.
	            int choice = displayTaggedPortsWarningDialog(taggedPortDetails, taggedPortsConnectedToVLANUnwareDevices);
	            if (choice == JOptionPane.OK_OPTION) {
                    choice = displayUntaggedPortsWarningDialog(untaggedPortWarningText);
                    if (choice == JOptionPane.OK_OPTION) {
                        // This dialog may change the selection itself, so the base onOK below
                        // accepts the corrected selection.
                        choice = displayLinksWithIncompatibleEndTaggingErrorDialog(taggedPortDetails, untaggedPortDetails);
                        if (choice != JOptionPane.CANCEL_OPTION)
                            CreateVLANWizardPortSelectionDialog.super.onOK();
                    }
	            }
            }
	    };
	    worker.startWorking();
	}
	
	/**
	 * Walks nodes, then their units, then each unit's tagged ports, in the selection's own order.
	 * Nodes are skipped when List.contains, which compares with equals, finds them among the
	 * unsupported devices. No duplicates are removed.
	 */
	private DRPortID[] getSelectedTaggedPorts(VlanNodePortSelection selection, List unsupportedDevices) {
	    List taggedPorts = new ArrayList();
	    DRNodeID[] nodes = selection.getNodes();
	    DRNodeID nodeID;
	    DRUnitID[] unitIDs;
	    DRPortID[] portIDs;
	    for (int n = 0; n < nodes.length; n++) {
	        nodeID = nodes[n];
	        if (!unsupportedDevices.contains(nodeID)) {
	            unitIDs = selection.getUnits(nodeID);
	            for (int u = 0; u < unitIDs.length; u++) {
        	        portIDs = selection.getPorts(unitIDs[u]);
        	        portIDs = selection.getTaggedPorts(unitIDs[u]);
        	        taggedPorts.addAll(Arrays.asList(portIDs));
	            }
	        }
	    }
	    // The typed array argument makes toArray return DRPortID[]; an empty selection yields a
	    // zero-length array.
	    return (DRPortID[])taggedPorts.toArray(new DRPortID[0]);
	}

	/**
	 * Same walk as getSelectedTaggedPorts, but collects the untagged ports of each unit.
	 */
	private DRPortID[] getSelectedUntaggedPorts(VlanNodePortSelection selection, List unsupportedDevices) {
	    List untaggedPorts = new ArrayList();
	    DRNodeID nodeID;
	    DRNodeID[] nodes = selection.getNodes();
	    DRUnitID[] unitIDs;
	    DRPortID[] portIDs;
	    for (int n = 0; n < nodes.length; n++) {
	        nodeID = nodes[n];
	        if (!unsupportedDevices.contains(nodeID)) {
	            unitIDs = selection.getUnits(nodes[n]);
	            for (int u = 0; u < unitIDs.length; u++) {
        	        portIDs = selection.getPorts(unitIDs[u]);
        	        portIDs = selection.getUntaggedPorts(unitIDs[u]);
        	        untaggedPorts.addAll(Arrays.asList(portIDs));
	            }
	        }
	    }
	    return (DRPortID[])untaggedPorts.toArray(new DRPortID[0]);
	}

	/**
	 * Returns OK_OPTION without showing anything when neither tagged ports leading to VLAN-unaware
	 * devices nor unconnected tagged ports exist. Otherwise both lists are grouped by device and
	 * passed to the shared warning dialog, whose answer is returned.
	 */
	final int displayTaggedPortsWarningDialog(PortDetails[] taggedPortDetails, PortDetails[] taggedPortsConnectedToVLANUnwareDevices) {
	    int proceed = JOptionPane.OK_OPTION;;
	    PortDetails[] unconnectedTaggedPorts = getUnconnectedPorts(taggedPortDetails);
	    if ( (   (taggedPortsConnectedToVLANUnwareDevices != null)
	          && (taggedPortsConnectedToVLANUnwareDevices.length > 0)
	          )
	        || (   (unconnectedTaggedPorts != null)
	            && (unconnectedTaggedPorts.length > 0)
	            )
	        ) {
            DevicePorts[] devicesWithTaggedPortsConnectedToVLANUnawareDevices = getDevicePorts(taggedPortsConnectedToVLANUnwareDevices);
            DevicePorts[] devicesWithUnconnectedTaggedPorts = getDevicePorts(unconnectedTaggedPorts);
            proceed = VLANConfigurationUtilities.displayTaggedPortsWarningDialog(this, devicesWithTaggedPortsConnectedToVLANUnawareDevices, devicesWithUnconnectedTaggedPorts);
	    }
	    return proceed;
	}

    /**
     * Groups ports by the ID of their node, creating one DevicePorts per device and adding ports
     * in input order. For example, ports A1, B1 and A2 yield two entries, A holding A1 and A2. The
     * order of the returned devices follows the HashMap and is unspecified.
     */
    private DevicePorts[] getDevicePorts(PortDetails[] portDetails) {
        Map deviceIDToDevicePortsMap = new HashMap();
        for (int i = 0; i < portDetails.length; i++) {
            DRItemID deviceID = portDetails[i].getNodeInfo().getId();
            DevicePorts devicePorts = (DevicePorts)deviceIDToDevicePortsMap.get(deviceID);
            if (devicePorts == null) {
                devicePorts = new DevicePorts(portDetails[i].getNodeInfo());
                deviceIDToDevicePortsMap.put(deviceID, devicePorts);
            }
            devicePorts.addPort(portDetails[i]);
        }
        return (DevicePorts[])deviceIDToDevicePortsMap.values().toArray(new DevicePorts[0]);
    }

    /**
     * A null input gives null, which the caller's null check accepts. Otherwise a port counts as
     * unconnected when it has no connected item, and the result may be empty.
     */
    private PortDetails[] getUnconnectedPorts(PortDetails[] ports) {
        if (ports == null)
            return null;
        List unconnectedPorts = new ArrayList();
        for (int i = 0; i < ports.length; i++) {
            if (ports[i].getItemThatPortIsConnectedTo() == null) {
                unconnectedPorts.add(ports[i]);
            }
        }
        return (PortDetails[])unconnectedPorts.toArray(new PortDetails[0]);
    }

    /**
     * Fetches details from the model, then keeps one port per aggregation.
     */
    final PortDetails[] getPortDetails(DRPortID[] portIDs) {
        return getPortsWithOnlyOnePortPerAggregation(m_model.getPortDetails(portIDs));

    }
    
    /**
     * Reduce each link aggregation to a single port, preferring a port that has link info.
     */
    private PortDetails[] getPortsWithOnlyOnePortPerAggregation(PortDetails[] ports) {
        // Null becomes an empty array, so callers always get an array from here.
        if (ports == null)
            return new PortDetails[0];
        Map deviceIDToLinkAggInfoMap = new HashMap();
        ArrayList portsToReturn = new ArrayList();
        // First pass: every port is kept in input order, and aggregated ports are also filed by
        // node and then by trunk ID, since trunk IDs are only grouped within one device.
        for (int i = 0; i < ports.length; i++) {
            portsToReturn.add(ports[i]);
            DRPortInfo portInfo = ports[i].getPortInfo();
            // -1 means the port is not in a link aggregation
            if (portInfo.getTrunkID() == -1)
                continue;
            DRNodeID deviceID = (DRNodeID)ports[i].getNodeInfo().getId();
            // The trunk ID is boxed so it can serve as a map key.
            Integer linkAggID = new Integer(portInfo.getTrunkID());
            Map linkAggIDToPortListMap = (Map)deviceIDToLinkAggInfoMap.get(deviceID);
            if (linkAggIDToPortListMap == null) {
                linkAggIDToPortListMap = new HashMap();
                deviceIDToLinkAggInfoMap.put(deviceID, linkAggIDToPortListMap);
            }
            List portsInAgg = (List)linkAggIDToPortListMap.get(linkAggID);
            if (portsInAgg == null) {
                portsInAgg = new ArrayList();
                linkAggIDToPortListMap.put(linkAggID, portsInAgg);
            }
            portsInAgg.add(ports[i]);
        }
        // Second pass: in each aggregation the first port in list order with link info represents
        // it, or else the first port. The rest are removed. For example, p1 (trunk 5, no link), p2
        // (trunk 5, link) and p3 (no trunk) give [p2, p3].
        for (Iterator iLinkAggsOnDevices = deviceIDToLinkAggInfoMap.values().iterator();iLinkAggsOnDevices.hasNext();) {
            Map linkAggIDToPortListMap = (Map)iLinkAggsOnDevices.next();
            for (Iterator iLinkAggsOnDevice = linkAggIDToPortListMap.values().iterator();iLinkAggsOnDevice.hasNext();) {
                List portsInLinkAgg = (List)iLinkAggsOnDevice.next();
                if (portsInLinkAgg.size() == 0)
                    continue;
                PortDetails portToRepresentLinkAgg = null;
                for (Iterator iPortsInLinkAgg = portsInLinkAgg.iterator();iPortsInLinkAgg.hasNext();) {
                    PortDetails portDetails = (PortDetails)iPortsInLinkAgg.next();
                    if (portDetails.getLinkInfo() != null) {
                        portToRepresentLinkAgg = portDetails;
                        break;
                    }
                }
                if (portToRepresentLinkAgg == null)
                    portToRepresentLinkAgg = (PortDetails)portsInLinkAgg.get(0);
                for (Iterator iPortsInLinkAgg = portsInLinkAgg.iterator();iPortsInLinkAgg.hasNext();) {
                    PortDetails portDetails = (PortDetails)iPortsInLinkAgg.next();
                    // Removal relies on PortDetails.equals, and ArrayList.remove drops only the
                    // first equal element.
                    if (!portDetails.equals(portToRepresentLinkAgg))
                        portsToReturn.remove(portDetails);
                }
            }
        }
        return (PortDetails[])portsToReturn.toArray(new PortDetails[0]);
    }

    /**
     * Returns OK_OPTION when the text is null or empty. Otherwise it appends the continue question
     * and shows the text in a 350 by 150 scroll pane as a yes/no question. YES_OPTION equals
     * OK_OPTION, so Yes lets the caller go on.
     */
    final int displayUntaggedPortsWarningDialog(String untaggedPortWarningText) {
        int proceed = JOptionPane.OK_OPTION;;
        if (   (untaggedPortWarningText != null)
            && (untaggedPortWarningText.length() > 0)) {
            StringBuffer text = new StringBuffer(untaggedPortWarningText);
            text.append("\n\n");
            text.append(m_resources.getString("IDS_CONTINUE_QUESTION"));
    		DisplayOnlyTextArea textArea = new TabIndentedDisplayOnlyTextArea(text.toString());
    		// IDS_TAB_SIZE must hold a plain integer, since Integer.parseInt throws otherwise.
    		textArea.setTabSize(Integer.parseInt(m_resources.getString("IDS_TAB_SIZE")));
    		JScrollPane scrollPane = new JScrollPane(textArea);
    		scrollPane.setPreferredSize(new Dimension(350,150));
            proceed = OptionPane.showConfirmDialog(this, scrollPane, JOptionPane.YES_NO_OPTION);
        }
        return proceed;
    }
    
    /**
     * Returns OK_OPTION when no link has a tagged end and an untagged end. Otherwise it offers
     * three buttons: tagged, untagged, cancel. A result equal to OK_OPTION makes the conflicting
     * links tagged, and any other non-cancel result makes them untagged.
     */
    final int displayLinksWithIncompatibleEndTaggingErrorDialog(PortDetails[] taggedPortDetails, PortDetails[] untaggedPortDetails) {
        int proceed = JOptionPane.OK_OPTION;;
        IncompatibleLinkTagging[] linksWithIncompatibleEndTagging = getLinksWithIncompatibleEndTagging(taggedPortDetails, untaggedPortDetails);
        if (   (linksWithIncompatibleEndTagging != null)
            && (linksWithIncompatibleEndTagging.length > 0)) {
    		Object linkDecriptions = getLinksWithIncompatibleEndTaggingDescription(linksWithIncompatibleEndTagging);
    		Object[] options = {m_resources.getString("IDS_EDIT_PORTS_TAGGED_BUTTON"),
    		        			m_resources.getString("IDS_EDIT_PORTS_UNTAGGED_BUTTON"),
    		        			m_resources.getString("IDS_EDIT_PORTS_CANCEL_BUTTON")};
    		proceed = OptionPane.showOptionDialog(this, linkDecriptions,
    		        JOptionPane.YES_NO_CANCEL_OPTION,
    		        JOptionPane.ERROR_MESSAGE,
    		        null,           // no custom icon
    		        options,        // the titles of buttons
    		        options[0]);    // default button title
    		// Closing the window counts as Cancel, so no tagging is changed and the caller does
    		// not proceed.
    		if (proceed == JOptionPane.CLOSED_OPTION)
    		    proceed = JOptionPane.CANCEL_OPTION;
    		if (proceed != JOptionPane.CANCEL_OPTION) {
    		    fixLinksWithIncompatibleEndTagging(linksWithIncompatibleEndTagging, (proceed == JOptionPane.OK_OPTION));
    		}
        }
        return proceed;
    }
    
    /**
     * With makeAllPortsTagged set, the untagged end of each link becomes tagged; otherwise the
     * tagged end becomes untagged. Edits go to a fresh copy of the selection, which is written
     * back once at the end.
     */
    private void fixLinksWithIncompatibleEndTagging(IncompatibleLinkTagging[] linksWithIncompatibleEndTagging, boolean makeAllPortsTagged) {
        VlanNodePortSelection selection = new VlanNodePortSelection(getSelection());
        for (int i = 0; i < linksWithIncompatibleEndTagging.length; i++) {
            if (makeAllPortsTagged) {
                DRPortID untaggedPortID = linksWithIncompatibleEndTagging[i].m_untaggedPort.getPortID();
                if (untaggedPortID != null)
                    setTaggingForPort(selection, untaggedPortID, true);
            } else {
                DRPortID taggedPortID = linksWithIncompatibleEndTagging[i].m_taggedPort.getPortID();
                if (taggedPortID != null)
                    setTaggingForPort(selection, taggedPortID, false);
            }
        }
        setSelection(selection.getSelection());
    }
    
    /**
     * Set the tagging of a port, or of all selected ports in its aggregation if it is aggregated.
     */
    private void setTaggingForPort(VlanNodePortSelection selection, DRPortID portID, boolean tagged) {
		// If the port belongs to an aggregation, only members already in the selection are
		// retagged, so the whole aggregation gets the same tagging without adding ports. A port
		// outside any aggregation is retagged alone.
		PortSelectionDlg.DatabaseRequester db = new PortSelectionDlg.DatabaseRequester();
        DRPortAggregationInfo portAggInfo = db.getPortAggregation(portID);
        if (portAggInfo != null) {
            DRPortInfo[] aggPorts = portAggInfo.getPorts();
            for (int p = 0; p < aggPorts.length; p++) {
                DRPortID aggPortID = (DRPortID)aggPorts[p].getId();
                if (selection.contains(aggPortID)) {
                    if (tagged)
                        selection.setTagged(aggPortID);
                    else
                        selection.setUntagged(aggPortID);
                }
            }
        }
        else {
            if (tagged)
                selection.setTagged(portID);
            else
        	    selection.setUntagged(portID);
        }
            
    }
    
	/**
	 * Builds the option pane message as an array of intro, link list and prompt. Each link takes
	 * three lines: a heading, the tagged end as "device, port (tagged)" and the untagged end in
	 * the same form, both tab-indented.
	 */
	private Object getLinksWithIncompatibleEndTaggingDescription(IncompatibleLinkTagging[] linksWithIncompatibleEndTagging) {
		// Always replaced by one of the two branches below.
		Object description = null;
		StringBuffer introText = new StringBuffer(m_resources.getString("IDS_EDIT_PORTS_INCOMPATIBLE_CONFIG_ON_LINK_ENDS_INTRO"));
		introText.append("\n\n");
        StringBuffer misconfigText = new StringBuffer();
        for (int i = 0; i < linksWithIncompatibleEndTagging.length; i++) {
            misconfigText.append(m_resources.getString("IDS_LINK"));
            misconfigText.append("\n");
            misconfigText.append("\t");
            misconfigText.append(linksWithIncompatibleEndTagging[i].m_taggedPort.getNodeInfo().getDisplayName());
            misconfigText.append(", ");
            misconfigText.append(linksWithIncompatibleEndTagging[i].m_taggedPort.getPortName());
            misconfigText.append(" (");
            misconfigText.append(m_resources.getString("IDS_VLAN_MEMBERSHIP_TAGGED"));
            misconfigText.append(") ");
            misconfigText.append("\n\t");
            misconfigText.append(linksWithIncompatibleEndTagging[i].m_untaggedPort.getNodeInfo().getDisplayName());
            misconfigText.append(", ");
            misconfigText.append(linksWithIncompatibleEndTagging[i].m_untaggedPort.getPortName());
            misconfigText.append(" (");
            misconfigText.append(m_resources.getString("IDS_VLAN_MEMBERSHIP_UNTAGGED"));
            misconfigText.append(")\n");
        }
        
		DisplayOnlyTextArea deviceTextArea = new TabIndentedDisplayOnlyTextArea(misconfigText.toString());
		deviceTextArea.setTabSize(Integer.parseInt(m_resources.getString("IDS_TAB_SIZE")));
        String trailingText = m_resources.getString("IDS_EDIT_PORTS_INCOMPATIBLE_CONFIG_ON_LINK_ENDS_PROMPT");
        // With more than three links, for example four, the list is put in a 50 by 150 scroll pane
        // and the prompt gets a leading newline. Three or fewer are shown as a plain text area.
        if (linksWithIncompatibleEndTagging.length > 3) {
            JScrollPane scrollPane = new JScrollPane(deviceTextArea);
            scrollPane.setPreferredSize(new Dimension(50,150));
            description = new Object[] { introText.toString(), scrollPane, "\n" + trailingText};
        } else {
        	description = new Object[] { introText.toString(), deviceTextArea, trailingText};
        }
		return description;
	}

    /**
     * For each tagged port with a known far end, every untagged port whose ID equals that far end
     * forms one conflicting link. If either array is null, null is returned, and the caller treats
     * that the same as an empty result.
     */
    private IncompatibleLinkTagging[] getLinksWithIncompatibleEndTagging(PortDetails[] taggedPorts, PortDetails[] untaggedPorts) {
        if (   (taggedPorts != null)
            && (untaggedPorts != null)) {
            List linksWithIncompatibleEndTagging = new ArrayList();
            for (int t = 0; t < taggedPorts.length; t++) {
                DRPortID portIDAtOtherEndOfLink = taggedPorts[t].getPortAtOtherEndOfLink();
                if (portIDAtOtherEndOfLink != null) {
                    for (int u = 0; u < untaggedPorts.length; u++) {
                        DRPortID untaggedPortID = untaggedPorts[u].getPortID();
                        if (   (untaggedPortID != null)
                            && untaggedPortID.equals(portIDAtOtherEndOfLink))
                            linksWithIncompatibleEndTagging.add(new IncompatibleLinkTagging(taggedPorts[t], untaggedPorts[u]));
                    }
                }
            }
            return (IncompatibleLinkTagging[])linksWithIncompatibleEndTagging.toArray(new IncompatibleLinkTagging[0]);
        }
        return null;
    }
    
    /**
     * Holds the two ends of one conflicting link. The description and fix methods read its fields
     * directly.
     */
    private static class IncompatibleLinkTagging {
        PortDetails m_taggedPort;
        PortDetails m_untaggedPort;

        IncompatibleLinkTagging(PortDetails taggedPort, PortDetails untaggedPort) {
            m_taggedPort = taggedPort;
            m_untaggedPort = untaggedPort;
        }
    }
}
