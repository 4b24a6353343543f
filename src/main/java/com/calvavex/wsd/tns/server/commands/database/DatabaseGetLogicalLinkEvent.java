/*
 * Carries a single DRLogicalLinkInfo result under the literal event code 64, and getLogicalLink
 * returns it as stored.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRLogicalLinkInfo;

public class
DatabaseGetLogicalLinkEvent
extends DatabaseEvent
{
	//****
	// Instance Declarations
	//****

	DRLogicalLinkInfo	m_link;



	//****
	// Public Instance Methods
	//****

	public
	DatabaseGetLogicalLinkEvent(
		DRLogicalLinkInfo	link,
		ServerCmdResult		cmdResult)
	{
		super (64, cmdResult);

		// The field has package access, so classes in this package can read it without going
		// through the getter.
		m_link	= link;
    }

	public DRLogicalLinkInfo getLogicalLink()
	{
		return m_link;
	}


}
