package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 *	Wizard step for NBX devices.
 */

public class NBXStep extends PrioritisationWizardStep
{

	/** The help topic id for the dialog help key itself. */
	private static final String HELP_TOPIC_ID = "IDS_HLP_NBXStep";


/**
 *	Constructor. Initialises the step.
 *
 *	@param bundle The resource bundle from which we should read strings.
 *	@param title The name to be given to this step.
 *	@param leadin The text that appears in the lead in for the step.
 *	@param image The image that should appear in the lead in for the step.
 */

public NBXStep( ResourceBundle bundle, String title,
                                String leadin, ImageIcon image)
{
	super(bundle, title, leadin, image, 1);
}


/**
 * Returns the help topic id associated with the help key.
 *
 * @return	The help topic id.
 */

public String getHelpTopicName()
		{
        // The bundle maps the fixed key to the topic name. ResourceBundle.getString throws
        // MissingResourceException when the key is absent, so the bundle must define
        // IDS_HLP_NBXStep.
        return m_bundle.getString(HELP_TOPIC_ID);
		}

/**
 *	Should it be possible to force a transition from this step to the FINISH step.
 *
 *	This step never offers the FINISH step.
 */

public boolean	finishValid()
{
	return false;
}


}
