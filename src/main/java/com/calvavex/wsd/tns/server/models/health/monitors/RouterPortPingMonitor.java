package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.server.device.objects.MonitoredPortIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.health.monitors.ServiceMonitorData;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;
import com.calvavex.wsd.tns.util.format.Formatter;

/**
 * The Ping monitor for an IP Address. A ping monitor simply uses the remote address
 * to see if it has been set up for communication with the monitoring device.  In effect this  monitor
 * is really pinging the peer device!!
 */
public class RouterPortPingMonitor extends PingMonitor
{

	// Default constructor
	public RouterPortPingMonitor()
	{
		super();
	}
	
	/**
	 * Convenience method to get The Port IP Address
	 * @return Returns the DRIpAddressInfo of the Router Port.
	 */
	private DRIpAddressInfo getPortIPInfo()
	{
		// The parent must be a MonitoredPortIfc, or this cast throws ClassCastException.
		MonitoredPortIfc port = (MonitoredPortIfc)this.getParent();
		return port.getAddressInfo();
	}

    protected void provideHealthDetails(MonitorHealthDetails details)
    {
        super.provideHealthDetails(details);
        
		ServiceMonitorData data = this.getServiceData();
		
		DRSubnetInfo tempSubnet = new DRSubnetInfo();
		tempSubnet.setIpAddress(getPortIPInfo().getIpAddress());
		tempSubnet.setSubnetMask(getPortIPInfo().getDeviceNetMask());
		tempSubnet.normalise();
		
		double thresh = data.threshold;
		// The warning threshold is a percentage of the main one. For example, threshold 200 with
		// warningThreshold 75 gives 150.
		if (details.isWarning())
			thresh = thresh * data.warningThreshold / 100.0;    
		
		// Truncated, not rounded: 37.9 shows as "37". Anything under 10 shows as "<10".
		String tt = Long.toString(new Double(data.getValue()).longValue());
		if ( data.getValue() < 10.0 )
			tt = "<10";
		
		details.setExplanationDefault(
		    getPortIPInfo().getIpAddress().toString(), 
		    tempSubnet.getIpAddress().toString(), 
		    tt, 
			Formatter.format(thresh, 0) );
		    
		   	details.setDescriptionDefault(this.getPortIPInfo().getIpAddress().toString());
		   	details.setTitleDefault(this.getPortIPInfo().getIpAddress().toString());
    }

}
