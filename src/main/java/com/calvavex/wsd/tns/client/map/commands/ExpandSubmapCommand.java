/*
 * Expands a collapsed submap in two stages. execute takes the active view's selected object and,
 * if it is a submap, asks the server's atlas handler to expand it in the stored atlas. The request
 * carries the submap's database ID, its parent map's ID and this object as the event handler. The
 * view changes only later, when handleServerEvent receives a successful expand-submap result, the
 * canvas explodes the submap and the view is redrawn. participateInPullRight and checkState both
 * treat subnets as not expandable and allow only a single submap.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.view.map.MapView;
import com.calvavex.wsd.tns.client.map.graph.GBTSubnet;
import com.calvavex.wsd.tns.client.map.graph.GNetObject;
import com.calvavex.wsd.tns.client.map.graph.GSubMap;
import com.calvavex.wsd.tns.middleware.file.Atlas;
import com.calvavex.wsd.tns.server.commands.map.AtlasHandlerEvent;
import com.calvavex.wsd.tns.server.commands.map.AtlasHandlerInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;

import java.awt.Point;
import java.util.Vector;

public class ExpandSubmapCommand extends ClientCommand implements ServerEventHandler
{
	//**-----------------------------------------------------------------------
	//**	public void execute (Point atLocation)
	public void execute (Point atLocation)
	{
		MapView view = m_parentFrame.getActiveView ();
		if (view != null)
		{
			// The selected object picks the target, and atLocation is not used. Any object that is
			// not a GSubMap, including null, leaves the atlas untouched.
			GNetObject gsubmap = view.getSelectedObject ();
			if (gsubmap instanceof GSubMap)
				updateDB ((GSubMap) gsubmap);
		}

		//	submap explosion will get performed in response to the server event.
	}
		
	//**-----------------------------------------------------------------------
	//**	public ExpandSubmapCommand (BVCFactory cmdReceiver, BVCFrame sourceFrame)
	public ExpandSubmapCommand (BVCFactory cmdReceiver, BVCFrame sourceFrame)
	{
		super (cmdReceiver, sourceFrame, OPEN_DOCUMENT_COMMAND);
	}
		
	//**-----------------------------------------------------------------------
	//**	public int participateInPullRight (Vector selectedObjects, boolean canEnableState)
	public int participateInPullRight (Vector selectedObjects, boolean canEnableState)
	{
		// containsSubmap and containsOthers act as flags set to 1, not as counts. A GBTSubnet sets
		// containsOthers even though it is a submap.
		int containsUnknown, containsSubmap, containsOthers, numObjs, result = PULL_RIGHT_PARTICIPATE_NO;

		containsSubmap = containsOthers = containsUnknown = 0;
		numObjs = selectedObjects != null ? selectedObjects.size () : 0;

		if (selectedObjects != null)
		{
			for (int i=0; i<selectedObjects.size(); ++i)
			{
				GNetObject go;
				// The cast requires every selected element to be a GNetObject.
				go = (GNetObject) selectedObjects.elementAt (i);
				
				//**	subnets are not counted as expandable submaps
				if ((go instanceof GSubMap) && !(go instanceof GBTSubnet))
					containsSubmap = 1;
				else 
					containsOthers = 1;
			}
		}
		
		// One plain submap gives ENABLED, and two plain submaps give DISABLED. One submap plus one
		// subnet gives NO, because the subnet sets containsOthers. A null or empty selection also
		// gives NO.
		if ((containsSubmap != 0) && (containsOthers == 0) && (numObjs == 1))
			result = PULL_RIGHT_PARTICIPATE_ENABLED;	//	PRESENT;
		else if ((containsSubmap != 0) && (containsOthers == 0) && (numObjs > 1))
			result = PULL_RIGHT_PARTICIPATE_DISABLED;	//	DISABLED;
		else {
			result = PULL_RIGHT_PARTICIPATE_NO;	//	ABSENT;
		}

		return result;
	}
	
	//**-----------------------------------------------------------------------
	//**	public boolean checkState ()
	public boolean checkState ()
	{
		Vector selectedObjects = getCurrSelectionList();
		GNetObject object = null;
		int numObjs, containsUnknown, containsSubmap, containsOthers;

		numObjs = selectedObjects != null ? selectedObjects.size () : 0;
		containsUnknown = containsSubmap = containsOthers = 0;
		
		// Only a selection of exactly one object is inspected, so larger selections leave
		// containsSubmap at 0 and the command disabled.
		if ((selectedObjects != null) && (numObjs == 1))
		{
			object = (GNetObject)selectedObjects.elementAt(0);
			//**	subnets are not counted as expandable submaps
			if ((object instanceof GSubMap) && !(object instanceof GBTSubnet))
				containsSubmap = 1;
		}
			
		// Can only explode one object, if the object is a submap
		if ((numObjs == 1) && (containsSubmap != 0))
		{
			setEnabled(true);
		}
		else {
			setEnabled (false);
		}
		// Always returns true. The result is carried only by setEnabled.
		return true;
	}

	//**-----------------------------------------------------------------------
	//**	private void updateDB (GSubMap gsubmap)
	private void updateDB (GSubMap gsubmap)
	{
		Atlas				m_atlas;
		Object				objData, parentData;
		AtlasHandlerInterface	m_atlasHandlerCmd;

		// The atlas supplies the file path the server edits. The session supplies the handler
		// command object.
		m_atlas = m_parentFrame.getAtlas ();
		ServerSession server = m_parentFrame.getServer ();
		
		try
		{
			// The handler is looked up by fully qualified class name. A null result skips the
			// expand without reporting anything.
			m_atlasHandlerCmd = (AtlasHandlerInterface) server.getServerCmdObj ("com.calvavex.wsd.tns.server.commands.map.AtlasHandlerSrvCommand");

			// Expand using Atlas
			if  (m_atlasHandlerCmd != null)
			{
				objData = gsubmap.getDatabaseItemID();
				// A null parent map makes this line throw. The catch below then reports the
				// failure like a remote error.
				parentData = gsubmap.getParentMap().getDatabaseItemID();
				// Passing this makes the command the receiver of the server's reply, which arrives
				// through handleServerEvent.
				m_atlasHandlerCmd.expandSubmapInDB (m_atlas.getFilePath(), objData, parentData, this);
			}
		}

		catch (Exception ex)
		{
				// Any failure, remote or local, is reported through processException, and the view
				// is not changed here.
				ServerSession.processException (this, 2, "ExpandSubmapCommand.execute (Remote Exception): Unable to update atlas.", ex);
		}
	}

	public void handleServerEvent(ServerEvent e) throws ServerException {		

		// Events of other types are ignored.
		if (e instanceof AtlasHandlerEvent) {
			AtlasHandlerEvent	m_atlasHandlerEvent = (AtlasHandlerEvent)e;
			// Both the operation type and its success are checked, so a failed or unrelated atlas
			// operation leaves the map as it is.
			if (m_atlasHandlerEvent.m_opType == AtlasHandlerInterface.ATLAS_MODIFY_EXPANDSUBMAP && m_atlasHandlerEvent.m_result.opSuccessful() == true) {
				MapView view = m_parentFrame.getActiveView ();			//	exploding the collapsed submap
				// Works on whichever view is active when the event arrives, and redraws only when
				// explodeSubmap reports true.
				if (view != null && view.getCanvas ().explodeSubmap ())
					view.redraw ();
			}
		}		
	}
}
