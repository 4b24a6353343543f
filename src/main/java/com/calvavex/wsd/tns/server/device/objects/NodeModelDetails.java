/*
 * Pairs a fixed MonitoredObjectFactory with a node model that stays null until code in this
 * package assigns it.
 */
package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.server.nodemodel.NMModel;

class NodeModelDetails {
    private final MonitoredObjectFactory factory;
    NMModel m_nodeModel;
    
    NodeModelDetails(MonitoredObjectFactory factory) {
    	this.factory = factory;
        m_nodeModel = null;
    }
}
