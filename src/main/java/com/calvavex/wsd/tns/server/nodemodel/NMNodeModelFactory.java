package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.database.DBItemChangeSinkAdapter;
import com.calvavex.wsd.tns.server.database.DBItemChangeSinkMux;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFFinishedInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;
import com.calvavex.wsd.tns.util.scheduler.SHSchedulerInterface;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/******************************************************************************
*
*	Node Model Factory class which is used to create and cache Node Models.
*
******************************************************************************
*/
public class NMNodeModelFactory extends DBItemChangeSinkAdapter implements  NMNodeModelFactoryInterface,
												NMModelCBInterface,
												NMSizingEventInterface,
												CFFinishedInterface
										{


  private static Logger s_logger = Logger.getLogger(NMNodeModelFactory.class.getName());



	// hash table of NM_model objects
	private Hashtable				m_modelCache;
	private Vector					m_pendingGetNodeModelList;
	private Vector					m_pendingResizeList;

	// Cache of inventory file parsers
	private Hashtable		m_inventoryCache;

	private CMCommandQueue	m_systemQueue;	
	private NMNodeModelChangedSinkMux	m_multiplexer;

	public	CFRef			m_ref;
	
	/**
	 * 1,200,000 ms is 20 minutes of cache lifetime, and 30,000 ms is 30 seconds between calls.
	 */
	private static int			INACTIVITY_TIMEOUT = 1200000; // twenty mins in milli secs
	private static int			INACTIVITY_TIMEOUT_TOLERANCE = 30000; // minimum time for calling getNodeModel()
	private SHSchedulerInterface	m_scheduler;
	private NMFactoryInactivityTimer m_inactivityTimer;
	private long						m_timeGetNodeModelLastCalled;

/******************************************************************************
*
*	Constructor
*
******************************************************************************
*/
public NMNodeModelFactory()	{
	m_timeGetNodeModelLastCalled	= 0;
	m_modelCache 			= new Hashtable();
	m_pendingGetNodeModelList	= new Vector();
	m_pendingResizeList		= new Vector();
	
	m_inventoryCache = new Hashtable();
	
	m_systemQueue = CRController.getController().getSystemQueue();
	
	m_ref = new CFRef();
	m_multiplexer = new NMNodeModelChangedSinkMux(CFComponentFactory.getComponentFactory(), m_systemQueue, this);
	
	CFComponentFactory	cf = CFComponentFactory.getComponentFactory();
	
	// Registers for database item changes, which feeds nodeCommStrChanged() and
	// nodeIPAddressChanged() below.
	cf.registerSink(this, "DB Item Change Sink", m_systemQueue);

	m_scheduler = (SHSchedulerInterface) cf.getComponent("com.calvavex.wsd.tns.util.scheduler.SHScheduler", false);
	m_inactivityTimer = new NMFactoryInactivityTimer(m_systemQueue);
}


/*
******************************************************************************
*	getComponent() 
*	returns an instance of a NMNodeModelFactoryWrapper.
*	calling code needs to call NMNodeModelFactoryWrapper.getNMNodeModelFactoryInterface() 
*	to get the actual NMNodeModelFactoryInterface implementation
******************************************************************************
*/
public CFComponent getComponent() {
	// Every call makes a new wrapper, and all the wrappers share the same m_ref.
	return new NMNodeModelFactoryWrapper(m_ref, this);
}


/*
*******************************************************************************
*	ZERO REF HANDLER
*******************************************************************************
*/
public void zeroRef() {
	
	// clean up if necessary
}


/*
*****************************************************************************
*	SHUTDOWN:
*****************************************************************************
*/
public void shutdown() {

}


/*
******************************************************************************
*	clear the cache.
******************************************************************************
*/
public synchronized void clearCache() {
	m_modelCache.clear();
}

/*
******************************************************************************
*	get the size of the cache
******************************************************************************
*/
public synchronized int getCacheSize() {
	return m_modelCache.size();
}


/*
******************************************************************************
*	clear the cache of all entries from the specified database.
******************************************************************************
*/
public void clearCache(DBDatabaseAccessInterface db) {
	Vector			removeList = new Vector();
	Enumeration 		keys = m_modelCache.keys();
	CacheKey		key;

	while ( keys.hasMoreElements() ) {
		key = (CacheKey)keys.nextElement();
		// Cached keys always have a non-null database, because addModelToCache() skips keys
		// without one.
		if ( key.getDb().equals(db) ) {
			removeList.addElement(key);
		}
	}

	// remove all these keys
	for (int i=0; i < removeList.size(); i++) {
		// Keys are collected first and removed afterwards, so the enumeration is never walked
		// while the table changes.
		m_modelCache.remove(removeList.elementAt(i));
	}
}


/*
******************************************************************************
*	method that gets called to get a reference to a NMModel object.
******************************************************************************
*/
public NMModel getNodeModel(
							NMNodeModelFactoryEventInterface	targetObj, 
							Object			targetData, 
							CMCommandQueue		queue, 
							DBDatabaseAccessInterface db, 
							DRNodeInfo		nodeInfo
							){
	return getNodeModel(targetObj, targetData, queue, db, nodeInfo, true);
}


/*
******************************************************************************
*	method that gets called to get a reference to a NMModel object.
*	if bResize is true and a Sizing Interface is found, the model will be resized
*	before returning. Otherwise the model will be returned.
******************************************************************************
*/
public synchronized NMModel getNodeModel(
							NMNodeModelFactoryEventInterface	targetObj, 
							Object			targetData, 
							CMCommandQueue		queue, 
							DBDatabaseAccessInterface db, 
							DRNodeInfo		nodeInfo,
							boolean			bResize
							){

	long			time = System.currentTimeMillis();
 
	// The timer is only rescheduled when more than 30 s have passed since it was last scheduled,
	// so steady calls keep pushing it back and the cache is only cleared after inactivity.
	synchronized (m_inactivityTimer) {
		//there will be no need to schedule inactivityTimer if getNodeModel() is not called.
		//if the scheduler had been scheduled for a callback; consider rescheduling the thread
		//depending on how long since getNodeModel() has been called.

		if (m_inactivityTimer.isScheduled()){
			//rescheduling is not necessary if this method was called again within the tolerance
			if (time - m_timeGetNodeModelLastCalled > INACTIVITY_TIMEOUT_TOLERANCE) {
				m_timeGetNodeModelLastCalled = time;
				m_scheduler.unscheduleCallback(m_inactivityTimer);
				m_inactivityTimer.setScheduled(false);
				m_scheduler.scheduleCallback(m_inactivityTimer, INACTIVITY_TIMEOUT, false);
				m_inactivityTimer.setScheduled(true);
			}
			
		} else
		{
			//scheduler must have been unscheduled.since our last invocation.let's schedule it again
			m_timeGetNodeModelLastCalled = time;
			m_scheduler.scheduleCallback(m_inactivityTimer, INACTIVITY_TIMEOUT, false);
			m_inactivityTimer.setScheduled(true);
		}
	};
	
	CacheKey			cacheKey = new CacheKey(db, (DRNodeID)nodeInfo.getId());

	NMModel nodeModel = (NMModel) m_modelCache.get(cacheKey);

	// With a null targetObj this is only a cache lookup: no callback is sent and no pending
	// request is made.
	if (targetObj != null) {
		if (nodeModel == null) {
			// model isn't in the cache
			// add to pending list if not already there
			NMModel pendingNodeModel = null;
		
			// check if the object is already in the 'pending' queue
			Enumeration enumPendingList = m_pendingGetNodeModelList.elements();
			// Concurrent requests for the same key share one NMModel. Each still gets its own
			// PendingRequest, so every caller receives its own callback.
			while (enumPendingList.hasMoreElements()) {
				// get pending item
				PendingRequest pendingGetNodeModel = (PendingRequest)enumPendingList.nextElement();
				if (pendingGetNodeModel.getCacheKey().equals(cacheKey)) {
					// found a match
					// use the same container but register a new callback
					pendingNodeModel = pendingGetNodeModel.getNodeModel();
					break;
				}
			}

			// if no match's found
			// then create a new container
			if (pendingNodeModel == null) {
				// The factory is passed in as the callback target, so modelReady() later finds
				// this model by identity in the pending list.
				pendingNodeModel = new NMModel(db, nodeInfo, bResize, this);
			}
			
			// add request to the pending queue
			m_pendingGetNodeModelList.addElement(new PendingRequest(
												targetObj, 
												targetData,
												queue,
												db,
												nodeInfo,
												cacheKey,
												pendingNodeModel,
												bResize,
												time
												));
		}
		else {
			// model is in the cache
			// return model to caller in a callback regardless of 'bResize' setting
			// (because if we returned it directly, the caller would have to handle
			// both sync and async. returns

			// update cache copy of node info with latest information from DB
			// (ipaddress's which can change are typically needed by the users of the model)
			if (db != null) {
				// The cached node info is updated in place, so everyone already holding this model
				// sees the refreshed addresses.
				DRNodeInfo dbNodeInfo = db.getNodeInfo((DRNodeID)nodeInfo.getId());
				if (dbNodeInfo != null) {
					nodeModel.getNodeInfo().copy(dbNodeInfo);
				}
			}
			
			// check if 'bResize' flag is set
			if (bResize) {
				// resize as a result of calling getNodeModel(). Resize will callback client.
				resizeNodeModel(
							targetObj, 
							targetData,
							queue,
							cacheKey,
							nodeModel,
							time
							);
			}
			else {
				// resize has already been done
				// send a callback with the retrieved nodeModel
				int		state;
				
				state = nodeModel.m_containerState;
				if ( state  == NMModel.MODEL_READY) {
					state = NMModel.NO_ERROR;
				}
				callbackClient(
							targetObj, 
							targetData,
							queue,
							nodeModel,
							state,
							time
							);
			}
		}
	}
	
	// The result is null when the model was not cached, and then the answer only comes through the
	// callback. A cached model is returned here and also delivered by callback.
	return nodeModel;
}


/*
******************************************************************************
*	add a model to the cache.
******************************************************************************
*/
protected void addModelToCache(CacheKey cacheKey, NMModel nodeModel) {
	// Models with a null database are never cached, so each request for such a model builds a new
	// one.
	if (cacheKey.getDb() != null) {
		m_modelCache.put(cacheKey, nodeModel);
	}
	else {
		// don't cache models with no database associated with them
	}
}

/*
******************************************************************************
*	method that gets called by the NMModel when it is ready.
******************************************************************************
*/
public synchronized void modelReady(
				NMModel	nodeModel,
				int		nodeModelState
				) {

	boolean			bModelCached = false;

	// The index only advances when nothing was removed, because removeElementAt() shifts the later
	// elements down.
	for (int i=0; i < m_pendingGetNodeModelList.size(); ) {
		PendingRequest	pendingGetNodeModel = (PendingRequest)m_pendingGetNodeModelList.elementAt(i);			
		if (pendingGetNodeModel.getNodeModel() == nodeModel) {
			NMSizingInterface sizingIf = null;

			// The sizing interface is only looked up in state 1. When it is missing, the state
			// becomes 6, so any later test for state 1 implies sizingIf is non-null.
			if (nodeModelState == NMModel.NO_ERROR) {
				sizingIf = 
					(NMSizingInterface)nodeModel.getInterface(
						"com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface",
						null,
						false
						);

			       /*
				*	if there's no sizing interface, then assume that
				*	the model is simply binding to the nodeInfo.
				*	This is okay if we are NOT re-sizing.
				*/
				if (sizingIf == null) {
					nodeModelState = NMModel.ERR_NO_SIZING_IF;
				}
			}

			// check if we have to schedule a resize
			if ((nodeModelState == NMModel.NO_ERROR)
				&& pendingGetNodeModel.getResize()
			) {
				// The client is not called back here; handleResizeEvent() does that once the
				// resize completes. The request still leaves this list below.
				resizeNodeModel(
					pendingGetNodeModel.getTargetObj(),
					pendingGetNodeModel.getTargetData(),
					pendingGetNodeModel.getQueue(), 
					pendingGetNodeModel.getCacheKey(),
					pendingGetNodeModel.getNodeModel(),
					pendingGetNodeModel.getTime()
					);
			}
			else {
				// This only logs. A model in state 1 with zero units is still returned and cached.
				if ( (nodeModelState == NMModel.NO_ERROR )
					&& ( sizingIf.getNumUnits() == 0 )
					&& ( s_logger.isEnabledFor(Level.ERROR) ) ) {
					String		name = "<unknown>";
					String		ip   = "<unknown>";

					DRNodeInfo		node = nodeModel.getNodeInfo();
					if (node != null) {
						name = node.getName();
						if (node.getNumIpAddrs() > 0) {
							ip = node.getIpAddressAt(0).toString();
						}
					}

					s_logger.log(Level.ERROR, "No units for node " + name + " (" + ip + "), won't be resized");
				}

				callbackClient(
					pendingGetNodeModel.getTargetObj(),
					pendingGetNodeModel.getTargetData(),
					pendingGetNodeModel.getQueue(), 
					pendingGetNodeModel.getNodeModel(),
					nodeModelState,
					pendingGetNodeModel.getTime()
					);
			}

			// The model is cached once, on the first matching request, and only while the state is
			// still 1. Models downgraded to 6 are not cached.
			if ( !bModelCached
				&& (nodeModelState == NMModel.NO_ERROR) )
			{

				addModelToCache(pendingGetNodeModel.getCacheKey(), nodeModel);
				bModelCached = true;
			}

			// remove from pending list
			m_pendingGetNodeModelList.removeElementAt(i);
		}
		else {
			i++;
		}
	}
}


/*
******************************************************************************
*	call resize on a node model.
******************************************************************************
*/
private synchronized void resizeNodeModel(
								NMNodeModelFactoryEventInterface	targetObj, 
								Object			targetData, 
								CMCommandQueue		queue,
								CacheKey		cacheKey,
								NMModel		nodeModel,
								long			time
								) {
	NMModel	pendingNodeModel = null;

	// check if we've already scheduled a resize
	Enumeration enumPendingList = m_pendingResizeList.elements();
	while (enumPendingList.hasMoreElements()) {
		// get pending item
		PendingRequest pendingResize = (PendingRequest)enumPendingList.nextElement();
		// Matching is by object identity, so only the first request for a model starts a resize.
		// Later ones just add another callback entry.
		if (pendingResize.getNodeModel() == nodeModel) {
			// found a match
			// use the same container but register a new callback
			pendingNodeModel = pendingResize.getNodeModel();
			break;
		}
	}

	// if model isn't already waiting to be re-sized
    // then send request to size to receive a callback
	if (pendingNodeModel == null) {
		NMSizingInterface sizingIf = 
			(NMSizingInterface)nodeModel.getInterface(
				"com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface",
				null,
				false
				);

		// if there's no Sizing Interface, we still need to process the query
		// take this off the pending list and callback the client.

		if ( sizingIf != null ) {
			// ensure that we are registered for a Sizing Event callback
			sizingIf.resize(this, nodeModel, m_systemQueue);
			pendingNodeModel = nodeModel;
		}
		else {
			// Without a sizing interface the client is answered at once with state 6, and no entry
			// is added to the resize list.
			callbackClient(
				targetObj, 
				targetData, 
				queue, 
				nodeModel,
				NMModel.ERR_NO_SIZING_IF,
				time
				);
		}
	}	

	// The resize flag is stored as false because the resize is already under way.
	if ( pendingNodeModel != null ) {
		// add to pending list
		m_pendingResizeList.addElement(
							 new PendingRequest(
									targetObj, 
									targetData, 
									queue, 
									pendingNodeModel.getDatabase(),
									pendingNodeModel.getNodeInfo(),
									cacheKey,
									pendingNodeModel,
									false,
									time
									)
						);
	}
}


/*
******************************************************************************
*	handler for resize events.
******************************************************************************
*/
public synchronized void handleResizeEvent(NMResizeEvent event) 
{
	boolean	bModelCached = false;
	NMModel	nodeModel = (NMModel)event.getData();	
	int		result;
               
	// DM_OKAY maps to 1, DM_INVALID_CONFIG to 7, and any other result to 2. Only the two failure
	// results change the model's state.
	if (event.getResult() == NMBaseElement.DM_OKAY) {
		result = NMModel.NO_ERROR;
	}
	else if (event.getResult() == NMBaseElement.DM_INVALID_CONFIG) {
		result = NMModel.ERR_INVALID_CONFIG;
		nodeModel.changeState(result, false);
	}
	else {
		result = 2;
		nodeModel.changeState(result, false);
	}

	for (int i=0; i < m_pendingResizeList.size(); ) {
		PendingRequest pendingResize = (PendingRequest)m_pendingResizeList.elementAt(i);
		if (pendingResize.getNodeModel() == nodeModel) {

			callbackClient(
				pendingResize.getTargetObj(), 
				pendingResize.getTargetData(), 
				pendingResize.getQueue(), 
				pendingResize.getNodeModel(),
				result,
				pendingResize.getTime()
				);

			if ( !bModelCached
				&& (result == NMModel.NO_ERROR) )
			{
				// Only a successful resize puts the model in the cache, and only once, however
				// many requests were waiting.
				addModelToCache(pendingResize.getCacheKey(), nodeModel);
				bModelCached = true;
			}

			// remove from pending list
			m_pendingResizeList.removeElementAt(i);
		}
		else {
			i++;
		}
	}
}

private void callbackClient(
				NMNodeModelFactoryEventInterface targetObj, 
				Object	targetData, 
				CMCommandQueue	queue, 
				NMModel nodeModel, 
				int		result,
				long		time
				) {
	NMGetNodeModelEvent		evt;

	evt = new NMGetNodeModelEvent(
			targetObj, 
			targetData, 
			queue, 
			nodeModel,
			result
			);
	// The event is run directly on the calling thread, while the factory lock may still be held.
	evt.execute();
	
	if ( s_logger.isEnabledFor(Level.INFO) ) {
		String		name;
		name = (nodeModel == null ? "null" : nodeModel.getNodeInfo().getName());
		// The request start time is turned into the elapsed time. For example, a start at 1,000 ms
		// and a reply at 3,500 ms logs "took 2.5 seconds".
		time = System.currentTimeMillis() - time;

		s_logger.log(Level.INFO, "Response to " + name + " took " + (float)time/1000.0f + " seconds.");
	}
}

/*
******************************************************************************
*	Cancels all 'pending' Node Model requests
******************************************************************************
*/
public synchronized void cancelAll(NMNodeModelFactoryEventInterface targetObj) {
	// cancel() removes entries, so the scan restarts from index 0 (i = -1, then i++). It only
	// restarts after a removal, so the loop ends.
	for (int i=0; i < m_pendingGetNodeModelList.size(); i++) {
		PendingRequest pendingGetNodeModel = 
						(PendingRequest)m_pendingGetNodeModelList.elementAt(i);

		if ( (targetObj == pendingGetNodeModel.getTargetObj())
			&& cancel(
					targetObj,
					pendingGetNodeModel.getDb(), 
					pendingGetNodeModel.getNodeInfo()
					)
			) 
		{
			// restart the scan from the first element
			i = -1;
		}
	}

	for (int i=0; i < m_pendingResizeList.size(); i++) {
		PendingRequest pendingResize = 
						(PendingRequest)m_pendingResizeList.elementAt(i);

		if ( (targetObj == pendingResize.getTargetObj())
			&& cancel(
					targetObj,
					pendingResize.getDb(), 
					pendingResize.getNodeInfo()
					)
			) 
		{
			// restart the scan from the first element
			i = -1;
		}
	}
}

/*
******************************************************************************
*	Cancels 'pending' Node Model requests
******************************************************************************
*/
public synchronized boolean cancel(
							NMNodeModelFactoryEventInterface	targetObj, 
							DBDatabaseAccessInterface			db, 
							DRNodeInfo							nodeInfo
							) {
	boolean		bCancelled = false;
	// A request is matched by identical target object and by cache key. Matches are removed from
	// both the get and the resize lists.
	CacheKey	cacheKey = new CacheKey(db, (DRNodeID)nodeInfo.getId());
	
	for (int i=0; i < m_pendingGetNodeModelList.size(); i++) {
		PendingRequest pendingGetNodeModel = (PendingRequest)m_pendingGetNodeModelList.elementAt(i);
		if ( (targetObj == pendingGetNodeModel.getTargetObj())
			&& cacheKey.equals(pendingGetNodeModel.getCacheKey()) ) 
		{
			// remove from pending list
			m_pendingGetNodeModelList.removeElementAt(i--);
			bCancelled = true;
		}
	}

	NMModel	nodeModel = null;
	for (int i=0; i < m_pendingResizeList.size(); i++) {
		PendingRequest pendingResize = (PendingRequest)m_pendingResizeList.elementAt(i);
		if ( (targetObj == pendingResize.getTargetObj())
			&& cacheKey.equals(pendingResize.getCacheKey()) ) 
		{
			nodeModel = pendingResize.getNodeModel();			
			m_pendingResizeList.removeElementAt(i--);
			bCancelled = true;
		}
	}

	// The sizing request is only cancelled when no other request is still waiting on the same
	// model.
	for (int i=0; i < m_pendingResizeList.size(); i++) {
		PendingRequest pendingResize = (PendingRequest)m_pendingResizeList.elementAt(i);
		if ( nodeModel == pendingResize.getNodeModel() ) {
			nodeModel = null;
			break;
		}
	}

	if ( nodeModel != null ) {
		NMSizingInterface sizingIf = 
			(NMSizingInterface)nodeModel.getInterface(
				"com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface",
				null,
				false
				);

		sizingIf.cancel(this);
	}

	return bCancelled;
}

/*
******************************************************************************
*	Called when a Node Model is changed or deleted in the database.
******************************************************************************
*/
public void nodeModelChanged(DBDatabaseAccessInterface db, DRNodeID nodeId, String notifier, Object data)
{
	synchronized (this) {
		// Only the cache entry is dropped. Pending requests for this node go on and are answered
		// with the model they already hold.
		m_modelCache.remove(new CacheKey(db, nodeId));
	}
	// Notify interested parties
	m_multiplexer.notifyNodeModelChanged(db, nodeId, notifier, data);
}
/*
******************************************************************************
*	handleFinished() Handles the 'finish' event.
******************************************************************************
*/
public void handleFinished(String protocol) {
	// not doing anything for the moment.
}

/*
************************************************************************
*
*	Get an inventory parser
*
************************************************************************
*/
public NMInventoryParser getInventoryParser(String filename) 
	throws FileNotFoundException, IOException, NMInvSyntaxException
{
	NMInventoryParser	inventoryParser = 
			(NMInventoryParser)m_inventoryCache.get(filename);

	// Parsers are kept per file name and never reloaded. A file that fails to parse throws before
	// put(), so it is tried again on the next call.
	if ( inventoryParser == null ) {
		inventoryParser = new NMInventoryParser();
		inventoryParser.parse(filename);

		m_inventoryCache.put(filename, inventoryParser);
	}
	
	return inventoryParser;
}

// Sink for DB items modifications
public synchronized void nodeCommStrChanged(DBItemChangeSinkMux mux, DRNodeID nid)
{
	CFComponentFactory	cf = CFComponentFactory.getComponentFactory();
	// Only models keyed by this database component are updated. Models cached under another
	// database instance keep their old values.
	DBDatabaseAccessInterface	db = (DBDatabaseAccessInterface)cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
	if ( db != null ) {
		CacheKey cacheKey = new CacheKey(db, nid);
		NMModel nodeModel = (NMModel)m_modelCache.get(cacheKey);
		if ( nodeModel != null ) {
			DRNodeInfo	dbNodeInfo = (DRNodeInfo)db.getMapItem(nid);
			DRNodeInfo	nmNodeInfo = nodeModel.getNodeInfo();
			if ( dbNodeInfo != null && nmNodeInfo != null ) {
				DRMgmtInfo	dbMgmtInfo = dbNodeInfo.getMgmtInfo();
				DRMgmtInfo	nmMgmtInfo = nmNodeInfo.getMgmtInfo();
				if ( dbMgmtInfo != null && nmMgmtInfo != null ) {
					// Only the SNMP read and write strings are copied into the cached model. The
					// rest of the management info is kept.
					nmMgmtInfo.setSnmpRead(dbMgmtInfo.getSnmpRead());
					nmMgmtInfo.setSnmpWrite(dbMgmtInfo.getSnmpWrite());
				}
			}
		}
	}
}

// Sink for DB items modifications
public synchronized void nodeIPAddressChanged(DBItemChangeSinkMux mux, DRNodeID nid, DRIpAddress oldIPAddress, DRIpAddress newIPAddress)
{
	CFComponentFactory	cf = CFComponentFactory.getComponentFactory();
	DBDatabaseAccessInterface	db = (DBDatabaseAccessInterface)cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
	if ( db != null ) {
		CacheKey cacheKey = new CacheKey(db, nid);
		NMModel nodeModel = (NMModel)m_modelCache.get(cacheKey);
		if ( nodeModel != null ) {
			DRNodeInfo	dbNodeInfo = (DRNodeInfo)db.getMapItem(nid);
			DRNodeInfo	nmNodeInfo = nodeModel.getNodeInfo();
			if ( dbNodeInfo != null && nmNodeInfo != null ) {
				Vector		dbAddrs = dbNodeInfo.getIpAddresses();
				Vector		newAddrs = new Vector();
				if ( dbAddrs != null ) {
					for (int i=0; i < dbAddrs.size(); i++) {
						// Each address is cloned, so the cached model does not share
						// DRIpAddressInfo objects with the database item.
						newAddrs.addElement(((DRIpAddressInfo)dbAddrs.elementAt(i)).clone());
					}
				}
				nmNodeInfo.setIpAddresses(newAddrs);
			}
		}
	}
}

public static void main(String [] args) {

	LoggingConfigurator.getInstance().initialiseLogging();

  s_logger.log(Level.DEBUG, "NMModel: Unit test suite\n");
	NMNodeModelFactory	factoryObj = new NMNodeModelFactory();

	DRNodeInfo			nodeInfo = new DRNodeInfo();
	Vector				ipList = new Vector();
	DRIpAddressInfo		ipInfo = new DRIpAddressInfo();
	DRIpAddress			drIpAddress =  new DRIpAddress();
	
	drIpAddress.setValue("203.0.113.145");
	ipInfo.setIpAddress(drIpAddress);
	ipList.addElement(ipInfo);
	nodeInfo.setIpAddresses(ipList);
	DRMgmtInfo			mgmtInfo = new DRMgmtInfo();
	mgmtInfo.setSnmpRead("public");
	nodeInfo.setMgmtInfo(mgmtInfo);
	// The database is null, so this model is never added to the cache.
	NMModel		testContainer = new NMModel(null, nodeInfo, true, factoryObj);

	NMInterface sizingIf = testContainer.getInterface(
		"com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface", "1.1"
		);
	Class sizingClass = sizingIf.getClass();
	s_logger.log(Level.DEBUG, "NMSizingInterface: " + sizingClass.getName() + "\n");
 
	NMInterface stage1TopIf = testContainer.getInterface(
		"com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyInterface", "1.1"
		);
	Class stage1TopClass = stage1TopIf.getClass();
	s_logger.log(Level.DEBUG, "NMStage1TopologyInterface: " + stage1TopClass.getName() + "\n");

	NMInterface stage2TopIf = testContainer.getInterface(
		"com.calvavex.wsd.tns.server.nodemodel.NMStage2TopologyInterface", "1.1"
		);
	Class stage2TopClass = stage2TopIf.getClass();
	s_logger.log(Level.DEBUG, "NMStage2TopologyInterface: " + stage2TopClass.getName() + "\n");

	NMInterface healthIf = testContainer.getInterface(
		"com.calvavex.wsd.tns.server.models.Common.HealthInterface", "1.1"
		);
	Class healthClass = healthIf.getClass();
	s_logger.log(Level.DEBUG, "CommonHealth: " + healthClass.getName() + "\n");

	NMInterface utilIf = testContainer.getInterface(
		"com.calvavex.wsd.tns.server.models.Common.UtilisationInterface", "1.1"
		);
	Class utilClass = utilIf.getClass();
	s_logger.log(Level.DEBUG, "CommonUtil: " + utilClass.getName() + "\n");

	NMInterface amcIf = testContainer.getInterface(
		"com.calvavex.wsd.tns.server.models.defaults.AddMoveChangeInterface", "1.1"
		);
	Class amcClass = amcIf.getClass();
	s_logger.log(Level.DEBUG, "AMC: " + amcClass.getName() + "\n");

}


/*
******************************************************************************
*	Helper class: PendingRequest holds all the information needed for
*	a pending getNodeModel request.
******************************************************************************
*/
public class PendingRequest {
	
	private NMNodeModelFactoryEventInterface m_targetObj;
	private Object					m_targetData;
	private CMCommandQueue			m_queue;
	private DBDatabaseAccessInterface	m_db;
	private DRNodeInfo				m_nodeInfo;
	private CacheKey				m_cacheKey;
	private NMModel				m_nodeModel;
	private boolean					m_bResize;
	private long					m_time;

	public PendingRequest(
						NMNodeModelFactoryEventInterface	targetObj, 
						Object			targetData, 
						CMCommandQueue		queue, 
						DBDatabaseAccessInterface db, 
						DRNodeInfo		nodeInfo,
						CacheKey		cacheKey,
						NMModel 	nodeModel,
						boolean			bResize,
						long			time
						) {
		m_targetObj	= targetObj;
		m_targetData = targetData;
		m_queue		= queue;
		m_db		= db;
		m_nodeInfo	= nodeInfo;
		m_cacheKey	= cacheKey;
		m_nodeModel = nodeModel;
		m_bResize	= bResize;
		m_time		= time;
	}

	public NMNodeModelFactoryEventInterface getTargetObj() {
		return m_targetObj;
	}

	public Object getTargetData() {
		return m_targetData;
	}

	public CMCommandQueue getQueue() {
		return m_queue;
	}

	public DBDatabaseAccessInterface getDb() {
		return m_db;
	}

	public DRNodeInfo getNodeInfo() {
		return m_nodeInfo;
	}

	public CacheKey getCacheKey() {
		return m_cacheKey;
	}

	public NMModel getNodeModel() {
		return m_nodeModel;
	}

	public boolean getResize() {
		return m_bResize;
	}

	public long	getTime() {
		return m_time;
	}
}

/*
******************************************************************************
*	Helper class
******************************************************************************
*/
public class CacheKey {
	
	private DBDatabaseAccessInterface m_db;
	private DRNodeID	m_nodeId;

	public CacheKey(DBDatabaseAccessInterface db, DRNodeID nodeId) {
		m_db = db;
		m_nodeId = nodeId;
	}

	/**
	 * The hash is built from the decimal strings of both hashes joined together. A db hash of 12
	 * and a node hash of 345 give the same string as 123 and 45, so keys can collide, but equal
	 * keys always hash alike.
	 */
	public int hashCode() {
		String		key = "";
		if ( m_db != null ) {
			key += m_db.hashCode();
		}
		if ( m_nodeId != null ) {
			key += m_nodeId.hashCode();
		}
		return key.hashCode();
	}

	public boolean equals(Object obj) {
		boolean		bEqual = false;
		// obj must be a CacheKey or null. Any other type makes the cast throw.
		CacheKey	key = (CacheKey)obj;
		if ( key != null ) {
			// Two keys are equal only when both the node id and the database match, with null
			// matching only null.
			if ( m_nodeId != null ) {
				bEqual = m_nodeId.equals(key.getNodeId());
			}
			else {
				bEqual = (key.getNodeId() == null);
			}

			if ( bEqual ) {
				if ( m_db != null ) {
					bEqual = m_db.equals(key.getDb());
				}
				else {
					bEqual = (key.getDb() == null);
				}
			}
		}

		return bEqual;
	}

	public DBDatabaseAccessInterface getDb() {
		return m_db;
	}

	public DRNodeID getNodeId() {
		return m_nodeId;
	}
}

class NMFactoryInactivityTimer extends CMCommand {

	private boolean			m_isScheduled;

	public NMFactoryInactivityTimer (CMCommandQueue queue) {
		super(queue);
		m_isScheduled = false;
	}

	public void runCommand() {
		// The flag is cleared before anything else, so the next getNodeModel() schedules a fresh
		// timer.
		setScheduled(false);
		// The whole cache is cleared, whatever the database. Pending requests are not touched and
		// still complete through their callbacks.
		if ((NMNodeModelFactory.this).getCacheSize() > 0) {
			(NMNodeModelFactory.this).clearCache();
			System.gc();  //clear nodeModels if they've stayed in the cache for too long
		}
	}

	public boolean isScheduled() {
		return m_isScheduled;
	}

	public void setScheduled(boolean isScheduled) {
		m_isScheduled = isScheduled;
	}
}

}
