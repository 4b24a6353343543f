package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.director.NetworkViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetCoreNodesEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;

import java.awt.Point;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Asks the server for the core node IDs and selects them in the active view. The reply comes back
 * through handleServerEvent.
 */
public class SelectAllCoreCommand extends ClientCommand
                                implements	ServerEventHandler
 {

	// Cached class used to name the logger
	static Class			selectAllCoreCommandClass;

	// Standard logging utility
	private static Logger	s_logger = Logger.getLogger(
		(selectAllCoreCommandClass == null ?
		(selectAllCoreCommandClass = loadClass("com.calvavex.wsd.tns.client.commands.SelectAllCoreCommand")) :
		selectAllCoreCommandClass).getName());

	/* Structure used to maintain info on selected items */
	private Vector			m_coreNodeIDVector;

	/**
	 * Constructor
	 */
	public SelectAllCoreCommand (BVCFactory factory, BVCFrame receiver)
	{
		super(factory, receiver, OPEN_DOCUMENT_COMMAND);
	}

	/*
	 * Selects all core nodes in the active view
	 */
	public void execute (java.awt.Point atLocation)
	{

		// Get the view director
		NetworkViewDirector activeViewDirector = m_parentFrame.getActiveViewDirector();

		// Validate
		if (activeViewDirector != null)
		{
			// Make sure we have a valid server
			ServerSession server = m_parentFrame.getServer();

			try
			{
				// The request and the wait share one lock, so the reply handler cannot call
				// notifyAll before this thread waits.
				synchronized (this)
				{
					// get database interface
					DatabaseInterface di = (DatabaseInterface)
					server.getServerCmdObj(
						"com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
					di.getCoreNodes(this);
					wait();
				}

			} catch (Exception e)
			{
				// A failure is only logged. The selection event below still fires with the
				// previous vector, or null on the first run.
				if (s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.log(Level.ERROR,
						"SelectAllCoreCommand.execute(): Unable to get DatabaseInterface", e);
				}
			}

			// fire event with vector of selected nodes
			activeViewDirector.fireDatabaseSelectionChanged(this, m_coreNodeIDVector);

		} // end if (activeViewDirector != null)

	}	// end void execute (java.awt.Point atLocation)

	/**
	 * Handle returned values from server
	 */
	public void handleServerEvent(ServerEvent e)
	{
		// Wrapper for the return status from the server
		if (e instanceof DatabaseGetCoreNodesEvent)
		{
			// get the event
			DatabaseGetCoreNodesEvent dbe = (DatabaseGetCoreNodesEvent)e;

			synchronized (this)
			{
				// get ID vector
				m_coreNodeIDVector = dbe.getCoreNodes();
				// Wakes the wait in execute; other event types are ignored.
				notifyAll();
			}

		} // if (e instanceof DatabaseGetCoreNodesEvent)

	}	// handleServerEvent(ServerEvent)

	/**
	 * Resolve a class by name
	 */
	static private Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
