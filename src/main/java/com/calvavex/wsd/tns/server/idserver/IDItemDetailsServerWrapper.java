package com.calvavex.wsd.tns.server.idserver;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentWrapper;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;

import java.util.Vector;

/**
 * This is the wrapper for the IDItemDetailsServer component. Handles the component factory communications
 * for the IDItemDetailsServer.
 */
public class IDItemDetailsServerWrapper extends CFComponentWrapper implements IDItemDetailsServerInterface
    {

    /**
     * Package level constructor. IDItemDetailsServerWrapper is instantiated via the component factory, thus
     * this method is not public.
     * @param ref the component reference
     * @param component the wrapped component
     */
    IDItemDetailsServerWrapper(CFRef ref, CFComponent component)
        {
        // Every method below casts m_component to IDItemDetailsServerInterface and forwards the
        // call unchanged. The wrapped component must therefore implement that interface, or each
        // call throws ClassCastException. The wrapper adds no checks of its own, so null arguments
        // reach the server as they are.
        super(ref, component);
        }

 
    /**
     * Called to shutdown the component cleanly.
     *
     */
    public void shutdown()
        {
        ((IDItemDetailsServerInterface)m_component).shutdown();
        }


    /**
     * Gets the component implemented by this interface
     * @return CFComponent the component
     */    
    public CFComponent getComponent()
	{
        // Returns whatever the wrapped server reports as its component, not this wrapper.
        return ((IDItemDetailsServerInterface)m_component).getComponent();
	}
    /**
     * Queues a GetItemDetails request
     * @param targetObj Object
     * @param targetData Object
     * @param queue CMCommandQueue
     * @param itemID DRItemID
     */
    public void getItemDetails(IDItemDetailsServerEventInterface targetObj, Object targetData, CMCommandQueue queue, DRItemID itemID)
	{
        ((IDItemDetailsServerInterface)m_component).getItemDetails(targetObj, targetData, queue, itemID);
	}
    /**
     * Queues a GetItemDetails request
     * @param targetObj Object
     * @param targetData Object
     * @param queue CMCommandQueue
     * @param itemIDs Vector
     */    
    public void getItemDetails(IDItemDetailsServerEventInterface targetObj, Object targetData, CMCommandQueue queue, Vector itemIDs)
	{
        ((IDItemDetailsServerInterface)m_component).getItemDetails(targetObj, targetData, queue, itemIDs);
	}
    /**
     * Cancels all queued requests for the specified object.
     * @param targetObj Object
     */    
    public void cancelAll(IDItemDetailsServerEventInterface targetObj)
	{
        ((IDItemDetailsServerInterface)m_component).cancelAll(targetObj);
	}
    /**
     * Cancels the queued request for the specified object and the specified itemID
     * @param targetObj Object
     * @param itemID DRItemID
     * @return boolean true if successful
     */    
    public boolean cancel(IDItemDetailsServerEventInterface targetObj, DRItemID itemID)
	{
        // The boolean is the wrapped server's result, passed back untouched.
        return ((IDItemDetailsServerInterface)m_component).cancel(targetObj, itemID);
	}
    }
