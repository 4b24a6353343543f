/*
 * Last wizard step: shows a read-only summary of the report built from the environment. Its panel
 * is rebuilt in beforeDisplay each time the step appears, so it reflects changes made in earlier
 * steps. It always passes checkFields and reports next as invalid.
 */
package com.calvavex.wsd.tns.client.dialogs.reports;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStep;

/**
  * Wizard step that displays a summary of the
  * report.
  */
public class ReportWizSummary extends WizardStep
{
	private ReportWizardEnv		m_env;
	private ReportWizSummaryPanel	m_panel;

	ReportWizSummary(ReportWizardEnv env)
	{
		super(0);
		m_env = env;
		m_panel = new ReportWizSummaryPanel(env);

		setLeadin(m_env.getLocalString("IDS_Summary_Leadin")); //$NON-NLS-1$
		setImage(m_env.getImage("IDS_ReportWizImage")); //$NON-NLS-1$
		setTitle(m_env.getLocalString("IDS_Summary")); //$NON-NLS-1$
		setActionPanel(m_panel);
	}

	/**
	 * Rebuilding here rather than in the constructor picks up the current descriptor, type and
	 * columns.
	 */
	public void beforeDisplay()
	{
		m_panel.doSummary();
	}

	public void makeChange()
	{
	}

	public boolean familyComplete()
	{
		return false;
	}

	public boolean checkFields()
	{
		return true;
	}

	public boolean nextValid()
	{
		return false;
	}

	public String getHelpSectionName()
	{
		return m_env.getLocalString("IDS_HLP_Section");
	}

	public String getHelpTopicName()
	{
		return m_env.getLocalString("IDS_HLP_TopicReportWizSummary");
	}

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
