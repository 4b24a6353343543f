/*
 * Holds a Vector of multinet infos. The two-argument constructor uses the literal event code 5,
 * the same as DatabaseGetMultinetEvent. The three-argument form lets the caller choose the event
 * code for the same payload.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

import java.util.Vector;

public class DatabaseGetMultinetsEvent extends DatabaseEvent
{
	//****
	// Instance Declarations
	//****

    protected Vector	m_multinets;



	//****
	// Public Instance Methods
	//****

    public DatabaseGetMultinetsEvent(
		Vector			multinetInfos,
		ServerCmdResult cmdScope)
	{
		super (5, cmdScope);

		m_multinets	= multinetInfos;
    }

    public DatabaseGetMultinetsEvent(
        int eventType,
        Vector			multinetInfos,
        ServerCmdResult cmdScope)
    {
        // eventType is passed through to DatabaseEvent unchecked.
        super (eventType, cmdScope);

        m_multinets = multinetInfos;
    }

    public Vector getMultinetInfos()
    {
        return m_multinets;
    }



}
