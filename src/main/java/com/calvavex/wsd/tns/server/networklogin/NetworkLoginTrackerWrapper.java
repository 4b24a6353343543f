/*
 * Component-factory wrapper whose getComponent and shutdown both delegate to the inherited
 * m_component, so the wrapper exposes the wrapped component's inner component and shuts it down on
 * request.
 */
package com.calvavex.wsd.tns.server.networklogin;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentWrapper;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;

public class NetworkLoginTrackerWrapper extends CFComponentWrapper {
    

    public NetworkLoginTrackerWrapper(CFRef ref, CFComponent comp) {
        super(ref, comp);
    }

    public CFComponent getComponent() {
        return m_component.getComponent();
    }
    
    public void shutdown() {
        m_component.shutdown();
    }
}
