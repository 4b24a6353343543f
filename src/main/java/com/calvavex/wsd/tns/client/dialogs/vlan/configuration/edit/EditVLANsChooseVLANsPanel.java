package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.edit;

import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.AbstractVLANConfigurationPanel;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.DevicePorts;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.VLANConfigurationUtilities;
import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANDescriptor;
import com.calvavex.wsd.tns.shelf.gui.checkboxList.CheckboxList;
import com.calvavex.wsd.tns.shelf.gui.checkboxList.CheckboxListModel;
import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.shelf.gui.textFields.TabIndentedDisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Wizard page for choosing the untagged VLAN and the tagged VLANs of the user selected ports. The
 * panel passes itself to the model calls as the VLANSelecter.
 */
class EditVLANsChooseVLANsPanel 
			extends AbstractVLANConfigurationPanel
			implements EditVLANsModel.VLANSelecter {
	
	/**
	 * The JComboBox which lists each VLAN, 'no untagged VLANs' option, and 
	 * 'multiple untagged VLANs' option.
	 */
	private JComboBox m_untaggedVLANsComboBox;
	
	/**
	 * The ComboBoxModel for the JComboBox which lists the supported VLANs.
	 */
	private UntaggedVLANComboBoxModel m_untaggedVLANsComboBoxModel;
	
	/**
	 * The checkbox list which lists each VLAN.
	 */
	private CheckboxList m_taggedVLANsList;
	
	/**
	 * The ListModel for the checkbox list which lists each VLAN.
	 */
	private TaggedVLANListModel m_taggedVLANsListModel;
	
	/**
	 * The model for the task of editing VLAN membership on the user selected 
	 * ports.
	 */
	private EditVLANsModel m_model;
	
	/**
	 * Constructor.
	 *
	 * @param model  The model for the task of editing VLAN membership on the 
	 *   user selected ports.
	 * @param resources  The resource bundle in which to look up localised
	 *   strings.
	 */
	EditVLANsChooseVLANsPanel(EditVLANsModel model, ResourceBundle resources) {
		// The combo box and the list get their real models only in initialiseFromModel. That
		// method must run before checkAndApplyFields, which dereferences both models.
		super(resources);
		m_model = model;
		layoutComponents();
	}
	
	/**
	 * Initialise the components, layout the panel, and set the component 
	 * layout fields.
	 */
	private void layoutComponents() {
		
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		setLayout(gridbag);
		
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.insets = new Insets(0, 10, 5, 10);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		
		DisplayOnlyTextArea introText 
			= new DisplayOnlyTextArea(
					getResourceString("IDS_UNTAGGED_COMBO_INTRO"));
		add(introText, constraints);
		
		constraints.gridy++;
		constraints.insets = new Insets(0, 10, 0, 10);
		m_untaggedVLANsComboBox = new JComboBox();
		add(m_untaggedVLANsComboBox, constraints);
		
		constraints.gridy++;
		constraints.insets = new Insets(10, 10, 5, 10);
		introText = new DisplayOnlyTextArea(
						getResourceString("IDS_TAGGED_TABLE_INTRO"));
		add(introText, constraints);
		
		constraints.gridy++;
		constraints.weighty = 1.0;
		constraints.insets = new Insets(0, 10, 0, 10);
		constraints.fill = GridBagConstraints.BOTH;
		m_taggedVLANsList = new CheckboxList();
		// Shows ten rows before the list needs to scroll.
		m_taggedVLANsList.getList().setVisibleRowCount(10);
		add(m_taggedVLANsList.getScrollPane(), constraints);
		
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		
		String nextText = SISystemInfo.getSystemInfo().formatAppName(0,
				getResourceString("IDS_CHOOSE_VLANS_NEXT"));
		introText = new DisplayOnlyTextArea(nextText);
		add(introText, constraints);
		
	}
	
	/**
	 * Implemented. Initialise the untagged VLANs combo box and the tagged 
	 * VLANs list from the model.
	 */
	public void initialiseFromModel() {
		
		// The models are rebuilt from the model on every call, so any ticks or selection not yet
		// applied are discarded.
		m_untaggedVLANsComboBoxModel = new UntaggedVLANComboBoxModel(this);
		m_untaggedVLANsComboBox.setModel(m_untaggedVLANsComboBoxModel);

		m_taggedVLANsListModel = new TaggedVLANListModel(this);
		m_taggedVLANsList.setModel(m_taggedVLANsListModel);
		
		ensureFirstTaggedVLANIsVisible();
	}
	
	/**
	 * Ensure the first selected item in the VLAN tagged list is visible.
	 */
	private void ensureFirstTaggedVLANIsVisible() {
		
		// Scrolls to the first ticked or tristate row. If no row is ticked, the list is left where
		// it is.
		for (int i = 0; i < m_taggedVLANsListModel.getSize(); i++) {
			
			CheckboxListModel.CheckboxListValue value = m_taggedVLANsListModel.getValueAt(i);
			
			if (value.equals(CheckboxListModel.CheckboxListValue.SELECTED) ||
				value.equals(CheckboxListModel.CheckboxListValue.TRISTATE)) {
				
				m_taggedVLANsList.getList().ensureIndexIsVisible(i);
				break;
			}
		}
	}
	
	/**
	 * Updates the model (EditVLANsModel) with the user's choices.
	 */
	public boolean checkAndApplyFields() {
		
		// This check runs before any model call so that a rejected combination leaves the model
		// untouched. Every check after the model updates below returns false with those updates
		// still applied; the next call applies every control again from scratch.
		if (isThereAVLANToBeBothTaggedAndUntagged()) {
			return false;
		}
		
		//
		// Set the new untagged VLAN.
		//
		if ( ! m_untaggedVLANsComboBoxModel.isMultipleUntaggedVLANsSelected()) {
			
			m_model.setUntaggedVLANForUserSelectedPorts(
					m_untaggedVLANsComboBoxModel.getSelectedUntaggedVLAN(),
					this);
		}
		else {
			// Reset untagged VLAN changes to the user selected ports.
			m_model.resetUntaggedVLANChangesToUserSelectedPorts();
		}
		
		//
		// Set the tagged VLAN changes.
		//
		for (int i = 0; i < m_taggedVLANsListModel.getSize(); i++) {
			
			if (m_taggedVLANsListModel.isSelected(i)) {
				m_model.addUserSelectedPortsTaggedToVLAN(
						m_taggedVLANsListModel.getVLAN(i),
						this);
			}
			else if (m_taggedVLANsListModel.isDeselected(i)) {
				m_model.removeUserSelectedTaggedPortsFromVLAN(
						m_taggedVLANsListModel.getVLAN(i),
						this);
			}
			else if (m_taggedVLANsListModel.isTristate(i)) {
				// Reset the changes to this VLAN.
				m_model.resetTaggedVLANChangesToUserSelectedPorts(
						m_taggedVLANsListModel.getVLAN(i));
			}
		}
		
		//
		// Check that the selections have changed the VLAN configuration. Otherwise
		// display an error dialog.
		//
		boolean isTheVLANConfigurationUnchanged 
			= ( ! m_model.areThereAnyVLANChangesToBeMadeToUseSelectedPorts());
		if (isTheVLANConfigurationUnchanged) {
			displayVLANConfigurationUnchangedErrorDialog();
			return false;
		}
		
		//
		// Check that no devices have reached their maximum number of VLANs 
		// limit.
		//
		DRNodeInfo[] devicesThatHaveReachedTheirVLANLimit 
			= m_model.getDevicesThatHaveReachedTheirMaximumNumberOfVLANsLimit();
		// A null array is treated the same as an empty one.
		if (devicesThatHaveReachedTheirVLANLimit != null &&
			devicesThatHaveReachedTheirVLANLimit.length > 0) {
			
			displayErrorDialogForDevicesThatHaveReachedTheirMaximumNumberOfVLANsLimit(
					m_model);
			
			return false;
		}
		
		//
		// Check that no devices will not allow ports to have no untagged 
		// membership. Ports on these devices must be untagged on at least one
		// VLAN.
		//
		DRNodeInfo[] devicesThatDoNotAllowPortsToHaveNoUntaggedMembership 
			= m_model.getDevicesThatDoNotAllowPortsToHaveNoUntaggedMembership();
		if (devicesThatDoNotAllowPortsToHaveNoUntaggedMembership != null &&
			devicesThatDoNotAllowPortsToHaveNoUntaggedMembership.length > 0) {

			displayErrorDialogForDevicesThatDoNotAllowPortsToHaveNoUntaggedMembership(
					devicesThatDoNotAllowPortsToHaveNoUntaggedMembership);
			return false;
		}
		
		//
		// Make sure none of the user selected ports will end up with no VLAN
		// membership after the changes are committed.
		//
		DevicePorts[] portsWithNoVLANMembership
			= m_model.getUserSelectedPortsThatWillHaveNoVLANMembershipAfterChangesAreApplied();
		if (portsWithNoVLANMembership.length != 0) {
			displayErrorDialogForPortsWithNoVLANMembership(
					portsWithNoVLANMembership);
			return false;
		}
		
		//
		// Make sure there aren't any VLAN configuration misconfiguration issues
		// on the link ends.
		//
		IncompatibleVLANConfigurationOnLinkEnds[] incompatibleLinkConfiguration
			= m_model.getIncompatibleVLANsOnLinkEnds();
		if (incompatibleLinkConfiguration.length > 0) {
			
			displayErrorDialogForIncompatibleVLANConfigurationOnLinkEnds(
					incompatibleLinkConfiguration);
			return false;
		}
		
		//
		// Warn the user if a user selected port will be a tagged member of a 
		// VLAN and one of the following is true:
		//    * It is connected to a device that isn't VLAN aware.
		//    * It is not connected.
		//
		DevicePorts[] taggedPortsConnectedToVLANUnawareDevices
			= m_model.getUserSelectedPortsToBeTaggedThatAreConnectedToVLANUnawareDevices();
		DevicePorts[] taggedUnconnectedPorts
			= m_model.getUserSelectedPortsToBeTaggedThatAreUnconnected();
		// The warning appears only if some port to be tagged is unconnected or faces a device that
		// is not VLAN aware.
		if (taggedPortsConnectedToVLANUnawareDevices.length != 0 ||
			taggedUnconnectedPorts.length != 0) {
			
			int choice 
				= VLANConfigurationUtilities.displayTaggedPortsWarningDialog(
						this,
						taggedPortsConnectedToVLANUnawareDevices,
						taggedUnconnectedPorts);
			
			// Anything other than the first option stops here.
			if (choice != 0) {
				return false;
			}
		}
		
		//
		// Display a warning dialog about changes to the untagged VLAN 
		// membership of the user selected ports.
		//
		int choice = displayUntaggedPortsWarningDialog();
		// 0 is both the first option of the confirm dialog and the value returned when no warning
		// was shown.
		return (choice == 0);
	}
	
	/**
	 * Displays an error dialog to inform the user there are ports on link ends
	 * which have incompatible VLAN configurations. 
	 * 
	 * @param incompatibleLinkConfigurations  The port configurations on the 
	 *     link ends that are incompatible.
	 */
	private void displayErrorDialogForIncompatibleVLANConfigurationOnLinkEnds(
				IncompatibleVLANConfigurationOnLinkEnds[]
				incompatibleLinkConfigurations) {
		
		//
		// Display an error dialog informing the user.
		//
		StringBuffer errorText 
			= new StringBuffer(
					getResourceString(
							"IDS_CHOOSE_VLANS_INCOMPATIBLE_CONFIG_ON_LINK_ENDS"));
		errorText.append("\n\n");
		
		//
		// Create a hash map of arraylists. The key is the VLAN and the value is
		// a list of misconfigurations on that VLAN.
		//
		HashMap vlanToMisconfigMap = new HashMap();
		// Grouping relies on VLANDescriptor equals and hashCode. HashMap iteration order is
		// unspecified, so the VLAN sections may appear in any order.
		for (int i = 0; i < incompatibleLinkConfigurations.length; i++) {
			
			// Get the existing ArrayList of the misconfigurations for this VLAN.
			ArrayList vlanMisconfigs 
				= (ArrayList)vlanToMisconfigMap.get(
						incompatibleLinkConfigurations[i].getVlan());
			if (vlanMisconfigs == null) {
				// Create a new ArrayList for this VLAN.
				vlanMisconfigs = new ArrayList();
				vlanToMisconfigMap.put(
						incompatibleLinkConfigurations[i].getVlan(),
						vlanMisconfigs);
			}
			
			// Add the value to the ArrayList.
			vlanMisconfigs.add(incompatibleLinkConfigurations[i]);
		}
		
		//
		// Create a string buffer to show the misconfigurations for each VLAN.
		//
		StringBuffer misconfigText = new StringBuffer();
		Iterator iVlans = vlanToMisconfigMap.keySet().iterator();
		while (iVlans.hasNext()) {
			
			VLANDescriptor vlan = (VLANDescriptor)iVlans.next();
			ArrayList misconfigs = (ArrayList)vlanToMisconfigMap.get(vlan);
			
			misconfigText.append(getResourceString("IDS_VLAN"));
			misconfigText.append(" ");
			misconfigText.append(vlan.toString());
			misconfigText.append("\n");
			
			for (int i = 0; i < misconfigs.size(); i++) {
				
				misconfigText.append(getResourceString("IDS_LINK"));
				misconfigText.append("\n");
				
				IncompatibleVLANConfigurationOnLinkEnds misconfig
					= (IncompatibleVLANConfigurationOnLinkEnds)misconfigs.get(i);
				misconfigText.append("\t");
				misconfigText.append(misconfig.getLinkEnd1Device());
				misconfigText.append(", ");
				misconfigText.append(misconfig.getLinkEnd1Port());
				misconfigText.append(" (");
				// A membership that matches none of the three types leaves the parentheses empty.
				if (misconfig.getLinkEnd1Membership()
					.equals(PortVLANMembershipType.TAGGED_MEMBER)) {
					
					misconfigText.append(
							getResourceString("IDS_VLAN_MEMBERSHIP_TAGGED"));
				}
				else if (misconfig.getLinkEnd1Membership().equals(
								PortVLANMembershipType.UNTAGGED_MEMBER)) {
					
					misconfigText.append(
							getResourceString("IDS_VLAN_MEMBERSHIP_UNTAGGED"));
				}
				else if (misconfig.getLinkEnd1Membership().equals(
								PortVLANMembershipType.NOT_A_MEMBER)) {
					
					misconfigText.append(
							getResourceString("IDS_VLAN_MEMBERSHIP_NOT_A_MEMBER"));
				}
				misconfigText.append(") ");
				
				misconfigText.append("\n\t");
				misconfigText.append(misconfig.getLinkEnd2Device());
				misconfigText.append(", ");
				misconfigText.append(misconfig.getLinkEnd2Port());
				misconfigText.append(" (");
				misconfigText.append(getResourceString("IDS_CHOOSE_VLANS_INCOMPATIBLE_CONFIG"));
				misconfigText.append(" ");
				if (misconfig.getLinkEnd2Membership()
					.equals(PortVLANMembershipType.TAGGED_MEMBER)) {
					
					misconfigText.append(
							getResourceString("IDS_VLAN_MEMBERSHIP_TAGGED"));
				}
				else if (misconfig.getLinkEnd2Membership().equals(
								PortVLANMembershipType.UNTAGGED_MEMBER)) {
					
					misconfigText.append(
							getResourceString("IDS_VLAN_MEMBERSHIP_UNTAGGED"));
				}
				else if (misconfig.getLinkEnd2Membership().equals(
								PortVLANMembershipType.NOT_A_MEMBER)) {
					
					misconfigText.append(
							getResourceString("IDS_VLAN_MEMBERSHIP_NOT_A_MEMBER"));
				}
				misconfigText.append(")\n");
			}
			
			misconfigText.append("\n");
		}
		
		Object contents = null;
		DisplayOnlyTextArea deviceTextArea 
			= new TabIndentedDisplayOnlyTextArea(misconfigText.toString());
		// IDS_TAB_SIZE must hold a plain integer, or parseInt throws NumberFormatException.
		deviceTextArea.setTabSize(Integer.parseInt(getResourceString("IDS_TAB_SIZE")));
		// More than three link misconfigurations are shown in a scroll pane of fixed height. Fewer
		// are shown in full.
		if (incompatibleLinkConfigurations.length > 3) {
			
			JScrollPane scrollPane = new JScrollPane(deviceTextArea);
			scrollPane.setPreferredSize(new Dimension(50, 150));
			contents = new Object[]{errorText.toString(), scrollPane};
		}
		else {
			contents = new Object[]{errorText.toString(), deviceTextArea};
		}
		
		// The contents array puts the message above the device text area or scroll pane.
		OptionPane.showMessageDialog(this, contents, OptionPane.ERROR_MESSAGE);

	}
	
	/**
	 * Displays an error dialog informing the user that there are devices that
	 * don't allow ports to have no untagged VLAN membership.
	 * 
	 * @param devicesThatDoNotAllowPortsToHaveNoUntaggedMembership  The devices
	 *		  which have ports that are not allowed to have no untagged VLAN 
	 *		  membership.
	 */
	private void displayErrorDialogForDevicesThatDoNotAllowPortsToHaveNoUntaggedMembership(
			DRNodeInfo[] devicesThatDoNotAllowPortsToHaveNoUntaggedMembership) {
		
		int numDevices = devicesThatDoNotAllowPortsToHaveNoUntaggedMembership.length;
		StringBuffer errorText
			= new StringBuffer(MessageFormat.format(
					getResourceString("IDS_CHOOSE_VLANS_DEVICES_DONT_ALLOW_NO_UNTAGGED_MEMBERSHIP"),
					new Integer(numDevices)));
		errorText.append("\n\n");
		
		StringBuffer deviceNames = new StringBuffer();
		for (int i = 0; i < numDevices; i++) {
			
			deviceNames.append(devicesThatDoNotAllowPortsToHaveNoUntaggedMembership[i].getDisplayName());
			deviceNames.append("\n");
		}
		
		Object contents = null;
		// More than three device names go into a scroll pane. Fewer are appended directly to the
		// message text.
		if (numDevices > 3) {
			
			 DisplayOnlyTextArea deviceTextArea
			 	= new TabIndentedDisplayOnlyTextArea(deviceNames.toString());
			 JScrollPane scrollPane = new JScrollPane(deviceTextArea);
			 scrollPane.setPreferredSize(new Dimension(50, 85));
			 contents = new Object[]{errorText.toString(), scrollPane};
		}
		else {
			
			errorText.append(deviceNames);
			contents = errorText.toString();
		}
		
		OptionPane.showMessageDialog(this, contents, OptionPane.ERROR_MESSAGE);
	}

	/**
	 * Displays an error dialog when the VLAN configuration will not be changed
	 * if the user continues.
	 */
	private void displayVLANConfigurationUnchangedErrorDialog() {
		
		OptionPane.showMessageDialog(this,
				getResourceString("IDS_CHOOSE_VLANS_NO_CHANGES_MADE"),
				OptionPane.ERROR_MESSAGE);
	}

	/**
	 * Check if there is a VLAN which will be both tagged and untagged after the 
	 * changes are applied.
	 * 
	 * @return true iff there is a VLAN which will be both tagged and untagged 
	 *      after the changes are applied.
	 */
	private boolean isThereAVLANToBeBothTaggedAndUntagged() {
		
		boolean isThereAVLANToBeUntaggedAndTagged = false;
		VLANDescriptor untaggedVLAN 
			= m_untaggedVLANsComboBoxModel.getSelectedUntaggedVLAN();
		
		// A null here means the 'none' or 'multiple' entry is chosen, so the check is skipped.
		// Only fully ticked rows are compared; a tristate row never triggers this error.
		if (untaggedVLAN != null) {
			for (int i = 0; i < m_taggedVLANsListModel.getSize(); i++) {
				
				if (m_taggedVLANsListModel.isSelected(i)) {
					VLANDescriptor taggedVLAN 
						= m_taggedVLANsListModel.getVLAN(i);
					// VLANs are compared by 802.1Q ID, not by equals, so two descriptors that
					// share an ID but have different names still count as the same VLAN here.
					if (taggedVLAN.getDot1QVLANID().equals(untaggedVLAN.getDot1QVLANID())) {
						isThereAVLANToBeUntaggedAndTagged = true;
						break;
					}
				}
			}
		
			if (isThereAVLANToBeUntaggedAndTagged) {
				String errorMessage
					= MessageFormat.format(
							getResourceString("IDS_CHOOSE_VLANS_VLAN_TAGGED_AND_UNTAGGED"),
							new Integer[] {new Integer(untaggedVLAN.getDot1QVLANID().intValue())});
				OptionPane.showMessageDialog(this, errorMessage, OptionPane.ERROR_MESSAGE);
			}
		}
		
		return isThereAVLANToBeUntaggedAndTagged;
	}
	
	/**
	 * Warns the user of any user selected ports that will have no VLAN 
	 * membership after the changes are applied and displays an error message.
	 * @param portsWithNoVLANMembership  The user selected ports that will have
	 *     no VLAN membership.
	 */
	private void displayErrorDialogForPortsWithNoVLANMembership(
			DevicePorts[] portsWithNoVLANMembership) {
		
		StringBuffer errorMsg
			= new StringBuffer(getResourceString("IDS_CHOOSE_VLANS_PORTS_WITH_NO_VLAN_MEMBERSHIP_ERROR"));
		
		Object contents 
			= VLANConfigurationUtilities.getPortMessageDialogContents(
					portsWithNoVLANMembership,
					errorMsg);
		OptionPane.showMessageDialog(this, contents, OptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Displays a warning dialog to the user about changes to the untagged 
	 * VLAN membership of the user selected ports, if there are any.
	 * 
	 * @return The user's choice, or 0 if no warning was needed.
	 */
	private int displayUntaggedPortsWarningDialog() {
		
		int returnVal = 0;
		String untaggedWarning 
			= EditVLANsWizardUtilities.createChangingUntaggedVLANWarningText(
					getResources(), m_model, true);
		// An empty warning means no untagged changes need confirming, so 0 is returned and the
		// wizard continues.
		if (untaggedWarning.length() > 0) {
			
			StringBuffer text = new StringBuffer(untaggedWarning);
			text.append("\n\n");
			text.append(getResourceString("IDS_CONTINUE_QUESTION"));
			DisplayOnlyTextArea textArea 
				= new TabIndentedDisplayOnlyTextArea(text.toString());
			textArea.setTabSize(Integer.parseInt(getResourceString("IDS_TAB_SIZE")));
			JScrollPane scrollPane = new JScrollPane(textArea);
			scrollPane.setPreferredSize(new Dimension(350, 150));
			
			returnVal 
				= OptionPane.showConfirmDialog(
						this,
						scrollPane,
						OptionPane.YES_NO_OPTION);
		}
		
		return returnVal;
	}
	

	/**
	 * Implemented. Displays a dialog box inviting the user to choose which VLAN 
	 * to use.
	 */
	public VLANDescriptor selectVLAN(VLANDescriptor[] vlans) {
		
		// The dialog is modal, so show() blocks until it is closed. vlans must hold at least one
		// entry, because the intro reads its ID from element 0.
		EditVLANsChooseVLANsPanel.ChooseVLANDialog choiceDialog
			= new ChooseVLANDialog(getParentDialog(), vlans);
		choiceDialog.show();
		return choiceDialog.getSelectedVLAN();
	}

	
	//
	// Inner classes:
	//
	
	
	/**
	 * An entry in the untagged VLAN combo box: either a VLAN or a special 
	 * named entry.
	 */
	private static class UntaggedVLANComboBoxEntry {
		
		/**
		 * The name of this special type of combo box entry.
		 */
		private String m_name;
		
		/**
		 * The VLAN backing this combo box entry. Only set if this is a proper
		 * entry.
		 */
		private VLANDescriptor m_vlan;
		
		/**
		 * Constructor.
		 * 
		 * @param vlan  the actual VLAN descriptor.
		 */
		UntaggedVLANComboBoxEntry(VLANDescriptor vlan) {
			m_vlan = vlan;
		}
		
		/**
		 * Constructor.
		 * 
		 * @param name  The name of the special type of combo box entry.
		 */
		UntaggedVLANComboBoxEntry(String name) {
			m_name = name;
		}
		
		/**
		 * Overridden. Returns the String representation of this item.
		 */
		public String toString() {
			
			if (m_vlan != null) {
				return m_vlan.toString();
			}
			else {
				return m_name;
			}
		}
		
		/**
		 * Returns the actual VLAN descriptor.
		 * 
		 * @return the actual VLAN descriptor.
		 */
		VLANDescriptor getVLAN() {
			return m_vlan;
		}
	}
	
	/**
	 * The backing for the untagged VLAN combo box.
	 */
	private static class UntaggedVLANComboBoxModel extends DefaultComboBoxModel {
		
		/**
		 * The combo box entry to be shown in the combo box when no untagged 
		 * VLANs are selected.
		 */
		private UntaggedVLANComboBoxEntry m_noUntaggedVLANsComboBoxEntry;
		
		/**
		 * The combo box entry to be shown in the combo box when multiple
		 * untagged VLANs are selected.
		 */
		private UntaggedVLANComboBoxEntry m_multipleUntaggedVLANsComboBoxEntry;
		
		/**
		 * Constructor.
		 * 
		 * @param panel  The panel whose model for the task of editing VLAN 
		 *   membership on user selected ports is used.
		 */
		UntaggedVLANComboBoxModel(EditVLANsChooseVLANsPanel panel) {
			
			UntaggedVLANComboBoxEntry initiallySelectedEntry = null;
			
			VLANDescriptor[] allVLANs = panel.m_model.getAllVLANs();
			VLANDescriptor[] untaggedVLANs 
				= panel.m_model.getAllUntaggedVLANsForUserSelectedPorts();
			
			m_noUntaggedVLANsComboBoxEntry 
				= new UntaggedVLANComboBoxEntry(
					panel.getResourceString("IDS_CHOOSE_VLANS_UNTAGGED_NONE"));
			addElement(m_noUntaggedVLANsComboBoxEntry);
			
			// The 'multiple' entry exists only when the ports disagree: more than one untagged
			// VLAN, or one VLAN that some ports lack. Otherwise
			// m_multipleUntaggedVLANsComboBoxEntry stays null and isMultipleUntaggedVLANsSelected
			// is false.
			if (untaggedVLANs.length > 1 || (
					untaggedVLANs.length == 1 && 
					panel.m_model.doAnyUserSelectedPortsHaveNoUntaggedVLAN())) {
				
				m_multipleUntaggedVLANsComboBoxEntry
					= new UntaggedVLANComboBoxEntry(
							panel.getResourceString("IDS_CHOOSE_VLANS_UNTAGGED_MULTIPLE"));
				addElement(m_multipleUntaggedVLANsComboBoxEntry);
				initiallySelectedEntry = m_multipleUntaggedVLANsComboBoxEntry;
			}
			else if (untaggedVLANs.length == 0) {
				initiallySelectedEntry = m_noUntaggedVLANsComboBoxEntry;
			}
				
			for (int i = 0; i < allVLANs.length; i++) {
				
				UntaggedVLANComboBoxEntry entry
					= new UntaggedVLANComboBoxEntry(allVLANs[i]);
				addElement(entry);
				
				// The entry is preselected only when exactly one untagged VLAN is shared by all
				// ports. If that VLAN is not found in allVLANs, the 'none' entry, added first,
				// stays selected.
				if (initiallySelectedEntry == null &&
					untaggedVLANs.length == 1 &&
					untaggedVLANs[0].equals(allVLANs[i])) {
					
					initiallySelectedEntry = entry;
				}
			}
			
			if (initiallySelectedEntry != null) {
				setSelectedItem(initiallySelectedEntry);
			}
		}
		
		/**
		 * Returns true if no untagged VLANs have been selected by the user.
		 * 
		 * @return true iff no untagged VLANs have been selected by the user.
		 */
		boolean isNoUntaggedVLANsSelected() {
			
			return (getSelectedItem().equals(m_noUntaggedVLANsComboBoxEntry));
		}
		
		/**
		 * Returns true if multiple untagged VLANs have been selected by the 
		 * user.
		 * 
		 * @return true if multiple untagged VLANs have been selected by the 
		 * user.
		 */
		boolean isMultipleUntaggedVLANsSelected() {
			
			return (getSelectedItem().equals(m_multipleUntaggedVLANsComboBoxEntry));
		}
		
		/** 
		 * Returns the VLAN that has been selected.
		 *  
		 * @return the VLAN that has been selected or null if none have been
		 *         selected.
		 */
		VLANDescriptor getSelectedUntaggedVLAN() {
			
			// Returns null for both the 'none' and the 'multiple' entry, since neither carries a
			// VLAN.
			return ((UntaggedVLANComboBoxEntry)getSelectedItem()).getVLAN();
		}
	}
	
	/**
	 * Implementation of CheckboxListModel for tagged VLANs.
	 */
	private static class TaggedVLANListModel extends CheckboxListModel {
		
		/**
		 * The VLANs in the model.
		 */
		private VLANDescriptor[] m_vlans;
		
		/**
		 * Constructor.
		 *
		 * @param panel  The panel whose model for the task of editing VLAN 
		 *   membership on user selected ports is used.
		 */
		TaggedVLANListModel(EditVLANsChooseVLANsPanel panel) {
			
			m_vlans = panel.m_model.getAllVLANs();
			
			String[] vlanNames = new String[m_vlans.length];
			for (int i = 0; i < m_vlans.length; i++) {
				vlanNames[i] = m_vlans[i].toString();
			}
			
			VLANDescriptor[] taggedVLANs
				= panel.m_model.getAllTaggedVLANsForUserSelectedPorts();
			// Row state is SELECTED when every port is tagged on the VLAN, TRISTATE when only some
			// are, and DESELECTED when none are. For example, with 3 ports of which 2 are tagged
			// on VLAN 10, that row is TRISTATE.
			boolean[] vlansTaggedOnAllPorts = new boolean[taggedVLANs.length];
			for (int i = 0; i < taggedVLANs.length; i++) {
				vlansTaggedOnAllPorts[i]
					= panel.m_model.areAllUserSelectedPortsTaggedOnVLAN(taggedVLANs[i]);
			}
			
			CheckboxListModel.CheckboxListValue[] isVLANTagged
				= new CheckboxListModel.CheckboxListValue[m_vlans.length];
			for (int vlan = 0; vlan < m_vlans.length; vlan++) {
				
				boolean isTagged = false;
				boolean isTaggedOnAllPorts = false;
				for (int taggedVLAN = 0; taggedVLAN < taggedVLANs.length; taggedVLAN++) {
					
					if (taggedVLANs[taggedVLAN].equals(m_vlans[vlan])) {
						isTagged = true;
						isTaggedOnAllPorts = vlansTaggedOnAllPorts[taggedVLAN];
						break;
					}
				}
				
				if (isTagged) {
					if (isTaggedOnAllPorts) {
						isVLANTagged[vlan] = CheckboxListModel.CheckboxListValue.SELECTED;
					}
					else {
						isVLANTagged[vlan] = CheckboxListModel.CheckboxListValue.TRISTATE;
					}
				}
				else {
					isVLANTagged[vlan] = CheckboxListModel.CheckboxListValue.DESELECTED;
				}
			}
			
			// Names and states are built in the order of m_vlans, so row i of the list always
			// corresponds to getVLAN(i).
			setEntries(vlanNames, isVLANTagged);
		}
		
		/**
		 * Returns the VLAN at the specified index.
		 * 
		 * @param index  The index from which the VLAN is returned.
		 * @return the VLAN at the specified index.
		 */
		VLANDescriptor getVLAN(int index) {
			return m_vlans[index];
		}
	}
	
	
	/**
	 * Dialog to choose a VLAN from a list. Used to resolve VLAN name conflicts.
	 */
	class ChooseVLANDialog extends JDialog {
		
		/**
		 * The VLANs which share the same ID but have different names.
		 */
		VLANDescriptor[] m_vlansWithSameIDButDifferentName;
		
		/**
		 * The combo box which holds each of the VLANs with name conflicts.
		 */
		JComboBox m_comboBox;
		
		/**
		 * Constructor.
		 */
		ChooseVLANDialog(Dialog parent, VLANDescriptor[] vlansWithSameIDButDifferentName) {
			super(parent, true);
			
			m_vlansWithSameIDButDifferentName = vlansWithSameIDButDifferentName;
			createDialog();
		}
		
		/**
		 * Creates the contents of the dialog.
		 */
		private void createDialog() {
			
			JPanel panel = new JPanel();
			panel.setLayout(new GridBagLayout());
			
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.gridwidth = 3;
			constraints.fill = GridBagConstraints.BOTH;
			constraints.weightx = 1;
			constraints.insets = new Insets(10, 10, 10, 10);
			
			//
			// Intro
			//
			DRDot1QVLANID vlanID
				= m_vlansWithSameIDButDifferentName[0].getDot1QVLANID();
			String introText = MessageFormat.format(
					EditVLANsChooseVLANsPanel.this.getResourceString("IDS_SELECT_VLAN_DLG_INTRO"),
					new Integer[] {new Integer(vlanID.intValue())});
			DisplayOnlyTextArea introTextArea
				= new DisplayOnlyTextArea(introText);
			introTextArea.setPreferredSize(new Dimension(250, 50));
			panel.add(introTextArea, constraints);
			
			//
			// VLAN name combo box
			//
			constraints.gridy++;
			constraints.gridwidth = 1;
			constraints.insets = new Insets(0, 10, 10, 10);
			constraints.fill = GridBagConstraints.NONE;
			constraints.weightx = 0;
			panel.add(new JLabel(EditVLANsChooseVLANsPanel.this.getResourceString(
					"IDS_SELECT_VLAN_DLG_VLAN_LABEL")), constraints);
			constraints.gridx = 1;
			constraints.gridwidth = 2;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.weightx = 1;
			constraints.weighty = 1;
			constraints.insets = new Insets(0, 0, 10, 10);
			// Names are added in the same order as m_vlansWithSameIDButDifferentName so combo box
			// indexes match array indexes.
			Vector vlanNames = new Vector(m_vlansWithSameIDButDifferentName.length);
			for (int i = 0; i < m_vlansWithSameIDButDifferentName.length; i++) {
				String name 
					= m_vlansWithSameIDButDifferentName[i].getVLANName().toString();
				vlanNames.add(name);
			}
			m_comboBox = new JComboBox(vlanNames);
			panel.add(m_comboBox, constraints);
			
			//
			// OK button.
			//
			constraints.gridx = 0;
			constraints.gridy++;
			constraints.gridwidth = 3;
			constraints.weighty = 0;
			constraints.fill = GridBagConstraints.NONE;
			JPanel buttonPanel = new JPanel();
			JButton okButton
				= new JButton(
						EditVLANsChooseVLANsPanel.this.getResourceString("IDS_OK"));
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Disposing ends the modal show() in selectVLAN, which then reads the
					// selection.
					dispose();
				}
			});
			buttonPanel.add(okButton);
			panel.add(buttonPanel, constraints);
			
			//
			// Set the contents of the dialog
			//
			getContentPane().add(panel);
			setTitle(
					EditVLANsChooseVLANsPanel.this.getResourceString("IDS_SELECT_VLAN_DLG_TITLE"));
			pack();
			// Positioning runs after pack() so the dialog's final size is known.
			DialogPosition.setPosition(
					this, getParent(), 0);
		}
		
		/**
		 * Returns the VLAN chosen by the user.
		 * 
		 * @return the VLAN chosen by the user.
		 */
		VLANDescriptor getSelectedVLAN() {
			
			// The combo box entries are added in array order, so the selected index maps straight
			// to the array. A non-empty combo box starts with the first name selected.
			return m_vlansWithSameIDButDifferentName[m_comboBox.getSelectedIndex()];
		}
	}
}
