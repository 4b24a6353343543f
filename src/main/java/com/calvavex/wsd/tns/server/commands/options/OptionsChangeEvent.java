/*
 * Server event that delivers the options handlers which changed; MonitorOptionsChangeSrvCommand
 * fills it with a copy of its pending queue.
 */
package com.calvavex.wsd.tns.server.commands.options;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;

import java.util.Vector;

public class OptionsChangeEvent extends ServerEvent {

  // the options handlers that changed
  public Vector m_optionsInfoChangeList;

  public OptionsChangeEvent(Vector optionsInfoChanges, ServerCmdResult result){
    super(result);
    // The vector is stored as given and exposed as a public field, so receivers see that same
    // list.
    m_optionsInfoChangeList = optionsInfoChanges;
  }
}
