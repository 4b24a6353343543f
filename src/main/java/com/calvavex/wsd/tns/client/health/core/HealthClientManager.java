package com.calvavex.wsd.tns.client.health.core;

import com.calvavex.wsd.tns.client.dialogs.addnode.AddNodeDlg;
import com.calvavex.wsd.tns.client.events.MonitoredObjectEventDisplayInfo;
import com.calvavex.wsd.tns.client.events.MonitoredObjectEventNameCache;
import com.calvavex.wsd.tns.client.events.MonitoredObjectEventTableModel;
import com.calvavex.wsd.tns.client.health.explain.ExplanationFrame;
import com.calvavex.wsd.tns.client.health.explain.MoreDetailDialog;
import com.calvavex.wsd.tns.client.health.summaryFrame.MonitorSummaryFrame;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.psmsg.MapItemDetailsChange;
import com.calvavex.wsd.tns.client.view.SelectionInfo;
import com.calvavex.wsd.tns.middleware.SDConstantsIfc;
import com.calvavex.wsd.tns.middleware.events.MonitoredObjectEventSourceFilter;
import com.calvavex.wsd.tns.middleware.events.OpenCloseMapHandler;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectListenerIfc;
import com.calvavex.wsd.tns.middleware.health.HealthClientIfc;
import com.calvavex.wsd.tns.middleware.health.HealthItemDetails;
import com.calvavex.wsd.tns.middleware.health.HealthServerIfc;
import com.calvavex.wsd.tns.middleware.health.HealthSourceStateIfc;
import com.calvavex.wsd.tns.middleware.health.HealthTolerance;
import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.middleware.health.ItemsMonitorableIfc;
import com.calvavex.wsd.tns.middleware.health.MonitoringCommandListenerIfc;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetLinksToMapItemEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseItemNotifierInterface;
import com.calvavex.wsd.tns.server.commands.database.MapItemDBInfoChangeEvent;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.device.objects.BaseMonitoredConnectionIfc;
import com.calvavex.wsd.tns.server.device.objects.ManagedDeviceIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredPortIfc;
import com.calvavex.wsd.tns.server.events.TestVariableProvider;
import com.calvavex.wsd.tns.server.framework.command.CMRunnable;
import com.calvavex.wsd.tns.server.framework.command.CMThread;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.idserver.IDItemDetails;
import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.alerts.AlertManager;
import com.calvavex.wsd.tns.util.alerts.AttachAlertDialog;
import com.calvavex.wsd.tns.util.alerts.VariableProvider;
import com.calvavex.wsd.tns.util.events.client.EventBrowser;
import com.calvavex.wsd.tns.util.events.client.EventDisplayInfo;
import com.calvavex.wsd.tns.util.events.client.EventTableModel;
import com.calvavex.wsd.tns.util.events.middleware.BasicEventFilter;
import com.calvavex.wsd.tns.util.events.middleware.EventService;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.gui.dialogs.MultiMessageFrame;
import com.calvavex.wsd.tns.util.gui.dialogs.MultiMessageWarning;
import com.calvavex.wsd.tns.util.gui.dialogs.WaitingDialog;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
* This class acts as the 'Health Client' component manager.
*/
public class HealthClientManager implements ServerCallsIfc, HealthClientIfc, HealthSourceStateIfc, ServerEventHandler
{

	/**
	* Interface to receive information describing which items can be monitored.
	*/
	public interface ItemsThatCanBeMonitoredCallback
	{

		/**
		* The lists that is passed to this method is a list of {@link DRItemID}s. All of the
		* items in this list may be monitored. If none of
		* the supplied <code>{@link DRItemID}s</code> may be monitored, this list 
		* will be empty.
		* @param monitorableItems the Vector of monitorable items.
		*/
		void itemsThatCanBeMonitored(Vector monitorableItems);
	}

	/**
	* Interface to receive information if any items can be monitored.
	*/
	public interface CanAnyItemsBeMonitoredCallback
	{


		/**
		* The value helps the client know whether any items in the tested list may be monitored. If
		* one or more items in the supplied list may be monitored this value will be
		* <code>true</code>. If no items may be monitored this value will be
		* false. 
		* @param canBeMonitored true if at least one item may be monitored, false if no items may be 
		* monitored.
		*/
		void someItemsCanBeMonitored(boolean canBeMonitored);
	}

	/**
	* The logger for this class. 
	*/
	private static Logger s_logger = Logger.getLogger(
										 HealthClientManager.class.getName());
	private static final String PROP_LINK_MONITORING = "link.monitoring";
	private static final String PROP_LINK_MONITORING_DEFAULT = "1";
	private static final int MONITORING_FAIL = 2;
	private static HealthClientManager s_instance;
	private ResourceBundle m_rb;
	private HealthFrameHandler m_frameHandler;
	private HealthServerIfc m_server;
	private AlertManager m_alertMan;
	private MultiMessageFrame m_msgList;
	private MultiMessageWarning m_warList;
	private Hashtable m_loggedWarnings;
	private MonitoredStateDialog m_monitoredStateDialog = null;
	private BVCFrame m_bvcFrame = null;
	private boolean m_mapClosing = false;
	private boolean m_ignoreItemMonitoringStartFailure = false;
	private DatabaseItemNotifierInterface m_monitorDatabaseChangeSrvCmd;
	private Object m_linkRetrievalLock = new Object();
	private Vector m_connectedLinks = new Vector();
	private boolean m_displayWarnings = true;
	private boolean m_warningDialogEnabled = true;
	private List m_monitoringStateChangeListeners = new ArrayList();

	/**
	 * The health bar window; null until openHealthBar or openAdvancedDialog first needs it.
	 */
	private HealthClientFrame m_healthClientFrame;

	/**
	 * The open explanation frames, keyed by the id of the item each explains.
	 */
	private Hashtable m_explanationFrames = new Hashtable();

	/**
	* Creates a new <code>HealthClientManager</code>.
	*/
	public HealthClientManager()
	{
		// The instance is published first, so getInstance returns this object even while the rest
		// of the constructor runs.
		s_instance = this;
		// The bundle must be open before "displayWarnings" and the other resource keys are read.
		openResourceBundle();
		
		//determine whether the multimessage warning dialog
		//should be displayed.
		try
		{
			m_displayWarnings = Boolean.valueOf(m_rb.getString("displayWarnings")).booleanValue();
		}
		catch (MissingResourceException mrex)
		{
			//no need to write to log file here...
		}
		// This also fills m_server through getServer(). setUpdateRate, getEventServer and
		// openEventBrowser read m_server directly and rely on that.
		registerWithServer();
		m_alertMan = new AlertManager();
		if (m_alertMan == null)
		{
			String debugMessage = Debug.getDebugMessage("NoAlertManager");
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR, debugMessage);
			}
		}

		try
		{
			m_monitorDatabaseChangeSrvCmd = (DatabaseItemNotifierInterface) CRController.getController().getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseItemNotifierSrvCommand");
			m_monitorDatabaseChangeSrvCmd.addEventHandler(this);
		}
		catch (ServerException e)
		{
			s_logger.log(Level.ERROR, "Failed to register for database changes ");
		}
		m_frameHandler = new HealthFrameHandler();
	}

	/**
	 * The message dialogs are created only by setMapFrame. addFailure and showWarningDialog need
	 * setMapFrame to have been called first.
	 */
	private void createMultiMessageDialogs()
	{
		m_msgList = MultiMessageFrame.getInstance(null); //error list...
		m_msgList.customizeLabels(ResourceFormatter.get(m_rb, "errorDialogLeadin"),
								  ResourceFormatter.get(m_rb, "errorDialogEmptyLeadin"),
								  ResourceFormatter.get(m_rb, "errorDialogTitle"));
		m_loggedWarnings = new Hashtable();
		m_warList = new MultiMessageWarning(m_msgList);
	}

	/**
	* Retrieve the unique instance of this class.
	* @return The 'health client' manager.
	*/
	public static HealthClientManager getInstance()
	{
		return s_instance;
	}

	/**
	* Accessor to retrieve the map frame.
	* @return Returns the map frame.
	*/
	public BVCFrame getMapFrame()
	{
		return m_bvcFrame;
	}

	/**
	* Mutator to set the map frame.
	* @param frame converter frame.
	*/
	public void setMapFrame(BVCFrame frame)
	{
		m_bvcFrame = frame;
		createMultiMessageDialogs();
	}

	/**
	* Accessor to get the frame handler.
	* @return the frame handler.
	*/
	public HealthFrameHandler getFrameHandler()
	{
		return m_frameHandler;
	}

	/**
	* Register as a client with the server.
	*/
	private void registerWithServer()
	{
		getServer().registerClient(this);
	}

	/**
	* Determine the behaviour of the application in the event
	* that connected links also need monitoring..
	* @return one of 0 (default, do nothing), 1 (always monitor), 2 (always fail monitor)
	* or 3 (ask).
	*/
	private int getLinkMonitoringBehaviour()
	{
		// An absent property falls back to "1". A value that is not an integer makes
		// Integer.parseInt throw NumberFormatException.
		String s = SDConstantsIfc.SDClientInfo.getProperty(PROP_LINK_MONITORING);
		if (s == null)
		{
			s = PROP_LINK_MONITORING_DEFAULT;
		}
		return Integer.parseInt(s);
	}

	/**
	* Are there any links that are in the list?
	* @param vIDs the list
	* @return true, if there is at least one, false otherwise.
	*/
	private boolean checkForLinks(Vector vIDs)
	{
		return getServer().checkForLinks(vIDs);
	}

	/**
	* The server has issued a command that requires all frames
	* to be updated (and reinitialised). Reinitialise all frames
	* associated with the 'health client' portion of the application.
	*/
	public void updateAll()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				m_frameHandler.rebuildFrames();
				MonitoredObjectEventNameCache.getInstance().clearCache();
				EventBrowser.updateAll();

			}
		});
	}


	/**
	* Add a failure resulting from a monitoring attempt to the error
	* tabulation object. If this device does not already exist
	* in the errors collection, then add it. If an error for this device
	* with this failure ID has already been registered, then also continue.
	* Otherwise add it to the log.
	* @param id of the device that failed.
	* @param result of the operation.
	*/
	private void addFailure(DRItemID id, TaskResult result)
	{
		String errStr = translateFailureID(result);
		// A null translation means this failure ID is to be ignored, so nothing is recorded or
		// shown.
		if (errStr != null)
		{
			ErrorGroup errorGroup = getErrorGroup(result);
			// Once the message list has been emptied, the record of reported items is dropped.
			// After that, the same item can be reported again.
			if (m_msgList.returnSize() == 0)
			{
				m_loggedWarnings = new Hashtable();
			}
			// m_loggedWarnings maps each item ID to a bit mask of the error groups already
			// reported for it. For example, with no entry the mask is 0. A failure in group 2
			// gives 0 & 2 == 0, so the mask becomes 2 and one message is added. A second group-2
			// failure for the same item gives 2 & 2 != 0 and is not listed again.
			Integer logged = (Integer)m_loggedWarnings.get(id);
			if (logged == null)
			{
				logged = new Integer(0);
				m_loggedWarnings.put(id, logged);
			}
			if ( (logged.intValue() & errorGroup.m_group) == 0)
			{
				m_loggedWarnings.put(id, new Integer(logged.intValue() | errorGroup.m_group));
				m_msgList.addMessage(errorGroup.m_header,
									 "Name: " +
									 getServer().getItemName(id) +
									 "\n\n" + errStr);
				m_warList.update(m_msgList.returnSize());
				showWarningDialog();
			}
		}
	}

	/**
	* Suppress warning dialog.
	*/
	public void suppressWarningDialog()
	{
		m_warningDialogEnabled = false;
	}

	/**
	* Enable the warning dialog.
	*/
	public void enableWarningDialog()
	{
		// Re-enabling shows at once any messages collected while the dialog was suppressed.
		m_warningDialogEnabled = true;
		showWarningDialog();
	}

	private void showWarningDialog()
	{
		// A dialog appears only when warnings are enabled in the bundle, not suppressed, and at
		// least one message is waiting. If the full list is already visible, it is brought
		// forward; otherwise the short warning is shown.
		if (m_displayWarnings)
		{
			if (m_warningDialogEnabled)
			{
				if (m_msgList.returnSize() > 0)
				{
					m_warList.setVisible(!(m_msgList.isVisible()));

					if (m_msgList.isVisible())
					{
						m_msgList.show();
					}
					else
					{
						m_warList.show();
					}
				}
			}
		}
	}

	/**
	* Start 'get health object' commands for all elements in the list.
	* @param vIDs List of <code>DRItemID</code>s to be summarised
	* @param parentFrame frame used to control the modal state of waiting dialog.
	*/
	public void openSummaryFrame(Vector vIDs, Frame parentFrame)
	{
		Enumeration e = vIDs.elements();
		while (e.hasMoreElements())
		{
			DRItemID id = (DRItemID)e.nextElement();
			if (id != null)
			{
				// One request is made per non-null ID, each with its own waiting dialog, so each
				// item opens its own summary frame.
				getServer().getClientHealthObject(id, new SummaryFrameListener(new WaitingDialog(), parentFrame));
			}
		}
	}

	/**
	* Start monitoring this item.
	* @param vIDs List of <code>DRItemID</code>s to be monitored
	*/
	public void enableMonitoring(Vector vIDs)
	{
		enableMonitoring(vIDs, getLinkMonitoringBehaviour());
	}

	/**
	* Retrieve a list of the items that can be monitored from the
	* server. The Callback must be used to retrieve the list.
	* @param items to be questioned.
	* @param callback that will receive the result.
	*/
	public void getItemsThatCanBeMonitored(DRItemID[] items, final ItemsThatCanBeMonitoredCallback callback)
	{
		ItemsMonitorableIfc cbk = new ItemsMonitorableIfc()
		{

			public void itemsThatCanBeMonitored(Vector monitorableItems)
			{
				callback.itemsThatCanBeMonitored(monitorableItems);
			}
		};
		getServer().getItemsThatCanBeMonitored(items, cbk);
	}

	/**
	* Retrieve the answer to the question about whether any of the
	* listed devices can be monitored. The Callback must be used to receive
	* the result.
	* @param items to be questioned.
	* @param callback that will receive the result.
	*/
	public void canAnyItemsBeMonitored(DRItemID[] items, final CanAnyItemsBeMonitoredCallback callback)
	{
		ItemsMonitorableIfc cbk = new ItemsMonitorableIfc()
		{

			public void itemsThatCanBeMonitored(Vector monitorableItems)
			{
				// An empty reply maps to false.
				callback.someItemsCanBeMonitored(monitorableItems.size() > 0);
			}
		};
		getServer().canAnyItemsBeMonitored(items, cbk);
	}

	/**
	* Enable monitoring of the items in this list. Also start monitoring any
	* devices linked to the items in the list, if <code>monitorLinks</code>
	* is equal to 1 and the <code>vIDs</code> contains a list of
	* ports that are connected to these links. If monitorLinks is equal to 2 then
	* monitoring of all devices connected to a new link will fail (unless they are already
	* being monitored). If monitorLinks is equal to 0 than no devices will monitored.
	* If monitorLinks is 3 and there are links involved, then the user will be asked
	* to select from the list. If no links are involved, then this option makes no
	* difference.
	* @param vIDs List of <code>DRItemID</code>s to be monitored
	* @param monitorLinks 0 no links will be monitored, 1 all links will be monitored,
	* 2 all links will fail, 3 ask.
	*/
	private void enableMonitoring(Vector vIDs, int monitorLinks)
	{

		// An empty list sends no request to the server.
		if (vIDs.size() == 0)
		{
			return;
		}

		// Mode 3 is resolved to the user's choice only when the list contains links. Without
		// links, 3 is passed to the server unchanged.
		if (monitorLinks == 3)
		{
			if (checkForLinks(vIDs))
			{
				monitorLinks = getLinkMonitoringType();
			}
		}


		getServer().enableMonitoring(vIDs, monitorLinks, new MOCommandListener());
	}

	/**
	* Stop monitoring the item in the list. If any of the other
	* selected items have links, then there must be a check
	* on whether we can stop these as well. We are only permitted
	* to stop links if none of the device is left connected to
	* monitored objects.
	* @param vIDs vector of IDs describing the items to be stopped
	*/
	public void disableMonitoring(Vector vIDs)
	{
		disableMonitoring(vIDs, 0);
	}

	/**
	* Stop monitoring the item(s) in the list. If any of the other
	* selected items have links, then there must be a check
	* on whether we can stop these as well. We are only permitted
	* to stop links if none of the device is left connected to
	* monitored objects.
	* @param vIDs vector of IDs describing the items to be stopped
	* @param stopLinks how links are to be handled; if 2 and links are
	* involved, the user is asked.
	*/

	public void disableMonitoring(Vector vIDs, int stopLinks)
	{
		// When MONITORING_FAIL is requested and links are involved, the user is asked instead.
		// disableLinkMonitoringQuery re-enters with 0 or 1, which never takes this branch again.
		if (stopLinks == MONITORING_FAIL)
		{
			if (checkForLinks(vIDs))
			{
				disableLinkMonitoringQuery(vIDs);
				return;
			}
		}
		// Frames are closed while iterating a copy of the list. Null entries are skipped here, but
		// the original vector is still what gets passed to the server.
		Vector ids = (Vector)vIDs.clone();
		Iterator iter = ids.iterator();
		while (iter.hasNext())
		{
			DRItemID id = (DRItemID)iter.next();
			if (id != null)
			{
				closeFrames(id);
			}
		}
		getServer().disableMonitoring(vIDs, stopLinks, null);
		updateClientFrames();

	}

	//Close any frames associated with this item id. However, the bvc
	//frame should not be involved.
	private void closeFrames(DRItemID id)
	{
		m_frameHandler.closeFrames(id);
	}

	/**
	* Determine whether links should also be stopped.
	* A message is to be sent to the user, warning him that stopping
	* monitoring for this item will result in a connected devices being
	* stopped. If the response is yes, then disable monitoring will be
	* called passing in a parameter indicating that links should also
	* be stopped. Otherwise monitoring will be stopped, but connected
	* items will not.
	* @param vIDs the items to stop monitoring (and potentially stop monitoring links)
	*/
	private void disableLinkMonitoringQuery(Vector vIDs)
	{
		int outcome = OptionPane.showConfirmDialog(getMapFrame(),
									ResourceFormatter.get(m_rb, "stopLinksMessage"),
									OptionPane.YES_NO_OPTION);
		// Only a yes answer (0) passes 0 on. Any other result, including dismissing the dialog,
		// passes 1.
		switch (outcome)
		{
			case OptionPane.YES_OPTION: //yes
				disableMonitoring(vIDs, 0);
				break;
			default:
				disableMonitoring(vIDs, 1);
				break;
		}
	}

	private void updateClientHealthObject(ClientHealthObject clientObject)
	{
		m_frameHandler.updateHealthObject(clientObject);
	}

	/**
	* This is called when the set of monitors for the monitored item that is identified
	* in <code>healthObject</code> change.
	* @param healthObject <code>ClientHealthObjectIfc</code> containing the new information
	*/
	public void itemMonitorsChanged(final ClientHealthObjectIfc healthObject)
	{
		// Server callbacks may arrive on any thread, so frame updates are passed to the Swing
		// event thread.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				m_frameHandler.itemMonitorsChanged(healthObject);
			}
		});
	}

	/**
	* Receive details of the health server component of the item identified.
	* Called when the details of a monitored object change. This
	* may, for example, have taken place following device initialisation,
	* following a device name change, etc.
	* @param id the ID of the <code>PSMSG</code> object that is associated with this
	* <tt>HealthServerElement</tt>
	* @param details the new <tt>HealthItemDetails</tt> for the item
	*/
	public void itemDetailsChanged(final Object id, final HealthItemDetails details)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				ClientHealthObject clientObject = new ClientHealthObject(id);
				clientObject.setDetails(details);
				updateClientHealthObject(clientObject);
			}
		});
	}

	/**
	* Called when there is a changeable aspect of the <code>ClientHealthObject</code>
	* that is not an <code>HealthItmeDetails</code> object, such as the data store
	* ID of a <code>NodeMDO</code>.
	* @param id the ID of the actual item on the map that is associated with this
	* <tt>ClientHealthObject</tt> (differs from <code>id</code> in
	* <code>clientHealthObject</code> because the health server <code>newID</code>
	* may have been changed following data store update).
	* @param newServerObject the new <code>ClientHealthObject</code>
	*/
	public void itemServerObjectChanged(final DRItemID id, final ClientHealthObjectIfc newServerObject)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				ClientHealthObject clientObject = new
												  ClientHealthObject(newServerObject);
				clientObject.setExternalID(id);
				updateClientHealthObject(clientObject);
			}
		});
	}

	/**
	* Allow the calling software to override the default behaviour whenever a failure takes place.
	* Normally when a monitoring start attempt fails, an item will be summaried. When this value
	* is set to true, then this behaviour will be disabled.
	* @param ignoreFailures if true then ignore failures.
	*/
	public void setIgnoreItemMonitoringFailure(boolean ignoreFailures)
	{
		m_ignoreItemMonitoringStartFailure = ignoreFailures;
	}

	/**
	* Called when there has been a failure with monitoring of the item.
	* @param id of the item
	* @param reason the reason for the failure
	*/
	public void itemMonitoringFailure(final DRItemID id, final TaskResult reason)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				reportErrorMessageAndRemoveHealthBar(reason, id);
			}
		});
	}

	/**
	* Called when the item has started being monitored successfully.
	* @param id of the item
	* @param healthObject the new (or updated) <code>ClientHealthObjectIfc</code> describing
	* the operations of the monitored object and associated information.
	* @param healthDetails the new <code>HealthItemDetails</code> that accompanies the
	* <code>healthObject</code>.
	* @param result the outcome of monitoring.
	*/
	public void monitoringEnabled(final DRItemID id, final ClientHealthObjectIfc healthObject, final HealthItemDetails healthDetails, final TaskResult result)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// On failure, the result is reported and frames are closed, the same as
				// itemMonitoringFailure.
				if (result.isSuccessful())
				{
					ClientHealthObject clientObject = new ClientHealthObject(healthObject);
					clientObject.setExternalID(id);
					clientObject.setDetails(healthDetails);
					updateClientHealthObject(clientObject);
					m_frameHandler.updateFrames(clientObject);
					informMapOfMonitoringStateChange(id, true);
				}
				else
				{
					reportErrorMessageAndRemoveHealthBar(result,id);
				}
			}
		});
	}

	/**
	* Monitoring for the specified item has started or stopped.
	* Listeners are only informed if the item is currently selected on the map.
	* @param id the id of the item whose monitoring state has changed.
	* @param monitoringStarted true if monitoring has started, false if it has stopped.
	*/
	private void informMapOfMonitoringStateChange(DRItemID id,boolean monitoringStarted)
	{
		// While the map is closing, no listener is notified. Otherwise listeners are told only
		// when the item is part of the current map selection; a variant without a map view
		// (3RMA, 3RMC) has none.
		if ( m_mapClosing || getMapFrame().getActiveViewDirector() == null )
		{
			return;
		}
		SelectionInfo selectedObjects = getMapFrame().getActiveViewDirector().getSelection(true);
		if ( selectedObjects.getDatabaseSelectionCollection().contains( id ) )
		{

			for ( Iterator iListeners = m_monitoringStateChangeListeners.iterator();
					iListeners.hasNext();)
			{
				MonitoringStateChangeListener listener = (MonitoringStateChangeListener)iListeners.next();
				if ( monitoringStarted)
				{
					listener.monitoringStarted(id);
				}
				else
				{
					listener.monitoringStopped(id);
				}
			}
		}
	}

	/**
	* Called when monitoring has failed for the item specified
	*/
	private void reportErrorMessageAndRemoveHealthBar(TaskResult result, DRItemID id)
	{
		// Even when failures are ignored, the item's frames are still closed.
		if (!m_ignoreItemMonitoringStartFailure)
		{
			addFailure(id, result);
		}
		closeFrames(id);
	}

	/**
	* Called to translate failure ID into a more human-readable description of the failure. If someone
	* has to look at this message, then there must be a need to add additional failures IDs
	* to this list.
	* @return A string explaining the failure, or null if the message is to be ignored.
	*/
	private String translateFailureID(TaskResult result)
	{
		// Failure IDs 5, 10, 20 and 21 map to null, which callers treat as "do not report". Any ID
		// not listed here gets the "unknownFailure" text.
		String msg = "";
		switch (result.getFailureID())
		{
			case HealthSourceStateIfc.FAILURE_COMPILE_ERROR:
				msg = ResourceFormatter.get(m_rb, "compileErrorFailure");
				break;
			case HealthSourceStateIfc.FAILURE_INTERNAL:
				msg = ResourceFormatter.get(m_rb, "internalFailure");
				break;
			case HealthSourceStateIfc.FAILURE_NO_RESPONSE:
				msg = ResourceFormatter.get(m_rb, "noResponseFailure");
				break;
			case HealthSourceStateIfc.FAILURE_WRONG_TYPE:
				msg = null;
				break;
			case HealthSourceStateIfc.FAILURE_LINK_NO_PORTS:
				msg = ResourceFormatter.get(m_rb, "linkNoPortsFailure");
				break;
			case HealthSourceStateIfc.FAILURE_ENDSTATION_NO_IP:
				msg = ResourceFormatter.get(m_rb, "endStationNoIPFailure");
				break;
			case HealthSourceStateIfc.FAILURE_CLOSED:
				msg = null;
				break;
			case HealthSourceStateIfc.FAILURE_LINK_NO_ENDS:
				msg = ResourceFormatter.get(m_rb, "linkNoEndsFailure");
				break;
			case HealthSourceStateIfc.FAILURE_NO_DETAILS:
				msg = ResourceFormatter.get(m_rb, "noDetailsFailure");
				break;
			case HealthSourceStateIfc.FAILURE_NO_HEALTH_ELEMENT:
				msg = ResourceFormatter.get(m_rb, "noHealthElementFailure");
				break;
			case HealthSourceStateIfc.FAILURE_LINK_BAD_PORT_NUMBERS:
				msg = ResourceFormatter.get(m_rb, "linkBadPortNumbersFailure");
				break;
			case HealthSourceStateIfc.FAILURE_NO_UNITINFO:
				msg = ResourceFormatter.get(m_rb, "noUnitInfoFailure");
				break;
			case HealthSourceStateIfc.FAILURE_NO_PROBEINFO:
				msg = ResourceFormatter.get(m_rb, "noProbeInfoFailure");
				break;
			case HealthSourceStateIfc.FAILURE_TRAP_TABLE_FULL:
			case HealthSourceStateIfc.FAILURE_TRAP_WRITE_ERROR:
				msg = null;
				break;
			case HealthSourceStateIfc.FAILURE_NO_NCP_FOR_MAC_PHONE:
				msg = ResourceFormatter.get(m_rb,
											"noValidNcpFailure",
											SISystemInfo.getSystemInfo().getFullAppName());
				break;
			case HealthSourceStateIfc.FALURE_NO_VPN_TUNNEL_ENDS:
				msg = ResourceFormatter.get(m_rb, "vpnTunnelsInterfacesNotAvailable");
				break;
			case HealthSourceStateIfc.FAILURE_NO_DEVICES_AT_END_OF_VPN_TUNNEL:
				msg = ResourceFormatter.get(m_rb, "vpnNoEndsFailure");
				break;
			default:
				msg = ResourceFormatter.get(m_rb, "unknownFailure");
		}
		return msg;
	}

	/**
	* Get the error group associated with this failure ID
	*/

	private ErrorGroup getErrorGroup(TaskResult result)
	{
		// Every failure ID falls to the default branch. So all failures share group
		// MONITORING_FAIL and header "headingText", and each item is listed at most once until the
		// message list is emptied.
		switch (result.getFailureID())
		{
			default:
				return new ErrorGroup(MONITORING_FAIL,
												ResourceFormatter.get(m_rb, "headingText"));
		}
	}

	/**
	* Retrieve user selection for links.
	*/
	private int getLinkMonitoringType()
	{
		MonitoringOptionsDialog d = MonitoringOptionsDialog.getInstance(getMapFrame(), m_rb);
		int monitorLinks = 0;
		// The dialog order does not match the link codes: selection 0 gives 1 (monitor links),
		// selection 1 gives 0, and selection 2 or anything else gives MONITORING_FAIL.
		switch (d.getSelection())
		{
			case 0:
				monitorLinks = 1;
				break;
			case 1:
				monitorLinks = 0;
				break;
			case 2:
			default:
				monitorLinks = MONITORING_FAIL;
		}
		return monitorLinks;
	}

	/**
	* Called when the item has stopped being monitored correctly. For example, the monitored object may have been deleted.
	* @param healthObject the health object of the item
	*/
	public void monitoringStopped(final ClientHealthObjectIfc healthObject)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				closeFrames(healthObject.getID());
				informMapOfMonitoringStateChange(healthObject.getID(), false);
			}
		});
	}

	public void selectTopLevelNode(Object id)
	{
		MonitorSummaryFrame af = m_frameHandler.findSummaryFrame(id);
		// If no summary frame is open for this ID, nothing happens.
		if (af != null)
		{
			af.selectTopLevelNode();
		}
	}

	private void displaySummaryFrame(DRItemID id, ClientHealthObjectIfc cho, Frame parentFrame, HealthObjectID selectMonitor)
	{
		ClientHealthObject clientHealthObj = null;
		MonitorSummaryFrame summaryFrame = m_frameHandler.findSummaryFrame(id);
		// When no summary frame exists yet, a placeholder object with the "waitingWithoutName"
		// details is shown until real details arrive.
		if (summaryFrame == null)
		{
			clientHealthObj = new ClientHealthObject(id);
			clientHealthObj.setServerObject(cho);
			clientHealthObj.setDetails(new
									   HealthItemDetails(ResourceFormatter.get(m_rb, "waitingWithoutName")));
		}
		else
		{
			clientHealthObj = summaryFrame.getClientHealthObject();
		}
		m_frameHandler.showMonitorSummaryFrame(parentFrame, clientHealthObj, selectMonitor);
		startSummaryFrame(id, clientHealthObj, 1);

	}

	private void startSummaryFrame(DRItemID id, ClientHealthObject cho, int linkMonitoring)
	{
		// An item that is already monitored is started with links forced to MONITORING_FAIL,
		// whatever value was passed in.
		if (getServer().isMonitoring(id))
		{
			linkMonitoring = MONITORING_FAIL;
		}
		if (! (getServer().enableMonitoring(id, linkMonitoring)))
		{
			m_frameHandler.failSummaryFrame(cho);
		}
	}

	/**
	* Called when the user requests the summary frame for a particular monitor within a device.
	* @param monitor The monitor that we are to display.
	* @param parentFrame Frame that is to be the parent of the waiting dialog (point of origin for
	* background colour, font).
	*/
	public void displayMonitorInSummaryFrame(DRItemID id, HealthObjectID monitor, Frame parentFrame)
	{

		// With no item ID, the ID falls back to the device that owns the monitor. A missing device
		// is reported before a missing monitor.
		if ( (id == null) && (monitor != null))
		{
			id = monitor.getDeviceID();
		}

		ClientHealthObjectIfc deviceCho = getServer().getClientHealthObjectFromItemId(id);
		if ( (deviceCho == null) || (id == null))
		{
			OptionPane.showMessageDialog(parentFrame,
										 ResourceFormatter.get(m_rb, "cannotDisplayMonitorNoDevice"));
		}
		else if (monitor == null)
		{
			OptionPane.showMessageDialog(parentFrame,
										 ResourceFormatter.get(m_rb, "cannotDisplayMonitorDoesntExist"));
		}
		else
		{
			if (id != null)
			{
				displaySummaryFrame(id, deviceCho, parentFrame, monitor);
			}
		}
	}

	/**
	* Retrieve the health server that is the component to which the client
	* is talking to the server side of the health component.
	* @return The server.
	*/
	public HealthServerIfc getServer()
	{
		// The server is looked up once and then cached.
		if (m_server == null)
		{
			m_server = SDToolkit.getHealthComponent().getHealthServer();
		}
		return m_server;
	}

	/**
	* Update all frames with the latest information retrieved from the server.
	*/
	public void updateClientFrames()
	{
		m_frameHandler.updateFrames();
	}

	/**
	* Sets a new refresh rate (in millis).
	* @param rate the new refresh rate.
	*/
	public void setUpdateRate(Vector vCHOs, int rate)
	{
		Enumeration e = vCHOs.elements();
		while (e.hasMoreElements())
		{
			ClientHealthObject cho = (ClientHealthObject)e.nextElement();
			setUpdateRate(cho, rate);
		}
	}

	/**
	* Sets a new refresh rate (in millis).
	* @param rate the new refresh rate.
	*/
	public void setUpdateRate(ClientHealthObject cho, int rate)
	{
		m_server.setRefreshRate(cho.getServerObject(), rate);
	}

	/**
	* Resets the refresh rate to the default.
	* @param cho the object whose refresh rate is reset.
	*/
	public void setToDefaultUpdateRate(ClientHealthObject cho)
	{
		m_server.setToDefaultRefreshRate(cho.getServerObject());
	}

	/**
	* Returns the event server
	* @return the event server.
	*/
	public EventService getEventServer()
	{
		return m_server.getEventServer();
	}

	/**
	* Retrieve handle to client resource bundle.
	*/
	private void openResourceBundle()
	{
		TaskResult r = new TaskResult();
		m_rb = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/health/core/healthClient", r);
	}

	/**
	* Return the variable provider for this component.
	* @return the variable provider used by the health component to manage variables
	*/
	public VariableProvider getHealthVariableProvider()
	{
		return new TestVariableProvider();
	}

	/**
	* Open the alert attach dialog box.
	*/
	public void openAlertAttach(ClientHealthObject cho, Frame parentFrame)
	{
		Vector choList = new Vector(1);
		choList.add(cho);
		openAlertAttach(choList, parentFrame);
	}

	/**
	* Open the alert attach dialog box.
	* @param choList list of ClientHealthObjects corresponding to nodes that
	* will have alerts attached.
	* @param parentFrame frame that originated the request to attach the alerts.
	*/
	public void openAlertAttach(Vector choList, Frame parentFrame)
	{
		AttachAlertDialog attachDialog = new AttachAlertDialog(parentFrame, choList,
										 SDToolkit.getAlertManager());
		DialogPosition.set(attachDialog, parentFrame, 10, true, true);
		attachDialog.show();
	}

	/**
	* This makes requests to the health server component to return
	* a range of ClientHealthObjects corresponding to the list
	* of IDs passed in. Note that this is separate from any filtering
	* that may take place once we have retrieved the list. No
	* filtering takes place in this method.
	* @param vIDs the list of ids for which we are to query the
	* health server for corresponding ClientHealthObjects.
	* @param parentFrame used for reference purposes when displaying waiting dialog.
	*/
	public void openAlertAttachFromID(Vector vIDs, Frame parentFrame)
	{
		// An empty list opens nothing. One listener collects the replies for all IDs.
		if (vIDs.size() > 0)
		{
			OpenAlertAttachListener openListener = new OpenAlertAttachListener(vIDs, new WaitingDialog(), parentFrame);
			HealthServerIfc serverIfc = getServer();
			Iterator iter = vIDs.iterator();
			while (iter.hasNext())
			{
				DRItemID id = (DRItemID)iter.next();
				serverIfc.getClientHealthObject(id, openListener);
			}
		}
	}

	/**
	* Return the manager that currently controlling the alerts for the server component.
	* @return The manager used by the health component to manage alerts
	*/
	public AlertManager getAlertManager()
	{
		return m_alertMan;
	}

	/**
	* Open event browser with this filter.. If the filter is
	* null, then open a normal event browser.
	*/
	public EventBrowser openEventBrowser(BasicEventFilter filter)
	{
		EventBrowser eventBrowser;

		// An existing browser with this filter, or the default one when the filter is null, is
		// reused and brought forward instead of opening a new one.
		if (filter != null)
		{
			eventBrowser = EventBrowser.getExistingBrowser(filter);
		}
		else
		{
			eventBrowser = EventBrowser.getExistingDefaultBrowser();
		}

		if (eventBrowser == null)
		{
			EventTableModel model = new MonitoredObjectEventTableModel(
											m_server.getEventServer());
			EventDisplayInfo dispInfo = new MonitoredObjectEventDisplayInfo();
			if (filter != null)
			{
				eventBrowser = new EventBrowser(model, dispInfo, filter);
			}
			else
			{
				eventBrowser = new EventBrowser(model, dispInfo);
			}
		}

		// A minimised browser is restored before being raised.
		if (eventBrowser.getState() == Frame.ICONIFIED)
		{
			eventBrowser.setState(Frame.NORMAL);
		}

		eventBrowser.setInitialNames(filter);
		eventBrowser.raise();
		return eventBrowser;
	}

	/**
	* Open event browser for a specific CH.
	*/
	public EventBrowser openEventBrowser(ClientHealthObject cho)
	{
		return openEventBrowser(new DRItemID[]
				{
					cho.getServerObject().getID()});
	}

	/**
	* Open event browser for selected nodes.
	*/
	public EventBrowser openEventBrowser(List choList)
	{
		DRItemID[] items = new DRItemID[choList.size()];
		int index = 0;
		Iterator iter = choList.iterator();
		while (iter.hasNext())
		{
			ClientHealthObject cho = (ClientHealthObject)iter.next();
			items[index] = cho.getServerObject().getID();
			index++;
		}
		return openEventBrowser(items);
	}

	/**
	* Open a standard event browser (or simply forward it to the front.
	*/
	public EventBrowser openEventBrowser()
	{
		return openEventBrowser( (BasicEventFilter)null);
	}

	public void openEventBrowser(Vector vIDs)
	{
		//convert vector into array...
		//then forward as array...
		DRItemID[] itemIdArray = new DRItemID[vIDs.size()];
		for (int i = 0;
				i < vIDs.size(); i++)
		{
			itemIdArray[i] = (DRItemID)vIDs.elementAt(i);
		}
		openEventBrowser(itemIdArray);
	}

	private EventBrowser openEventBrowser(DRItemID[] itemIDs)
	{
		MonitoredObjectEventSourceFilter sdFilter = new MonitoredObjectEventSourceFilter();
		sdFilter.setItems(itemIDs);
		sdFilter.setFilterMode(3);
		BasicEventFilter baseFilter = new BasicEventFilter();
		baseFilter.setEventSourceFilter(sdFilter);
		return openEventBrowser(baseFilter);
	}

	/**
	* Returns the name of the map that is currently being displayed.
	* @return the map name.
	*/
	public String getMapName()
	{
		return getMapFrame().getOpenAtlasName();
	}

	public void openMap(String path, String name, boolean isDemo)
	{
		m_mapClosing = false;
		EventBrowser.closeAll();
		MonitoredObjectEventNameCache.getInstance().clearCache();
	}

	public void newMap()
	{
		m_mapClosing = false;
		EventBrowser.closeAll();
		MonitoredObjectEventNameCache.getInstance().clearCache();
		getServer().newMap();
	}

	public void completedOpenMap(String path, String name, boolean isDemo)
	{
		getServer().openMap(path,name,isDemo);
		// Start failures reported while the map's items are restarted are not added to the warning
		// list. This holds until setIgnoreItemMonitoringFailure is called with false.
		setIgnoreItemMonitoringFailure(true); //to balance next call...
		getServer().completedOpenMap(new MOCommandListener());
		OpenCloseMapHandler.publishOpenMapEvent();
	}

	public void completedNewMap()
	{
		getServer().completedNewMap();
		OpenCloseMapHandler.publishNewMapEvent();
	}
	
	public int checkChangeStatus()
	{
		return getServer().checkChangeStatus();
	}
	
	public void closeMap()
	{
		// This is set before anything else, so that callbacks still queued on the event thread
		// skip notifying listeners about a map that is being closed.
		m_mapClosing = true;
		MoreDetailDialog.disposeOfInstance();
		AddNodeDlg.disposeOfInstance();
		
		EventBrowser.closeAll();
		MonitoredObjectEventNameCache.getInstance().clearCache();
		getServer().closeMap();
		if (m_monitoredStateDialog != null)
		{
			m_monitoredStateDialog.setVisible(false);
		}
		// Frames are closed on the event thread after callbacks already queued there have run.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				m_frameHandler.closeAllFrames();
			}
		});

	}
	
	public void aboutToSaveMap(String path,
							   String name,
							   boolean isAboutToClose)
	{
		if (isAboutToClose)
		{
			OpenCloseMapHandler.publishCloseMapEvent();
		}
	}

	public void serverShutdown()
	{

	}

	/**
	* Retrieve list of monitors that are not currently
	* active.
	* @param ids the monitor ids that the user has selected.
	*/
	public void displayMonitoredStateDialog(final Vector ids)
	{
		AbstractMultiObjectListener temp = new AbstractMultiObjectListener(ids)
		{

			public void allObjectsAvailable()
			{
				m_monitoredStateDialog = MonitoredStateDialog.getInstance(
										 getMapFrame(),
										 m_rb,
										 m_cho);
			}

		};
		temp.go();
	}

	/**
	* Shows the event settings of the given items.
	* @param ids the ids of the items that the user has selected.
	*/
	public void displayEventSettingsDialog(final Vector ids)
	{
		AbstractMultiObjectListener temp = new AbstractMultiObjectListener(ids)
		{

			public void allObjectsAvailable()
			{
				EventSettingsDialog.getInstance(getMapFrame(), m_rb, m_cho);
			}

		};
		temp.go();
	}

	/**
	* Shows the given items in the health bar window, made on first use.
	* @param ids the ids of the items that the user has selected.
	* @param mode 1 to monitor the items as core devices, 2 as edge devices.
	*/
	public void openHealthBar(final Vector ids, final int mode)
	{
		AbstractMultiObjectListener temp = new AbstractMultiObjectListener(ids)
		{

			public void allObjectsAvailable()
			{
				HealthClientFrame frame = getHealthClientFrame();
				for (int i = 0; i < m_cho.length; i++)
				{
					if (m_cho[i] != null && frame.lookupObject(ids.elementAt(i)) == null)
					{
						m_cho[i].setIsCoreDevice(mode == 1);
						frame.addHealthBar(newClientHealthObject(ids.elementAt(i), m_cho[i]));
					}
				}
				frame.openWindow();
			}

		};
		temp.go();
	}

	/**
	* Opens the advanced health window of each of the given items.
	* @param ids the ids of the items that the user has selected.
	* @param parentFrame the frame the windows are placed against.
	*/
	public void openAdvancedDialog(final Vector ids, final BVCFrame parentFrame)
	{
		AbstractMultiObjectListener temp = new AbstractMultiObjectListener(ids)
		{

			public void allObjectsAvailable()
			{
				for (int i = 0; i < m_cho.length; i++)
				{
					if (m_cho[i] != null)
					{
						getHealthClientFrame().createAdvancedDialog(
							newClientHealthObject(ids.elementAt(i), m_cho[i]), parentFrame);
					}
				}
			}

		};
		temp.go();
	}

	/**
	* Explains what is wrong with each of the given items.
	* @param ids the ids of the items that the user has selected.
	* @param parentFrame the frame the explanations are placed against.
	*/
	public void openWhatsWrongDialog(Vector ids, BVCFrame parentFrame)
	{
		for (int i = 0; i < ids.size(); i++)
		{
			displayExplainDialog(ids.elementAt(i), parentFrame);
		}
	}

	/**
	* Explains what is wrong with the item, raising its explanation if one is open.
	* @param id the id of the item.
	* @param parentFrame the frame the explanation is placed against.
	*/
	public void displayExplainDialog(final Object id, final JFrame parentFrame)
	{
		ExplanationFrame open = (ExplanationFrame)m_explanationFrames.get(id);
		if (open != null)
		{
			open.toFront();
			return;
		}
		Vector ids = new Vector();
		ids.addElement(id);
		AbstractMultiObjectListener temp = new AbstractMultiObjectListener(ids)
		{

			public void allObjectsAvailable()
			{
				ExplanationFrame frame = new ExplanationFrame(parentFrame, 10, m_cho[0], id,
															  HealthClientManager.this);
				// Nothing to explain shows only a message, with no frame to keep.
				if (!frame.modelEmpty)
				{
					m_explanationFrames.put(id, frame);
				}
			}

		};
		temp.go();
	}

	/**
	* Called by an explanation frame when it closes.
	*/
	public void explanationFrameClosed(ExplanationFrame frame, Object id)
	{
		m_explanationFrames.remove(id);
	}

	/**
	* Fetches the health of the health bar items again, recalculated.
	*/
	public void recalculateHealth()
	{
		if (m_healthClientFrame != null)
		{
			m_healthClientFrame.recalculateHealth();
		}
	}

	/**
	* Gets the health of each object, recalculated or as cached.
	* @return the health values, in the order of the objects.
	*/
	public HealthValue[] getHealth(ClientHealthObjectIfc[] objects, boolean recalculate)
	{
		HealthValue[] values = new HealthValue[objects.length];
		for (int i = 0; i < objects.length; i++)
		{
			values[i] = objects[i].getHealth(recalculate ? HealthTolerance.LIVE : HealthTolerance.CACHE);
		}
		return values;
	}

	private HealthClientFrame getHealthClientFrame()
	{
		if (m_healthClientFrame == null)
		{
			m_healthClientFrame = new HealthClientFrame(getMapFrame(),
				SISystemInfo.getSystemInfo().getFullAppName(), this);
		}
		return m_healthClientFrame;
	}

	private ClientHealthObject newClientHealthObject(Object id, ClientHealthObjectIfc ho)
	{
		ClientHealthObject cho = new ClientHealthObject(ho);
		cho.setExternalID(id);
		cho.setDetails(ho.getHealthItemDetails());
		return cho;
	}

	public void handleServerEvent(ServerEvent sev)
	{
		if (sev instanceof MapItemDBInfoChangeEvent)
		{
			MapItemDBInfoChangeEvent ev = (MapItemDBInfoChangeEvent)sev;

			// Failed database change notifications are ignored.
			if (ev.m_result.opSuccessful())
			{
				processDatabaseChanges(ev.m_changeList);
			}
		}
		else if (sev instanceof DatabaseGetLinksToMapItemEvent)
		{
			DatabaseGetLinksToMapItemEvent dbe = (DatabaseGetLinksToMapItemEvent)sev;
			if (dbe.m_result == ServerCmdResult.getSuccessResult())
			{
				m_connectedLinks = dbe.getLinks();
			}
			else
			{
				s_logger.log(Level.ERROR, "Failure during database link retrieval");
			}
			// This wakes the thread blocked in getLinksToMapItem. It runs whether or not the
			// retrieval succeeded, so the waiter always resumes. Only a successful result replaces
			// m_connectedLinks.
			synchronized (m_linkRetrievalLock)
			{
				m_linkRetrievalLock.notifyAll();
			}
		}
	}

	private void processDatabaseChanges(final Vector changeList)
	{
		// The changes are processed on a separate thread because renaming unmonitored links blocks
		// while waiting for the database.
		CMThread updateThread = new CMThread("HealthUpdate", new CMRunnable()
		{
			public void CMRun()
			{
				MapItemDetailsChange change;
				boolean doUpdate = false;
				for (int changes = 0;
						changes < changeList.size(); changes++)
				{
					change = (MapItemDetailsChange)changeList.elementAt(changes);
					// change type 4 is a display name change
					if (change.m_changeType == MapItemDetailsChange.DISPLAYNAME_CHANGE)
					{
						doUpdate = true;
						handleDisplayNameChange((DRItemID)change.m_item, (String)change.m_changeDetails);
					}
				}
				// Frames are rebuilt once, after all name changes in the batch have been applied.
				if (doUpdate)
				{
					updateAll();
				}
			}
		});
		updateThread.start();
	}

	private void handleDisplayNameChange(DRItemID itemID, String newName)
	{

		MonitoredObjectIfc monitoredObject = SDToolkit.getMOM().getMonitoredObject(itemID);

		if (monitoredObject != null)
		{
			setName(monitoredObject, newName);

			//now get all items on delete list that are dependant on this item.
			//for each such item, update its name if it is monitored.
			MonitoredObjectIfc monitoredObjectDependant = null;
			Vector dependants = SDToolkit.getMOM().getDependants(monitoredObject);

			Enumeration e = dependants.elements();
			while (e.hasMoreElements())
			{
				monitoredObjectDependant = (MonitoredObjectIfc)e.nextElement();
				// A dependent connection takes its own name from IDItemDetails instead of the
				// renamed item's name.
				if (monitoredObjectDependant instanceof BaseMonitoredConnectionIfc)
				{
					setLinkName((BaseMonitoredConnectionIfc)monitoredObjectDependant,
								IDItemDetails.getName(monitoredObjectDependant.getID()));
				}
				else
				{
					setName(monitoredObjectDependant, newName);
				}
			}
		}
		else
		{
			//Change needs to be made to unmonitored links that already exist on the server,
			//but are no longer drawn on the map.
			updateLinks(itemID);
		}
	}

	private synchronized Vector getConnectionDetails(DRItemID id)
	{
		Vector connections = new Vector();
		ConnectionInfo currentConnection = null;
		DRLinkInfo linkInfo;

		// This fills m_connectedLinks as a side effect and blocks until the database reply has
		// arrived.
		getLinksToMapItem((DRMapItemID)id);

		if (m_connectedLinks != null &&
				m_connectedLinks.size() > 0)
		{
			// For each link, the end that is not the given item is kept. For example, a link A:p1
			// to B:p2 queried for A yields B with p2. A link where neither end matches leaves id
			// null and is dropped by the check below.
			DRConnectionInfo[] connInfo = new DRConnectionInfo[2];
			Iterator linkIterator = m_connectedLinks.iterator();
			Object thing;
			while (linkIterator.hasNext())
			{
				thing = linkIterator.next();
				linkInfo = (DRLinkInfo)thing;
				currentConnection = new ConnectionInfo(null, linkInfo);
				connInfo[0] = linkInfo.getConnection1();
				connInfo[1] = linkInfo.getConnection2();
				if (connInfo[0].getMapItemID().equals(id))
				{
					currentConnection.id = connInfo[1].getMapItemID();
					currentConnection.portID = connInfo[1].getPortID();
				}
				else if (connInfo[1].getMapItemID().equals(id))
				{
					currentConnection.id = connInfo[0].getMapItemID();
					currentConnection.portID = connInfo[0].getPortID();
				}
				if ( (currentConnection.id != null) && (currentConnection.portID != null))
				{
					connections.addElement(currentConnection);
				}
			}
			return connections;
		}
		else
		{
			return connections;
		}
	}

	private class ConnectionInfo
	{
		DRItemID id;
		DRLinkInfo linkInfo;
		DRPortID portID;

		public ConnectionInfo(DRItemID id, DRLinkInfo linkInfo)
		{
			this.id = id;
			this.linkInfo = linkInfo;
		}
	}

	/**
	 * This method blocks the calling thread until the database reply arrives through
	 * handleServerEvent. Here it is reached from the "HealthUpdate" CMThread started in
	 * processDatabaseChanges. If the interface cannot be obtained, it returns at once without
	 * waiting.
	 */
	private void getLinksToMapItem(DRMapItemID mapItemID)
	{
		DatabaseInterface di = null;
		try
		{
			di = (DatabaseInterface)CRController.getController().getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
		}
		catch (ServerException e)
		{
			s_logger.log(Level.ERROR, "Failed to retrieve database interface", e);
		}

		if (di != null)
		{
			try
			{
				try
				{
					// The request is issued while this lock is held, and handleServerEvent must
					// take the same lock before it calls notifyAll. So the reply cannot wake
					// waiters before wait() has released the lock. Keep the request inside this
					// block and ahead of the wait.
					synchronized (m_linkRetrievalLock)
					{
						di.getLinksToMapItem(mapItemID, getInstance());
						m_linkRetrievalLock.wait();
					}
				}
				catch (InterruptedException e)
				{
					s_logger.log(Level.ERROR, "Interrupted during link retrieval", e);
				}
			}
			catch (ServerException e)
			{
				s_logger.log(Level.ERROR, "Failed to get links to device", e);
			}
		}
	}

	private void updateLinks(DRItemID nodeID)
	{
		Vector connections = getConnectionDetails(nodeID);
		ConnectionInfo connectionInfo = null;
		MonitoredObjectIfc monitoredObject;

		Enumeration e = connections.elements();
		while (e.hasMoreElements())
		{
			connectionInfo = (ConnectionInfo)e.nextElement();

			monitoredObject = SDToolkit.getMOM().getMonitoredObject(connectionInfo.id);
			if (monitoredObject != null)
			{
				if (monitoredObject instanceof ManagedDeviceIfc)
				{
					updateLinkName(connectionInfo, (ManagedDeviceIfc)monitoredObject);
				}
			}
		}
	}

	private void updateLinkName(ConnectionInfo connectionInfo,
								ManagedDeviceIfc managedDevice)
	{
		DRItemID linkID = connectionInfo.linkInfo.getId();
		String linkName = IDItemDetails.getName(linkID);

		// A link that is monitored is renamed directly. Otherwise the name is stored on the
		// neighbouring device's port that the link is attached to.
		BaseMonitoredConnectionIfc monitoredLink = (BaseMonitoredConnectionIfc)SDToolkit.getMOM().getMonitoredObject(linkID);
		if (monitoredLink != null)
		{
			setLinkName(monitoredLink, linkName);
		}
		else
		{
			MonitoredPortIfc monitoredPort = managedDevice.getPort(connectionInfo.portID);
			if (monitoredPort != null)
			{
				monitoredPort.setLinkName(linkName);
			}
		}
	}

	private void setName(MonitoredObjectIfc monitoredObject, String name)
	{
		// Nothing is renamed when the object has no node information. The details update is pushed
		// to the frames through itemDetailsChanged.
		if (monitoredObject.getNodeInfo() != null)
		{
			monitoredObject.getNodeInfo().setName(name);
			HealthItemDetails details = monitoredObject.getHealthItemDetails();

			if (details != null)
			{
				details.setName(name);
				itemDetailsChanged(monitoredObject.getID(), details);
			}
		}
	}

	private void setLinkName(BaseMonitoredConnectionIfc monitoredLink, String name)
	{
		monitoredLink.setMapItemName(name);
		HealthItemDetails details = monitoredLink.getHealthItemDetails();

		if (details != null)
		{
			details.setName(name);
			itemDetailsChanged(monitoredLink.getID(), details);
		}
	}

	/**
	* Class that is capable of displaying the progress of the start monitoring command. Each
	* monitoring command is a total command, published by the server and associated with
	* each 'enable monitoring' command. At the moment no cancel command is available for
	* this command.
	* <P>This class simply looks for 'updates' associated with its cmd ID and displays
	* a waiting message on the status bar
	*/
	private class MOCommandListener implements MonitoringCommandListenerIfc
	{

		public MOCommandListener()
		{
		}

		public void MonitoringCommandStarted()
		{
			// Progress is shown only when a map frame has been set.
			if (m_bvcFrame != null)
			{
				m_bvcFrame.displayStatusText(ResourceFormatter.get(m_rb, "startMonitoringBegin"));
			}
		}

		public void MonitoringCommandProgress(int current, int total)
		{
			if (m_bvcFrame != null)
			{
				m_bvcFrame.displayStatusText(ResourceFormatter.get(m_rb,
						"startMonitoringProgress", Integer.toString(current), Integer.toString(total)));
			}
		}

		public void MonitoringCommandCompleted()
		{
			if (m_bvcFrame != null)
			{
				m_bvcFrame.displayStatusText(ResourceFormatter.get(m_rb, "startMonitoringComplete"));
			}
		}
	}

	/**
	* Base class that can be used by multiple-object listeners.
	*/
	private abstract class AbstractMultiObjectListener implements ClientHealthObjectListenerIfc
	{
		private WaitingDialog m_waitingDialog = new WaitingDialog();
		private Vector m_list;
		private boolean[] m_arrived;

		/**
		 * m_cho, m_arrived and m_list are indexed in parallel. A null entry in m_cho means that
		 * item failed or has not replied yet.
		 */
		ClientHealthObjectIfc[] m_cho;
		private int m_listSize;

		public AbstractMultiObjectListener(Vector v)
		{
			m_list = v;
			m_listSize = m_list.size();
			m_arrived = new boolean[m_listSize];
			m_cho = new ClientHealthObjectIfc[m_listSize];
			for (int x = 0; x < m_listSize; x++)
			{
				m_arrived[x] = false;
				m_cho[x] = null;
			}
		}

		/**
		* Requests the health object for each item in m_list; the replies
		* arrive through <code>clientHealthObjectAvailable</code>.
		*/
		public void go()
		{
			for (int x = 0; x < m_listSize; x++)
			{
				getServer().getClientHealthObject((DRItemID)m_list.elementAt(x), this);
			}
		}

		public void clientHealthObjectAvailable(final DRItemID id, final ClientHealthObjectIfc ho, final TaskResult result)
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					choAvailable(id, ho, result);
				}
			});
		}

		private void choAvailable(DRItemID id, ClientHealthObjectIfc ho, TaskResult result)
		{
			boolean loggingDebug = s_logger.isEnabledFor(Level.DEBUG);
			if (loggingDebug)
			{
				s_logger.log(Level.DEBUG, "Got object");
			}

			boolean success = result.isSuccessful();
			boolean matched = false;
			// Every list position equal to the ID is marked, so an ID listed twice is satisfied by
			// one reply. A failed reply marks its position as arrived but leaves its health object
			// null.
			for (int x = 0; x < m_listSize; x++)
			{
				if (m_list.elementAt(x).equals(id))
				{
					matched = true;
					if (loggingDebug)
					{
						s_logger.log(Level.DEBUG, "(" + x + ")");
					}
					m_arrived[x] = true;
					if (success)
					{
						m_cho[x] = ho;
					}
				}
			}
			if (! (matched))
			{
				if (loggingDebug)
				{
					s_logger.log(Level.DEBUG, "NOT MATCHED");
				}
			}

			checkAllObjectsAvailable();
		}

		/**
		* Used for OO behaviour. When all objects that we are waiting for
		* are available, then this method will be called.
		*/
		public abstract void allObjectsAvailable();

		private void checkAllObjectsAvailable()
		{
			// Nothing happens until every requested ID has replied. With an empty list no request
			// is made, so this never completes.
			for (int x = 0; x < m_listSize; x++)
			{
				if (m_arrived[x] == false)
				{
					return;
				}
			}
			String msg = "";
			boolean totalFailure = true;
			// This collects the IDs whose object could not be fetched. If all of them failed, only
			// an error is shown. For example, with 3 IDs and 1 failure, the user is asked whether
			// to continue with the other 2.
			for (int x = 0; x < m_listSize; x++)
			{
				if (m_cho[x] == null)
				{
					Object o = m_list.elementAt(x);
					if (o instanceof DRItemID)
					{
						DRItemID i = (DRItemID)o;
						msg = msg + "\t" + i.toString() + "\n";
					}
				}
				else
				{
					totalFailure = false;
				}
			}
			m_waitingDialog.setVisible(false);
			if (totalFailure)
			{
				OptionPane.showMessageDialog(getMapFrame(),
											 ResourceFormatter.get(m_rb, "totalFailureMessage", msg));
			}
			else
			{
				if (msg.length() > 0)
				{
					int outcome = OptionPane.showConfirmDialog(getMapFrame(),
											ResourceFormatter.get(m_rb, "failedToGetObjectsMessage",
									SISystemInfo.getSystemInfo().getFullAppName(), msg),
											OptionPane.YES_NO_OPTION);
					// A "no" answer (1) abandons the operation, so allObjectsAvailable is not
					// called.
					if (outcome == OptionPane.NO_OPTION)
					{
						return;
					}
				}
				allObjectsAvailable();
			}
		}
	}

	class OpenAlertAttachListener implements ClientHealthObjectListenerIfc
	{
		private WaitingDialog m_waitingDialog;
		private Frame m_parentFrame;
		private Vector m_listOfIDs;
		private Vector m_choList;

		public OpenAlertAttachListener(Vector listOfIDs, WaitingDialog w, Frame parentFrame)
		{
			// This works on a copy, so removing IDs as replies arrive leaves the caller's vector
			// untouched.
			m_listOfIDs = (Vector)listOfIDs.clone();
			m_choList = new Vector(m_listOfIDs.size());
			m_waitingDialog = w;

			m_parentFrame = parentFrame;
		}

		public void clientHealthObjectAvailable(final DRItemID id, final ClientHealthObjectIfc ho, final TaskResult result)
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					choAvailable(id, ho, result);
				}
			});
		}

		private void choAvailable(DRItemID id, ClientHealthObjectIfc ho, TaskResult result)
		{
			m_waitingDialog.setVisible(false);
			// Failed items are sent to the warning list rather than included in the dialog.
			if (!result.isSuccessful())
			{
				addFailure(id, result);
			}
			else
			{
				ClientHealthObject cho = new ClientHealthObject(ho);
				m_choList.add(cho);
			}
			// Each reply removes one occurrence of its ID. The dialog opens after the last reply,
			// and only if at least one object was fetched.
			m_listOfIDs.removeElement(id);
			if (m_listOfIDs.size() == 0)
			{
				openAttachDialog();
			}
		}

		private void openAttachDialog()
		{
			if (m_choList.size() > 0)
			{
				openAlertAttach(m_choList, m_parentFrame);
			}
		}

	}

	/**
	 * m_group is a bit flag that is combined into m_loggedWarnings, so each group must use a
	 * distinct bit.
	 */
	private class ErrorGroup
	{
		int m_group;
		String m_header;

		ErrorGroup(int errorGroup, String header)
		{
			m_group = errorGroup;
			m_header = header;
		}
	}

	/**
	* Class that is used to listen for the response to a client side
	* monitor summary frame creation.
	*/
	private class SummaryFrameListener implements ClientHealthObjectListenerIfc
	{

		private WaitingDialog m_waitingDialog;
		private Frame m_parentFrame;

		public SummaryFrameListener(WaitingDialog w, Frame parentFrame)
		{
			m_waitingDialog = w;
			m_parentFrame = parentFrame;
		}

		public void clientHealthObjectAvailable(final DRItemID id, final ClientHealthObjectIfc ho, final TaskResult result)
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					choAvailable(id, ho, result);
				}
			});
		}

		private void choAvailable(DRItemID id, ClientHealthObjectIfc ho, TaskResult result)
		{
			m_waitingDialog.setVisible(false);
			if (!result.isSuccessful())
			{
				addFailure(id, result);
			}
			else
			{
				displaySummaryFrame(id, ho, m_parentFrame, null);
			}
		}
	}

    public void addMonitoringStateChangeListener( MonitoringStateChangeListener listener )
    {
    	// A listener is added at most once, so it is notified once per change.
    	if(!m_monitoringStateChangeListeners.contains( listener ))
    	{
    		m_monitoringStateChangeListeners.add( listener );
    	}
    }

	public void removeMonitoringStateChangeListener( MonitoringStateChangeListener listener )
    {
        m_monitoringStateChangeListeners.remove( listener );
    }
}
