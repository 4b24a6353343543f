/*
 * Shows the IP addresses and masks that each router in a given set has on one VLAN. The
 * constructor lays out an intro, a combo of router names, a per-router heading and a two-column
 * table, then calls routerSelectionChanged to fill them for the first router. Each later combo
 * selection finds that router's configured VLAN, matching by map VLAN id or by numeric id, and
 * passes its protocol configurations to the inner table model. The model keeps only some entries
 * and renders address and mask as text. The Close button disposes the dialog, and the Help button
 * or F1 opens the help topic.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANProtocolConfiguration;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tns.util.gui.dialogs.Labelize;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;

/**
 * Dialog that allows us to show Layer 3 information about
 * a VLAN configured on a set of routers.
 *
 */
public class NodesVLANRoutingDlg extends BTDialog implements KeyListener, ButtonPanelListener
{
	/** Number of columns in table */
	private static final int NUM_COLUMNS = 2;

	/** Index of ip address column */
	private static final int ADDRESS_COLUMN = 0;

	/** Index of Mask column */
	private static final int MASK_COLUMN = 1;

	/**
	 * Map-level VLAN id. When both this and a configured VLAN's map id are non-null, matching uses
	 * it alone and ignores m_vlanID.
	 */
	private DRVLANID m_vlanMapID;

	/**
	 * Numeric VLAN id, compared only when either map id is null.
	 */
	private int m_vlanID;

	private String m_vlanName;

	/**
	 * Must be non-null and non-empty: the constructor iterates it and selects index 0, which
	 * JComboBox rejects on an empty list. Its indices line up with the combo's indices.
	 */
	private DRNodeInfo[] m_routers;

	private JComboBox m_routersCombo;

	private JTextArea m_ipInfoIntro;

	private IPInterfaceTableModel m_ipInfoTableModel;

	private JTable m_ipInfoTable;


	/**
	 * Constructor for NodesVLANRoutingDlg.
	 * @param channelFrame Frame parent
	 * @param parent Parent component
	 * @param vlanMapID Map vlan id
	 * @param vlanID Network VLAN id
	 * @param vlanName Name of VLAN
	 * @param routers array containing routers nodes
	 */
	public NodesVLANRoutingDlg(BVCFrame channelFrame, Component parent, DRVLANID vlanMapID, int vlanID,
		String vlanName, DRNodeInfo[] routers)
	{
		super(channelFrame, parent,
				"com.calvavex.wsd.tns.client.dialogs.properties.panels.VLANPanel");

		m_vlanMapID = vlanMapID;
		m_vlanID = vlanID;
		m_vlanName = vlanName;
		m_routers = routers;

		setTitle(getLocalString("IDS_VLAN_ROUTING_DIALOG_TITLE"));

		getContentPane().setLayout(new BorderLayout());

		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();

		JPanel comboPanel = new JPanel();
		comboPanel.setLayout(gb);
		comboPanel.setBorder(
				BorderFactory.createCompoundBorder(
						BorderFactory.createEmptyBorder(10, 10, 0, 10),
						BorderFactory.createEtchedBorder()));
		getContentPane().add(comboPanel, BorderLayout.NORTH);

		// ------------------------------------------------------------------
		// First introduction
		String mes = getLocalString("IDS_VLAN_ROUTING_DIALOG_INTRO");
		// Puts the VLAN name into the {0} placeholder of the localized intro.
		mes = MessageFormat.format(mes, new Object[] {m_vlanName});
		JTextArea intro = new JTextArea(mes, 2, 35);
		Labelize.TextComponent(intro, true, true, true, false);
		intro.setWrapStyleWord(true);
		intro.setLineWrap(true);

		gbc.gridx = 0;
		gbc.gridy = 0;
        // The intro spans both grid columns, above the label and combo row.
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.insets = new Insets(5, 5, 0, 5);
        gbc.anchor = GridBagConstraints.WEST;
		gb.setConstraints(intro, gbc);
		comboPanel.add(intro);

		// ------------------------------------------------------------------
		// Label for the combo
		JLabel comboLabel = new JLabel(getLocalString("IDS_VLAN_ROUTING_DIALOG_COMBO_LABEL"));
		gbc.gridx = 0;
		gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.WEST;
		gb.setConstraints(comboLabel, gbc);
		comboPanel.add(comboLabel);

		// Names are added in array order, so a combo index can be used directly as an index into
		// m_routers.
		Vector vRouterNames = new Vector();
		for(int i = 0; i < m_routers.length; i++)
			vRouterNames.add(m_routers[i].getName());

		m_routersCombo = new JComboBox(vRouterNames);
		// The selection is set before the listener is attached, so routerSelectionChanged is not
		// fired here, while m_ipInfoIntro and the table model do not exist yet.
		m_routersCombo.setSelectedIndex(0);
		m_routersCombo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				routerSelectionChanged();
			}
		});

		gbc.gridx = 1;
		gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
		gb.setConstraints(m_routersCombo, gbc);
		comboPanel.add(m_routersCombo);

		// Resets fill so the heading row below does not inherit HORIZONTAL from the combo.
		gbc.fill = GridBagConstraints.NONE;

		// ------------------------------------------------------------------
		// Layer 3 information intro for the selected router
		m_ipInfoIntro = new JTextArea(mes, 2, 35);
		Labelize.TextComponent(m_ipInfoIntro, true, true, true, false);
		m_ipInfoIntro.setWrapStyleWord(true);
		m_ipInfoIntro.setLineWrap(true);

		gbc.gridx = 0;
		gbc.gridy = 2;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        Insets oldInsets = gbc.insets;
        // Works on a copy so the 20-pixel top gap applies only to this row; the original insets
        // are restored afterwards.
        Insets newInsets = (Insets) oldInsets.clone();
        newInsets.top = 20;
        gbc.insets = newInsets;
        gbc.anchor = GridBagConstraints.WEST;
		gb.setConstraints(m_ipInfoIntro, gbc);
		comboPanel.add(m_ipInfoIntro);

		gbc.insets = oldInsets;

		// ------------------------------------------------------------------
		// Table of ip Addresses
		m_ipInfoTableModel = new IPInterfaceTableModel();
		m_ipInfoTable = new JTable(m_ipInfoTableModel);
		m_ipInfoTable.setColumnSelectionAllowed(false);
		m_ipInfoTable.setRowSelectionAllowed(true);
		m_ipInfoTable.setCellSelectionEnabled(false);
		m_ipInfoTable.setShowGrid(false);
		m_ipInfoTable.setDefaultRenderer(Object.class, new TextCellRenderer());

		JScrollPane scrollPane = new JScrollPane(m_ipInfoTable);
		// A small preferred size keeps the packed dialog compact whatever the row count.
		scrollPane.setPreferredSize(new Dimension(100, 100));

		gbc.gridx = 0;
		gbc.gridy = 3;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        Insets insets = gbc.insets;
        // Turns the insets from (5,5,0,5) into (5,5,10,5), which puts a 10-pixel gap under the
        // table.
        insets.bottom = 10;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.WEST;
		gb.setConstraints(scrollPane, gbc);
		comboPanel.add(scrollPane);

		// ------------------------------------------------------------------
		// Close and help buttons
		String[] buttons =
		{
			getDialogString("IDS_BTN_Close"),
			getDialogString("IDS_BTN_Help")
		};
		// Button order fixes the indices that buttonFired receives: 0 for Close, 1 for Help.
		ButtonPanel buttPanel = new ButtonPanel(buttons, this);
		getContentPane().add(buttPanel, BorderLayout.SOUTH);

		// ------------------------------------------------------------------
		addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
                if (e.getKeyCode() == KeyEvent.VK_F1)
                {
                    // Consumed so F1 is not also handled by other listeners.
                    e.consume();
                    showHelp();
                }
			}
		});

		// ------------------------------------------------------------------
		packDialog();
		// Runs after every widget exists and after packing, so the first router's heading and rows
		// are shown when the dialog opens.
		routerSelectionChanged();

	}


	/**
	 * Handle button fired. The first button closes the dialog,
	 * the second one shows the help.
	 *
	 * @param button Button that is fired
	 */
	public void buttonFired(int button)
	{
		// Indices follow the buttons array; any other index is ignored.
		switch (button)
		{
			case 0:
				dispose();
				break;

			case 1:
				showHelp();
				break;
		}
	}


	public void showHelp()
	{
		HelpUtil.callHelp("com/calvavex/wsd/tns/client/dialogs/properties", "PropertiesNodesVLANRoutingHelp");
	}


	private void routerSelectionChanged()
	{
		// getSelectedIndex is -1 with no selection. The method then returns early and leaves the
		// current heading and rows as they are.
		int selectedRouter = m_routersCombo.getSelectedIndex();

		if (selectedRouter < 0)
			return;
		DRNodeInfo router = m_routers[selectedRouter];

		// The router name fills the {0} placeholder of the heading.
		String mes = getLocalString("IDS_VLAN_ROUTING_DIALOG_L3_INFO");
		mes = MessageFormat.format(mes, new Object[] {router.getName()});
		m_ipInfoIntro.setText(mes);

		// A null result empties the table, because setData treats null as zero entries.
		m_ipInfoTableModel.setData(getVLANProtocolInfo(router));
	}


	/**
	 * Scans the router's configured VLANs in order and returns the protocol info of the first one
	 * that matches, or null if none matches or the router has no VLAN list.
	 */
	private DRVLANProtocolConfiguration[] getVLANProtocolInfo(DRNodeInfo router)
	{
		DRVLANProtocolConfiguration[] protocolInfo = null;

		Vector vlans = router.getConfiguredVLANs();
		if (vlans == null)
			return null;

		Iterator iVlans = vlans.iterator();
		while (iVlans.hasNext())
		{
			DRVLANConfiguration vlan = (DRVLANConfiguration)iVlans.next();
			// With both map ids present, only the map id decides. For example, with m_vlanID 10, a
			// VLAN with id 10 but a different map id is skipped.
			if (m_vlanMapID != null && vlan.getMapVLANID() != null)
			{
				if(!m_vlanMapID.equals(vlan.getMapVLANID()))
					continue;

				protocolInfo = vlan.getProtocolInfo();
				break;
			}

			// Fallback when either map id is null: match on the numeric VLAN id.
			if (vlan.getId() != m_vlanID)
				continue;

			protocolInfo = vlan.getProtocolInfo();
			break;
		}

		return protocolInfo;
	}


	/**
	 * Enter key closes the dialog
	 */
	 public void keyPressed(KeyEvent e)
	 {	
        // Compares the typed character with VK_ENTER, whose value is the newline character.
        char c = e.getKeyChar();

        if (c == KeyEvent.VK_ENTER)
        {
			e.consume();
            onOK();
			
        }
	 }


	 /**
	  * Empty method for key released
	  */
	 public void keyReleased(KeyEvent e) {}


	 /**
		* Empty method for key typed
		*/
	 public void keyTyped(KeyEvent e) {}


	/**
	 * onOK handler
	 */
	 protected void onOK()
	 {
		// Hidden first, then its resources are released.
		setVisible(false);
		dispose();
	 }

	/**
	 * Inner class class that handles the management of the table that shows
	 * ip address and masks for each logical interface on a given vlan.
	 */
	private class IPInterfaceTableModel extends AbstractTableModel
	{
		/** IP protocol configurations shown in the table */
		List m_items;

		public IPInterfaceTableModel()
		{
			// Starts empty, so the table shows zero rows until setData runs.
			m_items = new Vector();
		}

		/**
		 * Get column count.
		 */
		public int getColumnCount()
		{
			return NUM_COLUMNS;
		}

		/**
		 * Get column name.
		 */
		public String getColumnName(int i)
		{
			// Stays null for any index other than the two defined columns.
			String name = null;

			switch (i)
			{
				case ADDRESS_COLUMN:
					name = getLocalString("IDS_VLAN_ROUTING_DIALOG_ADDR_COLUMN");
					break;

				case MASK_COLUMN:
					name = getLocalString("IDS_VLAN_ROUTING_DIALOG_MASK_COLUMN");
					break;
			}

			return (name);
		}

		/**
		 * Get row count.
		 */
		public int getRowCount()
		{
			return (m_items.size());
		}

		/**
		 * Return data for specific position.
		 */
		public Object getValueAt(int row, int col)
		{
			// Returns an empty string when the row is out of range or the column is unknown.
			StringBuffer retVal = new StringBuffer();

			if (row < m_items.size())
			{
				DRVLANProtocolConfiguration ipInterface =
					(DRVLANProtocolConfiguration) m_items.get(row);

				// When the address info is null, both columns show the localized unknown label.
				DRIpAddressInfo ipAddrInfo = ipInterface.getIPAddressInfo();

				switch (col)
				{
					case ADDRESS_COLUMN:
						if (ipAddrInfo != null)
							retVal.append(ipAddrInfo.getIpAddress().toString());
						else
							retVal.append(getLocalString("IDS_LABEL_UNKNOWN"));
						break;

					case MASK_COLUMN:
						// The mask prefers the router net mask, then the device net mask, and
						// falls back to the unknown label when both are null.
						if (ipAddrInfo != null)
							if (ipAddrInfo.getRouterNetMask() != null)
								retVal.append(ipAddrInfo.getRouterNetMask().toString());
							else
								if (ipAddrInfo.getDeviceNetMask() != null)
									retVal.append(ipAddrInfo.getDeviceNetMask().toString());
								else
									retVal.append(getLocalString("IDS_LABEL_UNKNOWN"));
						else
							retVal.append(getLocalString("IDS_LABEL_UNKNOWN"));
						break;
				}
			}

			return (retVal.toString());
		}

		/**
		 * Set data for table. Only IP protocol configurations (type 1) are kept.
		 */
		public void setData(DRVLANProtocolConfiguration[] protocols)
		{
			// Clears first so a new router's entries replace the old ones rather than being
			// appended. For example, entries of types 1, 2 and 1 give two rows.
			m_items.clear();
			int length = (protocols != null ? protocols.length : 0);

			for(int i=0; i<length; i++)
				if(protocols[i].getType() == 1)
					m_items.add(protocols[i]);

			// Tells the JTable that all rows may have changed so it redraws.
			fireTableDataChanged();
		}
	} // IPInterfaceTableModel
}
