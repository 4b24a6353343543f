/*
 * Shows the general properties of the selected map nodes in a Swing panel: label, system name, DNS
 * name, type, MAC addresses and IP addresses. For a selection of one item the constructor asks the
 * server for the general options, then polls until handleServerEvent stores them in m_oh or the
 * request throws. It then reduces the selection to non-phone nodes with id type 1, builds the
 * info, MAC and IP sub-panels and fills them. The Assign button records a new IP address and
 * subnet for the single node, and handleOK writes the label and that address back to the node.
 * handleOK then sends the node to the server and polls m_bSetDetails, which handleServerEvent
 * sets, before closing the dialog.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.BTPanel;
import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.commands.UpdateNodeLabelsCommand;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;

public class NodesGeneral extends BTPanel implements ServerEventHandler
{
	/**
	 * Length value given, together with the parent dialog, to the key listener of the editable
	 * label field.
	 */
	private static final int CUSTOM_NAME_LENGTH = 32;

	public JTextArea m_labelField;
	public JTextArea m_sysname;
	public JTextArea m_dnsName;
	public JTextArea m_type;

	public JButton m_ipAssign;

	/**
	 * Each JList is shown from its Vector through setListData, so the set*PanelData methods append
	 * to the vector and then hand it to the list again.
	 */
	public JList m_macList;
	public Vector m_macListData;
	public JList m_ipList;
	public Vector m_ipListData;

	/**
	 * Subnet picked in the IP dialog; handleOK sends it with addNodeToSubnet only when m_ipWasSet
	 * is true.
	 */
	public DRSubnetID m_subnetId;
	BVCFrame m_frame;
	PropertiesDlg m_parent;

	/**
	 * m_items and m_types are parallel: entry i of m_types is the type text shown for node i, and
	 * pruneSelection keeps both at matching indexes.
	 */
	Vector m_sel, m_items, m_types;
	PropertiesDlg m_dlg;
	/**
	 * Lets the inner button listener pass this panel as the owner of the IP dialog.
	 */
	Component m_self;

	/**
	 * Cleared by handleOK before its request and set by handleServerEvent or by handleOK's catch;
	 * volatile so the polling loop sees a write made on another thread.
	 */
	volatile boolean m_bSetDetails;
	/**
	 * Set once the IP dialog returns OK; it switches handleOK from setMapItemConfirmed to
	 * addNodeToSubnet and makes it write the new address into the node.
	 */
	boolean m_ipWasSet = false;

	/**
	 * General options from the server, null until an OptionsEvent arrives; its m_transMacs chooses
	 * the vendor form for MAC addresses.
	 */
	volatile OptionsGeneralHandler m_oh;

	/**
	 * Acts only for exactly one node: appends each address as a dotted string and enables Assign
	 * only for a user-added node. It appends rather than replaces, so it relies on the empty
	 * vector created in getIpPanel.
	 */
	protected void setIpPanelData()
	{
		if(m_items.size() == 1)
		{
			Vector v = ((DRNodeInfo)m_items.elementAt(0)).getIpAddresses();
			if(v != null && v.size() != 0)
			{
				// Build the list data vector
				for(int i = 0; i < v.size(); i++)
				{
					DRDotDecString a = 	((DRIpAddressInfo)v.elementAt(i)).getIpAddress();
					m_ipListData.addElement(a.toString());
				}
				m_ipList.setListData(m_ipListData);
				m_ipList.repaint();
			}

			if(((DRNodeInfo)m_items.elementAt(0)).isUserAdded() == true)
			{
				m_ipAssign.setEnabled(true);
			}
			else
			{
				m_ipAssign.setEnabled(false);
			}
		}
		else
		{
			m_ipAssign.setEnabled(false);
		}
	}

	/**
	 * Builds two four-row grids side by side: captions on the left and value fields on the right,
	 * both in the order label, system name, DNS name, type. The value fields must exist before
	 * setInfoPanelData writes to them.
	 */
	protected JPanel getInfoPanel()
	{
		JPanel panel = new JPanel(new BorderLayout());

		Border emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		Border titledBorder = BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_Info"));
		Border compoundBorder = BorderFactory.createCompoundBorder(titledBorder, emptyBorder);

		panel.setBorder(compoundBorder);

		JPanel panel1 = new JPanel(new GridLayout(4, 1, 0, 10));
		JPanel panel2 = new JPanel(new GridLayout(4, 1, 0, 10));


		panel1.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel2.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// Captions are read-only, transparent text areas with the label font, so a long localized
		// caption wraps over two rows instead of being cut off.
		JTextArea labelArea = new JTextArea(getLocalString("IDS_LABEL_Label"), 2, 10);
		labelArea.setWrapStyleWord(true);
		labelArea.setLineWrap(true);
		labelArea.setOpaque(false);
		labelArea.setEditable(false);
		labelArea.setFont(new JLabel().getFont());
		labelArea.addKeyListener(m_parent);
		labelArea.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));

		panel1.add(labelArea);

		JTextArea labelArea1 = new JTextArea(getLocalString("IDS_LABEL_SysName"), 2, 10);
		labelArea1.setWrapStyleWord(true);
		labelArea1.setLineWrap(true);
		labelArea1.setOpaque(false);
		labelArea1.setEditable(false);
		labelArea1.setFont(new JLabel().getFont());
		labelArea1.addKeyListener(m_parent);
		labelArea1.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));

		panel1.add(labelArea1);

		JTextArea labelArea2 = new JTextArea(getLocalString("IDS_LABEL_DnsName"), 2, 10);
		labelArea2.setWrapStyleWord(true);
		labelArea2.setLineWrap(true);
		labelArea2.setOpaque(false);
		labelArea2.setEditable(false);
		labelArea2.setFont(new JLabel().getFont());
		labelArea2.addKeyListener(m_parent);
		labelArea2.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));

		panel1.add(labelArea2);

		JTextArea labelArea3 = new JTextArea(getLocalString("IDS_LABEL_Type"), 2, 10);
		labelArea3.setWrapStyleWord(true);
		labelArea3.setLineWrap(true);
		labelArea3.setOpaque(false);
		labelArea3.setEditable(false);
		labelArea3.setFont(new JLabel().getFont());
		labelArea3.addKeyListener(m_parent);
		labelArea3.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));

		panel1.add(labelArea3);

		// The only editable value field; handleOK reads its text as the new label.
		m_labelField = new JTextArea(2, 0);
		m_labelField.setWrapStyleWord(true);
		m_labelField.setLineWrap(true);
		m_labelField.setOpaque(true);
		m_labelField.setEditable(true);
		m_labelField.addKeyListener(new PanelKeyListener(m_parent, CUSTOM_NAME_LENGTH));

		m_labelField.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		m_labelField.setFont(new JLabel().getFont());
		m_labelField.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),
				BorderFactory.createEmptyBorder(2, 2, 2, 2)));
		panel2.add(m_labelField);

		m_sysname = new JTextArea(2, 0);
		m_sysname.setWrapStyleWord(true);
		m_sysname.setLineWrap(true);
		m_sysname.setOpaque(false);
		m_sysname.setEditable(false);
		m_sysname.setFont(new JLabel().getFont());
		m_sysname.setBorder(BorderFactory.createEmptyBorder(4, 4, 0, 0));
		m_sysname.addKeyListener(m_parent);

		m_dnsName = new JTextArea(2, 0);
		m_dnsName.setWrapStyleWord(true);
		m_dnsName.setLineWrap(true);
		m_dnsName.setOpaque(false);
		m_dnsName.setEditable(false);
		m_dnsName.setFont(new JLabel().getFont());
		m_dnsName.setBorder(BorderFactory.createEmptyBorder(4, 4, 0, 0));
		m_dnsName.addKeyListener(m_parent);

		m_type = new JTextArea(2, 0);
		m_type.setWrapStyleWord(true);
		m_type.setLineWrap(true);
		m_type.setOpaque(false);
		m_type.setEditable(false);
		m_type.setFont(new JLabel().getFont());
		m_type.setBorder(BorderFactory.createEmptyBorder(4, 4, 0, 0));
		m_type.addKeyListener(m_parent);

		panel2.add(m_sysname);
		panel2.add(m_dnsName);
		panel2.add(m_type);

		panel.add(panel1, BorderLayout.WEST);
		panel.add(panel2, BorderLayout.CENTER);

		return panel;
	}

	/**
	 * Creates the MAC list with an empty backing vector inside a scroll pane; setMacPanelData
	 * fills it later.
	 */
	protected JPanel getMacPanel()
	{
		JPanel panel = new JPanel(new BorderLayout());

		Border emptyBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		Border titledBorder = BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_Mac"));
		Border compoundBorder = BorderFactory.createCompoundBorder(titledBorder, emptyBorder);

		panel.setBorder(compoundBorder);

		//Create a scroll pane and add the mac list to it.
		m_macList = new JList();
		m_macList.addKeyListener(m_parent);
		m_macListData = new Vector();
		m_macList.setListData(m_macListData);
		JPanel jpp = new JPanel(new GridLayout(1, 1));
		jpp.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		jpp.add(new JScrollPane(m_macList));
		panel.add(jpp, BorderLayout.CENTER);

		return panel;
	}

	/**
	 * items and types are expected to be parallel vectors of equal size; pruneSelection clears
	 * both otherwise.
	 */
	public NodesGeneral(BVCFrame frame, PropertiesDlg parent, Vector items, Vector types)
	{
		super("com.calvavex.wsd.tns.client.dialogs.properties.panels.NodeGeneral");

		m_frame = frame;
		m_parent = parent;
		m_items = items;
		m_types = types;
		m_self = this;

		// Options are fetched only when the unpruned selection has one item, since the MAC list is
		// filled only in that case; with three nodes selected m_oh stays null.
		if(m_items.size() == 1)
		{
			ServerSession server = frame.getServer();
			boolean optionsFailed = false;
			try
			{
				OptionsInterface oi = (OptionsInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
				// Passes this panel as the handler, so the reply arrives through
				// handleServerEvent, which sets m_oh.
				oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler", this);
			}
			catch(Exception e)
			{
				ServerSession.processException(this, 2, "OptionsGeneral.init (Remote Exception): " +
						"Unable to get properties from server.", e);
				optionsFailed = true;
			}

			// Wait for the options event from the server.
			while(m_oh == null && !optionsFailed)
			{
				try
				{
					Thread.sleep(10);
				}
				catch(Exception e)
				{
				}
			}
		}

		// Make sure all of the selected items are nodes but not phones 
		// and just nodes are used.
		pruneSelection();

		setLayout(new GridLayout(2, 1, 10, 10));

		Border emptyBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		setBorder(emptyBorder);

		// The panels are built before the data is set because the set*PanelData methods write into
		// fields that these builders create.
		JPanel infoPanel = getInfoPanel();
		JPanel macPanel = getMacPanel();
		JPanel ipPanel = getIpPanel();

		JPanel panel = new JPanel(new GridLayout(2, 1, 10, 10));
		panel.add(macPanel);
		panel.add(ipPanel);

		add(infoPanel);
		add(panel);

		setInfoPanelData();
		setMacPanelData();
		setIpPanelData();
	}

	/**
	 * Three cases by selection size: none shows the N/A text, one shows the node's details, and
	 * more than one shows the "multiple" text; in both of the latter two the fields are disabled.
	 */
	protected void setInfoPanelData()
	{
		if(m_items.size() == 0)
		{
			// No node items are selected.
			String naStr = getLocalString("IDS_LABEL_NA");
			m_labelField.setText(naStr);
			m_sysname.setText(naStr);
			m_dnsName.setText(naStr);
			m_type.setText(naStr);

			m_labelField.setEnabled(false);
			m_sysname.setEnabled(false);
			m_dnsName.setEnabled(false);
			m_type.setEnabled(false);
		}
		else if(m_items.size() == 1)
		{
			// There is only one item.
			DRNodeInfo node = (DRNodeInfo)m_items.elementAt(0);

			DRMgmtInfo mgmt = node.getMgmtInfo();
			if(mgmt != null)
			{
				m_sysname.setText(mgmt.getSysName());
			}

			// Relies on pruneSelection having kept m_types aligned so that element 0 is this
			// node's type text.
			m_type.setText((String) m_types.elementAt(0));

			// Use the first ip address for the dns name.
			DRIpAddressInfo ip = node.getIpInfoAt(0);
			if(ip != null)
			{
				m_dnsName.setText(ip.getDnsName());
			}

			// Show the node's current label.
			String label = node.getName();
			m_labelField.setText(label);
		}
		else
		{
			// There are multiple items selected.
			String multipleStr = getLocalString("IDS_LABEL_MULTIPLE");
			m_labelField.setText(multipleStr);
			m_sysname.setText(multipleStr);
			m_dnsName.setText(multipleStr);
			m_type.setText(multipleStr);

			m_labelField.setEnabled(false);
			m_sysname.setEnabled(false);
			m_dnsName.setEnabled(false);
			m_type.setEnabled(false);
		}
	}


	/**
	 * Lists MAC addresses only for a single node and returns early when the node has no MAC
	 * vector.
	 */
	protected void setMacPanelData()
	{
		if(m_items.size() == 1)
		{
			Vector v = ((DRNodeInfo)m_items.elementAt(0)).getMacAddresses();
			if(v == null)
			{
				return;
			}

			// Build the list data vector
			for(int i = 0; i < v.size(); i++)
			{
				DRMacAddress a = 	((DRMacAddressInfo)v.elementAt(i)).getMacAddress();
				// Without options, for example after a failed options request, addresses fall back
				// to the plain toString form.
				if(m_oh != null && m_oh.m_transMacs)
				{
					m_macListData.addElement(a.toVendorString());
				}
				else
				{
					m_macListData.addElement(a.toString());
				}
			}
			m_macList.setListData(m_macListData);
			m_macList.repaint();
		}
	}

	/**
	 * Only a single-node selection is written back; for other selections the dialog is closed
	 * straight away.
	 */
	public void handleOK(BTDialog dlg)
	{
		//Set the m_dlg
		m_dlg = (PropertiesDlg)dlg;

		boolean reloadMap = false;
		if(m_items.size() == 1)
		{
			ServerSession server = m_frame.getServer();
			DRNodeInfo node = (DRNodeInfo)m_items.elementAt(0);

			String label = m_labelField.getText();
			// An empty label leaves the name unchanged. With the name "A", typing "B" sets the
			// custom name and reloadMap; leaving "A" still sets the custom name but reloadMap
			// stays false.
			if(label.length() > 0)
			{
				// Set the label
				reloadMap = label.equals(node.getName()) ? false : true;
				node.setCustomName(m_labelField.getText());
			}

			if(m_ipWasSet == true)
			{
				//Then set the ip address
				DRIpAddress tempIp = new DRIpAddress();
				// The Assign listener replaces the list with the one new address, so element 0 is
				// that address.
				tempIp.setValue((String)m_ipListData.elementAt(0));
				DRIpAddressInfo tempIpInfo = new DRIpAddressInfo();
				tempIpInfo.setIpAddress(tempIp);
				node.setIpAddress(tempIpInfo);
			}

			// Cleared before the request goes out, so that only a reply to this request, or a
			// failure to send it, ends the wait below and an earlier confirmation cannot.
			m_bSetDetails = false;
			try
			{
				DatabaseInterface dbi = (DatabaseInterface) server.
				getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

				// A newly assigned address goes through addNodeToSubnet with the chosen subnet;
				// otherwise the node is saved with setMapItemConfirmed.
				if(m_ipWasSet == true)
				{
					dbi.addNodeToSubnet(node, m_subnetId, this);
				}
				else
				{
					dbi.setMapItemConfirmed(node, this);
				}
			}
			catch(Exception e)
			{
				ServerSession.processException(this, 2, "Failed to use " +
						"setMapItem server command.", e);
				// No reply will come after a failed send, so the flag is set here to let the wait
				// loop below end.
				m_bSetDetails = true;
			}

			// Wait for the server to confirm the change.
			while(m_bSetDetails == false)
			{
				try
				{
					Thread.sleep(10);
				}
				catch(Exception e)
				{
				}
			}

			if(m_ipWasSet == true)
			{
				// Tells the dialog that an IP address was assigned by setting its m_resizeNode
				// flag.
				m_dlg.m_resizeNode = true;
			}

		}

		// doneOK runs only after the server has answered or the request has failed, and the map labels are refreshed after
		// the dialog is closed.
		m_dlg.doneOK();
		// Label refresh runs only when the label text differed from the node's previous name.
		if(reloadMap)
		{
			new UpdateNodeLabelsCommand(m_frame.getFactory(), m_frame).execute(null);
		}
	}

	/**
	 * Reduces m_items and m_types to the node items that are not phones.
	 * Both are set to null if they are missing or differ in size.
	 */
	protected void pruneSelection()
	{
		// Builds new vectors rather than removing in place, so indexes in m_items and m_types stay
		// paired while the loop reads the old ones.
		Vector items = null;
		Vector types = null;
		int i, size;

		if(m_items == null || m_types == null ||
				m_items.size() != m_types.size())
		{
			m_items = null;
			m_types = null;
			return;
		}

		size = m_items.size();
		items = new Vector(size);
		types = new Vector(size);

		for(i = 0; i < size; i++)
		{
			DRItemInfo item = (DRItemInfo) m_items.elementAt(i);

			if(item == null) continue;

			DRItemID id = item.getId();
			// Keeps only items whose id has type 1; the cast to DRNodeInfo on the next step
			// follows this check.
			if(id == null || id.getType() != 1) continue;

			// Nodes that carry phone information are left out, and their type text is dropped at
			// the same index.
			if(((DRNodeInfo)item).getPhoneInfo() != null) continue;

			items.addElement(item);
			types.addElement(m_types.elementAt(i));
		}

		m_items = items;
		m_types = types;

	}


	public String getHelpID()
	{
		// Use the product level help topic.
		return getLocalString("IDS_HLP_TOPIC");	
	}

	//Server Event Handlers
	public void handleServerEvent(ServerEvent event)
	{
		// Any event that is not an OptionsEvent is taken as the server's answer to the request
		// made in handleOK.
		if(event instanceof OptionsEvent)
		{
			m_oh = (OptionsGeneralHandler)((OptionsEvent)event).m_oh;
		}
		else
		{
			m_bSetDetails = true;
		}
	}


	/**
	 * Assign starts disabled; setIpPanelData enables it only for a single user-added node. The
	 * button sits to the east and the address list fills the centre.
	 */
	protected JPanel getIpPanel()
	{
		JPanel panel = new JPanel(new BorderLayout());

		Border emptyBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		Border titledBorder = BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_Ip"));
		Border compoundBorder = BorderFactory.createCompoundBorder(titledBorder, emptyBorder);

		panel.setBorder(compoundBorder);

		JPanel panel1 = new JPanel();
		JPanel panel2 = new JPanel(new GridLayout(2, 1, 10, 10));

		m_ipAssign = new JButton(getLocalString("IDS_BTN_Assign"));
		m_ipAssign.addKeyListener(m_parent);
		m_ipAssign.setEnabled(false);
		m_ipAssign.addActionListener(new ButtonActionListener());

		panel2.add(m_ipAssign);
		panel1.add(panel2);

		//Create a scroll pane and add the ip list to it.
		m_ipList = new JList();
		m_ipList.addKeyListener(m_parent);
		m_ipListData = new Vector();
		m_ipList.setListData(m_ipListData);
		JPanel jpp = new JPanel(new GridLayout(1, 1));
		jpp.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		jpp.add(new JScrollPane(m_ipList));

		panel.add(panel1, BorderLayout.EAST);
		panel.add(jpp, BorderLayout.CENTER);

		return panel;
	}

	/**
	 * Nothing is written to the node; the dialog is just cancelled.
	 */
	public void handleCancel(BTDialog dlg)
	{
		((PropertiesDlg)dlg).doneCancel();
	}

	//Button Listener
	protected class ButtonActionListener implements ActionListener
	{
		public ButtonActionListener()
		{
		}

		/**
		 * Assign is disabled while the IP dialog is shown and enabled again afterwards; m_result
		 * is read as soon as show() returns.
		 */
		public void actionPerformed(ActionEvent event)
		{
			Object control = event.getSource();
			if(m_ipAssign.equals(control))
			{
				((JButton)event.getSource()).setEnabled(false); 
				// Element 0 is the single selected node, since Assign is enabled only when exactly
				// one user-added node is selected.
				NodesGeneralAddIpDlg ipDlg = new NodesGeneralAddIpDlg(m_frame, m_self, (DRNodeInfo) m_items.elementAt(0));
				ipDlg.show();

				if(ipDlg.m_result == NodesGeneralAddIpDlg.OK)
				{
					// On OK the list is cleared and holds only the new address, which handleOK
					// later reads as element 0 together with m_subnetId.
					m_ipWasSet = true;
					m_ipListData.removeAllElements();

					//Set the ip address
					m_ipListData.addElement(ipDlg.m_ip.toString());
					m_ipList.setListData(m_ipListData);
					m_ipList.repaint();

					m_subnetId = ipDlg.m_subnetId;
				}
				((JButton)event.getSource()).setEnabled(true); 
			}

			return;
		}
	}

}
