package com.calvavex.wsd.tns.server.commands.palm;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;

import java.util.Vector;

/**
 *
 * PalmMapEvent gets thrown from the PalmMapSrvCommand.
 *
 **/
public class PalmMapEvent extends ServerEvent
{
	/**
	 * Type codes. The constructor used fixes the type, and PalmMapSrvCommand.runCommand switches
	 * on these same values.
	 */
	public static final int GET_MAPS     = 0;
	public static final int SET_MAPS     = 1;
	public static final int UPDATE       = 2;
	public static final int CONVERT_CURRENT = 3;

	protected int            m_type;

	protected Vector        m_maps;
	protected String        m_filename;
	protected boolean		hasBeenSaved;

	/**
	 *
	 * Part of the callback object.
	 */
	public PalmMapEvent(Vector v, ServerCmdResult r)
	{
		super(r);
		m_type = GET_MAPS;
		m_maps = v;
	}

	/**
	 *
	 * Part of the callback object.
	 */
	public PalmMapEvent(String fn, ServerCmdResult r)
	{
		super(r);
		m_type = UPDATE;
		m_filename = fn;
	}

	/**
	 * Only this constructor sets the saved flag. PalmMapSrvCommand instead assigns the field
	 * directly on events built with the Vector constructor.
	 */
	public PalmMapEvent(boolean hasBeenSaved, ServerCmdResult r)
	{
		super(r);
		m_type = CONVERT_CURRENT;
		this.hasBeenSaved = hasBeenSaved;
	}


	public PalmMapEvent(ServerCmdResult r)
	{
		super(r);
		m_type = SET_MAPS;
	}

	/**
	 *
	 * This method is used when an update has been processed (ie. a file has been saved)
	 * so the listener needs to get the filename.
	 */
	public String     getFilename() {return m_filename;}

	/**
	 * Null for every event not built with the Vector constructor.
	 */
	public Vector     getMaps() {return m_maps;}

	public int getType() {return m_type;}

	public boolean getSave()
	{
		return hasBeenSaved;
	}

}
