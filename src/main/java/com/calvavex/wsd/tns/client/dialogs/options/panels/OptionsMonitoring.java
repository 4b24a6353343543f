/*
 * Loads the server's monitoring options into a tab of the options dialog, lets the user edit them,
 * and writes them back. The constructor asks the server command object for the options and blocks
 * on the panel's monitor until handleServerEvent stores the returned handler in m_oh. It then
 * copies that handler into snapshot fields, builds the two titled sub-panels and loads the
 * controls from m_oh. A check-box listener moves editing between the automatic-monitoring device
 * count and the manual mode and poll-rate defaults. On OK, handleOK validates the fields, copies
 * the controls into m_oh, and sends it only when it differs from the snapshot, closing the dialog
 * unless validation or sending failed.
 */
package com.calvavex.wsd.tns.client.dialogs.options.panels;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.BTPanel;
import com.calvavex.wsd.tns.client.dialogs.options.OptionsDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsMonitoringHandler;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringType;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.IntegerTextField;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Implements ServerEventHandler so that the options command can deliver the fetched options to
 * this panel through handleServerEvent.
 */
public class OptionsMonitoring extends BTPanel implements LayoutConstantsIfc, ServerEventHandler
{
	/**
	 * Field lengths are passed as the first IntegerTextField argument: 10 for both poll-rate
	 * fields and 4 for the device count. MIN_VALUE 1 is the lower bound given to all three fields,
	 * and 1000 is the upper bound given only to the count field; the poll-rate fields take
	 * Integer.MAX_VALUE.
	 */
	private static final int POLL_RATE_FIELD_LENGTH = 10;
	private static final int NUM_DEVICES_FIELD_LENGTH = 4;
	private static final int MIN_VALUE = 1;
	private static final int NUM_DEVICES_MAX_VALUE = 1000;
	/**
	 * These fields hold a snapshot of the server values taken in the constructor. updateInfo
	 * compares the edited handler against them to decide whether anything must be sent, and the
	 * validators write them back into disabled fields left empty. They keep Java defaults when the
	 * panel is disabled.
	 */
	private boolean m_useAutoMon;
	private boolean m_autoRegTraps;
	private int m_numDevs;
	private int m_coreDevRate;
	private int m_nonCoreDevRate;
	private MonitoringType m_monType;
	/**
	 * This is the lowest poll rate the two poll-rate validators accept. It is read from the
	 * localised string IDS_MON_MinPollRate, not from the server.
	 */
	private int m_pollRateMinValue;
	BVCFrame m_frame;
	OptionsDlg m_parent;
	Component m_self;
	JPanel m_globalSettingsPanel;
	JPanel m_globalDefaultsPanel;
	ButtonGroup m_monModeButtonGroup = new ButtonGroup();
	JRadioButton m_responseMonRadioButton = new JRadioButton();
	JRadioButton m_fullMonRadioButton = new JRadioButton();
	JRadioButton m_snmapTrapOnlyMonRadioButton = new JRadioButton();
	JCheckBox m_automaticMonCheckBox = new JCheckBox();
	JCheckBox m_automaticTrapRegCheckBox = new JCheckBox();
	IntegerTextField m_numDevicesToFullyMonitor = new IntegerTextField(NUM_DEVICES_FIELD_LENGTH, false, MIN_VALUE, NUM_DEVICES_MAX_VALUE);
	IntegerTextField m_coreDevicePollRate = new IntegerTextField(POLL_RATE_FIELD_LENGTH, false, MIN_VALUE, Integer.MAX_VALUE);
	IntegerTextField m_nonCoreDevicePollRate = new IntegerTextField(POLL_RATE_FIELD_LENGTH, false, MIN_VALUE, Integer.MAX_VALUE);
	JTextArea m_intro = new JTextArea();
	JLabel m_monitoringMode = new JLabel();
	JLabel m_pollRate = new JLabel();
	JLabel m_fullyMonitor = new JLabel();
	JLabel m_mostImportantDevs = new JLabel();
	JLabel m_coreDevices = new JLabel();
	JLabel m_nonCoreDevices = new JLabel();
	JLabel m_seconds1 = new JLabel();
	JLabel m_seconds2 = new JLabel();
	/**
	 * Holds the options handler received from the server. It is null until handleServerEvent runs
	 * and stays null if fetching failed. updateInfo edits it in place and sends the same object
	 * back.
	 */
	OptionsMonitoringHandler m_oh;
	/**
	 * updateInfo sets this when sending throws, so that handleOK keeps the dialog open.
	 */
	private boolean m_setOptionsFailed;
	private static Logger s_logger = Logger.getLogger(OptionsMonitoring.class.getName());

	
	// ===============================================
	//
	// Public Methods
	//
	// ===============================================
	public OptionsMonitoring(BVCFrame frame, OptionsDlg parent)
	throws OptionsPanelNotSupportedException
	{
		super("com.calvavex.wsd.tns.client.dialogs.options.panels.OptionsMonitoring");
		m_frame = frame;
		m_parent = parent;
		m_self = this;
		// The session comes from the frame; updateInfo fetches it again the same way when sending
		// changes.
		ServerSession server = frame.getServer();
		
		// Send the options command to the server so that we can get the option
		// values.
		// 
		try
		{
			// The lock is held across getOptions and wait. handleServerEvent is synchronized, so a
			// reply delivered on another thread cannot call notifyAll until wait has released the
			// monitor, and the wake-up is not lost.
			synchronized(this)
			{
				OptionsInterface oi = (OptionsInterface)(server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand"));
				
				oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsMonitoringHandler", this);
				// An exception from the lookup or the request skips this wait and leaves m_oh
				// null.
				wait(); // Wait until we get the event from the server hopefully with the configured info.
			}
		}
		catch(Exception e)
		{
			// Failures are only logged here; the null m_oh then sends the constructor into the
			// disabled branch below.
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "OptionsMonitoring.init (Remote Exception): Unable to get properties from server.", e);
		}
		
		// Initialize the parameter that maintains the MinPollRate.
		m_pollRateMinValue = Integer.parseInt(getLocalString("IDS_MON_MinPollRate"));
		BaseApi_FeatureInventoryInterface inventory = BaseApi_FeatureInventoryFactory.getInventory();
		BaseApi_FeatureInterface scalabilityFeature = inventory.getFeature(0);
		
		// When this feature is off, or the options could not be fetched, the panel is disabled and
		// neither built nor initialised. The snapshot fields then keep their Java defaults.
		if (!scalabilityFeature.isEnabled() || m_oh == null)
			disablePanel(getLocalString("IDS_FEATURE"), false);
		else
		{
			// We have the options from the server, so let's initialize the
			// variables and then generate and init the panel.
			m_useAutoMon = m_oh.m_automaticMonitoringMode;
			m_autoRegTraps = m_oh.m_automaticTrapRegistration;
			m_numDevs = m_oh.m_numDevicesToFullyMonitor;
			m_coreDevRate = m_oh.m_coreDevicePollRate;
			m_nonCoreDevRate = m_oh.m_nonCoreDevicePollRate;
			m_monType = m_oh.m_monitoringMode;
			
			// generatePanel must run before initPanel. It creates the sub-panels, sets all texts
			// and attaches the check-box listener, so the state initPanel sets is applied through
			// that listener.
			generatePanel();
			initPanel();
		}
	}


	// ===============================================
	//
	// Protected and Private Methods
	//
	// ===============================================
	protected void generatePanel()
	{
		// Generate the main panel
		setLayout(new GridBagLayout());
		
		// The two sub-panels stack in column 0, filling the width and anchored to the top, with
		// 10-pixel insets on every side.
		GridBagConstraints cons = new GridBagConstraints();
		cons.gridx = 0; cons.gridy = 0;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.anchor = GridBagConstraints.NORTH;
		cons.weightx = 1.0;
		cons.insets = new Insets(10, 10, 10, 10);
		
		// Add the global settings panel
		m_globalSettingsPanel = getGlobalSettingsPanel();
		
		m_globalDefaultsPanel = getGlobalDefaultsPanel();
		
		add(m_globalSettingsPanel, cons);
		// Only the second row gets weighty 1.0, because add copies the constraints. Extra vertical
		// space therefore goes to the defaults panel, and the settings panel stays at the top.
		cons.gridy++;
		cons.weighty = 1.0;
		add(m_globalDefaultsPanel, cons);
	}

	
	protected void initPanel()
	{		
		// Checking the box here fires the listener attached in getGlobalSettingsPanel, which also
		// disables the mode buttons and the poll-rate rows. Leaving it unchecked fires no event,
		// since the box starts unchecked, so those controls keep the enabled state they were
		// created with.
		if(m_oh.m_automaticMonitoringMode)
		{
			m_automaticMonCheckBox.setSelected(true);
			m_fullyMonitor.setEnabled(true);
			m_mostImportantDevs.setEnabled(true);
			m_numDevicesToFullyMonitor.setEnabled(true);
		}
		else
		{
			m_automaticMonCheckBox.setSelected(false);
			m_fullyMonitor.setEnabled(false);
			m_mostImportantDevs.setEnabled(false);
			m_numDevicesToFullyMonitor.setEnabled(false);
		}
		
		if(m_oh.m_automaticTrapRegistration)
		{
			m_automaticTrapRegCheckBox.setSelected(true);
		}
		else
		{
			m_automaticTrapRegCheckBox.setSelected(false);
		}
		
		// initPanel reads m_oh directly; at this point it holds the same values as the snapshot
		// fields.
		m_numDevicesToFullyMonitor.setText(Integer.toString(m_oh.m_numDevicesToFullyMonitor));
		
		// If the server mode matches none of the three types, no radio button is selected, and
		// updateInfo then leaves m_oh.m_monitoringMode unchanged.
		if(m_oh.m_monitoringMode.equals(MonitoringType.FULL_MONITORING))
			m_fullMonRadioButton.setSelected(true);
		else if(m_oh.m_monitoringMode.equals(MonitoringType.RESPONSE_MONITORING))
			m_responseMonRadioButton.setSelected(true);
		else if(m_oh.m_monitoringMode.equals(MonitoringType.SNMP_TRAP_ONLY_MONITORING))
			m_snmapTrapOnlyMonRadioButton.setSelected(true);
		
		m_coreDevicePollRate.setText(Integer.toString(m_oh.m_coreDevicePollRate));
		m_nonCoreDevicePollRate.setText(Integer.toString(m_oh.m_nonCoreDevicePollRate));
	}
	
	protected JPanel getGlobalSettingsPanel()
	{
		JPanel globalSettingsPanel = new JPanel();
		globalSettingsPanel.setLayout(new GridBagLayout());
		
		globalSettingsPanel.setBorder(BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_MON_GlobalSettings")));
		
		//Automatic Monitoring Mode
		m_automaticMonCheckBox.setText(getLocalString("IDS_LABEL_MON_AutomaticMon"));
		m_automaticMonCheckBox.addItemListener(new CheckBoxActionListener());
		
		m_fullyMonitor.setText(getLocalString("IDS_LABEL_MON_FullyMonitor"));
		m_mostImportantDevs.setText(getLocalString("IDS_LABEL_MON_MostImportantDevs"));
			
		m_automaticTrapRegCheckBox.setText(getLocalString("IDS_LABEL_MON_TrapAutoRegister"));
	
		LayoutUtil.constrain(globalSettingsPanel, m_automaticMonCheckBox, 	0, 0, 3, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 1.0, 0, 5, 5, 0);
		LayoutUtil.constrain(globalSettingsPanel, m_fullyMonitor, 			0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 27, 5, 0);
		LayoutUtil.constrain(globalSettingsPanel, m_numDevicesToFullyMonitor, 1, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 5, 5, 0);
		LayoutUtil.constrain(globalSettingsPanel, m_mostImportantDevs, 		2, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 5, 5, 0);
		LayoutUtil.constrain(globalSettingsPanel, m_automaticTrapRegCheckBox, 0, 2, 3, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 1.0, 5, 5, 5, 0);
		
		return globalSettingsPanel;
	}
	
	protected JPanel getGlobalDefaultsPanel()
	{
		JPanel globalDefaultsPanel = new JPanel();
		globalDefaultsPanel.setLayout(new GridBagLayout());
	
		// A titled border wraps a 5-pixel empty border, which keeps the content away from the
		// title frame.
		globalDefaultsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_MON_GlobalDefaults")),
				BorderFactory.createEmptyBorder(5,5,5,5)));	
		
		// This replaces the text area created at field initialisation. It is made read-only,
		// transparent and word-wrapped and given a JLabel's default font, so it reads like a
		// wrapping label.
		m_intro = new JTextArea(getLocalString("IDS_LABEL_MON_Intro"));
		m_intro.setWrapStyleWord(true);
		m_intro.setLineWrap(true);
		m_intro.setOpaque(false);
		m_intro.setEditable(false);
		m_intro.setFont(new JLabel().getFont());

		m_monitoringMode.setText(getLocalString("IDS_LABEL_MON_MoitoringMode"));
		m_pollRate.setText(getLocalString("IDS_LABEL_MON_PollRate"));
		m_coreDevices.setText(getLocalString("IDS_LABEL_MON_CoreDevices"));
		m_nonCoreDevices.setText(getLocalString("IDS_LABEL_MON_NonCoreDevices"));
		m_seconds1.setText(getLocalString("IDS_LABEL_MON_Seconds"));
		m_seconds2.setText(getLocalString("IDS_LABEL_MON_Seconds"));
		m_fullMonRadioButton.setText(getLocalString("IDS_LABEL_MON_FullMonitoring"));
		m_responseMonRadioButton.setText(getLocalString("IDS_LABEL_MON_ResponseMonitoring"));
		m_snmapTrapOnlyMonRadioButton.setText(getLocalString("IDS_LABEL_MON_SnmpTrapOnly"));
	
		// Grouping the radio buttons means selecting one deselects the others. Until initPanel
		// selects one, none is selected.
		m_monModeButtonGroup.add(m_fullMonRadioButton);
		m_monModeButtonGroup.add(m_responseMonRadioButton);
		m_monModeButtonGroup.add(m_snmapTrapOnlyMonRadioButton);

		LayoutUtil.constrain(globalDefaultsPanel, m_intro, 					0, 0, 3, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 0, 5, 10, 0);
		LayoutUtil.constrain(globalDefaultsPanel, m_monitoringMode, 		0, 1, 3, 1, GridBagConstraints.NONE, 	  GridBagConstraints.NORTHWEST, 1.0, 0.0, 0, 5, 10, 0);
		LayoutUtil.constrain(globalDefaultsPanel, m_fullMonRadioButton, 	0, 2, 3, 1, GridBagConstraints.NONE, 	  GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 25, 5, 0);
		LayoutUtil.constrain(globalDefaultsPanel, m_responseMonRadioButton, 0, 3, 3, 1, GridBagConstraints.NONE, 	  GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 25, 5, 0);
		LayoutUtil.constrain(globalDefaultsPanel, m_snmapTrapOnlyMonRadioButton, 0, 4, 3, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 25, 10, 0);
		LayoutUtil.constrain(globalDefaultsPanel, m_pollRate, 				0, 5, 3, 1, GridBagConstraints.NONE, 	  GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 5, 10, 0);
		LayoutUtil.constrain(globalDefaultsPanel, m_coreDevices, 			0, 6, 1, 1, GridBagConstraints.NONE, 	  GridBagConstraints.WEST, 0.0, 0.0, 0, 25, 5, 0);
		LayoutUtil.constrain(globalDefaultsPanel, m_coreDevicePollRate, 	1, 6, 1, 1, GridBagConstraints.NONE,	  GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 5, 5, 0);
		LayoutUtil.constrain(globalDefaultsPanel, m_seconds1, 				2, 6, 1, 1, GridBagConstraints.NONE,	  GridBagConstraints.WEST, 0.0, 0.0, 0, 5, 0, 0);
		LayoutUtil.constrain(globalDefaultsPanel, m_nonCoreDevices, 		0, 7, 1, 1, GridBagConstraints.NONE,	  GridBagConstraints.WEST, 0.0, 0.0, 0, 25, 5, 0);
		LayoutUtil.constrain(globalDefaultsPanel, m_nonCoreDevicePollRate, 	1, 7, 1, 1, GridBagConstraints.NONE,	  GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 5, 5, 0);
		LayoutUtil.constrain(globalDefaultsPanel, m_seconds2, 				2, 7, 1, 1, GridBagConstraints.NONE,	  GridBagConstraints.WEST, 0.0, 0.0, 0, 5, 5, 0);
		
		return globalDefaultsPanel;
	}

	
	/**
	 * Updates the options handler with what's in the UI and sends any
	 * changes to the server.
	 */
	private void updateInfo()
	{
		//First update the options handler.
		
		if(m_automaticMonCheckBox.isSelected())
			m_oh.m_automaticMonitoringMode = true;
		else
			m_oh.m_automaticMonitoringMode = false;
		
		if(m_automaticTrapRegCheckBox.isSelected())
			m_oh.m_automaticTrapRegistration = true;
		else
			m_oh.m_automaticTrapRegistration = false;
		
		// parseInt relies on validateSettings having run first. Empty text in an enabled field is
		// rejected there, and a disabled empty field gets its snapshot value, so the text here is
		// not empty.
		m_oh.m_numDevicesToFullyMonitor = Integer.parseInt(m_numDevicesToFullyMonitor.getText());
		
		// If no button is selected, the mode stays as it was received from the server.
		if(m_fullMonRadioButton.isSelected())
			m_oh.m_monitoringMode = MonitoringType.FULL_MONITORING;
		else if(m_responseMonRadioButton.isSelected())
			m_oh.m_monitoringMode = MonitoringType.RESPONSE_MONITORING;
		else if(m_snmapTrapOnlyMonRadioButton.isSelected())
			m_oh.m_monitoringMode = MonitoringType.SNMP_TRAP_ONLY_MONITORING;

		m_oh.m_coreDevicePollRate = Integer.parseInt(m_coreDevicePollRate.getText());
		m_oh.m_nonCoreDevicePollRate = Integer.parseInt(m_nonCoreDevicePollRate.getText());
		
		// Check whether any of the properties were changed.
		boolean changed = false;
		// The flag is reset on every call, so a failure from an earlier OK cannot block a later
		// successful one.
		m_setOptionsFailed = false;
		
		// Example: with a snapshot core rate of 300 and the field changed to 600, changed becomes
		// true. If every control is set back to its loaded value, nothing is sent and handleOK
		// still closes the dialog.
		if((m_oh.m_automaticMonitoringMode != m_useAutoMon)
		|| (m_oh.m_automaticTrapRegistration != m_autoRegTraps)
		|| (m_oh.m_coreDevicePollRate != m_coreDevRate)
		|| !(m_oh.m_monitoringMode.equals(m_monType))
		|| (m_oh.m_nonCoreDevicePollRate != m_nonCoreDevRate)
		|| (m_oh.m_numDevicesToFullyMonitor != m_numDevs))
		{
			changed = true;
		}
		
		// Any changes were made, so let's send them back.
		if (changed)
		{
			ServerSession server = m_frame.getServer();
			try
			{
				
				OptionsInterface oi = (OptionsInterface)(server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand"));
				// This panel is passed again as the event handler; any event later delivered to
				// handleServerEvent replaces m_oh.
				oi.setOptions(m_oh, this);
			}
			catch(Exception e)
			{
				if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, "OptionsGeneral.init (Remote Exception): Unable to set monitoring options.", e);
				m_setOptionsFailed = true;
				// The exception text is shown after logging. Because m_setOptionsFailed is now
				// true, handleOK does not call doneOK.
				OptionPane.showMessageDialog(this, e.toString(), OptionPane.ERROR_MESSAGE);
			}
		} 
	}
	/**
	 * Makes sure the user input has valid values
	 */
	private boolean validateSettings()
	{
		// The checks run in order and stop at the first failure, so only one message appears and
		// focus lands on the first bad field.
		if(!validateNumDeviceToMonitor()) return false;
		if(!validateCoreDevicePollRate()) return false;
		if(!validateNonCoreDevicePollRate()) return false;
		
		// This warns only when trap registration was on at load time and is now unchecked. The
		// warning does not block saving; the method still returns true.
		if(!m_automaticTrapRegCheckBox.isSelected() && m_autoRegTraps)
		{
			Object[] params = new Object[1];
			
			// get the build-dependent name of the application.
			params[0] = SISystemInfo.getSystemInfo().getAppName(2);
			
			OptionPane.showMessageDialog(this,
				MessageFormat.format(getLocalString(
				"IDS_MSG_AutoTrapRegDisabled"), params), OptionPane.WARNING_MESSAGE);
		}
		
		return true;
	}
	
	private boolean validateNumDeviceToMonitor()
	{
		// Only emptiness is checked here. Empty text is an error only while the field is enabled;
		// a disabled empty field gets the loaded count back so that updateInfo can parse it.
		if(m_numDevicesToFullyMonitor.getText() == null || m_numDevicesToFullyMonitor.getText().length() == 0) 	
		{
			if (m_numDevicesToFullyMonitor.isEnabled())
			{
				OptionPane.showMessageDialog(this, getLocalString("IDS_MSG_MON_EnterValidNumDevs"));
				m_numDevicesToFullyMonitor.requestFocus();
				return false;
			}
			else
				m_numDevicesToFullyMonitor.setText(Integer.toString(m_numDevs));
		}
		
		return true;
	}
	
	private boolean validateCoreDevicePollRate()
	{
		// The same empty-field rules apply as for the count field, plus a lower bound of
		// m_pollRateMinValue that is checked only on non-empty text.
		if(m_coreDevicePollRate.getText() == null || m_coreDevicePollRate.getText().length() == 0) 	
		{
			if (m_coreDevicePollRate.isEnabled())
			{
				OptionPane.showMessageDialog(this, getLocalString("IDS_MSG_MON_EnterValidPollRate"));
				m_coreDevicePollRate.requestFocus();
				return false;
			}
			else
				m_coreDevicePollRate.setText(Integer.toString(m_coreDevRate));
		}
		else if(Integer.parseInt(m_coreDevicePollRate.getText()) < m_pollRateMinValue)
		{
			// Example: with a minimum of 60 and the field holding 30, an enabled field shows the
			// minimum-rate message with 60 filled in and returns false. A disabled field is
			// silently reset to the loaded core rate instead.
			if (m_coreDevicePollRate.isEnabled())
			{
				Object[] params = new Object[1];
				params[0] = Integer.toString(m_pollRateMinValue);
				OptionPane.showMessageDialog(this, MessageFormat.format(getLocalString("IDS_MSG_MON_MinPollRate"), params), OptionPane.ERROR_MESSAGE);
				m_coreDevicePollRate.requestFocus();
				return false;
			}
			else
				m_coreDevicePollRate.setText(Integer.toString(m_coreDevRate));
		}
		
		return true;
	}
	
	private boolean validateNonCoreDevicePollRate()
	{
		// This mirrors validateCoreDevicePollRate for the non-core field and restores
		// m_nonCoreDevRate when the field is disabled.
		if(m_nonCoreDevicePollRate.getText() == null || m_nonCoreDevicePollRate.getText().length() == 0) 	
		{
			if (m_nonCoreDevicePollRate.isEnabled())
			{
				OptionPane.showMessageDialog(this, getLocalString("IDS_MSG_MON_EnterValidPollRate"));
				m_nonCoreDevicePollRate.requestFocus();
				return false;
			}
			else
				m_nonCoreDevicePollRate.setText(Integer.toString(m_nonCoreDevRate));
		}
		else if(Integer.parseInt(m_nonCoreDevicePollRate.getText()) < m_pollRateMinValue)
		{
			if (m_nonCoreDevicePollRate.isEnabled())
			{
				Object[] params = new Object[1];
				params[0] = Integer.toString(m_pollRateMinValue);
				OptionPane.showMessageDialog(this, MessageFormat.format(getLocalString("IDS_MSG_MON_MinPollRate"), params), OptionPane.ERROR_MESSAGE);
				m_nonCoreDevicePollRate.requestFocus();
				return false;
			}
			else
				m_nonCoreDevicePollRate.setText(Integer.toString(m_nonCoreDevRate));
		}
		
		return true;
	}
	// ----------------------------------------------------------------------------
	//                  Usability Related 
	// ----------------------------------------------------------------------------
	
	protected class CheckBoxActionListener implements ItemListener
	{

		/**
		 * The listener runs on both selection and deselection, reads isSelected rather than the
		 * event's state change, and ignores events from any other item.
		 */
		public void itemStateChanged(ItemEvent e)
		{
			Object item = e.getItem();
			
			// Checking automatic monitoring enables the count row and disables the manual mode
			// buttons and both poll-rate rows; unchecking does the reverse.
			if(item.equals(m_automaticMonCheckBox))
			{
				if(m_automaticMonCheckBox.isSelected() == false)
				{
					//Disable Component
					m_fullyMonitor.setEnabled(false);
					m_mostImportantDevs.setEnabled(false);
					m_numDevicesToFullyMonitor.setEnabled(false);
					// The non-core field is set again further down in this branch, and the later
					// call decides, so here it ends enabled.
					m_nonCoreDevicePollRate.setEnabled(false);
				
					//Enable Component
					m_monitoringMode.setEnabled(true);
					m_fullMonRadioButton.setEnabled(true);
					m_responseMonRadioButton.setEnabled(true);
					m_snmapTrapOnlyMonRadioButton.setEnabled(true);
					m_pollRate.setEnabled(true);
					m_coreDevices.setEnabled(true);
					m_coreDevicePollRate.setEnabled(true);
					m_seconds1.setEnabled(true);
					m_nonCoreDevices.setEnabled(true);
					m_nonCoreDevicePollRate.setEnabled(true);
					m_seconds2.setEnabled(true);
					
				}	
				else
				{
					//Enable Component
					m_fullyMonitor.setEnabled(true);
					m_mostImportantDevs.setEnabled(true);
					m_numDevicesToFullyMonitor.setEnabled(true);
					// This is overridden by the later setEnabled(false) in the same branch, so the
					// non-core field ends disabled while automatic monitoring is on.
					m_nonCoreDevicePollRate.setEnabled(true);
				
					//Disable Component
					m_monitoringMode.setEnabled(false);
					m_fullMonRadioButton.setEnabled(false);
					m_responseMonRadioButton.setEnabled(false);
					m_snmapTrapOnlyMonRadioButton.setEnabled(false);
					m_pollRate.setEnabled(false);
					m_coreDevices.setEnabled(false);
					m_coreDevicePollRate.setEnabled(false);
					m_seconds1.setEnabled(false);
					m_nonCoreDevices.setEnabled(false);
					m_nonCoreDevicePollRate.setEnabled(false);
					m_seconds2.setEnabled(false);
				}
			}
		}
	}
	
	/**
	 * The server's reply is cast to OptionsEvent and its handler to OptionsMonitoringHandler, so
	 * any other type throws ClassCastException. The method is synchronized because notifyAll needs
	 * the monitor, and notifyAll wakes the constructor's wait.
	 */
	public synchronized void handleServerEvent(ServerEvent e)
	{
		OptionsEvent oe = (OptionsEvent)(e);
		m_oh = (OptionsMonitoringHandler)(oe.m_oh);
		notifyAll();
	}
	/**
	 * doneOK is reached only when validation passes and, if anything was sent, sending did not
	 * throw. Otherwise the dialog stays open so the user can correct the input.
	 */
	public void handleOK(BTDialog dlg)
	{
		// Options that could not be fetched leave the panel disabled with nothing to save.
		if (m_oh == null)
		{
			((OptionsDlg)(dlg)).doneOK();
			return;
		}
		// Validation must come first: it blocks bad input and fills disabled empty fields, which
		// updateInfo parses without further checks.
		if (validateSettings())
		{
			updateInfo();
			if (!m_setOptionsFailed)
				((OptionsDlg)(dlg)).doneOK();
		}
	}
	/**
	 * Cancelling neither validates nor sends anything, and m_oh keeps the values received from the
	 * server, because only updateInfo writes into it.
	 */
	public void handleCancel(BTDialog dlg)
	{
		((OptionsDlg)(dlg)).doneCancel();
	}

	/**
	 * The help topic identifier comes from the localised string IDS_HLP_TOPIC.
	 */
	public String getHelpID()
	{
		return getLocalString("IDS_HLP_TOPIC");

	}
}
