/*
 * Forwards every NMNodeModelFactoryInterface call to the component held by CFComponentWrapper and
 * adds no state or checks of its own. Each method casts m_component to
 * NMNodeModelFactoryInterface, so the wrapped component must implement that interface or the call
 * throws ClassCastException. Return values and exceptions pass back to the caller unchanged.
 */
package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentWrapper;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Function wrapper for NMNodeModelFactory component factory.
 */
public class NMNodeModelFactoryWrapper extends CFComponentWrapper
        implements NMNodeModelFactoryInterface {

    /**
     * NMNodeModelFactoryWrapper
     * 
     * Constructs a wrapper object for the given component.
     * 
     * @param ref
     *            Reference to the component.
     * @param component
     *            Component to wrap.
     */
    NMNodeModelFactoryWrapper(CFRef ref, CFComponent component) {
        // The reference and component are passed to CFComponentWrapper, whose m_component field
        // every method below reads.
        super(ref, component);
    }


    public void shutdown() {
    	((NMNodeModelFactoryInterface) m_component).shutdown();
    }

    /**
     * Returns whatever the wrapped component reports rather than m_component itself, so the
     * wrapper object is not what the caller gets back.
     */
    public CFComponent getComponent() {
        return ((NMNodeModelFactoryInterface) m_component).getComponent();
    }
    
    public void clearCache() {
        ((NMNodeModelFactoryInterface) m_component).clearCache();
    }

    public int getCacheSize() {
        // The count comes straight from the wrapped component, because the wrapper keeps no cache
        // of its own.
        return ((NMNodeModelFactoryInterface) m_component).getCacheSize();
    }

    public void clearCache(DBDatabaseAccessInterface db) {
        ((NMNodeModelFactoryInterface) m_component).clearCache(db);
    }

	public NMModel getNodeModel(NMNodeModelFactoryEventInterface targetObj,
            Object targetData, CMCommandQueue queue, DBDatabaseAccessInterface db,
            DRNodeInfo nodeInfo) { 
            // Calls the component's five-argument overload instead of the six-argument one with a
            // fixed bResize, so any default for resizing stays with the component.
            return ((NMNodeModelFactoryInterface) m_component)
                    .getNodeModel(targetObj, targetData, queue, db, nodeInfo);
    }

	public NMModel getNodeModel(NMNodeModelFactoryEventInterface targetObj,
            Object targetData, CMCommandQueue queue, DBDatabaseAccessInterface db,
            DRNodeInfo nodeInfo, boolean bResize) { 
            return ((NMNodeModelFactoryInterface) m_component)
                    .getNodeModel(targetObj, targetData, queue, db, nodeInfo, bResize);
    }

    public void cancelAll(NMNodeModelFactoryEventInterface targetObj) {
        ((NMNodeModelFactoryInterface) m_component).cancelAll(targetObj);
    }

    /**
     * The change notice is passed on as given, and the component decides which cached model to
     * drop.
     */
    public void nodeModelChanged(DBDatabaseAccessInterface db, DRNodeID nodeId,
            String notifier, Object data) {
        ((NMNodeModelFactoryInterface) m_component)
                .nodeModelChanged(db, nodeId, notifier, data);
    }

    public NMInventoryParser getInventoryParser(String filename)
            throws FileNotFoundException, IOException, NMInvSyntaxException {
        // FileNotFoundException, IOException and NMInvSyntaxException from the component propagate
        // unchanged, and no parser is kept here.
        return ((NMNodeModelFactoryInterface) m_component)
                .getInventoryParser(filename);
    }
}
