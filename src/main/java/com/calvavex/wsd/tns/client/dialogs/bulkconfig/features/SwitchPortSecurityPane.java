package com.calvavex.wsd.tns.client.dialogs.bulkconfig.features;

import com.calvavex.wsd.tns.client.dialogs.bulkconfig.ConfigurationEditorDialog;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchPortSecurityFTemplate;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SwitchPortSecurityPane extends FeatureTemplatePane implements ChangeListener
{

	//members
	
	/** Resources */
	private final String m_noSecurity; 
	private final String m_continuallyLearn; 
	private final String m_autoLearn; 
	private final String m_fullSecurity; 
	private final String m_standardNetworkLogin; 
	private final String m_secureNetworkLogin; 
	private final String m_nbxNetworkLogin; 
	private final String m_noAction; 
	private final String m_disablePort; 
	private final String m_disablePortTemporarily;
	private final String m_noChange; 
	private final String m_automatic; 
	private final String m_manual; 
	private final String m_notApplicable;  
	
	/** UI members */
	private CheckedComboBox m_secureModeCMB;
	private JSpinner m_numberOfAuthorizedAddressesSpinner;
	private SpinnerNumberModel m_numberOfAuthorizedAddressesModel;
	private JComboBox m_vlanQosModeCMB;
	private JComboBox m_intrusionActionCMB;
	
	/** Working members */
	private ComboBoxModel m_notApplicableComboModel;
	private ComboBoxModel m_intrusionActionCMBModel;
	private ComboBoxModel m_vlanQosModeCMBModel;
	private ResourceHandler m_resources;
	/**
	 * A default template is used until initPane supplies one, so getFeatureTemplates never sees
	 * null.
	 */
	private SwitchPortSecurityFTemplate m_template = new SwitchPortSecurityFTemplate();
	
	/**
	 * Constructor.
	 */
	public SwitchPortSecurityPane(ConfigurationEditorDialog parentDialog, ServerSession server)
	{
		super(parentDialog, server);
		
		m_resources = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/dialogs/bulkconfig/features/SwitchPortSecurityPane");
		
		m_noSecurity = m_resources.getString("IDS_CMB_NoSecurity");
		m_continuallyLearn = m_resources.getString("IDS_CMB_ContinuallyLearn");
		m_autoLearn = m_resources.getString("IDS_CMB_AutoLearn");
		m_fullSecurity = m_resources.getString("IDS_CMB_FullSecurity");
		m_standardNetworkLogin = m_resources.getString("IDS_CMB_StandardNetworkLogin");
		m_secureNetworkLogin = m_resources.getString("IDS_CMB_SecureNetworkLogin");
		m_nbxNetworkLogin = m_resources.getString("IDS_CMB_NBXNetworkLogin");
		m_noAction = m_resources.getString("IDS_CMB_NoAction");
		m_disablePort = m_resources.getString("IDS_CMB_DisablePort");
		m_disablePortTemporarily = m_resources.getString("IDS_CMB_DisablePortTemporarily");
		m_noChange = m_resources.getString("IDS_CMB_NoChange");
		m_automatic = m_resources.getString("IDS_CMB_Automatic");
		m_manual = m_resources.getString("IDS_CMB_Manual");
		m_notApplicable = m_resources.getString("IDS_CMB_NotApplicable");
		
		createComponents();
	}
	
	/**
	 * Instantiates UI components and adds them to the interface
	 */
	private void createComponents()
	{
		// local data
		String secureModeLabel = m_resources.getString("IDS_LAB_SecureMode");
		// The leading spaces indent the dependent labels under the secure mode row.
		String intrusionActionLabel = new StringBuffer()
			.append("       ")  // Pad left
			.append(m_resources.getString("IDS_LAB_IntrusionAction"))
			.toString();
		String numberOfAuthorizedAddressesLabel = new StringBuffer()
			.append("       ")  // Pad left
			.append(m_resources.getString("IDS_LAB_NumberOfAuthorizedAddresses"))
			.toString();
		String vlanQosLabel = new StringBuffer()
			.append("       ")
			.append(m_resources.getString("IDS_LAB_VlanQosMode"))
			.toString();
		
		// Order matters: each item's index is the secure mode value stored in the template, for
		// example index 2 for auto learn.
		Object[] secureModeComboBoxItems = {
			m_noSecurity, 
			m_continuallyLearn, 
			m_autoLearn, 
			m_fullSecurity, 
			m_standardNetworkLogin, 
			m_secureNetworkLogin, 
			m_nbxNetworkLogin};
		// Order matters: each item's index is the intrusion action value stored in the template.
		Object[] intrusionActionComboBoxItems = {
			m_noAction, 
			m_disablePort, 
			m_disablePortTemporarily};
			
		// Integer.parseInt throws NumberFormatException if a resource is not an integer.
		// SpinnerNumberModel throws IllegalArgumentException unless min <= default <= max.
		int value = Integer.parseInt(m_resources.getString("IDS_SPN_Default"));
		int min = Integer.parseInt(m_resources.getString("IDS_SPN_Minimum"));
		int max = Integer.parseInt(m_resources.getString("IDS_SPN_Maximum"));
		int step = Integer.parseInt(m_resources.getString("IDS_SPN_Step"));
		m_numberOfAuthorizedAddressesModel = new SpinnerNumberModel(value, min, max, step); 
		
		m_secureModeCMB = new CheckedComboBox(secureModeLabel, secureModeComboBoxItems, 0);
		m_secureModeCMB.addChangeListener(this);
		m_intrusionActionCMBModel = new DefaultComboBoxModel(intrusionActionComboBoxItems);
		// This model is shared by the intrusion action and VLAN QoS combos while each is not
		// applicable. It has a single item, so the shared selection does not matter.
		m_notApplicableComboModel = new DefaultComboBoxModel(new Object[] {m_notApplicable});
		m_vlanQosModeCMBModel = new DefaultComboBoxModel(new Object[] {m_noChange, m_automatic, m_manual});
		m_vlanQosModeCMB = new JComboBox(m_notApplicableComboModel);
		m_vlanQosModeCMB.setEnabled(false);
		// Starts on the "not applicable" model. stateChanged swaps in the real model when the
		// secure mode allows it.
		m_intrusionActionCMB = new JComboBox(m_notApplicableComboModel);
		m_intrusionActionCMB.setEnabled(false);
		m_numberOfAuthorizedAddressesSpinner = new JSpinner(m_numberOfAuthorizedAddressesModel);
		m_numberOfAuthorizedAddressesSpinner.addChangeListener(this);
		m_numberOfAuthorizedAddressesSpinner.setAlignmentX(LEFT_ALIGNMENT);
		m_numberOfAuthorizedAddressesSpinner.setEnabled(false);
		
		// Setup the spinner box, a line by line view panel built by placing two grid layout panels
		// adjacent to each other.  The left panel contains the label and the right panel contains
		// the spinner with padding to the right. 
		JPanel spinnerPanel = new JPanel(new GridLayout(1, 2));
		JPanel spinnerLefthandSubPanel = new JPanel(new GridLayout(1, 1));
		JPanel spinnerRighthandSubPanel = new JPanel(new GridLayout(1, 2));
		spinnerLefthandSubPanel.add(new JLabel(numberOfAuthorizedAddressesLabel));
		spinnerRighthandSubPanel.add(m_numberOfAuthorizedAddressesSpinner);
		// The empty label takes the second grid cell, which keeps the spinner at half the
		// right-hand width.
		spinnerRighthandSubPanel.add(new JLabel("        ")); // pad the spinner box to the right
		spinnerPanel.add(spinnerLefthandSubPanel);
		spinnerPanel.add(spinnerRighthandSubPanel);
		
		// Setup intrusion action panel
		JPanel intrusionActionPanel = new JPanel(new GridLayout(1, 2));
		intrusionActionPanel.add(new JLabel(intrusionActionLabel));
		intrusionActionPanel.add(m_intrusionActionCMB);
		
		// Setup vlanmode panel
		JPanel vlanModePanel = new JPanel(new GridLayout(1, 2));
		vlanModePanel.add(new JLabel(vlanQosLabel));
		vlanModePanel.add(m_vlanQosModeCMB);
		
		// Place components on panel
		setLayout(new BorderLayout());
		// Four rows, one per setting, in the same top-to-bottom order as the dependencies handled
		// in stateChanged.
		JPanel componentGrid = new JPanel(new GridLayout(4, 1, 5, 5));
		componentGrid.setBorder(BorderFactory.createEmptyBorder(20, 20, 0, 20));
		componentGrid.add(m_secureModeCMB);
		componentGrid.add(intrusionActionPanel);
		componentGrid.add(spinnerPanel);
		componentGrid.add(vlanModePanel);
		add(componentGrid, BorderLayout.NORTH);
	}
	
	/**
	 * Responds to changes detected in the spinner box and security codes combo box.
	 */
	public void stateChanged(ChangeEvent e)
	{
		// Runs for spinner changes as well, so the pane state always follows the secure mode check
		// box.
		setPaneState(m_secureModeCMB.isSelected() ? CHANGED : DEFAULT);
		
		// Changes detected in the secure mode combo box?
		if(e.getSource() == m_secureModeCMB) {
			
			// Change in enable state of the number of authorized addresses spinner?
			// The number of authorized addresses spinner box is enabled when the SM combo box
			// is selected and one of following security codes is selected:
			// Auto Learn or Continually Learn
			if(m_secureModeCMB.isSelected() && 
					(m_secureModeCMB.getValue().equals(m_autoLearn) || m_secureModeCMB.getValue().equals(m_continuallyLearn))) {
				m_numberOfAuthorizedAddressesSpinner.setEnabled(true);
			} else {
				m_numberOfAuthorizedAddressesSpinner.setEnabled(false);
			}
			
			// Update the intrusion action combo box and its enabled.
			// The intrusion action combo box is enabled when the SM combo box
			// is selected and one of following security codes is selected:
			// Auto Learn or Full Security or Secure Network Login
			if(m_secureModeCMB.isSelected() && 
					(m_secureModeCMB.getValue().equals(m_autoLearn) ||
					m_secureModeCMB.getValue().equals(m_fullSecurity) ||
					m_secureModeCMB.getValue().equals(m_secureNetworkLogin))) {
				m_intrusionActionCMB.setEnabled(true);
				m_intrusionActionCMB.setModel(m_intrusionActionCMBModel);
			} else {
				m_intrusionActionCMB.setEnabled(false);
				m_intrusionActionCMB.setModel(m_notApplicableComboModel);
			}
			
			// Update the vlan mode combo box and its enabled.
			// The vlan mode combo box is enabled when the SM combo box
			// is selected and one of the following is selected:
			// Standard Network Login or NBX Network Login or Secure Network Login
			if(m_secureModeCMB.isSelected() 
					&& (m_secureModeCMB.getValue().equals(m_standardNetworkLogin) 
					|| m_secureModeCMB.getValue().equals(m_nbxNetworkLogin)
					|| m_secureModeCMB.getValue().equals(m_secureNetworkLogin))) {
				m_vlanQosModeCMB.setEnabled(true);
				m_vlanQosModeCMB.setModel(m_vlanQosModeCMBModel);
			} else {
				m_vlanQosModeCMB.setEnabled(false);
				m_vlanQosModeCMB.setModel(m_notApplicableComboModel);
			}

			// Update the enabled state of all combo boxes and the spinner if
			// the secure mode combo box is deselected.
			if(!m_secureModeCMB.isSelected()) {
				m_numberOfAuthorizedAddressesSpinner.setEnabled(false);
				m_intrusionActionCMB.setEnabled(false);
				m_intrusionActionCMB.setModel(m_notApplicableComboModel);
				m_vlanQosModeCMB.setEnabled(false);
				m_vlanQosModeCMB.setModel(m_notApplicableComboModel);
			}
		}
	}
	
	/**
	 * Initializes UI components with the data from the feature template 
	 * in the passed templates array.
	 * @param templates An array containing a FTemplate
	 */
	public void initPane(FeatureTemplate[] templates)
	{
		// clear all form values
		resetComponents();
		
		// init form from each template passed
		for(int i = 0; i < templates.length; i++)
		{
			if(templates[i] instanceof SwitchPortSecurityFTemplate)
			{
				// Only the last matching template is kept. Templates of other types are ignored.
				// An empty array leaves the reset UI and the previous m_template.
				m_template = (SwitchPortSecurityFTemplate) templates[i];
				
				setPaneState(m_template.hasEnabledAttributes() ? CHANGED : DEFAULT);
				m_secureModeCMB.setEnabled(true);
				
				// update UI components based on feature values
				if(m_template.getSecureMode().isEnabled()) {
					m_secureModeCMB.setApply(true);
					m_secureModeCMB.setSelected(true);
					int secureModeValue = m_template.getSecureMode().getValue();
					// The secure mode value is used directly as a combo index, so the template's
					// numbering must follow the item order built in createComponents.
					// getFeatureTemplates writes the index back the same way.
					m_secureModeCMB.setSelectedIndex(secureModeValue);
					
					// Update number of authorized addresses spinner 
					if (m_template.getNumberOfAuthorizedAddresses().isEnabled()) {
						m_numberOfAuthorizedAddressesSpinner.setEnabled(true);
						int numberOfAuthorizedAddressesValue = m_template.getNumberOfAuthorizedAddresses().getValue();
						m_numberOfAuthorizedAddressesSpinner.setValue(new Integer(numberOfAuthorizedAddressesValue));
					} else {
						m_numberOfAuthorizedAddressesSpinner.setEnabled(false);
					}
					
					// Update intrusion action combo box 
					if(m_template.getIntrusionAction().isEnabled()) {
						m_intrusionActionCMB.setEnabled(true);
						int intrusionActionCMBValue = m_template.getIntrusionAction().getValue();
						// The combo may still hold the one-item "not applicable" model if no
						// change event swapped in the real one. Without this check, a value such
						// as 2 would be out of range, and JComboBox.setSelectedIndex would throw
						// IllegalArgumentException.
						if(m_intrusionActionCMB.isEnabled()
								&& m_intrusionActionCMB.getItemCount() > intrusionActionCMBValue) {
							m_intrusionActionCMB.setSelectedIndex(intrusionActionCMBValue);
						}
					} else {
						m_intrusionActionCMB.setEnabled(false);
					}
					
					// Update vlan mode combo box
					// "Standard Network Login", "NBX Network Login" or "Secure Network Login" is required
					if(m_secureModeCMB.getValue().equals(m_standardNetworkLogin) 
							|| m_secureModeCMB.getValue().equals(m_nbxNetworkLogin)
							|| m_secureModeCMB.getValue().equals(m_secureNetworkLogin)) {
						String value;
						// Mapping: 1 is automatic, 2 is manual, and any other value shows "no
						// change". It must stay in step with the reverse mapping in
						// getFeatureTemplates.
						if(m_template.getVlanQosMode().getValue() == SwitchPortSecurityFTemplate.VLAN_AUTO) {
							value = m_automatic;
						} else if(m_template.getVlanQosMode().getValue() == SwitchPortSecurityFTemplate.VLAN_MANUAL) {
							value = m_manual;
						} else {
							value = m_noChange;
						}
						m_vlanQosModeCMB.setSelectedItem(value);
						m_vlanQosModeCMB.setEnabled(true);
					} else {
						m_vlanQosModeCMB.setEnabled(false);
					}
					
				} else {
					m_numberOfAuthorizedAddressesSpinner.setEnabled(false);
					m_secureModeCMB.setSelected(false);
					// Only the combo part is disabled, so the check box stays usable and the user
					// can turn secure mode on.
					m_secureModeCMB.setComboBoxEnabled(false);
					m_secureModeCMB.repaint();
					m_intrusionActionCMB.setEnabled(false);
					m_vlanQosModeCMB.setEnabled(false);
				}
			}
		}
	}
	
	/**
	 * Resets UI components to default values.
	 */
	private void resetComponents()
	{
		// Reset secure mode combo box to default values
		m_secureModeCMB.setApply(false);
		m_secureModeCMB.setSelectedItem(m_noSecurity);

		// Reset intrusion action combo box to default values
		m_intrusionActionCMB.setEnabled(false);
		m_intrusionActionCMB.setModel(m_notApplicableComboModel);
		// The selection is set on the detached model so "no action" shows when stateChanged swaps
		// it back in.
		m_intrusionActionCMBModel.setSelectedItem(m_noAction);
		
		// Reset number of authorized addresses number box
		m_numberOfAuthorizedAddressesSpinner.setEnabled(false);
		m_numberOfAuthorizedAddressesSpinner.setValue(new Integer(1));
		
		// Reset vlan mode combo box
		m_vlanQosModeCMB.setEnabled(false);
		m_vlanQosModeCMB.setModel(m_notApplicableComboModel);
		// Like the intrusion model above, "no change" is preset for the next time this model is
		// shown.
		m_vlanQosModeCMBModel.setSelectedItem(m_noChange);
	}
	
	public String getTitle()
	{
		return m_resources.getString("IDS_TITLE_PaneTitle");
	}

	public String getGroup()
	{
		return m_resources.getString("IDS_TITLE_PaneGroup");
	}

	public String getWarning()
	{
		return null;
	}
	
	/**
	 * Validates this pane.
	 * The getFeatureTemplates method is always called so the template reflects the current UI state.
	 * @return always true
	 */
	public boolean validatePane()
	{
		// Called for its side effect of copying the UI state into m_template.
		getFeatureTemplates();
		
		return true;
	}
	
	public FeatureTemplate[] getFeatureTemplates()
	{
		if(m_secureModeCMB.isSelected()) {
			
			// Set the intrusion action setting on the template.
			if(m_intrusionActionCMB.isEnabled()) {
				int intrusionActionValue = m_intrusionActionCMB.getSelectedIndex();
				m_template.getIntrusionAction().setEnabled(true);
				m_template.getIntrusionAction().setValue(intrusionActionValue);
			} else {
				m_template.getIntrusionAction().setEnabled(false);
			}
			
			// Set the number of authorized addresses setting on the template.
			if(m_numberOfAuthorizedAddressesSpinner.isEnabled()) {
				// The cast holds because the spinner model was built from int values.
				int spinnerValue = ((Integer) m_numberOfAuthorizedAddressesSpinner.getValue()).intValue();
				m_template.getNumberOfAuthorizedAddresses().setValue(spinnerValue);
				m_template.getNumberOfAuthorizedAddresses().setEnabled(true);
			} else  {
				m_template.getNumberOfAuthorizedAddresses().setEnabled(false);
			}
			
			// Set the vlan qos mode from the combo box
			if(m_vlanQosModeCMB.isEnabled() && !m_vlanQosModeCMB.getSelectedItem().equals(m_noChange)) {
				m_template.getVlanQosMode().setEnabled(true);
				int value = 0;
				if(m_vlanQosModeCMB.getSelectedItem().equals(m_automatic)) {
					value = SwitchPortSecurityFTemplate.VLAN_AUTO;
				} else {
					value = SwitchPortSecurityFTemplate.VLAN_MANUAL;
				}
				m_template.getVlanQosMode().setValue(value);
			} else {
				m_template.getVlanQosMode().setEnabled(false);
			}
			
			// Set secure mode.
			int secureModeValue = m_secureModeCMB.getSelectedIndex();
			m_template.getSecureMode().setEnabled(true);
			m_template.getSecureMode().setValue(secureModeValue);

		} else {
			// With secure mode unchecked, every attribute is disabled, so the template carries no
			// port security changes.
			m_template.getSecureMode().setEnabled(false);
			m_template.getIntrusionAction().setEnabled(false);
			m_template.getNumberOfAuthorizedAddresses().setEnabled(false);
			m_template.getVlanQosMode().setEnabled(false);
		}
				
		// This is the same object passed to initPane, so the values above are written into the
		// caller's template.
		FeatureTemplate[] data = {m_template};
		return data;
	}

}
