/*
 * Maps each update event to the name of the next state of the transfer step. Reset and
 * module-loading events go to loading, the two timeouts go to failure, and anything else stays in
 * this state.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi007;

import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUStateTransferingFiles;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateEvent;

public class AUAP8000StateTransferingFiles extends AUStateTransferingFiles {
  public String processEvent(AUpdateEvent event){
    String nextState = null;

    // The event's command runs first for every id, including ones that fall through to the
    // default.
    event.getCommand().execute();

    switch (event.getId()){
      case AUpdateEvent.AU_DEV_RESET:
        nextState = "AUStateLoading";
        break;

        // the SNMP read test succeeded
        case AUpdateEvent.AU_DEV_MODULE_LOADING:
        nextState = "AUStateLoading";
        break;

      case AUpdateEvent.AU_DEV_BEGIN_FILE_TRANSFER_TIMEOUT:
        nextState = "AUStateFail";
        break;

        // versions are not compatible, abort the update
        case AUpdateEvent.AU_DEV_MASTER_TIMEOUT:
        nextState = "AUStateFail";
        break;

      default:
        // assume no event was generated
        nextState = "AUStateTransferingFiles";
        break;
    }

    return nextState;
  }

}
