/*
 * Maps update events that reach the fail state to plugin progress events. A telnet connection
 * error gets its own failure code, and every other event id uses the base fail-state mapping.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.plugin_7700;

import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevPlugInEvent;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUStateFail;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateEvent;

public class AUSwitch7700StateFail
    extends AUStateFail
{

   public AUDevPlugInEvent createProgressEvent(AUpdateEvent event)
   {
       AUDevPlugInEvent progressEvent = null;
       
       switch(event.getId())
       {
           // 7700-specific failure event gets its own result code.
           case AUpdateEvent.AU_DEV_TELNET_CONNECTION_ERROR:
               
                progressEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_TELNET_CONNECTION_ERROR);
                break;

           default:
               // Any id other than the telnet error falls through to the inherited mapping.
               progressEvent = super.createProgressEvent(event);
                
       }
        return progressEvent;
   }
}
