/*
 * Base for wizard steps that keeps the owning wizard, the shared wizard data and a help-page
 * string key, and resolves every displayed text through the wizard's string lookup.
 */
package com.calvavex.wsd.tnsext.client.wizardcommon;

import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStep;

public abstract class WCWizardStep extends WizardStep
{
	protected int m_previous;
	protected WCWizardMain m_wizard;
	protected WCWizardData m_wizardData;
	protected String m_helpPage;

	public WCWizardStep(WCWizardMain wizard, WCWizardData wizardData, String helpPage)
	{
		super(0);
		m_wizard = wizard;
		m_wizardData = wizardData;
		m_helpPage = helpPage;
	}

	public void setPrevious(int previous)
	{
		m_previous = previous;
	}

	public int getPrevious()
	{
		return m_previous;
	}

	public void showHelp()
	{
		// m_helpPage holds a string key, so it is resolved through the wizard before the page is
		// shown.
		String p = m_wizard.getString(m_helpPage);
		m_wizard.showHelp(p);
	}

	public String getSupportedLevelText(
		boolean bHardwareSupported,
		boolean bSoftwareSupported,
		boolean bSoftwareLicensed)
	{
		String ret;

		// The first true flag in the order licensed, software supported, hardware supported picks
		// the text; for example hardware and software true with licensed false gives
		// IDS_LICENSE_AGENT_SOFTWARE.
		if (bSoftwareLicensed)
		{
			ret = m_wizard.getString("IDS_AGENT_IS_SUPPORTED");
		}
		else if (bSoftwareSupported)
		{
			ret = m_wizard.getString("IDS_LICENSE_AGENT_SOFTWARE");
		}
		else if (bHardwareSupported)
		{
			ret = m_wizard.getString("IDS_UPDATE_AGENT_SOFTWARE");
		}
		else
		{
			ret = m_wizard.getString("IDS_AGENT_NOT_SUPPORTED");
		}

		return ret;
	}
}
