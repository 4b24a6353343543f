package com.calvavex.wsd.tns.server.idserver;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;

import java.util.Vector;

/**
 * This is the interface presented by the IDItemDetailsServer. Clients use this interface
 * to request the details for a particular Item.
 */
public interface IDItemDetailsServerInterface extends CFComponent
    {
    /**
     * Same string IDTest passes to the component factory to obtain this server, so the two must
     * stay in step. The getItemDetails overloads only queue a request; the result is delivered
     * later to the target's handleGetItemDetailsEvent, with targetData passed alongside, on the
     * given queue.
     */
    public static final String NAME = "com.calvavex.wsd.tns.server.idserver.IDItemDetailsServer";
    
    /**
     * Gets the component implemented by this interface
     * @return CFComponent the component
     */
    public CFComponent getComponent();
    
    /**
     * Zeros the reference count.
     *
     */
    public void zeroRef();
    
    /**
     * Queues a GetItemDetails request
     * @param targetObj Object
     * @param targetData Object
     * @param queue CMCommandQueue
     * @param itemID DRItemID
     */
    public void getItemDetails(IDItemDetailsServerEventInterface targetObj, Object targetData, CMCommandQueue queue, DRItemID itemID);
    
    /**
     * Queues a GetItemDetails request
     * @param targetObj Object
     * @param targetData Object
     * @param queue CMCommandQueue
     * @param itemIDs Vector
     */
    public void getItemDetails(IDItemDetailsServerEventInterface targetObj, Object targetData, CMCommandQueue queue, Vector itemIDs);
    
    /**
     * Cancels all queued requests for the specified object.
     * @param targetObj Object
     */
    public void cancelAll(IDItemDetailsServerEventInterface targetObj);
    
    /**
     * Cancels the queued request for the specified object and the specified itemID
     * @param targetObj Object
     * @param itemID DRItemID
     * @return boolean true if successful
     */
    public boolean cancel(IDItemDetailsServerEventInterface targetObj, DRItemID itemID);
    }
