package com.calvavex.wsd.tns.server.commands.palm;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.tools.palm.PMConvertToPalm;

import java.util.Vector;

/**
 *
 * PalmMapSrvCommand implements PalmMapInterface.  All methods are run through the
 * ServerCommand's execute() method.
 *
 **/
public class PalmMapSrvCommand extends ServerCommand
	implements PalmMapInterface
{
	/**
	 * The public methods store their request here before execute(), and runCommand and the do*
	 * methods read these fields on the worker side.
	 */
	ServerEventHandler m_cbObj;
	protected int                       m_type;
	protected boolean					hasBeenSaved;

	protected String               m_filename;

	protected Vector               m_maps;

	/**
	 *
	 * processing method, calls ServerCommand execute, which spawns this as a thread.
	 * @see ServerCommand
	 */
	public ServerCmdResult  getMapList   (ServerEventHandler cbobj)
		throws ServerException
	{
		m_cbObj = cbobj;

		m_type = PalmMapEvent.GET_MAPS;
		execute();

		// This 0 only says the command was started. The real outcome reaches the caller through
		// the callback event.
		return new ServerCmdResult(ServerCmdResult.SUCCESS, null);
	}


	/**
	 *
	 *processing method, calls ServerCommand execute, which spawns this as a thread.
	 * @see ServerCommand
	 */
	public ServerCmdResult  setMapList   (Vector v, ServerEventHandler cbObj)
		throws ServerException
	{
		m_cbObj = cbObj;

		m_type = PalmMapEvent.SET_MAPS;
		m_maps = v;

		execute();

		return new ServerCmdResult(ServerCmdResult.SUCCESS, null);
	}

	/**
	 * Is called via execute and this runCommand method.  This is a thread.
	 * The callback object is then notified.
	 */
	public void doConvertMap()
	{
		PalmMapEvent e;
		PMConvertToPalm x;
		// A null Vector selects the Vector constructor, so this event's type is GET_MAPS, not
		// CONVERT_CURRENT. Listeners get the outcome from the result code (0 saved, 1 not) and
		// getSave().
		Vector empty = null;
		// ConvertCurrent tells whether or not the map has been successfully converted
		hasBeenSaved = false;
		x = new PMConvertToPalm();
		if(x.ConvertCurrent() == true)
			hasBeenSaved = true;
		else
			hasBeenSaved = false;

		if(hasBeenSaved == true)
		{
			e = new PalmMapEvent(empty, new ServerCmdResult(ServerCmdResult.SUCCESS));
			// Set directly because the Vector constructor leaves the flag false.
			e.hasBeenSaved = hasBeenSaved;
		}
		else
		{
			e = new PalmMapEvent(empty, new ServerCmdResult(ServerCmdResult.FAIL));
			e.hasBeenSaved = hasBeenSaved;
		}
		try
		{
			m_cbObj.handleServerEvent(e);
		}
		catch (Exception ex)
		{
			
		}

	}

	/**
	 *
	 * runs the command as a thread.
	 * @see ServerCommand
	 */
	public void runCommand()
	{
		// An m_type value outside the four codes does nothing, and no event is sent.
		switch (m_type)
		{
			case PalmMapEvent.GET_MAPS:
				doGetMapList();
			break;
			case PalmMapEvent.SET_MAPS:
				doSetMapList();
			break;
			case PalmMapEvent.UPDATE:
				doUpdateFile();
			break;
			case PalmMapEvent.CONVERT_CURRENT:
				doConvertMap();
			break;
		}
	}

	/**
	 *
	 * processing method, calls ServerCommand execute, which spawns this as a thread.
	 * @see ServerCommand
	 */
	public ServerCmdResult updateFile (String filename, ServerEventHandler cbObj)
		throws ServerException
	{
		m_cbObj = cbObj;

		m_type = PalmMapEvent.UPDATE;
		m_filename = filename;

		execute();
		return new ServerCmdResult(ServerCmdResult.SUCCESS, null);
	}



	/**
	 * Is called via execute and this runCommand method.  This is a thread.
	 * The callback object is then notified.
	 */
	public void doSetMapList()
	{
		PalmMapEvent e;

		// Always reports result 0. The single-argument constructor makes the type SET_MAPS.
		e = new PalmMapEvent(new ServerCmdResult(ServerCmdResult.SUCCESS));
		try
		{
			m_cbObj.handleServerEvent(e);
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 *
	 * processing method, calls ServerCommand execute, which spawns this as a thread.
	 * @see ServerCommand
	 */
	public ServerCmdResult ConvertCurrentMap(ServerEventHandler cbObj)
		throws ServerException
	{
		m_cbObj = cbObj;

		m_type = PalmMapEvent.CONVERT_CURRENT;
		execute();

		return new ServerCmdResult(ServerCmdResult.SUCCESS, null);

	}


	/**
	 *
	 * Is called via execute and this runCommand method.  This is a thread.
	 * The callback object is then notified.
	 */
	public void doGetMapList()
	{
		PalmMapEvent            e;
		Vector v = null;
		PMConvertToPalm x;

		x = new PMConvertToPalm();

		// The maps vector is null, so getMaps() on this event returns null.
		e = new PalmMapEvent(v, new ServerCmdResult(ServerCmdResult.SUCCESS));
		try
		{
			m_cbObj.handleServerEvent(e);
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 *
	 * Is called via execute and this runCommand method.  This is a thread.
	 * The callback object is then notified.
	 */
	public void doUpdateFile()
	{
		PalmMapEvent            e;

		PMConvertToPalm x;

		x = new PMConvertToPalm();
		// Conversion finishes before the listener is notified. The event is an UPDATE that
		// carries the requested file name, and its result is 1 when ConvertDuringSave fails.
		if (x.ConvertDuringSave())
			e = new PalmMapEvent(m_filename, new ServerCmdResult(ServerCmdResult.SUCCESS));
		else
			e = new PalmMapEvent(m_filename, new ServerCmdResult(ServerCmdResult.FAIL));
		try
		{
			m_cbObj.handleServerEvent(e);
		}
		catch (Exception ex)
		{
		}
	}

}
