/*
 * Sizes a batch of nodes by fetching each node's model from the node model factory. Where the
 * model supports it, it also collects the node IDs that the model discarded. addRequest pends a
 * request, and doRequest starts the asynchronous model fetch for it. handleGetNodeModelEvent files
 * the reply as a success or a failure, then either asks for discarded nodes or ends the request.
 * handleGetDiscardedNodesEvent merges the discarded IDs and ends the request. doCallbacks packs
 * the three accumulated lists into a BRSizingEvent and executes it for the client.
 */
package com.calvavex.wsd.tns.util.bulkrequester.sizing;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMDiscardedNodesEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMDiscardedNodesEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMDiscardedNodesInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMGetNodeModelEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryInterface;
import com.calvavex.wsd.tns.util.bulkrequester.BRBulkRequester;
import com.calvavex.wsd.tns.util.bulkrequester.BRRequest;

import java.util.Enumeration;
import java.util.Vector;

public class BRSizingRequester extends BRBulkRequester
implements NMNodeModelFactoryEventInterface, NMDiscardedNodesEventInterface {

    private CFComponentFactory m_cf;
    private NMNodeModelFactoryInterface m_modelFactory;
    private DBDatabaseAccessInterface m_database;
    private Vector m_successList;
    private Vector  m_failedList;
	private Vector	m_discardedNodes;

    // Constructor

    public BRSizingRequester(int windowSize, int callbackBlockSize,
                             CMCommandQueue queue,
                             BRSizingEventInterface client,
                             Object database){
        super(windowSize, callbackBlockSize, queue, client);
        // The database arrives as Object and is cast here. An object that does not implement
        // DBDatabaseAccessInterface throws ClassCastException during construction.
        m_database = (DBDatabaseAccessInterface)database;
        m_cf = CFComponentFactory.getComponentFactory();
        // Looked up once by class name from the shared component factory and reused by every
        // doRequest call.
        m_modelFactory = (NMNodeModelFactoryInterface)
                            m_cf.getComponent("com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactory", false);
        // The success and failed lists start empty and are never reset, so they gather events
        // across all requests. The discarded list stays null until a non-empty set of discarded
        // nodes arrives.
        m_successList = new Vector();
        m_failedList  = new Vector();
    }

    protected void doRequest(BRRequest r){
        BRSizingRequest req = (BRSizingRequest)r;
        DRNodeInfo nodeInfo = req.getNodeInfo();
        // The request is passed as the event data so the reply handler can recover it. Passing
        // this routes the factory's answer to handleGetNodeModelEvent.
        m_modelFactory.getNodeModel(this, req, m_queue, m_database, nodeInfo);
    }
    
    public void handleGetNodeModelEvent(NMGetNodeModelEvent event){
        NMModel model = event.getNodeModel();
        BRSizingRequest req = (BRSizingRequest)event.getData();

        // State 1 counts as success. Any other state files the whole event, not only the model, in
        // the failed list.
        if(event.getNodeModelState() == 1) {
            m_successList.addElement(event);
        } else {
            m_failedList.addElement(event);
        }
		
		/**
		 * check if discard node model is supported, if yes retrieve discarded nodes
		 */
		NMDiscardedNodesInterface dmi = (NMDiscardedNodesInterface) model.getInterface("com.calvavex.wsd.tns.server.nodemodel.NMDiscardedNodesInterface", null);
		
		// On each path the request ends once: here, when the model lacks the discarded-nodes
		// interface, or otherwise in handleGetDiscardedNodesEvent.
		if (dmi != null)
		{
			// retrieve the discarded nodes
			dmi.getDiscardedNodes(m_database, this, req, m_queue);
		}
		else
		{
			// no discarded nodes to retrieve/return.
        	doneRequest(req);
		}
    }
	
	/**
	 * gets the discarded nodes
	 */
	public void handleGetDiscardedNodesEvent(NMDiscardedNodesEvent event)
	{
		BRSizingRequest req = (BRSizingRequest)event.getData();		
		Vector	discardedNodes = event.getDiscardedNodes();
		
		// A null or empty vector adds nothing and leaves m_discardedNodes as it was, which may
		// still be null.
		if ((discardedNodes != null) && (discardedNodes.size() > 0))
		{
			if (m_discardedNodes == null)
				m_discardedNodes = new Vector();

			Enumeration e = discardedNodes.elements();
			while (e.hasMoreElements())
			{
				DRNodeID nodeID = (DRNodeID) e.nextElement();
				// IDs are appended without any duplicate check, so an ID reported for two requests
				// appears twice.
				m_discardedNodes.add(nodeID);
			}
		}
		
		// nothing really to return.
       	doneRequest(req);
	}

    protected void doCallbacks(){
        // execute callback command
        BRSizingEvent event = new BRSizingEvent((BRSizingEventInterface)m_client, m_queue);
        // The event gets the requester's own vectors, not copies, so the client and the requester
        // hold the same objects.
        event.setSuccessList(m_successList);
        event.setFailedList(m_failedList);
		event.setDiscardedNodesList(m_discardedNodes);
        event.execute();
    }



    /**
     * Wraps the node info in a new request and hands it to pendRequest. No network or model work
     * starts here.
     */
    public void addRequest(DRNodeInfo nodeInfo){
        BRSizingRequest req = new BRSizingRequest(nodeInfo);
        pendRequest(req);
    }

}
