package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.client.map.psmsg.LinkInfoChangeDetails;
import com.calvavex.wsd.tns.client.map.psmsg.MapItemDetailsChange;
import com.calvavex.wsd.tns.client.map.psmsg.SysOidChangeDetails;
import com.calvavex.wsd.tns.server.commands.map.AtlasHandlerInterface;
import com.calvavex.wsd.tns.server.commands.map.MapUtils;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.database.DBGuiSinkInterface;
import com.calvavex.wsd.tns.server.database.DBGuiSinkMux;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

import java.util.Vector;

/**
 *	Command object responsible for monitoring all
 *	properties of entities (Nodes, Ports, Links, etc) 
 *	in the discovery database subsystem.
 *
 */
public class MonitorMapItemDBInfoSrvCommand extends ServerCommand 
	implements InitMapItemDBInfoMonitoringInterface, DBGuiSinkInterface
{
	/**
	 * All state is static, so every instance shares the registration flag, the current atlas and
	 * map names and one pending change list. The sink is registered once per class, not once per
	 * instance.
	 */
	protected static boolean  					m_sinkRegistered = false;
	protected static String						m_currAtlasName;
	protected static String						m_currMapName;
	protected static Vector 					m_pendingChanges = new Vector(); 	
	/**
	 * Reassigned by every constructor call.
	 */
	protected static CRController 				m_controllerObj = null;

	/**
	 *  Constructor 
	 */
	public MonitorMapItemDBInfoSrvCommand()
	{
		super();

		// get the controller instance
		m_controllerObj = CRController.getController();
	}


	// Implement Interface: DBGuiSinkInterface
	// ---------------------------------------

	/** 
	 * Call back method invoked when a map has been added to or
	 * deleted from the database.
	 *
	 * @param   sinkMux                                   sink multiplexer
	 */
	public void mapChanged(DBGuiSinkMux sinkMux)
	{
		try
		{
			// Looked up by class name. When the controller returns null, the map change is dropped
			// without notice.
			AtlasHandlerInterface atlasHandlerItem = (AtlasHandlerInterface)
				m_controllerObj.getServerCmdObj("com.calvavex.wsd.tns.server.commands.map.AtlasHandlerSrvCommand");	

			if (atlasHandlerItem != null)
				atlasHandlerItem.updateAtlas(null, null, null, true, m_cbObj);
		}
		catch (Exception ex)
		{
			// Failures are reported here rather than thrown back into the sink multiplexer.
			ServerSession.processException( this, 
											2, 
											"MonitorMapItemDBInfoSrvCommand.mapChanged(): unable to update atlas.", 
											ex);
		}
	}

	/** 
	 * Call back method invoked when map item names have changed.
	 *
	 * @param   sinkMux                                   sink multiplexer
	 * @param   changeList                                changing map items
	 */
	public void mapItemNameChanged(DBGuiSinkMux sinkMux, Vector changeList)
	{
		// Go over the list of received map items
		for (int i=0; i < changeList.size(); i++)
		{
			// obtain the map item
			DRMapItemInfo item = (DRMapItemInfo) changeList.elementAt(i);

			// change type 1: name change
			MapItemDetailsChange change = new MapItemDetailsChange(item.getId(), MapItemDetailsChange.NODENAME_CHANGE, item.getName());
			// Entries build up in the shared static list until runCommand sends and clears them.
			// An empty changeList adds nothing, and runCommand then sends no event.
			m_pendingChanges.addElement(change);
		}

		// run the command immediately
		execute();
	}

	/** 
	 * Call back method invoked when node info has changed.
	 *
	 * @param   sinkMux                                   sink multiplexer
	 * @param   changeList                                changing Nodes
	 */
	public void nodeSysOidChanged(DBGuiSinkMux sinkMux, Vector changeList)
	{
		// Go over the list of received map items
		for (int i=0; i < changeList.size(); i++)
		{
			// obtain the DRNodeInfo object
			DRNodeInfo node  = (DRNodeInfo) changeList.elementAt(i);

			// Skip nodes without management info
			if (node.getMgmtInfo() == null)
				continue;

			// obtain the new icon
			int genType = MapUtils.getGuiGenericType(node.getFamily(), node.getCapabilities());	
			String imageFileName = MapUtils.getImageFileName(node.getFamily(), node.getSysObjectID());						

			// Add a change event details (change type 2: sysOid change)
			SysOidChangeDetails details = new SysOidChangeDetails(genType, imageFileName);						
			// Only nodes with management info reach here, so the pending list may gain fewer
			// entries than changeList holds.
			MapItemDetailsChange change = new MapItemDetailsChange(node.getId(), MapItemDetailsChange.NODESYSOID_CHANGE, details);
			m_pendingChanges.addElement(change);
		}

		// run the command immediately
		execute();
	}

	/**
	 * Call back method invoked when link info has changed.
	 *
	 * @param   sinkMux                                   sink multiplexer
	 * @param   changeList                                changing Links
	 * @param   endAList                                  endA Ports list
	 * @param   endZList                                  endZ Ports list
	 */
	public void linkPortsChanged(DBGuiSinkMux sinkMux, Vector changeList, Vector endAList, Vector endZList)
	{
		// Go over the list of received map items
		for (int i=0; i < changeList.size(); i++)
		{
			// obtain the DRLinkInfo object
			DRLinkInfo inLink  =  (DRLinkInfo) changeList.elementAt(i);
			// endAList and endZList are read at the same index as changeList, so both must be at
			// least as long and in the same order. A shorter list throws
			// ArrayIndexOutOfBoundsException.
			Object 	   inEndA  =  endAList.elementAt(i);
			Object 	   inEndZ  =  endZList.elementAt(i);
			// An end that is not a DRPortInfo leaves its typed port null. The untyped end is still
			// passed to the tooltip lookup.
			DRPortInfo inPortA = null;
			DRPortInfo inPortZ = null;

			// Get the typed ports
			if (inEndA instanceof DRPortInfo) inPortA = (DRPortInfo)inEndA;
			if (inEndZ instanceof DRPortInfo) inPortZ = (DRPortInfo)inEndZ;

			// Obtain endA parameters
			int endAduplexMode = MapUtils.getPortDuplexMode(inPortA);
			int endAresiliency = MapUtils.getPortResilienceMode(inPortA);
			String endAtooltip = MapUtils.getToolTipText(inLink, inEndA);

			// Obtain endZ parameters
			int endZduplexMode = MapUtils.getPortDuplexMode(inPortZ);
			int endZresiliency = MapUtils.getPortResilienceMode(inPortZ);
			String endZtooltip = MapUtils.getToolTipText(inLink, inEndZ);

			// Create the change objects accordingly
			LinkInfoChangeDetails details = new LinkInfoChangeDetails();
			// Order matters: endA details are added first, endZ second.
			details.addIfChangeDetails(endAduplexMode, endAresiliency, endAtooltip);
			details.addIfChangeDetails(endZduplexMode, endZresiliency, endZtooltip);						
			
			// Add the link change details (change type 3: link info change)
			MapItemDetailsChange change = new MapItemDetailsChange(inLink.getId(), MapItemDetailsChange.LINKINFO_CHANGE, details);
			m_pendingChanges.addElement(change);
		}

		// run the command immediately
		execute();
	}

	// Implement Interface: ServerCommand
	// ----------------------------------

	/**
	 * Server command's run method.
	 */
	public void runCommand()
	{
		// Are there any changes?
		if (m_pendingChanges.size() != 0)
		{
			// Notify clients about the changes
			MapItemDBInfoChangeEvent event = new MapItemDBInfoChangeEvent(m_currAtlasName, 
																		  m_currMapName, 
																		  m_pendingChanges, 
																		  new ServerCmdResult(ServerCmdResult.SUCCESS));
			// Handler exceptions are reported and the list is cleared either way, so a change is
			// never delivered twice.
			try
			{
				// The event carries the shared pending list itself, which is cleared right after
				// this call returns.
				m_cbObj.handleServerEvent(event);
			}
			catch (Exception ex)
			{
				ServerSession.processException( this, 
												2, 
												"MonitorMapItemDBInfoSrvCommand.runCommand(): unable to deliver map item changes.", 
												ex);
			}

			// clear the change list
			m_pendingChanges.removeAllElements();
		}
	}
	
	// Implement Interface: InitMapItemDBInfoMonitoringInterface
	// ---------------------------------------------------------

	/**
	 *  Register a change event handler
	 */
	public ServerCmdResult registerChangeEventHandler (String atlasName, String mapName, ServerEventHandler cbObj) throws ServerException
	{
		// Mark last atlas and map loaded
		m_currAtlasName  = atlasName;
		// Each call replaces the names and callback used for all later events, so only the latest
		// handler is notified. The sink itself is registered only on the first call.
		m_currMapName	 = mapName;

		// Mark callback
		m_cbObj = cbObj;
		
		// register the Sink 
		if (m_sinkRegistered == false)
		{
			// register the DBGui Sink with the factory
			CFComponentFactory.getComponentFactory().registerSink( this, 
																   "GUI Sink", 
																   CRController.getController().getSystemQueue());

			// mark that we have been successfully registered
			m_sinkRegistered = true;
		}
		
		// Done
		return new ServerCmdResult(ServerCmdResult.SUCCESS);
	}


	/**
	 * Deregister a change event handler
	 */
	public ServerCmdResult deregisterChangeEventHandler (String atlas_name, String map_name, ServerEventHandler cb_obj) throws ServerException
	{
		return new ServerCmdResult(ServerCmdResult.SUCCESS);
	}
}
