package com.calvavex.wsd.tns.client.dialogs.deviceregistration;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.middleware.events.ExplainDocument;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStep;
import com.calvavex.wsd.tns.shelf.gui.wizard.action.WizardIntroPanel;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import javax.swing.BorderFactory;

/**
 * This <code>WizardStep</code> is the start step for the Device Registration wizard.
 *
 * This Wizard guides the user through the steps necessary for a user to
 * register their device.
 */

public class DRIntroductionStep extends WizardStep
{
	/** private resource handler */
	private ResourceHandler m_bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.deviceregistration.DeviceRegistrationWizard");
	
	/** Define newline character */
	public static final String NEW_LINE = "\n";

	/** Indentation used for the step lines */
	public static final String TAB = "     ";
	
	/**
	 * Constructor
	 */
	public DRIntroductionStep()
	{
		super(1);

		String appName = SISystemInfo.getSystemInfo().getFullAppName();
		
		// Display a readme
		StringBuffer stepText = new StringBuffer();        
		stepText.append(m_bundle.getString("IDS_LABEL_INTRODUCTIONSTEP_WizGuide"));
		// Two newlines leave one blank line between sections of the readme.
		stepText.append(NEW_LINE + NEW_LINE);
		// Each step line begins with TAB. The first step needs no leading newline because the
		// blank line before it was already added.
		stepText.append(TAB + m_bundle.getString("IDS_LABEL_INTRODUCTIONSTEP_Step1"));
		stepText.append(NEW_LINE + TAB + m_bundle.getString("IDS_LABEL_INTRODUCTIONSTEP_Step2"));
		stepText.append(NEW_LINE + TAB + m_bundle.getString("IDS_LABEL_INTRODUCTIONSTEP_Step3"));
		stepText.append(NEW_LINE + NEW_LINE);
		stepText.append(m_bundle.getString("IDS_LABEL_INTRODUCTIONSTEP_SendInfo"));
		stepText.append(NEW_LINE + NEW_LINE);
		stepText.append(m_bundle.getString("IDS_LABEL_INTRODUCTIONSTEP_Legal"));
		stepText.append(NEW_LINE);

		WizardIntroPanel readmePane = new WizardIntroPanel(stepText.toString(), new ExplainDocument() );
		// This adds a 10-pixel gap above the readme text and no padding on the other sides.
		readmePane.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		setActionPanel( readmePane );

		// General information
		setTitle(m_bundle.getString("IDS_TITLE_INTRODUCTIONSTEP"));
		// The lead-in text is formatted with the full application name read from the system info
		// above.
		setLeadin(m_bundle.get("IDS_LABEL_INTRODUCTIONSTEP_Leadin", appName));
		setImage(m_bundle.getImage("IDS_IMG_INTRODUCTIONSTEP_West"));
	}

	/**
	 * Checks if the data is valid. 
	 * 
	 * @return	boolean, true if data is valid
	 */   
	public boolean finishValid()
	{
		// Always returns false, whatever the state of the step, so this step never reports its
		// data as valid for finishing.
		return false;
	}

	/**
	 * Called before the intro step has been moved to from the next step.
	 * 
	 * @return	true if allows step change
	 */
	public boolean backValid()
	{
		// Always returns false, so this step never allows the step change this check guards.
		return false;
	}
    
    /**
     * Shows help.
     */
     public void showHelp()
     {
		String helpTopic = m_bundle.getString("IDS_HLP_IntroductionStep");
	        
	    String helpSection = m_bundle.getString("IDS_HLP_Section");
  
	    HelpUtil.callHelp( helpSection, helpTopic );
     }
	
}
