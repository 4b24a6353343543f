package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.director.NetworkViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.server.commands.database.DatabaseDoesCollectionContainDevicesOfType;
import com.calvavex.wsd.tns.server.commands.database.DatabaseDoesNetworkContainPhones;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetNcpToPhoneMapEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetNodeIDEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetNodeInfoEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNcpToPhoneMap;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Point;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * For each selected NCP (family 12), looks up its phones' MAC addresses in the NCP-to-phone map
 * and turns each into a node ID. Those nodes become the new selection. Every server query is a
 * request followed by wait() under this lock, and the matching handler stores the answer and calls
 * notifyAll.
 */
public class SelectAllRelatedPhonesCommand extends ClientCommand
											implements ServerEventHandler
{
	// Cached class used to name the logger
	static Class			selectAllRelatedPhonesCommandClass;

	// Standard logging utility
	private static Logger	s_logger = Logger.getLogger(
		(selectAllRelatedPhonesCommandClass == null ?
		(selectAllRelatedPhonesCommandClass = loadClass("com.calvavex.wsd.tns.client.commands.SelectAllRelatedPhonesCommand")) :
		selectAllRelatedPhonesCommandClass).getName());

	// Database interface and results received from the server
	private DatabaseInterface			m_di;
	/**
	 * Reply handlers overwrite m_info, m_clientID and m_ncpToPhoneMap only with non-null answers,
	 * so a null reply leaves the previous value. m_info, m_clientID and m_ncpToPhoneMap are
	 * cleared before each request, and m_info again at the end of execute.
	 */
	private	DRNodeInfo					m_info			= null;
	private DRItemID					m_clientID		= null;
	private DRNcpToPhoneMap				m_ncpToPhoneMap = null;
	private boolean						m_networkContainsPhones = false;
	private boolean						m_selectionContainsNCP = false;

	/**
	 * The default resource bundle to load.
	 */
	public static final String COMMAND_PROPERTIES = "com/calvavex/wsd/tns/client/commands/Commands";

	/**
	 * Construct a select related phones command in a given frame
	 */
	public SelectAllRelatedPhonesCommand (BVCFactory factory, BVCFrame receiver)
	{
		super(factory, receiver, OPEN_DOCUMENT_COMMAND);

		// DI
		ServerSession server = m_parentFrame.getServer();
		// Resolved once here; all later queries go through m_di.
		m_di = (DatabaseInterface)
			server.getServerCmdObj(
				"com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
	}

	/**
	 * Overridden to find all related phones in database (if possible)
	 */
	public void execute(Point atLocation)
	{
		// Get our current selection
		Vector v = getCurrentSelection().getDatabaseSelection();

		// Realize object
		Vector clientIDVector		= new Vector();

		// Loop through selection
		for (int i = 0; i < v.size(); i++)
		{
			// DRItemID
			DRItemID id = (DRItemID)v.get(i);

			// Get DRNodeInfo for this selection
			try
			{
				// The lock is held from request to wait so the reply cannot be delivered early.
				// Only DRMapItemID entries are looked up.
				synchronized (this)
				{
					m_info = null;
					// Get the mapItemID
					if (id instanceof DRMapItemID)
					{
						// Get the node info for this item
						m_di.getMapItem((DRMapItemID)id, this);
						wait();
					}
				}
			}
			catch (ServerException e) { handleException(e, "ServerException", "execute"); }
			catch (InterruptedException e)
			{
				handleException(e, "InterruptedException", "execute");
				Thread.currentThread().interrupt();
				return;
			}

			// Check to see if this is a NCP
			if (m_info != null)
			{
				// Check for the right type
				if (m_info.getFamily() == DTDeviceTypeInfo.CALL_PROCESSOR)
				{
					// Attempt to get a NCP-to-Phone mapping table.
					try
					{
						// The mapping table is requested again for each NCP in the selection.
						synchronized (this)
						{
							m_ncpToPhoneMap = null;
							// Get the NcpToPhone map
							m_di.getNcpToPhoneMapping(this);
							wait();
						}
					}
					catch (ServerException e) { handleException(e, "ServerException", "execute"); }
					catch (InterruptedException e) { handleException(e, "InterruptedException", "execute"); }

					// Check to see if we have a map we can work with (if not, we'll
					// ignore this item entirely.
					if (m_ncpToPhoneMap != null)
					{
						// Get all clients for the NCP's IP address
						Vector clients = m_ncpToPhoneMap.getClients(m_info.getIpAddressAt(0));
						// Phones are keyed by the NCP's first IP address. A null list means none
						// are known, and the item is skipped.
						if (clients != null)
						{
							// Resolve clients to node IDs
							for (int clientCount = 0; clientCount < clients.size(); clientCount++)
							{
								// Get client
								DRMacAddress mac = (DRMacAddress)clients.elementAt(clientCount);

								// Get nodeID
								try
								{
									synchronized (this)
									{
										m_clientID = null;
										// Check to make sure there is a MAC
										if (mac != null)
										{
											// Issue request for nodeID
											m_di.getNodeIDFromMacAddress(mac, this);
											// Only non-null MAC addresses are sent for resolution;
											// each one costs a blocking round trip.
											wait();
										}
									}
								}
								catch (ServerException e)
								{
									handleException(e, "ServerException", "execute");
								}
								catch (InterruptedException e)
								{
									handleException(e, "InterruptedException", "execute");
								}

								// Get the item
								if (m_clientID != null)
									clientIDVector.addElement(m_clientID);
							}
						}
					}
				}
			}

		} // End each item

		// We will not need this for future work
		m_info = null;

		// Check to see if we have a selection
		if (clientIDVector != null && clientIDVector.size() != 0)
		{
			// Get the active director
			NetworkViewDirector activeViewDirector
				= m_parentFrame.getActiveViewDirector();
			if (activeViewDirector != null)
			{
				// Change the selection
				activeViewDirector.fireDatabaseSelectionChanged(
					this, clientIDVector);
			}
		}
		// Show user that no related phones found
		else
		{
			// The message dialog is posted to the Swing event thread, because execute may be
			// running on another thread.
			SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ResourceHandler rb = ResourceHandler.getResourceHandler(
                        COMMAND_PROPERTIES);
                    OptionPane.showMessageDialog(
                        m_parentFrame,
                        rb.getString("IDS_LABEL_NoRelatedPhones"),
                        OptionPane.WARNING_MESSAGE);
                }
            });
		}
	}

	/**
	 * Report an exception
	 */
	private void handleException(Exception e,
								 String exceptionType,
								 String method)
	{
		// Null arguments are replaced so the log line always names a method and an exception type.
		if (method == null)
			method = "Unspecified Method Name";
		if (exceptionType == null)
			exceptionType = "Unspecified Exception Type";

		if (s_logger.isEnabledFor(Level.ERROR))
		{
			s_logger.log(Level.ERROR, exceptionType
				+ " SelectAllRelatedPhonesCommand."
				+ method, e);
		}
	}

	/**
	 * Enabled in the pull right only when the selection contains an NCP
	 * and the network contains phones.
	 */
	public int participateInPullRight(Vector sel, boolean sawDisable)
	{
		// Returns 2 when isSelectionValid holds, otherwise 1. Each call costs up to two blocking
		// server round trips.
		return (isSelectionValid()
			? PULL_RIGHT_PARTICIPATE_ENABLED : PULL_RIGHT_PARTICIPATE_NO);
	}

	/**
	 * Enabled only when the selection contains an NCP and the network
	 * contains phones.
	 */
	public boolean checkState()
	{
		// The enabled state is recomputed from the server on every call.
		boolean bEnabled = isSelectionValid();
		setEnabled(bEnabled);
		return bEnabled;
	}

	/**
	 * Learn whether selection is valid
	 */
	private boolean isSelectionValid()
	{
		// Retval
		boolean isValid = false;

		// Current selection
		Vector v = getCurrentSelection().getDatabaseSelection();

		// Check to see if we are selecting anything
		if (v != null && v.size() != 0)
		{
			// Ask database if the network has phones and the selection has NCPs
			try
			{
				// The phone check runs first, and the family 12 check on the selection only runs
				// if it succeeds. An empty or null selection returns false with no server query.
				synchronized (this)
				{
					m_di.doesNetworkContainAnyPhones(this);
					wait();
				}

				if (m_networkContainsPhones)
				{
					synchronized (this)
					{
						m_di.doesCollectionContainDevicesOfFamilyType(
							v, 12, this);
						wait();
					}

					if (m_selectionContainsNCP)
						isValid = true;
				}
			}
			catch (Exception e)
			{
				// Any failure is logged, and the selection is then reported invalid.
				if (s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.log(Level.ERROR,
						"Error requesting doesNetworkContainAnyPhones", e);
				}
			}
		}
		// Not selecting any client items
		else
		{
			// Disable
			isValid = false;
		}

		return isValid;
	}

	/**
	 * Handle events from server
	 */
	public void handleServerEvent(ServerEvent ev) throws ServerException
	{
		// Reroute events
		if (ev instanceof DatabaseGetMapItemEvent)
			handleDatabaseGetMapItemEvent(ev);
		else if (ev instanceof DatabaseGetNodeIDEvent)
			handleDatabaseGetNodeIDEvent(ev);
		else if (ev instanceof DatabaseGetNodeInfoEvent)
			handleDatabaseGetNodeInfoEvent(ev);
		else if (ev instanceof DatabaseGetNcpToPhoneMapEvent)
			handleDatabaseGetNcpToPhoneMapEvent(ev);
		else if (ev instanceof DatabaseDoesNetworkContainPhones)
			handleDatabaseDoesNetworkContainPhones(ev);
		else if (ev instanceof DatabaseDoesCollectionContainDevicesOfType)
			handleDatabaseDoesCollectionContainDevicesOfType(ev);
	}

	/**
	 * Received result from server
	 */
	private void handleDatabaseDoesCollectionContainDevicesOfType(ServerEvent ev)
	{
		// Check status
		DatabaseDoesCollectionContainDevicesOfType de
			= (DatabaseDoesCollectionContainDevicesOfType)ev;

		synchronized (this)
		{
			// Get answer
			m_selectionContainsNCP = de.doesSelectionContainDevicesOfType();

			// Wake the waiting request
			notifyAll();
		}
	}

	/**
	 * Received result from server
	 */
	private void handleDatabaseDoesNetworkContainPhones(ServerEvent ev)
	{
		// Check status
		DatabaseDoesNetworkContainPhones de
			= (DatabaseDoesNetworkContainPhones)ev;

		synchronized (this)
		{
			// Get answer
			m_networkContainsPhones = de.doesNetworkContainPhones();

			// Wake the waiting request
			notifyAll();
		}
	}

	/**
	 * Received result from server
	 */
	private void handleDatabaseGetNcpToPhoneMapEvent(ServerEvent ev)
	{
		// Check status
		DatabaseGetNcpToPhoneMapEvent de
			= (DatabaseGetNcpToPhoneMapEvent)ev;

		synchronized (this)
		{
			// Get answer
			if (de.getNcpToPhoneMap() != null)
				m_ncpToPhoneMap = de.getNcpToPhoneMap();

			// Wake the waiting request
			notifyAll();
		}
	}

	/**
	 * Received result from server
	 */
	private void handleDatabaseGetNodeInfoEvent(ServerEvent ev)
	{
		// Check status
		DatabaseGetNodeInfoEvent de
			= (DatabaseGetNodeInfoEvent)ev;

		synchronized (this)
		{
			// Get answer
			if (de.getNodeInfo() != null)
				m_info = de.getNodeInfo();

			// Wake the waiting request
			notifyAll();
		}
	}

	/**
	 * Received result from server
	 */
	private void handleDatabaseGetNodeIDEvent(ServerEvent ev)
	{
		// Check status
		DatabaseGetNodeIDEvent de
			= (DatabaseGetNodeIDEvent)ev;

		synchronized (this)
		{
			// Get answer
			if (de.getNodeID() != null)
				m_clientID = de.getNodeID();

			// Wake the waiting request
			notifyAll();
		}
	}

	/**
	 * Received result from server
	 */
	private void handleDatabaseGetMapItemEvent(ServerEvent ev)
	{
		// Check status
		DatabaseGetMapItemEvent de = (DatabaseGetMapItemEvent)ev;

		synchronized (this)
		{
			// Info that is not a DRNodeInfo leaves m_info unchanged, but the waiter is still
			// woken.
			if (de.getInfo() instanceof DRNodeInfo)
				m_info = (DRNodeInfo)de.getInfo();

			// Wake the waiting request
			notifyAll();
		}
	}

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
