/*
 * Offers a VPN search by name: the text in the inherited single text field becomes a name request.
 * The label comes from resources with a fixed fallback, and results use three columns that are
 * built once and shared by all instances. The panel also reports that its own size should count
 * when the container's minimum width is calculated, which depends on the size set in
 * constructPanel.
 */
package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;
import com.calvavex.wsd.tns.server.commands.findnode.FindVPNByNameRequest;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableNameColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableProtocolColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableVPNTerminatorsColumn;

import java.awt.Dimension;
import java.awt.event.KeyListener;
import java.util.MissingResourceException;

import javax.swing.JPanel;

public class FindVPNByNamePanel extends FindByPanelWithSingleTextField
{
	private static NodeTableColumn[] s_columns=null;
	
	//the panel's minimum size is its preferred size
	protected JPanel constructPanel(ServerSession server, KeyListener listener)
	{
		JPanel panel = super.constructPanel(server, listener);
		Dimension panelSize = panel.getPreferredSize();
		panel.setMinimumSize(panelSize);
		return panel;
	}

	
	public String toString() {
		try {
			return FindByPanel.getResourceHandler().getString("IDS_LABEL_FINDBY_Name");
		}
		catch(MissingResourceException mrex) {
			return "Name";	
		}			
	}
	
	public NodeTableColumn[] getColumns(){
		if (s_columns == null){
			s_columns = new NodeTableColumn[3];
			s_columns[0] = NodeTableNameColumn.getSearchInstance();
			s_columns[1] = NodeTableVPNTerminatorsColumn.getNonSearchInstance();
			s_columns[2] = NodeTableProtocolColumn.getInstance();
		}
		return s_columns;
	}

	public int getSearchResultsColumn()
	{
		// Index 0 is the name column, the only search instance in this layout, so it is where
		// matches show.
		return 0;
	}
	
	public FindRequest getRequest()
	{
		// Returns null when no text field exists yet, so callers must handle a null request.
		if (this.getTextField() == null)
			return null;
		return new FindVPNByNameRequest(getTextField().getText());
	}
	
	public boolean usePanelToCalculateMinimumContainerWidth()
	{
		return true;
	}
}
