/*
 * Presents a Yes/No wizard step that sets whether events are enabled on a device. The constructor
 * checks Yes when eventsEnabled() is true and No otherwise, so the two options always start with
 * opposite states. makeChange writes the choice back through setEventsEnabled. familyComplete
 * returns false while Yes is the first selected option and true otherwise.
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

public class TuneEventYesNoStep extends WizardStep {
    // constants
    private static final int OPTION_COUNT = 2;

    // action panel fields
    private WizardOptionList   m_eventOptionList;
    /**
     * Index 0 holds Yes and index 1 holds No; familyComplete and makeChange compare the first
     * selected option against index 0.
     */
    private WizardOption[]     m_eventOption;

    // option indicies
    private static final int   EVENT_YES               = 1;
    private static final int   EVENT_NO                = 2;

    // miscellaneous
    private ResourceBundle     m_rb;
    private ClientHealthObjectIfc       m_device;

    public TuneEventYesNoStep(ClientHealthObjectIfc device, int timeout) {
        super(timeout);
        // The bundle is opened first because the title, lead-in, image and option texts below are
        // all read from it.
        this.openResourceBundle();
        m_device = device;

        // title, lead in, image
        this.setTitle(ResUtil.get(m_rb, "eventsTitle"));
        this.setLeadin(ResUtil.get(m_rb, "eventsLeadin"));
        this.setImage(ResUtil.get(m_rb, "eventsImage"));

        // create action panel
        boolean selected = m_device.eventsEnabled();
        m_eventOptionList = new WizardOptionList(1);        
        m_eventOption = new WizardOption[OPTION_COUNT];
        m_eventOption[0] = new WizardOption(
                                       ResUtil.get(m_rb, "eventsYesOption"),
                                       ResUtil.get(m_rb, "eventsYesDescr"),
                                       EVENT_YES, selected);
        m_eventOption[1] = new WizardOption(
                                       ResUtil.get(m_rb, "eventsNoOption"),
                                       ResUtil.get(m_rb, "eventsNoDescr"),
                                       EVENT_NO, !selected);
        int optionCounter = 0;

        do {
            m_eventOptionList.addOption(m_eventOption[optionCounter]);
        } while (++optionCounter < OPTION_COUNT);

        this.setActionPanel(new WizardOptionListPanel(
                                               m_eventOptionList));
    }

    public boolean familyComplete() {
        // At least one option must be selected, because element 0 of the selection is read; Yes
        // gives false here and any other first selection gives true.
        if (m_eventOptionList.getSelectedOptions()[0].equals(
                m_eventOption[0])) {
            return false;
        }
        return true;
    }

    public void makeChange() {
        // Events end up enabled only when Yes is the first selected option; any other selection
        // disables them.
        if (m_eventOptionList.getSelectedOptions()[0].equals(m_eventOption[0])) {
            m_device.setEventsEnabled(true);
        } else {
            m_device.setEventsEnabled(false);
        }
    }

    public void callHelp() {
        HelpUtil.callHelp("/com/calvavex/wsd/tns/client/health/tuneWizard",
                          "events");
    }

    public boolean checkFields() {
        return true;
    }

    /**
     * Loads the TuneWizardResources bundle from which every key read by this class comes.
     */
    private void openResourceBundle() {
        String resFile = "com/calvavex/wsd/tns/client/health/tuneWizard/"
                         + "TuneWizardResources";
        TaskResult taskResult = new TaskResult();
        m_rb = ResUtil.getBundle(resFile, taskResult);
    }
}
