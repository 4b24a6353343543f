/*
 * Offers a VPN search by protocol through a combo box whose items pair a resource-loaded label
 * with a protocol code. The selected item's code becomes a protocol request. The item array is
 * built on the first populate call and reused for later calls on the same panel, while the three
 * result columns are shared statically across instances.
 */
package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;
import com.calvavex.wsd.tns.server.commands.findnode.FindVPNByProtocolRequest;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableNameColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableProtocolColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableVPNTerminatorsColumn;

import java.util.MissingResourceException;

import javax.swing.JComboBox;

public class FindVPNByProtocolPanel extends FindByPanelWithSingleComboBox
{
	private static NodeTableColumn[] s_columns=null;
	private ProtocolComboBoxItem[] m_protocols=null;	
	
	public String toString() {
		try {
			return FindByPanel.getResourceHandler().getString("IDS_LABEL_FINDBY_Protocol");
		}
		catch(MissingResourceException mrex) {
			return "Protocol";	
		}			
	}

	protected void populateComboBox(JComboBox comboBox, ServerSession server)
	{
		if (m_protocols == null)
		{
			// Each code is paired explicitly rather than by position: the GRE key gets 1, GREIPSEC
			// 0, IPSEC 2, L2TP 4 and PPTP 3. Reordering these lines keeps each label with its
			// code.
			m_protocols = new ProtocolComboBoxItem[5];
			int protocolIndex=0;
			ProtocolComboBoxItem[] protocols = m_protocols;
			protocols[protocolIndex++] = new ProtocolComboBoxItem(getResourceHandler().getString("IDS_PROTOCOL_GRE"),			1);
			protocols[protocolIndex++] = new ProtocolComboBoxItem(getResourceHandler().getString("IDS_PROTOCOL_GREIPSEC"),		0);
			protocols[protocolIndex++] = new ProtocolComboBoxItem(getResourceHandler().getString("IDS_PROTOCOL_IPSEC"),			2);
			protocols[protocolIndex++] = new ProtocolComboBoxItem(getResourceHandler().getString("IDS_PROTOCOL_L2TP"),			4);
			// The last assignment does not increment, so the index stops at 4, the final slot of
			// the five-element array.
			protocols[protocolIndex  ] = new ProtocolComboBoxItem(getResourceHandler().getString("IDS_PROTOCOL_PPTP"),			3);
		}
		// Appends without clearing the combo box, reusing the same item objects on every call.
		for (int i=0; i<m_protocols.length; i++)
		{
			comboBox.addItem(m_protocols[i]);
		}
	}
	
	/**
	 * Combo box item: toString supplies the label the combo box shows, and getProtocol supplies
	 * the code sent in the request.
	 */
	private class ProtocolComboBoxItem
	{
		private String m_name;
		private int m_protocol;
		
		public ProtocolComboBoxItem(String name, int protocol)
		{
			m_name = name;
			m_protocol = protocol;
		}
		
		public int getProtocol()
		{
			return m_protocol;
		}
		
		public String toString()
		{
			return m_name;
		}
 	}
 	
	public NodeTableColumn[] getColumns()
	{
		if (s_columns == null)
		{
			s_columns = new NodeTableColumn[3];
			s_columns[0] = NodeTableNameColumn.getNonSearchInstance();
			s_columns[1] = NodeTableVPNTerminatorsColumn.getNonSearchInstance();
			s_columns[2] = NodeTableProtocolColumn.getInstance();
		}
		return s_columns;
	}

	public int getSearchResultsColumn()
	{
		// Index 2 is the protocol column, the last one in getColumns.
		return 2;
	}
	
	public FindRequest getRequest()
	{
		if (this.getComboBox() == null)
			return null;
		// The cast relies on populateComboBox adding only ProtocolComboBoxItem objects.
		return new FindVPNByProtocolRequest(((ProtocolComboBoxItem)getComboBox().getSelectedItem()).getProtocol());
	}
}
