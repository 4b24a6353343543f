/*
 * Shows the nodes in the vector passed to the constructor as a table of name, IP and MAC, with
 * explanatory text, three radio choices and OK and Help buttons. The constructor first asks the
 * server options command for the general options, passing this dialog as the event handler.
 * handleServerEvent stores the returned handler in m_oh, and getCenterPanel reads it once to
 * choose vendor-style or plain MAC text. The three get*Panel builders are then placed north,
 * center and south before packing. Most components register this dialog as their key listener, so
 * Enter in any of them closes the dialog through onOK.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;

/**
 * Dialog to show nodes failed by comm string change worker.
 */
public class NodesSecurityCommStringDlg extends BTDialog 
	implements KeyListener, ServerEventHandler
{
	/**
	 * These three radio buttons share one ButtonGroup, so at most one is selected at a time;
	 * m_recog starts selected.
	 */
	JRadioButton m_recog;
	JRadioButton m_all;
	JRadioButton m_none;
	/**
	 * General options delivered by handleServerEvent; it stays null until that event arrives.
	 */
	OptionsGeneralHandler m_oh;
	/**
	 * DRNodeInfo elements, one table row each, in vector order.
	 */
	Vector m_failedNodes;

	/**
	 * "Ok" button handler.
	 */
	protected void onOK()
	{
		// Hides and then disposes the dialog; the OK button and Enter in any listened component
		// both end here.
		this.setVisible(false);
		dispose();
	}

	/**
	 *
	 * @return Instructional text panel.
	 */
	protected JPanel getNorthPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(1,1));
		panel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

		// Copying the font from a fresh JPanel makes this transparent, read-only text area look
		// like plain panel text rather than an editor.
		JTextArea text = new JTextArea(getLocalString("IDS_LABEL_COMMSTRING_North"));
		text.setOpaque(false);
		text.setEditable(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setFont(new JPanel().getFont());
		text.addKeyListener(this);
		panel.add(text);
		return panel;
	}

	public NodesSecurityCommStringDlg(BVCFrame frame, Component parent, Vector failedNodes)
	{
		super(frame, parent, "com.calvavex.wsd.tns.client.dialogs.properties.panels.NodeSecurity");
		m_failedNodes = failedNodes;
		setTitle(getLocalString("IDS_TITLE_COMMSTRING_Frame"));

		// read-in the options for use in GUI.
		ServerSession server = ((BVCFrame)m_frame).getServer();
		// The options request passes this dialog as the handler. If the reply reaches
		// handleServerEvent before getCenterPanel runs, MAC text follows the options; otherwise
		// m_oh is still null and plain MAC text is used.
		try {
			OptionsInterface doi = (OptionsInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
			doi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler", this);
		} catch (Exception ex) {
			// On failure the error is reported and the dialog is still built, with m_oh left null.
			ServerSession.processException(this, 2,
			  "OptionsGeneral.init (Remote Exception): Unable to get properties from server.", ex);
		}

		// The center panel is built after the options request because it reads m_oh once, while
		// filling the table.
		JPanel infoPanel = getNorthPanel();
		JPanel miscPanel = getCenterPanel();
		JPanel buttonPanel = getSouthPanel();
		getContentPane().add(infoPanel, BorderLayout.NORTH);
		getContentPane().add(miscPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		packDialog();
	}

	public void keyReleased(KeyEvent ke)
	{
	}

	public void keyTyped(KeyEvent ke)
	{
	}

	public void keyPressed(KeyEvent ke)
	{
		// Enter is consumed so the focused component does not also act on it, and then the dialog
		// closes.
		if (ke.getKeyChar() == KeyEvent.VK_ENTER) {
			ke.consume();
			onOK();
			return;
		}
	}

	protected JPanel getSouthPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

		JPanel ePanel = new JPanel();
		// The grid has room for three cells but holds two buttons; placing it at the east edge
		// keeps the buttons right-aligned.
		ePanel.setLayout(new GridLayout(1,3,10,10));
		JButton ok = new JButton(getDialogString("IDS_BTN_OK"));
		JButton help = new JButton(getDialogString("IDS_BTN_Help"));

		ok.addKeyListener(this);
		help.addKeyListener(this);
		ok.addActionListener(new ButtonActionListener());
		help.addActionListener(new ButtonActionListener());
		ePanel.add(ok);
		ePanel.add(help);

		panel.add(ePanel, BorderLayout.EAST);
		return panel;
	}

	public void handleServerEvent(ServerEvent e)
	{
		// Assumes the event is an OptionsEvent whose handler is an OptionsGeneralHandler; any
		// other event type throws ClassCastException.
		m_oh = (OptionsGeneralHandler)((OptionsEvent)e).m_oh;
	}

	protected JPanel getCenterPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(2,1,10,10));
		panel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		JPanel ePanel = new JPanel();

		//
		// Node table.
		//
		CommStringTableModel data = new CommStringTableModel(this);
		// Each node contributes only its first IP and first MAC address, and a missing address
		// leaves that cell empty.
		for (int i=0;i<m_failedNodes.size();i++)
		{
			DRNodeInfo node = (DRNodeInfo)m_failedNodes.elementAt(i);
			String name = node.getName();
			String ip = "";
			String mac = "";

			DRDotDecString dAddress = node.getIpAddressAt(0);
			DRMacAddress mAddress = node.getMacAddressAt(0);
			if (dAddress != null)
				ip = dAddress.toString();
			if (mAddress != null)
			{
				// The vendor form is used only when the options have arrived and m_transMacs is
				// set.
				if (m_oh != null && m_oh.m_transMacs)
					mac = mAddress.toVendorString();
				else
					mac = mAddress.toString();
			}
			data.addRow(new CommStringTableData(name, ip, mac));
		}

		JTable table = new JTable(data);
		table.setPreferredScrollableViewportSize(new Dimension(400, 150));
		table.setColumnSelectionAllowed(false);
		// All selection is turned off, so the table is view-only.
		table.setCellSelectionEnabled(false);
		table.setRowSelectionAllowed(false);
		table.setShowGrid(false);
		table.addKeyListener(this);

		Component sp = new JScrollPane(table);
		sp.addKeyListener(this);
		ePanel.add(sp);

		//
		// Info text + radio buttons.
		//
		JPanel gPanel = new JPanel();
		// Seven rows hold the info text and then each radio button followed by its explanation, in
		// the order none, recognised, all.
		gPanel.setLayout(new GridLayout(7,1,5,5));
		gPanel.setBorder(BorderFactory.createEmptyBorder(5,10,10,10));

		JTextArea text1 = new JTextArea(getLocalString("IDS_LABEL_COMMSTRING_Info"));
		text1.setOpaque(false);
		text1.setEditable(false);
		text1.setLineWrap(true);
		text1.setWrapStyleWord(true);
		text1.setFont(new JLabel().getFont());
		text1.addKeyListener(this);

		JTextArea text2 = new JTextArea(getLocalString("IDS_LABEL_COMMSTRING_ChangeNone"));
		text2.setOpaque(false);
		text2.setEditable(false);
		text2.setLineWrap(true);
		text2.setWrapStyleWord(true);
		text2.setFont(new JLabel().getFont());
		text2.addKeyListener(this);

		JTextArea text3 = new JTextArea(getLocalString("IDS_LABEL_COMMSTRING_ChangeAll"));
		text3.setOpaque(false);
		text3.setEditable(false);
		text3.setLineWrap(true);
		text3.setWrapStyleWord(true);
		text3.setFont(new JLabel().getFont());
		text3.addKeyListener(this);

		JTextArea text4 = new JTextArea(getLocalString("IDS_LABEL_COMMSTRING_ChangeRecog"));
		text4.setOpaque(false);
		text4.setEditable(false);
		text4.setLineWrap(true);
		text4.setWrapStyleWord(true);
		text4.setFont(new JLabel().getFont());
		text4.addKeyListener(this);

		m_all = new JRadioButton(getLocalString("IDS_BTN_COMMSTRING_ChangeAll"));
		m_none = new JRadioButton(getLocalString("IDS_BTN_COMMSTRING_ChangeNone"));
		m_recog = new JRadioButton(getLocalString("IDS_BTN_COMMSTRING_ChangeRecog"));
		m_all.addKeyListener(this);
		m_none.addKeyListener(this);
		m_recog.addKeyListener(this);
		ButtonGroup bGroup = new ButtonGroup();
		bGroup.add(m_all);
		bGroup.add(m_none);
		bGroup.add(m_recog);
		m_recog.setSelected(true);

		gPanel.add(text1);
		gPanel.add(m_none);
		gPanel.add(text2);
		gPanel.add(m_recog);
		gPanel.add(text4);
		gPanel.add(m_all);
		gPanel.add(text3);

		panel.add(ePanel);
		panel.add(gPanel);
		return panel;
	}

	/**
	 * Stores rows as CommStringTableData; the class is static and keeps the dialog only to look up
	 * localized column headers.
	 */
	protected static class CommStringTableModel extends AbstractTableModel
	{
		Vector m_items;
		final NodesSecurityCommStringDlg m_dlg;

		public void removeRow(int rowNum) { m_items.removeElementAt(rowNum); }
		public int getRowCount() { return m_items.size(); }

		public int getColumnCount(){ return 3; }

		public CommStringTableModel(NodesSecurityCommStringDlg o)
		{
			m_dlg = o;
			m_items = new Vector();
		}

		public String getColumnName(int column)
		{
			String str = null;
			// Columns outside 0 to 2 get a null header.
			switch (column)
			{
    		case 0:
					str = m_dlg.getLocalString("IDS_TITLE_COMMSTRING_Name");
    			break;

    		case 1:
					str = m_dlg.getLocalString("IDS_TITLE_COMMSTRING_IPAddress");
    			break;

      	case 2:
					str = m_dlg.getLocalString("IDS_TITLE_COMMSTRING_MACAddress");
      		break;
			}
			return str;
		}

    public void addRow(CommStringTableData r)
		{
			m_items.addElement(r);
		}

    public Object getValueAt(int row, int column)
    {
			// Column 0 is the name, column 1 the IP, and every other column returns the MAC; a row
			// outside the vector throws from elementAt.
			if (column == 0)
    		return ((CommStringTableData)m_items.elementAt(row)).m_name;
			else if (column == 1)
    		return ((CommStringTableData)m_items.elementAt(row)).m_ip;
			else
    		return ((CommStringTableData)m_items.elementAt(row)).m_mac;
    }
	}

	protected class CommStringTableData
	{
		public String m_name;
		public String m_ip;
		public String m_mac;

		public CommStringTableData(String name, String ip, String mac)
		{
			m_ip = ip;
			m_name = name;
			m_mac = mac;
		}
	}

	protected class ButtonActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)
		{
			// Swing uses the button text as the default action command, so comparing it against
			// the same localized strings tells which button fired.
			String command = ae.getActionCommand();
			if (command.equals(getDialogString("IDS_BTN_OK")))
			{
				((JButton)ae.getSource()).setEnabled(false);
				// The source button stays disabled while onOK or the help call runs, and is
				// re-enabled afterwards.
				onOK();
				((JButton)ae.getSource()).setEnabled(true);
			}
			if (command.equals(getDialogString("IDS_BTN_Help")))
			{
				((JButton)ae.getSource()).setEnabled(false);
				HelpUtil.callHelp("com/calvavex/wsd/tns/client/dialogs/properties/panels", "NodesSecurityCommStringDlg");
				((JButton)ae.getSource()).setEnabled(true);
			}
		}
	}
}
