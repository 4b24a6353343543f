package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;

/**
 * Command to start monitoring the health of a monitored object.
 * 
 * 
 * 
 */
public class DoStartMonitoringCommand extends CMCommand
{
	private MonitoredObjectIfc m_mo;

	private int m_refreshRate;

	/**
	 * 
	 * @param mo
	 *            MonitoredObject
	 */
	public DoStartMonitoringCommand( MonitoredObjectIfc mo, int refreshRate)
	{
		super( SDToolkit.getMonitoringQueue());
		m_mo = mo;
		m_refreshRate = refreshRate;
	}

	public void runCommand()
	{
	   // A rate of zero keeps the object's own rate; any other value, including a negative one,
	   // is set as its refresh rate first.
	   if (m_refreshRate != 0)
			m_mo.setRefreshRate(m_refreshRate);
	   m_mo.startMonitoring();
	}
}
