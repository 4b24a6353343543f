package com.calvavex.wsd.tns.server.commands.selection;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.selection.Selection;

/**
 * SelectionEvent is the result object returned to the asynchronous callback on making a Selection object map
 * dependent or independent.
 */
public class SelectionEvent extends ServerEvent
{
	Selection m_selection;
	
	/**
	 * Constructor for the SelectionEvent.
	 * @param selection	<code>Selection</code> object returned by the selection server command.
	 */
	public SelectionEvent(Selection selection)
	{
		// Always built with result code 0, whatever happened while the selection was processed.
		super(new ServerCmdResult(ServerCmdResult.SUCCESS));
		m_selection = selection;
	}
	
	/**
	 * Method to allow the asynchronous client to retrieve the Selection object
	 * @return	 - the processed Selection object
	 */
	public Selection getSelection()
	{
		return m_selection;
	}
}
