/*
 * Groups selected map objects into a new submap in three stages: execute records the click
 * location and queues threadCallback on the client command queue; threadCallback shows the naming
 * dialog, checks that the selection lies in the current map and sends the item IDs to the server's
 * atlas handler; handleServerEvent then asks the active view to build the submap from the ID the
 * server returns. m_submapName carries the dialog's name from the second stage to the third, and
 * m_atLocation positions the error message box. checkState enables the command when the selection
 * holds a device or submap and no GBTSubnet.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.dialogs.groupintosubmap.GroupIntoSubmapDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.view.map.MapView;
import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.client.map.graph.GBTSubnet;
import com.calvavex.wsd.tns.client.map.graph.GDevice;
import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.client.map.graph.GNetObject;
import com.calvavex.wsd.tns.client.map.graph.GSubMap;
import com.calvavex.wsd.tns.client.map.graph.GUpMap;
import com.calvavex.wsd.tns.client.map.gui.MessageBox;
import com.calvavex.wsd.tns.middleware.file.Atlas;
import com.calvavex.wsd.tns.server.commands.map.AtlasHandlerEvent;
import com.calvavex.wsd.tns.server.commands.map.AtlasHandlerInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;

import java.awt.Point;
import java.util.ResourceBundle;
import java.util.Vector;

/*
    class GroupIntoSubmapCommand

    Executes the group into submap command.
*/
public class GroupIntoSubmapCommand extends ClientCommand implements ServerEventHandler, ClientCommandCallbackIf
{

    protected String	m_submapName;
    protected Point     m_atLocation;
    private static final String RESBUNDLE_NAME = "com/calvavex/wsd/tns/client/map/bvc/BTGUI";
    /**
     * Supplies the bad-selection message text and title shown by selectionOk; it is loaded each
     * time an instance is built.
     */
    private ResourceBundle resources = ResourceBundle.getBundle(RESBUNDLE_NAME);

	public void threadCallback()
	{
	    GroupIntoSubmapDlg dlg = new GroupIntoSubmapDlg(m_parentFrame, m_parentFrame);
	    dlg.show();
    
    	// Only a dialog result of 1 continues; any other result ends the command without
    	// contacting the server.
    	if (dlg.m_result == 1)
    	{
    	    MapView activeView = m_parentFrame.getActiveView();
    	    // Stored before validation so that handleServerEvent can name the submap when the
    	    // server's reply arrives on a later call.
    	    m_submapName = dlg.m_name.getText();
		
		    if (activeView != null && selectionOk(activeView))
		    {
			    String			name = dlg.m_name.getText();
			    GNetObject		selected = activeView.getSelectedObject();
			    Vector			itemIDs = new Vector();
			
			    // A GMap as the selected object stands for a multi-item selection; its nodes are
			    // turned into database item IDs, skipping any GUpMap node.
			    if (selected instanceof GMap)
			    {
			    	// Multiple items are selected. Convert the list of selected items to be a list of item IDs to pass off to the 
			    	// data layer.
			    	GMap	selectedMap = (GMap)selected;
				    for (int i = 0; i < selectedMap.getNumNodes(); i++)
				    {
				    	GNetObject	obj = (GNetObject)selectedMap.getNode(i);
				    	if (!(obj instanceof GUpMap))
				    	{
				    		itemIDs.addElement(obj.getDatabaseItemID());
				    	}
				    }
			    }
			    else
			    {
			    	// A single item is selected.
			    	
				    itemIDs.addElement(selected.getDatabaseItemID());
			    }
				// The current map's ID is passed as atID, and the result comes back through
				// handleServerEvent rather than from this call.
				updateDB(name, activeView.getCurrentMap().getDatabaseItemID(), itemIDs);
		    }
    	}
	}

    public void execute(Point atLocation)
    {
    	m_atLocation = atLocation;
    	
    	callbackInThread(getClientCmdQ(), this);
    }

    public GroupIntoSubmapCommand(BVCFactory cmdFact, BVCFrame parentFrame)
    {
	    super(cmdFact, parentFrame, OPEN_DOCUMENT_COMMAND);
    }
    
    /**
     * Compares each selected object's parent-map ID with the current map's ID and stops at the
     * first mismatch; on failure it beeps and shows a message box at m_atLocation, so execute must
     * have run first.
     */
    private boolean selectionOk(MapView activeView)
    {
    	// Checks to see if all items selected belong to the active map.
    	
    	boolean		bRet = false;
    	
	    GNetObject		selected = activeView.getSelectedObject();
	    GNetObject		parentMap = activeView.getCurrentMap();
	    
	    if (selected instanceof GMap)
	    {
	    	// Multiple items are selected. Every one of them must belong to the active map.
	    	GMap	selectedMap = (GMap)selected;
		    // If the GMap has no nodes, the loop never runs and bRet stays false, so an empty
		    // multi-item selection is rejected and the message is shown.
		    for (int i = 0; i < selectedMap.getNumNodes(); i++)
		    {
		    	GNetObject	obj = (GNetObject)selectedMap.getNode(i);

		    	bRet = obj.getParentMap().getDatabaseItemID().equals((parentMap.getDatabaseItemID()));
		    	if (!bRet) 
		    	{
			    	break;
		    	}
		    }
	    }
	    else
	    {
	    	// A single item is selected.
	    	bRet = selected.getParentMap().getDatabaseItemID().equals((parentMap.getDatabaseItemID()));
	    }
	    
	    if (!bRet)
	    {
	   		// Selection is bad. Alert the user.
	   		
	   		App.GetInstance().beep();
	   		
	   		String			msgText = Command.getResourceString(this, resources, "IDS_MSG_GRPCMD_BADSEL", true);
		    String			msgTitle = Command.getResourceString(this, resources, "IDS_MSG_GRPCMD_MSGTITLE", true);
	
		    MessageBox		msgBox = new MessageBox(m_parentFrame, m_atLocation, msgTitle, msgText, 2, 10);
		    msgBox.display();
	    }
	    
	    return bRet;
    }

    public void checkState(Vector		objects)
    {
	    int		numOfSpecifiedObjs = 0;
	    int		numOfPrivs = 0;
	
	    if (objects != null)
	    {
		    for (int i = 0; i < objects.size(); i++)
		    {
		        GNetObject obj = (GNetObject)objects.elementAt(i);
		        // An object can be counted here and also hit the GBTSubnet test below.
		        if (obj instanceof GDevice || obj instanceof GSubMap)
		        {
			        numOfSpecifiedObjs ++;
		        }
		        if (obj instanceof GBTSubnet)
		        {
			        numOfPrivs ++;
			        // The loop stops at the first GBTSubnet, so numOfPrivs is at most 1. Example:
			        // a device and a submap give 2 and enable the command, but a device followed
			        // by a GBTSubnet disables it.
			        break;
		        }
		    }
	    }
	    
        if (numOfSpecifiedObjs >= 1 && numOfPrivs == 0)
	    {
	        setEnabled(true);
	    }
	    else
	    {
	        setEnabled(false);
	    }
    }
    
	/**
	 * Looks up the atlas handler by class name on the frame's server session and passes this
	 * command as the event handler. Any exception is reported through
	 * ServerSession.processException and is not rethrown.
	 */
	private void updateDB(String mapName, Object atID, Vector itemIDList)
	{
    	Atlas			atlas = m_parentFrame.getAtlas();
		ServerSession 	server = m_parentFrame.getServer();
		
		try
		{		
			AtlasHandlerInterface crossCmd =
			        	(AtlasHandlerInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.map.AtlasHandlerSrvCommand");
			// If the session returns no handler, no request is sent, so no event will follow.
			if (crossCmd != null)
			{		
				crossCmd.addSubmapToDB(atlas.getFilePath(), mapName, atID, itemIDList, this);
			}
		}
    	catch (Exception e)
    	{
    		ServerSession.processException (this, 2,
        	"GroupIntoSubmapCommand.execute (Remote Exception): Unable to update atlas.", e);
    	}
	}
	
    public void handleServerEvent(ServerEvent event)
    	throws ServerException
    {
		if (event instanceof AtlasHandlerEvent)
		{
	        AtlasHandlerEvent e = (AtlasHandlerEvent)event;
		   	// Only ATLAS_MODIFY_ADDSUBMAP results are acted on, and a failed result leaves the
		   	// view unchanged.
		   	switch(e.m_opType)
		   	{
		   		case AtlasHandlerInterface.ATLAS_MODIFY_ADDSUBMAP:
				    if (e.m_result.opSuccessful())
				    {
            	    	// The new submap's item ID arrives in the event's m_opData and is cast to
            	    	// DRItemID.
            	    	GNetObject newSubMap = m_parentFrame.getActiveView().makeSubmap(m_submapName, (DRItemID)e.m_opData);
            	    	if (newSubMap == null)
                        {
                            // The view could not create the submap; nothing more is done.
                            return;
                        }
		    		}	    	
		    		break;
		   	}
		}
    }

}
