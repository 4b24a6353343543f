package com.calvavex.wsd.tns.baseapipublic.nodemodel.framework;

import com.calvavex.wsd.tns.baseapiprivate.datarep.BaseApi_DRItemID;
import com.calvavex.wsd.tns.baseapiprivate.nodemodel.framework.BaseApi_NMModelCallbackHandler;
import com.calvavex.wsd.tns.baseapiprivate.util.BaseApi_Helper;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMGetNodeModelEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryInterface;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class represents the public interface into the node model.
 *
 */
public class BaseApi_NMElementFactory 
	{
	private static Logger s_logger = Logger.getLogger(BaseApi_NMElementFactory.class.getName());

	/**
	 * No instances of this class should be created.
	 */
	private BaseApi_NMElementFactory()
		{
		}


	// This will request an interface from the node model.
	/**
	 * Gets a reference to the specified interface.
	 * @param client Reference of a class which implements an interface to receive the callback on.
	 * @param cbData User data that will be sent into the callback param
	 * @param nodeId The reference to the id to fetch an interface for.
	 * @param ifName The name of the interface which references are needed for.
	 */	
	static public void getInterface(BaseApi_NMElementFactoryEventInterface client, Object cbData, BaseApi_DRItemIDInterface nodeId, String ifName)
		{
		DRNodeInfo nodeInfo = null;

		// Get the command queue
		CMCommandQueue queue = BaseApi_Helper.getCommandQueue();

		// Get the necessary components.
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		// A missing component is reported as null here, which the check below handles.
		DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
		NMNodeModelFactoryInterface nmf = (NMNodeModelFactoryInterface)cf.getComponent("com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactory", false);
	
		// On this early return the client never receives a callback, so it should not wait
		// indefinitely for one.
		if (db == null || nmf == null)
			{
			if(s_logger.isEnabledFor(Level.ERROR))
				{
				s_logger.log(Level.ERROR, "Failed to obtain necessary components");
				}

			return;
			}

		// Get the node info.
		BaseApi_DRItemID internalNodeId = (BaseApi_DRItemID)nodeId;
		// Only a ClassCastException from this block is caught; nodeInfo then stays null and the
		// invalid-node path below runs. The BaseApi_DRItemID cast above, or a null nodeId, throws
		// to the caller instead.
		try
			{
			nodeInfo = (DRNodeInfo)db.getMapItem((DRMapItemID)internalNodeId.getDRItemID());
			}
		catch(ClassCastException cce)
			{
			// log the bad node id
			if(s_logger.isEnabledFor(Level.ERROR))
				{
				s_logger.log(Level.ERROR, "Interface requested for bad node id: " + internalNodeId.getDRItemID());
				}
			}


		// Ok, ask the node model what we want to know about this nodeId.
		BaseApi_NMModelCallbackHandler cbHandler = new BaseApi_NMModelCallbackHandler(client, cbData, ifName);
			
		// Each branch below passes cbHandler on, so the client's result always comes through the
		// handler built above.
		if (nodeInfo != null)
			{
			if (nodeInfo.getMgmtInfo() != null)
				{
				// Node has management info, so query the node model for it.
				nmf.getNodeModel(cbHandler, null, queue, db, nodeInfo, false);
				}
			else
				{
				// Nodes without management info skip the node model query; the handler receives
				// status 4 through an event built and executed here.
				NMGetNodeModelEvent nme = new NMGetNodeModelEvent(cbHandler, null, queue, null, /* not supported */ 4);
				nme.execute();
				}
			}
		else
			{
			// Invalid node id
			NMGetNodeModelEvent nme = new NMGetNodeModelEvent(cbHandler, null, queue, null, /* invalid node id */ 3);
			// Status 3 is used both when the lookup returned null and when the id was of the wrong
			// type.
			nme.execute();				
			}
		}

}
