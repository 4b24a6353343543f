/*
 * Turns report-command requests into layer4 redirection and cache-mode commands for a switch and
 * webcache node pair. handleRequest parses the node IDs into m_ids, keeps the connection, and
 * picks a command object by command name, handing itself over as that command's event handler. A
 * reply goes back over the kept connection either at once when a command throws ServerException,
 * or later from handleServerEvent; both paths build it with generateLayer4InfoTable.
 */
package com.calvavex.wsd.tns.server.reportcommandserver;

import com.calvavex.wsd.tns.server.commands.layer4Redirection.Layer4EnableEvent;
import com.calvavex.wsd.tns.server.commands.layer4Redirection.Layer4EnableInlineSrvCommand;
import com.calvavex.wsd.tns.server.commands.layer4Redirection.Layer4EnableSrvCommand;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.text.MessageFormat;
import java.util.StringTokenizer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * 
 * Handles layer4 re-enabling request.
 * 
 * @see RCMHandler
 * 
 */

public class WebcacheHandler implements RCMHandler, ServerEventHandler {

	// Resource stuff //////////////////////////////////////////////////////////

	private static final String TABLE_FMT;
	private static final String TITLE;

	static {
		// Both strings are read once at class load; TITLE heads every reply and TABLE_FMT is
		// filled with the status as {0}, the switch name as {1} and the cache name as {2}.
		ResourceHandler rb =
			ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/server/reportcommandserver/WebcacheHandler");

		TABLE_FMT = rb.getString("Table_Format");
		TITLE = rb.getString("Title");

	}

	// Commands //////////////////////////////////////////////////////////////

	public static final String ENABLE_LAYER4_CMD = "enable_layer4";

	public static final String CHANGE_CACHE_MODE_CMD = "change_cache_mode";

	public static final String CHANGE_CACHE_MODE_TO_PROXY_CMD =
		"change_cache_mode_to_proxy";
	public static final String CHANGE_CACHE_MODE_TO_TRANSPARENT =
		"change_cache_mode_to_transparent";
	//////////////////////////////////////////////////////////////////////////

	private RCMServerConnection m_connection;
	/**
	 * Index 0 holds the switch ID and index 1 the webcache ID; the array outlives a request and is
	 * what generateLayer4InfoTable reads when the reply is built.
	 */
	private DRNodeID[] m_ids = new DRNodeID[2];

	public WebcacheHandler() {
	}

	public boolean handleRequest(
		RCMServerConnection connection,
		String command,
		String parameters) {

		// Kept so the later reply in handleServerEvent goes to the connection of the latest
		// request.
		m_connection = connection;

		// Parameters are split on "?". With two tokens, the first is the switch ID and the second
		// the webcache ID. With one token, only m_ids[1] is assigned. Each token must parse as an
		// int, or the request is refused with the connection's error reply.
		StringTokenizer st = new StringTokenizer(parameters, "?");

		try {
			if (st.countTokens() == 2) {
				m_ids[0] = new DRNodeID(Integer.parseInt(st.nextToken())); // switch
			}
			if (st.hasMoreTokens()) {
				m_ids[1] = new DRNodeID(Integer.parseInt(st.nextToken())); // webcache
			}
		} catch (NumberFormatException e) {
			// No command is created on a bad number, but an ID parsed before the bad token stays
			// in m_ids.
			return false;
		}

		// Names are matched exactly; a name matching none of the four does nothing and still
		// returns true.
		if (command.equals(ENABLE_LAYER4_CMD)) {
			createEnableRequest(m_ids[0], m_ids[1]);

		} else if (command.equals(CHANGE_CACHE_MODE_CMD)) {
			createCacheModeRequest(m_ids[0], m_ids[1]);

		} else if (command.equals(CHANGE_CACHE_MODE_TO_PROXY_CMD)) {
			
			// The proxy change is sent with no switch, and the reply table later reads this null
			// slot too.
			m_ids[0] = null; // reset switch id to null

			// Modes 1 and 2 go to Layer4EnableInlineSrvCommand, while change_cache_mode sends mode
			// 0 to Layer4EnableSrvCommand.
			createGenericCacheModeRequest(m_ids[0], m_ids[1], 1);

		} else if (command.equals(CHANGE_CACHE_MODE_TO_TRANSPARENT)) {
			
			createGenericCacheModeRequest(m_ids[0], m_ids[1], 2);

		}
		// True only means the parameters parsed; command failures arrive through the reply
		// instead.
		return true;
	}

	protected static void registerCommands() {

		// webcacheHandlerClass caches the Class, so the lookup by name runs at most once and the
		// later three registrations reuse it.
		RCMServerConnection.registerCommand(
			webcacheHandlerClass == null
				? (webcacheHandlerClass =
					classForName(
							"com.calvavex.wsd.tns.server.reportcommandserver.WebcacheHandler"))
				: webcacheHandlerClass,
			ENABLE_LAYER4_CMD);

		RCMServerConnection.registerCommand(
			webcacheHandlerClass == null
				? (webcacheHandlerClass =
					classForName(
							"com.calvavex.wsd.tns.server.reportcommandserver.WebcacheHandler"))
				: webcacheHandlerClass,
				CHANGE_CACHE_MODE_CMD);

		RCMServerConnection.registerCommand(
			webcacheHandlerClass == null
				? (webcacheHandlerClass =
					classForName(
							"com.calvavex.wsd.tns.server.reportcommandserver.WebcacheHandler"))
				: webcacheHandlerClass,
				CHANGE_CACHE_MODE_TO_PROXY_CMD);

		RCMServerConnection.registerCommand(
			webcacheHandlerClass == null
				? (webcacheHandlerClass =
					classForName(
							"com.calvavex.wsd.tns.server.reportcommandserver.WebcacheHandler"))
				: webcacheHandlerClass,
				CHANGE_CACHE_MODE_TO_TRANSPARENT);
	}

	/**
	 * Example: status "OK" with both nodes found gives pars {"OK", switchName, cacheName}. If a
	 * lookup throws NullPointerException, that name becomes an empty string and formatting still
	 * goes ahead.
	 */
	private String generateLayer4InfoTable(String status) {

		DBDatabaseAccessInterface db = SDToolkit.getDB();

		Object[] pars = new Object[3];

		pars[0] = status;
		for (int i = 0; i < 2; i++) { // get switch and cache names
			try {
				pars[i + 1] = db.getNodeInfo(m_ids[i]).getName();
			} catch (NullPointerException e) {
				pars[i + 1] = ""; // unknown node
			}
		}
		return MessageFormat.format(TABLE_FMT, pars);
	}

	public void handleServerEvent(ServerEvent ev) {
		// Any ServerEvent that is not a Layer4EnableEvent throws ClassCastException here.
		Layer4EnableEvent l4Event = (Layer4EnableEvent) ev;

		String status = generateLayer4InfoTable(l4Event.getl4EnableStatus());

		m_connection.generateReply(TITLE, status);
	}

	/**
	 * Creates layer4 enable request for specified instances of Switch and Cache
	 * EndPoints.
	 * 
	 * @param switchID
	 *            DRNodeID of Switch EndPoint
	 * @param cacheID
	 *            DRNodeID of Cache EndPoint
	 */
	private void createEnableRequest(DRNodeID switchID, DRNodeID cacheID) {

		Layer4EnableSrvCommand layer4Cmd = new Layer4EnableSrvCommand();

		// A ServerException is logged and reported in the reply.
		try {
			// Success sends no reply here; the reply comes later through this handler's
			// handleServerEvent.
			layer4Cmd.doEnableLayer4Redirection(switchID, cacheID, this);
		} catch (ServerException e) {
			Logger l = Logger.getLogger(getClass());
			if (l.isEnabledFor(Level.ERROR)) {
				l.error(
					"Error enabling layer4: " + switchID + ", " + cacheID, e);
			}
			// The exception message takes the status slot, so the caller still gets node names
			// beside the error text.
			m_connection.generateReply(TITLE, generateLayer4InfoTable(e.getMessage()));
		}
	}
	
	/**
	 * Shared by the proxy and transparent commands; cacheMode passes through unchanged and appears
	 * in the error log line.
	 */
	private void createGenericCacheModeRequest(DRNodeID switchID,
			                                    DRNodeID cacheID,
			                                    int cacheMode) {

		Layer4EnableInlineSrvCommand layer4Cmd = new Layer4EnableInlineSrvCommand();

		try {
			layer4Cmd.doChangeCacheMode(switchID, cacheID, this, cacheMode);
		} catch (ServerException e) {
			Logger l = Logger.getLogger(getClass());
			if (l.isEnabledFor(Level.ERROR)) {
				l.error(
					"Error setting cache mode(" + cacheMode + "): " 
					+ switchID + ", " + cacheID, e);
			}
			m_connection.generateReply(TITLE, generateLayer4InfoTable(e.getMessage()));
		}
	}

	private void createCacheModeRequest(DRNodeID switchID, DRNodeID cacheID) {

		Layer4EnableSrvCommand layer4Cmd = new Layer4EnableSrvCommand();

		try {
			layer4Cmd.doChangeCacheMode(
					switchID,
					cacheID,
					this,
					0);
		} catch (ServerException e) {
			Logger l = Logger.getLogger(getClass());
			if (l.isEnabledFor(Level.ERROR)) {
				l.error(
					"Error setting cache mode to transparent: " + switchID + ", " + cacheID, e);
			}
			m_connection.generateReply(TITLE, generateLayer4InfoTable(e.getMessage()));
		}
	}
	    
    // STATIC BOILERPLATE
    static Class webcacheHandlerClass;


    /**
     * Turns a missing class into NoClassDefFoundError, so registerCommands needs no
     * checked-exception handling.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
