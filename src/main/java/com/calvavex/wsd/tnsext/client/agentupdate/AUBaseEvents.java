/*
 * Process-wide singleton that vetoes shutdown, new, open and close of files, and a set of map
 * commands while its updating flag is set, appending a localized reason to the caller's buffer.
 * The instance is built when the class loads and registers itself with the interface registry
 * under three interface names, so the base framework can call it without further setup. The flag
 * changes only through setUpdating, and openFile records the name of the last opened file for
 * getMapName.
 */
package com.calvavex.wsd.tnsext.client.agentupdate;

import com.calvavex.wsd.tns.baseapipublic.command.BaseApi_CommandLockoutInterface;
import com.calvavex.wsd.tns.baseapipublic.file.BaseApi_FileEventsInterface;
import com.calvavex.wsd.tns.baseapipublic.shutdown.BaseApi_ShutdownInterface;
import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemFactory;
import com.calvavex.wsd.tns.baseapipublic.util.interfaceregistry.BaseApi_InterfaceRegistryFactory;
import com.calvavex.wsd.tns.baseapipublic.util.interfaceregistry.BaseApi_InterfaceRegistryInterface;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;

import java.text.MessageFormat;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class manages the m_updating flag and provides notification to the 
 * base package that allows shutdown/file operations to occur if the current 
 * state is NOT in the middle of updating an agent.
 */
public class AUBaseEvents 
	implements BaseApi_FileEventsInterface, BaseApi_ShutdownInterface,
	BaseApi_CommandLockoutInterface 
{
	private static Logger s_logger =
		Logger.getLogger(AUBaseEvents.class.getName());

	/**
	 * Created eagerly, so the constructor and its registry calls run on first use of the class.
	 */
	private static AUBaseEvents sm_instance = new AUBaseEvents();

	private boolean m_updating;
	private String m_mapName;
	private String m_failMessage;
	private String m_lockoutMessage;

	private AUBaseEvents() {
		m_updating = false;
		m_mapName = "";
		try {
			// Both messages are MessageFormat patterns: the fail message gets the operation name
			// as {0} and the application name as {1}, and the lockout message gets only the
			// operation name.
			BaseApi_ResourceHandlerInterface rb =
				BaseApi_ResourceHandlerFactory.getResourceHandler(
												  "com/calvavex/wsd/tnsext/client/agentupdate/AUBundle");
			String appName = BaseApi_SystemFactory.getSystemInterface().
				getAppName(false);
			String opName = rb.getString("IDS_OPERATION_NAME");
			String[] failArgs = { opName, appName };
			m_failMessage = MessageFormat.format(
												 rb.getString("IDS_UPDATE_IN_PROGRESS"), failArgs);
			String[] lockoutArgs = { opName };
			m_lockoutMessage =
				MessageFormat.format (
									  rb.getString ("IDS_UPDATE_COMMAND_LOCKOUT"), lockoutArgs);
		}
		catch (Exception e) {
			if (s_logger.isEnabledFor(Level.DEBUG)) {
				s_logger.log(Level.DEBUG, "AUBaseEvents: Err getting fail message " 
							 + e.getMessage(), e);
			}
			// A failed lookup leaves the fail message empty, so the veto methods still decide the
			// same way, just without reason text.
			m_failMessage = "";
		}

		BaseApi_InterfaceRegistryInterface ifRegistry =
			BaseApi_InterfaceRegistryFactory.getInterfaceRegistry();
		ifRegistry.registerInterface(
									 "com.calvavex.wsd.tns.baseapipublic.shutdown.BaseApi_ShutdownInterface",
									 this);
		ifRegistry.registerInterface(
									 "com.calvavex.wsd.tns.baseapipublic.file.BaseApi_FileEventsInterface",
									 this);
		ifRegistry.registerInterface(
									 "com.calvavex.wsd.tns.baseapipublic.command.BaseApi_CommandLockoutInterface",
									 this);
	}

	public static AUBaseEvents getInstance() {
		return sm_instance;
	}

	/**
	 * This is the flag read by every veto method, and it stays set until a caller passes false.
	 */
	public void setUpdating(boolean updating) {
		m_updating = updating;
	}

	public boolean isUpdating() {
		return m_updating;
	}

	public String getMapName() {
		return m_mapName;
	}

	////////////////////////////////////////////////
	// BaseApi_ShutdownInterface implementation //
	////////////////////////////////////////////////
	public boolean allowShutdown(StringBuffer failReason) {
		if (m_updating) {
			failReason.append(m_failMessage);
		}
		return !m_updating;
	}

	/**
	 * Unlike allowShutdown, this cannot refuse; it only adds the reason while an update runs.
	 */
	public void shutdown(StringBuffer failReason) {
		if (m_updating) {
			failReason.append(m_failMessage);
		}
	}

	/////////////////////////////////////////////////
	// BaseApi_FileEventsInterface implementation //
	/////////////////////////////////////////////////
	public boolean allowNewFile(StringBuffer failReason) {
		if (m_updating) {
			failReason.append(m_failMessage);
		}
		return !m_updating;
	}

	public void newFile() {
	}

	public boolean allowOpenFile(
								 String path, 
								 String filename, 
								 StringBuffer failReason) {
		if (m_updating) {
			failReason.append(m_failMessage);
		}
		return !m_updating;
	}

	/**
	 * The file name becomes the map name, and 1 is returned whether or not an update is running.
	 */
	public int openFile(String path, String filename, StringBuffer failReason) {
		m_mapName = filename;
		return 1;
	}

	public boolean allowSaveFile(
								 String path, 
								 String filename, 
								 StringBuffer failReason) {
		// Saving is never blocked, even during an update.
		return true; 
	}

	public int saveFile(String path, String filename, StringBuffer failReason) {
		return 1;
	}

	public boolean allowCloseFile(StringBuffer failReason) {
		if (m_updating) {
			failReason.append(m_failMessage);
		}
		return !m_updating;
	}

	public void closeFile() {
	}

	public boolean hasFileChanged() {
		return false;
	}

	////////////////////////////////////////////////////
	// BaseApi_CommandLockoutInterface implementation //
	////////////////////////////////////////////////////
	public boolean isCommandLockedOut(int commandID, StringBuffer failReason) {
		boolean isLockedOut = false;
		// Only the four listed command IDs are locked, and only while updating; every other ID
		// returns false without touching the buffer.
		switch (commandID) {
		// file commands that are blocked while an update runs
		case COMMAND_NEW_MAP:
		case COMMAND_OPEN_MAP:
		case COMMAND_LIVE_UPDATE:
		case COMMAND_DELETE_MAP_ITEM:
			{
				if (m_updating) {
					isLockedOut = true;
					failReason.append(m_lockoutMessage);
				}
			}
			break;

		default:
			break;
		}

		return isLockedOut;
	}

}
