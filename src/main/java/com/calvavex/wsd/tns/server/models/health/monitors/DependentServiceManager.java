/*
 * Owns one RADIUS and one NCP dependent service and passes each ping monitor callback to both, in
 * index order; getExplanation joins their texts. It also acts as a factory component: callers get
 * a wrapper over it, and zeroRef releases it from the component factory.
 */
package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;

public class DependentServiceManager implements CFComponent, DependentServiceManagerInterface {
    
    private DependentServiceIfc[] m_services;
    private CFRef m_ref = new CFRef();

    public DependentServiceManager() {
        // The array size and slot positions follow the RADIUS (0) and NCP (1) constants, so adding
        // a service means growing the array and adding a constant together.
        m_services = new DependentServiceIfc[2];
        m_services[RADIUS] = new RADIUSService();
        m_services[NCP]    = new NCPService();
    }

    public void monitorInitialising(PingMonitor monitor) 
    {
        for (int i = 0; i < m_services.length; ++i) {
            m_services[i].monitorInitialising(monitor);
        }
    }
    public void newDataAvailable(PingMonitor monitor, AbstractMonitorData data) 
    {
        for (int i = 0; i < m_services.length; ++i) {
            m_services[i].newDataAvailable(monitor, data);
        }
    }

    public String getExplanation(PingMonitor monitor, MonitorHealthDetails details) 
    {
        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < m_services.length; ++i) {
            String msg = m_services[i].getExplanation(monitor, details);
            // Each service must return a non-null string, and empty ones are skipped. With texts
            // "a" and "" the result is "\n\na\n": each kept text is wrapped in newlines, then one
            // more newline is put in front.
            if (msg.length() > 0) {
                sb.append("\n").append(msg).append("\n");
            }
        }
        
        if (sb.length() > 0) 
            sb.insert(0, "\n");
        
        return sb.toString();
    }

    public DependentServiceIfc getService(int service)
    {
        // Expects RADIUS or NCP; any other index throws ArrayIndexOutOfBoundsException.
        return m_services[service];
    }

    /* (non-Javadoc)
     * @see com.calvavex.wsd.tns.server.framework.compfactory.CFComponent#getComponent()
     */
    public CFComponent getComponent() 
    {
        // Each call makes a new wrapper that shares this manager's single CFRef.
        return new DependentServiceManagerWrapper(m_ref, this);
    }

    /* (non-Javadoc)
     * @see com.calvavex.wsd.tns.server.framework.compfactory.CFComponent#zeroRef()
     */
    public void zeroRef() {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        cf.dereferenceComponent("com.calvavex.wsd.tns.server.models.health.monitors.DependentServiceManager", this);
    }

    public void shutdown() {
        
    }
}
