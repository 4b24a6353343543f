package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.commands.findnode.FindMapItemByDeviceTypeRequest;
import com.calvavex.wsd.tns.server.commands.findnode.FindNodeEvent;
import com.calvavex.wsd.tns.server.commands.findnode.FindNodeInterface;
import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableIPAddressColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableMACAddressColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableNameColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableTypeColumn;

import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.JComboBox;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Panel whose combo box is filled with device types that arrive asynchronously as a server event,
 * so the panel is also its own event handler.
 */
public class FindMapItemByDeviceTypePanel extends FindByPanelWithSingleComboBox implements ServerEventHandler
{

    private static Logger s_logger = Logger.getLogger ( FindMapItemByDeviceTypePanel.class.getName () );
    private static NodeTableColumn [] s_columns = null;
    private Vector m_types;

    public String toString() {
        try
        {
            return getResourceHandler().getString ( "IDS_LABEL_FINDBY_DeviceType" );

        }
        catch ( MissingResourceException mrex )
        {
        }

        return "Device type";
    }

    /**
     * Blocks the calling thread in wait() until handleServerEvent stores the type list and calls
     * notifyAll(). Both methods synchronize on this panel, so the event can only be handled after
     * wait() has released the monitor. If the server call throws, m_types stays null and the combo
     * box is left unchanged.
     */
    protected synchronized void populateComboBox(javax.swing.JComboBox comboBox,
                                                 ServerSession         server)
    {
        try
        {
            FindNodeInterface findNode = ( FindNodeInterface)server.getServerCmdObj ( "com.calvavex.wsd.tns.server.commands.findnode.FindNodeSrvCommand" );

            // this panel receives the device types as a server event
            findNode.getAllDeviceTypes ( filterTypesForNBX (), this );
            wait();
        }
        catch ( Exception ex )
        {
            if ( s_logger.isEnabledFor ( Level.ERROR ))
                s_logger.log ( Level.ERROR,
                               "FindMapItemByDeviceTypePanel (Remote Exception): Unable to call findMatchingItems() on FindNodeSrvCommand -",
                               ex );
        }

        // Null here means no event delivered a list, including the exception path above.
        if ( m_types != null )
        {
            for ( int i = 0; i < m_types.size (); i++ )
                comboBox.addItem ( String.valueOf ( m_types.elementAt ( i )));
        }

        // Cleared so that a later populate call cannot add a list left over from an earlier event.
        m_types = null;
    }

    /**
     * This method test to see if only NBX Device Types should be in the list
     *
     * @return true to only return NBX device types
     */
    protected boolean filterTypesForNBX ()
    {
        // False asks the server for all device types, not only NBX ones.
        return false;
    }

    /**
     * Called when an event is received from the server
     *
     * @param serverEvent - The event object from the server
     * @exception ServerException If there was a problem handling the event
     *
     */
    public synchronized void handleServerEvent ( ServerEvent serverEvent) throws ServerException
    {
        // Only a FindNodeEvent of type 3 wakes the thread waiting in populateComboBox; any other
        // event is ignored.
        if ( serverEvent instanceof FindNodeEvent )
        {
            FindNodeEvent findNodeEvent = ( FindNodeEvent)serverEvent;
            // event type 3 carries the list of all device types
            if ( findNodeEvent.getType () == 3 )
            {
                m_types = findNodeEvent.getDeviceTypes();
                notifyAll();
            }
        }
    }

    public NodeTableColumn [] getColumns()
    {
        // Static, so the columns are built once and shared by every instance of this panel.
        if ( s_columns == null )
        {
            s_columns = new NodeTableColumn[4];
            s_columns[0] = NodeTableNameColumn.getNonSearchInstance ();
            s_columns[1] = NodeTableTypeColumn.getInstance();
            s_columns[2] = NodeTableIPAddressColumn.getNonSearchInstance ();
            s_columns[3] = NodeTableMACAddressColumn.getNonSearchInstance ();
        }

        return s_columns;
    }

    /**
     * Return the search result column 
     */
    public int getSearchResultsColumn()
    {
        // Index 1 is the type column in getColumns.
        return 1;
    }

    /**
     * Return the request to send to server to find nodes that meet the criteria
     */
    public FindRequest getRequest()
    {
        if ( getComboBox () == null ) return null;

        // The cast holds because populateComboBox adds each type as String.valueOf(...).
        return new FindMapItemByDeviceTypeRequest ( ( String ) getComboBox ().getSelectedItem ());
    }

    public boolean usePanelToCalculateMinimumContainerWidth() { return true; }

}
