package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomDataForSubnets;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMultinetEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesEvent;
import com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValueForSubnets;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringType;
import com.calvavex.wsd.tns.shelf.gui.checkbox.TristateCheckBox;
import com.calvavex.wsd.tns.shelf.gui.checkbox.TristateCheckBoxModel;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.IntegerTextField;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.apache.log4j.Level;

/**
 * <code>SubnetMonitoringCustomOptionsPanel</code> is the monitoring tab for
 * subnets. When the selected subnets do not all agree on using defaults, the
 * 'use defaults' check box is tristated and the radio buttons and polling rate
 * fields are disabled (grayed out).
 * 
 */
public class SubnetMonitoringCustomOptionsPanel extends MonitoringCustomOptionsPanel {

	// Label to associate with the polling rate text field for core devices.
	protected JLabel m_coreDevicesLabel;

	// Polling rate field for core devices.
	protected IntegerTextField m_coreDevicePollRate;

	// The number of seconds label for core devices.
	protected JLabel m_seconds1;

	// Label to associate with the polling rate text field for non-core devices.
	protected JLabel m_nonCoreDevicesLabel;

	// Polling rate field for non-core devices.
	protected IntegerTextField m_nonCoreDevicePollRate;

	// The number of seconds label for non-core devices.
	protected JLabel m_seconds2;

	// Introduction above options frame.
	protected JTextArea m_intro;

	// Label to describe polling rate input.
	protected JLabel m_pollRate;

	// Boolean flag indicating the selection has no conflicting information.
	private boolean m_noConflict;

	// Initial Monitoring type controller for singular selection dialog.
	private MonitoringType m_inititalMonitoringType;

	// Initial core device poll rate for singular selection subnet dialog.
	private int m_coreDeviceInitialValue;

	// Initial non-core device poll rate for singular selection subnet dialog.
	private int m_nonCoreDeviceInitialValue;

	// Multinet object returned after event resulting from DB call.
	private DRMultinetInfo m_multinetInfo = null;

	// Data structure used to hold one monitoring value.
	private InheritedMonitoringValueForSubnets m_monitoringValue;

	// Data structure used to hold information for each unique subnet.
	private InheritedMonitoringValueForSubnets[] m_monitoringValueArray;

	// Data structure used to restore monitoringValueArray on error dialog.
	private InheritedMonitoringValueForSubnets[] m_restoreArray;

	// Data structure for polling rate textfields used to update controlData.
	private IntegerTextField[] m_pollRateFieldArray;

	// Boolean array indicating which polling rate fields are set at start up.
	private boolean[] m_fieldSetAtStartUp = { false, false };

	// All subnets for multiple selection.
	private Vector m_allSubnets = new Vector();

	/**
	 * Constructs a <code>SubnetMonitoringCustomOptionsPanel</code>.
	 * 
	 * @param parent
	 *            the properties dialog that is parent for this panel.
	 * @param cpi
	 *            the custom properties interface from the parent properties
	 *            dialog.
	 */
	public SubnetMonitoringCustomOptionsPanel(PropertiesDialog parent, CustomPropertiesInterface cpi) {
		super(parent, cpi);

		// Set up gui components.
		m_intro = new JTextArea(getLocalString("IDS_LABEL_MON_SubnetIntro"));
		m_intro.setWrapStyleWord(true);
		m_intro.setLineWrap(true);
		m_intro.setOpaque(false);
		m_intro.setEditable(false);
		// The JLabel font and transparent background make the read-only text area look like a
		// wrapped label.
		m_intro.setFont((new JLabel()).getFont());

		String toolsDefaults = getLocalString("IDS_LABEL_MON_CustomCommon_Default_TopLevel");
		Object[] params = new Object[1];
		params[0] = toolsDefaults;
		// The top-level defaults name fills the {0} placeholder of the check box label.
		String label = MessageFormat.format(getLocalString("IDS_LABEL_MON_CustomCommon_UseDefaults"), params);
		m_useDefaults = new TristateCheckBox(label);

		m_useDefaults.addItemListener(new CheckBoxActionListener());
		m_pollRate = new JLabel(getLocalString("IDS_LABEL_MON_CustomSubnet_PollRate"));
		m_coreDevicesLabel = new JLabel(getLocalString("IDS_LABEL_MON_CustomSubnet_CoreDev"));
		m_seconds1 = new JLabel(getLocalString("IDS_LABEL_MON_CustomCommon_Seconds"));
		m_nonCoreDevicesLabel = new JLabel(getLocalString("IDS_LABEL_MON_CustomSubnet_NonCore"));
		m_seconds2 = new JLabel(getLocalString("IDS_LABEL_MON_CustomCommon_Seconds"));
		// Both fields take at most INT_FIELD_NUM_CHARS characters and are bounded by
		// MIN_INT_FIELD_VALUE and MAX_POLL_RATE.
		m_coreDevicePollRate = new IntegerTextField(INT_FIELD_NUM_CHARS, false, MIN_INT_FIELD_VALUE, MAX_POLL_RATE);
		m_nonCoreDevicePollRate = new IntegerTextField(INT_FIELD_NUM_CHARS, false, MIN_INT_FIELD_VALUE, MAX_POLL_RATE);

		// Fill field data structure.
		m_pollRateFieldArray = new IntegerTextField[] { m_coreDevicePollRate, m_nonCoreDevicePollRate };

		// Construct gui frame.
		constructGui();
	}

	/**
	 * Disable any choices dependent on the state of <code>object</code> in the
	 * custom panel.
	 * 
	 * @param object
	 *            the indicating object that is checked for enabling/disabling
	 *            dependencies in the derived class.
	 */
	protected void adjustControlsOnCustomPanel(Object object) {
		// When the box is cleared, custom values are edited. When it is selected, defaults apply
		// and every custom control is greyed out.
		if (object.equals(m_useDefaults)) {
			if (m_useDefaults.isSelected() == false) {
				m_useDefaults.ignoreThirdState();
				m_monitoringMode.setEnabled(true);
				m_fullMonitoring.setEnabled(true);
				m_responseMonitoring.setEnabled(true);
				m_snmpTrapMonitoring.setEnabled(true);
				m_pollRate.setEnabled(true);
				m_coreDevicesLabel.setEnabled(true);
				m_coreDevicePollRate.setEnabled(true);
				m_seconds1.setEnabled(true);
				m_nonCoreDevicesLabel.setEnabled(true);
				m_nonCoreDevicePollRate.setEnabled(true);
				m_seconds2.setEnabled(true);
			} else {
				m_useDefaults.ignoreThirdState();
				m_monitoringMode.setEnabled(false);
				m_fullMonitoring.setEnabled(false);
				m_responseMonitoring.setEnabled(false);
				m_snmpTrapMonitoring.setEnabled(false);
				m_pollRate.setEnabled(false);
				m_coreDevicesLabel.setEnabled(false);
				m_coreDevicePollRate.setEnabled(false);
				m_seconds1.setEnabled(false);
				m_nonCoreDevicesLabel.setEnabled(false);
				m_nonCoreDevicePollRate.setEnabled(false);
				m_seconds2.setEnabled(false);
			}
		}
	}

	/**
	 * Returns monitoring options frame contained in the center of this panel.
	 * 
	 * @return the monitoring options frame.
	 */
	protected JPanel getMonitoringOptionsFrame() {
		JPanel centerPanel = new JPanel(new GridBagLayout());
		centerPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createTitledBorder(getLocalString("IDS_LABEL_MON_MonitoringOptionsFrame_Subnet")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));

		// Add options components to frame.
		LayoutUtil.constrain(centerPanel, m_intro, 0, 0, 3, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0F, 0.0F, 5, 5, 15, 10);
		// The layout has rows 0 to 8 and three columns. Each poll rate row places a label in
		// column 0, the field in column 1, and "seconds" in column 2.
		LayoutUtil.constrain(centerPanel, m_useDefaults, 0, 1, 3, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0F, 0.0F, 5, 5, 15, 10);
		LayoutUtil.constrain(centerPanel, m_monitoringMode, 0, 2, 3, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0F, 0.0F, 0, 25, 10, 5);
		LayoutUtil.constrain(centerPanel, m_fullMonitoring, 0, 3, 3, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0F, 0.0F, 0, 25, 0, 10);
		LayoutUtil.constrain(centerPanel, m_responseMonitoring, 0, 4, 3, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 0.0F, 0.0F, 5, 25, 0, 10);
		LayoutUtil.constrain(centerPanel, m_snmpTrapMonitoring, 0, 5, 3, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0F, 0.0F, 5, 25, 20, 10);
		LayoutUtil.constrain(centerPanel, m_pollRate, 0, 6, 3, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 0.0F, 0.0F, 0, 25, 10, 10);
		LayoutUtil.constrain(centerPanel, m_coreDevicesLabel, 0, 7, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0F, 0.0F, 0, 25, 5, 0);
		LayoutUtil.constrain(centerPanel, m_coreDevicePollRate, 1, 7, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST, 0.0F, 0.0F, 0, 5, 5, 0);
		LayoutUtil.constrain(centerPanel, m_seconds1, 2, 7, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 0.0F, 0.0F, 0, 5, 5, 0);
		LayoutUtil.constrain(centerPanel, m_nonCoreDevicesLabel, 0, 8, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0F, 0.0F, 0, 25,
				10, 0);
		LayoutUtil.constrain(centerPanel, m_nonCoreDevicePollRate, 1, 8, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST, 0.0F, 0.0F, 0, 5,
				10, 0);
		LayoutUtil.constrain(centerPanel, m_seconds2, 2, 8, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 0.0F, 0.0F, 0, 5, 10, 0);

		return centerPanel;
	}

	/**
	 * Updates data saved in the panel. Also updates the GUI, as needed.
	 * 
	 * @param items
	 *            the objects for which monitoring data is being shown.
	 */
	public void updatePanelWithData(DRItemInfo[] items) {
		ServerSession server = m_parentDialog.getServer();
		DatabaseInterface dbi = (DatabaseInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
		// Without the database command object the panel keeps its previous data.
		if (dbi != null) {
			m_allSubnets = getAllSubnets(items, dbi);
			if (m_allSubnets.isEmpty()) {
				m_monitoringValueArray = new InheritedMonitoringValueForSubnets[0];
				m_restoreArray = new InheritedMonitoringValueForSubnets[0];
				return;
			}
			// Filling m_allSubnets must come first, because isConflictingInformation sizes and
			// fills the value arrays from it.
			if (isConflictingInformation()) {
				// m_noConflict decides in updateCustomInfo whether an empty poll rate field is
				// still written.
				m_noConflict = false;
				updatePanelConflictingInformation();
			} else {
				m_noConflict = true;
				updatePanelNoConflictingInformation();
			}
		}
	}

	/**
	 * Compile all subnet dri information in a single vector for use after
	 * updateing panel with new information; returned after extracting
	 * information from a multinet that is selected.
	 * 
	 * @param items
	 *            array of all multinets that are selected.
	 * @param dbi
	 *            database interface from the server.
	 * @return the vector, possibly empty, of allSubnets from all multinets.
	 */
	private Vector getAllSubnets(DRItemInfo[] items, DatabaseInterface dbi) {
		Vector allSubnets = new Vector();
		for (int i = 0; i < items.length; i++) {
			// Every item is cast to DRSubmapInfo, so all items passed in must be of that type.
			// Items without a multinet add no subnets.
			if (((DRSubmapInfo) items[i]).getMultinet() != null) {
				// The request is issued while holding this object's monitor. A reply delivered on
				// another thread cannot reach notifyAll in handleServerEvent before wait()
				// releases the monitor, because the handler needs the same monitor.
				synchronized (this) {
					try {
						dbi.getMultinet(((DRSubmapInfo) items[i]).getMultinet(), this);
						wait();
					} catch (ServerException e) {
						if (MonitoringPanel.s_logger.isEnabledFor(Level.ERROR)) {
							MonitoringPanel.s_logger.log(Level.ERROR, "Unable to get multinet info", e);
						}
					} catch (InterruptedException e) {
						if (MonitoringPanel.s_logger.isEnabledFor(Level.ERROR)) {
							MonitoringPanel.s_logger.log(Level.ERROR, "Interrupted", e);
						}
					}
				}
				if (m_multinetInfo != null) {
				}
				// The multinet info stays null if the request failed.
				Vector subnets = m_multinetInfo != null ? m_multinetInfo.getSubnets() : null;
				for (int subCount = 0; subnets != null && subCount < subnets.size(); subCount++) {
					allSubnets.addElement(subnets.elementAt(subCount));
				}
				// m_multinetInfo is now refreshed for each multinet to get
				// individual subnets.
				m_multinetInfo = null;
			}
		}
		return allSubnets;
	}

	/**
	 * Update panel with information from multiple selection that has no
	 * conflicting information between multinets and subnets (i.e. they are all
	 * using default, and monitoring types and pollRate are the same between all
	 * multinets/subnets.
	 */
	private void updatePanelNoConflictingInformation() {
		// Set the data as we normally do.
		InheritedMonitoringValueForSubnets subnetMonValues = m_monitoringValueArray[0];
		m_useDefaults.ignoreThirdState(true);

		if (subnetMonValues.isUsingDefaults()) {
			m_useDefaults.setSelected(true);
			disableNonDefaultControls();
		} else {
			m_useDefaults.setSelected(false);
			enableNonDefaultsControls();
		}
		m_inititalMonitoringType = subnetMonValues.getMonitoringType();
		setNonDefaultRadio(m_inititalMonitoringType);
		setPollRateFields(subnetMonValues);
	}

	/**
	 * Disable controls that are dependent on 'use default' not being selected.
	 */
	private void disableNonDefaultControls() {
		m_monitoringMode.setEnabled(false);
		m_fullMonitoring.setEnabled(false);
		m_responseMonitoring.setEnabled(false);
		m_snmpTrapMonitoring.setEnabled(false);
		m_pollRate.setEnabled(false);
		m_coreDevicePollRate.setEnabled(false);
		m_coreDevicesLabel.setEnabled(false);
		m_seconds1.setEnabled(false);
		m_nonCoreDevicePollRate.setEnabled(false);
		m_nonCoreDevicesLabel.setEnabled(false);
		m_seconds2.setEnabled(false);
	}

	/**
	 * Enable controls that are dependent on 'use default' not being selected.
	 */
	private void enableNonDefaultsControls() {
		m_monitoringMode.setEnabled(true);
		m_fullMonitoring.setEnabled(true);
		m_responseMonitoring.setEnabled(true);
		m_snmpTrapMonitoring.setEnabled(true);
		m_pollRate.setEnabled(true);
		m_coreDevicePollRate.setEnabled(true);
		m_coreDevicesLabel.setEnabled(true);
		m_seconds1.setEnabled(true);
		m_nonCoreDevicePollRate.setEnabled(true);
		m_nonCoreDevicesLabel.setEnabled(true);
		m_seconds2.setEnabled(true);
	}

	/**
	 * Set the polling rate fields at start up.
	 * 
	 * @param subnetMonValues
	 *            the monitoring values for the subnet.
	 */
	private void setPollRateFields(InheritedMonitoringValueForSubnets subnetMonValues) {
		// Both fields are set at start up.
		m_fieldSetAtStartUp = new boolean[] { true, true };

		// -1 means the subnet inherits, so the top-level rate is displayed and kept as the initial
		// value.
		if (subnetMonValues.getCoreDevicesPollRate() == -1) {
			m_coreDeviceInitialValue = m_topLevelMonitoringValues.getCoreDevicesPollRate();
		} else {
			m_coreDeviceInitialValue = subnetMonValues.getCoreDevicesPollRate();
		}
		m_coreDevicePollRate.setText(Integer.toString(m_coreDeviceInitialValue));

		if (subnetMonValues.getNonCoreDevicesPollRate() == -1) {
			m_nonCoreDeviceInitialValue = m_topLevelMonitoringValues.getNonCoreDevicesPollRate();
		} else {
			m_nonCoreDeviceInitialValue = subnetMonValues.getNonCoreDevicesPollRate();
		}
		m_nonCoreDevicePollRate.setText(Integer.toString(m_nonCoreDeviceInitialValue));
	}

	/**
	 * Sets conflicting information flag to true if there are any conflicting
	 * devices resulting from server event with monitoring information.
	 * 
	 * @return true if either "use default" or the monitoring values for all the
	 *         devices are not the same; false otherwise.
	 */
	private boolean isConflictingInformation() {
		// Use boolean value to make sure we get through whole list of devices
		// for error checking, while setting final boolean result correctly.
		boolean isConflicting = false;

		m_monitoringValueArray = new InheritedMonitoringValueForSubnets[m_allSubnets.size()];
		m_restoreArray = new InheritedMonitoringValueForSubnets[m_allSubnets.size()];

		try {
			// Subnet 0 is fetched first because its value is the baseline that every other subnet
			// is compared against.
			synchronized (this) {
				InheritableValuesInterface valuesInterface = (InheritableValuesInterface) m_parentDialog.getServer().getServerCmdObj(
						"com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand");
				valuesInterface.getSubnetMonitoringType((DRSubnetID) ((DRSubnetInfo) m_allSubnets.elementAt(0)).getId(), this);
				wait();
			}
		} catch (Exception serverException) {
			if (MonitoringPanel.s_logger.isEnabledFor(Level.ERROR)) {
				MonitoringPanel.s_logger.log(Level.ERROR, "SubnetMonitoringCustomOptionsPanel:isConflictingInformation", serverException);
			}
		}

		// Use a new InheritedMonitoringValueForSubnets() as a last resort.
		InheritedMonitoringValueForSubnets initialMonType = new InheritedMonitoringValueForSubnets();
		// If no InheritedMonitoringValueForSubnets arrived, the default-constructed value stands
		// in for this subnet.
		if (m_monitoringValue != null) {
			initialMonType = new InheritedMonitoringValueForSubnets(m_monitoringValue.isUsingDefaults(), m_monitoringValue.getMonitoringType(),
					m_monitoringValue.getCoreDevicesPollRate(), m_monitoringValue.getNonCoreDevicesPollRate(),
					m_monitoringValue.monitorNewDevicesAfterDiscovery());
			// Once we copy it, we free the monitoringValue variable.
			m_monitoringValue = null;
		}
		m_monitoringValueArray[0] = initialMonType;
		// The restore entry is a separately constructed object, so later edits to
		// m_monitoringValueArray in updateCustomInfo leave the original values intact.
		m_restoreArray[0] = new InheritedMonitoringValueForSubnets(initialMonType.isUsingDefaults(), initialMonType.getMonitoringType(), initialMonType
				.getCoreDevicesPollRate(), initialMonType.getNonCoreDevicesPollRate(), initialMonType.monitorNewDevicesAfterDiscovery());

		// The loop never stops at the first conflict, because every slot of both arrays must be
		// filled for later use.
		for (int i = 1; i < m_allSubnets.size(); i++) {
			try {
				synchronized (this) {
					InheritableValuesInterface valuesInterface = (InheritableValuesInterface) m_parentDialog.getServer().getServerCmdObj(
							"com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand");
					valuesInterface.getSubnetMonitoringType((DRSubnetID) ((DRSubnetInfo) m_allSubnets.elementAt(i)).getId(), this);
					wait();
				}
			} catch (Exception serverException) {
				if (MonitoringPanel.s_logger.isEnabledFor(Level.ERROR)) {
					MonitoringPanel.s_logger.log(Level.ERROR, "SubnetMonitoringCustomOptionsPanel:isConflictingInformation", serverException);
				}
			}

			InheritedMonitoringValueForSubnets currentMonType = new InheritedMonitoringValueForSubnets();
			if (m_monitoringValue != null) {
				currentMonType = new InheritedMonitoringValueForSubnets(m_monitoringValue.isUsingDefaults(), m_monitoringValue.getMonitoringType(),
						m_monitoringValue.getCoreDevicesPollRate(), m_monitoringValue.getNonCoreDevicesPollRate(), m_monitoringValue
								.monitorNewDevicesAfterDiscovery());
				// Once we copy it, we free the monitoringValue variable.
				m_monitoringValue = null;
			}
			m_monitoringValueArray[i] = currentMonType;
			m_restoreArray[i] = new InheritedMonitoringValueForSubnets(currentMonType.isUsingDefaults(), currentMonType.getMonitoringType(),
					currentMonType.getCoreDevicesPollRate(), currentMonType.getNonCoreDevicesPollRate(), currentMonType
							.monitorNewDevicesAfterDiscovery());

			if (currentMonType.getMonitoringType().equals(initialMonType.getMonitoringType()) == false) {
				isConflicting = true;
			}
			if (currentMonType.isUsingDefaults() != initialMonType.isUsingDefaults()) {
				isConflicting = true;
			}
			if (!corePollRatesEqual(currentMonType, initialMonType)) {
				isConflicting = true;
			}
			if (!nonCorePollRatesEqual(currentMonType, initialMonType)) {
				isConflicting = true;
			}
		}

		// We have loaded monitoringValueArray and the restoreArray.
		return isConflicting;
	}

	/**
	 * Check poll rates caused by two subnet selections being equal versus both
	 * being inheritted from the top level monitoring values not caught by simple
	 * equals.
	 * 
	 * @param currentMonType
	 *            the subnet type for the multiple selection.
	 * @param initialMonType
	 *            the subnet type for current subnet being checked versus
	 *            initialMonType.
	 * @return true if non-core poll rates are equal (or inheriting from same
	 *         value); false otherwise
	 */
	private boolean nonCorePollRatesEqual(InheritedMonitoringValueForSubnets currentMonType, InheritedMonitoringValueForSubnets initialMonType) {
		// -1 means inherit the top-level rate, so a plain mismatch may still be equal. With a
		// top-level rate of 300: current -1 and initial 300 is equal; current 300 and initial -1
		// is equal; current 200 and initial 300 is not. Two -1 values pass the first test.
		if (currentMonType.getNonCoreDevicesPollRate() != initialMonType.getNonCoreDevicesPollRate()) {
			if (currentMonType.getNonCoreDevicesPollRate() == -1) {
				// Then does the top level polling rate for non core devices
				// match initial?
				if (m_topLevelMonitoringValues.getNonCoreDevicesPollRate() != initialMonType.getNonCoreDevicesPollRate()) {
					return false;
				}
			} else {
				if (initialMonType.getNonCoreDevicesPollRate() != -1) {
					return false;
				}
				if (m_topLevelMonitoringValues.getNonCoreDevicesPollRate() != currentMonType.getNonCoreDevicesPollRate()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Check poll rates equality caused by two subnet selections being equal
	 * versus both being inheritted from the top level monitoring values not
	 * caught by simple equals.
	 * 
	 * @param currentMonType
	 *            the subnet type for the multiple selection.
	 * @param initialMonType
	 *            the subnet type for current subnet being checked versus
	 *            initialMonType.
	 * @return true if core poll rates are equal (or inheriting from same
	 *         value); false otherwise
	 */
	private boolean corePollRatesEqual(InheritedMonitoringValueForSubnets currentMonType, InheritedMonitoringValueForSubnets initialMonType) {
		// -1 means inherit the top-level rate. For example, with a top-level rate of 60, current
		// -1 against initial 60 counts as equal, while current 45 against initial 60 does not.
		if (currentMonType.getCoreDevicesPollRate() != initialMonType.getCoreDevicesPollRate()) {
			if (currentMonType.getCoreDevicesPollRate() == -1) {
				// Then does the top level polling rate for core devices
				// match initial?
				if (m_topLevelMonitoringValues.getCoreDevicesPollRate() != initialMonType.getCoreDevicesPollRate()) {
					return false;
				}
			} else {
				// When current is explicit and differs, the values match only if initial inherits
				// and the top-level rate equals current.
				if (initialMonType.getCoreDevicesPollRate() != -1) {
					return false;
				}
				if (m_topLevelMonitoringValues.getCoreDevicesPollRate() != currentMonType.getCoreDevicesPollRate()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Update panel when there is conflicting information from multiple selected
	 * subnets.
	 */
	private void updatePanelConflictingInformation() {
		boolean allUsingCustom = true;
		boolean allUsingDefaults = true;
		boolean allCustomSettingsMatch = true;

		int numDevicesUsingDefaults = countSubnetsUsingDefaults();
		// A count equal to the subnet total means all subnets use defaults; zero means none do;
		// anything else is a mix.
		if (numDevicesUsingDefaults == m_allSubnets.size()) {
			allUsingDefaults = true;
			allUsingCustom = false;
		} else if (numDevicesUsingDefaults == 0) {
			allUsingCustom = true;
			allUsingDefaults = false;
		} else {
			allUsingCustom = false;
			allUsingDefaults = false;
		}

		boolean allRadioSelectionsMatch = true;
		boolean allCorePollRatesMatch = true;
		boolean allNonCorePollRatesMatch = true;

		boolean setFullMonitoring = false;
		boolean setResponseMonitoring = false;
		boolean setTrapMonitoring = false;
		InheritedMonitoringValueForSubnets monType = m_monitoringValueArray[0];

		// Every subnet is compared with subnet 0 only. Because equality here is not strict,
		// matching subnet 0 is what "all match" means.
		for (int i = 1; i < m_allSubnets.size(); i++) {
			InheritedMonitoringValueForSubnets currentDeviceMonType = m_monitoringValueArray[i];
			if (currentDeviceMonType.getMonitoringType().equals(monType.getMonitoringType()) == false) {
				allCustomSettingsMatch = false;
				allRadioSelectionsMatch = false;
				// The flags collect every monitoring type seen in a mismatching pair, so each one
				// can be marked on the radio buttons.
				if (currentDeviceMonType.getMonitoringType().equals(MonitoringType.FULL_MONITORING)
						|| monType.getMonitoringType().equals(MonitoringType.FULL_MONITORING)) {
					setFullMonitoring = true;
				}
				if (currentDeviceMonType.getMonitoringType().equals(MonitoringType.RESPONSE_MONITORING)
						|| monType.getMonitoringType().equals(MonitoringType.RESPONSE_MONITORING)) {
					setResponseMonitoring = true;
				}
				if (currentDeviceMonType.getMonitoringType().equals(MonitoringType.SNMP_TRAP_ONLY_MONITORING)
						|| monType.getMonitoringType().equals(MonitoringType.SNMP_TRAP_ONLY_MONITORING)) {
					setTrapMonitoring = true;
				}
			}

			if (!corePollRatesEqual(currentDeviceMonType, monType)) {
				allCustomSettingsMatch = false;
				allCorePollRatesMatch = false;
			}
			if (!nonCorePollRatesEqual(currentDeviceMonType, monType)) {
				allCustomSettingsMatch = false;
				allNonCorePollRatesMatch = false;
			}
		}

		// Now that we are done compiling, set the gui.
		if (allUsingCustom) {
			m_useDefaults.ignoreThirdState(true);
			m_useDefaults.setSelected(TristateCheckBoxModel.State.DESELECTED);
			setCustomControlsWhereConflictingInfo(allRadioSelectionsMatch, allCorePollRatesMatch, allNonCorePollRatesMatch, monType, setFullMonitoring,
					setResponseMonitoring, setTrapMonitoring);
			enableNonDefaultsControls();
		} else if (allUsingDefaults) {
			m_useDefaults.ignoreThirdState(true);
			m_useDefaults.setSelected(TristateCheckBoxModel.State.SELECTED);
			setCustomControlsWhereConflictingInfo(allRadioSelectionsMatch, allCorePollRatesMatch, allNonCorePollRatesMatch, monType, setFullMonitoring,
					setResponseMonitoring, setTrapMonitoring);
			disableNonDefaultControls();
		} else if (!allUsingCustom && !allUsingDefaults && !allCustomSettingsMatch) {
			// Neither using all custom nor all defaults and the custom settings
			// don't match, enter the tristate.
			m_useDefaults.ignoreThirdState(false);
			m_useDefaults.setSelected(TristateCheckBoxModel.State.TRISTATE);
			setCustomControlsWhereConflictingInfo(allRadioSelectionsMatch, allCorePollRatesMatch, allNonCorePollRatesMatch, monType, setFullMonitoring,
					setResponseMonitoring, setTrapMonitoring);
			disableNonDefaultControls();
		} else if (!allUsingCustom && !allUsingDefaults && allCustomSettingsMatch) {
			// Neither using all custom nor all defaults and the custom settings
			// DO match, enter the tristate, but the monitoring type and other
			// fields can be set.
			m_useDefaults.ignoreThirdState(false);
			m_useDefaults.setSelected(TristateCheckBoxModel.State.TRISTATE);
			setNonDefaultRadio(monType.getMonitoringType());
			setPollRateFields(monType);
			disableNonDefaultControls();
		}
	}

	/**
	 * Sets the monitoring value for the custom controls, when non-default
	 * settings are being managed on multiple selections.
	 * 
	 * @param allRadioSelectionsMatch
	 *            true if the radio selections share the same value.
	 * @param allCorePollRatesMatch
	 *            true if the core poll rates all share the same value.
	 * @param allNonCorePollRatesMatch
	 *            true if the non-core poll rates all share the same value.
	 * @param monType
	 *            the monitoring type for the first device (used when radio
	 *            selections match up).
	 * @param enableFull
	 *            true if full monitoring is to be enabled.
	 * @param enableResponse
	 *            true if response monitoring is to be enabled.
	 * @param enableTrap
	 *            true if trap monitoring is to be enabled.
	 */
	private void setCustomControlsWhereConflictingInfo(boolean allRadioSelectionsMatch, boolean allCorePollRatesMatch, boolean allNonCorePollRatesMatch,
			InheritedMonitoringValueForSubnets monType, boolean enableFull, boolean enableResponse, boolean enableTrap) {

		if (allRadioSelectionsMatch) {
			setNonDefaultRadio(monType.getMonitoringType());
		} else {
			setAllRelevantRadioButtons(enableFull, enableResponse, enableTrap);
		}

		// A field is marked set only when all rates agree. Otherwise it stays blank and the flag
		// in m_fieldSetAtStartUp is not set here.
		if (allCorePollRatesMatch) {
			// -1 is displayed as the inherited top-level rate. For example, -1 with a top-level
			// rate of 120 shows 120.
			if (monType.getCoreDevicesPollRate() == -1) {
				m_coreDeviceInitialValue = m_topLevelMonitoringValues.getCoreDevicesPollRate();
			} else {
				m_coreDeviceInitialValue = monType.getCoreDevicesPollRate();
			}
			m_coreDevicePollRate.setText(Integer.toString(m_coreDeviceInitialValue));
			m_fieldSetAtStartUp[0] = true;
		}

		if (allNonCorePollRatesMatch) {
			if (monType.getNonCoreDevicesPollRate() == -1) {
				m_nonCoreDeviceInitialValue = m_topLevelMonitoringValues.getNonCoreDevicesPollRate();
			} else {
				m_nonCoreDeviceInitialValue = monType.getNonCoreDevicesPollRate();
			}
			m_nonCoreDevicePollRate.setText(Integer.toString(m_nonCoreDeviceInitialValue));
			m_fieldSetAtStartUp[1] = true;
		}
	}

	/**
	 * The number of subnets using defaults for the selection of subnets.
	 * 
	 * @return number of subnets using defaults.
	 */
	private int countSubnetsUsingDefaults() {
		int subnetsUsingDefaults = 0;
		for (int i = 0; i < m_allSubnets.size(); i++) {
			InheritedMonitoringValueForSubnets monType = m_monitoringValueArray[i];
			if (monType.isUsingDefaults()) {
				subnetsUsingDefaults++;
			}
		}
		return subnetsUsingDefaults;
	}

	/******************************************************************************
	 * 
	 * Update the custom information, based on the changes made in the gui, and
	 * store it with the custom properties of the selected items.
	 * 
	 * @param items
	 *            the item(s) for which the information is being set.
	 * 
	 ******************************************************************************/
	public void updateCustomInfo(DRItemInfo[] items) {

		// Warn if trap only monitoring was chosen without trap registration.
		showTrapRegMessage(items);

		// Each subnet is updated only in the settings the user left unambiguous: the check box
		// when it is not tristated, and the monitoring type when no radio button is tristated.
		for (int i = 0; i < m_allSubnets.size(); i++) {
			// If not tri-stated, we use the state of the
			// useDefaultsCheckBox as the selected/deselected state to set our
			// monitoring values.
			if (!m_useDefaults.isTristate()) {
				if (m_monitoringValueArray[i].isUsingDefaults() != m_useDefaults.isSelectedState()) {
					m_monitoringValueArray[i].setUseDefaults(m_useDefaults.isSelectedState());
				}
			}

			// If radio is not tristated, i.e tristate = false, then we use it.
			if (!isAnyRadioButtonTristated()) {
				// Full monitoring is used when neither response nor trap-only monitoring is
				// selected.
				MonitoringType monType = MonitoringType.FULL_MONITORING;

				if (m_responseMonitoring.isSelected()) {
					monType = MonitoringType.RESPONSE_MONITORING;
				} else if (m_snmpTrapMonitoring.isSelected()) {
					monType = MonitoringType.SNMP_TRAP_ONLY_MONITORING;
				}

				// If the monitoring type has changed, set it.
				if (!m_monitoringValueArray[i].getMonitoringType().equals(monType)) {
					m_monitoringValueArray[i].setMonitoringType(monType);
				}
			}

			// -2 marks an empty field (nothing entered, or a greyed-out field left blank for a
			// mixed selection). It is distinct from -1, which means inherit the top-level rate.
			int coreDevPollRate = -2;
			if (m_coreDevicePollRate.getText() != null && m_coreDevicePollRate.getText().length() > 0) {
				coreDevPollRate = Integer.parseInt(m_coreDevicePollRate.getText());
			}

			// Typing the top-level rate is stored as -1 so the subnet follows later top-level
			// changes. For example, with a top-level rate of 300, entering 300 saves -1 rather
			// than 300.
			if (coreDevPollRate == m_topLevelMonitoringValues.getCoreDevicesPollRate()) {
				// As best we can tell, the user just entered the default value
				// manually. We interpret this as copying defaults.
				coreDevPollRate = -1;
			}

			// With conflicting selections an empty field leaves -2 and skips the write, so each
			// subnet keeps its own rate. With no conflict the field was filled at start-up, so the
			// value is always written.
			if (m_noConflict || (!m_noConflict && (coreDevPollRate != -2))) {

				if (m_coreDevicePollRate.isEnabled()) {
					m_monitoringValueArray[i].setCoreDevicesPollRate(coreDevPollRate);
					m_fieldSetAtStartUp[0] = true; // No longer greyed out.
				} else if (coreDevPollRate != -1 && coreDevPollRate < m_minPollRate) {
					if (m_monitoringValueArray[i].getCoreDevicesPollRate() == -2
							|| (m_monitoringValueArray[i].getCoreDevicesPollRate() > -1 && m_monitoringValueArray[i].getCoreDevicesPollRate() < m_minPollRate)) {
						m_monitoringValueArray[i].setCoreDevicesPollRate(m_restoreArray[i].getCoreDevicesPollRate());
					}
				} else {
					m_monitoringValueArray[i].setCoreDevicesPollRate(coreDevPollRate);
				}
			}

			int nonCoreDevPollRate = -2;
			if (m_nonCoreDevicePollRate.getText() != null && m_nonCoreDevicePollRate.getText().length() > 0) {
				nonCoreDevPollRate = Integer.parseInt(m_nonCoreDevicePollRate.getText());
			}

			if (nonCoreDevPollRate == m_topLevelMonitoringValues.getNonCoreDevicesPollRate()) {
				// As best we can tell, the user just entered the default value
				// manually. We interpret this as copying defaults.
				nonCoreDevPollRate = -1;
			}

			if (m_noConflict || (!m_noConflict && (nonCoreDevPollRate != -2))) {
				if (m_nonCoreDevicePollRate.isEnabled()) {
					m_monitoringValueArray[i].setNonCoreDevicesPollRate(nonCoreDevPollRate);
					m_fieldSetAtStartUp[1] = true; // No longer greyed out.
				} else if (nonCoreDevPollRate != -1 && nonCoreDevPollRate < m_minPollRate) {
					if (m_monitoringValueArray[i].getNonCoreDevicesPollRate() == -2
							|| (m_monitoringValueArray[i].getNonCoreDevicesPollRate() > -1 && m_monitoringValueArray[i].getNonCoreDevicesPollRate() < m_minPollRate)) {
						m_monitoringValueArray[i].setNonCoreDevicesPollRate(m_restoreArray[i].getNonCoreDevicesPollRate());
					}
				} else {
					m_monitoringValueArray[i].setNonCoreDevicesPollRate(nonCoreDevPollRate);
				}
			}
		}

		// The custom data is looked up and created by the first item's ID, so items must not be
		// empty. A new entry covers all items.
		CustomDataForSubnets customInfo = (CustomDataForSubnets) m_cpi.getCustomProperties(items[0].getId());

		// If controlData does not exist for the item, create it.
		if (customInfo == null) {
			customInfo = new CustomDataForSubnets();
			customInfo.setItemInfos(items);
			m_cpi.addCustomProperties(customInfo);
		}

		customInfo.setMonitoringParameters(m_allSubnets, m_monitoringValueArray, m_pollRateFieldArray, getTitle(), m_fieldSetAtStartUp, m_minPollRate,
				getLocalString("IDS_MSG_MON_EnterValidPollRate"), getLocalString("IDS_MSG_MON_MinPollRate"));
	}

	/**
	 * Displays a warning indicating that the snmp (trap only) capability is not
	 * enabled and to properly use it the device must be enabled for trap
	 * reception.
	 * 
	 * @param items
	 *            the items being set.
	 */
	private void showTrapRegMessage(DRItemInfo[] items) {
		// The warning appears only when trap-only monitoring is newly chosen and the top level
		// does not register for traps.
		if (m_snmpSelectedInitialValue == false && m_snmpTrapMonitoring.isSelectedState() && m_topLevelMonitoringValues.isRegisteringForTraps() == false) {
			String message;
			// A single selected item gets the singular wording; otherwise the multiple-selection
			// wording is used.
			if (items.length == 1) {
				message = getLocalString("IDS_MSG_MON_SnmpTrapSingleSelSubnet");
			} else {
				message = getLocalString("IDS_MSG_MON_SnmpTrapMultSelSubnet");
			}
			Object[] params = new Object[1];
			params[0] = SISystemInfo.getSystemInfo().getAppName(2);

			// A null localized string means no dialog is shown.
			if (message != null) {
				OptionPane.showMessageDialog(this, MessageFormat.format(message, params), JOptionPane.WARNING_MESSAGE);
			}
		}
	}

	/******************************************************************************
	 * Get the help ID for this panel
	 * 
	 * @return the help ID.
	 ******************************************************************************/
	public String getHelpID() {
		return getLocalString("IDS_HLP_CustomSubnet");
	}

	/******************************************************************************
	 * Perform preliminary handling of server events.
	 * <ul>
	 * <li>Database Event, for retrieving multinet info for setting of subnet
	 * values.
	 * <li>InheritableValuesEvent, Get monitoring values from new values on
	 * getSubnetMonitoringType()
	 * </ul>
	 * Notifies waiting threads.
	 * 
	 * @param ev
	 *            the event to handle.
	 * 
	 ******************************************************************************/
	public void handleServerEvent(ServerEvent ev) throws ServerException {
		super.handleServerEvent(ev);
		if (ev instanceof DatabaseEvent) {
			DatabaseEvent de = (DatabaseEvent) ev;
			// Only this database event type carries a DatabaseGetMultinetEvent. Other types are
			// not cast.
			if (de.m_type == 5) {
				synchronized (this) {
					DatabaseGetMultinetEvent event = (DatabaseGetMultinetEvent) ev;

					// Store the multinet info so the waiting thread can read
					// its subnets.
					m_multinetInfo = event.getInfo();
					// Wakes the thread waiting in getAllSubnets. This happens while the monitor is
					// held, as notifyAll requires.
					notifyAll();
				}
			}
		} else if (ev instanceof InheritableValuesEvent) {
			handleInheritableValuesEvent(ev);
		}
	}

	/******************************************************************************
	 * Store the subnet monitoring value carried by the event and wake waiting
	 * threads.
	 * 
	 * @param ev
	 *            event that carries the inheritable monitoring value.
	 ******************************************************************************/
	private void handleInheritableValuesEvent(ServerEvent ev) {
		// notifyAll runs even when the value is not for subnets. The waiting thread then wakes and
		// falls back to a default value instead of blocking.
		synchronized (this) {
			if (((InheritableValuesEvent) ev).getInheritableValue() instanceof InheritedMonitoringValueForSubnets) {
				m_monitoringValue = (InheritedMonitoringValueForSubnets) ((InheritableValuesEvent) ev).getInheritableValue();
			}
			notifyAll();
		}
	}

}
