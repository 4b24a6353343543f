package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.PreferenceCommand;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;

import java.awt.Point;

public class ShowEndStationCommand extends PreferenceCommand
implements ServerEventHandler
{
	/**
	 * Holds the last instance constructed or executed; getInstance returns null before any
	 * construction.
	 */
	private static ShowEndStationCommand s_instance;
	
	// Node families whose display is toggled by this command
	static final int[] s_familiesToHide =
	{
		5,
		6,
		7,
		10,
		9,
		14
	};

    public ShowEndStationCommand(BVCFactory f, BVCFrame receiver)
    {
        super(f, receiver,
			4);
            	
		setToggle(true);
		setIsToggleOn(true);
		s_instance = this;
    }
    
    public void execute(Point atLocation)
    {
		s_instance = this;
    	
    	// This command does all of its work in here
    	// and doesnt use the command queue.
		setIsToggleOn(!getIsToggleOn());

		// Tell the server to set the IsShownInUI toggle for
		// the following families, thereby indirectly 
		// affecting all the nodes in them.
		DatabaseInterface dbInterface =
			(DatabaseInterface)m_parentFrame.getServer().getServerCmdObj(
				"com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

		try
		{
			// The toggle is already flipped, so the server gets the new state. The local state
			// is flipped back if this call throws.
			dbInterface.setShownInUiForNodeFamily(
				s_familiesToHide, getIsToggleOn());
		}
		catch (ServerException e)
		{
			setIsToggleOn(!getIsToggleOn());
		}

		setRedraw(true);
    }
    
    public static ShowEndStationCommand getInstance()
    {
    	return s_instance;
    }
    
    /**
     * This flips the local state only; unlike execute, it tells the server nothing.
     */
    public void toggle()
    {
		setIsToggleOn(!getIsToggleOn());
    }
    
    public void handleServerEvent(ServerEvent ev) throws ServerException
    {
    	// Server events are not handled by this command.
    }
}
