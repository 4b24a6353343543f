package com.calvavex.wsd.tns.server.commands.selection;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.selection.Selection;

/**
 * SelectionInterface - Selection server command interface Command interface between behaviours and the selection
 * server.
 */
public interface SelectionInterface extends ServerCmdInterface
{

	/**
	 * Fully qualified name of the implementing class. Both methods return nothing directly; the
	 * processed Selection reaches the caller only as a SelectionEvent passed to the given handler.
	 */
	public static final String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.selection.SelectionSrvCommand";
	/**
	 * Makes a Selection object 'map dependent', i.e. filling in any missing state details that could not be specified when
	 * the selection was made in the client.
	 * The details of the result is returned asynchronously.
	 * @param selection - Selection object
	 * @param eventHandler - ServerEventHandler used for callback.
	 */
	public void makeMapDependent(Selection selection, ServerEventHandler eventHandler) throws ServerException;
	
	/**
	 * Makes a previously map dependent Selection object map independent.
	 * @param selection - map dependent selection object
	 * @param eventHandler - handler to give a selection event to selection event client object
	 */
	public void makeMapIndependent(Selection selection, ServerEventHandler eventHandler) throws ServerException;
}
