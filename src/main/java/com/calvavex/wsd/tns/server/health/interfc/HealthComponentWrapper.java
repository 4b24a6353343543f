/*
 * Exposes a HealthComponentIfc to the component factory by forwarding getHealthServer and
 * getComponent to the wrapped component, which must implement HealthComponentIfc or the cast in
 * getBase fails.
 */
package com.calvavex.wsd.tns.server.health.interfc;

import com.calvavex.wsd.tns.middleware.health.HealthServerIfc;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentWrapper;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;

/**
 * Wrapper object to expose the HealthComponent interface to the component factory.
 * 
 */
public class HealthComponentWrapper extends CFComponentWrapper implements HealthComponentIfc {
    public HealthComponentWrapper(CFRef ref, CFComponent component) {
        super(ref, component);
    }

    private HealthComponentIfc getBase() {
        return (HealthComponentIfc) m_component;
    }

    public HealthServerIfc getHealthServer() {
        return getBase().getHealthServer();
    }
    
    public CFComponent getComponent() {
        return getBase().getComponent();
    }

    /**
     * This and shutdown do nothing here; dereferencing and saving are done by the wrapped
     * component's own methods.
     */
    public void zeroRef() {
    }

    public void shutdown() {
    }
}
