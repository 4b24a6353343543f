/*
 * Presents a wizard step that asks whether a device has major or minor importance and maps the
 * answer onto the device's core-device flag. The constructor turns isCoreDevice() into index 0
 * (major) or 1 (minor) and checks only the matching option. makeChange writes the choice back with
 * setIsCoreDevice, and familyComplete always returns false.
 */
package com.calvavex.wsd.tns.client.health.tuneWizard;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.gui.wizard.WizardStep;
import com.calvavex.wsd.tns.util.gui.wizard.action.WizardOption;
import com.calvavex.wsd.tns.util.gui.wizard.action.WizardOptionList;
import com.calvavex.wsd.tns.util.gui.wizard.action.WizardOptionListPanel;
import com.calvavex.wsd.tns.util.resource.ResUtil;

import java.util.ResourceBundle;

public class TuneImportanceStep extends WizardStep {
    // constants
    private static final int OPTION_COUNT = 2;

    // action panel fields
    private WizardOptionList   m_importanceOptionList;
    /**
     * Index 0 holds the major option and index 1 the minor option; makeChange compares the first
     * selected option against index 0.
     */
    private WizardOption[]     m_importanceOption;

    // option indicies
    private static final int   MAJOR_IMPORTANCE        = 1;
    private static final int   MINOR_IMPORTANCE        = 2;

    // miscellaneous
    private ResourceBundle     m_rb;
    private ClientHealthObjectIfc       m_device;

    public TuneImportanceStep(ClientHealthObjectIfc device, int timeout) {
        super(timeout);
        // The bundle is opened before any ResUtil.get call, because every label and the image key
        // come from it.
        this.openResourceBundle();
        m_device = device;

        // title, lead in, image
        this.setTitle(ResUtil.get(m_rb, "importanceTitle"));
        this.setLeadin(ResUtil.get(m_rb, "importanceLeadin"));
        this.setImage(ResUtil.get(m_rb, "importanceImage"));

        // create action panel
        // A major item is a core device.
        int importance = m_device.isCoreDevice() ? 0 : 1;
        m_importanceOptionList = new WizardOptionList(1);
        m_importanceOption = new WizardOption[OPTION_COUNT];
        // For example, a core device gives importance 0, so this major option starts checked and
        // the minor option starts unchecked; a non-core device gives the reverse.
        m_importanceOption[0] = new WizardOption(
                                       ResUtil.get(m_rb, "majorImportanceOption"),
                                       ResUtil.get(m_rb, "majorImportanceDescr"),
                                       MAJOR_IMPORTANCE, importance == 0);
        m_importanceOption[1] = new WizardOption(
                                       ResUtil.get(m_rb, "minorImportanceOption"),
                                       ResUtil.get(m_rb, "minorImportanceDescr"),
                                       MINOR_IMPORTANCE, importance == 1);
        int optionCounter = 0;

        // Adds major before minor, matching the array order; the do-while runs its body once
        // before testing against OPTION_COUNT.
        do {
            m_importanceOptionList.addOption(m_importanceOption[optionCounter]);
        } while (++optionCounter < OPTION_COUNT);

        this.setActionPanel(new WizardOptionListPanel(
                                               m_importanceOptionList));
    }

    public boolean familyComplete() {
        return false;        // never complete.
    }

    /**
     * Makes the item a core device only when major is the first selected option, and every other
     * selection makes it an edge device. At least one option must be selected.
     */
    public void makeChange() {
        if (m_importanceOptionList.getSelectedOptions()[0].equals(
                m_importanceOption[0])) {
            m_device.setIsCoreDevice(true);
        } else {
            m_device.setIsCoreDevice(false);
        }
    }

    public void callHelp() {
        HelpUtil.callHelp("/com/calvavex/wsd/tns/client/health/tuneWizard",
                          "importance");
    }

    public boolean checkFields() {
        return true;
    }

    /**
     * Loads the TuneWizardResources bundle, the same file the other tune wizard steps read.
     */
    private void openResourceBundle() {
        String resFile = "com/calvavex/wsd/tns/client/health/tuneWizard/"
                         + "TuneWizardResources";
        TaskResult taskResult = new TaskResult();
        m_rb = ResUtil.getBundle(resFile, taskResult);
    }
}
