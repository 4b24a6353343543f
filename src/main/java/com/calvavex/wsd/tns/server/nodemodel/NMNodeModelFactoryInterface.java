package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The factory object used to construct node models (data representations of a node) of type
 * NMModel.
 */
public interface NMNodeModelFactoryInterface extends CFComponent {
    /**
     * Interface name for component factory.
     */
    public static final String NAME = "com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactory";

    /**
     * getComponent
     * 
     * Returns a reference to the non-wrapped component interface.
     * 
     * @return Reference to the component.
     */
    CFComponent getComponent();
    
    /** 
     * zeroRef
     * 
     * Indicates to component that it now has a zero reference count. 
     */
    void zeroRef();

    /** 
     * clearCache
     * 
     * Forces the cache to be cleared, freeing all NodeModel objects.
     */
    void clearCache();

    /** 
     * getCacheSize
     * 
     * Returns the size of the node model cache.
     *  
     * @return Cache size.
     */
    int getCacheSize();

    /** 
     * clearCache
     * 
     * Forces the cache to be cleared for the given database.
     *
     * @param db reference to database access interface
     */
    void clearCache(DBDatabaseAccessInterface db);

    /** 
     * getNodeModel
     * 
     * Gets a NodeModel object. If the relevant object has already been created, it is retrieved
     * from the cache. If not, a new object is instantiated and registered with the cache.
     *
     * Completion is notified through the event interface supplied by the caller.
     * 
     * @param targetObj
     *            event recipient
     * @param targetData
     *            caller specific data for this request
     * @param queue
     *            an optional handle for a command queue for events to be posted
     * @param db reference to data base access interface
     * @param nodeInfo node info for use when polling nodes
     */
    NMModel getNodeModel(NMNodeModelFactoryEventInterface targetObj,
            Object targetData, CMCommandQueue queue, DBDatabaseAccessInterface db,
            DRNodeInfo nodeInfo);

    /** 
     * getNodeModel
     * 
     * Gets a NodeModel object. If the relevant object has already been created, it is retrieved
     * from the cache. If not, a new object is instantiated and registered with the cache.
     *
     * Completion is notified through the event interface supplied by the caller.
     * 
     * @param targetObj
     *            event recipient
     * @param targetData
     *            caller specific data for this request
     * @param queue
     *            an optional handle for a command queue for events to be posted
     * @param db reference to data base access interface
     * @param nodeInfo node info for use when polling nodes
     * @param bResize
     *            signifies if the node model should be resized.
     */
    NMModel getNodeModel(NMNodeModelFactoryEventInterface targetObj,
            Object targetData, CMCommandQueue queue, DBDatabaseAccessInterface db,
            DRNodeInfo nodeInfo, boolean bResize);

    /** 
     * cancelAll
     * 
     * Cancels all pending node model events for the specified object.
     * 
     * @param targetObj
     *            The node model factory event interface the developer used to
     *            request notification of the node model.
     */
    void cancelAll(NMNodeModelFactoryEventInterface targetObj);

    /** 
     * nodeModelChanged
     * 
     * Notification that a node has changed in some manner, and thus any existing node model for that node should 
     * be deleted.
     * 
     * @param db reference to database access interface
     * @param nodeId node source of event
     * @param notifier event notifier
     * @param data event data
     */
    void nodeModelChanged(DBDatabaseAccessInterface db, DRNodeID nodeId,
            String notifier, Object data);

    /** 
     * getInventoryParser
     * 
     * This method returns an instance of the NMInventoryParser for the given filename
     * 
     * @param filename
     *            Fully qualified filename
     * @return
     *            This method will return an instance of NMInventoryParser
     * @throws NMInvSyntaxException
     *             if there is a syntax error in the parsed file
     * @throws FileNotFoundException 
     * @throws IOException 
     */
    NMInventoryParser getInventoryParser(String filename)
            throws FileNotFoundException, IOException, NMInvSyntaxException;
}
