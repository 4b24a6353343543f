package com.calvavex.wsd.tns.server.device.objects;

/**
 *
 * This is the that link objects like monitored link, monitored LC
 * and network should use .
 *
 */
public interface BaseMonitoredLinkIfc extends MonitoredItemIfc {

    public ManagedDeviceIfc getProbe1();



	public ManagedDeviceIfc getProbe();



    public void setMapItemName(String name);
	/**
	 * Notifies this link that the status of one of its end devices has changed.
	 */
	public void linkEndStatusChanged(MonitoredDeviceIfc device);

	public boolean canStopMonitoring(ManagedDeviceIfc device);


    public void disconnectLink();

	public ManagedDeviceIfc getProbe2();
}
