/*
 * Keeps the given vector by reference and returns that same object, so changes made through either
 * reference are seen by both. A null vector is stored and returned as given.
 */
package com.calvavex.wsd.tns.server.commands.timebomb;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;

import java.util.Vector;

/**
 * Event carrying the packages the user should be notified about.
 */
public class TimeBombGetNotifiedEvent extends ServerEvent {
    
    private Vector m_notifiedPackages;
    
    public TimeBombGetNotifiedEvent(ServerCmdResult result, Vector notifiedPackages) { 
        super(result); 
        m_notifiedPackages = notifiedPackages;
    } 
    
    public Vector getNotifiedPackages() {
        return m_notifiedPackages;
    }

}
