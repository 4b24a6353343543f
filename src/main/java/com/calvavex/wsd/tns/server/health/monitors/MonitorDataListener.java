package com.calvavex.wsd.tns.server.health.monitors;

import com.calvavex.wsd.tns.server.health.objects.MonitorDataValue;

/**
 * Listeners registered through MonitorDataDispatcher may receive values aggregated from several
 * samples, stamped with the second of dispatch.
 */
public interface MonitorDataListener
{
   /**
      This method is called when monitor data is received.

      @param monitor Monitor that generated the data.

      @param values The MonitorDataValue objects received this update.

      @param timestamp The timestamp, in seconds, since January 1, 1970 when
      the monitor data was received.
   */
   public void monitorDataReceived(MonitorIfc monitor, MonitorDataValue values[],
      long timestamp);

   /**
      This method is called if monitor state changes. Monitor data listeners
      that need/want to know when a monitor stops should use this method as a
      way to determine if the monitor is stopped.

      @param monitor Monitor whose state changed.
   */
   public void stateChanged(MonitorIfc monitor);
}
