/*
 * Forwards whole-database events (opened, created, closing, saved) to registered server event
 * handlers. The constructor registers each new instance as a database change sink on the
 * controller's system queue. Every sink callback builds a DatabaseChangeEvent, appends it to
 * m_pendingEventList and calls execute(). runCommand delivers each pending event, oldest first, to
 * every handler and then removes it. Unlike the item notifier, the handler and event lists belong
 * to the instance.
 */
package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.commands.database.control.DatabaseControlCmdResult;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.database.DBChangeSinkInterface;
import com.calvavex.wsd.tns.server.database.DBChangeSinkMux;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRVersionInfo;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class DatabaseNotifierSrvCommand extends ServerCommand 
		implements DatabaseNotifierInterface, DBChangeSinkInterface {
	
	private static Logger s_logger = Logger.getLogger (DatabaseNotifierSrvCommand.class.getName());
	/**
	 * add, remove and runCommand are all synchronized on this object, so these methods cannot
	 * change the list while runCommand iterates it.
	 */
	private Vector m_eventHandlers = new Vector ();
	/**
	 * Events waiting for delivery, kept in the order the callbacks queued them.
	 */
	private Vector m_pendingEventList = new Vector ();
	
	public DatabaseNotifierSrvCommand () {
		
		CFComponentFactory cf = CFComponentFactory.getComponentFactory ();
		cf.registerSink (this, "DB Change Sink", CRController.getController().getSystemQueue());
	}
	
	public synchronized void runCommand () {
		ServerEventHandler eventHandler;
		DatabaseChangeEvent event;
		Iterator handlerIter, eventIter;
		
		// Each event goes to all handlers before the next event, and is removed through the
		// iterator only after that, so one run sends everything queued by earlier execute() calls.
		// Only ServerException is caught; any other exception ends the run with the current event
		// and later ones still pending.
		eventIter = m_pendingEventList.iterator ();
		while (eventIter.hasNext()) {
			event = (DatabaseChangeEvent) eventIter.next ();
			handlerIter = m_eventHandlers.iterator ();
			while (handlerIter.hasNext()) {
				eventHandler = (ServerEventHandler) handlerIter.next();
				try {
					eventHandler.handleServerEvent (event);
				} catch (ServerException e) {
					if (s_logger.isEnabledFor (Level.ERROR))
						s_logger.log (Level.ERROR, "DatabaseNotifierSrvCommand.runCommand - (Remote Exception): Failed to send server event to client. - ", e);
				}
			}
			eventIter.remove ();
		}
	}
	public synchronized void addEventHandler(ServerEventHandler eventHandler) {
		m_eventHandlers.add (eventHandler);
	}
	public synchronized void removeEventHandler(ServerEventHandler eventHandler) {
		m_eventHandlers.remove (eventHandler);
	}

	/**
	 * @see com.calvavex.wsd.tns.server.database.DBChangeSinkInterface#databaseOpened(com.calvavex.wsd.tns.server.database.DBChangeSinkMux, boolean, int, String)
	 */
	public void databaseOpened(DBChangeSinkMux mux, boolean created, int resultCode, String filename) {
		DatabaseChangeEvent changeEvent = null;
		int eventType;
			
		// A freshly created database gets a DATABASE_CREATED event without version info. Opening
		// an existing one reads the version info from the database access component and includes
		// it.
		if (created == false) {
			eventType = DatabaseChangeEvent.DATABASE_OPENED;
			CFComponentFactory cf = CFComponentFactory.getComponentFactory();
			DBDatabaseAccessInterface dbInterface = (DBDatabaseAccessInterface) cf.getComponent(
					"com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
			DRVersionInfo versionInfo = dbInterface.getVersionInfo();
			changeEvent = new DatabaseChangeEvent (eventType, versionInfo, new DatabaseControlCmdResult (resultCode));
		} else {
			eventType = DatabaseChangeEvent.DATABASE_CREATED;
			changeEvent = new DatabaseChangeEvent (eventType, new DatabaseControlCmdResult (resultCode));
		}
		m_pendingEventList.add (changeEvent);
		execute ();
	}

	/**
	 * @see com.calvavex.wsd.tns.server.database.DBChangeSinkInterface#databaseClosing(com.calvavex.wsd.tns.server.database.DBChangeSinkMux, DBDatabaseAccessInterface)
	 */
	public void databaseClosing(DBChangeSinkMux mux, DBDatabaseAccessInterface db) {
		// Closing is always reported with result code 0.
		DatabaseChangeEvent changeEvent = new DatabaseChangeEvent (
			DatabaseChangeEvent.DATABASE_CLOSING, new DatabaseControlCmdResult(0));
		m_pendingEventList.add (changeEvent);
		execute ();
	}

	/**
	 * @see com.calvavex.wsd.tns.server.database.DBChangeSinkInterface#databaseNameChanged(com.calvavex.wsd.tns.server.database.DBChangeSinkMux, String, String)
	 */
	public void databaseNameChanged(DBChangeSinkMux mux, 
			String oldFilename, String newFilename) {
	}
	
	/**
	 * @see com.calvavex.wsd.tns.server.database.DBChangeSinkInterface#databaseSaved(com.calvavex.wsd.tns.server.database.DBChangeSinkMux, int)
	 */
	public void databaseSaved(DBChangeSinkMux mux, int resultCode) {
		DatabaseChangeEvent changeEvent;
		
		// The save result code is passed through unchanged inside a DatabaseControlCmdResult.
		changeEvent = new DatabaseChangeEvent(DatabaseChangeEvent.DATABASE_SAVED,
			new DatabaseControlCmdResult(resultCode));
		m_pendingEventList.add(changeEvent);
		execute();
	}


}
