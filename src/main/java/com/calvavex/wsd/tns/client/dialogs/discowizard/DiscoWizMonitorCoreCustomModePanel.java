/*
 * Builds the custom-mode form of the discovery wizard's core-monitoring choice and keeps its
 * controls' enabled states consistent. The form offers a yes/no pair of radio buttons; under "yes"
 * sit a question label, a "use defaults" checkbox and three mutually exclusive monitoring-type
 * radio buttons. Two listeners drive the states: choosing "no" disables everything under "yes",
 * choosing "yes" re-enables the question and checkbox, and the checkbox turns the three type
 * radios off while checked. The shown code only toggles enabled flags; it reads no selection back
 * into the wizard data.
 */
package com.calvavex.wsd.tns.client.dialogs.discowizard;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

public class DiscoWizMonitorCoreCustomModePanel extends DiscoWizMonitorCorePanel {

    JRadioButton m_yesMonitor;
    JRadioButton m_noDontMonitor;

    JRadioButton m_fullMonitoringRadio;
    JRadioButton m_responseMonitoringRadio;
    JRadioButton m_snmpMonitoring;

    JCheckBox m_useDefaults;

    JLabel m_yesMonitorLabel;	
    JTextArea m_noDontMonitorLabel;
    JLabel m_question;

    DiscoWizMonitorCoreCustomModePanel m_self = this;

    BVCFrame m_frame;
    DiscoData m_dd;

    /**
     * The superclass constructor must run first because it loads m_bundle and sets the
     * BorderLayout, and getMainPanel reads every caption from m_bundle.
     */
    public DiscoWizMonitorCoreCustomModePanel(BVCFrame frame, DiscoData dd) {
    super(frame, dd);
    initCenter();
    }

    protected void initCenter() {
    JPanel center = new JPanel();
    center.setLayout(new BorderLayout());
        center.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        center.add(getMainPanel());
    // Adding to NORTH of the BorderLayout keeps the form at its preferred height at the top
    // instead of stretching it over the whole step.
    add(center, BorderLayout.NORTH);
    }

    /**
     * Creates every control, wires the listeners and groups, then places them; initially no radio
     * in either group is selected, the checkbox is unchecked and all controls start enabled.
     */
    private JPanel getMainPanel() {
        JPanel centerPanel = new JPanel(new GridBagLayout());
        centerPanel.setBorder(BorderFactory.createEmptyBorder());

    m_yesMonitor       = new JRadioButton(m_bundle.getString("IDS_BTN_DISCOWIZ_MonitorCore_Yes"));
    m_yesMonitorLabel  = new JLabel(m_bundle.getString("IDS_LABEL_DISCOWIZ_MonitorCore_Yes"));

    m_noDontMonitor    = new JRadioButton(m_bundle.getString("IDS_BTN_DISCOWIZ_MonitorCore_No"));
    // A non-editable, non-opaque JTextArea is used instead of a JLabel so the long "no"
    // explanation wraps at word boundaries while still looking like a label.
    m_noDontMonitorLabel = new JTextArea(m_bundle.getString("IDS_LABEL_DISCOWIZ_MonitorCore_No"));
    m_noDontMonitorLabel.setWrapStyleWord(true);
    m_noDontMonitorLabel.setLineWrap(true);
    m_noDontMonitorLabel.setOpaque(false);
    m_noDontMonitorLabel.setEditable(false);
    // Borrows the look-and-feel's default label font so the text area's text matches the
    // neighbouring JLabels.
    m_noDontMonitorLabel.setFont(new JLabel().getFont());

    // Each yes/no button gets its own RadioActionListener instance; actionPerformed tells them
    // apart by comparing the event source.
    m_yesMonitor.addActionListener(new RadioActionListener());
    m_noDontMonitor.addActionListener(new RadioActionListener());

    m_question =         new JLabel(m_bundle.getString("IDS_LABEL_DISCOWIZ_MonitorCore_How"));

    m_useDefaults =      new JCheckBox(m_bundle.getString("IDS_LABEL_DISCOWIZ_MonitorCore_UseDefaults"));
    // An ItemListener fires on both checking and unchecking, which is what lets the three type
    // radios follow the checkbox in both directions.
    m_useDefaults.addItemListener(new CheckBoxActionListener());

        m_fullMonitoringRadio     = new JRadioButton(m_bundle.getString("IDS_LABEL_DISCOWIZ_MonitorCore_Full"));
        m_responseMonitoringRadio = new JRadioButton(m_bundle.getString("IDS_LABEL_DISCOWIZ_MonitorCore_Response"));
        m_snmpMonitoring      = new JRadioButton(m_bundle.getString("IDS_LABEL_DISCOWIZ_MonitorCore_TrapOnly"));

        // Grouping makes the three monitoring types exclusive, so selecting one clears the others.
        ButtonGroup bg = new ButtonGroup();
        bg.add(m_fullMonitoringRadio);
        bg.add(m_responseMonitoringRadio);
        bg.add(m_snmpMonitoring);

        ButtonGroup bg2 = new ButtonGroup();
        bg2.add(m_yesMonitor);
        bg2.add(m_noDontMonitor);

        // construct panel layout
        LayoutUtil.constrain(centerPanel, m_yesMonitor,                 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0,  5, 5, 0, 5);
        LayoutUtil.constrain(centerPanel, m_yesMonitorLabel,            0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 0.0, 0.0,  0, 10, 10, 10);

    // The larger left values, 30 for the question and checkbox and 50 for the type radios,
    // visually nest these controls under the "yes" option, while "no" and its text return to the
    // smaller offsets.
    LayoutUtil.constrain(centerPanel, m_question,                   0, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 0.0, 0.0,  0, 30,  5, 10);
    LayoutUtil.constrain(centerPanel, m_useDefaults,   0, 3, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 0.0, 0.0,  5, 30,  5, 10);
    LayoutUtil.constrain(centerPanel, m_fullMonitoringRadio,   0, 4, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 0.0, 0.0,  0, 50,  5, 10);
    LayoutUtil.constrain(centerPanel, m_responseMonitoringRadio,   0, 5, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 0.0, 0.0,  0, 50,  5, 10);
    LayoutUtil.constrain(centerPanel, m_snmpMonitoring,   0, 6, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 0.0, 0.0,  0, 50,  5, 10);
	
    LayoutUtil.constrain(centerPanel, m_noDontMonitor,              0, 7, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 0.0, 0.0,  5,  5, 0,  5);
    LayoutUtil.constrain(centerPanel, m_noDontMonitorLabel,         0, 8, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 0.0, 0.0,  0, 10, 5,  5);

        return centerPanel;
    }


/////////////////////////////////////////////////////////////
//
// Listeners
//
/////////////////////////////////////////////////////////////

protected class CheckBoxActionListener implements ItemListener {

	/**
	 * The three type radios end up enabled exactly when the checkbox is unchecked.
	 */
	public void itemStateChanged(ItemEvent e) {
	    
		Object item = e.getItem();
		// The listener is only registered on m_useDefaults, so this comparison matches on every
		// event it receives.
		if (item.equals(m_useDefaults)) {
	        
		    if(!m_useDefaults.isSelected()){			
			m_fullMonitoringRadio.setEnabled(true);
			m_responseMonitoringRadio.setEnabled(true);
			m_snmpMonitoring.setEnabled(true);
		    }
		    else{
			m_fullMonitoringRadio.setEnabled(false);
			m_responseMonitoringRadio.setEnabled(false);
			m_snmpMonitoring.setEnabled(false);
		    }
		}
	}

}



/////////////////////////////////////////////////////////////
//
// Radio button enable/disable.
//
/////////////////////////////////////////////////////////////
public void enableRadiosYesMonitorSelected() {
// The type radios are not touched here when defaults are checked, so they stay disabled from the
// checkbox handler or from an earlier "no" choice.
m_useDefaults.setEnabled(true);
m_question.setEnabled(true);
	// With defaults unchecked, the user must pick a monitoring type, so the three radios come
	// back; e.g. "no" then "yes" with the box unchecked restores all three.
	if(!m_useDefaults.isSelected()){
		enableCustomControlsUseDefaultsNotSelected();
	}
	
        
}

/**
 * The type radios are disabled directly rather than through the checkbox handler, because the
 * checkbox's own state does not change here.
 */
public void disableRadiosNoDontMonitorSelected() {
m_useDefaults.setEnabled(false);
m_question.setEnabled(false);

    m_fullMonitoringRadio.setEnabled(false);
    m_responseMonitoringRadio.setEnabled(false);
    m_snmpMonitoring.setEnabled(false);

}

/**
 * This method will enable the monitoring type radio buttons.
 */
public void enableCustomControlsUseDefaultsNotSelected() {
	
    m_fullMonitoringRadio.setEnabled(true);
    m_responseMonitoringRadio.setEnabled(true);
    m_snmpMonitoring.setEnabled(true);

}

/**
 * This method will disable the monitoring type radio buttons.
 */
public void disableCustomControlsUseDefaultSelected() {
	
    m_fullMonitoringRadio.setEnabled(false);
    m_responseMonitoringRadio.setEnabled(false);
    m_snmpMonitoring.setEnabled(false);   
}

/**
 * This class implements the radio button action listener
 * @see ActionListener
 */
protected class RadioActionListener implements ActionListener {
    /**
     * Target called by the java component
     * @param e the item event
	 * @see java.awt.event.ItemEvent
     */
	public void itemStateChanged(ItemEvent e) {		
		
		Object item = e.getItem();
		if (item.equals(m_useDefaults)) {	        
		    if(!m_useDefaults.isSelected()){			
		    	enableCustomControlsUseDefaultsNotSelected();
		    }
		    else{
			disableCustomControlsUseDefaultSelected();		    	
		    }
		}
	}
    /**
     * Target called by the java component
     * @param e the action event
	 * @see java.awt.event.ActionEvent
     */
	public void actionPerformed(ActionEvent e) {

		// The cast holds because this listener is attached only to m_yesMonitor and
		// m_noDontMonitor.
		JRadioButton item = (JRadioButton) e.getSource();
		if (item.equals(m_yesMonitor)) {
		    // Clicking an already selected radio still fires an action event; the isSelected check
		    // just confirms "yes" is the current choice before enabling.
		    if (m_yesMonitor.isSelected()) {
			enableRadiosYesMonitorSelected();
		    }
		}
		else if (item.equals(m_noDontMonitor)) {
			// Disabling is idempotent, so repeated clicks on "no" need no selection check.
			disableRadiosNoDontMonitorSelected();
		}
	}
}





}
