/*
 * Carries one DRMultinetInfo result under the literal event code 5, the same code that the
 * two-argument constructor of DatabaseGetMultinetsEvent passes.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;

public class DatabaseGetMultinetEvent extends DatabaseEvent
{
	//****
	// Instance Declarations
	//****

    protected DRMultinetInfo		m_multinet;



	//****
	// Public Instance Methods
	//****

    public DatabaseGetMultinetEvent(
		DRMultinetInfo	info,
		ServerCmdResult cmdScope)
	{
		super (5, cmdScope);

		m_multinet	= info;
    }

    public DRMultinetInfo getInfo()
    {
        return m_multinet;
    }



}
