package com.calvavex.wsd.tns.client.dialogs.discowizard;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.util.gui.wizard.WizardStep;
import com.calvavex.wsd.tns.util.gui.wizard.action.WizardOption;
import com.calvavex.wsd.tns.util.gui.wizard.action.WizardOptionList;
import com.calvavex.wsd.tns.util.gui.wizard.action.WizardOptionListPanel;

import java.util.ResourceBundle;

/**
 * Discover Links wizard step.
 * This allows the user to decide whether links are discovered.
 *
 */
public class DiscoWizDetermineLinks extends WizardStep implements DiscoWizFlowIf
{
	protected ResourceBundle m_bundle;

	//
	// Determine Links choice.
	//
	protected WizardOptionList  m_eventOptionList;
	protected WizardOption      m_eventOption[];

	//
	// ID's for each of the choices associated with a value choice.
	//
	private static final int EVENT_YES = 1;
	private static final int EVENT_NO = 2;

	//
	// Field data.
	//
	DiscoData m_dd;

	//
	// Currently done?
	//
	protected boolean m_done = false;
	
	public DiscoWizDetermineLinks(DiscoData dd)
	{
		super(1);

		m_dd = dd;

		m_bundle = ResourceBundle.getBundle("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizard");
		this.setTitle(m_bundle.getString("IDS_TITLE_DISCOWIZ_DetermineLinks_Step"));
		this.setLeadin(m_bundle.getString("IDS_LABEL_DISCOWIZ_DetermineLinks_Leadin"));
		this.setImage(m_bundle.getString("IDS_IMG_DISCOWIZ_DetermineLinks_West"));
		
		m_eventOptionList = new WizardOptionList(1);

		//
		// All of the possible options.
		//
		m_eventOption = new WizardOption[2];
		// checkFields treats index 0 as Yes, so Yes must stay first.
		m_eventOption[0] = new WizardOption(
			m_bundle.getString("IDS_BTN_DISCOWIZ_DetermineLinks_Yes"), 
			m_bundle.getString("IDS_LABEL_DISCOWIZ_DetermineLinks_Yes"), 
			EVENT_YES, true);
		m_eventOption[1] = new WizardOption(
			m_bundle.getString("IDS_BTN_DISCOWIZ_DetermineLinks_No"),  
			m_bundle.getString("IDS_LABEL_DISCOWIZ_DetermineLinks_No"), 
			EVENT_NO);
			
		// The bound must match the two entries of m_eventOption.
		for (int i=0; i<2; i++)
		{
			m_eventOptionList.addOption(m_eventOption[i]);
		}
	

		WizardOptionListPanel actionPanel = new WizardOptionListPanel(m_eventOptionList);
		this.setActionPanel(actionPanel);

	}	
	//
	// The beginning steps in the family do not process finish.
	//
	public boolean familyComplete()
	{
		return false;
	}


	public boolean finishValid()
	{
		return true;
	}
	//
	// makeChange()
	//
	public void makeChange()
	{
		// Only the first call copies the choice into m_dd; nothing in this class clears m_done, so
		// later changes are not recorded.
		if (!m_done)
		    checkFields();
	}
	//
	// nextStep
	//
	public int nextStep()
	{
		// Always 1, whatever option is chosen.
		return 1;
	}
	//
	// callHelp
	//
	public void callHelp()
	{
		HelpUtil.callHelp(
			m_bundle.getString("IDS_HLP_DISCOWIZ"), 
			m_bundle.getString("IDS_HLP_DetermineLinks"));
	}
	//
	// checkFields
	//
	public boolean checkFields()
	{
		boolean ok = true; // default state
		// Any state other than Yes selected counts as No.
		if (m_eventOption[0].isSelected())
			m_dd.m_discoverLinks = true;
		else
		{
			m_dd.m_discoverLinks = false;
			// No links also turns health monitoring off; Yes leaves m_monitorHealth as it was.
			m_dd.m_monitorHealth = false;
		}
		
		m_done = true;
		// Always true; this step has no invalid choice.
		return ok;
	}
}
