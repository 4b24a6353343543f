package com.calvavex.wsd.tns.server.health.monitors;

public class ServiceMonitorData extends SimpleMonitorData
{
   public int status      = 0;
   public boolean isDisabled  = false;
   public int serviceFlag = 0; // a flag that the calling monitor can use to add some states.
   
   public void refresh()
   {
      super.refresh();

      // Must follow super.refresh(), so the disabled flag reflects the current health object
      // state.
      isDisabled= ! getClientHealthObject().isWorking();
   }
}
