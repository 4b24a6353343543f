package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringType;
import com.calvavex.wsd.tns.shelf.gui.checkbox.TristateCheckBox;
import com.calvavex.wsd.tns.shelf.gui.checkbox.TristateCheckBoxModel;
import com.calvavex.wsd.tns.shelf.gui.radiobutton.TristateButtonGroup;
import com.calvavex.wsd.tns.shelf.gui.radiobutton.TristateRadioButton;
import com.calvavex.wsd.tns.shelf.gui.radiobutton.TristateRadioButtonModel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;

/**
 * Performs the necessary specializations to use the MonitoringPanel. This Panel
 * builds the GUI which will run on a properties dialog.
 */
public abstract class MonitoringCustomOptionsPanel extends MonitoringPanel {

    // For creating an IntegerFormattedTextField
    protected int MIN_INT_FIELD_VALUE = 1;
    /**
     * Integer.MAX_VALUE leaves no upper limit beyond the int range.
     */
    protected int MAX_POLL_RATE = Integer.MAX_VALUE;
    /**
     * Ten characters fit the widest allowed value, 2147483647.
     */
    protected int INT_FIELD_NUM_CHARS = 10;
    protected static final int EMPTY_FIELD = -2;

    // GUI Components
    protected TristateCheckBox m_useDefaults;

    // Monitoring Mode Label; either for subnet
    // or device
    protected JLabel m_monitoringMode = new JLabel(
            getLocalString("IDS_LABEL_MON_Common_MonMode"));
    // Full Monitoring Radio Button
    protected TristateRadioButton m_fullMonitoring = new TristateRadioButton(
            getLocalString("IDS_LABEL_MON_CustomCommon_Full"));
    // Response Monitoring Radio Button
    protected TristateRadioButton m_responseMonitoring = new TristateRadioButton(
            getLocalString("IDS_LABEL_MON_CustomCommon_Response"));
    // SNMP Only Monitoring Radio Button
    protected TristateRadioButton m_snmpTrapMonitoring = new TristateRadioButton(
            getLocalString("IDS_LABEL_MON_CustomCommon_SNMP"));
    // Group the ButtonGroup to allow
    // only one selection at
    // a time
    protected TristateButtonGroup m_monButtonGroup = new TristateButtonGroup();

    // Min possible polling rate for a device
    protected int m_minPollRate = Integer.parseInt(getLocalString("IDS_MON_MinPollRate"));

    // Notes the initial value of the SnmpSelected
    // this value cannot be tri-stated
    protected boolean m_snmpSelectedInitialValue;

    protected MonitoringCustomOptionsPanel(PropertiesDialog parent, CustomPropertiesInterface cpi) {
        // This class's field initializers, including m_minPollRate parsed from the localized
        // string, run only after super returns. Anything the MonitoringPanel constructor calls
        // back into still sees these fields as null or 0. A non-integer string makes parseInt
        // throw NumberFormatException during construction.
        super(parent, cpi);
    }

    /**
     * the main factory method
     * 
     * @param panelType
     *            either SUBNET or DEVICE
     * 
     * @param parent
     *            the parent dialog
     * 
     * @param cpi
     *            the top-level CustomPropertiesInterface
     * 
     * @return the appropriate panel
     */
    public static MonitoringCustomOptionsPanel getPanel(
            MonitoringPanelType panelType,
            PropertiesDialog parent,
            CustomPropertiesInterface cpi ) {

        if (panelType.equals(MonitoringPanelType.SUBNET)) {
            // build the Subnet Panel
            return new SubnetMonitoringCustomOptionsPanel(parent, cpi);
        } else if (panelType.equals(MonitoringPanelType.DEVICE)) {
            return new DeviceMonitoringCustomOptionsPanel(parent, cpi);
        }
        // Any other panel type yields null, so callers must check the result.
        return null;
    }

    /**
     * Lets the specialized class adjust its controls when a checkbox changes
     * state
     */
    protected class CheckBoxActionListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            // getItem is the component whose state changed. The listener fires on deselection as
            // well as selection, so subclasses read the item's current state.
            adjustControlsOnCustomPanel(e.getItem());
        }
    }

    /**
     * Checks whether any radio button of this group is tristated
     * 
     * @return true if any radio button is tristated; false
     *         otherwise
     */
    protected boolean isAnyRadioButtonTristated() {
        // Any one tristated button means the selection is mixed.
        if (m_fullMonitoring.isTristate()) {
            return true;
        }
        if (m_responseMonitoring.isTristate()) {
            return true;
        }
        if (m_snmpTrapMonitoring.isTristate()) {
            return true;
        }
        return false;
    }

    /**
     * Set the user's non-default Radio Button selection The state of the radio
     * buttons depends on the given monitoring type
     */
    protected void setNonDefaultRadio(MonitoringType monType) {

        // Buttons are grouped before being selected, so the group keeps only one selected.
        addRadioButtonsToGroup();

        if (monType.equals(MonitoringType.FULL_MONITORING)) {
            m_fullMonitoring.setSelected(true);
            m_responseMonitoring.setSelected(false);
            m_snmpTrapMonitoring.setSelected(false);
            // A monitoring type other than these three leaves the buttons and
            // m_snmpSelectedInitialValue unchanged.
            m_snmpSelectedInitialValue = false;
        } else if (monType.equals(MonitoringType.RESPONSE_MONITORING)) {
            m_fullMonitoring.setSelected(false);
            m_responseMonitoring.setSelected(true);
            m_snmpTrapMonitoring.setSelected(false);
            m_snmpSelectedInitialValue = false;
        } else if (monType.equals(MonitoringType.SNMP_TRAP_ONLY_MONITORING)) {
            m_fullMonitoring.setSelected(false);
            m_responseMonitoring.setSelected(false);
            m_snmpTrapMonitoring.setSelected(true);
            m_snmpSelectedInitialValue = true;
        }
    }

    /**
     * Add the Radio Buttons so that only one can be selected at a time
     */
    protected void addRadioButtonsToGroup() {
        m_monButtonGroup.add(m_fullMonitoring);
        m_monButtonGroup.add(m_responseMonitoring);
        m_monButtonGroup.add(m_snmpTrapMonitoring);
    }

    /**
     * Set all radio buttons as needed: true tristates the button, false
     * deselects it
     */
    protected void setAllRelevantRadioButtons(
            boolean selectFull,
            boolean selectResponse,
            boolean selectSnmp ) {

        // True sets TRISTATE, not SELECTED. For example, (true, false, true) leaves Full and SNMP
        // both tristated and Response cleared.
        if (selectFull) {
            ((TristateRadioButtonModel) m_fullMonitoring.getModel())
                    .setState(TristateCheckBoxModel.State.TRISTATE);
        } else {
            ((TristateRadioButtonModel) m_fullMonitoring.getModel())
                    .setState(TristateCheckBoxModel.State.DESELECTED);
        }
        if (selectResponse) {
            ((TristateRadioButtonModel) m_responseMonitoring.getModel())
                    .setState(TristateCheckBoxModel.State.TRISTATE);
        } else {
            ((TristateRadioButtonModel) m_responseMonitoring.getModel())
                    .setState(TristateCheckBoxModel.State.DESELECTED);
        }
        if (selectSnmp) {
            ((TristateRadioButtonModel) m_snmpTrapMonitoring.getModel())
                    .setState(TristateCheckBoxModel.State.TRISTATE);
        } else {
            ((TristateRadioButtonModel) m_snmpTrapMonitoring.getModel())
                    .setState(TristateCheckBoxModel.State.DESELECTED);
        }

        // group the radio buttons so only one can be selected at a time
        addRadioButtonsToGroup();
        // Always cleared here, even when selectSnmp tristates SNMP. Only setNonDefaultRadio sets
        // it true.
        m_snmpSelectedInitialValue = false;
    }

    /**
     * Allows specialized classes to adjust their controls according to what
     * the user has selected
     */
    protected abstract void adjustControlsOnCustomPanel(Object item);
}
