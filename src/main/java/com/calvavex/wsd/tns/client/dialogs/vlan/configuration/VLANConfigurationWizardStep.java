package com.calvavex.wsd.tns.client.dialogs.vlan.configuration;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStep;

import java.util.ResourceBundle;

/**
 * Subclasses the WizardStep class to add help topic specification.  
 * <p>
 * All the the VLAN Configuration wizard steps will look the same, so to reduce
 * code duplication a single class contains all the non-panel portions of the
 * step, and each different step is merely a different instantiation of this class,
 * complete with a panel.
 *
 */
public class VLANConfigurationWizardStep extends WizardStep
{
	private ResourceBundle m_resources;
	private AbstractVLANConfigurationPanel m_panel;
	private String m_helpTopic;
	private String m_helpSection;
	
	/**
	 * Sets the step's title and looks up its help topic and section.
	 */
	public VLANConfigurationWizardStep(ResourceBundle resources, String titleResourceKey, 
											String helpTopicResourceKey, String helpSectionResourceKey)
	{
		super(0);

		// Get the title text.
		setTitle(resources.getString(titleResourceKey));
	
		m_resources = resources;
		// All three keys must exist in the bundle. Otherwise ResourceBundle.getString throws
		// MissingResourceException and no step is built.
		m_helpTopic = m_resources.getString(helpTopicResourceKey);
		m_helpSection = m_resources.getString(helpSectionResourceKey);
	}

	/**
	 * As the other constructor, and additionally sets the step's leadin text.
	 */
	public VLANConfigurationWizardStep(ResourceBundle resources, String titleResourceKey,
											String leadinTextKey, String helpTopicResourceKey,
											String helpSectionResourceKey)
	{
		this(resources, titleResourceKey, helpTopicResourceKey, helpSectionResourceKey);
		
		// Get the leadin text.
		setLeadin(resources.getString(leadinTextKey));
	}

	/**
	 * Init this wizard step with the panel that will be displayed when this
	 * step is visible.
	 */
	public void setPanel(AbstractVLANConfigurationPanel panel)
	{
		// Must be called before the step is used. beforeDisplay(), startActions() and
		// checkFields() all dereference m_panel without a null check.
		m_panel = panel;
		setActionPanel(panel);
	}

	/**
	 * Returns the panel that is put in this step at setPanel() time.
	 */
	public AbstractVLANConfigurationPanel getPanel()
	{
		return m_panel;	
	}
	
	public void showHelp()
	{
		HelpUtil.callHelp(m_helpTopic, m_helpSection);
	}

	/**
	 * Call the panel's initialiseFromModel() method.
	 */
	public void beforeDisplay()
	{
		m_panel.initialiseFromModel();
	}
	
	/**
	 * Call the panel's startActions() method.
	 */
	public void startActions()
	{
		m_panel.startActions();
	}
	
	/**
	 * Call the panel's checkAndApplyFields() method.
	 */
	public boolean checkFields()
	{
		// Reached through VLANConfigurationWizardGUI.doNext(), this runs in the worker's
		// construct(). A false result keeps the wizard on this step.
		return m_panel.checkAndApplyFields();
	}
	
	/**
	 * Always returns false.
	 */
	public boolean finishValid()
	{
		return false;
	}
}
