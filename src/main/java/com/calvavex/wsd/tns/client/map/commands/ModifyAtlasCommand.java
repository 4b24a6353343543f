/*
 * Sends one atlas edit, either adding a node or adding a link, to the server-side atlas handler. A
 * caller first calls setNodeAdditionDetails or setLinkAdditionDetails, which store the details and
 * set m_modifyType, and then calls execute. execute builds a new Atlas carrying the frame atlas's
 * name and file path, reads the active view's visible rectangle and current submap ID, looks up
 * the handler through the server session and branches on the stored edit kind. Exceptions raised
 * while getting the handler or calling it are passed to ServerSession.processException.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.view.map.MapView;
import com.calvavex.wsd.tns.client.map.graph.BoundRect;
import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.client.map.psmsg.Atlas;
import com.calvavex.wsd.tns.server.commands.map.AtlasHandlerInterface;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;

import java.awt.Point;

public class ModifyAtlasCommand extends ClientCommand  {

	//instance vars
	protected GMap m_newLinkNodeMap;
	protected String m_newNodeName;
	protected String m_newNodeOid;
	protected String m_newNodeReadCommunity;
	protected String m_newNodeWriteCommunity;
	/**
	 * Selects the edit in execute: 7 adds a node, 8 adds a link, and any other value, including
	 * the initial 0 before either setter runs, makes execute send nothing.
	 */
	protected int m_modifyType;
	
	
	public ModifyAtlasCommand(BVCFactory factory,BVCFrame parentFrame) {
		super(factory,parentFrame,2,false);
	}
	
	public void execute(Point mouseLoc) {

		//get current atlas
		Atlas currAtlas = new Atlas(this.m_parentFrame.getAtlas().getName());
		// The request carries a new Atlas holding only the name and file path of the frame's
		// atlas, not the frame's atlas object itself.
		currAtlas.setFilePath(this.m_parentFrame.getAtlas().getFilePath());
		MapView currView = this.m_parentFrame.getActiveView();
		// The corners of this rectangle are sent only with a node addition, as min x, min y, max x
		// and max y.
		BoundRect viewRect = currView.getCanvas().getViewRect();
		DRSubmapID currID = (DRSubmapID) currView.getCurrentMap().getDatabaseItemID();
		
		//get server session
		ServerSession session = this.m_parentFrame.getServer();
		try {
			AtlasHandlerInterface atlasCmdObj = (AtlasHandlerInterface)session.getServerCmdObj("com.calvavex.wsd.tns.server.commands.map.AtlasHandlerSrvCommand");
			// When the session returns no handler, execute ends without sending anything and
			// without reporting an error.
			if (atlasCmdObj != null) {
				switch (this.m_modifyType) {
					// add node
					case 7 : {
						atlasCmdObj.addNodeToAtlas(currAtlas,currID,this.m_newNodeName,this.m_newNodeOid,
								this.m_newNodeReadCommunity,this.m_newNodeWriteCommunity,
								viewRect.min.x,viewRect.min.y,
								viewRect.max.x,viewRect.max.y,this.m_factory);
						break;
					}

					// add link
					case 8 : {
						// A link addition sends only the map holding the link's nodes; the view
						// rectangle and submap ID read above go unused in this branch.
						atlasCmdObj.addLinkToAtlas(currAtlas,this.m_newLinkNodeMap,this.m_factory);
						break;
					}
					
				}
			}
		}
		catch (Exception e) {
			ServerSession.processException(this,2,"ModifyAtlasCommand.execute (Remote Exception): Unable to modify atlas.",e);
		}
	}
	
	public void setLinkAdditionDetails(GMap newLinkNodeMap) {
		this.m_newLinkNodeMap = newLinkNodeMap;
		this.m_modifyType = 8;
	}
		
	public void setNodeAdditionDetails(String newNodeName,String newNodeOid,String newNodeReadCommunity,String newNodeWriteCommunity) {
		this.m_newNodeName = newNodeName;
		this.m_newNodeOid = newNodeOid;
		this.m_newNodeReadCommunity = newNodeReadCommunity;
		this.m_newNodeWriteCommunity = newNodeWriteCommunity;
		this.m_modifyType = 7;
	}
}
