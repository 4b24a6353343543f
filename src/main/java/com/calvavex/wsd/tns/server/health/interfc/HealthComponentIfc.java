package com.calvavex.wsd.tns.server.health.interfc;

import com.calvavex.wsd.tns.middleware.health.HealthServerIfc;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;

/**
 * Component interafce class for the Smart Data Health Monitoring subsytem.
 * 
 */
public interface HealthComponentIfc extends CFComponent {
    /**
     * Name under which the factory holds this component; SDToolkit looks it up by this key.
     */
    public static final String NAME = "com.calvavex.wsd.tns.server.health.interfc.HealthComponent";

    public HealthServerIfc getHealthServer();
    
}
