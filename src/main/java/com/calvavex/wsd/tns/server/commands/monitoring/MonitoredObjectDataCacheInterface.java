package com.calvavex.wsd.tns.server.commands.monitoring;

import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;

import java.util.List;

/**
 * This interface defines the command API for reading the monitored object data cache.
 *
 */
public interface MonitoredObjectDataCacheInterface extends ServerCmdInterface {
	/** the name of the class that implements this interface */
	public static final String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.monitoring.MonitoredObjectDataCacheServerCommand";	

	/**
	 * This method returns data currently presented in the data cache for
	 * the given monitored object.
	 *
	 * @param monitoredObject The monitored object for which data is to be returned
	 * @param callbackObj The callback object which will receive a MonitoredObjectDataEvent
	 *                    with the requested results.
	 */
	public void getCachedData(ClientHealthObjectIfc monitoredObject, ServerEventHandler callbackObj);

	/**
	 * This method returns data currently presented in the data cache for
	 * the given monitored objects.
	 *
	 * @param monitoredObjectList The list of monitored objects for which data is to be returned.
	 * @param callbackObj The callback object which will receive a MonitoredObjectDataEvent
	 *                    with the requested results.
	 */
	public void getCachedData(List monitoredObjectList, ServerEventHandler callbackObj);
}
