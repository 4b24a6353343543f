/*
 * Runs a webcache service check against one address and port. The public no-argument instance acts
 * as a factory: constructDatasource returns configured instances, and their doServiceTest builds a
 * WebcacheTester from getTarget, getPort and this implementor, then calls test on it.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources.serviceMon;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.health.monitors.serviceMon.WebcacheTester;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkAccessSchedulerClient;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ServiceMonWebcacheImplementor extends ServiceMonImplementor
	implements NetworkAccessSchedulerClient {
	
	private static Logger s_logger = Logger.getLogger(ServiceMonWebcacheImplementor.class.getName());
	
	public ServiceMonWebcacheImplementor() {}
	
	/**
	 * Private, so configured instances come only from constructDatasource; the port set here is
	 * what doServiceTest later reads through getPort.
	 */
	private ServiceMonWebcacheImplementor(DRIpAddress addr, int port) {
		setPort(port);
		setAddress(addr);
	}
	
	protected ServiceMonImplementor constructDatasource(DRIpAddress addr,
										 int port) {
		return new ServiceMonWebcacheImplementor(addr, port);
	}

	//perform the test
	public void doServiceTest() {
		if (s_logger.isEnabledFor(Level.DEBUG)) {
			s_logger.log(Level.DEBUG, "Testing against target '" + getTarget() + "'");
		}
		WebcacheTester tester = new WebcacheTester(getTarget(), getPort(), this);
		tester.test();
	}
}
