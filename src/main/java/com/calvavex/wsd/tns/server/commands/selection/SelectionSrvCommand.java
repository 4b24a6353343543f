/*
 * Runs selection requests as server commands. Each public entry stores the request kind, the
 * selection and the callback in fields, then calls execute. runCommand dispatches on the stored
 * kind and makes the selection map dependent or independent against a MapDatabaseProvider. The
 * processed selection goes back to the handler in a SelectionEvent, and a failed delivery is
 * logged. Since the request lives in fields, a new call replaces the state of the previous one.
 */
package com.calvavex.wsd.tns.server.commands.selection;

import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.framework.datarep.selection.Selection;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SelectionSrvCommand extends ServerCommand implements SelectionInterface
{
	static Class s_selectionSrvCommandClass;
	
	/**
	 * The logger is named after this class, resolved via classForName and cached in
	 * s_selectionSrvCommandClass.
	 */
	private static Logger s_logger = Logger.getLogger(
		(s_selectionSrvCommandClass == null ? (s_selectionSrvCommandClass = classForName("com.calvavex.wsd.tns.server.commands.selection.SelectionSrvCommand")) : s_selectionSrvCommandClass).getName());
		

	private static final int MAKE_DEPENDENT = 0;
	private static final int MAKE_INDEPENDENT = 1;

	/**
	 * Set by each public entry before execute and read by runCommand to choose the action.
	 */
	private int m_request;
	private MapDatabaseProvider m_dbProvider;
	private Selection m_selection;
	
	public SelectionSrvCommand()
	{
		super();
		// Each command builds its own provider, which fetches the database component at once.
		m_dbProvider = new MapDatabaseProvider();
	}
	
	public void makeMapDependent(Selection selection, ServerEventHandler eventHandler)
	{
		m_request = MAKE_DEPENDENT;
		m_selection = selection;
		m_cbObj = eventHandler;
		execute();
	}

	/**
	 * Makes the Selection object map dependent and sends it to the callback in a SelectionEvent.
	 */
	private void doMakeMapDependent()
	{
		m_selection.makeMapDependent(m_dbProvider);
		SelectionEvent result = new SelectionEvent(m_selection);
		try
		{
			m_cbObj.handleServerEvent(result);
		}
		catch(Exception e)
		{
			if(s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, 
				"Failed to send selection event to client. - ", e);
		}
	}

	public void makeMapIndependent(Selection selection, ServerEventHandler eventHandler)
	{
		m_request = MAKE_INDEPENDENT;
		m_selection = selection;
		m_cbObj = eventHandler;
		execute();
	}
	private void doMakeMapIndependent()
	{
		m_selection.makeMapIndependent(m_dbProvider);
		SelectionEvent result = new SelectionEvent(m_selection);
		try
		{
			m_cbObj.handleServerEvent(result);
		}
		catch(Exception e)
		{
			if(s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR,
				"Failed to send selection event to client. - ", e);
		}
	}
	
	public void runCommand()
	{
		switch( m_request )
		{
			case MAKE_DEPENDENT:
				doMakeMapDependent();
				break;
			case MAKE_INDEPENDENT:
				doMakeMapIndependent();
				break;
			default:
				// Any other value in m_request is treated as a programming error and thrown.
				throw new Error("Unrecognised request state");
		}
	}


    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so it can
     * be called from a static field initialiser.
     */
    static Class classForName(String className)
    {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
