/*
 * Runs trace path on the map as a toggle. Turning it on shows the shared toolbar, then on the
 * client command queue thread it opens a wizard for start and end nodes and asks the server
 * command for the paths between them. The server's reply reaches handleServerEvent, which stores
 * the paths and stops the wait dialog. handleWaitFinished then reveals the nodes on those paths
 * and loads them into the toolbar, or warns that none was found. Turning the toggle off clears the
 * trace and hides the toolbar.
 */
package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.dialogs.tracepath.toolbar.TracePathToolBar;
import com.calvavex.wsd.tns.client.dialogs.tracepath.wizard.TPData;
import com.calvavex.wsd.tns.client.dialogs.tracepath.wizard.TracePathWizardDlg;
import com.calvavex.wsd.tns.client.dialogs.wait.WaitDlg;
import com.calvavex.wsd.tns.client.dialogs.wait.WaitDlgHandler;
import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.map.bvc.PreferenceCommand;
import com.calvavex.wsd.tns.client.map.bvc.menus.MenuCompiler;
import com.calvavex.wsd.tns.client.map.psmsg.MapPreferences;
import com.calvavex.wsd.tns.server.commands.tracepath.TracePathEvent;
import com.calvavex.wsd.tns.server.commands.tracepath.TracePathInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Point;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class TracePathCommand 
extends PreferenceCommand
implements  ServerEventHandler, WaitDlgHandler, ClientCommandCallbackIf
{
    private static Logger   s_logger = Logger.getLogger(TracePathCommand.class.getName());

	private final static String TOOLBAR_NAME = "Trace path";
	
	/**
	 * One toolbar shared by all instances; getToolbar fetches it lazily, and execute and
	 * handleWaitFinished rely on it being set.
	 */
	protected static TracePathToolBar 	s_toolbar;
    
	/**
	 * Set from the wizard result; the info objects give the display names passed to the toolbar
	 * once paths arrive.
	 */
	DRNodeID			m_startNode;
	DRNodeID			m_endNode;
	DRNodeInfo		m_startNodeInfo;
	DRNodeInfo		m_endNodeInfo;
	WaitDlg			m_waitDlg;
	/**
	 * Each element is itself a Vector of path items; it is set from the server reply, or to an
	 * empty Vector when the request throws.
	 */
	Vector			m_paths;

    public TracePathCommand(BVCFactory factory, BVCFrame receiver)
	{
   		super(factory, receiver, OPEN_DOCUMENT_COMMAND);
        setToggle(true);
        setIsToggleOn(false);
	}
	
	public void execute(Point atLocation)
	{
		// Sets s_toolbar before any branch below uses it.
		getToolbar();
		// While a layer 3 view is in progress, only a message is shown and the toggle is left
		// unchanged.
		if ((m_parentFrame.getActiveViewDirector() instanceof MapViewDirector) &&
			(((MapViewDirector)m_parentFrame.getActiveViewDirector()).isLayer3ViewInProgress())){
			ResourceHandler rh = ResourceHandler.getResourceHandler(
                "com.calvavex.wsd.tns.client.commands.map.TracePath");
			OptionPane.showMessageDialog(m_parentFrame,rh.getString("IDS_LABEL_Layer3View"));
		}	else
		{
			if (getIsToggleOn())
			{
	    		// Already on, so this click turns the trace off and hides the toolbar.
	    		s_toolbar.closeTracePath();				
				setIsToggleOn(false);
				m_parentFrame.showToolbar(TOOLBAR_NAME, false);
			}
			else
			{
				setIsToggleOn(true);
				if (!s_toolbar.isVisible())
				{
					m_parentFrame.showToolbar(TOOLBAR_NAME, getIsToggleOn(), true);
       			}
				// The wizard and the server request run later in threadCallback on the client
				// command queue, not in this call.
				callbackInThread(ClientCommand.getClientCmdQ(), this);
			}
		}
	}

	private void getToolbar()
	{	
		if (s_toolbar==null)
		{
			s_toolbar = (TracePathToolBar)((MenuCompiler.MC_Toolbar)m_parentFrame.getMenuFactory().getToolbars().get("TRACEPATHTOOLBAR")).toolbar;
		}
	}

	public void threadCallback()
	{
		// Display Trace Path Wizard to choose the Start and EndNodes
		Vector v = (Vector)getCurrentSelection().getDatabaseSelection().clone();
		// Label type stays 0 unless the user preferences are MapPreferences; the wizard gets it
		// with a copy of the database selection.
		int labelType = 0;
		Object obj = m_parentFrame.getUserPreferences();
		if(obj instanceof MapPreferences)
   		{
   			MapPreferences mapPrefs = (MapPreferences)obj;
   			labelType = mapPrefs.getLabelType();
   		}
		TracePathWizardDlg tpwd = new TracePathWizardDlg(m_parentFrame, v, labelType);
		
		if (tpwd.m_result == TracePathWizardDlg.FINISHED)
		{
			// Display waitdlg
			ResourceHandler rb = ResourceHandler.getResourceHandler(
                "com.calvavex.wsd.tns.client.commands.map.TracePath");
			m_waitDlg = new WaitDlg(m_parentFrame, m_parentFrame, rb.getString("IDS_LABEL_PleaseWait"));
			// The dialog stays up until the server reply or the catch block below calls stopDialog
			// with this command as handler.
			m_waitDlg.startDialog();
			
			TPData tpd = tpwd.m_tpd;
			m_startNode = tpd.m_startNode;
			m_endNode = tpd.m_endNode;
			m_startNodeInfo = tpd.m_startNodeInfo;
			m_endNodeInfo = tpd.m_endNodeInfo;
			
			ServerSession server = m_parentFrame.getServer();
		   	try
		   	{
				TracePathInterface tpi = (TracePathInterface)server.getServerCmdObj(
						"com.calvavex.wsd.tns.server.commands.tracepath.TracePathSrvCommand");
				// Passing this command as handler routes the reply to handleServerEvent.
				tpi.getTracePaths(m_startNode, m_endNode, this);
		   	}
		   	catch(Exception e)
		   	{
				if (s_logger.isEnabledFor(Level.ERROR))
				{
				    s_logger.log(Level.ERROR, "WelcomeCommand.execute (Remote Exception): Unable to get app info.", e);
				}      	
				// An empty result sends handleWaitFinished to its no-path warning.
				m_paths = new Vector();
				m_waitDlg.stopDialog(this);
		   	}
			// In the callback - unhide the Items in the DAL
			//							Open the ToolBar !
		}
		else
		{
			// Wizard not finished: undo the toggle set in execute and hide the toolbar again.
			setIsToggleOn(false);
			m_parentFrame.showToolbar(TOOLBAR_NAME, false);
		}		
	}
	    
    public void handleServerEvent(ServerEvent e)
    {
		// Assumes every event received here is a TracePathEvent.
		TracePathEvent tpe = (TracePathEvent)e;
		m_paths = tpe.getTracePaths();
		m_waitDlg.stopDialog(this);
    }

	public void handleWaitFinished()
	{
		// Paths are flattened into one list, so two paths of 3 and 4 items give 7 entries,
		// duplicates kept.
		if (m_paths.size()>0)
		{	
			// Load the hidden items list in the DAL
			// unhide the Items in the map
			Vector itemList = new Vector();
			Iterator pathListIter = m_paths.iterator();
			while (pathListIter.hasNext()){
				Vector path = (Vector)pathListIter.next();
				itemList.addAll(path);
			}
			MapViewDirector viewDirector=(MapViewDirector)m_parentFrame.getActiveViewDirector();
			viewDirector.displayHiddenNodes(itemList);
			// Needs the node info stored by threadCallback before the request.
			s_toolbar.openTracePath(m_paths, m_startNodeInfo.getDisplayName(), m_endNodeInfo.getDisplayName());
			setIsToggleOn(true);
		}
		else
		{
			ResourceHandler rb = ResourceHandler.getResourceHandler(
                "com.calvavex.wsd.tns.client.commands.map.TracePath");
			String msg = SISystemInfo.getSystemInfo().formatFullAppName(rb.getString("IDS_LABEL_NoPath"));
			OptionPane.showMessageDialog(m_parentFrame, msg, OptionPane.WARNING_MESSAGE);
    		s_toolbar.closeTracePath();
			setIsToggleOn(false);
		}
	}
	
	 public void closeToolbar()
	{
		// Calls execute only when the trace is on, so execute takes its off branch; its location
		// argument is unused.
		if (s_toolbar!=null && getIsToggleOn())
		{
			execute(null);
		}
	}
}
