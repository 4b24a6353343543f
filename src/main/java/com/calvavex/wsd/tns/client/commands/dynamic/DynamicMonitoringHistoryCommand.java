/*
 * Offers the monitoring history report in the map's dynamic menu, and can also open that report
 * straight from an item ID. getDynamicMenu returns one item bound to the frame's shared command.
 * When several WAN links are selected, it returns a sub menu instead, whose items each run a fresh
 * command that createNewCommand makes for a single link. launchReport skips the menu: getReport
 * maps the item's type to a report name, and a ReportCreatorCommand built on a one-element
 * selection runs at once.
 */
package com.calvavex.wsd.tns.client.commands.dynamic;

import com.calvavex.wsd.tns.client.commands.MonitoringHistoryReportCommand;
import com.calvavex.wsd.tns.client.commands.ReportCreatorCommand;
import com.calvavex.wsd.tns.client.commands.map.dynamic.DynamicLinkCommand;
import com.calvavex.wsd.tns.client.director.NetworkViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.client.map.graph.GBTConnP2P;
import com.calvavex.wsd.tns.client.map.gui.CommandMenu;
import com.calvavex.wsd.tns.client.map.gui.CommandMenuItem;
import com.calvavex.wsd.tns.client.view.SelectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;

import java.awt.Component;
import java.util.Vector;

public class DynamicMonitoringHistoryCommand extends DynamicLinkCommand
{
    /**
     * Key under which the frame holds the shared history report command; getCommand looks it up on
     * every call.
     */
    private static final String COMMAND_REF = "HISTORYREPORTCOMMAND";
    
	public DynamicMonitoringHistoryCommand(BVCFactory factory, BVCFrame parentFrame)
	{
		super(factory, parentFrame);
	}

	/*
	 * (non-Javadoc)
	 *
     * @see com.calvavex.wsd.tns.client.commands.map.dynamic.DynamicLinkCommand#getCommand()
	 */
	@Override
    protected Command getCommand()
	{
		return m_parentFrame.getCommand(COMMAND_REF);
	}

	/*
	 * (non-Javadoc)
	 *
     * @see com.calvavex.wsd.tns.client.commands.map.dynamic.DynamicLinkCommand#createNewCommand(java.util.Vector)
	 */
	@Override
    protected ClientCommand createNewCommand(Vector sel)
	{
		// Each call builds a new command bound to the given selection, so each per-link menu item
		// gets its own command.
		MonitoringHistoryReportCommand c = new MonitoringHistoryReportCommand(m_factory, m_parentFrame, sel);
		initialiseCommand(c);
		return c;
	}
	
    @Override
	public Component[] getDynamicMenu()
	{
	    
		Component[] menuArray = new Component[1];
	    NetworkViewDirector nvd = m_parentFrame.getActiveViewDirector();
	    SelectionInfo selInfo = nvd.getSelection(false);
	    Vector selectedObjectList = selInfo.getSelection();
	    // Several WAN links get one menu item per link.
	    if (selectedObjectList != null && selectedObjectList.size() > 1 
	            && selectionContainsOnlyLinksOfType(selectedObjectList, DynamicLinkCommand.WAN_LINK))
	    {
	        // Set from the first link that has a type-1 end, then reused for every later link's
	        // text; links before it get null. For links A (no type-1 end) then B (device2 type 1),
	        // A's text uses null, while B and all later links use B's device2 ID.
	        DRItemID preferredEnd = null;
	        CommandMenu menu = new CommandMenu(getName(), getTooltip(), null, m_parentFrame, getTooltip());
	        for (int i = 0; i < selectedObjectList.size(); i++) 
	        {
	            // The cast relies on the WAN link type check above.
	            GBTConnP2P link = (GBTConnP2P) selectedObjectList.get(i);
	            if (preferredEnd == null)
	            {
	                preferredEnd = pickEnd(link);
	            }
	            String linkText = getLinkText(link, preferredEnd);
	            // selection1 carries the link's database ID for the menu item, while selection2
	            // carries the link object itself for the command.
	            Vector selection1 = new Vector(1);
	            selection1.add(link.getDatabaseItemID());
	            Vector selection2 = new Vector();
	            selection2.add(link);
	            // The command's selection holds only this link.
	            ClientCommand cmd = createNewCommand(selection2);
	            cmd.checkState();
	            menu.add(new CommandMenuItem(cmd, linkText, selection1, m_parentFrame).getMenuItem());
	        }
	        menuArray[0] = menu;
	        return menuArray;
	    }
	    // A single selection, an empty or null list, or one that fails the WAN link check yields
	    // one plain item for the shared command.
	    menuArray[0] = new CommandMenuItem(getCommand(), m_parentFrame).getMenuItem();
	    return menuArray;
	    
	}
	
    /*
     * (non-Javadoc)
     *
     * @see com.calvavex.wsd.tns.client.commands.map.dynamic.DynamicLinkCommand#isValidCommandForVPNTunnels()
     */
    @Override
    public boolean isValidCommandForVPNTunnels()
    {
        return true;
    }
    
    /*
     * (non-Javadoc)
     *
     * @see com.calvavex.wsd.tns.client.commands.map.dynamic.DynamicLinkCommand#isValidCommandForLogicalLinks()
     */
    @Override
    public boolean isValidCommandForLogicalLinks()
    {
        return false;
    }

    public static void launchReport(BVCFactory factory, BVCFrame receiver,
                                    DRItemID id)
    {
        
        // The report name comes from the item type, and the report runs on a selection holding
        // only this ID.
        String report = getReport(id);
        Vector sel = new Vector(1);
        sel.add(id);
        ReportCreatorCommand com = new ReportCreatorCommand(factory, receiver,
                report, false, sel, 2);
        com.execute(null);
        
    }

    // Picks the history report for the item type: nodes (1) or links (2, 9).
    private static String getReport(DRItemID itemID)
    {
        
        // Types other than 1, 2 and 9 match no case and leave the result null.
        String report = null;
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
     * Prefers device1 when it has a database ID of type 1, then tests device2 the same way; null
     * if neither end qualifies or a device is missing.
     */
    private DRItemID pickEnd(GBTConnP2P link)
    {
        if (link.getDevice1() != null && link.getDevice1().getDatabaseItemID() != null 
                && link.getDevice1().getDatabaseItemID().getType() == 1)
        {
            return link.getDevice1().getDatabaseItemID();
        }
        if (link.getDevice2() != null && link.getDevice2().getDatabaseItemID() != null 
                && link.getDevice2().getDatabaseItemID().getType() == 1)
        {
            return link.getDevice2().getDatabaseItemID();
        }
        return null;
    }

}
