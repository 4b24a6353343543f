package com.calvavex.wsd.tns.client.dialogs.selection;

import com.calvavex.wsd.tns.server.commands.database.DatabaseGetItemInfoEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemsEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.selection.Selection;
import com.calvavex.wsd.tns.server.framework.datarep.selection.SelectionItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/** 
 * Factory class for <code>SelectionTreeNode</code>s. Builds the nodes of the tree from
 * item information retrieved from the DB.
 */
public class	SelectionTreeNodeFactory implements ServerEventHandler {
	private static Logger s_logger = Logger.getLogger(SelectionTreeNodeFactory.class.getName());
	
	/** the server session the factory works with.*/
	protected ServerSession m_server;
	/** the selection that the factory uses to build the tree*/
	protected Selection m_selection;
	
	/** Member variable to hold a single item info delivered by handleServerEvent*/
	private DRItemInfo m_itemInfo;

	/** Member variable to hold the vector of item infos needed for children until they are built*/
	private Vector m_itemInfos;
	
	
	/**
	 * Create a new SelectionTreeNodeFactory object.
	 *
	 * @param  server  the server session the factory works with
	 * @param  selection  the selection that the factory uses to build the tree
	 */
	public SelectionTreeNodeFactory(ServerSession server, Selection selection) {
		m_server = server;
		m_selection = selection;
	}	
	/** 
	 * Create the root tree node of the tree.
	 *
	 * @return the root tree node
	 */
	public SelectionTreeRootNode createSelectionTreeRootNode() {
		return new SelectionTreeRootNode(m_selection, this);
	}			
	/** 
	 * Create the tree node for the given item ID.
	 *
	 * @param  id  the item ID
	 * @return the tree node
	 */
	public SelectionTreeNode createSelectionTreeNode(DRItemID id) {
		// Get the item info for the item and create the node
		DRItemInfo info = getItemInfo(id);
		return createNode(info, null);
	}	
	/** 
	 * Create the tree node for the given item.
	 *
	 * @param  item  the item
	 * @return the tree node
	 */
	public SelectionTreeNode createSelectionTreeNode(SelectionItem item) {
		// Get the item info for the item and create the node
		DRItemID id = item.getItemID();
		DRItemInfo info = null;
		if (id!=null) {
			info = getItemInfo(item.getItemID());
		}
		return createNode(info, item);
	}	
	/** 
	 * Create the tree nodes for a list of item IDs.
	 *
	 * @param  ids  list of item IDs
	 * @return list of nodes
	 */
	public List createSelectionTreeNodesFromIDs(List ids) {
		// Get the item infos for the items and create the nodes
		List infos = getItemInfos(ids);
		return createNodes(infos, null);
	}	
	/** 
	 * Create the tree nodes for a list of items.
	 *
	 * @param  items  list of items
	 * @return list of nodes
	 */
	public List createSelectionTreeNodesFromItems(List items) {
		// Find out which items have item references and which do not
		List ids = new ArrayList();
		Iterator it = items.iterator();
		List itemsWithInfo = new ArrayList();
		List itemsOnly = new ArrayList();
		while (it.hasNext()) {
			SelectionItem item = (SelectionItem)it.next();
			DRItemID id = item.getItemID();
			
			// For items with info, get the infos from the DR. For those with no info available
			// build nodes with only the item
			if (id != null) {
				ids.add(id);
				itemsWithInfo.add(item);
			} else {
				itemsOnly.add(item);
			}
		}
		List infos = getItemInfos(ids);
		// createNodes pairs infos and items by index, so the server must return one info per ID,
		// in the same order.
		List nodes = createNodes(infos, itemsWithInfo);
		
		if (itemsOnly.size() > 0) {
			// Items without an ID get a matching list of null infos. These nodes come after the
			// ID-backed ones, and their order here does not matter because the tree re-sorts on
			// add.
			List nullInfos = Collections.nCopies(itemsOnly.size(), null);
			nodes.addAll(createNodes(nullInfos, itemsOnly));
		}
		
		return nodes;
	}	
	/** 
	 * Create the selection tree node with the given info and item.
	 *
	 * @param  info  item info for the node
	 * @param  item  selection item for the node
	 * @return the node
	 */
	protected SelectionTreeNode createNode(DRItemInfo info, SelectionItem item) {
		return new SelectionTreeNode(info, item);
	}						
	/** 
	 * Create the selection tree nodes with the given infos and items.
	 *
	 * @param	infos	list of infos for the nodes.
	 * @param  items  list of items for the nodes. Can be <code>null</code>
	 * @return the list of nodes
	 */
	protected List createNodes(List infos, List items) {
		// The length is taken from infos. items, when given, must be at least as long.
		int		length = infos.size();
		List	nodes = new ArrayList(length);
		for (int i=0; i<length; i++) {
			SelectionItem item = (items!=null) ? (SelectionItem)items.get(i) : null;
			DRItemInfo info = (infos!=null) ? (DRItemInfo)infos.get(i) : null;
			nodes.add(new SelectionTreeNode(info, item));
		}
		return nodes;
	}										
	/** 
	 * Retrieve the item info for the given item ID from the database. The execution is synchronous!
	 *
	 * @param	id  id of the item to get the info for
	 * @return the item info
	 */
	protected DRItemInfo getItemInfo(DRItemID id) {
		try {
			// The request is sent while this monitor is held. A reply handled on another thread
			// blocks until wait() releases the monitor, so its notify cannot be lost.
			synchronized (this) {
				DatabaseInterface di = (DatabaseInterface)m_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
				di.getItemInfo(id, this);	
				try { 
					wait(); 
				} catch (InterruptedException ex) {}
			}
		} catch (ServerException e) {
			// The failure is only logged. The caller gets no info for the item.
			if (s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR, "Failed to get item information from server", e);
			}
			return null;
		}	
		return m_itemInfo;
	}									
	/** 
	 * Retrieve the item infos for the given list of item IDs from the database. The execution is synchronous!
	 *
	 * @param	itemIDs	list of IDs of items to get the infos for
	 * @return the list of item infos
	 */
	protected List getItemInfos(List itemIDs) {
		try {
			synchronized (this) {
				DatabaseInterface di = (DatabaseInterface)m_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
				// The IDs are copied into a Vector for the database interface call.
				di.getMapItems(new Vector(itemIDs), this);	
				try { 
					wait(); 
				} catch (InterruptedException ex) {}
			}
		} catch (ServerException e) {
			if (s_logger.isEnabledFor(Level.ERROR)) {
				s_logger.log(Level.ERROR, "Failed to get item information from server", e);
			}
			return Collections.nCopies(itemIDs.size(), null);
		}	
		return m_itemInfos;
	}									
	/** 
	 * Handle server events. This does not display errors if the events return error codes.
	 *
	 * @param	ev the event 
	 * @exception ServerException if exception occured during handling the event
	 */
	public void handleServerEvent(ServerEvent ev) throws ServerException {
		// This uses the same monitor as the waiting methods. Events of any other type are ignored
		// and wake no one.
		synchronized (this) {
			if (ev instanceof DatabaseGetItemInfoEvent) {
				m_itemInfo = ((DatabaseGetItemInfoEvent)ev).getItemInfo();
				notify(); // wake up the thread waiting for the result
			} else if (ev instanceof DatabaseGetMapItemsEvent) {
				m_itemInfos = ((DatabaseGetMapItemsEvent)ev).getInfos();
				notify(); // wake up the thread waiting for the result
			}
		}
	}
}
