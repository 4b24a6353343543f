package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
* The first introduction step of the prioritisation wizard.
*/
public class Introduction1Step extends PrioritisationWizardStep 
{
	/**
	 * The name of the helptopic id within the resource bundle of the property "IDS_HLP_Introduction1Step".
	 */
	private static final String HELP_TOPIC_ID = "IDS_HLP_Introduction1Step";
	
	/**
	 * Constructor to create an instance of this wizard step.
	 * @param bundle The bundle of properties to be used by the step.
	 * @param headerText The text to be displayed on the first row of the header.
	 * @param leadin The text to be displayed on the second row of the header.
	 * @param headerImage The image that will be displayed in the header.
	 */
	public Introduction1Step(ResourceBundle bundle, String headerText, String leadin, ImageIcon headerImage)
	{
		// All state handling is left to PrioritisationWizardStep. This class only fixes the help
		// topic key and the button and focus answers below.
		super(bundle, headerText, leadin, headerImage, 1);
	}

	/**
	 * Gets the name of the help topic Id within the bundle of properties for this step.
	 * @return the name of the help topic Id within the bundle of properties for this step.
	 */
	public String getHelpTopicName()
	{
		// The key is fixed; the bundle supplies the actual help topic id.
		return m_bundle.getString(HELP_TOPIC_ID);
	}

	/**
	 * Determines if the back button is to be enabled when this step becomes current.
	 * @return true if the back button is to be enabled when this step becomes current.
	 */
	public boolean backValid()
	{
		// As the first introduction step, this step has nothing to go back to.
		return false;
	}

	/**
	 * Determines if the finish button is to be enabled initially when this step becomes current.
	 * @return true if the finish button is to be enabled initially when this step becomes current.
	 */
	public boolean finishValid()
	{
		// Finish stays disabled, so the user has to continue through the later steps.
		return false;
	}

	/**
	 * Determines if this item wants the focus when this step becomes current.
	 * @return true if this item wants the focus when this step becomes current.
	 */
	public boolean nextWantsFocus()
	{
		// The Next control takes focus when this step becomes current.
		return true;
	}

}
