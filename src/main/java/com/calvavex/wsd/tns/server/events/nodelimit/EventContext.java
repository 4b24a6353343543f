/*
 * Writes a context's extra event data into an EventDataStringizer and reads it back by data
 * version.
 */
package com.calvavex.wsd.tns.server.events.nodelimit;

import com.calvavex.wsd.tns.util.events.server.EventDataStringizer;

public interface EventContext
{
    public void packParameters (EventDataStringizer eds);
    public void unpackParameters (EventDataStringizer eds, int dataVersion);
}
