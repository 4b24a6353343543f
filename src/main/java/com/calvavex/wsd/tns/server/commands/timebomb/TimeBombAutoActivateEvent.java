/*
 * Server event for auto-activation; it carries only the command result passed to the ServerEvent
 * superclass and adds no fields.
 */
package com.calvavex.wsd.tns.server.commands.timebomb;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;

public class TimeBombAutoActivateEvent extends ServerEvent {
    
    public TimeBombAutoActivateEvent(ServerCmdResult result) { 
        super(result); 
    } 

}
