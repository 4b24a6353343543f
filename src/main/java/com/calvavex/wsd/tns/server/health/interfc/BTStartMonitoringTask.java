package com.calvavex.wsd.tns.server.health.interfc;

import com.calvavex.wsd.tns.server.device.objects.MOFactoryListenerIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.util.exception.TaskResult;

import java.util.Vector;

/**
 * This class fetches the monitored objects for the given ids, sets their
 * importance and enables monitoring on them
 */

class BTStartMonitoringTask implements MOFactoryListenerIfc

{
   /**
    * Holds the vector passed in, not a copy of it.
    */
   Vector m_ids;

   public BTStartMonitoringTask (Vector p_ids)

   {
      // Set before this listener is handed on, so the ids are in place for any callback.
      m_ids = p_ids;

      // start the process of getting monitored objects
      SDToolkit.getMOM().getMonitoredObject (m_ids, this);
   }
   public void monitoredObjectCreated (MonitoredObjectIfc p_monitoredObject,
                                       Object             p_info,
                                       DRItemID           p_id,
                                       TaskResult         p_result)

   {
      // Failed results are ignored. Only successfully created objects get importance 0 and have
      // monitoring enabled.
      if (p_result.isSuccessful())
      {
         p_monitoredObject.setImportance (0);
         SDToolkit.getMOM().enableMonitoring (p_id, null);
      }
   }



}
