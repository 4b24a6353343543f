/*
 * Wraps the DRIpAddress found for a map item under the literal event code 1.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;

public class DatabaseGetMapItemIpEvent extends DatabaseEvent
{
	//****
	// Instance Declarations
	//****

    DRIpAddress		m_ip;



	//****
	// Public Instance Methods
	//****

    public
    DatabaseGetMapItemIpEvent(
		DRIpAddress		dip,
		ServerCmdResult cmdScope)
	{
		super (1, cmdScope);

		// The field has package access, so code in the same package can read m_ip directly as well
		// as through getIp.
		m_ip	= dip;
    }

    public DRIpAddress getIp()
    {
        return m_ip;
    }



}
