/*
 * Wraps one DRPortInfo result under the literal event code 4 and returns it unchanged from
 * getInfo.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

public class
DatabaseGetPortEvent
extends DatabaseEvent
{
	//****
	// Instance Declarations
	//****

    protected DRPortInfo		m_port;



	//****
	// Public Instance Methods
	//****

    public
    DatabaseGetPortEvent(
		DRPortInfo				info,
		ServerCmdResult 		cmdScope)
	{
		super (4, cmdScope);

		m_port	= info;
    }

    public DRPortInfo getInfo()
    {
        return m_port;
    }



}
