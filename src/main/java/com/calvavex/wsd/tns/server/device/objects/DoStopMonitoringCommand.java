package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;

/**
 * Command to stop monitoring the health of a monitored object.
 * 
 *  
 *  
 */
public class DoStopMonitoringCommand extends CMCommand
{
	private MonitoredObjectIfc m_mo;

	private int m_reason;

	/**
	 * 
	 * @param mo
	 *            MonitoredObject
	 */
	public DoStopMonitoringCommand( MonitoredObjectIfc mo, int reason)
	{
		// Uses the same monitoring queue as DoStartMonitoringCommand.
		super( SDToolkit.getMonitoringQueue());
		m_mo = mo;
		m_reason = reason;
	}

	public void runCommand()
	{
		// The reason code is passed through unchanged; its meaning is left to the monitored
		// object.
		m_mo.stopMonitoring( m_reason);
	}
}
