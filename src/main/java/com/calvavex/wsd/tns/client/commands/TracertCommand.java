/*
 * Opens a console dialog with a trace-route command line built for the value held in m_dip.
 */
package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.dialogs.console.ConsoleDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;

import java.awt.Point;

public class TracertCommand extends ConsoleCommand
{
	private static String TRACERT_COMMAND = "tracert";

	//////////////////////////////////////////////////////////////////////////
	// CONSTRUCTION
	//////////////////////////////////////////////////////////////////////////
	public TracertCommand (BVCFactory factory, BVCFrame receiver)
	{
		super(factory, receiver, OPEN_DOCUMENT_COMMAND);
	}
	//////////////////////////////////////////////////////////////////////////
	// IMPLEMENTATION
	//////////////////////////////////////////////////////////////////////////
	public void execute (Point atLocation)
	{
		// The command name comes from the resource string when a resource handler exists and
		// returns a value, and otherwise falls back to "tracert". The line becomes that name, a
		// space, then m_dip's string form.
		String pingCommandLine = null;

		if (m_ResourceHandler != null)
			pingCommandLine = m_ResourceHandler.getString("IDS_TRACE_ROUTE_COMMAND_LINE");

      if (pingCommandLine == null)
			pingCommandLine = TRACERT_COMMAND;

		// Nothing opens when m_dip is null. Help section and topic are passed as null when there
		// are no resources.
		if (m_dip != null)
		{
			StringBuffer sb = new StringBuffer(pingCommandLine);
			sb.append(" ");
			sb.append(m_dip.toString());

			ConsoleDlg commandDlg =
								new ConsoleDlg( m_parentFrame,
												m_parentFrame,
												sb.toString(),
												true,
												m_ResourceHandler != null ? m_ResourceHandler.getString( "IDS_HLP_Section_Tracert" ) : null,
												m_ResourceHandler != null ? m_ResourceHandler.getString( "IDS_HLP_Topic_Tracert" ) : null
											);
			commandDlg.setVisible(true);
		}
	}
}
