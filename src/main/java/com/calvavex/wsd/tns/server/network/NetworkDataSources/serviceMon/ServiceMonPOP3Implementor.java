/*
 * Runs POP3 service checks for one address and port as a concrete ServiceMonImplementor. The base
 * find creates sources through constructDatasource when none match, and networkAccessScheduled
 * fires doServiceTest after the first listener's update rate in seconds has elapsed.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources.serviceMon;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.health.monitors.serviceMon.POP3Tester;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkAccessSchedulerClient;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ServiceMonPOP3Implementor extends ServiceMonImplementor implements NetworkAccessSchedulerClient 
{
	// For logging
	private static Logger s_logger = 	Logger.getLogger(ServiceMonPOP3Implementor.class.getName());


	public ServiceMonPOP3Implementor()
	{
		super();
	}

	private ServiceMonPOP3Implementor(DRIpAddress addr, int port)
	{
		super();

		setPort(port);

		setAddress(addr);
	}

	protected ServiceMonImplementor constructDatasource(DRIpAddress addr, int port)
	{return new ServiceMonPOP3Implementor(addr, port);}
	
	public void doServiceTest()
	{
		if (s_logger.isEnabledFor(Level.DEBUG))
			s_logger.log(Level.DEBUG, "Testing against target '" + getTarget() + "'");
		
		// Hands over this as the TesterCallback; its serviceMonTestFinished wraps the result and
		// posts it to each listener.
		POP3Tester tester = new POP3Tester(getTarget(), getPort(), this);
		
		tester.test();
	}
}
