package com.calvavex.wsd.tns.server.tools.reporter.logging;

import com.calvavex.wsd.tns.server.device.objects.MOFactoryListenerIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataInfoID;
import com.calvavex.wsd.tns.server.tools.logging.RRDLogger;
import com.calvavex.wsd.tns.util.exception.TaskResult;

import java.util.ArrayList;

/**
* Component utilities.
*/
public class ComponentUtils implements MOFactoryListenerIfc
{
	/**
	 * Holds the monitored object delivered by the callback to this listener instance.
	 */
	private MonitoredObjectIfc m_mo;
	private boolean m_delivered;

	//Instances are made only by getMo, one listener per request
	private ComponentUtils() {}

	public static MonitoredObjectIfc getMo(DRItemID id)
	{
		//Sync on a listener for this request and request the MO
		//It will be returned by callback
		ComponentUtils listener = new ComponentUtils();
		synchronized(listener) {
			// The request is made while holding the lock, and the callback is synchronized on the
			// same instance. So when the callback arrives on another thread, its notify cannot run
			// before wait releases the lock.
			SDToolkit.getMOM().getMonitoredObject(id, listener);
			try {
				while(!listener.m_delivered) {
					listener.wait();
				}
				// May be null if the callback delivered no object; an interrupt also yields null.
				return listener.m_mo;
			} catch(InterruptedException ie){ return null; }
		}
	}//end method getMo

	public static MonitorIfc getMonitor(MonitoredObjectIfc mo,
		MonitorPeriodComponentInfo info, int instanceNumber)
	{
		//Return null for speed if the MO was null
		if(mo == null) {
			return null;
		}
		
		// Only the first value ID is used, so getValueIDs must return at least one element.
		return findMonitor(mo, info.getMonitorClasses(), info.getValueIDs()[0],
			info.getExcludeValueID(), instanceNumber);
	}//end method getMonitor

	//=========================================================================
	// METHOD: findMonitor
	//=========================================================================
	/**
	* Find the monitor that matches the value.
	*
	* @param mo the object containing the monitors
	* @param monitorClasses can be empty or contain actual classes to check -
	* if empty the entire list of monitors will be used, possibly slowing
	* down the method
	* @param id the value ID
	* @param excludeID if this value ID is found the monitor is excluded from
	* inspection - this is used to differentiate similar monitors that have
	* both the supplied ID
	* @param instanceNumber the zero based index among the matching monitors
	* @return the matching monitor or null if not found
	*/
	public static MonitorIfc findMonitor(MonitoredObjectIfc mo,
		Class[] monitorClasses, MonitorDataInfoID id,
		MonitorDataInfoID excludeID, int instanceNumber)
	{
		MonitorIfc[] monitorsToCheck;
		// An empty class array means every monitor of the object is checked instead.
		if(monitorClasses.length > 0) {
			//If this list is supplied, use it
			ArrayList monitors = new ArrayList();
			for(int i = 0; i < monitorClasses.length; ++i) {
				// Classes the object has no monitor for are skipped.
				MonitorIfc mon = mo.getMonitor(monitorClasses[i]);
				if(mon != null) {
					monitors.add(mon);
				}
			}
			monitorsToCheck = (MonitorIfc[])
				monitors.toArray(new MonitorIfc[monitors.size()]);
		} else {
			//If list is not supplied, do them all
			monitorsToCheck = RRDLogger.getMonitors(mo);
		}
		for(int i = 0; i < monitorsToCheck.length; ++i) {
			if(checkMonitor(monitorsToCheck[i], id, excludeID)) {
				// Counts down across matches only. Zero returns the first match, 1 the second, and
				// a negative number never matches, giving null.
				if(instanceNumber-- == 0) {
					return monitorsToCheck[i];
				}
			}
		}
		return null;
	}//end method findMonitor

	//=========================================================================
	// METHOD: checkMonitor
	//=========================================================================
	/**
	* Check a monitor.
	*
	* @param m the monitor to check
	* @param id the value ID the monitor must measure
	* @param exclude the value ID the monitor must not measure
	* @return true if the monitor matches
	*/
	private static boolean checkMonitor(MonitorIfc m, MonitorDataInfoID id,
		MonitorDataInfoID exclude)
	{
		return(m.getMonitorDataInfo(id) != null &&
			m.getMonitorDataInfo(exclude) == null);
	}//end method checkMonitor

	//============================================================================
	// METHOD : monitoredObjectCreated
	//============================================================================
	/**
	* When the MO is ready this method is called.
	* @param mo <CODE>MonitoredObjectIfc</CODE>. The new monitored object.
	*/
	public synchronized void monitoredObjectCreated(MonitoredObjectIfc mo, Object o,
			DRItemID id, TaskResult r) {
		m_mo = mo;
		m_delivered = true;
		// Wakes one thread waiting in getMo.
		notify();
	}//end method monitoredObjectCreated
}//end class ComponentUtils
