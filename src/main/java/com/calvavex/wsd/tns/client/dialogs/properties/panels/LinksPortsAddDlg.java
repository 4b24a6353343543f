package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetUnusedPortsEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRIfTypeFamily;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Dialog that lets the user pick an unused port or trunk of a node when
 * adding a link.
 */
public class LinksPortsAddDlg extends BTDialog implements ServerEventHandler, KeyListener {
	private static Logger s_logger = org.apache.log4j.Logger.getLogger(LinksPortsAddDlg.class.getName());
	private static final String HELP_SECTION_NAME = "com/calvavex/wsd/tns/client/dialogs/properties/panels";
	private static final String HELP_TOPIC_NAME = "LinkPortsAddDlgHelp";

	public static final int OK = 0;
	public static final int CANCEL = 1;
	/**
	 * Stays CANCEL unless onOK runs, so show() aborting or onCancel both report CANCEL to the
	 * caller.
	 */
	public int m_result = CANCEL;
	private DRPortInfo m_portInfo = null;
	private DRPortAggregationInfo m_portAggregation = null;
	JComboBox m_unitCombo;
	JComboBox m_portCombo;
	/**
	 * m_unitVector and m_portVectors are parallel: entry i of m_portVectors is the Vector of
	 * DRPortInfo for unit i. After getCenterPanel, m_unitVector may hold one extra trunks label at
	 * index m_portVectors.size().
	 */
	Vector m_unitVector, m_portVectors, m_trunkVector;
	DRNodeID m_nid;
	/**
	 * Goes false when the server reports no ports or when filtering in getData empties every unit.
	 */
	boolean m_anyPorts = true;

	/**
	 * Common base for the items shown in the ports combo box.
	 */
	private abstract class Holder {
	}

	/**
	 * Inner class to wrap DRPortInfo so it doesn't present the
	 * "isAvailable()" value in its toString() method.
	 */
	private class DRPortInfoHolder extends Holder {

		private DRPortInfo m_port;

		public DRPortInfoHolder(DRPortInfo port) {
			m_port = port;
		}

		public String toString() {
			return m_port.getPortDescription(true, true);
		}

		public DRPortInfo getDRPortInfo() {
			return m_port;
		}
	}

	/**
	 * Inner class to wrap DRPortAggregationInfo for display in the ports
	 * combo box.
	 */
	private class DRPortAggregationInfoHolder extends Holder {

		private DRPortAggregationInfo m_portAggregation;

		public DRPortAggregationInfoHolder(DRPortAggregationInfo portAggregation) {
			m_portAggregation = portAggregation;
		}

		public String toString() {
			return m_portAggregation.getDescription();
		}

		public DRPortAggregationInfo getPortAggregation() {
			return m_portAggregation;
		}
	}

	/**
	 * The constructor for this dialog. It just lays out the elements and gets
	 * data from the server.
	 */
	public LinksPortsAddDlg(BVCFrame frame, Component parent, DRNodeID nid) {
		super(frame, parent, "com.calvavex.wsd.tns.client.dialogs.properties.panels.PortsPanel");

		// get nodeinfo
		m_nid = nid; // kep this around for reuse
		// Must run before the panels are built, since they read the vectors and m_anyPorts that
		// getData fills in.
		getData();
		// The UI is left unbuilt here; show() then reports the lack of ports and disposes instead
		// of displaying.
		if (!m_anyPorts) // if there are no ports, return; this dialog will be dysfunctional
			return;

		// set title
		setTitle(getLocalString("IDS_TITLE_ADD_Frame"));

		// build UI
		JPanel n, c, s;
		n = getNorthPanel();
		c = getCenterPanel();
		s = getSouthPanel();

		// add UI
		getContentPane().add(n, "North");
		getContentPane().add(c, "Center");
		getContentPane().add(s, "South");

		// make the fixed width just right
		ensureWidth();
		packDialog();
	}

	/**
	 * Run through the list of ports to display and the panels and just adjust
	 * the size to be enough
	 */
	private void ensureWidth() {
		// Starts at size(), one past the last unit, which populatePortCombo treats as the trunk
		// slot, and ends at 0 so the port combo matches the unit combo's first entry. With 2 units
		// the indexes are 2 (trunks), 1, then 0. m_portCombo must already exist, so this runs only
		// after getCenterPanel.
		for (int i = m_portVectors.size(); i >= 0; i--)
		{
			// fill the port combo with each unit's ports (and the trunks) and
			// pack, ending with the first unit
			populatePortCombo(i);
			pack();
		}
	}

	/**
	 * When the show() is called on the framework, abort it if no valid ports
	 * exist, and show an appropriate message
	 */
	public void show() {
		// The constructor returned before building any panel, so the dialog is never shown empty.
		if (!m_anyPorts) {
			OptionPane.showMessageDialog(getParent(), getLocalString("IDS_LABEL_NoPorts"));
			m_result = CANCEL;
			setVisible(false);
			dispose();
		} else {
			super.show();
		}
	}

	/**
	 * Build the items to be displayed
	 */
	protected void getData() {
		// find the node properties based on the nid for this node
		ServerSession s = ((BVCFrame) m_frame).getServer();

		try {
			// The lock is held from sending the request until wait() releases it.
			// handleServerEvent is synchronized, so a quick reply cannot call notifyAll before
			// this thread is waiting.
			synchronized (this) {
				DatabaseInterface dsi = (DatabaseInterface) s
						.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
				dsi.getUnusedPorts(m_nid, this);
				wait();
			}
		} catch (Exception e) {
			if (s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR, "OptionsGeneral.init (Remote Exception): "
						+ "Unable to get node properties from server.", e);
			}
		}

		// get out this function if there are no ports to begin with
		if (m_portVectors == null) {
			m_anyPorts = false; // no port data arrived, so the dialog has nothing to offer
			return;
		}

		/*
		 * Unless the WAN and ifIndex feature is enabled, keep only ports with
		 * a valid port number whose if type is in the LAN family
		 */
		BaseApi_FeatureInventoryInterface featureInventory = BaseApi_FeatureInventoryFactory.getInventory();
		// WAN and ifIndex access feature
		BaseApi_FeatureInterface wanAndIfIndexFeature = featureInventory.getFeature(5);
		// Units are walked backwards so removeElementAt(i) only shifts entries already visited.
		for (int i = m_portVectors.size() - 1; i >= 0; i--) {
			Vector portsOnUnit = (Vector) m_portVectors.elementAt(i);
			for (Iterator portsOnUnitIterator = portsOnUnit.iterator(); portsOnUnitIterator.hasNext(); /* no Inc */) {
				DRPortInfo port = (DRPortInfo) portsOnUnitIterator.next();
				// remove the port if the IfIndex or WAN
				// access feature IS NOT enabled
				// and the port is not a valid port number
				// or the interface if type is not in the LAN family
				if (!wanAndIfIndexFeature.isEnabled()) {
					if (!(port.isValidPortNum()) || !DRIfTypeFamily.isIfTypeInLANFamily(port.getIfType())) 
					{
						// remove the port if we reach this point
						portsOnUnitIterator.remove();
					}
				}
			}
			// if this unit now has no ports left, remove the unit from the
			// lists aswell
			if (portsOnUnit == null || portsOnUnit.size() == 0) {
				// Both vectors lose the same index so they stay aligned.
				m_unitVector.removeElementAt(i);
				m_portVectors.removeElementAt(i);
			}
		}
		
		// if there are no more ports available, don't allow addition of links
		if(m_portVectors.size() == 0){
			// The constructor checks this right after getData returns and skips building the UI.
			m_anyPorts = false;
		}
	}

	/**
	 * Build the NorthPanel of the layout
	 * 
	 * @return the panel (description text)
	 */
	protected JPanel getNorthPanel() {
		// this is a long description; make it just one Text String in the
		// TextArea
		JPanel n = new JPanel(new GridLayout(1, 1));
		n.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JTextArea n1 = new JTextArea();
		n1.addKeyListener(this);
		n1.setText(getLocalString("IDS_LABEL_ADD_North"));
		n1.setOpaque(false);
		n1.setEditable(false);
		n1.setLineWrap(true);
		n1.setWrapStyleWord(true);
		// Uses the plain panel font so the description does not take the text area's default font.
		n1.setFont(new JPanel().getFont());
		n.add(n1);
		return n;
	}

	/**
	 * Build the CenterPanel of the layout
	 * 
	 * @return the panel (unit row and port row)
	 */
	protected JPanel getCenterPanel() {
		JPanel centerPanel = new JPanel();

		// Appended after getData has filtered the units, so the trunks entry lands at index
		// m_portVectors.size(), the index populatePortCombo treats as trunks.
		if (m_trunkVector != null) // this means that there is a trunk object to
			// be displayed
			m_unitVector.add(getLocalString("IDS_LABEL_Trunks"));

		// build the UI
		m_unitCombo = new JComboBox(m_unitVector);
		m_portCombo = new JComboBox();
		// Index 0 matches the unit combo's initial selection.
		populatePortCombo(0);
		m_unitCombo.addItemListener(new ComboItemListener());

		// build a grid bag layout
		centerPanel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints(0, // gridx
				0, // gridy
				1, // gridWidth
				1, // gridheight
				0, // weightx
				0, // weighty
				GridBagConstraints.WEST, // anchor
				GridBagConstraints.NONE, // fill
				new Insets(5, 5, 5, 5), // insets
				5, // ipadx
				5); // ipady
		// row 0: UNit
		centerPanel.add(new JLabel(getLocalString("IDS_LABEL_Unit"), SwingConstants.CENTER), gbc);
		// row 1: Port
		gbc.gridy++;
		centerPanel.add(new JLabel(getLocalString("IDS_LABEL_Port"), SwingConstants.CENTER), gbc);
		// col 1, row 1: ports combo
		gbc.gridx++;
		// Only column 1, the combos, gets weight and horizontal fill, so the labels keep their
		// size and the combos stretch.
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		centerPanel.add(m_portCombo, gbc);
		// col 1, row 0: units combo
		gbc.gridy--;
		centerPanel.add(m_unitCombo, gbc);

		return centerPanel;
	}

	/**
	 * Populate the ports combo as the units Combo changes (when its ItemStateChanges)
	 */
	private void populatePortCombo(int unitIndex) {
		// Cleared first so entries never pile up when switching units.
		m_portCombo.removeAllItems();

		// An index at or past size() means the trunks entry.
		if (unitIndex < m_portVectors.size()) // if it is port
		{
			Vector portsOnUnit = (Vector) m_portVectors.elementAt(unitIndex);
			for (Iterator iterator = portsOnUnit.iterator(); iterator.hasNext(); /* no Inc */) {
				m_portCombo.addItem(new DRPortInfoHolder((DRPortInfo) iterator.next()));
			}
		} else // else it is the trunk object
		{
			if (m_trunkVector != null) {
				for (Iterator iterator = m_trunkVector.iterator(); iterator.hasNext(); /* no Inc */) {
					m_portCombo.addItem(new DRPortAggregationInfoHolder((DRPortAggregationInfo) iterator.next()));
				}
			}
		}
	}

	/**
	 * Builds the south panel (with buttons)
	 * 
	 * @return the panel
	 */
	protected JPanel getSouthPanel() {
		JPanel southPanel = new JPanel(new BorderLayout());
		southPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JPanel buttonPanel = new JPanel(new GridLayout(1, 3, 10, 10));
		JButton okButton = new JButton(getDialogString("IDS_BTN_OK"));
		JButton cancelButton = new JButton(getDialogString("IDS_BTN_Cancel"));
		JButton helpButton = new JButton(getDialogString("IDS_BTN_Help"));
		// Buttons are matched by action command, which defaults to the button text, so the
		// listener compares against the same localized strings.
		okButton.addActionListener(new ButtonActionListener());
		cancelButton.addActionListener(new ButtonActionListener());
		helpButton.addActionListener(new ButtonActionListener());
		okButton.addKeyListener(this);
		cancelButton.addKeyListener(this);
		helpButton.addKeyListener(this);

		if (!m_anyPorts) {
			okButton.setEnabled(false);
		}
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(helpButton);
		southPanel.add(buttonPanel, "East");
		return southPanel;
	}

	/**
	 * Return the help section
	 * 
	 * @return the help section
	 */
	public String getHelpSectionName() {
		return HELP_SECTION_NAME;
	}

	/**
	 * Return the help file
	 * 
	 * @return the help file
	 */
	public String getHelpTopicName() {
		return HELP_TOPIC_NAME;
	}

	public DRPortInfo getSelectedPortInfo() {
		return m_portInfo;
	}

	public DRPortAggregationInfo getSelectedPortAggregation() {
		return m_portAggregation;
	}

	public boolean isPortSelected() {
		// After onOK at most one of these is true; after cancel both are false.
		return getSelectedPortInfo() != null;
	}

	public boolean isAggregatedLinkSelected() {
		return getSelectedPortAggregation() != null;
	}

	/**
	 * Receives the unused units, ports and trunks of this node from the
	 * database and wakes up the waiting getData().
	 */
	public synchronized void handleServerEvent(ServerEvent e) {
		DatabaseGetUnusedPortsEvent de = (DatabaseGetUnusedPortsEvent) e;
		// With no ports the vectors are left null, and getData returns early on that.
		if (!de.isAnyPorts()) {
			m_anyPorts = false;
		} else {
			m_unitVector = de.getUnitVector();
			m_portVectors = de.getPortVectors();
			m_trunkVector = de.getTrunkVector();
		}
		// Wakes getData, which is waiting on this object's monitor.
		notifyAll();
	}

	/**
	 * Make the Enter key act as OK and the Esc key act as Cancel
	 */
	public void keyPressed(KeyEvent e) {
		char keyPressed = e.getKeyChar();
		// getKeyChar gives '\n' for Enter and the escape character, which has the same value as
		// VK_ESCAPE (27), for Esc.
		if (keyPressed == '\n') 
		{ // this is enter
			e.consume();
			// pressing the enter button should be the same as pressing OK
			onOK();
		}
		if (keyPressed == KeyEvent.VK_ESCAPE) {
			// pressing the Esc button should be the same as pressing CANCEL
			e.consume();
			onCancel();
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	/**
	 * OnOk we want to be able to decide whether the a point-to-point or an
	 * aggregates link is needed
	 */
	protected void onOK() {
		// The selected item is null when the combo is empty. instanceof is false for null, so that
		// case falls into the last branch.
		Holder portOrTrunkHolder = (Holder) m_portCombo.getSelectedItem();

		if (portOrTrunkHolder instanceof DRPortInfoHolder) 
		{
			// establish that a port-to-port connection is to be made
			m_portInfo = ((DRPortInfoHolder) portOrTrunkHolder).getDRPortInfo();
		} 
		else if (portOrTrunkHolder instanceof DRPortAggregationInfoHolder) 
		{
			// establish that a trunk-to-port connection is to be made
			m_portAggregation = ((DRPortAggregationInfoHolder) portOrTrunkHolder).getPortAggregation();
		} 
		else 
		{
			if (s_logger.isEnabledFor(Level.WARN)) {
				s_logger.log(Level.ERROR, "LinksPortsAddDlg" + " (Class Cast): `Selected item is not a "
						+ "DRPortAggregationInfoHolder " + "or a DRPortInfoHolder ");
			}
		}

		// build the return status and finish the dialog
		m_result = OK;
		setVisible(false);
		dispose();
	}

	/**
	 * OnCancel, set m_result to CANCEL and dispose
	 */
	protected void onCancel() {
		m_result = CANCEL;
		setVisible(false);
		dispose();
	}

	protected class ComboItemListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			// Fires on both deselection and selection. Each event rebuilds the port combo from the
			// current selected index.
			if (m_unitCombo.equals(e.getSource())) {
				// get the selectedindex
				int index = m_unitCombo.getSelectedIndex();
				populatePortCombo(index);
			}
		}
	}

	protected class ButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			String cmd = e.getActionCommand();
			if (cmd.equals(getDialogString("IDS_BTN_OK"))) {
				((JButton) e.getSource()).setEnabled(false);
				onOK();
				((JButton) e.getSource()).setEnabled(true);
			}
			if (cmd.equals(getDialogString("IDS_BTN_Cancel"))) {
				((JButton) e.getSource()).setEnabled(false);
				onCancel();
				((JButton) e.getSource()).setEnabled(true);
			}
			if (cmd.equals(getDialogString("IDS_BTN_Help"))) {
				((JButton) e.getSource()).setEnabled(false);
				showHelp();
				((JButton) e.getSource()).setEnabled(true);
			}
		}
	}
}
