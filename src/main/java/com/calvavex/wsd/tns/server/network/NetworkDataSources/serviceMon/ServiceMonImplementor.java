package com.calvavex.wsd.tns.server.network.NetworkDataSources.serviceMon;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.health.monitors.serviceMon.ServiceMonResult;
import com.calvavex.wsd.tns.server.health.monitors.serviceMon.TesterCallback;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkAccessScheduler;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkAccessSchedulerClient;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSource;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceHomeCallback;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.PolledDataListener;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public abstract class ServiceMonImplementor extends NetworkDataSource implements ServiceMonHome, TesterCallback, NetworkAccessSchedulerClient 
{
	// For logging
	private static Logger s_logger = 	Logger.getLogger(ServiceMonImplementor.class.getName());

	private int		m_port;
	private long 	m_lastPollTime;
	/**
	 * Reused for every result. It is cleared first, so it always holds exactly one entry.
	 */
	private Vector  m_tempVector = new Vector(1);

	public ServiceMonImplementor()
	{
		super();
	}

	protected abstract ServiceMonImplementor constructDatasource(DRIpAddress addr, int port);
		
	public void setPort(int port)
	{m_port = port;}

	public void setAddress(DRIpAddress addr)
	{m_address = addr;}


	public int getPort()
	{return m_port;}

	public DRIpAddress getAddress()
	{return m_address;}

	public Vector getHomeClients()
	{return m_homeClients;}
	
	public String getTarget()
	{return m_address.toString();}
	
	/**
	 * Registers the listener and adds a new data source for the given
	 * address and port unless a matching one is already known.
	 */
	public void find(DRIpAddress addr, int port, NetworkDataSourceHomeCallback listener)
	{
		
		// Port and address must be set before the lookup, because the match check and
		// constructDatasource read them through the getters.
		initializeFindOperation();
		
		setPort(port);
		
		setAddress(addr);

		// Add the callback
		getHomeClients().addElement(listener);

		matchingDataSourceAlreadyKnown();
		
		if (!matchingDataSourceAlreadyKnown())
			m_dataSourcesFound.addElement(constructDatasource(getAddress(), getPort()));
				
		finishedFindOperation(null);
    }
    
    
    public boolean equals(NetworkDataSource datasource)
	{
		boolean isEqual;
		isEqual = super.equals(datasource);
		// Port is part of identity, so one address monitored on two ports gives two data sources.
		// The cast runs only when super.equals is true.
		return	(isEqual && getPort() == ((ServiceMonImplementor)datasource).getPort());
	}
    
	/**
	 *		Start polling the data source.
	 **/
	public void startPolling()
	{
		if (!isPolling())
		{
			// Zero makes the first scheduled call fire at once, since the elapsed time is then the
			// whole clock value.
			m_lastPollTime = 0L;
			
			setPolling(true);
			
			// Let the NetworkAccessScheduler know you want to be started!
			NetworkAccessScheduler.addClient(this);
		}
		
		
	}
	
	/**
	 *		Stop polling the data source.
	 **/
	public void stopPolling()
	{
		if (isPolling())
		{
			setPolling(false);
				
			NetworkAccessScheduler.removeClient(this);
		}
	}

	/**
	 *		Runs the service test once the first listener's update rate has elapsed.
	 **/
	public void networkAccessScheduled()
	{
		long currentTime = System.currentTimeMillis();
		
		// Reset if the clock went backwards
		if (m_lastPollTime > currentTime)
			m_lastPollTime = 0;
		
		// Whole seconds, truncated: 90500 ms since the last poll gives 90, which is compared
		// against the update rate.
		long timeSinceLastPoll = (currentTime - m_lastPollTime) / 1000;

		if (m_listeners != null && m_listeners.size() > 0)
		{
			// Only the first listener's update rate sets the polling interval. Every listener gets
			// results at that pace.
			PolledDataListener pdl = (PolledDataListener)m_listeners.elementAt(0);
			
			if (timeSinceLastPoll >= pdl.getUpdateRate())
			{
				// Stamped before the test runs, so the next interval counts from the start of this
				// test, not from when its result arrives.
				m_lastPollTime = currentTime;
				
				if (s_logger.isEnabledFor(Level.DEBUG))
					s_logger.log(Level.DEBUG, "ServiceMonitor " + this + " firing at " + new Date());
					
				doServiceTest();
			}
		}
	}

	public abstract void doServiceTest();

	/**
	 *		Receives the test result and posts it to every listener
	 *		on the monitoring queue.
	 **/
	public void serviceMonTestFinished(ServiceMonResult result)
	{
		// Clearing first keeps exactly one entry, the new result.
		m_tempVector.clear();
		
		m_tempVector.addElement(new ServiceMonEntry(result));
		
		// Create a new CMCommand to post data update to listeners!
		Enumeration e = m_listeners.elements();
		
		while (e.hasMoreElements())
		{
			// Reset for each listener so every listener's iteration starts at the single entry.
			m_resultSet.setIterator(m_tempVector.elements());
			
			// Final so the anonymous command can capture it.
			final PolledDataListener listener = (PolledDataListener)e.nextElement();
			
			// Post on the monitoring queue!
			CMCommand newData = new CMCommand(SDToolkit.getMonitoringQueue())
			{
				public void runCommand()
				{
					listener.newData(m_resultSet);
				}
			};
			
			newData.execute(); 
		}
	}
}
