/*
 * Callback through which a finished end-station event reaches its handler.
 */
package com.calvavex.wsd.tns.util.endstationclient;

public interface ESEndStationEventInterface
{
    void handleEndStationEvent(ESEndStationEvent event);
}
