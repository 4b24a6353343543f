/*
 * Toggles the display of undiscovered subnets by sending the new state to the server's database
 * command object. The constructor starts the toggle on and records the instance returned by
 * getInstance. execute records itself again, flips the toggle and calls the server. toggle flips
 * only the local state and does not contact the server.
 */
package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.PreferenceCommand;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerException;

import java.awt.Point;

/**
 * This command toggles on/off the showing of undiscovered subnets.
 */
public class ShowUndiscoveredSubnets
extends PreferenceCommand
{
	/**
	 * Holds the instance most recently constructed or executed.
	 */
	private static ShowUndiscoveredSubnets s_instance;

	public ShowUndiscoveredSubnets(BVCFactory f, BVCFrame receiver)
	{
		super(f, receiver, OPEN_DOCUMENT_COMMAND);
		
		setToggle(true);
		setIsToggleOn(true);

		s_instance = this;
	}
    
    public void execute(Point atLocation)
	{
		s_instance = this;
		setIsToggleOn(!getIsToggleOn());

		DatabaseInterface dbInterface =
			(DatabaseInterface)
				m_parentFrame.getServer().getServerCmdObj(
					"com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

		try
		{
			// A ServerException is swallowed here, and the local toggle stays flipped.
			dbInterface.setUndiscoveredSubnetsShownInUi(
				getIsToggleOn());
		}
		catch (ServerException e)
		{
			// ignored
		}

		setRedraw(true);
	}

	public static ShowUndiscoveredSubnets getInstance()
	{
		return s_instance;
	}
	    
	public void toggle()
	{
		setIsToggleOn(!getIsToggleOn());
	}
}
