/*
 * First wizard step: collects the report name and description through ReportWizIntroPanel.
 * checkFields validates the name and, only if it passes, writes both values into the environment's
 * report descriptor. Help opens from localized section and topic keys.
 */
package com.calvavex.wsd.tns.client.dialogs.reports;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStep;

/**
  * Wizard step that handles the report name and description.
  */
public class ReportWizIntro extends WizardStep
{
	/**
	  * Env and panel
	  */
	private ReportWizardEnv		m_env;
	private ReportWizIntroPanel	m_panel;

	public ReportWizIntro(ReportWizardEnv env)
	{
		super(0);
		m_env = env;
		m_panel = new ReportWizIntroPanel(m_env);

		setLeadin(m_env.getLocalString("IDS_Intro_Leadin")); //$NON-NLS-1$
		setImage(m_env.getImage("IDS_ReportWizImage")); //$NON-NLS-1$
		setTitle(m_env.getLocalString("IDS_Name_and_Description")); //$NON-NLS-1$
		setActionPanel(m_panel);
	}

	public boolean finishValid()
	{
		return false;
	}

	public void makeChange()
	{
	}

	public boolean familyComplete()
	{
		return false;
	}

	/**
	 * An empty name is rejected. A new report whose name already exists is rejected; edits skip
	 * that check because the panel disables the name field. Each failure shows a warning and
	 * returns false, leaving the descriptor unchanged.
	 */
	public boolean checkFields()
	{
		boolean ret = false;
		String name = m_panel.getName();

		if(name.length() == 0)
		{
			OptionPane.showMessageDialog(m_env.getParent(), m_env.getLocalString("IDS_EnterNameText"), OptionPane.WARNING_MESSAGE); //$NON-NLS-1$
		}
		else if(!m_env.editing() && m_env.reportExists(name))
		{
			OptionPane.showMessageDialog(m_env.getParent(), m_env.getLocalString("IDS_ReportExistsText"), OptionPane.WARNING_MESSAGE); //$NON-NLS-1$
		}
		else
		{
			m_env.getReportDescriptor().setName(name);
			m_env.getReportDescriptor().setDescription(m_panel.getDescription());
			ret = true;
		}

		return ret;
	}

	public String getHelpSectionName()
	{
		return m_env.getLocalString("IDS_HLP_Section");
	}

	public String getHelpTopicName()
	{
		return m_env.getLocalString("IDS_HLP_TopicReportWizIntro");
	}

	/**
	 * Opens help only when both the section and the topic resolve to non-empty strings.
	 */
	public void showHelp()
	{
		String helpSection = getHelpSectionName();
		if (helpSection != null && helpSection.length() > 0)
		{
			String helpTopic = getHelpTopicName();
			if (helpTopic != null && helpTopic.length() > 0)
			{
				HelpUtil.callHelp(helpSection, helpTopic);
			}
		}
	}
}
