/*
 * Fans the two monitoring events out to every sink in the inherited m_sinks list, casting each
 * entry to MonitoredObjectSink. The constructor passes the name "MO Sink", with the factory, queue
 * and client, to its superclass.
 */
package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFFinishedInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFSinkMultiplexer;

/**
 * Implements a sink multiplexer that distributes monitored object
 * notifications to all registered sinks.
 */
public class MonitoredObjectSinkMux extends CFSinkMultiplexer {

	public MonitoredObjectSinkMux(CFComponentFactory cf,
			CMCommandQueue q, CFFinishedInterface client) {

		super(cf, "MO Sink", q, client);
	}

	public void monitoringEnabled(MonitoredObjectIfc mo) {
		// Walks from the last index down to zero, so an empty list runs no iterations; an entry
		// that is not a MonitoredObjectSink throws ClassCastException.
		for (int i = m_sinks.size(); --i >= 0; ) {
    		MonitoredObjectSink sink = (MonitoredObjectSink)m_sinks.get(i);
    		sink.monitoringEnabled(mo);
    	}
	}
	
	public void monitoringDisabled(MonitoredObjectIfc mo) {
		for (int i = m_sinks.size(); --i >= 0; ) {
    		MonitoredObjectSink sink = (MonitoredObjectSink)m_sinks.get(i);
    		sink.monitoringDisabled(mo);
    	}
	}
}
