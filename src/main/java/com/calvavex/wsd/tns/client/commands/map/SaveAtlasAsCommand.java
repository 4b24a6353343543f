/*
 * Saves the open atlas under a new name on the client command queue's thread. execute stores the
 * location and queues this command. threadCallback then does nothing if another atlas command is
 * running or the lockout check reports a lockout; otherwise it picks a location and calls
 * saveAtlasAs. checkState enables the command only while an atlas is open.
 */
package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;

import java.awt.Point;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SaveAtlasAsCommand extends AtlasCommand implements ClientCommandCallbackIf
{
	private static Logger s_logger = Logger.getLogger(SaveAtlasAsCommand.class.getName());

	/**
	 * Set by execute and read later by threadCallback; null means the location is taken from the
	 * parent frame.
	 */
	protected Point m_atLocation = null;

	public SaveAtlasAsCommand(BVCFactory f,
		BVCFrame parentFrame)
	{
		super(f, parentFrame,
			4);	
	}

	public void execute(Point atLocation)
	{
		m_atLocation = atLocation;
		callbackInThread(ClientCommand.getClientCmdQ(), this);
	}

	public void threadCallback()
	{
		//
		// Only allow one operation in the given atlas at any
		// instance in time.
		//
		if (AtlasCommand.isAtlasCommandRunning())
		{
			if(s_logger.isEnabledFor(Level.DEBUG))
			{
				s_logger.log(Level.DEBUG, "An AtlasCommand is already running - ignore SaveAtlasAsCommand");
			}
			return;
		}
	
		boolean isLockedOut = checkForCommandLockout(
			103);

		if(!isLockedOut)
		{
			if (m_atLocation == null)
			{
				// The fallback is the frame's location shifted 100 right and 100 down, so a frame
				// at (50, 20) gives (150, 120).
				m_atLocation = m_parentFrame.getLocation();
				m_atLocation.x += 100;
				m_atLocation.y += 100;
			}

			saveAtlasAs(m_atLocation, false);
		}
	}

	public boolean checkState()
	{
		boolean atlasOpen = m_parentFrame.isAtlasOpen();

		setEnabled(atlasOpen);

		return atlasOpen;
	}
}
