package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;

import java.awt.Point;

/**
 * This class encapsulates the actions necessary to show the entire
 * list of events in the event browser
 */
public class EventsCommand extends ClientCommand {
    //~ Constructors ===============================================================================

    /**
	 * Constructor for EventsCommand.
	 */
    public EventsCommand(BVCFactory p_factory, BVCFrame p_parentFrame)
    {
        super(p_factory, p_parentFrame, OPEN_DOCUMENT_COMMAND);
    }
	
	//~ Methods ====================================================================================
	/**
	 * @see com.calvavex.wsd.tns.client.map.bvc.ClientCommand#execute(Point)
	 */
	public void execute(Point atLocation)
	{
	    // With no health manager the command does nothing.
	    HealthClientManager client = HealthClientManager.getInstance();
		if (client != null)
		{
	    	client.openEventBrowser();
		}
	}
    
    /**
     * @return boolean - whether or not the command should be enabled
     */
    public boolean checkState() 
    {
        // the menu item is available as soon as atlas is open, in a client with a health manager
        // (none in -lite or remote)
        boolean bEnabled = HealthClientManager.getInstance() != null && m_parentFrame.isAtlasOpen();
    
        // The enabled state depends only on these two, not on any selection.
        setEnabled(bEnabled);
        return bEnabled;
    }
    
}
