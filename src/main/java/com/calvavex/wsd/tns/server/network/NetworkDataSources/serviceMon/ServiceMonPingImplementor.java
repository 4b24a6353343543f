/*
 * Runs ping checks against one address as a concrete ServiceMonImplementor. Unlike the other
 * service implementors it takes no port: constructDatasource drops its port argument, so m_port on
 * built instances stays at its default of 0.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources.serviceMon;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.health.monitors.serviceMon.PingTester;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkAccessSchedulerClient;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ServiceMonPingImplementor extends ServiceMonImplementor implements NetworkAccessSchedulerClient 
{
	// For logging
	private static Logger s_logger = 	Logger.getLogger(ServiceMonPingImplementor.class.getName());


	public ServiceMonPingImplementor()
	{
		super();
	}

	private ServiceMonPingImplementor(DRIpAddress addr) {
		super();

		setAddress(addr);
	}

	/**
	 * Builds a tester with no target or callback only to read its timeout; no test is run.
	 */
	public int getTimeout() {
		
		PingTester tester = new PingTester(null, null);
		return tester.getTimeout();
		
	}

	protected ServiceMonImplementor constructDatasource(DRIpAddress addr, int port)
	{return new ServiceMonPingImplementor(addr);}
	
	public void doServiceTest()
	{
		if (s_logger.isEnabledFor(Level.DEBUG))
			s_logger.log(Level.DEBUG, "Testing against target '" + getTarget() + "'");
		
		// Passes only the target string and this callback; no port is involved.
		PingTester tester = new PingTester(getTarget(), this);
		
		tester.test();
	}
}
