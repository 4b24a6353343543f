/*
 * Presents a Yes/No wizard step for device alerts, with a checkbox list of alerts under the Yes
 * option. The constructor first loads the resource bundle and then builds the name and checked
 * arrays through getAlertList, because the checkbox list needs them. Those arrays come from the
 * alert manager's list and the device's attached alert IDs. makeChange then reads the user's
 * choice. Yes writes the IDs of the checked rows back to the device through setAlerts, and No
 * attaches an empty vector. m_validAlerts and the checkbox rows share one order, which is how a
 * checked row index is turned back into an alert ID.
 */
package com.calvavex.wsd.tns.client.health.tuneWizard;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.util.alerts.AlertManager;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.gui.checkboxList.CheckboxListModel;
import com.calvavex.wsd.tns.util.gui.wizard.WizardStep;
import com.calvavex.wsd.tns.util.gui.wizard.action.WizardOption;
import com.calvavex.wsd.tns.util.gui.wizard.action.WizardOptionCheckboxList;
import com.calvavex.wsd.tns.util.gui.wizard.action.WizardOptionList;
import com.calvavex.wsd.tns.util.gui.wizard.action.WizardOptionListPanel;
import com.calvavex.wsd.tns.util.resource.ResUtil;

import java.util.ResourceBundle;

public class TuneAlertYesNoStep extends WizardStep {
    // constants
    private static final int OPTION_COUNT = 2;

    // action panel fields
    private WizardOptionCheckboxList m_alertList;
    private WizardOptionList         m_alertOptionList;
    /**
     * Index 0 holds the Yes option and index 1 the No option; makeChange tests index 0 to decide
     * which branch to take.
     */
    private WizardOption[]           m_alertOption;

    // option indicies
    private static final int           ALERT_YES               = 1;
    private static final int           ALERT_NO                = 2;

    // miscellaneous
    private ResourceBundle             m_rb;
    private ClientHealthObjectIfc      m_device;
    /**
     * Column indices into each String[] row returned by the alert manager: the shown name is read
     * at ALERT_NAME and the ID at ALERT_ID.
     */
    private static final int           ALERT_NAME              = 0;
    private static final int           ALERT_TYPE              = 1;
    private static final int           ALERT_ID                = 2;
    private AlertManager               m_alertManager;
    /**
     * Every row from the alert manager, including rows that fail isValid.
     */
    private java.util.Vector           m_availableAlerts;
    /**
     * Only the rows that pass isValid, kept in the same order as the checkbox rows so that row i
     * maps to element i.
     */
    private java.util.Vector           m_validAlerts;
    /**
     * The device's attached alert IDs as read at construction, used only to set the initial
     * checkbox states.
     */
    private java.util.Vector           m_attachedAlerts;
    /**
     * One name and one initial checked flag per valid alert, passed straight to the checkbox list.
     */
    private String[]                   m_alertStrings;
    private boolean[]                  m_alertSelected;

    public TuneAlertYesNoStep(ClientHealthObjectIfc device, int timeout) {
        super(timeout);
        // The bundle must be open before any ResUtil.get call below, since every label and the
        // visible row count come from it.
        this.openResourceBundle();
        m_device       = device;
        m_alertManager = AlertManager.getInstance();
        // This must run before the checkbox list is built, because it fills m_alertStrings and
        // m_alertSelected.
        this.getAlertList();

        // title, lead in, image
        this.setTitle(ResUtil.get(m_rb, "alertTitle"));
        this.setLeadin(ResUtil.get(m_rb, "alertLeadin"));
        this.setImage(ResUtil.get(m_rb, "alertImage"));

        // create action panel
        m_alertOptionList = new WizardOptionList(1);
        
        m_alertOption = new WizardOption[OPTION_COUNT];
        // The number of visible rows is read as an integer from the bundle.
        m_alertList   = new WizardOptionCheckboxList(m_alertStrings, m_alertSelected, ResUtil.getInteger(m_rb, "alertListVisibleItems"));
        
        // Yes starts selected when alerts are attached and No otherwise, so exactly one option
        // starts checked.
        boolean selected = !m_device.getAttachedAlerts().isEmpty();
        // The Yes option carries the checkbox list as its attached component, while No passes null
        // and has none.
        m_alertOption[0] = new WizardOption(
                                       ResUtil.get(m_rb, "alertsYesOption"),
                                       ResUtil.get(m_rb, "alertsYesDescr"),
                                       ALERT_YES, selected,
                                       m_alertList);
        m_alertOption[1] = new WizardOption(
                                       ResUtil.get(m_rb, "alertsNoOption"),
                                       ResUtil.get(m_rb, "alertsNoDescr"),
                                       ALERT_NO, !selected,
                                       null);
        int optionCounter = 0;

        // Adds the options in array order, Yes then No; the do-while body always runs once, which
        // suits OPTION_COUNT of 2.
        do {
            m_alertOptionList.addOption(m_alertOption[optionCounter]);
        } while (++optionCounter < OPTION_COUNT);

        this.setActionPanel(new WizardOptionListPanel(
                                               m_alertOptionList));

    }

    public boolean familyComplete() {
        return true;
    }

    public void makeChange() {
        m_alertOptionList.getSelectedOptions();
        // alerts are on while any is attached, so No detaches them all
        if (m_alertOption[0].isSelected()) {
            this.setAlerts();
        } else {
            // With No chosen, an empty vector replaces the attached alerts, so every alert is
            // detached whatever the boxes show.
            m_device.setAttachedAlerts(new java.util.Vector());
        }
    }

    public void callHelp() {
        HelpUtil.callHelp("/com/calvavex/wsd/tns/client/health/tuneWizard",
                          "alerts");
    }

    public boolean checkFields() {
        return true;
    }

    private void openResourceBundle() {
        String resFile = "com/calvavex/wsd/tns/client/health/tuneWizard/"
                         + "TuneWizardResources";
        TaskResult taskResult = new TaskResult();
        m_rb = ResUtil.getBundle(resFile, taskResult);
    }

    private void getAlertList() {
        m_attachedAlerts = m_device.getAttachedAlerts();
        m_availableAlerts   = m_alertManager.getAlertList();
        // Both temporary arrays are sized for every available alert because the number of valid
        // ones is only known after the loop; count trails i and fills them from the front.
        String[] tmpStrings   = new String[m_availableAlerts.size()];
        boolean[] tmpSelected = new boolean[m_availableAlerts.size()];
        int count = 0;
        m_validAlerts = new java.util.Vector();

        for (int i = 0; i < m_availableAlerts.size(); i++) {
            String[] nextAlert = (String[]) m_availableAlerts.elementAt(i);

            // if the alert is not valid, don't include it in the list
            if (!(m_alertManager.isValid(nextAlert[ALERT_ID]))) {
                continue;
            }

            m_validAlerts.addElement(nextAlert);
            tmpStrings[count] = nextAlert[ALERT_NAME];
            // if the alert is attached to the device, check the box
            if (m_attachedAlerts.contains(nextAlert[ALERT_ID]))
                tmpSelected[count] = true;
            else
                tmpSelected[count] = false;

            count++;
        }

        // copy counted data into the member arrays
        m_alertStrings = new String[count];
        // These arrays are trimmed to the valid count; for example, 5 available alerts with 2
        // invalid give count 3, and only slots 0 to 2 are copied.
        m_alertSelected   = new boolean[count];
        for (int i = 0; i < count; i++) {
            m_alertStrings[i] = tmpStrings[i];
            m_alertSelected[i]   = tmpSelected[i];
        }
    }

    private void setAlerts() {
        // get the list of currently selected items
        CheckboxListModel model = m_alertList.getList().getListModel();

        // get the length of the list
        int length = model.getSize();

        // first create a new vector of al the checked items
        java.util.Vector attachedAlerts = new java.util.Vector();
        // The model reflects the user's current checks; if rows 0 and 2 are checked, the vector
        // gets the IDs of valid alerts 0 and 2, wherever they sat in the full list.
        for (int i = 0; i < length; i++) {
            if (model.getState(i)) {
                String[] nextRow = (String[]) m_validAlerts.elementAt(i);
                attachedAlerts.addElement(nextRow[ALERT_ID]);
            }
        }

        // attach the vector to the device
        m_device.setAttachedAlerts(attachedAlerts);
    }
}
