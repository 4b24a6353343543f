/*
 * Shows the opening wizard step, built from an intro title, lead-in, image and text read from
 * TuneWizardResources. makeChange does nothing, and familyComplete and checkFields both return
 * true, so the step only shows text and sets nothing on any device.
 */
package com.calvavex.wsd.tns.client.health.tuneWizard;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.gui.wizard.WizardStep;
import com.calvavex.wsd.tns.util.gui.wizard.action.WizardIntroPanel;
import com.calvavex.wsd.tns.util.resource.ResUtil;

import java.util.ResourceBundle;

public class TuneIntro extends WizardStep {
    private ResourceBundle     m_rb;

    public TuneIntro(ClientHealthObjectIfc device, ClientHealthObjectIfc[] devices, int timeout) {
        super(timeout);
        // The bundle must be opened first, because each of the setters below reads a key from it.
        this.openResourceBundle();

        this.setTitle(ResUtil.get(m_rb, "introTitle"));
        this.setLeadin(ResUtil.get(m_rb, "introLeadin"));
        this.setImage(ResUtil.get(m_rb, "introImage"));

        // create action panel
        String text = ResUtil.get(m_rb, "introText");
        // The introText string is shown in a panel with no inputs, so the step has no fields to
        // check.
        this.setActionPanel(new WizardIntroPanel(text));
    }

    public boolean familyComplete() {
        return true;
    }

    public void makeChange() {
        // no change needs to happen here
    }

    public void callHelp() {
        HelpUtil.callHelp("/com/calvavex/wsd/tns/client/health/tuneWizard", "intro");
    }

    public boolean checkFields() {
        return true;
    }

    /**
     * Uses the same bundle path as the other steps, so all of the wizard's text comes from one
     * resource file.
     */
    private void openResourceBundle() {
        String resFile = "com/calvavex/wsd/tns/client/health/tuneWizard/"
                         + "TuneWizardResources";
        TaskResult taskResult = new TaskResult();
        m_rb = ResUtil.getBundle(resFile, taskResult);
    }
}
