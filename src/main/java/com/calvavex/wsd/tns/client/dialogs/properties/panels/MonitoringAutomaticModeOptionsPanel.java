package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JTextArea;

/**
 * Performs the necessary specializations to use the MonitoringPanel.
 * 
 * This Panel is used when the monitoring mode is set to 'Automatic'
 */
public abstract class MonitoringAutomaticModeOptionsPanel extends
        MonitoringPanel {

    // Monitoring Mode Label; either for subnet or device
    protected JLabel m_monitoringMode = new JLabel(
            getLocalString("IDS_LABEL_MON_Common_MonMode"));
    // Label to specify that Bvcs is
    // monitoring a number of devices
    protected JTextArea m_monitorXdevices;
    // Label about the specific settings
    protected JTextArea m_specificSettings;

    /**
     * Builds the text areas shared by the automatic mode panels
     */
    protected MonitoringAutomaticModeOptionsPanel(PropertiesDialog parent,
            CustomPropertiesInterface cpi) {
        super(parent, cpi);

        // Text Area 1. This is a label which specifies that Bvcs
        // is monitoring a number of devices
        Object[] params = { null, null };
        // {0} is the application name and {1} is the device count. Integer.toString keeps the
        // digits raw: 1234 shows as "1234", whereas passing the Integer would let MessageFormat
        // group it as "1,234" in some locales.
        params[0] = SISystemInfo.getSystemInfo().getAppName(2);
        params[1] = Integer.toString(m_topLevelMonitoringValues
                .getNumDevicesToFullyMonitor());
        String label = MessageFormat.format(
                getLocalString("IDS_LABEL_MON_AutoCommon_AutoEnabled"), params);
        m_monitorXdevices = new JTextArea(label);
        m_monitorXdevices.setWrapStyleWord(true);
        m_monitorXdevices.setLineWrap(true);
        m_monitorXdevices.setOpaque(false);
        m_monitorXdevices.setEditable(false);
        // Takes the label font so the read-only area looks like a label.
        m_monitorXdevices.setFont(new JLabel().getFont());
        // Text Area 2. This is a label about the specific settings
        m_specificSettings = new JTextArea(
                getLocalString("IDS_LABEL_MON_AutoCommon_Specify"));
        m_specificSettings.setWrapStyleWord(true);
        m_specificSettings.setLineWrap(true);
        m_specificSettings.setOpaque(false);
        m_specificSettings.setEditable(false);
        m_specificSettings.setFont(new JLabel().getFont());
    }

    public static MonitoringAutomaticModeOptionsPanel getPanel(
            MonitoringPanelType panelType,
            PropertiesDialog parent,
            CustomPropertiesInterface cpi ) {

        if (panelType.equals(MonitoringPanelType.SUBNET)) {
            // build the Subnet Panel
            return new SubnetMonitoringAutomaticModePanel(parent, cpi);
        } else if (panelType.equals(MonitoringPanelType.DEVICE)) {
            return new DeviceMonitoringAutomaticOptionsPanel(parent, cpi);
        }
        // Any other panel type yields null, so callers must check the result.
        return null;
    }
}
