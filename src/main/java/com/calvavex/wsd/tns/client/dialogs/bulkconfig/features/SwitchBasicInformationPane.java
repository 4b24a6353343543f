package com.calvavex.wsd.tns.client.dialogs.bulkconfig.features;

import com.calvavex.wsd.tns.client.dialogs.bulkconfig.ConfigurationEditorDialog;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchBasicInformationFTemplate;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.TextField;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The Class SwitchBasicInformationPane.
 */
public class SwitchBasicInformationPane extends FeatureTemplatePane implements
		ChangeListener
{
	/**
	 * Constructs a <code>SwitchBasicInformationPane</code> with reference to
	 * its owning dialog.
	 * 
	 * @param parentDialog
	 *            the parent dialog
	 * @param server
	 *            the server
	 */
	public SwitchBasicInformationPane(ConfigurationEditorDialog parentDialog,
			ServerSession server)
	{
		super(parentDialog, server);

		m_resources = ResourceHandler
				.getResourceHandler("com/calvavex/wsd/tns/client/dialogs/bulkconfig/features/SwitchBasicInformationPane");

		// create the combo box values
		m_dnsName = m_resources.getString("IDS_CMB_DNSName");
		m_currentMapName = m_resources.getString("IDS_CMB_CurrentMapName");
		m_customValue = m_resources.getString("IDS_CMB_Custom");
		m_noChange = m_resources.getString("IDS_CMB_NoChange");
		createComponents();
	}

	/**
	 * Initialize the Pane based on the feature templates from the system.
	 * 
	 * @param templates
	 *            the templates
	 */
	public void initPane(FeatureTemplate[] templates)
	{
		// Only SwitchBasicInformationFTemplate entries are used; if several are present, the last
		// one is kept.
		for (int i = 0; i < templates.length; i++)
		{
			if (templates[i] instanceof SwitchBasicInformationFTemplate)
			{
				// cast to the specific template type for easier use
				m_template = (SwitchBasicInformationFTemplate) templates[i];

				// set the state based on whether there is one feature enabled
				setPaneState(m_template.hasEnabledAttributes() ? CHANGED : DEFAULT);
				// get each of the attributes and set the UI controls
				String customSystemName = m_template.getName().getValue();
				String location = m_template.getLocation().getValue();
				String contact = m_template.getContact().getValue();
				int systemNameSource = m_template.getNameSource().getValue();
				// Check if system name attribute is enabled or not
				if (m_template.getNameSource().isEnabled())
				{
					m_systemNameCMB.setApply(true);

					// 1 = DNS name, 2 = custom name, 3 = current map name
					switch (systemNameSource)
					{
					case SwitchBasicInformationFTemplate.DNS_NAME:
						m_systemNameCMB.setSelectedItem(m_dnsName);
						m_customName.setEnabled(false);
						m_customName.setText(m_noChange);
						m_customName.setEditable(true);
						break;
					case SwitchBasicInformationFTemplate.SPECIFIED:
						m_systemNameCMB.setSelectedItem(m_customValue);
						m_customName.setText(customSystemName);
						m_customName.setEnabled(true);
						m_customName.setEditable(true);
						break;
					case SwitchBasicInformationFTemplate.CURRENT_MAP_NAME:
						m_systemNameCMB.setSelectedItem(m_currentMapName);
						m_customName.setEnabled(false);
						m_customName.setText(m_noChange);
						m_customName.setEditable(true);
						break;
					// Any other source value leaves the combo and the custom name field as they
					// were.
					default:
						break;
					}
				}
				else
				{
					m_systemNameCMB.setApply(false);
					m_customName.setText(m_noChange);
					m_customName.setEnabled(false);
					m_customName.setEditable(false);
					m_systemNameCMB.setSelectedItem(m_dnsName);
					// Cleared so that a later switch to the custom item starts from an empty name.
					m_savedCustomName = ""; //$NON-NLS-1$
				}

				if (m_template.getLocation().isEnabled())
				{
					// An enabled location with a null value leaves the location controls as they
					// were.
					if (location != null)
					{
						m_locationCB.setEnabled(true);
						// Selecting the check box fires stateChanged, which empties the field, so
						// the text must be set after this call or the loaded value would be wiped.
						m_locationCB.setSelected(true);
						m_location.setEnabled(true);
						m_location.setEditable(true);
						m_location.setText(location);
					}
				}
				else
				{
					// Deselecting fires stateChanged, which puts the no-change text in the field.
					m_locationCB.setSelected(false);
					m_location.setEnabled(false);
				}

				if (m_template.getContact().isEnabled())
				{
					if (contact != null)
					{
						// As with the location, the check box is selected before the text is set,
						// so the listener does not clear the loaded contact.
						m_contactCB.setSelected(true);
						m_contactCB.setEnabled(true);
						m_contact.setEnabled(true);
						m_contact.setEditable(true);
						m_contact.setText(contact);
					}
				}
				else
				{
					m_contactCB.setSelected(false);
					m_contact.setEnabled(false);
				}

			}
		}
	}

	/**
	 * Return the title for the pane.
	 * 
	 * @return the title
	 */
	public String getTitle()
	{
		return m_resources.getString("IDS_TITLE_PaneTitle");
	}

	/**
	 * Returns the group which includes this pane.
	 * 
	 * @return the group
	 */
	public String getGroup()
	{
		return m_resources.getString("IDS_TITLE_PaneGroup");
	}

	/**
	 * Method called before changing sub panes or tabs. Populates the template
	 * from the current controls; this pane is always valid.
	 * 
	 * @return always true
	 */
	public boolean validatePane()
	{
		// populate the template
		getFeatureTemplates();

		// return yes
		return true;
	}

	/**
	 * Returns an array of the feature templates that are associated with this
	 * pane.
	 * 
	 * @return the feature templates
	 */
	public FeatureTemplate[] getFeatureTemplates()
	{
		// set/reset the attributes of the template
		if (m_systemNameCMB.isSelected())
		{
			// Items are matched by their display strings, so the three resource strings must
			// differ. A value matching none of them leaves the stored source value unchanged.
			m_template.getNameSource().setEnabled(true);
			if (m_systemNameCMB.getValue().equals(m_customValue))
			{
				m_template.getNameSource().setValue(SwitchBasicInformationFTemplate.SPECIFIED);
				m_template.getName().setValue(m_customName.getText());
				m_template.getName().setEnabled(true);
			}
			else
			{
				// For the DNS and map name sources, the custom name is blanked and disabled.
				m_template.getName().setValue("");
				m_template.getName().setEnabled(false);
				if (m_systemNameCMB.getValue().equals(m_dnsName))
				{
					m_template.getNameSource().setValue(SwitchBasicInformationFTemplate.DNS_NAME);
				}
				else if (m_systemNameCMB.getValue().equals(m_currentMapName))
				{
					m_template.getNameSource().setValue(SwitchBasicInformationFTemplate.CURRENT_MAP_NAME);
				}
			}
		}
		else
		{
			m_template.getNameSource().setEnabled(false);
		}

		if (m_locationCB.isSelected())
		{
			// The text is read only while the check box is selected, so the no-change placeholder
			// shown otherwise is never stored.
			m_template.getLocation().setValue(m_location.getText());
			m_template.getLocation().setEnabled(true);
		}
		else
		{
			m_template.getLocation().setEnabled(false);
		}
		if (m_contactCB.isSelected())
		{
			m_template.getContact().setValue(m_contact.getText());
			m_template.getContact().setEnabled(true);
		}
		else
		{
			m_template.getContact().setEnabled(false);
		}

		// return the template
		FeatureTemplate[] data = { m_template };
		return data;
	}

	/**
	 * Create and layout the GUI components for the dialog.
	 */
	private void createComponents()
	{
		JPanel systemNameComponentGrid = new JPanel(new GridLayout(1, 2, 5, 5));
		systemNameComponentGrid.setBorder(BorderFactory
				.createEmptyBorder(0, 0, 0, 0));

		String systemName = m_resources.getString("IDS_CMB_SystemName");
		// The order of these items does not decide the stored source code; getFeatureTemplates
		// maps each item by its string.
		Object[] systemItems = { m_dnsName, m_currentMapName, m_customValue, };
		m_systemNameCMB = new CheckedComboBox(systemName, systemItems, 0);
		// The custom name field starts disabled and shows the no-change placeholder.
		m_customName = new TextField(m_noChange);
		m_customName.setEnabled(false);
		m_customName.setEditable(false);
		systemNameComponentGrid.add(m_systemNameCMB);
		systemNameComponentGrid.add(m_customName);

		JPanel locationComponentGrid = new JPanel(new GridLayout(1, 4, 5, 5));
		locationComponentGrid
				.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		m_location = new TextField(m_noChange);
		m_locationCB = new JCheckBox(m_resources.getString("IDS_CMB_Location"),
				false);
		m_location.setEditable(false);
		m_location.setEnabled(false);
		locationComponentGrid.add(m_locationCB);
		locationComponentGrid.add(m_location);
		// Blank labels fill the other two cells of the four-column row, keeping the check box and
		// field in the left half.
		locationComponentGrid.add(new JLabel("  ")); //$NON-NLS-1$
		locationComponentGrid.add(new JLabel("  ")); //$NON-NLS-1$

		JPanel contactComponentGrid = new JPanel(new GridLayout(1, 4, 5, 5));
		contactComponentGrid
				.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		m_contact = new TextField(m_noChange);
		m_contactCB = new JCheckBox(m_resources.getString("IDS_CMB_Contact"),
				false);
		m_contact.setEditable(false);
		m_contact.setEnabled(false);
		contactComponentGrid.add(m_contactCB);
		contactComponentGrid.add(m_contact);
		contactComponentGrid.add(new JLabel("  ")); //$NON-NLS-1$
		contactComponentGrid.add(new JLabel("  ")); //$NON-NLS-1$

		// setup GUI
		setLayout(new BorderLayout());
		JPanel componentGrid = new JPanel(new GridLayout(3, 1, 5, 5));
		componentGrid.setBorder(BorderFactory.createEmptyBorder(20, 20, 0, 20));
		componentGrid.add(systemNameComponentGrid);
		componentGrid.add(locationComponentGrid);
		componentGrid.add(contactComponentGrid);
		add(componentGrid, BorderLayout.NORTH);

		// Listeners are added last, so building and presetting the controls does not run
		// stateChanged.
		m_systemNameCMB.addChangeListener(this);
		m_contactCB.addChangeListener(this);
		m_locationCB.addChangeListener(this);
	}

	/**
	 * State changed.
	 * 
	 * @param e
	 *            ChangeEvent
	 */
	public void stateChanged(ChangeEvent e)
	{
		boolean bName = false;
		boolean bLocation = false;
		boolean bConatact = false;

		// determine if one is checked
		bName = m_systemNameCMB.isSelected();
		bLocation = m_locationCB.isSelected();
		bConatact = m_contactCB.isSelected();

		// determine state
		setPaneState(!bName && !bLocation && !bConatact ? DEFAULT : CHANGED);

		// update the text field belonging to the changed control
		if (e.getSource() == m_systemNameCMB)
		{
			if (m_systemNameCMB.isSelected())
			{
				if (m_systemNameCMB.getValue().equals(m_customValue))
				{
					// This restores the last custom name that was not the placeholder.
					m_customName.setText(m_savedCustomName);
					m_customName.setEnabled(true);
					m_customName.setEditable(true);
				}
				else
				{
					// save the custom name
					if (!m_customName.getText().equals(m_noChange))
					{
						// The placeholder is skipped here so it is never restored later as a
						// custom name.
						m_savedCustomName = m_customName.getText();
					}
					m_customName.setEnabled(false);
					m_customName.setText(m_noChange);
					m_customName.setEditable(false);
				}
			}
			else
			{
				// save the custom name
				if (!m_customName.getText().equals(m_noChange))
				{
					m_savedCustomName = m_customName.getText();
				}
				m_systemNameCMB.setApply(false);
				m_customName.setEnabled(false);
				m_customName.setText(m_noChange);
				m_customName.setEditable(false);
			}
		}
		else if (e.getSource() == m_locationCB)
		{
			// set the text box for the location based on whether the check box
			// is selected or not
			if (m_locationCB.isSelected())
			{
				m_location.setEditable(true);
				m_location.setEnabled(true);
				// Checking the box starts the field empty rather than with the placeholder.
				m_location.setText(""); //$NON-NLS-1$
			}
			else
			{
				// Unchecking shows the placeholder; getFeatureTemplates ignores the field while
				// the box is cleared.
				m_location.setText(m_noChange);
				m_location.setEditable(false);
				m_location.setEnabled(false);
			}
		}
		else if (e.getSource() == m_contactCB)
		{
			// set the text box for the contact based on whether the check box
			// is selected or not
			if (m_contactCB.isSelected())
			{
				m_contact.setEditable(true);
				m_contact.setEnabled(true);
				m_contact.setText(""); //$NON-NLS-1$
			}
			else
			{
				m_contact.setText(m_noChange);
				m_contact.setEditable(false);
				m_contact.setEnabled(false);
			}
		}
	}

	/** The resources. */
	private ResourceHandler m_resources;
	/** the property template */
	private SwitchBasicInformationFTemplate m_template = new SwitchBasicInformationFTemplate();
	/** The checked combo box for the system name source. */
	private CheckedComboBox m_systemNameCMB;
	/** The TextField for the location. */
	private TextField m_location;
	/** The check box for the location. */
	private JCheckBox m_locationCB;
	/** The TextField for the contact. */
	private TextField m_contact;
	/** The check box for the contact. */
	private JCheckBox m_contactCB;
	/** The TextField for the custom system name. */
	private TextField m_customName;
	/** The last custom name entered. */
	private String m_savedCustomName;
	/** The DNS name. */
	private final String m_dnsName;
	/** The current map name. */
	private final String m_currentMapName;
	/** The custom value. */
	private final String m_customValue;
	/** The no change. */
	private final String m_noChange;
}
