/*
 * Lets the user bulk-configure switch ports. It turns the current map selection into a set of
 * nodes and ports, shows an editor dialog for that set, and then starts or schedules the
 * configuration on the server. A worker callback drives the flow: populateSelection sends database
 * requests and blocks on this object's monitor, while handleServerEvent handles each reply, may
 * send follow-up requests, and wakes the worker once the outstanding-request counter is back to
 * zero. The edited selection, template and filename are kept in fields so that runTask can read
 * them later.
 */
package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.baseapipublic.util.coordination.BaseApi_CoordinationClientInterface;
import com.calvavex.wsd.tns.baseapipublic.util.coordination.BaseApi_PackageCoordinationFactory;
import com.calvavex.wsd.tns.baseapipublic.util.coordination.BaseApi_PackageCoordinationInterface;
import com.calvavex.wsd.tns.client.dialogs.bulkconfig.SwitchPortConfigurationEditorDialog;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.server.commands.bulkconfig.ConfigurationInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetLinksEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetLinksToMapItemEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemsEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetNodeForPortEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateType;
import com.calvavex.wsd.tns.server.framework.datarep.selection.NodePortSelection;
import com.calvavex.wsd.tns.shelf.help.HelpUtility;
import com.calvavex.wsd.tns.util.gui.dialogs.ScheduleSelection;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Point;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SwitchPortConfigurationClientCommand extends ClientCommand
												  implements ServerEventHandler,
												             BaseApi_CoordinationClientInterface,
                                                             ClientCommandCallbackIf
{
    protected static Logger s_logger = Logger.getLogger(SwitchPortConfigurationClientCommand.class.getName());

    /**
     * Nodes and ports to configure. It is rebuilt on each execute, filled by handleServerEvent,
     * and then replaced by the dialog's edited selection.
     */
    private NodePortSelection m_selection = new NodePortSelection();
    /**
     * Template and filename are set only when the dialog is not cancelled, and are read by runTask
     * or by the scheduling call.
     */
    private ConfigurationTemplate m_template;
	private String 				  m_filename;
	/**
	 * Ids of end-station nodes seen in map-item replies, used to tell which end of a link belongs
	 * to an end station.
	 */
	private Vector m_endStations;
    /**
     * Count of database requests sent but not yet answered, changed only while holding this
     * object's monitor; zero means the selection is complete.
     */
    private int 				  m_outstandingReqs;

	public SwitchPortConfigurationClientCommand(BVCFactory factory, BVCFrame receiver)
	{
		super(factory, receiver, OPEN_DOCUMENT_COMMAND);
		m_endStations = new Vector();
	}


    public void execute(Point atLocation)
	{
		// A fresh selection is made for each run so ports from an earlier run are not carried
		// over, then this object is passed as the callback to callbackInThread on the client
		// command queue.
		m_selection = new NodePortSelection();
        callbackInThread(getClientCmdQ(), this);
    }

    public boolean checkState()
	{
		boolean retVal = true;

		// if there is some kind of item selected, make sure it is a node (type 1)
		// or a link (type 2).  if not, we should disable this command
		if (getCurrentSelection().areItemsSelected())
		{
			// Once anything is selected the result starts false, and a single type 1 or 2 item
			// turns it back on; a selection of only null ids or other types leaves the command
			// disabled.
			retVal = false;
			Vector items = getCurrentSelection().getDatabaseSelection();
			Iterator it = items.iterator();
			while (it.hasNext())
			{
				DRItemID itemID = (DRItemID)it.next();
				if (itemID != null && (
					itemID.getType() == 1 ||
					itemID.getType() == 2))
				{
					retVal = true;
					break;
				}
			}
		}
		this.setEnabled(retVal);
		return retVal;
	}


	public boolean requiresExpandedSelectionList()
	{
	    return true;
	}

	/**
	 * Holds this object's monitor, so a reply arriving on another thread cannot enter the
	 * synchronized handleServerEvent until wait() releases it; that is why the counter can be
	 * raised after the request is sent. Links are resolved before nodes, each round with one wait.
	 */
	private synchronized void populateSelection()
	{
		Vector selection = getCurrentSelection().getDatabaseSelection();
		Vector linkIDs = new Vector();
		Vector nodeIDs = new Vector();
		Iterator it = selection.iterator();
        while (it.hasNext())
		{
			DRItemID itemId = (DRItemID)it.next();
            if (itemId == null)
            {
                continue;
            }
            if (itemId.getType() == 2)
            {
                // get node and port and add to selection
                linkIDs.add(itemId);
            }
			if (itemId.getType() == 1)
			{
				nodeIDs.add(itemId);
			}
		}
        ServerSession server = m_parentFrame.getServer();
        try
        {
            // For example, one link with a port at each end: the counter goes to 1 here, the links
            // reply lowers it to 0 but sends two node-for-port requests, making it 2, and only the
            // second node reply brings it to 0 and wakes this wait.
            if (linkIDs.size() > 0)
            {
                DatabaseInterface linksCmd = (DatabaseInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
                linksCmd.getLinks(linkIDs, this);
                m_outstandingReqs++;
                wait();
            }
            if (nodeIDs.size() > 0)
            {
			    DatabaseInterface mapItemsCmd = (DatabaseInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
			    mapItemsCmd.getMapItems(nodeIDs, this);
                m_outstandingReqs++;
    		    wait();
            }
        }
        catch (ServerException e)
        {
            // Failures are only logged, and threadCallback still opens the dialog with whatever
            // part of the selection was gathered.
            if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR, "An error occured sending a DB request to the server.", e);
			}
        }
        catch (InterruptedException e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR, "An error occured waiting for a server command.", e);
			}
        }

	}

	/**
	 * Gathers the selection on this worker thread, then shows the dialog on the Swing event thread
	 * with invokeAndWait, which blocks here until show returns.
	 */
	public void threadCallback()
    {
		populateSelection();
        SwitchPortConfigurationEditorDialog editorDlg = new SwitchPortConfigurationEditorDialog(m_parentFrame, m_selection);
		editorDlg.initDialog();

		try
		{
			SwingUtilities.invokeAndWait(new Runnable() { public void run() { editorDlg.show();} });
		}
		catch(InterruptedException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR, "A problem occured waiting for the ConfigEditor Dialog.", e);
			}
		}
		catch(InvocationTargetException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR, "A problem occured launching the ConfigEditor Dialog.", e);
			}
		}

        // The edited selection from the dialog replaces the one gathered by populateSelection.
        if (!editorDlg.isCancelled())
        {
            m_template = editorDlg.getConfiguration();
			m_filename = editorDlg.getConfigFilename();
            m_selection = editorDlg.getSelection();
            ScheduleSelection schedule = editorDlg.getSchedule();
            // An immediate run goes through the package coordinator, which gets this object plus
            // the operation name, title and help location from the command resources. A later run
            // is sent straight to the server with the chosen date.
            if (schedule.isNow())
            {
			    BaseApi_PackageCoordinationInterface packageCoordination = BaseApi_PackageCoordinationFactory.getPackageCoordinator(m_parentFrame);
                ResourceHandler res = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/commands/Commands");
				String opName = res.getString("IDS_BCPORT_OperationName");
				String taskTitle = res.getString("IDS_BC_TITLE_TaskInProgress");
				String helpSection = res.getString("IDS_BCPORT_HLP_Section");
				String helpTopic = res.getString("IDS_BCPORT_HLP_Topic");

				String absHelpFilename = res.getString("IDS_BC_HLP_HelpFile");
		        String absTopicFilename = res.getString("IDS_BC_HLP_TopicFile");
				HelpUtility helpUtil = new HelpUtility(absHelpFilename, absTopicFilename);

				packageCoordination.runTask(this, opName, taskTitle, helpUtil, helpSection, helpTopic);
            }
            else
            {
                try
                {
                    ServerSession server = m_parentFrame.getServer();
                    ConfigurationInterface ci = (ConfigurationInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.bulkconfig.ConfigurationSrvCommand");
                    // The reply handler ignores every event; only a failure to get the server
                    // command is logged.
                    ci.scheduleConfiguration(schedule.getDate(),
                                             m_selection.getSelection(),
                                             m_template,
                                             ConfigurationTemplateType.SWITCH_PORT,
                                             m_filename,
                                             new ServerEventHandler() { public void handleServerEvent(ServerEvent ev) throws ServerException{} });
                }
                catch(ServerException e)
                {
                    if (s_logger.isEnabledFor(Level.ERROR))
			        {
				        s_logger.log(Level.ERROR, "Could not obtain a configuration server command");
			        }
                }
            }
        }
    }

    /**
     * Uses the selection, template and filename that threadCallback stored, so it depends on a
     * non-cancelled dialog having filled them first.
     */
    public void runTask()
    {
        try
        {
            ServerSession server = m_parentFrame.getServer();
            ConfigurationInterface ci = (ConfigurationInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.bulkconfig.ConfigurationSrvCommand");
            ci.startConfiguration(m_selection.getSelection(),
                                  m_template,
                                  ConfigurationTemplateType.SWITCH_PORT,
                                  m_filename,
                                  new ServerEventHandler() { public void handleServerEvent(ServerEvent ev) throws ServerException{} });
        }
        catch(ServerException e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR, "Could not obtain configuration server command");
			}
        }
    }

    public void taskCancelled()
    {
        // do nothing
    }

    /**
     * The counter is lowered first, and any follow-up request raises it again before the finally
     * block checks it. As a result, the waiting thread wakes only when no request is left, not
     * after every reply.
     */
    public synchronized void handleServerEvent(ServerEvent ev) throws ServerException
    {
        m_outstandingReqs--;
        try
        {
        // Each link end that has a port gets its own node-for-port request; an end with no port is
        // skipped.
        if (ev instanceof DatabaseGetLinksEvent)
        {
            DatabaseGetLinksEvent getLinksEvent = (DatabaseGetLinksEvent)ev;
            Vector infos = getLinksEvent.getInfos();
            for (int i = 0; i < infos.size(); i++)
            {
                DRLinkInfo linkInfo = (DRLinkInfo)infos.get(i);
			    DRConnectionInfo con1 = linkInfo.getConnection1();
			    DRConnectionInfo con2 = linkInfo.getConnection2();
			    DRPortID port1 = con1.getPortID();
			    DRPortID port2 = con2.getPortID();
                ServerSession server = m_parentFrame.getServer();
			    if (port1 != null)
			    {
				    DatabaseInterface port1Cmd = (DatabaseInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
				    port1Cmd.getNodeForPort(port1, this);
                    m_outstandingReqs++;
			    }
			    if (port2 != null)
			    {
				    DatabaseInterface port2Cmd = (DatabaseInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
				    port2Cmd.getNodeForPort(port2, this);
                    m_outstandingReqs++;
			    }
            }
        }
        else if (ev instanceof DatabaseGetMapItemsEvent)
        {
            DatabaseGetMapItemsEvent mapItemsEvent = (DatabaseGetMapItemsEvent)(ev);
            Vector infos = mapItemsEvent.getInfos();
            for(int i = 0; i < infos.size(); i++)
            {
				// End-station nodes are not configured themselves: their links are requested and
				// their ids recorded, while other nodes go into the selection whole.
				DRNodeInfo nodeInfo = (DRNodeInfo)infos.get(i);
				if (nodeInfo.getEndStationInfo() != null)
				{
					DRNodeID endStationID = (DRNodeID)nodeInfo.getId();
					ServerSession ss = m_parentFrame.getServer();
					DatabaseInterface db = (DatabaseInterface)ss.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
					db.getLinksToMapItem(endStationID, this);
                    m_outstandingReqs++;
					m_endStations.add(endStationID);
				}
				else
				{
                	m_selection.addNode((DRNodeID)nodeInfo.getId());
				}
            }
        }
        else if (ev instanceof DatabaseGetLinksToMapItemEvent)
        {
            DatabaseGetLinksToMapItemEvent linksEvent = (DatabaseGetLinksToMapItemEvent)ev;
            Vector links = linksEvent.getLinks();
            for (int i = 0; i < links.size(); i++)
            {
                DRLinkInfo linkInfo = (DRLinkInfo)links.elementAt(i);
                DRConnectionInfo con1Info = linkInfo.getConnection1();
                DRConnectionInfo con2Info = linkInfo.getConnection2();
                // The port is taken from the end opposite the end station: if connection 1 belongs
                // to a recorded end station, connection 2's port is used, otherwise connection
                // 1's.
                DRPortID portID;
                if (m_endStations.contains(con1Info.getMapItemID()))
                {
                    portID = con2Info.getPortID();
                }
                else
                {
                    portID = con1Info.getPortID();
                }
                ServerSession ss = m_parentFrame.getServer();
                DatabaseInterface db = (DatabaseInterface)ss.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
                db.getNodeForPort(portID, this);
                m_outstandingReqs++;
            }
        }
        else if (ev instanceof DatabaseGetNodeForPortEvent)
        {
            DatabaseGetNodeForPortEvent nfpEvent = (DatabaseGetNodeForPortEvent)ev;
            DRNodeInfo nodeInfo = nfpEvent.getInfo();
            DRUnitInfo unitInfo = nodeInfo.getUnitWithPort(nfpEvent.getId());
            // A port is kept only when its node is type 1 and not an end station.
            if ((nodeInfo.getId().getType() == 1) && (nodeInfo.getEndStationInfo() == null))
            {
                m_selection.addPort((DRNodeID)nodeInfo.getId(), (DRUnitID)unitInfo.getId(), nfpEvent.getId());
            }
        }

        }
        finally
        {
            // Runs even when handling a reply throws, so the waiting thread is still woken if the
            // counter has reached zero.
            if (m_outstandingReqs == 0)
                notifyAll();
        }
    }
}
