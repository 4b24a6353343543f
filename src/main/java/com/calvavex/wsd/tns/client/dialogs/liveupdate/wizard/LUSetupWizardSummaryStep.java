/*
 * Builds the wizard's final summary page from the settings collected in LUSetupWizardData. The
 * constructor sets only the title, lead-in and image. The page content appears when preShow runs,
 * and the proxy step calls it as the user moves forward. preShow assembles a text giving the
 * connection type and, for a proxy, its server, port and any credentials, then wraps it in a new
 * summary panel. The field check on this page always passes.
 */
package com.calvavex.wsd.tns.client.dialogs.liveupdate.wizard;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStep;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

public class LUSetupWizardSummaryStep extends WizardStep implements LUSetupWizardFlowIf
{
    ResourceHandler m_bundle;
    LUSetupWizardSummaryPanel m_panel;
    BVCFrame m_frame;

    public LUSetupWizardData m_data;

    /**
     * Shared text pieces appended by preShow; the tab is five spaces, not a tab character.
     */
    public static final StringBuffer TAB_CHAR = new StringBuffer("     ");
    public static final StringBuffer NL_CHAR = new StringBuffer("\n");
    public static final StringBuffer SPACE_CHAR = new StringBuffer(" ");
    public static final StringBuffer ECHO_CHAR = new StringBuffer("*");

    public LUSetupWizardSummaryStep(LUSetupWizardData data, BVCFrame frame)
    {
        super(1);
        m_frame = frame;
        m_data = data;
        m_bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.liveupdate.wizard.LUSetupWizardResource");

        // Set the title, leadin, and side image
        setTitle(m_bundle.getString("IDS_TITLE_LUSETUPWIZ_SUMMARY_Step"));
        // The lead-in string is passed through formatFullAppName before display rather than shown
        // as stored.
        setLeadin(SISystemInfo.getSystemInfo().formatFullAppName(m_bundle.getString("IDS_LABEL_LUSETUPWIZ_SUMMARY_Leadin")));
        setImage(m_bundle.getImage("IDS_IMG_LUSETUPWIZ_SUMMARY_West"));
    }

    /**
     * Perform code that must occur just before this panel is
     * shown to the user
     */
    public void preShow()
    {
        // A fresh buffer and panel are made on every call, so repeated visits show the current
        // data instead of adding to old text.
        StringBuffer mainText = new StringBuffer();
        mainText.append(NL_CHAR);
        mainText.append(m_bundle.getString("IDS_LABEL_LUSETUPWIZ_SUMMARY_Intro"));
        mainText.append(NL_CHAR);
        mainText.append(NL_CHAR);
        mainText.append(TAB_CHAR);
        mainText.append(m_bundle.getString("IDS_LABEL_LUSETUPWIZ_SUMMARY_ConnectionType"));
        mainText.append(SPACE_CHAR);

        // For the proxy case
        if (m_data.m_useProxy)
        {
            mainText.append(m_bundle.getString("IDS_LABEL_LUSETUPWIZ_SUMMARY_ProxyConnection"));
            mainText.append(NL_CHAR);

            mainText.append(TAB_CHAR);
            mainText.append(m_bundle.getString("IDS_LABEL_LUSETUPWIZ_SUMMARY_ProxyServer"));
            mainText.append(SPACE_CHAR);
            mainText.append(m_data.m_proxyServer);
            mainText.append(NL_CHAR);

            mainText.append(TAB_CHAR);
            mainText.append(m_bundle.getString("IDS_LABEL_LUSETUPWIZ_SUMMARY_ProxyPort"));
            mainText.append(SPACE_CHAR);
            // With no port stored (-1), the port line ends after the label and its space.
            if (m_data.m_proxyPort != -1)
            {
                mainText.append(m_data.m_proxyPort);
            }

            // Credential lines are added only for a proxy with authentication turned on.
            if (m_data.m_useAuthentication)
            {
                mainText.append(NL_CHAR);

                mainText.append(TAB_CHAR);
                mainText.append(m_bundle.getString("IDS_LABEL_LUSETUPWIZ_SUMMARY_ProxyUsername"));
                mainText.append(SPACE_CHAR);
                mainText.append(m_data.m_proxyUsername);

                mainText.append(NL_CHAR);

                mainText.append(TAB_CHAR);
                mainText.append(m_bundle.getString("IDS_LABEL_LUSETUPWIZ_SUMMARY_ProxyPassword"));
                mainText.append(SPACE_CHAR);
                // The password is shown as one asterisk per character, so "abc" appears as "***":
                // its length shows, but not its text.
                for (int i = 0; i < m_data.m_proxyPassword.length(); i++)
                {
                    mainText.append(ECHO_CHAR);
                }
            }
        }
        else
        {
            mainText.append(m_bundle.getString("IDS_LABEL_LUSETUPWIZ_SUMMARY_DirectConnection"));
        }

        mainText.append(NL_CHAR);
        mainText.append(NL_CHAR);

        mainText.append(m_bundle.getString("IDS_LABEL_LUSETUPWIZ_SUMMARY_End"));

        DisplayOnlyTextArea mainTextArea = new DisplayOnlyTextArea(mainText.toString());

        // Replaces the action panel on each call, so getStep3Panel returns the panel from the
        // latest preShow, or null before the first one.
        m_panel = new LUSetupWizardSummaryPanel(mainTextArea, m_frame);
        setActionPanel(m_panel);
    }

    protected LUSetupWizardSummaryPanel getStep3Panel()
    {
        return m_panel;
    }

    public int nextStep()
    {
        return 1;
    }

    public void makeChange()
    {
    }

    public boolean checkFields()
    {
        // Nothing on this page needs checking, so the check always passes.
        return true;
    }

    public boolean nextValid()
    {
        // Returns false on every call, whatever the data holds.
        return false;
    }

    public void showHelp()
    {
        HelpUtil.callHelp(m_bundle.getString("IDS_HLP_LUSETUPWIZ"), m_bundle.getString("IDS_HLP_SUMMARY_STEP"));
    }
}
