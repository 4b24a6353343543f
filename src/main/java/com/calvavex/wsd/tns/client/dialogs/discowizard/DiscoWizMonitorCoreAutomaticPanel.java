/*
 * Wizard page that asks, with two radio buttons, whether to monitor. Each button has a wrapping
 * description under it. The "yes" description is formatted with the application name and the
 * number of devices to be fully monitored. Its bundle text depends on whether feature 0 from the
 * feature inventory is enabled. The page is built in the constructor, after the superclass has set
 * up the frame, data and bundle.
 */
package com.calvavex.wsd.tns.client.dialogs.discowizard;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

public class DiscoWizMonitorCoreAutomaticPanel extends DiscoWizMonitorCorePanel {
  JRadioButton m_yesMonitor, m_noDontMonitor;
  JTextArea m_yesMonitorLabel, m_noDontMonitorLabel;
  DiscoWizMonitorCoreAutomaticPanel m_self = this;
  /**
   * Count passed in by the caller and shown in the "yes" description.
   */
  private int m_numDevicesToBeFullyMonitored;
  
  public DiscoWizMonitorCoreAutomaticPanel(BVCFrame frame, DiscoData dd, int numDevicesToBeFullyMonitored)
  {
    super(frame, dd);
    // Stored before initCenter because getMainPanel formats this value into the label text.
    m_numDevicesToBeFullyMonitored = numDevicesToBeFullyMonitored;
    initCenter();    
  }
  
  
  protected void initCenter()
  {
	JPanel center = new JPanel();
	center.setLayout(new BorderLayout());
	center.setBorder(BorderFactory.createEmptyBorder());
	
	center.add(getMainPanel());
	
	// Placed at NORTH, so the choices stay at the top instead of stretching to fill the page.
	add(center, BorderLayout.NORTH);
  }
  
  private JPanel getMainPanel()
  {
	JPanel centerPanel = new JPanel(new GridBagLayout()); 
	centerPanel.setBorder(BorderFactory.createEmptyBorder());

	m_yesMonitor = new JRadioButton(m_bundle.getString("IDS_BTN_DISCOWIZ_MonitorCoreAuto_Yes"));

	// Get info label from the resource file.
	Object params[] = new Object[2];
	// {0} in the message is the application name and {1} is the device count, given as a plain
	// string.
	params[0] = SISystemInfo.getSystemInfo().getAppName(2);
    params[1] = Integer.toString(m_numDevicesToBeFullyMonitored);
    // Check if scalability module is available. If not, then display other string
    BaseApi_FeatureInventoryInterface inventory = BaseApi_FeatureInventoryFactory.getInventory();
    BaseApi_FeatureInterface scalabilityFeature = inventory.getFeature(0);

    String infoLabel;
    // The enabled state of this feature decides between the regular text and the alternate
    // "_SpinOff" text; both take the same two parameters.
    if (scalabilityFeature.isEnabled())
    {
        infoLabel = MessageFormat.format(m_bundle.getString("IDS_LABEL_DISCOWIZ_MonitorCoreAuto_Yes"), params);
    }
    else
    {
        infoLabel = MessageFormat.format(m_bundle.getString("IDS_LABEL_DISCOWIZ_MonitorCoreAuto_Yes_SpinOff"), params);
    }

    m_yesMonitorLabel = new JTextArea(infoLabel);
	m_yesMonitorLabel.setWrapStyleWord(true);
	m_yesMonitorLabel.setLineWrap(true);
	m_yesMonitorLabel.setOpaque(false);
	m_yesMonitorLabel.setEditable(false);
	m_yesMonitorLabel.setFont(new JLabel().getFont());

	
	m_noDontMonitor = new JRadioButton(m_bundle.getString("IDS_BTN_DISCOWIZ_MonitorCoreAuto_No"));

	m_noDontMonitorLabel = new JTextArea(m_bundle.getString("IDS_LABEL_DISCOWIZ_MonitorCoreAuto_No"));
	m_noDontMonitorLabel.setWrapStyleWord(true);
	m_noDontMonitorLabel.setLineWrap(true);
	m_noDontMonitorLabel.setOpaque(false);
	m_noDontMonitorLabel.setEditable(false);
	m_noDontMonitorLabel.setFont(new JLabel().getFont());
    
	// create a group so only one can be selected
	ButtonGroup bg2 = new ButtonGroup(); 
	bg2.add(m_yesMonitor); 
	bg2.add(m_noDontMonitor);

	// Lays out four rows in one column: each radio sits above its description. Only this row has a
	// horizontal weight of 1.0, which lets the column widen with the panel.
	LayoutUtil.constrain(centerPanel, m_yesMonitor, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 10, 5, 0, 5);

	LayoutUtil.constrain(centerPanel, m_yesMonitorLabel, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST
			             , 0.0, 0.0, 0, 10, 10, 10);

	LayoutUtil.constrain(centerPanel, m_noDontMonitor, 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 0.0, 0.0, 10, 5, 5, 10);
	LayoutUtil.constrain(centerPanel, m_noDontMonitorLabel, 0, 3, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 10, 5, 10);

	return centerPanel;
  }
}
