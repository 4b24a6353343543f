/*
 * Collects cached data values for one or more monitored objects from MonitoredObjectDataCache and
 * sends them to a callback in a single MonitoredObjectDataEvent. Either getCachedData overload
 * replaces the stored object list and callback and then calls execute(); runCommand merges each
 * object's cached map into one HashMap and delivers it.
 */
package com.calvavex.wsd.tns.server.commands.monitoring;

import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.device.objects.cache.MonitoredObjectDataCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This command gets data from the MonitoredObjectDataCache for a MonitoredObjectIfc
 *
 */
public class MonitoredObjectDataCacheServerCommand extends ServerCommand implements MonitoredObjectDataCacheInterface {
	
	/** The monitored objects for which we want values. */
	private ArrayList m_monitoredObjectList = new ArrayList();
	
	/** This should be handler that will handle the results event. */
	private ServerEventHandler m_callbackObj;
	
	/**
	 * @see MonitoredObjectDataCacheInterface#getCachedData(ClientHealthObjectIfc, ServerEventHandler)
	 */
	public void getCachedData(ClientHealthObjectIfc monitoredObject, ServerEventHandler callbackObj) {
		// Clearing first means each request replaces, rather than adds to, the objects of an
		// earlier request on this instance.
		m_monitoredObjectList.clear();
		m_monitoredObjectList.add(monitoredObject);
		
		m_callbackObj = callbackObj;
		
		execute();
		
		return;
	}
	
	public void getCachedData(List monitoredObjectList, ServerEventHandler callbackObj) {
		m_monitoredObjectList.clear();
		m_monitoredObjectList.addAll(monitoredObjectList);
		
		m_callbackObj = callbackObj;
		
		execute();
	}
	
	/**
	 * @see com.calvavex.wsd.tns.server.core.ServerCommand#runCommand()
	 */
	public void runCommand() {
		// Initial capacity allows about ten values per object; an empty list still produces and
		// sends an empty map.
		HashMap cachedData = new HashMap(m_monitoredObjectList.size() * 10);
		
		Iterator monitoredObjIter = m_monitoredObjectList.iterator();
		while (monitoredObjIter.hasNext()) {
			// Elements arrive typed as ClientHealthObjectIfc but must also implement
			// MonitoredObjectIfc, or the cast throws ClassCastException.
			MonitoredObjectIfc monitoredObject = (MonitoredObjectIfc)monitoredObjIter.next();
			
			// putAll lets a later object's value replace an earlier one stored under the same key.
			cachedData.putAll(MonitoredObjectDataCache.getInstance().getCachedData(monitoredObject));
		}
		
		MonitoredObjectDataEvent event = new MonitoredObjectDataEvent(ServerCmdResult.getSuccessResult(), cachedData);
		try {
			m_callbackObj.handleServerEvent(event);
		} catch (ServerException e) {
			// A failed delivery is only logged; the event is not resent.
			Logger logger = Logger.getLogger(getClass().getName());
			if (logger.isEnabledFor(Level.ERROR)) {
				logger.log(Level.ERROR, e);
			}
		}
	}
}
