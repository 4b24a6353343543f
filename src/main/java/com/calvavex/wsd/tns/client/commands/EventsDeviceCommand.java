package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.device.commands.SDCommandToolkit;
import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.view.SelectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;

import java.awt.Point;
import java.util.Vector;

/**
 * Opens the event browser for the selected devices and links, enabled only when some of them can
 * be monitored.
 */
public class EventsDeviceCommand extends ClientCommand
{
    SelectionInfo m_selection = null;

    /**
     * Constructor for EventsDeviceCommand.
     * @param p_factory Command factory.
     * @param p_parentFrame BVC frame.
     */
    public EventsDeviceCommand(BVCFactory p_factory, BVCFrame p_parentFrame)
    {
        super(p_factory, p_parentFrame, OPEN_DOCUMENT_COMMAND);
    }

    /**
     * A fixed selection replaces both the live and the expanded selection.
     */
    public EventsDeviceCommand(BVCFactory p_factory, BVCFrame p_parentFrame, Vector selection)
    {
        super(p_factory, p_parentFrame, OPEN_DOCUMENT_COMMAND);
        m_selection = new SelectionInfo(selection);
    }

    /**
     * @see com.calvavex.wsd.tns.client.map.bvc.ClientCommand#execute(Point)
     */
    public void execute(Point atLocation)
    {
        HealthClientManager client = HealthClientManager.getInstance();
        if (client != null)
        {
            client.openEventBrowser(getSelection());
        }
    }

    /**
     * Return whether or not the selection of Devices and Links is valid
     * @return boolean true if the current selection is valid.
     */
    public boolean checkState()
    {
        SelectionInfo selection;
        if (m_selection == null)
            selection = getCurrentSelection();
        else
            selection = m_selection;

        // The clone lets the array handed to the monitorability check stay independent of the
        // selection's own vector.
        Vector itemIDs = (Vector) selection.getDatabaseSelection().clone();

        // Any failed condition disables the command at once, without asking the health manager. A
        // client without a health manager (-lite, remote) monitors nothing.
        HealthClientManager client = HealthClientManager.getInstance();
        boolean bEnabled = client != null
                && m_parentFrame.isAtlasOpen()
                && selection.areItemsSelected()
                && ( selection.isSelectionDeviceOrLink(requiresExpandedSelectionList() ))
                && selection.getDatabaseSelection().size() > 0;

        if (!bEnabled)
        {
            setEnabled(false);
            return false;
        }

        DRItemID[] ids = (DRItemID[]) itemIDs.toArray(new DRItemID[itemIDs.size()]);

        // The enabled state comes from the callback's answer. This method returns true regardless
        // of that answer.
        client.canAnyItemsBeMonitored(ids, new HealthClientManager.CanAnyItemsBeMonitoredCallback()
        {
            public void someItemsCanBeMonitored(boolean monitorable)
            {
                setEnabled(monitorable);
            }});
        return true;
    }
    
    /**
     *  For purposes of this command, we want to expand the selection list.
     * @return True, indicating that the selection list needs to be expanded.
     */
    public boolean requiresExpandedSelectionList()
    {
        return true;
    }

    /**
     * Returns the ids that are in the selection
     * @return a vector of ids that are in the selection
     */
    private Vector getSelection()
    {
        SelectionInfo selection;
        if (m_selection == null)
        {
            selection = (m_parentFrame.getActiveViewDirector() == null) ? getCurrentSelection() : m_parentFrame.getActiveViewDirector().getExpandedSelection(true, true);
        }
        else
        {
            selection = m_selection;
        }

        // Cloned so that removing routing devices does not change the selection's vector.
        Vector itemIDs = (Vector) selection.getDatabaseSelection().clone();

        if (m_selection == null)
        {
            // The expanded selection contains routing devices, so remove them from the
            // expanded list and add the directly selected items separately.
            SDCommandToolkit.removeRoutingDevices(itemIDs);

            // Directly selected items are added back without duplicates, so a selected routing
            // device is kept. Example: expanded {A, R1, B} with R1 routing and top {R1} gives {A,
            // B, R1}.
            Vector topIDs = (m_parentFrame.getActiveViewDirector() == null) ? getCurrentSelection().getDatabaseSelection() : m_parentFrame.getActiveViewDirector().getSelection(false).getDatabaseSelection();
            for (int i = 0; i < topIDs.size(); ++i)
            {
                if (!itemIDs.contains(topIDs.get(i)))
                {
                    itemIDs.add(topIDs.get(i));
                }
            }
            return itemIDs;
        }
        else
        {
            return itemIDs;
        }
    }
}
