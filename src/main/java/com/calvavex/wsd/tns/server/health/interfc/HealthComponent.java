/*
 * Brings the health subsystem on line for the controller: the first instance constructed creates a
 * MonitoredObjectManager, kept in a static field that every instance shares and returns from
 * getHealthServer. getComponent hands the factory a HealthComponentWrapper around this instance
 * and its reference, zeroRef dereferences it from the factory under NAME, and shutdown saves the
 * client and server info.
 */
package com.calvavex.wsd.tns.server.health.interfc;

import com.calvavex.wsd.tns.middleware.SDConstantsIfc;
import com.calvavex.wsd.tns.middleware.health.HealthServerIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectManager;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;

/**
 * The tiny wrapper that enables the health components to be brought on-line by the controller.
 * 
 */
public class HealthComponent implements HealthComponentIfc, SDConstantsIfc {
    private CFRef m_ref = new CFRef();
    private static HealthServerIfc m_healthServer = null;

    public HealthComponent() {
        initialise();
    }
    
    private synchronized boolean initialise() {
        if (m_healthServer == null) {
            m_healthServer = new MonitoredObjectManager();
            notifyAll();
        }
        
        return true;
    }

    /**
     * If no server is set yet, waits for initialise's notifyAll; an interrupt ends the wait and
     * the current value, possibly null, is returned.
     */
    public synchronized HealthServerIfc getHealthServer() {
        if (m_healthServer == null) {
            try {
                wait();
            } catch (InterruptedException iex) {}
        }
        
        return m_healthServer;
    }

    public CFComponent getComponent() {
        return new HealthComponentWrapper(m_ref, this);
    }

    public void zeroRef() {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        cf.dereferenceComponent(NAME, this);
    }

    public void shutdown() {
        SDClientInfo.save();
        SDServerInfo.save();
    }
}
