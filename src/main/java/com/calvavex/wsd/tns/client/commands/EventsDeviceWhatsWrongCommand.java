/*
 * Opens the event browser filtered to unresolved events from the selected items. The command is
 * enabled only while the atlas is open and selecting with two fixed type codes yields at least one
 * item. The browser's item list is the expanded selection after routing-device removal, with the
 * directly selected items appended, unless a selection was fixed at construction. The two-argument
 * constructor registers the command with the health manager, so that a monitoring start or stop on
 * a selected item queues a fresh enabled check.
 */
package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.device.commands.SDCommandToolkit;
import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.client.health.core.MonitoringStateChangeListener;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.view.SelectionInfo;
import com.calvavex.wsd.tns.middleware.events.MonitoredObjectEventSourceFilter;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.util.events.middleware.BasicEventFilter;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class EventsDeviceWhatsWrongCommand extends ClientCommand implements MonitoringStateChangeListener
{

    /**
     * Type codes handed to SelectionInfo.getSelection in doCheckState; the list is filled once, in
     * the static block below.
     */
    private static ArrayList s_filterList;
    SelectionInfo m_selection = null;

    static {
        s_filterList = new ArrayList(2);
        s_filterList.add(new Integer(9));
        s_filterList.add(new Integer(8));
    }

    /**
     * Constructor for EventsDeviceWhatsWrongCommand.
     * @param p_factory Command factory.
     * @param p_parentFrame BVC frame.
     */
    public EventsDeviceWhatsWrongCommand(BVCFactory p_factory, BVCFrame p_parentFrame)
    {
        super(p_factory, p_parentFrame, OPEN_DOCUMENT_COMMAND);
        // Registers for monitoring callbacks only when a health manager exists.
        HealthClientManager client = HealthClientManager.getInstance();
        if (client != null)
        {
            client.addMonitoringStateChangeListener(this);
        }
    }

    /**
     * Constructor for EventsDeviceWhatsWrongCommand.
     * @param p_factory Command factory.
     * @param p_parentFrame BVC frame.
     */
    public EventsDeviceWhatsWrongCommand(BVCFactory p_factory, BVCFrame p_parentFrame, Vector selection)
    {
        super(p_factory, p_parentFrame, OPEN_DOCUMENT_COMMAND);
        m_selection = new SelectionInfo(selection);
    }

    /**
     * @see com.calvavex.wsd.tns.client.map.bvc.ClientCommand#execute(Point)
     */
    public void execute(Point atLocation)
    {
        // The filter keeps unresolved events whose source is one of the selected items; the IDs
        // are copied into an array in selection order.
        BasicEventFilter filter = new BasicEventFilter();
        filter.setToUnresolved();

        Vector vIDs = getSelectedItemIDs();
        DRItemID[] itemIdArray = new DRItemID[vIDs.size()];
        for (int i = 0; i < vIDs.size(); i++)
        {
        	itemIdArray[i] = (DRItemID)vIDs.elementAt(i);
        }
        MonitoredObjectEventSourceFilter sdFilter = new MonitoredObjectEventSourceFilter();
        sdFilter.setItems(itemIdArray);
        sdFilter.setFilterMode(3);
        filter.setEventSourceFilter(sdFilter);

    	// Without a health manager the filter is built but no browser opens.
    	HealthClientManager client = HealthClientManager.getInstance();
		if (client != null)
		{
	    	client.openEventBrowser(filter);
		}
    }

    private SelectionInfo getSelection()
    {
        SelectionInfo selection;
        if (m_selection == null)
            selection = getCurrentSelection();
        else
            selection = m_selection; 
        return selection;
    }
    /**
	 *
	 * @see com.calvavex.wsd.tns.client.map.bvc.ClientCommand#checkState()
	 */
    public boolean checkState() 
    {
    	SelectionInfo selection = getSelection();
    	return doCheckState(selection);
    }
    private boolean doCheckState(SelectionInfo selection) 
    {
    	// The result is also pushed to setEnabled, so a caller that ignores the return value still
    	// updates the command state.
    	Vector viewItems = selection.getSelection(s_filterList);
    	boolean bEnabled = m_parentFrame.isAtlasOpen() && viewItems.size() > 0;    	
    	setEnabled(bEnabled);
        return bEnabled;
    }
    /**
     * Returns the ids that are in the selection
     * @return a vector of ids that are in the selection
     */
    protected Vector getSelectedItemIDs()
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

        // Cloned so that removing routing devices and appending direct items leaves the
        // selection's own vector untouched.
        Vector itemIDs = (Vector) selection.getDatabaseSelection().clone();

        // Example: the expanded copy is {A, R, B}; if removeRoutingDevices drops R and the direct
        // selection is {R, C}, the result is {A, B, R, C}. The contains test stops items that are
        // already present from being added twice.
        if (m_selection == null)
        {
            // The expanded selection contains routing devices, so remove them from the
            // expanded list and add the directly selected items separately.
            SDCommandToolkit.removeRoutingDevices(itemIDs);

            // With no active view director, the direct items come from the same selection that was
            // cloned, so only items dropped by the removal are added back.
            Vector topIDs = (m_parentFrame.getActiveViewDirector() == null) ? selection.getDatabaseSelection() : m_parentFrame.getActiveViewDirector().getSelection(false).getDatabaseSelection();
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
	/**
	 * @see com.calvavex.wsd.tns.client.health.core.MonitoringStateChangeListener#monitoringStarted(DRItemID)
	 */
	public void monitoringStarted(DRItemID sdID)
	{
		// Monitoring start and stop both lead to the same recheck.
		updateAfterMonitoringStateChange(sdID);
	}

	/**
	 * @see com.calvavex.wsd.tns.client.health.core.MonitoringStateChangeListener#monitoringStopped(DRItemID)
	 */
	public void monitoringStopped(DRItemID sdID)
	{
		updateAfterMonitoringStateChange(sdID);
	}


	/**
	 * Workhorse method that updates the current command after monitoring state
	 * has changed by calling doCheckState().
	 */
	private void updateAfterMonitoringStateChange(DRItemID sdID)
	{
		// The recheck happens only when the item is in the current selection and this runs on the
		// Swing event thread. In that case doCheckState is queued as a CMCommand on the client
		// command queue rather than run inline.
		final SelectionInfo selection = getSelection();
		// Update the command state if this is for a currently selected item
		if (getSelection().getDatabaseSelectionCollection().contains(sdID))
		{
			if (SwingUtilities.isEventDispatchThread())
			{
				// create and execute in client thread for checkState
				new CMCommand(ClientCommand.getClientCmdQ())
				{
					public void runCommand()
					{
						doCheckState(selection);
					}
				}.execute();
			}
		}
	}    
    
}
