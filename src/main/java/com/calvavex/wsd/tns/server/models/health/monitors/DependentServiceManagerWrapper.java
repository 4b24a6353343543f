/*
 * Stands in for a dependent service manager handed out through the component factory. Each
 * interface call is forwarded unchanged to the wrapped component, which is cast to
 * DependentServiceManagerInterface on every call. When DependentServiceManager.getComponent builds
 * the wrapper, the CFRef is that manager's own, so all wrappers from one manager share it.
 */
package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentWrapper;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;

public class DependentServiceManagerWrapper
        extends CFComponentWrapper implements DependentServiceManagerInterface {

    /**
     * Construct a wrapper instance
     */
    public DependentServiceManagerWrapper(CFRef ref, CFComponent component) {
        // The component must implement DependentServiceManagerInterface, or every forwarding call
        // throws ClassCastException.
        super(ref, component);
    }

    /* (non-Javadoc)
     * @see com.calvavex.wsd.tns.server.models.health.monitors.DependentServiceManagerInterface#monitorInitialising(com.calvavex.wsd.tns.server.models.health.monitors.PingMonitor)
     */
    public void monitorInitialising(PingMonitor monitor) {
        ((DependentServiceManagerInterface)m_component).monitorInitialising(monitor);
    }

    /* (non-Javadoc)
     * @see com.calvavex.wsd.tns.server.models.health.monitors.DependentServiceManagerInterface#newDataAvailable(com.calvavex.wsd.tns.server.models.health.monitors.PingMonitor, com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData)
     */
    public void newDataAvailable(PingMonitor monitor, AbstractMonitorData data) {
        ((DependentServiceManagerInterface)m_component).newDataAvailable(monitor, data);
    }

    /* (non-Javadoc)
     * @see com.calvavex.wsd.tns.server.models.health.monitors.DependentServiceManagerInterface#getExplanation(com.calvavex.wsd.tns.server.models.health.monitors.PingMonitor, com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails)
     */
    public String getExplanation(PingMonitor monitor, MonitorHealthDetails details) {
        // Returns the manager's joined explanation as is, including its leading newline.
        return ((DependentServiceManagerInterface)m_component).getExplanation(monitor, details);
    }

    /* (non-Javadoc)
     * @see com.calvavex.wsd.tns.server.models.health.monitors.DependentServiceManagerInterface#getService(int)
     */
    public DependentServiceIfc getService(int service) {
        // Index rules are the manager's: only RADIUS or NCP are valid.
        return ((DependentServiceManagerInterface)m_component).getService(service);
    }

    /* (non-Javadoc)
     * @see com.calvavex.wsd.tns.server.framework.compfactory.CFComponent#getComponent()
     */
    public CFComponent getComponent() {
        // For a DependentServiceManager this returns yet another new wrapper, not this one.
        return m_component.getComponent();
    }

    /* (non-Javadoc)
     * @see com.calvavex.wsd.tns.server.framework.compfactory.CFComponent#shutdown()
     */
    public void shutdown() {
        // Forwards shutdown; DependentServiceManager's own shutdown does nothing.
        m_component.shutdown();
    }
}
