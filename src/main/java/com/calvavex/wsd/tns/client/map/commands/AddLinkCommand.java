package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.view.map.MapView;
import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.client.map.graph.GBTFollowLink;
import com.calvavex.wsd.tns.client.map.graph.GConnLink;
import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.client.map.graph.GNetObject;
import com.calvavex.wsd.tns.client.map.graph.GNode;
import com.calvavex.wsd.tns.client.map.graph.GSubMap;
import com.calvavex.wsd.tns.client.map.gui.MessageBox;

import java.awt.Point;
import java.util.ResourceBundle;
import java.util.Vector;

/**
* Project     : TNS
* Description : Adds a link between two selected nodes.
*
*/

public class AddLinkCommand
		extends ClientCommand
{
// Statics.
protected final static String RESBUNDLE_NAME = "com/calvavex/wsd/tns/client/map/commands/AddLinkCmd";

protected ResourceBundle m_resources = null;
protected String m_msgTitle = null;

public AddLinkCommand(BVCFactory factory, BVCFrame parentFrame)
	{
		super(factory, parentFrame, OPEN_DOCUMENT_COMMAND);

//  Get message box properties.
		m_resources = ResourceBundle.getBundle(RESBUNDLE_NAME);
	}

/**
 * The title is loaded on the first message and cached. Each message beeps before the box is shown.
 */
protected void displayMsg(String message, Point atPosition)
	{
//  Load the message title on first use.
		if ( m_msgTitle == null )
			m_msgTitle = Command.getResourceString(this, m_resources, "IDS_MSG_ADDLINKCMD_MSGTITLE", true);

		App.GetInstance()
				.beep();
		new MessageBox(m_parentFrame, atPosition, m_msgTitle, message, 
						2, 10).display();
	}

public void execute(Point atPosition)
	{
		MapView topoView = m_parentFrame.getActiveView();
		if ( topoView != null )
			{
			 GNetObject selectedObj = topoView.getSelectedObject();
			 // On failure, selectionOk has already shown the reason, so nothing else is done here.
			 if ( selectionOk(selectedObj, atPosition) )
				 {
				  // selectionOk has guaranteed a GMap with no links, at most two nodes, and no
				  // submap or follow-link nodes.
				  GMap aMap = (GMap)selectedObj;
				  GNode node1 = aMap.getNode(0);
				  GNode node2 = aMap.getNode(1);
				  // linkPresent shows its own message when it returns true.
				  if ( !linkPresent(node1, node2, atPosition) )
					 {
					  // The link can be added -- launch the modify atlas command.
					  ModifyAtlasCommand cmd = new ModifyAtlasCommand(m_factory, m_parentFrame);

					  // Indicate to modify atlas command that we want the selected link added.
					  cmd.setLinkAdditionDetails( (GMap)selectedObj );

					  // Ask it to do its stuff.
					  cmd.execute(null);
					 }
				 }
			}
	}

/**
 * Reports at most one problem, checked in this order: links in the selection, more than two nodes,
 * invalid node types. A single selected link gets a different message than other non-map objects.
 */
protected boolean selectionOk(GNetObject selectedObj, Point atPosition)
	{
		boolean bOk = true;
		String msg = null;
		if ( selectedObj == null )
			msg = Command.getResourceString(this, m_resources, "IDS_MSG_ADDLINKCMD_NOTENOUGHNODES", true);
		else
			if ( selectedObj instanceof GMap )
				{
				 // Selection is a map.
				 GMap aMap = (GMap)selectedObj;

				 // Selection should contain only nodes.
				 if ( aMap.getNumLinks() != 0 )
					{
					 msg = Command.getResourceString(this, m_resources, "IDS_MSG_ADDLINKCMD_NODESONLY_MULTI", true);
					}

				 // Selection should contain no more than two nodes.
				 if ( msg == null )
					if ( aMap.getNumNodes() > 2 )
					   {
						msg = Command.getResourceString(this, m_resources, "IDS_MSG_ADDLINKCMD_TOOMANYNODES", true);
					   }
				 if ( msg == null )
					// Check to make sure that the nodes aren't nodes that cannot have links.
				 	if ( !linkCandidatesValid(aMap) )
				 		{
						 msg = Command.getResourceString(this, m_resources, "IDS_MSG_ADDLINKCMD_INVALIDNODE", true);
						}
				}
			else
				if ( selectedObj instanceof GConnLink )
					{
					 msg = Command.getResourceString(this, m_resources, "IDS_MSG_ADDLINKCMD_NODESONLY_SINGL", true);
					}
				else
					// Selected object is something other than a link or a map.
					msg = Command.getResourceString(this, m_resources, "IDS_MSG_ADDLINKCMD_NOTENOUGHNODES", true);
		if ( msg != null )
			{
			 // Something is wrong -- show message as why the command cannot be done.
			 displayMsg(msg, atPosition);
			 bOk = false;
			}
		return bOk;
	}

/**
 * The selection is not examined here. The command is enabled whenever an active view exists
 * without sample maps, and execute validates the selection.
 */
public boolean checkState()
	//  Determine if this command should be enabled or disabled.
	{
		MapView topoView = m_parentFrame.getActiveView();
		if ( topoView == null )
		   setEnabled(false);
		else
		   // Disable if sample maps are selected.
		   setEnabled(!topoView.containsSampleMaps());
		return true;
	}

/**
 * Nodes are matched by equal user data, not by identity. A neighbour whose user data is null never
 * matches.
 */
protected boolean linkPresent(GNode node1, GNode node2, Point atPosition)
	// Returns true if there exists a link between the specified nodes.
	{
		boolean present = false;
		int endLinkIndex = node1.getNumLinks();
		GNode otherNode = null;
		Object otherNodeId = node2.getDatabaseItemID();
		Object neighborNodeId = null;
		for ( int index=0; index < endLinkIndex; index++ )
			{
			 otherNode = node1.getLink(index).getOtherNode(node1);
			 neighborNodeId = otherNode.getDatabaseItemID();
			 if ( neighborNodeId != null )
				if ( neighborNodeId.equals(otherNodeId) )
					{
					 present = true;
					 break;
					}
			}
		if ( present )
			displayMsg(Command.getResourceString( this, m_resources, "IDS_MSG_ADDLINKCMD_LINKPRESENT", true ),
						atPosition);
		return present;
	}

/**
 * Any GSubMap or GBTFollowLink node makes the selection invalid. A map with no nodes is valid.
 */
protected boolean linkCandidatesValid(GMap selection)
	// Returns false if any of the Map's contents are objects for which a Link cannot be added.
	{
		boolean valid = true;
		GNode testObj = null;
		for ( int index=0; index<selection.getNumNodes(); index++ )
			{
			 testObj = selection.getNode(index);
			 if ( testObj instanceof GSubMap )
				{
				 valid = false;
				 break;
				}
			 else
				if ( testObj instanceof GBTFollowLink )
					{
					 valid = false;
					 break;
					}
			}
		return valid;
	}
}
