package com.calvavex.wsd.tns.server.device.objects;

/**
 * Declares no members, so implementing it brings in no constants.
 */
public interface MonitoredObjectConstants {

} // end interface MonitoredObjectConstants
