/*
 * Runs a monitoring history report for one selected device or link item. The selection comes from
 * the vector given to the constructor, or from the frame's current selection when none was given.
 * execute first checks feature 6 of the feature inventory and shows the disabled-feature message
 * if it is off. Otherwise it passes the first database item to launchReport, which picks a report
 * name from the item type and runs a ReportCreatorCommand for that single item.
 */
package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.view.SelectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Point;
import java.util.Vector;

/**
 * Command used to create monitoring history reports for nodes and links.
 */
public class MonitoringHistoryReportCommand extends ClientCommand
{
    /**
     * Set only by the constructor that takes a selection vector; while it is null, getSelection
     * uses the frame's current selection instead.
     */
    protected SelectionInfo m_selection;
    
	/**
	 * Constructor to create command objects.
	 *
	 * @param factory a <code>BVCFactory</code> value
	 * @param receiver a <code>BVCFrame</code> value
	 */
	public MonitoringHistoryReportCommand(BVCFactory factory, BVCFrame receiver)
	{
		super(factory, receiver, OPEN_DOCUMENT_COMMAND);
	}
	
	public MonitoringHistoryReportCommand(BVCFactory factory, BVCFrame receiver, Vector selection)
	{
		super(factory, receiver, OPEN_DOCUMENT_COMMAND);
		m_selection = new SelectionInfo(selection);
	}
	
	/**
	 * Execute the command.
	 *
	 * @param p a <code>Point</code> value
	 */
	public void execute(Point p)
	{
	    // If feature is not enabled in the feature inventory, tell user, otherwise process
	    if (!isFeatureEnabled())
	    {
		    ResourceHandler rb = 
		        ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.commands.MonitoringHistoryReportCommand");
	        String msg = SISystemInfo.getSystemInfo().getFeatureDisabledMessage(rb.getString("IDS_FEATURE"));
	        OptionPane.showMessageDialog(m_parentFrame, msg);
	    }
	    else
	    {
	        // Always use the Report Creator.
	        DRItemID sel = (DRItemID)getSelection().getDatabaseSelection().get(0);
	        // Only the first database item is reported, even when checkState enabled the command
	        // for several overlapping links.
	        launchReport(m_factory, m_parentFrame, sel);
	    }
	}
	
	/**
	 * Launches the correct monitoring history report for the given item.
	 */
	public static void launchReport(BVCFactory factory, BVCFrame receiver, DRItemID id)
	{
	    String report = getReport(id);
	    // The report creator takes a vector of items, so the single id is wrapped in a one-element
	    // vector.
	    Vector sel = new Vector(1);
	    sel.add(id);
	    new ReportCreatorCommand(factory, receiver, report, false, sel, 2).execute(null);
	}
	
	private static String getReport(DRItemID itemID)
	{
	    String report = null;
	    
	    // Any type other than 1, 2 or 9 leaves report null; checkState enables the command for a
	    // single item only when it has one of these types.
	    switch (itemID.getType())
	    {
	    case 1:
	        report = "devmon_hist";
	        break;
	        
	    case 2:
	    case 9:
	        report = "linkmon_hist";
	        break;
	    }
	    
	    return report;
	}

	
	/**
	 * @see com.calvavex.wsd.tns.client.map.bvc.ClientCommand
	 */
	public boolean checkState()
	{
	    SelectionInfo sel = getSelection();
		boolean enable = false;
		
		Vector dbSel = sel.getDatabaseSelection();
		
		// With nothing selected, enable stays false. A single item must be of type 1, 2 or 9, and
		// several items are accepted only when they are all overlapping links.
		if (dbSel.size() > 0)
		{
		    if (dbSel.size() == 1)
		    {
		        switch (((DRItemID)dbSel.get(0)).getType())
		        {
		        case 1:
		        case 2:
		        case 9:
		            enable = true;
		            break;
		        }
		    }
		    else
		    {
		        enable = sel.selectionConsistsEntirelyOfOverlappingLinks(false);
		    }
		}
		
		setEnabled(enable);
		
		return getEnabled();
	}
	
	private SelectionInfo getSelection()
	{
	    return m_selection == null ? getCurrentSelection() : m_selection;
	}
	
	private boolean isFeatureEnabled()
	{
		return BaseApi_FeatureInventoryFactory.getInventory().getFeature(6).isEnabled();
	}
	

}
