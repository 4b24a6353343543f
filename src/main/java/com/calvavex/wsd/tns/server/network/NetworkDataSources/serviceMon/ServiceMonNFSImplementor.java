/*
 * Runs NFS service checks for one address and port as a concrete ServiceMonImplementor. find uses
 * constructDatasource to add a new source when no matching one is known, and
 * networkAccessScheduled calls doServiceTest once the first listener's update rate in seconds has
 * elapsed.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources.serviceMon;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.health.monitors.serviceMon.NFSTester;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkAccessSchedulerClient;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ServiceMonNFSImplementor extends ServiceMonImplementor implements NetworkAccessSchedulerClient 
{
	// For logging
	private static Logger s_logger = 	Logger.getLogger(ServiceMonNFSImplementor.class.getName());


	public ServiceMonNFSImplementor()
	{
		super();
	}

	private ServiceMonNFSImplementor(DRIpAddress addr, int port)
	{
		super();

		setPort(port);

		setAddress(addr);
	}

	protected ServiceMonImplementor constructDatasource(DRIpAddress addr, int port)
	{return new ServiceMonNFSImplementor(addr, port);}
	
	public void doServiceTest()
	{
		if (s_logger.isEnabledFor(Level.DEBUG))
			s_logger.log(Level.DEBUG, "Testing against target '" + getTarget() + "'");
		
		// This is passed as the TesterCallback, whose serviceMonTestFinished posts the wrapped
		// result to every listener.
		NFSTester tester = new NFSTester(getTarget(), getPort(), this);
		
		tester.test();
	}
}
