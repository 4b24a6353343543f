/*
 * Wraps the proxy form as one page of the setup wizard and passes field checks to the panel. On
 * moving forward, it asks the shared summary step to rebuild its text from the data the panel has
 * just saved.
 */
package com.calvavex.wsd.tns.client.dialogs.liveupdate.wizard;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStep;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

public class LUSetupWizardProxySettingsStep extends WizardStep implements LUSetupWizardFlowIf
{
    ResourceHandler m_bundle;
    LUSetupWizardProxySettingsPanel m_panel;

    public LUSetupWizardData m_data;

    public LUSetupWizardProxySettingsStep(LUSetupWizardData data, BVCFrame frame)
    {
        super(1);

        m_data = data;
        m_bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.liveupdate.wizard.LUSetupWizardResource");

        // Create my panel
        m_panel = new LUSetupWizardProxySettingsPanel(m_data, frame);
        setActionPanel(m_panel);

        // Set the title, leadin, and side image
        setTitle(m_bundle.getString("IDS_TITLE_LUSETUPWIZ_PROXYSETTINGS_Step"));
        setLeadin(m_bundle.getString("IDS_LABEL_LUSETUPWIZ_PROXYSETTINGS_Leadin"));
        setImage(m_bundle.getImage("IDS_IMG_LUSETUPWIZ_PROXYSETTINGS_West"));
    }


    protected LUSetupWizardProxySettingsPanel getStep2Panel()
    {
        return m_panel;
    }

    public int nextStep()
    {
        // The summary text is fixed when preShow builds it, so it is rebuilt here after the panel
        // has saved; m_data.m_summary must be set before the user leaves this page.
        m_data.m_summary.preShow();

        // The next step is the summary page, so build its content first
        return 1;
    }

    public void makeChange()
    {
    }

    public boolean checkFields()
    {
        // Saving into m_data happens inside this call when the checks pass, so it must run before
        // nextStep for the summary to show current values.
        return m_panel.checkFields();
    }

    public boolean finishValid()
    {
        // Returns false whatever the form holds.
        return false;
    }

    public void showHelp()
    {
        HelpUtil.callHelp(m_bundle.getString("IDS_HLP_LUSETUPWIZ"), m_bundle.getString("IDS_HLP_PROXY_STEP"));
    }
}
