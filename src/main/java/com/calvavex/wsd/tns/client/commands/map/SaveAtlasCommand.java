/*
 * Saves the open atlas on the client command queue's thread, but only when checkMapChangeStatus
 * reports changes. execute stores the location and queues this command. threadCallback returns
 * early if another atlas command is running or the lockout check fails, then fills in a default
 * location and saves. checkState enables the command only while an atlas is open.
 */
package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;

import java.awt.Point;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SaveAtlasCommand extends AtlasCommand implements ClientCommandCallbackIf
{
	private static Logger s_logger = Logger.getLogger(SaveAtlasCommand.class.getName());

	protected Point m_atLocation = null;

	public SaveAtlasCommand(BVCFactory f,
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
				s_logger.log(Level.DEBUG, "An AtlasCommand is already running - ignore SaveAtlasCommand");
			}
			return;
		}
	
		// The lockout check uses 102 here, while SaveAtlasAsCommand uses 103.
		boolean isLockedOut = checkForCommandLockout(
			102);

		if(!isLockedOut)
		{
			if (m_atLocation == null)
			{
				// The fallback is the frame's location offset by 100 on each axis.
				m_atLocation = m_parentFrame.getLocation();
				m_atLocation.x += 100;
				m_atLocation.y += 100;
			}

			// With no changes reported, nothing is saved.
			boolean bChanged = checkMapChangeStatus();

			if (bChanged)
			{
				// Do a SaveAs instead if an Atlas is new (and thus doesnt have a filename).
				if (m_parentFrame.getAtlas().isNewlyCreated())
					saveAtlasAs(m_atLocation, false);
				else
					saveAtlas(m_atLocation, false);
			}
		}
	}

	public boolean checkState()
	{
		boolean atlasOpen = m_parentFrame.isAtlasOpen();

		setEnabled(atlasOpen);

		return atlasOpen;
	}
}
