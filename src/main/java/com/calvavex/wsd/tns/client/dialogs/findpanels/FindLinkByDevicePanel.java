/*
 * Defines a find panel that searches for links attached to a device whose name is typed into its
 * text field. It reuses the inherited text-field panel but pins its minimum size to its preferred
 * size. Through usePanelToCalculateMinimumContainerWidth it reports that the container should take
 * its minimum width from this panel. Results use four shared columns, with the name column as the
 * search results column.
 */
package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.commands.findnode.FindLinkByDeviceRequest;
import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableDuplexModeColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableNameColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableSpeedColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableTypeColumn;

import java.awt.Dimension;
import java.awt.event.KeyListener;
import java.util.MissingResourceException;

import javax.swing.JPanel;

public class FindLinkByDevicePanel extends FindByPanelWithSingleTextField
{
    private static NodeTableColumn[] s_columns = null;

    protected JPanel constructPanel(ServerSession server, KeyListener keyListener)
    {
        // The inherited panel must exist before its preferred size can be read. Setting that size
        // as the minimum stops layouts from shrinking the 22-column field below its natural width.
        JPanel panel = super.constructPanel(server, keyListener);
        Dimension panelSize = panel.getPreferredSize();
        panel.setMinimumSize(panelSize);
        return panel;
    }

    public String toString()
    {
        try
        {
            return getResourceHandler().getString("IDS_LABEL_FINDBY_LinkedToDevice");
        }
        catch (MissingResourceException mrex)
        {
            return "Linked to device";
        }
    }

    public String getValueDescription()
    {
        try
        {
            return getResourceHandler().getString("IDS_LABEL_FINDBY_LinkedToDeviceDescription");
        }
        catch (MissingResourceException mrex)
        {
            return "Device name";
        }
    }

    public NodeTableColumn[] getColumns()
    {
        // Built once and shared by all instances through the static field. The array order fixes
        // the column indices, so index 0 is the name column that getSearchResultsColumn returns.
        if (s_columns == null)
        {
            s_columns = new NodeTableColumn[4];
            s_columns[0] = NodeTableNameColumn.getSearchInstance();
            s_columns[1] = NodeTableTypeColumn.getInstance();
            s_columns[2] = NodeTableSpeedColumn.getInstance();
            s_columns[3] = NodeTableDuplexModeColumn.getInstance();
        }
        return s_columns;
    }

    public int getSearchResultsColumn()
    {
        return 0;
    }

    public FindRequest getRequest()
    {
        if (getTextField() == null)
        {
            return null;
        }
        
        // The text is passed exactly as typed, with no trimming or empty-check here.
        return new FindLinkByDeviceRequest(getTextField().getText());
    }
    
    public boolean usePanelToCalculateMinimumContainerWidth() 
    {
        return true;
    }
}
