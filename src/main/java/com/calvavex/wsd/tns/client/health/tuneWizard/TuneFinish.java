/*
 * Shows the closing wizard step, built only from a title, lead-in, image and a text block read
 * from TuneWizardResources. makeChange does nothing, and familyComplete and checkFields both
 * return true, so the step changes no device setting.
 */
package com.calvavex.wsd.tns.client.health.tuneWizard;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.gui.wizard.WizardStep;
import com.calvavex.wsd.tns.util.gui.wizard.action.WizardIntroPanel;
import com.calvavex.wsd.tns.util.resource.ResUtil;

import java.util.ResourceBundle;

public class TuneFinish extends WizardStep {
    // miscellaneous
    private ResourceBundle     m_rb;

    public TuneFinish(int timeout) {
        super(timeout);
        // The bundle must be loaded before the setters below, since each of them reads a key from
        // it.
        this.openResourceBundle();

        this.setTitle(ResUtil.get(m_rb, "finishTitle"));
        this.setLeadin(ResUtil.get(m_rb, "finishLeadin"));
        this.setImage(ResUtil.get(m_rb, "finishImage"));

        // create action panel
        String text = ResUtil.get(m_rb, "finishText");
        // The finishText string is shown in an intro panel, which offers no inputs, so there is
        // nothing for checkFields to validate.
        this.setActionPanel(new WizardIntroPanel(text));
    }

    public boolean familyComplete() {
        return true;
    }

    public void makeChange() {
        // no change needs to happen here
    }

    public void callHelp() {
        HelpUtil.callHelp("/com/calvavex/wsd/tns/client/health/tuneWizard",
                          "finish");
    }

    public boolean checkFields() {
        return true;
    }

    /**
     * Uses the same bundle path as the other tune wizard steps, so all of them read their keys
     * from one resource file.
     */
    private void openResourceBundle() {
        String resFile = "com/calvavex/wsd/tns/client/health/tuneWizard/"
                         + "TuneWizardResources";
        TaskResult taskResult = new TaskResult();
        m_rb = ResUtil.getBundle(resFile, taskResult);
    }
}
