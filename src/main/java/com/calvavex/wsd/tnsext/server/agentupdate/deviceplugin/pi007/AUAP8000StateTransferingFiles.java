package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi007;

import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUStateTransferingFiles;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateEvent;

public class AUAP8000StateTransferingFiles extends AUStateTransferingFiles {
  public String processEvent(AUpdateEvent event){
    String nextState = null;

    // The command runs for every event, before its id is mapped to a state.
    event.getCommand().execute();

    // Ids 11 and 14 lead to loading, 24 and 25 to failure. Any other id keeps the transfer state.
    switch (event.getId()){
      case 11:
        nextState = "AUStateLoading";
        break;

        // the SNMP read test succeeded
        case 14:
        nextState = "AUStateLoading";
        break;

      case 24:
        nextState = "AUStateFail";
        break;

        // versions are not compatible, abort the update
        case 25:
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
